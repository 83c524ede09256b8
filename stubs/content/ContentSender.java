// Stand-in for a content sender (not served under this name): androidx.core delivers the payload to the editor's receivers.
package content;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.ViewCompat;

import editor.EditorSource;

public final class ContentSender {
    private ContentSender() {
    }

    /** What the editor's receiver left unhandled, or null when it took everything. */
    public static Object send(EditorSource editor, ContentInfoCompat payload) {
        return ViewCompat.performReceiveContent(editor.view, payload);
    }
}
