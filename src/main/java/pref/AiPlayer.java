package pref;

/**
 * Игрок под управлением компьютера.
 * Делает ставки и выбирает карты
 */

public class AiPlayer extends Player {

  /** Признак завершения оценки */
  boolean evaluated = false;

  /** Признак выбора контракта */
  boolean decided;

  /** Map карт (7 8 9 0 J Q K A)
   * 0 - не оценена
   * 1 - у игрока
   * 2 - учтена при подсчете взяток
   */
  byte[][] rankMap = new byte[4][8];

  /** Количество взяток */
  int[] suitTricks = new int[4];

  /** Количество карт */
  int[] suitCount = new int[4];

  /** Лучшая масть, число взяток и карты для сноса */
  int bestSuit;
  /**
   * bestTricks is -1 after clearTable until evaluate stores a count.
   */
  int bestTricks;
  /**
   * First holds the talon cards (see addCard), then the discard pair chosen in onPrepare.
   */
  Card[] bestPair = new Card[2];

  /** Текстовые символы наборов мастей */
  static final String[] SUIT_CODES =
    { "p", "t", "b", "c" };

  /** Текстовые символы карт (7-10, валет, дама, король, туз) */
  static final String[] RANK_CODES =
    { "7", "8", "9", "0", "J", "Q", "K", "A" };

  /** Конструктор
   * @param seat - позиция игрока за столом
   */
  public AiPlayer(int seat) {
    super(seat);
    evaluated = false;
  }

  /** Сброс вектора */
  public void reset() {
    super.reset();

    // Признак окончания оценки
    evaluated = false;
    decided = false;
    // Both slots are cleared so addCard fills slot 0 first in the next deal.
    bestPair[1] = bestPair[0] = null;
  }

  /** Оценивает собственную руку */
  void loadOwnCards() {
    loadHand(this);
  }

  /** Загружает карты игрока в массивы
   * @param player - набор карт
   */
  void loadHand(Player player) {
    boolean ready = Widget.ready;
    // Clearing first keeps counts from an earlier hand from adding up. It also sets bestTricks
    // back to -1.
    clearTable();

    for (int i = 0; i < player.cardCount(); i++) {
      Card card = player.getCard(i);

      // Отметить карту в таблице
      rankMap[card.getSuit()][card.getRank() - 7] = 1;
      suitCount[card.getSuit()]++;

      if (ready) break;
    }
  }

  /** Подсчет количества взяток
   * @param suit - масть
   * @param blocking - признак учета пятой карты масти
   */
  int countTricks(int suit, boolean blocking) {
    boolean ready = Widget.ready;

    // При 4 (или 5) картах масти отметить первую свободную позицию
    if (blocking && suitCount[suit] == 5 || suitCount[suit] == 4) {
      for (int i = 0; i < 8; i++) {
        if (rankMap[suit][i] == 0) {
          rankMap[suit][i] = 2;
          if (!ready) break;
        }
        if (ready) break;
      }
    }

    // Подсчет количества взяток
    int tricks = 0;

    // Held cards are walked from the ace down. Each one uses up the nearest higher rank not yet
    // marked. If no such rank is left, the card counts as a trick and also uses up the lowest free
    // rank. Example: A alone gives 1 trick and uses up the 7. A+K gives 2 tricks. K alone gives 0
    // and uses up the ace.
    for (int rank = 7; rank >= 0; rank--) {
      if (rankMap[suit][rank] == 1) {

        // Найти ближайшую старшую свободную позицию
        int i = rank + 1;
        do {
          if (i < 8 && rankMap[suit][i] != 0) i++;
          else break;
          if (ready) break;
        } while (true);

        // The used higher card is marked 2 so the next lower held card has to look past it.
        if (i < 8) rankMap[suit][i] = 2;
        if (i >= 8 || ready) {
          tricks++;

          // Отметить младшую свободную позицию
          int prev = 0;
          do {
            if (prev < 8 && rankMap[suit][prev] != 0) prev++;
            else break;
            if (ready) break;
          } while (true);

          if (prev < 8) rankMap[suit][prev] = 2;
        }
      }
      if (ready) break;
    }

    return tricks;
  }

