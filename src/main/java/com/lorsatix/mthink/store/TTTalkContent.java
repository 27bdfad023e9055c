/*
 * Holds the app's data models and the stores that keep them in the content provider under one
 * authority, each table reached through uri(). Models of server answers are built from JSON, while
 * stored rows are read through the static query, text and number helpers and written as
 * ContentValues. Notification, chat, draft and removed-feed rows carry an owner_id, most often the
 * signed-in user's from signedInUser(). ContentStore keeps the start-up answer and caches its
 * groups, channels, menus and profiles in memory until a save clears the cache; its sync() fetches
 * that answer and saves it.
 */
package com.lorsatix.mthink.store;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.lorsatix.mthink.TTTalkApplication;
import com.lorsatix.mthink.feed.json.BaseParser;
import com.lorsatix.mthink.feed.json.HttpErrorInfo;
import com.lorsatix.mthink.hit.R;
import com.lorsatix.mthink.log.AppLog;
import com.lorsatix.mthink.settings.AppSettings;
import com.lorsatix.mthink.settings.UserSettings;
import com.lorsatix.mthink.util.HttpCallback;
import com.lorsatix.mthink.util.HttpRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.function.Predicate;

/**
 * The app's content models and their stores, kept in TTTalkProvider's tables.
 */
public abstract class TTTalkContent {
	private static final String TAG = "TTTalkContent";
	public static final String AUTHORITY = "com.lorsatix.mthink.hit.store.provider";

	public static Uri uri(final String table) {
		return Uri.parse("content://" + AUTHORITY + "/" + table);
	}

	/** The time as the number yyyyMMddHHmm, 0 for no time. */
	public static long formatDate(final long millis) {
		if (millis <= 0) {
			return 0;
		}
		// Locale.US keeps the digits ASCII so parseLong succeeds; the fields run from year down to
		// minute, so a later minute in local time always gives a larger number.
		return Long.parseLong(new SimpleDateFormat("yyyyMMddHHmm", Locale.US).format(new Date(millis)));
	}

	/**
	 * Does nothing for most models; NotificationItem overrides it to post a system notification.
	 */
	public void showPush(final Context context) {
	}

	/** The signed-in user's id, "" (owner of nothing) after sign-out. */
	static String signedInUser() {
		// Objects.toString turns a null id (signed out) into "", so selection arguments and owner
		// columns built from it are never null.
		return Objects.toString(AppSettings.getInstance(TTTalkApplication.context).getUserId(), "");
	}

	static Cursor query(final Context ctx, final String table, final String[] columns, final String selection,
			final String order, final String... args) {
		// args become the selection arguments and order the sort order; null columns ask for every
		// column.
		return ctx.getContentResolver().query(uri(table), columns, selection, args, order);
	}

	static String text(final Cursor c, final String column) {
		// getColumnIndexOrThrow raises IllegalArgumentException when the cursor lacks the column,
		// so a typo in a name fails loudly.
		return c.getString(c.getColumnIndexOrThrow(column));
	}

	static long number(final Cursor c, final String column) {
		return c.getLong(c.getColumnIndexOrThrow(column));
	}

	public static class FeedAttachment extends TTTalkContent {
		public String feedId, fileId, fileName, webUrl;
		public long fileSize;
	}

	public static class FeedAttachFile extends FeedAttachment {
	}

	public static class FeedAttachImage extends FeedAttachment {
		public int width, height;
		public String thumbUrl;
	}

	public static class FeedAttachVideo extends FeedAttachment {
		public String thumbUrl;
	}

	public static class FeedAttachPlace extends FeedAttachment {
		public double latitude, longitude;
		public String address;

		/** A place needs both coordinates. */
		public boolean isValid() {
			// A coordinate of exactly 0 counts as unset, so a place on the equator or the prime
			// meridian is treated as invalid.
			return latitude != 0 && longitude != 0;
		}
	}

	public static class FeedRecipient extends TTTalkContent {
		public String groupId, name, photo, ownerId;
		public int type;
	}

