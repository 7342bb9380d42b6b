/*
 * Drives an optical power module over a serial command channel: init powers the interface and
 * opens a Commander, setPonMode checks the module's function status, setWavelength chooses the
 * measured wave, and startReading turns each streamed frame into a PowerReading for a
 * PowerListener. Commander builds fixed 12-byte request frames, and ResponsePicker cuts the
 * incoming byte stream into frames that start with 0x55 and end with 0x0D, which Response2 wraps.
 * The singleton keeps state across calls: the open commander, the first measurement range
 * reported, the requested and last seen wavelength, and the static laser code taken from the
 * status reply. Most commands go through executeWithRetry, which repeats a call on IOException or
 * TimeoutException. The command methods need init first, except setPonMode on three product
 * models, and startReading reads the wave stored by setWavelength, so setWavelength must run
 * before it.
 */
package com.ralvivan;

import com.ralvivan.support.util.CommandDispatcher;
import com.ralvivan.support.util.JsonUtils;
import com.ralvivan.support.util.Protocol;
import com.ralvivan.support.util.SenterLog;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.TimeoutException;

/**
 * 光功
 */
public final class OpticalPowerHelper {
    /**
     * Laser type byte from the latest status reply; queryStatus overwrites it and getWaveIndex
     * maps it. Until a status reply arrives it holds the Pon1270 code, so getWaveIndex returns
     * WAVE_1270. Being static, it is shared by every caller.
     */
    public static byte laserCode = Commander.ResponseCode.LaserType.Pon1270.getValue();
    /**
     * Index values returned by getWaveIndex for the current laser code.
     */
    public static final int WAVE_850 = 0;
    public static final int WAVE_1270 = 1;
    public static final int WAVE_OTHER = 2;
    private static String TAG = "OpticalPowerHelper";
    private static OpticalPowerHelper instance = null;
    /**
     * Attempts made by execute; resetCalibration passes its own count of one instead.
     */
    private static final int RETRY_COUNT = 3;

    /**
     * Null until init succeeds and again after uninit; isInited tests it and most command methods
     * throw without it.
     */
    private Commander commander = null;// 通用命令协议
    /**
     * Set only from the first setWavelength reply that carries a range, and later replies never
     * change it. A NAK carries no range, so it stays null and the next setWavelength tries again.
     * Each PowerReading uses it to clamp low power.
     */
    private PowerRange powerRange = null;// 测量范围</br> 第一次设置波长的得功率量程
    /**
     * Written by setWavelength before the command is sent, so it holds the requested wave even
     * when the module rejects it; the frame callback reads its code to detect dual-wavelength
     * mode.
     */
    private PonWaveLength currentWave; //当前设置的波长
    /**
     * Rewritten for each received reading frame: the wave decoded from the frame in
     * dual-wavelength mode, otherwise currentWave.
     */
    private PonWaveLength activeWave; //当前返回的波长

    /**
     * 获取实例
     *
     * @return
     */
    public synchronized static OpticalPowerHelper getInstance() {
        // Created lazily; the synchronized method keeps concurrent first calls from making two
        // instances.
        if (instance == null) {
            instance = new OpticalPowerHelper();
        }
        return instance;
    }

    /**
     * 构造函数
     */
    private OpticalPowerHelper() {
    }

    /**
     * 初始化
     * <p/>
     * <pre> 默认使用串口作为通讯方式
     * </pre>
     *
     * @throws IOException      初始化通讯失败时抛出
     * @throws TimeoutException 初始化通讯超时时抛出
     */
    public synchronized void init() throws IOException, TimeoutException {
        // Powers the interface before the serial port is opened below.
        DeviceProfile.getInstance().powerOnAndWait(200L);//开启接口电源
        // On a repeated init the earlier channel is closed first, so it is released before a new
        // Commander opens the port.
        if (this.commander != null) {
            SenterLog.logVerbose(TAG, "init:myCommander!=null");
            commander.close();
        }
        commander = new Commander();
        try {
            commander.open();
            // Halts any reading stream before setup; it is also the first command that must be
            // answered, so a silent module raises TimeoutException here, after three attempts, and
            // lands in the catch.
            stopReading();
            PowerMeterSetup.setup();
            SenterLog.logVerbose(TAG, "init:success");
        } catch (IOException e) {
            e.printStackTrace();
            SenterLog.logVerbose(TAG, "init:failed");
            // On failure, uninit closes the channel, shuts the device down and sends its report,
            // leaving commander null so isInited reports false; then the same exception is
            // rethrown.
            this.uninit();
            throw e;
        } catch (TimeoutException e1) {
            e1.printStackTrace();
            SenterLog.logVerbose(TAG, "init:failed");
            this.uninit();
            throw e1;
        }
    }

