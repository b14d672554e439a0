/*
 * Manages document lock rows: deleting locks, testing whether a login holds any lock, and listing
 * that login's locks. The two lookups can be narrowed to one environment by appending an env_id
 * condition and binding a second parameter only when an environment id is given, so their bundle
 * SQL must end where an "and" clause can follow. Each method closes its statement in finally and
 * rethrows SQL errors as DAOException with the statement text. A single eager instance comes from
 * getInstance.
 */
package com.talvalor.dao;

import com.talvalor.dao.gen.AbstractDocLockDAO;
import com.talvalor.vo.DocLockVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;

public class DocLockDAO extends AbstractDocLockDAO {
    private static I18N messages = new I18N("com.talvalor.dao.DocLockDAO");

    protected final static String SQL_DELETE_ALL_LOCKS = messages.getString("SQL_DELETE_ALL_LOCKS");
    protected final static String SQL_USER_HAS_DOC_LOCKED = messages.getString("SQL_USER_HAS_DOC_LOCKED");
    protected static final String SQL_GET_LOCK_BY_USR_LOGIN = messages.getString("SQL_GET_LOCK_BY_USR_LOGIN");

    private final static DocLockDAO instance = new DocLockDAO();

    private DocLockDAO() {
    }

    public static DocLockDAO getInstance() {
        return (instance);
    }

    public void removeAllLocks(DBConnection connection, Integer envId, Integer docId, String userLogin) throws DAOException {

        Connection con = getDBConnection(connection);

        PreparedStatement statement = null;

        try {
            statement = StatementFactory.getStatement(con, SQL_DELETE_ALL_LOCKS, true);
            
            // A null environment or document id is bound as an SQL NULL of type INTEGER instead of
            // being unboxed. Positions 1 and 2 are therefore always filled, and what NULL matches
            // is up to the bundle SQL.
            if(envId != null) {
            	statement.setInt(1, envId);
            } else {
            	statement.setNull(1, Types.INTEGER);
            }
            
            if(docId != null) {
            	statement.setInt(2, docId);
            } else {
            	statement.setNull(2, Types.INTEGER);
            }
            statement.execute();
        }
        catch (SQLException t) {
            throw new DAOException(t, statement.toString());
        }
        finally {
        	try {
        		statement.close();
        	} catch(SQLException e) {
        		throw new DAOException(e);
        	}
        }

        return;

    }

    public boolean userHasDocumentLocked(DBConnection connection, String userLogin, Integer envId) throws DAOException {

        Connection con = getDBConnection(connection);

        PreparedStatement statement = null;

        boolean docPresent = false;

        try {
            // Example: with envId 7 the text becomes the base query plus " and env_id = ?", and 7
            // is bound at position 2. With null, only the login at position 1 is bound.
            statement = StatementFactory.getStatement(con, SQL_USER_HAS_DOC_LOCKED + (envId != null ? " and env_id = ?" : ""), true);

            statement.setString(1, userLogin);
            if(envId != null) {
            	statement.setInt(2, envId);
            }

            ResultSet uld = statement.executeQuery();

            // True when at least one lock row comes back for the login.
            docPresent = uld.next();
        }
        catch (SQLException t) {
            throw new DAOException(t, statement.toString());
        }
        finally {
        	try {
        		statement.close();
        	} catch(SQLException e) {
        		throw new DAOException(e);
        	}
        }

        return docPresent;
    }

    /**
     * Returns null, not an empty collection, when the login holds no locks, because the list is
     * created only on the first row.
     */
    public Collection<DocLockVo> getDocLockForUser(DBConnection connection, String userLogin, Integer envId) throws DAOException {

        Connection con = getDBConnection(connection);

        PreparedStatement statement = null;
        Collection<DocLockVo> dlv = null;

        try {
            // The appended condition uses the alias d., so the base query must name its table that
            // way.
            statement = StatementFactory.getStatement(con, SQL_GET_LOCK_BY_USR_LOGIN + (envId != null ? " and d.env_id = ?" : ""), true);

            statement.setString(1, userLogin);
            if(envId != null) {
            	statement.setInt(2, envId);
            }

            ResultSet rs = statement.executeQuery();

            while (rs.next()) {
            	if(dlv == null) {
            		dlv = new ArrayList<DocLockVo>();
            	}
                dlv.add(createDocLockVo(connection, rs));
            }
        }
        catch (SQLException t) {
            throw new DAOException(t, statement.toString());
        }
        finally {
        	try {
        		statement.close();
        	} catch(SQLException e) {
        		throw new DAOException(e);
        	}
        }

        return(dlv);
    }

}
