/*
 * Gives the game one singleton entry point for an Android SDK, covering initialization, login,
 * payment, the floating window, lifecycle hooks and analytics. init must run first: it stores the
 * activity, client credentials, game code and pay key, and obtains the shared GBHttpHelper. Most
 * later calls check the helper's gameCode, isInit and isLogin flags before acting. Results reach
 * the game through a static listener list that notifyChanged and notifyChangeError walk. Event
 * logging goes to both the Facebook AppEventsLogger and GBAppsFlyer; both are created only on
 * init's agreed path.
 */
package com.nortalio.sdk.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.facebook.appevents.AppEventsLogger;
import com.nortalio.sdk.R;
import com.nortalio.sdk.callback.GBConstants;
import com.nortalio.sdk.callback.IGBCallback;
import com.nortalio.sdk.callback.LoginResult;
import com.nortalio.sdk.callback.PayResult;
import com.nortalio.sdk.callback.Result;
import com.nortalio.sdk.data.GBAppsFlyer;
import com.nortalio.sdk.data.GBStatisticsParames;
import com.nortalio.sdk.http.GBHttpHelper;
import com.nortalio.sdk.log.GBLog;
import com.nortalio.sdk.other.NortalioThirdPayActivity;
import com.nortalio.sdk.payment.NortalioPayActivity;
import com.nortalio.sdk.usersystem.AgreeActivity;
import com.nortalio.sdk.usersystem.BaseFragment;
import com.nortalio.sdk.usersystem.NortalioLoginActivity;
import com.nortalio.sdk.usersystem.floatwindow.FloatWindowManager;
import com.nortalio.sdk.util.CustomerToast;
import com.nortalio.sdk.util.PermissionFloatWindowUtils;
import com.nortalio.sdk.util.ResourceUtil;
import com.nortalio.sdk.util.ShareFileUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

public class GBSdkAPI implements IGBSdkAPICore {
    private static GBSdkAPI instance;
    private AppEventsLogger logger;
    private GBHttpHelper httpHelper;
    /**
     * Cached result of the float-window permission check; init forces it to true below Android
     * 7.0, and onPause hides the window only when it is set.
     */
    private boolean checkResult;
    private GBAppsFlyer gbAppsFlyer;
    /**
     * The most recent activity passed to init, commonLogin, onPause or onResume; toasts, dialogs
     * and new screens all start from it.
     */
    public Activity mActivity;
    public String mClientId,mClientSecret;

    public String gameCode;
    public String payKey,roleID,serverId,roleName,roleLevel;
    /**
     * Defaults to true, so pay takes the server-order path unless setGoogleMode(false) is called.
     */
    private Boolean isGoogleMode = true;
    /**
     * Static, so registered listeners are shared by every caller; duplicates are kept and each
     * copy is notified.
     */
    private static ArrayList<IGBCallback> mListeners = new ArrayList<IGBCallback>();

    private GBSdkAPI() {
    }

    public static synchronized GBSdkAPI getInstance() {
        if (instance == null) {
            instance = new GBSdkAPI();
        }
        Log.d("CH_log", "获得GBSdkAPI");
        return instance;

    }

    public void setGoogleMode(Boolean isGoogleMode){
        Log.d("CH_log", "setGoogleMode : "+isGoogleMode);
        this.isGoogleMode = isGoogleMode;
    }
    public Boolean getGoogleMode(){
        return isGoogleMode;
    }

    public void registeredCallback(IGBCallback callback) {
        Log.d("CH_log", "GBSdkAPI_registeredCallback");
        mListeners.add(callback);
    }

    /**
     * Removes only the first entry that is the same object, so a callback registered twice needs
     * two calls.
     */
    public void unregisteredCallback(IGBCallback callback) {
        synchronized (mListeners) {
            Iterator<IGBCallback> iterator = mListeners.iterator();
            while (iterator.hasNext()) {
                IGBCallback temp = iterator.next();
                if (temp == callback) {
                    iterator.remove();
                    break;
                }
            }
        }
    }

