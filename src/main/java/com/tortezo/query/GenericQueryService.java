/*
 * Loads a stored query definition by id or by name and prepares it for one numeric execution type.
 * The prepared query has its target database resolved and is validated. Depending on the type,
 * attributes, generated filters, hidden special filters, navigation actions, reports or schedule
 * data are attached, and the query-load event is usually fired. The getQueryFor overloads read the
 * query through QueryDAO, map a query-type letter to an execution type when given -1, and hand the
 * result to the private prepareQuery, which changes the QueryVo in place. getViewColumns and
 * getBusClassColumns describe result columns, taken either from a view or stored procedure on a
 * chosen connection or from a business class's parameters. Every DAOException is rethrown wrapped
 * in a DogmaException.
 */
package com.tortezo.query;

import biz.lanrevik.apia.web.bean.execution.EntInstanceBean;
import biz.lanrevik.apia.web.bean.execution.ExecutionBean;
import biz.lanrevik.apia.web.bean.execution.FormBean;
import biz.lanrevik.apia.web.bean.execution.ProInstanceBean;
import biz.lanrevik.apia.web.bean.execution.TaskBean;
import biz.lanrevik.apia.web.bean.monitor.ProcessesBean;

import com.tortezo.design.DesignFacade;
import com.talvalor.Configuration;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.business.DataBaseService;
import com.talvalor.business.execution.EventExecutor;
import com.talvalor.business.querys.factory.QueryColumns;
import com.talvalor.business.querys.factory.QueryFactory;
import com.talvalor.dao.AttributeDAO;
import com.talvalor.dao.BusClaParameterDAO;
import com.talvalor.dao.DbConnectionDAO;
import com.talvalor.dao.QryNavReportDAO;
import com.talvalor.dao.QryNavigationDAO;
import com.talvalor.dao.QueryDAO;
import com.talvalor.dao.SchBusClaActivityDAO;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.util.QueryUtil;
import com.talvalor.vo.BusClaParameterVo;
import com.talvalor.vo.DbConnectionVo;
import com.talvalor.vo.EventVo;
import com.talvalor.vo.ExecutionVo;
import com.talvalor.vo.FrmFieldVo;
import com.talvalor.vo.QryChartVo;
import com.talvalor.vo.QryChtSerieVo;
import com.talvalor.vo.QryColumnVo;
import com.talvalor.vo.QueryVo;
import com.talvalor.vo.custom.CompleteEntityVo;
import com.talvalor.vo.custom.CompleteProcessVo;
import com.talvalor.vo.filter.QryColumnFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Holds no fields besides the shared instance, so each call depends only on its arguments and on
 * the DAOs and factories it reaches.
 */
class GenericQueryService {

    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * gets this same object.
     */
    private static GenericQueryService instance = new GenericQueryService();

    /**
     * Protected rather than private, so a subclass can still be built, but callers outside the
     * hierarchy are expected to go through getInstance.
     */
    protected GenericQueryService() {
    }

    public static GenericQueryService getInstance() {
        return instance;
    }

