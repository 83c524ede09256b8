// Stand-in for a renamed task that delivers a retrieved typeface to its callback (not a Guava class).
package com.google.common.util.concurrent;

import android.graphics.Typeface;

import s1.e_2;

public class o0_2 implements Runnable {
    private final e_2 callback;
    private final Typeface typeface;

    public o0_2(int kind, e_2 callback, Typeface typeface) {
        this.callback = callback;
        this.typeface = typeface;
    }

    @Override
    public void run() {
        callback.onTypefaceRetrieved(typeface);
    }
}
