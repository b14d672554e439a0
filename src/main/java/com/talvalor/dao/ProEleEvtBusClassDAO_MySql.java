package com.talvalor.dao;

import com.talvalor.vo.BusClaParBindingVo;
import com.talvalor.vo.BusClaParameterVo;
import com.talvalor.vo.BusClassVo;
import com.talvalor.vo.ProEleEvtBusClassVo;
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
import java.util.HashMap;
import java.util.Map;

/**
 * MySql specific implementation of the process element event business class DAO. 
 */
public class ProEleEvtBusClassDAO_MySql extends ProEleEvtBusClassDAO
{
    /** Reference to the singleton for this class. */
    private final static ProEleEvtBusClassDAO_MySql instance = new ProEleEvtBusClassDAO_MySql();

    /** I18N support. */
    private static I18N i18n = new I18N("com.talvalor.dao.ProEleEvtBusClassDAO");

    //
    // SQL statement strings loaded from the internationalization file
    // - afterwards they are used to create prepared statements.
    //
    protected final static String SQL_GET_EVENTS_FOR_PROCESS = i18n.getString("SQL_MYSQL_GET_EVENTS_FOR_PROCESS");
    /**
     * Both statements are read once, when the class loads, from the shared bundle under the
     * SQL_MYSQL_ keys. Every placeholder bound below must match these texts in position and type.
     */
    protected final static String SQL_GET_STEP_ONCHANGE_JS_CLASSES = i18n.getString("SQL_MYSQL_GET_STEP_ONCHANGE_JS_CLASSES");

    /**
     * Private so the class-level instance stays the only one.
     */
    private ProEleEvtBusClassDAO_MySql() {
    }

    /**
     * Returns the singleton instance for this class.
     * 
     * @return the singleton instance for this class
     */
    public static ProEleEvtBusClassDAO getInstance()
    {
        // Returns the same object on every call, typed as the base DAO.
        return instance;
    }

