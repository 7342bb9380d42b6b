/*
 * Runs a telnet-based speed test on a remote device through the shared ServiceEngine. It opens a
 * socket and then a telnet session, gets an address by DHCP, PPPoE or static settings, and turns
 * networking on. It then runs a download phase followed by an upload phase, reporting each step to
 * one HighSpeedTestListener. Commands go out as signal objects, and replies come back
 * asynchronously to a single Handler registered with the engine, which moves the test forward. The
 * expected call order is start, chooseNetWay, startSpeed, then close or remove.
 */
package com.dalrevex.sdk.operation;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.dalrevex.sdk.operation.telnet.HighPPPOEOperation;
import com.dalrevex.sdk.operation.telnet.TelnetOpenHighSpeedOperation;
import com.dalrevex.sdk.pojo.NetWayDTO;
import com.dalrevex.sdk.service.ServiceEngine;
import com.dalrevex.sdk.service.replys.telnet.AuthorityReply;
import com.dalrevex.sdk.service.replys.telnet.NetOffReply;
import com.dalrevex.sdk.service.replys.telnet.NetOnReply;
import com.dalrevex.sdk.service.replys.telnet.TelnetGetIpReply;
import com.dalrevex.sdk.service.replys.telnet.TelnetHighSpeedResultReply;
import com.dalrevex.sdk.service.servicesend.InteruptSocketConnect;
import com.dalrevex.sdk.service.signal.telnet.AddDefaultRouteSignal;
import com.dalrevex.sdk.service.signal.telnet.AuthoritySignal;
import com.dalrevex.sdk.service.signal.telnet.CDUdiskSignal;
import com.dalrevex.sdk.service.signal.telnet.DownSignal;
import com.dalrevex.sdk.service.signal.telnet.GetIpSignal;
import com.dalrevex.sdk.service.signal.telnet.IfconfigSignal;
import com.dalrevex.sdk.service.signal.telnet.NetOffSignal;
import com.dalrevex.sdk.service.signal.telnet.NetOnSignal;
import com.dalrevex.sdk.service.signal.telnet.PPPOENetOnSignal;
import com.dalrevex.sdk.service.signal.telnet.RmSignal;
import com.dalrevex.sdk.service.signal.telnet.SetDnsSignal;
import com.dalrevex.sdk.service.signal.telnet.StartSocketSpeedUpSignal;
import com.dalrevex.sdk.service.signal.telnet.StartSpeedDownSignal;
import com.dalrevex.sdk.service.signal.telnet.TerminationSignal;
import com.dalrevex.sdk.util.LogcatUtil;

/**
 * 高速版测速Operation
 */
public class HighSpeedTestOperation extends BaseOperation {

    /**
     * 高速版登陆操作
     */
    private TelnetOpenHighSpeedOperation openHighSpeedOperation;
    /**
     * 获取IP地址
     */
    private String mIpAddress;
    /**
     * DNS地址
     */
    private String mDns;
    /**
     * 高速版测速监听
     */
    private HighSpeedTestListener highSpeedTestListener;

    /**
     * 高速版PPPOE
     */
    private HighPPPOEOperation highPPPOEOperation;

    /**
     * 下载地址
     */
    private String downAddresss;

    /**
     * 上传地址
     */
    private String upAddress;

    /**
     * 下载缓冲区大小
     */
    private String downBufferSize;

    /**
     * 上传缓冲区大小
     */
    private String upBufferSize;

    /**
     * Field initializers run before this body, so handler is already built when it is registered.
     * From here on, every reply the engine dispatches reaches handleMessage until close or remove
     * unregisters it.
     */
    public HighSpeedTestOperation() {
        ServiceEngine.getServiceEngine().addHandler(handler);
    }

