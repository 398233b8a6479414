/*
 * Adapts the wrapper's login, real-name check, purchase, exit and privacy-consent steps to the
 * MiCommplatform SDK. Each step ends by calling excuteNextAction to move the base class's queued
 * action chain forward, or clearNextAction to drop the chain on failure. A successful login stores
 * the session id and uid that nameAuthenticationAction later sends to a backend to decide the
 * user's age type. purchaseAction fills the shared mPurchaseItem that the single payListener reads
 * when the SDK reports a result, so each new purchase overwrites the item the listener will
 * report.
 */
package com.mellevex.east2westsdk;

import android.content.ContentValues;
import android.util.Log;

import com.mellevex.east2westsdk.view.Callable;
import com.mellevex.east2westsdk.view.PrivacyPolicyTipDialog;
import com.mellevex.statistics.WrapperStatistics;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.OnRealNameVerifyProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;
import org.json.JSONTokener;

public class ActivityXiaomi extends BaseWrapper {
	
	/**
	 * Session id from the last successful login; it is sent with the uid in
	 * nameAuthenticationAction.
	 */
	private String sessionID = "";
	/**
	 * Lets the first unresolved age check pass with user type 0; later ones open the SDK's
	 * real-name verification instead.
	 */
	private boolean isFirstLogin = true;
	private boolean isLoginsucess = false;
	
	public ActivityXiaomi(){
		// Constructing this wrapper switches Const into debug mode.
		Const.mIsDebug = true;
	}
	@Override
	protected void InitSDK() {
		super.InitSDK();		
		Logger.LOGE("Xiaomi InitSDK ok...");
		// Initialisation finishes here without waiting on a callback, so the action chain advances
		// at once.
		excuteNextAction();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Forwards the main activity's destruction to the SDK after the base cleanup.
		MiCommplatform.getInstance().onMainActivityDestory();
	}
	
	@Override                          
	public void loginAction(final Const.LoginType loginType) {
		super.loginAction(loginType);
		Logger.LOGE("XiaoMi loginAction : " ,true);
		// Advances the chain before the login result arrives; a successful result advances it
		// again.
		excuteNextAction();
		
		MiCommplatform.getInstance().miLogin(mActivity, new OnLoginProcessListener() {

			@Override
			public void finishLoginProcess(int code, MiAccountInfo accountInfo) {
				Logger.LOGD("login re code-"+code);
				// Code 0 is success; -102, -12 and any unlisted code report failure and drop
				// queued actions; -18006 only logs and leaves the chain as it is.
				switch (code) {
				case 0:
					mUser = new Const.GameUser();
					mUser.uid =  String.valueOf(accountInfo.getUid());
					mUser.uname = accountInfo.getNikename();
					sessionID = accountInfo.getSessionId();
					mLoginState = LoginState.eLogined;
					mUUid = String.valueOf(accountInfo.getUid());
					Logger.LOGD("session-" + sessionID);
					Logger.LOGD("uid-" + mUUid);
					mCallback.onLoginSuccessCallBack(mUser);
					// Runs after the user is reported, so the next queued action already sees
					// eLogined and the new mUUid.
					excuteNextAction();
					isLoginsucess = true;
					break;
				case -102:
					mCallback.onLoginFailedCallBack();
					clearNextAction();
					break;
				case -12:
					mCallback.onLoginFailedCallBack();
					clearNextAction();
					break;
				case -18006:
					Logger.LOGE("xm logining!", true);
					break;
				default:
					//Other error code			
					mCallback.onLoginFailedCallBack();
					clearNextAction();
					Logger.LOGE("xm login some err!" + code, true);
					break;
				}
			}
		});
	}
	
