package com.pelmerio.nt201.clientsdk.a;

/**
 * Command codes of the NT201 protocol: the first data byte of every message. The client sends the
 * request codes (SETACCESS_DHCP ... SPEEDTEST_HTTPUPLOAD) and the device answers with the others.
 */
public enum CommandCodes {
    SETACCESS_DHCP(0x10),
    SETACCESS_PPPOE(0x11),
    SETACCESS_STATIC(0x12),
    SETACCESS_SUCCESS(0x18),
    SETACCESS_FAIL(0x19),

    SPEEDTEST_HTTPDOWNLOAD(0x20),
    SPEEDTEST_HTTPUPLOAD(0x21),
    SPEEDTEST_SPEED_DOWNLOADING(0x22),
    SPEEDTEST_SPEED_DOWNLOADED(0x23),
    SPEEDTEST_SPEED_UPLOADING(0x24),
    SPEEDTEST_SPEED_UPLOADED(0x25),
    SPEEDTEST_SUCCESS(0x28),
    SPEEDTEST_FAIL(0x29),

    GUANGXI10000_SPEEDTEST(0x30),
    GUANGXI10000_MESSAGE(0x31),
    GUANGXI10000_COMPLETE(0x32),

    NETTOOLS_COMPLETE(0x48),
    NETTOOLS_FAIL(0x49),

    IPERF_COMPLETE(0x58),
    IPERF_ERROR(0x59),

    TCPDUMP_STARTED(0x68),
    TCPDUMP_STOPED(0x69),
    TCPDUMP_ERROR(0x6A),

    /**
     * A code this client does not know.
     */
    UNKNOWN(0x00);

    /**
     * Stored as a byte. Every code here is below 0x80, so the cast keeps its value.
     */
    private final byte code;

    CommandCodes(int code) {
        this.code = (byte) code;
    }

    /**
     * The code for a command name, e.g. "SETACCESS_DHCP". An unknown name throws
     * IllegalArgumentException.
     */
    public static byte getCode(String command) {
        return valueOf(command).code;
    }

    /**
     * Scans every constant in turn. A code with no match, and 0x00 itself, both give UNKNOWN.
     */
    public static CommandCodes fromCode(byte code) {
        for (CommandCodes c : values()) {
            if (c.code == code) return c;
        }
        return UNKNOWN;
    }
}