	/** A feed of the server, or (status 2) the signed-in user's draft. */
	public static class Feed extends TTTalkContent {
		public String id, feedId, ownerId, ownerName, ownerAttr, ownerPhoto, feedTitle, feedContent, contentText;
		public int status, feedKind, htmlFlag, commentCount, likeCount, deleteFlag, repeatOption, shareType;
		public boolean liked, bookmarked, read, allDay;
		public long regDate, updDate, startDate, endDate, startDateText, endDateText, shareRegDate;
		public String shareFeedId, shareOwnerId, shareOwnerName, shareOwnerPhoto;
		public ArrayList<FeedRecipient> recipients = new ArrayList<>();
		public ArrayList<String> hashtags = new ArrayList<>();
		/**
		 * Kept private so the one-place rule of addAttachment(FeedAttachPlace) holds; each kind is
		 * read back through its typed getter.
		 */
		private final ArrayList<FeedAttachment> attachments = new ArrayList<>();

		public void addHashtag(final String hashtag) {
			hashtags.add(hashtag);
		}

		/**
		 * Overloads are chosen by static type: a place passed as a FeedAttachment comes here and
		 * is appended without replacing an earlier one.
		 */
		public void addAttachment(final FeedAttachment attachment) {
			attachments.add(attachment);
		}

		/** A feed has one place: this replaces it, and null removes it. */
		public void addAttachment(final FeedAttachPlace place) {
			// remove(null) changes nothing when no place exists yet, so the first place is simply
			// added.
			attachments.remove(getPlace());
			if (place != null) {
				attachments.add(place);
			}
		}

		/**
		 * Filters with isInstance, so subclasses count too; each call builds a new list, so
		 * changing it leaves the feed's attachments untouched.
		 */
		private <T extends FeedAttachment> ArrayList<T> get(final Class<T> type) {
			final ArrayList<T> list = new ArrayList<>();
			for (final FeedAttachment attachment : attachments) {
				if (type.isInstance(attachment)) {
					list.add(type.cast(attachment));
				}
			}
			return list;
		}

		public FeedAttachPlace getPlace() {
			final ArrayList<FeedAttachPlace> places = get(FeedAttachPlace.class);
			return places.isEmpty() ? null : places.get(0);
		}

		public boolean hasImages() {
			return !getImages().isEmpty();
		}

		public ArrayList<FeedAttachImage> getImages() {
			return get(FeedAttachImage.class);
		}

		public boolean hasFiles() {
			return !getFiles().isEmpty();
		}

		public ArrayList<FeedAttachFile> getFiles() {
			return get(FeedAttachFile.class);
		}

		public void setShareInfo(final String feedId, final int type, final String id, final String name,
				final String photo, final long regDate) {
			shareFeedId = feedId;
			shareType = type;
			shareOwnerId = id;
			shareOwnerName = name;
			shareOwnerPhoto = photo;
			shareRegDate = regDate;
		}
	}

	public static class Group extends TTTalkContent {
		public int groupId, type, unreadCount;
		public String name, photo, imageId;
		public boolean favorite, notify;
	}

	public static class UserProfile extends TTTalkContent {
		public String userId, profileId, name, attr, photo;
	}

	public static class Channel extends TTTalkContent {
		public String id, key, name, photo;
		public int type;
		public boolean enabled;
	}

	public static class Notice extends TTTalkContent {
		public int id;
		public String title, content;
		public long regDate;
		public boolean read;

		public static Notice fromJson(final JSONObject json) {
			final Notice notice = new Notice();
			notice.id = json.optInt("id");
			notice.title = json.optString("title");
			notice.content = json.optString("content");
			notice.regDate = json.optLong("regDate");
			// Only the value 1 means read; a missing key gives 0 and so unread.
			notice.read = json.optInt("read") == 1;
			return notice;
		}
	}

	public static class Poll extends TTTalkContent {
		public int id;
		public String title;
		public ArrayList<Option> options = new ArrayList<>();

		public static class Option {
			public int id, count;
			public String title;

			public String getTitle() {
				return title;
			}
		}

