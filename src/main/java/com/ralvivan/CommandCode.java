/*
 * Defines each module command as a command id plus a default payload and builds the framed bytes
 * sent over the serial link. A frame is an 8-byte header whose last byte is the id, then the
 * payload, then a 4-byte trailer whose first two bytes hold a checksum; header bytes 5 and 6 carry
 * a 16-bit length. The build methods choose the payload (default, UTF-8 text or raw bytes), and
 * assemble adds the length and checksum. Each constant owns its header and trailer arrays, and
 * every build reuses them.
 */
package com.ralvivan;

import java.security.InvalidParameterException;
import java.util.Arrays;

/**
 * A constant given only an id has an empty default payload, because its varargs array is then
 * zero-length rather than null.
 */
public enum CommandCode {
    //modide portocol
    BarCodePowerOn((byte) 0xEB, (byte) 0x01, (byte) 0x01),
    BarCodePowerOff((byte) 0xEB, (byte) 0x01, (byte) 0x02),
    BarCodeTrigger((byte) 0xEC),
    SuperModulPowerOn((byte) 0xA1, (byte) 0x01, (byte) 0x01),
    SuperModulPowerOff((byte) 0xA1, (byte) 0x01, (byte) 0x02),
    SuperModulUpdateOrder((byte) 0x2E),
    GetVersionAndRegion((byte) 0xA9),
    GetCurrentTimeOrder((byte) 0xC1),
    StopSpeedTestOrder((byte) 0xA8),
    SetNetworkParamOrder((byte) 0xA6),
    StartSpeedTest((byte) 0x0C),
    DeletFilesOrder((byte) 0xF3, (byte) 0x01, (byte) 0x01),
    BrowseFilesOrder((byte) 0xF2),
    GetFunctionRegisterNo((byte) 0xED),
    OpenAp((byte) 0xCC, (byte) 0x01, (byte) 0x01),
    CloseAp((byte) 0xCC, (byte) 0x01, (byte) 0x02),
    LookforPowerOn((byte) 0xEF, (byte) 0x01, (byte) 0x01),
    LookforPowerOff((byte) 0xEF, (byte) 0x01, (byte) 0x02),
    PingOrde((byte) 0xD1),
    Ifconfig((byte) 0xD3),
    Route((byte) 0xD4),
    Tracert((byte) 0xD5),
    StopTracert((byte) 0xD6),
    StopPing((byte) 0xD2),
    StartTcpDump((byte) 0xF1),
    StopTcpDump((byte) 0xF4),
    CablePowerOn((byte) 0x3b, (byte) 0x01, (byte) 0x01),
    CablePowerOff((byte) 0x3b, (byte) 0x01, (byte) 0x02),
    FlashLightPowerOn((byte) 0x3C, (byte) 0x01, (byte) 0x01),
    FlashLightPowerOff((byte) 0x3C, (byte) 0x01, (byte) 0x02),
    RedLightPowerOn((byte) 0x3a, (byte) 0x01, (byte) 0x01),
    RedLightPowerOff((byte) 0x3a, (byte) 0x01, (byte) 0x02),
    RevPonValueOrder((byte) 0x08, (byte) 0x01, (byte) 0x01),
    PonStopOrder((byte) 0x09, (byte) 0x00),
    PonCeilOrder((byte) 0x0b, (byte) 0x03),
    StartPonTest((byte) 0x07),
    ScanRemoteAp((byte) 0xB1, (byte) 0x01),
    GetRemoteApConnectState((byte) 0xB3, (byte) 0x01, (byte) 0x00),
    GetRemoteApConnectDetail((byte) 0x5B, (byte) 0x01, (byte) 0x00),
    UpdateFirmware((byte) 0xAB),
    Close5G((byte) 0xAC),
    HeardBeat((byte) 0xAD, (byte) 0x01, (byte) 0x00),
    FunctionAsk((byte) 0xAE, (byte) 0x01, (byte) 0x00),
    QingCheckPowerOn((byte) 0xB4, (byte) 0x01, (byte) 0x01),
    QingCheckPowerOff((byte) 0xB4, (byte) 0x01, (byte) 0x02),
    StartQingCheck((byte) 0xB2, (byte) 0x01, (byte) 0x00),
    ReplyQingCheckSuc((byte) 0xB8, (byte) 0x01, (byte) 0x10),
    ReplyQingCheckFaul((byte) 0xB8, (byte) 0x01, (byte) 0x11),
    HeCheckPowerOn((byte) 0xB5, (byte) 0x01, (byte) 0x01),
    HeCheckPowerOff((byte) 0xB5, (byte) 0x01, (byte) 0x02),
    StartHeCheck((byte) 0xB6, (byte) 0x01, (byte) 0x00),
    ReplyHeCheckSuc((byte) 0xB7, (byte) 0x01, (byte) 0x10),
    ReplyHeCheckFaul((byte) 0xB7, (byte) 0x01, (byte) 0x11),
    HeCheckProcessStatus((byte) 0xBB, (byte) 0x01, (byte) 0x00),
    /**
     * 查询120版本
     */
    S120Version((byte) 0xBA, (byte) 0x01, (byte) 0x00),
    /**
     * 120升级开始命令
     */
    S120UpdateBegin((byte) 0x40, (byte) 0x10, (byte) 0x01, (byte) 0x01),
    /**
     * 120升级结束命令
     */
    S120updateEnd((byte) 0x40, (byte) 0x20, (byte) 0x01, (byte) 0x02),
    /**
     * 传输升级过程中的规定帧
     */
    S120updateTrans((byte) 0x41, (byte) 0x00),
    /**
     * 开启测线
     */
    BoCeStart((byte) 0x50),
    /**
     * 关闭测线
     */
    BoCeStop((byte) 0x50, (byte) 0x01, (byte) 0x02),
    /**
     * 模块升级
     */
    FirmwareUpdateByItself((byte) 0xA3, (byte) 0x00),
    /**
     * 关闭清河查线
     */
    QingHeChaClose((byte) 0x42, (byte) 0x01, (byte) 0x00),
    /**
     * 开启清河查线
     */
    QingHeChaOpen((byte) 0x42, (byte) 0x01, (byte) 0x01),
    /**
     * 查询模块固件更新状态
     */
    FirmwareCheckUadate((byte) 0xAF, (byte) 0x00),
    /**
     * 获取卡槽脱落信息
     */
    GetClipState((byte) 0x31, (byte) 0x00),
    /**
     * 透明传输
     */
    TransparentTransfer((byte) 0xA5),
    /**
     * 打开6代路由器
     */
    Wifi6BoxOpen((byte) 0x66, (byte) 0x01, (byte) 0x01),
    /**
     * 关闭6代路由器
     */
    Wifi6BoxClose((byte) 0x66, (byte) 0x01, (byte) 0x02),
    /**
     * 查询6代路由器限制状态
     */
    checkWifi6BoxUpdate((byte) 0x6A, (byte) 0x01, (byte) 0x00),
    /**
     * 升级裸板
     */
    wifi6BoxUpdate((byte) 0x6B, (byte) 0x01, (byte) 0x00),
    /**
     * 通知模块将要执行的操作
     */
    notifyWillDoLogic((byte) 0x32),
    ;

