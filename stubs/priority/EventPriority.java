// Stand-in for an event transport's priorities (not served under this name).
package priority;

public enum EventPriority {
    DEFAULT,
    VERY_LOW,
    HIGHEST
}
