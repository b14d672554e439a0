/*
 * Holds the filter, sort and display choices for the process-instance monitoring view and turns
 * them into SQL WHERE and ORDER BY text. init seeds the environment id, a default status of "R"
 * and sorting by registration number; setFilter then reloads every field from request parameters
 * and also splits the typed registration number into prefix, number and suffix parts. getSQLFilter
 * joins one condition per non-null field, and getSQLOrder maps the inherited orderBy code to
 * column names. The fromReasignRoles and fromChangeDates flags change how setFilter and
 * clearFilter treat the status field, so they must be set before those calls.
 */
package com.talvalor.vo.filter;

import com.talvalor.Parameters;
import com.talvalor.util.SQLUtil;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;

/**
 * Clase que describe el Value Object que actua como objeto de traslado del Filtro en la vista de Monitoreo de Procesos
 */
public class MonitorProcessFilterVo extends BasicFilterVo {
    private static final long serialVersionUID = -4265575708369918055L;

    // Orden de Visualizacion
    public static final int ORDER_PRO_NAME = 0;
    /**
     * Sort codes read by getSQLOrder through getOrderBy(); they are numbered apart from the
     * FILTER_ codes below, so the same number can mean different fields in the two sets.
     */
    public static final int ORDER_PRO_ACTION = 1;
    public static final int ORDER_PRO_STATUS = 2;
    public static final int ORDER_PRO_CREATE_USER = 3;
    public static final int ORDER_PRO_CREATE_DATE = 4;
    public static final int ORDER_PRO_END_DATE = 5;
    public static final int ORDER_PRO_NRO_REG = 6;
    public static final int ORDER_PRO_TITLE = 7;
    public static final int ORDER_PRO_PRIORITY = 8;
    public static final int ORDER_PRO_INST_WARN_DATE = 9;
    public static final int ORDER_PRO_INST_OVERDUE_DATE = 10;
    public static final int ORDER_PRO_INST_BACK_LOG = 11;

    // Orden de la clase en el filtro
    public static final int FILTER_PRO_NAME = 0;
    /**
     * Field selectors for getFilterFieldValue; the registration number has three part codes plus
     * FILTER_PRO_NRO_REG for the whole typed text.
     */
    public static final int FILTER_PRO_ACTION = 1;
    public static final int FILTER_PRO_STATUS = 2;
    public static final int FILTER_PRO_CREATE_USER = 3;
    public static final int FILTER_PRO_CREATE_DATE_FROM = 4;
    public static final int FILTER_PRO_CREATE_DATE_TO = 5;
    public static final int FILTER_PRO_END_DATE_FROM = 6;
    public static final int FILTER_PRO_END_DATE_TO = 7;
    public static final int FILTER_PRO_NRO_REG_PRE = 8;
    public static final int FILTER_PRO_NRO_REG_NUM = 9;
    public static final int FILTER_PRO_NRO_REG_POS = 10;
    public static final int FILTER_PRO_TITLE = 11;
    public static final int FILTER_PRO_PRIORITY = 12;
    public static final int FILTER_PRO_INST_WARN_DATE_FROM = 13;
    public static final int FILTER_PRO_INST_WARN_DATE_TO = 14;
    public static final int FILTER_PRO_INST_OVERDUE_DATE_FROM = 15;
    public static final int FILTER_PRO_INST_OVERDUE_DATE_TO = 16;
    public static final int FILTER_PRO_INST_BACK_LOG = 17;
    public static final int FILTER_PRO_NRO_REG = 18;

    /**
     * Values held in showTask; setShowTask(request) falls back to SHOW_TSK_STATE when "showTsk" is
     * absent.
     */
    public static final int SHOW_TSK_STATE = 0;
    public static final int SHOW_TSK_HISTORY = 1;
    public static final int SHOW_TSK_GROUP = 2;
    public static final int SHOW_TSK_GANTT = 3;
    public static final int SHOW_TSK_VISUAL = 4;

    public static final int SHOW_TSK_TIMELINE = 6;

