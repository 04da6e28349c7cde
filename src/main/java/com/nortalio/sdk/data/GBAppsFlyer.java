/*
 * Starts AppsFlyer tracking with the dev key and stops and restarts it along the activity
 * lifecycle. It also logs the game's fixed events, such as role creation, level reached and
 * purchases, each with a map of named values. getIntance replaces the stored activity on every
 * call, so init, onResume, onPause and every event use whichever activity was passed most
 * recently.
 */
package com.nortalio.sdk.data;

import android.app.Activity;

import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the game's sessions and events to AppsFlyer; one per process.
 */
public class GBAppsFlyer {
    private final static String AF_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY";
    private static GBAppsFlyer instance;
    private Activity mActivity;

    /**
     * Every call, not only the first, overwrites mActivity, so the singleton follows the current
     * activity.
     */
    public static synchronized GBAppsFlyer getIntance(Activity activity) {
        if (instance == null) {
            instance = new GBAppsFlyer();
        }
        instance.mActivity = activity;
        return instance;
    }

    public void init() {
        // init only configures the library; start is what begins the session, so init needs both
        // calls.
        AppsFlyerLib.getInstance().init(AF_DEV_KEY, null, mActivity);
        AppsFlyerLib.getInstance().start(mActivity);
    }

    public void onResume() {
        AppsFlyerLib.getInstance().start(mActivity);
    }

    public void onPause() {
        // The true argument turns tracking off until start is called again in onResume.
        AppsFlyerLib.getInstance().stop(true, mActivity);
    }

    /**
     * Logs one event; keyValues alternate a value's name and the value.
     */
    private void log(String eventName, Object... keyValues) {
        Map<String, Object> values = new HashMap<String, Object>();
        // keyValues must hold an even count of items. With an odd count, keyValues[i + 1] runs
        // past the end and throws, so the event is never logged.
        for (int i = 0; i < keyValues.length; i += 2) {
            values.put((String) keyValues[i], keyValues[i + 1]);
        }
        AppsFlyerLib.getInstance().logEvent(mActivity, eventName, values);
    }

    public void doGBCreateRole() {
        log("af_create_role");
    }

    public void doGBFirstUserType(String type) {
        log("af_first_user_type", "af_user_type", type);
    }

    public void doGBAchievedLevel(String level) {
        log("af_level_achieved", "af_level", level);
    }

    /**
     * revenue is boxed to an Integer in the map, e.g. ("af_order_id" → "A1", "af_revenue" → 300).
     */
    public void doGBPurchase(String orderId, int revenue) {
        log("af_purchase", "af_order_id", orderId, "af_revenue", revenue);
    }

    public void doGBFirstPurchase() {
        log("af_first_purchase");
    }

    public void doGBFirstPurchase5000() {
        log("af_purchase_5000");
    }

    public void doGBFirstPurchase10000() {
        log("af_purchase_10000");
    }
}
