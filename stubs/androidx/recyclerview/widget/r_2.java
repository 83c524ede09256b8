// Stand-in for a renamed prefetch task (RecyclerView's own is package-private): its view, urgency, velocity and distance.
package androidx.recyclerview.widget;

public class r_2 {
    public boolean a;
    public int b;
    public int c;
    public Object d;

    public r_2(boolean immediate, int viewVelocity, int distanceToItem, Object view) {
        this.a = immediate;
        this.b = viewVelocity;
        this.c = distanceToItem;
        this.d = view;
    }
}
