/*
 * Mutable JSON record whose ID, Data and Metadata keys fill nullable fields that start as null.
 */
package net.garlanor.authenticator.models

import com.google.gson.annotations.SerializedName

data class DecryptedEntry(
    @SerializedName("ID")
    var id: String? = null,
    @SerializedName("Data")
    var data: String? = null,
    @SerializedName("Metadata")
    var metadata: EntryMetaData? = null
)
