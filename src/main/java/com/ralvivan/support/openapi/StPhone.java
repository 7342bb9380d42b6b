package com.ralvivan.support.openapi;

import static android.media.AudioFormat.CHANNEL_IN_MONO;
import static android.media.AudioFormat.ENCODING_PCM_16BIT;
import static android.media.MediaRecorder.AudioSource.VOICE_COMMUNICATION;

import android.content.Context;
import android.media.AudioRecord;
import android.os.SystemClock;
import android.util.Log;

import androidx.annotation.IntDef;

import com.ralvivan.PhoneControl;
import com.ralvivan.PhoneProtocolHelper;
import com.ralvivan.DeviceProfile;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.concurrent.TimeoutException;

/**
 * 电话相关接口
 *
 */
public final class StPhone {

    private static final String TAG = "StPhone";
    private DeviceProfile oper = DeviceProfile.getInstance();
    private volatile boolean canRecord = true;
    private PhoneControl iPhoneInner = new PhoneProtocolHelper();
    private final Context context;

    //拨号键盘
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({KEY_1, KEY_2, KEY_3, KEY_4, KEY_5, KEY_6, KEY_7, KEY_8, KEY_9, KEY_0, KEY_STAR, KEY_POUND})
    public @interface PhoneKey {
    }

    /**
     * KEY_1 to KEY_9 are 8 to 16, so digit d maps to d + 7. KEY_0 is 7, which sits below KEY_1
     * rather than after KEY_9.
     */
    public static final int KEY_1 = 8;
    public static final int KEY_2 = 9;
    public static final int KEY_3 = 10;
    public static final int KEY_4 = 11;
    public static final int KEY_5 = 12;
    public static final int KEY_6 = 13;
    public static final int KEY_7 = 14;
    public static final int KEY_8 = 15;
    public static final int KEY_9 = 16;
    public static final int KEY_0 = 7;
    public static final int KEY_STAR = 17;
    public static final int KEY_POUND = 18;

    /**
     * 手柄摘机
     * taking the handle off the hook
     */
    public static final int KEY_OFF_HOOK = 501;
    /**
     * 手柄挂机
     * hanging up the hook
     */
    public static final int KEY_ON_HOOK = 500;

    public interface RingListener {
        void onStateChange(int state);
    }

    public StPhone(Context context) {
        this.context = context;
    }

    /**
     * 定义电话检测协议
     * define the phone detection protocol
     *
     * @param key 电话键盘
     *            keyboards number
     * @return 是否检测成功
     * call whether success
     */
    public boolean dial(@PhoneKey int key) {
        // IO and timeout failures are logged and returned as false, the same result as an
        // unsuccessful check.
        try {
            return iPhoneInner.waitForResponse(key);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void setRingListener(RingListener ringListener) {
        iPhoneInner.setRingListener(ringListener);
    }

    public boolean initPhone() {
        // The steps run in this order with 100 ms pauses between them. Any exception stops the
        // sequence and returns false.
        try {
            iPhoneInner.isConnected();
            SystemClock.sleep(100);
            iPhoneInner.isReady();
            SystemClock.sleep(100);
            iPhoneInner.setEnabled(true);
            startRecord();
            return true;
        } catch (Exception e) {
            Log.e("StPhone", "init: ", e);
            // The failure path ends with isBusy(), as unInitPhone() does.
            if (iPhoneInner != null) {
                iPhoneInner.isBusy();
            }
            return false;
        }
    }

    public void unInitPhone() {

        // Recording stops before the phone is disabled, the reverse of the order in initPhone().
        stopRecord();
        try {
            if (iPhoneInner.setEnabled(false)) {
                Log.i("test", "断开phone成功");

            }
        } catch (Exception e) {
            Log.e("test", "断开phone失败-->" + e);
        }
        if (iPhoneInner != null) {
            iPhoneInner.isBusy();
        }
    }

    private void startRecord() {
        // Audio is captured only while the device is charging; stopRecord() applies the same test.
        if (!oper.isCharging()) {
            return;
        }

        Log.d(TAG, "startRecord: ");
        canRecord = true;
        // Minimum buffer for 44100 Hz mono 16-bit PCM; the thread reads this many bytes on each
        // pass.
        final int inAudioBufferSize = AudioRecord.getMinBufferSize(44100, CHANNEL_IN_MONO, ENCODING_PCM_16BIT);
        audioRecord = new AudioRecord(VOICE_COMMUNICATION, 44100, CHANNEL_IN_MONO, ENCODING_PCM_16BIT, inAudioBufferSize);

        recordThread = new Thread() {
            @Override
            public void run() {
                byte[] bytes = new byte[inAudioBufferSize];
                // canRecord is volatile, so the false written by stopRecord() is seen here. The
                // loop exits after its current read.
                while (canRecord && !isInterrupted()) {
                    // Recording is started from this thread on the first pass, and again whenever
                    // it is found stopped.
                    if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED) {
                        audioRecord.startRecording();
                    }

                    // The bytes read are never used after this call.
                    audioRecord.read(bytes, 0, inAudioBufferSize);
                }
            }
        };
        recordThread.start();
    }

    private Thread recordThread;
    private AudioRecord audioRecord;

    private void stopRecord() {
        if (!oper.isCharging()) {
            return;
        }

        Log.d(TAG, "stopRecord: ");
        canRecord = false;
        if (recordThread != null) {
            recordThread.isInterrupted();
            recordThread = null;
        }

        if (audioRecord != null) {
            audioRecord.stop();
            audioRecord.release();
        }
    }
}
