/*
 * Reads business object instance document rows and general document rows, turning each result row
 * into a value object, and picks a database-specific subclass at runtime. getInstance maps the
 * configured database name to one of five singleton subclasses. Each subclass supplies
 * getPagedList for its own SQL dialect while sharing the row mappers defined here. The two list
 * queries bind ids to SQL text loaded once from a message bundle. Audit logging of inserts runs
 * only while logActivity is true.
 */
package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractBusEntInstDocumentDAO;
import com.talvalor.vo.BusEntInstDocumentVo;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.filter.MonitorDocumentFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public abstract class BusEntInstDocumentDAO extends AbstractBusEntInstDocumentDAO {
	public static boolean defaultLog = true;
	/**
	 * Computed once when the class loads from the DAO name and defaultLog; later configuration
	 * changes are not seen unless this public field is reassigned.
	 */
	public static boolean logActivity = Configuration.logDAOActivity("BusEntInstDocumentDAO",defaultLog);

	/**
	 * Must be initialised before the SQL fields below, because static initialisers run in the
	 * order written and those fields read from it.
	 */
	private static I18N messages = new I18N("com.talvalor.dao.BusEntInstDocumentDAO");

	/**
	 * The query text loaded by each key fixes the placeholders the methods below bind: one
	 * environment id for this query, two ids for the next.
	 */
	private static String sqlGetByEnv = messages.getString("SQL_GET_BUS_ENT_INST_DOC_BY_ENV");
	private static String sqlGetDocuments =  messages.getString("SQL_GET_BUS_ENT_INST_DOCS");
	
	/**
     * This method overrides the insertLog to validate if logs must be written or not.
     */
	@Override
	protected void insertLog(DBConnection connection, BusEntInstDocumentVo vo, String insertLogType, String userId)
        throws DAOException
    {
        // When logging is off the call is skipped and no log row is written for the insert.
        if(logActivity) {
            super.insertLog(connection, vo, insertLogType, userId);
        }
    }
	
	/**
     * Return the DAO instance. 
     * @return <code>BusEntInstDocumentDAO</code> instance.
     */
    public static BusEntInstDocumentDAO getInstance() {
    	// The comparisons are exact and case-sensitive, so a setting such as oracle in lower case
    	// matches none of them.
    	if ("ORACLE".equals(Configuration.DB_IMPLEMENTATION))
    		return BusEntInstDocumentDAO_Ora.getInstance();
    	if ("POSTGRES".equals(Configuration.DB_IMPLEMENTATION))
    		return BusEntInstDocumentDAO_Pgr.getInstance();
    	if ("SQLSERVER".equals(Configuration.DB_IMPLEMENTATION))
    		return BusEntInstDocumentDAO_Msq.getInstance();
    	if ("MYSQL".equals(Configuration.DB_IMPLEMENTATION))
    		return BusEntInstDocumentDAO_MySql.getInstance();
    	if ("DB2".equals(Configuration.DB_IMPLEMENTATION))
    		return BusEntInstDocumentDAO_DB2.getInstance();
    	// Reached when the setting names none of the five supported databases; callers then
    	// receive null instead of a DAO.
    	return null;
    }
    
	/**
	 * minResults and maxResults are inclusive bounds of the rows wanted, since the subclasses
	 * derive the row count as max - min + 1; for example, 11 and 20 ask for the second page of
	 * ten.
	 */
	public abstract Collection<DocumentVo> getPagedList (DBConnection connection, 
			Integer minResults, Integer maxResults, 
			MonitorDocumentFilterVo monitorDocumentFilterVo) throws DAOException;
	
	/**
     * Gets the business object instance documents of an environment.
     */
	public Collection<BusEntInstDocumentVo> getBusEntInstDocumentsByEnv(DBConnection connection, Integer envId) throws DAOException {
	        PreparedStatement statement = null;
	        ResultSet resultSet = null;
	        Collection<BusEntInstDocumentVo> returnColl = new ArrayList<BusEntInstDocumentVo>();
	        try {
		        statement = StatementFactory.getStatement(getDBConnection(connection), sqlGetByEnv, true);
		        // envId is unboxed here, so a null id throws a NullPointerException before the
		        // query runs.
		        statement.setInt(1, envId);
		        resultSet = statement.executeQuery();
		        // Each row becomes one value through the mapper inherited from the parent class; a
		        // query with no rows returns an empty list.
		        while ((resultSet != null) && (resultSet.next())) {
		        	BusEntInstDocumentVo vo = createBusEntInstDocumentVo(connection, resultSet);
		        	returnColl.add(vo);
		        }
	        } catch (SQLException sqle) {
	            // The statement text is passed along so the failing query appears in the
	            // DAOException.
	            throw new DAOException(sqle, statement.toString());
		    } finally {
		        try {
					statement.close();
		        } catch (SQLException sqle) {
		            throw new DAOException(sqle);
		        }
		    }
		    return returnColl;
	}
	
	/**
     * Gets all the documents records related to a Business Object Instance
     * @param DBConnection
     * @param Integer busEntId
     * @param Integer instId
     * @return Collection<BusEntInstDocumentVo> 
     * @throws DAOException
     */
	public Collection<BusEntInstDocumentVo> getBusEntInstDocuments(DBConnection connection, Integer busEntId, Integer instId) throws DAOException {
	        PreparedStatement statement = null;
	        ResultSet resultSet = null;
	        Collection<BusEntInstDocumentVo> returnColl = new ArrayList<BusEntInstDocumentVo>();
	        try {
		        statement = StatementFactory.getStatement(getDBConnection(connection), sqlGetDocuments, true);
		        // The binding order follows the query text: business entity id first, instance id
		        // second.
		        statement.setInt(1, busEntId);
		        statement.setInt(2, instId);
		        resultSet = statement.executeQuery();
		        while ((resultSet != null) && (resultSet.next())) {
		        	BusEntInstDocumentVo vo = createBusEntInstDocumentVo(connection, resultSet);
		        	returnColl.add(vo);
		        }
	        } catch (SQLException sqle) {
	            throw new DAOException(sqle, statement.toString());
		    } finally {
		        try {
					statement.close();
		        } catch (SQLException sqle) {
		            throw new DAOException(sqle);
		        }
		    }
		    return returnColl;
	}
	
	/**
	 * Adds doc_type and owner_name to the base mapping, and reads the owner detail columns only
	 * for the types EI, PI, EA and PA; for any other type those fields stay unset.
	 */
	protected DocumentVo createCompleteDocumentVo(DBConnection connection, ResultSet resultSet) throws DAOException, SQLException {
		DocumentVo documentVo =  createDocumentVo( connection, resultSet);
		documentVo.setDocType(resultSet.getString("doc_type"));
		documentVo.setOwnerName(resultSet.getString("owner_name"));
		if (("EI".equals(documentVo.getDocType()))
				|| ("PI".equals(documentVo.getDocType())) 
				|| ("EA".equals(documentVo.getDocType())) 
				|| ("PA".equals(documentVo.getDocType()))){
			documentVo.setOwnerNamePre(resultSet.getString("owner_name_pre"));
			// getString is checked first because getInt returns 0 for SQL NULL, so a missing
			// number or owner id stays unset rather than becoming 0.
			if (resultSet.getString("owner_name_num") !=null)
				documentVo.setOwnerNameNum(resultSet.getInt("owner_name_num"));
			if (resultSet.getString("owner_id") !=null)
				documentVo.setOwnerId(resultSet.getInt("owner_id"));
			documentVo.setOwnerNamePos(resultSet.getString("owner_name_pos"));
			documentVo.setCreateDate(resultSet.getDate("create_date"));
		}
	 	return documentVo;
	}
	
	/**
	 * Maps the columns common to every document, using the same getString test before each numeric
	 * read so that absent values stay null instead of 0.
	 */
	protected DocumentVo createDocumentVo (DBConnection connection, ResultSet resultSet) throws DAOException, SQLException{
		DocumentVo documentVo = new DocumentVo();
		if (resultSet.getString("ENV_ID") != null)
			documentVo.setEnvId(new Integer(resultSet.getInt("ENV_ID")));
		if (resultSet.getString("DOC_ID_AUTO") != null)
			documentVo.setDocId(new Integer(resultSet.getInt("DOC_ID_AUTO")));
		documentVo.setDocName(resultSet.getString("DOC_NAME"));
		documentVo.setDocDesc(resultSet.getString("DOC_DESC"));
		documentVo.setDocPath(resultSet.getString("DOC_PATH"));
		if (resultSet.getString("DOC_SIZE") != null)
			documentVo.setDocSize(new Long(resultSet.getInt("DOC_SIZE")));
		documentVo.setDocAllowAll(resultSet.getString("DOC_ALLOW_ALL"));
		if (resultSet.getString("PRJ_ID") != null)
			documentVo.setPrjId(new Integer(resultSet.getInt("PRJ_ID")));
		if (resultSet.getString("DOC_TYPE_ID") != null)
			documentVo.setDocTypeId(new Integer(resultSet.getInt("DOC_TYPE_ID")));
		documentVo.setRegUser(resultSet.getString("REG_USER"));
		if (resultSet.getString("REG_STATUS") != null)
			documentVo.setRegStatus(new Integer(resultSet.getInt("REG_STATUS")));
		// REG_DATE is read as a timestamp and keeps the time of day, unlike create_date above,
		// which is read as a date.
		documentVo.setRegDate(resultSet.getTimestamp("REG_DATE"));
		return documentVo;
	}
	
}
