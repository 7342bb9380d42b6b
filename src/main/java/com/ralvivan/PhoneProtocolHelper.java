/*
 * Drives a telephone function over a serial link. isReady creates and opens a PhoneCommander,
 * which builds a command dispatcher, registers one task per request code plus a frame decoder,
 * then sends 5-byte commands and matches 5-byte replies. The public methods share the single
 * commander field: isReady sets it, isBusy closes and clears it, and setEnabled, setRingListener
 * and waitForResponse need it non-null, so isReady must succeed before them. Command sends go
 * through executeWithRetry, which repeats them on IO or timeout failures. Ring start and end
 * frames are passed to a StPhone.RingListener as states 1 and 0.
 */
package com.ralvivan;

import android.util.Log;

import com.ralvivan.support.openapi.StPhone;
import com.ralvivan.support.util.CommandDispatcher;
import com.ralvivan.support.util.CommandDispatcher.ByteResponse;
import com.ralvivan.support.util.CommandDispatcher.ByteUtils;
import com.ralvivan.support.util.CommandDispatcher.ByteUtils.ByteBuilder;
import com.ralvivan.support.util.CommandDispatcher.Holder;
import com.ralvivan.support.util.CommandDispatcher.Response2;
import com.ralvivan.support.util.CommandDispatcher.ResponseParser;
import com.ralvivan.support.util.Protocol;
import com.ralvivan.support.util.Protocol.CallbackRequest;
import com.ralvivan.support.util.Protocol.AbortableExecutor.AbortPolicy;
import com.ralvivan.support.util.Protocol.AbortableExecutor.Abortability;
import com.ralvivan.support.util.Protocol.TimedRequest;
import com.ralvivan.support.util.SenterLog;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeoutException;

/**
 * @Description: 操作电话功能
 */
public final class PhoneProtocolHelper implements PhoneControl {

    /**
     * Total attempts, not extra retries: executeWithRetries runs the operation at most this many
     * times, so 3 means one try plus two repeats.
     */
    private static final int MAX_RETRIES = 3;
    private static String TAG = "PhoneProtocolHelper";
    /**
     * Shared device profile; its tester is started in isReady, stopped in isConnected and
     * restarted in isBusy.
     */
    private DeviceProfile config = DeviceProfile.getInstance();
    /**
     * Null until isReady succeeds and again after isBusy; every command method checks it before
     * use.
     */
    private PhoneCommander commander = null;

    /**
     * @description: 启动电话服务
     */
    @Override
    public boolean isReady() throws IOException {
        // Closes any previous commander first so a repeated call does not leave the old serial
        // connection open, then starts the tester before building the new commander. Returns true
        // only when open succeeds; on IOException it runs isBusy and rethrows, so a failed call
        // leaves commander null.
        SenterLog.logVerbose(TAG, "init:in");
        if (commander != null) {
            SenterLog.logVerbose(TAG, "init:myCommander!=null");
            commander.close();
        }
        config.startTester();
        commander = new PhoneCommander();
        try {
            commander.open();
            SenterLog.logVerbose(TAG, "init:success");
            return true;

        } catch (IOException e) {
            e.printStackTrace();
            SenterLog.logVerbose(TAG, "init:failed");
            // Tears down through isBusy so the commander whose open failed is closed, cleared and
            // the tester restarted.
            isBusy();
            throw e;
        }

    }

    @Override
    public boolean isConnected() {
        // Only stops the tester; the commander is left as it is and the result is always true.
        config.stopTester();
        return true;
    }

    /**
     * @description: 停止电话服务
     */
    @Override
    public boolean isBusy() {
        SenterLog.logVerbose(TAG, "unInit:in");
        // With no commander the close step is skipped and only the tester is restarted; the result
        // is always true.
        if (commander != null) {
            SenterLog.logVerbose(TAG, "uninit:myCommander!=null");
            commander.close();
            commander = null;
        }
        config.restartTester();
        SenterLog.logVerbose(TAG, "unInit:uninit");
        return true;
    }

