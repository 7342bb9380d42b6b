/*
 * Names the steps of ACS registration in REGISTER_PROCESS and their detailed outcomes in
 * REGISTER_STATE, and lets a RegisterProcess subclass pair its current step with one state.
 */
package com.ralvivan.support.openapi.onu.bean;

/**
 * 获取acs注册状态
 */
public final class AcsRegStatus {

    public static abstract class RegisterProcess {
        /**
         * Public and mutable. The REGISTER_POK initializer runs first, but the constructor always
         * overwrites it, so after construction the field holds the argument, null included.
         */
        public REGISTER_STATE registerState = REGISTER_STATE.REGISTER_POK;

        public RegisterProcess(REGISTER_STATE registerState) {
            this.registerState = registerState;
        }

        /**
         * Each subclass reports its step here, since the state field alone does not determine it.
         */
        public abstract REGISTER_PROCESS getRegisterProcess();
    }

    /**
     * Declared in step order from START to SUCCESS, so ordinal() or compareTo tells whether one
     * step is later; inserting a constant shifts the ordinals of those after it.
     */
    public enum REGISTER_PROCESS {
        START,


        REGISTER_OLT,


        DOWN_MANAGER_CHANNEL,


        REGISTER_ACS,


        DOWN_BUSINESS,


        SUCCESS


    }

    public enum REGISTER_STATE {
        REGISTER_OLT,//注册OLT
        REGISTER_OLT_OK,//注册OLT成功
        REGISTER_OLT_FAIL,//注册OLT失败

        REGISTER_OLT_FAIL_AUTH_LOID_NOT_EXIST,//鉴权失败 LOID不存在

        REGISTER_OLT_FAIL_AUTH_PASSWORD_ERROR,//鉴权失败  密码错误

        REGISTER_OLT_FAIL_AUTH_LOID_CONFLICT,//鉴权失败    LOID冲突

        REGISTER_OLT_FAIL_AUTH_REGISTER_COMPLETE,//鉴权成功

        REGISTER_OLT_TIMEOUT,//注册OLT超时

        REGISTER_CHANNELING,//下发通道中，进入下一步骤之前的过渡状态

        REGISTER_CHANNEL_OK,//下发通道成功
        REGISTER_CHANNEL_FAIL,//下发通道失败

        REGISTER_OLT_OK_CONNECT_ITMS,//注册OLT 已与服务器连接

        REGISTER_NOAUTH_NORESULT,//未鉴权
        REGISTER_NOACCOUNT_NOLIMITED,//账号不存在/未限制

        REGISTER_NOACCOUNT_LIMITED,//账号不存在/已限制
        REGISTER_NOUSER_NOLIMITED,//用户不在线/未限制

        REGISTER_NOUSER_LIMITED,//用户不在线/已限制
        REGISTER_NOMATCH_NOLIMITED,//用户地址不匹配/未限制

        REGISTER_NOMATCH_LIMITED,//用户地址不匹配/已限制
        REGISTER_TIMEOUT,//获取结果超时
        REGISTER_REMOTEQUEST_NOTRECEIVE,//未收到服务器请求
        REGISTER_REMOTEQUEST_INTERRUPTED,//HTTP连接中断
        REGISTER_DOWN_INIT,//开始下发业务

        REGISTER_DOWN_BUSINESS_FAIL,//下发业务失败

        REGISTER_DOWN_BUSINESS_TIMEOUT,//下发业务超时

        REGISTER_DOWN_BUSINESS_NO,//无需下发
        REGISTER_DOWN_TIMEOUT,//STATUS 超时

        REGISTER_OK_DOWN_BUSINESS,//注册状态为成功，下发下业务

        REGISTER_OK,//注册状态为成功
        REGISTER_REGISTED,//已注册
        REGISTER_POK


    }


}
