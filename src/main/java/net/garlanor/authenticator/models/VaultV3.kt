/*
 * Describes a vault by id and name, with type defaulting to 1 and state to 0; it prints as its
 * name.
 */
package net.garlanor.authenticator.models

data class VaultV3(
    val id: String,
    val name: String,
    val type: Int = 1,
    val state: Int = 0
) {

    override fun toString(): String {
        return name
    }
}
