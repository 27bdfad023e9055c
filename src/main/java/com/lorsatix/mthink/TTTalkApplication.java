package com.lorsatix.mthink;

import android.app.Application;
import android.content.Context;

/**
 * The app's Application. It keeps the application context for code that has no context of its own.
 */
public class TTTalkApplication extends Application {
	public static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
	}
}
