/*
 * Drives the business-entity monitor screen and answers its Ajax requests with XML built from
 * AjaxTable, AjaxRow and AjaxFunction elements. initFilter builds a MonitorEntityFilterVo from the
 * request, and getDataList fetches one page of entity instances under it for the list, the filter
 * panel and the selected row's detail columns. viewHistory calls loadEntityInstance, which fills
 * session state: a before and an after snapshot of the instance, paired forms, the attribute
 * history and linked process instances. historyPageNumber, historyAttribute, sortAttribute,
 * loadInstance and fireEvent read that state afterwards, so they rely on viewHistory having run
 * first. Attribute values are matched to slots by their position in the entity's attribute list:
 * ten text slots, then eight numeric, then dates.
 */
package biz.lanrevik.apia.web.bean.monitor;

import biz.lanrevik.apia.web.action.monitor.EntitiesAction;
import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.web.bean.DocumentBean;
import biz.lanrevik.apia.web.bean.IDocumentBean;
import biz.lanrevik.apia.web.bean.execution.FormBean;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxCell;
import biz.lanrevik.apia.xml.ajax.AjaxElementFactory;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
import biz.lanrevik.apia.xml.ajax.AjaxOption;
import biz.lanrevik.apia.xml.ajax.AjaxRow;
import biz.lanrevik.apia.xml.ajax.AjaxTable;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.BooleanUtils;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.xml.BaseXml;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.bean.execution.EventExecuter;
import com.talvalor.business.execution.EntityFormService;
import com.talvalor.business.execution.EntityInstanceService;
import com.talvalor.business.execution.EventExecutor;
import com.talvalor.business.execution.ProcessInstanceService;
import com.talvalor.controller.ThreadData;
import com.talvalor.util.DogmaUtil;
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.BusEntInstAttributeVo;
import com.talvalor.vo.BusEntInstanceVo;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.ConsultBusEntInstancesVo;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.EventVo;
import com.talvalor.vo.ExecutionVo;
import com.talvalor.vo.FormVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ProInstanceVo;
import com.talvalor.vo.IProcess;
import com.talvalor.vo.comparator.MontiroEntityFilterComparator;
import com.talvalor.vo.custom.BusEntInstCmbVo;
import com.talvalor.vo.custom.CompleteEntityVo;
import com.talvalor.vo.custom.FrmFldValueVo;
import com.talvalor.vo.filter.MonitorEntityFilterVo;
import com.talvalor.vo.gen.AbstractBusEntityVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.util.ApiaTranslator;
import com.st.util.StringUtil;
import com.st.util.labels.LabelManager;
import com.st.util.translator.TranslationManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

public class EntitiesBean extends BasicListBean<BusEntityVo> implements EventExecuter, IDocumentBean {

  /**
   * Request parameter names: fromQuery is read in init, while dateFrom and dateTo are read as
   * formatted dates in initFilter and as epoch milliseconds in viewHistory.
   */
  private static final long serialVersionUID = -3565536536684373092L;
  public static final String PARAM_FROM_QUERY  = "fromQuery";
  public static final String PARAM_DATE_FROM  = "dateFrom";
  public static final String PARAM_DATE_TO = "dateTo";
  /**
   * Label set of the current user, copied from UserData on every initFilter call and used to
   * resolve status and operation labels.
   */
  private String strLabelSetId=null;
  /**
   * Entity type loaded by getVo(request); its attribute list drives both the filter panel and the
   * detail columns.
   */
  private BusEntityVo entityVo = null;
  /**
   * One visibility flag per attribute position, 26 in all. buildFilterXml clears every flag and
   * then sets the flag of each non-null attribute's position.
   */
  private boolean[] attributeVisible = { true,true,true,true,true,
                                         true,true,true,true,true,
                                         true,true,true,true,true,
                                         true,true,true,true,true,
                                         true,true,true,true,true,true };
  private String consultVoTitle;
  private Integer busEntId;
  /**
   * Only used to set the mustClear flag.
   */
  private Integer previousBusEntId;
  /**
   * Set by initFilter when the requested entity type differs from the one seen on the previous
   * call and a filter exists; cleared when the type is unchanged or absent.
   */
  private boolean mustClear;
  /**
   * Receives this bean as its owner; getDocumentInfo is the only document operation delegated to
   * it.
   */
  private DocumentBean documentBean;

  public EntitiesBean(String namespace) {
    super(namespace);
    documentBean = new DocumentBean(this);
  }

  public EntitiesBean(Class<EntitiesAction> actionClass) {
    super(actionClass);
    documentBean = new DocumentBean(this);
  }

  /**
   * Fills allBusEntities with every entity type of the user's environment. busEntity is loaded
   * only when the filter names a type, so it stays null for a global filter. A DogmaException is
   * handed to processException instead of propagating.
   */
  private void loadBusEntities(HttpServletRequestResponse request, UserData userData) {
    try {
      allBusEntities = null;
      busEntity = null;
      allBusEntities=CoreFacade.getInstance().getBusEntityAll(userData.getEnvironmentId());
      if (getFilter().getBusEntId() != null) {
        busEntity=CoreFacade.getInstance().getBusEntity(userData.getEnvironmentId(), getFilter().getBusEntId());
      }
    } catch (DogmaException e) {
      processException(request, e);
    }
  }

  /**
   * Re-reads the page named by pageNumber, or keeps currentPage when that parameter is absent,
   * then searches that page for the row whose id matches the id parameter. The result is null when
   * the row is not on that page.
   */
  private ConsultBusEntInstancesVo getSelectedInstance(HttpServletRequestResponse request) {
    ConsultBusEntInstancesVo selectedVo = null;
    Integer id = getParameterAsInteger(request, "id");
    currentPage = getParameterAsInteger(request, "pageNumber") != null ? getParameterAsInteger(request, "pageNumber") : currentPage;
    NavigationVo navigationVo = getDataList(request);
    // The navigation data is typed as BasicVo; the double cast reinterprets it as the monitor's
    // instance rows without copying.
    Collection<ConsultBusEntInstancesVo> list = (Collection<ConsultBusEntInstancesVo>) (Collection) navigationVo.getData();
    for (ConsultBusEntInstancesVo entityInstanceVo : list) {
      if (entityInstanceVo.getBusEntInstId().intValue() == id.intValue()) {
        selectedVo = entityInstanceVo;
        break;
      }
    }
    return selectedVo;
  }

