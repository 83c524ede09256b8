// Stand-in for a renamed FCM pending task: the completion source its waiter watches.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.TaskCompletionSource;

public class i0_2 {
    public final TaskCompletionSource<Object> b = new TaskCompletionSource<>();
}
