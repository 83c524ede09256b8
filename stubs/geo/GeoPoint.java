// Stand-in for an ML Kit barcode value class (not served under this name).
package geo;

public final class GeoPoint {
    public final int type;
    public final String first;
    public final String second;

    public GeoPoint(int type, String first, String second) {
        this.type = type;
        this.first = first;
        this.second = second;
    }
}
