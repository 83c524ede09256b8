/*
 * Wraps a nullable Boolean enabled flag as a value object. equals and hashCode both go through
 * Converters.fromBoolean, so two messages are equal when their converted values are equal, and
 * their hashes agree.
 */
package unnamed;

import convert.Converters;

public final class IsEnabledMessage {
   public final Boolean enabled;

   public IsEnabledMessage(Boolean enabled) {
      this.enabled = enabled;
   }

   @Override
   public boolean equals(Object other) {
      if (!(other instanceof IsEnabledMessage)) {
         return false;
      } else if (this == other) {
         return true;
      } else {
         return java.util.Objects.equals(Converters.fromBoolean(enabled), Converters.fromBoolean(((IsEnabledMessage)other).enabled));
      }
   }

   @Override
   public int hashCode() {
      return Converters.fromBoolean(this.enabled).hashCode();
   }

   @Override
   public String toString() {
      return "IsEnabledMessage(enabled=" + this.enabled + ')';
   }
}
