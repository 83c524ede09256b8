/*
 * Abstract base that adds no members of its own to BaseHelpers.
 */
package app.sequence;

import helpers.BaseHelpers;

public abstract class SequenceBase extends BaseHelpers {
}
