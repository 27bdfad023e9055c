/*
 * Turns a feed-list response into Feed objects, either from a JSON string through org.json (parse,
 * parseFeedListJson, parseFeed, parseFeedLegacy) or incrementally from a JsonReader (parseFeedList
 * and the private parse helpers). Each feed is classed by feedType as a user, channel or shared
 * feed. Owner and recipient names and photos are looked up in the content store, falling back to
 * what the server sent. For a shared feed the feedContent string holds the source feed as JSON,
 * which is parsed on its own and whose text and attachments move onto the sharing feed. Results
 * pile up in the parser across calls and are read back through the getters.
 */
package com.lorsatix.mthink.feed.json;

import android.text.TextUtils;
import android.util.JsonReader;
import android.util.JsonToken;

import com.lorsatix.mthink.TTTalkApplication;
import com.lorsatix.mthink.html.HtmlSanitizer;
import com.lorsatix.mthink.log.AppLog;
import com.lorsatix.mthink.settings.AppSettings;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.store.TTTalkContent.Channel;
import com.lorsatix.mthink.store.TTTalkContent.Feed;
import com.lorsatix.mthink.store.TTTalkContent.FeedAttachFile;
import com.lorsatix.mthink.store.TTTalkContent.FeedAttachImage;
import com.lorsatix.mthink.store.TTTalkContent.FeedAttachPlace;
import com.lorsatix.mthink.store.TTTalkContent.FeedAttachVideo;
import com.lorsatix.mthink.store.TTTalkContent.FeedRecipient;
import com.lorsatix.mthink.store.TTTalkContent.Group;
import com.lorsatix.mthink.store.TTTalkContent.UserProfile;
import com.lorsatix.mthink.ui.hashtag.HtmlTextConverter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One instance collects feeds over every parse call it receives: nothing here clears feeds,
 * feedIds or feedCount except replaceFeeds, which touches only the list. Callers wanting a fresh
 * result per response should create a new parser, which also refreshes the self ids read in the
 * constructor.
 */
public class FeedResponseParser extends BaseParser
{
    private static String TAG = "ResponseFeed";

    /**
     * Local lookup source for groups, user profiles and channels; whenever a lookup returns
     * non-null, its name and photo replace what the server put in the response, so display data
     * follows the local store rather than the payload.
     */
    private TTTalkContent.ContentStore contentStore = TTTalkContent.ContentStore.getInstance();
    /**
     * Shared by every toPlainText call on this instance, so one parser is not meant to be driven
     * from two threads at once.
     */
    private HtmlTextConverter htmlConverter = new HtmlTextConverter();
    /**
     * Parsed feeds in the order they were read; both parse paths append here and getFeeds hands
     * out this very list, not a copy.
     */
    private ArrayList<TTTalkContent.Feed> feeds = new ArrayList<>();
    /**
     * Ids of the parsed feeds; being a set, two feeds with the same feedId give one entry here but
     * two in feeds, so getFeedIds can be shorter than getFeedCount.
     */
    private HashSet<String> feedIds = new HashSet<>();
    /**
     * Set to feeds.size() only after a whole list has been read without an exception; a parse that
     * throws midway leaves the previous count even though some feeds were already appended.
     */
    private int feedCount = 0;
    /**
     * Snapshot of the signed-in user's id and group id, used as ownerId for group recipients whose
     * local group type is 10 (user id) or anything else (group id).
     */
    private String selfUserId;
    private String selfGroupId;

    public FeedResponseParser()
    {
        super();

        // Both ids are read once here, so a settings change after construction is not seen by this
        // parser.
        selfUserId = AppSettings.getInstance(TTTalkApplication.context).getUserId();
        selfGroupId = AppSettings.getInstance(TTTalkApplication.context).getGroupId();
    }

    /**
     * The string entry point goes through the org.json path, not the streaming one; it returns the
     * parser itself so callers can chain to the getters.
     */
    @Override
    public BaseParser parse(String source)
    {
        parseFeedListJson(source);

        return this;
    }

    /**
     * Counts every feed kept so far, duplicates by feedId included, as of the last list that
     * parsed to the end.
     */
    public int getFeedCount()
    {
        return feedCount;
    }

    /**
     * Order follows HashSet iteration, not feed order. Example: feeds with ids a, b, a give
     * feedCount 3 but an array of length 2.
     */
    public String[] getFeedIds()
    {
        String[] feedIdArray = new String[feedIds.size()];

        return feedIds.toArray(feedIdArray);
    }

    /**
     * Returns the live internal list, so edits by the caller change what later getters and
     * replaceFeeds operate on.
     */
    public ArrayList<TTTalkContent.Feed> getFeeds()
    {
        return feeds;
    }

    /**
     * Newlines are turned into single spaces one for one and not collapsed: converter output
     * "a\n\nb" becomes "a  b" with two spaces. Compare normalizeText, which squeezes all
     * whitespace runs.
     */
    private String toPlainText(String text)
    {
        return htmlConverter.convert(text).toString().replaceAll("\n", " ");
    }

    /**
     * Reads the array under "hashtags" element by element and hands each non-empty string to the
     * feed; the reader must sit on the array's opening bracket.
     */
    private void parseHashtags(JsonReader reader, TTTalkContent.Feed feed) throws IOException
    {
        String hashtag;

        reader.beginArray();

        while (reader.hasNext())
        {
            hashtag = reader.nextString();

            // Empty strings are dropped, so ["x", "", "y"] adds two hashtags.
            if (!TextUtils.isEmpty(hashtag))
            {
                feed.addHashtag(hashtag);
            }
        }

        reader.endArray();
    }

    /**
     * Streaming counterpart of the recipient loops in parseFeed. Each array element is read field
     * by field, then turned into a FeedRecipient only if both its id and shareType were present.
     * Share type "G" means a group, anything else a user. Unlike parseFeed, every user entry is
     * kept here, including the feed owner; parseFeedList removes that entry afterwards once the
     * owner is known.
     */
    private void parseRecipients(JsonReader reader, TTTalkContent.Feed feed) throws IOException
    {
        String recptId = null;
        String recptName = null;
        String recptType = null;

        TTTalkContent.FeedRecipient recipient;
        TTTalkContent.UserProfile profile;
        TTTalkContent.Group group;

        reader.beginArray();

        while (reader.hasNext())
        {
            // Cleared per element so a field missing from one object is not inherited from the
            // object before it.
            recptType = null;
            recptId = null;
            recptName = null;

            reader.beginObject();
            while (reader.hasNext())
            {
                String name = reader.nextName();

                // hasValue is false for a JSON null; the key then drops to the final else, whose
                // skipValue consumes the null so the reader stays aligned with the next name.
                if (name.equals("shareType") && hasValue(reader))
                {
                    recptType = reader.nextString();
                }

                else if (name.equals("userGrpId") && hasValue(reader))
                {
                    recptId = reader.nextString();
                }

                else if (name.equals("userGrpName") && hasValue(reader))
                {
                    recptName = reader.nextString();
                }

                else
                {
                    // skip unused fields
                    reader.skipValue();
                }
            }
            reader.endObject();

            // An element without an id or type is logged and left out; the rest of the array is
            // still read.
            if (!TextUtils.isEmpty(recptId) && !TextUtils.isEmpty(recptType))
            {
                recipient = new TTTalkContent.FeedRecipient();
                recipient.groupId = recptId;
                // The server name is kept as the fallback and overwritten below only when the
                // local store knows the group or user.
                recipient.name = recptName;

                // Only the exact string "G" selects the group branch; any other non-empty share
                // type, lower-case "g" included, is treated as a user.
                if (recptType.equals("G"))
                {
                    // it's a group

                    group = contentStore.getGroup(recptId);
                    // A known group gets type 10 with the self user id as owner when its local
                    // type is 10, otherwise type 20 with the self group id; an unknown group gets
                    // type 1 and keeps the server name.
                    if (group != null)
                    {
                        // found group
                        recipient.name = group.name;
                        recipient.photo = group.photo;
                        if (group.type == 10)
                        {
                            recipient.type = 10;
                            recipient.ownerId = selfUserId;
                        }
                        else
                        {
                            recipient.type = 20;
                            recipient.ownerId = selfGroupId;
                        }
                    }

                    else
                    {
                        // not found group
                        recipient.type = 1;
                    }
                }

                else
                {
                    // it's a user

                    profile = contentStore.getUserProfile(recptId);
                    // A known profile supplies name, photo and ownerId from its profileId; an
                    // unknown user keeps the server name and has no owner or photo set.
                    if (profile != null)
                    {
                        // found user
                        recipient.name = profile.name;
                        recipient.ownerId = profile.profileId;
                        recipient.photo = profile.photo;
                    }

                    // Users are always type 0, whether or not a profile was found; the
                    // owner-removal loops in parseFeedList match on this value.
                    recipient.type = 0;
                }

                feed.recipients.add(recipient);
            }

            else
            {
                // The log tag here is a literal rather than TAG, so these warnings appear under a
                // different tag from the rest of this class.
                AppLog.warn("MTHINK", "ResponseFeed.parse - recptId is NULL");
            }
        }

        reader.endArray();
    }

