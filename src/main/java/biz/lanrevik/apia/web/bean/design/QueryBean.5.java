package biz.lanrevik.apia.web.bean.design;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.web.bean.generic.IPermissionBean;
import biz.lanrevik.apia.xml.ajax.AjaxCell;
import biz.lanrevik.apia.xml.ajax.AjaxElement;
import biz.lanrevik.apia.xml.ajax.AjaxElementFactory;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
import biz.lanrevik.apia.xml.ajax.AjaxOption;
import biz.lanrevik.apia.xml.ajax.AjaxRow;
import biz.lanrevik.apia.xml.ajax.AjaxTable;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import com.talvalor.UserData;
import com.talvalor.business.querys.factory.QueryColumns;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.QryColumnVo;
import com.talvalor.vo.QueryVo;
import com.st.util.labels.LabelManager;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Builds the show-columns grid of the query designer as Ajax XML, with one row per show column of
 * the current query.
 */
public class QueryBean extends BasicAdminBean<QueryVo> implements IPermissionBean {

	/**
	 * Dereferenced without a null check throughout, so it must be set before loadShowColumns runs.
	 */
	private QueryVo query = null;
    /**
     * When false, the don't-show-in-panel cell is left out of every row.
     */
    private boolean canHavePanel;

    /**
     * Rows follow the iteration order of the query's show columns. With no columns,
     * processLoadShow() receives an empty table.
     */
    public AjaxXml loadShowColumns(HttpServletRequestResponse response){
		UserData userData = getUserData(response);
		AjaxTable table = new AjaxTable();
		Collection<QryColumnVo> showColumns = query.getShowColumns();
		for(QryColumnVo column : showColumns){
			table.addChild(buildShowColumnRow(response, column, userData));
		}
		AjaxFunction function = new AjaxFunction("processLoadShow()");
		function.addChild(null, table);
		return new AjaxXml(new AjaxLoad(function));
	}

