/*
 * Gson-mapped holder for one display name read from the "DisplayName" key.
 */
package net.garlanor.authenticator.models

import com.google.gson.annotations.SerializedName

data class PasskeyOtherUI(
    @SerializedName("DisplayName")
    val displayName: String
)