    // parse files json array
    private void parseFiles(JsonReader reader, TTTalkContent.Feed feed) throws IOException
    {
        // Streaming reader for the "files" array. Each object's fields are gathered into locals,
        // then contentType picks the attachment class: 10 file, 20 image, 30 video, 50 place.
        // Other codes, and objects without a contentType (left at -1), add nothing.
        TTTalkContent.FeedAttachFile file;
        TTTalkContent.FeedAttachImage image;
        TTTalkContent.FeedAttachVideo video;
        TTTalkContent.FeedAttachPlace place;
        int contentType = -1;
        String fileId = null;
        long fileSize = 0;
        String fileName = null;
        String webUrl = null;
        String thumbUrl = null;
        int width = 0;
        int height = 0;

        reader.beginArray();

        while (reader.hasNext())
        {
            reader.beginObject();

            // Reset per object so fields from one attachment never leak into the next when a key
            // is absent.
            contentType = -1;
            fileId = null;
            fileSize = 0;
            fileName = null;
            webUrl = null;
            thumbUrl = null;
            width = 0;
            height = 0;

            while (reader.hasNext())
            {
                String name = reader.nextName();

                if (name.equals("contentType") && hasValue(reader))
                {
                    contentType = reader.nextInt();
                }

                else if (name.equals("fileId") && hasValue(reader))
                {
                    fileId = reader.nextString();
                }

                else if (name.equals("fileName") && hasValue(reader))
                {
                    fileName = reader.nextString();
                    // An empty name becomes "Unknown.dat" here. A missing or null fileName leaves
                    // null instead, since this branch then never runs.
                    if (TextUtils.isEmpty(fileName))
                    {
                        fileName = "Unknown.dat";
                    }
                }

                else if (name.equals("fileSize") && hasValue(reader))
                {
                    fileSize = reader.nextLong();
                }

                else if (name.equals("width") && hasValue(reader))
                {
                    width = reader.nextInt();
                }

                else if (name.equals("height") && hasValue(reader))
                {
                    height = reader.nextInt();
                }

                else if (name.equals("webUrl") && hasValue(reader))
                {
                    webUrl = reader.nextString();
                }

                else if (name.equals("thumbUrl") && hasValue(reader))
                {
                    thumbUrl = reader.nextString();
                }

                else
                {
                    // skip unused fields
                    reader.skipValue();
                }
            }
            reader.endObject();

            // Each attachment object is built only after endObject, so key order inside a file
            // entry does not matter.
            switch (contentType)
            {
                case 10: // file
                    file = new TTTalkContent.FeedAttachFile();
                    file.fileId = fileId;
                    file.fileName = fileName;
                    file.fileSize = fileSize;
                    file.webUrl = webUrl;
                    feed.addAttachment(file);
                    break;

                case 20: // image
                    image = new TTTalkContent.FeedAttachImage();
                    image.fileId = fileId;
                    image.fileName = fileName;
                    image.fileSize = fileSize;
                    image.width = width;
                    image.height = height;
                    image.webUrl = webUrl;
                    image.thumbUrl = thumbUrl;
                    feed.addAttachment(image);
                    break;

                case 30: // video
                    video = new TTTalkContent.FeedAttachVideo();
                    video.fileId = fileId;
                    video.fileName = fileName;
                    video.fileSize = fileSize;
                    video.webUrl = webUrl;
                    video.thumbUrl = thumbUrl;
                    feed.addAttachment(video);
                    break;

                case 50: // place
                    // Reuses the place already on the feed, if any, instead of adding a second
                    // one. Because parseGpsInfo does the same, gpsInfo and a place file entry
                    // merge into one object whichever comes first in the feed.
                    place = feed.getPlace();
                    if (place==null)
                    {
                        place = new TTTalkContent.FeedAttachPlace();
                        feed.addAttachment(place);
                    }

                    place.fileId = fileId;
                    place.fileName = fileName;
                    place.fileSize = fileSize;
                    place.webUrl = webUrl;
                    break;

                // Image and video width, height and thumbUrl are only applied by their own cases;
                // a file or place entry discards them.
                default:
                    // other attachment types are ignored
                    break;
            }
        }

        reader.endArray();
    }

    /**
     * Reads latitude, longitude and address, then stores them on the feed's place, creating one if
     * needed. Missing keys leave latitude and longitude at 0.
     */
    private void parseGpsInfo(JsonReader reader, TTTalkContent.Feed feed) throws IOException
    {
        String addr = null;
        double latitude = 0;
        double longitude = 0;

        TTTalkContent.FeedAttachPlace place;

        reader.beginObject();

        while (reader.hasNext())
        {
            String name = reader.nextName();

            if (name.equals("latitude") && hasValue(reader))
            {
                latitude = reader.nextDouble();
            }

            else if (name.equals("longitude") && hasValue(reader))
            {
                longitude = reader.nextDouble();
            }

            else if (name.equals("addr") && hasValue(reader))
            {
                addr = reader.nextString();
            }

            else
            {
                // skip unused fields
                reader.skipValue();
            }
        }

        reader.endObject();

        // Both coordinates must be non-zero. Example: latitude 37.5 with longitude 0 is dropped
        // entirely, address included, so no place is created or updated.
        if (latitude!=0 && longitude!=0)
        {
            place = feed.getPlace();
            if (place==null)
            {
                place = new TTTalkContent.FeedAttachPlace();
                feed.addAttachment(place);
            }

            place.latitude = latitude;
            place.longitude = longitude;
            place.address = addr;
        }
    }

    /**
     * Fills the feed's schedule straight from the reader; each date's display text is produced by
     * formatDate as soon as the date is read, so a missing date keeps whatever text the Feed
     * started with.
     */
    private void parseSchedule(JsonReader reader, TTTalkContent.Feed feed) throws IOException
    {
        reader.beginObject();

        while (reader.hasNext())
        {
            String name = reader.nextName();

            if (name.equals("startDate") && hasValue(reader))
            {
                feed.startDate = reader.nextLong();
                feed.startDateText = TTTalkContent.formatDate(feed.startDate);
            }

            else if (name.equals("endDate") && hasValue(reader))
            {
                feed.endDate = reader.nextLong();
                feed.endDateText = TTTalkContent.formatDate(feed.endDate);
            }

            else if (name.equals("alldayYn") && hasValue(reader))
            {
                // Only 1 counts as all-day; 0, 2 or any other number gives false.
                feed.allDay = reader.nextInt() == 1 ? true : false;
            }

            else if (name.equals("repeatOpt") && hasValue(reader))
            {
                feed.repeatOption = reader.nextInt();
            }

            else
            {
                // skip unused fields
                reader.skipValue();
            }
        }

        reader.endObject();
    }

