/*
 * Exercises purchases, anti-addiction pay limits, real-name checks and order supplementing through
 * the Wrapper. The backend answers login checks and order states, and the test's MiCommplatform
 * records each payment it is asked for. Pending orders live in the shared-preference map under
 * UNCHECKPAYREQUESTID, from order id to product id, and a settled order leaves it.
 */
package com.mellevex.east2westsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.antiaddiction.sdk.AntiAddictionKit;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

public class PurchaseTest extends SdkTestCase {
	static final String GOLD60 = "com.mellevex.demo.gold60";     // has a Xiaomi product code, 6 yuan
	static final String GOLD300 = "com.mellevex.demo.gold300";   // no Xiaomi code, 30 yuan
	static final String GIFT128 = "com.mellevex.demo.gift128";   // no Xiaomi code, 128 yuan

	/**
	 * This is the platform's own list, so sizes read later include every payment asked for since
	 * setup.
	 */
	private List<MiBuyInfo> payments() {
		return MiCommplatform.getInstance().payments;
	}

	private static Map<String, String> pendingOrders() {
		return SharedPreferencesUtil.getHashMapData(BaseWrapper.UNCHECKPAYREQUESTID, String.class);
	}

	@Test
	public void adultPurchaseThatIsPaid() throws Exception {
		startAgreedGame();
		// Adult code 406 with age 30 gives an adult user type, so the pay limit never applies.
		login("1001", 406, 30);
		MiCommplatform.getInstance().setNextPayCode(0);

		Wrapper.getInstance().purchase(GOLD60);
		// a purchase asked while another runs is run next
		Wrapper.getInstance().purchase(GOLD300);
		String success = waitForLog("onPurchaseSuccessCallBack " + GOLD60);
		assertEquals(AntiAddictionKit.USER_TYPE_ADULT, AntiAddictionKit.getUserType());
		assertEquals(GOLD60, payments().get(0).getProductCode());
		assertTrue(success.endsWith(payments().get(0).getCpOrderId()));
		// The queued GOLD300 still reaches Xiaomi, which makes two payments, yet it fails;
		// afterwards the action state is back to empty and no order is left pending.
		waitForLog("onPurchaseFailedCallBack " + GOLD300);
		assertEquals(2, payments().size());
		assertEquals(BaseWrapper.ActionState.empty, Wrapper.getInstance().getCurrentstate());
		assertTrue(pendingOrders().isEmpty());
	}

	@Test
	public void unpaidAndUnknownPurchasesFail() throws Exception {
		startAgreedGame();
		login("1001", 406, 30);

		Wrapper.getInstance().purchase(GOLD300);
		waitForLog("onPurchaseFailedCallBack " + GOLD300);
		// GOLD300 has no Xiaomi product code, so the payment goes by amount, 30, and its product
		// code stays null.
		assertNull(payments().get(0).getProductCode());
		assertEquals(30, payments().get(0).getAmount());
		assertTrue(pendingOrders().isEmpty());

		// An unknown product id fails at once with null for the order id and never reaches Xiaomi,
		// so payments stays at 1.
		Wrapper.getInstance().purchase("com.mellevex.demo.none");
		assertTrue(gameLogs().contains("onPurchaseFailedCallBack com.mellevex.demo.none null"));
		assertEquals(1, payments().size());
	}

	@Test
	public void minorIsHeldToThePaymentLimit() throws Exception {
		startAgreedGame();
		// Code 407 with age 15 gives a junior. The kit limits juniors to 5000 fen, so 128 yuan
		// (12800 fen) is refused before any payment and 30 yuan (3000 fen) passes.
		login("1002", 407, 15);
		// Clearing the list keeps only tunnels opened from here on, so the check below finds the
		// login check made for this purchase.
		backend.tunnels.clear();

		Wrapper.getInstance().purchase(GIFT128);
		waitForLog("onPurchaseFailedCallBack " + GIFT128);
		assertEquals(AntiAddictionKit.USER_TYPE_JUNIOR, AntiAddictionKit.getUserType());
		// the session and uid went to the login check over TLS
		assertTrue(backend.tunnels.contains("sdk-backend.example:443"));
		assertTrue(payments().isEmpty());

		MiCommplatform.getInstance().setNextPayCode(0);
		Wrapper.getInstance().purchase(GOLD300);
		waitForLog("onPurchaseSuccessCallBack " + GOLD300);
		assertEquals(1, payments().size());
	}

	@Test
	public void realNameCheckOfAnUnverifiedPlayer() throws Exception {
		startAgreedGame();
		// Adult code 0 is none of 406, 407 or 408, so the player counts as not verified.
		login("1003", 0, 0);

		// the first time an unverified player counts as userType 0, whom the kit refuses to let pay
		Wrapper.getInstance().purchase(GOLD300);
		waitForLog("onPurchaseFailedCallBack " + GOLD300);
		assertEquals(AntiAddictionKit.USER_TYPE_UNKNOWN, AntiAddictionKit.getUserType());

		// later Xiaomi's real-name verification is asked; its refusal clears the queued purchase
		Wrapper.getInstance().purchase(GOLD60);
		waitForLog("onPurchaseFailedCallBack " + GOLD60 + " null");
		assertTrue(payments().isEmpty());

		// with the backend unreachable the player is treated as an adult and pays
		backend.stop();
		Wrapper.getInstance().purchase(GOLD300);
		idle();
		assertEquals(AntiAddictionKit.USER_TYPE_ADULT, AntiAddictionKit.getUserType());
		assertEquals(1, payments().size());
	}

	@Test
	public void supplementDeliversOrdersLeftPending() throws Exception {
		// The pending map is seeded as JSON, order id to product id, before the game starts.
		RuntimeEnvironment.getApplication().getSharedPreferences("pay_request_ids", Context.MODE_PRIVATE).edit()
				.putString(BaseWrapper.UNCHECKPAYREQUESTID, "{\"order-1\":\"" + GOLD60 + "\",\"order-2\":\"" + GOLD300 + "\"}").commit();
		// Only order-1 is marked paid; order-2 has no entry, so the backend answers code 2 pending
		// and the order stays in the map.
		backend.setOrder("order-1", true);
		startAgreedGame();

		Wrapper.getInstance().supplementPurchase();
		waitForLog("onSupplementPurchaseSuccessCallBack " + GOLD60 + " order-1");
		waitForLog("onSupplementPurchaseFailedCallBack " + GOLD300 + " order-2 2 pending");
		assertEquals(1, pendingOrders().size());
		assertTrue(pendingOrders().containsKey("order-2"));
	}

	@Test
	public void resumeCheckDeliversAnUnansweredPayment() throws Exception {
		startAgreedGame();
		login("1001", 406, 30);
		// The payment gets no answer, so its CP order id is left in the pending map.
		MiCommplatform.getInstance().setNextPayNoAnswer();
		Wrapper.getInstance().purchase(GOLD60);
		idle();
		String cpOrderId = payments().get(0).getCpOrderId();
		assertTrue(pendingOrders().containsKey(cpOrderId));

		backend.setOrder(cpOrderId, true);
		// The pause and resume trigger the check of pending orders; the backend now marks the
		// order paid, so the normal success callback fires and the map empties.
		controller.pause().resume();
		waitForLog("onPurchaseSuccessCallBack " + GOLD60 + " " + cpOrderId);
		assertTrue(pendingOrders().isEmpty());
	}
}
