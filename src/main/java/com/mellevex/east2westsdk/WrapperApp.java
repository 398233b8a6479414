/*
 * Creates one ApplicationXiaomi on first call and returns it as BaseApplication.
 */
package com.mellevex.east2westsdk;

public class WrapperApp {
	private static BaseApplication mInstance = null;

	public static BaseApplication getInstance() {
		if (mInstance == null) {
			mInstance = new ApplicationXiaomi();
		}
		return mInstance;
	}
}
