/*
 * Acts as the passkey provider screen and handles two intent actions. GET_PASSKEY shows a
 * screen-lock prompt. On success it looks up the entry for the credential id and obtains its
 * private key. It then builds a WebAuthn assertion for the caller's origin and returns it through
 * PendingIntentHandler. CREATE_PASSKEY parses the create request and sends the request JSON and
 * the origin to PasskeySelectAccountActivity. The credential JSON that comes back is validated and
 * returned as the registration response. appInfoToOrigin supplies the origin on both paths.
 */
package net.garlanor.authenticator

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_WEAK
import androidx.biometric.BiometricPrompt
import androidx.credentials.CreatePublicKeyCredentialRequest
import androidx.credentials.CreatePublicKeyCredentialResponse
import androidx.credentials.GetCredentialResponse
import androidx.credentials.GetPublicKeyCredentialOption
import androidx.credentials.PublicKeyCredential
import androidx.credentials.provider.CallingAppInfo
import androidx.credentials.provider.PendingIntentHandler
import androidx.fragment.app.FragmentActivity
import java.nio.ByteBuffer
import java.security.MessageDigest
import java.util.UUID
import java.util.concurrent.Executor
import net.garlanor.authenticator.helpers.CryptoHelper
import net.garlanor.authenticator.services.EntriesService
import net.garlanor.slauth.AttestationFlags
import net.garlanor.slauth.WebAuthnRequestResponse
import org.garlanor.crypto.base64Decode
import org.json.JSONObject

