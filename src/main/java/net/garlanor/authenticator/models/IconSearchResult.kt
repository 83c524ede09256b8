package net.garlanor.authenticator.models

import serialization.JsonKey

data class IconSearchResult(
    @JsonKey("name")
    val name: String = "",

    @JsonKey("brandName")
    val brandName: String = "",

    @JsonKey("qualityScore")
    val qualityScore: Double = 0.0
)
