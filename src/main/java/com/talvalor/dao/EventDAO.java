/*
 * Reads event rows through SQL statements kept in a resource bundle and maps each row to an
 * EventVo through the base class mapping. The two list queries add optional filters as text after
 * a base statement. The two single-event lookups bind tag, status and process keys as parameters
 * to fixed statements and return only the first match. Each method gets the native connection from
 * the passed DBConnection and rethrows SQLException as DAOException carrying the statement text.
 */
package com.talvalor.dao;

import com.talvalor.dao.gen.AbstractEventDAO;
import com.talvalor.vo.EventVo;
import com.talvalor.vo.ProEleInstanceVo;
import com.talvalor.vo.ProInstanceVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.StringUtil;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class EventDAO extends AbstractEventDAO {

    /**
     * Single shared instance. The constructor is private, so callers reach the DAO only through
     * getInstance.
     */
    private static final EventDAO instance = new EventDAO();

    /**
     * Statement texts are looked up under this class's name, so the bundle keys below must exist
     * for it.
     */
    private static I18N i18n = new com.st.util.i18n.I18N(EventDAO.class.getName());

    /**
     * Each statement is fetched once when the class loads and reused by every call.
     */
    private static String sqlGetAllEvents = i18n.getString("SQL_GET_ALL_EVENTS");
    private static String sqlGetEventProEleInst = i18n.getString("SQL_GET_EVENT_PRO_ELE_INST");
    private static String sqlGetEventProInst = i18n.getString("SQL_GET_EVENT_PRO_INST");
    private static String sqlGetAllEventsForField = i18n.getString("SQL_GET_ALL_EVENTS_FOR_FIELD");

    private EventDAO() {
    }

    public static EventDAO getInstance() {
        return instance;
    }

    /**
     * Returns the events matching the optional scope and name filters, or all events when both are
     * null or empty. The collection is empty, not null, when nothing matches.
     */
    public Collection<EventVo> getAllEvents(DBConnection con, String eventScope, String eventName) throws DAOException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        Collection<EventVo> list = new ArrayList();
        try {
            StringBuffer sb = new StringBuffer();
            // Filter values are upper-cased before they are passed to the like clause builder.
            if (eventScope != null && eventScope.length() > 0) {
                sb.append(" where evt_scope " + StringUtil.getLikeStatement(eventScope.toUpperCase()));
            }
            // The first filter present opens the where clause and a second one joins with and.
            // With scope "a" and name "b" the suffix reads " where evt_scope ... and evt_name
            // ...", while name alone gives " where evt_name ...".
            if (eventName != null && eventName.length() > 0) {
                if (sb.length() > 0) {
                    sb.append(" and evt_name " + StringUtil.getLikeStatement(eventName.toUpperCase()));
                } else {
                    sb.append(" where evt_name " + StringUtil.getLikeStatement(eventName.toUpperCase()));
                }
            }
            String sqlSelect = sqlGetAllEvents + sb.toString();
            ps = StatementFactory.getStatement(AbstractEventDAO.getDBConnection(con), sqlSelect, true);
            rs = ps.executeQuery();
            while (rs.next()) {
                list.add(createEventVo(con, rs));
            }
            return list;
        } catch (SQLException sqlEx) {
            throw new DAOException(sqlEx, ps.toString());
        } finally {
            try {
                ps.close();
            } catch (SQLException sqlEx) {
                throw new DAOException(sqlEx);
            }
        }
    }

    /**
     * Works like getAllEvents with an extra field type filter. Every filter here is appended with
     * a leading and, never where, unlike getAllEvents.
     */
    public Collection<EventVo> getAllEventsForField(DBConnection con, String eventScope, String eventName, String fieldTypeId) throws DAOException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        Collection<EventVo> list = new ArrayList();
        try {
            StringBuffer sb = new StringBuffer();
            if (eventScope != null && eventScope.length() > 0) {
                sb.append(" and evt_scope " + StringUtil.getLikeStatement(eventScope.toUpperCase()));
            }
            if (eventName != null && eventName.length() > 0) {
                sb.append(" and evt_name " + StringUtil.getLikeStatement(eventName.toUpperCase()));
            }
            // The id is trimmed before parsing, so " 42 " is written as 42. Text that is not a
            // whole number raises NumberFormatException.
            if (fieldTypeId != null && fieldTypeId.length() > 0) {
                // only a numeric id may go into the statement text
                sb.append(" and fld_typ_id = " + Integer.parseInt(fieldTypeId.trim()));
            }
            String sqlSelect = sqlGetAllEventsForField + sb.toString();
            ps = StatementFactory.getStatement(AbstractEventDAO.getDBConnection(con), sqlSelect, true);
            rs = ps.executeQuery();
            while (rs.next()) {
                list.add(createEventVo(con, rs));
            }
            return list;
        } catch (SQLException sqlEx) {
            throw new DAOException(sqlEx, ps.toString());
        } finally {
            try {
                ps.close();
            } catch (SQLException sqlEx) {
                throw new DAOException(sqlEx);
            }
        }
    }

    /**
     * Looks up the event for one process element instance. Parameters are bound by position as
     * tag, status, environment, process, version and element id, so their order must match the
     * placeholders in the statement.
     */
    public EventVo getEventVoFor(DBConnection con, ProEleInstanceVo proEleInst, int eventTagId, String eventStatus) throws DAOException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = StatementFactory.getStatement(AbstractEventDAO.getDBConnection(con), sqlGetEventProEleInst, true);
            ps.setInt(1, eventTagId);
            ps.setString(2, eventStatus);
            ps.setInt(3, proEleInst.getEnvId().intValue());
            ps.setInt(4, proEleInst.getProId().intValue());
            ps.setInt(5, proEleInst.getProVerId().intValue());
            ps.setInt(6, proEleInst.getProEleId().intValue());
            rs = ps.executeQuery();
            EventVo evtVo = null;
            // Only the first row is mapped; null is returned when no row matches.
            if (rs.next()) {
                evtVo = createEventVo(con, rs);
            }
            return evtVo;
        } catch (SQLException sqlEx) {
            throw new DAOException(sqlEx, ps.toString());
        } finally {
            try {
                ps.close();
            } catch (SQLException sqlEx) {
                throw new DAOException(sqlEx);
            }
        }
    }

    /**
     * Process-level counterpart of the element lookup. It binds five parameters without an element
     * id and likewise returns the first match or null.
     */
    public EventVo getEventVoFor(DBConnection con, ProInstanceVo proInstance, int eventTagId, String eventStatus) throws DAOException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = StatementFactory.getStatement(AbstractEventDAO.getDBConnection(con), sqlGetEventProInst, true);
            ps.setInt(1, eventTagId);
            ps.setString(2, eventStatus);
            ps.setInt(3, proInstance.getEnvId().intValue());
            ps.setInt(4, proInstance.getProId().intValue());
            ps.setInt(5, proInstance.getProVerId().intValue());
            rs = ps.executeQuery();
            EventVo evtVo = null;
            if (rs.next()) {
                evtVo = createEventVo(con, rs);
            }
            return evtVo;
        } catch (SQLException sqlEx) {
            throw new DAOException(sqlEx, ps.toString());
        } finally {
            try {
                ps.close();
            } catch (SQLException sqlEx) {
                throw new DAOException(sqlEx);
            }
        }
    }

    /**
     * Delegates unchanged to the base class, so list and lookup methods share one row-to-object
     * conversion.
     */
    @Override
    public EventVo createEventVo(DBConnection con, ResultSet rs) throws DAOException, SQLException {
        return super.createEventVo(con, rs);
    }
}
