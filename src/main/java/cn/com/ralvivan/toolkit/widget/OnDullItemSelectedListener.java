/*
 * Selection listener that forwards an item selection to onDullItemSelected only if more than
 * delayMillisecond has passed since the last forwarded one; the default is 500 ms.
 * Nothing-selected events skip the timing and go straight to onDullNothingSelected. onItemSelected
 * is not final here, so a subclass that overrides it replaces the throttle.
 */
package cn.com.ralvivan.toolkit.widget;

import android.view.View;
import android.widget.AdapterView;

/**
 * 支持限定时间范围内屏蔽点击监听
 */
public abstract class OnDullItemSelectedListener implements android.widget.AdapterView.OnItemSelectedListener {
    /**
     * Holds the time of the last forwarded selection; onNothingSelected never updates it.
     */
    private long lastClickTime = 0;
    private final long delayMillisecond;

    protected OnDullItemSelectedListener() {
        delayMillisecond = 500;
    }

    public OnDullItemSelectedListener(long delayMillisecond) {
        this.delayMillisecond = delayMillisecond;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        long currentTime = System.currentTimeMillis();
        // A selection dropped here is never delivered later, so after fast changes the hook may
        // not have seen the spinner's final item.
        if ((currentTime - lastClickTime) > delayMillisecond) {
            lastClickTime = currentTime;
            onDullItemSelected(parent, view, position, id);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Passed through at once, with no time check.
        onDullNothingSelected(parent);
    }
    abstract public void onDullItemSelected(AdapterView<?> parent, View view, int position, long id);
    abstract public void onDullNothingSelected(AdapterView<?> parent);

}
