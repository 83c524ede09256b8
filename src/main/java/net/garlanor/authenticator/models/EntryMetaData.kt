package net.garlanor.authenticator.models

import com.google.gson.annotations.SerializedName as b_2

/**
 * The five leading fields have no default and must always be given; the trailing ones default to
 * null and are var, so they can be filled in after construction.
 */
data class EntryMetaData(
        @b_2("Description")
        val description: String,

        @b_2("Name")
        val name: String,

        @b_2("Version")
        val version: String,

        @b_2("ConnectionType")
        val connectionType: Int,

        @b_2("ConnectionSubType")
        val dataEntryConnectionType: Int,

        @b_2("ParentID")
        var parentId: String? = null,

        @b_2("Type")
        var type: Int? = null,

        @b_2("VaultVersion")
        var vaultVersion: Int? = null,

        @b_2("PasswordKey")
        var passwordKey: String? = null,

        @b_2("SensitiveKey")
        var sensitiveKey: String? = null,

        @b_2("Permissions")
        var permissions: EntryPermissions? = null,
)
