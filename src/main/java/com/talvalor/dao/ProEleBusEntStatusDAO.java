/*
 * Reads status records for processes, elements and entities through one shared singleton. Each
 * lookup runs SQL text fetched by key from the class's I18N bundle at class load. It prepares the
 * statement on the connection from getDBConnection, binds integer keys in placeholder order, and
 * maps each row with the inherited createProEleBusEntStatusVo, sometimes copying extra name
 * columns. Every lookup returns null, not an empty collection, when no rows match, so callers must
 * null-check. The insertLog override lets logActivity switch off the inherited activity logging.
 */
package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractProEleBusEntStatusDAO;
import com.talvalor.vo.ProEleBusEntStatusVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class ProEleBusEntStatusDAO extends
		AbstractProEleBusEntStatusDAO {

	/**
	 * defaultLog is only handed to Configuration.logDAOActivity during class initialization, so
	 * assigning it later does not by itself change logActivity.
	 */
	public static boolean defaultLog = true;
	/**
	 * Computed once at class load from the class name and defaultLog; because it is public and not
	 * final, other code can change it, and insertLog reads the current value on each call.
	 */
	public static boolean logActivity = Configuration
			.logDAOActivity("ProEleBusEntStatusDAO", defaultLog);

	@Override
	protected void insertLog(DBConnection connection,
			ProEleBusEntStatusVo valueobject, String activityName,
			String remarks) throws DAOException {
		// When logging is disabled the method returns before the inherited insertLog is reached,
		// so the super call is skipped entirely.
		if (!logActivity)
			return;
		super.insertLog(connection, valueobject, activityName, remarks);
	}

	/**
	 * Created eagerly during class initialization; with the private constructor below, getInstance
	 * is the only way to reach an instance.
	 */
	private static final ProEleBusEntStatusDAO instance = new ProEleBusEntStatusDAO();
	/**
	 * Every SQL string below is looked up once from this bundle, so a changed query must keep the
	 * placeholder count and order that its matching method binds.
	 */
	private static I18N messages117=new I18N("com.talvalor.dao.ProEleBusEntStatusDAO");
	private static String sqlGetProcessBusEntStatus=messages117.getString("SQL_GET_PROCESS_BUS_ENT_STATUS");
	private static String sqlGetProEleBusEntStatus=messages117.getString("SQL_GET_PRO_ELE_BUS_ENT_STATUS");
	private static String sqlGetBusEntStatus=messages117.getString("SQL_GET_BUS_ENT_STATUS");
	private static String sqlGetAllProEleBusEntStatus=messages117.getString("SQL_GET_ALL_PRO_ELE_BUS_ENT_STATUS");
	private static String sqlGetBusEntStatusByEnv=messages117.getString("SQL_GET_BUS_ENT_STATUS_BY_ENV");
	private static String sqlGetAllProEleBusEntStatusByStatusId=messages117.getString("SQL_GET_ALL_PRO_ELE_BUS_ENT_STATUS_BY_STATUS_ID");

	private ProEleBusEntStatusDAO() {
		super();
	}

	public static ProEleBusEntStatusDAO getInstance() {
		return instance;
	}

	/**
	 * Binds proEleId, verId and busEntId to placeholders 1 to 3, so (7, 2, 15) gives 1=7, 2=2,
	 * 3=15; each must be non-null because setInt unboxes it, and a null raises
	 * NullPointerException rather than DAOException.
	 */
	public Collection<ProEleBusEntStatusVo> getProcessBusEntStatus(DBConnection connection,Integer proEleId,Integer verId,Integer busEntId) throws DAOException{
        PreparedStatement statement = null;
        ResultSet rs = null;
        Collection<ProEleBusEntStatusVo> result =null;
        ProEleBusEntStatusVo busEntSta=null;
        try{
            statement = StatementFactory.getStatement(getDBConnection(connection), sqlGetProcessBusEntStatus, true);
            statement.setInt(1, proEleId);
            statement.setInt(2, verId);
            statement.setInt(3, busEntId);
            rs = statement.executeQuery();
            while(rs.next()){
            	// The list is created lazily on the first row, so a query with zero rows leaves
            	// result null and null is returned.
            	if (null==result){
            		result=new ArrayList<ProEleBusEntStatusVo>();
            	}
            	// Besides the columns createProEleBusEntStatusVo maps, this query must also return
            	// ENT_STA_NAME and EVT_NAME; a missing column makes getString throw SQLException,
            	// which is rethrown as DAOException.
            	busEntSta=createProEleBusEntStatusVo(connection, rs);
            	busEntSta.setStaName(rs.getString("ENT_STA_NAME"));
            	busEntSta.setEvtName(rs.getString("EVT_NAME"));
            	result.add(busEntSta);
            }
        }catch(SQLException sqle){
            // String.valueOf turns a null statement into the text null, so the message can still
            // be built when getStatement itself failed.
            throw new DAOException(sqle, String.valueOf(statement));
        }finally{
        	// Under JDBC, closing the statement also closes the ResultSet it produced, so rs is
        	// not closed separately; an exception thrown here replaces any exception already
        	// leaving the try block.
        	try {
				if (statement != null)
					statement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
        }
        return result;
	}
	
	/**
	 * Binds five keys in order proEleId, verId, eleId, busEntId, statusId, all non-null; unlike
	 * getProcessBusEntStatus it copies only ENT_STA_NAME, so this query need not return EVT_NAME.
	 */
	public Collection<ProEleBusEntStatusVo> getProEleBusEntStatus(DBConnection connection,Integer proEleId,Integer verId,Integer eleId,Integer busEntId,Integer statusId) throws DAOException{
        PreparedStatement statement = null;
        ResultSet rs = null;
        Collection<ProEleBusEntStatusVo> result =null;
        ProEleBusEntStatusVo busEntSta=null;
        try{
            statement = StatementFactory.getStatement(getDBConnection(connection), sqlGetProEleBusEntStatus, true);
            statement.setInt(1, proEleId);
            statement.setInt(2, verId);
            statement.setInt(3, eleId);
            statement.setInt(4, busEntId);
            statement.setInt(5, statusId);
            rs = statement.executeQuery();
            while(rs.next()){
            	if (null==result){
            		result=new ArrayList<ProEleBusEntStatusVo>();
            	}
            	busEntSta=createProEleBusEntStatusVo(connection, rs);
            	busEntSta.setStaName(rs.getString("ENT_STA_NAME"));
            	result.add(busEntSta);
            }
        }catch(SQLException sqle){
            throw new DAOException(sqle, String.valueOf(statement));
        }finally{
        	try {
				if (statement != null)
					statement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
        }
        return result;
	}
	
	/**
	 * Binds busEntId to placeholder 1 and eleId to 2 and adds no name columns, so rows carry only
	 * what createProEleBusEntStatusVo maps.
	 */
	public Collection<ProEleBusEntStatusVo> getBusEntStatus(DBConnection connection,Integer busEntId,Integer eleId) throws DAOException{
        PreparedStatement statement = null;
        ResultSet rs = null;
        Collection<ProEleBusEntStatusVo> result =null;
        try{
            statement = StatementFactory.getStatement(getDBConnection(connection), sqlGetBusEntStatus, true);
            statement.setInt(1, busEntId);
            statement.setInt(2, eleId);
            rs = statement.executeQuery();
            while(rs.next()){
            	if (null==result){
            		result=new ArrayList<ProEleBusEntStatusVo>();
            	}
            	result.add(createProEleBusEntStatusVo(connection, rs));
            }
        }catch(SQLException sqle){
            throw new DAOException(sqle, String.valueOf(statement));
        }finally{
        	try {
				if (statement != null)
					statement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
        }
        return result;
	}
	
	/**
	 * Four keys bound in order proEleId, verId, busEntId, staId; each mapped row also receives its
	 * ENT_STA_NAME.
	 */
	public Collection<ProEleBusEntStatusVo> getAllProEleBusEntStatus(DBConnection connection,Integer proEleId,Integer verId,Integer busEntId,Integer staId) throws DAOException{
        PreparedStatement statement = null;
        ResultSet rs = null;
        Collection<ProEleBusEntStatusVo> result =null;
        ProEleBusEntStatusVo busEntSta=null;
        try{
            statement = StatementFactory.getStatement(getDBConnection(connection), sqlGetAllProEleBusEntStatus, true);
            statement.setInt(1, proEleId);
            statement.setInt(2, verId);
            statement.setInt(3, busEntId);
            statement.setInt(4, staId);
            rs = statement.executeQuery();
            while(rs.next()){
            	if (null==result){
            		result=new ArrayList<ProEleBusEntStatusVo>();
            	}
            	busEntSta=createProEleBusEntStatusVo(connection, rs);
            	busEntSta.setStaName(rs.getString("ENT_STA_NAME"));
            	result.add(busEntSta);
            }
        }catch(SQLException sqle){
            throw new DAOException(sqle, String.valueOf(statement));
        }finally{
        	try {
				if (statement != null)
					statement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
        }
        return result;
	}
	

	/**
	 * Overload selected by its three-argument form: it runs the BY_STATUS_ID query, binding evtId
	 * then entId, and maps rows with no extra columns.
	 */
	public Collection<ProEleBusEntStatusVo> getAllProEleBusEntStatus(DBConnection connection,Integer evtId,Integer entId) throws DAOException{
        PreparedStatement statement = null;
        ResultSet rs = null;
        Collection<ProEleBusEntStatusVo> result =null;
        try{
            statement = StatementFactory.getStatement(getDBConnection(connection), sqlGetAllProEleBusEntStatusByStatusId, true);
            statement.setInt(1, evtId);
            statement.setInt(2, entId);
            rs = statement.executeQuery();
            while(rs.next()){
            	if (null==result){
            		result=new ArrayList<ProEleBusEntStatusVo>();
            	}
            	result.add(createProEleBusEntStatusVo(connection, rs));
            }
        }catch(SQLException sqle){
            throw new DAOException(sqle, String.valueOf(statement));
        }finally{
        	try {
				if (statement != null)
					statement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
        }
        return result;
	}
	
	/**
	 * Single-key lookup on envId; each row also carries ENT_STA_NAME, and an environment with no
	 * rows yields null like the other lookups.
	 */
	public Collection<ProEleBusEntStatusVo> getAllProEleBusEntStatusByEnv(DBConnection connection,Integer envId) throws DAOException{
        PreparedStatement statement = null;
        ResultSet rs = null;
        Collection<ProEleBusEntStatusVo> result =null;
        ProEleBusEntStatusVo busEntSta=null;
        try{
            statement = StatementFactory.getStatement(getDBConnection(connection), sqlGetBusEntStatusByEnv, true);
            statement.setInt(1, envId);
            rs = statement.executeQuery();
            while(rs.next()){
            	if (null==result){
            		result=new ArrayList<ProEleBusEntStatusVo>();
            	}
            	busEntSta=createProEleBusEntStatusVo(connection, rs);
            	busEntSta.setStaName(rs.getString("ENT_STA_NAME"));
            	result.add(busEntSta);
            }
        }catch(SQLException sqle){
            throw new DAOException(sqle, String.valueOf(statement));
        }finally{
        	try {
				if (statement != null)
					statement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
        }
        return result;
	}
	
}
