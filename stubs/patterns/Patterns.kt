// Stand-in for a password-strength estimator's token patterns (renamed internals).
package patterns

import java.util.regex.Pattern

object Patterns {
    val capitalization: Pattern = Pattern.compile("^[A-Z][^A-Z]+$")
    val allUppercase: Pattern = Pattern.compile("^[^a-z]+$")
}
