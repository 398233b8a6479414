/*
 * Fans each analytics call out to every backend registered during Init, acting as one
 * BaseStatistics that wraps several. Init casts the context to Activity, adds a Umeng backend when
 * the manifest meta-data holds a non-empty UMENG_APPKEY, then adds a Talkingdata backend when
 * ConfigParam's TalkingdataAppkey is non-empty, initialising each one before it joins the list.
 * Every other hook loops over the list in that registration order, so a call made before Init
 * reaches no backend.
 */
package com.mellevex.statistics;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.mellevex.east2westsdk.ConfigParam;
import com.mellevex.east2westsdk.Const;
import com.mellevex.east2westsdk.Logger;

import java.util.LinkedList;
import java.util.List;

public class StatisticManager extends BaseStatistics {
	/**
	 * Filled by Init; each call appends, so running Init twice on one instance registers
	 * duplicates that then receive every event twice.
	 */
	List<BaseStatistics> statistics = new LinkedList<BaseStatistics>();
	
	@Override
	public void Init(Context activity)
	{
		mActivity = (Activity)activity;
		try{
			String UMENGKey = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("UMENG_APPKEY");		
			if(UMENGKey!=null && !UMENGKey.isEmpty())
			{
				BaseStatistics tmpstatistic = new Umeng();
				tmpstatistic.Init(activity);
				statistics.add(tmpstatistic);
			}
			// A missing key makes isEmpty throw here, as does absent meta-data above; the catch
			// logs it and Umeng stays unregistered, while the Talkingdata step below still runs
			// because it sits outside the try.
			Logger.LOGD("UMENGKey-"+UMENGKey.isEmpty()+" ", true);
			
		}catch(Exception e){
			Logger.LOGD("wrapper statistics err-"+e,true);
		}
		Logger.LOGD("talking-"+ConfigParam.getInstance((Activity)activity).TalkingdataAppkey.isEmpty()+" ", true);
		if(!ConfigParam.getInstance((Activity)activity).TalkingdataAppkey.isEmpty())
		{
			BaseStatistics tmpstatistic = new Talkingdata();
			tmpstatistic.Init(activity);
			statistics.add(tmpstatistic);
		}
		
	}
	@Override
	public void LoginSucess(Const.GameUser user)
	{
		// A null user is dropped here, so backends reached through this manager never see one when
		// they read user.uid.
		if(user!=null)
		{
			for(BaseStatistics statiisticItem:statistics)
			{
				statiisticItem.LoginSucess(user);
			}
		}
	}
	
	@Override
	public void StartMission(String missionid) {
		for(BaseStatistics statiisticItem:statistics)
		{
			statiisticItem.StartMission(missionid);
		}
	}
	@Override
	public void FinishMission(String missionid) {
		for(BaseStatistics statiisticItem:statistics)
		{
			statiisticItem.FinishMission(missionid);
		}
	}
	@Override
	public void FailMission(String missionid, String reason) {
		for(BaseStatistics statiisticItem:statistics)
		{
			statiisticItem.FailMission(missionid,reason);
		}
	}
	@Override
	public void onResume()
	{
		for(BaseStatistics statiisticItem:statistics)
		{
			statiisticItem.onResume();
		}
	}
	@Override
	public void onPause()
	{
		for(BaseStatistics statiisticItem:statistics)
		{
			statiisticItem.onPause();
		}
	}

	@Override
	public void BuyGameItem(String itemName, String itemNumber, String itemPrice)
	{
		for(BaseStatistics statiisticItem:statistics)
		{
			statiisticItem.BuyGameItem(itemName,itemNumber,itemPrice);
		}
	}
	@Override
	public void GetItem(String itemName, String itemNumber, String reason)
	{
		for(BaseStatistics statiisticItem:statistics)
		{
			statiisticItem.GetItem(itemName,itemNumber,reason);
		}
	}
	@Override
	public void Event(String eventID, String eventContent)
	{
		for(BaseStatistics statiisticItem:statistics)
		{
			statiisticItem.Event(eventID,eventContent);
		}
	}
	/**
	 * No catch here: if Umeng's parse of a non-numeric price throws, the exception reaches the
	 * caller and Talkingdata, registered later, never records the charge.
	 */
	@Override
	public void paysucess(String purchaseID, String purchasename, String price, String orderID)
	{
		for(BaseStatistics statiisticItem:statistics)
		{
			statiisticItem.paysucess(purchaseID,purchasename,price,orderID);
		}
	}
	@Override
	public void tryPay(String purchaseID, String purchasename, String price, String orderID)
	{
		for(BaseStatistics statiisticItem:statistics)
		{
			statiisticItem.tryPay(purchaseID,purchasename,price,orderID);
		}
	}
	
}
