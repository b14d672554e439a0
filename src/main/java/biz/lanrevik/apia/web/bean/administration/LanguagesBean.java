package biz.lanrevik.apia.web.bean.administration;

import biz.lanrevik.apia.vo.DeleteResultVo;
import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.web.bean.generic.IPermissionBean;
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
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.util.StringUtil;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.business.execution.EntityFormService;
import com.talvalor.vo.LanguageVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.custom.ColumnVo;
import com.talvalor.vo.filter.LanguageFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.util.DateUtil;
import com.st.util.labels.LabelManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Map;

public class LanguagesBean extends BasicAdminBean<LanguageVo> implements IPermissionBean{

	private static final long serialVersionUID = -3565536536684373092L;

	private static final String LANG_NAME_PARAM = "langName";
	private static final String LANG_TITLE_PARAM = "langTitle";
	private static final String LANG_DESC_PARAM = "langDesc";
	private static final String LANG_CODE_PARAM = "langCode";
	private static final String TRANS_COL_IDX_PARAM = "transColIdx";
	
	private static final String UPD_ACTION_PARAM = "updAction";
	public static final int UPDATE_ACTION_NONE = 0;
	public static final int UPDATE_ACTION_ON_CONFIRM = 1;
	public static final int UPDATE_ACTION_SCHEDULE = 2;
	private static final String COPY_PREV_TRANS_PARAM = "copyPrevTrans";
	private static final String CLEAR_PREV_TRANS_PARAM = "clearPrevTrans";
	
	private LanguageVo language = null;
	private boolean creating = true;
	
	public LanguagesBean(String pageName) {
		super(pageName);
	}
	
	/**
	 * Two null indexes count as unchanged. An index set on only one side, or two different
	 * indexes, counts as changed.
	 */
	private boolean isTransColumnUnchanged(){
		Integer transColIdx = this.language.getTransColumn();
		if(transColIdx == null){
			return this.language.getPrevTransCol() == null;
		}
		
		return transColIdx.equals(this.language.getPrevTransCol());
	}
	
	private void fillLanguageFromRequest(HttpServletRequestResponse request){
		// The name is always stored upper-cased.
		this.language.setLangName(this.getParameterAsString(request, LANG_NAME_PARAM).toUpperCase());
		this.language.setLangTitle(this.getParameterAsString(request, LANG_TITLE_PARAM));
		this.language.setLangDesc(this.getParameterAsString(request, LANG_DESC_PARAM));
		this.language.setLangCode(this.getParameterAsString(request, LANG_CODE_PARAM));
		this.language.setTransColumn(this.getParameterAsInteger(request, TRANS_COL_IDX_PARAM));
	}
	
	/**
	 * Only name, code and column are taken from the clone modal. Every other field keeps the value
	 * loaded from the source language. The name is stored upper-cased.
	 */
	private void fillCloneFromRequest(HttpServletRequestResponse request){
		this.language.setLangName(StringUtil.noNull(this.getParameterAsString(request, LANG_NAME_PARAM)).toUpperCase());
		this.language.setLangCode(StringUtil.noNull(this.getParameterAsString(request, LANG_CODE_PARAM)));
		this.language.setTransColumn(this.getParameterAsInteger(request, TRANS_COL_IDX_PARAM));
	}
	
	/**
	 * Devuelve el objeto de dominio que está siendo editado.
	 * @return Objeto de dominio
	 */
	@Override
	public LanguageVo getEditionObject() {
		return this.language;
	}

	/**
	 * Obtener el listado de dependencias del objeto BasicVo que se está
	 * eliminando.
	 * 
	 * @param request
	 *            HttpServletRequest con la información procedente de la página
	 * @param isSysAdmin
	 *            Indica si se trata del administrador del sistema
	 * 
	 * @return Colección de objetos dependientes
	 */
	@Override
	public Collection<?> getDependencies(HttpServletRequestResponse request, boolean isSysAdmin) {
		int sysexId = getParameterAsInt(request, "id");
		try {
			return CoreFacade.getInstance().getLanguageDependencies(sysexId);
		} catch (DogmaException ex) {
			this.processException(request, ex);
		}
		
		// null is returned only after processException has recorded the failure.
		return null;
	}

