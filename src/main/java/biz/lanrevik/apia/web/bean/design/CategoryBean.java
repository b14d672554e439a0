/*
 * Serves the administration screens for categories of the current user's environment: paged
 * listing, create, edit, clone and delete, dependency lookup, bulk upload from a file, and export
 * to Excel, delimited text or XML. Each request method reads parameters from the wrapped request,
 * calls CoreFacade for the data work and answers with AjaxXml modals, rows or messages. Fields
 * kept on the bean between requests link the steps. canCreate, canUpdate or canClone fill editVo
 * and isNew before confirm or confirmClone saves them. uploadFiles records the uploaded file that
 * uploadStatus later imports, and the export writers leave tmpFile and tmpFileExt for the download
 * that follows doExport.
 */
package biz.lanrevik.apia.web.bean.design;

import biz.lanrevik.apia.vo.DeleteResultVo;
import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.web.bean.BasicUploadBean;
import biz.lanrevik.apia.web.bean.IUploadBean;
import biz.lanrevik.apia.xml.ajax.AjaxAction;
import biz.lanrevik.apia.xml.ajax.AjaxButton;
import biz.lanrevik.apia.xml.ajax.AjaxCell;
import biz.lanrevik.apia.xml.ajax.AjaxElement;
import biz.lanrevik.apia.xml.ajax.AjaxElementFactory;
import biz.lanrevik.apia.xml.ajax.AjaxForm;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
import biz.lanrevik.apia.xml.ajax.AjaxOption;
import biz.lanrevik.apia.xml.ajax.AjaxParam;
import biz.lanrevik.apia.xml.ajax.AjaxRow;
import biz.lanrevik.apia.xml.ajax.AjaxText;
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
import com.talvalor.business.DocumentValidatorFactory;
import com.talvalor.util.DogmaUtil;
import com.talvalor.vo.CategoryVo;
import com.talvalor.vo.DbConnectionVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.filter.CategoryFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.util.XMLUtils;
import com.st.util.labels.LabelManager;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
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
 * Holds edit, selection, upload and export state across a sequence of requests, and fixes the
 * value objects handled by the inherited list machinery to CategoryVo.
 */
public class CategoryBean extends BasicAdminBean<CategoryVo> implements IUploadBean {

	private static final long serialVersionUID = -7797938702437269077L;

	/**
	 * Request parameter names of the edit form, read by bindParams; PARAM_CAT_NAME is also read by
	 * bindName when cloning.
	 */
	public static final String PARAM_CAT_NAME = "catName";

	public static final String PARAM_CAT_DESC = "catDesc";

	public static final String PARAM_CAT_TITLE = "catTitle";

	public static final String PARAM_CAT_ORDER = "catOrder";

	public static final String PARAM_CAT_FATHER = "catFather";

	public static final String PARAM_CAT_URL = "catUrl";

	/**
	 * Name of the client function that doExport returns so the browser starts fetching the file
	 * just written.
	 */
	private static final String ACTION_START_DOWNLOAD = "startDownload";

	/**
	 * Values of the fileType radio in the export modal; doExport treats any value other than excel
	 * or xml as delimited text, including csv and a missing value.
	 */
	private static final String TYPE_EXCEL = "excel";

	private static final String TYPE_CSV = "csv";

	private static final String TYPE_XML = "xml";

	private static final String PARAM_FILE_TYPE = "fileType";

	/**
	 * Placed between the six fields of every header and data line of the text export, as in
	 * NAME<;>TITLE<;>DESC<;>URL<;>FATHER<;>ORDER.
	 */
	private static final String FIELD_SEPARATOR = "<;>";

	/**
	 * Chooses insert over update in confirm; canCreate sets it true, and canUpdate (and so
	 * canClone) sets it false.
	 */
	private boolean isNew = true;

	/**
	 * Category being edited. canCreate, canUpdate or canClone must set it before confirm,
	 * confirmClone, getDateMsk or getObjectId run, since each of them dereferences it.
	 */
	private CategoryVo editVo = null;
	private CategoryFilterVo filterVo = null;

	/**
	 * Exposed through getDataUsed and getDataQueryUsed; canCreate resets both to false and nothing
	 * here sets them true.
	 */
	private boolean dataUsed = false;
	private boolean dataQueryUsed = false;

	/**
	 * Full path and extension of the last export, set only after a writer finishes and cleared by
	 * doExport when the export fails; read back by getTmpFile and getFileName.
	 */
	private String tmpFile = null;
	private String tmpFileExt = null;

    /**
     * Value of the file parameter once uploadFiles completes; uploadStatus passes it to
     * uploadCategories.
     */
    private String uploadedFile = null;

	public CategoryBean(Class<?> clazz) {
		super(clazz);
	}

	public CategoryVo getEditionObject() {
		return editVo;
	}

