/*
 * Opens SettingsFragment for different users and checks which rows appear, the values they show,
 * and what tapping them saves or starts. Rows are located by their SettingItem id rather than by
 * position, because the member list has a profile header that shifts positions by one. row
 * inflates a fresh view from the adapter, so value and enabled always read the current state. The
 * last test opens the notification center twice and runs pull-to-refresh syncs with do-not-disturb
 * on and off.
 */
package com.lorsatix.mthink.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lorsatix.mthink.StubServer;
import com.lorsatix.mthink.TTTalkApplication;
import com.lorsatix.mthink.hit.R;
import com.lorsatix.mthink.settings.AppSettings;
import com.lorsatix.mthink.settings.UserSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * Set by open and used to read the intents the activity starts.
	 */
	private SettingsActivity activity;

	/**
	 * The fragment is found in android.R.id.content, which is where SettingsActivity hosts it.
	 */
	private SettingsFragment open(final String user, final String password) throws Exception {
		StubServer.signIn(user, password);
		activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		return (SettingsFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
	}

	/**
	 * Lists the item ids in adapter order, such as "[0, 3, 4]". Header views are outside the
	 * adapter and are not included.
	 */
	private static String ids(final SettingsFragment fr) {
		final ArrayList<Integer> ids = new ArrayList<Integer>();
		for (int i = 0; i < fr.adapter.getCount(); i++) {
			ids.add(((MenuModel.SettingItem) fr.adapter.getItem(i)).id);
		}
		return ids.toString();
	}

	/**
	 * Positions count header views, because getItemAtPosition reads through the list's wrapping
	 * adapter. The instanceof check skips the header row. The loop has no upper bound, so the id
	 * must be in the list.
	 */
	private static int position(final SettingsFragment fr, final int id) {
		for (int p = 0; ; p++) {
			final Object row = fr.listView.getItemAtPosition(p);
			if (row instanceof MenuModel.SettingItem && ((MenuModel.SettingItem) row).id == id) {
				return p;
			}
		}
	}

	/**
	 * Idling after the click lets dialogs and posted row updates happen before the test reads
	 * them.
	 */
	private static void click(final SettingsFragment fr, final int id) {
		final int p = position(fr, id);
		fr.listView.performItemClick(null, p, p);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The row as the list binds it. */
	private static View row(final SettingsFragment fr, final int id) {
		// With a null convertView a new row is bound each time, so it shows the current settings
		// and not a cached view.
		return fr.listView.getAdapter().getView(position(fr, id), null, fr.listView);
	}

	private static String value(final SettingsFragment fr, final int id) {
		return ((TextView) row(fr, id).findViewById(R.id.item_value_text)).getText().toString();
	}

	private static boolean enabled(final SettingsFragment fr, final int id) {
		return row(fr, id).findViewById(R.id.item_item_text).isEnabled();
	}

	@Test
	public void memberSettingsListRowsWithSavedValuesAndChoosersSaveThem() throws Exception {
		final UserSettings settings = UserSettings.getInstance(TTTalkApplication.context);
		// Values are stored before the fragment opens, so the rows must show saved values and not
		// defaults.
		settings.setPreviewLines(2);
		settings.setGroupShowCount(4);
		final SettingsFragment fr = open("u1", "pw1");
		assertEquals("[0, 1, 3, 4, 5, 8, 11, 9, 10, 16, 17, 13]", ids(fr));
		assertEquals(1, fr.listView.getHeaderViewsCount());
		// Only row 0 is asserted to show the "Notifications" section title, and row 1 hides its
		// section layout, so a section title appears on the first row of its section.
		assertEquals("On", value(fr, 0));
		assertEquals("2 lines", value(fr, 8));
		assertEquals("4 groups", value(fr, 9));
		assertEquals("Notifications", ((TextView) row(fr, 0).findViewById(R.id.section_text)).getText().toString());
		assertEquals(View.GONE, row(fr, 1).findViewById(R.id.section_layout).getVisibility());

		click(fr, 8);
		// Choice index 0 saves 1 preview line and index 4 saves 5 channels, so in these choosers
		// the index is one less than the saved count.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		click(fr, 10);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
		// Row 11 is a switch. Clicking it turns on show-all-with-channel and checks the row's
		// Switch.
		click(fr, 11);
		assertEquals(1, settings.getPreviewLines());
		assertEquals("1 line", value(fr, 8));
		assertEquals(5, settings.getChannelShowCount());
		assertEquals("5 channels", value(fr, 10));
		assertTrue(settings.isFeedShowAllWithChannel());
		assertTrue(((android.widget.Switch) row(fr, 11).findViewById(R.id.item_switch)).isChecked());
	}

	@Test
	public void notificationsOffUpdatesRowAndDisablesDoNotDisturb() throws Exception {
		final UserSettings settings = UserSettings.getInstance(TTTalkApplication.context);
		final SettingsFragment fr = open("u2", "pw2");
		// do-not-disturb off: its from/to rows are off although notifications are on
		assertTrue(enabled(fr, 3));
		// For u2, do-not-disturb starts off, so its from and to rows are disabled even though
		// notifications are on.
		assertFalse(enabled(fr, 4) || enabled(fr, 5));

		click(fr, 3);
		assertTrue(settings.isDoNotDisturbEnabled());
		assertTrue(enabled(fr, 4) && enabled(fr, 5));
		click(fr, 4);
		final TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// The picker's positive button saves the time as millis. Only hour and minute are
		// compared: 22 * 60 + 30 = 1350 minutes into the day.
		picker.updateTime(22, 30);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("22:30", value(fr, 4));
		final Calendar from = Calendar.getInstance();
		from.setTimeInMillis(settings.getDoNotDisturbFrom());
		assertEquals(22 * 60 + 30, from.get(Calendar.HOUR_OF_DAY) * 60 + from.get(Calendar.MINUTE));

		// With notifications off, rows 3 to 5 are disabled. Clicking row 4 then opens nothing, so
		// the latest dialog is still the earlier time picker.
		click(fr, 0);
		assertFalse(settings.isNotificationEnabled());
		assertEquals("Off", value(fr, 0));
		assertFalse(enabled(fr, 3) || enabled(fr, 4) || enabled(fr, 5));
		final android.app.Dialog shown = ShadowDialog.getLatestDialog();
		click(fr, 4);
		assertEquals(shown, ShadowDialog.getLatestDialog());
	}

	@Test
	public void visitorRowsAndProfileHeader() throws Exception {
		SettingsFragment fr = open("u4", "pw4");
		// The visitor list has no profile header. Rows 13 and 14 open web pages, and row 15 starts
		// LoginActivity.
		assertEquals("[0, 3, 4, 5, 13, 14, 15]", ids(fr));
		assertEquals(0, fr.listView.getHeaderViewsCount());
		click(fr, 13);
		assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra(TTTalkWebview.EXTRA_URL)
				.endsWith("/page/program"));
		click(fr, 14);
		assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra(TTTalkWebview.EXTRA_URL)
				.endsWith("/page/password"));
		click(fr, 15);
		assertEquals(LoginActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		fr = open("u1", "pw1");
		// Index 0 of the list's adapter is the member's profile header. The negative button leaves
		// the screen as it is. The positive button finishes it and opens the profile page with
		// userId=u1.
		final View header = fr.listView.getAdapter().getView(0, null, fr.listView);
		header.performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.isFinishing());
		assertNull(shadowOf(activity).getNextStartedActivity());
		header.performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
		final Intent page = shadowOf(activity).getNextStartedActivity();
		assertTrue(page.getStringExtra(TTTalkWebview.EXTRA_URL).endsWith("/page/profile?userId=u1"));
	}

	@Test
	public void notificationCenterStoresNewItemsOnceAndPushSyncKeepsQuietTime() throws Exception {
		final SettingsFragment fr = open("u1", "pw1");
		click(fr, 1);
		final NotificationFragment first = center();
		final int stored = first.store.loadItems("u1").size();
		assertTrue(stored > 0);
		assertEquals(stored, first.items.size());
		activity.onBackPressed();
		// Opening the center again must not add stored items for u1, so items that are already
		// stored are not saved twice.
		click(fr, 1);
		final NotificationFragment second = center();
		assertEquals(stored, second.store.loadItems("u1").size());

		// inside a do-not-disturb window the sync shows no push; outside it the pushed ones
		final UserSettings settings = UserSettings.getInstance(TTTalkApplication.context);
		settings.setDoNotDisturbEnabled(true);
		// The quiet window runs from one hour before now to one hour after.
		settings.setDoNotDisturbFrom(System.currentTimeMillis() - 3600000);
		settings.setDoNotDisturbTo(System.currentTimeMillis() + 3600000);
		final NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		pull(second);
		assertEquals(0, shadowOf(manager).size());
		assertEquals(stored, second.store.loadItems("u1").size());
		final AppSettings app = AppSettings.getInstance(activity);
		// A sync token is saved after the first pull. It is emptied before the second pull, which,
		// with do-not-disturb off, must post at least one notification.
		assertFalse(app.getSyncToken().isEmpty());
		settings.setDoNotDisturbEnabled(false);
		final android.content.SharedPreferences.Editor editor = app.edit();
		app.saveSyncToken(editor, "");
		app.commit(editor);
		pull(second);
		assertTrue(shadowOf(manager).size() > 0);
	}

	/**
	 * Idling commits the fragment transaction the click started, then the test waits for the
	 * fragment's request to stop running.
	 */
	private NotificationFragment center() throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		final NotificationFragment fr = (NotificationFragment) activity.getSupportFragmentManager()
				.findFragmentById(android.R.id.content);
		StubServer.await(() -> !fr.request.isRunning());
		return fr;
	}

	private static void pull(final NotificationFragment fr) throws Exception {
		// Refreshing is set as a swipe would set it. When the flag is cleared, the sync is done.
		fr.refreshLayout.setRefreshing(true);
		fr.onRefresh();
		StubServer.await(() -> !fr.refreshLayout.isRefreshing());
	}
}
