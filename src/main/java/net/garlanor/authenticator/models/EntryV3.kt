/*
 * Bundles an entry's audit, metadata, connection JSON, vault identity and personal credentials;
 * only the credential-repository username and password are mutable, and both default to empty
 * strings.
 */
package net.garlanor.authenticator.models

import org.json.JSONObject

data class EntryV3(
        val audit: Audit?,
        val id: String,
        val metadata: EntryMetaData?,
        val sensitiveKey: String,
        val connection: JSONObject?,
        val vaultId: String,
        val vaultName: String,
        val isPersonal: Boolean,
        val personalUsername: String,
        val personalPassword: String,
        var credentialRepoUsername: String = "",
        var credentialRepoPassword: String = ""
)
