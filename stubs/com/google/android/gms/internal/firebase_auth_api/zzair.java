// Stand-in for a renamed Firebase Auth API response base (firebase-auth is not served).
package com.google.android.gms.internal.firebase_auth_api;

public class zzair {
}
