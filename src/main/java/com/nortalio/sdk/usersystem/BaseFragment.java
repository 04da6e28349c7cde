package com.nortalio.sdk.usersystem;

import android.app.Fragment;
import android.os.SystemClock;

/**
 * Base of the SDK's pages.
 */
public class BaseFragment extends Fragment {
    private static final long DOUBLE_CLICK_INTERVAL = 800;
    private static long lastClickTime = -DOUBLE_CLICK_INTERVAL;

    /**
     * True for a second tap within DOUBLE_CLICK_INTERVAL ms of the one before.
     */
    public static synchronized boolean isFastDoubleClick() {
        long time = SystemClock.uptimeMillis();
        boolean fast = time - lastClickTime < DOUBLE_CLICK_INTERVAL;
        lastClickTime = time;
        return fast;
    }
}
