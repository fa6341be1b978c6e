/*
 * Checked exception for failed validation.
 */
package app.errors;

import checks.Preconditions;

public class ValidationException extends Exception {
  protected ValidationException() {}

  public ValidationException(String message) {
    super(message);
    // Runs after super because Java requires the super call first.
    Preconditions.checkNotEmpty(message, "Detail message must not be empty");
  }
}
