// Stand-in for a text split into a sequence (not served under this name).
package text;

public final class TextSequence {
    public final CharSequence text;
    public final String delimiter;

    public TextSequence(CharSequence text, String delimiter) {
        this.text = text;
        this.delimiter = delimiter;
    }
}
