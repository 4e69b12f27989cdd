/*
 * Empty marker interface in package pref; it declares no methods.
 */
package pref;

public interface Tickable {
}
