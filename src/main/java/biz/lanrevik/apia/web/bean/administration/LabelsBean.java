/*
 * Backs an administration screen for label sets: listing, creating, editing and deleting them
 * through LabelSetService, staging label files uploaded per language during an edit, and exporting
 * one language's labels as CSV text or an Excel sheet. canCreate or canUpdate opens an edition and
 * resets the staging state. uploadStart, uploadFiles and uploadStatus then import a file into
 * labelsByLang and add its language to the edition, and removeLang marks languages to drop.
 * confirm folds all of this in through bindEdition, inserts or updates, and reloads LabelManager.
 * The recording and not-found handlers act on LabelManager's static state, which is shared by
 * every bean instance.
 */
package biz.lanrevik.apia.web.bean.administration;

import biz.lanrevik.apia.vo.DeleteResultVo;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.web.bean.BasicUploadBean;
import biz.lanrevik.apia.web.bean.IUploadBean;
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
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.http.upload.HttpServletRequestFile;
import biz.lanrevik.sdk.http.upload.HttpServletRequestFileException;
import biz.lanrevik.sdk.util.BooleanUtils;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.util.StringUtil;
import biz.lanrevik.sdk.xml.BaseXml;

import com.tortezo.core.CoreFacade;
import com.talvalor.Configuration;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.business.labels.LabelSetService;
import com.talvalor.business.DocumentService;
import com.talvalor.business.DocumentValidatorFactory;
import com.talvalor.util.DownloadUtil;
import com.talvalor.vo.LabelsVo;
import com.talvalor.vo.LanguageVo;
import com.talvalor.vo.LblSetVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.filter.LabelFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.util.labels.LabelManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.format.Colour;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

/**
 * Holds per-edit state in fields, so a session must call canCreate or canUpdate before the upload,
 * language and confirm handlers, which read edition, labelsByLang and removedLangIds without null
 * checks.
 */
public class LabelsBean extends BasicAdminBean<LblSetVo> implements IUploadBean {

	private static final String LANGUAGES = "languages";
	
	private static final String LANGUAGE = "language";
	
	private static final String NAME = "name";
	
	private static final String DEFAULT = "default";
	
	private static final String REMOVE = "remove";
	
	private static final String MSG_TO_SHOW = "msgToShow";
	
	private static final String PROCESS_MODAL_ADD_LANGUAGE = "processModalAddLanguage";
	
	private static final String START_DOWNLOAD = "startDownload";
	
	private static final String FILE = "file";
	
	private static final String CMB_LANGUAGES = "cmbLanguages";
	
	/**
	 * Radio values offered by prepareModalDownload for the export format; CSV doubles as an
	 * accepted upload extension.
	 */
	private static final String EXCEL = "excel";
	
	private static final String CSV = "csv";
	
	private static final String FILE_TYPE = "fileType";
	
	/**
	 * XLS, CSV and TXT are the only upload extensions uploadStatus imports, compared
	 * case-sensitively against the text after the last dot.
	 */
	private static final String XLS = "xls";

	private static final String TXT = "txt";
	
	/**
	 * EXPORT_ALL and EXPORT_RECORDED are the values of the PARAM_AMOUNT radio; startDownload turns
	 * the choice into a 'true' or 'false' script argument.
	 */
	public static final String EXPORT_ALL = "all";
	
	public static final String EXPORT_RECORDED = "recorded";
	
	public static final String PARAM_AMOUNT = "exportAll";
	
	/**
	 * True after canCreate and false after canUpdate; confirm uses it to choose insert or update.
	 */
	private boolean creating = true;
	
	/**
	 * Label set being edited; set by canCreate or canUpdate and cleared by confirm after a
	 * successful save.
	 */
	private LblSetVo edition = null;
	
	/**
	 * File name and language read by uploadFiles from the multipart request, then consumed by
	 * uploadStatus.
	 */
	private String uploadedFileName = null;
	
	private Integer uploadLangId = null;
	
	/**
	 * Id taken from the request in prepareModalDownload; the export methods use it as the key into
	 * labelsByLang and as the second argument of the label lookups.
	 */
	private Integer exportLblSetId = null;
	
	/**
	 * Set by uploadStart when the request has no "default" value; languagesToXml marks the next
	 * language it writes as default and then clears it.
	 */
	private boolean defaultLangPending = false;
	
	/**
	 * Labels imported per language id during this edit, attached to the matching languages by
	 * bindEdition.
	 */
	private HashMap<Integer, Collection<LabelsVo>> labelsByLang = null;
	
