/*
 * Collects the autofill fields reported for a screen and decides which of them can take login,
 * card or identity data. Callers pass fields to add one at a time, which keeps each tracking id
 * once and indexes each field by its hints and focus state. The getters then read these
 * collections. The username and password field lists are computed lazily and cached. Each accepted
 * add clears both caches, so they are rebuilt against the grown field set.
 */
package net.garlanor.authenticator.models

import android.text.InputType
import android.view.autofill.AutofillId

class FieldModel {
    /**
     * Words that stop a field from counting as a password field in fieldIsPassword. They are
     * matched as substrings of the lowercased id entry or hint, so an id entry of "searchPwd" is
     * ignored.
     */
    private val _ignoreSearchTerms = setOf("search",
        "find",
        "recipient",
        "edit",
        "recherche",
        "chercher",
        "trouver",
        "filtre",
        "parcourir",
        "query",
        "recherche avancée",
        "paramètres",
        "options"
    )

    /**
     * Substring matches, so "user" also matches id entries like "login_user" and "username". A hit
     * in either the id entry or the hint is enough.
     */
    private val _usernameTerms = setOf("email",
        "phone",
        "username",
        "carte",
        "nom d'utilisateur",
        "utilisateur",
        "identifiant",
        "pseudo",
        "compte",
        "adresse mail",
        "numéro de téléphone",
        "user",
        "member"
    )

    private val _passwordTerms = setOf("password",
        "pswd",
        "mot de passe",
        "mdp",
        "pwd"
    )

    /**
     * The getters below return these live collections, so changes a caller makes to them show up
     * in this model.
     */
    private val autofillIds = mutableListOf<AutofillId>()
    private val hints = mutableSetOf<String>()
    private val focusedHints = mutableSetOf<String>()
    private val fieldTrackingIds = mutableSetOf<String>()
    private val autofillableFields = mutableListOf<AutofillableField>()
    private val hintToFieldsMap = mutableMapOf<String, MutableList<AutofillableField>>()
    private val ignoreAutofillIds = mutableListOf<AutofillId>()

    /**
     * Null means stale: add resets both, and the matching getter rebuilds the list on its next
     * call.
     */
    private var _usernameAutofillableFields: MutableList<AutofillableField>? = null
    private var _passwordAutofillableFields: MutableList<AutofillableField>? = null

    private fun fieldHasPasswordTerms(field: AutofillableField): Boolean {
        return valueContainsAnyTerms(field.idEntry, _passwordTerms) || valueContainsAnyTerms(field.hint, _passwordTerms)
    }

    private fun fieldHasUsernameTerms(field: AutofillableField): Boolean {
        return valueContainsAnyTerms(field.idEntry, _usernameTerms) || valueContainsAnyTerms(field.hint, _usernameTerms)
    }

    /**
     * A field whose input type has no password variation still counts if its HTML tag is input
     * with a type="password" attribute. That early return skips the ignore-term and username
     * checks.
     */
    private fun fieldIsPassword(field: AutofillableField): Boolean {
        val isMaybePassword = field.inputType.hasFlag(InputType.TYPE_TEXT_VARIATION_PASSWORD) ||
                field.inputType.hasFlag(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) ||
                field.inputType.hasFlag(InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD)

        val hasIgnoreSearchTerms = valueContainsAnyTerms(field.idEntry, _ignoreSearchTerms)
        val hasValidTerms = !hasIgnoreSearchTerms && !valueContainsAnyTerms(field.hint, _ignoreSearchTerms)
        val isMultiLine = field.inputType.hasFlag(InputType.TYPE_TEXT_VARIATION_PASSWORD) &&
                field.inputType.hasFlag(InputType.TYPE_TEXT_FLAG_MULTI_LINE)
        // A password-typed field whose id entry contains "email" is still rejected here, because
        // the username terms win.
        val notUsername = !fieldIsUsername(field)

        // Multi-line text inputs are not treated as password fields
        val isPasswordInput = isMaybePassword && !isMultiLine

        if (!isPasswordInput) {
            if (field.htmlInfo?.tag == "input") {
                field.htmlInfo!!.attributes?.let {
                    if (it.isNotEmpty()) {
                        it.forEach { pair ->
                            val key = pair.first
                            val value = pair.second

                            if (key != null && value != null &&
                                key == "type" && value == "password"
                            ) {
                                return true
                            }
                        }
                    }
                }
            }
        }

        // For example, a field with a password variation but the hint "Search" is rejected,
        // because "search" is an ignore term.
        return isPasswordInput && hasValidTerms && notUsername
    }

