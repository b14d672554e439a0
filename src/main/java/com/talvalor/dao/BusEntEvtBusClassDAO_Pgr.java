/*
 * Returns, for an entity id and type, the business classes run on its events in execution-order
 * groups, each holding the parameter bindings read from its rows. The SQL is loaded from the I18N
 * bundle when the class initialises and the only instance comes from getInstance. One pass over
 * the result set both groups rows and collects bindings, so the shape of the returned objects
 * depends on rows of a group being adjacent.
 */
package com.talvalor.dao;

import com.talvalor.vo.BusClaParBindingVo;
import com.talvalor.vo.BusEntEvtBusClassVo;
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

public class BusEntEvtBusClassDAO_Pgr extends BusEntEvtBusClassDAO {
	
	
	private static final BusEntEvtBusClassDAO_Pgr INSTANCE = new BusEntEvtBusClassDAO_Pgr();

	private static I18N messages = new I18N("com.talvalor.dao.BusEntEvtBusClassDAO");

	/**
	 * Looked up once at class load; the statement's first placeholder takes the entity id and its
	 * second the entity type.
	 */
	protected static final String SQL_GET_ENTITY_EVENTS = messages
			.getString("SQL_PGR_GET_ENTITY_EVENTS");

	/** The constructor. */
	private BusEntEvtBusClassDAO_Pgr() {
		super();
	}

	/**
	 * The static get instance method.
	 * 
	 * @return The BusEntEvtBusClassDAO_Pgr.
	 */
	public static BusEntEvtBusClassDAO getInstance() {
		return INSTANCE;
	}
	
	@Override
	public Collection<BusEntEvtBusClassVo> getEntityEvents(DBConnection dbc, 
			Integer entId, Integer entType) throws DAOException {
		
	       
			PreparedStatement stmt = null;
			ResultSet rs = null;
			Collection<BusEntEvtBusClassVo> vos = null;
			BusEntEvtBusClassVo currVo = null;

			try {

				stmt = StatementFactory.getStatement(getDBConnection(dbc),

						SQL_GET_ENTITY_EVENTS, true);
				
				if ( entId != null ) {

					stmt.setInt(1, entId.intValue());
				
				} else {

					stmt.setNull( 1, Types.INTEGER );

				}
				
				if ( entType != null ) {

					stmt.setInt(2, entType.intValue());
				
				} else {

					stmt.setNull( 2, Types.INTEGER );

				}

				rs = stmt.executeQuery();

				// currVo carries over between rows: it is the group a row is checked against and
				// the one that receives the row's binding.
				while (rs.next()) {
					if(vos == null){
						vos = new ArrayList<BusEntEvtBusClassVo>();
					}
										
					/*A new vo is started for the first record, or when the event, the business class
					 * or the execution order differs from the previous record.*/
					if(currVo == null || currVo.getEvtId() != rs.getInt("EVT_ID") || 
							currVo.getBusClaId() != rs.getInt("BUS_CLA_ID") ||
							currVo.getBusEntEvtBusClaExecOrder() != rs.getInt("BUS_ENT_EVT_BUS_CLA_EXEC_ORDER")){
						// Example: rows (event 7, class 1, order 2) then (7, 1, 3) start two vos
						// because the execution order changed, even though event and class match.
						currVo =  createBusEntEvtBusClassVo(dbc, rs);
						currVo.setBusClaName(rs.getString("BUS_CLA_NAME"));
						currVo.setEvtName(rs.getString("EVT_NAME"));
						vos.add(currVo);
					}
					
					/*If there are parameters for the business class event in question, we add them to the vo.*/
					if(rs.getString("BUS_CLA_PAR_ID") != null && !(rs.getString("BUS_CLA_PAR_BND_VALUE") == null && rs.getString("ATT_ID") == null )){
						// A row qualifies when BUS_CLA_PAR_ID is set and at least one of
						// BUS_CLA_PAR_BND_VALUE and ATT_ID is set; the name and type columns are
						// copied onto the binding after construction.
						BusClaParBindingVo vo = BusClaParBindingDAO.getInstance().createBusClaParBindingVo(dbc, rs);
						vo.setAttName(rs.getString("ATT_NAME"));
						vo.setBusClaParName(rs.getString("BUS_CLA_PAR_NAME"));
						vo.setBusClaParType(rs.getString("BUS_CLA_PAR_TYPE"));
						if(currVo.getBindings() == null){
							currVo.setBindings(new ArrayList<BusClaParBindingVo>());
						}
						currVo.getBindings().add(vo);
					}
				}
				
				
			} catch (SQLException ex) {
				throw new DAOException(ex, stmt.toString());
			} finally {
				try {
					stmt.close();
				} catch (SQLException ex) {
					throw new DAOException(ex);
				}
			}
			return vos;
	
	}

}