    /**
     * 去初始化
     */
    public synchronized void uninit() {
        SenterLog.logVerbose(TAG, "uninit:in");
        if (commander != null) {
            SenterLog.logVerbose(TAG, "uninit:myCommander!=null");
            commander.close();
            commander = null;
        }
        // Runs whether or not a commander existed.
        DeviceProfile.getInstance().shutdownDevice();
        SenterLog.logVerbose(TAG, "uninit:uninit");
        try {
            // Serializes PowerMeterSetup.meter, which the frame callback updates, to JSON and
            // reports it; any failure is only logged, so this step never makes uninit throw.
            GatherProxy.getInstance().reportPonGetValue(JsonUtils.toJson2(PowerMeterSetup.meter));
        } catch (Exception e) {
            SenterLog.logErrorWithTrace(TAG, "uninit", e);
        }

    }


    /**
     * 设置波长
     *
     * @param wave
     * @return true设置成功,false设置失败
     * @throws TimeoutException 设置过程中超时时抛出
     * @throws IOException      设置过程中发生IO异常时抛出
     */
    public synchronized boolean setWavelength(final PonWaveLength wave) throws TimeoutException, IOException {
        // Wrapped in execute, so an IOException or TimeoutException from the module is retried up
        // to three times before it reaches the caller.
        return execute(new Operation<Boolean>() {

            @Override
            public Boolean call() throws TimeoutException, IOException {
                return doSetWave();
            }

            public Boolean doSetWave() throws TimeoutException, IOException {
                currentWave = PonWaveLength.fromNanometers(wave.getNanometers());
                WaveResult result = commander.setWaveLength(wave);
                // Only the first range is kept; example: first reply gives Min70, a later one
                // Min50, powerRange stays Min70.
                if (powerRange == null) {
                    powerRange = result.reset();
                }
                // True only for an ACK whose decoded wave is the one requested; a NAK, or an ACK
                // reporting another wave, gives false rather than an exception.
                return result.registerTypes();
            }
        });
    }

    /**
     * 开启光功功能
     *
     * @return true:光功功能开启成功; false:光功功能开启失败
     * @throws TimeoutException 设置过程中超时则抛出
     * @throws IOException      设置过程中发生IO错误则抛出
     */
    public synchronized boolean setPonMode() throws IOException, TimeoutException {
        DeviceProfile.ProductModel productModel = DeviceProfile.getInstance().getProductModel();
        // These three models report success at once, without contacting the module and even before
        // init.
        if (productModel == DeviceProfile.ProductModel.ST306B || productModel == DeviceProfile.ProductModel.ST307 || productModel == DeviceProfile.ProductModel.ST317) {
            return true;
        }
        SenterLog.logVerbose(TAG, "setPonMode");
        // Every other model needs an open channel.
        if (commander == null) {
            throw new IllegalStateException();
        }
        return execute(new Operation<Boolean>() {

            @Override
            public Boolean call() throws TimeoutException, IOException {
                return doSetPonMode();
            }

            public Boolean doSetPonMode() throws TimeoutException, IOException {
                // queryStatus also stores the laser code from the reply into laserCode.
                Commander.ResponseCode.PonStatus status = commander.queryStatus();
                // A status other than Pon, Retry included, throws IllegalStateException;
                // executeWithRetry catches only IOException and TimeoutException, so this failure
                // is not retried.
                if (status != Commander.ResponseCode.PonStatus.Pon) {
                    throw new IllegalStateException("光功设置失败:" +
                            "状态id-->" + CommandDispatcher.ByteUtils.toHex(status.getValue()));
                }
                SenterLog.logVerbose("SDK", "打开光功成功");
                return true;
            }
        });
    }


    /**
     * 获取当前激光类型对应的波长角标
     * <p/>
     * <pre>
     * 0: 850
     * 1: 1270
     * 2: Other wave
     * </pre>
     *
     * @return
     */
    public int getWaveIndex() {
        int ret;
        // Compares the static laser code; Pon1270QuanBo or any unlisted byte falls to WAVE_OTHER.
        if (laserCode == Commander.ResponseCode.LaserType.Pon1270.getValue()) {
            ret = WAVE_1270;
        } else if (laserCode == Commander.ResponseCode.LaserType.Pon850.getValue()) {
            ret = WAVE_850;
        } else {
            ret = WAVE_OTHER;
        }
        return ret;
    }

