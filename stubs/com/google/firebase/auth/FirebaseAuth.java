// Stand-in for FirebaseAuth (firebase-auth is not served): its app, token listeners and refresh state.
package com.google.firebase.auth;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import appcore.AppHandle;
import authinternal.AuthProvider;
import authinternal.TokenRefreshState;

public class FirebaseAuth implements AuthProvider {
    public final AppHandle a;
    public final List<Object> d = new CopyOnWriteArrayList<>();
    public TokenRefreshState x;

    public FirebaseAuth(AppHandle app) {
        this.a = app;
    }
}
