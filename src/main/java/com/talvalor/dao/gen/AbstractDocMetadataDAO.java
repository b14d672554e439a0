package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.DocMetadataVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 
 *         DAO provides access to the table: DocMetadata
 * 
 */
public abstract class AbstractDocMetadataDAO extends ConnectionDAO {

	private static I18N sqlResources = new I18N("com.talvalor.dao.gen.DocMetadataDAO");

	// CRUD database operations
	protected static final String SQL_CREATE 						= sqlResources.getString("SQL_CREATE");
	protected static final String SQL_FINDBYPRIMARYKEY 				= sqlResources.getString("SQL_FINDBYPRIMARYKEY");
	protected static final String SQL_UPDATE 						= sqlResources.getString("SQL_UPDATE");
	protected static final String SQL_DELETE 						= sqlResources.getString("SQL_REMOVE");
	/**
	 * The logical delete reuses the update statement. markMetadataDeleted binds parameters in the
	 * same order as updateMetadata, with status 1 in slot five, so both methods must change
	 * together with that statement.
	 */
	protected static final String SQL_DELETE_LOGICAL 				= sqlResources.getString("SQL_UPDATE");
	protected static final String SQL_UPDATE_CMP 					= sqlResources.getString("SQL_UPDATE_CMP");
	protected static final String SQL_CREATE_LOG 					= sqlResources.getString("SQL_CREATE_LOG");

	/** 
	 *	 This method will do the CRUD operation as per docVo's operation flag 
	 *   ( 1 = create, 2 = upsert, 3 = Update, 4 = update if changed, 5 = delete, 6 = logical delete)
	 *   and then resets the flag to 0.
	 *
	 *  @param dbCon Database Connection
	 *  @param docVo DocMetadataVo object 
	 *  @param user database user who executes the query
	 *  @throw DAOException
	 */	
	public void synchronizeDB(DBConnection dbCon, DocMetadataVo docVo, String user) throws DAOException {
		// Codes: 1 insert, 2 upsert, 3 update, 4 update only if changed.
		if (docVo.getEntitySyncType() == 1) {
			insertMetadata(dbCon, docVo, user);
		} else if (docVo.getEntitySyncType() == 2) {
			upsertMetadata(dbCon, docVo, user);
	    } else if (docVo.getEntitySyncType() == 3) {
			updateMetadata(dbCon, docVo, user);
	    } else if (docVo.getEntitySyncType() == 4) {
			updateMetadataIfChanged(dbCon, docVo, user);
	    }

		// Codes 1 to 4 and codes 5 to 6 are separate chains, but the values are exclusive, so at
		// most one operation runs. Any other code does nothing and is still reset to 0.
		if (docVo.getEntitySyncType() == 5) {
			deleteMetadata(dbCon, docVo, user);
		}	else if (docVo.getEntitySyncType() == 6) {
			markMetadataDeleted(dbCon, docVo, user);
		}
		// This is reached only if the operation did not throw. On a DAOException the flag keeps
		// its code, so a retry repeats the same operation.
		docVo.setEntitySyncType(0);
	}
	
