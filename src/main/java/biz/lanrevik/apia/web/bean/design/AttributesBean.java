/*
 * Manages data-dictionary attributes in an admin screen. It builds list and permission rows, edits
 * one attribute at a time, imports attributes from an uploaded file or from database tables and
 * views, and exports readable attributes to an Excel sheet or a separated text. canCreate,
 * canUpdate or canClone must run before confirm or confirmClone, because they set editionObject
 * and isNew, which the confirm steps read. The permissions collection is handed to the insert and
 * update calls. For imports, uploadFiles stores uploadedFileName and uploadStatus later reads it.
 * The database import runs selectUpload, setMode, prepareDbUploadModal, populateTable and then
 * uploadDB.
 */
package biz.lanrevik.apia.web.bean.design;

import biz.lanrevik.apia.vo.DeleteResultVo;
import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.action.design.AttributesAction;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.web.bean.BasicUploadBean;
import biz.lanrevik.apia.web.bean.IUploadBean;
import biz.lanrevik.apia.web.bean.generic.IPermissionBean;
import biz.lanrevik.apia.web.bean.generic.PermissionBean;
import biz.lanrevik.apia.xml.ajax.AjaxAction;
import biz.lanrevik.apia.xml.ajax.AjaxButton;
import biz.lanrevik.apia.xml.ajax.AjaxCell;
import biz.lanrevik.apia.xml.ajax.AjaxElement;
import biz.lanrevik.apia.xml.ajax.AjaxElementFactory;
import biz.lanrevik.apia.xml.ajax.AjaxForm;
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
import biz.lanrevik.apia.xml.ajax.AjaxOption;
import biz.lanrevik.apia.xml.ajax.AjaxParam;
import biz.lanrevik.apia.xml.ajax.AjaxRow;
import biz.lanrevik.apia.xml.ajax.AjaxTable;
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
import com.talvalor.util.DownloadUtil;
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.DbConnectionVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ObjAccessVo;
import com.talvalor.vo.ProjectVo;
import com.talvalor.vo.custom.ObjectPermissionVo;
import com.talvalor.vo.filter.AttributeFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.util.labels.LabelManager;

import java.io.File;
import java.io.IOException;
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
 * Admin bean typed on AttributeVo. Besides the list and edit flow, it takes part in generic file
 * upload through IUploadBean and in object permissions through IPermissionBean, with flag 0 and
 * the attribute's project id.
 */
public class AttributesBean extends BasicAdminBean<AttributeVo> implements IUploadBean, IPermissionBean {
	/**
	 * serialVersionUID<br>
	 * <br>
	 */
	private static final long serialVersionUID = -3565536536684373092L;

	/**
	 * <code>PARAM_ATT_NAME [String]</code><br>
	 * Attribute name parameter name<br>
	 * <br>
	 */
	public static final String PARAM_ATT_NAME = "attName";

	/**
	 * <code>PARAM_ATT_TYPE [String]</code><br>
	 * Attribute type parameter name<br>
	 * <br>
	 */
	public static final String PARAM_ATT_TYPE = "attType";

	/**
	 * <code>PARAM_ATT_LABEL [String]</code><br>
	 * Attribute label parameter name<br>
	 * <br>
	 */
	public static final String PARAM_ATT_LABEL = "attLabel";

	/**
	 * <code>PARAM_PROJECT_ID [String]</code><br>
	 * Project id parameter id<br>
	 * <br>
	 */
	public static final String PARAM_PROJECT_ID = "attProject";

	/**
	 * <code>PARAM_ATT_LENGTH [String]</code><br>
	 * Attribute length parameter name<br>
	 * <br>
	 */
	public static final String PARAM_ATT_LENGTH = "attLength";

	/**
	 * <code>PARAM_ATT_DESC [String]</code><br>
	 * Attribute description parameter name<br>
	 * <br>
	 */
	public static final String PARAM_ATT_DESC = "attDesc";

	/**
	 * <code>PARAM_ATT_MASK [String]</code><br>
	 * Attribute mask parameter name<br>
	 * <br>
	 */
	public static final String PARAM_ATT_MASK = "attMask";

	/**
	 * <code>PARAM_ATT_REG_EXT [String]</code><br>
	 * Attribute regular express parameter name<br>
	 * <br>
	 */
	public static final String PARAM_ATT_REG_EXT = "attRegExp";

	/**
	 * <code>isNew [boolean]</code><br>
	 * Is an insert or an update operation<br>
	 * <br>
	 */
	private boolean isNew = true;

	/**
	 * <code>PARAM_FILE [String]</code><br>
	 * Uploaded file <br>
	 * <br>
	 */
	private static final String PARAM_FILE = "file";

	/**
	 * <code>PARAM_UPLOAD_MODE [String]</code><br>
	 * Parameter name for upload mode <br>
	 * <br>
	 */
	private static final String PARAM_UPLOAD_MODE = "uploadMode";

	/**
	 * <code>PARAM_DOWNLOAD_MODE [String]</code><br>
	 * Parameter name for download mode <br>
	 * <br>
	 */
	private static final String PARAM_DOWNLOAD_MODE = "downloadMode";

	/**
	 * <code>MODE_FILE [String]</code><br>
	 * Upload from file mode <br>
	 * <br>
	 */
	private static final String MODE_FILE = "F";

	/**
	 * <code>MODE_DB [String]</code><br>
	 * Upload from database mode <br>
	 * <br>
	 */
	private static final String MODE_DB = "D";

	/**
	 * <code>uploadedFileName [String]</code><br>
	 * File name of the uploaded file <br>
	 * <br>
	 */
	private String uploadedFileName = null;

	/**
	 * <code>editionObject [AttributeVo]</code><br>
	 * Current accessed object <br>
	 * <br>
	 */
	private AttributeVo editionObject = null;

	/**
	 * Read by confirm and confirmClone and passed unchanged to insertAttribute or updateAttribute.
	 * It is null until setPermissions is called.
	 */
	private Collection<ObjAccessVo> permissions;

	/**
	 * <code>attributeFilter [AttributeFilterVo]</code><br>
	 * Reference to the filters on the subclass<br>
	 * <br>
	 */
	private AttributeFilterVo attributeFilter = null;

	/**
	 * <code>dataUsed [boolean]</code><br>
	 * Indicates if the data dictionary is used<br>
	 * <br>
	 */
	private boolean dataUsed = false;

	/**
	 * <code>dataQueryUsed [boolean]</code><br>
	 * Indicates if the data dictionary is used on queries<br>
	 * <br>
	 */
	private boolean dataQueryUsed = false;

	/**
	 * Passes the navigation URL straight to BasicAdminBean.
	 */
	public AttributesBean(String navigateUrl) {
		super(navigateUrl);
	}

	/**
	 * Passes the action class straight to BasicAdminBean.
	 */
	public AttributesBean(Class<AttributesAction> actionClass) {
		super(actionClass);
	}

