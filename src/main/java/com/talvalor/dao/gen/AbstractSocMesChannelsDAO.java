package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.SocMesChannelsVo;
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

/** This class located in the specified package <p>
 * <b>Class Description:</b> <p>
 * 
 * This AbstractSocMesChannelsDAO ConnectionDAO class contains the all SQL statements and all Java methods to execute the SQL statements
 * and perform the data persistence operations on the SocMesChannels object<p>
 * 
 * The methods used in this Class are:<p>
 * <li> public void synchronizeDB(DBConnection dbConnection, SocMesChannelsVo iVo , String auditoria) throws DAOException <br>
 * <li> private void insert(DBConnection dbConnection, SocMesChannelsVo vo, String user) throws DAOException <br>
 * <li>protected void insertLog(DBConnection dbConnection, SocMesChannelsVo vo, String user, String operation) throws DAOException<br>
 * <li> private void insertOrUpdate(DBConnection dbConnection, SocMesChannelsVo iVo , String auditoria) throws DAOException <br>
 * <li> private void update(DBConnection dbConnection,SocMesChannelsVo vo, String user) throws DAOException <br>
 * <li> private void updateIfNotComplete(DBConnection dbConnection, SocMesChannelsVo vo, String user)
			throws DAOException <br>
 * <li>private void delete(DBConnection dbConnection,SocMesChannelsVo vo, String user) throws DAOException<br>
 * <li>private void deleteLogical(DBConnection dbConnection,SocMesChannelsVo vo, String user) throws DAOException<br>
 * <li>public SocMesChannelsVo getSocMesChannelsVo(DBConnection dbConnection, Integer socMesId, String socMesObjType, String socMesObjId) throws DAOException <br>
 * <li>protected SocMesChannelsVo createSocMesChannelsVo(DBConnection dbConnection, ResultSet rs) throws DAOException, SQLException<br>
 * <li>protected void createSocMesChannelsVo(ResultSet rs, SocMesChannelsVo vo) throws DAOException, SQLException <br>
 * 
 */
public abstract class AbstractSocMesChannelsDAO extends ConnectionDAO
{
		
		// Create an instance of the I18N object
		// attached to the com.talvalor.dao.gen.SocMesChannelsDAO resource bundle
		private static I18N messages = new I18N("com.talvalor.dao.gen.SocMesChannelsDAO");

		// All SQL statement concern to data persistence actions on the SocMesChannels object
		
		// CREATE statement to insert a new SocMesChannels object
			
		protected static final String SQL_CREATE = messages.getString("SQL_CREATE");
		
		// FIND_BY_PRIMARY_KEY statement 
			
		protected static final String SQL_FINDBYPRIMARYKEY = messages.getString("SQL_FINDBYPRIMARYKEY");
		
		// UPDATE statement to modifiy a SocMesChannels object
		
		protected static final String SQL_UPDATE = messages.getString("SQL_UPDATE");
		
		// DELETE statement to remove a SocMesChannels object
						
		// Use REMOVE or LOGICAL deletion
		protected static final String SQL_DELETE = messages.getString("SQL_REMOVE");		
		/**
		 * Logical deletion reuses the UPDATE statement, so deleteLogical binds the same seven
		 * parameters in the same order as update, only with REG_STATUS 1 instead of 0.
		 */
		protected static final String SQL_DELETE_LOGICAL = messages.getString("SQL_UPDATE");
		
		// This verification statement is to do the compare before and after of a SocMesChannels object		
			
		protected static final String SQL_UPDATE_CMP = messages.getString("SQL_UPDATE_CMP");
		
		// Internal auxiliary statement
		
		protected static final String SQL_CREATE_LOG = messages.getString("SQL_CREATE_LOG");		

		/**
		 * This method execute the database customize action
		 * @param dbConnection Connection
		 * @param iVo a SocMesChannelsVo object 
		 * @param auditoria Origin user of the data persistence action
		 * @throws DAOException Generic DAO Exception when the data persistence action fail
		 */
				
