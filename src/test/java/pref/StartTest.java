/*
 * Boots the Sochi MIDlet inside MicroEmulator as a launcher would, with an in-memory record store.
 * Through reflection, it checks that the intro gives way to the main menu and that images load
 * from resources. It also checks that FIRE on the main menu moves to the pool-length state.
 * Reflection is needed because the MIDlet's classes come from the emulator's own class loader.
 */
package pref;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.classloader.MIDletClassLoader;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.j2se.J2SEDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Starts the MIDlet as the host does: MicroEmulator loads pref.Sochi with its own class loader. */
public class StartTest {

  /**
   * Reads a field declared by the object's own class, private fields included; inherited fields
   * are not found.
   */
  static Object get(Object owner, String name) throws Exception {
    Field field = owner.getClass().getDeclaredField(name);
    field.setAccessible(true);
    return field.get(owner);
  }

  @Test
  public void introThenMainMenuThenPoolLength() throws Exception {
    Headless headless = new Headless();
    Common emulator = (Common) get(headless, "emulator");
    emulator.initParams(new ArrayList(Arrays.asList("--rms", "memory", "pref.Sochi")),
        new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false),
        J2SEDevice.class);
    // Loads and starts the MIDlet named in the parameters.
    emulator.initMIDlet(true);

    MIDlet midlet = MIDletBridge.getCurrentMIDlet();
    assertEquals("pref.Sochi", midlet.getClass().getName());
    Object screen = get(midlet, "screen");
    long end = System.currentTimeMillis() + 15000;
    // Polls state by reflection for up to 15 seconds until it reaches 10, the main menu.
    while (((Integer) get(screen, "state")).intValue() != 10) {
      assertTrue("no main menu", System.currentTimeMillis() < end);
      Thread.sleep(50);
    }
    // the images came from the jar's resources
    assertNotNull(get(screen, "backImage2"));
    // Menu is looked up through the screen's class loader, because a plain lookup from the test
    // would give a different class with its own static field.
    Class menu = Class.forName("pref.Menu", true, screen.getClass().getClassLoader());
    Field logo = menu.getDeclaredField("logo");
    logo.setAccessible(true);
    assertNotNull(logo.get(null));
    // a test image over 4 KB, from the test resources
    ((MIDletClassLoader) screen.getClass().getClassLoader()).addURL(
        StartTest.class.getProtectionDomain().getCodeSource().getLocation());
    // Once the test classes' location has been added to the MIDlet loader, loadImage can find
    // image/large.png.
    Method loadImage = screen.getClass().getDeclaredMethod("loadImage", String.class);
    loadImage.setAccessible(true);
    Image image = (Image) loadImage.invoke(screen, "image/large.png");
    int[] corner = new int[1];
    // Reads the pixel at (39, 39) and compares it with ImageIO's decoding of the same file.
    image.getRGB(corner, 0, 1, 39, 39, 1, 1);
    assertEquals(ImageIO.read(StartTest.class.getResource("/image/large.png")).getRGB(39, 39), corner[0]);

    Method keyPressed = screen.getClass().getDeclaredMethod("keyPressed", int.class);
    keyPressed.setAccessible(true);
    // -5 is FIRE in GameTestSupport; from the main menu it leads to state 20.
    keyPressed.invoke(screen, -5);
    assertEquals(20, ((Integer) get(screen, "state")).intValue());
  }
}
