/*
 * Lets a user pick a stored entry from a list and turns it into an Android autofill dataset, which
 * is handed back as the result of the calling activity. Each row click goes to autofillField.
 * Entries that carry a vault id, an entry id and a sensitive or password key are resolved over
 * HTTP, and the result returns through processFinish. All other entries are filled locally from
 * their JSON: card, CVC and password values are decrypted, and one-time codes are generated and
 * also copied to the clipboard. Both paths read the target AutofillIds from the activity's intent,
 * then set the activity result and finish the activity.
 */
package net.garlanor.authenticator.adapters

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.service.autofill.Dataset
import android.service.autofill.Field
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.autofill.AutofillId
import android.view.autofill.AutofillManager
import android.view.autofill.AutofillValue
import androidx.recyclerview.widget.RecyclerView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import net.garlanor.authenticator.AutofillActivity
import net.garlanor.authenticator.ItemClickListener
import net.garlanor.authenticator.R
import net.garlanor.authenticator.helpers.CryptoHelper
import net.garlanor.authenticator.helpers.OtpHelper
import net.garlanor.authenticator.models.AutofillEntry
import net.garlanor.slauth.Totp
import org.garlanor.crypto.base64Decode
import org.json.JSONException
import org.json.JSONObject
import com.irozon.sneaker.Sneaker

/**
 * Holds the activity so results can be set on it and its intent read for target field ids. The
 * context is used for inflating rows, clipboard copies and the HTTP task.
 */
