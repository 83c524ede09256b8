// Stand-in for a string result callback (not served under this name).
package results;

public interface ResultListener {
    void onResult(String value);
    void onError(String message);
}