	/**
	 * Cells are appended in a fixed order, but several are added only for some query types, for
	 * free SQL, or depending on panel and offline state. The cell count per row therefore varies,
	 * and any reader of this row must follow the same conditions and order.
	 */
	private AjaxRow buildShowColumnRow(HttpServletRequestResponse response,
			QryColumnVo column, UserData userData){
		Collection<AjaxCell> cells = new ArrayList<AjaxCell>();
        AjaxElement element = null;
        AjaxXml xml = new AjaxXml();

		// For type "A" queries the instance name/number column carries hidShowSel instead of
		// chkShowSel, so it gets no selection control by that name.
		if("A".equals(query.getQryType())
				&&QueryColumns.COLUMN_BUS_ENT_INST_NAME_NUM.equalsIgnoreCase(column.getQryColName())){
			element = new AjaxCell("<input name='hidShowSel' value=''></input>");
			element.addProperty("type", "hidden");
			((AjaxCell)element).setContentAsXml(true);
        }else {
			element = new AjaxCell("<input name='chkShowSel' value=''></input>");
			element.addProperty("type", "hidden");
			((AjaxCell)element).setContentAsXml(true);
		}

        xml.addChild(null, element);

        // Null attribute and parent ids are written as empty strings, not as "null".
        element = new AjaxCell("<input name='hidShoColId' value='"+column.getQryColId()+"'></input>");
		element.addProperty("type", "hidden");
		((AjaxCell)element).setContentAsXml(true);
		xml.addChild(null, element);

		element = new AjaxCell("<input name='hidShoAttId' value='"+((column.getAttId()!=null)?column.getAttId():"")
				+"'></input>");
		element.addProperty("type", "hidden");
		((AjaxCell)element).setContentAsXml(true);
		xml.addChild(null, element);

		element = new AjaxCell("<input name='hidShoDbType' value='"+column.getQryColDbType()+"'></input>");
		element.addProperty("type", "hidden");
		((AjaxCell)element).setContentAsXml(true);
		xml.addChild(null, element);

		element = new AjaxCell("<input name='hidShoParId' value='"+((column.getBusClaParId()!=null)?column.getBusClaParId():"")
				+"'></input>");
		element.addProperty("type", "hidden");
		((AjaxCell)element).setContentAsXml(true);
		xml.addChild(null, element);

        // Non free SQL columns carry their name and data type in hidden fields and show the name
        // as plain text.
        if(!query.isFreeSQL()){
            element = new AjaxCell("<input name='hidShoColName' value='"
                    +com.st.util.StringUtil.escapeXML(String.valueOf(column.getQryColName()))+"'></input>");
            element.addProperty("type", "hidden");
            ((AjaxCell)element).setContentAsXml(true);
            xml.addChild(null, element);

            element = new AjaxCell("<input name='hidShoDatType' value='"+
				((column.getQryColDataType()!=null)?column.getQryColDataType():"")
				+"'></input>");
            element.addProperty("type", "hidden");
            ((AjaxCell)element).setContentAsXml(true);
            xml.addChild(null, element);
        }
        // In free SQL the name is a required editable input, and the data type is chosen from the
        // combo added below.
        if(query.isFreeSQL()){
            // free SQL queries let the user type the column name
            element = new AjaxCell("<input name='hidShoColName' value='"
                    +com.st.util.StringUtil.escapeXML(String.valueOf(column.getQryColName()))+"'></input>");
            element.addProperty("type", "input");
            element.addProperty("required", "true");
            ((AjaxCell)element).setContentAsXml(true);
            xml.addChild(null, element);
        }else {
        	element = new AjaxCell(column.getQryColName());
			element.addProperty("type", "text");
			xml.addChild(null, element);
		}

		// The generated document is cut at its <data and </data> markers so only the child markup
		// is embedded. Every later cell repeats this build, cut and wrap step.
		element = new AjaxCell(cutXmlFragment(xml.generate(),"<data","</data>"));
		element.addProperty("type", "row");
		((AjaxCell)element).setContentAsXml(true);
		cells.add((AjaxCell) element);

        // data type combo, only for free SQL queries
        if(query.isFreeSQL()){
            xml = new AjaxXml();
            String comboType="";
            ArrayList<AjaxOption> options = new ArrayList<AjaxOption>();
            options.add(new AjaxOption("S", LabelManager.getName(userData, "lblStr")));
            // comboType stays empty when the data type is none of S, N or D.
            if("S".equals(column.getQryColDataType())){
                comboType="S";
            }
            options.add(new AjaxOption("N", LabelManager.getName(userData, "lblNum")));
            if("N".equals(column.getQryColDataType())){
                comboType="N";
            }
            options.add(new AjaxOption("D", LabelManager.getName(userData, "lblFec")));
            if("D".equals(column.getQryColDataType())){
                comboType="D";
            }
            element = AjaxElementFactory.select("hidShoDatType",null,comboType,options);
            xml.addChild(null, element);
            // Combos are wrapped twice. The select becomes a cell of type combo, and that cell is
            // then wrapped again as a row cell.
            element = new AjaxCell(cutXmlFragment(xml.generate(),"<data","</data>"));
            ((AjaxCell)element).setContentAsXml(true);
            ((AjaxCell)element).addProperty("type", "combo");
            xml = new AjaxXml();
            xml.addChild(null, element);
            element = new AjaxCell(cutXmlFragment(xml.generate(),"<data","</data>"));
            element.addProperty("type", "row");
            ((AjaxCell)element).setContentAsXml(true);
            cells.add((AjaxCell) element);
        }


        // This cell is always added and never displayed; it repeats the column name.
        xml = new AjaxXml();
        element = new AjaxCell(column.getQryColName());
        element.addProperty("type", "text");
        xml.addChild(null, element);
        element = new AjaxCell(cutXmlFragment(xml.generate(),"<data","</data>"));
        element.addProperty("type", "row");
        element.addProperty("display", "none");
        ((AjaxCell)element).setContentAsXml(true);
        cells.add((AjaxCell) element);

        xml = new AjaxXml();

		// A null head name becomes an empty value. Otherwise it is XML-escaped, because it is
		// placed inside a quoted attribute.
		String headName="";
		if(column.getQryColHeadName()!=null){
			headName=com.st.util.StringUtil.escapeXML(column.getQryColHeadName());
		}			
		element = new AjaxCell("<input name='txtShoHeadName' value='"+headName+"'></input>");
		element.addProperty("type", "input");
		element.addProperty("required", "false");
		((AjaxCell)element).setContentAsXml(true);
		xml.addChild(null, element);
		element = new AjaxCell(cutXmlFragment(xml.generate(),"<data","</data>"));
		element.addProperty("type", "row");
		((AjaxCell)element).setContentAsXml(true);
		cells.add((AjaxCell) element);

		xml = new AjaxXml();

		String tooltip="";
		if(column.getQryColTooltip()!=null){
			tooltip=com.st.util.StringUtil.escapeXML(column.getQryColTooltip());
		}			
		element = new AjaxCell("<input name='txtShoTool' value='"+tooltip+"'></input>");
		element.addProperty("type", "input");
		((AjaxCell)element).setContentAsXml(true);
		xml.addChild(null, element);
		element = new AjaxCell(cutXmlFragment(xml.generate(),"<data","</data>"));
		element.addProperty("type", "row");
		((AjaxCell)element).setContentAsXml(true);
		cells.add((AjaxCell) element);

		xml = new AjaxXml();
		// The blank first option lets a column have no sort order. The sort combo is hidden for
		// attribute columns, and its row is visible only when query flag 2 is set.
		String comboType="";
		ArrayList<AjaxOption> options = new ArrayList<AjaxOption>();
		options.add(new AjaxOption("", ""));
		options.add(new AjaxOption("A", LabelManager.getName(userData, "lblQryColOrdAsc")));
		if("A".equals(column.getQryColSort())){
			comboType="A";
		}
		options.add(new AjaxOption("D", LabelManager.getName(userData, "lblQryColOrdDesc")));
		if("D".equals(column.getQryColSort())){
			comboType="D";
        }

		element = AjaxElementFactory.select("cmbShoSort",null,comboType,options);
		((AjaxElement)element).setOnChange("sortChange(event)");
		xml.addChild(null, element);
		element = new AjaxCell(cutXmlFragment(xml.generate(),"<data","</data>"));
		((AjaxCell)element).setContentAsXml(true);
		((AjaxCell)element).addProperty("type", "combo");
		((AjaxCell)element).addProperty("display",
                (column.getAttId()!=null)?"none":"");
		xml = new AjaxXml();
		xml.addChild(null, element);
		element = new AjaxCell(cutXmlFragment(xml.generate(),"<data","</data>"));
		element.addProperty("type", "row");
		element.addProperty("display",
                (query.getFlagValue(2))?"":"none");
		((AjaxCell)element).setContentAsXml(true);
		cells.add((AjaxCell) element);

		xml = new AjaxXml();
		// maxlength 3 caps the width at three digits, for example 999. The field is required and
		// validated as a number.
		element = new AjaxCell("<input name='txtShowHeadWidth' id='txtShowHeadWidth'" +
                " maxlength='3' value='"+
				((column.getQryColWidth()!=null)?column.getQryColWidth():"")
				+"'></input>");
		element.addProperty("type", "input");
		element.addProperty("required", "true");
		element.addProperty("validation","number");
		((AjaxCell)element).setContentAsXml(true);
		xml.addChild(null, element);
		element = new AjaxCell(cutXmlFragment(xml.generate(),"<data","</data>"));
        element.addProperty("type", "row");
		((AjaxCell)element).setContentAsXml(true);
		cells.add((AjaxCell) element);

        xml = new AjaxXml();

        // Column flag 0 is either set or not, so exactly one of "1" and "0" is always preselected.
        comboType="";

        options = new ArrayList<AjaxOption>();
        options.add(new AjaxOption("1", LabelManager.getName(userData, "lblYes")));
        if(column.getFlagValue(0)){//HIDDEN
            comboType="1";
        }
        options.add(new AjaxOption("0", LabelManager.getName(userData, "lblNo")));
        if(!column.getFlagValue(0)){//HIDDEN
            comboType="0";
        }

        element = AjaxElementFactory.select("cmbShoHid",null,comboType,options);
        ((AjaxElement)element).setOnChange("changeHiddenAtts()");
        xml.addChild(null, element);
        element = new AjaxCell(cutXmlFragment(xml.generate(),"<data","</data>"));
        ((AjaxCell)element).setContentAsXml(true);
        ((AjaxCell)element).addProperty("type", "combo");
        xml = new AjaxXml();
        xml.addChild(null, element);
        element = new AjaxCell(cutXmlFragment(xml.generate(),"<data","</data>"));
        element.addProperty("type", "row");
        element.addProperty("display", getCmbShoHid());
		((AjaxCell)element).setContentAsXml(true);
		cells.add((AjaxCell) element);

		xml = new AjaxXml();

		comboType="";

		// The attribute-source options come from query flags 0 and 1. The combo is hidden for
		// columns without an attribute id, and its row is visible only when both flags are set.
		options = new ArrayList<AjaxOption>();
		if(query.getFlagValue(0))
        {
		options.add(new AjaxOption("1",
			LabelManager.getName(userData, "lblQryAttFromEnt")));
            // Whenever query flag 0 is set, "1" is preselected. With query flags 0 and 1 both set,
            // the next block replaces it with "0" unless column flag 2 is set. For example, with
            // both flags set and column flag 2 false, the combo shows "0".
            if(query.getFlagValue(0))
                comboType="1";
        }

		if(query.getFlagValue(1))
        {
		options.add(new AjaxOption("0",
			LabelManager.getName(userData, "lblQryAttFromPro")));
			if(!column.getFlagValue(2))
                comboType="0";
        }
		if(!query.getFlagValue(0) && !query.getFlagValue(1)){
			options.add(new AjaxOption("-1","")); //para completar la lista
		}
		element = AjaxElementFactory.select("cmbShoAttFrom",null,comboType,options);
		xml.addChild(null, element);
		element = new AjaxCell(cutXmlFragment(xml.generate(),"<data","</data>"));
		((AjaxCell)element).setContentAsXml(true);
		((AjaxCell)element).addProperty("type", "combo");
		((AjaxCell)element).addProperty("display",
                (column.getAttId()==null)?"none":"");
        ((AjaxCell)element).addProperty("isAttribute",
                Boolean.toString(column.getAttId() != null));
		xml = new AjaxXml();
		xml.addChild(null, element);
		element = new AjaxCell(cutXmlFragment(xml.generate(),"<data","</data>"));
		element.addProperty("type", "row");
		element.addProperty("display", (query.getFlagValue(0)
				&& query.getFlagValue(1))?"":"none");
		((AjaxCell)element).setContentAsXml(true);
		cells.add((AjaxCell) element);

		xml = new AjaxXml();

		// The time checkbox is shown for date columns and for every free SQL column.
		element = new AjaxCell("<input id='cmbShoTime' name='cmbShoTime' value='1'></input>");
		element.addProperty("checked",
                (column.getFlagValue(5))?"true":"");
		element.addProperty("type", "checkbox");
		element.addProperty("display",
                ("D".equals(column.getQryColDataType())||query.isFreeSQL())?"":"none");
		((AjaxCell)element).setContentAsXml(true);
		xml.addChild(null, element);
		element = new AjaxCell(cutXmlFragment(xml.generate(),"<data","</data>"));
		element.addProperty("type", "row");
		((AjaxCell)element).setContentAsXml(true);
		cells.add((AjaxCell) element);

		xml = new AjaxXml();

		element = new AjaxCell("<input id='cmbIsHTML' name='cmbIsHTML' value='1'></input>");
		element.addProperty("type", "checkbox");
		element.addProperty("checked",
                (column.getFlagValue(11))?"true":"");
		((AjaxCell)element).setContentAsXml(true);
		xml.addChild(null, element);
		element = new AjaxCell(cutXmlFragment(xml.generate(),"<data","</data>"));
		element.addProperty("type", "row");
		((AjaxCell)element).setContentAsXml(true);
		cells.add((AjaxCell) element);

        // The don't-export cell is omitted for query types M, A and O, which shortens their rows
        // by one cell.
        if (!"M".equals(query.getQryType())&&!"A".equals(query.getQryType()) && !"O".equals(query.getQryType())) {
            xml = new AjaxXml();
            element = new AjaxCell("<input id='cmbDontExport' name='cmbDontExport' value='1'></input>");
            element.addProperty("type", "checkbox");
            element.addProperty("checked", (column.getFlagValue(7)) ? "true" : "");
            ((AjaxCell) element).setContentAsXml(true);
            xml.addChild(null, element);
            element = new AjaxCell(cutXmlFragment(xml.generate(), "<data", "</data>"));
            element.addProperty("type", "row");
            ((AjaxCell) element).setContentAsXml(true);
            cells.add((AjaxCell) element);
        }

		xml = new AjaxXml();
		//BusEntities
		if ("D".equals(column.getQryColDataType()) && !query.isFreeSQL())
        {
			element = new AjaxCell("<input name='cmbBusEntIdShow' ></input>");
			element.addProperty("type", "hidden");
			((AjaxCell)element).setContentAsXml(true);
			xml.addChild(null, element);

		}
        else
        {

			AjaxXml xmlBusEnt = new AjaxXml();

            ArrayList<AjaxOption> elements = new ArrayList<AjaxOption>();

            // A blank first option lets a column have no business entity.
            elements.add(new AjaxOption("", ""));
            for(BusEntityVo busEnt : getBusEntities()){
                elements.add(new AjaxOption(String.valueOf(busEnt.getBusEntId()),
                    busEnt.getBusEntName()));
            }

			xmlBusEnt.addChild(null,AjaxElementFactory.select("cmbBusEntIdShow", null,
                String.valueOf(column.getBusEntId()), elements));
			element = new AjaxCell(cutXmlFragment(xmlBusEnt.generate(),"<data","</data>"));
			((AjaxCell)element).setContentAsXml(true);
			((AjaxCell)element).addProperty("type", "combo");
			element.addProperty("width","90%");
			xml.addChild(null, element);
		}
		element = new AjaxCell(cutXmlFragment(xml.generate(),"<data","</data>"));
		element.addProperty("type", "row");
		((AjaxCell)element).setContentAsXml(true);
		cells.add((AjaxCell) element);
        // The auto-filter option exists only for type "Q" queries.
        if ("Q".equals(query.getQryType())) {
            xml = new AjaxXml();
            element = new AjaxCell(
                "<input id='cmbDontUseAutoFilter' name='cmbDontUseAutoFilter' value='1'></input>");
            element.addProperty("type", "checkbox");
            element.addProperty("checked",
                    (column.getFlagValue(14))?"true":"");
            ((AjaxCell)element).setContentAsXml(true);
            xml.addChild(null, element);
            element = new AjaxCell(cutXmlFragment(xml.generate(),"<data","</data>"));
            element.addProperty("type", "row");
            ((AjaxCell)element).setContentAsXml(true);
            cells.add((AjaxCell) element);
        }

		xml = new AjaxXml();

        // The checkbox is visible only for string attribute columns. Its row is hidden when
        // neither query flag 0 nor flag 1 is set.
        element = new AjaxCell("<input id='cmbJoinAttValues' name='cmbJoinAttValues' value='1'></input>");
        element.addProperty("type", "checkbox");
        element.addProperty("display", (column.getAttId() != null
				&& "S".equals(column.getQryColDataType()))?"":"none");
        element.addProperty("checked",
                (column.getFlagValue(4))?"true":"");
        ((AjaxCell)element).setContentAsXml(true);
        xml.addChild(null, element);
        element = new AjaxCell(cutXmlFragment(xml.generate(),"<data","</data>"));
        element.addProperty("type", "row");
		element.addProperty("display", !query.getFlagValue(0)
			&& !query.getFlagValue(1)?"none":"");
        ((AjaxCell)element).setContentAsXml(true);
        cells.add((AjaxCell) element);

        // Omitted for type "O" queries.
        if (!"O".equals(query.getQryType())) {
            xml = new AjaxXml();
            element = new AjaxCell("<input id='chkShowAsMoreInfo' name='chkShowAsMoreInfo' value='1'></input>");
            element.addProperty("type", "checkbox");
            element.addProperty("display", "");
            element.addProperty("checked", (column.getFlagValue(15)) ? "true" : "");
            ((AjaxCell)element).setContentAsXml(true);
            xml.addChild(null, element);
            element = new AjaxCell(cutXmlFragment(xml.generate(), "<data", "</data>"));
            element.addProperty("type", "row");
            element.addProperty("display", "");
            ((AjaxCell) element).setContentAsXml(true);
            cells.add((AjaxCell) element);
        }


        xml = new AjaxXml();
        element = new AjaxCell("<input id='chkShowAsInt' name='chkShowAsInt' value='1'></input>");
        element.addProperty("type", "checkbox");
        element.addProperty("display", "");
        element.addProperty("checked", (column.getFlagValue(16)) ? "true" : "");
        ((AjaxCell)element).addAProperty("visibility", !"N".equals(column.getQryColDataType())?"hidden":"");
        ((AjaxCell)element).setContentAsXml(true);
        xml.addChild(null, element);
        element = new AjaxCell(cutXmlFragment(xml.generate(), "<data", "</data>"));
        element.addProperty("type", "row");
        element.addProperty("display", "");
        ((AjaxCell) element).setContentAsXml(true);
        cells.add((AjaxCell) element);

        xml = new AjaxXml();
        element = new AjaxCell("<input id='chkIsDocument' name='chkIsDocument' value='1'></input>");
        element.addProperty("type", "checkbox");
        // Hidden for attribute columns and date columns.
        element.addProperty("display", (column.isAtt() || "D".equals(column.getQryColDataType()))?"none":"");
        element.addProperty("checked", (column.getFlagValue(18)) ? "true" : "");
        ((AjaxCell)element).setContentAsXml(true);
        xml.addChild(null, element);
        element = new AjaxCell(cutXmlFragment(xml.generate(), "<data", "</data>"));
        element.addProperty("type", "row");
        element.addProperty("display", "");
        ((AjaxCell) element).setContentAsXml(true);
        cells.add((AjaxCell) element);

        // Added only when panels are allowed and the query is not offline.
        if (canHavePanel && !isOfflineQuery()) {
            xml = new AjaxXml();
            element = new AjaxCell("<input id='chkDontShowInPanel' name='chkDontShowInPanel' value='1'></input>");
            element.addProperty("type", "checkbox");
            element.addProperty("checked", (column.getFlagValue(20)) ? "true" : "");
            ((AjaxCell)element).setContentAsXml(true);
            xml.addChild(null, element);
            element = new AjaxCell(cutXmlFragment(xml.generate(), "<data", "</data>"));
            element.addProperty("type", "row");
            element.addProperty("display", "");
            ((AjaxCell) element).setContentAsXml(true);
            cells.add((AjaxCell) element);
        }

        // Omitted for offline queries.
        if (!isOfflineQuery()) {
            xml = new AjaxXml();
            element = new AjaxCell("<input id='chkAutoFitWidthTitle' name='chkAutoFitWidthTitle' value='1'></input>");
            element.addProperty("type", "checkbox");
            element.addProperty("checked", (column.getFlagValue(19)) ? "true" : "");
            ((AjaxCell)element).setContentAsXml(true);
            xml.addChild(null, element);
            element = new AjaxCell(cutXmlFragment(xml.generate(), "<data", "</data>"));
            element.addProperty("type", "row");
            element.addProperty("display", "");
            ((AjaxCell) element).setContentAsXml(true);
            cells.add((AjaxCell) element);
        }

        xml = new AjaxXml();
        element = new AjaxCell("<input id='chkIsEntState' name='chkIsEntState' value='1'></input>");
        element.addProperty("type", "checkbox");
        element.addProperty("checked", (column.getFlagValue(21)) ? "true" : "");
        ((AjaxCell)element).setContentAsXml(true);
        xml.addChild(null, element);
        element = new AjaxCell(cutXmlFragment(xml.generate(), "<data", "</data>"));
        element.addProperty("type", "row");
        element.addProperty("display", "");
        ((AjaxCell) element).setContentAsXml(true);
        cells.add((AjaxCell) element);

        return new AjaxRow(cells);
	}

}
