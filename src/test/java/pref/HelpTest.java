/*
 * Checks the help menu and the About texts of GameScreen. Menu keys open each WrappedTextPanel,
 * and readAndClose scrolls it by a line and by a page and then closes it with a given key. A
 * second test wraps the text of every panel and checks that each line fits the panel and that no
 * word is lost or left without a glyph. Each test builds its screen through GameTestSupport, and
 * the @After hook stops its game thread.
 */
package pref;

import java.util.Vector;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static pref.GameTestSupport.*;

/** The help texts and About. */
public class HelpTest {

  /**
   * Set by each test so that stopGame can end that screen's game thread; it stays null if
   * newScreen throws.
   */
  GameScreen screen;

  @After
  public void stopGame() throws Exception {
    if (screen != null) stop(screen);
  }

  /** Opens the panel, scrolls it a line, a page and back, and closes it with the key. */
  void readAndClose(WrappedTextPanel panel, int closeKey, int backTo) {
    // The panel must be shown in state 15 and be the active screen before any scrolling.
    assertEquals(15, screen.state);
    assertSame(panel, screen.activeScreen);
    keys(screen, RIGHT);
    // RIGHT moves one line, so the offset goes from 0 to 1.
    assertEquals(1, panel.scrollOffset);
    keys(screen, LEFT, DOWN);
    // After LEFT returns to 0, DOWN moves a page, and the offset it reaches is taken as the page
    // size, which must be more than one line.
    int page = panel.scrollOffset;
    assertTrue(page > 1);
    keys(screen, DOWN, DOWN, DOWN, DOWN);
    // Four more pages must reach the end, meaning the offset plus one page covers every wrapped
    // line.
    assertTrue("scrolled to the end", panel.scrollOffset + page >= panel.lines.size());
    keys(screen, UP, UP, UP, UP, UP);
    // Five UP presses bring the offset back to 0, so UP must stop at the top.
    assertEquals(0, panel.scrollOffset);
    keys(screen, closeKey);
    assertEquals(backTo, screen.state);
    assertNull(screen.activeScreen);
  }

  @Test
  public void helpItemsAndAboutOpenTheirTexts() throws Exception {
    screen = newScreen(0);
    screen.layoutComponents(); // as the first paint does
    keys(screen, DOWN, FIRE); // Помощь (Загрузить is off)
    assertEquals(11, screen.state);
    keys(screen, FIRE);
    // The first item closes with FIRE and the second with MENU, so both close keys are exercised.
    readAndClose(screen.controlsText, FIRE, 11);
    keys(screen, DOWN, FIRE);
    readAndClose(screen.helpText, MENU, 11);
    keys(screen, DOWN, FIRE);
    assertSame(screen.aboutGameText, screen.activeScreen);
    keys(screen, -6); // the left soft key closes too
    assertEquals(11, screen.state);
    keys(screen, DOWN, FIRE); // Вернуться
    assertEquals(10, screen.state);

    keys(screen, DOWN, FIRE); // О программе
    assertSame(screen.aboutProgramText, screen.activeScreen);
    keys(screen, FIRE);
    assertEquals(10, screen.state);
  }

  @Test
  public void wrappedLinesFitThePanelAndKeepEveryWord() throws Exception {
    screen = newScreen(0);
    screen.layoutComponents();
    // The extra panel adds short words, an empty line and a line of spaces only, so blank input is
    // wrapped as well.
    WrappedTextPanel[] panels = { screen.controlsText, screen.helpText, screen.aboutGameText,
        screen.aboutProgramText, new WrappedTextPanel(60, 100, "", "a bb ccc dddd eeeee\n\n   \nff gggggg h") };
    // Every character TextRenderer has a set for, plus space and newline; any other character in a
    // text would not be drawn.
    String drawn = TextRenderer.upperCyrillicChars + TextRenderer.lowerCyrillicChars
        + TextRenderer.punctuationChars + TextRenderer.digitChars + TextRenderer.lowerLatinChars
        + TextRenderer.upperLatinChars + " \n";
    for (int p = 0; p < panels.length; p++) {
      WrappedTextPanel panel = panels[p];
      panel.wrapText();
      StringBuffer words = new StringBuffer();
      Vector lines = panel.lines;
      for (int i = 0; i < lines.size(); i++) {
        String line = (String) lines.elementAt(i);
        // Each trimmed line, at the fixed character width, must fit the panel width less 15
        // pixels.
        assertTrue(line, line.trim().length() * TextRenderer.charWidth <= panel.width - 15);
        words.append(line.trim()).append(' ');
      }
      // Joining the trimmed lines with spaces must give back the text with its newlines and runs
      // of spaces collapsed, so wrapping neither drops nor reorders a word.
      assertEquals(panel.text.replace('\n', ' ').trim().replaceAll(" +", " "), words.toString().trim().replaceAll(" +", " "));
      for (int i = 0; i < panel.text.length(); i++) {
        assertTrue("drawable: " + panel.text.charAt(i), drawn.indexOf(panel.text.charAt(i)) >= 0);
      }
    }
  }
}
