// Stand-in for an event transport's drop reasons (not served under this name).
package logmodel;

public enum DropReason {
    MESSAGE_TOO_OLD
}
