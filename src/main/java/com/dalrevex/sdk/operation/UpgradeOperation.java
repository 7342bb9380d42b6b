/*
 * Uploads a file to the device. start() sends DownloadImageStartSignal, and the start reply spawns
 * UpgradeThread, which streams the file over Environment's socket in 1024-byte chunks and needs an
 * "INFO:0" line after every 132 chunks. When the stream is finished, end() sends
 * DownloadImageEndSignal, and the end reply decides between success, one retry and failure. The
 * background thread reaches the handler only through empty messages and the shared fields
 * downLoadFilePosition, fileSize and count. A second sender, upgrade(), sends chunks as
 * FileByteArraySignal and waits on windowReply, which the handler fills from FileByteArrayReply.
 */
package com.dalrevex.sdk.operation;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.dalrevex.sdk.service.ServiceEngine;
import com.dalrevex.sdk.service.replys.cmd.DownloadImageEndReply;
import com.dalrevex.sdk.service.replys.cmd.DownloadImageStartReply;
import com.dalrevex.sdk.service.replys.cmd.FileByteArrayReply;
import com.dalrevex.sdk.service.signal.cmd.DownloadImageEndSignal;
import com.dalrevex.sdk.service.signal.cmd.DownloadImageStartSignal;
import com.dalrevex.sdk.service.signal.cmd.FileByteArraySignal;
import com.dalrevex.sdk.util.Environment;
import com.dalrevex.sdk.util.LogcatUtil;
import com.dalrevex.sdk.util.ToastUtil;
import com.dalrevex.sdk.util.fileutil.FileAccessI;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class UpgradeOperation extends BaseOperation {

    /**
     * Path given to start(); the end reply also checks it for "E8-C".
     */
    private String fileName;
    /**
     * Bytes sent so far, written by the sending thread and read by the handler to compute a
     * percentage.
     */
    private long downLoadFilePosition = 0;
    private long fileSize = 0;
    /**
     * False until the first failing end reply; allows exactly one restart.
     */
    private boolean isRetry = false;

    private OnUpgradeOperationListener listener;

    /**
     * Last FileByteArrayReply data, written under lock by updateMsg and polled by upgrade(); empty
     * means no reply yet.
     */
    private String windowReply;
    /**
     * new String() gives a private monitor object distinct from any interned string.
     */
    private String lock = new String();
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // close() does not stop a running UpgradeThread; this check makes the handler ignore
            // the messages it still posts.
            if (isClosed) {
                return;
            }
            if (msg.obj instanceof DownloadImageStartReply) {
                if (listener != null) {
                    if (!isRetry) {
                        listener.startSendFile();
                    } else {
                        listener.retry();
                    }
                }
                // Every start reply, whether first try or retry, spawns a new thread that streams
                // the whole file from offset zero through upgradeOverSocket().
                new UpgradeThread(143).start();
            } else if (msg.what == UPDATE_PROGRESS) {
                if (listener != null) {
                    // UPDATE_PROGRESS and MSG_SHOWUPGRADE_STATUS are both 123, so a 123 message
                    // also matches the progress branch in the second chain below. Example: 512000
                    // of 1024000 bytes gives 50.
                    listener.onUpgradeProgress((int) (downLoadFilePosition * 100 / fileSize));
                }
            } else if (msg.obj instanceof DownloadImageEndReply) {
                // The end reply arrived, so the 5-second CHECK_FAIL armed by end() must not fire.
                handler.removeMessages(CHECK_FAIL);
                LogcatUtil.d("升级的文件：" + fileName);
                DownloadImageEndReply reply = (DownloadImageEndReply) msg.obj;
                LogcatUtil.d(reply.info);
                // "0" means success; the flag passed is false only when the path contains "E8-C".
                if (reply.info.equals("0")) {
                    if (listener != null) {
                        listener.upgradeSuccess(!(fileName.contains("E8-C")));
                    }
                } else if (!isRetry) {
                    // First failure: send the start signal again; its reply calls listener.retry()
                    // and streams the file again from offset zero.
                    isRetry = true;
                    LogcatUtil.d("错误类型：" + isRetry);
                    ServiceEngine.getServiceEngine().sendDataToService(new DownloadImageStartSignal());
                } else {
                    // Second failure: the device's info string is passed on.
                    if (listener != null) {
                        listener.upgradeFail(reply.info);
                    }
                }
            } else if (msg.obj instanceof FileByteArrayReply){
                FileByteArrayReply reply = (FileByteArrayReply) msg.obj;
                // Each reply feeds upgrade()'s wait, removes the window timeout and restarts a
                // 5-second MSG_SEND_FILE_END, which therefore fires 5 s after the last reply.
                updateMsg(reply.data);
                handler.removeMessages(UPGRADE_FAIL);
                handler.removeMessages(MSG_SEND_FILE_END);
                handler.sendEmptyMessageDelayed(MSG_SEND_FILE_END,5000);
            }
            // This second chain is checked for every message, independently of the first.
            if (msg.what == MSG_SEND_FILE_END) {
                LogcatUtil.d("downLoadFilePosition：" + downLoadFilePosition + " filesize：" + fileSize + " " + count);
                LogcatUtil.d("文件传输完毕");
                // Clearing isRuning makes upgrade() leave its loop at the next check.
                isRuning = false;
                if (listener != null){
                    listener.sendFileEnd();
                }
                end();
            } else if (msg.what == UPGRADE_FAIL) {
                // Window timeout or bad window reply: stop sending and report code "7".
                isRuning = false;
                if (listener != null){
                    listener.upgradeFail("7");
                }
            } else if (msg.what == CHECK_FAIL) {
                // No end reply within 5 s of end(): report code "8".
                if (listener != null){
                    listener.upgradeFail("8");
                }
            } else if (msg.what == MSG_SHOWUPGRADE_STATUS) {
                if (listener != null) {
                    listener.onUpgradeProgress((int)(downLoadFilePosition*100/fileSize));
                }
            } else if(msg.what == MSG_FINISHUPGRADE_STATUS) {
                // Posted by upgradeOverSocket 2 s after its last chunk.
                end();
            } else if(msg.what == MSG_FINISHUPGRADE_FAIL_STATUS) {
                // A failure inside upgradeOverSocket is reported to the device as end result "1", not to
                // the listener.
                ServiceEngine.getServiceEngine().sendDataToService(new DownloadImageEndSignal("1"));
            }
        }
    };

    private boolean isRuning = false;

    private volatile boolean isClosed = false;

    /**
     * Same value as MSG_SHOWUPGRADE_STATUS; see the progress branches above.
     */
    private int UPDATE_PROGRESS = 123;

    private final int MSG_SEND_FILE_END = 208;

    /**
     * Set before each chunk in upgrade(); cleared when a window reply is consumed or by close().
     */
    private AtomicBoolean isWait = new AtomicBoolean(false);

    private int UPGRADE_FAIL = 110;

    private int num = 0;

    /**
     * Chunks written by upgradeOverSocket, only used in a log line; upgrade() resets it.
     */
    int count = 0;

    public UpgradeOperation() {
        ServiceEngine.getServiceEngine().addHandler(handler);
    }

    private void updateMsg(String msg) {
        synchronized (lock) {
            windowReply = msg;
        }

    }

    /**
     * No file check here; the sending thread returns early on a null path.
     */
    public void start(String filePath) {
        this.fileName = filePath;
        ServiceEngine.getServiceEngine().sendDataToService(new DownloadImageStartSignal());
    }

    /**
     * Counters are reset so a second run starts from zero; an empty path shows a toast and sends
     * nothing.
     */
    private void upgrade() {
        downLoadFilePosition = 0;
        num = 0;
        count = 0;
        if (TextUtils.isEmpty(fileName)) {
            ToastUtil.getInstance().toastShowS("请选择更新文件!");
            return;
        }
        FileAccessI fileAccessI = null;
        try {
            fileAccessI = new FileAccessI(fileName, 0);
            long currentPosition = 0;
            fileSize = fileAccessI.getFileLength();
            AtomicInteger num = new AtomicInteger();
            num.set(0);

            isRuning = true;
            while(currentPosition < fileSize) {
                FileAccessI.Detail dataSection;
                byte[] buffer;
                // With more than 1024 bytes left a default-sized section is read, otherwise
                // exactly the remainder.
                if(fileSize - currentPosition > 1024){
                    dataSection = fileAccessI.getContent(currentPosition);
                }else {
                    dataSection = fileAccessI.getContent(currentPosition, fileSize - currentPosition);
                }
                // Advance by the length actually returned, not by an assumed chunk size.
                currentPosition += dataSection.length;
                buffer = dataSection.b;
                /**
                 *每发送132包等待一次设备应答
                 */
                isWait.set(true);
                FileByteArraySignal signal = new FileByteArraySignal(buffer);
                ServiceEngine.getServiceEngine().sendDataToService(signal);
                num.addAndGet(1);
                // Every 132nd chunk waits for a window reply, with a 5-second UPGRADE_FAIL that
                // the handler removes when a FileByteArrayReply arrives.
                if (num.get() == 132) {
                    num.set(0);
                    handler.removeMessages(UPGRADE_FAIL);
                    handler.sendEmptyMessageDelayed(UPGRADE_FAIL,5000);
                    // Spins on this background thread until windowReply is non-empty or close()
                    // clears isWait.
                    while (isWait.get()) {
                        if (!TextUtils.isEmpty(windowReply)) {
                            isWait.set(false);
                            // The reply must contain all three markers, otherwise UPGRADE_FAIL is
                            // posted at once.
                            if (!windowReply.contains("CMD:27") || !windowReply.contains("curWinSize") || !windowReply.contains("INFO:0")){
                                handler.sendEmptyMessage(UPGRADE_FAIL);
                            }
                            // Clearing windowReply keeps the next window from reusing this reply.
                            updateMsg("");
                        }
                    }
                }
                if(!isRuning) {
                    break;
                }
                // The position is only recorded once the chunk is sent and the loop has not been
                // stopped.
                downLoadFilePosition = currentPosition;
                handler.sendEmptyMessage(UPDATE_PROGRESS);
            }
        } catch(Exception e) {
            e.printStackTrace();
            LogcatUtil.d("传输异常" + e.getCause());
            // A read or send error ends the transfer with DownloadImageEndSignal.
            ServiceEngine.getServiceEngine().sendDataToService(new DownloadImageEndSignal());
        } finally{
            if(fileAccessI!=null) {
                fileAccessI.close();
            }
        }
    }

    private void upgradeOverSocket() {
        if (fileName == null) {
            LogcatUtil.d("请选择文件：");
            return;
        }
        // Opens the connection whose static streams Environment.socketOut and socketIn are used
        // below.
        Environment.initSocket();
        FileInputStream in =null;
        try {
            File file = new File(fileName);
            in = new FileInputStream(file);
            byte[] bytes = new byte[1024];
            int len = 0;
            // The length is cast to int before it is stored in the long field.
            fileSize = (int) file.length();
            downLoadFilePosition = 0;
            int num = 0;
            /**
             * 开始发送文件
             */
            while ((len = in.read(bytes, 0, bytes.length)) > 0) {
                downLoadFilePosition += len;
                // The position counts a chunk just before it is written, so progress runs one
                // chunk ahead of the socket.
                handler.sendEmptyMessage(MSG_SHOWUPGRADE_STATUS);
                Environment.socketOut.write(bytes, 0, len);
                Environment.socketOut.flush();
                count ++;
                num ++;
                // Example: a 307200-byte file is 300 chunks; acknowledgements are read after
                // chunks 132 and 264, and the last 36 chunks get none inside this loop.
                if (num == 132) {
                    num = 0;
                    // readLine blocks until the device sends a line; null means the stream ended
                    // and counts as failure.
                    String str = Environment.socketIn.readLine();
                    LogcatUtil.d(str);
                    if (str != null && str.indexOf("INFO:0") > -1) {

                    } else {
                        // Throwing jumps to the catch, which posts MSG_FINISHUPGRADE_FAIL_STATUS.
                        throw new RuntimeException("传输异常，请重新升级");
                    }
                }
            }
            // 发送完毕后等待2秒再结束升级
            SystemClock.sleep(2000);
            // Handled on the handler's thread, where it calls end().
            handler.sendEmptyMessage(MSG_FINISHUPGRADE_STATUS);
        } catch (Exception e) {
            e.printStackTrace();
            handler.sendEmptyMessage(MSG_FINISHUPGRADE_FAIL_STATUS);
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Message codes posted by the sending thread; the first matches UPDATE_PROGRESS.
     */
    private int MSG_SHOWUPGRADE_STATUS = 123;
    private int MSG_FINISHUPGRADE_STATUS = 1234;
    private int MSG_FINISHUPGRADE_FAIL_STATUS = 12345;

    /**
     * 在后台线程中发送升级文件
     */
    class UpgradeThread extends Thread{
        long min;
        public UpgradeThread(long min) {
            this.min = min;
        }
        @Override
        public void run() {
            super.run();
            // Runs the socket transfer off the handler's thread, since it blocks on reads, writes
            // and a 2-second sleep.
            upgradeOverSocket();
        }
    }

    /**
     * The result is decided by the DownloadImageEndReply; if none comes within 5 s, CHECK_FAIL
     * reports failure.
     */
    public void end() {
        isRuning = false;
        handler.sendEmptyMessageDelayed(CHECK_FAIL,5000);
        ServiceEngine.getServiceEngine().sendDataToService(new DownloadImageEndSignal());
    }

    @Override
    public void close() {
        // Setting isWait false releases upgrade()'s wait loop; isClosed makes later messages from
        // a still-running thread be ignored.
        isClosed = true;
        isRuning = false;
        isWait.set(false);
        handler.removeCallbacksAndMessages(null);
        ServiceEngine.getServiceEngine().removeHandler(handler);
    }

    private int CHECK_FAIL = 114;

    /**
     * Callbacks run on the handler's thread: progress per chunk, start or retry per start reply,
     * and success or failure from the end reply or a timeout.
     */
    public interface OnUpgradeOperationListener {
        void onUpgradeProgress(int progress);

        void startSendFile();

        void sendFileEnd();

        void retry();

        void upgradeSuccess();

        void upgradeSuccess(boolean isZJKeyongFlag);

        void upgradeFail(String msg);
    }

    public void setOnUpgradeOperationListener(OnUpgradeOperationListener listener) {
        this.listener = listener;
    }

}
