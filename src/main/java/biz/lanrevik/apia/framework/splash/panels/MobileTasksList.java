/*
 * Drives a panel that shows one user task as a row of labelled cells. init loads the panel's
 * stored user parameters into the filter, date, amount, sort and column-flag fields, on top of the
 * constructor defaults. configure turns those fields into a form; configurationApply reads the
 * form back, normalises it and writes every value to the owner's parameter map through
 * saveParameters2. generateXml fetches the task picked by selectedProInstId and
 * selectedProEleInstId and returns an AjaxRow whose cells each carry their column label in a
 * "name" property. Loading, saving and getPossibleValues share the same parameter names, so
 * renaming one means changing it in all three places.
 */
package biz.lanrevik.apia.framework.splash.panels;

import biz.lanrevik.apia.framework.splash.panels.configuration.PanelConfiguration;
import biz.lanrevik.apia.web.bean.taskslist.TasksListBean;
import biz.lanrevik.apia.xml.ajax.AjaxCell;
import biz.lanrevik.apia.xml.ajax.AjaxRow;
import biz.lanrevik.apia.xml.rss.RssItem;
import biz.lanrevik.sdk.util.BooleanUtils;
import biz.lanrevik.sdk.util.StringUtil;
import biz.lanrevik.sdk.xml.BaseXml;

import com.tortezo.core.PanelFacade;
import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.UserData;
import com.talvalor.busClass.object.PossibleValue;
import com.talvalor.business.execution.TasksListService;
import com.talvalor.vo.BusEntInstanceVo;
import com.talvalor.vo.PnlParameterVo;
import com.talvalor.vo.ProInstanceVo;
import com.talvalor.vo.TasksListVo;
import com.talvalor.vo.UsrDshPnlParameterVo;
import com.st.util.ApiaTranslator;
import com.st.util.labels.LabelManager;
import com.st.util.log.Log;

import java.util.ArrayList;
import java.util.Collection;

import org.jfree.chart.JFreeChart;

/**
 * Panel de lista de tareas para moviles que extiende CustomUserWorkTaskExecutionClass
 *
 */
public class MobileTasksList extends CustomUserWorkTaskExecutionClass {

    private static final long serialVersionUID = -4430162476241668926L;

    /** Cantidad de tareas por defecto */
    private static final int DEFAULT_AMOUNT2 = 20;

    /** Tipo de filtro ninguno */
    private static final String FILTER_MODE_NONE = "none";

    /** Tipo de filtro por proceso */
    private static final String FILTER_MODE_PROCESS = "process";

    /** Tipo de filtro por tarea */
    private static final String FILTER_MODE_TASK = "task";

    /** Tipo de filtro por grupo */
    private static final String FILTER_MODE_GROUP = "group";

    /** Modo ninguno */
    private static final String DATE_MODE_NONE = "none";

    /** Modo más reciente */
    private static final String DATE_MODE_STARTED_LAST = "startedLast";

    /** Modo más que */
    private static final String DATE_MODE_MORE_THAN = "moreThan";

    /**
     * These defaults hold until loadParameters2 finds a stored value. Of the five column flags
     * only the task and task-date flags start TRUE, and amount starts at 20.
     */
    public MobileTasksList() {
        this.showColumnProcess = Boolean.FALSE;
        this.showColumnTask = Boolean.TRUE;
        this.showColumnGroup = Boolean.FALSE;
        this.showColumnTaskDate = Boolean.TRUE;
        this.showColumnProcessDate = Boolean.FALSE;
        this.amount = DEFAULT_AMOUNT2;
    }

    @Override
    public void init() {
        // Asks for a refresh at startup and on every draw. Both flags are set before the
        // parameters load, and the loading does not depend on them.
        this.setMustCallRefreshOnStartup(true);
        this.setMustCallRefreshOnDraw(true);
        // Must run after the constructor defaults are in place, because each parameter overrides
        // its field only when a stored value exists.
        this.loadParameters2();
    }


    /**
     *  Carga los parametros de la clase
     */
    private void loadParameters2() {
        // Reads the eleven parameters that saveParameters2 writes, each found under the key
        // getPnlParamUniqueId builds from its name. If the params map is null, every field keeps
        // its value. A missing entry or a null value leaves only that field unchanged, so defaults
        // survive a partially saved configuration.
        if (this.getOwner().getParams() != null) {
            // Parametro de tipo de filtro
            UsrDshPnlParameterVo filterModeParam = this.getOwner().getParams()
                    .get(this.getOwner().getPnlParamUniqueId("PNL_PARAM_CUST_TSK_LIST_FILTER_ID"));

            // filterMode takes whatever text is stored, even a value outside the four FILTER_MODE
            // constants. generateXml then matches none of them.
            if (filterModeParam != null && filterModeParam.getUsrDshPnlParValue() != null) {
                this.filterMode = filterModeParam.getUsrDshPnlParValue();
            }

            // The filter text is the value the chosen filter mode applies to. If it is stored
            // blank, configurationApply will have saved the mode as "none" alongside it.
            UsrDshPnlParameterVo filterValueParam = this.getOwner().getParams()
                    .get(this.getOwner().getPnlParamUniqueId("PNL_PARAM_CUST_TSK_LIST_FILTER_VAL_ID"));

            if (filterValueParam != null && filterValueParam.getUsrDshPnlParValue() != null) {
                this.filterValue = filterValueParam.getUsrDshPnlParValue();
            }

            // Parametro de modo de fecha
            UsrDshPnlParameterVo dateModeParam = this.getOwner().getParams().get(this.getOwner().getPnlParamUniqueId("PNL_PARAM_CUST_TSK_LIST_SHOW_TSK_ID"));

            // The date mode uses the parameter named SHOW_TSK_ID. The same name appears in
            // saveParameters2 and getPossibleValues, so the three must stay in step.
            if (dateModeParam != null && dateModeParam.getUsrDshPnlParValue() != null) {
                this.dateMode = dateModeParam.getUsrDshPnlParValue();
            }

            // Parametro de fecha de date Value
            UsrDshPnlParameterVo dateValueParam = this.getOwner().getParams().get(this.getOwner().getPnlParamUniqueId(
                    "PNL_PARAM_CUST_TSK_LIST_SHOW_TSK_DAYS_ID"));

            // The day count and the amount come from the numeric slot of the parameter rather than
            // the text slot, matching the setUsrDshPnlVarValueNum calls in saveParameters2.
            if (dateValueParam != null && dateValueParam.getUsrDshPnlVarValueNum() != null) {
                this.dateValue = dateValueParam.getUsrDshPnlVarValueNum();
            }

            // Parametro de cantidad de tareas
            UsrDshPnlParameterVo amountParam = this.getOwner().getParams().get(this.getOwner().getPnlParamUniqueId(
                    "PNL_PARAM_CUST_TSK_LIST_SHOW_TSK_CANT_ID"));

            // A stored amount replaces the default of 20. Any Integer is accepted as stored,
            // including zero or a negative number.
            if (amountParam != null && amountParam.getUsrDshPnlVarValueNum() != null) {
                this.amount = amountParam.getUsrDshPnlVarValueNum();
            }

            // Parametro de Order by fecha activacion DESC
            UsrDshPnlParameterVo sortParam = this.getOwner().getParams().get(this.getOwner().getPnlParamUniqueId(
                    "PNL_PARAM_CUST_TSK_LIST_ORD_BY_DATE_DESC_ID"));

            if (sortParam != null && sortParam.getUsrDshPnlParValue() != null) {
                // Only the exact lowercase text "true" gives TRUE; "TRUE", "yes" or "1" all read
                // as false. saveParameters2 writes exactly "true" or "false", so values it saved
                // come back unchanged.
                this.sortedByActivationDateDesc = Boolean.valueOf("true".equals(sortParam.getUsrDshPnlParValue()));
            }

            // Parametro de Show Column Process
            UsrDshPnlParameterVo processColParam = this.getOwner().getParams().get(this.getOwner().getPnlParamUniqueId(
                    "PNL_PARAM_CUST_TSK_LIST_SHOW_PRO_COL_ID"));

            if (processColParam != null && processColParam.getUsrDshPnlParValue() != null) {
                // Each column flag below follows the same exact-"true" rule as the sort flag.
                this.showColumnProcess = Boolean.valueOf("true".equals(processColParam.getUsrDshPnlParValue()));
            }

            // Parametro de Show Column Task
            UsrDshPnlParameterVo taskColParam = this.getOwner().getParams().get(this.getOwner().getPnlParamUniqueId(
                    "PNL_PARAM_CUST_TSK_LIST_SHOW_TSK_COL_ID"));

            if (taskColParam != null && taskColParam.getUsrDshPnlParValue() != null) {
                // A stored "false" here turns off a flag that the constructor set to TRUE.
                this.showColumnTask = Boolean.valueOf("true".equals(taskColParam.getUsrDshPnlParValue()));
            }

            // Parametro de Show Column Group
            UsrDshPnlParameterVo groupColParam = this.getOwner().getParams().get(this.getOwner().getPnlParamUniqueId(
                    "PNL_PARAM_CUST_TSK_LIST_SHOW_GRU_COL_ID"));

            if (groupColParam != null && groupColParam.getUsrDshPnlParValue() != null) {
                this.showColumnGroup = Boolean.valueOf("true".equals(groupColParam.getUsrDshPnlParValue()));
            }

            // Parametro de Show Column Task Date
            UsrDshPnlParameterVo taskDateColParam = this.getOwner().getParams().get(this.getOwner().getPnlParamUniqueId(
                    "PNL_PARAM_CUST_TSK_LIST_SHOW_TSK_DTE_COL_ID"));

            if (taskDateColParam != null && taskDateColParam.getUsrDshPnlParValue() != null) {
                // Same for the task-date flag, which also starts TRUE.
                this.showColumnTaskDate = Boolean.valueOf("true".equals(taskDateColParam.getUsrDshPnlParValue()));
            }

            UsrDshPnlParameterVo processDateColParam = this.getOwner().getParams().get(this.getOwner().getPnlParamUniqueId(
                    "PNL_PARAM_CUST_TSK_LIST_SHOW_PRO_DTE_COL_ID"));

            if (processDateColParam != null && processDateColParam.getUsrDshPnlParValue() != null) {
                this.showColumnProcessDate = Boolean.valueOf("true".equals(processDateColParam.getUsrDshPnlParValue()));
            }
        }
    }

