package com.facebook.appevents;

import android.content.Context;

/**
 * Stand-in for Facebook App Events (ad measurement, not rebuilt): prints each event.
 */
public class AppEventsLogger {
    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        System.out.println("AppEventsLogger " + eventName);
    }
}
