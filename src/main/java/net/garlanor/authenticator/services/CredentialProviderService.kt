/*
 * Acts as this app's passkey provider for Android Credential Manager. A public-key create query
 * gets one entry whose PendingIntent opens the app's create-passkey action. A get query parses
 * each public-key option's request JSON, looks up stored entries for its rpId through
 * EntriesService, and returns one entry for each named passkey, each with a PendingIntent carrying
 * its credId and username. Every PendingIntent targets only this package and is mutable. Clearing
 * credential state is acknowledged without doing anything, and the package, website and URI fields
 * form a small cache read through getUri.
 */
package net.garlanor.authenticator.services

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Intent
import android.os.Bundle
import android.os.CancellationSignal
import android.os.OutcomeReceiver
import android.util.Base64
import android.util.Log
import androidx.credentials.exceptions.ClearCredentialException
import androidx.credentials.exceptions.CreateCredentialException
import androidx.credentials.exceptions.CreateCredentialUnknownException
import androidx.credentials.exceptions.GetCredentialException
import androidx.credentials.exceptions.GetCredentialUnknownException
import androidx.credentials.provider.BeginCreateCredentialRequest
import androidx.credentials.provider.BeginCreateCredentialResponse
import androidx.credentials.provider.BeginCreatePublicKeyCredentialRequest
import androidx.credentials.provider.BeginGetCredentialOption
import androidx.credentials.provider.BeginGetCredentialRequest
import androidx.credentials.provider.BeginGetCredentialResponse
import androidx.credentials.provider.BeginGetPublicKeyCredentialOption
import androidx.credentials.provider.CreateEntry
import androidx.credentials.provider.ProviderClearCredentialStateRequest
import androidx.credentials.provider.PublicKeyCredentialEntry
import net.garlanor.authenticator.models.AutofillEntry
import org.json.JSONObject

class CredentialProviderService : androidx.credentials.provider.CredentialProviderService() {
    companion object {
        private const val GET_PASSKEY_INTENT_ACTION = "net.garlanor.authenticator.action.GET_PASSKEY"
        private const val CREATE_PASSKEY_INTENT_ACTION = "net.garlanor.authenticator.action.CREATE_PASSKEY"
    }

    /**
     * Holds the same action string as GET_PASSKEY_INTENT_ACTION, so unlock and passkey-selection
     * intents resolve to the same target within this package.
     */
    private val UNLOCK_PASSKEY_INTENT = "net.garlanor.authenticator.action.GET_PASSKEY"
    private val unlockEntryTitle = "Authenticate to continue";

    private val ACCOUNT_ID = "ACCOUNT_ID"

    /**
     * Inputs for getUri. The setters below store only non-blank values and clear _uri when given a
     * blank one.
     */
    private var _packageName: String? = null;
    private var _website: String? = null;
    private var _uri: String? = null;
    private val entriesService = EntriesService()
    /**
     * Replaced on every call to populatePasskeyData, so after a get query with several options it
     * holds only the last option's lookup.
     */
    private var entries: List<AutofillEntry> = emptyList();

    private var replacedAppNames: List<String> = emptyList();


    private fun internalPackageName(): String?
    {
        return _packageName;
    }

    private fun internalWebsite(): String?
    {
        return _website;
    }

    // Cached URI: the website if set, otherwise an androidapp:// URI built from the package name
    private fun getUri(): String
    {
        // A non-blank cached value wins even if _website or _packageName have changed since it was
        // computed.
        if(_uri?.isBlank() == false)
            return _uri as String;

        val uriCandidate = if(_website?.isBlank() == false) {
            _website
        } else {
            if(_packageName.isNullOrBlank()) {
                null;
            } else {
                "androidapp://${_packageName}";
            }
        }

        _uri = uriCandidate;
        // When neither source is set, _uri stays null and "" is returned, so the next call
        // computes it again.
        return _uri ?: "";
    }

    override fun onBeginCreateCredentialRequest(
        request: BeginCreateCredentialRequest,
        cancellationSignal: CancellationSignal,
        callback: OutcomeReceiver<BeginCreateCredentialResponse, CreateCredentialException>
    ) {
        // Anything other than a public-key creation request yields null here and is reported as
        // CreateCredentialUnknownException.
        val response: BeginCreateCredentialResponse? = processCreateCredentialRequest(request)
        if (response != null) {
            callback.onResult(response)
        } else {
            callback.onError(CreateCredentialUnknownException())
        }
    }

    override fun onBeginGetCredentialRequest(
        request: BeginGetCredentialRequest,
        cancellationSignal: CancellationSignal,
        callback: OutcomeReceiver<BeginGetCredentialResponse, GetCredentialException>
    ) {
        // Any exception while building the response becomes GetCredentialUnknownException for the
        // caller. One example is a JSONException when the request JSON lacks "challenge".
        try {
            val response: BeginGetCredentialResponse = processGetCredentialsRequest(request)
            callback.onResult(response)
        } catch (e: Exception) {
            callback.onError(GetCredentialUnknownException())
        }
    }

    override fun onClearCredentialStateRequest(
        request: ProviderClearCredentialStateRequest,
        cancellationSignal: CancellationSignal,
        callback: OutcomeReceiver<Void?, ClearCredentialException>
    ) {
        // Nothing is kept per session to clear, so success is reported right away.
        callback.onResult(null)
    }

    private fun processCreateCredentialRequest(request: BeginCreateCredentialRequest): BeginCreateCredentialResponse? {
        if (request is BeginCreatePublicKeyCredentialRequest) {
            return handleCreatePasskeyQuery(request)
        }
        return null
    }

