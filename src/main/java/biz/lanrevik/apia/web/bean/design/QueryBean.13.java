package biz.lanrevik.apia.web.bean.design;

import biz.lanrevik.apia.utils.charts.LanrevikChart;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.web.bean.generic.IPermissionBean;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxAction;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
import biz.lanrevik.apia.xml.ajax.AjaxParam;
import biz.lanrevik.apia.xml.ajax.AjaxText;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.util.StringUtil;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.vo.QryChartVo;
import com.talvalor.vo.QryChtPropertyVo;
import com.talvalor.vo.QryChtSerieVo;
import com.talvalor.vo.QryColumnVo;
import com.talvalor.vo.QueryVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.util.labels.LabelManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import org.jfree.chart.JFreeChart;

public class QueryBean extends BasicAdminBean<QueryVo>
       implements IPermissionBean {
  private QueryVo query = null;
  private boolean creating = true;
  private Integer busClaId;
  private QryChartVo chart;
  private boolean viewGrid = false;
  private boolean showLegend = false;
  private boolean viewValues = false;
  private boolean viewYLabels = false;
  private boolean viewXLabels = false;
  private JFreeChart jfreeChart;
  private boolean generatePanel;
  private boolean canHavePanel;
  public AjaxXml confChartProps(HttpServletRequestResponse hsrr) {
    UserData ud = getUserData(hsrr);
    String[] ids = null;
    // Clears the chart's properties first, so only properties sent in this request remain.
    chart.setProperties(null);
    ids = getParameterAsArray(hsrr, "prpId");
    Integer envId = ud.getEnvironmentId();
    for (int i = 0; i < ids.length; i++) {
      QryChtPropertyVo chtPro = new QryChtPropertyVo();
      // Each id in "prpId" has matching "prpType<id>" and "prpValue<id>" parameters. The type "D",
      // "N" or "S" selects which value field gets set.
      String type = getParameterAsString(hsrr, "prpType" + ids[i]);
      chtPro.setPrpId(Integer.valueOf(ids[i]));
      chtPro.setEnvId(envId);
      if ("D".equals(type) ) {
        chtPro.setQryChtPrpDteValue(getParameterAsFormatedDate(hsrr, "prpValue" + ids[i]));
      } else if ( "N".equals(type) ) {
        chtPro.setQryChtPrpNumValue(getParameterAsInteger(hsrr, "prpValue" + ids[i]));
      } else if ( "S".equals(type) ) {
        String prpValue = getParameterAsString(hsrr, "prpValue" + ids[i]);
        // An empty string is stored as null so it counts as no value.
        if (StringUtil.isEmpty(prpValue)) {
          prpValue = null;
        }
        chtPro.setQryChtPrpStrValue(prpValue);
      }
      if (!chtPro.isEmpty()) {
        chart.addProperty(chtPro);
      }
    }
    AjaxXml axr = new AjaxXml(new AjaxLoad(new AjaxText(LabelManager.getName(getUserData(hsrr), "msgOpOk")), false));
    AjaxAction aa = new AjaxAction("ajaxHiddeAll");
    aa.addParam(new AjaxParam("1000"));
    axr.addAction(aa);
    generateXmlMessages(hsrr,axr);
    return axr;
  }
  public AjaxXml confChartDesign(HttpServletRequestResponse hsrr) {
    UserData ud = getUserData(hsrr);
    chart.setQryChtTitle(getParameterAsString(hsrr, "chtTitle"));
    chart.setQryChtType(getParameterAsString(hsrr, "chtType"));
    chart.setQryChtSubtype(getParameterAsString(hsrr, "chtSubType"));
    chart.setQryChtTitleX(getParameterAsString(hsrr, "chtTitleX"));
    chart.setQryChtTitleY(getParameterAsString(hsrr, "chtTitleY"));
    chart.setQryColIdXCompose(getParameterAsString(hsrr, "chtColX"));
    saveChartProps(hsrr);
    chart.setQryChtColSchema(getParameterAsString(hsrr, "chtColors"));
    String[] colCompNames = getParameterAsArray(hsrr, "chtSerColName");
    String[] colIds = getParameterAsArray(hsrr, "chtSerColId");
    String[] attIds = getParameterAsArray(hsrr, "chtSerAttId");
    String[] busClaIds = getParameterAsArray(hsrr, "chtSerBusClaParId");
    String[] serColors = getParameterAsArray(hsrr, "chtSerColor");
    String[] serShown = getParameterAsArray(hsrr, "chtSerShow");
    Integer envId = ud.getEnvironmentId();
    // Replaces the series list on each call rather than adding to it.
    chart.setSeries(new ArrayList<QryChtSerieVo>());
    if (colCompNames != null) {
      // The chtSer* arrays are read in parallel by index, so they must all have the same length
      // and order.
      for (int i = 0; i < colCompNames.length; i++) {
        // Only rows flagged "true" or "1" become series. Hidden rows are dropped.
        if ( "true".equals(serShown[i]) || "1".equals(serShown[i]) ) {
          QryChtSerieVo series = new QryChtSerieVo();
          series.setEnvId(envId);
          series.setColName(colCompNames[i]);
          // An empty column id becomes null. For attribute and parent class ids, the text "null"
          // also becomes null.
          series.setQryColId("".equals(colIds[i]) ? null : Integer.valueOf(colIds[i]));
          series.setAttId( "null".equals(attIds[i]) || "".equals(attIds[i]) ? null : Integer.valueOf(attIds[i]));
          series.setBusClaParId( "null".equals(busClaIds[i]) || "".equals(busClaIds[i]) ? null : Integer.valueOf(busClaIds[i]));
          series.setQryChtSerColor(serColors[i]);
          series.setValid(true);
          series.setConfirmed(true);
          chart.addSerie(series);
        }
      }
    }
    AjaxXml axr = new AjaxXml(new AjaxLoad(new AjaxText(LabelManager.getName(getUserData(hsrr), "msgOpOk")), false));
    generateXmlMessages(hsrr,axr);
    return axr;
  }
  public AjaxXml testFreeSQL(HttpServletRequestResponse hsrr) {
    AjaxXml ax = new AjaxXml();
    try {
      updateQueryFromRequest(hsrr);
      boolean ok = true;
      String message = null;
      String freeSQL = query.getFreeSQL();
      // free SQL may not contain ORDER BY or GROUP BY clauses
      if ( StringUtil.notEmpty(freeSQL) ) {
        // Newlines become spaces first, so a keyword pair split across lines is still seen as two
        // adjacent words.
        String strWord[] = StringUtil.split(freeSQL.toUpperCase().replace('\n', ' '), " ");
        // Stops one word early so that strWord[i + 1] always exists.
        for (int i = 0; i < strWord.length - 1; i++) {
          if (strWord[i].equals("ORDER")
              && strWord[i + 1].equals("BY")) {
            ok = false;
            message = "msgQryTstNoOkOrdBy";
            break;
          } else if (strWord[i].equals("GROUP")
                     && strWord[i + 1].equals("BY")) {
            ok = false;
            message = "msgQryTstNoOkGroBy";
            break;
          }
        }
      }
      // The core test of the SQL only runs when neither ORDER BY nor GROUP BY was found.
      if (ok) {
        CoreFacade.getInstance().testFreeSQL(query,getUserData(hsrr));
        addMessage("msgQryTstOk");
      } else {
        UserData ud = getUserData(hsrr);
        AjaxText msg = new AjaxText(LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), message),false);
        msg.setTitle(LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "titMsgWarning"));
        msg.setAddClass("modalWarning");
        ax = new AjaxXml(new AjaxLoad(msg));
      }
    }
    catch (DogmaException ex) {
      addMessage(ex);
    }
    // Business entities are reloaded on every outcome, including a DogmaException.
    setBusEntities(hsrr);
    generateXmlMessages(hsrr, ax);
    return ax;
  }
  public Xml getColorSchemas() {
    Xml rs = new Xml("result");
    Map schemas = LanrevikChart.getColorSchemas();
    Collection keys = schemas.keySet();
    if (keys != null) {
      Xml xml = new Xml("schemas");
      // selSchema is added only when a chart is being edited.
      if (chart != null) {
        xml.addProperty("selSchema",(Object) chart.getQryChtColSchema());
      }
      rs.addChild(xml);
      for (String key : (Collection<String>)keys) {
        Xml dep = new Xml("schema");
        dep.addProperty("id",(Object) key);
        dep.addProperty("name", (Object) LanrevikChart.getColorName(key));
        xml.addChild(dep);
      }
    }
    return rs;
  }
  /**
   * Expects "cols" as entries joined by ';', each holding a '·'-separated pair. The part after the
   * '·' is matched against the X column name of every chart of the query. Matching entries are
   * returned as written, joined by ';', or as an empty string when the query has no charts.
   */
  public AjaxXml getColsUsedInChart(HttpServletRequestResponse hsrr) {
    String colsUsed = "";
    String[] colsMain = StringUtil.split(getParameterAsString(hsrr, "cols"), ";");
    if (CollectionUtil.notEmpty(query.getCharts())) {
      if (colsMain != null && colsMain.length > 0) {
        for (String colm : colsMain) {
          String[] id = StringUtil.split(colm, "·");
          for (QryChartVo chtVo : query.getCharts()) {
            QryColumnVo colXVo = chtVo.getQryColXVo();
            if ( colXVo != null && colXVo.getQryColName() != null ) {
              if (colXVo.getQryColName().equals(id[1])) {
                if (!"".equals(colsUsed)) {
                  colsUsed += ";";
                }
                colsUsed += colm;
                // Stops at the first chart that uses this column, so each entry is appended at
                // most once.
                break;
              }
            }
          }
        }
      }
    }
    return new AjaxXml(new AjaxLoad(new AjaxFunction("setColUsedInChart('" + escapeJsString(colsUsed) + "')")));
  }
  private static String escapeJsString(String value) {
    StringBuilder sb = new StringBuilder(value.length());
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      if (c < 0x20 || c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>'
          || c == '&' || c == '/' || c == '\u2028' || c == '\u2029') {
        sb.append(String.format("\\u%04x", (int) c));
      } else {
        sb.append(c);
      }
    }
    return sb.toString();
  }
  public JFreeChart getSampleChart() {
    return jfreeChart;
  }
  public void setSampleChart(JFreeChart chart) {
    jfreeChart = chart;
  }
  public boolean getViewGrid() {
    return viewGrid;
  }
  public void setViewGrid(boolean newViewGrid) {
    viewGrid = newViewGrid;
  }
  public boolean getViewLegend() {
    return showLegend;
  }
  public void setViewLegend(boolean newViewLegend) {
    showLegend = newViewLegend;
  }
  public boolean getViewValues() {
    return viewValues;
  }
  public void setViewValues(boolean newViewValues) {
    viewValues = newViewValues;
  }
  public boolean isModeCreate() {
    return creating;
  }
  public void setModeCreate(boolean newModeCreate) {
    creating = newModeCreate;
  }
  public String getImgPath() {
    return "images/uploaded/";
  }
  public String getImgFullPath() {
    return query.getFullImgPath();
  }
  public Integer getBusClaId() {
    return this.busClaId;
  }
  public void setBusClaId(Integer busClaId) {
    this.busClaId = busClaId;
  }
  public String getTimeSeparator() {
    return String.valueOf(Parameters.TIME_SEPARATOR);
  }
  /**
   * Returns "1" only when scheduling is distributed and the query's scheduled activity names a
   * node. In every other case it returns "0".
   */
  public String getNodeValue() {
    String nodeValue = "0";
    if (Parameters.SCHED_DISTRIBUTED) {
      if (query != null && query.getSchBusClaActivityVo() != null) {
        if (query.getSchBusClaActivityVo().getNodeName() != null) {
          nodeValue = "1";
        }
      }
    }
    return nodeValue;
  }
  public boolean isPanelUsed() {
    return generatePanel;
  }
  public void setPanelUsed(boolean used) {
    generatePanel = used;
  }
  public boolean isCanHavePanel() {
    return canHavePanel;
  }
  public boolean isViewYLabels() {
    return viewYLabels;
  }
  public void setViewYLabels(boolean viewYLabels) {
    this.viewYLabels = viewYLabels;
  }
  public boolean isViewXLabels() {
    return viewXLabels;
  }
  public void setViewXLabels(boolean viewXLabels) {
    this.viewXLabels = viewXLabels;
  }
  public boolean isOfflineQuery() {
    return "O".equals(query.getQryType());
  }
  public boolean isEntityModalOrAutomatic() {
    return "A".equals(query.getQryType()) || "Y".equals(query.getQryType());
  }
  /**
   * Assumes the vo is a QueryVo. Any other type throws ClassCastException.
   */
  @Override
  public Integer getObjectId(BasicVo vo) {
    return ((QueryVo)vo).getQryId();
  }
  @Override
  public String getObjectName(BasicVo vo) {
    return ((QueryVo)vo).getQryName();
  }
}
