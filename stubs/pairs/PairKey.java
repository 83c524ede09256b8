// Stand-in for an obfuscated library type: one side of a pair in a PairList.
package pairs;

public interface PairKey {
}
