// Stand-in for the Xiaomi game SDK (sign-in, billing, exit), which no registry serves. Only the members that the East2West SDK calls.
package com.xiaomi.gamecenter.sdk;

public interface OnPayProcessListener {
	void finishPayProcess(int code);
}
