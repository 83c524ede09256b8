// Stand-in for a coroutine scope holder (not served under this name).
package scope;

public class ScopeHolder {
}
