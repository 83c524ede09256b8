/*
 * Static helpers for newer platform APIs: setting a scroll view's frame content velocity, skipped
 * when the method cannot be linked, and enabling stylus handwriting.
 */
package app.multitype;

import android.view.inputmethod.EditorInfo;

import androidx.core.widget.NestedScrollView;

public abstract class ViewScrollHelper {
    public static void setScrollVelocity(NestedScrollView scrollView, float velocity) {
        try {
            scrollView.setFrameContentVelocity(velocity);
        } catch (LinkageError ignored) {
        }
    }

    public static void enableStylusHandwriting(EditorInfo info) {
        info.setStylusHandwritingEnabled(true);
    }
}
