// Stand-in for a renamed item ordered by its key.
package ordering;

public final class SortableItem {
    private final String key;

    public SortableItem(String key) {
        this.key = key;
    }

    public int compareWith(SortableItem other) {
        return key.compareTo(other.key);
    }
}
