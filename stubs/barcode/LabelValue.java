// Stand-in for an ML Kit barcode value class (not served under this name).
package barcode;

public final class LabelValue {
    public final String number;
    public final int type;

    public LabelValue(String number, int type) {
        this.number = number;
        this.type = type;
    }
}
