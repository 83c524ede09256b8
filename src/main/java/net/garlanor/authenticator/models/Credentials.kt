package net.garlanor.authenticator.models

import com.google.gson.annotations.SerializedName as JsonKey

/**
 * Each property maps to the capitalised JSON key given. Only the UI data and the two private keys
 * may be null.
 */
data class Credentials(
    @JsonKey("CredentialType") val credentialType: Int,
    @JsonKey("PasskeyRpID") val passkeyRpID: String,
    @JsonKey("PasskeyID") val passkeyID: String,
    @JsonKey("PasskeyUserHandle") val passkeyUserHandle: String,
    @JsonKey("PasskeyOtherUI") val passkeyOtherUI: PasskeyOtherUI?,
    @JsonKey("SafePasskeyPrivateKey") val safePasskeyPrivateKey: String?,
    @JsonKey("PasskeyPrivateKey") val passkeyPrivateKey: String?,
)
