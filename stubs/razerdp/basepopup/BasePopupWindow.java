// Stand-in for BasePopup 2.x (razerdp.basepopup.BasePopupWindow), which no registry serves: a popup on Android's
// PopupWindow. The subclass's onCreateContentView() is built in the constructor (so findViewById works right
// after super(context)); the popup covers the window with a dim mask and places the content by the popup
// gravity (centre by default), with show/dismiss animations; the back key dismisses it, and a touch on the mask
// does too unless setOutSideDismiss(false). With setOutSideTouchable(true) there is no mask and touches beside
// the content reach the window below.
package razerdp.basepopup;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import razerdp.blur.PopupBlurOption;

public abstract class BasePopupWindow {
    private static final int MASK_COLOR = 0x88000000;

    private final Context context;
    private final View contentView;
    private final FrameLayout root;
    private final PopupWindow popupWindow;
    private Animation showAnimation;
    private Animation dismissAnimation;
    private boolean fadeEnable = true;
    private int popupGravity = Gravity.CENTER;
    private boolean outSideDismiss = true;
    private boolean outSideTouchable = false;
    private boolean blurBackgroundEnable;
    private PopupBlurOption blurOption;
    private boolean dismissing;

    public BasePopupWindow(Context context) {
        this.context = context;
        root = new FrameLayout(context);
        contentView = onCreateContentView();
        if (contentView != null) {
            // a click on the content must not count as a click on the mask
            contentView.setClickable(true);
            root.addView(contentView, contentParams(contentView));
        }
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (outSideDismiss && !outSideTouchable) dismiss();
            }
        });
        popupWindow = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        showAnimation = onCreateShowAnimation();
        dismissAnimation = onCreateDismissAnimation();
    }

    public abstract View onCreateContentView();

    protected Animation onCreateShowAnimation() {
        return null;
    }

    protected Animation onCreateDismissAnimation() {
        return null;
    }

    public View createPopupById(int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, root, false);
    }

    public View findViewById(int id) {
        return contentView == null ? null : contentView.findViewById(id);
    }

    /** Grows from (or, for false, shrinks to) the centre in 300 ms. */
    protected Animation getDefaultScaleAnimation() {
        return getDefaultScaleAnimation(true);
    }

    protected Animation getDefaultScaleAnimation(boolean in) {
        Animation a = new ScaleAnimation(in ? 0f : 1f, in ? 1f : 0f, in ? 0f : 1f, in ? 1f : 0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        a.setDuration(300);
        a.setFillAfter(true);
        return a;
    }

    public BasePopupWindow setShowAnimation(Animation showAnimation) {
        this.showAnimation = showAnimation;
        return this;
    }

    public BasePopupWindow setDismissAnimation(Animation dismissAnimation) {
        this.dismissAnimation = dismissAnimation;
        return this;
    }

    /** Whether the mask fades in and out. */
    public BasePopupWindow setPopupFadeEnable(boolean fadeEnable) {
        this.fadeEnable = fadeEnable;
        return this;
    }

    public BasePopupWindow setPopupGravity(int popupGravity) {
        this.popupGravity = popupGravity;
        if (contentView != null) contentView.setLayoutParams(contentParams(contentView));
        return this;
    }

    public int getPopupGravity() {
        return popupGravity;
    }

    public BasePopupWindow setOutSideDismiss(boolean outSideDismiss) {
        this.outSideDismiss = outSideDismiss;
        return this;
    }

    public BasePopupWindow setOutSideTouchable(boolean outSideTouchable) {
        this.outSideTouchable = outSideTouchable;
        return this;
    }

    /**
     * This stub only stores the flag and always draws the plain dim mask, unlike BasePopup, which
     * blurs the background behind the popup when this is true.
     */
    public BasePopupWindow setBlurBackgroundEnable(boolean blurBackgroundEnable) {
        this.blurBackgroundEnable = blurBackgroundEnable;
        return this;
    }

    /**
     * The option is stored but never read here, while BasePopup uses it to pick the view it blurs.
     */
    public BasePopupWindow setBlurOption(PopupBlurOption blurOption) {
        this.blurOption = blurOption;
        return this;
    }

    public void showPopupWindow() {
        Activity activity = findActivity(context);
        if (activity == null || activity.isFinishing()) return;
        show(activity.getWindow().getDecorView(), 0, 0);
    }

    /** Shows the content just below the anchor view. */
    public void showPopupWindow(View anchorView) {
        if (anchorView == null) {
            showPopupWindow();
            return;
        }
        int[] loc = new int[2];
        anchorView.getLocationInWindow(loc);
        show(anchorView.getRootView(), loc[0], loc[1] + anchorView.getHeight());
    }

    private void show(View parent, int x, int y) {
        if (popupWindow.isShowing()) return;
        dismissing = false;
        boolean anchored = x != 0 || y != 0;
        int size = outSideTouchable ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
        popupWindow.setWidth(size);
        popupWindow.setHeight(size);
        popupWindow.setOutsideTouchable(outSideTouchable);
        root.setBackgroundColor(outSideTouchable ? Color.TRANSPARENT : MASK_COLOR);
        if (contentView != null) {
            FrameLayout.LayoutParams lp = contentParams(contentView);
            if (anchored && !outSideTouchable) {
                lp.gravity = Gravity.TOP | Gravity.START;
                lp.leftMargin = x;
                lp.topMargin = y;
            }
            contentView.setLayoutParams(lp);
        }
        if (outSideTouchable) {
            popupWindow.showAtLocation(parent, anchored ? Gravity.TOP | Gravity.START : popupGravity, x, y);
        } else {
            popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
        }
        if (fadeEnable && !outSideTouchable) {
            AlphaAnimation fade = new AlphaAnimation(0f, 1f);
            fade.setDuration(300);
            root.startAnimation(fade);
        }
        if (showAnimation != null && contentView != null) {
            showAnimation.cancel();
            showAnimation.reset();
            contentView.startAnimation(showAnimation);
        }
    }

    public void dismiss() {
        if (!popupWindow.isShowing() || dismissing) return;
        if (dismissAnimation == null || contentView == null) {
            popupWindow.dismiss();
            return;
        }
        dismissing = true;
        Animation out = dismissAnimation;
        if (fadeEnable && !outSideTouchable) {
            AnimationSet set = new AnimationSet(false);
            set.addAnimation(dismissAnimation);
            AlphaAnimation fade = new AlphaAnimation(1f, 0f);
            fade.setDuration(dismissAnimation.getDuration());
            set.addAnimation(fade);
            out = set;
        }
        contentView.startAnimation(out);
        root.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissing = false;
                if (popupWindow.isShowing()) popupWindow.dismiss();
            }
        }, out.computeDurationHint());
    }

    private FrameLayout.LayoutParams contentParams(View v) {
        ViewGroup.LayoutParams p = v.getLayoutParams();
        FrameLayout.LayoutParams lp = p == null
                ? new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                : new FrameLayout.LayoutParams(p.width, p.height);
        if (p instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams m = (ViewGroup.MarginLayoutParams) p;
            lp.setMargins(m.leftMargin, m.topMargin, m.rightMargin, m.bottomMargin);
        }
        lp.gravity = popupGravity;
        return lp;
    }

    private static Activity findActivity(Context c) {
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) return (Activity) c;
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }
}
