package com.talvalor.automatic.export.dao;

import com.talvalor.automatic.export.dao.gen.AbstractDwProTskHistoryDAO;
import com.talvalor.automatic.export.vo.DwProTskHistoryVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class DwProTskHistoryDAO extends AbstractDwProTskHistoryDAO {
	
	/** Unique instance of this class.*/
	private final static DwProTskHistoryDAO instance = new DwProTskHistoryDAO();

	private static I18N i18n = new I18N("com.talvalor.automatic.export.dao.DwProTskHistoryDAO");

	/**
	 * The max-id query is read once, at class load, from the DwProTskHistoryDAO bundle.
	 */
	private static String maxIdSql = i18n.getString("SQL_GET_MAX_ID");

	private DwProTskHistoryDAO() {
		//External instantiation not allowed (this is a Singleton)
	}
	
	/**
	 * Method to get the unique instance of this class.
	 * @return Unique instance of this class.
	 */
	public static DwProTskHistoryDAO getInstance() {
		return instance;
	}

	/**
	 * Creates a Vo from a resultSet without using the currently
	 * available Vo/s from the referred object/s.
	 */
	public DwProTskHistoryVo createVo(ResultSet rs)
		throws DAOException, SQLException {
		// Passing null means a fresh Vo is always built instead of filling an existing one.
		return createDwProTskHistoryVo(null, rs);
	}

	public int getNextId(DBConnection dbConnection) throws DAOException {
		// The result stays 1 when there is no row or num is null or empty. Otherwise it is the max
		// plus one, for example 9 gives 10.
		int result = 1;
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		Connection connection = AbstractDwProTskHistoryDAO.getDBConnection(dbConnection);
		try {
			try {
				statement = StatementFactory.getStatement(connection, maxIdSql, true);
				resultSet = statement.executeQuery();
				if (resultSet.next()) {
					if (resultSet.getString("num")!=null && resultSet.getString("num").length()>0) {
						result = resultSet.getInt("num") + 1;
					}
				}
			}catch(SQLException e) {
				throw new DAOException(e, statement.toString());
			}
		}finally {
			try {
				if (statement!=null) {
					statement.close();
				}
			}catch(SQLException ee) {
				throw new DAOException(ee);
			}
		}
		
		return result;
	}

	public String getClassName() {
		String name = this.getClass().getName();
		
		// Only the text up to the first dot is removed. For example,
		// com.talvalor.automatic.export.dao.DwProTskHistoryDAO becomes
		// dogma.automatic.export.dao.DwProTskHistoryDAO.
		return name.indexOf(".") == -1 ? name : name.substring(name.indexOf(".") + 1); 
	}
}
