/*
 * Reads and writes DB_DOCUMENT rows in Oracle, including the document bytes held in the DOC_DATA
 * BLOB column. synchronizeDB reads the value object's entity sync type and picks one private
 * operation: insert, insert-or-update, update, update-if-changed, physical delete or logical
 * delete. It then resets the type to 0. Every operation gets a java.sql.Connection from the
 * DBConnection wrapper and SQL text from a resource bundle. Both lookups build their value objects
 * through createDbDocumentVo. An insert first stores an empty BLOB and then reselects the row FOR
 * UPDATE to stream the bytes in, while the update statements bind the bytes directly.
 */
package com.talvalor.dao;

import com.talvalor.Parameters;
import com.talvalor.dao.gen.ObjectIDGenerator;
import com.talvalor.vo.DbDocumentVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

import oracle.sql.BLOB;

/**
 * Oracle implementation of DbDocumentDAO.
 */
public class DbDocumentDAO_Ora extends DbDocumentDAO {
	/**
	 * Single shared instance, created when the class loads and handed out by getInstance.
	 */
	private static DbDocumentDAO_Ora instance = new DbDocumentDAO_Ora();
	/**
	 * Every SQL statement in this class is read from this bundle, so SQL changes belong in the
	 * bundle, not here.
	 */
	private static I18N messages = new I18N(
			"com.talvalor.dao.DbDocumentDAO");

	protected static final String SQL_CREATE = 
        messages.getString("SQL_CREATE");
	protected static final String SQL_FINDBYPRIMARYKEY = 
        messages.getString("SQL_FINDBYPRIMARYKEY");

	protected static final String SQL_UPDATE = 
        messages.getString("SQL_UPDATE");
	protected static final String SQL_DELETE = 
        messages.getString("SQL_REMOVE");
    
    /**
     * This reads the same key as SQL_UPDATE, so a logical delete runs the update statement with
     * REG_STATUS bound to 1. deleteLogically must therefore bind its parameters in the same order
     * as updateDocument.
     */
    protected static final String SQL_DELETE_LOGICAL = 
        messages.getString("SQL_UPDATE");
	protected static final String SQL_UPDATE_CMP = 
        messages.getString("SQL_UPDATE_CMP");
	protected static final String SQL_CREATE_LOG = 
        messages.getString("SQL_CREATE_LOG");
    
    /**
     * Used by the two-argument lookup, which binds the environment id first and then the document
     * id.
     */
    private static String sqlFindByEnvAndDoc =
        messages.getString("SQL_GET_DB_DOC");
    
	public static DbDocumentDAO getInstance() {
		return instance;
	}

	/**
	 * Types 1 to 4 are checked in the first chain and types 5 and 6 in the second. One value can
	 * match only one branch, so at most one operation runs. Any other value writes nothing but is
	 * still reset to 0.
	 */
	@Override
	public void synchronizeDB(DBConnection con, DbDocumentVo dbDocumentVo,
	        String regUser)
	    throws DAOException {
	    
	    //Create or Insert
	    if (dbDocumentVo.getEntitySyncType() == 1) {
	        insertDocument(con, dbDocumentVo, regUser);
	    } else if (dbDocumentVo.getEntitySyncType() == 2) {
	        insertOrUpdate(con, dbDocumentVo, regUser);
	    } else if (dbDocumentVo.getEntitySyncType() == 3) {
	        updateDocument(con, dbDocumentVo, regUser);
	    } else if (dbDocumentVo.getEntitySyncType() == 4) {
	        updateIfChanged(con, dbDocumentVo, regUser);
	    }

	    // Remove or Update
	    if (dbDocumentVo.getEntitySyncType() == 5) {
	        deleteDocument(con, dbDocumentVo, regUser);
	    } else if (dbDocumentVo.getEntitySyncType() == 6) {
	        deleteLogically(con, dbDocumentVo, regUser);
	    }
	    // After the reset, calling again with the same object does nothing until a caller sets a
	    // new sync type.
	    dbDocumentVo.setEntitySyncType(0);
	}
	