    /**
     * @param enabled true 进入电话模式 / false 退出电话模式
     * @description:设置电话模式
     */
    @Override
    public boolean setEnabled(final boolean enabled) throws IOException, TimeoutException {
        // The null check runs before the retry loop, so a missing commander fails at once with
        // IllegalStateException instead of being retried.
        SenterLog.logVerbose(TAG, "setPonMode");
        //校验命令是否为NULL
        if (commander == null) {
            throw new IllegalStateException("Commander is null");
        }

        return executeWithRetry(new RetriableOp<Boolean>() {
            @Override
            public Boolean run() throws TimeoutException, IOException {
                // A false reply, meaning a frame arrived but with another code, becomes
                // IllegalStateException, which executeWithRetries does not catch, so it is not
                // retried; only IO failures and timeouts such as no reply are repeated.
                if (!commander.setPhoneMode(enabled)) {
                    throw new IllegalStateException("setPhoneMode失败");
                } else {
                    SenterLog.logVerbose("SDK", "setPhoneMode-->" + enabled);
                    return true;
                }
            }
        });

    }

    @Override
    public void setRingListener(StPhone.RingListener listener) {
        SenterLog.logVerbose(TAG, "sendRingHookAck");
        // Delegates to the commander, which installs the callback on the ring-wait task and
        // registers the ring response types; without a commander it throws IllegalStateException.
        if (commander != null) {
            commander.setRingListener(listener);
        } else {
            throw new IllegalStateException("Commander is null");
        }
    }

    @Override
    public boolean waitForResponse(final int key) throws IOException, TimeoutException {
        if (commander != null) {
            // Sends the key through PhoneCommander.dial inside the retry loop; an unknown key
            // returns false without sending and is not retried.
            return executeWithRetry(new RetriableOp<Boolean>() {
                @Override
                public Boolean run() throws TimeoutException, IOException {
                    return commander.dial(key);
                }
            });
        } else {
            throw new IllegalStateException("Commander is null");
        }

    }

    /**
     * Fixed-count wrapper over executeWithRetries using MAX_RETRIES.
     */
    private static <T> T executeWithRetry(RetriableOp<T> op)
            throws IOException, TimeoutException {
        return executeWithRetries(MAX_RETRIES, op);
    }


    private static <T> T executeWithRetries(int maxRetries, RetriableOp<T> op)
            throws IOException, TimeoutException {
        // Example with maxRetries 3: failures on attempts 0 and 1 continue, a failure on attempt 2
        // is rethrown to the caller, and a success on any attempt returns at once. Other
        // exceptions, including IllegalStateException, leave the loop immediately.
        for (int i = 0; i < maxRetries; i++) {
            try {
                return op.run();
            } catch (IOException | TimeoutException e) {
                if (i < maxRetries - 1) {
                    continue;
                }
                throw e;
            }
        }
        // Reached only when maxRetries is 0 or less, since every pass either returns or throws on
        // the last attempt.
        return null;
    }

    /**
     * One attempt of a serial command; executeWithRetries calls run again after an IOException or
     * TimeoutException.
     */
    interface RetriableOp<T> {
        /**
         * 实现串口的命令发送回调
         *
         * @throws TimeoutException
         * @throws IOException
         */
        T run() throws TimeoutException, IOException;
    }

    /**
     * Owns the serial CommandDispatcher and maps each RequestCode to the task that sends it and
     * the response codes it waits for.
     */
    private static final class PhoneCommander {

        /**
         * Typed by request code, response code and decoded frame; all executors and the parser are
         * installed in the constructor, before open is called.
         */
        private final CommandDispatcher<RequestCode, ResponseCode, PhoneFrame> connection;

