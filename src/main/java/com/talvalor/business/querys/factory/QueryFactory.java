/*
 * Builds SQL text and prepares query definitions for a reporting query model held in QueryVo. The
 * static getInstance methods pick one of six shared dialect subclasses by the configured database
 * name, and subclasses must supply generateSQLProcedure. determinatePosibleTypes loads the columns
 * a query can use, from a business class or a view, and updateQueryFlags checks them against the
 * required column sets in QueryColumns to decide which functionalities the query supports.
 * checkValidQuery then adds the hidden, show and user-filter columns its type needs and rejects
 * incomplete charts. generateFilters turns filter columns into QryColumnFilterVo entries, while
 * getDataSqlSentence assembles SELECT, FROM, WHERE and ORDER BY and hands the column conditions to
 * getSQLWhereColumns.
 */
package com.talvalor.business.querys.factory;

import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.StringUtil;

import com.tortezo.design.DesignFacade;
import com.tortezo.query.QueryFacade;
import com.talvalor.Configuration;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.business.querys.factory.impl.QueryDB2Factory;
import com.talvalor.business.querys.factory.impl.QueryGenericFactory;
import com.talvalor.business.querys.factory.impl.QueryMySqlFactory;
import com.talvalor.business.querys.factory.impl.QueryOracleFactory;
import com.talvalor.business.querys.factory.impl.QueryPostgreFactory;
import com.talvalor.business.querys.factory.impl.QuerySQLServerFactory;
import com.talvalor.dao.BusEntInstanceDAO;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.util.QueryUtil;
import com.talvalor.util.SQLUtil;
import com.talvalor.vo.BusClaParameterVo;
import com.talvalor.vo.BusEntInstanceVo;
import com.talvalor.vo.QryChartVo;
import com.talvalor.vo.QryColumnVo;
import com.talvalor.vo.QryEvtBusClassVo;
import com.talvalor.vo.QueryVo;
import com.talvalor.vo.custom.CmbDataVo;
import com.talvalor.vo.filter.QryColumnFilterVo;
import com.talvalor.vo.IEvent;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.DateFormatException;
import com.st.util.DateUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Abstract base for the dialect factories. The instances below are created once in static fields
 * and returned to every caller, so anything stored on an instance is shared across all users of
 * that dialect.
 */
public abstract class QueryFactory {

    /**
     * Table alias given to the query's view in FROM and prefixed to column references in WHERE and
     * ORDER BY; getDataSqlSentence also writes the literal "vw." in its select list and order by,
     * so the two must stay equal.
     */
    public static final String ALIAS_VIEW = "vw";
    public static final String ALIAS_VIEW_X = "xvw";
    /**
     * Middle part of the per-attribute alias built in getSQLWhereAttribute, for example "E" +
     * "att" + "3" gives "Eatt3".
     */
    public static final String ALIAS_INST = "att";

    public static final String INST_ATT_ENT = "ENT";
    public static final String INST_ATT_PRO = "PRO";

    public static final String QRY_ENT_MODAL_PREFIX = "MDL_";
    public static final String QRY_ENT_AUTOMATICL_PREFIX = "ENT_";
    public static final String TASK_LIST_VIEW_NAME = "{task_list_view}";

    /**
     * These five arrays run in parallel and are indexed by attribute group: 0 for entity
     * attributes (FLAG_IS_ENT_ATTRIBUTE set) and 1 for process attributes. For example group 1
     * joins as ", pro_inst_attribute pia" with key column pro_inst_id, so all arrays must keep the
     * same length and order.
     */
    public static final String colPre[] = {"E", "P"};
    public static final String instColPre[] = {INST_ATT_ENT, INST_ATT_PRO};
    public static final String instTable[] = {"bus_ent_inst_attribute", "pro_inst_attribute"};
    public static final String instTablePre[] = {"beia", "pia"};
    public static final String instId[] = {"bus_ent_inst_id", "pro_inst_id"};

    /**
     * Create the query factories
     */
    private static QueryFactory genericFactory = new QueryGenericFactory();
    /**
     * Each subclass runs the base constructor, so its database field receives the configuration
     * value as it stands when this class is initialised.
     */
    private static QueryFactory oracleFactory = new QueryOracleFactory();
    private static QueryFactory postgreFactory = new QueryPostgreFactory();
    private static QueryFactory sqlServerFactory = new QuerySQLServerFactory();
    private static QueryFactory mySqlFactory = new QueryMySqlFactory();
    private static QueryFactory db2Factory = new QueryDB2Factory();

    /**
     * Dialect name handed to SQLUtil.getInstance when rendering date literals and IS NULL / IS NOT
     * NULL tests in the WHERE builders.
     */
    protected String database;

    /**
     * Copies the configured database implementation at construction time; a later change to the
     * configuration does not reach instances already built.
     */
    public QueryFactory() {
        this.database = Configuration.DB_IMPLEMENTATION;
    }

    /**
     * Reads the configuration on each call and maps it through the overload below to one of the
     * shared instances.
     */
    public static QueryFactory getInstance() {
        return getInstance(Configuration.DB_IMPLEMENTATION);
    }

    /**
     * Gets the instance according with the correspond database
     *
     * @param dbImplementation database
     * @return QueryFactory implementation
     */
    public static QueryFactory getInstance(String dbImplementation) {
        // The match is exact and case-sensitive, and the literal is on the left, so null, a
        // lowercase name or any unknown value all fall through to the generic factory.
        if ("ORACLE".equals(dbImplementation)) {
            return oracleFactory;
        } else if ("SQLSERVER".equals(dbImplementation)) {
            return sqlServerFactory;
        } else if ("POSTGRES".equals(dbImplementation)) {
            return postgreFactory;
        } else if ("MYSQL".equals(dbImplementation)) {
            return mySqlFactory;
        } else if ("DB2".equals(dbImplementation)) {
            return db2Factory;
        } else {
            return genericFactory;
        }
    }

    /**
     * Generates the store procedure
     */
    public abstract String generateSQLProcedure(String fileName, int keepFuture, String queryClause);

    /**
     * Rebuilds query.getFilters() from scratch, one QryColumnFilterVo per function column followed
     * by one per user where column, with ids "filter1", "filter2" and so on in that order. Combo
     * and list-combo columns get their choices from loadEntityInstances on the given connection,
     * which must therefore be open. Each business entity is loaded once per call, and every filter
     * bound to that entity receives the same collection.
     */
    public void generateFilters(DBConnection dbc, QueryVo query) throws DogmaException {
        Collection<QryColumnVo> filters;
        Integer busEntId;
        QryColumnFilterVo qryColFilterVo;
        HashMap<Integer, Collection<CmbDataVo>> entryFilterMap;
        // Per-call cache from business entity id to its loaded combo values.
        entryFilterMap = new HashMap<Integer, Collection<CmbDataVo>>();

        // Replacing the list rather than appending keeps repeated calls from duplicating filters.
        query.setFilters(new ArrayList<QryColumnFilterVo>());
        filters = new ArrayList<QryColumnVo>();
        filters.addAll(query.getFunctionColumns());
        filters.addAll(query.getWhereUserColumns());

        // Entries look like "E42" or "P7", and an entry's position in this list is the number used
        // in the attribute alias.
        ArrayList<String> attColumnIds = query.getAttColumnIds();
        int index = 1;
        for (QryColumnVo qryColVo : filters) {
            qryColFilterVo = new QryColumnFilterVo();
            qryColFilterVo.setDatabase(query.getDatabase());
            qryColFilterVo.setFromBusClass("B".equals(query.getSource()));
            qryColFilterVo.setQryColumnVo(qryColVo);
            qryColFilterVo.setDefaultValue(qryColVo.getQryColValue());
            qryColFilterVo.setFilterId("filter" + index);
            // With flag 5 set, an attribute column gets the alias prefix + "att" + position of
            // prefix+attId. For example, entity attribute 42 with attColumnIds
            // ["P7","E1","P9","E42"] gives "Eatt3"; an id not in the list gives "Eatt-1". The
            // table code comes from the query's flag 0, not from the column's own group.
            if (query.getFlagValue(5) && qryColVo.getAttId() != null) {
                qryColFilterVo.setAttAs((qryColVo.getFlagValue(QryColumnVo.FLAG_IS_ENT_ATTRIBUTE) ? "E" : "P")
                        + "att" + attColumnIds.indexOf(((qryColVo.getFlagValue(QryColumnVo.FLAG_IS_ENT_ATTRIBUTE)
                                        ? "E" : "P") + qryColVo.getAttId().toString())));
                if (query.getFlagValue(0)) {
                    qryColFilterVo.setTable(INST_ATT_ENT);
                } else {
                    qryColFilterVo.setTable(INST_ATT_PRO);
                }
            }

            qryColFilterVo.setRequiered(qryColVo.getFlagValue(QryColumnVo.FLAG_IS_REQUIERED));
            qryColFilterVo.setDateFromRequiered(qryColVo.getFlagValue(QryColumnVo.FLAG_IS_REQUIERED_FROM_DATE));
            qryColFilterVo.setDateToRequiered(qryColVo.getFlagValue(QryColumnVo.FLAG_IS_REQUIERED_TO_DATE));
            qryColFilterVo.setDateRequiered(qryColVo.getFlagValue(21));
            qryColFilterVo.setDateNotRequiered(qryColVo.getFlagValue(QryColumnVo.FLAG_NOT_REQUIERED_DATE));

            // Only parameter columns of type "T" carry a function and comparison type into the
            // filter; every other column type is marked FUNCTION_NONE.
            if ("T".equals(qryColVo.getQryColType())) {
                qryColFilterVo.setFunction(qryColVo.getQryColFunction());
                qryColFilterVo.setWhereTypeFilter(qryColVo.getQryColTypeFilter());
            } else {
                qryColFilterVo.setFunction(QryColumnVo.FUNCTION_NONE);
            }
            
            // Choices are loaded only for combo or list-combo columns that name a business entity;
            // other filters leave possibleValues unset.
            if ((qryColVo.getBusEntId() != null) && (qryColVo.getFlagValue(QryColumnVo.FLAG_IS_COMBO) || qryColVo.getFlagValue(QryColumnVo.FLAG_IS_LISTCOMBO))) {
                busEntId = qryColVo.getBusEntId();
                if (!entryFilterMap.containsKey(busEntId)) { //could initialize with value null, test and update here
                    entryFilterMap.put(busEntId, this.loadEntityInstances(dbc, qryColVo.getEnvId(), busEntId));
                }
                qryColFilterVo.setPossibleValues(entryFilterMap.get(busEntId));
            }
            // Only a numeric type-filter code sets filterType. A null code or a letter code such
            // as "E" makes the Integer constructor throw, and that exception is swallowed, so the
            // field keeps whatever QryColumnFilterVo starts with.
            try {
                qryColFilterVo.setFilterType(new Integer(qryColVo.getQryColTypeFilter()));
            } catch (Exception e) {
            }

            query.getFilters().add(qryColFilterVo);
            index++;
        }
    }

