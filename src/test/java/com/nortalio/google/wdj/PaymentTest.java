/*
 * Drives MainActivity.PurchaseGoods against the in-process SdkServer in both Google Play mode and
 * third-party shop mode. Google Play outcomes depend on GooglePlayBilling.setPaid, which start()
 * resets to unpaid. They are read from the Purchase messages sent to Unity.
 */
package com.nortalio.google.wdj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.android.vending.billing.GooglePlayBilling;
import com.nortalio.sdk.core.GBSdkAPI;
import com.nortalio.sdk.other.NortalioThirdPayActivity;
import com.nortalio.sdk.payment.NortalioPayActivity;

import org.junit.Test;

public class PaymentTest extends SdkTestBase {
    private void buy() {
        // Buys 150 units for role r1 on server s7. Product id 10002 is the one the paid test
        // expects to be mapped to the sku wdj_150diamondproduct.
        main.PurchaseGoods(150, "s7", "r1", "5", 10002, "150 鑽石", "game-order-1", "extra");
    }

    private void buyOnGooglePlay(String outcome) throws Exception {
        init();
        login("secret");
        buy();
        // The pay activity starts only after the server answers the order, so the test waits for
        // any started activity before next() checks its class.
        await(() -> shadowOf(main.getApplication()).peekNextStartedActivity() != null);
        Activity pay = next(NortalioPayActivity.class);
        // LowerAPI.Purchase is a prefix of both PurchaseSuccess and PurchaseFailed, so this waits
        // for either outcome before asserting the expected one.
        await(() -> printed().contains("LowerAPI.Purchase"));
        assertTrue(printed().contains("LowerAPI." + outcome));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void unpaidPurchaseFails() throws Exception {
        buyOnGooglePlay("PurchaseFailed");
    }

    @Test
    public void paidPurchaseIsVerifiedForTheMappedSku() throws Exception {
        GooglePlayBilling.setPaid(true);
        buyOnGooglePlay("PurchaseSuccess");
        assertTrue(printed().contains("sku=wdj_150diamondproduct"));
        assertTrue(printed().contains("SdkServer verify"));
    }

    @Test
    public void purchaseNeedsALogin() throws Exception {
        init();
        buy();
        assertEquals("請先登入", toast());
    }

    @Test
    public void secondPurchaseWithinFiveSecondsIsDropped() throws Exception {
        init();
        login("secret");
        buy();
        await(() -> printed().contains("SdkServer order"));
        // The second buy follows as soon as the first order reaches the server. The 300 ms sleep
        // gives a second request time to arrive, and the count shows none did.
        buy();
        Thread.sleep(300);
        assertEquals(1, count("SdkServer order"));
    }

    @Test
    public void thirdPartyModeOpensTheShopForTheEnteredRole() throws Exception {
        init();
        login("secret");
        // With Google mode off, buying first needs an EnterServer report. The shop URL then
        // carries the token and the entered role's server id, role id and name.
        GBSdkAPI.getInstance().setGoogleMode(false);
        buy();
        assertEquals("尚未進入遊戲", toast());
        main.UploadRoleInfo("EnterServer", "r1", "Hero", "s7", "5", "S7", "0");
        idle();
        buy();
        ViewGroup content = next(NortalioThirdPayActivity.class).findViewById(android.R.id.content);
        WebView page = (WebView) content.getChildAt(0);
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.contains("/shop?game_code=WDJ&token=") && url.endsWith("&server_id=s7&role_id=r1&role_name=Hero"));
    }
}
