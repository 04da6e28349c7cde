/*
 * The login outcome: the common Result fields plus the user id and token that a successful login
 * answer carries.
 */
package com.nortalio.sdk.callback;

public class LoginResult extends Result {
    /**
     * No getter reads this; GBHttpHelper sets it to 1 for an account login.
     */
    private int loginType;
    private String token;
    private String userId;

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
