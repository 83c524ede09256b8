// Stand-in for a renamed pair of use-case and session configuration of a camera library (not served; the device is not rebuilt).
package t0;

public final class e_2 {
    public final Object a;
    public final Object b;

    public e_2(Object useCaseConfig, Object session) {
        this.a = useCaseConfig;
        this.b = session;
    }
}
