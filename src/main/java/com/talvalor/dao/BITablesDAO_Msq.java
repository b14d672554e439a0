/*
 * Discovers the columns of a BI table on SQL Server through one instance, created eagerly and
 * returned by getInstance. Both methods run the same column query from I18N, bind the table name
 * unchanged and take each column name from NAME. getTableColumnsAndTypes also reads typename and
 * converts it with the utility of the implementation the caller names.
 */
package com.talvalor.dao;

import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;
import com.st.util.sql.SQLMsSqlUtil;
import com.st.util.sql.SQLOracleUtil;
import com.st.util.sql.SQLPostgreUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class BITablesDAO_Msq extends BITablesDAO {

	private static BITablesDAO instance = new BITablesDAO_Msq();
	private static I18N i18n = new I18N("com.talvalor.dao.BITablesDAO");
	
	private static String tableColumnsQuery = i18n.getString("SQL_MSQ_GET_TABLE_COLUMNS");

	public static BITablesDAO getInstance() {
		return instance;
	}

	@Override
	public Collection<String> getTableColumns(DBConnection dbCon, String tableName) throws DAOException {
			PreparedStatement prepStat = null;
			ResultSet result = null;
			Collection<String> resultSet = new ArrayList<String>();
			try {
				prepStat = StatementFactory.getStatement(getDBConnection(dbCon),tableColumnsQuery, true);
				// The table name is bound as given, with no case change, so matching depends on
				// how the query and database compare names.
				prepStat.setString(1, tableName);
				result = prepStat.executeQuery();
				while (result.next()) {
					resultSet.add(result.getString("NAME")); 
				}
			} catch (SQLException exc) {
				throw new DAOException(exc, String.valueOf(prepStat));
			} finally {
				try {
					if (prepStat != null) prepStat.close();
				} catch (SQLException exc) {
					throw new DAOException(exc);
				}
			}
			return resultSet;
		}
	
	/** renvoie la liste des colonnes et leur type composé d'un tableau de 2 String
	 * contient les types sous une forme unifiée (N/S/D = numeric/string/date)
	 */
	@Override
	public Collection<String[]> getTableColumnsAndTypes(DBConnection dbCon, String tableName, String bdImplemtation) throws DAOException {
			PreparedStatement prepStat = null;
			ResultSet result = null;
			Collection<String[]> resultSet = new ArrayList<String[]>();
			try {
				prepStat = StatementFactory.getStatement(getDBConnection(dbCon),tableColumnsQuery, true);
				prepStat.setString(1, tableName);
				result = prepStat.executeQuery();
				while (result.next()) {
					// Only ORACLE, POSTGRES and SQLSERVER have a converter here; for DB2, MYSQL or
					// any other value every row is skipped and an empty collection comes back.
					if("ORACLE".equals(bdImplemtation)){
						resultSet.add(new String[]{result.getString("NAME"),
								SQLOracleUtil.getInstance().convertDbType(result.getString("typename"),"N","S","D")});
					}
					else if("POSTGRES".equals(bdImplemtation)){
						resultSet.add(new String[]{result.getString("NAME"),
								SQLPostgreUtil.getInstance().convertDbType(result.getString("typename"),"N","S","D")});
					}
					else if("SQLSERVER".equals(bdImplemtation)){
						resultSet.add(new String[]{result.getString("NAME"),
								SQLMsSqlUtil.getInstance().convertDbType(result.getString("typename"),"N","S","D")});
					}
				}
			} catch (SQLException exc) {
				// String.valueOf keeps the message buildable when creating the statement failed
				// and prepStat is still null.
				throw new DAOException(exc, String.valueOf(prepStat));
			} finally {
				try {
					// The statement is closed whether the query worked or not; a failing close
					// becomes a DAOException of its own.
					if (prepStat != null) prepStat.close();
				} catch (SQLException exc) {
					throw new DAOException(exc);
				}
			}
			return resultSet;
	}
	
}
