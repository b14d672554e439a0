package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.DocTypeVo;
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
 * Abstract base class Data Access Object for DOC_TYPE table.
 * 
 */
public  abstract class AbstractDocTypeDAO extends ConnectionDAO {
	
	/**
	 * The SQL texts come from a resource bundle named after DocTypeDAO and are read once, when the
	 * class loads.
	 */
	static private I18N i18n =new I18N("com.talvalor.dao.gen.DocTypeDAO");

	protected static final String SQL_CREATE = i18n.getString("SQL_CREATE");
	
	protected static final String SQL_FINDBYPRIMARYKEY = i18n.getString("SQL_FINDBYPRIMARYKEY");
	
	protected static final String SQL_UPDATE = i18n.getString("SQL_UPDATE");
	
	/**
	 * The delete text is read from the bundle key SQL_REMOVE, not SQL_DELETE.
	 */
	protected static final String SQL_DELETE = i18n.getString("SQL_REMOVE");
	
	/**
	 * Logical delete reuses the SQL_UPDATE text, so deleteDocTypeLogical must bind its parameters
	 * in the same order as updateDocType.
	 */
	protected static final String SQL_DELETE_LOGICAL = i18n.getString("SQL_UPDATE");
	
	protected static final String SQL_UPDATE_CMP = i18n.getString("SQL_UPDATE_CMP");
	
	protected static final String SQL_CREATE_LOG = i18n.getString("SQL_CREATE_LOG");

	/**
	 * <p>Synchronizes the data of a DocTypeVo object with the DB according to its sync type.</p> 
	 * @param con DB connection
	 * @param vo DocTypeVo object
	 * @param user user login
	 * @throws DAOException exception
	 */
	public void synchronizeDB(DBConnection con, DocTypeVo vo, String user ) throws  DAOException   {
		// 1 = insert, 2 = upsert, 3 = update, 4 = update if changed
		if (vo.getEntitySyncType() == 1) {			
			insertDocType(con,vo, user);
		}
		else if (vo.getEntitySyncType() == 2) {
			upsertDocType(con,vo,user);
		}
		else if (vo.getEntitySyncType() == 3) {
			updateDocType(con,vo,user);
		}
		else if (vo.getEntitySyncType() == 4) {
			updateDocTypeIfChanged(con,vo,user);
		}

		// 5 = delete, 6 = logical delete
		if (vo.getEntitySyncType() == 5) {
			deleteDocType(con,vo,user);
		}
		else if (vo.getEntitySyncType() == 6) {
			deleteDocTypeLogical(con,vo,user);
		}	
		// The type is reset to 0 even when it matched no branch, and 0 matches none, so the same
		// VO does nothing on a second call until its type is set again.
		vo.setEntitySyncType(0);
	}	

	/**
	 * <p>Inserts data of a DocTypeVo object into DB.</p>
	 * @param con DB connection
	 * @param vo DocTypeVo object
	 * @param user user login
	 * @throws DAOException exception
	 */
	private void insertDocType(DBConnection con, DocTypeVo vo, String user ) throws  DAOException   {
		PreparedStatement stmt = null;
		try {
			stmt = StatementFactory.getStatement(getDBConnection(con),SQL_CREATE,true);
			// The generated id always replaces any id the caller put on the VO.
			vo.setDocTypeId(ObjectIDGenerator.getObjectId("DocTypeVo"));
			if (vo.getDocTypeId() != null)
				stmt.setInt(1, vo.getDocTypeId().intValue());
			else
				stmt.setNull(1,Types.INTEGER);	
			stmt.setString(2,vo.getDocTypeName());	
			stmt.setString(3,vo.getDocTypeTitle());	
			if (vo.getDocTypeMaxSize() != null)
				stmt.setInt(4, vo.getDocTypeMaxSize().intValue());
			else
				stmt.setNull(4,Types.INTEGER);	

			stmt.setString(5,vo.getDocTypeExtensions());	
			stmt.setString(6,vo.getDocTypeDesc());	
			stmt.setString(7,vo.getDocTypeFreeMetadata());	
			// The VO is stamped with the same user, status 0 and time that are written to the row,
			// so the caller sees the stored audit values.
			vo.setRegUser(user);
			stmt.setString(8,vo.getRegUser());	
			vo.setRegStatus(new Integer(0));
			stmt.setInt(9, vo.getRegStatus().intValue());
			vo.setRegDate(new Date());
			stmt.setTimestamp(10, new Timestamp(vo.getRegDate().getTime()));
			stmt.setString(11,vo.getDocTypeFlags());	
			stmt.setString(12,vo.getImgPath());	
			stmt.execute();		
			// The log runs only after the insert succeeded, on the same connection.
			insertLog(con, vo,user,"I");     
		}
		catch (SQLException e) {
			throw new DAOException(e,stmt.toString());
		}
		finally {
			try {
				stmt.close();
			} 
			catch (SQLException e) {
				throw new DAOException(e);   
			}
		}
	}
	
