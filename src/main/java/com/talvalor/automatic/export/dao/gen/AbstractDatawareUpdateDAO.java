/*
 * Keeps one dataware-update record per object and environment in step with a value object,
 * choosing the database action from the value object's sync type. synchronizeDB is the entry
 * point: it sends the value object to insert, upsert, update, updateIfChanged, delete or
 * deleteLogical and then clears the type. Each action gets a prepared statement from
 * StatementFactory, binds the value object's fields by position, runs it, and turns any
 * SQLException into a DAOException. getDatawareUpdateVo and the createDatawareUpdateVo overloads
 * read rows back into value objects, and upsert uses them to decide between insert and update.
 */
package com.talvalor.automatic.export.dao.gen;

import com.talvalor.automatic.export.vo.DatawareUpdateVo;
import com.talvalor.dao.gen.ObjectIDGenerator;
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

public abstract class  AbstractDatawareUpdateDAO extends ConnectionDAO {
	/**
	 * SQL texts come from this bundle and are read once, when the class loads, into the static
	 * constants below.
	 */
	private static I18N resourceBundle = new I18N("com.talvalor.automatic.export.dao.gen.DatawareUpdateDAO");
	protected static final String SQL_CREATE = resourceBundle.getString("SQL_CREATE");
	protected static final String SQL_FINDBYPRIMARYKEY = resourceBundle.getString("SQL_FINDBYPRIMARYKEY");
	protected static final String SQL_UPDATE = resourceBundle.getString("SQL_UPDATE");
	/**
	 * The delete constant is read from the SQL_REMOVE key, not a key of its own name.
	 */
	protected static final String SQL_DELETE = resourceBundle.getString("SQL_REMOVE");
	protected static final String SQL_DELETE_LOGICAL = resourceBundle.getString("SQL_UPDATE");
	protected static final String SQL_UPDATE_CMP = resourceBundle.getString("SQL_UPDATE_CMP");
	protected static final String SQL_CREATE_LOG = resourceBundle.getString("SQL_CREATE_LOG");
	protected static final String SQL_FINDBYOBJECT = resourceBundle.getString("SQL_FINDBYOBJECT");

	/**
	 * Types 1 to 4 pick insert, upsert, update or updateIfChanged, and types 5 and 6 pick delete
	 * or deleteLogical; any other value runs nothing. For example, type 2 runs upsert only.
	 */
	public void synchronizeDB(DBConnection conn, DatawareUpdateVo vo, String fileName) throws DAOException {
		if(vo.getEntitySyncType() == 1){
			insert(conn,vo,fileName);
		}else if(vo.getEntitySyncType() == 2){
			upsert(conn,vo,fileName);
		}else if(vo.getEntitySyncType() == 3){
			update(conn,vo,fileName);
		}else if(vo.getEntitySyncType() == 4){
			updateIfChanged(conn,vo,fileName);
		}
		if(vo.getEntitySyncType() == 5){
			delete(conn,vo,fileName);			
		}else if(vo.getEntitySyncType() == 6){
			deleteLogical(conn,vo,fileName);
		}
		// Resetting the type to 0 makes a second call with the same value object do nothing until
		// a caller sets a new type.
		vo.setEntitySyncType(0);
	}

	public void insert(DBConnection connection, DatawareUpdateVo vo, String fileName ) throws DAOException {
		PreparedStatement statement = null;
		try {
			statement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), SQL_CREATE, true);
			
					if ( vo.getEnvId() != null ) {
						statement.setInt(1, vo.getEnvId().intValue() );
					} else {
						statement.setNull(1, Types.INTEGER );
					}
							// A fresh id is always taken from the generator, replacing any id
							// already on the value object, so the caller can read the new id from
							// the value object afterwards.
							vo.setDatawareUpdateId(ObjectIDGenerator.getObjectId("DatawareUpdateVo"));
				
					if ( vo.getDatawareUpdateId() != null ) {
						statement.setInt(2, vo.getDatawareUpdateId().intValue() );
					} else {
						statement.setNull(2, Types.INTEGER );
					}
					
