/*
 * Supplies the SQL Server form of the per-form event query, returned by
 * FrmEvtBusClassDAO.getInstance when DB_IMPLEMENTATION is "SQLSERVER". One instance is built at
 * class load; the override binds envId then frmId, maps each row with the inherited mapper and
 * adds the business-class and event names.
 */
package com.talvalor.dao;

import com.talvalor.vo.FrmEvtBusClassVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Data Access Object for the table FRM_EVT_BUS_CLASS.
 */
public class FrmEvtBusClassDAO_Msq extends FrmEvtBusClassDAO  {

    private static final FrmEvtBusClassDAO_Msq instance = new FrmEvtBusClassDAO_Msq();
    private static I18N i18n = new I18N("com.talvalor.dao.FrmEvtBusClassDAO");
    private static String formsEventsSql = i18n.getString("SQL_GET_FORM_EVENTS_MSQ");

    /**
     * Get the singleton instance of this class.
     * @return The singleton instance of this class.
     */
    public static FrmEvtBusClassDAO getInstance() {
        return instance;
    }

    /**
     * Private, so the static instance is the only object of this class.
     */
    private FrmEvtBusClassDAO_Msq() {
        super();
    }

    /**
     * Checks the shared static logActivity flag before delegating, so turning that flag off stops
     * logging for this subclass too.
     */
    protected void insertLog(DBConnection dbConn, FrmEvtBusClassVo vo, String command, String sql) throws DAOException {
        if (!logActivity)
            return;
        else {
            super.insertLog(dbConn, vo, command, sql);
        }
    } 
    
    public Collection<FrmEvtBusClassVo> getFormsEventsForForm(DBConnection dbConn, Integer envId, Integer frmId) throws DAOException {
        ResultSet resultSet = null;
        PreparedStatement statement = null;
        Collection<FrmEvtBusClassVo> results = new ArrayList<FrmEvtBusClassVo>();
        try {
            // Uses this class's own text, read under SQL_GET_FORM_EVENTS_MSQ, rather than the base
            // class's field.
            statement = StatementFactory.getStatement(getDBConnection(dbConn), formsEventsSql, true);
            statement.setInt(1, envId);
            statement.setInt(2, frmId);
            resultSet = statement.executeQuery();
            while (resultSet.next()) {
                // The query must also return bus_cla_name and evt_name, which are copied onto the
                // mapped object before it is added.
                FrmEvtBusClassVo fcvo = createFrmEvtBusClassVo(dbConn, resultSet);

                fcvo.setBusClaName(resultSet.getString("bus_cla_name"));
                fcvo.setEvtName(resultSet.getString("evt_name"));
                
                results.add(fcvo);
            }
        }
        catch (SQLException noRes) {
            // If the failure came before a statement existed, the raw SQL text goes into the
            // exception instead.
            throw new DAOException(noRes, statement != null ? statement.toString() : formsEventsSql);
        }
        finally {
            try {
                if (statement != null) statement.close();
            }
            catch (SQLException closeEx) {
                throw new DAOException(closeEx);
            }
        }
        return results;
    }


}
