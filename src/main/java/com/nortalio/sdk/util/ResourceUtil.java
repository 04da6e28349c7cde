/*
 * Looks up the app's string resources by name instead of through R fields.
 */
package com.nortalio.sdk.util;

import android.content.Context;

/**
 * Finds the app's string resources by name.
 */
public class ResourceUtil {
    public static int getStringId(Context context, String name) {
        // getIdentifier returns 0 when no string has that name.
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    public static String getStrByRes(Context context, String name) {
        // An unknown name gives id 0, for which getString throws Resources.NotFoundException.
        return context.getString(getStringId(context, name));
    }
}
