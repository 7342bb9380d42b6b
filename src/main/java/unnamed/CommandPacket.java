/*
 * Builds framed device commands: header 0xFF 0x55, a length byte (payload length plus one for the
 * command), the command byte, the payload, then a checksum.
 */
package unnamed;

public class  CommandPacket {
     public static byte[] buildHandshake() {
        return buildFrame((byte) 80, new byte[0]);
    }

     public static byte[] buildStart(String username) {
        return buildFrame((byte) 83, username.getBytes());
    }

     public static byte[] buildStop() {
        return buildFrame((byte) 84, new byte[0]);
    }

    private static byte[] buildFrame(byte cmd, byte[] payload) {
        byte[] buff = new byte[payload.length + 5];
        buff[0] = (byte) 0xFF; // header
        buff[1] = 0x55; // header
        buff[2] = (byte) (payload.length + 1);
        buff[3] = cmd;
        if (payload.length > 0) {
            System.arraycopy(payload, 0, buff, 4, payload.length);
        }
        buff[buff.length - 1] = checksum(buff[2], cmd, payload);

        return buff;
    }

    private static byte checksum(byte length, byte cmd, byte[] payload) {
        byte sum = 0;
        if (payload.length > 0) {
            for (int i = 0; i < payload.length; i++) {
                sum -= payload[i];
            }
        }
        // Negated byte sum of length, command and payload, so those bytes plus the checksum total
        // 0 mod 256; for the handshake, 0-80-1 = -81, which is 0xAF.
        sum = (byte) ((byte) (sum - cmd) - length);
        return sum;
    }
}