    /**
     * 设置读数的状态
     *
     * @throws IOException
     */
    public synchronized void setReadingState() throws IOException, TimeoutException {
        // Without init this throws IllegalArgumentException.
        if (commander == null) {
            throw new IllegalArgumentException();
        }
        // The Holder result is null and discarded; the call is made for its effect and for retry
        // handling.
        execute(new Operation<CommandDispatcher.Holder>() {
            @Override
            public CommandDispatcher.Holder call() throws TimeoutException, IOException {
                return doSetReadingState();
            }

            public CommandDispatcher.Holder doSetReadingState() throws TimeoutException, IOException {
                commander.setReadingState();
                return null;
            }
        });
    }

    /**
     * 开始抄表
     *
     * @param mListener
     * @throws TimeoutException
     * @throws IOException
     */
    public synchronized void startReading(final PowerListener mListener) throws IOException, TimeoutException {
        SenterLog.logVerbose(TAG, "test-->startReading:");
        // A missing listener and a missing channel are both reported as IllegalArgumentException.
        if (mListener == null || commander == null) {
            throw new IllegalArgumentException();
        }
        // Not wrapped in execute: this only registers the frame callback and starts the reading
        // task, and each later frame arrives through onFramePayloadReceived.
        commander.startReading(new Commander.FrameListener() {

            @Override
            public void onFramePayloadReceived(byte[] payload) {
                SenterLog.logVerbose(TAG, "startReading:onNewFramePayloadReceived:payload:" + CommandDispatcher.ByteUtils
                        .toHex(payload));
                float val = 0f;
                // The first four payload bytes hold the dBm value as a little-endian float; they
                // are reversed because ByteBuffer reads big-endian by default. Example: 00 00 80
                // 3F becomes 3F 80 00 00, read as 1.0. A payload shorter than five bytes leaves
                // the value at 0.
                if (payload.length >= 5) {
                    byte[] fbs = new byte[4];
                    fbs[3] = payload[0];
                    fbs[2] = payload[1];
                    fbs[1] = payload[2];
                    fbs[0] = payload[3];
                    val = ByteBuffer.wrap(fbs).asFloatBuffer().get();
                }
                // Wave code 0x0a selects dual-wavelength mode, where the module names the measured
                // wave in the low four bits of payload byte 5; example: 0x23 gives code 3.
                // Otherwise the requested wave is used.
                if (currentWave.getCode() == 0x0a) {//双波长
                    int waveCode = payload[5] & 0x0F;
                    activeWave = PonWaveLength.fromCode((byte) waveCode);
                    SenterLog.logError2(TAG, "双波长模式-----当前波长：------->" + waveCode);
                } else {
                    activeWave = currentWave;
                }
                // Uses the range captured by the first setWavelength, which is still null if every
                // reply so far was a NAK.
                PowerReading reading = new PowerReading(powerRange, activeWave, val);
                SenterLog.logError2(TAG, "当前波长：" + activeWave + "当前光功值" + val);
                // Records the latest wave and power in PowerMeterSetup, whose meter is what uninit
                // reports.
                PowerMeterSetup.setWavelengthAndPower(activeWave.getNanometers(), val);
                mListener.onNewPowerReceived(reading);
            }

        });
    }


    /**
     * 停止抄表
     *
     * @throws TimeoutException
     * @throws IOException
     * @throws IllegalStateException
     */
    public synchronized void stopReading() throws TimeoutException, IOException, IllegalStateException {
        SenterLog.logVerbose(TAG, "stopReading");
        if (commander == null) {
            // Needs init first; init itself calls this right after opening the channel.
            throw new IllegalStateException();
        }
        execute(new Operation<CommandDispatcher.Holder>() {

            @Override
            public CommandDispatcher.Holder call() throws TimeoutException, IOException {
                return doStopReading();
            }

            public CommandDispatcher.Holder doStopReading() throws TimeoutException, IOException {
                commander.stopReading();
                return null;
            }
        });
    }

    /**
     * 重置校准
     *
     * @return
     */
    public synchronized boolean resetCalibration() throws TimeoutException, IOException, IllegalStateException {
        SenterLog.logVerbose(TAG, "resetCail");
        if (commander == null) {
            throw new IllegalStateException();
        }
        // One attempt only: a reset failure is rethrown at once instead of repeating the reset.
        return executeWithRetry(1, new Operation<Boolean>() {
            @Override
            public Boolean call() throws TimeoutException, IOException {
                return doReset();
            }

            public Boolean doReset() throws TimeoutException, IOException {
                return commander.reset();
            }
        });
    }

    /**
     * 判断光功是否初始化
     *
     * @return true:光功已初始化; false:光功未初始化
     */
    public synchronized boolean isInited() {
        SenterLog.logVerbose(TAG, "isInited:" + (commander != null));
        return commander != null;
    }

