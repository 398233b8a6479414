// Stand-in for the anti-addiction kit, which no registry serves. Only the members that the East2West SDK calls.
// It keeps the user type of login() and answers checkPayLimit() through the init callback by the payment limits for minors.
package com.antiaddiction.sdk;

import android.app.Activity;
import android.util.Log;

public class AntiAddictionKit {
	public static final int CALLBACK_CODE_PAY_NO_LIMIT = 1020;
	public static final int CALLBACK_CODE_PAY_LIMIT = 1025;
	public static final int USER_TYPE_UNKNOWN = 0;
	public static final int USER_TYPE_JUNIOR = 2;
	public static final int USER_TYPE_SENIOR = 3;
	public static final int USER_TYPE_ADULT = 4;
	private static final String TAG = "AntiAddictionKit";

	private static final CommonConfig sCommonConfig = new CommonConfig();
	private static final FunctionConfig sFunctionConfig = new FunctionConfig();
	private static AntiAddictionCallback sCallback;
	private static String sUserId;
	private static int sUserType = USER_TYPE_UNKNOWN;

	public interface AntiAddictionCallback {
		void onAntiAddictionResult(int resultCode, String msg);
	}

	/** dialog colours: the stand-in shows no dialog, so it only takes them */
	public static class CommonConfig {
		public CommonConfig dialogBackground(String color) {
			return this;
		}

		public CommonConfig dialogTitleTextColor(String color) {
			return this;
		}

		public CommonConfig dialogContentTextColor(String color) {
			return this;
		}

		public CommonConfig dialogButtonBackground(String color) {
			return this;
		}

		public CommonConfig dialogButtonTextColor(String color) {
			return this;
		}
	}

	/** of the functions, the stand-in keeps only the payment limit */
	public static class FunctionConfig {
		private boolean useSdkPaymentLimit = true;

		public FunctionConfig useSdkRealName(boolean use) {
			return this;
		}

		public FunctionConfig useSdkOnlineTimeLimit(boolean use) {
			return this;
		}

		public FunctionConfig useSdkPaymentLimit(boolean use) {
			useSdkPaymentLimit = use;
			return this;
		}

		public FunctionConfig showSwitchAccountButton(boolean show) {
			return this;
		}
	}

	public static CommonConfig getCommonConfig() {
		return sCommonConfig;
	}

	public static FunctionConfig getFunctionConfig() {
		return sFunctionConfig;
	}

	public static void init(Activity activity, AntiAddictionCallback callback) {
		sCallback = callback;
		Log.i(TAG, "init");
	}

	public static void login(String userId, int userType) {
		sUserId = userId;
		sUserType = userType;
		Log.i(TAG, "login " + userId + " type " + userType);
	}

	public static void logout() {
		sUserId = null;
		sUserType = USER_TYPE_UNKNOWN;
	}

	public static int getUserType() {
		return sUserType;
	}

	/** amount in fen, for one payment */
	public static void checkPayLimit(long amount) {
		boolean limited;
		if (!sFunctionConfig.useSdkPaymentLimit || sUserType == USER_TYPE_ADULT) {
			limited = false;
		} else if (sUserType == USER_TYPE_JUNIOR) {
			limited = amount > 5000;
		} else if (sUserType == USER_TYPE_SENIOR) {
			limited = amount > 10000;
		} else {
			limited = true;
		}
		Log.i(TAG, "checkPayLimit " + amount + " for " + sUserId + " type " + sUserType + (limited ? ": limited" : ": allowed"));
		sCallback.onAntiAddictionResult(limited ? CALLBACK_CODE_PAY_LIMIT : CALLBACK_CODE_PAY_NO_LIMIT, limited ? "pay limit" : "");
	}

	public static void onResume() {
		Log.i(TAG, "onResume");
	}

	public static void onStop() {
		Log.i(TAG, "onStop");
	}
}
