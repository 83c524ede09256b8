/*
 * Covers creating an autofill entry: the spaces list opens the new-entry form, the pick screen's
 * add button relays the form's result, and the form itself saves to a local API server and to the
 * store. After saving it answers with a dataset for the username and password fields, and the
 * entry can then be picked and resolved over the server. It also checks that a refusal from the
 * server keeps the form open with a message, and that a generated password fills the password
 * field. Fixtures seed stored spaces and secure tokens; the two autofill ids stand for the fields
 * being filled.
 */
package net.garlanor.authenticator

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.service.autofill.Dataset
import android.view.View
import android.view.autofill.AutofillManager
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import net.garlanor.authenticator.models.AutofillFolder
import net.garlanor.authenticator.models.AutofillSpace
import net.garlanor.authenticator.models.AutofillVault
import net.garlanor.authenticator.models.SpaceType
import net.garlanor.authenticator.services.EntriesService
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.LocalApiServer

@RunWith(RobolectricTestRunner::class)
class NewEntryActivityTest {
    private val context = RuntimeEnvironment.getApplication()
    private val fixtures = StoreFixtures(context)
    /**
     * Two fresh views give two different autofill ids, one per field, so the tests can check which
     * id was passed on.
     */
    private val username = View(context).autofillId
    private val password = View(context).autofillId

    @Test
    fun spacesAreListedAndChoosingOneOpensTheNewEntryForm() {
        val vault = JSONObject().put("name", "Team").put("id", "v-1").put("isPrivate", false).put("canAdd", true).put("folders", JSONArray())
        // spaces.wksp here lists one space under dvls, with a single vault that allows adding.
        fixtures.write("global-autofill/spaces.wksp", JSONObject().put("dvls", JSONArray().put(JSONObject().put("name", "On prem").put("id", "s-1")
            .put("url", "https://vault.example").put("userName", "me").put("userId", "u-1").put("vaults", JSONArray().put(vault)))).toString())
        val intent = Intent(context, AutofillSpacesActivity::class.java).putExtra("identifier", "Shop").putExtra("emailId", username)
        val activity = Robolectric.buildActivity(AutofillSpacesActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rvEntriesSpaces)
        // The list is measured and laid out by hand so that a view holder exists for position 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("On prem", row.findViewById<TextView>(R.id.txtEntryName).text.toString())
        row.performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(NewEntryActivity::class.java.name, started.component!!.className)
        assertEquals("s-1", Gson().fromJson(started.getStringExtra("space"), AutofillSpace::class.java).id)
        // The emailId autofill id is forwarded unchanged to the form.
        assertEquals(username, started.getParcelableExtra("emailId"))
    }

    @Test
    fun addFromThePickScreenRelaysTheNewEntrysDataset() {
        val intent = Intent(context, AutofillActivity::class.java).putExtra("identity", "shop.example").putExtra("emailId", username)
        val picker = Robolectric.buildActivity(AutofillActivity::class.java, intent).setup().get()
        picker.findViewById<View>(R.id.addBtn).performClick()
        val request = shadowOf(picker).nextStartedActivityForResult
        assertEquals(AutofillSpacesActivity::class.java.name, request.intent.component!!.className)
        // The picker's identity extra is passed on as the spaces screen's identifier.
        assertEquals("shop.example", request.intent.getStringExtra("identifier"))
        val reply = Intent().putExtra("marker", 7)
        // Whatever the spaces screen returns is relayed as the picker's own result, and the picker
        // finishes.
        shadowOf(picker).receiveResult(request.intent, Activity.RESULT_OK, reply)
        assertTrue(picker.isFinishing)
        assertEquals(7, shadowOf(picker).resultIntent.getIntExtra("marker", 0))
    }

    private fun open(server: LocalApiServer): NewEntryActivity {
        // Archive cannot be added to, while Team can and has a folder, so the form has to choose
        // between vaults.
        val space = AutofillSpace("On prem", "s-1", server.url, "me", "u-1", SpaceType.Server, listOf(
            AutofillVault("Archive", "v-0", false, false), AutofillVault("Team", "v-1", false, true, listOf(AutofillFolder("f-1", "Web", "Web")))))
        // Tokens for space s-1 are stored under its id; the refresh token is one this server
        // issued.
        fixtures.secure("s-1", JSONObject().put("accessToken", "old").put("refreshToken", server.issueRefreshToken()).toString())
        val intent = Intent(context, NewEntryActivity::class.java).putExtra("space", Gson().toJson(space)).putExtra("identifier", "Shop")
            .putExtra("websiteUrl", "https://shop.example").putExtra("emailId", username).putExtra("passwordId", password)
        return Robolectric.buildActivity(NewEntryActivity::class.java, intent).setup().get()
    }

