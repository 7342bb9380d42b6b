/*
 * Drives a digital multimeter over a serial port through a CommandDispatcher: each public read
 * method sends one fixed eight-byte request for a RequestType and turns the eight-byte reply into
 * a Measurement. The constructor registers one Command per RequestType and a FrameParser that cuts
 * incoming bytes into ResponseFrames, and each Command converts its frame through getMeasurement.
 * The expected order is init, then reads, then uninit or disconnect, because init enters test mode
 * and opens the port that the constructor only creates. A ChkErr reply triggers one DC request in
 * place of the original, and I/O failures or unusable replies come back as null.
 */
package com.ralvivan;

import android.os.SystemClock;
import android.util.Log;

import com.ralvivan.support.util.CommandDispatcher;
import com.ralvivan.support.util.CommandDispatcher.ByteResponse;
import com.ralvivan.support.util.CommandDispatcher.ByteUtils;
import com.ralvivan.support.util.CommandDispatcher.Holder;
import com.ralvivan.support.util.CommandDispatcher.Response2;
import com.ralvivan.support.util.CommandDispatcher.ResponseParser;
import com.ralvivan.support.util.SenterLog;
import com.ralvivan.support.util.Protocol;
import com.ralvivan.support.util.Protocol.AbortableExecutor.AbortPolicy;
import com.ralvivan.support.util.Protocol.AbortableExecutor.Abortability;
import com.ralvivan.support.util.Protocol.QueuedRequest;
import com.ralvivan.support.util.Protocol.FrameParser.FixedLengthParser;
import com.ralvivan.support.util.Protocol.FrameParser.FixedSequenceParser;
import com.ralvivan.support.util.Protocol.FrameParser.SegmentParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.List;

public class DmmCommander {

    private static final String TAG = "DmmBaseCommander";

    /**
     * Builds a new DmmCommander with its own dispatcher on every call and caches nothing, so two
     * calls give two objects that each create a serial port.
     */
    public static final DmmCommander getInstance() {
        return new DmmCommander();
    }

    /**
     * Created in the constructor but opened only by init; uninit and disconnect close it.
     */
    private CommandDispatcher<RequestType, FunctionCode, ResponseFrame> port;


