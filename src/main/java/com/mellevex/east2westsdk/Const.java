/*
 * Groups constants and process-wide settings: privacy policy addresses, preference key strings,
 * enums, plain data holders with public fields, item state codes, message codes, permission lists,
 * and dialog colours and flags. Several members are static but not final (netWorkParam, mIsDebug,
 * IntervalCount, the permission arrays and every Anti* field). Any code can change them, and the
 * change is seen everywhere in the process.
 */
package com.mellevex.east2westsdk;

import android.Manifest;

import java.util.List;

public class Const {

	public static final String PRICACY_URL = "http://vendor.example/statement/PrivacyPolicy.html";
	public static final  String PRICACY_LOCAL_URL="file:///android_asset/html/PrivacyPolicy.html";

	public static final String PERMISSIONAGREE = "Permission_agree";
	public static final String PRICACYPLLICY ="PricacyPllicy_key";

	static public enum PermissionRequestState {
		FirstEnter, Enter, Reject
	}

	static public enum LoginType {
		LOGIN_TENCENT_QQ, LOGIN_TENCENT_WECHAT, LOGIN_HUAWEI_REQUIRED, LOGIN_HUAWEI_OPTIONAL
	}

	static public class ExchangeParam {
		public String appid;
		public String accesstoken;
		public String exchangeUrl;
		public Callback.CallbackListener callback;
	}

	static public class GameUser {
		public String headImg;
		public String uname;
		public String uid;
	}

	static public class GameItem {
		public String index;
		public String name;
		public String cpOrderID;
		public String orderID;
		/**
		 * Price defaults to 0 and state to GAME_ITEM_STATE_NORMAL (0).
		 */
		public float price = 0;
		public int state = 0;
	}

	static public class PackageGameItem {
		public String index;
		public float price = 0;
		public List<GameItem> itemList;
		public int state = 0;
	}

	/**
	 * Values for the state fields of GameItem and PackageGameItem.
	 */
	static public final int GAME_ITEM_STATE_NORMAL = 0;
	static public final int GAME_ITEM_STATE_DISCOUNT = 1;
	static public final int GAME_ITEM_STATE_SOLDOUT = 2;


	static public class NetWorkParam {
		public String curVersion;
		public String miniVersion;
		public String pkgUrl;
		public String adv;
		public String announcementUrl;

	}

	/**
	 * One shared instance created when the class loads, so its fields start null until something
	 * assigns them.
	 */
	static public NetWorkParam netWorkParam = new NetWorkParam();

	static public boolean mIsDebug = false;

	/**
	 * 50000 milliseconds is 50 seconds.
	 */
	static public final int IntervalMs = 50000;
	static public int IntervalCount = 0;

	/**
	 * Distinct int codes 1, 2 and 3, so they can be told apart in one switch.
	 */
	public static final int H_GET_PARAM_URL = 1;
	public static final int H_SHOW_SPLASH = 2;

	public static final int H_EXCHANGE = 3;

	static public final int CODE_PERMISSION = 100;


	static public enum ScreentOrient {
		VERTICAL, HORIZONTA
	}

	/**
	 * Public, non-final arrays, so both the references and their elements can be replaced at run
	 * time.
	 */
	static public String NecessaryPermission[] = { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE };
	static public String RecommendPermissions[] = { Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION };

	/**
	 * Colours are "#rrggbb" strings in the form that android.graphics.Color.parseColor accepts.
	 */
	static public String AntiDialogBackgroud = "#ffffff";
	static public String AntiDialogTitleTextColor = "#5c5c5c";
	static public String AntiDialogContentTextColor = "#5c5c5c";
	static public String AntiDialogButtonBackgroud = "#25ace4";
	static public String AntiDialogButtonTextColor = "#ffffff";
	static public boolean AntiIsRealName = false;
	static public boolean AntiIsOnlineTime = true;
	static public boolean AntiIsPaymentLimit = true;
	static public boolean AntiIsAccountButton = false;
}