        PhoneCommander() {
            // The serial port name comes from getFirmwareVersion and the baud rate from
            // getBatteryLevel of the shared profile; the connection is created here but opened
            // only in open().
            DeviceProfile systemOperator = DeviceProfile.getInstance();
            String serialPort = systemOperator.getFirmwareVersion();
            int badeRate = systemOperator.getBatteryLevel();
            SenterLog.logInfo("Phone", "open telephone, serial->"
                    + serialPort + ", baud rate->" + badeRate);
            connection = CommandDispatcher.<RequestCode, ResponseCode, PhoneFrame>createSerial(serialPort, badeRate);
            //设置电话模式
            {
                // Each CommandTask sends a fixed 5-byte frame with flag 0x00 and is given the
                // response code it waits for; sendAndExpect later checks the returned frame
                // against that same code.
                connection.registerExecutor(RequestCode.setPhoneMode,
                        new CommandTask(RequestCode.setPhoneMode,
                                (byte) 0x00, ResponseCode.recvPhoneModeAck));
            }
            //登出电话模式
            {
                connection.registerExecutor(RequestCode.unSetPhoneMode,
                        new CommandTask(RequestCode.unSetPhoneMode,
                                (byte) 0x00, ResponseCode.recvUnPhoneMode));
            }
            //摘机
            {
                connection.registerExecutor(RequestCode.setOffHook,
                        new CommandTask(RequestCode.setOffHook,
                                (byte) 0x00, ResponseCode.recvOffHookAck));
            }
            //监听电话
            {
                // The ring watcher is a callback task, not a command: its code 0xFF 0xFF is never
                // sent, and it is given both the ring start and ring end codes.
                connection.registerExecutor(RequestCode.setWait4Ringing,
                        new RingWaitTask(ResponseCode.recvRingStart, ResponseCode.recvRingEnd));
            }
            //挂机
            {
                connection.registerExecutor(RequestCode.setOnHook,
                        new CommandTask(RequestCode.setOnHook,
                                (byte) 0x00, ResponseCode.recvOnHookAck));
            }
            //上电话铃声
            {
                // Registered with no response codes because sendOnly sends it and ignores any
                // result; the ring callback sends it when a ring-end frame arrives.
                connection.registerExecutor(RequestCode.sendRingHookAck,
                        new CommandTask(RequestCode.sendRingHookAck,
                                (byte) 0x00));
            }
//下面是拨号键盘
            {
                // Each digit, star and pound command carries the same two bytes as its
                // acknowledgement; for example sendDial5 sends 0xEF 0x35 and expects recvDial5Ack,
                // also 0xEF 0x35.
                connection.registerExecutor(RequestCode.sendDial0,
                        new CommandTask(RequestCode.sendDial0,
                                (byte) 0x00, ResponseCode.recvDial0Ack));
            }
            {
                connection.registerExecutor(RequestCode.sendDial1,
                        new CommandTask(RequestCode.sendDial1,
                                (byte) 0x00, ResponseCode.recvDial1Ack));
            }
            {
                connection.registerExecutor(RequestCode.sendDial2,
                        new CommandTask(RequestCode.sendDial2,
                                (byte) 0x00, ResponseCode.recvDial2Ack));
            }
            {
                connection.registerExecutor(RequestCode.sendDial3,
                        new CommandTask(RequestCode.sendDial3,
                                (byte) 0x00, ResponseCode.recvDial3Ack));
            }
            {
                connection.registerExecutor(RequestCode.sendDial4,
                        new CommandTask(RequestCode.sendDial4,
                                (byte) 0x00, ResponseCode.recvDial4Ack));
            }
            {
                connection.registerExecutor(RequestCode.sendDial5,
                        new CommandTask(RequestCode.sendDial5,
                                (byte) 0x00, ResponseCode.recvDial5Ack));
            }
            {
                connection.registerExecutor(RequestCode.sendDial6,
                        new CommandTask(RequestCode.sendDial6,
                                (byte) 0x00, ResponseCode.recvDial6Ack));
            }
            {
                connection.registerExecutor(RequestCode.sendDial7,
                        new CommandTask(RequestCode.sendDial7,
                                (byte) 0x00, ResponseCode.recvDial7Ack));
            }
            {
                connection.registerExecutor(RequestCode.sendDial8,
                        new CommandTask(RequestCode.sendDial8,
                                (byte) 0x00, ResponseCode.recvDial8Ack));
            }
            {
                connection.registerExecutor(RequestCode.sendDial9,
                        new CommandTask(RequestCode.sendDial9,
                                (byte) 0x00, ResponseCode.recvDial9Ack));
            }
            {
                connection.registerExecutor(RequestCode.sendDialStar,
                        new CommandTask(RequestCode.sendDialStar,
                                (byte) 0x00, ResponseCode.recvDialStarAck));
            }
            {
                connection.registerExecutor(RequestCode.sendDialPound,
                        new CommandTask(RequestCode.sendDialPound,
                                (byte) 0x00, ResponseCode.recvDialPoundAck));
            }
            // Installs the decoder that splits incoming bytes into PhoneFrame objects.
            connection.setParser(new PhoneFrameDecoder());
        }

