/*
 * Drives the app from its splash screen the way a user would, against the server named by
 * -Dserver, and prints the texts of the screen it ends on. Each hop waits, through
 * StubServer.await, for the current activity to start another, then builds that one with
 * Robolectric. On the sign-in screen the user id and password from -Duser and -Dpassword are typed
 * in first.
 */
package com.lorsatix.mthink;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lorsatix.mthink.activity.LoginActivity;
import com.lorsatix.mthink.activity.TTTalkMainSplash;
import com.lorsatix.mthink.hit.R;
import com.lorsatix.mthink.settings.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start of the app in its host: TTTalkMainSplash against the running stub server
 * (-Dserver, default http://localhost:8765), signs in with -Duser and -Dpassword, goes on through the splash, and prints the
 * texts of the screen it reaches. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRunner {
	@Test
	public void run() throws Exception {
		AppSettings.getInstance(TTTalkApplication.context).setServerUrl(System.getProperty("server", "http://localhost:8765"));
		Activity screen = next(Robolectric.buildActivity(TTTalkMainSplash.class).setup().get());
		if (screen instanceof LoginActivity) {
			((EditText) screen.findViewById(R.id.login_user_id)).setText(System.getProperty("user", ""));
			((EditText) screen.findViewById(R.id.login_password)).setText(System.getProperty("password", ""));
			screen.findViewById(R.id.login_button).performClick();
			final Activity signIn = screen;
			try {
				// Two hops after the sign-in click. If either wait times out, its AssertionError
				// leaves screen on the sign-in activity, and the latest toast shows why.
				screen = next(next(signIn));
			} catch (final AssertionError e) {
				System.out.println("Sign-in refused: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
			}
		}
		// Keeps idling the main looper for two seconds, since await(() -> true) idles once and
		// returns, so late results reach the screen before it is printed.
		final long end = System.currentTimeMillis() + 2000;
		while (System.currentTimeMillis() < end) {
			StubServer.await(() -> true);
			Thread.sleep(50);
		}
		System.out.println("Screen: " + screen.getClass().getSimpleName());
		print(screen.getWindow().getDecorView());
	}

	private static Activity next(final Activity from) throws Exception {
		final Intent[] intent = new Intent[1];
		// The one-element array lets the lambda keep the intent it found; the wait throws an
		// AssertionError after ten seconds.
		StubServer.await(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
		final Class<? extends Activity> type = Class.forName(intent[0].getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent[0]).setup().get();
	}

	private static void print(final View view) {
		// A view that is not VISIBLE hides its whole subtree, so its children are skipped too.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if ((view instanceof TextView) && (((TextView) view).getText().length() > 0)) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
