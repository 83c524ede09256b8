// Stand-in for a Firebase app handle (not served under this name): its name.
package appcore;

public class AppHandle {
    public final String name;

    public AppHandle(String name) {
        this.name = name;
    }
}
