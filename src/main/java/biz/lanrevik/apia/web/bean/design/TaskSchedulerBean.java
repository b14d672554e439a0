/*
 * Backs the task scheduler admin screens. It lists, creates, updates, clones and deletes
 * TaskSchedulerVo records through CoreFacade, and keeps one editionObject as instance state that
 * later handler calls read and change. canCreate or canUpdate must run first, because they set
 * editionObject, envDateFormat and frecCol, which confirm, the week handlers and the boolean
 * getters use. Weekly availability lives in two maps on editionObject. One is keyed
 * "weekMonday_day_hour" and holds one availability value per slot; the other is keyed by the
 * week's Monday string and holds an Integer pair of slot frequency and over-assignment. confirm
 * turns these maps, plus request fields for exclusion days, attributes, flags and pool
 * permissions, into value objects and then inserts or updates.
 */
package biz.lanrevik.apia.web.bean.design;

import biz.lanrevik.apia.vo.DeleteResultVo;
import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.web.bean.generic.IPermissionBean;
import biz.lanrevik.apia.web.bean.generic.PermissionBean;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxButton;
import biz.lanrevik.apia.xml.ajax.AjaxCell;
import biz.lanrevik.apia.xml.ajax.AjaxElement;
import biz.lanrevik.apia.xml.ajax.AjaxElementFactory;
import biz.lanrevik.apia.xml.ajax.AjaxForm;
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
import biz.lanrevik.apia.xml.ajax.AjaxRow;
import biz.lanrevik.apia.xml.ajax.AjaxTable;
import biz.lanrevik.apia.xml.ajax.AjaxText;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.BooleanUtils;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.util.StringUtil;
import biz.lanrevik.sdk.xml.BaseXml;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.controller.ThreadData;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ObjAccessVo;
import com.talvalor.vo.PoolVo;
import com.talvalor.vo.ProjectVo;
import com.talvalor.vo.TaskSchedulerVo;
import com.talvalor.vo.TskSchAttributeVo;
import com.talvalor.vo.TskSchExclusionDayVo;
import com.talvalor.vo.TskSchPrivilegeVo;
import com.talvalor.vo.TskSchTemplateVo;
import com.talvalor.vo.TskSchWeekVo;
import com.talvalor.vo.custom.ObjectPermissionVo;
import com.talvalor.vo.filter.TaskSchFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.util.ApiaTranslator;
import com.st.util.DateFormatException;
import com.st.util.DateUtil;
import com.st.util.labels.LabelManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Implements IPermissionBean so PermissionBean can store and read the permission list of the
 * scheduler being edited, which is identified by getObjectId and the object flag 17.
 */
public class TaskSchedulerBean extends BasicAdminBean<TaskSchedulerVo> implements IPermissionBean {

  private static final long       serialVersionUID      = 5886687404878282627L;

  /**
   * Request parameter names read by loadEditionFromRequest, so the edit form must post fields with
   * exactly these names.
   */
  private static final String     PARAM_SCH_NAME        = "tskSchName";
  private static final String     PARAM_SCH_TITLE       = "tskSchTitle";
  private static final String     PARAM_SCH_DESC        = "tskSchDesc";
  private static final String     PARAM_SEL_PRJ         = "selPrj";
  private static final String     PARAM_SEL_CAL         = "selCal";
  private static final String     PARAM_ACT_PREV        = "txtActPrev";
  /**
   * A posted value of 0 here means the frequency comes from the free text field txtOthFrec instead
   * of the select.
   */
  private static final String     PARAM_SEL_FREC        = "selFrec";
  private static final String     PARAM_FREC_OTHER      = "txtOthFrec";
  private static final String     PARAM_OVER_ASSIGN     = "txtOvrAsign";

  private static final String     PARAM_DAY             = "day";

  /**
   * attId and attName arrive as parallel arrays, while the type and required fields are read per
   * attribute by appending its id to the prefix, so id 12 is read from chkAttType12 and
   * chkAttReq12.
   */
  private static final String     PARAM_ATT_ID          = "attId";
  private static final String     PARAM_ATT_NAME        = "attName";
  private static final String     PARAM_ATT_TYPE        = "chkAttType";
  private static final String     PARAM_ATT_REQ         = "chkAttReq";

  /**
   * Checkbox whose value "on" sets position 2 of the scheduler flags.
   */
  private static final String     PARAM_SEE_DISP        = "chkSeeDisp";

  /**
   * The default over-assign and default sub-hour fields are read only when chkAllowCit is "on";
   * otherwise both defaults are cleared.
   */
  private static final String     PARAM_ALLOW_CIT       = "chkAllowCit";
  private static final String     PARAM_DEF_OVER_ASSIGN = "txtDefOvrAsgn";
  private static final String     PARAM_SEL_DEF_SUB_HOR = "selDefSubHor";
  private static final String     PARAM_DEF_FREC_OTHER  = "txtDefOthFrec";
  private static final String     PARAM_NOTIFY          = "chkNotify";
  private static final String     PARAM_EMAILS          = "txtEmails";

  /**
   * For each permission select, "0" clears both positions of its pair, "2" sets both, and any
   * other value sets only the first position.
   */
  private static final String     PARAM_USE_PRJ_PERMS   = "usePrjPerms";
  private static final String     PARAM_ALL_POOL_PERM_RW = "selPerAllPoolPermRW";
  private static final String     PARAM_ALL_POOL_PERM_QR = "selPerAllPoolPermQR";
  private static final String     PARAM_POOL_PERM_RW    = "selPerPoolPermRW";
  private static final String     PARAM_POOL_PERM_QR    = "selPerPoolPermQR";
  private static final String     PARAM_HID_POOL_ID     = "hidPerPoolId";

  /**
   * Parameters of the AJAX week view handled by getSchedulerWeek.
   */
  private static final String     PARAM_WEEK_DAY        = "weekDay";
  private static final String     PARAM_CAL_ID          = "calId";
  private static final String     PARAM_FREC            = "frec";  
  /**
   * When true, getSchedulerWeek overwrites the stored frequency of a week that already has
   * settings.
   */
  private static final String     PARAM_FORCE_FREC_CHANGE = "forceFrecChange";
  
  public static final String      TSK_SCHED_EXECUTION_FORM_NAME = "TASK_SCHEDULER_FORM";
  
  public static final String      XML_TAG_EXC_DAYS = "days";
  public static final String      XML_TAG_EXC_DAY  = "day";
  
  public static final String      XML_TAG_ATTS      = "atts";
  public static final String      XML_TAG_ATT       = "att";
  public static final String      XML_TAG_TYPE      = "type";
  public static final String      XML_TAG_REQ       = "required";
  
  public static final String      XML_TAG_PERMS     = "perms";
  public static final String      XML_TAG_PERM      = "perm";
  public static final String      XML_USER          = "user";
  public static final String      XML_POOL_ID       = "pool_id";
  public static final String      XML_POOL_NAME     = "pool_name";
  public static final String      XML_PERMS         = "perms";
  
  
  /**
   * Tag and attribute names used in the scheduler XML.
   */
  public static final String      XML_TAG_SCHEDULER         = "tskScheduler";
  public static final String      XML_TAG_SCH_DAY           = "tskSchDay";
  public static final String      XML_TAG_SCH_HOUR          = "tskSchHour";
  
  public static final String      XML_ATT_OVERASSIGN        = "overassign";
  public static final String      XML_ATT_SCH_ID            = "tskSchId";
  public static final String      XML_ATT_MODE              = "mode";
  public static final String      XML_ATT_MON_WEEK          = "mondayWeek";
  
  public static final String      XML_ATT_FREC              = "frec";
  public static final String      XML_ATT_CAL_ID            = "calId";
  public static final String      XML_ATT_WEEK_NOT_CONFIG   = "weekNotConfigured";
  
  public static final String      XML_ATT_DAY               = "day";
  public static final String      XML_ATT_HOUR              = "hour";
  public static final String      XML_ATT_VALUE             = "value";
  public static final String      XML_ATT_TYPE              = "type";
  public static final String      XML_ATT_DISABLED          = "disabled";  
  
  public static final String      XML_VALUE_LABORAL         = "laboral";
  public static final String      XML_VALUE_NO_LABORAL      = "no_laboral";
  public static final String      XML_VALUE_FREE            = "free";  
  
  public static final String      TSK_SCH_MODE_DESIGN               = "design";
  public static final String      TSK_SCH_MODE_EXECUTION            = "execution";
  
  /**
   * Starts as the current week's Monday string, from DateUtil called with null; the week getters
   * fall back to it when no Monday is given.
   */
  private String                  actualMonday          = DateUtil.getThisWeekMondayAsStr(null);

  /**
   * The scheduler being created, edited or cloned; canCreate and canUpdate replace it, and
   * getSchedulerWeek creates an empty one if it is still null.
   */
  private TaskSchedulerVo         editionObject         = null;
  /**
   * Filled by PermissionBean through setPermissions, and returned unchanged by getPermissions.
   */
  private Collection<ObjAccessVo> permissions17         = null;
  /**
   * Decides whether confirm calls insertTskScheduler or updateTskScheduler; canCreate sets it to
   * true and canUpdate sets it to false.
   */
  private boolean                 insertMode            = true;
  /**
   * Stays null until canCreate or canUpdate runs, and getIsComboFrec and getIsComboDefFrec call
   * contains on it.
   */
  private Collection<Integer>     frecCol               = null; // use loadPosibleFrecTimes() to set
  /**
   * Taken from the prmtEnvFmtDate environment parameter; it is used to parse posted exclusion
   * dates and to format the output of calculateDay.
   */
  private String                  envDateFormat         = null;

