/*
 * Backs the administration screens for organizational units: editing, listing, deleting, Excel
 * export and bulk import from an uploaded file. canCreate or canUpdate (and canClone through it)
 * must run before confirm, because they set the shared organizationalUnit and modeCreate. confirm
 * then copies request fields onto that object, checks that a pool and at least one admin user were
 * given, and inserts or updates through CoreFacade. Import is a two-step flow: uploadFiles stores
 * the uploaded file's name in fileName, and uploadStatus, polled later, passes that name to
 * CoreFacade once the upload listener reports status 2 and then builds a summary form from the
 * result.
 */
package biz.lanrevik.apia.web.bean.administration;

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
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
import biz.lanrevik.apia.xml.ajax.AjaxParam;
import biz.lanrevik.apia.xml.ajax.AjaxRow;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.http.upload.HttpServletRequestFile;
import biz.lanrevik.sdk.http.upload.HttpServletRequestFileException;
import biz.lanrevik.sdk.util.BooleanUtils;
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
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.OrgUnitAdminsVo;
import com.talvalor.vo.OrganizationalUnitVo;
import com.talvalor.vo.filter.OrganizationalUnitFilterVo;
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

public class OrganizationalUnitBean  extends BasicAdminBean<OrganizationalUnitVo> implements IUploadBean
{

	private static final long serialVersionUID = 1871753574490506408L;

	/**
	 * Request parameter names shared by the edit form, fillFromRequest and confirm; USR_ID is read
	 * as a multi-valued parameter, one value per admin user.
	 */
	private static final String ORG_UNIT_NAME = "orgUnitName";
	
	private static final String POOL_ID = "poolId";
	
	private static final String POOL_NAME = "poolName";
	
	private static final String USR_ID = "usrId";
	
	/**
	 * Cached once in init and exposed by getCurrentEnvironmentId; the other methods read the
	 * environment from the user data on each request instead.
	 */
	private Integer environmentId = null;
	
	/**
	 * Unit being edited; null until canCreate or canUpdate runs, and confirm, prepareCloneModal
	 * and getObjectId dereference it.
	 */
	private OrganizationalUnitVo organizationalUnit;

	/**
	 * Chooses insert or update in confirm: canCreate sets it to true, canUpdate sets it to false.
	 */
	private boolean modeCreate = true;
	
	public OrganizationalUnitBean(String beanKey)
	{
		super(beanKey);
	}

	/**
	 * Overwrites name, pool id and pool name with the submitted values and stamps the user's
	 * current environment; needs organizationalUnit to be non-null.
	 */
	private void fillFromRequest(HttpServletRequestResponse req)
	{
		Integer currentEnv = this.getUserData(req).getEnvironmentId();
		this.organizationalUnit.setOrgUnitName(this.getParameterAsString(req, ORG_UNIT_NAME));
		this.organizationalUnit.setPoolId(this.getParameterAsInteger(req, POOL_ID));
		this.organizationalUnit.setPoolName(this.getParameterAsString(req, POOL_NAME));
		this.organizationalUnit.setEnvId(currentEnv);
	}
	
	private void reserved(HttpServletRequestResponse req)
	{
		
	}
	
	@Override
	public void init(HttpServletRequestResponse req)
	{
		super.init(req);
		this.environmentId = this.getUserData(req).getEnvironmentId();
		
	}

	@Override
	public OrganizationalUnitVo getEditionObject()
	{
		return this.organizationalUnit;
	}

	@Override
	public Collection<?> getDependencies(HttpServletRequestResponse req, boolean isClone)
	{
		// On a DogmaException the error is reported through processException and null is returned
		// instead of a collection.
		Integer id = this.getParameterAsInteger(req, "id");
		try
		{
			return CoreFacade.getInstance().getOrganizationalUnitDependencies(id);
		}catch(DogmaException e){
			processException(req, e);
		}
		return null;
	}

	@Override
	public boolean canCreate(HttpServletRequestResponse req)
	{
		modeCreate = true;
		// A fresh empty value object, so confirm fills a new unit entirely from the request.
		this.organizationalUnit = new OrganizationalUnitVo();
		return true;
	}

	@Override
	public boolean canUpdate(HttpServletRequestResponse req)
	{
		try
		{
			Integer id = this.getParameterAsInteger(req, "id");
			// The selection is reduced to this single id so the list highlights it when the user
			// goes back.
			this.resetSelected();
			this.addSelected(id);
			this.modeCreate = false;
			// The lookup is scoped to the user's environment; a null result means the id was not
			// found there, so a message is queued and false is returned.
			this.organizationalUnit = CoreFacade.getInstance().getOrganizationalUnit(this.getUserData(req).getEnvironmentId(), id);
			if(this.organizationalUnit != null)
				return true;
			this.addMessage("msgRegNoExiNoPar");
			return false;
		}catch(DogmaException e){
			processException(req, e);
		}
		return false;
	}

