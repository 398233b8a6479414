/*
 * Initialises MiCommplatform once per process, using AppId and AppKey from ConfigParamEx. The
 * static isFirst flag makes later Initialise calls return after the base logging, and both init
 * callbacks only log.
 */
package com.mellevex.east2westsdk;

import android.app.Application;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnInitProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;

import java.util.List;

public class ApplicationXiaomi extends BaseApplication {
	/**
	 * Static, so the guard covers every instance in the process.
	 */
	static boolean isFirst = true;
@Override
public void Initialise(Application application) {
	super.Initialise(application);
	if(!isFirst){		
		Logger.LOGD("has init!!!",true);
		return;
	}
	else
		isFirst = false;
		
	MiAppInfo appInfo = new MiAppInfo();
	
	appInfo.setAppId(ConfigParamEx.getInstance(application).AppId);
	appInfo.setAppKey(ConfigParamEx.getInstance(application).AppKey);
		
	MiCommplatform.Init(application, appInfo, new OnInitProcessListener() {
		
		@Override
		public void finishInitProcess(List<String> loginMethod, int gameConfig) {
			Logger.LOGD("ApplicationXiaomi  finishInitProcess",true);
			
		}
		
		@Override
		public void onMiSplashEnd() {
			Logger.LOGD("ApplicationXiaomi  onMiSplashEnd",true);
		}
	});		
}
}
