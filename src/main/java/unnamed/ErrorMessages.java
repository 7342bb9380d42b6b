/*
 * Maps a numeric error code to a display string, choosing Chinese or English text by the static
 * language flag and appending the code. Codes 608 to 737 return fixed Chinese text. Code 1001
 * builds a device string from the model and the DeviceChecks serial. The grouped codes from 1011
 * to 1056 and 1021 to 1024 pick text by language and fall through to later groups for any other
 * language value. Codes outside every case return "fail:" plus the code.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

import com.valvovo.sdk.speed.pda_speedtest.SpeedServerInfo;

public class ErrorMessages {
    //默认简体中文
    private static int language = 0;

    public static String getErrorMessage(Context context, int code) {
        // The bare form is used only when language is 2 and no context is given. With language 2
        // and a non-null context the switch still runs.
        if (language == 2 && context == null) {
            return "Code:" + code;
        }
        // Grouped codes fall through to the next group when the language is neither 0 nor 1,
        // ending at the "WiFi not supported" message.
        switch (code) {
            // Codes 608, 629 to 638, 645, 650, 680, 691 and 737 return Chinese text whatever the
            // language value.
            case 608:
                return "连接拨号设备出错，Code:" + code;
            case 633:
                return "初始化物理连接失败，Code:" + code;
            case 635:
                return "用户名或密码错误，Code:" + code;
            case 638:
                return "连接ISP服务器出错，Code:" + code;
            case 645:
                return "发送指令出错，Code:" + code;
            case 650:
                return "空闲状态超时，Code:" + code;
            case 680:
                return "需要重新连接，Code:" + code;
            case 691:
                return "用户名和密码不对，Code:" + code;
            case 737:
                return "检测到环回，Code:" + code;
            case 629:
                return "远端没有响应，Code:" + code;
            case 630:
                return "宽带设备没有响应，Code:" + code;
            case 631:
                return "连接被挂断，Code:" + code;
            case 1001:
                // Ignores both the code and the language and returns the device string built by
                // getDeviceErrorMessage.
                return getDeviceErrorMessage();
            case 1011:
                if (language == 0) {
                    return "初始化超时，Code:" + code;
                } else if (language == 1) {
                    return "Initialization timeout,Code:" + code;
                }
                // fall through
            case 3001:
            case 1012:
            case 1013:
            case 1014:
            case 1015:
                // Code 3001 shares this message with 1012 to 1015, so 3001 in language 1 gives
                // "Initialization failed,Code:3001".
                if (language == 0) {
                    return "初始化失败，Code:" + code;
                } else if (language == 1) {
                    return "Initialization failed,Code:" + code;
                }
                // fall through
            case 1016:
                if (language == 0) {
                    return "DHCP失败，Code:" + code;
                } else if (language == 1) {
                    return "DHCP failure,Code:" + code;
                }
                // fall through
            case 1017:
                if (language == 0) {
                    return "IP地址不合法，Code:" + code;
                } else if (language == 1) {
                    return "Illegal IP address,Code:" + code;
                }
                // fall through
            case 1018:
            case 1019:
            case 1020:
                if (language == 0) {
                    return "设置IP地址失败，Code:" + code;
                } else if (language == 1) {
                    return "Failed to set IP address,Code:" + code;
                }
                // fall through
            case 1030: {
                String speedServerAddr;
                // A null context skips the server lookup, so the message ends with a trailing
                // comma, e.g. "Failed to connect box,Code:1030," in language 1. When the language
                // is neither 0 nor 1, the lookup still runs for codes falling into this block, but
                // its result is not returned.
                if (context != null) {
                    speedServerAddr = SpeedServerInfo.getSpeedServerAddr(context);
                } else {
                    speedServerAddr = "";
                }
                if (language == 0) {
                    return "连接盒子失败，Code:" + code + "," + speedServerAddr;
                } else if (language == 1) {
                    return "Failed to connect box,Code:" + code + "," + speedServerAddr;
                }
            }
                // fall through
            case 1031:
            case 1032:
            case 1033:
                if (language == 0) {
                    return "下载测速失败，Code:" + code;
                } else if (language == 1) {
                    return "Download speed measurement failed,Code:" + code;
                }
                // fall through
            case 1034:
                if (language == 0) {
                    return "下载测速节点为空，Code:" + code;
                } else if (language == 1) {
                    return "Download speed measurement node is empty,Code:" + code;
                }
                // fall through
            case 1035:
                if (language == 0) {
                    return "上传测速节点为空，Code:" + code;
                } else if (language == 1) {
                    return "Upload speed measurement node is empty,Code:" + code;
                }
                // fall through
            case 1036:
                if (language == 0) {
                    return "测速节点为空，Code:" + code;
                } else if (language == 1) {
                    return "Speed measuring node is empty,Code:" + code;
                }
                // fall through
            case 1037:
            case 1038:
            case 1039:
                if (language == 0) {
                    return "上传测速失败，Code:" + code;
                } else if (language == 1) {
                    return "Upload speed measurement failed,Code:" + code;
                }
                // fall through
            case 1040:
                if (language == 0) {
                    return "请先初始化，Code:" + code;
                } else if (language == 1) {
                    return "Please initialize first,Code:" + code;
                }
                // fall through
            case 1050:
                if (language == 0) {
                    return "PPPoE拨号失败，Code:" + code;
                } else if (language == 1) {
                    return "PPPoE dialing failed,Code:" + code;
                }
                // fall through
            case 1057:
                // Code 1057 repeats the 1040 message rather than the PPPoE one above it.
                if (language == 0) {
                    return "请先初始化，Code:" + code;
                } else if (language == 1) {
                    return "Please initialize first,Code:" + code;
                }
                // fall through
            case 1051:
                if (language == 0) {
                    return "连接失败，Code:" + code;
                } else if (language == 1) {
                    return "Connection failed,Code:" + code;
                }
                // fall through
            case 1052:
            case 1053:
            case 1055:
                if (language == 0) {
                    return "发送消息失败，Code:" + code;
                } else if (language == 1) {
                    return "Failed to send message,Code:" + code;
                }
                // fall through
            case 1056:
                if (language == 0) {
                    return "停止拨号失败，Code:" + code;
                } else if (language == 1) {
                    return "Stop dialing failed,Code:" + code;
                }
                // fall through
            case 1021:
            case 1022:
            case 1023:
                // Codes 1021 to 1023 give the same text as 1018 to 1020.
                if (language == 0) {
                    return "设置IP地址失败，Code:" + code;
                } else if (language == 1) {
                    return "Failed to set IP address,Code:" + code;
                }
                // fall through
            case 1024:
                if (language == 0) {
                    return "检查IP地址失败，请重试，Code:" + code;
                } else if (language == 1) {
                    return "Failed to check IP address. Please try again,Code:" + code;
                }
                // fall through
            case 4001:
                // This is the end of the fall-through chain, so any grouped code from 1011 onward
                // lands here unless language is 0 or 1, or is 2 with a null context. For example,
                // code 1016 with language 2 and a context passes through the 1030 lookup and
                // returns "WiFi not supported,Code:1016".
                return "WiFi not supported,Code:" + code;
            default:
                // Codes outside every case, such as 999, give "fail:999", except under the
                // language-2 null-context shortcut, which gives "Code:999".
                return "fail:" + code;
        }
    }

    /**
     * Uses neither an error code nor the language. The 404 is fixed text, followed by the device
     * model and the serial reported by DeviceChecks.
     */
    public static String getDeviceErrorMessage() {
        return "Error:Code:404_" + Build.MODEL + "," + DeviceChecks.getSerial();
    }
}
