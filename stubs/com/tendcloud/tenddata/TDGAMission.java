// Stand-in for TalkingData game analytics, which no registry serves. It keeps in memory and logs what it is given, and sends nothing.
package com.tendcloud.tenddata;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class TDGAMission {
	/** mission id to its state: begun, completed, or failed: reason */
	public static final Map<String, String> missions = new LinkedHashMap<String, String>();

	public static void onBegin(String missionId) {
		put(missionId, "begun");
	}

	public static void onCompleted(String missionId) {
		put(missionId, "completed");
	}

	public static void onFailed(String missionId, String cause) {
		put(missionId, "failed: " + cause);
	}

	private static void put(String missionId, String state) {
		missions.put(missionId, state);
		Log.i(TalkingDataGA.TAG, "mission " + missionId + " " + state);
	}
}