  public TaskSchedulerBean(String serialUid) {
    super(serialUid);
  }

  public TaskSchedulerBean(Class<?> paramClass) {
    super(paramClass);
  }

  /**
   * IPermissionBean implementation
   */
  @Override
  public void setPermissions(Collection<ObjAccessVo> paramCollection) {
    this.permissions17 = paramCollection;
  }

  /**
   * IPermissionBean implementation
   */
  @Override
  public Integer getObjectId() {
    // Reads the id from editionObject, so the result only means something once canUpdate has
    // loaded an object or an insert has stored one.
    return editionObject.getTskSchId();
  }

  /**
   * IPermissionBean implementation
   */
  @Override
  public int getObjectFlag() {
    // The same value 17 is used for the ObjectPermissionVo entries built in
    // generatePermissionTable and is passed as the flag in getListColumns.
    return 17;
  }

  /**
   * IPermissionBean implementation
   */
  @Override
  public Collection<ObjAccessVo> getPermissions() {
    return this.permissions17;
  }

  /**
   * IBaseManager Implementation
   */
  @Override
  public TaskSchedulerVo getEditionObject() {
    return editionObject;
  }

  /**
   * IBaseManager Implementation
   */
  @Override
  public Collection<?> getDependencies(HttpServletRequestResponse request, boolean full) {
    // The id of the scheduler whose dependencies are wanted comes from the "id" request parameter.
    final int id = getParameterAsInt(request, "id");
    UserData oUD = getUserData(request);
    try {
      // Dependencies are looked up within the current user's environment only.
      return CoreFacade.getInstance().getTaskSchedulerDependencies(oUD.getEnvironmentId(), id);
    }
    catch (DogmaException e) {
      // After processException records the error, null is returned instead of a collection.
      processException(request, e);
    }
    return null;
  }

  /**
   * IBaseManager Implementation
   */
  @Override
  public boolean canCreate(HttpServletRequestResponse request) {
    // A new create starts from an empty value object, so nothing from an earlier edit carries
    // over.
    editionObject = new TaskSchedulerVo();
    envDateFormat = EnvParameters.getEnvParameter(getUserData(request).getEnvironmentId(), "prmtEnvFmtDate");

    // Filled here so that getIsComboFrec and getIsComboDefFrec have a list to search.
    loadPosibleFrecTimes();

    insertMode = true;
    return true;
  }

  /**
   * IBaseManager Implementation
   */
  @Override
  public boolean canUpdate(HttpServletRequestResponse request) {

    final UserData oUD = getUserData(request);

    try {

      final Integer id = getParameterAsInteger(request, "id");

      // The list selection is reduced to the one scheduler being opened.
      resetSelected();
      addSelected(id);
      insertMode = false;
      // Loads the scheduler by id with the current week's Monday string as the third argument.
      editionObject = CoreFacade.getInstance().getTskSchedulerVo(oUD.getEnvironmentId(), id, DateUtil.getThisWeekMondayAsStr(null));
      envDateFormat = EnvParameters.getEnvParameter(oUD.getEnvironmentId(), "prmtEnvFmtDate");

      loadPosibleFrecTimes();

      // Attribute names and the week maps are only loaded when the lookup found a record.
      if (editionObject != null) {
        loadAttDefinition();

        loadWeekDefinition(editionObject.getTskSchWeeks());

        // obtain the permissions for the object
        PermissionBean.getInstance().canUpdate(request, this);
      }

      // A missing record adds the msgRegNoExiNoPar message and makes the method return false.
      if (editionObject != null) return true;
      else {
        addMessage("msgRegNoExiNoPar");
      }
    }
    catch (DogmaException e) {
      // A DogmaException is recorded by processException and also leads to the false return below.
      processException(request, e);
    }

    // if reach here, need to show messages
    return false;
  }

  /**
   * IBaseManager Implementation
   */
  @Override
  public boolean canClone(HttpServletRequestResponse request) {
    // Cloning reuses the update load, so insertMode becomes false; confirmClone then inserts the
    // loaded object directly, with only its name replaced.
    return canUpdate(request);
  }

  /**
   * IBaseManager Implementation
   */
  @Override
  public AjaxXml confirm(HttpServletRequestResponse request) {

    // Built on every path so generateXmlMessages always has a target.
    AjaxXml moXml = null;

    try {

      // set attributes from request
      loadEditionFromRequest(request);

      // validate the request
      if (!isValid()) {
        // isValid always returns true, so this branch is never taken.
        moXml = generateAdminInvalidData(request);
      }
      else {
        final UserData oUD = getUserData(request);

        if (insertMode) {
          // After the insert, the selection is set to the id read back from editionObject.
          CoreFacade.getInstance().insertTskScheduler(editionObject, oUD);
          resetSelected();
          addSelected(editionObject.getTskSchId());
        }
        else {
          // The update sends editionObject back through CoreFacade with the current user's data.
          CoreFacade.getInstance().updateTskScheduler(editionObject, oUD);
        }
        moXml = generateResultGoBack(request);
      }
    }
    catch (DogmaException e) {
      // On error an empty AjaxXml is created so the recorded messages can still be attached and
      // returned.
      processException(request, e);
      moXml = new AjaxXml();
    }

    // Messages are attached on success as well as on failure.
    generateXmlMessages(request, moXml);

    return moXml;
  }

  /**
   * IBaseManager Implementation
   */
  @Override
  public DeleteResultVo processDelete(HttpServletRequestResponse request) {

    // The user data gives the environment for each lookup and the user id for the removal.
    UserData oUD = getUserData(request);
    // can delete this listed TaskSchedulers
    resetSelected();
    try {
      // Ids arrive joined by ";", so "4;9" loads and selects two schedulers; a part that is not a
      // number throws NumberFormatException, which this catch does not handle.
      String[] idsInternal = StringUtil.split(getParameterAsString(request, "id"), ";");
      Collection<TaskSchedulerVo> aOH2RemoveObjects = new ArrayList<TaskSchedulerVo>();
      for (int i = 0; i < idsInternal.length; i++) {
        final Integer currentId = Integer.valueOf(idsInternal[i]);
        this.addSelected(currentId);
        aOH2RemoveObjects.add(CoreFacade.getInstance().getTskSchedulerVo(oUD.getEnvironmentId(), currentId, true));
      }

      // Every scheduler is loaded before any is removed, so a failed load removes nothing.
      return CoreFacade.getInstance().removeTaskScheduler(aOH2RemoveObjects, oUD.getUserId());

    }
    catch (DogmaException e) {
      processException(request, e);
    }
    // On error an empty DeleteResultVo is returned.
    return new DeleteResultVo();
  }

  /**
   * IBaseManager Implementation
   */
  @Override
  public NavigationVo getDataList(HttpServletRequestResponse request) {
    try {
      // Maps the page number to an inclusive row range; with 20 rows per page, page 3 gives maxId
      // 60 and minId 41, and a page of 0 or less is treated as page 1.
      if (currentPage <= 0) currentPage = 1;
      final int listSize = Parameters.ROWS_PER_PAGE;
      Integer maxId = currentPage * listSize;
      Integer minId = maxId - listSize + 1;
      // The filter set by initFilter is cast to TaskSchFilterVo, so initFilter must have run
      // before this.
      return CoreFacade.getInstance().getTaskSchedulerList(minId, maxId, (TaskSchFilterVo) filter);
    }
    catch (DogmaException e) {
      processException(request, e);
    }
    return null;
  }

  /**
   * IBaseManager Implementation
   */
  @Override
  public void initFilter(HttpServletRequestResponse request) {
    // The filter is limited to the user's environment, and any earlier filter values are dropped.
    UserData oUD = getUserData(request);
    TaskSchFilterVo oTskSchFilterVo = new TaskSchFilterVo();
    oTskSchFilterVo.setEnvId(oUD.getEnvironmentId());
    filter = oTskSchFilterVo;
  }

