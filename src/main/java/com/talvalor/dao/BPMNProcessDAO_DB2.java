/*
 * Serves BPMN process queries and the process-map update on a DB2 connection. It uses SQL texts
 * read at class load from the BPMNProcessDAO message bundle under SQL_PGR keys, plus the inherited
 * SQL_UPDATE_PROC_MAP. Each method gets a statement from StatementFactory on the connection given
 * by getDBConnection, binds its parameters and turns rows into ProcessVo objects through the
 * inherited createProcessVo. getPagedListCount and getPagedList append the same filter text to
 * their base queries. Each method closes its statement in finally and reports a SQLException as a
 * DAOException with the statement text.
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
 * Implementacion del BPMNProcessDAO para db2
 * @see BPMNProcessDAO
 */
public class BPMNProcessDAO_DB2 extends BPMNProcessDAO {

    /**
     * The keys carry the SQL_PGR prefix; the five texts are fixed for the life of the class.
     */
    private static I18N messages14 = new I18N("com.talvalor.dao.BPMNProcessDAO");
    private static String pagedListCountSql = messages14.getString("SQL_PGR_PAGED_LIST_COUNT");
    private static String pagedList1Sql = messages14.getString("SQL_PGR_PAGED_LIST1");
    private static String pagedList2Sql = messages14.getString("SQL_PGR_PAGED_LIST2");
    private static String proForValidationSql = messages14.getString("SQL_PGR_PRO_FOR_VALIDATION");
    private static String getAllProcWithInstForEntitySql = messages14.getString("SQL_PGR_GET_ALL_PROC_WITH_INST_ENTITY");
    /**
     * Single instance created at class load; the private constructor leaves getInstance as the
     * only way to reach it.
     */
    private static final BPMNProcessDAO_DB2 instance = new BPMNProcessDAO_DB2();
    
    /**
     * Constructor
     */
    private BPMNProcessDAO_DB2() {
        super();
    }
    
    /**
     * Obtiene la instancia del objeto
     * @return  la instancia del objeto
     */
    public static BPMNProcessDAO getInstance() {
        return instance;
    }
    
     /**
     * obtiene lista de todos los procesos de un tipo de entidad en especifico.
     * @param dbConnection nombre de el nombre del data base connection
     * @param busEntProId Integer Id de tipo de entidad
     * @return lista de todos los procesos de un tipo de entidad en especifico.
     * @throws DAOException DAOException
     */
    
        
     @Override
    public Collection<ProcessVo> getGetAllProcWithInstForEntity(DBConnection dbConnection, Integer busEntProId, Integer envId) throws DAOException {
        PreparedStatement preparedStatement = null;
        Collection<ProcessVo> rs = new ArrayList();
        try {
            preparedStatement = StatementFactory.getStatement(getDBConnection(dbConnection), getAllProcWithInstForEntitySql, true);
            // busEntProId is bound before envId, so the loaded SQL must list its placeholders in
            // that order. A null Integer fails on unboxing with NullPointerException before any
            // query runs.
            preparedStatement.setInt(1, busEntProId);
            preparedStatement.setInt(2, envId);
            ResultSet pReean = preparedStatement.executeQuery();
            while (pReean.next()) {
                
                // Each row becomes one ProcessVo, so no matching rows gives an empty list.
                rs.add(createProcessVo(pReean));
                
            }
            // The cast holds because the collection was created as an ArrayList.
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
     * neither bound nor read, so the total depends only on the filter. Returns 0 when the query
     * yields no row.
     */
    @Override
    public Integer getPagedListCount(DBConnection dbConnection, Integer envId, Integer firstRow, ProcessFilterVo filter) throws DAOException {
        PreparedStatement preparedStatement = null;
        try {
            int count = 0;
            StringBuffer filterSql = new StringBuffer(filter.getSQLFilter());
            if (filterSql.length() > 0) {
                // The leading AND lets the filter text extend the base query's WHERE clause:
                // filter "A = 1" gives base + " AND A = 1". An empty filter leaves the base query
                // unchanged.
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
        } 
        finally {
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
            StringBuffer filterSql = new StringBuffer(filter.getSQLFilter());
            if (filterSql.length() > 0) {
                filterSql.insert(0, " AND ");
            }
            /**
             * buenOrdenSql contiene el SQL completo del ORDER BY.
             * Puede venir vacio si no se selecciono ningun campo de ordenación,
             * por lo tanto solo se agrega el ORDER BY si no esta vacio.
             */
            String buenOrdenSql = filter.getSQLOrder();
            if (buenOrdenSql.length() > 0) {
                buenOrdenSql = " ORDER BY " + buenOrdenSql;
            }
            // Assembles the base select, the optional filter, the optional ORDER BY and the
            // closing text, which must hold the two paging placeholders bound next. For example,
            // order "PRO_NAME" places " ORDER BY PRO_NAME" between the filter and the closing
            // text.
            String sql = pagedList1Sql + filterSql.toString() + " " + buenOrdenSql + " " + pagedList2Sql;
            preparedStatement = StatementFactory.getStatement(getDBConnection(dbConnection), sql, true);

            // cantidad de filas de la pagina y desplazamiento inicial
            preparedStatement.setInt(1, lastRow - firstRow + 1);
            // With firstRow 21 and lastRow 40, the first parameter gets 20 rows and this one gets
            // an offset of 20, so firstRow is taken as 1-based and the range includes both ends.
            preparedStatement.setInt(2, firstRow - 1);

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
     * returned when no row matches.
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
                // BUS_ENT_ID is read as text and parsed. A null column leaves no entity link on
                // the result, while a non-numeric value throws NumberFormatException, which is not
                // wrapped.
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
     * Stores the two process-map texts for the version identified by the proId, proVerId and envId
     * of vo, bound in that order after xpdl and bpmn_xpdl. setObject lets the driver map the Java
     * strings to a SQL type, and the execute result is not inspected.
     */
    @Override
    public void updateXPDLComplete(DBConnection dbConnection, String xpdl, String bpmn_xpdl, ProDefinitionVo vo) throws DAOException {
        PreparedStatement preparedStatement = null;
        try {
            preparedStatement = StatementFactory.getStatement(getDBConnection(dbConnection), SQL_UPDATE_PROC_MAP, true);           
            preparedStatement.setObject(1, xpdl);            
            preparedStatement.setObject(2, bpmn_xpdl);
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
