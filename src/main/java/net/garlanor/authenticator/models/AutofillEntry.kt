/*
 * Carries one autofill record with its key strings and optional server, identity and icon
 * metadata.
 */
package net.garlanor.authenticator.models

/**
 * data, entryId, url and every metadata field are var, so they can be reassigned after
 * construction; the metadata fields default to an empty string rather than null, though null is
 * still accepted.
 */
data class AutofillEntry(
    val name: String,
    var data: String,
    val hub: String,
    val type: Int,
    val subtype: Int,
    val sensitiveKey: String,
    val passwordKey: String,
    val personalKey: String,
    val vaultId: String?,
    var entryId: String?,
    var url: String?,

    // Additional entry metadata
    var serverId: String? = "",
    var serverUrl: String? = "",
    var serverVersion: String? = "",
    var serverUserId: String? = "",
    var serverName: String? = "",
    var userHandle: String? = "",
    var username: String? = "",
    var privateKey: String? = "",
    var passkeyID: String? = "",
    var customImageId: String? = "",
    var iconCacheDomain: String? = "",
    var imageName: String? = "",
    var otpApplication: String? = "",
)