	/**
	 * <p>Inserts data of a DocTypeVo object into DB or updates it if the VO is in the DB.</p>
	 * @param con DB connection
	 * @param vo DocTypeVo object
	 * @param user user login
	 * @throws DAOException exception
	 */
	private void upsertDocType(DBConnection con, DocTypeVo vo, String user ) throws  DAOException   {
		// A null id is looked up as SQL NULL.
		DocTypeVo dbVo = getDocTypeVo(con, vo.getDocTypeId());
		if (dbVo == null)
			insertDocType(con,vo, user);
		else
		{
			// reg status 1 marks a logically deleted row
			if ((dbVo.isSame(vo) == false)||(dbVo.getRegStatus().intValue() == 1))
			{
				// The update resets reg status to 0, so an upsert revives a logically deleted row
				// even when its data is unchanged.
				updateDocType(con, vo, user);
			}
		}
	}
	
	/**
	 * <p>Inserts log data of a DocTypeVo object into DB.</p>
	 * @param con DB connection
	 * @param vo DocTypeVo object
	 * @param user user login
	 * @param action action description
	 * @throws DAOException exception
	 */
	protected void insertLog(DBConnection con, DocTypeVo vo, String user, String action) throws  DAOException   {
		// When logging is off, no log rows are written for any action.
		if (Parameters.mustLog() == false) return;
		
		PreparedStatement stmt = null;
		try {
			stmt = StatementFactory.getStatement(getDBConnection(con),SQL_CREATE_LOG,true);
			if (vo.getDocTypeId() != null)
				stmt.setInt(1, vo.getDocTypeId().intValue());
			else
				stmt.setNull(1,Types.INTEGER);	
			stmt.setString(2,vo.getDocTypeName());	
			stmt.setString(3,vo.getDocTypeTitle());	
			if (vo.getDocTypeMaxSize() != null)
				stmt.setInt(4, vo.getDocTypeMaxSize().intValue());
			else
				stmt.setNull(4,Types.INTEGER);	

			stmt.setString(5,vo.getDocTypeExtensions());	
			stmt.setString(6,vo.getDocTypeDesc());	
			stmt.setString(7,vo.getDocTypeFreeMetadata());	
			// The log records the acting user passed in, not the VO's reg user.
			stmt.setString(8,user);	
			// A null status is logged as 0, while the change check binds it as NULL.
			if (vo.getRegStatus() != null)
				stmt.setInt(9, vo.getRegStatus().intValue());
			else
				stmt.setInt(9, 0);	
			// The log time is always the current time, separate from the VO's reg date.
			stmt.setTimestamp(10, new Timestamp(new Date().getTime()));
			stmt.setString(11,vo.getDocTypeFlags());	
			stmt.setString(12,vo.getImgPath());	
			stmt.setString(13,action);
			stmt.execute();		  		
		}
		catch (SQLException e) {
			throw new DAOException(e,stmt.toString());
		}
		finally {
			try {
				stmt.close();
			} 
			catch (SQLException e) {
				throw new DAOException(e);   
			}
		}		
	}