	@Override	
	protected void nameAuthenticationAction(){
		String nameURL = "https://sdk-backend.example/cdkey/index.php/ChannelLogin_dev/xiaomi_loginvalidate";
		ContentValues content = new ContentValues();
		content.put("appId", ConfigParamEx.getInstance(mActivity).AppId);
		content.put("session", sessionID);
		content.put("uid", mUUid);
		Logger.LOGD("session-" + sessionID);
		Logger.LOGD("uid-" + mUUid);
		// The reply is parsed as a JSON object; a parse error or a missing key falls through to
		// the catch, which defers to the base implementation.
		String strJson = Utils.httpGet(nameURL, content);
		try{
			JSONTokener jsonParser = new JSONTokener(strJson);
			JSONObject parameter = (JSONObject) jsonParser.nextValue();
			int recode = parameter.getInt("errcode");
			Logger.LOGD("recode-"+recode);
			// errcode 200 means the backend answered: adult 406 hands over to the base
			// implementation, 407 or 408 set the user type from "age", and any other value is
			// treated as unverified.
			if(recode == 200){
				int adultCode = parameter.getInt("adult");
				if(adultCode == 406)//adult
				{
					super.nameAuthenticationAction();
				}
				else if(adultCode == 407 || adultCode == 408)
				{
					SetUserType(parameter.getInt("age"));
					excuteNextAction();
				}else{
					// First unverified result continues with user type 0; later ones open the
					// SDK's real-name dialog.
					if(isFirstLogin){
						isFirstLogin = false;
						SetUserType(0);
						excuteNextAction();
					}
					else{
						MiCommplatform.getInstance().realNameVerify(mActivity, new OnRealNameVerifyProcessListener() {
							
							@Override
							public void onSuccess() {
								// On success the check reruns from the top, querying the backend
								// again with the same session.
								nameAuthenticationAction();
							}
							
							@Override
							public void closeProgress() {
								Logger.LOGD("closeProgress");
							}
							
							@Override
							public void onFailure() {
								Logger.LOGD("name fail");
								clearNextAction();
							}
						});
					}
				}
			}
			else if(recode == 1520 || recode == 4002){
				// Codes 1520 and 4002 restart the login flow.
				loginAction(Const.LoginType.LOGIN_HUAWEI_OPTIONAL);
			}
			else{
				super.nameAuthenticationAction();
			}
	
			
		}
		catch( Exception e){
			Logger.LOGE("name author err-"+e);
			 super.nameAuthenticationAction();
		}
		
	}
	
	/**
	 * Builds the order id as a 17-digit timestamp plus 5 random digits; "hh" is the 12-hour clock
	 * hour.
	 */
	public String getCpOrederId()
	{		
		DateFormat df = new SimpleDateFormat("yyyyMMddhhmmssSSS"); 
		SecureRandom rand = new SecureRandom();
		// nextInt() % 100000 lies in -99999..99999, so after the sign flip it is 0..99999 and %05d
		// always gives five digits, e.g. -42 becomes "00042".
		int rn = (rand.nextInt() % 100000);
		if (rn < 0)
		{
			rn = -rn;
		}
		
		String szDatetimeNumber = df.format(new Date());

		/* calc cborderid */
		return String.format("%s%05d", szDatetimeNumber, rn);
	}
	
	
	/**
	 * Reads mPurchaseItem when the SDK calls back. Code 0 records the payment and advances the
	 * chain; -18003 and -18004 fail; -18005 is reported as success but clears the chain; -18006
	 * only logs and keeps the request id.
	 */
	OnPayProcessListener payListener = new OnPayProcessListener() {

		@Override
		public void finishPayProcess(int code) {		
			Logger.LOGE("xm purchase Process!" + code, true);
			switch (code) {
			case 0:
				mCallback.onPurchaseSuccessCallBack(mPurchaseItem);
				
				WrapperStatistics.getInstance().paysucess(mPurchaseItem.index, mPurchaseItem.name, String.valueOf(mPurchaseItem.price), mPurchaseItem.cpOrderID);
				removeRequestId(mPurchaseItem.cpOrderID);
				excuteNextAction();
				break;
			case -18003:
				mCallback.onPurchaseFailedCallBack(mPurchaseItem);
				removeRequestId(mPurchaseItem.cpOrderID);
				clearNextAction();
				break;
			case -18004:
				mCallback.onPurchaseFailedCallBack(mPurchaseItem);
				removeRequestId(mPurchaseItem.cpOrderID);
				clearNextAction();
				break;
			case -18005:
				mCallback.onPurchaseSuccessCallBack(mPurchaseItem);
				removeRequestId(mPurchaseItem.cpOrderID);
				clearNextAction();
				break;			
			case -18006:
				Logger.LOGE("xm purchase is runing", true);
				break;
			default:
				//Other error code	
				Logger.LOGE("xm purchase some err!" + code, true);
				
				mCallback.onPurchaseFailedCallBack(mPurchaseItem);
				removeRequestId(mPurchaseItem.cpOrderID);
				clearNextAction();
				break;
			}
		}
	};
	
