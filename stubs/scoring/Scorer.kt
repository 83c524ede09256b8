// Stand-in for a password-strength estimator's scorer (renamed internals): nbvcxz's guess count.
package scoring

import context.StrengthContext
import match.Match

class Scorer(private val context: StrengthContext) {
    class Strength(val guesses: Double, val matches: List<Match>?)

    fun score(password: String, matches: List<Match>): Strength =
        Strength(context.estimator.estimate(password).guesses.toDouble(), matches)
}
