/*
 * Turns raw ten-byte frames into averaged AD samples and then into dBm and watt readings for five
 * wavelengths, and keeps the calibration offsets and scales, stored as JSON, that the conversion
 * uses. Another thread puts byte chunks on byteQueue; runReadLoop polls them into parseFrame,
 * which groups frames by wavelength and range and hands each average to the listener's onEvent as
 * a PonSample. convertToPower applies the shared static calibration and per-wavelength damping,
 * then reports through the listener's onValueUpdate, so it depends on runReadLoop having stored
 * that listener first. calibrate changes the same calibration in memory only; saveCalibration
 * writes it out.
 */
package com.ralvivan;

import android.util.Log;

import com.ralvivan.support.openapi.NewPonOpenApi.PonUiValueBean;
import com.ralvivan.support.util.JsonUtils;
import com.ralvivan.support.util.ShellUtils;

import java.io.File;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class PonLogicalControl {
    private final static String LOG_TAG          = "PonLogicalControl";
    /**
     * Last scaled power per wavelength, kept statically across instances; convertToPower damps
     * each new value against it and then overwrites it.
     */
    private static       float  ref1270          = 0.0f;
    private static       float  ref1310          = 0.0f;
    private static       float  ref1490          = 0.0f;
    private static       float  ref1550          = 0.0f;
    private static       float  ref1577          = 0.0f;
    /**
     * Static, so every instance shares one calibration; each constructor call reloads it from
     * file, replacing any unsaved changes made through calibrate.
     */
    private static       CalibrationData    calibration;
    /**
     * Accumulator for the current wavelength and range group: sampleCount frames whose AD values
     * sum to adSum; avgAd holds the average only while it is being reported.
     */
    private              int                sampleCount = 0;
    private              long               adSum       = 0;
    private              long               avgAd       = 0;
    /**
     * Both stay -1 until the first frame arrives, which tells parseFrame to seed a group instead
     * of comparing.
     */
    private              int                lastRange   = -1;
    private              int                lastWave    = -1;
    public               boolean            running     = true;
    /**
     * Filled with raw chunks by another thread; the poll in runReadLoop drains it.
     */
    public               BlockingQueue<byte[]> byteQueue = new LinkedBlockingQueue<>();
    private              PonUiListener      listener    = null;


    public PonLogicalControl() {
        calibration = loadCalibration();
    }

    /**
     * Only clears the flag; runReadLoop checks it after each poll, which waits at most 23 ms.
     */
    public void stop() {
        this.running = false;
    }

    public void runReadLoop(PonUiListener listener) {
        this.running = true;
        this.listener = listener;
        // Stale chunks from an earlier run are dropped so the new listener only sees fresh frames.
        byteQueue.clear();
        while (running) {
            byte[] bytes = null;
            try {
                // A timed poll rather than a blocking take keeps the loop returning to the running
                // check; empty chunks are skipped.
                bytes = byteQueue.poll(23, TimeUnit.MILLISECONDS);
                if (bytes != null && bytes.length > 0) {
                    parseFrame(listener, bytes);
                }
            } catch (InterruptedException e) {
                // An interrupt is only printed; the loop keeps running until stop is called.
                e.printStackTrace();
            }
        }
    }

    /**
     * Big-endian: byte i is masked to 0..255 and shifted left by (3 - i) * 8 bits, so bytes[0] is
     * the most significant of four. parseFrame passes {0, 0, hi, lo}, giving 0..65535; for example
     * hi 0x01 and lo 0x2C give 256 + 44 = 300.
     */
    public static long bytesToLong(byte bytes[]) {
        long value = 0;
        for (int i = 0; i < bytes.length; i++) {
            int shift = (3 - i) * 8;
            value += (bytes[i] & 0x000000FF) << shift;
        }
        return value;
    }

    // frame[1] holds the range, frame[2] the wavelength and frame[5..6] the AD value;
    // samples of the same wavelength and range are averaged before being reported
    public void parseFrame(PonUiListener listener, byte[] frame) {
        // Any chunk that is not exactly ten bytes long is logged and dropped, so partial or joined
        // chunks never reach the averaging.
        if (frame != null && frame.length == 10) {
            byte range = frame[1];
            byte wave  = frame[2];
            byte temp[] = new byte[]{0, 0, frame[5], frame[6]};
            long ad  = bytesToLong(temp);
            Log.d(LOG_TAG, "analysisPonProtocol: 波长:" + wave + " ad:" + ad);
            // Each branch either extends the current group or reports its integer average and
            // starts a new one; a report always carries the group's lastRange and lastWave, not
            // the incoming frame's.
            if (lastWave != -1 && lastRange != -1) {
                // Same wavelength, new range: the finished group is reported and this frame
                // becomes the first of the next one; for example, a sum of 300 over 3 frames
                // reports 100 and restarts with a count of 1.
                if (lastWave == wave && lastRange != range) {
                    if (sampleCount != 0) {
                        avgAd = adSum / sampleCount;
                        listener.onEvent(new PonSample(lastRange, lastWave, avgAd));
                    }
                    lastRange = range;
                    avgAd = 0;
                    adSum = ad;
                    sampleCount = 1;
                } else if (lastWave == wave && lastRange == range && sampleCount < 8) {
                    adSum += ad;
                    sampleCount++;
                } else if (lastWave == wave && lastRange == range && sampleCount >= 8) {
                    avgAd = adSum / sampleCount;
                    listener.onEvent(new PonSample(lastRange, lastWave, avgAd));
                    sampleCount = 0;
                    adSum = 0;
                    avgAd = 0;
                } else if (lastWave != wave) {
                    if (sampleCount != 0) {
                        avgAd = adSum / sampleCount;
                        listener.onEvent(new PonSample(lastRange, lastWave, avgAd));
                    }
                    lastWave = wave;
                    lastRange = range;
                    avgAd = 0;
                    adSum = ad;
                    sampleCount = 1;
                }
            } else {
                // First frame only: the counters are still zero here, so this seeds a group of
                // one.
                lastWave = wave;
                lastRange = range;
                sampleCount++;
                adSum += ad;
            }
        } else {
            Log.e(LOG_TAG, "analysisPonProtocol:收到不完整协议");
        }
    }

    /**
     * Pipeline: subtract the dark offset, clamp to at least 1, apply the wavelength scale, damp,
     * then convert to dBm and a unit-scaled watt value. The offsets for 1270 and 1310 apply in
     * every range, those for 1550, 1577 and 1490 only in Range2, which is also where calibrate
     * records the latter group.
     */
    public void convertToPower(PonSample validPon) {
        float power = validPon.adValue;
        Log.d(LOG_TAG, "translateUnit: wave" + validPon.wavelength + "ADvalue = " + validPon.adValue);
        switch (validPon.wavelength) {
            case Wave1270: {
                power -= calibration.offset1270;
                break;
            }
            case Wave1310: {
                power -= calibration.offset1310;
                break;
            }
        }
        if (validPon.range == AttenuationRange.Range2) {
            switch (validPon.wavelength) {
                case Wave1550: {
                    power -= calibration.offset1550;
                    break;
                }
                case Wave1577: {
                    power -= calibration.offset1577;
                    break;
                }
                case Wave1490: {
                    power -= calibration.offset1490;
                    break;
                }
            }
        }
        float dbmPower;
        float range = 0.0F;
        float kas = 0.0F;
        float shift = 0.0F;
        // Clamping keeps log10 finite below; an AD at or under its offset reads as power 1 before
        // scaling.
        if (power <= 0) {
            power = 1;
        }
        // small changes against the previous value are damped to steady the reading
        switch (validPon.wavelength) {
            case Wave1550: {
                power *= calibration.scale1550;
                // A value within 5% of the previous one moves only a tenth of the way: ref 1000
                // and new 1030 give 1003, while a 10% jump is taken whole. Since ref starts at 0,
                // the first value is always taken whole.
                if (power != 0 && Math.abs(power - ref1550) < 0.05 * ref1550) {
                    power = ref1550 + (power - ref1550) / 10;
                }
                ref1550 = power;
                // kas and the per-range value are both added to the dBm sum below; in Range1 they
                // cancel, and Range1 is the range calibrate uses for this wavelength's scale.
                kas = 23.3579F;
                shift = 6.0F;
                if (validPon.range == AttenuationRange.Range0) {

                } else if (validPon.range == AttenuationRange.Range1) {
                    range = -23.3579F;
                } else if (validPon.range == AttenuationRange.Range2) {
                    range = -47.4472F;
                }

                break;
            }
            case Wave1577: {
                power *= calibration.scale1577;
                if (power != 0 && Math.abs(power - ref1577) < 0.05 * ref1577) {
                    power = ref1577 + (power - ref1577) / 10;
                }
                ref1577 = power;
                kas = 23.3579F;
                shift = 6;
                if (validPon.range == AttenuationRange.Range0) {

                } else if (validPon.range == AttenuationRange.Range1) {
                    range = -23.3579f;
                } else if (validPon.range == AttenuationRange.Range2) {
                    range = -47.4472f;
                }

                break;
            }
            case Wave1490: {
                power *= calibration.scale1490;
                if (power != 0 && Math.abs(power - ref1490) < 0.05 * ref1490) {
                    power = ref1490 + (power - ref1490) / 10;
                }
                ref1490 = power;
                kas = 20;
                shift = 6.0F;
                if (validPon.range == AttenuationRange.Range0) {

                } else if (validPon.range == AttenuationRange.Range1) {
                    range = -20f;
                } else if (validPon.range == AttenuationRange.Range2) {
                    range = -40f;
                }

                break;
            }
            case Wave1310: {
                power *= calibration.scale1310;
                if (power != 0 && Math.abs(power - ref1310) < 0.05 * ref1310) {
                    power = ref1310 + (power - ref1310) / 10;
                }
                ref1310 = power;
                // Here Range2 cancels kas, and Range2 is the range calibrate uses for the 1310 and
                // 1270 scales.
                kas = 16.67F;
                shift = 6.0F;
                if (validPon.range == AttenuationRange.Range0) {

                } else if (validPon.range == AttenuationRange.Range1) {
                    range = -7.78F;
                } else if (validPon.range == AttenuationRange.Range2) {
                    range = -16.67F;
                } else if (validPon.range == AttenuationRange.Range3) {
                    range = -24.45F;
                }

                break;
            }
            case Wave1270: {
                power *= calibration.scale1270;
                if (power != 0 && Math.abs(power - ref1270) < 0.05 * ref1270) {
                    power = ref1270 + (power - ref1270) / 10;
                }
                ref1270 = power;
                kas = 16.67F;
                shift = 6F;
                if (validPon.range == AttenuationRange.Range0) {

                } else if (validPon.range == AttenuationRange.Range1) {
                    range = -7.78F;
                } else if (validPon.range == AttenuationRange.Range2) {
                    range = -16.67F;
                } else if (validPon.range == AttenuationRange.Range3) {
                    range = -24.45F;
                }
                break;
            }
        }
        // dBm = (log10(power) - 6) * 10 + range + kas; for example, 1490 in Range2 with power
        // 100000 gives -10 - 40 + 20 = -30 dBm.
        dbmPower = (((float) Math.log10(power)) - shift) * 10 + range + kas;
        PonUiValueBean bean = new PonUiValueBean();
        bean.dbmValue = dbmPower;
        bean.wavelength = validPon.wavelength;
        // 10^(dBm/10) is in milliwatts, so multiplying by 1000000 gives nanowatts, which the
        // branches then rescale: -30 dBm is 1000 nW and is shown as 1 uW.
        bean.mwValue = (float) Math.pow(10, bean.dbmValue / 10) * 1000000.0f;
        if (bean.mwValue < 1000.0f) {
            bean.wUnit = "nW";
        } else if (bean.mwValue >= 1000.0f && bean.mwValue < 1000000.0f) {
            bean.mwValue /= 1000.0f;
            bean.wUnit = "uW";
        } else if (bean.mwValue >= 1000000.0f) {
            bean.mwValue /= 1000000.0f;
            bean.wUnit = "mW";
        }
        listener.onValueUpdate(bean);
    }

    /**
     * flag 0 stores the raw AD as a dark offset; flag 1 derives a scale so that convertToPower
     * reproduces setValue, given in dBm. For any flag, range and wavelength combination not
     * listed, it returns false and changes nothing, and it never saves.
     */
    public boolean calibrate(int flag, float setValue, PonSample validPon) {
        // Dividing by 10 turns dBm into a power-of-ten exponent, so 1000000 * 10^setValue is the
        // target power in nanowatts.
        setValue /= 10;
        Log.d(LOG_TAG, "校准---->"+validPon.wavelength + "当前档位" + validPon.range);
        if ((validPon.range == AttenuationRange.Range3) && (flag == 0)) {
            switch (validPon.wavelength) {
                case Wave1270: {
                    calibration.offset1270 = validPon.adValue;
                    break;
                }
                case Wave1310: {
                    calibration.offset1310 = validPon.adValue;
                    break;
                }
                default:
                    return false;
            }
            return true;
        } else if ((validPon.range == AttenuationRange.Range2) && (flag == 0)) {
            switch (validPon.wavelength) {
                case Wave1550: {
                    calibration.offset1550 = validPon.adValue;
                    break;
                }
                case Wave1577: {
                    calibration.offset1577 = validPon.adValue;
                    break;
                }
                case Wave1490: {
                    calibration.offset1490 = validPon.adValue;
                    break;
                }
                default:
                    return false;
            }
            return true;
        } else if ((validPon.range == AttenuationRange.Range2) && (flag == 1)) {
            switch (validPon.wavelength) {
                case Wave1270: {
                    // scale = target / (AD - offset), so the scaled power lands on the target: -10
                    // dBm with AD 600 and offset 100 gives 100000 / 500 = 200, and 500 * 200 =
                    // 100000 reads back as -10 dBm in Range2.
                    calibration.scale1270 = (float) (1000000 * Math.pow(10, setValue)) / (validPon.adValue - calibration.offset1270);
                    break;
                }
                case Wave1310: {
                    calibration.scale1310 = (float) (1000000 * Math.pow(10, setValue)) / (validPon.adValue - calibration.offset1310);
                    break;
                }
                default:
                    return false;
            }
            return true;
        } else if ((validPon.range == AttenuationRange.Range1) && (flag == 1)) {
            switch (validPon.wavelength) {
                case Wave1550: {
                    // No offset is subtracted here because convertToPower applies the 1550, 1577
                    // and 1490 offsets only in Range2, not in the Range1 used for their scales.
                    calibration.scale1550 = (float) (1000000 * Math.pow(10, setValue)) / (validPon.adValue);
                    break;
                }
                case Wave1577: {
                    calibration.scale1577 = (float) (1000000 * Math.pow(10, setValue)) / (validPon.adValue);
                    break;
                }
                case Wave1490: {
                    calibration.scale1490 = (float) (1000000 * Math.pow(10, setValue) / (validPon.adValue));
                    Log.d(LOG_TAG, "(Math.pow(10, setValue)=" + Math.pow(10, setValue)
                            + " " + "\r\n((Math.pow(10, setValue) * 1000000)="
                            + (float) (1000000 * Math.pow(10, setValue))
                            + "\r\nvalidPon.ponAdValue =" + validPon.adValue
                            + "\r\nwave1490CalibrationValue =" + calibration.scale1490);
                    break;
                }
                default:
                    return false;
            }
            return true;
        }
        return false;
    }

    /**
     * PonSample maps the frame's range codes 1 to 4 onto these in order.
     */
    public enum AttenuationRange {
        Range0,
        Range1,
        Range2,
        Range3
    }

    /**
     * A missing or empty file yields default CalibrationData; the chmod runs before every read and
     * write of the file.
     */
    private CalibrationData loadCalibration() {
        File file = new File("data2/PonCalibFile");
        ShellUtils.runDeviceCommand("chmod 666 /data2/PonCalibFile");
        String json = FileUtil2.readText(file, null);
        CalibrationData temp;
        if (json != null && !"".equals(json)) {
            temp = JsonUtils.fromJson2(json, CalibrationData.class);
        } else {
            temp = new CalibrationData();
        }
        return temp;
    }

    /**
     * Serialises the shared calibration into the file and returns true whenever calibration is
     * non-null.
     */
    public boolean saveCalibration() {
        if (calibration != null) {
            String json = JsonUtils.toJson2(calibration);
            File   file = new File("data2/PonCalibFile");
            ShellUtils.runDeviceCommand("chmod 666 /data2/PonCalibFile");
            FileUtil2.writeText(file, json, false);
            return true;
        } else {
            return false;
        }
    }


    /**
     * Replaces the in-memory data with defaults and persists them at once, so earlier offsets and
     * scales are lost from both memory and file.
     */
    public boolean resetCalibration() {
        calibration = new CalibrationData();
        return saveCalibration();
    }


    /**
     * Persists immediately, along with any offsets or scales not yet saved.
     */
    public void setCalibrationEnabled(boolean b) {
        calibration.enabled = b;
        saveCalibration();
    }

    public boolean isCalibrationEnabled() {
        return calibration.enabled;
    }
}
