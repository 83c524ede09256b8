// Stand-in for a camera library's surface request (not served): its dynamic range.
package camera;

public class SurfaceOrder {
    public final Range range;

    public SurfaceOrder(boolean hdr) {
        this.range = new Range(hdr);
    }

    public static final class Range {
        private final boolean hdr;

        Range(boolean hdr) {
            this.hdr = hdr;
        }

        public boolean isHdr() {
            return hdr;
        }
    }
}
