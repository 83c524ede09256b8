// Stand-in for a renamed upload scheduler of an event transport: the uploads it has been asked to schedule.
package androidx.recyclerview.widget;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import items.ItemHandle;

public class d_2 {
    public final List<ItemHandle> scheduled = new CopyOnWriteArrayList<>();

    public void P(ItemHandle context, int attempt, boolean force) {
        scheduled.add(context);
    }
}
