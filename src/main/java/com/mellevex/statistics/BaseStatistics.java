/*
 * Defines the analytics hooks a game calls (login, missions, items, events, payments, lifecycle)
 * as empty defaults, so a subclass overrides only the ones its backend supports and the rest do
 * nothing; it also supplies a helper that turns a channel name into an integer code.
 */
package com.mellevex.statistics;

import android.app.Activity;
import android.content.Context;

import com.mellevex.east2westsdk.Const;

public class BaseStatistics {
	protected Activity mActivity;
	public void Init(Context activity) {

	}
	
	public void LoginSucess(Const.GameUser user) {
		
	}
	
	public void StartMission(String missionid) {
		
	}
	
	public void FinishMission(String missionid) {
		
	}
	
	public void FailMission(String missionid, String reason) {
		
	}

	public void onResume() {
		
	}
	
	public void onPause() {
	}

	public void BuyGameItem(String itemName, String itemNumber, String itemPrice) {
	
	}
	
	public void GetItem(String itemName, String itemNumber, String reason) {
		
	}

	public void Event(String eventID, String eventContent) {
				
	}
	
	public void paysucess(String purchaseID, String purchasename, String price, String orderID) {
		
	}
	
	public void tryPay(String purchaseID, String purchasename, String price, String orderID) {
		
	}
	
	/**
	 * Names containing "east2west" map to 70 plus the decimal suffix left after removing that
	 * text, e.g. "east2west3" gives 73 and "east2west" gives 70; an unparsable suffix such as
	 * "east2westx" leaves x at 0, so also 70. Other names use the table below, unknown ones get 9,
	 * and a null name throws.
	 */
	protected int GetChannelNumber(String channelName)
	{
		int reCode = 9;
		if(channelName.contains("east2west")){
			String str = channelName.replace("east2west","");
			if(str.isEmpty()){
				reCode = 70;
			}else{
				int x = 0;
					try{
						x =Integer.parseInt(str, 10);
					}catch(Exception e){
						
					}
				reCode = 70+x;
			}
		}else{
			switch(channelName)
			{
			case "oppo":
				reCode = 13;
				break;
			case "oppoRe":
				reCode = 9;
				break;
			case "vivo":
				reCode = 14;
				break;
			case "meizu":
				reCode = 12;
				break;
			case "huawei":
				reCode = 11;
				break;
			case "xiaomi":
				reCode = 10;
				break;
			case "uc":
				reCode = 16;
				break;
			case "hykb":
				reCode = 9;
				break;
			case "coolpad":
				reCode = 15;
				break;
			case "m4399":
				reCode = 17;
				break;
			case "bilibili":
				reCode = 18;
				break;
			case "nubia":
				reCode = 19;
				break;
			case "qihoo":
				reCode = 20;// 360
				break;
			default:
				reCode = 9;
				break;
			}
		}
		
		return reCode;
	}
}
