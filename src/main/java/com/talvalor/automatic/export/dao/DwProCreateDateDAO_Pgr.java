package com.talvalor.automatic.export.dao;

import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class DwProCreateDateDAO_Pgr extends DwProCreateDateDAO {
	
	/** Unique instance of this class.*/
	private final static DwProCreateDateDAO instance = new DwProCreateDateDAO_Pgr();

	private static I18N i18n10 = new I18N("com.talvalor.automatic.export.dao.DwProCreateDateDAO");

	/**
	 * Shares its bundle with the Oracle variant and differs only in the key SQL_INSERT_PGR. The
	 * text is read once, at class load.
	 */
	private static String insertSql = i18n10.getString ("SQL_INSERT_PGR");

	private DwProCreateDateDAO_Pgr() {
		//External instantiation not allowed (this is a Singleton)
	}
	
	/**
	 * Method to get the unique instance of this class.
	 * @return Unique instance of this class.
	 */
	public static DwProCreateDateDAO getInstance() {
		return instance;
	}
	
	@Override
	public void insertFromDwProcess(DBConnection dbConnection) throws DAOException {
		PreparedStatement statement = null;
		Connection connection = DwProCreateDateDAO.getDBConnection(dbConnection);
		try {
			try {
				statement = StatementFactory.getStatement(connection, insertSql, true); 
				statement.execute();
			}catch(SQLException e) {
				throw new DAOException(e, statement.toString());
			}
		}finally {
			// Closing the statement also closes anything it opened. A close failure is rethrown as
			// DAOException, and that exception replaces any exception already leaving the try
			// block.
			try {
				if (statement!=null) {
					statement.close();
				}
			}catch(SQLException ee) {
				throw new DAOException(ee);
			}
		}
	}
}