    /**
     * Streaming parse of a whole response. Only the top-level "list" array is read; every other
     * key is skipped. Each element becomes a Feed whose fields are filled as their keys arrive.
     * Afterwards a switch on the feed type does the post-processing: owner lookup, contentText,
     * recipient cleanup, attachment feed ids and, for shared feeds, pulling in the source feed.
     * Returns this; failures are logged and passed to handleException.
     */
    public FeedResponseParser parseFeedList(JsonReader reader)
    {
        Feed feed;
        Feed feedShareSource;

        int type;

        ArrayList<FeedAttachImage> images;
        ArrayList<FeedAttachFile> files;
        FeedAttachPlace place;
        UserProfile profile;
        Channel channel;

        try
        {
            reader.beginObject();

            while (reader.hasNext())
            {
                String name = reader.nextName();

                // A null "list" is not entered and goes to skipValue, which leaves the feed list
                // untouched and the count still set at the end.
                if (name.equals("list") && hasValue(reader))
                {
                    // tttalk feed list
                    reader.beginArray();

                    while (reader.hasNext())
                    {
                        // A new Feed and a reset type and share source per element, so nothing
                        // carries over from the previous feed.
                        feed = new Feed();

                        // begin feed
                        reader.beginObject();
                        feedShareSource = null;
                        // type only reflects feedType once that key has been read. Keys that
                        // depend on it (chnlId, feedContent) see the default 1 if they come
                        // earlier in the object, and are then handled as for a user feed.
                        type = 1;
                        while (reader.hasNext())
                        {
                            name = reader.nextName();

                            if (name.equals("feedType") && hasValue(reader))
                            {
                                type = reader.nextInt();
                            }

                            else if (name.equals("feedShareList") && hasValue(reader))
                            {
                                parseRecipients(reader, feed);
                            }

                            else if (name.equals("feedId") && hasValue(reader))
                            {
                                feed.feedId = reader.nextString();
                            }

                            else if (name.equals("regUserId") && hasValue(reader))
                            {
                                // regUserId always sets the owner; for a channel feed a later
                                // chnlId overwrites it, so the final owner depends on which key
                                // comes last.
                                feed.ownerId = reader.nextString();
                            }

                            else if (name.equals("regDatetime") && hasValue(reader))
                            {
                                feed.regDate = reader.nextLong();
                            }

                            else if (name.equals("updDatetime") && hasValue(reader))
                            {
                                feed.updDate = reader.nextLong();
                            }

                            else if (name.equals("chnlId") && hasValue(reader))
                            {
                                // channel feed: the channel is the owner
                                if (type == 2)
                                {
                                    // Only reached when feedType was read earlier in this object
                                    // with value 2; otherwise the channel id is skipped.
                                    feed.ownerId = reader.nextString();
                                }

                                else
                                {
                                    reader.skipValue();
                                }
                            }

                            else if (name.equals("hashtags") && hasValue(reader))
                            {
                                parseHashtags(reader, feed);
                            }

                            else if (name.equals("feedTitle") && hasValue(reader))
                            {
                                feed.feedTitle = reader.nextString();
                            }

                            else if (name.equals("htmlYn") && hasValue(reader))
                            {
                                // Any value other than 1 gives htmlFlag 0; the flag later picks
                                // between normalizeText and toPlainText.
                                int htmlYn = reader.nextInt();
                                if (htmlYn == 1)
                                {
                                    feed.htmlFlag = 1;
                                }

                                else
                                {
                                    feed.htmlFlag = 0;
                                }
                            }

                            else if (name.equals("feedContent") && hasValue(reader))
                            {
                                // shared feed: the content holds the source feed as json
                                if (type == 3)
                                {
                                    // nextString runs before the JSONObject constructor, so the
                                    // value is consumed even when it is not valid JSON; the
                                    // exception is logged here and reading the stream goes on with
                                    // feedShareSource still null.
                                    try
                                    {
                                        feedShareSource = parseFeed(new JSONObject(reader.nextString()));
                                    }

                                    catch (Exception ex)
                                    {
                                        AppLog.error(TAG, "parse - Exception=" + ex.getMessage(), ex);
                                    }
                                }

                                else
                                {
                                    // Non-shared feeds keep the raw content, and contentText is
                                    // derived from it after endObject.
                                    feed.feedContent = reader.nextString();
                                }
                            }

                            else if (name.equals("commentCnt") && hasValue(reader))
                            {
                                feed.commentCount = reader.nextInt();
                            }

                            else if (name.equals("sympCnt") && hasValue(reader))
                            {
                                feed.likeCount = reader.nextInt();
                            }

                            else if (name.equals("sympYn") && hasValue(reader))
                            {
                                feed.liked = reader.nextInt() == 1 ? true : false;
                            }

                            else if (name.equals("bookMarkYn") && hasValue(reader))
                            {
                                feed.bookmarked = reader.nextInt() == 1 ? true : false;
                            }

                            else if (name.equals("readYn") && hasValue(reader))
                            {
                                feed.read = reader.nextInt() == 1 ? true : false;
                            }

                            else if (name.equals("schedule") && hasValue(reader))
                            {
                                parseSchedule(reader, feed);
                            }

                            else if (name.equals("gpsInfo") && hasValue(reader))
                            {
                                parseGpsInfo(reader, feed);
                            }

                            else if (name.equals("files") && hasValue(reader))
                            {
                                parseFiles(reader, feed);
                            }

                            else if (name.equals("delYn") && hasValue(reader))
                            {
                                // Only delYn 1 changes deleteFlag, setting it to 2; other values
                                // leave the Feed's initial deleteFlag.
                                int delYn = reader.nextInt();
                                if (delYn == 1)
                                {
                                    feed.deleteFlag = 2;
                                }
                            }

                            else
                            {
                                // skip unused fields
                                reader.skipValue();
                            }
                        }

                        // end feed
                        reader.endObject();

                        // Runs after endObject, when every field of the feed is known, so the
                        // result no longer depends on key order except where noted above. Type 3
                        // is shared, 2 channel, and every other value, the default 1 included, a
                        // user feed.
                        switch (type)
                        {
                            case 3: // shared feed
                                feed.feedKind = 2;

                                // remove ownerId from recipient list
                                for(FeedRecipient feedRecipient : feed.recipients)
                                {
                                    // Removes the first user recipient whose id equals the owner.
                                    // The break right after the removal ends the iteration before
                                    // the iterator moves on. Example: owner "u1" with recipients
                                    // [u1 user, g1 group] leaves [g1].
                                    if (feedRecipient.type == 0 && feed.ownerId.equals(feedRecipient.groupId))
                                    {
                                        feed.recipients.remove(feedRecipient);
                                        break;
                                    }
                                }

                                // Owner data for a shared feed is the sharer's profile; the source
                                // feed's owner goes into the share info below.
                                profile = contentStore.getUserProfile(feed.ownerId);
                                if (profile != null)
                                {
                                    feed.ownerName = profile.name;
                                    feed.ownerAttr = profile.attr;
                                    feed.ownerPhoto = profile.photo;
                                }

                                // Share info takes the source feed id and registration date, plus
                                // owner id, name and photo. The second argument is 1 for a channel
                                // source and 0 for a user source. Local channel or profile data
                                // wins; otherwise the values parsed from the source JSON are used.
                                if (feedShareSource != null)
                                {
                                    if (feedShareSource.feedKind == 1)
                                    {
                                        // update share info is channel
                                        channel = contentStore.getChannel(feedShareSource.ownerId);
                                        if (channel!=null)
                                        {
                                            // replace channel info with local info
                                            feed.setShareInfo(
                                                    feedShareSource.feedId,
                                                    1,
                                                    channel.id,
                                                    channel.name,
                                                    channel.photo,
                                                    feedShareSource.regDate
                                            );
                                        }

                                        else
                                        {
                                            feed.setShareInfo(
                                                    feedShareSource.feedId,
                                                    1,
                                                    feedShareSource.ownerId,
                                                    feedShareSource.ownerName,
                                                    feedShareSource.ownerPhoto,
                                                    feedShareSource.regDate
                                            );
                                        }
                                    }

                                    else
                                    {
                                        // update share info is user
                                        profile = contentStore.getUserProfile(feedShareSource.ownerId);
                                        if (profile != null)
                                        {
                                            // replace user info with local info
                                            feed.setShareInfo(
                                                    feedShareSource.feedId,
                                                    0,
                                                    profile.userId,
                                                    profile.name,
                                                    profile.photo,
                                                    feedShareSource.regDate
                                            );
                                        }

                                        else
                                        {
                                            feed.setShareInfo(
                                                    feedShareSource.feedId,
                                                    0,
                                                    feedShareSource.ownerId,
                                                    feedShareSource.ownerName,
                                                    feedShareSource.ownerPhoto,
                                                    feedShareSource.regDate
                                            );
                                        }
                                    }

                                    // Text, HTML flag and content all come from the source, so the
                                    // sharing feed displays the source body; with empty source
                                    // content, contentText is left unset.
                                    feed.htmlFlag = feedShareSource.htmlFlag;
                                    if (!TextUtils.isEmpty(feedShareSource.feedContent))
                                    {
                                        if (feedShareSource.htmlFlag == 1)
                                        {
                                            feed.contentText = normalizeText(feedShareSource.feedContent);
                                        }

                                        else
                                        {
                                            feed.contentText = toPlainText(feedShareSource.feedContent);
                                        }
                                    }

                                    feed.feedContent = feedShareSource.feedContent;

                                    // Source images and files are re-tagged with the sharing
                                    // feed's id before being attached, so they are stored under
                                    // the outer feed.
                                    if (feedShareSource.hasImages())
                                    {
                                        images = feedShareSource.getImages();
                                        for (FeedAttachImage image : images)
                                        {
                                            image.feedId = feed.feedId;
                                            feed.addAttachment(image);
                                        }
                                    }

                                    if (feedShareSource.hasFiles())
                                    {
                                        files = feedShareSource.getFiles();
                                        for (FeedAttachFile file : files)
                                        {
                                            file.feedId = feed.feedId;
                                            feed.addAttachment(file);
                                        }
                                    }

                                    // A valid source place moves over with the new feed id; an
                                    // invalid one leads to a null place being handed to
                                    // addAttachment instead.
                                    place = feedShareSource.getPlace();
                                    if (place != null)
                                    {
                                        if (place.isValid())
                                        {
                                            place.feedId = feed.feedId;
                                            feed.addAttachment(place);
                                        }

                                        else
                                        {
                                            feed.addAttachment((FeedAttachPlace)null);
                                        }
                                    }
                                }

                                else
                                {
                                    // Reached when the content was not JSON, or when parseFeed
                                    // returned null; the feed is still added, with its own
                                    // recipients and owner but no share info.
                                    AppLog.warn(TAG, "[NAVER GET HERE] parse - FEED_TYPE_SHARE, share is null !!!");
                                }

                                break;

                            case 2: // channel feed
                                feed.feedKind = 1;

                                // Channel feeds take name and photo from the local channel when
                                // the store has it; otherwise ownerName and ownerPhoto keep their
                                // initial values, with no server fallback in this path.
                                channel = contentStore.getChannel(feed.ownerId);
                                if (channel != null)
                                {
                                    feed.ownerName = channel.name;
                                    feed.ownerPhoto = channel.photo;
                                }

                                if (!TextUtils.isEmpty(feed.feedContent))
                                {
                                    if (feed.htmlFlag == 1)
                                    {
                                        feed.contentText = normalizeText(feed.feedContent);
                                    }

                                    else
                                    {
                                        feed.contentText = toPlainText(feed.feedContent);
                                    }
                                }

                                // don't allow place field in channel's feed
                                feed.addAttachment((FeedAttachPlace)null);

                                // Files already attached during parsing still carry no feed id;
                                // this sets it. Images and videos on a channel feed stay attached
                                // but are not re-tagged here.
                                if (feed.hasFiles())
                                {
                                    files = feed.getFiles();
                                    for (FeedAttachFile file : files)
                                    {
                                        file.feedId = feed.feedId;
                                    }
                                }

                                break;

                            default: // user feed
                                // Covers feedType 1, a missing feedType, and any unknown value.
                                feed.feedKind = 0;

                                // remove ownerId from recipient list
                                for(FeedRecipient feedRecipient : feed.recipients)
                                {
                                    if (feedRecipient.type == 0 && feed.ownerId.equals(feedRecipient.groupId))
                                    {
                                        feed.recipients.remove(feedRecipient);
                                        break;
                                    }
                                }

                                profile = contentStore.getUserProfile(feed.ownerId);
                                if (profile != null)
                                {
                                    feed.ownerName = profile.name;
                                    feed.ownerAttr = profile.attr;
                                    feed.ownerPhoto = profile.photo;
                                }

                                // This result is replaced below whenever the content is non-empty,
                                // so it only stands when feedContent is empty or null.
                                feed.contentText = toPlainText(feed.feedContent);

                                if (feed.hasImages())
                                {
                                    images = feed.getImages();
                                    for (FeedAttachImage image : images)
                                    {
                                        image.feedId = feed.feedId;
                                    }
                                }

                                if (feed.hasFiles())
                                {
                                    files = feed.getFiles();
                                    for (FeedAttachFile file : files)
                                    {
                                        file.feedId = feed.feedId;
                                    }
                                }

                                if (!TextUtils.isEmpty(feed.feedContent))
                                {
                                    if (feed.htmlFlag == 1)
                                    {
                                        feed.contentText = normalizeText(feed.feedContent);
                                    }

                                    else
                                    {
                                        feed.contentText = toPlainText(feed.feedContent);
                                    }
                                }

                                // A place built by parseGpsInfo or parseFiles is kept with the
                                // feed id when valid, and otherwise dropped through a null place.
                                place = feed.getPlace();
                                if (place != null)
                                {
                                    if (place.isValid())
                                    {
                                        place.feedId = feed.feedId;
                                    }

                                    else
                                    {
                                        // delete invalid place attachment
                                        feed.addAttachment((FeedAttachPlace)null);
                                    }
                                }

                                break;
                        }

                        // Added after post-processing, so the list only ever holds finished feeds;
                        // an exception inside one feed stops the whole list at that point.
                        feeds.add(feed);
                        feedIds.add(feed.feedId);
                    }

                    // end feed array
                    reader.endArray();
                }

                else
                {
                    // skip unused fields
                    reader.skipValue();
                }
            }

            // end response
            reader.endObject();
            // Set only after the whole response was read; see the field note on exceptions.
            this.feedCount = feeds.size();

            if (AppLog.debugEnabled)
            {
                AppLog.debug(TAG, "parse - mFeeds Count=" + feeds.size());
            }
        }

        catch (Exception ex)
        {
            // Any IO or state error ends parsing. Feeds completed before it stay in the list, and
            // the method still returns this.
            AppLog.error(TAG, "parse - Exception=" + ex.getMessage(), ex);

            handleException(ex);
        }

        return this;
    }