		public static Poll fromJson(final JSONObject json) {
			final Poll poll = new Poll();
			poll.id = json.optInt("id");
			poll.title = json.optString("title");
			final JSONArray options = json.optJSONArray("options");
			// A missing "options" array leaves the list empty because the null test is part of the
			// loop condition.
			for (int i = 0; options != null && i < options.length(); i++) {
				final JSONObject item = options.optJSONObject(i);
				final Option option = new Option();
				option.id = item.optInt("id");
				option.title = item.optString("title");
				option.count = item.optInt("count");
				poll.options.add(option);
			}
			return poll;
		}
	}

	/** A chatbot message kept for its owner (table chat_message). */
	public static class ChatMessage extends TTTalkContent {
		public long id, regDate;
		public String message, ownerId;

		/** The owner's messages, oldest first. */
		public static ArrayList<ChatMessage> load(final Context ctx, final String ownerId) {
			final ArrayList<ChatMessage> list = new ArrayList<>();
			// try-with-resources closes the cursor even when reading a row throws.
			try (Cursor c = query(ctx, "chat_message", null, "owner_id=?", "message_id", ownerId)) {
				while (c.moveToNext()) {
					final ChatMessage item = new ChatMessage();
					item.id = number(c, "message_id");
					item.message = text(c, "message");
					item.regDate = number(c, "reg_date");
					item.ownerId = ownerId;
					list.add(item);
				}
			}
			return list;
		}

		/**
		 * The newest message id received for the owner, a deleted one too, 0 for none. The kept
		 * messages count as well, since a sign-out forgets the received id but not the messages.
		 */
		public static long lastId(final Context ctx, final String ownerId) {
			try (Cursor c = query(ctx, "chat_message", new String[] { "MAX(message_id)" }, "owner_id=?", null,
					ownerId)) {
				// Example: kept messages up to id 40 and a stored last id of 55 (a newer message
				// since deleted) give 55; after a sign-out clears the stored id, the kept 40 still
				// counts.
				return Math.max(c.moveToFirst() ? c.getLong(0) : 0,
						AppSettings.getInstance(ctx).getChatbotLastId(ownerId));
			}
		}

		public void save(final Context ctx, final String ownerId) {
			this.ownerId = ownerId;
			final ContentValues values = new ContentValues();
			values.put("owner_id", ownerId);
			values.put("message_id", id);
			values.put("message", message);
			values.put("reg_date", regDate);
			ctx.getContentResolver().insert(uri("chat_message"), values);
			final AppSettings settings = AppSettings.getInstance(ctx);
			// The stored id only grows, so saving an older message never lowers it, and lastId
			// stays ahead of later deletions.
			if (id > settings.getChatbotLastId(ownerId)) {
				settings.saveChatbotLastId(ownerId, id);
			}
		}

		public void delete(final Context ctx) {
			// Removes only the row; the stored last id stays, so lastId can still report this
			// message.
			ctx.getContentResolver().delete(uri("chat_message"), "owner_id=? AND message_id=?",
					new String[] { ownerId, String.valueOf(id) });
		}
	}

	/** A notification of the server (table notification). */
	public static class NotificationItem extends TTTalkContent {
		public static final Uri CONTENT_URI = uri("notification");
		public String pushId, ownerId, idKey, title, message;
		public int category;
		public long regDate;
		public boolean read, pushed;

		/** An item of the server's answer, for the signed-in user. */
		public static NotificationItem fromJson(final JSONObject json) {
			final NotificationItem item = new NotificationItem();
			item.pushId = json.optString("pushId");
			// The owner is the user signed in at parse time, not a field of the answer.
			item.ownerId = signedInUser();
			item.idKey = json.optString("idKey");
			item.title = json.optString("title");
			item.message = json.optString("message");
			item.category = json.optInt("category");
			item.regDate = json.optLong("regDate");
			// read is not taken from the answer and stays false for a new item.
			item.pushed = json.optInt("pushed") == 1;
			return item;
		}

