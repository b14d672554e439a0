package com.talvalor.dao;

import com.talvalor.dao.gen.AbstractBusEntAttCmbDAO;
import com.talvalor.vo.BusEntAttCmbVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

/** 
 * Class for Data Access Object. 
 */ 
public class BusEntAttCmbDAO extends AbstractBusEntAttCmbDAO {

	/** The instance of BusEntAttCmb DAO (Singleton) */ 
	private static final BusEntAttCmbDAO instance = new BusEntAttCmbDAO();
	
	/** Resource bundle. Contains strings used by this class */ 
	private static I18N i18nResources = new I18N ("com.talvalor.dao.BusEntAttCmbDAO");

    /** SQL to get BusEntAttCmb for an entity */ 
    private static String sqlAttForEntity = i18nResources.getString ("SQL_GET_ATT_FOR_ENTITY");

	/**
	 * Returns an unique instance of this class (Factory pattern)
	 **/
	public static BusEntAttCmbDAO getInstance() {
		return instance;
	}
	
	/**
	 * Gets atts used as filter for a business entity
	 * @param pDBConnection connection
	 * @param entityId business entity ID
	 * @param attId attribute ID
	 * @return collection of BusEntAttCmbVo
	 **/
	public Collection<BusEntAttCmbVo> getBusEntAttCmbForEntity (final DBConnection pDBConnection, 
	                Integer entityId, Integer attId) 
	                throws DAOException {
		PreparedStatement stmtPrepStmt = null;
		ResultSet rs = null;
		
		try {
			Connection dbConnection = getDBConnection (pDBConnection);
			Collection<BusEntAttCmbVo> result = new ArrayList<BusEntAttCmbVo> ();

			// All statements are closed and their resources freed in the finally(s) blocks
			stmtPrepStmt = StatementFactory.getStatement (dbConnection, sqlAttForEntity, true);
			
			stmtPrepStmt.setInt (1, entityId);
			stmtPrepStmt.setInt (2, attId);
			
			rs = stmtPrepStmt.executeQuery();
			
			// Create each VO and add it to the result collection
			BusEntAttCmbVo vo = null;
			while (rs.next()) {
			    vo = this.createBusEntAttCmbVo (pDBConnection, rs);
			    vo.setAttName (rs.getString ("ATT_NAME")); 
			    vo.setRelatedEntName (rs.getString ("BUS_ENT_NAME"));
			    result.add (vo);
			}
			return result;
		} catch (SQLException exc) {
			throw new DAOException (exc, stmtPrepStmt.toString());
		}
		finally {
            try {
                // closes the ResultSet (if any) as well
                stmtPrepStmt.close();	    		
            }
	    	catch (SQLException exc) {
	    		throw new DAOException (exc);
	    	}
		}
	}

}