    /**
     * Retrieves the names of task business classes hooked to the events assigned to the element of the process.
     * 
     * @param con Database connection.
     * @param proId Process id.
     * @param proEleId Element id.
     * @param evtId Event id.
     * 
     * @return Collection of ProEleEvtBusClassVo objects with their parameter bindings loaded,
     *         or null if no rows were found
     *         
     * @throws DAOException Condition if a database access error occurs.        
     */
    @Override
    public Collection<ProEleEvtBusClassVo> getTaskEventsForProcess(DBConnection con, Integer proId, Integer proEleId, Integer evtId) throws DAOException
    {
        //
        // Get a prepared statement from a string containing the SQL statement
        // to be precompiled and used
        //
        PreparedStatement preparedStatement  = null;
        ResultSet         rs                 = null;
        Collection<ProEleEvtBusClassVo> procEleEvtBusClassCol = null;
        ProEleEvtBusClassVo procEleEvtBusClassVo = null;
        try
        {
            preparedStatement = StatementFactory.getStatement(getDBConnection(con), SQL_GET_EVENTS_FOR_PROCESS, true);

            // Positions 1 to 3 are process, element and event. A null id is bound as an integer
            // SQL NULL rather than skipped, so every placeholder is always set.
            if (proId != null)
            { 
                preparedStatement.setInt(1, proId.intValue());
            }
            else
            { 
                preparedStatement.setNull(1, Types.INTEGER); 
            }

            if (proEleId != null)
            { 
                preparedStatement.setInt(2, proEleId.intValue());
            }
            else
            { 
                preparedStatement.setNull(2, Types.INTEGER); 
            }

            if (evtId != null)
            { 
                preparedStatement.setInt(3, evtId.intValue());
            }
            else
            { 
                preparedStatement.setNull(3, Types.INTEGER); 
            }
            
            rs = preparedStatement.executeQuery();
            
            while(rs.next()) {
                // The list is created only on the first row, so an empty result returns null, not
                // an empty collection.
                if (procEleEvtBusClassCol == null) {
                    procEleEvtBusClassCol = new ArrayList<ProEleEvtBusClassVo>();
                }
                
                // Consecutive rows of the same event, class, element and order share one object
                if (procEleEvtBusClassVo == null ||
                      procEleEvtBusClassVo.getEvtId().intValue() != rs.getInt("EVT_ID") ||
                      procEleEvtBusClassVo.getBusClaId().intValue() != rs.getInt("BUS_CLA_ID") ||
                      procEleEvtBusClassVo.getProEleId().intValue() != rs.getInt("PRO_ELE_ID") ||
                      procEleEvtBusClassVo.getProEleEvtBusClaExeOrder() != Integer.valueOf(rs.getInt("PRO_ELE_EVT_BUS_CLA_EXE_ORDER"))) {
                    // Grouping depends on the query returning rows sorted by these key columns. If
                    // rows of one key were not adjacent, that key would yield separate objects.
                    procEleEvtBusClassVo = new ProEleEvtBusClassVo();
                    // The helper fills the common columns. The joined class and event names are
                    // added here.
                    createProEleEvtBusClassVo(rs, procEleEvtBusClassVo);
                    procEleEvtBusClassVo.setBusClaName(rs.getString("BUS_CLA_NAME"));
                    procEleEvtBusClassVo.setEvtName(rs.getString("EVT_NAME"));
                    procEleEvtBusClassCol.add(procEleEvtBusClassVo);
                }
                // A binding is recorded only for rows that carry a parameter and either a literal
                // value or an attribute. Other rows add at most the parent object.
                if (rs.getString("BUS_CLA_PAR_ID") != null &&
                      (rs.getString("BUS_CLA_PAR_BND_VALUE") != null || rs.getString("ATT_ID") != null)) {
                    // The binding is built from this same row, so the query must select the
                    // binding columns too.
                    BusClaParBindingVo busClaParBindingVo = BusClaParBindingDAO.getInstance().createBusClaParBindingVo(con, rs);
                    busClaParBindingVo.setAttName(rs.getString("ATT_NAME"));
                    busClaParBindingVo.setAttLabel(rs.getString("ATT_LABEL"));
                    busClaParBindingVo.setBusClaParName(rs.getString("BUS_CLA_PAR_NAME"));
                    busClaParBindingVo.setBusClaParType(rs.getString("BUS_CLA_PAR_TYPE"));
                    // Stays null for an object none of whose rows passed the test above.
                    if (procEleEvtBusClassVo.getBindings() == null) {
                        procEleEvtBusClassVo.setBindings(new ArrayList<BusClaParBindingVo>());
                    }
                    procEleEvtBusClassVo.getBindings().add(busClaParBindingVo);
                }
            }
            
        }
        catch (SQLException exc)
        {
            throw new DAOException(exc, String.valueOf(preparedStatement));
        }
        finally
        {
            // Release prepared statement    
            try
            {
                // Closing the statement also closes the result set it produced, per JDBC.
                if (preparedStatement != null) preparedStatement.close();
            }
            catch (SQLException exc)
            {
                // An exception thrown here replaces any exception already leaving the try block.
                throw new DAOException(exc);
            }
        }

        // Null when no rows matched, so callers must test for it.
        return procEleEvtBusClassCol;
    }

