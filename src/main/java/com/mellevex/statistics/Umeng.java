/*
 * Sends analytics to the Umeng SDK: Init configures it and its game agent and stores the activity
 * in the inherited mActivity, which the lifecycle, login, GetItem, Event and paysucess hooks then
 * pass on. Mission hooks map to level start, finish and fail. tryPay is not overridden, so only a
 * successful charge is recorded, through paysucess and the private pay helper.
 */
package com.mellevex.statistics;

import android.app.Activity;
import android.content.Context;

import com.mellevex.east2westsdk.Const;
import com.mellevex.east2westsdk.Logger;
import com.mellevex.east2westsdk.Utils;
import com.google.gson.JsonArray;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;
import java.util.Map;

public class Umeng extends BaseStatistics {

	
	@Override
	public void Init(Context activity) {
		mActivity = (Activity)activity;
		UMConfigure.init(mActivity, UMConfigure.DEVICE_TYPE_PHONE,null);
		UMConfigure.setLogEnabled(Const.mIsDebug);
		MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
		UMConfigure.setProcessEvent(true);
		UMGameAgent.init(mActivity);
		Logger.LOGD("statistic instance-umeng");
	}

	@Override
	public void onPause() 
	{
		UMGameAgent.onPause(mActivity);
	}

	@Override
	public void onResume() {
		UMGameAgent.onResume(mActivity);
	}

	@Override
	public void LoginSucess(Const.GameUser user) {
		// The current channel name is passed as the sign-in provider and the user's uid as the id.
		MobclickAgent.onProfileSignIn(Utils.getCurrentChannel(mActivity), user.uid);
	}

	@Override
	public void StartMission(String missionid) {
		UMGameAgent.startLevel(missionid);
	}

	@Override
	public void FinishMission(String missionid) {
		UMGameAgent.finishLevel(missionid);
	}

	@Override
	public void FailMission(String missionid, String reason) {
		// The failure reason is not forwarded.
		UMGameAgent.failLevel(missionid);
	}

	@Override
	public void BuyGameItem(String itemName, String itemNumber, String itemPrice)
	{
		// Both strings must be decimal integers, e.g. "3" and "600" give buy(name, 3, 600);
		// otherwise NumberFormatException reaches the caller.
		UMGameAgent.buy(itemName, Integer.parseInt(itemNumber), Integer.parseInt(itemPrice));

	}

	@Override
	public void GetItem(String itemName, String itemNumber, String reason)
	{
		Map<String,Object> eventMap= new HashMap<String,Object>();
		eventMap.put("number", itemNumber);
		eventMap.put("reason", reason);
		// The event id is "get-" plus the item name, e.g. "get-gem", with number and reason sent
		// as string attributes.
		MobclickAgent.onEventObject(mActivity, "get-"+itemName, eventMap);
	}

	@Override
	public void Event(String eventID, String eventContent)
	{
		JsonParser parse = new JsonParser();  
		Map<String , Object> eventMap = new HashMap<String,Object>();
		JsonObject _object = null;
		try {
			// Same keys/values pairing as the Talkingdata backend; a malformed payload is logged
			// and nothing is sent.
			_object = (JsonObject) parse.parse(eventContent);
			JsonArray _arraryKey = _object.get("keys").getAsJsonArray();
			JsonArray _arraryValue = _object.get("values").getAsJsonArray();
			int indexKey = 0;
			int indexValue = 0;
			for (; indexKey< _arraryKey.size()&& indexValue <_arraryValue.size(); indexKey++,indexValue++) {
				eventMap.put( _arraryKey.get(indexKey).getAsString(), _arraryValue.get(indexValue).getAsString());
			}
			MobclickAgent.onEventObject(mActivity, eventID, eventMap);
			Logger.LOGD("事件名："+eventID+" Key与Value："+eventMap.toString());
		} catch (JsonIOException e) {
			Logger.LOGE("[Event]err-"+e);
		} catch (JsonSyntaxException e) {
			Logger.LOGE("[Event]err-"+e);
		} catch(Exception e){
			Logger.LOGE("[Event]err-"+e);
		}
	}

	private void pay(double money,String itemID,int itemnumber,double price,int sourceChannel,String orderID)
	{
		// A non-empty orderID selects exchange, which ignores itemnumber; an empty one selects
		// pay, and a null one throws here.
		if(!orderID.isEmpty()){
			UMGameAgent.exchange(money, itemID, price,sourceChannel, orderID);
		}
		else{
			UMGameAgent.pay(money, itemID, itemnumber, price, sourceChannel);
		}
	}
	
	@Override
	public void paysucess(String purchaseID, String purchasename, String price, String orderID) {
		// Item count and unit price are fixed at 1, and the source channel is the code from
		// GetChannelNumber, e.g. channel "xiaomi" gives 10.
		pay(Double.parseDouble(price), purchaseID, 1, 1, GetChannelNumber(Utils.getCurrentChannel(mActivity)), orderID);
	}
	
	
}
