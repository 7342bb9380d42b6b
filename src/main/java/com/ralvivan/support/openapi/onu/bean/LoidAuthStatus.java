package com.ralvivan.support.openapi.onu.bean;

/**
 * LOID 认证状态
 */
public final class LoidAuthStatus extends XPonAuthCommon {

    /**
     * Null until setAuthStatus is called, which is not the same as FAIL_AUTH_INIT.
     */
    private AuthStatus authStatus;

    public enum AuthStatus {
        /** 认证成功 */
        SUCCESS,
        /** 初始状态，尚未认证 */
        FAIL_AUTH_INIT,
        /** LOID 不存在 */
        FAIL_AUTH_LOID_NOT_EXIST,
        /** 密码错误 */
        FAIL_AUTH_PASSWORD_ERROR,
        /** LOID 冲突 */
        FAIL_AUTH_LOID_CONFLICT,
        /** 已注册完成 */
        FAIL_AUTH_REGISTER_COMPLETE,
        /** 失败 */
        FAIL
    }

    public AuthStatus getAuthStatus() {
        return authStatus;
    }

    public void setAuthStatus(AuthStatus authStatus) {
        this.authStatus = authStatus;
    }
}
