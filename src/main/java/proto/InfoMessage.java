/*
 * Defines a message type with no fields. Its one shared default instance is made when the class
 * loads, and both the dispatch method and the builder hand it out.
 */
package proto;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzeh;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzfn;

/** An entity's info message; it has no fields of its own. */
public final class InfoMessage extends zzeh implements zzfn {
    private static final InfoMessage DEFAULT_INSTANCE;

    // Protobuf-lite dynamic method dispatch.
    @Override
    public final Object zzg(int method, Object arg0, Object arg1) {
        // The selector is shifted down by one, so selector 1 reaches case 0, while selectors 2, 7
        // and beyond fall to the default and return null.
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return zzS(DEFAULT_INSTANCE, "", new Object[0]);
            case 3:
                return new InfoMessage();
            case 4:
                return new MessageBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    public static InfoMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    static {
        // Runs once at class load, so every caller sees this same default instance.
        InfoMessage instance = new InfoMessage();
        DEFAULT_INSTANCE = instance;
        zzeh.zzV(InfoMessage.class, instance);
    }
}