    /**
     * Nothing happens when no activity has been stored yet. Otherwise the login flag and stored
     * values are cleared, listeners get a LOGOUT result with code 0, and the helper's init request
     * runs again with the credentials saved by init.
     */
    public void logout() {
        GBLog.i("invoke:logout");
        Log.d("CH_log", "GBSdkAPI_logout");
        if(mActivity!=null) {
            if (httpHelper != null) {
                httpHelper.isLogin = false;
            }
            ShareFileUtil.cleanValue(mActivity);
            Result result = new Result();
            result.setMessage("logout success");
            result.setStatus("success");
            result.setType(GBConstants.GBCallbackType.LOGOUT);
            result.setCode(0);
            notifyChanged(result);
            httpHelper = GBHttpHelper.getInstance();
            httpHelper.initRequest(mActivity, mClientId, mClientSecret, gameCode,payKey);
        }
    }

    /**
     * Static, so the helper and the pay callback can report without holding the instance; every
     * listener's onResponse runs on the caller's thread while the list lock is held.
     */
    public static void notifyChanged(Result result) {
        synchronized (mListeners) {
            Iterator<IGBCallback> iterator = mListeners.iterator();
            while (iterator.hasNext()) {
                IGBCallback l = iterator.next();
                l.onResponse(result);
                Log.d("CH_log", "GBSdkAPI_result:" + result);
            }
        }
    }

    /**
     * Same walk as notifyChanged, but each listener's onError receives the exception.
     */
    public static void notifyChangeError(Exception e) {
        synchronized (mListeners) {
            Iterator<IGBCallback> iterator = mListeners.iterator();
            while (iterator.hasNext()) {
                IGBCallback l = iterator.next();
                l.onError(e);
                Log.d("CH_log", "GBSdkAPI_error:" + e);
            }
        }
    }
    /**
     * Pay gate: pay clears it and MyTimerTask restores it 5000 ms later, so in Google mode a
     * second call within 5 seconds is dropped with no toast.
     */
    Boolean isCnPay = true;
    public void pay(final Bundle bundle) {
        // Google mode builds a server order and opens NortalioPayActivity; otherwise
        // NortalioThirdPayActivity is opened.
        if(getInstance().getGoogleMode()){
            if (GBHttpHelper.getInstance().gameCode == null) {
                CustomerToast.showToast(mActivity, "尚未初始化");
            } else {
                if (isCnPay) {
                    isCnPay = false;
                    Log.d("CH_log", "GBSdkAPI_pay");
                    // The gate is reset by the timer whatever happens below, including when the
                    // login check fails.
                    timer.schedule(new MyTimerTask(), 5000);
                    if (mActivity != null) {
                        if (!httpHelper.isLogin) {
                            Log.d("CH_log", "httpHelper is not login");
                            CustomerToast.showToast(mActivity, ResourceUtil.getStringId(mActivity, "nortalio_login_first"));
                        } else {
                            IGBCallback callback = new IGBCallback() {
                                @Override
                                public void onResponse(Result result) {
                                    Log.d("CH_log", "getGooglePlayOrderIdRequest onResponse");
                                    //1:先判断result code
                                    PayResult payResult = PayResult.getInStance();
                                    if (payResult.getCode() == 0) {
                                        Intent intent = new Intent();
                                        // The server order id joins the caller's bundle, so the
                                        // pay screen gets the original extras plus the role fields
                                        // added below.
                                        bundle.putString("nortalio_orderId", payResult.getNortalioOrderId());
                                        intent.putExtras(bundle);
                                        intent.setClass(mActivity, NortalioPayActivity.class);
                                        mActivity.startActivity(intent);
                                    } else {
                                        CustomerToast.showToast(mActivity, ResourceUtil.getStringId(mActivity, "nortalio_get_heima_oriderid_fail"));
                                        payResult.setType(GBConstants.GBCallbackType.PAY);
                                        GBSdkAPI.notifyChanged(payResult);
                                    }
                                }

                                @Override
                                public void onError(Exception e) {
                                    e.printStackTrace();
                                    Log.d("CH_log", "getGooglePlayOrderIdRequest onError");
                                    CustomerToast.showToast(mActivity, ResourceUtil.getStringId(mActivity, "nortalio_get_heima_oriderid_fail"));
                                }
                            };
                            // Role details come from the last doEnterGame call and are null if it
                            // was never made.
                            bundle.putString("roleId", roleID);
                            bundle.putString("roleName", roleName);
                            bundle.putString("serverId", serverId);
                            bundle.putString("roleLevel", roleLevel);
                            Log.d("CH_log", "getGooglePlayOrderIdRequest");
                            httpHelper.getGooglePlayOrderIdRequest(bundle, callback);
                        }
                    }
                }
            }

        }else{
            // In this mode the only precondition is a role name from doEnterGame; repeated taps
            // are filtered by BaseFragment.isFastDoubleClick.
            if(getInstance().roleName!=null) {
                if (!BaseFragment.isFastDoubleClick()) {
                    Intent intent= new Intent(mActivity, NortalioThirdPayActivity.class);
                    mActivity.startActivity(intent);
                }
            }else{
                CustomerToast.showToast(mActivity, "尚未進入遊戲");
            }
        }

    }

