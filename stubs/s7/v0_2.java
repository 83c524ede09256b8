// Stand-in for a renamed log value wrapper.
package s7;

public final class v0_2 {
    private v0_2() {
    }

    public static Object o(Object value) {
        return value;
    }
}
