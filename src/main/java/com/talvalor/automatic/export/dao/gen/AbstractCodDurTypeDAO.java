/*
 * Maps rows of a duration-type table to CodDurTypeVo objects and writes value objects back through
 * prepared statements. The SQL text for those statements is read by key from an I18N bundle when
 * the class loads. Callers use synchronizeDB, which reads the object's pending sync type, runs one
 * private write path and then sets the type back to 0. The create, update, compare and
 * logical-delete paths bind the same three values in the same order: env id, duration type id and
 * duration type. createOrUpdate and updateIfChanged query the table first and then decide whether
 * to call create or update.
 */
package com.talvalor.automatic.export.dao.gen;

import com.talvalor.automatic.export.vo.CodDurTypeVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public abstract class AbstractCodDurTypeDAO extends ConnectionDAO {

	/**
	 * Must stay declared above the SQL constants: static fields initialise in textual order, so
	 * moving it below them would make their getString calls run on a null field.
	 */
	private static I18N i18n = new I18N("com.talvalor.automatic.export.dao.gen.CodDurTypeDAO");   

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

	
	public AbstractCodDurTypeDAO() {
		super();		
	}

	/**
	 * Applies the pending sync type of the value object:
	 * 1 create, 2 create or update, 3 update, 4 update if changed,
	 * 5 delete, 6 logical delete. The sync type is reset to 0 afterwards.
	 */
	public void synchronizeDB(DBConnection con, CodDurTypeVo cod_dur_typeVo, String caller)
	throws DAOException {
		// Values 1 to 4 and values 5 to 6 are tested in two separate chains. Any other value, such
		// as 0 for an object with nothing pending, runs no statement but still reaches the reset
		// below. Example: type 4 calls updateIfChanged, fails both the 5 and 6 tests, and ends as
		// 0.
		if (cod_dur_typeVo.getEntitySyncType() == 1) {
			create(con, cod_dur_typeVo, caller);
		} else if (cod_dur_typeVo.getEntitySyncType() == 2) {
			createOrUpdate(con, cod_dur_typeVo, caller);
		} else if (cod_dur_typeVo.getEntitySyncType() == 3) {
			update(con, cod_dur_typeVo, caller);
		} else if (cod_dur_typeVo.getEntitySyncType() == 4) {
			updateIfChanged( con,  cod_dur_typeVo,  caller);
		} 
		if (cod_dur_typeVo.getEntitySyncType() == 5) {
			delete(con, cod_dur_typeVo, caller);
		} else if (cod_dur_typeVo.getEntitySyncType() == 6) {
			deleteLogical(con, cod_dur_typeVo, caller);
		}
		// Only reached when the write returned normally; if it throws DAOException the object
		// keeps its pending type. After a successful call, calling again with the same object
		// issues no statement.
		cod_dur_typeVo.setEntitySyncType(0);
	}


	/**
	 * create
	 * This method creates a new CodDurType 
	 */
	private void create(DBConnection con, CodDurTypeVo cod_dur_typeVo, String caller)
	throws DAOException{
		PreparedStatement stmt = null;
		int index;

		try {
			// Parameters are bound by position, so the order here (env id, duration type id,
			// duration type) must match the placeholders in SQL_CREATE.
			stmt = StatementFactory.getStatement(getDBConnection(con), SQL_CREATE, true);
			index = 1;
			// A missing env id is bound as an INTEGER-typed SQL NULL, because calling intValue on
			// a null Integer would throw NullPointerException.
			if(cod_dur_typeVo.getEnvId() != null) {
			 	stmt.setInt(index, cod_dur_typeVo.getEnvId().intValue());
			} else {
					stmt.setNull(index, java.sql.Types.INTEGER);
			}
			index++;
			stmt.setString(index, cod_dur_typeVo.getDurTypeId());
			index++;
			stmt.setString(index, cod_dur_typeVo.getDurType());

			stmt.execute();
		} catch (SQLException e) {
			// The SQLException is wrapped in a DAOException together with the statement's string
			// form, so the failing SQL is visible to the caller.
			throw new DAOException(e, stmt.toString());
		} finally {
			// Runs on success and on failure. A close failure is also wrapped, and in that case it
			// replaces any exception already leaving the try block.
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
	 * This method creates a new CodDurType  or update if this is already created
	 */
	private void createOrUpdate(DBConnection con, CodDurTypeVo cod_dur_typeVo, String caller)
	throws DAOException{
		// A null result means no row exists, so the object is inserted. Otherwise update runs only
		// when isSame reports a difference, so identical data causes no write.
		CodDurTypeVo existRowVo = getCodDurTypeVo(con);
		if(existRowVo == null) {
			create(con, cod_dur_typeVo, caller);
		} else {
			if(!existRowVo.isSame(cod_dur_typeVo)) {
				update(con, cod_dur_typeVo, caller);
			}
		}
	} // end createOrUpdate()


	/**
	 * update
	 * This method updates CodDurType
	 */
	private void update(DBConnection con, CodDurTypeVo cod_dur_typeVo, String caller)
	throws DAOException{
		PreparedStatement stmt = null;
		int index;

		try {
			// Binds the same three values in the same order as create, so SQL_UPDATE must use that
			// placeholder order.
			stmt = StatementFactory.getStatement(getDBConnection(con), SQL_UPDATE, true);
			index = 1;
			if(cod_dur_typeVo.getEnvId() != null) {
			 	stmt.setInt(index, cod_dur_typeVo.getEnvId().intValue());
			} else {
					stmt.setNull(index, java.sql.Types.INTEGER);
			}
			index++;
			stmt.setString(index, cod_dur_typeVo.getDurTypeId());
			index++;
			stmt.setString(index, cod_dur_typeVo.getDurType());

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
	 * This method updates CodDurType if something changed
	 */
	private void updateIfChanged(DBConnection con, CodDurTypeVo cod_dur_typeVo, String caller)
	throws DAOException{
		PreparedStatement stmt = null;
		ResultSet rs = null;
		int index;

		try {
			stmt = StatementFactory.getStatement(getDBConnection(con), SQL_UPDATE_CMP, true);
			index = 1;
			if(cod_dur_typeVo.getEnvId() != null) {
			 	stmt.setInt(index, cod_dur_typeVo.getEnvId().intValue());
			} else {
					stmt.setNull(index, java.sql.Types.INTEGER);
			}
			index++;
			stmt.setString(index, cod_dur_typeVo.getDurTypeId());
			index++;
			stmt.setString(index, cod_dur_typeVo.getDurType());

			rs = stmt.executeQuery();

			// update only when the compare query finds no matching row
			if(!rs.next()) {
				// The nested update opens its own statement while this compare statement is still
				// open, so two statements are live on the connection until this method's finally
				// block runs.
				update(con, cod_dur_typeVo, caller);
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
	 * This method deletes CodDurType
	 */
	private void delete(DBConnection con, CodDurTypeVo cod_dur_typeVo, String caller)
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
	 * This method deletes CodDurType logically
	 */
	private void deleteLogical(DBConnection con, CodDurTypeVo cod_dur_typeVo, String caller)
	throws DAOException{
		PreparedStatement stmt = null;
		int index;

		try {
			stmt = StatementFactory.getStatement(getDBConnection(con), SQL_DELETE_LOGICAL, true);
			index = 1;
			if(cod_dur_typeVo.getEnvId() != null) {
			 	stmt.setInt(index, cod_dur_typeVo.getEnvId().intValue());
			} else {
					stmt.setNull(index, java.sql.Types.INTEGER);
			}
			index++;
			stmt.setString(index, cod_dur_typeVo.getDurTypeId());
			index++;
			stmt.setString(index, cod_dur_typeVo.getDurType());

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

	public CodDurTypeVo getCodDurTypeVo(DBConnection con)
	throws DAOException {
		CodDurTypeVo vo = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
			stmt = StatementFactory.getStatement(getDBConnection(con), SQL_FINDBYPRIMARYKEY, true);
			rs = stmt.executeQuery();
			// Returns null when the query yields no row. Only the first row is mapped, and any
			// further rows are ignored.
			if (rs.next()) {
				vo = createCodDurTypeVo(con, rs);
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

	protected CodDurTypeVo createCodDurTypeVo(DBConnection con, ResultSet rs)
	throws DAOException, SQLException {
		CodDurTypeVo cod_dur_typeVo = new CodDurTypeVo();
		  // ENV_ID is tested through getString because JDBC getInt returns 0 for SQL NULL. When
		  // the column is NULL, setEnvId is not called, so a stored 0 and a NULL stay
		  // distinguishable on the object.
		  if(rs.getString("ENV_ID") != null) {
            cod_dur_typeVo.setEnvId(rs.getInt("ENV_ID"));
      }
      cod_dur_typeVo.setDurTypeId(rs.getString("DUR_TYPE_ID"));
      cod_dur_typeVo.setDurType(rs.getString("DUR_TYPE"));
		return cod_dur_typeVo;
	}

	/**
	 * Same column mapping as the overload above, but it fills a caller-supplied object. When
	 * ENV_ID is NULL, the object's existing env id is left as it was.
	 */
	protected void createCodDurTypeVo(ResultSet rs, CodDurTypeVo cod_dur_typeVo)
	throws DAOException, SQLException {
		  if(rs.getString("ENV_ID") != null) {
            cod_dur_typeVo.setEnvId(rs.getInt("ENV_ID"));
      }
      cod_dur_typeVo.setDurTypeId(rs.getString("DUR_TYPE_ID"));
      cod_dur_typeVo.setDurType(rs.getString("DUR_TYPE"));
	}
}
