// Stand-in for a text view wrapper (not served under this name).
package textwrap;

import android.widget.TextView;

public final class ViewWrapper {
    public final TextView view;

    public ViewWrapper(TextView view) {
        this.view = view;
    }
}
