package unnamed;

public abstract class EnumSwitchMaps {
    /**
     * Each array maps an enum ordinal to a case number; constants not listed, such as
     * WordPick.None, stay 0.
     */
    public static final int[] $SwitchMap$unnamed$PasswordMode;
    public static final int[] $SwitchMap$unnamed$WordPick;
    public static final int[] $SwitchMap$unnamed$WordCapitalization;

    static {
        int[] modeMap = new int[PasswordMode.values().length];
        try {
            modeMap[PasswordMode.Default.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            modeMap[PasswordMode.Passphrase.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        $SwitchMap$unnamed$PasswordMode = modeMap;
        // Case numbers follow the order listed here rather than declaration order: LastWord is 1
        // and Randomly is 2.
        int[] pickMap = new int[WordPick.values().length];
        try {
            pickMap[WordPick.LastWord.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            pickMap[WordPick.Randomly.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        $SwitchMap$unnamed$WordPick = pickMap;
        int[] capitalizationMap = new int[WordCapitalization.values().length];
        try {
            capitalizationMap[WordCapitalization.FirstWord.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            capitalizationMap[WordCapitalization.All.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        $SwitchMap$unnamed$WordCapitalization = capitalizationMap;
    }
}