	/**
	 * Inserts a DbDocumentVo in the DB
	 * 
	 * @param con
	 *                   Connection
	 * @param dbDocumentVo
	 *                   DbDocumentVo
	 * @param regUser
	 *                   String
	 * @throws
	 *                   DAOException
	 */
	private void insertDocument(DBConnection con,
			DbDocumentVo dbDocumentVo, String regUser) throws DAOException {
		// The statement is reassigned partway through, so the finally block closes only the second
		// statement; the first is closed explicitly before the reselect.
		PreparedStatement ps = null;

		try {
			Connection conSql = DbDocumentDAO.getDBConnection(con);
			ps = StatementFactory.getStatement(conSql, SQL_CREATE, true);

			// A fresh id is always generated and overwrites any id already on the object. The null
			// branch below runs only if the generator returns null.
			dbDocumentVo.setDbDocumentId(ObjectIDGenerator
					.getObjectId("DbDocumentVo"));
			if (dbDocumentVo.getDbDocumentId() != null)
				ps.setInt(1, dbDocumentVo.getDbDocumentId().intValue());
			else
				ps.setNull(1, java.sql.Types.INTEGER);
			if (dbDocumentVo.getEnvId() != null)
				ps.setInt(2, dbDocumentVo.getEnvId().intValue());
			else
				ps.setNull(2, java.sql.Types.INTEGER);					
			// DocId has no null check, so a null DocId throws NullPointerException rather than
			// DAOException. Parameter 4 receives an empty Oracle LOB, which is filled after the
			// row exists.
			ps.setInt(3, dbDocumentVo.getDocId().intValue());
			// Establecemos el lob vacio previamente para poder updatearlo luego
			ps.setBlob(4, BLOB.empty_lob()); 
			if (dbDocumentVo.getDocDataLength() != null)
				ps.setInt(5, dbDocumentVo.getDocDataLength().intValue());
			else
				ps.setNull(5, java.sql.Types.INTEGER);
			if (dbDocumentVo.getEncId() != null)
				ps.setInt(6, dbDocumentVo.getEncId().intValue());				
			else
				ps.setNull(6, java.sql.Types.INTEGER);
			// The object is updated with the user, status 0 and date that are stored, so the
			// caller sees the persisted values.
			dbDocumentVo.setRegUser(regUser);				
			ps.setString(7, dbDocumentVo.getRegUser());				
			dbDocumentVo.setRegStatus(0);					
			ps.setInt(8, dbDocumentVo.getRegStatus().intValue());
			
			dbDocumentVo.setRegDate(new java.util.Date());
			java.sql.Timestamp ts = new java.sql.Timestamp(
					dbDocumentVo.getRegDate().getTime());
			ps.setTimestamp(9, ts);
			ps.executeUpdate();
			
			// Update supposes an SQL query with "for update" and obtaining the Blob
			// from the resultSet. In this way we fill the DOC_DATA column with the new blob.
			ps.close();
			// FOR UPDATE locks the new row, and the BLOB locator read from it can then be written
			// through.
			ps = StatementFactory.getStatement(conSql, "SELECT * FROM DB_DOCUMENT WHERE DB_DOCUMENT_ID_AUTO = ? FOR UPDATE", true);
	    	ps.setInt(1, dbDocumentVo.getDbDocumentId());
			ResultSet rs = ps.executeQuery();
			rs.next();
			// The cast to oracle.sql.BLOB depends on the Oracle driver returning that class for
			// getBlob.
			BLOB b = (BLOB) rs.getBlob("DOC_DATA");
			OutputStream os = b.getBinaryOutputStream();
			os.write(dbDocumentVo.getDocData());
			os.flush();

		} catch (SQLException e) {
			// String.valueOf still builds a message when ps is null, for example if creating the
			// statement failed.
			throw new DAOException(e, String.valueOf(ps));
		} catch (IOException ioe) {
			throw new DAOException(ioe);			
		} finally {
			try {
				if (ps != null)
					ps.close();
			} catch (SQLException e1) {
				throw new DAOException(e1);
			}
		}
	}
	
