// Stand-in for a renamed value holder.
package x;

public class r_2 {
}
