// Stand-in for a renamed string helper of ML Kit common: concatenation.
package com.google.android.gms.internal.mlkit_common;

public final class a_2 {
    private a_2() {
    }

    public static String l(String first, String second, String third) {
        return first + second + third;
    }
}