	/**
	 * Indica si se tiene permiso para creación
	 * 
	 * @return El valor es true si se tiene permiso para creación
	 */
	@Override
	public boolean canCreate(HttpServletRequestResponse request) {
		// A fresh object is used for every creation, so no data from an earlier edit carries over.
		this.language = new LanguageVo();
		this.creating = true;
		return true;
	}
	
	/**
	 * Indica si se tiene permiso para modificación
	 * 
	 * @return El valor es true si se tiene permiso para modificación
	 */
	@Override
	public boolean canUpdate(HttpServletRequestResponse request) {
		try{
			Integer langId = this.getParameterAsInteger(request, "id");
			// The selection is reset so that only the language being edited is selected. The id is
			// added before loading, so it stays selected even when no language is found.
			this.resetSelected();
			this.addSelected(langId);
			this.creating = false;
			this.language = CoreFacade.getInstance().getLanguage(langId);
			// A missing record is reported through the message key and the edit is refused.
			if(this.language == null){
				this.addMessage("msgRegNoExiNoPar");
				return false;
			}
			// Snapshot of the stored column index, taken on load. confirm compares it with the
			// submitted index to decide whether the update-mode modal is needed, so it must be set
			// before the form is edited.
			this.language.setPrevTransCol(this.language.getTransColumn());
			
			return true;
		} catch (DogmaException ex) {
			this.processException(request, ex);
		}
		
		return false;
	}
	
	/**
	 * Indica si se tiene permiso para el clonado
	 * 
	 * @return El valor es true si se tiene permiso para el clonado
	 */
	@Override
	public boolean canClone(HttpServletRequestResponse request) {
		// Cloning loads the source language exactly as an update does, which sets creating to
		// false. confirmClone still inserts, because it calls insertLanguage directly rather than
		// going through doConfirm.
		return canUpdate(request);
	}
	
