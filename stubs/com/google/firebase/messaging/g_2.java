// Stand-in for a renamed FCM intent runner: the intents still being handled; a finished one is let go.
package com.google.firebase.messaging;

import android.content.Intent;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class g_2 {
    public final Set<Intent> running = new CopyOnWriteArraySet<>();

    public void a(Intent intent) {
        running.remove(intent);
    }
}
