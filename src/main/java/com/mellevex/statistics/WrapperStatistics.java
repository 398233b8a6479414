/*
 * Holds one lazily created StatisticManager for the process; getInstance used before Instance
 * returns a manager with no backends, and each Instance call re-runs Init.
 */
package com.mellevex.statistics;

import android.content.Context;

import com.mellevex.east2westsdk.Logger;

public class WrapperStatistics {
	private static BaseStatistics mInstance;
	public static void Instance(Context activity)
	{
		if(mInstance == null){
			mInstance = new StatisticManager();
		}
		mInstance.Init(activity);
		Logger.LOGD("Instance WrapperStatistics",true);
	}
	
	public static BaseStatistics getInstance()
	{
		if(mInstance == null)
		{
			mInstance = new StatisticManager();
			Logger.LOGD("Instance WrapperStatistics-1",true);
		}
		
		return mInstance;
	}

}
