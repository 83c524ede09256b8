/*
 * Pairs password data with a type code and serializes to JSON under the keys "Data" and "Type".
 */
package net.garlanor.authenticator.models

import com.google.gson.annotations.SerializedName

data class SafePassword(
    @SerializedName("Data") val data: String,
    @SerializedName("Type") val type: Int
 ){
    /**
     * A null result means Gson threw; the error is printed, not rethrown.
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
