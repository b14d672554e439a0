package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractSimSceProcessDAO;
import com.talvalor.vo.SimSceProcessVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class SimSceProcessDAO extends AbstractSimSceProcessDAO {

	/**
	 * Flags controlling the database activity log for this DAO.
	 */
	public static boolean defaultLog = true;
	public static boolean logActivity = Configuration.logDAOActivity("SimSceProcessDAO", defaultLog);

  // Singleton
  private final static SimSceProcessDAO instance = new SimSceProcessDAO();

  private static I18N i18n = new I18N("com.talvalor.dao.SimSceProcessDAO");
  private final static String allForScenarioSql = i18n.getString("SQL_ALL_FOR_SCENARIO");
	private final static String proInScenarioSql = i18n.getString("SQL_PRO_IN_SCENARIO");

  /**
   * Constructor.
   */
  private SimSceProcessDAO() {
    super();
  }

  /**
   * Returns the singleton instance of this class.
   */
  public static SimSceProcessDAO getInstance() {
    return instance;
  }

	/**
	 *
	 * @param connection DBConnection
	 * @param envId Integer
	 * @param simSceId Integer
	 * @param start Integer
	 * @param end Integer
	 * @return Collection
	 * @throws DAOException
	 */
	public Collection<SimSceProcessVo> getAllFullSumSceProcessVo(DBConnection connection, Integer envId, Integer simSceId, Integer start, Integer end, boolean lastVersion) throws DAOException {
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		ArrayList<SimSceProcessVo> vos = new ArrayList<SimSceProcessVo>();

		try {
			pstmt = StatementFactory.getStatement(getDBConnection(connection), allForScenarioSql, true);
			pstmt.setInt(1, envId);
			pstmt.setInt(2, simSceId);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				SimSceProcessVo vo = createSimSceProcessVo(connection, rs);
				// Populates the process diagram either with the last process version
				// or with the version used in the scenario
				if (lastVersion) {
					populateForLastVersion(connection, vo, start, end);
				} else {
					populateForVersionInScenario(connection, vo, start, end);
				}
				vos.add(vo);
			}
		} catch (SQLException e) {
			throw new DAOException(e, pstmt.toString());
		} finally {
			try { pstmt.close(); } catch (SQLException e) { throw new DAOException(e); }
		}
		return vos;
	}

	/**
	* Determines if a process is being used by a scenario.
	*/
	public boolean proInUseByScenario(DBConnection connection, Integer simSceId, Integer proId) throws DAOException{
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		try {
			pstmt = StatementFactory.getStatement(getDBConnection(connection), proInScenarioSql, true);
			pstmt.setInt(1, simSceId);
			pstmt.setInt(2, proId);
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
	 * Populates the process diagram using the last version.
	 *
	 * @param connection DBConnection
	 * @param vo SimSceProcessVo
	 * @param start Integer
	 * @param end Integer
	 * @throws DAOException
	 */
	public void populateForLastVersion(DBConnection connection, SimSceProcessVo vo, Integer start, Integer end) throws DAOException {
		if (vo == null) {
			return;
		}
		// Uses the latest process version
		Integer proVerId = ProcessDAO.getInstance().getLastProVersion(connection, vo.getEnvId(), vo.getProId());
		vo.setProVerId(proVerId);
		vo.setProDefinitionVo(ProcessDAO.getInstance().getProcessDefinition(connection, vo.getEnvId(), vo.getProId(), proVerId, start, end));

		// Populates process elements for the process and scenario
		if (vo.getSimSceId() != null) {
			vo.setProElements(ProEleScenarioDAO.getInstance().getAllFullProEleScenarioVo(connection, vo.getEnvId(), vo.getProId(), proVerId, vo.getSimSceId()));
		}
	}

	/**
	 * Populates the process diagram using the versions from the scenario.
	 *
	 * @param connection DBConnection
	 * @param vo SimSceProcessVo
	 * @param start Integer
	 * @param end Integer
	 * @throws DAOException
	 */
	public void populateForVersionInScenario(DBConnection connection, SimSceProcessVo vo, Integer start, Integer end) throws DAOException {
		if (vo == null) {
			return;
		}
		// Uses the version from the scenario
		vo.setProVerId(ProEleScenarioDAO.getInstance().getProVersionInUse(connection, vo.getEnvId(), vo.getSimSceId(), vo.getProId()));
		vo.setProDefinitionVo(ProcessDAO.getInstance().getProcessDefinition(connection, vo.getEnvId(), vo.getProId(), vo.getProVerId(), start, end));

		// Populates process elements for the process and scenario
		if (vo.getSimSceId() != null) {
			vo.setProElements(ProEleScenarioDAO.getInstance().getAllFullProEleScenarioVo(connection, vo.getEnvId(), vo.getProId(), vo.getProVerId(), vo.getSimSceId()));
		}
	}

}
