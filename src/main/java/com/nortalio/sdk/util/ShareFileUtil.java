/*
 * Stores the logged-in user's id and token in the private "nortalio_user" preferences file.
 */
package com.nortalio.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the logged-in user's id and token ("user_id", "token") in private preferences.
 */
public class ShareFileUtil {
    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("nortalio_user", Context.MODE_PRIVATE);
    }

    public static void setValue(Context context, String key, String value) {
        // apply() updates memory at once and writes to disk in the background, so an immediate
        // getValue already sees the value.
        preferences(context).edit().putString(key, value).apply();
    }

    public static String getValue(Context context, String key) {
        // Returns null for a key that was never set or was removed by cleanValue.
        return preferences(context).getString(key, null);
    }

    /**
     * Clears every key in this file, which removes both the user id and the token.
     */
    public static void cleanValue(Context context) {
        preferences(context).edit().clear().apply();
    }
}
