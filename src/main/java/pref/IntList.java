/*
 * Wraps a Vector of boxed ints with an index tag that defaults to -1; get unboxes the element at a
 * position.
 */
package pref;

import java.util.Vector;

public class IntList {
  protected int index;
  protected Vector items;
  public IntList() {
    items=new Vector();
    index=-1;
  }
  public IntList(int index) {
    items=new Vector();
    this.index=index;
  }
  public void add(int intVal) {
    items.addElement(new Integer(intVal));
  }
  public int getIndex() {
    return(index);
  }
  public int get(int i) {
    return((Integer)items.elementAt(i)).intValue();
  }
}
