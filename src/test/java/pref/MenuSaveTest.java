/*
 * Drives GameScreen through the in-game menu, saving and loading, and exit. The menu test checks
 * what each item does to lastTrickShown, pendingAction and the counter of the exit dialog. The
 * save test records the hands, talon, trick and score sheet, saves through the exit dialog, and
 * compares them with a second GameScreen that reads the same record store. The exit test
 * subclasses the Sochi MIDlet to see which destroyApp calls arrive.
 */
package pref;

import javax.microedition.lcdui.Display;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static pref.GameTestSupport.*;

/** The in-game menu, saving and loading a game, and exit. */
public class MenuSaveTest {

  GameScreen screen, loaded;

  @After
  public void stopGames() throws Exception {
    if (screen != null) stop(screen);
    if (loaded != null) stop(loaded);
  }

  @Test
  public void inGameMenuItemsDoWhatTheySay() throws Exception {
    screen = newScreen(0);
    startGame(screen);
    awaitState(screen, 50);
    pass(screen); // all pass
    awaitState(screen, 100);
    keys(screen, MENU);
    // The last-trick item stays disabled until a trick has been taken.
    assertFalse("no trick taken yet", screen.gameMenu.items[0].enabled);
    keys(screen, DOWN, FIRE); // Вернуться
    assertFalse(screen.gameMenuShown);
    keys(screen, FIRE, FIRE);
    // Waits for state 100 with fewer than three cards in the trick before the menu is opened
    // again.
    await(screen, () -> screen.state == 100 && screen.engine.getTrick().getCount() < 3);

    keys(screen, MENU);
    assertTrue(screen.gameMenuShown);
    keys(screen, UP); // Пос. взятка
    assertEquals(0, screen.gameMenu.getFocus());
    keys(screen, FIRE);
    assertTrue(screen.lastTrickShown);
    keys(screen, FIRE);
    assertFalse(screen.lastTrickShown);
    assertEquals(100, screen.state);

    keys(screen, MENU, DOWN, DOWN, FIRE); // Пуля
    // The score items only set pendingAction; LEFT clears it back to ACT_NONE.
    assertEquals(GameScreen.ACT_SCORE, screen.pendingAction);
    keys(screen, LEFT);
    assertEquals(GameScreen.ACT_NONE, screen.pendingAction);
    keys(screen, MENU, DOWN, FIRE); // Очки
    assertEquals(GameScreen.ACT_RESULT, screen.pendingAction);
    keys(screen, LEFT);

    keys(screen, MENU, DOWN, FIRE); // Выход
    // counter steps through the exit dialog: 1 is the exit question, Нет resets it to 0 and play
    // resumes, and after Да it is 2, the save question.
    assertEquals(1, screen.counter);
    keys(screen, RIGHT, FIRE); // Нет
    assertEquals(0, screen.counter);
    assertEquals(100, screen.state);
    keys(screen, MENU, FIRE, LEFT, FIRE); // Выход, Да
    assertEquals(2, screen.counter);
    keys(screen, RIGHT, FIRE); // Не записывать
    assertEquals(10, screen.state);
    // Without a save, the load item of the main menu stays disabled.
    assertFalse(screen.mainMenu.items[1].enabled);
  }

  /**
   * Packs each seat's bid as suit*16+tricks, then its card codes, then the talon and the four
   * trick slots (-1 for an empty slot) into 40 bytes; unused bytes stay 0. For example, 6 clubs
   * (suit 1) gives 22 and a pass (suit -1, 0 tricks) gives -16. Comparing two arrays therefore
   * compares the whole deal.
   */
  static byte[] hands(GameScreen screen) {
    byte[] codes = new byte[40];
    int n = 0;
    for (int seat = 0; seat < 3; seat++) {
      Player player = screen.engine.getSeat(seat);
      codes[n++] = (byte) (player.getBidSuit() * 16 + player.getBidTricks());
      for (int i = 0; i < player.cardCount(); i++) codes[n++] = player.getCard(i).toCode();
    }
    for (int i = 0; i < screen.engine.getTalon().size(); i++) codes[n++] = screen.engine.getTalon().get(i).toCode();
    for (int i = 0; i < 4; i++) {
      Card card = screen.engine.getTrick().getCard(i);
      codes[n++] = card == null ? -1 : card.toCode();
    }
    return codes;
  }

  @Test
  public void savedGameLoadsBackIntoAFreshScreen() throws Exception {
    screen = newScreen(3);
    assertFalse("nothing saved", screen.mainMenu.items[1].enabled);
    startGame(screen);
    awaitState(screen, 50);
    pass(screen);
    awaitState(screen, 70);
    keys(screen, DOWN, FIRE); // both pass: seat 1 writes its game
    awaitState(screen, 50); // the next deal
    pass(screen); // all pass
    awaitState(screen, 100); // your lead, the talon card up
    byte[] hands = hands(screen);
    // The score rows are cloned so that later play cannot change the copy being compared.
    int[][] values = { screen.scoreBoard.values[0].clone(), screen.scoreBoard.values[1].clone(),
        screen.scoreBoard.values[2].clone() };

    keys(screen, MENU, UP, FIRE, FIRE, FIRE); // Выход, Да, записать
    assertEquals(10, screen.state);
    assertTrue(screen.mainMenu.items[1].enabled);
    // stop also closes the record store, so the next screen opens it afresh.
    stop(screen);

    // The new screen finds the save when it is constructed, which enables the load item before any
    // key is pressed.
    loaded = new GameScreen(null);
    assertTrue(loaded.mainMenu.items[1].enabled);
    loaded.state = 10;
    keys(loaded, DOWN, FIRE); // Загрузить
    assertEquals(100, loaded.state);
    assertArrayEquals(hands, hands(loaded));
    for (int seat = 0; seat < 3; seat++) assertArrayEquals(values[seat], loaded.scoreBoard.values[seat]);
    assertEquals(11, loaded.scoreBoard.getTarget());

    keys(loaded, FIRE); // play goes on: the first card is raised
    assertEquals(0, loaded.bottomBar.firstSelected);
    int legal = 0;
    while (!loaded.human.canPlay(loaded.human.getCard(legal))) legal++;
    Card card = loaded.human.getCard(legal);
    cursorTo(loaded, legal);
    keys(loaded, FIRE, FIRE);
    // The human's card lands in trick slot 2.
    assertSame(card, loaded.engine.getTrick().getCard(2));
  }

  @Test
  public void exitEndsTheMidletAndTheHostsEndSavesTheGame() throws Exception {
    initDevice();
    // Index 0 records a conditional destroyApp call and index 1 an unconditional one.
    final boolean[] destroyed = new boolean[2];
    Sochi sochi = new Sochi() {
      protected void destroyApp(boolean unconditional) {
        destroyed[unconditional ? 1 : 0] = true;
        super.destroyApp(unconditional);
      }
    };
    sochi.display = Display.getDisplay(sochi);
    screen = sochi.screen = newScreen(1);
    screen.midlet = sochi;
    startGame(screen);
    awaitState(screen, 50);
    // Ending the MIDlet unconditionally saves the game, and protocol.readInt for key 50 then reads
    // 101.
    sochi.destroyApp(true);
    assertEquals(101, screen.protocol.readInt((byte) 50));

    // After reset, the main menu's exit item must end the MIDlet through a conditional destroyApp.
    screen.reset();
    keys(screen, UP, FIRE); // Выход
    assertTrue(destroyed[0]);
  }
}
