/*
 * Static helpers that turn ONU text replies into values for the command handlers. The boolean
 * parsers delegate to the inherited parseBoolResult with a fixed marker. The MAC helpers validate
 * addresses and shift them through MacUtil. parseRegisterProcess maps a registration status line
 * to a stage computed on demand, and insertSeparator splits fields into fixed-width chunks. None
 * of the methods keep state between calls.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.AcsRegStatus;
import com.ralvivan.support.util.LogUtil2;
import com.ralvivan.support.util.MacUtil;

import java.text.ParseException;
import java.util.Locale;

public class ResultParser extends TextParser {


    /**
     * Passes "SUCCESS", the same text as CommandTemplate.STATUS_SUCCESS, as the marker.
     */
    public static <V> V parseSuccess(final String result) throws ParseException {
        return parseBoolResult(result, "SUCCESS");
    }

    /**
     * Same as parseSuccess, but with the " > " marker that CommandTemplate uses as its separator.
     */
    public static <V> V parseDelimited(final String result) throws ParseException {
        return parseBoolResult(result, " > ");
    }


    /**
     * 校验MAC字符串，按 -10 转换后转为大写
     */
    public static String decodeMac(final String mac) {
        // trim runs before the emptiness check, so a null mac throws NullPointerException instead
        // of the RuntimeException below. Input of only whitespace trims to empty and is rejected.
        String _Mac = mac.trim();
        if (TextUtils.isEmpty(_Mac) || !MacUtil.isValidMac(_Mac)) {
            throw new RuntimeException("Mac不合法, mac-->" + _Mac);
        }
        // The offsets are opposite here: -10 in decodeMac and +10 in encodeMac. Uppercasing uses a
        // fixed locale so the result does not depend on the device language.
        return MacUtil.offsetMacAddress(_Mac, -10)
                .toUpperCase(Locale.ENGLISH);
    }

    /**
     * 校验MAC字符串，按 10 转换后转为大写
     */
    public static String encodeMac(final String mac) {
        String _Mac = mac.trim();
        if (TextUtils.isEmpty(_Mac) || !MacUtil.isValidMac(_Mac)) {
            throw new RuntimeException("Mac不合法, mac-->" + _Mac);
        }
        return MacUtil.offsetMacAddress(_Mac, 10).toUpperCase(Locale.ENGLISH);
    }

    public enum ProtocolVersion {
        unknown,
        V1_0,
        V2_0
    }




    public static <V> V parseRegisterProcess(final String result) throws ParseException {
        // REGISTER_POK is the fallback when the reply is empty or no line names a known state, and
        // it maps to the START stage.
        AcsRegStatus.REGISTER_STATE registerState = AcsRegStatus.REGISTER_STATE.REGISTER_POK;
        LogUtil2.verbose("acs reg", result);
        if (!TextUtils.isEmpty(result)) {
            String[] lines = result.split("\r\n");
            lines:
            for (String line : lines) {
                line = line.trim();
                LogUtil2.debug("acs", "检测到注册状态-->" + line);
                // After trimming, a line must contain REGISTER_ and equal a state name exactly.
                // For example, "REGISTER_OK" matches but "state: REGISTER_OK" does not.
                if (!TextUtils.isEmpty(line) && line.contains("REGISTER_")) {
                    for (AcsRegStatus.REGISTER_STATE state : AcsRegStatus.REGISTER_STATE.values()) {
                        if (state.name()
                                .equals(line)) {
                            registerState = state;
                            // The labeled break stops at the first matching line, so later status
                            // lines are ignored.
                            break lines;
                        }
                    }
                }
            }
        }
        // A final copy is needed because registerState is reassigned, and the anonymous class
        // below must capture a final value.
        final AcsRegStatus.REGISTER_STATE finalRegisterState = registerState;
        return (V) new AcsRegStatus.RegisterProcess(registerState) {
            @Override
            public AcsRegStatus.REGISTER_PROCESS getRegisterProcess() {
                LogUtil2.verbose("acs reg", "getRegisterProcess: " + finalRegisterState.toString());
                AcsRegStatus.REGISTER_PROCESS process = null;
                // The stage is computed from the captured state on each call, and a state not
                // listed in this switch leaves process null.
                switch (finalRegisterState) {
                    case REGISTER_POK:
                        process = AcsRegStatus.REGISTER_PROCESS.START;
                        break;
                    case REGISTER_OLT:
                    case REGISTER_OLT_FAIL:
                    case REGISTER_OLT_TIMEOUT:
                        process = AcsRegStatus.REGISTER_PROCESS.REGISTER_OLT;
                        break;
                    case REGISTER_OK_DOWN_BUSINESS:
                    case REGISTER_DOWN_TIMEOUT:
                    case REGISTER_DOWN_BUSINESS_FAIL:
                    case REGISTER_DOWN_BUSINESS_TIMEOUT:
                        process = AcsRegStatus.REGISTER_PROCESS.DOWN_BUSINESS;
                        break;
                    case REGISTER_NOACCOUNT_LIMITED:
                    case REGISTER_NOACCOUNT_NOLIMITED:
                    case REGISTER_NOMATCH_LIMITED:
                    case REGISTER_NOMATCH_NOLIMITED:
                    case REGISTER_NOUSER_LIMITED:
                    case REGISTER_NOUSER_NOLIMITED:
                    case REGISTER_OLT_OK_CONNECT_ITMS:
                    case REGISTER_REGISTED:
                    case REGISTER_TIMEOUT:
                        process = AcsRegStatus.REGISTER_PROCESS.REGISTER_ACS;
                        break;
                    case REGISTER_OK:
                        process = AcsRegStatus.REGISTER_PROCESS.SUCCESS;
                        break;
                    case REGISTER_OLT_OK:
                        process = AcsRegStatus.REGISTER_PROCESS.DOWN_MANAGER_CHANNEL;
                        break;
                }
                return process;
            }
        };
    }

    /**
     * 把每个字段按 step 长度切分，并用 separator 连接
     */
    public static String insertSeparator(String separator, int step, final String... fields) {
        // A null fields array gives an empty string, and an empty array also gives an empty string
        // because the loop never runs.
        if (null != fields) {
            String resultString = "";
            for (int i = 0; i < fields.length; i++) {
                // An empty field, a non-positive step or a length that is not a multiple of step
                // makes the whole result null, even if earlier fields were already joined.
                if (TextUtils.isEmpty(fields[i]) || step <= 0 || fields[i].length() % step != 0) {
                    return null;
                }
                if (i > 0) {
                    resultString += separator;
                }
                int begin = 0;
                // Example: separator ":", step 2, fields "AABB" and "CC". AA gets a trailing
                // separator and BB ends the first field. The separator before CC then yields
                // "AA:BB:CC".
                for (int j = begin; j + step <= fields[i].length(); j = j + step) {
                    if (j + step == fields[i].length()) {
                        resultString += fields[i].substring(j, j + step);
                    } else {

                        resultString += fields[i].substring(j, j + step) + separator;
                    }
                }
            }
            return resultString;
        } else {
            return "";
        }
    }
}
