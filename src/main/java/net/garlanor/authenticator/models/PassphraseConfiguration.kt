/*
 * Holds passphrase options as mutable nullable fields; the defaults are length 5, a hyphen
 * separator and an append frequency of 1.
 */
package net.garlanor.authenticator.models

data class PassphraseConfiguration(
    var passphraseAppendNumber: Int? = 0,
    var passphraseCapitalizeFirstLetter: Int? = 0,
    var passphraseDictionary: Int? = 0,
    var passphraseAppendNumberFrequency: Int? = 1,
    var passphraseLength: Int? = 5,
    var wordSeparator: String? = "-",
)
