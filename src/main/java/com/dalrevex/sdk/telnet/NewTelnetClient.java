/*
 * Sends queued telnet commands one at a time and matches the device's output to a typed reply for
 * each command. Callers queue signals with addSignal. A worker thread, started by the constructor,
 * takes the next signal whenever no command is outstanding: it sets the isSend lock, records the
 * signal's class name and delay, and posts the signal to the Handler for sending. Output lines
 * come back through parse, which buffers them and rebuilds the reply class mapped to the recorded
 * signal name; once that reply reports success it goes to the Handler and the lock opens after the
 * signal's delay. A timeout runnable on the same Handler empties the buffer and opens the lock if
 * no success comes, so setHandler must be called before any signal is queued or any output parsed.
 */
package com.dalrevex.sdk.telnet;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.dalrevex.sdk.service.replys.telnet.AddDefaultRouteReply;
import com.dalrevex.sdk.service.replys.telnet.AddRouteReply;
import com.dalrevex.sdk.service.replys.telnet.AuthorityReply;
import com.dalrevex.sdk.service.replys.telnet.CDTmpReply;
import com.dalrevex.sdk.service.replys.telnet.CDUdiskReply;
import com.dalrevex.sdk.service.replys.telnet.CloseTcpReply;
import com.dalrevex.sdk.service.replys.telnet.DeleteDefaultRouteReply;
import com.dalrevex.sdk.service.replys.telnet.DownReply;
import com.dalrevex.sdk.service.replys.telnet.NetOffReply;
import com.dalrevex.sdk.service.replys.telnet.NetOnReply;
import com.dalrevex.sdk.service.replys.telnet.NewTelnetReplyBase;
import com.dalrevex.sdk.service.replys.telnet.PPPDReply;
import com.dalrevex.sdk.service.replys.telnet.PPPOEReply;
import com.dalrevex.sdk.service.replys.telnet.RebootReply;
import com.dalrevex.sdk.service.replys.telnet.RmReply;
import com.dalrevex.sdk.service.replys.telnet.SetDateReply;
import com.dalrevex.sdk.service.replys.telnet.SetStaticConfigReply;
import com.dalrevex.sdk.service.replys.telnet.StartHighSpeedPPPoe1Reply;
import com.dalrevex.sdk.service.replys.telnet.StartHighSpeedPPPoe2Reply;
import com.dalrevex.sdk.service.replys.telnet.TcpLowReply;
import com.dalrevex.sdk.service.replys.telnet.TcpMemReply;
import com.dalrevex.sdk.service.replys.telnet.TcpRmemReply;
import com.dalrevex.sdk.service.replys.telnet.TelnetGetIpReply;
import com.dalrevex.sdk.service.replys.telnet.TelnetHighVersionReply;
import com.dalrevex.sdk.service.replys.telnet.TelnetShangHaiDownTestReply;
import com.dalrevex.sdk.service.replys.telnet.TelnetShangHaiUpTestReply;
import com.dalrevex.sdk.service.replys.telnet.TelnetStartSHTestReply;
import com.dalrevex.sdk.service.replys.telnet.TerminationReply;
import com.dalrevex.sdk.service.replys.telnet.WriteMacReply;
import com.dalrevex.sdk.service.replys.telnet.WritePercentReply;
import com.dalrevex.sdk.service.serviceread.TelnetSignalReadMsg;
import com.dalrevex.sdk.service.signal.telnet.AddDefaultRouteSignal;
import com.dalrevex.sdk.service.signal.telnet.AddRouteSignal;
import com.dalrevex.sdk.service.signal.telnet.AuthoritySignal;
import com.dalrevex.sdk.service.signal.telnet.BaseTelnetSignal;
import com.dalrevex.sdk.service.signal.telnet.CDTmpSignal;
import com.dalrevex.sdk.service.signal.telnet.CDUdiskSignal;
import com.dalrevex.sdk.service.signal.telnet.CloseTcpSignal;
import com.dalrevex.sdk.service.signal.telnet.DeleteDefaultRouteSignal;
import com.dalrevex.sdk.service.signal.telnet.DownSignal;
import com.dalrevex.sdk.service.signal.telnet.GetIpSignal;
import com.dalrevex.sdk.service.signal.telnet.NetOffSignal;
import com.dalrevex.sdk.service.signal.telnet.NetOnSignal;
import com.dalrevex.sdk.service.signal.telnet.PPPDSignal;
import com.dalrevex.sdk.service.signal.telnet.PPPOENetOnSignal;
import com.dalrevex.sdk.service.signal.telnet.PPPOESignal;
import com.dalrevex.sdk.service.signal.telnet.RebootSignal;
import com.dalrevex.sdk.service.signal.telnet.RmSignal;
import com.dalrevex.sdk.service.signal.telnet.SetDateSignal;
import com.dalrevex.sdk.service.signal.telnet.SetStaticConfigSignal;
import com.dalrevex.sdk.service.signal.telnet.StartHighSpeedPPPoe1Signal;
import com.dalrevex.sdk.service.signal.telnet.StartHighSpeedPPPoe2Signal;
import com.dalrevex.sdk.service.signal.telnet.TcpLowSignal;
import com.dalrevex.sdk.service.signal.telnet.TcpMemSignal;
import com.dalrevex.sdk.service.signal.telnet.TcpRmemSignal;
import com.dalrevex.sdk.service.signal.telnet.TelnetHighVersionSignal;
import com.dalrevex.sdk.service.signal.telnet.TelnetSetHighSpeedDhcpSignal;
import com.dalrevex.sdk.service.signal.telnet.TelnetShangHaiBJSSignal;
import com.dalrevex.sdk.service.signal.telnet.TelnetShangHaiDownSignal;
import com.dalrevex.sdk.service.signal.telnet.TelnetShangHaiJSSignal;
import com.dalrevex.sdk.service.signal.telnet.TelnetShangHaiSignal;
import com.dalrevex.sdk.service.signal.telnet.TelnetShangHaiUpSignal;
import com.dalrevex.sdk.service.signal.telnet.TerminationSignal;
import com.dalrevex.sdk.service.signal.telnet.WriteMacSignal;
import com.dalrevex.sdk.service.signal.telnet.WritePercentSignal;
import com.dalrevex.sdk.util.LogcatUtil;

