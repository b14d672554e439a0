/*
 * Backs a monitoring screen that applies ad hoc changes to process instances. It pages through
 * monitored process instances, lets the user pick one, and lists that instance's tasks. It then
 * sends a chosen task, plus the ids of tasks to copy, to ProRollbackService.adhoc. Each request
 * returns Ajax rows, tables or XML that the client renders, and the bean keeps state between
 * requests. initFilter sets the label set used for label lookups, getVo stores the selected
 * process and its instance id, and loadTasks fills the task collection and sets tasksShown.
 * loadBottomGrids and confirm then read what those calls stored, so they rely on getVo and
 * loadTasks having run first.
 */
package biz.lanrevik.apia.web.bean.control;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.action.control.ProcessesAdhocAction;
import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxAction;
import biz.lanrevik.apia.xml.ajax.AjaxCell;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
import biz.lanrevik.apia.xml.ajax.AjaxParam;
import biz.lanrevik.apia.xml.ajax.AjaxRow;
import biz.lanrevik.apia.xml.ajax.AjaxTable;
import biz.lanrevik.apia.xml.ajax.AjaxText;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.BooleanUtils;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.business.execution.ProRollbackService;
import com.talvalor.vo.MonitorProcessVo;
import com.talvalor.vo.MonitorTaskVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ProEleInstanceVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.TranslationVo;
import com.talvalor.vo.filter.MonitorProcessFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.util.ApiaTranslator;
import com.st.util.StringUtil;
import com.st.util.labels.LabelManager;
import com.st.util.translator.TranslationManager;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Typed on ProcessVo, while the list rows and fetched instances are handled as MonitorProcessVo;
 * getListColumns casts each row to that type.
 */
public class ProcessesAdhocBean extends BasicListBean<ProcessVo> {

    private static final long serialVersionUID = -3565536536684373092L;

    /**
     * Values of the radType request parameter read in confirm, which passes true to adhoc only
     * when radType equals ADHOC_SEQ; ADHOC_PAR and any other value pass false.
     */
    public static final String ADHOC_SEQ = "1";
    public static final String ADHOC_PAR = "2";

    private MonitorProcessFilterVo monitorFilter;
    /**
     * Label set of the current user, set in initFilter; every label lookup keyed on labelSetId
     * uses null until initFilter runs.
     */
    private String labelSetId = null;
    private String proTitle;
    /**
     * Set by getVo and read by loadTasks and loadBottomGrids, which do not fetch the process
     * themselves.
     */
    private MonitorProcessVo selectedProcess = null;
    /**
     * Tasks of the selected instance as returned by ProRollbackService in loadTasks;
     * loadBottomGrids searches and indexes this collection.
     */
    private Collection<MonitorTaskVo> tasks;
    /**
     * Instance id used by loadTasks and confirm; written by getVo and also by
     * getAdditionalInfoColumns while tasks are not shown.
     */
    private Integer processInstanceId;
    /**
     * Switches getAdditionalInfoColumns between process details and task details: getDataList
     * clears it and loadTasks sets it.
     */
    private boolean tasksShown = false;

    public ProcessesAdhocBean(String actionName) {
        super(actionName);
    }

    public ProcessesAdhocBean(Class<ProcessesAdhocAction> processesAdhocAction) {
        super(processesAdhocAction);
    }

    /**
     * Maps the process action code to a label: C gives lblMonProActCre, A gives lblMonProActAlt,
     * and any other code gives lblMonProActCan. The code must be non-null; getListColumns checks
     * this before calling.
     */
    private String getActionLabel(MonitorProcessVo vo) {
        String returnString = "lblMonProActCan";
        if (vo.getProAction().equals("C")) {
            returnString = "lblMonProActCre";
        } else if (vo.getProAction().equals("A")) {
            returnString = "lblMonProActAlt";
        }
        return LabelManager.getName(labelSetId, returnString);
    }

    /**
     * Wraps one row per task in a table inside a non-main "result" node; an empty or null
     * collection yields the bare node with no table.
     */
    private Xml buildTaskTable(HttpServletRequestResponse reqRes,
            Collection<MonitorTaskVo> tasks, MonitorProcessVo pro) {
        Xml theXml = new Xml("result");
        theXml.setMainTag(false);
        if (CollectionUtil.notEmpty(tasks)) {
            AjaxTable table = new AjaxTable();
            AjaxRow rowTitle = null;
            for (MonitorTaskVo vo : tasks) {
                table.addChild(null, buildTaskRow(vo, reqRes));
            }
            theXml.addChild(null, table);
        }
        return theXml;
    }

