/*
 * Serves the same BPMN process queries and process-map update for SQL Server. It uses SQL texts
 * read at class load from the BPMNProcessDAO message bundle under SQL_MSQ keys, plus the inherited
 * SQL_UPDATE_PROC_MAP. Most methods run a prepared statement and map rows with the inherited
 * createProcessVo. getPagedList instead calls a procedure through a callable statement and passes
 * the filter, order and paging values to it as parameters. The count query still appends the
 * filter text directly, and every method closes its statement in finally and reports a
 * SQLException as a DAOException.
 */
package com.talvalor.dao;

import com.talvalor.vo.BusEntProcessVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.custom.ProDefinitionVo;
import com.talvalor.vo.filter.ProcessFilterVo;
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
 * Implementacion del BPMNProcessDAO para ms sql
 * @see BPMNProcessDAO
 */

public class BPMNProcessDAO_Msq extends BPMNProcessDAO {

    private static I18N messages15 = new I18N("com.talvalor.dao.BPMNProcessDAO");
    private static String pagedListCountSql = messages15.getString("SQL_MSQ_PAGED_LIST_COUNT");
    private static String pagedListSql = messages15.getString("SQL_MSQ_PAGED_LIST");
    private static String proForValidationSql = messages15.getString("SQL_MSQ_PRO_FOR_VALIDATION");
    private static String getAllProcWithInstForEntitySql = messages15.getString("SQL_MSQ_GET_ALL_PROC_WITH_INST_ENTITY");
    /**
     * Single instance created at class load; the private constructor leaves getInstance as the
     * only way to reach it.
     */
    private static final BPMNProcessDAO_Msq instance = new BPMNProcessDAO_Msq();

    /**
     * Constructor
     */
    private BPMNProcessDAO_Msq() {
        super();
    }

    /**
     * Obtiene la instancia del objeto
     * @return  la instancia del objeto
     */
    public static BPMNProcessDAO getInstance() {
        return instance;
    }


     @Override
    public Collection<ProcessVo> getGetAllProcWithInstForEntity(DBConnection dbConnection, Integer busEntProId, Integer envId) throws DAOException {
        PreparedStatement preparedStatement = null;
        Collection<ProcessVo> rs = new ArrayList();
        try {
            preparedStatement = StatementFactory.getStatement(getDBConnection(dbConnection), getAllProcWithInstForEntitySql, true);
            // envId is bound before busEntProId, the reverse of the DB2 class, to match the
            // placeholder order of the SQL_MSQ text. A null Integer fails on unboxing with
            // NullPointerException.
            preparedStatement.setInt(1, envId);
            preparedStatement.setInt(2, busEntProId);
            ResultSet pReean = preparedStatement.executeQuery();
            while (pReean.next()) {
                
               rs.add(createProcessVo(pReean));
                
            }
            // The cast holds because the collection was created as an ArrayList; no rows gives an
            // empty list.
            return (ArrayList<ProcessVo>) rs;
        } catch (SQLException sqle) {
            throw new DAOException(sqle, preparedStatement.toString());
        } finally {
            try {
                preparedStatement.close();
            } catch (SQLException sqle) {
                throw new DAOException(sqle);
            }
        }
    }
    
