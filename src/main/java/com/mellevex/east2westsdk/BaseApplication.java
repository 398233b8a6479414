/*
 * Default application hooks that only log, apart from attachBaseContext(Context), which installs
 * MultiDex. Subclasses such as ApplicationXiaomi override the hooks and call up to these.
 */
package com.mellevex.east2westsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.support.multidex.MultiDex;

public class BaseApplication {
	public void Initialise(Application application)
	{	
		Logger.LOGD("[baseapp]Initialise");
	}
	public void setData(Class<? extends Activity> activity){
		Logger.LOGD("[baseapp]setData");
	}
	public void attachBaseContext(Application base){
		Logger.LOGD("[baseapp]attachBaseContext");
	}
	public void attachBaseContext(Context base){
		// MultiDex must be installed in attachBaseContext, before classes held in secondary dex
		// files are loaded.
		MultiDex.install(base);
		Logger.LOGD("[baseapp]attachBaseContext");
	}
	public void onLowMemory(){
		Logger.LOGD("[baseapp]onLowMemory");
	}
	public void onTrimMemory(int level){
		Logger.LOGD("[baseapp]onTrimMemory");
	}
	public void onConfigurationChanged(Configuration newConfig){
		Logger.LOGD("[baseapp]onConfigurationChanged");
	}
	
}
