/*
 * Reads and writes environment rows, whose value object carries only an env id, through prepared
 * statements. Their SQL text is read by key from an I18N bundle during class initialisation.
 * synchronizeDB is the public entry: it reads the object's pending sync type, runs one private
 * write path and then sets the type back to 0. Every write that binds parameters binds the env id
 * alone as parameter 1. createOrUpdate reads the current row through getCodEnvironmentVo before
 * choosing between create and update.
 */
package com.talvalor.automatic.export.dao.gen;

import com.talvalor.automatic.export.vo.CodEnvironmentVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public abstract class AbstractCodEnvironmentDAO extends ConnectionDAO {

	/**
	 * Must stay above the SQL constants: static fields initialise in textual order, so placing it
	 * after them would make their getString calls run on a null field.
	 */
	private static I18N i18n = new I18N("com.talvalor.automatic.export.dao.gen.CodEnvironmentDAO");   

	protected static final String SQL_CREATE = i18n.getString("SQL_CREATE");

	protected static final String SQL_FINDBYPRIMARYKEY = i18n.getString("SQL_FINDBYPRIMARYKEY");

	protected static final String SQL_UPDATE = i18n.getString("SQL_UPDATE");

	/**
	 * Read under the key SQL_REMOVE rather than SQL_DELETE.
	 */
	protected static final String SQL_DELETE = i18n.getString("SQL_REMOVE");
	protected static final String SQL_DELETE_LOGICAL = i18n.getString("SQL_UPDATE");
	protected static final String SQL_UPDATE_CMP = i18n.getString("SQL_UPDATE_CMP");

	protected static final String SQL_CREATE_LOG = i18n.getString("SQL_CREATE_LOG");	

	
	public AbstractCodEnvironmentDAO() {
		super();		
	}

	/**
	 * Applies the pending sync type of the value object:
	 * 1 create, 2 create or update, 3 update, 4 update if changed,
	 * 5 delete, 6 logical delete. The sync type is reset to 0 afterwards.
	 */
	public void synchronizeDB(DBConnection con, CodEnvironmentVo codEnvironmentVo, String caller)
	throws DAOException {
		// Types 1 to 4 and types 5 to 6 are checked in two separate chains. An unknown value, or
		// 0, runs no statement but is still reset below. Example: type 5 fails all four tests of
		// the first chain, calls delete, then ends as 0.
		if (codEnvironmentVo.getEntitySyncType() == 1) {
			create(con, codEnvironmentVo, caller);
		} else if (codEnvironmentVo.getEntitySyncType() == 2) {
			createOrUpdate(con, codEnvironmentVo, caller);
		} else if (codEnvironmentVo.getEntitySyncType() == 3) {
			update(con, codEnvironmentVo, caller);
		} else if (codEnvironmentVo.getEntitySyncType() == 4) {
			updateIfChanged( con,  codEnvironmentVo,  caller);
		} 
		if (codEnvironmentVo.getEntitySyncType() == 5) {
			delete(con, codEnvironmentVo, caller);
		} else if (codEnvironmentVo.getEntitySyncType() == 6) {
			deleteLogical(con, codEnvironmentVo, caller);
		}
		// Skipped when a write throws DAOException, so a failed object keeps its pending type and
		// can be retried.
		codEnvironmentVo.setEntitySyncType(0);
	}


	/**
	 * create
	 * The method creates a new CodEnvironment 
	 */
	private void create(DBConnection con, CodEnvironmentVo codEnvironmentVo , String caller)
	throws DAOException{
		PreparedStatement stmt = null;
		int index;

		try {
			// The env id is the only bound value, so SQL_CREATE is expected to have exactly one
			// placeholder.
			stmt = StatementFactory.getStatement(getDBConnection(con), SQL_CREATE, true);
			index = 1;
			// A null env id becomes an INTEGER-typed SQL NULL instead of an intValue call that
			// would throw NullPointerException.
			if(codEnvironmentVo.getEnvId() != null) {
			 	stmt.setInt(index, codEnvironmentVo.getEnvId().intValue());
			} else {
					stmt.setNull(index, java.sql.Types.INTEGER);
			}

			stmt.execute();
		} catch (SQLException e) {
			// The SQLException is wrapped with the statement's string form, so the caller sees
			// which SQL failed.
			throw new DAOException(e, stmt.toString());
		} finally {
			// Closing in finally frees the statement on every path. An exception from close is
			// wrapped too, and it replaces any exception already propagating.
			try {
				if (stmt != null) {
					stmt.close();
				}
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	} // end create()
	
	/**
	 * createOrUpdate
	 * The method creates a new CodEnvironment or updates if already created
	 */
	private void createOrUpdate(DBConnection con, CodEnvironmentVo cod_environmentVo, String caller)
	throws DAOException{
		// No row found leads to create. An existing row leads to update only when isSame reports a
		// difference, so unchanged data costs just the read.
		CodEnvironmentVo existRowVo = getCodEnvironmentVo(con);
		if(existRowVo == null) {
			create(con, cod_environmentVo, caller);
		} else {
			if(!existRowVo.isSame(cod_environmentVo)) {
				update(con, cod_environmentVo, caller);
			}
		}
	} // end createOrUpdate()



	/**
	 * update
	 * The method updates CodEnvironment
	 */
	private void update(DBConnection con, CodEnvironmentVo codEnvironmentVo, String caller)
	throws DAOException{
		PreparedStatement stmt = null;
		int index;

		try {
			// Same single binding as create, so SQL_UPDATE must also take the env id as parameter
			// 1.
			stmt = StatementFactory.getStatement(getDBConnection(con), SQL_UPDATE, true);
			index = 1;
			if(codEnvironmentVo.getEnvId() != null) {
			 	stmt.setInt(index, codEnvironmentVo.getEnvId().intValue());
			} else {
					stmt.setNull(index, java.sql.Types.INTEGER);
			}

			stmt.execute();
		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				if (stmt != null) {
					stmt.close();
				}
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	} // end update()

	/**
	 * updateIfChanged
	 * The method updates CodEnvironment if something changed
	 */
	private void updateIfChanged(DBConnection con, CodEnvironmentVo codEnvironmentVo, String caller)
	throws DAOException{
		PreparedStatement stmt = null;
		ResultSet rs = null;
		int index;

		try {
			stmt = StatementFactory.getStatement(getDBConnection(con), SQL_UPDATE_CMP, true);
			index = 1;
			if(codEnvironmentVo.getEnvId() != null) {
			 	stmt.setInt(index, codEnvironmentVo.getEnvId().intValue());
			} else {
					stmt.setNull(index, java.sql.Types.INTEGER);
			}

			rs = stmt.executeQuery();

			// update only when the compare query finds no matching row
			if(!rs.next()) {
				// update obtains a second statement while this compare statement is still open, so
				// both stay live until this method's finally block closes the first.
				update(con, codEnvironmentVo, caller);
			}
		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				if (stmt != null) {
					stmt.close();
				}
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	} // end updateIfChanged()

	/**
	 * delete
	 * The method deletes CodEnvironment
	 */
	private void delete(DBConnection con, CodEnvironmentVo codEnvironmentVo, String caller)
	throws DAOException{
		PreparedStatement stmt = null;

		try {
			stmt = StatementFactory.getStatement(getDBConnection(con), SQL_DELETE, true);

			stmt.execute();
		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				if (stmt != null) {
					stmt.close();
				}
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	} // end delete()


	/**
	 * deleteLogical
	 * The method deletes CodEnvironment logically
	 */
	private void deleteLogical(DBConnection con, CodEnvironmentVo codEnvironmentVo, String caller)
	throws DAOException{
		PreparedStatement stmt = null;
		int index;

		try {
			stmt = StatementFactory.getStatement(getDBConnection(con), SQL_DELETE_LOGICAL, true);
			index = 1;
			if(codEnvironmentVo.getEnvId() != null) {
			 	stmt.setInt(index, codEnvironmentVo.getEnvId().intValue());
			} else {
					stmt.setNull(index, java.sql.Types.INTEGER);
			}

			stmt.execute();
		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				if (stmt != null) {
					stmt.close();
				}
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	} // end deleteLogical()

	public CodEnvironmentVo getCodEnvironmentVo(DBConnection con)
	throws DAOException {
		CodEnvironmentVo vo = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
			stmt = StatementFactory.getStatement(getDBConnection(con), SQL_FINDBYPRIMARYKEY, true);
			rs = stmt.executeQuery();
			// Null is returned when no row comes back. When several rows come back, only the first
			// is mapped.
			if (rs.next()) {
				vo = createCodEnvironmentVo(con, rs);
			}
			return vo;
		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				if (stmt != null) {
					stmt.close();
				}
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	protected CodEnvironmentVo createCodEnvironmentVo(DBConnection con, ResultSet rs)
	throws DAOException, SQLException {
		CodEnvironmentVo codEnvironmentVo = new CodEnvironmentVo();
		        // Checked through getString because JDBC getInt returns 0 for a NULL column. A
		        // NULL ENV_ID therefore leaves setEnvId uncalled rather than storing 0.
		        if(rs.getString("ENV_ID") != null) {
            codEnvironmentVo.setEnvId(rs.getInt("ENV_ID"));
      }
		return codEnvironmentVo;
	}

	/**
	 * Fills an existing object instead of creating one. If ENV_ID is NULL, the object's previous
	 * env id is kept.
	 */
	protected void createCodEnvironmentVo(ResultSet rs, CodEnvironmentVo codEnvironmentVo)
	throws DAOException, SQLException {
		        if(rs.getString("ENV_ID") != null) {
            codEnvironmentVo.setEnvId(rs.getInt("ENV_ID"));
      }
	}
}