    /**
     * Built with the no-argument constructor, so it binds to the Looper of the thread that creates
     * this object; every delayed runnable below runs on that thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Replies are matched by the type of msg.obj first. The DHCP timeout is an empty
            // message whose obj is null, so it fails every instanceof test and is caught only by
            // the what check further down.
            if (msg.obj instanceof TelnetGetIpReply) {
                //dhcp获取ip成功
                handler.removeMessages(TIME_OUT_DHCP);
                TelnetGetIpReply reply = (TelnetGetIpReply) msg.obj;
                mIpAddress = reply.ipAddress;
                mDns = reply.dns;
                netOn();
                // The listener hears of the address 200 ms after the NetOnSignal is sent, not
                // before.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (highSpeedTestListener != null) {
                            highSpeedTestListener.getIPAddressSuccess(mIpAddress, mDns);
                        }
                    }
                }, 200);

            } else if (msg.obj instanceof NetOffReply) {
                if (highSpeedTestListener != null) {
                    highSpeedTestListener.netOff();
                }
            } else if (msg.obj instanceof NetOnReply) {
                // The listener hears netOn 2000 ms after the reply arrives, while netOff is passed
                // on at once.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (highSpeedTestListener != null) {
                            highSpeedTestListener.netOn();
                        }
                    }
                }, 2000);

            } else if (msg.obj instanceof InteruptSocketConnect) {
                if (highSpeedTestListener != null) {
                    highSpeedTestListener.disconnection();
                }
            } else if (msg.what == TIME_OUT_DHCP) {
                if (highSpeedTestListener != null) {
                    highSpeedTestListener.getIPAddressFail(HighSpeedTestListener.TYPE_GET_IP_TIME_OUT, null);
                }
            } else if (msg.obj instanceof TelnetHighSpeedResultReply) {
                TelnetHighSpeedResultReply reply = (TelnetHighSpeedResultReply) msg.obj;
                if (highSpeedTestListener != null) {
                    highSpeedTestListener.showSpeed(reply.currentSpeed);
                }

                // Each result reply counts as one sample, and 15 samples end a phase. Example:
                // during download, replies 1 to 14 only update the speed; reply 15 resets count to
                // 0, terminates and starts the upload; 15 more replies end the upload, so a full
                // test shows 30 speeds.
                count++;
                if (count == 15) {
                    count = 0;
                    ServiceEngine.getServiceEngine().sendDataToService(new TerminationSignal());
                    // isUp true means the upload phase just ended, so the test is over: the
                    // watchdog is cancelled and networking is turned back on without starting
                    // another phase.
                    if (isUp) {
                        isUp = false;
                        handler.removeCallbacks(speedFail);
                        netOn();
                    } else {
                        // Download just ended: the old 60 s watchdog is replaced by a fresh one
                        // covering the upload, and isUp makes the next 15 samples close the test.
                        handler.removeCallbacks(speedFail);
                        ServiceEngine.getServiceEngine().sendDataToService(new StartSocketSpeedUpSignal(upAddress, upBufferSize));
                        handler.postDelayed(speedFail, 60000);
                        isUp = true;
                    }
                }
            } else if (msg.obj instanceof AuthorityReply) {
                AuthorityReply reply = (AuthorityReply) msg.obj;
                // Only a reply naming the upload file cancels the 10 s failure log armed by
                // update; a reply for the download file alone leaves it pending.
                if (reply.data.contains("http-up")) {
                    LogcatUtil.d("测速程序升级成功");
                    handler.removeCallbacks(runnable);
                }
            }
        }
    };

    /**
     * Phase flag, false during download and true during upload; startSpeed resets it to false.
     */
    private boolean isUp = false;

    /**
     * Speed samples received in the current phase, reset to 0 each time it reaches 15.
     */
    private int count = 0;

    /**
     * Watchdog posted for 60 s at the start of each phase; if the phase does not collect its 15
     * samples in time, it stops the test on the device and reports speedFail.
     */
    private Runnable speedFail = new Runnable() {
        @Override
        public void run() {
            ServiceEngine.getServiceEngine().newSendDataToService(new TerminationSignal());
            if (highSpeedTestListener != null) {
                highSpeedTestListener.speedFail();
            }
        }
    };