        boolean setPhoneMode(boolean enabled) throws TimeoutException, IOException {
            // true enters phone mode and expects 0xDA 0xAE; false leaves it and expects 0xDF 0xAE.
            // The result is false when a frame with another code comes back.
            if (enabled) {
                return sendAndExpect(RequestCode.setPhoneMode,
                        ResponseCode.recvPhoneModeAck);
            } else {
                return sendAndExpect(RequestCode.unSetPhoneMode,
                        ResponseCode.recvUnPhoneMode);
            }
        }

        void setRingListener(final StPhone.RingListener listener) {
            // The cast relies on the constructor having registered a RingWaitTask under
            // setWait4Ringing.
            final RingWaitTask ringWaitTask = (RingWaitTask) connection.getExecutor(RequestCode.setWait4Ringing);
            ringWaitTask.setListener(new Protocol.CallbackRequest.Listener<PhoneFrame>() {
                @Override
                protected void onResult(PhoneFrame phoneFrame) {
                    SenterLog.logError2("SDK", "收到监听");
                    if (null != listener) {
                        if (SenterLog.isEnabled()) {
                            SenterLog.logError2("SDK", "收到监听：" + CommandDispatcher.ByteUtils
                                    .toHex(phoneFrame.getCode().getBytes()));
                        }
                        // Ring start reports state 1; ring end first sends the sendRingHookAck
                        // frame and then reports state 0. Frames with any other code cause no
                        // state change.
                        if (ResponseCode.matches(phoneFrame.getCode(), ResponseCode.recvRingStart)) {
                            listener.onStateChange(1);
                        } else if (ResponseCode.matches(phoneFrame.getCode(), ResponseCode.recvRingEnd)) {
                            try {
                                // An IOException from this send is only logged, so the listener
                                // still receives state 0.
                                boolean b = sendOnly(RequestCode.sendRingHookAck);
                                Log.d(TAG, "ringHookAck: " + b);
                            } catch (IOException e) {
                                Log.e(TAG, "onNewResponse: ", e);
                            }
                            listener.onStateChange(0);
                        }
                    } else {
                        SenterLog.logError2("SDK", "setWite4Ringing-->监听到null");
                    }
                }
            });
            // Called directly rather than by the dispatcher; it only registers the ring response
            // types and returns null.
            ringWaitTask.execute(null);
        }