    /**
     * 校准范围
     *
     * @return
     */
    public synchronized PowerRange getPowerRange() {
        SenterLog.logVerbose(TAG, "powerRange:" + powerRange);
        // Null until a setWavelength reply has carried a range.
        return powerRange;
    }

    // ///////////////////////////////// Inner Classes ///////////////////////
    public abstract static class PowerListener {
        /**
         * Receives one PowerReading for each frame the module streams after startReading.
         */
        public abstract void onNewPowerReceived(PowerReading reading);
    }

    // ///////////////////////////////// Inner Classes ///////////////////////

    /**
     * 设定波长后的结果描述器
     */
    private final static class WaveResult {
        private final PowerRange range;
        private final PonWaveLength requested;
        private final PonWaveLength actual;

        public WaveResult(PowerRange range, PonWaveLength requested, PonWaveLength actual) {
            this.range = range;
            this.requested = requested;
            this.actual = actual;
        }

        /**
         * 获取测量范围
         *
         * @return
         */
        public PowerRange reset() {
            // Returns the range decoded from the ACK, or null for a NAK.
            return range;
        }

        /**
         * 判断指定波长是否已经注册
         *
         * @return 指定波长已经注册则返回true, 否则返回false;
         */
        public boolean registerTypes() {
            // Uses ==, so it is true only when the decoded wave is the same object as the
            // requested one; a null range (NAK) gives false.
            return range != null && requested == actual;
        }

    }

    /**
     * One module exchange that executeWithRetry can repeat; only its IOException and
     * TimeoutException are retried.
     */
    interface Operation<T> {
        T call() throws TimeoutException, IOException;
    }


    /**
     * 带重试的操作执行器
     *
     * @param operation
     * @return
     * @throws IOException 操作中有IO异常则抛出
     */
    private final static <T> T execute(Operation<T> operation) throws IOException, TimeoutException {
        return executeWithRetry(RETRY_COUNT, operation);
    }

    private final static <T> T executeWithRetry(int count, Operation<T> operation) throws IOException, TimeoutException {
        // Returns the first successful result. IOException and TimeoutException are swallowed
        // except on the last attempt, where they are rethrown; example with count 3: failures on
        // attempts 0 and 1 are ignored, a failure on attempt 2 reaches the caller. Any other
        // exception escapes on the first try, and no delay is placed between attempts.
        for (int i = 0; i < count; ++i) {
            try {
                return operation.call();
            } catch (IOException e) {
                if (i >= count - 1) {
                    throw e;
                }
            } catch (TimeoutException e) {
                if (i >= count - 1) {
                    throw e;
                }
            }
        }
        // Reached only when count is zero or less, since the last attempt either returns or
        // throws.
        return null;
    }

    private static class Commander {
        /**
         * Serial dispatcher with one executor registered per command code, each listing the
         * response codes it accepts; received bytes are framed by picker.
         */
        private final CommandDispatcher<CommandCode, ResponseCode, Response2> transport;
        /**
         * 响应包挑选器
         */
        private final ResponsePicker picker = new ResponsePicker();

        public Commander() {
            transport = CommandDispatcher.createSerial(DeviceProfile.getInstance().getProductId(), 115200);
            // The fill byte pads unused payload bytes: 0xAA for SelectFunction and SetWaveLength,
            // 0x00 for the others.
            transport.registerExecutor(CommandCode.SelectFunction, new CommandTask(CommandCode.SelectFunction,
                    (byte) 0xAA, ResponseCode.SelectFunctionAck));
            // SetWaveLength accepts both ACK and NAK so setWaveLength can tell a rejected wave
            // from a missing reply.
            transport.registerExecutor(CommandCode.SetWaveLength, new CommandTask(CommandCode.SetWaveLength,
                    (byte) 0xAA, ResponseCode.SetWaveLengthAck, ResponseCode.SetWaveLengthNak));
            transport.registerExecutor(CommandCode.SetReadingState, new CommandTask(CommandCode.SetReadingState,
                    (byte) 0x00, ResponseCode.SetReadingStateAck));
            // StartReading is a callback request rather than a timed one: StartReadingAck frames
            // go to the listener set in startReading.
            transport.registerExecutor(CommandCode.StartReading, new ReadingTask(ResponseCode.StartReadingAck));
            transport.registerExecutor(CommandCode.StopReading, new CommandTask(CommandCode.StopReading,
                    (byte) 0x00, ResponseCode.StopReadingAck));
            transport.registerExecutor(CommandCode.Reset, new CommandTask(CommandCode.Reset,
                    (byte) 0x00, ResponseCode.ResetAck));
            transport.setParser(picker);
        }