	/**
	 * <p>Updates data of a DocTypeVo object stored in DB.</p>
	 * @param con DB connection
	 * @param vo DocTypeVo object
	 * @param user user login
	 * @throws DAOException exception
	 */
	private void updateDocType(DBConnection con, DocTypeVo vo, String user ) throws  DAOException   {
		PreparedStatement stmt = null;
		try {
			// Data fields take placeholders 1 to 11 and the id takes 12, the order the WHERE
			// clause expects.
			stmt = StatementFactory.getStatement(getDBConnection(con),SQL_UPDATE,true);

				stmt.setString(1,vo.getDocTypeName());	
				stmt.setString(2,vo.getDocTypeTitle());	
				if (vo.getDocTypeMaxSize() != null)
					stmt.setInt(3, vo.getDocTypeMaxSize().intValue());
				else
					stmt.setNull(3,Types.INTEGER);	
				

			
				stmt.setString(4,vo.getDocTypeExtensions());	
				stmt.setString(5,vo.getDocTypeDesc());	
				stmt.setString(6,vo.getDocTypeFreeMetadata());	
				vo.setRegUser(user);
				stmt.setString(7,vo.getRegUser());	
				vo.setRegStatus(new Integer(0));
				stmt.setInt(8, vo.getRegStatus().intValue());
				vo.setRegDate(new Date());
				stmt.setTimestamp(9, new Timestamp(vo.getRegDate().getTime()));
				stmt.setString(10,vo.getDocTypeFlags());	
				stmt.setString(11,vo.getImgPath());	

			if (vo.getDocTypeId() != null)
				stmt.setInt(12, vo.getDocTypeId().intValue());
			else
				stmt.setNull(12,Types.INTEGER);	
			stmt.execute();
			insertLog(con, vo,user,"U");
		}
		catch (SQLException e) {
			throw new DAOException(e,stmt.toString());
		}
		finally {
			try {
				stmt.close();
			} 
			catch (SQLException e) {
				throw new DAOException(e);   
				   
			}
		}
	}
	
