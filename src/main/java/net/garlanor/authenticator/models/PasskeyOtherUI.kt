package net.garlanor.authenticator.models

import com.google.gson.annotations.SerializedName as JsonKey

data class PasskeyOtherUI(
    @JsonKey("DisplayName")
    val displayName: String
)