  /**
   * Maps a zero-based attribute position to the matching value column of the row. Positions 0-9
   * read the text columns, 10-17 the numeric columns (null becomes ""), and 18-23 the date columns
   * formatted with the environment date format. Any other position yields "". For example,
   * position 12 reads getAttValueNum3.
   */
  private String getAttValueAsString(ConsultBusEntInstancesVo vo, int index) {
    String attValue;
    switch (index) {
    case 0: {
      attValue = vo.getAttValue1();
      break;
    }
    case 1: {
      attValue = vo.getAttValue2();
      break;
    }
    case 2: {
      attValue = vo.getAttValue3();
      break;
    }
    case 3: {
      attValue = vo.getAttValue4();
      break;
    }
    case 4: {
      attValue = vo.getAttValue5();
      break;
    }
    case 5: {
      attValue = vo.getAttValue6();
      break;
    }
    case 6: {
      attValue = vo.getAttValue7();
      break;
    }
    case 7: {
      attValue = vo.getAttValue8();
      break;
    }
    case 8: {
      attValue = vo.getAttValue9();
      break;
    }
    case 9: {
      attValue = vo.getAttValue10();
      break;
    }
    case 10: {
      attValue = String.valueOf(vo.getAttValueNum1() != null ? vo.getAttValueNum1() : "");
      break;
    }
    case 11: {
      attValue = String.valueOf(vo.getAttValueNum2() != null ? vo.getAttValueNum2() : "");
      break;
    }
    case 12: {
      attValue = String.valueOf(vo.getAttValueNum3() != null ? vo.getAttValueNum3() : "");
      break;
    }
    case 13: {
      attValue = String.valueOf(vo.getAttValueNum4() != null ? vo.getAttValueNum4() : "");
      break;
    }
    case 14: {
      attValue = String.valueOf(vo.getAttValueNum5() != null ? vo.getAttValueNum5() : "");
      break;
    }
    case 15: {
      attValue = String.valueOf(vo.getAttValueNum6() != null ? vo.getAttValueNum6() : "");
      break;
    }
    case 16: {
      attValue = String.valueOf(vo.getAttValueNum7() != null ? vo.getAttValueNum7() : "");
      break;
    }
    case 17: {
      attValue = String.valueOf(vo.getAttValueNum8() != null ? vo.getAttValueNum8() : "");
      break;
    }
    case 18: {
      attValue = formatDate(vo.getAttValueDte1());
      break;
    }
    case 20: {
      attValue = formatDate(vo.getAttValueDte3());
      break;
    }
    case 21: {
      attValue = formatDate(vo.getAttValueDte4());
      break;
    }
    case 22: {
      attValue = formatDate(vo.getAttValueDte5());
      break;
    }
    case 23: {
      attValue = formatDate(vo.getAttValueDte6());
      break;
    }
    case 19: {
      attValue = formatDate(vo.getAttValueDte2());
      break;
    }
    default: {
      attValue = "";
    }
    }

    return attValue;
  }

  private Xml buildFilterXml(HttpServletRequestResponse request, NavigationVo navigationVo) {
    int attributeCount=0;
    int textCount     =0, textColumn     = 0;
    int numberCount   =0, numberColumn   = 0;
    int dateCount     =0, dateColumn     = 0;
    UserData userData = getUserData(request);
    AttributeVo att;
    EnvParameters.getEnvParameter(userData.getEnvironmentId(), "prmtEnvFmtDate");
    Xml xmlFilter = new Xml(RESULT);
    xmlFilter.setMainTag(false);
    AjaxTable ajaxTable = new AjaxTable();
    for (int i=0;i < attributeVisible.length;i++)
    {
      attributeVisible[i] = false;
    }
    String attValue = "";
    // getEntityAttributes returns null until getVo(request) has loaded entityVo, so that call must
    // come first.
    for ( Iterator<AttributeVo> it = getEntityAttributes().iterator(); it.hasNext(); ) {
      attributeCount++;
      textColumn++;
      // positions after the 10 text columns go to the 8 number columns, then to the date columns
      if (textColumn > 10) {
        numberColumn++;
        if (numberColumn > 8) {
          dateColumn++;
        }
      }
      Collection<AjaxCell> cells = new ArrayList<AjaxCell>();
      att = it.next();
      // A null entry still advances every position counter, so the attributes after it keep their
      // slots.
      if (att != null) {
        att.setLanguage(userData.getLangId());
        TranslationManager.setTranslationByNumber(att);
        attributeVisible[attributeCount-1] = true;
        if (AttributeVo.TYPE_STRING.equals(att.getAttType())) {
          textCount++;
          switch(textColumn) {
          case 1 : attValue = getFilter().getAttValue1 ();break;
          case 2 : attValue = getFilter().getAttValue2 ();break;
          case 3 : attValue = getFilter().getAttValue3 ();break;
          case 4 : attValue = getFilter().getAttValue4 ();break;
          case 5 : attValue = getFilter().getAttValue5 ();break;
          case 6 : attValue = getFilter().getAttValue6 ();break;
          case 7 : attValue = getFilter().getAttValue7 ();break;
          case 8 : attValue = getFilter().getAttValue8 ();break;
          case 9 : attValue = getFilter().getAttValue9 ();break;
          case 10: attValue = getFilter().getAttValue10();break;
          default: break;
          }
          cells.add(new AjaxCell(att.getAttLabel()));
          cells.add(new AjaxCell("txtFilAttVal" + textCount));
          cells.add(new AjaxCell("S"));
          cells.add(new AjaxCell(attValue));
          ajaxTable.addChild(null,new AjaxRow(cells));
        } else if (AttributeVo.TYPE_NUMERIC.equals(att.getAttType())) {
          numberCount++;
          switch(numberColumn) {
            case 1 : attValue = String.valueOf(getFilter().getAttValueNum1() != null ? getFilter().getAttValueNum1() : "");break;
            case 2 : attValue = String.valueOf(getFilter().getAttValueNum2() != null ? getFilter().getAttValueNum2() : "");break;
            case 3 : attValue = String.valueOf(getFilter().getAttValueNum3() != null ? getFilter().getAttValueNum3() : "");break;
            case 4 : attValue = String.valueOf(getFilter().getAttValueNum4() != null ? getFilter().getAttValueNum4() : "");break;
            case 5 : attValue = String.valueOf(getFilter().getAttValueNum5() != null ? getFilter().getAttValueNum5() : "");break;
            case 6 : attValue = String.valueOf(getFilter().getAttValueNum6() != null ? getFilter().getAttValueNum6() : "");break;
            case 7 : attValue = String.valueOf(getFilter().getAttValueNum7() != null ? getFilter().getAttValueNum7() : "");break;
            case 8 : attValue = String.valueOf(getFilter().getAttValueNum8() != null ? getFilter().getAttValueNum8() : "");break;
            default: break;
          }
          cells.add(new AjaxCell(att.getAttLabel()));
          cells.add(new AjaxCell("txtFilAttValNum" + numberCount));
          cells.add(new AjaxCell("N"));
          cells.add(new AjaxCell(attValue));
          ajaxTable.addChild(null,new AjaxRow(cells));
        } else if (AttributeVo.TYPE_DATE.equals(att.getAttType())) {
          dateCount++;
          switch(dateColumn) {
            case 1 : attValue = formatDate(getFilter().getAttValueDte1I());break;
            case 2 : attValue = formatDate(getFilter().getAttValueDte2I());break;
            case 3 : attValue = formatDate(getFilter().getAttValueDte3I());break;
            case 4 : attValue = formatDate(getFilter().getAttValueDte4I());break;
            case 5 : attValue = formatDate(getFilter().getAttValueDte5I());break;
            case 6 : attValue = formatDate(getFilter().getAttValueDte6I());break;
            default: break;
          }
          cells.add(new AjaxCell(att.getAttLabel()));
          cells.add(new AjaxCell("txtFilAttValDte" + dateCount + 'I'));
          cells.add(new AjaxCell("D"));
          cells.add(new AjaxCell(attValue));
          ajaxTable.addChild(null,new AjaxRow(cells));
          // A fresh cell list is needed because the first row already holds the list used for the
          // initial bound.
          cells = new ArrayList<AjaxCell>();
          switch(dateColumn) {
            case 1 : attValue = formatDate(getFilter().getAttValueDte1F());break;
            case 2 : attValue = formatDate(getFilter().getAttValueDte2F());break;
            case 3 : attValue = formatDate(getFilter().getAttValueDte3F());break;
            case 4 : attValue = formatDate(getFilter().getAttValueDte4F());break;
            case 5 : attValue = formatDate(getFilter().getAttValueDte5F());break;
            case 6 : attValue = formatDate(getFilter().getAttValueDte6F());break;
            default: break;
          }
          cells.add(new AjaxCell(att.getAttLabel()));
          cells.add(new AjaxCell("txtFilAttValDte" + dateCount + 'F'));
          cells.add(new AjaxCell("D"));
          cells.add(new AjaxCell(attValue));
          ajaxTable.addChild(null,new AjaxRow(cells));
        }
      }
    }
    xmlFilter.addChild(null, ajaxTable);
    return xmlFilter;
  }

