/*
 * Declares one callback that receives an AutofillSpace to start a new-entry activity for.
 */
package net.garlanor.authenticator.adapters;

import net.garlanor.authenticator.models.AutofillSpace;

public interface SpaceHandler {
    void startNewEntryActivity(AutofillSpace space);
}
