// Stand-in for the Xiaomi game SDK (sign-in, billing, exit), which no registry serves. Only the members that the East2West SDK calls.
package com.xiaomi.gamecenter.sdk.entry;

public class MiAppInfo {
	private String appId;
	private String appKey;

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}
}