        /**
         * Key values 7 to 16 map to digits 0 to 9 in order, 17 to star, 18 to pound, 500 to
         * on-hook and 501 to off-hook; for example key 12 sends sendDial5 and expects
         * recvDial5Ack. Any other key logs a warning and returns false without sending.
         */
        boolean dial(int key) throws IOException, TimeoutException {
            switch (key) {
                case 7:
                    return sendAndExpect(RequestCode.sendDial0, ResponseCode.recvDial0Ack);
                case 8:
                    return sendAndExpect(RequestCode.sendDial1, ResponseCode.recvDial1Ack);
                case 9:
                    return sendAndExpect(RequestCode.sendDial2, ResponseCode.recvDial2Ack);
                case 10:
                    return sendAndExpect(RequestCode.sendDial3, ResponseCode.recvDial3Ack);
                case 11:
                    return sendAndExpect(RequestCode.sendDial4, ResponseCode.recvDial4Ack);
                case 12:
                    return sendAndExpect(RequestCode.sendDial5, ResponseCode.recvDial5Ack);
                case 13:
                    return sendAndExpect(RequestCode.sendDial6, ResponseCode.recvDial6Ack);
                case 14:
                    return sendAndExpect(RequestCode.sendDial7, ResponseCode.recvDial7Ack);
                case 15:
                    return sendAndExpect(RequestCode.sendDial8, ResponseCode.recvDial8Ack);
                case 16:
                    return sendAndExpect(RequestCode.sendDial9, ResponseCode.recvDial9Ack);
                case 17:// *
                    return sendAndExpect(RequestCode.sendDialStar, ResponseCode.recvDialStarAck);
                case 18://#
                    return sendAndExpect(RequestCode.sendDialPound, ResponseCode.recvDialPoundAck);
                case 500://挂机
                    return sendAndExpect(RequestCode.setOnHook, ResponseCode.recvOnHookAck);
                case 501://摘机
                    return sendAndExpect(RequestCode.setOffHook, ResponseCode.recvOffHookAck);
                default:
                    Log.w(TAG, "dial: unknown key!");
                    return false;
            }
        }

        public void open() throws IOException {
            connection.open();
        }

        public void close() {
            connection.close();
        }

        private boolean sendAndExpect(final RequestCode requestCode,
                                      final ResponseCode responseCode)
                throws IOException, TimeoutException {
            // Runs the registered task directly and casts its result to a PhoneFrame; a null
            // result means no reply frame came back.
            PhoneFrame resp = (PhoneFrame) ((CommandTask) connection.getExecutor(requestCode)).execute(requestCode);
            if (resp == null) {
                // Turning a missing reply into TimeoutException lets executeWithRetries resend the
                // command.
                throw new TimeoutException("命令没有返回");
            } else {
                try {
                    // A frame with a different code yields false, which setEnabled turns into a
                    // non-retried failure.
                    return ResponseCode.matches(responseCode, resp.getCode());
                } catch (IllegalArgumentException e) {
                    throw new IllegalStateException();
                }
            }
        }

        /**
         * Does not inspect the result; returns true whenever execute does not throw.
         */
        private boolean sendOnly(final RequestCode requestCode) throws IOException {
            CommandTask commandTask = ((CommandTask) connection.getExecutor(requestCode));
            commandTask.execute(requestCode);
            return true;
        }


        /**
         * Two-byte codes found in bytes 1 and 2 of each 0x55 ... 0x0D reply frame; every constant
         * has a distinct pair, so matching by bytes and matching by constant agree.
         */
        public enum ResponseCode {
            recvPhoneModeAck(0xda, 0xAE), //开关电话功能
            recvOffHookAck(0xdb, 0xAE),//摘机
            recvOnHookAck(0xdc, 0xAE),//挂机
            recvUnPhoneMode(0xdf, 0xAE),//下电电话功能
            recvDial0Ack(0xef, 0x30),
            recvDial1Ack(0xef, 0x31),
            recvDial2Ack(0xef, 0x32),
            recvDial3Ack(0xef, 0x33),
            recvDial4Ack(0xef, 0x34),
            recvDial5Ack(0xef, 0x35),
            recvDial6Ack(0xef, 0x36),
            recvDial7Ack(0xef, 0x37),
            recvDial8Ack(0xef, 0x38),
            recvDial9Ack(0xef, 0x39),
            recvDialStarAck(0xef, 0x2A),
            recvDialPoundAck(0xef, 0x23),
            recvRingStart(0xdd, 0xAD),//电话开始摇铃
            recvRingEnd(0xde, 0xAD),//电话摇铃结束
            ;
            /**
             * Filled once in the constructor; getBytes returns this same array.
             */
            private final byte[] bytes = new byte[2];

            private ResponseCode(int firstByte, int secondByte) {
                bytes[0] = (byte) firstByte;
                bytes[1] = (byte) secondByte;
            }