  /**
   * Builds the list table from the page rows and adds a page-info element. The page count is the
   * record count divided by ROWS_PER_PAGE and rounded up; if ROWS_PER_PAGE were 20, 45 records
   * would give 2 plus 1 for the remainder, so 3 pages. A null maximum count is treated as 0
   * records and 0 pages.
   */
  private Xml buildPageListXml(HttpServletRequestResponse request, NavigationVo navigationVo) {
    Xml xmlPageList = new Xml(RESULT);
    xmlPageList.setMainTag(false);
    if (CollectionUtil.notEmpty(navigationVo.getData())) {
      AjaxTable ajaxTable = new AjaxTable();
      for (BasicVo vo : navigationVo.getData()) {
        ajaxTable.addChild(null, getListColumns(vo, request));
      }
      xmlPageList.addChild(null, ajaxTable);
    }
    int recordCount = navigationVo.getMaxCount()==null?0:navigationVo.getMaxCount().intValue();
    int pageCount = recordCount/ Parameters.ROWS_PER_PAGE;
    if (recordCount % Parameters.ROWS_PER_PAGE != 0) {
      pageCount++;
    }

    Xml xmlPageInfo = new Xml(PAGE_INFO_TAG);
    xmlPageInfo.addProperty(PAGE_COUNT       , (Object) String.valueOf(pageCount)      );
    xmlPageInfo.addProperty(CURRENT_PAGE     , (Object) String.valueOf(currentPage)    );
    xmlPageInfo.addProperty(TOTAL_RECORDS    , (Object) String.valueOf(recordCount)    );
    xmlPageInfo.addProperty(PREFIX           , (Object) getPrefix()                    );
    // The client list allows only one row to be selected.
    xmlPageInfo.addProperty(SELECT_ONLY_ONE, (Object) "true");

    xmlPageList.addChild(null, xmlPageInfo );

    return xmlPageList;
  }

  /**
   * Renders one row per process instance linked to the loaded entity instance; an empty or null
   * collection yields the result element with no table.
   */
  private Xml buildProInstancesXml(HttpServletRequestResponse request, Collection<ProInstanceVo> proInstanceVo) {
    Xml xmlPageList = new Xml(RESULT);
    xmlPageList.setMainTag(false);
    if (CollectionUtil.notEmpty(proInstanceVo)) {
      AjaxTable ajaxTable = new AjaxTable();
      Object row = null;
      for (ProInstanceVo vo : proInstanceVo) {
        ajaxTable.addChild(null,getProInstanceRow(vo, request));
      }
      xmlPageList.addChild(null, ajaxTable);
    }
    return xmlPageList;
  }

  /**
   * The date cells use the environment date format and time format joined by a space, so create
   * and end dates show both date and time. The row's id property carries the process instance id
   * for the client.
   */
  private Object getProInstanceRow(ProInstanceVo vo, HttpServletRequestResponse request) {
    Collection<AjaxCell> cells = new ArrayList<AjaxCell>();
    String format = EnvParameters.getEnvParameter(getUserData(request).getEnvironmentId(), "prmtEnvFmtDate");
    format += " " + EnvParameters.getEnvParameter(getUserData(request).getEnvironmentId(), "prmtEnvFmtTime");
    cells.add(new AjaxCell(vo.getIdentification()));
    cells.add(new AjaxCell(vo.getProcess().getProTitle()));
    cells.add(new AjaxCell(vo.getProInstStatus() != null ? getProInstStatusLabel(vo) : ""));
    cells.add(new AjaxCell(vo.getProInstCreateUser()));
    cells.add(new AjaxCell(ApiaTranslator.getDate(vo.getProInstCreateDate(), format)));
    cells.add(new AjaxCell(ApiaTranslator.getDate(vo.getProInstEndDate(), format)));

    AjaxRow row = new AjaxRow(cells);
    row.addProperty("id", vo.getProInstId());

    return row;
  }

  /**
   * Statuses that match none of the four constants compared here fall through to the completed
   * label. The label name is resolved in the user's label set.
   */
  private String getProInstStatusLabel(ProInstanceVo proInstanceVo) {
    String name = "lblMonInstProStaCom"; //Completa
    if (proInstanceVo.getProInstStatus().equals(IProcess.PROC_STATUS_RUNNING)){
      name = "lblMonInstProStaRun"; //Corriendo
    } else if (proInstanceVo.getProInstStatus().equals(IProcess.PROC_STATUS_SUSPENDED)) {
      name = "lblMonInstProStaSus"; //Pausada
    } else if (proInstanceVo.getProInstStatus().equals(IProcess.PROC_STATUS_CANCELLED)) {
      name = "lblMonInstProStaCan"; //Cancelada
    } else if (proInstanceVo.getProInstStatus().equals(IProcess.PROC_STATUS_FINALIZED)) {
      name = "lblMonInstProStaFin"; //Finalizada
    }
    return LabelManager.getName(strLabelSetId, name);
  }

