/*
 * Answers an autofill authentication with a one-time code for the picked entry. onCreate finds the
 * entry and parses its data as JSON, then takes one of three paths: cancel, wait for the server's
 * code, or compute the code locally. Every path ends in answer.
 */
package net.garlanor.authenticator

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.service.autofill.Dataset
import android.service.autofill.Field
import android.view.autofill.AutofillId
import android.view.autofill.AutofillManager
import android.view.autofill.AutofillValue
import androidx.appcompat.app.AppCompatActivity
import net.garlanor.authenticator.helpers.OtpHelper
import net.garlanor.authenticator.models.AutofillEntry
import net.garlanor.authenticator.services.EntriesService
import net.garlanor.slauth.Totp
import org.json.JSONObject

/**
 * An OTP dataset that was picked: the entry named in the extras (entryName, entryHub), found
 * where the service found it (the authenticator file, or the workspace files), its current code on
 * the clipboard, and the Dataset with the username (emailId) and the code (passwordId). A code the
 * server keeps is asked from the server. CANCELED when the entry or its code can't be had.
 */
class AutofillOtpActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val identity = intent.getStringExtra("identity").orEmpty()
        val replacedAppNames = intent.getStringExtra("replacedAppNames")?.split(", ")?.filter { it.isNotEmpty() } ?: emptyList()
        val service = EntriesService()
        // An entry matches only when both name and hub equal the extras; a missing extra matches
        // only an entry whose field is null as well.
        val isPicked = { it: AutofillEntry -> it.name == intent.getStringExtra("entryName") && it.hub == intent.getStringExtra("entryHub") }
        // the workspace files are read only when the authenticator file doesn't hold the entry
        val entry = runCatching { service.getAuthenticatorEntriesInFile(this, identity, replacedAppNames) }.getOrDefault(emptyList()).firstOrNull(isPicked)
            ?: runCatching { service.getEntriesInFiles(this, identity, replacedAppNames) }.getOrDefault(emptyList()).firstOrNull(isPicked)
        // Data that is not valid JSON becomes null and ends in a cancel, the same as a missing
        // entry.
        val data = entry?.let { runCatching { JSONObject(it.data) }.getOrNull() }
        when {
            entry == null || data == null -> answer(null, 0L)
            // The server path answers from its callback, with the code and the remaining time it
            // provides.
            OtpHelper.needsServerOtp(data) -> OtpHelper.resolveServerOtpAsync(this, entry) { code, remainingMs -> answer(code, remainingMs) }
            else -> answer(code(data, entry), OtpHelper.remainingValidityMs(data))
        }
    }

    private fun answer(code: String?, remainingMs: Long) {
        // A null or empty code cancels, so the form is never filled with a blank code.
        if (code.isNullOrEmpty()) {
            setResult(Activity.RESULT_CANCELED)
            finish()
            return
        }
        OtpHelper.copyToClipboard(this, code, remainingMs)
        val builder = Dataset.Builder()
        // Either field id may be absent; the Dataset then holds only the other field.
        intent.getParcelableExtra<AutofillId>("emailId")?.let {
            builder.setField(it, Field.Builder().setValue(AutofillValue.forText(intent.getStringExtra("entryUsername").orEmpty())).build())
        }
        intent.getParcelableExtra<AutofillId>("passwordId")?.let {
            builder.setField(it, Field.Builder().setValue(AutofillValue.forText(code)).build())
        }
        // If building fails, for example because no field was set, the result extra is null while
        // the result is still OK.
        setResult(Activity.RESULT_OK, Intent().putExtra(AutofillManager.EXTRA_AUTHENTICATION_RESULT, runCatching { builder.build() }.getOrNull()))
        finish()
    }

    private fun code(data: JSONObject, entry: AutofillEntry): String? = runCatching {
        val url = data.optString("url")
        if (url.startsWith("otpauth://")) Totp(url).gen() else OtpHelper.generateCode(data, entry)
    }.getOrNull()
}
