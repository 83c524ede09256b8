package unnamed;

import java.util.ArrayList;
import java.util.List;

import collections.CollectionHelpers;
import random.DefaultRandom;
import random.RandomSource;
import text.TextHelpers;

public final class CharsetGenerator {
  /**
   * Four pools in fixed order: lowercase, uppercase, digits and symbols.
   */
  public final List charSets = CollectionHelpers.listOf(new String[]{(String)"abcdefghijklmnopqrstuvwxyz", (String)"ABCDEFGHIJKLMNOPQRSTUVWXYZ", (String)"0123456789", (String)"!#$%&\'()*+,-./:;<=>?[]^_{|}~"});

  public static final ArrayList generateRandomChars(int count, String chars) {
    // count must be non-negative, because ArrayList throws on a negative capacity.
    ArrayList list = new ArrayList(count);

    for(int i = 0; i < count; ++i) {
      RandomSource random = DefaultRandom.INSTANCE;
      list.add(Character.valueOf(TextHelpers.randomChar(chars)));
    }

    return list;
  }
}
