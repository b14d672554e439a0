/*
 * Supplies the DB2 versions of the two process-level queries that the parent DAO leaves abstract,
 * through a single eagerly created instance returned by getInstance. Both methods read SQL loaded
 * at class initialisation, bind their arguments and fold a flat joined result set into nested
 * value objects. getTaskEventsForProcess groups consecutive rows into one link VO carrying its
 * parameter bindings, while getOnStepChangeJSClasses groups rows by class id into classes holding
 * parameters and their bindings. The parent's shared queries and its audit gate are inherited
 * unchanged.
 */
package com.talvalor.dao;

import com.talvalor.vo.BusClaParBindingVo;
import com.talvalor.vo.BusClaParameterVo;
import com.talvalor.vo.BusClassVo;
import com.talvalor.vo.ProEleEvtBusClassVo;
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
import java.util.HashMap;
import java.util.Map;

public class ProEleEvtBusClassDAO_DB2 extends ProEleEvtBusClassDAO {

    /**
     * Created when the class initialises; the private constructor keeps it the only instance.
     */
    private static final ProEleEvtBusClassDAO_DB2 instance = new ProEleEvtBusClassDAO_DB2();

    /**
     * A separate handle on the same bundle as the parent, because the parent's I18N field is
     * private.
     */
    private static I18N i18n = new I18N(
            "com.talvalor.dao.ProEleEvtBusClassDAO");

    /**
     * Both DB2 statements are read from the SQL_PGR_ keys of the shared bundle.
     */
    protected static final String SQL_GET_EVENTS_FOR_PROCESS = com.talvalor.dao.ProEleEvtBusClassDAO_DB2.i18n
            .getString("SQL_PGR_GET_EVENTS_FOR_PROCESS");

    protected static final String SQL_GET_STEP_ONCHANGE_JS_CLASSES = com.talvalor.dao.ProEleEvtBusClassDAO_DB2.i18n
            .getString("SQL_PGR_GET_STEP_ONCHANGE_JS_CLASSES");

    private ProEleEvtBusClassDAO_DB2() {
    }

    public static ProEleEvtBusClassDAO getInstance() {
        return instance;
    }

