/*
 * Writes one data-source record to the database and reads it back, along with an optional audit
 * trail. Callers set a sync type on the value object and pass it to synchronizeDB, which chooses
 * between insert, save, update, conditional update, physical delete and logical delete. Every
 * write method except saveRecord and updateIfChanged then calls insertLog, and those two end up in
 * insertRecord or updateRecord. All SQL text comes from a message bundle, so the order of
 * placeholders bound here must match that text. Reads go through getMesModDataSourceVo, which maps
 * a row with createMesModDataSourceVo.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.MesModDataSourceVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

public abstract class AbstractMesModDataSourceDAO extends ConnectionDAO {
	/**
	 * Static fields initialise in textual order, so this bundle must stay declared above the SQL
	 * constants that read from it.
	 */
	private static I18N messages = new I18N("com.talvalor.dao.gen.MesModDataSourceDAO");

 public AbstractMesModDataSourceDAO() {
	 super();
 }

	protected final static String SQL_CREATE  = messages.getString("SQL_CREATE");
	protected final static String SQL_FINDBYPRIMARYKEY = messages.getString("SQL_FINDBYPRIMARYKEY");
	protected final static String SQL_UPDATE = messages.getString("SQL_UPDATE");
	protected final static String SQL_DELETE = messages.getString("SQL_REMOVE");
	/**
	 * Logical delete reuses the update statement text; deleteLogically binds the same six
	 * parameters as updateRecord, but with status 1.
	 */
	protected final static String SQL_DELETE_LOGICAL = messages.getString("SQL_UPDATE");
	protected final static String SQL_UPDATE_CMP  = messages.getString("SQL_UPDATE_CMP");
	protected final static String SQL_CREATE_LOG  = messages.getString("SQL_CREATE_LOG");


  // sync types: 1 insert, 2 save, 3 update, 4 update if changed, 5 delete, 6 delete logically, 0 none
  public void synchronizeDB(DBConnection conn, MesModDataSourceVo mesModDataSourceVo, String httpUser)
    throws DAOException {
    
    // Types 5 and 6 are tested in a separate chain, but the values cannot overlap, so at most one
    // branch runs. An unknown type runs nothing and is still reset to 0.
    if (mesModDataSourceVo.getEntitySyncType() == 1) {
		   insertRecord(conn, mesModDataSourceVo, httpUser);
		}
		else if (mesModDataSourceVo.getEntitySyncType() == 2) {
		   saveRecord(conn, mesModDataSourceVo, httpUser);
		}
		else if (mesModDataSourceVo.getEntitySyncType() == 3) {
		   updateRecord(conn, mesModDataSourceVo, httpUser);
		}
	
		else if (mesModDataSourceVo.getEntitySyncType() == 4) {
		   updateIfChanged(conn, mesModDataSourceVo, httpUser);
		}
	
		if(mesModDataSourceVo.getEntitySyncType() == 5) {
		   deleteRecord(conn, mesModDataSourceVo, httpUser);
		}
		else if(mesModDataSourceVo.getEntitySyncType() == 6) {
			 deleteLogically(conn, mesModDataSourceVo, httpUser);
		}
	    
	    
		// Resetting to 0 means a second call with the same object does nothing until a new type is
		// set.
		mesModDataSourceVo.setEntitySyncType(0);
 }

 private void insertRecord(DBConnection conn, MesModDataSourceVo mesModDataSourceVo, String httpUser)
		 throws DAOException {
 
			PreparedStatement ps = null;
			try {
				ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn), SQL_CREATE, true);
				if (mesModDataSourceVo.getEnvId() != null)
					ps.setInt(1, mesModDataSourceVo.getEnvId().intValue());
			  else
				ps.setNull(1, java.sql.Types.INTEGER);

				// The key is generated here and stored on the value object, so the caller can read
				// the new id after the insert.
				mesModDataSourceVo.setMesModDatSrcId(ObjectIDGenerator.getObjectId("MesModDataSourceVo"));

				if (mesModDataSourceVo.getMesModDatSrcId() != null)
					ps.setInt(2, mesModDataSourceVo.getMesModDatSrcId().intValue());
			  else
				ps.setNull(2, java.sql.Types.INTEGER);

				ps.setString(3, mesModDataSourceVo.getMesModDatSrcLabel());

				// User, status 0 and date are written to the value object before binding, so the
				// object mirrors the inserted row.
				mesModDataSourceVo.setRegUser(httpUser);

				ps.setString(4, mesModDataSourceVo.getRegUser());

				mesModDataSourceVo.setRegStatus(new Integer(0));

				ps.setInt(5, mesModDataSourceVo.getRegStatus().intValue());

				mesModDataSourceVo.setRegDate(new Date());

				ps.setTimestamp(6, new Timestamp(mesModDataSourceVo.getRegDate().getTime()));

				ps.execute();
				// enregistrement de la modification ds le Logger
				insertLog(conn, mesModDataSourceVo, httpUser, "I");
			} catch (SQLException e) {
				throw new DAOException(e, ps.toString());
			} finally {
				try {
					ps.close();
				} catch (SQLException e) {
					throw new DAOException(e);
				}
			}

}

 private void saveRecord(DBConnection conn, MesModDataSourceVo mesModDataSourceVo, String httpUser)
		 throws DAOException {
		 // If no row exists, the record is inserted. An existing row is rewritten only if it
		 // differs or has status 1, for example one that was logically deleted, which updateRecord
		 // sets back to 0. An identical active row is left alone.
		 MesModDataSourceVo tempVo = getMesModDataSourceVo(conn, mesModDataSourceVo.getMesModDatSrcId());
		 if (tempVo == null)
		   insertRecord(conn, mesModDataSourceVo, httpUser);
		 else if (!tempVo.isSame(mesModDataSourceVo)
		   || (tempVo.getRegStatus().intValue() == 1))
		   updateRecord(conn, mesModDataSourceVo, httpUser);
}


 protected void insertLog(DBConnection conn, MesModDataSourceVo vo, String httpUser, String action)
		 throws DAOException {

		 // With logging off, no statement is prepared at all.
		 if(!Parameters.mustLog()) return;

			PreparedStatement ps = null;
			try {
				ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn), SQL_CREATE_LOG, true);
				if (vo.getEnvId() != null)
					ps.setInt(1, vo.getEnvId().intValue());
			  else
				ps.setNull(1, java.sql.Types.INTEGER);

				if (vo.getMesModDatSrcId() != null)
					ps.setInt(2, vo.getMesModDatSrcId().intValue());
			  else
				ps.setNull(2, java.sql.Types.INTEGER);

				ps.setString(3, vo.getMesModDatSrcLabel());

				ps.setString(4, httpUser);

				// A null status is logged as 0 rather than as SQL NULL.
				if (vo.getRegStatus() != null)
					ps.setInt(5, vo.getRegStatus().intValue());
			  else
				ps.setInt(5, 0);

				// The log time is the current time, not the value object's registration date,
				// which deleteLogically never sets.
				ps.setTimestamp(6, new Timestamp(new Date().getTime()));
				// The action is "I" for insert, "U" for update and "D" for both delete modes.
				ps.setString(7, action);
				ps.execute();
			} catch (SQLException e) {
				throw new DAOException(e, ps.toString());
			} finally {
				try {
					ps.close();
				} catch (SQLException e) {
					throw new DAOException(e);
				}
			}

}

 private void updateRecord(DBConnection conn, MesModDataSourceVo mesModDataSourceVo, String httpUser)
		 throws DAOException {
 
			PreparedStatement ps = null;
			try {
				// Unlike the insert, this binds the key last, as parameter 6, after the five
				// column values.
				ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn), SQL_UPDATE, true);
				if (mesModDataSourceVo.getEnvId() != null)
					ps.setInt(1, mesModDataSourceVo.getEnvId().intValue());
			  else
				ps.setNull(1, java.sql.Types.INTEGER);

				ps.setString(2, mesModDataSourceVo.getMesModDatSrcLabel());

				// The value object is updated in place with user, status 0 and current date,
				// matching what is written.
				mesModDataSourceVo.setRegUser(httpUser);

				ps.setString(3, mesModDataSourceVo.getRegUser());

				mesModDataSourceVo.setRegStatus(new Integer(0));

				ps.setInt(4, mesModDataSourceVo.getRegStatus().intValue());

				mesModDataSourceVo.setRegDate(new Date());

				ps.setTimestamp(5, new Timestamp(mesModDataSourceVo.getRegDate().getTime()));

				if (mesModDataSourceVo.getMesModDatSrcId() != null)
					ps.setInt(6, mesModDataSourceVo.getMesModDatSrcId().intValue());
			  else
				ps.setNull(6, java.sql.Types.INTEGER);

				ps.execute();
				// enregistrement de la modification ds le Logger
				insertLog(conn, mesModDataSourceVo, httpUser, "U");
			} catch (SQLException e) {
				throw new DAOException(e, ps.toString());
			} finally {
				try {
					ps.close();
				} catch (SQLException e) {
					throw new DAOException(e);
				}
			}

			}

 private void updateIfChanged(DBConnection conn, MesModDataSourceVo mesModDataSourceVo, String httpUser)
		 throws DAOException {
			PreparedStatement ps = null;
			ResultSet rs = null;
			try {
				// Only env id, key, label and status are compared, so a change to user or date
				// alone does not count as a change.
				ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn), SQL_UPDATE_CMP, true);

				if (mesModDataSourceVo.getEnvId() != null)
					ps.setInt(1, mesModDataSourceVo.getEnvId().intValue());
			  else
				ps.setNull(1, java.sql.Types.INTEGER);

				if (mesModDataSourceVo.getMesModDatSrcId() != null)
					ps.setInt(2, mesModDataSourceVo.getMesModDatSrcId().intValue());
			  else
				ps.setNull(2, java.sql.Types.INTEGER);

				ps.setString(3, mesModDataSourceVo.getMesModDatSrcLabel());

				if (mesModDataSourceVo.getRegStatus() != null)
					ps.setInt(4, mesModDataSourceVo.getRegStatus().intValue());
			  else
				ps.setNull(4, java.sql.Types.INTEGER);

				// no identical row found: the record has changed
				rs = ps.executeQuery();
				// A matching row means nothing changed, so nothing is written and nothing is
				// logged.
				if (!rs.next())
				  updateRecord(conn, mesModDataSourceVo, httpUser);
			} catch (SQLException e) {
				throw new DAOException(e, ps.toString());
			} finally {
				try {
					ps.close();
				} catch (SQLException e) {
					throw new DAOException(e);
				}
			}
 }

 private void deleteRecord(DBConnection conn, MesModDataSourceVo mesModDataSourceVo, String httpUser)
		 throws DAOException {

			PreparedStatement ps = null;
			try {
				ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn), SQL_DELETE, true);
				
				
				// Only the key is bound. The log call that follows still records the label and
				// status held by the value object.
				if (mesModDataSourceVo.getMesModDatSrcId() != null)
					ps.setInt(1, mesModDataSourceVo.getMesModDatSrcId().intValue());
			  else
				ps.setNull(1, java.sql.Types.INTEGER);

				ps.execute();
				// enregistrement de la modification ds le Logger
				insertLog(conn, mesModDataSourceVo, httpUser, "D");
			} catch (SQLException e) {
				throw new DAOException(e, ps.toString());
			} finally {
				try {
					ps.close();
				} catch (SQLException e) {
					throw new DAOException(e);
				}
			}

}


 private void deleteLogically(DBConnection conn, MesModDataSourceVo mesModDataSourceVo, String httpUser)
		 throws DAOException {

			PreparedStatement ps = null;
			try {
				// The value object's status and date are not changed here, so the log row records
				// the object's old status rather than 1.
				ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn), SQL_DELETE_LOGICAL, true);
				
				if (mesModDataSourceVo.getEnvId() != null)
					ps.setInt(1, mesModDataSourceVo.getEnvId().intValue());
			  else
				ps.setNull(1, java.sql.Types.INTEGER);

				ps.setString(2, mesModDataSourceVo.getMesModDatSrcLabel());

				ps.setString(3, httpUser);

				// Status 1 marks the row as deleted. saveRecord treats such a row as needing an
				// update.
				ps.setInt(4, 1);

				ps.setTimestamp(5, new Timestamp(new Date().getTime()));

				if (mesModDataSourceVo.getMesModDatSrcId() != null)
					ps.setInt(6, mesModDataSourceVo.getMesModDatSrcId().intValue());
			  else
				ps.setNull(6, java.sql.Types.INTEGER);

				ps.execute();
				// enregistrement de la modification ds le Logger
				insertLog(conn, mesModDataSourceVo, httpUser, "D");
			} catch (SQLException e) {
				throw new DAOException(e, ps.toString());
			} finally {
				try {
					ps.close();
				} catch (SQLException e) {
					throw new DAOException(e);
				}
			}

}

