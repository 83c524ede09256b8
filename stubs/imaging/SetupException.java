// Stand-in for a camera library's setup exception (not served).
package imaging;

public class SetupException extends Exception {
    public SetupException(Throwable cause) {
        super(cause);
    }
}