	/**
	 * <code>getTypeLabel</code><br>
	 * Return the label configured for the type<br>
	 * <br>
	 * 
	 * @param userData
	 * @return
	 */
	private String getTypeLabel(AttributeVo vAtt, UserData userData) {
		// Falls back to an empty string when the type matches none of the three branches. Unlike
		// getLblType, there is no TYPE_INT branch, so such an attribute shows an empty type
		// column.
		String typeLabel = "";
		if (AttributeVo.TYPE_NUMERIC.equals(vAtt.getAttType())) {
			typeLabel = LabelManager.getName(userData, "lblNum");
		} else if (AttributeVo.TYPE_STRING.equals(vAtt.getAttType())) {
			typeLabel = LabelManager.getName(userData, "lblStr");
		} else if (AttributeVo.TYPE_DATE.equals(vAtt.getAttType())) {
			typeLabel = LabelManager.getName(userData, "lblFec");
		}
		return typeLabel;
	}

	/**
	 * <code>isValid()</code><br>
	 * Validates the object information from the front end. <br>
	 * <br>
	 * 
	 * @return boolean true if valid, otherwise false.
	 */
	private boolean isValid() {
		return true;
	}

	/**
	 * <code>loadFromRequest(HttpServletRequestResponse response)</code><br>
	 * Loads all the information from the request to editionObject<br>
	 * <br>
	 * 
	 * @param response
	 * @throws DogmaException
	 */
	private void loadFromRequest(HttpServletRequestResponse response) throws DogmaException {
		// noNull guards toUpperCase against a missing parameter, so names are stored in upper
		// case; for example "clientCode" is saved as "CLIENTCODE".
		editionObject.setAttName(StringUtil.noNull(getParameterAsString(response, PARAM_ATT_NAME)).toUpperCase());

		editionObject.setAttType(getParameterAsString(response, PARAM_ATT_TYPE));
		editionObject.setAttLabel(getParameterAsString(response, PARAM_ATT_LABEL));
		editionObject.setAttLength(getParameterAsInteger(response, PARAM_ATT_LENGTH));
		editionObject.setAttDesc(getParameterAsString(response, PARAM_ATT_DESC));
		editionObject.setAttMask(getParameterAsString(response, PARAM_ATT_MASK));
		editionObject.setAttRegExp(getParameterAsString(response, PARAM_ATT_REG_EXT));
		editionObject.setPrjId(getParameterAsInteger(response, PARAM_PROJECT_ID));

		// Only numeric, string and date types are accepted; TYPE_INT is not. A missing type fails
		// every equals and also raises msgParamValueInvalid.
		if (!AttributeVo.TYPE_NUMERIC.equals(editionObject.getAttType()) && !AttributeVo.TYPE_STRING.equals(editionObject.getAttType())
				&& !AttributeVo.TYPE_DATE.equals(editionObject.getAttType())) {
			// param not valid
			throw new DogmaException("msgParamValueInvalid");
		}

		// Validate if current project is valid
		if (!checkValidProject(response, PARAM_PROJECT_ID)) {
			throw new DogmaException("msgParamValueInvalid");
		}

		// Runs last, so permission data is processed only for requests whose type and project
		// passed both checks.
		PermissionBean.getInstance().processHttp(response, this);
	}

	/**
	 * <code>loadNameFromRequest</code><br>
	 * Loads the name of the objects from the request to editionObject<br>
	 * <br>
	 * 
	 * @param response
	 */
	private void loadNameFromRequest(HttpServletRequestResponse response) {
		// Used by clone: only the name is replaced, and every other field keeps the values
		// canClone loaded from the source attribute.
		editionObject.setAttName(StringUtil.noNull(getParameterAsString(response, PARAM_ATT_NAME)).toUpperCase());
	}

	@Override
	public void setPermissions(Collection<ObjAccessVo> permissions) {
		this.permissions = permissions;
	}

	@Override
	public Integer getObjectId() {
		// Follows whichever attribute canCreate, canUpdate or canClone last put into
		// editionObject.
		return editionObject.getAttId();
	}

	@Override
	public int getObjectFlag() {
		// Attributes use object flag 0; the same 0 is passed to ObjectPermissionVo and to
		// checkUsrCanRead elsewhere in this class.
		return 0;
	}

	@Override
	public Collection<ObjAccessVo> getPermissions() {
		return this.permissions;
	}

	@Override
	public AjaxXml uploadStart(HttpServletRequestResponse response) {
		// The modal posts back to the attributes action with the file in the PARAM_FILE field and
		// no extra parameters.
		return BasicUploadBean.prepareModalForUpload(response, "/apia.design.AttributesAction.run", PARAM_FILE, new ArrayList<>());
	}

	@Override
	public void uploadFiles(HttpServletRequestResponse response) {
		// Wraps the incoming request so multipart fields and files can be read. Temporary storage
		// and the listener name "sysListener" are fixed here.
		try {
			HttpServletRequestFile file = new HttpServletRequestFile(response.getRequest(), Configuration.TMP_FILE_STORAGE,
					"sysListener");
			// Swapped in before any parameter is read, so the later getParameterAsString call sees
			// the multipart form fields and not the raw request.
			response.setRequest(file);
			// The size limit and the validator must be set before startUploadOfFiles, which is the
			// step that receives and checks the files.
			file.setMaxSizeSupported(DocumentService.getInstance().getMaxFileSize());
			file.setValidation(new DocumentValidatorFactory().getDocumentValidatorInstance());
			file.startUploadOfFiles();
			// Kept in the bean because uploadStatus, a separate polling call, is what actually
			// imports the file.
			uploadedFileName = getParameterAsString(response, PARAM_FILE);
			if (uploadedFileName != null) {
				// Keeps only the part after the last separator; for example "/tmp/up/attrs.xls"
				// becomes "attrs.xls" where the separator is '/'. With no separator, lastIndexOf
				// gives -1, so the whole name is kept.
				uploadedFileName = uploadedFileName.substring(uploadedFileName.lastIndexOf(File.separator) + 1);
			}
			BasicUploadBean.fileUploadEnded(response);
		} catch (HttpServletRequestFileException reqException) {
			// The exception is also routed to processException only when processFileException
			// returns true.
			if (BasicUploadBean.processFileException(response, reqException)) {
				processException(response, reqException);
			}
		}
	}