    /**
     * Opens the serial port of the meter and registers one command per request type.
     */
    private DmmCommander() {
        DeviceProfile systemOperator = DeviceProfile.getInstance();
        // The port name comes from getFirmwareVersion and the baud rate from getBatteryLevel of
        // the same DeviceProfile, read once here.
        String serial = systemOperator.getFirmwareVersion();
        int baudRate = systemOperator.getBatteryLevel();

        SenterLog.debug("DMM", "open DMM, serial->" + serial + ", baud rate->" + baudRate);

        port = CommandDispatcher.createSerial(serial, baudRate);

        // Each Command lists three accepted reply codes: the function code paired with its
        // request, plus NoFuc and ChkErr, which requestWithRetry handles specially. For example,
        // Dc sends request code 0x01 and expects reply code 0x11.
        port.registerExecutor(RequestType.Active,
                new Command(RequestType.Active, FunctionCode.Active, FunctionCode.NoFuc, FunctionCode.ChkErr));
        port.registerExecutor(RequestType.Dc,
                new Command(RequestType.Dc, FunctionCode.Dc, FunctionCode.NoFuc, FunctionCode.ChkErr));
        port.registerExecutor(RequestType.Ac,
                new Command(RequestType.Ac, FunctionCode.Ac, FunctionCode.NoFuc, FunctionCode.ChkErr));
        port.registerExecutor(RequestType.EndAc,
                new Command(RequestType.EndAc, FunctionCode.EndAc, FunctionCode.NoFuc, FunctionCode.ChkErr));
        port.registerExecutor(RequestType.Lr,
                new Command(RequestType.Lr, FunctionCode.Lr, FunctionCode.NoFuc, FunctionCode.ChkErr));
        port.registerExecutor(RequestType.EndLr,
                new Command(RequestType.EndLr, FunctionCode.EndLr, FunctionCode.NoFuc, FunctionCode.ChkErr));
        port.registerExecutor(RequestType.Cp,
                new Command(RequestType.Cp, FunctionCode.Cp, FunctionCode.NoFuc, FunctionCode.ChkErr));
        port.registerExecutor(RequestType.Is,
                new Command(RequestType.Is, FunctionCode.Is, FunctionCode.NoFuc, FunctionCode.ChkErr));
        port.registerExecutor(RequestType.IfCanExit,
                new Command(RequestType.IfCanExit, FunctionCode.IfCanExit, FunctionCode.NoFuc, FunctionCode.ChkErr));
        port.registerExecutor(RequestType.jzIsCanExit,
                new Command(RequestType.jzIsCanExit, FunctionCode.jzIsCanExit, FunctionCode.NoFuc, FunctionCode.ChkErr));
        port.registerExecutor(RequestType.j100lr,
                new Command(RequestType.j100lr, FunctionCode.j100lr, FunctionCode.NoFuc, FunctionCode.ChkErr));
        port.registerExecutor(RequestType.j600lr,
                new Command(RequestType.j600lr, FunctionCode.j600lr, FunctionCode.NoFuc, FunctionCode.ChkErr));
        port.registerExecutor(RequestType.j1000lr,
                new Command(RequestType.j1000lr, FunctionCode.j1000lr, FunctionCode.NoFuc, FunctionCode.ChkErr));
        port.registerExecutor(RequestType.j2000lr,
                new Command(RequestType.j2000lr, FunctionCode.j2000lr, FunctionCode.NoFuc, FunctionCode.ChkErr));
        port.registerExecutor(RequestType.j5600lr,
                new Command(RequestType.j5600lr, FunctionCode.j5600lr, FunctionCode.NoFuc, FunctionCode.ChkErr));
        port.registerExecutor(RequestType.j10000lr,
                new Command(RequestType.j10000lr, FunctionCode.j10000lr, FunctionCode.NoFuc, FunctionCode.ChkErr));
        port.registerExecutor(RequestType.j20000lr,
                new Command(RequestType.j20000lr, FunctionCode.j20000lr, FunctionCode.NoFuc, FunctionCode.ChkErr));

        // FrameParser cuts received bytes into eight-byte ResponseFrames before any Command sees
        // them.
        port.setParser(new FrameParser());
    }

    /**
     * Enters test mode and opens the port.
     *
     * @return false if either step failed
     */

