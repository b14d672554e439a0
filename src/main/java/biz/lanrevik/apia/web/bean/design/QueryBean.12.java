package biz.lanrevik.apia.web.bean.design;
import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.web.bean.generic.IPermissionBean;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxButton;
import biz.lanrevik.apia.xml.ajax.AjaxCell;
import biz.lanrevik.apia.xml.ajax.AjaxElement;
import biz.lanrevik.apia.xml.ajax.AjaxElementFactory;
import biz.lanrevik.apia.xml.ajax.AjaxForm;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
import biz.lanrevik.apia.xml.ajax.AjaxOption;
import biz.lanrevik.apia.xml.ajax.AjaxRow;
import biz.lanrevik.apia.xml.ajax.AjaxTable;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.business.PropertiesService;
import com.talvalor.vo.PropertyVo;
import com.talvalor.vo.QryChartVo;
import com.talvalor.vo.QryChtPropertyVo;
import com.talvalor.vo.QryChtSerieVo;
import com.talvalor.vo.QryColumnVo;
import com.talvalor.vo.QueryVo;
import com.st.util.labels.LabelManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Admin bean for a query and the one chart being edited in it. It builds the Ajax XML for the
 * chart editor and keeps the chart's display flags in sync with its properties.
 */
public class QueryBean extends BasicAdminBean<QueryVo> implements IPermissionBean {

    private QueryVo              query         = null;

    /**
     * The chart being edited. initChart, buildSeriesRow, loadChartProperties,
     * prepareModalProperties and saveChartProps all read it without a null check, so it must be
     * set before they run.
     */
    private QryChartVo           chart;

    private Collection<PropertyVo>   chartProperties;
    
    /**
     * These flags mirror chart properties: 48 is the grid, 49 the legend, 50 the values, 101 the X
     * labels and 102 the Y labels. loadChartProperties and saveChartProps both keep that pairing,
     * so change it in both places together.
     */
    private boolean						viewGrid			= false;
    private boolean						showLegend			= false;
    private boolean						viewValues			= false;
    private boolean						viewYLabels			= false;
    private boolean						viewXLabels			= false;

