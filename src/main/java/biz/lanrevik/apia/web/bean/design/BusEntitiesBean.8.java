package biz.lanrevik.apia.web.bean.design;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.web.bean.BasicAjaxBean;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.BasicBeanStatic;
import biz.lanrevik.apia.web.bean.BasicUploadBean;
import biz.lanrevik.apia.web.bean.IDocumentBean;
import biz.lanrevik.apia.web.bean.IUploadBean;
import biz.lanrevik.apia.web.bean.generic.IDocTypePermittedBean;
import biz.lanrevik.apia.web.bean.generic.IPermissionBean;
import biz.lanrevik.apia.web.tag.TagUtils;
import biz.lanrevik.apia.xml.ajax.AjaxAction;
import biz.lanrevik.apia.xml.ajax.AjaxButton;
import biz.lanrevik.apia.xml.ajax.AjaxElementFactory;
import biz.lanrevik.apia.xml.ajax.AjaxForm;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
import biz.lanrevik.apia.xml.ajax.AjaxParam;
import biz.lanrevik.apia.xml.ajax.AjaxTable;
import biz.lanrevik.apia.xml.ajax.AjaxText;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.http.upload.HttpServletRequestFile;
import biz.lanrevik.sdk.http.upload.HttpServletRequestFileException;
import biz.lanrevik.sdk.http.upload.HttpServletRequestFileListener;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.util.StringUtil;
import com.tortezo.core.CoreFacade;
import com.tortezo.erd.ForeignKey;
import com.tortezo.erd.Table;
import com.talvalor.Configuration;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.business.UploadSizeBusiness;
import com.talvalor.business.DocumentValidatorFactory;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.vo.BusEntityVo;
import com.st.util.FileUtil;
import com.st.util.labels.LabelManager;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class BusEntitiesBean extends BasicAdminBean<BusEntityVo> implements IUploadBean, IPermissionBean, IDocumentBean, IDocTypePermittedBean {

	private String filePath						 		= null;
	private BusEntityVo busEntity						= null;
	private HashMap<String, Object> paramsMap			= null;
	private HashMap<String, String> stateMap			= null;
	private HashMap<String, Table> tables			    = null;
	/**
	 * One fixed file for every user and session; each save and load uses this same path.
	 */
	public static final String pathFile					= Parameters.DOCUMENT_STORAGE + File.separator +"MERDATA.txt";
	private String entityDesc							= "";
	
	private String extractAfterTag(String str, String tagS, String tagE){
		// Without the start tag the result is an empty element. Otherwise the text after the first
		// '>' from the tag on is returned with every end tag removed, so "<a x>body</a>" with tags
		// "<a" and "</a>" gives "body"; with no '>' the input comes back unchanged.
		if (str.indexOf(tagS) == -1){
			return "<empty></empty>";
		}
		String temp = str;
		int posTS = temp.indexOf(tagS);
		if (posTS != -1){
			int posIO = posTS;
			boolean bFound = false;
			char[] value = temp.toCharArray();
			while ((posIO < temp.length()) && (!bFound)){
				if (value[posIO] == '>'){
					bFound = true;
				}
				posIO++;
			}
			if (bFound){
				temp = temp.substring(posIO);
				temp = temp.replace(tagE,"");
			}
		}
		return temp;
	}
	
	public void updateFromMemory(Table table, int index){
		// The defaults entered for all tables overwrite this index's settings, and its finder
		// combo is cleared.
		paramsMap.put("chkQry" + index,paramsMap.get("chkAddQry"));
		paramsMap.put("chkProCre" + index,paramsMap.get("chkAddCrePro"));
		paramsMap.put("chkProAlt" + index,paramsMap.get("chkAddAltPro"));
		paramsMap.put("selTypeAdm" + index,paramsMap.get("cmbTipAdmDef"));
		paramsMap.put("cmbFinder" + index,"");
	}
	
	private void applyTemplateNames(HashMap<String, Table> tables , String email, String client, String defTask, String defRole){
		if (tables.values() != null){
			int counter = 0;
			// The counter follows the HashMap iteration order, and the per-index keys filled here
			// are read back by loadFromMemory under that same order, so the map must not change
			// between the two.
			for (Table table:tables.values()){
				// An empty or null template name leaves the table's current template as it is;
				// task and role names are set even when null.
				if ((email != null) && (email.length() > 0)){
					table.setTemplateEnt(email);
				}
				if ((client != null) && (client.length() > 0)){
					table.setTemplatePro(client);
				}
				table.setTaskName(defTask);
				table.setRoleName(defRole);
				updateFromMemory(table, counter);
				counter++;
			}
		}
	}
	
	public AjaxXml uploadStartMER(HttpServletRequestResponse response){
		List elements = new ArrayList();
		String action = "/apia.design.BusinessEntitiesAction.run";
		String contextPath = TagUtils.getContext(response);	
		if (!action.startsWith("/")){
			action = "/" + action;
		}
		// The form posts to the ajaxUploadFileMER action of the same tab.
		String aud = contextPath + action ;
		aud += "?tabId=" + BasicBeanStatic.getTabIdStatic(response);
		aud += "&action=" + "ajaxUploadFileMER";
		aud += "&isAjax=" + "true";	
		AjaxForm form = new AjaxForm(LabelManager.getName(getUserData(response), "lblUploadFile"), aud, true);
		form.setAutoExpand(true);
		form.setCloseAll(true);;
		form.setAjaxSumbit(false);
		form.addElement(AjaxElementFactory.file("file", LabelManager.getName(getUserData(response), "lblFile")));
		form.addElement(AjaxElementFactory.columnText("<div class='progressBarContainer' id='progressBarContainer'>" +
				"<div class='progressBar' id='progressBar'></div>" + 
				"</div>" + 
				"<div id='progressMessages'></div>", true));		
		form.addElements(elements);
		AjaxButton btnUpload = new AjaxButton("submit", LabelManager.getName(getUserData(response), "btnUp"), "ajaxUploadCallStatusUrlMER()");
		// Clearing the status runs before the button's own handler; noNull avoids prefixing a
		// null.
		btnUpload.setOnClick("ajaxUploadClearStatus();" + StringUtil.noNull(btnUpload.getOnClick()));
		form.addButton(btnUpload);	
		return new AjaxXml(new AjaxLoad(form));
	}	

	public void uploadFilesMER(HttpServletRequestResponse response){
		try{
			// The listener is kept in the session as "sysListener", the name fileUploadStatusMER
			// looks up while polling.
			HttpServletRequestFile reqFile = new HttpServletRequestFile(response.getRequest(), Configuration.TMP_FILE_STORAGE, "sysListener");
			// The wrapped request must replace the original before parsing so that the later
			// "file" lookup reads the multipart fields.
			response.setRequest(reqFile);
			reqFile.setMaxSizeSupported(UploadSizeBusiness.getInstance().getMaxFileSize().intValue());
			reqFile.setValidation(new DocumentValidatorFactory().getDocumentValidatorInstance());
			reqFile.startUploadOfFiles();
			filePath = getParameterAsString(response, "file");
			BasicUploadBean.fileUploadEnded(response);
		}catch (HttpServletRequestFileException t){
			// The exception is only processed further when processFileException asks for it.
			if (BasicUploadBean.processFileException(response, t)){
				processException(response, t);
			}
		}
	}

	
	public static AjaxXml fileUploadStatusMER(HttpServletRequestResponse response){
		BasicAjaxBean.getUserDataStatic(response);
		HttpServletRequestFileListener currentListener = (HttpServletRequestFileListener)response.getSession().getAttribute("sysListener");
		// Stays -1 when no upload is running; status 3 attaches the first stored exception and
		// status 4 attaches the size message.
		int listenerStatus = -1;
		if (currentListener != null){
			listenerStatus = currentListener.getStatus();
		}
		AjaxFunction fFlow = new AjaxFunction("ajaxUploadUpdateStatus");
		fFlow.addProperty("funCall", (Object) "ajaxUploadCallStatusUrlMER()");
		fFlow.addMessage(new AjaxFunction.Message("status", listenerStatus));
		if (currentListener != null){
			fFlow.addMessage(new AjaxFunction.Message("totalRead", currentListener.getTotalRead()));
			fFlow.addMessage(new AjaxFunction.Message("totalSize", currentListener.getTotalSize()));		
		}
		if (listenerStatus == 3){
			Exception exc = BasicBean.retrieveFirstExceptionStatic(response);
			if (exc != null){
				fFlow.addMessage(new AjaxFunction.Message("message", exc.getMessage()));
			}
		}else{
			if (listenerStatus == 4){
				List<String> params = new ArrayList<String>(1);
				Long maxSize = 10 * 1024L * 1024L;
				params.add(Long.toString(maxSize));
				fFlow.addMessage(new AjaxFunction.Message("message", "File to big"));
			}
		}
		return new AjaxXml(new AjaxLoad(fFlow));		
	}
	
	public AjaxXml uploadStatusMER(HttpServletRequestResponse response){
		AjaxXml xml = fileUploadStatusMER(response);
		int statusListener = BasicUploadBean.retrieveListenerStatus(response);
		// Status 2 ends the upload; the listener is removed afterwards so later polls report -1.
		if (statusListener == 2){
			try { Thread.sleep(200);} catch(InterruptedException e) {} 
			if (!com.st.util.StringUtil.isEmpty(filePath)){
				String fileN = filePath.substring(filePath.lastIndexOf(File.separator) + 1);
				// Drops the directory and everything up to the last underscore, so
				// "tmp/123_report.txt" shows as "report.txt", and "a_b_c.txt" as "c.txt".
				String tmpfileN = fileN.substring(fileN.lastIndexOf("_")+1);
				AjaxFunction func = new AjaxFunction("setFileName()");
				func.addMessage(new AjaxFunction.Message("fileName",tmpfileN));
				xml = new AjaxXml(new AjaxLoad(func));
			}else {
				// No file was kept, so the upload form is rebuilt with the allowed-type message
				// added to it.
				xml = this.uploadStart(response);
				Collection coll = (Collection) xml.getChilds().get(null);
				AjaxLoad ajaxl = (AjaxLoad)coll.iterator().next();
				ajaxl.getForm().addElement(AjaxElementFactory.columnText(LabelManager.getName(getUserData(response), "msgBusEntUplFileType")));
			}
			BasicUploadBean.removeListener(response);
		}
		generateXmlMessages(response, xml);
		return xml;
	}
	
	public void initParamsMER(HttpServletRequestResponse response){
		// Replaces all memory values, including the per-index ones; this must run before
		// setParamsMER or setParamMER. Missing text and checkbox fields are stored as "" so later
		// "on" checks and toString calls never meet null.
		paramsMap 						= new HashMap<String, Object>();
		paramsMap.put("connectionsCombo",getParameterAsInteger(response, "connectionsCombo"));
		paramsMap.put("loadFrom",getParameterAsString(response, "loadFrom"));
		paramsMap.put("txtSep",getParameterAsString(response, "txtSep")!=null?getParameterAsString(response, "txtSep"):"");
		paramsMap.put("txtTemEnt",getParameterAsString(response, "txtTemEnt")!=null?getParameterAsString(response, "txtTemEnt"):"");
		paramsMap.put("txtTemPro",getParameterAsString(response, "txtTemPro")!=null?getParameterAsString(response, "txtTemPro"):"");
		paramsMap.put("txtNomTar",getParameterAsString(response, "txtNomTar")!=null?getParameterAsString(response, "txtNomTar"):"");
		paramsMap.put("txtNomRol",getParameterAsString(response, "txtNomRol")!=null?getParameterAsString(response, "txtNomRol"):"");
		paramsMap.put("txtAttPre",getParameterAsString(response, "txtAttPre")!=null?getParameterAsString(response, "txtAttPre"):"");
		paramsMap.put("chkAddCrePro",getParameterAsString(response, "chkAddCrePro")!=null?getParameterAsString(response, "chkAddCrePro"):"");
		paramsMap.put("chkAddAltPro",getParameterAsString(response, "chkAddAltPro")!=null?getParameterAsString(response, "chkAddAltPro"):"");
		paramsMap.put("chkAddQry",getParameterAsString(response, "chkAddQry")!=null?getParameterAsString(response, "chkAddQry"):"");
		paramsMap.put("cmbTipAdmDef",getParameterAsString(response, "cmbTipAdmDef")!=null?getParameterAsString(response, "cmbTipAdmDef"):"");
		paramsMap.put("cmbBindDefVal",getParameterAsString(response, "cmbBindDefVal")!=null?getParameterAsString(response, "cmbBindDefVal"):"");
	}
	
	public void setParamsMER(HttpServletRequestResponse response,int count){ 
		paramsMap.put("chkQry" + count,getParameterAsString(response, "chkQry" + count)!=null?getParameterAsString(response, "chkQry" + count):"");
		paramsMap.put("chkProCre" + count,getParameterAsString(response, "chkProCre" + count)!=null?getParameterAsString(response, "chkProCre" + count):"");	
		paramsMap.put("selTypeAdm" + count,getParameterAsString(response, "selTypeAdm" + count)!=null?getParameterAsString(response, "selTypeAdm" + count):"");	
		paramsMap.put("chkProAlt" + count,getParameterAsString(response, "chkProAlt" + count)!=null?getParameterAsString(response, "chkProAlt" + count):"");	
		paramsMap.put("cmbFinder" + count,getParameterAsString(response, "cmbFinder" + count)!=null?getParameterAsString(response, "cmbFinder" + count):"");						
	}
	
	public void setParamMER(String key,Object param){ 
		paramsMap.put(key,param);						
	}
	
	public AjaxXml saveParams(HttpServletRequestResponse response) {
		UserData ud 		= getUserData(response);
		AjaxXml xml = new AjaxXml();
		String tableName[] = getParameterAsArray(response, "id");
		Integer counts[] = getParameterAsArrayInt(response, "count");
		try {
			int i = 0;
			for (String name: tableName ){
				// Names and counts are matched by position; a name with no table in memory is
				// skipped, and fewer counts than names throws.
				setMerData(tables.get(name), counts[i], response, ud);
				i = i + 1;
			} 
			xml = new AjaxXml(new AjaxLoad(new AjaxText(LabelManager.getName(getUserData(response), "msgOpOk")), true));
			AjaxAction act = new AjaxAction("ajaxHiddeAll");
			act.addParam(new AjaxParam("2000"));
			xml.addAction(act);						
			AjaxAction act2 = new AjaxAction("functionTimedCall");
			act2.addParam(new AjaxParam("1000"));
			act2.addParam(new AjaxParam("reloadTable()"));
			xml.addAction(act2);	
		}catch (DogmaException t) {
			processException(response, t);
		}
		generateXmlMessages(response, xml);	
		return xml;
	}
	
	/** 
	 * Request to save the table settings defined in the MER modal popup and import the tables.
	 * 
	 * @param response to return back
	 * @return XML to be rendered
	 */
	public AjaxXml saveMerStatus(HttpServletRequestResponse response) {
		UserData ud 		= getUserData(response);
		AjaxXml xml = new AjaxXml();
		String tableName[] = getParameterAsArray(response, "id");
		Integer counts[] = getParameterAsArrayInt(response, "count");
		try {
			int i = 0;
			for (String name: tableName ){
				// obtengo objetos en memoria y actualizo desde pantalla
				Table table = tables.get(name);
				setMerData(table, counts[i], response, ud);							
				i = i + 1;
			} 
			if (!tables.isEmpty()) {
				// Every table in memory is imported, not only those named in this request.
				CoreFacade.getInstance().importERD(tables.values(), ud);
			}
			xml = generateResultGoBack(response);
		}catch (DogmaException t) {
			processException(response, t);
		}
		generateXmlMessages(response, xml);	
		return xml;
	}
	
	public void setMerData(Table table, int i, HttpServletRequestResponse response, UserData ud) throws DogmaException{ 
		if (table!=null ) {										
			setParamsMER(response,i);
			// Checkbox fields arrive as "on" only when ticked, so a missing field reads as false.
			table.setCreateEntity("on".equals(getParameterAsString(response, "chkCreation" + i)));
			table.setAdminType(getParameterAsString(response, "selTypeAdm" + i));
			table.setIgnoreNumericPK("on".equals(getParameterAsString(response, "chkIgnoreNumPK" + i)));
			table.setCreateModal("on".equals(getParameterAsString(response, "chkCreateModal" + i)));
			table.setComboRedundantAtt(getParameterAsString(response, "cmbFinder" + i));
			table.setEntName(getParameterAsString(response, "entNewName" + i));							
			table.setEntPrefix(getParameterAsString(response, "entPrefix" + i));
			table.setPoolForProcesses(getParameterAsString(response, "txtPoolName"));
			table.setInitialform("on".equals(getParameterAsString(response, "chkFrm" + i)));
			table.setGenerateQuery("on".equals(getParameterAsString(response, "chkQry" + i)));
			table.setCreationProcess("on".equals(getParameterAsString(response, "chkProCre" + i)));
			table.setAlterProcess("on".equals(getParameterAsString(response, "chkProAlt" + i)));
												
			// Carga las cardinalidades
			if (table.getExportedKeys() != null) {
				for (ForeignKey foreign: table.getExportedKeys()) {
					String val = getParameterAsString(response, "cmbAdmHij" + table.getName() + "_" + foreign.getFather());
					// Cardinality is set only when its combo was sent; otherwise the key keeps its
					// previous settings.
					if (val != null) {
						foreign.setAdministeredByFather(true);
						foreign.setCardinality(val);
					}
					
					// Guardo el nombre de la relación
					foreign.setRelationName(getParameterAsString(response,"txtRelNameChild" + table.getName() + "_" + foreign.getFather()));
					
					// Genero una asociación desde el hijo hacia el padre.
					Boolean val2 = "on".equals(getParameterAsString(response,"chkCard" + table.getName() + "_" + foreign.getFather()));
					setParamMER("chkCard" + table.getName() + "_" + foreign.getFather(),val2.toString());
				}
			}
			if (table.getForeignKeys() != null) {
				for (ForeignKey foreignKey: table.getForeignKeys()) {
					String val = getParameterAsString(response, "cmbAdmPad" + table.getName() + "_" + foreignKey.getFather());						
					if (val != null) {
						foreignKey.setAdministeredByChildren(true);
						foreignKey.setChildAdminType(val);
					}
					// Guardo el nombre de la relación hacia el padre
					String val2 = getParameterAsString(response,"txtRelNamePad" + table.getName() + "_" + foreignKey.getFather());
					foreignKey.setRelationName(val2);
					// The memory key uses the foreign key's name while the request field uses the
					// father name.
					setParamMER("txtRelNamePad" + table.getName() + "_" + foreignKey.getName(),val2);						
				} 
			}		
		}
	}
	
	/**
	 * Returns the exported keys of the table that are checked in memory, or null when none is.
	 * 
	 * @param table
	 * 
	 */
	private Collection<ForeignKey> collectCheckedKeys(Table table){
		Collection<ForeignKey> aKeys = null;
		if (table.getExportedKeys() != null) {
			for (ForeignKey foreignKey: table.getExportedKeys()) { 
				if("true".equals(paramsMap.get("chkCard" + table.getName() + "_" + foreignKey.getFather()))){											
					if (aKeys == null){
						aKeys = new ArrayList<ForeignKey>(); 
					}						
					aKeys.add(foreignKey);						
				}							
			}
		}
		return aKeys;			
	}

	/**
	 * Fills in the table settings that are still unset from the values kept in memory
	 * 
	 * @param t
	 * @param i
	 * 
	 */
	public void loadFromMemory(Table t, int i){
		// Only settings that are still null are filled, so values already taken from the screen
		// win. The "selTypeAdm<i>" entry must exist, or toString throws.
		if (t.getAdminType()==null) {
			t.setAdminType(paramsMap.get("selTypeAdm" + i).toString());
		}
		if (t.hasGenerateQuery()==null) {
			t.setGenerateQuery("on".equals(paramsMap.get("chkQry" + i)));
		}
		if (t.hasCreationProcess()==null) {
			t.setCreationProcess("on".equals(paramsMap.get("chkProCre" + i)));	
		}
		if (t.hasAlterProcess()==null) {
			t.setAlterProcess("on".equals(paramsMap.get("chkProAlt" + i)));
		}
		if (t.getPoolForProcesses() == null) {
			t.setPoolForProcesses("admin");
		}				
	}
	
	public AjaxXml confirmMER(HttpServletRequestResponse response){
			UserData ud 		= getUserData(response);
			AjaxXml xml = new AjaxXml();
			try {
				List<Table> lista = new ArrayList<Table>();
				if (!tables.isEmpty()) {
					int i = 0;
					// The index counts every table, created or not, so it stays aligned with the
					// per-index keys written by applyTemplateNames, which walks the same map in
					// the same order.
					for (Table table: tables.values()) {
						if (table.getCreateEntity()) {									
							// Exported keys whose child association was not checked are dropped
							// here; with none checked the table's exported keys become null.
							table.setExportedKeys(collectCheckedKeys(table));
							loadFromMemory(table,i);
							lista.add(table);
						}
						i = i + 1;
					}
					// there are tables to import
					if (!lista.isEmpty()){
						// let'go to generate it!
						CoreFacade.getInstance().importERD(lista, ud);
					}
				}
				xml = new AjaxXml(new AjaxLoad(new AjaxText(LabelManager.getName(getUserData(response), "msgOpOk")), true));
				AjaxAction act = new AjaxAction("ajaxHiddeAll");
				act.addParam(new AjaxParam("1000"));
				xml.addAction(act);
				generateXmlMessages(response, xml);
				xml = generateResultGoBack(response);
			} catch (DogmaException t) {
				processException(response, t);
			}			
			generateXmlMessages(response, xml);	
			return xml;
	};

	public AjaxXml testConnection(HttpServletRequestResponse response){
		UserData ud 		= getUserData(response);
		Integer id	= getParameterAsInteger(response, "id");
		AjaxXml xml = new AjaxXml();
		try {
			// Only opening the connection is checked; success returns XML with no message.
			DBManagerUtil.getDbVoConnection(CoreFacade.getInstance().getDbConn(ud.getEnvironmentId(), id));
		} catch (DogmaException t1) {
			processException(response, t1);
		}
		generateXmlMessages(response, xml);	
		return xml;
	}	
	
	public AjaxXml saveMERState(HttpServletRequestResponse response) {
		String strValue ="";
		AjaxXml xml = new AjaxXml();
		try{
			// The text sent by the page is stored as is, in the "#" and "|" format that
			// buildStateXml parses.
			strValue = getParameterAsString(response, "str");
			FileUtil.saveFile(strValue, pathFile);
			xml = new AjaxXml(new AjaxLoad(new AjaxText(LabelManager.getName(getUserData(response), "msgOpOk")), true));
			AjaxAction act  = new AjaxAction("ajaxHidde");
			act.addParam(new AjaxParam("2000"));
			xml.addAction(act);
		} catch (FileNotFoundException e) {
			processException(response, e);
		} catch (IOException e) {
			processException(response, e);
		}
		generateXmlMessages(response, xml);	
		return xml;	
	}	
	
	public AjaxXml readMERState(HttpServletRequestResponse response) {
		UserData ud = getUserData(response);
		AjaxXml xml = new AjaxXml();		
		try{
			File file = new File(pathFile);
			if (file.exists()){
				String  content = FileUtil.readFile(pathFile);
				xml = buildStateXml(response, content);
			}else{
				String msg = LabelManager.getName(ud, "msgFilNoEnc");
				// The label must contain "<TOK1>"; only the text before it is shown.
				int ind = msg.indexOf("<TOK1>");
				addMessage(msg.substring(0,ind));
				generateXmlMessages(response, xml);
			}
		} catch (IOException e) {
			processException(response, e);
			generateXmlMessages(response, xml);
		}
		return xml;
	}		
	
	private AjaxXml buildStateXml(HttpServletRequestResponse response, String content){	
		UserData ud 			= getUserData(response);	
		AjaxXml xml = new AjaxXml();			
		AjaxTable table = new AjaxTable();	
		String aValues[] = com.st.util.StringUtil.decodeString(content,"#");
		stateMap = new HashMap<String, String>();
		String kValues[];
		String key;
		boolean bOper = false;
		 ArrayList<Integer> list = new ArrayList<Integer>();
		for (String valueSt: aValues){
			// Entries are split on "#" and each entry on "|" into key and value. A key containing
			// "count" gets its value appended and that value is parsed as an int, so "count|3"
			// stores key "count3" with value "3" and adds 3 to the row list. Such an entry must
			// carry a numeric value, or indexing or parsing throws.
			kValues = com.st.util.StringUtil.decodeString(valueSt, "|");
			key = kValues[0];
			if (key.indexOf("count")!= -1){
				key = key + kValues[1];
				list.add(Integer.parseInt(kValues[1]));
			}
			// Entries without a "|" value are not kept in the state map.
			if (kValues.length > 1){
				stateMap.put(key,kValues[1]);
			}
		}
		for (int count:list){
			String entryName = "entName".concat(String.valueOf(count));
			// Each count names a row index; the row is shown only if "entName<count>" maps to a
			// table still held in memory, so a saved state that matches no current table ends with
			// the msgEntLoadStateNotMatch message instead of a form.
			Table t = tables.get(stateMap.get(entryName));
			if (t != null){
				bOper = true;
				table.addChild(buildModalRow(response, t, ud, count,"admin", true));
			}								
		}
		if (bOper){							
			 AjaxForm form = new AjaxForm(LabelManager.getName(ud, "lblSta"), "both", true);
			 form.setTable(table);	
			 xml = new AjaxXml(new AjaxLoad(form));
		}else{
			addMessage(LabelManager.getName(ud,"msgEntLoadStateNotMatch"));
		}
		generateXmlMessages(response, xml);			
		return xml;
	}		
	
	/**
	 * @return the entityDesc
	 */
	public String getRadIdePreNoChecked() {
		// A null or "N" flag gives " checked "; otherwise the field keeps whatever it held before,
		// starting from "". busEntity must be set.
		if(busEntity.getBusEntIdePre() == null || "N".equals(busEntity.getBusEntIdePre())){
			entityDesc = " checked ";
		}
		return entityDesc;
	}	
}
