/*
 * Main-looper handler that turns download-test messages into UI callback calls and converts each
 * progress snapshot's byte total to kilobytes. For method 3, the end-of-download message starts
 * the upload phase, so download and upload run one after the other.
 */
package app.speedtest;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import static app.speedtest.SpeedTester.callback;
import static app.speedtest.SpeedTester.method;
import static app.speedtest.SpeedTester.startUpload;

// 测试回调的Handler
public final class MainHandler extends Handler {
    public MainHandler(Looper main) {
        super(main);
    }

    /**
     * Runs on the main looper for DownloadSpeedTester messages: 111 start, 333 finish, 444 error,
     * 666 progress with a SpeedProgress, 888 download done.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 111:
                Log.e("speed", "开始测速");
                break;
            case 333:
                callback.onFinish();
                break;
            case 444:
                callback.onError(new Exception());
                break;
            // Method 1 is download-only and finishes here; any method other than 1 or 3 does
            // nothing on this message.
            case 888:
                // 下载结束：方法3接着测上传
                if (method == 1) {
                    callback.onFinish();
                } else if (method == 3) {
                    startUpload();
                }
                break;

            case 666:
                SpeedProgress downObject = (SpeedProgress) msg.obj;
                if (downObject != null) {
                    // upAvgSpeed is truncated to a long, and totalBytes is divided by 1024 with
                    // half-up rounding; for example, 1536 bytes gives 2.
                    callback.onDownloadloadProgress(
                            downObject.progress,
                            (long) downObject.upAvgSpeed,
                            (long) BigDecimalUtils.divideRounded(downObject.totalBytes, 1024.0));
                }

                break;
        }
    }
}
