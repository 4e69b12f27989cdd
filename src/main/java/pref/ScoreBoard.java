/*
 * Holds a three-player score sheet and draws it. Each player has four running totals in values:
 * column 0 collects bets, column 1 points capped at target, and columns 2 and 3 amounts credited
 * from overflow and bonuses. addPoints changes the totals and clears the cached result;
 * recalcScores turns them into per-player scores in tenths for paintResult, while paint draws
 * every total in its player's region, compared with the copy taken by snapshotValues. toBytes and
 * fromBytes pack target and all twelve totals into 26 bytes.
 */
package pref;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ScoreBoard extends ByteUtil {

  protected int[][] values;
  /**
   * Copy of values taken by snapshotValues; formatPair shows old and new figures when they differ.
   */
  protected int[][] snapshot;
  int boardX;
  int boardY;
  int boardWidth;
  int boardHeight;
  Canvas canvas;
  public Image[][] digitImages;
  protected int target;
  byte[] buffer;
  boolean finished;
  /**
   * True while columnScores matches values; addPoints clears it and recalcScores sets it.
   */
  boolean dirty;
  /**
   * Per-player scores in tenths of a point, filled by recalcScores.
   */
  int[] columnScores;
  final String digitChars = "0123456789-.";

  /**
   * Two bytes for target plus two for each of the 3 x 4 totals: 2 + 24 = 26.
   */
  public static final int BUFFER_SIZE = 26;

  public boolean isFinished() {
    return this.finished;
  }

  void setCanvas(Canvas canvas) {
    this.canvas = canvas;
  }

  void setBounds(int x, int y, int w, int h) {
    this.boardX = x;
    this.boardY = y;
    this.boardWidth = w;
    this.boardHeight = h;
  }

  /**
   * Zeroes totals and snapshot and clears both flags, but leaves target unchanged.
   */
  public void reset() {
    boolean puFlag = Flags.alternate;
    int i = 0;
    while (i < 3) {
      int j = 0;
      while (j < 4) {
        this.snapshot[i][j] = 0;
        this.values[i][j] = 0;
        if (++j >= 4 || puFlag) {
          break;
        }
      }
      if (++i >= 3 || puFlag) {
        break;
      }
    }
    this.finished = false;
    this.dirty = false;
  }

  public void setTarget(int value) {
    this.target = value;
  }

  public int getTarget() {
    return this.target;
  }

  public void snapshotValues() {
    boolean puFlag = Flags.alternate;
    int i = 0;
    while (i < 3) {
      int j = 0;
      while (j < 4) {
        this.snapshot[i][j] = this.values[i][j];
        if (++j >= 4 || puFlag) {
          break;
        }
      }
      if (++i >= 3 || puFlag) {
        break;
      }
    }
  }

  void recalcScores() {
    boolean puFlag = Flags.alternate;
    // Nothing changed since the last computation, so the cached scores still hold.
    if (this.dirty) {
      return;
    }
    this.dirty = true;

    int min = Integer.MAX_VALUE;
    int sum = 0;
    int i = 0;
    while (i < 3) {
      // A player's raw figure is its bets plus the points it still lacks to reach target.
      this.columnScores[i] = this.values[i][0] + (this.target - this.values[i][1]);
      if (this.columnScores[i] < min) {
        min = this.columnScores[i];
      }
      sum += this.columnScores[i];
      if (++i >= 3 || puFlag) {
        break;
      }
    }

    // baseline is the mean raw figure times 100, rounded, less the minimum times 100. Example:
    // target 10, player 0 bet 2, all else zero: raw 12, 10, 10, min 10, sum 32; 32000 / 3 = 10666,
    // (10666 + 5) / 10 = 1067, baseline 67.
    int baseline = ((sum * 1000 / 3 + 5) / 10) - min * 100;
    int k = 0;
    while (k < 3) {
      // Each unit above the minimum costs 100 tenths; a player then gains ten times its own
      // columns 2 and 3 less the next player's column 2 and the following player's column 3. In
      // the example the scores become -133, 67, 67.
      this.columnScores[k] = baseline - 100 * (this.columnScores[k] - min);
      this.columnScores[k] += (this.values[k][2] + this.values[k][3]
          - this.values[(k + 1) % 3][2]
          - this.values[(k + 2) % 3][3]) * 10;
      if (++k >= 3 || puFlag) {
        break;
      }
    }
  }

  public void addPoints(int player, int points, int bet, int bonus1, int bonus2) {
    boolean puFlag = Flags.alternate;
    this.dirty = false;
    this.values[player][0] += bet;

    // Points beyond target do not stay with the player: column 1 is capped at target and the
    // excess goes to the opponents.
    if (this.values[player][1] + points > this.target) {
      points = this.values[player][1] + points - this.target;
      this.values[player][1] = this.target;
      do {
        if (points <= 0) {
          this.values[player][2] += bonus1;
          this.values[player][3] += bonus2;
          return;
        }

        int p1 = (player + 1) % 3;
        int p2 = (player + 2) % 3;
        // The opponent with more points receives first, p1 on a tie; if that one is already at
        // target, the other receives.
        int recipient = this.values[p1][1] < this.values[p2][1] ? p2 : p1;
        if (this.values[recipient][1] == this.target) {
          recipient = p1 + p2 - recipient;
        }

        // When both opponents are at target, the remaining excess is taken from the player's bets
        // instead and the sheet is marked finished.
        if (this.values[p1][1] == this.values[p2][1] && this.values[p1][1] == this.target) {
          this.values[player][0] -= points;
          points = 0;
          this.finished = true;
          if (!puFlag) {
            this.values[player][2] += bonus1;
            this.values[player][3] += bonus2;
            return;
          }
        }

        // The recipient gets at most what it lacks, and the player is credited ten per unit, in
        // column 2 for p2 and column 3 for p1. Example: target 10, player 0 at 8 gains 5: excess
        // 3, opponents at 4 and 6, so player 2 goes from 6 to 9 and values[0][2] grows by 30.
        int transfer = this.target - this.values[recipient][1];
        if (transfer > points) {
          transfer = points;
        }
        this.values[recipient][1] += transfer;

        if (recipient == p2) {
          this.values[player][2] += transfer * 10;
          if (puFlag) {
            this.values[player][3] += transfer * 10;
          }
        } else {
          this.values[player][3] += transfer * 10;
        }

        points -= transfer;
      } while (!puFlag);
    }

    this.values[player][1] += points;
    this.values[player][2] += bonus1;
    this.values[player][3] += bonus2;
  }

  public ScoreBoard() {
    this.values = new int[3][4];
    this.snapshot = new int[3][4];
    this.buffer = new byte[BUFFER_SIZE];
    this.finished = false;
    this.dirty = false;
    this.columnScores = new int[] { 0, 0, 0 };
    reset();
  }

  /**
   * Returns the shared buffer, overwritten by every call, so a caller that keeps the bytes must
   * copy them first.
   */
  public byte[] toBytes() {
    boolean puFlag = Flags.alternate;
    writeShort(this.buffer, 0, this.target);
    int offset = 2;
    int col = 0;
    while (col < 3) {
      int row = 0;
      while (row < 4) {
        writeShort(this.buffer, offset, this.values[col][row]);
        offset += 2;
        if (++row >= 4 || puFlag) {
          break;
        }
      }
      if (++col >= 3 || puFlag) {
        break;
      }
    }
    return this.buffer;
  }

  /**
   * data must hold at least 26 bytes in toBytes order; snapshot is left as it was.
   */
  public void fromBytes(byte[] data) {
    boolean puFlag = Flags.alternate;
    this.target = readShort(data, 0);
    int offset = 2;
    int col = 0;
    while (col < 3) {
      int row = 0;
      while (row < 4) {
        this.values[col][row] = readShort(data, offset);
        offset += 2;
        if (++row >= 4 || puFlag) {
          break;
        }
      }
      if (++col >= 3 || puFlag) {
        break;
      }
    }
  }

  public void paint(Graphics g) {
    g.setColor(0xFF, 0xFF, 0xFF);
    g.translate(this.boardX, this.boardY);
    g.fillRect(0, 0, this.boardWidth, this.boardHeight);
    g.setColor(0x00, 0x00, 0x00);

    // apexY is where the three dividing lines meet, 5/14 down the board; a 128 x 140 board gives
    // 50.
    int apexY = this.boardHeight * 5 / 14;
    g.drawLine(this.boardWidth / 2, 0, this.boardWidth / 2, apexY);
    g.drawLine(this.boardWidth / 2, apexY, 0, this.boardHeight);
    g.drawLine(this.boardWidth / 2, apexY, this.boardWidth, this.boardHeight);
    g.fillRoundRect(this.boardWidth / 2 - 12, apexY - 12, 24, 24, 8, 8);

    int stepH = this.boardWidth / 8;
    int stepV = 2 * stepH;
    // leftSlope and rightSlope are the heights at which the diagonals cross x = stepH and x =
    // stepV, so the inner frames end on them. Example, 128 x 140: stepH 16, stepV 32, leftSlope 50
    // + 90 * 48 * 2 / 128 = 117, rightSlope 95.
    int leftSlope = apexY + (this.boardHeight - apexY) * (this.boardWidth / 2 - stepH) * 2 / this.boardWidth;
    int rightSlope = apexY + (this.boardHeight - apexY) * (this.boardWidth / 2 - stepV) * 2 / this.boardWidth;

    g.drawLine(stepH, 0, stepH, leftSlope);
    g.drawLine(stepV, 0, stepV, rightSlope);
    g.drawLine(stepH, leftSlope, this.boardWidth - stepH, leftSlope);
    g.drawLine(stepV, rightSlope, this.boardWidth - stepV, rightSlope);
    g.drawLine(this.boardWidth - stepH, 0, this.boardWidth - stepH, leftSlope);
    g.drawLine(this.boardWidth - stepV, 0, this.boardWidth - stepV, rightSlope);

    g.setColor(0xFF, 0xFF, 0xC6);
    g.fillRoundRect(this.boardWidth / 2 - 11, apexY - 11, 22, 22, 8, 8);
    g.setColor(0, 0, 0);
    g.drawString("" + this.target, this.boardWidth / 2, apexY + 4, Graphics.HCENTER | Graphics.BASELINE);

    paintRightLabels(g, stepH, stepV, leftSlope, rightSlope);
    paintTopLabels(g, stepH, stepV, leftSlope, rightSlope);
    paintLeftLabels(g, stepH, stepV, leftSlope, rightSlope);
    // Undoes the translation so later drawing uses the caller's coordinates again.
    g.translate(-this.boardX, -this.boardY);
  }

  /**
   * Each score is in tenths and its sign is added separately, so values from -9 to -1 still read
   * as -0.x; -133 shows as -13.3.
   */
  public void paintResult(Graphics g) {
    recalcScores();
    GameScreen.drawFrame(g, this.boardX, this.boardY, this.boardWidth, this.boardHeight);

    TextRenderer.drawText(g, isFinished() ? "Финальные очки" : "Текущие очки",
        this.boardX + this.boardWidth / 2, this.boardY + 10, 1, 0);

    TextRenderer.drawText(g,
        (this.columnScores[0] < 0 ? "-" : "") + Math.abs(this.columnScores[0] / 10) + "." + Math.abs(this.columnScores[0] % 10),
        this.boardX + this.boardWidth / 4, this.boardY + this.boardHeight / 2, 1, 1);

    TextRenderer.drawText(g,
        (this.columnScores[1] < 0 ? "-" : "") + Math.abs(this.columnScores[1] / 10) + "." + Math.abs(this.columnScores[1] % 10),
        this.boardX + this.boardWidth * 3 / 4, this.boardY + this.boardHeight / 2, 1, 1);

    TextRenderer.drawText(g,
        (this.columnScores[2] < 0 ? "-" : "") + Math.abs(this.columnScores[2] / 10) + "." + Math.abs(this.columnScores[2] % 10),
        this.boardX + this.boardWidth / 2, this.boardY + this.boardHeight - 10, 1, 2);
  }

  /**
   * Each character indexes digits through "0123456789-.", so text may hold only those characters
   * and digits needs an image for each index used.
   */
  void drawDigits(Graphics g, String text, Image[] digits, int x, int y, int dx, int dy, int anchor) {
    boolean puFlag = Flags.alternate;
    int i = 0;
    while (i < text.length()) {
      g.drawImage(digits["0123456789-.".indexOf(text.charAt(i))], x, y, anchor);
      x += dx;
      y += dy;
      if (++i >= text.length() || puFlag) {
        break;
      }
    }
  }

  /**
   * Empty when the total is zero, the total alone when unchanged since the snapshot, otherwise old
   * then new, each followed by a dot: 4 then 9 gives "4.9.".
   */
  String formatPair(int player, int column) {
    int before = this.snapshot[player][column];
    int after = this.values[player][column];
    if (after == 0) {
      return "";
    }
    if (before == after) {
      return after + ".";
    }
    return before + "." + after + ".";
  }

  /**
   * Player 2's totals, written left to right around the horizontal frame lines, after drawing the
   * divider below them.
   */
  void paintRightLabels(Graphics g, int gapH, int gapV, int slopeL, int slopeR) {
    int digitW = this.digitImages[2][0].getWidth();
    g.drawLine(this.boardWidth / 2, slopeL, this.boardWidth / 2, this.boardHeight);
    drawDigits(g, formatPair(2, 0), this.digitImages[2],
        gapV + (gapV - gapH), slopeR, digitW, 0, Graphics.BOTTOM | Graphics.LEFT);
    drawDigits(g, formatPair(2, 1), this.digitImages[2],
        gapH + (gapV - gapH), (slopeL + slopeR) / 2, digitW, 0, Graphics.VCENTER | Graphics.LEFT);
    drawDigits(g, formatPair(2, 3), this.digitImages[2],
        gapH + 1, slopeL + 1, digitW, 0, Graphics.TOP | Graphics.LEFT);
    drawDigits(g, formatPair(2, 2), this.digitImages[2],
        this.boardWidth / 2 + 1, slopeL + 1, digitW, 0, Graphics.TOP | Graphics.LEFT);
  }

  /**
   * Player 0's totals, written downward (dy is the glyph height) in the strips along the left
   * edge.
   */
  void paintTopLabels(Graphics g, int gapH, int gapV, int slopeL, int slopeR) {
    int digitH = this.digitImages[0][0].getHeight();
    g.drawLine(0, slopeL / 2, gapH, slopeL / 2);
    drawDigits(g, formatPair(0, 0), this.digitImages[0],
        gapV + 1, 0, 0, digitH, Graphics.TOP | Graphics.LEFT);
    drawDigits(g, formatPair(0, 1), this.digitImages[0],
        (gapH + gapV) / 2, 0, 0, digitH, Graphics.TOP | Graphics.HCENTER);
    drawDigits(g, formatPair(0, 3), this.digitImages[0],
        gapH - 1, 0, 0, digitH, Graphics.TOP | Graphics.RIGHT);
    drawDigits(g, formatPair(0, 2), this.digitImages[0],
        gapH - 1, slopeL / 2 + 1, 0, digitH, Graphics.TOP | Graphics.RIGHT);
  }

  /**
   * Player 1's totals, written upward because dy is the negated glyph height, in the strips along
   * the right edge.
   */
  void paintLeftLabels(Graphics g, int gapH, int gapV, int slopeL, int slopeR) {
    int digitH = -this.digitImages[1][0].getHeight();
    g.drawLine(this.boardWidth - gapH, slopeL / 2, this.boardWidth, slopeL / 2);
    drawDigits(g, formatPair(1, 0), this.digitImages[1],
        this.boardWidth - gapV - 1, slopeR - Math.abs(slopeL - slopeR), 0, digitH, Graphics.BOTTOM | Graphics.RIGHT);
    drawDigits(g, formatPair(1, 1), this.digitImages[1],
        this.boardWidth - (gapH + gapV) / 2, slopeL - Math.abs(slopeL - slopeR), 0, digitH, Graphics.BOTTOM | Graphics.HCENTER);
    drawDigits(g, formatPair(1, 2), this.digitImages[1],
        this.boardWidth - gapH + 1, slopeL / 2 - 1, 0, digitH, Graphics.BOTTOM | Graphics.LEFT);
    drawDigits(g, formatPair(1, 3), this.digitImages[1],
        this.boardWidth - gapH + 1, slopeL - 1, 0, digitH, Graphics.BOTTOM | Graphics.LEFT);
  }
}