	/**
	 * Looks the document up by its id. It inserts when no row exists, which generates a new id. It
	 * updates when the content differs by isSame or when the stored REG_STATUS is 1. Otherwise it
	 * does nothing. Example: a stored row with status 1 and identical content is still updated,
	 * which sets its status back to 0.
	 */
	private void insertOrUpdate(DBConnection con, DbDocumentVo newDoc,
	        String regUser)
	    throws DAOException {
	    DbDocumentVo oldDocVo = getDbDocumentVo(con, newDoc.getDbDocumentId());
	    if (oldDocVo == null) {
	        //it's a new doc, we don't have one previously
	        insertDocument(con, newDoc, regUser);
	    } else if (!oldDocVo.isSame(newDoc) 
	            || oldDocVo.getRegStatus().intValue() == 1) {
	        //If it was a previous document but there are differences, or it was logically deleted
	        updateDocument(con, newDoc, regUser);
	    }
	    //If it was a previous document but without differences, leave it as is
	}
	
	/**
	 * Updates a DbDocumentVo in the DB
	 * 
	 * @param con
	 *                      Connection
	 * @param dbDocumentVo
	 *                      DbDocumentVo
	 * @param regUser
	 *                      String
	 * @throws DAOException
	 */
	private void updateDocument(DBConnection con, 
			DbDocumentVo dbDocumentVo, final String regUser) throws DAOException {
		// Binds in this order: env, data, length, user, status, timestamp, then id as the key.
		// EnvId must not be null. The status is always set to 0, so an update also revives a
		// logically deleted row.
		PreparedStatement ps = null;
		try {
			Connection conSql = DbDocumentDAO.getDBConnection(con);
			ps = StatementFactory.getStatement(conSql, SQL_UPDATE, true);
						
			ps.setInt(1, dbDocumentVo.getEnvId().intValue());
			ps.setBytes(2, dbDocumentVo.getDocData());
			if (dbDocumentVo.getDocDataLength() != null)
				ps.setInt(3, dbDocumentVo.getDocDataLength().intValue());
			else
				ps.setNull(3, java.sql.Types.INTEGER);
			dbDocumentVo.setRegUser(regUser);				
			ps.setString(4, dbDocumentVo.getRegUser());			
			dbDocumentVo.setRegStatus(0);						
			ps.setInt(5, dbDocumentVo.getRegStatus().intValue());
			dbDocumentVo.setRegDate(new Date());
			java.sql.Timestamp ts = new java.sql.Timestamp(
					dbDocumentVo.getRegDate().getTime());
			ps.setTimestamp(6, ts);
			if (dbDocumentVo.getDbDocumentId() != null)
				ps.setInt(7, dbDocumentVo.getDbDocumentId().intValue());
			else
				ps.setNull(7, java.sql.Types.INTEGER);		
            ps.execute();
		} catch (SQLException e) {
			throw new DAOException(e, ps.toString());
		} finally {
			try {
				ps.close();
			} catch (SQLException e1) {
				throw new DAOException(e1);
			}
		}
	}
	
	/**
	 * SQL_UPDATE_CMP is a query that binds id, env, data, length and the object's current status.
	 * Any returned row means the stored row already matches those values, so nothing is written.
	 */
	private void updateIfChanged(DBConnection con, 
			DbDocumentVo dbDocumentVo, final String regUser) throws DAOException {
		PreparedStatement ps = null;

		try {
			Connection conSql = DbDocumentDAO.getDBConnection(con);
			ps = StatementFactory.getStatement(conSql, SQL_UPDATE_CMP, true);
			ResultSet rs = null;
			if (dbDocumentVo.getDbDocumentId() != null)
				ps.setInt(1, dbDocumentVo.getDbDocumentId().intValue());
			else 
				ps.setNull(1, java.sql.Types.INTEGER);
			ps.setInt(2, dbDocumentVo.getEnvId().intValue());				
			ps.setBytes(3, dbDocumentVo.getDocData());				
			if (dbDocumentVo.getDocDataLength() != null)
				ps.setInt(4, dbDocumentVo.getDocDataLength().intValue());
			else
				ps.setNull(4, java.sql.Types.INTEGER);
			if (dbDocumentVo.getRegStatus() != null)
				ps.setInt(5, dbDocumentVo.getRegStatus().intValue());
			else 
				ps.setNull(5, java.sql.Types.INTEGER);
			rs = ps.executeQuery();
			// No matching row means at least one value differs or the row is missing, so the full
			// update runs; that update also forces the status to 0.
			if (!rs.next()) { 
			// la combinAcion dbDocumentId/envId/docData/docDataLen/regStatus no existe
				updateDocument(con, dbDocumentVo, regUser);
			}
		} catch (SQLException e) {
			throw new DAOException(e, ps.toString());
		} finally {
			try {
				ps.close();
			} catch (SQLException e1) {
				throw new DAOException(e1);
			}
		}
	}
	/**
	 * Deletes a DbDocumentVo from DB
	 * 
	 * @param con
	 *                   Connection
	 * @param dbDocumentVo
	 *                   DbDocumentVo
	 * @throws DAOException
	 */
	private void deleteDocument(DBConnection con,
			DbDocumentVo dbDocumentVo, final String regUser) throws DAOException {
		// Physical delete by id; regUser is not used. A null id is bound as SQL NULL.
		PreparedStatement ps = null;
		try {
			Connection conSql = DbDocumentDAO.getDBConnection(con);

			ps = StatementFactory.getStatement(conSql, SQL_DELETE, true);
			if (dbDocumentVo.getDbDocumentId() != null)
				ps.setInt(1, dbDocumentVo.getDbDocumentId().intValue());
			else
				ps.setNull(1, java.sql.Types.INTEGER);
            
            ps.execute();
		} catch (SQLException e) {
			throw new DAOException(e, ps.toString());	
		} finally {
			try {
				ps.close();
			} catch (SQLException e1) {
				throw new DAOException(e1);
			}
		}
	}
    
