/*
 * Adds, updates and deletes WAN link configurations through ServiceEngine, and reloads the list
 * after each change. Each change posts a 5000 ms timeout message to the same handler that receives
 * the service replies. A matching reply removes that message and reports success; otherwise the
 * timeout reports a failure type. An update is a delete followed by an add of the same
 * configuration, and isUpdate tells the handler which step a reply belongs to.
 */
package com.dalrevex.sdk.operation;

import android.os.Handler;
import android.os.Message;

import com.dalrevex.sdk.pojo.onutest.WanConfigInfo;
import com.dalrevex.sdk.service.ServiceEngine;
import com.dalrevex.sdk.service.replys.cmd.AddWanConfigInfoReply;
import com.dalrevex.sdk.service.replys.cmd.DeleteWanConfigInfoReply;
import com.dalrevex.sdk.service.replys.news.NewGetWanConfigInfoReply;
import com.dalrevex.sdk.service.signal.cmd.AddWanConfigInfoSignal;
import com.dalrevex.sdk.service.signal.cmd.DeleteWanConfigInfoSignal;
import com.dalrevex.sdk.service.signal.cmd.GetWanConfigInfoSignal;

import java.util.List;

/**
 * 上网设置操作类
 * 负责链路的添加、修改、删除和获取
 */
public class WanSettingOperation extends BaseOperation {

    /**
     * Used as msg.what for the delayed timeout messages. These carry no obj, so they reach only
     * the msg.what checks at the end of handleMessage.
     */
    private final int TIME_OUT_ADD = 134;//添加超时
    private final int TIME_OUT_UPDATE = 135;//修改超时
    private final int TIME_OUT_DELETE = 136;//删除超时

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.obj instanceof AddWanConfigInfoReply) {
                // During an update the add reply is the second step, so it clears the update
                // timeout rather than the add timeout.
                if (isUpdate) {
                    handler.removeMessages(TIME_OUT_UPDATE);
                    if (listener != null) {
                        listener.updateSuccess();
                    }
                } else {
                    handler.removeMessages(TIME_OUT_ADD);
                    if (listener != null) {
                        listener.addSuccess();
                    }
                }
                // Reloads after either kind of add, so the listener's show() gets the current
                // configurations.
                doGetData();
            } else if (msg.obj instanceof DeleteWanConfigInfoReply) {
                if (isUpdate) {
                    // The first step of an update is done, so the same configuration is added
                    // back. The update timeout stays pending until the add reply, so it covers
                    // both steps.
                    ServiceEngine.getServiceEngine().sendDataToService(new AddWanConfigInfoSignal(updateWanConfigInfo));
                } else {
                    handler.removeMessages(TIME_OUT_DELETE);
                    if (listener != null) {
                        listener.deleteSuccess();
                    }
                    doGetData();
                }
            } else if (msg.obj instanceof NewGetWanConfigInfoReply) {
                NewGetWanConfigInfoReply reply = (NewGetWanConfigInfoReply) msg.obj;
                List<WanConfigInfo> wanConfigInfos = reply.getWanConfigInfos();
                if (listener != null) {
                    listener.show(wanConfigInfos);
                }
            }

            // Runs only when no matching reply removed the timeout message within 5000 ms.
            if (msg.what == TIME_OUT_ADD) {
                if (listener != null) {
                    listener.failType(OnWanSettingOperationListener.FAIL_TYPE_ADD);
                }
            } else if (msg.what == TIME_OUT_UPDATE) {
                if (listener != null) {
                    listener.failType(OnWanSettingOperationListener.FAIL_TYPE_UPDATE);
                }
            } else if (msg.what == TIME_OUT_DELETE) {
                if (listener != null) {
                    listener.failType(OnWanSettingOperationListener.FAIL_TYPE_DELETE);
                }
            }
        }
    };

    //监听
    private OnWanSettingOperationListener listener;
    //是否处于更新流程（先删除再添加）
    private boolean isUpdate;
    private WanConfigInfo updateWanConfigInfo;

    public WanSettingOperation(OnWanSettingOperationListener listener) {
        isUpdate = false;
        ServiceEngine.getServiceEngine().addHandler(handler);
        this.listener = listener;
    }

    /**
     * 添加额外链路
     */
    public void addWanConfigInfo(WanConfigInfo addWanConfigInfo) {
        // isUpdate holds only the mode of the latest call. An add or delete made while an update
        // is pending makes later replies be treated as a plain add or delete.
        isUpdate = false;
        handler.sendEmptyMessageDelayed(TIME_OUT_ADD, 5000);
        ServiceEngine.getServiceEngine().sendDataToService(new AddWanConfigInfoSignal(addWanConfigInfo));
    }

    /**
     * 更新链路
     */
    public void updateWanConfigInfo(WanConfigInfo updateWanConfigInfo) {
        isUpdate = true;
        // Kept so the delete reply can add it back.
        this.updateWanConfigInfo = updateWanConfigInfo;
        handler.sendEmptyMessageDelayed(TIME_OUT_UPDATE, 5000);
        ServiceEngine.getServiceEngine().sendDataToService(new DeleteWanConfigInfoSignal(updateWanConfigInfo));
    }

    /**
     * 删除链路
     */
    public void deleteWanConfigInfo(WanConfigInfo deleteWanConfigInfo) {
        isUpdate = false;
        handler.sendEmptyMessageDelayed(TIME_OUT_DELETE, 5000);
        ServiceEngine.getServiceEngine().sendDataToService(new DeleteWanConfigInfoSignal(deleteWanConfigInfo));
    }

    /**
     * 重新获取链路信息
     */
    public void doGetData() {
        ServiceEngine.getServiceEngine().newSendDataToService(new GetWanConfigInfoSignal());
    }

    /**
     * remember remove handler
     */
    @Override
    public void close() {
        // Removes pending timeout messages so no failType call follows closing, then unregisters.
        handler.removeCallbacksAndMessages(null);
        ServiceEngine.getServiceEngine().removeHandler(handler);
    }

    /**
     * failType receives one of the three FAIL_TYPE constants, matching the operation whose reply
     * did not arrive in time.
     */
    public interface OnWanSettingOperationListener {

        int FAIL_TYPE_ADD = 1;
        int FAIL_TYPE_UPDATE = 2;
        int FAIL_TYPE_DELETE = 3;

        void show(List<WanConfigInfo> wanConfigInfos);

        void addSuccess();

        void updateSuccess();

        void deleteSuccess();

        void failType(int type);
    }
}
