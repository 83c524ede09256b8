// Stand-in for a password-strength estimator's lower-cased token (renamed internals).
package scoring

class Casing private constructor(private var value: String?) {
    fun release() {
        value = null
    }

    override fun equals(other: Any?) = other is String && other == value || other is Casing && other.value == value

    override fun hashCode() = value.hashCode()

    companion object {
        fun of(token: String) = Casing(token.lowercase())
    }
}