    /**
     * Accepted values of proInstBackLog; getSQLFilter compares them with equals, and any other
     * value adds no backlog condition.
     */
    public static String ESTADO_ACTIVIDAD_ATRASADO = "atrsado";
    public static String ESTADO_ACTIVIDAD_ALARMA = "alarma";
    public static String ESTADO_ACTIVIDAD_EN_FECHA = "enFecha";

    /**
     * Indica que el filtro viene desde la pagina de reasignar roles
     */
    private boolean fromReasignRoles = false;

    /**
     * When true, setFilter and clearFilter force proInstStatus to "R" after any other status
     * handling.
     */
    private boolean fromChangeDates = false;

    private int showTask = SHOW_TSK_STATE;

    // Campos del Filtro
    private String proName; // Nombre del proceso
    private String proAction;
    /**
     * The three registration-number parts come from their own request fields or, when
     * parsePreNumPos returns values, from proNum.
     */
    private String proInstNamePre; // Nombre de Registro
    private Integer proInstNameNum; // Nombre de Registro
    private String proInstNamePos;
    /**
     * A value containing a dash is read by getSQLFilter as two alternative status codes.
     */
    private String proInstStatus; // Estado Aprobado/Rechazado y Activo Finalizado
    private String proInstBackLog; // Estado de los procesos de solamente Activos: Atrasado, Alarma, En Fecha
    private Date dateStartFrom;
    private Date dateEndFrom;
    private Date dateStartTo;
    private Date dateEndTo;
    private String proUser;
    private Integer proPriority;
    private Integer envId;
    private String proTitle;
    private Date dateWarnFrom;
    private Date dateWarnTo;
    private Date dateOverdueFrom;
    private Date dateOverdueTo;
    private String proNum;
    // Si es true en titulo se usa =, si no un like
    private boolean titleEqual;
    // Si en nombre se usa un like o =
    private boolean nameEqual = false;

    /**
     * Retorna el valor del campo campFilter del filtro
     *
     * @param campFilter -
     * @return Object : Valor del campo requerido
     */
    @Override
    public Object getFilterFieldValue(int campFilter) {
        // Unknown codes fall back to the process name, so the result is never taken from outside
        // the known fields.
        switch (campFilter) {
            case FILTER_PRO_NAME: // Nombre del proceso
                return proName;
            case FILTER_PRO_ACTION:
                return proAction;
            case FILTER_PRO_STATUS:
                return proInstStatus;
            case FILTER_PRO_CREATE_USER:
                return proUser;
            case FILTER_PRO_CREATE_DATE_FROM:
                return dateStartFrom;
            case FILTER_PRO_CREATE_DATE_TO:
                return dateStartTo;
            case FILTER_PRO_END_DATE_FROM:
                return dateEndFrom;
            case FILTER_PRO_END_DATE_TO:
                return dateEndTo;
            case FILTER_PRO_NRO_REG_PRE:
                return proInstNamePre;
            case FILTER_PRO_NRO_REG_NUM:
                return proInstNameNum;
            case FILTER_PRO_NRO_REG_POS:
                return proInstNamePos;
            case FILTER_PRO_TITLE:
                return proTitle;
            case FILTER_PRO_PRIORITY:
                return proPriority;
            case FILTER_PRO_INST_WARN_DATE_FROM:
                return dateWarnFrom;
            case FILTER_PRO_INST_WARN_DATE_TO:
                return dateWarnTo;
            case FILTER_PRO_INST_OVERDUE_DATE_FROM:
                return dateOverdueFrom;
            case FILTER_PRO_INST_OVERDUE_DATE_TO:
                return dateOverdueTo;
            case FILTER_PRO_INST_BACK_LOG:
                return proInstBackLog;
            case FILTER_PRO_NRO_REG:
                return proNum;
            default:
                return proName;
        }
    }

