/*
 * Stores what a camera session client needs, and throws ConfigException on a null configuration
 * before any field is set.
 */
package app.dispatch;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

import imaging.ConfigException;

/** A camera session client: the application context, its configuration and extra settings. */
public class SessionClient {
    public final Context context;
    public final Object config;
    public final Set<Object> extraSettings;

    public SessionClient(Context context, Object config, LinkedHashSet extraSettings) throws ConfigException {
        if (config == null) {
            throw new ConfigException("A session needs a camera configuration");
        }
        // Keeps the application context rather than the one passed in, so the client does not hold
        // on to an activity.
        this.context = context.getApplicationContext();
        this.config = config;
        this.extraSettings = new LinkedHashSet<Object>(extraSettings);
    }
}
