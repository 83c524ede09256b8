// Stand-in for a renamed FCM request deduplicator: the pending token requests by key.
package com.google.firebase.messaging;

import androidx.collection.ArrayMap;

public class j_2 {
    public final Object b = new ArrayMap<String, Object>();
}
