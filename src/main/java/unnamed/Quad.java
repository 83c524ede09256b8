/*
 * Immutable group of three strings and a MatchRule with value equality over all four fields.
 */
package unnamed;

public final class Quad {
   public final String first;
   public final String second;
   public final String third;
   public final MatchRule fourth;

   public Quad(String first, String second, String third, MatchRule fourth) {
      this.first = first;
      this.second = second;
      this.third = third;
      this.fourth = fourth;
   }

   @Override
   public boolean equals(Object obj) {
      boolean result = true;
      if (this != obj) {
         if (obj instanceof Quad) {
            Quad other = (Quad)obj;
            // Every field is dereferenced, so a Quad with a null field throws NullPointerException
            // from equals, and from hashCode below.
            if (this.first.equals(other.first) && this.second.equals(other.second) && this.third.equals(other.third) && this.fourth.equals(other.fourth)) {
               return result;
            }
         }

         result = false;
      }

      return result;
   }

   @Override
   public int hashCode() {
      // Hash is ((h1 * 31 + h2) * 31 + h3) * 31 + h4, wrapping on overflow, built from the same
      // fields equals compares so the two agree.
      int result = this.first.hashCode() * 31;
      result = (this.second.hashCode() + result) * 31;
      result = (this.third.hashCode() + result) * 31;
      return this.fourth.hashCode() + result;
   }

   @Override
   public String toString() {
      return "Quad(first=" + this.first + ", second=" + this.second + ", third=" + this.third + ", fourth=" + this.fourth + ")";
   }
}
