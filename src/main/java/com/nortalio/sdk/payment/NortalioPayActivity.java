package com.nortalio.sdk.payment;

import android.app.Activity;
import android.os.Bundle;

import com.android.vending.billing.GooglePlayBilling;
import com.nortalio.sdk.callback.GBConstants;
import com.nortalio.sdk.callback.IGBCallback;
import com.nortalio.sdk.callback.PayResult;
import com.nortalio.sdk.callback.Result;
import com.nortalio.sdk.core.GBSdkAPI;

/**
 * Buys the "sku" extra on Google Play for the server order "nortalio_orderId", has the server
 * verify the purchase, and reports the PAY result; it closes either way.
 */
public class NortalioPayActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        PayResult payResult = PayResult.getInStance();
        payResult.setNortalioOrderId(extras.getString("nortalio_orderId"));
        payResult.setPurchaseToken(GooglePlayBilling.purchase(this, extras.getString("sku")));
        if (payResult.getPurchaseToken() == null) {
            fail("purchase not paid");
            return;
        }
        GBSdkAPI.getInstance().verifyOrder(new IGBCallback() {
            @Override
            public void onResponse(Result result) {
                GBSdkAPI.notifyChanged(result);
                finish();
            }

            @Override
            public void onError(Exception e) {
                fail("verify failed: " + e);
            }
        });
    }

    /**
     * Reports a PAY failure, so the game hears that nothing was bought, and closes.
     */
    private void fail(String message) {
        PayResult payResult = PayResult.getInStance();
        payResult.setType(GBConstants.GBCallbackType.PAY);
        payResult.setCode(1);
        payResult.setStatus("fail");
        payResult.setMessage(message);
        GBSdkAPI.notifyChanged(payResult);
        finish();
    }
}
