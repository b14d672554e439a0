package biz.lanrevik.sdk.db;

/**
 * Prepared statements of the SDK: the same factory as com.st.db.dataAccess.StatementFactory
 * (getStatement(connection, sql, debug)), which this class extends.
 */
public class StatementFactory extends com.st.db.dataAccess.StatementFactory {
}
