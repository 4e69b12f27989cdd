/*
 * Extends Scorable without adding members, so it adds only a subtype.
 */
package pref;

public interface Scorer extends Scorable{
}
