/*
 * Brings the link up, by PPPoE dialing in bridge mode or by DHCP otherwise, then runs
 * StBandwidthMeter against the option's URL. START checks the options, stores them in static
 * fields and hands NOTIFY_CHECKER to the link step; the checker starts the meter after a 162 or
 * 163 event with arg1 0 and forwards every event to the stored Handler and listener. STOP sets a
 * shared flag that cancels a start still waiting.
 */
package com.ralvivan.support.client.hangzhou;

import android.os.Handler;

import com.ralvivan.DeviceProfile;
import com.ralvivan.NetCardInfoReader;
import com.ralvivan.support.openapi.IHandlerLikeNotify;
import com.ralvivan.support.openapi.StBandwidthMeter;

public class BandwidthMeterAPI {

    private static NotifyChecker NOTIFY_CHECKER = new NotifyChecker();
    private static IHandlerLikeNotify NOTIFY;
    private static BMOptions OPTION;
    private static Handler HANDLER;
    private static boolean IS_FORCE_QUIT;


    /**
     * 设置好{@link BMOptions}参数, 调用此方法开始网络测速;
     * <br>然后遵守onNotify(int what, int arg1, int arg2, Object obj)回调;
     */
    public static boolean START(BMOptions bmoption, IHandlerLikeNotify notify) {
        if (bmoption == null)
            return false;
        if (bmoption.isBridge()) {
            if (bmoption.getUser().length() < 1 || bmoption.getPwd().length() < 1) {
                return false;
            }
        }
        // A timeout outside 6 to 20 inclusive, e.g. 5 or 21, returns false before any static state
        // changes.
        if (bmoption.getTimeout() < 6 || bmoption.getTimeout() > 20) {
            return false;
        }
        if (notify == null)
            return false;
        OPTION = bmoption;
        NOTIFY = notify;
        // Cleared here so a STOP from an earlier run does not cancel this run's delayed start.
        IS_FORCE_QUIT = false;

        StBandwidthMeter.SET_TIMEOUT(OPTION.getTimeout());
        if (OPTION.isBridge()) {
            // Dial state 1 skips redialing and feeds the checker a 162 with arg1 0, which starts
            // the meter just as a dial result would.
            if (1 != NetCardInfoReader.getDialStateCode())
                NetCardInfoReader.dialPppoe(OPTION.getUser(), OPTION.getPwd(), NOTIFY_CHECKER);
            else
                NOTIFY_CHECKER.onNotify(162, 0, 0, null);
        } else {
            NetCardInfoReader.runDhcp(NOTIFY_CHECKER);
        }
        return true;
    }

    /**
     * 通知通过handler的消息发出
     *
     * @see #START(BMOptions, com.ralvivan.support.openapi.IHandlerLikeNotify)
     */
    public static boolean START(BMOptions bmoption, Handler handler) {
        if (bmoption == null || handler == null)
            return false;
        HANDLER = handler;
        // Passing NOTIFY_CHECKER as the listener makes NOTIFY equal the checker, so its forwarding
        // skips NOTIFY and events reach only the handler instead of looping back.
        return START(bmoption, NOTIFY_CHECKER);
    }

    /**
     * 调用此方法停止某此异步调用
     * <br>然后遵守onNotify(int what, int arg1, int arg2, Object obj)回调;
     */
    public static void STOP() {
        IS_FORCE_QUIT = true;
        // The new NotifyChecker forwards STOP's events through the same static HANDLER and NOTIFY.
        StBandwidthMeter.STOP(new NotifyChecker());
    }

    /**
     * @return true while connected via pppoe.
     */
    public static boolean IS_PPPOE_CONN() {
        return 1 == NetCardInfoReader.getDialStateCode() ? true : false;
    }

    public static void DISCONN_PPPOE() {
        if (1 == NetCardInfoReader.getDialStateCode())
            DeviceProfile.getInstance().close();
    }

    public static boolean IS_ETH0_ENABLED() {
        return NetCardInfoReader.isReady();
    }

    public static void DISABLE_ETH0() {
        if (NetCardInfoReader.isReady())
            DeviceProfile.getInstance().stopNetcard();
    }

    private static class NotifyChecker implements IHandlerLikeNotify {
        @Override
        public void onNotify(int what, int arg1, int arg2, Object obj) {
            if ((162 == what || 163 == what) && arg1 == 0) {
                new Thread() {
                    public void run() {
                        try {
                            sleep(1500);
                        } catch (InterruptedException e) {
                        } catch (Throwable e) {
                            // If the sleep fails with anything other than an interruption, the
                            // meter is still started unless stopped, and the error is rethrown.
                            if (!IS_FORCE_QUIT)
                                StBandwidthMeter.START(NOTIFY_CHECKER, OPTION.getUrl());
                            throw (e);
                        }
                        // Checked after the 1.5 s wait, so a STOP during the wait keeps the meter
                        // from starting.
                        if (IS_FORCE_QUIT)
                            return;
                        StBandwidthMeter.START(NOTIFY_CHECKER, OPTION.getUrl());
                    }
                }.start();
            }
            if (HANDLER != null)
                HANDLER.sendMessage(HANDLER.obtainMessage(what, arg1, arg2, obj));
            if (NOTIFY != null && NOTIFY_CHECKER != NOTIFY)
                NOTIFY.onNotify(what, arg1, arg2, obj);
        }
    }
}
