/*
 * Persists one free-metadata entry of a document, keyed by environment id, document id and title,
 * and reads that entry back into a DocFreeMetadataVo. synchronizeDB is the entry point: it reads
 * the vo's sync code and dispatches to one private write method. Each write method binds the vo's
 * fields to a statement whose SQL text comes from a resource bundle, stamps the audit fields, and
 * then writes a log row through insertLog on the same connection. getDocFreeMetadataVo and the two
 * createDocFreeMetadataVo methods map result-set columns back onto a vo, and upsert relies on that
 * lookup to choose between insert and update.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.DocFreeMetadataVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;

/**
 * Subclasses can reuse the protected SQL constants, insertLog and the row-mapping methods defined
 * here.
 */
public abstract class AbstractDocFreeMetadataDAO extends ConnectionDAO {

    /**
     * The SQL texts are read once, when the class is initialized, from the bundle named here.
     * Every method below binds its parameters by position, so any change to a statement's
     * placeholder order must be matched in the binding code.
     */
    private static I18N bundle = new I18N("com.talvalor.dao.gen.DocFreeMetadataDAO");
    protected static final String SQL_CREATE = bundle.getString("SQL_CREATE");
    protected static final String SQL_FINDBYPRIMARYKEY = bundle.getString("SQL_FINDBYPRIMARYKEY");
    protected static final String SQL_UPDATE = bundle.getString("SQL_UPDATE");
    protected static final String SQL_DELETE = bundle.getString("SQL_REMOVE");
    /**
     * deleteLogical binds the same seven parameters as update, in the same order, but with status
     * 1.
     */
    protected static final String SQL_DELETE_LOGICAL = bundle.getString("SQL_UPDATE");
    protected static final String SQL_UPDATE_CMP = bundle.getString("SQL_UPDATE_CMP");
    protected static final String SQL_CREATE_LOG = bundle.getString("SQL_CREATE_LOG");

    /**
     * Effettua una delle operazioni di aggiornamento sul <b>DB</b>, a seconda del valore contenuto 
     * nella proprietà entitySyncType del <b>vo</b>.
     */
    public void synchronizeDB(DBConnection connection, DocFreeMetadataVo vo, String user) throws DAOException {
        // Codes 1 to 4 select insert, upsert, update or update-only-if-changed; any other code
        // skips this chain.
        if (vo.getEntitySyncType() == 1) {
            insert(connection, vo, user);
        } else if (vo.getEntitySyncType() == 2) {
            upsert(connection, vo, user);
        } else if (vo.getEntitySyncType() == 3) {
            update(connection, vo, user);
        } else if (vo.getEntitySyncType() == 4) {
            updateIfChanged(connection, vo, user);
        }
        // The code is a single value, so at most one branch of either chain runs. Code 5 deletes
        // the row physically; code 6 sets its status to 1.
        if (vo.getEntitySyncType() == 5) {
            delete(connection, vo, user);
        } else if(vo.getEntitySyncType() == 6) {
            deleteLogical(connection, vo, user);
        }
        // The code is reset to 0 only after the chosen write returns. A vo whose write threw a
        // DAOException keeps its code, so a repeated call retries the same operation. Unknown
        // codes are cleared as well.
        vo.setEntitySyncType(0);
    }

    /** Inserisce nel <b>DB</b> una tupla coerente con il <b>vo</b> fornito. */
    private void insert(DBConnection connection, DocFreeMetadataVo vo, String user) throws DAOException {
        // The vo is changed in place: regUser, regStatus and regDate are overwritten before
        // binding, so the caller sees the values that were stored.
        DocFreeMetadataVo dto = vo;
        PreparedStatement pstm = null;
        try {
            // Placeholders, in order: environment id, document id, title, value, user, status,
            // date. A null id is bound as SQL NULL rather than 0.
            pstm = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), SQL_CREATE, true);
            if (dto.getEnvId() != null) {
                pstm.setInt(1, dto.getEnvId().intValue());
            } else {
                pstm.setNull(1, Types.INTEGER);
            }
            if (dto.getDocId() != null) {
                pstm.setInt(2, dto.getDocId().intValue());
            } else {
                pstm.setNull(2, Types.INTEGER);
            }
            pstm.setString(3, dto.getDocFreeMetadataTitle());
            pstm.setString(4, dto.getDocFreeMetadataValue());