		static NotificationItem fromCursor(final Cursor c) {
			final NotificationItem item = new NotificationItem();
			item.pushId = text(c, "push_id");
			item.ownerId = text(c, "owner_id");
			item.idKey = text(c, "id_key");
			item.title = text(c, "title");
			item.message = text(c, "message");
			item.category = (int) number(c, "category");
			item.regDate = number(c, "reg_date");
			item.read = number(c, "read") == 1;
			item.pushed = number(c, "pushed") == 1;
			return item;
		}

		public ContentValues toContentValues() {
			final ContentValues values = new ContentValues();
			values.put("push_id", pushId);
			values.put("owner_id", ownerId);
			values.put("id_key", idKey);
			values.put("title", title);
			values.put("message", message);
			values.put("category", category);
			values.put("reg_date", regDate);
			values.put("read", read ? 1 : 0);
			values.put("pushed", pushed ? 1 : 0);
			return values;
		}

		/** True when no item of this category and idKey is stored yet. */
		public boolean shouldSave(final Context ctx) {
			// Dedupes on category and idKey among the signed-in user's rows, so a repeated server
			// item is not inserted twice; pushId plays no part.
			return new NotificationStore(ctx).findItem(category, idKey) == null;
		}

		public void save(final Context ctx) {
			ctx.getContentResolver().insert(CONTENT_URI, toContentValues());
		}

		/** Shows the item as a system notification, unless notifications are off or it is quiet time. */
		@Override
		public void showPush(final Context context) {
			final UserSettings settings = UserSettings.getInstance(context);
			// Checked before the channel is created, so with notifications off or during quiet
			// time nothing reaches the system.
			if (!settings.isNotificationEnabled() || settings.isQuietTime(System.currentTimeMillis())) {
				return;
			}
			final NotificationManager manager = context.getSystemService(NotificationManager.class);
			// Android keeps an existing channel with the id "push", so repeating this on each call
			// only registers it the first time.
			manager.createNotificationChannel(new NotificationChannel("push", context.getString(R.string.app_name),
					NotificationManager.IMPORTANCE_DEFAULT));
			// The id is pushId's hash (0 for null), so a later item with the same pushId replaces
			// the shown notification rather than adding one.
			manager.notify(Objects.hashCode(pushId), new Notification.Builder(context, "push")
					.setSmallIcon(android.R.drawable.ic_dialog_info).setContentTitle(title).setContentText(message)
					.setAutoCancel(true).build());
		}
	}

	/** The stored notifications of the signed-in user. */
	public static class NotificationStore {
		private final Context context;

		public NotificationStore(final Context context) {
			this.context = context;
		}

		private ArrayList<NotificationItem> load(final String selection, final String... args) {
			final ArrayList<NotificationItem> list = new ArrayList<>();
			// _id DESC breaks ties among items of equal regDate, so the later insert comes first.
			try (Cursor c = query(context, "notification", null, selection, "reg_date DESC, _id DESC", args)) {
				while (c.moveToNext()) {
					list.add(NotificationItem.fromCursor(c));
				}
			}
			return list;
		}

		public NotificationItem findItem(final int category, final String idKey) {
			// When several rows match, the first one in the newest-first order is returned.
			final ArrayList<NotificationItem> found = load("owner_id=? AND category=? AND id_key=?",
					signedInUser(), String.valueOf(category), idKey);
			return found.isEmpty() ? null : found.get(0);
		}

		/** The owner's items, newest first. */
		public ArrayList<NotificationItem> loadItems(final String ownerId) {
			return load("owner_id=?", ownerId);
		}

		public NotificationItem findById(final String pushId) {
			// Matches on pushId alone, with no owner condition.
			final ArrayList<NotificationItem> found = load("push_id=?", pushId);
			return found.isEmpty() ? null : found.get(0);
		}
	}

	/** The feed list: the signed-in user's draft (table feed_draft) first, then the server's feeds. */
	public static class FeedStore {
		private final Context context;
		private final ArrayList<Feed> feeds = new ArrayList<>();

		public FeedStore(final Context context) {
			this.context = context;
		}