  /**
   * Reads the attributes collected by loadEntityInstance and sorts that shared list in place with
   * compareToSort, which also fixes the order later calls see. Each option is translated into the
   * user's language and marked selected when the filter already contains its id. The select is
   * named attId and has "0" as its default value.
   */
  private Xml buildAttributeSelectXml(HttpServletRequestResponse request) {
    UserData userData = getUserData(request);
    Xml xmlResult = new Xml(RESULT);
    xmlResult.setMainTag(false);
    Collection<AjaxOption> options = new ArrayList<AjaxOption>(attributes.size());
    Collections.sort((ArrayList<AttributeVo>) attributes, new Comparator() {
      @Override
      public int compare(Object object1, Object object2) {
        return ((AttributeVo)object1).compareToSort((AttributeVo)object2);
      }
    });
    for (AttributeVo attributeVo : attributes) {
      attributeVo.setLanguage(userData.getLangId());
      TranslationManager.setTranslationByNumber(attributeVo);
      AjaxOption option = new AjaxOption(String.valueOf(attributeVo.getAttId()), attributeVo.getAttLabel());
      option.addProperty("selected", BooleanUtils.toString(getFilter().isAttributeSelected(attributeVo.getAttId())));
      options.add(option);
    }
    xmlResult.addChild(null, AjaxElementFactory.select("attId", LabelManager.getName(userData, "lblMonEntHisFilAtt"), "0", options));
    return xmlResult;
  }

  /**
   * Returns the filter's history sort column code and whether the order is inverted, so the client
   * can show the current sort.
   */
  private Xml buildSortXml(HttpServletRequestResponse request) {
    Xml xmlResult = new Xml(RESULT);
    xmlResult.setMainTag(false);
    Xml xmlSort = new Xml("sort");
    xmlSort.addProperty("code", Integer.valueOf(getFilter().getHistoryOrderBy()));
    xmlSort.addProperty("desc", (Object) BooleanUtils.toString(getFilter().isHistoryOrderByInvert()));
    xmlResult.addChild(null, xmlSort);
    return xmlResult;
  }

  /**
   * The page info reports the pages and total of the currently displayed history, which is either
   * the filtered or the full list, not only the rows passed in. The current page is historyPage as
   * clamped by the caller.
   */
  private Xml buildHistoryXml(HttpServletRequestResponse request, Collection<BusEntInstAttributeVo> attributeValues) {
    Xml xmlAttributeValues = new Xml(RESULT);
    xmlAttributeValues.setMainTag(false);
    if (CollectionUtil.notEmpty(attributeValues)) {
      AjaxTable ajaxTable = new AjaxTable();
      Object row = null;
      for (BusEntInstAttributeVo bvo : attributeValues) {
        ajaxTable.addChild(null, getHistoryRow(bvo, request));
      }
      xmlAttributeValues.addChild(null, ajaxTable);
    }
    Xml xmlPageInfo = new Xml(PAGE_INFO_TAG);
    xmlPageInfo.addProperty(PAGE_COUNT, (Object) String.valueOf(getAmountPages()));
    xmlPageInfo.addProperty(CURRENT_PAGE, (Object) String.valueOf(historyPage));
    xmlPageInfo.addProperty(TOTAL_RECORDS, (Object) String.valueOf(getDisplayedAttributes() == null ? 0 : getDisplayedAttributes().size()));
    xmlPageInfo.addProperty(PREFIX, (Object) getPrefix());
    xmlPageInfo.addProperty(SELECT_ONLY_ONE, (Object) "true");

    xmlAttributeValues.addChild(null, xmlPageInfo);

    return xmlAttributeValues;
  }

  /**
   * Cells, in order: registration date-time, user, operation label (lblMonBusEntOpe plus the
   * operation id), attribute label, attribute index, and value. The value first passes through
   * getAttRemaping, and a Date value is shown with the environment's date-time format. Rows are
   * flagged unselectable for the client table.
   */
  private Object getHistoryRow(BusEntInstAttributeVo attributeVo, HttpServletRequestResponse request) {
    Collection<AjaxCell> cells = new ArrayList<AjaxCell>();
    UserData userData = getUserData(request);

    cells.add(new AjaxCell(DogmaUtil.datetimeToString(userData.getEnvironmentId(), attributeVo.getRegDate())));
    cells.add(new AjaxCell(attributeVo.getRegUser()));
    cells.add(new AjaxCell(LabelManager.getName(strLabelSetId, "lblMonBusEntOpe" + attributeVo.getOpId())));
    cells.add(new AjaxCell(attributeVo.getAttributeVo().getAttLabel()));
    cells.add(new AjaxCell(String.valueOf(attributeVo.getAttIndexId())));
    Object value = getAttRemaping(attributeVo.getAttId(), attributeVo.getValueAsObject());
    if (value instanceof Date) {
      cells.add(new AjaxCell(DogmaUtil.datetimeToString(userData.getEnvironmentId(), (Date) value)));
    } else {
      cells.add(new AjaxCell(String.valueOf(value)));
    }

    AjaxRow row = new AjaxRow(cells);
    row.addProperty("unselectableTR", (Object) "true");

    return row;
  }

  /**
   * When the filter selects any attribute, the history shown is filteredAttributes as built by
   * historyAttribute; otherwise it is the full instAttributes.
   */
  private Collection<BusEntInstAttributeVo> getDisplayedAttributes() {
    return getFilter().hasAttributeSelected() ? filteredAttributes : instAttributes;
  }

