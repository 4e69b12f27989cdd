package pref;

import javax.microedition.lcdui.Graphics;

//Yes/No dialog asking whether to choose the shown item
public class YesNoItem extends Counter {

int state;                          // Current display state (icon type)
int value;                          // Counter value displayed

public YesNoItem() {
    // Two slots only: the "Yes" and "No" button labels.
    super(2);
    setSlot(0, "Да");             // Default: "Yes"
    setSlot(1, "Нет");            // Default: "No"
}

// Sets the display value and icon state
void setState(int value, int state) {
    this.value = value;
    this.state = state;
    // Each new item starts with the hand on the "Yes" button.
    this.level = 0;
}

// Renders item with state-dependent icon and legend
// State values: -2=Мизер, -1=ПАС, 0-3=suit icon, 4=БК
// The value is drawn to the left for any non-negative state
public void drawItem(Graphics g, int cx, int cy) {
    // States 5 and above draw only the value.
    if (state >= 0) {
        TextRenderer.drawText(g, "" + value, cx - 2, cy, 2, 1);
    }
    drawSuit: {
        switch (state) {
            // State -2 leaves the switch and falls through to the "Мизер" label below.
            case -2:
                break;
            case -1:
                TextRenderer.drawText(g, "ПАС", cx, cy, 1, 1);
                if (Flags.singlePass) {
                    break;
                }
                return;
            case 0:
            case 1:
            case 2:
            case 3:
                // Suit states skip the text labels and jump to the suit icon.
                break drawSuit;
            case 4:
                TextRenderer.drawText(g, "БК", cx + 2, cy, 0, 1);
                return;
            default:
                return;
        }
        TextRenderer.drawText(g, "Мизер", cx, cy, 1, 1);
        if (!Flags.singlePass) {
            return;
        }
    }
    ScoreRenderer.drawAligned(g, state, cx + 2, cy - ScoreRenderer.anchorHeight / 2);
    if (!Flags.singlePass) {
        return;
    }
    TextRenderer.drawText(g, "БК", cx + 2, cy, 0, 1);
}

// Draws the full modal dialog with title, item, and two option buttons
@Override
public void paint(Graphics g) {
    GameScreen.drawFrame(g, left, top, width, height);
    TextRenderer.drawText(g, "Выбрать?", left + width / 2, top + 3, 1, 0);
    drawItem(g, left + width / 2, top + 25);
    // The two buttons are centred 22 px in from each side edge, and the hand sits 10 px right of a
    // button's centre.
    g.drawImage(icon, left + 0 + 7 + 15, top + 20 + 17 + 9, Graphics.HCENTER | Graphics.VCENTER);
    g.drawImage(icon, left + width - 37 + 15, top + 20 + 17 + 9, Graphics.HCENTER | Graphics.VCENTER);
    TextRenderer.drawTextAlt(g, (String) slots[0], left + 0 + 7 + 15, top + 20 + 17 + 7, 1, 1);
    TextRenderer.drawTextAlt(g, (String) slots[1], left + width - 37 + 15, top + 20 + 17 + 7, 1, 1);
    if (level == 0) {
        g.drawImage(GameScreen.handImage, left + 0 + 7 + 25, top + 20 + 17 + 10, Graphics.TOP | Graphics.LEFT);
        if (!Flags.singlePass) {
            return;
        }
    }
    g.drawImage(GameScreen.handImage, left + width - 37 + 25, top + 20 + 17 + 10, Graphics.TOP | Graphics.LEFT);
}

}
