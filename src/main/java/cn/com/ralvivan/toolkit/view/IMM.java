/*
 * Hides the soft keyboard of an Activity's window, either on request through hideKeyboard or from
 * a listener on the window's decor view. The listener fires only for touches that no child view
 * consumed, so taps on empty space close the keyboard. Both paths take the window token from the
 * focused view, and fall back to the content root when nothing has focus.
 */
package cn.com.ralvivan.toolkit.view;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class IMM {

    public static void setOnTouchBlankHide(final Activity context) {
        context.getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The service is looked up again on every touch rather than cached, so the
                // listener holds only the Activity.
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                // getCurrentFocus returns null when no view in the window has focus; the content
                // root lies in the same window and supplies an equivalent token.
                if (context.getCurrentFocus() != null) {
                    imm.hideSoftInputFromWindow(context.getCurrentFocus().getWindowToken(), 0);
                } else {
                    imm.hideSoftInputFromWindow(context.findViewById(android.R.id.content).getWindowToken(), 0);
                }
                // Returning false leaves the touch unconsumed, so the decor view's normal handling
                // still runs after the keyboard is hidden.
                return false;
            }
        });
    }

    /**
     * Same token choice as the touch listener, for callers that want to hide the keyboard
     * directly.
     */
    public static void hideKeyboard(Activity context) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (context.getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(context.getCurrentFocus().getWindowToken(), 0);
            } else {
                imm.hideSoftInputFromWindow(context.findViewById(android.R.id.content).getWindowToken(), 0);
            }
    }
}
