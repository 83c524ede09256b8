/*
 * Drives the passkey activities end to end under Robolectric: signing in with a stored passkey,
 * creating one from the new-passkey form, and creating one through a platform create request that
 * passes through the account picker and the form. Fixtures write entries, spaces and secure values
 * into the app's stores before each activity starts. A local API server stands in for the remote
 * vault, and every flow is completed by reporting an unlock to the biometric prompt's callback.
 * Each result is then decoded and checked against WebAuthn rules: the clientData origin and
 * challenge, the signature and the user handle's form.
 */
package net.garlanor.authenticator

import android.app.Activity
import android.content.Intent
import android.content.pm.Signature
import android.content.pm.SigningInfo
import android.os.Bundle
import androidx.biometric.BiometricPrompt
import androidx.credentials.GetPublicKeyCredentialOption
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import java.nio.ByteBuffer
import java.security.KeyFactory
import java.security.MessageDigest
import java.security.spec.X509EncodedKeySpec
import java.util.Base64
import java.util.UUID
import net.garlanor.authenticator.helpers.CryptoHelper
import net.garlanor.authenticator.helpers.encodeBase64
import net.garlanor.slauth.WebAuthnCreationResponse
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

@RunWith(RobolectricTestRunner::class)
class CredentialActivityTest {
    private val context = RuntimeEnvironment.getApplication()
    private val fixtures = StoreFixtures(context)
    /**
     * Every WebAuthn field checked here is base64url, so one decoder serves them all.
     */
    private val url = Base64.getUrlDecoder()

    private val signature = Signature(byteArrayOf(1, 2, 3, 4))
    /**
     * The origin expected in clientData is derived from the calling app's signing certificate: its
     * SHA-256 digest, base64-encoded after the fixed prefix. The tests give the same signature to
     * the calling app's SigningInfo.
     */
    private val origin = "android:apk-key-hash:" + encodeBase64(MessageDigest.getInstance("SHA-256").digest(signature.toByteArray()))

    /** One unrecognised attempt, then the screen lock accepted, as the prompt reports them to the activity's callback. */
    private fun unlock(activity: Activity) {
        // The prompt's view model and its client callback are not public, so reflection looks them
        // up in the activity's view model store and opens the private getter.
        @Suppress("UNCHECKED_CAST")
        val model = Class.forName("androidx.biometric.BiometricViewModel") as Class<ViewModel>
        val viewModel = ViewModelProvider(activity as androidx.fragment.app.FragmentActivity)[model]
        val callback = model.getDeclaredMethod("getClientCallback").apply { isAccessible = true }.invoke(viewModel) as BiometricPrompt.AuthenticationCallback
        val result = BiometricPrompt.AuthenticationResult::class.java
            .getDeclaredConstructor(BiometricPrompt.CryptoObject::class.java, Int::class.javaPrimitiveType).apply { isAccessible = true }
        callback.onAuthenticationFailed()
        // A failed attempt must leave the activity open, so the later success is still delivered
        // to it.
        assertFalse(activity.isFinishing)
        callback.onAuthenticationSucceeded(result.newInstance(null, 1))
    }

