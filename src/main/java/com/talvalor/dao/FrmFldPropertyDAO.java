/*
 * Reads and updates the per-field property rows of forms through one shared instance. The SQL
 * texts are loaded once from the class's I18N instance under fixed keys. Each list method binds
 * its parameters, maps every result row with the inherited createFrmFldPropertyVo and returns a
 * new ArrayList, which is empty when no row matches. Every method resolves the caller's
 * DBConnection through getDBConnection, closes the statement it prepared in a finally block, and
 * wraps any SQLException in a DAOException carrying the statement text. Audit logging from the
 * base class is skipped while logActivity is false.
 */
package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.Parameters;
import com.talvalor.dao.gen.AbstractFrmFldPropertyDAO;
import com.talvalor.vo.FrmFldPropertyVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.StringUtil;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;

/**
 * The constructor is private, so getInstance is the only way to obtain the DAO, and all of its
 * state is static.
 */
public class FrmFldPropertyDAO extends AbstractFrmFldPropertyDAO {
	/**
	 * Passed as the default to Configuration.logDAOActivity, so it must stay declared above
	 * logActivity; static fields initialize in textual order, and a later declaration would still
	 * read false at that point.
	 */
	public static boolean defaultLog = true;
	/**
	 * Read once at class initialization, but it is public and non-final, so it can be reassigned
	 * later; insertLog checks it on every call.
	 */
	public static boolean logActivity = Configuration.logDAOActivity("FrmFldPropertyDAO", defaultLog);
    private static final FrmFldPropertyDAO instance = new FrmFldPropertyDAO();
    /**
     * Must be initialized before the SQL fields below, because they read their statement texts
     * from it during the same static initialization.
     */
    private static I18N i18n = new I18N(FrmFldPropertyDAO.class.getName());

    private static String sqlGetFormFieldProperties = i18n.getString("SQL_GET_FIELD_PROPERTIES");
    private static String sqlGetOneFieldProperties = i18n.getString("SQL_GET_ONE_FIELD_PROPERTIES");
    /**
     * The numeric, string and date "used" queries take their parameters in the same order: form
     * id, then the field id or value, then property id.
     */
    private static String sqlPropertyNumUsed = i18n.getString("SQL_PROPERY_NUM_USED");
    private static String sqlPropertyStrUsed = i18n.getString("SQL_PROPERY_STR_USED");
    private static String sqlPropertyDteUsed = i18n.getString("SQL_PROPERY_DTE_USED");
    private static String sqlGetAllPropsByEnv = i18n.getString("SQL_GET_ALL_PROPS_BY_ENV");
    /**
     * Contains the <TOK1> and <TOK2> placeholders that updateOldPropertyValue replaces with column
     * names before preparing the statement.
     */
    private static String sqlUpdateOldPropertyValue = i18n.getString("SQL_UPDATE_OLD_PROPERTY_VALUE");
    private static String sqlUpdateOldName = i18n.getString("SQL_UPDATE_OLD_NAME");
    private static String sqlGetFormDependencies = i18n.getString("SQL_GET_FORM_DEPENDENCIES");
    private static String sqlFindAllPrpByPrpValue = i18n.getString("SQL_FIND_ALL_PRP_BY_PRP_VALUE");
    
    private FrmFldPropertyDAO() {
    }

    public static FrmFldPropertyDAO getInstance() {
        return instance;
    }
    
    /**
     * Binds the old value, form id, property id and old property name in that order, matching the
     * placeholders of SQL_UPDATE_OLD_NAME; the row count is not checked, so a call that matches no
     * row raises no error.
     */
    public void updateOldPropertyName(DBConnection con,Integer frmId,int prpId,String oldPrpName,String oldPrpValue) throws DAOException{
    	PreparedStatement statement = null;
    	try {
    		statement = StatementFactory.getStatement(getDBConnection(con), sqlUpdateOldName, true);
    		statement.setString(1,oldPrpValue); //old_prp_value
    		statement.setInt(2,frmId);
    		statement.setInt(3,prpId);
    		statement.setString(4, oldPrpName); //prp_name 	
			statement.execute();
    	}catch (SQLException e) {
            throw new DAOException(e, statement.toString());
        }
	     finally {
	        try {
	            statement.close();
	        } catch (SQLException e) {
	            throw new DAOException(e);
	        }
	    }
    }
    
