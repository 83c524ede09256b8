// Stand-in for Firebase's internal auth provider interface (firebase-auth is not served).
package authinternal;

public interface AuthProvider {
}
