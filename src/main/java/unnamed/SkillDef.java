package unnamed;

public final class SkillDef {
   public String label;
   public String value;
   public int state;

   public SkillDef(int first, int second, String label, String value) {
      this.label = label;
      this.value = value;
   }

   /**
    * toString yields only the label; value and state are left out.
    */
   public final String toString() {
      return this.label;
   }
}
