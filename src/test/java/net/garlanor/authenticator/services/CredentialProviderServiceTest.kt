/*
 * Robolectric tests for the credential provider service's begin-get, begin-create and clear-state
 * callbacks. Each call gets an OutcomeReceiver that completes a future with either the result or
 * the error. The test waits on the future and casts it, so a returned exception fails the cast
 * instead of the test hanging. Stored passkeys are set up through StoreFixtures in the passkey
 * folders.
 */
package net.garlanor.authenticator.services

import android.os.Bundle
import android.os.CancellationSignal
import android.os.OutcomeReceiver
import androidx.credentials.exceptions.ClearCredentialException
import androidx.credentials.exceptions.CreateCredentialException
import androidx.credentials.exceptions.GetCredentialException
import androidx.credentials.provider.BeginCreateCredentialResponse
import androidx.credentials.provider.BeginCreatePublicKeyCredentialRequest
import androidx.credentials.provider.BeginGetCredentialRequest
import androidx.credentials.provider.BeginGetCredentialResponse
import androidx.credentials.provider.BeginGetPublicKeyCredentialOption
import androidx.credentials.provider.ProviderClearCredentialStateRequest
import androidx.credentials.provider.PublicKeyCredentialEntry
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import net.garlanor.authenticator.StoreFixtures
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CredentialProviderServiceTest {
    private val context = RuntimeEnvironment.getApplication()
    private val fixtures = StoreFixtures(context)
    private val service = Robolectric.buildService(CredentialProviderService::class.java).create().get()

    /**
     * Generic over the result and error types, so one helper serves all three callbacks. Both
     * outcomes complete the same future.
     */
    private fun <R, E : Throwable> receiver(future: CompletableFuture<Any?>) = object : OutcomeReceiver<R, E> {
        override fun onResult(result: R) { future.complete(result) }
        override fun onError(error: E) { future.complete(error) }
    }

    /**
     * The smallest passkey request used here: a challenge and an rpId. The rpId decides which
     * stored passkeys match.
     */
    private val requestJson = JSONObject().put("challenge", "AAEC").put("rpId", "github.com").toString()

    @Test
    fun beginGetGivesOneEntryPerStoredPasskeyOfTheRelyingParty() {
        // Four passkeys: two valid ones for the relying party, one with an empty username and hub,
        // and one for another relying party.
        fixtures.write("business-autofill-passkeys/u/v", fixtures.entries(
            fixtures.entry("github.com", "", "passkeyID" to "pk-1", "username" to "octo", "hub" to "Acme (Team)"),
            fixtures.entry("github.com work", "", "passkeyID" to "pk-2", "username" to "octo-work", "hub" to "Acme (Team)"),
            fixtures.entry("github.com broken", "", "passkeyID" to "pk-3", "username" to "", "hub" to ""),
            fixtures.entry("gitlab.com", "", "passkeyID" to "pk-4", "username" to "other")))
        val answer = CompletableFuture<Any?>()
        val option = BeginGetPublicKeyCredentialOption(Bundle(), "option-1", requestJson)
        service.onBeginGetCredentialRequest(BeginGetCredentialRequest(listOf(option)), CancellationSignal(), receiver<BeginGetCredentialResponse, GetCredentialException>(answer))
        val entries = (answer.get(10, TimeUnit.SECONDS) as BeginGetCredentialResponse).credentialEntries.map { it as PublicKeyCredentialEntry }
        // Only the two valid passkeys of the requested relying party become entries, in file
        // order.
        assertEquals(listOf("octo", "octo-work"), entries.map { it.username.toString() })
        // Each entry's display name is the stored hub.
        assertEquals(listOf("Acme (Team)", "Acme (Team)"), entries.map { it.displayName.toString() })
        val intent = shadowOf(entries[0].pendingIntent).savedIntent
        assertEquals("net.garlanor.authenticator.action.GET_PASSKEY", intent.action)
        // The pending intent carries the GET_PASSKEY action and a CREDENTIAL_DATA bundle whose
        // credId is the stored passkeyID.
        assertEquals("pk-1", intent.getBundleExtra("CREDENTIAL_DATA")!!.getString("credId"))
    }

    @Test
    fun beginCreateOffersTheCreateEntryAndClearStateAnswers() {
        val created = CompletableFuture<Any?>()
        service.onBeginCreateCredentialRequest(BeginCreatePublicKeyCredentialRequest(requestJson, null, Bundle()), CancellationSignal(),
            receiver<BeginCreateCredentialResponse, CreateCredentialException>(created))
        // A create request is answered with exactly one create entry.
        val entry = (created.get(10, TimeUnit.SECONDS) as BeginCreateCredentialResponse).createEntries.single()
        assertEquals("net.garlanor.authenticator.action.CREATE_PASSKEY", shadowOf(entry.pendingIntent).savedIntent.action)

        val cleared = CompletableFuture<Any?>()
        // The calling app is described by package name and an empty SigningInfo.
        service.onClearCredentialStateRequest(ProviderClearCredentialStateRequest(androidx.credentials.provider.CallingAppInfo("com.example", android.content.pm.SigningInfo())),
            CancellationSignal(), receiver<Void?, ClearCredentialException>(cleared))
        // Clearing state succeeds with a null result.
        assertEquals(null, cleared.get(5, TimeUnit.SECONDS))
    }
}