    private Object buildTaskRow(MonitorTaskVo vo,
            HttpServletRequestResponse reqRes) {
        Collection<AjaxCell> cells = new ArrayList<AjaxCell>();
        UserData uData = getUserData(reqRes);
        String dateTimeFormat = EnvParameters.getEnvParameter(getUserData(
                reqRes).getEnvironmentId(), "prmtEnvFmtDate")
                + " "
                + EnvParameters.getEnvParameter(
                        getUserData(reqRes).getEnvironmentId(),
                        "prmtEnvFmtTime");
        // The translated task title is used unless it is null or empty, in which case the raw task
        // title is shown.
        String translatedMonitorTaskName = TranslationManager.getTaskTitle(
                vo.getTskName(), vo.getTskTitle(), uData.getEnvironmentId(),
                uData.getLangId());
        cells.add(new AjaxCell((translatedMonitorTaskName != null && translatedMonitorTaskName
                .length() > 0) ? translatedMonitorTaskName : vo.getTskTitle()));
        cells.add(new AjaxCell(vo.getPoolName()));
        cells.add(new AjaxCell((vo.getProEleInstStatus() != null) ? getStatusLabel(vo)
                : ""));
        cells.add(new AjaxCell(ApiaTranslator.getDate(
                vo.getProEleInstDateReady(), dateTimeFormat)));
        cells.add(new AjaxCell(ApiaTranslator.getDate(vo.getProEleInstDateEnd(),
                dateTimeFormat)));
        AjaxRow toReturn = new AjaxRow(cells);
        // Only alive tasks with an instance id get a selectable row whose id is
        // "instanceId·login", e.g. 42 and login jdoe give "42·jdoe"; loadBottomGrids and confirm
        // parse the part before "·" as an integer, and getAdditionalInfoColumns reads the part
        // after it.
        if ((vo.getProEleInstId() != null) && vo.isAlive()) {
            toReturn.addProperty("id",
                    (Object) (vo.getProEleInstId() + "·" + vo.getUsrLogin()));
        } else {
            toReturn.addProperty("unselectableTR", (Object) "true");
            toReturn.addProperty("classToAdd", (Object) "locked ");
            toReturn.addProperty("id", (Object) vo.getUsrLogin());
        }
        return toReturn;
    }

    /**
     * Maps the element instance status to a label key and resolves it; completed and unrecognized
     * statuses give an empty string without any label lookup. Undo and rollback share one key. The
     * status must be non-null; buildTaskRow checks this before calling.
     */
    private String getStatusLabel(MonitorTaskVo vo) {
        String toReturn = "";
        if (vo.getProEleInstStatus().equals(ProEleInstanceVo.ELE_STATUS_WAITING)) {
            toReturn = "lblMonProEleInstStaWai";
        } else if (vo.getProEleInstStatus().equals(ProEleInstanceVo.ELE_STATUS_READY)) {
            toReturn = "lblMonProEleInstStaRea";
        } else if (vo.getProEleInstStatus().equals(ProEleInstanceVo.ELE_STATUS_ACQUIRED)) {
            toReturn = "lblMonProEleInstStaAcq";
        } else if (vo.getProEleInstStatus().equals(ProEleInstanceVo.ELE_STATUS_COMPLETED)) {
            // completed tasks get no label
        } else if (vo.getProEleInstStatus().equals(ProEleInstanceVo.ELE_STATUS_UNDO)) {
            toReturn = "lblMonProEleInstStaRol";
        } else if (vo.getProEleInstStatus().equals(ProEleInstanceVo.ELE_STATUS_CANCELLED)) {
            toReturn = "lblMonProEleInstStaCan";
        } else if (vo.getProEleInstStatus().equals(ProEleInstanceVo.ELE_STATUS_ROLLBACK)) {
            toReturn = "lblMonProEleInstStaRol";
        } else if (vo.getProEleInstStatus().equals(ProEleInstanceVo.ELE_STATUS_SKIPPED)) {
            toReturn = "lblMonProEleInstStaSki";
        }
        return !toReturn.equals("") ? LabelManager.getName(labelSetId, toReturn)
                : "";
    }

