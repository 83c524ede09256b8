/*
 * Describes a vault by id, name and repository number, printing as its name.
 */
package net.garlanor.authenticator.models

data class Vault(
    val id: String,
    val name: String,
    val repositoryID: Int,
) {
    override fun toString(): String {
        return name
    }
}
