/*
 * Loads the app credentials from the bundled text named "parameter", read as JSON, and keeps them
 * in the public fields of one lazily created shared instance. Both getInstance overloads share
 * that instance, so whichever runs first picks the constructor, and later calls return the same
 * object whatever argument they pass. Each constructor reads the text through Utils.getAssers,
 * logs an error when it is null, and otherwise passes it to setExternalParam.
 */
package com.mellevex.east2westsdk;

import android.app.Activity;
import android.app.Application;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ConfigParamEx {
    /**
     * Shared by both getInstance overloads and never reset, so the credentials are parsed at most
     * once per process.
     */
    private static ConfigParamEx sInstance;

    public String AppId;
    public String AppKey;
    public String AppSecret;


    public static ConfigParamEx getInstance(Activity activity) {
        if (sInstance == null) {
            sInstance = new ConfigParamEx(activity);
        }
        return sInstance;
    }

    public static ConfigParamEx getInstance(Application app) {
        if (sInstance == null) {
            sInstance = new ConfigParamEx(app);
        }
        return sInstance;
    }

    protected ConfigParamEx(Activity activity) {
        String parameterStr = Utils.getAssers(activity, "parameter");
        if (parameterStr == null) {
            Logger.LOGE("Please check the file [parameter]", true);
        } else {
            setExternalParam(parameterStr);
        }
    }

    protected ConfigParamEx(Application app) {
        String parameterStr = Utils.getAssers(app, "parameter");
        Logger.LOGE("ConfigParamEx \n" + parameterStr);
        if (parameterStr == null) {
            Logger.LOGE("Please check the file [parameter]", true);
        } else {
            setExternalParam(parameterStr);
        }
    }


    /**
     * Expects a top-level object with a "Xiaomi" object holding the three string keys. getString
     * throws on a missing key, so fields assigned before the failing key keep their values and the
     * rest stay null.
     */
    protected void setExternalParam(String parameterStr) {
        JSONTokener jsonParser = new JSONTokener(parameterStr);
        JSONObject json;
        try {
            json = (JSONObject) jsonParser.nextValue();
            JSONObject objProject = json.getJSONObject("Xiaomi");
            AppId = objProject.getString("AppId");
            AppKey = objProject.getString("AppKey");
            AppSecret = objProject.getString("AppSecret");

        } catch (JSONException ex) {
            Logger.LOGE("app param error[" + ex.toString() + "]\n" + parameterStr, true);
            ex.printStackTrace();
        }
    }
}
