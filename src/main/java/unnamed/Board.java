package unnamed;

import java.util.Random;

/**
 * The rules of the game, shared by both editions: a board of fields, the Jumpa on it, and each
 * player's score, lives, level and bonus. The field numbers are the tile numbers of the tutorial.
 */
public class Board {
   public static final int START = 0, END = 1, BEAM = 2, PLUS24 = 3, PLUS12 = 4, MINUS36 = 5,
                           SAFE = 6, LOSE_LIFE = 7, END_BONUS = 7, RANDOM_ACTION = 8;
   // What a move or a tick leads to:
   public static final int NOTHING = 0, LIFE_LOST = 1, LEVEL_DONE = 2, BONUS_DONE = 3;
   public static final int LIVES = 3,
                           REST_LIMIT = 8,     // ticks the Jumpa may rest on a field
                           BONUS_EVERY = 3,    // levels before each bonus stage
                           END_BONUS_FIELDS = 3;
   public int              cols,
                           rows,
                           playerCount,
                           player,             // 0 or 1: whose turn it is
                           position,           // the Jumpa's field
                           rest;               // ticks it has stood on its field
   public int[]            fields,
                           score = new int[2],
                           lives = new int[2],
                           level = new int[2],
                           bonus = new int[2];
   public boolean[]        bonusStage = new boolean[2];
   private int             start;
   private Random          random = new Random();

   public Board(int cols, int rows, int playerCount) {
      this.cols = cols;
      this.rows = rows;
      this.playerCount = playerCount;
      fields = new int[cols * rows];
      for (int p = 0; p < playerCount; ++p) {
         lives[p] = LIVES;
         level[p] = 1;
      }
      layOut();
   }

   // A new board for the current player's level or bonus stage, the Jumpa on its start field:
   public void layOut() {
      for (int i = 0; i < fields.length; ++i)
         fields[i] = bonusStage[player] ? RANDOM_ACTION : randomMeaning();
      start = random.nextInt(cols);
      if (bonusStage[player]) {
         for (int i = 0; i < END_BONUS_FIELDS; ++i)
            fields[cols + random.nextInt(fields.length - cols)] = END_BONUS;
      }
      else
         fields[fields.length - cols + random.nextInt(cols)] = END;
      fields[start] = START;
      position = start;
      rest = 0;
   }

   private int randomMeaning() {
      return BEAM + random.nextInt(LOSE_LIFE - BEAM + 1);
   }

   // One field per key; the Jumpa stays on the board:
   public int move(int dx, int dy) {
      int x = position % cols + dx,
          y = position / cols + dy;
      if ((x < 0) || (x >= cols) || (y < 0) || (y >= rows))
         return NOTHING;
      position = y * cols + x;
      rest = 0;
      return land();
   }

   // Applies the field the Jumpa has landed on:
   public int land() {
      int p = player;
      if (bonusStage[p]) {
         if (fields[position] == END_BONUS)
            return BONUS_DONE;
         if (random.nextInt(4) == 0)
            beam();
         else
            bonus[p] += 1 + random.nextInt(20);
         return NOTHING;
      }
      switch (fields[position]) {
      case END:
         return LEVEL_DONE;
      case BEAM:
         beam();
         break;
      case PLUS24:
         score[p] += 24;
         break;
      case PLUS12:
         score[p] += 12;
         break;
      case MINUS36:
         score[p] -= 36;
         break;
      case LOSE_LIFE:
         return loseLife();
      }
      return NOTHING;
   }

   private void beam() {
      int to = random.nextInt(fields.length - 1);
      position = (to >= position) ? to + 1 : to;
   }

   // Some fields take a new meaning, more at higher levels; resting too long makes the Jumpa fall:
   public int tick() {
      if (!bonusStage[player]) {
         for (int i = 1 + level[player]; i > 0; --i) {
            int f = random.nextInt(fields.length);
            if ((fields[f] != START) && (fields[f] != END))
               fields[f] = randomMeaning();
         }
      }
      if ((fields[position] != START) && (fields[position] != SAFE) && (++rest > REST_LIMIT))
         return loseLife();
      return NOTHING;
   }

   private int loseLife() {
      --lives[player];
      position = start;
      rest = 0;
      return LIFE_LOST;
   }

   // After a lost life: true when the turn passes to the other player, who still has lives.
   public boolean passTurn() {
      int other = 1 - player;
      if ((playerCount < 2) || (lives[other] <= 0))
         return false;
      player = other;
      return true;
   }

   public boolean gameOver() {
      return (lives[0] <= 0) && (lives[1] <= 0);
   }

   // A finished level leads to the next one, after every third level through a bonus stage:
   public void levelDone() {
      int p = player;
      if (bonusStage[p])
         bonusStage[p] = false;
      else if (level[p] % BONUS_EVERY == 0) {
         bonusStage[p] = true;
         return;
      }
      ++level[p];
   }

   // Moves one bonus point of the current player into the score; false when none is left:
   public boolean tallyBonusPoint() {
      if (bonus[player] <= 0)
         return false;
      --bonus[player];
      ++score[player];
      return true;
   }
}
