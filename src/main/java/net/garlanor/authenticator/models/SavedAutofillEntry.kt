/*
 * Stores a username, password, URL and linked connection id, each optional, and serializes them to
 * JSON under the lowercase annotated keys.
 */
package net.garlanor.authenticator.models

import com.google.gson.annotations.SerializedName

data class SavedAutofillEntry (
    @SerializedName("username") val userName: String?,
    @SerializedName("password") val password: String?,
    @SerializedName("url") val url: String?,
    @SerializedName("connectionIdLinked") val connectionIdLinked: String?,
) {

    /**
     * Callers must handle null, which signals that encoding threw; the error is only printed.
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
