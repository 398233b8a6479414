/*
 * Stores typed values and string-keyed maps in one private SharedPreferences file, chosen by
 * getInstance and kept in the static mPreferences that every other method reads. getInstance must
 * therefore run first, and a later call with another name redirects all following reads and
 * writes. Single values are handled by their runtime type, and maps are stored as one JSON string
 * through Gson.
 */
package com.mellevex.east2westsdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

public class SharedPreferencesUtil
{
	private static SharedPreferences mPreferences = null;

	/** 打开名为 name 的存储文件，之后的静态读写都作用于它 */
	public static SharedPreferences getInstance(Context context, String name)
	{
		mPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		return mPreferences;
	}

	/** 按默认值的类型读取 */
	public static Object getData(String key, Object defaultValue)
	{
		if(defaultValue instanceof Integer)
			return mPreferences.getInt(key, (Integer) defaultValue);
		if(defaultValue instanceof Boolean)
			return mPreferences.getBoolean(key, (Boolean) defaultValue);
		if(defaultValue instanceof Float)
			return mPreferences.getFloat(key, (Float) defaultValue);
		if(defaultValue instanceof Long)
			return mPreferences.getLong(key, (Long) defaultValue);
		// A default that is not Integer, Boolean, Float or Long is cast to String, so a Double
		// default throws ClassCastException.
		return mPreferences.getString(key, (String) defaultValue);
	}

	/** 按值的类型保存 */
	public static void putData(String key, Object value)
	{
		SharedPreferences.Editor editor = mPreferences.edit();
		// Other types are saved as text through String.valueOf, so the Double 1.5 becomes "1.5"
		// and null becomes "null".
		if(value instanceof Integer)
			editor.putInt(key, (Integer) value);
		else if(value instanceof Boolean)
			editor.putBoolean(key, (Boolean) value);
		else if(value instanceof Float)
			editor.putFloat(key, (Float) value);
		else if(value instanceof Long)
			editor.putLong(key, (Long) value);
		else
			editor.putString(key, String.valueOf(value));
		editor.apply();
	}

	/** Map 以 JSON 保存 */
	public static void putHashMapData(String key, Map<String, ?> map)
	{
		mPreferences.edit().putString(key, new Gson().toJson(map)).apply();
	}

	public static <V> HashMap<String, V> getHashMapData(String key, Class<V> clsV)
	{
		HashMap<String, V> map = new HashMap<String, V>();
		String json = mPreferences.getString(key, "");
		// A missing key reads as the empty string, which returns an empty map without parsing.
		if(json.isEmpty())
			return map;
		Gson gson = new Gson();
		JsonObject obj = JsonParser.parseString(json).getAsJsonObject();
		for(Map.Entry<String, JsonElement> entry : obj.entrySet())
		{
			// Each JSON value is converted to clsV on its own, so {"a":1} read with Integer.class
			// maps a to 1.
			map.put(entry.getKey(), gson.fromJson(entry.getValue(), clsV));
		}
		return map;
	}
}
