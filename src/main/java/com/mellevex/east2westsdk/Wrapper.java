/*
 * Creates one ActivityXiaomi on first call and returns it as BaseWrapper.
 */
package com.mellevex.east2westsdk;

public class Wrapper {
	private static BaseWrapper mInstance = null;

	public static BaseWrapper getInstance() {
		if (mInstance == null) {
			mInstance = new ActivityXiaomi();
		}
		return mInstance;
	}
}
