/*
 * Robolectric tests of the game activity main. They cover the storage permission request at start,
 * the MAC and IP string built from Wi-Fi info, the exit dialog opened by the back key, the
 * key-back alert's confirmation message and the teardown after leaving. Dialog tests read the
 * latest AlertDialog Robolectric recorded and press its buttons through tap.
 */
package com.nortalio.google.wdj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.KeyEvent;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;

public class DeviceDialogTest extends SdkTestBase {
    /**
     * Calls idle() before taking the newest AlertDialog, so each check sees the dialog that the
     * previous step opened.
     */
    private AlertDialog dialog() {
        idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void tap(int button) {
        // Clicks one of the dialog's buttons and then calls idle() again, so the click's effects
        // are in place before the next assertion.
        dialog().getButton(button).performClick();
        idle();
    }

    @Test
    public void startAsksForStorageAccess() {
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // Expects WRITE_EXTERNAL_STORAGE as the first requested permission, with request code 3.
        assertEquals(3, shadowOf(main).getLastRequestedPermission().requestCode);
        assertTrue(main.lacksPermissions(main));
        // Granting READ_EXTERNAL_STORAGE alone is expected to clear lacksPermissions.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        assertFalse(main.lacksPermissions(main));
    }

    @Test
    public void macAndIpComeFromTheWifiInfo() throws Exception {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setMacAddress("02:00:00:00:00:01");
        WifiManager wifi = (WifiManager) main.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setConnectionInfo(info);
        // The format is "mac|ip"; with no address set, the part after the bar is empty.
        assertEquals("02:00:00:00:00:01|", main.QueryMacIpAddress());
        shadowOf(info).setInetAddress(InetAddress.getByName("192.168.0.1"));
        // Once the Wi-Fi info carries an address, it fills the part after the bar.
        assertEquals("02:00:00:00:00:01|192.168.0.1", main.QueryMacIpAddress());
    }

    @Test
    public void backKeyAndBackKeyDownShowTheExitDialog() {
        // onKeyDown must return true for the back key and open the exit dialog.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("是否退出遊戲？", shadowOf(dialog()).getTitle().toString());
        tap(AlertDialog.BUTTON_NEGATIVE);
        // The negative button is expected to dismiss the exit dialog.
        assertFalse(dialog().isShowing());
        // BackKeyDown is expected to open the same exit dialog again.
        main.BackKeyDown();
        assertTrue(dialog().isShowing());
        assertEquals("是否退出遊戲？", shadowOf(dialog()).getTitle().toString());
    }

    @Test
    public void keyBackAlertConfirmsToUnity() {
        main.ShowKeyBackAlert("確定要返回嗎？");
        assertEquals("確定要返回嗎？", shadowOf(dialog()).getMessage().toString());
        tap(AlertDialog.BUTTON_NEGATIVE);
        // Declining must send nothing; only the positive button sends KeyBackConfirm.
        assertFalse(printed().contains("KeyBackConfirm"));
        main.ShowKeyBackAlert("確定要返回嗎？");
        tap(AlertDialog.BUTTON_POSITIVE);
        // After a second alert, confirming must send the KeyBackConfirm message.
        assertTrue(printed().contains("UnitySendMessage LowerAPI.KeyBackConfirm"));
    }

    @Test
    public void exitGameLeaveFinishes() {
        main.ExitGame();
        tap(AlertDialog.BUTTON_POSITIVE);
        // The positive button of the ExitGame dialog is expected to finish the activity.
        assertTrue(main.isFinishing());
        controller.destroy();
        // Destroying the activity must log "UnityPlayer destroy" exactly once.
        assertEquals(1, count("UnityPlayer destroy"));
    }
}
