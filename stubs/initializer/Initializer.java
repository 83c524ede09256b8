// Stand-in for a metadata loader (not served under this name).
package initializer;

import resolver.FeatureResolver;

public interface Initializer {
    void initialize(FeatureResolver callback);
}