  /**
   * Clears all per-instance state before loading, so a failed load leaves nothing from the
   * previous instance. Returns false for a null id, an unknown instance or a DogmaException, and
   * true otherwise. The before snapshot holds attribute values at dateFrom and the after snapshot
   * values at dateTo; both share the instance vo, relations and entity forms.
   */
  private boolean loadEntityInstance(
      Integer envId, Integer busEntInstId, boolean isGlobal, Date dateFrom, Date dateTo, UserData userData, HttpServletRequestResponse request) {
    completeEntityAfter = null;
    completeEntityBefore = null;
    proInstances =  null;
    formsAfter = null;
    formsBefore = null;
    instAttributes = null;
    pageAttributes = null;
    currentPage = -1;
    attributes = null;
    getFilter().setAttIds(null);
    getFilter().resetHistoryOrderBy();

    if (busEntInstId == null) {
      return false;
    }

    try {
      busEntInstVo = EntityInstanceService.getInstance().getEntInstance(envId, busEntInstId);
      if (busEntInstVo == null) {
        return false;
      }
      consultVoTitle = busEntInstVo.getEntityIdentification();

      // For a global filter busEntity was not loaded by loadBusEntities, so the instance's own
      // entity type is fetched here; the following relation and form lookups read busEntity.
      if (isGlobal) {
        busEntity = CoreFacade.getInstance().getBusEntity(envId, busEntInstVo.getBusEntId());
      }

      completeEntityBefore = new CompleteEntityVo();
      completeEntityBefore.setAttributes(
          EntityFormService.getInstance().getAttributeValuesAt(envId, busEntInstId, dateFrom));
      completeEntityBefore.setEntInstanceVo(busEntInstVo);
      completeEntityBefore.setEntityVo(entityVo);

      completeEntityAfter = new CompleteEntityVo();
      completeEntityAfter.setAttributes(
          EntityFormService.getInstance().getAttributeValuesAt(envId, busEntInstId, dateTo));
      completeEntityAfter.setEntInstanceVo(busEntInstVo);
      completeEntityAfter.setEntityVo(busEntity);
      completeEntityAfter.setRelations(
          CoreFacade.getInstance().getBusEntityRelations(envId, busEntity.getBusEntId(),true));
      completeEntityBefore.setRelations(
          CoreFacade.getInstance().getBusEntityRelations(envId, busEntity.getBusEntId(),true));

      // Each form gets two FormBean wrappers, one over the before values and one over the after
      // values, kept at the same index in formsBefore and formsAfter.
      Collection<FormVo> forms = EntityFormService.getInstance().getCompleteForms2(envId, busEntity.getBusEntId(), "MON_BUS_ENT_FRM");
      int visibleForms = forms == null ? 0 : forms.size();
      formsAfter = new ArrayList<FormBean>(visibleForms);
      formsBefore = new ArrayList<FormBean>(visibleForms);
      if (forms!=null) {
        for (FormVo formVo : forms) {
          formsAfter.add(new FormBean(this, formVo, completeEntityAfter.getAttributes(), true, userData));
          formsBefore.add(new FormBean(this, formVo, completeEntityBefore.getAttributes(), true, userData));
        }
      }

      completeEntityBefore.setEntityFormsVo(forms);
      completeEntityAfter.setEntityFormsVo(forms);
      instAttributes = EntityFormService.getInstance().getAttributesHistory(envId, busEntInstId, dateFrom, dateTo);

      // Collects each distinct attribute that appears in the history, in order of first
      // appearance, for the attribute selector.
      attributes = new ArrayList<AttributeVo>();
      if (instAttributes != null) {
        for (BusEntInstAttributeVo bvo : instAttributes) {
          if (!attributes.contains(bvo.getAttributeVo())) {
            attributes.add(bvo.getAttributeVo());
          }
        }
      }

      proInstances = ProcessInstanceService.getInstance().getProInstancesForEntity(envId, busEntInstId);
    } catch (DogmaException e) {
      processException(request, e);
      return false;
    }

    return true;
  }

  @Override
  public NavigationVo getDataList(HttpServletRequestResponse request) {
    try {
      if (currentPage <= 0) {
        currentPage = 1;
      }
      int rowsPerPage = Parameters.ROWS_PER_PAGE;
      Integer from = currentPage*rowsPerPage;
      Integer to = from-rowsPerPage+1;
      NavigationVo navigationVo = CoreFacade.getInstance().getMonitorEntityList(to, from, (MonitorEntityFilterVo) filter);
      return navigationVo;
    } catch (DogmaException e) {
      processException(request, e);
    }
    return null;
  }

  @Override
  public void initFilter(HttpServletRequestResponse request) {
    UserData userData = getUserData(request);
    if (!back) {
      this.busEntId = getParameterAsInteger(request,"busEntId");
      MonitorEntityFilterVo monitorEntityFilterVo = new MonitorEntityFilterVo(busEntId == null, busEntId);

      Date parameterAsFormatedDate = getParameterAsFormatedDate(request, PARAM_DATE_FROM);
      Date parameterAsFormatedDate2 = getParameterAsFormatedDate(request, PARAM_DATE_TO);
      monitorEntityFilterVo.setDateFrom(parameterAsFormatedDate);
      monitorEntityFilterVo.setDateTo(parameterAsFormatedDate2);
      monitorEntityFilterVo.init(request.getRequest());

      filter = monitorEntityFilterVo;
      loadBusEntities(request, userData);
    }
    strLabelSetId = userData.getStrLabelSetId();
    if (busEntId != null && !busEntId.equals(previousBusEntId)) {
      if (filter != null) {
        ((MonitorEntityFilterVo) filter).clearAttFilter();
        this.mustClear = true;
      }
    } else {
      this.mustClear = false;
    }
    this.previousBusEntId = busEntId;
  }

  @Override
  public MonitorEntityFilterVo getFilter() {
    return (MonitorEntityFilterVo) filter;
  }

  @Override
  public AjaxRow getListColumns(BasicVo basicVo, HttpServletRequestResponse request) {
    ConsultBusEntInstancesVo vo = (ConsultBusEntInstancesVo) basicVo;
    Collection<AjaxCell> cells = new ArrayList<AjaxCell>();
    cells.add(new AjaxCell(String.valueOf(vo.getEntityIdentification())));
    cells.add(new AjaxCell(vo.getEntityType().getBusEntTitle()));
    cells.add(new AjaxCell(vo.getBusEntInstCreateUser()));
    AjaxRow row = new AjaxRow(cells);
    row.addProperty("id", vo.getBusEntInstId());
    row.addProperty("selected", (Object) BooleanUtils.toString(isSelected(vo.getBusEntInstId())));
    return row;
  }

  @Override
  public AjaxRow getAdditionalInfoColumns(HttpServletRequestResponse request) {
    UserData userData = getUserData(request);
    Collection<AjaxCell> cells = new ArrayList<AjaxCell>();
    AjaxCell cell = null;
    ConsultBusEntInstancesVo vo = getSelectedInstance(request);
    if (vo != null) {
      if (vo.getRegUser() != null) {
        cell = new AjaxCell(vo.getRegUser());
        cell.addAProperty(NAME, LabelManager.getName(userData, "lblMonEntFilUsuAct"));
        cells.add(cell);
      }
      if (vo.getBusEntInstCreateData() != null) {
        cell = new AjaxCell(formatDate(vo.getBusEntInstCreateData()));
        cell.addAProperty(NAME, LabelManager.getName(userData, "lblMonEntCreatedDate"));
        cells.add(cell);
      }
      if (vo.getRegDate() != null) {
        cell = new AjaxCell(formatDate(vo.getRegDate()));
        cell.addAProperty(NAME, LabelManager.getName(userData, "lblMonEntModifDate"));
        cells.add(cell);
      }

      Collection<AttributeVo> atributesVos = getEntityAttributes();
      if (CollectionUtil.notEmpty(atributesVos)) {
        HashMap<Integer, String> params = new HashMap<Integer, String>();

        // index runs from 4 but each use subtracts 4, so the first attribute reads position 0. The
        // counter advances for null attributes too, which keeps later positions aligned.
        int index = 4;
        // create params for each attribute values
        for (AttributeVo attributeVo : atributesVos) {
          if (attributeVo != null) {
            params.put(attributeVo.getAttId(), getAttValueAsString(vo, index - 4));
          }
          index++;
        }
        HashMap<Integer, String> biComb = null;
        try {
          biComb = EntityInstanceService.getInstance().getBiCombinedValues(vo.getEnvId(), vo.getBusEntId(), params);
        } catch (DogmaException e) {
          processException(request, e);
        }
        index = 4;
        for (AttributeVo attributeVo : atributesVos) {
          String value = "";
          if (attributeVo != null) {
            value = getAttValueAsString(vo, index - 4);
            if (biComb.get(attributeVo.getAttId()) != null) {
              value = biComb.get(attributeVo.getAttId());
            }
            cells.add(new AjaxCell(value != null ? value : "").addAProperty(NAME, attributeVo.getAttLabel()));
          }
          index++;
        }

      }
    }
    return new AjaxRow(cells);
  }

