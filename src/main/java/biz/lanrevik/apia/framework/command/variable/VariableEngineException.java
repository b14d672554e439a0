/*
 * Checked exception that VariableEngine throws for tokenizing, lookup and property access errors.
 */
package biz.lanrevik.apia.framework.command.variable;

public class VariableEngineException extends Exception {

    /**
     * Serial Version UID
     */
    private static final long serialVersionUID = -1830033482993279291L;

    /**
     * Constructor
     */
    public VariableEngineException(String message) {
        super(message);
    }

    /**
     * Constructor
     */
    public VariableEngineException(String message, Exception e) {
        // Keeps the underlying exception as the cause, so its stack trace stays attached.
        super(message, e);
    }
}