    /**
     * Builds the left grid for loadBottomGrids: a single unselectable row holding the title and
     * pool of the chosen task. The table is emitted only when the task collection loaded by
     * loadTasks is non-empty.
     */
    private Xml buildSingleTaskTable(HttpServletRequestResponse reqRes,
            MonitorTaskVo proVoEleInst, MonitorProcessVo pro) {
        Xml theXml = new Xml("result");
        theXml.setMainTag(false);
        if (CollectionUtil.notEmpty(tasks)) {
            AjaxTable table = new AjaxTable();
            table.addChild(null, buildSingleTaskRow(proVoEleInst, reqRes));
            theXml.addChild(null, table);
        }
        return theXml;
    }

    private Object buildSingleTaskRow(MonitorTaskVo vo,
            HttpServletRequestResponse reqRes) {
        Collection<AjaxCell> cells = new ArrayList<AjaxCell>();
        AjaxRow toReturn = null;
        cells.add(new AjaxCell(vo.getTskTitle()));
        cells.add(new AjaxCell(vo.getPoolName()));
        toReturn = new AjaxRow(cells);
        // The id here is the element instance id itself, not the "instanceId·login" form used in
        // the task grid.
        toReturn.addProperty("id", vo.getProEleInstId());
        toReturn.addProperty("unselectableTR", (Object) "true");
        toReturn.addProperty("additional_info_in_table_data", (Object) "false");
        return toReturn;
    }

    /**
     * Builds the right grid with one row per task that is not alive. buildNotAliveTaskRow returns
     * null for alive tasks and those are skipped, so the table is still emitted even when every
     * row was skipped.
     */
    private Xml buildRollbackTable(HttpServletRequestResponse reqRes,
            Collection<MonitorTaskVo> tasks, MonitorProcessVo pro) {
        Xml theXml = new Xml("result");
        theXml.setMainTag(false);
        if (CollectionUtil.notEmpty(tasks)) {
            AjaxTable table = new AjaxTable();
            AjaxRow rowTitle = null;
            Object rowData = null;
            for (MonitorTaskVo vo : tasks) {
                rowData = buildNotAliveTaskRow(vo, reqRes);
                if (rowData != null) {
                    table.addChild(null, rowData);
                }
            }
            theXml.addChild(null, table);
        }
        return theXml;
    }

    private Object buildNotAliveTaskRow(MonitorTaskVo vo,
            HttpServletRequestResponse reqRes) {
        Collection<AjaxCell> cells = new ArrayList<AjaxCell>();
        AjaxRow toReturn = null;
        if (!vo.isAlive()) {
            cells.add(new AjaxCell(vo.getTskTitle()));
            cells.add(new AjaxCell(vo.getPoolName()));
            cells.add(new AjaxCell(vo.getUsrLogin()));
            toReturn = new AjaxRow(cells);
            // The row id prefers the father element instance id and falls back to the task's own
            // instance id when there is no father.
            toReturn.addProperty("id", (vo.getProInstEleIdFather() == null) ? vo
                    .getProEleInstId() : vo.getProInstEleIdFather());
            toReturn.addProperty("additional_info_in_table_data", (Object) "false");
        }
        return toReturn;
    }

    @Override
    public NavigationVo getDataList(HttpServletRequestResponse reqRes) {
        try {
            // Pages are 1-based; a zero or negative page is reset to the first page.
            if (currentPage <= 0)
                currentPage = 1;

            // Going back to the process list puts getAdditionalInfoColumns back into
            // process-detail mode.
            tasksShown = false;

            int rowsPerPage = Parameters.ROWS_PER_PAGE;
            // Computes an inclusive row range, e.g. page 3 with 10 rows per page gives endPage 30
            // and initPage 21.
            Integer endPage = currentPage * rowsPerPage;
            Integer initPage = endPage - rowsPerPage + 1;
            return CoreFacade.getInstance().getMonitorProcessesList(initPage,
                    endPage, (MonitorProcessFilterVo) filter);
        } catch (DogmaException e) {
            processException(reqRes, e);
            // On a DogmaException the error is reported through processException and an empty page
            // is returned.
            return new NavigationVo();
        }
    }

