package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractSimScenarioDAO;
import com.talvalor.vo.SimScePoolVo;
import com.talvalor.vo.SimSceProcessVo;
import com.talvalor.vo.SimScenarioVo;
import com.talvalor.vo.filter.SimScenarioFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public abstract class SimScenarioDAO extends AbstractSimScenarioDAO {

	/**
	 * Flags controlling the database activity log for this DAO.
	 */
	public static boolean defaultLog = true;
	public static boolean logActivity = Configuration.logDAOActivity("SimScenarioDAO", defaultLog);

	private static I18N i18n = new I18N("com.talvalor.dao.SimScenarioDAO");
	private static String existSimScenarioSql = i18n.getString("SQL_EXIST_SIM_SCENARIO");
	private static String getSimScenariosFromProcessSql = i18n.getString("SQL_GET_SIM_SCENARIOS_FROM_PROCESS");

	// Factory
	public static SimScenarioDAO getInstance() {
		if ("ORACLE".equals(Configuration.DB_IMPLEMENTATION)) {
			return SimScenarioDAO_Ora.getInstance();
		} else if ("POSTGRES".equals(Configuration.DB_IMPLEMENTATION)) {
			return SimScenarioDAO_Pgr.getInstance();
		} else if ("SQLSERVER".equals(Configuration.DB_IMPLEMENTATION)) {
			return SimScenarioDAO_Msq.getInstance();
		} else if ("MYSQL".equals(Configuration.DB_IMPLEMENTATION)) {
			return SimScenarioDAO_MySql.getInstance();
		} else if ("DB2".equals(Configuration.DB_IMPLEMENTATION)) {
			return SimScenarioDAO_DB2.getInstance();
		} else {
			return null;
		}
	}

	public abstract Integer getPagedListCount(DBConnection connection, Integer first, Integer last, SimScenarioFilterVo filterVo) throws DAOException;

	public abstract Collection<SimScenarioVo> getPagedList(DBConnection connection, Integer first, Integer last,SimScenarioFilterVo filterVo) throws DAOException;

	/**
	 * Determines whether a scenario name already exists for the same environment.
	 * If the scenario id is not null this method will not evaluate the scenario with the
	 * same id.
	 *
	 * @param connection DBConnection
	 * @param envId Integer
	 * @param scenarioName String
	 * @param simScenarioId Integer
	 * @return boolean
	 * @throws DAOException
	 */
	public boolean existSimScenarioName(DBConnection connection, Integer envId, String scenarioName, Integer simScenarioId) throws DAOException{
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		try {
			pstmt = StatementFactory.getStatement(getDBConnection(connection), existSimScenarioSql, true);
			pstmt.setInt(1, envId);
			pstmt.setString(2, scenarioName.toUpperCase());
			if (simScenarioId != null) {
				pstmt.setInt(3, simScenarioId);
			} else {
				pstmt.setInt(3, 0);
			}
			rs = pstmt.executeQuery();
			if (rs.next()) {
				return true;
			}
			else {
				return false;
			}
		} catch (SQLException e) {
			throw new DAOException(e, pstmt.toString());
		} finally {
			try { pstmt.close(); } catch (SQLException e) { throw new DAOException(e); }
		}
	}

	/**
	 * Populates a simulation scenario VO with all the relations/associations it has
	 * and returns it.
	 *
	 * @param connection DBConnection
	 * @param envId Integer
	 * @param simSceId Integer
	 * @param start Integer
	 * @param end Integer
	 * @return SimScenarioVo
	 * @throws DAOException
	 */
	public SimScenarioVo getFullSimScenarioVo(DBConnection connection, Integer envId, Integer simSceId, Integer start, Integer end, boolean lastVersion) throws DAOException {
		SimScenarioVo vo = getSimScenarioVo(connection, envId, simSceId);
		populate(connection, vo, start, end, lastVersion);
		return vo;
	}

	  /**
   * Populates a object VO with all the relations/associations it has.
   * @param vo SimScenarioVo
   * @throws DAOException
   */
	public void populate(DBConnection connection, SimScenarioVo vo, Integer start, Integer end, boolean lastVersion) throws DAOException {
		if (vo == null) {
			return;
		}
		// Processes
		vo.setProcesses(SimSceProcessDAO.getInstance().getAllFullSumSceProcessVo(connection, vo.getEnvId(), vo.getSimSceId(), start, end, lastVersion));

		// Pools
		vo.setPools(SimScePoolDAO.getInstance().findAllSimScePoolVo(connection, vo.getEnvId(), vo.getSimSceId(), vo.getCalId()));

		// Calendar
		vo.setCalendarVo(CalendarDAO.getInstance().getFullCalendarVo(connection, vo.getCalId()));

		// Predecessors Processes (Dependencies)
		// Based on the process list included in each scenario populates the predecessor processes
		if ((vo.getProcesses() != null) && (vo.getProcesses().size() > 0)) {
			Collection<Integer> proFathers;
			for (SimSceProcessVo simSceProVo : vo.getProcesses()) {
				proFathers = ProcessDAO.getInstance().getProFathers(connection, simSceProVo.getEnvId(), simSceProVo.getProId());
				if ((proFathers != null) && (proFathers.size() > 0)) {
					// Only the processes that exist in the current scenario are set as predecessors
					for (Integer proFatherId : proFathers) {
						if (containsProId(vo.getProcesses(), proFatherId)) {
							if (simSceProVo.getProFathers() == null) {
								simSceProVo.setProFathers(new ArrayList<Integer>());
							}
							simSceProVo.getProFathers().add(proFatherId);
						}
					}
				}
			}
		}

		// Pool included process
		if ((vo.getPools() != null) && (vo.getPools().size() > 0)) {
			Collection<Integer> proIds;
			for (SimScePoolVo simScePVo : vo.getPools()) {
				proIds = ProcessDAO.getInstance().getPoolProcess(connection, simScePVo.getEnvId(), simScePVo.getPoolId());
				if ((proIds != null) && (proIds.size() > 0)) {
					// Only the process included in the scenario are set for the pool
					for (Integer proId : proIds) {
						if (containsProId(vo.getProcesses(), proId)) {
							if (simScePVo.getProcess() == null) {
								simScePVo.setProcess(new ArrayList<Integer>());
							}
							simScePVo.getProcess().add(proId);
						}
					}
				}
			}
		}
	}

	public boolean containsProId(Collection<SimSceProcessVo> SimSceProcessVos, Integer proId) {
		if ((SimSceProcessVos != null) && (SimSceProcessVos.size() > 0)) {
			for (SimSceProcessVo simSceProVo : SimSceProcessVos) {
				if (simSceProVo.getProId().intValue() == proId.intValue()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
   * Returns a Collection with the SimScenarioVo that match the environment id and process id.
   * @param envId Integer
   * @param proId Integer
   * @return Collection
   * @throws DAOException
   */
	public Collection<SimScenarioVo> getSimScenariosFromProcess(DBConnection connection, Integer envId, Integer proId) throws DAOException {
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		Collection<SimScenarioVo> collVo = new ArrayList<SimScenarioVo>();

		try {
			pstmt = StatementFactory.getStatement(getDBConnection(connection), getSimScenariosFromProcessSql, true);
			pstmt.setInt(1, envId);
			pstmt.setInt(2, proId);
			rs = pstmt.executeQuery();
			while (rs.next())
				collVo.add(createSimScenarioVo(connection, rs));
		} catch (SQLException e) {
			throw new DAOException(e, pstmt.toString());
		} finally {
			try { pstmt.close(); } catch (SQLException e) { throw new DAOException(e); }
		}
		return collVo;
	}
}
