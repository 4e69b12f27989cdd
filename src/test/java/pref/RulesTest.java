/*
 * Unit checks of the game rules without a screen, using a GameThread with three plain Player
 * seats, its Deal from getScoreboard and that Deal's ScoreBoard planner. The tests build hands
 * with card(), set contracts and bids, and check legal cards, bid ranges, trick winners, hand
 * scores, pool overflow, score totals and the computer discard. TextReader is a Graphics subclass
 * that turns TextRenderer's strip drawing back into text, so a painted result line can be compared
 * as a string.
 */
package pref;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules that play rests on: legal cards, bids, tricks and the score. */
public class RulesTest {

  /**
   * Suit indices as card codes use them, where code = (rank-7)*4 + suit.
   */
  static final int SPADES = 0, CLUBS = 1, DIAMONDS = 2, HEARTS = 3, NO_TRUMP = 4;

  GameThread engine;
  Deal table;
  ScoreBoard sheet;

  /**
   * Ranks run from 7 to 14 (ace); for example, the king of clubs, rank 13 and suit 1, gets code
   * 6*4+1 = 25.
   */
  static Card card(int rank, int suit) {
    Card card = new Card();
    card.setCode((rank - 7) * 4 + suit);
    return card;
  }

  /**
   * Resets the player and then inserts the cards, so each call replaces the whole hand.
   */
  static void hand(Player player, Card... cards) {
    player.reset();
    for (int i = 0; i < cards.length; i++) player.insertCard(cards[i]);
  }

  @Before
  public void table() {
    engine = new GameThread();
    for (int seat = 0; seat < 3; seat++) engine.setSeat(seat, new Player(seat));
    table = engine.getScoreboard();
    sheet = table.planner;
    // resetContract is static, so it is reset before each test to keep one test's bids out of the
    // next.
    Player.resetContract();
  }

  Player seat(int seat) {
    return engine.getSeat(seat);
  }

  @Test
  public void canPlayFollowsSuitThenTrumpThenAnything() {
    table.setContract(HEARTS, 6);
    Card seven = card(7, SPADES), king = card(13, CLUBS), trump = card(9, HEARTS);
    hand(seat(0), seven, king, trump);
    // With an empty trick, any card may lead.
    assertTrue("leading", seat(0).canPlay(king));

    // The ace of spades led from seat 1 sets the suit.
    engine.getTrick().addCard(1, card(14, SPADES));
    assertTrue(seat(0).canPlay(seven));
    assertFalse("has the suit", seat(0).canPlay(king));
    assertFalse("no trump while holding the suit", seat(0).canPlay(trump));

    hand(seat(0), king, trump);
    // Void in spades but holding a heart, the player must trump.
    assertFalse("must trump", seat(0).canPlay(king));
    assertTrue(seat(0).canPlay(trump));

    hand(seat(0), king, card(9, DIAMONDS));
    assertTrue("void of suit and trump", seat(0).canPlay(king));

    // all-pass hand: the turned talon card sets the suit
    table.setContract(-1, 0);
    // With contract -1 and no led card, the card in slot 3 sets the suit to follow.
    engine.getTrick().clear();
    engine.getTrick().addCard(3, card(8, DIAMONDS));
    Card diamond = card(10, DIAMONDS);
    hand(seat(0), king, diamond);
    assertFalse(seat(0).canPlay(king));
    assertTrue(seat(0).canPlay(diamond));
  }

  @Test
  public void biddingClimbsFromTheContract() {
    // With no bid yet, the lowest bid is 6 and there is no next suit (-1).
    assertEquals(6, engine.computeBid(2));
    assertEquals(-1, engine.computeNextBid(2));
    assertTrue(seat(2).canBid(SPADES, 6));

    seat(1).setBid(SPADES, 6);
    // After 6 spades, the next bid is 6 clubs; a higher level in any suit or a pass is also
    // allowed.
    assertEquals(6, engine.computeBid(2));
    assertEquals(CLUBS, engine.computeNextBid(2));
    assertFalse(seat(2).canBid(SPADES, 6));
    assertTrue(seat(2).canBid(CLUBS, 6));
    assertTrue(seat(2).canBid(SPADES, 7));
    assertTrue(seat(2).canBid(-1, 0));

    // the senior hand may hold the bid once the one before it passed
    seat(2).setBid(-1, 0);
    // computeBid(0) stays at 6 with spades as the next suit, so seat 0 can equal the standing bid.
    assertEquals(6, engine.computeBid(0));
    assertEquals(SPADES, engine.computeNextBid(0));
    assertTrue(seat(0).canBid(SPADES, 6));

    seat(0).setBid(NO_TRUMP, 6);
    // After 6 no-trump, the highest suit at 6, the next bid is 7 spades.
    assertEquals(7, engine.computeBid(1));
    assertEquals(SPADES, engine.computeNextBid(1));

    seat(1).setBid(NO_TRUMP, 8);
    assertFalse("misère is below 9", seat(2).canBid(-2, 0));
    Player.resetContract();
    // Misère (-2) lifts the next bid to 9 spades, and 8 no-trump no longer qualifies.
    seat(1).setBid(-2, 0);
    assertEquals(9, engine.computeBid(2));
    assertEquals(SPADES, engine.computeNextBid(2));
    assertFalse(seat(2).canBid(NO_TRUMP, 8));
    assertTrue(seat(2).canBid(SPADES, 9));
  }