  /**
   * Builds a permission cell for each of the first qPages schedulers and then adds one row per
   * cell, matching cell i with aData.get(i) by index.
   */
  @Override
  public AjaxTable generatePermissionTable(HttpServletRequestResponse request, AjaxTable oTable, Collection<? extends BasicVo> aObjects, int qPages) {
    // The cast requires the caller to pass an ArrayList.
    ArrayList<TaskSchedulerVo> aData = (ArrayList<TaskSchedulerVo>) aObjects;
    // create rows for each item
    Collection<AjaxRow> aoRows = new ArrayList<AjaxRow>();

    // first of all generate and get all the permission cells for each item
    final PermissionBean objUIPerm = PermissionBean.getInstance();
    Collection<ObjectPermissionVo> aPermissions = new ArrayList<ObjectPermissionVo>();
    int count = 0;
    try {
      for (BasicVo objGen : aObjects) {
        // With qPages 10, objects 0 to 9 are used and the loop stops at the eleventh.
        if (count++ >= qPages) {
          break;
        }
        final TaskSchedulerVo currentObj = (TaskSchedulerVo) objGen;
        aPermissions.add(new ObjectPermissionVo(currentObj.getTskSchId(), Integer.valueOf(17)));
      }
      // All permission cells are made in one call from the collected ObjectPermissionVo list.
      ArrayList<AjaxCell> moCellsPermission = (ArrayList<AjaxCell>) objUIPerm.generateListColumnPermission(objUIPerm.generatePermissionsList(request,
            aPermissions));

      for (int i = 0; i < moCellsPermission.size(); i++) {
        // create the ccell list for this row
        Collection<AjaxCell> aoCells = new ArrayList<AjaxCell>();
        // the first cell are the component for permissions
        aoCells.add(moCellsPermission.get(i));
        // create the columns for the item

        TaskSchedulerVo forwardObj = aData.get(i);

        // client impl
        aoCells.add(new AjaxCell(com.st.util.StringUtil.escapeHTML(forwardObj.getTskSchName())));
        // Text columns are HTML-escaped before they go into cells; the user and date columns are
        // not.
        aoCells.add(new AjaxCell(com.st.util.StringUtil.escapeHTML(forwardObj.getTskSchTitle())));
        aoCells.add(new AjaxCell(com.st.util.StringUtil.escapeHTML(forwardObj.getTskSchDesc())));
        aoCells.add(new AjaxCell(forwardObj.getRegUser()));
        // The registration date is formatted with the bean's date helper for this request.
        aoCells.add(new AjaxCell(getDateAsString(request, forwardObj.getRegDate())));

        // add the row
        AjaxRow objRow = new AjaxRow(aoCells);
        objRow.addProperty("id", forwardObj.getTskSchId());
        // The row records whether this scheduler is in the current selection, as the string from
        // BooleanUtils.
        objRow.addProperty("selected", (Object) BooleanUtils.toString(this.isSelected(forwardObj.getTskSchId())));

        // Copies permission properties from the permission cell onto the row.
        objUIPerm.generateListColumnRowPermissionProperties(objRow, moCellsPermission.get(i));

        aoRows.add(objRow);
      }

      // add the rows to the table
      for (AjaxRow objRow2Add : aoRows) {
        // Rows are added only after every row has been built.
        oTable.addChild(null, objRow2Add);
      }
    }
    catch (DogmaException e) {
      // The exception is only printed; because rows are added last, the table is then returned
      // without the new rows.
      e.printStackTrace();
    }
    return oTable;
  }

  /**
   * IBaseManager Implementation
   */
  @Override
  public AjaxRow getListColumns(BasicVo paramRow, HttpServletRequestResponse request) {
    TaskSchedulerVo forwardObj = (TaskSchedulerVo) paramRow;
    Collection<AjaxCell> aoCells = new ArrayList<AjaxCell>();

    // create permission components
    final PermissionBean objUIPerm = PermissionBean.getInstance();
    // Unlike generatePermissionTable, this builds the permission cell for a single row and passes
    // the scheduler's project id.
    AjaxCell objCell = objUIPerm.generateListColumnCellPermission(request, forwardObj.getTskSchId(), forwardObj.getPrjId(), getObjectFlag());
    aoCells.add(objCell);

    // client implementation
    aoCells.add(new AjaxCell(com.st.util.StringUtil.escapeHTML(forwardObj.getTskSchName())));
    aoCells.add(new AjaxCell(com.st.util.StringUtil.escapeHTML(forwardObj.getTskSchTitle())));
    aoCells.add(new AjaxCell(com.st.util.StringUtil.escapeHTML(forwardObj.getTskSchDesc())));
    aoCells.add(new AjaxCell(forwardObj.getRegUser()));
    aoCells.add(new AjaxCell(getDateAsString(request, forwardObj.getRegDate())));

    // create the row
    AjaxRow objRow = new AjaxRow(aoCells);

    // add some extra properties
    objRow.addProperty("id", forwardObj.getTskSchId());
    // Adds the same id and selected properties that generatePermissionTable puts on its rows.
    objRow.addProperty("selected", (Object) BooleanUtils.toString(this.isSelected(forwardObj.getTskSchId())));

    objUIPerm.generateListColumnRowPermissionProperties(objRow, objCell);

    return objRow;
  }

  /**
   * IBaseManager Implementation
   */
  @Override
  public AjaxRow getAdditionalInfoColumns(HttpServletRequestResponse request) {
    final UserData oUD = getUserData(request);
    final Integer id = getParameterAsInteger(request, "id");
    try {
      // Loads the scheduler named by the "id" parameter, passing true as the third argument.
      TaskSchedulerVo uiObject = CoreFacade.getInstance().getTskSchedulerVo(oUD.getEnvironmentId(), id, true);
      Collection<AjaxCell> aoCells = new ArrayList<AjaxCell>();
      // prj
      if (uiObject.getPrjId() != null) {
        ProjectVo oProjectVo = CoreFacade.getInstance().getProject(uiObject.getPrjId(), uiObject.getEnvId());
        // The row always has one cell labelled titPrj, holding the project name when the project
        // is found and an empty string otherwise.
        if (oProjectVo != null) aoCells.add(new AjaxCell(oProjectVo.getPrjName()).addAProperty("name", LabelManager.getName(oUD, "titPrj")));
        else {
          aoCells.add(new AjaxCell("").addAProperty("name", LabelManager.getName(oUD, "titPrj")));
        }
      }
      else {
        // A scheduler with no project gets the same labelled empty cell.
        aoCells.add(new AjaxCell("").addAProperty("name", LabelManager.getName(oUD, "titPrj")));
      }

      return new AjaxRow(aoCells);

    }
    catch (DogmaException e) {
      processException(request, e);
    }

    // Reached only after a DogmaException.
    return null;
  }

  /**
   * IBaseManager Implementation
   */
  @Override
  public AjaxXml prepareCloneModal(HttpServletRequestResponse request) {
    UserData oUD = getUserData(request);
    // The modal posts to the last URL called, with action=confirmClone and the current tab id, and
    // its title uses the name of the loaded editionObject.
    AjaxForm objForm = new AjaxForm(LabelManager.getName(oUD, "titCloneRole") + ": " + editionObject.getTskSchName(), "/" + BasicAction.getLastUrlCalled(request)
          + ".run?tabId=" + this.getTabId(request) + "&action=confirmClone&isAjax=true");
    objForm.setAjaxSumbit(true);

    // add Elements for entering the new name (only)
    AjaxElement objText = AjaxElementFactory.text(PARAM_SCH_NAME, LabelManager.getName(oUD, "lblNom"));
    // The client marks the name as required, limits it to 50 characters and applies the validName
    // rule.
    objText.addProperty("mandatory", "true");
    objText.addProperty("class", "validate['required','~validName']");
    objText.addProperty("maxlength", "50");
    objForm.addElement(objText);

    // add confirm clone button
    objForm.addButton(new AjaxButton(LabelManager.getName(oUD, "btnClo")));

    // Returns the form wrapped so the client loads it as a modal.
    return new AjaxXml(new AjaxLoad(objForm));
  }

  /**
   * IBaseManager Implementation
   */
  @Override
  public AjaxXml confirmClone(HttpServletRequestResponse request) {
    UserData oUD = getUserData(request);

    try {
      // set the name in the clone object
      loadNameFromRequest(request);
      // Inserts the object that canClone loaded, with only its name taken from the request.
      CoreFacade.getInstance().insertTskScheduler(editionObject, oUD);

      resetSelected();
      // The selection then holds the id read back from editionObject.
      this.addSelected(editionObject.getTskSchId());
      return generateResultGoBack(request);
    }
    catch (DogmaException e) {
      processException(request, e);
      // On failure the error confirm XML is returned with the recorded messages attached.
      AjaxXml oResult = generateAdminErrorConfirm(request);
      generateXmlMessages(request, oResult);
      return oResult;
    }
  }

  // ******************************************************************************************************************//
  //
  // AUXILIAR METHODS
  //
  // ****************************************************************************************************************//
  
  public Collection<Integer> getFrecCol() {
    // Null until canCreate or canUpdate has run.
    return frecCol;
  }

  /**
   * Reports the week the bean uses by default; setActualMonday lets callers move it.
   */
  public String getActualMonday() {
    return actualMonday;
  }

  public void setActualMonday(String actualMonday) {
    this.actualMonday = actualMonday;
  }

  /**
   * Accepts every edition object, so any check added here decides whether confirm returns
   * generateAdminInvalidData.
   */
  private boolean isValid() {
    // may be null values are ok
    return true;
  }

  /**
   * Builds a zero-padded day/month string; day 5 with Calendar month 2 gives "05/03", and a "/"
   * and the four-digit year are added when hasYear is true.
   */
  private String formatDate(Date fecha, boolean hasYear) {
    GregorianCalendar oCal = new GregorianCalendar();
    oCal.setTime(fecha);
    int iDayRaw = oCal.get(GregorianCalendar.DAY_OF_MONTH);
    String sDay = iDayRaw + "";
    if (iDayRaw < 10) {
      sDay = "0" + iDayRaw;
    }
    // Calendar months start at 0, so 1 is added.
    int iMes = oCal.get(GregorianCalendar.MONTH) + 1;
    String sMes = iMes + "";
    if (iMes < 10) {
      sMes = "0" + iMes;
    }
    int iAño = oCal.get(GregorianCalendar.YEAR);
    String sAño = iAño + "";
    String fechaRes = sDay + "/" + sMes;
    if (hasYear) fechaRes += "/" + sAño;
    return fechaRes;
  }

