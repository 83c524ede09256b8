// Stand-in for a renamed record with a long value.
package records;

public final class LongRecord {
    public final long value;

    public LongRecord(long value) {
        this.value = value;
    }
}
