package com.dalrevex.sdk.pojo;

/**
 * PPPoE status of the box's WAN (CMD:31): successful unless the box reports a RESULT code.
 */
public class PppoeStatusObject {
    /**
     * Starts true, so an object that nothing sets reads as success, with a null errorCode.
     */
    private boolean success = true;
    private String errorCode;
    private String errMsg;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }
}
