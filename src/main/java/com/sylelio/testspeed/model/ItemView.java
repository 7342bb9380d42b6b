/*
 * A RelativeLayout row that shows one URL beside a progress bar and a speed line. The constructor
 * inflates the layout and sets the URL, after which callers push speed and progress values into
 * it; the attached DownloadTask is only stored here.
 */
package com.sylelio.testspeed.model;

import android.content.Context;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylelio.testspeed.R;

public class ItemView extends RelativeLayout {

    private String mUrlString;
    private TextView mTvResult;
    private TextView mTvUrl;
    private ProgressBar mProgressBar;
    private DownloadTask mTask;

    public ItemView(Context context, String urlString) {
        super(context);
        mUrlString = urlString;
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.view_item, this);
        mTvResult = (TextView) findViewById(R.id.tv_result);
        mProgressBar = (ProgressBar) findViewById(R.id.pro);
        mTvUrl = (TextView) findViewById(R.id.tv_url);
        mTvUrl.setText(mUrlString);
    }

    public void setSpeed(long currentSpeed) {

        // Divides by 1024 as a float, so 1536 shows as 1.5.
        mTvResult.setText("当前下载速度:" + currentSpeed * 1f / 1024 + " KB/S");
    }

    public void setProgress(float progress) {

        // Takes a fraction: 0.42 becomes 42, and the cast truncates, so 0.999 gives 99.
        mProgressBar.setProgress((int) (progress * 100));
    }

    public String getUrlString() {
        return mUrlString;
    }

    public DownloadTask getmTask() {
        return mTask;
    }

    public void setmTask(DownloadTask mTask) {
        this.mTask = mTask;
    }
}
