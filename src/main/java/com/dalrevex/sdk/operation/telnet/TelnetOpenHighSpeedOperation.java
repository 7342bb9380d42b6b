/*
 * Brings up a high-speed test path on the device and a telnet session over it, driven by commands
 * sent through ServiceEngine and by the replies and messages returned to its handler.
 * doShowInitInfo registers the handler, switches the UART lines and the high-speed GPIO, and asks
 * for the mode type unless startFromOnu is set. A NewGetSwitchModeTypeReply then starts a
 * background wait, after which the UARTs are swapped back and telnet is connected with timed
 * retries. Success reaches the listener either after a telnet connect followed by a date-set
 * reply, or directly when a card-open reply reports open. doQuit queues the teardown commands and
 * close stops the handler, so callers run doQuit before close.
 */
package com.dalrevex.sdk.operation.telnet;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.dalrevex.sdk.constant.GpioConst;
import com.dalrevex.sdk.constant.Const;
import com.dalrevex.sdk.constant.HighSpeedConst;
import com.dalrevex.sdk.operation.BaseOperation;
import com.dalrevex.sdk.operation.DoSwitchModeOperation;
import com.dalrevex.sdk.service.ServiceEngine;
import com.dalrevex.sdk.service.replys.GetIpReply;
import com.dalrevex.sdk.service.replys.SendingDiscoverReply;
import com.dalrevex.sdk.service.replys.SetHighSpeedDhcpReply;
import com.dalrevex.sdk.service.replys.cmd.GetSwitchModeTypeReply;
import com.dalrevex.sdk.service.replys.ext.IsHighSpeedCardOpenReply;
import com.dalrevex.sdk.service.replys.news.NewGetSwitchModeTypeReply;
import com.dalrevex.sdk.service.replys.telnet.SetDateReply;
import com.dalrevex.sdk.service.serviceread.ConnectTelnetReadMsg;
import com.dalrevex.sdk.service.servicesend.ConnectTelnetSuccessSendMsg;
import com.dalrevex.sdk.service.servicesend.TelnetConnectTimeOutSendMsg;
import com.dalrevex.sdk.service.signal.cmd.CloseGpioSignal;
import com.dalrevex.sdk.service.signal.cmd.GetSwitchModeTypeSignal;
import com.dalrevex.sdk.service.signal.cmd.OpenGpioSignal;
import com.dalrevex.sdk.service.signal.cmd.StopHttpSpeed;
import com.dalrevex.sdk.service.signal.ext.HSpeedTest;
import com.dalrevex.sdk.service.signal.ext.TestOffHspeed;
import com.dalrevex.sdk.service.signal.telnet.SetDateSignal;
import com.dalrevex.sdk.util.LogcatUtil;
import com.dalrevex.sdk.util.TimeUtils;
import com.dalrevex.sdk.util.ToastUtil;

/**
 * 高速开启流程
 * <p>
 * 1.关闭uart0，打开uart1,这里延迟一个时间 500ms
 * <p>
 * 2.下发一个修改分割符的内容
 * <p>
 * 3.打开高速开启标志位
 * <p>
 * 4.打开uart0，关闭uart1，连接telnet，最多重试7次
 */
public class TelnetOpenHighSpeedOperation extends BaseOperation {//切换到高速点击开启操作类

    /**
     * Cleared by an open card-open reply, by doQuit or by close, and never set back to true. Once
     * false, mode-type replies no longer start a switch and the background connect thread stops
     * after its first wait.
     */
    private boolean isRun = true;
    private OnStartHighSpeedListener onStartHighSpeedListener;
    private DoSwitchModeOperation doSwitchModeOperation;
    private int currentMode;//当前的mode类型
    /**
     * Counts SendingDiscoverReply messages; from the fourth one on, each further reply shows the
     * network-check toast.
     */
    private int index = 0;

    /**
     * Optional; every use is null-checked, and with null the class reports only through the
     * listener.
     */
    private Handler uiHandler;
    private int num;
    private boolean startFromOnu;//为true时不自动切换版本

    public TelnetOpenHighSpeedOperation(Handler uiHandler) {
        this.uiHandler = uiHandler;
    }

