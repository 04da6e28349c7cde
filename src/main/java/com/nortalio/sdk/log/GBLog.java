/*
 * Writes info messages to Logcat under the tag "GBSdk".
 */
package com.nortalio.sdk.log;

import android.util.Log;

public class GBLog {
    public static void i(String msg) {
        Log.i("GBSdk", msg);
    }
}