  @Test
  public void trickGoesToTheHighestCardOfTheSuitOrTheTrump() {
    Trick trick = engine.getTrick();
    trick.addCard(0, card(9, SPADES));
    trick.addCard(1, card(13, SPADES));
    trick.addCard(2, card(14, DIAMONDS));
    // pickWinner takes the seat that led; with no contract, the king wins for following spades and
    // the off-suit ace does not count.
    assertEquals("off-suit ace loses", 1, table.pickWinner(0));

    trick.clear();
    table.setContract(HEARTS, 6);
    trick.addCard(1, card(13, SPADES));
    trick.addCard(2, card(7, HEARTS));
    trick.addCard(0, card(14, SPADES));
    assertEquals("trump wins", 2, table.pickWinner(1));

    // all-pass hand: the talon card takes no trick; the highest follower does
    trick.clear();
    table.setContract(-1, 0);
    trick.addCard(3, card(10, CLUBS));
    trick.addCard(1, card(7, CLUBS));
    trick.addCard(2, card(13, DIAMONDS));
    trick.addCard(0, card(9, CLUBS));
    assertEquals(0, table.pickWinner(1));
    // Each call adds one to the winner's count: seats 1, 2 and 0 won in turn, so each has one
    // trick, and the talon slot 3 has none.
    assertArrayEquals(new int[] { 1, 1, 1, 0 }, table.tricksWon);
  }

  /**
   * Sets the contract and the declarer, overwrites tricksWon with the given counts (slot 3 is
   * zero), and scores the hand onto the sheet.
   */
  void score(int declarer, int suit, int tricks, int[] won) {
    table.setContract(suit, tricks);
    table.setSeat(declarer);
    table.tricksWon = new int[] { won[0], won[1], won[2], 0 };
    table.scoreHand();
  }

  @Test
  public void handScoresMadeFailedWhistedAndMisere() {
    sheet.setTarget(30);
    // Bid suit 5 stands for whist and -1 for pass.
    seat(1).setBid(5, 0); // whist
    seat(2).setBid(-1, 0); // pass
    score(0, SPADES, 7, new int[] { 8, 2, 0 }); // made
    // Making 7 spades writes 4 to the declarer's column 1, and the whister's 2 tricks give 8 in
    // its column 2.
    assertArrayEquals(new int[] { 0, 4, 0, 0 }, sheet.values[0]);
    assertArrayEquals(new int[] { 0, 0, 8, 0 }, sheet.values[1]);

    sheet.reset();
    score(0, SPADES, 7, new int[] { 5, 3, 2 }); // two down
    // Two down puts 8 in the declarer's column 0, 28 in seat 1's column 2 and 8 in seat 2's column
    // 3.
    assertArrayEquals(new int[] { 8, 0, 0, 0 }, sheet.values[0]);
    assertArrayEquals(new int[] { 0, 0, 28, 0 }, sheet.values[1]);
    assertArrayEquals(new int[] { 0, 0, 0, 8 }, sheet.values[2]);

    sheet.reset();
    seat(2).setBid(5, 0); // both whist; seat 2 takes less than its share
    score(0, SPADES, 6, new int[] { 8, 2, 0 });
    assertArrayEquals(new int[] { 0, 2, 0, 0 }, sheet.values[0]);
    assertArrayEquals(new int[] { 0, 0, 4, 0 }, sheet.values[1]);
    assertArrayEquals(new int[] { 4, 0, 0, 0 }, sheet.values[2]);

    sheet.reset();
    score(1, -2, 8, new int[] { 5, 0, 5 }); // clean misère
    // A misère with no tricks writes 10 to column 1; without a reset, the next hand taking 3
    // tricks writes 20 to column 0.
    assertEquals(10, sheet.values[1][1]);
    score(1, -2, 8, new int[] { 3, 2, 5 });
    assertEquals(20, sheet.values[1][0]);

    sheet.reset();
    score(0, -1, 0, new int[] { 0, 4, 6 }); // all-pass
    // In the all-pass hand, seat 0 with no tricks gets 2 in column 1, and the others get two per
    // trick in column 0: 4 tricks give 8 and 6 give 12.
    assertEquals(2, sheet.values[0][1]);
    assertEquals(8, sheet.values[1][0]);
    assertEquals(12, sheet.values[2][0]);
  }

