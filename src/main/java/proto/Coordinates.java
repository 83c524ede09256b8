/*
 * Defines a message holding latitude and longitude doubles, read through getters. Its zzg switch
 * answers numbered requests with a new instance, a MessageBuilder, the shared default instance,
 * the zzS result, or the stored memoizedIsInitialized byte. The static block creates
 * DEFAULT_INSTANCE and registers it with zzeh.zzV, so getDefaultInstance returns that object.
 */
package proto;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzeh;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzfn;

public final class Coordinates extends zzeh implements zzfn {
    private int bitField0;
    private static final Coordinates DEFAULT_INSTANCE;
    /**
     * Starts at 2, a value the default branch of zzg never writes; after that branch runs, it
     * holds 0 if arg0 was null and 1 otherwise.
     */
    private byte memoizedIsInitialized = 2;
    private double latitude_;
    private double longitude_;

    // Protobuf-lite dynamic method dispatch.
    @Override
    public final Object zzg(int method, Object arg0, Object arg1) {
        // Cases are offset by one, so method 1 reads the byte, while method 2 has no case and
        // falls into default along with every other unlisted number.
        switch (method - 1) {
            case 0:
                return memoizedIsInitialized;
            case 2:
                Object[] objects = {"", "", ""};
                return zzS(DEFAULT_INSTANCE, "", objects);
            case 3:
                return new Coordinates();
            case 4:
                return new MessageBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                memoizedIsInitialized = arg0 == null ? (byte) 0 : (byte) 1;

                return null;
        }
    }

    public static Coordinates getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public final double getLatitude() {
        return this.latitude_;
    }

    public final double getLongitude() {
        return this.longitude_;
    }

    static {
        Coordinates instance = new Coordinates();
        DEFAULT_INSTANCE = instance;
        zzeh.zzV(Coordinates.class, instance);
    }
}
