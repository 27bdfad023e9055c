package com.lorsatix.mthink;

import android.app.Application;
import android.content.Context;

/**
 * The app's Application. b is the application context for code that has no context of its own.
 */
public class TTTalkApplication extends Application {
	public static Context b;

	@Override
	public void onCreate() {
		super.onCreate();
		b = this;
	}
}
