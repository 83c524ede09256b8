// Stand-in for Firebase Auth's TOTP enrollment secret (firebase-auth is not served).
package mfa;

import com.google.firebase.auth.FirebaseAuth;

/**
 * Fields only; Firebase's TotpSecret also builds QR code URLs, opens authenticator apps.
 */
public final class MfaEnrollment {
    public final String secretKey;
    public final String hashAlgorithm;
    public final int codeLength;
    public final int interval;
    public final long deadline;
    public final String sessionInfo;
    public final FirebaseAuth auth;

    public MfaEnrollment(String secretKey, String hashAlgorithm, int codeLength, int interval, long deadline, String sessionInfo, FirebaseAuth auth) {
        this.secretKey = secretKey;
        this.hashAlgorithm = hashAlgorithm;
        this.codeLength = codeLength;
        this.interval = interval;
        this.deadline = deadline;
        this.sessionInfo = sessionInfo;
        this.auth = auth;
    }
}