	/**
	 * Looks up what refers to the category given by the id parameter within the user's
	 * environment; isLight is not consulted. On a DogmaException the error is recorded through
	 * processException and null is returned.
	 */
	public Collection<?> getDependencies(HttpServletRequestResponse response,
			boolean isLight) {

		int id = getParameterAsInt(response, "id");
		UserData userData = getUserData(response);
		try {
			return CoreFacade.getInstance().getCategoryDependencies(
					userData.getEnvironmentId(), id);

		} catch (DogmaException dex) {
			processException(response, dex);
			return null;
		}
	}

	/**
	 * Prepares a blank category tied to the user's environment, switches the bean to insert mode
	 * and always allows creation.
	 */
	public boolean canCreate(HttpServletRequestResponse response) {
		UserData userData = getUserData(response);
		editVo = new CategoryVo();
		editVo.setEnvId(userData.getEnvironmentId());
		isNew = true;
		dataUsed = false;
		dataQueryUsed = false;
		return true;
	}

	public boolean canUpdate(HttpServletRequestResponse response) {
		UserData userData = getUserData(response);
		try {
			Integer id = getParameterAsInteger(response, "id");
			// The selection is narrowed to just this id so that getListColumns marks the edited
			// row as selected.
			resetSelected();
			addSelected(id);
			isNew = false;
			editVo = CoreFacade.getInstance().getCategoryById(
					userData.getEnvironmentId(), id);
			// A category that is not found yields the msgRegNoExiNoPar message, refuses editing
			// and leaves editVo null.
			if (editVo != null) {
				return true;
			} else {
				addMessage("msgRegNoExiNoPar");
				return false;
			}

		} catch (DogmaException dex) {
			processException(response, dex);
			return false;
		}
	}

	/**
	 * Cloning loads the source exactly as editing does, so confirmClone starts from the loaded
	 * category with isNew false.
	 */
	public boolean canClone(HttpServletRequestResponse response) {
		return canUpdate(response);
	}

	/**
	 * Copies every form field onto editVo: the name is upper-cased after a guard against a missing
	 * value, and order and father are read as Integers. The father check runs last, so when it
	 * fails editVo already carries the submitted values and confirm saves nothing.
	 */
	private void bindParams(HttpServletRequestResponse response)
			throws DogmaException {
		editVo.setCatName(StringUtil.noNull(getParameterAsString(response,
				PARAM_CAT_NAME)).toUpperCase());
		editVo.setCatDescription(getParameterAsString(response, PARAM_CAT_DESC));
		editVo.setCatTitle(getParameterAsString(response, PARAM_CAT_TITLE));

		Integer temp = getParameterAsInteger(response, PARAM_CAT_ORDER);
		editVo.setCatOrder(temp);

		temp = getParameterAsInteger(response, PARAM_CAT_FATHER);
		editVo.setCatIdFather(temp);

		editVo.setCatUrl(getParameterAsString(response, PARAM_CAT_URL));
		if (! isFatherValid(response))
            throw new DogmaException("msgParamValueInvalid");
	}

	/**
	 * Accepts a missing father, which makes the category top-level. Otherwise the father id must
	 * equal the catId of some category in the user's environment, found by a linear scan of
	 * getEnvCategories. A null list rejects any father.
	 */
	private boolean isFatherValid(HttpServletRequestResponse response)
			throws DogmaException {
		Integer id = getParameterAsInteger(response, PARAM_CAT_FATHER);
		if (id == null) {
			// El actual es un category de primer nivel, no se necesita
			// verificación del valor del padre.
			return true;
		} else {
		    // Se debe asegurar el valor del category padre.
			boolean isOk = false;

			UserData userData = getUserData(response);
			Collection c = CoreFacade.getInstance().getEnvCategories(
					userData.getEnvironmentId());
			if (c != null) {
				Iterator iter = c.iterator();
				while (iter.hasNext()) {
					isOk = false;
					CategoryVo categoryVo = (CategoryVo) iter.next();
					if (categoryVo.getCatId().equals(id)) {
						isOk = true;
						break;
					}
				}

			} else {
				isOk = false;
			}

			return isOk;
		}
	}

    /**
     * Changes only the name on editVo, upper-cased as in bindParams; confirmClone uses it so every
     * other field comes from the loaded source.
     */
    private void bindName(HttpServletRequestResponse response) {
        editVo.setCatName(StringUtil
                .noNull(getParameterAsString(response, PARAM_CAT_NAME))
                .toUpperCase());
    }

