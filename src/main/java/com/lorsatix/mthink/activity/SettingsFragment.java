package com.lorsatix.mthink.activity;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.lorsatix.mthink.common.ImageLoader;
import com.lorsatix.mthink.hit.R;
import com.lorsatix.mthink.log.AppLog;
import com.lorsatix.mthink.session.AppSession;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.ViewFinder;
import com.lorsatix.mthink.ui.view.CircleImageView;
import com.lorsatix.mthink.ui.view.UiListView;
import com.lorsatix.mthink.ui.view.material.widget.Switch;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Settings screen shown as a list of SettingItem rows. Its rows differ for visitors and members.
 */
public class SettingsFragment extends MenuModel {
	private static String TAG = "SettingsFragment";

	public interface SettingsFragmentListener {
		void onProfileClicked(SettingsFragment fr);
		void onNotificationClicked(SettingsFragment fr);
		void onNotificationCenterClicked(SettingsFragment fr);
		void onDndClicked(SettingsFragment fr);
		void onDndFromClicked(SettingsFragment fr);
		void onDndToClicked(SettingsFragment fr);
		void onPreviewClicked(SettingsFragment fr);
		void onLogoutClicked(SettingsFragment fr);
	}

	/**
	 * Stays null until setListener is called. DialogConfirmNotifier checks it before use.
	 */
	SettingsFragmentListener listener = null;
	LayoutInflater mLayoutInflater = null;
	Activity activity = null;
    private View titleLayout = null;
    private TextView titleText = null;
    private Button leftButton = null;
    private Button rightButton = null;
    private CircleImageView userPhoto = null;
    private TextView userName = null;
	UiListView listView = null;
	com.lorsatix.mthink.ui.adapter.ListViewAdapter adapter = null;
	private ArrayList<SettingItem> items = new ArrayList<SettingItem>();
    private TTTalkContent.ContentStore contentStore = TTTalkContent.ContentStore.getInstance();
	private RequestManager requestManager = null;
	com.lorsatix.mthink.settings.UserSettings settings = null;
	Calendar calendar = Calendar.getInstance();

