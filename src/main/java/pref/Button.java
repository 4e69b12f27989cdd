/*
 * Draws a labelled button as a tiled bar centred on x0, then draws its label twice, one pixel
 * apart, with the normal and the alternate glyph sets.
 */
package pref;

import javax.microedition.lcdui.Graphics;

public class Button {
  String text;
  boolean enabled;
  Button(String text)  {
    this.text=text;
    enabled=true;
  }
  boolean isEnabled() {
    return(enabled);
  }
  void paint(Graphics graphics,int x0,int y0,int w) {
    x0-=w/2;

    GameScreen.drawTiledBar(graphics,x0,y0,w);
    TextRenderer.drawText(graphics,text,x0-1+w/2,y0+8-1,1,1);
    TextRenderer.drawTextAlt(graphics,text,x0+w/2,y0+8-2,1,1);

  }
}