    /**
     * The callback goes straight to the helper; no init or login check is made here.
     */
    public void verifyOrder(IGBCallback igbCallback) {
        Log.d("CH_log", "verifyOrder");
        httpHelper.verifyOrderRequest(igbCallback);
    }

    @Override
    public void commonLogin(Activity activity, String acct, String pwd) {
        Log.d("CH_log", "GBSdkAPI_Login");
        mActivity = activity;
        if(mActivity!=null) {
            try {
                if (httpHelper.accessToken != null) {
                    httpHelper.commonLoginRequest(mActivity, acct.trim(), pwd.trim());
                } else {
                    Log.d("CH_log", "GBSdkAPI_error:尚未INIT");
                }
            } catch (Exception e) {
                LoginResult loginResult = new LoginResult();
                loginResult.setType(GBConstants.GBCallbackType.LOGIN);
                loginResult.setLoginType(1);
                loginResult.setStatus("fail");
                loginResult.setCode(2);
                loginResult.setMessage("尚未認證");
                notifyChanged(loginResult);
                Log.d("CH_log", "GBSdkAPI_error:" + e);
            }
        }
    }

    /**
     * Checks run in order: stored activity, already logged in, game code set, helper initialized.
     * Only when all pass does the login screen open with "login_key" set to "login".
     */
    public void login() {
        GBLog.i("invoke:login");
        Log.d("CH_log", "GBSdkAPI_login");
        if (mActivity != null) {
            if (GBHttpHelper.getInstance().isLogin) {
                CustomerToast.showToast(mActivity, "會員已登入");
            } else {
                if (GBHttpHelper.getInstance().gameCode == null) {
                    CustomerToast.showToast(mActivity, "尚未初始化");
                } else {
                    if(!httpHelper.isInit) {
                        CustomerToast.showToast(mActivity, ResourceUtil.getStringId(mActivity, "nortalio_http_connect_error"));
                    }else {
                        Intent intent = new Intent();
                        intent.setClass(mActivity, NortalioLoginActivity.class);
                        intent.putExtra("login_key", "login");
                        mActivity.startActivity(intent);
                    }
                }
            }
        }
    }

    public void agreeShow() {
        GBLog.i("invoke:agree");
        Log.d("CH_log", "GBSdkAPI_agree");
        if (mActivity != null) {
            Intent intent = new Intent();
            intent.setClass(mActivity, AgreeActivity.class);
            mActivity.startActivity(intent);
        }
    }

    /**
     * These screens reuse NortalioLoginActivity and pick their page with the "login_key" extra.
     */
    public void readNotice() {
        Intent intent = new Intent(mActivity, NortalioLoginActivity.class);
        intent.putExtra("login_key", "notice");
        mActivity.startActivity(intent);
    }

    public void getPersonalInfo() {
        httpHelper.PersonalInfoRequest(mActivity);
    }

