/*
 * Item-click listener for adapter views that forwards a click to onDullItemClick only if more than
 * delayMillisecond has passed since the last forwarded click. The no-argument constructor uses 500
 * ms, and onItemClick is final so the throttle cannot be bypassed.
 */
package cn.com.ralvivan.toolkit.widget;

import android.view.View;
import android.widget.AdapterView;

/**
 * 支持限定时间范围内屏蔽点击监听
 */
public abstract class OnDullItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    private long lastClickTime = 0;
    private final long delayMillisecond;

    protected OnDullItemClickListener() {
        delayMillisecond = 500;
    }

    public OnDullItemClickListener(long delayMillisecond) {
        this.delayMillisecond = delayMillisecond;
    }

    @Override
    final public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        long currentTime = System.currentTimeMillis();
        // Dropped clicks leave lastClickTime alone, so the window counts from the last accepted
        // click: with 300 ms and an accepted tap at 1000, a tap at 1200 is dropped and a tap at
        // 1350 passes.
        if ((currentTime - lastClickTime) > delayMillisecond) {
            lastClickTime = currentTime;
            onDullItemClick(parent, view, position ,id);
        }
    }

    abstract public void onDullItemClick(AdapterView<?> parent, View view, int position, long id);

}
