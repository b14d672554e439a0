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
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.business.querys.factory.QueryColumns;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.QryColumnVo;
import com.talvalor.vo.QueryVo;
import com.st.util.labels.LabelManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Design bean for {@link QueryVo} queries: builds the column selectors and the
 * where rows shown by the query editor.
 */
public class QueryBean extends BasicAdminBean<QueryVo> implements IPermissionBean {

    private QueryVo query = null;

    private Integer busEntityId;
    private String busEntityName;
    private Collection<BusEntityVo> allBusEntities;
    private String schemaPath;
    private String fileName;
    private String scriptText;
    private String selQryColIdModText;
    private String selQryColIdModTextParam;
    private String colorValue;
    private boolean pendingEntityColumn = false;

    /**
     * Returns what follows the first tag starting with beginStr, with every endStr removed.
     */
    private String cutXmlFragment(String scriptWrapped, String beginStr, String endStr) {
      if (scriptWrapped.indexOf(beginStr) == -1)
        return "<empty></empty>";
      else {
        String temp = scriptWrapped;
        int x = temp.indexOf(beginStr);
        if (x != -1) {
          int x1 = x;
          boolean encontro = false;
          char[] tempChar = temp.toCharArray();
          int pos = x1;
          while ((x1 < temp.length()) && (!encontro)) {
            if (tempChar[pos] == '>')
              encontro = true;
            pos++;
          }
          if (encontro) {
            temp = temp.substring(pos).replace(endStr, "");
          }
        }
        return temp;
      }
    }