		public ArrayList<Feed> list() {
			final ArrayList<Feed> list = new ArrayList<>();
			final String owner = signedInUser();
			// Drafts are read from the table on each call while server feeds come from memory, so
			// a saved draft shows up at once without a reload.
			try (Cursor c = query(context, "feed_draft", null, "owner_id=?", "reg_date DESC", owner)) {
				while (c.moveToNext()) {
					final Feed draft = new Feed();
					draft.id = text(c, "draft_id");
					// Status 2 marks the entry as a draft in the feed list.
					draft.status = 2;
					draft.contentText = text(c, "content");
					draft.regDate = number(c, "reg_date");
					draft.ownerId = owner;
					list.add(draft);
				}
			}
			list.addAll(feeds);
			return list;
		}

		/** Keeps the loaded feeds, but for those the user removed. */
		public void setFeeds(final List<Feed> feeds) {
			final HashSet<String> removed = new HashSet<>();
			// Removed ids are read afresh on each call, so a feed removed through remove() stays
			// hidden after every later load.
			try (Cursor c = query(context, "feed_removed", null, "owner_id=?", null, signedInUser())) {
				while (c.moveToNext()) {
					removed.add(text(c, "feed_id"));
				}
			}
			this.feeds.clear();
			for (final Feed feed : feeds) {
				if (feed.id == null) {
					// A feed without id takes its feedId, so the removed check and remove()
					// compare the same value.
					feed.id = feed.feedId;
				}
				if (!removed.contains(feed.id)) {
					this.feeds.add(feed);
				}
			}
		}

		/** Keeps content as the signed-in user's draft, in place of an earlier one. */
		public Feed saveDraft(final String content) {
			final Feed draft = new Feed();
			draft.regDate = System.currentTimeMillis();
			// The "draft-" prefix is what remove() uses to tell a draft from a server feed.
			draft.id = "draft-" + draft.regDate;
			draft.status = 2;
			draft.contentText = content;
			draft.ownerId = signedInUser();
			final ContentResolver resolver = context.getContentResolver();
			// Deleting the owner's drafts before the insert keeps at most one draft per owner.
			resolver.delete(uri("feed_draft"), "owner_id=?", new String[] { draft.ownerId });
			final ContentValues values = new ContentValues();
			values.put("owner_id", draft.ownerId);
			values.put("draft_id", draft.id);
			values.put("content", content);
			values.put("reg_date", draft.regDate);
			resolver.insert(uri("feed_draft"), values);
			return draft;
		}

		public void remove(final String id) {
			feeds.removeIf(new Predicate<Feed>() {
				@Override
				public boolean test(final Feed feed) {
					return Objects.equals(id, feed.id);
				}
			});
			// Example: remove("draft-123") deletes that draft row, while remove("42") records 42
			// in feed_removed so the next setFeeds leaves it out. A null id only filters the
			// in-memory list.
			if (id != null && id.startsWith("draft-")) {
				context.getContentResolver().delete(uri("feed_draft"), "owner_id=? AND draft_id=?",
						new String[] { signedInUser(), id });
			} else if (id != null) {
				final ContentValues values = new ContentValues();
				values.put("owner_id", signedInUser());
				values.put("feed_id", id);
				context.getContentResolver().insert(uri("feed_removed"), values);
			}
		}
	}

	/** Members (the profile table) by name. */
	public static class MemberStore {
		private static final String[] COLUMNS = { "_id", "user_id", "profile_id", "name", "attr", "photo" };
		private final Context context;

		public MemberStore(final Context context) {
			this.context = context;
		}

		private Cursor select(final String selection, final String... args) {
			return query(context, "profile", COLUMNS, selection, "name", args);
		}

		public Cursor searchInGroup(final int groupId, final Group group, final String query) {
			// Group ids are stored as ",1,3,", so the pattern "%,3,%" matches group 3 but not 13
			// or 31. An empty query gives "%%", which matches every name, and loadGroup passes ""
			// for that reason.
			return select("group_ids LIKE ? AND name LIKE ?", "%," + groupId + ",%", "%" + query + "%");
		}

		/** all = false leaves the signed-in user out. */
		public Cursor search(final String query, final boolean all) {
			return all ? select("name LIKE ?", "%" + query + "%")
					: select("name LIKE ? AND user_id<>?", "%" + query + "%", signedInUser());
		}

