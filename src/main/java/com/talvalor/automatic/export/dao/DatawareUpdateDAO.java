/*
 * Reads and writes dataware update rows, each holding an environment id, an update date and a
 * dataware object name, through one shared instance. Queries come from this class's message
 * bundle. getLastUpdate and getAnyDatawareUpdateVo map a row through createDatawareUpdateVo.
 * deleteAllDataware clears one environment or all of them, and insertDataware delegates to the
 * inherited insert.
 */
package com.talvalor.automatic.export.dao;

import com.talvalor.automatic.export.dao.gen.AbstractDatawareUpdateDAO;
import com.talvalor.automatic.export.vo.DatawareUpdateVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

public class DatawareUpdateDAO extends AbstractDatawareUpdateDAO {

	/**
	 * Built eagerly when the class loads; the private constructor keeps getInstance returning this
	 * single object.
	 */
	private final static DatawareUpdateDAO instance = new DatawareUpdateDAO();
	private static I18N i18n = new I18N (DatawareUpdateDAO.class.getName());
	private static String sqlDeleteAll = i18n.getString("SQL_DELETE_ALL");
	private static String sqlGetLastUpdate1 = i18n.getString("SQL_GET_LAST_UPDATE1");
	private static String sqlGetLastUpdate2 = i18n.getString("SQL_GET_LAST_UPDATE2");
	private static String sqlGetAny = i18n.getString("SQL_GET_ANY");

private DatawareUpdateDAO() {}

public static DatawareUpdateDAO getInstance() {
	return instance;
}

/**
 * Returns the first row for the given dataware object, limited to envId unless envId is -1, or
 * null when there is none. The environment condition is spliced between the two query parts. With
 * envId 5 the text is part1 + " ENV_ID = ? AND " + part2, envId is parameter 1 and the object is
 * parameter 2; with -1 the object is parameter 1.
 */
public DatawareUpdateVo getLastUpdate (DBConnection conn, Integer envId, String datawareObject) 
    throws DAOException
{
    PreparedStatement pstmt = null;
    Connection iconn = getDBConnection(conn);
    try {
        String sql = sqlGetLastUpdate1;
        if (envId.intValue() != -1) {
            sql += " ENV_ID = ? AND " + sqlGetLastUpdate2;
        }
        else {
            sql += " " + sqlGetLastUpdate2;
        }
        pstmt = StatementFactory.getStatement(iconn, sql, true);
        if (envId.intValue() != -1) {
            pstmt.setInt(1, envId);
            pstmt.setString(2, datawareObject);
        }
        else {
            pstmt.setString(1, datawareObject);
        }
        ResultSet rs = pstmt.executeQuery();
        if (!rs.next()) {
            return null;
        }
        return createDatawareUpdateVo(null, rs);
    }
    catch (Exception e) {
        throw new DAOException(e);
    }
    finally {
        if (pstmt != null) {
            try {
                pstmt.close();
            }
            catch (SQLException e) {
                throw new DAOException(e);
            }
            finally {
                pstmt = null;
            }
        }
    }
    
}

/**
 * The vo must be a DatawareUpdateVo, or the cast throws ClassCastException before anything is
 * written.
 */
public void insertDataware(DBConnection conn, BasicVo vo) throws DAOException {
    insert(conn, (DatawareUpdateVo)vo, null);
}

/**
 * An envId of -1 deletes every row. Any other value appends an inline filter; for example, 4 gives
 * sqlDeleteAll + " WHERE env_id = 4". envId must not be null.
 */
public void deleteAllDataware(DBConnection dbConn, Integer envId) throws DAOException {
    PreparedStatement pstmt = null;
    Connection conn = getDBConnection(dbConn);
    try {
        String sql = null;
        if (envId.intValue() == -1) {
            sql = "";
        }
        else {
            sql = " WHERE env_id = " + envId.intValue();
        }
        pstmt = StatementFactory.getStatement(conn, sqlDeleteAll + sql, true);
        pstmt.execute();
    }
    catch (SQLException e) {
        throw new DAOException(e, pstmt.toString());
    }
    finally {
        if (pstmt != null) {
            try {
                pstmt.close();
            }
            catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }
}

/**
 * Drops everything up to and including the first dot. For example,
 * "com.talvalor.automatic.export.dao.DatawareUpdateDAO" becomes
 * "dogma.automatic.export.dao.DatawareUpdateDAO". A name with no dot is returned as is.
 */
public String getClassName() {
    String className = getClass().getName();
    
    if (className.indexOf(".") == -1) {
        return className;
    }

    return className.substring(className.indexOf(".") + 1);
}


/**
 * Returns the first row of the any-row query as a value object, or null when the result is empty.
 */
public DatawareUpdateVo getAnyDatawareUpdateVo(DBConnection dbConn) throws DAOException {
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    Connection conn = getDBConnection(dbConn);
    DatawareUpdateVo vo = null;

    try {                    
        pstmt = StatementFactory.getStatement(conn, sqlGetAny, true);           
        rs = pstmt.executeQuery();
        if (rs.next()) {
            vo = createDatawareUpdateVo(dbConn, rs);
        }        
    }
    catch (SQLException e) {
        throw new DAOException(e, pstmt.toString());
    }
    finally {
        if (pstmt != null) {
            try {
                pstmt.close();
            }
            catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    return vo;
}

/**
 * ENV_ID and the id column are copied only when they are not NULL, because getInt would give 0.
 * The date and the object are copied even when NULL. The connection argument is not used here.
 */
@Override
protected DatawareUpdateVo createDatawareUpdateVo(DBConnection conn, ResultSet rs) 
    throws DAOException, SQLException 
{
    DatawareUpdateVo vo = new DatawareUpdateVo();

    if (rs.getString("ENV_ID") != null) {
        vo.setEnvId(rs.getInt("ENV_ID"));
    }
    if (rs.getString("DATAWARE_UPDATE_ID_AUTO") != null) {
        vo.setDatawareUpdateId(rs.getInt("DATAWARE_UPDATE_ID_AUTO"));
    }
    
    vo.setDatawareUpdateDate(rs.getTimestamp("DATAWARE_UPDATE_DATE"));
    vo.setDatawareObject(rs.getString("DATAWARE_OBJECT"));
    
    return vo;
}

public void updateLastDate(DBConnection dbConn, Integer envId, String datawareObject, Date datawareDate) throws DAOException {
}
}