    /**
     * Logically deletes a DbDocumentVo, marking it as deleted in the DB
     * 
     * @param con
     *                   Connection
     * @param dbDocumentVo
     *                   DbDocumentVo
     * @throws DAOException
     */
    private void deleteLogically(DBConnection con,
            DbDocumentVo dbDocumentVo, final String regUser) throws DAOException {
        // Mirrors updateDocument's parameter order but binds status 1 and the current time. Unlike
        // updateDocument, it leaves the object's reg fields unchanged.
        PreparedStatement ps = null;
        try {            
            Connection conSql = DbDocumentDAO.getDBConnection(con);
        	ps = StatementFactory.getStatement(conSql, SQL_DELETE_LOGICAL, true);
        	ps.setInt(1, dbDocumentVo.getEnvId().intValue());
        	ps.setBytes(2, dbDocumentVo.getDocData());
            if (dbDocumentVo.getDocDataLength() != null)
                ps.setInt(3, dbDocumentVo.getDocDataLength().intValue());
            else
                ps.setNull(3, java.sql.Types.INTEGER);
            ps.setString(4, regUser);
        	ps.setInt(5, 1); 
        	ps.setTimestamp(6, new java.sql.Timestamp(
                    (new Date()).getTime()));
        	if (dbDocumentVo.getDbDocumentId() != null)
        		ps.setInt(7, dbDocumentVo.getDbDocumentId().intValue());
        	else 
        	    ps.setNull(7, java.sql.Types.INTEGER);
            
            ps.execute();
        } catch (SQLException e) {
            throw new DAOException(e, ps.toString());   
        } finally {
            try {
                ps.close();
            } catch (SQLException e1) {
                throw new DAOException(e1);
            }
        }
    }
	
	/**
	 * Finds a DbDocumentVo given its primary key
	 * 
	 * @param con
	 *                   Connection
	 * @return the DbDocumentVo, or null if none is found
	 */
	@Override
	public DbDocumentVo getDbDocumentVo(DBConnection con,
	        Integer pkDbDocumentId) throws DAOException {
		// Returns an object built from the first matching row, or null when no row matches.
		PreparedStatement ps = null;
		ResultSet rs = null;
		DbDocumentVo dbDocumentVo = null;
		try {
			Connection conSql = DbDocumentDAO.getDBConnection(con);
			ps = StatementFactory.getStatement(conSql, SQL_FINDBYPRIMARYKEY, true);
			if (pkDbDocumentId != null)
				ps.setInt(1, pkDbDocumentId.intValue());
			else
				ps.setNull(1, java.sql.Types.INTEGER);			
			rs = ps.executeQuery();
			if (rs.next()) {
				dbDocumentVo = createDbDocumentVo (con, rs);
			}
		} catch (SQLException e) {
			throw new DAOException(e, ps.toString());
		} finally {
			try {
				ps.close();
			} catch (SQLException e1) {
				throw new DAOException(e1);
			}
		}
		return dbDocumentVo;
	}
    
