/*
 * Loads the business classes attached to process events and turns the flat joined rows of each
 * query into nested value objects. Both queries take their SQL text from a resource bundle under
 * keys prefixed SQL_PGR_, bind the trigger environment, class and event ids, and walk the result
 * set once. getTaskEventsForProcess folds consecutive rows into one event vo with its parameter
 * bindings. getOnStepChangeJSClasses keys classes by environment and class id and attaches
 * parameters and bindings beneath them. Callers use the one shared instance returned by
 * getInstance.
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

/**
 * The single instance is created eagerly when the class loads, the private constructor prevents
 * any other, and getInstance hands it out typed as the parent ProEleEvtBusClassDAO.
 */
public class ProEleEvtBusClassDAO_Pgr extends ProEleEvtBusClassDAO {

	private static final ProEleEvtBusClassDAO_Pgr instance = new ProEleEvtBusClassDAO_Pgr();
	
	private static I18N resources = new I18N("com.talvalor.dao.ProEleEvtBusClassDAO");
	/**
	 * Both SQL strings are looked up once, when the class is loaded.
	 */
	protected static final String SQL_GET_EVENTS_FOR_PROCESS = resources.getString("SQL_PGR_GET_EVENTS_FOR_PROCESS");
	protected static final String SQL_GET_STEP_ONCHANGE_JS_CLASSES = resources.getString("SQL_PGR_GET_STEP_ONCHANGE_JS_CLASSES");
	
	private ProEleEvtBusClassDAO_Pgr () {
		super();
	}
	
	public static ProEleEvtBusClassDAO getInstance() {
		return instance;
	}
	
	/**
	 * Selects the events and their associated business classes to be executed, together
	 * with the binding parameters of each business class.
	 * 
	 * @param conn Database connection to be used.
	 * @param psesTrgEnvId
	 * @param psesTrgBusClaId
	 * @param psesTrgEvtId
	 * @return A collection containing the events, The ProEleEvtBusClassVo includes a collection 
	 * containing the events' binding parameters.
	 * @throws DAOException
	 */
	@Override
	public Collection<ProEleEvtBusClassVo> getTaskEventsForProcess(DBConnection conn, Integer psesTrgEnvId, Integer psesTrgBusClaId,
			Integer psesTrgEvtId) throws DAOException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		Collection<ProEleEvtBusClassVo> result = null;
		ProEleEvtBusClassVo curProEleEvtBusClassVo = null;
		// The binding DAO builds each binding vo from the current row of this same result set.
		BusClaParBindingDAO busClaParBindingDAO = BusClaParBindingDAO.getInstance();
		