    /**
     * Genera el Where para la consulta SQL
     *
     * @return String : Where
     */
    @Override
    public String getSQLFilter() {
        // The environment test is the first condition and is added with addToBuffer; every later
        // condition goes through addToAndBuffer.
        StringBuffer retFilter = new StringBuffer();
        // Solamente se ven los registros del envId Activo
        if (envId != null)
            addToBuffer(retFilter, " env_id = " + envId.toString());

        // Name and registration parts are uppercased before matching; nameEqual picks addStrEquals
        // over addLike, and setFilter always sets it to true.
        if (proName != null) {
            if (nameEqual)
                addToAndBuffer(retFilter, " PRO_NAME " + SQLUtil.getInstance().addStrEquals(proName.toUpperCase()));
            else
                addToAndBuffer(retFilter, " PRO_NAME " + SQLUtil.getInstance().addLike(proName.toUpperCase()));
        }
        // Action, priority and registration number are matched exactly; the two Integer fields are
        // written straight into the text as numbers.
        if (proAction != null) {
            addToAndBuffer(retFilter, " PRO_ACTION = " + SQLUtil.getInstance().addSQLString(proAction));
        }
        if (proPriority != null) {
            addToAndBuffer(retFilter,
                    " PRO_PRIORITY = " + proPriority.toString());
        }
        if (proInstNamePre != null) {
            addToAndBuffer(retFilter, " PRO_INST_NAME_PRE " + SQLUtil.getInstance().addLike(proInstNamePre.toUpperCase()));
        }
        if (proInstNameNum != null) {
            addToAndBuffer(retFilter,
                    " PRO_INST_NAME_NUM = " + proInstNameNum.toString()
            );
        }
        if (proInstNamePos != null) {
            addToAndBuffer(retFilter, " PRO_INST_NAME_POS " + SQLUtil.getInstance().addLike(proInstNamePos.toUpperCase()));
        }

        if (proInstStatus != null) {
            // Without a dash the status is matched exactly. With one, the text before the dash and
            // the single character after it become two alternatives, e.g. "A-F" gives
            // (PRO_INST_STATUS = 'A' OR PRO_INST_STATUS = 'F').
            if (proInstStatus.indexOf("-") < 0)
                addToAndBuffer(retFilter, " PRO_INST_STATUS = " + SQLUtil.getInstance().addSQLString(proInstStatus));
            else
                addToAndBuffer(retFilter,
                        " (PRO_INST_STATUS = " + SQLUtil.getInstance().addSQLString(proInstStatus.substring(0,
                                proInstStatus.indexOf("-"))) +
                                " OR" +
                                " PRO_INST_STATUS = " + SQLUtil.getInstance().addSQLString(proInstStatus.substring(proInstStatus.indexOf("-") + 1,
                                proInstStatus.indexOf("-") + 2))
                                + " )"
                );
        }
        // The title keeps its case; titleEqual chooses exact match over like.
        if (proTitle != null) {
            if (titleEqual)
                addToAndBuffer(retFilter, " PRO_TITLE " + SQLUtil.getInstance().addStrEquals(proTitle));
            else
                addToAndBuffer(retFilter, " PRO_TITLE " + SQLUtil.getInstance().addLike(proTitle));
        }

        // Overdue means finished after PRO_INST_OVERDUE_DATE or still open with the database date
        // past it. Alarm wraps that test as: past PRO_INST_WARN_DATE (finished after it or open
        // with today past it) AND (NOT overdue OR no overdue date). The ALARMA-only blocks open
        // and close the extra parentheses around the shared overdue text, so they must stay
        // paired.
        if (proInstBackLog != null) {
            if (ESTADO_ACTIVIDAD_ATRASADO.equals(proInstBackLog) || ESTADO_ACTIVIDAD_ALARMA.equals(proInstBackLog)) {
                addAnd(retFilter);
                addToBuffer(retFilter, " ((");

                if (ESTADO_ACTIVIDAD_ALARMA.equals(proInstBackLog)) {
                    addToBuffer(retFilter,
                            SQLUtil.getInstance().addIsNotNull("PRO_INST_END_DATE") +
                                    " AND PRO_INST_END_DATE > PRO_INST_WARN_DATE");
                    addToBuffer(retFilter, ") OR (");
                    addToBuffer(retFilter,
                            SQLUtil.getInstance().addIsNull("PRO_INST_END_DATE") + " AND " +
                                    SQLUtil.getInstance().getSQLSystemDate(true) + " > PRO_INST_WARN_DATE");
                    addToBuffer(retFilter, ")) AND (( NOT ((");
                }

                addToBuffer(retFilter,
                        SQLUtil.getInstance().addIsNotNull("PRO_INST_END_DATE") + " AND PRO_INST_END_DATE > PRO_INST_OVERDUE_DATE");
                addToBuffer(retFilter, ") OR (");
                addToBuffer(retFilter,
                        SQLUtil.getInstance().addIsNull("PRO_INST_END_DATE") + " AND " + SQLUtil.getInstance().getSQLSystemDate(true) + " > PRO_INST_OVERDUE_DATE"
                );

                addToBuffer(retFilter, "))");
                if (ESTADO_ACTIVIDAD_ALARMA.equals(proInstBackLog)) {
                    addToBuffer(retFilter, ") OR (");
                    addToBuffer(retFilter, SQLUtil.getInstance().addIsNull("PRO_INST_OVERDUE_DATE"));
                    addToBuffer(retFilter, "))");
                }
            } else if (ESTADO_ACTIVIDAD_EN_FECHA.equals(proInstBackLog)) {
                addAnd(retFilter);
                addToBuffer(retFilter, " (((");
                addToBuffer(retFilter,
                        SQLUtil.getInstance().addIsNotNull("PRO_INST_END_DATE") + " AND PRO_INST_END_DATE <= PRO_INST_OVERDUE_DATE"
                );
                addToBuffer(retFilter, ") OR (");
                addToBuffer(retFilter, SQLUtil.getInstance().addIsNull("PRO_INST_OVERDUE_DATE") + "AND PRO_MAX_DURATION = 0))");

                addToBuffer(retFilter, " OR ((");
                addToBuffer(retFilter,
                        SQLUtil.getInstance().addIsNull("PRO_INST_END_DATE") + " AND " +
                                SQLUtil.getInstance().getSQLSystemDate(true) + " <= PRO_INST_OVERDUE_DATE");
                addToBuffer(retFilter, ") OR (");
                addToBuffer(retFilter, SQLUtil.getInstance().addIsNull("PRO_INST_OVERDUE_DATE") + "AND PRO_MAX_DURATION = 0)))");

            }
        }


        // Every date range is inclusive at both ends and compares the given date with the column
        // passed through timeStampToDate.
        if (dateStartFrom != null)
            addToAndBuffer(retFilter,
                    " " + SQLUtil.getInstance().getSQLDate(dateStartFrom, true) +
                            " <= " +
                            SQLUtil.getInstance().timeStampToDate("PRO_INST_CREATE_DATE"));
        if (dateStartTo != null)
            addToAndBuffer(retFilter,
                    " " + SQLUtil.getInstance().timeStampToDate("PRO_INST_CREATE_DATE") +
                            " <= " +
                            SQLUtil.getInstance().getSQLDate(dateStartTo, true));
        // Both end-date bounds also require PRO_INST_END_DATE to be present, so instances that
        // have not ended drop out whenever either bound is set.
        if (dateEndFrom != null)
            addToAndBuffer(retFilter,
                    " " + SQLUtil.getInstance().addIsNotNull("PRO_INST_END_DATE") + " AND " +
                            SQLUtil.getInstance().getSQLDate(dateEndFrom, true) +
                            " <= " +
                            SQLUtil.getInstance().timeStampToDate("PRO_INST_END_DATE"));
        if (dateEndTo != null)
            addToAndBuffer(retFilter,
                    " " + SQLUtil.getInstance().addIsNotNull("PRO_INST_END_DATE") + " AND " +
                            SQLUtil.getInstance().timeStampToDate("PRO_INST_END_DATE") +
                            " <= " +
                            SQLUtil.getInstance().getSQLDate(dateEndTo, true));
        // The creator user is lowercased and matched with like, unlike the uppercased name fields.
        if (proUser != null) {
            addToAndBuffer(retFilter,
                    " PRO_INST_CREATE_USER" + SQLUtil.getInstance().addLike((proUser.toLowerCase())));
        }
        if (dateWarnFrom != null)
            addToAndBuffer(retFilter,
                    " " + SQLUtil.getInstance().getSQLDate(dateWarnFrom, true) +
                            " <= " +
                            SQLUtil.getInstance().timeStampToDate("PRO_INST_WARN_DATE"));
        if (dateWarnTo != null)
            addToAndBuffer(retFilter,
                    " " + SQLUtil.getInstance().timeStampToDate("PRO_INST_WARN_DATE") +
                            " <= " +
                            SQLUtil.getInstance().getSQLDate(dateWarnTo, true));
        if (dateOverdueFrom != null)
            addToAndBuffer(retFilter,
                    " " + SQLUtil.getInstance().getSQLDate(dateOverdueFrom, true) +
                            " <= " +
                            SQLUtil.getInstance().timeStampToDate("PRO_INST_OVERDUE_DATE"));
        if (dateOverdueTo != null)
            addToAndBuffer(retFilter,
                    " " + SQLUtil.getInstance().timeStampToDate("PRO_INST_OVERDUE_DATE") +
                            " <= " +
                            SQLUtil.getInstance().getSQLDate(dateOverdueTo, true));

        // An empty string comes back when no field is set and envId is null.
        return retFilter.toString();
    }