class EntriesAdapter(val activity: AutofillActivity, val context: Context) :
        RecyclerView.Adapter<FilteredViewHolder>(), HttpResolvePasswordAsync.AsyncResponse {
    /**
     * The rows on show, read on every count and bind. Nothing in this class calls a notify method
     * when the list is replaced.
     */
    var entries: List<AutofillEntry> = emptyList()

    /**
     * Returns the dataset if at least one target id came in non-null. For example, with only
     * passwordId set, the dataset is still delivered. When every id is null, it returns an empty
     * OK result and sends a local "access" broadcast instead. Callers must finish all builder
     * writes first, because the dataset is built here.
     */
    private fun finishWithDataset(builder: Dataset.Builder, vararg ids: AutofillId?) {
        if (ids.any { it != null }) {
            val replyIntent = Intent()
            // The dataset travels under EXTRA_AUTHENTICATION_RESULT, the extra the autofill
            // framework reads from an authentication activity's result.
            replyIntent.putExtra(
                AutofillManager.EXTRA_AUTHENTICATION_RESULT,
                builder.build()
            )
            activity.setResult(Activity.RESULT_OK, replyIntent)
            activity.finish()
        } else {
            val replyIntent = Intent()
            activity.setResult(Activity.RESULT_OK, replyIntent)
            // Sent through the activity's base context before finish(), so in-process receivers
            // get it while the activity is still alive.
            LocalBroadcastManager.getInstance(activity.baseContext).sendBroadcast(
                Intent("access")
            )
            activity.finish()
        }
    }

    /**
     * Turns one picked entry into autofill values. The HTTP branch needs vaultId and entryId to be
     * non-null and non-empty, plus a non-empty sensitiveKey or passwordKey. A personalKey alone
     * never selects it. Otherwise each target id found in the intent is filled from the matching
     * key of entry.data, and the dataset is returned either at once or after a server-side code
     * arrives.
     */
    fun autofillField(entry: AutofillEntry) {
        if (entry.vaultId?.isNotEmpty() == true && entry.entryId?.isNotEmpty() == true && ((entry.sensitiveKey.isNotEmpty() || entry.passwordKey.isNotEmpty()))) {
            // The result arrives later in processFinish, which builds its own dataset. Nothing
            // else in this method runs for the entry.
            HttpResolvePasswordAsync(
                    context,
                    activity,
                    entry,
                    this
            ).execute()
        } else {
            // Ids missing from the intent come back as null, and each null id makes its block
            // below do nothing.
            var builder = Dataset.Builder()
            var emailId = activity.intent.getParcelableExtra<AutofillId>("emailId")
            var passwordId = activity.intent.getParcelableExtra<AutofillId>("passwordId")
            var otpId = activity.intent.getParcelableExtra<AutofillId>("otpId")
            var ownerId = activity.intent.getParcelableExtra<AutofillId>("ownerId")
            var cardId = activity.intent.getParcelableExtra<AutofillId>("cardId")
            var cvcId = activity.intent.getParcelableExtra<AutofillId>("cvcId")

            val data = entry.data
            // Every field below reads from this one parsed object, so it is parsed a single time
            // per click.
            val json = JSONObject(data)

            if (ownerId != null && json.has("owner")) {
                // A value that is not a string becomes an empty string instead of failing the
                // cast.
                val ownerValue = json["owner"] as? String ?: ""
                // Android 13 (API 33) and later get values through Field objects, and older
                // releases through setValue. Every fill below repeats this split.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    val ownerField = Field.Builder()
                        .setValue(AutofillValue.forText(ownerValue))
                        .build()
                    builder.setField(ownerId, ownerField)
                } else {
                    builder.setValue(ownerId, AutofillValue.forText(ownerValue))
                }
            }

            if (cardId != null && json.has("number")) {
                val card = json["number"] as? String ?: ""
                // Starts empty. If the stored value is not valid JSON, the catch below leaves it
                // unchanged, so the card field is filled with an empty string.
                var decrypted = ByteArray(0)
                try {
                    // Key choice: personalKey wins. Otherwise the payload's Type picks
                    // sensitiveKey (0) or passwordKey (any other value, or none). With no key at
                    // all, the stored string is used as is. Example:
                    // {"Data":"<base64>","Type":1} decrypts with passwordKey.
                    decrypted = if (entry.personalKey.isNotEmpty()) {
                        val dataJson = JSONObject(card)
                        val data = dataJson["Data"] as? String ?: "{}"
                        CryptoHelper().devoCryptoDecrypt(base64Decode(data), base64Decode(entry.personalKey))
                    } else if (entry.sensitiveKey.isNotEmpty() || entry.passwordKey.isNotEmpty()) {
                        val dataJson = JSONObject(card)
                        val data = dataJson["Data"] as? String ?: "{}"
                        val encryptedData = base64Decode(data)

                        val type = if (dataJson.has("Type")) {
                            dataJson["Type"] as Int
                        } else {
                            1
                        }

                        if (type == 0) {
                            CryptoHelper().devoCryptoDecrypt(encryptedData, base64Decode(entry.sensitiveKey))
                        } else {
                            CryptoHelper().devoCryptoDecrypt(encryptedData, base64Decode(entry.passwordKey))
                        }
                    } else {
                        // With no key of any kind, the stored number is used as plain text.
                        card.toByteArray()
                    }
                } catch (ex: JSONException) {
                    decrypted
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    val cardField = Field.Builder()
                        .setValue(AutofillValue.forText(String(decrypted)))
                        .build()
                    builder.setField(cardId, cardField)
                } else {
                    builder.setValue(cardId, AutofillValue.forText(String(decrypted)))
                }

            }

            if (cvcId != null && json.has("cvc")) {
                val cvc = json["cvc"] as? String ?: ""
                // As with the card, a JSON parse failure leaves this empty and an empty CVC is
                // filled.
                var decrypted = ByteArray(0)
                try {
                    // Same key rules as the card number.
                    decrypted = if (entry.personalKey.isNotEmpty()) {
                        val dataJson = JSONObject(cvc)
                        val data = dataJson["Data"] as? String ?: ""
                        CryptoHelper().devoCryptoDecrypt(base64Decode(data), base64Decode(entry.personalKey))
                    } else if (entry.sensitiveKey.isNotEmpty() || entry.passwordKey.isNotEmpty()) {
                        val dataJson = JSONObject(cvc)
                        val data = dataJson["Data"] as? String ?: ""
                        val encryptedData = base64Decode(data)

                        val type = if (dataJson.has("Type")) {
                            dataJson["Type"] as Int
                        } else {
                            1
                        }

                        if (type == 0) {
                            CryptoHelper().devoCryptoDecrypt(encryptedData, base64Decode(entry.sensitiveKey))
                        } else {
                            CryptoHelper().devoCryptoDecrypt(encryptedData, base64Decode(entry.passwordKey))
                        }
                    } else {
                        cvc.toByteArray()
                    }
                } catch (ex: JSONException) {
                    decrypted
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    val cvcField = Field.Builder()
                        .setValue(AutofillValue.forText(String(decrypted)))
                        .build()
                    builder.setField(cvcId, cvcField)
                } else {
                    builder.setValue(cvcId, AutofillValue.forText(String(decrypted)))
                }
            }

            // Fills the username field. A username value takes priority. Otherwise an entry marked
            // with cardNumberPlaceholder puts its card number here instead.
            if (emailId != null) {
                if (json.has("username")) {
                    val uname = json["username"] as? String ?: ""
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        val usernameField = Field.Builder()
                            .setValue(AutofillValue.forText(uname))
                            .build()
                        builder.setField(emailId, usernameField)
                    } else {
                        builder.setValue(emailId, AutofillValue.forText(uname))
                    }
                } else if (json.has("cardNumberPlaceholder")) {
                    // The number comes from the number key, not from cardNumberPlaceholder itself.
                    // Only sensitiveKey or passwordKey are used on this path; personalKey is not
                    // checked.
                    val cardNum = json["number"] as? String ?: ""
                    if (entry.sensitiveKey.isNotEmpty() || entry.passwordKey.isNotEmpty()) {
                        val dataJson = JSONObject(cardNum)
                        val data = dataJson["Data"] as? String ?: ""
                        val encryptedData = base64Decode(data)

                        val type = if (dataJson.has("Type")) {
                            dataJson["Type"] as Int
                        } else {
                            1
                        }

                        // Type 0 picks sensitiveKey, and any other Type, or none, picks
                        // passwordKey. This matches the card field rule.
                        val decrypted = if (type == 0) {
                            CryptoHelper().devoCryptoDecrypt(encryptedData, base64Decode(entry.sensitiveKey))
                        } else {
                            CryptoHelper().devoCryptoDecrypt(encryptedData, base64Decode(entry.passwordKey))
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            val usernameField = Field.Builder()
                                .setValue(AutofillValue.forText(String(decrypted)))
                                .build()
                            builder.setField(emailId, usernameField)
                        } else {
                            builder.setValue(emailId, AutofillValue.forText(String(decrypted)))
                        }
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            val usernameField = Field.Builder()
                                .setValue(AutofillValue.forText(cardNum))
                                .build()
                            builder.setField(emailId, usernameField)
                        } else {
                            builder.setValue(emailId, AutofillValue.forText(cardNum))
                        }
                    }
                }
            }

            // The password follows the card rules: personalKey first, then sensitiveKey or
            // passwordKey chosen by Type, else the raw string. A JSON parse failure fills an empty
            // password.
            if (passwordId != null) {
                if (json.has("password")) {
                    val pwd = json["password"] as? String ?: ""
                    var decrypted = ByteArray(0)
                    try {
                        decrypted = if (entry.personalKey.isNotEmpty()) {
                            val dataJson = JSONObject(pwd)
                            val data = dataJson["Data"] as? String ?: ""
                            CryptoHelper().devoCryptoDecrypt(base64Decode(data), base64Decode(entry.personalKey))
                        } else if (entry.sensitiveKey.isNotEmpty() || entry.passwordKey.isNotEmpty()) {
                            val dataJson = JSONObject(pwd)
                            val data = dataJson["Data"] as? String ?: ""
                            val encryptedData = base64Decode(data)

                            val type = if (dataJson.has("Type")) {
                                dataJson["Type"] as Int
                            } else {
                                1
                            }

                            if (type == 0) {
                                CryptoHelper().devoCryptoDecrypt(encryptedData, base64Decode(entry.sensitiveKey))
                            } else {
                                CryptoHelper().devoCryptoDecrypt(encryptedData, base64Decode(entry.passwordKey))
                            }
                        } else {
                            pwd.toByteArray()
                        }
                    } catch (ex: JSONException) {
                        decrypted
                    }

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        val passwordField = Field.Builder()
                            .setValue(AutofillValue.forText(String(decrypted)))
                            .build()
                        builder.setField(passwordId, passwordField)
                    } else {
                        builder.setValue(passwordId, AutofillValue.forText(String(decrypted)))
                    }

                }
            }

            // A one-time-code setup stored as six separate keys. All six must exist here, and
            // below each must also be a non-empty string.
            if (json.has("size")
                && json.has("counter")
                && json.has("algo")
                && json.has("key")
                && json.has("account")
                && json.has("app")
            ) {
                // optString turns any non-string value into its text form, so a numeric size or
                // counter still passes the emptiness checks.
                val app = json.optString("app", "")
                val account = json.optString("account", "")
                val secret = json.optString("key", "")
                val algo = json.optString("algo", "")
                val size = json.optString("size", "")
                val counter = json.optString("counter", "")
                // The code goes into the username field if one was found, otherwise into the
                // password field.
                val resolvedOtpTarget = emailId ?: passwordId

                val hasTotpFields =
                    app.isNotEmpty() &&
                    account.isNotEmpty() &&
                    secret.isNotEmpty() &&
                    algo.isNotEmpty() &&
                    size.isNotEmpty() &&
                    counter.isNotEmpty()

                if (hasTotpFields) {
                    try {
                        // A null result means no code, so nothing is copied or filled. Any
                        // exception is swallowed so the rest of the fill still runs.
                        val totp = OtpHelper.generateCode(json, entry)
                        if (totp != null) {
                            // The clipboard copy is given how many milliseconds the code stays
                            // valid.
                            val remainingMs = OtpHelper.remainingValidityMs(json)
                            try {
                                OtpHelper.copyToClipboard(context, totp, remainingMs)

                                // Checks only whether these keys exist, not whether they hold
                                // text.
                                val hasCredentials =
                                    json.has("username") || json.has("password")

                                // The code is written into a field only for entries with no
                                // username or password keys. Login entries get the code through
                                // the clipboard only, so their credential fields keep their
                                // values. Example: an entry holding just the six code keys, with
                                // an emailId target, gets the code in the username field.
                                if (resolvedOtpTarget != null && !hasCredentials) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                        val totpField = Field.Builder()
                                            .setValue(AutofillValue.forText(totp))
                                            .build()
                                        builder.setField(resolvedOtpTarget, totpField)
                                    } else {
                                        builder.setValue(resolvedOtpTarget, AutofillValue.forText(totp))
                                    }
                                }
                            } catch (_: Exception) {
                                // ignore
                            }
                        }
                    } catch (_: Exception) {
                        // ignore
                    }
                }
            }

            if (json.has("url")) {
                val url = json["url"] as? String ?: ""
                try {
                    if (url.startsWith("otpauth://")) {
                        val otp = Totp(url)
                        val gen = otp.gen()
                        val remainingMs = OtpHelper.remainingValidityMs(json)
                        OtpHelper.copyToClipboard(context, gen, remainingMs)
                    }
                } catch (ex: Exception) {}
            }

            if (otpId != null && json.has("url")) {
                val url = json["url"] as? String ?: ""
                // The code is generated again from the URL to fill the form's code fields.
                if (url.startsWith("otpauth://")) {
                    val otpId2 = activity.intent.getParcelableExtra<AutofillId>("otpId2")
                    val otp = Totp(url).gen()
                    // The form has one field per digit of the code
                    if (otpId2 != null) {
                        val otpId3 = activity.intent.getParcelableExtra<AutofillId>("otpId3")
                        val otpId4 = activity.intent.getParcelableExtra<AutofillId>("otpId4")
                        val otpId5 = activity.intent.getParcelableExtra<AutofillId>("otpId5")
                        val otpId6 = activity.intent.getParcelableExtra<AutofillId>("otpId6")
                        // All five extra ids and a six-character code are needed. For example, the
                        // code "482913" puts "4" in otpId, "8" in otpId2, and so on up to "3" in
                        // otpId6. If any id is missing or the code has another length, no code
                        // field is filled.
                        if (otpId3 != null && otpId4 != null && otpId5 != null && otpId6 != null && otp.length == 6) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                val otpField1 = Field.Builder().setValue(AutofillValue.forText(otp[0].toString())).build()
                                val otpField2 = Field.Builder().setValue(AutofillValue.forText(otp[1].toString())).build()
                                val otpField3 = Field.Builder().setValue(AutofillValue.forText(otp[2].toString())).build()
                                val otpField4 = Field.Builder().setValue(AutofillValue.forText(otp[3].toString())).build()
                                val otpField5 = Field.Builder().setValue(AutofillValue.forText(otp[4].toString())).build()
                                val otpField6 = Field.Builder().setValue(AutofillValue.forText(otp[5].toString())).build()
                                builder.setField(otpId, otpField1)
                                builder.setField(otpId2, otpField2)
                                builder.setField(otpId3, otpField3)
                                builder.setField(otpId4, otpField4)
                                builder.setField(otpId5, otpField5)
                                builder.setField(otpId6, otpField6)
                            } else {
                                builder.setValue(otpId, AutofillValue.forText(otp[0].toString()))
                                builder.setValue(otpId2, AutofillValue.forText(otp[1].toString()))
                                builder.setValue(otpId3, AutofillValue.forText(otp[2].toString()))
                                builder.setValue(otpId4, AutofillValue.forText(otp[3].toString()))
                                builder.setValue(otpId5, AutofillValue.forText(otp[4].toString()))
                                builder.setValue(otpId6, AutofillValue.forText(otp[5].toString()))
                            }
                        }
                    } else {
                        // With only one code field, it gets the whole code.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            val otpField = Field.Builder().setValue(AutofillValue.forText(otp)).build()
                            builder.setField(otpId, otpField)
                        } else {
                            builder.setValue(otpId, AutofillValue.forText(otp))
                        }
                    }
                }
            }

            // Show a loader and wait for the server-side code before returning the dataset
            if (OtpHelper.needsServerOtp(json)) {
                // autoHide(false) keeps the loader on screen until the callback below removes it.
                val sneaker = Sneaker.with(activity)
                sneaker.autoHide(false)
                val loadingDialog = LayoutInflater.from(activity)
                    .inflate(R.layout.loading_sneaker_layout, sneaker.getView(), false)
                sneaker.sneakCustom(loadingDialog)

                // The builder and ids are captured, so the partly built dataset is finished inside
                // the callback, and the activity stays open until then.
                OtpHelper.resolveServerOtpAsync(context, entry) { otp, remainingMs ->
                    val decorView = sneaker.getView()
                    // The loader slides out and is detached from its parent before finishing. A
                    // null view leaves nothing to remove.
                    if (decorView != null) {
                        decorView.startAnimation(
                            AnimationUtils.loadAnimation(sneaker.context, R.anim.slide_down)
                        )
                        if (sneaker.targetView != null) {
                            sneaker.targetView?.removeView(decorView)
                        }
                    }
                    // An empty code leaves the clipboard alone, but the dataset is still returned.
                    if (otp.isNotEmpty()) {
                        OtpHelper.copyToClipboard(context, otp, remainingMs)
                    }
                    finishWithDataset(builder, emailId, passwordId, otpId, ownerId, cardId, cvcId)
                }
            } else {
                // With no server code needed, the dataset is returned at once.
                finishWithDataset(builder, emailId, passwordId, otpId, ownerId, cardId, cvcId)
            }
        }
    }

    /**
     * Counts whatever list is currently assigned to entries.
     */
    override fun getItemCount(): Int {
        return entries.size
    }

    /**
     * Exposed to Java as a static method. It ignores the view and forwards to autofillField.
     */
    companion object {
        @JvmStatic
        fun onEntryClick(adapter: EntriesAdapter, entry: AutofillEntry, view: View) = adapter.autofillField(entry)
    }

    /**
     * Callback for the HTTP task: first is the username and second is the password. Only the
     * username and password ids are read, so owner, card, CVC and code fields are never filled on
     * this path. The ending matches finishWithDataset: with neither id present, it returns an
     * empty result and broadcasts "access"; otherwise it returns the dataset.
     */
    override fun processFinish(credentials: Pair<String, String>) {
        val pwd = credentials.second
        val uname = credentials.first
        val builder: Dataset.Builder = Dataset.Builder()

        val emailId: AutofillId? = activity.intent.getParcelableExtra("emailId")
        val passwordId: AutofillId? = activity.intent.getParcelableExtra("passwordId")
        // Both values are filled as given, with no decryption step on this path.
        if (emailId != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                val usernameField = Field.Builder()
                    .setValue(AutofillValue.forText(uname))
                    .build()
                builder.setField(emailId, usernameField)
            } else {
                builder.setValue(emailId, AutofillValue.forText(uname))
            }
        }
        if (passwordId != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                val passwordField = Field.Builder()
                    .setValue(AutofillValue.forText(pwd))
                    .build()
                builder.setField(passwordId, passwordField)
            } else {
                builder.setValue(passwordId, AutofillValue.forText(pwd))
            }
        }

        // Only these two ids count here, even if the intent also holds card or code ids.
        if (emailId == null && passwordId == null) {
            val replyIntent = Intent()
            activity.setResult(Activity.RESULT_OK, replyIntent)
            LocalBroadcastManager.getInstance(activity.baseContext)
                .sendBroadcast(Intent("access"))
            activity.finish()
        } else {
            val replyIntent: Intent = Intent()
            replyIntent.putExtra(
                AutofillManager.EXTRA_AUTHENTICATION_RESULT,
                builder.build()
            )
            activity.setResult(Activity.RESULT_OK, replyIntent)
            activity.finish()
        }
    }

    /**
     * A new listener is set on every bind. setOnClickListener replaces the old one, so a recycled
     * holder does not keep the entry it showed before.
     */
    override fun onBindViewHolder(holder: FilteredViewHolder, position: Int) {
        val entry = entries[position]
        holder.bind(entry)

        // The listener is given this adapter and the row's entry, which onEntryClick can forward
        // to autofillField.
        holder.itemView.setOnClickListener(ItemClickListener(1, this, entry))
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): FilteredViewHolder {
        // attachToRoot is false so RecyclerView attaches the row itself, while parent still
        // supplies the layout params.
        val view = LayoutInflater.from(context)
            .inflate(R.layout.entry_layout, parent, false)
        return FilteredViewHolder(view)
    }
}
