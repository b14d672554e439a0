/*
 * Backs the administration screen for natural-language definitions: it lists, filters and pages
 * them, creates, updates, clones and deletes them through CoreFacade, and answers the screen's
 * requests with AJAX XML. canCreate, canUpdate or canClone must run first, because they set
 * editionObject and createMode, which confirm, prepareCloneModal, confirmClone, getTableObjects
 * and getObjectId then read. The system questions are loaded once per class load into a static
 * map, grouped by language type, and every instance shares that map. processDownload renders each
 * selected language into AIML files through a Velocity template, zips them into a per-download
 * folder and keeps the archive path in dirName for getDirName.
 */
package biz.lanrevik.apia.web.bean.administration;

import biz.lanrevik.apia.vo.DeleteResultVo;
import biz.lanrevik.apia.vo.other.QAContainer;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxButton;
import biz.lanrevik.apia.xml.ajax.AjaxCell;
import biz.lanrevik.apia.xml.ajax.AjaxElement;
import biz.lanrevik.apia.xml.ajax.AjaxElementFactory;
import biz.lanrevik.apia.xml.ajax.AjaxForm;
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
import biz.lanrevik.apia.xml.ajax.AjaxOption;
import biz.lanrevik.apia.xml.ajax.AjaxRow;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.BooleanUtils;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.FileUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.xml.BaseXml;

import com.tortezo.core.CoreFacade;
import com.talvalor.Configuration;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.FormVo;
import com.talvalor.vo.LanguageVo;
import com.talvalor.vo.NatLangSystemVo;
import com.talvalor.vo.NatLangUserVo;
import com.talvalor.vo.NatLanguageVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.PoolVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.ShellCommandVo;
import com.talvalor.vo.TaskVo;
import com.talvalor.vo.filter.NaturalLanguageFilterVo;
import com.talvalor.vo.filter.ShellCommandFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.util.StringUtil;
import com.st.util.ZipUtil;
import com.st.util.labels.LabelManager;
import com.st.util.translator.TranslationManager;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;

public class NaturalLanguageBean extends BasicAdminBean<NatLanguageVo>{

	private static final long serialVersionUID = 6576369234207419111L;
	/**
	 * The language being edited. canCreate sets it to a new empty object, and canUpdate and
	 * canClone load it from storage. It stays null until one of them has run.
	 */
	private NatLanguageVo editionObject;
	/**
	 * Chooses between insert and update in confirm. Only canCreate sets it to true; canUpdate
	 * resets it to false even when the load fails.
	 */
	private boolean createMode = false;
	/**
	 * Path of the ZIP archive built by the last processDownload that wrote at least one file. A
	 * download that produces nothing leaves the previous value in place.
	 */
	private String dirName;
	/**
	 * Static, so it is filled once by the static block and shared by every instance. Keys are
	 * language types, values are the system questions of that type. The shown code never refreshes
	 * it afterwards.
	 */
	private static HashMap<String, Collection<NatLangSystemVo>> systemQuestionsByType = new HashMap<String, Collection<NatLangSystemVo>>();
	/**
	 * Element and attribute names of the XML that getDefaultQuestions, getCommandFunctionNames and
	 * getTableObjects build.
	 */
	private static String MAIN_TAG = "main", OBJECT_TAG = "object", SYS_QUEST_TAG = "sysQuest", COMMAND_TAG = "command", USR_DEF_QUEST_TAG = "usrDefQuest", CUSTOM_OR_FNC_TAG = "customOrFnc",
											OBJ_ID_TAG = "objId", OBJ_ELEM_TAG = "objElem", TYPE_TAG = "type", FUNCTION_OR_QUEST_TAG = "functionOrQuest", 
											ANSWER_TAG = "answer", RELATED_FUNCT_TAG = "relatedFunct";
	/**
	 * OUTPUT_FOLDER is the subfolder that receives one folder of .aiml files per language, and
	 * OUTPUT_NAME is the base name of the resulting ZIP.
	 */
	public static String OUTPUT_FOLDER = "NaturalLanguage", OUTPUT_NAME = "AIMLFiles";
	 
	static{
		// Runs once when the class loads. A DogmaException is only printed, so the class still
		// loads, with the map left empty or partly filled.
		try {
			// The DAO answers null when no system question is stored.
			Collection<NatLangSystemVo> systemQuestions = CoreFacade.getInstance().getSystemQuestions();
			// Groups the questions by type: the first question of a type creates its list, and
			// later ones are appended. For example, questions of types A, A, B give A with two
			// entries and B with one.
			if(systemQuestions != null) for(NatLangSystemVo systemQuestion : systemQuestions){
				if(systemQuestionsByType.containsKey(systemQuestion.getNatLangType())){
					systemQuestionsByType.get(systemQuestion.getNatLangType()).add(systemQuestion);
				}else {
					Collection<NatLangSystemVo> col = new ArrayList<NatLangSystemVo>(1);
					col.add(systemQuestion);
					systemQuestionsByType.put(systemQuestion.getNatLangType(), col);
				}
			}
		} catch (DogmaException de) {
			de.printStackTrace();
		}
	}

	
	public NaturalLanguageBean(String title) {
		super(title);
	}

	@Override
	public NatLanguageVo getEditionObject() {
		return editionObject;
	}

	/**
	 * No dependencies are reported, either for update or for delete.
	 */
	@Override
	public Collection<?> getDependencies(HttpServletRequestResponse req,
			boolean isDelete) {
		return null;
	}

	@Override
	public boolean canCreate(HttpServletRequestResponse req) {
		// A fresh object per create request, so fields left from an earlier edit don't leak into
		// the new record. Creation is always allowed.
		editionObject = new NatLanguageVo();
		createMode = true;
		return true;
	}
	
