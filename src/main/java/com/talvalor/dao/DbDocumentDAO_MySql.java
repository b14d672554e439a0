/*
 * MySQL data access for stored document records: it creates, reads, updates and deletes rows,
 * running SQL text loaded from a resource bundle. Callers get the one shared instance from
 * getInstance and call synchronizeDB, which picks one write method from the record's sync type and
 * then resets that type to 0. The write methods stamp the user, a status and the current time, and
 * update is reused by insertOrUpdate and updateIfChanged. Each method builds its own
 * PreparedStatement on the given connection, closes it in finally, and wraps SQLException in
 * DAOException.
 */
package com.talvalor.dao;

import com.talvalor.dao.gen.ObjectIDGenerator;
import com.talvalor.vo.DbDocumentVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

public class DbDocumentDAO_MySql extends DbDocumentDAO {
    /**
     * Created eagerly when the class loads; getInstance returns this object, typed as the base
     * DAO.
     */
    private static DbDocumentDAO_MySql instance = new DbDocumentDAO_MySql();

	private static I18N resources = new I18N("com.talvalor.dao.DbDocumentDAO");
	protected static final String SQL_CREATE = resources.getString("SQL_CREATE");
	protected static final String SQL_FINDBYPRIMARYKEY = resources.getString("SQL_FINDBYPRIMARYKEY");
	protected static final String SQL_UPDATE = resources.getString("SQL_UPDATE");
	protected static final String SQL_DELETE = resources.getString("SQL_REMOVE");
	/**
	 * Read from the same key as SQL_UPDATE, so markDeleted binds the same seven parameters, in the
	 * same order, as update.
	 */
	protected static final String SQL_DELETE_LOGICAL = resources.getString("SQL_UPDATE");
	protected static final String SQL_UPDATE_CMP = resources.getString("SQL_UPDATE_CMP");

	protected static final String SQL_CREATE_LOG= resources.getString("SQL_CREATE_LOG");

	private static String sqlGetDbDoc = resources.getString("SQL_GET_DB_DOC");

	public static DbDocumentDAO getInstance() {
	           return instance;
			}


    @Override
    public void synchronizeDB(DBConnection conn, DbDocumentVo valueObject, String userName) throws DAOException {
        // The sync type is one int, so at most one branch across both chains runs; values outside
        // 1 to 6 write nothing but are still reset to 0.
        if (valueObject.getEntitySyncType() == 1)
            insert(conn, valueObject, userName);
        else if (valueObject.getEntitySyncType() == 2)
            insertOrUpdate(conn, valueObject, userName);
        else if (valueObject.getEntitySyncType() == 3)
            update(conn, valueObject, userName);
        else if (valueObject.getEntitySyncType() == 4)
            updateIfChanged(conn, valueObject, userName);

        if (valueObject.getEntitySyncType() == 5)
            deleteRecord(conn, valueObject, userName);
        else if (valueObject.getEntitySyncType() == 6)
            markDeleted(conn, valueObject, userName);

        // Runs only if the chosen method returned normally; a DAOException propagates and leaves
        // the sync type unchanged.
        valueObject.setEntitySyncType(0);
    }


		private void insert(DBConnection conn, DbDocumentVo vo, String regUser) throws DAOException {
			PreparedStatement stmt = null;
			try {
				stmt = StatementFactory.getStatement(getDBConnection(conn), SQL_CREATE, true);
				// Any id already on the value object is replaced by a freshly generated one, so
				// insertOrUpdate's later insert stores a new id rather than the one it looked up.
				vo.setDbDocumentId(ObjectIDGenerator.getObjectId("DbDocumentVo"));  
			    if (vo.getDbDocumentId() != null)
			      stmt.setInt(1,vo.getDbDocumentId().intValue());
			    else
			      stmt.setNull(1,java.sql.Types.INTEGER);
			    if (vo.getEnvId() != null)
			      stmt.setInt(2,vo.getEnvId().intValue());
			    else
			      stmt.setNull(2,java.sql.Types.INTEGER);
			      // DocId and docDataLength are unboxed without a null check, so both must be set
			      // or a NullPointerException is thrown.
			      stmt.setInt(3,vo.getDocId().intValue());
			    stmt.setBytes(4,vo.getDocData());
			    stmt.setInt(5,vo.getDocDataLength().intValue());
			    if (vo.getEncId() != null)
			      stmt.setInt(6,vo.getEncId().intValue());
			    else
			      stmt.setNull(6,java.sql.Types.INTEGER);
		        // User, status 0 and the current time are written back onto the value object as
		        // well as bound, so the caller sees what was stored.
		        vo.setRegUser(regUser);
		        stmt.setString(7,vo.getRegUser());
		        vo.setRegStatus(0);
		        stmt.setInt(8,vo.getRegStatus().intValue());
		        vo.setRegDate(new Date()); 
		        stmt.setTimestamp(9,new Timestamp(vo.getRegDate().getTime()));

				stmt.executeUpdate();
			} catch (SQLException sqlExp) {
				// stmt is still null when getStatement itself failed, so there is no statement
				// text to attach.
				if (stmt == null)
					throw new DAOException(sqlExp);
				throw new DAOException(sqlExp, stmt.toString());
			} finally {
				try {
					if (stmt != null)
						stmt.close();
				} catch (SQLException sqlExp) {
					// An exception thrown here replaces any DAOException already leaving the try
					// block.
					throw new DAOException(sqlExp);
				}
			}
		}

