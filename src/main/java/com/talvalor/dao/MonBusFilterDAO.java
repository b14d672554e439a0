package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractMonBusFilterDAO;
import com.talvalor.vo.MonBusFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Singleton: the only instance is built at class load and handed out by getInstance.
 */
public class MonBusFilterDAO extends AbstractMonBusFilterDAO {	
	public static boolean defaultLog = true;
	/**
	 * Read once when the class loads, so later configuration changes do not affect this flag.
	 */
	public static boolean logActivity = Configuration.logDAOActivity("MonBusFilterDAO", defaultLog);
	
	private static final MonBusFilterDAO instance = new MonBusFilterDAO();
	
	private static I18N i18n81 = new I18N("com.talvalor.dao.MonBusFilterDAO");
	
	private static String sqlGetAllForBusMonitor = 
		i18n81.getString("SQL_GET_ALL_FOR_BUS_MONITOR");
	

	private MonBusFilterDAO() {
		super();
	}

	public static MonBusFilterDAO getInstance() {		
		return instance;
	}
	
	/**
	 * Retrieves a Collection of objects that contain the monitor business filters
	 * associated to a given business, belonging to a given user
	 * @param conn DB connection
	 * @param uId, user to whom the business belongs.
	 * @param monBId, monitor business of filters
	 * @return Collection with the filters
	 * @throws DAOException
	 */
	public Collection<MonBusFilterVo> getAllFor(DBConnection conn, 
		Integer uId, Integer monBId) throws DAOException {		
		
		Collection<MonBusFilterVo> monBusinessFilters = new ArrayList<MonBusFilterVo>();
		PreparedStatement pStmt = null;
		ResultSet rset = null;
		
		try {
			// Parameter 1 is the user id and parameter 2 the monitor business id, and the stored
			// SQL must expect them in that order.
			pStmt = StatementFactory.getStatement(
				MonBusFilterDAO.getDBConnection(conn), 
				sqlGetAllForBusMonitor, 
				true);
			
			//Inserts uId, monBId
			pStmt.setInt(1, uId.intValue());
			pStmt.setInt(2, monBId.intValue());
			//Executes and processes rset
			rset = pStmt.executeQuery();
			// When no rows match, the result is an empty collection, never null.
			while (rset.next()) {
				monBusinessFilters.add(createMonBusFilterVo(conn, rset));
			}			
		} catch (SQLException ex) {
			throw new DAOException(ex, pStmt.toString());
		} finally {
			try {
				// A failure to close is rethrown from finally and replaces any DAOException
				// already leaving the try block.
				pStmt.close();
			} catch (SQLException ex) {
				throw new DAOException(ex);
			}
		}
		return monBusinessFilters;		
	}

}
