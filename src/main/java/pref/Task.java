package pref;

import javax.microedition.lcdui.Graphics;

/**
 * Интерфейс задачи: отрисовка элемента
 */

public interface Task {
  /**
   * The implementor draws itself onto the Graphics it is handed.
   */
  public void paint(Graphics g);
}
