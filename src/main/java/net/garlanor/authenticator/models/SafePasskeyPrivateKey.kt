/*
 * Wraps key data with its source connection id, repository id and type, and turns itself into JSON
 * whose keys come from the SerializedName annotations.
 */
package net.garlanor.authenticator.models

import com.google.gson.annotations.SerializedName

data class SafePasskeyPrivateKey(
    @SerializedName("Data") val data: String,
    @SerializedName("SourceConnectionId") val sourceConnectionId: String,
    @SerializedName("SourceRepositoryId") val sourceRepositoryId: String,
    @SerializedName("Type") val type: Int
) {
    /**
     * On any exception it prints the message and returns null rather than rethrowing.
     */
    fun toJsonString(): String? {
        try {
            val gson = SharedGson.gson
            return gson.toJson(this)
        } catch (e: Exception) {
            println("Error encoding EntryData: " + e.localizedMessage)
        }

        return null
    }
}