  @Override
  public void init(HttpServletRequestResponse request) {
    super.init(request);
    fromQuery = BooleanUtils.isTrue(getParameterAsBoolean(request, PARAM_FROM_QUERY));
  }

  /**
   * Stores the requested page and delegates to historyPageNumber, which clamps it into range.
   */
  public AjaxXml pageHistory(HttpServletRequestResponse request) {
    historyPage = getParameterAsInteger(request, "pageNumber");
    return historyPageNumber(historyPage, request);
  }

  /**
   * Loads the entity type named by busEntId into entityVo for later attribute lookups. On a
   * DogmaException the previously cached value is returned unchanged.
   */
  public BusEntityVo getVo(HttpServletRequestResponse request) {
    try {
      UserData userData = getUserData(request);
      entityVo = CoreFacade.getInstance().getBusEntity(userData.getEnvironmentId(), busEntId);
    } catch (DogmaException e) {
      processException(request, e);
    }
    return entityVo;
  }

  /**
   * With the filter parameter set, the response calls loadFilters and carries both list and filter
   * XML; otherwise it carries only the list for the navigate callback. The generated XML is stored
   * on the request under ajaxXml instead of being returned.
   */
  public void getListAndFilters(HttpServletRequestResponse request) {
    NavigationVo navigationVo = getDataList(request);
    boolean isWithFilter = getParameterAsBoolean(request, FILTER);
    AjaxFunction function = new AjaxFunction(isWithFilter ? LOAD_FILTERS : CALL_NAVIGATE_PROCESSXML_RESPONSE);
    function.addMessage(new AjaxFunction.Message(RESULT, buildPageListXml(request, navigationVo)));
    if (isWithFilter) {
      function.addMessage(new AjaxFunction.Message(FILTER, buildFilterXml(request, navigationVo)));
    }
    AjaxXml ajaxResponse = new AjaxXml(new AjaxLoad(function));
    generateXmlMessages(request, ajaxResponse);
    request.getRequest().setAttribute("ajaxXml", ajaxResponse.generate());
  }

  /**
   * When opened from a query, the filter becomes global and takes its date bounds from millisecond
   * parameters, keeping its current bounds when a parameter is absent. Otherwise the chosen id
   * becomes the only selected row. Either way the instance is then loaded with the filter's dates.
   */
  public boolean viewHistory(HttpServletRequestResponse request) {
    UserData userData = getUserData(request);
    Integer id = getParameterAsInteger(request, "id");
    if (fromQuery) {
      Long parameterAsLong = getParameterAsLong(request, PARAM_DATE_FROM);
      Long parameterAsLong2 = getParameterAsLong(request, PARAM_DATE_TO);
      getFilter().setGlobal(true);
      if (parameterAsLong != null) {
        getFilter().setDateFrom(new Date(parameterAsLong));
      }
      if (parameterAsLong2 != null) {
        getFilter().setDateTo(new Date(parameterAsLong2));
      }
    } else {
      resetSelected();
      addSelected(id);
    }
    return loadEntityInstance(userData.getEnvironmentId(), id, getFilter().isGlobal(),
        getFilter().getDateFrom(), getFilter().getDateTo(), userData, request);
  }

  /**
   * Ceiling division of the displayed history size by ROWS_PER_PAGE_TSK_LIST; if that value were
   * 10, 25 entries would give 3 pages. No history gives 0.
   */
  public int getAmountPages() {
    Collection<BusEntInstAttributeVo> value = getDisplayedAttributes();
    if (value == null) {
      return 0;
    }
    int pages = value.size() / Parameters.ROWS_PER_PAGE_TSK_LIST;
    if (value.size() % Parameters.ROWS_PER_PAGE_TSK_LIST != 0) {
      pages++;
    }
    return pages;
  }

  /**
   * Clamps the page to 1 through the page count, so a request for page 7 of 3 gives 3 and page 0
   * gives 1. The page is set to -1 when the instance has no history at all, and no rows are sent.
   * Otherwise the displayed list is sorted in place by the filter's order and the page slice
   * starts at ROWS_PER_PAGE_TSK_LIST times (page - 1).
   */
  public AjaxXml historyPageNumber(int historyPageNumber, HttpServletRequestResponse request) {
    Collection<BusEntInstAttributeVo> toDisplay = null;

    historyPage = historyPageNumber;
    historyPage = Math.min(historyPage, getAmountPages());
    historyPage = Math.max(historyPage, 1);

    if (CollectionUtil.isEmpty(instAttributes)) {
      historyPage = -1;
    }

    toDisplay = getDisplayedAttributes();
    if (historyPage != -1) {
      // The in-place sort requires the displayed collection to be an ArrayList, as built in
      // historyAttribute or returned by the history service.
      Collections.sort((ArrayList<BusEntInstAttributeVo>) toDisplay, new MontiroEntityFilterComparator(getFilter()));
    }
    pageAttributes = historyPage != -1 ? CollectionUtil.subCollection(getDisplayedAttributes(),
        Parameters.ROWS_PER_PAGE_TSK_LIST * (historyPage - 1), Parameters.ROWS_PER_PAGE_TSK_LIST) : null;

    // The client's loadHistory receives true and the number of rows on the page, followed by three
    // results: the history table, the attribute selector and the sort state.
    AjaxFunction function = new AjaxFunction("loadHistory(true," + (pageAttributes != null ? pageAttributes.size() : 0) + ")");
    function.addMessage(new AjaxFunction.Message(RESULT, buildHistoryXml(request, pageAttributes)));
    function.addMessage(new AjaxFunction.Message(RESULT, buildAttributeSelectXml(request)));
    function.addMessage(new AjaxFunction.Message(RESULT, buildSortXml(request)));
    AjaxXml ajaxResponse = new AjaxXml(new AjaxLoad(function));
    generateXmlMessages(request, ajaxResponse);

    return ajaxResponse;
  }