        /**
         * 命令执行器
         */
        private static final class CommandTask extends
                Protocol.TimedRequest<ResponseCode, Response2, byte[], Response2> {

            /**
             * One frame per task, reused by each request; setPayload rewrites all nine payload
             * bytes, so nothing from an earlier request survives.
             */
            CommandFrame frame;

            @Override
            protected byte[] buildRequest(byte[] request) {
                // Wraps the caller's payload, null allowed, into a full 12-byte request.
                return encode(request);
            }


            /**
             * 构造函数
             *
             * @param code                要生成的命令
             * @param fill                填充码
             * @param expectedResponseCode 期望收到的响应码
             */
            public CommandTask(CommandCode code, byte fill, ResponseCode... expectedResponseCode) {
                super(150L, Protocol.AbortableExecutor.AbortPolicy.Unabort, Protocol.AbortableExecutor.Abortability.Unabortable, expectedResponseCode);

                frame = new CommandFrame(code, fill);
            }


            /**
             * 封包
             *
             * @param payload 有效载荷
             * @return
             */
            protected byte[] encode(byte[] payload) {
                // setPayload must run before connect, since connect sends whatever the shared
                // buffer holds.
                frame.setPayload(payload);
                return frame.connect();
            }

            @Override
            protected void reset() {
                super.reset();
                clearQueue();
            }


            @Override
            protected Response2 parseResponse(Response2 resp) {
                // Hands the framed response back unchanged; callers read code and payload from it.
                return resp;
            }
        }


        /**
         * 抄表执行器
         */
        private static final class ReadingTask
                extends
                Protocol.CallbackRequest<Commander.ResponseCode, Commander.Response2, CommandDispatcher.Holder, CommandDispatcher.Holder> {

            public ReadingTask(ResponseCode... expectedResponseCode) {
                super(expectedResponseCode);
            }

            @Override
            public CommandDispatcher.Holder execute(CommandDispatcher.Holder params) {
                // Returns no result; readings reach the caller only through the listener.
                registerTypes();
                return null;
            }

        }

        /**
         * 通用协议的响应包定界处理器
         */
        final static class ResponsePicker extends
                CommandDispatcher.ResponseParser<Commander.Response2> {
            private static final String TAG = "OpticalPowerHelper.CommonCommander.ResponsePicker";

            @Override
            public void parse(List<Byte> buffer, List<Response2> responses) {
                if (SenterLog.isEnabled())
                    SenterLog.logInfo(TAG, "当前缓冲区字节：" + CommandDispatcher.ByteUtils.toHex(buffer));
                // Loops until no complete frame is left at the head, so several frames in one
                // buffer are all extracted; incomplete bytes stay in buffer for the next call.
                while (true) {

                    // 帧头为0x55
                    if (!(buffer.size() <= 0 || buffer.get(0) == 0x55)) {
                        if (SenterLog.isEnabled())
                            SenterLog.logError2(TAG, "舍弃一个不成帧的字节：" + CommandDispatcher.ByteUtils.toHex(buffer.get(0)));
                        SenterLog.logError2("test", "fromBuffer.remove0(0)");
                        buffer.remove(0);
                        continue;
                    }

                    // Five bytes is the shortest frame, so fewer cannot be judged yet.
                    if (buffer.size() < 5) {
                        return;
                    }

                    // 获取并校验响应码
                    ResponseCode type = ResponseCode.fromValue(buffer.get(1));
                    // A 0x55 followed by an unknown code is not a header: drop just that byte and
                    // rescan from the next.
                    if (type == null) {
                        SenterLog.logError2("test", "这个帧头是错误的，移除。");
                        buffer.remove(0);
                        continue;
                    }

                    // 获取并校验整个响应块的长度
                    SenterLog.logInfo("test", "type.name()-->" + type.name());
                    int frameLength = -1;
                    // Frame length is fixed by the code: 5 bytes for the acknowledgements, 8 or 9
                    // for a reading frame. CalibrationAck has no case, so it keeps -1.
                    switch (type) {
                        case SelectFunctionAck:
                        case SetWaveLengthAck:
                        case SetWaveLengthNak:
                        case SetReadingStateAck:
                        case StopReadingAck:
                        case ResetAck:
                            frameLength = 5;
                            break;
                        case StartReadingAck:   //对于读数
                            DeviceProfile opl = DeviceProfile.getInstance();
                            if (opl != null) {
                                DeviceProfile.ProductModel model = opl.getProductModel();
                                // These three models send 8-byte reading frames; other models, or
                                // no profile, send 9 bytes.
                                if (model == DeviceProfile.ProductModel.ST306B || model == DeviceProfile.ProductModel.ST307 || model == DeviceProfile.ProductModel.ST317) {
                                    frameLength = 8;
                                } else {
                                    frameLength = 9;
                                }
                            } else {
                                frameLength = 9;
                            }
                            break;
                    }

                    // A code with no known frame length cannot be framed. Drop the header and
                    // resync.
                    if (frameLength < 0) {
                        buffer.remove(0);
                        continue;
                    }

                    // Wait for the rest; the partial frame stays at the head of buffer.
                    if (frameLength > 0 && buffer.size() < frameLength) {
                        SenterLog.logInfo("test", "帧还没有接收完全[" + frameLength + "]-->" + buffer.size());
                        return;
                    }

                    // 帧尾为0x0D
                    if (buffer.get(frameLength - 1) != 0x0D) {
                        SenterLog.logError2("test", "没有找到正确的结尾");
                        buffer.remove(0);    //去除帧头
                        continue;
                    }
                    SenterLog.logInfo("test", "frameLength-->" + frameLength + ", fromBuffer.size()-->" + buffer.size());
                    // 复制成帧的数据
                    byte[] frame = CommandDispatcher.ByteUtils.sublistToBytes(buffer, 0, frameLength);
                    if (SenterLog.isEnabled())
                        SenterLog.logInfo(TAG, "当前数据帧frame[" + frameLength + "]-->" + CommandDispatcher.ByteUtils.toHex(frame));
                    // 移除数据帧
                    buffer.subList(0, frameLength).clear();
                    try {
                        responses.add(new Response2(frame));
                        if (SenterLog.isEnabled())
                            SenterLog.logInfo(TAG, "成帧：" + CommandDispatcher.ByteUtils.toHex(frame));
                    } catch (RuntimeException re) {
                        re.printStackTrace();
                        if (SenterLog.isEnabled())
                            SenterLog.logError2(TAG, "舍弃一个异常的帧：" + CommandDispatcher.ByteUtils.toHex(frame));
                    }
                }
            }

        }