    /**
     * Retrieves a list of business classes hooked to the onChange event of the step 
     * which are javascript type business classes.
     * 
     * @param con Database connection.
     * @param envId Environment id.
     * @param procEleId Process element id.
     * @param evtId Event id.
     * @param busClaId Business class id.
     * @return Collection of javascript business classes with their parameters and bindings loaded
     * @throws DAOException Condition if a database access error occurs.
     */
    @Override
    public Collection<BusClassVo> getOnStepChangeJSClasses(DBConnection con, Integer envId, Integer procEleId, Integer evtId, Integer busClaId) 
    throws DAOException
    {
        //
        // Get a prepared statement from a string containing the SQL statement
        // to be precompiled and used
        //
        PreparedStatement preparedStatement = null;
        ResultSet         rs                = null;
        // Created before the query, so no matching rows gives an empty list, never null.
        Collection<BusClassVo> jsBusClasses = new ArrayList<BusClassVo>();
        BusClassVo        busClassVo        = null;
        Map<Integer, BusClassVo> busClassesById = new HashMap<Integer, BusClassVo>();
        try
        {
            preparedStatement = StatementFactory.getStatement(getDBConnection(con), SQL_GET_STEP_ONCHANGE_JS_CLASSES, true);

            // setInt unboxes each id, so a null argument throws NullPointerException before the
            // query runs.
            preparedStatement.setInt(1, envId);
            preparedStatement.setInt(2, procEleId);
            // Event id goes to position 3 and class id to 4, following this method's parameter
            // order. The SQL text must use the same order.
            preparedStatement.setInt(3, evtId);
            preparedStatement.setInt(4, busClaId);
            // The fifth placeholder always gets the fixed value 20, independent of the arguments.
            preparedStatement.setInt(5, 20);
            
            rs = preparedStatement.executeQuery();

            while(rs.next())
            {
                // Only rows whose class type is "T" are kept. Calling equals on the literal also
                // discards rows where the column is null.
                if (BusClassVo.TYPE_JSCPT_PROGRAMMING.equals(rs.getString("BUS_CLA_TYPE")))
                {
                    // Rows are merged by class id. A class returned on three rows appears
                    // once, holding the parameters of all its rows.
                    Integer busClaIdAuto = Integer.valueOf(rs.getInt("BUS_CLA_ID_AUTO"));
                    busClassVo = busClassesById.get(busClaIdAuto);
                    if (busClassVo == null)
                    {
                        busClassVo = new BusClassVo();
                        busClassVo.setEnvId(rs.getInt("ENV_ID"));
                        busClassVo.setBusClaId(rs.getInt("BUS_CLA_ID_AUTO"));
                        jsBusClasses.add(busClassVo);
                        busClassesById.put(busClaIdAuto, busClassVo);
                    }
                    
                    // A null parameter id means the row has no parameter. The class is still
                    // added, with its parameter list left null.
                    if(rs.getString("BUS_CLA_PAR_ID_AUTO") !=null)
                    {
                        BusClaParameterVo busClaParameterVo = new BusClaParameterVo();
                        // The id is read as text and parsed. A non-numeric value throws
                        // NumberFormatException, which the SQLException handler does not catch.
                        busClaParameterVo.setBusClaParId(Integer.valueOf(rs.getString("BUS_CLA_PAR_ID_AUTO")));
                        busClaParameterVo.setBusClaParName(rs.getString("BUS_CLA_PAR_NAME"));
                        busClaParameterVo.setBusClaParType(rs.getString("BUS_CLA_PAR_TYPE"));
                        busClaParameterVo.setBusClaParInOut(rs.getString("BUS_CLA_PAR_IN_OUT"));
                        if(busClassVo.getBusClaParams()==null)
                        {
                            busClassVo.setBusClaParams(new ArrayList<BusClaParameterVo>());
                        }
                        busClassVo.getBusClaParams().add(busClaParameterVo);
                        
                        // Parameters without a binding are kept, with no binding set.
                        if(rs.getString("BUS_CLA_PAR_BND_ID")!=null)
                        {
                            BusClaParBindingVo busClaParBindingVo = new BusClaParBindingVo();
                            busClaParBindingVo.setBusClaParBndId(Integer.valueOf(rs.getString("BUS_CLA_PAR_BND_ID")));
                            busClaParBindingVo.setBusClaParBndType(rs.getString("BUS_CLA_PAR_BND_TYPE"));
                            busClaParBindingVo.setBusClaParBndValue(rs.getString("BUS_CLA_PAR_BND_VALUE"));
                            // The attribute id is optional and stays unset when the column is
                            // null.
                            if(rs.getString("ATT_ID")!=null)
                            {
                            busClaParBindingVo.setAttId(Integer.valueOf(rs.getString("ATT_ID")));
                            }
                            // Each parameter holds at most one binding.
                            busClaParameterVo.setBusClaParBinding(busClaParBindingVo);
                        }
                    }
                }
            }
        }
        catch (SQLException exc)
        {
            throw new DAOException(exc, String.valueOf(preparedStatement));
        }
        finally
        {
            // Release prepared statement    
            try
            {
                if (preparedStatement != null) preparedStatement.close();
            }
            catch (SQLException exc)
            {
                throw new DAOException(exc);
            }
        }

        return jsBusClasses;
    }
}
