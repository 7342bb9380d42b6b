package com.sylelio.testspeed.module;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.sylelio.testspeed.R;

/**
 * Base of the app's activities: the context, toasts, prompts and a loading dialog.
 */
public class BaseActivity extends AppCompatActivity {

    protected Context mContext;
    private ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity itself, kept for subclasses that need a Context.
        mContext = this;
    }

    public void toast(String msg) {
        // May be called from worker threads. runOnUiThread shows the toast on the main thread.
        runOnUiThread(() -> Toast.makeText(this, msg, Toast.LENGTH_SHORT).show());
    }

    /**
     * Must be called on the main thread, since unlike toast it does not switch threads.
     */
    public void alert(String msg) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.idPrompt)
                .setMessage(msg)
                .setPositiveButton(R.string.idOk, null)
                .show();
    }

    /**
     * @param negative text of the left button, its click runs negativeListener
     * @param positive text of the right button, its click runs positiveListener
     */
    public void alert(String msg, String negative, String positive,
                      DialogInterface.OnClickListener positiveListener,
                      DialogInterface.OnClickListener negativeListener) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.idPrompt)
                .setMessage(msg)
                .setNegativeButton(negative, negativeListener)
                .setPositiveButton(positive, positiveListener)
                .show();
    }

    public void showLoading(String msg) {
        // One dialog per activity is created once and reused, so later calls only change its
        // message.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.setMessage(msg);
        // A dialog shown on a finishing activity can fail for want of a window, so showing is
        // skipped then.
        if (!isFinishing()) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before the activity goes so the dialog does not outlive its window.
        hideLoading();
        super.onDestroy();
    }
}