	/**
	 * Language ids the user removed with removeLang; bindEdition leaves them out of the saved
	 * languages.
	 */
	private Collection<Integer> removedLangIds = null;
	
	private static final long serialVersionUID = 8011118557022708626L;

	public LabelsBean(String id) {
		super(id);
	}

	/**
	 * Copies the form into edition. The name is upper-cased, and a missing default language falls
	 * back to Parameters.DEFAULT_LANG.
	 */
	private void bindEdition(HttpServletRequestResponse request) {
				
		edition.setLblSetName(this.getParameterAsString(request, "lblName").toUpperCase());
		edition.setLblSetDesc(this.getParameterAsString(request, "lblDesc"));
		edition.setLangId(this.getParameterAsInteger(request, "defaultLang"));
		
		if(edition.getLangId() == null)
			edition.setLangId(Parameters.DEFAULT_LANG);
		
		Collection<LanguageVo> finalLanguages = null;
		
		Collection<LabelsVo> result = null;
		
		finalLanguages = new ArrayList<LanguageVo>();
		
		// Staged labels are attached before the removal check, so a removed language still
		// receives its labels but is then left out of finalLanguages.
		for (LanguageVo aLang : edition.getLanguages()) {
			
			result = this.labelsByLang.get(aLang.getLangId());
			
			if(CollectionUtil.notEmpty(result)) {
				
				aLang.setLabels(result);
			}
			
			if(this.removedLangIds.contains(aLang.getLangId()))
				continue;
			else
				finalLanguages.add(aLang);
		}
		
		edition.setLanguages(finalLanguages);
	}
	
	/**
	 * Builds a languages element with one child per language: its id and name, a remove flag for
	 * languages that are not install defaults, and a default flag.
	 */
	private Xml languagesToXml(Collection<LanguageVo> lang) {
		
		Xml result = null;
		Xml currentLang = null;
		
		result = new Xml(LANGUAGES);
		
		if(CollectionUtil.notEmpty(lang)) {
			
			for (LanguageVo aLang : lang) {
				
				currentLang = new Xml(LANGUAGE);
				
				currentLang.addProperty("id",aLang.getLangId());
				currentLang.addProperty(NAME,(Object) aLang.getLangName());
				
				if(!aLang.isInstallDefault()) {
					currentLang.addProperty(REMOVE, true);
				}
				
				// A language is marked default when it matches edition's language or while
				// defaultLangPending is set. Clearing the flag here means a pending default marks
				// only the first language written.
				if(this.edition.getLangId().equals(aLang.getLangId()) || this.defaultLangPending) {
					currentLang.addProperty(DEFAULT, true);
					this.defaultLangPending = false;
				}
				
				result.addChild(null, currentLang);
			}
			
		} else {
			
			// With no languages to list, a pending default still yields a lone "default" element
			// carrying uploadLangId, so the client learns which language the upload concerned.
			if(this.defaultLangPending) {
				
				currentLang = new Xml(DEFAULT);
				currentLang.addProperty("id",this.uploadLangId);
				
				result.addChild(null, currentLang);
				
				this.defaultLangPending = false;
			}
		}
		
		return result;
	}
	
	@Override
	public LblSetVo getEditionObject() {
		
		return this.edition;
	}

	/**
	 * Returns the dependencies of the label set named by the "id" parameter, or null after
	 * processException has recorded a service error.
	 */
	@Override
	public Collection<?> getDependencies(HttpServletRequestResponse request, boolean ajax) {

		Integer id = null;
		
		id = this.getParameterAsInteger(request, "id");
		
		try {
			
			return LabelSetService.getInstance().getLabelSetDependencies(id);
			
		} catch (DogmaException e) {
			
			this.processException(request, e);
		}
		
		return null;
	}

	/**
	 * Starts a new label set with the default language and the core default languages, and empties
	 * the staging collections; returns false if loading the languages fails.
	 */
	@Override
	public boolean canCreate(HttpServletRequestResponse request) {

		try {
			
			this.edition = new LblSetVo();
			
			this.edition.setLangId(Parameters.DEFAULT_LANG);
			
			this.edition.setLanguages(CoreFacade.getInstance().getDefaultLanguages());
			
			this.labelsByLang = new HashMap<Integer, Collection<LabelsVo>>();
			this.removedLangIds = new ArrayList<Integer>();
			
			this.creating = true;
					
			return true;
			
		} catch (DogmaException e) {
			
			this.processException(request, e);
		}
			
		return false;
	}

