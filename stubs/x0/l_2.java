// Stand-in for a renamed surface output of a camera library (not served; the device is not rebuilt).
package x0;

public class l_2 {
    public boolean closed;

    public void close() {
        closed = true;
    }
}
