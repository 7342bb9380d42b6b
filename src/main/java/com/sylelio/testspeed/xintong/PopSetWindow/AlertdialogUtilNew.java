/*
 * Keeps two AlertDialogs tied to one Activity. The first is a non-cancelable one-button notice,
 * built in the constructor, whose confirm button finishes the Activity. The second is a
 * non-cancelable two-button prompt that callers build with createPrompDialog and then show with
 * showPrompDialog. Every show, hide and dismiss first checks that the Activity is neither
 * finishing nor destroyed. Showing the notice dismisses and nulls the prompt, so the prompt must
 * be built again before it can appear.
 */
package com.sylelio.testspeed.xintong.PopSetWindow;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.util.Log;

public class AlertdialogUtilNew {
    private static String TAG = "AlertdialogUtilNew";
    //取消、确定提示消息弹窗
    public  AlertDialog mTwoButtonDialog = null;
    public  AlertDialog mSingleButtonDialog = null;
    private Context context;
    private Activity activity;
    //当前处于哪一组速率排序
    public int sortType=-1;
    public AlertdialogUtilNew(Context context, Activity activity){
        this.context =  context;
        this.activity =activity;
        createPopSingleButtonDialog();
    }




    /*-----------------------------------创建单按钮对话框---------------------------------------*/
    private void createPopSingleButtonDialog() {
        AlertDialog.Builder build = new AlertDialog.Builder(context);
        build.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming the notice always ends the host Activity, and setCancelable(false)
                // below stops the back key from closing it, so this button is the only way out.
                activity.finish();
            }
        });
        mSingleButtonDialog = build.create();
        mSingleButtonDialog.setCancelable(false);
    }

    public void showSingleButtonDialog(String str){
        if (isValidContext(activity)){
            // The prompt is dismissed and nulled first, so the two dialogs never show together;
            // showPrompDialog then does nothing until createPrompDialog runs again.
            destroyPrompDialog();
            //我们这里之前已经显示过，屏幕上面显示，我们这里先隐藏再显示
            hideSingleButtonDialog();
            mSingleButtonDialog.setMessage(str);
            mSingleButtonDialog.show();
        }
    }

    public void hideSingleButtonDialog() {
        if (mSingleButtonDialog != null && mSingleButtonDialog.isShowing()) {
            if (isValidContext(activity)){
                // hide keeps the dialog object so it can be shown again with a new message, unlike
                // destroySingleButtonDialog, which dismisses it and drops the reference.
                mSingleButtonDialog.hide();
            }
        }
    }


    public void destroySingleButtonDialog() {
        if (mSingleButtonDialog != null && isValidContext(activity)) {
            mSingleButtonDialog.dismiss();
            mSingleButtonDialog = null;
            Log.i(TAG,"mTwoButtonDialog");
        }
    }

    /*-----------------------------------创建双按钮对话框---------------------------------------*/
    // 定义一个点击事件回调接口供外部调用
    public interface ButtonClickCallback {
        void positiveButtonClick(); // 确定按钮的回调

        void negativeButtonClick(); // 取消按钮的回调
    }

    public void createPrompDialog(String message, String title,String negativeButton, String positiveButton, String neutralButton, final ButtonClickCallback btCallback) {
        AlertDialog.Builder build = new AlertDialog.Builder(context);
        // 点击取消按钮销毁弹窗
        build.setNegativeButton(negativeButton,  new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Both buttons share one guard: a click counts only if at least 1000 ms
                        // have passed since the last accepted click, e.g. accepted at 5000 ms,
                        // ignored at 5600 (600 < 1000), accepted at 6100. Ignored clicks do not
                        // move the timestamp, and the dialog still closes, because AlertDialog
                        // buttons dismiss it after the listener returns.
                        if ((System.currentTimeMillis() - mClickTimeout) < CLICK_FUNCION_KEY_PER_TIME ) {
                            Log.e(TAG, "点击太快不产生动作");
                            return;
                        } else {
                            mClickTimeout = System.currentTimeMillis();
                            // 取消按钮的回调
                            btCallback.negativeButtonClick();
                        }
                    }
                });
        build.setPositiveButton(positiveButton,new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if ((System.currentTimeMillis() - mClickTimeout) < CLICK_FUNCION_KEY_PER_TIME ) {
                            Log.e(TAG, "点击太快不产生动作");
                            return;
                        } else {
                            mClickTimeout = System.currentTimeMillis();
                            // 确定按钮的回调
                            btCallback.positiveButtonClick();
                        }
                    }
                });

        build.setMessage(message);
        build.setTitle(title);
        // Each call replaces mTwoButtonDialog with a new dialog; the message set here is later
        // overwritten by the text passed to showPrompDialog.
        mTwoButtonDialog = build.create();
        mTwoButtonDialog.setCancelable(false);
    }
    /**
     * 用于防止过于频繁的点击按键
     * 记录上一次按键的时间戳
     */
    private long CLICK_FUNCION_KEY_PER_TIME = 1000;
    private long mClickTimeout = 0;

    /*
     * 针对Activity对话框，对该对话框进行弹出
     */
    public void showPrompDialog(String str,int sortType) {
        //有效显示
        if(mTwoButtonDialog != null && isValidContext(activity)){
            Log.i(TAG,"当前界面是有效的，可以进行dialog的显示");
            mTwoButtonDialog.setMessage(str);
            // sortType is updated only when the prompt is actually shown; a skipped show leaves
            // the earlier value, which starts at -1.
            this.sortType = sortType;
            mTwoButtonDialog.show();
        }

    }

    public void hidePrompDialog(){
        if (mTwoButtonDialog != null && mTwoButtonDialog.isShowing()) {
            if (isValidContext(activity)){
                mTwoButtonDialog.hide();
            }

        }
    }

    public void destroyPrompDialog(){
        Log.i(TAG,"mPrompdlg销毁前");
        if(mTwoButtonDialog != null && isValidContext(activity)){
            mTwoButtonDialog.dismiss();
            mTwoButtonDialog = null;
            Log.i(TAG,"mPrompdlg销毁后");
        }
    }

    // Activity是否存活,如果存活返回true,否则返回false
    private static  boolean isValidContext(Activity activity) {
        // isDestroyed covers an Activity already torn down and isFinishing one on its way out;
        // showing a dialog on such an Activity fails with a window token error.
        if (activity.isDestroyed() || activity.isFinishing()) {
            Log.i("YXH","Activity is invalid. isDestoryed-->"+activity.isDestroyed() +" isFinishing-->"+activity.isFinishing());
            return false;
        } else {
            return true;
        }
    }
}
