package biz.lanrevik.apia.web.bean.design;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.web.bean.generic.IPermissionBean;
import biz.lanrevik.apia.xml.ajax.AjaxCell;
import biz.lanrevik.apia.xml.ajax.AjaxElement;
import biz.lanrevik.apia.xml.ajax.AjaxElementFactory;
import biz.lanrevik.apia.xml.ajax.AjaxOption;
import biz.lanrevik.apia.xml.ajax.AjaxRow;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import com.talvalor.UserData;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.QryColumnVo;
import com.talvalor.vo.QueryVo;
import com.st.util.StringUtil;
import com.st.util.labels.LabelManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * Backing bean for the query design page; buildColumnRow renders one query column as an AjaxRow of
 * td, combo and checkbox cells.
 */
public class QueryBean extends BasicAdminBean<QueryVo> implements IPermissionBean 
{
    /**
     * Must be set before buildColumnRow runs, which reads isFreeSQL() and getQryType() from it
     * with no null check.
     */
    private QueryVo query = null;
    
    /**
     * Builds one grid row for col. The number of cells is not fixed: free SQL queries get an extra
     * data type cell, and queries of type "Q" get an extra checkbox cell. Client code that reads
     * cells by position has to allow for both. The disabled flag only sets the row's display
     * property at the end; every cell is built the same way either way.
     */
    private AjaxRow buildColumnRow(HttpServletRequestResponse request, QryColumnVo col, UserData ud, boolean disabled) {
    	boolean strDatType = false;
    	Collection<AjaxCell> colRow = new ArrayList<AjaxCell>();
    	String label = "";
    	String valueNum = "";
    	String strDefaultValue = "";
    	
    	AjaxXml xml = null;

    	// isReadOnly = User Flag 12
    	
        Integer typeFilter = null;
        try { typeFilter = new Integer(col.getQryColTypeFilter()); } 
        catch (Exception e) { typeFilter = new Integer(0); }

    
    	// ---------------------------------------------------------------------
    	// @ QRY_USU_COL_ID
        // ---------------------------------------------------------------------
    	xml = new AjaxXml();
    	// All hidden per-row fields go into one shared td cell, which is the first cell of the
    	// row. A null id or value is written as an empty attribute.
    	AjaxCell cell0 = new AjaxCell("<input name='chkUserSel' value=''></input>");
    	cell0.addProperty("type", "hidden");
    	cell0.setContentAsXml(true);
    	
    	xml.addChild(null, cell0);
    	cell0 = new AjaxCell("<input name='hidUserColId' value='" + (col.getQryColId()!= null?col.getQryColId():"") + "'></input>");
        cell0.addProperty("type", "hidden");
        cell0.setContentAsXml(true);   
        xml.addChild(null, cell0);
        cell0 = new AjaxCell("<input name='hidUserAttId' value='" + (col.getAttId()!= null?col.getAttId():"") + "'></input>");
        cell0.addProperty("type", "hidden");
        cell0.setContentAsXml(true);
        xml.addChild(null, cell0);  
        // Outside free SQL, the data type and column name cannot be edited, so they travel as
        // hidden inputs. In free SQL, the same field names are produced further down as an
        // editable select and an editable input. This way each row carries hidUserDatType and
        // hidUserColName exactly once in either mode.
        if(!query.isFreeSQL()){ // si no es free SQL
	        cell0 = new AjaxCell("<input name='hidUserDatType' value='" + (col.getQryColDataType()!= null?col.getQryColDataType():"") + "'></input>");
	        cell0.addProperty("type", "hidden");
	        cell0.setContentAsXml(true);
	        xml.addChild(null, cell0);
	        // The name is escaped because it is placed inside a single-quoted attribute value.
	        cell0 = new AjaxCell("<input name='hidUserColName' value='" + (col.getQryColName()!= null?StringUtil.escapeXML(col.getQryColName()):"") + "'></input>");
	        cell0.addProperty("type", "hidden");
	        cell0.setContentAsXml(true);
	        xml.addChild(null, cell0);
        }
        cell0 = new AjaxCell("<input name='hidUserDbType' value='" + (col.getQryColDbType()!= null?col.getQryColDbType():"") + "'></input>");
        cell0.addProperty("type", "hidden");
        cell0.setContentAsXml(true);
        xml.addChild(null, cell0); 
        cell0 = new AjaxCell("<input name='hidUserParId' value='" + (col.getBusClaParId()!= null?col.getBusClaParId():"") + "'></input>");
        cell0.addProperty("type", "hidden");
        cell0.setContentAsXml(true);
        xml.addChild(null, cell0);
        // In free SQL the column name is typed by the user and is therefore required. It keeps the
        // name hidUserColName that the hidden input uses in the other mode.
        if(query.isFreeSQL()){ // free SQL
        	cell0 = new AjaxCell("<input name='hidUserColName' value='" + (col.getQryColName()!= null?StringUtil.escapeXML(col.getQryColName()):"") + "'></input>");
        	cell0.addProperty("type", "input");
        	cell0.addProperty("required", "true");
            cell0.setContentAsXml(true);
            xml.addChild(null, cell0);
        }else{
	        cell0 = new AjaxCell(col.getQryColName()!= null?col.getQryColName():"");
	        cell0.addProperty("type", "text");
	        xml.addChild(null, cell0);
        }
        
        
        // Pattern repeated for every cell: build the children in a scratch AjaxXml, generate it,
        // then cut out the part from "<data" to "</data>". The result is nested as XML content of
        // an outer cell.
        String value2 = cutXmlFragment(xml.generate(), "<data", "</data>");
    	AjaxCell cell = new AjaxCell(value2);
        cell.addProperty("type", "td");
        cell.setContentAsXml(true);
        colRow.add(cell);
        
        // ---------------------------------------------------------------------
        // @ USER_DAT_TYP_ID
        // ---------------------------------------------------------------------
        AjaxXml xml1 = new AjaxXml();
        // Only free SQL columns get this data type cell, so the row is one cell longer in that
        // mode. Changing the select calls updateRowElements() so the row can adapt to the new
        // type.
        if (query.isFreeSQL()) { // data type
        	String value = col.getQryColDataType();    
        	AjaxXml xml3 = new AjaxXml();
        	List<AjaxOption> optionsU = new ArrayList<AjaxOption>();
            optionsU.add(new AjaxOption("S", LabelManager.getName(ud, "lblStr")));
            optionsU.add(new AjaxOption("N", LabelManager.getName(ud, "lblNum")));
            optionsU.add(new AjaxOption("D", LabelManager.getName(ud, "lblFec")));
            // Uses the same field name as the hidden data type input in the non-free SQL branch.
            AjaxElement dataType = AjaxElementFactory.select("hidUserDatType",null,value,optionsU);
            dataType.setOnChange("updateRowElements()");
            xml3.addChild(null, dataType);
            value2 = cutXmlFragment(xml3.generate(), "<data", "</data>");
            AjaxCell datTypCell = new AjaxCell(value2);
            datTypCell.setContentAsXml(true);
            datTypCell.addProperty("type", "combo");
            xml1.addChild(null, datTypCell);	
            
        	value2 = cutXmlFragment(xml1.generate(), "<data", "</data>");
        	AjaxCell cell1 = new AjaxCell(value2);
            cell1.addProperty("type", "td");
            cell1.setContentAsXml(true);
            colRow.add(cell1);	
        }     
    	
    	// ---------------------------------------------------------------------
    	// @ Column Order
    	// ---------------------------------------------------------------------
        xml = new AjaxXml();
    	// Hidden cell (display none) that carries the column name for ordering.
    	label = col.getQryColName();
    	AjaxCell cell2 = new AjaxCell(label);
        cell2.addProperty("type", "text");
        xml.addChild(null, cell2);
        value2 = cutXmlFragment(xml.generate(), "<data", "</data>");
    	cell2 = new AjaxCell(value2);
        cell2.addProperty("type", "td");
        cell2.addProperty("display", "none");
        cell2.setContentAsXml(true);
        colRow.add(cell2);
        
        // ---------------------------------------------------------------------
        // @ USER_NAM
        // ---------------------------------------------------------------------
        xml = new AjaxXml();
        String value = "";
        // Escaped for the same reason as the column name; a null header yields an empty value.
        if (col.getQryColHeadName()!=null) value = StringUtil.escapeXML(col.getQryColHeadName());    	
        AjaxCell cell3 = new AjaxCell("<input name='txtUserHeadName' value='" + value + "'></input>");
        cell3.addProperty("type", "input");
        cell3.addProperty("required", "true");
    	cell3.setContentAsXml(true);
        xml.addChild(null, cell3);
        value2 = cutXmlFragment(xml.generate(), "<data", "</data>");
    	AjaxCell cell4 = new AjaxCell(value2);
        cell4.addProperty("type", "td");
        cell4.setContentAsXml(true);
        colRow.add(cell4);
                
        // ---------------------------------------------------------------------
        // @ USER_TOO
        // ---------------------------------------------------------------------
    	xml = new AjaxXml();
    	value = "";
        if (col.getQryColTooltip()!=null) value = StringUtil.escapeXML(col.getQryColTooltip());    	
    	AjaxCell cell5 = new AjaxCell("<input name='txtUserTool' value='" + value + "'></input>");
    	cell5.addProperty("type", "input");
    	cell5.setContentAsXml(true);
    	xml.addChild(null, cell5);
    	value2 = cutXmlFragment(xml.generate(), "<data", "</data>");
    	AjaxCell cell6 = new AjaxCell(value2);
        cell6.addProperty("type", "td");
        cell6.setContentAsXml(true);
        colRow.add(cell6);
        
        // ---------------------------------------------------------------------
        // @ USER_DEF_VAL
        // ---------------------------------------------------------------------
        xml = new AjaxXml();
        value = "";
        if (col.getQryColValue()!=null) value = StringUtil.escapeXML(col.getQryColValue());
        AjaxCell cell7 = new AjaxCell();
        cell7.addProperty("type", "input");
        String elementText = "";
        elementText = "<input name='txtUserVal' value='" + value + "' ";
    	// Date columns outside free SQL get a date picker. Numeric columns get numeric validation
    	// and maxlength 100. In free SQL the input stays plain whatever the type is.
    	if("D".equals(col.getQryColDataType()) && !query.isFreeSQL()){
            // usamos el datePicker
            cell7.addProperty("hasDatePicker", "true");
    	}else{ 
        	if("N".equals(col.getQryColDataType()) && !query.isFreeSQL()){
        		cell7.addProperty("validation", "numeric");
        		elementText += "maxlength='100'";
    		}
    	}
    	// Attributes are appended first, then the tag is closed. Example for a numeric column with
    	// value 5: <input name='txtUserVal' value='5' maxlength='100'></input>.
    	cell7.setContent(elementText + "></input>");    	
        cell7.setContentAsXml(true);
        xml.addChild(null, cell7);
        value2 = cutXmlFragment(xml.generate(), "<data", "</data>");
    	AjaxCell cell8 = new AjaxCell(value2);
        cell8.addProperty("type", "td");
        cell8.setContentAsXml(true);
        colRow.add(cell8);
                
        // ---------------------------------------------------------------------
        // @ QRY_COL_TFI
        // ---------------------------------------------------------------------
        xml = new AjaxXml();
        // The stored filter code is preselected in the select below.
        value = col.getQryColTypeFilter();
        AjaxXml xml2 = new AjaxXml();
        List<AjaxOption> options = new ArrayList<AjaxOption>();
        // Lista de funciones para filtros
        AjaxOption options2 = new AjaxOption("","");
        options.add(options2);
        options2 = null;
        // The data type must be non-null here, because equals is called on it directly. String
        // filters use codes 1 to 8 and numeric filters use codes 1 to 6. The codes overlap, so a
        // code only has meaning together with the option's validFor value.
        if (col.getQryColDataType().equals("S")) { //STRING
        	options2 = new AjaxOption(String.valueOf(1), LabelManager.getName(ud, "lblFilEqu"));
        	HashMap props = new HashMap();
        	props.put("validFor", "S");
            options2.setProperties(props);
           
            options.add(options2);     
            options2 = new AjaxOption(String.valueOf(2), LabelManager.getName(ud, "lblFilLikRig"));
            options2.setProperties(props);
            options.add(options2);
            options2 = new AjaxOption(String.valueOf(3), LabelManager.getName(ud, "lblFilLikLef"));
            options2.setProperties(props);
            options.add(options2);
            options2 = new AjaxOption(String.valueOf(4), LabelManager.getName(ud, "lblFilLik"));
            options2.setProperties(props);
            options.add(options2);
            
            options2 = new AjaxOption(String.valueOf(5), LabelManager.getName(ud, "lblFilNotEqu"));
            options2.setProperties(props);
            options.add(options2);
            options2 = new AjaxOption(String.valueOf(6), LabelManager.getName(ud, "lblFilNotLikRig"));
            options2.setProperties(props);
            options.add(options2);
            options2 = new AjaxOption(String.valueOf(7), LabelManager.getName(ud, "lblFilNotLikLef"));
            options2.setProperties(props);
            options.add(options2);
            options2 = new AjaxOption(String.valueOf(8), LabelManager.getName(ud, "lblFilNotLik"));
            options2.setProperties(props);
            options.add(options2);          
            // In free SQL the user can switch the data type in the row, so both option sets are
            // sent. validFor tells the two sets apart.
            if (query.isFreeSQL()) { // FreeSQL
            	// A new map is created instead of putting "N" into the map the string options were
            	// given.
            	props = new HashMap();
            	props.put("validFor", "N");
            	options2 = new AjaxOption(String.valueOf(1), LabelManager.getName(ud, "lblFilEqu"));
                options2.setProperties(props);
                options.add(options2);
                options2 = new AjaxOption(String.valueOf(2), LabelManager.getName(ud, "lblFilLes"));
                options2.setProperties(props);
                options.add(options2);
                options2 = new AjaxOption(String.valueOf(3), LabelManager.getName(ud, "lblFilMor"));
                options2.setProperties(props);
                options.add(options2);
                options2 = new AjaxOption(String.valueOf(4), LabelManager.getName(ud, "lblFilDis"));
                options2.setProperties(props);
                options.add(options2);
                options2 = new AjaxOption(String.valueOf(5), LabelManager.getName(ud, "lblFilLesE"));
                options2.setProperties(props);
                options.add(options2);
                options2 = new AjaxOption(String.valueOf(6), LabelManager.getName(ud, "lblFilMorE"));
                options2.setProperties(props);
                options.add(options2);
            }
        }else if (col.getQryColDataType().equals("N")) { // NUMERIC
        	HashMap props = new HashMap();
        	props.put("validFor", "N");
        	options2 = new AjaxOption(String.valueOf(1), LabelManager.getName(ud, "lblFilEqu"));
            options2.setProperties(props);
            options.add(options2);
            options2 = new AjaxOption(String.valueOf(2), LabelManager.getName(ud, "lblFilLes"));
            options2.setProperties(props);
            options.add(options2);
            options2 = new AjaxOption(String.valueOf(3), LabelManager.getName(ud, "lblFilMor"));
            options2.setProperties(props);
            options.add(options2);
            options2 = new AjaxOption(String.valueOf(4), LabelManager.getName(ud, "lblFilDis"));
            options2.setProperties(props);
            options.add(options2);
            options2 = new AjaxOption(String.valueOf(5), LabelManager.getName(ud, "lblFilLesE"));
            options2.setProperties(props);
            options.add(options2);
            options2 = new AjaxOption(String.valueOf(6), LabelManager.getName(ud, "lblFilMorE"));
            options2.setProperties(props);
            options.add(options2);
            // Mirror of the branch above: in free SQL, a numeric column also carries the string
            // filter options, tagged validFor "S".
            if (query.isFreeSQL()) { // FreeSQL
            	props = new HashMap();
            	props.put("validFor", "S");
            	options2 = new AjaxOption(String.valueOf(1), LabelManager.getName(ud, "lblFilEqu"));
                options2.setProperties(props);
           
                options.add(options2);     
                options2 = new AjaxOption(String.valueOf(2), LabelManager.getName(ud, "lblFilLikRig"));
                options2.setProperties(props);
                options.add(options2);
                options2 = new AjaxOption(String.valueOf(3), LabelManager.getName(ud, "lblFilLikLef"));
                options2.setProperties(props);
                options.add(options2);
                options2 = new AjaxOption(String.valueOf(4), LabelManager.getName(ud, "lblFilLik"));
                options2.setProperties(props);
                options.add(options2);
                
                options2 = new AjaxOption(String.valueOf(5), LabelManager.getName(ud, "lblFilNotEqu"));
                options2.setProperties(props);
                options.add(options2);
                options2 = new AjaxOption(String.valueOf(6), LabelManager.getName(ud, "lblFilNotLikRig"));
                options2.setProperties(props);
                options.add(options2);
                options2 = new AjaxOption(String.valueOf(7), LabelManager.getName(ud, "lblFilNotLikLef"));
                options2.setProperties(props);
                options.add(options2);
                options2 = new AjaxOption(String.valueOf(8), LabelManager.getName(ud, "lblFilNotLik"));
                options2.setProperties(props);
                options.add(options2);
            }
        }              
        AjaxElement select = null;
        
        // When flag 3 is set (the "Yes" choice of cmbColType below), the filter is locked to code
        // 1 and disabled. In both option sets, code 1 is the lblFilEqu entry.
        if(!col.getFlagValue(3)){
			select = AjaxElementFactory.select("cmbUsuFilter",
					null,value,options);
        }else{
        	//cmbUsuFilter (Función del Usuario)
        	select = AjaxElementFactory.select("cmbUsuFilter",
					null,String.valueOf(1),options);
        	select.addProperty("disabled", "true");
        }
        xml2.addChild(null, select);	
        
        value2 = cutXmlFragment(xml2.generate(), "<data", "</data>");
        AjaxCell selectCell = new AjaxCell(value2);
        selectCell.setContentAsXml(true);
        selectCell.addProperty("type", "combo");
        xml.addChild(null, selectCell);	
        
        value2 = cutXmlFragment(xml.generate(), "<data", "</data>");
        cell = new AjaxCell(value2);
        cell.addProperty("type", "td");
        cell.setContentAsXml(true);
        colRow.add(cell);
        // ---------------------------------------------------------------------
        // @ USER_REQ
        // ---------------------------------------------------------------------
        xml = new AjaxXml();
        // For date columns the flags are checked in a fixed order: 21 gives "1", then 23 gives
        // "2", then 24 gives "3", then 22 gives "0", and flag 1 is only a fallback. Example: with
        // flags 23 and 1 both set the result is "2", and with only flag 1 set it is "1". Other
        // types only look at flag 1.
        if ("D".equals(col.getQryColDataType())){
        	value = col.getFlagValue(21)?"1":col.getFlagValue(23)?"2":col.getFlagValue(24)?"3":col.getFlagValue(22)?"0":col.getFlagValue(1)?"1":"0";
        }
        else
        	value = col.getFlagValue(1)?"1":"0";
        xml2 = new AjaxXml();
        
        options = new ArrayList<AjaxOption>();
        // Date columns choose which ends of the range are required: none, both, from or to. Other
        // types get a plain yes/no choice.
        if ("D".equals(col.getQryColDataType())){
        	options.add(new AjaxOption("0", LabelManager.getName("lblNone")));
        	options.add(new AjaxOption("1", LabelManager.getName("lblBoth")));
        	options.add(new AjaxOption("2",LabelManager.getName("lblDteFrom")));
        	options.add(new AjaxOption("3", LabelManager.getName("lblDteTo")));
        }else{
        	options.add(new AjaxOption("1",LabelManager.getName(ud,"lblYes")));
            options.add(new AjaxOption("0", LabelManager.getName(ud,"lblNo")));
        }
        select = AjaxElementFactory.select("cmbUserReq",
                null, value, options);          
        xml2.addChild(null, select);	
        value2 = cutXmlFragment(xml2.generate(), "<data", "</data>");
        selectCell = new AjaxCell(value2);
        selectCell.setContentAsXml(true);
        selectCell.addProperty("type", "combo");
        xml.addChild(null, selectCell);
        value2 = cutXmlFragment(xml.generate(), "<data", "</data>");
        AjaxCell cell1 = new AjaxCell(value2);
        cell1.addProperty("type", "td");
        cell1.setContentAsXml(true);
        colRow.add(cell1);
        
        // ---------------------------------------------------------------------
        // @ QRY_COL_LST
        // ---------------------------------------------------------------------
        xml = new AjaxXml();
        value = "";
        // Flag 3 takes precedence over flag 10. With neither flag set, the value is empty rather
        // than "0".
        if(col.getFlagValue(3))
        {
        	value = "1";
        }
        else
        if(col.getFlagValue(10)){
        	value = "2";
        }else{
    		value = "";
        }        
        xml2 = new AjaxXml();
        options = new ArrayList<AjaxOption>();
        options.add(new AjaxOption("0", LabelManager.getName(ud, "lblNo")));
		options.add(new AjaxOption("1", LabelManager.getName(ud, "lblYes")));
		options.add(new AjaxOption("2", LabelManager.getName(ud, "lblListbox")));
        select = AjaxElementFactory.select("cmbColType",null,value,options);	
        // onChangeCmbType(this) runs on the client whenever the column type changes.
        select.setOnChange("onChangeCmbType(this)");
        xml2.addChild(null, select);
        value2 = cutXmlFragment(xml2.generate(), "<data", "</data>");
        selectCell = new AjaxCell(value2);
        selectCell.setContentAsXml(true);
        selectCell.addProperty("type", "combo");
        // Flag 12 is the read-only flag, the same one the cmbIsReadOnly checkbox shows. A
        // read-only column always shows this select, disabled. Otherwise it is hidden for date
        // columns outside free SQL.
        selectCell.addProperty("disabled",col.getFlagValue(12)?"true":"false");
        if(col.getFlagValue(12))
        	selectCell.addProperty("display","");
        else
        if("D".equals(col.getQryColDataType()) && !query.isFreeSQL())//Fecha
        selectCell.addProperty("display","none");      
        else
        	selectCell.addProperty("display","");
        
        xml.addChild(null, selectCell);	
        value2 = cutXmlFragment(xml.generate(), "<data", "</data>");
        cell1 = new AjaxCell(value2);
        cell1.addProperty("type", "td");       
        cell1.setContentAsXml(true);
        colRow.add(cell1);

        // ---------------------------------------------------------------------
        // @ QRY_COL_FLG_EXE_ONC
        // ---------------------------------------------------------------------
        xml = new AjaxXml();
        value = "1";
        // Every checkbox cell uses value "1". The "checked" property is "true" when set and an
        // empty string when not.
        AjaxCell checkCell = new AjaxCell("<input id='cmbExecOnCha' name='cmbExecOnCha' value='" + value + "'></input>");
        checkCell.addProperty("type", "checkbox");
        boolean checked = col.getFlagValue(4)?true:false;        
        checkCell.addProperty("checked", (checked?"true":""));
        checkCell.setContentAsXml(true);
        xml.addChild(null, checkCell);
        value2 = cutXmlFragment(xml.generate(), "<data", "</data>");
        checkCell = new AjaxCell(value2);
        checkCell.addProperty("type", "row");
        checkCell.setContentAsXml(true);
        colRow.add(checkCell); 
        // ---------------------------------------------------------------------
        // @ QRY_COL_FLG_SRT
        // ---------------------------------------------------------------------
        xml = new AjaxXml();
        value = "1";
        checkCell = new AjaxCell("<input id='cmbSorted' name='cmbSorted' value='" + value + "'></input>");
        checkCell.addProperty("type", "checkbox");
        checked =  col.getFlagValue(17)?true:false;       
        checkCell.addProperty("checked", (checked?"true":""));
        checkCell.setContentAsXml(true);
        xml.addChild(null, checkCell);
        value2 = cutXmlFragment(xml.generate(), "<data", "</data>");
        checkCell = new AjaxCell(value2);
        checkCell.addProperty("type", "row");
        checkCell.setContentAsXml(true);
        colRow.add(checkCell); 
        // ---------------------------------------------------------------------
        // @ QRY_COL_FLG_USE_HOR
        // ---------------------------------------------------------------------
        xml = new AjaxXml();
        value = "1";
        checkCell = new AjaxCell("<input id='cmbUserTime' name='cmbUserTime' value='" + value + "'></input>");
        checkCell.addProperty("type", "checkbox");
        checked =  col.getFlagValue(5)?true:false;        
        checkCell.addProperty("checked", (checked?"true":""));
        // The condition is negated compared with the checkboxes below. This one is shown only for
        // date columns or in free SQL, and hidden for every other type outside free SQL.
        if(!"D".equals(col.getQryColDataType()) && !query.isFreeSQL())//Fecha
        checkCell.addProperty("display","none"); 
        else
        checkCell.addProperty("display",""); 
        checkCell.setContentAsXml(true);
        xml.addChild(null, checkCell);
        value2 = cutXmlFragment(xml.generate(), "<data", "</data>");
        checkCell = new AjaxCell(value2);
        checkCell.addProperty("type", "row");
        checkCell.setContentAsXml(true);
        colRow.add(checkCell); 
        
        // ---------------------------------------------------------------------
        // @ QRY_COL_FLG_SHO_2
        // ---------------------------------------------------------------------
        xml = new AjaxXml();
        value = "1";
        checkCell = new AjaxCell("<input id='cmbShow2Column' name='cmbShow2Column' value='" + value + "'></input>");
        checkCell.addProperty("type", "checkbox");
        checked =  col.getFlagValue(6)?true:false;        
        checkCell.addProperty("checked", (checked?"true":""));
        // Hidden for date columns outside free SQL, like the next checkboxes.
        if("D".equals(col.getQryColDataType()) && !query.isFreeSQL())//Fecha
        checkCell.addProperty("display","none"); 
        else
        checkCell.addProperty("display",""); 
        checkCell.setContentAsXml(true);
        xml.addChild(null, checkCell);
        value2 = cutXmlFragment(xml.generate(), "<data", "</data>");
        checkCell = new AjaxCell(value2);
        checkCell.addProperty("type", "row");
        checkCell.setContentAsXml(true);
        colRow.add(checkCell); 
        
        // ---------------------------------------------------------------------
        // @ QRY_COL_FLG_USE_UPP
        // ---------------------------------------------------------------------
        xml = new AjaxXml();
        value = "1";
        checkCell = new AjaxCell("<input id='cmbUseUpper' name='cmbUseUpper' value='" + value + "'></input>");
        checkCell.addProperty("type", "checkbox");
        checked =  col.getFlagValue(8)?true:false;        
        checkCell.addProperty("checked", (checked?"true":""));
        if("D".equals(col.getQryColDataType()) && !query.isFreeSQL())//Fecha
        checkCell.addProperty("display","none"); 
        else
        checkCell.addProperty("display",""); 
        checkCell.setContentAsXml(true);
        xml.addChild(null, checkCell);
        value2 = cutXmlFragment(xml.generate(), "<data", "</data>");
        checkCell = new AjaxCell(value2);
        checkCell.addProperty("type", "row");
        checkCell.setContentAsXml(true);
        colRow.add(checkCell); 
        
        // ---------------------------------------------------------------------
        // @ USER_RDO
        // ---------------------------------------------------------------------    
        xml = new AjaxXml();
        value = "1";
        checkCell = new AjaxCell("<input id='cmbIsReadOnly' name='cmbIsReadOnly' value='" + value + "'></input>");
        checkCell.addProperty("type", "checkbox");
        // Flag 12 also drives the disabled state of cmbColType above.
        checked =  col.getFlagValue(12)?true:false;        
        checkCell.addProperty("checked", (checked?"true":""));
        checkCell.setContentAsXml(true);
        xml.addChild(null, checkCell);
        value2 = cutXmlFragment(xml.generate(), "<data", "</data>");
        checkCell = new AjaxCell(value2);
        checkCell.addProperty("type", "row");
        checkCell.setContentAsXml(true);
        colRow.add(checkCell); 
        
        // ---------------------------------------------------------------------
        // @ BUS_ENT    
        // ---------------------------------------------------------------------    
        xml = new AjaxXml();
        // Date columns outside free SQL get an empty hidden input instead of the select.
        // cmbBusEntIdFilter is still present in every row.
        if (("D".equals(col.getQryColDataType())) && !query.isFreeSQL()){
        	AjaxCell busentifFilCell = new AjaxCell("<input name='cmbBusEntIdFilter' value=''></input>");
        	busentifFilCell.addProperty("type", "hidden");
        	busentifFilCell.setContentAsXml(true);
        	xml.addChild(null, busentifFilCell);
        }else{
	        value = String.valueOf(col.getBusEntId());
	        xml2 = new AjaxXml();
	        options = new ArrayList<AjaxOption>();
	        // A blank option comes first. When getBusEntities() is null, it is the only option.
	        options.add(new AjaxOption("", ""));
	        if (this.getBusEntities()!=null) {
	            for (BusEntityVo bus: this.getBusEntities()) {
	                options.add(new AjaxOption(String.valueOf(bus.getBusEntId()), bus.getBusEntName()));
	            }
	        }
	
	        select = AjaxElementFactory.select("cmbBusEntIdFilter", null, value, options);          
	        xml2.addChild(null, select);	
	        value2 = cutXmlFragment(xml2.generate(), "<data", "</data>");
	        selectCell = new AjaxCell(value2);
	        selectCell.setContentAsXml(true);
	        selectCell.addProperty("type", "combo");
	        selectCell.addProperty("width", "90%");
	        xml.addChild(null, selectCell);
        }
        value2 = cutXmlFragment(xml.generate(), "<data", "</data>");
        cell = new AjaxCell(value2);
        cell.addProperty("type", "td");
        cell.setContentAsXml(true);
        colRow.add(cell);
        
               
        // ---------------------------------------------------------------------
        // @ QRY_COL_FLG_USE_FI2
        // ---------------------------------------------------------------------
        xml = new AjaxXml();
        value = "1";
        checkCell = new AjaxCell("<input id='cmbHidFilSel' name='cmbHidFilSel' value='" + value + "'></input>");
        checkCell.addProperty("type", "checkbox");
        checked =  col.getFlagValue(13)?true:false;        
        checkCell.addProperty("checked", (checked?"true":""));
        // Hidden for date columns outside free SQL.
        if ("D".equals(col.getQryColDataType()) && !query.isFreeSQL())//Fecha
        checkCell.addProperty("display","none"); 
        else
        checkCell.addProperty("display",""); 
        checkCell.setContentAsXml(true);
        xml.addChild(null, checkCell);
        value2 = cutXmlFragment(xml.generate(), "<data", "</data>");
        checkCell = new AjaxCell(value2);
        checkCell.addProperty("type", "row");
        checkCell.setContentAsXml(true);
        colRow.add(checkCell);
        // ---------------------------------------------------------------------
        // @ QRY_COL_FLG_USE_NOF
        // ---------------------------------------------------------------------
        if ("Q".equals(query.getQryType()))
        {
             // This cell is only added for queries of type "Q", so rows of other query types have
             // one cell fewer from here on.
             xml = new AjaxXml();
	        value = "1";
	        checkCell = new AjaxCell("<input id='cmbFilDontUseAutoFilter' name='cmbFilDontUseAutoFilter' value='" + value + "'></input>");
	        checkCell.addProperty("type", "checkbox");
	        checked =  col.getFlagValue(14)?true:false;        
	        checkCell.addProperty("checked", (checked?"true":""));
	        checkCell.setContentAsXml(true);
	        xml.addChild(null, checkCell);
	        value2 = cutXmlFragment(xml.generate(), "<data", "</data>");
	        checkCell = new AjaxCell(value2);
	        checkCell.addProperty("type", "row");
	        checkCell.setContentAsXml(true);
	        colRow.add(checkCell); 
       }
               
        // ---------------------------------------------------------------------
        // @ QRY_COL_FLG_FLT
        // ---------------------------------------------------------------------
        xml = new AjaxXml();
        value = "1";
        checkCell = new AjaxCell("<input id='chkShowAsAddFilter' name='chkShowAsAddFilter' value='" + value + "'></input>");
        checkCell.addProperty("type", "checkbox");        
        // Only a column that passes isVisibleColumn and is not a date column gets an editable
        // checkbox reflecting flag 19. Every other column shows it checked and disabled.
        if(isVisibleColumn(col) && !"D".equals(col.getQryColDataType())){
        	checked = col.getFlagValue(19);
        	checkCell.addProperty("checked", (checked?"true":""));
        }else{
        	checkCell.addProperty("checked", "true");
        	checkCell.addProperty("disabled","true");
        }  
        checkCell.setContentAsXml(true);
        xml.addChild(null, checkCell);
        value2 = cutXmlFragment(xml.generate(), "<data", "</data>");
        checkCell = new AjaxCell(value2);
        checkCell.addProperty("type", "row");
        checkCell.setContentAsXml(true);
        colRow.add(checkCell); 
        
        // ---------------------------------------------------------------------
        xml = new AjaxXml();
        value = "1";
        checkCell = new AjaxCell("<input id='chkShowAsIntFilter' name='chkShowAsIntFilter' value='" + value + "'></input>");
        checkCell.addProperty("type", "checkbox");
        checked =  col.getFlagValue(16)?true:false;        
        checkCell.addProperty("checked", (checked?"true":""));
        // Shown only for numeric columns or in free SQL.
        if(!"N".equals(col.getQryColDataType()) && !query.isFreeSQL())//Numero
            checkCell.addProperty("display","none"); 
        else
            checkCell.addProperty("display",""); 
        checkCell.setContentAsXml(true);
        xml.addChild(null, checkCell);
        value2 = cutXmlFragment(xml.generate(), "<data", "</data>");
        checkCell = new AjaxCell(value2);
        checkCell.addProperty("type", "row");
        checkCell.setContentAsXml(true);
        colRow.add(checkCell); 
        
        AjaxRow row = new AjaxRow(colRow);
        // The disabled flag only hides the row through its display property; the cells inside are
        // unchanged.
        if (disabled) row.addProperty("display", (Object) "false");
        return row;
    }

}
