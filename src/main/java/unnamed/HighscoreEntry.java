package unnamed;

/**
 * One row of the highscore table.
 */
public class HighscoreEntry {
   public String  name;
   public short   score;

   public HighscoreEntry(String name, short score) {
      this.name = name;
      this.score = score;
   }
}
