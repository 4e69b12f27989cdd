package pref;

/**
 * Интерфейс подписчика на события в игре "Преферанс"
 */

public interface EventListener {

  /** Метод, в котором обрабатываются сообщения */
  public void handle(IntList event);
}