	@Override
	public AjaxXml uploadStatus(HttpServletRequestResponse response) {
		// Called repeatedly while the upload runs. Until the listener status equals 2, it just
		// returns the generic upload status.
		AjaxXml toRet = BasicUploadBean.fileUploadStatus(response);
		if (BasicUploadBean.retrieveListenerStatus(response) == 2) {
			try {
				// Brief pause before reading uploadedFileName. An interruption is swallowed and
				// processing continues.
				Thread.sleep(200);
			} catch (InterruptedException e) {
			}
			UserData userData = getUserData(response);
			if (StringUtil.isEmpty(uploadedFileName)) {
				// With no stored file name, the upload modal is shown again and the message is
				// added to it. The cast expects the first child under the null key to be an
				// AjaxLoad.
				toRet = uploadStart(response);
				// Show message.
				AjaxLoad load = (AjaxLoad) toRet.getChilds().get(null).iterator().next();
				AjaxForm form = load.getForm();
				form.addElement(AjaxElementFactory.columnText(LabelManager.getName(userData, "msgUploadFileAttributes")));
			} else {
				try {
					// The result mixes types. Each String is the name of an attribute that was not
					// processed. The first Integer is the added count and a later Integer is the
					// updated count. For example ["A", 3, "B", 2] gives "<b>A</b>, <b>B</b>",
					// added "3" and updated "2".
					Collection<?> erroredAttributes = CoreFacade.getInstance().updateAttributes(uploadedFileName, userData.getEnvironmentId(),
							userData.getUserId());
					StringBuffer erroredTable = new StringBuffer();
					Iterator<?> iteratorError = erroredAttributes.iterator();
					String insertedTable = null;
					String skippedTable = null;
					while (iteratorError.hasNext()) {
						Object element = (Object) iteratorError.next();
						if (element instanceof String) {
							if (erroredTable.length() > 0) {
								erroredTable.append(", ");
							}
							erroredTable.append("<b>");
							erroredTable.append(element);
							erroredTable.append("</b>");
						} else if (element instanceof Integer) {
							if (insertedTable == null) {
								insertedTable = StringUtil.toString(element);
							} else {
								skippedTable = StringUtil.toString(element);
							}
						}
					}
					// Counts missing from the result are shown as "0", so the two count lines
					// never print null.
					if (insertedTable == null) {
						insertedTable = "0";
					}
					if (skippedTable == null) {
						skippedTable = "0";
					}
					// Show message.
					AjaxForm form = new AjaxForm(LabelManager.getName(userData, "titUploadFileAttributes"), "");
					form.setAjaxSumbit(true);
					form.addElement(AjaxElementFactory.columnText(LabelManager.getName(userData, "lblCntAttAdded") + ": " + insertedTable));
					form.addElement(AjaxElementFactory.columnText(LabelManager.getName(userData, "lblCntAttUpdated") + ": " + skippedTable));
					if (erroredTable.length() == 0) {
						form.addElement(AjaxElementFactory.columnText(LabelManager.getName(userData, "msgProcAllFileAtt")));
					} else {
						form.addElement(
								AjaxElementFactory.columnText(LabelManager.getName(userData, "msgNotProcessedFileAtt") + ":" + erroredTable));
					}
					// Replaces the status XML with the result form. The timed call asks the client
					// to run callNavigateRefresh after 1000 ms.
					toRet = new AjaxXml(new AjaxLoad(form));
					AjaxAction ajax = new AjaxAction("functionTimedCall");
					ajax.addParam(new AjaxParam("1000"));
					ajax.addParam(new AjaxParam("callNavigateRefresh"));
					toRet.addAction(ajax);
					toRet.addAction(ajax);
				} catch (DogmaException e) {
					processException(response, e);
				}
			}
			// Reached after either branch and also after a DogmaException, so the listener is
			// removed once status 2 has been handled.
			BasicUploadBean.removeListener(response);
		}
		return toRet;
	}

	@Override
	public AttributeVo getEditionObject() {
		return editionObject;
	}

	@Override
	public Collection<?> getDependencies(HttpServletRequestResponse response, boolean delete) {
		// The attribute id comes from the "id" parameter. On a DogmaException the error is
		// recorded and null is returned.
		int attId = getParameterAsInt(response, "id");
		UserData userData = getUserData(response);
		try {
			return CoreFacade.getInstance().getAttrDependencies(userData.getEnvironmentId(), attId);
		} catch (DogmaException e) {
			processException(response, e);
			return null;
		}
	}

	@Override
	public boolean canCreate(HttpServletRequestResponse response) {
		// Resets all edit state, so the dataUsed and dataQueryUsed flags of a previously edited
		// attribute do not carry over into a new one.
		UserData userData = getUserData(response);
		editionObject = new AttributeVo();
		editionObject.setEnvId(userData.getEnvironmentId());
		this.isNew = true;
		dataUsed = false;
		dataQueryUsed = false;
		return true;
	}

	@Override
	public boolean canUpdate(HttpServletRequestResponse response) {
		UserData userData = getUserData(response);
		try {
			// The selection is reset to this single id, and isNew is cleared before the lookup, so
			// confirm will update rather than insert.
			Integer attId = getParameterAsInteger(response, "id");
			resetSelected();
			addSelected(attId);
			this.isNew = false;
			editionObject = CoreFacade.getInstance().getAttributeByIdForBI(userData.getEnvironmentId(), attId);
			PermissionBean.getInstance().canUpdate(response, this);
			// A lookup that finds nothing returns false with msgRegNoExiNoPar, and the usage flags
			// keep their previous values.
			if (editionObject == null) {
				addMessage("msgRegNoExiNoPar");
				return false;
			}
			// These flags feed getDataUsed, getDataQueryUsed and getEmptyLengthAndUsed, which
			// answer for the attribute just loaded.
			dataUsed = CoreFacade.getInstance().idDataUsed(editionObject.getEnvId(), editionObject.getAttId());
			dataQueryUsed = CoreFacade.getInstance().idDataQueryUsed(editionObject.getEnvId(), editionObject.getAttId());
			return true;
		} catch (DogmaException exception) {
			processException(response, exception);
			return false;
		}
	}

	@Override
	public boolean canClone(HttpServletRequestResponse response) {
		// A clone starts from a fully loaded existing attribute with isNew false. confirmClone
		// inserts no matter what isNew holds.
		return canUpdate(response);
	}

	@Override
	public AjaxXml confirm(HttpServletRequestResponse response) {
		AjaxXml toRet = null;
		try {
			UserData userData = getUserData(response);
			// Any request or permission error thrown here skips the persistence step and goes to
			// the catch block.
			loadFromRequest(response);

			if (!isValid()) {
			}

			// isNew, set by canCreate or canUpdate, decides between insert and update.
			if (isNew) {
				CoreFacade.getInstance().insertAttribute(editionObject, permissions, userData);
				resetSelected();
				// After insertion the selection is moved to the id now held by editionObject, so
				// the list highlights the new attribute.
				addSelected(editionObject.getAttId());
			} else {
				CoreFacade.getInstance().updateAttribute(editionObject, permissions, userData);
			}
			toRet = generateResultGoBack(response);
		} catch (DogmaException e) {
			processException(response, e);
			toRet = new AjaxXml();
		}
		// Messages are appended to the result on success and on failure alike; on failure the
		// result is an empty AjaxXml.
		generateXmlMessages(response, toRet);
		return toRet;
	}

	@Override
	public DeleteResultVo processDelete(HttpServletRequestResponse response) {
		UserData userData = getUserData(response);
		resetSelected();
		try {
			// Ids arrive separated by ';'; for example "12;15" selects and loads attributes 12 and
			// 15, which are then removed in one removeDataDictionary call. Integer.valueOf on a
			// non-numeric part throws NumberFormatException, and this method does not catch it.
			String[] delIds = StringUtil.split(getParameterAsString(response, "id"), ";");
			Collection<AttributeVo> delBeans = new ArrayList<AttributeVo>();
			for (int i = 0; i < delIds.length; i++) {
				Integer id = Integer.valueOf(delIds[i]);
				addSelected(id);
				delBeans.add(CoreFacade.getInstance().getAttributeByIdForBI(userData.getEnvironmentId(), id));
			}
			return CoreFacade.getInstance().removeDataDictionary(delBeans, userData);
		} catch (DogmaException e) {
			processException(response, e);
			return new DeleteResultVo();
		}
	}

