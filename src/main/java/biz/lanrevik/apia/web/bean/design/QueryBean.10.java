package biz.lanrevik.apia.web.bean.design;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.web.bean.generic.IPermissionBean;
import biz.lanrevik.apia.xml.ajax.AjaxCell;
import biz.lanrevik.apia.xml.ajax.AjaxElementFactory;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
import biz.lanrevik.apia.xml.ajax.AjaxOption;
import biz.lanrevik.apia.xml.ajax.AjaxRow;
import biz.lanrevik.apia.xml.ajax.AjaxTable;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.business.querys.factory.QueryButtons;
import com.talvalor.business.querys.factory.QueryColumns;
import com.talvalor.business.querys.factory.QueryShowButtonVo;
import com.talvalor.util.DogmaUtil;
import com.talvalor.vo.BusClaParBindingVo;
import com.talvalor.vo.BusClassVo;
import com.talvalor.vo.QryColumnVo;
import com.talvalor.vo.QryEvtBusClassVo;
import com.talvalor.vo.QryNavReportVo;
import com.talvalor.vo.QryNavigationVo;
import com.talvalor.vo.QueryVo;
import com.talvalor.vo.SchBusClaActivityVo;
import com.st.util.labels.LabelManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

/**
 * Backing bean for the query designer. Its getters turn the loaded QueryVo and its schedule into
 * the strings the page expects ("checked", "disabled", "" or a value). Its load methods build Ajax
 * XML payloads for client callbacks.
 */
