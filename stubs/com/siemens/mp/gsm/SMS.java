// Stand-in for the Siemens phone's SMS sender: prints the message it would send.
package com.siemens.mp.gsm;

import java.io.IOException;

public class SMS {

   public static int send(String number, String text) throws IOException {
      if (number == null || number.length() == 0)
         throw new IOException("no number to send to");
      System.out.println("[phone] SMS to " + number + ":\n" + text);
      return 1;
   }
}
