/*
 * Anything that can hand out an untyped Iterator over its elements.
 */
package app.sequence;

import java.util.Iterator;

public interface IterableSequence {
    Iterator iterator();
}