  /**
   * Return remapingValue for value if remapping is setted.
   *
   * @param attributeId
   *          id of the attribute
   * @param value
   *          value of the attribute
   * @return remaping value (or the same value if remaping don't exist)
   */
  public Object getAttRemaping(Integer attributeId, Object value) {
    // Returns the value unchanged when no combo list exists for the attribute or the list is
    // empty; the first combo whose number matches wins.
    if (attributeCombos == null) {
      return value;
    }
    if (!attributeCombos.containsKey(attributeId)) {
      return value;
    }
    Collection<BusEntInstCmbVo> combos = attributeCombos.get(attributeId);
    if (CollectionUtil.isEmpty(combos)) {
      return value;
    }
    for (BusEntInstCmbVo combination : combos) {
      // A string is parsed as a double and truncated, so "3.0" and "3.7" both match combo number
      // 3. A non-numeric string is compared with the combo number's text instead.
      if (value instanceof String) {
        try {
          if (combination.getNumber().equals(Double.valueOf(((String) value)).intValue())) {
            return combination.getText();
          }
        } catch (NumberFormatException e) {
          if (combination.getNumber().toString().equals((String) value)) {
            return combination.getText();
          }
        }
      } else if (value instanceof Integer) {
       if (combination.getNumber().equals((Integer) value)) {
          return combination.getText();
        }
      } else if (value instanceof Double) {
        if (combination.getNumber().equals(((Double) value).intValue())) {
          return combination.getText();
        }
      }
    }
    return value;
  }

  /**
   * Applies the sort column and direction from the request, then shows page 1 of the re-sorted
   * history.
   */
  public AjaxXml sortAttribute(HttpServletRequestResponse request) {
    getFilter().setHistoryOrderBy(request.getRequest());
    return historyPageNumber(1, request);
  }

  /**
   * Replaces the attribute selection with the non-null ids from the id parameter. When nothing is
   * selected, filteredAttributes is dropped so the full history is shown again. Otherwise the
   * history entries of the selected attributes are copied, sorted by natural order, and later
   * sorted again by the filter's comparator. The current history page is kept but clamped to the
   * new page count.
   */
  public AjaxXml historyAttribute(HttpServletRequestResponse request) {
    getFilter().setAttIds(null);
    Integer[] ids = getParameterAsArrayInt(request, "id");
    if (ids!=null) {
      for (int i=0; i < ids.length; ++i) {
        if (ids[i] != null) {
          getFilter().addAttId(ids[i]);
        }
      }
    }
    if (!getFilter().hasAttributeSelected()) {
      filteredAttributes = null;
    } else {
      filteredAttributes = new ArrayList<BusEntInstAttributeVo>();
      if (instAttributes != null) {
        for (BusEntInstAttributeVo vo : instAttributes) {
          if (getFilter().isAttributeSelected(vo.getAttId())) {
            filteredAttributes.add(vo);
          }
        }
      }
      Collections.sort((ArrayList<BusEntInstAttributeVo>)filteredAttributes);
    }
    Collection<BusEntInstAttributeVo> toDisplay = getDisplayedAttributes();
    historyPage = Math.min(historyPage, getAmountPages());
    historyPage = Math.max(historyPage, 1);
    if (CollectionUtil.isEmpty(instAttributes)) {
      historyPage = -1;
    }
    if (historyPage != -1) {
      Collections.sort((ArrayList<BusEntInstAttributeVo>) toDisplay, new MontiroEntityFilterComparator(getFilter()));
    }

    pageAttributes = historyPage != -1 ? CollectionUtil.subCollection(toDisplay,
        Parameters.ROWS_PER_PAGE_TSK_LIST * (historyPage - 1), Parameters.ROWS_PER_PAGE_TSK_LIST) : null;

    // The second loadHistory argument tells the client whether the filtered history has any entry.
    AjaxFunction function = new AjaxFunction("loadHistory(false," + CollectionUtil.notEmpty(filteredAttributes) + ")");
    function.addMessage(new AjaxFunction.Message(RESULT, buildHistoryXml(request, pageAttributes)));
    function.addMessage(new AjaxFunction.Message(RESULT, buildSortXml(request)));
    AjaxXml ajaxResponse = new AjaxXml(new AjaxLoad(function));
    generateXmlMessages(request, ajaxResponse);

    return ajaxResponse;
  }

  /**
   * Sends the process instances loaded by loadEntityInstance to the client's loadTableTasks
   * function; the attribute selector and sort state are not included.
   */
  public AjaxXml loadInstance(HttpServletRequestResponse request) {
    Object pageNumberObject = null;
    AjaxFunction function;
    function = new AjaxFunction("loadTableTasks");
    function.addMessage(new AjaxFunction.Message(RESULT, buildProInstancesXml(request, proInstances)));
    AjaxXml ajaxResponse = new AjaxXml(new AjaxLoad(function));
    generateXmlMessages(request, ajaxResponse);
    return ajaxResponse;
  }

  /**
   * Uses the selected row to build an openMonDocument call. Both values are escaped because they
   * are embedded in single-quoted script string literals.
   */
  public AjaxXml getBusEntityInfoForMonDocument(HttpServletRequestResponse request) {
    ConsultBusEntInstancesVo booo = getSelectedInstance(request);
    String busEntTitle = escapeJsString(booo.getEntityType().getBusEntTitle());
    String entityIdentification = escapeJsString(booo.getEntityIdentification());
    AjaxFunction function = new AjaxFunction("openMonDocument('" + busEntTitle + "','" + entityIdentification + "')");
    AjaxXml ajaxResponse = new AjaxXml(new AjaxLoad(function));
    generateXmlMessages(request, ajaxResponse);
    return ajaxResponse;
  }

  /**
   * Escapes a value placed inside a single-quoted script string literal.
   */
  private static String escapeJsString(String text) {
    // Backslashes are doubled before quotes are escaped; in the other order the backslash added
    // before a quote would be doubled too, giving it\\'s, which would end the literal early. With
    // this order, it's becomes it\'s and a\b becomes a\\b.
    return text == null ? null : text.replace("\\", "\\\\").replace("'", "\\'");
  }

  public AbstractBusEntityVo getVo() {
    return entityVo;
  }

  public Collection<AttributeVo> getEntityAttributes() {
    // Returns null until getVo(request) has loaded the entity type.
    return entityVo == null ? null : entityVo.getBusEntAttributes();
  }

  public Integer getBusEntId() {
    return busEntId;
  }

  public String getConsultVoTitle() {
    return consultVoTitle;
  }