    /**
     * Maps the query type to the id of the parent functionality it hangs under; a type not listed
     * below yields null, which callers must handle.
     */
    public Integer getFunctionalityFatherId(QueryVo query) {
        if ("E".equals(query.getQryType()) || "Y".equals(query.getQryType())) {
            return Parameters.BUS_ENTITY_FATHER_ID;
        } else if ("Q".equals(query.getQryType())) {
            // A query without an id, or one flagged to update its hierarchy, uses the default
            // query parent. Otherwise the stored parent is read from the database, and any
            // DogmaException from that lookup falls back to the default.
            if (query.getQryId() == null) {
                return Parameters.QUERY_FATHER_ID;
            }
            if (query.isUpdateFuncHierarchy()) {
                return Parameters.QUERY_FATHER_ID;
            }
            try {
                return this.getQueryFatherId(query.getEnvId(), query.getQryId());
            } catch (DogmaException e) {
                return Parameters.QUERY_FATHER_ID;
            }
        } else if ("T".equals(query.getQryType())) {
            return Parameters.TASK_LIST_FATHER_ID;
        } else if ("O".equals(query.getQryType())) {
            return Parameters.QUERY_OFF_FATHER_ID;
        } else if ("P".equals(query.getQryType())
                || "N".equals(query.getQryType())
                || "5".equals(query.getQryType())) {
            return Parameters.QUERY_MONITOR_FATHER_ID;
        } else {
            return null;
        }
    }

    /**
     * Owns its connection: it opens one and the finally block closes it whether or not the facade
     * call throws.
     */
    public Integer getQueryFatherId(Integer envId, Integer qryId) throws DogmaException {
        DBConnection dbc = DBManagerUtil.getApiaConnection();
        try {
            return QueryFacade.getInstance().getQueryFatherId(
                    dbc, envId, qryId);
        } finally {
            DBManagerUtil.close(dbc);
        }
    }

    /**
     * Convenience overload that opens a connection and closes it in finally; the catch only
     * rethrows the same exception.
     */
    public void determinatePosibleTypes(QueryVo query, UserData sessionUser) throws DogmaException {
        DBConnection dbc = DBManagerUtil.getApiaConnection();
        try {
            this.determinatePosibleTypes(dbc, query, sessionUser);
        } catch (DogmaException e) {
            throw e;
        } finally {
            DBManagerUtil.close(dbc);
        }
    }

    /**
     * Source "B" reads the columns of the business class linked to the query's execute event,
     * passing a null class id when no such event exists. Every other source is treated as a view
     * on the query's database connection.
     */
    public Collection<QryColumnVo> getPossibleColumns(QueryVo query, UserData sessionUser) throws DogmaException {
        DBConnection dbc = DBManagerUtil.getApiaConnection();
        QryEvtBusClassVo qed;
        try {
            qed = query.getEvent(new Integer(IEvent.EVENT_QRY_EXECUTE));
            return "B".equals(query.getSource())
                    ? QueryFacade.getInstance().getBusClassColumns(dbc,
                            qed == null ? null : qed.getBusClaId(),
                            sessionUser) : QueryFacade.getInstance().getViewColumns(dbc,
                            query.getDbConId(), "", query.getQryViewName(),
                            sessionUser, "");
        } catch (DogmaException e) {
            throw e;
        } finally {
            DBManagerUtil.close(dbc);
        }

    }

    /**
     * Only sources "B" and "C" are handled; any other source leaves the query's functionality
     * flags untouched. A DogmaException from the facade is wrapped in a new DogmaException.
     */
    public void determinatePosibleTypes(DBConnection dbc, QueryVo query, UserData sessionUser) throws DogmaException {
        try {
            QryEvtBusClassVo qed;
            Collection<QryColumnVo> columns;
            if ("B".equals(query.getSource())) {
                qed = query.getEvent(new Integer(IEvent.EVENT_QRY_EXECUTE));
                columns = QueryFacade.getInstance().getBusClassColumns(dbc,
                        qed == null ? null : qed.getBusClaId(), sessionUser);
                // getInstance is static, so this runs updateQueryFlags on the shared factory for
                // the configured database and takes that instance's lock, which may not be this
                // object.
                this.getInstance().updateQueryFlags(query, columns);
            } else if ("C".equals(query.getSource())) {
                columns = QueryFacade.getInstance().getViewColumns(dbc,
                        query.getDbConId(), "", query.getQryViewName(), sessionUser, "");
                this.getInstance().updateQueryFlags(query, columns);
                // A view marked as a task list keeps that mark only when it has a twin view whose
                // name swaps the _ACQUIRED and _READY suffixes and whose columns match. The twin
                // must have the same number of columns, each one with the same name (ignoring
                // case) and the same data type. For example "vw_tasks_ready" is compared with
                // "VW_TASKS_ACQUIRED".
                if (query.isFncTaskList()) {
                    // The name is upper-cased so the suffix test ignores case, and the twin view
                    // name is built from this upper-cased form.
                    String s = query.getQryViewName().toUpperCase();
                    if (s.endsWith("_ACQUIRED") || s.endsWith("_READY")) {
                        // Both cuts use the last underscore, so sufix includes it ("_READY") and
                        // name is everything before it.
                        String sufix = s.substring(s.lastIndexOf("_"));
                        String name = s.substring(0, s.lastIndexOf("_"));
                        String otherViewName;
                        if (sufix.equals("_ACQUIRED")) {
                            otherViewName = name + "_READY";
                        } else {
                            otherViewName = name + "_ACQUIRED";
                        }
                        HashMap<String, QryColumnVo> map = new HashMap<String, QryColumnVo>();
                        for (QryColumnVo qryColumnVo : columns) {
                            map.put(qryColumnVo.getQryColName().toUpperCase(), qryColumnVo);
                        }
                        Collection otherCol = QueryFacade.getInstance().getViewColumns(dbc,
                                query.getDbConId(), "", otherViewName, sessionUser, "");
                        // Comparing sizes first lets a twin view with extra or missing columns
                        // fail without a per-column walk; a null result from the facade also
                        // clears the mark.
                        if (otherCol == null || otherCol.size() != map.size()) {
                            query.setFncTaskList(false);
                        } else {
                            Iterator it = otherCol.iterator();
                            QryColumnVo qryColumnVo;
                            QryColumnVo check;
                            // The loop condition reads the flag, so the walk stops at the first
                            // column that is missing or differs in data type.
                            while (it.hasNext() && query.isFncTaskList()) {
                                qryColumnVo = (QryColumnVo) it.next();
                                check = map.get(qryColumnVo.getQryColName().toUpperCase());
                                if (check == null) {
                                    query.setFncTaskList(false);
                                } else {
                                    query.setFncTaskList(check.getQryColDataType().equals(qryColumnVo.getQryColDataType()));
                                }
                            }
                        }
                    } else {
                        query.setFncTaskList(false);
                    }
                }
            }

        } catch (DogmaException e) {
            throw new DogmaException(e);
        }
    }

