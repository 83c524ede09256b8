// Stand-in for a renamed FCM wake-lock holder: the intents handled under a wake lock; a finished one lets it go.
package com.google.firebase.messaging;

import android.content.Intent;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class g0_2 {
    public static final Set<Intent> held = new CopyOnWriteArraySet<>();

    private g0_2() {
    }

    public static void b(Intent intent) {
        held.remove(intent);
    }
}