    /**
     * 启动高速版,相当于登录
     */
    public void start() {
        // The telnet operation is created only after the socket connects, so a socket failure
        // reports connectSocketFail and goes no further.
        ConnectSocketOperation connectSocketOperation = new ConnectSocketOperation();
        connectSocketOperation.setListener(new ConnectSocketOperation.ConnectSocketListener() {
            @Override
            public void connectSuccess() {
                if (highSpeedTestListener != null) {
                    highSpeedTestListener.connectSocketSuccess();
                }
                if (openHighSpeedOperation != null) {
                    openHighSpeedOperation.close();
                    openHighSpeedOperation.close();
                }
                // A new telnet operation replaces any earlier one, so repeated start calls keep a
                // single reference; its listener maps start success and failure onto
                // connectTelnetSuccess and connectTelnetFail.
                openHighSpeedOperation = new TelnetOpenHighSpeedOperation(null);
                openHighSpeedOperation.addOnStartHighSpeedListener(new TelnetOpenHighSpeedOperation.OnStartHighSpeedListener() {
                    @Override
                    public void onStartSuccess() {
                        LogcatUtil.d("高速版启动成功");
                        if (highSpeedTestListener != null) {
                            highSpeedTestListener.connectTelnetSuccess();
                        }
                    }

                    @Override
                    public void onStarting() {
                        LogcatUtil.d("高速版启动中");
                    }

                    @Override
                    public void onStartFail() {
                        LogcatUtil.d("高速版启动失败");
                        if (highSpeedTestListener != null) {
                            highSpeedTestListener.connectTelnetFail();
                        }
                    }

                    @Override
                    public void onStart() {
                        LogcatUtil.d("开始启动高速版");
                    }
                });
                // Begins telnet start-up; outcomes arrive through the listener above.
                openHighSpeedOperation.doShowInitInfo();
            }

            @Override
            public void connectFail() {
                if (highSpeedTestListener != null) {
                    highSpeedTestListener.connectSocketFail();
                }
            }
        });
        connectSocketOperation.start();
    }