    /**
     * Sets each functionality flag by starting it at true and keeping it only while every required
     * column from QueryColumns is present, matched by name ignoring case and with equal data type.
     * An empty requirement list therefore leaves the flag true. The monitoring flags are computed
     * for every source, while the remaining flags are only computed for view sources on the
     * default connection. The method is synchronized on the factory instance.
     */
    private synchronized void updateQueryFlags(QueryVo query, Collection<QryColumnVo> columns) {
        query.setFncEntity(false);
        query.setFncTaskList(false);
        query.setFlagValue(0, false);
        query.setFlagValue(1, false);
        query.setFlagValue(5, false);
        query.setFlagValue(5, false);

        // Keys are upper-cased names, so a later column whose name differs only by case replaces
        // an earlier one. Null columns give an empty map, in which case every non-empty
        // requirement fails.
        HashMap<String, QryColumnVo> map = new HashMap<String, QryColumnVo>();
        if (columns != null) {
            for (QryColumnVo qryColumnVo : columns) {
                map.put(qryColumnVo.getQryColName().toUpperCase(), qryColumnVo);
            }
        }
        QryColumnVo check;

        // Every loop below stops at the first failed column because its condition reads the flag
        // being computed.
        query.setFncMonBusEleRelated(true);
        Iterator it = QueryColumns.getInstance().getRequiereMonBusEleRelatedColumn().iterator();
        QryColumnVo qryColumnVo;
        while (it.hasNext() && query.isFncMonBusEleRelated()) {
            qryColumnVo = (QryColumnVo) it.next();
            check = map.get(qryColumnVo.getQryColName().toUpperCase());
            query.setFncMonBusEleRelated(check == null ? false : check.getQryColDataType().equals(qryColumnVo.getQryColDataType()));
        }

        query.setFncMonBusEleProperties(true);
        it = QueryColumns.getInstance().getRequiereMonBusElePropertiesColumn().iterator();
        while (it.hasNext() && query.isFncMonBusEleProperties()) {
            qryColumnVo = (QryColumnVo) it.next();
            check = map.get(qryColumnVo.getQryColName().toUpperCase());
            query.setFncMonBusEleProperties(check == null ? false : check.getQryColDataType().equals(qryColumnVo.getQryColDataType()));
        }

        query.setFncMonBusEleDepProperties(true);
        it = QueryColumns.getInstance().getRequiereMonBusEleDepPropertiesColumn().iterator();
        while (it.hasNext() && query.isFncMonBusEleDepProperties()) {
            qryColumnVo = (QryColumnVo) it.next();
            check = map.get(qryColumnVo.getQryColName().toUpperCase());
            query.setFncMonBusEleDepProperties(check == null ? false : check.getQryColDataType().equals(qryColumnVo.getQryColDataType()));
        }

        // The instances and entity monitoring checks use hasColumnInDefinition, which also
        // compares whether each column is shown or filtered, not only its data type.
        query.setFncMonBusEleInstances(true);
        it = QueryColumns.getInstance().getRequiereMonBusEleInstancesColumn().iterator();
        while (it.hasNext() && query.isFncMonBusEleInstances()) {
            qryColumnVo = (QryColumnVo) it.next();
            query.setFncMonBusEleInstances(this.hasColumnInDefinition(qryColumnVo, map));
        }

        query.setFncMonEntity(true);
        it = QueryColumns.getInstance().getRequiereMonBusEntityColumn().iterator();
        while (it.hasNext() && query.isFncMonEntity()) {
            qryColumnVo = (QryColumnVo) it.next();
            query.setFncMonEntity(this.hasColumnInDefinition(qryColumnVo, map));
        }

        if ("B".equals(query.getSource())) {
        }

        // The entity, task list, process and attribute checks run only for a view source that
        // returned at least one column and has no database connection id, or the id -1. In every
        // other case those flags keep the false set at the top.
        if ("C".equals(query.getSource())
                && columns != null
                && columns.size() > 0
                && (query.getDbConId() == null || query.getDbConId().intValue() == -1)) {
            query.setFncEntity(true);
            it = QueryColumns.getInstance().getRequiereEntityColumn().iterator();
            while (it.hasNext() && query.isFncEntity()) {
                qryColumnVo = (QryColumnVo) it.next();
                check = map.get(qryColumnVo.getQryColName().toUpperCase());
                if (check == null) {
                    query.setFncEntity(false);
                } else {
                    query.setFncEntity(check.getQryColDataType().equals(qryColumnVo.getQryColDataType()));
                }
            }

            query.setFncTaskList(true);
            it = QueryColumns.getInstance().getRequiereTaskListColumn().iterator();
            while (it.hasNext() && query.isFncTaskList()) {
                qryColumnVo = (QryColumnVo) it.next();
                check = map.get(qryColumnVo.getQryColName().toUpperCase());
                if (check == null) {
                    query.setFncTaskList(false);
                } else {
                    query.setFncTaskList(check.getQryColDataType().equals(qryColumnVo.getQryColDataType()));
                }
            }

            query.setFncProMon(true);
            it = QueryColumns.getInstance().getRequiereProcessMonColumn().iterator();
            while (it.hasNext() && query.isFncProMon()) {
                qryColumnVo = (QryColumnVo) it.next();
                check = map.get(qryColumnVo.getQryColName().toUpperCase());
                if (check == null) {
                    query.setFncProMon(false);
                } else {
                    query.setFncProMon(check.getQryColDataType().equals(qryColumnVo.getQryColDataType()));
                }
            }

            query.setFncTskMon(true);
            it = QueryColumns.getInstance().getRequiereTaskMonColumn().iterator();
            while (it.hasNext() && query.isFncTskMon()) {
                qryColumnVo = (QryColumnVo) it.next();
                check = map.get(qryColumnVo.getQryColName().toUpperCase());
                if (check == null) {
                    query.setFncTskMon(false);
                } else {
                    query.setFncTskMon(check.getQryColDataType().equals(qryColumnVo.getQryColDataType()));
                }
            }

            query.setFncProCan(true);
            it = QueryColumns.getInstance().getRequiereProCanColumn().iterator();
            while (it.hasNext() && query.isFncProCan()) {
                qryColumnVo = (QryColumnVo) it.next();
                check = map.get(qryColumnVo.getQryColName().toUpperCase());
                if (check == null) {
                    query.setFncProCan(false);
                } else {
                    query.setFncProCan(check.getQryColDataType().equals(qryColumnVo.getQryColDataType()));
                }
            }

            query.setFncProAlt(true);
            it = QueryColumns.getInstance().getRequiereProAltColumn().iterator();
            while (it.hasNext() && query.isFncProAlt()) {
                qryColumnVo = (QryColumnVo) it.next();
                check = map.get(qryColumnVo.getQryColName().toUpperCase());
                if (check == null) {
                    query.setFncProAlt(false);
                } else {
                    query.setFncProAlt(check.getQryColDataType().equals(qryColumnVo.getQryColDataType()));
                }
            }

            // Flag 0 starts as whether any entity attribute column is required and stays true only
            // while each of those columns matches, so an empty requirement list leaves it false.
            it = QueryColumns.getInstance().getRequiereEntityAttributeColumn().iterator();
            query.setFlagValue(0, it.hasNext() && (query.getDbConId() == null || query.getDbConId().intValue() == -1));
            query.setFlagValue(0, it.hasNext());
            while (it.hasNext() && query.getFlagValue(0)) {
                qryColumnVo = (QryColumnVo) it.next();
                check = map.get(qryColumnVo.getQryColName().toUpperCase());
                if (check == null) {
                    query.setFlagValue(0, false);
                } else {
                    query.setFlagValue(0, check.getQryColDataType().equals(qryColumnVo.getQryColDataType()));
                }
            }

            it = QueryColumns.getInstance().getRequiereProcessAttributeColumn().iterator();
            query.setFlagValue(1, it.hasNext() && (query.getDbConId() == null || query.getDbConId().intValue() == -1));
            query.setFlagValue(1, it.hasNext());
            while (it.hasNext() && query.getFlagValue(1)) {
                qryColumnVo = (QryColumnVo) it.next();
                check = map.get(qryColumnVo.getQryColName().toUpperCase());
                if (check == null) {
                    query.setFlagValue(1, false);
                } else {
                    query.setFlagValue(1, check.getQryColDataType().equals(qryColumnVo.getQryColDataType()));
                }
            }
            // Flag 5 ends true when either attribute check passed; generateFilters and
            // getDataSqlSentence read it to decide on attribute handling.
            query.setFlagValue(5, query.getFlagValue(0)
                    || query.getFlagValue(1));
        }
    }

    /**
     * used to determinate if one column exists in the columns map and has the
     * same dataType and if the column is a filter or show with the same value
     */
    public boolean hasColumnInDefinition(QryColumnVo col, HashMap<String, QryColumnVo> definedcolumns) {
        // The defined column is looked up by upper-cased name, so map keys must be upper-cased as
        // in updateQueryFlags.
        QryColumnVo qCol = definedcolumns.get(col.getQryColName().toUpperCase());
        if (qCol == null) {
            return false;
        }
        // A data type mismatch is decisive. When the defined column has no type, this data type
        // comparison alone is the answer.
        boolean result = qCol.getQryColDataType().equals(col.getQryColDataType());
        if (qCol.getQryColType() == null) {
            return result;
        }
        if (!result) {
            return false;
        }
        // A null type on the required column counts as both show and filter.
        boolean qColTypelIsNull = col.getQryColType() == null;
        boolean qColTypelIsShowOrAll = qColTypelIsNull;
        if (!qColTypelIsShowOrAll) {
            qColTypelIsShowOrAll = "S".equals(col.getQryColType());
        }
        boolean qColTypelIsFilterOrAll = qColTypelIsNull;
        if (!qColTypelIsFilterOrAll) {
            qColTypelIsFilterOrAll = "U".equals(col.getQryColType());
        }

        boolean qColTypeIsNull = qCol.getQryColType() == null;
        boolean qColTypeIsShowOrAll = qColTypeIsNull;
        if (!qColTypeIsShowOrAll) {
            qColTypeIsShowOrAll = "S".equals(qCol.getQryColType());
        }
        boolean qColTypeIsFilterOrAll = qColTypeIsNull;
        if (!qColTypeIsFilterOrAll) {
            qColTypeIsFilterOrAll = "U".equals(qCol.getQryColType());
        }

        // Because a null defined type has already returned, the choice is made by the defined
        // type. Defined "S" needs a required type of null or "S", defined "U" needs null or "U",
        // and any other defined type such as "H" accepts. For example, a required "S" column
        // against a defined "U" column returns false.
        if (qColTypeIsNull) {
            return qColTypelIsNull;
        } else if (qColTypeIsShowOrAll) {
            return qColTypelIsShowOrAll;
        } else if (qColTypeIsFilterOrAll) {
            return qColTypelIsFilterOrAll;
        }
        return true;
    }

    //builds the "order by clause" of the data report sql sentence
    public String getDataSqlSentenceOrderBy(QueryVo query) {
        // User-written SQL carries its own ordering, so no clause is produced.
        if (query.isHasUserGeneratedSQL()) {
            return "";
        }
        // A sort column picked by the user overrides every column sort and is written without the
        // view alias, for example " ORDER BY NAME DESC ".
        if (StringUtil.notEmpty(query.getUsrQryColSortName())) {
            return " ORDER BY " + query.getUsrQryColSortName() + (query.isUsrQryColSortNameDesc() ? " DESC " : " ");
        }
        if (CollectionUtil.isEmpty(query.getAllShowColumns())) {
            return "";
        }
        StringBuffer sortOrder = new StringBuffer();
        // Attribute columns are skipped. Every other show column with a non-empty sort code is
        // appended in list order, and only "D" adds DESC, so any other code gives the default
        // ascending order. For example, A sorted "A" and B sorted "D" give " ORDER BY A, B DESC".
        for (QryColumnVo qQrCol : query.getAllShowColumns()) {
            if (qQrCol.getAttId() != null) {
                continue;
            }
            if (StringUtil.notEmpty(qQrCol.getQryColSort())) {
                if (sortOrder.length() > 0) {
                    sortOrder.append(", ");
                }
                sortOrder.append(qQrCol.getQryColName());
                if ("D".equals(qQrCol.getQryColSort())) {
                    sortOrder.append(" DESC");
                }
            }
        }
        if (sortOrder.length() > 0) {
            sortOrder.insert(0, " ORDER BY ");
        }
        return sortOrder.toString();
    }

