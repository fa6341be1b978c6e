/*
 * Validation failure for bad input; it requires a non-empty message, like its parent.
 */
package app.errors;

public class InvalidInputException extends ValidationException {
  public InvalidInputException(String message) {
    super(message);
  }
}