    private fun fieldIsUsername(field: AutofillableField): Boolean {
        return field.inputType.hasFlag(InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS) ||
                fieldHasUsernameTerms(field)
    }

    /**
     * True when any searched hint was declared by a field that was focused at the time add saw it.
     */
    private fun focusedHintsContain(searchedHints: Array<String>): Boolean {
        searchedHints.forEach {
            if (focusedHints.contains(it))
                return true
        }

        return false
    }

    /**
     * When saving a field with autofillType 2 and a list value, the option count picks the output.
     * With 13 options the raw index is returned, with 12 it becomes 1-based (index 0 gives "1"),
     * and otherwise the text is returned. Dates become their long value as text, and toggles
     * become "true" or "false".
     */
    private fun getFieldValue(field: AutofillableField?, saving: Boolean = false): String? {
        if (field == null)
            return null

        if (field.textValue != null) {
            if (field.autofillType == 2 && field.listValue != null && saving) {
                if (field.autofillOptions?.count() == 13)
                    return field.listValue.toString()
                else if (field.autofillOptions?.count() == 12) // Saved as a 1-based index
                    return (if (field.listValue != null) field.listValue?.plus(1).toString() else "")
                else
                    return field.textValue
            } else {
                return field.textValue
            }
        } else if (field.dateValue != null) {
            return field.dateValue?.toLong().toString()
        } else if (field.toggleValue != null) {
            return field.toggleValue.toString()
        }

        return null
    }

    /**
     * Lowercases only the value, so the terms must already be lowercase. For example, "UserEmail"
     * becomes "useremail", which matches "email".
     */
    private fun valueContainsAnyTerms(value: String?, terms: Set<String>?): Boolean {
        if (value == null || value.isBlank() || (terms != null && terms.isEmpty())) {
            return false
        }

        val lowercaseValue = value.lowercase()

        return terms!!.any { lowercaseValue.contains(it) }
    }

    /**
     * Null fields and repeated tracking ids are dropped before any state changes, so the caches
     * survive a no-op add.
     */
    fun add(field: AutofillableField?) {
        if (field == null)
            return

        if (fieldTrackingIds.contains(field.trackingId))
            return

        _passwordAutofillableFields = null
        _usernameAutofillableFields = null

        fieldTrackingIds.add(field.trackingId)
        autofillableFields.add(field)

        field.autofillId?.let { autofillIds.add(it) }

        for (hint in field.hints) {
            hints.add(hint)
            // Focus is captured at add time. A field that gains focus later does not change
            // focusedHints.
            if (field.focused) {
                focusedHints.add(hint)
            }
            hintToFieldsMap.getOrPut(hint) { mutableListOf() }.add(field)
        }
    }

    fun getAutofillIds(): MutableList<AutofillId> {
        return autofillIds
    }

    fun getAutofillableFields(): MutableList<AutofillableField> {
        return autofillableFields
    }

    fun getFieldTrackingIds(): MutableSet<String> {
        return fieldTrackingIds
    }

    /**
     * The last term makes this true as soon as any field has been added.
     */
    fun getFillable(): Boolean {
        return getFillableForLogin() || getFillableForCard() || getFillableForIdentity() || autofillableFields.isNotEmpty()
    }

