/*
 * Holds just an optional username for a saved passkey and encodes it as JSON under the key
 * "username".
 */
package net.garlanor.authenticator.models

import com.google.gson.annotations.SerializedName

data class SavedAutofillPasskey(
    @SerializedName("username") val userName: String?,
    ) {

    /**
     * Yields null if encoding throws.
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