    /**
     * Picks the value column for each side from its runtime type: String maps to
     * frm_fld_prp_str_value, Double to frm_fld_prp_num_value, and any java.util.Date to
     * frm_fld_prp_dte_value. For example, a Double new value with a String old value fills <TOK1>
     * with the num column and <TOK2> with the str column. A value of any other type, or null,
     * leaves its token in the SQL and its parameter unbound.
     */
    public void updateOldPropertyValue(DBConnection con,Integer frmId,int prpId,Object oldPrpValue,Object newPrpValue) throws DAOException{
    	PreparedStatement statement = null;
    	try {
    		String  sql = sqlUpdateOldPropertyValue;
    		// Column names have to be spliced into the text because JDBC parameters carry only
    		// values, not identifiers.
    		if (newPrpValue instanceof String)
    			sql = StringUtil.replace(sql, "<TOK1>", "frm_fld_prp_str_value");
    		else if (newPrpValue instanceof Double)
    			sql = StringUtil.replace(sql, "<TOK1>", "frm_fld_prp_num_value");
    		else if (newPrpValue instanceof java.util.Date) // java.sql.Date subclasses java.util.Date
    			sql = StringUtil.replace(sql, "<TOK1>", "frm_fld_prp_dte_value");
    		if (oldPrpValue instanceof String)
    			sql = StringUtil.replace(sql, "<TOK2>", "frm_fld_prp_str_value");
    		else if (oldPrpValue instanceof Double)
    			sql = StringUtil.replace(sql, "<TOK2>", "frm_fld_prp_num_value");
    		else if (oldPrpValue instanceof java.util.Date) // java.sql.Date subclasses java.util.Date
    			sql = StringUtil.replace(sql, "<TOK2>", "frm_fld_prp_dte_value");

    		// Prepared only after both tokens are replaced, because the SQL text is fixed once the
    		// statement exists.
    		statement = StatementFactory.getStatement(getDBConnection(con), sql, true);
    		if (newPrpValue instanceof String)
    			statement.setString(1, (String)newPrpValue);
    		else if (newPrpValue instanceof Double)
    			statement.setDouble(1, (Double)newPrpValue);
    		else if (newPrpValue instanceof java.util.Date) { // java.sql.Date subclasses java.util.Date
    			// Dates are bound as Timestamps built from epoch milliseconds, so any time of day
    			// carried by the Date is kept.
    			statement.setTimestamp(1, new java.sql.Timestamp(((java.util.Date)newPrpValue).getTime()));
    		}
    		// The form and property ids sit between the two values, so the old value is always
    		// parameter 4.
    		statement.setInt(2,frmId);
    		statement.setInt(3,prpId);
    		if (oldPrpValue instanceof String)
    			statement.setString(4, (String)oldPrpValue);
    		else if (oldPrpValue instanceof Double)
    			statement.setDouble(4, (Double)oldPrpValue);
    		else if (oldPrpValue instanceof java.util.Date) { // java.sql.Date subclasses java.util.Date
    			statement.setTimestamp(4, new java.sql.Timestamp(((java.util.Date)oldPrpValue).getTime()));
    		}
			statement.execute();
    	}catch (SQLException e) {
            throw new DAOException(e, statement.toString());
        }
	     finally {
	        try {
	        	if (statement != null)
	        		statement.close();
	        } catch (SQLException e) {
	            throw new DAOException(e);
	        }
	    }
    }
    
