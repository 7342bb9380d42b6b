/*
 * Runs one TCP connection on its own thread. run connects to the given host and port, reports
 * state 1 to the StateListener, then reads the stream into a 256-byte ByteBuffer. From that buffer
 * it cuts frames that begin with 0xFF 0x55 and hands each one to the decoder from
 * DeviceMsgDecoder.getInstance(). findFrame drains the buffer and puts back any incomplete tail,
 * and isValidFrame checks the trailing checksum byte. stopClient sets a flag and closes the socket
 * to break the blocking read, while any other read failure or end of stream reports state 3 and
 * closes the socket. sendMessage writes on a new thread for each call and only works after run has
 * opened the streams.
 */
package unnamed;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.nio.ByteBuffer;


/**
 * Each instance serves a single connection attempt: run never reconnects, and a Thread cannot be
 * started twice, so a new instance is needed after state 3 or stopClient.
 */
public class PpoeTcpClient extends Thread {
    private final String TAG = getClass().getName();
    private final int timeoutMs = 1000 * 5;
    private final int sendBufferSize = 1024 * 512;
    private final int receiveBufferSize = 1024;
    /**
     * Size of both the frame buffer and each read; a frame longer than this is never assembled.
     */
    private final int maxFrameSize = 256;
    /**
     * Pause after a stop-caused exit from the read loop, before run checks the stop flag and the
     * socket again.
     */
    private final long retryDelayMs = 1000 * 2;

    public interface StateListener {
        void onStateChanged(ClientConnection connection);
    }

    private StateListener listener;

    /**
     * 1 from the start of run until it returns, 0 otherwise, and read through getRunState; state 3
     * goes only to the listener and is never stored here.
     */
    private int state;

    private final int defaultPort = 20008;
    private String host;
    private int port;
    private Socket socket;

    /**
     * Set to 1 by stopClient; it tells run that a closed socket or end of stream is a requested
     * stop and not a lost link, and it turns sendMessage into a no-op.
     */
    private int stopRequested;
    private int closeRequested;
    private DeviceMsgDecoder messageHandler;
    private OutputStream outputStream;
    private InputStream inputStream;
    private ByteBuffer buffer;

    public PpoeTcpClient(String host, int port) {
        super();

        Log.d(TAG, "PPOE TCPConnection: --创建TCP连接-->" + host + ":" + port);

        this.host = host;
        this.port = port;

        stopRequested = 0;
        closeRequested = 0;
        // setListener(DecodeListener) sets the callback on this decoder, which receives every
        // frame that findFrame returns.
        messageHandler = DeviceMsgDecoder.getInstance();
    }

    public void setListener(DeviceMsgDecoder.DecodeListener decodeListener) {
        if (messageHandler != null) {
            messageHandler.setCallback(decodeListener);
       }
    }

    @Override
    public void run() {
        byte[] readBuffer = new byte[maxFrameSize];
        buffer = ByteBuffer.allocate(maxFrameSize);
        // Set before connecting, so getRunState already reports 1 while the connect is still
        // pending.
        state = 1;
        try {
            socket = new Socket();
            SocketAddress socketAddress = new InetSocketAddress(host, port);
            // Waits at most 3000 ms; a timeout or refusal throws an IOException, which the outer
            // catch turns into state 3.
            socket.connect(socketAddress, 3000);
            socket.setTcpNoDelay(true);
            socket.setSendBufferSize(sendBufferSize);
            socket.setReceiveBufferSize(receiveBufferSize);
            socket.setKeepAlive(true);

            outputStream = socket.getOutputStream();
            inputStream = socket.getInputStream();

            // The listener only sees this event if it was set before the connect finished.
            if (listener != null) {
                // 1: connected
                ClientConnection clientConnection = new ClientConnection(1, socket);
                listener.onStateChanged(clientConnection);
            }

            while (true) {
                if (socket.isClosed()) {
                    break;
                }

                // 退出标志
                if (stopRequested > 0) {
                    Log.d(TAG, "PPOE run: ---STOP FLAG-->");
                    break;
                }

                int readLength;
                try {
                    // Blocks until end of stream, or until stopClient closes the socket, which
                    // surfaces here as a SocketException. After stopClient the outer loop checks
                    // the flags again after 2 s; otherwise state 3 is reported.
                    while ((readLength = inputStream.read(readBuffer)) != -1) {
                        // A chunk that would bring the buffer past 256 bytes is not
                        // appended.
                        if (buffer.position() + readLength <= maxFrameSize) {

                            // 一直往buffer里写数据，但只有大于5byte才能解析，
                            buffer.put(readBuffer, 0, readLength);
                        }

                        byte[] bytes;
                        // One chunk can hold several frames, so frames are pulled until findFrame
                        // returns null.
                        while ((bytes = findFrame(buffer)) != null) {
                            messageHandler.decode(bytes);
                        }
                    }
                    // Without a stop request, end of stream counts as a lost link and goes to the
                    // catch that reports state 3.
                    if (stopRequested == 0) {
                        throw new IOException("end of stream");
                    }
                } catch (SocketException recvEx) {
                    Log.v("PPOE TCPConnection", "run: SocketException:" + recvEx);
                    if (stopRequested == 0) {
                        // SocketException is an IOException, so rethrowing it reaches the outer
                        // catch and reports state 3.
                        throw recvEx;
                    }
                }

                try {
                    Thread.sleep(retryDelayMs);
                } catch (Exception tsEx) {
                    Log.e("PPOE TCPConnection", "run: Thread.sleep Exception" + tsEx);
                }
            }
            inputStream.close();
            outputStream.close();
        } catch (IOException ex) {
            ex.printStackTrace();
            final InputStream bStream = inputStream;
            if (listener != null) {
                // 3: connection lost or failed
                ClientConnection clientConnection = new ClientConnection(3, socket);
                listener.onStateChanged(clientConnection);
            }
            closeSocket();
        }
        // Reached both after a requested stop and after a failure; the thread ends here.
        buffer = null;
        state = 0;
    }