		private void insertOrUpdate(DBConnection conn, DbDocumentVo vo, String userName) throws DAOException {
			DbDocumentVo existingDbDocument = getDbDocumentVo(conn, vo.getDbDocumentId());
			if (existingDbDocument == null) {
				insert(conn, vo, userName);
			}
			else if (!existingDbDocument.isSame(vo) || existingDbDocument.getRegStatus().intValue() == 1) {
				update(conn, vo, userName);
			}
		}
		
		/**
		 * Parameter order is envId, data, length, user, status, date, with the id last; envId and
		 * docDataLength must be non-null.
		 */
		private void update(DBConnection conn, DbDocumentVo vo, String regUser) throws DAOException {		
			PreparedStatement stmt = null;
			try {
				stmt = StatementFactory.getStatement(getDBConnection(conn), SQL_UPDATE, true);
		        stmt.setInt(1,vo.getEnvId().intValue());
		        stmt.setBytes(2,vo.getDocData());
		        stmt.setInt(3,vo.getDocDataLength().intValue());
		        vo.setRegUser(regUser);
		        stmt.setString(4,vo.getRegUser());
		        vo.setRegStatus(0);
		        stmt.setInt(5,vo.getRegStatus().intValue());
		        vo.setRegDate(new Date()); 
		        stmt.setTimestamp(6,new Timestamp(vo.getRegDate().getTime()));
			    if (vo.getDbDocumentId() != null)
			      stmt.setInt(7,vo.getDbDocumentId().intValue());
			    else
			      stmt.setNull(7,java.sql.Types.INTEGER);

				stmt.execute();
			} catch (SQLException e) {
				// String.valueOf yields "null" when getStatement failed before stmt was assigned.
				throw new DAOException(e, String.valueOf(stmt));
			} finally {
				try {
					if (stmt != null)
						stmt.close();
				} catch (SQLException e) {
					throw new DAOException(e);
				}
			}
		}


