/*
 * Turns requests pushed to the device into answers and posts them: sign, signUpgrade and
 * registerDevice build U2F responses through WebRequest, and registerOrSignSso re-seals keys with
 * the crypto bindings. Every path ends in report, which posts the JSON body on a worker thread and
 * blocks until it returns, so each public method answers synchronously. Signing advances the
 * shared ApplicationHelper.signingCounter before each signature. Registration writes the new token
 * to the database only after the server has answered.
 */
package net.garlanor.authenticator

import android.content.Context
import com.github.kittinunf.result.Result
import net.garlanor.authenticator.helpers.ApplicationHelper
import net.garlanor.authenticator.helpers.DatabaseHelper
import net.garlanor.authenticator.helpers.HttpHelper
import net.garlanor.authenticator.helpers.encodeBase64ToString
import net.garlanor.slauth.WebRequest
import org.garlanor.crypto.GarlanorCryptoException
import org.garlanor.crypto.base64Decode
import org.garlanor.crypto.decrypt
import org.garlanor.crypto.decryptAsymmetric
import org.garlanor.crypto.encryptAsymmetric
import org.json.JSONObject
import storage.LocalStorage
import kotlin.concurrent.thread

/**
 * Answers pushed U2F requests with the keys kept in authenticator.db and reports each answer to
 * the server that asked (the request's appId); SSO and account deletion go to the login service.
 */
class SlauthHelper {
    /** Approves (a signature with the entry's key) or declines a sign request; true once the server took it. */
    fun sign(req: String, authReqId: String, appId: String, entryValue: String, isAccepted: Boolean, numberMatching: String? = null): Boolean {
        // Both answers carry authReqId and a status. The signature is made only when isAccepted is
        // true, so a decline never uses the key or advances the counter.
        val body = JSONObject().put("authReqId", authReqId).put("status", if (isAccepted) "approved" else "denied")
        // The prefix ++ bumps the counter before it is passed, so a counter at 41 signs with 42
        // and stays at 42. The signer's string is parsed as JSON, and text that is not JSON throws
        // JSONException here.
        if (isAccepted) body.put("signResponse", JSONObject(WebRequest(req).sign(entryValue, ++ApplicationHelper.signingCounter)))
        // When numberMatching is null, the key is left out of the body entirely rather than sent
        // empty.
        numberMatching?.let { body.put("numberMatching", it) }
        // Only whether an answer arrived matters; its contents are ignored.
        return report("$appId/u2f/sign", body) != null
    }

    /** Signs an upgrade request with the key of token, for the account clientIdentifier on this device. */
    fun signUpgrade(req: String, requestId: String, appId: String, token: String, clientIdentifier: String, deviceToken: String): Boolean {
        // There is no decline path here. The request is always signed and the counter always
        // advances, even when the post then fails.
        val body = JSONObject().put("upgradeReqId", requestId).put("clientIdentifier", clientIdentifier).put("deviceToken", deviceToken)
            .put("signResponse", JSONObject(WebRequest(req).sign(token, ++ApplicationHelper.signingCounter)))
        return report("$appId/u2f/upgrade", body) != null
    }

    /** Registers a new key; once the server took it, the key is kept in authenticator.db under the account the server names. */
    fun registerDevice(ctx: Context, req: String, pairingReqId: String, appId: String): Boolean {
        // The key pair is made before the post. Its token is kept only if the server answers.
        val registration = WebRequest(req).register()
        // A missing deviceToken is sent as an empty string, not left out.
        val deviceToken = LocalStorage.getString(ctx, "deviceToken", "")
        val body = JSONObject().put("pairingReqId", pairingReqId).put("deviceToken", deviceToken)
            .put("registerResponse", JSONObject(registration.response))
        // A failed post returns false before anything is written to the database.
        val answer = report("$appId/u2f/register", body) ?: return false
        // When the answer has no account field, optString falls back to appId as the entry name.
        // The result is whatever addEntry reports.
        return DatabaseHelper(ctx).addEntry(answer.optString("account", appId), "push", registration.token)
    }