        final static class Response2 extends CommandDispatcher.Response2<ResponseCode> {
            private final ResponseCode code;
            private final byte[] payload;

            Response2(byte[] frame) {
                if (frame == null) {
                    throw new NullPointerException();
                }

                // Rechecks header, trailer and code, so a Response2 holds only a well-formed
                // frame; ResponsePicker catches these exceptions.
                if (frame[0] != 0x55 || frame[frame.length - 1] != 0x0D) {
                    throw new IllegalArgumentException();
                }

                this.code = ResponseCode.fromValue(frame[1]);
                if (code == null) {
                    throw new IllegalArgumentException();
                }

                this.payload = CommandDispatcher.ByteUtils.copyRange(frame, 2, frame.length - 1);
            }

            /**
             * 获取状态码
             *
             * @return
             */
            public ResponseCode getCode() {
                return code;
            }

            /**
             * 获取有效载荷
             *
             * @return
             *
             */
            public byte[] getPayload() {
                // Returns a copy, so callers cannot alter the stored payload.
                return payload.clone();
            }

            @Override
            public ResponseCode getType() {
                return this.getCode();
            }
        }


        /**
         * Receives each reading frame's payload from Commander.startReading.
         */
        abstract static class FrameListener {
            public abstract void onFramePayloadReceived(byte[] payload);
        }

        /**
         * 命令帧
         */
        private final static class CommandFrame extends CommandDispatcher.ByteResponse {
            private final byte command;
            /**
             * Nine payload bytes; with header, command and trailer every request is 12 bytes.
             */
            private final byte[] buffer = new byte[9];
            private final byte fill;

            @Override
            public byte[] connect() {
                // Layout: 0xAA, command byte, nine payload bytes, 0xBB.
                CommandDispatcher.ByteUtils.ByteBuilder builder = CommandDispatcher.ByteUtils.newByteBuilder(12);
                builder.append((byte) 0xAA);
                builder.append(this.command);
                builder.append(this.buffer);
                builder.append((byte) 0xBB);
                return builder.toByteArray();
            }

            /**
             * 构造器
             *
             * @param code 命令码
             * @param fill 填充码
             */
            public CommandFrame(CommandCode code, byte fill) {
                this.command = code.getValue();
                this.fill = fill;
            }

            /**
             * 设置有效载荷
             *
             * @param payload
             */
            public void setPayload(byte[] payload) {
                // A null payload is treated as empty, so the whole buffer is filled with the fill
                // byte.
                if (payload == null) {
                    payload = new byte[0];
                }

                // More than nine bytes cannot fit and is rejected.
                if (payload.length > buffer.length) {
                    throw new IllegalArgumentException();
                }

                for (int i = 0; i < payload.length; ++i) {
                    buffer[i] = payload[i];
                }

                // Example: SetWaveLength with payload {c} and fill 0xAA leaves c followed by eight
                // 0xAA bytes.
                for (int i = payload.length; i < buffer.length; ++i) {
                    buffer[i] = fill;
                }
            }
        }