	/**
	 * Ejecuta lo necesario para almacenar los cambios realizados en el
	 * formulario.
	 */
	@SuppressWarnings("unused")
	@Override
	public AjaxXml confirm(HttpServletRequestResponse request) {
		AjaxXml xml = null;
		
		UserData userData = this.getUserData(request);
		
		//PASO1: Completamos el idioma con los datos procedentes de la página
		this.fillLanguageFromRequest(request);
		
		//PASO2: Comprobar si el usuario desea almacenar cambios en alguna
		//		 traducción asignada a un índice de columna de traducción.
		if(this.isTransColumnUnchanged()){
			return this.doConfirm(request);
		}else{
			//2.1 Comprobamos si se está configurando una nueva columna de traducción.
			Integer transColIdx = this.language.getTransColumn();
			// No modal is shown when no previous column was recorded, because there is no earlier
			// column whose translations could be copied, cleared or rescheduled. canCreate never
			// sets prevTransCol, so creating a language only reaches this branch or the one above.
			if(this.language.getPrevTransCol() == null){
				return this.doConfirm(request);
			}else{
				//Si se está actualizando alguna de las columnas ya existentes en la
				//configuración actual, necesitamos pedir confirmación mediante un 
				//modal.
				String title = LabelManager.getName(
						userData.getLabelSetId(), userData.getLangId(), "titUpdAttTransCol");
				// The modal submits to the doConfirm action, which reads copyPrevTrans,
				// clearPrevTrans and updAction from this form. Renaming any of these fields
				// requires matching changes in doConfirm.
				AjaxForm form = new AjaxForm(title,
						"modalWarningHeader", "/apia.administration.LanguagesAction.run?tabId=" + this.getTabId(request) +
							"&action=doConfirm&isAjax=true");
				
				form.setAjaxSumbit(true);
				form.setDoEscape(true);
				form.setOnLoad("prepareAttTranslationUpdateModal");
				form.setContentClass("lang-update-action-mdl");
				
				//2.2 Si ya había una columna de traducción previa, se mostrará la opción
				//	  de migrar datos de la columna anterior.
				String updActionContent = "";
				// The copy option is only offered when a new column is chosen, since copying needs
				// a target column. The clear option below is always offered, including when the
				// column is being removed.
				if(transColIdx != null){
					updActionContent += "<tr><td colspan='2'>"+
							"\t<input type='checkbox' name='"+COPY_PREV_TRANS_PARAM+"' id='"+COPY_PREV_TRANS_PARAM+"' "+
										"onclick='changeUpdateOptionAction(this)'>"+
							"\t<label for='"+COPY_PREV_TRANS_PARAM+"' title='"+
									LabelManager.getToolTip(
											userData.getLabelSetId(), userData.getLangId(), "lblCopyPrevAttTrans")+"'>"+
								LabelManager.getName(
										userData.getLabelSetId(), userData.getLangId(), "lblCopyPrevAttTrans")+
							"\t</label>"+
							"</td></tr>";
				}
				
				//2.3 Opción para eliminar y no copiar los datos de la columna anterior
				updActionContent +=	"<tr><td colspan='2' style='padding-bottom:15px;'>"+
									"\t<input type='checkbox' name='"+CLEAR_PREV_TRANS_PARAM+"' id='"+CLEAR_PREV_TRANS_PARAM+"' "+
												"onclick='changeUpdateOptionAction(this)'>"+
									"\t<label for='"+CLEAR_PREV_TRANS_PARAM+"' title='"+
											LabelManager.getToolTip(
													userData.getLabelSetId(), userData.getLangId(), "lblClearPrevAttTrans")+"'>"+
										LabelManager.getName(
												userData.getLabelSetId(), userData.getLangId(), "lblClearPrevAttTrans")+
									"\t</label>"+
									"</td></tr>";
				
				//2.4 Volcado de todo el HTML al modal para su configuración
				form.addElement(AjaxElementFactory.columnText(updActionContent, true));
				
				//2.5 Opciones de actualización del valor de la columna de traducción: actualizar en la confirmación
				// o actualizar mediante tarea programada (en la fecha configurada)
				AjaxElement updActionEl;
				String titMode = LabelManager.getName(
						userData.getLabelSetId(), userData.getLangId(), "titUpdAttTransMode");
				updActionEl = AjaxElementFactory.columnText(titMode);
				updActionEl.addProperty("class", "highlited");
				form.addElement(updActionEl);

				//UPDATE_ACTION_ON_CONFIRM y UPDATE_ACTION_SCHEDULE
				updActionEl = AjaxElementFactory.columnText(
						"<tr><td colspan='2'>"+
						"\t<input type='radio' name='"+UPD_ACTION_PARAM+"' id='onConfirm' "+
							"value='"+UPDATE_ACTION_ON_CONFIRM+"' "+
							"onclick='changeUpdateAction(this)'>"+
						"\t<label for='"+UPDATE_ACTION_ON_CONFIRM+"' title='"+
								LabelManager.getToolTip(userData.getLabelSetId(), userData.getLangId(), "lblUpdTransColOnConf")+"'>"+
								LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblUpdTransColOnConf")+
							"\t</label>"+
						"</td></tr>"+
						"<tr><td colspan='2'>"+
						"\t<input type='radio' name='"+UPD_ACTION_PARAM+"' id='schAction' "+
							"value='"+UPDATE_ACTION_SCHEDULE+"' "+
							"onclick='changeUpdateAction(this)'>"+
						"\t<label for='"+UPDATE_ACTION_SCHEDULE+"' style='padding-right:20px;' title='"+
								LabelManager.getToolTip(userData.getLabelSetId(), userData.getLangId(), "lblUpdTransColSch")+"'>"+
								LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblUpdTransColSch")+
							"\t</label>"+
							"\t<label for='iniDteUpdate' title='"+LabelManager.getToolTip(
									userData.getLabelSetId(), userData.getLangId(), "lblFchIni")+"'>"+
								LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblFchIni")+
								":"+
							"\t</label>"+
							"\t<input type='text' id='iniDteUpdate' name='iniDteUpdate' class='datePicker filterInputDate' "+
								"style='width:65px' data-store-date-picker='true'>"+
							"\t<label for='iniTimeUpdate' style='padding-left:10px;' title='"+
									LabelManager.getToolTip(userData.getLabelSetId(), userData.getLangId(), "lblHorIni")+"'>"+
								LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblHorIni")+
								":"+
							"\t</label>"+
							"\t<input type='text' id='iniTimeUpdate' name='iniTimeUpdate' style='width:35px'>"+
					   "</td></tr>" , true);
				form.addElement(updActionEl);
								
				//Botón para enviar la configuración de actualización de traducciones.
				form.addButton(new AjaxButton(LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "btnCon"),
						"confirmUpdateModal(this)"));
				
				//Finalmente, insertamos el modal a la respuesta para que se visualice
				//y el usuario pueda configurar el modo de actualización.
				xml = new AjaxXml(new AjaxLoad(form));
			}
		}
		
