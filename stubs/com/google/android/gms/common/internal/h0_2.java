// Stand-in for a renamed null check of play-services-basement.
package com.google.android.gms.common.internal;

public final class h0_2 {
    private h0_2() {
    }

    public static Object g(Object value) {
        return Preconditions.checkNotNull(value);
    }
}
