// Stand-in for an ML Kit barcode value class (not served under this name).
package names;

public final class ParsedName {
    public final String rawValue;

    public ParsedName(String rawValue) {
        this.rawValue = rawValue;
    }
}