    public AjaxXml initChart(HttpServletRequestResponse request) {
        UserData user = getUserData(request);
        ArrayList chartTypes = new ArrayList();

        AjaxFunction function;
        AjaxElement element;

        function = new AjaxFunction("processLoadInitChart(" + chart.getQryChtType() + "," + chart.getQryChtSubtype() + ")");
        
        //Chart type 4 hides the axis titles.
        boolean singlePointChart = (chart != null && chart.getQryChtType() != null && Integer.valueOf(chart.getQryChtType()) == 4);

        // Each entry is "label;2D allowed;3D allowed". An entry's position becomes its option
        // value, so the order fixes the stored type codes: pie is index 4, which is the type
        // singlePointChart tests for. Reordering or inserting entries changes what saved charts
        // mean. A label containing ';' would shift the flags to the wrong positions.
        ArrayList types = new ArrayList();

        types.add(LabelManager.getName(user, "txtBarVerType") + ";true;true");
        types.add(LabelManager.getName(user, "txtBarHorType") + ";true;true");
        types.add(LabelManager.getName(user, "txtLineType") + ";true;false");
        types.add(LabelManager.getName(user, "txtWFallType") + ";true;false");
        types.add(LabelManager.getName(user, "txtPieType") + ";true;true");
        
        AjaxOption ao = null;
        AjaxOption selectedOption = null;
        AjaxXml selectTag = null;

        int i = 0;
        HashMap properties;
        for (Iterator iter = types.iterator(); iter.hasNext();) {
            String type = (String) iter.next();
            properties = new HashMap();
            // For example, "Pie;true;true" at index 4 gives option value "4" with twod="true" and
            // threed="true".
            ao = new AjaxOption(String.valueOf(i), type.split(";")[0]);
            properties.put("twod", type.split(";")[1]);
            properties.put("threed", type.split(";")[2]);
            ao.setProperties(properties);
            chartTypes.add(ao);
            
            i++;
        }
        
        element = AjaxElementFactory.select("chtType", null, getQryChartType(), chartTypes);
        element.addProperty("hasEmpty","false");
        
        selectTag = new AjaxXml();
        selectTag.addChild(null, element);
        
        function.addChild(null, selectTag);
        
        AjaxXml selectTag2 = new AjaxXml();
        ArrayList chartSubTypes = new ArrayList();
        
        i = 0;
        
        // Fill the subtype list from the flags of the selected type. Line and waterfall get only
        // 2D. With no type chosen yet, both 2D and 3D are offered. A type code that matches no
        // index leaves the list empty.
        for (Iterator iter = types.iterator(); iter.hasNext();) {
            String type = (String) iter.next();            
            if(getQryChartType() == null){
                chartSubTypes.add(new AjaxOption("1", LabelManager.getName(user, "txt2DSubType")));
                chartSubTypes.add(new AjaxOption("2", LabelManager.getName(user, "txt3DSubType")));                
                break;
            } 
            if(String.valueOf(i).equals(getQryChartType())){
                if(type.split(";")[1].equals("true")){
                  chartSubTypes.add(new AjaxOption("1", LabelManager.getName(user, "txt2DSubType")));
                }
                if(type.split(";")[2].equals("true")){
                  chartSubTypes.add(new AjaxOption("2", LabelManager.getName(user, "txt3DSubType")));
                }                
                break;
            }
            i++;
        }

        element = AjaxElementFactory.select("chtSubType", null, getQryChartSubType(), chartSubTypes);
        element.addProperty("hasEmpty","false");
        
        selectTag2.addChild(null, element);
        
        function.addChild(null, selectTag2);
        
        AjaxXml selectTag3 = new AjaxXml();
        ArrayList columns = new ArrayList();
        
        Collection qryColumns = getActualQueryColumns();
        String selected = "";
        if(qryColumns != null){
            for (Iterator iter = qryColumns.iterator(); iter.hasNext();) {
                QryColumnVo col = (QryColumnVo) iter.next();
                // The option value packs name·attId·busClaParId. When attId is null but
                // busClaParId is set, the middle segment stays empty so positions hold:
                // "AMOUNT·7·12" versus "AMOUNT··12". When both are null the value is just the
                // name.
                String value = col.getQryColName();
                if(col.getAttId() != null){
                    value += "·" + col.getAttId();
                    if(col.getBusClaParId() != null){
                        value += "·" + col.getBusClaParId();
                    }
                } else {
                    if(col.getBusClaParId() != null){
                        value += "·" + "·" + col.getBusClaParId();
                    }
                }
                // Only the first column that the chart reports as its X column is preselected.
                if(selected.equals("") && chart.isQryColumnX(col)){
                    selected = value;
                }
                columns.add(new AjaxOption(value, col.getQryColName()));
            }
        }
        
        element = AjaxElementFactory.select("chtColX", null, selected, columns);
        element.addProperty("hasEmpty","true");
        element.addProperty("required","true");
        
        selectTag3.addChild(null, element);
        
        function.addChild(null, selectTag3);
        
        AjaxCell cell = null;

        // The content is treated as XML and the value sits in a single-quoted attribute. Unescaped
        // quotes or markup in the title would end the attribute or break the fragment.
        cell = new AjaxCell("<input id='chtTitle' name='chtTitle' " +
            "value='" + escapeAttribute(chart.getQryChtTitle()) + "'></input>");
        cell.addProperty("type", "input");
        cell.addProperty("required", "true");
        cell.setContentAsXml(true);
        function.addChild(null, cell);
    
        cell = new AjaxCell("<input id='chtTitleY' name='chtTitleY' " +
            "value='" + escapeAttribute(chart.getQryChtTitleY()) + "'" +
            "></input>");
        cell.addProperty("type", "input");
        // For single-point charts the axis title cells are still sent but hidden, so the form
        // keeps the same fields.
        cell.addProperty("display", (singlePointChart? "none":""));
        cell.setContentAsXml(true);
        function.addChild(null, cell);

        cell = new AjaxCell("<input id='chtTitleX' name='chtTitleX' " +
            "value='" + escapeAttribute(chart.getQryChtTitleX()) + "'" +
            "></input>");
        cell.addProperty("type", "input");
        cell.addProperty("display", (singlePointChart? "none":""));
        cell.setContentAsXml(true);
        function.addChild(null, cell);
        
        AjaxTable table = new AjaxTable();
        // Only numeric ("N") columns become series rows. The table is added whenever the series
        // list is non-null, even if no row qualifies.
        if(chart.getSeries() != null){
            for (QryChtSerieVo s : chart.getSeries()) {
                if(s.getColumnVo().getQryColDataType().equals("N")){ 
                    table.addChild(buildSeriesRow(request, user, s));
                }
            }
            function.addChild(null, table);
        }
        
        return new AjaxXml(new AjaxLoad(function));        
    }
    
