/*
 * Reads and deletes widget zone rows, with SQL fetched once at class load from the I18N messages.
 * The class is abstract: getInstance returns the singleton subclass matching
 * Configuration.DB_IMPLEMENTATION, or null for an unrecognised value, and the subclasses inherit
 * every query here. getWidgetZones maps each row, then sets a zone action number from the zone's
 * business class id before adding it to the list. Each method wraps SQLException in a DAOException
 * with the statement text and closes the statement in finally.
 */
package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.vo.WidKpiZoneVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public abstract class WidKpiZoneDAO extends com.talvalor.dao.gen.AbstractWidKpiZoneDAO {

    private static I18N messages = new I18N("com.talvalor.dao.WidKpiZoneDAO");
    private static String deleteAllZonesByWidIdSql = WidKpiZoneDAO.messages.getString("SQL_DELETE_ALL_ZONES_BY_WID_ID");
    private static String deleteAllZonesByEnvIdSql = WidKpiZoneDAO.messages.getString("SQL_DELETE_ALL_ZONES_BY_ENV_ID");
    private static String getAllZonesByWidIdSql= WidKpiZoneDAO.messages.getString("SQL_GET_ALL_ZONES_BY_WID_ID");


    /*
     * Get the instance based on the configuration file
     */
    public static WidKpiZoneDAO getInstance(){
        // Exact, case-sensitive match against five database names; any other value returns null.
        if ( "ORACLE".equals(Configuration.DB_IMPLEMENTATION))
            return WidKpiZoneDAO_Ora.getInstance();
        else if ("SQLSERVER".equals(Configuration.DB_IMPLEMENTATION))
            return WidKpiZoneDAO_Msq.getInstance();
        else if ("POSTGRES".equals(Configuration.DB_IMPLEMENTATION))
            return WidKpiZoneDAO_Pgr.getInstance();
        else if ("MYSQL".equals(Configuration.DB_IMPLEMENTATION))
            return WidKpiZoneDAO_MySql.getInstance();
        else if ("DB2".equals(Configuration.DB_IMPLEMENTATION))
            return WidKpiZoneDAO_DB2.getInstance();
        return null;
    }

    @Override
    public WidKpiZoneVo createWidKpiZoneVo(DBConnection connection, ResultSet rs) throws DAOException, SQLException {
        WidKpiZoneVo vo = super.createWidKpiZoneVo(connection, rs);
        return vo;
    }

    /**
     * Remove all zones by widget id
     */
    public void removeZonesByWidId(DBConnection connection, Integer idKpi) throws DAOException {
        // Binds idKpi as the single parameter of the delete-by-widget SQL; idKpi is unboxed, so
        // null throws NullPointerException, and the deleted row count is ignored.
        PreparedStatement stmt = null;
        try {
                stmt = StatementFactory.getStatement(getDBConnection(connection), deleteAllZonesByWidIdSql, true);
                stmt.setInt(1, idKpi);
                stmt.executeUpdate();
        } catch (SQLException e) {
                throw new DAOException(e,stmt.toString());
        } finally {
                try {
                        stmt.close();
                } catch (SQLException ex) {
                        throw new DAOException(ex);
                }
        }
        return;
    }
    
    /**
     * Get Widget Zones
     */
    public Collection<WidKpiZoneVo> getWidgetZones(DBConnection connection , Integer wid, Integer envId) throws DAOException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        // wid is bound first and envId second, and both are unboxed, so neither may be null; the
        // list is empty when no zone matches.
        ArrayList<WidKpiZoneVo> ret = new ArrayList<>();
        try {
                stmt = StatementFactory.getStatement(getDBConnection(connection), getAllZonesByWidIdSql, true);
                stmt.setInt(1, wid);
                stmt.setInt(2,envId);
            rs = stmt.executeQuery();
                while(rs.next()) {
              // Each row is mapped through the singleton chosen by getInstance, not through this
              // object.
              WidKpiZoneVo vo = getInstance().createWidKpiZoneVo(connection, rs);
              // map the zone's business class id to its action number
              if(vo.getWidZneBusClaId() != null) {
                  // The Integer is unboxed for comparison with the int literal, so this compares
                  // values: 651 sets action 2, 652 sets 3, 653 sets 5, any other id such as 700
                  // sets 1, and a null id leaves the action as mapped.
                  if(vo.getWidZneBusClaId() == 651) {
                          vo.setZneAction(2);
                    }
                  else if(vo.getWidZneBusClaId() == 652) {
                          vo.setZneAction(3);
                    }
                  else if(vo.getWidZneBusClaId() == 652) {
                          vo.setZneAction(4);
                    }
                  else if(vo.getWidZneBusClaId() == 653) {
                          vo.setZneAction(5);
                    }
                  else {
                          vo.setZneAction(1);
                    }
                }
              ret.add(vo);
            }
        } catch (SQLException e) {
                throw new DAOException(e,stmt.toString());
        } finally {
                try {
                        stmt.close();
                } catch (SQLException ex) {
                        throw new DAOException(ex);
                }
        }
        return ret;
    }

    public void deleteByEnvId(DBConnection connection ,Integer widEnvId, String envExternalId ) throws DAOException {
        PreparedStatement stmt = null;

        try {
            stmt = StatementFactory.getStatement(getDBConnection(connection),deleteAllZonesByEnvIdSql,true);
            // With a null widEnvId the statement is prepared and closed but nothing is deleted.
            if(widEnvId != null) {
                stmt.setInt(1, widEnvId);
                stmt.execute();
            }
        } catch (SQLException e) {
            throw new DAOException(e,stmt.toString());
        } finally {
                try {
                     stmt.close();
                } catch (SQLException ex) {
                throw new DAOException(ex);
            }
        }

        return;
      }

}