    /**
     * Binds the three ids as placeholders 1 to 3 and sends SQL NULL for null arguments. Returns
     * null when there are no rows, because the list is only created on the first row.
     */
    @Override
    public Collection<ProEleEvtBusClassVo> getTaskEventsForProcess(
            DBConnection connection, Integer procInstId, Integer lanId,
            Integer atrId) throws DAOException {

        String sql = SQL_GET_EVENTS_FOR_PROCESS;
		PreparedStatement ps = null;
		ResultSet rs = null;
		Collection<ProEleEvtBusClassVo> list = null;
		ProEleEvtBusClassVo taskEvtVo = null;
		try {
			ps = StatementFactory.getStatement(getDBConnection(connection),
					sql, true);
			if (procInstId != null) {
				ps.setInt(1, procInstId);
			} else {
				ps.setNull(1, Types.INTEGER);
			}
			if (lanId != null) {
				ps.setInt(2, lanId);
			} else {
				ps.setNull(2, Types.INTEGER);
			}
			if (atrId != null) {
				ps.setInt(3, atrId);
			} else {
				ps.setNull(3, Types.INTEGER);
			}

			rs = ps.executeQuery();		
			 BusClaParBindingVo taskEvtBusClaBindingVo = null;
			 while (rs.next()) {
					if (list == null) {
						list = new ArrayList<ProEleEvtBusClassVo>();
					}
					// Only the most recently created VO is compared with the row on event, class,
					// element and execution order, so rows for one link merge only when the query
					// returns them next to each other; a key that reappears after a different key
					// yields a second VO.
					if (taskEvtVo == null || 
							taskEvtVo.getEvtId().intValue() != rs.getInt("EVT_ID") ||
							taskEvtVo.getBusClaId().intValue() != rs.getInt("BUS_CLA_ID") || 
							taskEvtVo.getProEleId().intValue() != rs.getInt("PRO_ELE_ID") ||
							taskEvtVo.getProEleEvtBusClaExeOrder() != Integer.valueOf(rs.getInt("PRO_ELE_EVT_BUS_CLA_EXE_ORDER"))) {
						taskEvtVo = new ProEleEvtBusClassVo();
						
						// Set attributes
						createProEleEvtBusClassVo(rs, taskEvtVo);

						taskEvtVo.setBusClaName(rs.getString("BUS_CLA_NAME"));
						taskEvtVo.setEvtName(rs.getString("EVT_NAME"));
						list.add(taskEvtVo);					
					} if (rs.getString("BUS_CLA_PAR_ID") != null && (rs.getString("BUS_CLA_PAR_BND_VALUE") != null || rs.getString("ATT_ID") != null)){
						 // The binding DAO builds the binding from the same row, and the joined
						 // attribute and parameter names are then added to it.
						 taskEvtBusClaBindingVo = (BusClaParBindingDAO.getInstance()).createBusClaParBindingVo(connection, rs);
						 taskEvtBusClaBindingVo.setAttName(rs.getString("ATT_NAME"));
						 taskEvtBusClaBindingVo.setAttLabel(rs.getString("ATT_LABEL"));
						 taskEvtBusClaBindingVo.setBusClaParName(rs.getString("BUS_CLA_PAR_NAME"));
						 taskEvtBusClaBindingVo.setBusClaParType(rs.getString("BUS_CLA_PAR_TYPE"));
						 if (taskEvtVo.getBindings() == null) {
							 taskEvtVo.setBindings(new ArrayList<BusClaParBindingVo>());
						 }
						 taskEvtVo.getBindings().add(taskEvtBusClaBindingVo);					
					}
					
				}
			 
		} catch (SQLException sqle) {
			// When preparing failed, ps is null and the raw SQL text is reported instead.
			throw new DAOException(sqle, ps != null ? ps.toString() : sql);
		} finally {
			try {
				if (ps != null) {
					ps.close();
				}
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return (ArrayList) list;
	}

    /**
     * setInt unboxes all four ids, so none may be null. Rows whose class type is "T" are
     * merged by class id, so a class appears once holding the parameters of all its rows. Returns an empty list, not null, when nothing matches.
     */
    @Override
    public Collection<BusClassVo> getOnStepChangeJSClasses(
			DBConnection connection, Integer proId, Integer lanId,
			Integer evtId, Integer atrId) throws DAOException {

		String sql = SQL_GET_STEP_ONCHANGE_JS_CLASSES;
		PreparedStatement ps = null;
		ResultSet rs = null;
		Collection<BusClassVo> list = new ArrayList<BusClassVo>();
		// Keyed by class id so that rows for one class merge wherever they appear in the result;
		// the list keeps the classes in first-seen order.
		Map<Integer, BusClassVo> busClassesById = new HashMap<Integer, BusClassVo>();
		try {
			ps = StatementFactory.getStatement(getDBConnection(connection),
					sql, true);
	        ps.setInt(1, proId);
	        ps.setInt(2, lanId);
	        ps.setInt(3, evtId);
	        ps.setInt(4, atrId);
	        ps.setInt(5, 20);
	        rs = ps.executeQuery();
			while (rs.next()) {
				// Rows of any other class type are skipped entirely.
				if(BusClassVo.TYPE_JSCPT_PROGRAMMING.equals(rs.getString("BUS_CLA_TYPE"))){					
					BusClassVo busClaVo = busClassesById.get(rs.getInt("BUS_CLA_ID_AUTO"));
					if (busClaVo == null) {
						busClaVo = new BusClassVo();
						busClaVo.setEnvId(rs.getInt("ENV_ID"));
						busClaVo.setBusClaId(rs.getInt("BUS_CLA_ID_AUTO"));
						list.add(busClaVo);
						busClassesById.put(busClaVo.getBusClaId(), busClaVo);
					}
					// Ids are read as strings so that SQL NULL can be told apart; Integer.valueOf
					// throws NumberFormatException, which is not wrapped in DAOException, on text
					// that is not a number. Each row with a parameter id adds a new parameter VO,
					// so a parameter repeated across rows appears that many times under its class.
					if(rs.getString("BUS_CLA_PAR_ID_AUTO") != null) {
						BusClaParameterVo busClaParVo = new BusClaParameterVo();
						busClaParVo.setBusClaParId(Integer.valueOf(rs.getString("BUS_CLA_PAR_ID_AUTO")));
						busClaParVo.setBusClaParName(rs.getString("BUS_CLA_PAR_NAME"));
						busClaParVo.setBusClaParType(rs.getString("BUS_CLA_PAR_TYPE"));
						busClaParVo.setBusClaParInOut(rs.getString("BUS_CLA_PAR_IN_OUT"));
						if(busClaVo.getBusClaParams() == null){
							busClaVo.setBusClaParams(new ArrayList<BusClaParameterVo>());
						 }
						busClaVo.getBusClaParams().add(busClaParVo);
						// A parameter gets at most one binding, taken from its own row, and the
						// attribute id is set only when ATT_ID is present.
						if(rs.getString("BUS_CLA_PAR_BND_ID") != null){
							BusClaParBindingVo busClaParBindingVo = new BusClaParBindingVo();
							busClaParBindingVo.setBusClaParBndId(Integer.valueOf(rs.getString("BUS_CLA_PAR_BND_ID")));
							busClaParBindingVo.setBusClaParBndType(rs.getString("BUS_CLA_PAR_BND_TYPE"));
							busClaParBindingVo.setBusClaParBndValue(rs.getString("BUS_CLA_PAR_BND_VALUE"));
							if (rs.getString("ATT_ID") != null) {
								busClaParBindingVo.setAttId(Integer.valueOf(rs.getString("ATT_ID")));
							}
							busClaParVo.setBusClaParBinding(busClaParBindingVo);
						}
					}					
				}
			}

		} catch (SQLException sqle) {
			throw new DAOException(sqle, ps != null ? ps.toString() : sql);
		} finally {
			try {
				if (ps != null) {
					ps.close();
				}
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return (ArrayList) list;
	}

}
