/*
 * Opens TTTalkWebview pages from the main screen's menu listener and checks which URL each page
 * loads and the title it shows. A single-log-on link first gets a ticket from StubServer and then
 * loads the slo path with it. A visitor gets the server's message in a dialog instead, and no page
 * opens. An extend-menu entry opens ExtendMenuActivity, which the test uses as a TTTalkWebview.
 */
package com.lorsatix.mthink.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.lorsatix.mthink.StubServer;
import com.lorsatix.mthink.hit.R;
import com.lorsatix.mthink.settings.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class WebviewTest {
	/**
	 * Only the title "Intranet" and the mthinkslo address are checked later.
	 */
	private static final MenuModel.LinkMenuItem SLO_LINK =
			new MenuModel.LinkMenuItem(1, "Intranet", 10, "mthinkslo://intranet", "", "");

	private static TTTalkWebview start(final Intent intent) {
		return Robolectric.buildActivity(TTTalkWebview.class, intent).setup().get();
	}

	@Test
	public void sloLinkAndExtendMenuOpenTheirPages() throws Exception {
		StubServer.signIn("u1", "pw1");
		final TTTalkMainActivity main = Robolectric.buildActivity(TTTalkMainActivity.class).setup().get();
		new TTTalkMainMenuListener(main).onMenuItemSelected(null, null, SLO_LINK);
		// peek leaves the intent in the queue, so the next line's get still receives it.
		StubServer.await(() -> shadowOf(main).peekNextStartedActivity() != null);
		final TTTalkWebview web = start(shadowOf(main).getNextStartedActivity());
		final String ticket = AppSettings.getInstance(web).getSloTicket();
		// The loaded URL is the stub base followed by the saved ticket. For a ticket t1 it ends
		// "/slo/intranet?ticket=t1".
		final String path = "/slo/intranet?ticket=" + ticket;
		assertEquals(StubServer.url() + path, shadowOf(web.webView).getLastLoadedUrl());
		assertEquals("Intranet", ((TextView) web.findViewById(R.id.title_title_text)).getText().toString());
		// the ticket is one the server gave to this user
		assertTrue(StubServer.request(path, null).contains("Signed on as u1"));

		// Extend-menu index 2 must open /page/program with the title "Program".
		new TTTalkMainMenuListener(main).onExtendMenuSelected(null, 2);
		final Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(ExtendMenuActivity.class.getName(), intent.getComponent().getClassName());
		final TTTalkWebview page = Robolectric.buildActivity(ExtendMenuActivity.class, intent).setup().get();
		assertEquals(StubServer.url() + "/page/program", shadowOf(page.webView).getLastLoadedUrl());
		assertEquals("Program", ((TextView) page.findViewById(R.id.title_title_text)).getText().toString());
	}

	@Test
	public void visitorSloShowsTheServerMessageAndOpensNothing() throws Exception {
		StubServer.signIn("u4", "pw4");
		final TTTalkMainActivity main = Robolectric.buildActivity(TTTalkMainActivity.class).setup().get();
		new TTTalkMainMenuListener(main).onMenuItemSelected(null, null, SLO_LINK);
		// Visitor u4 gets an alert with the server's text, and no activity is started.
		StubServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("visitors have no single log-on", shadowOf(dialog).getMessage().toString());
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