    @Override
    public void initFilter(HttpServletRequestResponse reqRes) {
        UserData uData = getUserData(reqRes);
        // The filter is built from the request parameters and also stored in the inherited filter
        // field, which getDataList casts back to MonitorProcessFilterVo.
        monitorFilter = new MonitorProcessFilterVo();
        monitorFilter.init(reqRes.getRequest());
        monitorFilter.setTitleEqual(true);
        this.filter = monitorFilter;
        labelSetId = uData.getStrLabelSetId();
    }

    @Override
    public AjaxRow getListColumns(BasicVo vo, HttpServletRequestResponse reqRes) {
        MonitorProcessVo process = (MonitorProcessVo) vo;
        UserData uData = getUserData(reqRes);
        // Looks up the translation of type "P" keyed by the process id; the translated name is
        // used when one is found, otherwise the HTML-escaped process title.
        TranslationVo traduccion = TranslationManager.getTranslation(true,
                uData.getEnvironmentId(), "P", String.valueOf(process.getProId()),
                uData.getLangId());
        Collection<AjaxCell> cells = new ArrayList<AjaxCell>();
        cells.add(new AjaxCell(process.getProcessIdentification()));
        cells.add(new AjaxCell((traduccion != null) ? traduccion.getTransName()
                : StringUtil.escapeHTML(process.getProTitle())));

        cells.add(new AjaxCell((process.getProAction() != null) ? getActionLabel(process)
                : ""));
        cells.add(new AjaxCell(process.getProUserName()));

        AjaxRow toReturn = new AjaxRow(cells);
        // The row id is the process instance id that getVo and getAdditionalInfoColumns later read
        // back from the id parameter; selected reflects the set that getVo resets and refills.
        toReturn.addProperty("id", process.getProInstId());
        toReturn.addProperty("selected",
                (Object) BooleanUtils.toString(isSelected(process.getProInstId())));

        return toReturn;
    }

    @Override
    public AjaxRow getAdditionalInfoColumns(HttpServletRequestResponse reqRes) {
        UserData uData = getUserData(reqRes);
        String dateTimeFormat = EnvParameters.getEnvParameter(
                uData.getEnvironmentId(), "prmtEnvFmtDate")
                + " "
                + EnvParameters.getEnvParameter(uData.getEnvironmentId(),
                        "prmtEnvFmtTime");
        Collection<AjaxCell> cells = new ArrayList<AjaxCell>();
        // Before loadTasks, the id parameter is a process instance id, and the process's activity,
        // creation date and end date are shown, each named by a label. No cells are added if the
        // instance is not found.
        if (!tasksShown) {
            // This overwrites processInstanceId, so later calls to loadTasks and confirm use the
            // last instance whose details were shown here.
            processInstanceId = getParameterAsInteger(reqRes, "id");
            Integer idEntorno = uData.getEnvironmentId();
            try {
                MonitorProcessVo vo = CoreFacade.getInstance()
                        .getMonitorProcessesProcessInstance(idEntorno,
                                processInstanceId);
                if (vo != null) {
                    cells.add(new AjaxCell(getActivity(vo)).addAProperty("name",
                            LabelManager.getName(labelSetId, "lblMonInstProAct")));
                    cells.add(new AjaxCell(ApiaTranslator.getDate(
                            vo.getProInstCreateDate(), dateTimeFormat))
                            .addAProperty(
                                    "name",
                                    LabelManager.getName(labelSetId,
                                            "lblMonInstProCreDat")));
                    cells.add(new AjaxCell(ApiaTranslator.getDate(
                            vo.getProInstEndDate(), dateTimeFormat))
                            .addAProperty(
                                    "name",
                                    LabelManager.getName(labelSetId,
                                            "lblMonInstProEndDat")));
                }
            } catch (DogmaException e) {
                processException(reqRes, e);
                // Returns null rather than an empty row when the lookup fails.
                return null;
            }
        } else {
            // After loadTasks, the id is a task row id from buildTaskRow: "42·jdoe" yields jdoe,
            // and a locked row's bare login is used as is.
            String id = getParameterAsString(reqRes, "id");
            String usrLogin = "";
            if (id.indexOf("·") != -1) {
                usrLogin = id.split("·")[1];
            } else {
                usrLogin = id;
            }
            cells.add(new AjaxCell(usrLogin).addAProperty("name",
                    LabelManager.getName(labelSetId, "lblMonUsrLog")));
        }
        return new AjaxRow(cells);
    }

