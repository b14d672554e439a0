package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.DocTypePermittedVo;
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
 * El objeto DAO para el VO DocTypePermittedVo.
 */
public abstract class AbstractDocTypePermittedDAO extends ConnectionDAO 
{
	private static I18N messages = new I18N("com.talvalor.dao.gen.DocTypePermittedDAO");

	/**
	 * All SQL texts are read once, when the class loads, from the DocTypePermittedDAO message
	 * bundle.
	 */
	protected static final String SQL_CREATE = messages.getString("SQL_CREATE");
	protected static final String SQL_FINDBYPRIMARYKEY = messages.getString("SQL_FINDBYPRIMARYKEY");
	protected static final String SQL_UPDATE = messages.getString("SQL_UPDATE");
	
	protected static final String SQL_DELETE = messages.getString("SQL_REMOVE");
	/**
	 * Logical delete reuses the SQL_UPDATE text, so it binds the same seven parameters in the same
	 * order: user, status, date, then the four key columns. Only the status value differs, 1
	 * instead of 0.
	 */
	protected static final String SQL_DELETE_LOGICAL = messages.getString("SQL_UPDATE");
	protected static final String SQL_UPDATE_CMP = messages.getString("SQL_UPDATE_CMP");
	protected static final String SQL_CREATE_LOG = messages.getString("SQL_CREATE_LOG");
	
	public AbstractDocTypePermittedDAO()
	{
	}

    /**
     * Synchronize according to the entity sync type
     * (1 insert, 2 merge, 3 update, 4 selective update, 5 delete, 6 logical delete).
     *
     * @param conn       a open connection
     * @param vo a value object
     * @param user the user doing the change
     *
     * @throws DAOException if fails
     */
	public void synchronizeDB( DBConnection conn, DocTypePermittedVo vo, String user) throws DAOException 
	{
		if ( vo.getEntitySyncType() == 1 ) 
		{
			insert( conn, vo, user);
		} 
		else if ( vo.getEntitySyncType() == 2 ) 
		{
			merge( conn, vo, user);
		} 
		else if ( vo.getEntitySyncType() == 3 ) 
		{
			update( conn, vo, user);
		} 
		else if ( vo.getEntitySyncType() == 4 ) 
		{
			updateIfChanged( conn, vo, user);
		} 
        
		// This chain is separate from the one above. Any value other than 1 to 6, including 0,
		// writes nothing and only resets the sync type.
		if ( vo.getEntitySyncType() == 5 ) 
		{
			delete( conn, vo, user);
		} 
		else if ( vo.getEntitySyncType() == 6 ) 
		{
			deleteLogically( conn, vo, user);
		}

		// The reset runs only when the chosen operation returns normally. If a DAOException is
		// thrown, the vo keeps its sync type and a later call will retry the same operation.
		vo.setEntitySyncType(0);
	}

    /**
     * Inserts a new row in  the table
     *
     * @param conn       a open connection
     * @param vo a value object
     * @param user the user doing the change
     *
     * @throws DAOException if fails
     */
	private void insert(DBConnection conn, DocTypePermittedVo vo, String user) throws DAOException
	{
		PreparedStatement stmt = null;

		try
		{
			stmt = StatementFactory.getStatement(getDBConnection(conn), SQL_CREATE, true);

			if(vo.getEnvId()!=null) stmt.setInt(1, vo.getEnvId().intValue()); else stmt.setNull(1, Types.INTEGER);
			if(vo.getDocTypeId()!=null) stmt.setInt(2, vo.getDocTypeId().intValue()); else stmt.setNull(2, Types.INTEGER);
			if(vo.getObjId()!=null) stmt.setInt(3, vo.getObjId().intValue()); else stmt.setNull(3, Types.INTEGER);
			stmt.setString(4, vo.getObjType());
			// The audit fields are written into the vo before binding, so the vo matches the
			// stored row. Every insert gets status 0 and the current time.
			vo.setRegUser(user);
			stmt.setString(5, vo.getRegUser());
			vo.setRegStatus(new Integer(0) );
			stmt.setInt(6, vo.getRegStatus().intValue());
			vo.setRegDate(new Date());
			stmt.setTimestamp(7, new Timestamp(vo.getRegDate().getTime()));
			stmt.execute();

			// The log row is written only after the insert has executed without error, and it uses
			// the same connection.
			insertLog(conn, vo, user, "I");
		}
		catch( SQLException ex ){
			// The statement text is attached to the exception to give context about the failing
			// query.
			throw new DAOException( ex, stmt != null ? stmt.toString() : SQL_CREATE );
		}
		finally{
			try {
				if (stmt != null) stmt.close();
			} catch( SQLException ex ){
				throw new DAOException( ex );
			}
		}
	}

