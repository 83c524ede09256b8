/*
 * Holds an entry's metadata for Gson, binding each property to a capitalized JSON key and nesting
 * an EntryPermissions object under Permissions.
 */
package net.garlanor.authenticator.models

import com.google.gson.annotations.SerializedName

/**
 * Five read-only properties must be passed to the constructor; the rest are mutable, default to
 * null, and may stay unset.
 */
data class EntryMetaData(
        @SerializedName("Description")
        val description: String,

        @SerializedName("Name")
        val name: String,

        @SerializedName("Version")
        val version: String,

        @SerializedName("ConnectionType")
        val connectionType: Int,

        @SerializedName("ConnectionSubType")
        val dataEntryConnectionType: Int,

        @SerializedName("ParentID")
        var parentId: String? = null,

        @SerializedName("Type")
        var type: Int? = null,

        @SerializedName("VaultVersion")
        var vaultVersion: Int? = null,

        @SerializedName("PasswordKey")
        var passwordKey: String? = null,

        @SerializedName("SensitiveKey")
        var sensitiveKey: String? = null,

        @SerializedName("Permissions")
        var permissions: EntryPermissions? = null,
)
