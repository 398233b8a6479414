// Stand-in for TalkingData game analytics, which no registry serves. It keeps in memory and logs what it is given, and sends nothing.
package com.tendcloud.tenddata;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class TDGAVirtualCurrency {
	/** order id to what was asked for it, and "success" once paid */
	public static final Map<String, String> charges = new LinkedHashMap<String, String>();

	public static void onChargeRequest(String orderId, String iapId, double currencyAmount, String currencyType,
			double virtualCurrencyAmount, String paymentType) {
		charges.put(orderId, iapId + " " + currencyAmount + " " + currencyType + " " + paymentType);
		Log.i(TalkingDataGA.TAG, "onChargeRequest " + orderId + " " + charges.get(orderId));
	}

	public static void onChargeSuccess(String orderId) {
		charges.put(orderId, charges.get(orderId) + " success");
		Log.i(TalkingDataGA.TAG, "onChargeSuccess " + orderId);
	}
}
