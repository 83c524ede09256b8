/*
 * Creates a new passkey for a WebAuthn registration request and stores it in a vault the user
 * picks. onCreate reads the space, the request JSON and the origin from the intent, and keeps them
 * in fields that later steps depend on. It then filters and sorts the vaults and preselects one.
 * Tapping Save builds the credential and shows a biometric prompt. On success, the space type
 * decides whether saveDvlsPasskey or saveBusinessPasskey sends the entry to the server. After the
 * server accepts it, the entry is appended to an encrypted local cache file through
 * insertNewEntryInFile, the credential JSON is returned as the activity result, and the activity
 * finishes.
 */
package net.garlanor.authenticator

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.text.InputType
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.Spinner
import android.widget.TextView
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_WEAK
import androidx.biometric.BiometricPrompt
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import io.flutter.util.PathUtils
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.nio.ByteBuffer
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.UUID
import java.util.concurrent.Executor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.garlanor.authenticator.helpers.CloudUrlHelper
import net.garlanor.authenticator.helpers.CryptoHelper
import net.garlanor.authenticator.helpers.HttpHelper
import net.garlanor.authenticator.helpers.encodeBase64
import net.garlanor.authenticator.helpers.encodeBase64ToString
import net.garlanor.authenticator.models.AutofillEntry
import net.garlanor.authenticator.models.AutofillSpace
import net.garlanor.authenticator.models.AutofillVault
import net.garlanor.authenticator.models.Credentials
import net.garlanor.authenticator.models.DecryptedEntry
import net.garlanor.authenticator.models.EntryData
import net.garlanor.authenticator.models.EntryMetaData
import net.garlanor.authenticator.models.EntryPermissions
import net.garlanor.authenticator.models.PasskeyOtherUI
import net.garlanor.authenticator.models.SafePasskeyPrivateKey
import net.garlanor.authenticator.models.SavedAutofillPasskey
import net.garlanor.authenticator.models.SpaceType
import net.garlanor.authenticator.services.EntriesService
import net.garlanor.slauth.AttestationFlags
import net.garlanor.slauth.WebAuthnCreationResponse
import com.irozon.sneaker.Sneaker
import com.github.kittinunf.result.Result
import androidx.fragment.app.FragmentActivity
import org.garlanor.crypto.base64Decode
import org.json.JSONObject

class NewPasskeyActivity : FragmentActivity() {
    /**
     * Static helper that only finishes the given activity; onCreate wires its own close button
     * with a direct finish() call.
     */
    companion object {
        @JvmStatic
        fun onCloseClicked(activity: NewPasskeyActivity, view: View) = activity.finish()
    }

    private val entriesService = EntriesService()
    private val gson = Gson()
    private val httpHelper = HttpHelper()
    /**
     * Replaced in onCreate by the "requestJson" extra, which must be present there because the
     * parsed object is dereferenced with !!.
     */
    var requestJson: String? = ""
    /**
     * Required intent extra (read with !!), passed to WebAuthnCreationResponse alongside the
     * request JSON.
     */
    var appInfoToOrigin: String = ""
    /**
     * Stays null until onCreate parses the "space" extra; every save path dereferences it with !!,
     * so those paths only work after a successful onCreate.
     */
    var space: AutofillSpace? = null
    /**
     * Authenticator identifier passed as the first argument of every WebAuthnCreationResponse
     * built on Save.
     */
    private val passkeyAuthenticatorUuid = "DE503f9c-21a4-4f76-b4b7-558eb55c6f89"

