package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.AcsRegStatus;
import com.ralvivan.support.util.MacUtil;
import com.ralvivan.support.util.SenterLog;

import java.text.ParseException;
import java.util.Locale;

/**
 * Static helpers shared by the ONU command classes, built on TextParser.
 */
public class CommandUtils extends TextParser {
    public enum ProtocolVersion {unknown, V1_0, V2_0,}

    /**
     * 进行命令结果解析
     */
    public static <V> V parseSuccess(String result) throws ParseException {
        return parseBoolResult(result, "SUCCESS");
    }

    /**
     * 匹配提交符
     */
    public static <V> V parsePrompt(String result) throws ParseException {
        return parseBoolResult(result, PromptCommandRequest.PROMPT);
    }

    /**
     * Cuts each string into chunkSize pieces and joins them all with separator, so ":", 2, "AABB",
     * "CC" gives "AA:BB:CC". It returns null if chunkSize is not positive, or if any string is
     * empty or its length is not a multiple of chunkSize. A null or empty array gives "".
     */
    public static String chunkAndJoin(String separator, int chunkSize, String... pairs) {
        if (pairs != null) {
            String result = "";
            // 长度分割
            for (int i = 0; i < pairs.length; i++) {
                if (!TextUtils.isEmpty(pairs[i]) && chunkSize > 0 && (pairs[i].length() % chunkSize == 0)) {
                    if (i > 0) {
                        result += separator;
                    }
                    // l holds the end of the current chunk. No separator follows the last chunk of
                    // a string, because the separator between strings is added above.
                    for (int j = 0, l; (j + chunkSize) <= pairs[i].length(); ) {
                        if ((j + chunkSize) == pairs[i].length()) {
                            result += pairs[i].substring(j, l = j + chunkSize);
                        } else {
                            result += pairs[i].substring(j, l = j + chunkSize) + separator;
                        }
                        j = l;
                    }
                } else {
                    return null;
                }
            }
            return result;
        }
        return "";
    }

    /**
     * 得到命令的键
     *
     * @param mac Mac
     * @return 命令的键
     */
    public static String macToKey(String mac) {
        // A null mac throws NullPointerException here, before validation.
        mac = mac.trim();
        if (TextUtils.isEmpty(mac) || !MacUtil.isValidMac(mac)) {
            throw new RuntimeException("Mac不合法, mac-->" + mac);
        }
        // The key is the MAC offset by -10 and upper-cased. keyToMac applies the opposite offset
        // of +10.
        return MacUtil.offsetMacAddress(mac, -10).toUpperCase(Locale.ENGLISH);
    }

    public static String keyToMac(String key) {
        key = key.trim();
        if (TextUtils.isEmpty(key) || !MacUtil.isValidMac(key)) {
            throw new RuntimeException("Mac不合法, mac-->" + key);
        }
        return MacUtil.offsetMacAddress(key, +10).toUpperCase(Locale.ENGLISH);
    }

    /**
     * Takes the first line whose trimmed text equals a REGISTER_STATE name exactly. The
     * "REGISTER_" test only skips lines that cannot match. An empty reply, or one with no match,
     * leaves REGISTER_POK.
     */
    public static <V> V parseAcsRegisterState(String rawResponse) throws ParseException {
        AcsRegStatus.REGISTER_STATE registerState = AcsRegStatus.REGISTER_STATE.REGISTER_POK;
        SenterLog.logError2("acs reg", rawResponse);
        if (!TextUtils.isEmpty(rawResponse)) {
            String[] lines = rawResponse.split("\r\n");
            scan:
            for (String n : lines) {
                n = n.trim();
                SenterLog.logInfo("acs", "检测到注册状态-->" + n);
                if (!TextUtils.isEmpty(n)) {
                    if (n.contains("REGISTER_")) {
                        for (AcsRegStatus.REGISTER_STATE status : AcsRegStatus.REGISTER_STATE.values()) {
                            if (status.name().equals(n)) {
                                registerState = status;
                                break scan;
                            }
                        }
                    }
                }
            }
        }
        // registerState is reassigned above, so it needs a final copy before the anonymous
        // subclass can capture it.
        final AcsRegStatus.REGISTER_STATE finalRegisterState = registerState;
        return (V) new AcsRegStatus.RegisterProcess(registerState) {
            @Override
            public AcsRegStatus.REGISTER_PROCESS getRegisterProcess() {
                SenterLog.logError2("acs reg", "getRegisterProcess: " + finalRegisterState.toString());
                // Failures and timeouts still report the stage they happened in: OLT errors give
                // REGISTER_OLT and ACS errors give REGISTER_ACS.
                switch (finalRegisterState) {
                    case REGISTER_POK:
                        return AcsRegStatus.REGISTER_PROCESS.START;
                    case REGISTER_OLT:
                    case REGISTER_OLT_FAIL:
                    case REGISTER_OLT_TIMEOUT: {
                        return AcsRegStatus.REGISTER_PROCESS.REGISTER_OLT;
                    }
                    case REGISTER_OLT_OK:
                        return AcsRegStatus.REGISTER_PROCESS.DOWN_MANAGER_CHANNEL;
                    case REGISTER_OLT_OK_CONNECT_ITMS:
                    case REGISTER_NOACCOUNT_LIMITED:
                    case REGISTER_NOACCOUNT_NOLIMITED:
                    case REGISTER_NOMATCH_LIMITED:
                    case REGISTER_NOMATCH_NOLIMITED:
                    case REGISTER_NOUSER_LIMITED:
                    case REGISTER_NOUSER_NOLIMITED:
                    case REGISTER_REGISTED:
                    case REGISTER_TIMEOUT: {
                        return AcsRegStatus.REGISTER_PROCESS.REGISTER_ACS;
                    }
                    case REGISTER_DOWN_BUSINESS_FAIL:
                    case REGISTER_DOWN_BUSINESS_TIMEOUT:
                    case REGISTER_DOWN_TIMEOUT:
                    case REGISTER_OK_DOWN_BUSINESS:
                        return AcsRegStatus.REGISTER_PROCESS.DOWN_BUSINESS;
                    case REGISTER_OK:
                        return AcsRegStatus.REGISTER_PROCESS.SUCCESS;
                }
                // Any state not listed above returns null.
                return null;
            }
        };
    }
}
