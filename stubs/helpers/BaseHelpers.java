// Stand-in for a renamed abstract base class of sequence helpers.
package helpers;

public abstract class BaseHelpers {
}
