package com.dalrevex.sdk.pojo.socket;

/**
 * Outcome of a box command answered with INFO (0 = done) and, on failure, a MESSAGE.
 */
public class RetObject {
    /**
     * Defaults to false, so a RetObject that is never set reads as a failure with a null message.
     */
    private boolean success;
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
