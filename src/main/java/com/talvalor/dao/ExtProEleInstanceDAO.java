/*
 * Reads process element instances from the database and turns each result row into an
 * ExtProEleInstanceVo. Each query method gets a prepared statement from StatementFactory for a SQL
 * text loaded by key from the I18N bundle, binds the environment and process instance ids first,
 * maps the first row or every row through mapRow, and closes the statement in a finally block,
 * wrapping any SQLException in a DAOException. getCompleteElement and getElementFather either load
 * an instance row or, when the value object lacks instance ids, fall back to the element
 * definition from ProElementDAO. One shared instance serves all callers, and the class keeps no
 * state between calls.
 */
package com.talvalor.dao;

import com.talvalor.vo.ProElementVo;
import com.talvalor.vo.custom.ExtProEleInstanceVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class ExtProEleInstanceDAO extends ConnectionDAO
{
    /**
     * Created once at class load; the private constructor stops other code from making more, so
     * every caller shares this object through getInstance.
     */
    private static final ExtProEleInstanceDAO instance = new ExtProEleInstanceDAO();
    private static I18N messages = new I18N("com.talvalor.dao.ExtProEleInstanceDAO");
    /**
     * Each SQL text is read once at class load from the bundle by key, and the bind positions used
     * in the methods below must match the placeholders in those texts.
     */
    protected final static String SQL_GET_EXT_PRO_ELE_INSTANCE = messages.getString("SQL_GET_EXT_PRO_ELE_INSTANCE");
    protected final static String SQL_GET_FIRST_TASK = messages.getString("SQL_GET_FIRST_TASK");
    protected final static String SQL_GET_READY_ELEMENTS = messages.getString("SQL_GET_READY_ELEMENTS");
    protected final static String SQL_GET_RUNNING_ELEMENTS = messages.getString("SQL_GET_RUNNING_ELEMENTS");
    protected final static String SQL_GET_LIVE_ELEMENTS = messages.getString("SQL_GET_LIVE_ELEMENTS");
    protected final static String SQL_GET_EXT_PRO_ELE_INST_TASK = messages.getString("SQL_GET_EXT_PRO_ELE_INST_TASK");
    protected final static String SQL_GET_PRO_ELEMENTS = messages.getString("SQL_GET_PRO_ELEMENTS");
    protected final static String SQL_GET_RUNNING_ELEMENTS_ONLY_TASKS =
        messages.getString("SQL_GET_RUNNING_ELEMENTS_ONLY_TASKS");

    private ExtProEleInstanceDAO()
    {

    }

    public static ExtProEleInstanceDAO getInstance()
    {
        return instance;
    }

    public ExtProEleInstanceVo getCompleteElement(DBConnection db, ExtProEleInstanceVo vo)
        throws DAOException
    {

        ExtProEleInstanceVo res = null;
        // Both ids are needed to address one instance row; if either is null the method falls back
        // to the element definition, and if getProElement is also null it returns null.
        if (vo.getProInstId() != null && vo.getProEleInstId() != null)
        {
            res = this.getExtProEleInstanceVo(db, vo.getEnvId(), vo.getProInstId(), vo.getProEleInstId());
        }
        else if (vo.getProElement() != null)
           
        {
            // Loads the design-time element by environment, process, version and element id, so
            // the result carries no instance id or instance status from the database.
            ProElementVo proEleVo = ProElementDAO.getInstance()
                .getCompleteProcElementVo(db, vo.getEnvId(), vo.getProId(),
                vo.getProVerId(), vo.getProEleId());
            res = new ExtProEleInstanceVo(proEleVo);
        }
        return res;
    }

    public ExtProEleInstanceVo getElementFather(DBConnection db, ExtProEleInstanceVo vo)
        throws DAOException
    {

        ExtProEleInstanceVo res = null;
        // Precondition: getProEleInstFather must be non-null in this branch, because
        // getExtProEleInstanceVo unboxes it with intValue.
        if (vo.getProInstId() != null && vo.getProEleInstId() != null)
        {
            res = this.getExtProEleInstanceVo(db, vo.getEnvId(), vo.getProInstId(), vo
                .getProEleInstFather());
        }
        else

        {
            // Unlike getCompleteElement, this branch has no further check, so it runs whenever
            // either instance id is null and returns the definition of the element named by vo's
            // own ids.
            ProElementVo proEleVo = ProElementDAO.getInstance()
                .getCompleteProcElementVo(db, vo.getEnvId(), vo.getProId(),
                vo.getProVerId(), vo.getProEleId());
            res = new ExtProEleInstanceVo(proEleVo);
        }
        return res;
    }

    public ExtProEleInstanceVo getExtProEleInstanceVo(DBConnection db, Integer envId,
        Integer proInstId, Integer proEleInstId)
        throws DAOException
    {

        PreparedStatement ps = null;
        ExtProEleInstanceVo ex = null;

        try

        {

            ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(db),
                SQL_GET_EXT_PRO_ELE_INSTANCE, true);

            // Binding order is environment, process instance, element instance; all three must be
            // non-null because intValue is called on each.
            ps.setInt(1, envId.intValue());
            ps.setInt(2, proInstId.intValue());
            ps.setInt(3, proEleInstId.intValue());
            ResultSet rs = ps.executeQuery();

            // Only the first row is read; with no match the method returns null rather than
            // throwing.
            if (rs.next())
            {
                ex = mapRow(rs);
            }

        }
        catch (SQLException e)
        {
            throw new DAOException(e, ps.toString());
        }

        finally
        {
            try

            {
                // Closing the statement also closes its current result set under JDBC, so rs needs
                // no separate close.
                ps.close();
            }
            catch (SQLException e)
            {
                throw new DAOException(e);
            }

        }
        return ex;

    }

    public ExtProEleInstanceVo getExtProEleInstByTask(DBConnection db, Integer envId,
        Integer proInstId, String tskId)
        throws DAOException
    {
        // A null status means no status filter, so a row of any status can be returned.
        return getExtProEleInstByTask(db, envId, proInstId, tskId, null);
    }

    public ExtProEleInstanceVo getExtProEleInstByTask(DBConnection db, Integer envId,
        Integer proInstId, String tskId, String status)
        throws DAOException
    {

        PreparedStatement ps = null;
        ExtProEleInstanceVo ex = null;

        try

        {
            String sql = SQL_GET_EXT_PRO_ELE_INST_TASK;
            // An empty string is treated like null, so the extra condition and the fourth
            // parameter are added only for a non-empty status.
            boolean filterStatus = status != null && status .length() > 0;
            if(filterStatus)
            {
                // The appended clause starts with AND, so the bundle text must end in a WHERE
                // condition it can extend; its placeholder becomes bind position 4.
                sql += " AND pro_ele_inst_status = ?";
            }


            ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(db),
                sql, true);

            ps.setInt(1, envId.intValue());
            ps.setInt(2, proInstId.intValue());
            // The task id is bound as a string here, while mapRow reads TSK_ID back as an int.
            ps.setString(3, tskId);
            if(filterStatus)
            {
                ps.setString(4, status);
            }
            ResultSet rs = ps.executeQuery();

            if (rs.next())
            {
                ex = mapRow(rs);
            }

        }
        catch (SQLException e)
        {
            throw new DAOException(e, ps.toString());
        }

        finally
        {
            try

            {
                ps.close();
            }
            catch (SQLException e)
            {
                throw new DAOException(e);
            }

        }
        return ex;

    }

    public ExtProEleInstanceVo getFirstTask(DBConnection db, Integer envId,
        Integer proInstId, Integer proEleInstFather)
        throws DAOException
    {

        PreparedStatement ps = null;

        ExtProEleInstanceVo ex = null;

        try

        {

            ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(db),
                SQL_GET_FIRST_TASK, true);

            // Environment and process instance are each bound twice, at positions 1 and 2 and
            // again at 3 and 4, so the SQL text holds five placeholders in that order; the father
            // id goes last and must be non-null.
            ps.setInt(1, envId.intValue());
            ps.setInt(2, proInstId.intValue());
            ps.setInt(3, envId.intValue());
            ps.setInt(4, proInstId.intValue());
            ps.setInt(5, proEleInstFather.intValue());

            ResultSet rs = ps.executeQuery();

            // Only this one row is mapped, so which task counts as first depends on the ordering
            // written in the SQL text.
            if (rs.next())
            {
                ex = mapRow(rs);
            }

        }
        catch (SQLException e)
        {
            throw new DAOException(e, ps.toString());
        }

        finally
        {
            try

            {
                ps.close();
            }
            catch (SQLException e)
            {
                throw new DAOException(e);
            }

        }
        return ex;

    }

    public Collection<ExtProEleInstanceVo> getReadyElements(DBConnection db,
        Integer envId,
        Integer proInstId)
        throws DAOException
    {

        PreparedStatement ps = null;

        Collection<ExtProEleInstanceVo> res = new ArrayList<ExtProEleInstanceVo>();

        try

        {

            ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(db),
                SQL_GET_READY_ELEMENTS, true);

            ps.setInt(1, envId.intValue());
            ps.setInt(2, proInstId.intValue());
            // The status code is fixed as the literal R at position 3 rather than taken from the
            // caller.
            ps.setString(3, "R");
            ResultSet rs = ps.executeQuery();

            while (rs.next())
            {
                res.add(mapRow(rs));
            }

        }
        catch (SQLException e)
        {
            throw new DAOException(e, ps.toString());
        }

        finally
        {
            try

            {
                ps.close();
            }
            catch (SQLException e)
            {
                throw new DAOException(e);
            }

        }
        return res;

    }

    public Collection<ExtProEleInstanceVo> getLiveElements(DBConnection db,
        Integer envId,
        Integer proInstId, 
        Integer proEleInstFather)
        throws DAOException
    {

        PreparedStatement ps = null;

        Collection<ExtProEleInstanceVo> res = new ArrayList<ExtProEleInstanceVo>();

        try

        {
            String sql = SQL_GET_LIVE_ELEMENTS;
            // The father id is concatenated into the text instead of bound; as an Integer it
            // renders only as digits with an optional minus sign. A null father needs the IS NULL
            // form because an equality test against NULL never matches in SQL.
            if(proEleInstFather != null)
            {
                sql += " and pro_ele_inst_father =" + proEleInstFather;
            }
            else
            {
                sql += " and pro_ele_inst_father is null";
            }

            ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(db),
                sql, true);

            // The appended clause adds no placeholder, so the five positions are environment,
            // process instance, then the status codes R, A and W.
            ps.setInt(1, envId.intValue());
            ps.setInt(2, proInstId.intValue());
            ps.setString(3, "R");
            ps.setString(4, "A");
            ps.setString(5, "W");
            
            ResultSet rs = ps.executeQuery();

            while (rs.next())
            {
                res.add(mapRow(rs));
            }

        }
        catch (SQLException e)
        {
            throw new DAOException(e, ps.toString());
        }

        finally
        {
            try

            {
                ps.close();
            }
            catch (SQLException e)
            {
                throw new DAOException(e);
            }

        }
        return res;

    }

    public Collection<ExtProEleInstanceVo> getRunningElements(DBConnection db,
        Integer envId,
        Integer proInstId)
        throws DAOException
    {

        PreparedStatement ps = null;

        Collection<ExtProEleInstanceVo> res = new ArrayList<ExtProEleInstanceVo>();

        try

        {

            ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(db),
                SQL_GET_RUNNING_ELEMENTS, true);

            // Same bindings as getLiveElements without the W code and the father condition:
            // positions 3 and 4 receive R and A.
            ps.setInt(1, envId.intValue());
            ps.setInt(2, proInstId.intValue());
            ps.setString(3, "R");
            ps.setString(4, "A");
            
            ResultSet rs = ps.executeQuery();

            while (rs.next())
            {
                res.add(mapRow(rs));
            }

        }
        catch (SQLException e)
        {
            throw new DAOException(e, ps.toString());
        }

        finally
        {
            try

            {
                ps.close();
            }
            catch (SQLException e)
            {
                throw new DAOException(e);
            }

        }
        return res;

    }
    
    public Collection<ExtProEleInstanceVo> getRunningElementsOnlyTasks(DBConnection db,
        Integer envId, Integer proInstId)
        throws DAOException
    {

        PreparedStatement ps = null;

        Collection<ExtProEleInstanceVo> res = new ArrayList<ExtProEleInstanceVo>();

        try

        {

            ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(db),
                SQL_GET_RUNNING_ELEMENTS_ONLY_TASKS, true);

            // Binds exactly like getRunningElements; only the SQL text from the bundle differs.
            ps.setInt(1, envId.intValue());
            ps.setInt(2, proInstId.intValue());
            ps.setString(3, "R");
            ps.setString(4, "A");

            ResultSet rs = ps.executeQuery();

            while (rs.next())
            {
                res.add(mapRow(rs));
            }

        }
        catch (SQLException e)
        {
            throw new DAOException(e, ps.toString());
        }

        finally
        {
            try

            {
                ps.close();
            }
            catch (SQLException e)
            {
                throw new DAOException(e);
            }

        }
        return res;

    }

    public Collection<ExtProEleInstanceVo> getProElements(DBConnection db,
            Integer envId,
            Integer proInstId)
            throws DAOException {

        PreparedStatement ps = null;

        Collection<ExtProEleInstanceVo> res = new ArrayList<ExtProEleInstanceVo>();
        ResultSet rs = null;

        try {

            ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(db),
                    SQL_GET_PRO_ELEMENTS, true);

            ps.setInt(1, envId.intValue());
            ps.setInt(2, proInstId.intValue());

            rs = ps.executeQuery();

            while (rs.next())
            {
                // mapRow fills the common columns first; the extra columns read below must also be
                // present in this query's result set.
                ExtProEleInstanceVo instanceVo = mapRow(rs);
                // We add the data for the events
                instanceVo.getProElement().setProEleDesignXml(rs.getString("PRO_ELE_DESIGN_XML"));
                // OPE_ID is read as text and parsed, replacing the value mapRow already set;
                // Integer.valueOf throws NumberFormatException if the text is not a decimal
                // integer, and nothing here catches it.
                if(rs.getString("OPE_ID")!= null)
                    instanceVo.getProElement().setOpeId(Integer.valueOf(rs.getString("OPE_ID")));
                // hasTimer is true exactly when BUS_CLA_ID is non-null; the column's own value is
                // not kept.
                instanceVo.getProElement().setHasTimer(rs.getString("BUS_CLA_ID")!= null);
                res.add(instanceVo);
            }

        } catch (SQLException e) {
            throw new DAOException(e, ps.toString());
        } finally {
            try {
                ps.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }

        }
        return res;
    }

      /**
       * Every query passed here must return all the columns read below, since JDBC throws
       * SQLException for an unknown column name. The element definition is built first, wrapped in
       * an ExtProEleInstanceVo, and then the instance columns are set on the wrapper.
       */
      private ExtProEleInstanceVo mapRow(ResultSet rs)
          throws SQLException
     {

          ProElementVo vo = new ProElementVo();

          // getString is tested before getInt because getInt returns 0 for SQL NULL; for example a
          // NULL TSK_ID leaves setTskId uncalled instead of storing 0.
          if (rs.getString("ENV_ID") != null)
          {
              vo.setEnvId(rs.getInt("ENV_ID"));
          }

          if (rs.getString("PRO_ID") != null)
          {
              vo.setProId(rs.getInt("PRO_ID"));
          }

          if (rs.getString("PRO_ELE_ID") != null)
          {
              vo.setProEleId(rs.getInt("PRO_ELE_ID"));
          }

          if (rs.getString("TSK_ID") != null)
          {
              vo.setTskId(rs.getInt("TSK_ID"));
          }

          if (rs.getString("PRO_ELE_START") != null)
          {
              vo.setProEleStart(rs.getInt("PRO_ELE_START"));
          }

          if (rs.getString("PRO_ELE_END") != null)
          {
              vo.setProEleEnd(rs.getInt("PRO_ELE_END"));
          }

          if (rs.getString("PRO_ELE_PRO_ID") != null)
          {
              vo.setProEleProId(rs.getInt("PRO_ELE_PRO_ID"));
          }

          if (rs.getString("PRO_ELE_ITERATION") != null)
          {
              vo.setProEleIteration(rs.getInt("PRO_ELE_ITERATION"));
          }

          if (rs.getString("PRO_ELE_MULTIPLIER") != null)
          {
              vo.setProEleMultiplier(rs.getInt("PRO_ELE_MULTIPLIER"));
          }

          if (rs.getString("PRO_ELE_ATT_BUS_ENT") != null)
          {
              vo.setProEleAttBusEnt(rs.getInt("PRO_ELE_ATT_BUS_ENT"));
          }

          if (rs.getString("PRO_ELE_MULT_VALUE") != null)
          {
              vo.setProEleMultValue(rs.getInt("PRO_ELE_MULT_VALUE"));
          }

          // String and timestamp getters already return null for SQL NULL, so these are set
          // without a check.
          vo.setProEleProType(rs.getString("PRO_ELE_PRO_TYPE"));

          vo.setRegUser(rs.getString("REG_USER"));

          vo.setProEleFlags(rs.getString("PRO_ELE_FLAGS"));

          vo.setTskFlags(rs.getString("TSK_FLAGS"));

          if (rs.getString("REG_STATUS") != null)
          {
              vo.setRegStatus(rs.getInt("REG_STATUS"));
          }

          vo.setRegDate(rs.getTimestamp("REG_DATE"));

          if (rs.getString("PRO_VER_ID") != null)
          {
              vo.setProVerId(rs.getInt("PRO_VER_ID"));
          }

          if (rs.getString("OPE_ID") != null)
          {
              vo.setOpeId(rs.getInt("OPE_ID"));
          }

          if (rs.getString("ROL_ID") != null)
          {
              vo.setRolId(rs.getInt("ROL_ID"));
          }

          ExtProEleInstanceVo ziro = new ExtProEleInstanceVo(vo);

          // The instance id comes from the PRO_ELE_INST_ID_AUTO column.
          if (rs.getString("PRO_ELE_INST_ID_AUTO") != null)
          {
              ziro.setProEleInstId(rs.getInt("PRO_ELE_INST_ID_AUTO"));
          }

          if (rs.getString("PRO_ELE_INST_INDEX") != null)
          {
              ziro.setProEleInstIndex(rs.getInt("PRO_ELE_INST_INDEX"));
          }

          ziro.setProEleInstStatus(rs.getString("PRO_ELE_INST_STATUS"));

          // Registration fields, environment, process, version and element ids are set on both
          // objects from the same columns.
          ziro.setRegUser(rs.getString("REG_USER"));

          if (rs.getString("REG_STATUS") != null)
          {
              ziro.setRegStatus(rs.getInt("REG_STATUS"));
          }

          ziro.setRegDate(rs.getTimestamp("REG_DATE"));

          ziro.setProEleInstDateRelease(rs.getTimestamp("PRO_ELE_INST_DATE_RELEASE"));

          if (rs.getString("PRO_ELE_INST_ALERT_WARN") != null)
          {
              ziro.setProEleInstAlertWarn(rs.getInt("PRO_ELE_INST_ALERT_WARN"));
          }

          if (rs.getString("PRO_ELE_INST_ALERT_OVER") != null)
          {
              ziro.setProEleInstAlertOver(rs.getInt("PRO_ELE_INST_ALERT_OVER"));
          }

          ziro.setProEleInstDateAcquired(rs
              .getTimestamp("PRO_ELE_INST_DATE_ACQUIRED"));
          ziro.setProEleInstDateReady(rs.getTimestamp("PRO_ELE_INST_DATE_READY"));

          ziro.setProEleInstUserAcquired(rs
              .getString("PRO_ELE_INST_USER_ACQUIRED"));

          if (rs.getString("ENV_ID") != null)
          {
              ziro.setEnvId(rs.getInt("ENV_ID"));
          }

          if (rs.getString("PRO_INST_ID") != null)
          {
              ziro.setProInstId(rs.getInt("PRO_INST_ID"));
          }

          if (rs.getString("PRO_ID") != null)
          {
              ziro.setProId(rs.getInt("PRO_ID"));
          }

          if (rs.getString("PRO_ELE_INST_FATHER") != null)
          {
              ziro.setProEleInstFather(rs.getInt("PRO_ELE_INST_FATHER"));
          }

          if (rs.getString("PRO_VER_ID") != null)
          {
              ziro.setProVerId(rs.getInt("PRO_VER_ID"));
          }

          if (rs.getString("PRO_ELE_ID") != null)
          {
              ziro.setProEleId(rs.getInt("PRO_ELE_ID"));
          }

          ziro.setProEleInstDateEnd(rs.getTimestamp("PRO_ELE_INST_DATE_END"));

          // Task name and title go onto the definition object, not the wrapper, and only when the
          // column is non-null.
          if (rs.getString("TSK_NAME") != null)
          {
              vo.setTskName(rs.getString("TSK_NAME"));
          }

          if (rs.getString("TSK_TITLE") != null)
          {
              vo.setTskTitle(rs.getString("TSK_TITLE"));
          }

          if (rs.getString("TSK_FLAGS") != null)
          {
              vo.setTskFlags(rs.getString("TSK_FLAGS"));
          }

          if (rs.getString("POOL_ID") != null)
          {
              ziro.setPoolId(rs.getInt("POOL_ID"));
          }

            // Warning and overdue dates are copied only when present, so for NULL the wrapper's
            // setters are never called.
            if (rs.getString("PRO_INST_WARN_DATE") != null) {
                ziro.setProInstWarnDate(rs.getTimestamp("PRO_INST_WARN_DATE"));
            }
            if (rs.getString("PRO_INST_OVERDUE_DATE") != null) {
                ziro.setProInstOverdueDate(rs.getTimestamp("PRO_INST_OVERDUE_DATE"));
            }
            

          return ziro;

    }

}
