/*
 * Runs one DSL modem session on Android. A single manager starts and stops a worker, which probes
 * the modem on a short-lived thread and tracks an IDLE, STARTING or RUNNING state. Before the
 * probe, AdController saves the eth0 card's prior power and address state and applies a fixed
 * static configuration; a stop releases the modem and then restores that saved state. Modem events
 * arrive as messages on a dedicated HandlerThread and go to an EventDispatcher only while the
 * state is RUNNING. Every dispatcher handler is empty except the error path, which stops the
 * session.
 */
package com.ralvivan;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.ralvivan.support.openapi.StNetCfgInfo;
import com.ralvivan.support.openapi.StNetMngerPlus;
import com.ralvivan.support.util.SystemProps;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public final class ModemManager {

    private final static String TAG = "InnerXdslManager";

    private static ModemManager instance = null;

    private ModemManager() {
    }

    /**
     * Creates the instance on the first call and returns that same one afterwards. Building it
     * also builds the Worker, which starts its HandlerThread.
     */
    public static ModemManager getInstance() {
        if (instance == null)
            instance = new ModemManager();
        return instance;
    }

    public final ModemState getState() {
        return this.worker.getState();
    }

    /**
     * Code compares these tokens by reference (== and compareAndSet), so only the three constants
     * have meaning.
     */
    public static final class ModemState {

        public final static ModemState IDLE = new ModemState(),
                STARTING = new ModemState(), RUNNING = new ModemState();
    }

    EventDispatcher listener = new EventDispatcher();

    AdController adController = new AdController();

    boolean started = false;

    Worker worker = new Worker();

    /**
     * Registers the dispatcher and configures the card, then blocks the caller for the whole probe
     * plus a fixed 20 or 30 second settle wait. Returns true if the modem reached RUNNING or was
     * already RUNNING. The card is configured first, and the probe itself waits until eth0 reports
     * up.
     */
    public synchronized boolean start2() throws InterruptedException {
        worker.setListener(listener);
        adController.enable();//暂时开启，
        return worker.startModem();
    }

    /**
     * Stops the worker first, which sleeps one second while its release runs, then hands the card
     * back. disable does nothing unless enable has run.
     */
    public void stop() {
        worker.stopModem();
        adController.disable();//停止时再归还
    }

    /**
     * Shares the manager's monitor with start2, so a query issued during a start waits until that
     * start ends. Returns null unless RUNNING, otherwise a list that is never null.
     */
    public List<Bundle> query(DslConstants.DataKind kind) {
        synchronized (this) {
            return this.worker.query(kind);
        }
    }

    /**
     * The array carries the message's arg1 and arg2; the first is the data kind code, and the
     * second is a value some kinds use.
     */
    private static interface Listener {
        public void onEvent(long e[], List<Bundle> rec);

    }

    /**
     * Owns the session state. Changes to state also lock on the AtomicReference, so each
     * check-then-set step stays atomic against stopModem and query.
     */
    private static class Worker {

        PhyServerOpr modem;

        MessageHandler handler;

        /**
         * Probe thread of the current start. The thread clears this itself when it ends, and
         * stopModem interrupts it.
         */
        Thread thread;

        AtomicReference<ModemState> state = new AtomicReference<ModemManager.ModemState>(
                ModemState.IDLE);

        Listener listener;

        /**
         * getLooper waits for the started thread's Looper, so the thread must be started before
         * the handler is built.
         */
        private Worker() {
            HandlerThread ht = new HandlerThread(TAG);
            ht.start();
            this.handler = new MessageHandler(ht.getLooper());
            // Runs after this.handler is assigned, so the modem gets the live handler.
            modem = PhyServerOpr.getInstance(this.handler);
        }

        /**
         * Moves the state to STARTING, runs the probe on a new thread and joins it, then settles
         * on RUNNING if the probe succeeded and IDLE if not. If stopModem runs meanwhile, the
         * state leaves STARTING, and both STARTING checks turn that into a false return. Example:
         * probe succeeds and no stop happens, so the state becomes RUNNING and true is returned. A
         * stop during the settle sleep interrupts the thread, leaves the state IDLE, and false is
         * returned.
         */
        public synchronized boolean startModem() throws InterruptedException {
            synchronized (this.state) {
                if (this.state.get() == ModemState.RUNNING)
                    return true;
                this.state.set(ModemState.STARTING);
            }
            // One-element array so the anonymous thread can write the outcome. It starts false, so
            // every failure path leaves false.
            final Boolean result[] = new Boolean[]{false};
            synchronized (this.modem) {
                synchronized (this.state) {
                    // compareAndSet with equal values acts as an equality test. It is false only
                    // if stopModem moved the state away from STARTING between the two locked
                    // blocks.
                    if (!this.state.compareAndSet(ModemState.STARTING,
                            ModemState.STARTING))
                        return false;
                }
                // Interrupts a probe thread left from an earlier start if it has not yet cleared
                // itself.
                if (this.thread != null) {
                    this.thread.interrupt();
                }
                Thread t = new Thread() {
                    @Override
                    public void run() {
                        try {
                            // Only when the modem answers does the thread wait a settle period: 30
                            // s if the MODEM_TYPE property contains BCM, 20 s otherwise. Any other
                            // outcome, including an exception, stops the session.
                            if (modem.testModemAvailable()) {
                                if (SystemProps.getSysProp("MODEM_TYPE").contains("BCM"))
                                    Thread.sleep(30000);
                                else
                                    Thread.sleep(20000);
                                result[0] = true;

                            } else {
                                Worker.this.stopModem();

                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            Worker.this.stopModem();

                        } catch (Exception e) {
                            e.printStackTrace();
                            Worker.this.stopModem();
                        }

                        // Cleared on every exit path, so a later start or stop does not interrupt
                        // a finished thread.
                        Worker.this.thread = null;
                    }
                };
                this.thread = t;
                t.start();
                try {
                    // An interrupt of the caller while joining stops the session and is rethrown
                    // to start2.
                    t.join();
                    synchronized (this.state) {
                        do {
                            if (this.state.compareAndSet(ModemState.STARTING,
                                    ModemState.STARTING))
                                break;
                            // A stop happened during the probe, so this start reports failure.
                            // stopModem returns at once when the state is already IDLE.
                            stopModem();
                            return false;
                        } while (false);
                        if (result[0])
                            this.state.set(ModemState.RUNNING);
                        else
                            this.state.set(ModemState.IDLE);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    this.stopModem();
                    result[0] = false;
                    throw e;
                }

            }
            return result[0];
        }


        /**
         * Sets IDLE at once, so query and handleMessage stop serving. It then interrupts the probe
         * and releases the modem on a separate thread and sleeps one second; that release may
         * still be running when this returns. Does nothing when already IDLE.
         */
        public void stopModem() {
            synchronized (state) {
                if (this.state.get() == ModemState.IDLE)
                    return;
                this.state.set(ModemState.IDLE);
            }
            new Thread() {
                public void run() {
                    Thread t = Worker.this.thread;
                    if (t != null)
                        t.interrupt();
                    try {
                        Worker.this.modem.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    synchronized (Worker.this.state) {
                        Worker.this.state.set(ModemState.IDLE);
                    }
                }
            }.start();
            SystemClock.sleep(1000);
        }

        public ModemState getState() {
            synchronized (state) {
                return state.get();
            }
        }


        /**
         * Holds the state lock during the fetch, so a stop waits for it to finish. Fetch
         * exceptions are printed and turned into an empty list.
         */
        List<Bundle> query(DslConstants.DataKind kind) {
            synchronized (state) {
                if (state.get() != ModemState.RUNNING)
                    return null;
                ArrayList<Bundle> rec = null;
                try {
                    rec = modem.fetchBundles(kind);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (rec == null)
                    rec = new ArrayList<Bundle>();
                return rec;
            }
        }

        public void setListener(Listener listener) {
            this.listener = listener;

        }

        class MessageHandler extends Handler {

            public MessageHandler(Looper looper) {
                super(looper);
            }

            @Override
            public void handleMessage(Message msg) {
                // Events are dropped unless the state is RUNNING, so nothing reaches the listener
                // during a start or after a stop.
                if (Worker.this.state.get() != ModemState.RUNNING)
                    return;
                do {
                    // Only messages whose what equals this framework constant carry modem events.
                    // obj is passed on only when it is a List; anything else becomes null.
                    if (msg.what != android.R.attr.cacheColorHint)
                        break;
                    try {
                        @SuppressWarnings("unchecked")
                        List<Bundle> rec = (List<Bundle>) (msg.obj instanceof List ? msg.obj
                                : null);
                        // Reads the field once, so a concurrent setListener cannot swap it between
                        // the null check and the call.
                        Listener listener = Worker.this.listener;
                        if (listener != null) {
                            listener.onEvent(
                                    new long[]{msg.arg1, msg.arg2}, rec);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } while (false);
                super.handleMessage(msg);
            }
        }

    }

    /**
     * Routes each event by the kind code in key[0]. The Time and Report kinds also need key[1] and
     * are skipped when the array is shorter than two. Unknown kinds are ignored.
     */
    private class EventDispatcher implements Listener {

        @Override
        public void onEvent(long[] key, List<Bundle> rec) {
            do {
                if (key == null || key.length == 0)
                    return;
                long k = key[0];
                if (k == DslConstants.DataKind.Time.getValue()) {
                    if (key.length >= 2)
                        this.onTime((int) key[1]);
                } else if (k == DslConstants.DataKind.Condtion.getValue()) {
                    this.onCondition(rec);
                } else if (k == DslConstants.DataKind.Params.getValue()) {
                    this.onParams(rec);
                } else if (k == DslConstants.DataKind.ErrorStatistics.getValue()) {
                    this.onErrorStatistics(rec);
                } else if (k == DslConstants.DataKind.ChannelBits.getValue()) {
                    this.onChannelBits(rec);
                } else if (k == DslConstants.DataKind.Pvc.getValue()) {
                    this.onPvc(rec);
                } else if (k == DslConstants.DataKind.Report.getValue()) {
                    if (key.length >= 2)
                        this.onError((int) key[1], rec);
                } else if (k == DslConstants.DataKind.ModemMode.getValue()) {
                    this.onModemMode(rec);
                } else if (k == DslConstants.DataKind.PbParam.getValue()) {
                    this.onPbParam(rec);
                } else if (k == DslConstants.DataKind.SNRinfo.getValue()) {
                    this.onSnrInfo(rec);
                } else if (k == DslConstants.DataKind.DsLAN.getValue()) {
                    this.onDsLan(rec);
                }

            } while (false);

        }


        protected void onDsLan(List<Bundle> rec) {
        }

        protected void onModemMode(List<Bundle> rec) {
        }

        protected void onTime(int second) {
        }

        protected void onCondition(List<Bundle> rec) {
        }

        protected void onParams(List<Bundle> rec) {
        }

        protected void onErrorStatistics(List<Bundle> rec) {
        }

        protected void onChannelBits(List<Bundle> rec) {
        }

        protected void onPbParam(List<Bundle> rec) {
        }

        protected void onSnrInfo(List<Bundle> rec) {
        }

        protected void onPvc(List<Bundle> rec) {
        }

        /**
         * Only InitError and RunningError reports stop the manager; other report types are
         * ignored. The stop runs on the handler thread and can block it during stopModem's
         * one-second wait.
         */
        protected void onError(int type, Object rec) {
            do {
                if (type != DslConstants.ReportKind.InitError.getValue())
                    break;

                android.util.Log.e(TAG, "InitError");
                ModemManager.this.stop();
            } while (false);
            do {
                if (type != DslConstants.ReportKind.RunningError.getValue())
                    break;
                android.util.Log.e(TAG, "RunningError");
                ModemManager.this.stop();
            } while (false);
        }
    }

    /**
     * 设备进入时，暂时归还ad占用的ip等信息
     *
     */
    static class AdController {
        /**
         * active marks that enable has saved the card's prior state and disable has not yet
         * restored it. originalPowered and savedConfig hold that prior state.
         */
        private boolean active = false;
        private boolean originalPowered = false;
        private StNetCfgInfo savedConfig = null;

        /**
         * Saves the prior state only on the first call after a disable, so repeated enables keep
         * the first snapshot. Every call reapplies the fixed configuration asynchronously and
         * switches the device profile on.
         */
        public void enable() {
            synchronized (this) {
                if (active == false) {
                    active = true;
                    XdslLog.logVerbose("AD设备进入时", " 检测到原AD状态为初次进入");
                    if (NetUtil2.isNetCardEnabled()) {
                        XdslLog.logVerbose("AD设备进入时", " 当前网卡已加电，故在此保存当前信息");
                        originalPowered = true;
                        savedConfig = NetCardInfoReader.getNetInfoOrEmpty();
                    } else {
                        XdslLog.logVerbose("AD设备进入时", " 当前网卡未加电，故在此加电");
                        originalPowered = false;
                        savedConfig = null;
                    }
                }
                StNetCfgInfo info = buildAdConfig();
                NetCardInfoReader.setStaticIpAsync(info, null);
                DeviceProfile.getInstance().switchOn();
            }
        }

        /**
         * Does nothing unless enable ran. Stops any PPPoE session on eth0 that is connecting,
         * connected or disconnecting, printing failures. It then turns the card off if it was off
         * before; otherwise it reapplies the saved configuration.
         */
        public void disable() {
            synchronized (this) {
                do {
                    if (active)
                        break;
                    return;
                } while (false);
                if (StNetMngerPlus.PPPoeState.PPPOE_STATE_CONNECTING
                        .equals(StNetMngerPlus.getPPPoEState("eth0"))
                        || StNetMngerPlus.PPPoeState.PPPOE_STATE_CONNECTED
                        .equals(StNetMngerPlus
                                .getPPPoEState("eth0"))
                        || StNetMngerPlus.PPPoeState.PPPOE_STATE_DISCONNECTING
                        .equals(StNetMngerPlus
                                .getPPPoEState("eth0"))) {

                    try {
                        StNetMngerPlus.stopPPPoE("eth0");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                active = false;
                XdslLog.logVerbose("AD退出时", " 恢复原状态");
                if (originalPowered == false) {
                    XdslLog.logVerbose("AD退出时", " 原网卡未加电，故在此进行掉电操作");
                    StNetMngerPlus.disEnableNCard("eth0");
                } else {
                    StNetCfgInfo info = savedConfig;
                    if (info != null && info.getIP() != null) {
                        XdslLog.logVerbose("AD退出时", " 原网卡已加电，故在此进行恢复网卡信息：" + info.getIP());
                    }
                    NetCardInfoReader.setStaticIpAsync(info, null);
                }
                DeviceProfile.getInstance().switchOff();
            }
        }

        /**
         * Fixed address and netmask, with gateway and both DNS entries left null.
         */
        private StNetCfgInfo buildAdConfig() {
            StNetCfgInfo info = new StNetCfgInfo();
            info.setIP("192.168.1.28");
            info.setGateway(null);

            info.setNetmask("255.255.255.0");
            info.setDNS1(null);
            info.setDNS2(null);
            return info;
        }
    }

}
