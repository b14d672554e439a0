/*
 * Persists message-template value objects through a JDBC connection, using SQL texts loaded by key
 * from a resource bundle. synchronizeDB is the entry point: it reads the vo's sync type, routes to
 * a private insert, upsert, update, compare-then-update, physical delete or logical delete method,
 * then resets the type to 0. Each write binds the vo's fields into a prepared statement, executes
 * it, and then calls insertLog with an I, U or D code on the same connection.
 * getMessagesTemplatesVo reads one row by environment id and template id, and the
 * createMessagesTemplatesVo overloads map result-set columns back onto a vo.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.MessagesTemplatesVo;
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

public abstract class AbstractMessagesTemplatesDAO extends ConnectionDAO  {
    /**
     * Bundle lookups happen once, at class load, so every subclass and instance shares the same
     * SQL texts.
     */
    private static I18N resources = new I18N("com.talvalor.dao.gen.MessagesTemplatesDAO");

    protected static final String SQL_CREATE = resources.getString("SQL_CREATE");
    protected static final String SQL_FINDBYPRIMARYKEY = resources.getString("SQL_FINDBYPRIMARYKEY");
    protected static final String SQL_UPDATE = resources.getString("SQL_UPDATE");
    protected static final String SQL_DELETE = resources.getString("SQL_REMOVE");
	/**
	 * Logical delete reuses the update statement text; deleteRecordLogical binds status 1 where
	 * updateRecord binds 0.
	 */
	protected static final String SQL_DELETE_LOGICAL = resources.getString("SQL_UPDATE"); 
	protected static final String SQL_UPDATE_CMP = resources.getString("SQL_UPDATE_CMP");
	protected static final String SQL_CREATE_LOG = resources.getString("SQL_CREATE_LOG");

	// sync types: 1 insert, 2 upsert, 3 update, 4 update if changed, 5 delete, 6 logical delete
	public void synchronizeDB(DBConnection dbc,MessagesTemplatesVo vo, String logged_in_user) throws DAOException {
		// The first chain handles types 1 to 4 and the second handles 5 and 6, so each type
		// reaches exactly one method. Type 0 or any other value writes nothing but is still reset.
		if( vo.getEntitySyncType() == 1 ) 
			insertRecord( dbc, vo, logged_in_user );
		else if( vo.getEntitySyncType() == 2 )
			upsertRecord( dbc, vo, logged_in_user );	 
		else if( vo.getEntitySyncType() == 3 )
			updateRecord( dbc, vo, logged_in_user );
		else if( vo.getEntitySyncType() == 4 )
			updateRecordIfChanged( dbc, vo, logged_in_user );
		
		if( vo.getEntitySyncType() == 5 ) 
			deleteRecord( dbc, vo, logged_in_user );
		else if (vo.getEntitySyncType() == 6)
			deleteRecordLogical( dbc, vo, logged_in_user );

		// Resetting to 0 makes a second call with the same vo a no-op unless the caller sets a new
		// type.
		vo.setEntitySyncType( 0 );
	}
	
	private void insertRecord(DBConnection dbc, MessagesTemplatesVo vo, String logged_in_user) throws DAOException {
        PreparedStatement stmt = null;
  
        try {
            // The parameter order here is envId, template id, project id, name, description,
            // default language, flags, then user, status and date. SQL_CREATE's placeholders must
            // follow that order.
            stmt = StatementFactory.getStatement(getDBConnection(dbc), SQL_CREATE, true);

			if (vo.getEnvId() != null){
				stmt.setInt(1,vo.getEnvId().intValue());
			} else {
				stmt.setNull(1,Types.INTEGER);
			}
            
			// A fresh id always replaces whatever template id the vo held, so after the insert the
			// caller's vo carries the key actually stored. The upsert path relies on this when its
			// lookup by the old id finds nothing.
			vo.setMesTemId(ObjectIDGenerator.getObjectId("MessagesTemplatesVo"));
			if (vo.getMesTemId() != null){
				stmt.setInt(2,vo.getMesTemId().intValue());
			} else {
				stmt.setNull(2,Types.INTEGER);
			}
            
			if (vo.getPrjId() != null){
				stmt.setInt(3,vo.getPrjId().intValue());
			} else {
				stmt.setNull(3,Types.INTEGER);
			}
            
			stmt.setString(4,vo.getMesTemName());
            
			stmt.setString(5,vo.getMesTemDesc());
            
			if (vo.getMesTemDefLang() != null){
				stmt.setInt(6,vo.getMesTemDefLang().intValue());
			} else {
				stmt.setNull(6,Types.INTEGER);
			}
            
			stmt.setString(7,vo.getMesTemFlags());
            
			// registration information
            vo.setRegUser(logged_in_user);
			stmt.setString(8, vo.getRegUser());

            vo.setRegStatus(new Integer(0));
            stmt.setInt(9, vo.getRegStatus().intValue());

            vo.setRegDate (new Date());
            stmt.setTimestamp(10, new Timestamp(vo.getRegDate().getTime()));
			

            stmt.execute();

			// Logging runs only after a successful execute. An SQL failure in the insert skips the
			// log row.
			insertLog(dbc, vo, logged_in_user,"I");
        } 
        catch (SQLException se) {
            // The statement's string form is attached to the exception so the failing SQL appears
            // in the error.
            throw new DAOException(se, String.valueOf(stmt));
        } finally {
            // A DAOException thrown while closing replaces any exception already leaving the try
            // block.
            try {
                if (stmt != null) stmt.close();
            } catch (SQLException se2) {
                throw new DAOException(se2);
            }
        }
    }

	// if exists update else insert 
	private void upsertRecord(DBConnection dbc, MessagesTemplatesVo vo, String logged_in_user) throws DAOException {
		// Lookup uses the vo's current key. For example, with envId 3 and template id 17, a
		// missing row leads to insertRecord, which stores the row under a newly generated id
		// rather than 17.
		MessagesTemplatesVo x = getMessagesTemplatesVo(dbc, vo.getEnvId(), vo.getMesTemId()); 
		if( x == null )
			insertRecord(dbc, vo, logged_in_user); 
		else 
		if( !x.isSame(vo) || x.getRegStatus().intValue() == 1 )
			updateRecord(dbc, vo, logged_in_user);				
	}

	protected void insertLog(DBConnection dbc, MessagesTemplatesVo vo, String logged_in_user, String operation) throws DAOException {
		
		// With logging switched off, every write method still completes, but no history row is
		// written.
		if( !Parameters.mustLog() )
			return;
		
        PreparedStatement logStmt = null;
  
        try {
            logStmt = StatementFactory.getStatement(getDBConnection(dbc), SQL_CREATE_LOG, true);

			if (vo.getEnvId() != null){
				logStmt.setInt(1,vo.getEnvId().intValue());
			} else {
				logStmt.setNull(1,Types.INTEGER);
			}
            
			if (vo.getMesTemId() != null){
				logStmt.setInt(2,vo.getMesTemId().intValue());
			} else {
				logStmt.setNull(2,Types.INTEGER);
			}
            
			if (vo.getPrjId() != null){
				logStmt.setInt(3,vo.getPrjId().intValue());
			} else {
				logStmt.setNull(3,Types.INTEGER);
			}
            
			logStmt.setString(4,vo.getMesTemName());
            
			logStmt.setString(5,vo.getMesTemDesc());
            
			if (vo.getMesTemDefLang() != null){
				logStmt.setInt(6,vo.getMesTemDefLang().intValue());
			} else {
				logStmt.setNull(6,Types.INTEGER);
			}
            
			logStmt.setString(7,vo.getMesTemFlags());
            
			// The log takes the user argument directly, not the vo's regUser, so
			// deleteRecordLogical logs the caller even though it never stamps the vo.
			logStmt.setString(8, logged_in_user);
			 
            // A vo that has not been written yet may have no status; 0 is logged in that case.
            if (vo.getRegStatus() != null){
				logStmt.setInt(9, vo.getRegStatus().intValue());
				} else {
				logStmt.setInt(9, 0);
			}
            
			 // The log time is taken afresh and may differ slightly from the regDate stamped on
			 // the vo by the write that preceded it.
			 logStmt.setTimestamp(10, new Timestamp(new Date().getTime()));
			 logStmt.setString(11, operation);

            logStmt.execute();

        } catch (SQLException se) {
            throw new DAOException(se, String.valueOf(logStmt));
        } finally {
            try {
                if (logStmt != null) logStmt.close();
            } catch (SQLException se2) {
                throw new DAOException(se2);
            }
        }
    }

	private void updateRecord(DBConnection dbc, MessagesTemplatesVo vo, String logged_in_user)   throws DAOException {
		PreparedStatement stmt = null;
		
		try {
			// SET values take positions 1 to 8 and the key takes 9 and 10, so SQL_UPDATE must list
			// the key columns last, in its WHERE clause.
			stmt = StatementFactory.getStatement(getDBConnection(dbc), SQL_UPDATE, true);
			
			if (vo.getPrjId() != null){
				stmt.setInt(1,vo.getPrjId().intValue());
			} else {
				stmt.setNull(1,Types.INTEGER);
			}
			
			stmt.setString(2,vo.getMesTemName());
			
			stmt.setString(3,vo.getMesTemDesc());
			
			if (vo.getMesTemDefLang() != null){
				stmt.setInt(4,vo.getMesTemDefLang().intValue());
			} else {
				stmt.setNull(4,Types.INTEGER);
			}
			
			stmt.setString(5,vo.getMesTemFlags());
			
			// registration information
            vo.setRegUser(logged_in_user);
			stmt.setString(6, vo.getRegUser());

            vo.setRegStatus(new Integer(0));
            stmt.setInt(7, vo.getRegStatus().intValue());

            vo.setRegDate (new Date());
            stmt.setTimestamp(8, new Timestamp(vo.getRegDate().getTime()));

		
			if (vo.getEnvId() != null){
				stmt.setInt(9,vo.getEnvId().intValue());
			} else {
				stmt.setNull(9,Types.INTEGER);
			}
            
			if (vo.getMesTemId() != null){
				stmt.setInt(10,vo.getMesTemId().intValue());
			} else {
				stmt.setNull(10,Types.INTEGER);
			}
                
			stmt.execute();

			insertLog(dbc, vo, logged_in_user,"U");
		} catch (SQLException se) {
			throw new DAOException(se, String.valueOf(stmt));
		} finally {
			try {
				if (stmt != null) stmt.close();
			} catch (SQLException se2) {
				throw new DAOException(se2);
			}
		}
	}

	// updates only when no stored row matches the current values
	private void updateRecordIfChanged(DBConnection dbc, MessagesTemplatesVo vo, String logged_in_user)   throws DAOException {
		PreparedStatement stmt = null;
		ResultSet result = null;
		
		try {
			// SQL_UPDATE_CMP is run as a query whose parameters are the full row, status included.
			// A returned row means the stored values already match.
			stmt = StatementFactory.getStatement(getDBConnection(dbc), SQL_UPDATE_CMP, true);

			if (vo.getEnvId() != null){
				stmt.setInt(1,vo.getEnvId().intValue());
			} else {
				stmt.setNull(1,Types.INTEGER);
			}
            
			if (vo.getMesTemId() != null){
				stmt.setInt(2,vo.getMesTemId().intValue());
			} else {
				stmt.setNull(2,Types.INTEGER);
			}
            
			if (vo.getPrjId() != null){
				stmt.setInt(3,vo.getPrjId().intValue());
			} else {
				stmt.setNull(3,Types.INTEGER);
			}
            
			stmt.setString(4,vo.getMesTemName());
            
			stmt.setString(5,vo.getMesTemDesc());
            
			if (vo.getMesTemDefLang() != null){
				stmt.setInt(6,vo.getMesTemDefLang().intValue());
			} else {
				stmt.setNull(6,Types.INTEGER);
			}
            
			stmt.setString(7,vo.getMesTemFlags());
			
            if (vo.getRegStatus() != null)
            	stmt.setInt(8, vo.getRegStatus().intValue());
            else stmt.setNull(8, Types.INTEGER);
						
            // The query result only needs to show whether a row exists. On an empty result the
            // update runs while this result set is still open, and closing the statement in the
            // finally block also closes the result set under JDBC rules.
            result = stmt.executeQuery();		
            if (!result.next())
                updateRecord(dbc, vo, logged_in_user);

		} catch (SQLException se) {
			throw new DAOException(se, String.valueOf(stmt));
		} finally {
			try {
				if (stmt != null) stmt.close();
			} catch (SQLException se2) {
				throw new DAOException(se2);
			}
		}
	}


	private void deleteRecord(DBConnection dbc, MessagesTemplatesVo vo, String logged_in_user)   throws DAOException {
		PreparedStatement stmt = null;
		
		try {
			// A physical delete matches only the two key columns, envId and template id. A null
			// key part is bound as SQL NULL.
			stmt = StatementFactory.getStatement(getDBConnection(dbc), SQL_DELETE, true);

            if (vo.getEnvId() != null){
				stmt.setInt(1,vo.getEnvId().intValue());
			} else {
				stmt.setNull(1,Types.INTEGER);
			}
                            
			if (vo.getMesTemId() != null){
				stmt.setInt(2,vo.getMesTemId().intValue());
			} else {
				stmt.setNull(2,Types.INTEGER);
			}
                            
			stmt.execute();
			// The log row keeps the vo's values, so the deleted content stays recorded after the
			// row is gone.
			insertLog(dbc, vo, logged_in_user,"D");
		} catch (SQLException se) {
			throw new DAOException(se, String.valueOf(stmt));
		} finally {
			try {
				if (stmt != null) stmt.close();
			} catch (SQLException se2) {
				throw new DAOException(se2);
			}
		}
	}

	private void deleteRecordLogical(DBConnection dbc, MessagesTemplatesVo vo, String logged_in_user)   throws DAOException {
		PreparedStatement stmt = null;
		
		try {
			// Bindings mirror updateRecord but use status 1 and the current time, and the vo is
			// left unchanged. The log entry written afterwards therefore takes its status from the
			// vo, not the 1 stored here.
			stmt = StatementFactory.getStatement(getDBConnection(dbc), SQL_DELETE_LOGICAL, true);
			
			if (vo.getPrjId() != null){
				stmt.setInt(1,vo.getPrjId().intValue());
			} else {
				stmt.setNull(1,Types.INTEGER);
			}
			
			stmt.setString(2,vo.getMesTemName());
			
			stmt.setString(3,vo.getMesTemDesc());
			
			if (vo.getMesTemDefLang() != null){
				stmt.setInt(4,vo.getMesTemDefLang().intValue());
			} else {
				stmt.setNull(4,Types.INTEGER);
			}
			
			stmt.setString(5,vo.getMesTemFlags());
			
            /* registration info */
			
            stmt.setString(6, logged_in_user);
            stmt.setInt(7, 1);
            stmt.setTimestamp(8, new Timestamp(new Date().getTime()));
			
            if (vo.getEnvId() != null){
				stmt.setInt(9,vo.getEnvId().intValue());
			} else {
				stmt.setNull(9,Types.INTEGER);
			}
            
			if (vo.getMesTemId() != null){
				stmt.setInt(10,vo.getMesTemId().intValue());
			} else {
				stmt.setNull(10,Types.INTEGER);
			}
            
			stmt.execute();
					
			insertLog(dbc, vo, logged_in_user,"D");

		} catch (SQLException se) {
			throw new DAOException(se, String.valueOf(stmt));
		} finally {
			try {
				if (stmt != null) stmt.close();
			} catch (SQLException se2) {
				throw new DAOException(se2);
			}
		}
	}
		
    /**
     * Returns null when no row matches. If the key somehow matches several rows, only the first is
     * mapped.
     */
    public MessagesTemplatesVo getMessagesTemplatesVo(DBConnection dbc,Integer envId, Integer mesTemId) throws DAOException {
		MessagesTemplatesVo resultVo = null;
		PreparedStatement stmt = null;
		ResultSet result = null;
		try {
			stmt = StatementFactory.getStatement(getDBConnection(dbc), SQL_FINDBYPRIMARYKEY, true);

		  	if (envId != null){
				stmt.setInt(1, envId.intValue());
			} else {
			    stmt.setNull(1, Types.INTEGER);
			}
			if (mesTemId != null){
				stmt.setInt(2, mesTemId.intValue());
			} else {
			    stmt.setNull(2, Types.INTEGER);
			}

			result = stmt.executeQuery();
			if (result.next()) {
				resultVo = createMessagesTemplatesVo(dbc, result);
			}
		} catch (SQLException se) {
			throw new DAOException(se, String.valueOf(stmt));
		} finally {
			try {
			    if (stmt != null) stmt.close();
			} catch (SQLException se2) {
			    throw new DAOException(se2);
			}
		}
		return resultVo;
    	}
    /**
     * Each integer column is first read as a string because getInt returns 0 for SQL NULL.
     * Checking for null keeps those fields null on the vo instead of 0.
     */
    protected MessagesTemplatesVo createMessagesTemplatesVo(DBConnection dbc, ResultSet result) throws DAOException, SQLException {
        MessagesTemplatesVo vo = new MessagesTemplatesVo();

		if (result.getString("ENV_ID") != null){
			vo.setEnvId(new Integer(result.getInt("ENV_ID")));
		}       
        if (result.getString("MES_TEM_ID_AUTO") != null){
			// The template id is read from the MES_TEM_ID_AUTO column.
			vo.setMesTemId(new Integer(result.getInt("MES_TEM_ID_AUTO")));
		}       
        if (result.getString("PRJ_ID") != null){
			vo.setPrjId(new Integer(result.getInt("PRJ_ID")));
		}       
        vo.setMesTemName(result.getString("MES_TEM_NAME"));      
		vo.setMesTemDesc(result.getString("MES_TEM_DESC"));       
        if (result.getString("MES_TEM_DEF_LANG") != null){
			vo.setMesTemDefLang(new Integer(result.getInt("MES_TEM_DEF_LANG")));
		}       
        vo.setMesTemFlags(result.getString("MES_TEM_FLAGS"));        
		vo.setRegUser(result.getString("REG_USER"));      
        if (result.getString("REG_STATUS") != null){
			vo.setRegStatus(new Integer(result.getInt("REG_STATUS")));
		}       
        vo.setRegDate(result.getTimestamp("REG_DATE"));

        return vo;
    }

    /**
     * Fills an existing vo in place. A NULL integer column leaves that field's previous value
     * untouched, while string and date fields are always overwritten, including with null.
     */
    protected void createMessagesTemplatesVo(ResultSet result, MessagesTemplatesVo vo) throws DAOException, SQLException {

		if (result.getString("ENV_ID") != null){
			vo.setEnvId(new Integer(result.getInt("ENV_ID")));
		}       
        if (result.getString("MES_TEM_ID_AUTO") != null){
			vo.setMesTemId(new Integer(result.getInt("MES_TEM_ID_AUTO")));
		}       
        if (result.getString("PRJ_ID") != null){
			vo.setPrjId(new Integer(result.getInt("PRJ_ID")));
		}       
        vo.setMesTemName(result.getString("MES_TEM_NAME"));      
		vo.setMesTemDesc(result.getString("MES_TEM_DESC"));       
        if (result.getString("MES_TEM_DEF_LANG") != null){
			vo.setMesTemDefLang(new Integer(result.getInt("MES_TEM_DEF_LANG")));
		}       
        vo.setMesTemFlags(result.getString("MES_TEM_FLAGS"));        
		vo.setRegUser(result.getString("REG_USER"));      
        if (result.getString("REG_STATUS") != null){
			vo.setRegStatus(new Integer(result.getInt("REG_STATUS")));
		}       
        vo.setRegDate(result.getTimestamp("REG_DATE")); }
}
