// Stand-in for a password-strength estimator's time helpers (renamed internals).
package scoring

object Util {
    fun scale(value: Double, factor: Double): Double = value * factor

    /** Seconds as a rough readable span. */
    fun format(seconds: Double): String = when {
        seconds < 60 -> "${seconds.toLong()} seconds"
        seconds < 3600 -> "${(seconds / 60).toLong()} minutes"
        seconds < 86400 -> "${(seconds / 3600).toLong()} hours"
        seconds < 86400 * 365.0 -> "${(seconds / 86400).toLong()} days"
        else -> "${(seconds / (86400 * 365.0)).toLong()} years"
    }
}
