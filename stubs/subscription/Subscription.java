// Stand-in for a flow library piece (not served under this name).
package subscription;

public class Subscription {
}