public class QueryBean extends BasicAdminBean<QueryVo> implements
        IPermissionBean {

    /**
     * Most getters and load methods dereference query without a null check, so it must be set
     * before the page is rendered.
     */
    private QueryVo query = null;

    private String chkSchDisabled;

    /**
     * Only getSchVo refreshes this from query, including when getChkSchDisabled, getPeriodicity or
     * isSchAfterSchId call it. The date, status and node getters read the field directly, so one
     * of those must run first, and they throw when the query has no schedule.
     */
    private SchBusClaActivityVo schVo = null;

    private Date firstExecution;

    private String hourMinuteFirstExecution;

    private String endTime;

    private String hourMinuteLastExecution;

    private String execNode;

    private String nodeName;

    private Integer radSel;

    private boolean graphEnabled = false;

    private String graphTitle;

    private String graphType;

    private String graphXTitle;

    private String enableMaxRec;

    private String maxRec;

    private String numAns;

    private String periodicity;

    private boolean schAfterSchId = false;

    private String columnName;

    private boolean chkActVieQry = false;

    private UserData userData;

    /**
     * A column with type "S" is always visible. Any other column is visible only if its name
     * matches a show column, ignoring case. A null column, a null name or no show columns gives
     * false.
     */
    private boolean isVisibleColumn(QryColumnVo col) {
        if ((col != null) && (col.getQryColName() != null)) {
            if ("S".equals(col.getQryColType()))
                return true;
            if (query.getShowColumns() != null) {
                for (QryColumnVo column : query.getShowColumns()) {
                    if (col.getQryColName().equalsIgnoreCase(column.getQryColName()))
                        return true;
                }
            }
            return false;
        }
        return false;
    }

    public String getChkSchDisabled() {
        getSchVo();
        // A status of -1 marks the schedule as disabled and renders the checkbox as "checked". A
        // missing schedule or status renders it unchecked.
        chkSchDisabled = (schVo != null)
                && (schVo.getSchActStatus() != null)
                && (-1 == schVo
                .getSchActStatus().intValue()) ? "checked" : "";
        return chkSchDisabled;
    }

    public SchBusClaActivityVo getSchVo() {
        schVo = query.getSchBusClaActivityVo();
        return schVo;
    }

    /**
     * @return the firstExecution
     */
    public Date getFirstExecution() {
        // Reads the cached schVo, so getSchVo must have run earlier in the same render.
        firstExecution = schVo.getFirstExecution();
        return firstExecution;
    }

    /**
     * @return the hourMinuteFirstExecution
     */
    public String getHourMinuteFirstExecution() {
        hourMinuteFirstExecution = schVo.getHourMinute(getFirstExecution());
        return hourMinuteFirstExecution;
    }

    /**
     * @return the endTime
     */
    public String getLastExecution() {
        // The date is formatted through DogmaUtil for the current user's environment. It uses the
        // userData field, not a request-scoped user.
        endTime = DogmaUtil.dateToString(userData.getEnvironmentId(),
                schVo.getLastExecution());
        return endTime;
    }

    /**
     * @return the hourMinuteLastExecution
     */
    public String getHourMinuteLastExecution() {
        hourMinuteLastExecution = schVo.getHourMinute(schVo.getLastExecution());
        return hourMinuteLastExecution;
    }

    /**
     * @return the execNode
     */
    public String getSchActStatus() {
        // Despite the field name, execNode holds the translated status label here. Codes 0 to 5
        // map to labels, and null or any other code gives "".
        execNode = "";
        if (schVo.getSchActStatus() != null)
            switch (schVo.getSchActStatus().intValue()) {
                case 0:
                    execNode = LabelManager.getName(userData, "lblSchStaNoRun");
                    break;
                case 1:
                    execNode = LabelManager.getName(userData, "lblSchStaRun");
                    break;
                case 2:
                    execNode = LabelManager.getName(userData, "lblSchStaCancel");
                    break;
                case 3:
                    execNode = LabelManager.getName(userData, "lblSchStaOk");
                    break;
                case 4:
                    execNode = LabelManager.getName(userData, "lblSchStaError");
                    break;
                case 5:
                    execNode = LabelManager.getName(userData, "lblSchStaForRun");
                    break;
            }
        return execNode;
    }

    /**
     * @return the nodeName
     */
    public String getNodeName() {
        // A node name is shown only in distributed scheduling mode. Otherwise, or when no name is
        // stored, the result is "".
        nodeName = (Parameters.SCHED_DISTRIBUTED)
                && (schVo.getNodeName() != null) ? schVo.getNodeName() : "";
        return nodeName;
    }

    /**
     * @return the radSel
     */
    public Integer getRadSel() {
        // 1 selects the "specific node" radio. This happens only when scheduling is distributed
        // and the stored node name is non-empty. A null or empty name falls back to 0.
        radSel = 0;
        if ((Parameters.SCHED_DISTRIBUTED) && (schVo.getNodeName() != null)
                && (!"".equals(schVo.getNodeName()))) {
            radSel = 1;

        } else {
            radSel = 0;
        }

        return radSel;
    }

    public boolean isSchedDist() {
        graphEnabled = Parameters.SCHED_DISTRIBUTED;
        return graphEnabled;
    }

    public String getTxtExeNodeDis() {
        // graphTitle is reused here as the field's disabled attribute. Its condition must match
        // getRadSel, so the node text box is enabled exactly when radio 1 is selected.
        graphTitle = ((Parameters.SCHED_DISTRIBUTED)
                && (schVo.getNodeName() != null) && (!"".equals(schVo
                .getNodeName()))) ? "" : "disabled";
        return graphTitle;
    }

    public String getPaging() {
        BusClaParBindingVo bindVo = null;
        if (schVo != null)
            bindVo = schVo.getParameter("paramPag");
        // graphType is reused as the paging checkbox state. An empty binding value counts as
        // unset, the same as a missing binding or schedule.
        graphType = (bindVo != null) && (!"".equals(bindVo.getBusClaParBndValue())) ? "checked"
                : "";
        return graphType;
    }

    public String getRegPage() {
        BusClaParBindingVo bindVo = null;
        if (schVo != null)
            bindVo = schVo.getParameter("paramPagNum");
        // This returns the raw binding value, unlike getMaxRec and getNumAns, which use
        // getValueAsString. It defaults to "0".
        graphXTitle = (bindVo != null)
                && (!"".equals(bindVo.getBusClaParBndValue())) ? bindVo
                .getBusClaParBndValue() : "0";
        return graphXTitle;
    }

    public String getEnableMaxRec() {
        BusClaParBindingVo bindVo = null;
        if (schVo != null)
            bindVo = schVo.getParameter("paramMax");
        enableMaxRec = (bindVo != null)
                && (!"".equals(bindVo.getBusClaParBndValue())) ? "checked" : "";
        return enableMaxRec;
    }

    public String getMaxRec() {
        BusClaParBindingVo bindVo = null;
        if (schVo != null)
            bindVo = schVo.getParameter("paramMaxNum");
        // An unset max-record binding defaults to "0".
        maxRec = (bindVo != null)
                && (!"".equals(bindVo.getBusClaParBndValue())) ? bindVo
                .getValueAsString() : "0";
        return maxRec;
    }

    public String getNumAns() {
        BusClaParBindingVo bindVo = null;
        if (schVo != null)
            bindVo = schVo.getParameter("paramRes");
        // An unset result-count binding defaults to "1", not "0".
        numAns = (bindVo != null)
                && (!"".equals(bindVo.getBusClaParBndValue())) ? bindVo
                .getValueAsString() : "1";
        return numAns;
    }

    /**
     * @return the periodicity
     */
    public String getPeriodicity() {
        getSchVo();
        // A missing schedule yields "" so the periodicity select has no preselected value.
        periodicity = (schVo != null) ? schVo.getPeriodicity() : "";
        return periodicity;
    }

    /**
     * @return the schAfterSchId
     */
    public boolean isSchAfterSchId() {
        getSchVo();
        // True only for the "after_scheduler" periodicity. That value makes the page show the
        // combo built by loadComboSchedulers.
        schAfterSchId = (schVo != null)
                && ("after_scheduler".equals(schVo
                .getPeriodicity()));
        return schAfterSchId;
    }

    public String getSaveAsSelected() {
        BusClaParBindingVo bindVo = null;
        if (schVo != null)
            bindVo = schVo.getParameter("paramSave");
        // Unlike the other parameter getters, an empty binding value is returned as is rather than
        // replaced by a default.
        columnName = (bindVo != null) ? bindVo.getBusClaParBndValue() : "";
        return columnName;
    }

    public AjaxXml loadComboSchedulers(
            HttpServletRequestResponse requestResponse) {

        String contentXml = "";
        // Create ajax xml container
        AjaxXml reportXML = new AjaxXml();

        String selectName = null;
        String selectSrc = null;
        // Needs schVo to be loaded. The schedulers collection must also be non-null, or the loop
        // below throws.
        String cmbSel = String.valueOf(schVo.getSchAfterSchId());

        // Prepare combo
        Collection selectElements = new ArrayList<>();
        // Option value is the scheduler id and the label is its name. The select preselects the
        // option whose value equals cmbSel.
        for (SchBusClaActivityVo aux : getSchedulers()) {
            AjaxOption option = new AjaxOption(String.valueOf(aux
                    .getSchBusClaId()), aux.getSchName());
            selectElements.add(option);
        }

        // Add combo to ajax xml
        reportXML.addChild(null, AjaxElementFactory
                .select("cmbSchAfterSchId", selectSrc, cmbSel, selectElements));

        // Create xml function and add ajax xml
        AjaxFunction mifuncion = new AjaxFunction("processLoadComboSchedulers()");
        mifuncion.addChild(null, reportXML);

        // Create xml for onload attribute
        AjaxXml xml = new AjaxXml(new AjaxLoad(mifuncion));
        return xml;
    }

    private Collection<SchBusClaActivityVo> schedulers;

    public Collection<SchBusClaActivityVo> getSchedulers() {
        return schedulers;
    }

    public AjaxXml loadQueryButtons(HttpServletRequestResponse requestResponse) {

        // This local shadows the userData field, so labels follow the requesting user.
        UserData userData = this.getUserData(requestResponse);
        String contentXml = "";
        // Create ajax xml container
        AjaxXml reportXML = new AjaxXml();

        Collection<QueryShowButtonVo> colButtons = QueryButtons
                .getQueryButtons(this.query);

        if (colButtons != null) {
            AjaxCell dato = null;
            for (QueryShowButtonVo queryButton : colButtons) {
                String buttonLabel = LabelManager.getName(userData,
                        queryButton.getButtonLabel());
                // Code -1 marks a heading entry. It is rendered as plain text, with no checkbox.
                if (queryButton.getButtonCode() == -1) {
                    dato = new AjaxCell(buttonLabel);
                    dato.addProperty("type", "text");
                } else {
                    // The checkbox id and name embed the button code, e.g. code 6 gives "chkBut6".
                    // The client reads the posted value '1' back under that name.
                    dato = new AjaxCell(
                            "<input id='chkBut" + queryButton.getButtonCode()
                                    + "' name='chkBut"
                                    + queryButton.getButtonCode()
                                    + "' value='1'></input>");
                    dato.addProperty("type", "checkbox");
                    dato.addProperty("title", buttonLabel);
                    dato.addProperty("checked",
                            this.query.getButtonValue(queryButton
                                    .getButtonCode()) ? "true" : "");
                    // For queries of type "T", buttons 6 and 10 are still sent but flagged hidden.
                    // Their checked state therefore survives a save.
                    if ("T".equals(query.getQryType())) {
                        if ((6 == queryButton
                                .getButtonCode())
                                || 10 == queryButton
                                .getButtonCode())
                            dato.addProperty("hidden", "true");
                    }
                }
                dato.setContentAsXml(true);
                reportXML.addChild(null, dato);

            }
        }

        // Create xml function and add ajax xml
        AjaxFunction mifuncion = new AjaxFunction("processLoadQueryButtons()");
        mifuncion.addChild(null, reportXML);

        // Create xml for onload attribute
        AjaxXml xml = new AjaxXml(new AjaxLoad(mifuncion));
        return xml;
    }

    public boolean isChkActVieQry() {
        // Action index 0. The other action getters use indices 2 to 9. Each getChkAct… getter must
        // use the same index as its getRequiereAct…Col counterpart.
        chkActVieQry = query.getAction(0);
        return chkActVieQry;
    }

    public boolean isChkAddRpQry() {
        return query.getAction(9);
    }

    public String getRequiereActVieEntCol() {
        // Index 2 pairs with getChkActVieEnt. Indices 3 to 8 below follow the same order.
        return QueryColumns.getInstance().getRequiereActionColumns(2);
    }

    public String getRequiereActVieProCol() {
        return QueryColumns.getInstance().getRequiereActionColumns(3);
    }

    public String getRequiereActVieTasCol() {
        return QueryColumns.getInstance().getRequiereActionColumns(4);
    }

    public String getRequiereActWorEntCol() {
        return QueryColumns.getInstance().getRequiereActionColumns(5);
    }

    public String getRequiereActWorTasCol() {
        return QueryColumns.getInstance().getRequiereActionColumns(6);
    }

    public String getRequiereActAcqTasCol() {
        return QueryColumns.getInstance().getRequiereActionColumns(7);
    }

    public String getRequiereActComTasCol() {
        return QueryColumns.getInstance().getRequiereActionColumns(8);
    }

    public String getRequieredEntityAttributeColumns() {

        // Builds a quoted list for client script, in the form 'envCol','instCol'.
        return "'" + QueryColumns.COLUMN_ENV_ID + "','"
                + QueryColumns.COLUMN_BUS_ENT_INST_ID + "'";
    }

    public String getRequieredProcessAttributeColumns() {

        return "'" + QueryColumns.COLUMN_ENV_ID + "','"
                + QueryColumns.COLUMN_PRO_INST_ID + "'";
    }

    public String getChkActVieEnt() {
        return (query.getAction(2)) ? "checked" : "";
    }

    public String getChkActViePro() {
        return (query.getAction(3)) ? "checked" : "";
    }

    public String getChkActViwTas() {
        return (query.getAction(4)) ? "checked" : "";
    }

    public String getChkActWorEnt() {
        return (query.getAction(5)) ? "checked" : "";
    }

    public String getChkActWorTas() {
        return (query.getAction(6)) ? "checked" : "";
    }

    public String getChkActAcqTas() {
        return (query.getAction(7)) ? "checked" : "";
    }

    public String getChkActComTas() {
        return (query.getAction(8)) ? "checked" : "";
    }

    /**
     * Loads the query reports.
     */
    public AjaxXml loadQueryReports(HttpServletRequestResponse requestResponse) {

        UserData userData = this.getUserData(requestResponse);

        AjaxTable table = new AjaxTable();

        AjaxRow row;

        Collection<QryNavReportVo> reports = this.query.getQryReports();
        // With no reports the callback still runs, receiving an empty table so the client can
        // clear old rows.
        if ((reports != null) && (reports.size() > 0))
            for (QryNavReportVo report : reports) {
                row = buildReportRow(requestResponse, report, userData);
                table.addChild(row);
            }
        // Create xml function and add ajax xml
        AjaxFunction mifuncion = new AjaxFunction("processLoadQueryReport()");
        mifuncion.addChild(null, table);

        // Create xml for onload attribute
        AjaxXml xml = new AjaxXml(new AjaxLoad(mifuncion));
        return xml;
    }

    /**
     * The first cell shows the report name and carries its name and id in hidden inputs for the
     * form post. The second cell holds the download format select.
     */
    private AjaxRow buildReportRow(HttpServletRequestResponse response,
                                   QryNavReportVo report, UserData user) {

        AjaxCell dato;
        AjaxXml reportXML;
        Collection ajaxCells = new ArrayList<>();
        String contentXml = "";
        Collection selectE = null;

        // reportName
        reportXML = new AjaxXml();
        dato = new AjaxCell(report.getRepName());
        dato.addProperty("type", "text");
        dato.setContentAsXml(true);
        reportXML.addChild(null, dato);

        // A null name or id is written as an empty value so the hidden input is always posted.
        dato = new AjaxCell("<input name='qryRepName' value='"
                + ((report.getRepName() != null) ? report.getRepName() : "")
                + "'></input>");
        dato.addProperty("type", "hidden");
        dato.setContentAsXml(true);
        reportXML.addChild(null, dato);

        dato = new AjaxCell("<input name='qryRepId' value='"
                + ((report.getQryRepId() != null) ? report.getQryRepId() : "")
                + "'></input>");
        dato.addProperty("type", "hidden");
        dato.setContentAsXml(true);
        reportXML.addChild(null, dato);

        contentXml = reportXML.generate();
        // Each block is generated and trimmed at the <data … </data> markers before it is nested
        // as XML content of the enclosing cell.
        contentXml = cutXmlFragment(contentXml, "<data", "</data>");
        dato = new AjaxCell(contentXml);
        dato.addProperty("type", "td");
        dato.addProperty("display", "");
        dato.setContentAsXml(true);
        ajaxCells.add(dato);

        // download options.
        reportXML = new AjaxXml();
        selectE = new ArrayList<>();
        selectE.add(new AjaxOption(QryNavReportVo.CHOSE_DOWNLOAD_OPTIONS,
                LabelManager.getName(user, "lblChsDwnMdl")));
        selectE.add(new AjaxOption(QryNavReportVo.DOWNLOAD_AS_EXCEL,
                LabelManager.getName(user, "lblExcel")));
        selectE.add(new AjaxOption(QryNavReportVo.DOWNLOAD_AS_PDF, LabelManager
                .getName(user, "lblPdf")));
        selectE.add(new AjaxOption(QryNavReportVo.DOWNLOAD_AS_HTML,
                LabelManager.getName(user, "lblHtml")));

        // A null or empty stored download option preselects the "choose" placeholder.
        reportXML.addChild(null, AjaxElementFactory.select(
                "selDwnRepOpt",
                null,
                ((report.getQryRepDownload() != null) && (report
                        .getQryRepDownload().length() > 0)) ? report
                        .getQryRepDownload()
                        : QryNavReportVo.CHOSE_DOWNLOAD_OPTIONS, selectE));
        contentXml = reportXML.generate();
        contentXml = cutXmlFragment(contentXml, "<data", "</data>");
        dato = new AjaxCell(contentXml);
        dato.addProperty("type", "combo");
        dato.setContentAsXml(true);
        // The combo cell is wrapped in a fresh container and trimmed again, so the row cell holds
        // the combo markup rather than a nested document.
        reportXML = new AjaxXml();
        reportXML.addChild(null, dato);

        // cut data from xml row
        contentXml = reportXML.generate();
        contentXml = cutXmlFragment(contentXml, "<data", "</data>");
        dato = new AjaxCell(contentXml);
        dato.addProperty("type", "row");
        dato.setContentAsXml(true);
        ajaxCells.add(dato);
        AjaxRow rep = new AjaxRow(ajaxCells);
        return rep;
    }

    public AjaxXml loadQueryAction(HttpServletRequestResponse requestResponse) {

        UserData userData = this.getUserData(requestResponse);

        AjaxTable table = new AjaxTable();

        AjaxRow row;

        Collection<QryNavigationVo> actions = this.query.getActionsTo();
        if ((actions != null) && (actions.size() > 0))
            for (QryNavigationVo action : actions) {
                row = buildActionRow(requestResponse, action, userData);
                table.addChild(row);
            }
        // Create xml function and add ajax xml
        AjaxFunction mifuncion = new AjaxFunction("processLoadQueryAction()");
        mifuncion.addChild(null, table);

        // Create xml for onload attribute
        AjaxXml xml = new AjaxXml(new AjaxLoad(mifuncion));
        return xml;
    }

    private AjaxRow buildActionRow(HttpServletRequestResponse response,
                                   QryNavigationVo action, UserData user) {

        AjaxCell dato;
        AjaxXml reportXML;
        Collection ajaxCells = new ArrayList<>();
        String contentXml = "";
        Collection selectE = null;

        // action

        reportXML = new AjaxXml();

        // This hidden input is always posted empty, alongside the id and name of the target query.
        dato = new AjaxCell("<input name='chkactVieQryTo' value=''></input>");
        dato.addProperty("type", "hidden");
        dato.setContentAsXml(true);
        reportXML.addChild(null, dato);

        dato = new AjaxCell("<input name='actVieQryTo' value='"
                + ((action.getQryToId() != null) ? action.getQryToId() : "")
                + "'></input>");
        dato.addProperty("type", "hidden");
        dato.setContentAsXml(true);
        reportXML.addChild(null, dato);

        dato = new AjaxCell("<input name='actVieQryToName' value='"
                + ((action.getQryToName() != null) ? action.getQryToName() : "")
                + "'></input>");
        dato.addProperty("type", "hidden");
        dato.setContentAsXml(true);
        reportXML.addChild(null, dato);

        // This display cell is not marked as XML content, unlike the report name cell.
        dato = new AjaxCell(action.getQryToName());
        dato.addProperty("type", "text");
        reportXML.addChild(null, dato);
        contentXml = reportXML.generate();
        contentXml = cutXmlFragment(contentXml, "<data", "</data>");
        dato = new AjaxCell(contentXml);
        dato.addProperty("type", "td");
        dato.addProperty("display", "");
        dato.setContentAsXml(true);
        ajaxCells.add(dato);

        reportXML = new AjaxXml();
        dato = new AjaxCell(
                "<input id='actVieQryToAllowAutoFilter' name='actVieQryToAllowAutoFilter' value='1'></input>");
        dato.addProperty("type", "checkbox");
        // Flag 0 of the navigation drives the auto-filter checkbox. "" leaves it unchecked.
        dato.addProperty("checked",
                action.getFlagValue(0) ? "true"
                        : "");
        dato.setContentAsXml(true);
        reportXML.addChild(null, dato);

        // cut data from xml row
        contentXml = reportXML.generate();
        contentXml = cutXmlFragment(contentXml, "<data", "</data>");
        dato = new AjaxCell(contentXml);
        dato.addProperty("type", "row");
        dato.setContentAsXml(true);
        ajaxCells.add(dato);
        AjaxRow rep = new AjaxRow(ajaxCells);
        return rep;
    }

    /**
     * Builds one select per query event: 26 → cmbBusClaIdLoad, 27 → cmbBusClaIdFilter, 29 →
     * cmbBusClaIdFilterCha, 39 → cmbBusClaIdBeforeGetSQL, 40 → cmbBusClaIdBeforShow. Every select
     * lists the same business classes. Each preselects the class bound to that event, or "" when
     * the event has none. getBusClasses must be non-null.
     */
    public AjaxXml loadEvents(HttpServletRequestResponse requestResponse) {

        String contentXml = "";
        // Create ajax xml container
        AjaxXml reportXML = new AjaxXml();

        String selectName = null;
        String selectSrc = null;
        String cmbSel = null;
        QryEvtBusClassVo event = null;

        // retrieve event 26
        event = this.getQueryVo().getEvent(new Integer(26));
        cmbSel = null;
        if (event != null)
            cmbSel = String.valueOf(event.getBusClaId());
        else
            cmbSel = "";
        // Prepare combo
        Collection selectElements = new ArrayList<>();
        for (BusClassVo busClass : this.getBusClasses()) {
            AjaxOption option = new AjaxOption(String.valueOf(busClass
                    .getBusClaId()), busClass.getBusClaName());
            selectElements.add(option);
        }

        // Add combo to ajax xml
        reportXML.addChild(null, AjaxElementFactory
                .select("cmbBusClaIdLoad", selectSrc, cmbSel, selectElements));

        // retrieve event 27
        event = this.getQueryVo().getEvent(
                new Integer(27));
        cmbSel = null;
        if (event != null)
            cmbSel = String.valueOf(event.getBusClaId());
        else
            cmbSel = "";
        // Prepare combo
        selectElements = new ArrayList<>();
        for (BusClassVo busClass : this.getBusClasses()) {
            AjaxOption option = new AjaxOption(String.valueOf(busClass
                    .getBusClaId()), busClass.getBusClaName());
            selectElements.add(option);
        }

        // Add combo to ajax xml
        reportXML.addChild(null, AjaxElementFactory.select(
                "cmbBusClaIdFilter", selectSrc, cmbSel, selectElements));

        // retrieve event 29
        event = this.getQueryVo().getEvent(
                new Integer(29));
        cmbSel = null;
        if (event != null)
            cmbSel = String.valueOf(event.getBusClaId());
        else
            cmbSel = "";

        // Prepare combo
        selectElements = new ArrayList<>();
        for (BusClassVo busClass : this.getBusClasses()) {
            AjaxOption option = new AjaxOption(String.valueOf(busClass
                    .getBusClaId()), busClass.getBusClaName());
            selectElements.add(option);
        }

        // Add combo to ajax xml
        reportXML.addChild(null, AjaxElementFactory.select(
                "cmbBusClaIdFilterCha", selectSrc, cmbSel, selectElements));

        // retrieve event 39
        event = this.getQueryVo().getEvent(
                new Integer(39));
        cmbSel = null;
        if (event != null)
            cmbSel = String.valueOf(event.getBusClaId());
        else
            cmbSel = "";
        // Prepare combo
        selectElements = new ArrayList<>();
        for (BusClassVo busClass : this.getBusClasses()) {
            AjaxOption option = new AjaxOption(String.valueOf(busClass
                    .getBusClaId()), busClass.getBusClaName());
            selectElements.add(option);
        }
        // Add combo to ajax xml
        reportXML.addChild(null, AjaxElementFactory.select(
                "cmbBusClaIdBeforeGetSQL", selectSrc, cmbSel, selectElements));

        // retrieve event 40
        event = this.getQueryVo().getEvent(
                new Integer(40));
        cmbSel = null;
        if (event != null)
            cmbSel = String.valueOf(event.getBusClaId());
        else
            cmbSel = "";
        // Prepare combo
        selectElements = new ArrayList<>();
        for (BusClassVo busClass : this.getBusClasses()) {
            AjaxOption option = new AjaxOption(String.valueOf(busClass
                    .getBusClaId()), busClass.getBusClaName());
            selectElements.add(option);
        }
        // Add combo to ajax xml
        reportXML.addChild(null, AjaxElementFactory.select(
                "cmbBusClaIdBeforShow", selectSrc, cmbSel, selectElements));

        // Create xml function and add ajax xml
        AjaxFunction mifuncion = new AjaxFunction("processLoadEvents()");
        mifuncion.addChild(null, reportXML);

        // Create xml for onload attribute
        AjaxXml xml = new AjaxXml(new AjaxLoad(mifuncion));
        return xml;
    }

    public AjaxXml loadAttRemaping(HttpServletRequestResponse response) {

        UserData userData = this.getUserData(response);

        AjaxTable table = new AjaxTable();

        AjaxRow row;

        // ----- get remap columns.
        boolean isRegisterDate = false;
        if (this.query.getWhereUserColumns() != null) {
            // Rows come from the remapping columns, while the guard above checks the where-user
            // columns.
            for (QryColumnVo remap : this.query.getRemapingColumns()) {

                isRegisterDate = (QueryColumns.COLUMN_REG_DATE

                        .equalsIgnoreCase(remap.getQryColName()))

                        && ("5".equals(this.query
                        .getQryType()));

                row = addAttRemap(response, remap, userData);
                table.addChild(row);

            }

            // Create xml function and add ajax xml
            AjaxFunction mifuncion = new AjaxFunction("processLoadAttRemap()");
            mifuncion.addChild(null, table);

            // Create xml for onload attribute
            AjaxXml xml = new AjaxXml(new AjaxLoad(mifuncion));
            return xml;
        }
        // Callers must handle null here. No callback XML is produced when the query has no
        // where-user columns.
        return null;
    }

}