class CredentialActivity : FragmentActivity() {
    private val entriesService = EntriesService();
    private val cryptoHelper = CryptoHelper();
    /**
     * Registered at construction, before the activity starts. Its results reach
     * completePasskeyCreation only on the CREATE_PASSKEY path.
     */
    private var resultLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult -> handleResultLauncher(this, result) }

    companion object {
        /**
         * RESULT_OK carrying "credentialJson" completes creation, and RESULT_CANCELED closes this
         * activity. Any other code, or an OK without the JSON, leaves the activity open.
         */
        private fun handleResultLauncher(activity: CredentialActivity, result: ActivityResult) {
            when (result.resultCode) {
                Activity.RESULT_OK -> {
                    val data = result.data
                    if (data != null) {
                        val credentialJson = data.getStringExtra("credentialJson")
                        if (credentialJson != null) {
                            activity.completePasskeyCreation(credentialJson)
                        }
                    }
                }
                Activity.RESULT_CANCELED -> {
                    activity.finish()
                }
            }
        }

        @JvmStatic
        fun handleCancelClick(activity: CredentialActivity, view: View) {
            activity.finish()
        }
    }

    /**
     * The origin the caller states (getOrigin) is preferred. If that call throws or returns null, the origin
     * becomes "android:apk-key-hash:" plus the base64 SHA-256 of the first signing certificate
     * only.
     */
    private fun appInfoToOrigin(appInfo: CallingAppInfo): String {
        val publicKeyBytes = appInfo.signingInfo.apkContentsSigners[0].toByteArray()
        val digester = MessageDigest.getInstance("SHA-256")
        val certHash = digester.digest(publicKeyBytes)

        return try {
            // the origin a privileged caller (a browser) states; JVM-public, hidden from Kotlin
            CallingAppInfo::class.java.getMethod("getOrigin").invoke(appInfo) as String
        } catch (e: Exception) {
            "android:apk-key-hash:${cryptoHelper.base64Encode(certHash)}"
        }
    }

    /**
     * The JSON is checked before any result is set. A bad value throws, so no partial response is
     * ever delivered.
     */
    fun completePasskeyCreation(credentialJson: String) {
        val resultData = Intent()
        val responseBundle = Bundle()
        responseBundle.putString("androidx.credentials.BUNDLE_KEY_REGISTRATION_RESPONSE_JSON", credentialJson)

        // The registration response has to be a non-empty, valid JSON object
        val isValidJson = credentialJson.isNotEmpty() && try {
            JSONObject(credentialJson)
            true
        } catch (e: Exception) {
            false
        }
        if (!isValidJson) {
            throw IllegalArgumentException("registrationResponseJson must not be empty, and must be a valid JSON")
        }

        // PendingIntentHandler writes the response into resultData. setResult followed by finish
        // then returns it to the credential framework.
        PendingIntentHandler.setCreateCredentialResponse(resultData, CreatePublicKeyCredentialResponse(credentialJson))
        setResult(Activity.RESULT_OK, resultData)
        finish()
    }


    @SuppressLint("RestrictedApi")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.credential_activity)
        val cancelBtn = findViewById<Button>(R.id.btnCancelUserValidation)
        cancelBtn.setOnClickListener { view -> handleCancelClick(this, view) }
        // Only these two actions are handled; any other action leaves the activity showing its
        // layout with just the cancel button wired.
        val action = intent?.action
        if (intent != null && action == "net.garlanor.authenticator.action.GET_PASSKEY") {

            // Using the main executor runs the callbacks on the UI thread, so setResult and finish
            // can be called directly.
            val executor: Executor = mainExecutor

            val callback: BiometricPrompt.AuthenticationCallback =
                object : BiometricPrompt.AuthenticationCallback() {
                    // Every error, including the user dismissing the prompt, finishes the activity
                    // without setting a result, so the caller sees the default RESULT_CANCELED.
                    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                        finish()
                    }

                    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                                try {
                                    // Any exception in this block, including the !! here, is
                                    // caught and logged at the end. In that case no result is set
                                    // and the activity stays open.
                                    val request = PendingIntentHandler.retrieveProviderGetCredentialRequest(intent)!!
                                    val publicKeyOptions = request.credentialOptions.filterIsInstance<GetPublicKeyCredentialOption>()
                                    var bundle = intent.getBundleExtra("CREDENTIAL_DATA");

                                    val credId = bundle?.getString("credId");

                                    // A credId that is not a valid UUID string returns early,
                                    // before any response is built.
                                    val uuid = try {
                                        UUID.fromString(credId)
                                    } catch (e: IllegalArgumentException) {
                                        return
                                    }

                                    // Both halves are written in ByteBuffer's default big-endian
                                    // order, which gives the UUID's 16 raw bytes. For example,
                                    // 00112233-4455-6677-8899-aabbccddeeff becomes the bytes 00 11
                                    // 22 … ee ff.
                                    val byteBuffer = ByteBuffer.wrap(ByteArray(16))
                                    byteBuffer.putLong(uuid.mostSignificantBits)
                                    byteBuffer.putLong(uuid.leastSignificantBits)
                                    val credentialId = byteBuffer.array()
                                    val context = applicationContext
                                    var decryptedPrivateKey: String? = null;
                                    val entry =
                                        entriesService.getEntryByPasskeyId(credId, context)
                                    entry?.let {
                                        val privateKeyToDecrypt = it.privateKey;
                                        if (privateKeyToDecrypt != null) {
                                            val serverVersion = it.serverVersion
                                            // The stored key goes through
                                            // decryptSensitiveOrPassword only when serverVersion
                                            // is null or empty. Otherwise the stored string is
                                            // used as it is.
                                            if (serverVersion.isNullOrEmpty()) {
                                                decryptedPrivateKey = cryptoHelper.decryptSensitiveOrPassword(privateKeyToDecrypt, it);
                                            }
                                            else {
                                                decryptedPrivateKey = it.privateKey;
                                            }
                                        }
                                    }

                                    // A missing entry, a missing key or an empty decryption result
                                    // all stop here with only a log line.
                                    if(decryptedPrivateKey.isNullOrEmpty()) {
                                        Log.e("WebAuthn", "Decrypted private key is null or empty")
                                        return
                                    }


                                    // The four flag values are added and narrowed with toByte,
                                    // which keeps only the low 8 bits of the sum.
                                    val requestFlags =
                                        (AttestationFlags.USER_PRESENT.value + AttestationFlags.USER_VERIFIED.value + AttestationFlags.BACKUP_ELIGIBLE.value + AttestationFlags.BACKED_UP.value).toByte()

                                    val callerApp = request.callingAppInfo
                                    val origin = appInfoToOrigin(callerApp)
                                    // entry is non-null here, because decryptedPrivateKey can only
                                    // be non-empty after entry?.let ran.
                                    val userHandle = base64Decode(entry!!.userHandle!!)

                                    // Only the first public-key option of the request is used for
                                    // the assertion's request JSON.
                                    val passkeyData = WebAuthnRequestResponse(
                                        credentialId,
                                        publicKeyOptions[0].requestJson,
                                        origin,
                                        requestFlags,
                                        userHandle,
                                        decryptedPrivateKey,
                                    )

                                    val resultData = Intent()
                                    val json = passkeyData.json
                                    val responseBundle = Bundle()
                                    responseBundle.putString("androidx.credentials.BUNDLE_KEY_AUTHENTICATION_RESPONSE_JSON", json)

                                    // The authentication response has to be a non-empty, valid JSON object
                                    val isValidJson = json.isNotEmpty() && try {
                                        JSONObject(json)
                                        true
                                    } catch (e: Exception) {
                                        false
                                    }
                                    if (!isValidJson) {
                                        throw IllegalArgumentException("authenticationResponseJson must not be empty, and must be a valid JSON")
                                    }

                                    // The same JSON that was validated above is wrapped as a
                                    // PublicKeyCredential for the get response.
                                    PendingIntentHandler.setGetCredentialResponse(resultData, GetCredentialResponse(PublicKeyCredential(json)))

                                    setResult(Activity.RESULT_OK, resultData)
                                    finish()
                                } catch (e: Exception) {
                                    Log.e("WebAuthn", "Exception in onCreate: ${e.message}", e)
                                }
                            }

                        // One unrecognised attempt; the prompt stays up for another.
                        override fun onAuthenticationFailed() {
                    }
                }

            // The username is read from the same CREDENTIAL_DATA bundle as credId and is shown
            // only in the prompt subtitle.
            val dataBundle = intent.getBundleExtra("CREDENTIAL_DATA")
            val username = dataBundle?.getString("username")
            val biometricPrompt = BiometricPrompt(this@CredentialActivity, executor, callback)
            val promptInfoBuilder = BiometricPrompt.PromptInfo.Builder()
            promptInfoBuilder.setTitle("Use your screen lock")
            promptInfoBuilder.setSubtitle("Use passkey for $username")
            // Because device credentials are not among the allowed authenticators, the prompt
            // library requires the negative button text set on the next line.
            promptInfoBuilder.setAllowedAuthenticators(BIOMETRIC_WEAK)
            promptInfoBuilder.setNegativeButtonText("Cancel")

             biometricPrompt.authenticate(promptInfoBuilder.build())
        } else if (intent != null && action == "net.garlanor.authenticator.action.CREATE_PASSKEY") {
            // A null parse, or a request of any type other than CreatePublicKeyCredentialRequest, leaves the activity open
            // with no result.
            val passkeyRequest = PendingIntentHandler.retrieveProviderCreateCredentialRequest(intent)
            if (passkeyRequest != null) {
                val callingRequest = passkeyRequest.callingRequest
                if (callingRequest is CreatePublicKeyCredentialRequest) {
                    // This local intent shadows the activity's intent; it targets the account
                    // picker, whose result returns through resultLauncher.
                    val intent = Intent(applicationContext, PasskeySelectAccountActivity::class.java)

                    val callingAppInfo = passkeyRequest.callingAppInfo
                    // The origin is computed here from the create request's caller and travels
                    // with the request JSON for use further down the chain.
                    val originInformation = appInfoToOrigin(callingAppInfo)
                    intent.putExtra("appInfoToOrigin", originInformation)
                    intent.putExtra("requestJson", callingRequest.requestJson)

                    resultLauncher.launch(intent)
                }
            }


        }
    }
}
