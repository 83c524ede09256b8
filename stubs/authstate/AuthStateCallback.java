// Stand-in for Firebase Auth's id-token listener interface (firebase-auth is not served).
package authstate;

public interface AuthStateCallback {
}
