// Stand-in for a renamed ranked item.
package items;

public final class RankedItem {
    public final int rank;

    public RankedItem(int rank) {
        this.rank = rank;
    }
}
