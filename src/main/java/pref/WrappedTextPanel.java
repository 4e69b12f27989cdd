/*
 * Shows text in a framed, scrollable box. wrapText splits the text at newlines and wraps each
 * piece to the panel width, producing the lines vector. paint draws that vector from scrollOffset,
 * while scroll moves the offset by a line or a page or marks the panel dismissed. wrapText must
 * run before scroll or paint, since both read lines.size(). reset clears dismissed and the offset
 * but keeps the wrapped lines.
 */
package pref;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

//Scrollable text panel with word-wrapping.
public class WrappedTextPanel implements Actionable {

Vector lines = null;                    //Wrapped text lines, null until wrapText() is called.
boolean dismissed = false;              //True after user presses confirm.
int width;                              //Panel width in pixels.
int height;                             //Panel height in pixels.
String text;                            //Raw text with \n as line separators.
String title;                           //Title shown above the text frame.
/**
 * Index of the first line drawn; scroll keeps it at 0 or above.
 */
int scrollOffset = 0;
/**
 * When true, lines are centred on the panel's middle; otherwise they start at x 7.
 */
boolean centered;
boolean showButtons = false;            //Show softkey labels (Buy/Menu) at panel edges

public WrappedTextPanel(int width, int height, String title, String text) {
    this(width, height, title, text, false);
}

public WrappedTextPanel(int width, int height, String title, String text, boolean centered) {
    this.width = width;
    this.height = height;
    this.title = title;
    this.text = text;
    this.centered = centered;
}

public void reset() {
    this.dismissed = false;
    scrollOffset = 0;
}

@Override
public boolean isDismissed() {
    return dismissed;
}

//Wrap a single line (no newlines) into lines that fit within the panel width.
void wrapLine(String line) {
    // Example: width 176 with 7-px characters gives 161 / 7 + 1 = 24 characters per line.
    int textWidth = width - 15;
    int charWidth = TextRenderer.getCharWidth();
    int maxChars = textWidth / charWidth + 1;
    StringBuffer word = new StringBuffer();
    StringBuffer currentLine = new StringBuffer();
    boolean notEmpty = false;
    int i = 0;
    if (line.length() > 0) {
        // Leading spaces are copied into currentLine one at a time. At the first other character,
        // the scan starts at pos = currentLine.length(), which is exactly that character's index.
        do {
            if (line.charAt(i++) != ' ') {
                for (int pos = currentLine.length(); pos < line.length(); pos++) {
                    char ch = line.charAt(pos);
                    // Space and '~' both end a word. After '~' the next word joins with no space,
                    // and a line broken there ends with '-'.
                    if (ch == ' ' || ch == '~') {
                        // If the pending word plus its separator would reach maxChars, the current
                        // line is emitted and the word starts the next line.
                        if (currentLine.length() + word.length() + ((currentLine.length() == 0) ? 0 : (notEmpty ? 1 + (ch == '~' ? 1 : 0) : 0)) >= maxChars) {
                            if (currentLine.length() > 0) {
                                if (!notEmpty) {
                                    currentLine.append("-");
                                }
                                lines.addElement(currentLine.toString());
                                currentLine.delete(0, currentLine.length());
                            }
                            currentLine.append(word);
                            word.delete(0, word.length());
                        }
                        if (word.length() > 0) {
                            if ((notEmpty && currentLine.length() > 0) || word.length() == 0) {
                                currentLine.append(" ");
                            }
                            currentLine.append(word);
                            word.delete(0, word.length());
                        }
                        // Records whether the last separator was a space, which decides both the
                        // joining space and the hyphen.
                        notEmpty = (ch == ' ');
                        if (Flags.singlePass) {
                            word.append(ch);
                        }
                    } else {
                        word.append(ch);
                    }
                    if (Flags.singlePass) {
                        break;
                    }
                }
                // The last word has no separator after it, so it is fitted here the same way
                // before the final line is added.
                if (word.length() + currentLine.length() + 1 >= maxChars) {
                    if (currentLine.length() > 0) {
                        if (!notEmpty) {
                            currentLine.append("-");
                        }
                        lines.addElement(currentLine.toString());
                        currentLine.delete(0, currentLine.length());
                    }
                    notEmpty = false;
                }
                if (word.length() + currentLine.length() > 0) {
                    if (notEmpty) {
                        currentLine.append(" ");
                    }
                    currentLine.append(word);
                    lines.addElement(currentLine.toString());
                }
                return;
            }
            currentLine.append(" ");
        } while (i < line.length() && !Flags.singlePass);
    }
    // Empty or all-space lines are added unchanged, so blank lines in the text survive.
    lines.addElement(line);
}

public void wrapText() {
    // Wraps only once, so changing text or width later does not change lines.
    if (lines != null) {
        return;
    }
    lines = new Vector();
    int i = 0;
    // Example: "a\n\nb" yields the pieces "a", "" and "b"; a trailing "\n" adds no empty line,
    // because i then equals text.length().
    while (i < text.length()) {
        int nl = text.indexOf("\n", i);
        if (nl == -1) {
            nl = text.length();
        }
        wrapLine(text.substring(i, nl));
        i = nl + 1;
        if (Flags.singlePass) {
            return;
        }
    }
}

//Handle scrolling input. Returns true if the key caused an action.
@Override
public boolean scroll(int key) {
    int lineHeight = TextRenderer.getCharHeight();
    // The page leaves 20 px for the title, plus 20 more for the softkey row when shown; e.g.
    // height 200, buttons on and 12-px lines give (180 - 20) / 12 = 13 lines.
    int linesPerPage = ((showButtons ? height - 20 : height) - 20) / lineHeight;
    switch (key) {
        case -7:
        case -6:
        // Keys -5, -6 and -7 close the panel; -4 and -3 move one line and -2 and -1 one page, each
        // only while text remains in that direction.
        case -5:
            dismissed = true;
            return true;
        case -4:
            if (scrollOffset + linesPerPage < lines.size()) {
                scrollOffset++;
                return true;
            }
            break;
        case -3:
            if (scrollOffset > 0) {
                scrollOffset--;
                return true;
            }
            break;
        case -2:
            if (scrollOffset + linesPerPage < lines.size()) {
                // A page forward can pass lines.size() - linesPerPage; paint then shows a shorter
                // last page.
                scrollOffset += linesPerPage;
                return true;
            }
            break;
        case -1:
            if (scrollOffset > 0) {
                // Page up is clamped at 0.
                scrollOffset -= linesPerPage;
                if (scrollOffset < 0) {
                    scrollOffset = 0;
                }
                return true;
            }
            break;
        default:
            break;
    }
    return false;
}

//Renders the text panel. Anchors the frame to the bottom when text overflows,
//centers it vertically when the text fits one page.
public void paint(Graphics g) {
    int charHeight = TextRenderer.getCharHeight();
    int maxWidth = 0;
    int panelHeight = height;
    if (showButtons) {
        panelHeight -= 20;
    }
    int linesPerPage = (panelHeight - 20) / charHeight;
    int panelLeft = 0;
    int panelWidth = width;
    int panelTop;
    int panelH;
    // When all lines fit, the frame shrinks to the widest line at 7 px per character plus a 14-px
    // margin and is centred below the 20-px title band; e.g. panelHeight 200 and three 12-px lines
    // give panelH 42 and panelTop (200 - 42 - 20) / 2 + 20 = 89.
    if (linesPerPage >= lines.size()) {
        linesPerPage = lines.size();
        panelH = 6 + linesPerPage * charHeight;
        panelTop = (panelHeight - panelH - 20) / 2 + 20;
        for (int i = 0; i < linesPerPage; i++) {
            int lineWidth = ((String) lines.elementAt(i)).length();
            if (maxWidth < lineWidth) {
                maxWidth = lineWidth;
            }
            if (Flags.singlePass) {
                break;
            }
        }
        panelWidth = 14 + maxWidth * 7;
        panelLeft = (width - panelWidth) / 2;
        if (Flags.singlePass) {
            panelH = 6 + linesPerPage * charHeight;
            panelTop = panelHeight - panelH;
        }
    } else {
        // Text that overflows uses a full-width frame of whole lines pinned to the bottom of the
        // area.
        panelH = 6 + linesPerPage * charHeight;
        panelTop = panelHeight - panelH;
    }
    GameScreen.drawFrame(g, panelLeft, panelTop, panelWidth, panelH);
    // The title is centred 10 px above the frame.
    TextRenderer.drawTextAlt(g, title, width / 2, panelTop - 10, 1, 1);
    panelTop += 3;
    int x = (centered) ? width / 2 : 7;
    int anchorX = (centered) ? 1 : 0;
    // Stops before a line would cross the bottom of the panel area.
    for (int i = scrollOffset; i < lines.size() && panelTop + TextRenderer.getCharHeight() < panelHeight; i++) {
        TextRenderer.drawText(g, (String) lines.elementAt(i), x, panelTop, anchorX, 0);
        panelTop += TextRenderer.getCharHeight();
        if (Flags.singlePass) {
            break;
        }
    }

    // Softkey labels are anchored to the bottom-left and bottom-right corners of the panel.
    if (showButtons) {
        TextRenderer.drawTextAlt(g, "Купить", 0, height, 0, 2);
        TextRenderer.drawTextAlt(g, "Меню", width, height, 2, 2);
    }
}

}