    /**
     * Returns 0 once the thread has finished or has been interrupted, whatever state holds.
     */
    public int getRunState() {
        if (isAlive() == true && isInterrupted() == false) {
            return state;
        }
        return 0;
    }

    private void closeSocket() {
        try {
            socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void stopClient() {
        stopRequested = 1;
        Log.v(TAG, "PPOE stopClient: --exe--");

        closeRequested = 1;

        // Closing the socket makes the blocked read in run throw a SocketException, which run
        // treats as a stop because the flag is already set.
        closeSocket();
    }

    public void sendMessage(byte[] message) {
        if (stopRequested > 0) {
            return;
        }
        // outputStream is only set after run connects, and because it is tested first, socket is
        // never used while it is still null.
        if (outputStream != null && socket.isConnected()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The lock is on the class, so writes from every instance and every send
                    // thread run one at a time and never interleave; the order of concurrent sends
                    // is not fixed.
                    synchronized (PpoeTcpClient.class) {
                        try {
                            outputStream.write(message);
                            outputStream.flush();
                        } catch (IOException e) {
                            e.printStackTrace();
                            // stopClient also ends the read loop in run by the stop path, so run
                            // does not report a second state 3.
                            stopClient();

                            if (listener != null) {
                                ClientConnection clientConnection = new ClientConnection(3, socket);
                                listener.onStateChanged(clientConnection);
                            }
                        }
                    }
                    // Logged after the attempt, whether the write succeeded or not.
                    Log.d(TAG, "PPOE sendMessage: TCP发送的信息-->" + HexUtils.toHex(message));
                }
            }).start();
        }
    }

    //Drains application buffer and puts all the bytes into new initialized one
    //Application allocated buffer is empty after this operation
    private byte[] drainBuffer(final ByteBuffer buf) {
        // Example: position 7 gives a 7-byte copy, and clear resets position to 0 and limit to
        // capacity.
        int bufferPosition = buf.position();
        byte[] retbuffer = new byte[bufferPosition];
        System.arraycopy(buf.array(), 0, retbuffer, 0, buf.position());
        buf.clear();
        return retbuffer;
    }

    /**
     * Frame layout is 0xFF 0x55, a length byte L read as 0 to 255, L payload bytes and one
     * checksum byte, 4 + L bytes in all. Returns the first complete frame that passes
     * isValidFrame, or null when more data is needed; bytes before a header and frames that fail
     * the check are dropped.
     */
    private synchronized byte[] findFrame(ByteBuffer buf) {
        // Fewer than 5 buffered bytes stay in place for the next read.
        if (buffer.position() < 5) {
            return null;
        }

        // The whole buffer is emptied here; bytes after a valid frame, or from an incomplete
        // frame on, are put back.
        byte[] bufBytes = drainBuffer(buffer);
        // The scan stops one byte early so that i + 1 is always a valid index.
        for (int i = 0; i < bufBytes.length - 1; i++) {
            if (bufBytes[i] != (byte) -1 || bufBytes[i + 1] != (byte) 85) {
                continue;
            }
            if (i + 2 >= bufBytes.length) {
                // only the header has arrived; it is kept for the next read
                buffer.put(bufBytes, i, 2);
                return null;
            }

            int len = bufBytes[i + 2];
            if (len < 0) {
                len += 256;
            }
            // Adds the two header bytes and the length byte, then the checksum byte: L = 10 gives
            // a 14-byte frame.
            len += 3;
            len++;
            if (bufBytes.length - i < len) {
                // Only L from 253 to 255 gives a size over 256; such a frame can never fit the
                // buffer, so its header is skipped instead of waiting for more data.
                if (len <= maxFrameSize) {
                    // an incomplete frame is kept for the next read
                    buffer.put(bufBytes, i, bufBytes.length - i);
                    return null;
                }
                // together with the loop increment this skips three bytes
                i += 2;
            } else {
                byte[] frame = new byte[len];
                System.arraycopy(bufBytes, i, frame, 0, len);
                // If the check fails the scan goes on from the next byte, so the rejected bytes
                // are lost unless a later header keeps them.
                if (isValidFrame(frame)) {
                    int remains = bufBytes.length - i - len;
                    if (remains > 0) {
                        buffer.put(bufBytes, i + len, remains);
                    }
                    return frame;
                }
            }
        }
        return null;
    }

    private boolean isValidFrame(byte[] message) {
        // port holds the unsigned length byte L here.
        int port = message[2];
        if (port < 0) {
            port += 256;
        }
        int index = 3 + port;
        byte headCheckSum = 0;
        // Frames from findFrame are 4 + L bytes long, so index is their last byte; for a shorter
        // array the catch leaves 0.
        try {
            headCheckSum = message[index];
        } catch (Exception ex) {
        }
        // The checksum byte must equal the negated sum, modulo 256, of L and the payload bytes: L
        // = 2 with payload 01 02 sums to 5, so the expected byte is 0xFB.
        byte checkSum = (byte) (0 - port);
        for (int i = 0; i < port; i++) {
            checkSum -= message[i + 3];
        }
        return headCheckSum == checkSum;
    }

    /**
     * This listener receives state 1 after connecting and state 3 on failure, called from the
     * client thread or from a send thread.
     */
    public void setListener(StateListener listener) {
        this.listener = listener;
    }
}