    /**
     * Produces the query's data SQL by one of three paths. User-generated SQL is returned as it
     * is, and the other arguments are ignored. Free SQL gets the raw filter and an ORDER BY
     * appended. Otherwise the statement is built from the show columns, the where and function
     * columns and the raw filter over the query's view.
     */
    public String getDataSqlSentence(QueryVo q, boolean useFilter, boolean useOrderby, boolean useExtraOrderBy, boolean noEnv) {
        if (q.isHasUserGeneratedSQL()) {
            return q.getUserGeneratedSQL();
        }
        // Free SQL is used as written; only the filter and ordering are appended after it.
        if (q.isFreeSQL()) {
            StringBuffer sqlQuery = new StringBuffer();
            sqlQuery.append(q.getFreeSQL());
            if (useFilter) {
                String filter = q.getFilter();
                if (filter != null && filter.trim().length() > 0) {
                    // With flag 19 set the filter is introduced by " where ", otherwise by " and
                    // ", so the free SQL text must suit whichever joiner is chosen.
                    sqlQuery.append(q.getFlagValue(19)
                            ? " where " : " and ");
                    sqlQuery.append(filter);
                }
            }

            if (useOrderby) {
                StringBuffer orderBy = new StringBuffer();
                // Any non-null user sort name, even an empty one, takes precedence over the column
                // sorts and produces " ORDER BY NAME DESC" or " ORDER BY NAME ".
                if (q.getUsrQryColSortName() != null) {
                    orderBy.append(" ");
                    orderBy.append(q.getUsrQryColSortName());
                    orderBy.append(" ");
                    if (q.isUsrQryColSortNameDesc()) {
                        orderBy.append("DESC");
                    }
                    orderBy.insert(0, " ORDER BY");
                    sqlQuery.append(orderBy);
                } else {
                    // Only show columns whose sort is "A" or "D" and whose order value is non-null
                    // take part. They are appended in collection order, not by that order value.
                    // For example A ascending then B descending give " ORDER BY A ASC, B  DESC".
                    Collection<QryColumnVo> showColumns = q.getShowColumns();
                    if (showColumns != null) {
                        boolean addOrder = false;
                        for (QryColumnVo column : showColumns) {
                            if (!("A".equals(column.getQryColSort()) || "D".equals(column.getQryColSort()))) {
                                continue; // if the column have not sort then is ignored
                            }
                            if (column.getQryColOrder() == null) {
                                continue; // if the column doesn't have sort order, is ignored
                            }
                            if (orderBy.length() > 0) {
                                orderBy.append(",");
                            }
                            orderBy.append(" ");
                            orderBy.append(column.getQryColName());
                            orderBy.append(" ");
                            if ("D".equals(column.getQryColSort())) {
                                orderBy.append(" DESC");
                            } else {
                                orderBy.append("ASC");
                            }
                            addOrder = true;
                        }

                        if (addOrder) {
                            orderBy.insert(0, " ORDER BY");
                        }
                        // When no column qualifies, orderBy is still empty and appending it adds
                        // nothing.
                        sqlQuery.append(orderBy);
                    }
                }
            }
            return sqlQuery.toString();
        } else {
            // Built form: the select list, order by and extra attribute tables are gathered
            // separately and joined at the end.
            StringBuffer sqlQuery = new StringBuffer();
            StringBuffer orderBy = new StringBuffer();
            StringBuffer extraTables = new StringBuffer();
            boolean includeExtraAtts = false;
            // With no show columns the statement selects everything, and neither the column sorts
            // nor the user sort name is applied on this path.
            if (CollectionUtil.isEmpty(q.getAllShowColumns())) {
                sqlQuery.append("SELECT ");
                sqlQuery.append("* ");
            } else {
                String fistOrderBy = null;
                boolean addEntityInstId = true, addProcessInstId = true;
                boolean hasEntityAtt = false;
                boolean hasProcessAtt = false;

                // Attribute columns are not selected directly; they only record which attribute
                // group is present so the matching instance id column can be added below.
                for (QryColumnVo qryColumn : q.getAllShowColumns()) {
                    if (qryColumn.getAttId() != null) {
                        if (qryColumn.getFlagValue(QryColumnVo.FLAG_IS_ENT_ATTRIBUTE)) {
                            hasEntityAtt = true;
                            continue;
                        } else {
                            hasProcessAtt = true;
                            continue;
                        }

                    } else {
                        // Notes when the entity or process instance id column is already selected,
                        // so it is not added a second time.
                        if (QueryColumns.COLUMN_BUS_ENT_INST_ID.equalsIgnoreCase(qryColumn.getQryColName())) {
                            addEntityInstId = false;
                        }
                        if (QueryColumns.COLUMN_PRO_INST_ID.equalsIgnoreCase(qryColumn.getQryColName())) {
                            addProcessInstId = false;
                        }
                    }
                    if (sqlQuery.length() > 0) {
                        sqlQuery.append(", ");
                    }
                    // The select list is gathered without its keyword, and "SELECT " is inserted
                    // at the front once the list is complete.
                    sqlQuery.append("vw." + qryColumn.getQryColName());

                    // Any non-empty sort code adds the column to the order by, with DESC only for
                    // "D".
                    if (StringUtil.notEmpty(qryColumn.getQryColSort())) {
                        if (orderBy.length() > 0) {
                            orderBy.append(", ");
                        }
                        orderBy.append("vw." + qryColumn.getQryColName());
                        if ("D".equals(qryColumn.getQryColSort())) {
                            orderBy.append(" DESC");
                        }
                        if (fistOrderBy == null) {
                            fistOrderBy = qryColumn.getQryColName();
                            if ("D".equals(qryColumn.getQryColSort())) {

                            }
                        }
                    }
                }
                //including append process INSTANCE_ID into the query result
                if (addEntityInstId && hasEntityAtt) {
                    // The instance id column is added without the vw. prefix, and only when
                    // attributes of that group are shown and the id is not already selected; with
                    // only attribute columns shown it becomes the whole select list.
                    if (sqlQuery.length() > 0) {
                        sqlQuery.append(", ");
                    }
                    sqlQuery.append(QueryColumns.COLUMN_BUS_ENT_INST_ID);
                }
                if (addProcessInstId && hasProcessAtt) {
                    if (sqlQuery.length() > 0) {
                        sqlQuery.append(", ");
                    }
                    sqlQuery.append(QueryColumns.COLUMN_PRO_INST_ID);
                }
                // Decides whether getSQLWhereColumns adds an environment condition: this happens
                // when any attribute column is shown or flag 5 is set.
                includeExtraAtts = hasEntityAtt || hasProcessAtt || q.getFlagValue(5);

                sqlQuery.insert(0, "SELECT ");

                // A user sort name replaces everything gathered from the column sorts and is
                // prefixed with the view alias.
                if (StringUtil.notEmpty(q.getUsrQryColSortName())) {
                    orderBy = new StringBuffer();
                    orderBy.append("vw." + q.getUsrQryColSortName());
                    if (q.isUsrQryColSortNameDesc()) {
                        orderBy.append(" DESC ");
                    }
                }
                if (orderBy.length() > 0) {
                    orderBy.insert(0, " ORDER BY ");
                }
            }

            // getSQLWhereColumns may append an env_id column to the collection it receives when
            // includeExtraAtts is set.
            String whereColumns = this.getSQLWhereColumns(q.getWhereAndFunctionColumns(), includeExtraAtts, q.getEnvId());
            String filter = StringUtil.noNull(q.getFilter());
            // The raw filter is prefixed with " and " when StringUtil.notEmpty accepts the pair of
            // where text and trimmed filter, so it follows the column conditions.
            if (StringUtil.notEmpty(new String[]{whereColumns, StringUtil.noNull(filter).trim()})) {
                filter = " and " + filter;
            }
            // An attribute table is added to FROM as a comma join when the filter text mentions
            // its alias followed by a dot. For example, a filter containing "pia.att_id" appends
            // ", pro_inst_attribute pia". This only happens when show columns exist.
            if (CollectionUtil.notEmpty(q.getAllShowColumns())) {
                for (int i = 0; i < instTablePre.length; i++) {
                    if (filter.contains(instTablePre[i] + ".")) {
                        extraTables.append(", " + instTable[i] + " " + instTablePre[i]);
                    }
                }
            }
            // The order by is built in every case and only emptied here, so useOrderby controls
            // just whether it reaches the output.
            if (!useOrderby) {
                orderBy.delete(0, orderBy.length());
            }

            sqlQuery.append(" FROM ");
            sqlQuery.append(q.getQryViewName());
            sqlQuery.append(" ");
            sqlQuery.append(ALIAS_VIEW);
            sqlQuery.append(extraTables.toString());

            // WHERE is written only when the column conditions or the filter are non-blank. A
            // typical result is "SELECT vw.A FROM VW_X vw WHERE vw.B=1 ORDER BY vw.A".
            if (!StringUtil.isEmptyTrim(whereColumns)
                    || !StringUtil.isEmptyTrim(filter)) {
                sqlQuery.append(" WHERE ");
            } else {
                sqlQuery.append(" ");
            }
            sqlQuery.append(whereColumns);
            sqlQuery.append(filter);
            sqlQuery.append(orderBy.toString());
            return sqlQuery.toString();
        }
    }

    /**
     * Puts the numeric query id in place of the "?" placeholder after qry_id. The outer-join form
     * "(+)=?" is tried first and the plain "=?" form only when the first is absent; a null filter
     * is returned unchanged, while a match with a null qryId would throw.
     */
    private String bindQryId(Integer qryId, String filter) {
        if (filter != null) {
            String testString = ".qry_id(+)=?";
            if (filter.indexOf(testString) != -1) {
                filter = com.st.util.StringUtil.replace(filter, testString, ".qry_id(+)=" + qryId.toString());
            } else {
                testString = ".qry_id=?";
                if (filter.indexOf(testString) != -1) {
                    filter = com.st.util.StringUtil.replace(filter, testString, ".qry_id=" + qryId.toString());
                }
            }
        }
        return filter;
    }