	@Override
	public boolean canClone(HttpServletRequestResponse req)
	{
		// Cloning loads the unit exactly as an update does, which also leaves modeCreate false.
		return this.canUpdate(req);
	}

	@Override
	public AjaxXml confirm(HttpServletRequestResponse req)
	{
		AjaxXml xml = null;
		try
		{
			UserData userData = this.getUserData(req);
			// Filled before validation so the checks below see the submitted values; a failed
			// check throws DogmaException, which ends up in the same message path as backend
			// errors.
			this.fillFromRequest(req);
			/********** VALIDAR *************/
			if(this.organizationalUnit.getPoolId() == null)
				throw new DogmaException("msgMustHavePool");
			
			String[] usrAdmins = this.getParameterAsArray(req, USR_ID);
			if(usrAdmins == null || usrAdmins.length == 0)
				throw new DogmaException("msgMustHaveUsrAdmins");
			
			// After an insert, the selection is set to the orgUnitId read back from the value
			// object.
			if(this.modeCreate){
				CoreFacade.getInstance().insertOrganizationalUnit(this.organizationalUnit, usrAdmins, userData.getUserId());
				/** ACTUALIZA ID *****/
				this.resetSelected();
				this.addSelected(this.organizationalUnit.getOrgUnitId());
			}else
				CoreFacade.getInstance().updateOrganizationalUnit(this.organizationalUnit, usrAdmins, userData.getUserId());
		
			xml = this.generateResultGoBack(req);
		}catch(DogmaException e){
			// An empty AjaxXml is built on failure so the queued messages can still be attached
			// and returned.
			processException(req, e);
			xml = new AjaxXml();
		}
		this.generateXmlMessages(req, xml);
		return xml;
	}

	@Override
	public DeleteResultVo processDelete(HttpServletRequestResponse req)
	{
		UserData user = this.getUserData(req);
		// Selection is cleared first so it ends up holding exactly the ids parsed from this
		// request.
		this.resetSelected();
		try
		{
			String idsStr = this.getParameterAsString(req, "id");
			// The id parameter is a semicolon-separated list, e.g. "3;7" gives two lookups;
			// Integer.valueOf throws NumberFormatException on a non-numeric part, which the
			// DogmaException handler does not catch.
			String[] ids = StringUtil.split(idsStr, ";");
			Collection<OrganizationalUnitVo> orgUnits = new ArrayList<OrganizationalUnitVo>();
			for(int i = 0 ; i < ids.length; i++){
				Integer id = Integer.valueOf(ids[i]);
				this.addSelected(id);
				orgUnits.add(CoreFacade.getInstance().getOrganizationalUnit(user.getEnvironmentId(), id));
			}
			// All units are removed in one call together with the acting user's id; on a
			// DogmaException an empty DeleteResultVo is returned.
			return CoreFacade.getInstance().removeOrganizationalUnit(orgUnits, user.getUserId());
		}catch(DogmaException e){
			processException(req, e);
		}
		return new DeleteResultVo();
	}

	@Override
	public NavigationVo getDataList(HttpServletRequestResponse req)
	{
		try
		{
			// Page numbers below 1 are clamped to 1.
			if(this.currentPage.intValue() <= 0)
			{
				this.currentPage = 1;
			}
			final Integer rowsPerPage = Parameters.ROWS_PER_PAGE;
			// Inclusive 1-based row range: with 20 rows per page, page 3 gives numFinal 60 and
			// numInicial 41.
			final Integer numFinal = (this.currentPage.intValue() * rowsPerPage.intValue());
			final Integer numInicial = (numFinal.intValue() - rowsPerPage.intValue()) + 1;
			// The cast relies on initFilter having stored an OrganizationalUnitFilterVo.
			return CoreFacade.getInstance().getOrganizationalUnitList(numInicial, numFinal,(OrganizationalUnitFilterVo) this.filter);
		}catch(DogmaException e){
			processException(req, e);
		}
		return new NavigationVo();
	}

	@Override
	public void initFilter(HttpServletRequestResponse req)
	{
		OrganizationalUnitFilterVo filter = new OrganizationalUnitFilterVo();
		filter.init(req.getRequest());
		this.filter = filter;
	}

