package com.talvalor.dao;

import com.talvalor.vo.BusEntProcessVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.filter.ProcessFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class ProcessDAO_Ora extends ProcessDAO {

  // to access to properties from i18n file
  private static I18N i18n = new I18N(ProcessDAO.class.getName());
  
  // ---------- SQL squences from message bundle -----------------//
  private static String pagedListCountSql = i18n.getString("SQL_ORA_PAGED_LIST_COUNT");
  private static String pagedListSql1 = i18n.getString("SQL_ORA_PAGED_LIST1");
  private static String pagedListSql2 = i18n.getString("SQL_ORA_PAGED_LIST2");
  private static String proForValidationSql = i18n.getString("SQL_ORA_PRO_FOR_VALIDATION");
  private static String getAllProcWithInstForEntitySql = i18n.getString("SQL_ORA_GET_ALL_PROC_WITH_INST_ENTITY");
  
  
  // ---------------------- Singleton pattern -------------------------//
  private final static ProcessDAO_Ora instance = new ProcessDAO_Ora();
  private ProcessDAO_Ora() {
	  super();
  }
  public static ProcessDAO getInstance() {
	  return instance;
  }
  
  // ---------------------- Public methods ----------------------------//
  /**
   * Method that creates a collection of procVo objects
   * @param connection Connection
   * @param instId Institution identifier
   * @param entId Entity identifier
   * @throws DAOException in case of error
   * @return Collection<ProcessVo>
   */
  @Override
public Collection<ProcessVo> getGetAllProcWithInstForEntity(DBConnection connection, Integer entId, Integer instId) throws DAOException {
	  PreparedStatement stmt = null;
	  ResultSet rs = null;
	  Collection<ProcessVo> lista = new ArrayList<ProcessVo>();
    
	  try {
		  String sql = ProcessDAO_Ora.getAllProcWithInstForEntitySql;
		  stmt = StatementFactory.getStatement(ProcessDAO.getDBConnection(connection), sql, true);		
		  stmt.setInt(1, entId);
		  stmt.setInt(2, instId);
		  rs = stmt.executeQuery();
      
		  while (rs.next()) {
			  lista.add(createProcessVo(rs));
		  }
		  return lista;
	  } catch (SQLException e) {
		  throw new DAOException(e, "" + stmt);
	  } finally {
		  try {
			  stmt.close();
		  } catch (SQLException e) {
			  throw new DAOException(e);
		  }
	  }
  }
  
  /**
   * Method that returns the number of processes that match the filter
   * @param connection Connection
   * @param start Init position
   * @param count Last position
   * @param proFVo filter and order of the list
   * @return number of processes
   * @throws DAOException in case of error
   */
  
@Override
public Integer getPagedListCount(DBConnection connection, Integer start, Integer count, ProcessFilterVo proFVo) throws DAOException {
    PreparedStatement stmt = null;
     int value = 0;
    
    try {

    	String filter = " ";
    	StringBuffer filterBuff = new StringBuffer(proFVo.getSQLFilter());
    	// building the filter
    	if (filterBuff.length()>0)
    		filterBuff.insert(0, " AND ");
    	if (filterBuff.length()>0)
    		filterBuff.append(" and");
    	else
    		filterBuff.append(" AND");
    	filterBuff.append(" pro_id_auto >= 1000");

    	filter = filterBuff.toString();
    	

    	String sql = ProcessDAO_Ora.pagedListCountSql + filter;
    	   	

    	stmt = StatementFactory.getStatement(ProcessDAO.getDBConnection(connection), sql, true);


    	ResultSet rs = stmt.executeQuery();

    	if(rs.next()) value = rs.getInt(1);

      return value;
    } catch (SQLException e) {
      throw new DAOException(e, "" + stmt);
    } finally {
      try{
    	  stmt.close();
      } catch (SQLException e) {
    	  throw new DAOException(e);
      }	
    }
  }
 /**
   * Method that returns the processes between two positions of the filtered list
   * @param connection Connection
   * @param start Init position
   * @param count Last position
   * @param proFVo filter and order of the list
   * @return Collection of instances of ProcessVo objects
   * @throws DAOException in case of error
   */
  
@Override
  public Collection<ProcessVo> getPagedList(DBConnection connection, Integer start, Integer count, ProcessFilterVo proFVo) throws DAOException {
    
    PreparedStatement stmt = null;
    ResultSet rs = null;
    Collection<ProcessVo> lista = new ArrayList<ProcessVo>();
    
    try {
    	
	    	StringBuffer filterBuff = new StringBuffer(proFVo.getSQLFilter());
	    	// building the filter
	    	if (filterBuff.length()>0)
	    		filterBuff.insert(0, " AND ");
	    	if (filterBuff.length()>0)
	    		filterBuff.append(" and");
	    	else
	    		filterBuff.append(" AND");
	    	filterBuff.append(" pro_id_auto >= 1000");
	    	
	    	String order = proFVo.getSQLOrder();
	    	
	    	if (order.length()>0)
	    		order = " ORDER BY "+order;
	    	
	    	String sql = ProcessDAO_Ora.pagedListSql1+filterBuff.toString()+" "+order+" "+ProcessDAO_Ora.pagedListSql2;
	    	

	    	stmt = StatementFactory.getStatement(ProcessDAO.getDBConnection(connection), sql, true);
	    	
	    	stmt.setInt(1, count.intValue() - start.intValue() + 1);
	    	stmt.setInt(2, start.intValue() - 1);
	    	
	    	rs = stmt.executeQuery();

	    	while(rs.next()){
	    		
				lista.add(createProcessVo(rs));
				
			  }
	      
      return lista;
    } catch (SQLException e) {
      throw new DAOException(e, "" + stmt);
    } finally {
      try{
    	  stmt.close();
      } catch (SQLException e) {
    	  throw new DAOException(e);
      }	
    }
  }
  @Override
  public ProcessVo ProForValidation(DBConnection connection, Integer businessEntity, Integer processId) throws DAOException {
    PreparedStatement stmt = null;
    ResultSet rs = null;
    ProcessVo userVO = null;

    try {
      stmt = StatementFactory.getStatement(ProcessDAO.getDBConnection(connection), proForValidationSql, true);
      stmt.setInt(1, businessEntity);
      stmt.setInt(2, processId);

      rs = stmt.executeQuery();

      if(rs.next()){
	        userVO = createProcessVo(rs);
	        if (rs.getString("BUS_ENT_ID") != null ) {
	        	BusEntProcessVo beProVO = new BusEntProcessVo();
	        	beProVO.setBusEntId(Integer.valueOf( rs.getString("BUS_ENT_ID")));
	        	userVO.setEntityProcessVo(beProVO);
	    
	        }	
      }
      return userVO;
    } catch (SQLException e) {
      throw new DAOException(e, "" + stmt);
    } finally {
      try{
    	  stmt.close();
      } catch (SQLException e) {
    	  throw new DAOException(e);
      }	
    }
  }
}
