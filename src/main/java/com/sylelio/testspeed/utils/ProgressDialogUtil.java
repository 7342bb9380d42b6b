package com.sylelio.testspeed.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

/**
 * The app's one waiting dialog: not cancelable; the back key is handed to the screen's listener
 * (which usually asks whether to leave the test).
 */
public class ProgressDialogUtil {
    /**
     * At most one dialog is held: createProgressDialog replaces it and stopProgressDialog clears
     * it.
     */
    private static ProgressDialog mProgressDialog;

    public interface ProgressDialogBackButtonListener {
        void backButtonClick();
    }

    public static void createProgressDialog(Context context, String message,
                                            final ProgressDialogBackButtonListener listener) {
        // A finishing Activity cannot show a window, so nothing is created and the dialog shown
        // before is left as it was.
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        // Dismiss the earlier dialog first, so only the new one stays referenced.
        stopProgressDialog();
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage(message);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Acts on key release only, so one press calls the listener once. Returning true
                // keeps the back key from the dialog's default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    if (listener != null) {
                        listener.backButtonClick();
                    }
                    return true;
                }
                return false;
            }
        });
        mProgressDialog.show();
    }

    /**
     * May be called from the module's callback threads: the text is set on the main thread.
     */
    public static void changeMessage(final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The post may run after the dialog was stopped or replaced. The text then goes to
                // whichever dialog is showing, or nowhere.
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.setMessage(message);
                }
            }
        });
    }

    public static void stopProgressDialog() {
        if (mProgressDialog != null) {
            try {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            mProgressDialog = null;
        }
    }
}
