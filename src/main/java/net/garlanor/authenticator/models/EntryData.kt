/*
 * Describes one entry as JSON with capitalized keys, and encodes itself back to a JSON string
 * through the shared Gson instance.
 */
package net.garlanor.authenticator.models

import com.google.gson.annotations.SerializedName

/**
 * Only connectionType, id and name have no default and are non-null.
 */
data class EntryData(
    @SerializedName("ConnectionType")
    val connectionType: Int,
    @SerializedName("ID")
    val id: String,
    @SerializedName("Name")
    val name: String,
    @SerializedName("WebBrowserUrl")
    val webBrowserUrl: String? = null,
    @SerializedName("Web")
    val web: WebData? = null,
    @SerializedName("Credentials")
    val credentials: Credentials? = null,
    @SerializedName("RepositoryId")
    val repositoryId: String? = null,
    @SerializedName("CreatedBy")
    val createdBy: String? = null,
    @SerializedName("ConnectionSubType")
    val connectionSubType: String? = null,
    @SerializedName("CreationDateTimeString")
    val creationDateTimeString: String? = null
) {
    /**
     * Returns null instead of throwing when encoding fails, after printing the error message to
     * standard output.
     */
    fun toJsonString(): String? {
        return try {
            SharedGson.gson.toJson(this)
        } catch (e: Exception) {
            println("Error encoding EntryData: ${e.localizedMessage}")
            null
        }
    }
}
