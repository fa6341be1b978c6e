/*
 * Static argument checks that hand back the checked value, so a call can wrap an assignment; the
 * class cannot be instantiated.
 */
package checks;

public final class Preconditions {

  private Preconditions() {}

  /**
   * Throws IllegalArgumentException with the given message when the value is null or empty.
   */
  public static String checkNotEmpty(String value, String message) {
    if (value == null || value.isEmpty()) {
      throw new IllegalArgumentException(message);
    }
    return value;
  }
}