        /**
         * 光功模块命令码
         */
        private enum CommandCode {
            SelectFunction((byte) 0xDD),
            SetWaveLength((byte) 0xAA),
            SetReadingState((byte) 0xBA),
            StartReading((byte) 0xFF),
            StopReading((byte) 0xBC),
            PrepareCalibration((byte) 0xFA),
            Calibration((byte) 0x20),
            Reset((byte) 0x21);

            private final byte value;

            private CommandCode(int value) {
                this.value = (byte) value;
            }

            /**
             * 获取命令码
             *
             * @return
             */
            public byte getValue() {
                return value;
            }

            /**
             * Function selector; queryStatus sends the Pon byte as its only payload byte.
             */
            public enum FunctionType {
                Pon((byte) 0xDE),
                CableTester((byte) 0xDC);
                private final byte value;

                private FunctionType(int value) {
                    this.value = (byte) value;
                }

                public byte getValue() {
                    return value;
                }
            }
        }

        /**
         * 光功模块响应码
         */
        private enum ResponseCode {
            /**
             * Matched against byte 1 of each received frame.
             */
            SelectFunctionAck((byte) 0xDD),
            SetWaveLengthAck((byte) 0xAA),
            SetWaveLengthNak((byte) 0x55),
            SetReadingStateAck((byte) 0xBA),
            StartReadingAck((byte) 0xBB),
            StopReadingAck((byte) 0xBC),
            CalibrationAck((byte) 0xFA),
            ResetAck((byte) 0x21);

            private final byte value;

            private ResponseCode(int value) {
                this.value = (byte) value;
            }


            public byte getValue() {
                return value;
            }

            /**
             * Linear search; null for an unknown byte, which ResponsePicker and Response2 treat as
             * a bad header.
             */
            public static final ResponseCode fromValue(byte value) {
                ResponseCode[] tcode = ResponseCode.values();
                for (int i = 0; i < tcode.length; ++i) {
                    if (tcode[i].getValue() == value) {
                        return tcode[i];
                    }
                }
                return null;
            }

            /**
             * PON功能状态
             */
            public enum PonStatus {
                /**
                 * 光功功能状态
                 */
                Pon((byte) 0xDE),
                /**
                 * 线缆检测状态
                 */
                CableTester((byte) 0xDC),

                /**
                 * 需要重新请求状态
                 */
                Retry((byte) 0xEE);

                private final byte value;

                private PonStatus(int value) {
                    this.value = (byte) value;
                }

                public byte getValue() {
                    return value;
                }

                /**
                 * 查找指定数值的状态
                 *
                 * @param value
                 * @return
                 */
                public static final PonStatus fromValue(byte value) {
                    // Unlike ResponseCode.fromValue this throws on an unknown byte; queryStatus
                    // turns that into IllegalStateException.
                    PonStatus[] codes = PonStatus.values();
                    for (int i = 0; i < codes.length; ++i) {
                        if (codes[i].getValue() == value) {
                            return codes[i];
                        }
                    }
                    throw new IllegalArgumentException();
                }

            }

            /**
             * Laser codes reported in the status reply and compared by getWaveIndex.
             */
            public enum LaserType {
                Pon850((byte) 0xAA),
                Pon1270((byte) 0xBB),
                Pon1270QuanBo((byte) 0xC0);
                private final byte value;

                private LaserType(int value) {
                    this.value = (byte) value;
                }

                public byte getValue() {
                    return value;
                }
            }
        }

        /**
         * 打开命令通道
         *
         * @throws IOException
         */
        public synchronized void open() throws IOException {
            transport.open();
        }

        /**
         * 关闭并释放命令通道
         */
        public synchronized void close() {
            transport.close();
        }

        /**
         * 查询当前功能状态
         *
         * @return
         * @throws IOException
         * @throws TimeoutException
         * @throws IllegalStateException 指定的状态为未知状态
         */
        public ResponseCode.PonStatus queryStatus() throws IOException, TimeoutException, IllegalStateException {
            CommandTask executor = (CommandTask) transport.getExecutor(CommandCode.SelectFunction);
            // Sends the Pon function byte, padded with 0xAA.
            Response2 response = executor.execute(new byte[]{CommandCode.FunctionType.Pon.getValue()});
            // A null reply is reported as a timeout so executeWithRetry repeats the query.
            if (response == null) {
                throw new TimeoutException("命令没有返回");
            }
            // Payload byte 0 is the function status and byte 1 the laser type.
            byte code = response.getPayload()[0];
            laserCode = response.getPayload()[1];   //收到laser code
            try {
                return ResponseCode.PonStatus.fromValue(code);
            } catch (IllegalArgumentException e) {
                throw new IllegalStateException();
            }
        }

