// Stand-in for an event transport's loss reasons (not served under this name); the spelling is the callers'.
package metrics;

public enum LossReason {
    INVALID_PAYLOD
}