	/**
	 * Selects only the requested id, loads the set and its current languages, and empties the
	 * staging collections so nothing from an earlier edit carries over.
	 */
	@Override
	public boolean canUpdate(HttpServletRequestResponse request) {

		Integer id = null;
		
		id = this.getParameterAsInteger(request, "id");
		
		try {
			
			this.resetSelected();
			this.addSelected(id);
			
			this.edition = LabelSetService.getInstance().getLabelSet(id);
			this.edition.setLanguages(LabelSetService.getInstance().getLabelSetLanguages(this.edition.getLblSetId()));
			
			this.labelsByLang = new HashMap<Integer, Collection<LabelsVo>>();
			this.removedLangIds = new ArrayList<Integer>();
			
			this.creating = false;
			
			return true;
			
		} catch (DogmaException e) {
			
			this.processException(request, e);
		}
		
		return false;
	}

	/**
	 * On a service error the result stays an empty AjaxXml, and generateXmlMessages then adds the
	 * recorded messages.
	 */
	@Override
	public AjaxXml confirm(HttpServletRequestResponse request) {

		UserData ud = this.getUserData(request);
		AjaxXml result = new AjaxXml();
		
		try {
			
			this.bindEdition(request);
			
			if(this.creating) {
				
				LabelSetService.getInstance().insertLabelSet(this.edition, ud.getUserId());
				
				// After an insert, the selection is reset to the id now held by edition so the
				// list shows the new set as selected.
				this.resetSelected();
				this.addSelected(this.edition.getLblSetId());
				
			} else {

				LabelSetService.getInstance().updateLabelSet(this.edition, ud.getUserId());
			}
			
			// Reloads LabelManager's labels so the saved changes apply to later lookups.
			LabelManager.loadLabels();
			
			// Clearing edition ends the edit. loadLanguages, getObjectId and the export methods
			// need a new canCreate or canUpdate afterwards.
			this.edition = null;
			
			result = this.generateResultGoBack(request);
			
		} catch (DogmaException e) {
			
			this.processException(request, e);
		}
		
		this.generateXmlMessages(request, result);
		
		return result;
	}

	/**
	 * Deletes the ";"-separated ids in the request in one service call. Each token must parse as
	 * an integer; Integer.valueOf throws otherwise, and only DogmaException is caught here, in
	 * which case null is returned.
	 */
	@Override
	public DeleteResultVo processDelete(HttpServletRequestResponse request) {

		UserData ud = this.getUserData(request);
		LblSetVo currentLabelSet = null;
		
		this.resetSelected();
		
		String[] ids = StringUtil.split(this.getParameterAsString(request, "id"), ";");
		
		Collection<LblSetVo> labelSetsToDelete = new ArrayList<LblSetVo>(ids.length);
		
		try {
			
			for (String id : ids) {
				
				Integer theId = Integer.valueOf(id);
				
				this.addSelected(theId);
				
				currentLabelSet = LabelSetService.getInstance().getLabelSet(theId);
				
				labelSetsToDelete.add(currentLabelSet);
			}
			
			// The service returns one entry per set it could not delete because of dependencies.
			Collection<String> results = LabelSetService.getInstance().deleteLabelSets(labelSetsToDelete, ud.getUserId());
			
			DeleteResultVo result = new DeleteResultVo();
			
			for (String aResult : results)
				result.addCantDeleteDeps(aResult);
			
			// Requesting 5 sets and getting 2 dependency entries back reports 3 deleted.
			result.setAmountDeleted(labelSetsToDelete.size() - results.size());
			result.setDoneOk(true);
			
			return result;
			
		} catch (DogmaException e) {
			this.addMessage(e);
		}
		
		return null;
	}

	@Override
	public NavigationVo getDataList(HttpServletRequestResponse request) {
		
		try {

			// Pages are 1-based. If ROWS_PER_PAGE were 20, page 3 gives lastRow 60 and firstRow
			// 41, both inclusive.
			if(this.currentPage <= 0)
				this.currentPage = 1;
			
			Integer lastRow = Parameters.ROWS_PER_PAGE * this.currentPage;
			Integer firstRow = lastRow - Parameters.ROWS_PER_PAGE + 1;
						
			return CoreFacade.getInstance().getLblSetList(firstRow, lastRow, (LabelFilterVo)this.filter);
			
		} catch (DogmaException e) {
			
			this.processException(request, e);
		}
		
		return new NavigationVo();
	}

	@Override
	public void initFilter(HttpServletRequestResponse request) {

		this.filter = new LabelFilterVo();
	}
	
