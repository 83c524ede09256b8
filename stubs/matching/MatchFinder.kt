// Stand-in for a password-strength estimator's matcher (renamed internals): nbvcxz's matches for the password.
package matching

import context.StrengthContext
import match.Match

class MatchFinder(private val context: StrengthContext, private val userInputs: List<String>) {
    fun findMatches(password: String): List<Match> = context.estimator.estimate(password).matches.map { Match(it) }
}
