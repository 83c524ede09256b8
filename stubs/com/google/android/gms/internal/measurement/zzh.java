// Stand-in for an obfuscated Play services check: an index must fall inside the list.
package com.google.android.gms.internal.measurement;

import java.util.List;

public final class zzh {
    private zzh() {
    }

    public static void zza(String name, int index, List<?> list) {
        if (index < 0 || index >= list.size()) {
            throw new IllegalArgumentException("Index " + index + " out of bounds for " + name + " of size " + list.size());
        }
    }
}
