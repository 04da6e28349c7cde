/*
 * Shows a short toast on the main thread whichever thread calls, which lets worker-thread code
 * report to the user.
 */
package com.nortalio.sdk.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows a short toast on the UI thread, whichever thread asks.
 */
public class CustomerToast {
    public static void showToast(final Context context, final String msg) {
        // Posting to the main looper is what lets the request callbacks and worker threads call
        // this.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showToast(Context context, int resId) {
        // The string is resolved right away on the calling thread; only the toast itself is
        // posted.
        showToast(context, context.getString(resId));
    }
}
