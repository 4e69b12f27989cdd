package pref;

/**
 * Элемент интерфейса, закрываемый пользователем
 */

public interface Actionable {

  /** Признак закрытия */
  public boolean isDismissed();

  /** Обработка клавиши, true - если она что-то изменила */
  public boolean scroll(int key);
}