    /**
     * Used for HTML content. The sanitizer output has CR/LF runs turned into spaces, then every
     * whitespace run squeezed to one space, then is trimmed. Example: "a\r\n\r\nb   c " becomes "a
     * b   c ", then "a b c ", then "a b c". Empty or null sanitizer output is returned as is.
     */
    private String normalizeText(String html)
    {
        String text = HtmlSanitizer.sanitize(html);

        if (!TextUtils.isEmpty(text))
        {
            text = text.replaceAll("(\\r|\\n)+", " ");
            text = text.replaceAll("\\s+", " ");
            text = text.trim();
        }

        return text;
    }

    /**
     * Peeks without consuming, so the caller still has to read or skip the value either way.
     */
    private boolean hasValue(JsonReader reader) throws IOException
    {
        return reader.peek() != JsonToken.NULL;
    }

    /**
     * org.json counterpart of parseFeedList. The whole string is parsed at once and each element
     * of "list" goes through parseFeed. A response without a list array returns at once and leaves
     * feedCount as it was.
     */
    public FeedResponseParser parseFeedListJson(String json)
    {
        Feed feed;
        JSONArray jsonArray;
        JSONObject jsonObject;

        try
        {
            jsonObject = new JSONObject(json);

            // optJSONArray returns null for a missing key or a value that is not an array, and
            // both take the early return.
            jsonArray = jsonObject.optJSONArray("list");
            if (jsonArray == null)
            {
                return this;
            }

            for (int i = 0; i < jsonArray.length(); i++)
            {
                // A feed that failed inside parseFeed comes back null and is skipped, so one bad
                // feed does not stop the rest. An element that is not an object throws here
                // instead and ends the loop through the outer catch.
                feed = parseFeed(jsonArray.getJSONObject(i));
                if (feed != null)
                {
                    feeds.add(feed);
                    feedIds.add(feed.feedId);
                }
            }

            this.feedCount = feeds.size();

            if (AppLog.debugEnabled)
            {
                AppLog.debug(TAG, "parse - mFeeds Count=" + feeds.size());
            }
        }

        catch (Exception ex)
        {
            AppLog.error(TAG, "parse - Exception=" + ex.getMessage(), ex);
            handleException(ex);
        }

        return this;
    }

