package unnamed

import net.garlanor.authenticator.models.PassphraseConfiguration

/**
 * The generator's settings. equals, hashCode and toString take every field in declaration order;
 * errorMessage is never stored, so it is always null.
 */
data class PasswordTemplateParameters(
    var name: String,
    var passwordLength: Int,
    var charactersToExclude: String,
    var customChars: String,
    val errorMessage: String? = null,
    var minPasswordLength: Int,
    var customCharCount: Int,
    var customCharUsage: Boolean,
    var digitCharCount: Int,
    var digitCharUsage: Boolean,
    var lowercaseCharCount: Int,
    var lowercaseCharUsage: Boolean,
    var symbolCharCount: Int,
    var symbolCharUsage: Boolean,
    var uppercaseCharCount: Int,
    var uppercaseCharUsage: Boolean,
    var regroupsUsage: Boolean,
    var passwordGeneratorMode: Int,
    var passphraseConfiguration: PassphraseConfiguration,
)
