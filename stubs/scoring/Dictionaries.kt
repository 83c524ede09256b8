// Stand-in for a password-strength estimator's dictionary list (renamed internals): nbvcxz's dictionary names.
package scoring

import me.gosimple.nbvcxz.resources.ConfigurationBuilder

object Dictionaries {
    val names: List<String> by lazy { ConfigurationBuilder.getDefaultDictionaries().map { it.dictionaryName } }
}
