package pref;

/**
 * Служебные флаги (всегда false)
 */

public class Flags {
  /**
   * Neither field is assigned here, so both keep Java's default false.
   */
  public static boolean alternate;
  public static boolean singlePass;
}
