/*
 * Routes a click to one of three static handlers by kind, casting target and item to the types
 * that handler expects. Kind 0 toggles a password field's visibility together with an ImageView,
 * kind 1 reports an AutofillEntry click to EntriesAdapter, and every other kind reports an
 * AutofillSpace click to SpacesAdapter.
 */
package net.garlanor.authenticator;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.garlanor.authenticator.adapters.EntriesAdapter;
import net.garlanor.authenticator.adapters.SpacesAdapter;
import net.garlanor.authenticator.models.AutofillEntry;
import net.garlanor.authenticator.models.AutofillSpace;

public final class ItemClickListener implements View.OnClickListener {

    public final Object target;
    public final Object item;
    public final int kind;

    /**
     * Unlike ActivityClickListener, kind is the first argument here.
     */
    public ItemClickListener(int kind, Object target, Object item) {
        this.kind = kind;
        this.target = target;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                NewEntryActivity.togglePasswordVisibility((TextView) target, (ImageView) item, view);
                break;
            case 1:
                EntriesAdapter.onEntryClick((EntriesAdapter) target, (AutofillEntry) item, view);
                break;
            default:
                SpacesAdapter.onSpaceClicked((SpacesAdapter) target, (AutofillSpace) item, view);
        }
    }
}