            /**
             * Linear scan over all constants comparing the first two bytes of the given array,
             * which must hold at least two elements; returns null when no pair matches, which the
             * decoder uses to reject a candidate frame.
             */
            public static ResponseCode fromBytes(byte[] bytes) {
                for (final ResponseCode responseCode : ResponseCode.values()) {
                    if (responseCode.getBytes()[0] == bytes[0]
                            && responseCode.getBytes()[1] == bytes[1]) {
                        return responseCode;
                    }
                }
                return null;
            }

            /**
             * Compares the two code bytes of each constant rather than the constants themselves.
             */
            public static boolean matches(ResponseCode code0, ResponseCode code1) {
                return code0.bytes[0] == code1.bytes[0] && code0.bytes[1] == code1.getBytes()[1];
            }

            public byte[] getBytes() {
                return bytes;
            }
        }


        /**
         * Two-byte command codes placed in bytes 1 and 2 of each 0xAA ... 0xBB request frame;
         * setWait4Ringing is only a registration key and is never sent.
         */
        private enum RequestCode {
            setPhoneMode(0xda, 0xCA), // 开关电话功能
            setOffHook(0xdb, 0xCB),   //摘机
            setOnHook(0xdc, 0xCC),    //挂机
            setWait4Ringing(0xff, 0xff), //监听电话
            unSetPhoneMode(0xdf, 0xCF), //开关电话功能
            sendDial0(0xef, 0x30),
            sendDial1(0xef, 0x31),
            sendDial2(0xef, 0x32),
            sendDial3(0xef, 0x33),
            sendDial4(0xef, 0x34),
            sendDial5(0xef, 0x35),
            sendDial6(0xef, 0x36),
            sendDial7(0xef, 0x37),
            sendDial8(0xef, 0x38),
            sendDial9(0xef, 0x39),
            sendDialStar(0xef, 0x2A),
            sendDialPound(0xef, 0x23),
            /**
             * Shares its first byte 0xDE with recvRingEnd; the ring callback sends it after
             * recvRingEnd arrives.
             */
            sendRingHookAck(0xde, 0xAE),
            ;
            private final byte[] bytes = new byte[2];

            private RequestCode(int firstByte, int secondByte) {
                bytes[0] = (byte) firstByte;
                bytes[1] = (byte) secondByte;
            }

            public byte[] getBytes() {
                return bytes;
            }
        }

        /**
         * Frames are exactly 5 bytes: 0x55, two code bytes, one unchecked byte, then 0x0D.
         */
        private static final class PhoneFrameDecoder extends ResponseParser<PhoneFrame> {
            private static final String TAG = "PhoneProtocol";

            @Override
            public void parse(List<Byte> stream, List<PhoneFrame> result) {
                if (SenterLog.isEnabled()) {
                    SenterLog.logInfo(TAG, "当前缓冲区字节：" + ByteUtils.toHex(stream));
                }
                while (true) {
                    // Drops leading bytes until a 0x55 start byte, discarding noise between frames
                    // one byte at a time.
                    while (stream.size() > 0 && stream.get(0) != 0x55) {
                        final byte potentialInvalid = stream.get(0);
                        stream.remove(0);
                        if (SenterLog.isEnabled()) {
                            SenterLog.logWarn(TAG, "舍弃一个不成帧的字节：" + ByteUtils.toHex(potentialInvalid));
                        }
                    }

                    // Incomplete frame: the bytes stay in the list until more input arrives.
                    if (stream.size() < 5) {
                        return;
                    }
                    // A start byte followed by an unknown code or a wrong end byte is treated as
                    // stray: only that 0x55 is removed and scanning restarts, so a real frame
                    // inside the rejected five bytes is still found. Example: 55 55 DD AD 00 0D
                    // drops the first 55, then frames 55 DD AD 00 0D as recvRingStart.
                    if (ResponseCode.fromBytes(new byte[]{stream.get(1), stream.get(2)}) == null) {
                        stream.remove(0);
                        continue;
                    }
                    if (stream.get(4) != 0x0d) {
                        stream.remove(0);
                        continue;
                    }

                    // The five bytes are copied out before being cleared from the shared buffer,
                    // so the buffer loses them even if PhoneFrame rejects the copy.
                    final byte[] data = ByteUtils.sublistToBytes(stream, 0, 5);
                    stream.subList(0, 5).clear();
                    try {
                        // A RuntimeException from the constructor is logged and that frame
                        // dropped; the loop continues with the remaining bytes.
                        result.add(new PhoneFrame(data));
                        if (SenterLog.isEnabled()) {
                            SenterLog.logInfo(TAG, "成帧：" + ByteUtils.toHex(data));
                        }
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                        if (SenterLog.isEnabled()) {
                            SenterLog.logWarn(TAG, "舍弃一个异常的帧：" + ByteUtils.toHex(data));
                        }
                    }
                }
            }
        }

