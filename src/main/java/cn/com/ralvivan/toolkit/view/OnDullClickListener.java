/*
 * Click listener that drops any click arriving too soon after the last accepted one and passes the
 * rest to onDullClick. Because onClick is final, subclasses can only implement onDullClick.
 */
package cn.com.ralvivan.toolkit.view;

import android.view.View;

/**
 * 支持限定时间范围内屏蔽点击监听
 */
public abstract class OnDullClickListener implements View.OnClickListener {
    private long lastClickTime = 0;
    private final long delayMillisecond;

    protected OnDullClickListener() {
        delayMillisecond = 500;
    }

    public OnDullClickListener(long delayMillisecond) {
        this.delayMillisecond = delayMillisecond;
    }

    @Override
    final public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        // The comparison is strict, so with the default 500 ms and an accepted click at 1000, a
        // click at 1500 is dropped and one at 1501 passes.
        if ((currentTime - lastClickTime) > delayMillisecond) {
            lastClickTime = currentTime;
            onDullClick(v);
        }
    }

    public abstract void onDullClick(View v);
}