    /**
     * Counts the rows of the base count query narrowed by the filter. envId and firstRow are
     * neither bound nor read, and the result is 0 when no row comes back.
     */
    @Override
    public Integer getPagedListCount(DBConnection dbConnection, Integer envId, Integer firstRow, ProcessFilterVo filter) throws DAOException {
        PreparedStatement preparedStatement = null;
        try {
            int count = 0;
            StringBuffer filterSql = new StringBuffer(filter.getSQLFilter());
            if (filterSql.length() > 0) {
                // The leading AND joins the filter to the base query's WHERE clause; an empty
                // filter leaves the query as loaded.
                filterSql.insert(0, " AND ");
            }
            String sql = pagedListCountSql + filterSql.toString();
            preparedStatement = StatementFactory.getStatement(getDBConnection(dbConnection), sql, true);
            ResultSet pReean = preparedStatement.executeQuery();
            if (pReean.next()) {
                count = pReean.getInt(1);
            }
            return count;
        } catch (SQLException sqle) {
            throw new DAOException(sqle, preparedStatement.toString());
        } finally {
            try {
                preparedStatement.close();
            } catch (SQLException sqle) {
                throw new DAOException(sqle);
            }
        }
    }
    @Override
    public Collection<ProcessVo> getPagedList(DBConnection dbConnection, Integer firstRow, Integer lastRow, ProcessFilterVo filter) throws DAOException {

        PreparedStatement preparedStatement = null;
        Collection<ProcessVo> rs = new ArrayList<ProcessVo>();
        try {
            /**
             * El filtro y el orden pueden venir vacios si no se selecciono
             * ningun campo; en ese caso se envian como NULL al procedimiento.
             */
            String sqlFilter = filter.getSQLFilter();
            if (sqlFilter.length() == 0) {
                sqlFilter = null;
            }
            String sqlOrder = filter.getSQLOrder();
            if (sqlOrder.length() == 0) {
                sqlOrder = null;
            }
            // The callable statement is used through the PreparedStatement type, and the procedure
            // takes four parameters: filter, order, first row and page size.
            preparedStatement = StatementFactory.getCallableStatement(getDBConnection(dbConnection), pagedListSql, true);
            if ((sqlFilter == null) || (sqlFilter.length() == 0)) {
                preparedStatement.setNull(1, java.sql.Types.VARCHAR);
            } else {
                preparedStatement.setString(1, sqlFilter.toString());
            }
            if (sqlOrder == null) {
                preparedStatement.setNull(2, java.sql.Types.VARCHAR);
            } else {
                preparedStatement.setString(2, sqlOrder);
            }
            // With firstRow 21 and lastRow 40, the procedure gets start 21 and size 20. Unlike the
            // DB2 class, which passes a zero-based offset, the start row is passed unchanged.
            preparedStatement.setInt(3, firstRow);
            preparedStatement.setInt(4, lastRow - firstRow + 1);
            // executeQuery needs the procedure to return a result set; each row is mapped to one
            // ProcessVo.
            ResultSet pReean = preparedStatement.executeQuery();
            while (pReean.next()) {
                rs.add(createProcessVo(pReean));
              
            }
            return (ArrayList<ProcessVo>) rs;
        } catch (SQLException sqle) {
            throw new DAOException(sqle, preparedStatement.toString());
        } finally {
            try {
                preparedStatement.close();
            } catch (SQLException sqle) {
                throw new DAOException(sqle);
            }
        }
    }
    
    /**
     * Loads one process version by proId and proVerId. Only the first row is read, and null is
     * returned when none matches.
     */
    @Override
    public ProcessVo ProForValidation(DBConnection dbConnection, Integer proId, Integer proVerId) throws DAOException {
        PreparedStatement preparedStatement = null;
        ProcessVo entityObject = null;
        try {
            preparedStatement = StatementFactory.getStatement(getDBConnection(dbConnection), proForValidationSql, true);
            preparedStatement.setInt(1, proId);
            preparedStatement.setInt(2, proVerId);
            ResultSet des = preparedStatement.executeQuery();
            if (des.next()) {
                entityObject = createProcessVo(des);
                // BUS_ENT_ID is read as text and parsed. A null column leaves no entity link,
                // while a non-numeric value throws NumberFormatException, which is not wrapped.
                if (des.getString("BUS_ENT_ID") != null) {
                    BusEntProcessVo subVO = new BusEntProcessVo();
                    subVO.setBusEntId(Integer.valueOf(des.getString("BUS_ENT_ID")));
                    entityObject.setEntityProcessVo(subVO);
                }
            }
            return entityObject;
        } catch (SQLException sqle) {
            throw new DAOException(sqle, preparedStatement.toString());
        } finally {
            try {
                preparedStatement.close();
            } catch (SQLException sqle) {
                throw new DAOException(sqle);
            }
        }
    }
    
    /**
     * Stores the two process-map texts with setString, followed by the proId, proVerId and envId
     * of vo in that placeholder order, and does not inspect the execute result.
     */
    @Override
    public void updateXPDLComplete(DBConnection dbConnection, String xpdl,String bpmn_xpdl, ProDefinitionVo vo) throws DAOException {
        PreparedStatement preparedStatement = null;
        try {
            preparedStatement = StatementFactory.getStatement(getDBConnection(dbConnection), SQL_UPDATE_PROC_MAP, true);
            preparedStatement.setString(1, xpdl);            
            preparedStatement.setString(2, bpmn_xpdl);
            preparedStatement.setInt(3, vo.getProId());
            preparedStatement.setInt(4, vo.getProVerId());
            preparedStatement.setInt(5, vo.getEnvId());
            preparedStatement.execute();
        } catch (SQLException sqle) {
            throw new DAOException(sqle, preparedStatement.toString());
        } finally {
           
            try {
                preparedStatement.close();
            } catch (SQLException sqle) {
                throw new DAOException(sqle);
            }
        }
    }
    
}
