/*
 * Loads the event-to-business-class links of an environment, process instance and process element
 * instance, with their parameter bindings, from one joined query whose text comes from the message
 * bundle under the SQL_ORA_GET_PROCESS_EVENTS key. Rows arrive flattened: consecutive rows sharing
 * event id, business class id and execution order fold into one ProEvtBusClassVo. Each row with a
 * usable parameter binding adds a BusClaParBindingVo to that object's bindings. Callers reach the
 * single instance through getInstance.
 */
package com.talvalor.dao;

import com.talvalor.vo.BusClaParBindingVo;
import com.talvalor.vo.ProEvtBusClassVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;

public class ProEvtBusClassDAO_Ora extends ProEvtBusClassDAO {
	private static final ProEvtBusClassDAO_Ora instance = new ProEvtBusClassDAO_Ora();

	private static I18N messages = new I18N("com.talvalor.dao.ProEvtBusClassDAO");

	/**
	 * Read once at class initialization; the query must take three integer placeholders in the
	 * order envId, proInstId, proEleInstId.
	 */
	protected static final String SQL_GET_PROCESS_EVENTS = messages.getString("SQL_ORA_GET_PROCESS_EVENTS");

	private ProEvtBusClassDAO_Ora() {
	}

	public static ProEvtBusClassDAO getInstance() {
		return instance;
	}

	/**
	 * Gets all events of a process/process_element
	 * @param con
	 * @param envId
	 * @param proInstId
	 * @param proEleInstId
	 * @return Collection<ProEvtBusClassVo>
	 * @throws DAOException
	 */
	@Override
    public Collection<ProEvtBusClassVo> getProcessEvents(DBConnection con, Integer envId, Integer proInstId,
			Integer proEleInstId) throws DAOException {

		PreparedStatement preStm = null;
		ResultSet rs = null;
		Collection<ProEvtBusClassVo> proEvtBusClasses = null;
		ProEvtBusClassVo actualProEvtBus = null;
		BusClaParBindingVo conEle = null;
		try {
			preStm = StatementFactory.getStatement(getDBConnection(con), SQL_GET_PROCESS_EVENTS, true);
			// A null argument is bound as an integer SQL NULL rather than skipped, so all three
			// placeholders are always set.
			if (envId != null)
				preStm.setInt(1, envId.intValue());
			else
				preStm.setNull(1, Types.INTEGER);

			if (proInstId != null)
				preStm.setInt(2, proInstId.intValue());
			else
				preStm.setNull(2, Types.INTEGER);
			
			if (proEleInstId != null)
				preStm.setInt(3, proEleInstId.intValue());
			else
				preStm.setNull(3, Types.INTEGER);
			

			rs = preStm.executeQuery();

			// The collection is created on the first row, so an empty result returns null rather
			// than an empty collection.
			while (rs.next()) {
				if (proEvtBusClasses == null)
					proEvtBusClasses = new ArrayList<ProEvtBusClassVo>();
				// Each row is compared only with the previous group, so rows of one key must come
				// adjacent; for example keys (7,3,1),(7,3,1),(7,4,1) give two objects.
				if (actualProEvtBus == null
						|| ((actualProEvtBus.getEvtId() != rs.getInt("EVT_ID"))
						|| (actualProEvtBus.getBusClaId() != rs.getInt("BUS_CLA_ID"))
						||(actualProEvtBus.getProEvtBusClaExeOrder() != rs.getInt("PRO_EVT_BUS_CLA_EXE_ORDER")))) {
					actualProEvtBus = createProEvtBusClassVo(con, rs);
					actualProEvtBus.setBusClaName(rs.getString("BUS_CLA_NAME"));
					actualProEvtBus.setEvtName(rs.getString("EVT_NAME"));
					proEvtBusClasses.add(actualProEvtBus);
				}

				// Rows without a parameter id, or with neither a bound value nor an attribute id,
				// still count for grouping but add no binding.
				if ((rs.getString("BUS_CLA_PAR_ID") != null)
					&& ((rs.getString("BUS_CLA_PAR_BND_VALUE") != null) || (rs.getString("ATT_ID") != null))) { //si he obtenido fila de unión con parámetro
					conEle = BusClaParBindingDAO.getInstance().createBusClaParBindingVo(con, rs);
					conEle.setAttName(rs.getString("ATT_NAME"));
					conEle.setAttLabel(rs.getString("ATT_LABEL"));
					conEle.setBusClaParName(rs.getString("BUS_CLA_PAR_NAME"));
					conEle.setBusClaParType(rs.getString("BUS_CLA_PAR_TYPE"));
					//Anadimos
					if (actualProEvtBus.getBindings() == null) {
						actualProEvtBus.setBindings(new ArrayList<BusClaParBindingVo>());
					}
					actualProEvtBus.getBindings().add(conEle);
				}
			}

		} catch (SQLException ex) {
            throw new DAOException(ex, preStm.toString());
		} finally {
			try {
				preStm.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		
		return proEvtBusClasses;
	}

}