/**
 * Returns null when no row matches, including when the id is null. Only the first matching row is
 * mapped.
 */
public MesModDataSourceVo getMesModDataSourceVo(DBConnection conn, Integer mesModDatSrcId)
		 throws DAOException {
	MesModDataSourceVo tempVo = null;
	PreparedStatement ps = null;
	ResultSet rs = null;
	try {
		ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn), SQL_FINDBYPRIMARYKEY, true);

		if (mesModDatSrcId != null)
			ps.setInt(1, mesModDatSrcId.intValue());
	  else
		ps.setNull(1, java.sql.Types.INTEGER);

		rs = ps.executeQuery();
		// The row is mapped before the statement is closed in the finally block, because closing
		// it ends the result set.
		if (rs.next()) {
			tempVo = createMesModDataSourceVo(conn, rs);
		}
	} catch (SQLException e) {
		throw new DAOException(e, ps.toString());
	} finally {
		try {
			ps.close();
		} catch (SQLException e) {
			throw new DAOException(e);
		}
	}
	return tempVo;
  }

/**
 * The connection argument is not used while mapping. The method builds a fresh object, so absent
 * columns stay null.
 */
protected MesModDataSourceVo createMesModDataSourceVo(DBConnection conn, ResultSet rs)
		 throws DAOException, SQLException {
	MesModDataSourceVo vo = new MesModDataSourceVo();

	// getInt returns 0 for SQL NULL, so getString is checked first to keep NULL as a null Integer
	// rather than 0.
	if (rs.getString("ENV_ID") != null)
		vo.setEnvId(new Integer(rs.getInt("ENV_ID")));

	if (rs.getString("MES_MOD_DAT_SRC_ID_AUTO") != null)
		vo.setMesModDatSrcId(new Integer(rs.getInt("MES_MOD_DAT_SRC_ID_AUTO")));

	vo.setMesModDatSrcLabel(rs.getString("MES_MOD_DAT_SRC_LABEL"));

	vo.setRegUser(rs.getString("REG_USER"));

	if (rs.getString("REG_STATUS") != null)
		vo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));

	vo.setRegDate(rs.getTimestamp("REG_DATE"));

	return vo;
  }

	/**
	 * Fills an existing object instead of creating one. Null env id, key or status leave the
	 * object's earlier values in place, while label, user and date are always overwritten,
	 * including with null.
	 */
	protected void createMesModDataSourceVo(ResultSet rs, MesModDataSourceVo vo)
		 throws DAOException, SQLException {
	
	if (rs.getString("ENV_ID") != null)
		vo.setEnvId(new Integer(rs.getInt("ENV_ID")));

	if (rs.getString("MES_MOD_DAT_SRC_ID_AUTO") != null)
		vo.setMesModDatSrcId(new Integer(rs.getInt("MES_MOD_DAT_SRC_ID_AUTO")));

	vo.setMesModDatSrcLabel(rs.getString("MES_MOD_DAT_SRC_LABEL"));

	vo.setRegUser(rs.getString("REG_USER"));

	if (rs.getString("REG_STATUS") != null)
		vo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));

	vo.setRegDate(rs.getTimestamp("REG_DATE"));

	
	}


}