		try {
			ps = StatementFactory.getStatement(
					getDBConnection(conn), SQL_GET_EVENTS_FOR_PROCESS, true);
			
			// A null id is bound as SQL NULL instead of being unboxed, so any of the three filters
			// may be passed as null without a NullPointerException.
			if (psesTrgEnvId != null)
				ps.setInt(1, psesTrgEnvId);
			else
				ps.setNull(1, Types.INTEGER);
			if (psesTrgBusClaId != null)
				ps.setInt(2, psesTrgBusClaId);
			else
				ps.setNull(2, Types.INTEGER);
			if (psesTrgEvtId != null)
				ps.setInt(3, psesTrgEvtId);
			else
				ps.setNull(3, Types.INTEGER);
			
			rs = ps.executeQuery();
			while(rs.next()){
				// The list is created only on the first row, so the method returns null rather
				// than an empty collection when the query yields no rows.
				if(result==null){
					result = new ArrayList<ProEleEvtBusClassVo>();	
				}
				// rows of the same event/class/element/order are grouped into one vo
				if(
					curProEleEvtBusClassVo==null
					|| curProEleEvtBusClassVo.getEvtId()!=rs.getInt("EVT_ID")
					|| curProEleEvtBusClassVo.getBusClaId()!=rs.getInt("BUS_CLA_ID")
					|| curProEleEvtBusClassVo.getProEleId()!=rs.getInt("PRO_ELE_ID")
					|| !Integer.valueOf(rs.getInt("PRO_ELE_EVT_BUS_CLA_EXE_ORDER")).equals(curProEleEvtBusClassVo.getProEleEvtBusClaExeOrder())
				){
					// Only the previous vo is compared, so grouping works only if the SQL returns
					// the rows of one group next to each other. For example, rows for event 5,
					// then event 6, then event 5 again give three entries, not two.
					curProEleEvtBusClassVo = new ProEleEvtBusClassVo();
					createProEleEvtBusClassVo(rs,curProEleEvtBusClassVo);
					curProEleEvtBusClassVo.setBusClaName(rs.getString("BUS_CLA_NAME"));
					curProEleEvtBusClassVo.setEvtName(rs.getString("EVT_NAME"));
					result.add(curProEleEvtBusClassVo);
				}
				
				// A row yields a binding only when it has a parameter id and either a fixed value
				// or an attribute id. Rows without these still create or extend the event vo but
				// add no binding.
				if(rs.getString("BUS_CLA_PAR_ID")!=null &&
					(rs.getString("BUS_CLA_PAR_BND_VALUE")!=null || rs.getString("ATT_ID")!=null)
					){
					// The binding goes to the vo of the group this row belongs to, which the block
					// above has just made current.
					BusClaParBindingVo proEleEvtBusClassVo = busClaParBindingDAO.createBusClaParBindingVo(conn,rs);
					proEleEvtBusClassVo.setAttName(rs.getString("ATT_NAME"));
					proEleEvtBusClassVo.setAttLabel(rs.getString("ATT_LABEL"));
					proEleEvtBusClassVo.setBusClaParName(rs.getString("BUS_CLA_PAR_NAME"));
					proEleEvtBusClassVo.setBusClaParType(rs.getString("BUS_CLA_PAR_TYPE"));
					// The bindings list stays null for an event none of whose rows qualified for a
					// binding.
					if(curProEleEvtBusClassVo.getBindings()==null){
						curProEleEvtBusClassVo.setBindings(new ArrayList<BusClaParBindingVo>());
					}
					curProEleEvtBusClassVo.getBindings().add(proEleEvtBusClassVo);
				}
			}
			
		} catch (SQLException e) {
			// String.valueOf tolerates ps being null if the statement could not be created;
			// otherwise the statement text goes into the exception.
			throw new DAOException(e, String.valueOf(ps));
		} finally {
			try {
				// Under JDBC, closing the statement also closes the result set it produced, so rs
				// needs no separate close.
				if (ps != null) ps.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return result;
	}
	
	/**
	 * Returns the JavaScript business classes to be executed on step change, with their
	 * parameters and parameter bindings. The process element type is given as step (20).
	 */
	@Override
	public Collection<BusClassVo> getOnStepChangeJSClasses(DBConnection conn, Integer psesTrgEnvId, Integer psesTrgBusClaId,
			Integer psesTrgEvtId, Integer stepId) throws DAOException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		// Unlike getTaskEventsForProcess, this returns an empty list, never null, when nothing
		// matches.
		Collection<BusClassVo> busClasses = new ArrayList<BusClassVo>();
		Map<String, BusClassVo> classesByKey = new HashMap<String, BusClassVo>();
		
		try {
			ps = StatementFactory.getStatement(
					getDBConnection(conn), SQL_GET_STEP_ONCHANGE_JS_CLASSES, true);
			
			// These setInt calls unbox the Integer arguments, so all four ids must be non-null or
			// a NullPointerException is thrown before the query runs.
			ps.setInt(1, psesTrgEnvId);
			ps.setInt(2, psesTrgBusClaId);
			ps.setInt(3, psesTrgEvtId);
			ps.setInt(4, stepId);
			ps.setInt(5,  20);	// process element type: step
			
			rs = ps.executeQuery();

			while(rs.next()){
				// Only return manual js scripts.
				if(BusClassVo.TYPE_JSCPT_PROGRAMMING.equals(rs.getString("BUS_CLA_TYPE"))){
					// Rows of the same environment and class are grouped into one BusClassVo,
					// which collects the parameter of each row.
					String key = rs.getInt("ENV_ID") + ":" + rs.getInt("BUS_CLA_ID_AUTO");
					// The map lookup makes grouping independent of row order, while the list keeps
					// classes in the order their first row arrived. For example, environment 3 and
					// class 17 give the key "3:17".
					BusClassVo res = classesByKey.get(key);
					if(res==null){
						res = new BusClassVo(); 
						res.setEnvId(rs.getInt("ENV_ID"));
						res.setBusClaId(rs.getInt("BUS_CLA_ID_AUTO"));
						busClasses.add(res);
						classesByKey.put(key, res);
					}
					// Each row with a parameter id adds a new parameter vo, so a repeated row
					// would add the same parameter twice. Ids are read as strings so that a null
					// can be detected before Integer.valueOf parses them.
					if(rs.getString("BUS_CLA_PAR_ID_AUTO")!=null){
						BusClaParameterVo parVo = new BusClaParameterVo();
						parVo.setBusClaParId(Integer.valueOf(rs.getString("BUS_CLA_PAR_ID_AUTO")));
						parVo.setBusClaParName(rs.getString("BUS_CLA_PAR_NAME"));
						parVo.setBusClaParType(rs.getString("BUS_CLA_PAR_TYPE"));
						parVo.setBusClaParInOut(rs.getString("BUS_CLA_PAR_IN_OUT"));
						if(res.getBusClaParams()==null)
							res.setBusClaParams(new ArrayList<BusClaParameterVo>());
						res.getBusClaParams().add(parVo);
						// A parameter vo gets at most one binding, because each row creates a
						// fresh parameter vo.
						if(rs.getString("BUS_CLA_PAR_BND_ID")!=null){
							BusClaParBindingVo parBndVo = new BusClaParBindingVo();
							parBndVo.setBusClaParBndId(Integer.valueOf(rs.getString("BUS_CLA_PAR_BND_ID")));
							parBndVo.setBusClaParBndType(rs.getString("BUS_CLA_PAR_BND_TYPE"));
							parBndVo.setBusClaParBndValue(rs.getString("BUS_CLA_PAR_BND_VALUE"));
							// The attribute id is parsed only when present, since
							// Integer.valueOf(null) throws NumberFormatException.
							if(rs.getString("ATT_ID")!=null)
								parBndVo.setAttId(Integer.valueOf(rs.getString("ATT_ID")));
							parVo.setBusClaParBinding(parBndVo);
						}
					}
				}
			}
			
		} catch (SQLException e) {
			throw new DAOException(e, String.valueOf(ps));
		} finally {
			try {
				if (ps != null) ps.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return busClasses;
	}
}
