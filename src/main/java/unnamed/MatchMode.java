package unnamed;

import enums.EnumEntryList;
import util.CommonHelpers;

public enum MatchMode {
    Normal,
    Wildcard,
    Exception;

    /**
     * The entry list is built once from values() when the class loads.
     */
    private static final EnumEntryList entries = CommonHelpers.enumEntriesOf(values());
}
