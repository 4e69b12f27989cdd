/*
 * Runs a three-seat card game on its own thread. run() loops over a phase code: it deals, asks the
 * current seat for a bid or a card, then parks in wait() until the synchronized onBid or
 * onCardPlayed changes phase and notifies it. current, highSeat, talon, pile and scoreboard are
 * shared between the thread and those callbacks under this object's monitor. Events reach the
 * listener as IntList codes, either at once through dispatch or queued with setPending and flushed
 * at the top of each pass. All three seats must be set through setSeat or fillEmptySeats before
 * start, readState or playRound, since each of them dereferences every seat.
 */
package pref;

//Game thread: manages card dealing, bidding, trick play, and score tracking.
//Drives the game state machine (phase transitions) and synchronization
//via wait/notifyAll with the callers that report bids and cards.
public class GameThread extends Thread implements Tickable {

/**
 * Indexed 0 to 2 and null until setSeat fills them.
 */
Player[] seats = new Player[3];
/**
 * Holds the two talon cards of the hand, which are handed to highSeat in phase 182 or, in mode 0
 * play, moved one at a time into pile slot 3.
 */
ItemVector talon = new ItemVector(2);
Trick pile = new Trick();
Deck shuffler = new Deck();
/**
 * Seat whose bid or card the thread waits for; onBid and onCardPlayed reject other seats in most
 * phases.
 */
int current;
int dealerSeat;
int leadSeat;
/**
 * Seat that won the auction: it takes the talon, its played cards get priority 1, and
 * advanceAuction skips it.
 */
int highSeat;
Deal scoreboard = new Deal();
/**
 * Marks played cards by suit and by rank - 7, so ranks 7 to 14 map to columns 0 to 7; cardCounts
 * counts played cards per suit.
 */
public byte[][] cardFlags = new byte[4][8];
public byte[] cardCounts = new byte[4];
boolean started = false;
int cycles = 0;
int seed = 0;
/**
 * Read by run() and changed by onBid, onCardPlayed, advanceAuction and pauseGame, all under this
 * object's monitor.
 */
public int phase;
/**
 * awaitingAck and awaitingBid are set just before run() waits for a card or a bid, so the
 * callbacks know whether to notify.
 */
private boolean awaitingAck;
private boolean awaitingBid;
/**
 * 0 means nothing is queued; any other code is sent by flushPending at the next pass of run().
 */
int pendingValue = 0;
EventListener listener = null;
/**
 * Set when exactly one seat passed or the declarer's choice reopens bidding; clearPassedFlags
 * consumes it.
 */
private boolean passed = false;

public void setListener(EventListener el) {
    listener = el;
}

public void dispatch(IntList params) {
    if (listener != null) {
        listener.handle(params);
    }
}

//Set event code to be delivered on next wake cycle.
public void setPending(int value) {
    pendingValue = value;
}

//Zero all card flags and counts
public void clearCardFlags() {
    for (int i = 0; i < 4; i++) {
        for (int j = 0; j < 8; j++) {
            cardFlags[i][j] = 0;
            if (Card.enabledFlag) {
                break;
            }
        }
        cardCounts[i] = 0;
        if (Card.enabledFlag) {
            return;
        }
    }
}

//Dispatch any pending event code.
public void flushPending() {
    if (listener == null || pendingValue == 0) {
        return;
    }
    IntList params = new IntList(999);
    params.add(pendingValue);
    // Cleared before the handler runs, so a handler that queues a new code through setPending
    // keeps it instead of having it wiped.
    pendingValue = 0;
    listener.handle(params);
}

//Seat index (0..2) -> Player; each player gets reference to this game thread
public void setSeat(int index, Player p) {
    seats[index] = p;
    p.attachGame(this);
}

//Persist all record types (players, talon, pile, scoreboard, state).
public void writeState(SaveStore store) {
    // Records 51, 52 and 53 hold seats 0, 1 and 2; readState reads the same ids, so both
    // numberings must stay in step.
    for (int i = 0; i < 3; i++) {
        store.writeRecord((byte) (51 + i), seats[i].toBytes());
        if (Card.enabledFlag) {
            break;
        }
    }
    store.writeRecord((byte) 54, talon.toBytes());
    store.writeRecord((byte) 55, pile.toBytes());
    store.writeRecord((byte) 56, scoreboard.toBytes());
    // 15-byte block: shorts at offsets 0, 2, 4, 6, 8 and 13 for current, dealerSeat, leadSeat,
    // phase, pendingValue and highSeat, and single bytes 10 to 12 for the three flags.
    byte[] raw = new byte[15];
    ByteUtil.writeShort(raw, 0, current);
    ByteUtil.writeShort(raw, 2, dealerSeat);
    ByteUtil.writeShort(raw, 4, leadSeat);
    ByteUtil.writeShort(raw, 6, phase);
    ByteUtil.writeShort(raw, 8, pendingValue);
    raw[10] = (byte) (awaitingAck ? 1 : 0);
    raw[11] = (byte) (awaitingBid ? 1 : 0);
    raw[12] = (byte) (passed ? 1 : 0);
    ByteUtil.writeShort(raw, 13, highSeat);
    store.writeRecord((byte) 57, raw);
    if (ByteUtil.originY != 0) {
        Card.enabledFlag = !Card.enabledFlag;
    }
}

//Restore all game state from persistent store, then start or wake the thread.
public void readState(SaveStore store) {
    // Seats must already be set, because each existing Player decodes its own record.
    for (int i = 0; i < 3; i++) {
        Player player = seats[i];
        player.fromBytes(store.readRecord((byte) (51 + i)));
        if (Card.enabledFlag) {
            break;
        }
    }
    talon.fromBytes(store.readRecord((byte) 54));
    pile.fromBytes(store.readRecord((byte) 55));
    scoreboard.fromBytes(store.readRecord((byte) 56));
    byte[] raw = store.readRecord((byte) 57);
    current = ByteUtil.readShort(raw, 0);
    dealerSeat = ByteUtil.readShort(raw, 2);
    leadSeat = ByteUtil.readShort(raw, 4);
    phase = ByteUtil.readShort(raw, 6);
    pendingValue = ByteUtil.readShort(raw, 8);
    awaitingAck = raw[10] != 0;
    awaitingBid = raw[11] != 0;
    passed = raw[12] != 0;
    highSeat = ByteUtil.readShort(raw, 13);
    // Starts the thread on first use and otherwise only wakes it, so run() resumes at the restored
    // phase.
    start();
}

//Advance pseudo-random seed: seed = seed*seed + seed*57
void mixSeed() {
    // Example from the constructor: seed 3 becomes 9 + 171 = 180, then 181 after seed++; int
    // overflow wraps silently on later calls.
    seed = seed * seed + (seed * 57);
}

//Sets up the initial state
public GameThread() {
    seed = 3;
    shuffler.allocate(32);          //32-card deck
    scoreboard.setTrick(pile);
    dealerSeat = 0;
    current = 0;
    awaitingAck = false;
    awaitingBid = false;
    phase = 100;                    //initial stage
    scoreboard.setTable(this);
    for (int i = 0; i < 3; i++) {
        seats[i] = null;
        if (Card.enabledFlag) {
            ByteUtil.originY++;
            break;
        }
    }
    mixSeed();
    seed++;
}

public Deal getScoreboard() {
    return scoreboard;
}

public Trick getTrick() {
    return pile;
}

//Shuffle and deal: 10 cards to each of 3 players (2 per pass x5),
//2 cards to the talon after the third pass.
public void playRound() {
    scoreboard.reset();
    seats[0].reset();
    seats[1].reset();
    seats[2].reset();
    talon.clear();
    Player.resetContract();
    shuffler.shuffle();
    int detPos = 0;
    // Five passes of two cards per seat give each seat 10 cards. After the third pass (detPos 18)
    // two cards go to the talon, so detPos ends at 32 and the whole deck is used.
    for (int i = 0; i < 5; i++) {
        seats[0].insertCard(shuffler.cards[detPos++]);
        seats[0].insertCard(shuffler.cards[detPos++]);
        seats[1].insertCard(shuffler.cards[detPos++]);
        seats[1].insertCard(shuffler.cards[detPos++]);
        seats[2].insertCard(shuffler.cards[detPos++]);
        seats[2].insertCard(shuffler.cards[detPos++]);
        if (i == 2) {
            talon.add(shuffler.cards[detPos++]);
            talon.add(shuffler.cards[detPos++]);
        }
        if (Card.enabledFlag) {
            break;
        }
    }
    // With dealerSeat 0 from the constructor, the first hand has seat 1 as dealer, and seat 1 also
    // bids and leads first.
    dealerSeat = (dealerSeat + 1) % 3;          //dealer seat advances each hand
    leadSeat = current = dealerSeat;
}

public ItemVector getTalon() {
    return talon;
}

//State machine with phase codes:
//  100 = deal a new hand (or go idle once the planner is ready)
//  10  = idle, wait
//  150 = ask the current seat for a bid
//  160 = queue event 500 and return to 150
//  180, 183, 186 = wait for a bid
//  182 = hand the two talon cards to highSeat
//  185 = ask the current seat for the final bid
//  200 = ask the current seat to play a card
//  300 = wait for a card
//  400 = trick complete, pick the next leader
//  410 = clear the trick, end the hand when a seat has no cards
//  510 = hand finished
//  500 = pause between hands
public synchronized void run() {
    // Each pass flushes queued events and runs one phase step. Steps that call a seat set the
    // waiting phase first, so a seat that answers inside that call (the monitor is reentrant) has
    // already moved phase on, and the next pass does not wait. A seat answering from another
    // thread blocks on the monitor until run() enters wait().
    while (phase != 1000) {
        flushPending();
        switch (phase) {
            case 100:
                // Once the planner reports the game finished, event 1000 is sent and the thread
                // idles in phase 10 instead of dealing.
                if (scoreboard.planner.isFinished()) {
                    dispatch(new IntList(1000));
                    phase = 10;
                    if (!Card.enabledFlag) {
                        break;
                    }
                }
                playRound();
                dispatch(new IntList(10));
                phase = 150;
                if (!Card.enabledFlag) {
                    break;
                }
            case 150:
                // phase becomes 180 before passBid, so onBid finds the bid-wait phase even when it
                // is called from inside passBid.
                phase = 180;
                seats[current].passBid();
                if (!Card.enabledFlag) {
                    break;
                }
            case 160:
                // Queues event 500, then asks for the next bid; onBid chooses this phase only when
                // neither the bidder nor the next seat is seat 2.
                setPending(500);
                phase = 150;
                if (!Card.enabledFlag) {
                    break;
                }
            case 185:
                phase = 186;
                seats[current].onPlay();
                if (!Card.enabledFlag) {
                    break;
                }
            // Idle: clears cycles and waits for pauseGame or start to notify. After any wake-up
            // the loop re-reads phase, so an early wake-up in phase 10 just waits again.
            case 10:
                pendingValue = 0;
                cycles = 0;
                try {
                    wait();
                    break;
                } catch (Exception e) {
                    if (!Card.enabledFlag) {
                        break;
                    }
                }
            case 186:
                try {
                    // awaitingBid tells the phase-180 branch of onBid that the thread is sleeping
                    // and needs a notify.
                    awaitingBid = true;
                    wait();
                    break;
                } catch (Exception e) {
                    if (!Card.enabledFlag) {
                        break;
                    }
                }
            case 180:
                try {
                    awaitingBid = true;
                    wait();
                    break;
                } catch (Exception e) {
                    if (!Card.enabledFlag) {
                        break;
                    }
                }
            case 182:
                // Event 60 is sent first, then the queued 2000 goes out at once instead of at the
                // next pass.
                setPending(2000);
                dispatch(new IntList(60));
                flushPending();
                // The declarer takes both talon cards and becomes current; onPrepare asks it to
                // choose, and the answer comes back through onBid in phase 183.
                seats[highSeat].addCard(talon.get(0));
                seats[highSeat].addCard(talon.get(1));
                phase = 183;
                current = highSeat;
                seats[highSeat].onPrepare();
                if (!Card.enabledFlag) {
                    break;
                }
            case 183:
                try {
                    awaitingBid = true;
                    wait();
                    break;
                } catch (Exception e) {
                    if (!Card.enabledFlag) {
                        break;
                    }
                }
            case 200:
                // In mode 0, while talon cards remain and pile slot 3 is free, the top talon card
                // goes into slot 3, which lies beyond the seat indices 0 to 2, and the dealer
                // leads.
                if (scoreboard.getMode() == 0 && talon.size() > 0 && pile.getCard(3) == null) {
                    pile.addCard(3, talon.get(0));
                    talon.removeAt(0);
                    leadSeat = current = dealerSeat;
                }
                phase = 300;
                seats[current].playTurn();
                if (!Card.enabledFlag) {
                    break;
                }
            case 300:
                try {
                    // awaitingAck makes onCardPlayed notify this thread once the card arrives.
                    awaitingAck = true;
                    wait();
                    break;
                } catch (Exception e) {
                    if (!Card.enabledFlag) {
                        break;
                    }
                }
            case 400:
                // pickWinner gets the lead seat and returns the trick winner, who leads next; a
                // talon card in slot 3 gives the lead back to the dealer instead.
                leadSeat = current = scoreboard.pickWinner(leadSeat);
                if (pile.getCard(3) != null) {
                    leadSeat = current = dealerSeat;
                }
                phase = 410;
                dispatch(new IntList(250));
                setPending(2000);
                if (!Card.enabledFlag) {
                    break;
                }
            case 410:
                pile.clear();
                // The hand ends as soon as any seat runs out of cards; otherwise phase 200 starts
                // the next trick.
                if (seats[0].cardCount() == 0 || seats[1].cardCount() == 0 || seats[2].cardCount() == 0) {
                    phase = 510;
                    if (!Card.enabledFlag) {
                        break;
                    }
                }
                phase = 200;
                if (!Card.enabledFlag) {
                    break;
                }
            case 510:
                scoreboard.scoreHand();
                dispatch(new IntList(300));
                setPending(60000);
                phase = 500;
                if (!Card.enabledFlag) {
                    break;
                }
            case 500:
                dispatch(new IntList(320));
                // Queues 600000 instead of 60000 once the planner is finished; cycles counts hands
                // since the last idle, which reset it to 0.
                setPending(scoreboard.planner.isFinished() ? 600000 : 60000);
                phase = 100;
                cycles++;
                break;
            default:
                break;
        }
        if (Card.enabledFlag) {
            break;
        }
    }
    scoreboard.onStart();
}

//Switches to the idle phase and wakes the thread.
public synchronized void pauseGame() {
    // The thread, woken from any wait, re-reads phase and goes idle.
    phase = 10;
    notifyAll();
}

public void fillEmptySeats() {
    for (int i = 0; i < 3; i++) {
        if (seats[i] == null) {
            // Each seat that is still null gets an AiPlayer built with its own seat index.
            setSeat(i, new AiPlayer(i));
        }
        if (Card.enabledFlag) {
            return;
        }
    }
}

//Starts the thread on first call, otherwise wakes it.
public synchronized void start() {
    // Because start is synchronized, the new thread's run() cannot take the monitor until this
    // returns; later calls only wake a waiting run().
    if (!started) {
        started = true;
        super.start();
        if (!Card.enabledFlag) {
            return;
        }
    }
    notifyAll();
}

//Moves to the next seat that still has to bid (skipping highSeat and passed seats).
//When all seats are done, starts the tricks (phase 200) or ends the hand (phase 510).
void advanceAuction() {
    // Walks seats from current, skipping highSeat and seats marked passed, and counts the skipped
    // seats whose bid suit is -1; three skips mean nobody is left to bid. Example: highSeat 0,
    // seat 0 not at -1, and seats 1 and 2 passed at suit -1 give checked 3 and pasCount 2, so the
    // hand ends in phase 510 with seat 0 as winner.
    int checked = 0;
    int pasCount = 0;
    while (current == highSeat || seats[current].isPassed()) {
        if (seats[current].getBidSuit() == -1) {
            pasCount++;
        }
        if (++checked == 3 && !Card.enabledFlag) {
            break;
        }
        current = (current + 1) % 3;
        if (Card.enabledFlag) {
            break;
        }
    }
    if (checked == 3) {
        current = dealerSeat;
        if (pasCount == 2) {
            phase = 510;
            scoreboard.setWinner(highSeat);
            if (Card.enabledFlag) {
                passed = pasCount == 1;
                phase = 200;
            }
        } else {
            // When exactly one seat passed, passed is set so that clearPassedFlags runs when a
            // non-declarer seat next acts.
            passed = pasCount == 1;
            phase = 200;
        }
        // Play or scoring then starts from the dealer, with fresh card marks.
        clearCardFlags();
        notifyAll();
        if (!Card.enabledFlag) {
            return;
        }
    }
    // Otherwise current is the next seat to bid, and phase 185 makes run() ask it through onPlay.
    phase = 185;
    notifyAll();
}

//Once a seat other than highSeat acts, resets each seat's done flag from its bid.
public void clearPassedFlags(int player) {
    // Runs once per setting of passed: each seat's done flag becomes true when its bid suit is -1
    // or 5, and false otherwise.
    if (passed && player != highSeat) {
        passed = false;
        for (int i = 0; i < 3; i++) {
            seats[i].setDone(seats[i].getBidSuit() == -1 || seats[i].getBidSuit() == 5);
            if (Card.enabledFlag) {
                return;
            }
        }
    }
}

//Bid-handling state machine. Transitions:
//  phase==183 (contract wait): player chose a contract -> phase 200 or further auction
//  phase==186 (final bid): continue the auction
//  phase==180 + current==player: regular bid routing
public synchronized void onBid(int player) {
    if (phase == 183) {
        if (player != current) {
            throw new RuntimeException("Illegal state when contract");
        }
        phase = 200;
        awaitingBid = false;
        // Suit 0 with 6 tricks: both other seats get bid (5, 0) and are marked passed, and play
        // starts from the dealer in phase 200 without further bidding.
        if (seats[current].getBidSuit() == 0 && seats[current].getBidTricks() == 6) {
            seats[(current + 1) % 3].setBid(5, 0);
            seats[(current + 2) % 3].setBid(5, 0);
            passed = false;
            seats[(current + 1) % 3].passed = true;
            seats[(current + 2) % 3].passed = true;
            current = dealerSeat;
            notifyAll();
            if (!Card.enabledFlag) {
                return;
            }
        }
        // Suit -2: the other seats get bid (5, 0) but stay not done, passed is set, and play
        // starts from the dealer.
        if (seats[current].getBidSuit() == -2) {
            passed = true;
            seats[(current + 1) % 3].setBid(5, 0);
            seats[(current + 2) % 3].setBid(5, 0);
            seats[(current + 1) % 3].bidDone = false;
            seats[(current + 2) % 3].bidDone = false;
            current = dealerSeat;
            notifyAll();
            if (!Card.enabledFlag) {
                return;
            }
        }
        // Any other choice reopens bidding for the two other seats; advanceAuction then replaces
        // the phase 200 set above with 185, 200 or 510.
        passed = true;
        seats[(current + 1) % 3].bidDone = false;
        seats[(current + 2) % 3].bidDone = false;
        advanceAuction();
        return;
    } else if (phase == 186) {
        if (player != current) {
            throw new RuntimeException("Illegal state when final bid");
        }
        advanceAuction();
        return;
    } else if (phase == 180 && player == current) {
        // Wakes run() only if it already sits in the phase-180 wait; a bid given from inside
        // passBid finds the thread not waiting.
        if (awaitingBid) {
            awaitingBid = false;
            notifyAll();
        }
        current = (current + 1) % 3;
        // Counts the seats done bidding, how many of those passed (suit -1), and the last
        // non-passing one.
        int activeCount = 0;
        int pasCount = 0;
        int fallbackPlayer = -1;
        for (int i = 0; i < 3; i++) {
            if (seats[i].isBidDone()) {
                activeCount++;
                if (seats[i].getBidSuit() == -1) {
                    pasCount++;
                    if (Card.enabledFlag) {
                        fallbackPlayer = i;
                    }
                } else {
                    fallbackPlayer = i;
                }
            }
            if (Card.enabledFlag) {
                break;
            }
        }
        if (activeCount == 3) {
            // All three passed: contract (-1, 0) is set and play starts straight away.
            if (pasCount == 3) {
                scoreboard.setContract(-1, 0);
                phase = 200;
                clearCardFlags();
                passed = false;
                return;
            } else if (pasCount == 2) {
                highSeat = fallbackPlayer;
                phase = 182;
                return;
            } else {
                // Otherwise passing seats are skipped to reach the next bidder, whose done flag is
                // cleared so it bids again.
                while (seats[current].getBidSuit() == -1) {
                    current = (current + 1) % 3;
                    if (Card.enabledFlag) {
                        break;
                    }
                }
                seats[current].bidDone = false;
                // Phase 160 (queue event 500, then bid) is chosen unless the bidder or the next
                // seat is seat 2; every other case returns to phase 150.
                if (!(player == 2 || current == 2)) {
                    phase = 160;
                }
            }
        }
        if (phase != 160) {
            phase = 150;
            return;
        } else {
            return;
        }
    }
    // Any other phase, or phase 180 from a seat other than current, ends up here.
    throw new RuntimeException("Illegal state in bid");
}

public Player getSeat(int s) {
    return seats[s];
}

//Card played. Routes to phase 400 (trick complete) or 200 (continue trick).
public synchronized void onCardPlayed(int player, Card card) {
    if (phase != 300 || player != current) {
        throw new RuntimeException("Illegal state");
    }
    // Marks the card as played before the trick advances.
    cardFlags[card.getSuit()][card.getRank() - 7] = 1;
    cardCounts[card.getSuit()]++;
    current = (current + 1) % 3;
    // Cards from highSeat get priority 1 and all others 0.
    card.setPriority(player == highSeat ? 1 : 0);
    pile.addCard(player, card);
    // Three cards close the trick (phase 400); otherwise phase 200 asks the next seat.
    phase = pile.getCount() == 3 ? 400 : 200;
    dispatch(new IntList(200));
    if (awaitingAck) {
        awaitingAck = false;
        notify();
    }
}

//Trick count for the next available bid.
public int computeBid(int player) {
    // With no contract yet the first bid is 6 tricks, and after suit 6 it is 9. When both other
    // seats are done and the seat two places on passed, the contract may be repeated. Otherwise
    // suits step 0 to 4 and wrap, so 7 in suit 2 is followed by 7 in suit 3, and 7 in suit 4 by 8
    // in suit 0.
    int tricks = Player.getContractTricks();
    int suit = Player.getContractSuit();
    if (suit == -1) {
        return 6;
    }
    if (suit == 6) {
        return 9;
    }
    if (seats[(player + 1) % 3].isBidDone() && seats[(player + 2) % 3].isBidDone() && seats[(player + 2) % 3].getBidSuit() == -1) {
        return tricks;
    }
    if (suit == 4) {                        //after suit 4 the next bid is one trick higher
        return tricks + 1;
    }
    return tricks;
}

//Suit for the next available bid.
public int computeNextBid(int player) {
    // Mirrors computeBid: -1 stays -1, 6 gives suit 0, a repeatable contract keeps its suit, suit
    // 4 wraps to 0, and other suits add one.
    int suit = Player.getContractSuit();
    if (suit == -1) {
        return -1;
    }
    if (suit == 6) {
        return 0;
    }
    if (seats[(player + 1) % 3].isBidDone() && seats[(player + 2) % 3].isBidDone() && seats[(player + 2) % 3].getBidSuit() == -1) {
        return suit;
    }
    if (suit + 1 == 5) {
        return 0;
    }
    return suit + 1;
}

public void reset() {
    // Leaves seats, talon and scoreboard untouched; run() deals afresh when it next reaches phase
    // 100.
    dealerSeat = 0;
    current = 0;
    awaitingAck = false;
    awaitingBid = false;
    phase = 100;
}

}
