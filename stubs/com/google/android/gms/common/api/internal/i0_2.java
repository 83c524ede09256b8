// Stand-in for a renamed task that delivers a font request failure to its callback (not a Play-services class).
package com.google.android.gms.common.api.internal;

import s1.e_2;

public class i0_2 implements Runnable {
    private final int reason;
    private final e_2 callback;

    public i0_2(int reason, int kind, e_2 callback) {
        this.reason = reason;
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.onTypefaceRequestFailed(reason);
    }
}
