package net.garlanor.authenticator.models

import com.google.gson.annotations.SerializedName as JsonKey

data class IconSearchResult(
    @JsonKey("name")
    val name: String = "",

    @JsonKey("brandName")
    val brandName: String = "",

    @JsonKey("qualityScore")
    val qualityScore: Double = 0.0
)
