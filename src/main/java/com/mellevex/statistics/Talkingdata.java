/*
 * Reports login, mission and charge events to the TalkingData game analytics SDK and turns JSON
 * event payloads into key/value maps for it. Init must run first: it starts the SDK with
 * ConfigParam's app key and the current channel and stores the activity that tryPay reads for the
 * channel name. A charge is recorded in two steps keyed by orderID, tryPay for the request and
 * paysucess for the success, while lifecycle and item hooks record nothing.
 */
package com.mellevex.statistics;

import android.app.Activity;
import android.content.Context;

import com.mellevex.east2westsdk.ConfigParam;
import com.mellevex.east2westsdk.Const;
import com.mellevex.east2westsdk.Logger;
import com.mellevex.east2westsdk.Utils;
import com.google.gson.JsonArray;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAMission;
import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.tendcloud.tenddata.TalkingDataGA;

import java.util.HashMap;
import java.util.Map;

public class Talkingdata extends BaseStatistics {
	/**
	 * Hides BaseStatistics.mActivity, so the inherited field stays null for this backend.
	 */
	private Activity mActivity;
	@Override
	public void Init(Context activity) {
		mActivity = (Activity)activity;
		TalkingDataGA.init(activity, ConfigParam.getInstance((Activity)activity).TalkingdataAppkey, Utils.getCurrentChannel(activity));
		Logger.LOGD("statistic instance-talkingdata",true);
	}
	@Override
	public void LoginSucess(Const.GameUser user) {
		TDGAAccount account = TDGAAccount.setAccount(user.uid);
		// The account is always marked anonymous and gets a name only when uname is non-empty.
		account.setAccountType(TDGAAccount.AccountType.ANONYMOUS);
		if(user.uname!=null && !user.uname.isEmpty()){
			account.setAccountName(user.uname);
		}
		Logger.LOGD("statistic LoginSucess-talkingdata",true);
	}
	@Override
	public void StartMission(String missionid) {
		TDGAMission.onBegin(missionid);
		Logger.LOGD("statistic StartMission-talkingdata",true);
	}

	@Override
	public void FinishMission(String missionid) {
		TDGAMission.onCompleted(missionid);
		Logger.LOGD("statistic FinishMission-talkingdata",true);
	}

	@Override
	public void FailMission(String missionid, String reason) {
		TDGAMission.onFailed(missionid, reason);
		Logger.LOGD("statistic FailMission-talkingdata",true);
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void BuyGameItem(String itemName, String itemNumber, String itemPrice) {
	}

	@Override
	public void GetItem(String itemName, String itemNumber, String reason) {
	}

	@Override
	public void Event(String eventID, String eventContent) {
		Logger.LOGD("statistic Event-talkingdata",true);
		JsonParser parse = new JsonParser();  
		Map<String , Object> eventMap = new HashMap<String,Object>();
		JsonObject _object = null;
		try {
			_object = (JsonObject) parse.parse(eventContent);
			// The payload must be an object with parallel "keys" and "values" arrays paired by
			// index up to the shorter one, e.g. keys [a,b,c] with values [1,2] gives {a=1,b=2}; a
			// repeated key keeps its last value. Any parse, cast or missing-field error is logged
			// and no event is sent.
			JsonArray _arraryKey = _object.get("keys").getAsJsonArray();
			JsonArray _arraryValue = _object.get("values").getAsJsonArray();
			int indexKey = 0;
			int indexValue = 0;
			for (; indexKey< _arraryKey.size()&& indexValue <_arraryValue.size(); indexKey++,indexValue++) {
				eventMap.put( _arraryKey.get(indexKey).getAsString(), _arraryValue.get(indexValue).getAsString());
			}
			TalkingDataGA.onEvent(eventID,eventMap);
		} catch (JsonIOException e) {
			Logger.LOGE("[Event]err-"+e);
		} catch (JsonSyntaxException e) {
			Logger.LOGE("[Event]err-"+e);
		} catch(Exception e){
			Logger.LOGE("[Event]err-"+e);
		}
	}

	@Override
	public void paysucess(String purchaseID, String purchasename, String price, String orderID) {
		TDGAVirtualCurrency.onChargeSuccess(orderID);
	}

	@Override
	public void tryPay(String purchaseID, String purchasename, String price, String orderID) {
		// Price is parsed as a float, so a non-numeric price throws to the caller; the amount is
		// in CNY, the virtual amount is fixed at 1.0 and the shortened purchaseID is the item id.
		TDGAVirtualCurrency.onChargeRequest(orderID, getextraData(purchaseID), Float.parseFloat(price), "CNY", 1.0, Utils.getCurrentChannel(mActivity));
	}
	
	// Drops leading dot-separated segments until the id fits in 32 characters
	String getextraData(String productIndex){
		while(productIndex.length()>32){
			String[] _str = productIndex.split("\\.");
			if(_str.length>1){
				productIndex = "";
				for(int _x=1;_x<_str.length;_x++ ){
					if(_x!=1){
						productIndex+=".";
					}
					productIndex += _str[_x];
				}
			}else{
				break;
			}
		}
		return productIndex;
	}
}