  @Test
  public void poolOverflowGoesToTheOthersUntilEveryPoolIsClosed() {
    sheet.setTarget(5);
    // The first amount lands in column 1, the pool: seat 0 has 4, seat 1 has 2 and seat 2 has 3
    // against a target of 5.
    sheet.addPoints(0, 4, 0, 0, 0);
    sheet.addPoints(1, 2, 0, 0, 0);
    sheet.addPoints(2, 3, 0, 0, 0);
    sheet.addPoints(0, 4, 0, 0, 0); // 3 over: 2 close seat 2's pool, 1 goes to seat 1
    assertEquals(5, sheet.values[0][1]);
    assertEquals(3, sheet.values[1][1]);
    assertEquals(5, sheet.values[2][1]);
    // Closing another seat's pool pays ten per point into seat 0's row: 2 points for seat 2 give
    // 20 in column 2, and 1 point for seat 1 gives 10 in column 3.
    assertEquals(20, sheet.values[0][2]);
    assertEquals(10, sheet.values[0][3]);
    assertFalse(sheet.isFinished());

    sheet.addPoints(1, 4, 0, 0, 0); // 2 over with every pool closed: off the mountain
    assertEquals(5, sheet.values[1][1]);
    // Seat 1 at 3 plus 4 is 2 over the target of 5; those 2 come off column 0 as -2.
    assertEquals(-2, sheet.values[1][0]);
    assertTrue(sheet.isFinished());
  }

  @Test
  public void scoresBalanceMountainsAndWhists() {
    sheet.setTarget(5);
    sheet.addPoints(2, 0, 4, 0, 0);
    sheet.addPoints(0, 0, 0, 16, 0);
    sheet.addPoints(1, 0, 0, 0, 4);
    sheet.recalcScores();
    assertArrayEquals(new int[] { 293, 173, -467 }, sheet.columnScores);

    sheet.reset(); // a score between -1 and 0 keeps its minus sign on the screen
    sheet.addPoints(2, 0, 1, 4, 0);
    TextReader screen = new TextReader();
    sheet.setBounds(0, 0, 176, 176);
    sheet.paintResult(screen);
    // TextReader puts one space between separately drawn texts, so the label and the three scores
    // read as one line.
    assertEquals("Текущие очки 3.3 -0.7 -2.7", screen.text.toString().trim());

    sheet.reset(); // a new pool: nothing left of the old scores
    sheet.recalcScores();
    assertArrayEquals(new int[] { 0, 0, 0 }, sheet.columnScores);
  }

  @Test
  public void computerDiscardWeighsEveryPairOfCards() {
    // AiPlayer replaces seat 1 so that its discard runs against this engine.
    AiPlayer ai = new AiPlayer(1);
    engine.setSeat(1, ai);
    Card seven = card(7, SPADES); // the first card of the hand once the talon is in
    hand(ai, card(13, CLUBS), card(7, CLUBS), card(14, SPADES), card(14, CLUBS), card(10, HEARTS),
        card(9, CLUBS), card(13, HEARTS), card(11, CLUBS), card(9, DIAMONDS), card(8, HEARTS));
    ai.setBid(SPADES, 6);
    ai.addCard(card(14, HEARTS));
    ai.addCard(seven);
    // phase and current are set by hand to the point after the talon is taken, with seat 1 to act.
    engine.phase = 183; // the talon is taken
    engine.current = 1;
    ai.onPrepare();
    // From 12 cards it keeps 10, drops the lone 7 of spades, and declares 8 clubs.
    assertEquals(CLUBS, ai.getBidSuit());
    assertEquals(8, ai.getBidTricks());
    assertEquals(10, ai.cardCount());
    assertNull("7 of spades discarded", ai.findCard(SPADES, 7));
  }

  /** Reads back what TextRenderer draws, a space between texts. */
  static class TextReader extends Graphics {
    /**
     * Collects the characters read back from the drawn strips.
     */
    StringBuffer text = new StringBuffer();
    /**
     * clipX is the x of the last clip and next is the x just past the last character read; when
     * they differ, a new text begins.
     */
    int clipX, next;

    public void setColor(int rgb) { }
    public void fillRect(int x, int y, int width, int height) { }
    public int getClipX() { return 0; }
    public int getClipY() { return 0; }
    public int getClipWidth() { return 0; }
    public int getClipHeight() { return 0; }
    /**
     * Only the clip's x is needed to read the text back.
     */
    public void setClip(int x, int y, int width, int height) { clipX = x; }

    public void drawImage(Image strip, int x, int y, int anchor) {
      if (clipX != next) text.append(' ');
      // Treats the clip cell as one glyph of the strip, whose index is the clip's offset from the
      // strip's x in character widths; with a charWidth of 10, a clip at 30 over a strip at 10
      // reads index 2.
      text.append(((Strip) strip).chars.charAt((clipX - x) / TextRenderer.charWidth));
      next = clipX + TextRenderer.charWidth;
    }

    static class Strip extends Image {
      /**
       * The characters of the set this strip holds.
       */
      String chars;
      Strip(String chars) { this.chars = chars; }
      /**
       * One character cell per character, the width of the real strip.
       */
      public int getWidth() { return chars.length() * TextRenderer.charWidth; }
    }

    TextReader() {
      // Installs strips for the upper and lower Cyrillic, punctuation and digit sets, and passes
      // null for the other slots.
      TextRenderer.setImages(new Strip(TextRenderer.upperCyrillicChars), null,
          new Strip(TextRenderer.lowerCyrillicChars), null, new Strip(TextRenderer.punctuationChars),
          new Strip(TextRenderer.digitChars), null, null, null);
    }
  }
}
