/*
 * Checks the floating member button and its menu, which MainActivity puts on screen as
 * application-overlay windows. It also checks the pages that NortalioLoginActivity opens by key.
 * Each test builds on SdkTestBase: init() and login() bring the SDK to a logged-in state, and
 * controller.pause() and resume() drive the host activity's lifecycle. windows() reads the overlay
 * views back from Robolectric's window manager. choose() opens the menu from the button before
 * tapping an item, and anything that depends on a server answer is awaited rather than read at
 * once.
 */
package com.nortalio.google.wdj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.nortalio.sdk.http.GBHttpHelper;
import com.nortalio.sdk.usersystem.NortalioLoginActivity;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;
import java.util.stream.Collectors;

public class FloatWindowTest extends SdkTestBase {
    private List<View> windows() {
        // Pending main-thread work runs first, so views that a just-posted task added or removed
        // are already reflected.
        idle();
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(main.getSystemService(Context.WINDOW_SERVICE))).getViews();
        // The window manager lists every view added to it. Only TYPE_APPLICATION_OVERLAY views are
        // kept, so activity windows and dialogs never push the floating view away from index 0.
        return views.stream().filter(view -> ((WindowManager.LayoutParams) view.getLayoutParams()).type
                == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY).collect(Collectors.toList());
    }

    /** Taps the floating button, then the menu item with this text. */
    private void choose(String item) {
        windows().get(0).performClick();
        // Clicking the button changes the overlay set, so the list is read again; its first entry
        // is then the menu.
        ViewGroup menu = (ViewGroup) windows().get(0);
        for (int i = 0; i < menu.getChildCount(); i++) {
            // Every child is read as a TextView, and any child with equal text is clicked. A text
            // that matches no child clicks nothing and does not fail.
            if (((TextView) menu.getChildAt(i)).getText().toString().equals(item)) {
                menu.getChildAt(i).performClick();
            }
        }
    }

    /**
     * The login activity shows the page chosen by the login_key extra, such as notice or
     * update_password. It is returned already launched through next().
     */
    private Activity page(String key) {
        main.startActivity(new Intent(main, NortalioLoginActivity.class).putExtra("login_key", key));
        return next(NortalioLoginActivity.class);
    }

    @Test
    public void floatButtonShowsWhileResumedAndOpensTheMenu() throws Exception {
        // Overlays are granted before init so that no permission dialog appears;
        // deniedOverlayAtInitAsksForTheGrant covers the opposite case.
        ShadowSettings.setCanDrawOverlays(true);
        init();
        login("secret");
        // The button is checked only after a pause and resume that follows login.
        controller.pause().resume();
        assertEquals("選單", ((TextView) windows().get(0)).getText().toString());
        windows().get(0).performClick();
        assertEquals(4, ((ViewGroup) windows().get(0)).getChildCount());
        // While the activity is paused, no overlay may remain.
        controller.pause();
        assertTrue(windows().isEmpty());
        controller.resume();
        // Choosing the fan-page item starts an activity whose data is GBHttpHelper's fans URL, and
        // exactly one overlay remains afterwards.
        choose("粉絲團");
        Intent fans = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals(GBHttpHelper.getInstance().fansUlr, fans.getDataString());
        assertEquals(1, windows().size());
    }

    @Test
    public void personalInfoShowsTheAccount() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        init();
        login("secret");
        controller.pause().resume();
        // The member-info dialog waits on a server answer, so it is awaited. Its message must
        // include the unique account that login() registered.
        choose("會員資料");
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains(account));
    }

    @Test
    public void noticePageShowsTheGamesNotice() throws Exception {
        init();
        ViewGroup content = page("notice").findViewById(android.R.id.content);
        TextView notice = (TextView) content.getChildAt(0);
        // The notice text arrives from the server after the page is shown, so the test waits until
        // it is non-empty. SdkServer starts the notice with the game code.
        await(() -> notice.getText().length() > 0);
        assertTrue(notice.getText().toString().startsWith("WDJ 公告"));
    }

    @Test
    public void passwordChangesOnlyWithTheOldOne() throws Exception {
        init();
        login("secret");
        Activity page = page("update_password");
        // A wrong old password is refused with a toast and leaves the page open for another try.
        submit(page, "wrong", "newer");
        await(() -> "舊密碼錯誤".equals(toast()));
        assertFalse(page.isFinishing());
        submit(page, "secret", "newer");
        await(page::isFinishing);
        // Logging out and back in with the new password proves the change. The count covers the
        // whole test's output, so 2 means the first login plus this one.
        main.Logout();
        login("newer");
        assertEquals(2, count("LowerAPI.LoginEvent"));
    }

    @Test
    public void deniedOverlayAtInitAsksForTheGrant() throws Exception {
        // Overlays are not granted in this test, so init ends with a dialog asking for the
        // permission.
        init();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("請開啟懸浮窗權限，以便使用會員選單", shadowOf(dialog).getMessage().toString());
        // The positive button starts the system's overlay-permission settings screen. idle() lets
        // the click's work run before the started intent is read.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(main.getApplication()).getNextStartedActivity().getAction());
    }
}
