/*
 * Powers up and verifies a high-speed board through ServiceEngine, reporting progress to an
 * optional UI Handler and to an OnStartHighSpeedListener. doShowInitInfo registers the internal
 * handler and queues a GPIO and HSpeedTest sequence. It then either asks for the switch mode or,
 * when started from ONU, launches StartHighSpeedBoardThread directly. That thread waits, toggles
 * the UART GPIOs, and polls whether the card is open until an open reply clears isRun or 20 polls
 * pass, which reports failure. doQuit sends the shutdown sequence, and close detaches everything.
 */
package com.dalrevex.sdk.operation;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.dalrevex.sdk.constant.GpioConst;
import com.dalrevex.sdk.constant.Const;
import com.dalrevex.sdk.constant.HighSpeedConst;
import com.dalrevex.sdk.service.ServiceEngine;
import com.dalrevex.sdk.service.replys.GetIpReply;
import com.dalrevex.sdk.service.replys.SendingDiscoverReply;
import com.dalrevex.sdk.service.replys.SetHighSpeedDhcpReply;
import com.dalrevex.sdk.service.replys.cmd.GetSwitchModeTypeReply;
import com.dalrevex.sdk.service.replys.ext.IsHighSpeedCardOpenReply;
import com.dalrevex.sdk.service.replys.news.NewGetSwitchModeTypeReply;
import com.dalrevex.sdk.service.signal.cmd.CloseGpioSignal;
import com.dalrevex.sdk.service.signal.cmd.GetSwitchModeTypeSignal;
import com.dalrevex.sdk.service.signal.cmd.OpenGpioSignal;
import com.dalrevex.sdk.service.signal.cmd.StopHttpSpeed;
import com.dalrevex.sdk.service.signal.ext.HSpeedTest;
import com.dalrevex.sdk.service.signal.ext.HighSpeedTestSignal;
import com.dalrevex.sdk.service.signal.ext.TestOffHspeed;
import com.dalrevex.sdk.util.LogcatUtil;
import com.dalrevex.sdk.util.ToastUtil;

/**
 * 启动高速板(并且显示)
 */

public class OpenHighSpeedOperation extends BaseOperation {
    /**
     * Starts true so a board thread can run after construction. It is cleared by success, 20
     * failed polls, doQuit or close, and nothing here sets it true again. A thread started after
     * that returns right after its first sleep.
     */
    private boolean isRun = true;
    private DoSwitchModeOperation  doSwitchModeOperation;
    /**
     * Counts SendingDiscoverReply messages and is never reset. From the fourth one on, each reply
     * shows a toast.
     */
    private int index = 0 ;
    private OnStartHighSpeedListener onStartHighSpeedListener ;

    private int currentMode ;
    /**
     * When true, doShowInitInfo skips the mode query and starts the board thread itself.
     */
    private boolean startFromOnu ;
    public void setStartFromOnu(boolean startFromOnu){
        this.startFromOnu = startFromOnu;
    }

