package com.lorsatix.mthink;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lorsatix.mthink.settings.AppSettings;
import com.lorsatix.mthink.store.TTTalkContent;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/**
 * Test helper: starts the stub server (stubs/server.py) once per test run, points the app's
 * server setting at it, signs a user in the way the app stores a sign-in, and waits for
 * background work to reach the main thread.
 */
public final class StubServer {
	private static String url;

	private StubServer() {
	}

	public static synchronized String url() throws Exception {
		if (url == null) {
			final int port;
			try (ServerSocket socket = new ServerSocket(0)) {
				port = socket.getLocalPort();
			}
			final Process process = new ProcessBuilder("python3", "stubs/server.py", "--port", String.valueOf(port),
					"--data", "stubs/data.json").directory(new File(System.getProperty("user.dir")))
					.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
			Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
			url = "http://localhost:" + port;
			for (int i = 0; i < 100; i++) {
				try {
					request("/page/ping", null);
					break;
				} catch (final Exception e) {
					Thread.sleep(100);
				}
			}
		}
		AppSettings.getInstance(TTTalkApplication.context).setServerUrl(url);
		return url;
	}

	/** Signs the user in as LoginActivity stores it, and loads the start-up data into the store. */
	public static void signIn(final String userId, final String password) throws Exception {
		url();
		final AppSettings settings = AppSettings.getInstance(TTTalkApplication.context);
		settings.saveLogin(new JSONObject(request("/api/login", "userId=" + userId + "&password=" + password)));
		final boolean[] done = new boolean[1];
		TTTalkContent.ContentStore.sync(TTTalkApplication.context, () -> done[0] = true);
		await(() -> done[0]);
	}

	/** A raw call to the stub server (a POST when body is given). */
	public static String request(final String path, final String body) throws Exception {
		final HttpURLConnection connection = (HttpURLConnection) new URL(url + path).openConnection();
		if (body != null) {
			connection.setDoOutput(true);
			try (OutputStream out = connection.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
		}
		try (InputStream in = connection.getInputStream()) {
			final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			in.transferTo(bytes);
			return bytes.toString("UTF-8");
		}
	}

	/** Idles the main looper until the condition holds (background requests post their results there). */
	public static void await(final BooleanSupplier condition) throws InterruptedException {
		final long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not reached in 10 s");
			}
			Thread.sleep(20);
		}
	}
}
