/*
 * Holds one card as a rank and suit that pack to and from a small integer code; availability
 * tracks whether a shuffle has yet given the card a code.
 */
package pref;

public class Card {
  private int suit;
  private int rank;
  private boolean available;
  private int priority;
  public Card() {
    available=true;
  }
  public void setPriority(int i) {
   priority= i;
  }
  public boolean isAvailable() {
    return(available);
  }

  public void setCode(int code) {
    available=false;
    // Codes count up four per rank from rank 7, so code 13 gives rank 10, suit 1, and toCode
    // returns 13.
    rank=(code/4+7);
    suit=(code%4);
  }
  public byte toCode() {
    return((byte)((rank-7)*4+suit));
  }
  public void makeAvailable() {
    available=true;
  }
  public int getRank() {
    return(rank);
  }
  public int getSuit() {
    return(suit);
  }

  public static boolean enabledFlag;


}
