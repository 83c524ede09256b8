// Stand-in for a library-version component (not served): a name and its version.
package libversion;

public class VersionEntry {
    public final String name;
    public final String version;

    public VersionEntry(String name, String version) {
        this.name = name;
        this.version = version;
    }
}
