package com.sylelio.testspeed.module;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.sylelio.testspeed.R;

/**
 * Base of the app's fragments: the context and activity, toasts, prompts and a loading dialog.
 */
public class BaseFragment extends Fragment {

    protected Context mContext;
    protected Activity activity;
    private ProgressDialog loadingDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // activity is the host at attach time. The methods below call getActivity() afresh,
        // because it returns null once the fragment is detached.
        activity = getActivity();
    }

    public void toast(String msg) {
        Activity host = getActivity();
        if (host != null) {
            // The host is captured so the lambda never calls getActivity() later, when it may be
            // null.
            host.runOnUiThread(() -> Toast.makeText(host, msg, Toast.LENGTH_SHORT).show());
        }
    }

    public void alert(String msg) {
        // A detached fragment drops the prompt without notice.
        if (getActivity() == null) return;
        new AlertDialog.Builder(getActivity())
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
        if (getActivity() == null) return;
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.idPrompt)
                .setMessage(msg)
                .setNegativeButton(negative, negativeListener)
                .setPositiveButton(positive, positiveListener)
                .show();
    }

    public void showLoading(String msg) {
        // With no host, no dialog is shown. Unlike BaseActivity, this does not check isFinishing.
        if (getActivity() == null) return;
        if (loadingDialog == null) {
            // Built on the first host activity and reused after that.
            loadingDialog = new ProgressDialog(getActivity());
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.setMessage(msg);
        loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        // Dismissed with the view so the dialog does not outlive it.
        hideLoading();
        super.onDestroyView();
    }
}
