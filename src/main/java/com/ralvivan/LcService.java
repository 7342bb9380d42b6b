/*
 * Carries byte messages between a named local-socket server and its clients, wrapping each message
 * in a frame on send and rebuilding whole frames from read chunks of any size on receive. LcServer
 * and LcServiceClient both build their endpoint name with servicePath. Both encode outgoing data
 * with wrapFrame(...).encode() and append incoming bytes to a byte list that Frame.parseAll
 * drains. A frame is an 8-byte preamble, a 4-byte type, a 4-byte length, the payload, a 2-byte
 * checksum and an 8-byte trailer, with both integers little-endian. Only payloads of Normal frames
 * reach the caller's listener, and bytes of an incomplete frame stay buffered for the next read.
 */
package com.ralvivan;

import com.ralvivan.support.util.CommandDispatcher.ByteUtils;
import com.ralvivan.support.util.LogUtil2;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LcService {

	/**
	 * Server side: forwards connection and error events unchanged, and keeps one reassembly buffer
	 * per client id so chunks from different clients never mix.
	 */
	public static final class LcServer extends LcService {

		private final static String TAG = "LcServerAbstract";
		private LocalSocketUtils.LocalServer channel;
		private LocalSocketUtils.LocalServer.ServerListener listener;
		/**
		 * Per-client byte queues keyed by the id the LocalServer reports; each holds the unparsed
		 * tail left between reads.
		 */
		private final HashMap<Integer, ArrayList<Byte>> buffers = new HashMap<Integer, ArrayList<Byte>>();

		LcServer(String name, final LocalSocketUtils.LocalServer.ServerListener listener) {
			if (name == null) {
				throw new IllegalArgumentException();
			}
			if (listener == null) {
				throw new IllegalArgumentException();
			}
			// innerListener reads this field each time it forwards an event.
			this.listener = listener;
			// The server and client meet only if both are given the same name. For example "foo"
			// becomes "com.ralvivan.lc.services.foo".
			channel = new LocalSocketUtils.LocalServer(servicePath(name), 10,
					this.innerListener);
		}

		/**
		 * Synchronized so two callbacks for a new id cannot each create and store their own list,
		 * which would drop bytes added to the first one.
		 */
		private synchronized List<Byte> getBuffer(int id) {
			ArrayList<Byte> buffer = buffers.get(id);
			if (buffer == null) {
				buffer = new ArrayList<Byte>();
				buffers.put(id, buffer);
			}
			return buffer;
		}

		/**
		 * Field initializers run before the constructor body, so this listener already exists when
		 * the constructor passes it to LocalServer.
		 */
		private LocalSocketUtils.LocalServer.ServerListener innerListener = new LocalSocketUtils.LocalServer.ServerListener() {

			@Override
			public void onError(Exception e) {
				listener.onError(e);
			}

			@Override
			public void onClientConnected(int id) {
				listener.onClientConnected(id);
			}

			@Override
			public void onClientDisconnected(int id) {
				listener.onClientDisconnected(id);
			}

			@Override
			public void onDataReceived(int id, byte[] data) {
				if (LogUtil2.isEnabled()) {
					LogUtil2.logVerbose(TAG, "读到一些数："
							+ ByteUtils.toHex(data));
				}
				final List<Frame> frames = new ArrayList<Frame>();
				// Append first, then parse: parseAll removes every consumed byte, so only an
				// unfinished tail remains. A 29-byte frame arriving as 20 then 9 bytes yields
				// nothing on the first call and one payload on the second.
				getBuffer(id).addAll(ByteUtils.toList(data));
				Frame.parseAll(getBuffer(id), frames);
				for (int i = 0; i < frames.size(); i++) {
					listener.onDataReceived(id, frames.get(i).payload);
				}
			}
		};

		public static final LcServer create(String name, LocalSocketUtils.LocalServer.ServerListener listener) {
			if (name == null) {
				throw new IllegalArgumentException();
			}
			if (listener == null) {
				throw new IllegalArgumentException();
			}
			return new LcServer(name, listener);
		}

		/**
		 * With no stream for the id, this throws IllegalStateException instead of writing.
		 */
		public final synchronized void write(int id, byte[] bytes)
				throws IOException {
			OutputStream output = channel.clients.outputOf(id);
			if(output == null) {
				throw new IllegalStateException();
			}
			output.write(wrapFrame(bytes).encode());
		}

		public final synchronized void open() throws IOException {
			channel.start();
		}

		public int[] getIds() {
			return channel.getClientIds();
		}

		public synchronized boolean isRunning() {
			return channel.isStopped();
		}

		public final synchronized boolean isActive() {
			return channel.isAcceptingAlive();
		}

		public final synchronized boolean isConnected() {
			return channel.checkHealthy();
		}

		public final synchronized void close() {
			channel.stop();
		}

	}

	/**
	 * Client side: a single connection, so the anonymous listener keeps one reassembly buffer and
	 * hands each parsed payload to the caller's onData.
	 */
	public static final class LcServiceClient extends LcService {
		private final LocalSocketUtils.LocalClient transport;

		public static final LcServiceClient create(String name,
				LocalSocketUtils.LocalClient.ClientListener listener) {
			if (name == null) {
				throw new IllegalArgumentException();
			}
			if (listener == null) {
				throw new IllegalArgumentException();
			}
			return new LcServiceClient(name, listener);
		}

		LcServiceClient(String name, final LocalSocketUtils.LocalClient.ClientListener listener) {
			if (name == null) {
				throw new IllegalArgumentException();
			}
			if (listener == null) {
				throw new IllegalArgumentException();
			}
			transport = new LocalSocketUtils.LocalClient(servicePath(name),
					new LocalSocketUtils.LocalClient.ClientListener() {
						ArrayList<Byte> buffer = new ArrayList<Byte>();

						@Override
						public void onData(byte[] data) {
							buffer.addAll(ByteUtils.toList(data));
							List<Frame> frames = new ArrayList<Frame>();
							Frame.parseAll(buffer, frames);
							for (int i = 0; i < frames.size(); i++) {
								Frame frame = frames.get(i);
								listener.onData(frame.payload);
							}
						}

						@Override
						public void onError(Exception e) {
							listener.onError(e);
						}
					});
		}

		public final synchronized void start() throws IOException {
			transport.start();
		}

		public synchronized boolean isConnected() {
			return transport.isStopped();
		}

		public boolean isRunning() {
			return transport.canConnect();
		}

		/**
		 * Framed like LcServer.write, since both endpoints deliver only parsed frame payloads.
		 */
		public final synchronized void send(byte[] data) throws IOException {
			transport.send2(wrapFrame(data).encode());
		}

		public final synchronized void close() {
			transport.stop();
		}

		protected final boolean isReady() {
			return transport.isRunning();
		}

	}

	interface Decoder<T> {
		T decode(byte bytes[]);
	}

	interface Encodable {
		byte[] encode();
	}

	/**
	 * Every outgoing frame uses type Normal, the only type the parser delivers.
	 */
	private final static Frame wrapFrame(byte[] bytes) {
		return new Frame(Frame.FrameType.Normal.getValue(), bytes);
	}

	private final static String servicePath(String name) {
		return "com.ralvivan.lc.services." + name;
	}

	private static class Frame {
		// Consumes one frame from the head of the buffer; returns true only when a Normal frame was added.
		static final boolean parseOne(List<Byte> buffer, List<Frame> frames) {
			int type = 0;
			int length = 0;
			int frameSize = 0;
			byte[] payload = null;
			// Each pass tries to decode a frame at the first preamble; if the bytes there do not
			// form a valid frame, one byte is dropped and the scan repeats, so a false preamble
			// match cannot stall the stream.
			while (true) {
				byte[] bytes = ByteUtils.unboxList(buffer);
				int idx = ByteUtils.indexOfBytes(bytes, Frame.PREAMBLE);
				if (idx < 0) {
					return false;
				} else if (idx != 0) {
					// Bytes before a preamble can never start a frame, so they are discarded.
					buffer.subList(0, idx).clear();
					bytes = ByteUtils.unboxList(buffer);
				}
				// The header is 16 bytes: 8 preamble, 4 type, 4 length. Returning false means wait
				// for more data.
				if (bytes.length < Frame.PREAMBLE.length
						+ Frame.PADDING.length + 4) {
					return false;
				}
				byte[] typeBytes = new byte[4];
				int pos = Frame.PREAMBLE.length;
				for (int i = 0; i < typeBytes.length; i++) {
					typeBytes[i] = bytes[pos];
					pos++;
				}
				type = bytesToInt(typeBytes);

				byte[] lengthBytes = new byte[4];
				for (int i = 0; i < lengthBytes.length; i++) {
					lengthBytes[i] = bytes[pos];
					pos++;
				}
				length = bytesToInt(lengthBytes);
				// The upper bound keeps frameSize, including the 2 checksum bytes added later,
				// from overflowing int. A bad length means this preamble was false, so the scan
				// resumes one byte further.
				if (length < 0
						|| length > Integer.MAX_VALUE
								- (Frame.PREAMBLE.length + Frame.PADDING.length
										+ 4 + Frame.TRAILER.length + 2)) {
					buffer.remove(0);
					continue;
				}
				// Size with no checksum: for a 3-byte payload, 16 + 3 + 8 = 27.
				frameSize = Frame.PREAMBLE.length + Frame.PADDING.length
						+ 4 + length + Frame.TRAILER.length;
				if (bytes.length < frameSize) {
					return false;
				}
				payload = ByteUtils.unboxList(buffer.subList(Frame.PREAMBLE.length
						+ Frame.PADDING.length + 4, Frame.PREAMBLE.length
						+ Frame.PADDING.length + 4 + length));
				pos += length;
				// Looks in the 8 bytes after the payload for the first 6 trailer bytes. A match at
				// offset 0 means no checksum; at offset 2, a checksum precedes the trailer. For a
				// 3-byte encoded payload, rbytes covers bytes 19..26, the match is at 2, and
				// frameSize becomes 29.
				byte[] rbytes = ByteUtils.copyRange(bytes, pos, pos
						+ Frame.TRAILER.length);
				int t = ByteUtils.indexOfBytes(rbytes,
						ByteUtils.copyRange(Frame.TRAILER, 0, 6));
				if (t == 0) {
					break;
				}
				if (t == 2) {
					frameSize += 2;
					if (bytes.length < frameSize) {
						return false;
					}
					// The frame is accepted only if the checksum matches the payload and the full
					// trailer follows; otherwise one byte is dropped.
					if (ByteUtils.equalsBytes(Frame.checksum(payload),
							ByteUtils.sublistToBytes(buffer, pos, pos + 2))) {
						if (ByteUtils.equalsBytes(ByteUtils.copyRange(bytes,
								pos + 2, pos + 2 + 8), Frame.TRAILER)) {
							break;
						}
					}
				}
				buffer.remove(0);
			}
			// Removes exactly the accepted frame, leaving later bytes for the next call.
			buffer.subList(0, frameSize).clear();
			// A non-Normal frame is consumed but not delivered, and returning false ends
			// parseAll's loop, so frames behind it wait for the next parseAll call.
			if (type != Frame.FrameType.Normal.value) {
				return false;
			}
			frames.add(new Frame(type, payload));
			return true;
		}

		public static final void parseAll(List<Byte> buffer, List<Frame> frames) {
			while (Frame.parseOne(buffer, frames)) {
			}
		}

		/**
		 * Unmatched type values become Unknown; the clone keeps later changes to the caller's
		 * array out of the frame.
		 */
		private Frame(int type, byte[] payload) {
			this.type = Frame.FrameType.fromValue(type);
			this.payload = payload.clone();
		}

		/**
		 * Little-endian: byte i holds bits 8i to 8i+7, so 261 becomes {0x05, 0x01, 0x00, 0x00}.
		 */
		static final byte[] intToBytes(int x) {
			byte[] bytes = new byte[4];
			for (int i = 0; i < bytes.length; i++) {
				bytes[i] = (byte) (x >> i * 8);
			}
			return bytes;
		}

		/**
		 * Each mask clears the sign-extended bits a negative byte spreads above its slot, so
		 * {(byte)0xFF, 0, 0, 0} reads as 255, not -1. Only the first four elements are read.
		 */
		static final int bytesToInt(byte... bytes) {
			int i = 0;
			i = 0 | bytes[0] & 0x000000FF;
			i = i | bytes[1] << 8 & 0x0000FFFF;
			i = i | bytes[2] << 16 & 0x00FFFFFF;
			i = i | bytes[3] << 24 & 0xFFFFFFFF;
			return i;
		}

		/**
		 * ByteArrayOutputStream.write(byte[]) is declared by OutputStream to throw IOException,
		 * hence the catch, which returns null.
		 */
		static byte[] concat(byte[]... bytes) {
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			try {
				for (int i = 0; i < bytes.length; i++) {
					stream.write(bytes[i]);
				}
				return stream.toByteArray();
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		}

		/**
		 * A 3-byte payload encodes to 8 + 4 + 4 + 3 + 2 + 8 = 29 bytes.
		 */
		public byte[] encode() {
			return concat(Frame.PREAMBLE, intToBytes(type.getValue()),
					intToBytes(payload.length), payload, checksum(payload),
					Frame.TRAILER);
		}

		/**
		 * parseOne recomputes this over the received payload and compares it with the two bytes
		 * before the trailer.
		 */
		public static byte[] checksum(byte[] data) {
			return ByteUtils.longToBytes(ByteUtils.hashCode(data), 2);
		}

		public enum FrameType {
			Normal(0), Unknown(-1);

			private final int value;

			FrameType(int value) {
				this.value = value;
			}

			public final int getValue() {
				return value;
			}

			/**
			 * Any value without a match, including -1 itself, yields Unknown.
			 */
			public static FrameType fromValue(int value) {
				FrameType[] v = FrameType.values();
				for (int i = 0; i < v.length; i++) {
					if (value == v[i].getValue()) {
						return v[i];
					}
				}
				return Unknown;
			}
		}

		private final static byte[] PREAMBLE = { 0x01, 0x03, 0x07, 0x0F, 0x1F,
				0x3F, 0x7F, (byte) 0xFF };

		/**
		 * Only its length is used, as the size of the type field in parseOne's offsets.
		 */
		private final static byte[] PADDING = { 00, 00, 00, 0X00 };

		private final static byte[] TRAILER = { (byte) 0xFF, 0X7F, 0X3F, 0X1F,
				0X0F, 0X07, 0X03, 0X01 };

		FrameType type;
		byte[] payload;
	}

	private static final class PacketTypes {

		public enum PacketFormat {
			Tlv, Tv;
		}

		/**
		 * Encodes as 4-byte type, 4-byte length, then data.
		 */
		public static final class TlvPacket implements Encodable {

			private int type;
			private byte[] data;

			public TlvPacket(int type, byte[] data) {
				this.type = type;
				// The array is kept by reference; getData hands out copies.
				this.data = data;
			}

			public int getType() {
				return type;
			}

			public int getLength() {
				return data.length;
			}

			public byte[] getData() {
				return data.clone();
			}

			@Override
			public byte[] encode() {
				return Frame.concat(Frame.intToBytes(type),
						Frame.intToBytes(data.length), data);
			}

			public final static TlvPacket decode(byte[] data) {
				return null;
			}
		}

		public static final class TvPacket implements Encodable {

			/**
			 * Fewer than 4 bytes gives null; otherwise {0x02, 0, 0, 0, 0xAA} decodes to type 2
			 * with data {0xAA}.
			 */
			public final static Decoder<TvPacket> decoder() {
				return new Decoder<PacketTypes.TvPacket>() {
					@Override
					public TvPacket decode(byte[] bytes) {

						if (bytes.length < 4) {
							return null;
						}
						return new TvPacket(Frame.bytesToInt(bytes),
								ByteUtils.copyRange(bytes, 4, bytes.length));
					}

				};
			}

			private int type;
			private byte[] data;

			public TvPacket(int type, byte[] data) {
				this.type = type;
				this.data = data;
			}

			public int getType() {
				return type;
			}

			public int getLength() {
				return data.length;
			}

			public byte[] getData() {
				return data.clone();
			}

			@Override
			public byte[] encode() {
				// No length field: the data is whatever follows the type, which is why the decoder
				// takes the rest of the array.
				return Frame.concat(Frame.intToBytes(type), data);
			}

		}

	}

}
