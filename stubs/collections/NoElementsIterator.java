// Stand-in for a collection library's empty iterator (not served under this name).
package collections;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class NoElementsIterator implements Iterator<Object> {
    public static final NoElementsIterator INSTANCE = new NoElementsIterator();

    @Override
    public boolean hasNext() {
        return false;
    }

    @Override
    public Object next() {
        throw new NoSuchElementException();
    }
}