	/**
	 * Binds the form, then inserts or updates according to isNew. After an insert the selection
	 * moves to the catId now on editVo, so the refreshed list marks the new row. Messages are
	 * attached to the reply on both the success and the error path.
	 */
	public AjaxXml confirm(HttpServletRequestResponse response) {
		AjaxXml response2 = null;
		try {
			UserData userData = getUserData(response);
			bindParams(response);
			if (isNew) {
				CoreFacade.getInstance().insertCategory(editVo, userData);
				resetSelected();
				addSelected(editVo.getCatId());
			} else {
				CoreFacade.getInstance().updateCategory(editVo, userData);
			}
			response2 = generateResultGoBack(response);
		} catch (DogmaException dex) {
			processException(response, dex);
			response2 = new AjaxXml();
		}
		generateXmlMessages(response, response2);
		return response2;
	}

	/**
	 * Deletes the categories whose ids arrive in the id parameter separated by semicolons. For
	 * example, 4;9 selects and loads categories 4 and 9 and passes both to removeCategory in one
	 * call. Each piece must parse as an integer.
	 */
	public DeleteResultVo processDelete(HttpServletRequestResponse response) {
		UserData userData = getUserData(response);
		resetSelected();

		try {
            String tmp = getParameterAsString(response, "id");

            String[] ids = StringUtil.split(tmp, ";");

            Collection selectedCategories = new ArrayList();
            int size = ids.length;

            for (int x=0; x < size; x++) {
                Integer id = Integer.valueOf(ids[x]);
                addSelected(id);
                CategoryVo tmpVo = CoreFacade.getInstance().getCategoryById(userData.getEnvironmentId(),
                                                                            id);
                selectedCategories.add(tmpVo);
            }


			// The result is read by position: the first element is the collection handed to
			// addCantDeleteDeps, the second the Integer count of deleted rows. An empty or null
			// result leaves the DeleteResultVo counts untouched but still marks it done.
			Collection c = CoreFacade.getInstance().removeCategory(selectedCategories, userData);
			DeleteResultVo deleteVo = new DeleteResultVo();
			if (CollectionUtil.notEmpty(c)) {
				Iterator iter = c.iterator();
				Collection cantDeleted = (Collection) iter.next();
				Integer deleted = (Integer) iter.next();
				if (CollectionUtil.notEmpty(cantDeleted)) {
					deleteVo.addCantDeleteDeps(cantDeleted);
				}
				deleteVo.setAmountDeleted(deleted);
			}
			deleteVo.setDoneOk(true);

			return deleteVo;
		} catch (DogmaException dex) {
			processException(response, dex);
			// On failure a fresh DeleteResultVo is returned without setDoneOk(true).
			return new DeleteResultVo();
		}
	}

	/**
	 * Builds the clone dialog for the id parameter. It posts back through the last called action
	 * with action=confirmClone, shows the source name as text and asks for a new mandatory name of
	 * at most 50 characters. The id travels in a hidden field, and a lookup failure replaces the
	 * dialog with the exception message.
	 */
	public AjaxXml prepareCloneModal(HttpServletRequestResponse response)
	{
		UserData userData = getUserData(response);
		Integer id = getParameterAsInteger(response, "id");

		AjaxForm modal = new AjaxForm(LabelManager.getName(userData, "titCloCat"), "/" + BasicAction.getLastUrlCalled(response)
										+ ".run?tabId=" + getTabId(response)
										+ "&action=confirmClone&isAjax=true");
		modal.setAjaxSumbit(true);
		CategoryVo catVo = null;
		try {
		    catVo = CoreFacade.getInstance().getCategoryById(userData.getEnvironmentId(), id);
		} catch (DogmaException ex) {
			return new AjaxXml(new AjaxLoad(new AjaxText(ex.getMessage(),
					true)));
		}

		// A category that is not found shows an empty source name instead of failing.
		modal.addElement(AjaxElementFactory.columnText(
				catVo != null ? catVo
						.getCatName() : "", true));


		AjaxElement element = AjaxElementFactory.text("catName", LabelManager
				.getName(userData, "lblNom"));
		element.addProperty("mandatory", "true");
		element.addProperty("maxlength", "50");
		element
				.addProperty("class", "validate['required','~validName']");
		modal.addElement(element);

        modal.addElement(AjaxElementFactory.hidden("id", String.valueOf(id)));
        modal.addButton(new AjaxButton(LabelManager.getName(userData, "btnClo")));

		return new AjaxXml(new AjaxLoad(modal));
	}

	/**
	 * Relies on editVo loaded earlier by canClone: only the name is rebound before the category is
	 * inserted as new, and the selection moves to the resulting catId. Errors return the admin
	 * error reply with messages, and success returns the go-back reply.
	 */
	public AjaxXml confirmClone(HttpServletRequestResponse response)
	{
        UserData userData = getUserData(response);
		AjaxXml retorno = null;
		try {
			bindName(response);
			CoreFacade.getInstance().insertCategory(editVo, userData);
			resetSelected();
			addSelected(editVo.getCatId());

			retorno = generateResultGoBack(response);
		}
		catch (DogmaException ex)
		{
	        processException(response, ex);
	        retorno = generateAdminErrorConfirm(response);
	        generateXmlMessages(response, retorno);
		}
		return retorno;
	}