    /**
     * Selects the instance named by the id parameter: the selection set is reduced to that id,
     * then the process is fetched. When it is found, processInstanceId, proTitle and
     * selectedProcess are stored for later calls. When it is missing, a message is queued and null
     * is returned; selectedProcess becomes null while processInstanceId keeps its earlier value.
     */
    public MonitorProcessVo getVo(HttpServletRequestResponse reqRes) {
        try {
            Integer proInstIdTemp = getParameterAsInteger(reqRes, "id");
            resetSelected();
            addSelected(proInstIdTemp);
            UserData uData = getUserData(reqRes);
            selectedProcess = CoreFacade.getInstance()
                    .getMonitorProcessesProcessInstance(
                            uData.getEnvironmentId(), proInstIdTemp);
            if (selectedProcess == null) {
                addMessage("msgRegNoExiNoPar");
                return null;
            } else {
                processInstanceId = proInstIdTemp;
                proTitle = selectedProcess.getProTitle();
                return selectedProcess;
            }
        } catch (DogmaException e) {
            processException(reqRes, e);
            return null;
        }
    }

    /**
     * Late takes precedence over alert; a process that is neither late nor in alert gets
     * lblMonInstProActEnFec.
     */
    public String getActivity(MonitorProcessVo toReturn) {
        String activity = "lblMonInstProActEnFec";
        if (toReturn.isLate()) {
            activity = "lblMonInstProActAtr";
        } else if (toReturn.isInAlert()) {
            activity = "lblMonInstProActAla";
        }
        return LabelManager.getName(labelSetId, activity);
    }

    public AjaxXml generateAdminResultGoBack(HttpServletRequestResponse reqRes) {
        // Builds the list URL from the last URL called and the tab, e.g. "foo" and tab 3 give
        // "/foo.run?action=list&tabId=3". It is sent with "1000" as the parameters of a linkTimed
        // client action, after a completion message.
        String url = "/" + BasicAction.getLastUrlCalled(reqRes)
                + ".run?action=list&" + "tabId" + "="
                + getTabId(reqRes);
        AjaxXml toReturn = new AjaxXml(new AjaxLoad(new AjaxText(
                LabelManager.getName(getUserData(reqRes), "msgOpCompList")),
                false));
        if (url != null) {
            AjaxAction action = new AjaxAction("linkTimed");
            action.addParam(new AjaxParam("1000"));
            action.addParam(new AjaxParam(url));
            toReturn.addAction(action);
        }
        return toReturn;
    }

    /**
     * Fetches the tasks of processInstanceId and sends them as the "result" table to the client
     * function loadTableTasks; it requires getVo to have set selectedProcess. tasksShown is set
     * only on success. On a DogmaException the error is processed and toReturn stays null when the
     * messages are generated.
     */
    public AjaxXml loadTasks(HttpServletRequestResponse reqRes) {
        UserData ud = getUserData(reqRes);
        AjaxXml toReturn = null;
        try {
            tasks = ProRollbackService.getInstance().getTasks(
                    ud.getEnvironmentId(), processInstanceId, true);
            proTitle = selectedProcess.getProTitle();
            tasksShown = true;
            AjaxFunction ajaxFunction = new AjaxFunction("loadTableTasks");
            ajaxFunction.addMessage(new AjaxFunction.Message("result", buildTaskTable(
                    reqRes, tasks, selectedProcess)));
            toReturn = new AjaxXml(new AjaxLoad(ajaxFunction));
        } catch (DogmaException e) {
            processException(reqRes, e);
        }
        generateXmlMessages(reqRes, toReturn);
        return toReturn;
    }