    @Test
    fun signInWithAStoredPasskeyReturnsAnAssertionItsPublicKeyVerifies() {
        val uuid = UUID.randomUUID()
        // The credential id is the passkey UUID's 16 bytes, most significant half first
        // (ByteBuffer writes big-endian); the tests turn ids back into UUIDs the same way.
        val credentialId = ByteBuffer.allocate(16).putLong(uuid.mostSignificantBits).putLong(uuid.leastSignificantBits).array()
        // A creation response made up front supplies the key pair: its private key is stored
        // encrypted below, and its public key later checks the assertion.
        val creation = WebAuthnCreationResponse("de503f9c-21a4-4f76-b4b7-558eb55c6f89", credentialId,
            JSONObject().put("challenge", "Y3JlYXRl").put("rp", JSONObject().put("id", "github.com")).toString(), origin, 93.toByte())
        val crypto = CryptoHelper()
        // The private key is encrypted with this random 32-byte key, and the key itself is stored
        // base64-encoded in the same entry.
        val passwordKey = crypto.devoCryptoGenerateKey(32u)
        fixtures.write("business-autofill-passkeys/u/v", fixtures.entries(fixtures.entry("github.com", "", "passkeyID" to uuid.toString(),
            "username" to "octo", "userHandle" to encodeBase64(byteArrayOf(9, 8, 7)), "passwordKey" to encodeBase64(passwordKey),
            "privateKey" to JSONObject().put("Data", crypto.encryptPassword(creation.privateKey, passwordKey)).toString())))

        val requestJson = JSONObject().put("challenge", "c2lnbi1pbg").put("rpId", "github.com").toString()
        val option = GetPublicKeyCredentialOption(requestJson)
        // The calling app is described only by its package name and the test signature, from which
        // the activity has to derive the origin.
        val request = android.service.credentials.GetCredentialRequest(
            android.service.credentials.CallingAppInfo("com.example.app", SigningInfo().also { shadowOf(it).setSignatures(arrayOf(signature)) }),
            listOf(android.credentials.CredentialOption.Builder(option.type, option.requestData, option.candidateQueryData).build()))
        // CREDENTIAL_DATA carries the stored passkey's id and username, so the activity can find
        // the entry written above.
        val intent = Intent("net.garlanor.authenticator.action.GET_PASSKEY").setClass(context, CredentialActivity::class.java)
            .putExtra("CREDENTIAL_DATA", Bundle().apply { putString("credId", uuid.toString()); putString("username", "octo") })
            .putExtra("android.service.credentials.extra.GET_CREDENTIAL_REQUEST", request)
        val activity = Robolectric.buildActivity(CredentialActivity::class.java, intent).setup().get()
        unlock(activity)

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val response = shadowOf(activity).resultIntent.getParcelableExtra("android.service.credentials.extra.GET_CREDENTIAL_RESPONSE",
            android.credentials.GetCredentialResponse::class.java)!!
        val assertion = JSONObject(response.credential.data.getString("androidx.credentials.BUNDLE_KEY_AUTHENTICATION_RESPONSE_JSON")!!)
        val answer = assertion.getJSONObject("response")
        val clientData = url.decode(answer.getString("clientDataJSON"))
        assertEquals(origin, JSONObject(String(clientData)).getString("origin"))
        assertEquals("c2lnbi1pbg", JSONObject(String(clientData)).getString("challenge"))
        // The registration's publicKey is an X.509 SubjectPublicKeyInfo in base64url, so
        // X509EncodedKeySpec rebuilds the EC public key.
        val publicKey = KeyFactory.getInstance("EC").generatePublic(X509EncodedKeySpec(url.decode(JSONObject(creation.json).getJSONObject("response").getString("publicKey"))))
        val verifier = java.security.Signature.getInstance("SHA256withECDSA").apply {
            initVerify(publicKey)
            // WebAuthn signs authenticatorData followed by the SHA-256 of the raw clientDataJSON
            // bytes, so the verifier is fed exactly that concatenation.
            update(url.decode(answer.getString("authenticatorData")) + MessageDigest.getInstance("SHA-256").digest(clientData))
        }
        assertTrue(verifier.verify(url.decode(answer.getString("signature"))))
        // The user handle was stored as standard base64 of 9, 8, 7 and must come back as those
        // same bytes.
        assertEquals(listOf<Byte>(9, 8, 7), url.decode(answer.getString("userHandle")).toList())
    }

    @Test
    fun aNewPasskeyIsSavedToTheServerAndTheStoreAndItsRegistrationReturned() {
        server.LocalApiServer().use { api ->
            val space = net.garlanor.authenticator.models.AutofillSpace("On prem", "s-1", api.url, "me", "u-1", net.garlanor.authenticator.models.SpaceType.Server,
                listOf(net.garlanor.authenticator.models.AutofillVault("Team", "v-1", false, true)))
            // Space s-1's tokens are stored under its id; the refresh token is one this server
            // issued.
            fixtures.secure("s-1", JSONObject().put("accessToken", "old").put("refreshToken", api.issueRefreshToken()).toString())
            // The user id b_vv_z4 contains underscores, so its stored form shows whether base64url
            // was turned into standard base64: each _ becomes / and the seven characters are
            // padded to eight with one =.
            val requestJson = JSONObject().put("challenge", "bmV3").put("rp", JSONObject().put("id", "github.com").put("name", "GitHub"))
                .put("user", JSONObject().put("id", "b_vv_z4").put("name", "octo").put("displayName", "Octo Cat")).toString()
            val intent = Intent(context, NewPasskeyActivity::class.java).putExtra("space", com.google.gson.Gson().toJson(space))
                .putExtra("requestJson", requestJson).putExtra("appInfoToOrigin", origin)
            val activity = Robolectric.buildActivity(NewPasskeyActivity::class.java, intent).setup().get()
            activity.findViewById<android.view.View>(R.id.btnSave).performClick()
            unlock(activity)
            // Saving finishes the activity asynchronously, so the test waits for it before reading
            // the result.
            waitFor { activity.isFinishing }

            assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
            val registration = JSONObject(shadowOf(activity).resultIntent.getStringExtra("credentialJson")!!)
            val clientData = JSONObject(String(url.decode(registration.getJSONObject("response").getString("clientDataJSON"))))
            assertEquals("webauthn.create", clientData.getString("type"))
            assertEquals(origin, clientData.getString("origin"))
            // Exactly one entry reached the server, filed under the only vault, v-1.
            assertTrue(api.entries.keys.single().startsWith("v-1/"))
            val credentialId = url.decode(registration.getString("id"))
            // Reading the 16 id bytes back as two longs recovers the passkey UUID the store is
            // searched by.
            val passkeyId = ByteBuffer.wrap(credentialId).let { UUID(it.long, it.long) }.toString()
            val stored = net.garlanor.authenticator.services.EntriesService().getEntryByPasskeyId(passkeyId, context)!!
            assertEquals("Octo Cat", stored.username)
            // the request's base64url user id is kept in the standard form
            assertEquals("b/vv/z4=", stored.userHandle)
        }
    }

