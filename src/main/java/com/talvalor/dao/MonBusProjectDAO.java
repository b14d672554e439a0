package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractMonBusProjectDAO;
import com.talvalor.vo.MonBusProjectVo;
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
 * Singleton that follows the process DAO's pattern, but only the project name is added to each
 * row.
 */
public class MonBusProjectDAO extends AbstractMonBusProjectDAO {	
	public static boolean defaultLog = true;
	public static boolean logActivity = Configuration.logDAOActivity("MonBusProjectDAO", defaultLog);
	
	private static final MonBusProjectDAO instance = new MonBusProjectDAO();
	
	private static I18N i18n = new I18N("com.talvalor.dao.MonBusProjectDAO");
	
	private static String sqlGetAllForBusMonitor = 
		i18n.getString("SQL_GET_ALL_FOR_BUS_MONITOR");
	

	private MonBusProjectDAO() {
		super();
	}

	public static MonBusProjectDAO getInstance() {		
		return instance;
	}

	@Override
	protected void insertLog(DBConnection conn, MonBusProjectVo monBusProjectVo,
			String monActionName, String desc) throws DAOException {
		// When logging is off, nothing is written, so no exception can come from the log insert.
		if (logActivity) {
			super.insertLog(conn, monBusProjectVo, monActionName, desc);
		}
	}
	
	/**
	 * Retrieves a Collection of objects that contain the monitor projects
	 * associated to a given business, belonging to a given user
	 * @param conn DB connection
	 * @param uId, user to whom the business belongs.
	 * @param monBId, monitor business of projects
	 * @return Collection with the projects
	 * @throws DAOException
	 */
	public Collection<MonBusProjectVo> getAllFor(DBConnection conn, 
		Integer uId, Integer monBId) throws DAOException {		

		Collection<MonBusProjectVo> monBusinessProjects = new ArrayList<MonBusProjectVo>();
		PreparedStatement pStmt = null;
		ResultSet rset = null;
		
		try {
			pStmt = StatementFactory.getStatement(
				MonBusProjectDAO.getDBConnection(conn), 
				sqlGetAllForBusMonitor, 
				true);
			
			//Inserts uId, monBId
			pStmt.setInt(1, uId.intValue());
			// Bind order is 1 = user id, 2 = monitor business id. A null id fails with
			// NullPointerException on intValue before the query runs.
			pStmt.setInt(2, monBId.intValue());
			//Executes and processes rset
			rset = pStmt.executeQuery();
			while (rset.next()) {
				MonBusProjectVo monBusProVo = createMonBusProjectVo(conn, rset);
				// Besides the generated columns, the stored SQL must also select prj_name.
				monBusProVo.setPrjName(rset.getString("prj_name"));					
				monBusinessProjects.add(monBusProVo);
			}			
		} catch (SQLException ex) {
			throw new DAOException(ex, pStmt.toString());
		} finally {
			try {
				pStmt.close();
			} catch (SQLException ex) {
				throw new DAOException(ex);
			}
		}
		return monBusinessProjects;		
	}

}
