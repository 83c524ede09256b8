/*
 * Decides whether an entry's data JSON carries a one-time code, and produces that code. Codes come
 * locally through Totp, from the otpauth url or the separate TOTP keys, or from the server through
 * Utils.getDvlsOtp on a worker thread. The remaining-time functions give the delay before a code
 * expires. copyToClipboard uses that delay to take the code off the clipboard again. Server
 * results and clipboard cleanup run on the main looper.
 */
package net.garlanor.authenticator.helpers

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import net.garlanor.authenticator.Utils
import net.garlanor.authenticator.models.AutofillEntry
import net.garlanor.slauth.Totp
import org.json.JSONObject

/** One-time codes of an entry's data: where they come from, their time step and the clipboard. */
object OtpHelper {
    /**
     * The step used when an entry names no period.
     */
    private const val PERIOD_MS = 30_000L
    /**
     * All six must be present for the separate-key form to count. With one missing, hasOtp falls
     * through to its other checks.
     */
    private val TOTP_KEYS = listOf("app", "account", "key", "algo", "size", "counter")

    /** An otpauth:// url, the TOTP keys, or a code the server keeps. */
    fun hasOtp(data: JSONObject): Boolean =
        data.optString("url").startsWith("otpauth://") || TOTP_KEYS.all { data.has(it) } || needsServerOtp(data)

    /**
     * Only the presence of OTP counts here; its content is read in resolveServerOtpAsync.
     */
    fun needsServerOtp(data: JSONObject): Boolean = data.has("OTP")

    /** The current code of the TOTP keys (secret, algorithm, digits), or null when they can't make one. */
    fun generateCode(data: JSONObject, entry: AutofillEntry): String? = try {
        val uri = Uri.Builder().scheme("otpauth").authority("totp").appendPath("${data.optString("app")}:${data.optString("account")}")
            .appendQueryParameter("secret", data.optString("key")).appendQueryParameter("algorithm", data.optString("algo"))
            .appendQueryParameter("digits", data.optString("size")).build()
        // Any exception from building or parsing gives null instead of throwing.
        Totp(uri.toString()).gen()
    } catch (e: Exception) {
        null
    }

    /** Milliseconds left in the current 30 s step. */
    fun remainingValidityMs(): Long = remainingIn(PERIOD_MS)

    /**
     * Time left until the next multiple of the period since the epoch. At 90,012,000 ms with
     * 30,000 ms steps, 90,012,000 % 30,000 = 12,000, so 18,000 ms remain. The result always lies
     * in (0, periodMs].
     */
    private fun remainingIn(periodMs: Long) = periodMs - System.currentTimeMillis() % periodMs

    /** Milliseconds left in the step of the entry's otpauth url (its period, else 30 s). */
    fun remainingValidityMs(data: JSONObject): Long {
        // A url that is missing or not hierarchical, or a period that is absent or not a number,
        // gives null and so 30 s. A period of 60 gives 60,000 ms.
        val period = Uri.parse(data.optString("url")).takeIf { it.isHierarchical }?.getQueryParameter("period")?.toLongOrNull()
        return remainingIn(period?.let { it * 1000 } ?: PERIOD_MS)
    }

    /** Asks the entry's server for the code off the main thread; callback gets it ("" when none) on the main thread. */
    fun resolveServerOtpAsync(context: Context, entry: AutofillEntry, callback: (String, Long) -> Unit) {
        // A missing or unparsable OTP object gives null rather than throwing.
        val connectionId = runCatching { JSONObject(entry.data).getJSONObject("OTP").optString("ConnectionID") }.getOrNull()
        Thread {
            // Any exception from the request or from parsing becomes null, so the callback always
            // runs.
            val otp = runCatching {
                // Without a ConnectionID, the entry's own id is used as the connection id.
                Utils().getDvlsOtp(connectionId.takeUnless { it.isNullOrEmpty() } ?: entry.entryId.orEmpty(), context,
                    entry.serverId, entry.serverUrl, entry.serverVersion.orEmpty())
            }.getOrNull()
            // The server's remaining seconds win, so 7 gives 7000 ms. Without them, the local 30 s
            // step is used.
            val remainingMs = otp?.remainingSeconds?.let { it * 1000L } ?: remainingValidityMs()
            Handler(Looper.getMainLooper()).post { callback(otp?.code.orEmpty(), remainingMs) }
        }.start()
    }

    /** Puts the code on the clipboard and takes it off again once it has expired. */
    fun copyToClipboard(context: Context, code: String, remainingMs: Long) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("OTP", code)
        clipboard.setPrimaryClip(clip)
        // Runs on the main looper once remainingMs has passed.
        Handler(Looper.getMainLooper()).postDelayed({
            // Clears only if the clipboard still holds this exact code, so anything copied in the
            // meantime stays.
            if (clipboard.primaryClip?.getItemAt(0)?.text == code) clipboard.clearPrimaryClip()
        }, remainingMs)
    }
}
