/*
 * Covers the account flow through MainActivity's Unity-facing calls: agreement and server init,
 * login, logout, and role reports. Results are read from four places: messages printed to
 * System.out, toasts, the nortalio_user preferences, and the GBSdkAPI flags. Every test except
 * loginBeforeInitIsRefused runs init(), because the login and role calls depend on it.
 */
package com.nortalio.google.wdj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.nortalio.sdk.R;
import com.nortalio.sdk.core.GBSdkAPI;
import com.nortalio.sdk.usersystem.AgreeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class InitAccountTest extends SdkTestBase {
    /**
     * These preferences hold the logged-in user's user_id and token. The login and logout checks
     * compare against them.
     */
    private SharedPreferences user() {
        return main.getSharedPreferences("nortalio_user", Context.MODE_PRIVATE);
    }

    @Test
    public void initAsksForTheAgreementFirstThenInitsWithTheServer() throws Exception {
        main.Init();
        Activity agree = next(AgreeActivity.class);
        // Declining closes the agreement page and leaves the SDK uninitialised, yet a later init()
        // still asks again and succeeds.
        agree.findViewById(R.id.nortalio_decline).performClick();
        assertTrue(agree.isFinishing());
        assertFalse(GBSdkAPI.getInstance().isInit());

        init();
        assertTrue(GBSdkAPI.getInstance().isInit());
        // Agreeing stores user_agree in the GBDemo preferences, and the init result with code 0 is
        // logged under the Unity tag.
        assertTrue(main.getSharedPreferences("GBDemo", Context.MODE_PRIVATE).getBoolean("user_agree", false));
        assertTrue(ShadowLog.getLogsForTag("Unity").stream().anyMatch(log -> log.msg.startsWith("InitResult{type=INIT, code=0")));
    }

    @Test
    public void loginSendsUserIdAndTokenToUnity() throws Exception {
        init();
        assertTrue(login("secret").isFinishing());
        // The login event joins user id and token with a bar, using the same values saved in
        // nortalio_user.
        assertTrue(printed().contains("LowerAPI.LoginEvent " + user().getString("user_id", null) + "|" + user().getString("token", null)));
        // A second Login while already logged in is answered with a toast.
        main.Login();
        assertEquals("會員已登入", toast());
    }

    @Test
    public void wrongPasswordSendsNoLoginEventAndShowsWhy() throws Exception {
        init();
        // SdkServer registers an account with password secret at its first login. The wrong
        // password afterwards gives a toast and no second login event.
        login("secret");
        main.Logout();
        Activity page = login("wrong");
        assertEquals("帳號或密碼錯誤", toast());
        assertFalse(page.isFinishing());
        assertEquals(1, count("LowerAPI.LoginEvent"));
    }

    @Test
    public void loginBeforeInitIsRefused() {
        main.Login();
        assertEquals("尚未初始化", toast());
    }

    @Test
    public void logoutTellsUnityAndForgetsTheLogin() throws Exception {
        init();
        login("secret");
        main.Logout();
        assertTrue(printed().contains("LowerAPI.LogoutEvent"));
        assertFalse(GBSdkAPI.getInstance().isLogin());
        assertNull(user().getString("token", null));
    }

    @Test
    public void enterServerPushesTheServerIdAndNeedsARoleName() throws Exception {
        init();
        login("secret");
        // Reporting EnterServer sends server_id together with the saved token. The request is
        // answered asynchronously, so the printed request is awaited.
        main.UploadRoleInfo("EnterServer", "r1", "Hero", "s7", "5", "S7", "0");
        await(() -> printed().contains("server_id=s7"));
        assertTrue(printed().contains("SdkServer server {server_id=s7, token=" + user().getString("token", null)));
        // The same report with an empty role name is rejected with a toast.
        main.UploadRoleInfo("EnterServer", "r1", "", "s7", "5", "S7", "0");
        assertEquals("角色名稱錯誤", toast());
    }

    @Test
    public void createRoleAndLevelThreeLogOneEventEach() throws Exception {
        init();
        login("secret");
        // idle() between reports lets each one finish before the next. CreateRole logs once to
        // Facebook and once to AppsFlyer. The LevelUp to level 3 logs one achieved-level event,
        // and the LevelUp to 4 adds none, so every count stays at 1.
        main.UploadRoleInfo("CreateRole", "r1", "Hero", "s7", "1", "S7", "0");
        idle();
        main.UploadRoleInfo("LevelUp", "r1", "Hero", "s7", "3", "S7", "3");
        idle();
        main.UploadRoleInfo("LevelUp", "r1", "Hero", "s7", "4", "S7", "4");
        assertEquals(1, count("FBSDKAppEventNameCreateRole"));
        assertEquals(1, count("AppsFlyer af_create_role"));
        assertEquals(1, count("FBSDKAppEventNameAchievedLevel_"));
        assertEquals(1, count("AppsFlyer af_level_achieved {af_level=3}"));
    }
}
