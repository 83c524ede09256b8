/*
 * Reads and writes the per-server JSON kept under each server id in the FlutterSecureStorage
 * preferences file. refreshToken swaps the stored refresh token for new tokens and writes the JSON
 * back. getDvlsOtp sends the stored access token to fetch a code. getSensitiveDataFromEntry pulls
 * credentials out of an entry's connection JSON, accepting several key spellings.
 */
package net.garlanor.authenticator

import android.content.Context
import com.github.kittinunf.result.Result
import net.garlanor.authenticator.helpers.HttpHelper
import net.garlanor.authenticator.models.EntryV3
import org.json.JSONObject

/**
 * What the Dart side keeps in its secure storage (the autofill key, each server's token JSON)
 * and the server calls that keep those tokens fresh.
 */
class Utils {
    /** The value stored under key, or null. */
    fun getSecureStorageString(context: Context, key: String): String? =
        context.getSharedPreferences(SECURE_STORAGE, Context.MODE_PRIVATE).getString(key, null)

    /** A key the Dart side keeps under alias, such as "company-key-<space id>" (base64). */
    fun getKeyInKeystore(context: Context, alias: String): String? = getSecureStorageString(context, alias)

    /**
     * apply() writes to disk in the background, but reads through the same preferences see the new
     * value at once.
     */
    private fun putSecureStorageString(context: Context, key: String, value: String) {
        context.getSharedPreferences(SECURE_STORAGE, Context.MODE_PRIVATE).edit().putString(key, value).apply()
    }

    /** Renews the business service's access token of serverId; true when a new one is stored. */
    fun refreshBusinessToken(context: Context, serverId: String, serverUrl: String): Boolean =
        refreshToken(context, serverId, serverUrl)

    /**
     * With serverId or serverUrl null, it returns false without any network call.
     */
    fun refreshDvlsToken(context: Context, serverId: String?, serverUrl: String?, serverVersion: String): Boolean =
        serverId != null && serverUrl != null && refreshToken(context, serverId, serverUrl)

    /** Posts the stored refresh token; the answer's tokens replace the stored ones. */
    private fun refreshToken(context: Context, serverId: String, serverUrl: String): Boolean {
        // No stored JSON for serverId means there is nothing to refresh.
        val stored = getSecureStorageString(context, serverId)?.let { JSONObject(it) } ?: return false
        // A missing refreshToken is sent as an empty string, since optString defaults to "".
        val body = JSONObject().put("refreshToken", stored.optString("refreshToken")).toString()
        // responseString() blocks until the server answers, so this method must run off the main
        // thread.
        val result = HttpHelper().post("$serverUrl/api/token/refresh", body)
            .header("content-type" to "application/json").responseString().third
        if (result !is Result.Success) return false
        return try {
            val answer = JSONObject(result.value)
            // getString throws when accessToken is missing. The catch turns that into false, with
            // nothing written.
            stored.put("accessToken", answer.getString("accessToken"))
            // The refresh token is replaced only when the answer carries one; otherwise the old
            // one is kept.
            if (answer.has("refreshToken")) stored.put("refreshToken", answer.getString("refreshToken"))
            // The whole JSON is written back, so other fields stored for the server survive the
            // update.
            putSecureStorageString(context, serverId, stored.toString())
            true
        } catch (e: org.json.JSONException) {
            false
        }
    }

    /** ((username, domain), password) of a server entry's resolved data. */
    fun getSensitiveDataFromEntry(entry: EntryV3): Pair<Pair<String?, String?>?, String?> {
        // No connection data gives (null, null), not a pair holding two nulls.
        val data = entry.connection ?: return Pair(null, null)
        // Tries the keys in order and returns the first one present: with both "username" and
        // "Username" set, "username" wins. has() is needed because optString gives "" for a
        // missing key, which would otherwise be taken.
        fun text(vararg keys: String) = keys.firstNotNullOfOrNull { key -> data.optString(key).takeIf { data.has(key) } }
        return Pair(Pair(text("username", "userName", "Username"), text("domain", "Domain")), text("password", "Password"))
    }

    /** The entry's current one-time code, as the server computes it. */
    fun getDvlsOtp(connectionId: String, context: Context, serverId: String?, serverUrl: String?, serverVersion: String): DvlsOtp {
        // The access token is read from storage on every call, so a refresh done just before is
        // picked up.
        val token = serverId?.let { getSecureStorageString(context, it) }?.let { JSONObject(it).optString("accessToken") }
        val result = HttpHelper().dvlsGet("$serverUrl/api/otp/$connectionId")
            .header("accept" to "application/json", "Authorization" to "Bearer $token").responseString().third
        // Any failed request gives an empty code.
        if (result !is Result.Success) return DvlsOtp("")
        // A body that is not JSON throws from here. resolveServerOtpAsync catches that through
        // runCatching.
        val answer = JSONObject(result.value)
        // remainingSeconds stays null when absent, letting callers fall back to their own step
        // timing.
        return DvlsOtp(answer.optString("code"), if (answer.has("remainingSeconds")) answer.getInt("remainingSeconds") else null)
    }

    companion object {
        /** The preferences file the Dart side's secure storage writes. */
        const val SECURE_STORAGE = "FlutterSecureStorage"
    }
}
