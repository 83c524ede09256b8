package unnamed;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.random.Random;
import kotlin.text.StringsKt;

public final class CharsetGenerator {
  /**
   * Four pools in fixed order: lowercase, uppercase, digits and symbols.
   */
  public final List<String> charSets = CollectionsKt.listOf(new String[]{(String)"abcdefghijklmnopqrstuvwxyz", (String)"ABCDEFGHIJKLMNOPQRSTUVWXYZ", (String)"0123456789", (String)"!#$%&\'()*+,-./:;<=>?[]^_{|}~"});

  public static final ArrayList<Character> randomChars(int count, String chars) {
    // count must be non-negative, because ArrayList throws on a negative capacity. With no
    // character to draw from (all of them excluded), the list stays empty.
    ArrayList<Character> list = new ArrayList<>(count);

    for(int i = 0; i < count && !chars.isEmpty(); ++i) {
      Random random = Random.Default;
      list.add(Character.valueOf(StringsKt.random(chars, random)));
    }

    return list;
  }
}
