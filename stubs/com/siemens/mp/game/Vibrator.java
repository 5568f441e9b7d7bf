// Stand-in for the Siemens phone's vibrator: prints what the phone would do.
package com.siemens.mp.game;

public class Vibrator {

   public static void triggerVibrator(int duration) {
      System.out.println("[phone] vibrator for " + duration + " ms");
   }
}
