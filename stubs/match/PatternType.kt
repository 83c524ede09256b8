// Stand-in for a password-strength estimator's match kinds (renamed internals).
package match

enum class PatternType { Dictionary, Spatial, Repeat, Sequence, Regex, Date, Bruteforce }
