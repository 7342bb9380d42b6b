/*
 * Applies a static address to the module and then its DNS servers. start() arms a 15 s timeout
 * (1245) and, on a worker thread, sends the address signals 500 ms apart. An AddDefaultRouteReply
 * sets isSet and, when firstDns is given, sends ModifyDnsSignal. After an EnterOperation finishes,
 * the optional AppendDnsSignal follows, then after a second EnterOperation the restartNet signals
 * go out 1 s apart and end() is called. Without firstDns, end() is called at once.
 */
package com.dalrevex.sdk.operation;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.dalrevex.sdk.service.ServiceEngine;
import com.dalrevex.sdk.service.replys.AddDefaultRouteReply;
import com.dalrevex.sdk.service.signal.ModifyDnsSignal;
import com.dalrevex.sdk.service.signal.AppendDnsSignal;
import com.dalrevex.sdk.service.signal.ext.HighSpeedTestSignal;

import java.util.List;

/**
 * 高速测试静态IP
 */

public class SetHighSpeedStaticIpaddressOperation extends BaseOperation {
    /**
     * Set by start(); a route reply arriving before start() would find it null.
     */
    private OnResultListener listener;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.obj instanceof AddDefaultRouteReply) {
                // Lets the timeout branch know a route reply came, so it does not call end() a
                // second time.
                isSet = true;
                if (!TextUtils.isEmpty(firstDns)) {
                    ServiceEngine.getServiceEngine().sendDataToService(new ModifyDnsSignal(firstDns));

                    new EnterOperation(new EnterOperation.OnEnterResultListener() {
                        @Override
                        public void onResultListener() {

                            // When secondDns is empty, no DNS is appended; end() still comes once,
                            // after the restart signals.
                            if (!TextUtils.isEmpty(secondDns)) {
                                ServiceEngine.getServiceEngine().sendDataToService(new AppendDnsSignal(secondDns));
                            }

                            new EnterOperation(new EnterOperation.OnEnterResultListener() {
                                @Override
                                public void onResultListener() {

                                    // Each restart signal is followed by a 1 s sleep, so with n
                                    // signals end() comes about n seconds later.
                                    for (HighSpeedTestSignal signal:   HighSpeedTestSignal.restartNet() ) {
                                        ServiceEngine.getServiceEngine().sendDataToService(signal);

                                        SystemClock.sleep(1000);
                                    }


                                    if (listener != null) {
                                        listener.end();
                                    }
                                }
                            }).start();
                        }
                    }).start();
                } else {
                    // No null check on this path, so start() must be given a non-null listener
                    // when firstDns is empty.
                    listener.end();
                }


            } else if (msg.what == 1245) {

                // Fires 15 s after start(). The handler is unregistered whatever the progress, so
                // later replies go unseen; if no route reply came by then, end() reports the timeout.
                handler.removeCallbacksAndMessages(null);
                ServiceEngine.getServiceEngine().removeHandler(handler);
                if (!isSet && listener != null) {
                    listener.end();
                }
            }

        }

    };
    private boolean isSet = false;

    /**
     * Empty defaults; the constructor overwrites them with the caller's values.
     */
    private String ip = "";
    private String mask = "";
    private String routing = "";
    private String firstDns = "";
    private String secondDns = "";

    public SetHighSpeedStaticIpaddressOperation(String ip, String mask, String routing, String firstDns,
                                                String secondDns) {
        ServiceEngine.getServiceEngine().addHandler(handler);
        this.ip = ip;
        this.mask = mask;
        this.routing = routing;
        this.firstDns = firstDns;
        this.secondDns = secondDns;
    }

    /**
     * 开始发信号
     */
    public void start(OnResultListener listener) {

        this.listener = listener;
        // 15 * 1000 = 15000 ms; this message is not removed when the route reply arrives, so it
        // always fires.
        handler.sendEmptyMessageDelayed(1245,15*1000);

                final List<HighSpeedTestSignal> highSpeedTestSignals = HighSpeedTestSignal.setHighSpeedStaticIpaddress(ip, mask, routing);

                // With k signals, the last is sent about (k - 1) * 0.5 s after start(); the worker
                // thread keeps these sleeps off the caller's thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        for (HighSpeedTestSignal s : highSpeedTestSignals) {
                            ServiceEngine.getServiceEngine().sendDataToService(s);

                            SystemClock.sleep(500);
                        }
                    }
                }).start();

    }

}
