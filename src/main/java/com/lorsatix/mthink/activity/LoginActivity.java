/*
 * Signs the user in. onClick checks that both fields are filled, then posts them to /api/login
 * with a LoginCallback. While the result is built, the callback saves the server's JSON answer
 * through AppSettings. On success it opens the splash screen only if the session then counts as
 * signed in. logout reverses this by clearing the stored sign-in and the unread counts before
 * restarting at this form.
 */
package com.lorsatix.mthink.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lorsatix.mthink.feed.json.BaseParser;
import com.lorsatix.mthink.feed.json.HttpErrorInfo;
import com.lorsatix.mthink.hit.R;
import com.lorsatix.mthink.log.AppLog;
import com.lorsatix.mthink.session.AppSession;
import com.lorsatix.mthink.settings.AppSettings;
import com.lorsatix.mthink.util.HttpCallback;
import com.lorsatix.mthink.util.HttpRequest;

import org.json.JSONObject;

/**
 * The sign-in form. The server checks the password; its answer is stored in AppSettings, where
 * the session, the guard and the settings screen read it.
 */
public class LoginActivity extends Activity implements View.OnClickListener {
	private EditText userIdText;
	private EditText passwordText;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		userIdText = findViewById(R.id.login_user_id);
		passwordText = findViewById(R.id.login_password);
		findViewById(R.id.login_button).setOnClickListener(this);
	}

	@Override
	public void onClick(final View view) {
		// Only the user id is trimmed; the password is sent exactly as typed, spaces included.
		final String userId = userIdText.getText().toString().trim();
		final String password = passwordText.getText().toString();
		if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(password)) {
			Toast.makeText(this, R.string.login_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		HttpRequest.post(this, 0, "/api/login", new LoginCallback(this), "userId", userId, "password", password);
	}

	/**
	 * Ends the session: the stored sign-in and the unread counts are cleared, and the sign-in form
	 * opens as a new task.
	 */
	public static void logout(final Activity activity, final boolean cu) {
		AppSettings.getInstance(activity).clearLogin();
		AppSession.UnreadCount.clear();
		final Intent intent = new Intent(activity, LoginActivity.class);
		// FLAG_ACTIVITY_CLEAR_TASK works only together with NEW_TASK; together they drop every
		// activity of the task, so Back from the form cannot return to the signed-in screens.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		activity.startActivity(intent);
		activity.finish();
	}

	static class LoginCallback implements HttpCallback {
		private final LoginActivity activity;

		LoginCallback(final LoginActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onHttpStart(final int requestCode, final String requestId) {
		}

		@Override
		public BaseParser buildHttpResult(final int requestCode, final String url, final String content) {
			try {
				// A body that is not JSON throws, is logged, and nothing is saved; the result is
				// null either way, so onHttpSuccess judges sign-in from the session alone.
				AppSettings.getInstance(activity).saveLogin(new JSONObject(content));
			} catch (final Exception e) {
				AppLog.error("LoginActivity", "buildHttpResult - Exception=" + e.getMessage(), e);
			}
			return null;
		}

		/**
		 * When the session is not signed in after the answer, nothing happens and the form stays
		 * open with no message.
		 */
		@Override
		public void onHttpSuccess(final int requestCode, final String url, final BaseParser result) {
			// Signed in, the splash asks the unread counts before it opens the main screen.
			if (AppSession.session.isSignedIn()) {
				activity.startActivity(new Intent(activity, TTTalkMainSplash.class));
				activity.finish();
			}
		}

		@Override
		public void onHttpError(final int requestCode, final int status, final HttpErrorInfo errorInfo) {
			// Shows errorInfo's message as a toast; the fields keep their text for another try.
			Toast.makeText(activity, errorInfo.message, Toast.LENGTH_SHORT).show();
		}
	}
}
