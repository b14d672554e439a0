/*
 * SQL Server variant of the create-date DAO. A single eager instance runs one fixed insert
 * statement in insertFromDwProcess, and that statement is read at class initialization from the
 * DwProCreateDateDAO message bundle.
 */
package com.talvalor.automatic.export.dao;

import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class DwProCreateDateDAO_Msq extends DwProCreateDateDAO {

	/**
	 * Sole instance, built when the class loads and returned by getInstance typed as the base DAO.
	 */
	private final static DwProCreateDateDAO instance = new DwProCreateDateDAO_Msq();	
	private static I18N i18n7 = new I18N (DwProCreateDateDAO.class.getName());
    private static String sqlInsert = i18n7.getString("SQL_INSERT_MSQ");
	
	/** Creates a new instance of DwProCreateDateDAO_Msq */

	private DwProCreateDateDAO_Msq() {
	}

	public static DwProCreateDateDAO getInstance() {
		return instance;
	}
        
    /**
     * Runs the parameterless insert on the caller's connection and closes only the statement.
     * Failures come back as DAOException.
     */
    public void insertFromDwProcess(DBConnection dbConn) throws DAOException {
        PreparedStatement pstmt = null;
        Connection conn = getDBConnection(dbConn);
        try {
            pstmt = StatementFactory.getStatement(conn, sqlInsert, true);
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

}