	/**
	 * Turns the 1-based currentPage into an inclusive row range; with 20 rows per page, page 3
	 * gives startRows 41 and endRows 60. Pages of zero or below are clamped to 1 first. The
	 * inherited filter must be the CategoryFilterVo built by initFilter.
	 */
	public NavigationVo getDataList(HttpServletRequestResponse response) {
		NavigationVo retorno = null;
		try {
			if (currentPage.intValue() <= 0) {
				currentPage = 1;
			}
			int rowsPerPage = Parameters.ROWS_PER_PAGE;
			Integer endRows = new Integer(currentPage.intValue() * rowsPerPage);
			Integer startRows = new Integer(endRows.intValue() - rowsPerPage
					+ 1);
			CategoryFilterVo filterVo = (CategoryFilterVo) filter;
			retorno = CoreFacade.getInstance().getCategoryList(startRows,
					endRows, filterVo);
		} catch (DogmaException dex) {
			processException(response, dex);
			retorno = new NavigationVo();
		}
		return retorno;
	}

	/**
	 * Starts a filter scoped to the user's environment and stores it both in filterVo and in the
	 * inherited filter that getDataList reads.
	 */
	public void initFilter(HttpServletRequestResponse response) {
		UserData userData = getUserData(response);
		filterVo = new CategoryFilterVo();
		if (userData.getEnvironmentId() != null)
			filterVo.setEnvId(userData.getEnvironmentId());
		else
			filterVo.setEnvId(null);
		filter = filterVo;
	}

	/**
	 * Builds one list row of five cells: the HTML-escaped name and description, then the father
	 * name, the registering user and the registration date. The row also carries the catId and
	 * whether that id is in the current selection.
	 */
	public AjaxRow getListColumns(BasicVo basicVo,
			HttpServletRequestResponse response) {
		CategoryVo categoryVo = (CategoryVo) basicVo;
		Collection columns = new ArrayList();

		columns.add(new AjaxCell(com.st.util.StringUtil.escapeHTML(categoryVo.getCatName())));

		columns.add(new AjaxCell(com.st.util.StringUtil.escapeHTML(
				categoryVo.getCatDescription())));
		columns.add(new AjaxCell(categoryVo.getCatFatherName()));

		columns.add(new AjaxCell(categoryVo.getRegUser()));
		columns.add(new AjaxCell(getDateAsString(response, categoryVo
				.getRegDate())));

		AjaxRow row = new AjaxRow(columns);
		row.addProperty("id", categoryVo.getCatId());
		row
				.addProperty("selected", (Object) BooleanUtils
						.toString(isSelected(categoryVo.getCatId())));
		return row;
	}

	/**
	 * Supplies the extra detail shown for the id parameter: title, order and URL, each labelled
	 * and each rendered as an empty string when absent. Returns null after recording a
	 * DogmaException.
	 */
	public AjaxRow getAdditionalInfoColumns(HttpServletRequestResponse response)
	{
		UserData userData = getUserData(response);
		Integer id = getParameterAsInteger(response, "id");

		CategoryVo categoryVo;
		try {
			categoryVo = CoreFacade.getInstance().getCategoryById(
					userData.getEnvironmentId(), id);

			Collection columns = new ArrayList();

			String content = StringUtil.isEmpty(categoryVo.getCatTitle()) ? "" : categoryVo.getCatTitle();
			columns.add(new AjaxCell(content).addAProperty("name", LabelManager.getName(userData, "lblTitle")));

			content = (categoryVo.getCatOrder() == null ? "" : categoryVo.getCatOrder().toString());
			columns.add(new AjaxCell(content).addAProperty("name", LabelManager.getName(userData, "lblOrd")));

			content = StringUtil.isEmpty(categoryVo.getCatUrl()) ? "" : categoryVo.getCatUrl();
			columns.add(new AjaxCell(content).addAProperty("name", LabelManager.getName(userData, "lblUrl")));

			return new AjaxRow(columns);

		} catch (DogmaException dex) {
			processException(response, dex);
			return null;
		}
	}

	/**
	 * Opens the upload dialog, which posts to the category action with the file under the file
	 * field; uploadStatus reuses this same reply to show import errors.
	 */
	public BaseXml uploadStart(HttpServletRequestResponse response) {

    	return BasicUploadBean.prepareModalForUpload(response,
            "/apia.design.CategoryAction.run", "file",
            null );

	}

