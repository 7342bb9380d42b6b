/*
 * Holds board-dependent and fixed settings for the test device: serial port paths picked from
 * Build.BOARD, AT command strings for the MCU, optical loss per wavelength, network addresses, and
 * retry and timeout counts. Almost all methods return constants. The wake and sleep commands also
 * switch the MCU through IBoxLedUtils when they are called.
 */
package unnamed;

import android.os.Build;

import com.valvovo.sdk.entity.OpticalType;
import com.valvovo.sdk.led.IBoxLedUtils;

public class HardwareConfig {
    /**
     * On the iBox-V2 board the three ports are /dev/ttyS1, ttyS3 and ttyS4; any other board value
     * gets ttyMT1 to ttyMT3.
     */
    public static String getSerialPort1Path() {
        return "iBox-V2".equals(Build.BOARD) ? "/dev/ttyS1" : "/dev/ttyMT1";
    }

    public static String getSerialPort2Path() {
        return "iBox-V2".equals(Build.BOARD) ? "/dev/ttyS3" : "/dev/ttyMT2";
    }

    public static String getSerialPort3Path() {
        return "iBox-V2".equals(Build.BOARD) ? "/dev/ttyS4" : "/dev/ttyMT3";
    }

    /**
     * Calling this opens the MCU through IBoxLedUtils before the string is returned, so fetching
     * the command has a side effect even if the string is never written; sleepMcuCommand likewise
     * closes it.
     */
    public static String wakeMcuCommand() {
        IBoxLedUtils.openMCU();
        return "AT+WAKE\r\n";
    }

    public static String sleepMcuCommand() {
        IBoxLedUtils.closeMCU();
        return "AT+SLEEP\r\n";
    }

    /**
     * Returns 0 when DeviceChecks.isIBoxV2Board() is true, before the switch is reached. On other
     * boards a null type makes the switch throw NullPointerException. Example: LEN1490 gives 0.7,
     * LEN850 gives 8.7, and any type without a case falls to default and gets 0.0.
     */
    public static double getOpticalLoss(OpticalType opticalType) {
        if (DeviceChecks.isIBoxV2Board()) {
            return 0.0d;
        }
        double loss = 0.0d;
        switch (opticalType) {
            case LEN850:
                return 8.7d;
            case LEN1310:
            case LEN1300:
            case LEN1490:
            case LEN1550:
            case LEN1577:
                return 0.7d;
            case LEN1625:
                return 0.3d;
            default:
                return loss;
        }
    }

    /**
     * Matches the 115200 baud rate that SerialManager passes when it opens its port.
     */
    public static int getBaudRate() {
        return 115200;
    }

    public static boolean isSupportedCode(int code) {
        return code == 5 || code == 10 || code == 20 || code == 26;
    }

    public static String mode1OnCommand() {
        return "AT+PWR,SET,MODE1,ON\r\n";
    }

    public static String mode4OnCommand() {
        return "AT+PWR,SET,MODE4,ON\r\n";
    }

    public static String mode2OnCommand() {
        return "AT+PWR,SET,MODE2,ON\r\n";
    }

    public static String mode3OnCommand() {
        return "AT+PWR,SET,MODE3,ON\r\n";
    }

    public static String mode2OffCommand() {
        return "AT+PWR,SET,MODE2,OFF\r\n";
    }

    public static String mode4OffCommand() {
        return "AT+PWR,SET,MODE4,OFF\r\n";
    }

    public static String hdmiOnCommand() {
        return "AT+PWR,SET,HDMI,ON\r\n";
    }

    public static String hdmiOffCommand() {
        return "AT+PWR,SET,HDMI,OFF\r\n";
    }

    public static String piOffCommand() {
        return "AT+PWR,SET,PI,OFF\r\n";
    }

    public static int getRetryCount() {
        return 40;
    }

    public static int getTimeoutSeconds() {
        return 40;
    }

    /**
     * Same address as getRouterIp.
     */
    public static String getDefaultGateway() {
        return "192.168.1.1";
    }

    public static String getDeviceIp() {
        return "192.168.1.160";
    }

    public static String getSubnetMask() {
        return "255.255.255.0";
    }

    public static String getPrimaryDns() {
        return "8.8.8.8";
    }

    public static String getServerIp() {
        return "192.168.1.199";
    }

    public static String getSecondaryDns() {
        return "114.114.114.114";
    }

    /**
     * Returned as a string, not a number.
     */
    public static String getPingPacketCount() {
        return "250";
    }

    public static String getSpeedTestServer() {
        return "server_speedtest";
    }

    /**
     * Unlike the other AT strings here, it has no trailing CRLF.
     */
    public static String ponLenCommand() {
        return "AT+PON,LEN";
    }

    public static String rj11OnCommand() {
        return "AT+RJ11,ON\r\n";
    }

    public static String rj11OffCommand() {
        return "AT+RJ11,OFF\r\n";
    }

    public static String redOnCommand() {
        return "AT+RED,ON\r\n";
    }

    public static String rj45OffCommand() {
        return "AT+RJ45,OFF\r\n";
    }

    public static String redFlashCommand() {
        return "AT+RED,FLASH\r\n";
    }

    public static String redOffCommand() {
        return "AT+RED,OFF\r\n";
    }

    public static String rj45OnCommand() {
        return "AT+RJ45,ON\r\n";
    }

    public static String getAltDeviceIp() {
        return "192.168.1.250";
    }

    public static String getRouterIp() {
        return "192.168.1.1";
    }
    /**
     * Milliseconds to wait after AT+WAKE before the MCU takes the next command.
     */
    public static int getWakeDelay() {
        return 100;
    }

    /**
     * Host part of the speed module's address on the DHCP subnet, matching getAltDeviceIp().
     */
    public static String getDhcpHostSuffix() {
        return "250";
    }

    /**
     * The init timer resends the start command every tenth tick while the switch is unreachable
     * (ticks 10, 20, ...); tick 0 already follows the first send.
     */
    public static boolean isResendPoint(int index) {
        // Zero and negative indices are never resend points; 10 and 30 are, 15 is not.
        return index > 0 && index % 10 == 0;
    }
}