	@Override
	public NavigationVo getDataList(HttpServletRequestResponse response) {
		try {
			// A page number of zero or less is treated as page 1.
			if (this.currentPage <= 0) {
				this.currentPage = 1;
			}
			int rowsPerPage = Parameters.ROWS_PER_PAGE;
			Integer endRow = (this.currentPage * rowsPerPage);
			// Gives a 1-based inclusive row range; for example page 3 with 20 rows per page gives
			// endRow 60 and startRow 41.
			Integer startRow = endRow - rowsPerPage + 1;
			// The inherited filter is cast to AttributeFilterVo, which initFilter sets.
			NavigationVo list = CoreFacade.getInstance().getAttributeList(startRow, endRow, (AttributeFilterVo) this.filter);
			return list;
		} catch (DogmaException e) {
			processException(response, e);
			return new NavigationVo();
		}
	}

	@Override
	public void initFilter(HttpServletRequestResponse response) {
		UserData userData = getUserData(response);
		// attributeFilter and the inherited filter are the same object, so setFiltersDep and
		// calculateWithoutDependencies act on the filter the list uses.
		attributeFilter = new AttributeFilterVo();
		if (userData.getEnvironmentId() != null) {
			attributeFilter.setEnvId(userData.getEnvironmentId());
		} else {
			attributeFilter.setEnvId(null);
		}
		filter = attributeFilter;
	}

	@Override
	public AjaxTable generatePermissionTable(HttpServletRequestResponse response, AjaxTable table, Collection<? extends BasicVo> objects,
			int rowSize) {
		// The collection must really be an ArrayList, because rows are later matched to attributes
		// by index.
		ArrayList<AttributeVo> list = (ArrayList<AttributeVo>) objects;
		AjaxCell column;
		AjaxRow row;
		Collection<AjaxCell> rowCells;
		Collection<AjaxRow> nodeRows = new ArrayList<AjaxRow>();
		PermissionBean permBean = PermissionBean.getInstance();
		Collection<ObjectPermissionVo> permissionObjs = new ArrayList<ObjectPermissionVo>();
		try {
			int i = 0;
			for (AttributeVo attr : list) {
				// Only the first rowSize attributes get permission objects; for example rowSize 2
				// with 5 attributes gives 2.
				if (i++ >= rowSize) {
					break;
				}
				permissionObjs.add(new ObjectPermissionVo(attr.getAttId(), 0, attr.getPrjId()));
			}
			ArrayList<AjaxCell> permissionCells = (ArrayList<AjaxCell>) permBean.generateListColumnPermission(permBean
					.generatePermissionsList(response, permissionObjs));
			// Row x pairs permission cell x with attribute x, so it relies on the permission list
			// keeping the order of permissionObjs.
			for (int x = 0; x < permissionCells.size(); x++) {
				rowCells = new ArrayList<AjaxCell>();
				rowCells.add(permissionCells.get(x));
				AttributeVo attr = list.get(x);
				// The cells are permission, name, description, label, registering user and
				// registration date, the same order getListColumns uses.
				column = new AjaxCell(com.st.util.StringUtil.escapeHTML(attr.getAttName()));
				rowCells.add(column);
				// Name, description and label are HTML-escaped; the user is put in unescaped.
				column = new AjaxCell(com.st.util.StringUtil.escapeHTML(attr.getAttDesc()));
				rowCells.add(column);
				column = new AjaxCell(com.st.util.StringUtil.escapeHTML(attr.getAttLabel()));
				rowCells.add(column);
				column = new AjaxCell(attr.getRegUser());
				rowCells.add(column);
				column = new AjaxCell(getDateAsString(response, attr.getRegDate()));
				rowCells.add(column);
				row = new AjaxRow(rowCells);
				row.addProperty("id", attr.getAttId());
				// Marks rows whose id is in the current selection, for example the attribute just
				// inserted or cloned.
				row.addProperty("selected", (Object) BooleanUtils.toString(isSelected(attr.getAttId())));
				permBean.generateListColumnRowPermissionProperties(row, permissionCells.get(x));
				nodeRows.add(row);
			}
			// Rows are attached only once every row is built, so a DogmaException leaves the table
			// without any rows from this call.
			for (AjaxRow nodeRow : nodeRows) {
				table.addChild(null, nodeRow);
			}
			return table;
		} catch (DogmaException e) {
			e.printStackTrace();
			return table;
		}
	}

	@Override
	public AjaxRow getListColumns(BasicVo vo, HttpServletRequestResponse response) {
		AttributeVo att = (AttributeVo) vo;
		Collection<AjaxCell> rowCells = new ArrayList<AjaxCell>();
		AjaxCell column;
		PermissionBean permBean = PermissionBean.getInstance();
		// Each row computes its own permission cell from the attribute id, project id and object
		// flag 0.
		AjaxCell permissionCell = permBean.generateListColumnCellPermission(response, att.getAttId(), att.getPrjId(), getObjectFlag());
		rowCells.add(permissionCell);
		column = new AjaxCell(com.st.util.StringUtil.escapeHTML(att.getAttName()));
		rowCells.add(column);
		column = new AjaxCell(com.st.util.StringUtil.escapeHTML(att.getAttDesc()));
		rowCells.add(column);
		column = new AjaxCell(com.st.util.StringUtil.escapeHTML(att.getAttLabel()));
		rowCells.add(column);
		column = new AjaxCell(att.getRegUser());
		rowCells.add(column);
		column = new AjaxCell(getDateAsString(response, att.getRegDate()));
		rowCells.add(column);
		AjaxRow row = new AjaxRow(rowCells);
		row.addProperty("id", att.getAttId());
		row.addProperty("selected", (Object) BooleanUtils.toString(isSelected(att.getAttId())));
		permBean.generateListColumnRowPermissionProperties(row, permissionCell);
		return row;
	}

	@Override
	public AjaxRow getAdditionalInfoColumns(HttpServletRequestResponse response) {
		UserData userData = getUserData(response);
		AttributeVo att;
		Integer attId = getParameterAsInteger(response, "id");

		try {
			// The attribute id comes from the "id" parameter; the method returns a two-cell row
			// with the project and the data type.
			att = CoreFacade.getInstance().getDataDictionary(userData.getEnvironmentId(), attId);
			Collection<AjaxCell> rowCells = new ArrayList<AjaxCell>();
			AjaxCell column;

			// The project column is empty when the attribute has no project or the project lookup
			// returns null; the name property is set in every case.
			if (att.getPrjId() != null) {
				ProjectVo project = CoreFacade.getInstance().getProject(att.getPrjId(), att.getEnvId());
				if (project != null) {
					column = new AjaxCell(project.getPrjName());
					column.addAProperty("name", LabelManager.getName(userData, "titPrj"));
				} else {
					column = new AjaxCell("");
					column.addAProperty("name", LabelManager.getName(userData, "titPrj"));
				}
			} else {
				column = new AjaxCell("");
				column.addAProperty("name", LabelManager.getName(userData, "titPrj"));
			}

			rowCells.add(column);

			// The type text comes from getTypeLabel, so an attribute of any other type shows an
			// empty cell.
			column = new AjaxCell(getTypeLabel(att, userData));
			column.addAProperty("name", LabelManager.getName(userData, "lblTipDat"));
			rowCells.add(column);

			AjaxRow row = new AjaxRow(rowCells);
			return row;

		} catch (DogmaException exception) {
			processException(response, exception);
			return null;
		}
	}