	/**
	 * <p>Updates data of a DocTypeVo object stored in DB only if it has changed..</p>
	 * @param con DB connection
	 * @param vo DocTypeVo object
	 * @param user user login
	 * @throws DAOException exception
	 */
	private void updateDocTypeIfChanged(DBConnection con, DocTypeVo vo, String user ) throws  DAOException   {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// The compare query takes the id first, unlike SQL_UPDATE, where the id comes last.
			stmt = StatementFactory.getStatement(getDBConnection(con),SQL_UPDATE_CMP,true);

			if (vo.getDocTypeId() != null)
				stmt.setInt(1,vo.getDocTypeId().intValue());
			else
				stmt.setNull(1,Types.INTEGER);	

			stmt.setString(2,vo.getDocTypeName());	
			stmt.setString(3,vo.getDocTypeTitle());	
			if (vo.getDocTypeMaxSize() != null)
				stmt.setInt(4, vo.getDocTypeMaxSize().intValue());
			else
				stmt.setNull(4,Types.INTEGER);	

			stmt.setString(5,vo.getDocTypeExtensions());	
			stmt.setString(6,vo.getDocTypeDesc());	
			stmt.setString(7,vo.getDocTypeFreeMetadata());	
			if (vo.getRegStatus() != null)
				stmt.setInt(8, vo.getRegStatus().intValue());
			else
				stmt.setNull(8,Types.INTEGER);	
		
			stmt.setString(9,vo.getDocTypeFlags());	
			stmt.setString(10,vo.getImgPath());	

			
			// Any returned row means the stored row already matches the VO, so no update and no
			// log entry happen.
			rs = stmt.executeQuery();
			if (rs.next())
				return;
				
			// This path writes a "U" log entry through updateDocType.
			updateDocType(con,vo, user);
		}
		catch (SQLException e) {
			throw new DAOException(e,stmt.toString());
		}
		finally {
			try {
				stmt.close();
			} 
			catch (SQLException e) {
				throw new DAOException(e);   
				   
			}
		}
	}
	
	/**
	 * <p>Deletes a DocTypeVo object stored in DB.</p>
	 * @param con DB connection
	 * @param vo DocTypeVo object
	 * @param user user login
	 * @throws DAOException exception
	 */
	private void deleteDocType(DBConnection con, DocTypeVo vo, String user ) throws  DAOException   {
		PreparedStatement stmt = null;
		try {
			stmt = StatementFactory.getStatement(getDBConnection(con),SQL_DELETE,true);
			if (vo.getDocTypeId() != null)
				stmt.setInt(1, vo.getDocTypeId().intValue());
			else
				stmt.setNull(1,Types.INTEGER);
			stmt.execute();
			insertLog(con, vo,user,"D");
		}
		catch (SQLException e) {
			throw new DAOException(e,stmt.toString());
		}
		finally {
			try {
				stmt.close();
			} 
			catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}
	
	/**
	 * <p>Logically deletes a DocTypeVo object stored in DB.</p>
	 * @param con DB connection
	 * @param vo DocTypeVo object
	 * @param user user login
	 * @throws DAOException exception
	 */
	private void deleteDocTypeLogical(DBConnection con, DocTypeVo vo, String user ) throws  DAOException   {
		PreparedStatement stmt = null;
		try {
			// The same statement as updateDocType is used, with status fixed to 1 and the current
			// time. The VO's own status and date are not changed.
			stmt = StatementFactory.getStatement(getDBConnection(con),SQL_DELETE_LOGICAL,true);
				stmt.setString(1,vo.getDocTypeName());	
				stmt.setString(2,vo.getDocTypeTitle());	
				if (vo.getDocTypeMaxSize() != null)
					stmt.setInt(3, vo.getDocTypeMaxSize().intValue());
				else
					stmt.setNull(3,Types.INTEGER);	
				

			
				stmt.setString(4,vo.getDocTypeExtensions());	
				stmt.setString(5,vo.getDocTypeDesc());	
				stmt.setString(6,vo.getDocTypeFreeMetadata());	
				stmt.setString(7,user);	
				// reg status 1 marks the row as logically deleted
				stmt.setInt(8, 1);
				stmt.setTimestamp(9, new Timestamp(new Date().getTime()));
				stmt.setString(10,vo.getDocTypeFlags());	
				stmt.setString(11,vo.getImgPath());	
				if (vo.getDocTypeId() != null)
					stmt.setInt(12, vo.getDocTypeId().intValue());
				else
					stmt.setNull(12,Types.INTEGER);	
			stmt.execute();
			insertLog(con, vo,user,"D");
		}
		catch (SQLException e) {
			throw new DAOException(e,stmt.toString());
		}
		finally {
			try {
				stmt.close();
			} 
			catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}
	
	/**
	 * <p>Gets data of a DocTypeVo object from DB and loads it into a DocTypeVo object.</p>
	 * @param con DB connection
	 * @param docTypeId docTypeId field
	 * @return DocTypeVo object
	 * @throws DAOException exception
	 */
	public DocTypeVo getDocTypeVo(DBConnection con, Integer docTypeId ) throws  DAOException   {
		DocTypeVo vo = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
			stmt = StatementFactory.getStatement(getDBConnection(con),SQL_FINDBYPRIMARYKEY,true);

			if (docTypeId != null)
				stmt.setInt(1,docTypeId.intValue());
			else
				stmt.setNull(1,Types.INTEGER);	
			rs = stmt.executeQuery();
			// Only the first row is read. When nothing matches, null is returned.
			if (rs.next()) {
				vo = createDocTypeVo(con,rs);
			}
		}
		catch (SQLException e) {
			throw new DAOException(e,stmt.toString());   
		}
		finally {
			try {
				stmt.close();
			} 
			catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return vo;
	}


	/**
	 * <p>Creates a DocTypeVo object from a ResultSet row.</p>
	 * @param con DB connection
	 * @param rs ResultSet object
	 * @return DocTypeVo object
	 * @throws DAOException exception
	 */
	protected DocTypeVo createDocTypeVo(DBConnection con,ResultSet rs) 
	throws DAOException, SQLException  
	{
		DocTypeVo vo  = new DocTypeVo();
		// getInt returns 0 for SQL NULL, so the string check keeps a missing value null instead of
		// 0.
		if	(rs.getString("DOC_TYPE_ID_AUTO") != null)
			vo.setDocTypeId(new Integer(rs.getInt("DOC_TYPE_ID_AUTO")));
		vo.setDocTypeName(rs.getString("DOC_TYPE_NAME"));
		vo.setDocTypeTitle(rs.getString("DOC_TYPE_TITLE"));
		if	(rs.getString("DOC_TYPE_MAX_SIZE") != null)
			vo.setDocTypeMaxSize(new Integer(rs.getInt("DOC_TYPE_MAX_SIZE")));
		vo.setDocTypeExtensions(rs.getString("DOC_TYPE_EXTENSIONS"));
		vo.setDocTypeDesc(rs.getString("DOC_TYPE_DESC"));
		vo.setDocTypeFreeMetadata(rs.getString("DOC_TYPE_FREE_METADATA"));
		vo.setRegUser(rs.getString("REG_USER"));
		if	(rs.getString("REG_STATUS") != null)
			vo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
		vo.setRegDate(rs.getTimestamp("REG_DATE"));
		vo.setDocTypeFlags(rs.getString("DOC_TYPE_FLAGS"));
		vo.setImgPath(rs.getString("IMG_PATH"));
		return vo ;
	}


	/**
	 * <p>Loads a ResultSet row into an existing DocTypeVo object.</p>
	 * @param rs ResultSet object
	 * @param vo a DocTypeVo object
	 * @throws DAOException exception
	 */
	protected void createDocTypeVo(ResultSet rs, DocTypeVo vo) 
	throws DAOException, SQLException  
	{
		// In this overload a NULL id, max size or status leaves the VO's existing value in place,
		// while the string columns and date are overwritten, with null when the column is NULL.
		if	(rs.getString("DOC_TYPE_ID_AUTO") != null)
			vo.setDocTypeId(new Integer(rs.getInt("DOC_TYPE_ID_AUTO")));
		vo.setDocTypeName(rs.getString("DOC_TYPE_NAME"));
		vo.setDocTypeTitle(rs.getString("DOC_TYPE_TITLE"));
		if	(rs.getString("DOC_TYPE_MAX_SIZE") != null)
			vo.setDocTypeMaxSize(new Integer(rs.getInt("DOC_TYPE_MAX_SIZE")));
		vo.setDocTypeExtensions(rs.getString("DOC_TYPE_EXTENSIONS"));
		vo.setDocTypeDesc(rs.getString("DOC_TYPE_DESC"));
		vo.setDocTypeFreeMetadata(rs.getString("DOC_TYPE_FREE_METADATA"));
		vo.setRegUser(rs.getString("REG_USER"));
		if	(rs.getString("REG_STATUS") != null)
			vo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
		vo.setRegDate(rs.getTimestamp("REG_DATE"));
		vo.setDocTypeFlags(rs.getString("DOC_TYPE_FLAGS"));
		vo.setImgPath(rs.getString("IMG_PATH"));
	}
	
}
