// Stand-in for Umeng's game analytics (UMGameAgent), which no registry serves. Only the members that statistics/Umeng calls;
// each hands on to the real MobclickAgent of com.umeng.umsdk:common, and the last values of each event are kept in memory.
package com.umeng.analytics.game;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class UMGameAgent {
	private static Context sContext;
	/** the values of the last event of each id */
	public static final Map<String, Map<String, Object>> events = new HashMap<String, Map<String, Object>>();

	public static void init(Context context) {
		sContext = context.getApplicationContext();
	}

	public static void onResume(Context context) {
		MobclickAgent.onResume(context);
	}

	public static void onPause(Context context) {
		MobclickAgent.onPause(context);
	}

	public static void startLevel(String level) {
		event("level_start", "level", level);
	}

	public static void finishLevel(String level) {
		event("level_finish", "level", level);
	}

	public static void failLevel(String level) {
		event("level_fail", "level", level);
	}

	public static void buy(String item, int amount, double price) {
		event("buy", "item", item, "amount", amount, "price", price);
	}

	public static void pay(double money, String item, int amount, double price, int source) {
		event("pay", "money", money, "item", item, "amount", amount, "price", price, "source", source);
	}

	public static void exchange(double money, String currency, double coin, int source, String orderId) {
		event("exchange", "money", money, "currency", currency, "coin", coin, "source", source, "order", orderId);
	}

	private static void event(String eventId, Object... keysAndValues) {
		Map<String, Object> values = new HashMap<String, Object>();
		for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
			values.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		events.put(eventId, values);
		MobclickAgent.onEventObject(sContext, eventId, values);
	}
}
