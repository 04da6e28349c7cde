/*
 * Every call here only prints, whereas the AppsFlyer SDK sends them to its servers.
 */
package com.appsflyer;

import android.content.Context;

import java.util.Map;

/**
 * Stand-in for AppsFlyer (ad attribution, not rebuilt): prints each call GBAppsFlyer makes.
 */
public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void init(String devKey, Object conversionListener, Context context) {
        System.out.println("AppsFlyer init " + devKey);
    }

    public void start(Context context) {
        System.out.println("AppsFlyer start");
    }

    public void stop(boolean shouldStop, Context context) {
        System.out.println("AppsFlyer stop " + shouldStop);
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        System.out.println("AppsFlyer " + eventName + " " + eventValues);
    }
}
