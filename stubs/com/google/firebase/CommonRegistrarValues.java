// Stand-in for the value sanitizer inside FirebaseCommonRegistrar (private in the served jar): a value safe for a user-agent entry.
package com.google.firebase;

public final class CommonRegistrarValues {
    private CommonRegistrarValues() {
    }

    public static String a(String value) {
        return value.replace(' ', '_').replace('/', '_');
    }
}
