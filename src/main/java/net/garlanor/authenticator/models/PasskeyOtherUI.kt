package net.garlanor.authenticator.models

import serialization.JsonKey

data class PasskeyOtherUI(
    @JsonKey("DisplayName")
    val displayName: String
)
