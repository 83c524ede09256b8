package unnamed

/** A public-suffix rule: its pattern and whether it is a normal, wildcard or exception rule. */
data class MatchRule(@JvmField val pattern: String, val mode: MatchMode)
