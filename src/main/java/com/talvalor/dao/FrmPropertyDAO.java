/*
 * Reads form-level property rows through one shared instance, using SQL texts loaded once from the
 * class's I18N instance. The three queries bind either the form and environment ids or the
 * environment id alone. Each maps every row with the inherited createFrmPropertyVo and returns a
 * new ArrayList, which is empty when nothing matches. Statements are closed in finally only if
 * they were created, and SQLExceptions are wrapped with String.valueOf(statement), which gives
 * "null" when preparing failed. Audit logging is skipped while logActivity is false.
 */
package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractFrmPropertyDAO;
import com.talvalor.vo.FrmPropertyVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class FrmPropertyDAO extends AbstractFrmPropertyDAO {
	public static boolean defaultLog = true;
    /**
     * The same static-order rule as in FrmFldPropertyDAO applies: defaultLog must be initialized
     * before this line reads it.
     */
    public static boolean logActivity = Configuration.logDAOActivity("FrmPropertyDAO", defaultLog);
    private static final FrmPropertyDAO instance = new FrmPropertyDAO();
    private static I18N i18n = new I18N(FrmPropertyDAO.class.getName());

    private static String sqlGetFormProperties = i18n.getString("SQL_GET_FORM_PROPERTIES");
    private static String sqlGetCmpFormProperties = i18n.getString("SQL_GET_CMP_FORM_PROPERTIES");
    private static String sqlGetFormPropertiesByEnv = i18n.getString("SQL_GET_FORM_PROPERTIES_BY_ENV");
    

    private FrmPropertyDAO() {
    }

    public static FrmPropertyDAO getInstance() {
        return instance;
    }

	
    /**
     * Each row feeds two mappers, createFrmPropertyVo and PropertyDAO's createPropertyVo, which
     * read the same ResultSet row, so the query must return the columns both expect.
     */
    @SuppressWarnings("unchecked")
	public Collection <FrmPropertyVo> getCompleteFrmProperties(DBConnection con, Integer frmId, Integer envId) throws DAOException {
    	PreparedStatement statement = null;
    	ResultSet result = null;
    	Collection<FrmPropertyVo> colRet = new ArrayList<FrmPropertyVo>();
		try {
			statement = StatementFactory.getStatement(getDBConnection(con), sqlGetCmpFormProperties, true);
			statement.setInt(1,frmId);
			statement.setInt(2,envId);
			result = statement.executeQuery();
			FrmPropertyVo vo;
			while(result.next()) {
				vo = createFrmPropertyVo(con, result); 
				vo.setPropertyVo(PropertyDAO.getInstance().createPropertyVo(con, result));
				colRet.add(vo);
			}
		}
		catch (SQLException e) {
			throw new DAOException(e, String.valueOf(statement));
		}
		finally {
			try {
				if (statement != null) statement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return colRet;
	}
    
	@SuppressWarnings("unchecked")
	public Collection <FrmPropertyVo> getFormsPropertiesForForm(DBConnection con, Integer frmId, Integer envId) throws DAOException {
    	PreparedStatement statement = null;
    	ResultSet result = null;
    	Collection<FrmPropertyVo> colRet = new ArrayList<FrmPropertyVo>();
		try {
			statement = StatementFactory.getStatement(getDBConnection(con), sqlGetFormProperties, true);
			statement.setInt(1,frmId);
			statement.setInt(2,envId);
			result = statement.executeQuery();
			while(result.next()) {
				FrmPropertyVo vo = createFrmPropertyVo(con, result);
				// PRP_TYPE is read on top of the inherited mapping, so SQL_GET_FORM_PROPERTIES
				// must select it.
				vo.setPrpType(result.getString("PRP_TYPE"));
				colRet.add(vo);
			}
		}
		catch (SQLException e) {
			throw new DAOException(e, String.valueOf(statement));
		}
		finally {
			try {
				if (statement != null) statement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return colRet;
	}
	
	@Override
	protected void insertLog(DBConnection con, FrmPropertyVo vo, String modifier, String operation) throws DAOException {
		// Skips the base-class logging whenever logActivity has been turned off.
		if (!logActivity) return;
		super.insertLog(con, vo, modifier, operation);
	}
	
	/**
	 * The environment-wide counterpart of getFormsPropertiesForForm, without the extra PRP_TYPE
	 * column.
	 */
	@SuppressWarnings("unchecked")
	public Collection <FrmPropertyVo> getFrmPropertiesByEnv(DBConnection con, Integer envId) throws DAOException {
    	PreparedStatement statement = null;
    	ResultSet result = null;
    	Collection<FrmPropertyVo> colRet = new ArrayList<FrmPropertyVo>();
		try {
			statement = StatementFactory.getStatement(getDBConnection(con), sqlGetFormPropertiesByEnv, true);
			statement.setInt(1, envId);
			result = statement.executeQuery();
			FrmPropertyVo vo;
			while(result.next()) {
				vo = createFrmPropertyVo(con, result); 
				colRet.add(vo);
			}
		}
		catch (SQLException e) {
			throw new DAOException(e, String.valueOf(statement));
		}
		finally {
			try {
				if (statement != null) statement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return colRet;
	}
}
