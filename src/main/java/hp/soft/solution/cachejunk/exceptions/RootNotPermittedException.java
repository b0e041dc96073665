/*
 * Checked exception with the four usual constructors; the no-argument and cause-only forms both
 * use the one shared default message rather than taking one from the cause.
 */
package hp.soft.solution.cachejunk.exceptions;

public class RootNotPermittedException extends Exception {

    private static final String MESSAGE = "Exception thrown when root is";

    public RootNotPermittedException() {
        super(MESSAGE);
    }

    public RootNotPermittedException(String message) {
        super(message);
    }

    public RootNotPermittedException(String message, Throwable cause) {
        super(message, cause);
    }

    public RootNotPermittedException(Throwable cause) {
        super(MESSAGE, cause);
    }
}