		public void synchronizeDB(DBConnection dbConnection, SocMesChannelsVo iVo , String auditoria) throws DAOException
		{
			// Based on the EntitySyncType attribute of the SocMesChannels object execute de data persistence action
			if (iVo.getEntitySyncType() == 1)
			{
				// Inserts the data into the database, given a PK
				// Not overwrite data 	
				insert(dbConnection, iVo,auditoria);
				
			}
			else if (iVo.getEntitySyncType() == 2)
			{
				// Inserts or updates the data into the database, depending on whether the data already exists or not,
				// given a PK
				// Overwrite data 
				insertOrUpdate(dbConnection, iVo,auditoria);
			}
			else if (iVo.getEntitySyncType() == 3)
			{
				// Updates the data into the database, given a PK 			
				update(dbConnection, iVo,auditoria);
			}
			else if (iVo.getEntitySyncType() == 4)
			{
				// Updates the data into the database, given a PK				
				updateIfNotComplete(dbConnection, iVo,auditoria);
			}
			// Only one of the codes 1 to 6 can match, so at most one action runs per call; any
			// other value runs none, and the type is still reset to 0 below.
			if (iVo.getEntitySyncType() == 5)
			{
				// Deletes the data into the database, given a PK				
				// REMOVE or LOGICAL 
				// Use REMOVE deletion
				delete(dbConnection, iVo, auditoria);
			}
			else if (iVo.getEntitySyncType() == 6) 
			{
				// Deletes the data into the database, given a PK				
				// REMOVE or LOGICAL 
				// Use LOGICAL deletion				
				deleteLogical(dbConnection, iVo, auditoria);
			}
				
			// After execute the data persistence action the original EntitySyncType of the SocMesChannels object is reset to NONE value
			iVo.setEntitySyncType(0);
				
		}

		/**
		 * This method insert the SocMesChannels object into the database
		 * @param dbConnection Connection
		 * @param vo a SocMesChannelsVo object
		 * @param user Origin user of the data persistence action
		 * @throws DAOException Generic DAO Exception when the insert fails
		 */
				
		private void insert(DBConnection dbConnection, SocMesChannelsVo vo, String user) throws DAOException
		{
			PreparedStatement ps = null;

			try
			{
				// Sets a PreparedStatement object with the insert statement to execute
				ps = StatementFactory.getStatement(getDBConnection(dbConnection), SQL_CREATE, true);
				
				// Sets parameters
				if (vo.getSocMesId() != null)
				{
					// Placeholders 1 to 3 hold the three-part key; a missing SOC_MES_ID is bound
					// as an SQL INTEGER NULL.
					ps.setInt(1, vo.getSocMesId().intValue());
				}
				else
				{
					ps.setNull(1, Types.INTEGER);
				}
				
				ps.setString(2, vo.getSocMesObjType());
				ps.setString(3, vo.getSocMesObjId());
				// Insert overwrites the audit fields on the caller's object with the user, status
				// 0 and the current time, so the caller sees them after the call.
				vo.setRegUser(user);
				ps.setString(4, vo.getRegUser());				
				vo.setRegStatus(new Integer(0));
				ps.setInt(5, vo.getRegStatus().intValue());
				vo.setRegDate(new java.util.Date());
				ps.setTimestamp(6, new Timestamp(vo.getRegDate().getTime()));
				
				// A missing environment id is bound as NULL rather than 0.
				if (vo.getEnvId() != null)
				{
					ps.setInt(7, vo.getEnvId().intValue());
				}
				else
				{
					ps.setNull(7, Types.INTEGER);
				}
				
				// Execute insert statement
				ps.execute();
				
				// The log row is written on the same connection and only after the insert executed
				// without an SQL error.
				insertLog(dbConnection, vo, user, "I");				
			}
			catch(SQLException sqle)
			{
				// The statement text is kept in the exception for diagnosis.
				throw new DAOException(sqle, ps.toString());
			}
			finally
			{
				try
				{
					// A failure on close is raised as a DAOException and replaces any exception
					// already thrown in the try block.
					ps.close();
				}
				catch(SQLException sqle)
				{
					throw new DAOException(sqle);
				}
			}
		}
					
