package app.feature.status;

/** The outcome of resolving a camera feature group. */
public class FeatureResult {
}