  /**
   * Read the request fill in the edition object with the readed values
   * 
   * @param request
   */
  private void loadEditionFromRequest(HttpServletRequestResponse request) {

    UserData oUD = getUserData(request);
    // The name is stored in upper case, and a missing value becomes the empty string through
    // noNull.
    editionObject.setTskSchName(StringUtil.noNull(getParameterAsString(request, PARAM_SCH_NAME)).toUpperCase());
    editionObject.setTskSchTitle(getParameterAsString(request, PARAM_SCH_TITLE));
    editionObject.setTskSchDesc(getParameterAsString(request, PARAM_SCH_DESC));
    editionObject.setEnvId(oUD.getEnvironmentId());
    editionObject.setPrjId(getParameterAsInteger(request, PARAM_SEL_PRJ));
    editionObject.setCalId(getParameterAsInteger(request, PARAM_SEL_CAL));
    editionObject.setTskSchPrvActTime(getParameterAsInteger(request, PARAM_ACT_PREV));
    // A select value of 0 means the free text field supplies the frequency; any other value, such
    // as 15, is stored directly.
    if (getParameterAsInteger(request, PARAM_SEL_FREC) == 0) {
      editionObject.setTimeFraction(getParameterAsInteger(request, PARAM_FREC_OTHER));
    }
    else {
      editionObject.setTimeFraction(getParameterAsInteger(request, PARAM_SEL_FREC));
    }
    // The general over-assign value is taken from txtOvrAsign.
    editionObject.setOverAsign(getParameterAsInteger(request, PARAM_OVER_ASSIGN));

    // The week VOs are rebuilt entirely from the in-memory availability map, so slots edited
    // through setDisponibility or applyWeekForXMonths are the ones saved.
    Collection<TskSchWeekVo> aWeeks = new ArrayList<TskSchWeekVo>();
    Collection<String> aWeeksHosDis = editionObject.getTskSchWeekDisp().keySet();
    if (aWeeksHosDis != null && aWeeksHosDis.size() > 0) {
      for (String oSchWeekHosDis : aWeeksHosDis) {
        // key format: monday_day_hour
        String[] fechaHoraDis = oSchWeekHosDis.split("_");
        // A key such as "weekMonday_3_930" becomes week date weekMonday, day 3 and hour 930.
        TskSchWeekVo oWeek = new TskSchWeekVo();
        oWeek.setEnvId(editionObject.getEnvId());
        oWeek.setTskSchId(editionObject.getTskSchId());
        oWeek.setTskSchWeekDte(fechaHoraDis[0]);
        oWeek.setTskSchWeekDay(Integer.valueOf(fechaHoraDis[1]));
        oWeek.setTskSchWeekHor(Integer.valueOf(fechaHoraDis[2]));
        oWeek.setTskSchWeekDisp((Integer) editionObject.getTskSchWeekDisp().get(oSchWeekHosDis));
        // The frequency and over-assign pair is looked up by the week's date, so every week that
        // appears in the availability map needs an entry in the props map, or this dereference
        // fails.
        Integer[] aFracOver = (Integer[]) editionObject.getTskSchWeekProps().get(fechaHoraDis[0]);
        oWeek.setTskSchWeekFrac(aFracOver[0]);
        oWeek.setTskSchWeekOvrasgn(aFracOver[1]);
        aWeeks.add(oWeek);
      }
    }
    editionObject.setTskSchWeeks(aWeeks);

    // Exclusion dates
    String[] exclusionesFechas = getParameterAsArray(request, PARAM_DAY);
    // Exclusion days are also rebuilt from the request on every confirm.
    Collection<TskSchExclusionDayVo> aExcDays = new ArrayList<TskSchExclusionDayVo>();
    if (exclusionesFechas != null) {
      for (int i = 0; i < exclusionesFechas.length; i++) {
        TskSchExclusionDayVo oExcDay = new TskSchExclusionDayVo();
        oExcDay.setEnvId(editionObject.getEnvId());
        oExcDay.setTskSchId(editionObject.getTskSchId());
        // Each posted date is parsed with the environment date format, and values that do not
        // parse are skipped.
        Date fecha = ApiaTranslator.strToDate(exclusionesFechas[i], envDateFormat);
        if (fecha != null) {
          // The date is rewritten as dd/MM/yyyy so DateUtil can find its week's Monday and
          // getDayOfWeek can parse it with the "/" separator.
          String fechaExc = formatDate(fecha, true);
          String lunesSemana = DateUtil.getThisWeekMondayAsStr(fechaExc);
          oExcDay.setTskSchWeekDte(lunesSemana);
          // The weekday is stored as 1 for Monday through 7 for Sunday.
          oExcDay.setTskSchWeekDay(getDayOfWeek(fechaExc));
          aExcDays.add(oExcDay);
        }
      }
    }

    // Exclusion dates
    editionObject.setTskSchExcDays(aExcDays);

    // ids and names are read as parallel arrays, and names[i] is taken for ids[i].
    Integer[] ids = getParameterAsArrayInt(request, PARAM_ATT_ID);

    String[] names = getParameterAsArray(request, PARAM_ATT_NAME);
    
    Collection<TskSchAttributeVo> atributos = new ArrayList<TskSchAttributeVo>();
    boolean obligatorio;
    if (ids != null) {
      for (int i = 0; i < ids.length; i++) {
        String name = names[i];
        // The required checkbox counts as set only when its value is exactly "on".
        String tipo = getParameterAsString(request, PARAM_ATT_TYPE + ids[i]);
        obligatorio = getParameterAsString(request, PARAM_ATT_REQ + ids[i]) != null && "on".equals(getParameterAsString(request, PARAM_ATT_REQ + ids[i]));
        
        TskSchAttributeVo oAtt = new TskSchAttributeVo();
        oAtt.setEnvId(editionObject.getEnvId());
        oAtt.setTskSchId(editionObject.getTskSchId());
        oAtt.setAttId(ids[i].intValue());
        oAtt.setAttName(name);
        oAtt.setTskSchAttOwner(tipo);
        // Flag position 0 of each attribute holds its required state.
        oAtt.setTskSchAttFlag(0, obligatorio);
        atributos.add(oAtt);
      }
    }
    editionObject.setTskSchAttributes(atributos);

    // *************Assigned requests options

    // * Show hours in assignment task drop-down
    editionObject.setTskSchFlags(2, (getParameterAsString(request, PARAM_SEE_DISP) != null && "on".equals(getParameterAsString(request, PARAM_SEE_DISP))));

    // * The user are allowed to schedule at hours and days not configured
    // Process if user are allowed to schedule at hours/days not configured
    if ((getParameterAsString(request, PARAM_ALLOW_CIT) != null && "on".equals(getParameterAsString(request, PARAM_ALLOW_CIT)))) {
      // Flag position 0 marks that scheduling outside configured hours is allowed.
      editionObject.setTskSchFlags(0, true);
      // The default over-assign is converted with Integer.valueOf whenever the field is present,
      // so an empty or non-numeric value throws NumberFormatException.
      if (getParameterAsString(request, PARAM_DEF_OVER_ASSIGN) != null) editionObject.setTskSchDefOvrasgn(Integer.valueOf(getParameterAsString(request, PARAM_DEF_OVER_ASSIGN)));
      if (getParameterAsString(request, PARAM_SEL_DEF_SUB_HOR) != null) {
        // A sub-hour select value of "0" means the default frequency comes from txtDefOthFrec.
        if ("0".equals(getParameterAsString(request, PARAM_SEL_DEF_SUB_HOR))) {
          if (getParameterAsString(request, PARAM_DEF_FREC_OTHER) != null) editionObject.setTskSchDefFrac(Integer.valueOf(getParameterAsString(request,
                PARAM_DEF_FREC_OTHER)));
        }
        else editionObject.setTskSchDefFrac(Integer.valueOf(getParameterAsString(request, PARAM_SEL_DEF_SUB_HOR)));
      }
    }
    else {
      // When the option is off, both defaults are cleared so stale values are not saved.
      editionObject.setTskSchFlags(0, false);
      editionObject.setTskSchDefOvrasgn(null);
      editionObject.setTskSchDefFrac(null);
    }

    // * The administrator need to receive notifications from user scheduling at hours/days not configured
    if (getParameterAsString(request, PARAM_NOTIFY) != null && "on".equals(getParameterAsString(request, PARAM_NOTIFY))) {
      // Flag position 1 marks that the administrator is notified.
      editionObject.setTskSchFlags(1, true);
    }
    else {
      editionObject.setTskSchFlags(1, false);
      // Mails are cleared when notification is off, but the next step runs afterwards and stores
      // any non-empty txtEmails value anyway.
      editionObject.setTskSchMails(null);
    }

    // Only a non-empty value replaces the stored mail list, so an empty field keeps whatever was
    // there before.
    final String dummy = getParameterAsString(request, PARAM_EMAILS);
    if (dummy != null && !"".equals(dummy)) editionObject.setTskSchMails(dummy);

    // *************Assigned permissions
    final boolean useProjectPerms = ((getParameterAsString(request, PARAM_USE_PRJ_PERMS) != null && "on".equals(getParameterAsString(request,PARAM_USE_PRJ_PERMS))));

    // Both "all pools" selects are read before the branch; the read/write one is ignored when
    // project permissions are used.
    final String modoAllPoolPermR = getParameterAsString(request,PARAM_ALL_POOL_PERM_RW);
    final String modoAllPoolPermQ = getParameterAsString(request,PARAM_ALL_POOL_PERM_QR);
    if (useProjectPerms) {
      // With project permissions, positions 0 and 1 hold "P" instead of a boolean.
      editionObject.setTskSchAllPerm(0, "P");
      editionObject.setTskSchAllPerm(1, "P");
    }
    else {
      editionObject.setTskSchAllPerm(0, !"0".equals(modoAllPoolPermR));
      editionObject.setTskSchAllPerm(1, "2".equals(modoAllPoolPermR));
    }
    // Positions 2 and 3 come from the query select whether or not project permissions are used;
    // "2" sets both, "1" sets only 2, and "0" sets neither.
    editionObject.setTskSchAllPerm(2, !"0".equals(modoAllPoolPermQ));
    editionObject.setTskSchAllPerm(3, ("2".equals(modoAllPoolPermQ)));

    // Pool perms
    final Integer[] poolIds = getParameterAsArrayInt(request, PARAM_HID_POOL_ID);
    // The read/write and query arrays are indexed in parallel with poolIds.
    final String[] modoPoolPermR = getParameterAsArray(request, PARAM_POOL_PERM_RW);
    final String[] modoPoolPermQ = getParameterAsArray(request, PARAM_POOL_PERM_QR);

    // Pool privileges are rebuilt entirely from the posted rows.
    final Collection<TskSchPrivilegeVo> aPermission = new ArrayList<TskSchPrivilegeVo>();
    if (poolIds != null) {
      for (int i = 0; i < poolIds.length; i++) {
        TskSchPrivilegeVo oPermission = new TskSchPrivilegeVo();
        oPermission.setEnvId(editionObject.getEnvId());
        oPermission.setTskSchId(editionObject.getTskSchId());
        if (useProjectPerms) {
          oPermission.setTskSchPrivPerm(0, "P");
          oPermission.setTskSchPrivPerm(1, "P");
        }
        else {
          // Each pool row applies the same "0", "2" or other mapping as the "all pools" selects.
          oPermission.setTskSchPrivPerm(0, !"0".equals(modoPoolPermR[i]));
          oPermission.setTskSchPrivPerm(1, ("2".equals(modoPoolPermR[i])));
        }
        oPermission.setTskSchPrivPerm(2, !"0".equals(modoPoolPermQ[i]));
        oPermission.setTskSchPrivPerm(3, ("2".equals(modoPoolPermQ[i])));
        // Each privilege row is tied to its pool id.
        oPermission.setPoolId(poolIds[i]);
        aPermission.add(oPermission);
      }
    }
    // The rebuilt collection replaces whatever privileges editionObject held before.
    editionObject.setTskSchPrivileges(aPermission);
  }

