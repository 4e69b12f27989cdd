/*
 * Tracks one hand for three seats: its mode, contract, bid level, seat and tricks per seat, and
 * turns the result into ScoreBoard entries. setContract picks the mode, pickWinner credits each
 * trick held in the Trick given to setTrick, and scoreHand, which reads each seat's bid suit
 * through the GameThread from setTable, runs once the tricks are counted. toBytes and fromBytes
 * carry the same fields as eight bytes.
 */
package pref;

public class Deal  extends ByteUtil{

  /**
   * Indexed directly by bid level in scoreHand as the trick quota; entries 0 to 5 are padding.
   */
  int costs[] = {
    0,0,0,0,0,0,
    4,//6
    2,//7
    1,//8
    1,//9
    0,//10
  };
  int mode;
  int contract;
  int bidLevel;
  int seat;
  int tricksWon[]=new int[4];
  public ScoreBoard planner=new ScoreBoard();
  GameThread table;
  Trick trick=null;
  public Deal() {
    super();
    reset();
    contract=-1;
    planner.setTarget(11);
  }
  public void setTable(GameThread table) {
    this.table=table;
  }

  public byte[] toBytes() {
    // Order is mode, contract, bid level, seat, then tricks for slots 0 to 3, each cast to a byte;
    // fromBytes reads the same order.
    byte data[]=new byte[8];
    data[0]=(byte)mode;
    data[1]=(byte)contract;
    data[2]=(byte)bidLevel;
    data[3]=(byte)seat;
    for(int i=0;i<4;++i) data[4+i]=(byte)tricksWon[i];
    return(data);
  }
  public void fromBytes(byte data[]) {
    mode=data[0];
    contract=data[1];
    bidLevel=data[2];
    seat=data[3];
    for(int i=0;i<4;++i) tricksWon[i]=data[4+i];
  }
  public void scoreHand() {
    planner.snapshotValues();

    if(mode==0) {
      // Only seats 0 to 2 are scored. Example: tricks 4, 3 and 3 give a minimum of 3, so seat 0
      // gets 2 in the third argument and seats 1 and 2 get 0.
      int minTricksWon=10;
      for(int i=0;i<3;++i) if(minTricksWon>tricksWon[i]) minTricksWon=tricksWon[i];
      for(int i=0;i<3;++i) {
        // A seat with no tricks gets a fixed 2 in the second argument instead of a trick
        // difference.
        if(tricksWon[i]==0) {
          planner.addPoints(i, 2, 0, 0, 0);
        } else {
          planner.addPoints(i, 0, (tricksWon[i]-minTricksWon)*2, 0, 0);
        }
      }
    } else if(mode==2) {
      // Example: 2 tricks give 20 in the third argument; no tricks give 10 in the second.
      if(tricksWon[seat]>0) {
        planner.addPoints(seat, 0, tricksWon[seat]*10, 0, 0);
      } else {
        planner.addPoints(seat, 10, 0, 0, 0);
      }
    }
    else {
      // Positive when the seat falls short of its bid; an overtrick makes it negative, and it is
      // clamped to 0 below.
      int gap=bidLevel-tricksWon[seat];
      // number of seats whose kind is 5
      int seatsAvb=0;
      // Counts seats 0 to 2, the bidding seat included, whose bid suit is 5; the result picks the
      // branch below.
      for(int i=0;i<3;++i) {
        if(table.seats[i].getBidSuit()==5) ++seatsAvb;
      }
      // True when the tricks left to the other seats fall below this level's quota, and offset is
      // that shortfall, floored at 0. Example: level 6 with 7 tricks leaves 3 < 4, so penalties
      // apply with offset 1.
      boolean  arePenalties=(10-tricksWon[seat])<costs[bidLevel];
      int count=costs[bidLevel];
      int offset=count-(10-tricksWon[seat]);
      if(offset<0) offset=0;
      // Halving never takes a nonzero quota below 1: quota 1 at level 8 halves to 0 and is raised
      // back to 1.
      if(seatsAvb==2) {
        if(count!=0) {
          count/=2;
          if(count==0) count=1;
        }
      }
      if(seatsAvb==0) {
        count=0;
      }
      // Level 6 gives 2 and level 10 gives 10.
      int multiplier=(bidLevel-5)*2;
      // A made contract puts the multiplier in the second argument; falling 2 short at level 7
      // puts 2*4=8 in the third.
      if(gap<=0) {
        gap=0;
        planner.addPoints(seat, multiplier, 0, 0, 0);
      } else {
        planner.addPoints(seat, 0, gap*multiplier, 0, 0);
      }
      // Each other seat may get a penalty capped by offset in the third argument, then its tricks
      // plus gap times the multiplier, in the fourth argument for seat+1 and the fifth for seat+2;
      // with no bid-5 seats neither branch runs.
      if(seatsAvb==2) {
        int dirSeat=(seat+1)%3;
        if(arePenalties&&tricksWon[dirSeat]<count&&table.seats[dirSeat].getBidSuit()==5) {
          planner.addPoints(dirSeat, 0, Math.min(count-tricksWon[dirSeat],offset)*multiplier, 0, 0);
        }
        planner.addPoints(dirSeat, 0, 0, (tricksWon[dirSeat]+gap)*multiplier, 0);

        dirSeat=(seat+2)%3;

        if(arePenalties&&tricksWon[dirSeat]<count&&table.seats[dirSeat].getBidSuit()==5) {
          planner.addPoints(dirSeat, 0, Math.min(count-tricksWon[dirSeat],offset)*multiplier, 0, 0);
        }
        planner.addPoints(dirSeat, 0, 0, 0, (tricksWon[dirSeat]+gap)*multiplier);
      } else if(seatsAvb==1) {
        // diff counts the tricks the bidding seat did not take; a bid-5 seat is credited with all
        // of them, any other seat with gap alone.
        int diff=10-tricksWon[seat];
        int dirSeat=(seat+1)%3;
        if(arePenalties&&table.seats[dirSeat].getBidSuit()==5) {

        // arePenalties means diff < count here, so this term is positive.
        planner.addPoints(dirSeat, 0, (count-diff)*multiplier, 0, 0);
        }
        if(table.seats[dirSeat].getBidSuit()==5) {
          planner.addPoints(dirSeat, 0, 0, (gap+diff)*multiplier, 0);

        } else {
          planner.addPoints(dirSeat, 0, 0, (gap)*multiplier, 0);
        }

        dirSeat=(seat+2)%3;
        if(arePenalties&&table.seats[dirSeat].getBidSuit()==5) {
          planner.addPoints(dirSeat, 0, (count-diff)*multiplier, 0, 0);
        }

        if(table.seats[dirSeat].getBidSuit()==5) {
          planner.addPoints(dirSeat, 0, 0, 0, (gap+diff)*multiplier);
        } else {
          planner.addPoints(dirSeat, 0, 0, 0, (gap)*multiplier);
        }
      }
    }

  }
  public void setTrick(Trick trick) {
    this.trick=trick;
  }
  public int getContract() {
    return(contract);
  }
  void reset() {
    tricksWon[0]=0;
    tricksWon[1]=0;
    tricksWon[2]=0;
    tricksWon[3]=0;
    mode=0;
    contract=-1;
  }
  public void setSeat(int seat) {
    this.seat=seat;
  }
  public void setContract(int contract,int bidLevel) {
    this.contract=contract;
    this.bidLevel=bidLevel;
    // -1 gives mode 0 and -2 gives mode 2; any other value gives mode 1 and is matched against
    // card suits as trump in pickWinner.
    if(contract==-1)  {
      mode=0;
    } else if(contract==-2) {
      mode=2;
    } else {
      mode=1;
    }
  }
  public int getMode() {
    return(mode);
  }
  public int getBidLevel() {
    return(bidLevel);
  }
  public int getTricksWon(int seat) {
    return(tricksWon[seat]);
  }
  public void onStart() {
  }
  public void setWinner(int i) {
    // Seat i among 0 to 2 gets all ten tricks and the other two get none; slot 3 is left
    // unchanged.
    tricksWon[i]=10;
    tricksWon[(i+1)%3]=0;
    tricksWon[(i+2)%3]=0;
  }
  /**
   * Visits seats i, i+1 and i+2 modulo 3, starting from the card in slot 3 if there is one. A card
   * of the current winner's suit wins if higher, and the first such card always replaces the
   * slot-3 card; a contract-suit card beats any other suit. Example: with contract 2, seat 0 plays
   * suit 1 rank 10, seat 1 suit 1 rank 12, seat 2 suit 2 rank 7 and slot 3 is empty, so seat 1
   * overtakes and seat 2 trumps to win the trick.
   */
  public int pickWinner(int i) {
    Card winner=trick.cards[3];
    int pos=-1;
    for(int j=0;j<3; ++j,i=((i+1)%3)) {
      Card card=trick.cards[i];

      if(winner!=null) {
        if(winner.getSuit()==card.getSuit()) {
          if(winner.getRank()<card.getRank()||pos==-1) {
            winner=card;
            pos=i;
          }
        } else if(card.getSuit()==contract) {
          winner=card;
          pos=i;
        }        
      } else {
        winner=card;
        pos=i;
      }
    }
    tricksWon[pos]++;
    return(pos);
  }
}
