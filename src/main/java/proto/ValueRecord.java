/*
 * Defines a message with a kind number and three strings: name, value and label. zzg answers
 * numbered requests in the same way as the other messages here, and it places
 * EnumVerifiers.kindVerifier in the zzS array among the field entries. The static block creates
 * DEFAULT_INSTANCE and registers it.
 */
package proto;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzeh;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzfn;

public final class ValueRecord extends zzeh implements zzfn {
    private int bitField0;
    private static final ValueRecord DEFAULT_INSTANCE;
    /**
     * Holds the raw stored number; callers only see it after getKind remaps it.
     */
    private int kind_ = 0;
    private String name_ = "";
    private String value_ = "";
    private String label_ = "";

    // Protobuf-lite dynamic method dispatch.
    @Override
    public final Object zzg(int method, Object arg0, Object arg1) {
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 2:
                Object[] objects = {"", "", EnumVerifiers.kindVerifier, "", "", ""};
                return zzS(DEFAULT_INSTANCE, "", objects);
            case 3:
                return new ValueRecord();
            case 4:
                return new MessageBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    public static ValueRecord getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    // Maps the stored value to its enum number; unknown values fall back to 1.
    public final int getKind() {
        int kind = this.kind_;
        // Shifts each known raw value up by one: 0 gives 1, 1 gives 2 and 2 gives 3. Any other
        // value, e.g. 7, gives 0, which the next check turns into 1, so a raw 0 and an unknown
        // value both read as 1.
        kind = kind != 0 ? (kind != 1 ? (kind != 2 ? 0 : 3) : 2) : 1;
        if (kind == 0) {
            kind = 1;
        }

        return kind;
    }

    public final String getName() {
        return this.name_;
    }

    public final String getValue() {
        return this.value_;
    }

    public final String getLabel() {
        return this.label_;
    }

    static {
        ValueRecord instance = new ValueRecord();
        DEFAULT_INSTANCE = instance;
        zzeh.zzV(ValueRecord.class, instance);
    }
}
