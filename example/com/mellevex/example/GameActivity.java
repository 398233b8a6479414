/*
 * Sets up the game's first screen as a bridge between Android and the SDK. onCreate hands this
 * Activity to Wrapper.getInstance().Initialise. Each lifecycle, intent, activity-result,
 * configuration and permission event then goes to the same Wrapper instance with its arguments
 * unchanged, always after the matching super call. The Activity also implements
 * Callback.CallbackListener, and every callback body only writes one info line under TAG with the
 * callback's name and arguments. No state is kept between calls.
 */
package com.mellevex.example;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.mellevex.east2westsdk.Callback;
import com.mellevex.east2westsdk.Const;
import com.mellevex.east2westsdk.Wrapper;

import java.util.ArrayList;

/** The game's first Activity: it starts the SDK, forwards its lifecycle and logs every answer. */
public class GameActivity extends Activity implements Callback.CallbackListener {
	public static final String TAG = "GameActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This Activity fills both argument positions: it is the Activity, and because it
		// implements Callback.CallbackListener it is also an object of the listener type.
		Wrapper.getInstance().Initialise(this, this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Wrapper.getInstance().onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Wrapper.getInstance().onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		Wrapper.getInstance().onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Wrapper.getInstance().onDestroy();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Wrapper.getInstance().onRestart();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Wrapper.getInstance().onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Wrapper.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Wrapper.getInstance().onConfigurationChanged(newConfig);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// When Utils.requestPermissions asks the system, the answer arrives here and goes on to
		// Wrapper. Utils calls the same Wrapper method directly when the permission list is empty.
		Wrapper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * Formats an item as its index and cpOrderID joined by a space, so index 3 with cpOrderID "A7"
	 * gives "3 A7". A null item prints as the word null, so the purchase callbacks below never
	 * dereference it.
	 */
	private static String item(Const.GameItem item) {
		return item == null ? "null" : item.index + " " + item.cpOrderID;
	}

	@Override
	public void onPurchaseSuccessCallBack(Const.GameItem item) {
		Log.i(TAG, "onPurchaseSuccessCallBack " + item(item));
	}

	@Override
	public void onPurchaseCancelCallBack(Const.GameItem item) {
		Log.i(TAG, "onPurchaseCancelCallBack " + item(item));
	}

	@Override
	public void onPurchaseFailedCallBack(Const.GameItem item) {
		Log.i(TAG, "onPurchaseFailedCallBack " + item(item));
	}

	@Override
	public void onSupplementPurchaseSuccessCallBack(Const.GameItem item) {
		Log.i(TAG, "onSupplementPurchaseSuccessCallBack " + item(item));
	}

	@Override
	public void onSupplementPurchaseFailedCallBack(Const.GameItem item, String code, String message) {
		Log.i(TAG, "onSupplementPurchaseFailedCallBack " + item(item) + " " + code + " " + message);
	}

	@Override
	public void onLoginSuccessCallBack(String uid) {
		Log.i(TAG, "onLoginSuccessCallBack " + uid);
	}

	/**
	 * Overload of the uid-only login callback; it logs the uid and uname fields of the GameUser.
	 */
	@Override
	public void onLoginSuccessCallBack(Const.GameUser user) {
		Log.i(TAG, "onLoginSuccessCallBack " + user.uid + " " + user.uname);
	}

	@Override
	public void onLoginFailedCallBack() {
		Log.i(TAG, "onLoginFailedCallBack");
	}

	@Override
	public void onLoginCancelCallBack() {
		Log.i(TAG, "onLoginCancelCallBack");
	}

	@Override
	public void onLoginInvalidCallBack() {
		Log.i(TAG, "onLoginInvalidCallBack");
	}

	@Override
	public void onChannelAccountLogoutCallBack() {
		Log.i(TAG, "onChannelAccountLogoutCallBack");
	}

	@Override
	public void onChannelAccountSwitchedCallBack(String gameUserId) {
		Log.i(TAG, "onChannelAccountSwitchedCallBack " + gameUserId);
	}

	@Override
	public void onExchangeSuccessCallBack(String pExchangeCode) {
		Log.i(TAG, "onExchangeSuccessCallBack " + pExchangeCode);
	}

	@Override
	public void onExchangeSuccessCallBack(String pExchangeCode, String pAward) {
		Log.i(TAG, "onExchangeSuccessCallBack " + pExchangeCode + " " + pAward);
	}

	@Override
	public void onExchangeFailedCallBack(String pCode, String pMsg) {
		Log.i(TAG, "onExchangeFailedCallBack " + pCode + " " + pMsg);
	}

	@Override
	public void onExchangeCancelCallBack() {
		Log.i(TAG, "onExchangeCancelCallBack");
	}

	/**
	 * Logs only the list size, so a list of five items prints "onGameItemState 5"; the items
	 * themselves are never read.
	 */
	@Override
	public void onGameItemState(ArrayList<Const.GameItem> items) {
		Log.i(TAG, "onGameItemState " + items.size());
	}

	@Override
	public void onGameItemPackage(ArrayList<Const.PackageGameItem> items) {
		Log.i(TAG, "onGameItemPackage " + items.size());
	}

	@Override
	public void onLicenseSuccess() {
		Log.i(TAG, "onLicenseSuccess");
	}

	@Override
	public void onLicenseFailed() {
		Log.i(TAG, "onLicenseFailed");
	}

	@Override
	public void onIsShowAds(boolean pIsShowAds) {
		Log.i(TAG, "onIsShowAds " + pIsShowAds);
	}
}