    /**
     * Builds conditions for attribute columns only, addressing each through its group alias from
     * attColumnIds. Every condition written is followed by " AND ", so a non-empty result ends
     * with that joiner and the caller must append a further condition or remove it. Values are
     * inserted as literal text, and only the E and D filters quote strings.
     */
    protected String getSQLWhereAttribute(Collection<QryColumnVo> columns, ArrayList<String> attColumnIds) {
        StringBuffer sql = new StringBuffer();
        Date d = null;
        boolean isAdd = true;
        int grupo;
        for (QryColumnVo col : columns) {
            if (col.getAttId() == null) {
                continue;
            }
            isAdd = true;
            // Group 0 for entity attributes and 1 for process attributes selects the entries of
            // the parallel arrays.
            grupo = col.getFlagValue(QryColumnVo.FLAG_IS_ENT_ATTRIBUTE) ? 0 : 1;
            // An unparsable date value falls back to the current time rather than failing.
            if (col.getQryColDataType().equals(QryColumnVo.COLUMN_DATA_DATE)) {
                try {
                    d = DateUtil.stringToDate(col.getQryColValue(), Parameters.DATE_SEPARATOR,
                            Parameters.TIME_SEPARATOR, false);
                } catch (DateFormatException e) {
                    d = new Date();
                }
            }
            // For example, process attribute 9 at position 2 in attColumnIds gives the alias
            // "Patt2".
            String attAs = colPre[grupo] + ALIAS_INST + Integer.toString(attColumnIds.indexOf(colPre[grupo] + col.getAttId().toString()));
            if (col.getQryColTypeFilter().equals("L")) {
                if (col.getQryColDataType().equals(QryColumnVo.COLUMN_DATA_NUMBER)) {
                    sql.append(col.getColumnName(ALIAS_VIEW, attAs, instColPre[grupo])
                            + "<" + col.getQryColValue());
                } else if (col.getQryColDataType().equals(QryColumnVo.COLUMN_DATA_DATE)) {
                    sql.append(col.getColumnName(ALIAS_VIEW, attAs, instColPre[grupo])
                            + "<" + SQLUtil.getInstance(database).getSQLDate(d));
                } else {
                    isAdd = false;
                }

            } else if (col.getQryColTypeFilter().equals("M")) {
                if (col.getQryColDataType().equals(QryColumnVo.COLUMN_DATA_NUMBER)) {
                    sql.append(col.getColumnName(ALIAS_VIEW, attAs, instColPre[grupo])
                            + ">" + col.getQryColValue());
                } else if (col.getQryColDataType().equals(QryColumnVo.COLUMN_DATA_DATE)) {
                    sql.append(col.getColumnName(ALIAS_VIEW, attAs, instColPre[grupo])
                            + ">" + SQLUtil.getInstance(database).getSQLDate(d));
                } else {
                    isAdd = false;
                }
            } else if (col.getQryColTypeFilter().equals("E")) {
                sql.append(col.getColumnName(ALIAS_VIEW, attAs, instColPre[grupo]) + "=");
                if (col.getQryColDataType().equals(QryColumnVo.COLUMN_DATA_DATE)) {
                    sql.append(SQLUtil.getInstance(database).getSQLDate(d));
                } else if (col.getQryColDataType().equals(QryColumnVo.COLUMN_DATA_STRING)) {
                    sql.append("'" + col.getQryColValue() + "'");
                } else {
                    sql.append(col.getQryColValue());
                }
            } else if (col.getQryColTypeFilter().equals("D")) {
                sql.append(col.getColumnName(ALIAS_VIEW, attAs, instColPre[grupo])
                        + "<>");
                if (col.getQryColDataType().equals(QryColumnVo.COLUMN_DATA_DATE)) {
                    sql.append(SQLUtil.getInstance(database).getSQLDate(d));
                } else if (col.getQryColDataType().equals(QryColumnVo.COLUMN_DATA_STRING)) {
                    sql.append("'" + col.getQryColValue() + "'");
                } else {
                    sql.append(col.getQryColValue());
                }
            } else if (col.getQryColTypeFilter().equals("S")) {
                if (col.getQryColDataType().equals(QryColumnVo.COLUMN_DATA_NUMBER)) {
                    sql.append(col.getColumnName(ALIAS_VIEW, attAs, instColPre[grupo])
                            + "<=" + col.getQryColValue());
                } else if (col.getQryColDataType().equals(QryColumnVo.COLUMN_DATA_DATE)) {
                    sql.append(col.getColumnName(ALIAS_VIEW, attAs, instColPre[grupo])
                            + "<=" + SQLUtil.getInstance(database).getSQLDate(d));
                } else {
                    isAdd = false;
                }
            } else if (col.getQryColTypeFilter().equals("O")) {
                if (col.getQryColDataType().equals(QryColumnVo.COLUMN_DATA_NUMBER)) {
                    sql.append(col.getColumnName(ALIAS_VIEW, attAs, instColPre[grupo])
                            + ">=" + col.getQryColValue());
                } else if (col.getQryColDataType().equals(QryColumnVo.COLUMN_DATA_DATE)) {
                    sql.append(col.getColumnName(ALIAS_VIEW, attAs, instColPre[grupo])
                            + ">=" + SQLUtil.getInstance(database).getSQLDate(d));
                } else {
                    isAdd = false;
                }
            } else if (col.getQryColTypeFilter().equals("I")) {
                sql.append(col.getColumnName(ALIAS_VIEW, attAs, instColPre[grupo])
                        + " LIKE '%" + col.getQryColValue() + "%'");
            } else if (col.getQryColTypeFilter().equals("K")) {
                sql.append(col.getColumnName(ALIAS_VIEW, attAs, instColPre[grupo])
                        + " NOT LIKE '%" + col.getQryColValue() + "%'");
            } else if (col.getQryColTypeFilter().equals("W")) {
                sql.append(col.getColumnName(ALIAS_VIEW, attAs, instColPre[grupo])
                        + " LIKE '" + col.getQryColValue() + "%'");
            } else if (col.getQryColTypeFilter().equals("N")) {
                sql.append(SQLUtil.getInstance(database).addIsNull(col.getColumnName(ALIAS_VIEW,
                        attAs, instColPre[grupo])));
            } else if (col.getQryColTypeFilter().equals("T")) {
                sql.append(SQLUtil.getInstance(database).addIsNotNull(col.getColumnName(ALIAS_VIEW,
                        attAs, instColPre[grupo])));
            } else {
                isAdd = false;
            }
            // The joiner is added only when a condition was written, so skipped columns leave no
            // stray AND.
            if (isAdd) {
                sql.append(" AND ");
            }
        }
        return sql.toString();
    }

    /**
     * Builds the WHERE conditions for non-attribute columns, joining each to the previous one with
     * OR when its FLAG_WHERE_OR_OPERATOR is set and with AND otherwise. Parentheses come from each
     * column's start and end counts. Columns of type "T" are parameters, written as "?", so the
     * caller must bind values in the same column order. Other values are inlined, with dates
     * rendered by the dialect's SQLUtil.
     */
    protected String getSQLWhereColumns(Collection<QryColumnVo> columns, boolean generateInstId, Integer envId) {
        StringBuffer sql = new StringBuffer();

        boolean isAdd = false;
        // When asked, an env_id equality on envId is appended to the given collection unless a
        // column with that name is already present; envId must be non-null in that case.
        if (generateInstId) {
            for (QryColumnVo qryColumnVo : columns) {
                if (QueryColumns.COLUMN_ENV_ID.equalsIgnoreCase(qryColumnVo.getQryColName())) {
                    generateInstId = false;
                    break;
                }
            }
            if (generateInstId) {
                QryColumnVo envColumnVo = new QryColumnVo();
                envColumnVo.setQryColName(QueryColumns.COLUMN_ENV_ID);
                envColumnVo.setQryColValue(envId.toString());
                envColumnVo.setQryColType("F");
                envColumnVo.setQryColDataType(QryColumnVo.COLUMN_DATA_NUMBER);
                envColumnVo.setQryColTypeFilter("E");
                columns.add(envColumnVo);
            }
        }
        // An empty collection yields an empty string.
        int numCols = columns.size();

        if (numCols > 0) {
            Date d = null;
            for (QryColumnVo col : columns) {
                if (col.getAttId() != null) {
                    continue;
                }
                // joinPos and condPos mark where the joiner was written, so it can be removed if
                // this column yields no condition, and hadCond restores the "a condition exists"
                // state. For example A equals 1, B a string with filter L, then C gives "vw.A=1
                // AND vw.C…" rather than a doubled AND.
                int joinPos = sql.length();
                boolean hadCond = isAdd;
                if (isAdd) {
                    if (col.getFlagValue(QryColumnVo.FLAG_WHERE_OR_OPERATOR)) {
                        sql.append(" OR ");
                    } else {
                        sql.append(" AND ");
                    }
                }
                int condPos = sql.length();
                isAdd = true;
                // The literal date is parsed only for non-parameter date columns; a parse failure
                // falls back to the current time.
                if (QryColumnVo.COLUMN_DATA_DATE.equals(col.getQryColDataType()) && !"T".equals(col.getQryColType())) {
                    try {
                        d = DateUtil.stringToDate(col.getQryColValue(), Parameters.DATE_SEPARATOR,
                                Parameters.TIME_SEPARATOR, false);
                    } catch (DateFormatException e) {
                        d = new Date();
                    }
                }
                String colRef;
                colRef = ALIAS_VIEW + "." + col.getQryColName();
                String colVal = col.getQryColValue();
                // A parameter column ignores its stored value and takes a bind placeholder
                // instead.
                boolean isParam = "T".equals(col.getQryColType());
                if (isParam) {
                    colVal = "?";
                }
                // Opening parentheses are written before the comparison, so they pair with the
                // closing ones appended after it.
                sql.append(QueryUtil.getParentesis(col.getQryColParStart(), true));
                if (col.getQryColTypeFilter().equals("L")) {
                    if (col.getQryColDataType().equals(QryColumnVo.COLUMN_DATA_NUMBER)) {
                        sql.append(colRef
                                + "<" + colVal);
                    } else if (col.getQryColDataType().equals(QryColumnVo.COLUMN_DATA_DATE)) {
                        if (!isParam) {
                            sql.append(colRef
                                    + "<" + SQLUtil.getInstance(database).getSQLDate(d));
                        } else {
                            // For parameter dates using FUNCTION_CURRENT_DATE_WITHOUT_HOUR, both
                            // sides are wrapped in the dialect's truncDate so the comparison is by
                            // day. qryColFunction must be non-null for parameter date columns
                            // because intValue is called on it.
                            if (col.getQryColFunction().intValue() == QryColumnVo.FUNCTION_CURRENT_DATE_WITHOUT_HOUR) {
                                colRef = com.st.util.sql.SQLUtil.getActualInstance().truncDate(colRef);
                                colVal = com.st.util.sql.SQLUtil.getActualInstance().truncDate(colVal);
                            }
                            sql.append(colRef
                                    + " < " + colVal);
                        }
                    } else {
                        isAdd = false;
                    }
                } else if (col.getQryColTypeFilter().equals("M")) {
                    if (col.getQryColDataType().equals(QryColumnVo.COLUMN_DATA_NUMBER)) {
                        sql.append(colRef
                                + ">" + colVal);
                    } else if (col.getQryColDataType().equals(QryColumnVo.COLUMN_DATA_DATE)) {
                        if (!isParam) {
                            sql.append(colRef
                                    + ">" + SQLUtil.getInstance(database).getSQLDate(d));
                        } else {
                            if (col.getQryColFunction().intValue() == QryColumnVo.FUNCTION_CURRENT_DATE_WITHOUT_HOUR) {
                                colRef = com.st.util.sql.SQLUtil.getActualInstance().truncDate(colRef);
                                colVal = com.st.util.sql.SQLUtil.getActualInstance().truncDate(colVal);
                            }
                            sql.append(colRef
                                    + ">" + colVal);
                        }
                    } else {
                        isAdd = false;
                    }
                } else if (col.getQryColTypeFilter().equals("E")) {
                    if (col.getQryColDataType().equals(QryColumnVo.COLUMN_DATA_DATE)) {
                        if (!isParam) {
                            sql.append(colRef
                                    + "=" + SQLUtil.getInstance(database).getSQLDate(d));
                        } else {
                            if (col.getQryColFunction().intValue() == QryColumnVo.FUNCTION_CURRENT_DATE_WITHOUT_HOUR) {
                                colRef = com.st.util.sql.SQLUtil.getActualInstance().truncDate(colRef);
                                colVal = com.st.util.sql.SQLUtil.getActualInstance().truncDate(colVal);
                            }
                            sql.append(colRef
                                    + "=" + colVal);
                        }
                    } else if (col.getQryColDataType().equals(QryColumnVo.COLUMN_DATA_STRING)) {
                        // Inlined strings are quoted, while a parameter is left as the bare
                        // placeholder.
                        sql.append(colRef + "=");
                        if (!isParam) {
                            sql.append("'" + colVal + "'");
                        } else {
                            sql.append(colVal);
                        }
                    } else {
                        sql.append(colRef + "=");
                        sql.append(colVal);
                    }
                } else if (col.getQryColTypeFilter().equals("D")) {
                    if (col.getQryColDataType().equals(QryColumnVo.COLUMN_DATA_DATE)) {
                        if (!isParam) {
                            sql.append(colRef
                                    + "<>" + SQLUtil.getInstance(database).getSQLDate(d));
                        } else {
                            if (col.getQryColFunction().intValue() == QryColumnVo.FUNCTION_CURRENT_DATE_WITHOUT_HOUR) {
                                colRef = com.st.util.sql.SQLUtil.getActualInstance().truncDate(colRef);
                                colVal = com.st.util.sql.SQLUtil.getActualInstance().truncDate(colVal);
                            }
                            sql.append(colRef
                                    + "<>" + colVal);
                        }

                    } else if (col.getQryColDataType().equals(QryColumnVo.COLUMN_DATA_STRING)) {
                        if (!isParam) {
                            sql.append(colRef
                                    + "<>" + "'" + colVal + "'");
                        } else {
                            sql.append(colRef
                                    + "<>" + colVal);
                        }
                    } else {
                        sql.append(colRef
                                + "<>" + colVal);
                    }
                } else if (col.getQryColTypeFilter().equals("S")) {
                    if (col.getQryColDataType().equals(QryColumnVo.COLUMN_DATA_NUMBER)) {
                        sql.append(colRef
                                + "<=" + colVal);
                    } else if (col.getQryColDataType().equals(QryColumnVo.COLUMN_DATA_DATE)) {
                        if (!isParam) {
                            sql.append(colRef
                                    + "<=" + SQLUtil.getInstance(database).getSQLDate(d));
                        } else {
                            if (col.getQryColFunction().intValue() == QryColumnVo.FUNCTION_CURRENT_DATE_WITHOUT_HOUR) {
                                colRef = com.st.util.sql.SQLUtil.getActualInstance().truncDate(colRef);
                                colVal = com.st.util.sql.SQLUtil.getActualInstance().truncDate(colVal);
                            }
                            sql.append(colRef
                                    + "<=" + colVal);
                        }
                    } else {
                        isAdd = false;
                    }
                } else if (col.getQryColTypeFilter().equals("O")) {
                    if (col.getQryColDataType().equals(QryColumnVo.COLUMN_DATA_NUMBER)) {
                        sql.append(colRef
                                + ">=" + colVal);
                    } else if (col.getQryColDataType().equals(QryColumnVo.COLUMN_DATA_DATE)) {
                        if (!isParam) {
                            sql.append(colRef
                                    + ">=" + SQLUtil.getInstance(database).getSQLDate(d));
                        } else {
                            if (col.getQryColFunction().intValue() == QryColumnVo.FUNCTION_CURRENT_DATE_WITHOUT_HOUR) {
                                colRef = com.st.util.sql.SQLUtil.getActualInstance().truncDate(colRef);
                                colVal = com.st.util.sql.SQLUtil.getActualInstance().truncDate(colVal);
                            }
                            sql.append(colRef
                                    + ">=" + colVal);
                        }
                    } else {
                        isAdd = false;
                    }
                } else if (col.getQryColTypeFilter().equals("I")) {
                    // For a parameter, LIKE is written against the placeholder with no wildcards
                    // added, so any "%" must be part of the bound value.
                    if (!isParam) {
                        sql.append(colRef
                                + " LIKE '%" + colVal + "%'");
                    } else {
                        sql.append(colRef
                                + " LIKE " + colVal + "");
                    }
                } else if (col.getQryColTypeFilter().equals("K")) {
                    if (!isParam) {
                        sql.append(colRef
                                + " NOT LIKE '%" + colVal + "%'");
                    } else {
                        sql.append(colRef
                                + " NOT LIKE " + colVal + "");
                    }
                } else if (col.getQryColTypeFilter().equals("W")) {
                    if (!isParam) {
                        sql.append(colRef
                                + " LIKE '" + colVal + "%'");
                    } else {
                        sql.append(colRef
                                + " LIKE " + colVal + "");
                    }
                } else if (col.getQryColTypeFilter().equals("N")) {
                    // The null tests come from the dialect's SQLUtil rather than fixed text.
                    sql.append(SQLUtil.getInstance(database).addIsNull(colRef));
                } else if (col.getQryColTypeFilter().equals("T")) {
                    sql.append(SQLUtil.getInstance(database).addIsNotNull(colRef));
                } else {
                    isAdd = false;
                }
                // An unsupported combination removes only the joiner written for this column and
                // restores the earlier state of isAdd.
                if (!isAdd) {
                    sql.delete(joinPos, condPos);
                    isAdd = hadCond;
                }
                // Closing parentheses are appended after the condition.
                sql.append(QueryUtil.getParentesis(col.getQryColParEnd(), false));
            }
        }
        return sql.toString();
    }

