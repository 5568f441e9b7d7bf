/*
 * Runs a MIDlet of the suite headless in MicroEmulator and operates it as a user would. start and
 * restart go through the emulator, then midlet polls until the named class is current and has a
 * screen. waitFor and waitUntil poll every 20 ms until a screen or condition appears, or fail with
 * AssertionError when time runs out. key, select and command feed input into the current MIDlet's
 * DisplayAccess, so they act on whatever screen is current at that moment. Output written to
 * System.out after the class loads is also copied into printed.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Drives a MIDlet of the suite in MicroEmulator as the README starts it headless: keys, list
 * selections and commands go through the emulator's display.
 */
public class Phone {
   /**
    * Collects every byte printed while the tests run; nothing here resets it, so tests check only
    * how it ends.
    */
   public static final ByteArrayOutputStream printed = new ByteArrayOutputStream();

   static {
      // The previous stream is kept so output still reaches the console; the true argument flushes
      // the stream on each println.
      final PrintStream out = System.out;
      System.setOut(new PrintStream(new java.io.OutputStream() {
         public void write(int b) {
            printed.write(b);
            out.write(b);
         }
      }, true));
   }

   public static MIDlet start(String midletClass) throws Exception {
      // Launches MicroEmulator's headless runner with the system class loader and the suite's .jad
      // properties, then waits in midlet for the MIDlet to show a screen.
      Headless.main(new String[] { "--appclassloader", "system", "--propertiesjad", "CrazyJumpa.jad",
                                   midletClass });
      return midlet(midletClass);
   }

   // Starts a MIDlet and leaves its splash with a key for the main menu:
   public static MIDlet toMenu(String midletClass) throws Exception {
      MIDlet midlet = start(midletClass);
      // Key 1 leaves the splash, and the Menu list must then appear within the default 10 seconds.
      key(Canvas.KEY_NUM1);
      waitFor(List.class, "Menu");
      return midlet;
   }

   // The text of a form of string items:
   public static String text(Form form) {
      // Every item must be a StringItem, or the cast throws ClassCastException.
      String all = "";
      for (int i = 0; i < form.size(); ++i)
         all += ((StringItem)form.get(i)).getText();
      return all;
   }

   // Starts the running MIDlet anew in the same emulator, as a phone does after Quit:
   public static MIDlet restart(String midletClass) throws Exception {
      ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
      // Waits for the new instance in the same way start does.
      return midlet(midletClass);
   }

   private static MIDlet midlet(String midletClass) throws Exception {
      // Polls up to 200 times, 50 ms apart (about 10 seconds), for a current MIDlet of the named
      // class that already has a screen, so callers never act before a display exists.
      for (int i = 0; i < 200; ++i) {
         MIDlet m = MIDletBridge.getCurrentMIDlet();
         if ((m != null) && m.getClass().getName().equals(midletClass) && (current() != null))
            return m;
         Thread.sleep(50);
      }
      throw new AssertionError(midletClass + " did not start");
   }

   static DisplayAccess display() {
      return MIDletBridge.getMIDletAccess().getDisplayAccess();
   }

   public static Displayable current() {
      return display().getCurrent();
   }

   // Waits up to timeout ms for a screen of this type titled title (null: any):
   public static <T extends Displayable> T waitFor(Class<T> type, String title, long timeout)
         throws InterruptedException {
      // A null title accepts any screen of the type; otherwise the title must be equal.
      for (long end = System.currentTimeMillis() + timeout; System.currentTimeMillis() < end; ) {
         Displayable d = current();
         if (type.isInstance(d) && ((title == null) || title.equals(d.getTitle())))
            return type.cast(d);
         Thread.sleep(20);
      }
      // The message names the screen that was found instead, which shows where the run went
      // astray.
      throw new AssertionError("no " + type.getSimpleName() + " " + title + " but " + current());
   }

   public static <T extends Displayable> T waitFor(Class<T> type, String title) throws InterruptedException {
      // Uses a default wait of 10 seconds.
      return waitFor(type, title, 10000);
   }

   public static void waitUntil(String what, BooleanSupplier condition, long timeout) throws InterruptedException {
      // The condition is checked first, so one that already holds returns at once; the deadline is
      // tested only after a false result, so the last check can fall up to about 20 ms past it.
      for (long end = System.currentTimeMillis() + timeout; !condition.getAsBoolean(); Thread.sleep(20)) {
         if (System.currentTimeMillis() > end)
            throw new AssertionError("no " + what);
      }
   }

   // Presses a key and waits until the emulator has handled it:
   public static void key(int keyCode) throws InterruptedException {
      // Press and release are both sent, forming one key stroke.
      display().keyPressed(keyCode);
      display().keyReleased(keyCode);
      final CountDownLatch handled = new CountDownLatch(1);
      // callSerially queues the marker on the display's event thread behind the key, so when the
      // latch opens the key has been handled; after 5 seconds the method returns anyway, without
      // reporting it.
      display().getDisplay().callSerially(new Runnable() {
         public void run() {
            handled.countDown();
         }
      });
      handled.await(5, TimeUnit.SECONDS);
   }

   public static void select(int index) {
      // Works only while a List is current; it selects the entry and fires SELECT_COMMAND, as the
      // select key does.
      List list = (List) current();
      list.setSelectedIndex(index, true);
      display().commandAction(List.SELECT_COMMAND, list);
   }

   public static void command(String label) throws Exception {
      Displayable d = current();
      // getCommands is opened with setAccessible so the commands added to the screen can be
      // searched by label.
      Method commands = Displayable.class.getDeclaredMethod("getCommands");
      commands.setAccessible(true);
      Vector all = (Vector) commands.invoke(d);
      for (int i = 0; i < all.size(); ++i) {
         Command c = (Command) all.elementAt(i);
         // The first command whose label equals the given one is fired.
         if (c.getLabel().equals(label)) {
            display().commandAction(c, d);
            return;
         }
      }
      throw new AssertionError("no command " + label + " on " + d.getTitle());
   }
}
