// Stand-in for a Play-services client (not served under this name): the service it talks to.
package authapi;

public class GoogleClient {
    public final Object service;

    public GoogleClient(Object service) {
        this.service = service;
    }
}
