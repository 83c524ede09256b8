/*
 * Defines a message carrying two nested InfoMessage values and five strings (identifier, display
 * name, description, hint and tag), exposed through read-only getters. zzg answers numbered
 * requests with a new instance, a MessageBuilder, the default instance, or the zzS result built
 * from an eight-element array. Unlike Coordinates, it stores no initialization byte. The static
 * block builds DEFAULT_INSTANCE and registers it through zzeh.zzV.
 */
package proto;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzeh;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzfn;

public final class EntityInfo extends zzeh implements zzfn {
    private int bitField0;
    private static final EntityInfo DEFAULT_INSTANCE;
    /**
     * Both nested fields may be null while unset, so read them through their getters rather than
     * directly.
     */
    private InfoMessage primaryInfo_;
    private InfoMessage secondaryInfo_;
    /**
     * The string fields start empty, so their getters return an empty string rather than null
     * until a value is stored.
     */
    private String identifier_ = "";
    private String displayName_ = "";
    private String description_ = "";
    private String hint_ = "";
    private String tag_ = "";

    // Protobuf-lite dynamic method dispatch.
    @Override
    public final Object zzg(int method, Object arg0, Object arg1) {
        switch (method - 1) {
            case 0:
                // Method 1 always answers the constant 1, and every number without a case,
                // including 2, returns null.
                return (byte) 1;
            case 2:
                Object[] objects = {"", "", "", "", "", "", "", ""};
                return zzS(DEFAULT_INSTANCE, "", objects);
            case 3:
                return new EntityInfo();
            case 4:
                return new MessageBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    public static EntityInfo getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public final InfoMessage getPrimaryInfo() {
        InfoMessage info = this.primaryInfo_;
        // Returns InfoMessage's default instance in place of a null field; getSecondaryInfo
        // follows the same rule.
        if (info == null) {
            info = InfoMessage.getDefaultInstance();
        }

        return info;
    }

    public final InfoMessage getSecondaryInfo() {
        InfoMessage info = this.secondaryInfo_;
        if (info == null) {
            info = InfoMessage.getDefaultInstance();
        }

        return info;
    }

    public final String getDisplayName() {
        return this.displayName_;
    }

    public final String getHint() {
        return this.hint_;
    }

    public final String getTag() {
        return this.tag_;
    }

    public final String getDescription() {
        return this.description_;
    }

    public final String getIdentifier() {
        return this.identifier_;
    }

    static {
        EntityInfo instance = new EntityInfo();
        DEFAULT_INSTANCE = instance;
        zzeh.zzV(EntityInfo.class, instance);
    }
}