        /**
         * Decoded reply frame whose type is the response code held in bytes 1 and 2.
         */
        private static final class PhoneFrame extends Response2<ResponseCode> {
            ResponseCode code;

            /**
             * Checks the 5-byte layout and decodes bytes 1 and 2; code is null when those bytes
             * match no ResponseCode, although the decoder builds frames only after such a match.
             */
            PhoneFrame(byte[] raw) {
                if (raw == null) {
                    throw new NullPointerException();
                }
                final int length = raw.length;
                if (length != 5) {
                    throw new IllegalArgumentException();
                }
                if (raw[0] != 0x55 || raw[length - 1] != 0x0d) {
                    throw new IllegalArgumentException();
                }
                code = ResponseCode.fromBytes(Arrays.copyOfRange(raw, 1, 3));
            }

            @Override
            public ResponseCode getType() {
                return getCode();
            }

            public ResponseCode getCode() {
                return code;
            }
        }

        /**
         * Request frame whose code bytes and flag are fixed at construction.
         */
        private static final class CommandFrame extends ByteResponse {
            private final byte flag;
            private final byte[] bytes;

            CommandFrame(RequestCode code, byte flag) {
                this.bytes = code.getBytes();
                this.flag = flag;
            }

            @Override
            public byte[] connect() {
                // Builds 0xAA, the two code bytes, the flag, then 0xBB; for sendDial5 with flag
                // 0x00 that is AA EF 35 00 BB.
                ByteBuilder byteBuilder = ByteUtils.newByteBuilder(5);
                byteBuilder.append((byte) 0xaa);
                byteBuilder.append(bytes);
                byteBuilder.append(flag);
                byteBuilder.append((byte) 0xbb);
                return byteBuilder.toByteArray();
            }
        }


        /**
         * Timed command task holding one prebuilt frame; the 250 value, the abort settings and the
         * response codes are passed to TimedRequest unchanged.
         */
        private static final class CommandTask extends TimedRequest {
            CommandFrame frame;

            CommandTask(RequestCode code, byte flag, ResponseCode... responseCodes) {
                super(250L, AbortPolicy.Unabort, Abortability.Unabortable, responseCodes);
                this.frame = new CommandFrame(code, flag);
            }

            /**
             * The request argument is ignored: each task always sends the frame built for the code
             * it was registered under.
             */
            protected byte[] encode(RequestCode request) {
                return frame.connect();
            }

            @Override
            protected void reset() {
                super.reset();
                clearQueue();
            }

            protected PhoneFrame passThrough(PhoneFrame response) {
                return response;
            }


            @Override
            protected Object parseResponse(Response2 response) {
                // Replies are returned unchanged; the cast expects a PhoneFrame, the type
                // PhoneFrameDecoder produces.
                return passThrough((PhoneFrame) response);
            }

            @Override
            protected byte[] buildRequest(Object request) {
                return encode((RequestCode) request);
            }

        }

        /**
         * Listener task for ring frames, built with recvRingStart and recvRingEnd.
         */
        private static final class RingWaitTask extends CallbackRequest<ResponseCode, PhoneFrame, Holder, Holder> {
            RingWaitTask(ResponseCode... responseCodes) {
                super(responseCodes);
            }

            @Override
            public Holder execute(Holder holder) {
                registerTypes();
                return null;
            }

        }


    }
}
