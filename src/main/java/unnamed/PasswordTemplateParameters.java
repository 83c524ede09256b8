package unnamed;

import net.garlanor.authenticator.models.PassphraseConfiguration;

/**
 * All fields are mutable and feed equals and hashCode, so changing one while the object is a hash
 * key makes that entry unreachable.
 */
public final class PasswordTemplateParameters {
   public String name;
   public int passwordLength;
   public String charactersToExclude;
   public String customChars;
   public int minPasswordLength;
   public int customCharCount;
   public boolean customCharUsage;
   public int digitCharCount;
   public boolean digitCharUsage;
   public int lowercaseCharCount;
   public boolean lowercaseCharUsage;
   public int symbolCharCount;
   public boolean symbolCharUsage;
   public int uppercaseCharCount;
   public boolean uppercaseCharUsage;
   public boolean regroupsUsage;
   public int passwordGeneratorMode;
   public PassphraseConfiguration passphraseConfiguration;

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (other instanceof PasswordTemplateParameters) {
         PasswordTemplateParameters params = (PasswordTemplateParameters)other;
         // Every object field must be non-null, since equals is called on each one; numbers and
         // flags are compared by value.
         return this.name.equals(params.name) && this.passwordLength == params.passwordLength && this.charactersToExclude.equals(params.charactersToExclude) && this.customChars.equals(params.customChars) && this.minPasswordLength == params.minPasswordLength && this.customCharCount == params.customCharCount && this.customCharUsage == params.customCharUsage && this.digitCharCount == params.digitCharCount && this.digitCharUsage == params.digitCharUsage && this.lowercaseCharCount == params.lowercaseCharCount && this.lowercaseCharUsage == params.lowercaseCharUsage && this.symbolCharCount == params.symbolCharCount && this.symbolCharUsage == params.symbolCharUsage && this.uppercaseCharCount == params.uppercaseCharCount && this.uppercaseCharUsage == params.uppercaseCharUsage && this.regroupsUsage == params.regroupsUsage && this.passwordGeneratorMode == params.passwordGeneratorMode && this.passphraseConfiguration.equals(params.passphraseConfiguration);
      } else {
         return false;
      }
   }

   @Override
   public int hashCode() {
      // Fields are folded in the same order that equals compares them, each step multiplying by
      // 31.
      int result = this.name.hashCode() * 31;
      result = (this.passwordLength + result) * 31;
      result = (this.charactersToExclude.hashCode() + result) * 31;
      // 961 also covers the always-null errorMessage
      result = (this.customChars.hashCode() + result) * 961;
      result = (this.minPasswordLength + result) * 31;
      result = (this.customCharCount + result) * 31;
      // Boolean.hashCode gives 1231 for true and 1237 for false, so every flag changes the result.
      result = (Boolean.hashCode(this.customCharUsage) + result) * 31;
      result = (this.digitCharCount + result) * 31;
      result = (Boolean.hashCode(this.digitCharUsage) + result) * 31;
      result = (this.lowercaseCharCount + result) * 31;
      result = (Boolean.hashCode(this.lowercaseCharUsage) + result) * 31;
      result = (this.symbolCharCount + result) * 31;
      result = (Boolean.hashCode(this.symbolCharUsage) + result) * 31;
      result = (this.uppercaseCharCount + result) * 31;
      result = (Boolean.hashCode(this.uppercaseCharUsage) + result) * 31;
      result = (Boolean.hashCode(this.regroupsUsage) + result) * 31;
      result = (this.passwordGeneratorMode + result) * 31;
      return this.passphraseConfiguration.hashCode() + result;
   }

   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append("PasswordTemplateParameters(name=");
      builder.append(this.name);
      builder.append(", passwordLength=");
      builder.append(this.passwordLength);
      builder.append(", charactersToExclude=");
      builder.append(this.charactersToExclude);
      builder.append(", customChars=");
      builder.append(this.customChars);
      // errorMessage is always printed as null; no field stores it.
      builder.append(", errorMessage=null, minPasswordLength=");
      builder.append(this.minPasswordLength);
      builder.append(", customCharCount=");
      builder.append(this.customCharCount);
      builder.append(", customCharUsage=");
      builder.append(this.customCharUsage);
      builder.append(", digitCharCount=");
      builder.append(this.digitCharCount);
      builder.append(", digitCharUsage=");
      builder.append(this.digitCharUsage);
      builder.append(", lowercaseCharCount=");
      builder.append(this.lowercaseCharCount);
      builder.append(", lowercaseCharUsage=");
      builder.append(this.lowercaseCharUsage);
      builder.append(", symbolCharCount=");
      builder.append(this.symbolCharCount);
      builder.append(", symbolCharUsage=");
      builder.append(this.symbolCharUsage);
      builder.append(", uppercaseCharCount=");
      builder.append(this.uppercaseCharCount);
      builder.append(", uppercaseCharUsage=");
      builder.append(this.uppercaseCharUsage);
      builder.append(", regroupsUsage=");
      builder.append(this.regroupsUsage);
      builder.append(", passwordGeneratorMode=");
      builder.append(this.passwordGeneratorMode);
      builder.append(", passphraseConfiguration=");
      builder.append(this.passphraseConfiguration);
      builder.append(')');
      return builder.toString();
   }
}