    /**
     * Genera el Order By para la consulta SQL
     *
     * @return String :Order By
     */
    @Override
    public String getSQLOrder() {
        // orderType, an inherited field, is appended after each column, so the chosen direction
        // applies to every column in multi-column cases.
        switch (getOrderBy()) {
            case ORDER_PRO_NAME:
                return " pro_name " + orderType;
            case ORDER_PRO_ACTION:
                return " pro_action " + orderType;
            case ORDER_PRO_STATUS:
                return " pro_inst_status " + orderType;
            case ORDER_PRO_CREATE_USER:
                return " pro_inst_create_user " + orderType;
            case ORDER_PRO_CREATE_DATE:
                return " pro_inst_create_date " + orderType;
            case ORDER_PRO_END_DATE:
                return " pro_inst_end_date " + orderType;
            case ORDER_PRO_NRO_REG:
                // The registration number sorts by prefix, then number, then suffix, matching the
                // three parts it is split into.
                return " pro_inst_name_pre " + orderType +
                        ", pro_inst_name_num " + orderType +
                        ", pro_inst_name_pos " + orderType;
            case ORDER_PRO_TITLE:
                return " pro_title " + orderType;
            case ORDER_PRO_PRIORITY:
                return " pro_priority " + orderType;
            case ORDER_PRO_INST_WARN_DATE:
                return " pro_inst_warn_date " + orderType;
            case ORDER_PRO_INST_OVERDUE_DATE:
                return " pro_inst_overdue_date " + orderType;
            case ORDER_PRO_INST_BACK_LOG:
                // Backlog order has no single column, so it sorts by end, warn and overdue dates
                // in turn.
                return " pro_inst_end_date " + orderType + " ,pro_inst_warn_date " + orderType +
                        " ,pro_inst_overdue_date " + orderType;
            default:
                return " pro_name " + orderType;
        }
    }

