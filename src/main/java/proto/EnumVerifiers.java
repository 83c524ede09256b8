/*
 * Gathers integer predicates for enum fields, rejecting negatives and anything above the highest
 * allowed value.
 */
package proto;

import java.util.function.IntPredicate;

/** The values each enum field of the messages in this package may hold. */
public final class EnumVerifiers {
    /** ValueRecord's kind: 0, 1 or 2. */
    public static final IntPredicate kindVerifier = value -> value >= 0 && value <= 2;

    private EnumVerifiers() {
    }
}