    /**
     * Builds the select-list fragment for attribute values joined from the instance attribute
     * tables, aliased with the group letter. For an entity group without env it gives
     * "vw.bus_ent_inst_id as EQ__INST_ID, beia.att_id as EQ__ATT_ID, beia.ENT_inst_att_str_value
     * as EQ__ATT_STR_VALUE, …". With useFitrtColumn a leading ", " lets it follow existing
     * columns.
     */
    protected String getSQLSelectAttribute(boolean useEnv, boolean isEntity, boolean isProcess, boolean useFitrtColumn) {
        StringBuffer sql = new StringBuffer();
        if (useFitrtColumn) {
            sql.append(", ");
        }
        // The entity part ends without a comma, so a separator is added before the process part
        // only when both groups are requested.
        if (isEntity) {
            sql.append(ALIAS_VIEW + "." + instId[0] + " as " + colPre[0] + "Q__INST_ID" + ", ");
            sql.append(instTablePre[0] + ".att_id as " + colPre[0] + "Q__ATT_ID" + ", ");
            sql.append(instTablePre[0] + "." + instColPre[0] + "_inst_att_str_value as " + colPre[0] + "Q__ATT_STR_VALUE" + ", ");
            sql.append(instTablePre[0] + "." + instColPre[0] + "_inst_att_num_value as " + colPre[0] + "Q__ATT_NUM_VALUE" + ", ");
            sql.append(instTablePre[0] + "." + instColPre[0] + "_inst_att_dte_value as " + colPre[0] + "Q__ATT_DTE_VALUE" + ", ");
            sql.append(instTablePre[0] + "." + instColPre[0] + "_inst_att_doc_id as " + colPre[0] + "Q__ATT_DOC_ID" + " ");
            if (useEnv) {
                sql.append(", " + instTablePre[0] + ".env_id as " + colPre[0] + "Q__ENV_ID" + " ");
            }
        }
        if (isProcess && isEntity) {
            sql.append(", ");
        }

        if (isProcess) {
            sql.append(ALIAS_VIEW + "." + instId[1] + " as " + colPre[1] + "Q__INST_ID" + ", ");
            sql.append(instTablePre[1] + ".att_id as " + colPre[1] + "Q__ATT_ID" + ", ");
            sql.append(instTablePre[1] + "." + instColPre[1] + "_inst_att_str_value as " + colPre[1] + "Q__ATT_STR_VALUE" + ", ");
            sql.append(instTablePre[1] + "." + instColPre[1] + "_inst_att_num_value as " + colPre[1] + "Q__ATT_NUM_VALUE" + ", ");
            sql.append(instTablePre[1] + "." + instColPre[1] + "_inst_att_dte_value as " + colPre[1] + "Q__ATT_DTE_VALUE" + ", ");
            sql.append(instTablePre[1] + "." + instColPre[1] + "_inst_att_doc_id as " + colPre[1] + "Q__ATT_DOC_ID" + " ");
            if (useEnv) {
                sql.append(", " + instTablePre[1] + ".env_id as " + colPre[1] + "Q__ENV_ID" + " ");
            }
        }
        return sql.toString();
    }

    /**
     * Builds the tail of an ORDER BY that keeps rows of the same instance together. With
     * notMonBusOnly set only the instance id column is kept (plus env_id when requested), and the
     * fragment then ends in ", ", which getSQLOrderBy removes after trimming.
     */
    protected String getSQLExtraOrderBy(boolean useEnv, boolean isEntity, boolean isProcess, boolean useFitrtColumn, boolean notMonBusOnly) {
        StringBuffer sql = new StringBuffer();
        if (useFitrtColumn) {
            sql.append(", ");
        }
        if (isEntity) {
            sql.append(ALIAS_VIEW + "." + instId[0] + ", ");
            // Without notMonBusOnly the rows are also ordered by attribute id and the three
            // attribute value columns.
            if (!notMonBusOnly) {
                sql.append(instTablePre[0] + ".att_id, ");
                sql.append(instTablePre[0] + "." + instColPre[0] + "_inst_att_str_value, ");
                sql.append(instTablePre[0] + "." + instColPre[0] + "_inst_att_num_value, ");
                sql.append(instTablePre[0] + "." + instColPre[0] + "_inst_att_dte_value ");
            }
            if (useEnv) {
                sql.append(", " + instTablePre[0] + ".env_id ");
            }
        }
        if (isProcess && isEntity) {
            sql.append(", ");
        }

        if (isProcess) {
            sql.append(ALIAS_VIEW + "." + instId[1] + ", ");
            if (!notMonBusOnly) {
                sql.append(instTablePre[1] + ".att_id, ");
                sql.append(instTablePre[1] + "." + instColPre[1] + "_inst_att_str_value, ");
                sql.append(instTablePre[1] + "." + instColPre[1] + "_inst_att_num_value, ");
                sql.append(instTablePre[1] + "." + instColPre[1] + "_inst_att_dte_value ");
            }
            if (useEnv) {
                sql.append(", " + instTablePre[1] + ".env_id ");
            }
        }
        return sql.toString();
    }

