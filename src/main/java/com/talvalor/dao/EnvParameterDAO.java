/*
 * Reads and rewrites environment parameter rows through statements from the EnvParameterDAO I18N
 * bundle, using one shared instance from getInstance. Three methods bind a single string, '%' plus
 * a name or path, into the same SQL_GET_IMAGE_DEPENDENCIES query. useImage asks only whether any
 * row exists, getImagesDependencies maps the rows to EnvParameterVo, and updateImagePath reads
 * each row's env_par_value and then rewrites it. SQLExceptions are wrapped in DAOException with
 * the statement text, and the statement is closed in finally.
 */
package com.talvalor.dao;

import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.StringUtil;

import com.talvalor.dao.gen.AbstractEnvParameterDAO;
import com.talvalor.vo.EnvParameterVo;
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

public class EnvParameterDAO extends AbstractEnvParameterDAO {
	
	private static final EnvParameterDAO instance = new EnvParameterDAO();
	private static I18N messages = new I18N("com.talvalor.dao.EnvParameterDAO");

	private static String sqlEnvParameters     = messages.getString("SQL_GET_ENV_PARAMETERS");
    private static String sqlImageDependencies = messages.getString("SQL_GET_IMAGE_DEPENDENCIES");
    private static String sqlUpdateImagePath   = messages.getString("SQL_UPDATE_IMG_PATH");

    private EnvParameterDAO() {
	}
	
	public static EnvParameterDAO getInstance() {
		return instance;
	}
	
	public Collection<EnvParameterVo> getEnvParameters(DBConnection dbc, Integer envId) throws DAOException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Collection<EnvParameterVo> result = new ArrayList();

     	try {
            stmt = StatementFactory.getStatement(getDBConnection(dbc), sqlEnvParameters, true);
    		// intValue() makes a null envId throw NullPointerException, which the SQLException
    		// handler does not catch.
    		stmt.setInt(1,envId.intValue());
       		rs = stmt.executeQuery();
      		while (rs.next()) {
      			result.add(createEnvParameterVo(dbc, rs));
       		}
    	} catch (SQLException e) {
    		String sqlExecuted = stmt.toString();
    		throw new DAOException(e,sqlExecuted);
    	} finally {
    	    try {
    	        stmt.close();
    	    } catch (SQLException e) {
    	        throw new DAOException(e);
    	    }
    	}
		
	    return result;
	}
	
	public boolean useImage(DBConnection dbc, String imageName) throws DAOException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
        boolean result = false;

        try {
            stmt = StatementFactory.getStatement(getDBConnection(dbc), sqlImageDependencies, true);
            // The name is prefixed with '%', so 'logo.png' is bound as '%logo.png'. The result is
            // true as soon as the query yields a first row, and no further rows are read.
            stmt.setString(1,"%" + imageName);
            rs = stmt.executeQuery();
            result = rs.next();
        } catch (SQLException e) {
            String sqlExecuted = stmt.toString();
            throw new DAOException(e,sqlExecuted);
        } finally {
            try {
                stmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
		
	    return result;
	}
	
	public void updateImagePath(DBConnection dbc, String originalImagePath, String imagePath) throws DAOException {
	    PreparedStatement stmt = null;
	    ResultSet rs = null;
	    
	    try {
	        Connection con = getDBConnection(dbc);
	        // Values are collected first, so every row of the lookup is read before any update
	        // statement runs on the same connection.
	        Collection<String> valueToBeUpdated = new ArrayList();
	        
	        // Selecting value to be updated
	        stmt = StatementFactory.getStatement(con, sqlImageDependencies, true);
	        stmt.setString(1,"%" + originalImagePath);
	        rs = stmt.executeQuery();
	        while (rs.next()){
	            valueToBeUpdated.add(rs.getString("env_par_value"));
	        }
	        
	        if(CollectionUtil.notEmpty(valueToBeUpdated)){
                // Update image name inside every value
                for(String value:valueToBeUpdated){
                    // A new statement is obtained and executed for each collected value, so n
                    // matching values mean n separate update executions.
                    stmt = StatementFactory.getStatement(con, sqlUpdateImagePath, true);
                    // Parameter 1 is the value returned by StringUtil.replace for the original and
                    // new paths. Parameter 2 is the unchanged value, so each update is keyed on
                    // the exact text read above.
                    stmt.setString(1, StringUtil.replace(value, originalImagePath, imagePath));
                    stmt.setString(2, value);
                    stmt.execute();
                }
            }
        } catch (SQLException e) {
            String sqlExecuted = stmt.toString();
            throw new DAOException(e,sqlExecuted);
        } finally {
            try {
                stmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
	}
	
	public Collection<EnvParameterVo> getImagesDependencies(DBConnection dbc, String imgPath) throws DAOException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Collection<EnvParameterVo> result = new ArrayList();

     	try {
            stmt = StatementFactory.getStatement(getDBConnection(dbc), sqlImageDependencies, true);
    		// Uses the same '%'-prefixed binding as useImage, but returns every matching row as an
    		// EnvParameterVo, or an empty collection when none match.
    		stmt.setString(1,"%" + imgPath);
       		rs = stmt.executeQuery();
      		while (rs.next()) {
      			result.add(createEnvParameterVo(dbc, rs));
       		}
    	} catch (SQLException e) {
    		String sqlExecuted = stmt.toString();
    		throw new DAOException(e,sqlExecuted);
    	} finally {
    	    try {
    	        stmt.close();
    	    } catch (SQLException e) {
    	        throw new DAOException(e);
    	    }
    	}
		
	    return result;
	}
}
