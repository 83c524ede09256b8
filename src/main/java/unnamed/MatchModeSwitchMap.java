/*
 * Maps MatchMode ordinals to case numbers, Normal 1, Wildcard 2, Exception 3; a constant missing
 * at run time leaves its slot 0.
 */
package unnamed;

public abstract class MatchModeSwitchMap {
    public static final int[] $SwitchMap$unnamed$MatchMode;

    static {
        int[] map = new int[MatchMode.values().length];
        try {
            map[MatchMode.Normal.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            map[MatchMode.Wildcard.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            map[MatchMode.Exception.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        $SwitchMap$unnamed$MatchMode = map;
    }
}
