/*
 * Value object for a nullable enable flag: equality and hash both use Converters.fromBoolean of
 * the field, so they stay consistent; toString prints the raw Boolean, including null.
 */
package unnamed;

import convert.Converters;

public final class ToggleMessage {
   public final Boolean enable;

   public ToggleMessage(Boolean enable) {
      this.enable = enable;
   }

   @Override
   public boolean equals(Object other) {
      if (!(other instanceof ToggleMessage)) {
         return false;
      } else if (this == other) {
         return true;
      } else {
         return java.util.Objects.equals(Converters.fromBoolean(enable), Converters.fromBoolean(((ToggleMessage)other).enable));
      }
   }

   @Override
   public int hashCode() {
      return Converters.fromBoolean(this.enable).hashCode();
   }

   @Override
   public String toString() {
      return "ToggleMessage(enable=" + this.enable + ')';
   }
}