    /**
     * Rewrites the vault's whole cache file with the old entries plus the new one. The path is
     * dataDir/dvls-autofill-passkeys/<userId>/<vaultId> for Server spaces and
     * business-autofill-passkeys otherwise. It throws if space is null or if "autofillKey" is
     * missing from secure storage.
     */
    fun insertNewEntryInFile(entry: AutofillEntry, vault: AutofillVault, space: AutofillSpace?) {
        val filePath: File
        if(space!!.type == SpaceType.Server){
            filePath = File(PathUtils.getDataDirectory(this), "/dvls-autofill-passkeys/${space.userId}/${vault.id}")
        }
        else{
            filePath = File(PathUtils.getDataDirectory(this), "/business-autofill-passkeys/${space.userId}/${vault.id}")
        }
        // Read before the file is created, but only dereferenced at encryption time, so a missing
        // key still leaves an empty file behind.
        val autofillKeyString = Utils().getSecureStorageString(this, "autofillKey")
        // Create the file if it doesn't exist
        if (!filePath.exists()) {
            // Create parent directories if they don't exist
            filePath.parentFile?.mkdirs()
            // Create the file
            filePath.createNewFile()
        }

        // Existing entries are loaded from the same path; a null result counts as an empty list,
        // so a just-created file starts a fresh list.
        val entries = entriesService.getVaultEntries(this, "", emptyList(), filePath.path).orEmpty().toMutableList()

        entries.add(entry)

        // The stored plaintext is the URL-encoded JSON of the full list, so readers must
        // URL-decode after decrypting.
        val updatedContent = URLEncoder.encode(gson.toJson(entries.toList()), "UTF-8")
        val cryptoHelper = CryptoHelper()
        val encryptedBytes = cryptoHelper.devoCryptoEncrypt(
            updatedContent.toByteArray(Charsets.UTF_8),
            base64Decode(autofillKeyString!!)
        )
        // The file is overwritten, not appended to; its content is always the base64 of one
        // encryption of the complete list.
        filePath.writeText(encodeBase64ToString(encryptedBytes))
    }

