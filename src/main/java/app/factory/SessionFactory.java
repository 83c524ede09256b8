/*
 * Builds a SessionClient from a context, config object and extra settings, rethrowing any
 * ConfigException from construction as a SetupException.
 */
package app.factory;

import android.content.Context;

import app.dispatch.SessionClient;

import imaging.SetupException;
import imaging.ConfigException;

import java.util.LinkedHashSet;

public final class SessionFactory {
    public static SessionClient createSession(Context context, Object config, LinkedHashSet extraSettings) throws SetupException {
        try {
            return new SessionClient(context, config, extraSettings);
        } catch (ConfigException e) {
            throw new SetupException(e);
        }
    }
}