    /**
     * Builds ORDER BY from non-attribute columns whose sort is "A" or "D", in collection order.
     * When none is sorted and the view is one of the two generic business or entity views, a
     * default order is chosen and the instance tail from getSQLExtraOrderBy follows it. Any other
     * unsorted view gets an empty string.
     */
    protected String getSQLOrderBy(QueryVo query, Collection<QryColumnVo> columns, boolean useEnv, boolean isEntity, boolean isProcess) {
        StringBuffer sql = new StringBuffer();

        String fistOrderBy = null;
        boolean isAdd = false;
        int size = 0;
        for (QryColumnVo col : columns) {
            if (col.getAttId() != null) {
                continue;
            }
            if (fistOrderBy == null) {
                fistOrderBy = col.getQryColName();
            }
            // Seeing this column makes it the preferred default order for the generic views.
            if ("BUS_ENT_INST_NAME_NUM".equalsIgnoreCase(col.getQryColName())) {
                size = 1;
            }

            if ("A".equals(col.getQryColSort())
                    || "D".equals(col.getQryColSort())) {
                if (isAdd) {
                    sql.append(", ");
                }
                isAdd = true;
                if (col.getAttId() != null) {
                    sql.append((col.getFlagValue(QryColumnVo.FLAG_IS_ENT_ATTRIBUTE)
                            ? instColPre[0] : instColPre[1]) + col.getQryColName() + " ");
                } else {
                    sql.append(ALIAS_VIEW + "." + col.getQryColName() + " ");
                }
                if ("A".equals(col.getQryColSort())) {
                    sql.append("ASC ");
                } else if ("D".equals(col.getQryColSort())) {
                    sql.append("DESC ");
                }
            }
        }

        // ORDER BY is only written when at least one column had an explicit sort.
        if (isAdd) {
            sql.insert(0, " ORDER BY ");
        } else {
            // Default order: BUS_ENT_INST_NAME_NUM when that column is present; otherwise
            // vw.BUS_ENT_INST_ID when there were no non-attribute columns; otherwise the first
            // non-attribute column.
            if (query.getQryViewName().equalsIgnoreCase("VW_QRY_GENERIC_BUSINESS")
                    || query.getQryViewName().equalsIgnoreCase("VW_QRY_GENERIC_ENTITY")) {
                if (size == 1) {
                    sql.append(" ORDER BY BUS_ENT_INST_NAME_NUM");
                } else if (fistOrderBy == null) {
                    sql.append(" ORDER BY vw.BUS_ENT_INST_ID");
                } else {
                    sql.append(" ORDER BY " + fistOrderBy);
                }
                // sql is non-empty at this point, so the tail starts with ", ". Query type "5"
                // requests the short tail, which holds only the instance ids.
                sql.append(this.getSQLExtraOrderBy(useEnv, isEntity, isProcess, sql.length() > 0, "5".equals(query.getQryType())));
            }
        }
        // Trimming first lets a fragment ending in ", " lose its comma. For example, "ORDER BY x ,
        // vw.bus_ent_inst_id, " becomes "ORDER BY x , vw.bus_ent_inst_id".
        String result = sql.toString().trim();
        if (result.endsWith(",")) {
            result = result.substring(0, result.length() - 1);
        }

        return result;
    }

    /**
     * Turns active instances of a business entity into combo entries sorted by display text. The
     * DAO result must not be null, since its size is read, and DAOException is wrapped in
     * DogmaException.
     */
    public Collection<CmbDataVo> loadEntityInstances(DBConnection dbc, Integer envId, Integer busEntId)
            throws DogmaException {

        try {
            Collection<BusEntInstanceVo> res;
            res = BusEntInstanceDAO.getInstance().getActiveBusEntInstances(dbc, envId, busEntId);
            ArrayList<CmbDataVo> pos = new ArrayList<CmbDataVo>(res.size());
            CmbDataVo val;
            for (BusEntInstanceVo vo : res) {
                val = new CmbDataVo();
                // The stored value is the instance's name number as text; the text is the combo
                // attribute value when there is one, otherwise the same number.
                val.setValue(vo.getBusEntInstNameNum().toString());
                if (vo.getAttValueCmb() == null) {
                    val.setText(vo.getBusEntInstNameNum().toString());
                } else {
                    val.setText(vo.getAttValueCmb());
                }
                pos.add(val);
            }
            // The sort uses natural String order, so it is case-sensitive and numbers shown as
            // text sort by character ("10" before "9").
            pos.sort(Comparator.comparing(CmbDataVo::getText));
            return pos;
        } catch (DAOException e) {
            throw new DogmaException(e);
        }
    }

    /**
     * Same as the four-argument form with no parent filter.
     */
    public HashMap<Integer, String> loadEntityInstancesMap(DBConnection dbc, Integer envId, Integer busEntId)
            throws DogmaException {
        return loadEntityInstancesMap(dbc, envId, busEntId, null);
    }

    /**
     * Returns a map from instance number to translated text, or null when the DAO returns null.
     */
    public HashMap<Integer, String> loadEntityInstancesMap(DBConnection dbc, Integer envId, Integer busEntId, Integer parentId)
            throws DogmaException {
        try {
            Collection<CmbDataVo> res;
            // The entity definition supplies the attribute id that getBusEntInstancesTranslated
            // uses for the text.
            Integer attIdTextCmb = DesignFacade.getInstance().getBusEntity(dbc, envId, busEntId, false)
                    .getAttIdTextCmb();
            res = BusEntInstanceDAO.getInstance().getBusEntInstancesTranslated(dbc, envId, busEntId,
                    attIdTextCmb, parentId);
            // A null from the DAO is passed on as null, not as an empty map.
            if (res == null) {
                return null;
            }
            HashMap<Integer, String> pos = new HashMap<Integer, String>(res.size());
            for (CmbDataVo vo : res) {
                // Each value must be numeric text, or Integer.valueOf throws; entries with the
                // same value overwrite earlier ones.
                pos.put(Integer.valueOf(vo.getValue()), vo.getText());
            }
            return pos;
        } catch (DogmaException e) {
            throw new DogmaException(e);
        }
    }

    /**
     * The hidden copy keeps only the name and data type, plus type "H" and the hidden flag;
     * filter, sort and heading settings are not copied.
     */
    private QryColumnVo createHiddenColumn(QueryVo query, QryColumnVo col) {
        QryColumnVo qryColVo = new QryColumnVo();
        qryColVo.setEnvId(query.getEnvId());
        qryColVo.setQryId(query.getQryId());
        qryColVo.setQryColDataType(col.getQryColDataType());
        qryColVo.setQryColName(col.getQryColName());
        qryColVo.setQryColType("H");
        qryColVo.setFlagValue(QryColumnVo.FLAG_IS_HIDDEN, true);
        return qryColVo;
    }

    /**
     * Show copy of type "S" whose heading is the column name and which links the business class
     * parameter id given, possibly null.
     */
    private QryColumnVo createShowColumn(QueryVo query, QryColumnVo col, Integer paramClassId) {
        QryColumnVo qryColVo = new QryColumnVo();
        qryColVo.setEnvId(query.getEnvId());
        qryColVo.setQryId(query.getQryId());
        qryColVo.setQryColDataType(col.getQryColDataType());
        qryColVo.setQryColName(col.getQryColName());
        qryColVo.setQryColHeadName(col.getQryColName());
        qryColVo.setBusClaParId(paramClassId);
        qryColVo.setQryColType("S");
        return qryColVo;
    }

    /**
     * User filter copy of type "U" whose heading is the column name, linked to the given parameter
     * id, possibly null.
     */
    private QryColumnVo createUserFilterColumn(QueryVo query, QryColumnVo col, Integer paramClassId) {
        QryColumnVo qryColVo = new QryColumnVo();
        qryColVo.setEnvId(query.getEnvId());
        qryColVo.setQryId(query.getQryId());
        qryColVo.setQryColDataType(col.getQryColDataType());
        qryColVo.setQryColName(col.getQryColName());
        qryColVo.setQryColHeadName(col.getQryColName());
        qryColVo.setBusClaParId(paramClassId);
        qryColVo.setQryColType("U");
        return qryColVo;
    }

    private void addHiddenColumns(QueryVo query, ArrayList<QryColumnVo> columns) throws DogmaException {
        this.addHiddenColumnsWithFlag(query, columns, false);
    }

    /**
     * Adds a hidden copy of each required column whose name, ignoring case, is not already hidden.
     * getShowColumns must be non-null because its size is read.
     */
    private void addHiddenColumnsWithFlag(QueryVo query, ArrayList<QryColumnVo> columns, boolean force)
            throws DogmaException {
        QryColumnVo check;
        ArrayList<QryColumnVo> hidden;
        // A query with no show columns and flag 4 unset gets an empty hidden list, and no required
        // columns are added.
        if ((query.getShowColumns().size() <= 0)
                && !query.getFlagValue(4)) {
            query.setHiddenColumns(new ArrayList<QryColumnVo>());
        } else {
            if (query.getHiddenColumns() == null) {
                query.setHiddenColumns(new ArrayList<QryColumnVo>());
                hidden = query.getHiddenColumns();
            }
            boolean hiddenExists = false;
            QryColumnVo qryColumnVo;
            query.setColumns(query.getColumns());
            hidden = query.getHiddenColumns();

            // The scan is quadratic in the two list sizes, which stay small here, and copies are
            // added in the order of the required list.
            for (int i = 0; i < columns.size(); i++) {
                check = columns.get(i);
                hiddenExists = false;
                for (int j = 0; j < hidden.size() && !hiddenExists; j++) {
                    qryColumnVo = hidden.get(j);
                    hiddenExists = check.getQryColName().equalsIgnoreCase(qryColumnVo.getQryColName());
                }
                if (!hiddenExists) {
                    hidden.add(this.createHiddenColumn(query, check));
                }

            }
        }
    }

    /**
     * Adds a show column for each required name not already shown (ignoring case), linking it to
     * the business class parameter of the same name when one exists. parameters must be non-null.
     */
    private void addShowColumnsWithParams(QueryVo query, ArrayList<QryColumnVo> columns, Collection<BusClaParameterVo> parameters) throws DogmaException {
        QryColumnVo check;
        ArrayList<QryColumnVo> shown = query.getShowColumns();
        if (shown == null) {
            query.setShowColumns(new ArrayList<QryColumnVo>());
            shown = query.getShowColumns();
        }
        boolean shownExists = false;
        QryColumnVo qryColumnVo;
        for (int i = 0; i < columns.size(); i++) {
            check = columns.get(i);
            shownExists = false;
            for (int j = 0; j < shown.size() && !shownExists; j++) {
                qryColumnVo = shown.get(j);
                shownExists = check.getQryColName().equalsIgnoreCase(qryColumnVo.getQryColName());
            }
            if (!shownExists) {
                BusClaParameterVo pvo = null;
                Collection<BusClaParameterVo> res = parameters;
                Integer paramClassId = null;
                // The first parameter whose name matches, ignoring case, wins; with no match the
                // new column gets a null parameter id.
                for (BusClaParameterVo b : res) {
                    pvo = b;
                    if (pvo.getBusClaParName().equalsIgnoreCase(check.getQryColName())) {
                        paramClassId = pvo.getBusClaParId();
                        break;
                    }
                }
                shown.add(this.createShowColumn(query, check, paramClassId));
            }
        }
    }

    /**
     * Same as the show variant but for user filter columns; the parameter lookup runs for every
     * required column, yet a filter is only added when its name is missing.
     */
    private void addUserFilterColumnsWithParams(QueryVo query, ArrayList<QryColumnVo> columns, Collection<BusClaParameterVo> parameters) throws DogmaException {
        QryColumnVo check, qryColumnVo;
        Collection<QryColumnVo> filters = query.getWhereUserColumns();
        if (filters == null) {
            query.setWhereUserColumns(new ArrayList<QryColumnVo>());
            filters = query.getWhereUserColumns();
        }
        boolean filterExists = false;
        for (int i = 0; i < columns.size(); i++) {
            check = columns.get(i);
            filterExists = false;
            for (Iterator<QryColumnVo> it = filters.iterator(); it.hasNext() && !filterExists;) {
                qryColumnVo = it.next();
                filterExists = check.getQryColName().equalsIgnoreCase(qryColumnVo.getQryColName());
            }
            BusClaParameterVo pvo;
            Collection<BusClaParameterVo> res = parameters;
            Integer paramClassId = null;
            for (Iterator<BusClaParameterVo> it = res.iterator(); it.hasNext();) {
                pvo = it.next();
                if (pvo.getBusClaParName().equalsIgnoreCase(check.getQryColName())) {
                    paramClassId = pvo.getBusClaParId();
                    break;
                }
            }
            if (!filterExists) {
                filters.add(this.createUserFilterColumn(query, check, paramClassId));
            }
        }
    }

