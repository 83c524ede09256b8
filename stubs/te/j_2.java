// Stand-in for a renamed property reference: its name.
package te;

public class j_2 {
    private final String name;

    public j_2(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
