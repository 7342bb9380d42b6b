package com.ralvivan.support.openapi.onu.bean;

/**
 * 终端注册至ITMS状态
 */
public final class ItmsStatus {
    /**
     * This is an immutable snapshot, since all three fields are final and set only by the
     * constructor. The constructor accepts null without checking, so any getter may return null.
     */
    private final InformState informState;
    private final IssueResult issueResult;
    private final ConnReqState reqState;

    public ItmsStatus(InformState informState, IssueResult issueResult, ConnReqState reqState) {
        this.informState = informState;
        this.issueResult = issueResult;
        this.reqState = reqState;
    }

    /**
     * 设备与ACS通信状态
     */
    public enum InformState {
        /**
         * Only REPORTED_SUCCESS marks a completed inform. The other REPORTED_ values and
         * SESSION_INTERRUPT follow contact with the ACS but did not finish.
         */
        NO_REPORT_GATEWAY_IS_BOOTING,//未上报（网关正在启动）
        NO_REPORT_NO_REMOTE_WAN_CONN,//未上报（未建立远端WAN连接）
        NO_REPORT_REMOTE_WAN_IS_INVALID,//未上报（远端WAN连接不正确）
        NO_REPORT_WAN_DNS_IS_NULL,//未上报（远端WAN DNS 为空）
        NO_REPORT_INVALID_ACS_CONFIG,//未上报（无效的ACS配置）
        NO_REPORT_ACS_RESOLVE_FAIL,//未上报（ACS 解析失败）
        REPORTING,//上报中
        REPORTED_AUTH_FAIL,//已上报（ACS认证失败）
        REPORTED_NO_RESPONSE,//已上报（ACS无响应）
        SESSION_INTERRUPT,//会话中断
        REPORTED_SUCCESS,//上报成功
        UNKNOWN_ERROR,//未知错误

    }


    /**
     * 下发结果显示
     */
    public enum IssueResult {
        /**
         * Declaration order fixes ordinal(), so insert new results without reordering existing
         * ones.
         */
        ITMS_NOT_ISSUE_CONFIG,//未下发配置
        ITMS_IS_ISSUING_CONFIG,//正在下发配置
        ITMS_ISSUED_SUCCESS,//下发成功
        ITMS_ISSUED_SUCCESS_NOWORK,//下发成功，业务已删除
        ITMS_ISSUED_TIMEOUT,//下发超时
        ITMS_ISSUED_FAIL,//下发失败
        ITMS_ISSUED_FAIL_NOAUTH,//下发失败，未鉴权
        ITMS_ISSUED_FAIL_NOLOID,//下发失败，无LOID信息
        ITMS_ISSUED_FAIL_NOMTCH;//下发失败，LOID不匹配

    }

    /**
     * ACS远端请求状态
     */
    public enum ConnReqState {
        /**
         * NO_REMOTE_REQ is a normal state meaning no request arrived, not a failure.
         */
        NO_REMOTE_REQ,//无远端请求
        SESSION_INT,//会话中断
        CONN_REQ_FAIL,//ACS服务器连接请求失败
        CONN_REQ_SUCCESS;//ACS服务器连接请求成功

    }

    /**
     * 获取ITMS注册状态
     *
     * @return
     */
    public InformState getInformState() {
        return informState;
    }

    /**
     * 获取ITMS下发结果
     *
     * @return
     */
    public IssueResult getIssueResult() {
        return issueResult;
    }

    /**
     * 获取ACS远程请求状态
     *
     * @return
     */
    public ConnReqState getReqState() {
        return reqState;
    }
}