		private void updateIfChanged(DBConnection conn, DbDocumentVo vo, String userName) throws DAOException {		
		PreparedStatement stmt = null;
		try {
			stmt = StatementFactory.getStatement(getDBConnection(conn), SQL_UPDATE_CMP, true);
			if (vo.getDbDocumentId() != null)
			  stmt.setInt(1,vo.getDbDocumentId().intValue());
			else
			  stmt.setNull(1,java.sql.Types.INTEGER);
		        stmt.setInt(2,vo.getEnvId().intValue());
		        stmt.setBytes(3,vo.getDocData());
		        stmt.setInt(4,vo.getDocDataLength().intValue());
			if (vo.getRegStatus() != null)
			  stmt.setInt(5,vo.getRegStatus().intValue());
			else
			  stmt.setNull(5,java.sql.Types.INTEGER);
			// The result set is not closed directly; closing the statement in finally closes it
			// under JDBC rules.
			ResultSet rs = stmt.executeQuery();
			// If the comparison query finds no row, update rewrites the record; any returned row
			// leaves it as it is.
			if (!rs.next()) {
				update(conn, vo, userName);
			}
		} catch (SQLException e) {
			throw new DAOException(e, String.valueOf(stmt));
		} finally {
			try {
				if (stmt != null)
					stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		}

		private void deleteRecord(DBConnection conn, DbDocumentVo vo, String userName) throws DAOException {
		PreparedStatement stmt = null;
		try {
			stmt = StatementFactory.getStatement(getDBConnection(conn), SQL_DELETE, true);
		    // A null id is bound as SQL NULL rather than raising an exception.
		    if (vo.getDbDocumentId() != null)
		      stmt.setInt(1,vo.getDbDocumentId().intValue());
		    else
		      stmt.setNull(1,java.sql.Types.INTEGER);
			stmt.execute();
		} catch (SQLException e) {
			throw new DAOException(e, String.valueOf(stmt));
		} finally {
			try {
				if (stmt != null)
					stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		}

		private void markDeleted(DBConnection conn, DbDocumentVo vo, String userName) throws DAOException {
		PreparedStatement stmt = null;
		try {
			stmt = StatementFactory.getStatement(getDBConnection(conn), SQL_DELETE_LOGICAL, true);
			stmt.setInt(1,vo.getEnvId().intValue());
			stmt.setBytes(2,vo.getDocData());
			stmt.setInt(3,vo.getDocDataLength().intValue());
		    stmt.setString(4, userName);
		    // Status 1 and the time are bound only; unlike update, nothing is written back onto
		    // the value object.
		    stmt.setInt(5,1);
		    stmt.setTimestamp(6, new Timestamp(new Date().getTime()));
		    if (vo.getDbDocumentId() != null)
		      stmt.setInt(7,vo.getDbDocumentId().intValue());
		    else
		      stmt.setNull(7,java.sql.Types.INTEGER);

		    stmt.execute();
		} catch (SQLException e) {
			throw new DAOException(e, String.valueOf(stmt));
		} finally {
			try {
				if (stmt != null)
					stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	@Override
	public DbDocumentVo getDbDocumentVo(DBConnection conn,Integer dbDocumentId) throws DAOException {
		DbDocumentVo vo = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = StatementFactory.getStatement(getDBConnection(conn), SQL_FINDBYPRIMARYKEY, true);
		    if (dbDocumentId != null)
		      stmt.setInt(1,dbDocumentId.intValue());
		    else
		      stmt.setNull(1,java.sql.Types.INTEGER);
			rs = stmt.executeQuery();
			// Only the first row is read; when none matches, the method returns null.
			if (rs.next()) {
				vo = createDbDocumentVo(conn,rs);
			}
		} catch (SQLException e) {
			throw new DAOException(e, String.valueOf(stmt));
		} finally {
			try {
				if (stmt != null)
					stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return vo;
	}
	

    protected DbDocumentVo createDbDocumentVo(DBConnection conn, ResultSet rs) throws DAOException, SQLException {
        DbDocumentVo newVo = new DbDocumentVo();
		// getInt returns 0 for SQL NULL, so nullable columns are first tested through getString to
		// keep the field null; ENV_ID and DOC_ID skip this test, so a NULL there becomes 0.
		if(rs.getString("DB_DOCUMENT_ID_AUTO") != null)
		newVo.setDbDocumentId(rs.getInt("DB_DOCUMENT_ID_AUTO"));
		newVo.setEnvId(rs.getInt("ENV_ID"));
		newVo.setDocId(rs.getInt("DOC_ID"));
		newVo.setDocData(rs.getBytes("DOC_DATA"));
		if(rs.getString("ENC_ID") != null)
		newVo.setEncId(Integer.valueOf(rs.getString("ENC_ID")));
		if(rs.getString("DOC_DATA_LENGTH") != null)
		newVo.setDocDataLength(Integer.valueOf(rs.getString("DOC_DATA_LENGTH")));
		
		newVo.setRegUser(rs.getString("REG_USER"));
		if(rs.getString("REG_STATUS") != null)
		newVo.setRegStatus(rs.getInt("REG_STATUS"));
		newVo.setRegDate(rs.getTimestamp("REG_DATE"));
			
        return newVo;
    }
    
    @Override
	public DbDocumentVo getDbDocumentVo(DBConnection conn, Integer deviceId, Integer docId) 
				throws DAOException {
		DbDocumentVo vo = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = StatementFactory.getStatement(getDBConnection(conn), 
				sqlGetDbDoc, true);
			// setInt unboxes deviceId and docId, so a null argument throws NullPointerException
			// instead of binding SQL NULL.
			stmt.setInt(1, deviceId);
			stmt.setInt(2, docId);
			rs = stmt.executeQuery();
			if (rs.next()) {
				vo = createDbDocumentVo(conn, rs);
			}
		} catch (SQLException e) {
			throw new DAOException(e, String.valueOf(stmt));
		} finally {
			try {
				if (stmt != null)
					stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return vo;
	}

}
