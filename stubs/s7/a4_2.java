// Stand-in for a renamed analytics trigger.
package s7;

public class a4_2 {
    public final String name;

    public a4_2(String name) {
        this.name = name;
    }
}