  private void loadNameFromRequest(HttpServletRequestResponse request) {
    // Applies the same null-to-empty and upper-case rule as the full form load.
    editionObject.setTskSchName(StringUtil.noNull(getParameterAsString(request, PARAM_SCH_NAME)).toUpperCase());
  }

  /**
   * Replaces each attribute's name with the name from the data dictionary, looked up by its id;
   * attributes without an id keep their name.
   */
  public void loadAttDefinition() throws DogmaException{
    if (editionObject.getTskSchAttributes() != null) {
      for (TskSchAttributeVo oSA : editionObject.getTskSchAttributes()) {
        if (oSA.getAttId() != null) {
          oSA.setAttName(CoreFacade.getInstance().getDataDictionary(editionObject.getEnvId(), oSA.getAttId()).getAttName());
        }
      }
    }
  }
  
  /**
   * Parses a "/"-separated date and converts the Calendar weekday, where Sunday is 1 and Saturday
   * is 7, to Monday 1 through Sunday 7; a Calendar value of 2 gives 1 and a value of 1 gives 7,
   * and a date that does not parse gives null.
   */
  public Integer getDayOfWeek(String fecha) {
    if (fecha == null) return null;
    try {
      Date date = DateUtil.stringToDate(fecha, '/', ':', false);
      GregorianCalendar cal = new GregorianCalendar();
      cal.setTime(date);
      int numDia = cal.get(GregorianCalendar.DAY_OF_WEEK);
      if (numDia == 1) numDia = 7;
      else numDia = numDia - 1;
      return numDia;
    }
    catch (DateFormatException e) {
      return null;
    }
  }

  /**
   * Rebuilds the fixed set of slot lengths in minutes offered by the frequency select, and stores
   * it in frecCol.
   */
  public Collection<Integer> loadPosibleFrecTimes() {
    frecCol = new ArrayList<Integer>();
    frecCol.add(5);
    frecCol.add(10);
    frecCol.add(15);
    frecCol.add(20);
    frecCol.add(30);
    frecCol.add(45);
    frecCol.add(60);
    return frecCol;
  }

  /**
   * Merges stored week rows into the two maps without clearing them first, so weeks already loaded
   * or edited are kept unless the same key appears again.
   */
  public void loadWeekDefinition(Collection<TskSchWeekVo> oWeeks) {
    if (oWeeks == null) return;
    for (TskSchWeekVo oWeek : oWeeks) {
      // A row for day 2 at hour 1030 becomes the key weekMonday_2_1030, matching the format
      // loadEditionFromRequest splits.
      String clave = oWeek.getTskSchWeekDte() + "_" + oWeek.getTskSchWeekDay().toString() + "_" + oWeek.getTskSchWeekHor().toString();
      editionObject.getTskSchWeekDisp().put(clave, oWeek.getTskSchWeekDisp().intValue());
      Integer[] aFracOver = new Integer[2];
      aFracOver[0] = oWeek.getTskSchWeekFrac();
      aFracOver[1] = oWeek.getTskSchWeekOvrasgn();
      // Every row of a week writes the pair for that week again, so the pair from the last row of
      // the week is the one kept.
      editionObject.getTskSchWeekProps().put(oWeek.getTskSchWeekDte(), aFracOver);
    }
  }
  
  /**
   * True when the current week's frequency, or the default of 30, is in frecCol; a frequency of 25
   * is not in the list and gives false.
   */
  public boolean getIsComboFrec() {
    Integer frec = getTskSchWeekFrec(null);
    if (frecCol.contains(frec)) return true;
    else return false;
  }

  /**
   * A null argument falls back to the actualMonday field, which the parameter shadows.
   */
  public int getTskSchWeekFrec(String actualMonday) {
    if (actualMonday == null) actualMonday = this.actualMonday;
    Integer[] aFracOver = (Integer[]) editionObject.getTskSchWeekProps().get(actualMonday);
    if(aFracOver!=null)
    return aFracOver[0];
    // A week with no settings reports the default frequency of 30.
    return 30;
  }

  public int getTskSchWeekFrec() {
    Integer[] aFracOver = (Integer[]) editionObject.getTskSchWeekProps().get(actualMonday);
    if(aFracOver!=null)
    return aFracOver[0];
    return 30;
  }

  /**
   * Reads over-assign, the second element of the pair, with the same fallback to actualMonday.
   */
  public int getTskSchWeekOvrAsgn(String actualMonday) {
    if (actualMonday == null) actualMonday = this.actualMonday;
    Integer[] aFracOver = (Integer[]) editionObject.getTskSchWeekProps().get(actualMonday);
    if(aFracOver!=null)
    return aFracOver[1];
    // A week with no settings reports an over-assign of 0.
    return 0;
  }

  public int getTskSchWeekOvrAsgn() {
    Integer[] aFracOver = (Integer[]) editionObject.getTskSchWeekProps().get(actualMonday);
    if(aFracOver!=null)
    return aFracOver[1];
    return 0;
  }
  
  /**
   * A lookup error is added as a bean message, and null is returned.
   */
  public Collection<TskSchTemplateVo> getTemplates() {
    Collection<TskSchTemplateVo> templateVo = null;
    try {
      templateVo = CoreFacade.getInstance().getTemplates();
    }catch(DogmaException e){
      this.addMessage(e);
    }
    return templateVo; 
  }
  
  /**
   * Deletes the template given by tempId; on failure the exception message is used as a label key
   * for a warning modal instead of the go-back result.
   */
  public AjaxXml deleteTemplate(HttpServletRequestResponse request) {
    AjaxXml result = null;
    UserData oUD = this.getUserData(request);
    Integer templateId = this.getParameterAsInteger(request, "tempId");
    try {
      CoreFacade.getInstance().deleteTemplate(templateId);
      result = generateResultGoBack(request);
    } catch(DogmaException e) {
      AjaxText msgModal = new AjaxText(LabelManager.getName(oUD, e.getMessage()), false);
      msgModal.setTitle(LabelManager.getName(oUD.getLabelSetId(), oUD.getLangId(), "titMsgWarning"));
      msgModal.setAddClass("modalWarning");
      result = new AjaxXml(new AjaxLoad(msgModal));
    }
    return result;
  }
  
  /**
   * The first perm element is the everyone row, labelled lblTod and carrying the whole all-pools
   * permission string; one element follows for each privilege.
   */
  public Xml getTskSchPermissions(HttpServletRequestResponse request) {
    UserData oUD = this.getUserData(request);
    Xml permsTabXml = new Xml("result");
    Xml permTabXml = new Xml(XML_TAG_PERM);
    permTabXml.addProperty(XML_USER, (Object) LabelManager.getName(oUD.getLabelSetId(),oUD.getLangId(), "lblTod"));
    permTabXml.addProperty(XML_PERMS, (Object) editionObject.getTskSchAllPerm());
    permsTabXml.addChild(XML_TAG_PERMS, permTabXml);
    if (CollectionUtil.notEmpty(editionObject.getTskSchPrivileges())) {
      for (TskSchPrivilegeVo permsTab: editionObject.getTskSchPrivileges()) {
        Xml permTabsXml = new Xml(XML_TAG_PERM);
        // Pool privileges get the pool id and, when the lookup succeeds, the pool name; the others
        // get the user login instead.
        if (permsTab.getPoolId() != null) {
          permTabsXml.addProperty(XML_POOL_ID, permsTab.getPoolId());
          PoolVo pool = null;
          try {
            pool = CoreFacade.getInstance().getPool(permsTab.getPoolId());
          }
          catch (DogmaException e) {
          }
          // A failed pool lookup is swallowed, so that element simply has no pool name.
          if (pool != null)
            permTabsXml.addProperty(XML_POOL_NAME, (Object) pool.getPoolName());
        }
        else permTabsXml.addProperty(XML_USER, (Object) permsTab.getUsrLogin());
        permTabsXml.addProperty(XML_PERMS, (Object) permsTab.getTskSchPrivPerm());
        permsTabXml.addChild(XML_TAG_PERMS, permTabsXml);
      }      
    }
    return permsTabXml;
  }
  