	/**
	 * When pUserID is empty, builds "user,index,cpOrderID,SKU" and shrinks it to at most 128
	 * characters; otherwise returns pUserID unchanged. Needs mPurchaseItem to be set first.
	 */
	String getextraData(final String pUserID,final String index){
		String _userID = pUserID;		
		String _index = index;
		if(_userID == null || _userID.isEmpty())
		{
			// Falls back to the wrapper singleton's uid, then to the device id.
			if(Wrapper.getInstance().mUUid != null && !Wrapper.getInstance().mUUid.isEmpty())
				_userID = Wrapper.getInstance().mUUid;
			else
				_userID = Utils.getDeviceId(mActivity);
		
			String extraData = String.format("%s,%s,%s,%s", _userID,_index,mPurchaseItem.cpOrderID,ConfigParam.getInstance(mActivity).SKU);
			// shorten the index first, then the user id, until the data fits 128 chars
			while (extraData.length()>128)
			{
				// Each pass drops the leading dot segment of the index, e.g. "a.b.c" becomes
				// "b.c", then "c".
				String _str[] = _index.split("\\.");
				if (_str.length>1)
				{
					_index = "";
					for (int _x = 1; _x < _str.length; _x++)
					{
						if (_x != 1)
							_index += ".";
						_index += _str[_x];
					}
					extraData = String.format("%s,%s,%s,%s", _userID,_index,mPurchaseItem.cpOrderID,ConfigParam.getInstance(mActivity).SKU);
				}
				else
				{
					// Once the index has no dot, ilen is the length of ",index,order,SKU"; if ilen
					// is 40, the first 24 characters of the user id are cut; if ilen is 64 or
					// more, the index is emptied.
					int ilen = String.format(",%s,%s,%s", _index,mPurchaseItem.cpOrderID,ConfigParam.getInstance(mActivity).SKU).length();
					if (ilen < 64) 
					{
						_userID = _userID.substring(64 - ilen);
						extraData = String.format("%s,%s,%s,%s", _userID,_index,mPurchaseItem.cpOrderID,ConfigParam.getInstance(mActivity).SKU);
					}
					else
					{
						_index = "";
						extraData = String.format("%s,%s,%s,%s", _userID,_index,mPurchaseItem.cpOrderID,ConfigParam.getInstance(mActivity).SKU);
					}
				}
			}
			return extraData;
		}
		else
		{
			return _userID;
		}
			
			
	}
	
	/**
	 * Returns pUserID, or when it is null or empty the logged-in uid, or failing that the device
	 * id.
	 */
	String getUserID(final String pUserID){
		String _userID = pUserID;
		if(_userID == null || _userID.isEmpty())
		{
			if(mUUid != null && !mUUid.isEmpty())
				_userID = mUUid;
			else
				_userID = Utils.getDeviceId(mActivity);
			return _userID;
		}else
			return _userID;
	}
	
