package com.nortalio.sdk.callback;

/**
 * Receives the SDK's results; onError carries a request that never reached the server.
 */
public interface IGBCallback {
    public void onResponse(Result result);
    public void onError(Exception e);
}
