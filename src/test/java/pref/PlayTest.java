/*
 * Plays seeded deals through GameScreen with key presses against the two computer seats of the
 * game thread. The tests cover the deal, bidding, taking the talon and discarding, declaring,
 * legal cards, the whister playing open cards, all-pass play, a whole short pool and the legality
 * of the computer players. Each seed fixes the shuffle, so the comments on who bids what hold only
 * for that seed. The tests wait on screen.state with await, which also wakes the pauses of the
 * game thread, and @After stops the thread.
 */
package pref;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static pref.GameTestSupport.*;

/** The jobs of a pool, played with keys against the two computer players (seeded deals). */
public class PlayTest {

  GameScreen screen;

  @After
  public void stopGame() throws Exception {
    if (screen != null) stop(screen);
  }

  /**
   * Starts a pool from the main menu and waits for state 50, where the human's first bid panel is
   * open.
   */
  GameScreen start(long seed) throws Exception {
    screen = newScreen(seed);
    startGame(screen);
    awaitState(screen, 50);
    return screen;
  }

  @Test
  public void newGameDealsTenCardsEachAndTwoToTheTalon() throws Exception {
    start(0);
    // Card codes run from 0 to 31; since 3 hands of ten plus 2 talon cards make 32, seeing every
    // code proves that each card was dealt exactly once.
    boolean[] seen = new boolean[32];
    for (int seat = 0; seat < 3; seat++) {
      assertEquals(10, screen.engine.getSeat(seat).cardCount());
      for (int i = 0; i < 10; i++) seen[screen.engine.getSeat(seat).getCard(i).toCode()] = true;
    }
    assertEquals(2, screen.engine.getTalon().size());
    seen[screen.engine.getTalon().get(0).toCode()] = true;
    seen[screen.engine.getTalon().get(1).toCode()] = true;
    for (int i = 0; i < 32; i++) assertTrue("card " + i + " dealt", seen[i]);
    assertFalse(screen.human.isBidDone());
  }

  @Test
  public void biddingStepsTheBidAndRefusesAnIllegalOne() throws Exception {
    start(3);
    // seat 1 opened 6 spades: the panel offers 6 clubs
    assertEquals(0, screen.engine.getSeat(1).getBidSuit());
    // With spades (suit 0) standing at 6, the panel offers the next suit up, clubs, at 6.
    assertEquals(1, screen.bidSuit);
    assertEquals(6, screen.bidTricks);
    keys(screen, UP);
    assertEquals(2, screen.bidSuit);
    keys(screen, DOWN, DOWN);
    // Stepping down from 6 clubs passes the lowest bid to misère (-2) and then to pass (-1); UP
    // retraces misère, clubs and diamonds.
    assertEquals(-2, screen.bidSuit); // misère below the lowest bid
    keys(screen, DOWN);
    assertEquals(-1, screen.bidSuit);
    keys(screen, UP, UP, UP);
    assertEquals(2, screen.bidSuit);

    // 6 spades is below the contract: refused, the bid stays open
    screen.bidSuit = 0;
    // Spades, forced into bidSuit, is below the contract: FIRE opens confirmation state 53, the
    // next FIRE shows the refusal and leaves the bid undone, and a third FIRE clears the message
    // back to 50.
    keys(screen, FIRE);
    assertEquals(53, screen.state);
    keys(screen, FIRE);
    assertEquals("Некорректная", screen.message);
    assertFalse(screen.human.isBidDone());
    keys(screen, FIRE);
    assertNull(screen.message);
    assertEquals(50, screen.state);

    // UP from spades gives 6 clubs, which is accepted.
    keys(screen, UP, FIRE, FIRE);
    assertTrue(screen.human.isBidDone());
    assertEquals(1, screen.human.getBidSuit());
    assertEquals(6, screen.human.getBidTricks());
  }

