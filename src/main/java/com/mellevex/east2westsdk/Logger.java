/*
 * Writes log lines under one tag at debug, info or error level. The one-argument methods print
 * only while Const.mIsDebug is true, and the two-argument forms take that flag from the caller, so
 * passing true always prints.
 */
package com.mellevex.east2westsdk;

import android.util.Log;

public class Logger
{
	private static final String TAG = "east2west";

	/** 调试日志：仅在 Const.mIsDebug 打开时输出 */
	public static void LOGD(String msg)
	{
		LOGD(msg, Const.mIsDebug);
	}

	public static void LOGD(String msg, boolean isShow)
	{
		if(isShow)
			Log.d(TAG, msg);
	}

	public static void LOGI(String msg)
	{
		LOGI(msg, Const.mIsDebug);
	}

	public static void LOGI(String msg, boolean isShow)
	{
		if(isShow)
			Log.i(TAG, msg);
	}

	public static void LOGE(String msg)
	{
		LOGE(msg, Const.mIsDebug);
	}

	public static void LOGE(String msg, boolean isShow)
	{
		if(isShow)
			Log.e(TAG, msg);
	}
}