import java.util.ArrayDeque;
import java.util.Hashtable;
import java.util.Queue;

public class NewTelnetClient {

    /**
     * Created lazily by getInstance.
     */
    private static NewTelnetClient newTelnetClient;
    private Handler mHandler;
    /**
     * Send lock. It is set when a signal is dispatched. It clears when that signal's reply
     * succeeds (after the signal's delay), when the timeout fires, when a TerminationSignal is
     * queued, or when CURRENTSPEED output arrives with no mapped command pending. While it is true
     * the worker dispatches nothing.
     */
    private boolean isSend = false;
    /**
     * Delay read from the in-flight signal; after a successful reply the lock stays closed this
     * many milliseconds, spacing out consecutive commands.
     */
    private long timeDelay = 0;

    /**
     * Class.getName() of the in-flight signal, used as the key into replyClasses; set to "" on
     * success so later output is not parsed against the finished command.
     */
    private String className;

    /**
     * Loops forever, skipping while the queue is being changed or a command is outstanding. Every
     * queued message must be a BaseTelnetSignal, because it is cast to one to read its delay; any
     * other type throws ClassCastException and ends this thread.
     */
    private Thread thread = new Thread(new Runnable() {
        @Override
        public void run() {
            while (true) {
                if (isAdd || isSend) {
                    continue;
                }
                TelnetSignalReadMsg telnetSignalReadMsg = getSignal();
                if (telnetSignalReadMsg != null) {
                    isSend = true;
                    className = telnetSignalReadMsg.getClass().getName();
                    timeDelay = ((BaseTelnetSignal)telnetSignalReadMsg).getTimeDelay();
                    // Message what 0 with the signal as obj; the manager's Handler routes this to
                    // sendMsg, which writes it to the channel.
                    mHandler.sendMessage(Message.obtain(null, 0, telnetSignalReadMsg));

                    // Removing first leaves exactly one pending timeout per dispatch.
                    mHandler.removeCallbacks(runnableTimeOut);

                    // cmdReplyBase here is the reply built from the previous command's output, so
                    // its timeOut sets this command's window; before any reply has ever been built
                    // the default is 4000 ms.
                    if (cmdReplyBase != null) {
                        mHandler.postDelayed(runnableTimeOut, cmdReplyBase.timeOut);
                    } else {
                        mHandler.postDelayed(runnableTimeOut, 4000);
                    }
                }
            }
        }
    });

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            isSend = false;
        }
    };

    /**
     * FIFO of pending signals; every read and write holds this queue's monitor.
     */
    private Queue<TelnetSignalReadMsg> iSignals = new ArrayDeque<>();

    /**
     * Raised while addSignal or clear change the queue, making the worker loop skip polling for
     * that moment.
     */
    private volatile boolean isAdd = false;

    /**
     * Appends to the tail. A TerminationSignal also opens the send lock, so the worker moves on
     * without waiting for the current reply; signals queued before the termination are still sent
     * first.
     */
    public void addSignal(TelnetSignalReadMsg signalReadMsg) {
        synchronized (iSignals) {
            if (signalReadMsg instanceof TerminationSignal) {
                isSend = false;
            }
            isAdd = true;
            iSignals.add(signalReadMsg);
            isAdd = false;
        }
    }

    /**
     * Removes and returns the head, or null when the queue is empty.
     */
    public TelnetSignalReadMsg getSignal() {
        synchronized (iSignals) {
            if (iSignals == null || iSignals.peek() == null) {
                return null;
            }
            return iSignals.poll();
        }
    }

    /**
     * Empties only the pending queue; the in-flight command keeps its lock, which its reply or
     * timeout still releases.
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
     * Reply built on the latest parse call; replaced by a fresh instance on every line of output
     * for a mapped command.
     */
    private NewTelnetReplyBase cmdReplyBase;

    /**
     * Accumulates output lines across parse() calls until a reply reports success, no reply can
     * be built, or the command times out.
     */
    private StringBuilder stringBuilder;

    private static final int TIME_OUT = 10 * 1000;

    /**
     * Gives up on the current command: drops buffered output and opens the lock. It locks the
     * client because parse, which is synchronized, appends to the same buffer.
     */
    private Runnable runnableTimeOut = new Runnable() {
        @Override
        public void run() {
            synchronized (NewTelnetClient.this) {
                stringBuilder.delete(0, stringBuilder.length());
            }
            isSend = false;
        }
    };

    /**
     * Maps signal class names to the reply class that parses their output. Several signals share
     * one reply: the three test-start signals use TelnetStartSHTestReply, PPPOENetOnSignal uses
     * NetOnReply, and TelnetSetHighSpeedDhcpSignal uses RmReply. Signals with no entry get no
     * typed reply. The thread starts last, after the map and buffer exist.
     */
    private NewTelnetClient() {

        replyClasses.put(GetIpSignal.class.getName(), TelnetGetIpReply.class);

        replyClasses.put(SetStaticConfigSignal.class.getName(), SetStaticConfigReply.class);

        replyClasses.put(AddRouteSignal.class.getName(), AddRouteReply.class);
        replyClasses.put(CDUdiskSignal.class.getName(), CDUdiskReply.class);
        replyClasses.put(CDTmpSignal.class.getName(), CDTmpReply.class);

        replyClasses.put(WritePercentSignal.class.getName(), WritePercentReply.class);

        replyClasses.put(TelnetShangHaiSignal.class.getName(), TelnetStartSHTestReply.class);
        replyClasses.put(TelnetShangHaiUpSignal.class.getName(), TelnetShangHaiUpTestReply.class);
        replyClasses.put(TelnetShangHaiDownSignal.class.getName(), TelnetShangHaiDownTestReply.class);

        replyClasses.put(TelnetShangHaiBJSSignal.class.getName(), TelnetStartSHTestReply.class);
        replyClasses.put(TelnetShangHaiJSSignal.class.getName(), TelnetStartSHTestReply.class);

        replyClasses.put(StartHighSpeedPPPoe1Signal.class.getName(), StartHighSpeedPPPoe1Reply.class);
        replyClasses.put(StartHighSpeedPPPoe2Signal.class.getName(), StartHighSpeedPPPoe2Reply.class);

        replyClasses.put(TerminationSignal.class.getName(), TerminationReply.class);

        replyClasses.put(NetOffSignal.class.getName(), NetOffReply.class);
        replyClasses.put(NetOnSignal.class.getName(), NetOnReply.class);
        replyClasses.put(DownSignal.class.getName(), DownReply.class);
        replyClasses.put(PPPOESignal.class.getName(), PPPOEReply.class);
        replyClasses.put(PPPDSignal.class.getName(), PPPDReply.class);
        replyClasses.put(DeleteDefaultRouteSignal.class.getName(), DeleteDefaultRouteReply.class);
        replyClasses.put(AddDefaultRouteSignal.class.getName(), AddDefaultRouteReply.class);
        replyClasses.put(PPPOENetOnSignal.class.getName(), NetOnReply.class);
        replyClasses.put(RmSignal.class.getName(), RmReply.class);
        replyClasses.put(TelnetSetHighSpeedDhcpSignal.class.getName(), RmReply.class);

        replyClasses.put(WriteMacSignal.class.getName(), WriteMacReply.class);

        replyClasses.put(AuthoritySignal.class.getName(), AuthorityReply.class);

        replyClasses.put(RebootSignal.class.getName(), RebootReply.class);
        replyClasses.put(CloseTcpSignal.class.getName(), CloseTcpReply.class);
        replyClasses.put(TcpRmemSignal.class.getName(), TcpRmemReply.class);
        replyClasses.put(TcpMemSignal.class.getName(), TcpMemReply.class);
        replyClasses.put(TcpLowSignal.class.getName(), TcpLowReply.class);

        replyClasses.put(TelnetHighVersionSignal.class.getName(), TelnetHighVersionReply.class);

        replyClasses.put(SetDateSignal.class.getName(), SetDateReply.class);


        stringBuilder = new StringBuilder();

        thread.start();
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance and one worker
     * thread.
     */
    private static synchronized void syncInitInstance() {
        if (newTelnetClient == null) {
            newTelnetClient = new NewTelnetClient();
        }
    }

    /**
     * Unsynchronized null check first; only the creating path takes the class lock.
     */
    public static NewTelnetClient getInstance() {
        if (newTelnetClient == null) {
            syncInitInstance();
        }
        return newTelnetClient;
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    /**
     * Keys are exact class names, so a subclass of a listed signal has its own name and finds no
     * entry.
     */
    private Hashtable<String, Class<? extends NewTelnetReplyBase>> replyClasses = new Hashtable<>();

    /**
     * Called once per received line. Each line is added to the buffer, and for a mapped command a
     * fresh reply parses the whole buffer. With GetIpSignal in flight, lines "a" then "b" give the
     * buffer "a\nb\n", so a reply that needs several lines succeeds only once all of them have
     * arrived. Each unfinished attempt re-arms the timeout, so every new line restarts the window.
     */
    public synchronized void parse(String s) {
        mHandler.removeCallbacks(runnable);
        // Lines are buffered even when no mapped command is pending; the buffer is emptied only on
        // success, when no reply object exists, or on timeout.
        stringBuilder.append(s + "\n");
        if (!TextUtils.isEmpty(className) && replyClasses.get(className) != null) {
            // Only output for a command with a mapped reply cancels its timeout; the echo of
            // one without (ifconfig, DNS) leaves it armed, so the send lock still opens.
            mHandler.removeCallbacks(runnableTimeOut);
            try {
                // Needs an accessible no-argument constructor in each reply class.
                cmdReplyBase = replyClasses.get(className).newInstance();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

            if (replyClasses != null && !TextUtils.isEmpty(className) && cmdReplyBase != null) {
                cmdReplyBase.initData(stringBuilder.toString());
                if (cmdReplyBase.getSuccess()) {
                    // Clearing here means the next command's reply starts from an empty buffer.
                    stringBuilder.delete(0, stringBuilder.length());
                    className = "";
                    if (mHandler == null) {
                        return;
                    }
                    // Delivered as what 0; the manager forwards replies to the service Handler as
                    // what 1100.
                    mHandler.sendMessage(Message.obtain(null, 0, cmdReplyBase));

                    // Opens the lock only after the signal's delay; with a delay of 0 it opens on
                    // the Handler's next turn.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isSend = false;
                        }
                    }, timeDelay);
                } else {
                    // Reply not complete yet: wait up to its timeOut for more lines.
                    mHandler.postDelayed(runnableTimeOut, cmdReplyBase.timeOut);
                }
            } else {
                // Reached only when no reply object exists; logs the buffer and discards it.
                LogcatUtil.d("没有这个类型：" + stringBuilder.toString());
                stringBuilder.delete(0, stringBuilder.length());
            }
        } else {
            // no reply type pending: CURRENTSPEED output releases the send lock
            if (s.contains("CURRENTSPEED")) {
                isSend = false;
            }
        }
    }

}
