/*
 * Runs an on-site update of a device over the high-speed telnet link as a chain of request and
 * reply steps. start() brings up the link through a TelnetOpenHighSpeedOperation. Its success
 * callback asks for an IP and arms a 20-second timeout. Each reply that reaches the handler then
 * sends the next batch of commands: fetch two data files and set their permissions, read the
 * device MAC, write a derived MAC and set permissions on mac.inc, then take the network off. When
 * the network-off reply arrives, the link is torn down and the listener is told of success three
 * seconds later, while close() stops everything at any point by cancelling timers and
 * unregistering the handler.
 */
package com.dalrevex.sdk.operation.telnet;

import android.os.Handler;
import android.os.Message;

import com.dalrevex.sdk.operation.BaseOperation;
import com.dalrevex.sdk.service.ServiceEngine;
import com.dalrevex.sdk.service.replys.news.NewGetXPonInfoReply;
import com.dalrevex.sdk.service.replys.telnet.AuthorityReply;
import com.dalrevex.sdk.service.replys.telnet.NetOffReply;
import com.dalrevex.sdk.service.replys.telnet.TelnetGetIpReply;
import com.dalrevex.sdk.service.signal.cmd.GetXPonInfoSignal;
import com.dalrevex.sdk.service.signal.telnet.AuthoritySignal;
import com.dalrevex.sdk.service.signal.telnet.CDUdiskSignal;
import com.dalrevex.sdk.service.signal.telnet.DownSignal;
import com.dalrevex.sdk.service.signal.telnet.GetIpSignal;
import com.dalrevex.sdk.service.signal.telnet.NetOffSignal;
import com.dalrevex.sdk.service.signal.telnet.NetOnSignal;
import com.dalrevex.sdk.service.signal.telnet.RmSignal;
import com.dalrevex.sdk.service.signal.telnet.TerminationSignal;
import com.dalrevex.sdk.service.signal.telnet.WriteMacSignal;
import com.dalrevex.sdk.util.LogcatUtil;

/**
 * @description: 上海现场更新操作
 */
public class ShanghaiUpdateOperation extends BaseOperation {

