package net.garlanor.authenticator.helpers

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Handler
import android.os.Looper

/** One-time codes: their time step and the clipboard. */
object OtpHelper {
    private const val PERIOD_MS = 30_000L

    /** Milliseconds left in the current 30 s step. */
    fun remainingValidityMs(): Long = PERIOD_MS - System.currentTimeMillis() % PERIOD_MS

    /** Puts the code on the clipboard and takes it off again once it has expired. */
    fun copyToClipboard(context: Context, code: String, remainingMs: Long) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("OTP", code)
        clipboard.setPrimaryClip(clip)
        Handler(Looper.getMainLooper()).postDelayed({
            if (clipboard.primaryClip?.getItemAt(0)?.text == code) clipboard.clearPrimaryClip()
        }, remainingMs)
    }
}