    /**
     * Bytes 0–4 are fixed in the constructor, bytes 5–6 are filled with the length on each build,
     * and byte 7 holds the command id.
     */
    private final byte[] headerCommon = new byte[8];
    /**
     * Bytes 0–1 receive the checksum on each build; bytes 2–3 are fixed.
     */
    private final byte[] trailer = new byte[4];
    private final byte cmdId;
    private final byte[] defaultData;

    CommandCode(byte cmdId, byte... defaultData) {
        this.cmdId = cmdId;
        headerCommon[0] = (byte) 0xdd;
        headerCommon[1] = (byte) 0x02;
        headerCommon[2] = (byte) 0x01;
        headerCommon[3] = (byte) 0x03;
        headerCommon[4] = (byte) 0x00;
        headerCommon[7] = cmdId;

        trailer[2] = (byte) 0xee;
        trailer[3] = (byte) 0xff;
        this.defaultData = defaultData;
    }

    /**
     * With no args the default payload is used and with one arg its UTF-8 bytes, while two or more
     * throw InvalidParameterException naming them; BarCodeTrigger.build() therefore gives an empty
     * payload and build("x") a 1-byte one.
     */
    public byte[] buildWithArgs(String... args) {
        byte[] payload;
        if (args == null || args.length == 0) {
            payload = defaultData;
        } else if (args.length == 1) {
            payload = ByteUtil.toUtf8Bytes(args[0]);
        } else {
            throw new InvalidParameterException(Arrays.toString(args));
        }
        return assemble(headerCommon, payload, trailer);
    }

    /**
     * A null or empty array falls back to defaultData, so an empty payload cannot be sent for a
     * constant that has default bytes.
     */
    public byte[] buildWithPayload(byte[] payload) {
        final byte[] data = (payload == null || payload.length == 0) ? defaultData : payload;
        return assemble(headerCommon, data, trailer);
    }

    // The names the SDK's callers use: build() and build(String) take text args, build(byte[])
    // a raw payload, toBytes() the default payload.
    public byte[] build(String... args) {
        return buildWithArgs(args);
    }

    public byte[] build(byte[] payload) {
        return buildWithPayload(payload);
    }

    public byte[] toBytes() {
        return buildWithArgs();
    }

    // The length and checksum cover the header together with the data.
    private byte[] assemble(byte[] frame,
                            final byte[] data,
                            final byte[] tail) {
        // 12 is the 8-byte header plus the 4-byte trailer, so len counts the whole frame:
        // BarCodePowerOn's 2 default bytes give 14.
        int len = 12;
        if (data != null) {
            len += data.length;
            frame = ByteUtil.concat(frame, data);
        }
        // Stored high byte first: a len of 300 gives 0x01 then 0x2C, and values above 65535 lose
        // their upper bits.
        frame[5] = (byte) (len >> 8);
        frame[6] = (byte) len;
        // The checksum is taken after the length is written, so the length bytes are part of what
        // it covers.
        final byte[] chk = ByteUtil.checksum(frame);
        // Only the first two checksum bytes are used; they are written into the constant's own
        // trailer before it is appended.
        tail[0] = chk[0];
        tail[1] = chk[1];
        return ByteUtil.concat(frame, tail);
    }
}
