/*
 * Passes process-level Application events to WrapperApp.getInstance(), each after its super call.
 * Android calls attachBaseContext before onCreate, so WrapperApp receives the base context before
 * Initialise runs.
 */
package com.mellevex.example;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.mellevex.east2westsdk.WrapperApp;

/** The game's Application: it hands its events to the SDK. */
public class GameApplication extends Application {
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		WrapperApp.getInstance().attachBaseContext(base);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		WrapperApp.getInstance().Initialise(this);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		WrapperApp.getInstance().onLowMemory();
	}

	/**
	 * level is the trim level that Android supplies, passed on as is.
	 */
	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		WrapperApp.getInstance().onTrimMemory(level);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		WrapperApp.getInstance().onConfigurationChanged(newConfig);
	}
}
