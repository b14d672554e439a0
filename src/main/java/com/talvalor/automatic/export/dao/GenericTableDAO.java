/*
 * Builds and runs SQL over tables named at run time: deleting rows, computing a next id from a
 * column maximum, copying columns from one table to another, and inserting one row whose values
 * come from matched entity attributes. Callers reach a single shared instance through getInstance.
 * Each method takes a DBConnection, resolves it to a JDBC connection with getDBConnection, and
 * closes its statement in a finally block. Table and column names are concatenated into the SQL
 * text, while ENV_ID and row values are bound as parameters. A SQLException is wrapped in a
 * DAOException that carries the statement text when a statement was created, or "n/a" otherwise.
 */
package com.talvalor.automatic.export.dao;

import biz.lanrevik.sdk.util.StringUtil;

import com.talvalor.vo.BusEntInstAttributeVo;
import com.talvalor.vo.custom.FrmFldValueVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Iterator;

public class GenericTableDAO extends ConnectionDAO {

	/**
	 * Eagerly created singleton; the private constructor keeps it the only instance.
	 */
	private final static GenericTableDAO instance = new GenericTableDAO();

    /**
     * Bundle looked up under this class's qualified name; sqlGetMaxId below is read from it once
     * when the class loads.
     */
    private static I18N messages = new I18N("com.talvalor.automatic.export.dao.GenericTableDAO");

    /**
     * Base query read from the message bundle. getNextId appends the FROM clause and puts the
     * field name in place of its placeholder.
     */
    private static String sqlGetMaxId      = messages.getString("SQL_GET_MAX_ID");


    private GenericTableDAO() {
        super();
    }

    public static GenericTableDAO getInstance() {
        return instance;
    }
    
    /**
     * Deletes from pTable and returns the affected row count. With a null pEnvId there is no WHERE
     * clause, so every row of the table is removed; otherwise only rows whose ENV_ID equals it are
     * removed.
     */
    public int deleteAll(DBConnection con, String pTable, Integer pEnvId) throws DAOException{
    	PreparedStatement s = null;
        try {
            Connection conn = getDBConnection(con);
            
            StringBuilder sql = new StringBuilder();
            
            sql.append("DELETE FROM " + pTable);
            
            if(pEnvId != null)sql.append(" WHERE ENV_ID = ?");

            s = StatementFactory.getStatement(conn, sql.toString(), true);
            
            // The value is bound only when the placeholder was appended, keeping the parameter
            // count equal to the number of ? marks.
            if(pEnvId != null) s.setInt(1, pEnvId);

            int result = s.executeUpdate();
            s.close();
            return result;

        } catch (SQLException e) {

            throw new DAOException(e, s != null ? s.toString() : "n/a");
        } finally {
            try {
                if (s != null) {
                    s.close();
                }
            } catch (SQLException e1) {
                throw new DAOException(e1);
            }
        }
    }

    
    /**
     * Retorna o proximo ID para um campo. 
     * 
     * @param con
     * @param pField
     * @param pTable
     * @return
     * @throws DAOException
     */
    public int getNextId(DBConnection con, String pField, String pTable) throws DAOException{
    	PreparedStatement s = null;
        try {
            Connection conn = getDBConnection(con);
            
            // String.replace swaps every ? in the base query for the field name, so the final
            // query has no bound parameters.
            String sqlGetMax = sqlGetMaxId.replace("?", pField);
            
            sqlGetMax = sqlGetMax + " FROM "+pTable;
            s = StatementFactory.getStatement(conn, sqlGetMax, true);
            
            ResultSet rs = s.executeQuery();
            // Stays 1 when there is no row or when the num column is SQL NULL or empty, as on an
            // empty table; otherwise a maximum of 41 gives 42.
            int nextId = 1;
            if (rs.next()){
            	if(rs.getString("num")!= null && rs.getString("num").length()>0){
            		nextId = rs.getInt("num") +1;
            	}
            }

            return nextId;

        } catch (SQLException e) {

            throw new DAOException(e, s != null ? s.toString() : "n/a");
        } finally {
            try {
                if (s != null) {
                    s.close();
                }
            } catch (SQLException e1) {
                throw new DAOException(e1);
            }
        }
    }

    
    /**
     * 
     * 
     * @param con
     * @param pTableIn
     * @param pTableOut
     * @param pFields
     * @param pEnvId
     * @throws DAOException
     */
	public void loadTableFromTable(DBConnection con, String pTableIn, String pTableOut, String pFields, Integer pEnvId) throws DAOException {

    	// Copies rows with one INSERT ... SELECT. pFields is a ;-separated column list used both
    	// as the target columns and as the select list, so A;B;C becomes INSERT INTO out (A,B,C)
    	// SELECT A,B,C as ENV_ID FROM in, and the last listed column is selected under the alias
    	// ENV_ID.
    	PreparedStatement s = null;
        try {
            Connection conn = getDBConnection(con);
            StringBuilder sqlInsert = new StringBuilder();
            StringBuilder sqlSelect = new StringBuilder();
            StringBuilder sqlFrom= new StringBuilder();
            sqlInsert.append("INSERT INTO "+pTableOut+" (");
            sqlSelect.append("SELECT ");
            sqlFrom.append(" as ENV_ID FROM "+pTableIn);

            // With a non-null pEnvId only source rows of that environment are copied; the single ?
            // is bound below.
            if(pEnvId != null)sqlFrom.append(" WHERE ENV_ID = ?");
            
            String fields = pFields.replace(";", ",");
            
            sqlInsert.append(fields);
            sqlSelect.append(fields);

            sqlInsert.append(") ");
            sqlSelect.append(sqlFrom);

            s = StatementFactory.getStatement(conn, sqlInsert.append(sqlSelect).toString(), true);

            if(pEnvId != null) s.setInt(1, pEnvId);

            s.execute();
        } catch (SQLException e) {

            throw new DAOException(e, s != null ? s.toString() : "n/a");
        } finally {
            try {
                if (s != null) {
                    s.close();
                }
            } catch (SQLException e1) {
                throw new DAOException(e1);
            }
        }
	}

