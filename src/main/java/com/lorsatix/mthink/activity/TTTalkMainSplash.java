package com.lorsatix.mthink.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lorsatix.mthink.session.AppSession;
import com.lorsatix.mthink.util.HttpRequest;

/**
 * The launcher. Asks the server for the unread notice and poll counts, then moves on to the main
 * screen when signed in, or to the sign-in form.
 */
public class TTTalkMainSplash extends Activity {
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Signed out, the server refuses the request and the callback's error path still proceeds.
		HttpRequest.get(this, 0, "/api/unread", new SplashCountCallback(this));
	}

	void proceed() {
		final Class<?> next = AppSession.session.isSignedIn() ? TTTalkMainActivity.class : LoginActivity.class;
		startActivity(new Intent(this, next));
		finish();
	}
}