  @Test
  public void winnerTakesTheTalonDiscardsAndDeclares() throws Exception {
    start(0);
    keys(screen, FIRE, FIRE); // 6 spades; both computer players pass
    awaitState(screen, 56);
    Card first = screen.engine.getTalon().get(0);
    Card second = screen.engine.getTalon().get(1);
    // The two talon cards join the hand, making 12, and both start out marked for discard.
    assertEquals(12, screen.human.cardCount());
    assertSame(first, screen.bottomBar.getFirstSelected());
    assertSame(second, screen.bottomBar.getSecondSelected());

    // DOWN on the first talon card leaves only one card marked, and FIRE needs two, so the state
    // stays at 56.
    cursorTo(screen, screen.human.indexOf(first));
    keys(screen, DOWN, FIRE); // one card marked: no discard
    assertEquals(56, screen.state);
    // UP marks it again, FIRE asks for confirmation (57), and the next FIRE discards both and
    // moves to the declaration at 60.
    keys(screen, UP, FIRE);
    assertEquals(57, screen.state);
    keys(screen, FIRE);
    assertEquals(60, screen.state);
    assertEquals(10, screen.human.cardCount());
    assertEquals(-1, screen.human.indexOf(first));
    assertEquals(-1, screen.human.indexOf(second));

    keys(screen, DOWN); // not below the bid
    assertEquals(0, screen.bidSuit);
    keys(screen, UP, FIRE, FIRE); // 6 clubs
    assertTrue(screen.state != 80);
    assertEquals(1, screen.engine.getScoreboard().getContract());
    assertEquals(6, screen.engine.getScoreboard().getBidLevel());
    // Depending on the computer defenders, either play or the score sheet comes next.
    await(screen, () -> screen.state == 100 || screen.state == 210);
  }

  @Test
  public void passingDefendersLetTheDeclarerTakeTheHand() throws Exception {
    start(3);
    pass(screen);
    awaitState(screen, 70);
    keys(screen, DOWN, FIRE); // Пас
    // A pass is stored as bid suit -1.
    assertEquals(-1, screen.human.getBidSuit());
    assertTrue(screen.human.isPassed());
    awaitState(screen, 210); // the bullet sheet, no card played
    // With both defenders passing, no card is played: the declarer is credited all 10 tricks and
    // gets 2 in column 1 of its sheet row.
    assertEquals(10, screen.engine.getScoreboard().getTricksWon(1));
    assertEquals(2, screen.scoreBoard.values[1][1]);
    awaitState(screen, 200); // then the scores
    awaitState(screen, 50); // and the next deal
  }

  @Test
  public void ownCardsFollowTheRules() throws Exception {
    start(2);
    pass(screen); // seat 1 declares 6 spades, both whist
    awaitState(screen, 100);
    // The cursor starts on a playable card; the loop keeps the last unplayable one, which this
    // seed must provide.
    int legal = screen.bottomBar.cursor;
    int illegal = -1;
    for (int i = 0; i < screen.human.cardCount(); i++) {
      if (!screen.human.canPlay(screen.human.getCard(i))) illegal = i;
    }
    assertTrue(illegal >= 0);
    Card wrong = screen.human.getCard(illegal);
    cursorTo(screen, illegal);
    // Two FIREs raise and then play the card; an illegal card only shows the message and stays in
    // the hand at the same index.
    keys(screen, FIRE, FIRE);
    assertEquals("Неправильный", screen.message);
    assertEquals(10, screen.human.cardCount());
    keys(screen, FIRE);
    assertEquals(100, screen.state);
    assertSame(wrong, screen.human.getCard(illegal));

    Card right = screen.human.getCard(legal);
    cursorTo(screen, legal);
    keys(screen, FIRE);
    assertEquals(100, screen.state); // raised, not played
    keys(screen, FIRE);
    assertSame(right, screen.engine.getTrick().getCard(2));
    assertEquals(9, screen.human.cardCount());
  }

  @Test
  public void whisterPlaysThePassedDefendersOpenCards() throws Exception {
    start(5);
    pass(screen); // seat 0 declares
    awaitState(screen, 70);
    keys(screen, FIRE); // Вист; seat 1 passes
    // Whist is stored as bid suit 5.
    assertEquals(5, screen.human.getBidSuit());
    awaitState(screen, 120);
    Player open = screen.engine.getSeat(1);
    // The passed defender is done, so the human plays its open cards, and DOWN moves the selection
    // to its last card.
    assertTrue(open.isDone());
    keys(screen, DOWN);
    assertEquals(open.cardCount() - 1, screen.selectedIndex);
    keys(screen, UP);
    Card card = open.getCard(screen.selectedIndex);
    keys(screen, FIRE, FIRE);
    // The card goes into seat 1's trick slot, and that seat's hand shrinks to 9.
    assertSame(card, screen.engine.getTrick().getCard(1));
    assertEquals(9, open.cardCount());
  }

