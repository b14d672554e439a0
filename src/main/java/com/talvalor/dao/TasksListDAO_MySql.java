package com.talvalor.dao;

import biz.lanrevik.apia.vo.filter.TaskListFilterVo;

import com.talvalor.Parameters;
import com.talvalor.util.SQLUtil;
import com.talvalor.vo.TasksListVo;
import com.talvalor.vo.filter.TaskReleaseFilterVo;
import com.talvalor.vo.filter.TasksListFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.DateUtil;
import com.st.util.StringUtil;
import com.st.util.i18n.I18N;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

public class TasksListDAO_MySql extends TasksListDAO {

    /** Instancia compartida. */
    private static final TasksListDAO_MySql sharedInstance = new TasksListDAO_MySql();

    /** Lector de mensajes. */
    private static I18N messages = new I18N("com.talvalor.dao.TasksListDAO");

    /** Obtener la instancia compartida. */
    public static TasksListDAO getInstance() {
        return sharedInstance;
    }

    /** Propiedad SQL. */
    private static String pagedListCountReadySql = messages.getString("SQL_MYSQL_PAGED_LIST_COUNT_READY");

    /** Propiedad SQL. */
    private static String pagedListCountInProcessSql = messages.getString("SQL_MYSQL_PAGED_LIST_COUNT_INPROCESS");

    /** Propiedad SQL. */
    private static String pagedListCountAllInProcessSql = messages.getString("SQL_MYSQL_PAGED_LIST_COUNT_ALL_INPROCESS");

    private static String pagedList1ReadySql = messages.getString("SQL_MYSQL_PAGED_LIST1_READY");

    private static String pagedList2ReadySql = messages.getString("SQL_MYSQL_PAGED_LIST2_READY");

    /** Propiedad SQL. */
    private static String pagedList1InProcessSql = messages.getString("SQL_MYSQL_PAGED_LIST1_INPROCESS");

    /** Propiedad SQL. */
    private static String pagedList2InProcessSql = messages.getString("SQL_MYSQL_PAGED_LIST2_INPROCESS");

    /** Propiedad SQL. */
    private static String pagedList1AllInProcessSql = messages.getString("SQL_MYSQL_PAGED_LIST1_ALL_INPROCESS");

    /** Propiedad SQL. */
    private static String pagedList2AllInProcessSql = messages.getString("SQL_MYSQL_PAGED_LIST2_ALL_INPROCESS");

    /** Propiedad SQL. */
    private static String pagedListCountAllSql = messages.getString("SQL_MYSQL_PAGED_LIST_COUNT_ALL");

    /** Propiedad SQL. */
    private static String pagedList1AllSql = messages.getString("SQL_MYSQL_PAGED_LIST1_ALL");

    /** Propiedad SQL. */
    private static String pagedList2AllSql = messages.getString("SQL_MYSQL_PAGED_LIST2_ALL");

    /** Propiedad SQL. */
    private static String pagedList1Sql = messages.getString("SQL_MYSQL_PAGED_LIST1");

    /** Propiedad SQL. */
    private static String pagedList2Sql = messages.getString("SQL_MYSQL_PAGED_LIST2");

    /** Propiedad SQL. */
    private static String pagedListCountSql = messages.getString("SQL_MYSQL_PAGED_LIST_COUNT");

    /** Propiedad SQL. */
    private static String pagedListOnlyReadySql = messages.getString("SQL_MYSQL_PAGED_LIST_ONLY_READY");

    /** Propiedad SQL. */
    private static String pagedListCountOnlyReadySql = messages.getString("SQL_MYSQL_PAGED_LIST_COUNT_ONLY_READY");

    /** Propiedad SQL. */
    private static String pagedListOnlyInProcessSql = messages.getString("SQL_MYSQL_PAGED_LIST_ONLY_INPROCESS");

    /** Propiedad SQL. */
    private static String pagedListCountOnlyInProcessSql = messages.getString("SQL_MYSQL_PAGED_LIST_COUNT_ONLY_INPROCES");

