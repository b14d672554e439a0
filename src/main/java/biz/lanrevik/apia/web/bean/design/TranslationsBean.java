/*
 * Manages translations of design objects such as forms, processes, queries and panels. It pages a
 * filtered list of translated objects, opens a modal to edit one object's per-language title and
 * description or tooltip, saves those values, and imports or exports translations as Excel
 * workbooks. canUpdate splits the chosen row id and calls loadTranslations, which fills the bean's
 * shared fields: object name, type, original texts, current translations and id parts.
 * prepareTranslateModal renders those fields, and confirm rebuilds translation records from the
 * posted form using the same id parts, so canUpdate must run first. Uploads pass through
 * uploadFiles, which stores the file name, and then uploadStatus, which imports the file once the
 * upload listener reports completion; exports go from prepareModalDownload to startDownload to
 * exportExcel.
 */
package biz.lanrevik.apia.web.bean.design;

import biz.lanrevik.apia.vo.DeleteResultVo;
import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.action.design.TranslationsAction;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.web.bean.BasicUploadBean;
import biz.lanrevik.apia.web.bean.IUploadBean;
import biz.lanrevik.apia.xml.ajax.AjaxAction;
import biz.lanrevik.apia.xml.ajax.AjaxButton;
import biz.lanrevik.apia.xml.ajax.AjaxCell;
import biz.lanrevik.apia.xml.ajax.AjaxElementFactory;
import biz.lanrevik.apia.xml.ajax.AjaxForm;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
import biz.lanrevik.apia.xml.ajax.AjaxOption;
import biz.lanrevik.apia.xml.ajax.AjaxParam;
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
import com.talvalor.business.DocumentService;
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.BusEntStatusVo;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.CategoryVo;
import com.talvalor.vo.ClaTreeVo;
import com.talvalor.vo.DashboardVo;
import com.talvalor.vo.DocFolderVo;
import com.talvalor.vo.DocTypeVo;
import com.talvalor.vo.EnvironmentVo;
import com.talvalor.vo.FormVo;
import com.talvalor.vo.FunctionalityVo;
import com.talvalor.vo.LanguageVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.PanelVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.ProjectVo;
import com.talvalor.vo.QryColumnVo;
import com.talvalor.vo.QueryVo;
import com.talvalor.vo.TaskVo;
import com.talvalor.vo.TranslationVo;
import com.talvalor.vo.filter.TranslationFilter;
import com.talvalor.vo.gen.BasicVo;
import com.st.util.labels.LabelManager;
import com.st.util.translator.TranslationManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;
import java.util.Map;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.format.Colour;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

/**
 * List rows carry ids of the form env-objectId-typeId-objectName, and that same string is what
 * canUpdate receives and splits, so the row format and the split must stay in step.
 */
public class TranslationsBean extends BasicAdminBean<TranslationVo> implements IUploadBean
{
	private static final long serialVersionUID = -3565536536684373092L;
	/**
	 * Translations of the object opened by canUpdate, read by prepareTranslateModal; it is null
	 * until an object is opened.
	 */
	private Collection<TranslationVo> translations = null;
	/**
	 * Set by loadTranslations; for functionality objects with ids below 1000 it holds
	 * LabelManager's text for the given name rather than the raw name.
	 */
	private String objectName;
	private String objectType;
	private TranslationVo editionObject = new TranslationVo();
	private TranslationFilter translationFilter = null;
	/**
	 * Row id split into env id, object id, type letter and object name; confirm reads indexes 1 to
	 * 3, so it must have been set by canUpdate for the same object.
	 */
	private String[] editIdParts = null;
	/**
	 * Title and description, or tooltip, taken from the object's own definition and shown
	 * read-only in the edit modal.
	 */
	private String objectOriginalText;
	private String objectOriginalLabel;
	/**
	 * Base name of the last uploaded file, without directories; uploadStatus treats null or empty
	 * as no file chosen.
	 */
	private String uploadedFileName = null;

	/**
	 * Request field that carries the uploaded file, shared by the upload modal and uploadFiles.
	 */
	private static final String FILE_PARAMETER = "file";
	/**
	 * Client-side function that startDownload tells the browser to call.
	 */
	private static final String DO_DOWNLOAD_FUNCTION = "doDownload";
	public static final String EXPORT_ALL = "all";
	public static final String EXPORT_RECORDED = "recorded";
	/**
	 * Parameter name of the export choice radio, whose values are EXPORT_ALL or EXPORT_RECORDED.
	 */
	public static final String PARAM_AMOUNT = "exportAll";
	/**
	 * Levels computed by getStatusImage, each mapped to one image path.
	 */
	private static final int STATUS_NONE = 0;
	private static final int STATUS_PARTIAL = 1;
	private static final int STATUS_COMPLETE = 2;

	public TranslationsBean(String key)
	{
		super(key);
	}

	public TranslationsBean(Class<TranslationsAction> actionClass)
	{
		super(actionClass);
	}

