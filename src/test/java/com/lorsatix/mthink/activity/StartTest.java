/*
 * Covers the splash routing to main or to the login form, sign-in attempts on the form, and
 * logout. StubServer gives the accounts and the expected unread counts, and AppSession is checked
 * for the resulting session state. nextStarted waits for an activity to be started, so it works
 * where the next screen follows a server reply.
 */
package com.lorsatix.mthink.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.lorsatix.mthink.StubServer;
import com.lorsatix.mthink.hit.R;
import com.lorsatix.mthink.session.AppSession;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The splash, sign-in and sign-out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	/**
	 * Waits until the shadow records a started intent, then returns it and removes it from the
	 * queue. A one-element array carries the value out of the lambda, because the lambda can only
	 * capture effectively final locals.
	 */
	static Intent nextStarted(final Activity activity) throws InterruptedException {
		final Intent[] next = new Intent[1];
		StubServer.await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	@Test
	public void signedInSplashReachesMainWithTheUsersUnreadCounts() throws Exception {
		StubServer.signIn("u2", "pw2");
		// The expected counts are fetched before the splash starts, and the splash must store them
		// in UnreadCount.
		final JSONObject counts = new JSONObject(StubServer.request("/api/unread?userId=u2", null));
		final Activity splash = Robolectric.buildActivity(TTTalkMainSplash.class).setup().get();
		assertEquals(TTTalkMainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
		assertTrue(splash.isFinishing());
		assertEquals(counts.getInt("notice"), AppSession.UnreadCount.getInstance().getNoticeUnreadCount());
		assertEquals(counts.getInt("poll"), AppSession.UnreadCount.getInstance().getPollUnreadCount());
	}

	@Test
	public void signedOutSplashReachesTheFormWhereOnlyTheRightPasswordSignsIn() throws Exception {
		// Only StubServer.url() is called and there is no signIn, so the splash must route to the
		// form.
		StubServer.url();
		final Activity splash = Robolectric.buildActivity(TTTalkMainSplash.class).setup().get();
		final Intent form = nextStarted(splash);
		assertEquals(LoginActivity.class.getName(), form.getComponent().getClassName());

		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, form).setup().get();
		final EditText userId = login.findViewById(R.id.login_user_id);
		final EditText password = login.findViewById(R.id.login_password);
		userId.setText("u3");
		// With the password still empty, the click shows the login_empty toast.
		login.findViewById(R.id.login_button).performClick();
		assertEquals(login.getString(R.string.login_empty), ShadowToast.getTextOfLatestToast());

		password.setText("wrong");
		login.findViewById(R.id.login_button).performClick();
		// The second toast answers the wrong password, and no activity is started.
		StubServer.await(() -> ShadowToast.shownToastCount() == 2);
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(AppSession.session.isSignedIn());

		password.setText("pw3");
		login.findViewById(R.id.login_button).performClick();
		// A successful sign-in goes back to the splash, which then starts main.
		final Intent signedIn = nextStarted(login);
		assertEquals(TTTalkMainSplash.class.getName(), signedIn.getComponent().getClassName());
		assertEquals("u3", AppSession.Login.getUserId());
		assertTrue(AppSession.accountInfo.isGroupOnly());
		final Activity next = Robolectric.buildActivity(TTTalkMainSplash.class, signedIn).setup().get();
		assertEquals(TTTalkMainActivity.class.getName(), nextStarted(next).getComponent().getClassName());
		final JSONObject counts = new JSONObject(StubServer.request("/api/unread?userId=u3", null));
		assertEquals(counts.getInt("notice"), AppSession.UnreadCount.getInstance().getNoticeUnreadCount());
		assertEquals(counts.getInt("poll"), AppSession.UnreadCount.getInstance().getPollUnreadCount());
	}

	@Test
	public void logoutEndsTheSessionAndReturnsToTheForm() throws Exception {
		StubServer.signIn("u2", "pw2");
		// The count is set to 4 so that the reset to 0 after logout can be seen.
		AppSession.UnreadCount.getInstance().setNoticeUnreadCount(4);
		final Activity main = Robolectric.buildActivity(TTTalkMainActivity.class).setup().get();
		LoginActivity.logout(main, false);
		final Intent form = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), form.getComponent().getClassName());
		// The form must clear the task, and main must be finishing.
		assertTrue((form.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		assertTrue(main.isFinishing());
		assertFalse(AppSession.session.isSignedIn());
		assertEquals(0, AppSession.UnreadCount.getInstance().getNoticeUnreadCount());
	}
}