	/**
	 * Writes every attribute that the user may read to an .xls file and returns its path. On a
	 * write or IO error a message is added and the path is still returned.
	 */
	public String exportUsersExcel(HttpServletRequestResponse response) {
		UserData userData = getUserData(response);
		Integer labelSetId = userData.getLabelSetId();
		Integer langId = userData.getLangId();

		final int TOOLTIPS = 1;
		// The file is named after the session id; for example session "ABC" gives TMP_FILE_STORAGE
		// + "/ABC.xls", so a later export in the same session overwrites it.
		String ruta = Parameters.TMP_FILE_STORAGE + "/" + response.getSession().getId() + ".xls";

		int rowNumber = 0;

		try {
			WritableCellFormat headerFormat = new WritableCellFormat();
			headerFormat.setBackground(Colour.BLACK);

			WorkbookSettings ws = new WorkbookSettings();
			ws.setLocale(new Locale("en", "EN"));

			WritableWorkbook workbook = Workbook.createWorkbook(new File(ruta), ws);
			WritableSheet s = workbook.createSheet(LabelManager.getName(labelSetId, langId, TOOLTIPS == 1 ? "titUsu" : "titUsuEnv"), 0);

			try {
				AttributeFilterVo attFilter = null;

				attFilter = new AttributeFilterVo();
				attFilter.setEnvId(userData.getEnvironmentId());
				// Rows 1 to 9999999 of the environment's attributes are fetched in one call, which
				// in practice means the whole list.
				Collection<AttributeVo> atts = (Collection<AttributeVo>) CoreFacade.getInstance().getAttributeList(1, 9999999, attFilter).getData();

				// Add headers
				s.addCell(new Label(0, rowNumber, LabelManager.getName(labelSetId, langId, "lblNom"), headerFormat));
				s.addCell(new Label(1, rowNumber, LabelManager.getName(labelSetId, langId, "lblDesc"), headerFormat));
				s.addCell(new Label(2, rowNumber, LabelManager.getName(labelSetId, langId, "lblLab"), headerFormat));
				s.addCell(new Label(3, rowNumber, LabelManager.getName(labelSetId, langId, "lblTipDat"), headerFormat));
				s.addCell(new Label(4, rowNumber, LabelManager.getName(labelSetId, langId, "lblLar"), headerFormat));
				s.addCell(new Label(5, rowNumber, LabelManager.getName(labelSetId, langId, "lblMas"), headerFormat));
				s.addCell(new Label(6, rowNumber, LabelManager.getName(labelSetId, langId, "lblExpReg"), headerFormat));
				// Row 0 holds the headers on a black background. Data starts at row 1, and
				// rowNumber advances only for rows that are written.
				rowNumber++;
				if (atts != null) {
					for (AttributeVo att : atts) {
						// Attributes the user cannot read are skipped without leaving an empty
						// row.
						if (!CoreFacade.getInstance().checkUsrCanRead(att.getEnvId(), att.getAttId(), att.getPrjId(), 0,
								userData.getUserId())) {
							continue;
						}
						s.addCell(new Label(0, rowNumber, att.getAttName()));
						s.addCell(new Label(1, rowNumber, att.getAttDesc()));
						s.addCell(new Label(2, rowNumber, att.getAttLabel()));
						s.addCell(new Label(3, rowNumber, att.getAttType()));
						// A null length becomes an empty cell; otherwise the number is written as
						// text.
						s.addCell(new Label(4, rowNumber, String.valueOf(att.getAttLength() != null ? att.getAttLength() : "")));
						s.addCell(new Label(5, rowNumber, att.getAttMask()));
						s.addCell(new Label(6, rowNumber, att.getAttRegExp() != null ? att.getAttRegExp() : ""));
						rowNumber++;
					}
				}

			} catch (DogmaException exception) {
				processException(response, exception);
				// The error text goes in the next free row, and the workbook is still written and
				// closed below.
				s.addCell(new Label(0, rowNumber, "ERROR: " + exception.getMessage()));
			}

			// write must come before close; both run inside the outer try, so their failures
			// become messages.
			workbook.write();
			workbook.close();

		} catch (WriteException e) {
			addMessage(new DogmaException(e));
		} catch (IOException ioe) {
			addMessage(new DogmaException(ioe));
		}

		return ruta;
	}

	/**
	 * Builds the same export as text: fields separated by Parameters.CSV_FIELD_SEPARATOR and lines
	 * ended with CRLF, for readable attributes only. On a DogmaException the message is appended
	 * to the returned text.
	 */
	public String exportAttributesTxt(HttpServletRequestResponse response) {
		StringBuffer toRet = new StringBuffer();
		AttributeFilterVo attFilter = null;
		UserData userData = getUserData(response);
		String labelSet = userData.getStrLabelSetId();

		try {
			attFilter = new AttributeFilterVo();
			attFilter.setEnvId(userData.getEnvironmentId());
			Collection<AttributeVo> atts = (Collection<AttributeVo>) CoreFacade.getInstance().getAttributeList(1, 9999999, attFilter).getData();

			// Add headers
			toRet.append(DownloadUtil.fmtStr(LabelManager.getToolTip(labelSet, "lblNom"), false));
			toRet.append(Parameters.CSV_FIELD_SEPARATOR);
			toRet.append(DownloadUtil.fmtStr(LabelManager.getToolTip(labelSet, "lblDes"), false));
			toRet.append(Parameters.CSV_FIELD_SEPARATOR);

			toRet.append(DownloadUtil.fmtStr(LabelManager.getToolTip(labelSet, "lblLab"), false));
			toRet.append(Parameters.CSV_FIELD_SEPARATOR);

			toRet.append(DownloadUtil.fmtStr(LabelManager.getToolTip(labelSet, "lblTipDat"), false));
			toRet.append(Parameters.CSV_FIELD_SEPARATOR);
			toRet.append(DownloadUtil.fmtStr(LabelManager.getToolTip(labelSet, "lblLar"), false));
			toRet.append(Parameters.CSV_FIELD_SEPARATOR);
			toRet.append(DownloadUtil.fmtStr(LabelManager.getToolTip(labelSet, "lblMas"), false));
			toRet.append(Parameters.CSV_FIELD_SEPARATOR);

			toRet.append(DownloadUtil.fmtStr(LabelManager.getToolTip(labelSet, "lblExpReg"), false));
			toRet.append(Parameters.CSV_FIELD_SEPARATOR);
			toRet.append("\r\n");
			if (atts != null) {
				for (AttributeVo att : atts) {
					// CHECK PERMISSION
					if (CoreFacade.getInstance().checkUsrCanRead(att.getEnvId(), att.getAttId(), att.getPrjId(), 0,
							userData.getUserId())) {
						toRet.append(DownloadUtil.fmtStr(att.getAttName(), false));
						toRet.append(Parameters.CSV_FIELD_SEPARATOR);
						toRet.append(DownloadUtil.fmtStr(att.getAttDesc(), false));
						toRet.append(Parameters.CSV_FIELD_SEPARATOR);
						toRet.append(DownloadUtil.fmtStr(att.getAttLabel(), false));
						toRet.append(Parameters.CSV_FIELD_SEPARATOR);
						toRet.append(DownloadUtil.fmtStr(att.getAttType(), false));
						toRet.append(Parameters.CSV_FIELD_SEPARATOR);
						// The length is formatted through fmtInt, unlike the text columns.
						toRet.append(DownloadUtil.fmtInt(att.getAttLength(), false));
						toRet.append(Parameters.CSV_FIELD_SEPARATOR);
						toRet.append(DownloadUtil.fmtStr(att.getAttMask(), false));
						toRet.append(Parameters.CSV_FIELD_SEPARATOR);
						toRet.append(DownloadUtil.fmtStr(att.getAttRegExp(), false));
						toRet.append("\r\n");
					}
				}
			}
		} catch (DogmaException exception) {
			this.addMessage(exception);
			toRet.append(exception.getMessage());
		}
		return toRet.toString();
	}

