/*
 * Reads the ONU's TR-069 session state and reduces three labelled reply lines to enum values: the
 * connection request, the inform progress and the configuration issue. Each field starts from a
 * default, and any colon-split line may overwrite it; the three results are wrapped in one
 * ItmsStatus. Only missing text is an error, so a reply with no known lines yields the defaults.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.ItmsStatus;

import java.text.ParseException;

/**
 * <p>
 * 获取Tr069 信息，包括与ITMS是否连接，未连接的原因等；
 * <p>
 * 命令：sendcmd 71 othertest tr069test showtr069status
 * <p>
 * ConnectStatus:NOT_CONN
 * InformStatus:NOT_START
 * ServiceStatus:NO_RESULT
 */
class Tr069StatusQuery implements OnuCommandHandler {

    @Override
    public void execute(CommandInvoker invoker) {
        Command command = new PonShellCommand();
        command.portIndex = OnuCommand.EG_GET_TR069_STATUS.ordinal();
        command.deviceName = OnuCommand.EG_GET_TR069_STATUS.toString();
        command.lastErrorCode = 196608;
        command.onuInfo = this;
        invoker.addRequest(command);
    }

    @Override
    public String buildCommand(Object... params) {
        return "sendcmd 71 othertest tr069test showtr069status";
    }

    @Override
    public <V> V parseResponse(String text) throws ParseException {
        // These defaults are kept when the matching line is absent or holds no recognised value.
        ItmsStatus.InformState informState = ItmsStatus.InformState.NO_REPORT_GATEWAY_IS_BOOTING;
        ItmsStatus.IssueResult issueResult = ItmsStatus.IssueResult.ITMS_NOT_ISSUE_CONFIG;
        ItmsStatus.ConnReqState connReqState = ItmsStatus.ConnReqState.NO_REMOTE_REQ;

        if (TextUtils.isEmpty(text)) {
            throw new ParseException("命令没有返回", 0);
        }

        String[] response = text.split("\r\n");
        for (int i = 0, len = response.length; i < len; i++) {
            String msg = response[i];

            // Only the part between the first and second colon is examined, and lines without a
            // colon are skipped.
            String[] strings = msg.split(":");
            if (strings.length <= 1) {
                continue;
            }

            // Tests run in order, so the first token found decides; a later line with the same
            // label overwrites the earlier result.
            if (strings[0].contains("ConnectStatus")) {
                if (strings[1].contains("NOT_CONN")) {
                    connReqState = ItmsStatus.ConnReqState.NO_REMOTE_REQ;
                } else if (strings[1].contains("CONN_CANCEL")) {
                    connReqState = ItmsStatus.ConnReqState.SESSION_INT;
                } else if (strings[1].contains("CONN_SUCC")) {
                    connReqState = ItmsStatus.ConnReqState.CONN_REQ_SUCCESS;
                }
            } else if (strings[0].contains("InformStatus")) {
                if (strings[1].contains("NOT_START")) {
                    // A NOT_START value that also contains ISSTARTING leaves the inform state
                    // unchanged.
                    if (!strings[1].contains("ISSTARTING")) {
                        // The reason is read from the same value: for example, one containing
                        // NOT_START and NO_TR069_WAN becomes NO_REPORT_NO_REMOTE_WAN_CONN, while
                        // NO_ACS_INFO or an unknown reason keeps the earlier state.
                        if (strings[1].contains("NO_REASON")) {
                            informState = ItmsStatus.InformState.UNKNOWN_ERROR;
                        } else if (strings[1].contains("NO_TR069_WAN")) {
                            informState = ItmsStatus.InformState.NO_REPORT_NO_REMOTE_WAN_CONN;
                        } else if (strings[1].contains("TR069_WAN_NOTON")) {
                            informState = ItmsStatus.InformState.NO_REPORT_REMOTE_WAN_IS_INVALID;
                        } else if (strings[1].contains("NO_TR069_DNS")) {
                            informState = ItmsStatus.InformState.NO_REPORT_WAN_DNS_IS_NULL;
                        } else if (strings[1].contains("NO_ACS_INFO")) {
                            //未设置ACS信息时保持当前状态
                        }

                    }
                } else if (strings[1].contains("INFORMING")) {
                    informState = ItmsStatus.InformState.REPORTING;
                } else if (strings[1].contains("FAIL")) {
                    // AUTH_FAIL and DNS_FAIL also contain FAIL, so they land in this branch;
                    // NORESPONSE and CANCEL are tested before them, and an unmatched failure keeps
                    // the earlier state.
                    if (strings[1].contains("NORESPONSE")) {
                        informState = ItmsStatus.InformState.REPORTED_NO_RESPONSE;
                    } else if (strings[1].contains("CANCEL")) {
                        informState = ItmsStatus.InformState.SESSION_INTERRUPT;
                    } else if (strings[1].contains("AUTH_FAIL")) {
                        informState = ItmsStatus.InformState.NO_REPORT_INVALID_ACS_CONFIG;
                    } else if (strings[1].contains("DNS_FAIL")) {
                        informState = ItmsStatus.InformState.NO_REPORT_ACS_RESOLVE_FAIL;
                    }
                } else if (strings[1].contains("SUCC")) {
                    // SUCC is tested only after INFORMING and FAIL, so a value that holds both
                    // FAIL and SUCC counts as a failure.
                    informState = ItmsStatus.InformState.REPORTED_SUCCESS;
                }
            } else if (strings[0].contains("ServiceStatus")) {
                // SETCONFIG_START is matched first, and NO_RESULT maps to the same value as the
                // default.
                if (strings[1].contains("SETCONFIG_START")) {
                    issueResult = ItmsStatus.IssueResult.ITMS_IS_ISSUING_CONFIG;
                } else if (strings[1].contains("SETCONFIG_SUCCESS")) {
                    issueResult = ItmsStatus.IssueResult.ITMS_ISSUED_SUCCESS;
                } else if (strings[1].contains("SETCONFIG_FAIL")) {
                    issueResult = ItmsStatus.IssueResult.ITMS_ISSUED_FAIL;
                } else if (strings[1].contains("NO_RESULT")) {
                    issueResult = ItmsStatus.IssueResult.ITMS_NOT_ISSUE_CONFIG;
                }
            }
        }

        return (V) new ItmsStatus(informState, issueResult, connReqState);
    }

}