    @Test
    fun aProviderCreateRequestWithABase64UrlUserIdIsSavedToABusinessSpaceAndAnswered() {
        server.LocalApiServer().use { api ->
            val vault = JSONObject().put("name", "Team").put("id", "v-1").put("isPrivate", false).put("canAdd", true).put("folders", org.json.JSONArray())
            // spaces.wksp lists one business space whose only vault allows adding, so the picker
            // has exactly one space to offer.
            fixtures.write("global-autofill/spaces.wksp", JSONObject().put("business", org.json.JSONArray().put(JSONObject().put("name", "Acme").put("id", "s-1")
                .put("url", api.url).put("userName", "me").put("userId", "u-1").put("vaults", org.json.JSONArray().put(vault)))).toString())
            fixtures.secure("s-1", JSONObject().put("accessToken", "old").put("refreshToken", api.issueRefreshToken()).toString())
            // Business spaces also need a company key stored under the space's id.
            fixtures.secure("company-key-s-1", encodeBase64(CryptoHelper().devoCryptoGenerateKey(32u)))
            val requestJson = JSONObject().put("challenge", "bmV3").put("rp", JSONObject().put("id", "github.com").put("name", "GitHub"))
                .put("user", JSONObject().put("id", "b_vv_z4").put("name", "octo").put("displayName", "Octo Cat")).toString()
            val create = androidx.credentials.CreatePublicKeyCredentialRequest(requestJson)
            val request = android.service.credentials.CreateCredentialRequest(
                android.service.credentials.CallingAppInfo("com.example.app", SigningInfo().also { shadowOf(it).setSignatures(arrayOf(signature)) }),
                create.type, create.credentialData)
            val intent = Intent("net.garlanor.authenticator.action.CREATE_PASSKEY").setClass(context, CredentialActivity::class.java)
                .putExtra("android.service.credentials.extra.CREATE_CREDENTIAL_REQUEST", request)
            val credential = Robolectric.buildActivity(CredentialActivity::class.java, intent).setup().get()
            // The create request makes the activity start the account picker for a result, and the
            // picker in turn starts the form.
            val toPicker = shadowOf(credential).nextStartedActivityForResult.intent
            val picker = Robolectric.buildActivity(PasskeySelectAccountActivity::class.java, toPicker).setup().get()
            picker.startNewEntryActivity(net.garlanor.authenticator.services.EntriesService().loadSpaces(context).single())
            val toForm = shadowOf(picker).nextStartedActivityForResult.intent
            val form = Robolectric.buildActivity(NewPasskeyActivity::class.java, toForm).setup().get()
            form.findViewById<android.view.View>(R.id.btnSave).performClick()
            unlock(form)
            waitFor { form.isFinishing }
            // Robolectric passes no results between activities by itself, so each result is handed
            // back by hand, innermost first: the form's to the picker, then the picker's to the
            // credential activity.
            shadowOf(picker).receiveResult(toForm, shadowOf(form).resultCode, shadowOf(form).resultIntent)
            shadowOf(credential).receiveResult(toPicker, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)

            assertEquals(Activity.RESULT_OK, shadowOf(credential).resultCode)
            val response = shadowOf(credential).resultIntent.getParcelableExtra("android.service.credentials.extra.CREATE_CREDENTIAL_RESPONSE",
                android.credentials.CreateCredentialResponse::class.java)!!
            val registration = JSONObject(response.data.getString("androidx.credentials.BUNDLE_KEY_REGISTRATION_RESPONSE_JSON")!!)
            assertTrue(api.entries.keys.single().startsWith("v-1/"))
            val passkeyId = ByteBuffer.wrap(url.decode(registration.getString("id"))).let { UUID(it.long, it.long) }.toString()
            // As in the form-only flow, the base64url user id is stored in standard form.
            assertEquals("b/vv/z4=", net.garlanor.authenticator.services.EntriesService().getEntryByPasskeyId(passkeyId, context)!!.userHandle)
        }
    }

    @Test
    fun closingTheAccountListCancels() {
        val activity = Robolectric.buildActivity(PasskeySelectAccountActivity::class.java, Intent(context, PasskeySelectAccountActivity::class.java)).setup().get()
        // Closing the account list without picking must cancel and finish.
        activity.findViewById<android.view.View>(R.id.closeBtnAccount).performClick()
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)
    }
}