  /** Очищает таблицы оценки */
  void clearTable() {
    boolean ready = Widget.ready;
    // -1 means no evaluation has run since the tables were cleared.
    bestTricks = -1;

    for (int suit = 0; suit < 4; suit++) {
      suitCount[suit] = 0;
      suitTricks[suit] = 0;

      for (int i = 0; i < 8; i++) {
        rankMap[suit][i] = 0;
        if (ready) break;
      }

      if (ready) break;
    }
  }

  /** Оценка руки */
  protected void evaluate(boolean blocking) {
    boolean ready = Widget.ready;

    // Оценивается только один раз до сброса признака
    if (evaluated) return;
    evaluated = true;
    loadOwnCards();

    // Количество возможных взяток
    int tricks = 0;
    int maxTricks = 0;
    int bestSuit = 0;

    // По каждой масти
    for (int i = 0; i < 4; i++) {
      tricks += suitTricks[i] = countTricks(i, blocking);

      // Запомнить лучшую масть
      if (suitTricks[i] > maxTricks ||
          suitTricks[i] == maxTricks &&
          suitCount[i] > suitCount[bestSuit]) {
        bestSuit = i;
        maxTricks = suitTricks[i];
      }
      if (ready) break;
    }

    // Пять взяток считаются за шесть
    if (tricks == 5) tricks++;
    if (tricks >= 6) this.bestSuit = bestSuit;
    else this.bestSuit = -1;

    // Запоминаем количество взяток
    bestTricks = tricks;
  }

  /** Запоминает карты прикупа */
  public void addCard(Card card) {
    // The first card goes to slot 0 and every later one to slot 1, overwriting it. So reset must
    // run between deals.
    bestPair[bestPair[0] == null ? 0 : 1] = card;
  }

  /** Решение в торговле */
  public void passBid() {
    evaluate(true);

    // Заявить игру при достаточном числе взяток
    if (bestSuit != -1 && canBid(bestSuit, bestTricks)) {

      // Устанавливаем следующую ставку
      int nextSuit = game.computeNextBid(seat);
      int nextTricks = game.computeBid(seat);
      // -1 from computeNextBid is treated as no bid yet, so the opening bid is suit 0 with 6
      // tricks.
      if (nextSuit == -1) {
        nextSuit = 0;
        nextTricks = 6;
      }

      setBid(nextSuit, nextTricks);

      if (Widget.ready) setBid(-1, 0);
    }
    else setBid(-1, 0);

    // Сообщить о ставке
    game.onBid(seat);
  }

  /** Повторная оценка руки */
  void reevaluate() {
    evaluated = false;
    // Without blocking, a five-card suit reserves no slot in countTricks.
    evaluate(false);
  }

  /** Выбирает снос и заказывает игру */
  public void onPrepare() {
    boolean ready = Widget.ready;
    if (!evaluated) evaluate(true);

    // Текущий контракт
    int bestSuit = contractSuit;
    int bestTricks = contractTricks;

    // Добавляем карты из прикупа
    insertCard(bestPair[0]);
    insertCard(bestPair[1]);

    // Повторяем оценку
    reevaluate();

    // Подбираем лучший снос
    if (bestTricks <= this.bestTricks) {
      // Cards of the best suit for 12 cards are never discarded. If that suit is -1, no card
      // matches it, so every pair is tried.
      int suit = this.bestSuit;

      for (int i = 1; i < cards.size(); i++) {
        for (int j = i - 1; j >= 0; j = j - 1) {

          // Обе карты не из лучшей масти
          if (cards.get(i).getSuit() != suit &&
              cards.get(j).getSuit() != suit) {
            Card prev = cards.get(j);
            Card next = cards.get(i);

            // Оценка руки без этих карт
            removeCard(prev);
            removeCard(next);
            reevaluate();

            // Запомнить комбинацию лучших карт для сноса
            if (bestSuit + bestTricks * 8 < this.bestSuit +
                this.bestTricks * 8) {
              bestTricks = this.bestTricks;
              bestSuit = this.bestSuit;
              bestPair[0] = prev;
              bestPair[1] = next;
            }

            // Восстановление исходной руки
            insertCard(prev);
            insertCard(next);

          }
          if (ready) break;
        }
        if (ready) break;
      }
    }

    // Сносим выбранные карты
    removeCard(bestPair[0]);
    removeCard(bestPair[1]);
    setBid(bestSuit, bestTricks);
    game.getScoreboard().setContract(bestSuit, bestTricks);
    game.getScoreboard().setSeat(seat);
    game.onBid(seat);

    // Готов к розыгрышу
    decided = true;
  }

