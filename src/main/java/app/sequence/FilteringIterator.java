/*
 * Iterates only the source elements for which the sequence's function returns true, finding each
 * match lazily. hasNext and next call a() when no lookahead is held; a() pulls from the source
 * until a match and stores it. next hands out the stored item and resets the state, so the
 * following call looks ahead again.
 */
package app.sequence;

import java.util.Iterator;
import java.util.NoSuchElementException;

import kotlin.jvm.functions.Function1;

import markers.MappedMarker;
import transform.DerivedSequence;
import transform.DerivedSequenceIterator;

public final class FilteringIterator implements Iterator, MappedMarker {
    public final DerivedSequence sequence;
    public final Iterator iterator;
    public Object nextItem;
    // -1: next match not looked up yet, 0: no more matches, 1: nextItem holds the next match
    public int nextState = -1;

    public FilteringIterator(DerivedSequence sequence) {
        this.sequence = sequence;
        this.iterator = new DerivedSequenceIterator((DerivedSequence) sequence.source);
    }

    /**
     * Consumes source elements until the predicate holds: for source 1, 2, 3 with an is-even test
     * it takes 1 and 2, stores 2 and sets state 1; if the source runs out, state becomes 0.
     */
    public final void a() {
        while (this.iterator.hasNext()) {
            Object next = this.iterator.next();
            DerivedSequence sequence = this.sequence;
            boolean booleanValue = ((Boolean) ((Function1) sequence.function).invoke(next)).booleanValue();
            sequence.getClass();
            if (booleanValue) {
                this.nextItem = next;
                this.nextState = 1;
                return;
            }
        }
        this.nextState = 0;
    }

    @Override
    public final boolean hasNext() {
        if (this.nextState == -1) {
            a();
        }
        return this.nextState == 1;
    }

    @Override
    public final Object next() {
        if (this.nextState == -1) {
            a();
        }
        if (this.nextState == 0) {
            throw new NoSuchElementException();
        }
        Object obj = this.nextItem;
        this.nextItem = null;
        this.nextState = -1;
        return obj;
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
