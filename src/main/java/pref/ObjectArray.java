package pref;

/**
 * Массив объектов. Является наследником базового класса элементов
 * интерфейса и имплементирует интерфейс задачи
 */

abstract class ObjectArray extends Widget implements Task {

  /** Массив */
  Object[] slots;

  /** Конструктор
   * @param size - размер массива
   */
  public ObjectArray(int size) {
    // The size is fixed here; setSlot past it throws ArrayIndexOutOfBoundsException.
    slots = new Object[size];
  }

  /** Устанавливает слот
   * @param index - позиция
   * @param value - объект
   */
  public void setSlot(int index, Object value) {
    slots[index] = value;
  }
}