    public void uploadFiles(HttpServletRequestResponse response)
    {
        try {

            // Replacing the request with the multipart wrapper lets later parameter reads, such as
            // the file value below, see the uploaded fields. The size limit and the validator are
            // set before startUploadOfFiles runs.
            HttpServletRequestFile fileRequest = new HttpServletRequestFile(response
                    .getRequest(), com.talvalor.Configuration.TMP_FILE_STORAGE,
                    "sysListener");
            response.setRequest(fileRequest);

            fileRequest
                    .setMaxSizeSupported((DocumentService.getInstance()
                            .getMaxFileSize().intValue()));
            fileRequest
                    .setValidation(new DocumentValidatorFactory()
                            .getDocumentValidatorInstance());
            fileRequest.startUploadOfFiles();
            uploadedFile = getParameterAsString(response, "file");
            BasicUploadBean.fileUploadEnded(response);

        } catch (HttpServletRequestFileException hfex) {
            // processException runs only when processFileException returns true.
            if (BasicUploadBean.processFileException(response, hfex)) {
				processException(response, hfex);
			}
        }
    }

    /**
     * Polled while an upload runs, and returns the helper's progress reply unchanged until the
     * listener reports status 2. At status 2 it pauses briefly, imports uploadedFile into the
     * user's environment and replaces the reply with a confirmation modal; that modal refreshes
     * the navigation and hides itself after 1000 ms. The listener is removed afterwards on both
     * the success and the error path.
     */
    public BaseXml uploadStatus(HttpServletRequestResponse response) {
        AjaxXml retorno = BasicUploadBean.fileUploadStatus(response);
        if (BasicUploadBean.retrieveListenerStatus(response) == 2) {
			try {
				// An interrupted pause is ignored and processing continues.
				Thread.sleep(200);
			} catch (InterruptedException e) {
				// No hace nada
			}
			AjaxXml modalResponse = new AjaxXml();
			UserData userData = getUserData(response);

            try{

                Integer envId = userData.getEnvironmentId();
                CoreFacade.getInstance().uploadCategories(uploadedFile, envId, userData);

	            AjaxForm modal = new AjaxForm(LabelManager.getName(userData,
	         	                      "titCatMasiveUpload"), "");
	         	modal.setAutoExpand(true);
	         	modal.setCloseAll(true);
	         	modal.setAjaxSumbit(false);
	            modal.addElement(AjaxElementFactory.columnText(LabelManager
	                                .getName(userData, "msgAllCatsProcessed")));
	            modalResponse = new AjaxXml(new AjaxLoad(modal));

                AjaxAction navigate = new AjaxAction("functionTimedCall");
                AjaxParam timeout = new AjaxParam("1000");
                navigate.addParam(timeout);
                navigate.addParam(new AjaxParam("callNavigateRefresh"));
                modalResponse.addAction(navigate);

                AjaxAction hide = new AjaxAction("ajaxHiddeAll");
                hide.addParam(new AjaxParam("1000"));
                modalResponse.addAction(hide);
            }catch(DogmaException dex){
                // On an import error the upload dialog is rebuilt and the translated message, with
                // its parameters filled in, is appended to its form. This assumes uploadStart
                // returns an AjaxXml whose children under the null key begin with an AjaxLoad
                // holding a form.
                AjaxXml tmp = (AjaxXml) uploadStart(response);
                modalResponse = tmp;
                Collection cal = (Collection)tmp.getChilds().get(null);
                AjaxLoad loader = (AjaxLoad)(cal.iterator().next());
                loader.getForm().addElement(
                        AjaxElementFactory.columnText(StringUtil
                                .parseMessage(LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), dex.getMessage())
                                , dex.getParams())));
            }

        	retorno = modalResponse;

