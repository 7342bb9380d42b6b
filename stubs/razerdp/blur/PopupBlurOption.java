// Stand-in for BasePopup (razerdp.blur.PopupBlurOption), which no registry serves: names the view whose picture
// would be blurred behind a popup. The stand-in popup draws a plain dim mask, no blur.
package razerdp.blur;

import android.view.View;

public class PopupBlurOption {
    private View blurView;

    public PopupBlurOption setBlurView(View blurView) {
        this.blurView = blurView;
        return this;
    }
}
