/*
 * Calls a stored procedure on the configured database connection and copies its result set into
 * attributes, parameters or field possible values. createCallableStatement builds the JDBC call
 * escape from the procedure name and the input parameters. For the O and P connection types it
 * adds a leading result slot that returns a cursor; for S the statement is run as a query. Under a
 * field-populate event the rows fill the field's possible values. Otherwise each row fills output
 * attributes by row index and, when no event is present, output parameters as well. Result set,
 * statement and connection are closed in the finally block.
 */
package com.talvalor.busClass;

import com.talvalor.busClass.object.Attribute;
import com.talvalor.busClass.object.Field;
import com.talvalor.busClass.object.Parameter;
import com.talvalor.busClass.object.PossibleValue;
import com.talvalor.dao.DbConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.StatementFactory;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import com.talvalor.vo.IEvent;
import com.talvalor.vo.IProperty;

/**
 * 
 * This bus class executes a stored procedure on the Database.
 * 
 */
public class StoredProcedureClass extends ApiaAbstractClass {


	@Override
	protected void executeClass() throws BusClassException {
		
		CallableStatement callStmt = null;
		ResultSet rs = null;
		Connection con = null;
		// Output parameters that have no attribute are written only when no event triggered this
		// call.
		boolean paramsVisible = false;
		if (getEvent() == null) {
			paramsVisible = true;
		}
		
		try {
			// The connection type code picks both the call syntax and how results are fetched. S,
			// O and P are handled; any other code matches no branch.
			String dbType = DbConnectionDAO.getInstance().getDbConnectionVo(getApiaConn(), getEnvId(), busClaVo.getDbConId()).getDbConType();
		
			// A null connection id means the current connection is used; otherwise a connection
			// for that id is obtained.
			if (busClaVo.getDbConId() == null) {
				con = getCurrentConnection();
			} else {
				con = getDBConnection(busClaVo.getDbConId());
			}	
			
			callStmt = createCallableStatement(con, dbType);

			if ("O".equals(dbType) || "P".equals(dbType)) {
				callStmt.execute(); 
				// For O and P the rows come from the cursor returned through out parameter 1,
				// which createCallableStatement registered.
				rs = (ResultSet) callStmt.getObject(1);
				
			} else if ("S".equals(dbType)) {				
				rs = callStmt.executeQuery();
			}
			
			/*
			 * 5 - When executing a form or grid that has refresh items event.
			 * The stored procedure executed must return the required possible values. 
			 */
			if (getEvent() != null && getEvent().getEvtId().intValue() == IEvent.EVENT_FLD_POPULATE) {
				Field field = ((Field) getEvtSource());
				Attribute attribute = field.getAttribute();
				String vlColDb = field.getProperty(IProperty.PROPERTY_POP_VALUE);
				String txColDb = field.getProperty(IProperty.PROPERTY_POP_TEXT);
				// When neither column property is set, columns named value and text are used. If
				// only one is set, the loop below is skipped and the possible values stay as they
				// were.
				if (vlColDb == null && txColDb == null) {
					vlColDb = "value";
					txColDb = "text";
				}
				PossibleValue value = null;
				if (vlColDb != null && txColDb != null) {	
					// Existing possible values are cleared first, so repeated populates do not
					// pile up entries.
					attribute.setPossibleValues(null);
					while (rs.next()) {
						value = new PossibleValue (readColumnValue(rs, vlColDb), readColumnValue(rs, txColDb));
						attribute.addPossibleValues(value);	
					}
				}
			} else {
				int indexColumn = 0;
				Parameter parameter = null;
				// indexColumn counts rows, not columns, and is the value index written into each
				// output attribute.
				while (rs.next()) {
					for (int i = 0; i < getParameterCount(); i++) {
						parameter = getParameter(i);
						
						if (parameter.isOutput() && parameter.hasAttribute() && parameter.getAttribute() != null) {							
							// On the first row each output attribute's list is reset, so the rows
							// replace the old values; three rows fill indexes 0, 1 and 2.
							if (indexColumn == 0) {
								parameter.getAttribute().setValues(new ArrayList<Object>());
							}
							
							// The column is read by the parameter's name, so the procedure's
							// result columns must carry the same labels as the parameters.
							parameter.getAttribute().setValue(readColumnValue(rs, parameter.getName()), indexColumn);
						}
						// A parameter holds a single value, so with several rows the last non-null
						// value read wins.
						if(paramsVisible && parameter.isOutput() && parameter.getAttribute() == null) {
							if(parameter.getType().equals("N")) {
								// N columns arrive as Double after readColumnValue, and a null
								// column leaves the earlier value in place.
								Double dValue = (Double)readColumnValue(rs, parameter.getName());
								if(dValue != null)
									parameter.setValue(dValue);
							} else if(parameter.getType().equals("S")) {
								String strValue = (String)readColumnValue(rs, parameter.getName());
								if(strValue != null)
									parameter.setValue(strValue);
							} else if(parameter.getType().equals("D")) {
								Date dtValue = (Date)readColumnValue(rs, parameter.getName());
								if(dtValue != null)
									parameter.setValue(dtValue);
							} else if(parameter.getType().equals("I")) {
								// Integer and BigDecimal columns come back as Double after
								// readColumnValue, so the value is read as Number and truncated
								// with intValue; 3.9 becomes 3.
								Number iNumber = (Number)readColumnValue(rs, parameter.getName());
								Integer iValue = iNumber == null ? null : Integer.valueOf(iNumber.intValue());
								if(iValue != null)
									parameter.setValue(iValue);
							}
						}
					}
					indexColumn++;	
				}
				// With no rows the reset above never ran, so output attributes are emptied here
				// instead of keeping their previous values.
				if (indexColumn == 0) {
					for (int i = 0; i < getParameterCount(); i++) {
						parameter = getParameter(i);
						
						if (parameter.isOutput() && parameter.hasAttribute() && parameter.getAttribute() != null) {							
							parameter.getAttribute().setValues(new ArrayList<Object>());
						}
					}
				}
			}
				
		} catch (SQLException e) {
			e.printStackTrace();
			throw new BusClassException(e);
			
		} catch (DAOException e) {
			throw new BusClassException(e);
			
		} catch (BusClassException e) {
			throw e;
			
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (callStmt != null) {
					callStmt.close();
				}
				if (con != null) {
					con.close();
				}
				
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}	
	}

	
    /**
     * Builds the call text and binds the inputs. Only input parameters get a placeholder, in
     * parameter order. For example, two inputs for GET_X give "{call GET_X(?,?)}" on S and "{call
     * ? := GET_X(?,?)}" on O. With no inputs the parentheses are left out.
     */
    private CallableStatement createCallableStatement(Connection con, String dbType) throws BusClassException, SQLException {

		StringBuffer questionMarks = new StringBuffer();
		boolean first = true;
		if (getParameterCount() > 0) {
			Parameter parameter = null;
			for (int i = 0; i < getParameterCount(); i++) {
				parameter = getParameter(i);
				if (parameter.isInput()) {
					if (first) {
						first = false;
					} else {
						questionMarks.append(",");
					}
					questionMarks.append("?");
				}
			}
		}
        if (questionMarks.length() != 0) {
        	questionMarks = new StringBuffer("(" + questionMarks.toString() + ")");
        }
        
        String stmt = "";
        if ("S".equals(dbType)) {
			stmt = "{call " + busClaVo.getBusClaView() + questionMarks + "}";
        } else if ("O".equals(dbType)) {
			stmt = "{call ? := " + busClaVo.getBusClaView() + questionMarks + "}";
        }
		if ("P".equals(dbType)) {
			stmt = "{ ? = call " + busClaVo.getBusClaView() + questionMarks + "}";
		}
        CallableStatement callableStmt = StatementFactory.getCallableStatement(con, stmt, true);
        
    	if ("O".equals(dbType)) {
    		// Oracle cursor type
    		callableStmt.registerOutParameter(1, -10);
		} else if ("P".equals(dbType)) {
			callableStmt.registerOutParameter(1, java.sql.Types.OTHER);
		}
		
		if (getParameterCount() > 0) {
			Parameter parameter = null;
			Object value = null;
			// Binding starts at position 2 when position 1 holds the result cursor, keeping
			// positions aligned with the placeholders.
			int i = 1;
			if ("O".equals(dbType) || "P".equals(dbType)) {
				i = 2;
			}
			for (int j = 0; j < getParameterCount(); j++) {
				parameter = getParameter(j);
				if (parameter.isInput() && parameter.getValue() != null) {
					value = parameter.getValue();
					if (value instanceof String) {
						callableStmt.setString(i, (String) value);
					} else if (value instanceof Double) {
						callableStmt.setDouble(i, ((Double) value).doubleValue());
					} else if (value instanceof Date) {
						callableStmt.setDate(i, new java.sql.Date(((Date) value).getTime()));
					} else {
						callableStmt.setObject(i, value);
					}
					i++;
				} else if (parameter.isInput()) {
					if (parameter.getType().equals("S")) {
						callableStmt.setNull(i, java.sql.Types.VARCHAR);
					} else if (parameter.getType().equals("N")) {
						callableStmt.setNull(i, java.sql.Types.INTEGER);
					} else {
						callableStmt.setNull(i, java.sql.Types.DATE);
					}
					i++;
				}
			}
		}
		return callableStmt;
    }
	
    
    /**
     * Numeric columns are normalised so callers see Double: Integer 7 becomes 7.0 and BigDecimal
     * 2.50 becomes 2.5. Other types, including Long, pass through unchanged.
     */
    private Object readColumnValue(ResultSet rs, String columnLabel) throws SQLException {
    	Object value = rs.getObject(columnLabel);
    	
    	if (value instanceof Integer) {
			value = Double.valueOf(((Integer) value).intValue());
		} else if (value instanceof BigDecimal) {
    		value = Double.valueOf(((BigDecimal) value).doubleValue());
    	}
		
		return value;
    }
   

}
