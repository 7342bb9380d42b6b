/*
 * Runs the newer command exchange one command at a time. addSignal queues commands; a background
 * thread takes one when the isSend gate is open, closes the gate, records the command's class name
 * and delay, posts it to mHandler to be written and schedules a timeout. parse appends each
 * received chunk to a buffer and builds the reply class mapped to the in-flight command's class
 * name; a successful reply is posted to mHandler and the gate reopens after the command's
 * timeDelay. setHandler has to be called before the first command is queued, as
 * NettyClientManager's constructor does.
 */
package com.dalrevex.sdk.netty;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.dalrevex.sdk.service.replys.news.BaseReply;
import com.dalrevex.sdk.service.replys.news.NewAddWanConfigInfoReply;
import com.dalrevex.sdk.service.replys.news.NewCloseGpioReply;
import com.dalrevex.sdk.service.replys.news.NewDeleteWanConfigInfoReply;
import com.dalrevex.sdk.service.replys.news.NewGetIPTVReply;
import com.dalrevex.sdk.service.replys.news.NewGetLoIdInfoReply;
import com.dalrevex.sdk.service.replys.news.NewGetPPPoeStatusReply;
import com.dalrevex.sdk.service.replys.news.NewGetRouteReply;
import com.dalrevex.sdk.service.replys.news.NewGetSwitchModeTypeReply;
import com.dalrevex.sdk.service.replys.news.NewGetTraceRouteReply;
import com.dalrevex.sdk.service.replys.news.NewGetWanConfigInfoReply;
import com.dalrevex.sdk.service.replys.news.NewGetWanStatusReply;
import com.dalrevex.sdk.service.replys.news.NewGetXPonInfoReply;
import com.dalrevex.sdk.service.replys.news.NewHSpeedTestReply;
import com.dalrevex.sdk.service.replys.news.NewOpenGpioReply;
import com.dalrevex.sdk.service.replys.news.NewReplyBase;
import com.dalrevex.sdk.service.replys.news.NewSetSwitchModeReply;
import com.dalrevex.sdk.service.replys.news.NewStartSocketSpeedReply;
import com.dalrevex.sdk.service.replys.news.NewStartTraceRouteReply;
import com.dalrevex.sdk.service.replys.news.NewStopHttpSpeedReply;
import com.dalrevex.sdk.service.replys.news.NewTestOffHspeedReply;
import com.dalrevex.sdk.service.replys.news.SetHighSpeedDhcpReply;
import com.dalrevex.sdk.service.serviceread.ISignal;
import com.dalrevex.sdk.service.signal.cmd.AddWanConfigInfoSignal;
import com.dalrevex.sdk.service.signal.cmd.BaseSignal;
import com.dalrevex.sdk.service.signal.cmd.ClearSignal;
import com.dalrevex.sdk.service.signal.cmd.CloseGpioSignal;
import com.dalrevex.sdk.service.signal.cmd.DeleteWanConfigInfoSignal;
import com.dalrevex.sdk.service.signal.cmd.GetIPTVSignal;
import com.dalrevex.sdk.service.signal.cmd.GetLoIdInfoSignal;
import com.dalrevex.sdk.service.signal.cmd.GetPPPoeStatusSignal;
import com.dalrevex.sdk.service.signal.cmd.GetRouteSignal;
import com.dalrevex.sdk.service.signal.cmd.GetSwitchModeTypeSignal;
import com.dalrevex.sdk.service.signal.cmd.GetTraceRouteSignal;
import com.dalrevex.sdk.service.signal.cmd.GetWanConfigInfoSignal;
import com.dalrevex.sdk.service.signal.cmd.GetWanStatusSignal;
import com.dalrevex.sdk.service.signal.cmd.GetXPonInfoSignal;
import com.dalrevex.sdk.service.signal.cmd.OpenGpioSignal;
import com.dalrevex.sdk.service.signal.cmd.SetSwitchModeSignal;
import com.dalrevex.sdk.service.signal.cmd.StartSocketSpeedTestSignal;
import com.dalrevex.sdk.service.signal.cmd.StartTraceRouteSignal;
import com.dalrevex.sdk.service.signal.cmd.StopHttpSpeed;
import com.dalrevex.sdk.service.signal.ext.HSpeedTest;
import com.dalrevex.sdk.service.signal.ext.SetHighSpeedDhcpSignal;
import com.dalrevex.sdk.service.signal.ext.TestOffHspeed;
import com.dalrevex.sdk.util.LogcatUtil;