    /**
     * Registered with ServiceEngine by doShowInitInfo. The checks on the type of msg.obj and the
     * checks on msg.what run as separate chains, so one message can be handled by both.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

                if (msg.obj instanceof IsHighSpeedCardOpenReply) {
                    //开启状态就高速开启
                    boolean isOpen = ((IsHighSpeedCardOpenReply) msg.obj).isOpen();
                    // An open card counts as success without the telnet path. isRun is cleared so
                    // a later mode reply or the background thread won't continue, and the listener
                    // gets onStartSuccess.
                    if (isOpen) {
                        isRun = false;
                        num = 0;
                        if (uiHandler != null) {
                            uiHandler.obtainMessage(HighSpeedConst.HIGH_INIT_SUCCESS).sendToTarget();
                        }
                        //设置高速dhcp
                        LogcatUtil.d("高速版开启成功，开始设置高速测试dhcp，如果设置成功,下面设置dhcp");
                        if (uiHandler != null) {
                            uiHandler.sendEmptyMessage(Const.OPEN_HIGH_SPEED_SUCCESS);
                        }
                        if (onStartHighSpeedListener != null) {
                            onStartHighSpeedListener.onStartSuccess();
                        }
                    }
                } else if (msg.obj instanceof GetIpReply) {
                    //不处理
                } else if (msg.obj instanceof SetHighSpeedDhcpReply) {
                    //设置成功
                    LogcatUtil.d("高速版设置成功");
                } else if (msg.obj instanceof GetSwitchModeTypeReply) {
                    //获取到终端类型了
                    GetSwitchModeTypeReply reply = (GetSwitchModeTypeReply) msg.obj;
                    currentMode = reply.getModeType();
                    // currentMode is recorded even when stopped, but a switch starts only while
                    // isRun holds. A mode other than HIGH_SPEED_MODE creates a
                    // DoSwitchModeOperation, which close() later closes.
                    if (!isRun) {
                        return;
                    }

                    //如果当前不是高速版就切换到高速版模式
                    if (Const.HIGH_SPEED_MODE != currentMode) {
                        doSwitchModeOperation = new DoSwitchModeOperation();
                        doSwitchModeOperation.doSwitchModeType(currentMode, Const.HIGH_SPEED_MODE, uiHandler);
                    }


                } else if (msg.obj instanceof NewGetSwitchModeTypeReply) {
                    //等待后打开uart0、关闭uart1，再连接telnet
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            SystemClock.sleep(9500);
                            if (!isRun) {
                                return;
                            }
                            ServiceEngine.getServiceEngine().newSendDataToService(new OpenGpioSignal(GpioConst.HIGH_SPEED_UART0));
                            ServiceEngine.getServiceEngine().newSendDataToService(new CloseGpioSignal(GpioConst.HIGH_SPEED_UART1));
                            SystemClock.sleep(6500);
                            CONNECT_TELNET_NUM = 0;
                            connectTelnet();
                        }
                    }).start();

                } else if (msg.obj instanceof ConnectTelnetSuccessSendMsg) {
                    // On a successful connect the pending retry tick is cancelled and the counter
                    // reset. The date is sent 3 seconds later only when a listener is set, and its
                    // SetDateReply is what reports onStartSuccess.
                    isConnect = true;
                    handler.removeCallbacks(runnable);
                    if (onStartHighSpeedListener != null) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ServiceEngine.getServiceEngine().newSendDataToService(new SetDateSignal(TimeUtils.getDate()));
                            }
                        }, 3000);

                    }
                    CONNECT_TELNET_NUM = 0;
                } else if (msg.obj instanceof SetDateReply) {
                    LogcatUtil.d("Telnet连接成功");
                    if (onStartHighSpeedListener != null) {
                        onStartHighSpeedListener.onStartSuccess();
                    }
                } else if (msg.obj instanceof TelnetConnectTimeOutSendMsg) {

                }
            if (msg.obj instanceof SendingDiscoverReply) {
                index++;
                if (index > 3) {
                    ToastUtil.getInstance().toastShowS("请检查网络是否通畅！");
                }
            }

            // These what codes come from this class's own sendEmptyMessage calls and from the
            // retry runnable, and they map to onStarting, onStartFail and onStart.
            if (msg.what == Const.HIGH_SPEED_INFO) {
                //开启中
                if (onStartHighSpeedListener != null) {
                    onStartHighSpeedListener.onStarting();
                }
            } else if (msg.what == Const.OPEN_HIGH_SPEED_FAIL) {
                if (onStartHighSpeedListener != null) {
                    onStartHighSpeedListener.onStartFail();
                }
            } else if (msg.what == Const.START_HIGH_SPEED) {
                if (onStartHighSpeedListener != null) {
                    onStartHighSpeedListener.onStart();
                }
            } else if (msg.what == 1111) {
                handler.removeCallbacks(runnable);
                if (CONNECT_TELNET_NUM == 7) {//连续7次没有成功
                    CONNECT_TELNET_NUM = 0;
                    if (onStartHighSpeedListener != null) {
                        onStartHighSpeedListener.onStartFail();
                    }
                    return;
                }
                connectTelnet();
                CONNECT_TELNET_NUM++;
            }
        }
    };
    private boolean isConnect = false;
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessage(1111);
        }
    };
    /**
     * Reset to 0 by the background thread before the first connect, and again on success or final
     * failure.
     */
    private int CONNECT_TELNET_NUM = 0;

