package com.android.vending.billing;

import android.app.Activity;

import java.util.UUID;

/**
 * Stand-in for Google Play billing (not rebuilt): the player has not paid, unless a test's own
 * call to setPaid says otherwise.
 */
public class GooglePlayBilling {
    private static boolean paid;

    public static void setPaid(boolean value) {
        paid = value;
    }

    /**
     * Buys sku and returns the purchase token, or null when nothing was paid.
     */
    public static String purchase(Activity activity, String sku) {
        return paid ? sku + "." + UUID.randomUUID() : null;
    }
}
