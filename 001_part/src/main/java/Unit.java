/**
 * A unit of the game view; units[0] is the player's. Play is not in this fragment, so it is never
 * active.
 */
final class Unit {
  boolean active;
}
