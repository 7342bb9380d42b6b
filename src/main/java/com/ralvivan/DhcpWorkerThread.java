/*
 * A countdown timer that watches one network interface during a configuration attempt and reports
 * to the callback when time runs out. In mode 2, once attach has supplied a binder and a config,
 * each tick asks the binder for the interface state and applies the config the first time it reads
 * "up". Dropping the binder after that makes later ticks skip the push. When the countdown ends,
 * it reads the negotiated rate and the carrier file to choose which code to send, and clears the
 * active flag that isActive exposes.
 */
package com.ralvivan;

import android.os.Build;
import android.os.CountDownTimer;
import android.os.RemoteException;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.ralvivan.support.netmanage.bean.InnerStNetCfgInfo;
import com.ralvivan.support.openapi.INetCardCallback;
import com.ralvivan.support.openapi.StNetMngerPlus;
import com.ralvivan.support.util.BusyBox;

public class DhcpWorkerThread extends CountDownTimer {

    String TAG = "MyCountDownTimer";
    /**
     * 计时器计时的次数
     */
    int tickCount = 0;

    /**
     * 计时器是否还在计时
     */
    boolean active = true;

    INetCardCallback callback;
    String interfaceName;
    int mode;

    /**
     * Set together with config by attach. The binder is nulled after a successful push, so each
     * attach applies the config at most once.
     */
    EthernetBinder binder = null;
    InnerStNetCfgInfo config = null;
    /**
     * Chains to the two-argument constructor first, because CountDownTimer fixes the total time
     * and interval at construction and they cannot be changed later.
     */
    public DhcpWorkerThread(String interfaceName, int mode, INetCardCallback callback, long millisInFuture, long countDownInterval) {
        this(millisInFuture, countDownInterval);
        this.callback = callback;
        this.interfaceName = interfaceName;
        this.mode = mode;
        tickCount = 0;
        Log.d(TAG, "onTick: 计时器计时创建 ------>" + this);
    }

    /**
     * @param millisInFuture 总时长
     * @param countDownInterval 时间间隔
     */
    public DhcpWorkerThread(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        Log.d(TAG, "onTick: 计时器计时 ------>" + tickCount++);
        // Only mode 2 pushes a config. In other modes a tick only counts and logs.
        if (mode == 2) {
            if (binder != null && config != null) {
                try {
                    // Comparing from the literal means a null state string falls into the "not up"
                    // branch instead of throwing.
                    if ("up".equals(binder.getIpAddress(interfaceName))) {
                        binder.setConfig(interfaceName, config);
                        // Clearing the binder makes the outer null check fail on later ticks,
                        // which stops repeat pushes.
                        binder = null;
                        String carrier = BusyBox.cat("/sys/class/net/" + interfaceName + "/carrier");
                        Log.e(TAG, "onFinish: carrier = " + carrier);
                    } else {
                        Log.w(TAG, interfaceName + " not  up");
                    }
                } catch (RemoteException ignored) {
                }
            }
        }
        // Set on every tick, so a timer started again after onFinish reports active again from its
        // first tick.
        active = true;
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void onFinish() {

        // Without a callback only a log line is written, and active keeps its last value.
        if (callback == null) {
            Log.d(TAG, mode + "网络配置失败" + interfaceName);
        } else {
            final long rate = StNetMngerPlus.getIfaceNegotiatedRate(interfaceName);
            final String carrier = BusyBox.cat("/sys/class/net/" + interfaceName + "/carrier");
            Log.e(TAG, "onFinish: 未能在30s内获取成功结果，原因：rate =" + rate + " carrier = " + carrier);
            // Code 274 is sent only when the rate is -1 and carrier is not "1". For example, rate
            // 100 with carrier "0", or rate -1 with carrier "1", take the 275 branch and the
            // interface is then disabled.
            if (rate == -1 && !("1".equals(carrier))) {
                //失败
                callback.onNotify(mode, -1, interfaceName, 274, null);
            } else {
                //虽然没有在规定时间内成功，但是也不能直接判定为失败
                callback.onNotify(mode, -1, interfaceName, 275, null);
                try {
                    // Any exception here is printed and swallowed, so active is still cleared
                    // below.
                    NetCardManager.getService().setInterfaceEnabled(interfaceName, false);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            active = false;
            Log.e(TAG, "onTick: 计时器计时完毕,超时未成功 ------>" + tickCount++);
        }
    }

    /**
     * 计时器是否还在工作中, 可用于计时器被复用
     */
    public boolean isActive() {
        return active;
    }

    public int getMode() {
        return mode;
    }

    public void attach(EthernetBinder service, InnerStNetCfgInfo config) {
        this.binder = service;
        this.config = config;
    }
}