    /**
     * Business-space save. It refreshes the access token, generates per-entry keys, encrypts the
     * private key and then the entry data, and PUTs the result to
     * /api/vaults/<vault>/entries/<entryId>. Only after an HTTP 200 does it update the local cache
     * and return the credential.
     */
    fun saveBusinessPasskey(vault: AutofillVault, entryId: String, txtName: TextView, privateKey: String, json: String, requestJson: String?, uuid: UUID) {

        CoroutineScope(Dispatchers.IO).launch {
            // Worker threads are reused, so this thread may already have a looper
            if (Looper.myLooper() == null) Looper.prepare()

            // Ensure a fresh access token before any business API call
            val ok = entriesService.refreshAccessTokenForBusiness(this@NewPasskeyActivity, space!!.id.orEmpty(), space!!.url.orEmpty())
            // On refresh failure the user sees an error and the coroutine stops; no result is set
            // and the activity stays open.
            if (!ok) {
                CoroutineScope(Dispatchers.Main).launch {
                    Sneaker.with(this@NewPasskeyActivity).apply {
                        setTitle("Error!")
                        setMessage("Error adding entry. You may want to reconnect the workspace in Garlanor Password Manager app.")
                        sneakError()
                    }
                }
                return@launch
            }
            val cryptoHelper = CryptoHelper()
            // Two fresh 32-byte keys. sensitiveDataKey encrypts the private key below. Both keys
            // go, as base64, into the server metadata and the local cache entry.
            val sensitiveDataKey = cryptoHelper.devoCryptoGenerateKey(32u)
            val sensitiveDataKeyString = encodeBase64(sensitiveDataKey)
            val entrySensitiveKey = cryptoHelper.devoCryptoGenerateKey(32u)
            val entrySensitiveKeyString = encodeBase64(entrySensitiveKey)

            // user.id from the request is decoded with safeBase64Decode and re-encoded with
            // encodeBase64. The stored user handle therefore takes that encoder's format, whatever
            // encoding the request used.
            val userIdUnencoded = if (requestJson != null) JSONObject(requestJson).getJSONObject("user").getString("id") else ""
            val userIdEncoded = encodeBase64(CryptoHelper().safeBase64Decode(userIdUnencoded))
            // getString throws if displayName is absent, so null only results when requestJson
            // itself is null.
            val displayName = if (requestJson != null) JSONObject(requestJson).getJSONObject("user").getString("displayName") else null
            val other = if (displayName != null) PasskeyOtherUI(displayName) else null
            // rp.id fills both the entry's site field and the credential's relying-party field;
            // the request JSON is parsed again for each read.
            val entryData = EntryData(
                26,
                entryId,
                txtName.text.toString(),
                if (requestJson != null) JSONObject(requestJson).getJSONObject("rp").getString("id") else "",
                null,
                Credentials(
                    66,
                    if (requestJson != null) JSONObject(requestJson).getJSONObject("rp").getString("id") else "",
                    uuid.toString(),
                    userIdEncoded,
                    other,
                    SafePasskeyPrivateKey(data = cryptoHelper.encryptPassword(privateKey, sensitiveDataKey), sourceConnectionId = "", sourceRepositoryId = "", type = 1).toJsonString(),
                    null
                )
            ).toJsonString()
            // The entry JSON is encrypted with the keystore key named "company-key-<space id>". If
            // that key is missing, !! throws here, outside the try block below.
            val entryDataEncrypted = cryptoHelper.devoCryptoEncrypt((entryData ?: "").toByteArray(Charsets.UTF_8), Utils().getKeyInKeystore(this@NewPasskeyActivity,"company-key-${space!!.id}")?.let { base64Decode(it) }!!)
            val encodedEntryDataEncrypted = encodeBase64(entryDataEncrypted)

            val decryptedEntry = DecryptedEntry(
                entryId,
                encodedEntryDataEncrypted,
                EntryMetaData(
                    "",
                    txtName.text.toString(), "1",
                    5, 0, null, 0, 6, sensitiveDataKeyString, entrySensitiveKeyString, EntryPermissions(hashMapOf<String,String>(), hashMapOf<String,String>())
                )
            )

            val body = gson.toJson(decryptedEntry)

            // The space URL goes through CloudUrlHelper before the entry path is added; entryId in
            // the path makes this a create-or-replace of that one entry.
            val finalUrl = CloudUrlHelper.toCloudUrl(this@NewPasskeyActivity, space!!.url) + "/api/vaults/${vault.id}/entries/$entryId"
            val url = URL(finalUrl)

            // The bearer token comes from the JSON stored under the space id, read after the
            // refresh call above; a missing "accessToken" throws.
            val autofillData = Utils().getSecureStorageString(this@NewPasskeyActivity, space!!.id.toString())

            val jsonObjectAutofillData = JSONObject(autofillData)
            val accessToken = jsonObjectAutofillData.getString("accessToken")

            withContext(Dispatchers.IO) {
                val conn = url.openConnection() as HttpURLConnection
                conn.requestMethod = "PUT"
                conn.doOutput = true
                conn.setRequestProperty("Content-Type", "application/json")
                conn.setRequestProperty("Authorization", "Bearer $accessToken")
                try {
                    conn.outputStream.use { os ->
                        os.write(body!!.toByteArray(Charsets.UTF_8))
                    }

                    val status = conn.responseCode
                    // Only exactly 200 counts as success: a 201 or 204 would take the error branch
                    // even though it is a 2xx status.
                    if (status == HttpURLConnection.HTTP_OK) {
                        val other = SavedAutofillPasskey(displayName)
                        val autofillEntry = AutofillEntry(
                            txtName.text.toString(),
                            other.toJsonString() ?: "",
                            "${space!!.name} (${if (vault.isPrivate == true) "User vault" else vault.name})",
                            26,
                            66,
                            entrySensitiveKeyString,
                            sensitiveDataKeyString,
                            "",
                            "",
                            "",
                            space!!.url,
                            privateKey = SafePasskeyPrivateKey(
                                data = cryptoHelper.encryptPassword(privateKey, sensitiveDataKey),
                                sourceConnectionId = "",
                                sourceRepositoryId = "",
                                type = 1
                            ).toJsonString(),
                            passkeyID = uuid.toString(),
                            userHandle = userIdEncoded,
                            username = displayName,
                        )
                        // The cache is written only after the server accepted the entry. Because
                        // this call sits inside the try, a failure here lands in the catch below
                        // even though the PUT succeeded.
                        insertNewEntryInFile(autofillEntry, vault, space)
                        CoroutineScope(Dispatchers.Main).launch {
                            Sneaker.with(this@NewPasskeyActivity).apply {
                                setTitle("Success!")
                                setMessage("Passkey successfully added!")
                                sneakSuccess()
                            }
                        }

                        // "credentialJson" carries the WebAuthn creation JSON back to whoever
                        // started this activity.
                        val returnIntent = Intent().apply {
                            putExtra("credentialJson", json)
                        }

                        setResult(Activity.RESULT_OK, returnIntent)
                        finish()
                    } else {
                        Log.e(
                            "NewPasskeyActivity",
                            "saveBusinessPasskey failed: status $status for $finalUrl"
                        )
                        // On a non-200 response the activity stays open with the same entryId, so
                        // a retry PUTs to the same entry path.
                        lifecycleScope.launch {
                            Sneaker.with(this@NewPasskeyActivity).apply {
                                setTitle("Error!")
                                setMessage("Error adding passkey")
                                sneakError()
                            }
                        }
                    }
                } catch (ex: Exception) {
                    // Catches failures from writing the body, reading the status, building the
                    // cache entry or writing the cache file.
                    Log.e(
                        "NewPasskeyActivity",
                        "saveBusinessPasskey request error for $finalUrl",
                        ex
                    )
                    lifecycleScope.launch {
                        Sneaker.with(this@NewPasskeyActivity).apply {
                            setTitle("Error!")
                            setMessage("Error adding passkey")
                            sneakError()
                        }
                    }
                }
            }
        }
    }

