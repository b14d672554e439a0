/*
 * Copies every instance of one entity type that has reg_status 0 in the current environment into a
 * table on another connection. For each instance it updates the row with a matching key or inserts
 * a new one. executeClass builds the insert, update and key-probe SQL once, each with its own map
 * from attribute name to zero-based placeholder index. It then walks the instance numbers from
 * bus_ent_instance, loads each entity, and lets bindParameters fill the probe and the chosen
 * write. Writes on the target connection are committed every 100 instances and once more after the
 * last.
 */
package com.talvalor.automatic.entitySynch;

import com.talvalor.busClass.ApiaAbstractClass;
import com.talvalor.busClass.BusClassException;
import com.talvalor.busClass.object.Entity;
import com.talvalor.busClass.object.def.EntityDef;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.StringUtil;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class EntitySynchScheduler extends ApiaAbstractClass {

	
	public EntitySynchScheduler() {
	}
	
	  @Override
	  protected void executeClass() throws BusClassException {
		  
		  String connName = getParameter("connName").getValueAsString();
	      String entName = getParameter("entName").getValueAsString();
		  String tableName = getParameter("tableName").getValueAsString();
		  String colNames = getParameter("colNames").getValueAsString();
		  String attNames = getParameter("attNames").getValueAsString();
		  
		    
		//strip spaces in column and attribute names
		colNames = StringUtil.replace(colNames, " ", "");
		attNames = StringUtil.replace(attNames, " ", "");

		// Columns and attributes pair up by position, so both lists must have the same length and
		// order.
		String[] colNamesArr = colNames.split(",");
		String[] attNamesArr = attNames.split(",");

		//  Map and Entity Statements

			EntityDef entDef = getEntityDef(entName);
			Connection rdsConn = getDBConnection(connName);
		
		  // Read once and shared by the update and probe builders; the insert does not use key
		  // columns.
		  Collection pkColumns = getPrimaryKeyColumns(rdsConn, tableName);
		
		  HashMap insertMap = new HashMap();
		  HashMap updateMap = new HashMap();
		  HashMap selectMap = new HashMap();
		
		  // Each statement needs its own map because one attribute can sit at different indexes: a
		  // key attribute comes after the SET columns in the update but starts at zero in the
		  // probe.
		  String insertSql = buildInsertSql(tableName, colNamesArr, attNamesArr, insertMap);
		  String updateSql = buildUpdateSql(tableName, colNamesArr, attNamesArr, updateMap, pkColumns);
		  String selectSql = buildSelectSql(tableName, colNamesArr, attNamesArr, selectMap, pkColumns);
		
		  //  Search current DB for Existing Entities
		
			Connection currentConn = getCurrentConnection();
		
		  // Only instance numbers are read here; each entity is then loaded in full by getEntity
		  // inside the loop.
		  String getEntitiesSql = "select bus_ent_inst_name_num from bus_ent_instance where env_id = ? and bus_ent_id = ? and reg_status=0";
		  
		try{
		  PreparedStatement getEntitiesStmt = StatementFactory.getStatement(currentConn, getEntitiesSql, true);
		
		  getEntitiesStmt.setInt(1, getEnvId());
		  getEntitiesStmt.setInt(2, entDef.getInternalId());
		
		  ResultSet getEntitiesRS = getEntitiesStmt.executeQuery();
		  
		  PreparedStatement selectStmt = null;
		  PreparedStatement dataStmt = null;
		  ResultSet selectRS = null;
		  Entity ent = null;
		  int count = 0;
		  while (getEntitiesRS.next()) {
			  
		  // The probe is prepared again for each instance and closed at the end of that iteration.
		  selectStmt = StatementFactory.getStatement(rdsConn, selectSql, true);
		  
			Integer entNum = getEntitiesRS.getInt("bus_ent_inst_name_num");
			ent = getEntity(entDef.getName(), null, entNum, null, true);
		
			bindParameters(selectStmt, selectMap, ent);
		
			selectRS = selectStmt.executeQuery();
		
			// A row found by key means update, otherwise insert. With no key columns the probe and
			// the update have no WHERE, so every instance is inserted.
			if (pkColumns.size() > 0 && selectRS.next()) {
				dataStmt = StatementFactory.getStatement(rdsConn, updateSql, true);
				
				bindParameters(dataStmt, updateMap, ent);
			
				dataStmt.execute();
				dataStmt.close();
			}
			else {
				dataStmt = StatementFactory.getStatement(rdsConn, insertSql, true);
		
				bindParameters(dataStmt, insertMap, ent);
		
					dataStmt.execute();
					dataStmt.close();
				}
		
				if(selectRS != null)
				    selectRS.close();	  
		
				if(selectStmt != null)
				    selectStmt.close();	  
		
				count++;
				
				// The counter resets after each commit, and the commit after the loop covers the
				// rest; 250 instances commit after 100, after 200, then once more for the last 50.
				if(count == 100){
					count=0;
					rdsConn.commit();
				}
		  }
		  
		  	rdsConn.commit();
		  
		  getEntitiesRS.close();
		  getEntitiesStmt.close();	
		}catch(SQLException e){ 
			  throw new BusClassException(e); 
		  }
	  }
	  
	  /**
	   * The JDBC index is the stored position plus one, so map order does not matter. The type
	   * letter S, N or D picks setString, setDouble or setDate, and null N and D values are bound
	   * as SQL NULL.
	   */
	  private void bindParameters(PreparedStatement pstmt,HashMap<String, Integer> attPramMap,Entity ent) throws BusClassException{
		  
		  try{
			  
			  Map.Entry thisMapEntry;
			  int attParamNum;
			  String attType;
				  
			for (Iterator iterator = attPramMap.entrySet().iterator(); iterator.hasNext();) {
				
				thisMapEntry = (Map.Entry) iterator.next();
				attType = ent.getAttribute((String)thisMapEntry.getKey()).getType();
				attParamNum = ((Integer) thisMapEntry.getValue()).intValue() + 1;

				if ("S".equalsIgnoreCase(attType)) {
					pstmt.setString(
							attParamNum,
							(String) ent
									.getAttribute((String) thisMapEntry
											.getKey())
									.getValue());
				}
				else
				if ("N".equalsIgnoreCase(attType)) {
					if (ent.getAttribute((String) thisMapEntry.getKey()).getValue() == null) {
						pstmt.setNull(attParamNum, java.sql.Types.DOUBLE);
					} else
					pstmt.setDouble(
							attParamNum,
							((Double) ent
									.getAttribute((String) thisMapEntry
											.getKey())
									.getValue()).doubleValue());
				}
				else
				if ("D".equalsIgnoreCase(attType)) {
					if (ent.getAttribute(
							(String) thisMapEntry.getKey())
							.getValue() != null) {
						long ms = ((Date) ent
								.getAttribute(
										(String) thisMapEntry
												.getKey())
								.getValue()).getTime();
						pstmt.setDate(attParamNum,
								new java.sql.Date(ms));
					} else {

						pstmt.setDate(attParamNum, null);

					}
				}

			} //EOT-bind parameters
		  } catch ( SQLException e) { throw new BusClassException(e);}
		  
	  }
	  
	  /**
	   * Attribute i is stored at index i, matching the i-th placeholder in the values list.
	   */
	  private String buildInsertSql(String tableName, String[] tableColArr, String[] entAttArr, HashMap<String, Integer> idMap){
		  
		  StringBuffer iSql = new StringBuffer();
		  
		  iSql.append("INSERT INTO " + tableName+" (");
		  
			for (int i = 0; i < tableColArr.length; i++) {
			      if (i != 0)
			    	  iSql.append(",");
			      iSql.append(tableColArr[i]);
			      idMap.put(entAttArr[i], Integer.valueOf(i));
			    }
		
			iSql.append(") values (");
		
			for (int i = 0; i < tableColArr.length; i++) {
			     if (i != 0)
			    	 iSql.append(",");
			      iSql.append("?");
			    }
			
			iSql.append(")");
			
		return iSql.toString();
	}

	  /**
	   * The continue skips key columns before they touch the text or the counters. Non-key columns
	   * are numbered from zero in SET, and idCount ends equal to their count, so the WHERE
	   * placeholders continue from there.
	   */
	  private String buildUpdateSql(String tableName, String[] tableColArr, String[] entAttArr, HashMap<String, Integer> idMap, Collection<String> pkColumns){
		  
		  int idCount =0;
		  StringBuffer uSql = new StringBuffer();
		  
		    uSql.append("UPDATE " + tableName + " set ");
		    
		    int count = 0;
		      for (int i = 0; i < tableColArr.length; i++) {
		    	  
		    	  if (!containsColumn(pkColumns, tableColArr[i])){ 
		    		  if (count != 0) {
		    			  uSql.append(",");
		    		  }
		    	  }else{
		    		  continue;
		    	  }   
		    	  uSql.append(tableColArr[i] + "= ? ");
		    	  

		    	  idMap.put(entAttArr[i], Integer.valueOf(count));
		    	  
		    	  idCount = count;
		    	  count++;
		    	  idCount++;
		     }//end of set columns

		      if (pkColumns != null && pkColumns.size() > 0) {
		        uSql.append(" WHERE ");

		        int whereCount = 0;
		        for (Iterator<String> iterator = pkColumns.iterator(); iterator.hasNext(); ) {
		          String key = iterator.next();
		          // Only the AND is conditional; despite its indentation, the next line appends
		          // the key clause for every key.
		          if (whereCount++ != 0)
		        	  uSql.append(" AND ");
		        	  uSql.append(key + " = ?");
		        	  
		          String attName = null;
		          for (int i = 0; i < tableColArr.length; i++) {
		            if (tableColArr[i].equalsIgnoreCase(key)) {
		              attName = entAttArr[i];
		            }
		          }
		          idMap.put(attName, idCount++);
		        }
		      }
		      
		  return uSql.toString();
	  }
	
	  /**
	   * Numbers the key placeholders from zero in key order. Each key column must be listed in
	   * tableColArr for its attribute to be found, and with no keys there is no WHERE clause.
	   */
	  private String buildSelectSql(String tableName, String[] tableColArr, String[] entAttArr, HashMap<String, Integer> idMap, Collection<String> pkColumns){
		  
		  
		  StringBuffer sSql = new StringBuffer();
		  int idCount = 0; 	
		  	sSql.append("SELECT * FROM "+tableName+" ");
			
		    if ( pkColumns != null && pkColumns.size() > 0) {
		    	sSql.append(" WHERE ");
		        int whereCount = 0;
		        for (Iterator<String> iterator = pkColumns.iterator(); iterator.hasNext(); ) {
		          String key = iterator.next();
		          if (whereCount++ != 0)
		        	  sSql.append(" AND ");
		        	  // This append runs for every key, not just when the if above is true.
		        	  sSql.append(key + " = ?");
		        	  
		          String attName = null;
		          for (int i = 0; i < tableColArr.length; i++) {
		            if (tableColArr[i].equalsIgnoreCase(key)) {
		              attName = entAttArr[i];
		            }
		          }
		          idMap.put(attName, idCount++);
		        }
		    }
		      
		  return sSql.toString();
	  }
	  
	  /**
	   * Collects the upper-cased key columns of every table whose name matches ignoring case, or
	   * nothing when no table matches.
	   */
	  private Collection<String> getPrimaryKeyColumns(Connection cn, String tableName) throws BusClassException {
		    Collection<String> pkColumns = new ArrayList<String>();
		    try {
		      DatabaseMetaData meta = cn.getMetaData();
		      String[] types = null;
		      ResultSet resultSet = meta.getTables(null, null, null, (types = new String[] {"TABLE"}));
		      while (resultSet.next()) {
		        String tn = resultSet.getString("TABLE_NAME");
		        if (tn.equalsIgnoreCase(tableName)) {

		          ResultSet rs = meta.getPrimaryKeys(null, null, tn);

		          while (rs.next()) {
		            pkColumns.add(rs.getString("COLUMN_NAME").toUpperCase());
		          }
		        }
		      }
		    }
		    catch (SQLException e) {
		      throw new BusClassException(e);
		    }
		    return pkColumns;
		  }
		 

	  /**
	   * Ignores case because the key names are upper-cased while the configured column names are
	   * not.
	   */
	  private boolean containsColumn(Collection<String> pkColumns, String column) {
		    for (Iterator<String> iterator = pkColumns.iterator(); iterator.hasNext();) {
		      String pkColumn = iterator.next();
		      if (column.equalsIgnoreCase(pkColumn)) {
		        return true;
		      }
		    }
		    return false;
		  }
}