    /**
     * Mutates the given query in place and does nothing when it is null. The order is fixed: the
     * rejection of type D, source and database resolution, chart X columns, validation (skipped
     * for type 1), per-type setup, then the load event unless the chosen case turned it off. The
     * validation and the event both rely on what the earlier steps put on the query.
     */
    private void prepareQuery(int executionType, DBConnection connection,
                              ExecutionBean source, HashMap<String, Object> modal,
                              QueryVo query, boolean calculateTypes,
                              UserData userData,
                              boolean checkAttForErrors) throws DogmaException {
        try {
            if (query != null) {
                // A query of type D is accepted only by execution type 1. Any other type,
                // including an unmapped -1, fails here before anything is loaded.
                if ((query.getQryType().equals("D")) &&
                    (executionType != 1)) {
                    throw new DogmaException("msgQryDeprecated");
                }
                // Stays true for every execution type except 1, 7 and 9, which clear it in their
                // cases, so the load event at the end fires for all other types, the default
                // branch included.
                boolean executeOnInit = true;
                // Both QueryUtil calls receive the query itself and run before any read of
                // getSource() in this method, so whatever they change on it is seen by the source
                // checks that follow.
                QueryUtil.determinateSource(query);
                QueryUtil.determinateQryColIdModal(query);
                if ("C".equals(query.getSource())) {
                    // With no connection id the query runs on the platform's own database. -1
                    // marks that case, and an existing -1 is treated the same way, as in
                    // setDatabase.
                    if (query.getDbConId() == null ||
                        query.getDbConId().equals(-1)) {
                        query.setDbConId(-1);
                        query.setDatabase(Configuration.DB_IMPLEMENTATION);
                    } else {
                        // With a real connection id, the database name is the type name of that
                        // stored connection, looked up in the query's environment.
                        DbConnectionVo ds =
                            DesignFacade.getInstance().getDbConn(connection,
                                                                 query.getEnvId(),
                                                                 query.getDbConId());
                        query.setDatabase(ds.getDbConTypeName());
                    }
                }
                // Runs for every execution type. Each chart's X column object is looked up among
                // the query's columns by the chart's X column id, while series columns are
                // resolved only in case 1.
                if (query.getCharts() != null) {
                    for (QryChartVo chart : query.getCharts()) {
                        chart.setQryColXVo(QueryUtil.findShowColumn(query,
                                                                    chart.getQryColIdX()));

                    }
                }

                // Type 1 skips validation. For source B, the parameters of the business class
                // attached to the query's execute event, read in the user's environment, are
                // passed to the check; for any other source null is passed.
                if (executionType != 1) {
                    QueryFactory.getInstance().checkValidQuery(query,
                                                               "B".equals(query.getSource()) ?
                                                               BusClaParameterDAO.getInstance().getBusClaParameters(connection,
                                                                                                                    userData.getEnvironmentId(),
                                                                                                                    (query.getEvent(Integer.valueOf(EventVo.EVENT_QRY_EXECUTE))).getBusClaId()) :
                                                               null, true);

                }

                // Most cases load the query's attributes before generating its filters, then
                // append hidden special filters to the generated list. The appended filters are
                // added after generateFilters, so they are not replaced by it.
                switch (executionType) {
                // Prepares the query without running it: possible types for source C when
                // calculateTypes is set, schedule data for type O, and the column objects of each
                // chart series. It fires no load event.
                case 1:
                    if ("C".equals(query.getSource())) {
                        if (calculateTypes) { //Las querys la primera vez deben de auto determinar los tipos, y parametros en caso de que no existan
                            QueryFactory.getInstance().determinatePosibleTypes(query,
                                    userData);
                        }

                    }
                    if ("O".equals(query.getQryType())) { //Query Schedule
                        query.setSchBusClaActivityVo(SchBusClaActivityDAO.getInstance().getQryFullSchBusClaActivityVo(connection,
                                query.getEnvId(), query.getQryId()));
                    }

                    // Series column objects are filled only for this execution type, by the same
                    // id lookup used for the chart X columns above.
                    if (query.getCharts() != null) {
                        for (QryChartVo chart : query.getCharts()) {
                            if (chart.getSeries() != null) {
                                for (QryChtSerieVo serie : chart.getSeries()) {
                                    serie.setColumnVo(QueryUtil.findShowColumn(query,
                                                                               serie.getQryColId()));
                                }
                            }
                        }
                    }

                    executeOnInit = false;
                    break;
                // Loads attributes, filters, navigation actions and reports. The hidden
                // environment filter is added only when the query's FLAG_ALLOW_ATTRIBUTE flag is
                // set.
                case 2:
                    query.setAttributes(AttributeDAO.getInstance().getQueryAttributes(connection,
                                                                                      query.getEnvId(),
                                                                                      query.getQryId()));
                    QueryFactory.getInstance().generateFilters(connection,
                                                               query);
                    // The filter is marked special and hidden, and it matches COLUMN_ENV_ID as a
                    // number. For example, a query in environment 3 gets a filter on that column
                    // with value Integer 3. getEnvId() must be non-null here because intValue() is
                    // called on it.
                    if (query.getFlagValue(QueryVo.FLAG_ALLOW_ATTRIBUTE)) {
                        QryColumnFilterVo qcfvEnvId = new QryColumnFilterVo();
                        qcfvEnvId.setFilterId("DONT SHOW - ENV_ID");
                        qcfvEnvId.setQryColumnVo(new QryColumnVo());
                        qcfvEnvId.getQryColumnVo().setQryColHeadName(QueryColumns.COLUMN_ENV_ID);
                        qcfvEnvId.getQryColumnVo().setQryColDataType(QryColumnVo.COLUMN_DATA_NUMBER);
                        qcfvEnvId.getQryColumnVo().setQryColName(QueryColumns.COLUMN_ENV_ID);
                        qcfvEnvId.getQryColumnVo().setEnvId(query.getEnvId());
                        qcfvEnvId.setSpecial(true);
                        qcfvEnvId.setHidden(true);
                        qcfvEnvId.setValue(Integer.valueOf(query.getEnvId().intValue()));
                        query.getFilters().add(qcfvEnvId);
                    }

                    query.setActionsTo(QryNavigationDAO.getInstance().getActionsTo(connection,
                                                                                   query.getEnvId(),
                                                                                   query.getQryId()));
                    query.setQryReports(QryNavReportDAO.getInstance().getAllReportsByQryId(connection,
                                                                                           query.getQryId(),
                                                                                           query.getEnvId()));

                    break;
                // Same loading as type 2, without navigation actions or reports. The environment
                // filter is added only for query type A, so a type M query mapped to 3 by
                // getQueryFor never gets it, while a type A query passed in with 3 does.
                case 3:
                    query.setAttributes(AttributeDAO.getInstance().getQueryAttributes(connection,
                                                                                      query.getEnvId(),
                                                                                      query.getQryId()));
                    QueryFactory.getInstance().generateFilters(connection,
                                                               query);
                    if ("A".equals(query.getQryType())) {
                        QryColumnFilterVo qcfvEnvId = new QryColumnFilterVo();
                        qcfvEnvId.setFilterId("DONT SHOW - ENV_ID");
                        qcfvEnvId.setQryColumnVo(new QryColumnVo());
                        qcfvEnvId.getQryColumnVo().setQryColHeadName(QueryColumns.COLUMN_ENV_ID);
                        qcfvEnvId.getQryColumnVo().setQryColDataType(QryColumnVo.COLUMN_DATA_NUMBER);
                        qcfvEnvId.getQryColumnVo().setQryColName(QueryColumns.COLUMN_ENV_ID);
                        qcfvEnvId.getQryColumnVo().setEnvId(query.getEnvId());
                        qcfvEnvId.setSpecial(true);
                        qcfvEnvId.setHidden(true);
                        qcfvEnvId.setValue(Integer.valueOf(query.getEnvId().intValue()));
                        query.getFilters().add(qcfvEnvId);
                    }
                    break;
                // Types 4 and 14 always append the hidden environment filter after the generated
                // filters, with no flag or type check.
                case 4:
                case 14:
                    query.setAttributes(AttributeDAO.getInstance().getQueryAttributes(connection,
                                                                                      query.getEnvId(),
                                                                                      query.getQryId()));
                    QueryFactory.getInstance()
                                .generateFilters(connection,
                                                 query);
                    QryColumnFilterVo qcfvEnvId = new QryColumnFilterVo();
                    qcfvEnvId.setFilterId("DONT SHOW - ENV_ID");
                    qcfvEnvId.setQryColumnVo(new QryColumnVo());
                    qcfvEnvId.getQryColumnVo().setQryColHeadName(QueryColumns.COLUMN_ENV_ID);
                    qcfvEnvId.getQryColumnVo().setQryColDataType(QryColumnVo.COLUMN_DATA_NUMBER);
                    qcfvEnvId.getQryColumnVo().setQryColName(QueryColumns.COLUMN_ENV_ID);
                    qcfvEnvId.getQryColumnVo().setEnvId(query.getEnvId());
                    qcfvEnvId.setSpecial(true);
                    qcfvEnvId.setHidden(true);
                    qcfvEnvId.setValue(Integer.valueOf(query.getEnvId().intValue()));
                    query.getFilters().add(qcfvEnvId);
                    break;
                // Types 5 and 6 append three hidden special filters in order: work mode,
                // environment, and user pool. Only the mode value and the column matched against
                // the user id differ between the two types.
                case 5:
                case 6:
                    query.setAttributes(AttributeDAO.getInstance().getQueryAttributes(connection,
                                                                                      query.getEnvId(),
                                                                                      query.getQryId()));
                    QueryFactory.getInstance().generateFilters(connection,
                                                               query);
                    QryColumnFilterVo mode = new QryColumnFilterVo();
                    mode.setFilterId("DONT SHOW - WORK_MODE");
                    mode.setQryColumnVo(new QryColumnVo());
                    mode.getQryColumnVo().setQryColHeadName(QueryColumns.COLUMN_WORK_MODE);
                    mode.getQryColumnVo().setQryColDataType(QryColumnVo.COLUMN_DATA_STRING);
                    mode.getQryColumnVo().setQryColName(QueryColumns.COLUMN_WORK_MODE);
                    mode.setHidden(true);
                    mode.setSpecial(true);
                    // Type 5 sets the work-mode value to R and type 6 sets it to A; for example, a
                    // type T query mapped to 5 filters work mode R.
                    if (executionType == 5) {
                        mode.setValue("R");
                    } else {
                        mode.setValue("A");
                    }
                    query.getFilters().add(mode);

                    QryColumnFilterVo qcfvEnvId1 = new QryColumnFilterVo();
                    qcfvEnvId1.setFilterId("DONT SHOW - ENV_ID");
                    qcfvEnvId1.setQryColumnVo(new QryColumnVo());
                    qcfvEnvId1.getQryColumnVo().setQryColHeadName(QueryColumns.COLUMN_ENV_ID);
                    qcfvEnvId1.getQryColumnVo().setQryColDataType(QryColumnVo.COLUMN_DATA_NUMBER);
                    qcfvEnvId1.getQryColumnVo().setQryColName(QueryColumns.COLUMN_ENV_ID);
                    qcfvEnvId1.getQryColumnVo().setEnvId(query.getEnvId());
                    qcfvEnvId1.setSpecial(true);
                    qcfvEnvId1.setHidden(true);
                    qcfvEnvId1.setValue(Integer.valueOf(query.getEnvId().intValue()));
                    query.getFilters().add(qcfvEnvId1);

                    QryColumnFilterVo userPoolColumn = new QryColumnFilterVo();
                    userPoolColumn.setFilterId("DONT SHOW - USERS_POOL");
                    userPoolColumn.setQryColumnVo(new QryColumnVo());
                    // In both types the value is the current user's id. Type 5 matches it against
                    // the login column and type 6 against the users-pool column.
                    if (executionType == 5) {
                        userPoolColumn.getQryColumnVo().setQryColHeadName(QueryColumns.COLUMN_USR_LOGIN);
                        userPoolColumn.getQryColumnVo().setQryColName(QueryColumns.COLUMN_USR_LOGIN);
                    } else {
                        userPoolColumn.getQryColumnVo().setQryColHeadName(QueryColumns.COLUMN_USERS_POOL);
                        userPoolColumn.getQryColumnVo().setQryColName(QueryColumns.COLUMN_USERS_POOL);

                    }
                    userPoolColumn.getQryColumnVo().setQryColDataType(QryColumnVo.COLUMN_DATA_STRING);
                    // Requires userData to be non-null for these two types, since the user id is
                    // read from it.
                    userPoolColumn.setValue(userData.getUserId());
                    userPoolColumn.setSpecial(true);
                    userPoolColumn.setHidden(true);
                    query.getFilters().add(userPoolColumn);

                    break;
                // Loads only the schedule activity for this query and fires no load event.
                // Attributes and filters are not loaded.
                case 7: //Query Schedule
                    query.setSchBusClaActivityVo(SchBusClaActivityDAO.getInstance().getQryFullSchBusClaActivityVo(connection,
                            query.getEnvId(), query.getQryId()));
                    executeOnInit = false;
                    break;
                // Only generates filters. No attributes are loaded and no hidden filters are
                // added, but the load event still fires.
                case 8:
                case 15:
                    QueryFactory.getInstance().generateFilters(connection,
                            query);
                    break;
                // Loads nothing and fires no event, so the query leaves in the state the DAO
                // returned, plus the database and chart resolution done above.
                case 9:
                    executeOnInit = false;
                    break;
                // After generating filters, the first filter whose column name equals
                // COLUMN_REG_DATE, ignoring case, is made required and has flag 12 of its column
                // cleared. The break stops at that first match, so any later duplicates are left
                // as they were.
                case 16: {
                    QueryFactory.getInstance().generateFilters(connection,
                                                               query);
                    for (Iterator it = query.getFilters().iterator();
                         it.hasNext(); ) {
                        QryColumnFilterVo qcfvo =
                            (QryColumnFilterVo)it.next();
                        if (QueryColumns.COLUMN_REG_DATE.equalsIgnoreCase(qcfvo.getQryColumnVo().getQryColName())) {
                            qcfvo.setRequiered(true);
                            qcfvo.getQryColumnVo().setFlagValue(12, false);
                            break;
                        }
                    }
                    break;
                }
                // Adds one hidden special filter on COLUMN_PRO_INST_STATUS with value R. No
                // environment filter is added for this type.
                case 13:
                    query.setAttributes(AttributeDAO.getInstance().getQueryAttributes(connection,
                                                                                      query.getEnvId(),
                                                                                      query.getQryId()));
                    QueryFactory.getInstance().generateFilters(connection,
                                                               query);
                    QryColumnFilterVo filter = new QryColumnFilterVo();
                    filter.setFilterId("DONT SHOW - PRO_INST_STATUS");
                    filter.setQryColumnVo(new QryColumnVo());
                    filter.getQryColumnVo().setQryColHeadName(QueryColumns.COLUMN_PRO_INST_STATUS);
                    filter.getQryColumnVo().setQryColDataType(QryColumnVo.COLUMN_DATA_STRING);
                    filter.getQryColumnVo().setQryColName(QueryColumns.COLUMN_PRO_INST_STATUS);
                    filter.setSpecial(true);
                    filter.setHidden(true);
                    filter.setValue("R");
                    query.getFilters().add(filter);
                    break;
                // Types 10 and 11 load attributes and filters and always append the hidden
                // environment filter, the same as types 4 and 14.
                case 10:
                case 11:
                    query.setAttributes(AttributeDAO.getInstance().getQueryAttributes(connection,
                                                                                      query.getEnvId(),
                                                                                      query.getQryId()));
                    QueryFactory.getInstance().generateFilters(connection,
                                                               query);
                    QryColumnFilterVo qcfvEnvIdProTyp = new QryColumnFilterVo();
                    qcfvEnvIdProTyp.setFilterId("DONT SHOW - ENV_ID");
                    qcfvEnvIdProTyp.setQryColumnVo(new QryColumnVo());
                    qcfvEnvIdProTyp.getQryColumnVo().setQryColHeadName(QueryColumns.COLUMN_ENV_ID);
                    qcfvEnvIdProTyp.getQryColumnVo().setQryColDataType(QryColumnVo.COLUMN_DATA_NUMBER);
                    qcfvEnvIdProTyp.getQryColumnVo().setQryColName(QueryColumns.COLUMN_ENV_ID);
                    qcfvEnvIdProTyp.getQryColumnVo().setEnvId(query.getEnvId());
                    qcfvEnvIdProTyp.setSpecial(true);
                    qcfvEnvIdProTyp.setHidden(true);
                    qcfvEnvIdProTyp.setValue(Integer.valueOf(query.getEnvId().intValue()));
                    query.getFilters().add(qcfvEnvIdProTyp);
                    break;
                // Covers -1 left unmapped by getQueryFor and any other unlisted number. Nothing
                // extra is loaded, but the load event still fires.
                default:
                    break;
                }

                //TODO: determinar los filtros automaticamente y informar algunas cosas.
                //Si no se determinan los campos mover toda la carga al inicio de la query.
                if (executeOnInit) {
                    // The load event carries an ExecutionVo that holds the query plus any process
                    // and entity data taken from the calling bean. Its source is a form row bean
                    // when one is found and the query otherwise.
                    EventVo event = new EventVo();
                    event.setEvtId(EventVo.EVENT_QRY_LOAD);
                    ExecutionVo executionSource = new ExecutionVo();
                    executionSource.setQueryVo(query);
                    FrmFieldVo rowBean = null;
                    // With no source bean, the execution carries only the query and the event
                    // source is the query.
                    if (source != null) {
                        Collection<FormBean> forms = null;
                        //Si este query pertenece a un forumulario de una tarea cargo los valores en ese txt field
                        if (source instanceof TaskBean) {
                            TaskBean task = (TaskBean)source;
                            executionSource.setProcessVo(((ExecutionVo)task.getEventData()).getProcessVo());
                            executionSource.setEntityVo(((ExecutionVo)task.getEventData()).getEntityVo());
                            forms = task.getForms();
                        } else if (source instanceof EntInstanceBean) {
                            EntInstanceBean entInst =
                                (EntInstanceBean)source;
                            if (entInst.getEventData() instanceof ExecutionVo) {
                                executionSource.setEntityVo(((ExecutionVo)entInst.getEventData()).getEntityVo());
                                forms = source.getForms();
                            } else {
                                if (entInst.getParentBean() != null &&
                                    entInst.getParentBean() instanceof TaskBean) {
                                    TaskBean task =
                                        (TaskBean)entInst.getParentBean();
                                    executionSource.setProcessVo(((ExecutionVo)task.getEventData()).getProcessVo());
                                    executionSource.setEntityVo(((ExecutionVo)task.getEventData()).getEntityVo());
                                } else {
                                    executionSource.setEntityVo((CompleteEntityVo)entInst.getEventData());
                                }
                                forms = entInst.getForms();
                            }
                        } else if (source instanceof ProInstanceBean) {
                            ProInstanceBean intInst =
                                (ProInstanceBean)source;
                            if (intInst.getParentBean() != null &&
                                intInst.getParentBean() instanceof TaskBean) {
                                TaskBean task =
                                    (TaskBean)intInst.getParentBean();
                                executionSource.setProcessVo(((ExecutionVo)task.getEventData()).getProcessVo());
                                executionSource.setEntityVo(((ExecutionVo)task.getEventData()).getEntityVo());
                            } else if (intInst.getParentBean() != null &&
                                       intInst.getParentBean() instanceof ProcessesBean) {
                                ProcessesBean processes =
                                    (ProcessesBean)intInst.getParentBean();
                                executionSource.setProcessVo(((ExecutionVo)processes.getEventData()).getProcessVo());
                                executionSource.setEntityVo(((ExecutionVo)processes.getEventData()).getEntityVo());
                            } else  {
                                if (intInst.getEventData() instanceof CompleteEntityVo) {
                                    executionSource.setEntityVo((CompleteEntityVo)intInst.getEventData());
                                } else if (intInst.getEventData() instanceof CompleteProcessVo) {
                                    executionSource.setProcessVo((CompleteProcessVo)intInst.getEventData());
                                }
                            }
                            forms = intInst.getForms();
                        }
                        // The form lookup happens only when modal holds frmId and forms were
                        // found. frmId is stored as a String and parsed with Integer.valueOf, so a
                        // non-numeric value throws NumberFormatException.
                        if (modal != null && forms != null &&
                            modal.get("frmId") != null) {
                            FormBean form = null;
                            Integer frmId =
                                Integer.valueOf((String)modal.get("frmId"));
                            String desc = (String)modal.get("parent");
                            Iterator<FormBean> it = forms.iterator();
                            // Picks the first form whose definition id equals frmId and whose
                            // parent bean description equals modal's parent. For example, frmId
                            // "12" with parent "A" skips a form 12 under parent "B". The loop ends
                            // as soon as form stays non-null.
                            while (it.hasNext() && form == null) {
                                form = it.next();
                                if (!form.getFormDefinition().getFrmId().equals(frmId) ||
                                    !form.getParentBeanDesc().equals(desc)) {
                                    form = null;
                                }
                            }
                            if (form != null) {
                                // The row is chosen by the modal's attId and index strings, and it
                                // is given the form definition as its owner before it becomes the
                                // event source.
                                rowBean =
                                        form.getSourceForModal((String)modal.get("attId"),
                                                               (String)modal.get("index"));
                                rowBean.setOwnerVo(form.getFormDefinition());
                            }
                        }
                        event.setEvtSource(query);
                    }
                    // When a row is found, the query is attached to it for the event and the row
                    // replaces the query as the event source.
                    if (rowBean != null) {
                        rowBean.setQuery(query);
                        event.setEvtSource(rowBean);
                    } else {
                        event.setEvtSource(query);
                    }
                    // The load event runs in a transaction with the assembled execution data and
                    // the current user.
                    EventExecutor.getInstance().executeWithTransaction(event,
                                                                       executionSource,
                                                                       userData);
                    // Detaches the query from the row bean once the event has finished.
                    if (rowBean != null) {
                        rowBean.setQuery(null);
                    }
                }
            }
        } catch (DAOException daoe) {
            // Data-access failures reach callers only as DogmaException.
            throw new DogmaException(daoe);
        }
    }