	@Override
	public boolean canUpdate(HttpServletRequestResponse req){
		// The id must be present: a missing one fails at intValue and is reported like any other
		// error, returning false and leaving editionObject unchanged.
		Integer id = getParameterAsInteger(req, "id");
		UserData sesion = getUserData(req);
		createMode = false;
		try{
			// The selection is narrowed to this one id before the load, so the list highlights the
			// row being edited.
			resetSelected();
			addSelected(id);
			editionObject = CoreFacade.getInstance().getNaturalLanguageVo(sesion.getEnvironmentId(), id.intValue());
		}
		catch (Exception de){
			processException(req, de);
			return false;
		}
		
		return true;
	}
	
	@Override
	public boolean canClone(HttpServletRequestResponse req) {
		// Cloning starts from the same loaded object; bindCloneFromRequest later overwrites only
		// the name, language and target element.
		return canUpdate(req);
	}

	@Override
	public AjaxXml confirm(HttpServletRequestResponse req) {
		UserData sesion = getUserData(req);
		AjaxXml edit = new AjaxXml();
		try{
			// Copies the form fields into editionObject before saving. A parsing error raised here
			// is not a DogmaException, so it propagates out of confirm.
			bindEditionFromRequest(req);
			
			if (createMode){
				editionObject.setEntitySyncType(BasicVo.INSERT);
				CoreFacade.getInstance().insertNaturalLanguage(editionObject, sesion);
				resetSelected();
				// The id is read from editionObject after the insert, so the new row can be
				// selected in the list.
				addSelected(editionObject.getNatLangId());
			}
			else{
				CoreFacade.getInstance().updateNaturalLanguage(editionObject, sesion.getUserId());
			}
			edit = generateResultGoBack(req);
		}
		catch (DogmaException de){
			// On failure, edit stays the empty AjaxXml created above, and the messages are still
			// appended to it below.
			processException(req, de);
		}
		generateXmlMessages(req, edit);
		return edit;
	}

	@Override
	public DeleteResultVo processDelete(HttpServletRequestResponse req) {
		UserData sesion = getUserData(req);
		resetSelected();
		DeleteResultVo deleteResultVo;
		try{
			// The ids arrive as one semicolon-separated value; for example "4;9" loads both
			// languages and removes them in a single call.
			String ids [] = StringUtil.split(getParameterAsString(req, "id"), ";"); 
			Collection<NatLanguageVo> naturalLanguages = new ArrayList<NatLanguageVo>();
			for(String id : ids){
				Integer nId = Integer.valueOf(id);
				addSelected(nId);
				naturalLanguages.add(CoreFacade.getInstance().getNaturalLanguageVo(sesion.getEnvironmentId(), nId));
			}
			deleteResultVo = CoreFacade.getInstance().removeNaturalLanguage(naturalLanguages,sesion.getUserId());
		}
		catch (Exception de){
			processException(req, de);
			// Any failure, including a non-numeric id, yields an empty result. The ids marked
			// before the failure stay selected.
			deleteResultVo = new DeleteResultVo();
		}
		
		return deleteResultVo;
	}
	
