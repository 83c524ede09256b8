/*
 * One Comparator whose kind, fixed at construction, chooses among eight orderings over different
 * element types; LONG_ASCENDING is a shared instance for kind 5. compare casts both arguments to
 * the type its kind expects, so other types throw ClassCastException.
 */
package unnamed;

import android.view.View;

import java.util.Comparator;
import java.util.WeakHashMap;

import chars.CharTable;
import items.RankedItem;
import ordering.SortableItem;
import records.LongRecord;
import kotlin.jvm.internal.Intrinsics;
import views.ContentSender;

public final class SortComparator implements Comparator {
    public final int kind;
    public static final SortComparator LONG_ASCENDING = new SortComparator(5);

    public SortComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object first, Object second) {
        switch (this.kind) {
            case 0:
                // Longer patterns first
                return Intrinsics.compare(((MatchRule) second).pattern.length(), ((MatchRule) first).pattern.length());
            case 1:
                // Orders by four keys in turn: non-null d first, then a true, then b descending,
                // then c ascending; with equal d and a, b values 3 and 5 put the b=5 element
                // first, since right.b - left.b = 2 is positive.
                androidx.recyclerview.widget.r_2 left = (androidx.recyclerview.widget.r_2) first;
                androidx.recyclerview.widget.r_2 right = (androidx.recyclerview.widget.r_2) second;
                if ((left.d == null) != (right.d == null)) {
                    return left.d == null ? 1 : -1;
                } else if (left.a != right.a) {
                    return left.a ? -1 : 1;
                } else {
                    int delta = right.b - left.b;
                    if (delta != 0) {
                        return delta;
                    } else {
                        delta = left.c - right.c;
                        if (delta != 0) {
                            return delta;
                        } else {
                            return 0;
                        }
                    }
                }
            case 2:
                RankedItem item = (RankedItem) first;
                RankedItem otherItem = (RankedItem) second;
                // Subtracting ranks gives ascending rank order.
                return item.rank - otherItem.rank;
            case 3:
                View firstView = (View) first;
                View secondView = (View) second;
                WeakHashMap weakMap = ContentSender.weakMap;
                // Views with greater Z come first, so the order runs from front-most to back-most.
                float firstZ = firstView.getZ();
                float secondZ = secondView.getZ();
                if (firstZ > secondZ) {
                    return -1;
                } else {
                    return firstZ < secondZ ? 1 : 0;
                }
            case 4:
                LongRecord record = (LongRecord) first;
                LongRecord otherRecord = (LongRecord) second;
                long firstValue = record.value;
                long secondValue = otherRecord.value;
                char[] table = CharTable.CHARS;
                // Ascending by value, using comparisons instead of subtraction so large
                // differences cannot overflow.
                if (firstValue < secondValue) {
                    return -1;
                } else {
                    return firstValue != secondValue ? 1 : 0;
                }
            case 5:
                Long firstLong = (Long) first;
                Long secondLong = (Long) second;
                // Unboxing means a null Long throws NullPointerException.
                return Long.compare(firstLong, secondLong);
            case 6:
                return ((SortableItem) first).compareWith((SortableItem) second);
            default:
                // Any kind above 6 uses natural ordering through compareTo.
                Comparable firstComparable = (Comparable) first;
                Comparable secondComparable = (Comparable) second;
                return firstComparable.compareTo(secondComparable);
        }
    }
}
