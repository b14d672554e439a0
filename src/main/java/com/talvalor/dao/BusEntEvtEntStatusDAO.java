/*
 * Reads, for one entity id and type, the entity statuses linked to each event and returns one
 * value object per event and status pair. The query comes from the I18N bundle at class
 * initialisation and the single instance is reached through getInstance. getEntityEvtStatus merges
 * each row with the previous one when event and status repeat, so duplicates that arrive side by
 * side collapse into one object.
 */
package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractBusEntEvtEntStatusDAO;
import com.talvalor.vo.BusEntEvtEntStatusVo;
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

public class BusEntEvtEntStatusDAO extends AbstractBusEntEvtEntStatusDAO{
	/**
	 * Must stay declared before logActivity, whose initialiser reads it as the default passed to
	 * Configuration.logDAOActivity.
	 */
	public static boolean defaultLog = true;

	public static boolean logActivity = Configuration.logDAOActivity("BusEntEvtEntStatusDAO",defaultLog);
	
	private static final BusEntEvtEntStatusDAO INSTANCE = new BusEntEvtEntStatusDAO();

	private static I18N messages20 = new I18N("com.talvalor.dao.BusEntEvtEntStatusDAO");

	protected static final String SQL_GET_ENTITY_EVT_STATUS = messages20
	.getString("SQL_GET_ENTITY_EVT_STATUS");
	
	private BusEntEvtEntStatusDAO() {
		super();
	}
	
	public static BusEntEvtEntStatusDAO getInstance() {
		return INSTANCE;
	}

	
	public Collection<BusEntEvtEntStatusVo> getEntityEvtStatus(DBConnection dbc, 
			Integer entId, Integer entType) throws DAOException {
		
		
			PreparedStatement stmt = null;
			ResultSet rs = null;
			Collection<BusEntEvtEntStatusVo> vos = null;
			BusEntEvtEntStatusVo currVo = null;

			try {

				stmt = StatementFactory.getStatement(getDBConnection(dbc),

						SQL_GET_ENTITY_EVT_STATUS, true);
				
				// Null arguments are bound as integer SQL NULLs so the statement always has both
				// parameters set.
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

				while (rs.next()) {
					// With no rows vos stays null and the method returns null.
					if(vos == null){
						vos = new ArrayList<BusEntEvtEntStatusVo>();
					}
										
					/*A new vo is started for the first record, or when the event or the entity status
					 * differs from the previous record.*/
					if(currVo == null || currVo.getEvtId() != rs.getInt("EVT_ID") || 
							currVo.getEntStaId() != rs.getInt("ENT_STA_ID") ){
						// Example: rows (event 4, status 1), (4, 1), (4, 2) produce two vos; the
						// repeated middle row adds nothing since no other data is collected per
						// row.
						currVo =  createBusEntEvtEntStatusVo(dbc, rs);
						currVo.setEntStaName(rs.getString("ENT_STA_NAME"));
						currVo.setEvtName(rs.getString("EVT_NAME"));
						vos.add(currVo);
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
