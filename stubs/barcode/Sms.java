// Stand-in for an ML Kit barcode value class (not served under this name).
package barcode;

public final class Sms {
    public final double lat;
    public final double lng;

    public Sms(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }
}
