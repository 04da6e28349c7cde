/*
 * Names which SDK flow a Result came from: init, login, logout or pay.
 */
package com.nortalio.sdk.callback;

public class GBConstants {
    public enum GBCallbackType {
        INIT, LOGIN, LOGOUT, PAY
    }
}