        /**
         * 设置波长
         *
         * @param wavelength
         * @return
         * @throws TimeoutException
         * @throws IOException
         */
        public WaveResult setWaveLength(PonWaveLength wavelength) throws TimeoutException, IOException {
            CommandTask executor = (CommandTask) transport.getExecutor(CommandCode.SetWaveLength);
            // Sends the wave's code as one byte, padded with 0xAA.
            Response2 response = executor.execute(new byte[]{(byte) wavelength.getCode()});
            if (response == null) {
                throw new TimeoutException("命令没有返回");
            }
            PowerRange range;
            PonWaveLength wave;
            switch (response.getCode()) {
                case SetWaveLengthAck:
                    byte[] payload = response.getPayload();
                    // Bit 7 of the first payload byte picks the range and bits 3 to 6 the wave
                    // code; example: 0x8A has bit 7 set, so Min70, and (0x8A & 0x78) >> 3 = 1.
                    range = (payload[0] & 0x80) == 0x80 ? PowerRange.Min70 : PowerRange.Min50;
                    wave = PonWaveLength.fromCode((byte) ((payload[0] & (0x78)) >> 3));
                    return new WaveResult(range, wavelength, wave);

                case SetWaveLengthNak:
                    // A NAK yields a result with no range or wave, so registerTypes returns false
                    // and powerRange stays as it was.
                    return new WaveResult(null, wavelength, null);

                default:
                    // Any other response code is reported as a timeout, which makes
                    // executeWithRetry send the command again.
                    throw new TimeoutException("命令返回错误");
            }
        }

        /**
         * 设置读数的状态
         *
         * @throws IOException
         */
        public void setReadingState() throws IOException, TimeoutException {
            CommandTask task = (CommandTask) transport.getExecutor(CommandCode.SetReadingState);
            // No payload, so the request carries nine 0x00 fill bytes.
            Response2 response = task.execute((byte[]) null);
            DeviceProfile opl = DeviceProfile.getInstance();
            if (opl != null) {
                DeviceProfile.ProductModel productModel = opl.getProductModel();
                // Only models outside these three treat a missing reply as a timeout; for these
                // three, or with no profile, a silent module is accepted.
                if (productModel != DeviceProfile.ProductModel.ST317 && productModel != DeviceProfile.ProductModel.ST307 && productModel != DeviceProfile.ProductModel.ST306B) {
                    if (response == null) {
                        throw new TimeoutException();
                    }
                }
            }

        }

        /**
         * 开始抄表
         *
         * @param listener
         */
        public void startReading(final FrameListener listener) {
            ReadingTask rtask = (ReadingTask) transport.getExecutor(CommandCode.StartReading);
            // Each reply is forwarded as a payload copy; with a null FrameListener frames are
            // dropped.
            rtask.setListener(new Protocol.CallbackRequest.Listener<Response2>() {

                @Override
                protected void onResult(Response2 response) {
                    if (listener != null) {
                        byte[] payload = response.getPayload();
                        listener.onFramePayloadReceived(payload);
                    }
                }
            });
            // Starts the reading task; its return value is not used.
            rtask.execute((CommandDispatcher.Holder) null);
        }


        /**
         * 停止抄表
         *
         * @throws TimeoutException
         * @throws IOException
         */
        public void stopReading() throws TimeoutException, IOException {
            CommandTask ctask = (CommandTask) transport.getExecutor(CommandCode.StopReading);
            Response2 response = ctask.execute((byte[]) null);

            // Without a reply the stop is reported as a timeout, which executeWithRetry retries.
            if (response == null) {
                throw new TimeoutException("命令没有返回");
            }
        }


        /**
         * 重置校准
         *
         * @return
         * @throws TimeoutException
         */
        public boolean reset() throws TimeoutException, IOException {
            CommandTask ctask = (CommandTask) transport.getExecutor(CommandCode.Reset);
            Response2 response = ctask.execute((byte[]) null);
            if (response == null) {
                throw new TimeoutException("重置命令没有返回");
            }
            SenterLog.logDebug(TAG, "收到重置返回:" + response.getCode());
            // Success means the first payload byte is 0xAA; any other value returns false rather
            // than throwing.
            return response.getPayload()[0] == (byte) 0xAA;
        }

    }
}
