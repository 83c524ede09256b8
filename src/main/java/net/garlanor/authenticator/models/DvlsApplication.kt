/*
 * Holds server and application details; every field is nullable, none defaulted.
 */
package net.garlanor.authenticator.models

data class DvlsApplication(
    val serverUrl: String?,
    val serverName: String?,
    val serverVersion: String?,
    val id: String?,
    val userID: String?,
    val name: String?
)
