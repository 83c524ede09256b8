/*
 * Describes a vault; displayName shows a fixed label for private vaults, else the name or an empty
 * string.
 */
package net.garlanor.authenticator.models

data class AutofillVault(
    val name: String?,
    val id: String?,
    val isPrivate: Boolean?,
    val canAdd: Boolean?,
    val folders: List<AutofillFolder>? = null
) {
    val displayName: String
        get() = if (isPrivate == true) "User vault" else name ?: ""
}