	/**
	 * Permite especificar la imagen que muestra si el elemento tiene o no traducciones
	 * @param envId
	 * @param objectId
	 * @param objectTypeId
	 * @param objectName
	 * @param hrr
	 * @return
	 */
	private String getStatusImage(Integer envId, String objectId, String objectTypeId, String objectName, HttpServletRequestResponse hrr)
	{
		// Two flags are worked out over the same list. The status stays NONE only if no
		// translation has a name or tooltip, and any entry with one of them sets PARTIAL. COMPLETE
		// overrides both when the list is non-empty and every entry has both fields. Example: with
		// two languages, one fully filled and one empty, the result is PARTIAL.
		int translationStatus = STATUS_NONE;
		boolean declaredAllTranslations = true;
		try
		{
			// loadTranslations also overwrites objectName, objectType and the original texts, so
			// listing rows changes what the edit modal would show until canUpdate loads them
			// again.
			Collection<TranslationVo> translations = loadTranslations(envId.toString(), objectId, objectTypeId, objectName);

			// Determino si está completamente traduccida o no. Además me fijo si tengo al menos una traducción definida
			if (translations != null && translations.size() > 0)
				declaredAllTranslations = true;
			else
				declaredAllTranslations = false;

			for (TranslationVo translationVo : translations)
			{
				if (translationVo.getTransName() == null || translationVo.getTransName().equals("") ||
						translationVo.getTransTooltip() == null || translationVo.getTransTooltip().equals(""))
					declaredAllTranslations = false;
				if ((translationVo.getTransName() != null && !translationVo.getTransName().equals("")) ||
						(translationVo.getTransTooltip() != null && !translationVo.getTransTooltip().equals("")))
					translationStatus = STATUS_PARTIAL;
			}
			if (declaredAllTranslations)
				translationStatus = STATUS_COMPLETE;

			switch (translationStatus)
			{
			case STATUS_NONE:
				return Parameters.ROOT_PATH + "/css/base/img/priority3.gif";
			case STATUS_PARTIAL:
				return Parameters.ROOT_PATH + "/css/base/img/priority1.gif";
			case STATUS_COMPLETE:
				return Parameters.ROOT_PATH + "/css/base/img/priority2.gif";
			default:
				return Parameters.ROOT_PATH + "/css/base/img/priority3.gif";
			}
		}
		catch (DogmaException e)
		{
			// On failure the path is empty, so the list cell renders an img tag with an empty src.
			processException(hrr, e);
			return "";
		}
	}

	/**
	 * Maps a one-letter type code, case-insensitively, to its localized label key through
	 * LabelManager; any unlisted code gives an empty string. typeId must not be null, because
	 * equalsIgnoreCase is called on it.
	 */
	private String getTypeLabel(String typeId, UserData ud)
	{
		if (typeId.equalsIgnoreCase("A"))
			return LabelManager.getName(ud, "lblTraTypAttribute");
		if (typeId.equalsIgnoreCase("E"))
			return LabelManager.getName(ud, "lblTraTypEntity");
		if (typeId.equalsIgnoreCase("F"))
			return LabelManager.getName(ud, "lblTraTypForm");
		if (typeId.equalsIgnoreCase("P"))
			return LabelManager.getName(ud, "lblTraTypProcess");
		if (typeId.equalsIgnoreCase("T"))
			return LabelManager.getName(ud, "lblTraTypTask");
		if (typeId.equalsIgnoreCase("Q"))
			return LabelManager.getName(ud, "lblTraTypQuery");
		if (typeId.equalsIgnoreCase("C"))
			return LabelManager.getName(ud, "lblTraTypClasification");
		if (typeId.equalsIgnoreCase("S"))
			return LabelManager.getName(ud, "lblTraTypState");
		if (typeId.equalsIgnoreCase("U"))
			return LabelManager.getName(ud, "lblTraTypFunct");
		if (typeId.equalsIgnoreCase("I"))
			return LabelManager.getName(ud, "lblTraTypQryFilter");
		if (typeId.equalsIgnoreCase("O"))
			return LabelManager.getName(ud, "lblTraTypQryColumn");
		if (typeId.equalsIgnoreCase("N"))
			return LabelManager.getName(ud, "lblTraTypPanel");
		if (typeId.equalsIgnoreCase("G"))
			return LabelManager.getName(ud, "lblTraTypCategory");
		if (typeId.equalsIgnoreCase("D"))
			return LabelManager.getName(ud, "lblTraTypDashboard");
		if (typeId.equalsIgnoreCase("J"))
			return LabelManager.getName(ud, "lblEleProject");
		if (typeId.equalsIgnoreCase("X"))
			return LabelManager.getName(ud, "lblDocType");
		if (typeId.equalsIgnoreCase("V"))
			return LabelManager.getName(ud, "lblAmb");
		if (typeId.equalsIgnoreCase("L"))
			return LabelManager.getName(ud, "lblTraTypFolder");
		return "";
	}

