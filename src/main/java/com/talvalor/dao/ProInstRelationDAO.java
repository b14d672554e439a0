/*
 * Finds the process instances related to a given instance through one of two bundle queries,
 * selected by idIsParent. Each row yields a relation VO plus the related instance's VO, both built
 * from that same row. A single shared instance is reached through getInstance.
 */
package com.talvalor.dao;

import com.talvalor.dao.gen.AbstractProInstRelationDAO;
import com.talvalor.vo.ProInstRelationVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class ProInstRelationDAO extends
        com.talvalor.dao.gen.AbstractProInstRelationDAO {
    private static final ProInstRelationDAO instance = new ProInstRelationDAO();

    private static I18N messages = new I18N("com.talvalor.dao.ProInstRelationDAO");
    private static final String sqlGetInstancesRelatedModeA = messages.getString("SQL_GET_INSTANCES_RELATED_MODE_A");
    private static final String sqlGetInstancesRelatedModeB = messages.getString("SQL_GET_INSTANCES_RELATED_MODE_B");

    private ProInstRelationDAO() {
    }

    public static ProInstRelationDAO getInstance() {
        return instance;
    }
    

    public Collection<ProInstRelationVo> getInstancesRelated(DBConnection con, Integer envId, Integer proInstId, boolean idIsParent) throws DAOException {

    	PreparedStatement preStm = null;
    	Collection<ProInstRelationVo> relations = new ArrayList<ProInstRelationVo>(); 
    	try {
	    	// True selects SQL_GET_INSTANCES_RELATED_MODE_A, false MODE_B; both must take envId
	    	// then proInstId as placeholders.
	    	preStm = StatementFactory.getStatement(getDBConnection(con), (idIsParent ? sqlGetInstancesRelatedModeA:sqlGetInstancesRelatedModeB), true);
	    	// setInt auto-unboxes the Integer arguments, so a null envId or proInstId throws
	    	// NullPointerException before execution.
	    	preStm.setInt(1, envId);
	    	preStm.setInt(2, proInstId);
	    	
	    	ResultSet rs = preStm.executeQuery();
	    	ProInstRelationVo vo = null;
	    	while (rs.next()) {
	    		vo = createProInstRelationVo(con, rs);
	    		// Both builders read the same ResultSet row, so each query must return the
	    		// relation columns and the columns ProInstanceDAO.createVo expects.
	    		vo.setProInstanceVo(ProInstanceDAO.getInstance().createVo(con, rs));
	    		relations.add(vo);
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
    	// Returns an empty list, never null, when no relation matches.
    	return relations;
    }
    
}