    /**
     * Server-space save. After a token refresh it POSTs the entry to /api/vaults/<vault>/entries
     * through httpHelper. The raw privateKey string goes into the last Credentials slot, not into
     * an encrypted SafePasskeyPrivateKey as on the business path.
     */
    fun saveDvlsPasskey(vault: AutofillVault, entryId: String, txtName: TextView, privateKey: String, json: String, requestJson: String?, uuid: UUID) {

        CoroutineScope(Dispatchers.IO).launch {
            // Worker threads are reused, so this thread may already have a looper
            if (Looper.myLooper() == null) Looper.prepare()
            // Unlike the business path, the space id and URL are passed without orEmpty, together
            // with an empty fourth argument.
            val ok = entriesService.refreshAccessTokenForDvls(this@NewPasskeyActivity, space!!.id, space!!.url, "")
            if (!ok) {
                CoroutineScope(Dispatchers.Main).launch {
                    Sneaker.with(this@NewPasskeyActivity).apply {
                        setTitle("Error!")
                        setMessage("Error adding entry. You may want to reconnect the workspace in Garlanor Password Manager app.")
                        sneakError()
                    }
                }
                return@launch
            }

            val userIdUnencoded = if (requestJson != null) JSONObject(requestJson).getJSONObject("user").getString("id") else ""
            val userIdEncoded = encodeBase64(CryptoHelper().safeBase64Decode(userIdUnencoded))

            val displayName = if (requestJson != null) JSONObject(requestJson).getJSONObject("user").getString("displayName") else null
            val other = if (displayName != null) PasskeyOtherUI(displayName) else null

            val entryData = EntryData(
                26,
                entryId,
                txtName.text.toString(),
                if (requestJson != null) JSONObject(requestJson).getJSONObject("rp").getString("id") else "",
                null,
                Credentials(
                    66,
                    if (requestJson != null) JSONObject(requestJson).getJSONObject("rp").getString("id") else "",
                    uuid.toString(),
                    userIdEncoded,
                    other,
                    null,
                    privateKey
                ),
                vault.id,
                space!!.userName,
                "Passkey",
                DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
                    .withZone(ZoneOffset.UTC)
                    .format(Instant.now())
            ).toJsonString()

            // The entry JSON is sent as given; no keystore key is involved on this path.
            val entry = DecryptedEntry(
                entryId,
                entryData ?: "",
            )
            val body = gson.toJson(entry)
            val data = Utils().getSecureStorageString(this@NewPasskeyActivity, space!!.id.toString())

            // jsonObject.get throws if "accessToken" is absent, before any request is sent.
            val jsonObject = JSONObject(data)
            val headers = arrayOf(
                "content-type" to "application/json",
                "Authorization" to "Bearer ${jsonObject.get("accessToken")}"
            )

            val finalUrl = "${space!!.url}/api/vaults/${vault.id}/entries"
            val response = httpHelper.dvlsPost(finalUrl, body!!)

            // responseString() returns a triple whose third element is the Result; the call blocks
            // this IO thread until the response arrives.
            val content = response.header(mapOf(*headers)).responseString().third

            when (content) {
                is Result.Failure -> {
                    // Failure covers transport errors as well as responses the HTTP library
                    // rejects; only the error message is shown, and the activity stays open.
                    val exception = content.error
                    println(exception)
                    // Error
                    CoroutineScope(Dispatchers.Main).launch {
                        Sneaker.with(this@NewPasskeyActivity).apply {
                            setTitle("Error!")
                            setMessage("Error adding entry")
                            sneakError()
                        }
                    }
                    return@launch
                }

                is Result.Success -> {
                    // Success
                    val other = SavedAutofillPasskey(displayName)
                    val autofillEntry = AutofillEntry(
                        txtName.text.toString(),
                        other.toJsonString() ?: "",
                        "${space!!.name} (${vault.name})",
                        26,
                        66,
                        "",
                        "",
                        "",
                        "",
                        "",
                        space!!.url,
                        space!!.id,
                        space!!.url,
                        "dvls",
                        space!!.userId,
                        space!!.name,
                        userIdEncoded,
                        displayName,
                        privateKey,
                        uuid.toString(),
                    )
                    // This call is not wrapped in a try, so a cache-write failure ends the
                    // coroutine with an exception after the server already stored the entry.
                    insertNewEntryInFile(autofillEntry, vault, space)
                    CoroutineScope(Dispatchers.Main).launch {
                        Sneaker.with(this@NewPasskeyActivity).apply {
                            setTitle("Success!")
                            setMessage("Passkey successfully added!")
                            sneakSuccess()
                        }
                    }

                    val returnIntent = Intent().apply {
                        putExtra("credentialJson", json)
                    }

                    setResult(Activity.RESULT_OK, returnIntent)
                    finish()
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Initialized before any save path can use httpHelper.
        HttpHelper.initialize(this)

        setContentView(R.layout.activity_new_passkey)

        val spVaults = findViewById<Spinner>(R.id.spVaultsPasskey)
        val txtName = findViewById<TextView>(R.id.txtNamePasskey)
        val btnSave = findViewById<Button>(R.id.btnSave)
        val spaceJson = intent.getStringExtra("space")
        requestJson = intent.getStringExtra("requestJson")
        // Both extras are required. A missing appInfoToOrigin throws here, and a missing
        // requestJson makes jsonObject null, which throws at the next line.
        appInfoToOrigin = intent.getStringExtra("appInfoToOrigin")!!

        val jsonObject = requestJson?.let { JSONObject(it) }
        val rp = jsonObject!!.getJSONObject("rp")
        // rp.id becomes the default passkey name and appears in the prompt subtitle.
        val origin = rp.getString("id")

        txtName.inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
        // The name field opts out of keyboard suggestions and autofill.
        txtName.importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_NO

        // fromJson returns null for a missing extra; the early return then leaves the screen with
        // neither the close nor the save button wired.
        space = gson.fromJson(spaceJson, AutofillSpace::class.java)

        if (space == null)
            return

        val btnClose = findViewById<ImageButton>(R.id.closeBtnSpacesNew)
        btnClose.setOnClickListener { finish() }

        txtName.text = origin


        // A vault is kept unless canAdd is explicitly false or its id is null or empty. Sorting is
        // by lowercase name with null names first, e.g. [beta, Alpha, null] becomes [null, Alpha,
        // beta].
        val possibleVaults = space!!.vaults.filter { it.canAdd != false && !it.id.isNullOrEmpty() }
        // space.vaults is replaced by the sorted list, so spinner positions index it directly.
        space!!.vaults = possibleVaults.sortedBy { it.name?.lowercase() }
        if (space!!.vaults.isEmpty()) {
            val dialog = Sneaker.with(this@NewPasskeyActivity)
            dialog.setTitle("Saving is not possible")
            dialog.setMessage("None of your enabled vaults allows creating entries. Enable a vault in the autofill settings, then try again.")
            dialog.sneakError()
            btnSave.isEnabled = false
            return
        }

        // Labels are built in the same order as space.vaults, which keeps selectedItemPosition
        // aligned with the vault list.
        val adapter = CustomArrayAdapter(this, R.layout.spinner_item, space!!.vaults.map { if (it.isPrivate == true) "User vault" else it.name.orEmpty() }, emptyList())
        spVaults.adapter = adapter

        // Pre-select the most recently used vault for this space in this app;
        // fall back to the user's personal vault, then the first sorted vault.
        val prefs = getSharedPreferences("autofill_prefs", Context.MODE_PRIVATE)
        val lastUsedVaultId = prefs.getString("lastUsedAutofillVault_${space!!.id}", null)
        // Example with vaults [A, B(private), C]: a saved id of C picks 2, an unknown id falls
        // back to the private vault at 1, and with no private vault the index is 0.
        val initialIndex = space!!.vaults.indexOfFirst { it.id == lastUsedVaultId }
            .takeIf { it >= 0 }
            ?: space!!.vaults.indexOfFirst { it.isPrivate == true }
                .takeIf { it >= 0 }
            ?: 0
        spVaults.setSelection(initialIndex)
        // The spinner is locked when only one vault remains.
        spVaults.isEnabled = space!!.vaults.count() > 1

        // Generated once per screen, so every Save tap and retry reuses the same entry id.
        var entryId = UUID.randomUUID().toString()
        btnSave.setOnClickListener {
            btnSave.setText("Saving..")

            // getOrNull yields null when nothing is selected (position -1), and the tap is then
            // ignored.
            val vault = space!!.vaults.getOrNull(spVaults.selectedItemPosition)
                ?: return@setOnClickListener
            val uuidCreated = UUID.randomUUID()
            // Sixteen bytes of the credential UUID, most significant long first, in ByteBuffer's
            // default big-endian order.
            val uuidCreatedAsByteArray = ByteBuffer.wrap(ByteArray(16)).apply {
                putLong(uuidCreated.mostSignificantBits)
                putLong(uuidCreated.leastSignificantBits)
            }.array()

            // toByte keeps the low eight bits of the sum, which becomes the flags byte of the
            // authenticator data.
            val flags = AttestationFlags.USER_PRESENT.value +
                    AttestationFlags.USER_VERIFIED.value +
                    AttestationFlags.BACKUP_ELIGIBLE.value +
                    AttestationFlags.BACKED_UP.value +
                    AttestationFlags.ATTESTED_CREDENTIAL_DATA_INCLUDED.value

            // The key pair and JSON are produced on every Save tap, before the prompt; they are
            // only used if authentication succeeds.
            val webAuthnResponse = WebAuthnCreationResponse(passkeyAuthenticatorUuid, uuidCreatedAsByteArray, requestJson, appInfoToOrigin, flags.toByte())
            val authenticationCallback = object : BiometricPrompt.AuthenticationCallback() {
                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {

                    // Server spaces go to the server save, every other space type to the business
                    // save; both receive the same key, JSON and credential UUID.
                    if (space!!.type == SpaceType.Server)
                        saveDvlsPasskey(vault, entryId, txtName, webAuthnResponse.privateKey, webAuthnResponse.json, requestJson, uuidCreated)
                    else
                        saveBusinessPasskey(vault, entryId, txtName, webAuthnResponse.privateKey, webAuthnResponse.json, requestJson, uuidCreated)
                }
                // BiometricPrompt reports a single non-matching attempt here while the prompt is
                // still showing, so the user can simply try again.
                override fun onAuthenticationFailed() {
                }
                // Any prompt error, including the user pressing Cancel, closes the activity; with
                // no setResult call the caller gets RESULT_CANCELED.
                override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                    finish()
                }
            }

            // The main executor delivers the callbacks on the UI thread; the save methods then
            // move their work to IO.
            val executor: Executor = mainExecutor

            // Built with the activity itself, which hosts the fragment the prompt needs.
            val biometricPrompt = BiometricPrompt(this, executor, authenticationCallback)

            val promptInfo = BiometricPrompt.PromptInfo.Builder()
                .setTitle("Use your screen lock")
                .setSubtitle("Create passkey for $origin")
                .setAllowedAuthenticators(BIOMETRIC_WEAK)
                .setNegativeButtonText("Cancel")
                .build()

            biometricPrompt.authenticate(promptInfo)
        }
    }
}