    /** Procesar los filtros.
     * @param filter condiciones
     * @return filtro resultante */
    @Override
    protected String processFilter(TasksListFilterVo filter) {
        StringBuffer match = new StringBuffer();
        int availableCriterias = 0;
        Date date = null;
        if (filter != null) {
            Collection filters = filter.getConditions();
            if (filters.size() > 0) {
                Iterator filterIterator = filters.iterator();
                boolean parentesisAnd = false, filterOk = true;
                while (filterIterator.hasNext()) {
                    filterOk = true;
                    TasksListFilterVo.Filter reqFilter = (TasksListFilterVo.Filter) filterIterator.next();

                    boolean criteriaAdded = true;
                    //Verificar si los filtros son validos
                    switch (reqFilter.getColumn()) {
                    case 4:
                    case 5:
                    case 23:
                    case 24:
                    case 43:
                    case 44:
                    case 45:
                    case 46:
                    case 47:
                    case 48:
                    case 49:
                        //Revisar si la fecha es valida
                        try {
                            date = DateUtil.stringToDate(reqFilter.getValue(), Parameters.DATE_SEPARATOR, Parameters.TIME_SEPARATOR, false);
                        } catch (Exception e) {
                            criteriaAdded = false;
                        }
                        break;
                    case 7:
                    case 10:
                    case 52:
                        //Pregunto si el criterio de filtro es un numero entero
                        try {
                            Integer.valueOf(reqFilter.getValue());
                        } catch (Exception e) {
                            criteriaAdded = false;
                        }
                        break;
                    case 20:
                    case 21:
                    case 22:
                    case 35:
                    case 36:
                    case 37:
                    case 38:
                    case 39:
                    case 40:
                    case 41:
                    case 42:
                        // Caso numérico o importe.
                        try {
                            Double.valueOf(reqFilter.getValue());
                        } catch (Exception e) {
                            criteriaAdded = false;
                        }
                        break;
                    }

                    //Si los filtros son validos, colocarlos en el query...
                    if (criteriaAdded) {
                        //Si estamos tratando segunda condicion, utilizar
                        //ese grupo de query utilizando el operador logico
                        availableCriterias++;
                        if (!reqFilter.getLogicOp().equals("") && availableCriterias > 0) {
                            match.append(" " + reqFilter.getLogicOp() + " ( ");
                        }
                        //Formar el query para un criterio individual
                        switch (reqFilter.getColumn()) {
                        case 0:
                            match.append(" tsk_name ");
                            break;
                        case 1:
                            match.append(" pro_name ");
                            break;
                        case 2:
                            match.append(" pro_action ");
                            break;
                        case 3:
                            match.append(" pool_name ");
                            break;
                        case 4:
                            match.append(" convert(task_date,date) ");
                            break;
                        case 5:
                            match.append(" convert(proc_date,date) ");
                            break;
                        case 6:
                            match.append(" pro_inst_name_pre ");
                            break;
                        case 7:
                            match.append(" pro_inst_name_num ");
                            break;
                        case 8:
                            match.append(" pro_inst_name_pos ");
                            break;
                        case 9:
                            match.append(" bus_ent_inst_name_pre ");
                            break;
                        case 10:
                            match.append(" bus_ent_inst_name_num ");
                            break;
                        case 11:
                            match.append(" bus_ent_inst_name_pos ");
                            break;
                        case 12:
                            match.append(" pro_inst_create_user");
                            break;
                        case 13:
                            match.append(" ent_sta_name");
                            break;
                        case 14:
                            match.append(" usr_login");
                            break;
                        case 15:
                            match.append(" pro_inst_att_value_1");
                            break;
                        case 16:
                            match.append(" pro_inst_att_value_2");
                            break;
                        case 17:
                            match.append(" pro_inst_att_value_3");
                            break;
                        case 18:
                            match.append(" pro_inst_att_value_4");
                            break;
                        case 19:
                            match.append(" pro_inst_att_value_5");
                            break;
                        case 20:
                            match.append(" pro_inst_att_value_num_1");
                            break;
                        case 21:
                            match.append(" pro_inst_att_value_num_2");
                            break;
                        case 22:
                            match.append(" pro_inst_att_value_num_3");
                            break;
                        case 23:
                            match.append(" convert(pro_inst_att_value_dte_1,date) ");
                            break;
                        case 24:
                            match.append(" convert(pro_inst_att_value_dte_2,date) ");
                            break;
                        case 25:
                            match.append(" ent_inst_att_value_1");
                            break;
                        case 26:
                            match.append(" ent_inst_att_value_2");
                            break;
                        case 27:
                            match.append(" ent_inst_att_value_3");
                            break;
                        case 28:
                            match.append(" ent_inst_att_value_4");
                            break;
                        case 29:
                            match.append(" ent_inst_att_value_5");
                            break;
                        case 30:
                            match.append(" ent_inst_att_value_6");
                            break;
                        case 31:
                            match.append(" ent_inst_att_value_7");
                            break;
                        case 32:
                            match.append(" ent_inst_att_value_8");
                            break;
                        case 33:
                            match.append(" ent_inst_att_value_9");
                            break;
                        case 34:
                            match.append(" ent_inst_att_value_10");
                            break;
                        case 35:
                            match.append(" ent_inst_att_value_num_1");
                            break;
                        case 36:
                            match.append(" ent_inst_att_value_num_2");
                            break;
                        case 37:
                            match.append(" ent_inst_att_value_num_3");
                            break;
                        case 38:
                            match.append(" ent_inst_att_value_num_4");
                            break;
                        case 39:
                            match.append(" ent_inst_att_value_num_5");
                            break;
                        case 40:
                            match.append(" ent_inst_att_value_num_6");
                            break;
                        case 41:
                            match.append(" ent_inst_att_value_num_7");
                            break;
                        case 42:
                            match.append(" ent_inst_att_value_num_8");
                            break;
                        case 43:
                            match.append(" convert(ent_inst_att_value_dte_1,date) ");
                            break;
                        case 44:
                            match.append(" convert(ent_inst_att_value_dte_2,date) ");
                            break;
                        case 45:
                            match.append(" convert(ent_inst_att_value_dte_3,date) ");
                            break;
                        case 46:
                            match.append(" convert(ent_inst_att_value_dte_4,date) ");
                            break;
                        case 47:
                            match.append(" convert(ent_inst_att_value_dte_5,date) ");
                            break;
                        case 48:
                            match.append(" convert(ent_inst_att_value_dte_6,date) ");
                            break;
                        //Caso especial, columna: pro_inst_att_value_dte_3
                        case 49:
                            match.append(" convert(pro_inst_att_value_dte_3,date) ");
                            break;
                        case 50:
                            match.append(" tsk_title ");
                            break;
                        case 51:
                            match.append(" pro_title ");
                            break;
                        case 52:
                        	match.append(" pro_priority ");
                        	break;
                        default:
                            //No se pudo formar el filtro
                            //como corresponde, alguna referencia
                            //condiciones incompletas
                            if (match.toString().endsWith(" " + reqFilter.getLogicOp() + " ( ")) {
                                match = match.replace(0, match.length(), match.substring(0, match.length() - (4 + reqFilter.getLogicOp().length())));
                                filterOk = false;
                            }
                            break;
                        }

                        //Es posible que los criterios fallaron...
                        //Aqui obligar a que no debe de entrar alguna condicion invalida al query
                        if (!match.toString().equals(" ") && !match.toString().equals("") && filterOk) {
                            match.append(" " + reqFilter.getRelationOp() + " ");
                        }
                        //Si los filtros son validos, colocarlos en el query...
                        switch (reqFilter.getColumn()) {
                        //Casos texto
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 6:
                        case 8:
                        case 9:
                        case 11:
                        case 12:
                        case 13:
                        case 14:
                        case 15:
                        case 16:
                        case 17:
                        case 18:
                        case 19:
                        case 25:
                        case 26:
                        case 27:
                        case 28:
                        case 29:
                        case 30:
                        case 31:
                        case 32:
                        case 33:
                        case 34:
                        case 50:
                        case 51:
                            if (!match.toString().equals(" ") && !match.toString().equals("") && filterOk) {
                                match.append(" '" + StringUtil.escapeSQL(reqFilter.getValue()) + "' ");
                            }
                            break;
                        //Fin casos texto

                        //Casos fecha
                        case 4:
                        case 5:
                        case 23:
                        case 24:
                        case 43:
                        case 44:
                        case 45:
                        case 46:
                        case 47:
                        case 48:
                        case 49:
                            if (!match.toString().equals(" ") && !match.toString().equals("") && filterOk) {
                                match.append(" " + SQLUtil.getInstance().getSQLDate(date) + " ");
                            } else {
                                match.append(" " + SQLUtil.getInstance().getSQLDate(new Date()) + " ");
                            }
                            break;
                        //Fin casos fecha

                        //Casos numericos
                        case 7:
                        case 10:
                        case 20:
                        case 21:
                        case 22:
                        case 35:
                        case 36:
                        case 37:
                        case 38:
                        case 39:
                        case 40:
                        case 41:
                        case 42:
                        case 52:
                            if (!match.toString().equals(" ") && !match.toString().equals("") && filterOk) {
                                match.append(" " + reqFilter.getValue() + " ");
                            }
                            break;
                        //Fin casos numericos

                        }

                        //Cerrar parentesis encerrando la condicion actual...
                        //Agregar validacion para asegurar que el filtro si fue valido
                        if (!match.toString().equals(" ") && !match.toString().equals("") && filterOk) {
                            if (reqFilter.getLogicOp().equals("")) {
                                match.insert(0, " AND (( ");
                                parentesisAnd = true;
                            }
                            if (!(filters.size() > 1 && !reqFilter.getLogicOp().equals("") && !parentesisAnd && !filterIterator.hasNext())) {
                                match.append(" ) ");
                            }
                        }
                    }
                }
            }
        }

        //Si solo se proceso un criterio, o si quedo un filtro
        //con el parentesis abierto, entonces cerrarlo
        if (availableCriterias == 1 || !match.toString().equals(" ") && !match.toString().equals("") && (!match.toString().endsWith(") ") || (match.toString().startsWith(" AND (( ") && match.toString().endsWith(") ")))) {
            match.append(" ) ");
        }
        return match.toString();
    }

