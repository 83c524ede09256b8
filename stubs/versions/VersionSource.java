// Stand-in for a library-version component's source selector (not served): which value is read.
package versions;

public class VersionSource {
    public final int kind;

    public VersionSource(int kind) {
        this.kind = kind;
    }
}
