package com.mellevex.east2westsdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.mellevex.backend.SdkBackend;
import com.mellevex.example.GameActivity;
import com.mellevex.statistics.WrapperStatistics;
import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.tendcloud.tenddata.TalkingDataGA;
import com.umeng.analytics.game.UMGameAgent;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The game's own host (example/GameActivity) under Robolectric, with the backend stand-in behind the JVM's HTTP proxy. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {
	static final String[] MANIFEST_PERMISSIONS = { Manifest.permission.INTERNET, Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION };

	protected SdkBackend backend;
	protected ActivityController<GameActivity> controller;
	protected GameActivity activity;

	@Before
	public void startBackend() throws Exception {
		// These singletons live in static fields across tests. Clearing them gives each test a
		// fresh Wrapper, Xiaomi platform and statistics; the analytics maps are cleared for the
		// same reason.
		setStatic(Wrapper.class, "mInstance", null);
		setStatic(MiCommplatform.class, "sInstance", null);
		setStatic(WrapperStatistics.class, "mInstance", null);
		TalkingDataGA.events.clear();
		TDGAVirtualCurrency.charges.clear();
		UMGameAgent.events.clear();
		// The backend reads SKU and ExchangeToken from the same parameter asset as the SDK, so its
		// sku check and sign check match what the SDK sends.
		backend = new SdkBackend(Utils.getAssers(RuntimeEnvironment.getApplication(), "parameter"));
		// Plain HTTP uses the backend itself as the proxy. HTTPS goes to its tunnel port, which
		// records every CONNECT target in backend.tunnels.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(backend.getPort()));
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(backend.getTunnelPort()));
	}

	@After
	public void stopBackend() {
		// These properties are JVM-wide. Clearing them keeps later connections off the stopped
		// backend's ports.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		System.clearProperty("https.proxyHost");
		System.clearProperty("https.proxyPort");
		backend.stop();
	}

	/**
	 * Reads a private static field by name, so a renamed field fails here with
	 * NoSuchFieldException.
	 */
	static void setStatic(Class<?> cls, String name, Object value) throws Exception {
		Field field = cls.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/** a game whose player already agreed to the privacy policy and granted the permissions: the chain runs straight to InitSDK */
	protected GameActivity startAgreedGame() {
		Application app = RuntimeEnvironment.getApplication();
		// The stored answers share the pay_request_ids preferences with the pending orders.
		app.getSharedPreferences("pay_request_ids", Context.MODE_PRIVATE).edit()
				.putString(Const.PRICACYPLLICY, "agree").putString(Const.PERMISSIONAGREE, "agree").commit();
		shadowOf(app).grantPermissions(MANIFEST_PERMISSIONS);
		return startGame();
	}

	protected GameActivity startGame() {
		controller = Robolectric.buildActivity(GameActivity.class).setup();
		activity = controller.get();
		idle();
		return activity;
	}

	/** a logged-in player whose backend account has the given adult code and age */
	protected void login(String uid, int adult, int age) throws Exception {
		// "session-" plus the uid ties the Xiaomi account to the backend account. uid must parse
		// as a long.
		MiCommplatform.getInstance().setAccount(new MiAccountInfo(Long.parseLong(uid), "Player" + uid, "session-" + uid));
		backend.addAccount("session-" + uid, uid, adult, age);
		Wrapper.getInstance().Login();
		waitForLog("onLoginSuccessCallBack " + uid);
	}

	protected static void idle() {
		// Runs only the tasks already posted to the main looper. Answers from worker threads need
		// waitFor.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** runs the main looper until the condition holds, while worker threads answer */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// Polls for up to 15 s, idling the looper every 10 ms, and fails with "timed out".
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			idle();
			if (condition.call())
				return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}

	/** waits for the game's log line that starts with prefix, and returns it */
	protected static String waitForLog(final String prefix) throws Exception {
		return waitForLog(GameActivity.TAG, prefix);
	}

	/** waits for the log line under tag that starts with prefix, and returns it */
	protected static String waitForLog(final String tag, final String prefix) throws Exception {
		final String[] found = new String[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
					// If several lines match, the last one is returned.
					if (item.msg.startsWith(prefix))
						found[0] = item.msg;
				}
				return found[0] != null;
			}
		});
		return found[0];
	}

	/** what the game's callbacks logged, in order */
	protected static List<String> gameLogs() {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(GameActivity.TAG)) {
			messages.add(item.msg);
		}
		return messages;
	}
}