	@Override
	public void purchaseAction(final ConfigProducts.Item item)
	{
		super.purchaseAction(item);	
		Logger.LOGE("XiaoMi purchaseAction : " ,true);
		mPurchaseItem = new Const.GameItem();
		mPurchaseItem.cpOrderID = getCpOrederId();
		mPurchaseItem.index = item.sProductIndex;
		mPurchaseItem.name = item.sProductName;
		// A non-numeric price throws here, before any statistics or SDK call.
		mPurchaseItem.price = Float.parseFloat(item.sProductPrice);
		WrapperStatistics.getInstance().tryPay(mPurchaseItem.index, mPurchaseItem.name, String.valueOf(mPurchaseItem.price), mPurchaseItem.cpOrderID);
		// Without a product code the SDK is paid by amount, with the price truncated to int (e.g.
		// "6.9" becomes 6); with a code it buys one unit of that product.
		if(item.sProductXiaomiId == null || item.sProductXiaomiId.isEmpty())
		{			
			mActivity.runOnUiThread(new Runnable() {	
				@Override
				public void run() {	
					Logger.LOGE("purchase use uncode:", true);
					MiBuyInfo miBuyInfo = new MiBuyInfo();						
					miBuyInfo.setCpOrderId(mPurchaseItem.cpOrderID);
					String extradata = getextraData(item.sUserId, item.sProductIndex);
					miBuyInfo.setCpUserInfo(extradata);	
					miBuyInfo.setAmount((int)Float.parseFloat(item.sProductPrice));
					
				    try {
				    	// The request id is registered before paying; payListener removes it on
				    	// every result except -18006.
				    	addRequestId(mPurchaseItem.cpOrderID,mPurchaseItem.index);
				    	
						MiCommplatform.getInstance().miUniPay(mActivity, miBuyInfo, payListener);
					} catch (Exception e) {
						e.printStackTrace();
						mCallback.onPurchaseFailedCallBack(mPurchaseItem);
						// Unlike the listener's failure cases, this path advances the chain
						// instead of clearing it.
						excuteNextAction();
					}
				}
			});
		}
		else{
			Logger.LOGE("purchase use code:" + item.sProductXiaomiId, true);
			mActivity.runOnUiThread(new Runnable() {	
				@Override
				public void run() {
					MiBuyInfo miBuyInfo = new MiBuyInfo();	
					miBuyInfo.setCpOrderId(mPurchaseItem.cpOrderID);
					miBuyInfo.setProductCode(item.sProductXiaomiId);
					String extradata = getextraData(item.sUserId, item.sProductIndex);
					miBuyInfo.setCpUserInfo(extradata);
				    miBuyInfo.setCount(1);
				    try {
				    	addRequestId(mPurchaseItem.cpOrderID,mPurchaseItem.index);
						
						MiCommplatform.getInstance().miUniPay(mActivity, miBuyInfo, payListener);
					} catch (Exception e) {
						e.printStackTrace();
						mCallback.onPurchaseFailedCallBack(mPurchaseItem);
						excuteNextAction();
					}
					
				}
			});
		}
    }
	/**
	 * Debounce flag: calls within 800 ms of the last accepted exitGame are ignored until the timer
	 * resets it and cancels itself.
	 */
	boolean isExitVaild=true;
	@Override
	public void exitGame() {
		Logger.LOGE("XiaoMi exitGame : " ,true);
		if (isExitVaild)
		 {
			isExitVaild=false;
			final Timer timer = new Timer();
			 
			timer.schedule(new TimerTask()
			 {
				 @Override
				 public void run() {
					 isExitVaild=true;
					 timer.cancel();
				 }
				   
			 }, 800);

			Logger.LOGE("exit click!", true);  			 
			 // Posting to the decor view's handler shows the SDK exit dialog on the UI thread.
			 mActivity.getWindow().getDecorView().getHandler().post(new Runnable() {

				@Override
				public void run() {  
					MiCommplatform.getInstance().miAppExit(mActivity, new OnExitListner() {


		                @Override       
		                public void onExit(int code) {
		                    // 10001 confirms the exit, so the activity finishes and the process is
		                    // killed; any other code only logs.
		                    if (code == 10001) {
		                    	Logger.LOGE("exit sucess!" + code, true);  				    	    
		                        mActivity.finish();
		                        android.os.Process.killProcess(android.os.Process.myPid());
		                    }
		                    else 
		                    {
		            		    Logger.LOGE("exit cannel!" + code, true);  
		                    }
		                }
		            });				
				}
				
			});			
		 }
	}	
	@Override
	protected void PricacyPllicy() {
		// Any non-empty stored value counts as earlier consent; otherwise the dialog asks, and
		// agreeing stores "agree" so later launches skip it.
		String isAgree = (String) SharedPreferencesUtil.getData(Const.PRICACYPLLICY, "");
		if (!isAgree.isEmpty()) {
			MiCommplatform.getInstance().onUserAgreed(mActivity);
			excuteNextAction();
		}
		else {
			PrivacyPolicyTipDialog policyDialog = new PrivacyPolicyTipDialog(mActivity,
					new Callable() {
						@Override
						public void functionrun(Object paramT) {
							Boolean isSucess = (Boolean) paramT;	
							if (isSucess!= null && isSucess) {	
								SharedPreferencesUtil.putData(Const.PRICACYPLLICY, "agree");
								MiCommplatform.getInstance().onUserAgreed(mActivity);
								Log.e("east2west", "MiCommplatform.getInstance().onUserAgreed Called");	
								excuteNextAction();
							}
							else {
								// Declining, or a null result, ends the activity and kills the
								// process.
								mActivity.finish();
								android.os.Process.killProcess(android.os.Process.myPid());
							}
						}
					});
			policyDialog.show();
		}
		
	}
}
