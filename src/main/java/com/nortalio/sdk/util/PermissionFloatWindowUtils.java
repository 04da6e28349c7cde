/*
 * Checks for and asks for the overlay permission that FloatWindowManager's windows need before
 * they can be added.
 */
package com.nortalio.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * The overlay permission that the float window needs.
 */
public class PermissionFloatWindowUtils {
    /**
     * Created eagerly when the class loads, so getInstance needs no lock.
     */
    private static final PermissionFloatWindowUtils instance = new PermissionFloatWindowUtils();

    public static PermissionFloatWindowUtils getInstance() {
        return instance;
    }

    /**
     * Below API 23 overlays need no grant.
     */
    public boolean checkCanShowFloatWindow(Context context) {
        // Settings.canDrawOverlays exists only from API 23, and the version test short-circuits
        // before it on older systems.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    public void grantShowFloatWindowPermission(Activity activity) {
        // Opens the system settings page for this package and returns immediately, so callers must
        // call checkCanShowFloatWindow again afterwards to learn the outcome.
        activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName())));
    }
}