    fun getFillableForCard(): Boolean {
        return focusedHintsContain(arrayOf("creditCardNumber",
            "creditCardExpirationMonth",
            "creditCardExpirationYear",
            "creditCardSecurityCode"
        ))
    }

    fun getFillableForIdentity(): Boolean {
        return focusedHintsContain(arrayOf("name",
            "phone",
            "postalAddress",
            "postalCode"
        ))
    }

    /**
     * "name" counts for login here as well as for identity. Focus on a detected username or
     * password field is also enough, and checking it builds and caches those lists.
     */
    fun getFillableForLogin(): Boolean {
        return focusedHintsContain(arrayOf("username", "emailAddress", "password", "name")) ||
                getUsernameAutofillableFields().any { field -> field.focused } ||
                getPasswordAutofillableFields().any { field -> field.focused }
    }

    fun getFocusedHints(): MutableSet<String> {
        return focusedHints
    }

    fun getHintToFieldsMap(): Map<String, MutableList<AutofillableField>> {
        return hintToFieldsMap
    }

    fun getHints(): MutableSet<String> {
        return hints
    }

    fun getIgnoreAutofillIds(): MutableList<AutofillId> {
        return ignoreAutofillIds
    }

    /**
     * Fields with the "password" hint win outright. Without them, the fields that fieldIsPassword
     * accepts are used. If none pass, any field whose id entry or hint has a password term is
     * used. When hints exist but none is "password", the empty list set here is replaced by the
     * filter below.
     */
    fun getPasswordAutofillableFields(): List<AutofillableField> {
        if (_passwordAutofillableFields != null)
            return _passwordAutofillableFields!!

        if (hints.isNotEmpty()) {
            _passwordAutofillableFields = mutableListOf()

            val passwords = hintToFieldsMap["password"]

            if (passwords != null) {
                _passwordAutofillableFields!!.addAll(passwords)
                return _passwordAutofillableFields!!
            }
        }

        _passwordAutofillableFields = autofillableFields
            .filter { field -> fieldIsPassword(field) }
            .toMutableList()

        if (_passwordAutofillableFields!!.isEmpty()) {
            _passwordAutofillableFields = autofillableFields
                .filter { field -> fieldHasPasswordTerms(field) }
                .toMutableList()
        }

        return _passwordAutofillableFields!!
    }

    /**
     * Fields hinted "emailAddress" come first, then those hinted "username". A field carrying both
     * hints appears twice.
     */
    fun getUsernameAutofillableFields(): List<AutofillableField> {
        if (_usernameAutofillableFields != null)
            return _usernameAutofillableFields!!

        _usernameAutofillableFields = mutableListOf()

        if (hints.isNotEmpty()) {
            val emailsAddresses = hintToFieldsMap["emailAddress"]
            val usernames = hintToFieldsMap["username"]

            if (emailsAddresses != null) {
                _usernameAutofillableFields!!.addAll(emailsAddresses)
            }

            if (usernames != null) {
                _usernameAutofillableFields!!.addAll(usernames)
            }

            if (_usernameAutofillableFields!!.isNotEmpty()) {
                return _usernameAutofillableFields!!
            }
        }

        // For each password field this adds the field just before it, unless the list starts with
        // that password field; two password fields can add the same field twice.
        getPasswordAutofillableFields().forEach { field ->
            autofillableFields
                .takeWhile { it.autofillId != field.autofillId }
                .lastOrNull()?.let { _usernameAutofillableFields!!.add(it) }
        }

        // This fallback only runs when no password field had a preceding field. Calling
        // getPasswordAutofillableFields above has already cached the password list.
        if (_usernameAutofillableFields!!.isEmpty()) {
            _usernameAutofillableFields = autofillableFields
                .filter { field -> fieldIsUsername(field) }
                .toMutableList()
        }

        return _usernameAutofillableFields!!
    }
}
