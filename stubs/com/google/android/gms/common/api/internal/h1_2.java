// Stand-in for a renamed per-thread holder (not a Play-services class): kind 5 holds a SecureRandom.
package com.google.android.gms.common.api.internal;

import java.security.SecureRandom;

public class h1_2 extends ThreadLocal<Object> {
    private final int kind;

    public h1_2(int kind) {
        this.kind = kind;
    }

    @Override
    protected Object initialValue() {
        return kind == 5 ? new SecureRandom() : new Object();
    }
}