  /**
   * Saves the shown week as a template through persistTemplate and reports a failure as a warning
   * modal, in the same way as deleteTemplate.
   */
  public AjaxXml saveTemplate(HttpServletRequestResponse request) {
    UserData oUD = this.getUserData(request);
    AjaxXml result = null;
    try {
      persistTemplate(request);
      result = generateResultGoBack(request);
    } catch(DogmaException e) {
      AjaxText msgModal = new AjaxText(LabelManager.getName(oUD, e.getMessage()), false);
      msgModal.setTitle(LabelManager.getName(oUD.getLabelSetId(), oUD.getLangId(), "titMsgWarning"));
      msgModal.setAddClass("modalWarning");
      result = new AjaxXml(new AjaxLoad(msgModal));
    }
    return result;
  }
  
  /**
   * Each exclusion day is turned back into a calendar date from its week Monday and weekday, and
   * that same string is used as both the text and the id.
   */
  public Xml getExclusionDays(HttpServletRequestResponse request) {
    Xml excluDaysXml = new Xml("result");
    if (CollectionUtil.notEmpty(editionObject.getTskSchExcDays())) {
      for (TskSchExclusionDayVo excluDay : editionObject.getTskSchExcDays()) {
        Xml excluDayXml = new Xml(XML_TAG_EXC_DAY);
        excluDayXml.addProperty("text", (Object) calculateDay(editionObject.getEnvId(), excluDay.getTskSchWeekDte(), excluDay.getTskSchWeekDay()));
        excluDayXml.addProperty("id", (Object) calculateDay(editionObject.getEnvId(), excluDay.getTskSchWeekDte(), excluDay.getTskSchWeekDay()));
        excluDaysXml.addChild(XML_TAG_EXC_DAYS, excluDayXml);
      }      
    }
    return excluDaysXml;
  }
  
  /**
   * Prepares the requested week and asks CoreFacade for its XML; isFullWeek becomes true only when
   * an existing week's frequency is changed.
   */
  public BaseXml getSchedulerWeek(HttpServletRequestResponse request) {
    final UserData oUD = getUserData(request);
    boolean isFullWeek = false;
    try {
      String ppweek = getParameterAsString(request, PARAM_WEEK_DAY);
      Boolean forceFrecChange = getParameterAsBoolean(request, PARAM_FORCE_FREC_CHANGE);
      String monday = DateUtil.getThisWeekMondayAsStr(ppweek);
      
      // Creating an empty object here lets the view load without canCreate, although frecCol and
      // envDateFormat stay unset in that case.
      if(editionObject == null)
        editionObject = new TaskSchedulerVo();
      
      Integer calId = null;
      // An empty or missing calId clears the calendar rather than keeping the old one.
      if (getParameterAsString(request,PARAM_CAL_ID)!=null && !"".equals(getParameterAsString(request,PARAM_CAL_ID))) 
        calId = Integer.valueOf( getParameterAsString(request,PARAM_CAL_ID) );
      editionObject.setCalId(calId);
      
      // Without a frec parameter, new weeks get 30-minute slots.
      Integer frec = 30;
      if (getParameterAsString(request,PARAM_FREC)!=null && !"".equals(getParameterAsString(request,PARAM_FREC)))
        frec = Integer.valueOf( getParameterAsString(request,PARAM_FREC) );
      
      // load the stored week definition if it is not loaded yet
      if(editionObject.getTskSchId()!=null && !editionObject.isDeleteAllWeeks() && editionObject.getTskSchWeekProps().get(DateUtil.getThisWeekMondayAsStr(ppweek)) == null){
          // Stored rows are fetched only for a saved scheduler whose requested week is not in
          // memory yet, and never after deleteAllWeeks.
          loadWeekDefinition(CoreFacade.getInstance().getTskSchWeekDisp(editionObject.getEnvId(),editionObject.getTskSchId(),monday));
      }

      // For a week that already has settings, only forceFrecChange alters it; stored 30 with frec
      // 15 sets isFullWeek and changes the pair to 15 and the same over-assign.
      if(!editionObject.isDeleteAllWeeks() && editionObject.getTskSchWeekProps().get(DateUtil.getThisWeekMondayAsStr(ppweek))!=null){
        Integer[] aFracOver;
        if(forceFrecChange){
          aFracOver = (Integer[]) editionObject.getTskSchWeekProps().get(DateUtil.getThisWeekMondayAsStr(ppweek));
          if(aFracOver != null){
            if(aFracOver[0].intValue() != frec.intValue()) isFullWeek = true; 
            aFracOver[0] = frec;
          }
        }
      }else{
          // A week with no settings, or any week after deleteAllWeeks, gets the pair [frec, 0].
          Integer[] aFracOver = new Integer[2];
          aFracOver[0] = frec;
          aFracOver[1] = 0;
          editionObject.getTskSchWeekProps().put(DateUtil.getThisWeekMondayAsStr(ppweek), aFracOver);
      }
      // The XML is built from editionObject and the requested week day, with isFullWeek passed
      // along.
      BaseXml moXml = CoreFacade.getInstance().getXMLTskScheduler(editionObject,ppweek,isFullWeek,oUD);
      return moXml;
    }
    
    catch (DogmaException e) {
      processException(request, e);
      AjaxXml result = new AjaxXml();
      generateXmlMessages(request, result);
      return result;
    }
  }
  
  /**
   * Builds the execution view for a stored scheduler, so it reads the scheduler from CoreFacade by
   * schId instead of using editionObject.
   */
  public BaseXml getExectuionSchedulerWeek(HttpServletRequestResponse request) {
    final UserData oUD = getUserData(request);
    try {
      String ppweek = getParameterAsString(request, PARAM_WEEK_DAY);
      String monday = DateUtil.getThisWeekMondayAsStr(ppweek);
      
      Integer tskSchId = null;
      // Each optional id is null when its parameter is missing or empty, and a non-numeric value
      // throws NumberFormatException.
      if (getParameterAsString(request, "schId")!=null && !"".equals(getParameterAsString(request,"schId"))) 
          tskSchId = Integer.valueOf( getParameterAsString(request,"schId") );
   
      Integer proId = null;
      if (getParameterAsString(request, "proId")!=null && !"".equals(getParameterAsString(request,"proId"))) 
          proId = Integer.valueOf( getParameterAsString(request,"proId") );
        
      Integer proVerId = null;
      if (getParameterAsString(request, "proVerId")!=null && !"".equals(getParameterAsString(request,"proVerId"))) 
          proVerId = Integer.valueOf( getParameterAsString(request,"proVerId") );
       
      Integer tskId = null;
      if (getParameterAsString(request, "tskId")!=null && !"".equals(getParameterAsString(request,"tskId"))) 
          tskId = Integer.valueOf( getParameterAsString(request,"tskId") );
      
      // The scheduler is loaded with the Monday of the requested week.
      TaskSchedulerVo tsk = CoreFacade.getInstance().getTskSchedulerVo(oUD.getEnvironmentId(), tskSchId, monday);
      
      // The optional process, version and task ids are passed along to the execution XML.
      BaseXml moXml = CoreFacade.getInstance().getXMLExecutionTskScheduler(tsk,ppweek,oUD,proId,proVerId,tskId);
      return moXml;
    }
    
    catch (DogmaException e) {
      processException(request, e);
      AjaxXml result = new AjaxXml();
      generateXmlMessages(request, result);
      return result;
    }
  }
  
  /**
   * Stores the chosen slot as "monday_dayNumber_hour" in a session attribute named per tab, so
   * each tab keeps its own choice.
   */
  public BaseXml setExectuionSchedulerSelectedDay(HttpServletRequestResponse request) {
    final UserData oUD = getUserData(request);
    try {
      String ppweek = getParameterAsString(request, PARAM_WEEK_DAY);
      String monday = DateUtil.getThisWeekMondayAsStr(ppweek);
      String dayNumber = getParameterAsString(request, "dayNumber");
      String hour = getParameterAsString(request, "hour");
      
      // The stored date part is the Monday of the posted week, not the posted day itself.
      oUD.getSession().setAttribute("schDate" + ThreadData.get("tabId"), monday + "_" + dayNumber + "_" + hour);
      Xml r = new Xml("result");
      r.addProperty("success", (Object) "true");
      
      return r;
    }
    
    catch (Exception e) {
      // Any exception, not just DogmaException, is recorded and returned as an XML message result.
      processException(request, e);
      AjaxXml result = new AjaxXml();
      generateXmlMessages(request, result);
      return result;
    }
  }
  