	/**
	 * 
	 * @param con
	 * @param pBusEntInstAtributes
	 * @param pTableOut
	 * @param pFields
	 * @param pFldClmnVo
	 * @param pEnvId
	 * @param pTableOutIdNull
	 * @throws DAOException
	 */
	public void loadTableFromColBusEntInstAtt(DBConnection con, Collection<BusEntInstAttributeVo> pBusEntInstAtributes, String pTableOut, String pFields, Collection<FrmFldValueVo> pFldClmnVo, Integer pEnvId, String pTableOutIdNull) throws DAOException {

    	// Inserts one row into pTableOut. Values are gathered in the order of pFldClmnVo, and the
    	// last column of pFields receives pEnvId or null. When too few values were found, the
    	// first column gets a generated id.
    	PreparedStatement s = null;
        try {
            Connection conn = getDBConnection(con);
            
            // Cria Insert
            StringBuilder sqlInsert = new StringBuilder();
            
            String fields = pFields.replace(";", ",");
            
            sqlInsert.append("INSERT INTO "+pTableOut+"("+fields+") values ");
            
            java.util.List<Object> params = new java.util.ArrayList<Object>();
            
            // For each column descriptor the first attribute with the same attId is used,
            // preferring its string value, then its number, then its date. A descriptor with no
            // match, or a match whose three values are all null, adds nothing, so later values
            // move one position left.
            for(FrmFldValueVo vo : pFldClmnVo){
            	int attFound = 0; 
            	for (Iterator<BusEntInstAttributeVo> iterator = pBusEntInstAtributes.iterator(); iterator.hasNext() && attFound == 0;) {
				BusEntInstAttributeVo item = iterator.next();

					if(item.getAttId().intValue() == vo.getAttId().intValue()){
						attFound = 1;
						
						if(item.getEntInstAttStrValue() != null)
							params.add(item.getEntInstAttStrValue());
						else if(item.getEntInstAttNumValue() != null)
							params.add(item.getEntInstAttNumValue());
						else if(item.getEntInstAttDteValue() != null)
							params.add(item.getEntInstAttDteValue());
					}
            	}
            }
            
			int loadedValuesSize = params.size();
			
			String[] fieldsSplited = fields.split(",");
			// The last listed column is left out of the count because it receives ENV_ID or null
			// below; for example ID,NAME,CODE,ENV_ID gives 3.
			int fieldSize = fieldsSplited.length - 1;
	            
			// When there are fewer values than those columns, MAX of the first column plus one is
			// prepended; for example 2 values for 3 columns and a current maximum of 9 give params
			// [10, v1, v2].
			if(loadedValuesSize < fieldSize){
				s = StatementFactory.getStatement(conn, "SELECT MAX("+fields.split(",")[0]+") as MAX_ID  from "+pTableOut, true);
				
				ResultSet rs = s.executeQuery();
				
				Integer id = 1;
				
	            if (rs.next()){
	                // getInt returns 0 for a SQL NULL maximum, so an empty table yields id 1.
	                Integer temp = rs.getInt("MAX_ID");
	                if(temp != null){
	                	id = temp + 1;
	                }
	            }
	            
	            s.close();

	            // Prepend the next id for the first column when no value covers it
				params.add(0, id);
			}
			
			// Adds one ? per collected value, then the closing placeholder for ENV_ID. pEnvId is
			// appended to params last, so its index matches that final ?.
			StringBuilder values = new StringBuilder("(");
			for (int i = 0; i < params.size(); i++) {
				if (i > 0) values.append(",");
				values.append("?");
			}
			
			if(pEnvId != null) {
				values.append(",?)");
				params.add(pEnvId);
			}
			else values.append(",null)");
            

            s = StatementFactory.getStatement(conn, sqlInsert.append(values).toString(), true);

            // JDBC parameter indexes start at 1, hence i + 1.
            for (int i = 0; i < params.size(); i++) {
            	setParameter(s, i + 1, params.get(i));
            }

            s.execute();
        } catch (SQLException e) {

            throw new DAOException(e, s != null ? s.toString() : "n/a");
        } finally {
            try {
                if (s != null) {
                    s.close();
                }
            } catch (SQLException e1) {
                throw new DAOException(e1);
            }
        }
	}

	/**
	 * Binds by runtime type. Strings use setString, and a plain java.util.Date is turned into a
	 * Timestamp from its millisecond value. Everything else, including numbers and SQL dates and
	 * timestamps, goes through setObject.
	 */
	private static void setParameter(PreparedStatement s, int index, Object value) throws SQLException {
		if (value instanceof String) {
			s.setString(index, (String) value);
		} else if (value instanceof java.util.Date && !(value instanceof java.sql.Date) && !(value instanceof java.sql.Timestamp)) {
			s.setTimestamp(index, new java.sql.Timestamp(((java.util.Date) value).getTime()));
		} else {
			s.setObject(index, value);
		}
	}
	
}