	public static SettingsFragment newInstance() {
		SettingsFragment fragment = new SettingsFragment();
		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Captured here because onCreateView reads resources and settings through it, so onCreate
		// must run first.
		this.activity = this.getActivity();
		settings = com.lorsatix.mthink.settings.UserSettings.getInstance(this.activity);
		requestManager = ImageLoader.with(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.settings_fragment, container, false);
		this.mLayoutInflater = inflater;
		if (AppLog.enabled) { AppLog.debug(TAG, "onCreateView - create view of ChattListFragment"); }

        titleLayout = ViewFinder.find(view, R.id.layout_title);
        titleLayout.setVisibility(View.VISIBLE);
        titleText = (TextView) ViewFinder.find(titleLayout, R.id.title_title_text);
        leftButton = (Button) ViewFinder.find(titleLayout, R.id.title_left_button);
        rightButton = (Button) ViewFinder.find(titleLayout, R.id.title_right_button);
        // INVISIBLE rather than GONE keeps the button's space in the title bar.
        rightButton.setVisibility(View.INVISIBLE);
        leftButton.setOnClickListener(clickListener);
        leftButton.setBackgroundResource(R.drawable.btn_title_back_selector);
        titleText.setText(R.string.settings_title);

		// No parent is passed because the view is only added later as a list header.
		View profileLayoutView = inflater.inflate(R.layout.header_setting_profile,null);
		userPhoto = (CircleImageView) ViewFinder.find(profileLayoutView, R.id.user_photo_image);
		userName = (TextView) ViewFinder.find(profileLayoutView, R.id.user_name_text);
		userName.setText(R.string.settings_my_profile);
		profileLayoutView.setOnClickListener(clickListener);

		listView = (UiListView)ViewFinder.find(view,R.id.list_view);
		listView.setOnGetListViewEventListener(this.listViewListener);
		if(!AppSession.Login.isVisitor()) listView.addHeaderView(profileLayoutView);	// 방문자가 아니면	추가
		listView.setOnItemClickListener(this.itemClickListener);

		// A view built again for the same fragment starts its rows anew.
		this.items.clear();
		Resources r = this.activity.getResources();
		com.lorsatix.mthink.settings.AppSettings appSettings = com.lorsatix.mthink.settings.AppSettings.getInstance(this.activity);
		// Only visitors get the logout and password rows. Members instead get the notification
		// center, preview, feed and side-menu count rows.
		if (AppSession.Login.isVisitor()) {	//	방문자 화면 구성
			boolean isEnabled = settings.isNotificationEnabled();
			SettingItem item = new MenuModel.SettingItem(1, 0, r.getString(R.string.settings_notification_onoff));
			if (isEnabled) {
				item.setValue(r.getString(R.string.settings_value_on));
			} else {
				item.setValue(r.getString(R.string.settings_value_off));
			}
			this.items.add(item);

			boolean dndEnabled = settings.isDoNotDisturbEnabled();
			item = new MenuModel.SettingItem(2, 3, r.getString(R.string.settings_do_not_disturb));
			item.setChecked(Boolean.valueOf(dndEnabled));
			item.section = r.getString(R.string.settings_section_do_not_disturb);
			// Do-not-disturb can only be toggled while notifications are on.
			item.setEnabled(isEnabled);
			this.items.add(item);

			long dndFrom = settings.getDoNotDisturbFrom();
			long dndTo = settings.getDoNotDisturbTo();
			// A stored start of 0 means no window yet. The window then defaults to now until one
			// hour later (3,600,000 ms), and any stored end is ignored.
			if (dndFrom == 0) {
				long current = System.currentTimeMillis();
				dndFrom = current;
				dndTo = current + 3600000;
			}
			item = new MenuModel.SettingItem(3, 4, r.getString(R.string.settings_do_not_disturb_from));
			item.setTime(dndFrom);
			// The from/to rows need both do-not-disturb and notifications on.
			item.setEnabled(dndEnabled && isEnabled);
			this.items.add(item);
			item = new MenuModel.SettingItem(3, 5, r.getString(R.string.settings_do_not_disturb_to));
			item.setTime(dndTo);
			item.setEnabled(dndEnabled && isEnabled);
			this.items.add(item);

			item = new SettingItem(0, 13, r.getString(R.string.settings_etc_program));//기타 프로그램
			item.section = r.getString(R.string.settings_section_etc);
			this.items.add(item);
			// The password row appears only when the account allows changing it.
			if(AppSession.AccountInfo.canChangePassword() == true){
				this.items.add(new SettingItem(0, 14, r.getString(R.string.settings_my_profile_change_password)));//비밀번호 변경
			}
			this.items.add(new SettingItem(0, 15, r.getString(R.string.settings_etc_logout)));//로그아웃

		} else {				//	정회원 화면 구성
			boolean isEnabled = settings.isNotificationEnabled();
			SettingItem item = new SettingItem(1, 0, r.getString(R.string.settings_notification_onoff));
			if (isEnabled) { item.setValue(r.getString(R.string.settings_value_on)); } else { item.setValue(r.getString(R.string.settings_value_off)); }
			item.section = r.getString(R.string.settings_section_notification);
			this.items.add(item);

			item = new SettingItem(0, 1, r.getString(R.string.settings_notification_center));
			this.items.add(item);

			boolean isDndEnabled = settings.isDoNotDisturbEnabled();
			item = new SettingItem(2, 3, r.getString(R.string.settings_do_not_disturb));
			item.setChecked(Boolean.valueOf(isDndEnabled));
			item.section = r.getString(R.string.settings_section_do_not_disturb);
			item.setEnabled(isEnabled);
			this.items.add(item);

			// Settings의 Do not disturb 시간 설정
			long from = settings.getDoNotDisturbFrom();
			long to = settings.getDoNotDisturbTo();
			// Same default as for visitors: 60 * 60 * 1000 = 3,600,000 ms after now.
			if (from == 0) {
				long current = System.currentTimeMillis();
				from = current;
				to = current + (60 * 60 * 1000);
			}
			item = new SettingItem(3, 4, r.getString(R.string.settings_do_not_disturb_from));
			item.setTime(from);
			item.setEnabled(isDndEnabled && isEnabled);
			this.items.add(item);
			item = new SettingItem(3, 5, r.getString(R.string.settings_do_not_disturb_to));
			item.setTime(to);
			item.setEnabled(isDndEnabled && isEnabled);
			this.items.add(item);

			item = new MenuModel.SettingItem(1, 8, r.getString(R.string.settings_preview));
			item.setValue(getPreviewText(r));
			item.section = r.getString(R.string.settings_section_general);
			this.items.add(item);

			isEnabled = settings.isFeedShowAllWithChannel();
			item = new SettingItem(2, 11, r.getString(R.string.settings_feed_show_all_with_channel));
			item.setChecked(Boolean.valueOf(isEnabled));
			this.items.add(item);
			com.lorsatix.mthink.settings.AppSettings.getInstance(this.activity).reload();

			item = new MenuModel.SettingItem(1, 9, r.getString(R.string.settings_side_menu_group_showcount));
			item.setValue(getGroupCountText(r));
			item.section = getResources().getString(R.string.settings_side_show_menu_count);
			this.items.add(item);
			item = new SettingItem(1, 10, appSettings.getChannelMenuTitle());
			item.setValue(getChannelCountText(r));
			this.items.add(item);

			String notiName = appSettings.getNoticeMenuTitle();
			String linkName = appSettings.getLinkMenuTitle();
			// The notice and link rows appear only when their menu title is non-empty, so either
			// row may be absent.
			if (!TextUtils.isEmpty(notiName)) {
				item = new SettingItem(1, 16, appSettings.getNoticeMenuTitle());
				item.setValue(getNotiCountText(r));
				this.items.add(item);
			}
			if (!TextUtils.isEmpty(linkName)) {
				item = new SettingItem(1, 17, appSettings.getLinkMenuTitle());
				item.setValue(getLinkCountText(r));
				this.items.add(item);
			}

			item = new SettingItem(0, 13, r.getString(R.string.settings_etc_program));//기타 프로그램
			item.section = r.getString(R.string.settings_section_etc);
			items.add(item);
		}

		// The adapter is built after every row is added. Later edits to items need
		// notifyDataSetChanged.
		this.adapter = listView.createAdapter(this.activity, this.items);
		listView.setAdapter(adapter);

		TTTalkContent.UserProfile profile = this.contentStore.getUserProfile(AppSession.Login.getUserId());
		// Without a cached profile, userPhoto is left untouched. setProfileImage can fill it
		// later.
		if (profile != null) {
			ImageLoader.loadCircle(this.requestManager, com.lorsatix.mthink.net.AppUtils.getPhotoUrl(profile.photo), userPhoto);
		}

		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (AppLog.enabled) { AppLog.info(TAG, "onPause - Fragment Chatt"); }
	}