	/**
	 * Returns the stored translations of one object and, as a side effect, records its name and
	 * type and fetches the object's own definition to fill the original title and description. Ids
	 * arrive as strings and are parsed with Integer.valueOf, so non-numeric values throw
	 * NumberFormatException rather than DogmaException. A type with no branch below keeps the
	 * original texts of the previous object.
	 */
	private Collection<TranslationVo> loadTranslations(String envId, String objectId, String objectTypeId, String objectName) throws DogmaException
	{
		this.objectName = objectName;
		objectType = objectTypeId;
		// For functionality objects with an id below 1000, the name is replaced by its
		// LabelManager text.
		if ("U".equals(objectTypeId) && Integer.valueOf(objectId).intValue() < 1000)
			this.objectName = LabelManager.getName(this.objectName);
		// For type 'V' the translations are always read with environment -1, whatever env was
		// passed.
		if ("V".equals(objectTypeId))
			envId = "-1";
		Collection<TranslationVo> translations = CoreFacade.getInstance().getTranslations(Integer.valueOf(envId), Integer.valueOf(objectId), objectTypeId);
		if ("F".equals(objectTypeId))
		{
			FormVo formVo = CoreFacade.getInstance().getForm(Integer.valueOf(envId), Integer.valueOf(objectId));
			setObjectOriginalText(formVo.getFrmTitle());
			setObjectOriginalLabel(formVo.getFrmDesc());
		}
		else if ("P".equals(objectTypeId))
		{
			// Process texts come from the latest version of the process.
			Integer versionId = CoreFacade.getInstance().getProcessLastVersion(Integer.valueOf(envId), Integer.valueOf(objectId));
			ProcessVo processVo = CoreFacade.getInstance().getProcess(Integer.valueOf(envId), Integer.valueOf(objectId), versionId);
			setObjectOriginalText(processVo.getProTitle());
			setObjectOriginalLabel(processVo.getProDesc());
		}
		else if ("A".equals(objectTypeId))
		{
			AttributeVo attributeVo = CoreFacade.getInstance().getAttributeByIdForBI(Integer.valueOf(envId), Integer.valueOf(objectId));
			setObjectOriginalText(attributeVo.getAttLabel());
			setObjectOriginalLabel(attributeVo.getAttDesc());
		}
		else if ("T".equals(objectTypeId))
		{
			TaskVo taskVo = CoreFacade.getInstance().getTask(Integer.valueOf(envId), Integer.valueOf(objectId));
			setObjectOriginalText(taskVo.getTskTitle());
			setObjectOriginalLabel(taskVo.getTskDesc());
		}
		else if ("E".equals(objectTypeId))
		{
			BusEntityVo entityVo = CoreFacade.getInstance().getBusEntity(Integer.valueOf(envId), Integer.valueOf(objectId));
			setObjectOriginalText(entityVo.getBusEntTitle());
			setObjectOriginalLabel(entityVo.getBusEntDesc());
		}
		else if ("Q".equals(objectTypeId))
		{
			QueryVo queryVo = CoreFacade.getInstance().getQueryVo(Integer.valueOf(envId), Integer.valueOf(objectId), false);
			setObjectOriginalText(queryVo.getQryTitle());
			setObjectOriginalLabel(queryVo.getQryDesc());
		}
		else if ("C".equals(objectTypeId))
		{
			ClaTreeVo claTreeVo = CoreFacade.getInstance().getClasification(Integer.valueOf(envId), Integer.valueOf(objectId));
			setObjectOriginalText(claTreeVo.getClaTreTitle());
			setObjectOriginalLabel(claTreeVo.getClaTreDesc());
		}
		else if ("S".equals(objectTypeId))
		{
			BusEntStatusVo statusVo = CoreFacade.getInstance().getStatus(Integer.valueOf(envId), Integer.valueOf(objectId));
			setObjectOriginalText(statusVo.getEntStaTitle());
			setObjectOriginalLabel(statusVo.getEntStaDesc());
		}
		else if ("U".equals(objectTypeId))
		{
			// The functionality, doc type and 'V' lookups take no environment id.
			FunctionalityVo fncVo = CoreFacade.getInstance().getFunctionalityVo(Integer.valueOf(objectId));
			setObjectOriginalText(fncVo.getFncTitle());
			setObjectOriginalLabel(fncVo.getFncToolTip());
		}
		else if ("O".equals(objectTypeId) || "I".equals(objectTypeId))
		{
			// Columns and filters share one lookup, and the column tooltip fills the original
			// label.
			QryColumnVo columnVo = CoreFacade.getInstance().getQryColumnById(Integer.valueOf(envId), Integer.valueOf(objectId));
			setObjectOriginalText(columnVo.getQryColHeadName());
			setObjectOriginalLabel(columnVo.getQryColTooltip());
		}
		else if ("N".equals(objectTypeId))
		{
			PanelVo panelVo = CoreFacade.getInstance().getPanel(Integer.valueOf(envId), Integer.valueOf(objectId));
			setObjectOriginalText(panelVo.getPnlTitle());
			setObjectOriginalLabel(panelVo.getPnlDesc());
		}
		else if ("G".equals(objectTypeId))
		{
			CategoryVo categoryVo = CoreFacade.getInstance().getCategoryById(Integer.valueOf(envId), Integer.valueOf(objectId));
			setObjectOriginalText(categoryVo.getCatTitle());
			setObjectOriginalLabel(categoryVo.getCatDescription());
		}
		else if ("D".equals(objectTypeId))
		{
			DashboardVo dashboard = CoreFacade.getInstance().getDashboard(Integer.valueOf(envId), Integer.valueOf(objectId));
			setObjectOriginalText(dashboard.getDashboardTitle());
			setObjectOriginalLabel(dashboard.getDashboardDesc());
		}
		else if ("J".equals(objectTypeId))
		{
			// getProject takes the object id first and the environment second, the reverse of the
			// other lookups.
			ProjectVo project = CoreFacade.getInstance().getProject(Integer.valueOf(objectId), Integer.valueOf(envId));
			setObjectOriginalText(project.getPrjTitle());
			setObjectOriginalLabel(project.getPrjDesc());
		}
		else if ("X".equals(objectTypeId))
		{
			DocTypeVo docType = CoreFacade.getInstance().getDocTypeVo(Integer.valueOf(objectId));
			setObjectOriginalText(docType.getDocTypeTitle());
			setObjectOriginalLabel(docType.getDocTypeDesc());
		}
		else if ("V".equals(objectTypeId))
		{
			EnvironmentVo environment = CoreFacade.getInstance().getEnvironment(Integer.valueOf(objectId));
			setObjectOriginalText(environment.getEnvTitle());
			setObjectOriginalLabel(environment.getEnvDesc());
		}
		else if ("L".equals(objectTypeId))
		{
			DocFolderVo folderVo = CoreFacade.getInstance().retrieveFolder(Integer.valueOf(envId), Integer.valueOf(objectId));
			setObjectOriginalText(folderVo.getFolderName());
			setObjectOriginalLabel(folderVo.getFolderDesc());
		}
		return translations;
	}

	@Override
	public TranslationVo getEditionObject()
	{
		return editionObject;
	}

	@Override
	public Collection<?> getDependencies(HttpServletRequestResponse hrr, boolean setMessage)
	{
		int id = getParameterAsInt(hrr, "id");
		UserData ud = getUserData(hrr);
		try
		{
			// The id is read as an int and dependencies are looked up in the user's current
			// environment; null is returned after a DogmaException has been reported.
			return CoreFacade.getInstance().getAttrDependencies(ud.getEnvironmentId(), id);
		}
		catch (DogmaException e)
		{
			processException(hrr, e);
			return null;
		}
	}

