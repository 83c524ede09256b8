package net.garlanor.authenticator.models

/** Where a space's vaults live: the cloud business service or a self-hosted server. */
enum class SpaceType { Business, Server }