		// This line is only reached from the modal branch, since both direct paths return from
		// doConfirm, which adds its own messages.
		generateXmlMessages(request, xml);
		return xml;
	}
	
	/**
	 * Ejecuta lo necesario para almacenar los cambios en el formulario.
	 */
	public AjaxXml doConfirm(HttpServletRequestResponse request) {
		AjaxXml xml = null;
		try {
			UserData userData = this.getUserData(request);
			if(this.creating){
				// After insertion, the new language id is selected so the list highlights it on
				// return.
				CoreFacade.getInstance().insertLanguage(this.language, userData.getUserId());
				this.resetSelected();
				this.addSelected(this.language.getLangId());
			}else{
				boolean updateTransColumns = false;
				Date scheduledDate = null;
				
				// These flags are read on every update, not only after the modal. Without the
				// modal they take whatever getParameterAsBoolean yields for an absent parameter.
				this.language.setCopyPrevTrans(this.getParameterAsBoolean(request, COPY_PREV_TRANS_PARAM));
				this.language.setClearPrevTrans(this.getParameterAsBoolean(request, CLEAR_PREV_TRANS_PARAM));
				Integer updateAction = this.getParameterAsInteger(request, UPD_ACTION_PARAM);
				
				// A missing or unrecognised updAction leaves updateTransColumns false and
				// scheduledDate null. Only the schedule option builds a date, from the separate
				// date and time fields of the modal.
				if(updateAction != null){
					switch (updateAction) {
					case UPDATE_ACTION_ON_CONFIRM:
						updateTransColumns = true;
						break;
					case UPDATE_ACTION_SCHEDULE:
						updateTransColumns = true;
						String date = this.getParameterAsString(request, "iniDteUpdate");
						String time = this.getParameterAsString(request, "iniTimeUpdate");
						scheduledDate = DateUtil.getDateTimeFromString(date, time, userData);
						break;
					default:
						updateTransColumns = false;
						break;
					}
				}
				
				CoreFacade.getInstance().updateLanguage(this.language, userData, updateTransColumns, scheduledDate);
			}
			
			xml = this.generateResultGoBack(request);
		} catch (DogmaException ex) {
			this.processException(request, ex);
			// An empty response is returned on failure so that the collected messages can still be
			// attached below.
			xml = new AjaxXml();
		}
		
		generateXmlMessages(request, xml);
		return xml;
	}
	
	/**
	 * Ejecuta el proceso de eliminación de registros
	 * 
	 * @return Los datos del resultado de la eliminación
	 */
	@Override
	public DeleteResultVo processDelete(HttpServletRequestResponse request) {
		UserData userData = this.getUserData(request);
		this.resetSelected();
		try {
			// Ids arrive as one semicolon-separated string. Each must parse as an integer, and
			// only DogmaException is handled here. The same ids become the new selection.
			String[] ids = StringUtil.split(this.getParameterAsString(request, "id"), ";");
			Collection<LanguageVo> languages = new ArrayList<LanguageVo>();
			for(int i=0; i<ids.length; i++){
				Integer languageId = Integer.valueOf(ids[i]);
				this.addSelected(languageId);
				languages.add(CoreFacade.getInstance().getLanguage(languageId));
			}
			
			return CoreFacade.getInstance().removeLanguage(languages, userData.getUserId());
		} catch (DogmaException ex) {
			this.processException(request, ex);
		}
		
		// On a DogmaException, an empty result is returned after the error has been recorded.
		return new DeleteResultVo();
	}
	
	/**
	 * Recuperar la información necesaria desde la capa de servicio para la
	 * generación del listado de datos necesario para la página que representa
	 * esta clase.
	 * 
	 * @return NavigationVo conteniendo la información solicitada
	 */
	@Override
	public NavigationVo getDataList(HttpServletRequestResponse request) {
		try {
			// A page of zero or less is raised to 1, so from is never below 1.
			if(this.currentPage <= 0){
				this.currentPage = 1;
			}
			
			//Obtenemos las propiedades necesarias para formar el filtro de 
			//paginación.
			int rowsPerPage = Parameters.ROWS_PER_PAGE;
			// Row range is 1-based and inclusive. For example, page 3 with 20 rows per page gives
			// to = 60 and from = 41.
			Integer to = this.currentPage * rowsPerPage;
			Integer from = (to - rowsPerPage) + 1;
			
			//Obtener los registros solicitados.
			return CoreFacade.getInstance().getLanguageList(from, to, (LanguageFilterVo) this.filter);
							
		} catch (DogmaException ex) {
			this.processException(request, ex);
		}
		
		// On failure an empty NavigationVo is returned, so the list renders no rows instead of
		// failing.
		return new NavigationVo();
	}
	
	/**
	 * Inicializar los filtros utilizados para esta página
	 */
	@Override
	public void initFilter(HttpServletRequestResponse request) {
		this.filter = new LanguageFilterVo();
	}
	
	/**
	 * Obtener el listado de valores para el resto de columnas del elemento
	 * dentro del listado que se representa. Este método se encarga de la
	 * generación de las columnas en función del valor de cada una de ellas en
	 * el elemento que está siendo tratado.
	 * 
	 * @param baseVo
	 *            Elemento base del que se obtendrá la información
	 * @param request
	 *            HttpServletRequest con la información procedente de la página
	 * @return Colección de datos que forman al fila del listado
	 */
	@Override
	public AjaxRow getListColumns(BasicVo baseVo, HttpServletRequestResponse request) {
		LanguageVo languageVo = (LanguageVo) baseVo;
		Collection<AjaxCell> row = new ArrayList<AjaxCell>();
		// Ids below 1000 are treated as default languages. Their rows get a no-edit icon and
		// internalCanWrite false, and are marked uneditable but still clonable.
		boolean defaultLang = languageVo.getLangId() < 1000;
		
		//Idioma editable?
		AjaxCell cell = new AjaxCell("");
		cell.addAProperty("align", "center");
		cell.addAProperty("withoutTitiled", Boolean.TRUE + "");
		cell.addProperty("isHTML", Boolean.TRUE + "" );
		cell.addAProperty("internalCanRead", Boolean.TRUE + "");
		if(defaultLang){
			cell.setContent("<img style=\"width:11px;height:11px;position:static;\" "+
							"src=\""+Parameters.ROOT_PATH+"/css/base/img/noEdit.png\">");
			cell.addAProperty("internalCanWrite", Boolean.FALSE + "");
			
		} else {
			cell.addAProperty("internalCanWrite", Boolean.TRUE + "");
		}
		row.add(cell);
		
		//Nombre idioma
		row.add(new AjaxCell(com.st.util.StringUtil.escapeXML(languageVo.getLangName())));
		
		//Título
		row.add(new AjaxCell(com.st.util.StringUtil.escapeXML(languageVo.getLangTitle())));
		
		//Descripción
		row.add(new AjaxCell(com.st.util.StringUtil.escapeXML(languageVo.getLangDesc())));
		
		//Usuario de registro
		row.add(new AjaxCell(languageVo.getRegUser()));
		
		//Fecha de registro
		row.add(new AjaxCell(getDateAsString(request, languageVo.getRegDate())));
		
		AjaxRow ajRow = new AjaxRow(row);
		ajRow.addProperty("id", languageVo.getLangId());
		ajRow.addProperty("selected", (Object) BooleanUtils.toString(this.isSelected(languageVo.getLangId())));
		if(defaultLang){
			ajRow.addProperty("canClone", (Object) "true");
			ajRow.addProperty("uneditableTR", (Object) "true");
		}
		return ajRow;
	}

	/**
	 * Obtener el listado de columnas adicionales para rellenar la capa que se
	 * muestra al expandir la información de los elementos del listado.
	 * 
	 * @param request
	 *            HttpServletRequest con la información procedente de la página
	 * @return Colección de datos que forman la información mostrada en la capa
	 */
	@Override
	public AjaxRow getAdditionalInfoColumns(HttpServletRequestResponse request) {
		return null;
	}
	
	/**
	 * Prepara un modal para seleccionar ciertos valores necesarios para el clonado
	 * de un idioma.
	 */
	@Override
	public AjaxXml prepareCloneModal(HttpServletRequestResponse request){
		UserData userData = this.getUserData(request);
		
		AjaxForm form = new AjaxForm(LabelManager.getName(userData, "titCloneLang")+
				": "+this.language.getLangName(),
				"/" + BasicAction.getLastUrlCalled(request) + ".run?tabId=" + this.getTabId(request) +
				"&action=confirmClone&isAjax=true");
		
		form.setAjaxSumbit(true);
		
		//El nombre es un dato obligatorio del clonado.
		AjaxElement nameElement = AjaxElementFactory.text(LANG_NAME_PARAM, 
									LabelManager.getName(userData, "lblNom"));
		nameElement.addProperty("mandatory", "true");
		nameElement.addProperty("class", "validate['required','~validName']");
		// The name limit is enforced on the client only. The name is upper-cased when saved.
		nameElement.addProperty("maxlength", "50");
		form.addElement(nameElement);
		
		//Selección de un código de idioma.
		Collection<AjaxOption> languageCodes = new ArrayList<AjaxOption>();
		Collection<LanguageVo> vos = this.getLanguageCodeList();
		for(LanguageVo vo:vos){
			AjaxOption opt = new AjaxOption(vo.getLangCode(), vo.getLangCode());
			// Codes already used by another language stay in the list but are disabled.
			opt.addProperty("disabled", Boolean.toString(vo.isUsed()));
			languageCodes.add(opt);
		}
		form.addElement(AjaxElementFactory.select(LANG_CODE_PARAM, 
				LabelManager.getName(userData, "lblLangCode"), 
				"", 
				languageCodes));
		
		//Selección de un índice de columna
		Collection<AjaxOption> transIndexes = new ArrayList<AjaxOption>();
		// The leading empty option lets the clone be saved without an attribute translation
		// column.
		transIndexes.add(new AjaxOption("", ""));
		Collection<ColumnVo> cols = this.getAttributeTranslationColumnIndexes();
		for(ColumnVo vo:cols){
			AjaxOption opt = new AjaxOption(String.valueOf(vo.getIndex()), String.valueOf(vo.getIndex()));
			// Indexes already taken are listed but disabled, so a clone cannot reuse a column in
			// use.
			opt.addProperty("disabled", Boolean.toString(vo.isUsed()));
			transIndexes.add(opt);
		}
		form.addElement(AjaxElementFactory.select(TRANS_COL_IDX_PARAM, 
				LabelManager.getName(userData, "lblAttTransColIdx"), 
				"", 
				transIndexes));
		
		form.addButton(new AjaxButton(LabelManager.getName(userData, "btnClo")));
		
		return new AjaxXml(new AjaxLoad(form));
	}
	
	@Override
	public AjaxXml confirmClone(HttpServletRequestResponse request){
		UserData userData = this.getUserData(request);
		AjaxXml xml = null;
		try{
			//Completamos los campos rellenos desde el modal de clonado.
			this.fillCloneFromRequest(request);
			
			CoreFacade.getInstance().insertLanguage(this.language, userData.getUserId());
			this.resetSelected();
			// The id is read after insertLanguage so that the new language becomes the only
			// selected row.
			this.addSelected(this.language.getLangId());
			xml = this.generateResultGoBack(request);
		}catch(DogmaException dex){
			this.processException(request, dex);
			// Messages are attached only on the error path. On success, the go-back result is
			// returned as built.
			xml = this.generateAdminErrorConfirm(request);
			this.generateXmlMessages(request, xml);
		}
		
		return xml;
	}
	
	/**
	 * Obtener el listado con los códigos de idioma utilizables.
	 */
	public Collection<LanguageVo> getLanguageCodeList(){
		
		// If the used-code lookup fails, the error is ignored and usedCodes stays null. setUsed is
		// then never called, so no code is explicitly marked as used.
		Collection<String> usedCodes = null;
		try{
			usedCodes = CoreFacade.getInstance().getUsedLanguageCodes();
		}catch(DogmaException dex){
			//No se realiza ninguna acción en el caso del error.
		}
		
		Collection<LanguageVo> languageCodes = new ArrayList<LanguageVo>();
		// One entry is produced for every LANGUAGE_CODES constant, in declaration order, using its
		// toString value as the code.
		LanguageVo.LANGUAGE_CODES[] codes = LanguageVo.LANGUAGE_CODES.values();
		for(LanguageVo.LANGUAGE_CODES code:codes){
			String langCode = code.toString();
			
			LanguageVo vo = new LanguageVo();
			vo.setLangCode(langCode);
			if(usedCodes != null){
				vo.setUsed(usedCodes.contains(langCode));
			}
			
			languageCodes.add(vo);
		}
		
		return languageCodes;
	}
	
	/**
	 * Obtener el listado con los índices de columna posibles para las traducciones de
	 * los atributos.
	 */
	public Collection<ColumnVo> getAttributeTranslationColumnIndexes(){
		Collection<ColumnVo> columns = new ArrayList<ColumnVo>();
		
		Map<Integer, Integer> columnIndexes = EntityFormService.getInstance().getBackwardIdMap();
		// Candidate column indexes are fixed at 1 to 30. An index counts as used when it is a key
		// in the backward id map.
		for(int i = 1; i <= 30; i++){
			boolean used = columnIndexes.containsKey(i);
			ColumnVo vo = new ColumnVo(i, used);
			columns.add(vo);
		}
		
		return columns;
	}
	
	/**
	 * Comprobar si existen traducciones para asociadas a los idiomas seleccionados.
	 */
	public AjaxXml haveTranslations(HttpServletRequestResponse request){
		AjaxXml xml = new AjaxXml();
		try {
			boolean haveTranslations = false;
			String[] languageIds = StringUtil.split(this.getParameterAsString(request, "id"), ";");
			LanguageVo vo;
			// Stops at the first selected language that has translations, so the result is true if
			// any of them has one.
			for(int i = 0; i < languageIds.length && !haveTranslations; i++){
				Integer languageId = Integer.valueOf(languageIds[i]);
				vo = CoreFacade.getInstance().getLanguage(languageId);
				haveTranslations = CoreFacade.getInstance().languageHaveTranslations(vo);
			}
			
			xml.addProperty("haveTranslations", Boolean.toString(haveTranslations));
		} catch (DogmaException ex) {
			this.processException(request, ex);
		}
		
		this.generateXmlMessages(request, xml);
		return xml;
	}
	
	/**
	 * Obtener el identificador del idioma que está siendo editado por la página en
	 * la que se gestionan los idiomas.
	 * @return El identificador del idioma
	 */
	@Override
	public Integer getObjectId() {
		return this.language.getLangId();
	}
	
	/**
	 * Obtener el tipo de objeto al que se refiere esta página de administración
	 */
	@Override
	public int getObjectFlag() {
		return 24;
	}
	
	@Override
	public Integer getObjectId(BasicVo vo){
		return ((LanguageVo)vo).getLangId();
	}

	@Override
	public String getObjectName(BasicVo vo){
		return ((LanguageVo)vo).getLangName();
	}

}
