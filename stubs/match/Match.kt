// Stand-in for a password-strength estimator's match (renamed internals), over one of nbvcxz's matches.
package match

import me.gosimple.nbvcxz.matching.match.BruteForceMatch
import me.gosimple.nbvcxz.matching.match.DateMatch
import me.gosimple.nbvcxz.matching.match.DictionaryMatch
import me.gosimple.nbvcxz.matching.match.RepeatMatch
import me.gosimple.nbvcxz.matching.match.SequenceMatch
import me.gosimple.nbvcxz.matching.match.SpacialMatch
import me.gosimple.nbvcxz.matching.match.YearMatch

class Match(private val found: me.gosimple.nbvcxz.matching.match.Match) {
    val token: String get() = found.token
    val pattern: PatternType get() = when (found) {
        is DictionaryMatch -> PatternType.Dictionary
        is SpacialMatch -> PatternType.Spatial
        is RepeatMatch -> PatternType.Repeat
        is SequenceMatch -> PatternType.Sequence
        is YearMatch -> PatternType.Regex
        is DateMatch -> PatternType.Date
        is BruteForceMatch -> PatternType.Bruteforce
        else -> PatternType.Bruteforce
    }
    val dictionaryName: String get() = (found as? DictionaryMatch)?.dictionaryName.orEmpty()
    val dictionary: Any? get() = (found as? DictionaryMatch)?.dictionaryValue
    val reversed: Boolean get() = (found as? DictionaryMatch)?.isReversed == true
    val l33t: Boolean get() = (found as? DictionaryMatch)?.isLeet == true
    val repeatToken: String get() = (found as? RepeatMatch)?.repeatingCharacters.orEmpty()
    val regexName: String get() = if (found is YearMatch) "recent_year" else ""

    /** How much of the password the match covers. */
    fun rank(): Int = found.length
}
