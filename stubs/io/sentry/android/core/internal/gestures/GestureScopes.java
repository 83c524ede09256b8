// Stand-in for the scope lambdas of the served SentryGestureListener (private there): they reach its package-private scope methods.
package io.sentry.android.core.internal.gestures;

import io.sentry.IScope;
import io.sentry.ITransaction;

public final class GestureScopes {
    private GestureScopes() {
    }

    /** Binds transaction to the scope unless the scope already has one. */
    public static void a(IScope scope, ITransaction transaction, SentryGestureListener listener) {
        listener.applyScope(scope, transaction);
    }

    /** Clears the scope's transaction when it is the listener's active one. */
    public static void c(SentryGestureListener listener, IScope scope) {
        listener.clearScope(scope);
    }

    /** The same, called with the scope's current transaction. */
    public static void d(IScope scope, ITransaction current, SentryGestureListener listener) {
        listener.clearScope(scope);
    }
}