    /**
     * The request's contents are not read: the same single entry is offered for every public-key
     * creation query, and the framework supplies the request through the PendingIntent once the
     * entry is chosen.
     */
    private fun handleCreatePasskeyQuery(request: BeginCreatePublicKeyCredentialRequest): BeginCreateCredentialResponse {
        val createEntries: MutableList<CreateEntry> = mutableListOf()

        createEntries.add(
            CreateEntry(
            ACCOUNT_ID,
                createNewCreatePendingIntent("", CREATE_PASSKEY_INTENT_ACTION)
            )
        )

        return BeginCreateCredentialResponse(createEntries)
    }

    @SuppressLint("WrongConstant")
    private fun createNewCreatePendingIntent(data: String, action: String): PendingIntent {
        // setPackage keeps the intent within this app.
        val intent = Intent(action).setPackage(packageName)

        // Extras don't make PendingIntents distinct. A fresh request code per call keeps
        // FLAG_UPDATE_CURRENT from rewriting another entry's intent whenever the codes differ.
        val requestCode = (1..9999).random()

        // FLAG_MUTABLE lets the credential framework add the provider request to the intent when
        // the user picks the entry.
        return PendingIntent.getActivity(
            applicationContext,
            requestCode,
            intent,
            PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    private fun processGetCredentialsRequest(request: BeginGetCredentialRequest): BeginGetCredentialResponse {
        val credentialEntries: MutableList<PublicKeyCredentialEntry> = mutableListOf()

        // Entries from every public-key option are appended into one list, and an empty list is
        // still returned as a valid response.
        for (option: BeginGetCredentialOption in request.beginGetCredentialOptions) {
            if (option is BeginGetPublicKeyCredentialOption) {
                val allPasskeyEntries = populatePasskeyData(option);
                credentialEntries.addAll(allPasskeyEntries)
            } else {
                // Request not supported
                Log.i("Sqflite", "Request not supported")
            }
        }

        return BeginGetCredentialResponse(credentialEntries)
    }

    @SuppressLint("WrongConstant")
    private fun createNewGetPendingIntent(
        action: String, data: Bundle? = null): PendingIntent {
        val intent = Intent(action).setPackage(packageName)

        if(data != null)
        {
            // Stored as a nested Bundle under CREDENTIAL_DATA. When data is null, the intent
            // carries no extra.
            intent.putExtra("CREDENTIAL_DATA", data)
        }

        val requestCode = (1..9999).random()

        return PendingIntent.getActivity(
            applicationContext,
            requestCode,
            intent,
            PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    @SuppressLint("WrongConstant")
    private fun createUnlockPendingIntent(): PendingIntent {
        val intent = Intent(UNLOCK_PASSKEY_INTENT).setPackage(packageName)

        val requestCode = (1..9999).random()

        return PendingIntent.getActivity(
            applicationContext,
            requestCode,
            intent,
            PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    @SuppressLint("RestrictedApi")
    private fun populatePasskeyData(option: BeginGetPublicKeyCredentialOption): MutableList<PublicKeyCredentialEntry>
    {
        val passkeyEntries: MutableList<PublicKeyCredentialEntry> = mutableListOf()
        val json = option.requestJson;
        // JSONObject throws JSONException on malformed JSON, which onBeginGetCredentialRequest
        // turns into an error response.
        val parsedJsonObj = JSONObject(json);

        val challengeBase64String = parsedJsonObj.getString("challenge");
        // WebAuthn challenges are base64url without padding, hence these flags. A bad encoding
        // makes decode throw IllegalArgumentException, which is also caught by the caller.
        val challenge = Base64.decode(challengeBase64String, Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING);

        val timeout = parsedJsonObj.optLong("timeout", 0);

        // A missing rpId becomes "", which is passed unchanged to the lookup.
        val rpId = parsedJsonObj.optString("rpId", "");

        val userVerification = parsedJsonObj.optString("userVerification", "preferred");

        // Stored entries are looked up by the relying party id taken from the request.
        entries = entriesService.getEntriesInFiles(applicationContext, rpId, replacedAppNames, false, false, null, true);

        entries.forEach { entry ->
            // A passkey without a username can't be labelled; it is left out rather than failing the list.
            if (entry.username.isNullOrEmpty()) return@forEach
            // Each entry gets its own Bundle, so the PendingIntent built from it identifies
            // exactly this passkey by credId.
            val data = Bundle().apply {
                this.putString("credId", entry.passkeyID)
                this.putString("username", entry.username.toString())
            }

            // A non-empty hub is passed as the entry's display name. Otherwise the entry is built
            // without one.
            when(entry.hub.isNotEmpty()){
                true -> passkeyEntries.add(
                  PublicKeyCredentialEntry(
                      applicationContext,
                      entry.username.orEmpty(),
                      createNewGetPendingIntent(GET_PASSKEY_INTENT_ACTION, data),
                      option,
                      entry.hub))
                else -> passkeyEntries.add(
                    PublicKeyCredentialEntry(
                        applicationContext,
                        entry.username.orEmpty(),
                        createNewGetPendingIntent(GET_PASSKEY_INTENT_ACTION, data),
                        option
                    )
                )
            }
        }

        return passkeyEntries;
    }

    /**
     * A blank value clears the name and the cached URI. A non-blank value is stored but leaves
     * _uri untouched, so an earlier cached URI keeps being returned.
     */
    private fun setInternalPackageName(packageName: String?)
    {
        if(packageName.isNullOrBlank()) {
            _packageName = null;
            _uri = null;
            return;
        }

        _packageName = packageName;
    }

    /**
     * Same rule as for the package name: only a blank website clears the cached URI.
     */
    private fun setInternalWebsite(website: String?)
    {
        if(website.isNullOrBlank()) {
            _website = null;
            _uri = null;
            return;
        }

        _website = website
    }
}
