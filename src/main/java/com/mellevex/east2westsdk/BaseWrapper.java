package com.mellevex.east2westsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.antiaddiction.sdk.AntiAddictionKit;
import com.mellevex.east2westsdk.view.Callable;
import com.mellevex.east2westsdk.view.PermissionRequestDialog;
import com.mellevex.east2westsdk.view.PrivacyPolicyTipDialog;
import com.mellevex.statistics.WrapperStatistics;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class BaseWrapper
{
	protected static final String UNCHECKPAYREQUESTID = "UN_CHECK_PAY_REQUEST_IDS";
    private int userType	= 0; //用户的类型，设置默认值0

    ///记录待补单的支付请求ID及对应商品ID
    protected static Map<String, String> CheckPayRequestIdmap = null;

	public int                          nextLoginDelayTime		    = 0;				    //登陆表现延时
	protected String 					mSku			= null;						//SKU

	protected Activity 					mActivity		= null;
	protected ConfigProducts 			mProduct 		= null;
	protected boolean 					mIsSplash		= false; 					//闪屏是否显示完
	protected Callback.CallbackListener mCallback;									//回调接口
	protected LoginState 				mLoginState 	= LoginState.eNotLogin;		//登入状态

    ///实名认证状态
    protected boolean                   isNameAuthentication = false;

	protected Const.GameItem 			mPurchaseItem;								//当前正在支付的商品
	private ConfigProducts.Item tmpPurchaseItem;

    private AntiAddictionKit.AntiAddictionCallback protectCallBack;

	protected String 					mUUid;										//用户ID
	protected Const.GameUser 			mUser;										//用户信息

	private boolean isFirstStart = true;                                            //是否为游戏第一次启动,用于onResume()方法回调
    private boolean isGaming = true;                                               ///游戏是否处于前台

    protected String 					mPi				= "";						//实名认证信息

	///补充订单定时器
	protected Timer 					resumeCheckTimer  = null;
	protected String 					mE2WSupplementUrl = null;					//补单url
	protected boolean 					mIsSupplement	=false;						//是否正在补单

	protected String []					mRequestPermissions;

	private ActionState 				mAction		= ActionState.empty;			//当前正在进行的请求
	private Queue<ActionItem>		    mActionQueue = new LinkedList<ActionItem>();	//当前待执行的请求

	///登入状态
	protected enum LoginState
	{
        /** 没登录 */
        eNotLogin,
        /** 成功登入 */
        eLogined,
        /** 渠道服务器无账号*/
        eNotAccount
	};

	protected enum ActionState
	{
	    empty,
        /** 隐私保护 */
        PricacyPllicy,
        /** 权限申请（提前申请所有权限）*/
        PermissionRequest,
		/** 权限验证（但未进行实际申请）*/
		CheckPermission,
		/** Sdk初始化 */
		Init,
		/** 应用版权验证 */
		CheckLience,
		/** 登入 */
		Login,
		/** 登出 */
		Logout,
		/** 支付 */
		Purchase,
		/** 兑换 */
		Exchange,
		/** 补单 */
		SupplementPurchase,
        /** 防沉迷请求*/
        checkNameAuthen,
	};

	//行为Item
	private class ActionItem
	{
		public ActionState 			mState;
		public Object 				mParamdata;

		public ActionItem(ActionState state,Object paramData)
		{
			mState 		 =  state;
			mParamdata 	 =  paramData;
		}
	}

	public BaseWrapper()
	{
		mIsSplash  = false;
	}

	public Callback.CallbackListener GetCallback(){
		return mCallback;
	}

	protected void setSku(String sku)
	{
		mSku		= sku;
        Message msg = mHandler.obtainMessage();
        msg.what 	= Const.H_GET_PARAM_URL;
        msg.obj 	= sku;
        mHandler.sendMessage(msg);
	}
	/** 设置游戏的屏幕方向 */
	protected void setScreentOrient(Const.ScreentOrient screentOrient)
	{
		
	}

    public ConfigProducts getProduct()
    {
        return mProduct;
    }
    
    public boolean IsTencentChannel()
    {
    	return false;
    }

	public void Initialise(final Activity activity, final Callback.CallbackListener callback)
	{
		mActivity 	= activity;
		mCallback 	= callback;

		isGaming    = true;

		Logger.LOGD("[basewrapper]init-");

        //加载本地商品列表数据
        mProduct 	= new ConfigProducts(activity);
        {
            Message msg = mHandler.obtainMessage();
            msg.what 	= Const.H_SHOW_SPLASH;
            msg.obj 	= activity;
			msg.arg1 	= 0;
            mHandler.sendMessage(msg);
        }

        //加载待补单的请求订单
		SharedPreferencesUtil.getInstance(activity, "pay_request_ids");
		CheckPayRequestIdmap = SharedPreferencesUtil.getHashMapData(UNCHECKPAYREQUESTID, String.class);

		///参数
        setSku(ConfigParam.getInstance(activity).SKU);
        String strScreenOrient = ConfigParam.getInstance(activity).ScreenOrient;
        Const.ScreentOrient screenOrient = Const.ScreentOrient.HORIZONTA;
        if(strScreenOrient.compareTo("VERTICAL") == 0)
		{
			screenOrient = Const.ScreentOrient.VERTICAL;
		}
		setScreentOrient(screenOrient);
		mE2WSupplementUrl = ConfigParam.getInstance(mActivity).E2WSupplementUrl;

		//执行动作：隐私检测、权限申请、权限检测、SDK初始化
		setAction(ActionState.PricacyPllicy,null);
		setAction(ActionState.PermissionRequest,null);
		setAction(ActionState.CheckPermission,true);
		setAction(ActionState.Init,null);
	}

	protected void InitSDK()
    {
		Logger.LOGD(GetStoreName() + "[InitSDK]");
        //初始化统计
        WrapperStatistics.Instance(mActivity);
    		AntiAddictionKit.getCommonConfig()
    				.dialogBackground(Const.AntiDialogBackgroud)
    				.dialogTitleTextColor(Const.AntiDialogTitleTextColor)
    				.dialogContentTextColor(Const.AntiDialogContentTextColor)
    				.dialogButtonBackground(Const.AntiDialogButtonBackgroud)
    				.dialogButtonTextColor(Const.AntiDialogButtonTextColor);

    		AntiAddictionKit.getFunctionConfig()
    				.useSdkRealName(Const.AntiIsRealName)
    				.useSdkOnlineTimeLimit(Const.AntiIsOnlineTime)
    				.useSdkPaymentLimit(Const.AntiIsPaymentLimit)
    				.showSwitchAccountButton(Const.AntiIsAccountButton);

    		protectCallBack = new AntiAddictionKit.AntiAddictionCallback() {
    			@Override
    			public void onAntiAddictionResult(int resultCode, String msg) {
    				switch (resultCode){
    					case 1000:
							Logger.LOGD("logout success", true);
    						AntiAddictionKit.login(mUUid,userType);
    						break;
    					case 1010:
							Logger.LOGD("[no use]realName success", true);
    						break;
    					case 1015:
							Logger.LOGD("[no use]realName fail", true);
    						break;
    					case 1020:
    						purchaseAction(tmpPurchaseItem);
							Logger.LOGD(" pay no limit", true);
    						break;
    					case 1025:
							Logger.LOGD("pay limit", true);
							mCallback.onPurchaseFailedCallBack(mPurchaseItem);
							clearNextAction();
    						break;
    					case 1030:
							Logger.LOGD("[no use]time limit --[current userType]"+userType, true);
    						break;
    					case 1060:
							Logger.LOGD("[no use]open realName", true);
    						setAction(ActionState.checkNameAuthen,null);
    						break;
    					case 1080:
							Logger.LOGD("[no use]chat no limit", true);
    						break;
    					case 1090:
							Logger.LOGD("[no use]chat limit", true);
    						break;
    					case 1500:
							Logger.LOGD("[no uses]USER TYPE CHANGE", true);
    						break;
						case 2000:
							Logger.LOGD("[no use]config:AAK WINDOW SHOW", true);
							break;
						case 2500:
							Logger.LOGD("[no use]config:AAK WINDOW DISMISS", true);
							break;
    					default:
    						break;
    				}
    			}
    		};
    		AntiAddictionKit.init(mActivity,protectCallBack);
    }
	private void CheckPermission(boolean isStartCheck)
	{
		Logger.LOGD(GetStoreName() + "[CheckPermission]" + isStartCheck);
		//权限检查
		PackageInfo packageInfo;
		try
		{
			packageInfo = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(),
					PackageManager.GET_PERMISSIONS);

			String[] permissions = packageInfo.requestedPermissions;
			List<String> permissionReqeust = new LinkedList<String>();

			int checkResult;
			for (int i = 0; i < permissions.length; i++)
			{
				checkResult = ContextCompat.checkSelfPermission(mActivity, permissions[i]);
				if(checkResult != PackageManager.PERMISSION_GRANTED)
				{
					permissionReqeust.add(permissions[i]);
					Logger.LOGD("[basewrapper]CheckPermission-" + permissions[i]);
				}
			}

			permissionReqeust = PermissionRequestDialog.GetVaildPermission(permissionReqeust);
			Logger.LOGD("[basewrapper]GetVaildPermission-" + permissionReqeust.size());
			Utils.requestPermissions(mActivity,
					permissionReqeust.toArray(new String[permissionReqeust.size()]),
					isStartCheck ? Const.PermissionRequestState.Enter : Const.PermissionRequestState.Reject);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
			excuteNextAction();
		}
	}
    protected void PricacyPllicy()
    {
        String isAgree = (String) SharedPreferencesUtil.getData(Const.PRICACYPLLICY, "");
        if (isAgree.isEmpty())
        {
			PrivacyPolicyTipDialog policyDialog = new PrivacyPolicyTipDialog(mActivity, new Callable()
			{
                @Override
                public void functionrun(Object paramT)
                {
                    Boolean isSucess = (Boolean) paramT;
                    if (isSucess != null && isSucess)
                    {
                        SharedPreferencesUtil.putData(Const.PRICACYPLLICY, "agree");
                        excuteNextAction();
                    }
                    else
                    {
                        mActivity.finish();
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                }
            });

            policyDialog.show();
        }
        else
        {
            excuteNextAction();
        }
    }

    protected void PermissionRequest()
    {
        String isAgree = (String) SharedPreferencesUtil.getData(Const.PERMISSIONAGREE, "");
		Logger.LOGD("[baseWrapper]PermissionRequest " + isAgree);
        if (isAgree.isEmpty())
        {
            PackageInfo packageInfo;
            try
            {
                packageInfo = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(),
                        PackageManager.GET_PERMISSIONS);

                String[] permissions = packageInfo.requestedPermissions;
                List<String> permissionReqeust = new LinkedList<String>();

                int checkResult;
                for (int i = 0; i < permissions.length; i++)
                {
                    checkResult = ContextCompat.checkSelfPermission(mActivity, permissions[i]);
                    if (checkResult != PackageManager.PERMISSION_GRANTED)
                    {
                        permissionReqeust.add(permissions[i]);
						Logger.LOGD("[basewrapper]CheckPermission-" + permissions[i]);
                    }
                }

				PermissionRequestDialog privacyPolicyIndexDialog = new PermissionRequestDialog(mActivity, "1", permissionReqeust, new Callable()
				{
                    @Override
                    public void functionrun(Object paramT)
                    {
                        SharedPreferencesUtil.putData(Const.PERMISSIONAGREE, "agree");
                        excuteNextAction();
                    }

                });
                privacyPolicyIndexDialog.show();

            } catch (PackageManager.NameNotFoundException e)
            {
                e.printStackTrace();
                excuteNextAction();
            }
        }
        else
        {
            excuteNextAction();
        }
    }

	public void onRestart()
	{
		Logger.LOGI(GetStoreName() + "[onRestart]");
	}

	public void onPause()
	{
		Logger.LOGI(GetStoreName() + "[onPause]");
		isGaming = false;
		isFirstStart = false;
		WrapperStatistics.getInstance().onPause();

		if(resumeCheckTimer != null)
		{
			resumeCheckTimer.cancel();
		}
	}

	public void onResume()
	{
		isGaming = true;
		Logger.LOGI(GetStoreName() + "[onResume]");

        if(!isFirstStart)
        {
			if(mAction == ActionState.CheckPermission)
			{
				CheckPermission(false);
			}

			if(mAction == ActionState.Purchase)
			{
				resumeCheckTimer = new Timer();
				resumeCheckTimer.schedule(new TimerTask() {
					@Override
					public void run()
					{
						if(mAction == ActionState.Purchase && isGaming)
						{
							supplementPurchase(mPurchaseItem);
						}
						resumeCheckTimer = null;
					}
				},5000);
			}
			WrapperStatistics.getInstance().onResume();
			AntiAddictionKit.onResume();
        }
	}

    public void onStop()
	{
		Logger.LOGI(GetStoreName() + "[onStop]");
		AntiAddictionKit.onStop();
	}

	public void onDestroy()
	{
		Logger.LOGI(GetStoreName() + "[onDestroy]");
	}

	public String GetStoreName()
	{
		return this.getClass().getSimpleName();
	}
	
	public void onConfigurationChanged(Configuration newConfig)
	{
		Logger.LOGI(GetStoreName() + "[onConfigurationChanged]");
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Logger.LOGI(GetStoreName() + "[onActivityResult]");
	}

	public void onNewIntent(Intent intent)
	{
			Logger.LOGI(GetStoreName() + "[onNewIntent]");
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions,
	                                       int[] grantResults)
	{
			Logger.LOGI(GetStoreName() + "[onRequestPermissionsResult]");
			///先判读是否已授权
			List<String> requestPermission = new LinkedList<String>();
			for(int i = 0; i < permissions.length; i++)
			{
				if(grantResults[i]!=PackageManager.PERMISSION_GRANTED)
				{
					requestPermission.add(permissions[i]);
					Logger.LOGD("RequestPermissionsResult-reject-" + permissions[i]);
				}
			}

		if(requestPermission.size() > 0)
		{
			Utils.requestPermissions(mActivity,requestPermission.toArray(new String[requestPermission.size()]), Const.PermissionRequestState.Reject);
		}
		else
		{
			excuteNextAction();
		}
	}

	/** 对外接口，应用版权验证 */
	public final void CheckLience()
	{
		setAction(ActionState.CheckLience, null);
	}
	/** 检测应用版权 */
	protected void checkLienceAction()
	{
		Logger.LOGD(GetStoreName() + "[CheckLience]");
		if(mCallback != null)
			mCallback.onLicenseSuccess();
		excuteNextAction();
	}

	/** 对外接口登录 */
	public final void Login()
	{
		login(Const.LoginType.LOGIN_HUAWEI_OPTIONAL);
	}

	/** 对外接口登录 */
	public final void login(Const.LoginType loginType)
	{
		if(mLoginState == LoginState.eLogined)
		{
			LoginedAuthor();
		}
		else if(mLoginState == LoginState.eNotAccount)
		{
			LoginedAuthor();
		}
		else
		{
			setAction(ActionState.Login,loginType);

            if(!isNameAuthentication)
            {
				setAction(ActionState.checkNameAuthen,null);
            }
		}
	}

	private void LoginedAuthor()		 //如果已登陆直接回调
	{
		if(nextLoginDelayTime == 0)
		{
			mCallback.onLoginSuccessCallBack(mUser);
			excuteNextAction();
		}
		else
		{
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run()
				{
					mCallback.onLoginSuccessCallBack(mUser);
					excuteNextAction();
				}
			},nextLoginDelayTime);
		}
	}

	/** 对外接口登出 */
	public final void logout()
	{
		setAction(ActionState.Logout, null);
	}

	/** 登入 */
	protected void loginAction(Const.LoginType loginType){
		Logger.LOGI(GetStoreName() + "[loginAction]" + loginType);
	}
	/** 登出 */
	protected void logoutAction(){
		Logger.LOGI(GetStoreName() + "[logoutAction]");
		excuteNextAction();
	}

	/** 实名认证动作*/
    protected void nameAuthenticationAction()
    {
        Logger.LOGE(GetStoreName() + "[nameAuthenticationAction] if channel has name function,please not call ", true);
        isNameAuthentication = true;
		userType = 4;
		excuteNextAction();
    }

	/** 防沉迷，上线 */
	protected void authOnline() {

		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				String JOIN_URL = "https://authorization.example:9090/wlc/addiction.php";
				ContentValues cv = new ContentValues();

					cv.put("fun", "update");
					cv.put("bizId",ConfigParam.getInstance(mActivity).GovBizId);
					cv.put("si", Utils.getDeviceId(mActivity));
					cv.put("bt", "1");
					if(isNameAuthentication && !mPi.equals("null"))
					{
						cv.put("ct", 0);
					}
					else
					{
						cv.put("ct", 2);
					}
					cv.put("di", Utils.getDeviceId(mActivity));
					if(mPi.equals("null"))
					{
						Logger.LOGD("pi为null，已使用空字符串代替");
						cv.put("pi", "");
					}
					else
					{
						cv.put("pi", mPi);
					}

					Logger.LOGD("上线接口：" + cv.toString());
					//发送请求
					String jsonStr = Utils.httpPost(JOIN_URL,cv);
					parseStr(jsonStr,1);
			}
		});
		thread.start();
	}

	/** 防沉迷，下线 */
	protected void authOffline() {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				String JOIN_URL = "https://authorization.example:9090/wlc/addiction.php";
				ContentValues cv = new ContentValues();

					cv.put("fun", "update");
					cv.put("bizId", ConfigParam.getInstance(mActivity).GovBizId);
					cv.put("si", Utils.getDeviceId(mActivity));
					cv.put("bt", "0");
					if(isNameAuthentication && !mPi.equals("null"))
					{
						cv.put("ct", 0);
					}
					else
					{
						cv.put("ct", 2);
					}
					cv.put("di", Utils.getDeviceId(mActivity));
					if(mPi.equals("null"))
					{
						Logger.LOGD("pi为null，已使用空字符串代替");
						cv.put("pi", "");
					}
					else
					{
						cv.put("pi", mPi);
					}

					Logger.LOGD("下线接口：" + cv.toString());
					//发送请求
					String jsonStr = Utils.httpPost(JOIN_URL,cv);
					parseStr(jsonStr,0);
			}
		});
		thread.start();
	}

	/** 防沉迷 */
	protected void parseStr(String str,int i){
				Logger.LOGD(i+" + 数据上传接口返回结果="+str);
				JSONObject rep;
				try {
					rep = new JSONObject(str);

					if (rep.getString("code").equals("11300")) {
						Logger.LOGD((i==1?"上线":"下线")+ " + " + ParseUnicodeToCh(rep.getString("msg")), true);
                        
					} else {
						Logger.LOGD(i+" + 国家防沉迷系统上下线数据上传失败"+"code:"+rep.getString("code")+"msg"+ParseUnicodeToCh(rep.getString("msg")),true);
					}
				} catch (Exception e) {
					Logger.LOGD(i+" + rep error + 国家防沉迷系统上下线数据解析失败" + e.toString(),true);
				}
	}
	protected Handler mHandler = new Handler()
	{
	    @Override
	    public void handleMessage(Message msg)
	    {
	        super.handleMessage(msg);
	        switch (msg.what)
	        {
	            case Const.H_GET_PARAM_URL:
	                final String sku = (String) msg.obj ;
	                new Thread(
	                        new Runnable() {
	                            public void run() {
	                            	Utils.getParamUrl(mActivity, mHandler, sku,mCallback);
	                            }
	                }).start();
	                break;
	            case Const.H_SHOW_SPLASH:
	            	final Activity activity = (Activity) msg.obj ;
					final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
					String name = "e2wsdk_splash.png";
					final int count = msg.arg1;
					if(count > 0)
					{
						name = "e2wsdk_splash" + count + ".png";
					}

					InputStream is = null;
					try {
						is = activity.getResources().getAssets().open(name);
					} catch (Exception e) {
						e.printStackTrace();
					}

					if(is != null)
					{
						final Bitmap bitmap 		= BitmapFactory.decodeStream(is);
						try {
							is.close();
						} catch (Exception e) {
							e.printStackTrace();
						}

						activity.getWindow().getDecorView().post(new Runnable() {
							@Override
							public void run() {
								final ImageView image 		= new ImageView(activity);
								image.setImageBitmap(bitmap);
								activity.addContentView(image, params);
								image.setScaleType(ImageView.ScaleType.CENTER_CROP);
								Logger.LOGD("Image ：01----------");

								new Thread(new Runnable() {
									@Override
									public void run() {

										try {
											Thread.sleep(3000);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}

										activity.getWindow().getDecorView().postDelayed(new Runnable() {
											@Override
											public void run() {
												ViewGroup vg = (ViewGroup)image.getParent();
												vg.removeView(image);
											}
										},300);
										activity.getWindow().getDecorView().post(new Runnable() {
											@Override
											public void run() {
												Message message = mHandler.obtainMessage();
												message.what = Const.H_SHOW_SPLASH;
												message.obj = activity;
												message.arg1 = count + 1;
												mHandler.sendMessage(message);
											}
										});
									}
								}).start();
							}
						});


					}
					else
					{
						Logger.LOGD("Image is null");
						mIsSplash = true;
					}

					Logger.LOGD("mIsSplash: " + mIsSplash);
						break;
	            case Const.H_EXCHANGE:
	            	final Const.ExchangeParam ep = (Const.ExchangeParam) msg.obj;

	            	mActivity.runOnUiThread(new Runnable()  {
            	        public void run() {
            	    		//输入框被限制在10
            	    		final EditText inputServer = new EditText(mActivity);
            	    		inputServer.setFilters(new InputFilter[]          {
            	    				new InputFilter.LengthFilter(10)
            	    		});
            	    		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            	    		builder.setTitle("请输入兑换码:").setView(inputServer)
            	    		.setNegativeButton("取消", new DialogInterface.OnClickListener(){
            	    				public void onClick(DialogInterface dialog, int which){
            	    					new Thread(new Runnable()
            		                    {
            		                        public void run() {
            		                        	ep.callback.onExchangeCancelCallBack();
            		                        }
            		            	}).start();
            	    				}
            	    		});
            	    		builder.setPositiveButton("确定", new DialogInterface.OnClickListener(){
            	    	    	public void onClick(DialogInterface dialog, int which){
            	    	    		 new Thread(new Runnable()
            	                     {
            	                         public void run() {
            	                        	 RedeemCode(inputServer.getText().toString());
            	                         }
            	            	}).start();

            	    	    	}
            	    		});
            	    		builder.setCancelable(false);
            	    		builder.show();

            	        }
	            	});
					break;
                default:
                    break;
	        }
	    }
	};

	public final void purchase(String id)
	{
		ConfigProducts.Item item = mProduct.getItem(id);
		if(item == null)
		{
			Logger.LOGE("item error[item is null]"+id);
			Const.GameItem productItem = new Const.GameItem();
			productItem.index = id;
			mCallback.onPurchaseFailedCallBack(productItem);
		}
		else
		{
			purchase(item);
		}
	}

	public final void purchase(String id,String price,String name)
	{
		ConfigProducts.Item item = mProduct.getItem(id);
		if(item == null)
		{
			purchase(id);
			return;
		}
		item.sProductPrice = price;
		item.sProductName  = name;

		purchase(item);
	}

	public final void purchase(ConfigProducts.Item item)
	{
		if(mLoginState == LoginState.eNotLogin)
		{
			setAction(ActionState.Login, Const.LoginType.LOGIN_HUAWEI_OPTIONAL);
		}

        if(!isNameAuthentication)
		{
			setAction(ActionState.checkNameAuthen, null);
		}

		setAction(ActionState.Purchase,item);
	}

	protected void purchaseAction(ConfigProducts.Item item)
	{
		if(resumeCheckTimer != null)
		{
			resumeCheckTimer.cancel();
		}
	}

	protected void addRequestId(String id,String goodsid)
	{
		CheckPayRequestIdmap.put(id, goodsid);
		SharedPreferencesUtil.putHashMapData(UNCHECKPAYREQUESTID, CheckPayRequestIdmap);
	}

	protected void removeRequestId(String id)
	{
		CheckPayRequestIdmap.remove(id);
		SharedPreferencesUtil.putHashMapData(UNCHECKPAYREQUESTID, CheckPayRequestIdmap);
	}
	
	/** 补单 */
	public void supplementPurchase()
	{
		if(mCallback != null && mActivity != null)
		{
			if (!mIsSupplement) {
				new Thread(new Runnable() {
					@Override
					public void run() {
							Logger.LOGE("start supplement!");
						    Map<String, String> checkpaymapCopy = new HashMap<String, String>();
						    checkpaymapCopy.putAll(CheckPayRequestIdmap);
							Iterator<Map.Entry<String, String>> it = checkpaymapCopy.entrySet().iterator();
							while (it.hasNext()) {
								Map.Entry<String, String> entry = it.next();
								final String reqId = entry.getKey();
								Logger.LOGI("requid:" + reqId, true);

								ContentValues content = new ContentValues();
								String channel = Utils.getCurrentChannel(mActivity);
								Random random = new Random();
								String rand = "" + random.nextInt();

								content.put("userID", mUUid);
								content.put("requestId", reqId);
								content.put("channel", channel);
								content.put("rand", rand);
								String data = "requestId=" + reqId  + "&" + rand;
								String url = mE2WSupplementUrl;
								String privateKey = ConfigParam.getInstance(mActivity).E2WSupplementPirvateKey;
								String sign = Utils.rsaSign(data, privateKey);
								content.put("sign", sign);
								content.put("appid", ConfigParam.getInstance(mActivity).SKU);
								String req = Utils.httpPost(url, content);
								Logger.LOGD("req-" + req);
								final String goodsid = entry.getValue();
								if (req != null && !req.isEmpty()) {

									JSONTokener jsonTokener = new JSONTokener(req);
									JSONObject jsonObject = null;
									try {
										jsonObject = (JSONObject) jsonTokener.nextValue();
										if (jsonObject != null) {
											int code = jsonObject.getInt("code");

											if (code == 0) {
												it.remove();

												mActivity.runOnUiThread(new Runnable() {
													@Override
													public void run() {
														Const.GameItem item = new Const.GameItem();
														item.index = goodsid;
														item.cpOrderID = reqId;
														mCallback.onSupplementPurchaseSuccessCallBack(item);
														removeRequestId(reqId);
													}
												});
											} else if (code == 1) {
												String msg = jsonObject.getString("msg");
												Logger.LOGI(code + "[" + msg + "]");
												it.remove();

												final String message = msg;
												final int evetCode = code;
												mActivity.runOnUiThread(new Runnable() {
													@Override
													public void run() {
														Const.GameItem item = new Const.GameItem();
														item.index = goodsid;
														item.cpOrderID = reqId;
														mCallback.onSupplementPurchaseFailedCallBack(item, evetCode + "", message);
													}
												});
											} else {
												String msg = jsonObject.getString("msg");
												Logger.LOGD(code + "[" + msg + "]");
												final String message = msg;
												final int evetCode = code;
												mActivity.runOnUiThread(new Runnable() {
													@Override
													public void run() {
														Const.GameItem item = new Const.GameItem();
														item.index = goodsid;
														item.cpOrderID = reqId;
														mCallback.onSupplementPurchaseFailedCallBack(item, evetCode + "", message);
													}
												});
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
										Logger.LOGE(e.toString(), true);
									}
								}
							}
					}
				}).start();
			} else {
				mActivity.runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(mActivity, "查询中，请稍候...", Toast.LENGTH_LONG).show();
					}
				});
			}
		}
		else
		{
			Logger.LOGE("init fail. please check if not Initialise.", true);
			setAction(ActionState.Init,null);
			setAction(ActionState.SupplementPurchase,null);
		}
	}

	/** 单个订单补单 */
	protected void supplementPurchase(final Const.GameItem purchaseitem)
	{
		new Thread(new Runnable()
		{
			public void run() {
				ContentValues content = new ContentValues();
				content.put("userID", mUUid);
				content.put("requestId", purchaseitem.cpOrderID);
				content.put("channel", Utils.getCurrentChannel(mActivity));
				Random random = new Random();
				String rand = String.valueOf(random.nextInt());
				content.put("rand", ""+rand);
				String data="requestId="+purchaseitem.cpOrderID+"&"+rand;
				String url=mE2WSupplementUrl;
				String privateKey= ConfigParam.getInstance(mActivity).E2WSupplementPirvateKey;
				String sign = Utils.rsaSign(data, privateKey);
				content.put("sign", sign);
				content.put("appid", ConfigParam.getInstance(mActivity).SKU);
				String req = Utils.httpPost(url, content);
				Logger.LOGD("req-" + req);
				if(req != null && !req.isEmpty())
				{
					JSONTokener jsonTokener = new JSONTokener(req);
					JSONObject jsonObject = null;
					try {
						jsonObject = (JSONObject) jsonTokener.nextValue();
						if (jsonObject != null) {
							int code = jsonObject.getInt("code");

							if(code == 0)
							{
								mActivity.runOnUiThread(new Runnable()          {
									public void run() {
										mCallback.onPurchaseSuccessCallBack(purchaseitem);
										removeRequestId(purchaseitem.cpOrderID);
										excuteNextAction();
									}
								});
							}
							else
							{
								mCallback.onPurchaseFailedCallBack(purchaseitem);
								clearNextAction();
							}
						}
					}
					catch (Exception e)
					{
						Logger.LOGE("purchase supplement err-" + e.toString(), true);
						mCallback.onPurchaseFailedCallBack(purchaseitem);
						clearNextAction();
					}
				}
			}
		}).start();
	}

	public void RedeemCode(String redeemCode)
	{
		RedeemCode(redeemCode,false);
	}


	public void RedeemCode(String redeemCode,boolean callbackString)
	{
		String text = redeemCode;
		String prKey = ConfigParam.getInstance(mActivity).E2WExchangeToken + text;
		String sign = Utils.encryptionMD5(prKey);//sign，prkey的MD5加密字符串

		ContentValues content 	= new ContentValues();
		content.put("appid",ConfigParam.getInstance(mActivity).E2WExchangeAppid);
		content.put("sign", sign);
		content.put("cdkey", text);
		content.put("channel", Utils.getCurrentChannel(mActivity));
		Logger.LOGD("RedeemCode-" + redeemCode + " sign-" + sign);
		String log 	= Utils.httpPost(ConfigParam.getInstance(mActivity).E2WExchangeUrl, content);
		if(log == null)
		{
			mCallback.onExchangeFailedCallBack("-1002", "net err");
			return;
		}
		JSONTokener jsonParser = new JSONTokener(log);
		try
		{
			JSONObject Parameter = (JSONObject) jsonParser.nextValue();
			String errorcodeString = Parameter.getString("code");
			if(errorcodeString.equalsIgnoreCase("0"))// 兑换成功
			{
				JSONArray jArroy = Parameter.getJSONArray("msg");
				int nNum = jArroy.length();
				if(nNum > 1 && callbackString)
				{
					mCallback.onExchangeSuccessCallBack(jArroy.toString());
				}
				else
				{
					for(int i= 0;i<nNum;i++)
					{
						String strkey = jArroy.getString(i);
						JSONObject jsonObject = new JSONObject(strkey);
						for(Iterator<String> it = jsonObject.keys();it.hasNext();)
						{
							String key = it.next();
							String num = jsonObject.getString(key);
							Integer.parseInt(num);
							mCallback.onExchangeSuccessCallBack(key, num);
						}

					}
				}

			}
			else	//兑换失败
			{
				String errorMsg  = Parameter.getString("msg");
				mCallback.onExchangeFailedCallBack(errorcodeString, errorMsg);
				Logger.LOGI("exchange errcode-" + errorcodeString + errorMsg);
			}
		} catch (JSONException e)
		{
			Logger.LOGI("exchange err-" + e);
			mCallback.onExchangeFailedCallBack("-1001", "json err");
		}
	}

	/** 资源兑换 */
	public void redeem()
	{
		if(mCallback != null && mActivity != null)
		{
			String exchangeUrl = ConfigParam.getInstance(mActivity).E2WExchangeUrl;
			redeem(exchangeUrl);
		}
		else
		{
			Logger.LOGE("init fail. please check if not Initialise.", true);
		}
	}

	/** 资源兑换 */
	public void redeem(String exchangeUrl)
	{
		if(mCallback != null && mActivity != null)
		{
			String appid = ConfigParam.getInstance(mActivity).E2WExchangeAppid;
			String accesstoken = ConfigParam.getInstance(mActivity).E2WExchangeToken;
			exchange(appid,accesstoken, exchangeUrl);
		}
		else
		{
			Logger.LOGE("init fail. please check if not Initialise.", true);
		}
	}

	/** 资源兑换 */
	public void exchange(String appid,String accesstoken, String exchangeUrl)
	{
		if(mCallback != null && mActivity != null)
		{
			Message msg = mHandler.obtainMessage();
			msg.what = Const.H_EXCHANGE;
			Const.ExchangeParam ep = new Const.ExchangeParam();
			ep.appid = appid;
			ep.accesstoken = accesstoken;
			ep.exchangeUrl = exchangeUrl;
			ep.callback = mCallback;
			msg.obj = ep;
			mHandler.sendMessage(msg);
		}
		else
		{
			Logger.LOGE("init fail. please check if not Initialise.", true);
		}
	}

	 public void exitGame( )
     {
		 if(mCallback != null && mActivity != null)
		{
			mActivity.getWindow().getDecorView().post(new Runnable() {
				public void run() {
		    		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		    		builder.setMessage("确认退出吗?");
		    		builder.setTitle("提示");
		    		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
		    			public void onClick(DialogInterface dialog, int which) {
							mActivity.finish();
							android.os.Process.killProcess(android.os.Process.myPid());
		    			}
		    		});
		    		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
		    			public void onClick(DialogInterface dialog, int which) {
		    				dialog.dismiss();
		    			}
		    		});
		    		builder.create().show();
				}
			});
		}
		else
		{
			Logger.LOGE("init fail. please check if not Initialise.", true);
		}
     }

    public void exitGame(ArrayList<Activity> activity)
    {
        if(activity != null)
        {
            mActivity.getWindow().getDecorView().post(new Runnable()
            {
                public void run()
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                    builder.setMessage("确认退出吗?");
                    builder.setTitle("提示");
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            for (int i = 0; i < activity.size(); i++)
                            {
                                activity.get(i).finish();
                            }

                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
            });
        }
    }
	/** 获得支付ID：时间戳 + 随机数 + 10000 */
	protected String getOutTradeNoIn()
	{
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddhhmmssSSS", Locale.getDefault());
		Date date = new Date();
		String key = format.format(date);

		Random r = new Random();
		key = key + r.nextInt(10000);
		key = key + 10000;
		return key;
	}

	public String ParseUnicodeToCh(String unicodeStr) {
		//根据 \\u0000-\\uFFFF 分割字符串
		Pattern pattern = Pattern.compile("(\\\\u(\\p{XDigit}{4}))");
		Matcher matcher = pattern.matcher(unicodeStr);
		char ch;
		while (matcher.find()) {
			ch =  (char) Integer.parseInt(matcher.group(2), 16);
			unicodeStr = unicodeStr.replace(matcher.group(1), ch + "");
		}
		return unicodeStr;
	}

	public void Message(final String news)
	{
		mActivity.runOnUiThread(new Runnable() {

            public void run() {
            	Toast.makeText(mActivity, news, Toast.LENGTH_SHORT)
            			.show();
            }

        });
	}

	protected void SetUserType(int userAge){
		if(userAge == 0)
		{
			userType = 0;
		}
		else if(userAge < 8)                   // -- UserType.CHILDREN(儿童)
		{
			userType = 1;
		}
		else if(userAge >= 8 && userAge < 16)  // -- UserType.MINOR(未成年)
		{
			userType = 2;
		}
		else if(userAge == 16 || userAge ==17) // -- 16-17岁
		{
			userType = 3;
		}
		else                                         // -- UserType.ADULTS(成年)
		{
			userType = 4;
		}
	}

	protected ActionState getCurrentstate()
	{
		return mAction;
	}

	protected void setCurrentstate(ActionState action)
	{
		mAction = action;
	}

	protected void setAction(ActionState nextAction,Object paramData)
	{
		Logger.LOGD("setAction-" + nextAction + "-current action-" + getCurrentstate() + "--" +  Log.getStackTraceString(new Throwable()));

		if(nextAction == ActionState.empty)
			return;

		///第一个Action，直接执行，否则加入action队列等待执行
		if(mAction != ActionState.empty || mActionQueue.size() != 0)
		{
			///避免相同action被重复添加到action队列
			for (ActionItem targetaction : mActionQueue)
			{
				if (targetaction.mState == nextAction)
				{
					return;
				}
			}

			mActionQueue.offer(new ActionItem(nextAction, paramData));

			///动作已执行结束，执行下一个Action
			if (mAction == ActionState.empty)
			{
				excuteNextAction();
			}
		}
		else
		{
			excuteAction(new ActionItem(nextAction,paramData));
		}
	}

	protected void excuteNextAction()
	{
		Logger.LOGD("excuteNextAction-" + mAction + "--" +  Log.getStackTraceString(new Throwable()));

		if(mAction == ActionState.checkNameAuthen)
		{
			AntiAddictionKit.login(mUUid,userType);
		}

		if(mAction == ActionState.Purchase)
		{
			closeCheckpurchaseTimer();
		}

		if(mActionQueue.size() > 0 )
		{
			mAction = ActionState.empty;
			excuteAction(mActionQueue.poll());
		}
		else
		{
			mAction = ActionState.empty;
		}
	}

	protected void clearNextAction()
	{
		Logger.LOGD("clearNextAction-" + mAction + "--" +  Log.getStackTraceString(new Throwable()));

        ///当前错误为实名认证
        if(mAction == ActionState.checkNameAuthen)
        {
			AntiAddictionKit.logout();
        }

		if(mAction == ActionState.Purchase)
		{
			closeCheckpurchaseTimer();
		}

		mAction = ActionState.empty;

		for(ActionItem targetaction:mActionQueue)
		{
			Logger.LOGD("clearAction-" + targetaction.mState);
			switch (targetaction.mState)
			{
				case CheckLience:
					mCallback.onLicenseFailed();
					break;
				case Login:
					mCallback.onLoginFailedCallBack();
					break;
				case Purchase:
					ConfigProducts.Item purchaseitem = (ConfigProducts.Item) targetaction.mParamdata;
					Const.GameItem reitem = new Const.GameItem();
					reitem.index = purchaseitem.sProductIndex;
					mCallback.onPurchaseFailedCallBack(reitem);
					break;
				case SupplementPurchase:
					supplementPurchase();
					break;
				default:
					break;
			}
		}

		mActionQueue = new LinkedList<ActionItem>();
	}

	private void excuteAction(ActionItem nextAction)
	{
		if(mAction != nextAction.mState)
		{
			mAction = nextAction.mState;
			switch (mAction)
			{
                case empty:
                    break;
                case PricacyPllicy:
                    PricacyPllicy();
                    break;
                case Init:
					InitSDK();
					break;
                case PermissionRequest:
                    PermissionRequest();
                    break;
				case CheckPermission:
					CheckPermission((Boolean) nextAction.mParamdata);
					break;
				case CheckLience:
					checkLienceAction();
					break;
				case Login:
					loginAction((Const.LoginType) nextAction.mParamdata);
					break;
				case Logout:
					logoutAction();
					break;
				case Purchase:

					if(userType == 4)//成年用户
					{
						purchaseAction((ConfigProducts.Item) nextAction.mParamdata);
					}
					else
					{
						tmpPurchaseItem = (ConfigProducts.Item) nextAction.mParamdata;
						mPurchaseItem = new Const.GameItem();
						mPurchaseItem.cpOrderID = getOutTradeNoIn();
						mPurchaseItem.index 	= tmpPurchaseItem.sProductIndex;
						mPurchaseItem.name 		= tmpPurchaseItem.sProductName;
						mPurchaseItem.price 	= Float.parseFloat(tmpPurchaseItem.sProductPrice);

						AntiAddictionKit.checkPayLimit(Math.round(mPurchaseItem.price * 100));
					}
					break;
				case SupplementPurchase:
					supplementPurchase();
					break;
				case checkNameAuthen:
					if(mLoginState == LoginState.eNotLogin)
					{
						mAction = ActionState.empty;
						clearNextAction();
					}
					else
                    {
                        nameAuthenticationAction();
                    }
					break;
				default:
					excuteNextAction();
					break;
			}
		}
	}

	protected void closeCheckpurchaseTimer()
	{
		if(resumeCheckTimer != null)
		{
			resumeCheckTimer.cancel();
		}
	}
}
