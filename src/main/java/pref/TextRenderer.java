/*
 * Draws strings from bitmap font sheets of fixed 7-by-11 cells, which setImages must supply before
 * any text is drawn. drawText finds each character's sheet and cell number by its position in one
 * of the character strings, and drawGlyph shows that one cell by clipping to it and shifting the
 * whole sheet. drawTextAlt does the same with only the alternate Cyrillic sheets. Both save and
 * restore the caller's clip, because each glyph narrows it.
 */
package pref;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TextRenderer {
  static Image  upperCyrillicImg;
  static Image  altUpperCyrillicImg;
  static Image  lowerCyrillicImg;
  static Image  altLowerCyrillicImg;
  static Image  punctuationImg;
  static Image  digitImg;
  static Image  lowerLatinImg;
  static Image  upperLatinImg;
  static Image  extraImg;
  static int charWidth=7;
  static int charHeight=11;
  /**
   * A character's index in these strings is its cell number in the matching sheet, counted row by
   * row.
   */
  static String  upperCyrillicChars="АБВГДЕЖЗИЙКЛМНОПРСТУФХЦЧШЩЪЫЬЭЮЯ";
  static String  lowerCyrillicChars="абвгдежзийклмнопрстуфхцчшщъыьэюя";
  static String  punctuationChars=",.!?:;-\"()+";
  static String  digitChars="0123456789";
  static String  lowerLatinChars="abcdefghijklmnopqrstuvwxyz@";
  static String  upperLatinChars="ABCDEFGHIJKLMNOPQRSTUVWXYZ";
  static String specialChars="01789ВДКТabcd";
  public TextRenderer() {
  }

  static void setImages(Image upperCyrillic,Image altUpperCyrillic,Image lowerCyrillic,Image altLowerCyrillic,Image punctuation,Image digits,Image extra,Image lowerLatin,Image upperLatin) {
    upperCyrillicImg=upperCyrillic;
    altUpperCyrillicImg=altUpperCyrillic;
    lowerCyrillicImg=lowerCyrillic;
    altLowerCyrillicImg=altLowerCyrillic;
    punctuationImg=punctuation;
    digitImg=digits;
    extraImg=extra;
    lowerLatinImg=lowerLatin;
    upperLatinImg=upperLatin;
  }
   static void drawGlyph(Graphics graphics,Image img,
                  int code,
                  int x0,int y0)
  {
    // Columns come from the sheet width. Example: a 70-pixel-wide sheet has 10 columns, so code 13
    // is at column 3, row 1, and the sheet is drawn 21 pixels left and 11 up of the cell.
    int wimg=img.getWidth()/charWidth;
    int xsub=charWidth*(code%wimg);
    int ysub=charHeight*(code/wimg);
      graphics.setClip(x0,y0,charWidth,charHeight);
      graphics.drawImage(img,x0-xsub,y0-ysub,Graphics.TOP|Graphics.LEFT);
  }
   static int getCharWidth() {
    return(charWidth);
  }
  static void drawTile(Graphics graphics,Image img,
                  int code,
                  int x0,int y0,
                  int w,int h)
  {
    // Uses the same cell lookup as drawGlyph, but with a caller-given cell width and height
    // instead of the fixed glyph size.
    int wimg=img.getWidth()/w;
    int xsub=w*(code%wimg);
    int ysub=h*(code/wimg);
      graphics.setClip(x0,y0,w,h);
      graphics.drawImage(img,x0-xsub,y0-ysub,Graphics.TOP|Graphics.LEFT);
  }
   static void drawText(Graphics graphics,String str,
                  int x0,int y0,
                  int xalign,int yalign)
  {
    int xc0=graphics.getClipX();
    int yc0=graphics.getClipY();
    int wc=graphics.getClipWidth();
    int hc=graphics.getClipHeight();
    // Alignment 0 anchors at the left or top, 1 centres and 2 aligns right or bottom; a
    // 4-character string with xalign 1 starts 14 pixels left of x0.
    x0-=charWidth*str.length()*xalign/2;
    y0-=charHeight*yalign/2;
    for(int i=0;i<str.length();++i) {
      int code;
      char c=str.charAt(i);
      // A character found in none of the strings draws nothing but still takes one cell of width.
      if((code=upperCyrillicChars.indexOf(c))!=-1)
        drawGlyph(graphics,upperCyrillicImg,
                  code,x0,y0);
      else if((code=lowerCyrillicChars.indexOf(c))!=-1)
        drawGlyph(graphics,lowerCyrillicImg,
                  code,x0,y0);
      else if((code=punctuationChars.indexOf(c))!=-1)
        drawGlyph(graphics,punctuationImg,
                  code,x0,y0);
      else if((code=digitChars.indexOf(c))!=-1)
        drawGlyph(graphics,digitImg,
                  code,x0,y0);
      else if((code=lowerLatinChars.indexOf(c))!=-1)
        drawGlyph(graphics,lowerLatinImg,
                  code,x0,y0);
      else if((code=upperLatinChars.indexOf(c))!=-1)
        drawGlyph(graphics,upperLatinImg,
                  code,x0,y0);

      // The pen moves on for every character, drawn or not, which keeps the spacing fixed-width.
      x0+=charWidth;
    }
    // Restores the clip saved on entry, which each drawGlyph call replaced.
    graphics.setClip(xc0,yc0,wc,hc);
  }

   /**
    * Works like drawText but draws only Cyrillic letters, from the alternate sheets; every other
    * character leaves a one-cell gap, so output drawn over drawText with the same string and
    * position stays aligned.
    */
   static void drawTextAlt(Graphics graphics,String str,
                  int x0,int y0,
                  int xalign,int yalign)
  {
    int xc0=graphics.getClipX();
    int yc0=graphics.getClipY();
    int wc=graphics.getClipWidth();
    int hc=graphics.getClipHeight();
    x0-=charWidth*str.length()*xalign/2;
    y0-=charHeight*yalign/2;
    for(int i=0;i<str.length();++i) {
      int code;
      char c=str.charAt(i);
      if((code=upperCyrillicChars.indexOf(c))!=-1)
        drawGlyph(graphics,altUpperCyrillicImg,
                  code,x0,y0);
      else if((code=lowerCyrillicChars.indexOf(c))!=-1)
        drawGlyph(graphics,altLowerCyrillicImg,
                  code,x0,y0);
      x0+=charWidth;
    }
    graphics.setClip(xc0,yc0,wc,hc);
  }

  public static int getCharHeight() {
    return(charHeight);
  }
}