    public boolean init() {
        try {
            // Test mode is entered before the port opens; if it throws IllegalStateException, the
            // port is left untouched and false is returned.
            DeviceProfile.getInstance().enterTestMode();
        } catch (IllegalStateException e) {
            Log.e(TAG, "init err--");
            return false;
        }

        try {
            // An IOException leaves the port as it is, while an IllegalStateException closes it
            // before false is returned.
            port.open();
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, "init IOException");
            return false;
        } catch (IllegalStateException e) {
            port.close();
            Log.e(TAG, "init IllegalStateException");
            return false;
        }
        // SystemClock.sleep blocks for 500 ms and does not throw on interrupt, so a successful
        // init always takes at least half a second before this caller can send a command.
        SystemClock.sleep(500);
        Log.e(TAG, "init");
        return true;
    }

    /**
     * Closes the port and stops the test.
     *
     * @return always true
     */

    public boolean uninit() {
        // The port is closed before stopTest, the reverse of init's order; a failure in either
        // step is not caught here.
        port.close();
        DeviceProfile.getInstance().stopTest();
        Log.e(TAG, "uninit");
        return true;
    }

    /**
     * Closes only the port and leaves test mode active, unlike uninit.
     */
    public void disconnect() {
        port.close();
    }


    public Boolean isActive() throws InterruptedException {

        // Any non-null reply counts as active, including the null-text Measurement that Active
        // replies get from getMeasurement; if the Active reply is ChkErr, a successful DC reply
        // also yields true.
        if (sendCommand(RequestType.Active) == null) {
            return false;
        } else {
            return true;
        }

    }

    /**
     * read the dc voltage value and the range mode;
     */

    public Measurement readDc() throws InterruptedException {
        return sendCommand(RequestType.Dc);
    }

    /**
     * read the ac voltage value and the range mode;
     */
    public Measurement readAc() throws InterruptedException {
        return sendCommand(RequestType.Ac);
    }

    /**
     * read the cp value and the range mode;
     */
    public Measurement readCp() throws InterruptedException {
        return sendCommand(RequestType.Cp);
    }

    /**
     * read the lr value and the range mode;
     */
    public Measurement readLr() throws InterruptedException {
        return sendCommand(RequestType.Lr);
    }

    /**
     * send EndAc and read the reply;
     */
    public Measurement readEndAc() throws InterruptedException {
        return sendCommand(RequestType.EndAc);
    }

    /**
     * send EndLr and read the reply;
     */
    public Measurement readEndLr() throws InterruptedException {
        return sendCommand(RequestType.EndLr);
    }

    /**
     * read the Is value and the range mode;
     */
    public Measurement readIs() throws InterruptedException {
        return sendCommand(RequestType.Is);
    }

    /**
     * read the j100lr value and the range mode;
     */
    public Measurement read100lr() throws InterruptedException {
        return sendCommand(RequestType.j100lr);
    }

    /**
     * read the j5600lr value and the range mode;
     */
    public Measurement read5600lr() throws InterruptedException {
        return sendCommand(RequestType.j5600lr);
    }

    /**
     * read the j600lr value and the range mode;
     */
    public Measurement read600lr() throws InterruptedException {
        return sendCommand(RequestType.j600lr);
    }

    /**
     * read the j2000lr value and the range mode;
     */
    public Measurement read2000lr() throws InterruptedException {
        return sendCommand(RequestType.j2000lr);
    }

    /**
     * read the j1000lr value and the range mode;
     */
    public Measurement read1000lr() throws InterruptedException {
        return sendCommand(RequestType.j1000lr);
    }

    /**
     * read the j20000lr value and the range mode;
     */
    public Measurement read20000lr() throws InterruptedException {
        return sendCommand(RequestType.j20000lr);
    }

    /**
     * read the j10000lr value and the range mode;
     */
    public Measurement read10000lr() throws InterruptedException {
        return sendCommand(RequestType.j10000lr);
    }

    /**
     * send IfCanExit and read the reply;
     */
    public Measurement readIfCanExit() throws InterruptedException {
        return sendCommand(RequestType.IfCanExit);
    }

    /**
     * send jzIsCanExit and read the reply;
     */
    public Measurement readJzIsCanExit() throws InterruptedException {
        return sendCommand(RequestType.jzIsCanExit);
    }

    /**
     * Turns an IOException into null, so callers see either null or a Measurement;
     * InterruptedException and the IllegalAccessError thrown for NoFuc still propagate.
     */
    private Measurement sendCommand(RequestType command) throws InterruptedException {
        try {
            Log.v(TAG, "命令这这里下发");
            return requestWithRetry(command);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sends the request; on a checksum error the DC reading is requested once instead.
     */
    private Measurement requestWithRetry(RequestType command) throws IOException, InterruptedException {
        Measurement result = null;

        @SuppressWarnings("unchecked")
        Command executor = (Command) port.getExecutor(command);
        // Holder.instance carries no data, and Command ignores it when building the request bytes.
        result = (Measurement) executor.execute(Holder.instance);
        // First reply: null or a null function gives null, NoFuc throws, ChkErr falls through to
        // one DC request, and any other code is returned as it is.
        if (result == null) {
            return null;
        } else if (result.getFunction() == null) {
            new Exception().printStackTrace();
            return null;
        } else if (result.getFunction() == FunctionCode.NoFuc) {
            throw new IllegalAccessError();
        } else if (result.getFunction() == FunctionCode.ChkErr) {
            // switch to DC
            @SuppressWarnings("unchecked")
            Command dcExecutor = (Command) port.getExecutor(RequestType.Dc);
            // Only one fallback is made: the DC result passes the same checks, but a second ChkErr
            // gives null instead of another retry. This means readAc, for example, can return a
            // Measurement whose function is Dc.
            result = (Measurement) dcExecutor.execute(Holder.instance);
        } else {
            return result;
        }

        if (result == null) {
            return null;
        } else if (result.getFunction() == null) {
            new Exception().printStackTrace();
            return null;
        } else if (result.getFunction() == FunctionCode.NoFuc) {
            throw new IllegalAccessError();
        } else if (result.getFunction() == FunctionCode.ChkErr) {
            return null;
        } else {
            return result;
        }
    }

    /**
     * Each code is placed in byte 1 of the outgoing frame and, XORed with 0xFF, in its last byte.
     */
    private enum RequestType {
        Dc((byte) 1), Lr((byte) 2), Cp((byte) 3), Is((byte) 4), IfCanExit((byte) 5), //直流电阻 电容 短路电流 是否可退出
        EndAc((byte) 0x21), EndLr((byte) 0x22), // 结束当前测量
        Ac((byte) 0x31), // 交流电压
        Active((byte) 0xFD), // 当前模式
        j100lr((byte) 0xA1), j600lr((byte) 0xA2), j1000lr((byte) 0xA3), j2000lr((byte) 0xA4),
        j5600lr((byte) 0xA5), j10000lr((byte) 0xA6), j20000lr((byte) 0xA7), jzIsCanExit((byte) 0xAA);


        private RequestType(byte code) {
            this.code = code;
        }

        private byte code;

        public byte getCode() {
            return code;
        }
    }


    /**
     * Reply codes read from byte 1 of each incoming frame; every Command also accepts NoFuc and
     * ChkErr, and EndAc, EndLr and Active reuse their RequestType codes.
     */
    private enum FunctionCode { //表示当前的实际测量结果
        Dc((byte) 0x11), Lr((byte) 0x12), Cp((byte) 0x13), Is((byte) 0x14), IfCanExit((byte) 0x15), //直流电阻 电容 短路电流 是否可退出
        EndAc((byte) 0x21), EndLr((byte) 0x22), // 结束当前测量
        Ac((byte) 0x41), // 交流电压
        Active((byte) 0xFD), // 当前模式
        NoFuc((byte) 0xFB), ChkErr((byte) 0xFC),
        j100lr((byte) 0xB1), j600lr((byte) 0xB2), j1000lr((byte) 0xB3), j2000lr((byte) 0xB4),
        j5600lr((byte) 0xB5), j10000lr((byte) 0xB6), j20000lr((byte) 0xB7), jzIsCanExit((byte) 0xBB);

        private FunctionCode(byte code) {
            this.code = code;
        }

        private byte code;

        public byte getCode() {
            return code;
        }

        /**
         * Scans the constants linearly; an unlisted byte throws IllegalArgumentException, which
         * FrameParser catches so it can drop that frame.
         */
        public static FunctionCode fromCode(byte code) {
            FunctionCode[] all = values();
            for (int i = 0; i < all.length; i++) {
                if (code == all[i].getCode()) {
                    return all[i];
                }
            }

            throw new IllegalArgumentException();
        }
    }

    /**
     * Result of one request: the reply code, the raw status byte as modeCode, and the scaled value
     * as text, where text is null for codes that getMeasurement does not scale.
     */
    public static class Measurement {
        public Measurement(FunctionCode function, byte modeCode, String text) {
            this.function = function;
            this.modeCode = modeCode;
            this.text = text;
        }

        FunctionCode getFunction() {
            return function;
        }

        /**
         * Converts on every call; a status byte outside RangeMode throws IllegalArgumentException,
         * whereas getModeCode never throws.
         */
        public RangeMode getMode() {
            return RangeMode.fromCode(modeCode);
        }

        public byte getModeCode() {
            return modeCode;
        }

        public String getText() {
            return text;
        }

        public final FunctionCode function;
        public final byte modeCode;
        public final String text;


        public enum RangeMode {
            Normal((byte) 0x00), AlternatingCurrent((byte) 0x06), Negtive((byte) 0x07), Positive((byte) 0x08),
            OutRange((byte) 0x09), HighPower((byte) 0x01), Safety((byte) 0x02), Unknown((byte) 0x55);

            private RangeMode(byte code) {
                this.code = code;
            }

            private byte code;

            private byte getCode() {
                return code;
            }

            /**
             * Uses the same linear lookup as FunctionCode.fromCode and throws for an unlisted
             * byte.
             */
            public static RangeMode fromCode(byte code) {
                RangeMode[] all = values();
                for (int i = 0; i < all.length; i++) {
                    if (code == all[i].getCode()) {
                        return all[i];
                    }
                }

                throw new IllegalArgumentException();
            }
        }
    }

    /**
     * One Command exists per RequestType; its RequestFrame is built once and yields the same eight
     * bytes on every send.
     */
    private static final class Command extends QueuedRequest {


        public Command(RequestType command, FunctionCode... responseLabels) {
            // Passes 6000L, the Unabort policy and Unabortable to QueuedRequest, together with the
            // accepted reply codes.
            super(6000L, AbortPolicy.Unabort, Abortability.Unabortable, responseLabels);
            request = new RequestFrame(command);
        }

        @Override
        protected byte[] buildRequest(Object holder) {
            return toRequestBytes((Holder) holder);
        }

        /**
         * The Holder argument is unused, because the bytes depend only on the RequestType; the
         * cast in buildRequest makes a non-Holder argument throw ClassCastException.
         */
        protected byte[] toRequestBytes(Holder empty) {
            return request.connect();
        }

        @Override
        protected Object parseResponse(Response2 result) {
            return toMeasurement((ResponseFrame) result);
        }

        /**
         * A null response maps to null, which requestWithRetry returns as it is.
         */
        protected Measurement toMeasurement(ResponseFrame response) {
            if (response == null) {
                return null;
            } else {
                return response.getMeasurement();
            }
        }

        RequestFrame request;
    }

    /**
     * Receives the dispatcher's byte buffer, removes every byte it consumes, and leaves an
     * incomplete tail in place for the next call.
     */
    private static final class FrameParser extends ResponseParser<ResponseFrame> {
        @Override
        public void parse(List<Byte> buffer, List<ResponseFrame> frames) {

            while (buffer.size() > 0) {

                // Fewer than 8 bytes cannot hold a full frame, so the loop stops and waits for
                // more input without discarding anything.
                if (buffer.size() < 8) {
                    return;
                }

                ResponseFrame frame = new ResponseFrame();
                // Parsing runs over the whole remaining buffer, but afterwards only the first
                // connect() bytes are removed.
                if (frame.parse(buffer.subList(0, buffer.size()))) {

                    try {
                        @SuppressWarnings("unused")
                        FunctionCode fInsp = frame.getFunction();
                        frames.add(frame);
                        Log.v(TAG,"整理出一个合法的帧：" + ByteUtils.toHex(frame.disconnect()));
                    } catch (Exception e) {
                        Log.e(TAG,"发现一个不合法的帧：" + ByteUtils.toHex(frame.disconnect()));
                    }

                    // Whether the frame is valid or not, its 8 bytes are removed, so an unknown
                    // code does not force a byte-by-byte resync.
                    buffer.subList(0, frame.connect()).clear(); // 1+1+4+2 1字节帧头 功能标志 4个字节数据 2个字节校验
                } else {
                    Log.e(TAG,"舍弃一个不成帧的字节：" + ByteUtils.toHex((byte) buffer.get(0)));
                    // On a failed parse, only the first byte is dropped and the next position is
                    // tried, which resynchronises on a later frame start; for example, 00 FF 11
                    // ... loses the 00 and then parses from FF.
                    buffer.subList(0, 1).clear();
                }
            }

        }
    }

    private static final class RequestFrame extends ByteResponse {
        private final RequestType type;

        public RequestFrame(RequestType type) {
            // Rejecting null here keeps connect() from failing later on type.getCode().
            if (type == null) {
                throw new NullPointerException();
            }
            this.type = type;
        }

        @Override
        public byte[] connect() {
            // For Dc (code 0x01) this gives FF 01 00 00 00 00 00 FE, the last byte being 0x01 XOR
            // 0xFF.
            return new byte[]{(byte) 0xFF, type.getCode(), 0x00, 0x00, 0x00, 0x00, 0x00, (byte) (type.getCode() ^ 0xFF)};
        }

    }

    private static final class ResponseFrame extends Protocol.FrameParser<FunctionCode> {
        private FixedSequenceParser header = new FixedSequenceParser((byte) 0xFF);
        private FixedLengthParser function = new FixedLengthParser(1);
        private StatusField status = new StatusField();
        private MeasureField value = new MeasureField();
        private FixedLengthParser checksum = new FixedLengthParser(2);// 暂时未校验


        public ResponseFrame() {
            // Fields are parsed in this chain order: a 0xFF header, one function byte, one status
            // byte, three value bytes and two checksum bytes, eight in all.
            setChain(header, function, status, value, checksum);
        }

        /**
         * Rebuilds the received bytes in wire order for hex logging; if writing fails, a fixed
         * placeholder is returned so the log still has bytes to print.
         */
        protected byte[] disconnect() {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();

            try {
                buffer.write(header.getState());
                buffer.write(function.getState());
                buffer.write(status.getState());
                buffer.write(value.getState());
                buffer.write(checksum.getState());
            } catch (IOException e) {
                e.printStackTrace();
                return "UUUUUUUUUUUUUUU".getBytes();
            }

            return buffer.toByteArray();
        }

        @Override
        public FunctionCode getType() {
            return getFunction();
        }

        /**
         * Picks the scaling by reply code: Dc, Ac, Cp and Is divide the raw value by 1000, while
         * Lr and j100lr through j20000lr divide it by 100; other codes get null text. The number
         * is appended to an empty string, so raw 1234 gives "1.234" for Dc and "12.34" for Lr.
         */
        public Measurement getMeasurement() {
            String text = "";
            FunctionCode fFunction = getFunction();
            switch (fFunction) {
                case Dc:
                    text += value.getDcVoltage();
                    break;

                case Ac:
                    text += value.getAcVoltage();
                    break;

                case Lr:
                    text += value.getScaled2();
                    break;

                case Cp:
                    text += value.getScaled3a();
                    break;

                case Is:
                    text += value.getScaled3b();
                    break;

                case j100lr:
                case j600lr:
                case j1000lr:
                case j2000lr:
                case j5600lr:
                case j10000lr:
                case j20000lr:
                    text += value.getScaled2();
                    break;

                default:
                    text = null;
                    break;
            }

            // The status byte becomes modeCode without a check; conversion to RangeMode waits
            // until getMode is called.
            return new Measurement(getFunction(), status.getStatus(), text);
        }

        public FunctionCode getFunction() {
            // Throws IllegalArgumentException for an unlisted byte, so it should only run on
            // frames that FrameParser accepted.
            return FunctionCode.fromCode(function.getParsed()[0]);
        }

        @Override
        public int connect() {
            // Header, function and status take one byte each, the value three and the checksum
            // two; FrameParser removes exactly this many bytes for each parsed frame.
            return 1 + 1 + 1 + 3 + 2;
        }

        /**
         * Takes exactly one byte; matches fails only on an empty buffer.
         */
        public static class StatusField extends SegmentParser {
            Byte status;

            @Override
            public boolean matches(List buffer) {
                if (buffer.size() >= 1) {
                    status = (Byte) buffer.get(0);
                    return true;
                }
                return false;
            }

            @Override
            public int disconnect() {
                // The width of this field, the third 1 in ResponseFrame.connect.
                return 1;
            }

            public Byte getStatus() {
                return status;
            }

            @Override
            public Object getValue() {
                return getStatus();
            }

            @Override
            public byte[] getState() {
                return new byte[]{(byte) status};
            }
        }

        /**
         * Reads three value bytes, least significant first.
         */
        public static class MeasureField extends SegmentParser {
            byte byteHigh;
            byte byteMid;
            byte byteLow;

            @Override
            public boolean matches(List buffer) {
                if (buffer.size() >= 3) {
                    // The first byte on the wire is the low byte, so D2 04 00 stores low 0xD2, mid
                    // 0x04 and high 0x00.
                    byteLow = (Byte) buffer.get(0);
                    byteMid = (Byte) buffer.get(1);
                    byteHigh = (Byte) buffer.get(2);
                    return true;
                }
                return false;
            }

            @Override
            public int disconnect() {
                return 3;
            }

            /**
             * Combines the bytes most significant first and masks each with 0xFF so none
             * sign-extends; {0x00, 0x04, 0xD2} gives 1234, and results range from 0 to 16777215.
             */
            private int assemble(byte[] bytes) {
                int ret = 0;
                int size = bytes.length;
                for (int i = 0; i < size; ++i) {
                    ret += (bytes[i] & 0xFF) << (8 * (size - i - 1));
                }
                return ret;
            }

            public Integer getRawValue() {
                return assemble(new byte[]{byteHigh, byteMid, byteLow});
            }

            @Override
            public Object getValue() {
                return getRawValue();
            }

            public double getDcVoltage() {//返回的是6位数 电压值
                double i = (getRawValue().intValue());
                i /= 1000; //精度三位小数
                // new BigDecimal(double) keeps the exact binary value, such as 1.2339999... for
                // 1234/1000, and setScale(3, HALF_UP) rounds it back to 1.234.
                BigDecimal bigDecimal = new BigDecimal(i);

                bigDecimal = bigDecimal.setScale(3, BigDecimal.ROUND_HALF_UP);
                return bigDecimal.doubleValue();
            }

            public double getAcVoltage() {
                double i = (getRawValue().intValue());
                i /= 1000;
                BigDecimal bigDecimal = new BigDecimal(i);
                bigDecimal = bigDecimal.setScale(3, BigDecimal.ROUND_HALF_UP);
                return bigDecimal.doubleValue();
            }

            /**
             * Divides as a float by 100, so raw 1234 gives 12.34, then rounds to three decimals
             * even though the division leaves at most two.
             */
            public float getScaled2() {//返回的是6位数 电阻 缩小100倍
                float i = (getRawValue().intValue());
                i /= 100;
                BigDecimal bigDecimal = new BigDecimal(i);
                bigDecimal = bigDecimal.setScale(3, BigDecimal.ROUND_HALF_UP);

                return bigDecimal.floatValue();
            }

            public float getScaled3a() {//返回的是6位数 电容
                float i = (getRawValue().intValue());
                i /= 1000;//精度三位小数
                BigDecimal bigDecimal = new BigDecimal(i);
                bigDecimal = bigDecimal.setScale(3, BigDecimal.ROUND_HALF_UP);

                return bigDecimal.floatValue();
            }

            public float getScaled3b() {//返回的是6位数 短路电流
                float i = (getRawValue().intValue());
                i /= 1000;//精度三位小数
                BigDecimal bigDecimal = new BigDecimal(i);
                bigDecimal = bigDecimal.setScale(3, BigDecimal.ROUND_HALF_UP);

                return bigDecimal.floatValue();
            }

            @Override
            public byte[] getState() {
                // Returns the bytes in received order, low first, so disconnect logs them exactly
                // as they arrived.
                return new byte[]{byteLow, byteMid, byteHigh};
            }
        }
    }


}
