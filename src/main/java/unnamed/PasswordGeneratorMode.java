/*
 * Enumerates two generator modes, Default at ordinal 0 and Passphrase at 1, which getEntries
 * exposes as one shared list.
 */
package unnamed;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PasswordGeneratorMode {
  Default,
  Passphrase;

  /**
   * The entry list is computed once from values() and shared.
   */
  private static final EnumEntries<PasswordGeneratorMode> entries = EnumEntriesKt.enumEntries(values());

  public static EnumEntries<PasswordGeneratorMode> getEntries() {
    return entries;
  }
}