	@Override
	public AjaxRow getListColumns(BasicVo object, HttpServletRequestResponse req)
	{
		OrganizationalUnitVo orgUnitVo = (OrganizationalUnitVo) object;

		Collection<AjaxCell> rowCells = new ArrayList<AjaxCell>();
		try
		{
			rowCells.add(new AjaxCell(orgUnitVo.getOrgUnitName()));
			// One pool lookup per listed row; if it throws, the remaining cells are not added and
			// the row is still returned.
			rowCells.add(new AjaxCell(CoreFacade.getInstance().getPool(orgUnitVo.getPoolId()).getDescription()));
			
			/** Auditoria******/
			rowCells.add(new AjaxCell(orgUnitVo.getRegUser()));
			rowCells.add(new AjaxCell(this.getDateAsString(req, orgUnitVo.getRegDate())));
		}catch(DogmaException e){}

		AjaxRow row = new AjaxRow(rowCells);
		// The id lets the client map the row back to the unit, and the selected flag marks ids
		// held in the current selection.
		row.addProperty("id", orgUnitVo.getOrgUnitId());
		row.addProperty("selected", (Object) BooleanUtils.toString(this.isSelected(orgUnitVo.getOrgUnitId())));
		return row;
	}
	
	@Override
	public AjaxRow getAdditionalInfoColumns(HttpServletRequestResponse req)
	{
		return null;
	}

	@Override
	public AjaxXml prepareCloneModal(HttpServletRequestResponse req)
	{
		UserData user = this.getUserData(req);

		// The title uses the name of the unit loaded by canClone, and the form posts back to the
		// last called URL with action=confirmClone and the current tab id.
		AjaxForm frm = new AjaxForm(LabelManager.getName(user,"titCloneLang")+": "+organizationalUnit.getOrgUnitName(),
				"/"+BasicAction.getLastUrlCalled(req)+".run?tabId="+this.getTabId(req)+"&action=confirmClone&isAjax=true");
		frm.setAjaxSumbit(true);

		AjaxElement name = AjaxElementFactory.text(ORG_UNIT_NAME, LabelManager.getName(user, "lblNom"));
		name.addProperty("mandatory", "true");
		// The mandatory flag and the validation class drive the client-side checks on the new
		// name.
		name.addProperty("class", "validate['required','~validName']");
		frm.addElement(name);
		
		frm.addButton(new AjaxButton(LabelManager.getName(user, "btnClo")));
		return new AjaxXml(new AjaxLoad(frm));
	}

	@Override
	public AjaxXml confirmClone(HttpServletRequestResponse req)
	{
		UserData user = this.getUserData(req);
		AjaxXml xml = null;

		this.generateXmlMessages(req, xml);
		return xml;
	}

	public boolean isModeCreate()
	{
		return modeCreate;
	}
	
	public void setModeCreate(boolean modeCreate)
	{
		this.modeCreate = modeCreate;
	}
	
	public Integer getCurrentEnvironmentId(){
		return this.environmentId;
	}
	
