/*
 * Tests the Board rules directly, without the emulator, on a Board(8, 4, 2) that JUnit creates
 * anew for each test method. stepOnto puts the Jumpa at position 0, sets the field at index cols
 * below it and calls move(0, 1), so each field's effect is checked from a known place. move, tick
 * and tallyBonusPoint report outcomes such as NOTHING, LIFE_LOST, LEVEL_DONE and BONUS_DONE, or
 * whether a point was moved. The tests reach rules by writing fields, lives and levels instead of
 * waiting for random changes.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The rules both editions play by.
 */
public class BoardTest {
   /**
    * Built fresh for every test method, so score, lives and level start unchanged in each test.
    */
   private Board board = new Board(8, 4, 2);

   // Puts the Jumpa on the top left field and steps onto the field below it, set to field:
   private int stepOnto(int field) {
      // move(0, 1) steps one row down, from position 0 onto index cols; its result is returned for
      // the caller to check.
      board.position = 0;
      board.fields[board.cols] = field;
      return board.move(0, 1);
   }

   @Test
   public void eachFieldHasItsEffect() {
      // PLUS24, PLUS12 and SAFE in turn leave a score of 36 (24 + 12 + 0), and MINUS36 then brings
      // it back to 0.
      assertEquals(Board.NOTHING, stepOnto(Board.PLUS24));
      assertEquals(Board.NOTHING, stepOnto(Board.PLUS12));
      assertEquals(Board.NOTHING, stepOnto(Board.SAFE));
      assertEquals(36, board.score[0]);
      stepOnto(Board.MINUS36);
      assertEquals(0, board.score[0]);
      // BEAM is expected to send the Jumpa elsewhere rather than leave it on the field it stepped
      // onto.
      stepOnto(Board.BEAM);
      assertNotEquals(board.cols, board.position);
      assertEquals(Board.LEVEL_DONE, stepOnto(Board.END));
      // Losing a life takes one from LIVES and puts the Jumpa on a START field.
      assertEquals(Board.LIFE_LOST, stepOnto(Board.LOSE_LIFE));
      assertEquals(Board.LIVES - 1, board.lives[0]);
      assertEquals(Board.START, board.fields[board.position]);
      int at = board.position;
      assertEquals(Board.NOTHING, board.move(0, -1)); // the Jumpa stays on the board
      assertEquals(at, board.position);
   }

   @Test
   public void restingTooLongCostsALifeButNotOnStartOrSafeFields() {
      // The fresh Jumpa stands on a start field, so 50 ticks there cost no life.
      for (int i = 0; i < 50; ++i)
         assertEquals(Board.NOTHING, board.tick());
      stepOnto(Board.SAFE);
      for (int i = 0; i < 50; ++i) {
         // The field is rewritten before each tick because ticks change fields, as the next test
         // shows, which would otherwise end the hold on SAFE.
         board.fields[board.position] = Board.SAFE;
         assertEquals(Board.NOTHING, board.tick());
      }
      stepOnto(Board.PLUS12);
      // On an ordinary field, REST_LIMIT ticks pass without effect, and the next tick, number
      // REST_LIMIT + 1, costs a life.
      for (int i = 0; i < Board.REST_LIMIT; ++i) {
         board.fields[board.position] = Board.PLUS12;
         assertEquals(Board.NOTHING, board.tick());
      }
      board.fields[board.position] = Board.PLUS12;
      assertEquals(Board.LIFE_LOST, board.tick());
   }

   @Test
   public void fieldsChangeButStartAndEndKeepTheirMeaning() {
      // A copy taken before 20 ticks lets each field be compared: START and END fields must stay,
      // exactly one END must remain, and at least one field must differ.
      int[] before = (int[])board.fields.clone();
      for (int i = 0; i < 20; ++i)
         board.tick();
      int changed = 0, ends = 0;
      for (int i = 0; i < before.length; ++i) {
         if ((before[i] == Board.START) || (before[i] == Board.END))
            assertEquals(before[i], board.fields[i]);
         if (board.fields[i] == Board.END)
            ++ends;
         if (before[i] != board.fields[i])
            ++changed;
      }
      assertEquals(1, ends);
      assertTrue(changed > 0);
   }

   @Test
   public void everyThirdLevelIsFollowedByABonusStageWhoseBonusIsTallied() {
      // Two levelDone calls from level 1 reach level 3; the third is expected to switch on the
      // bonus stage.
      board.levelDone();
      board.levelDone();
      assertEquals(3, board.level[0]);
      board.levelDone();
      assertTrue(board.bonusStage[0]);
      // For a bonus stage, layOut is expected to give every field but the Jumpa's either
      // RANDOM_ACTION or END_BONUS, with exactly END_BONUS_FIELDS of the latter.
      board.layOut();
      int endBonus = 0;
      for (int i = 0; i < board.fields.length; ++i) {
         if (board.fields[i] == Board.END_BONUS)
            ++endBonus;
         else if (i != board.position)
            assertEquals(Board.RANDOM_ACTION, board.fields[i]);
      }
      assertEquals(Board.END_BONUS_FIELDS, endBonus);
      // Twenty RANDOM_ACTION steps must cost no life and must build a positive bonus.
      for (int i = 0; i < 20; ++i) {
         assertEquals(Board.NOTHING, stepOnto(Board.RANDOM_ACTION));
         assertEquals(Board.LIVES, board.lives[0]);
      }
      assertTrue(board.bonus[0] > 0);
      assertEquals(Board.BONUS_DONE, stepOnto(Board.END_BONUS));
      int bonus = board.bonus[0];
      // Each tallyBonusPoint moves one point, so after call i the score is i; once the bonus is
      // used up, the call returns false.
      for (int i = 1; i <= bonus; ++i) {
         assertTrue(board.tallyBonusPoint());
         assertEquals(i, board.score[0]);
      }
      assertFalse(board.tallyBonusPoint());
      board.levelDone();
      assertFalse(board.bonusStage[0]);
      assertEquals(4, board.level[0]);
   }

   @Test
   public void turnsPassToAPlayerWithLivesUntilNoneHasAny() {
      // With two players and lives left, the turn passes to index 1; once player 0 has none,
      // passTurn returns false, but the game is not over until player 1 has none too.
      assertTrue(board.passTurn());
      assertEquals(1, board.player);
      board.lives[0] = 0;
      assertFalse(board.passTurn());
      assertFalse(board.gameOver());
      board.lives[1] = 0;
      assertTrue(board.gameOver());
      // A one-player board does not pass the turn, and its game ends when its only player has no
      // lives.
      Board solo = new Board(8, 4, 1);
      assertFalse(solo.passTurn());
      solo.lives[0] = 0;
      assertTrue(solo.gameOver());
   }
}
