package pref;

/**
 * Базовый класс для элементов интерфейса
 */

public class Widget {

  /** Служебный флаг */
  public static boolean ready;

  /** Участок отрисовки */
  protected int left, top, width, height;

  /** Задает положение в левом верхнем углу */
  public void setPosition(int left, int top) {
    // setPosition and setSize both go through setBounds, so an override there sees every change.
    setBounds(left, top, width, height);
  }

  /** Задает размер */
  public void setSize(int width, int height) {
    setBounds(left, top, width, height);
  }

  /** Устанавливает границы отрисовки */
  public void setBounds(int left, int top, int width, int height) {
    this.left = left;
    this.top = top;
    this.width = width;
    this.height = height;
  }

  /** Возвращает ширину в пикселах */
  public int getWidth() {
    return width;
  }

  /** Возвращает высоту в пикселах */
  public int getHeight() {
    return height;
  }

  /** Положение от левого края формы */
  public int getLeft() {
    return left;
  }

  /** Положение от верхнего края формы */
  public int getTop() {
    return top;
  }
}
