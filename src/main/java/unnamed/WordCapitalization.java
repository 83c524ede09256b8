package unnamed;

import enums.EnumEntryList;
import util.CommonHelpers;

public enum WordCapitalization {
    None,
    FirstWord,
    All;

    /**
     * The entry list is computed once from values() and shared.
     */
    private static final EnumEntryList entries = CommonHelpers.enumEntriesOf(values());

    public static EnumEntryList getEntries() {
        return entries;
    }
}