  @Test
  public void allPassHandTurnsTheTalonAndWritesTheScores() throws Exception {
    start(0);
    pass(screen);
    awaitState(screen, 100);
    // Mode 0 with a card in slot 3 is the all-pass hand: the first talon card is turned into the
    // trick and one card is left in the talon.
    assertEquals(0, screen.engine.getScoreboard().getMode());
    assertNotNull(screen.engine.getTrick().getCard(3)); // the first talon card is up
    assertEquals(1, screen.engine.getTalon().size());
    Card talon = screen.engine.getTrick().getCard(3);
    Callable<Boolean> turnOrSheet = () -> screen.state == 100 || screen.state == 210;
    keys(screen, FIRE, FIRE);
    await(screen, turnOrSheet);
    // After the trick, the turned card stays in cardSlots for the last-trick view while the second
    // talon card takes slot 3.
    assertSame(talon, screen.cardSlots[3]); // the last trick, kept for the menu
    assertNotNull(screen.engine.getTrick().getCard(3)); // the second talon card
    assertEquals(0, screen.engine.getTalon().size());
    // Keeps playing until the sheet appears; the sleep lets the game thread leave state 100 before
    // the next wait.
    while (screen.state == 100) {
      keys(screen, FIRE, FIRE);
      Thread.sleep(5);
      await(screen, turnOrSheet);
    }
    int tricks = 0;
    int written = 0;
    for (int seat = 0; seat < 3; seat++) {
      int won = screen.engine.getScoreboard().getTricksWon(seat);
      tricks += won;
      written += screen.scoreBoard.values[seat][0] + screen.scoreBoard.values[seat][1];
    }
    // All ten tricks are counted and some points are written.
    assertEquals(10, tricks);
    assertTrue(written > 0);
    awaitState(screen, 200);
  }

  @Test
  public void poolEndsAndReturnsToTheMainMenu() throws Exception {
    screen = newScreen(7);
    // FIRE opens the pool-length choice, LEFT shortens it to 5, and FIRE starts the pool.
    keys(screen, FIRE, LEFT, FIRE); // pool length 5
    assertEquals(5, screen.scoreBoard.getTarget());
    do {
      // These are the states that wait for a key: bids are passed and the rest are answered with
      // FIRE until the main menu (10) returns.
      await(screen, () -> screen.state == 10 || screen.state == 50 || screen.state == 56
          || screen.state == 60 || screen.state == 70 || screen.state >= 100 && screen.state <= 120);
      if (screen.state == 50) pass(screen);
      else if (screen.state != 10) keys(screen, FIRE, FIRE);
      Thread.sleep(5);
    } while (screen.state != 10);
    assertTrue(screen.scoreBoard.isFinished());
  }

  @Test
  public void computerPlayersBidDiscardDeclareAndPlayLegally() throws Exception {
    start(3);
    final int[] illegal = new int[1];
    final GameThread engine = screen.engine;
    engine.setListener(event -> {
      // On event index 200 the seat checked is (current+2)%3, the one before current; for example,
      // current 0 checks seat 2.
      if (event.getIndex() == 200) {
        int seat = (engine.current + 2) % 3;
        Card card = engine.getTrick().getCard(seat);
        // The lead card is not checked.
        if (card != engine.getTrick().getLeadCard()) {
          engine.getSeat(seat).addCard(card); // back in the hand to ask the rules
          // The card is put back only while canPlay is asked, and removeCard restores the hand as
          // it was.
          if (!engine.getSeat(seat).canPlay(card)) illegal[0]++;
          engine.getSeat(seat).removeCard(card);
        }
      }
      // The event is still passed on, so the screen keeps following the game.
      screen.handle(event);
    });
    Player declarer = engine.getSeat(1);
    assertEquals(0, declarer.getBidSuit()); // opened 6 spades
    pass(screen);
    awaitState(screen, 70);
    assertEquals(10, declarer.cardCount()); // talon taken and two cards discarded
    assertEquals(declarer.getBidSuit(), engine.getScoreboard().getContract());
    assertEquals(declarer.getBidTricks(), engine.getScoreboard().getBidLevel());
    assertTrue(declarer.getBidTricks() >= 6);
    keys(screen, FIRE); // whist
    assertEquals(-1, engine.getSeat(0).getBidSuit()); // seat 0 passed
    do {
      await(screen, () -> screen.state == 210 || screen.state >= 100 && screen.state <= 120);
      if (screen.state != 210) keys(screen, FIRE, FIRE);
      Thread.sleep(5);
    } while (screen.state != 210);
    assertEquals(0, illegal[0]);
  }
}