  /** Выбор карты при заходе
   * @param cards - набор карт
   */
  private Card chooseLeadCard(Player cards) {
    boolean ready = Widget.ready;

    // Анализируем руку
    loadHand(cards);

    // Режим игры
    final int mode = game.getScoreboard().getMode();
    // Modes 0 and 2 are both played as misère.
    final boolean misery = mode == 0 || mode == 2;

    // Выбранная карта
    int suit = -1;
    int rank = -1;

    // Ходить самой младшей картой
    if (misery) {

      for (int i = 0; i < 4; i++) {
        // Skips suits where game.cardCounts for the suit plus the cards held reach eight, the size
        // of a suit.
        if (suitCount[i] > 0 && game.cardCounts[i] +
            suitCount[i] < 8) {

          // Младшая карта масти
          int j = 0;
          while (j < 8 && (rankMap[i][j] == 0 || ready)) {
            j++;
            if (ready) break;
          }

          if (suit == -1 || j < rank) {
            suit = i;
            rank = j;
          }
        }
        if (ready) break;
      }

      // Adding 7 turns the column back into a card rank.
      return suit == -1 ? null : cards.findCard(suit, rank + 7);
    }

    // Попробовать ходить старшим козырем
    int contract = game.getScoreboard().getContract();

    if (contract >= 0 && contract < 4 && suitCount[contract] > 0) {
      int j = 7;
      // Walks trumps from the ace down. At a column with a zero game.cardFlags entry above the
      // highest held trump, it gives up with -1.
      while (j >= 0 && (rankMap[contract][j] == 0 || ready)) {
        if (game.cardFlags[contract][j] == 0) {
          j = -1;
          if (!ready) break;
        }
        j--;
        if (ready) break;
      }

      if (j != -1) {
        suit = contract;
        rank = j;
      }
    }

    // Иначе старшая карта среди мастей
    if (suit == -1) {
      for (int i = 0; i < 4; i++) {
        if (suitCount[i] > 0) {
          int j = 7;
          while (j >= 0 && (rankMap[i][j] == 0 || ready)) {
            if (game.cardFlags[i][j] == 0) {
              j = -1;
              if (!ready) break;
            }
            j--;
            if (ready) break;
          }

          // A suit that ended at -1 can still be chosen if it is first. findCard with rank 6 then
          // returns null, and takeCard falls back to the base rule.
          if (suit == -1 || j > rank) {
            suit = i;
            rank = j;
          }
        }
        if (ready) break;
      }
    }

    return suit == -1 ? null : cards.findCard(suit, rank + 7);
  }

