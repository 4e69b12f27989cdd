package pref;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Использование полотна для графического элемента "Меню"
 */

public class Menu extends Widget {

  /** Выбранная позиция */
  protected int focus = 0;

  /** Надпись над заголовком */
  static Image logo;

  /** Массив кнопок */
  Button[] items;

  /** Наибольшая ширина в количестве символов */
  int itemWidth = -1;
  
  /** Верстка главного меню */
  public Menu() {
    // The item order fixes the indices used by enableItem, disableItem and getFocus.
    items = new Button[] {
        new Button("Новая"),
        new Button("Загрузить"),
        new Button("Помощь"),
        new Button("О программе"),
        new Button("Выход")
    };
  }

  /** Сброс выбранной позиции */
  public void resetFocus() {
    focus = 0;
  }

  /** Верстка менюшки */
  public Menu(int id) {
    // Any other id leaves items null.
    switch (id) {
      case 0: // Игровое меню
        items = new Button[] {
            new Button("Пос. взятка"),
            new Button("Вернуться"),
            new Button("Пуля"),
            new Button("Очки"),
            new Button("Выход")
        };
        // Returns before case 1. When Widget.ready is set the switch falls through and the help
        // items replace these.
        if (!Widget.ready) return;
      case 1: // Меню помощи
        items = new Button[] {
            new Button("Управление"),
            new Button("Правила"),
            new Button("О преферансе"),
            new Button("Вернуться")
        };
        return;
    }
  }

  /** Выбранный пункт */
  public int getFocus() {
    return focus;
  }

  /** Позволяет сделать пункт выбранным */
  public void enableItem(int index) {
    items[index].enabled = true;
  }

  /** Запрещает перейти к определенному пункту меню */
  public void disableItem(int index) {
    items[index].enabled = false;
  }

  /** Переход к предыдущей позиции */
  public void focusPrevious() {
    int initial = focus;
    // Wraps around. If no other item is enabled it stops back at the start, so focus can stay on a
    // disabled item.
    do { if (--focus < 0) focus = items.length - 1; }
    while (initial != focus && !items[focus].enabled);
  }

  /** Переход к следующей позиции  */
  public void focusNext() {
    int initial = focus;
    do { if (++focus >= items.length) focus = 0; }
    while (focus != initial && !items[focus].enabled);
  }

  /** Графическое изображение меню */
  public void paint(Graphics gr) {
    boolean ready = Widget.ready;

    // Учесть ширину наиболее длинного пункта меню
    if (itemWidth == -1) {
      for (int i = 0; i < items.length; i++) {
        if (itemWidth < items[i].text.length())
          itemWidth = items[i].text.length();
        if (ready) break;
      }

      // Расчет ширины в пикселях
      itemWidth *= 8;
      itemWidth += 16;
    }

    // Выбранная кнопка, возможно, запрещено выбирать
    while (!items[focus].enabled) {
      focusNext();
      if (ready) break;
    }

    // Подсчитать количество активных пунктов меню
    int menuCount = 0;
    for (int i = 0; i < items.length; i++) {
      if (items[i].isEnabled()) menuCount++;
      if (ready) break;
    }

    // Высота и интервал размещения кнопок
    int spacing = 20;
    int itemHeight = menuCount * spacing;
    // 14 px is the 7 px top margin plus the 6 px gap below the logo and 1 px below the buttons.
    int height = itemHeight + logo.getHeight() + 14;
    int width = itemWidth < logo.getWidth() ? logo.getWidth() : itemWidth;
    width += 12;

    // Each pass cuts spacing by 1 and the height by one pixel per item until the menu fits the
    // widget.
    while (height >= this.height) {
      height -= menuCount;
      spacing--;
      if (ready) break;
    }

    // Определить границу
    int bx = (this.width - width) / 2;
    int by = (this.height - height) / 2;

    // Нарисовать надпись и кнопки
    GameScreen.drawFrame(gr, bx, by, width, height);
    bx = this.width / 2;
    by += 7;
    gr.drawImage(logo, bx, by, Graphics.TOP | Graphics.HCENTER);
    by += logo.getHeight() + 6;
    int hx = bx + itemWidth / 2 - 10;
    int hy = by + 9;

    for (int i = 0; i < items.length; i++) {
      if (items[i].isEnabled()) {
        items[i].paint(gr, bx, by, itemWidth);
        by += spacing;
        // Only enabled items above the focused one move the cursor down.
        if (i < focus) hy += spacing;
      }
      if (ready) break;
    }

    // Курсор, указывающий на выбранный пункт
    gr.drawImage(GameScreen.handImage,
        hx, hy, Graphics.TOP | Graphics.LEFT);
  }
}
