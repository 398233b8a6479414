/*
 * Loads the "parameter" asset as JSON, once, into public fields of a lazily created singleton,
 * reading from its "Project" object. Both getInstance overloads share sInstance, so whichever runs
 * first builds it and the other returns that same object. Keys up to SupplementPirvateKey are
 * required; TalkingdataAppkey, MustLogin and GovBizId are optional and keep their defaults when
 * absent.
 */
package com.mellevex.east2westsdk;

import android.app.Activity;
import android.app.Application;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ConfigParam {
	
	/**
	 * Shared by both getInstance overloads; never reset once set.
	 */
	private static ConfigParam sInstance = null;
	
	public String SKU;
	public String NAME;
	public String ScreenOrient;
	public String E2WExchangeUrl;	
	public String E2WExchangeAppid;
	public String E2WExchangeToken;
	public String E2WNetParamUrl;
	public String E2WSupplementUrl;
	public String E2WSupplementPirvateKey;
	public boolean IsMustLogin = false;
	public String TalkingdataAppkey = "";
	public String GovBizId;
	
	protected ConfigParam(Activity activity){
		String JSONText = Utils.getAssers(activity,"parameter");
		// A missing asset leaves every field at its default: null, false, or "" for
		// TalkingdataAppkey.
		if (JSONText == null)
		{
			Logger.LOGE("Please check the file [parameter]",true);
			return;
		}
		setExternalParam(JSONText);
	}
	
	protected ConfigParam(Application application)
	{
		String JSONText = Utils.getAssers(application,"parameter");
		if (JSONText == null)
		{
			Logger.LOGE("Please check the file [parameter]",true);
			return;
		}
		setExternalParam(JSONText);
	}
	
	public static ConfigParam getInstance(Activity activity) {
		if(sInstance == null)
			sInstance = new ConfigParam(activity);
		return sInstance;
	}
	
	public static ConfigParam getInstance(Application application) {
		if(sInstance == null)
			sInstance = new ConfigParam(application);
		return sInstance;
	}

	/**
	 * getString throws on a missing required key; the catch logs it, so fields set before that key
	 * keep their values and later ones stay at defaults.
	 */
	protected void setExternalParam(String JSONText)
	{
		JSONTokener jsonTokener = new JSONTokener(JSONText);
		try {
			JSONObject objProject = (JSONObject) jsonTokener.nextValue();
			JSONObject parameter = objProject.getJSONObject("Project");
			SKU = parameter.getString("SKU");
			NAME = parameter.getString("Name");
			ScreenOrient = parameter.getString("ScreenOrient");
			//网关设置
			E2WExchangeUrl = parameter.getString("ExchangeUrl");
			E2WExchangeAppid = parameter.getString("ExchangeAppid");
			E2WExchangeToken = parameter.getString("ExchangeToken");
			//Get net param
			E2WNetParamUrl = parameter.getString("NetParamUrl");
			//Get supplement
			E2WSupplementUrl = parameter.getString("SupplementUrl");
			E2WSupplementPirvateKey = parameter.getString("SupplementPirvateKey");
			if (parameter.has("TalkingdataAppkey"))
				TalkingdataAppkey = parameter.getString("TalkingdataAppkey");
			if(parameter.has("MustLogin"))
				IsMustLogin = parameter.getString("MustLogin").equals("TRUE");
			if (parameter.has("GovBizId"))
				GovBizId = parameter.getString("GovBizId");
		} catch (JSONException e) {
			Logger.LOGE("app param error["+ e.toString() + "]\n" + JSONText,true);
			e.printStackTrace();
		}
		
	}
}