	/**
	 * Emits four cells: escaped name, escaped description, registering user and formatted
	 * registration date. The row carries the set id and whether it is currently selected.
	 */
	@Override
	public AjaxRow getListColumns(BasicVo vo, HttpServletRequestResponse request) {

		LblSetVo lblSet = (LblSetVo)vo;
		Collection<AjaxCell> result = new ArrayList<AjaxCell>();
		
		AjaxRow row = null;
		
		result.add(new AjaxCell(com.st.util.StringUtil.escapeHTML(lblSet.getLblSetName())));
		result.add(new AjaxCell(com.st.util.StringUtil.escapeHTML(lblSet.getLblSetDesc())));
		result.add(new AjaxCell(lblSet.getRegUser()));
		result.add(new AjaxCell(this.getDateAsString(request, lblSet.getRegDate())));
		
		row = new AjaxRow(result);
		
		row.addProperty("id", lblSet.getLblSetId());
		row.addProperty("selected", (Object) BooleanUtils.toString(this.isSelected(lblSet.getLblSetId())));
		
		return row;
	}
	
	@Override
	public AjaxRow getAdditionalInfoColumns(HttpServletRequestResponse request) {

		return null;
	}

	@Override
	public boolean canClone(HttpServletRequestResponse request) {

		return false;
	}
	
	@Override
	public AjaxXml prepareCloneModal(HttpServletRequestResponse request) {
		
		return null;
	}
	
	@Override
	public AjaxXml confirmClone(HttpServletRequestResponse request) {

		return null;
	}

	/**
	 * Builds the upload modal with a language combo listing every language, posting the file under
	 * FILE and the chosen language under CMB_LANGUAGES.
	 */
	@Override
	public BaseXml uploadStart(HttpServletRequestResponse request) {

		UserData ud = this.getUserData(request);
		AjaxXml result = new AjaxXml();
		
		try {
			
			Collection<LanguageVo> languages = null;
			Collection<AjaxElement> elements = null;
			AjaxElement lang = null;
						
			// An empty "default" parameter arms defaultLangPending for the next languagesToXml
			// call.
			this.defaultLangPending = !StringUtil.notEmpty(this.getParameterAsString(request, "default"));
			
			elements = new ArrayList<AjaxElement>();
			languages = CoreFacade.getInstance().getAllLanguages();
			
			lang = AjaxElementFactory.select(CMB_LANGUAGES, LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "lblEtiForLan"), "");
			
			for(LanguageVo aLang : languages) {
				
				lang.addOption(new AjaxOption(aLang.getLangId().toString(),aLang.getLangName()));
			}
			
			elements.add(lang);
			
			result = BasicUploadBean.prepareModalForUpload(request, "/apia.administration.LabelsAction.run", FILE, elements);
			
		} catch (DogmaException e) {
			
			this.processException(request, e);
		}
		
		this.generateXmlMessages(request, result);
		
