// Stand-in for an obfuscated Play services protobuf helper: the encoded size of an int32 varint (10 for a negative value).
package com.google.android.gms.internal.measurement;

public final class zzada {
    private zzada() {
    }

    public static int zzE(int value) {
        if (value < 0) {
            return 10;
        }
        int size = 1;
        while ((value & ~0x7F) != 0) {
            value >>>= 7;
            size++;
        }
        return size;
    }
}
