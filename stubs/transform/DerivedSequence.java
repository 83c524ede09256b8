// Stand-in for a derived sequence (not served under this name): its source and function; over text it maps, over another derived sequence it filters.
package transform;

import java.util.Iterator;

import app.sequence.FilteringIterator;
import app.sequence.IterableSequence;
import app.sequence.MappingIterator;
import text.TextSequence;

public final class DerivedSequence implements IterableSequence {
    public final Object source;
    public final Object function;

    public DerivedSequence(Object source, Object function) {
        this.source = source;
        this.function = function;
    }

    @Override
    public Iterator iterator() {
        return source instanceof TextSequence ? new MappingIterator(this) : new FilteringIterator(this);
    }
}
