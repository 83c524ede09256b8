// Stand-in for a renamed search panel: its field and what runs when the field is cleared.
package ui;

import android.widget.EditText;

public class SearchPanel {
    public final EditText editText;
    private final Runnable onCleared;

    public SearchPanel(EditText editText, Runnable onCleared) {
        this.editText = editText;
        this.onCleared = onCleared;
    }

    public void onTextCleared() {
        onCleared.run();
    }
}
