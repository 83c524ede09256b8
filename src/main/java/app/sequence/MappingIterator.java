/*
 * Yields each element of a text sequence after passing it through the sequence's function, one
 * call per next, with nothing cached. hasNext only asks the underlying iterator.
 */
package app.sequence;

import androidx.fragment.app.q_2;

import java.util.Iterator;

import markers.MappedMarker;
import text.TextSequence;
import text.TextSequenceIterator;
import transform.DerivedSequence;

public final class MappingIterator implements Iterator, MappedMarker {
    public final DerivedSequence sequence;
    public final Iterator iterator;

    public MappingIterator(DerivedSequence sequence) {
        this.sequence = sequence;
        this.iterator = new TextSequenceIterator((TextSequence) sequence.source);
    }

    @Override
    public final boolean hasNext() {
        return this.iterator.hasNext();
    }

    @Override
    public final Object next() {
        // Transformation happens on demand, so an exception from the function surfaces from next.
        return ((q_2) this.sequence.function).invoke(this.iterator.next());
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
