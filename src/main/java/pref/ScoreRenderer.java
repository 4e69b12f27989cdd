/*
 * Static helpers that draw game pieces and cards from images loaded elsewhere.
 * drawAlignedWithFlags and drawCard shift the given point by the image size according to anchor
 * bits and then draw; the card methods draw a face image, a suit letter, a rank glyph and, for
 * ranks 11 to 13, a picture tile, in one upright and two sideways layouts. Glyphs are cut from
 * strip images by TextRenderer.drawTile, and each glyph or card method saves the clip first and
 * restores it at the end, so any clip the tile drawing sets does not reach later drawing.
 */
package pref;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ScoreRenderer extends ByteUtil {

  /**
   * Same letters the card methods build as (char) (97 + suit), suit 0 giving "a".
   */
  public static String[] suitLetters = { "a", "b", "c", "d" };

  static Image cardBackImage;
  static Image cardBackHighlight;
  static Image letterStripLeft;
  static Image digitStripCenter;
  static Image cardFrontHighlight;
  static Image cardFrontImage;
  static Image rankStripTop;
  static Image cardBackLeft;
  static Image cardRightBase;
  static Image cardRightHighlight;
  static Image letterStripRight;
  static Image digitStripRight;
  static Image letterStripLower;
  static Image digitStripLower;
  static Image cardBackLeftHighlight;
  static Image rankStripLower;
  static Image rankStripRight;
  static Image spareImage;
  static Image spareImage2;

  /**
   * Card size drawCard anchors by; anchorWidth and anchorHeight do the same for the piece images.
   */
  public static int cardWidth = 17;
  public static int anchorWidth = 10;
  public static int cardHeight = 25;
  public static int anchorHeight = 10;

  public ScoreRenderer() { }

  public static void drawAligned(Graphics g, int slot, int x, int y) {
    // 20 sets bits 4 and 0x10, so there is no shift and x, y is the top-left corner.
    drawAlignedWithFlags(g, slot, x, y, 20);
  }

  // Anchor bits: 4 / 2 / 8 = left / centre / right, 0x10 / 1 / 0x20 = top / centre / bottom.
  public static void drawAlignedWithFlags(Graphics g, int slot, int x, int y, int anchor) {
    boolean puFlag = Flags.alternate;
    int localX = x;
    int localY = y;
    horizontal: {
      // Left wins over centre and right, and top over centre and bottom; centre shifts by half the
      // size, right or bottom by all of it. Example: anchor 2 | 0x20 moves the point 5 left and 10
      // up.
      if ((anchor & 4) == 0) {
        if ((anchor & 2) != 0) {
          localX -= anchorWidth / 2;
          if (!puFlag) {
            break horizontal;
          }
        }

        if ((anchor & 8) != 0) {
          localX -= anchorWidth;
        }
      }
    }

    vertical: {
      if ((anchor & 0x10) == 0) {
        if ((anchor & 1) != 0) {
          localY -= anchorHeight / 2;
          if (!puFlag) {
            break vertical;
          }
        }

        if ((anchor & 0x20) != 0) {
          localY -= anchorHeight;
        }
      }
    }

    slotSwitch: {
      // Slots 0 to 3 draw GameScreen.pieceImages of the same index: case 1 reaches drawSlotOne by
      // leaving the switch, case 2 reaches drawSlotTwo by leaving the labelled block. Any other
      // slot draws nothing.
      switch (slot) {
        case 0:
          drawSlotZero(g, localX, localY);
          if (puFlag) {
            break;
          }
          return;

        case 1:
          break;

        case 2:
          break slotSwitch;

        case 3:
          drawSlotThree(g, localX, localY);
          return;

        default:
          return;
      }

      drawSlotOne(g, localX, localY);
      if (!puFlag) {
        return;
      }
    }

    drawSlotTwo(g, localX, localY);
    if (!puFlag) {
      return;
    }
    drawSlotThree(g, localX, localY);
  }

  static void drawGlyphRow(Graphics g, Image strip, String alphabet, String text, int x, int y, int direction) {
    boolean puFlag = Flags.alternate;
    int clipX = g.getClipX();
    int clipY = g.getClipY();
    int clipW = g.getClipWidth();
    int clipH = g.getClipHeight();
    int stripW = strip.getWidth();
    // The strip stacks one glyph per alphabet character vertically, so each glyph is the full
    // strip width and height / alphabet length tall.
    int glyphH = strip.getHeight() / alphabet.length();

    if (direction < 0) {
      // With a negative direction the text grows upward, so the first glyph ends at y instead of
      // starting there.
      y -= glyphH;
    }

    int i = 0;
    while (i < text.length()) {
      int idx = alphabet.indexOf(text.charAt(i));
      // Characters outside alphabet draw nothing but still advance the position.
      if (idx != -1) {
        TextRenderer.drawTile(g, strip, idx, x, y, stripW, glyphH);
      }

      y += direction * glyphH;
      if (++i >= text.length() || puFlag) {
        break;
      }
    }
    g.setClip(clipX, clipY, clipW, clipH);
  }

  static void drawGlyphColumn(Graphics g, Image strip, String alphabet, String text, int x, int y, int direction) {
    boolean puFlag = Flags.alternate;
    int clipX = g.getClipX();
    int clipY = g.getClipY();
    int clipW = g.getClipWidth();
    int clipH = g.getClipHeight();
    // Here the glyphs sit side by side and the text advances horizontally.
    int glyphW = strip.getWidth() / alphabet.length();
    int stripH = strip.getHeight();

    if (direction < 0) {
      x -= glyphW;
    }

    int i = 0;
    while (i < text.length()) {
      int idx = alphabet.indexOf(text.charAt(i));
      if (idx != -1) {
        TextRenderer.drawTile(g, strip, idx, x, y, glyphW, stripH);
      }

      x += direction * glyphW;
      if (++i >= text.length() || puFlag) {
        break;
      }
    }
    g.setClip(clipX, clipY, clipW, clipH);
  }

  public static void drawSlotTwo(Graphics g, int x, int y) {
    g.drawImage(GameScreen.pieceImages[2], x, y, Graphics.TOP | Graphics.LEFT);
  }

  public static void drawSlotThree(Graphics g, int x, int y) {
    g.drawImage(GameScreen.pieceImages[3], x, y, Graphics.TOP | Graphics.LEFT);
  }

  public static void drawSlotZero(Graphics g, int x, int y) {
    g.drawImage(GameScreen.pieceImages[0], x, y, Graphics.TOP | Graphics.LEFT);
  }

  public static void drawSlotOne(Graphics g, int x, int y) {
    g.drawImage(GameScreen.pieceImages[1], x, y, Graphics.TOP | Graphics.LEFT);
  }

  public static void drawCard(Graphics g, Card card, int x, int y, boolean highlight, int anchor) {
    boolean puFlag = Flags.alternate;
    int localX = x;
    int localY = y;
    horizontal: {
      if ((anchor & 4) == 0) {
        if ((anchor & 2) != 0) {
          localX -= cardWidth / 2;
          if (!puFlag) {
            break horizontal;
          }
        }

        if ((anchor & 8) != 0) {
          localX -= cardWidth;
        }
      }
    }

    if ((anchor & 0x10) == 0) {
      if ((anchor & 1) != 0) {
        localY -= cardHeight / 2;
        if (!puFlag) {
          drawCardFace(g, card, localX, localY, highlight);
          return;
        }
      }

      if ((anchor & 0x20) != 0) {
        localY -= cardHeight;
      }
    }

    drawCardFace(g, card, localX, localY, highlight);
  }

  public static void drawCardFace(Graphics g, Card card, int x, int y, boolean highlight) {
    boolean puFlag = Flags.alternate;
    int clipX = g.getClipX();
    int clipY = g.getClipY();
    int clipW = g.getClipWidth();
    int clipH = g.getClipHeight();

    Image faceImg = highlight ? cardFrontHighlight : cardFrontImage;
    g.drawImage(faceImg, x, y, Graphics.TOP | Graphics.LEFT);

    // 97 + suit gives "a" for suit 0 up to "d" for suit 3, matching the "abcd" alphabet of the
    // letter strip.
    String suitStr = "" + (char) (97 + card.getSuit());
    int rank = card.getRank();

    String rankStr;
    rankBlock: {
      // Ranks 11 to 14 show the letters "ВДКТ" in order; 11 to 13 also get a picture tile from a 3
      // x 4 grid in the lower right corner, index (3 - suit) * 3 + (13 - rank), so suit 0, rank 11
      // gives 11.
      if (rank > 10) {
        if (rank != 14) {
          int faceW = cardFrontImage.getWidth();
          int faceH = cardFrontImage.getHeight();
          int tileW = rankStripTop.getWidth() / 3;
          int tileH = rankStripTop.getHeight() / 4;
          int tileIdx = (3 - card.getSuit()) * 3 + (13 - rank);
          TextRenderer.drawTile(g, rankStripTop, tileIdx, x + faceW - tileW - 1, y + faceH - tileH - 1, tileW, tileH);
        }
        rankStr = "" + "ВДКТ".charAt(rank - 11);
        if (!puFlag) {
          break rankBlock;
        }
      }
      rankStr = "" + rank;
    }

    // Glyphs exist for 7, 8, 9, the letter ranks, and the "1" and "0" that make up 10.
    String rankAlpha = "17890" + "ВДКТ";
    drawGlyphColumn(g, letterStripLeft, "abcd", suitStr, x + 1, y + 10, 1);

    int digW = digitStripCenter.getWidth() / rankAlpha.length();
    int digH = digitStripCenter.getHeight() / 2;
    // The centre strip holds two bands of nine glyphs; suits 0 and 1 use the second, so suit 0,
    // rank 8 gives 9 + 2 = 11.
    int suitOffset = card.getSuit() < 2 ? rankAlpha.length() : 0;

    // Ten has no single glyph and is drawn as "1" and "0" side by side, four pixels apart.
    if (rank != 10) {
      TextRenderer.drawTile(g, digitStripCenter, suitOffset + rankAlpha.indexOf(rankStr), x, y + 1, digW, digH);
      if (!puFlag) {
        g.setClip(clipX, clipY, clipW, clipH);
        return;
      }
    }

    TextRenderer.drawTile(g, digitStripCenter, suitOffset + rankAlpha.indexOf("1"), x - 1, y + 1, digW, digH);
    TextRenderer.drawTile(g, digitStripCenter, suitOffset + rankAlpha.indexOf("0"), x + 3, y + 1, digW, digH);
    g.setClip(clipX, clipY, clipW, clipH);
  }

  public static void drawCardRight(Graphics g, Card card, int x, int y, boolean highlight, boolean mirrored) {
    boolean puFlag = Flags.alternate;
    int clipX = g.getClipX();
    int clipY = g.getClipY();
    int clipW = g.getClipWidth();
    int clipH = g.getClipHeight();

    int w = cardRightBase.getWidth();

    Image baseImg = highlight ? cardRightHighlight : cardRightBase;
    g.drawImage(baseImg, x, y, Graphics.TOP | Graphics.LEFT);

    String suitStr = "" + (char) (97 + card.getSuit());
    int rank = card.getRank();

    String rankStr;
    rankBlock: {
      if (rank > 10) {
        rankStr = "" + "ВДКТ".charAt(rank - 11);
        if (rank == 14) {
          break rankBlock;
        }
        int faceH = cardRightBase.getHeight();
        int tileW = rankStripRight.getWidth() / 4;
        int tileH = rankStripRight.getHeight() / 3;
        // Picture tiles form a 4 x 3 grid, one row per rank from 13 down and one column per suit:
        // rank 12, suit 2 gives 6.
        int tileIdx = (13 - rank) * 4 + card.getSuit();
        TextRenderer.drawTile(g, rankStripRight, tileIdx, x + 1, y + faceH - tileH - 1, tileW, tileH);
        if (!puFlag) {
          break rankBlock;
        }
      }
      rankStr = "" + rank;
    }

    String rankAlpha = "17890" + "ВДКТ";
    // The suit letter sits left of the rank column, 10 pixels plus the strip width in from the
    // right edge.
    drawGlyphRow(g, letterStripRight, "abcd", suitStr, x + w - 1 - 9 - letterStripRight.getWidth(), y + 1, 1);

    int digW = digitStripRight.getWidth() / 2;
    int digH = digitStripRight.getHeight() / rankAlpha.length();
    // The rank strip is two glyphs wide and nine tall; alphabet position i is at 2 * i, plus 1 for
    // suits 2 and 3.
    int suitOffset = card.getSuit() < 2 ? 0 : 1;

    if (rank != 10) {
      TextRenderer.drawTile(g, digitStripRight, 2 * rankAlpha.indexOf(rankStr) + suitOffset, x + w - digW - 1, y, digW, digH);
      if (!puFlag) {
        g.setClip(clipX, clipY, clipW, clipH);
        return;
      }
    }

    // Ten is stacked vertically, "1" above "0", four pixels apart.
    TextRenderer.drawTile(g, digitStripRight, 2 * rankAlpha.indexOf("1") + suitOffset, x + w - digW - 1, y - 1, digW, digH);
    TextRenderer.drawTile(g, digitStripRight, 2 * rankAlpha.indexOf("0") + suitOffset, x + w - digW - 1, y + 3, digW, digH);
    g.setClip(clipX, clipY, clipW, clipH);
  }

  public static void drawCardLeft(Graphics g, Card card, int x, int y, boolean highlight, boolean mirrored) {
    boolean puFlag = Flags.alternate;
    int clipX = g.getClipX();
    int clipY = g.getClipY();
    int clipW = g.getClipWidth();
    int clipH = g.getClipHeight();

    // x is the right edge here: the card starts at x - w, sized like cardRightBase.
    int w = cardRightBase.getWidth();
    int h = cardRightBase.getHeight();
    int drawX = x - w;

    Image baseImg = highlight ? cardBackLeftHighlight : cardBackLeft;
    g.drawImage(baseImg, drawX, y, Graphics.TOP | Graphics.LEFT);

    String suitStr = "" + (char) (97 + card.getSuit());
    int rank = card.getRank();

    String rankStr;
    rankBlock: {
      if (rank > 10) {
        rankStr = "" + "ВДКТ".charAt(rank - 11);
        if (rank == 14) {
          break rankBlock;
        }
        int faceW = cardBackLeft.getWidth();
        int tileW = rankStripLower.getWidth() / 4;
        int tileH = rankStripLower.getHeight() / 3;
        // Tile rows go by rank from 11 and columns by reversed suit: rank 12, suit 1 gives 2 + 4 =
        // 6.
        int tileIdx = (3 - card.getSuit()) + (rank - 11) * 4;
        TextRenderer.drawTile(g, rankStripLower, tileIdx, drawX + faceW - 1 - tileW, y + 1, tileW, tileH);
        if (!puFlag) {
          break rankBlock;
        }
      }
      rankStr = "" + rank;
    }

    // Both alphabets are reversed, and the suit letter runs upward from the bottom edge (direction
    // -1).
    String rankAlpha = "ТКДВ" + "09871";
    drawGlyphRow(g, letterStripLower, "dcba", suitStr, drawX + 10, y + h - 1, -1);

    int digW = digitStripLower.getWidth() / 2;
    int digH = digitStripLower.getHeight() / rankAlpha.length();
    // Suits 0 and 1 take the odd column here, the reverse of drawCardRight.
    int suitOffset = card.getSuit() < 2 ? 1 : 0;

    if (rank != 10) {
      TextRenderer.drawTile(g, digitStripLower, 2 * rankAlpha.indexOf(rankStr) + suitOffset, drawX + 1, y + h - digH, digW, digH);
      if (!puFlag) {
        g.setClip(clipX, clipY, clipW, clipH);
        return;
      }
    }

    // Ten is stacked upward from the bottom edge: "1" lowest, "0" four pixels above.
    TextRenderer.drawTile(g, digitStripLower, 2 * rankAlpha.indexOf("1") + suitOffset, drawX + 1, y + h + 1 - digH, digW, digH);
    TextRenderer.drawTile(g, digitStripLower, 2 * rankAlpha.indexOf("0") + suitOffset, drawX + 1, y + h - 3 - digH, digW, digH);
    g.setClip(clipX, clipY, clipW, clipH);
  }
}
