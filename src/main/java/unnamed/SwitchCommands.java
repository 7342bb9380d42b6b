package unnamed;

/**
 * Form bodies posted to the box switch's port page (http://<switch>/port.cgi).
 */
public class SwitchCommands {
    /**
     * All five ports on, speed and duplex negotiated, no flow control.
     */
    public static String getPortConfigCmd() {
        // The repeated portid fields select ports 1 to 5 together, so one post sets all of them.
        return "portid=1&portid=2&portid=3&portid=4&portid=5&state=1&speed_duplex=0&flow=0&submit=Apply&cmd=port";
    }

    /**
     * Removes the port mirror, so the test port carries only its own traffic.
     */
    public static String getDeleteMirrorCmd() {
        return "cmd=delete_mirror&submit=Delete";
    }
}
