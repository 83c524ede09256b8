/*
 * Builds three ordinal-to-case-number tables, one each for PasswordGeneratorMode,
 * AppendNumberOption and CapitalizeOption. A switch on one of these enums can index its table by
 * the constant's ordinal and branch on the resulting 1, 2 or 0.
 */
package unnamed;

public abstract class EnumSwitchMaps {
    /**
     * Each array maps an enum ordinal to a case number; constants not listed, such as
     * AppendNumberOption.None, stay 0.
     */
    public static final int[] $SwitchMap$unnamed$PasswordGeneratorMode;
    public static final int[] $SwitchMap$unnamed$AppendNumberOption;
    public static final int[] $SwitchMap$unnamed$CapitalizeOption;

    static {
        // Each array is sized by values().length so every ordinal has a slot; a NoSuchFieldError,
        // raised when a named constant is absent from the loaded enum, is swallowed and leaves
        // that slot 0.
        int[] modeMap = new int[PasswordGeneratorMode.values().length];
        try {
            modeMap[PasswordGeneratorMode.Default.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            modeMap[PasswordGeneratorMode.Passphrase.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        $SwitchMap$unnamed$PasswordGeneratorMode = modeMap;
        int[] pickMap = new int[AppendNumberOption.values().length];
        try {
            pickMap[AppendNumberOption.LastWord.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            pickMap[AppendNumberOption.Randomly.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        $SwitchMap$unnamed$AppendNumberOption = pickMap;
        int[] capitalizationMap = new int[CapitalizeOption.values().length];
        try {
            capitalizationMap[CapitalizeOption.FirstWord.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            capitalizationMap[CapitalizeOption.All.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        $SwitchMap$unnamed$CapitalizeOption = capitalizationMap;
    }
}