	/** 
	 *	 This method will do the insert DocMetadata
	 *
	 *  @param dbCon Database Connection
	 *  @param docVo DocMetadataVo object 
	 *  @param user database user who executes the query
	 *  @throw DAOException
	 */	 	
	private void insertMetadata(DBConnection dbCon, DocMetadataVo docVo, String user) throws DAOException {
		PreparedStatement ps = null;
		try {			
			ps = StatementFactory.getStatement(getDBConnection(dbCon), SQL_CREATE, true);
			if ( docVo.getEnvId()!=null)
				ps.setInt(1, docVo.getEnvId().intValue());
			else
				ps.setNull(1, java.sql.Types.INTEGER);
			if ( docVo.getDocId()!=null)
				ps.setInt(2, docVo.getDocId().intValue());
			else
				ps.setNull(2, java.sql.Types.INTEGER);
			if ( docVo.getDocTypeId()!=null)
				ps.setInt(3, docVo.getDocTypeId().intValue());
			else
				ps.setNull(3, java.sql.Types.INTEGER);
			if ( docVo.getDocTypeMetadataId()!=null)
				ps.setInt(4, docVo.getDocTypeMetadataId().intValue());
			else
				ps.setNull(4, java.sql.Types.INTEGER);
			ps.setString(5, docVo.getDocMetadataValueStr()); 
			if ( docVo.getDocMetadataValueNum()!=null)
				ps.setDouble(6, docVo.getDocMetadataValueNum().doubleValue());
			else
				ps.setNull(6, java.sql.Types.DOUBLE);
			if ( docVo.getDocMetadataValueDte()!=null)
				ps.setTimestamp(7, new java.sql.Timestamp(docVo.getDocMetadataValueDte().getTime()));
			else
				ps.setNull(7, java.sql.Types.DATE);
			// The vo is stamped with user, status 0 and the current time before binding. The
			// caller sees the stored audit values, and insertLog reads status 0 from the vo.
			docVo.setRegUser(user);
			ps.setString(8, docVo.getRegUser()); 
			docVo.setRegStatus(new Integer(0));
			ps.setInt(9, docVo.getRegStatus().intValue());
			docVo.setRegDate(new java.util.Date());
			ps.setTimestamp(10, new java.sql.Timestamp(docVo.getRegDate().getTime()));
			ps.execute();
			// The log row is written only after the insert has executed. A failure in the log
			// still raises DAOException after the row was written.
			insertLog(dbCon, docVo, user, "I");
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
	 *	 This method will do the upsert DocMetadata
	 *
	 *  @param dbCon Database Connection
	 *  @param docVo DocMetadataVo object 
	 *  @param user database user who executes the query
	 *  @throw DAOException
	 */	 	
	private void upsertMetadata(DBConnection dbCon, DocMetadataVo docVo, String user) throws DAOException {
		// The lookup uses the same four key fields the update binds in its WHERE slots.
		DocMetadataVo tmpDocVo = getDocMetadataVo(dbCon, docVo.getEnvId(), docVo.getDocId(), docVo.getDocTypeId(), docVo.getDocTypeMetadataId() );
		if (tmpDocVo == null) {
			insertMetadata(dbCon, docVo, user);
		} else {
			// also rewrite rows that were logically deleted (status 1)
			if (!tmpDocVo.isSame(docVo) || tmpDocVo.getRegStatus().intValue() == 1) {
				updateMetadata(dbCon, docVo, user);
			} 
		}
	}

	/** 
	 *	This method is used to insert a row into the change log table
	 *  @param dbCon Database Connection
	 *  @param docVo DocMetadataVo object 
	 *  @param user database user who executes the query
	 *  @param logStatus I -> insert, D-> delete, U-> update
	 *  @throw DAOException
	 */	 	
	protected void insertLog(DBConnection dbCon, DocMetadataVo docVo, String user, String logStatus) throws DAOException {
		// When logging is switched off, nothing is executed and no statement is opened.
		if (!Parameters.mustLog())
			return;
		PreparedStatement ps = null;
		try {	
			ps = StatementFactory.getStatement(getDBConnection(dbCon), SQL_CREATE_LOG, true);
			if( docVo.getEnvId()!=null)
				ps.setInt(1, docVo.getEnvId().intValue());
			else
				ps.setNull(1, java.sql.Types.INTEGER);
			if( docVo.getDocId()!=null)
				ps.setInt(2, docVo.getDocId().intValue());
			else
				ps.setNull(2, java.sql.Types.INTEGER);
			if( docVo.getDocTypeId()!=null)
				ps.setInt(3, docVo.getDocTypeId().intValue());
			else
				ps.setNull(3, java.sql.Types.INTEGER);
			if( docVo.getDocTypeMetadataId()!=null)
				ps.setInt(4, docVo.getDocTypeMetadataId().intValue());
			else
				ps.setNull(4, java.sql.Types.INTEGER);
			ps.setString(5, docVo.getDocMetadataValueStr()); 
			if( docVo.getDocMetadataValueNum()!=null)
				ps.setDouble(6, docVo.getDocMetadataValueNum().doubleValue());
			else
				ps.setNull(6, java.sql.Types.DOUBLE);
			if( docVo.getDocMetadataValueDte()!=null)
				ps.setTimestamp(7, new java.sql.Timestamp(docVo.getDocMetadataValueDte().getTime()));
			else
				ps.setNull(7, java.sql.Types.DATE);
			// The log takes the user argument, not the vo's regUser. After an insert or update the
			// two are the same.
			ps.setString(8, user); 		
			// A null status is logged as 0, not as NULL.
			if (docVo.getRegStatus() != null)
				ps.setInt(9, docVo.getRegStatus().intValue()); 		
			else
				ps.setInt(9, 0); 		
			// The log time is taken fresh, so it can differ slightly from the regDate stored on
			// the row.
			ps.setTimestamp(10, new java.sql.Timestamp((new java.util.Date()).getTime()));		
			ps.setString(11, logStatus);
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

	/** 
	 *	 This method will do the update of DocMetadata
	 *
	 *  @param dbCon Database Connection
	 *  @param docVo DocMetadataVo object 
	 *  @param user database user who executes the query
	 *  @throw DAOException
	 */	 	
	private void updateMetadata(DBConnection dbCon, DocMetadataVo docVo, String user) throws DAOException {
		PreparedStatement ps = null;
		try {			
			ps = StatementFactory.getStatement(getDBConnection(dbCon), SQL_UPDATE, true);
			// Value fields come first (1 to 6) and key fields last (7 to 10). This order must
			// match the placeholders of the update statement.
			ps.setString(1, docVo.getDocMetadataValueStr()); 
			if ( docVo.getDocMetadataValueNum()!=null)
				ps.setDouble(2, docVo.getDocMetadataValueNum().doubleValue());
			else
				ps.setNull(2, java.sql.Types.DOUBLE);
			if ( docVo.getDocMetadataValueDte()!=null)
				ps.setTimestamp(3, new java.sql.Timestamp(docVo.getDocMetadataValueDte().getTime()));
			else
				ps.setNull(3, java.sql.Types.DATE);
			// As in insertMetadata, the vo takes the new user, status 0 and time, so a row that
			// was logically deleted comes back as active.
			docVo.setRegUser(user);
			ps.setString(4, docVo.getRegUser()); 
			docVo.setRegStatus(new Integer(0));
			ps.setInt(5, docVo.getRegStatus().intValue());
			docVo.setRegDate(new java.util.Date());
			ps.setTimestamp(6, new java.sql.Timestamp(docVo.getRegDate().getTime()));
			if ( docVo.getEnvId()!=null)
				ps.setInt(7, docVo.getEnvId().intValue());
			else
				ps.setNull(7, java.sql.Types.INTEGER);
			if ( docVo.getDocId()!=null)
				ps.setInt(8, docVo.getDocId().intValue());
			else
				ps.setNull(8, java.sql.Types.INTEGER);
			if ( docVo.getDocTypeId()!=null)
				ps.setInt(9, docVo.getDocTypeId().intValue());
			else
				ps.setNull(9, java.sql.Types.INTEGER);
			if ( docVo.getDocTypeMetadataId()!=null)
				ps.setInt(10, docVo.getDocTypeMetadataId().intValue());
			else
				ps.setNull(10, java.sql.Types.INTEGER);
			ps.execute();
			// The affected row count is not checked, so a "U" log entry is written even when the
			// update matched no row.
			insertLog(dbCon, docVo, user, "U");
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
	 *	 This method will do the update the metadata if there's a change in the value
	 *
	 *  @param dbCon Database Connection
	 *  @param docVo DocMetadataVo object 
	 *  @param user database user who executes the query
	 *  @throw DAOException
	 */	 	
	private void updateMetadataIfChanged(DBConnection dbCon, DocMetadataVo docVo, String user) throws DAOException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {			
			// The comparison query binds all four key fields, the three values and the status. A
			// returned row means the stored row already matches, and the update is skipped.
			ps = StatementFactory.getStatement(getDBConnection(dbCon), SQL_UPDATE_CMP, true);
			if ( docVo.getEnvId()!=null)
				ps.setInt(1, docVo.getEnvId().intValue());
			else
				ps.setNull(1, java.sql.Types.INTEGER);
			if ( docVo.getDocId()!=null)
				ps.setInt(2, docVo.getDocId().intValue());
			else
				ps.setNull(2, java.sql.Types.INTEGER);
			if ( docVo.getDocTypeId()!=null)
				ps.setInt(3, docVo.getDocTypeId().intValue());
			else
				ps.setNull(3, java.sql.Types.INTEGER);
			if ( docVo.getDocTypeMetadataId()!=null)
				ps.setInt(4, docVo.getDocTypeMetadataId().intValue());
			else
				ps.setNull(4, java.sql.Types.INTEGER);
			ps.setString(5, docVo.getDocMetadataValueStr()); 
			if ( docVo.getDocMetadataValueNum()!=null)
				ps.setDouble(6, docVo.getDocMetadataValueNum().doubleValue());
			else
				ps.setNull(6, java.sql.Types.DOUBLE);
			if ( docVo.getDocMetadataValueDte()!=null)
				ps.setTimestamp(7, new java.sql.Timestamp(docVo.getDocMetadataValueDte().getTime()));
			else
				ps.setNull(7, java.sql.Types.DATE);
			// A null status is bound as SQL NULL. Whether that matches a stored row depends on how
			// the statement compares it.
			if ( docVo.getRegStatus()!=null)
				ps.setInt(8, docVo.getRegStatus().intValue());
			else
				ps.setNull(8, java.sql.Types.INTEGER);
			rs = ps.executeQuery();
			// No row, including the case where the key does not exist at all, leads to a full
			// update.
			if (!rs.next()) {
				updateMetadata(dbCon, docVo, user);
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
	}

	/** 
	 *	 This method will do the delete as per docMetadataVo's operation flag
	 *
	 *  @param dbCon Database Connection
	 *  @param docVo DocMetadataVo object 
	 *  @param user database user who executes the query
	 *  @throw DAOException
	 */	 	
	private void deleteMetadata(DBConnection dbCon, DocMetadataVo docVo, String user) throws DAOException {
		PreparedStatement ps = null;
		try {			
			ps = StatementFactory.getStatement(getDBConnection(dbCon), SQL_DELETE, true);
			// The delete binds only the four key fields, in this order.
			if ( docVo.getEnvId()!=null)
				ps.setInt(1, docVo.getEnvId().intValue());
			else
				ps.setNull(1, java.sql.Types.INTEGER);
			if ( docVo.getDocId()!=null)
				ps.setInt(2, docVo.getDocId().intValue());
			else
				ps.setNull(2, java.sql.Types.INTEGER);
			if ( docVo.getDocTypeId()!=null)
				ps.setInt(3, docVo.getDocTypeId().intValue());
			else
				ps.setNull(3, java.sql.Types.INTEGER);
			if ( docVo.getDocTypeMetadataId()!=null)
				ps.setInt(4, docVo.getDocTypeMetadataId().intValue());
			else
				ps.setNull(4, java.sql.Types.INTEGER);
			ps.execute();
			insertLog(dbCon, docVo, user, "D");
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
	 *	 This method will do the logical delete
	 *
	 *  @param dbCon Database Connection
	 *  @param docVo DocMetadataVo object 
	 *  @param user database user who executes the query
	 *  @throw DAOException
	 */	 	
	private void markMetadataDeleted(DBConnection dbCon, DocMetadataVo docVo, String user) throws DAOException {
		PreparedStatement ps = null;
		try {			
			ps = StatementFactory.getStatement(getDBConnection(dbCon), SQL_DELETE_LOGICAL, true);
			ps.setString(1, docVo.getDocMetadataValueStr()); 
			if ( docVo.getDocMetadataValueNum()!=null)
				ps.setDouble(2, docVo.getDocMetadataValueNum().doubleValue());
			else
				ps.setNull(2, java.sql.Types.DOUBLE);
			if ( docVo.getDocMetadataValueDte()!=null)
				ps.setTimestamp(3, new java.sql.Timestamp(docVo.getDocMetadataValueDte().getTime()));
			else
				ps.setNull(3, java.sql.Types.DATE);
			ps.setString(4, user); 
			// Status 1 marks the row as logically deleted. upsertMetadata checks for this value to
			// decide whether to rewrite the row.
			ps.setInt(5, 1);
			ps.setTimestamp(6, new java.sql.Timestamp((new java.util.Date()).getTime()));
			if ( docVo.getEnvId()!=null)
				ps.setInt(7, docVo.getEnvId().intValue());
			else
				ps.setNull(7, java.sql.Types.INTEGER);
			if ( docVo.getDocId()!=null)
				ps.setInt(8, docVo.getDocId().intValue());
			else
				ps.setNull(8, java.sql.Types.INTEGER);
			if ( docVo.getDocTypeId()!=null)
				ps.setInt(9, docVo.getDocTypeId().intValue());
			else
				ps.setNull(9, java.sql.Types.INTEGER);
			if ( docVo.getDocTypeMetadataId()!=null)
				ps.setInt(10, docVo.getDocTypeMetadataId().intValue());
			else
				ps.setNull(10, java.sql.Types.INTEGER);
			ps.execute();
			// Logical deletes are logged with the same "D" code as physical deletes.
			insertLog(dbCon, docVo, user, "D");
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
	 *	 This method will do the select
	 *
	 *  @param dbCon Database Connection
	 *  @param ENV_ID field
	 *  @param DOC_ID field
	 *  @param DOC_TYPE_ID field
	 *  @param DOC_TYPE_METADATA_ID field
	 *  @throw DAOException
	 */	 	
	public DocMetadataVo getDocMetadataVo(DBConnection dbCon, Integer ENV_ID, Integer DOC_ID, Integer DOC_TYPE_ID, Integer DOC_TYPE_METADATA_ID) throws DAOException {

		DocMetadataVo tmpDocMetadataVo = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = StatementFactory.getStatement(getDBConnection(dbCon),
					SQL_FINDBYPRIMARYKEY, true);
			if (ENV_ID != null)
				ps.setInt(1, ENV_ID.intValue());
			else 
				ps.setNull(1, java.sql.Types.INTEGER);
			if (DOC_ID != null)
				ps.setInt(2, DOC_ID.intValue());
			else 
				ps.setNull(2, java.sql.Types.INTEGER);
			if (DOC_TYPE_ID != null)
				ps.setInt(3, DOC_TYPE_ID.intValue());
			else 
				ps.setNull(3, java.sql.Types.INTEGER);
			if (DOC_TYPE_METADATA_ID != null)
				ps.setInt(4, DOC_TYPE_METADATA_ID.intValue());
			else 
				ps.setNull(4, java.sql.Types.INTEGER);
			rs = ps.executeQuery();		
			// Only the first matching row is used. The method returns null when nothing matches.
			if (rs.next()) {
				tmpDocMetadataVo = createDocMetadataVo(dbCon, rs);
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
		return tmpDocMetadataVo;
	}

	/** 
	 *	 This method will create a docMetadataVo object from a ResultSet
	 *
	 *  @param dbCon Database Connection
	 *  @param rs ResultSet
	 *  @return docVo docMetadataVo 
	 *  @throw DAOException
	 */	 	
	protected DocMetadataVo createDocMetadataVo(DBConnection dbCon, ResultSet rs) throws DAOException, SQLException {
		DocMetadataVo tmp = new DocMetadataVo();

		// getInt returns 0 for SQL NULL, so getString is checked first to tell NULL apart from 0.
		// A NULL key column leaves the field null instead of 0.
		if ( rs.getString("ENV_ID")!=null )
			tmp.setEnvId(new Integer(rs.getInt("ENV_ID")));
		if ( rs.getString("DOC_ID")!=null )
			tmp.setDocId(new Integer(rs.getInt("DOC_ID")));
		if ( rs.getString("DOC_TYPE_ID")!=null )
			tmp.setDocTypeId(new Integer(rs.getInt("DOC_TYPE_ID")));
		if ( rs.getString("DOC_TYPE_METADATA_ID")!=null )
			tmp.setDocTypeMetadataId(new Integer(rs.getInt("DOC_TYPE_METADATA_ID")));
		// The string value is copied as it stands, including null.
		tmp.setDocMetadataValueStr(rs.getString("DOC_METADATA_VALUE_STR"));
		if ( rs.getString("DOC_METADATA_VALUE_NUM")!=null )
			tmp.setDocMetadataValueNum(new Double(rs.getDouble("DOC_METADATA_VALUE_NUM")));
		// getTimestamp already yields null for SQL NULL, so no separate check is needed.
		tmp.setDocMetadataValueDte(rs.getTimestamp("DOC_METADATA_VALUE_DTE"));
		tmp.setRegUser(rs.getString("REG_USER"));
		if ( rs.getString("REG_STATUS")!=null )
			tmp.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
		tmp.setRegDate(rs.getTimestamp("REG_DATE"));
		return tmp;
	}

	/** 
	 *	 This method will load the docMetadataVo object from a ResultSet
	 *
	 *  @param rs ResultSet
	 *  @param tmp docMetadataVo to be loaded 
	 *  @throw DAOException
	 */	 	
	protected void createDocMetadataVo(ResultSet rs, DocMetadataVo tmp) throws DAOException, SQLException {
		// This fills an existing vo. Integer and Double fields whose column is NULL keep their
		// earlier values in tmp, while the string, date, user and reg date fields are always
		// overwritten, with null if the column is NULL.
		if ( rs.getString("ENV_ID")!=null )
			tmp.setEnvId(new Integer(rs.getInt("ENV_ID")));
		if ( rs.getString("DOC_ID")!=null )
			tmp.setDocId(new Integer(rs.getInt("DOC_ID")));
		if ( rs.getString("DOC_TYPE_ID")!=null )
			tmp.setDocTypeId(new Integer(rs.getInt("DOC_TYPE_ID")));
		if ( rs.getString("DOC_TYPE_METADATA_ID")!=null )
			tmp.setDocTypeMetadataId(new Integer(rs.getInt("DOC_TYPE_METADATA_ID")));
		tmp.setDocMetadataValueStr(rs.getString("DOC_METADATA_VALUE_STR"));
		if ( rs.getString("DOC_METADATA_VALUE_NUM")!=null )
			tmp.setDocMetadataValueNum(new Double(rs.getDouble("DOC_METADATA_VALUE_NUM")));
		tmp.setDocMetadataValueDte(rs.getTimestamp("DOC_METADATA_VALUE_DTE"));
		tmp.setRegUser(rs.getString("REG_USER"));
		if ( rs.getString("REG_STATUS")!=null )
			tmp.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
		tmp.setRegDate(rs.getTimestamp("REG_DATE"));
	}
}