	/**
	 * <code>selectDownload</code><br>
	 * Shows the download screen to choose de format <br>
	 * <br>
	 * 
	 * @param response
	 * @return
	 */
	public AjaxXml selectDownload(HttpServletRequestResponse response) {

		AjaxForm form;
		AjaxElement ajax;
		UserData userData = getUserData(response);

		// The form posts back to the last called URL with action=download, keeping the tab id.
		form = new AjaxForm(LabelManager.getName(userData, "titSelectDownloadMode"),
				"/" + BasicAction.getLastUrlCalled(response) + ".run?tabId=" + getTabId(response) + "&action=download&isAjax=true", true);
		// Select
		Collection<AjaxOption> options = new ArrayList<AjaxOption>(2);
		options.add(new AjaxOption("excel", LabelManager.getName(userData, "lblExcel")));
		options.add(new AjaxOption("txt", LabelManager.getName(userData, "lblTxt")));
		// The two option values are "excel" and "txt", and downloadInExcel reads back the chosen
		// one.
		ajax = AjaxElementFactory.select(PARAM_DOWNLOAD_MODE, LabelManager.getName(userData, "lblExpTo"), null, options);
		form.addElement(ajax);

		// Buttons
		form.addButton(new AjaxButton("button", LabelManager.getName(userData, "btnCont"), "doDownload()"));

		return new AjaxXml(new AjaxLoad(form));
	}

	/**
	 * <code>downloadInExcel</code><br>
	 * Indicates if the selected format is xls <br>
	 * <br>
	 * 
	 * @param response
	 * @return
	 */
	public boolean downloadInExcel(HttpServletRequestResponse response) {
		// The literal comes first, so a missing parameter gives false instead of throwing.
		return ("excel").equals(getParameterAsString(response, PARAM_DOWNLOAD_MODE));
	}

	/**
	 * <code>selectUpload</code><br>
	 * Shows the modal to select the upload mode<br>
	 * <br>
	 * 
	 * @param response
	 * @return
	 */
	public AjaxXml selectUpload(HttpServletRequestResponse response) {
		AjaxForm form;
		AjaxElement ajax;
		UserData userData = getUserData(response);

		// Submits with action=setMode, carrying PARAM_UPLOAD_MODE as MODE_FILE or MODE_DB.
		form = new AjaxForm(LabelManager.getName(userData, "titSelectUploadMode"),
				"/" + BasicAction.getLastUrlCalled(response) + ".run?tabId=" + getTabId(response) + "&action=setMode&isAjax=true", true);
		// Select
		Collection<AjaxOption> options = new ArrayList<AjaxOption>(2);
		options.add(new AjaxOption(MODE_FILE, LabelManager.getName(userData, "lblFile")));
		options.add(new AjaxOption(MODE_DB, LabelManager.getName(userData, "lblDb")));
		ajax = AjaxElementFactory.select(PARAM_UPLOAD_MODE, LabelManager.getName(userData, "lblLoadFrom"), null, options);
		form.addElement(ajax);

		// Buttons
		form.addButton(new AjaxButton("button", LabelManager.getName(userData, "btnCont"), "setMode()"));

		return new AjaxXml(new AjaxLoad(form));
	}

	/**
	 * <code>setMode</code><br>
	 * Shows the upload screen for the selected mode<br>
	 * <br>
	 * 
	 * @param response
	 * @return
	 */
	public AjaxXml setMode(HttpServletRequestResponse response) {
		AjaxXml toRet = null;
		String modeSelected = getParameterAsString(response, PARAM_UPLOAD_MODE);
		// MODE_FILE opens the file upload modal; any other value opens the database modal.
		if (modeSelected.equals(MODE_FILE)) {
			toRet = uploadStart(response);
		} else {
			toRet = prepareDbUploadModal(response);
		}
		return toRet;
	}

	/**
	 * <code>prepareDbUploadModal</code><br>
	 * Shows the modal to select the DB connection and table/view<br>
	 * <br>
	 * 
	 * @param response
	 * @return
	 */
	private AjaxXml prepareDbUploadModal(HttpServletRequestResponse response) {
		AjaxElement ajax = null;
		UserData userData = getUserData(response);

		// The form submits with action=uploadFromDB.
		AjaxForm form = new AjaxForm(LabelManager.getName(userData, "titUploadFromDB"), "/" + BasicAction.getLastUrlCalled(response) + ".run?tabId="
				+ getTabId(response) + "&action=uploadFromDB&isAjax=true", true);
		Collection<AjaxOption> connections = null;
		Collection<DbConnectionVo> connectionsList = null;
		try {
			connectionsList = CoreFacade.getInstance().getDbConnectionList(userData.getEnvironmentId());
			connections = new ArrayList<AjaxOption>(connectionsList.size());
		} catch (DogmaException e) {
			e.printStackTrace();
		}

		// The blank first option works with the required validator, so the user has to pick a real
		// connection.
		connections.add(new AjaxOption("", ""));

		for (DbConnectionVo connection : connectionsList) {
			// Option values are connection ids, which populateTable later reads back from its "id"
			// parameter.
			connections.add(new AjaxOption(String.valueOf(connection.getDbConId()), connection.getDbConName()));
		}
		ajax = AjaxElementFactory.select("connectionsCombo", LabelManager.getName(userData, "lblQryDbNom"), null, connections);
		ajax.addProperty("class", "validate['required']");
		ajax.setOnChange("populateCombo()");
		form.addElement(ajax);
		// An empty container that the client fills with the table and view combo returned by
		// populateTable.
		form.addElement(AjaxElementFactory.columnText("<div class='cmbDbTableContainer' id='cmbDbTableContainer'></div>", true));
		form.addButton(new AjaxButton("button", LabelManager.getName(userData, "btnUpl"), "uploadDB()"));
		AjaxLoad load = new AjaxLoad(form, true);
		return new AjaxXml(load);
	}

