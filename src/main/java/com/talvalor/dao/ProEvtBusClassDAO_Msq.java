/*
 * Supplies the getProcessEvents implementation that getInstance selects when the configured
 * database is SQLSERVER, as an eagerly built singleton. It reads its statement from the
 * ProEvtBusClassDAO bundle and binds three optional ids. It then folds the joined result rows into
 * one vo per event, business class and execution order, and attaches each row's parameter binding
 * to the vo that row belongs to.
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
import java.util.ArrayList;
import java.util.Collection;

public class ProEvtBusClassDAO_Msq extends ProEvtBusClassDAO {
    private static final ProEvtBusClassDAO_Msq instance = new ProEvtBusClassDAO_Msq();

    private ProEvtBusClassDAO_Msq() {

    }

    public static ProEvtBusClassDAO getInstance() {
        return instance;
    }

    private static I18N messages = new I18N(ProEvtBusClassDAO.class.getName());

    /**
     * Resolved once at class load from the bundle shared with ProEvtBusClassDAO.
     */
    protected static final String SQL_GET_PROCESS_EVENTS = messages.getString("SQL_MSQ_GET_PROCESS_EVENTS");

    @Override
    public Collection<ProEvtBusClassVo> getProcessEvents(DBConnection con, Integer envId, Integer proId, Integer proVerId) throws DAOException {
        PreparedStatement pstmt = null;
        ResultSet results = null;

        Collection<ProEvtBusClassVo> returnable = null;
        ProEvtBusClassVo thisVo = null;

        try {
            pstmt = StatementFactory.getStatement(getDBConnection(con), SQL_GET_PROCESS_EVENTS, true);
            // Any id may be null and is then bound as SQL NULL, so all three parameters are always
            // set.
            if (envId != null)
                pstmt.setInt(1, envId.intValue());
            else
                pstmt.setNull(1, java.sql.Types.INTEGER);

            if (proId != null)
                pstmt.setInt(2, proId.intValue());
            else
                pstmt.setNull(2, java.sql.Types.INTEGER);

            if (proVerId != null)
                pstmt.setInt(3, proVerId.intValue());
            else
                pstmt.setNull(3, java.sql.Types.INTEGER);

            results = pstmt.executeQuery();
            ProEvtBusClassVo lastVoInDB = null;
            // Grouping compares each row only with the vo built from the previous row. The query
            // must therefore return all rows of one event, class and execution order next to each
            // other; otherwise the same combination appears as several vos.
            while (results.next()) {
                // The list is created on the first row, so the method returns null, not an empty
                // collection, when the query matches nothing.
                if (returnable == null)
                    returnable = new ArrayList<ProEvtBusClassVo>();

                // Create the vo for this record if it is not the same one
                // as the previous one we found
                if (thisVo == null || thisVo.getEvtId().intValue() != results.getInt("EVT_ID")
                        || thisVo.getBusClaId().intValue() != results.getInt("BUS_CLA_ID")
                        || thisVo.getProEvtBusClaExeOrder() != Integer.valueOf(results.getInt("PRO_EVT_BUS_CLA_EXE_ORDER"))) {

                    thisVo = createProEvtBusClassVo(con, results);
                    // Names are copied from the first row of each group; later rows of the group
                    // only add bindings.
                    thisVo.setBusClaName(results.getString("BUS_CLA_NAME"));
                    thisVo.setEvtName(results.getString("EVT_NAME"));
                    returnable.add(thisVo);

                }
                // Binding columns may be null if there are no parameter bindings
                if (results.getString("BUS_CLA_PAR_ID") != null
                        && (results.getString("BUS_CLA_PAR_BND_VALUE") != null || results.getString("ATT_ID") != null)) {
                    // A row that names a parameter but has neither a bound value nor an attribute
                    // adds no binding, yet it still starts or continues its vo.
                    // BusClaParBindingDAO builds the binding from the same row, and the joined
                    // attribute and parameter names are then set on it.
                    BusClaParBindingVo thisPaBrindingVo = BusClaParBindingDAO.getInstance().createBusClaParBindingVo(con, results);
                    thisPaBrindingVo.setAttName(results.getString("ATT_NAME"));
                    thisPaBrindingVo.setAttLabel(results.getString("ATT_LABEL"));
                    thisPaBrindingVo.setBusClaParName(results.getString("BUS_CLA_PAR_NAME"));
                    thisPaBrindingVo.setBusClaParType(results.getString("BUS_CLA_PAR_TYPE"));
                    // The bindings list is created lazily, so a vo whose rows carry no binding
                    // keeps whatever createProEvtBusClassVo gave it.
                    if (thisVo.getBindings() == null)
                        thisVo.setBindings(new ArrayList<BusClaParBindingVo>());
                    thisVo.getBindings().add(thisPaBrindingVo);
                }
            }
        } catch (SQLException ex) {
            throw new DAOException(ex, pstmt.toString());
        } finally {
            try {
                pstmt.close();
            } catch (SQLException ex) {
                throw new DAOException(ex);
            }
        }
        return returnable;
    }
}
