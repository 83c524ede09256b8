/*
 * Holds one space's identity, owner, type and its replaceable list of vaults.
 */
package net.garlanor.authenticator.models

data class AutofillSpace(
    val name: String?,
    val id: String?,
    val url: String?,
    val userName: String?,
    val userId: String?,
    val type: SpaceType,
    var vaults: List<AutofillVault>
)
