/*
 * Checks that a ValidationException keeps a non-empty detail message, and that an empty or null
 * one is refused with an IllegalArgumentException carrying a fixed text.
 */
package app.errors;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ValidationExceptionTest {

    @Test
    public void messageMustNotBeEmpty() {
        assertEquals("Phone is too short", new ValidationException("Phone is too short").getMessage());
        for (String empty : new String[]{"", null}) {
            try {
                new ValidationException(empty);
                // Reached only if the constructor accepted the value; this AssertionError is not
                // caught by the IllegalArgumentException handler, so it fails the test.
                throw new AssertionError("accepted " + empty);
            } catch (IllegalArgumentException expected) {
                assertEquals("Detail message must not be empty", expected.getMessage());
            }
        }
    }
}
