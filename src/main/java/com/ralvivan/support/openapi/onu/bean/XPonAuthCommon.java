/*
 * Abstract base that holds the ONU registration and authentication state shared by its subclasses.
 * The state is null until setRegisterAuthState is called, and nothing here checks moves between
 * states.
 */
package com.ralvivan.support.openapi.onu.bean;

public abstract class XPonAuthCommon {
    private RegisterAuthState registerAuthState;


    /**
     * Package-private, so only classes in this package can extend it.
     */
    XPonAuthCommon(){

    }

    /**
     * @return 得到注册认证状态
     */
    public RegisterAuthState getRegisterAuthState() {
        return registerAuthState;
    }

    /**
     * @param registerAuthState 注册认证状态
     */
    public void setRegisterAuthState(RegisterAuthState registerAuthState) {
        this.registerAuthState = registerAuthState;
    }


    /**
     * 逻辑状态
     */
    public enum RegisterAuthState {
        /**
         * 状态：ONU注册认证成功
         */
        ONU_REGISTERED_AUTHENTICATED,

        /**
         * 状态：ONU注册成功，认证失败
         */
        ONU_REGISTERED_UNAUTHENTICATED,

        /**
         * 状态：ONU注册失败，认证失败
         */
        ONU_UNREGISTERED_UNAUTHENTICATED
    }
}
