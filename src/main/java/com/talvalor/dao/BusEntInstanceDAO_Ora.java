/*
 * Oracle data access for business entity instances. It builds paged listing and count queries from
 * SQL text held in a resource bundle, adding the caller's filter, order and optional entity id. It
 * also runs fixed parameterized queries for an instance's dependencies, for the instances returned
 * as BusEntInstCmbVo rows, and for an instance count. Each method prepares a statement on the
 * connection from getDBConnection, binds its parameters, maps rows to value objects and closes the
 * statement in finally. An SQLException is wrapped in DAOException together with the statement
 * text. One eagerly created instance is exposed through getInstance, typed as the base DAO.
 */
package com.talvalor.dao;

import com.talvalor.Parameters;
import com.talvalor.vo.BusEntInstanceVo;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.ConsultBusEntInstancesVo;
import com.talvalor.vo.custom.BusEntInstCmbVo;
import com.talvalor.vo.filter.BasicFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class BusEntInstanceDAO_Ora extends BusEntInstanceDAO {

    /**
     * Must stay declared above the SQL strings below: static initializers run in textual order,
     * and those strings are read from this bundle when the class loads.
     */
    private static I18N i18n = new I18N(
            "com.talvalor.dao.BusEntInstanceDAO");

    /**
     * The count query is split in two so that the row cap and the filter can be spliced between
     * the halves.
     */
    private static String pagedListCountSql1 = i18n
            .getString("SQL_ORA_PAGED_LIST_COUNT1");

    private static String pagedListCountSql2 = i18n
            .getString("SQL_ORA_PAGED_LIST_COUNT2");

    /**
     * Halves of the paged list query; the filter, the row cap and the ORDER BY clause go between
     * them.
     */
    private static String pagedListSql1 = i18n.getString("SQL_ORA_PAGED_LIST1");

    private static String pagedListSql2 = i18n.getString("SQL_ORA_PAGED_LIST2");

    private static String busEntDependenciesSql = i18n
            .getString("SQL_ORA_GET_BUS_ENT_INST_DEP");
    
    private static String entitiesInstancesSql = i18n
    .getString("SQL_ORA_ENTITY_INSTANCES");
    
    private static String entityHasInstanceSql = i18n
    .getString("SQL_ORA_ENTITY_HAS_INSTANCE");
    	
    /**
     * Built eagerly when the class loads; the private constructor keeps this the only instance.
     */
    private final static BusEntInstanceDAO_Ora instance = new BusEntInstanceDAO_Ora();

    private BusEntInstanceDAO_Ora() {

    }

    public static BusEntInstanceDAO getInstance() {
        return instance;
    }

    @Override
    public Integer getPagedListCount(DBConnection conn, Integer firstRow,
            Integer lastRow, Integer applyCreatorFilter,
            BasicFilterVo filterVo) throws DAOException {

        PreparedStatement st = null;
        ResultSet rs = null;
        // Stays 0 when the query returns no row.
        Integer total = new Integer(0);

        try {
            // getSQLFilter must not return null. A non-empty filter gets a leading AND so it can
            // follow the conditions already present in the first SQL half.
            StringBuffer sqlFilter = new StringBuffer(filterVo.getSQLFilter());
            if (sqlFilter.length() > 0) {
                sqlFilter.insert(0, " AND ");
            }

            // Insertar Where o " and" + restricciones de filtro
            if (applyCreatorFilter != null) {
                sqlFilter.append(" and");
                // The clause starts with its own "and", so it joins correctly whether or not a
                // user filter came before it, e.g. entity 7 adds " and bus_ent_id = 7".
                sqlFilter.append(" bus_ent_id = " + applyCreatorFilter.toString() + "");
            }

            // The rownum condition lets at most MAX_RESULT_EXE + 1 rows through: with
            // MAX_RESULT_EXE of 500 it reads "rownum < 502", passing rows 1 to 501.
            String sql = pagedListCountSql1 + " and rownum < " + (Parameters.MAX_RESULT_EXE + 2) + " " +  sqlFilter.toString() + pagedListCountSql2;

            st = StatementFactory.getStatement(getDBConnection(conn), sql, true);

            // The query's bind parameter gets the same bound, MAX_RESULT_EXE + 1, which is 501 in
            // that example.
            st.setInt(1, Parameters.MAX_RESULT_EXE + 1);

            rs = st.executeQuery();

            // Only the first column of the first row is read.
            if (rs.next())
                total = rs.getInt(1);

        } catch (SQLException sqle) {
            throw new DAOException(sqle, st.toString());
        }

        finally {
            try {
                // Closing the statement also closes its result set under JDBC, so rs needs no
                // separate close.
                st.close();
            } catch (SQLException e1) {
                throw new DAOException(e1);
            }
        }

        return total;
    }

    /**
     * LLama a los de paginar listados con sql para Oracle.
     * 
     * @param applyCreatorFilter
     *            Id de entidad por la que se filtran las instancias, o null.
     * @param firstRow
     *            Nro de primer registro a mostrar.
     * @param lastRow
     *            Nro de último registro a mostrar.
     * @param filterVo
     *            Filtro y orden a adjuntar en los sql.
     * @return Colección con registros del listado.
     */
    @Override
    public Collection<ConsultBusEntInstancesVo> getPagedList(DBConnection conn,
            Integer firstRow, Integer lastRow, Integer applyCreatorFilter,
            BasicFilterVo filterVo) throws DAOException {

        PreparedStatement st = null;
        ResultSet rs = null;

        Collection<ConsultBusEntInstancesVo> coll = new ArrayList<ConsultBusEntInstancesVo>();

        try {
            // Filtro de usuario
            StringBuffer sqlFilter = new StringBuffer(filterVo.getSQLFilter());
            if (sqlFilter.length() > 0) {
                sqlFilter.insert(0, " AND ");
            }

            // Orden
            String order = filterVo.getSQLOrder();
            // getSQLOrder must not return null here; an empty order string adds no ORDER BY
            // clause.
            if (order.length() > 0) {
                order = " ORDER BY " + order;
            }

            if (applyCreatorFilter != null) {
                sqlFilter
                        .append(" and bus_ent_id = " + applyCreatorFilter.toString() + "");
            }
            
            // The cap here is rownum < MAX_RESULT_EXE + 1, one lower than in the count query. It
            // is written before the ORDER BY text, and everything sits between the two SQL halves.
            String sqlRowNum = pagedListSql1 + sqlFilter.toString() + " and rownum < " + (Parameters.MAX_RESULT_EXE + 1) + order + " " + pagedListSql2;   
            
            st = StatementFactory.getStatement(getDBConnection(conn),
                    sqlRowNum, true);

            // Binds the size of the requested range and the number of rows before it: firstRow 21
            // and lastRow 40 give 20 and 20.
            st.setInt(1, lastRow - firstRow + 1);
            st.setInt(2, firstRow - 1);

            rs = st.executeQuery();

            while (rs.next()) {
                // Rows are mapped by the inherited createConsultBusEntInstancesVo, which also
                // receives the connection.
                ConsultBusEntInstancesVo busEntInstAux = 
                    createConsultBusEntInstancesVo(conn, rs);
                coll.add(busEntInstAux);
            }
        } catch (SQLException sqle) {
            throw new DAOException(sqle, st.toString());
        } catch (DAOException ddaoe) {
            // A DAOException raised while mapping rows passes through unchanged.
            throw ddaoe;
        }

        finally {
            try {
                st.close();
            } catch (SQLException e1) {
                throw new DAOException(e1);
            }
        }

        return coll;
    }

    @Override
    public Collection<BusEntInstanceVo> getBusEntInstDependencies(DBConnection conn, Integer busEntId, Integer instId) 
            throws DAOException {

        PreparedStatement st = null;
        ResultSet rs = null;

        Collection<BusEntInstanceVo> coll = new ArrayList<BusEntInstanceVo>();

        BusEntInstanceVo busEntInstAux= null;

        try {
            st = StatementFactory.getStatement(getDBConnection(conn),
                    busEntDependenciesSql, true);
            // Binds the entity id and then the instance id, in that order.
            st.setInt(1, busEntId);
            st.setInt(2, instId);

            rs = st.executeQuery();
            int i=-1;
            // i starts at -1 and the post-increment compares its old value, so up to
            // MAX_DEPENDENCIES_SHOWN + 1 rows are read: with a limit of 10 the checks see -1
            // through 9, taking 11 rows. rs.next() is evaluated first, so an empty result ends the
            // loop at once.
            while (rs.next() && i++<Parameters.MAX_DEPENDENCIES_SHOWN) {
                busEntInstAux= createBusEntInstanceVo(conn,rs);
                
                // Se agrega la entidad a la instancia pues no viene en la vo original.
                BusEntityVo busEntAux= new BusEntityVo();
                // Only the name is filled in, so the query must return a bus_ent_name column.
                busEntAux.setBusEntName(rs.getString("bus_ent_name"));
                busEntInstAux.setEntityType(busEntAux);

                coll.add(busEntInstAux);
            }
          
        } catch (SQLException sqle) {
            throw new DAOException(sqle, st.toString());
        }

        finally {
            try {
                st.close();
            } catch (SQLException e1) {
                throw new DAOException(e1);
            }
        }

        return coll;
    }
    
    @Override
    public Collection<BusEntInstCmbVo> getEntitiesInstances(DBConnection conn, Integer busEntId, String filter)
    throws DAOException {
        
        PreparedStatement st = null;
        ResultSet rs = null;
        
        Collection<BusEntInstCmbVo> coll = new ArrayList<BusEntInstCmbVo>();
        
        try {
            st = StatementFactory.getStatement(getDBConnection(conn),
                    entitiesInstancesSql, true);
            st.setInt(1, busEntId);
            // filter must not be null; it is upper-cased before binding.
            st.setString(2, filter.toUpperCase());
            
            rs = st.executeQuery();
            
            while (rs.next()) {
                BusEntInstCmbVo busEntInstCmbAux= new BusEntInstCmbVo();
                busEntInstCmbAux.setBusEntName(rs.getString("BUS_ENT_NAME"));
                busEntInstCmbAux.setPrefix(rs.getString("BUS_ENT_INST_NAME_PRE"));
                // getInt returns 0 for an SQL NULL, so a missing number or id reads as 0.
                busEntInstCmbAux.setNumber(rs.getInt("BUS_ENT_INST_NAME_NUM"));
                busEntInstCmbAux.setPostfix(rs.getString("BUS_ENT_INST_NAME_POS"));
                busEntInstCmbAux.setText(rs.getString("ATT_VALUE_CMB"));
                busEntInstCmbAux.setTreeValue(rs.getString("ATT_VALUE_2"));
                busEntInstCmbAux.setBusEntId(rs.getInt("BUS_ENT_ID_AUTO"));
                busEntInstCmbAux.setBusEntInstId(rs.getInt("BUS_ENT_INST_ID_AUTO"));
                                             
                coll.add(busEntInstCmbAux);
            }
          
        } catch (SQLException sqle) {
            throw new DAOException(sqle, st.toString());
        }

        finally {
            try {
                st.close();
            } catch (SQLException e1) {
                throw new DAOException(e1);
            }
        }

        return coll;
    }
    
    @Override
    public Integer getBusEntInstancesCount(DBConnection conn, Integer busEntId, Integer busEntInstId)
    throws DAOException {

        PreparedStatement st = null;
        ResultSet rs = null;

        Integer count= null;

        try {
            st = StatementFactory.getStatement(getDBConnection(conn),
                    entityHasInstanceSql, true);
            st.setInt(1, busEntId);
            st.setInt(2, busEntInstId);

            rs = st.executeQuery();
            
            // The count is the first column of the first row. When no row comes back the result is
            // 0, never null.
            if (rs.next()) {
                count= rs.getInt(1);
            } else {
                count= new Integer(0);
            }
          
        } catch (SQLException sqle) {
            throw new DAOException(sqle, st.toString());
        }

        finally {
            try {
                st.close();
            } catch (SQLException e1) {
                throw new DAOException(e1);
            }
        }

        return count;
    }
    
    
}
