// Stand-in for the Xiaomi game SDK (sign-in, billing, exit), which no registry serves. Only the members that the East2West SDK calls.
package com.xiaomi.gamecenter.sdk;

import java.util.List;

public interface OnInitProcessListener {
	void finishInitProcess(List<String> loginMethod, int gameConfig);

	void onMiSplashEnd();
}