    /**
     * Obtiene el total de registros de la lista paginada de tareas
     * (bandejas).
     * 
     * @param connection Conexi&oacute;n con la base de datos.
     * @param startRecord El primer registro a extraer.
     * @param endRecord El &uacute;ltimo registro a extraer.
     * @param userLogin El usuario que estamos solicitando la lista
     *            paginada.
     * @param envId El id del ambiente a analizar.
     * 
     * @return el total de registros
     */
    @Override
    public Integer getPagedListCount(DBConnection connection, Integer startRecord, Integer endRecord, String workMode, String userLogin, Integer envId, TasksListFilterVo filter) throws DAOException {

        int count = 0;

        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            Connection con = getDBConnection(connection);

            StringBuffer selectorFilter = new StringBuffer();
            //Procesar los filtros del usuario
            selectorFilter.append(processFilter(filter));

            String sqlFilter = "";
            if ("I".equals(workMode)) {
                //Revisar si estamos en modo sembrado
                if (Parameters.SHOW_MY_TASKS) {
                    selectorFilter.append(" AND usr_login = users_pool");
                }
                sqlFilter = pagedListCountInProcessSql + selectorFilter.toString();
            } else {
                sqlFilter = pagedListCountReadySql + selectorFilter.toString();
            }

            stmt = StatementFactory.getStatement(con, sqlFilter, true);
            stmt.setInt(1, envId.intValue());
            stmt.setString(2, userLogin);
            if ("I".equals(workMode)) {
                stmt.setString(3, "A");
            } else {
                stmt.setString(3, "R");
            }

            rs = stmt.executeQuery();
            if (rs.next()) {
                count = rs.getInt(1);
            }
        } catch (SQLException ex) {
            throw new DAOException(ex, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException ex) {
                throw new DAOException(ex);
            }
        }