	public String exportOrgUnitsExcel(HttpServletRequestResponse req)
	{
		UserData userData = this.getUserData(req);
		Integer labelSetId  = userData.getLabelSetId();
		Integer langId = userData.getLangId();
		
		int row = 0;
		
		// Named after the session id, so each session overwrites its own previous export; the path
		// is returned even when writing failed.
		final String filePath = Parameters.TMP_FILE_STORAGE+"/"+req.getSession().getId()+".xls";
		
        try
		{
        	WritableCellFormat headerCellFormat = new WritableCellFormat();
        	headerCellFormat.setBackground(Colour.BLACK);

        	WorkbookSettings ws = new WorkbookSettings();
        	ws.setLocale(new Locale("en", "EN"));

            WritableWorkbook workbook = Workbook.createWorkbook(new File(filePath), ws);
            WritableSheet sheetArchives = workbook.createSheet("Unidades Organizacionales", 0);
            try
            {
            	OrganizationalUnitFilterVo filter = new OrganizationalUnitFilterVo();
            	filter.setEnvId(userData.getEnvironmentId());
            	// The range 1 to 9999999 fetches the whole list in one page, filtered only by the
            	// user's environment.
            	Collection<?> list = CoreFacade.getInstance().getOrganizationalUnitList(Integer.valueOf(1),Integer.valueOf(9999999),filter).getData();
        		sheetArchives.addCell(new Label(0, row, LabelManager.getName(labelSetId, langId, "lblNom"), headerCellFormat));
        		sheetArchives.addCell(new Label(1, row, LabelManager.getName(labelSetId, langId, "lblProPool"), headerCellFormat));
        		sheetArchives.addCell(new Label(2, row, LabelManager.getName(labelSetId, langId, "lblOrgUnitUsrAdmin"), headerCellFormat));
        		row++;
				if(list != null)
				{
					Iterator<?> itera = list.iterator();
					while(itera.hasNext())
					{
						OrganizationalUnitVo orgUnitVo = (OrganizationalUnitVo) itera.next();
						sheetArchives.addCell(new Label(0, row, orgUnitVo.getOrgUnitName()));
						sheetArchives.addCell(new Label(1, row, orgUnitVo.getPoolName()));
						// Each unit is loaded again to get its admin list, so the export makes one
						// extra backend call per row.
						Collection<?> orgUnitAdmins = CoreFacade.getInstance().getOrganizationalUnit(userData.getEnvironmentId(), orgUnitVo.getOrgUnitId()).getOrgUnitAdmins();
						String poolAdmin = "";
						for(Iterator<?> itera2 = orgUnitAdmins.iterator() ; itera2.hasNext();){
							OrgUnitAdminsVo orgUnitAdminsVo = (OrgUnitAdminsVo)itera2.next();
							// The separator goes only between entries, e.g. logins a and b become
							// "a, b".
							if(poolAdmin.length() > 0) poolAdmin += ", ";
							poolAdmin += orgUnitAdminsVo.getUsrLogin();
						}
						sheetArchives.addCell(new Label(2, row, poolAdmin));
						row++;
					}
				}
				
			}catch(DogmaException e){
				processException(req, e);
				// The error text is written on the current row so a file is still produced.
				sheetArchives.addCell(new Label(0, row, "ERROR: "+e.getMessage()));
			}
            // Formatting or I/O failures from creating, writing or closing the workbook are turned
            // into messages rather than thrown.
            workbook.write();
            workbook.close();
		}catch (WriteException e)
		{
			addMessage(new DogmaException(e));
		} catch (IOException e)
		{
			addMessage(new DogmaException(e));
		}
		return filePath;
	}

	/** Subir Documentos **************************************************** **********/
	
	private static final String FILE_PARAM = "file";

	@Override
	public AjaxXml uploadStart(HttpServletRequestResponse req)
	{
		// The upload modal posts to OrganizationalUnitAction using the "file" field and no extra
		// parameters.
		return BasicUploadBean.prepareModalForUpload(req, "/apia.administration.OrganizationalUnitAction.run", FILE_PARAM, new ArrayList());
	}

	@Override
	public void uploadFiles(HttpServletRequestResponse response)
	{
		try
		{
			// Wraps the request in a multipart reader that stores files under temp storage;
			// swapping it into the response makes later parameter reads see the uploaded form
			// fields.
			HttpServletRequestFile file = new HttpServletRequestFile(response.getRequest(), Configuration.TMP_FILE_STORAGE, "sysListener");
			response.setRequest(file);
			// The size limit and validator are set before startUploadOfFiles begins reading.
			file.setMaxSizeSupported(DocumentService.getInstance().getMaxFileSize().intValue());
			file.setValidation(new DocumentValidatorFactory().getDocumentValidatorInstance());
			file.startUploadOfFiles();

			fileName = this.getParameterAsString(response, FILE_PARAM);
			// Keeps only the part after the last path separator, e.g. "dir/x.xls" becomes "x.xls"
			// when the separator is "/".
			if(fileName != null) fileName = fileName.substring(fileName.lastIndexOf(File.separator) + 1);
			BasicUploadBean.fileUploadEnded(response);

		} catch (HttpServletRequestFileException e)
		{
			// processFileException decides whether the error is also reported through
			// processException.
			if(BasicUploadBean.processFileException(response, e))
				this.processException(response, e);
		}
	}

	/**
	 * Written by uploadFiles and read by uploadStatus; if it is null or empty there, the upload
	 * form is shown again.
	 */
	private String fileName = null;
	
