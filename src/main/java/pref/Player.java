package pref;

/** Игровой персонаж в "Преферансе" */
public class Player {

  /** Набор карт */
  protected ItemVector cards;

  /** Контроллер игры */
  protected GameThread game;

  /** Контракт */
  protected Deal contract;

  /** Ход */
  protected Trick trick;

  /** Позиция игрока за игровым столом */
  protected int seat;

  /** Признак сделанной ставки */
  protected boolean bidDone;

  /** Признак принятого решения после торговли */
  protected boolean passed;

  /** Заявка на игру */
  protected int bidSuit, bidTricks;

  /** Контракт */
  protected static int contractSuit, contractTricks;

  /** Признак игры */
  protected boolean done;

  /** Порядок мастей при сортировке руки */
  static final int[] SUIT_ORDER = { 0, 2, 1, 3 };

  public void setDone(boolean done) { this.done = done; }

  public boolean isDone() { return done; }

  public static int getContractSuit() { return contractSuit; }

  public static int getContractTricks() { return contractTricks; }

  /**
   * Suit -1 means no contract yet; 6 tricks is the lowest level.
   */
  static void resetContract() {
    contractTricks = 6;
    contractSuit = -1;
  }

  /** Сохранение состояния игрока в массив байт */
  public byte[] toBytes() {
    // Layout: 6 header bytes, then the hand. Byte casts keep -1 suits, because Java bytes are
    // signed.
    byte[] cards = this.cards.toBytes();
    byte[] dump = new byte[6 + cards.length];
    dump[0] = (byte)(bidDone ? 1 : 0);
    dump[1] = (byte)bidSuit;
    dump[2] = (byte)bidTricks;
    dump[3] = (byte)contractTricks;
    dump[4] = (byte)contractSuit;
    dump[5] = (byte)(done ? 1 : 0);
    System.arraycopy(cards, 0, dump, 6, cards.length);
    return dump;
  }

  /** Загрузка из массива байт */
  public void fromBytes(byte[] dump) {
    // A dump shorter than 6 bytes throws NegativeArraySizeException.
    final byte[] cards = new byte[dump.length - 6];
    bidDone = dump[0] != 0;
    bidSuit = dump[1];
    bidTricks = dump[2];
    // The contract is static, so loading any player overwrites it for all players; the last one
    // loaded wins.
    contractTricks = dump[3];
    contractSuit = dump[4];
    done = dump[5] != 0;

    // Карты на руках
    System.arraycopy(dump, 6, cards, 0, cards.length);
    this.cards.fromBytes(cards);
  }

  public boolean isBidDone() { return bidDone; }

  public boolean isPassed() { return passed; }

  public int getBidSuit() { return bidSuit; }

  public int getBidTricks() { return bidTricks; }

  /** Конструктор
   * @param seat - позиция игрока
   */
  public Player(int seat) {
    cards = new ItemVector(12);
    this.seat = seat;
  }

  /** Сцепление с контроллером игры
   * @param game - контроллер игры
   */
  void attachGame(GameThread game) {
    this.game = game;
    trick = game.getTrick();
    contract = game.getScoreboard();
  }

  /** Получает карту
   * @param card - полученная карта
   */
  public void addCard(Card card) {
    insertCard(card);
  }

  /** Вставляет элемент на соответствующую позицию
   * @param card - вставляемая карта
   */
  public void insertCard(Card card) {
    boolean ready = Card.enabledFlag;
    int i = 0;
    // Cards go before the first card of a later suit or a higher card of the same suit. The hand
    // is in suit order 0, 2, 1, 3, each suit rising by rank.
    while (i < cards.size()) {
      Card item = cards.get(i);
      check: {
        if (item.getSuit() == card.getSuit()) {
          if (item.getRank() <= card.getRank()) break check;
          if (!ready) break;
        }
        if (SUIT_ORDER[item.getSuit()] > SUIT_ORDER[card.getSuit()] && !ready) break;
      }
      i++;
      if (ready) break;
    }
    if (i < cards.size()) {
      cards.insert(card, i);
      if (!ready) return;
    }
    cards.add(card);
  }

  /** Сброс вектора */
  public void reset() {
    bidDone = false;
    passed = false;
    cards.clear();
    done = false;
  }

  /** Возвращает количество карт в руке */
  public int cardCount() { return cards.size(); }

  /** Возвращает карту с соответствующей позицией
   * @param index - позиция в наборе
   */
  public Card getCard(int index) {
    return cards.get(index);
  }

  /** Установка ставки
   * @param suit - масть
   * @param tricks - количество взяток
   */
  public void setBid(int suit, int tricks) {
    bidSuit = suit;
    bidTricks = tricks;
    bidDone = true;

    // Обновить контракт
    if (suit != -1 && suit != 5) {
      if (suit == -2) {
        contractTricks = 8;
        contractSuit = 6;
        if (!Card.enabledFlag) return;
      }

      contractTricks = tricks;
      contractSuit = suit;
    }
  }