	@Override
	public AjaxXml prepareCloneModal(HttpServletRequestResponse req) {

		UserData userData = getUserData(req);
		// The form posts to the confirmClone action of this tab, and the title shows the name of
		// the language being cloned.
		AjaxForm form = new AjaxForm(LabelManager.getName(userData, "titClonNatLan") + ": " + editionObject.getNatLangName(), "/apia.administration.NaturalLanguageAction.run?action=confirmClone&isAjax=true&tabId="+getTabId(req));
		form.setAjaxSumbit(true);
		try {
			AjaxElement elem;
			Collection<AjaxOption> options = new ArrayList<AjaxOption>();
			
			// The empty first option lets the user keep the current language, because
			// bindCloneFromRequest ignores a null language id.
			options.add(new AjaxOption());
			Collection<LanguageVo> translations = CoreFacade.getInstance().getEnvLanguages(userData.getEnvironmentId());
			if (CollectionUtils.isNotEmpty(translations)) {
				for (LanguageVo transVO : translations) {
					options.add(new AjaxOption(String.valueOf(transVO.getLangId()), transVO.getLangTitle()));
				}
			}
			
			elem = AjaxElementFactory.text("clonName", LabelManager.getName(userData, "lblName"));
			elem.addProperty("mandatory", "true");
			elem.addProperty("maxlength", "50");
			elem.addProperty("class", "validate['required','~validName']");
			form.addElement(elem);
			
			elem = AjaxElementFactory.select("clonSelLan", LabelManager.getName(userData, "lblLan"), "", options);
			form.addElement(elem);
			
			// Function and custom languages have no target element, so the element selector
			// appears only for the other types.
			if(!editionObject.getNatLangType().equals(NatLanguageVo.TYPE_FUNCTON) && !editionObject.getNatLangType().equals(NatLanguageVo.TYPE_CUSTOM)){
				elem = AjaxElementFactory.select("clonSelObj", LabelManager.getName(userData, "lblEle"), "", buildObjectOptions(userData.getEnvironmentId(), userData.getLangId()));
				form.addElement(elem);
			}
			
			AjaxButton btnClone = new AjaxButton(LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "btnClo"), "");
			form.addButton(btnClone);
			
		} catch (DogmaException de) {
			// On error the form is still returned, holding the fields added before the failure.
			processException(req, de);
		}
		return new AjaxXml(new AjaxLoad(form));
	}

	@Override
	public AjaxXml confirmClone(HttpServletRequestResponse req) {
		UserData sesion = getUserData(req);
		AjaxXml edit = null;
		// The original language is captured before binding, because bindCloneFromRequest may
		// overwrite editionObject's language; cloneNaturalLanguage receives this original value.
		Integer lang = editionObject.getLangId();
		try{
			// Deteccion de parámetros de formulario.
			bindCloneFromRequest(req);
			CoreFacade.getInstance().cloneNaturalLanguage(editionObject, sesion.getUserId(), sesion.getEnvironmentId(), lang);
			resetSelected();
			addSelected(editionObject.getNatLangId());
			edit = generateResultGoBack(req);
		}
		catch (Exception de){
			processException(req, de);
			// Unlike confirm, every exception type is caught here and turned into the admin error
			// response.
			edit = generateAdminErrorConfirm(req);
		}
		generateXmlMessages(req, edit);
		return edit;
	}

	@Override
	public NavigationVo getDataList(HttpServletRequestResponse req) {
		try{
			// Page numbers below 1 are clamped to 1, which also changes the stored currentPage.
			if (currentPage <= 0)
				currentPage = 1;
			int rowsPerPage = Parameters.ROWS_PER_PAGE;
			// Inclusive row range, 1-based: with 20 rows per page, page 3 gives end 60 and start
			// 41.
			Integer end = currentPage * rowsPerPage;
			Integer start = end - rowsPerPage + 1;
			
			// The cast relies on initFilter having installed a NaturalLanguageFilterVo.
			return CoreFacade.getInstance().getNaturalLangsList(start, end, (NaturalLanguageFilterVo) filter);
		}
		catch (Exception de){
			processException(req, de);
		}
		return new NavigationVo();
	}
	
	@Override
	public void initFilter(HttpServletRequestResponse req)
	{
		// Built from the request parameters; getDataList later casts filter to this type.
		NaturalLanguageFilterVo filter = new NaturalLanguageFilterVo();
		filter.init(req.getRequest());
		this.filter = filter;
	}

	@Override
	public AjaxRow getListColumns(BasicVo vo, HttpServletRequestResponse req) {
		NatLanguageVo natLangVo = (NatLanguageVo) vo;
		Collection<AjaxCell> cells = new ArrayList<AjaxCell>();
		// The free-text columns are HTML-escaped before being sent to the list.
		cells.add(new AjaxCell(StringUtil.escapeHTML(natLangVo.getNatLangName())));
		cells.add(new AjaxCell(StringUtil.escapeHTML(natLangVo.getNatLangTitle())));
		cells.add(new AjaxCell(StringUtil.escapeHTML(natLangVo.getNatLangDesc())));
		cells.add(new AjaxCell(natLangVo.getRegUser()));
		cells.add(new AjaxCell(getDateAsString(req, natLangVo.getRegDate())));
		AjaxRow row  = new AjaxRow(cells);
		row.addProperty("id", natLangVo.getNatLangId());
		// The selected flag lets the list redisplay rows chosen by earlier update, clone or delete
		// calls.
		row.addProperty("selected", (Object) BooleanUtils.toString(isSelected(natLangVo.getNatLangId())));
		return row;
	}
	
	@Override
	public AjaxRow getAdditionalInfoColumns(HttpServletRequestResponse req) {
		UserData sesion = getUserData(req);
		Integer id =  getParameterAsInteger(req, "id");
		Collection<AjaxCell> cells = new ArrayList<AjaxCell>();
		try{
			NatLanguageVo naturalLanguageVo = CoreFacade.getInstance().getNaturalLanguageVo(sesion.getEnvironmentId(), id);
			LanguageVo langVo = CoreFacade.getInstance().getLanguage(naturalLanguageVo.getLangId());
			cells.add(new AjaxCell(langVo.getLangTitle()).addAProperty("name", LabelManager.getName(sesion, "lblLan")));
			// Maps the type to a localized label. Any type not matched by the earlier tests falls
			// through to the custom template label.
			String type = naturalLanguageVo.getNatLangType().equals(NatLanguageVo.TYPE_FORM) 		? LabelManager.getName(sesion, "lblForm") : 
			 			naturalLanguageVo.getNatLangType().equals(NatLanguageVo.TYPE_PROCESS) 	? LabelManager.getName(sesion, "lblPro") :
			 			naturalLanguageVo.getNatLangType().equals(NatLanguageVo.TYPE_BUS_ENT) 	? LabelManager.getName(sesion, "lblEjeEnt") :
			 			naturalLanguageVo.getNatLangType().equals(NatLanguageVo.TYPE_TASK)		? LabelManager.getName(sesion, "lblTask") :
			 			naturalLanguageVo.getNatLangType().equals(NatLanguageVo.TYPE_POOL)		? LabelManager.getName(sesion, "lblProPool") :
			 			naturalLanguageVo.getNatLangType().equals(NatLanguageVo.TYPE_FUNCTON)	? LabelManager.getName(sesion, "lblReuComm"):
			 																					  	  LabelManager.getName(sesion, "lblTemCustom");
			cells.add(new AjaxCell(type).addAProperty("name", LabelManager.getName(sesion, "lblType")));
		}catch (DogmaException de){
			processException(req, de);
		}
		return new AjaxRow(cells);
	}
	
	public BaseXml getDefaultQuestions(HttpServletRequestResponse req){
		/*Atrapar parametros de formulario*/
		UserData userData = getUserData(req);
		// The requested type selects a group from the static map; an unknown type gives null, and
		// the response is just the empty main element.
		String type = getParameterAsString(req, "questType");
		Integer langId = getParameterAsInteger(req, "langId");
		Xml main = new Xml(MAIN_TAG), object = null;
		main.setMainTag(true);
		try{
			Collection<NatLangSystemVo> col = systemQuestionsByType.get(type);
			
			// Si la coleccion de preguntas por defecto no está vacía
			if(CollectionUtil.notEmpty(col)){
				for(NatLangSystemVo vo : col){					
					object = new Xml(OBJECT_TAG);
					// Each stored question is a label key, translated in the requested language
					// from the default label set. Every single-digit token such as <TOK1> is shown
					// as *.
					object.addProperty(OBJ_ELEM_TAG, (Object) LabelManager.getName(Parameters.DEFAULT_LABEL_SET, langId, vo.getNatLangQuestion()).replaceAll("<TOK\\d>", "*"));
					object.addProperty(OBJ_ID_TAG, vo.getNatLangSysId());
					main.addChild(object);
				}
			}
		}catch(Exception dge){
			// Errors are only printed; whatever XML was built so far is returned.
			dge.printStackTrace();
		}
		return main;
	}
	
	
	public BaseXml getCommandFunctionNames(HttpServletRequestResponse req){
		getUserData(req);
		Xml main = new Xml(MAIN_TAG), object = null;
		main.setMainTag(true);
		try{
			// Asks for rows 1 to 1000 with an empty filter, so at most the first 1000 shell
			// commands are listed.
			Collection<ShellCommandVo> col = (Collection<ShellCommandVo>) CoreFacade.getInstance().getShellCommandsList(1, 1000, new ShellCommandFilterVo()).getData();
			if(CollectionUtils.isNotEmpty(col)){
				for(ShellCommandVo vo : col){
					object = new Xml(OBJECT_TAG);
					object.addProperty(OBJ_ELEM_TAG, (Object) vo.getShellCommName());
					object.addProperty(OBJ_ID_TAG, vo.getShellCommId());
					main.addChild(object);
				}
			}
		}catch(Exception dge){
			processException(req, dge);
		}
		return main;
	}
	
	
	/**
	 * Builds the XML of the edit table. The type is set on both the root and the object element.
	 * Element languages get their system questions, the user's wording for them and, when not
	 * created for all, the single target element. Function and custom languages get their user
	 * entries instead, and function languages also get the command list.
	 */
	public BaseXml getTableObjects(HttpServletRequestResponse req){
		UserData userData = getUserData(req);
		Xml main = new Xml(MAIN_TAG);
		main.setMainTag(true);
		Xml objElem = null, child = null;
		Collection<NatLangUserVo> col;
 		try{			
 			objElem = new Xml("object");
 			objElem.addProperty(TYPE_TAG, (Object) editionObject.getNatLangType());
 			main.addProperty(TYPE_TAG, (Object) editionObject.getNatLangType());
			/*Default or Custom*/
			if(editionObject != null && editionObject.getNatLangType() != null){	
				
				/*Default version*/
				if(!editionObject.getNatLangType().equals(NatLanguageVo.TYPE_FUNCTON) && 
					!editionObject.getNatLangType().equals(NatLanguageVo.TYPE_CUSTOM)){
										
					for(NatLangSystemVo vo: systemQuestionsByType.get(editionObject.getNatLangType())){
						child = new Xml(SYS_QUEST_TAG);
						
						// Como parametro se le debe pasar el lenguaje en el que se están viendo las consultas por defecto
						// En este caso es el Default.
						child.addProperty(OBJ_ELEM_TAG, (Object) LabelManager.getName(Parameters.DEFAULT_LABEL_SET, editionObject.getLangId(), vo.getNatLangQuestion()).replaceFirst("<TOK\\d>", "*"));
						child.addProperty(OBJ_ID_TAG, vo.getNatLangSysId());
						main.addChild(child);
					}
					
					col = CoreFacade.getInstance().getNatLangUsrByNatLangId(userData.getEnvironmentId(),editionObject.getNatLangId(), editionObject.getLangId());
					
					// Se muestran las preguntas definidas por el usuario
					if(CollectionUtil.notEmpty(col)){
						for(NatLangUserVo vo : col){
							child = new Xml(USR_DEF_QUEST_TAG);
							// questRelated ties the user's wording to the id of the system
							// question it rephrases.
							child.addProperty("questRelated", vo.getNatLangSysId());
							child.addProperty(USR_DEF_QUEST_TAG, (Object) vo.getNatLangQuestion());
							main.addChild(child);
						}
					}
					
					// Specific element, when the language is not created for all elements.
					if(!editionObject.getFlagsValue(NatLanguageVo.FLAG_CREATE_FOR_ALL))
					{
						Integer id = null;
						String name = null;

						if(editionObject.getNatLangType().equals(NatLanguageVo.TYPE_BUS_ENT))
						{
							BusEntityVo busEntVo = CoreFacade.getInstance().getBusEntity(editionObject.getEnvId(), editionObject.getBusEntId());
							id = busEntVo.getBusEntId();
							name = busEntVo.getBusEntName();
						}
						else if(editionObject.getNatLangType().equals(NatLanguageVo.TYPE_PROCESS))
						{
							ProcessVo procVo = CoreFacade.getInstance().getProcess(editionObject.getEnvId(), editionObject.getProId(), editionObject.getProVerId());
							id = procVo.getProId();
							name = procVo.getProName();
						}
						else if(editionObject.getNatLangType().equals(NatLanguageVo.TYPE_POOL))
						{
							PoolVo poolVo = CoreFacade.getInstance().getPool(editionObject.getPoolId());
							id = poolVo.getPoolId();
							name = poolVo.getPoolName();
						}
						else if(editionObject.getNatLangType().equals(NatLanguageVo.TYPE_FORM))
						{
							FormVo formVo = CoreFacade.getInstance().getForm(editionObject.getEnvId(), editionObject.getFrmId());
							id = formVo.getFrmId();
							name = formVo.getFrmName();
						}
						else if(editionObject.getNatLangType().equals(NatLanguageVo.TYPE_TASK))
						{
							TaskVo taskVo = CoreFacade.getInstance().getTask(editionObject.getEnvId(), editionObject.getTskId());
							id = taskVo.getTskId();
							name = taskVo.getTskName();
						}
						
						
						objElem.addProperty("id", id);
						objElem.addProperty("name", (Object) name);
					}
				}else{
					//Reusable commands: Functions.
					if(editionObject.getNatLangType().equals(NatLanguageVo.TYPE_FUNCTON)){
						// Same 1000-row page of shell commands as getCommandFunctionNames; the
						// client can offer these as the commands to bind.
						Collection<ShellCommandVo> colShells = (Collection<ShellCommandVo>) CoreFacade.getInstance().getShellCommandsList(1, 1000, new ShellCommandFilterVo()).getData();
						
						if(CollectionUtils.isNotEmpty(colShells)){
							for(ShellCommandVo vo : colShells){
								child = new Xml(COMMAND_TAG);
								child.addProperty(OBJ_ELEM_TAG, (Object) vo.getShellCommName());
								child.addProperty(OBJ_ID_TAG, vo.getShellCommId());
								main.addChild(child);
							}
						}
					}
					col = CoreFacade.getInstance().getNatLangUsrByNatLangId(userData.getEnvironmentId(),editionObject.getNatLangId(), editionObject.getLangId());
					
					if(CollectionUtils.isNotEmpty(col)){
						for(NatLangUserVo vo : col){
							child = new Xml(CUSTOM_OR_FNC_TAG);
							child.addProperty(FUNCTION_OR_QUEST_TAG, (Object) vo.getNatLangQuestion());
							// Custom entries carry their answer text, while function entries carry
							// the id of the shell command they run.
							if(editionObject.getNatLangType().equals(NatLanguageVo.TYPE_CUSTOM)){
								child.addProperty(ANSWER_TAG, (Object) vo.getNatLangAnswer());
							}else{
								child.addProperty(RELATED_FUNCT_TAG, vo.getShellCommId());
							}
							main.addChild(child);
						}
					}
				}
			}
			// The object element is added after all the question rows, including when the type is
			// null.
			main.addChild(objElem);
		}catch (DogmaException de){
			processException(req, de);
		}
		
		return main;
	}
		
	
	/**
	 * Generates the AIML files of the selected natural languages and packs them into a ZIP archive.
	 * @param req Request object.
	 */
	public void processDownload (HttpServletRequestResponse req){
		// Several languages can be downloaded at once, with the ids separated by semicolons.
		String ids[] = StringUtil.split(getParameterAsString(req, "id"), ";");	
		UserData userData = getUserData(req);
		
		// Each download works in its own folder under the file storage.
		String runFolder = UUID.randomUUID().toString() + "/";
		VelocityEngine ve = new VelocityEngine();
		Properties p = new Properties();
		// Templates are searched under the application's templates folder, and the classpath
		// loader class is also configured. NullLogChute turns off Velocity's logging.
		p.setProperty("file.resource.loader.path", Parameters.APP_PATH + "/templates" );
		p.setProperty("class.resource.loader.class", "org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader");
		p.setProperty("runtime.log.logsystem.class", "org.apache.velocity.runtime.log.NullLogChute");
		ve.init(p);
		VelocityContext context = new VelocityContext(); 
		
		Template template = null;
		Collection<BasicVo> objects = new ArrayList<BasicVo>();
		boolean downloadable = false;
		try{
			
			for(String id : ids){
				NatLanguageVo natLangVo = CoreFacade.getInstance().getNaturalLanguageVo(userData.getEnvironmentId(), Integer.valueOf(id));
				if(natLangVo != null){
					Collection<NatLangUserVo> userDefined = null;
					Object objectToGen = null;
					// Read before the type dispatch. For element types, a non-empty result sends
					// the language to the one-file-per-element branch below.
					userDefined = CoreFacade.getInstance().getNatLangUsrByNatLangId(userData.getEnvironmentId(), Integer.valueOf(id), natLangVo.getLangId());
					if(natLangVo.getNatLangType().equals(NatLanguageVo.TYPE_FORM)){
						// With the for-all flag, objectToGen becomes a collection of every element
						// of the type; otherwise it is the single configured element.
						if(natLangVo.getFlagsValue(NatLanguageVo.FLAG_CREATE_FOR_ALL)){
							objectToGen = CoreFacade.getInstance().getAllForms(userData.getEnvironmentId());
						}else{
							objectToGen = CoreFacade.getInstance().getForm(userData.getEnvironmentId(), natLangVo.getFrmId());
						}
					}else if(natLangVo.getNatLangType().equals(NatLanguageVo.TYPE_BUS_ENT)){
						if(natLangVo.getFlagsValue(NatLanguageVo.FLAG_CREATE_FOR_ALL)){
							objectToGen = CoreFacade.getInstance().getBusEntityAll(userData.getEnvironmentId());
						}else{
							objectToGen = CoreFacade.getInstance().getBusEntity(userData.getEnvironmentId(), natLangVo.getBusEntId()); 
						}
					}else if(natLangVo.getNatLangType().equals(NatLanguageVo.TYPE_POOL)){
						if(natLangVo.getFlagsValue(NatLanguageVo.FLAG_CREATE_FOR_ALL)){
							objectToGen = CoreFacade.getInstance().getAllPools();
						}else{
							objectToGen = CoreFacade.getInstance().getPool(natLangVo.getPoolId()); 
						}
					}else if(natLangVo.getNatLangType().equals(NatLanguageVo.TYPE_PROCESS)){
						if(natLangVo.getFlagsValue(NatLanguageVo.FLAG_CREATE_FOR_ALL)){
							objectToGen = CoreFacade.getInstance().getAllProcesses(userData.getEnvironmentId());
						}else{
							objectToGen = CoreFacade.getInstance().getProcess(userData.getEnvironmentId(), natLangVo.getProId(), natLangVo.getProVerId()); 
						}
					}else if(natLangVo.getNatLangType().equals(NatLanguageVo.TYPE_TASK)){
						if(natLangVo.getFlagsValue(NatLanguageVo.FLAG_CREATE_FOR_ALL)){
							objectToGen = CoreFacade.getInstance().getAllTasks(userData.getEnvironmentId(), null);
						}else{
							objectToGen = CoreFacade.getInstance().getTask(userData.getEnvironmentId(), natLangVo.getTskId()); 
						}
					}else if(natLangVo.getNatLangType().equals(NatLanguageVo.TYPE_FUNCTON) || natLangVo.getNatLangType().equals(NatLanguageVo.TYPE_CUSTOM)){
						objectToGen = CoreFacade.getInstance().getNatLangUsrByNatLangId(userData.getEnvironmentId(), natLangVo.getNatLangId(), natLangVo.getLangId());
						// Clearing userDefined sends function and custom languages to the else
						// branch below. There objectToGen already holds the user entries, read in
						// the stored language.
						userDefined = null;
						
					}
					
					
					// Used only by the function and custom branch; the element branch builds a
					// fresh map per element.
					Map<String, Map<String, String>> questions = null;
					questions = new HashMap<String, Map<String,String>>();
					
					// Element languages with user entries: one AIML file is written per target
					// element.
					if(CollectionUtil.notEmpty(userDefined)){
						Collection<BasicVo> singularObject = null;
						
						// Wraps a single element into a list, so that one loop covers both the
						// for-all case and the single-element case.
						if(objectToGen instanceof Collection<?>){
							singularObject =  (Collection<BasicVo>) objectToGen;
						}else{
							singularObject = new ArrayList<BasicVo>();
							singularObject.add((BasicVo) objectToGen);
						}
						for(BasicVo o : singularObject){
							// For each user entry, two entries are put into the map. The system
							// question's key maps to the question with this element filled in. The
							// user's wording maps to a reference back to that key.
							Map<String, Map<String, String>> map = new HashMap<String, Map<String,String>>(); 
							for(NatLangUserVo vo : userDefined){
								HashMap<String, String> hash = new HashMap<String, String>();
								NatLangSystemVo systemVo = CoreFacade.getInstance().getNatLangSystemVo(vo.getNatLangSysId());
								QAContainer qaContainer = new QAContainer(systemVo.getNatLangQuestion(), null, userData, true, vo.getLangId());
								hash.put("question", qaContainer.getElementToReplace(o, userData));
								map.put(qaContainer.getQuestion(), hash);
								hash = new HashMap<String, String>();
								hash.put("reference", qaContainer.getQuestion());
								// Wildcards in the user's wording become the first token, for
								// example "show *" becomes "show <TOK1>", so the entry matches the
								// same pattern form the system questions use.
								qaContainer = new QAContainer(vo.getNatLangQuestion().replaceAll("\\*", "<TOK1>"), "", userData, false, vo.getLangId());
								map.put(qaContainer.getQuestion(), hash);
							}
							// The template reads the entries under this context key; the same
							// context is reused, so each merge overwrites the previous value.
							context.put("entryVarName",map);
							StringWriter sw = new StringWriter();
							template = ve.getTemplate("xmlTemplateGen.vm");
							template.merge(context, sw);
							// The regex of four backslashes matches two backslash characters in a
							// row, so each such pair in the storage path becomes a slash.
							String totalFolder = Configuration.TMP_FILE_STORAGE.replaceAll("\\\\\\\\", "/");
							// Adds a slash only when the storage path lacks one, so "/tmp" and
							// "/tmp/" both give the same path.
							String outputBase = totalFolder + (totalFolder.endsWith("/") ? "" : "/") + runFolder + OUTPUT_FOLDER;
							// Builds base/runFolder/NaturalLanguage/<language name>, and
							// resolveInside rejects a name that would climb out of that base.
							File routeDir = resolveInside(outputBase, natLangVo.getNatLangName());
							routeDir.mkdirs();
							// Stays empty for element types not listed below, which gives a file
							// named just ".aiml".
							String name = "";
							if(o instanceof FormVo){
								name = ((FormVo) o).getFrmName();
							}else if(o instanceof BusEntityVo){
								name = ((BusEntityVo) o).getBusEntName();
							}else if(o instanceof PoolVo){
								name = ((PoolVo) o).getPoolName();
							}else if(o instanceof ProcessVo){
								name = ((ProcessVo) o).getProName();
							}else if(o instanceof TaskVo){
								name = ((TaskVo) o).getTskName();
							}
							// The file is named after the element, so two elements with the same
							// name write the same file and the last one wins.
							FileWriter fw = new FileWriter(resolveInside(routeDir.getPath(), name + ".aiml"));
							fw.write(sw.toString());
							fw.close();
							downloadable = true;
						}
						
					}else{
						for(NatLangUserVo o : (Collection<NatLangUserVo>) objectToGen){
							HashMap<String, String> hash = new HashMap<String, String>();
							// Custom entries put their answer text under "question", which is the
							// key the template reads.
							if(o.getNatLangType().equals(NatLanguageVo.TYPE_CUSTOM)){
								hash.put("question", o.getNatLangAnswer());
								Integer matches = StringUtils.countMatches(o.getNatLangAnswer(), "*");
							}else{
								ShellCommandVo shellVo = CoreFacade.getInstance().getShellCommand(userData.getEnvironmentId(), o.getShellCommId());
								// Function entries use the shell command text, with carriage
								// returns and newlines removed so that it becomes a single line.
								String answer = shellVo.getShellCommCommand().replace("\r", "").replace("\n", "");
								hash.put("question", answer);
							}
							// Keyed by the user's question, so a repeated question keeps only its
							// last answer.
							questions.put(o.getNatLangQuestion(), hash);
						}
						context.put("entryVarName", questions);
						StringWriter sw = new StringWriter();
						template = ve.getTemplate("xmlTemplateGen.vm");
						template.merge(context, sw);
						String totalFolder = Configuration.TMP_FILE_STORAGE.replaceAll("\\\\\\\\", "/");
						String outputBase = totalFolder + (totalFolder.endsWith("/") ? "" : "/") + runFolder + OUTPUT_FOLDER;
						File routeDir = resolveInside(outputBase, natLangVo.getNatLangName());
						routeDir.mkdirs();
						// A single file per language, named after the language.
						FileWriter fw = new FileWriter(resolveInside(routeDir.getPath(), natLangVo.getNatLangName() + ".aiml"));
						fw.write(sw.toString());
						fw.close();
						downloadable = true;
					}
				}
			}
			// The archive is built only when at least one file was written; otherwise dirName
			// keeps its earlier value.
			if(downloadable){
				String totalFolder = Configuration.TMP_FILE_STORAGE.replaceAll("\\\\\\\\", "/");
				// runFolder ends with a slash, so appending the archive name and the output folder
				// directly gives valid paths.
				String folder = totalFolder + (totalFolder.endsWith("/") ? "" : "/") + runFolder;
				dirName = folder + OUTPUT_NAME +".zip";
				
				// The whole output folder of this download is zipped, then deleted, so only
				// the archive remains. The archive path stays in dirName for getDirName.
				ZipUtil.zip(folder + OUTPUT_NAME +".zip", folder + OUTPUT_FOLDER);								
				FileUtil.deleteDirectory(folder + OUTPUT_FOLDER);
			}
			
		}catch(DogmaException dge){
			dge.printStackTrace();
		}catch(IOException ie){
			ie.printStackTrace();
		}
	}
	/*BEGIN Auxiliar methods*/
	
	private static File resolveInside(String base, String child) throws IOException {
		File baseDir = new File(base).getCanonicalFile();
		File target = new File(baseDir, child == null ? "" : child).getCanonicalFile();
		if(!target.toPath().startsWith(baseDir.toPath())){
			throw new IOException("Invalid file name: " + child);
		}
		return target;
	}
	
	private void bindCloneFromRequest(HttpServletRequestResponse req){
		// Clone names are stored upper-cased, the same way bindEditionFromRequest stores names.
		editionObject.setNatLangName(getParameterAsString(req, "clonName").toUpperCase());
		Integer langId = getParameterAsInteger(req, "clonSelLan");
		if(langId != null){
			editionObject.setLangId(langId);
		}
		// Choosing an element moves the clone to that element and clears the for-all flag. For
		// processes only the process id changes, and the version is kept.
		Integer selObj = getParameterAsInteger(req, "clonSelObj");
		if(selObj != null){
			if(editionObject.getNatLangType().equals(NatLanguageVo.TYPE_FORM)){
				editionObject.setFrmId(selObj);
			}else if(editionObject.getNatLangType().equals(NatLanguageVo.TYPE_BUS_ENT)){
				editionObject.setBusEntId(selObj);
			}else if(editionObject.getNatLangType().equals(NatLanguageVo.TYPE_POOL)){
				editionObject.setPoolId(selObj);
			}else if(editionObject.getNatLangType().equals(NatLanguageVo.TYPE_PROCESS)){
				editionObject.setProId(selObj);
			}else if(editionObject.getNatLangType().equals(NatLanguageVo.TYPE_TASK)){
				editionObject.setTskId(selObj);
			}
			editionObject.setFlagValue(NatLanguageVo.FLAG_CREATE_FOR_ALL, false);
		}
	}
	
	/**
	 * 
	 * @param req Request object.<br> 
	 * Takes parameters from request.
	 * */
	private void bindEditionFromRequest (HttpServletRequestResponse req)
	{
		// Names are upper-cased. The environment always comes from the session, never from the
		// request.
		UserData sesion = getUserData(req);
		
			editionObject.setNatLangName(getParameterAsString(req, "natLangName").toUpperCase());
			editionObject.setNatLangTitle(getParameterAsString(req, "natLangTitle"));
			editionObject.setNatLangDesc(getParameterAsString(req, "natLangDesc"));
			editionObject.setEnvId(sesion.getEnvironmentId());
			
			editionObject.setLangId(getParameterAsInteger(req, "selNatLangLang"));		
			editionObject.setNatLangType(getParameterAsString(req, "selNatLangType"));
			// The flag is set only when the checkbox parameter exists and equals "on".
			editionObject.setFlagValue(NatLanguageVo.FLAG_CREATE_FOR_ALL, 
					getParameterAsString(req, "flagAllElems") != null && "on".equals(getParameterAsString(req, "flagAllElems", false)));
			// Se detecta si se usa la tabla por default o la tabla con preguntas definidas por el usuario
			
			// Preguntas default
			String[] questions = getParameterAsArray(req, "txtQuest");

			//Preguntas definidas por los usuarios
			String[] answers = getParameterAsArray(req, "txtAns");
			// txtQuest and txtAns are parallel arrays paired by index, and txtAns must have at
			// least as many entries as txtQuest.
			if(questions != null &&  questions.length > 0 ){
				if(!editionObject.getNatLangType().equals(NatLangUserVo.CUSTOM_LANGUAGE) && 
						!editionObject.getNatLangType().equals(NatLangUserVo.FUNCTION_LANGUAGE)){
					Collection<NatLangUserVo> userDefined = new ArrayList<NatLangUserVo>();
					NatLangUserVo usertVo = null;
					// Element languages: each txtQuest value is the id of a system question, and
					// the matching txtAns value is the user's wording of it.
					for(int i=0; i<questions.length; i++){
						usertVo = new NatLangUserVo();
						usertVo.setNatLangSysId(Integer.valueOf(questions[i]));
						usertVo.setEnvId(sesion.getEnvironmentId());
						usertVo.setLangId(getParameterAsInteger(req, "selNatLangLang"));
						usertVo.setNatLangType(editionObject.getNatLangType());
						usertVo.setNatLangQuestion(answers[i]);
						userDefined.add(usertVo);
					}
					editionObject.setNlUsrVo(userDefined);
				}else{
					Collection<NatLangUserVo> queAns = new ArrayList<NatLangUserVo>();
					NatLangUserVo userDefined = null;
					for(int i=0; i<questions.length; i++){
						userDefined = new NatLangUserVo();
						userDefined.setEnvId(sesion.getEnvironmentId());
						userDefined.setLangId(getParameterAsInteger(req, "selNatLangLang"));
						userDefined.setNatLangType(editionObject.getNatLangType().equals(NatLangUserVo.CUSTOM_LANGUAGE) ? NatLangUserVo.CUSTOM_LANGUAGE : NatLangUserVo.FUNCTION_LANGUAGE);
						// Custom entries take both texts as question and answer, while function
						// entries take txtQuest as the shell command id and txtAns as the
						// question.
						if(editionObject.getNatLangType().equals(NatLangUserVo.CUSTOM_LANGUAGE)){
							userDefined.setNatLangQuestion(questions[i]);
							userDefined.setNatLangAnswer(answers[i]);
						}else{
							userDefined.setNatLangQuestion(answers[i]);
							userDefined.setShellCommId(Integer.valueOf(questions[i]));
						}
						
						queAns.add(userDefined);
					}
					editionObject.setNlUsrVo(queAns);
				}
			}else{
				// With no rows submitted, the user entries are cleared.
				editionObject.setNlUsrVo(null);				
			}
			
			// The one objIdent parameter is stored in the id field that matches the type, and
			// processes also read their version. Function and custom languages store nothing.
			Integer selectedObj = getParameterAsInteger(req, "objIdent");
			if(editionObject.getNatLangType().equals(NatLanguageVo.TYPE_FORM)){
				editionObject.setFrmId(selectedObj);
			}else if(editionObject.getNatLangType().equals(NatLanguageVo.TYPE_BUS_ENT)){
				editionObject.setBusEntId(selectedObj);
			}else if(editionObject.getNatLangType().equals(NatLanguageVo.TYPE_POOL)){
				editionObject.setPoolId(selectedObj);
			}else if(editionObject.getNatLangType().equals(NatLanguageVo.TYPE_PROCESS)){
				editionObject.setProId(selectedObj);
				editionObject.setProVerId(getParameterAsInteger(req, "objVersion"));
			}else if(editionObject.getNatLangType().equals(NatLanguageVo.TYPE_TASK)){
				editionObject.setTskId(selectedObj);
			}
	}
	
	/**
	 * Obtiene las opciones para la lista desplegable					
	 * @param envId Ambiente del usuario.
	 * @param langId Idioma del usuario.
	 * @return Una colección con las opciones para la lista desplegable.
	 * */	
	
	private Collection<AjaxOption> buildObjectOptions (Integer envId, Integer langId){
		// Returns null when nothing is being edited. Otherwise the list starts with a blank
		// option, so no element is preselected.
		Collection<AjaxOption> options = null;
		if(editionObject != null){
			options = new ArrayList<AjaxOption>();
			options.add(new AjaxOption());
			try{
				if(editionObject.getNatLangType().equals(NatLanguageVo.TYPE_FORM)){
					Collection<FormVo> forms = CoreFacade.getInstance().getAllForms(editionObject.getEnvId());
					if(CollectionUtil.notEmpty(forms)) {
						for(FormVo frmVo: forms){
							options.add(new AjaxOption(String.valueOf(frmVo.getFrmId()), frmVo.getFrmName()));
						}
					}
				}else if(editionObject.getNatLangType().equals(NatLanguageVo.TYPE_BUS_ENT)){
					Collection<BusEntityVo> busEnt = CoreFacade.getInstance().getBusEntityAll(envId);
					if(CollectionUtil.notEmpty(busEnt)) {
						for(BusEntityVo busEntVo: busEnt){
							// Business entity and process captions go through TranslationManager
							// for the user's language; the other types show their stored name or
							// title.
							options.add(new AjaxOption(String.valueOf(busEntVo.getBusEntId()), TranslationManager.getBusEntTitle(busEntVo.getBusEntName(), busEntVo.getBusEntTitle(), envId, langId)));
						}
					}
				}else if(editionObject.getNatLangType().equals(NatLanguageVo.TYPE_POOL)){
					Collection<PoolVo> pools = CoreFacade.getInstance().getAllEnvPools(envId);
					if(CollectionUtil.notEmpty(pools)) {
						for(PoolVo poolVo: pools){
							options.add(new AjaxOption(String.valueOf(poolVo.getPoolId()), poolVo.getPoolName()));
						}
					}
				}else if(editionObject.getNatLangType().equals(NatLanguageVo.TYPE_PROCESS)){
					Collection<ProcessVo> processes = CoreFacade.getInstance().getAllProcesses(envId);
					if(CollectionUtil.notEmpty(processes)) {
						for(ProcessVo procVo: processes){
							options.add(new AjaxOption(String.valueOf(procVo.getProId()), TranslationManager.getProcTitle(procVo.getProName(), procVo.getProTitle(), envId, langId)));
						}
					}
				}else if(editionObject.getNatLangType().equals(NatLanguageVo.TYPE_TASK)){
					Collection<TaskVo> tasks = CoreFacade.getInstance().getAllTasks(editionObject.getEnvId(),null);
					if(CollectionUtil.notEmpty(tasks)) {
						for(TaskVo taskVo: tasks){
							options.add(new AjaxOption(String.valueOf(taskVo.getTskId()), taskVo.getTskTitle()));
						}
					}
				}
			}catch (DogmaException de){
				
			}
		}
		// If a lookup fails, the options gathered before the failure are returned.
		return options;
	}
	
	/**
	 * 
	 * @return
	 * 	True if any shell commands can be shown.
	 */
	public boolean getExistReusableShells(){
		
		try {
			// Looks only at the first 1000 rows; on a DogmaException the method answers false.
			return CollectionUtil.notEmpty(CoreFacade.getInstance().getShellCommandsList(Integer.valueOf(1), Integer.valueOf(1000), new ShellCommandFilterVo()).getData());
		} catch (DogmaException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/*END auxiliar methods*/
	
	
	/*BEGIN getters and setters of the class*/
	
	public String getDirName() {
		// Null until a processDownload has produced an archive.
		return dirName;
	}
	
	public void setDirName(String dirName) {
		this.dirName = dirName;
	}
	
	@Override
	public Integer getObjectId()
	{
		// Needs editionObject to be set, so one of canCreate, canUpdate or canClone must have run.
		return editionObject.getNatLangId();
	}
	
	public boolean getCreateMode() {
		return createMode;
	}
	
	public void setCreateMode(boolean createMode) {
		this.createMode = createMode;
	}
	@Override
	public String getObjectName(BasicVo obj) 
	{
		// Always null, whatever object is passed.
		return null;
	}


	@Override
	public Integer getObjectId(BasicVo obj)
	{
		// Always null; the parameterless getObjectId gives the id of the edited language instead.
		return null;
	}
	/*END getters and setters of the class*/
}
