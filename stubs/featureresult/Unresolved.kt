// Stand-in for a camera library's "feature group unresolved" outcome (not served).
package featureresult

import app.feature.status.FeatureResult

object Unresolved : FeatureResult()
