package pref;

import javax.microedition.lcdui.Image;

/**
 * Массив объектов с уровнем (0 или 1) и общей иконкой
 */

abstract class Counter extends ObjectArray {

  /** Уровень (0 или 1) */
  protected int level;

  /** Иконка */
  static Image icon;

  public Counter(int size) {
    super(size);
  }

  /** Возвращает уровень */
  public int getSelection() {
    return level;
  }

  /** Увеличивает уровень */
  public void selectNext() {
    // level stays within 0..1; icon is one static image shared by every Counter.
    if (level < 1) level++;
  }

  /** Снижение уровня на единицу */
  public void selectPrevious() {
    if (level > 0) level--;
  }
}
