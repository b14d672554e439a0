/*
 * Checked exception the engine classes use to wrap reflection and data-access failures; every
 * constructor passes straight to Exception without adding state.
 */
package biz.lanrevik.apia.framework.command.exception;

public class CommandException extends Exception {

    public CommandException() {}

    public CommandException(String message) {
        super(message);
    }

    public CommandException(Throwable cause) {
        super(cause);
    }

    public CommandException(String message, Throwable cause) {
        super(message, cause);
    }

    public CommandException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
