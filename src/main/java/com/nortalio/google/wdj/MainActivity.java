/*
 * Connects a Unity game to a payment and account SDK reached through GBSdkAPI. Unity calls the
 * public methods (Init, Login, PurchaseGoods, UploadRoleInfo, ExitGame and others). These copy
 * their arguments into the m-prefixed fields and post a message code to sdkHandler. That handler
 * runs on the thread that built the activity and calls the matching M-method, which reads those
 * fields and calls the SDK, so the fields must be written before the code is posted. SDK results
 * arrive in mGbCallback, which is registered in onCreate and removed in onDestroy, and are
 * forwarded to the Unity object "LowerAPI". Permission requests, back-key dialogs and a Wi-Fi
 * MAC/IP query are also offered.
 */
package com.nortalio.google.wdj;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;

import com.nortalio.sdk.callback.IGBCallback;
import com.nortalio.sdk.callback.InitResult;
import com.nortalio.sdk.callback.LoginResult;
import com.nortalio.sdk.callback.PayResult;
import com.nortalio.sdk.callback.Result;
import com.nortalio.sdk.core.GBSdkAPI;
import com.nortalio.sdk.data.GBStatisticsParames;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class MainActivity extends UnityPlayerActivity implements ActivityCompat.OnRequestPermissionsResultCallback{
	private final static String clientID = "YOUR_CLIENT_ID";
    private final static String clientSecret = "YOUR_CLIENT_SECRET";
    private final static String gameCode = "WDJ";
    private final static String payKey = "YOUR_PAY_PUBLIC_KEY";
    /**
     * Shared SDK instance, set in onCreate; every other method assumes onCreate has run.
     */
    private GBSdkAPI gbSdkAPI;
    
    //权限管理
    private int REQUEST_PHONE_STATE = 1;
    /**
     * Request codes handed to the SDK permission call so the permission results can be told apart.
     */
    private int REQUEST_READ_EXTERNAL_STORAGE = 2;
    private int REQUEST_WRITE_EXTERNAL_STORAGE = 3;
    /**
     * Permissions checked by lacksPermissions; only read access is listed.
     */
    public  String[] permissionsREAD = {
    	    Manifest.permission.READ_EXTERNAL_STORAGE
    	};
    Context mContext;
    
    //sdk接口变量
    private int mAmount;
    /**
     * Call state shared between the Unity-facing setters and the handler-run M-methods; each field
     * holds the value from the latest setter call.
     */
    private String mServerID;
    private String mOrderID;
    private String mGoodsID;
    private String mGoodsName;
    private String mUserId;
    private String mUserName;
    private String mSDKGoodsID;
    private String mServerName;
    private String mUserLV;
    private String mTime;
    private String mExtra;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		gbSdkAPI = GBSdkAPI.getInstance();
		// Registered before any SDK call can be made, so INIT, LOGIN, PAY and LOGOUT results all
		// reach mGbCallback.
		gbSdkAPI.registeredCallback(mGbCallback);
		
		//获取外部存储读写权限
		GetPermission();
	}
	@Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered on destroy so the SDK stops delivering results to a finished activity.
        gbSdkAPI.unregisteredCallback(mGbCallback);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume and pause are forwarded to the SDK for its user-activity tracking.
        gbSdkAPI.onResume(this); // 用户行为
    }

    @Override
    protected void onPause() {
        super.onPause();
        gbSdkAPI.onPause(this); // 用户行为
    }
  //获取外部存储读写权限
    public void GetPermission(){				
	    //获取外部sd卡读取权限
        gbSdkAPI.appleSelfPermission(this,  Manifest.permission.READ_EXTERNAL_STORAGE, REQUEST_READ_EXTERNAL_STORAGE);
	    //获取外部sd卡写入权限
        gbSdkAPI.appleSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, REQUEST_WRITE_EXTERNAL_STORAGE);
	}
	/**
	 * Returns true as soon as any permission in permissionsREAD is denied; an empty array yields
	 * false.
	 */
	public boolean lacksPermissions(Context mContexts) {       
        for (String permission : permissionsREAD) {
            if (lacksPermission(mContexts, permission)) {
                return true;
            }
        }
        return false;
    }
	 private boolean lacksPermission(Context mContexts, String permission) {
	       
	        // True only for PERMISSION_DENIED, the result returned when the permission has not
	        // been granted.
	        return ContextCompat.checkSelfPermission(mContexts, permission) == PackageManager.PERMISSION_DENIED;
	    }
    public void MInit(){
		Log.v("Unity","SDK Init OK!");

		// Must run before login or pay; the outcome comes back asynchronously as an INIT result.
		gbSdkAPI.init(this, clientID,clientSecret, gameCode, payKey);	//初始化方法
    }
    
    public void MLogin(){
    	gbSdkAPI.login();
    }
    
    public void MLogout(){
    	gbSdkAPI.logout();
    }
    
    /**
     * Builds the pay request from the fields PurchaseGoods stored just before posting code 3;
     * roleLevel is always sent as "1" and debug_mode as false.
     */
    public void MPurchaseGoods(){
    	Bundle bundle = new Bundle();
		bundle.putInt("amount",    mAmount);
		bundle.putString("serverId", mServerID);
		bundle.putString("roleName", mUserName);
		bundle.putString("roleLevel", "1");
		bundle.putBoolean("debug_mode", false);
		bundle.putString("sku", mSDKGoodsID); //商品SKU
		bundle.putString("productName", mGoodsName);//商品名称
		bundle.putString("orderNumber", mOrderID);
		bundle.putString("payextinfo", mExtra);
		gbSdkAPI.pay(bundle);
    }
    
    public void MCreateRole(){
		
    	Log.v("Unity", "MCreateRole");
		gbSdkAPI.logCreateRoleEvent();
    }
    public void MEnterServer(){
    	Log.v("Unity", "MEnterServer");
    	TjEnterGame(); //统计登录游戏数据
    }
    public void MLevelUp(){
    	Log.v("Unity", "MLevelUp");
    	// Only levels "3" and "10" are reported; any other mTime value sends nothing.
    	if(mTime.equals("3")){
    		gbSdkAPI.logAchievedLevelEvent("3");
    	}else if(mTime.equals("10")){
    		gbSdkAPI.logAchievedLevelEvent("10");
    	}
    }
   
    /**
     * Each of these entry points only posts a code, so the SDK work runs later on the handler's
     * thread rather than on the caller's.
     */
    public void Init(){		//初始化SDK
    	
    	sdkHandler.sendEmptyMessage(0);
    }
   
    public void Login(){	//登录
    	sdkHandler.sendEmptyMessage(1);
    }
    public void Logout(){  //退出登录
    	sdkHandler.sendEmptyMessage(2);
    }
    //游戏内部购买
    public void PurchaseGoods(int amount, String severId, String roleId, String roleLevel, int goodsId, String productName, String orderId, String extr){
		mOrderID = orderId;
    	mGoodsName = productName;
		mAmount = amount;
		mUserId = roleId;
		// The role name is cleared here, so the pay bundle's roleName is always empty.
		mUserName = "";
		mServerID = severId;
		mExtra = extr;
		Log.v("Unity", "in sdk extra = " + extr);
		// Maps the game's goods id to an SDK SKU string; 20003 falls through to share 20004's SKU.
		switch(goodsId){
    		case 10001:
    			mSDKGoodsID = "wdj_30diamondproduct";break;
    		case 10002:
    			mSDKGoodsID = "wdj_150diamondproduct";break;
    		case 10003:
    			mSDKGoodsID = "wdj_300diamondproduct";break;
    		case 10004:
    			mSDKGoodsID = "wdj_990diamondproduct";break;
    		case 10005:
    			mSDKGoodsID = "wdj_1490diamondproduct";break;
    		case 10006:
    			mSDKGoodsID = "wdj_1990diamondproduct";break;
    		case 10007:
    			mSDKGoodsID = "wdj_2990diamondproduct";break;
    		case 20001:
    			mSDKGoodsID = "wdj_150card1product";break;
    		case 20002:
    			mSDKGoodsID = "wdj_300card2product";break;
    		case 20003:
    		case 20004:
    			mSDKGoodsID = "wdj_990card3product";break;
    		default:
    			// On an unknown id, mSDKGoodsID keeps its previous value, which is logged, and
    			// code 3 is still posted below.
    			Log.e("##androidGoodsId:",String.valueOf(mSDKGoodsID));
				break;
    	}
    	sdkHandler.sendEmptyMessage(3);
	}
	//创建、登录、升级
    public void UploadRoleInfo(String funcName,String roleId,String roleName,String serverid,String roleLv,String serverName,String time){
    	// All three branches store the same fields and differ only in the message code posted (4
    	// create, 5 enter, 6 level up); any other funcName is ignored and leaves the fields
    	// unchanged.
    	if(funcName.equals("CreateRole")){
    		mUserId = roleId;
    		mUserName = roleName;
    		mUserLV = roleLv;
    		mServerID = serverid;
    		mServerName = serverName;
    		mTime = time;
    		sdkHandler.sendEmptyMessage(4);
    	}else if(funcName.equals("EnterServer")){
    		mUserId = roleId;
    		mUserName = roleName;
    		mUserLV = roleLv;
    		mServerID = serverid;
    		mServerName = serverName;
    		mTime = time;
    		sdkHandler.sendEmptyMessage(5);
    	}else if(funcName.equals("LevelUp")){
    		mUserId = roleId;
    		mUserName = roleName;
    		mUserLV = roleLv;
    		mServerID = serverid;
    		mServerName = serverName;
    		mTime = time;
    		sdkHandler.sendEmptyMessage(6);
    	}
    }
    
	// 用户进入游戏
    private void TjEnterGame(){
		GBStatisticsParames params = new GBStatisticsParames();
		params.setRoleName(mUserName);
		params.setRoleId(mUserId);
		params.setServerId(mServerID);
		// String.valueOf writes "null" when mUserLV has never been set.
		params.setRoleLevel(String.valueOf(mUserLV));
		gbSdkAPI.doEnterGame(params);
		Log.v("Unity", "TjEnterGame end!");
	}
    
    
    /**
     * Returns "mac|ip". The ip part stays empty when the reported address is 0, and both parts are
     * empty when no WifiManager is available, giving "|".
     */
    public String QueryMacIpAddress(){
    	 
		String mac="";
		String ip="";
		WifiManager wifiMgr = (WifiManager)getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        if (wifiMgr != null)  
        {  
            WifiInfo wi = wifiMgr.getConnectionInfo();  
            //获取mac地址
            mac = wi.getMacAddress();  
            //获取ip地址
            int intip = wi.getIpAddress(); 
            if(intip!=0)
            	ip=int2ip(intip);
        }  
		return mac+"|"+ip;
    }

    
    private String int2ip(long ipInt) {  
        StringBuilder sb = new StringBuilder();  
        sb.append(ipInt & 0xFF).append(".");  
        sb.append((ipInt >> 8) & 0xFF).append(".");  
        sb.append((ipInt >> 16) & 0xFF).append(".");  
        sb.append((ipInt >> 24) & 0xFF);  
        return sb.toString();  
    }  

    public void BackKeyDown(){
    	keyDownHander.sendEmptyMessage(0);
    }
    
    /**
     * Text for the next back-key alert, written just before alertHandler is messaged.
     */
    private String mAlertTips;
    public void ShowKeyBackAlert(String showTips){
    	mAlertTips = showTips;
    	alertHandler.sendEmptyMessage(0);
    }
    
    public void ExitGame(){
    	sdkHandler.sendEmptyMessage(-1);
    }
    /**
     * Shows the SDK exit dialog on the handler's thread when BackKeyDown is called.
     */
    Handler keyDownHander = new Handler(){
    	@Override
		public void handleMessage(Message msg) {
			gbSdkAPI.exampleExitDialog(MainActivity.this);
		}
    };
	//手机返回键控制
  	@Override
  	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 limits this to the first press, so holding the key does not reopen
		// the dialog. Returning true consumes the event, so the default back action does not run.
		if (keyCode == KeyEvent.KEYCODE_BACK
			    && event.getRepeatCount() == 0) {

			gbSdkAPI.exampleExitDialog(MainActivity.this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
  	}
  	/**
  	 * Local exit prompt reached through ExitGame (code -1): "離開" finishes the activity, "取消" only
  	 * closes the dialog.
  	 */
  	private void gameExit(){
  		Log.v("Unity", "gameExit");
  		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("英雄，這世界還是需要您！");
		builder.setPositiveButton("離開", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});
		builder.setNegativeButton("取消",  new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		Dialog dialog = builder.create();
		dialog.show();
  	}
  	
  	private void SendMsgToUnity(String funcName, String msg){
  		// Calls the method funcName on the Unity GameObject "LowerAPI" with msg as its single
  		// string argument.
  		UnityPlayer.UnitySendMessage("LowerAPI", funcName, msg);
  	}
  	/**
  	 * Created at field initialisation, so it is bound to the looper of the thread constructing the
  	 * activity. Codes 0 to 6 and -1 match the posts in the public entry points; other codes are
  	 * ignored.
  	 */
  	Handler sdkHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				MInit();
				break;
			case 1:
				MLogin();
				break;
			case 2:
				MLogout();
				break;
			case 3:
				MPurchaseGoods();
				break;
			case 4:
				MCreateRole();
				break;
			case 5:
				MEnterServer();
				break;
			case 6:
				MLevelUp();
				break;
			case -1:
				gameExit();
				break;
			default:
				break;
			}
		}
	};
  	
  	
  	Handler alertHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Uses mContext, which onCreate sets, so this must not run before onCreate. Confirming
			// tells Unity "KeyBackConfirm"; cancelling does nothing further.
			AlertDialog.Builder build = new AlertDialog.Builder(mContext);
			build.setTitle("提示");
			build.setMessage(mAlertTips);
			build.setPositiveButton("確定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					SendMsgToUnity("KeyBackConfirm", "");
				}
			});
			build.setNegativeButton("取消", null);
			build.show();
		};
	};
  	
    PayResult mPayResult;
    /**
     * Receives every SDK result on one callback and branches on its type. A code of 0 counts as
     * success in each branch that checks it.
     */
    IGBCallback mGbCallback = new IGBCallback() {
		@Override
		public void onResponse(Result result) {
			switch (result.getType()) {
        		case INIT:
	        		InitResult initResult = (InitResult) result;
	        		if(0 == initResult.getCode()){
	        			Log.v("Unity",initResult.toString());
	        		}
        		break;
        		case PAY:
		        	// The pay outcome is read from PayResult's shared instance rather than cast
		        	// from result. A nonzero code is logged and reported to Unity as
		        	// "PurchaseFailed".
		        	mPayResult = PayResult.getInStance();
		        	if(0 == mPayResult.getCode()){
		        		SendMsgToUnity("PurchaseSuccess", "");
		        	}else{
		        		Log.v("Unity",mPayResult.toString());
		        		SendMsgToUnity("PurchaseFailed", "");
		        	}
        		break;
        		case LOGIN:
	        		LoginResult loginResult = (LoginResult) result;
	        		if(0 == loginResult.getCode()){
	        			String token = loginResult.getToken();	//可以根据token值验证用户合法性
	        			String UID = loginResult.getUserId();
	        			// Unity receives the user id and token joined by "|" and must split them
	        			// on that character.
	        			SendMsgToUnity("LoginEvent", UID+"|"+token);
	        			
	        		}else{
	        			Log.v("Unity",loginResult.toString());
	        		}
        		break;
        		case LOGOUT:
	        		Log.v("Unity",result.toString());
	        		SendMsgToUnity("LogoutEvent", "");
        		break;
        		default:
        		break;
			}
		}
		@Override
		public void onError(Exception e) {
			// Errors are only logged; Unity is not notified.
			Log.v("Unity","mGbCallback error e = " + e.toString());
		}
	};  
}