	/**
	 * <code>populateTable</code><br>
	 * Populates the combo of tables and views according to the selected connection<br>
	 * <br>
	 * 
	 * @param response
	 * @return
	 * @throws DogmaException
	 */
	public AjaxXml populateTable(HttpServletRequestResponse response) throws DogmaException {
		UserData userData = getUserData(response);
		DbConnectionVo dbCon = null;
		// The selected connection id; a missing id gives the msgIdNotValid warning.
		Integer idDbConnection = getParameterAsInteger(response, "id");
		Collection<AjaxOption> optionsList = new ArrayList<AjaxOption>();

		if (idDbConnection != null) {
			dbCon = CoreFacade.getInstance().getDbConn(userData.getEnvironmentId(), idDbConnection);
			Collection<String> tableAndViewsList = new ArrayList<String>();
			if (dbCon != null) {
				// Tables are listed first and views after them.
				tableAndViewsList.addAll(CoreFacade.getInstance().getTables(dbCon));
				tableAndViewsList.addAll(CoreFacade.getInstance().getViews(dbCon));
				for (String tableName : tableAndViewsList) {
					// The full name is the option value and the part after the middle dot is the
					// label; for example "SALES·ORDERS" is shown as "ORDERS".
					optionsList.add(new AjaxOption(tableName, tableName.split("\u00b7")[1]));
				}
				AjaxElement ajax = AjaxElementFactory.select("connectionViews", LabelManager.getName(userData, "lblQryView"), null, optionsList);
				// Multiple selection lets several tables and views reach uploadDB as one
				// comma-separated value.
				ajax.setType("selectMultiple");
				AjaxForm form = new AjaxForm("");
				form.addElement(ajax);
				return new AjaxXml(new AjaxLoad(form, true));
			} else {
				// An id that matches no connection gives a warning modal.
				AjaxText text = new AjaxText(LabelManager.getName(userData, "msgDbConError"), true);
				text.setTitle(LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "titMsgWarning"));
				text.setAddClass("modalWarning");
				return new AjaxXml(new AjaxLoad(text, true));
			}
		} else {
			AjaxText text = new AjaxText(LabelManager.getName(userData, "msgIdNotValid"), true);
			text.setTitle(LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "titMsgWarning"));
			text.setAddClass("modalWarning");
			return new AjaxXml(new AjaxLoad(text));
		}
	}

	/**
	 * <code>uploadDB</code><br>
	 * Imports attributes from a DB<br>
	 * <br>
	 * 
	 * @param response
	 * @return
	 * @throws DogmaException
	 */
	public AjaxXml uploadDB(HttpServletRequestResponse response) throws DogmaException {
		AjaxXml toRet = null;
		String tempString = null;
		UserData userData = getUserData(response);
		Integer idConnection = getParameterAsInteger(response, "idConnection");
		// nomView holds the selected tables and views separated by commas.
		String tablesAndViews = getParameterAsString(response, "nomView");
		if (idConnection != null) {
			DbConnectionVo dbCon = null;
			dbCon = CoreFacade.getInstance().getDbConn(userData.getEnvironmentId(), idConnection);
			if (dbCon != null) {
				String[] tablesAndViewsList = StringUtil.split(tablesAndViews, ",");
				Collection<String> selectedViews = new ArrayList<String>();
				if (tablesAndViewsList != null) {
					for (String p : tablesAndViewsList) {
						selectedViews.add(p);
					}
				}
				// AGREGAR
				if (CollectionUtil.notEmpty(selectedViews)) {
					// Returns the same mix as the file import: String names that were not added,
					// then Integer added and updated counts.
					Collection<?> erroredAttributes = CoreFacade.getInstance().updateAttributes(dbCon, selectedViews, userData.getEnvironmentId(),
							userData.getUserId());
					// When the result collection is empty, toRet stays null and the method returns
					// null.
					if (CollectionUtil.notEmpty(erroredAttributes)) {
						StringBuffer erroredTable = new StringBuffer();
						Iterator<?> iteratorError = erroredAttributes.iterator();
						String insertedTable = null;
						String skippedTable = null;
						while (iteratorError.hasNext()) {
							Object element = (Object) iteratorError.next();
							if (element instanceof String) {
								if (erroredTable.length() > 0) {
									erroredTable.append(", ");
								}
								erroredTable.append("<b>");
								erroredTable.append(element);
								erroredTable.append("</b>");
							} else if (element instanceof Integer) {
								if (insertedTable == null) {
									insertedTable = StringUtil.toString(element);
								} else {
									skippedTable = StringUtil.toString(element);
								}
							}
						}
						String message = LabelManager.getName(userData, "msgDicAdded") + ":" + insertedTable + "<br>";
						message += LabelManager.getName(userData, "msgDicUpdated") + ":" + skippedTable + "<br>";
						message += LabelManager.getName(userData, "msgDicNotAdded") + ":" + erroredTable.toString();
						// Added, updated and not-added lines are joined with <br>.
						toRet = new AjaxXml(new AjaxLoad(new AjaxText(message, true)));
						// Close window after a second
						AjaxAction ajax = new AjaxAction("functionTimedCall");
						ajax.addParam(new AjaxParam("1000"));
						ajax.addParam(new AjaxParam("callNavigateRefresh"));
						toRet.addAction(ajax);
						// Hides the modals after 1000 ms, alongside the timed refresh.
						AjaxAction ajax1 = new AjaxAction("ajaxHiddeAll");
						ajax1.addParam(new AjaxParam("1000"));
						toRet.addAction(ajax1);
					}
				} else {
					tempString = LabelManager.getName(userData, "msgDicAddedErrorView");
					toRet = new AjaxXml(new AjaxLoad(new AjaxText(tempString, false)));
				}
			} else {
				// An unknown connection id gives a warning and nothing is imported.
				AjaxText text = new AjaxText(LabelManager.getName(userData, "msgIdConnNotValid"), false);
				text.setTitle(LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "titMsgWarning"));
				text.setAddClass("modalWarning");
				return new AjaxXml(new AjaxLoad(text));
			}
		} else {
			AjaxText text = new AjaxText(LabelManager.getName(userData, "msgIdNotValid"), false);
			text.setTitle(LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "titMsgWarning"));
			text.setAddClass("modalWarning");
			return new AjaxXml(new AjaxLoad(text));
		}
		return toRet;
	}

	@Override
	public AjaxXml prepareCloneModal(HttpServletRequestResponse response) {
		AjaxXml xml = null;
		AjaxButton button;
		AttributeVo attribute = null;

		// Load user data
		UserData userData = getUserData(response);

		// Get id
		Integer attId = getParameterAsInteger(response, "id");

		// Initialize form
		String callUrl = "/" + BasicAction.getLastUrlCalled(response) + ".run?tabId=" + getTabId(response) + "&action=confirmClone&isAjax=true";
		AjaxForm form = new AjaxForm(LabelManager.getName(userData, "titCloneAttributes"), callUrl);
		form.setAjaxSumbit(true);

		// Get attributes information
		try {
			// The source attribute is loaded only to show its name; a DogmaException returns just
			// its message.
			attribute = CoreFacade.getInstance().getAttributeByIdForBI(userData.getEnvironmentId(), attId);
		} catch (DogmaException e) {
			return new AjaxXml(new AjaxLoad(new AjaxText(e.getMessage(), true)));
		}

		// Add form elements
		form.addElement(AjaxElementFactory.columnText(attribute != null ? attribute.getAttName() : "", true));
		// The new name is required, limited to 50 characters and validated on the client.
		AjaxElement nameText = AjaxElementFactory.text(PARAM_ATT_NAME, LabelManager.getName(userData, "lblNom"));
		nameText.addProperty("mandatory", Boolean.TRUE.toString());
		nameText.addProperty("maxlength", "50");
		nameText.addProperty("class", "validate['required','~validName']");
		form.addElement(nameText);
		// The source id travels as a hidden field.
		form.addElement(AjaxElementFactory.hidden("id", String.valueOf(attId)));

		// Add buttons
		button = new AjaxButton(LabelManager.getName(userData, "btnClo"));
		form.addButton(button);

		xml = new AjaxXml(new AjaxLoad(form));
		return xml;
	}

	@Override
	public AjaxXml confirmClone(HttpServletRequestResponse response) {
		AjaxXml toRet = null;
		UserData userData = getUserData(response);
		try {
			// Relies on canClone having loaded the source into editionObject; only the name from
			// the modal is applied before insertion.
			loadNameFromRequest(response);
			CoreFacade.getInstance().insertAttribute(editionObject, permissions, userData);
			resetSelected();
			addSelected(editionObject.getAttId());
			toRet = generateResultGoBack(response);
		} catch (DogmaException exception) {
			processException(response, exception);
			// Unlike confirm, messages are added only on failure, on top of the admin error
			// confirmation.
			toRet = generateAdminErrorConfirm(response);
			generateXmlMessages(response, toRet);
		}
		return toRet;
	}

	/**
	 * <code>setFiltersDep</code><br>
	 * Indicates if the attribute filters are not used on any document <br>
	 * <br>
	 * 
	 * @param response
	 */
	public void setFiltersDep(HttpServletRequestResponse response) {
		UserData userData = getUserData(response);
		// Acts only when the no-dependencies checkbox came in as "on". initFilter must have run
		// first, because attributeFilter is read here.
		if (attributeFilter.getChkNoDeps() != null && attributeFilter.getChkNoDeps().equals("on")) {
			calculateWithoutDependencies(userData);
		}
	}

	/**
	 * <code>calculateWithoutDependencies</code><br>
	 * Sets the attributes with those that are not being used<br>
	 * <br>
	 * 
	 * @param userData
	 */
	public void calculateWithoutDependencies(UserData userData) {
		try {
			// Passes the shared filter and environment id to CoreFacade; a failure becomes a
			// message instead of propagating.
			CoreFacade.getInstance().checkAttrWithoutDependencies(attributeFilter, userData.getEnvironmentId());
		} catch (DogmaException e) {
			addMessage(e);
		}
	}

	/**
	 * <code>getDateMsk()</code><br>
	 * Return the date format from the application configuration<br>
	 * <br>
	 * 
	 * @return Mask format for html
	 */
	public String getDateMsk() {
		// Uses the environment of the attribute being edited, so editionObject must be set.
		return DogmaUtil.getHTMLDateMask(editionObject.getEnvId());
	}

	/**
	 * <code>getDataUsed</code><br>
	 * Return <code>dataUsed</code> attribute<br>
	 * <br>
	 * 
	 * @return the dataUsed
	 */
	public boolean getDataUsed() {
		return dataUsed;
	}

	/**
	 * <code>getDataQueryUsed</code><br>
	 * Return <code>dataQueryUsed</code> attribute<br>
	 * <br>
	 * 
	 * @return the dataQueryUsed
	 */
	public boolean getDataQueryUsed() {
		return dataQueryUsed;
	}

	/**
	 * <code>getEmptyLengthAndUsed</code><br>
	 * Returns if data is used and empty length<br>
	 * <br>
	 * 
	 * @return
	 */
	public boolean getEmptyLengthAndUsed() {
		// True only for an attribute that has stored data and no length.
		return getDataUsed() && isEmptyLength();
	}

	/**
	 * <code>getLblType</code><br>
	 * Returns the name of the label according to the type of attribute<br>
	 * <br>
	 * 
	 * @return
	 */
	public String getLblType() {
		// Uses user-independent labels and also handles TYPE_INT. It returns an empty string when
		// nothing is being edited or the type matches no branch.
		if (editionObject != null && editionObject.getAttType() != null) {
			if (AttributeVo.TYPE_DATE.equals(editionObject.getAttType())) {
				return LabelManager.getName("lblDate");
			} else if (AttributeVo.TYPE_NUMERIC.equals(editionObject.getAttType())) {
				return LabelManager.getName("lblNum");
			} else if (AttributeVo.TYPE_STRING.equals(editionObject.getAttType())) {
				return LabelManager.getName("lblStr");
			} else if (AttributeVo.TYPE_INT.equals(editionObject.getAttType())) {
				return LabelManager.getName("lblInt");
			}
		}
		return "";
	}

	/**
	 * <code>isEmptyLength</code><br>
	 * Indicates if there is a length value<br>
	 * <br>
	 * 
	 * @return
	 */
	public boolean isEmptyLength() {
		// Only null counts as empty; a length of 0 is a value.
		return (editionObject.getAttLength() == null);
	}

	/**
	 * The drag-and-drop hooks of IUploadBean do nothing here, and the ones below return null.
	 */
	@Override
	public void saveDroppedFiles(HttpServletRequestResponse response) {

	}

	@Override
	public BaseXml processDroppedFiles(HttpServletRequestResponse response) {
		return null;
	}

	@Override
	public BaseXml confirmDropModal(HttpServletRequestResponse response) {
		return null;
	}

	@Override
	public BaseXml getDocTypeInformation(HttpServletRequestResponse response) {
		return null;
	}

	@Override
	public BaseXml associateExistingFile(HttpServletRequestResponse response) {
		return null;
	}

	@Override
	public BaseXml loadFolderStructure(HttpServletRequestResponse response) {
		return null;
	}

	@Override
	public Integer getObjectId(BasicVo vo){
		// Expects an AttributeVo; any other VO fails the cast with ClassCastException.
		return ((AttributeVo) vo).getAttId();
	}

	@Override
	public String getObjectName(BasicVo vo) {
		// Returns the stored name, which loadFromRequest keeps in upper case.
		return ((AttributeVo) vo).getAttName();
	}
}
