/*
 * Dialog with a title, message, progress bar with percent and count labels, a scrollable log area,
 * and cancel and retry buttons, all from one inflated layout. The view fields are filled once in
 * the constructor. After that the dialog is driven only through its setters and show methods,
 * which turn null or empty text into an empty string and booleans into VISIBLE or GONE.
 */
package com.valvovo.iboxsdkdemo;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sylelio.testspeed.R;

/**
 * 示例弹窗
 */

public class LoadingProgressDialog extends Dialog {

  private TextView mTvTitle;
  private TextView mTvInfo;
  private TextView mTvPercentum;
  private TextView mTvSum;
  private Button mBtnCancel;
  private Button mBtnAgain;
  private ProgressBar mPbLoading;
  private LinearLayout mLlProgressInfo;

  private View mSvLog;
  private TextView mTvLog;

  public LoadingProgressDialog(Context context) {
    // The style is applied and the content inflated at once, so every setter can be used right
    // after construction.
    super(context, R.style.MyDialog2);
    initView();
  }

  private void initView() {
    // Inflated with no parent; the layout's views are looked up once here and kept for the
    // dialog's lifetime.
    View rootview = getLayoutInflater().inflate(R.layout.dialog_loading_progress, null);
    setContentView(rootview);
    mTvInfo = (TextView) rootview.findViewById(R.id.tv_info);
    mTvTitle = (TextView) rootview.findViewById(R.id.tv_title);
    mTvPercentum = (TextView) rootview.findViewById(R.id.tv_percentum);
    mTvSum = (TextView) rootview.findViewById(R.id.tv_sum);
    mBtnAgain = (Button) rootview.findViewById(R.id.btn_again);
    mBtnCancel = (Button) rootview.findViewById(R.id.btn_cancel);
    mPbLoading = (ProgressBar) rootview.findViewById(R.id.pb_loading);
    mLlProgressInfo = (LinearLayout) rootview.findViewById(R.id.ll_progress_info);

    mSvLog = rootview.findViewById(R.id.sv_log);
    mTvLog = (TextView) rootview.findViewById(R.id.tv_log);
  }

  public void setTitle(String title) {
    mTvTitle.setText(TextUtils.isEmpty(title) ? "" : title);
  }

  public void setMessage(String msg) {
    mTvInfo.setText(TextUtils.isEmpty(msg) ? "" : msg);
  }

  public void setCancelText(String txt) {
    mBtnCancel.setText(TextUtils.isEmpty(txt) ? "" : txt);
  }

  public void setLoglText(String log) {
    // The log container is hidden whenever the text is null or empty, so passing an empty string
    // both clears and collapses it.
    mSvLog.setVisibility(TextUtils.isEmpty(log) ? View.GONE : View.VISIBLE);
    mTvLog.setText(TextUtils.isEmpty(log) ? "" : log);
  }

  public void showAgain(boolean show) {
    mBtnAgain.setVisibility(show ? View.VISIBLE : View.GONE);
  }

  public void showCancel(boolean show) {
    mBtnCancel.setVisibility(show ? View.VISIBLE : View.GONE);
  }

  public void showProgress(boolean show) {
    mPbLoading.setVisibility(show ? View.VISIBLE : View.GONE);
    // The bar and the row holding the percent and count labels are shown or hidden together.
    mLlProgressInfo.setVisibility(show ? View.VISIBLE : View.GONE);
  }

  /**
   * Reads the retry button's visibility instead of keeping separate state, so it follows the last
   * showAgain call.
   */
  public boolean getShowAgain() {
    return mBtnAgain.getVisibility() == View.VISIBLE;
  }

  public void setMax(int max) {
    if (mPbLoading != null) {
      mPbLoading.setMax(max);
    }
  }

  /**
   * The percent label shows progress as given, not scaled by max; e.g. max 100 and progress 45
   * give 45% and 45/100.
   */
  public void setProgress(int progress) {
    if (mPbLoading != null) {
      mPbLoading.setProgress(progress);

      if (mTvPercentum != null) {
        mTvPercentum.setText(progress + "%");
      }
      if (mTvSum != null) {
        mTvSum.setText(progress + "/" + mPbLoading.getMax());
      }
    }
  }

  public void setOnCancelClick(View.OnClickListener onClickListener) {
    if (mBtnCancel != null) {
      mBtnCancel.setOnClickListener(onClickListener);
    }
  }

  public void setOnAgainClick(View.OnClickListener onClickListener) {
    if (mBtnAgain != null) {
      mBtnAgain.setOnClickListener(onClickListener);
    }
  }

}