    /**
     * Synchronize
     * @param conn       		a open connection
     * @param vo a value object
     * @param user the user doing the change
     * @throws DAOException if fails
     */
	private void merge( DBConnection conn, DocTypePermittedVo vo, String user) throws DAOException 
	{
		DocTypePermittedVo docTypePermittedVo = getDocTypePermittedVo( conn, vo.getEnvId(), vo.getDocTypeId(), vo.getObjId(), vo.getObjType());
		// If no row has this key, the vo is inserted. If a row exists, it is updated only when it
		// differs or is logically deleted. For example, an identical row with status 1 is
		// rewritten with status 0, which revives it.
		if ( docTypePermittedVo == null ) {
			insert( conn, vo, user);
		} else {
			// status 1 marks a logically deleted row
			if ( !docTypePermittedVo.isSame( vo ) || docTypePermittedVo.getRegStatus().intValue() == 1 ) {
				update( conn, vo, user);
			}
		}
	}

	/**
	* Inserta en LOG
	* @param conn conexion válida.
	* @param vo vector de datos
	* @param user usuario que realiza la operación
	* @param opType tipo de operación (I, U o D)
	* @throws DAOException
	*/
	protected void insertLog(DBConnection conn, DocTypePermittedVo vo, String user, String opType) throws DAOException
	{
		// When logging is switched off, the insert, update and delete calls skip the log row
		// entirely.
		if(!Parameters.mustLog())
		return;
		
		PreparedStatement stmt = null;

		try
		{
			stmt = StatementFactory.getStatement(getDBConnection(conn), SQL_CREATE_LOG, true);

			if(vo.getEnvId()!=null) stmt.setInt(1, vo.getEnvId().intValue()); else stmt.setNull(1, Types.INTEGER);
			if(vo.getDocTypeId()!=null) stmt.setInt(2, vo.getDocTypeId().intValue()); else stmt.setNull(2, Types.INTEGER);
			if(vo.getObjId()!=null) stmt.setInt(3, vo.getObjId().intValue()); else stmt.setNull(3, Types.INTEGER);
			stmt.setString(4, vo.getObjType());

			stmt.setString(5, user);
			
			// A null status is logged as 0 rather than as NULL.
			if(vo.getRegStatus()!=null) stmt.setInt(6, vo.getRegStatus().intValue()); else stmt.setInt(6, 0);

			// The log time is taken fresh here, not copied from the vo's regDate, so it can differ
			// slightly from the row's REG_DATE.
			stmt.setTimestamp(7, new Timestamp((new Date()).getTime()));

			stmt.setString(8, opType);

			stmt.execute();
		}
		catch( SQLException ex ){
			throw new DAOException( ex, stmt != null ? stmt.toString() : SQL_CREATE_LOG );
		}
		finally{
			try {
				if (stmt != null) stmt.close();
			} catch( SQLException ex ){
				throw new DAOException( ex );
			}
		}
	}