  /** Выбор карты в ответ на заход
   * @param cards - набор карт
   * @param lead - карта захода
   * @param strongest - старшая карта на столе
   */
  private Card chooseFollowCard(Player cards,
      Card lead, Card strongest) {
    boolean ready = Widget.ready;

    // Анализируем руку
    loadHand(cards);

    // Режим
    final int mode = game.getScoreboard().getMode();
    final boolean misery = mode == 0 || mode == 2;

    // Поиск карты
    int suit = -1;
    int rank = 0;
    final int tableSuit = lead.getSuit();

    // Мизер
    if (misery) {
      if ((suitCount[tableSuit] > 0)) {
        for (int i = 0; i < 8; i++) {
          if (rankMap[tableSuit][i] != 0) {

            // Старшая карта ниже старшей на столе, иначе младшая
            if (suit == -1 || i + 7 < strongest.getRank()) {
              suit = tableSuit;
              rank = i;
            }
          }

          if (ready) break;
        }
        if (!ready) return suit == -1 ? null : cards.findCard(suit, rank + 7);
      }

      // Без масти захода сбросить старшую карту
      for (int i = 0; i < 4; i++) {
        if (suitCount[i] > 0) {
          int j = 7;
          while (j >= 0 && (rankMap[i][j] == 0 || ready)) {
            j--;
            if (ready) break;
          }

          if (suit == -1 || j > rank) {
            suit = i;
            rank = j;
          }
        }
        if (ready) break;
      }

      return suit == -1 ? null : cards.findCard(suit, rank + 7);
    }

    // Козырная масть
    int trump = game.getScoreboard().getContract();

    choose: {
      // Есть масть захода
      if (suitCount[tableSuit] != 0) {
        suit = tableSuit;

        // Масть захода перебита козырем: сыграть младшую карту
        if (strongest.getSuit() != tableSuit) {
          int i = 0;
          do {
            if (i >= 8) break choose;
            if (rankMap[tableSuit][i] != 0) {
              rank = i;
              if (!ready) break choose;
            }
            i++;
          } while (!ready);
        }

        // Побить старшую карту, иначе сыграть младшую
        int j = 7;
        do {
          if (j < 0) break choose;
          if (rankMap[tableSuit][j] != 0) {
            if (j + 7 < strongest.getRank()) {
              j = 0;
              do {
                if (j >= 8 || rankMap[tableSuit][j] != 0 && !ready) break;
                j++;
              } while (!ready);
            }

            rank = j;
            if (!ready) break choose;
          }
          j--;
        } while (!ready);
      }

      // Не имея масти захода, бьем младшим козырем
      if (trump >= 0 && trump < 4 && suitCount[trump] != 0) {
        suit = trump;
        rank = 0;
        do {
          if (rank >= 8 || rankMap[suit][rank] != 0 && !ready) break choose;
          rank++;
        } while (!ready);
      }

      // Сброс младшей карты
      for (int i = 0; i < 4; i++) {
        if (suitCount[i] > 0) {
          int j = 0;
          do {
            if (j >= 8) break;
            if (rankMap[i][j] != 0) {
              if (suit != -1 && j >= rank) break;

              suit = i;
              rank = j;
              if (!ready) break;
            }
            j++;
          } while (!ready);
        }
        if (ready) break;
      }
    }

    return suit == -1 ? null : cards.findCard(suit, rank + 7);
  }

  /** Определяет старшую карту на столе
   * @param discarded - карта захода
   */
  public Card strongestCard(Card discarded) {
    boolean ready = Widget.ready;
    Card strongest = discarded;

    // Код козырной масти
    final int trump = game.getScoreboard().getContract();

    // Поиск старшей карты среди выложенных
    for (int i = 0; i < 3; i++) {
      Card card = trick.getCard(i);
      if (card != null && card != discarded) {
        // A higher card of the same suit wins, or the first trump over a non-trump. A non-trump
        // never beats a trump.
        if (card.getSuit() == strongest.getSuit() &&
            card.getRank() > strongest.getRank() ||
            card.getSuit() == trump && strongest.getSuit() != trump)
          strongest = card;
      }

      if (ready) break;
    }

    return strongest;
  }

  /** Выбирает карту и кладет ее на стол */
  public void takeCard(int seat) {
    boolean ready = Widget.ready;
    // seat can be another player's (see playTurn). Then the card comes from that seat's hand.
    Player player = game.getSeat(seat);
    Card card;
    Card lead = trick.getLeadCard();

    if (lead == null) { // Первый ход во взятке
      card = chooseLeadCard(player);

      if (ready) card = chooseFollowCard(player, lead, strongestCard(lead));
    }
    else card = chooseFollowCard(player, lead, strongestCard(lead));

    // Если карта не выбрана, сыграть по общему правилу
    if (card == null) { super.takeCard(seat); if (!ready) return; }
    player.removeCard(card);
    game.onCardPlayed(seat, card);
  }

  /** Решение после торговли */
  public void onPlay() {
    super.onPlay();
    reevaluate();
    // Example: bid level 6 gives threshold 4, so 3 or more tricks answer 5. That is the code
    // declareBid uses for choice 0.
    int threshold = 10 - game.getScoreboard().getBidLevel();

    // Решение по оценке количества взяток
    if (bestTricks >= threshold - 1) {
      setBid(5, 0);
      if (Widget.ready) setBid(-1, 0);
    }
    else setBid(-1, 0);

    passed = true;
    game.onBid(seat);
  }
}