    /**
     * Escapes the five characters that can end an HTML text node or a quoted attribute. For
     * example a<"b" becomes a&lt;&quot;b&quot;. Null stays null.
     */
    private static String escapeHtml(String text) {
        if (text == null) return null;
        StringBuilder sb = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    private static String escapeJs(String text) {
        if (text == null) return null;
        StringBuilder sb = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '<': sb.append("\\u003c"); break;
                case '>': sb.append("\\u003e"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }


    public String getNotAllowedColumns() {
        return QueryColumns.getInstance().getNotAllowedColumns(query);
    }

    public String getBusEntityCombo() {
        StringBuffer sb = new StringBuffer();
        Iterator iter = getBusEntities().iterator();

        // The blank, preselected entry is added only when there are entities, so an empty list
        // yields an empty string.
        if (getBusEntities().size() > 0) {
            sb.append("{text:'',value:'',selected:true},");
        }

        while (iter.hasNext()) {
            BusEntityVo vo = (BusEntityVo) iter.next();
            sb.append("{text:'" + escapeJs(vo.getBusEntName()) + "',value:'" + vo.getBusEntId() + "',selected:false}");
            // The separator goes between entries only, so no trailing comma is written.
            if (iter.hasNext()) {
                sb.append(",");
            }
        }
        return sb.toString();
    }

    public String getSelAllAttFrom() {
        // Shows the selector ("") only when no attribute columns are shown and flag 4 is set;
        // otherwise "none". The result is also kept in schemaPath.
        schemaPath = (query.getAttShowColumns().size() == 0) ? query.getFlagValue(4) ? "" : "none" : "none";
        return schemaPath;
    }

    public String getSelQryColIdModValue() {
        fileName = "";
        if ("A".equals(query.getQryType())) {
            if (query.getShowColumns() != null) {
                int index = 0;
                boolean encontro = false;
                Iterator iter = query.getShowColumns().iterator();
                while (iter.hasNext()) {
                    QryColumnVo columnVo = (QryColumnVo) iter.next();
                    // index counts positions in getShowColumns, so the stored position must refer
                    // to that same order.
                    if (index == query.getPosColIdModValue()) {
                        fileName += "<input name=selQryColIdModValue id=selQryColIdModValue type=hidden value=" + index + ">";
                        fileName += "<input name=selQryColIdModValueName id=selQryColIdModValueName type=hidden value=\"" + escapeHtml(columnVo.getQryColName()) + "\">";
                        fileName += escapeHtml(columnVo.getQryColName());
                        encontro = true;
                        break;
                    }
                    index++;
                }
                // If the stored position matches no column, the hidden value falls back to
                // COLUMN_BUS_ENT_INST_NAME_NUM and no name input is written. A null column list
                // writes nothing.
                if (!encontro) {
                    fileName += "<input name=selQryColIdModValue id=selQryColIdModValue type=hidden value=" + QueryColumns.COLUMN_BUS_ENT_INST_NAME_NUM + ">";
                }
            }
        } else {
            // For non-"A" types every column is offered. The name input stays empty when no
            // position matches.
            int index = 0;
            fileName += "<select name=selQryColIdModValue id=selQryColIdModValue>";
            String colName = "";
            if (query.getShowColumns() != null) {
                Iterator iter = query.getShowColumns().iterator();
                while (iter.hasNext()) {
                    QryColumnVo columnVo = (QryColumnVo) iter.next();
                    fileName += "<option value=" + index + " " + ((index == query.getPosColIdModValue()) ? "selected" : "") + ">" + escapeHtml(columnVo.getQryColName()) + "</option>";
                    if (index == query.getPosColIdModValue()) {
                        colName = columnVo.getQryColName();
                    }
                    index++;
                }
            }
            fileName += "</select>";
            fileName += "<input name=selQryColIdModValueName id=selQryColIdModValueName type=hidden value=\"" + escapeHtml(colName) + "\">";

        }
        return fileName;
    }

    /**
     * Builds only the option elements, with no surrounding select; getProcedureParams must be
     * non-null.
     */
    public String getSelQryColIdModValueParam() {
        scriptText = "";
        if (query.getProcedureParams().size() > 0) {
            int index = 0;
            Iterator iter = query.getProcedureParams().iterator();
            while (iter.hasNext()) {
                QryColumnVo columnVo = (QryColumnVo) iter.next();
                scriptText += "<option value=" + index + " " + ((index == query.getPosColIdModValueParam()) ? "selected" : "") + " >" + escapeHtml(columnVo.getQryColName()) + "</option>";
                index++;
            }

        }
        return scriptText;
    }

    public String getSelQryColIdModText() {
        selQryColIdModText = "";
        selQryColIdModText += "<select name=selQryColIdModText id=selQryColIdModText>";
        if (query.getShowColumns() != null) {
            int index = 0;
            Iterator iter = query.getShowColumns().iterator();
            while (iter.hasNext()) {
                QryColumnVo columnVo = (QryColumnVo) iter.next();
                // Columns with flag 0 get no option, but index still advances. Option values
                // therefore stay positions in the full show-column list, which is what
                // getPosColIdModText is compared against.
                if( !columnVo.getFlagValue(0) ) {
                    selQryColIdModText += "<option value=" + index + " " + ((index == query.getPosColIdModText()) ? "selected" : "") + ">" + escapeHtml(columnVo.getQryColName()) + "</option>";
                }
                index++;
            }
        }
        selQryColIdModText += "</select>";
        return selQryColIdModText;
    }

    public String getSelQryColIdModTextParam() {
        selQryColIdModTextParam = "";
        selQryColIdModTextParam += "<select id=selQryColIdModTextParam name=selQryColIdModTextParam>";
        if (query.getProcedureParams().size() > 0) {
            int index = 0;
            Iterator iter = query.getProcedureParams().iterator();
            while (iter.hasNext()) {
                QryColumnVo columnVo = (QryColumnVo) iter.next();
                selQryColIdModTextParam += "<option value=" + index + " " + ((index == query.getPosColIdModTextParam()) ? "selected" : "") + ">" + escapeHtml(columnVo.getQryColName()) + "</option>";
                index++;
            }

        }
        selQryColIdModTextParam += "</select>";
        return selQryColIdModTextParam;
    }

    public String getTblModValue() {
        // Shown only for query types "M" and "A"; a null query hides it.
        colorValue = ((query != null) && ("M".equals(query.getQryType()) || "A".equals(query.getQryType()))) ? "display:inline" : "display:none";
        return colorValue;
    }

    public Collection<BusEntityVo> getEntities() {
        return allBusEntities;
    }

    public Integer getEntityId() {
        return busEntityId;
    }

    public String getEntityName() {
        return busEntityName;
    }

    /**
     * Searches the cached list when it is loaded, otherwise asks CoreFacade. With duplicate ids
     * the last match wins. Returns null when nothing matches or on DogmaException, after recording
     * the message.
     */
    public BusEntityVo getEntityVo(UserData data, Integer busEntityId) {
        try {
            BusEntityVo entity = null;
            if (allBusEntities != null)
              for (Iterator<BusEntityVo> iter = allBusEntities.iterator(); iter.hasNext();) {
                  BusEntityVo element = iter.next();
                  if( element.getBusEntId().equals(busEntityId)) {
                      entity = element;
                  }
              }
            else entity = CoreFacade.getInstance().getBusEntity(data.getEnvironmentId(), busEntityId);
            return entity;
        } catch (DogmaException e) {
            addMessage(e);
        }
        return null;
    }

    public AjaxXml loadWhere(HttpServletRequestResponse request) {
        UserData data = getUserData(request);
        AjaxXml whereTree = null;

        AjaxRow tr = null;

        AjaxTable tbody = new AjaxTable();

        // Recomputed on every call: types E, Y, C and L get an extra entity filter row appended
        // after the existing where rows.
        pendingEntityColumn = "E".equals(query.getQryType()) || "Y".equals(query.getQryType()) ||
                                                   "C".equals(query.getQryType()) || "L".equals(query.getQryType());

        // Row order is fixed: the environment row when flag 5 is set, then one row per
        // where/function column, then the pending entity row.
        if (query.getFlagValue(5)) {
            tr = buildEnvironmentWhereRow(request, data);
            tbody.addChild(tr);
        }

        Collection wheres = query.getWhereAndFunctionColumns();
        // num is the total count of where and function columns and is passed unchanged to every
        // row builder.
        int num = CollectionUtil.size(wheres);
        if (CollectionUtil.notEmpty(wheres)) {
            for (QryColumnVo qryCol : (Collection<QryColumnVo>) wheres) {
                tr = buildWhereRow(request, qryCol, data, num);
                tbody.addChild(tr);
            }
        }
        if (pendingEntityColumn) {
            tr = buildNewWhereRow(request, data, num);
            tbody.addChild(tr);
        }

        // The client receives the row table as the argument of processLoadWhere().
        AjaxFunction func = new AjaxFunction("processLoadWhere()");
        func.addChild(null, tbody);
        whereTree = new AjaxXml(new AjaxLoad(func));
        return whereTree;
    }

    /**
     * Builds a fixed filter row "env_id equal to the current environment name". It has seven td
     * cells, the same count and order as buildNewWhereRow.
     */
    private AjaxRow buildEnvironmentWhereRow(HttpServletRequestResponse request, UserData data) {
        Collection         tds = new ArrayList<>();

        AjaxOption optionTree = null;
        AjaxXml tdcell = new AjaxXml();
        AjaxXml optionsXml = null;

        ArrayList options = null;
        AjaxCell cell = null;
        String name = "";
        String value = "";

        // The first td holds hidden inputs plus a hidden single-option operator combo, so this row
        // carries the same fields as user rows.
        cell = new AjaxCell("<input name='chkWhereSel' value=''></input>");
        cell.addProperty("type", "hidden");
        cell.setContentAsXml(true);
        tdcell.addChild(null,cell);

        cell = new AjaxCell("<input name='chkWhereHidd2' value=''></input>");
        cell.addProperty("type", "hidden");
        cell.setContentAsXml(true);
        tdcell.addChild(null,cell);

        cell = new AjaxCell( "<input name='hidWheColIdHid2' value=''></input>");
        cell.addProperty("type", "hidden");
        cell.setContentAsXml(true);
        tdcell.addChild(null,cell);

        cell= new AjaxCell( "<input name='hidWheAttIdHid2' value=''></input>");
        cell.addProperty("type", "hidden");
        cell.setContentAsXml(true);
        tdcell.addChild(null,cell);

        cell= new AjaxCell( "<input name='hidWheDatType2' value=''></input>");
        cell.addProperty("type", "hidden");
        cell.setContentAsXml(true);
        tdcell.addChild(null,cell);

        cell= new AjaxCell( "<input name='hidWheColName2' value='env_id'></input>");
        cell.addProperty("type", "hidden");
        cell.setContentAsXml(true);
        tdcell.addChild(null,cell);

        cell = new AjaxCell("<input name='hidWheDbType2' value=''></input>");
        cell.addProperty("type", "hidden");
        cell.setContentAsXml(true);
        tdcell.addChild(null,cell);

        name = "";
        value = "";
        optionsXml = new AjaxXml();
        options = new ArrayList<>();
        optionTree = new AjaxOption("0", "AND");
        options.add(optionTree);
        optionsXml.addChild(null,AjaxElementFactory.select("cmbOperId_",null,name,options));

        // The select is rendered to XML and its outer data element is cut away, so only the inner
        // markup is nested in the cell.
        value = cutXmlFragment(optionsXml.generate(), "<data", "</data>");
        cell = new AjaxCell(value);
        cell.setContentAsXml(true);
        cell.addProperty("type", "combo");
        cell.addProperty("display", "none");
        tdcell.addChild(null, cell);

        // Every td follows one pattern: build in a fresh AjaxXml, generate, strip the data
        // wrapper, then wrap as a "td" cell whose content is inserted as XML.
        value = cutXmlFragment(tdcell.generate(), "<data", "</data>");
        cell = new AjaxCell( value);
        cell.addProperty("type", "td");
        cell.setContentAsXml(true);
        tds.add(cell);

        tdcell = new AjaxXml();
        cell = new AjaxCell( "<input name='cmbParStarHid' value='' onkeypress='return validkey(true,event);'></input>");
        cell.addProperty("type", "input");
        cell.addProperty("display" ,"none");
        cell.setContentAsXml(true);
        tdcell.addChild(null,cell);

        value = cutXmlFragment(tdcell.generate(), "<data", "</data>");
        cell = new AjaxCell(value);
        cell.addProperty("type", "td");
        cell.setContentAsXml(true);
        tds.add(cell);

        tdcell = new AjaxXml();
        // A null constant becomes an empty cell instead of a null content.
        cell = new AjaxCell((QueryColumns.COLUMN_ENV_ID != null) ? QueryColumns.COLUMN_ENV_ID : "");
        cell.addProperty("type", "text");
        tdcell.addChild(null,cell);

        value = cutXmlFragment(tdcell.generate(), "<data", "</data>");
        cell = new AjaxCell(value);
        cell.addProperty("type", "td");
        cell.setContentAsXml(true);
        tds.add(cell);

        tdcell = new AjaxXml();
        cell = new AjaxCell(LabelManager.getName(data, "lblQryFilEqual"));
        cell.addProperty("type", "text");
        tdcell.addChild(null,cell);

        value = cutXmlFragment(tdcell.generate(), "<data", "</data>");
        cell = new AjaxCell(value);
        cell.addProperty("type", "td");
        cell.setContentAsXml(true);
        tds.add(cell);

        tdcell = new AjaxXml();

        cell = new AjaxCell(data.getEnvironmentName());
        cell.addProperty("type", "text");
        tdcell.addChild(null,cell);

        value = cutXmlFragment(tdcell.generate(), "<data", "</data>");
        cell = new AjaxCell(value);
        cell.addProperty("type", "td");
        cell.setContentAsXml(true);
        tds.add(cell);

        tdcell = new AjaxXml();
        cell = new AjaxCell( "<input name='cmbWheAttFrom2' value='-1'></input>");
        cell.addProperty("type", "hidden");
        cell.setContentAsXml(true);
        tdcell.addChild(null,cell);

        value = cutXmlFragment(tdcell.generate(), "<data", "</data>");
        cell = new AjaxCell(value);
        cell.addProperty("type", "td");
        // The attribute-from cell is shown only when both flag 0 and flag 1 are set.
        cell.addProperty("display", (query.getFlagValue(0) && query.getFlagValue(1)) ? "" : "none");
        cell.setContentAsXml(true);
        tds.add(cell);

        tdcell = new AjaxXml();
        cell = new AjaxCell( "<input name='cmbParEndHid' value='' ></input>");
        cell.addProperty("type", "hidden");
        cell.setContentAsXml(true);
        tdcell.addChild(null,cell);

        value = cutXmlFragment(tdcell.generate(), "<data", "</data>");
        cell = new AjaxCell(value);
        cell.addProperty("type", "td");
        cell.setContentAsXml(true);
        tds.add(cell);

        AjaxRow whereRow = new AjaxRow(tds);
        return whereRow;
    }

    /**
     * Builds the editable entity filter row appended for E, Y, C and L queries. Its seven td cells
     * match the order of the environment row.
     */
    private AjaxRow buildNewWhereRow(HttpServletRequestResponse request, UserData data, int num) {
        Collection tds = new ArrayList<>();

        AjaxXml tdcell = null;
        AjaxXml optionsXml = null;
        ArrayList options = null;
        AjaxOption optionTree = null;
        AjaxCell cell = null;

        String value = "";
        String xmlAll = "";

        tdcell = new AjaxXml();
        cell = new AjaxCell("<input name='hidWheColId' id='hidWheColId' value=''></input>");
        cell.addProperty("type", "hidden");
        cell.setContentAsXml(true);
        tdcell.addChild(null, cell);

        cell = new AjaxCell("<input name='hidWheAttId' id='hidWheAttId' value=''></input>");
        cell.addProperty("type", "hidden");
        cell.setContentAsXml(true);
        tdcell.addChild(null, cell);

        cell = new AjaxCell("<input name='hidWheDatType' id='hidWheDatType' value='N'></input>");
        cell.addProperty("type", "hidden");
        cell.setContentAsXml(true);
        tdcell.addChild(null, cell);

        // Null constants are replaced by "" so the attribute never reads as the text null.
        cell = new AjaxCell("<input name='hidWheColName' id='hidWheColName' value='" + ((QueryColumns.COLUMN_BUS_ENT_ID != null) ? QueryColumns.COLUMN_BUS_ENT_ID : "") + "'></input>");
        cell.addProperty("type", "hidden");
        cell.setContentAsXml(true);
        tdcell.addChild(null, cell);

        cell = new AjaxCell("<input name='hidWheDbType' id='hidWheDbType' value='" + ((QryColumnVo.DB_TYPE_COLUMN != null) ? QryColumnVo.DB_TYPE_COLUMN : "") + "'></input>");
        cell.addProperty("type", "hidden");
        cell.setContentAsXml(true);
        tdcell.addChild(null, cell);

        cell = new AjaxCell("<input name='hidWheParId' id='hidWheParId' value=''></input>");
        cell.addProperty("type", "hidden");
        cell.setContentAsXml(true);
        tdcell.addChild(null, cell);

        value = "";
        optionsXml = new AjaxXml();
        options = new ArrayList<>();
        optionTree = new AjaxOption("0", "AND");
        options.add(optionTree);
        optionsXml.addChild(null,AjaxElementFactory.select("cmbOperId",null,value,options));

        value = cutXmlFragment(optionsXml.generate(), "<data", "</data>");
        cell = new AjaxCell(value);
        cell.setContentAsXml(true);
        cell.addProperty("type", "combo");
        cell.addProperty("display", "none");
        tdcell.addChild(null,cell);

    value = cutXmlFragment(tdcell.generate(), "<data", "</data>");
    cell = new AjaxCell(value);
    cell.addProperty("type", "td");
    cell.setContentAsXml(true);
    tds.add(cell);

    tdcell = new AjaxXml();
    cell = new AjaxCell("<input name='cmbParStar' id='cmbParStar' value='' onkeypress='return validkey(true,event);'></input>");
    cell.addProperty("type", "input");
    cell.addProperty("display","none");
    cell.setContentAsXml(true);
    tdcell.addChild(null, cell);

    value = cutXmlFragment(tdcell.generate(), "<data", "</data>");
    cell = new AjaxCell(value);
    cell.addProperty("type", "td");
    cell.setContentAsXml(true);
    tds.add(cell);

    tdcell = new AjaxXml();
    cell = new AjaxCell((QueryColumns.COLUMN_BUS_ENT_ID != null) ? QueryColumns.COLUMN_BUS_ENT_ID : "");
    cell.addProperty("type", "text");
    tdcell.addChild(null,cell);

    value = cutXmlFragment(tdcell.generate(), "<data", "</data>");
    cell = new AjaxCell(value);
    cell.addProperty("type", "td");
    cell.setContentAsXml(true);
    tds.add(cell);

    tdcell = new AjaxXml();
    // The filter is fixed to 'E' and only its label is shown, so the user cannot change the
    // comparison.
    cell = new AjaxCell("<input name='cmbWheFilter' id='cmbWheFilter' value='E'></input>");
    cell.addProperty("type", "hidden");
    cell.setContentAsXml(true);
    tdcell.addChild(null, cell);
    cell = new AjaxCell(LabelManager.getName(data, "lblQryFilEqual"));
    cell.addProperty("type", "text");
    tdcell.addChild(null,cell);

    value = cutXmlFragment(tdcell.generate(), "<data", "</data>");
    cell = new AjaxCell(value);
    cell.addProperty("type", "td");
    cell.setContentAsXml(true);
    tds.add(cell);

    tdcell = new AjaxXml();

    value = "";
    optionsXml = new AjaxXml();
    options = new ArrayList<>();

    // Non-"Y" types get a blank first option followed by every loaded entity. If entities are not
    // loaded, only the blank option appears.
    if(!"Y".equals(query.getQryType())) {
      optionTree = new AjaxOption("", "");
      options.add(optionTree);
      if (getEntities() != null) {
        for (Iterator<BusEntityVo> i = getEntities().iterator(); i.hasNext();) {
          BusEntityVo entityVo = i.next();
          optionTree = new AjaxOption(String.valueOf(entityVo.getBusEntId()), entityVo.getBusEntName());
          options.add(optionTree);
        }
      }
    } else {
      // For "Y" only the bean's own entity is offered, and getEntityId must be non-null or
      // unboxing throws.
      optionTree = new AjaxOption( String.valueOf(getEntityId().intValue()), getEntityName());
      options.add(optionTree);
    }

    optionsXml.addChild(null,AjaxElementFactory.select("txtWheVal",null,value,options));

    xmlAll = cutXmlFragment(optionsXml.generate(), "<data", "</data>");
    cell = new AjaxCell(xmlAll);
    cell.setContentAsXml(true);
    cell.addProperty("type", "combo");
    // The value combo is marked required, so the row cannot be submitted with the blank option.
    cell.addProperty("required", "true");
    tdcell.addChild(null, cell);

    cell = new AjaxCell("<input name='cmbWheTip' id='cmbWheTip' value='F'></input>");
    cell.addProperty("type", "hidden");
    cell.setContentAsXml(true);
    tdcell.addChild(null, cell);

    cell = new AjaxCell("<input name='cmbColFun' id='cmbColFun' value=''></input>");
    cell.addProperty("type", "hidden");
    cell.setContentAsXml(true);
    tdcell.addChild(null, cell);

    value = cutXmlFragment(tdcell.generate(), "<data", "</data>");
    cell = new AjaxCell(value);
    cell.addProperty("type", "td");
    cell.setContentAsXml(true);
    tds.add(cell);

    tdcell = new AjaxXml();
    cell = new AjaxCell("<input name='cmbWheAttFrom' id='cmbWheAttFrom' value='-1'></input>");
    cell.addProperty("type", "hidden");
    cell.setContentAsXml(true);
    tdcell.addChild(null, cell);

    value = cutXmlFragment(tdcell.generate(), "<data", "</data>");
    cell = new AjaxCell(value);
    cell.addProperty("type", "td");
    cell.addProperty("display","none");
    cell.setContentAsXml(true);
    tds.add(cell);

    tdcell = new AjaxXml();
    cell = new AjaxCell("<input name='cmbParEnd' id='cmbParEnd' value='' onkeypress='return validkey(false,event);'></input>");
    cell.addProperty("type", "input");
    cell.addProperty("display", "none");
    cell.setContentAsXml(true);
    tdcell.addChild(null, cell);

    value = cutXmlFragment(tdcell.generate(), "<data", "</data>");
    cell = new AjaxCell(value);
    cell.addProperty("type", "td");
    cell.setContentAsXml(true);
    tds.add(cell);

    AjaxRow whereRow = new AjaxRow(tds);
    return whereRow;
  }

}