    /**
     * Asigna los valores del filtro con los parametros del Request
     *
     * @param request -
     */
    @Override
    public void setFilter(HttpServletRequest request) {
        // Request-driven filters always match the process name exactly rather than with like.
        nameEqual = true; 
        proName = getParString(request, "txtNam");
        proAction = getParString(request, "cmbAct");
        proPriority = getParInt(request, "cmbPriority");
        proInstNamePre = getParString(request, "txtNamPre");
        proInstNameNum = getParInt(request, "txtNamNum");
        proInstNamePos = getParString(request, "txtNamPos");
        proInstBackLog = getParString(request, "cmbBackLog");
        dateStartFrom = getParDate(request, "txtStaSta");
        dateStartTo = getParDate(request, "txtStaEnd");
        dateEndFrom = getParDate(request, "txtEndSta");
        dateEndTo = getParDate(request, "txtEndEnd");
        proUser = getParString(request, "txtInstUser");
        proTitle = getParString(request, "txtProTitle");
        dateWarnFrom = getParDate(request, "txtWarnSta");
        dateWarnTo = getParDate(request, "txtWarnEnd");
        dateOverdueFrom = getParDate(request, "txtOverdueSta");
        dateOverdueTo = getParDate(request, "txtOverdueEnd");
        // The whole typed registration number; its parsed parts below overwrite the separate
        // prefix, number and suffix fields only where parsePreNumPos returns a non-null element.
        proNum = getParString(request, "filProName");
        // Si el nro regostro tiene el formato NOMBRE-NUM-NOMBRE seteo los campos correspondientes
        // Si tiene el formato -NUM-NOMBRE o NOMBRE-NUM- se toma como formato NOMBRE-NUM-NOMBRE
        Object[] nameCombination = parsePreNumPos(proNum);
        // The casts expect element 0 and 2 to be Strings and element 1 an Integer; a null array
        // leaves the fields read from txtNamPre, txtNamNum and txtNamPos unchanged.
        if (nameCombination != null) {
            if (nameCombination[0] != null) {
                String val = (String) nameCombination[0];
                // Campo Termina en separador se saca el separador
                if (val.endsWith(Parameters.IDENTIFIER_SEPARATOR))
                    val = val.substring(0, val.lastIndexOf(Parameters.IDENTIFIER_SEPARATOR));
                setProInstNamePre(val);
            }
            if (nameCombination[1] != null) {
                setProInstNameNum((Integer) nameCombination[1]);
            }
            if (nameCombination[2] != null) {
                String val = (String) nameCombination[2];
                // Campo empieza con separador se saca el separador
                if (val.startsWith(Parameters.IDENTIFIER_SEPARATOR))
                    val = val.substring(Parameters.IDENTIFIER_SEPARATOR.length());

                setProInstNamePos(val);
            }
        }
        // From the reassign-roles page the status is kept as it was and not read from "cmbSta";
        // from the change-dates page it is then forced to "R" in either case.
        if (!fromReasignRoles)
            proInstStatus = getParString(request, "cmbSta");
        if (fromChangeDates)
            proInstStatus = "R";
    }