  /** Проверяет возможность захода карты
   * @param card - проверяемая карта
   */
  public boolean canPlay(Card card) {
    boolean ready = Card.enabledFlag;

    // Игрок на сдаче
    if (trick.getCount() == 0 && trick.getCard(3) == null) return true;
    final int contractSuit = contract.getContract();
    final int tableSuit = trick.getLeadCard().getSuit();

    // Карта соответствует масти захода
    if (card.getSuit() == tableSuit) return true;
    final int count = cardCount();

    // Нельзя ходить козырем при наличии масти захода
    if (card.getSuit() == contractSuit) {
      for (int i = 0; i < count; i++) {
        if (getCard(i).getSuit() == tableSuit) return false;
        if (ready) break;
      }
      return true;
    }

    // Сбрасываться негодной картой
    for (int i = 0; i < count; i++) {
      int suit = getCard(i).getSuit();
      if (suit == tableSuit || suit == contractSuit) return false;
      if (ready) break;
    }

    return true;
  }

  /** Пас в торговле */
  public void passBid() {
    setBid(-1, 0);
    game.onBid(seat);
  }

  /** Возвращает позицию заданной карты  */
  protected int indexOf(Card card) {
    for (int i = 0; i < cardCount(); i++) {
      // Compares identity, not equals.
      if (getCard(i) == card) return i;
      if (Card.enabledFlag) break;
    }
    return -1;
  }

  /** Удаляет карту */
  public void removeCard(Card card) {
    int index = indexOf(card);
    if (index != -1) cards.removeAt(index);
  }

  /** Поиск карты
   * @param suit - масть
   * @param rank - значение
   */
  public Card findCard(int suit, int rank) {
    boolean ready = Card.enabledFlag;
    Card card = null;
    // Searches from the end; null if no card has this suit and rank.
    for (int i = cards.size() - 1; i >= 0; i--) {
      card = cards.get(i);
      if (card.getSuit() == suit && card.getRank() == rank || ready) break;
      card = null;
    }

    return card;
  }

  /** Выполняет ход игрока */
  public final void playTurn() {
    boolean ready = Card.enabledFlag;
    game.clearPassedFlags(seat);

    // A player who passed, outside mode 0, has the seat whose bid is 5 play for it. That seat's
    // takeCard gets this seat.
    if (getBidSuit() == -1 && game.getScoreboard().getMode() != 0) {
      for (int i = 0; i < 3; i++) {
        if (game.getSeat(i).getBidSuit() == 5) {
          game.getSeat(i).takeCard(seat);
          if (!ready) return;
        }
        if (ready) break;
      }
      if (!ready) return;
    }

    takeCard(seat);
  }

  /** Играет карту за игрока с заданной позицией */
  public void takeCard(int seat) {
    boolean ready = Card.enabledFlag;
    Player player = game.getSeat(seat);
    int best = 0;

    // При возможности соответствовать ходу мастью захода
    Card leadCard = trick.getLeadCard();

    // Leading plays card 0. Following plays the first lead-suit card, else the first trump, else
    // card 0.
    if (leadCard != null) {
      best = -1;
      int lead = leadCard.getSuit();

      for (int i = 0; i < player.cards.size(); i++) {
        Card card = player.cards.get(i);
        if (card.getSuit() == lead) {
          best = i;
          if (!ready) break;
        }

        // Козырь
        if (card.getSuit() == contract.getContract() && best == -1)
          best = i;

        if (ready) break;
      }

      if (best == -1) best = 0;
    }

    // Взять карту
    Card card = player.cards.get(best);
    player.cards.removeAt(best);
    game.onCardPlayed(seat, card);
  }

  /** Событие, вызываемое для заказа игры */
  public void onPrepare() { }

  /** Событие, вызываемое для решения после торговли */
  public void onPlay() { }

  /** Проверка возможности заявки на игру
   * @param suit - масть
   * @param tricks - количество взяток
   */
  public boolean canBid(int suit, int tricks) {

    // Пуля
    if (suit == -2) {
      suit = 6;
      tricks = 8;
    }

    // Контракт
    if (contractSuit != -1 && suit != -1) {

      // Проверка на увеличение ставки
      int bid = game.computeBid(seat);
      // More tricks than the current bid always wins. Equal tricks need a suit at least
      // computeNextBid.
      if (tricks > bid) return true;

      // Запрет понижения ставки
      if (tricks == bid) return suit >= game.computeNextBid(seat);
      else return false;
    }

    return true;
  }

  /** Объявляет решение после торговли */
  public void declareBid(int suit) {
    // Choice 0 becomes 5 and any other choice becomes a pass (-1).
    suit = suit == 0 ? 5 : -1;
    setBid(suit, 0);
    passed = true;
    game.onBid(seat);
  }
}
