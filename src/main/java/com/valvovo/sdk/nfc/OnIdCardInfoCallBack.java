package com.valvovo.sdk.nfc;

/**
 * 读身份证回调
 */
public interface OnIdCardInfoCallBack {
    /**
     * 读取中
     */
    void onStart();

    /**
     * 状态信息
     */
    void onStatus(String message);

    /**
     * 成功
     */
    void onSuccess(IdCardInfo idCardInfo);
}