            dto.setRegUser(user);
            pstm.setString(5, dto.getRegUser());
            // A newly inserted row always starts with status 0.
            dto.setRegStatus(new Integer(0));
            pstm.setInt(6, dto.getRegStatus().intValue());
            dto.setRegDate(new Date());
            pstm.setTimestamp(7, new Timestamp(dto.getRegDate().getTime()));

            pstm.execute();
            // The log row, with action code I, is written only after execute succeeds.
            insertLog(connection, dto, user, "I");
        } catch (SQLException e) {
            throw new DAOException(e, pstm.toString());
        } finally {
            try {

                pstm.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    /** Inserisce/aggiorna nel <b>DB</b> una tupla coerente con il <b>vo</b> fornito. */
    private void upsert(DBConnection connection, DocFreeMetadataVo vo, String user) throws DAOException {
        // Looks up the current row by the three key fields on the same connection; if no row is
        // found, this becomes a plain insert.
        DocFreeMetadataVo tvo = getDocFreeMetadataVo(connection, vo.getEnvId(), vo.getDocId(), vo.getDocFreeMetadataTitle());
        if (tvo == null) {
            insert(connection, vo, user);
        } else {
            // Nessun aggiornamento se la tupla esistente è uguale e non ha stato 1
            if (tvo.isSame(vo) && tvo.getRegStatus().intValue() != 1) {
                return;
            }
            // Reached when the values differ or the stored row has status 1. For example, a row
            // that was logically deleted (status 1) and has the same value is rewritten by update,
            // which sets its status back to 0.
            update(connection, vo, user);
        }
    }

    /**
     * Writes one audit row per change, using action code I, U or D. There are eight placeholders:
     * the key, the value, the user, the status, the current time and the action code.
     */
    protected void insertLog(DBConnection connection, DocFreeMetadataVo dto, String user, String azione) throws DAOException {
        // When logging is switched off, no statement is prepared and the call returns at once.
        if(!Parameters.mustLog()) return;
        PreparedStatement pstm = null;
        try {
            pstm = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), SQL_CREATE_LOG, true);
            if (dto.getEnvId() != null) {
                pstm.setInt(1, dto.getEnvId().intValue());
            } else {
                pstm.setNull(1, Types.INTEGER);
            }
            if (dto.getDocId() != null) {
                pstm.setInt(2, dto.getDocId().intValue());
            } else {
                pstm.setNull(2, Types.INTEGER);
            }
            pstm.setString(3, dto.getDocFreeMetadataTitle());
            pstm.setString(4, dto.getDocFreeMetadataValue());

            pstm.setString(5, user);
            // A null status is logged as 0, not as SQL NULL.
            if (dto.getRegStatus() != null) {
                pstm.setInt(6, dto.getRegStatus().intValue());
            } else {
                pstm.setInt(6, 0);
            }
            // The timestamp is a fresh clock reading, independent of the regDate written to the
            // data row.
            pstm.setTimestamp(7, new Timestamp(new Date().getTime()));
            pstm.setString(8, azione);

            pstm.execute();
        } catch (SQLException e) {
            throw new DAOException(e, pstm.toString());
        } finally {
            try {

                pstm.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    /** Aggiorna nel <b>DB</b> una tupla coerente con il <b>vo</b> fornito. */
    private void update(DBConnection connection, DocFreeMetadataVo vo, String user) throws DAOException {
        DocFreeMetadataVo dto = vo;
        PreparedStatement pstm = null;
        try {
            pstm = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), SQL_UPDATE, true);

            // The SET values come first (value, user, status, date), and the three key fields fill
            // WHERE placeholders 5 to 7. An update therefore never changes the title.
            pstm.setString(1, dto.getDocFreeMetadataValue());

            dto.setRegUser(user);
            pstm.setString(2, dto.getRegUser());
            // Every update resets the status to 0, which is how upsert revives a logically deleted
            // row.
            dto.setRegStatus(new Integer(0));
            pstm.setInt(3, dto.getRegStatus().intValue());
            dto.setRegDate(new Date());
            pstm.setTimestamp(4, new Timestamp(dto.getRegDate().getTime()));

            if (dto.getEnvId() != null) {
                pstm.setInt(5, dto.getEnvId().intValue());
            } else {
                pstm.setNull(5, Types.INTEGER);
            }
            if (dto.getDocId() != null) {
                pstm.setInt(6, dto.getDocId().intValue());
            } else {
                pstm.setNull(6, Types.INTEGER);
            }
            pstm.setString(7, dto.getDocFreeMetadataTitle());

            pstm.execute();
            // upsert and updateIfChanged both delegate to this method, so every path that rewrites
            // a row logs with U.
            insertLog(connection, dto, user, "U");
        } catch (SQLException e) {
            throw new DAOException(e, pstm.toString());
        } finally {
            try {

                pstm.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    /** Aggiorna nel <b>DB</b> una tupla coerente con il <b>vo</b> fornito SE E SOLO SE sono stati modificati i parametri diversi da quelli di riferimento. */
    private void updateIfChanged(DBConnection connection, DocFreeMetadataVo vo, String user) throws DAOException {
        DocFreeMetadataVo dto = vo;
        PreparedStatement pstm = null;
        ResultSet resultSet = null;
        try {
            // SQL_UPDATE_CMP is run as a query. Its five placeholders are the key, the value and
            // the status from the vo, and a returned row means the stored row already holds those
            // values.
            pstm = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), SQL_UPDATE_CMP, true);
            if (dto.getEnvId() != null) {
                pstm.setInt(1, dto.getEnvId().intValue());
            } else {
                pstm.setNull(1, Types.INTEGER);
            }
            if (dto.getDocId() != null) {
                pstm.setInt(2, dto.getDocId().intValue());
            } else {
                pstm.setNull(2, Types.INTEGER);
            }
            pstm.setString(3, dto.getDocFreeMetadataTitle());
            pstm.setString(4, dto.getDocFreeMetadataValue());
            // Unlike insertLog, this method binds a null status as SQL NULL.
            if (dto.getRegStatus() != null) {
                pstm.setInt(5, dto.getRegStatus().intValue());
            } else {
                pstm.setNull(5, Types.INTEGER);
            }
            resultSet = pstm.executeQuery();
            // update runs only when no row matches. If the vo's value differs from the stored one,
            // the query finds nothing and the row is rewritten with status 0. update prepares its
            // own statement while this one is still open.
            if (!resultSet.next()) {
                update(connection, vo, user);
            }
        } catch (SQLException e) {
            throw new DAOException(e, pstm.toString());
        } finally {
            try {

                pstm.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    /** Cancella dal <b>DB</b> la tupla corrispondente al <b>vo</b> fornito. */
    private void delete(DBConnection connection, DocFreeMetadataVo vo, String user) throws DAOException {
        DocFreeMetadataVo dto = vo;
        PreparedStatement pstm = null;
        try {
            // Removes the row whose three key fields match; null ids are bound as SQL NULL.
            pstm = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), SQL_DELETE, true);
            if (dto.getEnvId() != null) {
                pstm.setInt(1, dto.getEnvId().intValue());
            } else {
                pstm.setNull(1, Types.INTEGER);
            }
            if (dto.getDocId() != null) {
                pstm.setInt(2, dto.getDocId().intValue());
            } else {
                pstm.setNull(2, Types.INTEGER);
            }
            pstm.setString(3, dto.getDocFreeMetadataTitle());

            pstm.execute();
            // Physical deletes log the same action code D as logical ones.
            insertLog(connection, dto, user, "D");
        } catch (SQLException e) {
            throw new DAOException(e, pstm.toString());
        } finally {
            try {

                pstm.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    /** "Cancella" dal <b>DB</b> la tupla corrispondente al <b>vo</b> fornito (imposta lo stato a 1). */
    private void deleteLogical(DBConnection connection, DocFreeMetadataVo vo, String user) throws DAOException {
        DocFreeMetadataVo dto = vo;
        PreparedStatement pstm = null;
        try {
            // The parameter layout matches update: value, user, status and date, then the key in
            // placeholders 5 to 7.
            pstm = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), SQL_DELETE_LOGICAL, true);

            pstm.setString(1, dto.getDocFreeMetadataValue());
            pstm.setString(2, user);
            // Status 1 marks the row as deleted, and regDate gets the current time. The vo itself
            // is not changed, so the log written below records the vo's own status, or 0 if it has
            // none.
            pstm.setInt(3, 1);
            pstm.setTimestamp(4, new Timestamp(new Date().getTime()));
            if (dto.getEnvId() != null) {
                pstm.setInt(5, dto.getEnvId().intValue());
            } else {
                pstm.setNull(5, Types.INTEGER);
            }
            if (dto.getDocId() != null) {
                pstm.setInt(6, dto.getDocId().intValue());
            } else {
                pstm.setNull(6, Types.INTEGER);
            }
            pstm.setString(7, dto.getDocFreeMetadataTitle());

            pstm.execute();
            insertLog(connection, dto, user, "D");
        } catch (SQLException e) {
            throw new DAOException(e, pstm.toString());
        } finally {
            try {

                pstm.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    /** Fornisce un VO contenente i dati coerenti con la tupla la cui chiave è fornita come parametro. */
    public DocFreeMetadataVo getDocFreeMetadataVo(DBConnection connection, Integer envId, Integer docId, String docFreeMetadataTitle) throws DAOException {
        // Returns null when no row has the given key. Only the first row of the result is mapped.
        DocFreeMetadataVo vo = null;
        PreparedStatement pstm = null;
        ResultSet resultSet = null;
        try {
            pstm = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), SQL_FINDBYPRIMARYKEY, true);

            if (envId != null) {
                pstm.setInt(1, envId.intValue());
            } else {
                pstm.setNull(1, Types.INTEGER);
            }
            if (docId != null) {
                pstm.setInt(2, docId.intValue());
            } else {
                pstm.setNull(2, Types.INTEGER);
            }
            pstm.setString(3, docFreeMetadataTitle);
            resultSet = pstm.executeQuery();
            // createDocFreeMetadataVo reads the columns of the row the cursor is positioned on.
            if (resultSet.next()) {
                vo = createDocFreeMetadataVo(connection, resultSet);
            }
        } catch (SQLException e) {
            throw new DAOException(e, pstm.toString());
        } finally {
            try {

                pstm.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        return vo;
    }

    /** Fornisce un Vo contenente i dati coerenti con la tupla corrente del rs fornito come parametro. */
    protected DocFreeMetadataVo createDocFreeMetadataVo(DBConnection connection, ResultSet resultSet) throws DAOException, SQLException {
        DocFreeMetadataVo vo = new DocFreeMetadataVo();
        // getString is checked first because getInt returns 0 for SQL NULL. As a result, a NULL id
        // or status stays null in the vo instead of becoming 0.
        if (resultSet.getString("ENV_ID") != null) {
            vo.setEnvId(new Integer(resultSet.getInt("ENV_ID")));
        }
        if (resultSet.getString("DOC_ID") != null) {
            vo.setDocId(new Integer(resultSet.getInt("DOC_ID")));
        }
        vo.setDocFreeMetadataTitle(resultSet.getString("DOC_FREE_METADATA_TITLE"));
        vo.setDocFreeMetadataValue(resultSet.getString("DOC_FREE_METADATA_VALUE"));
        vo.setRegUser(resultSet.getString("REG_USER"));
        if (resultSet.getString("REG_STATUS") != null) {
            vo.setRegStatus(new Integer(resultSet.getInt("REG_STATUS")));
        }
        vo.setRegDate(resultSet.getTimestamp("REG_DATE"));
        return vo;
    }

    /** Imposta il contenuto del vo fornito come parametro con il record coerente con il ResultSet fornito come parametro. */
    protected void createDocFreeMetadataVo(ResultSet resultSet, DocFreeMetadataVo vo) throws DAOException, SQLException {
        // Fills an existing vo in place. When ENV_ID, DOC_ID or REG_STATUS is NULL, the setter is
        // skipped and that field keeps whatever value the vo already held. Title, value, user and
        // date are always overwritten, possibly with null.
        if (resultSet.getString("ENV_ID") != null) {
            vo.setEnvId(new Integer(resultSet.getInt("ENV_ID")));
        }
        if (resultSet.getString("DOC_ID") != null) {
            vo.setDocId(new Integer(resultSet.getInt("DOC_ID")));
        }
        vo.setDocFreeMetadataTitle(resultSet.getString("DOC_FREE_METADATA_TITLE"));
        vo.setDocFreeMetadataValue(resultSet.getString("DOC_FREE_METADATA_VALUE"));
        vo.setRegUser(resultSet.getString("REG_USER"));
        if (resultSet.getString("REG_STATUS") != null) {
            vo.setRegStatus(new Integer(resultSet.getInt("REG_STATUS")));
        }
        vo.setRegDate(resultSet.getTimestamp("REG_DATE"));
    }
}