		/**
		 * This method insert or update the SocMesChannels object into the database
		 * @param dbConnection Connection
		 * @param iVo a SocMesChannelsVo object
		 * @param auditoria Origin user of the data persistence action
		 * @throws DAOException Generic DAO Exception
		 */				
		private void insertOrUpdate(DBConnection dbConnection, SocMesChannelsVo iVo , String auditoria) throws DAOException
		{	
			// Gets SocMesChannels object with the same primary key as the parameter SocMesChannels 
			SocMesChannelsVo vo = getSocMesChannelsVo(dbConnection, iVo.getSocMesId(), iVo.getSocMesObjType(), iVo.getSocMesObjId());
			
			// Null means no stored row has this three-part key. An existing row is rewritten when
			// isSame reports a difference or its REG_STATUS is 1; since update writes status 0,
			// re-syncing a logically deleted row brings it back.
			if (vo == null)
			{
				// If there is no SocMesChannels object with the same primary key as the parameter SocMesChannels object
				// a insert action is execute
				insert(dbConnection, iVo,auditoria);
			}
			else 
			{
				// If there is a SocMesChannels object with the same primary key as the parameter SocMesChannels object
				// then compares both objects
				if (vo.isSame(iVo) == false || vo.getRegStatus().intValue() == 1)
				{
					// If both objects are not identical, or the stored one is logically deleted,
					// then a update action is execute
					update(dbConnection, iVo,auditoria);
				}
			}
		}
		
		/**
		 * This method inserts a log record of the data persistence operation in the database
		 * @param dbConnection Connection
		 * @param vo a SocMesChannelsVo object
		 * @param user Origin user of the data persistence action
		 * @param operation Code of the logged operation
		 */
		
		protected void insertLog(DBConnection dbConnection, SocMesChannelsVo vo, String user, String operation) throws DAOException
		{
			
			// With logging switched off no statement is prepared and nothing is written.
			if(!Parameters.mustLog()) {
				return;
			}			
			PreparedStatement ps = null;	
			
			try
			{
				// Sets a PreparedStatement object with the insert statement to execute
				ps = StatementFactory.getStatement(getDBConnection(dbConnection), SQL_CREATE_LOG, true);
				
				// Sets parameters
				if (vo.getSocMesId() != null)
				{
					ps.setInt(1, vo.getSocMesId().intValue());
				}
				else
				{
					ps.setNull(1, Types.INTEGER);
				}
				
				ps.setString(2, vo.getSocMesObjType());
				ps.setString(3, vo.getSocMesObjId());	
				// The user argument is logged directly, which matches REG_USER after insert or
				// update.
				ps.setString(4, user);
								
				// The status logged is the one held by the vo at call time; null is logged as 0.
				if (vo.getRegStatus() != null)
				{
					ps.setInt(5, vo.getRegStatus().intValue());
				}
				else
				{
					ps.setInt(5, 0);
				}				
				// The log time is taken anew, so it can differ slightly from the REG_DATE just
				// written.
				ps.setTimestamp(6, new Timestamp(new java.util.Date().getTime()));
				
				if (vo.getEnvId() != null)
				{
					ps.setInt(7, vo.getEnvId().intValue());
				}
				else
				{
					ps.setNull(7, Types.INTEGER);
				}
				
				// Operation codes used in this class are "I" for insert, "U" for update and "D"
				// for both physical and logical deletion.
				ps.setString(8, operation);

				// Execute insert statement
				ps.execute();
			}
			catch(SQLException sqle)
			{
				throw new DAOException(sqle, ps.toString());
			}
			finally
			{
				try
				{
					ps.close();
				}
				catch(SQLException sqle)
				{
					throw new DAOException(sqle);
				}
			}
		}
		/**
		 * This method updates the SocMesChannels object from the database
		 * @param dbConnection Connection
		 * @param user Origin user of the data persistence action
		 * @throws DAOException Generic DAO Exception when the update fails
		 */
				
