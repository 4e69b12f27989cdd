package pref;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Главный класс (MIDlet)
 */
public class Sochi extends MIDlet {

  /** Дисплей */
  Display display;

  /** Игровой экран */
  GameScreen menu;

  /** Состояние паузы игры */
  boolean paused = false;

  /** Закрытие игры */
  protected void destroyApp(boolean unconditional) {
    if (unconditional || paused) menu.saveState();
    display.setCurrent(null);
    notifyDestroyed();
  }

  /** Остановка игры */
  protected void pauseApp() {
    paused = true;
  }

  /** Запуск или возобновление игры */
  protected void startApp() {
    if (paused) { // Возврат на экран, если приложение находилось в паузе
      menu.repaint();
      paused = false;
      if (!Widget.ready) return;
    }

    // Создать и показать игровой экран
    menu = new GameScreen(this);
    display = Display.getDisplay(this);
    display.setCurrent(menu);
    menu.showIntro();
  }
  
  /** Выход из игры */
  public void exit() {
    destroyApp(false);
  }
}