    /**
     * Asigna los valores iniciales al filtro desde la sesion
     *
     * @param request -
     */
    @Override
    public void init(HttpServletRequest request) {
        // Taken from the session through the parent class; getSQLFilter uses it to limit rows to
        // this environment.
        envId = getEnvId(request);
        // Al entrar por primera vez el Order es por el numero de registro
        proInstStatus = "R";
        // Sorting starts on registration number, which getSQLOrder expands to three columns.
        setOrderBy(ORDER_PRO_NRO_REG);
        
    }

    public void setShowTask(HttpServletRequest request) {
        // getParInt is called a second time to read the value, so a missing or unparsable
        // parameter leaves the state view selected.
        if (getParInt(request, "showTsk") == null)
            showTask = SHOW_TSK_STATE;
        else
            showTask = getParInt(request, "showTsk").intValue();
    }

    @Override
    public void clearFilter() {
        // envId, proNum, showTask and the nameEqual/titleEqual flags are not reset, so the
        // environment restriction survives a clear.
        proName = null;
        proAction = null;
        proPriority = null;
        proInstNamePre = null;
        proInstNameNum = null;
        proInstNamePos = null;
        proInstBackLog = null;
        dateStartFrom = null;
        dateStartTo = null;
        dateEndFrom = null;
        dateEndTo = null;
        proUser = null;
        proTitle = null;
        dateWarnFrom = null;
        dateWarnTo = null;
        dateOverdueFrom = null;
        dateOverdueTo = null;
        // The status follows the same flag rules as setFilter: kept for reassign-roles, forced to
        // "R" for change-dates.
        if (!fromReasignRoles)
            proInstStatus = null;
        if (fromChangeDates)
            proInstStatus = "R";
    }

    public Date getDateEndFrom() {
        return dateEndFrom;
    }

    public void setDateEndFrom(Date dateEndFrom) {
        this.dateEndFrom = dateEndFrom;
    }

