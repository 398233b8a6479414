package com.mellevex.east2westsdk;

import java.util.ArrayList;

public class Callback {
    /**
     * Events a channel wrapper reports to the game. The Xiaomi wrapper reports pay code -18005
     * through onPurchaseSuccessCallBack, and every login code except 0 and -18006 through
     * onLoginFailedCallBack.
     */
    public static interface CallbackListener
    {
    	//--------- Purchase ---------//
    	/***
		 * Pay end callback callback.
		 *
		 * @param item the item here to handle your logic
		 */
		public void onPurchaseSuccessCallBack(Const.GameItem item);
		/***
	     * Pay not complete callback pay.
	     *
	     * @param item the item
	     */
	    public void onPurchaseCancelCallBack(Const.GameItem item);
		/***
	     * Pay failed purchase failed.
	     *
	     * @param item the item
	     */
	    public void onPurchaseFailedCallBack(Const.GameItem item);
		
		/**
		 * Result of a supplementary purchase; the failure form carries both code and message as
		 * strings.
		 */
		public void onSupplementPurchaseSuccessCallBack(Const.GameItem item);
		
		public void onSupplementPurchaseFailedCallBack(Const.GameItem item,String code, String message);
	    
	    //---------  login/logout ---------//
		/**
	     * Login success callback login callback.
	     *
	     * @param uid      the uid
	     */
	    public void onLoginSuccessCallBack(final String uid);
		
		/***
	     * Login success callback login callback.
	     *
	     * @param user the user
	     */
	    public void onLoginSuccessCallBack(final Const.GameUser user);
		
		/***
	     * Login failed login failed.
	     */
	    public void onLoginFailedCallBack();
		
		/***
	     * Login cancel callback login callback.
	     */
	    public void onLoginCancelCallBack();
		
		/**
	     * Login invalid callback.
	     *
	     */
	    public void onLoginInvalidCallBack();
	    
	    /**
	     * Login out callback.
	     *
	     */
	    public void onChannelAccountLogoutCallBack();
	    
	    /***
	     * On channel account switched call back.
	     *
	     * @param gameUserId the game user id
	     */
	    public void onChannelAccountSwitchedCallBack(final String gameUserId);

	    
	    //---------  Exchange ---------//
		/**
	     * Exchange success callback.
	     *
	     * @param pExchangeCode the pExchangeCode code
	     */
	    public void onExchangeSuccessCallBack(final String pExchangeCode);
	    
		/**
	     * Exchange success callback.
	     *
	     * @param pExchangeCode the pExchangeCode code
	     */
	    public void onExchangeSuccessCallBack(final String pExchangeCode, final String pAward);
		
		/**
	     * Exchange failed callback.
	     *
	     * @param pCode
	     * @param pMsg
	     */
	    public void onExchangeFailedCallBack(final String pCode, final String pMsg);
		
		/**
	     * Exchange cancel callback.
	     */
	    public void onExchangeCancelCallBack();
		
		/***
	     * Game item state state callback.
	     * @param items
		 */
	    public void onGameItemState(ArrayList<Const.GameItem> items);
	    
		
		/***
	     * Game item state state callback.
	     * @param items
		 */
	    public void onGameItemPackage(ArrayList<Const.PackageGameItem> items);
		
	/**
	 * 版号返回结果
	 * 
	 */
	public void onLicenseSuccess();
	/**
	 * Counterpart of onLicenseSuccess; it carries no reason.
	 */
	public void onLicenseFailed();
	
		
	/**
	 * 广告显示与否
	 */
	public void onIsShowAds(boolean pIsShowAds);
	}
	
	/**
	 * Completion or failure of a video ad; failure passes only an int error code.
	 */
	public static interface VideoAdCallback{
		void onVideoCompleted();
		
		void onVideoFailed(int ErrorCode);
	}
	
	/**
	 * Cloud save results. A successful load delivers its data as a JSON string, a successful save
	 * carries nothing, and failures carry an int result code.
	 */
	public static interface CloudSaveCallback{
		/**
		 * Login state arrives as an int together with a text description.
		 */
		void onLoginCallback(int requestState,String description);
		
		void onLoadFailed(int resultCode);
	
		void onLoadSuccessful(String jsonResult);
	
		void onSaveFailed(int resultCode);
	
		void onSaveSuccessful();
	}
}
