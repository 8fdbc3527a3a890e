package unnamed;

public final class Skill {
   public String name;
   public String description;
   public int costType;
   public int mpCost;
   public int rageCost;
   public int power;

   /**
    * A mana cost of 0 gives costType 1 (rage) and rageCost 100, and any other cost gives costType 0
    * (mana) and rageCost 0.
    */
   public Skill(DataRecord record) {
      this.name = record.name;
      this.description = record.desc;
      this.mpCost = record.mp;
      if (this.mpCost != 0) {
         this.costType = 0;
         this.rageCost = 0;
      } else {
         this.costType = 1;
         this.rageCost = 100;
      }

      this.power = record.attack;
   }
}