            BasicUploadBean.removeListener(response);
        }
        generateXmlMessages(response, retorno);
        return retorno;
    }

	/**
	 * Lists the tables and then the views of the database connection named by the id parameter, as
	 * a multiple-choice select named connectionViews. A missing id or an unknown connection yields
	 * a warning text instead, and DogmaExceptions from CoreFacade propagate to the caller.
	 */
	public AjaxXml populateTable(HttpServletRequestResponse response)
	throws DogmaException {

		UserData userData = getUserData(response);
		AjaxXml retorno = null;

		Integer connectionId = getParameterAsInteger(response, "id");

		// Try to retrieve views and tables
		Collection options = new ArrayList();
		if (connectionId != null) {
			DbConnectionVo dbConnection = CoreFacade.getInstance()
					.getDbConn(userData.getEnvironmentId(), connectionId);

			Collection views = new ArrayList();
			if (dbConnection != null) {
				views.addAll(CoreFacade.getInstance().getTables(dbConnection));
				views.addAll(CoreFacade.getInstance().getViews(dbConnection));

				Iterator it = views.iterator();
				while (it.hasNext()) {
					String elem = (String) it.next();
					// Each name must contain the · separator: the full name becomes the option
					// value and the second piece becomes its label, so schema·orders shows orders.
					options.add(new AjaxOption(elem, elem.split("·")[1]));
				}

				// Fill the corresponding select with the views and tables
				// obtained

				AjaxElement viewTables = AjaxElementFactory.select(
						"connectionViews", LabelManager.getName(userData,
								"lblQryView"), null, options);

				viewTables.setType("selectMultiple");

                AjaxForm modal = new AjaxForm("");
				modal.addElement(viewTables);

				retorno = new AjaxXml(new AjaxLoad(modal, true));

			} else {
				// Muestra mensaje advirtiendo que la conexión esta mal
				// configurada, no se toman las vistas y tablas.
				AjaxText modal = new AjaxText(LabelManager.getName(userData,
						"msgDbConError"), true);
				modal.setTitle(LabelManager.getName(userData.getLabelSetId(),
						userData.getLangId(), "titMsgWarning"));
				modal.setAddClass("modalWarning");
				retorno = new AjaxXml(new AjaxLoad(modal, true));
			}
		} else {
			// Muestra mensaje advirtiendo que el id de la conexión no es
			// válido, no se toman las vistas y tablas.
			AjaxText modal = new AjaxText(LabelManager.getName(userData,
					"msgIdNotValid"), true);
			modal.setTitle(LabelManager.getName(userData.getLabelSetId(),
					userData.getLangId(), "titMsgWarning"));
			modal.setAddClass("modalWarning");
			retorno = new AjaxXml(new AjaxLoad(modal));
		}
		return retorno;
	}

	/**
	 * Offers the three export formats as a radio named fileType, defaulting to Excel, in a form
	 * that submits to doExport through the category action.
	 */
	public AjaxXml createModalExport(HttpServletRequestResponse response) {
		UserData userData = getUserData(response);
		AjaxForm modal = new AjaxForm(LabelManager.getName(userData
				.getStrLabelSetId(), "titExport"),
				"/apia.design.CategoryAction.run?tabId=" + getTabId(response)
						+ "&action=doExport&isAjax=true");
		modal.setAjaxSumbit(true);
		Collection options = new ArrayList(3);
		options.add(new AjaxOption(TYPE_EXCEL, LabelManager.getName(userData
				.getLabelSetId(), userData.getLangId(), "lblExcel")));
		options.add(new AjaxOption(TYPE_CSV, LabelManager.getName(userData
				.getLabelSetId(), userData.getLangId(), "lblCsv")));
		options.add(new AjaxOption(TYPE_XML, LabelManager.getName(userData
				.getLabelSetId(), userData.getLangId(), "lblXml")));
		AjaxElement el = AjaxElementFactory.radio(PARAM_FILE_TYPE, TYPE_EXCEL,
				options);
		modal.addElement(el);

		AjaxButton aButton = new AjaxButton(LabelManager.getName(userData.getLabelSetId(
                ), userData.getLangId(), "btnCon"), "");

		modal.addButton(aButton);
		return new AjaxXml(new AjaxLoad(modal));
	}

	/**
	 * Dispatches on fileType to one writer, and each writer leaves tmpFile and tmpFileExt set; on
	 * success the client receives the startDownload function. Any exception is recorded and clears
	 * both fields, so getTmpFile no longer points at an earlier export; the reply is then an empty
	 * AjaxXml carrying the messages.
	 */
	public AjaxXml doExport(HttpServletRequestResponse response) {
		AjaxXml retorno = new AjaxXml();
		String type = getParameterAsString(response, PARAM_FILE_TYPE);
		try {
			if (TYPE_EXCEL.equals(type))
				writeExcelFile(response);
			else if(TYPE_XML.equals(type))
				writeXmlFile(response);
			else
				writeTextFile(response);
			AjaxFunction function = new AjaxFunction(ACTION_START_DOWNLOAD);
			retorno = new AjaxXml(new AjaxLoad(function));
		} catch (Exception wex) {
			processException(response, wex);
			tmpFile = null;
			tmpFileExt = null;
		}
		generateXmlMessages(response, retorno);
		return retorno;
	}

	/**
	 * Writes every category of the user's environment into one sheet named by the lblCat label.
	 * Row 0 holds the six translated headers, and each category takes the next row from 1, in
	 * columns name, title, description, URL, father name and order. The file is named after the
	 * session id, so each session reuses one .xls path.
	 */
	private void writeExcelFile(HttpServletRequestResponse response)
			throws DogmaException {
		UserData userData = getUserData(response);
		Integer idLabel = userData.getLabelSetId();
		Integer langId = userData.getLangId();
		String target = Parameters.TMP_FILE_STORAGE + "/"
				+ response.getSession().getId() + ".xls";
		int row = 1;
		try {
			WritableCellFormat cf = new WritableCellFormat();
			// This black-background format is applied to the header and to every data cell.
			cf.setBackground(Colour.BLACK);
			WorkbookSettings ws = new WorkbookSettings();
			ws.setLocale(new Locale("en", "EN"));
			WritableWorkbook workbook = Workbook.createWorkbook(new File(target),
					ws);
			WritableSheet sheet = workbook.createSheet(LabelManager.getName(
					idLabel, langId, "lblCat"), 0);
			int col = 0;
			String[] headCont = new String[] { "lblName", "lblTit", "lblDesc",
					"lblUrl", "lblPad", "lblOrd" };
			for (int i = 0; i < headCont.length; i++) {
				sheet.addCell(new Label(col++, 0, LabelManager.getName(idLabel,
						langId, headCont[i]), cf));
			}
			Collection c = CoreFacade.getInstance().getEnvCategories(
					userData.getEnvironmentId());
			if (c != null) {
				Iterator it = c.iterator();
				while (it.hasNext()) {
					col = 0;
					CategoryVo vo = (CategoryVo) it.next();
					sheet.addCell(new Label(col++, row, StringUtil
							.noNull(vo.getCatName()),cf));
					sheet.addCell(new Label(col++, row, StringUtil
							.noNull(vo.getCatTitle()),cf));
					sheet.addCell(new Label(col++, row, StringUtil
							.noNull(vo.getCatDescription()),cf));
					sheet.addCell(new Label(col++, row, StringUtil
							.noNull(vo.getCatUrl()),cf));
					sheet.addCell(new Label(col++, row, StringUtil
							.noNull(vo.getCatFatherName()),cf));
					// A category without an order leaves the sixth column of its row empty.
					if (vo.getCatOrder() != null)
						sheet.addCell(new Label(col++, row, String.valueOf(vo.getCatOrder()),cf));
					row++;
				}
			}
			workbook.write();
			workbook.close();
			tmpFile = target;
			tmpFileExt = ".xls";
		} catch (WriteException e) {
			// jxl write failures and IO failures are wrapped in DogmaException, so doExport
			// handles them along with other errors.
			throw new DogmaException(e);
		} catch (IOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * Builds the text export in memory, then writes it to the session-named .txt file in temporary
	 * storage, creating the directory if needed. An existing file is overwritten because
	 * FileWriter truncates it.
	 */
	private void writeTextFile(HttpServletRequestResponse response)
			throws DogmaException {
		UserData userData = getUserData(response);
		try {
			Integer idLabel = userData.getLabelSetId();
			Integer langId = userData.getLangId();
			StringBuffer contenido = new StringBuffer();
			String[] headCont = new String[] { "lblName", "lblTit", "lblDesc",
					"lblUrl", "lblPad", "lblOrd" };
			for (int i = 0; i < headCont.length; i++) {
				contenido.append(LabelManager
						.getName(idLabel, langId, headCont[i]));
				// The separator goes only between headers, so the header line has six fields and
				// no trailing separator.
				if (i < headCont.length - 1)
					contenido.append(FIELD_SEPARATOR);
			}
			contenido.append("\r\n");
			Collection c = CoreFacade.getInstance().getEnvCategories(
					userData.getEnvironmentId());
			if (c != null) {
				Iterator it = c.iterator();
				while (it.hasNext()) {
					CategoryVo vo = (CategoryVo) it.next();
					contenido.append(StringUtil.noNull(vo.getCatName()));
					contenido.append(FIELD_SEPARATOR);
					contenido.append(StringUtil.noNull(vo.getCatTitle()));
					contenido.append(FIELD_SEPARATOR);
					contenido.append(StringUtil.noNull(vo.getCatDescription()));
					contenido.append(FIELD_SEPARATOR);
					contenido.append(StringUtil.noNull(vo.getCatUrl()));
					contenido.append(FIELD_SEPARATOR);
					contenido.append(StringUtil.noNull(vo.getCatFatherName()));
					// This separator is written even when the order is null, which keeps six
					// fields per row; a category with name ROOT and nothing else set gives
					// ROOT<;><;><;><;><;>.
					contenido.append(FIELD_SEPARATOR);
					if (vo.getCatOrder() != null)
						contenido.append(String.valueOf(vo.getCatOrder()));
					contenido.append("\r\n");
				}
			}
			String fileName = Parameters.TMP_FILE_STORAGE + "/"
					+ response.getSession().getId() + ".txt";
			File dir = new File(Parameters.TMP_FILE_STORAGE);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File file = new File(fileName);
			if (!file.exists()) {
				file.createNewFile();
			}
			FileWriter fw = new FileWriter(file);
			BufferedWriter bw = new BufferedWriter(fw);
			PrintWriter pw = new PrintWriter(bw);
			pw.print(contenido.toString());
			pw.close();
			tmpFile = fileName;
			tmpFileExt = ".txt";
		} catch (IOException e) {
			throw new DogmaException(e);
		}
		
	}

	// Escapes the characters that are not allowed inside a quoted XML attribute value
	private static String escapeXmlAttribute(String value) {
		// The ampersand is replaced first so that the entities added by the later replacements are
		// not escaped again; for example, a<b&c becomes a&lt;b&amp;c.
		return value.replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;").replace("'", "&apos;")
				.replace("\"", "&quot;");
	}

	/**
	 * Produces one Category element per category inside a Categories root, after the environment's
	 * XML declaration. Text fields are escaped into single-quoted attributes, and the order
	 * attribute appears only when present, as in <Category name='A' title='' description='' url=''
	 * fatherName='' order='2'/>.
	 */
	private void writeXmlFile(HttpServletRequestResponse response)
			throws DogmaException {
		UserData userData = getUserData(response);
		try {
			StringBuffer contenido = new StringBuffer();

			contenido.append(XMLUtils.getXmlDeclaration(userData.getEnvironmentId()));
			contenido.append("<Categories>");
			Collection c = CoreFacade.getInstance().getEnvCategories(
					userData.getEnvironmentId());
			if (c != null) {
				Iterator it = c.iterator();
				while (it.hasNext()) {
					CategoryVo vo = (CategoryVo) it.next();
					contenido.append("<Category ")
						.append("name='" + escapeXmlAttribute(StringUtil.noNull(vo.getCatName())) + "' ")
						.append("title='" + escapeXmlAttribute(StringUtil.noNull(vo.getCatTitle())) + "' ")
						.append("description='" + escapeXmlAttribute(StringUtil.noNull(vo.getCatDescription())) + "' ")
						.append("url='" + escapeXmlAttribute(StringUtil.noNull(vo.getCatUrl())) + "' ")
						.append("fatherName='" + escapeXmlAttribute(StringUtil.noNull(vo.getCatFatherName())) + "'");
					if (vo.getCatOrder() != null)
						contenido.append(" order='" + String.valueOf(vo.getCatOrder()) + "'");
					contenido.append("/>");
				}
			}
			contenido.append("</Categories>");
			// As with the text export, the session-named file goes into temporary storage, whose
			// directory is created when absent, and any existing content is overwritten.
			String fileName = Parameters.TMP_FILE_STORAGE + "/"
					+ response.getSession().getId() + ".csv";
			File dir = new File(Parameters.TMP_FILE_STORAGE);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File file = new File(fileName);
			if (!file.exists()) {
				file.createNewFile();
			}
			FileWriter fw = new FileWriter(file);
			BufferedWriter bw = new BufferedWriter(fw);
			PrintWriter pw = new PrintWriter(bw);
			pw.print(contenido.toString());
			pw.close();
			tmpFile = fileName;
			tmpFileExt = ".xml";
		} catch (IOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * Requires editVo to be set, since the environment is read from the edited category.
	 */
	public String getDateMsk() {
		return DogmaUtil.getHTMLDateMask(editVo.getEnvId());
	}

	public boolean getDataUsed() {
		return dataUsed;
	}

	public boolean getDataQueryUsed() {
		return dataQueryUsed;
	}

	/**
	 * Download name offered to the client, for example categories.xls after an Excel export.
	 */
	public String getFileName() {
	    return "categories" + tmpFileExt;
	}

	public String getTmpFile() {
		return tmpFile;
	}

	public void setTmpFile(String tmpFile) {
		this.tmpFile = tmpFile;
	}

	public String getTmpFileExt() {
		return tmpFileExt;
	}

	public void setTmpFileExt(String tmpFileExt) {
		this.tmpFileExt = tmpFileExt;
	}

	/**
	 * The drop and folder operations of IUploadBean do nothing here; category upload goes through
	 * uploadStart, uploadFiles and uploadStatus instead.
	 */
	public void saveDroppedFiles(HttpServletRequestResponse response) {
	}

	public BaseXml processDroppedFiles(HttpServletRequestResponse response) {
		return null;
	}

	public BaseXml confirmDropModal(HttpServletRequestResponse response) {
		return null;
	}

	public BaseXml getDocTypeInformation(HttpServletRequestResponse response) {
		return null;
	}

	public BaseXml associateExistingFile(HttpServletRequestResponse response) {
		return null;
	}

	/**
	 * Id of the category in editVo; one of the can methods must have set it first.
	 */
	@Override
	public Integer getObjectId() {
		return editVo.getCatId();
	}

	public BaseXml loadFolderStructure(HttpServletRequestResponse response) {
		return null;
	}

	/**
	 * The vo passed here and to getObjectName must be a CategoryVo, or the cast fails.
	 */
	@Override
	public Integer getObjectId(BasicVo vo){
		return ((CategoryVo)vo).getCatId();
	}

	@Override
	public String getObjectName(BasicVo vo){
		return ((CategoryVo)vo).getCatName();
	}
}
