/*
 * Routes incoming device events to a protocol handler chosen from the first suitable 0xa9 frame.
 * Until a handler exists, onEvent reads that frame: byte 1 picks the protocol family, byte 3 picks
 * a sub-variant for families 2 and 5, and byte 2 must equal a start value before a handler is
 * built. Each selection also writes shared settings into ProtocolConstants. The handler is kept in
 * a static field, so every instance and every later event is forwarded to it.
 */
package com.ralvivan;

/**
 * 接口适配
 */
public class SpeedModuleProtocol implements DataChannel2 {
	public static final String protocolSeedTest = "ProtocolSeedTest";
	public EventListener2 listener = null;
	/**
	 * Shared by all instances. It is null until a frame selects a protocol, and after that onEvent
	 * only delegates to it.
	 */
	public static com.ralvivan.DataChannel2 currentHandler = null;

	public SpeedModuleProtocol(EventListener2 listener) {

		this.listener = listener;
	}

	@Override
	public void onEvent(int code, int msgLength, int seq, Object bytes) {
		// Read once so the null check and the final delegation see the same reference. Before
		// selection, events that are not 0xa9, or that carry 3 bytes or fewer, are dropped.
		DataChannel2 handler = currentHandler;

		if (handler == null) {

			byte[] temps = new byte[msgLength];
			temps = (byte[]) bytes;

			// the first 0xa9 frame picks the protocol handler from its version and mode bytes
			if (code == -87 && temps != null && temps.length > 3) {
				// A family value of 1 matches no branch, so the frame is ignored with no reply.
				byte user = temps[1];
				byte flag = temps[3];
				if (user != 1) {
					if (user == 2) {
						// modeD is set before byte 3 is checked. It therefore changes even when
						// byte 3 matches neither modeA nor modeB and no handler is built.
						ProtocolConstants.modeD = 2;
						if (flag == ProtocolConstants.modeA) {

							if (temps[2] == 0x01) {

								currentHandler = new SeedTestProtocol(listener);
								ProtocolConstants.defaultMode = ProtocolConstants.modeA;
							}
							// If byte 2 did not match the start value, no handler exists, so the
							// frame is dropped and a later 0xa9 frame can try again.
							if (currentHandler == null) {
								return;
							}
							// When byte 2 is above the family's limit, the new handler gets an
							// empty event (all zeros, null payload) instead of the frame.
							if (temps[2] > ProtocolConstants.stateF) {
								currentHandler.onEvent(0, 0, 0, null);
							} else {
								currentHandler.onEvent(code, msgLength, seq, bytes);
							}

						} else if (flag == ProtocolConstants.modeB) {
							if (temps[2] == 0x01) {

								currentHandler = new SeedTestProtocol(listener);
								ProtocolConstants.defaultMode = ProtocolConstants.modeB;
							}
							if (currentHandler == null) {
								return;
							}
							if (temps[2] > ProtocolConstants.stateF) {
								currentHandler.onEvent(0, 0, 0, null);
							} else {
								currentHandler.onEvent(code, msgLength, seq, bytes);
							}
						}

					} else if (user == 3) {

						if (temps[2] == 0x00) {

							currentHandler = new Ver1Protocol(listener);
							ProtocolConstants.modeD = 3;
						}
						if (currentHandler == null) {
							return;
						}
						if (temps[2] > ProtocolConstants.stateA) {
							currentHandler.onEvent(0, 0, 0, null);
						} else {
							currentHandler.onEvent(code, msgLength, seq, bytes);
						}

					} else if (user == 6) {

						if (temps[2] == 0x00) {

							currentHandler = new com.ralvivan.ZhejiangProtocol(listener);
							ProtocolConstants.modeD = 6;
						}
						if (currentHandler == null) {
							return;
						}
						if (temps[2] > ProtocolConstants.stateD) {
							currentHandler.onEvent(0, 0, 0, null);
						} else {
							currentHandler.onEvent(code, msgLength, seq, bytes);
						}

					} else if (user == 4) {

						if (temps[2] == 0x00) {

							currentHandler = new SpeedTestProtocol(listener);
							ProtocolConstants.modeD = 4;
						}
						if (currentHandler == null) {
							return;
						}
						if (temps[2] > ProtocolConstants.stateB) {
							currentHandler.onEvent(0, 0, 0, null);
						} else {
							currentHandler.onEvent(code, msgLength, seq, bytes);
						}

					} else if (user == 5) {
						// As with family 2, modeD changes even when no handler results.
						ProtocolConstants.modeD = 5;
						if (flag == ProtocolConstants.modeB) {

							if (temps[2] == 0x00) {

								currentHandler = new M2pBoxLegacyProtocol(listener);
								ProtocolConstants.defaultMode = ProtocolConstants.modeB;
							}
							if (currentHandler == null) {
								return;
							}
							if (temps[2] > ProtocolConstants.stateE) {
								currentHandler.onEvent(0, 0, 0, null);
							} else {
								currentHandler.onEvent(code, msgLength, seq, bytes);
							}

						} else if (flag == 0x06) {
							if (temps[2] == 0x00) {

								currentHandler = new M2pBoxGuizhouProtocol(listener);
								ProtocolConstants.defaultMode = ProtocolConstants.modeC;
							}
							if (currentHandler == null) {
								return;
							}
							if (temps[2] > ProtocolConstants.stateD) {
								currentHandler.onEvent(0, 0, 0, null);
							} else {
								currentHandler.onEvent(code, msgLength, seq, bytes);
							}
						} else {
							if (temps[2] == 0x00) {

								currentHandler = new M2pBoxProtocol(listener);
								ProtocolConstants.defaultMode = ProtocolConstants.modeA;
							}
							if (currentHandler == null) {
								return;
							}
							if (temps[2] > ProtocolConstants.stateC) {
								currentHandler.onEvent(0, 0, 0, null);
							} else {
								currentHandler.onEvent(code, msgLength, seq, bytes);
							}
						}
					} else {
						// Family values outside 1 to 6 are reported to the listener as event 226,
						// and no handler is selected.
						listener.onEvent(226, 0, 0, null);
					}
				}
			}
		} else {
			// Once a handler is selected, every event goes straight to it, whatever its code.
			handler.onEvent(code, msgLength, seq, bytes);
		}

	}

	@Override
	public Object decodeBytes(byte[] bytes) {
		return null;
	}

	@Override
	public void setListener(EventListener2 listener) {

	}
}
