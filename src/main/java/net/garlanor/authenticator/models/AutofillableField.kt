/*
 * Snapshots one AssistStructure view node for autofill on Android O and later, copying its ids,
 * input metadata and supported hints at construction. The companion trims the node's hints to a
 * fixed set of standard View autofill hints. The init block reads the node's current AutofillValue
 * into the list, text, date or toggle slot that matches its kind. Equality and hashing use only
 * the captured values, so fields from different views can compare equal.
 */
package net.garlanor.authenticator.models

import android.app.assist.AssistStructure
import android.os.Build
import android.view.View.AUTOFILL_HINT_CREDIT_CARD_EXPIRATION_DATE
import android.view.View.AUTOFILL_HINT_CREDIT_CARD_EXPIRATION_DAY
import android.view.View.AUTOFILL_HINT_CREDIT_CARD_EXPIRATION_MONTH
import android.view.View.AUTOFILL_HINT_CREDIT_CARD_EXPIRATION_YEAR
import android.view.View.AUTOFILL_HINT_CREDIT_CARD_NUMBER
import android.view.View.AUTOFILL_HINT_CREDIT_CARD_SECURITY_CODE
import android.view.View.AUTOFILL_HINT_EMAIL_ADDRESS
import android.view.View.AUTOFILL_HINT_NAME
import android.view.View.AUTOFILL_HINT_PASSWORD
import android.view.View.AUTOFILL_HINT_PHONE
import android.view.View.AUTOFILL_HINT_POSTAL_ADDRESS
import android.view.View.AUTOFILL_HINT_POSTAL_CODE
import android.view.View.AUTOFILL_HINT_USERNAME
import android.view.autofill.AutofillId
import androidx.annotation.RequiresApi

@RequiresApi(Build.VERSION_CODES.O)
class AutofillableField(
    node: AssistStructure.ViewNode
) {
    /**
     * Unrecognised hints are dropped, so an empty list means the node had no hints or none were
     * supported.
     */
    var hints: List<String> = filterForSupportedHints(node.autofillHints)
    var hint: String? = node.hint
    val id = node.id
    /**
     * Joins the view id with the node's hashCode, so nodes sharing a view id can still be told
     * apart by the hash part.
     */
    val trackingId = "${node.id}_${node.hashCode()}"

    var idEntry: String? = node.idEntry
    val autofillId: AutofillId? = node.autofillId
    val autofillType: Int = node.autofillType
    val inputType: Int = node.inputType
    val focused: Boolean = node.isFocused
    var autofillOptions: List<CharSequence>? = node.autofillOptions?.toList()
    val htmlInfo = node.htmlInfo
    var listValue: Int? = null
    var textValue: String? = null
    var dateValue: Long? = null
    var toggleValue: Boolean? = null

    companion object {
        /**
         * Keeps supported hints in input order, duplicates included; a null array yields an empty
         * list.
         */
        private fun filterForSupportedHints(hints: Array<out String>?): List<String> {
            hints?.let { array ->
                val supportedHints = mutableListOf<String>()
                array.forEach {
                    if (isValidHint(it)) {
                        supportedHints.add(it)
                    }
                }

                return supportedHints
            }

            return listOf()
        }

        private fun isValidHint(hint: String): Boolean {
            return when (hint) {
                AUTOFILL_HINT_EMAIL_ADDRESS,
                AUTOFILL_HINT_USERNAME,
                AUTOFILL_HINT_PHONE,
                AUTOFILL_HINT_NAME,
                AUTOFILL_HINT_POSTAL_ADDRESS,
                AUTOFILL_HINT_POSTAL_CODE,
                AUTOFILL_HINT_PASSWORD,
                AUTOFILL_HINT_CREDIT_CARD_NUMBER,
                AUTOFILL_HINT_CREDIT_CARD_SECURITY_CODE,
                AUTOFILL_HINT_CREDIT_CARD_EXPIRATION_MONTH,
                AUTOFILL_HINT_CREDIT_CARD_EXPIRATION_YEAR,
                AUTOFILL_HINT_CREDIT_CARD_EXPIRATION_DAY,
                AUTOFILL_HINT_CREDIT_CARD_EXPIRATION_DATE -> true
                else -> false
            }
        }
    }

    /**
     * At most one value slot is filled, chosen by the first matching kind; a null value or any
     * other kind leaves all four null.
     */
    init {
        node.autofillValue?.let { value ->
            when {
                value.isList -> {
                    // A list value is recorded only when the node has options, and the selected
                    // option's text is copied too, e.g. index 1 of ["Jan","Feb"] gives listValue 1
                    // and textValue "Feb".
                    if (null != node.autofillOptions && node.autofillOptions!!.isNotEmpty()) {
                        listValue = value.listValue
                        textValue = node.autofillOptions!![value.listValue].toString()
                    }
                }
                value.isDate -> dateValue = value.dateValue
                value.isText -> textValue = value.textValue.toString()
                value.isToggle -> toggleValue = value.toggleValue
                else -> {}
            }
        }
    }

    /**
     * Identity and view ids are ignored; only textValue, dateValue and toggleValue decide
     * equality, listValue does not.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as AutofillableField

        return !(textValue != other.textValue ||
                dateValue != other.dateValue ||
                toggleValue != other.toggleValue)
    }

    override fun hashCode(): Int {
        // Uses the same three values as equals; e.g. only toggleValue true gives 31*(31*0+0)+1231
        // = 1231.
        var result = textValue?.hashCode() ?: 0
        result = 31 * result + (dateValue?.hashCode() ?: 0)
        result = 31 * result + (toggleValue?.hashCode() ?: 0)
        return result
    }
}