    @Override
    public JFreeChart generateJFreeChart() {
        // This panel produces no chart; callers receive null.
        return null;
    }

    @Override
    public void configure() {
        PanelConfiguration configuration = this.getConfiguration();

        // Clearing first means configure can be called again without stacking duplicate fields on
        // the configuration object returned by getConfiguration.
        configuration.removeAll();

        // userData supplies the label set and language for the option captions. The field captions
        // below use getLabelText instead.
        UserData userData = this.getUserData();

        // Filtros
        Collection filterOptions = new ArrayList(4);
        // The option keys are the FILTER_MODE constants, so the value the form returns can be
        // compared with them directly in generateXml. This list mirrors the one getPossibleValues
        // builds for PNL_PARAM_CUST_TSK_LIST_FILTER_ID.
        filterOptions.add(new PanelConfiguration.PanelConfigurationSelectOption(MobileTasksList.FILTER_MODE_NONE,
                LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "pnl3CustomUserWorkTaskFilTypeNone")));

        filterOptions
                .add(new PanelConfiguration.PanelConfigurationSelectOption(MobileTasksList.FILTER_MODE_PROCESS, LabelManager.getName(userData.getLabelSetId(),
                        userData.getLangId(), "pnl3CustomUserWorkTaskFilTypeProcess")));

        filterOptions.add(new PanelConfiguration.PanelConfigurationSelectOption(MobileTasksList.FILTER_MODE_TASK, LabelManager.getName(userData.getLabelSetId(),
                userData.getLangId(), "pnl3CustomUserWorkTaskFilTypeTask")));

        filterOptions.add(new PanelConfiguration.PanelConfigurationSelectOption(MobileTasksList.FILTER_MODE_GROUP, LabelManager.getName(userData.getLabelSetId(),
                userData.getLangId(), "pnl3CustomUserWorkTaskFilTypeGroup")));

