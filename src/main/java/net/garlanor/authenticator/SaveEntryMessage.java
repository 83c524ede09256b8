/*
 * Holds fixed error texts for a failed entry save, plus serverError, which builds a message from
 * an HTTP status code. The constructor is private, so INSTANCE is the only instance.
 */
package net.garlanor.authenticator;

// User-facing failure messages for saving an entry.
final class SaveEntryMessage {
    public static final String NETWORK_FAILURE =
            "Unable to reach the server. Check your internet connection and try again.";
    public static final String GENERIC_FAILURE =
            "Something went wrong while saving the entry. Please try again.";
    public static final String SESSION_EXPIRED =
            "Your session with this workspace has expired. Open the Acme Vault app to sign in again, then retry.";
    public static final String NO_PERMISSION =
            "You don't have permission to create entries in this vault.";
    public static final SaveEntryMessage INSTANCE = new SaveEntryMessage();

    private SaveEntryMessage() {
    }

    /**
     * Only 403 maps to the permission text; any other code is quoted in a generic message, e.g.
     * 500 gives "error 500".
     */
    public final String serverError(int httpCode) {
        if (httpCode == 403) {
            return NO_PERMISSION;
        }
        return "The server couldn't save the entry (error " + httpCode + "). Please try again.";
    }
}
