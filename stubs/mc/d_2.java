// Stand-in for a renamed camera target names of a camera library (not served; the device is not rebuilt).
package mc;

public final class d_2 {
    private d_2() {
    }

    public static String w(int target) {
        switch (target) {
            case 1:
                return "PREVIEW";
            case 2:
                return "VIDEO_CAPTURE";
            case 4:
                return "IMAGE_CAPTURE";
            default:
                return "UNKNOWN(" + target + ")";
        }
    }
}