    /**
     * Unlocks an SSO sign-in (or pairs, with the QR code's key): the authenticator's private key,
     * kept sealed with the device key, opens each key the request sealed for it, and each is
     * sealed again for the public key that waits for it.
     */
    fun registerOrSignSso(
        ctx: Context,
        deviceKey: String,
        authnCode: String,
        authenticatorEncryptedPrivateKey: String,
        encryptedBrowserKey: String?,
        clientPublicKey: String?,
        existingEncryptedPrivateKey: String?,
        qrPublicKey: String?,
        encryptedPasswordKey: String?
    ): Boolean {
        // clientPublicKey wins over qrPublicKey. With neither, the method fails before any
        // decryption is tried.
        val recipient = clientPublicKey ?: qrPublicKey ?: return false
        val body = JSONObject().put("authnCode", authnCode).put("status", "approved").put("workspaceVersion", getAppVersion(ctx))
        try {
            // Both strings are base64 and are decoded first. Bad base64 or a failed decryption
            // surfaces as GarlanorCryptoException and ends in the catch below.
            val privateKey = decrypt(base64Decode(authenticatorEncryptedPrivateKey), base64Decode(deviceKey))
            // Each sealed key present is re-sealed under the same JSON name. A null one is
            // skipped, so the body holds only the keys that were passed.
            mapOf("browserKey" to encryptedBrowserKey, "privateKey" to existingEncryptedPrivateKey, "passwordKey" to encryptedPasswordKey)
                .forEach { (name, sealed) ->
                    if (sealed != null) {
                        // Opened with the private key, sealed for recipient, then base64-encoded
                        // for the JSON.
                        body.put(name, encodeBase64ToString(encryptAsymmetric(decryptAsymmetric(base64Decode(sealed), privateKey), base64Decode(recipient))))
                    }
                }
        } catch (e: GarlanorCryptoException) {
            // A single failing key aborts the whole unlock, so a partial body is never posted.
            return false
        }
        return report("${PushNotificationService.lucidUrl(ctx)}/auth-encryption-context/authenticator-unlock", body) != null
    }

    /**
     * An absent versionName becomes an empty string.
     */
    fun getAppVersion(ctx: Context): String =
        ctx.packageManager.getPackageInfo(ctx.packageName, 0).versionName.orEmpty()

    /** Confirms (isConfirmed) or refuses the account deletion that code stands for. */
    fun deleteAccount(ctx: Context, username: String, code: String, isConfirmed: Boolean) {
        val body = JSONObject().put("username", username).put("code", code).put("status", if (isConfirmed) "approved" else "denied")
        // The result of report is discarded, so the caller cannot tell whether the server took the
        // answer.
        report("${PushNotificationService.lucidUrl(ctx)}/account-deletion", body)
    }

    /**
     * Posts body as JSON; the server's answer, or null when it refused or could not be reached.
     * Callers answer from channel callbacks on the main thread, where Android allows no network
     * call, so the request runs on a thread of its own.
     */
    private fun report(url: String, body: JSONObject): JSONObject? {
        // Written by the worker thread and read after join(). join makes that write visible to
        // this thread.
        var answer: String? = null
        // thread {} starts at once, and join() below blocks the caller until the post has
        // finished.
        thread {
            // responseString() blocks the worker until the server answers. third is fuel's Result
            // for that response.
            val result = HttpHelper().post(url, body.toString()).header("content-type" to "application/json").responseString().third
            // Any failure result leaves answer null.
            answer = (result as? Result.Success)?.value
        }.join()
        // An empty success body becomes {}, so an empty answer still counts as success. A
        // non-empty body that is not JSON throws JSONException to the caller.
        return answer?.let { JSONObject(it.ifEmpty { "{}" }) }
    }
}