  /**
   * Returns null in every case; history responses come from historyPageNumber and
   * historyAttribute.
   */
  public AjaxXml loadHistory(HttpServletRequestResponse request) {
    return null;
  }
  private static final String PAGE_INFO_TAG = "pageInfo";
  private static final String PAGE_COUNT = "pageCount";
  private static final String CURRENT_PAGE = "currentPage";
  private static final String TOTAL_RECORDS = "totalRecords";
  private static final String PREFIX = "prefix";
  private static final String SELECT_ONLY_ONE = "selectOnlyOne";
  private static final String RESULT = "result";
  private static final String LOAD_FILTERS = "loadFilters()";
  private static final String NAME = "name";
  private static final String CALL_NAVIGATE_PROCESSXML_RESPONSE = "callNavigateProcessXmlListResponse";
  private static final String FILTER = "filter";

  /**
   * When true, initFilter keeps the existing filter and entity list instead of rebuilding them
   * from the request.
   */
  private boolean back = false;
  private boolean fromQuery = false;

  /**
   * Instance snapshots at the filter's start and end dates; fireEvent passes one of them to the
   * event executor.
   */
  private CompleteEntityVo completeEntityBefore;
  private CompleteEntityVo completeEntityAfter;
  private Collection<FormBean> formsBefore;
  private Collection<FormBean> formsAfter;
  /**
   * Full attribute history of the loaded instance, the subset for the selected attributes, and the
   * slice shown on the current page.
   */
  private Collection<BusEntInstAttributeVo> instAttributes;
  private Collection<BusEntInstAttributeVo> filteredAttributes;
  private Collection<BusEntInstAttributeVo> pageAttributes;
  private Collection<AttributeVo> attributes;
  private Collection<ProInstanceVo> proInstances;
  private BusEntityVo busEntity;
  /**
   * Combo lists keyed by attribute id, read by getAttRemaping to replace stored numbers with
   * display text.
   */
  private HashMap<Integer, Collection<BusEntInstCmbVo>> attributeCombos;
  /**
   * Current page of History.
   */
  private Integer historyPage = 1;
  private Object allBusEntities;

  public boolean isBack() {
    return back;
  }

  public void setBack(boolean back) {
    this.back = back;
  }

  public boolean isFromQuery() {
    return fromQuery;
  }

  public Collection<FormBean> getFormsBefore() {
    return formsBefore;
  }

  public Collection<FormBean> getFormsAfter() {
    return formsAfter;
  }

  public static String ADHOC_SEQ = "1";
  public static String ADHOC_PAR = "2";
  public BusEntInstanceVo busEntInstVo;
  private boolean eventBefore;

  /**
   * Chooses which snapshot fireEvent uses, so it must be called before fireEvent.
   */
  public void setEventExecuterBefore(boolean before) {
    this.eventBefore = before;
  }

  @Override
  public void fireEvent(EventVo event, UserData userData) throws DogmaException {
    ExecutionVo vo = new ExecutionVo();
    vo.setEntityVo(eventBefore ? completeEntityBefore : completeEntityAfter);
    EventExecutor.getInstance().executeWithTransaction(event, vo, userData);
  }

  @Override
  public void fireEvent(EventVo event, UserData userData, HashMap<Integer, FrmFldValueVo> fieldValues) throws DogmaException {
    fireEvent(event, userData);
  }

  @Override
  public BasicVo getEventData() {
    return null;
  }

  @Override
  public void setEventData(BasicVo data) {
  }

  /**
   * Collects pending messages and then exceptions into one document, XML-escaped so the result can
   * be embedded as text.
   */
  public String getExecutionExceptions(HttpServletRequestResponse request) {
    AjaxXml xmlFilter = new AjaxXml();
    generateXmlMessages(request, xmlFilter);
    generateXmlExceptionStatic(request, xmlFilter);
    return StringUtil.escapeXML(xmlFilter.generate());
  }

  public boolean isMustClear() {
    return mustClear;
  }

  public void setMustClear(boolean mustClear) {
    this.mustClear = mustClear;
  }

  /**
   * Uses the environment of the thread's current user and the date format only; history rows use
   * the date-time conversion instead.
   */
  private String formatDate(Date date) {
    return ApiaTranslator.getDate(date, EnvParameters.getEnvParameter(ThreadData.getUserData().getEnvironmentId(), "prmtEnvFmtDate"));
  }


  /**
   * Of the document operations only getDocumentInfo has behaviour; the others return null or false
   * or do nothing.
   */
  @Override
  public BaseXml uploadStart(HttpServletRequestResponse requestResponse) {
    return null;
  }

  @Override
  public void uploadFiles(HttpServletRequestResponse requestResponse) {

  }

  @Override
  public BaseXml uploadStatus(HttpServletRequestResponse requestResponse) {
    return null;
  }

  @Override
  public DocumentVo getDocument(HttpServletRequestResponse requestResponse, Integer docId) {
    return null;
  }

  @Override
  public boolean processDocument(DocumentVo document, HttpServletRequestResponse requestResponse) {
    return false;
  }

  @Override
  public Collection<DocumentVo> getDocuments(HttpServletRequestResponse requestResponse) {
    return null;
  }

  @Override
  public BaseXml loadCurrent(HttpServletRequestResponse requestResponse) {
    return null;
  }

  @Override
  public BaseXml removeDocument(HttpServletRequestResponse requestResponse) {
    return null;
  }

  @Override
  public boolean isForInformation() {
    return false;
  }

  @Override
  public DocumentVo downloadDocument(HttpServletRequestResponse requestResponse) {
    return null;
  }

  @Override
  public BaseXml getDocumentInfo(HttpServletRequestResponse requestResponse) {
    // Delegates to the DocumentBean created in the constructor with this bean as owner.
    return documentBean.getDocumentInfo(requestResponse);
  }

  @Override
  public BaseXml lockDocument(HttpServletRequestResponse requestResponse) {
    return null;
  }

  @Override
  public BaseXml checkLockDocument(HttpServletRequestResponse requestResponse) {
    return null;
  }

  @Override
  public void reloadMetadata(HttpServletRequestResponse requestResponse) {

  }

  @Override
  public void saveDroppedFiles(HttpServletRequestResponse requestResponse) {

  }

  @Override
  public BaseXml processDroppedFiles(HttpServletRequestResponse requestResponse) {
    return null;
  }

  @Override
  public BaseXml confirmDropModal(HttpServletRequestResponse requestResponse) {
    return null;
  }

  @Override
  public BaseXml getDocTypeInformation(HttpServletRequestResponse requestResponse) {
    return null;
  }

  @Override
  public BaseXml associateExistingFile(HttpServletRequestResponse requestResponse) { return null; }

  @Override
  public BaseXml loadFolderStructure(HttpServletRequestResponse requestResponse) { return null; }
}
