/*
 * Supplies the Oracle form of the per-form event query, returned by FrmEvtBusClassDAO.getInstance
 * when DB_IMPLEMENTATION is "ORACLE". One instance is built at class load; its override binds
 * envId then frmId and copies the business-class and event names onto each mapped row.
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
public class FrmEvtBusClassDAO_Ora extends FrmEvtBusClassDAO  {

    private static final FrmEvtBusClassDAO_Ora instance = new FrmEvtBusClassDAO_Ora();
    private static I18N i18n = new I18N("com.talvalor.dao.FrmEvtBusClassDAO");
    private static String formsEventsSql = i18n.getString("SQL_GET_FORM_EVENTS_ORA");

    /**
     * Get the singleton instance of this class.
     * @return The singleton instance of this class.
     */
    public static FrmEvtBusClassDAO getInstance() {
        return instance;
    }

    /**
     * Private, so getInstance's static instance is the only one.
     */
    private FrmEvtBusClassDAO_Ora() {
        super();
    }

    
    
    public Collection<FrmEvtBusClassVo> getFormsEventsForForm(DBConnection dbConn, Integer envId, Integer frmId) throws DAOException {
        ResultSet resultSet = null;
        PreparedStatement statement = null;
        Collection<FrmEvtBusClassVo> results = new ArrayList<FrmEvtBusClassVo>();
        try {
            // formsEventsSql here is this class's private field, read under
            // SQL_GET_FORM_EVENTS_ORA.
            statement = StatementFactory.getStatement(getDBConnection(dbConn), formsEventsSql, true);
            statement.setInt(1, envId);
            statement.setInt(2, frmId);
            resultSet = statement.executeQuery();
            while (resultSet.next()) {
                // The inherited mapper builds the row; the query must also return bus_cla_name and
                // evt_name, which are set before the object is added.
                FrmEvtBusClassVo fcvo = createFrmEvtBusClassVo(dbConn, resultSet);

                fcvo.setBusClaName(resultSet.getString("bus_cla_name"));
                fcvo.setEvtName(resultSet.getString("evt_name"));
                
                results.add(fcvo);
            }
        }
        catch (SQLException noRes) {
            // When the error came before a statement was created, the raw SQL text is reported
            // instead.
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
