/*
 * Describes a folder by id, name and path, any of which may be null.
 */
package net.garlanor.authenticator.models

data class AutofillFolder(
    val id: String?,
    val name: String?,
    val path: String?,
)