    /**
     * Fully Updates all attributes
     *
     * @param conn       a open connection
     * @param vo a value object
     * @param user the user doing the change
     *
     * @throws DAOException if fails
     */
	private void update( DBConnection conn, DocTypePermittedVo vo, String user) throws DAOException
	{
		PreparedStatement stmt = null;
	
		try
		{
			stmt = StatementFactory.getStatement(getDBConnection(conn), SQL_UPDATE, true);
			// The SET values are bound first as parameters 1 to 3 and the key as 4 to 7. This
			// order must match the placeholders in SQL_UPDATE.
			vo.setRegUser(user);
			stmt.setString(1, vo.getRegUser());
			// A full update always sets the status back to 0, so it also undoes a logical delete.
			vo.setRegStatus(new Integer(0) );
			stmt.setInt(2, vo.getRegStatus().intValue());
			vo.setRegDate(new Date());
			stmt.setTimestamp(3, new Timestamp(vo.getRegDate().getTime()));
			if(vo.getEnvId()!=null) stmt.setInt(4, vo.getEnvId().intValue()); else stmt.setNull(4, Types.INTEGER);
			if(vo.getDocTypeId()!=null) stmt.setInt(5, vo.getDocTypeId().intValue()); else stmt.setNull(5, Types.INTEGER);
			if(vo.getObjId()!=null) stmt.setInt(6, vo.getObjId().intValue()); else stmt.setNull(6, Types.INTEGER);
			
			stmt.setString(7, vo.getObjType());
			stmt.execute();
			
			insertLog(conn, vo, user, "U");
		}
		catch( SQLException ex ){
			throw new DAOException( ex, stmt != null ? stmt.toString() : SQL_UPDATE );
		}
		finally{
			try {
				if (stmt != null) stmt.close();
			} catch( SQLException ex ){
				throw new DAOException( ex );
			}
		}
	}
	
	
    /**
     * Partially Updates attributes based if they were changed
     *
     * @param conn       a open connection
     * @param vo a value object
     * @param user the user doing the change
     *
     * @throws DAOException if fails
     */
	private void updateIfChanged(DBConnection conn, DocTypePermittedVo vo, String user) throws DAOException 
	{

		PreparedStatement stmt = null;
		ResultSet rs = null;

		try
		{
			stmt = StatementFactory.getStatement(getDBConnection(conn), SQL_UPDATE_CMP, true);
			if(vo.getEnvId()!=null) stmt.setInt(1, vo.getEnvId().intValue()); else stmt.setNull(1, Types.INTEGER);
			if(vo.getDocTypeId()!=null) stmt.setInt(2, vo.getDocTypeId().intValue()); else stmt.setNull(2, Types.INTEGER);
			if(vo.getObjId()!=null) stmt.setInt(3, vo.getObjId().intValue()); else stmt.setNull(3, Types.INTEGER);
			
			stmt.setString(4, vo.getObjType());
			if(vo.getRegStatus()!=null) stmt.setInt(5, vo.getRegStatus().intValue()); else stmt.setNull(5, Types.INTEGER);
			rs = stmt.executeQuery();
			// SQL_UPDATE_CMP is queried with the key and the vo's status. The full update runs
			// only when that query returns no row.
			if ( !rs.next()) {
				update(conn, vo, user);
			}
		}
		catch( SQLException ex ){
			throw new DAOException( ex, stmt != null ? stmt.toString() : SQL_UPDATE_CMP );
		}
		finally{
			try {
				if (stmt != null) stmt.close();
			} catch( SQLException ex ){
				throw new DAOException( ex );
			}
		}
	}


    /**
     * Fully Delete all attributes
     *
     * @param conn       a open connection
     * @param vo a value object
     * @param user the user doing the change
     *
     * @throws DAOException if fails
     */
	private void delete( DBConnection conn, DocTypePermittedVo vo, String user) throws DAOException 
	{
		PreparedStatement stmt = null;
		
		try {
			stmt = StatementFactory.getStatement(getDBConnection(conn), SQL_DELETE, true);
			if(vo.getEnvId()!=null) stmt.setInt(1, vo.getEnvId().intValue()); else stmt.setNull(1, Types.INTEGER);
			if(vo.getDocTypeId()!=null) stmt.setInt(2, vo.getDocTypeId().intValue()); else stmt.setNull(2, Types.INTEGER);
			if(vo.getObjId()!=null) stmt.setInt(3, vo.getObjId().intValue()); else stmt.setNull(3, Types.INTEGER);
			
			stmt.setString(4, vo.getObjType());
			stmt.execute();
			// A physical delete and a logical delete both log the operation type "D".
			insertLog(conn, vo, user, "D");
		}
		catch( SQLException ex ){
			throw new DAOException( ex, stmt != null ? stmt.toString() : SQL_DELETE );
		}
		finally{
			try {
				if (stmt != null) stmt.close();
			} catch( SQLException ex ){
				throw new DAOException( ex );
			}
		}
			
	}

