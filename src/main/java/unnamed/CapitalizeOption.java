/*
 * Enumerates three capitalization choices, None 0, FirstWord 1 and All 2, which getEntries exposes
 * as one shared list.
 */
package unnamed;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum CapitalizeOption {
    None,
    FirstWord,
    All;

    /**
     * The entry list is computed once from values() and shared.
     */
    private static final EnumEntries<CapitalizeOption> entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<CapitalizeOption> getEntries() {
        return entries;
    }
}
