package com.nortalio.sdk.callback;

/**
 * One per process: the order request fills the server's order id, the purchase its token, and
 * the verify request the outcome.
 */
public class PayResult extends Result {
    private static PayResult instance;
    private String nortalioOrderId;
    private String purchaseToken;

    public static synchronized PayResult getInStance() {
        if (instance == null) {
            instance = new PayResult();
        }
        return instance;
    }

    public String getNortalioOrderId() {
        return nortalioOrderId;
    }

    public void setNortalioOrderId(String nortalioOrderId) {
        this.nortalioOrderId = nortalioOrderId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }
}