		public static UserProfile fromCursor(final Cursor c) {
			final UserProfile profile = new UserProfile();
			profile.userId = text(c, "user_id");
			profile.profileId = text(c, "profile_id");
			profile.name = text(c, "name");
			profile.attr = text(c, "attr");
			profile.photo = text(c, "photo");
			return profile;
		}

		public ArrayList<UserProfile> loadGroup(final int groupId) {
			final ArrayList<UserProfile> list = new ArrayList<>();
			try (Cursor c = searchInGroup(groupId, null, "")) {
				while (c.moveToNext()) {
					list.add(fromCursor(c));
				}
			}
			return list;
		}
	}

	/**
	 * The start-up data of the server (the user's groups, channels, all profiles, menus), kept in
	 * the content and profile tables and looked up from memory once loaded.
	 */
	public static class ContentStore {
		private static final ContentStore instance = new ContentStore();
		/**
		 * The context the lookups were loaded for; null makes the next getter reload, and so does
		 * a new application context.
		 */
		private Context loadedFor = null;
		private final ArrayList<Group> groups = new ArrayList<>();
		private final ArrayList<Channel> channels = new ArrayList<>();
		private final ArrayList<UserProfile> profiles = new ArrayList<>();
		private JSONArray menus = new JSONArray();
		private JSONArray extendMenus = new JSONArray();

		public static ContentStore getInstance() {
			return instance;
		}

		/** Loads the lookups from the store of the running app, once. */
		private void load() {
			final Context ctx = TTTalkApplication.context;
			// Compared by identity, so the tables are read once per application context until
			// save() resets this.
			if (ctx == loadedFor) {
				return;
			}
			loadedFor = ctx;
			groups.clear();
			channels.clear();
			profiles.clear();
			JSONObject data = new JSONObject();
			// Only the first content row is read, and save() keeps just one. A failed read or
			// parse leaves data empty, so the lookup lists end up empty rather than the getter
			// throwing.
			try (Cursor c = query(ctx, "content", null, null, null)) {
				if (c.moveToFirst()) {
					data = new JSONObject(text(c, "json"));
				}
			} catch (final Exception e) {
				AppLog.error(TAG, "load - Exception=" + e.getMessage(), e);
			}
			final JSONArray groupArray = data.optJSONArray("groups");
			for (int i = 0; groupArray != null && i < groupArray.length(); i++) {
				final JSONObject json = groupArray.optJSONObject(i);
				final Group group = new Group();
				group.groupId = json.optInt("groupId");
				group.name = json.optString("name");
				group.photo = json.optString("photo");
				group.imageId = json.optString("imageId");
				group.type = json.optInt("type");
				group.unreadCount = json.optInt("unreadCount");
				group.favorite = json.optInt("favorite") == 1;
				group.notify = json.optInt("notify") == 1;
				groups.add(group);
			}
			final JSONArray channelArray = data.optJSONArray("channels");
			for (int i = 0; channelArray != null && i < channelArray.length(); i++) {
				final JSONObject json = channelArray.optJSONObject(i);
				final Channel channel = new Channel();
				channel.id = json.optString("id");
				channel.key = json.optString("key");
				channel.name = json.optString("name");
				channel.photo = json.optString("photo");
				channel.type = json.optInt("type");
				channel.enabled = json.optInt("enabled") == 1;
				channels.add(channel);
			}
			// A missing key gives an empty array, so the menu getters return an array even before
			// any start-up answer was saved.
			menus = data.has("menus") ? data.optJSONArray("menus") : new JSONArray();
			extendMenus = data.has("extendMenus") ? data.optJSONArray("extendMenus") : new JSONArray();
			try (Cursor c = query(ctx, "profile", null, null, null)) {
				while (c.moveToNext()) {
					profiles.add(MemberStore.fromCursor(c));
				}
			}
		}

		public synchronized Group getGroup(final String id) {
			load();
			for (final Group group : groups) {
				// Compares as text so both getGroup overloads share one loop; "07" would not match
				// group 7.
				if (String.valueOf(group.groupId).equals(id)) {
					return group;
				}
			}
			return null;
		}