    /**
     * Logical delete
     *
     * @param conn       a open connection
     * @param vo a value object
     * @param user the user doing the change
     *
     * @throws DAOException if fails
     */
	private void deleteLogically(DBConnection conn, DocTypePermittedVo vo, String user) throws DAOException 
	{
		PreparedStatement stmt = null;

		try
		{
			stmt = StatementFactory.getStatement(getDBConnection(conn), SQL_DELETE_LOGICAL, true);

			stmt.setString(1, user);
			// Status 1 marks the row as logically deleted. The vo's own status is not changed
			// here, so insertLog records whatever status the vo already holds.
			stmt.setInt(2, 1);
			stmt.setTimestamp(3, new Timestamp((new Date()).getTime()));
			if(vo.getEnvId()!=null) stmt.setInt(4, vo.getEnvId().intValue()); else stmt.setNull(4, Types.INTEGER);
			if(vo.getDocTypeId()!=null) stmt.setInt(5, vo.getDocTypeId().intValue()); else stmt.setNull(5, Types.INTEGER);
			if(vo.getObjId()!=null) stmt.setInt(6, vo.getObjId().intValue()); else stmt.setNull(6, Types.INTEGER);
			
			stmt.setString(7, vo.getObjType());
			stmt.execute();
			insertLog(conn, vo, user, "D");
		}
		catch( SQLException ex ){
			throw new DAOException( ex, stmt != null ? stmt.toString() : SQL_DELETE_LOGICAL );
		}
		finally{
			try {
				if (stmt != null) stmt.close();
			} catch( SQLException ex ){
				throw new DAOException( ex );
			}
		}
			
	}
	
	
	/**
	 * An instance of DocTypePermittedVo containing the data.
	 *
	 * @param conn       a open connection
	 * @param envId The envId.
	 * @param docTypeId The docTypeId.
	 * @param objId The objId.
	 * @param objType The objType.
	 *
	 * @return The DocTypePermittedVo object if was found.
	 * Otherwise return null.
	 */
	public DocTypePermittedVo getDocTypePermittedVo(DBConnection conn, Integer envId, Integer docTypeId, Integer objId, String objType) throws DAOException
	{
		DocTypePermittedVo valueObject = null;

		PreparedStatement ps = null;
		ResultSet rs = null;

		try {
			ps = StatementFactory.getStatement(getDBConnection(conn), SQL_FINDBYPRIMARYKEY, true) ;
		
			if(envId != null) ps.setInt(1, envId.intValue()); else ps.setNull(1, Types.INTEGER);
			if(docTypeId != null) ps.setInt(2, docTypeId.intValue()); else ps.setNull(2, Types.INTEGER);
			if(objId != null) ps.setInt(3, objId.intValue()); else ps.setNull(3, Types.INTEGER);
			
			ps.setString(4, objType);
			rs = ps.executeQuery();

			// Only the first matching row is read. The method returns null when no row has this
			// key.
			if (rs.next())
				valueObject = createDocTypePermittedVo(conn, rs);
		}
		catch( SQLException ex ){
			throw new DAOException( ex, ps != null ? ps.toString() : SQL_FINDBYPRIMARYKEY );
		}
		finally{
			try {
				if (ps != null) ps.close();
			} catch( SQLException ex ){
				throw new DAOException( ex );
			}
		}

		return valueObject;
	}

	/**
	 * Creates a DocTypePermittedVo an populates it from a ResultSet.
	 *
	 * @param conn       a open connection
	 * @param rs An open ResultSet at cursor position for reading.
	 *
	 * @return An object of type DocTypePermittedVo.
	 *
	 * @throws java.sql.SQLException if failed to read the object
	 */
	protected DocTypePermittedVo createDocTypePermittedVo(DBConnection conn, ResultSet rs) throws DAOException, SQLException
	{
		DocTypePermittedVo valueObject = new DocTypePermittedVo();
		if(rs.getString("ENV_ID") != null)
			valueObject.setEnvId(new Integer(rs.getInt("ENV_ID")));
		if(rs.getString("DOC_TYPE_ID") != null)
			valueObject.setDocTypeId(new Integer(rs.getInt("DOC_TYPE_ID")));
		if(rs.getString("OBJ_ID") != null)
			valueObject.setObjId(new Integer(rs.getInt("OBJ_ID")));
		
		valueObject.setObjType(rs.getString("OBJ_TYPE"));

		valueObject.setRegUser(rs.getString("REG_USER"));
		// getInt returns 0 for SQL NULL, so getString is checked first to tell NULL apart from a
		// real 0. A NULL column leaves the Integer field null.
		if(rs.getString("REG_STATUS") != null)
			valueObject.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
		valueObject.setRegDate(rs.getTimestamp("REG_DATE"));
		return valueObject;
	}

	/**
	 * Creates a DocTypePermittedVo an populates it from a ResultSet.
	 *
	 * @param rs An open ResultSet at cursor position for reading.
	 *
	 * @param valueObject An object of type DocTypePermittedVo
	 *
	 * @throws SQLException if failed to read the object
	 */
	protected void createDocTypePermittedVo(ResultSet rs, DocTypePermittedVo valueObject) throws DAOException, SQLException
	{
		// This overload fills an existing vo. Integer columns that are NULL leave the vo's earlier
		// values in place, while OBJ_TYPE, REG_USER and REG_DATE are always overwritten, even with
		// null.
		if(rs.getString("ENV_ID") != null)
			valueObject.setEnvId(new Integer(rs.getInt("ENV_ID")));
		if(rs.getString("DOC_TYPE_ID") != null)
			valueObject.setDocTypeId(new Integer(rs.getInt("DOC_TYPE_ID")));
		if(rs.getString("OBJ_ID") != null)
			valueObject.setObjId(new Integer(rs.getInt("OBJ_ID")));
		
		valueObject.setObjType(rs.getString("OBJ_TYPE"));

		valueObject.setRegUser(rs.getString("REG_USER"));
		if(rs.getString("REG_STATUS") != null)
			valueObject.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
		valueObject.setRegDate(rs.getTimestamp("REG_DATE"));
	}
}
