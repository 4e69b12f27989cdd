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
  GameScreen screen;

  /** Состояние паузы игры */
  boolean paused = false;

  /** Закрытие игры */
  protected void destroyApp(boolean unconditional) {
    // State is saved only on an unconditional destroy or while paused. exit() passes false, so it
    // saves only when paused.
    if (unconditional || paused) screen.saveState();
    display.setCurrent(null);
    notifyDestroyed();
  }

  /** Остановка игры */
  protected void pauseApp() {
    paused = true;
  }

  /** Запуск или возобновление игры */
  protected void startApp() {
    // Resuming repaints the existing screen instead of building a new one.
    if (paused) { // Возврат на экран, если приложение находилось в паузе
      screen.repaint();
      paused = false;
      if (!Widget.ready) return;
    }

    // Создать и показать игровой экран
    screen = new GameScreen(this);
    display = Display.getDisplay(this);
    display.setCurrent(screen);
    screen.showIntro();
  }
  
  /** Выход из игры */
  public void exit() {
    destroyApp(false);
  }
}