import java.util.ArrayDeque;
import java.util.Hashtable;
import java.util.Queue;

public class NewSocketClient {
    private static NewSocketClient newSocketClient;
    /**
     * Keyed by exact runtime class name, so a subclass of a listed signal has no entry; BaseSignal
     * maps to BaseReply only for a plain BaseSignal.
     */
    private Hashtable<String, Class<? extends NewReplyBase>> replyClasses;
    private Handler mHandler;
    /**
     * Reply text for the in-flight command, cleared on each new send, on success, on ClearSignal
     * and when no reply object can be built.
     */
    private StringBuilder stringBuilder;
    private NewReplyBase cmdReplyBase;
    /**
     * Empty after a success or a ClearSignal, which makes parse ignore incoming data until the
     * next send.
     */
    private String className;
    /**
     * The gate: true from a send until either the post-success delay or a timeout runnable clears
     * it.
     */
    private boolean isSend = false;
    /**
     * Milliseconds to wait after a successful reply before the next command may go.
     */
    private long timeDelay = 0;
    private static final int TIME_OUT = 10 * 1000;
    private Thread thread = new Thread(new Runnable() {
        @Override
        public void run() {
            // The loop never sleeps; it re-checks isAdd, isSend and the queue until a command can
            // go.
            while (true) {
                if (isAdd)
                    continue;
                if (isSend)
                    continue;
                ISignal iSignal = getSignal();
                if (iSignal == null)
                    continue;
                isSend = true;
                className = iSignal.getClass().getName();
                // Every queued signal must be a BaseSignal; any other type throws here and ends
                // the sender thread.
                timeDelay = ((BaseSignal)iSignal).getTimeDelay();
                mHandler.sendMessage(Message.obtain(null, 0, iSignal));
                // Text left from an earlier command is dropped before this one's reply data
                // counts.
                stringBuilder.delete(0, stringBuilder.length());
                // The timeout uses the sent command's reply timeOut plus 10 s (timeOut 5000
                // gives 15000 ms). A command with no mapped reply uses 10 s.
                mHandler.postDelayed(runnable, replyTimeOut(className) + TIME_OUT);
            }
        }
    });
    /**
     * Timeout release: reopens the gate without posting a reply and leaves className set, so late
     * data for the timed-out command is still parsed until the next send.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            LogcatUtil.d(className + "，命令超时。准备发送下一个命令");
            isSend = false;
        }
    };

    /**
     * Any exception, whether from a missing mapping, the constructor or initData, yields 0.
     */
    private long replyTimeOut(String name) {
        try {
            // Replies set their timeOut in initData, not in the constructor.
            NewReplyBase reply = replyClasses.get(name).newInstance();
            reply.initData("");
            return reply.timeOut;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Synchronized so only one instance, with its single sender thread, is created even if several
     * threads call getInstance first.
     */
    private static synchronized void syncInitInstance() {
        if (newSocketClient == null) {
            newSocketClient = new NewSocketClient();
        }
    }

    public static NewSocketClient getInstance() {
        if (newSocketClient == null) {
            syncInitInstance();
        }
        return newSocketClient;
    }

    private NewSocketClient() {
        replyClasses = new Hashtable<>();
        // One entry per supported command; a command missing here is still sent, but its replies
        // are never parsed and only the plain 10 s timeout releases it.
        replyClasses.put(GetIPTVSignal.class.getName(), NewGetIPTVReply.class);
        replyClasses.put(GetSwitchModeTypeSignal.class.getName(), NewGetSwitchModeTypeReply.class);
        replyClasses.put(SetSwitchModeSignal.class.getName(), NewSetSwitchModeReply.class);
        replyClasses.put(GetWanStatusSignal.class.getName(), NewGetWanStatusReply.class);
        replyClasses.put(CloseGpioSignal.class.getName(), NewCloseGpioReply.class);
        replyClasses.put(OpenGpioSignal.class.getName(), NewOpenGpioReply.class);
        replyClasses.put(HSpeedTest.class.getName(), NewHSpeedTestReply.class);
        replyClasses.put(TestOffHspeed.class.getName(), NewTestOffHspeedReply.class);
        replyClasses.put(StopHttpSpeed.class.getName(), NewStopHttpSpeedReply.class);
        replyClasses.put(AddWanConfigInfoSignal.class.getName(), NewAddWanConfigInfoReply.class);
        replyClasses.put(GetWanConfigInfoSignal.class.getName(), NewGetWanConfigInfoReply.class);
        replyClasses.put(DeleteWanConfigInfoSignal.class.getName(), NewDeleteWanConfigInfoReply.class);
        replyClasses.put(GetPPPoeStatusSignal.class.getName(), NewGetPPPoeStatusReply.class);
        replyClasses.put(StartTraceRouteSignal.class.getName(), NewStartTraceRouteReply.class);
        replyClasses.put(GetTraceRouteSignal.class.getName(), NewGetTraceRouteReply.class);
        replyClasses.put(GetRouteSignal.class.getName(), NewGetRouteReply.class);
        replyClasses.put(SetHighSpeedDhcpSignal.class.getName(), SetHighSpeedDhcpReply.class);
        replyClasses.put(GetXPonInfoSignal.class.getName(), NewGetXPonInfoReply.class);
        replyClasses.put(BaseSignal.class.getName(), BaseReply.class);
        replyClasses.put(GetLoIdInfoSignal.class.getName(), NewGetLoIdInfoReply.class);
        replyClasses.put(StartSocketSpeedTestSignal.class.getName(), NewStartSocketSpeedReply.class);
        stringBuilder = new StringBuilder();
        // The thread starts here, after every field initializer, including iSignals and isAdd
        // declared below, has run.
        thread.start();
    }

    private Queue<ISignal> iSignals = new ArrayDeque<ISignal>();
    /**
     * Raised while the queue is being changed so the sender loop skips polling.
     */
    private volatile boolean isAdd = false;

    public void addSignal(ISignal iSignal) {
        synchronized (iSignals) {
            // ClearSignal is not queued: it wipes the buffer and forgets the in-flight command so
            // later data is ignored, but isSend stays true until the pending timeout runnable
            // clears it.
            if (iSignal instanceof ClearSignal) {
                stringBuilder.delete(0, stringBuilder.length());
                className = "";
                return;
            }
            isAdd = true;
            iSignals.add(iSignal);
            isAdd = false;
        }
    }

    /**
     * Returns null when the queue is empty, which is how the sender loop learns there is nothing
     * to send.
     */
    public ISignal getSignal() {
        synchronized (iSignals) {
            if (iSignals == null || iSignals.peek() == null)
                return null;
            return iSignals.poll();
        }
    }

    /**
     * Empties the queue only; a command already in flight and its isSend gate are left as they
     * are.
     */
    public void clear() {
        synchronized (iSignals) {
            isAdd = true;
            while (iSignals.peek() != null) {
                iSignals.poll();
            }
            isAdd = false;
        }
    }

    /**
     * Synchronized on this object, separate from the iSignals lock used by the queue methods.
     */
    public synchronized void parse(String data) {
        stringBuilder.append(data);
        // Data with no command in flight, or for a command without a mapped reply, returns here
        // but stays in the buffer until the next send clears it.
        if (!TextUtils.isEmpty(className)){
            if (replyClasses.get(className) != null) {
                try {
                    // A fresh reply is built for every chunk and fed the whole buffer, so chunks
                    // "A" then "B" are parsed first as "A" and then as "AB".
                    cmdReplyBase = replyClasses.get(className).newInstance();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            } else {
                return;
            }
        } else {
            return;
        }
        if (replyClasses == null || TextUtils.isEmpty(className) || cmdReplyBase == null){
            LogcatUtil.d("没有这个类型：" + stringBuilder.toString());
            stringBuilder.delete(0, stringBuilder.length());
            return;
        }
        // Data for the command in flight cancels the pending command timeout.
        mHandler.removeCallbacks(runnable);
        cmdReplyBase.initData(stringBuilder.toString());
        // On success the buffer and className are cleared so trailing data is ignored, and the
        // gate reopens timeDelay ms after the reply; with timeDelay 500 the next command can leave
        // 500 ms later.
        if (cmdReplyBase.getSuccess()) {
            stringBuilder.delete(0, stringBuilder.length());
            className = "";
            mHandler.sendMessage(Message.obtain(null, 0, cmdReplyBase));
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isSend = false;
                }
            }, timeDelay);
        }else {
            // The buffer is kept for more chunks. Later data cancels this release; if none
            // arrives, the gate opens after timeOut.
            mHandler.postDelayed(runnable, cmdReplyBase.timeOut);
        }
    }

    /**
     * Receives both outgoing signals and parsed replies as what 0 messages; the receiver tells
     * them apart by type.
     */
    public void setHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }
}
