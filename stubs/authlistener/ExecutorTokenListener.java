// Stand-in for Firebase Auth's executor-bound token listener (firebase-auth is not served).
package authlistener;

import java.util.concurrent.ExecutorService;

import authstate.AuthStateCallback;

public class ExecutorTokenListener {
    public final ExecutorService executor;
    public final AuthStateCallback callback;

    public ExecutorTokenListener(ExecutorService executor, AuthStateCallback callback) {
        this.executor = executor;
        this.callback = callback;
    }
}
