package pref;

/**
 * Игроки-люди. Для завершения хода требуются управляющие команды
 */

public class HumanPlayer extends Player {

  /** Конструктор
   * @param seat - позиция игрока
   */
  public HumanPlayer(int seat) {
    super(seat);
  }

  /** Запрашивает у игрока выбор карты */
  public void takeCard(int seat) {

    // Фиксация позиции игрока
    IntList msg = new IntList(100);
    // The message carries only the seat whose card is being asked for.
    msg.add(seat);
    game.dispatch(msg);
  }

  /** Позволяет игроку сходить после выбора позиции в руке
   * @param seat - позиция игрока
   * @param index - позиция карты в руке
   */
  public boolean playCard(int seat, int index) {
    Player player = game.getSeat(seat);
    Card card = player.getCard(index);

    // Недопустимая карта остается в руке игрока
    if (!player.canPlay(card)) return false;
    player.removeCard(card);

    game.setPending(1000);
    game.onCardPlayed(seat, card);

    return true;
  }

  /** Заявка в торговле
   * @param suit - масть
   * @param tricks - количество взяток
   */
  public boolean makeBid(int suit, int tricks) {
    // A rejected bid changes nothing and sends no onBid.
    if (!canBid(suit, tricks)) return false;
    setBid(suit, tricks);
    game.onBid(seat);
    return true;
  }

  /** Устанавливает контракт
   * @param suit - масть
   * @param tricks - количество взяток
   */
  public boolean applyBid(int suit, int tricks) {
    // Unlike setBid, this leaves the static contractSuit and contractTricks alone. Only the
    // scoreboard gets the contract.
    bidSuit = suit;
    bidTricks = tricks;
    bidDone = true;

    // Задаем контракт
    game.getScoreboard().setContract(suit, tricks);
    game.getScoreboard().setSeat(seat);

    game.onBid(seat);
    return true;
  }

  /** Запрашивает у игрока решение в торговле */
  public void passBid() {
    game.dispatch(new IntList(50));
  }

  /** Запрашивает у игрока решение после торговли */
  public void onPlay() {
    super.onPlay();
    game.dispatch(new IntList(80));
  }

  /** Запрашивает у игрока заказ игры */
  public void onPrepare() {
    game.dispatch(new IntList(65));
  }

  /** Удаляет карту с соответствующей позицией  */
  public void removeCardAt(int index) {
    // Takes a card out by position without reporting it to the game.
    cards.removeAt(index);
  }
}
