/*
 * Robolectric tests that drive the autofill service and its two picker activities end to end. A
 * test writes entry files through StoreFixtures and builds real views in a throwaway activity. It
 * turns that activity into the AssistStructure the system would pass, then calls onFillRequest
 * with a callback that completes a future. The picker activities are started with the same extras
 * the service puts on its authentication intents, and each is judged by the Dataset it sets as its
 * result. Tests that need a server run a LocalApiServer and store a refresh token for it first, so
 * the code under test can obtain a new access token.
 */
package net.garlanor.authenticator.services

import android.app.Activity
import android.app.assist.AssistStructure
import android.os.CancellationSignal
import android.os.ICancellationSignal
import android.os.Looper
import android.service.autofill.FillCallback
import android.service.autofill.FillContext
import android.service.autofill.FillRequest
import android.service.autofill.FillResponse
import android.service.autofill.IFillCallback
import android.text.InputType
import android.util.Size
import android.view.View
import android.view.inputmethod.InlineSuggestionsRequest
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.inline.InlinePresentationSpec
import androidx.autofill.inline.UiVersions
import androidx.autofill.inline.v1.InlineSuggestionUi
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import net.garlanor.authenticator.AutofillActivity
import net.garlanor.authenticator.AutofillOtpActivity
import net.garlanor.authenticator.StoreFixtures
import net.garlanor.authenticator.waitFor
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboIntentSender

@RunWith(RobolectricTestRunner::class)
class AutofillServiceTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Writes entry files and secure-storage values into this test application's storage.
     * Robolectric gives each test a new application, so fixtures from one test do not reach the
     * next.
     */
    private val fixtures = StoreFixtures(context)

    /** A form in an activity of this app (identity garlanor.net), or of app with site shown, as the system hands it over. */
    private var focused: android.view.autofill.AutofillId? = null
    /**
     * Autofill ids of the form's EditTexts in layout order. They are reset on each form call, so a
     * test can compare a dataset's field ids with positions in the form.
     */
    private val fieldIds = mutableListOf<android.view.autofill.AutofillId>()
    /**
     * A username field with plain text input and a password field with the password variation.
     * Most forms below spread this array.
     */
    private val login = arrayOf("username" to InputType.TYPE_CLASS_TEXT, "password" to (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD))

    private fun form(vararg fields: Pair<String, Int>, app: String? = null, site: String? = null): AssistStructure {
        // A non-null app sets the launching intent's component to that package, so the captured
        // structure names another app instead of this one.
        val activity = Robolectric.buildActivity(Activity::class.java, app?.let { android.content.Intent().setClassName(it, "$it.Main") }).setup().get()
        // The anonymous layout adds a web domain to its own structure node, the way a browser page
        // reports the site it shows.
        activity.setContentView(object : LinearLayout(activity) {
            override fun onProvideAutofillStructure(structure: android.view.ViewStructure, flags: Int) {
                super.onProvideAutofillStructure(structure, flags)
                site?.let { structure.setWebDomain(it) }
            }
        }.apply {
            // The root layout's id is recorded as the focused view, because a FillContext needs
            // one id to point at.
            focused = autofillId
            importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_YES
            fieldIds.clear()
            // The same string is set as autofill hint, hint text and content description, so the
            // field is recognised whichever of these the service checks.
            fields.forEach { (hint, type) -> addView(EditText(activity).apply { setAutofillHints(hint); inputType = type; this.hint = hint; contentDescription = hint; fieldIds += autofillId }) }
        })
        // Idling the main looper lets layout and autofill ids settle before the structure is
        // captured.
        shadowOf(Looper.getMainLooper()).idle()
        // activityComponent is set explicitly so the structure names the activity that was built,
        // including the package given as app.
        return AssistStructure(activity, true, 0).apply { activityComponent = activity.componentName }
    }

    /**
     * By default each call gets a new service and a manual request flag. Tests that pass their own
     * service reuse it across requests, and flags = 0 stands for an automatic request.
     */
    private fun fill(structure: AssistStructure, service: AutofillService = Robolectric.buildService(AutofillService::class.java).create().get(), flags: Int = FillRequest.FLAG_MANUAL_REQUEST): Any? {
        // The inline request needs a presentation spec with a style from the inline suggestion
        // library; the sizes give its minimum and maximum.
        val spec = InlinePresentationSpec.Builder(Size(100, 50), Size(800, 200))
            .setStyle(UiVersions.newStylesBuilder().addStyle(InlineSuggestionUi.newStyleBuilder().build()).build()).build()
        val inline = InlineSuggestionsRequest.Builder(listOf(spec)).setMaxSuggestionCount(6).build()
        // One FillContext with request id 1 holds the structure and the focused id; the inline
        // request is also attached.
        val request = FillRequest(1, arrayListOf(FillContext(1, structure, focused!!)), emptyList(), null, flags, inline, null)
        // On success the future holds the FillResponse, which may be null. On failure it holds the
        // message, or "failure" when there is none. Callers tell the outcomes apart by type:
        // response, String or null.
        val answer = CompletableFuture<Any?>()
        service.onFillRequest(request, CancellationSignal(), FillCallback(object : IFillCallback.Stub() {
            override fun onCancellable(cancellation: ICancellationSignal?) {}
            override fun onSuccess(response: FillResponse?) { answer.complete(response) }
            override fun onFailure(requestId: Int, message: CharSequence?) { answer.complete(message?.toString() ?: "failure") }
        }, 1))
        // The service may answer on another thread. The wait is capped at 10 s, after which get
        // throws a TimeoutException.
        return answer.get(10, TimeUnit.SECONDS)
    }

    @Test
    fun aLoginFormGetsOneDatasetPerMatchingEntryAndMoreResults() {
        // The first two entries match this app's identity, the first by URL and the second by
        // name; the third belongs to another site.
        fixtures.write("business-autofill/s/v", fixtures.entries(
            fixtures.entry("Garlanor.net admin", "https://garlanor.net", "data" to JSONObject().put("username", "admin").put("password", "a").toString()),
            fixtures.entry("garlanor.net", "", "data" to JSONObject().put("username", "bob").put("password", "b").toString()),
            fixtures.entry("Other site", "https://other.example")))
        val response = fill(form(*login)) as FillResponse
        val datasets = response.datasets
        // Three datasets: one for each matching entry, in file order, followed by a "more results"
        // dataset.
        assertEquals(3, datasets.size)
        assertEquals(listOf("admin", "bob"), datasets.take(2).map { it.fieldValues.first().textValue.toString() })
        // The last dataset carries an authentication intent, which opens the picker instead of
        // filling directly.
        assertTrue(datasets.last().authentication != null)
    }

    @Test
    fun aFormWithNothingToFillIsAnswered() {
        // A form with no fields leads to onFailure, so the answer is the message string.
        assertTrue(fill(form()) is String)
    }

    @Test
    fun moreResultsListsFiltersAndPicksAnEntry() {
        // Two entries share the identity's site and one does not, so the picker should list two.
        fixtures.write("dvls-autofill/v", fixtures.entries(
            fixtures.entry("Bank", "https://bank.example", "data" to JSONObject().put("username", "alice").put("password", "pw").toString()),
            fixtures.entry("Bank old", "https://bank.example", "data" to JSONObject().put("username", "old").toString()),
            fixtures.entry("Mail", "https://mail.example")))
        val username = View(context).autofillId
        val password = View(context).autofillId
        val intent = android.content.Intent(context, AutofillActivity::class.java).putExtra("identity", "bank.example")
            .putExtra("emailId", username).putExtra("passwordId", password)
        val activity = Robolectric.buildActivity(AutofillActivity::class.java, intent).setup().get()
        // The picker loads its entries asynchronously, so the test waits for the adapter count.
        waitFor { activity.adapter.itemCount == 2 }
        val results = activity.findViewById<android.widget.TextView>(net.garlanor.authenticator.R.id.tvResults)
        assertEquals("2 results", results.text.toString())
        // The search filters by name. "old" leaves only "Bank old", and the count label updates at
        // once.
        activity.findViewById<android.widget.SearchView>(net.garlanor.authenticator.R.id.searchField).setQuery("old", false)
        assertEquals("1 results", results.text.toString())
        // Clearing the query restores both entries, which puts "Bank" at position 0.
        activity.findViewById<android.widget.SearchView>(net.garlanor.authenticator.R.id.searchField).setQuery("", false)
        val list = activity.findViewById<androidx.recyclerview.widget.RecyclerView>(net.garlanor.authenticator.R.id.rvEntries)
        // Without a measure and a layout the RecyclerView creates no view holders, and
        // findViewHolderForAdapterPosition would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The picker hands its Dataset back under EXTRA_AUTHENTICATION_RESULT, the extra the
        // autofill framework reads after an authentication.
        val dataset = shadowOf(activity).resultIntent.getParcelableExtra<android.service.autofill.Dataset>(android.view.autofill.AutofillManager.EXTRA_AUTHENTICATION_RESULT)!!
        // The field ids come from the emailId and passwordId extras, in that order. Their values
        // are the picked entry's username and password.
        assertEquals(listOf(username, password), dataset.fieldIds)
        assertEquals(listOf("alice", "pw"), dataset.fieldValues.map { it.textValue.toString() })
    }

    @Test
    fun theOtpActivityReturnsTheCurrentCode() {
        val otp = "otpauth://totp/Git:me?secret=JBFHX9CSUMMI2IFV"
        // The entry's data holds only an otpauth URL, so the activity has to compute the code
        // itself.
        fixtures.write("authenticator-autofill", fixtures.entries(fixtures.entry("GitHub", "", "data" to JSONObject().put("url", otp).toString())), urlEncoded = false)
        val code = View(context).autofillId
        val intent = android.content.Intent(context, AutofillOtpActivity::class.java).putExtra("identity", "github")
            .putExtra("entryName", "GitHub").putExtra("entryHub", "hub-1").putExtra("passwordId", code)
        val activity = Robolectric.buildActivity(AutofillOtpActivity::class.java, intent).setup().get()
        // The result is already set once setup returns, so the code is produced synchronously
        // while the activity starts.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val dataset = shadowOf(activity).resultIntent.getParcelableExtra<android.service.autofill.Dataset>(android.view.autofill.AutofillManager.EXTRA_AUTHENTICATION_RESULT)!!
        assertEquals(net.garlanor.slauth.Totp(otp).gen(), dataset.fieldValues.single().textValue.toString())
        // putExtra changes the same intent. Only entryName differs, and with no entry of that name
        // the activity cancels.
        val missing = Robolectric.buildActivity(AutofillOtpActivity::class.java, intent.putExtra("entryName", "Gone")).setup().get()
        assertEquals(Activity.RESULT_CANCELED, shadowOf(missing).resultCode)
    }

    @Test
    fun aPickedWorkspaceOtpDatasetGetsItsCodeFromTheServer() {
        server.LocalApiServer().use { api ->
            val otp = "otpauth://totp/Shop:dave?secret=JBFHX9CSUMMI2IFV"
            // The fake server returns this otpauth URL for the connection id "otp-1".
            api.otpSecrets["otp-1"] = otp
            // A stale access token is stored with a valid refresh token, so refreshDvlsToken must
            // swap in a new access token.
            fixtures.secure("server-1", JSONObject().put("accessToken", "old").put("refreshToken", api.issueRefreshToken()).toString())
            assertTrue(net.garlanor.authenticator.Utils().refreshDvlsToken(context, "server-1", api.url, ""))
            // The entry is named after this app's identity, and its data has an OTP object with a
            // ConnectionID. The code must therefore come from the server when the entry is picked,
            // not when the request is made.
            fixtures.write("dvls-autofill/v", fixtures.entries(fixtures.entry("garlanor.net", "", "serverId" to "server-1", "serverUrl" to api.url,
                "data" to JSONObject().put("username", "dave").put("OTP", JSONObject().put("ConnectionID", "otp-1")).toString())))
            val response = fill(form(*login)) as FillResponse
            // The first dataset's authentication is a RoboIntentSender. Its saved intent is the
            // one the service built, and starting the OTP activity with it reproduces a user's
            // pick.
            val picked = shadowOf((response.datasets.first().authentication as RoboIntentSender).pendingIntent).savedIntent
            val activity = Robolectric.buildActivity(AutofillOtpActivity::class.java, picked).setup().get()
            // The server call is asynchronous, so the test waits until the activity finishes.
            waitFor { activity.isFinishing }
            assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
            val dataset = shadowOf(activity).resultIntent.getParcelableExtra<android.service.autofill.Dataset>(android.view.autofill.AutofillManager.EXTRA_AUTHENTICATION_RESULT)!!
            // The dataset fills the username from local data and the code fetched from the server,
            // in that order.
            assertEquals(listOf("dave", net.garlanor.slauth.Totp(otp).gen()), dataset.fieldValues.map { it.textValue.toString() })
        }
    }

    @Test
    fun anOtpFormGetsTheOtpEntryDataset() {
        fixtures.write("authenticator-autofill", fixtures.entries(
            fixtures.entry("garlanor.net", "", "data" to JSONObject().put("username", "me").put("url", "otpauth://totp/x?secret=JBFHX9CSUMMI2IFV").toString()),
            fixtures.entry("Elsewhere", "", "data" to JSONObject().put("url", "otpauth://totp/y?secret=JBFHX9CSUMMI2IFV").toString())), urlEncoded = false)
        // The extra field has a number input type, which makes this an OTP form.
        val answer = fill(form(*login, "otp" to InputType.TYPE_CLASS_NUMBER))
        // If the answer is not a response, its failure message becomes the assertion text.
        val response = answer as? FillResponse ?: throw AssertionError(answer.toString())
        assertEquals(2, response.datasets.size)
        // Every dataset needs authentication, so no OTP code is computed while the fill request is
        // being answered.
        assertTrue(response.datasets.all { it.authentication != null })
    }

    @Test
    fun aVaultEntryIsResolvedOverTheServerWhenPicked() {
        server.LocalApiServer().use { api ->
            api.entries["vault-1/entry-1"] = JSONObject().put("data", JSONObject().put("username", "carol").put("password", "from-server"))
                .put("metadata", JSONObject().put("name", "Bank").put("connectionType", 26))
            fixtures.secure("server-1", JSONObject().put("accessToken", "old").put("refreshToken", api.issueRefreshToken()).toString())
            // The local entry has no data, only the ids, key and server details, so any values
            // have to come from the server.
            fixtures.write("dvls-autofill/v", fixtures.entries(fixtures.entry("Bank", "https://bank.example", "vaultId" to "vault-1", "entryId" to "entry-1",
                "passwordKey" to "a2V5", "serverId" to "server-1", "serverUrl" to api.url)))
            val username = View(context).autofillId
            // Only emailId is passed, so the dataset receives just the username, even though the
            // server also returns a password.
            val intent = android.content.Intent(context, AutofillActivity::class.java).putExtra("identity", "bank").putExtra("emailId", username)
            val activity = Robolectric.buildActivity(AutofillActivity::class.java, intent).setup().get()
            waitFor { activity.adapter.itemCount == 1 }
            // autofillField is called on the adapter directly, with no click or layout needed.
            activity.adapter.autofillField(activity.adapter.entries.single())
            // Resolving the entry goes over the network, so the test waits for the result intent.
            waitFor { shadowOf(activity).resultIntent != null }
            val dataset = shadowOf(activity).resultIntent.getParcelableExtra<android.service.autofill.Dataset>(android.view.autofill.AutofillManager.EXTRA_AUTHENTICATION_RESULT)!!
            assertEquals(listOf("carol"), dataset.fieldValues.map { it.textValue.toString() })
        }
    }

    @Test
    fun aPickedCardDecryptsWithTheKeyTheServiceUsesForAnUntypedPayload() {
        val crypto = net.garlanor.authenticator.helpers.CryptoHelper()
        // Two different 32-byte keys. The payload is sealed with passwordKey only, so a decrypt
        // with sensitiveKey would not return the plain values.
        val sensitiveKey = crypto.devoCryptoGenerateKey(32u)
        val passwordKey = crypto.devoCryptoGenerateKey(32u)
        // Each value is stored as a JSON object whose Data field holds the encryptPassword output.
        val sealed = { value: String -> JSONObject().put("Data", crypto.encryptPassword(value, passwordKey)).toString() }
        fixtures.write("dvls-autofill/v", fixtures.entries(fixtures.entry("Visa", "https://shop.example",
            "sensitiveKey" to net.garlanor.authenticator.helpers.encodeBase64(sensitiveKey), "passwordKey" to net.garlanor.authenticator.helpers.encodeBase64(passwordKey),
            "data" to JSONObject().put("number", sealed("4111111111111111")).put("cvc", sealed("123")).toString())))
        val card = View(context).autofillId
        val cvc = View(context).autofillId
        val intent = android.content.Intent(context, AutofillActivity::class.java).putExtra("identity", "shop").putExtra("cardId", card).putExtra("cvcId", cvc)
        val activity = Robolectric.buildActivity(AutofillActivity::class.java, intent).setup().get()
        waitFor { activity.adapter.itemCount == 1 }
        activity.adapter.autofillField(activity.adapter.entries.single())
        // Decryption is local, so the result is set without waiting.
        val dataset = shadowOf(activity).resultIntent.getParcelableExtra<android.service.autofill.Dataset>(android.view.autofill.AutofillManager.EXTRA_AUTHENTICATION_RESULT)!!
        // The card number and the CVC fill the cardId and cvcId fields, in that order.
        assertEquals(listOf("4111111111111111", "123"), dataset.fieldValues.map { it.textValue.toString() })
    }

    @Test
    fun aRequestIsReadOnItsOwnAfterAnOtpForm() {
        fixtures.write("authenticator-autofill", fixtures.entries(
            fixtures.entry("garlanor.net", "", "data" to JSONObject().put("username", "me").put("url", "otpauth://totp/x?secret=JBFHX9CSUMMI2IFV").toString())), urlEncoded = false)
        fixtures.write("business-autofill/s/v", fixtures.entries(
            fixtures.entry("garlanor.net", "", "data" to JSONObject().put("username", "bob").put("password", "b").toString())))
        val service = Robolectric.buildService(AutofillService::class.java).create().get()
        // The same service instance first answers a form that has an OTP field.
        fill(form(*login, "otp" to InputType.TYPE_CLASS_NUMBER), service)
        val response = fill(form(*login), service) as FillResponse
        // The second, plain login form must be filled from the login entry "bob", not from the OTP
        // entry chosen for the first form.
        assertEquals("bob", response.datasets.first().fieldValues.first().textValue.toString())
    }

    @Test
    fun thisAppsOwnFormsAreNotFilledUnasked() {
        fixtures.write("business-autofill/s/v", fixtures.entries(fixtures.entry("garlanor.net", "", "data" to JSONObject().put("username", "bob").put("password", "b").toString())))
        // An automatic request on this app's own form gets onSuccess with a null response, meaning
        // no suggestions.
        assertNull(fill(form(*login), flags = 0))
    }

    @Test
    fun aBrowserRequestIsFilledForTheSiteItShows() {
        fixtures.write("business-autofill/s/v", fixtures.entries(
            fixtures.entry("Alpha", "https://alpha.com", "data" to JSONObject().put("username", "alice").put("password", "a").toString()),
            fixtures.entry("Beta", "https://beta.com", "data" to JSONObject().put("username", "bob").put("password", "b").toString())))
        val service = Robolectric.buildService(AutofillService::class.java).create().get()
        // Both requests come from the same browser package on a reused service, differing only in
        // web domain.
        fill(form(*login, app = "org.mozilla.firefox", site = "https://alpha.com"), service)
        val response = fill(form(*login, app = "org.mozilla.firefox", site = "https://beta.com"), service) as FillResponse
        // The second answer follows the domain of its own request, not the first.
        assertEquals("bob", response.datasets.first().fieldValues.first().textValue.toString())
    }

    @Test
    fun withoutUsernameHintsTheFieldJustBeforeThePasswordIsTheUsername() {
        fixtures.write("business-autofill/s/v", fixtures.entries(fixtures.entry("garlanor.net", "", "data" to JSONObject().put("username", "bob").put("password", "b").toString())))
        // No field is hinted as a username, so the text field just before the password field is
        // used, and "search" is skipped.
        val response = fill(form("search" to InputType.TYPE_CLASS_TEXT, "login" to InputType.TYPE_CLASS_TEXT, "password" to (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD))) as FillResponse
        // drop(1) leaves the ids of "login" and the password field, in form order.
        assertEquals(fieldIds.drop(1), response.datasets.first().fieldIds)
    }

    @Test
    fun aRequestBeforeAnyKeyIsStoredIsAnswered() {
        // Removing the stored autofill key from secure storage simulates a request that arrives
        // before any key was saved.
        context.getSharedPreferences(net.garlanor.authenticator.Utils.SECURE_STORAGE, android.content.Context.MODE_PRIVATE).edit().remove("autofillKey").commit()
        val response = fill(form(*login)) as FillResponse
        // Instead of failing, the service answers with a single dataset that carries
        // authentication.
        assertTrue(response.datasets.single().authentication != null)
    }

    @Test
    fun anEntryWithAWebsiteUrlFillsAFormWithAnOtpField() {
        fixtures.write("dvls-autofill/v", fixtures.entries(fixtures.entry("Shop", "https://shop.example",
            "data" to JSONObject().put("username", "dan").put("password", "pw").put("url", "https://shop.example/login").toString())))
        val ids = List(3) { View(context).autofillId }
        val intent = android.content.Intent(context, AutofillActivity::class.java).putExtra("identity", "shop")
            .putExtra("emailId", ids[0]).putExtra("passwordId", ids[1]).putExtra("otpId", ids[2])
        val activity = Robolectric.buildActivity(AutofillActivity::class.java, intent).setup().get()
        waitFor { activity.adapter.itemCount == 1 }
        activity.adapter.autofillField(activity.adapter.entries.single())
        val dataset = shadowOf(activity).resultIntent.getParcelableExtra<android.service.autofill.Dataset>(android.view.autofill.AutofillManager.EXTRA_AUTHENTICATION_RESULT)!!
        // Only the username and password are filled. The OTP field passed as otpId receives no
        // value.
        assertEquals(listOf("dan", "pw"), dataset.fieldValues.map { it.textValue.toString() })
    }
}
