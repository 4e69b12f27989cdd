package pref;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.Callable;

import javax.microedition.rms.RecordStore;

import org.microemu.EmulatorContext;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.j2se.J2SEDevice;

import static org.junit.Assert.assertTrue;

/** Builds GameScreen in-process over MicroEmulator's device context and drives it with keys. */
public class GameTestSupport {

  /**
   * Negative key codes handed straight to keyPressed; other tests also use -6 as the left soft
   * key.
   */
  static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, MENU = -7;

  static boolean deviceReady;

  /**
   * Synchronized and flagged so the emulator context is built only once per JVM, whichever test
   * class comes first.
   */
  static synchronized void initDevice() throws Exception {
    if (deviceReady) return;
    Headless headless = new Headless();
    // Headless keeps its context in a private field, read through reflection.
    Field context = Headless.class.getDeclaredField("context");
    context.setAccessible(true);
    // "--rms memory" keeps record stores in memory, so no save outlives the JVM.
    new Common((EmulatorContext) context.get(headless)).initParams(
        new ArrayList(Arrays.asList("--rms", "memory")),
        new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false),
        J2SEDevice.class);
    deviceReady = true;
  }

  /** A fresh game screen over an empty record store; the deck is shuffled from the seed. */
  static GameScreen newScreen(long seed) throws Exception {
    initDevice();
    try {
      // Deleting a missing store throws; that is ignored so every screen starts with nothing
      // saved.
      RecordStore.deleteRecordStore("saves");
    } catch (Exception e) {
    }
    GameScreen screen = new GameScreen(null);
    // Must be replaced before the first deal, or the hands would not follow the seed.
    screen.engine.shuffler.random = new Random(seed);
    // State 10 is the main menu the tests start from.
    screen.state = 10;
    return screen;
  }

  static void keys(GameScreen screen, int... codes) {
    for (int i = 0; i < codes.length; i++) screen.keyPressed(codes[i]);
  }

  /** Bids pass from the opening bid panel (down to misère, down to pass). */
  static void pass(GameScreen screen) {
    keys(screen, DOWN, DOWN, FIRE, FIRE);
  }

  /** Moves the hand's cursor onto the card with the given index. */
  static void cursorTo(GameScreen screen, int index) {
    while (screen.bottomBar.cursor != index) keys(screen, RIGHT);
  }

  /** Main menu: Новая, the pool length, fire. */
  static void startGame(GameScreen screen) throws Exception {
    keys(screen, FIRE, FIRE);
  }

  /** Waits for the condition, waking the game thread's pauses as a key would. */
  static void await(GameScreen screen, Callable<Boolean> condition) throws Exception {
    long end = System.currentTimeMillis() + 20000;
    while (!condition.call()) {
      assertTrue("timed out in state " + screen.state + ", phase " + screen.engine.phase, System.currentTimeMillis() < end);
      synchronized (screen) {
        // The game thread pauses by waiting on the screen, so notifyAll must hold its monitor.
        if (screen.paused) screen.notifyAll();
      }
      Thread.sleep(5);
    }
  }

  static void awaitState(final GameScreen screen, final int state) throws Exception {
    await(screen, () -> screen.state == state);
  }

  /** Ends the game thread, waking it from any wait, and closes the record store. */
  static void stop(GameScreen screen) throws InterruptedException {
    while (screen.engine.isAlive()) {
      // Phase 1000 ends the thread's loop; interrupt breaks a sleep or wait. Repeated until the
      // thread has died.
      screen.engine.phase = 1000;
      screen.engine.interrupt();
      screen.engine.join(50);
    }
    try {
      // Closed so the next newScreen can delete it; failure is ignored.
      screen.protocol.store.closeRecordStore();
    } catch (Exception e) {
    }
  }
}
