/*
 * Gson-mapped search hit holding a name, brand name and quality score, each with a default.
 */
package net.garlanor.authenticator.models

import com.google.gson.annotations.SerializedName

data class IconSearchResult(
    @SerializedName("name")
    val name: String = "",

    @SerializedName("brandName")
    val brandName: String = "",

    @SerializedName("qualityScore")
    val qualityScore: Double = 0.0
)
