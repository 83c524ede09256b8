/*
 * Three matching modes; entries wraps values() as an EnumEntries list in declaration order.
 */
package unnamed;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum MatchMode {
    Normal,
    Wildcard,
    Exception;

    private static final EnumEntries<MatchMode> entries = EnumEntriesKt.enumEntries(values());
}