    /**
     * Always passes calculateTypes as true, so for execution type 1 a query with source C also has
     * its possible types determined.
     */
    public QueryVo getQueryFor(int executionType, DBConnection connection,
                               ExecutionBean source, HashMap<String, Object> modal,
                               Integer envId, Integer queryId,
                               UserData userData,
                               boolean checkAttForErrors) throws DogmaException {
        return getQueryFor(executionType, connection, source, modal, envId,
                           queryId, true, userData, checkAttForErrors);
    }

    /**
     * Reads the query by id, passing the execution type and checkAttForErrors to the DAO. When the
     * DAO returns null, null is returned without preparation.
     */
    public QueryVo getQueryFor(int executionType, DBConnection conex,
                               ExecutionBean source, HashMap<String, Object> modal,
                               Integer envId, Integer queryId,
                               boolean calculateTypes,
                               UserData userData,
                               boolean checkAttForErrors) throws DogmaException {
        try {
            QueryVo query = null;
            query =
                    QueryDAO.getInstance().getQueryWithOther(conex,
                                                             envId,
                                                             queryId,
                                                             executionType,
                                                             checkAttForErrors);
            if (query != null) {
                // -1 means the type is taken from the query itself: Q gives 2, M 3, E 4, T 5, O 7,
                // P 10, N 11, C 13, L 14 and 5 gives 16. Any other letter, D included, leaves -1,
                // which prepareQuery handles with its default case or rejects for type D.
                if (executionType == -1) {
                    String type = query.getQryType();
                    if ("Q".equals(type)) {
                        executionType = 2;
                    } else if ("M".equals(type)) {
                        executionType = 3;
                    } else if ("E".equals(type)) {
                        executionType = 4;
                    } else if ("T".equals(type)) {
                        executionType = 5;
                    } else if ("O".equals(type)) { //Query Schedule
                        executionType = 7;
                    } else if ("P".equals(type)) {
                        executionType = 10;
                    } else if ("N".equals(type)) {
                        executionType = 11;
		    } else if ("C".equals(type)) {
			executionType = 13;
                    } else if ("L".equals(type)) {
                        executionType = 14;
                    } else if ("5".equals(type)) {
                        executionType = 16;
                    } 
                }
                // Receives the mapped execution type, so the per-type setup in prepareQuery
                // follows the query's own type whenever -1 was passed.
                prepareQuery(executionType, conex, source, modal, query,
                             calculateTypes, userData,
                             checkAttForErrors);
            }
            return query;
        } catch (DAOException daoe) {
            throw new DogmaException(daoe);
        }
    }

