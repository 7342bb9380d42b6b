package com.sylelio.testspeed.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * The app's one prompt dialog, shared by the screens: createPrompDialog shows it at once and
 * records its sort in MessageSort, which the callback's switch reads to know which prompt was
 * answered. context is the screen the prompts belong to (set by the hosting fragment).
 */
public class AlertdialogUtil {
    public static Context context;
    /**
     * Stays -1 until the first prompt. Closing a prompt does not reset it, so it holds the sort of
     * the latest prompt shown.
     */
    public static int MessageSort = -1;
    /**
     * At most one prompt exists at a time; a new one replaces the old.
     */
    private static AlertDialog mPrompDialog;

    public interface ButtonClickCallback {
        void positiveButtonClick(); // 确定按钮的回调

        void negativeButtonClick(); // 取消按钮的回调
    }

    /**
     * A null button text leaves that button out. The dialog cannot be closed with the back key.
     */
    public static void createPrompDialog(Context ctx, String message, String title, String negativeButton,
                                         String positiveButton, String neutralButton,
                                         final ButtonClickCallback btCallback, int sort) {
        // A null context or a finishing activity gets no prompt, and MessageSort keeps its old
        // value.
        if (ctx == null || (ctx instanceof Activity && ((Activity) ctx).isFinishing())) {
            return;
        }
        // The previous prompt is closed before its sort is overwritten.
        destroyPrompDialog();
        MessageSort = sort;
        AlertDialog.Builder build = new AlertDialog.Builder(ctx);
        build.setTitle(title);
        build.setMessage(message);
        if (negativeButton != null) {
            build.setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (btCallback != null) {
                        btCallback.negativeButtonClick();
                    }
                }
            });
        }
        if (positiveButton != null) {
            build.setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (btCallback != null) {
                        btCallback.positiveButtonClick();
                    }
                }
            });
        }
        if (neutralButton != null) {
            // The neutral button only closes the dialog; the callback is not told.
            build.setNeutralButton(neutralButton, null);
        }
        // Neither the back key nor a touch outside closes it, only a button.
        build.setCancelable(false);
        mPrompDialog = build.create();
        mPrompDialog.show();
    }

    public static void destroyPrompDialog() {
        if (mPrompDialog != null) {
            // dismiss can throw once the window is gone. The error is logged and the reference is
            // still cleared.
            try {
                if (mPrompDialog.isShowing()) {
                    mPrompDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            mPrompDialog = null;
        }
    }
}