    /**
     * Maps the current row onto a new value object. The id is tested with getString first, because
     * getInt returns 0 for NULL. ENV_ID and DOC_ID are read with getInt alone, so a NULL there
     * becomes 0.
     */
    protected DbDocumentVo createDbDocumentVo(DBConnection con, ResultSet rs)
    throws DAOException, SQLException {
        DbDocumentVo dbDocumentVo = new DbDocumentVo();
        if (rs.getString("DB_DOCUMENT_ID_AUTO") != null) 
            dbDocumentVo.setDbDocumentId(rs.getInt("DB_DOCUMENT_ID_AUTO"));
        dbDocumentVo.setEnvId(rs.getInt("ENV_ID"));
        dbDocumentVo.setDocId(rs.getInt("DOC_ID"));

        try {
            FileOutputStream fos = null;
            // The temporary file name comes from the current time in milliseconds. The bytes are
            // copied to this file as well as to the buffer, and the file is deleted after copying.
            String tempFile = Parameters.TMP_FILE_STORAGE + File.separator +
                    System.currentTimeMillis()+ "-temporal.doc";
            fos = new FileOutputStream(tempFile);
            Blob b = rs.getBlob("DOC_DATA");
            InputStream is = b.getBinaryStream();
            // The buffer is sized from the BLOB length cast to int, and the loop reads until the
            // buffer is full or the stream ends. Example: if a 10,000-byte BLOB returns 4,096,
            // 4,096 and 1,808 bytes, offset reaches 10,000 and the loop stops.
            byte[] buffer = new byte[(int)b.length()];
            int bytesRead = -1;
            int offset = 0;
            // Fill the buffer until the whole blob has been read
            while (offset < buffer.length
                    && (bytesRead = is.read(buffer, offset, buffer.length - offset)) != -1) {
                fos.write(buffer, offset, bytesRead);
                offset += bytesRead;
            }
            // If the stream ends early, the unread tail of the buffer stays zero-filled.
            dbDocumentVo.setDocData(buffer);            
            fos.close();
            File file = new File(tempFile);
            file.delete();
        } catch (FileNotFoundException e) {
            throw new DAOException(e);
        } catch (IOException e) {
            throw new DAOException(e);
        }

        // ENC_ID and DOC_DATA_LENGTH are parsed from strings so that NULL stays null instead of
        // becoming 0.
        if (rs.getString("ENC_ID") != null) 
            dbDocumentVo.setEncId(Integer.valueOf(rs.getString("ENC_ID")));       
        if (rs.getString("DOC_DATA_LENGTH") != null)
            dbDocumentVo.setDocDataLength(Integer.valueOf(rs.getString("DOC_DATA_LENGTH")));       
        dbDocumentVo.setRegUser(rs.getString("REG_USER"));
        if (rs.getString("REG_STATUS") != null)
            dbDocumentVo.setRegStatus(rs.getInt("REG_STATUS"));       
        
        // getTimestamp returns java.sql.Timestamp, which is a subclass of java.util.Date.
        dbDocumentVo.setRegDate(rs.getTimestamp("REG_DATE"));
        return dbDocumentVo;
    }

    @Override
    public DbDocumentVo getDbDocumentVo(DBConnection con,
            Integer pkEnvId, Integer pkDocId) throws DAOException {
        // Both ids are unboxed without a check, so each must be non-null. Only the first matching
        // row is used, and null is returned when none matches.
        PreparedStatement ps = null;
        ResultSet rs = null;
        DbDocumentVo dbDocumentVo = null;
        try {
            Connection conSql = DbDocumentDAO.getDBConnection(con);
            ps = StatementFactory.getStatement(conSql, sqlFindByEnvAndDoc, true);
            ps.setInt(1, pkEnvId.intValue());
            ps.setInt(2, pkDocId.intValue());
            rs = ps.executeQuery();
            if (rs.next()) {
                dbDocumentVo = createDbDocumentVo (con, rs);
            }
        } catch (SQLException e) {
            throw new DAOException(e, ps.toString());
        } finally {
            try {
                ps.close();
            } catch (SQLException e1) {
                throw new DAOException(e1);
            }
        }
        return dbDocumentVo;
    }
    
}
