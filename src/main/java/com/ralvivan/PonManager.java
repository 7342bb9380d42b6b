/*
 * Runs an optical power test session over BluetoothChannel. startTest stores the callback and
 * sends the start command with the wavelength. Device replies pass through ChannelListener and
 * PonVer1Protocol to PonReceiver, which drives a poll loop: the start reply requests a reading,
 * and each value reply forwards it and requests the next, until stopTest sets stopped. A ceiling
 * mode containing "C" swaps the next poll for a calibration command, and the calibration reply
 * resets the mode and resumes polling.
 */
package com.ralvivan;

import com.ralvivan.support.util.LogUtil2;

import com.ralvivan.support.openapi.PonTestOpenApi;
import com.ralvivan.support.util.ByteUtils;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.concurrent.TimeoutException;

/**
 * 光功调试控制器<br>
 */
public class PonManager implements PonTestApi {
    /**
     * Static, so all instances share it; the latest startTest call replaces it, and every timeout
     * branch reports through it.
     */
    public static PonTestOpenApi.OpticalPowerResultCallback callback;
    public static String TAG = "PonManager";
    private DataChannel2 channel = null;
    /**
     * Set by stopTest and cleared by startTest; while it is set, value replies are neither
     * forwarded nor followed by another request.
     */
    private boolean stopped = false;
    /**
     * Empty means plain polling. Text containing "C" requests calibration, and "ceiling" marks a
     * calibration in flight, so value replies are ignored until its reply arrives.
     */
    private String ceilingMode = "";

    public PonManager() {
    }

    @Override
    public void init() {
        BluetoothChannel.setDataListener(new ChannelListener());
        channel = new PonVer1Protocol(new PonReceiver());

    }

    /**
     * 光功发起调试，波长选择
     */
    @Override
    public boolean startTest(PonTestOpenApi.OpticalParamWaveLength waveLengthCode, PonTestOpenApi.OpticalPowerResultCallback onoptcialStateListener) {
        if (waveLengthCode == null || onoptcialStateListener == null) {
            throw new IllegalArgumentException();
        }
        this.callback = onoptcialStateListener;
        stopped = false;
        byte[] waveLength = waveLengthCode(waveLengthCode);
        byte[] bytes = CommandCode.StartPonTest.buildWithPayload(waveLength);
        LogUtil2.debug(TAG, "发出光功指令-->" + ByteUtils.toSpacedHexString(bytes));
        try {
            // An IOException is only printed and the method still returns true; a timeout reports
            // 0xE1 and releases the channel.
            BluetoothChannel.writeWithTimeout(bytes, 3000);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
            callback.onRevState(0xE1, "光功超时未返回");
            BluetoothChannel.release();
        }
        return true;
    }

    /**
     * Encodes the wavelength as {0x01, code}: 850 to 0, 1300 to 1, 1310 to 2, 1490 to 3, 1550 to
     * 4, 1577 to 5, 1625 to 6, 1270 to 7. For example, waveLength_1550 yields {0x01, 0x04}, and an
     * unmatched value falls through to code 0.
     */
    private byte[] waveLengthCode(PonTestOpenApi.OpticalParamWaveLength waveLengthCode) {
        int interWaveLength = 0;
        if (waveLengthCode == PonTestOpenApi.OpticalParamWaveLength.waveLength_1310) {
            interWaveLength = 2;
        } else if (waveLengthCode == PonTestOpenApi.OpticalParamWaveLength.waveLength_850) {
            interWaveLength = 0;
        } else if (waveLengthCode == PonTestOpenApi.OpticalParamWaveLength.waveLength_1300) {
            interWaveLength = 1;
        } else if (waveLengthCode == PonTestOpenApi.OpticalParamWaveLength.waveLength_1490) {
            interWaveLength = 3;
        } else if (waveLengthCode == PonTestOpenApi.OpticalParamWaveLength.waveLength_1550) {
            interWaveLength = 4;
        } else if (waveLengthCode == PonTestOpenApi.OpticalParamWaveLength.waveLength_1577) {
            interWaveLength = 5;
        } else if (waveLengthCode == PonTestOpenApi.OpticalParamWaveLength.waveLength_1270) {
            interWaveLength = 7;
        } else if (waveLengthCode == PonTestOpenApi.OpticalParamWaveLength.waveLength_1625) {
            interWaveLength = 6;
        }
        byte[] bytes = new byte[2];
        bytes[0] = 0x01;
        bytes[1] = (byte) interWaveLength;
        return bytes;
    }

    /**
     * 停止光功
     */
    @Override
    public boolean stopTest() {
        // Set before sending, so a value reply already on its way is not forwarded and does not
        // request another reading.
        stopped = true;
        byte[] bytes = CommandCode.PonStopOrder.toBytes();
        try {
            BluetoothChannel.writeWithTimeout(bytes, 1500);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
            callback.onRevState(0xE1, "光功超时未返回");
            BluetoothChannel.release();
        }
        LogUtil2.log(TAG, "光功停止指令下发");
        return true;
    }

    @Override
    public void setCeilingMode(String ceiling) {
        this.ceilingMode = ceiling;
    }