    /**
     * Each attempt arms its own timeout; without a ConnectTelnetSuccessSendMsg within 1.5 s, the
     * 1111 tick retries.
     */
    private void connectTelnet() {
        ServiceEngine.getServiceEngine().newSendDataToService(new ConnectTelnetReadMsg());//开启telnet
        handler.postDelayed(runnable, 1500);
    }

    /**
     * Takes effect only if set before doShowInitInfo, which is where the mode query is skipped.
     */
    public void setStartFromOnu(boolean startFromOnu) {
        this.startFromOnu = startFromOnu;
    }

    public void doShowInitInfo() {

        // START_HIGH_SPEED is queued before the handler registers and is delivered later on its
        // Looper, giving onStart. The UART and GPIO commands then go out in order: UART0 closed,
        // UART1 opened with a 500 ms delay, the separator change, and the high-speed path switched
        // on.
        handler.sendEmptyMessage(Const.START_HIGH_SPEED);
        ServiceEngine.getServiceEngine().addHandler(handler);
        //关闭uart0
        ServiceEngine.getServiceEngine().newSendDataToService(new CloseGpioSignal(GpioConst.HIGH_SPEED_UART0));
        //打开uart1,这里延迟一个时间 500ms
        ServiceEngine.getServiceEngine().newSendDataToService(new OpenGpioSignal(GpioConst.HIGH_SPEED_UART1).setTimeDelay(500));
        //下发一个修改分割符的内容
        ServiceEngine.getServiceEngine().newSendDataToService(new HSpeedTest());
        ServiceEngine.getServiceEngine().newSendDataToService(new OpenGpioSignal(GpioConst.HIGH_SPEED));//切换高速路径
        if (uiHandler != null) {
            uiHandler.sendEmptyMessage(Const.HIGH_SPEED_INFO);
        }
        handler.sendEmptyMessage(Const.HIGH_SPEED_INFO);
        //从onu启动时不自动切换版本
        if (!startFromOnu) {
            // With startFromOnu set no mode query is sent, so this class triggers no mode switch
            // from here.
            ServiceEngine.getServiceEngine().newSendDataToService(new GetSwitchModeTypeSignal());//切换版本
        }
        if (!isRun) {
            return;
        }
    }


    /**
     * Only unregisters; unlike close(), it leaves pending retries and posts in place.
     */
    public void removeHandler() {
        ServiceEngine.getServiceEngine().removeHandler(handler);
    }

    public void doQuit() {
        // Stops the flow first so the background thread and mode replies won't proceed. It then
        // queues the teardown: UART0 closed, UART1 opened briefly, the path off, HTTP speed test
        // stopped, high-speed GPIO off, and both UARTs closed. The handler stays registered until
        // close().
        isRun = false;
        //关闭uart0
        ServiceEngine.getServiceEngine().newSendDataToService(new CloseGpioSignal(GpioConst.HIGH_SPEED_UART0));
        //打开uart1
        ServiceEngine.getServiceEngine().newSendDataToService(new OpenGpioSignal(GpioConst.HIGH_SPEED_UART1).setTimeDelay(500));
        //下发关闭路径
        ServiceEngine.getServiceEngine().newSendDataToService(new TestOffHspeed());
        //结束HTTP 测速
        ServiceEngine.getServiceEngine().newSendDataToService(new StopHttpSpeed());
        //关闭高速gpio
        ServiceEngine.getServiceEngine().newSendDataToService(new CloseGpioSignal(GpioConst.HIGH_SPEED));
        //关闭uart0
        ServiceEngine.getServiceEngine().newSendDataToService(new CloseGpioSignal(GpioConst.HIGH_SPEED_UART0));
        //关闭uart1
        ServiceEngine.getServiceEngine().newSendDataToService(new CloseGpioSignal(GpioConst.HIGH_SPEED_UART1).setTimeDelay(200));
        if (uiHandler != null) {
            uiHandler.obtainMessage(22).sendToTarget();
        }
    }

    @Override
    public void close() {
        // Clears pending retry ticks and the delayed date send, unregisters the handler, and
        // closes any mode-switch operation this instance started.
        isRun = false;
        handler.removeCallbacksAndMessages(null);
        ServiceEngine.getServiceEngine().removeHandler(handler);
        if (doSwitchModeOperation != null) {
            doSwitchModeOperation.close();
            doSwitchModeOperation = null;
        }
    }


    /**
     * Replaces any earlier listener; only one is kept.
     */
    public void addOnStartHighSpeedListener(OnStartHighSpeedListener onStartHighSpeedListener) {
        this.onStartHighSpeedListener = onStartHighSpeedListener;
    }

    public void setRequest(String id, String pwd, String gusname, String gpwd) {
    }

    /**
     * onStart and onStarting come from this class's own queued messages. onStartSuccess can arrive
     * from both the card-open path and the date-set path.
     */
    public interface OnStartHighSpeedListener {
        void onStart();

        void onStarting();

        void onStartFail();

        void onStartSuccess();
    }
}
