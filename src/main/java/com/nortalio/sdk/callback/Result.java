/*
 * Holds the fields that every SDK result shares. GBHttpHelper.fill sets type, code and message
 * from a server answer, and derives status from the code; NortalioPayActivity sets them by hand
 * for its own failures.
 */
package com.nortalio.sdk.callback;

/**
 * A result handed to IGBCallback; code 0 marks success.
 */
public class Result {
    private GBConstants.GBCallbackType type;
    /**
     * The server's code, where 0 is success; fill stores -1 when the answer has no "code", so a
     * malformed answer counts as a failure.
     */
    private int code;
    private String status;
    private String message;

    public GBConstants.GBCallbackType getType() {
        return type;
    }

    public void setType(GBConstants.GBCallbackType type) {
        this.type = type;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        // The runtime subclass name comes first, e.g. "InitResult{type=INIT, code=0,
        // status=success, message=}".
        return getClass().getSimpleName() + "{type=" + type + ", code=" + code + ", status=" + status + ", message=" + message + "}";
    }
}
