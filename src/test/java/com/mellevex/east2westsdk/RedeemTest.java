/*
 * Redeems codes through the dialog and through RedeemCode, using codes and awards registered on
 * the backend. Each award arrives as its own success callback unless the awards are asked for as
 * one string.
 */
package com.mellevex.east2westsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class RedeemTest extends SdkTestCase {
	/**
	 * idle() runs the main looper so that the latest dialog shadow is the one redeem() just
	 * showed.
	 */
	private AlertDialog openRedeemDialog() {
		Wrapper.getInstance().redeem();
		idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void playerRedeemsACodeThroughTheDialog() throws Exception {
		startAgreedGame();
		backend.addCode("GIFT2026", "gold", "100", "gem", "5");

		AlertDialog dialog = openRedeemDialog();
		((EditText) shadowOf(dialog).getView()).setText("GIFT2026");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForLog("onExchangeSuccessCallBack gold 100");
		waitForLog("onExchangeSuccessCallBack gem 5");
	}

	@Test
	public void usedCodeJsonAnswerAndCancel() throws Exception {
		startAgreedGame();
		backend.addCode("GIFT2026", "gold", "100");
		backend.addCode("PACK2026", "gold", "100", "gem", "5");

		// the same code a second time fails with the backend's code and message
		Wrapper.getInstance().RedeemCode("GIFT2026");
		// The logs are checked with no wait, so these calls have answered by the time they return.
		Wrapper.getInstance().RedeemCode("GIFT2026");
		assertTrue(gameLogs().contains("onExchangeSuccessCallBack gold 100"));
		assertTrue(gameLogs().contains("onExchangeFailedCallBack 1003 兑换码已使用"));

		// several awards asked as one string
		Wrapper.getInstance().RedeemCode("PACK2026", true);
		// With true, the awards come in one callback as a JSON array of single-pair objects, in
		// the order given to addCode.
		assertEquals("onExchangeSuccessCallBack [{\"gold\":\"100\"},{\"gem\":\"5\"}]", gameLogs().get(gameLogs().size() - 1));

		// 取消
		openRedeemDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitForLog("onExchangeCancelCallBack");
	}
}
