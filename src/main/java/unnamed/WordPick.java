package unnamed;

import enums.EnumEntryList;
import util.CommonHelpers;

public enum WordPick {
    None,
    Randomly,
    LastWord;

    /**
     * The entry list is computed once from values() and shared.
     */
    private static final EnumEntryList entries = CommonHelpers.enumEntriesOf(values());

    public static EnumEntryList getEntries() {
        return entries;
    }
}
