/*
 * Chooses a response parser from a received frame's bytes 1 and 3, and also records those two
 * bytes in ProtocolConstants, where other code can read them. The pairs 0x02/0x03 and 0x02/0x04
 * yield SeedTestProtocol, 0x05 with 0x03, 0x04 or 0x06 yields one of the M2pBox parsers, and every
 * other pair yields null, so callers must handle a null result.
 */
package com.ralvivan;

public class ResponseParserFactory {
    public static DataChannel2 createParser(byte[] Frame) {

        // Frame must hold at least 4 bytes, and these fields change even when null is returned. A
        // frame built by CommandCode has 0x02 and 0x03 here, so it gets a SeedTestProtocol.
        ProtocolConstants.protocolMajor = Frame[1];
        ProtocolConstants.protocolMinor = Frame[3];
        if (ProtocolConstants.protocolMajor == 0x02 && ProtocolConstants.protocolMinor == 0x03) {
            return new SeedTestProtocol(null);
        } else if (ProtocolConstants.protocolMajor == 0x02 && ProtocolConstants.protocolMinor == 0x04) {
            return new SeedTestProtocol(null);
        } else if (ProtocolConstants.protocolMajor == 0x02 && ProtocolConstants.protocolMinor == 0x06) {
            return null;
        } else if (ProtocolConstants.protocolMajor == 0x05 && ProtocolConstants.protocolMinor == 0x03) {
            return new M2pBoxProtocol(null);
        } else if (ProtocolConstants.protocolMajor == 0x05 && ProtocolConstants.protocolMinor == 0x04) {
            return new M2pBoxLegacyProtocol(null);
        } else if (ProtocolConstants.protocolMajor == 0x05 && ProtocolConstants.protocolMinor == 0x06) {
            return new M2pBoxGuizhouProtocol(null);
        } else if (ProtocolConstants.protocolMajor == 0x03) {
            return null;
        } else if (ProtocolConstants.protocolMajor == 0x04) {
            return null;
        } else if (ProtocolConstants.protocolMajor == 0x06) {
            return null;
        } else if (ProtocolConstants.protocolMajor == 0x07 && ProtocolConstants.protocolMinor == 0x03) {
            return null;
        } else if (ProtocolConstants.protocolMajor == 0x07 && ProtocolConstants.protocolMinor == 0x04) {
            return null;
        } else if (ProtocolConstants.protocolMajor == 0x07) {
            return null;
        }
        return null;
    }
}
