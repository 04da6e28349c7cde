/*
 * Manages the floating account menu as two overlay windows, held in static fields so that at most
 * one of each exists. Tapping the small button removes it and adds the big menu. Choosing any item
 * in the menu removes the menu, brings the button back and then runs the item's action. Every view
 * goes through show, which adds it as an overlay window, so the overlay permission checked by
 * PermissionFloatWindowUtils must be granted first.
 */
package com.nortalio.sdk.usersystem.floatwindow;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.nortalio.sdk.R;
import com.nortalio.sdk.core.GBSdkAPI;
import com.nortalio.sdk.http.GBHttpHelper;

/**
 * The overlay account menu: a small floating button that opens the big window, a menu of
 * personal info, notice, change password and fan page. Choosing an item goes back to the button.
 */
public class FloatWindowManager {
    /**
     * Each field is null while its window isn't shown; the remove methods test it before removing.
     */
    private static View smallWindow, bigWindow;

    /**
     * Uses the application context's WindowManager, so views added and removed through different
     * contexts go through the same manager.
     */
    private static WindowManager windowManager(Context context) {
        return (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * The window type is TYPE_APPLICATION_OVERLAY from API 26 and TYPE_PHONE before that.
     * FLAG_NOT_FOCUSABLE leaves key input with the window behind, and TRANSLUCENT lets the
     * background show through.
     */
    private static View show(Context context, View view) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // Places the window at the start edge, vertically centered.
        params.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        windowManager(context).addView(view, params);
        return view;
    }

    public static void createSmallWindow(final Context context) {
        // Prevents a second button, since a menu item calls this again after its window closes.
        if (smallWindow != null) {
            return;
        }
        Button button = new Button(context);
        button.setText(R.string.nortalio_float);
        button.setTextColor(Color.WHITE);
        button.setBackgroundResource(R.drawable.nortalio_float_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is removed before the menu is added, so only one of the two is on
                // screen.
                removeSmallWindow(context);
                createBigWindow(context);
            }
        });
        smallWindow = show(context, button);
    }

    /**
     * Has no null guard of its own; it is reached only from the small button, which removes itself
     * first.
     */
    private static void createBigWindow(final Context context) {
        LinearLayout menu = new LinearLayout(context);
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setBackgroundColor(Color.WHITE);
        // The button order follows this array. The click handler matches each id, and any
        // unmatched id falls through to the fan page branch.
        int[] items = {R.string.nortalio_personal_info, R.string.nortalio_notice, R.string.nortalio_update_password, R.string.nortalio_fans};
        for (final int item : items) {
            Button button = new Button(context);
            button.setText(item);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The menu is closed and the button restored before the action runs, so the
                    // menu goes away even when the action opens a new screen.
                    removeBigWindow(context);
                    createSmallWindow(context);
                    GBSdkAPI api = GBSdkAPI.getInstance();
                    if (item == R.string.nortalio_personal_info) {
                        api.getPersonalInfo();
                    } else if (item == R.string.nortalio_notice) {
                        api.readNotice();
                    } else if (item == R.string.nortalio_update_password) {
                        api.updatePassword();
                    } else if (GBHttpHelper.getInstance().fansUlr != null) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(GBHttpHelper.getInstance().fansUlr))
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                }
            });
            menu.addView(button);
        }
        bigWindow = show(context, menu);
    }

    public static void removeSmallWindow(Context context) {
        if (smallWindow != null) {
            windowManager(context).removeView(smallWindow);
            // Clearing the field makes repeated removal a no-op, and it lets createSmallWindow add
            // the button again.
            smallWindow = null;
        }
    }

    public static void removeBigWindow(Context context) {
        if (bigWindow != null) {
            windowManager(context).removeView(bigWindow);
            bigWindow = null;
        }
    }
}
