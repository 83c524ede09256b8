// Stand-in for an iterator over the pieces of a text (not served under this name).
package text;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class TextSequenceIterator implements Iterator<Object> {
    private final String text;
    private final String delimiter;
    private int start;

    public TextSequenceIterator(TextSequence sequence) {
        this.text = sequence.text.toString();
        this.delimiter = sequence.delimiter;
    }

    @Override
    public boolean hasNext() {
        return start <= text.length();
    }

    @Override
    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        int end = text.indexOf(delimiter, start);
        if (end < 0) {
            end = text.length();
        }
        String piece = text.substring(start, end);
        start = end + delimiter.length();
        return piece;
    }
}
