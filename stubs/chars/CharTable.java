// Stand-in for a renamed hex digit table.
package chars;

public final class CharTable {
    public static final char[] CHARS = "0123456789abcdef".toCharArray();

    private CharTable() {
    }
}
