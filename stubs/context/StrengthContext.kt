// Stand-in for a password-strength estimator's context (renamed internals); the estimating is nbvcxz's.
package context

import me.gosimple.nbvcxz.Nbvcxz

class StrengthContext {
    val estimator = Nbvcxz()
}