	@Override
	public boolean canCreate(HttpServletRequestResponse hrr)
	{
		// Each create starts from a fresh, empty edition object; creation is always allowed.
		editionObject = new TranslationVo();
		return true;
	}

	@Override
	public boolean canUpdate(HttpServletRequestResponse hrr)
	{
		try
		{
			// The id is the row id built by getListColumns.
			String id = getParameterAsString(hrr, "id");
			// The selection is reduced to just this row, which getListColumns then marks as
			// selected.
			resetSelected();
			addSelected(id);
			// The lookbehind splits only on a hyphen that has a character before it, so a leading
			// minus stays with the env id, and the limit of 4 keeps any further hyphens inside the
			// object name. Example: "-1-7-V-env-a" gives "-1", "7", "V", "env-a". An id with fewer
			// than four parts makes the next line throw ArrayIndexOutOfBoundsException.
			editIdParts = id.split("(?<=.)-", 4);
			translations = loadTranslations(editIdParts[0], editIdParts[1], editIdParts[2], editIdParts[3]);
			// Only a null collection counts as missing; an empty one still opens the editor.
			if (translations != null)
			{
				return true;
			}
			addMessage("msgRegNoExiNoPar");
			return false;
		}
		catch (DogmaException e)
		{
			processException(hrr, e);
			return false;
		}
	}

	@Override
	public boolean canClone(HttpServletRequestResponse hrr)
	{
		// Cloning opens the same editor as updating.
		return canUpdate(hrr);
	}

	@Override
	public AjaxXml confirm(HttpServletRequestResponse hrr)
	{
		// Rebuilds translation records from the modal's parallel arrays, where index i of
		// hidTransId, txtTrans and txtTransTooltip is the same language row, and sends them all to
		// synchronizeTranslation in one call. Object id, type and name come from editIdParts, so
		// canUpdate must have run for this object in the same bean.
		AjaxXml rta = new AjaxXml();
		UserData ud = getUserData(hrr);
		try
		{
			TranslationVo translationVo = null;
			Collection<TranslationVo> translationsVo = new ArrayList<TranslationVo>();
			String[] idsArray = getParameterAsArray(hrr, "hidTransId");
			String[] namesArray = getParameterAsArray(hrr, "txtTrans");
			String[] tooltipsArray = getParameterAsArray(hrr, "txtTransTooltip");

			for (int i = 0; i < idsArray.length; i++)
			{
				// A row is kept when its name value is non-null or its tooltip is non-empty; blank
				// strings are then stored as null in the fields below.
				if (namesArray[i] != null || StringUtil.notEmpty(tooltipsArray[i]))
				{
					translationVo = new TranslationVo();
					// Cargo los datos comunes a las traducciones (2: modificación)
					translationVo.setEntitySyncType(2);
					translationVo.setObjectId(Integer.valueOf(editIdParts[1]));
					translationVo.setObjectName(editIdParts[3]);
					translationVo.setTypeId(editIdParts[2]);
					// Cargo datos particulares a cada traducción
					translationVo.setLangId(Integer.valueOf(idsArray[i]));
					translationVo.setTransName(StringUtil.notEmpty(namesArray[i]) ? namesArray[i] : null);
					translationVo.setTransTooltip(StringUtil.notEmpty(tooltipsArray[i]) ? tooltipsArray[i] : null);
					// Seteo el identificador de ambiente en función de si es una traducción global o de ambiente
					if (translationVo.isGlobalTranslation())
						translationVo.setEnvId(-1);
					else
						translationVo.setEnvId(ud.getEnvironmentId());
					// Agrego al VO de traducciones la traducción procesada por el ciclo
					translationsVo.add(translationVo);
				}
			}
			// Seteo el tipo de acción en acording a si se requiere la eliminación de la traducción o la actualización (5: eliminación)
			for (TranslationVo v : translationsVo)
			{
				// A kept row whose name and tooltip are both empty is sent as a delete, so
				// clearing both boxes removes that language's translation.
				if (StringUtil.isEmpty(v.getTransName()) && StringUtil.isEmpty(v.getTransTooltip()))
				{
					v.setEntitySyncType(BasicVo.DELETE);
				}
			}
			CoreFacade.getInstance().synchronizeTranslation(translationsVo, ud.getUserId());

			// Refresco la lista de traducciones
			AjaxAction ajaxCallNavigateFunction = new AjaxAction("functionTimedCall");
			// The first parameter is the delay given to functionTimedCall, and the second is the
			// client function it calls afterwards.
			ajaxCallNavigateFunction.addParam(new AjaxParam("1000"));
			ajaxCallNavigateFunction.addParam(new AjaxParam("callNavigateRefresh"));
			rta.addAction(ajaxCallNavigateFunction);

			// Oculto el modal
			AjaxAction ajaxHiddenModal = new AjaxAction("ajaxHiddeAll");
			ajaxHiddenModal.addParam(new AjaxParam("1000"));
			rta.addAction(ajaxHiddenModal);
		}
		catch (DogmaException e)
		{
			processException(hrr, e);
			// On error the refresh and hide actions are dropped, so the client only receives the
			// messages added below.
			rta = new AjaxXml();
		}
		generateXmlMessages(hrr, rta);
		return rta;
	}

	@Override
	public DeleteResultVo processDelete(HttpServletRequestResponse hrr)
	{
		return null;
	}

	@Override
	public NavigationVo getDataList(HttpServletRequestResponse hrr)
	{
		try
		{
			// Pages are 1-based, and a zero or negative page is treated as the first.
			if (currentPage <= 0)
				currentPage = 1;
			int resultsPerPage = Parameters.ROWS_PER_PAGE;
			Integer pageTo = (currentPage) * resultsPerPage;
			// The bounds are inclusive row numbers; with 20 rows per page, page 3 gives pageTo 60
			// and pageFrom 41.
			Integer pageFrom = pageTo - resultsPerPage + 1;
			// filter is the TranslationFilter set by initFilter.
			return CoreFacade.getInstance().getObjectList(pageFrom, pageTo, (TranslationFilter) filter);
		}
		catch (DogmaException e)
		{
			processException(hrr, e);
			return new NavigationVo();
		}
	}

