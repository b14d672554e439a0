package biz.lanrevik.apia.web.bean.design;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.web.bean.IDocumentBean;
import biz.lanrevik.apia.web.bean.IUploadBean;
import biz.lanrevik.apia.web.bean.generic.IDocTypePermittedBean;
import biz.lanrevik.apia.web.bean.generic.IPermissionBean;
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
import com.tortezo.erd.Column;
import com.tortezo.erd.ForeignKey;
import com.tortezo.erd.Table;
import com.talvalor.UserData;
import com.talvalor.vo.BusEntityVo;
import com.st.util.labels.LabelManager;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class BusEntitiesBean extends BasicAdminBean<BusEntityVo> implements IUploadBean, IPermissionBean, IDocumentBean, IDocTypePermittedBean 
{
	private HashMap<String, Object> paramsMap = null;
	private HashMap<String, String> stateMap = null;
	private HashMap<String, Table> tables = null;
	private boolean saving = false;

	public AjaxXml reloadTable(HttpServletRequestResponse res)
	{
		AjaxFunction divContet = new AjaxFunction("processMERTable");		
		divContet.addMessage(new AjaxFunction.Message("result", buildTable(res)));
		AjaxXml result = new AjaxXml(new AjaxLoad(divContet));
		return result ;
	}
	
	private AjaxTable buildTable(HttpServletRequestResponse res)
	{
		int counter = 0;
		AjaxTable table = new AjaxTable();
		UserData data = this.getUserData(res);
		if(tables != null)
		{
			for(Table tbl : tables.values())
			{
				AjaxRow row = buildSummaryRow(res, tbl, data, counter);
				table.addChild(row);
				counter++;
			}
		}
		return table;
	}
	
	private AjaxRow buildSummaryRow(HttpServletRequestResponse res, Table tbl, UserData data, int counter)
	{
		Collection<AjaxCell> cells = new ArrayList<AjaxCell>();
		AjaxRow row = null;
		AjaxCell cell = null;
		cell = new AjaxCell(tbl.getName());
		cell.setContentAsXml(true);
		cell.addProperty("type", "text");
		cells.add(cell);
		cell = new AjaxCell(tbl.getEntName());
		cell.setContentAsXml(true);
		cell.addProperty("type", "text");
		cells.add(cell);
		String entPrefix = null;
		entPrefix = tbl.getEntPrefix();
		cell = new AjaxCell(entPrefix);
		cell.setContentAsXml(true);
		cell.addProperty("type", "text");
		cells.add(cell);
		cell = new AjaxCell(this.getAdmTypeLabel((String)this.paramsMap.get("selTypeAdm" + String.valueOf(counter)), data ));
		cell.setContentAsXml(true);
		cell.addProperty("type", "text");
		cells.add(cell);
		row = new AjaxRow(cells);
		row.addProperty("id", (Object) tbl.getName());
		return row;
	}
	
	private String getAdmTypeLabel(String type, UserData data)
	{
		String lbl = "lblTipAdmFun";
		if("B".equals(type))
			lbl = "lblTipAdmAmb";
		else if("P".equals(type))
			lbl = "lblTipAdmPro";
		return LabelManager.getName(data, lbl);
	}
	
	private static String escapeAttribute(String value)
	{
		StringBuilder sb = new StringBuilder(value.length());
		for(int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			switch(c)
			{
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '\'': sb.append("&apos;"); break;
				case '"': sb.append("&quot;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
		
	public AjaxXml showModalMER(HttpServletRequestResponse res)
	{
		AjaxTable table = new AjaxTable();
		UserData data = getUserData(res);
		String poolName = this.getParameterAsString(res, "pool");
		this.saving = this.getParameterAsBoolean(res, "isSave");
		AjaxXml result = new AjaxXml();
		int counter = 0;
		if(tables != null)
		{
			for(String key : tables.keySet())
			{				
				AjaxRow row = this.buildModalRow(res, tables.get(key), data, counter, (counter == 0)? poolName : null, false);
				table.addChild(row);
				counter++;
			}
			AjaxForm form = new AjaxForm(LabelManager.getName(data, (this.saving)? "lblEdi" : "btnSaveState"), "both", this.saving);
			form.setTable(table);
			result = new AjaxXml(new AjaxLoad(form));
		}
		generateXmlMessages(res, result);
		return result;
	}
	
	// isExport takes the shown values from the saved state map instead of the table and the request parameters
	private AjaxRow buildModalRow(HttpServletRequestResponse res, Table tbl, UserData data, int counter, String poolName, boolean isExport)
	{
		Collection<AjaxCell> cells = new ArrayList<AjaxCell>();
		AjaxCell cell = null;
		int index = counter;
		AjaxRow row = null;
		if(poolName != null)
		{
			cell = new AjaxCell("<input id='txtPoolName' name='txtPoolName' value='" + escapeAttribute(poolName) + "'></input>");
			cell.addProperty("type", "input");
			cell.addProperty("isHidden", "true");			
			cell.setContentAsXml(true);
			cells.add(cell);
		}
		cell = new AjaxCell("<input id='entName" + String.valueOf(index) + "' name='entName' value='" + tbl.getName() + "'></input>");
		cell.addProperty("type", "input");
		cell.addProperty("isHidden", "true");			
		cell.setContentAsXml(true);
		cells.add(cell);
		
		cell = new AjaxCell("<input id='chkCreation" + String.valueOf(index) + "' name='chkCreation" + String.valueOf(index) + "'  ></input>");
		cell.addProperty("type", "checkbox");
		cell.addProperty("isModal", "true");
		cell.addProperty("isRequired", "true");
		cell.addProperty("onclick", "setTableStatus(" + String.valueOf(index) + ")");
		boolean savedVal = (tbl.getCreateEntity() == null)? true: tbl.getCreateEntity().booleanValue();
		String strVal = Boolean.toString(savedVal);
		cell.addProperty("selected", (isExport)? stateMap.get("chkCreation" + String.valueOf(index)) : strVal);
		cell.addProperty("title", LabelManager.getName(data, "lblCreateEnt"));
		cell.setContentAsXml(true);
		cells.add(cell);
		
		cell = new AjaxCell("<input id='entNewName" + String.valueOf(index) + "' name='entNewName" + String.valueOf(index) + "' value='" + ((isExport) ? stateMap.get("entNewName" + String.valueOf(index)):tbl.getEntName()) + "'></input>");
		cell.addProperty("type", "input");
		cell.addProperty("isRequired", "true");
		cell.addProperty("title", LabelManager.getName(data, "titNomEnt"));
		cell.addProperty("disabled", (strVal.equals("true")? "false":"true"));
		cell.setContentAsXml(true);
		cells.add(cell);
		
		cell = new AjaxCell("<input id='entPrefix" + String.valueOf(index) + "' name='entPrefix" + String.valueOf(index) + "' value='" + ((isExport) ? stateMap.get("entPrefix" + String.valueOf(index)):tbl.getEntPrefix()) + "'></input>");
		cell.addProperty("type", "input");
		cell.addProperty("isRequired", "true");
		cell.addProperty("title", LabelManager.getName(data, "lblPrefix"));
		cell.addProperty("disabled", (strVal.equals("true")? "false":"true"));
		cell.setContentAsXml(true);
		cells.add(cell);
		
		Collection<AjaxOption> options = new ArrayList<AjaxOption>();
		options.add(new AjaxOption("F", LabelManager.getName(data, "lblTipAdmFun")));
		options.add(new AjaxOption("P", LabelManager.getName(data, "lblTipAdmPro")));
		options.add(new AjaxOption("B", LabelManager.getName(data, "lblTipAdmAmb")));
		AjaxXml xml = new AjaxXml();
		AjaxElement select =  AjaxElementFactory.select(("selTypeAdm" + String.valueOf(index)), null, (isExport) ? stateMap.get("selTypeAdm" + String.valueOf(index)):(String)paramsMap.get("selTypeAdm" + String.valueOf(index)), options);
		
		select.addProperty("disabled", (strVal.equals("true")? "false":"true"));
		select.addProperty("onchange", "bindingStatus(this, '" + String.valueOf(index) + "', 'F', 'chkProCre', 'chkProAlt')");
		xml.addChild(null, select);
		String combo = extractAfterTag(xml.generate(), "<data", "</data>");
		cell = new AjaxCell(combo);
		cell.setContentAsXml(true);
		cell.addProperty("type", "combo");
		cell.addProperty("title", LabelManager.getName(data, "lblTipoAdm"));
		cells.add(cell);
		
		cell = new AjaxCell("<input id='hiddenAtts" + String.valueOf(index) + "' name='hiddenAtts" + String.valueOf(index) + "' ></input>");
		cell.addProperty("type", "input");
		cell.addProperty("isHidden", "true");			
		cell.setContentAsXml(true);
		cells.add(cell);
		
		cell = new AjaxCell("<input id='chkFrm" + String.valueOf(index) + "' name='chkFrm" + String.valueOf(index) + "'  ></input>");
		cell.addProperty("type", "checkbox");
		cell.addProperty("isModal", "true");
		boolean savedForm = (tbl.hasInitialform() == null)? true: tbl.hasInitialform().booleanValue();
		cell.addProperty("selected", (isExport) ? stateMap.get("chkFrm" + String.valueOf(index)) : Boolean.toString(savedForm));
		cell.addProperty("title", LabelManager.getName(data, "lblFrm"));
		cell.setContentAsXml(true);
		cell.addProperty("disabled", (strVal.equals("true")? "false":"true"));
		cells.add(cell);
		
		cell = new AjaxCell("<input id='chkIgnoreNumPK" + String.valueOf(index) + "' name='chkIgnoreNumPK" + String.valueOf(index) + "'  ></input>");
		cell.addProperty("type", "checkbox");
		cell.addProperty("isModal", "true");
		boolean ignoredPK = (tbl.isIgnoreNumericPK() ==  null)? true : tbl.isIgnoreNumericPK().booleanValue();
		cell.addProperty("selected", (isExport) ? stateMap.get("chkIgnoreNumPK" + String.valueOf(index)):Boolean.toString(ignoredPK));
		cell.addProperty("title", LabelManager.getName(data, "lblIgnoreNumPK"));
		cell.addProperty("disabled", (strVal.equals("true")? "false":"true"));
		cell.setContentAsXml(true);
		cells.add(cell);
		
		xml = new AjaxXml();
		Boolean createModal = (tbl.isCreateModal() == null)?true: tbl.isCreateModal();
		createModal = (isExport) ? Boolean.valueOf(stateMap.get("chkCreateModal" + String.valueOf(index))): createModal;
		AjaxElement check = AjaxElementFactory.checkbox("chkCreateModal" + String.valueOf(index), null, "on", createModal.booleanValue());
		check.setId("chkCreateModal" + String.valueOf(index));	
		check.addProperty("disabled", (strVal.equals("true")? "false":"true"));
		check.addProperty("onclick", "enableCombo(this, '" + String.valueOf(index) + "', 'cmbFinder')");
		xml.addChild(null, check);
		String parent = null;
		options = new ArrayList<AjaxOption>();
		// the first column named in the finder parameter becomes the selected option
		String finder = "";		
		for(Column col : tbl.getColumns().values())
		{
			String fnd = (String)paramsMap.get("cmbFinder" + index);
			if(fnd != null)
			{
				String[] names = fnd.split(",");
				for(int i = 0; i < names.length; i++)
				{
					if(finder.equals(""))
						if(names[i].toUpperCase().contains(col.getName().toUpperCase()))
						{
							finder = col.getType() + "-" + col.getName();
							break;
						}
				}
				options.add(new AjaxOption(col.getType() + "-" + col.getName(), col.getName()));
			}
		}
		select = AjaxElementFactory.select("cmbFinder" + String.valueOf(index), null, (isExport) ? stateMap.get("cmbFinder" + String.valueOf(index)):finder, options);
		select.addProperty("disabled", (createModal && strVal.equals("true"))? "false":"true");
		xml.addChild(null, select);
		parent = extractAfterTag(xml.generate(), "<data", "</data>");
		cell = new AjaxCell(parent);
		cell.setContentAsXml(true);
		cell.addProperty("type","both");
		cell.addProperty("isModal", "true");
		cell.addProperty("title", LabelManager.getName(data, "lblModalRetAtt"));
		cells.add(cell);
		
		boolean proCreate = false;
		boolean disPC = false;
		if(isExport)
			proCreate = Boolean.valueOf(stateMap.get("chkProCre" + String.valueOf(index)));
		else
		{
			proCreate = ("on".equals((String)paramsMap.get("chkProCre" + String.valueOf(index))))?true:false;
			disPC = (((String)this.paramsMap.get("selTypeAdm" + String.valueOf(index))).equals("") || "F".equals((String)this.paramsMap.get("selTypeAdm" + String.valueOf(index))))? true: false;
		}	
		cell = new AjaxCell("<input id='chkProCre" + String.valueOf(index) + "' name='chkProCre" + String.valueOf(index) + "'  ></input>");
		cell.addProperty("type", "checkbox");
		cell.addProperty("isModal", "true");
		cell.addProperty("selected", String.valueOf(proCreate));
		cell.addProperty("title", LabelManager.getName(data, "lblEntProCre"));
		cell.addProperty("disabled", (disPC || strVal.equals("false"))? "true" : "false");
		cell.setContentAsXml(true);
		cells.add(cell);
		
		boolean proUpdate = false;
		boolean disPU = false;
		if(isExport)
			proUpdate = Boolean.valueOf(stateMap.get("chkProAlt" + String.valueOf(index)));
		else
		{
			proUpdate = ("on".equals((String)paramsMap.get("chkProAlt" + String.valueOf(index))))?true:false;
			disPU = ("".equals((String)this.paramsMap.get("selTypeAdm" + String.valueOf(index))) || "F".equals((String)this.paramsMap.get("selTypeAdm" + String.valueOf(index))))? true: false;
		}	
		cell = new AjaxCell("<input id='chkProAlt" + String.valueOf(index) + "' name='chkProAlt" + String.valueOf(index) + "' ></input>");
		cell.addProperty("type", "checkbox");
		cell.addProperty("isModal", "true");
		cell.addProperty("selected", String.valueOf(proUpdate));
		cell.addProperty("title", LabelManager.getName(data, "lblEntProAlt"));
		cell.addProperty("disabled", (disPU || strVal.equals("false"))? "true":"false");
		cell.setContentAsXml(true);
		cells.add(cell);
		
		boolean qry = false;
		if(isExport)
			qry = Boolean.valueOf(stateMap.get("chkQry" + String.valueOf(index)));
		else
			qry = ("on".equals((String)paramsMap.get("chkQry" + String.valueOf(index))))?true:false;
		cell = new AjaxCell("<input id='chkQry" + String.valueOf(index) + "' name='chkQry" + String.valueOf(index) + "' ></input>");
		cell.addProperty("type", "checkbox");
		cell.addProperty("isModal", "true");
		cell.addProperty("selected", String.valueOf(qry));
		cell.addProperty("title", LabelManager.getName(data, "lblQry"));
		cell.addProperty("disabled", (strVal.equals("true")? "false":"true"));
		cell.setContentAsXml(true);
		cells.add(cell);
		
		parent = null;
		Collection<ForeignKey> fks = tbl.getForeignKeys();
		int fkCounter = 0;	
		xml = new AjaxXml();
		if(fks != null)
		{
			xml = new AjaxXml();
			for(ForeignKey fk : fks)
			{
				cell = new AjaxCell(fk.getFather());
				cell.addProperty("type", "text");
				xml.addChild(null, cell);
				cell = new AjaxCell("<input id='father" + String.valueOf(fkCounter) + "' name='father" + String.valueOf(fkCounter) + "' value='" + fk.getFather() + "' ></input>");
				cell.addProperty("type", "input");
				cell.addProperty("isHidden", "true");
				cell.setContentAsXml(true);
				xml.addChild(null, cell);
				AjaxXml cardXml = new AjaxXml();
				Collection<AjaxOption> cardOptions = new ArrayList<AjaxOption>();
				cardOptions.add(new AjaxOption("N", LabelManager.getName(data, "lblNo")));
				cardOptions.add(new AjaxOption("S", LabelManager.getName(data, "lblYes")));
				cardOptions.add(new AjaxOption("A", LabelManager.getName(data, "lblYesAdm")));				
				String selectVal = (isExport)? this.stateMap.get("cmbAdmPad" + tbl.getName() + "_" +fk.getFather()):fk.getChildAdminType();
				AjaxElement  cardCombo = AjaxElementFactory.select("cmbAdmPad" + tbl.getName() + "_"+ fk.getFather(), null, selectVal, cardOptions);
				cardCombo.addProperty("disabled", (strVal.equals("true")? "false":"true"));
				cardXml.addChild(null, cardCombo);
				parent = extractAfterTag(cardXml.generate(), "<data", "</data>");
				cell = new AjaxCell(parent);
				cell.setContentAsXml(true);
				cell.addProperty("type", "combo");
				cell.addProperty("onchange", "bindingStatus(this, '" + tbl.getName() + "_" +fk.getFather() + "', 'N', 'txtRelNamePad')");
				xml.addChild(null, cell);
				cell = new AjaxCell("<input id='txtRelNamePad" + tbl.getName() + "_" + fk.getFather() + "' name='txtRelNamePad" + tbl.getName() + "_" + fk.getFather() + "'  value='" + ((isExport)? this.stateMap.get("txtRelNamePad" +tbl.getName() + "_"+ fk.getFather()):fk.getRelationName()) + "' ></input>");
				cell.addProperty("type", "input");
				cell.addProperty("disabled", (selectVal == null || "N".equals(selectVal) || strVal.equals("false"))? "true":"false");
				cell.setContentAsXml(true);
				xml.addChild(null, cell);
				fkCounter++;
			}
			parent = extractAfterTag(xml.generate(), "<data", "</data>");
			cell = new AjaxCell(parent);
			cell.addProperty("type", "parent");
			cell.addProperty("isModal", "true");
			cell.setContentAsXml(true);
			cells.add(cell);
		}
		xml = new AjaxXml();
		parent = null;
		Collection<ForeignKey> sons = tbl.getExportedKeys();
		int skCounter = 0;
		if(sons != null)
		{
			xml = new AjaxXml();
			for(ForeignKey fk : sons)
			{
				cell = new AjaxCell(fk.getFather());
				xml.addChild(null, cell);
				cell = new AjaxCell("<input id='childAdm" + String.valueOf(skCounter) + "' name='childAdm" + String.valueOf(skCounter) + "' value='" + fk.getFather() + "' ></input>");
				cell.addProperty("type", "input");
				cell.addProperty("isHidden", "true");
				cell.setContentAsXml(true);
				xml.addChild(null, cell);
				cell = new AjaxCell("<input id='chkCard" + tbl.getName() + "_" + fk.getFather() + "' name='chkCard" + tbl.getName() + "_" + fk.getFather() + "' ></input>");
				cell.addProperty("type", "checkbox");
				String m = (this.paramsMap.get("chkCard" + tbl.getName() + "_" +fk.getFather()) == null)? "false" : paramsMap.get("chkCard" + tbl.getName() + "_" +fk.getFather()).toString();
				String cardVal = (isExport)? this.stateMap.get("chkCard" + tbl.getName() + "_" + fk.getFather()):m;
				cell.addProperty("selected", cardVal);
				String nf = tbl.getName() + "_" + fk.getFather();
				cell.addProperty("onclick", "enableCombo(this, '" + nf + "', 'cmbAdmHij', 'txtRelNameChild')");				
				cell.addProperty("disabled", (strVal.equals("true")? "false":"true"));
				cell.setContentAsXml(true);
				xml.addChild(null, cell);
				AjaxXml cardXml = new AjaxXml();
				Collection<AjaxOption> cardOptions = new ArrayList<AjaxOption>();
				cardOptions.add(new AjaxOption("1", "1-1"));
				cardOptions.add(new AjaxOption("n", "1-n"));
				cardOptions.add(new AjaxOption("A", LabelManager.getName(data, "lblYesAdm")));	
				
				String selectVal = (isExport)?this.stateMap.get("cmbAdmHij" +tbl.getName() + "_" + fk.getFather()) : fk.getCardinality();
				AjaxElement cardCombo = AjaxElementFactory.select("cmbAdmHij" +tbl.getName() + "_" + fk.getFather(), null, selectVal, cardOptions);
				cardCombo.setId("cmbAdmHij" +tbl.getName() + "_" + fk.getFather());
				cardCombo.addProperty("disabled", (cardVal.equals("true") && strVal.equals("true"))? "false":"true");
				cardXml.addChild(null, cardCombo);
				parent = extractAfterTag(cardXml.generate(), "<data", "</data>");

				cell = new AjaxCell(parent);
				cell.setContentAsXml(true);
				cell.addProperty("type", "combo");
				xml.addChild(null, cell);
				cell = new AjaxCell("<input id='txtRelNameChild" + tbl.getName() + "_" + fk.getFather() + "' name='txtRelNameChild" + tbl.getName() + "_" + fk.getFather() + "'   value='" + ((isExport)?stateMap.get("txtRelNameChild" +tbl.getName() + "_"+ fk.getFather()) : fk.getRelationName()) + "'></input>");
				cell.addProperty("type", "checkbox");
				cell.addProperty("selected", ((isExport)? (String)this.stateMap.get("txtRelNameChild" +tbl.getName() + "_"+ fk.getFather() + String.valueOf(skCounter)) : "false"));
				cell.addProperty("disabled", (cardVal.equals("true") && strVal.equals("true"))? "false":"true");
				cell.setContentAsXml(true);
				xml.addChild(null, cell);
				skCounter++;
			}
			parent = extractAfterTag(xml.generate(), "<data", "</data>");
			cell = new AjaxCell(parent);
			cell.addProperty("type", "son");
			cell.addProperty("isModal", "true");
			cell.setContentAsXml(true);
			cells.add(cell);
		}
		
		cell = new AjaxCell("<input id='id" + String.valueOf(index) + "' name='id'  value='" + tbl.getName() + "' ></input>");
		cell.addProperty("type", "input");
		cell.addProperty("isHidden", "true");
		cell.setContentAsXml(true);
		cells.add(cell);
		
		cell = new AjaxCell("<input id='count" + String.valueOf(index) + "' name='count'  value='" + String.valueOf(index) + "' ></input>");
		cell.addProperty("type", "input");
		cell.addProperty("isHidden", "true");
		cell.setContentAsXml(true);		
		cells.add(cell);
		
		row = new AjaxRow(cells);
		row.addProperty("title", (Object) tbl.getName());
		return row;
	}
}