		public Group getGroup(final int id) {
			return getGroup(String.valueOf(id));
		}

		public synchronized UserProfile getUserProfile(final String userId) {
			load();
			for (final UserProfile profile : profiles) {
				if (profile.userId.equals(userId)) {
					return profile;
				}
			}
			return null;
		}

		public synchronized Channel getChannel(final String idOrKey) {
			load();
			for (final Channel channel : channels) {
				// Matches either the id or the key, and the first channel in stored order wins.
				if (channel.id.equals(idOrKey) || channel.key.equals(idOrKey)) {
					return channel;
				}
			}
			return null;
		}

		public synchronized ArrayList<Group> getGroups() {
			load();
			// Returns a copy, so callers can change the list without touching the cache; the Group
			// objects themselves are shared.
			return new ArrayList<>(groups);
		}

		public synchronized ArrayList<Channel> getChannels() {
			load();
			return new ArrayList<>(channels);
		}

		public synchronized JSONArray getMenus() {
			load();
			// Returns the cached array itself, not a copy.
			return menus;
		}

		public synchronized JSONArray getExtendMenus() {
			load();
			return extendMenus;
		}

		/** Keeps the start-up answer and its profiles (group ids as ",1,3,"), then reloads the lookups. */
		public void save(final Context ctx, final JSONObject answer) {
			final ContentResolver resolver = ctx.getContentResolver();
			// The old content and profiles are deleted before the new ones go in, so the tables
			// hold only the latest answer.
			resolver.delete(uri("content"), null, null);
			final ContentValues content = new ContentValues();
			content.put("json", answer.toString());
			resolver.insert(uri("content"), content);
			resolver.delete(uri("profile"), null, null);
			final JSONArray array = answer.optJSONArray("profiles");
			for (int i = 0; array != null && i < array.length(); i++) {
				final JSONObject json = array.optJSONObject(i);
				final ContentValues values = new ContentValues();
				values.put("user_id", json.optString("userId"));
				values.put("profile_id", json.optString("profileId"));
				values.put("name", json.optString("name"));
				values.put("attr", json.optString("attr"));
				values.put("photo", json.optString("photo"));
				final StringBuilder groupIds = new StringBuilder(",");
				final JSONArray ids = json.optJSONArray("groupIds");
				for (int j = 0; ids != null && j < ids.length(); j++) {
					// Example: groupIds [1,3] give ",1,3,", and no groupIds give ",", which no
					// group pattern matches.
					groupIds.append(ids.optInt(j)).append(',');
				}
				values.put("group_ids", groupIds.toString());
				resolver.insert(uri("profile"), values);
			}
			synchronized (this) {
				// Clearing loadedFor under the lock the getters hold makes the next lookup reread
				// the new tables rather than serve the old cache.
				loadedFor = null;
			}
		}

		/** Asks the server for the start-up data and keeps it; done runs on the main thread, also after an error. */
		public static HttpRequest sync(final Context ctx, final Runnable done) {
			return HttpRequest.get(ctx, 0, "/api/startup", new HttpCallback() {
				@Override
				public void onHttpStart(final int requestCode, final String requestId) {
				}

				@Override
				public BaseParser buildHttpResult(final int requestCode, final String url, final String content) {
					// Saving happens inside read(), during parsing, so the tables are written
					// before onHttpSuccess runs done; an error answer skips read() and saves
					// nothing.
					return new BaseParser() {
						@Override
						protected void read(final JSONObject json) {
							instance.save(ctx, json);
						}
					}.parse(content);
				}

				@Override
				public void onHttpSuccess(final int requestCode, final String url, final BaseParser result) {
					done.run();
				}

				@Override
				public void onHttpError(final int requestCode, final int status, final HttpErrorInfo errorInfo) {
					AppLog.error(TAG, "sync - status=" + status + ", " + errorInfo.message);
					// done also runs after an error, so a caller waiting on it always proceeds.
					done.run();
				}
			});
		}
	}
}
