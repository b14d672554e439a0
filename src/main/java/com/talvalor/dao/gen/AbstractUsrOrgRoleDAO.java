/*
 * Keeps user/organisation-role rows, keyed by environment id, user login and org role id, in step
 * with a value object. synchronizeDB reads the vo's sync code and routes it to an insert, upsert,
 * update, conditional update, physical delete or status-1 logical delete. Inserts and updates also
 * stamp status, registering user and current time into the vo, and writes then call insertLog,
 * which appends an audit row with an operation code when Parameters.mustLog() allows. Statement
 * texts come from a message bundle, and each statement-running method takes its statement from
 * StatementFactory on the connection from ic and closes it in finally.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.UsrOrgRoleVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public abstract class AbstractUsrOrgRoleDAO extends ConnectionDAO{
	
	/**
	 * Must stay declared above the SQL constants: static fields initialise in textual order, so
	 * each getString below needs this bundle already built.
	 */
	private static I18N messages = new I18N("com.talvalor.dao.gen.UsrOrgRoleDAO");
	
	protected static final String SQL_CREATE = messages
										.getString("SQL_CREATE");
	
	protected static final String SQL_FINDBYPRIMARYKEY = 
			messages.getString("SQL_FINDBYPRIMARYKEY");

	protected static final String SQL_UPDATE = 
			messages.getString("SQL_UPDATE");
	
	/**
	 * Read from the bundle key SQL_REMOVE; bound with env id, login and org role id, the same
	 * three-key order used by the lookup and insert.
	 */
	protected static final String SQL_DELETE = 
			messages.getString("SQL_REMOVE");
	
	/**
	 * Reads the same key as SQL_UPDATE, so the logical delete runs that statement text with status
	 * 1 instead of 0 as its first parameter.
	 */
	protected static final String SQL_DELETE_LOGICAL = 
			messages.getString("SQL_UPDATE");
	
	/**
	 * Run as a query with the three keys plus status; updateIfChanged treats any returned row as
	 * meaning no write is needed.
	 */
	protected static final String SQL_UPDATE_CMP = 
		messages.getString("SQL_UPDATE_CMP");
	
	protected static final String SQL_CREATE_LOG = 
			messages.getString("SQL_CREATE_LOG");			

	public void synchronizeDB(DBConnection ic, UsrOrgRoleVo vo, 
			String regUser) throws DAOException {
	        
	    // Codes 1 to 4 pick insert, upsert, update or update-if-changed; any other value,
	    // including 0, runs none of them.
	    if(vo.getEntitySyncType() == 1)
	       insertUsrOrgRole(ic, vo, regUser);
	    else if(vo.getEntitySyncType() == 2)
		   saveUsrOrgRole(ic, vo, regUser);
	    else if(vo.getEntitySyncType() == 3)
	       updateUsrOrgRole(ic, vo, regUser);
		else if(vo.getEntitySyncType() == 4)
		   updateIfChanged(ic, vo, regUser);	
		// Starts a second chain, but one code can match only one branch, so code 5, for example,
		// skips everything above and deletes the row.
		if(vo.getEntitySyncType() == 5)
		   deleteUsrOrgRole(ic, vo, regUser);
		else if(vo.getEntitySyncType() == 6)
		   markUsrOrgRoleDeleted(ic, vo, regUser);
		// Reset to 0 after any code, even an unknown one, so calling synchronizeDB again on the
		// same vo writes nothing.
		vo.setEntitySyncType(0);		   						
	}
	
	/**
	 * Binds the key columns first (1 to 3), then forces status 0, the given user and now into both
	 * vo and statement (4 to 6), so the caller's vo mirrors the stored row afterwards.
	 */
	private void insertUsrOrgRole(
			DBConnection ic,
			UsrOrgRoleVo vo,
			String regUser) throws DAOException {
			
			PreparedStatement pstmt = null;
			try{
			   pstmt = StatementFactory.
			         getStatement(ConnectionDAO.getDBConnection(ic), SQL_CREATE, true);
			   // setNull with the INTEGER type stores a null id as SQL NULL; calling intValue on
			   // it would throw instead.
			   if(vo.getEnvId() != null)
			      pstmt.setInt(1, vo.getEnvId().intValue());
			   else
			      pstmt.setNull(1, java.sql.Types.INTEGER);
			   pstmt.setString(2, vo.getUsrLogin());
			   if(vo.getOrgRoleId() != null)
			      pstmt.setInt(3, vo.getOrgRoleId().intValue());
			   else
			      pstmt.setNull(3, java.sql.Types.INTEGER);
			   vo.setRegStatus(new Integer(0));   
			   pstmt.setInt(4, vo.getRegStatus().intValue());
			   vo.setRegUser(regUser);
			   pstmt.setString(5, vo.getRegUser());
			   vo.setRegDate(new java.util.Date());
			   pstmt.setTimestamp(6, new java.sql.Timestamp(
			               vo.getRegDate().getTime()));
				pstmt.execute();
				// Logged only after execute returns, using the vo's freshly set status 0.
				insertLog(ic, vo, regUser,"I");
			} catch (SQLException sqe) {
				throw new DAOException(sqe, pstmt.toString());
			}finally{
				try {
					pstmt.close();
				} catch (SQLException sqe) {
					throw new DAOException(sqe);
				}
			}
		}
    
	//Insert or Update
	    private void saveUsrOrgRole(
			DBConnection ic,
			UsrOrgRoleVo vo,
			String regUser) throws DAOException{
			// No stored row means insert. An update follows only when isSame reports a difference
			// or the stored status is 1; an identical row with status 1 is updated, which resets
			// status to 0 and so reverses a logical delete, while an identical row with status 0
			// is left alone and nothing is logged.
			UsrOrgRoleVo oldVo = getUsrOrgRoleVo(ic, vo.getEnvId(),
			          vo.getUsrLogin(), vo.getOrgRoleId());
			if (oldVo == null) 
			  insertUsrOrgRole(ic, vo, regUser);
			else if (!oldVo.isSame(vo) || 
			    oldVo.getRegStatus().intValue() == 1)
		   	  updateUsrOrgRole(ic, vo, regUser);
			}
			
	protected void insertLog(
			DBConnection ic,
			UsrOrgRoleVo vo,
			String regUser,
			String operation) throws DAOException{

		 // With logging off the method returns before preparing anything, so the write itself
		 // still stands without an audit row.
		 if(!Parameters.mustLog()) 
		    return;
			PreparedStatement pstmt = null;
			try {
				pstmt = StatementFactory.
				   getStatement(ConnectionDAO.getDBConnection(ic), SQL_CREATE_LOG, true);
				if(vo.getEnvId() != null)
				  pstmt.setInt(1, vo.getEnvId().intValue());
				else
				  pstmt.setNull(1, java.sql.Types.INTEGER);   
				pstmt.setString(2, vo.getUsrLogin());
				if(vo.getOrgRoleId() != null)
				  pstmt.setInt(3, vo.getOrgRoleId().intValue());
				else
				  pstmt.setNull(3, java.sql.Types.INTEGER);   
				// A null status is logged as 0, not as NULL.
				if(vo.getRegStatus() != null)  
				  pstmt.setInt(4, vo.getRegStatus().intValue());
				else
				  pstmt.setInt(4, 0);	
			    pstmt.setString(5, regUser);
			    // Log time is taken fresh here, so it can differ slightly from the regDate the
			    // write stored.
			    pstmt.setTimestamp(6, new java.sql.Timestamp(
			          (new java.util.Date()).getTime()));
			    pstmt.setString(7, operation); 
			    pstmt.execute();
			} catch (SQLException sqe) {
				throw new DAOException(sqe, pstmt.toString());
			}finally{
				try {
					pstmt.close();
				} catch (SQLException sqe) {
					throw new DAOException(sqe);
				}
			}
		}

		/**
		 * Parameter order differs from insert: the three audit values (status 0, user, now) come
		 * first and the three keys last as the row match; the vo receives the same audit values.
		 */
		private void updateUsrOrgRole(
			DBConnection ic,
			UsrOrgRoleVo vo,
			String regUser) throws DAOException{
			PreparedStatement pstmt = null;
			try {
			   pstmt = StatementFactory.
			        getStatement(ConnectionDAO.getDBConnection(ic), SQL_UPDATE, true);
			   vo.setRegStatus(new Integer(0));   
			   pstmt.setInt(1, vo.getRegStatus().intValue());
			   vo.setRegUser(regUser);
			   pstmt.setString(2, vo.getRegUser());
			   vo.setRegDate(new java.util.Date());
			   pstmt.setTimestamp(3, new java.sql.Timestamp(
			              vo.getRegDate().getTime()));
			   if(vo.getEnvId() != null)
			       pstmt.setInt(4, vo.getEnvId().intValue());
			   else
			       pstmt.setNull(4, java.sql.Types.INTEGER);
			   pstmt.setString(5, vo.getUsrLogin());
			   if(vo.getOrgRoleId() != null)
			       pstmt.setInt(6, vo.getOrgRoleId().intValue());
			   else
			       pstmt.setNull(6, java.sql.Types.INTEGER);
			    pstmt.execute();
				insertLog(ic, vo, regUser,"U");
			}catch (SQLException sqe) {
				throw new DAOException(sqe, pstmt.toString());
			}finally {
				try {
					pstmt.close();
				}catch (SQLException sqe) {
					throw new DAOException(sqe);
				}
			}			
		}
		
		/**
		 * When SQL_UPDATE_CMP returns no row, updateUsrOrgRole rewrites the row and logs U; when
		 * it returns a row, nothing is written or logged.
		 */
		private void updateIfChanged(
			DBConnection ic,
			UsrOrgRoleVo vo,
			String regUser) throws DAOException {
			PreparedStatement pstmt = null;
			ResultSet result = null;
			try {
			   pstmt = StatementFactory.
			        getStatement(ConnectionDAO.getDBConnection(ic), SQL_UPDATE_CMP, true);
			        if(vo.getEnvId() != null)
			                pstmt.setInt(1, vo.getEnvId().intValue());
			        else
			                pstmt.setNull(1, java.sql.Types.INTEGER);
			        pstmt.setString(2, vo.getUsrLogin());
			        if(vo.getOrgRoleId() != null)
			                pstmt.setInt(3, vo.getOrgRoleId().intValue());
			        else
			                pstmt.setNull(3, java.sql.Types.INTEGER);
				    // A null status is bound as SQL NULL here, unlike insertLog, which writes 0.
				    if(vo.getRegStatus() != null)
			         pstmt.setInt(4, vo.getRegStatus().intValue());
				    else
			         pstmt.setNull(4, java.sql.Types.INTEGER);
			        result = pstmt.executeQuery();
					if(!result.next())
					   updateUsrOrgRole(ic, vo, regUser);
			}catch (SQLException sqe) {
				throw new DAOException(sqe, pstmt.toString());
			}finally {
				try {
					pstmt.close();
				}catch (SQLException sqe) {
					throw new DAOException(sqe);
				}
			}			
		}

		/**
		 * Removes the row by its three keys and logs D with the vo's fields, which still hold
		 * whatever status the caller set.
		 */
		private void deleteUsrOrgRole(
			DBConnection ic,
			UsrOrgRoleVo vo,
			String regUser) throws DAOException {
			PreparedStatement pstmt = null;
			try {
			   pstmt = StatementFactory.
			                getStatement(ConnectionDAO.getDBConnection(ic), SQL_DELETE, true);
			        if(vo.getEnvId() != null)
			                pstmt.setInt(1, vo.getEnvId().intValue());
			        else
			                pstmt.setNull(1, java.sql.Types.INTEGER);
      		  pstmt.setString(2, vo.getUsrLogin());
			        if(vo.getOrgRoleId() != null)
			                pstmt.setInt(3, vo.getOrgRoleId().intValue());
			        else
			                pstmt.setNull(3, java.sql.Types.INTEGER);
			        pstmt.execute();
					insertLog(ic, vo, regUser,"D");
			}catch (SQLException sqe) {
				throw new DAOException(sqe, pstmt.toString());
			}finally {
				try {
					pstmt.close();
				}catch (SQLException sqe) {
					throw new DAOException(sqe);
				}
			}
		}
		
		/**
		 * Keeps the row but sets status 1, the given user and the current time; unlike update, it
		 * leaves the vo's own status, user and date unchanged.
		 */
		private void markUsrOrgRoleDeleted(
			DBConnection ic,
			UsrOrgRoleVo vo,
			String regUser) throws DAOException {
			
			PreparedStatement pstmt = null;
			try {
			   pstmt = StatementFactory.
			                getStatement(ConnectionDAO.getDBConnection(ic), SQL_DELETE_LOGICAL, true);
			        // Status 1 is the value saveUsrOrgRole checks when deciding to rewrite an
			        // otherwise identical row.
			        pstmt.setInt(1, 1);
			        pstmt.setString(2, regUser);
			        pstmt.setTimestamp(3, new java.sql.Timestamp(
			                (new java.util.Date()).getTime()));
			        if(vo.getEnvId() != null)
			                pstmt.setInt(4, vo.getEnvId().intValue());
			        else
			                pstmt.setNull(4, java.sql.Types.INTEGER);
      		  pstmt.setString(5, vo.getUsrLogin());
			        if(vo.getOrgRoleId() != null)
			                pstmt.setInt(6, vo.getOrgRoleId().intValue());
			        else
			                pstmt.setNull(6, java.sql.Types.INTEGER);
			        pstmt.execute();
					insertLog(ic, vo, regUser,"D");
			}catch (SQLException sqe) {
				throw new DAOException(sqe, pstmt.toString());
			}finally {
				try {
					pstmt.close();
				}catch (SQLException sqe) {
					throw new DAOException(sqe);
				}
			}
		}
		
		/**
		 * Returns null when no row matches; only the first row of the result is read, and null ids
		 * are bound as SQL NULL.
		 */
		public UsrOrgRoleVo getUsrOrgRoleVo(
		    DBConnection ic,
		    Integer envId,
			String usrLogin,
			Integer orgRoleId) throws DAOException {
			UsrOrgRoleVo vo = null;
			PreparedStatement pstmt = null;
			ResultSet result = null;
			try {
			   pstmt = 
			      StatementFactory.getStatement(ConnectionDAO.getDBConnection(ic), 
			        SQL_FINDBYPRIMARYKEY, true);
			        if(envId != null)
			                pstmt.setInt(1, envId.intValue());
			        else
			                pstmt.setNull(1, java.sql.Types.INTEGER);
       		   	pstmt.setString(2, usrLogin);
			        if(orgRoleId != null)
			                pstmt.setInt(3, orgRoleId.intValue());
			        else
			                pstmt.setNull(3, java.sql.Types.INTEGER);
			        result = pstmt.executeQuery();
					if(result.next()){
					   vo = createUsrOrgRoleVo(ic, result);
					}
			} catch (SQLException sqe) {
				throw new DAOException(sqe, pstmt.toString());
			}finally {
				try {
					pstmt.close();
				}catch (SQLException sqe) {
					throw new DAOException(sqe);
				}
			}
			return vo;
		}


		/**
		 * getString is tested before getInt because getInt yields 0 for SQL NULL; a NULL ENV_ID
		 * therefore leaves the field null rather than 0. The ic argument is not read here.
		 */
		protected UsrOrgRoleVo createUsrOrgRoleVo(
		   DBConnection ic,
		   ResultSet result) throws DAOException, SQLException {
			UsrOrgRoleVo vo = new UsrOrgRoleVo();
				if(result.getString("ENV_ID") != null)
				  vo.setEnvId(new Integer(result.getInt("ENV_ID")));
				vo.setUsrLogin(result.getString("USR_LOGIN"));
				if(result.getString("ORG_ROLE_ID") != null)
				  vo.setOrgRoleId(new Integer(result.getInt("ORG_ROLE_ID")));
				if(result.getString("REG_STATUS") != null)
				  vo.setRegStatus(new Integer(result.getInt("REG_STATUS")));
				vo.setRegUser(result.getString("REG_USER"));
				vo.setRegDate(result.getTimestamp("REG_DATE"));
			return vo;
		}

		/**
		 * Fills a caller-supplied vo: for a NULL integer column the setter is skipped, so that
		 * field keeps whatever value the vo already had, while login, user and date are always
		 * overwritten, with null if their column is NULL.
		 */
		protected void createUsrOrgRoleVo(
		   ResultSet result,
		   UsrOrgRoleVo vo) throws DAOException, SQLException {
				if(result.getString("ENV_ID") != null)
				   vo.setEnvId(new Integer(result.getInt("ENV_ID")));
				vo.setUsrLogin(result.getString("USR_LOGIN"));
				if(result.getString("ORG_ROLE_ID") != null)
				   vo.setOrgRoleId(new Integer(result.getInt("ORG_ROLE_ID")));
				if(result.getString("REG_STATUS") != null)
				   vo.setRegStatus(new Integer(result.getInt("REG_STATUS")));
				vo.setRegUser(result.getString("REG_USER"));
				vo.setRegDate(result.getTimestamp("REG_DATE"));
		}
}
