// Stand-in for an ML Kit barcode value class (not served under this name).
package barcode;

public final class Group {
    public final int type;
    public final String[] lines;

    public Group(int type, String[] lines) {
        this.type = type;
        this.lines = lines;
    }
}
