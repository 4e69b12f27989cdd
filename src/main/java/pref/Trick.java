/*
 * Holds the trick in progress, with one card slot per seat plus a fourth slot 3, the first card
 * placed, how many of seats 0 to 2 have played and which of them led; toBytes and fromBytes store
 * all of it in nine bytes.
 */
package pref;

public class Trick extends ByteUtil{
  Card cards[]=new Card[4];
  Card leadCard;
  int count;
  int leadIndex;
  public byte[] toBytes() {
    byte data[] =new byte[9];
    for(int i=0;i<4;++i) {
      // -1 marks an empty slot; codes handed out by Deck.shuffle start at 0, so they never clash
      // with it.
      data[i]=(cards[i]==null)?-1:cards[i].toCode();
    }
    data[4]=(leadCard==null)?-1:leadCard.toCode();
    writeShort(data,5,count);
    writeShort(data,7,leadIndex);

    return(data);
  }
  public void fromBytes(byte data[]) {
    for(int i=0;i<4;++i) {
      if(data[i]==-1) cards[i]=null; else {
        // New Card objects are built from the codes, not taken from any deck.
        cards[i]=new Card();
        cards[i].setCode(data[i]);
      }
    }
    if(data[4]==-1) leadCard=null; else {
      leadCard=new Card();
      leadCard.setCode(data[4]);
    }
    count=readShort(data,5);
    leadIndex=readShort(data,7);

  }
  void clear() {
    leadCard=null;
    count=0;
    for(int i=0;i<4;++i) cards[i]=null;
  }
  void addCard(int seat,Card card) {
    // A card in slot 3 is not counted and cannot become the leader, but it still becomes leadCard
    // if it is placed first.
    if(seat!=3) {
      if(count==0) leadIndex=seat;
      ++count;
    }
    if(leadCard==null) leadCard=card;
    cards[seat]=card;    
  }
  public Card getLeadCard() {
    return(leadCard);
  }
  public Card getCard(int seat) {
    return(cards[seat]);
  }
  public int getCount() {
    return(count);
  }
}
