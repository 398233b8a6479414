// Stand-in for TalkingData game analytics, which no registry serves. It keeps in memory and logs what it is given, and sends nothing.
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class TalkingDataGA {
	static final String TAG = "TalkingData";
	public static String appId;
	public static String channel;
	/** event id to the values of its last call */
	public static final Map<String, Map<String, Object>> events = new LinkedHashMap<String, Map<String, Object>>();

	public static void init(Context context, String appId, String channel) {
		TalkingDataGA.appId = appId;
		TalkingDataGA.channel = channel;
		Log.i(TAG, "init " + appId + " " + channel);
	}

	public static void onEvent(String eventId, Map<String, Object> values) {
		events.put(eventId, values);
		Log.i(TAG, "onEvent " + eventId + " " + values);
	}
}
