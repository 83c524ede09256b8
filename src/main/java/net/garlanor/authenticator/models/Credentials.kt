/*
 * Gson-mapped credential record whose JSON keys come from the SerializedName annotations; passkey
 * ids are non-null, while UI data and both private key forms may be absent.
 */
package net.garlanor.authenticator.models

import com.google.gson.annotations.SerializedName

data class Credentials(
    @SerializedName("CredentialType") val credentialType: Int,
    @SerializedName("PasskeyRpID") val passkeyRpID: String,
    @SerializedName("PasskeyID") val passkeyID: String,
    @SerializedName("PasskeyUserHandle") val passkeyUserHandle: String,
    @SerializedName("PasskeyOtherUI") val passkeyOtherUI: PasskeyOtherUI?,
    @SerializedName("SafePasskeyPrivateKey") val safePasskeyPrivateKey: String?,
    @SerializedName("PasskeyPrivateKey") val passkeyPrivateKey: String?,
)
