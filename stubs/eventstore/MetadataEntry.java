// Stand-in for an event store's metadata row (not served under this name).
package eventstore;

public final class MetadataEntry {
    public final String name;
    public final String value;

    public MetadataEntry(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