	@Override
	public void initFilter(HttpServletRequestResponse hrr)
	{
		UserData userData = getUserData(hrr);
		// The filter is rebuilt on each call and limited to the user's environment when one is
		// set.
		translationFilter = new TranslationFilter();
		if (userData.getEnvironmentId() != null)
			translationFilter.setEnvId(userData.getEnvironmentId());
		else
			translationFilter.setEnvId(null);
		filter = translationFilter;
	}

	@Override
	public AjaxRow getListColumns(BasicVo vo, HttpServletRequestResponse hrr)
	{
		// Builds one list row with cells for the type label, object id, name and status image, and
		// sets the row id that canUpdate later splits.
		UserData ud = getUserData(hrr);
		TranslationVo translationVo = (TranslationVo) vo;
		Collection<AjaxCell> cells = new ArrayList<AjaxCell>();

		cells.add(new AjaxCell(getTypeLabel(translationVo.getTypeId(), ud)));
		cells.add(new AjaxCell(translationVo.getObjectId().toString()));
		String objName = translationVo.getObjectName();
		String aditionalInfo = "";

		// Labels comunes en la tabla ejecutable
		if ("U".equals(translationVo.getTypeId()) && translationVo.getObjectId().intValue() < 1000)
			aditionalInfo = " (" + LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), objName) + ")";
		else if ("N".equals(translationVo.getTypeId()) && translationVo.getObjectId().intValue() < 1000 && translationVo.getObjectName().startsWith("tit"))
			aditionalInfo = " (" + LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), objName) + ")";
		else
			objName = com.st.util.StringUtil.escapeHTML(objName);

		cells.add(new AjaxCell(objName + aditionalInfo));

		// Si la traducción no tiene ambiente se usa el del usuario
		Integer envToEvaluate = translationVo.getEnvId() != null ? translationVo.getEnvId() : ud.getEnvironmentId();

		// Computing the image loads the object's translations and its definition for every listed
		// row.
		AjaxCell cell = new AjaxCell("<img src='" + getStatusImage(envToEvaluate, translationVo.getObjectId().toString(), translationVo.getTypeId(), translationVo.getObjectName(), hrr) + "'>");
		// isHTML makes the client render the img tag rather than show it as text.
		cell.addProperty("isHTML", "true");
		cells.add(cell);

		AjaxRow row = new AjaxRow(cells);
		// Example: env 3, object 12, type F and name "a-b" give "3-12-F-a-b", which canUpdate
		// splits back into "3", "12", "F" and "a-b".
		row.addProperty("id", (Object) (envToEvaluate.toString() + "-" + translationVo.getObjectId().toString() + "-" + translationVo.getTypeId() + "-" + translationVo.getObjectName()));
		// The same key is checked against the selection that canUpdate set, so the opened row
		// shows as selected.
		row.addProperty("selected", (Object) BooleanUtils.toString(isSelected(envToEvaluate.toString() + "-" + translationVo.getObjectId().toString() + "-" + translationVo.getTypeId() + "-" + translationVo.getObjectName())));

		return row;
	}

	@Override
	public AjaxRow getAdditionalInfoColumns(HttpServletRequestResponse hrr)
	{
		return null;
	}

	@Override
	public AjaxXml prepareCloneModal(HttpServletRequestResponse hrr)
	{
		return null;
	}

	@Override
	public AjaxXml confirmClone(HttpServletRequestResponse hrr)
	{
		return null;
	}

	@Override
	public AjaxXml uploadStart(HttpServletRequestResponse hrr)
	{
		// The upload form posts back to the translations action, with the file in the
		// FILE_PARAMETER field and no extra fields.
		return BasicUploadBean.prepareModalForUpload(hrr, "/apia.design.TranslationsAction.run", FILE_PARAMETER, new ArrayList<>());
	}

	@Override
	public void uploadFiles(HttpServletRequestResponse hrr)
	{
		try
		{
			// The request is replaced by an HttpServletRequestFile wrapper that stores files in
			// Configuration.TMP_FILE_STORAGE, so the parameter read below goes through that
			// wrapper.
			HttpServletRequestFile cosUpload = new HttpServletRequestFile(hrr.getRequest(), Configuration.TMP_FILE_STORAGE, "sysListener");
			hrr.setRequest(cosUpload);
			// The size limit is the document service's maximum file size, and it is set before the
			// upload starts.
			cosUpload.setMaxSizeSupported(DocumentService.getInstance().getMaxFileSize().intValue());
			cosUpload.startUploadOfFiles();
			uploadedFileName = getParameterAsString(hrr, FILE_PARAMETER);
			if (uploadedFileName != null)
				uploadedFileName = uploadedFileName.substring(uploadedFileName.lastIndexOf(File.separator) + 1);
			BasicUploadBean.fileUploadEnded(hrr);
		}
		catch (HttpServletRequestFileException e)
		{
			if (BasicUploadBean.processFileException(hrr, e))
			{
				processException(hrr, e);
			}
		}
	}

	@Override
	public AjaxXml uploadStatus(HttpServletRequestResponse hrr)
	{
		// The client polls this method; the status XML from BasicUploadBean is returned unchanged
		// until the listener reports state 2.
		AjaxXml rta = BasicUploadBean.fileUploadStatus(hrr);
		// Estado 2: la subida del fichero terminó
		if (BasicUploadBean.retrieveListenerStatus(hrr) == 2)
		{
			try
			{
				// The import waits 200 ms first, and an interrupt only ends that pause early.
				Thread.sleep(200);
			}
			catch (InterruptedException ie)
			{
				;
			}
			UserData ud = getUserData(hrr);
			// No file name means nothing was uploaded, so the upload modal is built again with a
			// message added to its form.
			if (StringUtil.isEmpty(uploadedFileName))
			{
				rta = uploadStart(hrr);
				// The child stored under the null key of the modal XML is taken to be the AjaxLoad
				// that holds the form.
				Collection<?> childs = (Collection<?>) rta.getChilds().get(null);
				((AjaxLoad) childs.iterator().next()).getForm().addElement(AjaxElementFactory.columnText(LabelManager.getName(ud, "msgUploadFileTranslations")));
			}
			else
			{
				try
				{
					// The result mixes types: each String is a name that was not processed, and an
					// Integer is the count of created translations. Only the first Integer is
					// used, and if there is none the count shown is 0.
					Collection<Object> errors = CoreFacade.getInstance().uploadTranslations(uploadedFileName, ud.getEnvironmentId(), ud.getUserId());
					StringBuffer names = new StringBuffer();
					String created = null;
					for (Object i : errors)
					{
						if (i instanceof String)
						{
							if (names.length() > 0)
								names.append(", ");
							// Names are listed in bold and separated by commas, as in "<b>a</b>,
							// <b>b</b>".
							names.append("<b>");
							names.append(i);
							names.append("</b>");
						}
						else if (i instanceof Integer && created == null)
						{
							created = StringUtil.toString(i);
						}
					}
					if (created == null)
						created = "0";
					AjaxForm aForm = new AjaxForm(LabelManager.getName(ud, "titUploadFileTranslations"), "");

					aForm.setAjaxSumbit(true);
					aForm.addElement(AjaxElementFactory.columnText(LabelManager.getName(ud, "lblCntTransAdded") + ": " + created));

					if (names.length() != 0)
						aForm.addElement(AjaxElementFactory.columnText(LabelManager.getName(ud, "msgNotProcessedFileTrans") + ":" + names));

					rta = new AjaxXml(new AjaxLoad(aForm));

					AjaxAction ajaxCallNavigateFunction = new AjaxAction("functionTimedCall");
					ajaxCallNavigateFunction.addParam(new AjaxParam("1000"));
					ajaxCallNavigateFunction.addParam(new AjaxParam("callNavigateRefresh"));
					rta.addAction(ajaxCallNavigateFunction);

					rta.addAction(ajaxCallNavigateFunction);
				}
				catch (DogmaException e)
				{
					rta = new AjaxXml();
					processException(hrr, e);
				}
			}
			// The listener is removed once state 2 has been handled, whichever branch ran.
			BasicUploadBean.removeListener(hrr);
		}
		return rta;
	}

	public AjaxXml prepareTranslateModal(HttpServletRequestResponse hrr)
	{
		// Renders the edit modal from the fields loadTranslations set, so it must follow canUpdate
		// for the same object; the form posts back with action=confirm.
		UserData ud = getUserData(hrr);
		AjaxXml rta = new AjaxXml();
		AjaxForm ajaxForm = new AjaxForm(LabelManager.getName(ud, "titTra") + " - " + com.st.util.StringUtil.escapeHTML(getObjectName()), "optionTextOverflow", "/" + BasicAction.getLastUrlCalled(hrr) + ".run?tabId=" + getTabId(hrr)
				+ "&action=confirm&isAjax=true");
		ajaxForm.setAjaxSumbit(true);
		ajaxForm.setDoEscape(true);
		String objOriginalTextIdLabl;
		String objOriginalLabelIdLabl;
		String lblTransTextIdLabel;
		String lblTransLabelIdLabel;

		// Si la traducción es de una columna o de un filtro se usan los campos específicos de las columnas
		if ("O".equals(objectType) || "I".equals(objectType))
		{
			objOriginalTextIdLabl = "lblQryColHeadName";
			objOriginalLabelIdLabl = "lblTooTip";
			lblTransTextIdLabel = "lblTraColHeadName";
			lblTransLabelIdLabel = "lblTraTooltip";
		}
		// Cuando las traducciones evaluadas son de las funcionalidades se usan tooltip
		else if ("U".equals(objectType))
		{
			objOriginalTextIdLabl = "lblTit";
			objOriginalLabelIdLabl = "lblTooTip";
			lblTransTextIdLabel = "lblTraTit";
			lblTransLabelIdLabel = "lblTraTooltip";
		}
		else
		{
			objOriginalTextIdLabl = "lblTit";
			objOriginalLabelIdLabl = "lblDesc";
			lblTransTextIdLabel = "lblTraTit";
			lblTransLabelIdLabel = "lblTraDesc";
		}

		// The original text is XML-escaped in the title attribute and HTML-escaped in the visible
		// text, and it is shown even when empty, unlike the label below.
		ajaxForm.addElement(AjaxElementFactory.columnText("<span class='optionTextOverflow' title='" + com.st.util.StringUtil.escapeXML(getObjectOriginalText()) + "'>" + LabelManager.getName(ud, objOriginalTextIdLabl) + ": "
				+ com.st.util.StringUtil.escapeHTML(getObjectOriginalText()) + "</span>", true));

		if (StringUtil.notEmpty(getObjectOriginalLabel()))
			ajaxForm.addElement(AjaxElementFactory.columnText(LabelManager.getName(ud, objOriginalLabelIdLabl) + ": " + com.st.util.StringUtil.escapeHTML(getObjectOriginalLabel())));

		String trHtml = "";
		trHtml += "<tr><td colspan='2'><table class='gridTranslations'><thead><tr><th width='33%'>" + LabelManager.getName(ud, "lblLan") + "</th><th width='33%'>" + LabelManager.getName(ud, lblTransTextIdLabel)
				+ "</th><th>" + LabelManager.getName(ud, lblTransLabelIdLabel) + "</th></tr></thead>";
		// Input names must match the names confirm reads, and every row emits all three inputs so
		// the posted arrays stay aligned by index; the hidden field carries the language id.
		Collection<TranslationVo> trVos = getTranslations();
		if (CollectionUtil.notEmpty(trVos))
		{
			for (TranslationVo tVo : trVos)
			{
				trHtml += "<tr>";
				trHtml += "\t\t<td style='word-break: break-word;'><input type='hidden' name='hidTransId' value='" + tVo.getLangId().toString() + "'>" + com.st.util.StringUtil.escapeHTML(tVo.getLanguageName()) + "</td>";
				// maxlength 255 limits each typed value in the browser.
				trHtml += "\t\t<td align=\"center\" ><input type='text' name='txtTrans' maxlength='255' value='" + com.st.util.StringUtil.escapeXML(tVo.getTransName()) + "'></td>";
				trHtml += "\t\t<td align=\"center\" ><input type='text' name='txtTransTooltip' maxlength='255' value='" + com.st.util.StringUtil.escapeXML(tVo.getTransTooltip()) + "'></td>";
				trHtml += "</tr>";
			}
		}
		trHtml += "</table></td></tr>";
		ajaxForm.addElement(AjaxElementFactory.columnText(trHtml, true));

		ajaxForm.addButton(new AjaxButton(LabelManager.getName(ud, "btnCon")));
		rta = new AjaxXml(new AjaxLoad(ajaxForm));
		generateXmlMessages(hrr, rta);
		return rta;
	}

	/**
	 * Genera en el directorio temporal un fichero Excel con una hoja por idioma que contiene las traducciones
	 * de cada objeto, y devuelve la ruta del fichero generado
	 * @param hrr
	 * @return
	 */
	public String exportExcel(HttpServletRequestResponse hrr)
	{
		UserData userData = getUserData(hrr);
		// The file name is the session id, so a later export in the same session overwrites the
		// earlier file.
		String fName = Parameters.TMP_FILE_STORAGE + File.separator + hrr.getSession().getId() + ".xls";

		try
		{
			// True exports every translation; false exports only those that TranslationManager
			// reports as recorded.
			boolean selectedExport = getParameterAsBoolean(hrr, PARAM_AMOUNT);
			WritableCellFormat cf = new WritableCellFormat();
			// The black background is applied only to the header cells.
			cf.setBackground(Colour.BLACK);
			WorkbookSettings ws = new WorkbookSettings();
			ws.setLocale(new Locale("en", "EN"));
			ws.setEncoding(Configuration.APP_ENCODING);
			WritableWorkbook workbook = Workbook.createWorkbook(new File(fName), ws);
			Collection<LanguageVo> languages = CoreFacade.getInstance().getAllLanguages();

			if (!CollectionUtil.isEmpty(languages))
			{
				// Counts are fetched once for the whole workbook and reused for the state column
				// of every row.
				Map<String, Integer> translationsInfoCount = CoreFacade.getInstance().getTranslationsInfoCount(userData.getEnvironmentId());
				for (LanguageVo language : languages)
				{
					// Each sheet is inserted at index 0, so the last language processed ends up as
					// the first sheet.
					WritableSheet sheet = workbook.createSheet(language.getLangName(), 0);
					int currentRow = 0;

					try
					{
						Collection<TranslationVo> translations = CoreFacade.getInstance().getTranslationsForExport(userData.getEnvironmentId(), language.getLangId());

						// The header row fixes the column order: env, type code, type label,
						// object id, name, title translation, description translation and state.
						sheet.addCell(new Label(0, currentRow, "envId", cf));
						sheet.addCell(new Label(1, currentRow, "typeId", cf));
						sheet.addCell(new Label(2, currentRow, "type", cf));
						sheet.addCell(new Label(3, currentRow, "objectId", cf));
						sheet.addCell(new Label(4, currentRow, "name", cf));
						sheet.addCell(new Label(5, currentRow, "title translation", cf));
						sheet.addCell(new Label(6, currentRow, "description translation", cf));
						sheet.addCell(new Label(7, currentRow, "translation state", cf));
						currentRow++;

						if (!CollectionUtil.isEmpty(translations))
						{
							for (TranslationVo translationVo : translations)
							{
								if (selectedExport || TranslationManager.isTranslationRecorded(userData.getEnvironmentId(), translationVo))
								{
									// A null env id is written as an empty cell.
									sheet.addCell(new Label(0, currentRow, translationVo.getEnvId() != null ? translationVo.getEnvId().toString() : ""));
									sheet.addCell(new Label(1, currentRow, translationVo.getTypeId()));
									sheet.addCell(new Label(2, currentRow, getTypeLabel(translationVo.getTypeId(), userData)));
									sheet.addCell(new Label(3, currentRow, translationVo.getObjectId().toString()));
									sheet.addCell(new Label(4, currentRow, translationVo.getObjectName()));
									sheet.addCell(new Label(5, currentRow, translationVo.getTransName()));
									sheet.addCell(new Label(6, currentRow, translationVo.getTransTooltip()));
									sheet.addCell(new Label(7, currentRow, getTranslationStateLabel(translationsInfoCount, translationVo, userData, languages.size())));
									currentRow++;
								}
							}
						}
					}
					catch (DogmaException e)
					{
						// A failure for one language writes an error line into its sheet, and the
						// export continues with the next language.
						processException(hrr, e);
						sheet.addCell(new Label(0, currentRow, "ERROR: " + e.getMessage()));
					}
				}
			}
			workbook.write();
			workbook.close();
		}
		catch (WriteException e1)
		{
			addMessage(new DogmaException(e1));
		}
		catch (IOException e2)
		{
			addMessage(new DogmaException(e2));
		}
		catch (DogmaException e3)
		{
			addMessage(e3);
		}
		// The path is returned even if writing failed; failures are only added as messages.
		return fName;
	}

	private String getTranslationStateLabel(Map<String, Integer> translationsInfoCount, TranslationVo translationVo, UserData ud, Integer languagesCount)
	{
		// The state comes from the count map keyed env-objectId-typeId, where global translations
		// use env -1 and a missing env falls back to the user's. No count or zero gives not-done,
		// a count equal to twice the number of languages gives complete (3 languages need 6), and
		// any other count gives incomplete.
		Integer envToEvaluate = !translationVo.isGlobalTranslation() ? translationVo.getEnvId() : Integer.valueOf(-1);
		envToEvaluate = envToEvaluate != null ? envToEvaluate : ud.getEnvironmentId();

		Integer languagesWithTranslations = translationsInfoCount.get(envToEvaluate + "-" + translationVo.getObjectId() + "-" + translationVo.getTypeId());

		if (languagesWithTranslations == null || languagesWithTranslations == 0)
		{
			return LabelManager.getName(ud, "lblTranslateNotDone");
		}
		else if (languagesWithTranslations == languagesCount * 2)
		{
			return LabelManager.getName(ud, "lblTranslateComplete");
		}
		else
		{
			return LabelManager.getName(ud, "lblTranslateIncomplete");
		}

	}

	public AjaxXml selectUpload(HttpServletRequestResponse hrr)
	{
		TranslationVo translationVo = null;
		// Opens the same upload modal as uploadStart.
		return uploadStart(hrr);
	}

	public AjaxXml prepareModalDownload(HttpServletRequestResponse hrr)
	{
		UserData ud = getUserData(hrr);
		// The form posts back with action=startDownload.
		AjaxForm aForm = new AjaxForm(LabelManager.getName(ud, "titExport"), "/apia.design.TranslationsAction.run?tabId=" + getTabId(hrr) + "&action=startDownload" + "&isAjax=true");
		aForm.setAjaxSumbit(true);
		Collection<AjaxOption> options = new ArrayList<AjaxOption>(2);
		options.add(new AjaxOption(EXPORT_ALL, LabelManager.getName(ud, "lblExpAll")));
		options.add(new AjaxOption(EXPORT_RECORDED, LabelManager.getName(ud, "lblExpRec")));
		// EXPORT_ALL is the preselected option.
		aForm.addElement(AjaxElementFactory.radio(PARAM_AMOUNT, EXPORT_ALL, options));
		aForm.addButton(new AjaxButton(LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "btnCon"), ""));
		return new AjaxXml(new AjaxLoad(aForm));
	}

	public AjaxXml startDownload(HttpServletRequestResponse hrr)
	{
		String selection = getParameterAsString(hrr, PARAM_AMOUNT);
		// The client function receives the string 'true' when the selection equals EXPORT_ALL and
		// 'false' otherwise, including when nothing was sent, as in doDownload('false').
		AjaxFunction ajaxFunction = new AjaxFunction(DO_DOWNLOAD_FUNCTION + "('" + EXPORT_ALL.equals(selection) + "')");
		AjaxXml rta = new AjaxXml(new AjaxLoad(ajaxFunction));
		generateXmlMessages(hrr, rta);
		return rta;
	}

	public AjaxXml startRecording(HttpServletRequestResponse hrr)
	{
		UserData ud = getUserData(hrr);
		String msg = LabelManager.getName(ud, "msgTraRecStart");
		// Recording is switched on through a static TranslationManager call that takes nothing
		// from this bean or the user.
		TranslationManager.startRecording();
		AjaxXml rta = generateResultGoBack(hrr, msg, true, true);
		generateXmlMessages(hrr, rta);
		return rta;
	}

	public AjaxXml stopRecording(HttpServletRequestResponse hrr)
	{
		UserData ud = getUserData(hrr);
		TranslationManager.stopRecording();
		AjaxXml rta = generateResultGoBack(hrr, LabelManager.getName(ud, "msgTraRecStop"), true, true);
		generateXmlMessages(hrr, rta);
		return rta;
	}

	public String getObjectOriginalText()
	{
		return objectOriginalText;
	}

	public void setObjectOriginalText(String objectOriginalText)
	{
		this.objectOriginalText = objectOriginalText;
	}

	public String getObjectOriginalLabel()
	{
		return objectOriginalLabel;
	}

	public void setObjectOriginalLabel(String objectOriginalLabel)
	{
		this.objectOriginalLabel = objectOriginalLabel;
	}

	public String getObjectName()
	{
		return objectName;
	}

	public Collection<TranslationVo> getTranslations()
	{
		return translations;
	}

	// IMPLEMENTED METHODS BUT NOT NECESSARY //

	@Override
	public void saveDroppedFiles(HttpServletRequestResponse hrr)
	{
	}

	@Override
	public BaseXml processDroppedFiles(HttpServletRequestResponse hrr)
	{
		return null;
	}

	@Override
	public BaseXml confirmDropModal(HttpServletRequestResponse hrr)
	{
		return null;
	}

	@Override
	public BaseXml getDocTypeInformation(HttpServletRequestResponse hrr)
	{
		return null;
	}

	@Override
	public BaseXml associateExistingFile(HttpServletRequestResponse hrr)
	{
		return null;
	}

	@Override
	public Integer getObjectId()
	{
		// Reads the edition object that canCreate resets, not the object opened by canUpdate.
		return editionObject.getObjectId();
	}

	@Override
	public BaseXml loadFolderStructure(HttpServletRequestResponse hrr)
	{
		return null;
	}

	@Override
	public Integer getObjectId(BasicVo vo)
	{
		TranslationVo translationVo = (TranslationVo) vo;
		return translationVo.getObjectId();
	}

	@Override
	public String getObjectName(BasicVo vo)
	{
		TranslationVo translationVo = (TranslationVo) vo;
		// Returns the record's translated name, not its object name.
		return translationVo.getTransName();
	}
}