    /**
     * Escapes the five markup characters for use in an attribute; null gives "". For example,
     * "A&B's" becomes "A&amp;B&#39;s".
     */
    private static String escapeAttribute(Object value) {
        if (value == null) {
            return "";
        }
        String s = value.toString();
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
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

    /**
     * Builds one series row with three td cells: hidden identifying fields plus the column name,
     * then color input, picker and preview, then the show flag. Each cell's content is built as
     * its own AjaxXml and cut at the "<data" and "</data>" markers before being wrapped as a td.
     */
    private Object buildSeriesRow(HttpServletRequestResponse request, UserData user, QryChtSerieVo serie){
        AjaxRow row = new AjaxRow();
        Collection cells = new ArrayList();
        
        AjaxXml  xml4Cell = null;
        AjaxCell cell     = null;
        String dataXml = null;
        
        xml4Cell = new AjaxXml();
        
        //qryColSelected.
        cell    = new AjaxCell("<input name='chtSerColSelected' " +
                               "id='chtSerColSelected' " +
                               "value=''></input>");
        cell.addProperty("type", "hidden");
        cell.setContentAsXml(true);
        xml4Cell.addChild(null, cell);
        
        //qryColName
        cell    = new AjaxCell("<input name='chtSerColName' " +
                               "id='chtSerColName' " +
                               "value='" + escapeAttribute(serie.getColName()) + "'></input>");
        cell.addProperty("type", "hidden");
        cell.setContentAsXml(true);
        xml4Cell.addChild(null, cell);
        
        //qryColId
        cell    = new AjaxCell("<input name='chtSerColId' " +
                               "id='chtSerColId' " +
                               "value='" + escapeAttribute(serie.getQryColId()) + "'></input>");
        cell.addProperty("type", "hidden");
        cell.setContentAsXml(true);
        xml4Cell.addChild(null, cell);

        //qryColAttId
        cell    = new AjaxCell("<input name='chtSerAttId' " +
                               "id='chtSerAttId' " +
                               "value='" + escapeAttribute(serie.getAttId()) + "'></input>");
        cell.addProperty("type", "hidden");
        cell.setContentAsXml(true);
        xml4Cell.addChild(null, cell);

        //qryColBusClaParId
        cell    = new AjaxCell("<input name='chtSerBusClaParId' " +
                               "id='chtSerBusClaParId' " +
                               "value='" + escapeAttribute(serie.getBusClaParId()) + "'></input>");
        cell.addProperty("type", "hidden");
        cell.setContentAsXml(true);
        xml4Cell.addChild(null, cell);

        cell = new AjaxCell(serie.getColName() != null ? serie.getColName() : ""); 
        cell.addProperty("type", "text");
        xml4Cell.addChild(null, cell);
        
        dataXml = cutXmlFragment(xml4Cell.generate(), "<data", "</data>");
        cell = new AjaxCell(dataXml);
        cell.addProperty("type", "td");
        cell.setContentAsXml(true);
        cells.add(cell);
        
        xml4Cell = new AjaxXml();

        //qryChtSerColor
        cell    = new AjaxCell("<input name='chtSerColor' " +
                               "id='chtSerColor' " +
                               "value='" + escapeAttribute(serie.getQryChtSerColor()) + "'></input>");
        cell.addProperty("type", "input");
        cell.addProperty("readonly", "true");
        cell.setContentAsXml(true);
        xml4Cell.addChild(null, cell);

        cell = new AjaxCell("");
        cell.addProperty("type", "colorpicker");
        xml4Cell.addChild(null, cell);
        
        //color preview
        cell    = new AjaxCell("<input value=''></input>");
        cell.addProperty("type", "input");
        cell.addProperty("readonly", "true");
        cell.addProperty("bgColor", serie.getQryChtSerColor() != null? serie.getQryChtSerColor() :null);
        cell.setContentAsXml(true);
        xml4Cell.addChild(null, cell);
        
        dataXml = cutXmlFragment(xml4Cell.generate(), "<data", "</data>");
        cell = new AjaxCell(dataXml);
        cell.addProperty("type", "td");
        cell.setContentAsXml(true);
        cells.add(cell);
        
        xml4Cell = new AjaxXml();

        //qryColShow
        cell    = new AjaxCell("<input name='chtSerShow' " +
                               "id='chtSerShow' " +
                               "value='" + (serie.isConfirmed()? "true":"false") + "'></input>");
        cell.addProperty("type", "hidden");
        cell.setContentAsXml(true);
        xml4Cell.addChild(null, cell);

        cell    = new AjaxCell("<input name='chkChtSerShow' " +
                               "id='chkChtSerShow' " +
                               "value='' onclick='showChecked(this)'></input>");
        cell.addProperty("type", "checkbox");
        cell.addProperty("checked", (serie.isConfirmed()? "true":"false"));
        cell.setContentAsXml(true);
        xml4Cell.addChild(null, cell);
        
        dataXml = cutXmlFragment(xml4Cell.generate(), "<data", "</data>");
        cell = new AjaxCell(dataXml);
        cell.addProperty("type", "td");
        cell.setContentAsXml(true);
        cells.add(cell);
        
        row = new AjaxRow(cells);
        
        return row;
    }
    
    /**
     * Lists only charts with a non-empty title. The title is HTML-escaped and the id is sent as a
     * plain integer string.
     */
    public Xml getGraphs(HttpServletRequestResponse request) {
        Xml output = new Xml("result");
        Xml graph;
        for(QryChartVo chart : query.getCharts()){
            if (chart.getQryChtTitle() != null && !chart.getQryChtTitle().equals("")){
                graph = new Xml("graph");
                graph.addProperty("text", (Object) com.st.util.StringUtil.escapeHTML(chart.getQryChtTitle()));
                graph.addProperty("id", (Object) String.valueOf(chart.getQryChtId().intValue()));
                graph.addProperty("graph_in_db", chart.isInDataBase());
                graph.addProperty("graph_principal", isPrincipalChart(chart.getProperties()));
                output.addChild("graphs", graph);
            }
        }
        return output;
    }

    /**
     * The first property with id 78 decides the result, and only the value "on" counts as
     * principal. A null list gives false.
     */
    public boolean isPrincipalChart(Collection<QryChtPropertyVo> properties){
        if(properties != null){
            for(QryChtPropertyVo prp : properties){
                if(prp.getPrpId() == 78){
                    return "on".equals(prp.getQryChtPrpStrValue());
                }
            }
        }
        return false;
    }
    
    public Xml deleteGraph(HttpServletRequestResponse request) {
        Integer id = getParameterAsInteger(request, "chartId");
        QryChartVo chartVo = null;
        Xml xml = new Xml("result");
        
        // If several charts share the id, the last one found is removed.
        for(QryChartVo chart : query.getCharts()){
            if(chart.getQryChtId().intValue() == id.intValue()){
                chartVo = chart;
            }
        }
        
        // Removing after the loop keeps the collection from changing while it is being iterated.
        // An unknown id leaves the charts as they are, and the same empty result is returned
        // either way.
        if(chartVo != null) {
            query.getCharts().remove(chartVo);
        }
        
        return xml;
    }

    public void loadChartProperties(HttpServletRequestResponse request) {
        try {
            // Cleared first so a failed lookup leaves null rather than a previous list. initChart
            // and prepareModalProperties both handle null.
            chartProperties = null;
            chartProperties = PropertiesService.getInstance().getQueryChartProperties();
            
            if (chart.getProperties() != null) {
                // Index saved values by property id so each catalog property can pick up the
                // chart's value.
                HashMap props = new HashMap();
                
                for (QryChtPropertyVo prop : chart.getProperties()) {
                    props.put(prop.getPrpId(), prop);
                }
                
                for (PropertyVo prp : chartProperties) {
                    QryChtPropertyVo propvo = (QryChtPropertyVo) props.get(prp.getPrpId());                
                    if (propvo != null){
                        // The type decides which stored value column applies. Any other type keeps
                        // the catalog value.
                        if ("D".equals(prp.getPrpType())){
                            prp.setPrpValue(propvo.getQryChtPrpDteValue());
                        } else if ("N".equals(prp.getPrpType())){
                            prp.setPrpValue(propvo.getQryChtPrpNumValue());
                        } else if ("S".equals(prp.getPrpType())){
                            prp.setPrpValue(propvo.getQryChtPrpStrValue());
                        }
                        
                        // The flags change only for properties the chart has saved; any other flag
                        // keeps its earlier value.
                        if(prp.getPrpId().intValue() == 48){
                            viewGrid = "on".equals(prp.getPrpValue());
                        } else if(prp.getPrpId().intValue() == 49){
                            showLegend = "on".equals(prp.getPrpValue());
                        } else if(prp.getPrpId().intValue() == 50){
                            viewValues = "on".equals(prp.getPrpValue());
                        } else if(prp.getPrpId().intValue() == 101){
                            viewXLabels = "on".equals(prp.getPrpValue());
                        } else if(prp.getPrpId().intValue() == 102){
                            viewYLabels = "on".equals(prp.getPrpValue());
                        }
                    }
                }
            }
        } catch (DogmaException e) {
            addMessage(e);
        }
    }
    

    public AjaxXml prepareModalProperties(HttpServletRequestResponse request) {
        UserData user = getUserData(request);
        AjaxXml xml = new AjaxXml();        
        // The form posts back to the last called URL with action confChartProps as an Ajax submit.
        AjaxForm modalProperties = new AjaxForm(
                LabelManager.getName(user, "titProps"), 
                "/" + BasicAction.getLastUrlCalled(request) 
                    + ".run?tabId=" + getTabId(request)
                    + "&action=confChartProps&isAjax=true");
        
        modalProperties.setAjaxSumbit(true);
        
        String trString = "";
        
        trString += "<tr><th>" + LabelManager.getName(user, "lblNom") + "</th>";
        trString += "<th>" + LabelManager.getName(user, "lblValue") + "</th></tr>";
        
        modalProperties.addElement(AjaxElementFactory.columnText(trString, true));
        
        if (getChartProperties() != null) {
            for (PropertyVo prp : (Collection<PropertyVo>) getChartProperties()) {
                trString = "";
                String clase = "";
                
                // Charts with a negative id start with every checkbox checked.
                if(chart.getQryChtId().intValue() < 0){
                    clase = "checked";
                }
                
                // Property 48 (the grid) is left out for chart type "4".
                if (!chart.getQryChtType().equals("4") || 
                              (prp.getPrpId().intValue() != 48)){
                    trString += "<tr>";
                    trString += "    <td align=center>" + LabelManager.getName(user, prp.getPrpName()) + "</td>";
                        
                    trString += "\t<td align=center>";
                    // Each row posts prpId together with prpType<id> and prpValue<id>, so the
                    // handler can pair the values by id.
                    trString += "    \t<input type=\"hidden\" name=\"prpId\" value=\"" + prp.getPrpId() + "\">";
                    trString += "    \t<input type=\"hidden\" name=\"prpType" + prp.getPrpId() + "\" value=\"" + prp.getPrpType() + "\">";
                    
                    if (prp.getPrpValue() != null  && prp.getPrpValue().equals("on")){
                        clase = "checked";
                    } 
                    trString += "\t\t\t<input type=\"checkbox\" name=\"prpValue" + prp.getPrpId() + "\"" + clase; 
                    
                    if ("D".equals(prp.getPrpType())){
                        trString += " class=\"txtDate\" size=\"10\"";
                    } else if ("N".equals(prp.getPrpType())){
                        trString += " class=\"validation['numeric']\"";
                    }
                    trString += "    >";
                        
                    trString += "    </td>";
                        
                    modalProperties.addElement(AjaxElementFactory.columnText(trString, true));
                }
            }
        }
        
        AjaxButton button = new AjaxButton(LabelManager.getName(user, "btnCon"));
        modalProperties.addButton(button);

        AjaxLoad load = new AjaxLoad(modalProperties);
        xml = new AjaxXml(load);
        
        generateXmlMessages(request, xml);

        return xml;
    }
    
    /**
     * Replaces the chart's whole property set with the five display flags. Each flag is stored as
     * "on" or "", and a missing parameter counts as off. The boolean fields are updated to match.
     */
    public void saveChartProps(HttpServletRequestResponse request) {
        UserData user = getUserData(request);
        chart.setProperties(null);
        Integer environmentId = user.getEnvironmentId();
        QryChtPropertyVo prop = new QryChtPropertyVo();
        prop.setPrpId(48);
        prop.setEnvId(environmentId);
        
        String value = "";
        if("true".equals(getParameterAsString(request, "viewGrid"))){
            value = "on";
        }
        
        prop.setQryChtPrpStrValue(value);
        chart.addProperty(prop);
        viewGrid = "true".equals(getParameterAsString(request, "viewGrid"));

        prop = new QryChtPropertyVo();
        prop.setPrpId(49);
        prop.setEnvId(environmentId);
        
        value = "";
        if("true".equals(getParameterAsString(request, "viewLegend"))){
            value = "on";
        }
        
        prop.setQryChtPrpStrValue(value);        
        chart.addProperty(prop);
        showLegend = "true".equals(getParameterAsString(request, "viewLegend"));

        prop = new QryChtPropertyVo();
        prop.setPrpId(50);
        prop.setEnvId(environmentId);
        
        value = "";
        if("true".equals(getParameterAsString(request, "viewValues"))){
            value = "on";
        }
        
        prop.setQryChtPrpStrValue(value);        
        chart.addProperty(prop);
        viewValues = "true".equals(getParameterAsString(request, "viewValues"));
        
        prop = new QryChtPropertyVo();
        prop.setPrpId(102);
        prop.setEnvId(environmentId);
        
        value = "";
        if("true".equals(getParameterAsString(request, "viewYLabels"))){
            value = "on";
        }
        
        prop.setQryChtPrpStrValue(value);        
        chart.addProperty(prop);
        viewYLabels = "true".equals(getParameterAsString(request, "viewYLabels"));

        prop = new QryChtPropertyVo();
        prop.setPrpId(101);
        prop.setEnvId(environmentId);
        
        value = "";
        if("true".equals(getParameterAsString(request, "viewXLabels"))){
            value = "on";
        }
        
        prop.setQryChtPrpStrValue(value);        
        chart.addProperty(prop);
        viewXLabels = "true".equals(getParameterAsString(request, "viewXLabels"));
    }

    public void setPrincipalChart(Integer chartId, Integer environmentId) {

        if(query.getCharts() != null){
            boolean exist = false;
            for(QryChartVo chartVo : query.getCharts()){
                if(chartVo.getProperties() != null){
                    // Property 78 is turned "on" only on the chart with chartId and cleared on
                    // every other chart. Charts whose property list is null are skipped.
                    for(QryChtPropertyVo prop : chartVo.getProperties()){
                        if(prop.getPrpId().intValue() == 78){
                            if(prop.getQryChtId().intValue() == chartId.intValue()){
                                prop.setQryChtPrpStrValue("on");
                                exist = true;
                            } else {
                                prop.setQryChtPrpStrValue("");
                            }
                        }
                    }
                    
                    if(!exist){
                        if(chartVo.getQryChtId().intValue() == chartId.intValue()){
                            // The new property is linked to the chart, its query and the
                            // environment in the same way as the existing ones.
                            QryChtPropertyVo prop = new QryChtPropertyVo();
                            prop.setPrpId(78);
                            prop.setQryChtId(chartId);
                            prop.setQryId(query.getQryId());
                            prop.setParent(chartVo);
                            prop.setEnvId(environmentId);
                            prop.setQryChtPrpStrValue("on");
                            chartVo.getProperties().add(prop);
                        }
                    }
                }
            }
        }
    }
}
