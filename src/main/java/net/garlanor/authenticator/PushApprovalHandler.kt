package net.garlanor.authenticator

import android.content.Context
import android.util.Log
import net.garlanor.authenticator.helpers.DatabaseHelper
import net.garlanor.authenticator.helpers.HttpHelper
import net.garlanor.slauth.WebRequest
import org.json.JSONException
import org.json.JSONObject

object PushApprovalHandler {

    enum class PromptOutcome {
        /** User authenticated. */
        AUTHENTICATED,

        /** User cancelled the biometric prompt. */
        CANCELLED,

        /** No usable prompt result was available. */
        UNAVAILABLE
    }

    private const val LOG_TAG = "AUTHENTICATOR"

    /**
     * Builds the biometric-prompt command for a pushed auth request.
     */
    @Throws(JSONException::class)
    fun biometricPrompt(message: String): Pair<String, Any?> {
        // The key checks run in the same order as in handleRequest, so the prompt command matches
        // the branch process takes. A payload with both the SSO key and DELETE_ACCOUNT is treated
        // as SSO.
        val jsonObject = JSONObject(message)

        // SSO pushes get their own prompt command.
        if (jsonObject.has("authenticator_encrypted_private_key")) {
            val userName = jsonObject.optString("username")
            return Pair("biometricsPromptSso", userName)
        }

        if (jsonObject.has("DELETE_ACCOUNT")) {
            return Pair("biometricsPromptDeleteAccount", null)
        }

        // Throws JSONException when u2f_sign_req is missing or is not an object; callers must
        // handle it, as the @Throws declares.
        val u2fSignReq = jsonObject.getJSONObject("u2f_sign_req")
        return Pair("biometricsPrompt", listOf(keyHandle(u2fSignReq)))
    }

    /**
     * Handles a pushed auth request, dispatching to SSO, account deletion or
     * signing. Returns false when the payload is malformed or cannot be signed.
     */
    fun process(context: Context, message: String, useBiometrics: Boolean): Boolean {
        HttpHelper.initialize(context)
        // Only JSONException becomes false; any other exception from the handlers propagates to
        // the caller.
        return try {
            handleRequest(context, message, useBiometrics)
        } catch (e: JSONException) {
            Log.e(LOG_TAG, "Malformed push payload: " + e.message)
            false
        }
    }

    @Throws(JSONException::class)
    private fun handleRequest(context: Context, message: String, useBiometrics: Boolean): Boolean {
        val jsonObject = JSONObject(message)

        if (jsonObject.has("authenticator_encrypted_private_key")) {
            PushNotificationService().handlePushSsoNotificationBlocking(
                jsonObject,
                context,
                useBiometrics
            )
            // Returns true once the SSO handler returns, whatever that handler decided.
            return true
        }

        if (jsonObject.has("DELETE_ACCOUNT")) {
            PushNotificationService().handleDeleteAccount(jsonObject, context, useBiometrics)
            return true
        }

        val u2fSignReq = jsonObject.getJSONObject("u2f_sign_req")
        val keyHandle = keyHandle(u2fSignReq)
        val u2fSignReqJsonString = u2fSignReq.toString()

        // The request must parse as a sign request before the database is queried for its key.
        if (!WebRequest(u2fSignReqJsonString).isSign()) {
            Log.e(LOG_TAG, "Push payload is not a sign request.")
            return false
        }

        val dbHelper = DatabaseHelper(context)
        val entryValue = dbHelper.getEntryValue(keyHandle)
        // A null value means no key is stored under this handle, so signing cannot proceed.
        if (entryValue == null) {
            Log.e(LOG_TAG, "No signing key stored for the requested key handle.")
            return false
        }

        return SlauthHelper().sign(
            u2fSignReqJsonString,
            jsonObject.get("auth_req_id").toString(),
            u2fSignReq.get("appId").toString(),
            entryValue,
            useBiometrics
        )
    }

    /**
     * Only the first registered key is used. An empty registeredKeys array makes get(0) throw
     * JSONException.
     */
    @Throws(JSONException::class)
    private fun keyHandle(u2fSignReq: JSONObject): String =
        u2fSignReq.getJSONArray("registeredKeys").get(0)
            .let { (it as JSONObject).getString("keyHandle") }

    /**
     * Classifies the value resolved from a biometric prompt.
     *
     * - `Boolean`: SSO confirmation (true/false)
     * - `List<*>`: `[requestId, didAuthenticate]` from the signing prompt; a missing
     *   or empty request id means the prompt was unavailable
     * - anything else: prompt unavailable
     */
    fun promptOutcome(result: Any?): PromptOutcome {
        return when (result) {
            is Boolean -> if (result) PromptOutcome.AUTHENTICATED else PromptOutcome.CANCELLED
            is List<*> -> {
                // A missing, empty or non-String request id counts as unavailable. For example,
                // ["", true] gives UNAVAILABLE, ["r1", true] gives AUTHENTICATED, and ["r1",
                // "true"] gives CANCELLED because only Boolean true counts.
                val isPlaceholder = (result.getOrNull(0) as? String).isNullOrEmpty()
                when {
                    isPlaceholder -> PromptOutcome.UNAVAILABLE
                    result.getOrNull(1) == true -> PromptOutcome.AUTHENTICATED
                    else -> PromptOutcome.CANCELLED
                }
            }
            else -> PromptOutcome.UNAVAILABLE
        }
    }
}