		private void update(DBConnection dbConnection,SocMesChannelsVo vo, String user) throws DAOException
		{
			PreparedStatement ps = null;
			
			try
			{
				// Sets a PreparedStatement object with the update statement to execute
				ps = StatementFactory.getStatement(getDBConnection(dbConnection), SQL_UPDATE, true);
				
				// Sets parameters
				vo.setRegUser(user);
				ps.setString(1, vo.getRegUser());				
				// Status 0 is written on every update, which also clears a logical deletion made
				// earlier with status 1.
				vo.setRegStatus(new Integer(0));
				ps.setInt(2, vo.getRegStatus().intValue());
				vo.setRegDate(new java.util.Date());
				ps.setTimestamp(3, new Timestamp(vo.getRegDate().getTime()));
				if (vo.getEnvId() != null)
				{
					ps.setInt(4, vo.getEnvId().intValue());
				}
				else
				{
					ps.setNull(4, Types.INTEGER);
				}
				
				// Placeholders 5 to 7 carry the key after the four values being set, so this order
				// must follow the UPDATE statement text.
				if (vo.getSocMesId() != null)
				{
					ps.setInt(5, vo.getSocMesId().intValue());
				}
				else
				{
					ps.setNull(5, Types.INTEGER);
				}
				ps.setString(6, vo.getSocMesObjType());
				ps.setString(7, vo.getSocMesObjId());
				
				// Execute update statement
				ps.execute();
				
				insertLog(dbConnection, vo, user, "U");				
			}
			catch(SQLException sqle)
			{
				throw new DAOException(sqle, ps.toString());
			}
			finally
			{
				try
				{
					ps.close();
				}
				catch(SQLException sqle)
				{
					throw new DAOException(sqle);
				}
			}
		}

		/**
		 * This method updates the SocMesChannels object from the database if and only if both objects are not the same
		 * @param dbConnection Connection
		 * @param user Origin user of the data persistence action
		 * @throws DAOException Generic DAO Exception when the update fails
		 */
				
		private void updateIfNotComplete(DBConnection dbConnection,SocMesChannelsVo vo, String user) throws DAOException
		{
			PreparedStatement ps = null;
			ResultSet rs = null;
			
			try
			{
				// Sets a PreparedStatement object with the compare statement to execute				
				ps = StatementFactory.getStatement(getDBConnection(dbConnection), SQL_UPDATE_CMP, true);
				
				// Sets parameters
				if (vo.getSocMesId() != null)
				{
					ps.setInt(1, vo.getSocMesId().intValue());
				}
				else
				{
					ps.setNull(1, Types.INTEGER);
				}
				ps.setString(2, vo.getSocMesObjType());
				ps.setString(3, vo.getSocMesObjId());
				// Status and environment are bound together with the key, so the stored row is
				// compared on these two values as well.
				if (vo.getRegStatus() != null)
				{
					ps.setInt(4, vo.getRegStatus().intValue());
				}
				else
				{
					ps.setNull(4, Types.INTEGER);
				}
				if (vo.getEnvId() != null)
				{
					ps.setInt(5, vo.getEnvId().intValue());
				}
				else
				{
					ps.setNull(5, Types.INTEGER);
				}				
				
				// Execute compare statement
				rs = ps.executeQuery();			
					
				// A returned row means the stored row already holds these key, status and
				// environment values, so the update is skipped; update runs on its own statement
				// while this result set is still open.
				if (!rs.next()) // If no stored row matches the values of the parameter SocMesChannels,
				{
					// then a update action is execute				
					update(dbConnection, vo,user);
				}
			}
			catch(SQLException sqle)
			{
				throw new DAOException(sqle, ps.toString());
			}
			finally
			{
				try
				{
					ps.close();
				}
				catch(SQLException sqle)
				{
					throw new DAOException(sqle);
				}	
			}
		}
		
