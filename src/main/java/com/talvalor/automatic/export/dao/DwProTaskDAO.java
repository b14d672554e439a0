package com.talvalor.automatic.export.dao;

import com.talvalor.automatic.export.dao.gen.AbstractDwProTaskDAO;
import com.talvalor.automatic.export.vo.DwProTaskVo;
import com.talvalor.automatic.export.vo.DwProTskHistoryVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class DwProTaskDAO extends AbstractDwProTaskDAO {
	
	 /** Unique instance of this class.*/
	private final static DwProTaskDAO instance = new DwProTaskDAO();

	private static I18N i18n = new I18N("com.talvalor.automatic.export.dao.DwProTaskDAO");

	/**
	 * Every SQL text in this class is read once from the DwProTaskDAO bundle when the class loads.
	 */
	private static String maxIdSql = i18n.getString("SQL_GET_MAX_ID");

	private static String exeTskCreateYearsSql = i18n.getString("SQL_GET_EXE_TSK_CRE_DTE_YEARS");

	private static String cmpTskCreateYearsSql = i18n.getString("SQL_GET_CMP_TSK_CRE_DTE_YEARS");

	private static String exePrioritiesSql = i18n.getString("SQL_GET_EXE_PRIORITIES");

	private static String cmpPrioritiesSql = i18n.getString("SQL_GET_CMP_PRIORITIES");

	private static String exeTskDurStatusSql = i18n.getString("SQL_GET_EXE_TSK_DUR_STATUS");

	private static String cmpTskDurStatusSql = i18n.getString("SQL_GET_CMP_TSK_DUR_STATUS");

	private static String allProTasksSql = i18n.getString("SQL_GET_ALL_PROTASKS");

	private static String updNullAcqUsersSql = i18n.getString("SQL_UPD_NULL_ACQ_USERS");

	private DwProTaskDAO() {
		//External instantiation not allowed (this is a Singleton)
	}
	
	/**
	 * Method to get the unique instance of this class.
	 * @return Unique instance of this class.
	 */
	public static DwProTaskDAO getInstance() {
		return instance;
	}

	@Override
	public void synchronizeChilds(DBConnection connection, DwProTaskVo vo) throws DAOException {
		if (vo.getHistory() != null) {
			// History ids are handed out one after another from the parent's counter. For example,
			// a counter of 5 with three entries gives 5, 6 and 7 and stores 8 back, so a later
			// call never reuses an id. With null history the counter is left as it was.
			int key = vo.getNextDwProTskHisId();
				
			for (DwProTskHistoryVo childVo : vo.getHistory()) {
				childVo.setDwProTskHisId(key++);
				DwProTskHistoryDAO.getInstance().synchronizeDB( connection, childVo );
			}
				
			// This is written back even for an empty list, which leaves the counter unchanged.
			vo.setNextDwProTskHisId(key);
		}

	}

	/**
	 * Creates a Vo from a resultSet without using the currently
	 *   available Vo from the referred object.
	 */
	public DwProTaskVo createVo(ResultSet rs)
	  throws DAOException, SQLException
	{
		// Passing null means a fresh Vo is always built instead of filling an existing one.
		return createDwProTaskVo(null, rs);
	}
	
	/**
	 * Method to get a Collection of all COD_PRO_TSK_KEY
	 * @param dbConnection The DB Connection to execute this method over... maybe a Connection, maybe a Transaction
	 * @return A Collection of COD_PRO_TSK_KEY (String)
	 * @throws DAOException
	 */
	public Collection<String> getAllProTasks(DBConnection dbConnection) throws DAOException {
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		Connection connection = AbstractDwProTaskDAO.getDBConnection(dbConnection);
		// Keys are kept in query order, and duplicates are not removed.
		Collection<String> result = new ArrayList<String>();
		try{
			try {
				statement = StatementFactory.getStatement(connection, allProTasksSql, true);
				resultSet = statement.executeQuery();
				while (resultSet.next()) {
					result.add(resultSet.getString("COD_PRO_TSK_KEY"));
				}
			}catch(SQLException e) {
				throw new DAOException(e, statement.toString());
			}
		}finally {
			try {
				// Under JDBC, closing the statement also closes its result set, so the result set
				// is not closed separately.
				if (statement!=null) {
					statement.close();
				}
			}catch(SQLException ee) {
				throw new DAOException(ee);
			}
		}
		return result;
	}

	/**
	 * Method to get a Collection of the Create Date Years from a given INPUT
	 * @param dbConnection The DB Connection to execute this method over... maybe a Connection, maybe a Transaction
	 * @param frmKey key from which INPUT must be taken
	 * @param exeTask 1 if execute tasks, cmp tasks in other case
	 * @return a Collection of year (integers)
	 * @throws DAOException 
	 */
	public Collection<Integer> getTskCreateDateYears(DBConnection dbConnection, Integer frmKey, Integer exeTask) throws DAOException {
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		Connection connection = AbstractDwProTaskDAO.getDBConnection(dbConnection);
		Collection<Integer> result = new ArrayList<Integer>();
		try {
			try {
				// exeTask is unboxed here, so null throws NullPointerException. Any value other
				// than 1 selects the cmp query.
				if(exeTask == 1){
					statement = StatementFactory.getStatement(connection, exeTskCreateYearsSql, true); 
				}else{
					statement = StatementFactory.getStatement(connection, cmpTskCreateYearsSql, true); 
				}
				// The query takes exactly one parameter, the form key. A null frmKey fails on
				// unboxing.
				statement.setInt(1, frmKey);
				resultSet = statement.executeQuery();
				while (resultSet.next()) {
					// getInt returns 0 for a NULL year, so such rows show up as year 0.
					result.add(resultSet.getInt("TSK_CREATE_YEAR"));
				}
			} catch (SQLException e) {
				throw new DAOException(e, statement.toString());
				}
		}finally {
			try {
				if (statement!=null) {
					statement.close();
				}
			} catch(SQLException ee) {
				throw new DAOException(ee);
			}
		}
		return result;
	}

	/**
	 * Method to get a Collection of the priority from a given INPUT
	 * @param dbConnection The DB Connection to execute this method over... maybe a Connection, maybe a Transaction
	 * @param frmKey key from which INPUT must be taken
	 * @param exeTask 1 if execute tasks, cmp tasks in other case
	 * @return a Collection of priorities (Strings)
	 * @throws DAOException 
	 */
	public Collection<String> getPriorities(DBConnection dbConnection, Integer frmKey, Integer exeTask) throws DAOException {
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		Connection connection = AbstractDwProTaskDAO.getDBConnection(dbConnection);
		Collection<String> result = new ArrayList<String>();
		try {
			try {
				// This uses the same query choice and the same single frmKey parameter as
				// getTskCreateDateYears.
				if(exeTask == 1){
					statement = StatementFactory.getStatement(connection, exePrioritiesSql, true); 
				}else{
					statement = StatementFactory.getStatement(connection, cmpPrioritiesSql, true); 
				}
				statement.setInt(1, frmKey);
				resultSet = statement.executeQuery();
				while (resultSet.next()) {
					result.add(resultSet.getString("PRO_PRIORITY"));
				}
			} catch (SQLException e) {
				throw new DAOException(e,statement.toString());
				}
		}finally {
			try {
				if (statement!=null) {
					statement.close();
				}
			} catch(SQLException ee) {
				throw new DAOException(ee);
			}
		}
		return result;
	}
	
	/**
	 * Method to get a collection of task Duration Statuses from a given INPUT
	 * @param dbConnection The DB Connection to execute this method over... maybe a Connection, maybe a Transaction
	 * @param frmKey key from which INPUT must be taken
	 * @param exeTask -> 1 if execute tasks, cmp tasks in other case
	 * @return a Collection of task duration options
	 * @throws DAOException 
	 */
	public Collection<String> getTskDelayStatus(DBConnection dbConnection, Integer frmKey, Integer exeTask) throws DAOException {
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		Connection connection = AbstractDwProTaskDAO.getDBConnection(dbConnection);
		Collection<String> result = new ArrayList<String>();
		
		try {
			try {
				// This uses the same query choice and the same single frmKey parameter as
				// getTskCreateDateYears.
				if(exeTask == 1){
					statement = StatementFactory.getStatement(connection, exeTskDurStatusSql, true); 
				}else{
					statement = StatementFactory.getStatement(connection, cmpTskDurStatusSql, true); 
				}
				statement.setInt(1, frmKey);
				resultSet = statement.executeQuery();
				while (resultSet.next()) {
					result.add(resultSet.getString("TSK_DUR_STATUS"));
				}
			} catch (SQLException e) {
				throw new DAOException(e, statement.toString());
				}
		}finally {
			try {
				if (statement!=null) {
					statement.close();
				}
			} catch(SQLException ee) {
				throw new DAOException(ee);
			}
		}
		return result;
	}

	public int getNextId(DBConnection dbConnection) throws DAOException {
		// The result stays 1 when the max query returns no row, or a null or empty num. Otherwise
		// it is the max plus one, for example 41 gives 42.
		int result = 1;
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		Connection connection = AbstractDwProTaskDAO.getDBConnection(dbConnection);
		try {
			try {
				statement = StatementFactory.getStatement(connection, maxIdSql, true);
				resultSet = statement.executeQuery();
				if (resultSet.next()) {
					if (resultSet.getString("num")!=null && resultSet.getString("num").length()>0) {
						result = resultSet.getInt("num") + 1;
					}
				}
			}catch(SQLException e) {
				throw new DAOException(e, statement.toString());
			}
		}finally {
			try {
				if (statement!=null) {
					statement.close();
				}
			}catch(SQLException ee) {
				throw new DAOException(ee);
			}
		}
		return result;
	}

	public String getClassName() {
		// getClass() gives the runtime class, so a subclass would report its own name.
		String name = this.getClass().getName();
		
		// Only the text up to the first dot is dropped. For example,
		// com.talvalor.automatic.export.dao.DwProTaskDAO becomes
		// dogma.automatic.export.dao.DwProTaskDAO. A name without a dot comes back unchanged.
		return name.indexOf(".") == -1 ? name : name.substring(name.indexOf(".") + 1);
	}
	
	public void updateNullAcqUsers(DBConnection dbConnection) throws DAOException {
		PreparedStatement statement = null;
		Connection connection = AbstractDwProTaskDAO.getDBConnection(dbConnection);
		try {
			try {
				// The update takes no parameters. Its whole text comes from the bundle key
				// SQL_UPD_NULL_ACQ_USERS.
				statement = StatementFactory.getStatement(connection, updNullAcqUsersSql, true);
				statement.execute();
			}catch(SQLException e) {
				throw new DAOException(e, statement.toString());
			}
		}finally {
			try {
				if (statement!=null) {
					statement.close();
				}
			}catch(SQLException ee) {
				throw new DAOException(ee);
			}
		}
	}
}
