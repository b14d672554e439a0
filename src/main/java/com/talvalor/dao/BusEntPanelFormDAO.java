/*
 * Reads the panel forms of a business entity for a creator entity, choosing one of two
 * resource-bundle queries by the addNew flag. Each row goes through the generated base mapping,
 * and the form name is then added to it. One eagerly built instance is exposed through
 * getInstance. Static flags hold the logging setting taken from Configuration.
 */
package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractBusEntPanelFormDAO;
import com.talvalor.vo.BusEntPanelFormVo;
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

public class BusEntPanelFormDAO extends AbstractBusEntPanelFormDAO
{

   /**
    * Passed to Configuration.logDAOActivity only once, when logActivity is initialized, so
    * changing it later does not change logActivity.
    */
   public static boolean defaultLog=true;
    
    
    public static boolean logActivity=Configuration.logDAOActivity("BusEntPanelFormDAO",defaultLog);    
    

    /**
     * Must precede the SQL strings, since static fields initialize in textual order.
     */
    private static I18N i18n = new I18N(
            "com.talvalor.dao.BusEntPanelFormDAO");

    private static String busEntPanelFormsSql = i18n
            .getString("SQL_GET_BUS_ENT_PANEL_FORMS");

    private static String busEntPanelFormsAllSql = i18n
            .getString("SQL_GET_BUS_ENT_PANEL_FORMS_ALL");
    
    
    private final static BusEntPanelFormDAO instance= new BusEntPanelFormDAO();
    
    private BusEntPanelFormDAO() {
        
    }
    
    public static BusEntPanelFormDAO getInstance() {
        return instance;
    }
    
    public Collection<BusEntPanelFormVo> getBusEntPanelForms(DBConnection conn, Integer busEntId, 
		Integer creatorEntId, boolean addNew)
		throws DAOException{

		PreparedStatement st= null;
		ResultSet rs= null;
		
		Collection<BusEntPanelFormVo> panelForms= null;
		
		try {
		    Connection dbConnection= getDBConnection(conn);
		    // addNew picks the _ALL query; both take the entity id and then the creator entity id.
		    String sql= (addNew)?busEntPanelFormsAllSql:busEntPanelFormsSql;
			st= StatementFactory.getStatement(dbConnection, sql, true);
			st.setInt(1, busEntId);
			st.setInt(2, creatorEntId);
			rs= st.executeQuery();

			while (rs.next()) {
			    // The list is created on the first row, so the method returns null rather than an
			    // empty collection when nothing matches, and callers must check for null.
			    if (panelForms == null) {
			        panelForms= new ArrayList<BusEntPanelFormVo>();
			    }
			    panelForms.add(createBusEntPanelFormWithNameVo(conn, rs));
		    }

		} catch (SQLException sqle) {
			throw new DAOException(sqle, st.toString());
		} finally {
		    try {
		        st.close();
		    } catch (SQLException e1) {
		        throw new DAOException(e1);
		    }
		}
		
		return panelForms;
	}	

    protected BusEntPanelFormVo createBusEntPanelFormWithNameVo(DBConnection conn, ResultSet rs) 
        throws DAOException, SQLException {

        BusEntPanelFormVo busEntPanelFormAux= super.createBusEntPanelFormVo(conn, rs);
        // Both queries must select FRM_NAME, which the base mapping does not set.
        busEntPanelFormAux.setFrmName(rs.getString("FRM_NAME"));
        
        return busEntPanelFormAux;
    }
}