    /**
     * Builds one Feed from a JSON object, or returns null after logging and handleException when
     * anything throws. Fields shared by every type are read first, then feedType picks one of
     * three branches with their own recipient, owner, text and attachment rules. For type 3 the
     * feedContent is parsed again through parseFeedLegacy as the source feed. Also used by
     * parseFeedList for shared content.
     */
    public Feed parseFeed(JSONObject obj)
    {
        Feed feed = null;
        Feed feedShareSource = null;

        String recptId = null;
        String recptName = null;
        String recptType = null;

        FeedRecipient recipient;
        UserProfile profile;
        Group group;
        Channel channel;

        JSONObject jsonObject;
        JSONObject jsonGpsInfo;
        JSONArray tags;
        JSONArray recipients;
        JSONArray files;

        String tag;
        String shareJson;
        FeedAttachImage image;
        FeedAttachFile file;
        FeedAttachVideo video;
        FeedAttachPlace place;

        double latitude;
        double longitude;
        String addr;

        try
        {
            feed = new Feed();
            // opt getters never throw for missing keys: absent strings become "", numbers 0, so
            // the id and content are empty rather than null when the server omits them.
            feed.feedId = obj.optString("feedId");
            feed.feedContent = obj.optString("feedContent");

            feed.regDate = obj.optLong("regDatetime");
            feed.updDate = obj.optLong("updDatetime");

            feed.commentCount = obj.optInt("commentCnt");
            feed.likeCount = obj.optInt("sympCnt");

            // Only the value 1 sets each flag; a missing key reads as 0 and gives false.
            feed.liked = obj.optInt("sympYn") == 1 ? true : false;
            feed.bookmarked = obj.optInt("bookMarkYn") == 1 ? true : false;
            feed.read = obj.optInt("readYn") == 1 ? true : false;

            // parse hashtags
            tags = obj.optJSONArray("hashtags");
            if (tags!=null)
            {
                for (int j=0; j < tags.length(); j++)
                {
                    tag = tags.optString(j);
                    if (!TextUtils.isEmpty(tag))
                    {
                        feed.addHashtag(tag);
                    }
                }
            }

            // parse feed type and behaviour
            int feedType = obj.optInt("feedType");

            // A missing feedType reads as 0 and lands in the default user branch, as does any
            // value other than 2 and 3.
            switch (feedType)
            {
                case 3: // shared feed
                    feed.feedKind = 2;
                    // The owner must be set before the recipient loop, which compares user
                    // recipients against it.
                    feed.ownerId = obj.optString("regUserId");

                    recipients = obj.optJSONArray("feedShareList");
                    if (recipients!=null)
                    {
                        for (int j=0; j < recipients.length(); j++)
                        {
                            jsonObject = recipients.getJSONObject(j);

                            recptId = jsonObject.optString("userGrpId");
                            recptType = jsonObject.optString("shareType");
                            recptName = jsonObject.optString("userGrpName");

                            // optString turns a missing id or type into "", so both checks catch
                            // absent keys as well as empty values.
                            if (!TextUtils.isEmpty(recptId) && !TextUtils.isEmpty(recptType))
                            {
                                recipient = new FeedRecipient();
                                recipient.groupId = recptId;

                                if (recptType.equals("G"))
                                {
                                    // it's a group
                                    group = contentStore.getGroup(recptId);
                                    if (group != null)
                                    {
                                        // found group
                                        recipient.name = group.name;
                                        recipient.photo = group.photo;
                                        if (group.type == 10)
                                        {
                                            recipient.type = 10;
                                            recipient.ownerId = selfUserId;
                                        }
                                        else
                                        {
                                            recipient.type = 20;
                                            recipient.ownerId = selfGroupId;
                                        }
                                    }

                                    else
                                    {
                                        // not found group
                                        recipient.type = 1;
                                        // The server name is set only in the not-found branches
                                        // here, unlike the streaming path, which sets it before
                                        // the lookup.
                                        recipient.name = recptName;
                                    }

                                    feed.recipients.add(recipient);
                                }

                                else
                                {
                                    // A user recipient equal to the owner is never added, so this
                                    // path needs no removal pass afterwards. Example: owner "u1",
                                    // recipients [u1 user, u2 user] keep only u2.
                                    if (!(feed.ownerId.equals(recipient.groupId)))
                                    {
                                        // it's a user
                                        profile = contentStore.getUserProfile(recptId);
                                        if (profile != null)
                                        {
                                            // found user
                                            recipient.name = profile.name;
                                            recipient.ownerId = profile.profileId;
                                            recipient.photo = profile.photo;
                                        }

                                        else
                                        {
                                            // not found user
                                            recipient.name = recptName;
                                        }

                                        recipient.type = 0;

                                        feed.recipients.add(recipient);
                                    }
                                }
                            }

                            else
                            {
                                AppLog.warn("MTHINK", "ResponseFeed.parse - recptId is NULL");
                            }
                        }
                    }

                    // Profile lookup for the sharer; the shared source's owner is handled in the
                    // share info below.
                    profile = contentStore.getUserProfile(feed.ownerId);
                    if (profile != null)
                    {
                        feed.ownerName = profile.name;
                        feed.ownerAttr = profile.attr;
                        feed.ownerPhoto = profile.photo;
                    }

                    // the content holds the source feed as json
                    try
                    {
                        // A missing feedContent becomes "", which JSONObject rejects; the inner
                        // catch then logs it and the feed is still returned without share data.
                        shareJson = obj.optString("feedContent");
                        // parseFeedLegacy logs feedType 3 instead of parsing it, so a share of a
                        // share yields a source with only the common fields and no owner lookup.
                        feedShareSource = parseFeedLegacy(new JSONObject(shareJson));

                        if (feedShareSource != null)
                        {
                            // Same share-info choice as in parseFeedList: channel sources pass 1,
                            // user sources 0, and locally known channel or profile data replaces
                            // what the source JSON carried.
                            if (feedShareSource.feedKind == 1)
                            {
                                // update share info is channel
                                channel = contentStore.getChannel(feedShareSource.ownerId);
                                if (channel != null)
                                {
                                    // replace channel info with local info
                                    feed.setShareInfo(
                                            feedShareSource.feedId,
                                            1,
                                            channel.id,
                                            channel.name,
                                            channel.photo,
                                            feedShareSource.regDate
                                    );
                                }

                                else
                                {
                                    feed.setShareInfo(
                                            feedShareSource.feedId,
                                            1,
                                            feedShareSource.ownerId,
                                            feedShareSource.ownerName,
                                            feedShareSource.ownerPhoto,
                                            feedShareSource.regDate
                                    );
                                }
                            }

                            else
                            {
                                // update share info is user
                                profile = contentStore.getUserProfile(feedShareSource.ownerId);
                                if (profile != null)
                                {
                                    // replace user info with local info
                                    feed.setShareInfo(
                                            feedShareSource.feedId,
                                            0,
                                            profile.userId,
                                            profile.name,
                                            profile.photo,
                                            feedShareSource.regDate
                                    );
                                }

                                else
                                {
                                    feed.setShareInfo(
                                            feedShareSource.feedId,
                                            0,
                                            feedShareSource.ownerId,
                                            feedShareSource.ownerName,
                                            feedShareSource.ownerPhoto,
                                            feedShareSource.regDate
                                    );
                                }
                            }

                            // The outer feed adopts the source's HTML flag and content, so
                            // contentText is derived from the shared body, not from the JSON
                            // wrapper it arrived in.
                            feed.htmlFlag = feedShareSource.htmlFlag;
                            if (!TextUtils.isEmpty(feedShareSource.feedContent))
                            {
                                if (feedShareSource.htmlFlag == 1)
                                {
                                    feed.contentText = normalizeText(feedShareSource.feedContent);
                                }

                                else
                                {
                                    feed.contentText = toPlainText(feedShareSource.feedContent);
                                }
                            }

                            feed.feedContent = feedShareSource.feedContent;

                            if (feedShareSource.hasImages())
                            {
                                // Attachments are moved with the outer feed id, as in the
                                // streaming path.
                                for (FeedAttachImage sharedImage : feedShareSource.getImages())
                                {
                                    sharedImage.feedId = feed.feedId;
                                    feed.addAttachment(sharedImage);
                                }
                            }

                            if (feedShareSource.hasFiles())
                            {
                                for (FeedAttachFile sharedFile : feedShareSource.getFiles())
                                {
                                    sharedFile.feedId = feed.feedId;
                                    feed.addAttachment(sharedFile);
                                }
                            }

                            place = feedShareSource.getPlace();
                            if (place != null)
                            {
                                if (place.isValid())
                                {
                                    place.feedId = feed.feedId;
                                    feed.addAttachment(place);
                                }

                                else
                                {
                                    feed.addAttachment((FeedAttachPlace)null);
                                }
                            }

                            // When this check passes, the schedule is copied from the source and
                            // both display texts are rebuilt from the copied dates through
                            // formatDate.
                            if (feedShareSource.startDateText != 0)
                            {
                                feed.startDate = feedShareSource.startDate;
                                feed.endDate = feedShareSource.endDate;
                                feed.allDay = feedShareSource.allDay;
                                feed.repeatOption = feedShareSource.repeatOption;
                                feed.startDateText = TTTalkContent.formatDate(feedShareSource.startDate);
                                feed.endDateText = TTTalkContent.formatDate(feedShareSource.endDate);
                            }
                        }

                        else
                        {
                            AppLog.warn(TAG, "[NAVER GET HERE] parse - FEED_TYPE_SHARE, share is null !!!");
                        }
                    }

                    catch (Exception ex)
                    {
                        // Errors in the source part are contained here, so parseFeed still returns
                        // the feed with its owner and recipients instead of null.
                        AppLog.error(TAG, "parse - Exception=" + ex.getMessage(), ex);
                    }
                    break;

                case 2: // channel feed
                    feed.feedKind = 1;

                    // For channel feeds the owner is the channel id, not the registering user.
                    feed.ownerId = obj.optString("chnlId");
                    feed.feedTitle = obj.optString("feedTitle");

                    recipients = obj.optJSONArray("feedShareList");
                    if (recipients!=null)
                    {
                        for (int j=0; j < recipients.length(); j++)
                        {
                            jsonObject = recipients.getJSONObject(j);

                            recptId = jsonObject.optString("userGrpId");
                            recptType = jsonObject.optString("shareType");
                            recptName = jsonObject.optString("userGrpName");

                            // Same acceptance rule as the other recipient loops, but every user
                            // recipient is kept, the owner included, because the owner here is a
                            // channel id.
                            if (!TextUtils.isEmpty(recptId) && !TextUtils.isEmpty(recptType))
                            {
                                recipient = new FeedRecipient();
                                recipient.groupId = recptId;

                                // An unknown group only copies the server name; unlike the
                                // user-feed branch it is not given type 1.
                                if (recptType.equals("G"))
                                {
                                    // it's a group
                                    group = contentStore.getGroup(recptId);
                                    if (group != null)
                                    {
                                        // found group
                                        recipient.name = group.name;
                                        recipient.photo = group.photo;
                                        if (group.type == 10)
                                        {
                                            recipient.type = 10;
                                            recipient.ownerId = selfUserId;
                                        }
                                        else
                                        {
                                            recipient.type = 20;
                                            recipient.ownerId = selfGroupId;
                                        }
                                    }

                                    else
                                    {
                                        // not found group
                                        recipient.name = recptName;
                                    }
                                }

                                else
                                {
                                    // it's a user
                                    profile = contentStore.getUserProfile(recptId);
                                    if (profile != null)
                                    {
                                        // found user
                                        recipient.name = profile.name;
                                        recipient.ownerId = profile.profileId;
                                        recipient.photo = profile.photo;
                                    }

                                    else
                                    {
                                        // not found user
                                        recipient.name = recptName;
                                    }

                                    recipient.type = 0;
                                }

                                feed.recipients.add(recipient);
                            }

                            else
                            {
                                AppLog.warn("MTHINK", "ResponseFeed.parse - recptId is NULL");
                            }
                        }
                    }

                    channel = contentStore.getChannel(feed.ownerId);
                    if (channel != null)
                    {
                        feed.ownerName = channel.name;
                        feed.ownerPhoto = channel.photo;
                    }

                    else
                    {
                        // Without a local channel the registering user's name stands in,
                        // defaulting to "" when absent; the photo is then left unset.
                        feed.ownerName = obj.optString("regUserName", "");
                    }

                    // Only 1 means HTML; normalizeText or toPlainText is then picked only for
                    // non-empty content.
                    feed.htmlFlag = obj.optInt("htmlYn") == 1 ? 1 : 0;
                    if (!TextUtils.isEmpty(feed.feedContent))
                    {
                        if (feed.htmlFlag == 1)
                        {
                            feed.contentText = normalizeText(feed.feedContent);
                        }

                        else
                        {
                            feed.contentText = toPlainText(feed.feedContent);
                        }
                    }

                    // only file attachments are taken from channel feeds
                    files = obj.optJSONArray("files");
                    // Only contentType 10 is turned into an attachment; images, videos and places
                    // on a channel feed are skipped, and schedule and gpsInfo are never read.
                    if (files!=null)
                    {
                        for (int j=0; j < files.length(); j++)
                        {
                            jsonObject = files.getJSONObject(j);

                            switch (jsonObject.optInt("contentType"))
                            {
                                case 10: // file
                                    file = new FeedAttachFile();
                                    file.feedId = feed.feedId;
                                    file.fileId = jsonObject.optString("fileId");
                                    // The "Unknown.dat" fallback applies only when the key is
                                    // absent; an empty string stays empty, unlike parseFiles,
                                    // which also replaces empty names.
                                    file.fileName = jsonObject.optString("fileName", "Unknown.dat");
                                    file.fileSize = jsonObject.optLong("fileSize", 0);
                                    file.webUrl = jsonObject.optString("webUrl");
                                    feed.addAttachment(file);
                                    break;
                            }
                        }
                    }
                    break;

                default: // user feed and other
                    feed.feedKind = 0;
                    // User feeds and unknown types take the owner from regUserId; this must come
                    // before the recipient loop, which uses it.
                    feed.ownerId = obj.optString("regUserId");

                    recipients = obj.optJSONArray("feedShareList");
                    if (recipients!=null)
                    {
                        for (int j=0; j < recipients.length(); j++)
                        {
                            jsonObject = recipients.getJSONObject(j);

                            recptId = jsonObject.optString("userGrpId");
                            recptType = jsonObject.optString("shareType");
                            recptName = jsonObject.optString("userGrpName");

                            if (!TextUtils.isEmpty(recptId) && !TextUtils.isEmpty(recptType))
                            {
                                recipient = new FeedRecipient();
                                recipient.groupId = recptId;

                                if (recptType.equals("G"))
                                {
                                    // it's a group
                                    group = contentStore.getGroup(recptId);
                                    if (group != null)
                                    {
                                        // found group
                                        recipient.name = group.name;
                                        recipient.photo = group.photo;
                                        if (group.type == 10)
                                        {
                                            recipient.type = 10;
                                            recipient.ownerId = selfUserId;
                                        }
                                        else
                                        {
                                            recipient.type = 20;
                                            recipient.ownerId = selfGroupId;
                                        }
                                    }
                                    else
                                    {
                                        // not found group
                                        recipient.type = 1;
                                        // Unknown groups get type 1 with the server name; known
                                        // ones are type 10 or 20 as in the other branches.
                                        recipient.name = recptName;
                                    }

                                    feed.recipients.add(recipient);
                                }

                                else
                                {
                                    if (!(feed.ownerId.equals(recipient.groupId)))
                                    {
                                        // it's a user
                                        profile = contentStore.getUserProfile(recptId);
                                        if (profile != null)
                                        {
                                            // found user
                                            recipient.name = profile.name;
                                            recipient.ownerId = profile.profileId;
                                            recipient.photo = profile.photo;
                                        }

                                        else
                                        {
                                            // not found user
                                            recipient.name = recptName;
                                        }

                                        recipient.type = 0;

                                        feed.recipients.add(recipient);
                                    }
                                }
                            }

                            else
                            {
                                AppLog.warn("MTHINK", "ResponseFeed.parse - recptId is NULL");
                            }
                        }
                    }

                    // Unlike parseFeedLegacy, this branch also copies the owner's attribute.
                    profile = contentStore.getUserProfile(feed.ownerId);
                    if (profile != null)
                    {
                        feed.ownerName = profile.name;
                        feed.ownerAttr = profile.attr;
                        feed.ownerPhoto = profile.photo;
                    }

                    feed.htmlFlag = obj.optInt("htmlYn") == 1 ? 1 : 0;
                    if (!TextUtils.isEmpty(feed.feedContent))
                    {
                        if (feed.htmlFlag == 1)
                        {
                            feed.contentText = normalizeText(feed.feedContent);
                        }

                        else
                        {
                            feed.contentText = toPlainText(feed.feedContent);
                        }
                    }

                    // The schedule is read only for user feeds. Missing dates read as 0 and are
                    // still passed through formatDate.
                    jsonObject = obj.optJSONObject("schedule");
                    if (jsonObject != null)
                    {
                        feed.startDate = jsonObject.optLong("startDate");
                        feed.endDate = jsonObject.optLong("endDate");
                        feed.allDay = jsonObject.optInt("alldayYn") == 1 ? true : false;
                        feed.repeatOption = jsonObject.optInt("repeatOpt");
                        feed.startDateText = TTTalkContent.formatDate(feed.startDate);
                        feed.endDateText = TTTalkContent.formatDate(feed.endDate);
                    }

                    // Coordinates are read before the files loop because a place entry there needs
                    // them; without gpsInfo both are 0 and no place can be created.
                    jsonGpsInfo = obj.optJSONObject("gpsInfo");
                    if (jsonGpsInfo!=null)
                    {
                        latitude = jsonGpsInfo.optDouble("latitude", 0);
                        longitude = jsonGpsInfo.optDouble("longitude", 0);
                        addr = jsonGpsInfo.optString("addr");
                    }

                    else
                    {
                        latitude = 0;
                        longitude = 0;
                        addr = null;
                    }

                    files = obj.optJSONArray("files");
                    if (files!=null)
                    {
                        for (int j=0; j < files.length(); j++)
                        {
                            jsonObject = files.getJSONObject(j);

                            // Entries with other or missing contentType values are ignored.
                            switch (jsonObject.optInt("contentType"))
                            {
                                case 20: // image
                                    image = new FeedAttachImage();
                                    image.feedId = feed.feedId;
                                    image.fileId = jsonObject.optString("fileId");
                                    image.fileName = jsonObject.optString("fileName", "Unknown.dat");
                                    image.fileSize = jsonObject.optLong("fileSize", 0);
                                    image.width = jsonObject.optInt("width", 0);
                                    image.height = jsonObject.optInt("height", 0);
                                    image.webUrl = jsonObject.optString("webUrl");
                                    image.thumbUrl = jsonObject.optString("thumbUrl");
                                    feed.addAttachment(image);
                                    break;

                                case 10: // file
                                    file = new FeedAttachFile();
                                    file.feedId = feed.feedId;
                                    file.fileId = jsonObject.optString("fileId");
                                    file.fileName = jsonObject.optString("fileName", "Unknown.dat");
                                    file.fileSize = jsonObject.optLong("fileSize", 0);
                                    file.webUrl = jsonObject.optString("webUrl");
                                    feed.addAttachment(file);
                                    break;

                                case 30: // video
                                    video = new FeedAttachVideo();
                                    video.feedId = feed.feedId;
                                    video.fileId = jsonObject.optString("fileId");
                                    video.fileName = jsonObject.optString("fileName", "Unknown.dat");
                                    video.fileSize = jsonObject.optLong("fileSize", 0);
                                    video.webUrl = jsonObject.optString("webUrl");
                                    video.thumbUrl = jsonObject.optString("thumbUrl");
                                    feed.addAttachment(video);
                                    break;

                                case 50: // place
                                    // A place needs non-zero latitude and longitude. Example:
                                    // gpsInfo {37.5, 127.0} with a contentType 50 entry gives a
                                    // place; without gpsInfo the entry is dropped. Two place
                                    // entries would each add a place here, unlike the streaming
                                    // path, which merges them.
                                    if (latitude != 0 && longitude != 0)
                                    {
                                        place = new FeedAttachPlace();
                                        place.feedId = feed.feedId;
                                        place.fileId = jsonObject.optString("fileId");
                                        place.fileName = jsonObject.optString("fileName", "Unknown.dat");
                                        place.fileSize = jsonObject.optLong("fileSize", 0);
                                        place.webUrl = jsonObject.optString("webUrl");
                                        place.address = addr;
                                        place.latitude = latitude;
                                        place.longitude = longitude;
                                        feed.addAttachment(place);
                                    }
                                    break;
                            }
                        }
                    }
                    break;
            }
        }

        catch (Exception ex)
        {
            // Any failure, such as a recipient or file element that is not an object, discards the
            // whole feed: the caller gets null after logging and handleException.
            AppLog.error(TAG, "parse - Exception=" + ex.getMessage(), ex);

            handleException(ex);

            return null;
        }

        return feed;
    }