    @Test
    fun aSavedEntryGoesToTheServerAndTheStoreFillsTheFormAndResolvesWhenPickedLater() {
        LocalApiServer().use { server ->
            val activity = open(server)
            // The vault spinner is expected to start on Team, at position 1, not on the first
            // listed vault.
            assertEquals(1, activity.binding.spVaults.selectedItemPosition)
            assertEquals("Shop", activity.binding.txtName.text.toString())
            activity.findViewById<EditText>(R.id.txtUsername).setText("alice")
            activity.findViewById<EditText>(R.id.txtPassword).setText("s3cret!")
            activity.findViewById<View>(R.id.btnSelect).performClick()
            // Saving finishes asynchronously, so the result is read only after the activity
            // finishes.
            waitFor { activity.isFinishing }
            assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
            val dataset = shadowOf(activity).resultIntent.getParcelableExtra<Dataset>(AutofillManager.EXTRA_AUTHENTICATION_RESULT)!!
            // The dataset fills username then password with the values typed into the form.
            assertEquals(listOf("alice", "s3cret!"), dataset.fieldValues.map { it.textValue.toString() })
            // The server file key starts with the vault id, here v-1.
            val sent = server.entries.entries.single { it.key.startsWith("v-1/") }.value
            assertEquals("alice", JSONObject(sent.getString("Data")).getString("username"))
            val stored = EntriesService().getEntriesInFiles(context, "shop", emptyList()).single()
            assertEquals("Shop", stored.name)
            // The stored password is kept encrypted and is decrypted with the entry it belongs to.
            assertEquals("s3cret!", net.garlanor.authenticator.helpers.CryptoHelper().decryptSensitiveOrPassword(JSONObject(stored.data).getString("password"), stored))

            // picked later, the new entry resolves over the server to what was saved
            val pick = Intent(context, AutofillActivity::class.java).putExtra("identity", "shop").putExtra("emailId", username).putExtra("passwordId", password)
            val picker = Robolectric.buildActivity(AutofillActivity::class.java, pick).setup().get()
            // Entries load asynchronously; one match for shop is expected.
            waitFor { picker.adapter.itemCount == 1 }
            picker.adapter.autofillField(picker.adapter.entries.single())
            waitFor { shadowOf(picker).resultIntent != null }
            val resolved = shadowOf(picker).resultIntent.getParcelableExtra<Dataset>(AutofillManager.EXTRA_AUTHENTICATION_RESULT)!!
            assertEquals(listOf("alice", "s3cret!"), resolved.fieldValues.map { it.textValue.toString() })
        }
    }

    @Test
    fun aRefusalIsShownAndTheFormStays() {
        LocalApiServer().use { server ->
            server.readOnlyVaults += "v-1"
            val activity = open(server)
            activity.findViewById<View>(R.id.btnSelect).performClick()
            // The refusal's message must be shown somewhere in the window, and the form must stay
            // open.
            waitFor { activity.binding.root.rootView.findViewsWithText(SaveEntryMessage.NO_PERMISSION) }
            assertFalse(activity.isFinishing)
        }
    }

    @Test
    fun theGeneratedPasswordLandsInThePasswordField() {
        LocalApiServer().use { server ->
            val activity = open(server)
            activity.findViewById<View>(R.id.btnOpenPasswordGen).performClick()
            val request = shadowOf(activity).nextStartedActivityForResult
            assertEquals(PasswordGeneratorActivity::class.java.name, request.intent.component!!.className)
            // The cast picks the CharSequence overload of putExtra, so the extra is stored as a
            // CharSequence rather than a String.
            shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().putExtra("password", "Gen3rated!" as CharSequence))
            assertEquals("Gen3rated!", activity.binding.txtPassword.text.toString())
        }
    }

    private fun View.findViewsWithText(text: String): Boolean {
        val found = ArrayList<View>()
        // Matching finds views whose text contains the searched text, ignoring case.
        findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
        return found.isNotEmpty()
    }
}