    /**
     * Looks the query up by name and calls prepareQuery with calculateTypes true and
     * checkAttForErrors false. There is no -1 mapping here, and a missing query passes through as
     * null and is returned as null.
     */
    public QueryVo getQueryFor(int executionType, DBConnection connection,
                               ExecutionBean source, HashMap<String, Object> modal,
                               Integer envId, String queryName,
                               UserData userData) throws DogmaException {
        try {
            QueryVo query =
                QueryDAO.getInstance().getQueryWithOther(connection,
                                                         envId,
                                                         queryName);

            prepareQuery(executionType, connection, source, modal, query,
                         true, userData, false);
            return query;
        } catch (DAOException daoe) {
            throw new DogmaException(daoe);
        }
    }

    /**
     * Uses the environment of the given user for the connection lookup.
     */
    public Collection<QryColumnVo> getViewColumns(DBConnection connection,
                                                  Integer dbConId,
                                                  String schema,
                                                  String viewName,
                                                  UserData userData,
                                                  String spName) throws DogmaException {
        return getViewColumns(connection, dbConId, schema, viewName,
                              userData.getEnvironmentId(), spName);
    }

    /**
     * Returns the columns of a view, or of a stored procedure when the name starts with SP_QRY_ in
     * any letter case. A null name returns an empty list. The database type chosen below decides
     * how DataBaseService reads the columns.
     */
    public Collection<QryColumnVo> getViewColumns(DBConnection connection,
                                                  Integer dbConId,
                                                  String schema,
                                                  String viewName,
                                                  Integer envId,
                                                  String spName) throws DogmaException {
        Collection<QryColumnVo> resultList = null;
        DBConnection queryConnection = null;
        boolean closeConnection = false;
        try {
            String dataBaseName = null;
            // Null or -1 means the platform's own database through the caller's connection, which
            // is never closed here. Any other id opens a new connection from the stored
            // connection's type, name, user, password and connection string.
            if (dbConId != null && dbConId.intValue() != -1) {
                DbConnectionVo dbConnectionVo =
                    DbConnectionDAO.getInstance().getDbConnectionVo(connection,
                                                                    envId,
                                                                    dbConId);
                dataBaseName = dbConnectionVo.getDbConTypeName();
                // The first argument joins the database type name, a fixed marker and the
                // connection name.
                queryConnection =
                        DBManagerUtil.getApiaConnection(dataBaseName + "\u00b7QUERYS" +
                                                        dbConnectionVo.getDbConName(),
                                                        dbConnectionVo.getDbConUser(),
                                                        dbConnectionVo.getDbConPassword(),
                                                        dbConnectionVo.getDbConString());
                // Marks the connection as owned by this method so that the finally block closes
                // it, including on the early return for a null view name.
                closeConnection = true;
            } else {
                queryConnection = connection;
                dataBaseName = Configuration.DB_IMPLEMENTATION;
            }
            if (viewName == null) {
                return new ArrayList<QryColumnVo>();
            } else if (viewName.toUpperCase().startsWith("SP_QRY_")) {
                // Procedure parameters are looked up with an empty schema string, while the column
                // lookup that follows receives the caller's schema together with those parameters
                // and spName.
                Collection params =
                    DataBaseService.getInstance().getProcedureParams(dataBaseName,
                                                                     queryConnection,
                                                                     "",
                                                                     viewName);
                resultList =
                        DataBaseService.getInstance().getProcedureColumns(dataBaseName,
                                                                          queryConnection,
                                                                          schema,
                                                                          viewName,
                                                                          params,
                                                                          spName);
            } else {
                resultList =
                        DataBaseService.getInstance().getViewColumns(dataBaseName,
                                                                     queryConnection,
                                                                     schema,
                                                                     viewName);
            }
        } catch (DAOException daoe) {
            // When the underlying cause is an SQLException, its message becomes the single
            // parameter of the msgQryErrColSp message. Any other DAO failure is wrapped as it is.
            if (daoe.getNativeException() instanceof SQLException) {
                ArrayList params = new ArrayList();
                params.add(((SQLException)daoe.getNativeException()).getMessage());
                throw new DogmaException("msgQryErrColSp", params);
            }
            throw new DogmaException(daoe);
        } finally {
            // Only a connection opened by this method is closed. The caller's connection stays
            // open for further use.
            if (closeConnection) {
                DBManagerUtil.close(queryConnection);
            }
        }
        return resultList;
    }

