/*
 * Supplies one shared sequence whose iterator is always NoElementsIterator.INSTANCE.
 */
package app.sequence;

import java.util.Iterator;

import collections.NoElementsIterator;

public final class EmptyIterable implements IterableSequence {
    public static final EmptyIterable INSTANCE = new EmptyIterable();

    @Override
    public final Iterator iterator() {
        return NoElementsIterator.INSTANCE;
    }
}