		/**
		 * This method deletes the SocMesChannels object from the database
		 * @param dbConnection Connection
		 * @param user Origin user of the data persistence action
		 * @throws DAOException Generic DAO Exception when the delete fails
		 */
				
		private void delete(DBConnection dbConnection,SocMesChannelsVo vo, String user) throws DAOException
		{
			PreparedStatement ps = null;
			try
			{
				// Sets a PreparedStatement object with the delete statement to execute
				ps = StatementFactory.getStatement(getDBConnection(dbConnection), SQL_DELETE, true);
				
				// Sets parameters
				if (vo.getSocMesId() != null)
				{
					ps.setInt(1, vo.getSocMesId().intValue());
				}
				else
				{
					ps.setNull(1, Types.INTEGER);
				}				
				ps.setString(2, vo.getSocMesObjType());
				ps.setString(3, vo.getSocMesObjId());
				
				// Execute delete statement				
				ps.execute();
				
				insertLog(dbConnection, vo, user, "D");				
			}
			catch(SQLException sqle)
			{
				throw new DAOException(sqle, ps.toString());
			}
			finally
			{
				try
				{
					ps.close();
				}
				catch(SQLException sqle)
				{
					throw new DAOException(sqle);
				}	
			}
			
		}
		/**
		 * This method updates the delete field from the SocMesChannels object
		 * @param dbConnection Connection
		 * @param user Origin user of the data persistence action
		 * @throws DAOException Generic DAO Exception when the alter fails
		 */
				
		private void deleteLogical(DBConnection dbConnection,SocMesChannelsVo vo, String user) throws DAOException
		{
			PreparedStatement ps = null;
			
			try
			{
				// Sets a PreparedStatement object with the alter statement to execute
				ps = StatementFactory.getStatement(getDBConnection(dbConnection), SQL_DELETE_LOGICAL, true);
				
				// Sets parameters
				ps.setString(1, user);				
				// Status 1 marks the row logically deleted; insertOrUpdate checks for this value.
				// The vo itself is not changed here, unlike in update.
				ps.setInt(2, 1);
				ps.setTimestamp(3, new Timestamp(new java.util.Date().getTime()));
				if (vo.getEnvId() != null)
				{
					ps.setInt(4, vo.getEnvId().intValue());
				}
				else
				{
					ps.setNull(4, Types.INTEGER);
				}
				
				if (vo.getSocMesId() != null)
				{
					ps.setInt(5, vo.getSocMesId().intValue());
				}
				else
				{
					ps.setNull(5, Types.INTEGER);
				}
				ps.setString(6, vo.getSocMesObjType());
				ps.setString(7, vo.getSocMesObjId());
				
				// Execute alter statement				
				ps.execute();	
				
				insertLog(dbConnection, vo, user, "D");				
			}
			catch(SQLException sqle)
			{
				throw new DAOException(sqle, ps.toString());
			}
			finally
			{
				try
				{
					ps.close();
				}
				catch(SQLException sqle)
				{
					throw new DAOException(sqle);
				}	
			}
		}
		
		/**
		 * This method returns a SocMesChannels object given a primary key
		 * @param dbConnection Connection
		 * @param socMesId Value of the primary key attribute to look for the object into the database
		 * @param socMesObjType Value of the primary key attribute to look for the object into the database
		 * @param socMesObjId Value of the primary key attribute to look for the object into the database
		 * @return a SocMesChannelsVo filled with the database data or null if it do not find them
		 * @throws DAOException Generic DAO Exception
		 */
				