        return new Integer(count);
    }

    /**
     * 
     * @param connection Conexi&oacute;n con la base de datos.
     * @param startRecord El primer registro a extraer.
     * @param endRecord El &uacute;ltimo registro a extraer.
     * @param filter Un objeto con los requerimientos de filtrado de la
     *            informaci&oacute;n.
     * 
     * @return el total de registros
     * @throws DAOException
     */
    @Override
    public Integer getAllInprocessPagedListCount(DBConnection connection, Integer startRecord, Integer endRecord, TaskReleaseFilterVo filter) throws DAOException {
        PreparedStatement stmt = null;
        ResultSet rs = null;

        int count = 0;
        try {
            StringBuffer selectorFilter = new StringBuffer(filter.getSQLFilter());

            String sqlFilter = "";
            sqlFilter = pagedListCountAllInProcessSql + selectorFilter.toString();

            stmt = StatementFactory.getStatement(getDBConnection(connection), sqlFilter, true);

            rs = stmt.executeQuery();

            if (rs.next()) {
                count = rs.getInt(1);

            }
        } catch (SQLException ex) {
            throw new DAOException(ex, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException ex) {
                throw new DAOException(ex);
            }
        }
        return new Integer(count);
    }

    /**
     * Obtiene una lista paginada de acuerdo al rango especificamente
     * solicitado.
     * 
     * @param connection Conexi&oacute;n con la base de datos.
     * @param startRecord El primer registro a extraer.
     * @param endRecord El &uacute;ltimo registro a extraer.
     * @param userLogin El usuario que estamos solicitando la lista
     *            paginada.
     * @throws DAOException Problemas en BD.
     * 
     * @return Lista paginada perteneciente al rango indicado.
     */
    @Override
    public Collection<TasksListVo> getPagedList(DBConnection connection, Integer startRecord, Integer endRecord, String workMode, String userLogin, Integer envId, TasksListFilterVo filter, int sortby) throws DAOException {

        PreparedStatement stmt = null;
        ResultSet rs = null;
        Collection<TasksListVo> pagedList = new ArrayList<TasksListVo>();

        try {
            String sqlOrder = " ORDER BY " + getSqlOrder(sortby);

            StringBuffer selectorFilter = new StringBuffer();
            //Procesar los filtros del usuario
            selectorFilter.append(processFilter(filter));

            String sqlFilter = "";
            if ("I".equals(workMode)) {
                //Revisar si estamos en modo sembrado
                if (Parameters.SHOW_MY_TASKS) {
                    selectorFilter.append(" AND usr_login = users_pool");
                }
                sqlFilter = pagedList1InProcessSql + selectorFilter.toString() + sqlOrder + " " + pagedList2InProcessSql;
            } else {
                sqlFilter = pagedList1ReadySql + selectorFilter.toString() + sqlOrder + " " + pagedList2ReadySql;
            }

            stmt = StatementFactory.getStatement(getDBConnection(connection), sqlFilter, true);
            stmt.setInt(1, envId.intValue());
            stmt.setString(2, userLogin);
            if ("I".equals(workMode)) {
                stmt.setString(3, "A");
            } else {
                stmt.setString(3, "R");
            }
            stmt.setInt(4, endRecord.intValue() - startRecord.intValue() + 1);
            stmt.setInt(5, startRecord.intValue() - 1);
            rs = stmt.executeQuery();

            //Obtener todos los atributos asociados a los deployments del ambiente
            HashMap allAttributes = retrieveAllAttributes(connection, envId);

            // Obtener la lista.
            while (rs.next()) {
                pagedList.add(createTasksListVo(rs, allAttributes));
            }

        } catch (SQLException ex) {
            throw new DAOException(ex, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException ex) {
                throw new DAOException(ex);
            }
        }
        return pagedList;
    }

    @Override
    public Collection<TasksListVo> getExportTasksList(DBConnection connection, String workMode, String userLogin, Integer envId, TasksListFilterVo filter, int sortby) throws DAOException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        Collection<TasksListVo> pagedList = new ArrayList<TasksListVo>();

        try {
            String sqlOrder = " ORDER BY " + getSqlOrder(sortby);

            StringBuffer selectorFilter = new StringBuffer();
            //Procesar los filtros del usuario
            selectorFilter.append(processFilter(filter));

            String sqlFilter = "";
            if ("I".equals(workMode)) {
                //Revisar si estamos en modo sembrado
                if (Parameters.SHOW_MY_TASKS) {
                    selectorFilter.append(" AND usr_login = users_pool");
                }
                sqlFilter = pagedList1InProcessSql + selectorFilter.toString() + sqlOrder + " " + pagedList2InProcessSql;
            } else {
                sqlFilter = pagedList1ReadySql + selectorFilter.toString() + sqlOrder + " " + pagedList2ReadySql;
            }

            stmt = StatementFactory.getStatement(getDBConnection(connection), sqlFilter, true);
            stmt.setInt(1, envId.intValue());
            stmt.setString(2, userLogin);
            if ("I".equals(workMode)) {
                stmt.setString(3, "A");
            } else {
                stmt.setString(3, "R");
            }
            // como maximo 3000 resultados, desde el primero
            stmt.setInt(4, 3000);
            stmt.setInt(5, 0);
            rs = stmt.executeQuery();

            //Obtener todos los atributos asociados a los deployments del ambiente
            HashMap allAttributes = retrieveAllAttributes(connection, envId);

            // Obtener la lista.
            while (rs.next()) {
                pagedList.add(createTasksListVo(rs, allAttributes));
            }

        } catch (SQLException ex) {
            throw new DAOException(ex, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException ex) {
                throw new DAOException(ex);
            }
        }
        return pagedList;
    }

    /**
     * Obtiene una lista paginada de acuerdo al rango especificamente
     * solicitado.
     * 
     * @param connection Conexi&oacute;n con la base de datos.
     * @param startRecord El primer registro a extraer.
     * @param endRecord El &uacute;ltimo registro a extraer.
     * @param filter Un objeto con los requerimientos de filtrado de la
     *            informaci&oacute;n.
     * 
     * @return Lista paginada perteneciente al rango indicado.
     * @throws DAOException
     */
    @Override
    public Collection<TasksListVo> getAllInprocessPagedList(DBConnection connection, Integer startRecord, Integer endRecord, TaskReleaseFilterVo filter) throws DAOException {

        PreparedStatement stmt = null;
        ResultSet rs = null;
        Collection<TasksListVo> pagedList = new ArrayList<TasksListVo>();

        try {
            StringBuffer selectorFilter = new StringBuffer(filter.getSQLFilter());

            String sqlOrder = filter.getSQLOrder();
            if (sqlOrder == null || sqlOrder.length() == 0) {
                sqlOrder = "";
            } else {
                sqlOrder = " ORDER BY " + sqlOrder;
            }

            String sqlFilter = "";
            sqlFilter = pagedList1AllInProcessSql + selectorFilter.toString() +" "+ sqlOrder + " " + pagedList2AllInProcessSql;
            stmt = StatementFactory.getStatement(getDBConnection(connection), sqlFilter, true);
            stmt.setInt(1, endRecord.intValue() - startRecord.intValue() + 1);
            stmt.setInt(2, startRecord.intValue() - 1);

            rs = stmt.executeQuery();

            //Obtener todos los atributos asociados a los deployments del ambiente
            HashMap allAttributes = retrieveAllAttributes(connection, filter.getEnvId());

            // Obtener la lista.
            while (rs.next()) {
                pagedList.add(createTasksListVo(rs, allAttributes));
            }

        } catch (SQLException ex) {
            throw new DAOException(ex, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException ex) {
                throw new DAOException(ex);
            }
        }
        return pagedList;
    }

    /**
     * Obtiene una lista paginada de acuerdo al rango especificamente
     * solicitado.
     * 
     * @param connection Conexi&oacute;n con la base de datos.
     * @throws DAOException
     */
    @Override
    public Collection<TasksListVo> getAllPagedList(DBConnection connection, Integer startRecord, Integer endRecord, TaskReleaseFilterVo filter) throws DAOException {

        PreparedStatement stmt = null;
        ResultSet rs = null;
        Collection<TasksListVo> pagedList = new ArrayList<TasksListVo>();

        try {
            StringBuffer selectorFilter = new StringBuffer(filter.getSQLFilter());

            String sqlOrder = filter.getSQLOrder();
            if (sqlOrder == null || sqlOrder.length() == 0) {
                sqlOrder = "";
            } else {
                sqlOrder = " ORDER BY " + sqlOrder;
            }

            String sqlFilter = "";
            sqlFilter = pagedList1AllSql + selectorFilter.toString() +" "+ sqlOrder + " " + pagedList2AllSql;
            stmt = StatementFactory.getStatement(getDBConnection(connection), sqlFilter, true);
            stmt.setInt(1, endRecord.intValue() - startRecord.intValue() + 1);
            stmt.setInt(2, startRecord.intValue() - 1);

            rs = stmt.executeQuery();

            //Obtener todos los atributos asociados a los deployments del ambiente
            HashMap allAttributes = retrieveAllAttributes(connection, filter.getEnvId());

            // Obtener la lista.
            while (rs.next()) {
                pagedList.add(createTasksListVo(rs, allAttributes, filter));
            }

        } catch (SQLException ex) {
            throw new DAOException(ex, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException ex) {
                throw new DAOException(ex);
            }
        }
        return pagedList;
    }

    /**
     * 
     * @param connection Conexi&oacute;n con la base de datos.
     * @param startRecord El primer registro a extraer.
     * @param endRecord El &uacute;ltimo registro a extraer.
     * @param filter Un objeto con los requerimientos de filtrado de la
     *            informaci&oacute;n.
     * 
     * @return el total de registros
     * @throws DAOException
     */
    @Override
    public Integer getAllPagedListCount(DBConnection connection, Integer startRecord, Integer endRecord, TaskReleaseFilterVo filter) throws DAOException {
        PreparedStatement stmt = null;
        ResultSet rs = null;

        int count = 0;
        try {
            StringBuffer selectorFilter = new StringBuffer(filter.getSQLFilter());

            String sqlFilter = "";
            sqlFilter = pagedListCountAllSql + selectorFilter.toString();

            stmt = StatementFactory.getStatement(getDBConnection(connection), sqlFilter, true);

            rs = stmt.executeQuery();

            if (rs.next()) {
                count = rs.getInt(1);

            }
        } catch (SQLException ex) {
            throw new DAOException(ex, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException ex) {
                throw new DAOException(ex);
            }
        }
        return new Integer(count);
    }

    /**
     * Obtiene una lista paginada de acuerdo al rango especificamente
     * solicitado.
     * 
     * @param connection Conexi&oacute;n con la base de datos.
     * @param startRecord El primer registro a extraer.
     * @param endRecord El &uacute;ltimo registro a extraer.
     * @param userLogin El usuario que estamos solicitando la lista
     *            paginada.
     * @throws DAOException Problemas en BD.
     * 
     * @return Lista paginada perteneciente al rango indicado.
     */
    @Override
    public Collection<TasksListVo> getPagedList(DBConnection connection, Integer startRecord, Integer endRecord, String userLogin, Integer envId, TaskListFilterVo filter) throws DAOException {

        PreparedStatement stmt = null;
        ResultSet rs = null;
        Collection<TasksListVo> pagedList = new ArrayList<TasksListVo>();
        int index = 1;

        try {
            // Configurar el filtro y orden a aplicar.
            StringBuffer selectorFilter = new StringBuffer(filter.getSQLFilter());
            if (selectorFilter.length() > 0) {
                selectorFilter.insert(0, " AND ");
            }

            String sqlOrder = filter.getSQLOrder();
            if (sqlOrder.length() > 0) {
                sqlOrder = " ORDER BY " + sqlOrder;
            }

            String sqlFilter = "";
            String qry1 = "";
            if ("I".equals(filter.getWorkMode())) {
                // Esta seleccionada la bandeja de "en curso".
                if (Parameters.SHOW_MY_TASKS) {
                    selectorFilter.append(" AND usr_login = users_pool");
                }
                qry1 = pagedListOnlyInProcessSql;
            } else if ("R".equals(filter.getWorkMode())) {
                // Esta seleccionada la bandeja "disponible". Solo
                // quiere ver las disponibles.
                qry1 = pagedListOnlyReadySql;
            } else { // Por defecto, trae tareas disponibles y
                     // asignadas al usuario.
                if (Parameters.SHOW_MY_TASKS) {
                    selectorFilter.append(" AND ( (usr_login = users_pool AND work_mode = 'A') OR (work_mode = 'R') )");
                }
                qry1 = pagedList1Sql;
            }
            sqlFilter = qry1 + selectorFilter.toString() + sqlOrder + " " + pagedList2Sql;

            // Preparar el comando.
            stmt = StatementFactory.getStatement(getDBConnection(connection), sqlFilter, true);
            stmt.setInt(index++, envId.intValue());
            stmt.setString(index++, userLogin); // Este es para el
                                                // in process
            if (!"I".equals(filter.getWorkMode()) && !"R".equals(filter.getWorkMode())) {
                stmt.setString(index++, userLogin); // Condicion en el
                                                    // where para que
                                                    // traiga las
                                                    // tareas propias.
            }
            stmt.setInt(index++, endRecord.intValue() - startRecord.intValue() + 1);
            stmt.setInt(index++, startRecord.intValue() - 1);

            // Obtener el resultado.
            rs = stmt.executeQuery();

            // Obtener todos los atributos asociados a los deployments
            // del ambiente
            HashMap allAttributes = retrieveAllAttributes(connection, envId);

            // Cargar el resultado.
            while (rs.next()) {
                pagedList.add(createTasksListVo(rs, allAttributes));
            }

        } catch (SQLException ex) {
            throw new DAOException(ex, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException ex) {
                throw new DAOException(ex);
            }
        }
        return pagedList;
    }

    /**
     * Obtiene el total de registros de la lista paginada de tareas
     * (bandejas).
     * 
     * @param connection Conexi&oacute;n con la base de datos.
     * @param startRecord El primer registro a extraer.
     * @param endRecord El &uacute;ltimo registro a extraer.
     * @param userLogin El usuario que estamos solicitando la lista
     *            paginada.
     * @param envId El id del ambiente a analizar.
     * 
     * @return el total de registros
     */
    @Override
    public Integer getPagedListCount(DBConnection connection, Integer startRecord, Integer endRecord, String userLogin, Integer envId, TaskListFilterVo filter) throws DAOException {

        int count = 0;
        int index = 1;

        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            StringBuffer selectorFilter = new StringBuffer(filter.getSQLFilter());
            if (selectorFilter.length() > 0) {
                selectorFilter.insert(0, " AND ");
            }

            // Preparar el query
            String sqlFilter = "";
            String qry1 = "";
            if ("I".equals(filter.getWorkMode())) {
                // Esta seleccionada la bandeja de "en curso".
                if (Parameters.SHOW_MY_TASKS) {
                    selectorFilter.append(" AND usr_login = users_pool");
                }
                qry1 = pagedListCountOnlyInProcessSql;
            } else if ("R".equals(filter.getWorkMode())) {
                // Esta seleccionada la bandeja "disponible".
                qry1 = pagedListCountOnlyReadySql;
            } else { // Por defecto, trae tareas disponibles y
                     // asignadas al usuario.
                if (Parameters.SHOW_MY_TASKS) {
                    selectorFilter.append(" AND ( (usr_login = users_pool AND work_mode = 'A') OR (work_mode = 'R') )");
                }
                qry1 = pagedListCountSql;
            }
            sqlFilter = qry1 + selectorFilter.toString();

            // Configurar el comando.
            stmt = StatementFactory.getStatement(getDBConnection(connection), sqlFilter, true);
            stmt.setInt(index++, envId.intValue());
            stmt.setString(index++, userLogin); // Este es para el
                                                // in process
            if (!"I".equals(filter.getWorkMode()) && !"R".equals(filter.getWorkMode())) {
                stmt.setString(index++, userLogin); // Condicion en el
                                                    // where para que
                                                    // traiga las
                                                    // tareas propias.
            }

            // Obtener el resultado.
            rs = stmt.executeQuery();
            if (rs.next()) {
                count = rs.getInt(1);
            }
        } catch (SQLException ex) {
            throw new DAOException(ex, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException ex) {
                throw new DAOException(ex);
            }
        }

        return new Integer(count);
    }

}