	@Override
	public AjaxXml uploadStatus(HttpServletRequestResponse req)
	{
		AjaxXml xml = BasicUploadBean.fileUploadStatus(req);
		// 2: the upload has ended
		if(BasicUploadBean.retrieveListenerStatus(req) == 2)
		{
			try
			{
				Thread.sleep(200);
			}catch(InterruptedException e){}

			UserData user = this.getUserData(req);

			if(StringUtil.isEmpty(this.fileName))
			{
				xml = this.uploadStart(req);
				
				// Problemas con el nombre del archivo
				AjaxForm form = ((AjaxLoad) ((Collection<?>) xml.getChilds().get(null)).iterator().next()).getForm();
				form.addElement(AjaxElementFactory.columnText(LabelManager.getName(user, "msgUploadFileAttributes")));
			}else
			{
				Collection<?> errors;
				boolean hasException = false;
				try
				{
					Integer envId = user.getEnvironmentId();
					// Returns a mixed collection: String entries are items that were not
					// processed, and Integer entries are counts.
					errors = CoreFacade.getInstance().updateOrganizationalUnits(fileName, envId, user.getUserId());
				}catch(DogmaException e){
					this.processException(req, e);
					hasException = true;
					errors = new ArrayList<Object>();
				}
				StringBuffer strErrors = new StringBuffer();
				String countAdded = null;
				String countUpdated = null;
				String countError = null;
				// The first Integer is the added count and the second the updated count, and any
				// later one overwrites updated; e.g. [5, 2, "x"] gives 5 added, 2 updated and
				// errors "<b>x</b>".
				for(Iterator<?> itera = errors.iterator(); itera.hasNext() ;)
				{
					Object value = itera.next();
					if(value instanceof String){
						if(strErrors.length() > 0)
							strErrors.append(", ");
						strErrors.append("<b>").append(value).append("</b>");
						// Errores
					}else if(value instanceof Integer){
						// CANTIDAD DE UNIDADES AGREGADAS Y ACTUALIZADAS
						if(countAdded == null){
							countAdded = StringUtil.toString(value);
						}else{	
							countUpdated = StringUtil.toString(value);
						}
					}
				}

				// Missing counts, including when the import threw, are shown as "0".
				if(countAdded == null)
					countAdded = "0";
				if(countUpdated == null)
					countUpdated = "0";
				
				AjaxForm form = new AjaxForm(LabelManager.getName(user, "titUploadFileOrgUnits"), "");
				form.setAjaxSumbit(true);
				
				// CANTIDAD DE UNIDADES AGREGADAS
				form.addElement(AjaxElementFactory.columnText(LabelManager.getName(user, "lblCntOrgUnitAdded")+": "+countAdded));
				// CANTIDAD DE UNIDADES ACTUALIZADAS
				form.addElement(AjaxElementFactory.columnText(LabelManager.getName(user, "lblCntOrgUnitUpdated")+": "+countUpdated));
				// The processing-result line is added only when the import call did not throw.
				if(!hasException)
				{
					if(strErrors.length() == 0)
					{
						form.addElement(AjaxElementFactory.columnText(LabelManager.getName(user, "msgProcAllFileOrgUnit")));
					}else{
						form.addElement(AjaxElementFactory.columnText(LabelManager.getName(user, "msgNotProcessedFileOrgUnit")+":"+strErrors));
					}
				}
				xml = new AjaxXml(new AjaxLoad(form));
				AjaxAction action;
				// Asks the client to run functionTimedCall with the arguments 1000 and
				// callNavigateRefresh.
				action = new AjaxAction("functionTimedCall");
				action.addParam(new AjaxParam("1000"));
				action.addParam(new AjaxParam("callNavigateRefresh"));
				xml.addAction(action);
				xml.addAction(action);
			}
			// The listener is removed only in the branch where the upload had ended.
			BasicUploadBean.removeListener(req);
		}
		return xml;
	}
	
	/** Descargar Documentos **************************************************************/
	
	@Override
	public Integer getObjectId()
	{
		// Requires organizationalUnit to have been loaded by canCreate or canUpdate.
		return this.organizationalUnit.getOrgUnitId();
	}
	
	@Override
	public BaseXml loadFolderStructure(HttpServletRequestResponse req)
	{
		return null;
	}

	@Override
	public Integer getObjectId(BasicVo vo)
	{
		return null;
	}

	@Override
	public String getObjectName(BasicVo vo)
	{
		return null;
	}

	@Override
	public BaseXml associateExistingFile(HttpServletRequestResponse req)
	{
		return null;
	}

	@Override
	public BaseXml getDocTypeInformation(HttpServletRequestResponse req)
	{
		return null;
	}
	
	@Override
	public BaseXml confirmDropModal(HttpServletRequestResponse req)
	{
		return null;
	}

	/** Subir documentos **************************************************************/

	@Override
	public void saveDroppedFiles(HttpServletRequestResponse req)
	{

	}

	@Override
	public BaseXml processDroppedFiles(HttpServletRequestResponse req)
	{
		return null;
	}

	
}