		public SocMesChannelsVo getSocMesChannelsVo(DBConnection dbConnection, Integer socMesId, String socMesObjType, String socMesObjId) throws DAOException
		{
			SocMesChannelsVo vo = null;
			PreparedStatement ps = null;
			ResultSet rs = null;

			try
			{
				// Sets a PreparedStatement object with the finder method statement to execute
				ps = StatementFactory.getStatement(getDBConnection(dbConnection), SQL_FINDBYPRIMARYKEY, true);
				
				// Sets parameters with PK attributes
				if (socMesId != null)
				{
					ps.setInt(1, socMesId.intValue());
				}
				else
				{ 
					ps.setNull(1, Types.INTEGER); 
				}
				ps.setString(2, socMesObjType);
				ps.setString(3, socMesObjId);
				
				// Execute the finder method statement
				rs = ps.executeQuery();
					
				// Only the first matching row is read; vo stays null when the key matches nothing.
				if (rs.next())
				{
					vo = createSocMesChannelsVo(dbConnection, rs);
				}
			}
			catch(SQLException sqle)
			{
				throw new DAOException(sqle, ps.toString());
			}
			finally
			{
				try
				{
					// Closing the statement also closes its result set.
					ps.close();
				}
				catch(SQLException sqle)
				{
					throw new DAOException(sqle);
				}
			}
			
			return vo;
		}

		/**
		 * This method returns a SocMesChannels object and fill it with the fetched data of the database
		 * @param dbConnection Connection
		 * @param rs  ResultSet containing all values of the table
		 * @return a SocMesChannels object filled with the database data
		 * @throws DAOException Generic DAO Exception when the fillings the object fails
		 * @throws SQLException If cannot set value to corresponding attribute type 
		 */
					
		protected SocMesChannelsVo createSocMesChannelsVo(DBConnection dbConnection, ResultSet rs) throws DAOException, SQLException
		{
			// Numeric columns are tested with getString first because getInt returns 0 for SQL
			// NULL; a NULL column leaves the field null instead of 0.
			SocMesChannelsVo vo = new SocMesChannelsVo();
	
			// Sets the value for each attribute of the SocMesChannels object
			if (rs.getString("SOC_MES_ID") != null)
			{
				vo.setSocMesId(new Integer(rs.getInt("SOC_MES_ID")));
			}

			vo.setSocMesObjType(rs.getString("SOC_MES_OBJ_TYPE"));					
			vo.setSocMesObjId(rs.getString("SOC_MES_OBJ_ID"));	
			
			vo.setRegUser(rs.getString("REG_USER"));
			
			if (rs.getString("REG_STATUS") != null)
			{
				vo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
			}
			
			// getTimestamp yields null for a NULL column, so REG_DATE may be null on the returned
			// object.
			vo.setRegDate(rs.getTimestamp("REG_DATE"));
			
			if (rs.getString("ENV_ID") != null)
			{
				vo.setEnvId(new Integer(rs.getInt("ENV_ID")));
			}
			
			// Returns the Object filled
			return vo;
		}
		
		/**
		 * This method fills a SocMesChannels object with the fetched data of the database
		 * @param rs  ResultSet containing all values of the table
		 * @param vo a SocMesChannels object to be filled with the database data
		 * @throws DAOException Generic DAO Exception when the fillings the object fails
		 * @throws SQLException If cannot set value to corresponding attribute type 
		 */
					
		protected void createSocMesChannelsVo(ResultSet rs, SocMesChannelsVo vo) throws DAOException, SQLException
		{		
			// Sets the value for each attribute of the SocMesChannels object
			if (rs.getString("SOC_MES_ID") != null)
			{
				// A NULL numeric column leaves the value already in vo untouched, while the string
				// and date fields are always overwritten, with null if the column is NULL.
				vo.setSocMesId(new Integer(rs.getInt("SOC_MES_ID")));
			}

			vo.setSocMesObjType(rs.getString("SOC_MES_OBJ_TYPE"));					
			vo.setSocMesObjId(rs.getString("SOC_MES_OBJ_ID"));	
			
			vo.setRegUser(rs.getString("REG_USER"));
			
			if (rs.getString("REG_STATUS") != null)
			{
				vo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
			}
			
			vo.setRegDate(rs.getTimestamp("REG_DATE"));
			
			if (rs.getString("ENV_ID") != null)
			{
				vo.setEnvId(new Integer(rs.getInt("ENV_ID")));
			}
		}
}
