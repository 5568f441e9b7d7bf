package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The table's rules: best first, a new entry at its rank, the last one dropped when it is full.
 */
public class HighscoreTableTest {

   @Test
   public void entriesKeepTheirRankAndTheLastDropsOut() throws Exception {
      Phone.start("unnamed.CrazyJumpa"); // the record store lives in the running MIDlet suite
      HighscoreTable table = new HighscoreTable();
      short[] scores = { 30, 50, 10, 40, 20 };
      for (int i = 0; i < scores.length; ++i) {
         assertTrue(table.qualifies(scores[i]));
         table.addEntry("p" + scores[i], scores[i]);
      }
      assertFalse(table.qualifies((short)10));
      assertTrue(table.qualifies((short)11));
      table.addEntry("new", (short)35);
      String ranks = "";
      for (int i = 0; i < table.entries.length; ++i)
         ranks += table.entries[i].name + " ";
      assertEquals("p50 p40 new p30 p20 ", ranks);
      table = new HighscoreTable();
      assertEquals("new", table.entries[2].name);
      assertEquals(20, table.entries[4].score);
   }
}