    /**
     * Builds one column per parameter of the business class in the user's environment. A null
     * class id returns null rather than an empty list, while a class with no parameters returns an
     * empty list.
     */
    public Collection<QryColumnVo> getBusClassColumns(DBConnection conex,
                                                      Integer busClaId,
                                                      UserData userData) throws DogmaException {
        Collection<QryColumnVo> resultList = null;
        try {
            if (busClaId == null) {
                return resultList;
            }
            Collection params =
                BusClaParameterDAO.getInstance().getBusClaParameters(conex,
                                                                     userData.getEnvironmentId(),
                                                                     busClaId);
            resultList = new ArrayList<QryColumnVo>();
            if (params != null && params.size() > 0) {
                for (Iterator it = params.iterator(); it.hasNext(); ) {
                    BusClaParameterVo parVo = (BusClaParameterVo)it.next();
                    QryColumnVo colVo = new QryColumnVo();
                    // The parameter name is upper-cased and the parameter type is copied as the
                    // column data type.
                    colVo.setQryColName(parVo.getBusClaParName().toUpperCase());
                    colVo.setQryColDataType(parVo.getBusClaParType());
                    // A parameter that is both input and output gets no column type. Output-only
                    // gives S, and input-only or neither gives U. For example, isOutput true with
                    // isInput false yields S.
                    if (!parVo.isOutput() || !parVo.isInput()) {
                        colVo.setQryColType(parVo.isOutput() ? "S" : "U");
                    }
                    resultList.add(colVo);
                }
            }
        } catch (DAOException daoe) {
            throw new DogmaException(daoe);
        }

        return resultList;
    }

    /**
     * Applies only to queries whose source is C, and leaves others unchanged. An absent id or -1
     * is stored as -1 with the platform database. Otherwise the stored connection's type name is
     * used, and the database is left as it was when no connection is found.
     */
    public void setDatabase(DBConnection conex,
                            QueryVo queryVo) throws DogmaException {
        try {
            if ("C".equals(queryVo.getSource())) {
                if (queryVo.getDbConId() == null ||
                    queryVo.getDbConId().equals(-1)) {
                    queryVo.setDbConId(-1);
                    queryVo.setDatabase(Configuration.DB_IMPLEMENTATION);
                } else {
                    DbConnectionVo ds =
                        DesignFacade.getInstance().getDbConn(conex,
                                                             queryVo.getEnvId(),
                                                             queryVo.getDbConId());
                    if (ds != null) {
                        queryVo.setDatabase(ds.getDbConTypeName());
                    }
                }
            }
        } catch (DogmaException e) {
            // The DogmaException from the connection lookup is rethrown wrapped in a new
            // DogmaException.
            throw new DogmaException(e);
        }
    }
}
