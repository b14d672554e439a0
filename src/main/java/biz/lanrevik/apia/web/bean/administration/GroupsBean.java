/*
 * Backs the administration screen for groups (pools): it lists them a page at a time, creates,
 * edits, clones and deletes them, and exports them to or imports them from Excel sheets. The bean
 * keeps state between requests: canCreate, canUpdate or canClone first load the pool field, and
 * confirm or confirmClone then fill it from the request and save it. The creating flag picks
 * insert or update. The global flag switches between working across all environments and working
 * inside the user's current environment, which changes the list filter, the environment ids saved
 * and the core calls used. For import, uploadFiles stores the uploaded path and uploadStatus later
 * parses that file; for export, createExcelFile writes a temporary file whose path
 * getDownloadFilePath returns.
 */
package biz.lanrevik.apia.web.bean.administration;

import biz.lanrevik.apia.vo.DeleteResultVo;
import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.web.bean.BasicUploadBean;
import biz.lanrevik.apia.web.bean.IUploadBean;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxAction;
import biz.lanrevik.apia.xml.ajax.AjaxButton;
import biz.lanrevik.apia.xml.ajax.AjaxCell;
import biz.lanrevik.apia.xml.ajax.AjaxElement;
import biz.lanrevik.apia.xml.ajax.AjaxElementFactory;
import biz.lanrevik.apia.xml.ajax.AjaxForm;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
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
import com.talvalor.business.DocumentValidatorFactory;
import com.talvalor.vo.EnvironmentVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.PoolVo;
import com.talvalor.vo.filter.PoolFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.util.labels.LabelManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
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

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class GroupsBean extends BasicAdminBean<PoolVo>implements
		IUploadBean {
	/**
	 * Request parameter names shared by the edit form reader, the clone form and the environment
	 * list XML.
	 */
	private static final long serialVersionUID = -3565536536684373092L;
	private static final String POOL_NAME_PARAM = "poolName";
	private static final String POOL_DESC_PARAM = "poolDesc";
	private static final String IMG_ID_PARAM = "imgId";
	private static final String SIM_TYPE_PARAM = "simType";
	private static final String SIM_CAL_ID_PARAM = "simCalId";
	private static final String SIM_COST_H_PARAM = "simCostH";
	private static final String SIM_COST_F_PARAM = "simCostF";
	private static final String ENV_ID_PARAM = "envId";
	private static final String ENVIRONMENT_PARAM = "environment";
	private static final String ENVIRONMENTS_PARAM = "environments";
	/**
	 * True means groups are managed across all environments; false limits every list, save and
	 * delete to the user's current environment.
	 */
	private boolean global = true;
	/**
	 * Set by canCreate and cleared by canUpdate, so confirm knows whether to insert or update the
	 * pool.
	 */
	private boolean creating = false;
	/**
	 * Pool being edited, created or cloned; it must be loaded by canCreate, canUpdate or canClone
	 * before confirm, confirmClone, prepareCloneModal or getObjectId run.
	 */
	private PoolVo pool = null;
	/**
	 * Environments linked to the loaded pool, filled only when it is limited to some environments;
	 * getEnvironments renders them.
	 */
	private Collection<EnvironmentVo> environments;
	/**
	 * Environment ids rebuilt by readPoolFromRequest on each confirm and passed to the insert or
	 * global update.
	 */
	private Collection<Integer> envIds;
	/**
	 * Server path of the last uploaded import file, set by uploadFiles and read by uploadStatus;
	 * empty means no usable file arrived.
	 */
	private String uploadedFilePath = null;
	private String downloadFilePath = null;

	public GroupsBean(String sOperation) {
		super(sOperation);
	}

	/**
	 * Maps the pool's generated marker to a label: "1" gives lblPoolGen, "0" gives lblPoolReg, and
	 * any other value, null included, gives an empty string.
	 */
	private String getGenerationLabel(PoolVo pool, UserData _userData) {
		String generation = "";
		if ("1".equals(pool.getPoolGenerated())) {
			generation = LabelManager.getName(_userData, "lblPoolGen");
		} else if ("0".equals(pool.getPoolGenerated())) {
			generation = LabelManager.getName(_userData, "lblPoolReg");
		}

		return generation;
	}

	/**
	 * Copies the edit form into the pool field. For example, a name of " sales " is stored as
	 * "SALES", and a description longer than 255 characters keeps only its first 255. The pool is
	 * always saved as not generated ("0"). In global mode, no selected environment ids marks the
	 * pool for all environments; otherwise it is limited to the chosen ids. In environment mode,
	 * the pool is always limited to the user's own environment.
	 */
	private void readPoolFromRequest(HttpServletRequestResponse req) {
		pool.setPoolName(StringUtil.noNull(getParameterAsString(req, POOL_NAME_PARAM)).trim().toUpperCase());
		pool.setPoolDesc(getParameterAsString(req, POOL_DESC_PARAM));

		if (pool.getPoolDesc().length() > 255) {
			pool.setPoolDesc(pool.getPoolDesc().substring(0, 255));
		}

		pool.setImgPath(getParameterAsString(req, IMG_ID_PARAM));
		pool.setPoolGenerated("0");
		pool.setPoolSimType(getParameterAsInteger(req, SIM_TYPE_PARAM));
		pool.setPoolSimCalId(getParameterAsInteger(req, SIM_CAL_ID_PARAM));
		pool.setPoolSimCostHour(getParameterAsDouble(req, SIM_COST_H_PARAM));
		pool.setPoolSimCostFixed(getParameterAsDouble(req, SIM_COST_F_PARAM));
		envIds = new ArrayList<Integer>();

		Integer[] aEnvsId = getParameterAsArrayInt(req, ENV_ID_PARAM);

		if (global) {
			if ((aEnvsId == null) || (aEnvsId.length == 0)) {
				pool.setPoolAllEnvs(PoolVo.POOL_ALL_ENVS);
			} else {
				pool.setPoolAllEnvs(PoolVo.POOL_NOT_ALL_ENVS);

				for (Integer element : aEnvsId) {
					envIds.add(element);
				}
			}
		} else {
			UserData _userData = getUserData(req);
			pool.setPoolAllEnvs(PoolVo.POOL_NOT_ALL_ENVS);
			envIds.add(_userData.getEnvironmentId());
		}
		pool.setFlagValue(PoolVo.FLAG_PUBLISH_RSS, getParameterAsBoolean(req, "flagPubRSS"));
        pool.setFlagValue(PoolVo.FLAG_AVOID_CHAT_REGISTRATION, getParameterAsBoolean(req, "flagAvoidChat"));

	}

	/**
	 * Used by clone: only the name is taken from the request, trimmed and upper-cased, so every
	 * other field keeps the values loaded from the source pool.
	 */
	private void readPoolNameFromRequest(HttpServletRequestResponse req) {
		pool.setPoolName(StringUtil.noNull(getParameterAsString(req, POOL_NAME_PARAM)).trim().toUpperCase());
	}

	private boolean isInputValid() {
		return true;
	}

	/**
	 * Reads the first sheet of an .xls file as rows of three strings (name, description,
	 * environments), the layout createExcelFile writes. The first row is treated as a header and
	 * skipped. A numeric cell becomes the text of its integer part, so 12.7 gives "12". A text
	 * cell goes through removeFixFormulaInjection, and a missing cell gives null. IO failures are
	 * rethrown as DogmaException.
	 */
	private Collection<ArrayList<String>> readExcelRows(final String filePath) throws DogmaException {
		final Collection<ArrayList<String>> rows = new ArrayList<ArrayList<String>>();
		HSSFWorkbook workbook = null;

		try {
			final File file = new File(filePath);
			workbook = new HSSFWorkbook(new FileInputStream(file));

			final HSSFSheet sheet = workbook.getSheetAt(0);
			final Iterator<?> rowIterator = sheet.rowIterator();
			// skip first line
			rowIterator.next();
			while (rowIterator.hasNext()) {
				final ArrayList<String> row = new ArrayList<String>();
				final HSSFRow hssfRow = (HSSFRow) rowIterator.next();

				for (int i = 0; i < 3; i++) {
					final HSSFCell hssfCell = hssfRow.getCell(i);
					String nextCell = null;

					if ((hssfCell != null) && (hssfCell.getCellType() == 0)) {
						Double auxNextCell = Double.valueOf(hssfCell.getNumericCellValue());
						nextCell = String.valueOf(auxNextCell.intValue());
					} else {
						nextCell = (hssfCell != null) ? com.st.util.StringUtil.removeFixFormulaInjection(hssfCell
								.getStringCellValue()) : null;
					}

					row.add(nextCell);
				}
				rows.add(row);
			}
		} catch (IOException e) {
			throw new DogmaException(e);
		}

		return rows;
	}

	/**
	 * Turns the sheet rows into new PoolVo objects and hands them to the core, which returns the
	 * messages map that uploadStatus reads under the keys "error" and "warning".
	 */
	private HashMap<String, Collection<String>> buildPoolsFromExcel(final String filePath, final UserData _userData)
			throws DogmaException {
		final HashMap<PoolVo, Collection<EnvironmentVo>> result = new HashMap<PoolVo, Collection<EnvironmentVo>>();
		PoolVo nextPool = null;
		final Collection<ArrayList<String>> rows = readExcelRows(filePath);

		if (CollectionUtil.notEmpty(rows)) {
			// Every imported pool gets id -1; the core receives them with their environment lists
			// and the mode flag.
			final int defaultPoolId = -1;

			for (final ArrayList<String> nextRow : rows) {
				final String name = nextRow.get(0);
				String desc = nextRow.get(1);
				final String ambs = nextRow.get(2);

				// Rows with an empty name are skipped entirely.
				if (StringUtil.notEmpty(name)) {
					nextPool = new PoolVo();
					nextPool.setPoolId(defaultPoolId);
					nextPool.setPoolName(name.toUpperCase());

					if (StringUtil.notEmpty(desc)) {
						// A description longer than 255 characters is cut to its first 254.
						if (desc.length() > 255) {
							desc = desc.substring(0, 254);
						}
					}
					nextPool.setPoolDesc(desc);

					Collection<EnvironmentVo> nextEnvs = null;

					// The environment column holds names separated by ";", e.g. "env1;Env2"
					// becomes ENV1 and ENV2; only names are set, with no ids.
					if (StringUtil.notEmpty(ambs)) {
						String[] aEnvs = StringUtil.split(ambs, ";");
						nextEnvs = new ArrayList<EnvironmentVo>(aEnvs.length);

						for (String element : aEnvs) {
							EnvironmentVo nextEnv = new EnvironmentVo();
							nextEnv.setEnvName(element.toUpperCase());
							nextEnvs.add(nextEnv);
						}
					} else {
						// With an empty environment column, global mode maps the pool to null (no
						// listed environments), while environment mode assigns the user's current
						// environment by name.
						if (!global) {
							nextEnvs = new ArrayList<EnvironmentVo>(1);

							EnvironmentVo nextEnv = new EnvironmentVo();
							nextEnv.setEnvName(_userData.getEnvironmentName());
							nextEnvs.add(nextEnv);
						}
					}

					result.put(nextPool, nextEnvs);
				}
			}
		}

		return CoreFacade.getInstance().poolsFromExcel(result, global, _userData);
	}

	@Override
	public PoolVo getEditionObject() {
		return pool;
	}

	@Override
	public Collection<?> getDependencies(HttpServletRequestResponse req, boolean allreadyDeleted) {
		// Asks the core what depends on the group; the environment id is null in global mode so
		// dependencies are not limited to one environment. On failure the error is reported and
		// null returned.
		Integer id = getParameterAsInt(req, "id");
		UserData _userData = getUserData(req);

		Collection<?> nextSet = null;

		try {
			nextSet = CoreFacade.getInstance().getGroupDependencies(id, (global) ? null : _userData.getEnvironmentId());
		} catch (DogmaException e) {
			processException(req, e);
			nextSet = null;
		}

		return nextSet;
	}

	@Override
	public boolean canCreate(HttpServletRequestResponse req) {
		// Starts a fresh pool with the default icon and no environments; the result is always true
		// because pool was just assigned.
		pool = new PoolVo();
		pool.setImgPath("poolicon.png");
		environments = null;
		creating = true;

		return (pool != null);
	}

	@Override
	public boolean canUpdate(HttpServletRequestResponse req) {
		// Loads the pool chosen in the list and marks it as the only selected row, so the list
		// highlights it after going back.
		Integer id = getParameterAsInt(req, "id");
		creating = false;

		try {
			resetSelected();
			addSelected(id);
			pool = null;
			environments = null;
			pool = CoreFacade.getInstance().getPool(id);

			// Linked environments are fetched only for pools limited to some environments. A
			// missing icon is also defaulted only in that case; pools for all environments keep
			// whatever image path they have.
			if ((pool != null) && (pool.getPoolAllEnvs().intValue() == PoolVo.POOL_NOT_ALL_ENVS)) {
				environments = CoreFacade.getInstance().getPoolEnvs(id);

				if ((StringUtil.isEmpty(pool.getImgPath()))) {
					pool.setImgPath("poolicon.png");
				}
			}
		} catch (DogmaException e) {
			processException(req, e);
			pool = null;
		}

		return (pool != null);
	}

	@Override
	public boolean canClone(HttpServletRequestResponse req) {
		// Cloning loads the source pool the same way as editing; confirmClone later saves it under
		// a new name.
		return canUpdate(req);
	}

	@Override
	public AjaxXml confirm(HttpServletRequestResponse req) {
		Integer id = null;
		AjaxXml resultToReturn = null;

		try {
			// Overwrites the loaded pool with the form values before the save; this relies on pool
			// having been set by canCreate or canUpdate.
			readPoolFromRequest(req);

			if (!isInputValid()) {
				resultToReturn = generateAdminInvalidData(req);
			} else {
				UserData _userData = getUserData(req);

				if (creating) {
					// After insert the new pool becomes the only selected row, so the list shows
					// it when the screen goes back.
					CoreFacade.getInstance().insertPool(pool, envIds, _userData, global, false);
					resetSelected();
					addSelected(pool.getPoolId());
				} else {
					// Editing in global mode replaces the pool's environment set with envIds. In
					// environment mode the pool's data is updated and it is then linked to the
					// user's environment.
					if (global) {
						CoreFacade.getInstance().updatePoolGlobal(pool, envIds, _userData.getUserId());
					} else {
						CoreFacade.getInstance().updatePoolEnv(pool, _userData.getUserId());
						CoreFacade.getInstance().insertEnvPool(_userData.getEnvironmentId(), pool.getPoolId(),
								_userData);
					}
				}

				resultToReturn = generateResultGoBack(req);
			}
		} catch (DogmaException e) {
			// On a core error the messages are still attached to an empty response by
			// generateXmlMessages below.
			processException(req, e);
			resultToReturn = new AjaxXml();
		}

		generateXmlMessages(req, resultToReturn);

		return resultToReturn;
	}

	@Override
	public DeleteResultVo processDelete(HttpServletRequestResponse req) {
		UserData _userData = getUserData(req);
		resetSelected();

		DeleteResultVo oReturn = null;

		try {
			// The id parameter holds ids separated by ";", e.g. "4;9" loads groups 4 and 9,
			// selects both and passes both to a single removal call.
			String idStrings = getParameterAsString(req, "id");
			String[] aIds = StringUtil.split(idStrings, ";");

			Integer groupId = null;
			Collection<PoolVo> groups = new ArrayList<PoolVo>();

			for (int i = 0; i < aIds.length; i++) {
				groupId = Integer.valueOf(aIds[i]);
				addSelected(groupId);
				groups.add(CoreFacade.getInstance().getPool(groupId));
			}

			// Global mode removes the groups themselves; environment mode removes them only from
			// the user's environment.
			if (global) {
				oReturn = CoreFacade.getInstance().removePool(groups, _userData.getUserId());
			} else {
				oReturn = CoreFacade.getInstance().removePoolEnv(_userData.getEnvironmentId(), groups,
						_userData.getUserId());
			}

		} catch (DogmaException e) {
			processException(req, e);
			oReturn = new DeleteResultVo();
		}

		return oReturn;
	}

	@Override
	public NavigationVo getDataList(HttpServletRequestResponse req) {
		NavigationVo result;

		try {
			// A page number of zero or less is treated as page 1.
			if (currentPage.intValue() <= 0) {
				currentPage = Integer.valueOf(1);
			}

			int rowsPerPage = Parameters.ROWS_PER_PAGE;
			// Converts the page into a 1-based inclusive range. For example, with 20 rows per
			// page, page 3 gives toIndex 60 and fromIndex 41.
			Integer toIndex = Integer.valueOf(currentPage.intValue() * rowsPerPage);
			Integer fromIndex = Integer.valueOf(toIndex.intValue() - rowsPerPage + 1);
			result = CoreFacade.getInstance().getGroupsList(fromIndex, toIndex, (PoolFilterVo) filter);
		} catch (DogmaException e) {
			processException(req, e);
			result = new NavigationVo();
		}

		return result;
	}

	/**
	 * Asigna un valor a fillter
	 * 
	 * @param req
	 */
	@Override
	public void initFilter(HttpServletRequestResponse req) {
		// Global mode leaves the environment id null; environment mode filters on the user's
		// environment. In both modes generated pools are excluded and the other two options are
		// turned on.
		UserData _userData = getUserData(req);

		PoolFilterVo _filter = new PoolFilterVo();

		if (global) {
			_filter.setEnvId((Integer) null);
			_filter.setGlobal(true);
		} else {
			_filter.setEnvId(_userData.getEnvironmentId());
			_filter.setGlobal(false);
		}

		// En grupos mostrar solo visibles
		_filter.setGenerated(Integer.valueOf(0));
		_filter.hideBusClass(true);
		_filter.isFromFunctionality(true);
		filter = _filter;
	}

	/**
	 * Devueve el filtro de información del combo
	 * 
	 * @return PoolFilterVo
	 */
	@Override
	public PoolFilterVo getFilter() {
		return (PoolFilterVo) this.filter;
	}

	@Override
	public AjaxRow getListColumns(BasicVo vo, HttpServletRequestResponse req) {
		// Builds one list row with name, description, registering user and registration date,
		// HTML-escaped. The name cell is bold for pools that apply to all environments.
		PoolVo pool = (PoolVo) vo;
		Collection<AjaxCell> cells = new ArrayList<AjaxCell>();

		String sPoolName = com.st.util.StringUtil.escapeHTML(pool.getPoolName());
		AjaxCell cell = new AjaxCell(sPoolName);

		if ((pool.getPoolAllEnvs().intValue() == PoolVo.POOL_ALL_ENVS)) {
			cell.addProperty("classToAdd", "bold ");
		}

		cells.add(cell);
		cells.add(new AjaxCell(com.st.util.StringUtil.escapeHTML(pool.getPoolDesc())));
		cells.add(new AjaxCell(com.st.util.StringUtil.escapeHTML(pool.getRegUser())));

		String dateString = this.getDateAsString(req, pool.getRegDate());
		cells.add(new AjaxCell(dateString));

		AjaxRow row = new AjaxRow(cells);

		row.addProperty("id", pool.getPoolId());
		row.addProperty("selected", (Object) BooleanUtils.toString(isSelected(pool.getPoolId())));

		// In environment mode, pools that apply to all environments are shown locked, like
		// generated pools, so they cannot be selected there.
		boolean lock = !global && (pool.getPoolAllEnvs().intValue() == PoolVo.POOL_ALL_ENVS);
		
		if ("1".equals(pool.getPoolGenerated()) || lock) {
			row.addProperty("classToAdd", (Object) "locked ");
			// Add a property to the row to not draw a checkbox
			row.addProperty("unselectableTR", (Object) "true");
		}

		return row;
	}

	/**
	 * Div de información adicional junto al listado.
	 * 
	 * @param req
	 * @return
	 */
	@Override
	public AjaxRow getAdditionalInfoColumns(HttpServletRequestResponse req) {
		// Returns one cell describing whether the group is generated or regular; on a core error
		// the error is reported and the row stays null.
		UserData _userData = getUserData(req);
		Integer groupId = getParameterAsInteger(req, "id");
		PoolVo groupData = null;
		AjaxRow row = null;

		try {
			groupData = CoreFacade.getInstance().getPool(groupId);
			Collection<AjaxCell> cells = new ArrayList<AjaxCell>();

			cells.add(new AjaxCell(getGenerationLabel(groupData, _userData)).addAProperty("name", LabelManager.getName(
					_userData, "lblTipDat")));

			row = new AjaxRow(cells);
		} catch (DogmaException e) {
			processException(req, e);
		}

		return row;
	}

	@Override
	public AjaxXml prepareCloneModal(final HttpServletRequestResponse req) {
		UserData _userData = getUserData(req);
		// The form posts to the last called action with action=confirmClone for the current tab,
		// and asks only for the new name, which is required and validated on the client.
		AjaxForm form = new AjaxForm(LabelManager.getName(_userData, "titClonePool") + ": " + pool.getPoolName(), "/"
				+ BasicAction.getLastUrlCalled(req) + ".run" + "?tabId=" + getTabId(req) + "&action=confirmClone"
				+ "&isAjax=true");
		form.setAjaxSumbit(true);

		AjaxElement elem = AjaxElementFactory.text(POOL_NAME_PARAM, LabelManager.getName(_userData, "lblNom"));
		elem.addProperty("mandatory", "true");
		elem.addProperty("class", "validate['required','~validName']");
		form.addElement(elem);

		form.addButton(new AjaxButton(LabelManager.getName(_userData, "btnClo")));

		return new AjaxXml(new AjaxLoad(form));
	}

	@Override
	public AjaxXml confirmClone(final HttpServletRequestResponse req) {
		UserData _userData = getUserData(req);
		AjaxXml resultToReturn = null;

		try {
			readPoolNameFromRequest(req);
			// The environment ids are read with the loaded pool's id before the insert, so the
			// clone gets the same environment links as its source.
			Collection<Integer> poolEnvs = CoreFacade.getInstance().getPoolEnvsId(pool.getPoolId());
			CoreFacade.getInstance().insertPool(pool, poolEnvs, _userData, global, false);
			resetSelected();
			addSelected(pool.getPoolId());

			resultToReturn = generateResultGoBack(req);
		} catch (DogmaException e) {
			processException(req, e);
			// On error the admin error confirmation is returned with the messages attached; the
			// success path returns generateResultGoBack without calling generateXmlMessages.
			resultToReturn = generateAdminErrorConfirm(req);
			generateXmlMessages(req, resultToReturn);
		}

		return resultToReturn;
	}

	@Override
	public BaseXml uploadStart(HttpServletRequestResponse req) {
		// Opens the upload modal, whose file field is named "file" and posts back to GroupsAction.
		return BasicUploadBean.prepareModalForUpload(req, "/apia.administration.GroupsAction.run", "file", null);
	}

	@Override
	public void uploadFiles(HttpServletRequestResponse req) {
		try {
			// Wraps the request so files go to temporary storage under the "sysListener" listener.
			// The wrapper replaces the request before the "file" parameter is read, so that read
			// goes through the wrapper, which applies the maximum size and document validation
			// during startUploadOfFiles.
			HttpServletRequestFile reqF = new HttpServletRequestFile(req.getRequest(), Configuration.TMP_FILE_STORAGE,
					"sysListener");
			req.setRequest(reqF);
			reqF.setMaxSizeSupported(DocumentService.getInstance().getMaxFileSize().intValue());
			reqF.setValidation(new DocumentValidatorFactory().getDocumentValidatorInstance());
			reqF.startUploadOfFiles();
			uploadedFilePath = getParameterAsString(req, "file");
			BasicUploadBean.fileUploadEnded(req);
		} catch (HttpServletRequestFileException e) {
			// Only some upload exceptions are reported to the user, as decided by
			// processFileException.
			if (BasicUploadBean.processFileException(req, e)) {
				processException(req, e);
			}
		}
	}

	@Override
	public BaseXml uploadStatus(HttpServletRequestResponse req) {
		// Called repeatedly for progress. It starts the import only when the listener status
		// equals 2, and then removes the listener so the import does not run again for the same
		// upload.
		AjaxXml result = BasicUploadBean.fileUploadStatus(req);

		if (BasicUploadBean.retrieveListenerStatus(req) == 2) {
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				// Nothing to do
			}

			UserData _userData = getUserData(req);

			// With no stored path, the upload modal is rebuilt. Its first child, stored under the
			// null key, is taken as the AjaxLoad holding the form, and a file-type hint is added
			// to that form.
			if (StringUtil.isEmpty(uploadedFilePath)) {
				result = (AjaxXml) uploadStart(req);
				AjaxLoad load = (AjaxLoad) ((Collection<?>) result.getChilds().get(null)).iterator().next();
				load.getForm().addElement(
						AjaxElementFactory
								.columnText(LabelManager.getName(_userData, "msgAdmPoolUplFileType")));
			} else {
				try {
					HashMap<String, Collection<String>> msgs = buildPoolsFromExcel(uploadedFilePath, _userData);

					AjaxForm form = new AjaxForm(LabelManager.getName(_userData, "titPoolMasiveUpload"), "");
					form.setAjaxSumbit(true);
					form.addElement(AjaxElementFactory.columnText(LabelManager.getName(_userData,
							"msgAllPoolsProcessed")));

					// When there are no errors or warnings, the modal shows a processed message,
					// schedules callNavigateRefresh after 1000 ms and hides the modal after 1000
					// ms.
					if (CollectionUtil.isEmpty(msgs.get("error")) && CollectionUtil.isEmpty(msgs.get("warning"))) {
						result = new AjaxXml(new AjaxLoad(form));

						AjaxAction action = new AjaxAction("functionTimedCall");
						action.addParam(new AjaxParam("1000"));
						action.addParam(new AjaxParam("callNavigateRefresh"));
						result.addAction(action);

						action = new AjaxAction("ajaxHiddeAll");
						action.addParam(new AjaxParam("1000"));
						result.addAction(action);
					} else {
						// Otherwise, each non-empty message list is shown as its label followed by
						// the entries joined with ", ". For example, errors A and B give
						// "<lblPoolNotProErr>: A, B". The list refresh is still scheduled, but the
						// modal stays open.
						Collection<String> coll = msgs.get("error");
						StringBuilder toShow = new StringBuilder();

						if (CollectionUtil.notEmpty(coll)) {
							form.addElement(AjaxElementFactory.empty());
							toShow.append(LabelManager.getName(_userData.getLabelSetId(), _userData.getLangId(),
									"lblPoolNotProErr")).append(": ");
							boolean first = true;

							for (String msg : coll) {
								if (!first) {
									toShow.append(", ");
								}
								first = false;
								toShow.append(msg);
							}

							form.addElement(AjaxElementFactory.columnText(toShow.toString()));
						}

						coll = msgs.get("warning");
						toShow = new StringBuilder();

						if (CollectionUtil.notEmpty(coll)) {
							form.addElement(AjaxElementFactory.empty());
							toShow.append(LabelManager.getName(_userData.getLabelSetId(), _userData.getLangId(),
									"lblPoolNotProWar")).append(": ");
							boolean first = true;

							for (String msg : coll) {
								if (!first) {
									toShow.append(", ");
								}
								first = false;
								toShow.append(msg);
							}

							form.addElement(AjaxElementFactory.columnText(toShow.toString()));
						}

						result = new AjaxXml(new AjaxLoad(form));

						AjaxAction action = new AjaxAction("functionTimedCall");
						action.addParam(new AjaxParam("1000"));
						action.addParam(new AjaxParam("callNavigateRefresh"));
						result.addAction(action);
					}
				} catch (Exception e) {
					processException(req, e);
				}
			}

			BasicUploadBean.removeListener(req);
		}

		generateXmlMessages(req, result);

		return result;
	}

	/**
	 * Devuelve una lista de ambitos
	 * 
	 * @param req
	 * @return Xml
	 */
	public Xml getEnvironments(HttpServletRequestResponse req) {
		// Renders the loaded pool's environments as "environment" children with text and id under
		// "environments"; with none loaded, the result element is empty.
		Xml result = new Xml("result");

		if (CollectionUtil.notEmpty(environments)) {
			for (EnvironmentVo environment : environments) {
				Xml env = new Xml(ENVIRONMENT_PARAM);
				env.addProperty("text", (Object) environment.getEnvName());
				env.addProperty("id", (Object) String.valueOf(environment.getEnvId().intValue()));
				result.addChild(ENVIRONMENTS_PARAM, env);
			}
		}

		return result;
	}

	/**
	 * Crear el archivo de Excel con tres campos 1. Nombre del grupo 2.
	 * Descripción del grupo 3. Ambito (vacío si general y si es global y tiene
	 * varios ambitos, una cadena con los nombres de ambitos separados por ; )
	 * 
	 * @param req
	 * @return AjaxXml
	 */
	public AjaxXml createExcelFile(final HttpServletRequestResponse req) {
		// Writes every visible group to an .xls file named after the session id in temporary
		// storage, in the three-column layout that readExcelRows imports.
		UserData _userData = getUserData(req);
		Integer langId = _userData.getLangId();
		Integer labelSetId = _userData.getLabelSetId();
		AjaxXml result = new AjaxXml();
		final int initRow = 0;
		int rowNum = initRow;
		String sWritableFile = Parameters.TMP_FILE_STORAGE + "/" + req.getSession().getId() + ".xls";

		try {
			// Definimos el estilo
			WritableCellFormat cellFormatHeader = new WritableCellFormat();
			cellFormatHeader.setBackground(Colour.BLACK);
			WorkbookSettings ws = new WorkbookSettings();
			ws.setLocale(new Locale("en", "EN"));
			WritableWorkbook workbook = Workbook.createWorkbook(new File(sWritableFile), ws);
			WritableSheet sExcelSheet = workbook.createSheet(LabelManager.getName(labelSetId, langId, "lblPool"), 0);

			// Obtenemos la lista y la mostramos
			try {
				NavigationVo oNavegador = null;
				// Requests everything in one page: page 1 with 9999999 rows gives fromIndex 1 and
				// toIndex 9999999. The filter is built the same way initFilter builds the list
				// filter.
				int rowsPerPage = 9999999;
				Integer currentPage = 1;
				Integer toIndex = Integer.valueOf(currentPage.intValue() * rowsPerPage);
				Integer fromIndex = Integer.valueOf(toIndex.intValue() - rowsPerPage + 1);
				PoolFilterVo _filter = new PoolFilterVo();

				if (global) {
					_filter.setEnvId((Integer) null);
					_filter.setGlobal(true);
				} else {
					_filter.setEnvId(_userData.getEnvironmentId());
					_filter.setGlobal(false);
				}

				// En grupos mostrar solo visibles
				_filter.setGenerated(Integer.valueOf(0));
				_filter.hideBusClass(true);
				_filter.isFromFunctionality(true);

				oNavegador = CoreFacade.getInstance().getGroupsList(fromIndex, toIndex, _filter);
				Collection<?> oGroups = oNavegador.getData();

				// Imprimimos las cabeceras de las columnas
				sExcelSheet.addCell(new Label(0, rowNum, com.st.util.StringUtil.fixFormulaInjection(LabelManager
						.getName(labelSetId, langId, "lblNom")), cellFormatHeader));
				sExcelSheet.addCell(new Label(1, rowNum, com.st.util.StringUtil.fixFormulaInjection(LabelManager
						.getName(labelSetId, langId, "lblDesc")), cellFormatHeader));
				sExcelSheet.addCell(new Label(2, rowNum, com.st.util.StringUtil.fixFormulaInjection(LabelManager
						.getName(labelSetId, langId, "titAmb")), cellFormatHeader));

				rowNum++;
				if (CollectionUtil.notEmpty(oGroups)) {
					for (Iterator<?> iter = oGroups.iterator(); iter.hasNext();) {
						PoolVo poolVo = (PoolVo) iter.next();
						sExcelSheet.addCell(new Label(0, rowNum, com.st.util.StringUtil.fixFormulaInjection(poolVo
								.getPoolName())));
						sExcelSheet.addCell(new Label(1, rowNum, com.st.util.StringUtil.fixFormulaInjection(poolVo
								.getPoolDesc())));

						String envs = "";

						// Column 2 is empty for pools that apply to all environments. Otherwise,
						// global mode lists the pool's environment names joined by ";", and
						// environment mode writes the user's environment name.
						if (global) {
							if (poolVo.getPoolAllEnvs().intValue() != PoolVo.POOL_ALL_ENVS) {
								Collection<EnvironmentVo> poolEnvs = CoreFacade.getInstance().getPoolEnvs(
										poolVo.getPoolId());

								if (CollectionUtil.notEmpty(poolEnvs)) {
									boolean bFirst = true;

									for (EnvironmentVo env : poolEnvs) {
										if (!bFirst) {
											envs += ";";
										}

										bFirst = false;
										envs += env.getEnvName();
									}
								}
							}
						} else {
							if (poolVo.getPoolAllEnvs().intValue() != PoolVo.POOL_ALL_ENVS) {
								envs = _userData.getEnvironmentName();
							}
						}

						sExcelSheet.addCell(new Label(2, rowNum, com.st.util.StringUtil.fixFormulaInjection(envs)));

						rowNum++;
					}
				}

			} catch (DogmaException e) {
				// A core error writes an "ERROR:" line at the current row, and the workbook is
				// still written and closed.
				processException(req, e);
				sExcelSheet.addCell(new Label(0, rowNum, "ERROR: " + e.getMessage()));
			}

			// The workbook contents are flushed to disk only here, so the sheet is empty on disk
			// until write runs.
			workbook.write();
			workbook.close();

			// The client is told to call downloadFile, which uses the path kept in
			// downloadFilePath.
			result = new AjaxXml(new AjaxLoad(new AjaxFunction("downloadFile")));
		} catch (WriteException e) {
			processException(req, e);
			downloadFilePath = null;
		} catch (IOException e) {
			processException(req, e);
			downloadFilePath = null;
		}

		// Remembers the written file's path for getDownloadFilePath.
		downloadFilePath = sWritableFile;
		generateXmlMessages(req, result);

		return result;
	}

	/**
	 * Download name for the export, e.g. "pools_global.xls", or "pools_env_SALES.xls" for an
	 * environment named SALES.
	 */
	public String getFileName(HttpServletRequestResponse req) {
		if (global) {
			return "pools_global.xls";
		} else {
			return "pools_env_" + getUserData(req).getEnvironmentName() + ".xls";
		}

	}

	public boolean isModeGlobal() {
		return global;
	}

	public void setModeGlobal(boolean mode) {
		this.global = mode;
	}

	public boolean getModeGlobal() {
		return this.global;
	}

	public String getDownloadFilePath() {
		return downloadFilePath;
	}

	@Override
	public void saveDroppedFiles(HttpServletRequestResponse req) {
		// Nothing to do

	}

	@Override
	public BaseXml processDroppedFiles(HttpServletRequestResponse req) {
		return null;
	}

	@Override
	public BaseXml confirmDropModal(HttpServletRequestResponse req) {
		return null;
	}

	@Override
	public BaseXml getDocTypeInformation(HttpServletRequestResponse req) {
		return null;
	}

	@Override
	public BaseXml associateExistingFile(HttpServletRequestResponse req) {
		return null;
	}

	@Override
	public Integer getObjectId() {
		// Id of the pool currently loaded for editing; pool must be set first.
		return this.pool.getPoolId();
	}
	
	@Override
	public BaseXml loadFolderStructure(HttpServletRequestResponse req) {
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