    public void updatePassword() {
        Intent intent = new Intent(mActivity, NortalioLoginActivity.class);
        intent.putExtra("login_key", "update_password");
        mActivity.startActivity(intent);
    }



    /**
     * True once the helper's init request has succeeded.
     */
    @Override
    public boolean isInit() {
        // False before init and also when init stopped at the agreement screen, because the helper
        // is then never assigned.
        return httpHelper != null && httpHelper.isInit;
    }

    @Override
    public void init(Activity activity, String clientId, String clientSecret, String gameCode,String payKey) {
        Log.d("CH_log", "GBSdkAPI_init");
        mActivity = activity;
        if(mActivity!=null) {
            this.gameCode = gameCode;
            mClientId = clientId;
            mClientSecret = clientSecret;
            this.payKey = payKey;
            SharedPreferences sp = mActivity.getSharedPreferences("GBDemo", Context.MODE_PRIVATE);
            // If the "user_agree" flag is missing or false, only the agreement screen opens. The
            // helper, analytics and permission check are then skipped until init is called again.
            boolean user_agree = sp.getBoolean("user_agree", false);
            if (!user_agree) {
                Intent intent = new Intent();
                intent.setClass(mActivity, AgreeActivity.class);
                mActivity.startActivity(intent);
            } else {
                httpHelper = GBHttpHelper.getInstance();
                httpHelper.initRequest(mActivity, clientId, clientSecret, gameCode,payKey);
                // The fans URL is requested only once, while the shared helper has none stored.
                if (GBHttpHelper.getInstance().fansUlr == null) {
                    httpHelper.getFansUrl();
                } else {
                    Log.d("CH_log", GBHttpHelper.getInstance().fansUlr);
                }

                //Facebook統計初始化
                logger = AppEventsLogger.newLogger(mActivity);

                //AppsFlyer統計初始化
                gbAppsFlyer = GBAppsFlyer.getIntance(mActivity);
                gbAppsFlyer.init();

                checkResult = PermissionFloatWindowUtils.getInstance().checkCanShowFloatWindow(mActivity);
                if (checkResult) {
                    Log.d("CH_log", "浮标已授权，无需提示授权");
                }

                // From Android 7.0 a non-cancellable dialog asks for the float-window permission.
                // The positive button opens the grant flow and the negative one only logs.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {// 7.0
                    if (!checkResult) {
                        AlertDialog alertDialog = new AlertDialog.Builder(mActivity)
                                .setMessage(ResourceUtil.getStrByRes(mActivity,"nortalio_dialog_alert_window_please_open"))
                                .setPositiveButton(ResourceUtil.getStrByRes(mActivity, "nortalio_dialog_alert_window_to_grant"), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        Log.d("CH_log", "GBSdkAPI_立即授权");
                                        PermissionFloatWindowUtils.getInstance().grantShowFloatWindowPermission(mActivity);
                                    }
                                })
                                .setNegativeButton(ResourceUtil.getStrByRes(mActivity, "nortalio_dialog_alert_window_do_self"), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        Log.d("CH_log", "GBSdkAPI_自行授权");
                                    }
                                })
                                .setCancelable(false)
                                .create();
                        alertDialog.setCanceledOnTouchOutside(false);
                        alertDialog.show();
                    }
                } else {
                    // Below 7.0 no runtime check is needed, so the window is treated as allowed.
                    checkResult = true;
                }
            }
        }

    }

    public boolean isLogin() {
        // False whenever the helper was never created.
        return httpHelper!=null?httpHelper.isLogin:false;
    }

    /**
     * Replaces the stored activity with the one passed in.
     */
    public void onPause(Activity mActivity) {
        Log.d("CH_log", "GBSdkAPI_onPause");
        this.mActivity = mActivity;
        if (gbAppsFlyer != null) {
            gbAppsFlyer.onPause();
        }

        if (checkResult) {
            hideFloatView(mActivity);
        }

    }


    /**
     * The role fields are stored before any check, so pay can use them even when the checks below
     * fail. The server id is sent only when the SDK is initialized, the user is logged in, and
     * both role name and server id are non-empty.
     */
    public void doEnterGame(GBStatisticsParames mStatisticsData) {
        GBLog.i("invoke:doEnterGame");
        Log.d("CH_log", "GBSdkAPI_doEnterGame");
        roleID = mStatisticsData.getRoleId();
        roleName = mStatisticsData.getRoleName();
        serverId = mStatisticsData.getServerId();
        roleLevel = mStatisticsData.getRoleLevel();
        if (GBHttpHelper.getInstance().gameCode == null) {
            CustomerToast.showToast(mActivity, "尚未初始化");
        } else {
            if (!httpHelper.isLogin) {
                Log.d("CH_log", "httpHelper is not login");
                CustomerToast.showToast(mActivity, ResourceUtil.getStringId(mActivity, "nortalio_login_first"));
            } else {
                if (roleName == null || roleName.equals("")) {
                    CustomerToast.showToast(mActivity, ResourceUtil.getStringId(mActivity, "nortalio_role_name_error"));
                } else {
                    if (serverId == null || serverId.equals("")) {
                        CustomerToast.showToast(mActivity, ResourceUtil.getStringId(mActivity, "nortalio_server_id_error"));
                    } else {
                        httpHelper.pushServerIdRequest(serverId);
                    }
                }
            }
        }

    }


    /**
     * Logs role creation to both analytics services once the game code is set and the user is
     * logged in; a new logger is built for the current activity on each call.
     */
    public void logCreateRoleEvent() {
        if (GBHttpHelper.getInstance().gameCode == null) {
            CustomerToast.showToast(mActivity, "尚未初始化");
        } else {
            if (!httpHelper.isLogin) {
                Log.d("CH_log", "httpHelper is not login");
                CustomerToast.showToast(mActivity, ResourceUtil.getStringId(mActivity, "nortalio_login_first"));

            } else {
                logger = AppEventsLogger.newLogger(mActivity);
                logger.logEvent("FBSDKAppEventNameCreateRole");
                gbAppsFlyer.doGBCreateRole();
            }
        }


    }

    /**
     * Types 1 and 3 both log the normal event, 2 logs Facebook and 4 logs guest; any other value
     * logs nothing. It relies on the logger and AppsFlyer objects created by init.
     */
    public void logFirstUserTypeEvent(int type) {
        Log.d("CH_log", "logFirstUserTypeEvent :" + type);
        switch (type) {
            case 1:
                logger.logEvent("FBSDKAppEventNameFirstUserType_Normal");
                gbAppsFlyer.doGBFirstUserType("normal");
                break;
            case 2:
                logger.logEvent("FBSDKAppEventNameFirstUserType_Facebook");
                gbAppsFlyer.doGBFirstUserType("facebook");
                break;
            case 3:
                logger.logEvent("FBSDKAppEventNameFirstUserType_Normal");
                gbAppsFlyer.doGBFirstUserType("normal");
                break;
            case 4:
                logger.logEvent("FBSDKAppEventNameFirstUserType_Guest");
                gbAppsFlyer.doGBFirstUserType("guest");
                break;

        }
    }

    public void logAchievedAppEvent() {

    }

    /**
     * The level is appended to the event name, so level "10" logs
     * FBSDKAppEventNameAchievedLevel_10; AppsFlyer receives the raw string.
     */
    public void logAchievedLevelEvent(String level) {
        if (GBHttpHelper.getInstance().gameCode == null) {
            CustomerToast.showToast(mActivity, "尚未初始化");
        } else {
            if (!httpHelper.isLogin) {
                Log.d("CH_log", "httpHelper is not login");
                CustomerToast.showToast(mActivity, ResourceUtil.getStringId(mActivity, "nortalio_login_first"));
            } else {
                logger = AppEventsLogger.newLogger(mActivity);
                logger.logEvent("FBSDKAppEventNameAchievedLevel_" + level);
                gbAppsFlyer.doGBAchievedLevel(level);
            }
        }

    }

    /**
     * Unlike the role and level events, the purchase events here skip the init and login checks.
     */
    public void logPurchase(String orderId, int revenue) {
        gbAppsFlyer.doGBPurchase(orderId, revenue);
    }

    public void logFirstPurchase() {
        logger.logEvent("FBSDKAppEventNameFirstPurchase");
        gbAppsFlyer.doGBFirstPurchase();
    }

    public void logFirstPurchase5000() {
        logger.logEvent("FBSDKAppEventNamePurchase5000");
        gbAppsFlyer.doGBFirstPurchase5000();
    }

    public void logFirstPurchase10000() {
        logger.logEvent("FBSDKAppEventNamePurchase10000");
        gbAppsFlyer.doGBFirstPurchase10000();
    }


    /**
     * Only logs the statistics object.
     */
    public void doSubmitPayInfo2(GBStatisticsParames mStatisticsData) {
        Log.d("CH_log", "GBSdkAPI_doSubmitPayInfo: " + mStatisticsData.toString());
    }


    /**
     * Removes both window sizes, so it works whichever one is showing.
     */
    public void hideFloatView(Activity activity) {
        FloatWindowManager.removeSmallWindow(activity);
        FloatWindowManager.removeBigWindow(activity);
    }


    /**
     * Permission is checked against the stored activity, while the small window is created on the
     * activity passed in. Below 7.0 it is always created.
     */
    public void showFloatView2(Activity activity) {
        Log.d("CH_log", "showFloatView2");
        checkResult = PermissionFloatWindowUtils.getInstance().checkCanShowFloatWindow(mActivity);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {// 7.0
            if (checkResult) {
                FloatWindowManager.createSmallWindow(activity);
            }
        } else {
            FloatWindowManager.createSmallWindow(activity);
        }

    }


    /**
     * 退出遊戲
     */
    public void exampleExitDialog(final Activity activity) {
        // The floating window is hidden while the dialog is up; choosing NO brings it back if the
        // user is still logged in.
        if (isLogin()) {
            hideFloatView(activity);
        }
        AlertDialog alertDialog = new AlertDialog.Builder(activity)
                .setTitle("是否退出遊戲？")
                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // From Android 4.3 the process is killed by pid; older versions call
                        // System.exit(0).
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            android.os.Process.killProcess(android.os.Process.myPid());
                        } else {
                            System.exit(0);
                        }
                    }
                })

                .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (isLogin()) {
                            showFloatView2(activity);
                        }
                    }
                })
                .setCancelable(false)
                .create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }


    /**
     * Stores the resumed activity and refreshes the permission flag. Only a logged-in user gets
     * AppsFlyer resumed and the small floating window shown.
     */
    public void onResume(Activity mActivity) {
        Log.d("CH_log", "GBSdkAPI_onResume");
        Log.d("CH_log", "SDK Version : " + mActivity.getResources().getString(R.string.nortalio_sdk_version));
        this.mActivity = mActivity;
        checkResult = PermissionFloatWindowUtils.getInstance().checkCanShowFloatWindow(mActivity);
        if (isLogin()) {
            gbAppsFlyer.onResume();
            Log.d("CH_log", "this.checkResult : " + checkResult);
            showFloatView2(mActivity);
        }

    }

    /**
     * Returns true below Android 6.0 or when the system says to show a rationale. Otherwise the
     * permission is requested with requestCode and false is returned; the user's answer reaches
     * the activity's onRequestPermissionsResult.
     */
    public Boolean appleSelfPermission(final Activity mActivity, String permission, int requestCode){
        Boolean result = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permission)) {
                Log.d("CH_log", "shouldShowRequestPermissionRationale true");
                result = true;
            } else {
                Log.d("CH_log", "shouldShowRequestPermissionRationale false");
                ActivityCompat.requestPermissions(mActivity, new String[]{permission},
                        requestCode);
                result = false;
            }
        }else{
            result = true;
        }
        return result;
    }
    /**
     * Daemon timer, so a pending reset of the pay gate does not keep the process alive.
     */
    Timer timer = new Timer(true);
    /**
     * Runs once per scheduled pay and reopens the pay gate.
     */
    private class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            Log.d("CH_log", "Time's up");
            isCnPay = true;
        }
    }

}
