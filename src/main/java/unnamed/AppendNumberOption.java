/*
 * Enumerates three number-appending choices whose declaration order fixes ordinals 0 to 2, and
 * getEntries returns one shared list of them.
 */
package unnamed;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum AppendNumberOption {
    None,
    Randomly,
    LastWord;

    /**
     * The entry list is computed once from values() and shared.
     */
    private static final EnumEntries<AppendNumberOption> entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<AppendNumberOption> getEntries() {
        return entries;
    }
}
