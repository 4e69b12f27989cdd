/*
 * Draws a framed yes/no confirmation box. Up to two message lines are centred in the space above
 * two button icons. The button labels come from the first two slots, and a hand image marks the
 * button chosen by the inherited level field.
 */
package pref;

import javax.microedition.lcdui.Graphics;

//Generic yes/no confirmation dialog.
//Shows up to two centered text lines above localized "Yes"/"No" buttons.
public class ConfirmDialog extends Counter {

public ConfirmDialog() {
    // Four slots: 0 and 1 hold the left and right button labels, and 2 and 3 hold the message
    // lines set by setOptions.
    super(4);
    setSlot(0, "Да");
    setSlot(1, "Нет");
}

public void setOptions(String yes, String no) {
    setSlot(2, yes);
    setSlot(3, no);
}

@Override
public void paint(Graphics g) {
    GameScreen.drawFrame(g, left, top, width, height);
    // Starts at two lines and drops trailing empty message slots. While slot 1 still holds its
    // label, the search stops there, so a dialog with no message draws 0 lines.
    int lineCount = slots.length - 2;
    while (slots[lineCount + 1] == null) {
        lineCount--;
        if (Flags.singlePass) {
            break;
        }
    }
    int iconWidth = icon.getWidth();
    int iconHeight = icon.getHeight();
    int textArea = height - 10 - iconHeight;
    // Centres the 14-px-per-line block above the buttons; e.g. height 80, icon height 20 and two
    // lines give textY = top + 5 + (50 - 28) / 2 = top + 16.
    int textY = top + 5 + (textArea - lineCount * 14) / 2;
    for (int i = 0; i < lineCount; i++) {
        TextRenderer.drawText(g, (String) slots[2 + i], left + width / 2, textY, 1, 0);
        textY += 14;
        if (Flags.singlePass) {
            break;
        }
    }
    // The width left over by the two icons is split into three equal gaps: left edge, between the
    // icons, right edge.
    int gap = (width - 2 * iconWidth) / 3;
    int buttonY = (top + height) - 5 - iconHeight / 2;
    g.drawImage(icon, left + gap, buttonY, Graphics.VCENTER | Graphics.LEFT);
    g.drawImage(icon, ((left + width) - gap) - icon.getWidth(), buttonY, Graphics.VCENTER | Graphics.LEFT);
    TextRenderer.drawTextAlt(g, (String) slots[0], left + gap + iconWidth / 2, buttonY - 2, 1, 1);
    TextRenderer.drawTextAlt(g, (String) slots[1], ((left + width) - gap) - (iconWidth / 2), buttonY - 2, 1, 1);
    if (level == 0) {
        g.drawImage(GameScreen.handImage, (left + gap) + iconWidth - 5, buttonY + 3, Graphics.TOP | Graphics.LEFT);
        if (!Flags.singlePass) {
            return;
        }
    }
    g.drawImage(GameScreen.handImage, (left + width) - gap - 5, buttonY + 3, Graphics.TOP | Graphics.LEFT);
}

}
