/*
 * Owns a fixed set of Card objects; shuffle frees them all, then hands out codes from size-1 down
 * to 0, each to a free card, giving a random permutation.
 */
package pref;

import java.util.Random;

public class Deck {
  public Card cards[];
  int size;
  Random random=new Random();
  public Deck() {
  }
  public void allocate(int size) {
    this.size=size;
    cards=new Card[this.size];
    for(int i=0;i<this.size;++i) cards[i]=new Card();
  }
  public void shuffle() {
    for(int i=0;i<this.size;++i) cards[i].makeAvailable();
    int n,j;
    // Random probing retries only while more than five codes remain; after that it scans forward,
    // wrapping to 0, to the next free card.
    for(n=this.size;n>0;)  {
      for(j=Math.abs(random.nextInt())%this.size;
               !cards[j].isAvailable()&&n>5;
        j=Math.abs(random.nextInt())%this.size) {

      }
      while(!cards[j].isAvailable()) {
        ++j;
        if(j==this.size) j=0;
      }
      cards[j].setCode(--n);
    }
  }
}