    /**
     * Parser for a shared source feed, called from parseFeed. It mirrors parseFeed for channel and
     * user feeds, with two differences. Type 3 is only logged, so nested shares return a Feed with
     * just the common fields and no kind or owner set. The user branch does not copy ownerAttr.
     * Failures log, call handleException and return null.
     */
    public Feed parseFeedLegacy(JSONObject obj)
    {
        Feed feed = null;

        String recptId = null;
        String recptName = null;
        String recptType = null;

        FeedRecipient recipient;
        UserProfile profile;
        Group group;
        Channel channel;

        JSONObject jsonObject;
        JSONObject jsonGpsInfo;
        JSONArray tags;
        JSONArray recipients;
        JSONArray files;

        String tag;
        FeedAttachImage image;
        FeedAttachFile file;
        FeedAttachVideo video;
        FeedAttachPlace place;

        double latitude;
        double longitude;
        String addr;

        try
        {
            feed = new Feed();
            feed.feedId = obj.optString("feedId");
            feed.feedContent = obj.optString("feedContent");

            feed.regDate = obj.optLong("regDatetime");
            feed.updDate = obj.optLong("updDatetime");

            feed.commentCount = obj.optInt("commentCnt");
            feed.likeCount = obj.optInt("sympCnt");

            feed.liked = obj.optInt("sympYn") == 1 ? true : false;
            feed.bookmarked = obj.optInt("bookMarkYn") == 1 ? true : false;
            feed.read = obj.optInt("readYn") == 1 ? true : false;

            // parse hashtags
            tags = obj.optJSONArray("hashtags");
            if (tags!=null)
            {
                for (int j=0; j < tags.length(); j++)
                {
                    tag = tags.optString(j);
                    if (!TextUtils.isEmpty(tag))
                    {
                        feed.addHashtag(tag);
                    }
                }
            }

            // parse feed type and behaviour
            int feedType = obj.optInt("feedType");

            switch (feedType)
            {
                // No recursion happens here, so a chain of shares is read at most one level deep.
                case 3: // shared feed is not parsed here
                    AppLog.warn(TAG, "parseShare - feedType == FEED_TYPE_SHARE ");
                    break;

                case 2: // channel feed
                    feed.feedKind = 1;

                    feed.ownerId = obj.optString("chnlId");
                    feed.feedTitle = obj.optString("feedTitle");

                    recipients = obj.optJSONArray("feedShareList");
                    if (recipients!=null)
                    {
                        for (int j=0; j < recipients.length(); j++)
                        {
                            jsonObject = recipients.getJSONObject(j);

                            recptId = jsonObject.optString("userGrpId");
                            recptType = jsonObject.optString("shareType");
                            recptName = jsonObject.optString("userGrpName");

                            // Missing keys come back as "", so an element lacking either id or
                            // type is logged and skipped.
                            if (!TextUtils.isEmpty(recptId) && !TextUtils.isEmpty(recptType))
                            {
                                recipient = new FeedRecipient();
                                recipient.groupId = recptId;

                                if (recptType.equals("G"))
                                {
                                    // it's a group
                                    group = contentStore.getGroup(recptId);
                                    if (group != null)
                                    {
                                        // found group
                                        recipient.name = group.name;
                                        recipient.photo = group.photo;
                                        if (group.type == 10)
                                        {
                                            recipient.type = 10;
                                            recipient.ownerId = selfUserId;
                                        }
                                        else
                                        {
                                            recipient.type = 20;
                                            recipient.ownerId = selfGroupId;
                                        }
                                    }

                                    else
                                    {
                                        // not found group
                                        recipient.name = recptName;
                                    }
                                }

                                else
                                {
                                    // it's a user
                                    profile = contentStore.getUserProfile(recptId);
                                    if (profile != null)
                                    {
                                        // found user
                                        recipient.name = profile.name;
                                        recipient.ownerId = profile.profileId;
                                        recipient.photo = profile.photo;
                                    }

                                    else
                                    {
                                        // not found user
                                        recipient.name = recptName;
                                    }

                                    recipient.type = 0;
                                }

                                feed.recipients.add(recipient);
                            }

                            else
                            {
                                AppLog.warn("MTHINK", "ResponseFeed.parse - recptId is NULL");
                            }
                        }
                    }

                    channel = contentStore.getChannel(feed.ownerId);
                    if (channel != null)
                    {
                        feed.ownerName = channel.name;
                        feed.ownerPhoto = channel.photo;
                    }

                    else
                    {
                        // Without a local channel the registering user's name stands in, as in
                        // parseFeed.
                        feed.ownerName = obj.optString("regUserName", "");
                    }

                    feed.htmlFlag = obj.optInt("htmlYn") == 1 ? 1 : 0;
                    if (!TextUtils.isEmpty(feed.feedContent))
                    {
                        if (feed.htmlFlag == 1)
                        {
                            feed.contentText = normalizeText(feed.feedContent);
                        }

                        else
                        {
                            feed.contentText = toPlainText(feed.feedContent);
                        }
                    }

                    // only file attachments are taken from channel feeds
                    files = obj.optJSONArray("files");
                    // As in parseFeed, a channel source contributes only contentType 10 files; its
                    // images, videos and places are not read.
                    if (files!=null)
                    {
                        for (int j=0; j < files.length(); j++)
                        {
                            jsonObject = files.getJSONObject(j);

                            switch (jsonObject.optInt("contentType"))
                            {
                                case 10: // file
                                    file = new FeedAttachFile();
                                    file.feedId = feed.feedId;
                                    file.fileId = jsonObject.optString("fileId");
                                    file.fileName = jsonObject.optString("fileName", "Unknown.dat");
                                    file.fileSize = jsonObject.optLong("fileSize", 0);
                                    file.webUrl = jsonObject.optString("webUrl");
                                    feed.addAttachment(file);
                                    break;
                            }
                        }
                    }
                    break;

                default: // user feed and other
                    feed.feedKind = 0;
                    feed.ownerId = obj.optString("regUserId");

                    recipients = obj.optJSONArray("feedShareList");
                    if (recipients!=null)
                    {
                        for (int j=0; j < recipients.length(); j++)
                        {
                            jsonObject = recipients.getJSONObject(j);

                            recptId = jsonObject.optString("userGrpId");
                            recptType = jsonObject.optString("shareType");
                            recptName = jsonObject.optString("userGrpName");

                            if (!TextUtils.isEmpty(recptId) && !TextUtils.isEmpty(recptType))
                            {
                                recipient = new FeedRecipient();
                                recipient.groupId = recptId;

                                if (recptType.equals("G"))
                                {
                                    // it's a group
                                    group = contentStore.getGroup(recptId);
                                    if (group != null)
                                    {
                                        // found group
                                        recipient.name = group.name;
                                        recipient.photo = group.photo;
                                        if (group.type == 10)
                                        {
                                            recipient.type = 10;
                                            recipient.ownerId = selfUserId;
                                        }
                                        else
                                        {
                                            recipient.type = 20;
                                            recipient.ownerId = selfGroupId;
                                        }
                                    }

                                    else
                                    {
                                        // not found group
                                        recipient.type = 1;
                                        recipient.name = recptName;
                                    }

                                    feed.recipients.add(recipient);
                                }

                                else
                                {
                                    // The owner is excluded from user recipients, matching the
                                    // user branch of parseFeed.
                                    if (!(feed.ownerId.equals(recipient.groupId)))
                                    {
                                        // it's a user
                                        profile = contentStore.getUserProfile(recptId);
                                        if (profile != null)
                                        {
                                            // found user
                                            recipient.name = profile.name;
                                            recipient.ownerId = profile.profileId;
                                            recipient.photo = profile.photo;
                                        }

                                        else
                                        {
                                            // not found user
                                            recipient.name = recptName;
                                        }

                                        recipient.type = 0;

                                        feed.recipients.add(recipient);
                                    }
                                }
                            }

                            else
                            {
                                AppLog.warn("MTHINK", "ResponseFeed.parse - recptId is NULL");
                            }
                        }
                    }

                    // Only name and photo come from the profile here; ownerAttr keeps its initial
                    // value.
                    profile = contentStore.getUserProfile(feed.ownerId);
                    if (profile != null)
                    {
                        feed.ownerName = profile.name;
                        feed.ownerPhoto = profile.photo;
                    }

                    feed.htmlFlag = obj.optInt("htmlYn") == 1 ? 1 : 0;

                    if (!TextUtils.isEmpty(feed.feedContent))
                    {
                        if (feed.htmlFlag == 1)
                        {
                            feed.contentText = normalizeText(feed.feedContent);
                        }

                        else
                        {
                            feed.contentText = toPlainText(feed.feedContent);
                        }
                    }

                    // A source schedule is read here so the calling shared feed can copy it.
                    jsonObject = obj.optJSONObject("schedule");
                    if (jsonObject != null)
                    {
                        feed.startDate = jsonObject.optLong("startDate");
                        feed.endDate = jsonObject.optLong("endDate");
                        feed.allDay = jsonObject.optInt("alldayYn") == 1 ? true : false;
                        feed.repeatOption = jsonObject.optInt("repeatOpt");
                        feed.startDateText = TTTalkContent.formatDate(feed.startDate);
                        feed.endDateText = TTTalkContent.formatDate(feed.endDate);
                    }

                    // Coordinates default to 0 when gpsInfo or a key is absent, which then blocks
                    // place creation below.
                    jsonGpsInfo = obj.optJSONObject("gpsInfo");
                    if (jsonGpsInfo!=null)
                    {
                        latitude = jsonGpsInfo.optDouble("latitude", 0);
                        longitude = jsonGpsInfo.optDouble("longitude", 0);
                        addr = jsonGpsInfo.optString("addr");
                    }

                    else
                    {
                        latitude = 0;
                        longitude = 0;
                        addr = null;
                    }

                    files = obj.optJSONArray("files");
                    if (files!=null)
                    {
                        for (int j=0; j < files.length(); j++)
                        {
                            jsonObject = files.getJSONObject(j);

                            switch (jsonObject.optInt("contentType"))
                            {
                                case 20: // image
                                    image = new FeedAttachImage();
                                    image.feedId = feed.feedId;
                                    image.fileId = jsonObject.optString("fileId");
                                    image.fileName = jsonObject.optString("fileName", "Unknown.dat");
                                    image.fileSize = jsonObject.optLong("fileSize", 0);
                                    image.width = jsonObject.optInt("width", 0);
                                    image.height = jsonObject.optInt("height", 0);
                                    image.webUrl = jsonObject.optString("webUrl");
                                    image.thumbUrl = jsonObject.optString("thumbUrl");
                                    feed.addAttachment(image);
                                    break;

                                case 10: // file
                                    file = new FeedAttachFile();
                                    file.feedId = feed.feedId;
                                    file.fileId = jsonObject.optString("fileId");
                                    file.fileName = jsonObject.optString("fileName", "Unknown.dat");
                                    file.fileSize = jsonObject.optLong("fileSize", 0);
                                    file.webUrl = jsonObject.optString("webUrl");
                                    feed.addAttachment(file);
                                    break;

                                case 30: // video
                                    video = new FeedAttachVideo();
                                    video.feedId = feed.feedId;
                                    video.fileId = jsonObject.optString("fileId");
                                    video.fileName = jsonObject.optString("fileName", "Unknown.dat");
                                    video.fileSize = jsonObject.optLong("fileSize", 0);
                                    video.webUrl = jsonObject.optString("webUrl");
                                    video.thumbUrl = jsonObject.optString("thumbUrl");
                                    feed.addAttachment(video);
                                    break;

                                case 50: // place
                                    // Same non-zero rule for both coordinates as in parseFeed; a
                                    // place entry with either at zero is dropped.
                                    if (latitude != 0 && longitude != 0)
                                    {
                                        place = new FeedAttachPlace();
                                        place.feedId = feed.feedId;
                                        place.fileId = jsonObject.optString("fileId");
                                        place.fileName = jsonObject.optString("fileName", "Unknown.dat");
                                        place.fileSize = jsonObject.optLong("fileSize", 0);
                                        place.webUrl = jsonObject.optString("webUrl");
                                        place.address = addr;
                                        place.latitude = latitude;
                                        place.longitude = longitude;
                                        feed.addAttachment(place);
                                    }
                                    break;
                            }
                        }
                    }
                    break;
            }
        }

        catch (Exception ex)
        {
            AppLog.error(TAG, "parse - Exception=" + ex.getMessage(), ex);

            handleException(ex);

            // Returning null makes parseFeed log its own warning and skip share info for the outer
            // feed.
            return null;
        }

        return feed;
    }

    /**
     * Replaces the list contents in place, so a list reference obtained earlier from getFeeds sees
     * the new feeds. feedIds and feedCount keep the values from the last parse.
     */
    public void replaceFeeds(Collection<Feed> feeds)
    {
        this.feeds.clear();
        this.feeds.addAll(feeds);
    }
}
