// Stand-in for an obfuscated Play services protobuf helper: the encoded size of an unsigned varint.
package com.google.android.gms.internal.clearcut;

public final class zzbn {
    private zzbn() {
    }

    public static int zzt(int value) {
        int size = 1;
        while ((value & ~0x7F) != 0) {
            value >>>= 7;
            size++;
        }
        return size;
    }
}