    @SuppressWarnings("unchecked")
	public Collection <FrmFldPropertyVo> getFrmFieldsPropertiesForForm(DBConnection con, Integer frmId, Integer envId) throws DAOException {
    	PreparedStatement statement = null;
    	ResultSet result = null;
    	Collection<FrmFldPropertyVo> colRet = new ArrayList<FrmFldPropertyVo>();
		try {
			// Parameters are form id, then environment id; a null Integer throws
			// NullPointerException on unboxing before the query runs.
			statement = StatementFactory.getStatement(getDBConnection(con), sqlGetFormFieldProperties, true);
			statement.setInt(1,frmId);
			statement.setInt(2,envId);
			result = statement.executeQuery();
			while(result.next()) {
				FrmFldPropertyVo vo = createFrmFldPropertyVo(con, result); 
				colRet.add(vo);
			}
		}
		catch (SQLException e) {
			throw new DAOException(e, statement.toString());
		}
		finally {
			try {
				statement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return colRet;
	}
    
    @SuppressWarnings("unchecked")
	public Collection <FrmFldPropertyVo> getFrmFieldsByEnvironment(DBConnection con, Integer envId) throws DAOException {
    	PreparedStatement statement = null;
    	ResultSet result = null;
    	Collection<FrmFldPropertyVo> colRet = new ArrayList<FrmFldPropertyVo>();
		try {
			// Uses the same row mapping as getFrmFieldsPropertiesForForm, but binds only the
			// environment id.
			statement = StatementFactory.getStatement(getDBConnection(con), sqlGetAllPropsByEnv, true);
			statement.setInt(1,envId);
			result = statement.executeQuery();
			while(result.next()) {
				FrmFldPropertyVo vo = createFrmFldPropertyVo(con, result); 
				colRet.add(vo);
			}
		}
		catch (SQLException e) {
			throw new DAOException(e, statement.toString());
		}
		finally {
			try {
				statement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return colRet;
	}

	/**
	 * Lists the rows the numeric "used" query returns for this form, field and property.
	 * propertyValueUsed with the same arguments runs the same statement, so it is true exactly
	 * when this list is non-empty.
	 */
	public Collection<FrmFldPropertyVo> getPropertyDep(DBConnection con, Integer frmId, Integer fldId, int propertyId) throws DAOException {
		PreparedStatement statement = null;
		ResultSet rsResult = null;
		Collection<FrmFldPropertyVo> colRet = new ArrayList<FrmFldPropertyVo>();

		try {
			statement = StatementFactory.getStatement(getDBConnection(con), sqlPropertyNumUsed, true);
			statement.setInt(1, frmId);
			statement.setInt(2, fldId);
			statement.setInt(3, propertyId);

			rsResult = statement.executeQuery();

			while (rsResult.next()) {
				FrmFldPropertyVo vo = createFrmFldPropertyVo(con, rsResult);
				colRet.add(vo);
			}
		} catch (SQLException e) {
			throw new DAOException(e, statement.toString());
		} finally {
			try {
				statement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		// The cast always succeeds because colRet was created as an ArrayList; callers still see
		// only a Collection.
		return (ArrayList<FrmFldPropertyVo>) colRet;
	}
	
	/**
	 * In this overload the string value takes the place of the field id, and the string variant of
	 * the query runs.
	 */
	public Collection<FrmFldPropertyVo> getPropertyDep(DBConnection con, Integer frmId, String value, int propertyId) throws DAOException {
		PreparedStatement statement = null;
		ResultSet rsResult = null;
		Collection<FrmFldPropertyVo> colRet = new ArrayList<FrmFldPropertyVo>();

		try {
			statement = StatementFactory.getStatement(getDBConnection(con), sqlPropertyStrUsed, true);
			statement.setInt(1, frmId);
			statement.setString(2, value);
			statement.setInt(3, propertyId);

			rsResult = statement.executeQuery();

			while (rsResult.next()) {
				FrmFldPropertyVo vo = createFrmFldPropertyVo(con, rsResult);
				colRet.add(vo);
			}
		} catch (SQLException e) {
			throw new DAOException(e, statement.toString());
		} finally {
			try {
				statement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return (ArrayList<FrmFldPropertyVo>) colRet;
	}
	
	/**
	 * Stops at the first row, so it reports existence without mapping anything; an empty result
	 * gives false.
	 */
	public boolean propertyValueUsed(DBConnection con, Integer frmId, Integer fldId, int propertyId) throws DAOException{
		PreparedStatement statement = null;
		ResultSet rsResult = null;
		boolean used = false;
		try {
			statement = StatementFactory.getStatement(getDBConnection(con), sqlPropertyNumUsed, true);
			statement.setInt(1, frmId);
			statement.setInt(2, fldId);
			statement.setInt(3, propertyId);
			
			rsResult = statement.executeQuery();
			
			if (rsResult.next()) 
				used = true;
			
		} catch (SQLException e) {
			throw new DAOException(e, statement.toString());
		} finally {
			try {
				statement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		
		return used;
	}
	
	public boolean propertyValueUsed(DBConnection con, Integer frmId, String value, int propertyId) throws DAOException{
		PreparedStatement statement = null;
		ResultSet rsResult = null;
		boolean used = false;
		try {
			statement = StatementFactory.getStatement(getDBConnection(con), sqlPropertyStrUsed, true);
			statement.setInt(1, frmId);
			statement.setString(2, value);
			statement.setInt(3, propertyId);
			
			rsResult = statement.executeQuery();
			
			if (rsResult.next()) 
				used = true;
			
		} catch (SQLException e) {
			throw new DAOException(e, statement.toString());
		} finally {
			try {
				statement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		
		return used;
	}
	
	/**
	 * Binds the value with setDate, whereas updateOldPropertyValue writes dates as Timestamps.
	 */
	public boolean propertyValueUsed(DBConnection con, Integer frmId, java.sql.Date value, int propertyId) throws DAOException{
		PreparedStatement statement = null;
		ResultSet rsResult = null;
		boolean used = false;
		try {
			statement = StatementFactory.getStatement(getDBConnection(con), sqlPropertyDteUsed, true);
			statement.setInt(1, frmId);
			statement.setDate(2, value);
			statement.setInt(3, propertyId);
			
			rsResult = statement.executeQuery();
			
			if (rsResult.next()) 
				used = true;
			
		} catch (SQLException e) {
			throw new DAOException(e, statement.toString());
		} finally {
			try {
				statement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		
		return used;
	}


	/**
	 * Returns without writing a log entry when logActivity is false; otherwise it defers to the
	 * base implementation.
	 */
	@Override
	protected void insertLog(DBConnection con, FrmFldPropertyVo vo, String modifier, String operation) throws DAOException {
		if (!logActivity) return;
		super.insertLog(con, vo, modifier, operation);
	}
	
	@SuppressWarnings("unchecked")
	public Collection <FrmFldPropertyVo> getFrmFieldsProperties(DBConnection con, Integer frmId
			, Integer fldId, Integer envId) throws DAOException {
		
		PreparedStatement statement = null;
    	ResultSet result = null;
    	Collection<FrmFldPropertyVo> colRet = new ArrayList<FrmFldPropertyVo>();
		try {
			// Narrows getFrmFieldsPropertiesForForm to one field; the parameters are form id,
			// field id and environment id.
			statement = StatementFactory.getStatement(getDBConnection(con), sqlGetOneFieldProperties, true);
			statement.setInt(1,frmId);
			statement.setInt(2,fldId);
			statement.setInt(3,envId);
			result = statement.executeQuery();
			while(result.next()) {
				FrmFldPropertyVo vo = createFrmFldPropertyVo(con, result); 
				colRet.add(vo);
			}
		}
		catch (SQLException e) {
			throw new DAOException(e, statement.toString());
		}
		finally {
			try {
				statement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return colRet;
		
	}
	
	/**
	 * Collects field property rows that refer to propName in the environment, up to
	 * MAX_DEPENDENCIES_SHOWN plus one rows. Each row also carries its form name and a FormVo
	 * fetched by a separate FormDAO lookup on the same connection.
	 */
	public Collection<FrmFldPropertyVo> getFormDependencies(DBConnection con, Integer envId, String propName) throws DAOException {
		PreparedStatement statement = null;
		ResultSet rsResult = null;
		Collection<FrmFldPropertyVo> ret = new ArrayList<FrmFldPropertyVo>();

		try {
			statement = StatementFactory.getStatement(getDBConnection(con), sqlGetFormDependencies, true);
			statement.setInt(1, envId);
			statement.setString(2 ,propName);
			// The third parameter is a fixed value, not a caller argument.
			statement.setInt(3,38);

			rsResult = statement.executeQuery();
			// The post-increment compares the old count. With a limit of 2, the checks are -1<2,
			// 0<2, 1<2 and then 2<2, so three rows are added. Because next() runs before the
			// check, the loop advances one row past the last row it uses.
			int count = -1;
			while (rsResult.next() && count++ < Parameters.MAX_DEPENDENCIES_SHOWN) {
				FrmFldPropertyVo vo = createFrmFldPropertyVo(con, rsResult);
				// FRM_NAME is read in addition to what the shared row mapper sets, so the
				// dependency query must select that column.
				vo.setFrmName(rsResult.getString("FRM_NAME"));
				// Issues one extra FormDAO query per returned row.
				vo.setFormVo(FormDAO.getInstance().getFormVo(con, envId, vo.getFrmId()));
				ret.add(vo);
			}
		} catch (SQLException e) {
			throw new DAOException(e, statement.toString());
		} finally {
			try {
				statement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return (ArrayList<FrmFldPropertyVo>) ret;
	}
	
	
	@SuppressWarnings("unchecked")
	public Collection <FrmFldPropertyVo> getAllFrmFldPropertyVoByPrp(DBConnection con, Integer frmId
			, Integer fldId, String prpName) throws DAOException {
		
		PreparedStatement statement = null;
    	ResultSet result = null;
    	Collection<FrmFldPropertyVo> colRet = new ArrayList<FrmFldPropertyVo>();
		try {
			statement = StatementFactory.getStatement(getDBConnection(con), sqlFindAllPrpByPrpValue, true);
			// A null form or field id is bound as SQL NULL, while a null prpName is bound as an
			// empty string; how each of these matches depends on SQL_FIND_ALL_PRP_BY_PRP_VALUE.
			if(frmId != null) statement.setInt(1,frmId); else statement.setNull(1, Types.INTEGER);
			if(fldId != null) statement.setInt(2,fldId); else statement.setNull(2, Types.INTEGER);
			if(prpName != null) statement.setString(3, prpName); else statement.setString(3, "");
			result = statement.executeQuery();
			while(result.next()) {
				FrmFldPropertyVo vo = createFrmFldPropertyVo(con, result); 
				colRet.add(vo);
			}
		}
		catch (SQLException e) {
			throw new DAOException(e, statement.toString());
		}
		finally {
			try {
				statement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return colRet;
		
	}
}
