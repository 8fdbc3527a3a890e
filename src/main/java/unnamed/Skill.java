package unnamed;

public final class Skill {
   public String name;
   public String description;
   public int flag;
   public int kind;
   public int price;
   public int level;

   /**
    * A cost of 0 gives flag 1 and price 100, and any other cost gives flag 0 and price 0. kind
    * keeps the cost.
    */
   public Skill(DataRecord record) {
      this.name = record.name;
      this.description = record.desc;
      this.kind = record.mp;
      if (this.kind != 0) {
         this.flag = 0;
         this.price = 0;
      } else {
         this.flag = 1;
         this.price = 100;
      }

      this.level = record.attack;
   }
}