    /**
     * Created lazily by start() and released once the network-off reply has been handled, or by
     * close(); null means no high-speed session is held.
     */
    private TelnetOpenHighSpeedOperation telnetHighSpeedTestOperation;
    /**
     * Receives replies from ServiceEngine once the constructor registers it, and dispatches on the
     * type of msg.obj. Each branch sends the commands for the next step, so the steps advance only
     * as their replies arrive. Built with the no-argument Handler constructor, it runs on the
     * Looper of the thread that creates this operation.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.obj instanceof TelnetGetIpReply) {
                // The IP reply arrived, so the 20-second getIPFail timeout is cancelled.
                // removeCallbacks drops every pending post of this Runnable, including any armed
                // by a repeated success callback.
                handler.removeCallbacks(runnable);
                // The commands go out in this order so that the directory change comes before the
                // deletes and downloads. Each file is deleted before it is downloaded again, and
                // only then given permissions.
                ServiceEngine.getServiceEngine().newSendDataToService(new NetOnSignal());//网络连接
                ServiceEngine.getServiceEngine().newSendDataToService(new CDUdiskSignal());//执行 cd /udisk
                ServiceEngine.getServiceEngine().newSendDataToService(new RmSignal("http-down.dat"));
                ServiceEngine.getServiceEngine().newSendDataToService(new DownSignal("wget http://files.example/uploads/soft/web/http-down.dat"));
                ServiceEngine.getServiceEngine().newSendDataToService(new RmSignal("http-up.dat"));
                ServiceEngine.getServiceEngine().newSendDataToService(new DownSignal("wget http://files.example/uploads/soft/web/http-up.dat"));
                ServiceEngine.getServiceEngine().newSendDataToService(new AuthoritySignal("http-down.dat"));
                ServiceEngine.getServiceEngine().newSendDataToService(new AuthoritySignal("http-up.dat"));
                // Its NewGetXPonInfoReply drives the next branch.
                ServiceEngine.getServiceEngine().newSendDataToService(new GetXPonInfoSignal());//获取mac地址
            } else if (msg.obj instanceof NewGetXPonInfoReply) {
                LogcatUtil.d("获取成功");
                NewGetXPonInfoReply newGetXPonInfoReply = (NewGetXPonInfoReply) msg.obj;
                // The MAC is expected as 12 hex digits with no separators. Any other length skips
                // the rebuild and leaves stringBuilder empty, so an empty string is written;
                // non-hex digits make Integer.parseInt throw.
                String macAddress = newGetXPonInfoReply.getxPonInfo().getMacAddress();
                StringBuilder stringBuilder = new StringBuilder();
                LogcatUtil.d("获取到的mac地址：" + macAddress);
                if (macAddress.length() == 12) {
                    String first = macAddress.substring(0, 2);
                    String second = macAddress.substring(2, 4);
                    String third = macAddress.substring(4, 6);
                    String fourth = macAddress.substring(6, 8);
                    String fifth = macAddress.substring(8, 10);
                    String sixth = macAddress.substring(10, 12);
                    // Only octets two to six are parsed; the first is copied as received text. The
                    // last octet is raised by 10.
                    int sixInt = Integer.parseInt(sixth, 16) + 10;
                    int fifInt = Integer.parseInt(fifth, 16);
                    int fourInt = Integer.parseInt(fourth, 16);
                    int secondInt = Integer.parseInt(second, 16);
                    int thirdInt = Integer.parseInt(third, 16);
                    //末位加10，溢出时向前进位，超出部分置为255
                    if (sixInt > 255) {
                        int fifthValue = Integer.parseInt(fifth, 16);
                        sixInt -= 255;
                        fifInt = sixInt + fifthValue;
                        if (fifInt > 255) {
                            int fourthValue = Integer.parseInt(fourth, 16);
                            fourInt = fifthValue + 10 - 255 + fourthValue;
                            if (fourInt > 255) {
                                int thirdValue = Integer.parseInt(third, 16);
                                thirdInt = fourthValue + 10 - 255 + thirdValue;
                                if (thirdInt > 255) {
                                    secondInt = Integer.parseInt(second, 16) + (thirdValue + 10 - 255);
                                    if (secondInt > 255) {
                                        fifInt = 255;
                                        fourInt = 255;
                                        thirdInt = 255;
                                        secondInt = 255;
                                    } else {
                                        fifInt = 255;
                                        fourInt = 255;
                                        thirdInt = 255;
                                    }
                                } else {
                                    fifInt = 255;
                                    fourInt = 255;
                                }
                            } else {
                                fifInt = 255;
                            }
                        }
                        sixInt = 255;
                    }
                    // Each parsed octet goes through format so values below 16 keep two digits.
                    // toHexString yields lowercase, while the first octet keeps the case it
                    // arrived with.
                    stringBuilder.append(first + ":");
                    String second16 = format(Integer.toHexString(secondInt));
                    stringBuilder.append(second16 + ":");
                    String third16 = format(Integer.toHexString(thirdInt));
                    stringBuilder.append(third16 + ":");
                    String fourth16 = format(Integer.toHexString(fourInt));
                    stringBuilder.append(fourth16 + ":");
                    String fifth16 = format(Integer.toHexString(fifInt));
                    stringBuilder.append(fifth16 + ":");
                    String sixth16 = format(Integer.toHexString(sixInt));
                    stringBuilder.append(sixth16);
                }
                // Sent even when the rebuild was skipped. The mac.inc permission request follows
                // so that its AuthorityReply marks the write step as finished.
                ServiceEngine.getServiceEngine().newSendDataToService(new WriteMacSignal(stringBuilder.toString()));
                ServiceEngine.getServiceEngine().newSendDataToService(new AuthoritySignal("mac.inc"));
            } else if (msg.obj instanceof AuthorityReply) {
                // AuthorityReply also comes back for the two data files. Only the one whose data
                // mentions mac.inc moves on to taking the network off, so the earlier permission
                // replies don't end the run early.
                if (((AuthorityReply) msg.obj).data.contains("mac.inc")) {
                    ServiceEngine.getServiceEngine().newSendDataToService(new NetOffSignal());
                }
            } else if (msg.obj instanceof NetOffReply) {
                /*********************************从这里开始，表示已经成功*******************************************/
                if (telnetHighSpeedTestOperation != null) {
                    // doQuit queues the high-speed teardown commands before close unregisters that
                    // operation's handler. The field is then nulled so a later close() does not
                    // quit a second time.
                    telnetHighSpeedTestOperation.doQuit();
                }
                if (telnetHighSpeedTestOperation != null) {
                    telnetHighSpeedTestOperation.close();
                }
                if (telnetHighSpeedTestOperation != null) {
                    telnetHighSpeedTestOperation = null;
                }
                // Success is reported 3 seconds later on this handler; if close() runs before
                // then, the pending post is removed and the listener is not called.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (shangHaiUpdateListener != null) {
                            shangHaiUpdateListener.success();
                        }
                    }
                }, 3000);
            }
        }
    };
    /**
     * Optional receiver of the outcome; every call is null-checked, so an unset listener only
     * means no notification.
     */
    private ShangHaiUpdateListener shangHaiUpdateListener;
    private ConnectTelnetOperation connectTelnetOperation;
    private ConnectTelnetOperation.ConnectTelnetListener connectTelnetListener = new ConnectTelnetOperation.ConnectTelnetListener() {
        @Override
        public void connectSuccess() {
            LogcatUtil.d("tellnet连接成功");
            ServiceEngine.getServiceEngine().newSendDataToService(new TerminationSignal());
            ServiceEngine.getServiceEngine().newSendDataToService(new GetIpSignal());
        }

        @Override
        public void connectFail() {
        }
    };
    /**
     * Armed for 20 seconds once the high-speed link is up; it fires getIPFail unless a
     * TelnetGetIpReply cancels it first.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (shangHaiUpdateListener != null) {
                shangHaiUpdateListener.getIPFail();
            }
        }
    };

    /**
     * Registration happens at construction, so replies are handled even before start(); close() is
     * what removes it.
     */
    public ShanghaiUpdateOperation() {
        ServiceEngine.getServiceEngine().addHandler(handler);
    }

    /**
     * Pads a one-digit hex string with a leading zero, e.g. "a" becomes "0a"; two-digit input is
     * returned unchanged. All octet values reaching here are at most 255, so input is one or two
     * digits.
     */
    private String format(String second16) {
        if (second16.length() < 2) {
            second16 = "0" + second16;
        }
        return second16;
    }

    /**
     * Calling start() again reuses the existing session and repeats only doShowInitInfo. The
     * session is created with a null UI handler, so it reports only through the listener.
     */
    public void start() {
        if (telnetHighSpeedTestOperation == null) {
            telnetHighSpeedTestOperation = new TelnetOpenHighSpeedOperation(null);
            telnetHighSpeedTestOperation.addOnStartHighSpeedListener(onStartHighSpeedListener);
        }
        telnetHighSpeedTestOperation.doShowInitInfo();
    }

    @Override
    public void close() {
        // The high-speed teardown is queued before this handler is cleared and unregistered.
        // removeCallbacksAndMessages drops both the pending getIPFail timeout and a pending
        // success post.
        super.close();
        if (null != connectTelnetOperation) {
            connectTelnetOperation.close();
        }
        //这里需要处理高速版的问题
        if (telnetHighSpeedTestOperation != null) {
            telnetHighSpeedTestOperation.doQuit();
            telnetHighSpeedTestOperation.close();
        }
        telnetHighSpeedTestOperation = null;
        connectTelnetOperation = null;
        handler.removeCallbacksAndMessages(null);
        ServiceEngine.getServiceEngine().removeHandler(handler);
    }

    private TelnetOpenHighSpeedOperation.OnStartHighSpeedListener onStartHighSpeedListener
            = new TelnetOpenHighSpeedOperation.OnStartHighSpeedListener() {
        @Override
        public void onStartSuccess() {
            // TelnetOpenHighSpeedOperation can call this from both its card-open path and its
            // date-set path. Each call sends an IP request and posts the timeout again.
            ServiceEngine.getServiceEngine().newSendDataToService(new GetIpSignal());
            LogcatUtil.d("获取IP地址");
            handler.postDelayed(runnable, 20000);
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onStartFail() {
            // Reported as fail, which is distinct from getIPFail: getIPFail means the link started
            // but no IP reply came in time.
            if (shangHaiUpdateListener != null) {
                shangHaiUpdateListener.fail();
            }
        }

        @Override
        public void onStarting() {

        }
    };

    public void setShangHaiUpdateListener(ShangHaiUpdateListener shangHaiUpdateListener) {
        this.shangHaiUpdateListener = shangHaiUpdateListener;
    }

    public interface ShangHaiUpdateListener {
        void success();

        void fail();

        void getIPFail();
    }
}
