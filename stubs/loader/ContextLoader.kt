// Stand-in for a password-strength estimator's context loader (renamed internals): one shared context, its dictionaries loaded once.
package loader

import context.StrengthContext

@Suppress("UNUSED_PARAMETER")
class ContextLoader(version: Int) {
    val context: StrengthContext get() = shared

    private companion object {
        val shared by lazy { StrengthContext() }
    }
}
