// Stand-in for the Xiaomi game SDK (sign-in, billing, exit), which no registry serves. Only the members that the East2West SDK calls.
// Like the real SDK it answers later on the main looper. Billing answers unpaid unless a test's own call sets the next result.
// A login succeeds with the stand-in's own account (the same on every login of the run) unless a test sets another or a failure.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.ArrayList;
import java.util.List;

public class MiCommplatform {
	public static final int PAY_CANCELED = -18004;
	public static final int EXIT_CONFIRMED = 10001;
	private static final String TAG = "MiCommplatform";
	private static MiCommplatform sInstance;

	private MiAppInfo appInfo;
	private boolean userAgreed = false;
	private MiAccountInfo account = new MiAccountInfo(20000001L, "MiPlayer", "mi-session-20000001");
	private Integer nextLoginCode;
	private boolean realNameVerified = false;
	private Integer nextPayCode;
	private boolean payNoAnswer = false;
	private Integer nextExitCode;
	/** every order that was handed to miUniPay */
	public final List<MiBuyInfo> payments = new ArrayList<MiBuyInfo>();
	public int loginCount = 0;

	public static void Init(Application application, MiAppInfo info, OnInitProcessListener listener) {
		getInstance().appInfo = info;
		listener.finishInitProcess(new ArrayList<String>(), 0);
		listener.onMiSplashEnd();
	}

	public static synchronized MiCommplatform getInstance() {
		if (sInstance == null) {
			sInstance = new MiCommplatform();
		}
		return sInstance;
	}

	public void onUserAgreed(Activity activity) {
		userAgreed = true;
	}

	public boolean isUserAgreed() {
		return userAgreed;
	}

	public void miLogin(Activity activity, final OnLoginProcessListener listener) {
		loginCount++;
		final int code = nextLoginCode == null ? 0 : nextLoginCode;
		nextLoginCode = null;
		final MiAccountInfo info = code == 0 ? account : null;
		post(new Runnable() {
			public void run() {
				listener.finishLoginProcess(code, info);
			}
		});
	}

	public void realNameVerify(Activity activity, final OnRealNameVerifyProcessListener listener) {
		final boolean verified = realNameVerified;
		post(new Runnable() {
			public void run() {
				listener.closeProgress();
				if (verified)
					listener.onSuccess();
				else
					listener.onFailure();
			}
		});
	}

	public void miUniPay(Activity activity, MiBuyInfo buyInfo, final OnPayProcessListener listener) {
		payments.add(buyInfo);
		final int code = nextPayCode == null ? PAY_CANCELED : nextPayCode;
		nextPayCode = null;
		if (payNoAnswer) {
			payNoAnswer = false;
			Log.i(TAG, "miUniPay gives no answer: " + buyInfo.getCpOrderId());
			return;
		}
		post(new Runnable() {
			public void run() {
				listener.finishPayProcess(code);
			}
		});
	}

	public void miAppExit(Activity activity, final OnExitListner listener) {
		final int code = nextExitCode == null ? EXIT_CONFIRMED : nextExitCode;
		nextExitCode = null;
		post(new Runnable() {
			public void run() {
				listener.onExit(code);
			}
		});
	}

	public void onMainActivityDestory() {
		Log.i(TAG, "onMainActivityDestory");
	}

	// ---- set by a test's own call ----

	/** the account that a successful login answers with */
	public void setAccount(MiAccountInfo account) {
		this.account = account;
	}

	public void setNextLoginCode(int code) {
		nextLoginCode = code;
	}

	public void setRealNameVerified(boolean verified) {
		realNameVerified = verified;
	}

	public void setNextPayCode(int code) {
		nextPayCode = code;
	}

	/** the next payment never answers, as when the game is killed while paying */
	public void setNextPayNoAnswer() {
		payNoAnswer = true;
	}

	public void setNextExitCode(int code) {
		nextExitCode = code;
	}

	private static void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