    /**
     * The handler is not registered here. doShowInitInfo registers it, and removeHandler or close
     * remove it.
     */
    public OpenHighSpeedOperation(Handler uiHandler) {
        this.uiHandler = uiHandler;
    }
    /**
     * Replaced by startBoardThread once it has run, because a Thread can be started only once.
     */
    private StartHighSpeedBoardThread startHighSpeedBoardThread = new StartHighSpeedBoardThread();

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.obj instanceof IsHighSpeedCardOpenReply){
                IsHighSpeedCardOpenReply isHighSpeedCardOpenReply = (IsHighSpeedCardOpenReply) msg.obj;
                if (isHighSpeedCardOpenReply.isOpen()){
                    // Clearing isRun ends the polling loop. Resetting num gives any later poll
                    // loop a fresh 20-attempt count.
                    isRun = false;
                    num = 0;
                    if (uiHandler != null){
                        uiHandler.obtainMessage(HighSpeedConst.HIGH_INIT_SUCCESS).sendToTarget();
                    }
                    if (uiHandler != null) {
                        uiHandler.sendEmptyMessage(Const.OPEN_HIGH_SPEED_SUCCESS);
                    }
                    // isEnd limits onStartSuccess to one call per doShowInitInfo, even if polls
                    // already sent bring more open replies.
                    if ( onStartHighSpeedListener != null && !isEnd){
                        LogcatUtil.d("高速版开启成功，开始设置高速测试dhcp，如果设置成功,下面设置dhcp");
                        isEnd = true;
                        onStartHighSpeedListener.onStartSuccess();
                    }
                }
            } else if (msg.obj instanceof GetIpReply){

            } else if (msg.obj instanceof SetHighSpeedDhcpReply){
                LogcatUtil.d("高速版设置成功");
            } else if (msg.obj instanceof GetSwitchModeTypeReply){
                GetSwitchModeTypeReply getSwitchModeTypeReply = (GetSwitchModeTypeReply) msg.obj;
                currentMode = getSwitchModeTypeReply.getModeType();
                // When the board is not in HIGH_SPEED_MODE, the switch is delegated and reported
                // through uiHandler. close closes the delegate.
                if (Const.HIGH_SPEED_MODE != currentMode){
                    doSwitchModeOperation=  new DoSwitchModeOperation();
                    doSwitchModeOperation.doSwitchModeType(currentMode,Const.HIGH_SPEED_MODE,uiHandler);
                }
            }  else if (msg.obj instanceof NewGetSwitchModeTypeReply){
                // startBoardThread ignores this when a board thread is already alive.
                startBoardThread();
            }
            // Separate from the chain above, so a message can match both an msg.obj type and an
            // msg.what code.
            if (msg.obj instanceof SendingDiscoverReply){
                index++;
                if (index > 3){
                    ToastUtil.getInstance().toastShowS("请检查网络是否通畅！");
                }
            }
            // These codes are checked on msg.what, apart from msg.obj. HIGH_SPEED_INFO calls
            // onStarting, OPEN_HIGH_SPEED_FAIL calls onStartFail, and START_HIGH_SPEED calls onStart.
            if (msg.what == Const.HIGH_SPEED_INFO){
                if (onStartHighSpeedListener != null){
                    onStartHighSpeedListener.onStarting();
                }
            } else if (msg.what == Const.OPEN_HIGH_SPEED_FAIL){
                if (onStartHighSpeedListener != null){
                    onStartHighSpeedListener.onStartFail();
                }
            } else if (msg.what == Const.START_HIGH_SPEED){
                if (onStartHighSpeedListener != null){
                    onStartHighSpeedListener.onStart();
                }
            }
        }
    };
    private boolean isEnd = false;
    private Handler uiHandler;

    /**
     * Resets isEnd so a new success can be reported. The START_HIGH_SPEED and HIGH_SPEED_INFO
     * messages go to this operation's own handler, so onStart and then onStarting run later on
     * that handler's thread.
     */
    public void doShowInitInfo(){
        isEnd = false;
        handler.sendEmptyMessage(Const.START_HIGH_SPEED);
        ServiceEngine.getServiceEngine().addHandler(handler); //添加监听
        ServiceEngine.getServiceEngine().newSendDataToService(new CloseGpioSignal(GpioConst.HIGH_SPEED_UART0));
        ServiceEngine.getServiceEngine().newSendDataToService(new OpenGpioSignal(GpioConst.HIGH_SPEED_UART1).setTimeDelay(500));
        ServiceEngine.getServiceEngine().newSendDataToService(new HSpeedTest());
        ServiceEngine.getServiceEngine().newSendDataToService(new OpenGpioSignal(GpioConst.HIGH_SPEED).setTimeDelay(100));
        if (uiHandler != null) {
            uiHandler.sendEmptyMessage(Const.HIGH_SPEED_INFO);
        }
        handler.sendEmptyMessage(Const.HIGH_SPEED_INFO);
        // Normal start waits for the mode reply to decide; the ONU path starts polling the board
        // directly.
        if (!startFromOnu) {
            ServiceEngine.getServiceEngine().newSendDataToService(new GetSwitchModeTypeSignal());
        }else{
            startBoardThread();
        }

        if (isRun) {
        }
    }
    /**
     * Asks for the mode again; the GetSwitchModeTypeReply branch then switches only if the mode
     * differs.
     */
    public void switchMode(){
        ServiceEngine.getServiceEngine().sendDataToService(new GetSwitchModeTypeSignal());
    }

    public void removeHandler(){
        ServiceEngine.getServiceEngine().removeHandler(handler);
    }

    /**
     * A live thread makes this a no-op. A finished one, in TERMINATED state, is replaced by a
     * fresh instance before start.
     */
    private void startBoardThread(){
        if (startHighSpeedBoardThread.isAlive()) return;
        if (startHighSpeedBoardThread.getState() != Thread.State.NEW){
            startHighSpeedBoardThread = new StartHighSpeedBoardThread();
        }
        startHighSpeedBoardThread.start();
    }

    /**
     * Clears isRun first, so a board thread stops at its next check, then queues the shutdown
     * signals in order. The handler stays registered until close or removeHandler.
     */
    public void doQuit() {
        isRun = false;
        ServiceEngine.getServiceEngine().newSendDataToService(new CloseGpioSignal(GpioConst.HIGH_SPEED_UART0));
        ServiceEngine.getServiceEngine().newSendDataToService(new OpenGpioSignal(GpioConst.HIGH_SPEED_UART1).setTimeDelay(200));
        ServiceEngine.getServiceEngine().newSendDataToService(new TestOffHspeed());

        ServiceEngine.getServiceEngine().newSendDataToService(new StopHttpSpeed().setTimeDelay(200));
        ServiceEngine.getServiceEngine().newSendDataToService(new CloseGpioSignal(GpioConst.HIGH_SPEED_UART0));
        ServiceEngine.getServiceEngine().newSendDataToService(new CloseGpioSignal(GpioConst.HIGH_SPEED_UART1));
        ServiceEngine.getServiceEngine().newSendDataToService(new CloseGpioSignal(GpioConst.HIGH_SPEED).setTimeDelay(400));
        if (uiHandler != null){
            uiHandler.obtainMessage(22).sendToTarget();
        }
    }
    /**
     * The board thread is not interrupted. It finishes its current sleep and exits at its next
     * isRun check. Pending handler messages, including queued status posts, are dropped.
     */
    @Override
    public void close() {
        isRun = false;
        handler.removeCallbacksAndMessages(null);
        ServiceEngine.getServiceEngine().removeHandler(handler);
        onStartHighSpeedListener = null;
        if (doSwitchModeOperation != null){
            doSwitchModeOperation.close();
            doSwitchModeOperation = null;
        }
    }
    public void addOnStartHighSpeedListener(OnStartHighSpeedListener onStartHighSpeedListener){
        this.onStartHighSpeedListener = onStartHighSpeedListener;
    }
    public void setRequest(String ip,String lanSubmask,String gateWay,String dns){
    }
    /**
     * Poll counter written by the board thread and reset to 0 by the success branch.
     */
    private int num ;

    public interface OnStartHighSpeedListener{
        void onStart();
        void onStarting();
        void onStartFail();
        void onStartSuccess();
    }
    private class StartHighSpeedBoardThread extends  Thread{
        @Override
        public void run() {
            super.run();
            // Waits 9.5 s before the UART switch and 6.5 s more before polling. With 20 polls 3 s
            // apart, failure is reported about 16 + 60 = 76 s after the thread starts, plus any
            // signal delays.
            SystemClock.sleep(9500);
            if (!isRun) return;
            ServiceEngine.getServiceEngine().newSendDataToService(new OpenGpioSignal(GpioConst.HIGH_SPEED_UART0).setTimeDelay(300));
            ServiceEngine.getServiceEngine().newSendDataToService(new CloseGpioSignal(GpioConst.HIGH_SPEED_UART1));
            SystemClock.sleep(6500);
            // poll the card state every 3 s, give up after 20 attempts
            while (isRun){
                // Checked before each poll, so exactly 20 polls are sent before failure is
                // reported. Failure goes both to uiHandler and to the own handler, whose msg.what
                // branch calls onStartFail.
                if (num == 20){
                    isRun = false;
                    if (uiHandler != null){
                        uiHandler.obtainMessage(Const.OPEN_HIGH_SPEED_FAIL).sendToTarget();
                    }
                    handler.sendEmptyMessage(Const.OPEN_HIGH_SPEED_FAIL);
                    return;
                }
                ServiceEngine.getServiceEngine().sendDataToService(HighSpeedTestSignal.isHighSpeedCardOpen());
                SystemClock.sleep(3000);
                num++;
            }
        }
    }
}
