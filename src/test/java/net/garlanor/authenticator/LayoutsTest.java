/*
 * Inflates every generated view binding for the app's layouts through its static
 * inflate(LayoutInflater) method, called by reflection, so a missing view that a binding expects
 * or a broken layout fails the test and the failure names the binding class. The inflater is
 * themed with AppTheme so theme attributes used in the layouts resolve. The spinner_item layout,
 * which has no binding here, is checked separately to have a TextView as its root.
 */
package net.garlanor.authenticator;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import net.garlanor.authenticator.databinding.*;

@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {
    @Test
    public void everyLayoutInflatesWithTheViewsItsBindingFinds() throws Exception {
        LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        Class<?>[] bindings = {ActivityAutofillBinding.class, ActivityCredentialBinding.class, ActivityNewPasskeyBinding.class,
                ActivityPasskeySelectAccountBinding.class, AutofillInlineEntryBinding.class, AutofillLayoutNotConnectedBinding.class,
                CredentialActivityBinding.class, EntryLayoutBinding.class, LoadingSneakerLayoutBinding.class, NewSpaceBinding.class,
                PasswordGeneratorBinding.class, ProgressDialogBinding.class, SpacesAutofillBinding.class};
        for (Class<?> binding : bindings) {
            Object bound = binding.getMethod("inflate", LayoutInflater.class).invoke(null, inflater);
            // A binding is checked through getRoot; the message names the binding class that
            // failed.
            assertNotNull(binding.getSimpleName(), bound instanceof ViewBinding ? ((ViewBinding) bound).getRoot() : bound);
        }
        assertTrue(inflater.inflate(R.layout.spinner_item, null) instanceof TextView);
    }
}
