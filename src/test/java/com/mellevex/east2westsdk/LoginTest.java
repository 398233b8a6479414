/*
 * Checks the Wrapper's login, licence check, logout and online report. Each test starts an agreed
 * game and then waits on the callback lines the game logs.
 */
package com.mellevex.east2westsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.Test;

public class LoginTest extends SdkTestCase {
	@Test
	public void loginAnswersWithTheXiaomiAccountThenFromTheLoggedInState() throws Exception {
		startAgreedGame();

		Wrapper.getInstance().Login();
		// The trailing space in the prefix keeps the match to this exact callback, and the uid is
		// the second space-separated word.
		String answer = waitForLog("onLoginSuccessCallBack ");
		String uid = answer.split(" ")[1];
		assertTrue(uid.matches("[0-9]+"));
		assertEquals(uid, Wrapper.getInstance().mUUid);
		assertEquals(BaseWrapper.LoginState.eLogined, Wrapper.getInstance().mLoginState);

		// A second Login while already logged in answers again from the stored state: the same
		// line is logged twice, but Xiaomi's login ran once.
		Wrapper.getInstance().Login();
		idle();
		assertEquals(2, count(answer));
		assertEquals(1, MiCommplatform.getInstance().loginCount);
	}

	@Test
	public void refusedLoginAnswersFailed() throws Exception {
		startAgreedGame();
		MiCommplatform.getInstance().setNextLoginCode(-102);

		Wrapper.getInstance().Login();
		waitForLog("onLoginFailedCallBack");
		assertEquals(BaseWrapper.LoginState.eNotLogin, Wrapper.getInstance().mLoginState);
	}

	@Test
	public void licenceCheckAnswersSuccessThenHandsOnToTheNextAction() throws Exception {
		startAgreedGame();

		Wrapper.getInstance().CheckLience();
		assertTrue(gameLogs().contains("onLicenseSuccess"));
		// ActionState empty shows the action chain moved on, so the later Login is not held back.
		assertEquals(BaseWrapper.ActionState.empty, Wrapper.getInstance().getCurrentstate());

		Wrapper.getInstance().Login();
		waitForLog("onLoginSuccessCallBack");
	}

	@Test
	public void logoutHandsOnToTheNextAction() throws Exception {
		startAgreedGame();

		Wrapper.getInstance().logout();
		assertEquals(BaseWrapper.ActionState.empty, Wrapper.getInstance().getCurrentstate());

		Wrapper.getInstance().Login();
		waitForLog("onLoginSuccessCallBack");
	}

	@Test
	public void onlineReportGoesOverTlsAndAFailedAnswerIsLogged() throws Exception {
		startAgreedGame();

		Wrapper.getInstance().authOnline();
		waitForLog("east2west", "1 + rep error");
		// The https proxy settings route the report through the backend's CONNECT tunnel, which
		// records the host:port target.
		assertTrue(backend.tunnels.contains("authorization.example:9090"));
	}

	/**
	 * Counts exact matches, not prefixes, among the game's log lines.
	 */
	private static int count(String message) {
		int n = 0;
		for (String log : gameLogs()) {
			if (log.equals(message))
				n++;
		}
		return n;
	}
}