    /**
     * All four arguments must be non-null because each is trimmed; the buffer sizes are passed on
     * as text.
     */
    public void startSpeed(final String downAddresss, final String upAddress, final String downBufferSize, final String upBufferSize) {
        isUp = false;
        this.downAddresss = downAddresss.trim();
        this.upAddress = upAddress.trim();
        this.downBufferSize = downBufferSize.trim();
        this.upBufferSize = upBufferSize.trim();
        // Networking is turned off first, the download command follows 500 ms later, and the 60 s
        // watchdog covers the download phase; the upload is started later from handleMessage.
        netOff();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ServiceEngine.getServiceEngine().sendDataToService(new StartSpeedDownSignal(HighSpeedTestOperation.this.downAddresss, HighSpeedTestOperation.this.downBufferSize));
            }
        }, 500);
        handler.postDelayed(speedFail, 60000);

    }

    /**
     * Selects which signal netOn sends; set by chooseNetWay and false until then.
     */
    private boolean isPPPOE = false;

    /**
     * @param type      获取ip的类型 1、DHCP上网 2、PPPOE拨号 3、静态IP
     * @param netWayDTO 上网参数
     */
    public void chooseNetWay(int type, final NetWayDTO netWayDTO) {
        // Every branch ends the same way once an address is known: store IP and DNS, call netOn,
        // and report getIPAddressSuccess 200 ms later. A type other than 1, 2 or 3 does nothing;
        // types 2 and 3 read netWayDTO, and type 1 ignores it.
        if (type == 1) {
            isPPPOE = false;
            // DHCP上网
            LogcatUtil.d("dhcp");
            ServiceEngine.getServiceEngine().newSendDataToService(new GetIpSignal());
            // Arms the DHCP timeout for 1000 ms; a TelnetGetIpReply removes it before it fires.
            handler.sendEmptyMessageDelayed(TIME_OUT_DHCP, 1000);
        } else if (type == 2) {
            isPPPOE = true;
            // A new PPPoE operation is made on each call; close and remove close it and drop the
            // reference.
            highPPPOEOperation = new HighPPPOEOperation();
            highPPPOEOperation.setPPPOEListener(new HighPPPOEOperation.HighPPPOEListener() {
                @Override
                public void success(String ipAddress, String dns) {
                    mIpAddress = ipAddress;
                    mDns = dns;
                    netOn();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (highSpeedTestListener != null) {
                                highSpeedTestListener.getIPAddressSuccess(mIpAddress, mDns);
                            }
                        }
                    }, 200);
                }

                @Override
                public void fail(String tips) {
                    LogcatUtil.d("拨号失败：" + tips);
                    if (highSpeedTestListener != null) {
                        highSpeedTestListener.getIPAddressFail(HighSpeedTestListener.TYPE_PPPOE, tips);
                    }
                }
            });
            highPPPOEOperation.start(netWayDTO.userName, netWayDTO.password);

        } else if (type == 3) {
            isPPPOE = false;
            // 静态IP
            ServiceEngine.getServiceEngine().newSendDataToService(new IfconfigSignal(netWayDTO.ipaddress, netWayDTO.mask));
            ServiceEngine.getServiceEngine().newSendDataToService(new AddDefaultRouteSignal(netWayDTO.route));
            if (!TextUtils.isEmpty(netWayDTO.dns1)) {
                ServiceEngine.getServiceEngine().newSendDataToService(new SetDnsSignal(netWayDTO.dns1));
            }
            if (!TextUtils.isEmpty(netWayDTO.dns2)) {
                ServiceEngine.getServiceEngine().newSendDataToService(new SetDnsSignal(netWayDTO.dns2));
            }
            // No reply is awaited for the static settings; after 1500 ms the entered address and
            // dns1 are taken as the result, even if dns1 is empty.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mIpAddress = netWayDTO.ipaddress;
                    mDns = netWayDTO.dns1;
                    netOn();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (highSpeedTestListener != null) {
                                highSpeedTestListener.getIPAddressSuccess(mIpAddress, mDns);
                            }
                        }
                    }, 200);
                }
            }, 1500);
        }
    }

    /**
     * The what code of the DHCP timeout message; it must not clash with any other what posted to
     * handler.
     */
    private int TIME_OUT_DHCP = 5;

    /**
     * 联网
     */
    public void netOn() {
        // A PPPoE link uses its own net-on signal; DHCP and static links use the plain one.
        if (isPPPOE) {
            ServiceEngine.getServiceEngine().newSendDataToService(new PPPOENetOnSignal());
        } else {
            ServiceEngine.getServiceEngine().newSendDataToService(new NetOnSignal());
        }
    }

    public void netOff() {
        ServiceEngine.getServiceEngine().newSendDataToService(new NetOffSignal());
    }

    /**
     * Refreshes the test programs on the device: networking is turned on, then after 2 s the
     * working directory is changed, and each of the two files is removed, downloaded again and
     * given permissions, in that order.
     */
    public void update() {
        ServiceEngine.getServiceEngine().newSendDataToService(new NetOnSignal());
        // Logs a failure after 10 s unless an AuthorityReply for the upload file cancels it first.
        handler.postDelayed(runnable, 10000);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ServiceEngine.getServiceEngine().newSendDataToService(new CDUdiskSignal());
                ServiceEngine.getServiceEngine().newSendDataToService(new RmSignal("http-down.dat"));
                ServiceEngine.getServiceEngine().newSendDataToService(new DownSignal("wget http://downloads.example/uploads/soft/web/http-down.dat"));
                ServiceEngine.getServiceEngine().newSendDataToService(new RmSignal("http-up.dat"));
                ServiceEngine.getServiceEngine().newSendDataToService(new DownSignal("wget http://downloads.example/uploads/soft/web/http-up.dat"));
                ServiceEngine.getServiceEngine().newSendDataToService(new AuthoritySignal("http-down.dat"));
                ServiceEngine.getServiceEngine().newSendDataToService(new AuthoritySignal("http-up.dat"));
            }
        }, 2000);
    }


    /**
     * Failure log for update, cancelled by the AuthorityReply branch in handleMessage.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            LogcatUtil.d("下载测速程序失败");
        }
    };

    @Override
    public void close() {
        // The PPPoE session is closed and dropped now; the telnet session is asked to quit here
        // but is closed only after the delay below.
        if (highPPPOEOperation != null) {
            highPPPOEOperation.close();
            highPPPOEOperation = null;
        }
        if (openHighSpeedOperation != null) {
            openHighSpeedOperation.doQuit();
        }
        // Pending work is cleared and the handler unregistered before the final runnable is
        // posted, so that runnable survives the clear, and no reply reaches handleMessage during
        // the 3 s wait.
        handler.removeCallbacksAndMessages(null);
        ServiceEngine.getServiceEngine().removeHandler(handler);
        // After 3 s the telnet operation is closed and closeSuccess is sent once; the listener is
        // then set to null, so any later callback is skipped.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (openHighSpeedOperation != null) {
                    openHighSpeedOperation.close();
                }
                if (highSpeedTestListener != null) {
                    highSpeedTestListener.closeSuccess();
                    highSpeedTestListener = null;
                }
            }
        }, 3000);
    }


    /**
     * Immediate teardown with no telnet quit step, no delay and no closeSuccess; the listener is
     * kept.
     */
    public void remove() {
        if (highPPPOEOperation != null) {
            highPPPOEOperation.close();
            highPPPOEOperation = null;
        }
        handler.removeCallbacksAndMessages(null);
        ServiceEngine.getServiceEngine().removeHandler(handler);
        if (openHighSpeedOperation != null) {
            openHighSpeedOperation.close();
        }
    }

    /**
     * Callbacks from the test; each is invoked only when a listener is set.
     */
    public interface HighSpeedTestListener {
        /**
         * Socket连接失败
         */
        void connectSocketFail();

        /**
         * Called when a phase's 60 s watchdog expires, after the device has been told to
         * terminate.
         */
        void speedFail();

        /**
         * Socket连接成功
         */
        void connectSocketSuccess();

        /**
         * Telnet 连接失败
         */
        void connectTelnetFail();

        /**
         * Telnet 连接成功
         */
        void connectTelnetSuccess();

        /**
         * 内部线程断开
         */
        void disconnection();


        /**
         * Called 200 ms after netOn is sent, with the address and DNS from DHCP, PPPoE or the
         * static settings.
         */
        void getIPAddressSuccess(String ipAddress, String ddns);

        /**
         * Receives each sample's currentSpeed unchanged, as text.
         */
        void showSpeed(String speed);

        void netOff();

        void netOn();

        /**
         * 获取IP地址失败
         *
         * @param type    类型
         * @param message 错误信息(非必传)
         */
        void getIPAddressFail(int type, String message);

        /**
         * Values passed as the type of getIPAddressFail: a DHCP timeout with a null message, or a
         * PPPoE failure with the dialer's text.
         */
        int TYPE_GET_IP_TIME_OUT = 1;//获取IP超时
        int TYPE_PPPOE = 2;//pppoe拨号失败

        /**
         * Sent once by close, 3 s after it is called; remove never sends it.
         */
        void closeSuccess();
    }

    /**
     * Replaces any earlier listener; null silences all callbacks.
     */
    public void setHighSpeedTestListener(HighSpeedTestListener highSpeedTestListener) {
        this.highSpeedTestListener = highSpeedTestListener;
    }
}
