// Stand-in for a future callback (not served under this name).
package emojicompat;

public interface SafeCallback {
    void onSuccess(Object result);
    void onFailure(Throwable error) throws Exception;
}
