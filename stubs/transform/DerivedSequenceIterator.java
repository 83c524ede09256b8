// Stand-in for an iterator over a derived sequence (not served under this name).
package transform;

import java.util.Iterator;

public final class DerivedSequenceIterator implements Iterator<Object> {
    private final Iterator<?> iterator;

    public DerivedSequenceIterator(DerivedSequence sequence) {
        this.iterator = sequence.iterator();
    }

    @Override
    public boolean hasNext() {
        return iterator.hasNext();
    }

    @Override
    public Object next() {
        return iterator.next();
    }
}
