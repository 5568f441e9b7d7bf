// Stand-in for the Siemens phone's tone player: prints the tone it would play.
package com.siemens.mp.game;

public class Sound {

   public static void playTone(int frequency, int duration) {
      System.out.println("[phone] tone " + frequency + " Hz for " + duration + " ms");
   }
}
