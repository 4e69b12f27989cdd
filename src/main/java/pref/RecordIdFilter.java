/*
 * Selects records whose first byte equals the tag given at construction.
 */
package pref;

import javax.microedition.rms.RecordFilter;

class RecordIdFilter implements RecordFilter {

  private byte tag;

  public  RecordIdFilter(byte tag) {
      this.tag = tag;
  }
  public boolean matches(byte el[]) {
    return el[0] == tag;
  }
}
