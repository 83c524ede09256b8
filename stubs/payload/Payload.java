// Stand-in for a flow library piece (not served under this name).
package payload;

public class Payload {
    public final Object value;

    public Payload(Object value) {
        this.value = value;
    }
}