					if ( vo.getDatawareUpdateDate() != null ) {
						statement.setTimestamp(3, new Timestamp(vo.getDatawareUpdateDate().getTime()) );
					} else {
						// A missing date is bound as a NULL of type DATE, although a present date
						// is bound as a timestamp.
						statement.setNull(3, Types.DATE );
					}
					
					statement.setString(4, vo.getDatawareObject() );
					
	
			statement.execute();			
		} catch (SQLException ex) {
			throw new DAOException(ex, statement.toString());
		} finally {
			try {
				if ( statement != null ) {
					statement.close();
				}
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

    /**
     * Looks up a row by environment and object. If there is none, it inserts; if one exists and
     * isSame reports a difference, it updates; if they match, nothing is written.
     */
    private void upsert(DBConnection connection, DatawareUpdateVo vo, String fileName) throws DAOException {
    	DatawareUpdateVo srcVo = getDatawareUpdateVo(connection, vo.getEnvId(), vo.getDatawareObject());
    	if(srcVo == null){    		
    		insert(connection, vo, fileName);
    	}else{
    		if(!srcVo.isSame(vo)){
    			update(connection, vo, fileName);
    		}
    	}
		
	}

	/**
	 * Binds the date, then the environment id, then the object name, so the SQL_UPDATE
	 * placeholders must follow that order. The record id is not bound here.
	 */
	private void update(DBConnection connection, DatawareUpdateVo vo, String fileName) throws DAOException {
		PreparedStatement statement = null;
		try {
			statement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), SQL_UPDATE, true);
			
							
					if ( vo.getDatawareUpdateDate() != null ) {
						statement.setTimestamp(1, new Timestamp(vo.getDatawareUpdateDate().getTime()) );
					} else {
						statement.setNull(1, Types.DATE );
					}
				
					if ( vo.getEnvId() != null ) {
						statement.setInt(2, vo.getEnvId().intValue() );
					} else {
						statement.setNull(2, Types.INTEGER );
					}
					
					statement.setString(3, vo.getDatawareObject() );
					
				
					
	
			statement.execute();
		} catch (SQLException ex) {
			throw new DAOException(ex, statement.toString());
		} finally {
			try {
				if (statement != null) {
					statement.close();
				}
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}
	
	// Updates only when no row matches the current values.
	private void updateIfChanged(DBConnection connection, DatawareUpdateVo vo, String fileName) throws DAOException {
		PreparedStatement statement = null;
		try {
			// Binds all four fields as a query and looks only at whether any row comes back, not
			// at its content.
			statement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), SQL_UPDATE_CMP, true);
			
					if ( vo.getEnvId() != null ) {
						statement.setInt(1, vo.getEnvId().intValue() );
					} else {
						statement.setNull(1, Types.INTEGER );
					}
					
					if ( vo.getDatawareUpdateId() != null ) {
						statement.setInt(2, vo.getDatawareUpdateId().intValue() );
					} else {
						statement.setNull(2, Types.INTEGER );
					}
					
					if ( vo.getDatawareUpdateDate() != null ) {
						statement.setTimestamp(3, new Timestamp(vo.getDatawareUpdateDate().getTime()) );
					} else {
						statement.setNull(3, Types.DATE );
					}
					
					statement.setString(4, vo.getDatawareObject() );
					
					
	
			ResultSet resultSet = statement.executeQuery();

			if (!resultSet.next()) {
				// update opens its own statement on the same connection while this query's
				// statement is still open, and it is closed only in the finally block.
				update(connection, vo, fileName);
			}
		} catch (SQLException ex) {
			throw new DAOException(ex, statement.toString());
		} finally {
			try {
				if (statement != null) {
					statement.close();
				}
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	private void delete(DBConnection connection, DatawareUpdateVo vo, String fileName) throws DAOException {
		PreparedStatement statement = null;
		try {
			statement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), SQL_DELETE, true);
			
					
	
			statement.execute();
		} catch (SQLException ex) {
			throw new DAOException(ex, statement.toString());
		} finally {
			try {
				if ( statement != null ) {
					statement.close();
				}
			} catch (SQLException ex) {
				throw new DAOException(ex);
			}
  		}
	}
	
	private void deleteLogical(DBConnection connection, DatawareUpdateVo vo, String fileName) throws DAOException {
		PreparedStatement statement = null;
		try {
			// Runs the text loaded under the SQL_UPDATE key, with date, environment id and object
			// in the same positions that update uses.
			statement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), SQL_DELETE_LOGICAL, true);
			
			if ( vo.getEnvId() != null ) {
				statement.setInt(2, vo.getEnvId().intValue() );
			} else {
				statement.setNull(2, Types.INTEGER );
			}
			
			if ( vo.getDatawareUpdateDate() != null ) {
				statement.setTimestamp(1, new Timestamp(vo.getDatawareUpdateDate().getTime()) );
			} else {
				statement.setNull(1, Types.DATE );
			}
			
			statement.setString(3, vo.getDatawareObject() );
					
	
			statement.execute();
		} catch (SQLException ex) {
			throw new DAOException(ex, statement.toString());
		} finally {
			try {
				if ( statement != null ) {
					statement.close();
				}
			} catch (SQLException ex) {
				throw new DAOException(ex);
			}
  		}
	}
	
	/**
	 * Returns the first matching row as a value object, or null when no row matches.
	 */
	public DatawareUpdateVo getDatawareUpdateVo(DBConnection conn,Integer envId,String datawareObject)
	throws DAOException {
		DatawareUpdateVo vo = null;
		PreparedStatement ps   = null;
		ResultSet         rs   = null;
		try {
			String sql = SQL_FINDBYOBJECT;
			// The environment filter is added only for a positive id. For example, envId 7 adds "
			// AND ENV_ID = ?" and binds 7 as the second parameter, while a null or 0 envId matches
			// the object in any environment with one parameter.
			if(envId != null && envId > 0){
				sql += " AND ENV_ID = ?";
			}
			
			ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn), sql, true);
			ps.setString(1, datawareObject);
			// This condition must stay the same as the one above, or the bound parameters will not
			// match the placeholders in the SQL.
			if(envId != null && envId > 0){
				ps.setInt(2, envId);
			}
			rs = ps.executeQuery();
			if(rs.next()){
				vo = createDatawareUpdateVo(conn, rs);		
			}
		} catch (SQLException ex) {
			throw new DAOException(ex, ps.toString());
		} finally {
			try {
				if ( ps != null ) {
					ps.close();
				}
			} catch (SQLException ex) {
				throw new DAOException(ex);
			}
  	}
		return vo;
	}
	
	protected DatawareUpdateVo createDatawareUpdateVo(DBConnection  connection, ResultSet resultSet) throws DAOException, SQLException {
		DatawareUpdateVo vo = new DatawareUpdateVo();
		
		// getInt returns 0 for SQL NULL, so the column is first checked with getString, which
		// leaves envId null instead of 0 when the column is NULL.
		if (resultSet.getString("ENV_ID") != null) {
			vo.setEnvId(resultSet.getInt("ENV_ID"));
		}
		
		if (resultSet.getString("DATAWARE_UPDATE_ID_AUTO") != null) {
			vo.setDatawareUpdateId(resultSet.getInt("DATAWARE_UPDATE_ID_AUTO"));
		}
    
		// getTimestamp returns null for a NULL column, so the date needs no separate check.
		vo.setDatawareUpdateDate(resultSet.getTimestamp("DATAWARE_UPDATE_DATE"));
    
		vo.setDatawareObject(resultSet.getString("DATAWARE_OBJECT"));
    
		return vo;
	}
	
	/**
	 * Fills a value object the caller passes in instead of making a new one. When ENV_ID or
	 * DATAWARE_UPDATE_ID_AUTO is NULL, the matching field keeps whatever value it already had.
	 */
	protected void createDatawareUpdateVo(ResultSet resultSet, DatawareUpdateVo vo) throws DAOException, SQLException {
		if (resultSet.getString("ENV_ID") != null) {
			vo.setEnvId(resultSet.getInt("ENV_ID"));
		}
		
		if (resultSet.getString("DATAWARE_UPDATE_ID_AUTO") != null) {
			vo.setDatawareUpdateId(resultSet.getInt("DATAWARE_UPDATE_ID_AUTO"));
		}
    
		vo.setDatawareUpdateDate(resultSet.getTimestamp("DATAWARE_UPDATE_DATE"));
    
		vo.setDatawareObject(resultSet.getString("DATAWARE_OBJECT"));
	}
}
