// Stand-in for an obfuscated library type: a list of pairs.
package pairs;

import java.util.ArrayList;

public class PairList extends ArrayList<Object> {
}