		return result;
	}
	
	/**
	 * Swaps the request for a multipart wrapper before reading parameters, so FILE and
	 * CMB_LANGUAGES are read from the uploaded form. The size limit comes from DocumentService,
	 * and files are checked by the document validator.
	 */
	@Override
	public void uploadFiles(HttpServletRequestResponse request) {

		HttpServletRequestFile httpServletRequestFile =  null;

		try {

			httpServletRequestFile = new HttpServletRequestFile(request.getRequest(), Configuration.TMP_FILE_STORAGE, "sysListener");
			
			request.setRequest(httpServletRequestFile);
			
			httpServletRequestFile.setMaxSizeSupported(DocumentService.getInstance().getMaxFileSize().intValue());
			httpServletRequestFile.setValidation(new DocumentValidatorFactory().getDocumentValidatorInstance());
			
			httpServletRequestFile.startUploadOfFiles();
			
			this.uploadedFileName = this.getParameterAsString(request, FILE);
			this.uploadLangId = this.getParameterAsInteger(request, CMB_LANGUAGES);
			
			BasicUploadBean.fileUploadEnded(request);	
			
		} catch (HttpServletRequestFileException e1) {
			
			// processException runs only when processFileException returns true.
			if(BasicUploadBean.processFileException(request, e1)) {

				this.processException(request, e1);
			}
		}
	}
	
	/**
	 * Polled by the client. Unless the listener status is 2, it returns the fileUploadStatus xml
	 * unchanged.
	 */
	@Override
	public BaseXml uploadStatus(HttpServletRequestResponse request) {

		int status = 0;
		AjaxXml result = BasicUploadBean.fileUploadStatus(request);
		
		UserData ud = this.getUserData(request);
		
		status = BasicUploadBean.retrieveListenerStatus(request);
		
		if(status == 2) {
			
			try {
				
				// Waits 200 ms before reading uploadedFileName, which uploadFiles sets on another
				// request.
				Thread.sleep(200);
				
			} catch (InterruptedException e) {}
			
			// With no file name, it reopens the upload modal and appends a file-type message to
			// its form.
			if(StringUtil.isEmpty(this.uploadedFileName)) {
				
				result = (AjaxXml) this.uploadStart(request);
								
				((AjaxLoad) ((Collection<?>) result.getChilds().get(null)).iterator().next()).getForm().addElement(AjaxElementFactory.columnText(LabelManager.getName(ud, "msgAdmLblUplFileType")));
			} else {
		
				// Takes the text after the last dot. "labels.es.csv" gives "csv" and is accepted;
				// "LABELS.XLS" is rejected because the comparison is case-sensitive. A name
				// without a dot is compared whole.
				String[] tokens = this.uploadedFileName.split("\\.");
				Integer lastToken = tokens.length - 1;
				
				if(XLS.equals(tokens[lastToken]) || CSV.equals(tokens[lastToken]) || TXT.equals(tokens[lastToken])) {

					boolean added = false;
					Xml xval = null;
					Collection<LanguageVo> tmpLangVoList = null;
					AjaxFunction fun = null;
					result = new AjaxXml();
					
					try {
						
						// If the language is not found or the import fails, the code falls through
						// and returns an empty result with messages.
						LanguageVo lang = CoreFacade.getInstance().getLanguage(this.uploadLangId);
						
						if(lang != null) {
							
							Collection<LabelsVo> labels = LabelSetService.getInstance().importLabelsFile(this.uploadedFileName, false);
							
							// Replaces any labels staged earlier for the same language.
							this.labelsByLang.put(lang.getLangId(), labels);
							
							if(!this.edition.hasLanguage(lang)) {
								this.edition.getLanguages().add(lang);
								added = true;
							}
							
							// Uploading for a language the user had removed restores it.
							// remove(Object) drops one occurrence of the id.
							if(this.removedLangIds.contains(lang.getLangId())) {
								this.removedLangIds.remove(lang.getLangId());
								added = true;
							}
							
							xval = new Xml("result");
							xval.setMainTag(false);
							xval.addProperty(NAME, (Object) LabelManager.getName(ud, "lblEti"));
							xval.addProperty(MSG_TO_SHOW,(Object) (LabelManager.getName(ud, "lblCntAttToUpdate") + ": " + labels.size()));
							
							tmpLangVoList = new ArrayList<LanguageVo>();
							
							// The language is sent back only when it is new to the edition or was
							// restored, so the client adds it once; otherwise the list is empty
							// and at most a pending default element is sent.
							if(added) {
								tmpLangVoList.add(lang);
							}			
							
							xval.addChild(null, this.languagesToXml(tmpLangVoList));
							
							fun = new AjaxFunction(PROCESS_MODAL_ADD_LANGUAGE);
							
							fun.addMessage(new AjaxFunction.Message("result", xval));
							
							result = new AjaxXml(new AjaxLoad(fun));
							
							this.generateXmlMessages(request, result);
							
							return result;
						}

					} catch (DogmaException e) {
						
						this.processException(request, e);
					}
					
					
				} else {
					
					// Files with other extensions reopen the modal with a format warning.
					result = (AjaxXml) this.uploadStart(request);
					
					((AjaxLoad) ((Collection<?>) result.getChilds().get(null)).iterator().next()).getForm().addElement(AjaxElementFactory.columnText(LabelManager.getName(ud, "msgWrnLblLngFrmt")));
					
					BasicUploadBean.removeListener(request);
				}
			}
			
			BasicUploadBean.removeListener(request);
		}
		
		this.generateXmlMessages(request, result);
		
		return result;
	}
	
	/**
	 * Sends every language of the current edition to the client function processXMLLanguages,
	 * marking defaults as languagesToXml does.
	 */
	public AjaxXml loadLanguages(HttpServletRequestResponse request) {

		Xml xval = null;
		AjaxFunction fun = null;
		AjaxXml result = null;

		xval = new Xml("result");
		
		xval.setMainTag(false);
		xval.addChild(null, this.languagesToXml(this.edition.getLanguages()));
		
		fun = new AjaxFunction("processXMLLanguages");
		
		fun.addMessage(new AjaxFunction.Message("result", xval));
		
		result = new AjaxXml(new AjaxLoad(fun));
		
		this.generateXmlMessages(request, result);
		
		return result;
	}
	
	/**
	 * Only records the id; the language stays in edition until bindEdition filters it out on
	 * confirm. Removing the same id twice stores it twice.
	 */
	public AjaxXml removeLang(HttpServletRequestResponse request) {

		Integer id = this.getParameterAsInteger(request, "id");
		
		this.removedLangIds.add(id);
		
		return AjaxXml.getJustCloseAllAjaxXml();
	}
	
	/**
	 * Stores the id to export and builds a form posting to startDownload, with CSV and "all"
	 * preselected.
	 */
	public AjaxXml prepareModalDownload(HttpServletRequestResponse request) {

		UserData ud = this.getUserData(request);
		
		Collection<AjaxOption> options = null;
		
		this.exportLblSetId = this.getParameterAsInteger(request, "id");
		
		AjaxForm form = new AjaxForm(LabelManager.getName(ud, "titExport"),
									 "/apia.administration.LabelsAction.run?tabId=" + this.getTabId(request) +
									 "&action=" + START_DOWNLOAD +
									 "&isAjax=true");
		
		form.setAjaxSumbit(true);
		
		options = new ArrayList<AjaxOption>(2);
		
		options.add(new AjaxOption(EXCEL, LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "lblExcel")));
		options.add(new AjaxOption(CSV, LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "lblCsv")));
		
		form.addElement(AjaxElementFactory.radio(FILE_TYPE, CSV , options));
		
		form.addElement(AjaxElementFactory.empty());
		
		options = new ArrayList<AjaxOption>(2);
		
		options.add(new AjaxOption(EXPORT_ALL, LabelManager.getName(ud, "lblExpAll")));
		options.add(new AjaxOption(EXPORT_RECORDED, LabelManager.getName(ud, "lblExpRec")));
		
		form.addElement(AjaxElementFactory.radio(PARAM_AMOUNT, EXPORT_ALL , options));
		
		form.addButton(new AjaxButton(LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "btnCon"), ""));
		
		return new AjaxXml(new AjaxLoad(form));
	}

	/**
	 * With fileType "csv" and "all" selected, the call becomes startDownload('csv', 'true').
	 */
	public AjaxXml startDownload(HttpServletRequestResponse request) {

		String fileType = this.getParameterAsString(request, FILE_TYPE);
		String all = this.getParameterAsString(request, PARAM_AMOUNT);
		
		// the value is placed inside a quoted script argument
		String escapedFileType = escapeScriptString(fileType);
		
		AjaxFunction fun = new AjaxFunction(START_DOWNLOAD + "('" + escapedFileType + "', '" + EXPORT_ALL.equals(all) + "')");

		AjaxXml result = new AjaxXml(new AjaxLoad(fun));
		
		this.generateXmlMessages(request, result);
		
		return result;
	}
	
	private static String escapeScriptString(String value) {
		
		if(value == null)
			return null;
		
		StringBuilder sb = new StringBuilder(value.length());
		
		for (int i = 0; i < value.length(); i++) {
			
			char c = value.charAt(i);
			
			if((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9'))
				sb.append(c);
			else
				sb.append(String.format("\\u%04x", (int) c));
		}
		
		return sb.toString();
	}
	
	/**
	 * Builds CSV text: a header row from the tooltips of four labels, then one row per label with
	 * id, name, tooltip and description.
	 */
	public String exportLangTxt(HttpServletRequestResponse request) {

		UserData ud = this.getUserData(request);
		
		Integer lblSetId = ud.getLabelSetId();
		Integer langId = ud.getLangId();
		
		StringBuffer sb = new StringBuffer();
		
		try {
		
			Collection<LabelsVo> labels = null;
						
			// When exportAll reads true, staged labels for the export id are used first, falling
			// back to the stored labels of edition's set, or of Parameters.DEFAULT_LABEL_SET when
			// the edition has no id yet. Otherwise the labels come from LabelManager's recording.
			if(this.getParameterAsBoolean(request, PARAM_AMOUNT)) {
				
				labels = this.labelsByLang.get(this.exportLblSetId);
				
				if(labels == null) {
					
					Integer lblSetIdToObtain = null;
					
					if(this.edition.getLblSetId() == null) {
						lblSetIdToObtain = Parameters.DEFAULT_LABEL_SET;
					}
					
					labels = LabelSetService.getInstance().getLanguageLabels(lblSetIdToObtain == null ? this.edition.getLblSetId() : lblSetIdToObtain, this.exportLblSetId);
				}
				
			} else {
				
				labels = LabelManager.getLabelsRegistration(this.edition.getLblSetId(), this.exportLblSetId);
			}
			
			// Each header field is followed by the separator, including the last; data rows place
			// separators only between their four fields.
			sb.append(DownloadUtil.fmtStr(LabelManager.getToolTip(lblSetId, langId, "lblId"), true));
			sb.append(Parameters.CSV_FIELD_SEPARATOR);
			
			sb.append(DownloadUtil.fmtStr(LabelManager.getToolTip(lblSetId, langId, "lblNom"), true));
			sb.append(Parameters.CSV_FIELD_SEPARATOR);
			
			sb.append(DownloadUtil.fmtStr(LabelManager.getToolTip(lblSetId, langId, "lblTooTip"), true));
			sb.append(Parameters.CSV_FIELD_SEPARATOR);
			
			sb.append(DownloadUtil.fmtStr(LabelManager.getToolTip(lblSetId, langId, "lblDes"), true));
			sb.append(Parameters.CSV_FIELD_SEPARATOR);
			
			sb.append("\r\n");
			
			if(labels != null){
				for (LabelsVo aLabel : labels) {
					
					sb.append(DownloadUtil.fmtStr(aLabel.getLblId(), true));
					sb.append(Parameters.CSV_FIELD_SEPARATOR);
			
					sb.append(DownloadUtil.fmtStr(aLabel.getLblName(), true));
					sb.append(Parameters.CSV_FIELD_SEPARATOR);
					
					sb.append(DownloadUtil.fmtStr(aLabel.getLblToolTip(), true));
					sb.append(Parameters.CSV_FIELD_SEPARATOR);
					
					sb.append(DownloadUtil.fmtStr(aLabel.getLblDesc(), true));
					sb.append("\r\n");
				}
			}
		
		} catch (DogmaException e) {
			// The error text is appended to the output, so the download carries it instead of
			// failing.
			this.addMessage(e);
			sb.append(e.getMessage());
		}
		
		return sb.toString();
	}

	/**
	 * Writes an .xls named after the session id under Parameters.TMP_FILE_STORAGE, so each export
	 * in a session overwrites the same file, and returns that path even when writing failed.
	 */
	public String exportLangExcel(HttpServletRequestResponse request) {

		UserData ud = this.getUserData(request);
		
		Integer lblSetId = ud.getLabelSetId();
		Integer langId = ud.getLangId();
		int row = 0;
		
		String result = Parameters.TMP_FILE_STORAGE + "/" +
				  		request.getSession().getId() + ".xls"; 
		
		try {
			
			// Header cells use a black background; data cells use the default format.
			WritableCellFormat tppieHeader = new WritableCellFormat();
			tppieHeader.setBackground(Colour.BLACK);
			
		    WorkbookSettings ws = new WorkbookSettings();
		    ws.setEncoding(Configuration.APP_ENCODING);
		    ws.setLocale(new Locale("en", "EN"));
		    
		    WritableWorkbook workbook = Workbook.createWorkbook(new File(result), ws);
		    WritableSheet sheet = workbook.createSheet( LabelManager.getName(lblSetId, langId, "sbtDatEti"), 0 );
			
			try {
				
				Collection<LabelsVo> labels = null;
				
				if(this.getParameterAsBoolean(request, PARAM_AMOUNT)) {
					
					labels = this.labelsByLang.get(this.exportLblSetId);
					
					if(labels == null) {
						
						Integer lblSetIdToObtain = null;
						
						if(this.edition.getLblSetId() == null) {
							lblSetIdToObtain = Parameters.DEFAULT_LABEL_SET;
						}
						
						// The set used is edition's own id, or the user's current label set when
						// the edition has no id yet.
						lblSetIdToObtain = (this.edition.getLblSetId() == null ? lblSetId : this.edition.getLblSetId());
						
						labels = LabelSetService.getInstance().getLanguageLabels(lblSetIdToObtain, this.exportLblSetId);
					}
						
				} else {
					
					labels = LabelManager.getLabelsRegistration(this.edition.getLblSetId(), this.exportLblSetId);
				}
				
				// Row 0 holds the headers; data starts at row 1, and row tracks the next free row
				// for the error line.
				sheet.addCell(new Label(0, row, LabelManager.getToolTip(lblSetId, langId, "lblId"), tppieHeader));
				sheet.addCell(new Label(1, row, LabelManager.getToolTip(lblSetId, langId, "lblNom"), tppieHeader));		
				sheet.addCell(new Label(2, row, LabelManager.getToolTip(lblSetId, langId, "lblTooTip"), tppieHeader));
				sheet.addCell(new Label(3, row, LabelManager.getToolTip(lblSetId, langId, "lblDes"), tppieHeader));
				
				row++;
				
				if(labels != null){
					for (LabelsVo aLabel : labels) {
						
						sheet.addCell(new Label(0, row, aLabel.getLblId()));
						sheet.addCell(new Label(1, row, aLabel.getLblName()));
						sheet.addCell(new Label(2, row, aLabel.getLblToolTip()));
						sheet.addCell(new Label(3, row, aLabel.getLblDesc()));
						
						row++;
					}
				}
				
				
			} catch (DogmaException e) {
				this.addMessage(e);
				// A lookup error is written into the sheet at the next free row, and the workbook
				// is still written and closed.
				sheet.addCell(new Label(0, row, "ERROR: " + e.getMessage()));
			}
			
		    workbook.write();
		    workbook.close();
			
		} catch (WriteException e) {
			
			// Write and IO failures are recorded as messages; the returned path is unchanged.
			this.addMessage(new DogmaException(e));
		} catch (IOException e) {

			this.addMessage(new DogmaException(e));
		}
		
		return result;
	}
	
	/**
	 * Starts LabelManager's recording of used labels, which the "recorded" export option reads,
	 * and returns to the list with a confirmation message.
	 */
	public AjaxXml startRecording(HttpServletRequestResponse request) {

		UserData ud = this.getUserData(request);
		AjaxXml result = null;
		
		String text = LabelManager.getName(ud, "msgLblRecStart");
		
		LabelManager.startRecording();
		
		result = this.generateResultGoBack(request, text , true, true);
		
		this.generateXmlMessages(request, result);
		
		return result;
	}

	public AjaxXml stopRecording(HttpServletRequestResponse request) {

		UserData ud = this.getUserData(request);
		AjaxXml result = null;
		
		LabelManager.stopRecording();
		
		result = this.generateResultGoBack(request, LabelManager.getName(ud, "msgLblRecStop") , true, true);
		
		this.generateXmlMessages(request, result);
		
		return result;
	}

	/**
	 * Lists every id in LabelManager.NOT_FOUND, or a single message when it is empty. The
	 * collection is static, so every session sees the same ids.
	 */
	public AjaxXml viewNotFoundLabels(HttpServletRequestResponse request) {

		UserData ud = this.getUserData(request);
		AjaxForm frm;
		
		frm = new AjaxForm(LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "lblEti"));
		
		if(CollectionUtil.isEmpty(LabelManager.NOT_FOUND)) {
			frm.addElement(AjaxElementFactory.columnText(LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "msgLblRecNoTransNotFound")));
		} else {
			frm.addElement(AjaxElementFactory.title(LabelManager.getName(ud, "lblLblRecNoTrans")));
			frm.addElement(AjaxElementFactory.empty());
			
			for (String aLabelId : LabelManager.NOT_FOUND) {
				
				frm.addElement(AjaxElementFactory.columnText(aLabelId));
			}
		}

		return new AjaxXml(new AjaxLoad(frm));
	}
	
	public AjaxXml clearNotFoundLabels(HttpServletRequestResponse request) {
		
		UserData ud = this.getUserData(request);
		AjaxXml result = null;
		
		// Clears the shared static collection for all users, not only this session.
		LabelManager.NOT_FOUND.clear();
		
		result = this.generateResultGoBack(request, LabelManager.getName(ud, "msgOpOk") , true, true);
		
		this.generateXmlMessages(request, result);
		
		return result;		
	}

	@Override
	public void saveDroppedFiles(HttpServletRequestResponse request) { }

	@Override
	public BaseXml processDroppedFiles(HttpServletRequestResponse request) {

		return null;
	}

	@Override
	public BaseXml confirmDropModal(HttpServletRequestResponse request) {

		return null;
	}

	@Override
	public BaseXml getDocTypeInformation(HttpServletRequestResponse request) {

		return null;
	}

	@Override
	public BaseXml associateExistingFile(HttpServletRequestResponse request) {

		return null;
	}

	/**
	 * Reads edition directly, so it needs an open edition; confirm sets edition to null.
	 */
	@Override
	public Integer getObjectId() {
		
		return this.edition.getLblSetId();
	}

	@Override
	public BaseXml loadFolderStructure(HttpServletRequestResponse request) {
		return null;
	}

	@Override
	public Integer getObjectId(BasicVo vo) {
		
		return null;
	}

	@Override
	public String getObjectName(BasicVo vo) {
		
		return null;
	}
}