    /**
     * Handles a chosen task row: the part of the id before "·" must be an integer element instance
     * id. It is matched against each task's father id or own instance id, and the first match
     * fills the left grid. Requires loadTasks to have run.
     */
    public AjaxXml loadBottomGrids(HttpServletRequestResponse reqRes) {
        String id = getParameterAsString(reqRes, "id");
        Integer proInstIdEleFather = Integer.parseInt(id.split("·")[0]);
        // Grid izquierda
        Object proVoEleInstR = null;
        MonitorTaskVo proVoEleInst = null;
        if (tasks != null) {
            for (MonitorTaskVo vo : tasks) {
                if (((vo.getProInstEleIdFather() != null) && vo
                        .getProInstEleIdFather().equals(proInstIdEleFather))
                        || ((vo.getProEleInstId() != null) && vo.getProEleInstId()
                                .equals(proInstIdEleFather))) {
                    proVoEleInst = vo;
                    break;
                }
            }
        }
        // recorrer de final a inicio cada tarea
        // Si la tarea ya está en la lista, pasar a siguiente tarea
        // Si la tarea no está en la lista y no está viva, se añade
        Collection<MonitorTaskVo> proEleInstsForFilter = new ArrayList<MonitorTaskVo>();
        Collection<String> elementsAdded = new ArrayList<String>();
        MonitorTaskVo aux = null;
        // Walks the tasks from last to first, keeping one entry per element id and task name pair
        // and skipping alive and rolled-back tasks, so the last occurrence of each pair wins. E.g.
        // [A(5,T1), B(5,T1), C(7,T2) alive] gives [B]. The cast requires tasks to be an ArrayList,
        // and each task's status must be non-null.
        for (int i = tasks.size(); i > 0; i--) {
            aux = ((ArrayList<MonitorTaskVo>) tasks).get(i - 1);
            if (!elementsAdded.contains(aux.getProEleId() + "-" + aux.getTskName())
                    && !aux.isAlive() && !aux.getProEleInstStatus().equals(ProEleInstanceVo.ELE_STATUS_ROLLBACK)) {
                proEleInstsForFilter.add(aux);
                elementsAdded.add(aux.getProEleId() + "-" + aux.getTskName());
            }
        }
        AjaxFunction ajaxFunction = new AjaxFunction("loadBottomGrids");
        ajaxFunction.addMessage(new AjaxFunction.Message("left", buildSingleTaskTable(
                reqRes, proVoEleInst, selectedProcess)));
        ajaxFunction.addMessage(new AjaxFunction.Message("right", buildRollbackTable(
                reqRes, proEleInstsForFilter, selectedProcess)));
        AjaxXml toReturn = new AjaxXml(new AjaxLoad(ajaxFunction));
        generateXmlMessages(reqRes, toReturn);
        return toReturn;
    }

    /**
     * Escapes the title stored by getVo or loadTasks for HTML output.
     */
    public String getProTitle() {
        return StringUtil.escapeHTML(proTitle);
    }

    /**
     * Runs the ad hoc change on processInstanceId for the element instance given by the number
     * before "·" in id. It passes the parsed copy-task ids, and radType must be present. On
     * success it returns the inherited go-back result. On a DogmaException the exception message
     * is used as a label key and shown in a warning modal.
     */
    public AjaxXml confirm(HttpServletRequestResponse reqRes) {
        AjaxXml toReturn = null;
        Collection<Integer> tasksCopyInteger = null;
        tasksCopyInteger = new ArrayList<Integer>();
        UserData ud = getUserData(reqRes);
        String idString = getParameterAsString(reqRes, "id");
        Integer proInstIdEleFather = Integer.valueOf(idString.split("·")[0]);
        String tasksCopy = getParameterAsString(reqRes, "tasksCopyId");
        Integer radType = getParameterAsInteger(reqRes, "radType");
        try {
            // tasksCopyId is a ";"-separated list of integers, e.g. "12;15" gives [12, 15]. Empty
            // entries are skipped. A non-numeric entry throws NumberFormatException, which the
            // DogmaException handler below does not catch.
            String[] tasksCopyString = tasksCopy.split(";");
            for (String elemento : tasksCopyString) {
                if (elemento.length() > 0) {
                    tasksCopyInteger.add(Integer.valueOf(elemento));
                }
            }
            ProRollbackService.getInstance().adhoc(ud.getEnvironmentId(),
                    processInstanceId, proInstIdEleFather, tasksCopyInteger,
                    radType.toString().equals(ADHOC_SEQ), ud);
            toReturn = generateResultGoBack(reqRes);
        } catch (DogmaException e) {
            AjaxText text = new AjaxText(LabelManager.getName(ud,
                    e.getMessage()), false);
            text.setTitle(LabelManager.getName(ud.getLabelSetId(),
                    ud.getLangId(), "titMsgWarning"));
            text.setAddClass("modalWarning");
            toReturn = new AjaxXml(new AjaxLoad(text));
        }
        return toReturn;
    }
}
