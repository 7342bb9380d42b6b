package com.dalrevex.sdk.netty;

import com.dalrevex.sdk.service.replys.IReply;
import com.dalrevex.sdk.service.replys.cmd.AddWanConfigInfoReply;
import com.dalrevex.sdk.service.replys.cmd.CalibrationTimeReply;
import com.dalrevex.sdk.service.replys.cmd.CloseGpioReply;
import com.dalrevex.sdk.service.replys.cmd.ConnectWifiReply;
import com.dalrevex.sdk.service.replys.cmd.DeleteWanConfigInfoReply;
import com.dalrevex.sdk.service.replys.cmd.DownloadImageEndReply;
import com.dalrevex.sdk.service.replys.cmd.DownloadImageStartReply;
import com.dalrevex.sdk.service.replys.cmd.GetDeviceInfoReply;
import com.dalrevex.sdk.service.replys.cmd.GetDhcpInfoReply;
import com.dalrevex.sdk.service.replys.cmd.GetFtpSpeedTestReply;
import com.dalrevex.sdk.service.replys.cmd.GetHttpSpeedTestReply;
import com.dalrevex.sdk.service.replys.cmd.GetIfConfigReply;
import com.dalrevex.sdk.service.replys.cmd.GetItmsInfoReply;
import com.dalrevex.sdk.service.replys.cmd.GetLoIdInfoReply;
import com.dalrevex.sdk.service.replys.cmd.GetPPPoeStatusReply;
import com.dalrevex.sdk.service.replys.cmd.GetPingReply;
import com.dalrevex.sdk.service.replys.cmd.GetPonIdReply;
import com.dalrevex.sdk.service.replys.cmd.GetPonTypeReply;
import com.dalrevex.sdk.service.replys.cmd.GetRemoteConfigInfoReply;
import com.dalrevex.sdk.service.replys.cmd.GetSocketSpeedTestReply;
import com.dalrevex.sdk.service.replys.cmd.GetSwitchModeTypeReply;
import com.dalrevex.sdk.service.replys.cmd.GetTraceRouteReply;
import com.dalrevex.sdk.service.replys.cmd.GetWanConfigInfoReply;
import com.dalrevex.sdk.service.replys.cmd.GetWanStatusReply;
import com.dalrevex.sdk.service.replys.cmd.GetXPonInfoReply;
import com.dalrevex.sdk.service.replys.cmd.OpenGpioReply;
import com.dalrevex.sdk.service.replys.cmd.SetItmsInfoReply;
import com.dalrevex.sdk.service.replys.cmd.SetLoIdInfoReply;
import com.dalrevex.sdk.service.replys.cmd.SetSwitchModeReply;
import com.dalrevex.sdk.service.replys.cmd.SetWifiConfigReply;
import com.dalrevex.sdk.service.replys.cmd.StartCapturePackageReply;
import com.dalrevex.sdk.service.replys.cmd.StartFtpSpeedTestReply;
import com.dalrevex.sdk.service.replys.cmd.StartHttpSpeedTestReply;
import com.dalrevex.sdk.service.replys.cmd.StartIPTVReply;
import com.dalrevex.sdk.service.replys.cmd.StartIfConfigReply;
import com.dalrevex.sdk.service.replys.cmd.StartPingReply;
import com.dalrevex.sdk.service.replys.cmd.StartSocketSpeedTestReply;
import com.dalrevex.sdk.service.replys.cmd.StartTraceRouteReply;
import com.dalrevex.sdk.service.replys.cmd.StopCapturePackageReply;
import com.dalrevex.sdk.service.replys.cmd.StopFtpSpeedTestReply;
import com.dalrevex.sdk.service.replys.cmd.StopHttpSpeedTestReply;
import com.dalrevex.sdk.service.replys.cmd.StopNormalSpeedIPTVSpeedTestReply;
import com.dalrevex.sdk.service.replys.cmd.USBIsReadyReply;
import com.dalrevex.sdk.service.replys.cmd.UpdateWanConfigInfoReply;
import com.dalrevex.sdk.service.replys.ext.GetVersionReply;
import com.dalrevex.sdk.service.replys.ext.OpenDslReply;
import com.dalrevex.sdk.service.replys.ext.TestOnHspeedReply;
import com.dalrevex.sdk.util.LogcatUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns the box's text on the plain path into reply objects. A reply headed "CMD:&lt;n&gt;" or
 * "EXT:&lt;n&gt;" gets the reply class of that code; board shell output, and the codes whose
 * replies are recognised by their content (file bytes, IPTV, Wi-Fi), go to ResponseStringReply.
 */
public class ResponseManager {

    /**
     * Searched anywhere in the chunk, not only at its start, and only the first match decides. So
     * "xx CMD:8,..." still maps to code 8.
     */
    private static final Pattern HEAD = Pattern.compile("(CMD|EXT):(\\d+)");

