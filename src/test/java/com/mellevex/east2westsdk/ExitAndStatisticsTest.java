/*
 * Drives the exit, statistics and message calls of the Wrapper on a started game whose player has
 * already agreed to the policy. It checks the effects on the activity and the process, on the
 * analytics classes' recorded maps, and on Robolectric's toast and dialog shadows. Each test calls
 * startAgreedGame first, so the wrapper is initialised before any call.
 */
package com.mellevex.east2westsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Process;

import com.mellevex.statistics.WrapperStatistics;
import com.tendcloud.tenddata.TDGAMission;
import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.tendcloud.tenddata.TalkingDataGA;
import com.umeng.analytics.game.UMGameAgent;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Map;

public class ExitAndStatisticsTest extends SdkTestCase {
	@Test
	public void exitGameAsksXiaomi() throws Exception {
		startAgreedGame();

		// a cancel code keeps the game running
		MiCommplatform.getInstance().setNextExitCode(10002);
		Wrapper.getInstance().exitGame();
		idle();
		assertFalse(activity.isFinishing());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));

		// at most once per 800 ms; then the default answer finishes the game and kills the process
		Thread.sleep(1500);
		Wrapper.getInstance().exitGame();
		idle();
		assertTrue(activity.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void exitGameWithListFinishesEachActivity() throws Exception {
		startAgreedGame();
		Activity second = Robolectric.buildActivity(Activity.class).setup().get();
		ArrayList<Activity> activities = new ArrayList<Activity>();
		activities.add(activity);
		activities.add(second);

		// The list overload first shows a confirm dialog, and the asserts depend on its positive
		// button being pressed.
		Wrapper.getInstance().exitGame(activities);
		idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(activity.isFinishing());
		assertTrue(second.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void gameStatisticsReachTalkingDataAndUmeng() throws Exception {
		startAgreedGame();
		login("1001", 406, 30);

		// Keys and values pair up by position, so level maps to 3 and coins to 120 in
		// TalkingData's recorded event.
		WrapperStatistics.getInstance().Event("e1", "{\"keys\":[\"level\",\"coins\"],\"values\":[\"3\",\"120\"]}");
		WrapperStatistics.getInstance().StartMission("m1");
		MiCommplatform.getInstance().setNextPayCode(0);
		// Pay code 0 makes the payment succeed, and waiting for the success line means the asserts
		// run after the charge and exchange records exist.
		Wrapper.getInstance().purchase(PurchaseTest.GOLD60, "6.5", "60金币");
		waitForLog("onPurchaseSuccessCallBack");

		assertEquals("3", TalkingDataGA.events.get("e1").get("level"));
		assertEquals("120", TalkingDataGA.events.get("e1").get("coins"));
		assertEquals("begun", TDGAMission.missions.get("m1"));
		String cpOrderId = MiCommplatform.getInstance().payments.get(0).getCpOrderId();
		// The charge is keyed by the CP order id that Xiaomi received and reads product, price
		// 6.5, currency CNY, channel xiaomi and result.
		assertEquals(PurchaseTest.GOLD60 + " 6.5 CNY xiaomi success", TDGAVirtualCurrency.charges.get(cpOrderId));
		// Umeng: a paid order is reported with its order id and the whole amount
		Map<String, Object> exchange = UMGameAgent.events.get("exchange");
		assertEquals(cpOrderId, exchange.get("order"));
		assertEquals(6.5, (Double) exchange.get("money"), 0);
		// A line under east2west that starts with [Event]err- means a statistics call failed; the
		// assert fails on the first such line and uses its text as the message.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("east2west")) {
			assertFalse(item.msg, item.msg.startsWith("[Event]err-"));
		}
	}

	@Test
	public void messageShowsAToast() throws Exception {
		startAgreedGame();

		Wrapper.getInstance().Message("领取成功");
		// idle() runs the main looper so the toast is shown before the check.
		idle();
		assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
	}
}
