// Stand-in for a Play-services API owner (not served under this name).
package authapi;

public class OwnerHandle {
}
