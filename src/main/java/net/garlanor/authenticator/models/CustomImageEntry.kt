/*
 * Holds one custom image record for JSON. Gson maps each field to the key in its annotation.
 */
package net.garlanor.authenticator.models

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor.
 */
data class CustomImageEntry(
    @SerializedName("id")
    val id: String = "",
    @SerializedName("name")
    val name: String = "",
    @SerializedName("timestamp")
    val timestamp: Long = 0L,
    @SerializedName("filePath")
    val filePath: String? = null,
    @SerializedName("fileSizeBytes")
    val fileSizeBytes: Int? = null,
    @SerializedName("dataSourceId")
    val dataSourceId: String? = null,
    @SerializedName("dominantColor")
    val dominantColor: Long = 4279987408L
)
