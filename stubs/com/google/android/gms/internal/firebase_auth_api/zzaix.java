// Stand-in for a renamed Firebase Auth TOTP enrollment start response (firebase-auth is not served).
package com.google.android.gms.internal.firebase_auth_api;

public class zzaix extends zzair {
    private final String secretKey;
    private final String hashAlgorithm;
    private final int codeLength;
    private final int interval;
    private final long deadline;
    private final String sessionInfo;

    public zzaix(String secretKey, String hashAlgorithm, int codeLength, int interval, long deadline, String sessionInfo) {
        this.secretKey = secretKey;
        this.hashAlgorithm = hashAlgorithm;
        this.codeLength = codeLength;
        this.interval = interval;
        this.deadline = deadline;
        this.sessionInfo = sessionInfo;
    }

    public String zzf() {
        return secretKey;
    }

    public String zze() {
        return hashAlgorithm;
    }

    public int zzc() {
        return codeLength;
    }

    public int zzb() {
        return interval;
    }

    public long zzd() {
        return deadline;
    }

    public String zza() {
        return sessionInfo;
    }
}