        // Duracion
        Collection dateOptions = new ArrayList(3);
        // Uses the same three keys, in the same order, that getPossibleValues returns for
        // PNL_PARAM_CUST_TSK_LIST_SHOW_TSK_ID.
        dateOptions.add(new PanelConfiguration.PanelConfigurationSelectOption(MobileTasksList.DATE_MODE_NONE,
                LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "pnl3CustomUserWorkTaskFilDateNone")));

        dateOptions.add(new PanelConfiguration.PanelConfigurationSelectOption(MobileTasksList.DATE_MODE_STARTED_LAST, LabelManager.getName(userData.getLabelSetId(),
                userData.getLangId(), "pnl3CustomUserWorkTaskFilDateStartedLast")));

        dateOptions.add(new PanelConfiguration.PanelConfigurationSelectOption(MobileTasksList.DATE_MODE_MORE_THAN, LabelManager.getName(userData.getLabelSetId(),
                userData.getLangId(), "pnl3CustomUserWorkTaskFilDateMoreThan")));

        // The call order here sets the layout of the form. The ids "filterMode", "filterValue",
        // "dateMode", "dateValue", "amount", "sortByDate" and the five showColumn ids are the
        // exact keys configurationApply reads back, so renaming one here requires the same change
        // there.
        configuration.addSelect("filterMode", this.getLabelText("pnl3CustomUserWorkTaskFilType"), filterMode, filterOptions);

        configuration.addInput("filterValue", this.getLabelText("pnl3CustomUserWorkTaskFilValue"), filterValue);

        // The addEmpty entries empty1 to empty4 sit between the filter, date, amount, sort and
        // column groups; none of them is read back.
        configuration.addEmpty("empty1");

        configuration.addSelect("dateMode", this.getLabelText("pnl3CustomUserWorkTaskFilDateType"), dateMode, dateOptions);

        // A null day count is shown as an empty field rather than the text "null"; a stored 7, for
        // example, appears as "7".
        configuration.addInput("dateValue", this.getLabelText("pnl3CustomUserWorkTaskFilDateValue"),
                (dateValue == null) ? "" : Integer.toString(dateValue.intValue()));

        configuration.addEmpty("empty2");

        // amount is not null-checked. The constructor sets it to 20, and every later assignment in
        // this class gives a non-null Integer.
        configuration.addInput("amount", this.getLabelText("pnl3CustomUserWorkTaskCnfAmout"), amount.toString());
        configuration.addEmpty("empty3");
        configuration.addCheckbox("sortByDate", this.getLabelText("pnl3CustomUserWorkTaskSort"), sortedByActivationDateDesc.booleanValue());
        configuration.addEmpty("empty4");

        // Each checkbox opens with the flag's current value, so the form shows what was last
        // loaded or applied.
        configuration.addCheckbox("showColumnProcess", this.getLabelText("pnl3CustomUserWorkTaskShowProcess"), showColumnProcess);
        configuration.addCheckbox("showColumnTask", this.getLabelText("pnl3CustomUserWorkTaskShowTask"), showColumnTask);
        configuration.addCheckbox("showColumnGroup", this.getLabelText("pnl3CustomUserWorkTaskShowGroup"), showColumnGroup);

        configuration.addCheckbox("showColumnTaskDate", this.getLabelText("pnl3CustomUserWorkTaskShowTaskDate"), showColumnTaskDate);
        configuration.addCheckbox("showColumnProcessDate", this.getLabelText("pnl3CustomUserWorkTaskShowProcessDate"), showColumnProcessDate);
    }

    @Override
    public Result configurationApply() {
        PanelConfiguration configuration = this.getConfiguration();
        // All values are read before any field changes, so the normalisation steps below work on
        // the complete submitted form.
        String filterModeValue = configuration.getValue("filterMode");
        String filterValueValue = configuration.getValue("filterValue");
        String dateModeValue = configuration.getValue("dateMode");
        String dateValueValue = configuration.getValue("dateValue");
        String amountValue = configuration.getValue("amount");
        String sortByDateValue = configuration.getValue("sortByDate");

        String showColumnProcessValue = configuration.getValue("showColumnProcess");
        String showColumnTaskValue = configuration.getValue("showColumnTask");
        String showColumnGroupValue = configuration.getValue("showColumnGroup");
        String showColumnTaskDateValue = configuration.getValue("showColumnTaskDate");
        String showColumnProcessDateValue = configuration.getValue("showColumnProcessDate");

        // The mode and text fields are taken as submitted, including null, and then corrected
        // further down.
        this.filterMode = filterModeValue;
        this.filterValue = filterValueValue;
        this.dateMode = dateModeValue;

        try {
            // Integer.valueOf throws on null, empty or non-numeric text such as "7 days". The
            // catch leaves dateValue as it was, so a bad entry keeps the previous day count
            // instead of clearing it.
            this.dateValue = Integer.valueOf(dateValueValue);
        } catch (Exception e) {
            // Si se rompe, se mantiene el valor anterior
        }

        try {
            // Unlike dateValue, a failed parse resets amount to the default, so "" gives 20. A
            // zero or negative number parses and is kept as entered.
            this.amount = Integer.valueOf(amountValue);
        } catch (Exception e) {
            this.amount = Integer.valueOf(MobileTasksList.DEFAULT_AMOUNT2);
        }

        // Each checkbox value goes through BooleanUtils.isTrue and is boxed with Boolean.valueOf,
        // so these fields are set to TRUE or FALSE, never null.
        this.showColumnProcess = Boolean.valueOf(BooleanUtils.isTrue(showColumnProcessValue));
        this.showColumnTask = Boolean.valueOf(BooleanUtils.isTrue(showColumnTaskValue));
        this.showColumnGroup = Boolean.valueOf(BooleanUtils.isTrue(showColumnGroupValue));

        this.showColumnTaskDate = Boolean.valueOf(BooleanUtils.isTrue(showColumnTaskDateValue));
        this.showColumnProcessDate = Boolean.valueOf(BooleanUtils.isTrue(showColumnProcessDateValue));

        // The default title label is used only when title is empty, so a title set elsewhere is
        // kept.
        if (StringUtil.isEmpty(title)) {
            this.title = this.getLabelText("pnl3CustomUserWorkTaskTitileDefault");
        }

        // With blank or whitespace-only filter text there is nothing to match, so the mode falls
        // back to none. For example, mode "task" with value "  " is saved as "none", while the
        // text itself is still stored.
        if (StringUtil.isEmptyTrim(filterValue)) {
            this.filterMode = MobileTasksList.FILTER_MODE_NONE;
        }

        // Because a failed parse keeps the old value, dateValue is null here only if no day count
        // was ever loaded or parsed. In that case the date mode is forced to none.
        if (this.dateValue == null) {
            this.dateMode = MobileTasksList.DATE_MODE_NONE;
        }

        // Like the column flags, the sort flag ends up as a definite TRUE or FALSE.
        this.sortedByActivationDateDesc = BooleanUtils.isTrue(sortByDateValue) ? Boolean.TRUE : Boolean.FALSE;


        // Ahora grabar todos los parametros ...
        saveParameters2();

        // Returned only after the save has run, even if the save hit an exception and stopped
        // partway.
        return Result.REFRESH_CLOSE;
    }



    /**
     * Salva todos los valores
     *
     */
    private void saveParameters2() {
        // Writes the eleven parameters that loadParameters2 reads, all in the same way. If the
        // owner's map already has an entry, it is updated in place. Otherwise the parameter
        // definition is looked up by name through PanelFacade, a new entry is registered with
        // addNewPnlParameter, and its value is set. If no definition exists, the value is not
        // stored and nothing is reported. A DogmaException stops the sequence, so parameters
        // earlier in the order keep their new values and later ones do not.
        try {
            UsrDshPnlParameterVo filterModeParam = this.getOwner().getParams()
                    .get(this.getOwner().getPnlParamUniqueId("PNL_PARAM_CUST_TSK_LIST_FILTER_ID"));

            // The existing entry is overwritten as is; a null filterMode is written as null.
            if (filterModeParam != null) {
                filterModeParam.setUsrDshPnlParValue(this.filterMode);
            } else {
                // The definition lookup receives the owner's environment id and panel id, the
                // parameter name, and this panel.
                PnlParameterVo pnlParameterByName =
                    PanelFacade.getInstance().getPnlParameterByName(this.getOwner().getEnvId(), this.getOwner().getPnlId(),
                            "PNL_PARAM_CUST_TSK_LIST_FILTER_ID", this);

                // If no definition is found, this one parameter is skipped and the remaining ones
                // are still processed.
                if (pnlParameterByName != null) {
                    UsrDshPnlParameterVo usrDshPnlParameterVo =
                            this.getOwner().addNewPnlParameter(pnlParameterByName.getPnlParId(),
                                    "PNL_PARAM_CUST_TSK_LIST_FILTER_ID");
                    // The value is set on the entry that addNewPnlParameter returns for the
                    // definition's id.
                    usrDshPnlParameterVo.setUsrDshPnlParValue(this.filterMode);
                }
            }

            UsrDshPnlParameterVo filterValueParam = this.getOwner().getParams()
                    .get(this.getOwner().getPnlParamUniqueId("PNL_PARAM_CUST_TSK_LIST_FILTER_VAL_ID"));

            if (filterValueParam != null) {
                // The filter text is saved even when configurationApply switched the mode to none,
                // so it reappears in the form next time.
                filterValueParam.setUsrDshPnlParValue(this.filterValue);
            } else {
                PnlParameterVo pnlParameterByName =
                    PanelFacade.getInstance().getPnlParameterByName(this.getOwner().getEnvId(), this.getOwner().getPnlId(),
                            "PNL_PARAM_CUST_TSK_LIST_FILTER_VAL_ID", this);

                if (pnlParameterByName != null) {
                    UsrDshPnlParameterVo usrDshPnlParameterVo =
                            this.getOwner().addNewPnlParameter(pnlParameterByName.getPnlParId(),
                                    "PNL_PARAM_CUST_TSK_LIST_FILTER_VAL_ID");
                    usrDshPnlParameterVo.setUsrDshPnlParValue(this.filterValue);
                }
            }

            // Salvar el parametro de modo de fecha
            UsrDshPnlParameterVo dateModeParam = this.getOwner().getParams().get(this.getOwner().getPnlParamUniqueId("PNL_PARAM_CUST_TSK_LIST_SHOW_TSK_ID"));

            if (dateModeParam != null) {
                // The date mode is written under the same SHOW_TSK_ID name that loadParameters2
                // maps back to dateMode.
                dateModeParam.setUsrDshPnlParValue(this.dateMode);
            } else {
                PnlParameterVo pnlParameterByName =
                    PanelFacade.getInstance().getPnlParameterByName(this.getOwner().getEnvId(), this.getOwner().getPnlId(),
                            "PNL_PARAM_CUST_TSK_LIST_SHOW_TSK_ID", this);

                if (pnlParameterByName != null) {
                    UsrDshPnlParameterVo usrDshPnlParameterVo =
                            this.getOwner().addNewPnlParameter(pnlParameterByName.getPnlParId(), "PNL_PARAM_CUST_TSK_LIST_SHOW_TSK_ID");
                    usrDshPnlParameterVo.setUsrDshPnlParValue(this.dateMode);
                }
            }

            // Salvar el parametro fecha de dateValue
            UsrDshPnlParameterVo dateValueParam = this.getOwner().getParams().get(this.getOwner().getPnlParamUniqueId(
                    "PNL_PARAM_CUST_TSK_LIST_SHOW_TSK_DAYS_ID"));

            if (dateValueParam != null) {
                // dateValue goes into the numeric slot. A null dateValue is written as null, which
                // loadParameters2 then skips.
                dateValueParam.setUsrDshPnlVarValueNum(this.dateValue);
            } else {
                PnlParameterVo pnlParameterByName =
                    PanelFacade.getInstance().getPnlParameterByName(this.getOwner().getEnvId(), this.getOwner().getPnlId(),
                            "PNL_PARAM_CUST_TSK_LIST_SHOW_TSK_DAYS_ID", this);

                if (pnlParameterByName != null) {
                    UsrDshPnlParameterVo usrDshPnlParameterVo =
                            this.getOwner().addNewPnlParameter(pnlParameterByName.getPnlParId(),
                                    "PNL_PARAM_CUST_TSK_LIST_SHOW_TSK_DAYS_ID");
                    usrDshPnlParameterVo.setUsrDshPnlVarValueNum(this.dateValue);
                }
            }

            // Salvar el parametro de cantidad de tareas a mostrar
            UsrDshPnlParameterVo amountParam = this.getOwner().getParams().get(this.getOwner().getPnlParamUniqueId(
                    "PNL_PARAM_CUST_TSK_LIST_SHOW_TSK_CANT_ID"));

            if (amountParam != null) {
                // amount also uses the numeric slot, matching the getUsrDshPnlVarValueNum read
                // when loading.
                amountParam.setUsrDshPnlVarValueNum(this.amount);
            } else {
                PnlParameterVo pnlParameterByName =
                    PanelFacade.getInstance().getPnlParameterByName(this.getOwner().getEnvId(), this.getOwner().getPnlId(),
                            "PNL_PARAM_CUST_TSK_LIST_SHOW_TSK_CANT_ID", this);

                if (pnlParameterByName != null) {
                    UsrDshPnlParameterVo usrDshPnlParameterVo =
                            this.getOwner().addNewPnlParameter(pnlParameterByName.getPnlParId(), "PNL_PARAM_CUST_TSK_LIST_SHOW_TSK_CANT_ID");
                    usrDshPnlParameterVo.setUsrDshPnlVarValueNum(this.amount);
                }
            }

            // Salvar el parametro de Order by fecha activacion DESC
            UsrDshPnlParameterVo sortParam = this.getOwner().getParams().get(this.getOwner().getPnlParamUniqueId(
                    "PNL_PARAM_CUST_TSK_LIST_ORD_BY_DATE_DESC_ID"));

            if (sortParam != null) {
                // The flag is stored as the text "true" or "false", the exact forms
                // loadParameters2 recognises.
                sortParam.setUsrDshPnlParValue((this.sortedByActivationDateDesc.booleanValue()) ? "true" : "false");
            } else {
                PnlParameterVo pnlParameterByName =
                    PanelFacade.getInstance().getPnlParameterByName(this.getOwner().getEnvId(), this.getOwner().getPnlId(),
                            "PNL_PARAM_CUST_TSK_LIST_ORD_BY_DATE_DESC_ID", this);

                if (pnlParameterByName != null) {
                    UsrDshPnlParameterVo usrDshPnlParameterVo =
                            this.getOwner().addNewPnlParameter(pnlParameterByName.getPnlParId(), "PNL_PARAM_CUST_TSK_LIST_ORD_BY_DATE_DESC_ID");
                    usrDshPnlParameterVo.setUsrDshPnlParValue((this.sortedByActivationDateDesc.booleanValue()) ? "true" : "false");
                }
            }

            // Salvar el parametro de Show Column Process
            UsrDshPnlParameterVo processColParam = this.getOwner().getParams().get(this.getOwner().getPnlParamUniqueId(
                    "PNL_PARAM_CUST_TSK_LIST_SHOW_PRO_COL_ID"));

            if (processColParam != null) {
                // The column flags use the same "true"/"false" text as the sort flag, so each
                // reads back unchanged.
                processColParam.setUsrDshPnlParValue((this.showColumnProcess) ? "true" : "false");
            } else {
                PnlParameterVo pnlParameterByName =
                    PanelFacade.getInstance().getPnlParameterByName(this.getOwner().getEnvId(), this.getOwner().getPnlId(),
                            "PNL_PARAM_CUST_TSK_LIST_SHOW_PRO_COL_ID", this);

                if (pnlParameterByName != null) {
                    UsrDshPnlParameterVo usrDshPnlParameterVo =
                            this.getOwner().addNewPnlParameter(pnlParameterByName.getPnlParId(), "PNL_PARAM_CUST_TSK_LIST_SHOW_PRO_COL_ID");
                    usrDshPnlParameterVo.setUsrDshPnlParValue((this.showColumnProcess) ? "true" : "false");
                }
            }

            // Salvar el parametro de Show Column Task
            UsrDshPnlParameterVo taskColParam = this.getOwner().getParams().get(this.getOwner().getPnlParamUniqueId(
                    "PNL_PARAM_CUST_TSK_LIST_SHOW_TSK_COL_ID"));

            if (taskColParam != null) {
                taskColParam.setUsrDshPnlParValue((this.showColumnTask) ? "true" : "false");
            } else {
                PnlParameterVo pnlParameterByName =
                    PanelFacade.getInstance().getPnlParameterByName(this.getOwner().getEnvId(), this.getOwner().getPnlId(),
                            "PNL_PARAM_CUST_TSK_LIST_SHOW_TSK_COL_ID", this);

                if (pnlParameterByName != null) {
                    UsrDshPnlParameterVo usrDshPnlParameterVo =
                            this.getOwner().addNewPnlParameter(pnlParameterByName.getPnlParId(), "PNL_PARAM_CUST_TSK_LIST_SHOW_TSK_COL_ID");
                    usrDshPnlParameterVo.setUsrDshPnlParValue((this.showColumnTask) ? "true" : "false");
                }
            }

            // Salvar el parametro de Show Column Group
            UsrDshPnlParameterVo groupColParam = this.getOwner().getParams().get(this.getOwner().getPnlParamUniqueId(
                    "PNL_PARAM_CUST_TSK_LIST_SHOW_GRU_COL_ID"));

            if (groupColParam != null) {
                groupColParam.setUsrDshPnlParValue((this.showColumnGroup) ? "true" : "false");
            } else {
                PnlParameterVo pnlParameterByName =
                    PanelFacade.getInstance().getPnlParameterByName(this.getOwner().getEnvId(), this.getOwner().getPnlId(),
                            "PNL_PARAM_CUST_TSK_LIST_SHOW_GRU_COL_ID", this);

                if (pnlParameterByName != null) {
                    UsrDshPnlParameterVo usrDshPnlParameterVo =
                            this.getOwner().addNewPnlParameter(pnlParameterByName.getPnlParId(), "PNL_PARAM_CUST_TSK_LIST_SHOW_GRU_COL_ID");
                    usrDshPnlParameterVo.setUsrDshPnlParValue((this.showColumnGroup) ? "true" : "false");
                }
            }


            // Salvar el parametro de Show Column Task Date
            UsrDshPnlParameterVo taskDateColParam = this.getOwner().getParams().get(this.getOwner().getPnlParamUniqueId(
                    "PNL_PARAM_CUST_TSK_LIST_SHOW_TSK_DTE_COL_ID"));

            if (taskDateColParam != null) {
                taskDateColParam.setUsrDshPnlParValue((this.showColumnTaskDate) ? "true" : "false");
            } else {
                PnlParameterVo pnlParameterByName =
                    PanelFacade.getInstance().getPnlParameterByName(this.getOwner().getEnvId(), this.getOwner().getPnlId(),
                            "PNL_PARAM_CUST_TSK_LIST_SHOW_TSK_DTE_COL_ID", this);

                if (pnlParameterByName != null) {
                    UsrDshPnlParameterVo usrDshPnlParameterVo =
                            this.getOwner().addNewPnlParameter(pnlParameterByName.getPnlParId(), "PNL_PARAM_CUST_TSK_LIST_SHOW_TSK_DTE_COL_ID");
                    usrDshPnlParameterVo.setUsrDshPnlParValue((this.showColumnTaskDate) ? "true" : "false");
                }
            }

            UsrDshPnlParameterVo processDateColParam = this.getOwner().getParams().get(this.getOwner().getPnlParamUniqueId(
                    "PNL_PARAM_CUST_TSK_LIST_SHOW_PRO_DTE_COL_ID"));

            // The process-date flag is the last parameter written. An exception in any earlier
            // step leaves it at its previous stored value.
            if (processDateColParam != null) {
                processDateColParam.setUsrDshPnlParValue((this.showColumnProcessDate) ? "true" : "false");
            } else {
                PnlParameterVo pnlParameterByName =
                    PanelFacade.getInstance().getPnlParameterByName(this.getOwner().getEnvId(), this.getOwner().getPnlId(),
                            "PNL_PARAM_CUST_TSK_LIST_SHOW_PRO_DTE_COL_ID", this);

                if (pnlParameterByName != null) {
                    UsrDshPnlParameterVo usrDshPnlParameterVo =
                            this.getOwner().addNewPnlParameter(pnlParameterByName.getPnlParId(), "PNL_PARAM_CUST_TSK_LIST_SHOW_PRO_DTE_COL_ID");
                    usrDshPnlParameterVo.setUsrDshPnlParValue((this.showColumnProcessDate) ? "true" : "false");
                }
            }
        } catch (DogmaException e) {
            // The exception is logged and printed but not rethrown, so configurationApply still
            // returns REFRESH_CLOSE.
            Log.error(StringUtil.toString(e));
            e.printStackTrace();
        }
    }

    @Override
    public BaseXml generateXml() {
        UserData userData = this.getUserData();
        // The environment's date and time formats are joined with one space; for example
        // "dd/MM/yyyy" and "HH:mm" give "dd/MM/yyyy HH:mm". This one pattern formats every date
        // cell below.
        String dateFormat = EnvParameters.getEnvParameter(this.getUserData().getEnvironmentId(), "prmtEnvFmtDate") + " "
                + EnvParameters.getEnvParameter(this.getUserData().getEnvironmentId(), "prmtEnvFmtTime");

        try {
            // Loads the single task identified by the selected process instance and element
            // instance, so the row describes that one task, not a list.
            TasksListVo userTask = TasksListService.getInstance()
                    .getUserTask(userData.getEnvironmentId(), this.selectedProInstId, this.selectedProEleInstId, userData);

            // Cells are appended in display order. Each one carries its label in a "name"
            // property, so the column header travels with the value.
            Collection  collection = new ArrayList();
            // The element instance id is always the first cell. It is the only cell named by a
            // fixed key rather than a translated label.
            collection.add(new AjaxCell(this.selectedProEleInstId.toString()).addAProperty("name", "proEleInstId"));

            // The process, task and group title cells are added only when their showColumn flag is
            // false and the filter mode is not the one for that same field. For example, with
            // filterMode "process" the process title is left out whatever its flag says. Titles
            // are HTML-escaped before they go into a cell.
            if (this.showColumnProcess == false && !FILTER_MODE_PROCESS.equals(this.filterMode)) {
                collection.add(new AjaxCell(StringUtil.escapeHTML(userTask.getProcessTitle())).addAProperty("name", LabelManager.getName(userData, "lblProTit")));
            }
            if (this.showColumnTask == false && !FILTER_MODE_TASK.equals(this.filterMode)) {
                collection.add(new AjaxCell(StringUtil.escapeHTML(userTask.getTaskTitle())).addAProperty("name", LabelManager.getName(userData, "lblTskTit")));
            }
            if (this.showColumnGroup == false && !FILTER_MODE_GROUP.equals(this.filterMode)) {
                collection.add(new AjaxCell(StringUtil.escapeHTML(userTask.getGroupName())).addAProperty("name", LabelManager.getName(userData, "lblEjeGruTar")));
            }
            // The two date cells depend only on their flags; the filter mode plays no part here.
            if (this.showColumnProcessDate == false) {
                collection.add(new AjaxCell(ApiaTranslator.getDate(userTask.getProcCreationDate(), dateFormat))
                        .addAProperty("name", LabelManager.getName(userData, "lblEjeFecCreProTar")));
            }
            if (this.showColumnTaskDate == false) {
                collection.add(new AjaxCell(ApiaTranslator.getDate(userTask.getTaskCreationDate(), dateFormat))
                        .addAProperty("name", LabelManager.getName(userData, "lblEjeFecCreTar")));
            }
            // Priority is always included, whatever the flags say.
            collection.add(new AjaxCell(userTask.getPriority().toString()).addAProperty("name", LabelManager.getName(userData, "lblProPriority")));

            // Estado de vencimiento del proceso
            String labelOverdue;

            // Overdue is checked first, so a process that is both overdue and in warning shows the
            // overdue label. The on-time key is used only when neither holds.
            if (userTask.isProInOverdue()) {
                labelOverdue = "lblMonInstProActAtr";
            } else if (userTask.isProInWarning()) {
                labelOverdue = "lblMonInstProActAla";
            } else {
                labelOverdue = "lblMonInstProActEnFec";
            }

            // The cell holds the translated text of the chosen key, not the key itself.
            collection.add(new AjaxCell(LabelManager.getName(userData, labelOverdue))
                    .addAProperty("name", LabelManager.getName(userData, "lblMonInstProAct")));

            // Estado de vencimiento de la tarea
            String labelOverdueTask;

            // The task state uses the same precedence as the process state: overdue first, then
            // warning, then the third key.
            if (userTask.isTskInOverdue()) {
                labelOverdueTask = "lblEjeTskAtrAle";
            } else if (userTask.isTskInWarning()) {
                labelOverdueTask = "lblEjeTskAtrOve";
            } else {
                labelOverdueTask = "lblEjeTskAtrNone";
            }

            collection.add(new AjaxCell(LabelManager.getName(userData, labelOverdueTask))
                    .addAProperty("name", LabelManager.getName(userData, "lblMonInstProAct")));

            // The process instance and entity instance identifiers are each built from their
            // prefix, number and suffix parts by the static getEntityIdentification helpers.
            collection.add(new AjaxCell(ProInstanceVo.getEntityIdentification(userTask.getProcInstIdPre(), userTask.getProcInstIdNum(),
                    userTask.getProcInstIdPos())).addAProperty("name", LabelManager.getName(userData, "lblEjeInsProNum")));
            collection.add(new AjaxCell(BusEntInstanceVo
                    .getEntityIdentification(userTask.getEntInstIdPre(), userTask.getEntInstIdNum(), userTask.getEntInstIdPos()))
                            .addAProperty("name", LabelManager.getName(userData, "lblMonProEleInstSta")));
            // The creating user's name is HTML-escaped like the titles.
            collection.add(new AjaxCell(StringUtil.escapeHTML(userTask.getProcCreateUser())).addAProperty("name", LabelManager.getName(userData, "lblEjeUsuCreProTar")));

            // Atributos entidades de negocio
            if (userTask.getEntInstAtt1Value() != null) { // Atributo 1
                // Each business-entity attribute becomes a cell only when it has a value. The
                // value passes through translateBusEntAttValue2 with an index that runs from 0 to
                // 9 for the ten text attributes. A custom label is used when it is set; otherwise
                // the generic translated label for that position is used.
                collection.add(new AjaxCell(translateBusEntAttValue2(userTask.getBusEntName(), userTask.getEntInstAtt1Value(), 0)).addAProperty("name",
                        StringUtil.isEmpty(userTask.getEntAttLabel1()) ? LabelManager.getName(userData, "lblAtt1EntNeg") : userTask.getEntAttLabel1()));
            }

            if (userTask.getEntInstAtt2Value() != null) { // Atributo 2
                collection.add(new AjaxCell(translateBusEntAttValue2(userTask.getBusEntName(), userTask.getEntInstAtt2Value(), 1)).addAProperty("name",
                        StringUtil.isEmpty(userTask.getEntAttLabel2()) ? LabelManager.getName(userData, "lblAtt2EntNeg") : userTask.getEntAttLabel2()));
            }

            if (userTask.getEntInstAtt3Value() != null) { // Atributo 3
                collection.add(new AjaxCell(translateBusEntAttValue2(userTask.getBusEntName(), userTask.getEntInstAtt3Value(), 2)).addAProperty("name",
                        StringUtil.isEmpty(userTask.getEntAttLabel3()) ? LabelManager.getName(userData, "lblAtt3EntNeg") : userTask.getEntAttLabel3()));
            }

            if (userTask.getEntInstAtt4Value() != null) { // Atributo 4
                collection.add(new AjaxCell(translateBusEntAttValue2(userTask.getBusEntName(), userTask.getEntInstAtt4Value(), 3)).addAProperty("name",
                        StringUtil.isEmpty(userTask.getEntAttLabel4()) ? LabelManager.getName(userData, "lblAtt4EntNeg") : userTask.getEntAttLabel4()));
            }

            if (userTask.getEntInstAtt5Value() != null) { // Atributo 5
                collection.add(new AjaxCell(translateBusEntAttValue2(userTask.getBusEntName(), userTask.getEntInstAtt5Value(), 4)).addAProperty("name",
                        StringUtil.isEmpty(userTask.getEntAttLabel5()) ? LabelManager.getName(userData, "lblAtt5EntNeg") : userTask.getEntAttLabel5()));
            }

            if (userTask.getEntInstAtt6Value() != null) { // Atributo 6
                collection.add(new AjaxCell(translateBusEntAttValue2(userTask.getBusEntName(), userTask.getEntInstAtt6Value(), 5)).addAProperty("name",
                        StringUtil.isEmpty(userTask.getEntAttLabel6()) ? LabelManager.getName(userData, "lblAtt6EntNeg") : userTask.getEntAttLabel6()));
            }

            if (userTask.getEntInstAtt7Value() != null) { // Atributo 7
                collection.add(new AjaxCell(translateBusEntAttValue2(userTask.getBusEntName(), userTask.getEntInstAtt7Value(), 6)).addAProperty("name",
                        StringUtil.isEmpty(userTask.getEntAttLabel7()) ? LabelManager.getName(userData, "lblAtt7EntNeg") : userTask.getEntAttLabel7()));
            }

            if (userTask.getEntInstAtt8Value() != null) { // Atributo 8
                collection.add(new AjaxCell(translateBusEntAttValue2(userTask.getBusEntName(), userTask.getEntInstAtt8Value(), 7)).addAProperty("name", StringUtil.isEmpty(userTask.getEntAttLabel8()) ? LabelManager.getName(userData, "lblAtt8EntNeg") : userTask.getEntAttLabel8()));
            }

            if (userTask.getEntInstAtt9Value() != null) { // Atributo 9
                collection.add(new AjaxCell(translateBusEntAttValue2(userTask.getBusEntName(), userTask.getEntInstAtt9Value(), 8)).addAProperty("name", StringUtil.isEmpty(userTask.getEntAttLabel9()) ? LabelManager.getName(userData, "lblAtt9EntNeg") : userTask.getEntAttLabel9()));
            }

            if (userTask.getEntInstAtt10Value() != null) { // Atributo 10
                collection.add(new AjaxCell(translateBusEntAttValue2(userTask.getBusEntName(), userTask.getEntInstAtt10Value(), 9)).addAProperty("name", StringUtil.isEmpty(userTask.getEntAttLabel10()) ? LabelManager.getName(userData, "lblAtt10EntNeg") : userTask.getEntAttLabel10()));
            }

            // Atributos numericos de entidades de negocio
            if (userTask.getEntInstAtt1ValueNum() != null) { // Atributo num 1
                // The numeric attributes carry the index on from 10 to 17, so numeric attribute 3
                // is passed as 12. They are handed over as objects, not turned into text first.
                collection.add(new AjaxCell(translateBusEntAttValue2(userTask.getBusEntName(), userTask.getEntInstAtt1ValueNum(), 10)).addAProperty("name",
                        StringUtil.isEmpty(userTask.getEntAttLabelNum1()) ? LabelManager.getName(userData, "lblAttNum1EntNeg") : userTask.getEntAttLabelNum1()));
            }
            if (userTask.getEntInstAtt2ValueNum() != null) { // Atributo num 2
                collection.add(new AjaxCell(translateBusEntAttValue2(userTask.getBusEntName(), userTask.getEntInstAtt2ValueNum(), 11)).addAProperty("name",
                        StringUtil.isEmpty(userTask.getEntAttLabelNum2()) ? LabelManager.getName(userData, "lblAttNum2EntNeg") : userTask.getEntAttLabelNum2()));
            }

            if (userTask.getEntInstAtt3ValueNum() != null) { // Atributo num 3
                collection.add(new AjaxCell(translateBusEntAttValue2(userTask.getBusEntName(), userTask.getEntInstAtt3ValueNum(), 12)).addAProperty("name",
                        StringUtil.isEmpty(userTask.getEntAttLabelNum3()) ? LabelManager.getName(userData, "lblAttNum3EntNeg") : userTask.getEntAttLabelNum3()));
            }

            if (userTask.getEntInstAtt4ValueNum() != null) { // Atributo num 4
                collection.add(new AjaxCell(translateBusEntAttValue2(userTask.getBusEntName(), userTask.getEntInstAtt4ValueNum(), 13)).addAProperty("name",
                        StringUtil.isEmpty(userTask.getEntAttLabelNum4()) ? LabelManager.getName(userData, "lblAttNum4EntNeg") : userTask.getEntAttLabelNum4()));
            }

            if (userTask.getEntInstAtt5ValueNum() != null) { // Atributo num 5
                collection.add(new AjaxCell(translateBusEntAttValue2(userTask.getBusEntName(), userTask.getEntInstAtt5ValueNum(), 14)).addAProperty("name",
                        StringUtil.isEmpty(userTask.getEntAttLabelNum5()) ? LabelManager.getName(userData, "lblAttNum5EntNeg") : userTask.getEntAttLabelNum5()));
            }

            if (userTask.getEntInstAtt6ValueNum() != null) { // Atributo num 6
                collection.add(new AjaxCell(translateBusEntAttValue2(userTask.getBusEntName(), userTask.getEntInstAtt6ValueNum(), 15)).addAProperty("name",
                        StringUtil.isEmpty(userTask.getEntAttLabelNum6()) ? LabelManager.getName(userData, "lblAttNum6EntNeg") : userTask.getEntAttLabelNum6()));
            }

            if (userTask.getEntInstAtt7ValueNum() != null) { // Atributo num7
                collection.add(new AjaxCell(translateBusEntAttValue2(userTask.getBusEntName(), userTask.getEntInstAtt7ValueNum(), 16)).addAProperty("name",
                        StringUtil.isEmpty(userTask.getEntAttLabelNum7()) ? LabelManager.getName(userData, "lblAttNum7EntNeg") : userTask.getEntAttLabelNum7()));
            }

            if (userTask.getEntInstAtt8ValueNum() != null) { // Atributo num 8
                collection.add(new AjaxCell(translateBusEntAttValue2(userTask.getBusEntName(), userTask.getEntInstAtt8ValueNum(), 17)).addAProperty("name",
                        StringUtil.isEmpty(userTask.getEntAttLabelNum8()) ? LabelManager.getName(userData, "lblAttNum8EntNeg") : userTask.getEntAttLabelNum8()));
            }

            // Atributos fecha de las entidades de negocio
            if (userTask.getEntInstAtt1ValueDte() != null) { // Atributo date 1
                // Date attributes skip translateBusEntAttValue2 and are formatted with the
                // combined dateFormat pattern instead.
                collection.add(new AjaxCell(ApiaTranslator.getDate(userTask.getEntInstAtt1ValueDte(),
                        dateFormat)).addAProperty("name", StringUtil.isEmpty(userTask.getEntAttLabelDte1()) ? LabelManager.getName(userData, "lblAttDte1EntNeg") : userTask.getEntAttLabelDte1()));
            }

            if (userTask.getEntInstAtt2ValueDte() != null) { // Atributo date 2
                collection.add(new AjaxCell(ApiaTranslator.getDate(userTask.getEntInstAtt2ValueDte(),
                        dateFormat)).addAProperty("name", StringUtil.isEmpty(userTask.getEntAttLabelDte2()) ? LabelManager.getName(userData, "lblAttDte2EntNeg") : userTask.getEntAttLabelDte2()));
            }

            if (userTask.getEntInstAtt3ValueDte() != null) { // Atributo date 3
                collection.add(new AjaxCell(ApiaTranslator.getDate(userTask.getEntInstAtt3ValueDte(),
                        dateFormat)).addAProperty("name", StringUtil.isEmpty(userTask.getEntAttLabelDte3()) ? LabelManager.getName(userData, "lblAttDte3EntNeg") : userTask.getEntAttLabelDte3()));
            }

            if (userTask.getEntInstAtt4ValueDte() != null) { // Atributo date 4
                collection.add(new AjaxCell(ApiaTranslator.getDate(userTask.getEntInstAtt4ValueDte(),
                        dateFormat)).addAProperty("name", StringUtil.isEmpty(userTask.getEntAttLabelDte4()) ? LabelManager.getName(userData, "lblAttDte4EntNeg") : userTask.getEntAttLabelDte4()));
            }

            if (userTask.getEntInstAtt5ValueDte() != null) { // Atributo date 5
                collection.add(new AjaxCell(ApiaTranslator.getDate(userTask.getEntInstAtt5ValueDte(),
                        dateFormat)).addAProperty("name", StringUtil.isEmpty(userTask.getEntAttLabelDte5()) ? LabelManager.getName(userData, "lblAttDte5EntNeg") : userTask.getEntAttLabelDte5()));
            }

            if (userTask.getEntInstAtt6ValueDte() != null) { // Atributo date 6
                collection.add(new AjaxCell(ApiaTranslator.getDate(userTask.getEntInstAtt6ValueDte(),
                        dateFormat)).addAProperty("name", StringUtil.isEmpty(userTask.getEntAttLabelDte6()) ? LabelManager.getName(userData, "lblAttDte6EntNeg") : userTask.getEntAttLabelDte6()));
            }

            // Atributos del proceso
            if (userTask.getProInstAtt1Value() != null) { // Atributo 1
                // Process text attributes are not translated, only HTML-escaped. Their labels fall
                // back to the generic ones the same way entity labels do.
                collection.add(new AjaxCell(StringUtil.escapeHTML(userTask.getProInstAtt1Value())).addAProperty("name",
                        StringUtil.isEmpty(userTask.getProAttLabel1()) ? LabelManager.getName(userData, "lblAtt1Pro") : userTask.getProAttLabel1()));
            }

            if (userTask.getProInstAtt2Value() != null) { // Atributo 2
                collection.add(new AjaxCell(StringUtil.escapeHTML(userTask.getProInstAtt2Value())).addAProperty("name",
                        StringUtil.isEmpty(userTask.getProAttLabel2()) ? LabelManager.getName(userData, "lblAtt2Pro") : userTask.getProAttLabel2()));
            }

            if (userTask.getProInstAtt3Value() != null) { // Atributo 3
                collection.add(new AjaxCell(StringUtil.escapeHTML(userTask.getProInstAtt3Value())).addAProperty("name",
                        StringUtil.isEmpty(userTask.getProAttLabel3()) ? LabelManager.getName(userData, "lblAtt3Pro") : userTask.getProAttLabel3()));
            }

            if (userTask.getProInstAtt4Value() != null) { // Atributo 4
                collection.add(new AjaxCell(StringUtil.escapeHTML(userTask.getProInstAtt4Value())).addAProperty("name",
                        StringUtil.isEmpty(userTask.getProAttLabel4()) ? LabelManager.getName(userData, "lblAtt4Pro") : userTask.getProAttLabel4()));
            }

            if (userTask.getProInstAtt5Value() != null) { // Atributo 5
                collection.add(new AjaxCell(StringUtil.escapeHTML(userTask.getProInstAtt5Value())).addAProperty("name",
                        StringUtil.isEmpty(userTask.getProAttLabel5()) ? LabelManager.getName(userData, "lblAtt5Pro") : userTask.getProAttLabel5()));
            }

            // Atributos numericos del proceso
            if (userTask.getProInstAtt1ValueNum() != null) { // Atributo num 1
                // Numeric process attributes are written with toString, without escaping or locale
                // formatting.
                collection.add(new AjaxCell(userTask.getProInstAtt1ValueNum().toString()).addAProperty("name",
                    StringUtil.isEmpty(userTask.getProAttLabelNum1()) ? LabelManager.getName(userData, "lblAttNum1Pro") : userTask.getProAttLabelNum1()));
            }

            if (userTask.getProInstAtt2ValueNum() != null) { // Atributo num 2
                collection.add(new AjaxCell(userTask.getProInstAtt2ValueNum().toString()).addAProperty("name",
                        StringUtil.isEmpty(userTask.getProAttLabelNum2()) ? LabelManager.getName(userData, "lblAttNum2Pro") : userTask.getProAttLabelNum2()));
            }

            if (userTask.getProInstAtt3ValueNum() != null) { // Atributo num 3
                collection.add(new AjaxCell(userTask.getProInstAtt3ValueNum().toString()).addAProperty("name",
                    StringUtil.isEmpty(userTask.getProAttLabelNum3()) ? LabelManager.getName(userData, "lblAttNum3Pro") : userTask.getProAttLabelNum3()));
            }

            // Atributos fecha del proceso
            if (userTask.getProInstAtt1ValueDte() != null) { // Atributo date 1
                // Process date attributes use the same combined dateFormat as every other date
                // cell.
                collection.add(new AjaxCell(ApiaTranslator.getDate(userTask.getProInstAtt1ValueDte(),
                            dateFormat)).addAProperty("name", StringUtil.isEmpty(userTask.getProAttLabelDte1()) ? LabelManager.getName(userData, "lblAttDte1Pro") : userTask.getProAttLabelDte1()));
            }

            if (userTask.getProInstAtt2ValueDte() != null) { // Atributo date 2
                collection.add(new AjaxCell(ApiaTranslator.getDate(userTask.getProInstAtt2ValueDte(),
                            dateFormat)).addAProperty("name", StringUtil.isEmpty(userTask.getProAttLabelDte2()) ? LabelManager.getName(userData, "lblAttDte2Pro") : userTask.getProAttLabelDte2()));
            }

            if (userTask.getProInstAtt3ValueDte() != null) { // Atributo date 3
                collection.add(new AjaxCell(ApiaTranslator.getDate(userTask.getProInstAtt3ValueDte(),
                        dateFormat)).addAProperty("name", StringUtil.isEmpty(userTask.getProAttLabelDte3()) ? LabelManager.getName(userData, "lblAttDte3Pro") : userTask.getProAttLabelDte3()));
            }

            // The row holds only the cells added above, so how many columns it has depends on the
            // flags, the filter mode and which attributes the task has filled.
            return new AjaxRow(collection);
        } catch (DogmaException e) {
            // On DogmaException the error is logged and printed, and null is returned instead of a
            // row.
            Log.error(StringUtil.toString(e));
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public Result newLocation() {
        // Changing location needs no action from this panel.
        return Result.NOTHING_TO_DO;
    }

    @Override
    public Collection<PossibleValue> getPossibleValues(UserData userData, String paramName) {
        // The result stays null for any name other than the two handled, including the filter
        // text, day count, amount and flag parameters this panel stores, so callers get null
        // rather than an empty collection.
        Collection collection = null;

        // Tipo de filtro
        if ("PNL_PARAM_CUST_TSK_LIST_FILTER_ID".equals(paramName)) {
            // The values are the FILTER_MODE constants with the same captions configure shows, so
            // a value chosen here is recognised by generateXml.
            collection = new ArrayList(4);

            collection.add(new PossibleValue(MobileTasksList.FILTER_MODE_NONE, LabelManager.getName(userData.getLabelSetId(), userData.getLangId(),
                    "pnl3CustomUserWorkTaskFilTypeNone")));

            collection.add(new PossibleValue(MobileTasksList.FILTER_MODE_PROCESS, LabelManager.getName(userData.getLabelSetId(), userData.getLangId(),
                    "pnl3CustomUserWorkTaskFilTypeProcess")));

            collection.add(new PossibleValue(MobileTasksList.FILTER_MODE_TASK, LabelManager.getName(userData.getLabelSetId(), userData.getLangId(),
                    "pnl3CustomUserWorkTaskFilTypeTask")));

            collection.add(new PossibleValue(MobileTasksList.FILTER_MODE_GROUP, LabelManager.getName(userData.getLabelSetId(), userData.getLangId(),
                    "pnl3CustomUserWorkTaskFilTypeGroup")));
        } else if ("PNL_PARAM_CUST_TSK_LIST_SHOW_TSK_ID".equals(paramName)) {
            // The date-mode list belongs to PNL_PARAM_CUST_TSK_LIST_SHOW_TSK_ID, the same name
            // loadParameters2 maps to dateMode.
            collection = new ArrayList(3);

            collection.add(new PossibleValue(MobileTasksList.DATE_MODE_NONE, LabelManager.getName(userData.getLabelSetId(), userData.getLangId(),
                    "pnl3CustomUserWorkTaskFilDateNone")));

            collection.add(new PossibleValue(MobileTasksList.DATE_MODE_STARTED_LAST, LabelManager.getName(userData.getLabelSetId(), userData.getLangId(),
                    "pnl3CustomUserWorkTaskFilDateStartedLast")));

            collection.add(new PossibleValue(MobileTasksList.DATE_MODE_MORE_THAN, LabelManager.getName(userData.getLabelSetId(), userData.getLangId(),
                    "pnl3CustomUserWorkTaskFilDateMoreThan")));
        }

        return collection;
    }

    private String translateBusEntAttValue2(String busEntName, Object value, Integer attributeNumber) {
        // Passes the current HTTP context and user data to TasksListBean. attributeNumber is the
        // single running index generateXml uses, from 0 to 9 for text attributes and 10 to 17 for
        // numeric ones.
        return TasksListBean.traslateBusEntAttValue(this.getHttp(), this.getUserData(), busEntName, value, attributeNumber);
    }

    @Override
    public Collection<RssItem> generateRssInformation() {
        // This panel produces no RSS items; callers receive null.
        return null;
    }
}
