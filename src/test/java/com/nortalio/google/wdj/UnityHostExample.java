package com.nortalio.google.wdj;

import com.nortalio.sdk.payment.NortalioPayActivity;

import org.junit.Test;

/**
 * The start example: the game's Unity side calling MainActivity, with a player tapping through
 * the SDK's screens, against the server stand-in. Run with: mvn test -Dtest=UnityHostExample
 */
public class UnityHostExample extends SdkTestBase {
    @Test
    public void play() throws Exception {
        init(); // Unity: Init(); the player agrees
        login("secret"); // Unity: Login(); the player enters account and password
        main.UploadRoleInfo("EnterServer", "r1", "Hero", "s1", "1", "Server 1", "0");
        main.PurchaseGoods(30, "s1", "r1", "1", 10001, "30 鑽石", "game-order-1", "");
        await(() -> printed().contains("SdkServer order"));
        next(NortalioPayActivity.class); // Google Play: this player has not paid
        await(() -> printed().contains("LowerAPI.Purchase"));
        main.Logout();
        System.out.println("Unity received:\n" + printed().replaceAll("(?m)^(?!UnitySendMessage).*\n", ""));
    }
}
