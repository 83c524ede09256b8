// Stand-in for an obfuscated library factory: a key and a value as one pair.
package pairs;

public final class Pairs {
    private Pairs() {
    }

    public static Object of(PairKey key, PairValue value) {
        return new kotlin.Pair<>(key, value);
    }
}