	@Override
	public void onResume() {
		super.onResume();
		if (AppLog.enabled) { AppLog.info(TAG, "onResume - Fragment Chatt"); }
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * Field initializers run at construction, so these listeners exist before onCreateView
	 * attaches them.
	 */
	private View.OnClickListener clickListener = new SettingsClickListener(this);

	private AdapterView.OnItemClickListener itemClickListener = new SettingsItemClickListener(this);

	private com.lorsatix.mthink.ui.adapter.ListViewAdapter.ListViewEventListener listViewListener = new SettingsListEventListener(this);

	/**
	 * Preview lines 1, 2, 4 and 5 map to their own labels. The value 3 and any other value show
	 * the 3-line label.
	 */
	private String getPreviewText(Resources r) {
		String previewText;
		int previewCount = settings.getPreviewLines();
		if (previewCount == 1) {
			previewText = r.getString(R.string.settings_preview_1_line);
		} else if (previewCount == 2) {
			previewText = r.getString(R.string.settings_preview_2_line);
		} else if (previewCount == 4) {
			previewText = r.getString(R.string.settings_preview_4_line);
		} else if(previewCount == 5) {
			previewText = r.getString(R.string.settings_preview_5_line);
		} else {
			previewText = r.getString(R.string.settings_preview_3_line);
		}
		return previewText;
	}

	/**
	 * These four helpers pass the stored show-count as a format argument to their resource string.
	 */
	private String getChannelCountText(Resources r) {
		return r.getString(R.string.settings_side_menu_channel_showcount_line, this.settings.getChannelShowCount());
	}

	private String getGroupCountText(Resources r) {
		return r.getString(R.string.settings_side_menu_group_showcount_line, this.settings.getGroupShowCount());
	}

	private String getLinkCountText(Resources r) {
		return r.getString(R.string.settings_side_menu_link_showcount_line, this.settings.getLinkShowCount());
	}

	private String getNotiCountText(Resources r) {
		return r.getString(R.string.settings_side_menu_noti_showcount_line, this.settings.getNoticeShowCount());
	}

	public void setNotificationEnabled(boolean isEnabled) {
		// getResources throws when the fragment is not attached, so detached calls return early.
		if (!this.isAdded()) { return; }
		// Nothing changes if the row with id 0 is absent, for example before onCreateView has
		// built items.
		SettingItem item = this.findItem(0);
		if (item != null) {
			if (isEnabled) {
				item.value = this.getResources().getString(R.string.settings_value_on);
			} else {
				item.value = this.getResources().getString(R.string.settings_value_off);
			}

			boolean isDnd = settings.isDoNotDisturbEnabled();
			// The row with id 3 follows notifications alone. Ids 4 and 5 also need do-not-disturb
			// on.
			this.findItem(3).setEnabled(isEnabled);
			this.findItem(5).setEnabled(isDnd && isEnabled);
			this.findItem(4).setEnabled(isDnd && isEnabled);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Linear scan that returns the first row with that id, or null when none matches.
	 */
	private SettingItem findItem(int controlId) {
		for (SettingItem item : this.items) {
			if (item.id == controlId) {
				return item;
			}
		}
		return null;
	}

	/**
	 * Leaves the settings screen by finishing the hosting activity.
	 */
	public void close() {
		this.activity.finish();
	}

	public void setListener(SettingsFragmentListener listener) {
		this.listener = listener;
	}

	@Override
	public int getViewType() {
		return 16;
	}

	/**
	 * Looks up each row's views once, so rebinding does not search the layout again.
	 */
	static class ItemViewHolder extends RecyclerView.ViewHolder {
		private View nextIcon;
		View sectionLayout;
		View valueLayout;
		TextView sectionText;
		TextView itemText;
		Switch itemSwitch;
		TextView valueText;

		public ItemViewHolder(View view) {
			super(view);
			sectionLayout = ViewFinder.find(view, R.id.section_layout);
			sectionText = (TextView)ViewFinder.find(view, R.id.section_text);
			itemText = (TextView)ViewFinder.find(view, R.id.item_item_text);
			itemSwitch = (Switch)ViewFinder.find(view, R.id.item_switch);
			valueText = (TextView)ViewFinder.find(view, R.id.item_value_text);
			nextIcon = ViewFinder.find(view, R.id.item_next_icon);
			valueLayout = ViewFinder.find(view, R.id.item_value_layout);
		}
	}

	@Override
	public boolean isEnabledItem() {
		return true;
	}
	
	/**
	 * profile must be non-null, and onCreateView must have run so that userPhoto exists.
	 */
	public void setProfileImage(TTTalkContent.UserProfile profile){
        ImageLoader.loadCircle(this.requestManager, com.lorsatix.mthink.net.AppUtils.getPhotoUrl(profile.photo), userPhoto);
	}
}