    /**
     * Variant for view sources: adds missing show columns without any parameter link.
     */
    private void addShowColumns(QueryVo query, ArrayList<QryColumnVo> columns) throws DogmaException {
        QryColumnVo check;
        ArrayList<QryColumnVo> shown = query.getShowColumns();
        if (shown == null) {
            query.setShowColumns(new ArrayList<QryColumnVo>());
            shown = query.getShowColumns();
        }
        boolean shownExists = false;
        QryColumnVo qryColumnVo;
        for (int i = 0; i < columns.size(); i++) {
            check = columns.get(i);
            shownExists = false;
            for (Iterator<QryColumnVo> it = shown.iterator(); it.hasNext() && !shownExists;) {
                qryColumnVo = it.next();
                shownExists = check.getQryColName().equalsIgnoreCase(qryColumnVo.getQryColName());
            }
            if (!shownExists) {
                shown.add(this.createShowColumn(query, check, null));
            }
        }
    }

    /**
     * Variant for view sources: adds missing user filter columns without any parameter link.
     */
    private void addUserFilterColumns(QueryVo query, ArrayList<QryColumnVo> columns) throws DogmaException {
        QryColumnVo check, qryColumnVo;
        Collection<QryColumnVo> filters = query.getWhereUserColumns();
        if (filters == null) {
            query.setWhereUserColumns(new ArrayList<QryColumnVo>());
            filters = query.getWhereUserColumns();
        }
        boolean filterExists = false;
        for (int i = 0; i < columns.size(); i++) {
            check = columns.get(i);
            filterExists = false;
            for (Iterator<QryColumnVo> it = filters.iterator(); it.hasNext() && !filterExists;) {
                qryColumnVo = it.next();
                filterExists = check.getQryColName().equalsIgnoreCase(qryColumnVo.getQryColName());
            }
            if (!filterExists) {
                filters.add(this.createUserFilterColumn(query, check, null));
            }
        }
    }

    /**
     * Rejects a name that begins with the modal prefix, passing the prefix as the message
     * parameter; getQryName must be non-null.
     */
    private void checkNotModalName(QueryVo query) throws DogmaException {
        Collection<String> params;
        if (query.getQryName().startsWith(QRY_ENT_MODAL_PREFIX)) {
            params = new ArrayList<String>();
            params.add(QRY_ENT_MODAL_PREFIX);
            throw new DogmaException("msgQryNotStartWith", params);
        }
    }

    /**
     * Requires the name to begin with the modal prefix, passing the prefix as the message
     * parameter.
     */
    private void checkModalName(QueryVo query) throws DogmaException {
        Collection<String> params;
        if (!query.getQryName().startsWith(QRY_ENT_MODAL_PREFIX)) {
            params = new ArrayList<String>();
            params.add(QRY_ENT_MODAL_PREFIX);
            throw new DogmaException("msgQryMustStartWith", params);
        }
    }

    /**
     * Same as the three-argument form with ignoreGeneratedSQL false.
     */
    public void checkValidQuery(QueryVo query, Collection<BusClaParameterVo> busParameters) throws DogmaException {
        this.checkValidQuery(query, busParameters, false);
    }

    /**
     * Runs in order: attribute hidden columns, then the columns or name rules for the query type,
     * then the chart check. Earlier steps change the query even if the chart check later throws.
     */
    public void checkValidQuery(QueryVo query, Collection<BusClaParameterVo> busParameters, boolean ignoreGeneratedSQL) throws DogmaException {
        // With flag 4 set, flag 6 chooses between the entity and the process attribute hidden
        // columns.
        if (query.getFlagValue(4)) {
            if (query.getFlagValue(6)) {
                this.addHiddenColumns(query, QueryColumns.getInstance().getRequiereEntityAttributeColumn());
            } else {
                this.addHiddenColumns(query, QueryColumns.getInstance().getRequiereProcessAttributeColumn());
            }
        }
        // The scan stops once both an entity and a process attribute have been seen, and the
        // hidden columns for each group found are then added.
        if (CollectionUtil.notEmpty(query.getAttColumns())) {
            boolean hasEntAtt = false, hasProAtt = false;

            for (QryColumnVo col : query.getAttColumns()) {
                if (!hasEntAtt && col.getFlagValue(QryColumnVo.FLAG_IS_ENT_ATTRIBUTE)) {
                    hasEntAtt = true;
                }
                if (!hasProAtt && !col.getFlagValue(QryColumnVo.FLAG_IS_ENT_ATTRIBUTE)) {
                    hasProAtt = true;
                }
                if (hasProAtt && hasEntAtt) {
                    break;
                }
            }

            if (hasEntAtt) {
                this.addHiddenColumns(query, QueryColumns.getInstance().getRequiereEntityAttributeColumn());
            }

            if (hasProAtt) {
                this.addHiddenColumns(query, QueryColumns.getInstance().getRequiereProcessAttributeColumn());
            }
        }
        // Type "A" must use the modal name prefix and type "M" must not; the other listed types
        // add the hidden columns their functionality needs.
        if ("A".equals(query.getQryType())) {
            this.checkModalName(query);
        } else if ("M".equals(query.getQryType())) {
            this.checkNotModalName(query);
        } else if ("E".equals(query.getQryType())
                || "Y".equals(query.getQryType())) {
            this.addHiddenColumnsWithFlag(query, QueryColumns.getInstance().getRequiereEntityColumn(), ignoreGeneratedSQL);
        } else if ("T".equals(query.getQryType())) {
            this.addHiddenColumnsWithFlag(query, QueryColumns.getInstance().getRequiereTaskListColumn(), ignoreGeneratedSQL);
        } else if ("P".equals(query.getQryType())) {
            this.addHiddenColumnsWithFlag(query, QueryColumns.getInstance().getRequiereProcessMonColumn(), ignoreGeneratedSQL);
        } else if ("N".equals(query.getQryType())) {
            this.addHiddenColumnsWithFlag(query, QueryColumns.getInstance().getRequiereTaskMonColumn(), ignoreGeneratedSQL);
        } else if ("C".equals(query.getQryType())) {
            this.addHiddenColumnsWithFlag(query, QueryColumns.getInstance().getRequiereProCanColumn(), ignoreGeneratedSQL);
        } else if ("L".equals(query.getQryType())) {
            this.addHiddenColumnsWithFlag(query, QueryColumns.getInstance().getRequiereProAltColumn(), ignoreGeneratedSQL);
        } else if ("5".equals(query.getQryType())) {
            this.addHiddenColumnsWithFlag(query, QueryColumns.getInstance().getRequiereMonBusEntityColumn(), ignoreGeneratedSQL);
        } else if ("1".equals(query.getQryType())) {
            if ("B".equals(query.getSource())) {
                this.addShowColumnsWithParams(query, QueryColumns.getInstance().getRequiereMonBusEleRelatedColumnShow(), busParameters);
                this.addUserFilterColumnsWithParams(query, QueryColumns.getInstance().getRequiereMonBusEleRelatedColumnUserFilter(), busParameters);
            } else if ("C".equals(query.getSource())) {
                this.addShowColumns(query, QueryColumns.getInstance().getRequiereMonBusEleRelatedColumnShow());
                this.addUserFilterColumns(query, QueryColumns.getInstance().getRequiereMonBusEleRelatedColumnUserFilter());
            }
        } else if ("2".equals(query.getQryType())) {
            if ("B".equals(query.getSource())) {
                this.addShowColumnsWithParams(query, QueryColumns.getInstance().getRequiereMonBusElePropertiesColumnShow(), busParameters);
                this.addUserFilterColumnsWithParams(query, QueryColumns.getInstance().getRequiereMonBusElePropertiesColumnUserFilter(), busParameters);
            } else if ("C".equals(query.getSource())) {
                this.addShowColumns(query, QueryColumns.getInstance().getRequiereMonBusElePropertiesColumnShow());
                this.addUserFilterColumns(query, QueryColumns.getInstance().getRequiereMonBusElePropertiesColumnUserFilter());
            }
        } else if ("3".equals(query.getQryType())) {
            if ("B".equals(query.getSource())) {
                this.addShowColumnsWithParams(query, QueryColumns.getInstance().getRequiereMonBusEleDepPropertiesColumnShow(), busParameters);
                this.addUserFilterColumnsWithParams(query, QueryColumns.getInstance().getRequiereMonBusEleDepPropertiesColumnUserFilter(), busParameters);
            } else if ("C".equals(query.getSource())) {
                this.addShowColumns(query, QueryColumns.getInstance().getRequiereMonBusEleDepPropertiesColumnShow());
                this.addUserFilterColumns(query, QueryColumns.getInstance().getRequiereMonBusEleDepPropertiesColumnUserFilter());
            }
        } else if ("4".equals(query.getQryType())) {
            if ("B".equals(query.getSource())) {
                this.addShowColumnsWithParams(query, QueryColumns.getInstance().getRequiereMonBusEleInstancesColumnShow(), busParameters);
                this.addUserFilterColumnsWithParams(query, QueryColumns.getInstance().getRequiereMonBusEleInstancesColumnUserFilter(), busParameters);
            } else if ("C".equals(query.getSource())) {
                this.addShowColumns(query, QueryColumns.getInstance().getRequiereMonBusEleInstancesColumnShow());
                this.addUserFilterColumns(query, QueryColumns.getInstance().getRequiereMonBusEleInstancesColumnUserFilter());
            }
        }
        // Collects every chart lacking an X column or series and throws once, listing their
        // titles. For example, charts "Sales" and "Cost" give the parameter "Sales, Cost".
        if (query.getCharts() != null) {
            StringBuffer wrongCharts = new StringBuffer();
            for (QryChartVo cht : query.getCharts()) {
                if (cht.getQryColXVo() == null) {
                    if (wrongCharts.length() > 0) {
                        wrongCharts.append(", ");
                    }
                    wrongCharts.append(cht.getQryChtTitle());
                } else if (cht.getSeries() == null
                        || cht.getSeries().isEmpty()) {
                    if (wrongCharts.length() > 0) {
                        wrongCharts.append(", ");
                    }
                    wrongCharts.append(cht.getQryChtTitle());
                }
            }
            if (wrongCharts.length() > 0) {
                Collection<String> parames = new ArrayList<String>();
                parames.add(wrongCharts.toString());
                throw new DogmaException("msqQryErrCharts", parames);
            }
        }
    }

}