    /**
     * Keyed by the number after the colon. CMD and EXT keep separate maps because the same number
     * names different replies in each: CMD:4 is SetSwitchModeReply and EXT:4 is OpenDslReply.
     */
    private final Map<Integer, Class<? extends IReply>> cmdReplies = new HashMap<>();
    private final Map<Integer, Class<? extends IReply>> extReplies = new HashMap<>();

    public ResponseManager() {
        // parseString keeps unrecognised text in a buffer that only the instance creates.
        ResponseStringReply.getResponseStringReply();
        // A code with no entry here goes to ResponseStringReply. Putting the same code twice keeps
        // only the later class.
        cmdReplies.put(4, SetSwitchModeReply.class);
        cmdReplies.put(5, GetSwitchModeTypeReply.class);
        cmdReplies.put(6, OpenGpioReply.class);
        cmdReplies.put(7, CloseGpioReply.class);
        cmdReplies.put(8, GetDeviceInfoReply.class);
        cmdReplies.put(9, GetXPonInfoReply.class);
        cmdReplies.put(10, GetRemoteConfigInfoReply.class);
        cmdReplies.put(11, GetItmsInfoReply.class);
        cmdReplies.put(12, SetItmsInfoReply.class);
        cmdReplies.put(13, GetDhcpInfoReply.class);
        cmdReplies.put(15, GetLoIdInfoReply.class);
        cmdReplies.put(16, SetLoIdInfoReply.class);
        cmdReplies.put(17, GetWanConfigInfoReply.class);
        cmdReplies.put(18, AddWanConfigInfoReply.class);
        cmdReplies.put(19, UpdateWanConfigInfoReply.class);
        cmdReplies.put(20, DeleteWanConfigInfoReply.class);
        cmdReplies.put(25, DownloadImageStartReply.class);
        cmdReplies.put(26, DownloadImageEndReply.class);
        cmdReplies.put(29, GetWanStatusReply.class);
        cmdReplies.put(31, GetPPPoeStatusReply.class);
        cmdReplies.put(32, StartFtpSpeedTestReply.class);
        cmdReplies.put(33, StopFtpSpeedTestReply.class);
        cmdReplies.put(34, GetFtpSpeedTestReply.class);
        cmdReplies.put(35, StartHttpSpeedTestReply.class);
        cmdReplies.put(36, StopHttpSpeedTestReply.class);
        cmdReplies.put(37, GetHttpSpeedTestReply.class);
        cmdReplies.put(38, StartPingReply.class);
        cmdReplies.put(39, GetPingReply.class);
        cmdReplies.put(40, StartTraceRouteReply.class);
        cmdReplies.put(41, GetTraceRouteReply.class);
        cmdReplies.put(43, GetIfConfigReply.class);
        cmdReplies.put(45, GetPonTypeReply.class);
        cmdReplies.put(46, StartIfConfigReply.class);
        cmdReplies.put(47, StartIPTVReply.class);
        cmdReplies.put(48, StopNormalSpeedIPTVSpeedTestReply.class);
        cmdReplies.put(50, GetPonIdReply.class);
        cmdReplies.put(53, StartSocketSpeedTestReply.class);
        cmdReplies.put(54, GetSocketSpeedTestReply.class);
        cmdReplies.put(56, CalibrationTimeReply.class);
        cmdReplies.put(57, StartCapturePackageReply.class);
        cmdReplies.put(58, StopCapturePackageReply.class);
        cmdReplies.put(59, USBIsReadyReply.class);
        cmdReplies.put(63, ConnectWifiReply.class);
        cmdReplies.put(65, SetWifiConfigReply.class);
        // EXT codes, looked up only when the header says EXT.
        extReplies.put(4, OpenDslReply.class);
        extReplies.put(7, TestOnHspeedReply.class);
        extReplies.put(15, GetVersionReply.class);
    }

    /**
     * The reply for one chunk from the box, or null when the text is ignored.
     */
    public Object putData(String data) {
        if (data == null) {
            // A null chunk is ignored outright and never reaches parseString's buffer.
            return null;
        }
        Matcher matcher = HEAD.matcher(data);
        if (matcher.find()) {
            // The pattern only lets group 1 be CMD or EXT, so anything but CMD means EXT.
            Map<Integer, Class<? extends IReply>> replies = "CMD".equals(matcher.group(1)) ? cmdReplies : extReplies;
            Class<? extends IReply> replyClass = replies.get(Integer.parseInt(matcher.group(2)));
            if (replyClass != null) {
                try {
                    // Every reply class needs an accessible no-argument constructor. Each chunk
                    // gets a new instance, so replies never share state.
                    IReply reply = replyClass.newInstance();
                    // initData gets the text from the header on, so "junk CMD:8,INFO:0" is passed
                    // as "CMD:8,INFO:0".
                    reply.initData(data.substring(matcher.start()));
                    return reply;
                } catch (InstantiationException | IllegalAccessException e) {
                    // The chunk is dropped here rather than passed to parseString.
                    LogcatUtil.e("无法解析：" + data);
                    return null;
                }
            }
        }
        // Reached when there is no header, or when the header's code is in neither map.
        return ResponseStringReply.parseString(data);
    }
}
