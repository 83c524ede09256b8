// Stand-in for a renamed analytics flag table: the retry limit in seconds.
package s7;

public final class f0_2 {
    public static final Flag v0 = new Flag(32);

    private f0_2() {
    }

    public static final class Flag {
        private final Object value;

        Flag(Object value) {
            this.value = value;
        }

        public Object a(Object unused) {
            return value;
        }
    }
}
