/*
 * Immutable pair of key and value strings.
 */
package unnamed;

public final class KeyValue {
    public final String key;

    public final String value;

    public KeyValue(String key, String value, String more) {
        this.key = key;
        this.value = value;
    }
}