    public Date getDateEndTo() {
        return dateEndTo;
    }

    public void setDateEndTo(Date dateEndTo) {
        this.dateEndTo = dateEndTo;
    }

    public Date getDateStartFrom() {
        return dateStartFrom;
    }

    public void setDateStartFrom(Date dateStartFrom) {
        this.dateStartFrom = dateStartFrom;
    }

    public Date getDateStartTo() {
        return dateStartTo;
    }

    public void setDateStartTo(Date dateStartTo) {
        this.dateStartTo = dateStartTo;
    }

    public String getProAction() {
        return proAction;
    }

    public void setProAction(String proAction) {
        this.proAction = proAction;
    }

    public String getProInstBackLog() {
        return proInstBackLog;
    }

    public void setProInstBackLog(String proInstBackLog) {
        this.proInstBackLog = proInstBackLog;
    }

    public Integer getProInstNameNum() {
        return proInstNameNum;
    }

    public void setProInstNameNum(Integer proInstNameNum) {
        this.proInstNameNum = proInstNameNum;
    }

    public String getProInstNamePos() {
        return proInstNamePos;
    }

    public void setProInstNamePos(String proInstNamePos) {
        this.proInstNamePos = proInstNamePos;
    }

    public String getProInstNamePre() {
        return proInstNamePre;
    }

    public void setProInstNamePre(String proInstNamePre) {
        this.proInstNamePre = proInstNamePre;
    }

    public String getProInstStatus() {
        return proInstStatus;
    }

    public void setProInstStatus(String proInstStatus) {
        this.proInstStatus = proInstStatus;
    }

    public String getProName() {
        return proName;
    }

    public void setProName(String proName) {
        this.proName = proName;
    }

    public String getProUser() {
        return proUser;
    }

    public void setProUser(String proUser) {
        this.proUser = proUser;
    }

    public Integer getProPriority() {
        return proPriority;
    }

    public void setProPriority(Integer proPriority) {
        this.proPriority = proPriority;
    }

    public String getProTitle() {
        return proTitle;
    }

    public void setProTitle(String proTitle) {
        this.proTitle = proTitle;
    }

    public int getShowTask() {
        return showTask;
    }

    public void setShowTask(int showTask) {
        this.showTask = showTask;
    }

    public Date getDateWarnFrom() {
        return dateWarnFrom;
    }

    public void setDateWarnFrom(Date dateWarnFrom) {
        this.dateWarnFrom = dateWarnFrom;
    }

    public Date getDateWarnTo() {
        return dateWarnTo;
    }

    public void setDateWarnTo(Date dateWarnTo) {
        this.dateWarnTo = dateWarnTo;
    }

    public Date getDateOverdueFrom() {
        return dateOverdueFrom;
    }

    public void setDateOverdueFrom(Date dateOverdueFrom) {
        this.dateOverdueFrom = dateOverdueFrom;
    }

    public Date getDateOverdueTo() {
        return dateOverdueTo;
    }

    public void setDateOverdueTo(Date dateOverdueTo) {
        this.dateOverdueTo = dateOverdueTo;
    }

    public String getProNum() {
        return proNum;
    }

    public void setProNum(String proNum) {
        this.proNum = proNum;
    }

    public boolean isTitleEqual() {
        return titleEqual;
    }

    public void setTitleEqual(boolean titleEqual) {
        this.titleEqual = titleEqual;
    }

    public boolean isNameEqual() {
        return nameEqual;
    }

    public void setNameEqual(boolean nameEqual) {
        this.nameEqual = nameEqual;
    }

    public boolean isFromReasignRoles() {
        return fromReasignRoles;
    }

    public void setFromReasignRoles(boolean fromReasignRoles) {
        this.fromReasignRoles = fromReasignRoles;
    }

    public void setFromChangeDates(boolean fromChangeDates) {
        this.fromChangeDates = fromChangeDates;
        // Setting the flag also sets the status to "R" at once, whatever value is passed, so a
        // later setFilter or clearFilter is not needed for the status to change.
        this.proInstStatus = "R";
    }
}