  public BaseXml getExectuionSchedulerSelectedDay(HttpServletRequestResponse request) {
    final UserData oUD = getUserData(request);
    try {
      
      Xml r = new Xml("result");
      r.addProperty("success", (Object) "true");
      
      // Reads the value stored by setExectuionSchedulerSelectedDay for the same tab id.
      String attSelectedDay = (String) oUD.getSession().getAttribute("schDate" + ThreadData.get("tabId"));
      if (attSelectedDay != null && attSelectedDay.length() > 0) {
        // The parts are returned in stored order, so weekDay carries that week's Monday string.
        String vSD[] = attSelectedDay.split("_");
        r.addProperty("weekDay", (Object) vSD[0]);
        r.addProperty("dayNumber", (Object) vSD[1]);
        r.addProperty("hour", (Object) vSD[2]);
      }
      else {
        // With nothing stored, the result still reports success but adds notSelected.
        r.addProperty("notSelected", (Object) "true");
      }
      return r;
    }
    
    catch (Exception e) {
      processException(request, e);
      AjaxXml result = new AjaxXml();
      generateXmlMessages(request, result);
      return result;
    }
  }

  /**
   * Returns the first week VO whose date string equals the argument, or null when there are none.
   */
  private TskSchWeekVo findWeekByDate(String date) {    
    if (editionObject.getTskSchWeeks() == null) return null;
    for (TskSchWeekVo oSW : editionObject.getTskSchWeeks()) {
      if (date.equals(oSW.getTskSchWeekDte())) return oSW;
    }
    return null;
  }

  /**
   * 
   * @param request
   *          carries monday, horIni, horFin, dayIni, dayFin, disp and frec
   * @return si todo ha ido bien es true
   */
  public boolean setDisponibility(HttpServletRequestResponse request) {
    // Marks every slot from horIni to horFin on days dayIni to dayFin of one week with the value
    // disp; every parameter is required, and a missing one returns false without changes.
    String monday = getParameterAsString(request, "monday");
    if (monday == null) return false;

    String horaIni = getParameterAsString(request, "horIni");
    if (horaIni == null) return false;

    String horaFin = getParameterAsString(request, "horFin");
    if (horaFin == null) return false;

    Integer diaIni = getParameterAsInteger(request, "dayIni");
    if (diaIni == null) return false;

    Integer diaFin = getParameterAsInteger(request, "dayFin");
    if (diaFin == null) return false;

    Integer disp = getParameterAsInteger(request, "disp");
    if (disp == null) return false;
    
    Integer frec = getParameterAsInteger(request, "frec");
    // A frequency of 0 or less is refused, since the slot loop below would never advance.
    if (frec == null || frec.intValue() <= 0) return false;

    // days of week go from 1 (monday) to 7 (sunday), hours are expressed as hhmm
    if (diaIni.intValue() < 1 || diaFin.intValue() > 7) return false;
    int horaIniVal = Integer.valueOf(horaIni).intValue();
    int horaFinVal = Integer.valueOf(horaFin).intValue();
    // Hours use the hhmm form, so 2400 is the largest value accepted.
    if (horaIniVal < 0 || horaFinVal < 0 || horaIniVal > 2400 || horaFinVal > 2400) return false;

    String clave = "";
    // The Monday is rewritten with a two-digit day and month, so "3/7/yyyy" becomes "03/07/yyyy"
    // in the keys built here.
    String[] fechaAux = monday.split("/");
    if (Integer.valueOf(fechaAux[0]).intValue() < 10) monday = "0" + Integer.valueOf(fechaAux[0]);
    else{
      monday = fechaAux[0];
    }
    if (Integer.valueOf(fechaAux[1]).intValue() < 10) monday = monday + "/0" + Integer.valueOf(fechaAux[1]) + "/" + fechaAux[2];
    else{
      monday = monday + "/" + fechaAux[1] + "/" + fechaAux[2];
    }

    // Hours are rebuilt from the strings for each day, so every day gets the same range.
    for (int i = diaIni; i <= diaFin; i++){
      int iHoraIni = Integer.valueOf(horaIni).intValue();
      int iHoraFin = Integer.valueOf(horaFin).intValue();
      int iHoraAux = 0;
      // Steps through hhmm times by adding frec to a minute counter and carrying each 60 minutes
      // into 100 on the hour; 900 to 1030 with frec 30 gives keys 900, 930, 1000 and 1030, so a
      // slot starting exactly at horFin is included, and equal start and end give that single
      // slot.
      while (iHoraIni < iHoraFin || (iHoraIni == iHoraFin && iHoraAux == 0)) {
         clave = monday + "_" + i + "_" + (iHoraIni + iHoraAux);
         editionObject.getTskSchWeekDisp().put(clave, disp);
         iHoraAux = iHoraAux + frec.intValue();
         // The while loop handles a frequency above 60, carrying more than one hour.
         while(iHoraAux >= 60){
           iHoraIni = iHoraIni + 100;
           iHoraAux = iHoraAux - 60;
         }
      }
    }
    
    return true;
  }
  
  /**
   * Replaces the over-assign of one week; the week must already have a props entry, such as the
   * one getSchedulerWeek creates, because a missing pair is dereferenced.
   */
  public void setWeekOverassign(HttpServletRequestResponse request) {
    String monday = getParameterAsString(request, "monday");
    if (monday == null) return;
    Integer overassign = getParameterAsInteger(request, "overassign");
    if (overassign == null) return;
    Integer[] aFracOver = (Integer[]) editionObject.getTskSchWeekProps().get(monday);
   
    if(aFracOver[0] == null)aFracOver[0] = 30; // general frecuency is configured to 30 min
    aFracOver[1] = overassign;
    // The pair is changed in place, and storing it again under the same key leaves the map
    // unchanged.
    editionObject.getTskSchWeekProps().put(monday, aFracOver);
  }

  /**
   * Checks that disp and frec are present, without passing them on, then normalizes the Monday in
   * the same way as setDisponibility and copies that week forward.
   */
  public boolean applyWeekConf(HttpServletRequestResponse request) {
    UserData oUD = getUserData(request);
    String monday = getParameterAsString(request, "monday");
    if (monday == null) return false;

    Integer quantiMonths = getParameterAsInteger(request, "months");
    if (quantiMonths == null) return false;

    Integer disp = getParameterAsInteger(request, "disp");
    if (disp == null) return false;
    
    Integer frec = getParameterAsInteger(request, "frec");
    if (frec == null) return false;

    String clave = "";
    String[] fechaAux = monday.split("/");
    if (Integer.valueOf(fechaAux[0]).intValue() < 10) monday = "0" + Integer.valueOf(fechaAux[0]);
    else{
      monday = fechaAux[0];
    }
    if (Integer.valueOf(fechaAux[1]).intValue() < 10) monday = monday + "/0" + Integer.valueOf(fechaAux[1]) + "/" + fechaAux[2];
    else{
      monday = monday + "/" + fechaAux[1] + "/" + fechaAux[2];
    }
    
    //progressbar data
    return applyWeekForXMonths(monday, quantiMonths, oUD);
  }

  /**
   * Empties both week maps and sets the flag that stops getSchedulerWeek from loading stored
   * weeks, so each viewed week starts from the pair [frec, 0].
   */
  public boolean deleteAllWeeks(HttpServletRequestResponse request) {
    editionObject.setTskSchWeekProps(new HashMap<String, Integer[]>());
    editionObject.setTskSchWeekDisp(new HashMap<String, Integer>());
    editionObject.setDeleteAllWeeks(true);
    return true;
  }
  
  /**
   * Copies the given week's slots and its frequency pair to each following week, until the first
   * day of the month that falls quantiMonths whole months after the Monday's month.
   */
  public boolean applyWeekForXMonths(String monday, Integer quantiMonths, UserData oUD){
   
    try {
      
      // Starts one week after the Monday, so the source week is never overwritten.
      Date date = DateUtil.stringToDate(monday, '/', ':', false);
      GregorianCalendar cal = new GregorianCalendar();
      cal.setTime(date);
      cal.add(GregorianCalendar.DAY_OF_MONTH, 7);
      Date oDia = cal.getTime();
      String clave = "";
      HashMap<String,Integer> aSemDis = new HashMap<String,Integer>();
      Integer[] aProSem = (Integer[]) editionObject.getTskSchWeekProps().get(monday);
      int mesFinal;
      // Date.getMonth is zero-based and Date.getYear counts from 1900; for a Monday in month index
      // 4 with 2 months, the end is the Date built from month index 7, the first of August, so
      // copying covers the rest of May, June and July.
      int mesAux = oDia.getMonth() + quantiMonths.intValue() + 1;
      if(oDia.getMonth() > date.getMonth())
        mesFinal = oDia.getMonth()+quantiMonths.intValue(); 
      else
         mesFinal = oDia.getMonth() + quantiMonths.intValue() + 1;
      int añoFinal = oDia.getYear();
      if(mesFinal > 12){
        mesFinal = mesFinal - 12;
        añoFinal++;
      }
      
      // The deprecated Date constructor takes the same zero-based month and years since 1900, and
      // it rolls an out-of-range month into the next year.
      Date maximo = new Date(añoFinal, mesFinal, 1);
      Collection<String> clavesCol = new ArrayList<String>();
      // A snapshot of the keys is taken because the loop adds keys to the same map, which would
      // break live iteration; new keys are therefore never copied again.
      clavesCol.addAll(editionObject.getTskSchWeekDisp().keySet());
      
      // Without any slots there is nothing to copy, and false is returned without setting
      // progress.
      if(clavesCol == null || clavesCol.size() == 0) return false;
      
      Iterator<String> iteratorClaves = null;
      int iTotalSemanas = quantiMonths;
      int iSemanaActual = 0;
      
      while(oDia.before(maximo)) {
        // Progress is reported as weeks done times 100 divided by the months value.
        oUD.setStatusProgress(((iSemanaActual * 100) / iTotalSemanas));
        oUD.setStatusMessage("");        
        iteratorClaves = clavesCol.iterator();

        // Each target week gets its own clone of the source pair, so later edits to one week's
        // pair do not change the others.
        editionObject.getTskSchWeekProps().put(DateUtil.dateToString(oDia), aProSem == null ? null : aProSem.clone());
        while(iteratorClaves.hasNext()){ 
          clave = iteratorClaves.next();
          // Only keys of the source week are copied, with their date part swapped for the target
          // week's date string.
          if(clave.startsWith(monday)){
            String claveNueva = clave.replace(monday, DateUtil.dateToString(oDia));
            editionObject.getTskSchWeekDisp().put(claveNueva, editionObject.getTskSchWeekDisp().get(clave));
          }
        }
        // Moves one week ahead for the next pass.
        cal.add(GregorianCalendar.DAY_OF_MONTH, 7);
        oDia = cal.getTime();
        iSemanaActual++;
      }
      editionObject.getTskSchWeekDisp().putAll(aSemDis);
      
    }
    catch (DateFormatException e) {
      // A Monday that does not parse returns false with nothing copied.
      return false;
    }
    return true;
  }
  
