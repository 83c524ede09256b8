// Stand-in for Firebase Auth's refresh bookkeeping (firebase-auth is not served).
package authinternal;

import appcore.AppHandle;

public class TokenRefreshState {
    public int listenerCount;
    public boolean backgrounded;
    public final RefreshScheduler scheduler = new RefreshScheduler();

    public TokenRefreshState(AppHandle app) {
    }
}
