// Stand-in for an editor that receives rich content (not served under this name): the view content is sent to.
package editor;

import android.view.View;

public class EditorSource {
    public final View view;

    public EditorSource(View view) {
        this.view = view;
    }
}