  /**
   * Lists the attributes with name, id, the owner as type, and the flag string as required, for
   * the attributes tab.
   */
  public Xml getTskSchAtts(HttpServletRequestResponse request) {
    Xml attsTabXml = new Xml("result");
    if (CollectionUtil.notEmpty(editionObject.getTskSchAttributes())) {
      
      for (TskSchAttributeVo atts: editionObject.getTskSchAttributes()) {
      
        Xml attTabXml = new Xml(XML_TAG_ATT);
        attTabXml.addProperty("text", (Object) atts.getAttName());
        attTabXml.addProperty("id", atts.getAttId());
        attTabXml.addProperty(XML_TAG_TYPE, (Object) atts.getTskSchAttOwner());
        attTabXml.addProperty(XML_TAG_REQ, (Object) atts.getTskSchAttFlag());
        attsTabXml.addChild(XML_TAG_ATTS, attTabXml);
      }      
    }
    return attsTabXml;
  }
  
  /**
   * Reads flag position 2, and returns false when there is no object or when the flag string is
   * null or empty.
   */
  public boolean getPropSeeDispInAsignation(){
    if(editionObject != null)
      if (editionObject.getTskSchFlags()!=null && !"".equals(editionObject.getTskSchFlags()))        
        return editionObject.getTskSchFlags(2);
      else
        return false;
    else
      return false;
  }
  
  /**
   * Applies the same checks as getPropSeeDispInAsignation, but reads flag position 0.
   */
  public boolean getAllowSchInWeeksNotConfig(){
   
    if(editionObject != null)
      if (editionObject.getTskSchFlags()!=null && !"".equals(editionObject.getTskSchFlags()))       
        return editionObject.getTskSchFlags(0);
    else
      return false;
    else
      return false;
  }
  
  /**
   * Applies the same checks, but reads flag position 1.
   */
  public boolean getNotifAdministrator(){
    
    if(editionObject != null)
      if (editionObject.getTskSchFlags()!=null && !"".equals(editionObject.getTskSchFlags()))        
        return editionObject.getTskSchFlags(1);
    else
      return false;
    else
      return false;
  }
  
  /**
   * True when the first character of the all-pools permission string is "P", which
   * loadEditionFromRequest writes when project permissions are chosen.
   */
  public boolean getUseProjectPerms(){    
    if(editionObject != null)
      if (editionObject.getTskSchAllPerm()!=null && !"".equals(editionObject.getTskSchAllPerm()))        
        return "P".equals(editionObject.getTskSchAllPerm().substring(0, 1));
    else
      return false;
    else
      return false;
  }
  
  /**
   * Reads all-pools position 0, the read permission from the read/write select.
   */
  public boolean getAllCanRead(){     
    if(editionObject != null)
      if (editionObject.getTskSchAllPerm()!=null && !"".equals(editionObject.getTskSchAllPerm()))       
        return editionObject.getTskSchAllPerm(0);
    else
      return false;
    else
      return false;
  }
  
  /**
   * Reads all-pools position 1, which is set only when the read/write select was "2".
   */
  public boolean getAllCanWrite(){
   
    if(editionObject != null)
      if (editionObject.getTskSchAllPerm()!=null && !"".equals(editionObject.getTskSchAllPerm()))          
        return editionObject.getTskSchAllPerm(1);
    else
      return false;
    else
      return false;
  }
  
  /**
   * Reads all-pools position 2, from the query select.
   */
  public boolean getAllCanQuery(){
   
    if(editionObject != null)
      if (editionObject.getTskSchAllPerm()!=null && !"".equals(editionObject.getTskSchAllPerm()))        
        return editionObject.getTskSchAllPerm(2);
      else
        return false;
    else
      return false;
  }
  
  /**
   * Reads all-pools position 3, which is set only when the query select was "2".
   */
  public boolean getAllCanResched() {
   
    if(editionObject != null)
      if (editionObject.getTskSchAllPerm()!=null && !"".equals(editionObject.getTskSchAllPerm()))        
        return editionObject.getTskSchAllPerm(3);
      else
        return false;
    else
      return false;
  }
  
  public boolean getAllCanQueryAndResched(){
    return getAllCanQuery() && getAllCanResched();
  }

  /**
   * A missing default frequency counts as a select value and gives true; otherwise the default
   * must be one of frecCol.
   */
  public boolean getIsComboDefFrec() {
    if (editionObject.getTskSchDefFrac( ) == null) return true;
    Integer frec = editionObject.getTskSchDefFrac( ).intValue();
    if (frecCol.contains(frec)) return true;
    else return false;
  }
  
  /**
   * Adds num minus one days to the Monday, so 1 gives the Monday itself and 7 the Sunday, and
   * formats the result with the environment format; a Monday that does not parse adds a message
   * and returns null.
   */
  public String calculateDay(Integer envId, String dateIni, int num)
  {
    Date date = null;
    try {
      date = DateUtil.stringToDate(dateIni, '/', ':', false);
    }
    catch (DateFormatException e) {
      this.addMessage(e.getMessage());
      return null;
    }
    GregorianCalendar cal = new GregorianCalendar();
    cal.setTime(date);
    cal.add(GregorianCalendar.DAY_OF_MONTH, num-1);
    String dateFormat = ApiaTranslator.getDate(cal.getTime(), this.envDateFormat);
    return dateFormat;
     
  }
  
  /**
   * True when actualMonday's week already has a frequency and over-assign pair.
   */
  public boolean getHasSettings(){
    return this.editionObject.getTskSchWeekProps().get(actualMonday) != null; 
  }
  
  /**
   * Saves the slots of a single week under the trimmed template name, and returns quietly when the
   * Monday or the name is missing or blank.
   */
  private void persistTemplate(HttpServletRequestResponse request) throws DogmaException{
    // the week shown (monday) saved as a template named txtTemplateName, as the old UI's screen does
    String monday = getParameterAsString(request, "monday");
    String name = getParameterAsString(request, "txtTemplateName");
    if (monday == null || name == null || name.trim().length() == 0) return;
    Collection<TskSchWeekVo> aWeeks = new ArrayList<TskSchWeekVo>();
    for (Object oSchWeekHosDis : editionObject.getTskSchWeekDisp().keySet()) {
      // key format: monday_day_hour
      String[] fechaHoraDis = oSchWeekHosDis.toString().split("_");
      // Keys of other weeks are skipped, so only the chosen Monday's slots go into the template.
      if (!monday.equals(fechaHoraDis[0])) continue;
      TskSchWeekVo oWeek = new TskSchWeekVo();
      oWeek.setTskSchWeekDay(Integer.valueOf(fechaHoraDis[1]));
      oWeek.setTskSchWeekHor(Integer.valueOf(fechaHoraDis[2]));
      oWeek.setTskSchWeekDisp((Integer) editionObject.getTskSchWeekDisp().get(oSchWeekHosDis));
      // The week's frequency comes from its pair, so the Monday must have a props entry whenever
      // it has slots.
      oWeek.setTskSchWeekFrac(((Integer[]) editionObject.getTskSchWeekProps().get(monday))[0]);
      aWeeks.add(oWeek);
    }
    // Template week VOs carry only the day, hour, availability and frequency, with no environment
    // or scheduler id.
    CoreFacade.getInstance().saveTemplate(aWeeks, name.trim());
  } 
  
  /**
   * Obtain object identifier from target object
   * 
   * @param target
   *          Target object
   * @return Object identifier
   */
  @Override
  public Integer getObjectId(BasicVo target) {
    // Casts the target to TaskSchedulerVo, so only scheduler VOs may be passed in.
    return ((TaskSchedulerVo) target).getTskSchId();
  }

  /**
   * Obtain object name from target object
   * 
   * @param target
   *          Target object
   * @return Object Name
   */
  @Override
  public String getObjectName(BasicVo target) {
    return ((TaskSchedulerVo) target).getTskSchName();
  }
  
}
