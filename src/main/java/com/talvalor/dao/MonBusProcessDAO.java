package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractMonBusProcessDAO;
import com.talvalor.vo.MonBusProcessVo;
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
 * Singleton like the other monitor DAOs, with activity logging switched by logActivity.
 */
public class MonBusProcessDAO extends AbstractMonBusProcessDAO {	
	public static boolean defaultLog = true;
	public static boolean logActivity = Configuration.logDAOActivity("MonBusProcessDAO", defaultLog);
	
	private static final MonBusProcessDAO instance = new MonBusProcessDAO();
	
	private static I18N i18n = new I18N("com.talvalor.dao.MonBusProcessDAO");
	
	private static String sqlGetAllForBusMonitor = 
		i18n.getString("SQL_GET_ALL_FOR_BUS_MONITOR");
	

	private MonBusProcessDAO() {
		super();
	}

	public static MonBusProcessDAO getInstance() {		
		return instance;
	}

	@Override
	protected void insertLog(DBConnection conn, MonBusProcessVo monBusProcessVo,
			String monActionName, String desc) throws DAOException {
		// When activity logging is disabled for this DAO, the inherited log write is skipped
		// entirely.
		if (logActivity) {
			super.insertLog(conn, monBusProcessVo, monActionName, desc);
		}
	}
	
	/**
	 * Retrieves a Collection of objects that contain the monitor master processes
	 * associated to a given business, belonging to a given user
	 * @param conn DB connection
	 * @param uId, user to whom the business belongs.
	 * @param monBId, monitor business of processes
	 * @return Collection with the processes
	 * @throws DAOException
	 */
	public Collection<MonBusProcessVo> getAllFor(DBConnection conn, 
		Integer uId, Integer monBId) throws DAOException {		

		Collection<MonBusProcessVo> monBusinessProcesses = new ArrayList<MonBusProcessVo>();
		PreparedStatement pStmt = null;
		ResultSet rset = null;
		
		try {
			pStmt = StatementFactory.getStatement(
				MonBusProcessDAO.getDBConnection(conn), 
				sqlGetAllForBusMonitor, 
				true);
			
			//Inserts uId, monBId
			pStmt.setInt(1, uId.intValue());
			pStmt.setInt(2, monBId.intValue());
			//Executes and processes rset
			rset = pStmt.executeQuery();
			// Each row triggers six more QueryDAO lookups on the same connection while this result
			// set is still open, so n processes cost 1 + 6n queries.
			while (rset.next()) {
				//Gets base info
				MonBusProcessVo monBusProVo = createMonBusProcessVo(conn, rset);
				// Besides the columns read by createMonBusProcessVo, the result set must also
				// carry a pro_name column.
				monBusProVo.setProName(rset.getString("pro_name"));
				
				//Gets queries associated to the process
				QueryDAO qDAO = QueryDAO.getInstance();
				//Related elements
				monBusProVo.setQryNameEleRelated(qDAO.getQueryName
					(conn, uId, monBusProVo.getQryIdEleRelated()));
				//Element properties
				monBusProVo.setQryNameEleProperties(qDAO.getQueryName
					(conn, uId, monBusProVo.getQryIdEleProperties()));
				//Element instances
				monBusProVo.setQryNameEleInstances(qDAO.getQueryName
					(conn, uId, monBusProVo.getQryIdEleInstances()));
				//Related Instances
				monBusProVo.setQryNameInstRelated(qDAO.getQueryName
					(conn, uId, monBusProVo.getQryIdInstRelated()));
				//Instance properties
				monBusProVo.setQryNameInstProperties(qDAO.getQueryName
					(conn, uId, monBusProVo.getQryIdInstProperties()));
				//Dependencies properties
				monBusProVo.setQryNameDepProperties(qDAO.getQueryName
					(conn, uId, monBusProVo.getQryIdDepProperties()));
				monBusinessProcesses.add(monBusProVo);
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
		return monBusinessProcesses;		
	}

}
