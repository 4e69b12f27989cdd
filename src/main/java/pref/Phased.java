/*
 * Declares an interface with no members, so it adds only a type.
 */
package pref;

public interface Phased {
}
