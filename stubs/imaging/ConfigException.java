// Stand-in for a camera library's configuration exception (not served).
package imaging;

public class ConfigException extends Exception {
    public ConfigException(String message) {
        super(message);
    }
}