    /**
     * Asks for the next reading without waiting for it; the answer arrives as a 0x08 event in
     * PonReceiver.
     */
    private void requestPowerValue() {
        byte[] valueRequest = CommandCode.RevPonValueOrder.toBytes();
        try {
            BluetoothChannel.writeAsync(valueRequest, 1500);
            // The start holds the receive thread for the session; the poll gives back the user it added.
            BluetoothChannel.release();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
            callback.onRevState(0xE1, "光功超时未返回");
            BluetoothChannel.release();
        }
        LogUtil2.log(TAG, "索要光功测试数据");
    }

    private void sendCeiling() {
        byte[] ceilingOrder = buildCeilingOrder(ceilingMode);
        byte[] bytes = CommandCode.PonCeilOrder.buildWithPayload(ceilingOrder);
        try {
            BluetoothChannel.writeWithTimeout(bytes, 3000);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
            callback.onRevState(0xE1, "光功校准超时未返回");
        }
        LogUtil2.log(TAG, "索要光功测试数据");
    }

    /**
     * 构建校准命令<br>
     */
    private byte[] buildCeilingOrder(String order) {

        // Expects at least three space-separated fields: the second is an integer wavelength byte
        // and the third a signed level. For "C 3 -12.5" the result is {7, 3, 1, '1', '2', '.',
        // '5', '0'}. Too few fields throw ArrayIndexOutOfBoundsException, and non-numbers throw
        // NumberFormatException.
        String[] split = order.split(" ");
        //第二个：代表光功波长
        //第三个：代表电平数值，其正负决定符号

        byte waveLength = (byte) Integer.parseInt(split[1]);
        String levelString = split[2];
        Float level = Float.parseFloat(levelString);
        // The sign byte is 0 for a positive level and 1 otherwise, so a level of exactly 0 is sent
        // with sign 1.
        int sign = level > 0 ? 0 : 1;
        String data5Byte = formatPower(level);
        byte[] rawData = ByteUtil.toUtf8Bytes(data5Byte);
        // Only the first five characters of the formatted level are copied, so a magnitude of 100
        // or more ("100.00") loses its last digit.
        byte[] data = new byte[8];

        //以下为构建测试数据数组
        data[0] = 7;
        data[1] = waveLength;
        //符号
        data[2] = (byte) sign;
        //二进制数据
        data[3] = rawData[0];
        data[4] = rawData[1];
        data[5] = rawData[2];
        data[6] = rawData[3];
        data[7] = rawData[4];

        return data;
    }

    /**
     * Formats the magnitude with at least two integer digits and exactly two fraction digits, so
     * -3.456 gives "03.46"; the separator follows the default locale.
     */
    public String formatPower(float f) {
        DecimalFormat df = new DecimalFormat();
        String style = "00.00";// 定义要显示的数字的格式
        float v = Math.abs(f);
        df.applyPattern(style);
        return df.format(v);
    }

    /**
     * 光功回复事件监听
     */
    private class PonReceiver extends EventListener2 {
        @Override
        public void onEvent(int opCode, int intArg1, int intArg2, Object obj) {
            switch ((byte) opCode) {
                case -0x1F: //超时返回时，主动断开链接
                    // Released before the report, so a start made on it keeps its receive thread.
                    BluetoothChannel.release();
                    callback.onRevState(0xE1, "光功超时未返回");
                    break;
                case 0X07://光功开始
                    callback.onRevState(0X4B, "光功测试开始,或切换波长");
                    // Polling starts even when intArg1 is 0, in which case the
                    // unsupported-wavelength state 0xE2 follows the 0x4B report.
                    requestPowerValue();
                    if (intArg1 == 0) {
                        callback.onRevState(0XE2, "此光功模块不支持该波长");
                    }
                    break;
                case 0X09://停止测试
                    BluetoothChannel.release();
                    callback.onRevState(0X4C, "光功测试停止");
                    break;
                case 0X08://回复光功数据
                    try {
                        // Pauses this event thread 200 ms between readings, which paces the poll
                        // loop; an interrupt is only printed and the reply is still handled.
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (!stopped) {
                        if (ceilingMode.equals("")) {
                            requestPowerValue();
                            callback.onRevOpticalPowerValue((PonTestOpenApi.PonValueBean) obj);
                            callback.onRevState(0X4B, "光功测试中...");
                        } else if (ceilingMode.contains("C")) {
                            sendCeiling();
                            // Marks calibration as pending, so later value replies match neither
                            // branch until the 0x0B reply clears the mode.
                            ceilingMode = "ceiling";
                        }
                    }
                    break;
                case 0X0B://回复光功校准命令
                    if (intArg1 == 1) {
                        callback.onRevState(0X4D, "光功校准成功");
                    } else {
                        callback.onRevState(0X4E, "光功校准失败");
                    }
                    ceilingMode = "";
                    // Polling resumes after either calibration outcome, whether or not stopped is
                    // set.
                    requestPowerValue();
                    break;
            }
        }
    }

    private class ChannelListener implements EventListener {
        @Override
        public void onEvent(int opCode, int intArg1, int intArg2, Object arrayArg) {
            channel.onEvent(opCode, intArg1, intArg2, arrayArg);
        }
    }


}
