/*
 * Holds an entry's identifying fields; only the description may be null.
 */
package net.garlanor.authenticator.models

data class Entry(
    val id: String,
    val entryDefinitionKey: String,
    val name: String,
    val description: String?,
)
