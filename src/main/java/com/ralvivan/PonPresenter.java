/*
 * Connects a serial port to PonLogicalControl and forwards its results to a NewPonUiCallBack. open
 * stores the callback, opens the port and starts two threads: one copies each read chunk into
 * logic.byteQueue, and the other runs runReadLoop, whose samples reach the anonymous listener.
 * That listener converts every sample to power for display and, while a measurement or calibration
 * flag is set, also passes it to calibrate and reports the outcome. startMeasure and
 * startCalibration only set the flags and targets that this listener reads on the loop thread;
 * close stops both loops, closes the port and resets the link.
 */
package com.ralvivan;

import android.util.Log;

import com.ralvivan.support.openapi.NewPonOpenApi.NewPonUiCallBack;
import com.ralvivan.support.openapi.NewPonOpenApi.PonUiValueBean;
import com.ralvivan.support.openapi.NewPonOpenApi.PonWavelength;
import com.ralvivan.support.util.SerialPort;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class PonPresenter {

    /**
     * Static, so each new presenter replaces the logic, and with it the loop state, for all
     * instances.
     */
    private static PonLogicalControl logic;
    private static String           TAG = "PonPresenter";
    private static PonPresenter     instance;
    private        FileDescriptor   serialFd           = null;
    private        FileOutputStream serialOut          = null;
    /**
     * Target in dBm for calibrate flag 1; zeroing passes it as well, but calibrate ignores it for
     * flag 0.
     */
    private        float            targetPower        = 0;
    private        PonWavelength    wavelength         = PonWavelength.Wave1310;
    private        NewPonUiCallBack uiCallback;
    /**
     * Wavelengths whose dark offset has been recorded during the current startMeasure run.
     */
    private        boolean          done1550           = false;
    private        boolean          done1270           = false;
    private        boolean          done1310           = false;
    private        boolean          done1490           = false;
    private        boolean          done1577           = false;
    private        boolean          calibrating        = false;
    private        boolean          measuring          = false;
    private volatile boolean reading            = true;
    private          PonUiListener listener     = new PonUiListener() {
        @Override
        public void onEvent(PonSample validPon) {
            // Every sample is displayed first, even during zeroing or calibration.
            logic.convertToPower(validPon);
            if (measuring && validPon != null) {
                // calibrate runs before the done checks, so every qualifying sample overwrites its
                // wavelength's offset until the run ends; a sample whose range or wavelength
                // calibrate rejects ends the run and reports false.
                boolean calibrated = logic.calibrate(0, targetPower, validPon);
                if (!calibrated) {
                    measuring = false;
                    uiCallback.reportMessage("消暗电流成功", "", calibrated);
                } else {
                    if (validPon.wavelength == PonWavelength.Wave1310 && !done1310) {
                        done1310 = calibrated;
                        Log.d(TAG, validPon.wavelength + "消暗电流成功");
                    } else if (validPon.wavelength == PonWavelength.Wave1490 && !done1490) {
                        done1490 = calibrated;
                        Log.d(TAG, validPon.wavelength + "消暗电流成功");
                    } else if (validPon.wavelength == PonWavelength.Wave1270 && !done1270) {
                        done1270 = calibrated;
                        Log.d(TAG, validPon.wavelength + "消暗电流成功");
                    } else if (validPon.wavelength == PonWavelength.Wave1550 && !done1550) {
                        done1550 = calibrated;
                        Log.d(TAG, validPon.wavelength + "消暗电流成功");
                    } else if (validPon.wavelength == PonWavelength.Wave1577 && !done1577) {
                        done1577 = calibrated;
                        Log.d(TAG, validPon.wavelength + "消暗电流成功");
                    } else if ((done1310 && done1490 && done1550) || (done1310 && done1490 && done1577 && done1270)) {
                        measuring = false;
                        logic.saveCalibration();
                        uiCallback.reportMessage("消暗电流成功", "", calibrated);
                    }
                }
            } else if ((validPon != null) && calibrating && (validPon.wavelength == wavelength)) {
                // A single attempt on the first sample of the chosen wavelength: calibrating is
                // cleared whether or not calibrate accepts the sample's range, and the data is
                // saved only on success.
                boolean calibrated = logic.calibrate(1, targetPower, validPon);
                if (!calibrated) {
                    calibrating = false;
                    uiCallback.reportMessage(validPon.wavelength + "校准失败", "", calibrated);
                } else {
                    calibrating = false;
                    logic.saveCalibration();
                    uiCallback.reportMessage(validPon.wavelength.toString() + validPon.wavelength + "校准成功", "", calibrated);
                }
            }
        }

        @Override
        public void onValueUpdate(PonUiValueBean ponUiValueBean) {
            if (uiCallback != null && ponUiValueBean != null) {
                uiCallback.reportPonValue(ponUiValueBean);
            }
        }
    };
    /**
     * Reloads the shared calibration from file through the new logic instance.
     */
    public PonPresenter() {
        logic = new PonLogicalControl();
    }


    public void startMeasure() {
        this.measuring = true;
        this.targetPower = 0;
        this.done1550 = false;
        this.done1270 = false;
        this.done1310 = false;
        this.done1490 = false;
        this.done1577 = false;
    }

    /**
     * Takes effect on the next sample of this wavelength; targetPower is in dBm.
     */
    public void startCalibration(PonWavelength wavelength, float targetPower) {
        this.calibrating = true;
        this.targetPower = targetPower;
        this.wavelength = wavelength;
    }

    public boolean resetCalibrationData() {
        return logic.resetCalibration();
    }

    public void setCalibrationEnabled(boolean b) {
        logic.setCalibrationEnabled(b);
    }

    public boolean isCalibrationEnabled() {
        return logic.isCalibrationEnabled();
    }

    /**
     * The callback is set before the threads start so that their reports have a receiver; the
     * result is false only if the port fails to open.
     */
    public boolean open(NewPonUiCallBack callBack) {
        this.uiCallback = callBack;
        if (!openSerial()) {
            return false;
        } else {
            return openDevice(true);
        }
    }


    /**
     * Returns the value of setDeviceEnabled, which is always true.
     */
    public boolean close() {
        closeSerial();
        instance = null;
        return setDeviceEnabled(false);
    }


    private boolean openDevice(boolean enable) {
        return setDeviceEnabled(enable);
    }

    private boolean openSerial() {
        DeviceProfile systemOperator = DeviceProfile.getInstance();
        String         device         = systemOperator.getModelName();
        int            baudRate       = systemOperator.getLinkState();
        // The device name and baud rate come from getModelName and getLinkState; a null name or a
        // zero rate skips opening.
        if (device != null && baudRate != 0) {
            try {
                // A port left open by an earlier call is closed before reopening; each successful
                // call starts two new threads.
                if (serialFd != null) {
                    SerialPort.close(serialFd);
                    serialFd = null;
                }
                serialFd = SerialPort.open(device, baudRate, 0x102);
                Log.d(TAG, "openSerial: serial<" + device + " ---- " + baudRate + ">opened");
                // one thread parses queued frames, the other fills the queue from the port
                new Thread() {
                    @Override
                    public void run() {
                        logic.runReadLoop(listener);
                    }
                }.start();
                new Thread() {
                    @Override
                    public void run() {
                        readSerialLoop();
                    }
                }.start();
                return true;
            } catch (Exception e) {
                Log.e(TAG, "openSerial: ", e);
                return false;
            }
        } else {
            return false;
        }
    }

    private void closeSerial() {
        logic.stop();
        reading = false;
        SerialPort.close(serialFd);
    }

    private boolean setDeviceEnabled(boolean enabled) {
        DeviceProfile systemOperator = DeviceProfile.getInstance();
        if (enabled) {
            systemOperator.clearLink();
        } else {
            systemOperator.resetLink();
        }
        return true;
    }

    private void readSerialLoop() {
        reading = true;
        FileInputStream       fio        = new FileInputStream(serialFd);
        byte[]                buffer     = new byte[1024];
        int                   readCount  = 0;
        try {
            while (true) {
                // A read can return any number of bytes, and the chunk is queued as it is;
                // parseFrame accepts only chunks of exactly ten bytes.
                if ((readCount = fio.read(buffer)) > 0) {
                    // A copy is queued because buffer is reused by the next read.
                    byte temp[] = new byte[readCount];
                    System.arraycopy(buffer, 0, temp, 0, readCount);
                    logic.byteQueue.put(temp);
                    Log.v(TAG, "startReaderByte[n]-->" + hexDump(temp));
                } else {
                    // End of stream, or a read of zero bytes, ends the loop.
                    reading = false;
                    break;
                }
                // close clears reading, but the flag is checked only after a read returns.
                if (!reading) {
                    break;
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "startReaderByte: ", e);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "startReaderByte: end");
    }

    /**
     * Masks each signed byte to 0..255 and pads it to two hex digits, so the bytes -1 and 5 print
     * as "ff 05 ".
     */
    private static String hexDump(byte[] buffer) {
        int    count[] = new int[buffer.length];
        String out     = "";
        for (int i = 0; i < buffer.length; i++) {
            count[i] = buffer[i];
            if (count[i] < 0) {
                count[i] = 0x00ff & count[i];
            }
            if (count[i] < 0x10) {
                out += "0" + Integer.toHexString(count[i]) + " ";
            } else {
                out += Integer.toHexString(count[i]) + " ";
            }
        }
        return out;
    }
}
