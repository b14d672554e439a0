package biz.lanrevik.sdk.db;

/**
 * A failure of DbConnectionManager (driver not found, connection, commit, rollback or close
 * failed); the cause is the original exception.
 */
public class DbConnectionManagerException extends Exception {

	private static final long serialVersionUID = 1L;

	public DbConnectionManagerException(String message, Throwable cause) {
		super(message, cause);
	}
}
