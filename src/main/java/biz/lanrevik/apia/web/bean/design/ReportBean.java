/*
 * Backs the report administration screens by holding one ReportVo being created, edited or cloned,
 * along with its pool permissions and parameters, and turning requests into CoreFacade calls and
 * AJAX or XML replies. An entry call (canCreate, canUpdate or canClone) first loads or resets
 * editionObject and the creating flag; confirm or confirmClone later copy the request into that
 * same object and insert or update it, so the entry call has to come first. Uploads run
 * uploadStart, uploadFiles and uploadStatus in that order, sharing busClaExec and uploadedFileName
 * to decide whether the file is a report definition or a class file. List screens build rows led
 * by a permission cell, and ids below 1000 are handled as system reports whose texts are
 * translated through LabelManager.
 */
package biz.lanrevik.apia.web.bean.design;

import biz.lanrevik.apia.vo.DeleteResultVo;
import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.web.bean.BasicUploadBean;
import biz.lanrevik.apia.web.bean.IUploadBean;
import biz.lanrevik.apia.web.bean.generic.IPermissionBean;
import biz.lanrevik.apia.web.bean.generic.PermissionBean;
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
import com.talvalor.busClass.BusClassFactory;
import com.talvalor.busClass.reports.IReportClass;
import com.talvalor.business.DocumentService;
import com.talvalor.business.DocumentValidatorFactory;
import com.talvalor.util.DogmaUtil;
import com.talvalor.vo.DbConnectionVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ObjAccessVo;
import com.talvalor.vo.PoolVo;
import com.talvalor.vo.RepParameterVo;
import com.talvalor.vo.ReportVo;
import com.talvalor.vo.custom.ObjectPermissionVo;
import com.talvalor.vo.filter.ReportFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.util.labels.LabelManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Bean class used for <b>Report</b> Object.
 */
public class ReportBean extends BasicAdminBean<ReportVo> implements IUploadBean, IPermissionBean
{
	private static final long serialVersionUID = 1073121303719013226L;
	
	/**
	 * Request parameter names read by fillFromRequest and fillCloneFromRequest; the upload
	 * handlers also use FILE_PARAM, and the par_* names arrive as parallel arrays with one entry
	 * per report parameter row.
	 */
	private static final String REP_NAME_PARAM                          = "repName";
	private static final String REP_TITLE_PARAM                         = "repTitle";
	private static final String REP_DESC_PARAM                          = "repDesc";
	private static final String FILE_PARAM                              = "file";
	private static final String REP_QRY_NAME_PARAM                      = "repQryName";
	private static final String REP_QUERY_PARAM                         = "repQuery";
	private static final String SEL_CONN_PARAM                          = "selConn";
	private static final String PAR_NAME_PARAM                          = "par_name";
	private static final String PAR_DESC_PARAM                          = "par_desc";
	private static final String PAR_TYPE_PARAM                          = "par_type";
	private static final String PAR_DEF_SEL_VALUE_PARAM                 = "par_def_sel_value";
	private static final String PAR_DEFAULT_VALUE_PARAM                 = "par_default_value";
	private static final String PAR_REQ_HID_PARAM                       = "par_req_hid";
	/**
	 * Parallel permission arrays: each index pairs a chosen access level (1 read, 2 read and
	 * write, any other value none) with the pool id sent in the hidden field at the same index.
	 */
	private static final String SEL_PER_POOL_PERM_RW_PARAM              = "selPerPoolPermRW";
	private static final String HID_PER_POOL_ID_PARAM                   = "hidPerPoolId";

	//XML Tags
	public static final String XML_TAG_RESULT                           = "result";
	/**
	 * Tag and attribute names of the XML built by loadDbConnections, loadRepParams,
	 * loadRepPermissions and getFileName; XML_TAG_PERMS and XML_PERMS share the value perms, and
	 * XML_TAG_TEST_RESULT and XML_SQL_TEST_RESULT share test_result.
	 */
	public static final String XML_TAG_CONNS                            = "conns";
	public static final String XML_TAG_CONN                             = "conn";
	public static final String XML_TAG_TEST_RESULT                      = "test_result";
	public static final String XML_TAG_UPLOAD_RESULT                    = "upload_result";
	public static final String XML_TAG_PERMS							= "perms";
	public static final String XML_TAG_PERM								= "perm";
	public static final String XML_POOL_ID                              = "pool_id";
	public static final String XML_POOL_NAME                            = "pool_name";
	public static final String XML_PERMS                                = "perms";
	public static final String XML_TAG_PARAMS                           = "params";
	public static final String XML_TAG_PARAM                            = "param";
	public static final String XML_PAR_NAME                             = "par_name";
	public static final String XML_PAR_DESC                             = "par_desc";
	public static final String XML_PAR_TYPE                             = "par_type";
	public static final String XML_PAR_DEF_VAL                          = "par_def_val";
	public static final String XML_PAR_DEF_SEL                          = "par_def_sel";
	public static final String XML_PAR_REQ                              = "par_req";
	public static final String XML_CONN_ID                              = "conn_id";
	public static final String XML_CONN_NAME                            = "conn_name";
	public static final String XML_SQL_TEST_RESULT                      = "test_result";
	public static final String XML_FILE_NAME                            = "file_name";
	
	/**
	 * Request flag read by sqlTest; when it equals true, generateTestGoBack builds the modal for
	 * the save path, scheduling doSubmit on success instead of only showing a message.
	 */
	private static final String ON_CONFIRM_PARAM                        = "onConfirm";
	
	/** JavaScript function for testing if the executed class already exist or not */
	private static final String PROCESS_CHECK_FUNCTION                  = "processCheckIfExecAlreadyExist";
	
	/**
	 * The report being created, edited or cloned; null until an entry call sets it, and canUpdate
	 * can leave it null when the id does not resolve, so getObjectId, getReportDefinitionPath,
	 * getImgFullPath and the fill methods need a loaded object.
	 */
	private ReportVo                   editionObject        = null;
	/**
	 * Pool permissions saved with the report; canUpdate loads them from CoreFacade,
	 * fillFromRequest rebuilds them from the form, and loadRepPermissions renders them.
	 */
	private Collection<ObjAccessVo>    permissions          = new ArrayList<ObjAccessVo>();
	/**
	 * Parameters as last loaded for the edited report; fillFromRequest compares the form's
	 * parameters with this collection, and loadRepParams renders it.
	 */
	private Collection<RepParameterVo> repParams;
	/**
	 * True while a new report is being created; confirm uses it to choose insertReport over
	 * updateReport.
	 */
	private boolean                    creating             = true;
	/**
	 * Set by loadDbConnections from the connection list of the user's environment.
	 */
	private Collection<DbConnectionVo> dbConnections;
	/**
	 * File name read from the upload request by uploadFiles, trimmed there for report definitions;
	 * getFileName and uploadStatus read it afterwards.
	 */
	private String                     uploadedFileName     = null;
    
	/** boolean field storing whether the current upload is a business class executable */
	private boolean                    busClaExec           = false;

	/** Base constructor */
	public ReportBean(String pre)
	{
		super(pre);
	}
	
	public ReportBean(Class<?> objClass)
	{
		super(objClass);
	}

	@Override
	public void setPermissions(Collection<ObjAccessVo> permissions)
	{
		this.permissions = permissions;
	}

	/**
	 * Needs editionObject to be set by an entry call; with it null this throws
	 * NullPointerException.
	 */
	@Override
	public Integer getObjectId()
	{
		return editionObject.getRepId();
	}

	/**
	 * Object-type flag for reports, the same value canUpdate passes to getPermissions and the list
	 * passes to permission lookups.
	 */
	@Override
	public int getObjectFlag()
	{
		return 16;
	}

	@Override
	public Collection<ObjAccessVo> getPermissions()
	{
		return permissions;
	}

	@Override
	public ReportVo getEditionObject()
	{
		return editionObject;
	}

	/**
	 * Reads the report id from the id parameter and asks CoreFacade for what depends on that
	 * report; a DogmaException is recorded through processException and null is returned.
	 */
	@Override
	public Collection<?> getDependencies(HttpServletRequestResponse response, boolean onlyExclusive)
	{
		int repId = getParameterAsInt( response, "id");

		try
		{
			CoreFacade aCoreFacade = CoreFacade.getInstance();				
			return aCoreFacade.getReportDependencies(repId);
		}
		catch(DogmaException de)
		{
			processException( response, de );

			return null;
		}
	}
	
	/**
	 * Starts a new report with an empty object, empty permissions and parameters, and creating set
	 * so confirm inserts; creation is not refused here.
	 */
	@Override
	public boolean canCreate(HttpServletRequestResponse response)
	{
		editionObject = new ReportVo();
		permissions = new ArrayList<ObjAccessVo>();
		repParams = new ArrayList<RepParameterVo>();
		creating = true;
		return true;
	}

	/**
	 * Loads the report named by the id parameter for editing. Ids below 1000 are default system
	 * reports: their name and title are translated, the description takes the translated name, and
	 * the report file is read from the defaults folder into repData. Returns false with
	 * msgRegNoExiNoPar when no report is found, and false after processException on a
	 * DogmaException.
	 */
	@Override
	public boolean canUpdate(HttpServletRequestResponse response)
	{
		UserData userData = getUserData( response );
		
		try
		{			
			Integer repId = getParameterAsInteger( response, "id");
			// Leaves the edited id as the only selected row.
			resetSelected();
			addSelected( repId );
			creating = false;
			editionObject = CoreFacade.getInstance().getReport( userData.getEnvironmentId(), repId);
			if(editionObject != null)
			{
				//Default system report, translate using LabelManager
				if(editionObject.getRepId().intValue() < 1000)
				{
					editionObject.setRepName(LabelManager.getName(userData, editionObject.getRepName()));
					editionObject.setRepTitle(LabelManager.getName(userData, editionObject.getRepTitle()));
					// Runs after the name is translated, so the description copies the translated
					// name rather than the label key.
					editionObject.setRepDesc(editionObject.getRepName());
					loadReportData(Parameters.APP_PATH + ReportVo.DEFAULTS_REPORTS_LOCATION + File.separator + editionObject.getFileName());
				}

				// Loaded only when a report was found, using its own id and the same flag as
				// getObjectFlag.
				permissions = CoreFacade.getInstance().getPermissions( userData.getEnvironmentId(), editionObject.getRepId(), 16 );
				repParams = editionObject.getRepParams();
			}

			// Called whether or not a report was found, before the null check decides the result.
			PermissionBean.getInstance().canUpdate( response, this );
			if(editionObject != null) return true;
			else addMessage("msgRegNoExiNoPar");
			return false;
		}
		catch( DogmaException de )
		{
			processException( response, de );
		}

		return false;
	}

	/**
	 * Prepares a clone by resetting fields, selecting the source id and loading the source report
	 * into editionObject; confirmClone later renames it and inserts it as a new report,
	 * independent of the creating flag set here.
	 */
	@Override
	public boolean canClone(HttpServletRequestResponse response)
	{
		UserData userData = getUserData( response );

		editionObject = new ReportVo();
		
		resetFields();
		
		try
		{
			Integer repId = getParameterAsInteger( response, "id" );
			resetSelected();
			addSelected( repId );
			creating = false;
			editionObject = CoreFacade.getInstance().getReport( userData.getEnvironmentId(), repId);
			return true;
		}
		catch( DogmaException de )
		{
			processException( response, de );
		}

		return false;
	}
	
	/**
	 * Method to reset fields on creation
	 */
	private void resetFields()
	{
		// Replaces the object and both collections with new empty instances instead of clearing
		// the old ones.
		editionObject = new ReportVo();
		permissions = new ArrayList<ObjAccessVo>();
		repParams = new ArrayList<RepParameterVo>();
	}

	/**
	 * Saves the form: when processHttp is true the request is first copied into editionObject,
	 * otherwise the bean's current state is saved as it stands. creating picks insert or update,
	 * and after an insert the report's repId becomes the only selection.
	 */
	@Override
	public AjaxXml confirm(HttpServletRequestResponse response)
	{
		AjaxXml returnXml = null;
		try
		{
			//do calculate data and fill objects
			if(getParameterAsBoolean( response, "processHttp"))
				fillFromRequest(response);

			//Step 2: Validate object
			if(!isValid())
				returnXml = generateAdminInvalidData(response);
			else
			{
				UserData userData = getUserData( response );

				if(creating)
				{
					CoreFacade.getInstance().insertReport( editionObject, permissions, userData );
					resetSelected();
					addSelected( editionObject.getRepId() );
				}
				else
				{
					CoreFacade.getInstance().updateReport( editionObject, permissions, userData );
				}
				returnXml = generateResultGoBack( response );
			}
		}
		catch( DogmaException de )
		{
			processException( response, de );
			// A failure still returns an empty AjaxXml so generateXmlMessages has a reply to
			// attach the error messages to.
			returnXml = new AjaxXml();
		}

		// Runs on every path, including the invalid-data reply and the error reply.
		generateXmlMessages( response, returnXml );
		return returnXml;
	}

	/**
	 * The id parameter holds semicolon-separated ids, e.g. 12;40 yields two reports fetched by id
	 * and then removed together with the user's id. Each id is also selected as it is read. A
	 * non-numeric entry makes Integer.valueOf throw NumberFormatException, which is not caught
	 * here; a DogmaException gives an empty DeleteResultVo.
	 */
	@Override
	public DeleteResultVo processDelete(HttpServletRequestResponse response)
	{
		UserData userData = getUserData( response );
		resetSelected();

		try
		{
			String idStr = getParameterAsString( response, "id" );

			String[] ids = StringUtil.split( idStr, ";" );
			@SuppressWarnings("rawtypes")
			Collection objects = new ArrayList();

			for( int i = 0; i < ids.length; i++ )
			{
				Integer id = Integer.valueOf( ids[i] );
				addSelected(id);
				objects.add( CoreFacade.getInstance().getReport( userData.getEnvironmentId(), id ) );
			}

			return CoreFacade.getInstance().removeReports( objects, userData.getUserId() );
		}
		catch( DogmaException de )
		{
			processException( response, de );
			return new DeleteResultVo();
		}
	}

	/**
	 * Converts the 1-based page into an inclusive row range: with 20 rows per page, page 3 gives
	 * startRow 41 and endRow 60. A page of zero or less is first reset to page 1. A DogmaException
	 * is recorded and null is returned.
	 */
	@Override
	public NavigationVo getDataList(HttpServletRequestResponse response)
	{			
		try
		{
			if(currentPage <= 0)
				currentPage = 1;
				int rowsPerPage = Parameters.ROWS_PER_PAGE;
				Integer startRow = (currentPage * rowsPerPage) - rowsPerPage + 1;
				Integer endRow = startRow + rowsPerPage - 1;
			return CoreFacade.getInstance().getReportList(startRow, endRow, (ReportFilterVo) filter);
		}
		catch( DogmaException de )
		{
			processException( response, de);
		}

		return null;
	}

	/**
	 * Replaces any earlier filter with a new one holding only the user's environment id.
	 */
	@Override
	public void initFilter(HttpServletRequestResponse response)
	{
		UserData userData = getUserData( response );
		ReportFilterVo rFVo = new ReportFilterVo();
		rFVo.setEnvId(userData.getEnvironmentId());
		filter = rFVo;
	}

	/**
	 * Fills containedTable with one row per report of the page, each led by a permission icon
	 * cell. At most typeFilterSelected reports are sent for the permission lookup, and rows are
	 * then built by index, pairing permission cell i with report i, so both lists must stay in the
	 * same order. Rows are added to the table only after all are built, so a DogmaException prints
	 * its stack trace and returns the table without new rows.
	 */
	@Override
	public AjaxTable generatePermissionTable(HttpServletRequestResponse response, AjaxTable containedTable, Collection<? extends BasicVo> currentPage, int typeFilterSelected)
	{
		UserData userData = getUserData( response );
		ArrayList<ReportVo> listReports = (ArrayList)currentPage;
		Collection<AjaxRow> rows = new ArrayList<AjaxRow>();
		PermissionBean pB = PermissionBean.getInstance();
		Collection<ObjectPermissionVo> objsPermission = new ArrayList<ObjectPermissionVo>();

		try
		{
			//Generate objectpermission collection for load permission icon
			int count = 0;
			for( ReportVo reportVo : listReports)
			{
				// count is compared before it is incremented, so with typeFilterSelected 2 the
				// first two reports are added and the third one ends the loop.
				if( count++ >= typeFilterSelected)
					break;

				objsPermission.add( new ObjectPermissionVo( reportVo.getRepId(), getObjectFlag() )); //Used for generating permissions of reg
			}
			@SuppressWarnings("unchecked")
			//Get listPermission for insert icon in first cell of the row
			ArrayList<AjaxCell> listPermission = (ArrayList<AjaxCell>) pB.generateListColumnPermission( pB.generatePermissionsList(response, objsPermission ) );

			Integer i = 0;
			while(i < listPermission.size()){
				Collection<AjaxCell> cells = new ArrayList<AjaxCell>();
				cells.add( listPermission.get(i) ); //Add Permission icon
				ReportVo element = listReports.get(i);
				String repName = element.getRepName();
				// Title and description are HTML-escaped for user reports; for system reports they
				// are replaced below by translated label texts.
				String repTitle = com.st.util.StringUtil.escapeHTML(element.getRepTitle());
				String repDesc = com.st.util.StringUtil.escapeHTML(element.getRepDesc());
				
				// System reports show the translated name and title, and take their description
				// from the label tooltip of the untranslated name.
				if(element.getRepId().intValue() < 1000)
				{
					repName = LabelManager.getName( userData, element.getRepName());
					repTitle = LabelManager.getName( userData, element.getRepTitle());
					repDesc = LabelManager.getToolTip( userData.getStrLabelSetId(), element.getRepName());
				}

				cells.add( new AjaxCell(repName) );
				cells.add( new AjaxCell(repTitle) );
				cells.add( new AjaxCell(repDesc) );
				cells.add( new AjaxCell(element.getRegUser()) );
				cells.add( new AjaxCell(getDateAsString(response, element.getRegDate())) );

				AjaxRow row = new AjaxRow( cells );
				row.addProperty("id", element.getRepId());
				row.addProperty("selected", (Object) BooleanUtils.toString(isSelected(element.getRepId())));
				if(element.getRepId().intValue() < 1000)
				{
					row.addProperty("uneditableTR", true);
				}

				// Copies permission-derived properties onto the row from the same cell placed
				// first in it.
				pB.generateListColumnRowPermissionProperties(row, listPermission.get(i));
				rows.add(row);
				i++;
			}		

			for(AjaxRow row : rows)
			{
				containedTable.addChild(null,row);
			}

		}
		catch (DogmaException de) {
			de.printStackTrace();
		}

		return containedTable;
	}

	/**
	 * Builds one list row with the same cells and properties as generatePermissionTable, but
	 * fetches the permission cell for this single report by its id and the object flag.
	 */
	@Override
	public AjaxRow getListColumns(BasicVo vo, HttpServletRequestResponse response)
	{
		UserData userData = getUserData( response );
		ReportVo element = (ReportVo)vo;
		String repName = element.getRepName();
		String repTitle = com.st.util.StringUtil.escapeHTML(element.getRepTitle());
		String repDesc = com.st.util.StringUtil.escapeHTML(element.getRepDesc());
		
		if(element.getRepId().intValue() < 1000)
		{
			repName = LabelManager.getName( userData, element.getRepName());
			repTitle = LabelManager.getName( userData, element.getRepTitle());
			repDesc = LabelManager.getToolTip( userData.getStrLabelSetId(), element.getRepName());
		}
		
		Collection<AjaxCell> cells = new ArrayList<AjaxCell>();

		//Generate permissions
		PermissionBean pB = PermissionBean.getInstance();
		AjaxCell permission = pB.generateListColumnCellPermission(response, element.getRepId(), null, getObjectFlag());
		cells.add( permission );

		cells.add( new AjaxCell(repName) );
		cells.add( new AjaxCell(repTitle) );
		cells.add( new AjaxCell(repDesc) );
		cells.add( new AjaxCell(element.getRegUser()) );
		cells.add( new AjaxCell(getDateAsString(response, element.getRegDate())) );

		AjaxRow row = new AjaxRow( cells );
		row.addProperty("id", element.getRepId());
		row.addProperty("selected", (Object) BooleanUtils.toString(isSelected(element.getRepId())));
		if(element.getRepId().intValue() < 1000)
		{
			row.addProperty("uneditableTR", true);
		}

		pB.generateListColumnRowPermissionProperties(row, permission);

		return row;
	}
	
	/**
	 * No additional info row is offered for reports.
	 */
	@Override
	public AjaxRow getAdditionalInfoColumns(HttpServletRequestResponse response)
	{
		return null;
	}

	/**
	 * Function for preparing the Modal which on Confirm will make a clone of the report.
	 * 
	 * @param response The {@link HttpServletRequestResponse} object
	 * @return AjaxXml {@link AjaxXml} xml with request parameters.
	 */
	@Override
	public AjaxXml prepareCloneModal( HttpServletRequestResponse response)
	{
		UserData userData = getUserData( response );
		String repName = editionObject.getRepName();
		// Uses the editionObject loaded by canClone; system reports show their translated name in
		// the modal title.
		if( editionObject.getRepId().intValue() < 1000)
			repName = LabelManager.getName( userData, repName );
				
		// The form posts back to the last called action with action=confirmClone and this tab id,
		// so submitting it runs confirmClone on the same bean state.
		AjaxForm modalForm = new AjaxForm( LabelManager.getName( userData, "titCloneReport") + ": " + repName, 
							"/" + BasicAction.getLastUrlCalled( response ) + ".run?tabId=" + getTabId(response) + "&action=confirmClone&isAjax=true" );
		modalForm.setAjaxSumbit( true );
		// The only field is a required name of at most 50 characters with client-side name
		// validation; confirmClone reads it as repName.
		AjaxElement textDesc = AjaxElementFactory.text("repName", LabelManager.getName( userData, "lblNom") );
		textDesc.addProperty("mandatory", "true");
		textDesc.addProperty("maxlength", "50");
		textDesc.addProperty("class", "validate['required','~validName']");
		modalForm.addElement( textDesc );
		modalForm.addButton(new AjaxButton(LabelManager.getName( userData, "btnClo") ));
		AjaxXml returnXml = new AjaxXml( new AjaxLoad(modalForm) );
		return returnXml;
	}

	/**
	 * Function executed on Confirm of the Modal which generates a duplicate of the selected report.
	 * 
	 * @param response The {@link HttpServletRequestResponse} object
	 * @return AjaxXml {@link AjaxXml} xml with request parameters.
	 */
	@Override
	public AjaxXml confirmClone(HttpServletRequestResponse response)
	{
		AjaxXml returnXml = null;
		UserData userData = getUserData( response );
		try
		{
            // Renames the loaded source report from the request, then reads the stored permissions
            // with the environment and repId the object carries before the insert, so the copy
            // gets the source's permissions.
            fillCloneFromRequest(response);
            permissions = CoreFacade.getInstance().getPermissions( editionObject.getEnvId(), editionObject.getRepId(), getObjectFlag() );
            CoreFacade.getInstance().insertReport( editionObject, permissions, userData );
            resetSelected();
            addSelected( editionObject.getRepId() );
            // Success returns directly, so generateXmlMessages runs only on the error path.
            return generateResultGoBack( response );			
		}
		catch( DogmaException de )
		{
			processException( response, de );
			returnXml = generateAdminErrorConfirm( response );
		}
		generateXmlMessages( response, returnXml );
		return returnXml;
	}

	
	/**
	 * Method that make logical checks on current object data
	 * @return boolean indicating if this object is valid or not
	 */
	private boolean isValid()
	{
		//Test all is ok
		return true;
	}
	
	/**
	 * Method to fill report object from request
	 * @param response
	 */
	private void fillFromRequest(HttpServletRequestResponse response)
	{
		// Copies the edit form into editionObject and rebuilds its parameters and the bean's
		// permissions; the report name passes through StringUtil.noNull and is upper-cased.
		UserData userData = getUserData( response );
		editionObject.setEnvId(userData.getEnvironmentId());
		editionObject.setRepName( StringUtil.noNull(getParameterAsString( response, REP_NAME_PARAM )).toUpperCase());
		editionObject.setRepTitle( getParameterAsString( response, REP_TITLE_PARAM ));
		editionObject.setRepDesc( getParameterAsString( response, REP_DESC_PARAM ));

		// Image path
		String imgPath = getParameterAsString(response, "txtImgPath");
		// If image is empty or the default image doesn't set image path
		if(StringUtil.notEmpty(imgPath) && 
				!"fncReportes.gif".equals(imgPath))
		{
			editionObject.setRepImgPath(imgPath);
		}
		else
		{
			editionObject.setRepImgPath(null);
		}
		// If the BUSINESS CLASS option is selected setting dbConId equal to -2 
		// to knew that this field is filled with business class
		if("BC".equals(getParameterAsString(response, "cmbSrc"))){
			editionObject.setDbConId(ReportVo.DB_CON_TYPE_REP_BUS_CLA);
		} else {
			// Any source other than BC takes the connection id chosen in selConn.
			editionObject.setDbConId(getParameterAsInteger(response, SEL_CONN_PARAM));
		}

		// If the report is coming from a business class (its connection id equals 
		// to -2 because there is no a real database connection) then the report
		// file name must be changed to a generic name to pass the field "file_name" 
		// of report table which could not be null. Other wise, loads the report data
		if(editionObject.getDbConId() == ReportVo.DB_CON_TYPE_REP_BUS_CLA)
		{
			editionObject.setFileName("Generated with Business Class");
		}
		else if(editionObject.getReportDefinitionPath() != null)
		{
			// Re-reads the definition file into repData whenever a definition path is set on the
			// object, as uploadFiles does after a definition upload.
			loadReportData(editionObject.getReportDefinitionPath());
		}
		
		// If there is not database connection or is generated with business class
		// the report query name and the actual query are set to null
		if(editionObject.getDbConId() == ReportVo.DB_CON_TYPE_NAT_REPORT || editionObject.getDbConId() == ReportVo.DB_CON_TYPE_REP_BUS_CLA)
		{
			editionObject.setQueryName(null);
			editionObject.setRepQuery(null);
		} 
		else 
		{
			editionObject.setQueryName(getParameterAsString( response, REP_QRY_NAME_PARAM ));
			editionObject.setRepQuery(getParameterAsString( response, REP_QUERY_PARAM ));
		}
		
		// If report was generated with a BUSINESS_CLASS set the repExecutable
		// field value from the request
		if(editionObject.getDbConId() == ReportVo.DB_CON_TYPE_REP_BUS_CLA)
		{			
			editionObject.setRepExecutable(getParameterAsString( response, "repBusClaExec" ));
		}
		else
		{
			// Setting field to null cause for another type of reports the execution of the
			// business class is null
			editionObject.setRepExecutable(null);
			editionObject.setTempBusClaPath(null);
		}
		
		Collection<RepParameterVo> parameters = new ArrayList<RepParameterVo>();
		// Report parameters only apply when the report is not generated with a business class
		if(editionObject.getDbConId() != ReportVo.DB_CON_TYPE_REP_BUS_CLA)
		{
			// Six parallel arrays indexed by parameter row; par_names drives the loop, so each
			// other array has to be present and at least as long, and each par_def_sel_value entry
			// has to parse as an integer.
			String[] par_names = null;
			String[] par_descs = null;	
			String[] par_types = null;
			String[] par_values_sel = null;
			String[] par_values = null;
			String[] par_reqs = null;
			if (getParameterAsArray( response, PAR_NAME_PARAM ) != null)
				par_names = getParameterAsArray( response, PAR_NAME_PARAM );
			if (getParameterAsArray( response, PAR_DESC_PARAM ) != null)
				par_descs = getParameterAsArray( response, PAR_DESC_PARAM );	
			if(getParameterAsArray( response, PAR_TYPE_PARAM ) != null)
				par_types = getParameterAsArray( response, PAR_TYPE_PARAM );
			if (getParameterAsArray( response, PAR_DEF_SEL_VALUE_PARAM ) != null)
				par_values_sel = getParameterAsArray( response, PAR_DEF_SEL_VALUE_PARAM );
			if (getParameterAsArray( response, PAR_DEFAULT_VALUE_PARAM ) != null)
				par_values = getParameterAsArray( response, PAR_DEFAULT_VALUE_PARAM );
			if (getParameterAsArray( response, PAR_REQ_HID_PARAM ) != null)
				par_reqs = getParameterAsArray( response, PAR_REQ_HID_PARAM );
			if ( par_names != null )
			{
				for (int i=0; i<par_names.length; i++)
				{
					RepParameterVo newParam = new RepParameterVo();
					newParam.setRepParIndex ( new Integer(i));
					newParam.setRepParName( par_names[i]);
					newParam.setRepParDesc( par_descs[i]);
					newParam.setRepParType( par_types[i]);
					// A default selector of 0 keeps the typed default value and any other selector
					// stores null, e.g. selector 0 with value 10 saves 10, while selector 2 with
					// the same value saves none.
					Integer aux_par_value_sel = Integer.valueOf(par_values_sel[i]);
					String aux_par_value = par_values[i];
					newParam.setRepParDefValue( aux_par_value_sel);
					if(newParam.getRepParDefValue().intValue() == 0)
					{
						newParam.setRepParValue( aux_par_value);
					}
					else
					{
						newParam.setRepParValue( null);
					}
					// Either on or 1 marks the parameter as required; any other value, including
					// null, gives 0.
					if( "on".equals(par_reqs[i]) || "1".equals(par_reqs[i]))
					{
						newParam.setRepParReq( new Integer(1));
					}
					else
					{
						newParam.setRepParReq( new Integer(0));
					}
					newParam.setEnvId(editionObject.getEnvId());
					// For a new report repId is still null, so its parameters carry no report id
					// at this point.
					newParam.setRepId(editionObject.getRepId());
					parameters.add(newParam);
				}
			}
		}
		
		// For an existing report the form's parameters are compared with those loaded at edit
		// time; a new report compares against null.
		if(editionObject.getRepId() != null)
			editionObject.setRepParams(DogmaUtil.compareCollections(parameters, repParams));
		else
			editionObject.setRepParams(DogmaUtil.compareCollections(parameters, null));
		permissions = new ArrayList<ObjAccessVo>();
		// The loop reads selPerPermPool.length directly, so a request without that field needs an
		// empty array back rather than null, and hidPerPermPoolId must have at least as many
		// entries.
		Integer[] selPerPermPool  = getParameterAsArrayInt( response, SEL_PER_POOL_PERM_RW_PARAM);
		Integer[] hidPerPermPoolId = getParameterAsArrayInt( response, HID_PER_POOL_ID_PARAM);

		for(int i = 0; i < selPerPermPool.length; i++)
		{
			ObjAccessVo objAccessVo = new ObjAccessVo();
			objAccessVo.setEnvId( editionObject.getEnvId() );
			objAccessVo.setObjAccId( editionObject.getRepId() );
			objAccessVo.setFlagValue( ObjAccessVo.FLAG_REPORT, true);
			objAccessVo.setPoolId( hidPerPermPoolId[i] );
			objAccessVo.setObjAccReadOnly( 0 );
			objAccessVo.setObjAccReadWrite( 0 );

			// Both flags start at 0 above, so e.g. pool 5 with level 2 is stored as read 1 and
			// write 1, level 1 as read only, and any other level as no access.
			switch( selPerPermPool[i] )
			{
				case 1:
					objAccessVo.setObjAccReadOnly( 1 );
					break;
				case 2:
					objAccessVo.setObjAccReadOnly( 1 );
					objAccessVo.setObjAccReadWrite( 1 );
					break;
			}

			objAccessVo.setEntitySyncType(2);
			permissions.add( objAccessVo );
		}
	}
	
   /**
    * Takes the new name from the request, upper-cased. For system reports it also reloads the
    * report file from the defaults folder, translates the title, takes the description from the
    * tooltip of the original name saved in repName before renaming, and moves the copy into the
    * user's environment; user reports keep their loaded title, description and environment.
    */
   private void fillCloneFromRequest(HttpServletRequestResponse response)
   {		
        UserData userData = getUserData( response );        
        String repName = editionObject.getRepName();
        editionObject.setRepName( StringUtil.noNull(getParameterAsString(response, REP_NAME_PARAM)).toUpperCase());
        if (editionObject.getRepId().intValue() < 1000) {
            loadReportData(Parameters.APP_PATH + ReportVo.DEFAULTS_REPORTS_LOCATION + File.separator + editionObject.getFileName());
            editionObject.setRepTitle(LabelManager.getName(userData, editionObject.getRepTitle()));
            editionObject.setRepDesc(LabelManager.getToolTip(userData.getStrLabelSetId(), repName));
            editionObject.setEnvId(userData.getEnvironmentId());
        }
	}




	/**
	 * Lists connection choices for the edit form: two fixed entries come first, id -1 with a fixed
	 * name and id 0 labelled with lblConNatReport, then each connection of the user's environment.
	 * On a DogmaException the fixed entries are still returned after messages are generated.
	 */
	public BaseXml loadDbConnections(HttpServletRequestResponse response)
	{
		UserData userData = getUserData( response);
		Xml xmlTmp;
		Xml resultXml = new Xml( XML_TAG_RESULT );
		
		xmlTmp = new Xml( XML_TAG_CONN );
		xmlTmp.addProperty( XML_CONN_ID, (Object) "-1");
		xmlTmp.addProperty( XML_CONN_NAME, (Object) "ApiaDB" );
		resultXml.addChild( XML_TAG_CONNS, xmlTmp);
		
		xmlTmp = new Xml( XML_TAG_CONN );
		xmlTmp.addProperty( XML_CONN_ID, (Object) "0");
		xmlTmp.addProperty( XML_CONN_NAME, (Object) LabelManager.getName( "lblConNatReport"));
		resultXml.addChild( XML_TAG_CONNS, xmlTmp);		
		
		try
		{
			dbConnections = CoreFacade.getInstance().getDbConnectionList( userData.getEnvironmentId());
			if( dbConnections != null && dbConnections.size() > 0)
			{
				for( DbConnectionVo dbCon : dbConnections)
				{
					xmlTmp = new Xml( XML_TAG_CONN );
					xmlTmp.addProperty( XML_CONN_ID, dbCon.getDbConId());
					xmlTmp.addProperty( XML_CONN_NAME, (Object) dbCon.getDbConName());
					resultXml.addChild( XML_TAG_CONNS, xmlTmp);
				}
			}
			return resultXml;
		}
		catch( DogmaException de)
		{
			processException( response, de);
		}		
		generateXmlMessages( response, new AjaxXml() );
		return resultXml;
	}

	public BaseXml sqlTest(HttpServletRequestResponse response)
	{
		// Copies the whole form into editionObject first, which also rebuilds parameters and
		// permissions, so the test sees the current form values.
		fillFromRequest(response);
		UserData userData = getUserData( response);
		Xml resultXml = new Xml();		
		String res_test = "";
		try
		{	
			String onConfirm = getParameterAsString( response, ON_CONFIRM_PARAM);
			String query = editionObject.getRepQuery();
			// A query with ${ at any index past 0 is not run and gives WP, e.g. WHERE a=${x};
			// generateTestGoBack counts WP as a pass.
			if( query != null && query.indexOf("${") > 0)
				res_test = "WP";
			else
			{
				// A non-empty query with a connection id goes to testSql; without a query, the
				// native connection type gives OK and any other case leaves res_test empty, which
				// generateTestGoBack shows as a failure with empty text.
				Integer connectionId = editionObject.getDbConId();
				if(query != null && !"".equals(query) && connectionId != null)
					res_test = CoreFacade.getInstance().testSql( connectionId, query, userData);
				else if ( editionObject.getDbConId() == ReportVo.DB_CON_TYPE_NAT_REPORT)
					res_test = "OK";
			}			
			return generateTestGoBack( response, res_test, "true".equals(onConfirm));
		}
		catch( DogmaException de)
		{
			processException( response, de);
		}		
		generateXmlMessages( response, new AjaxXml() );
		return resultXml;
	}

	//--------------- REPORT UPLOAD -----------------------------------------------------------------------------------

	public BaseXml getFileName(HttpServletRequestResponse response)
	{
		// Returns the last uploaded file name under result/upload_result; the name is null before
		// any upload.
		Xml resultXml = new Xml();
		Xml uploadXml = new Xml( XML_TAG_UPLOAD_RESULT);
		uploadXml.addProperty( XML_FILE_NAME, (Object) uploadedFileName);
		resultXml.addChild( XML_TAG_RESULT, uploadXml);
		return resultXml;
	}
	
	/**
	 * Method that returns the file name string that is selected.
	 * @return String with the file name.
	 */
	public String getFileNameStr()
	{
		// Empty string when no report is loaded; otherwise the report's file name, which may
		// itself be null.
		String fileName = ""; 
		if(editionObject != null)
			fileName = editionObject.getFileName();
		return fileName;
	}
	
	/**
	 * Method to get report definition path
	 * @return String with the report definition path
	 */
	public String getReportDefinitionPath()
	{
		return editionObject.getReportDefinitionPath();
	}
	
	/**
	 * Creates and copies report definition into valid files
	 * @param response
	 */
	public void createReportDefinitionFile(HttpServletRequestResponse response)
	{
		try 
		{
			// Passes the whole edited report to CoreFacade; a failure is only recorded through
			// processException.
			CoreFacade.getInstance().createReportDefinitionFile(editionObject);
		} 
		catch (DogmaException e) 
		{
			processException( response, e );
		}
	}

	/***
	 * Method to load the report file content into the edition object
	 * @return false if the file could not be read, true otherwise.
	 */
	private boolean loadReportData(String filePath)
	{
		//Load report file
		File f;
		try
		{
			// File.length is 0 for an empty or missing file, so repData keeps its previous value
			// and true is still returned; false comes only from a read error.
			f = new File(filePath);
			//Security to generate empty file if no file defined
			if(f.length() > 0)
			{
				byte[] data = new byte[(int) f.length()];
				FileInputStream fis = new FileInputStream(f);

				fis.read(data);
				fis.close();
				editionObject.setRepData(data);
			}
			return true;
		}
		catch (FileNotFoundException e) {
			return false;
		}
		catch (IOException e) {
			return false;
		}
	}

	// IUploadBean implementation

	@Override
	public AjaxXml uploadStart(HttpServletRequestResponse response)
	{
		// Remembers whether this upload is a business class executable; uploadFiles and
		// uploadStatus branch on it.
		busClaExec = getParameterAsBoolean( response, "isBusClaExec");
		return BasicUploadBean.prepareModalForUpload( response, "/apia.design.ReportAction.run", FILE_PARAM, new ArrayList<>() );
	}

	@Override
	public void uploadFiles(HttpServletRequestResponse response)
	{
		try
		{
			// Wraps the request so the file lands in temporary storage with size and document
			// validation, and puts the wrapper into response so the parameter reads below see the
			// multipart fields.
			HttpServletRequestFile requestFile = new HttpServletRequestFile(response.getRequest(), Configuration.TMP_FILE_STORAGE, "sysListener");
			response.setRequest( requestFile );
			requestFile.setMaxSizeSupported( DocumentService.getInstance().getMaxFileSize() );
			requestFile.setValidation( new DocumentValidatorFactory().getDocumentValidatorInstance() );
			requestFile.startUploadOfFiles();
			
			// For a report definition the stored path becomes the definition path, then the name
			// is cut after the last separator and after the first underscore, e.g. with / as
			// separator /tmp/123_sales.prpt gives sales.prpt; only a prpt extension sets it as the
			// file name.
			uploadedFileName = getParameterAsString( response, FILE_PARAM);
			if (!busClaExec) {
			    editionObject.setReportDefinitionPath(uploadedFileName);
			    //verify extension
                if (uploadedFileName != null) {
                    uploadedFileName = uploadedFileName.substring(uploadedFileName.lastIndexOf(File.separator) + 1);
                    uploadedFileName = uploadedFileName.substring(uploadedFileName.indexOf("_") + 1);
                }
                String fileExt = uploadedFileName != null ? uploadedFileName.substring(uploadedFileName.lastIndexOf(".") + 1) : null;
                if ("prpt".equals(fileExt)) {
                    editionObject.setFileName(uploadedFileName);
                }
            }
			BasicUploadBean.fileUploadEnded( response );
		}
		catch (HttpServletRequestFileException hfe)
		{
			if(BasicUploadBean.processFileException( response, hfe))
				hfe.printStackTrace();
		}
	}

	/**
	 * Method used to load the report object parameters stored in the bean.
	 * @param response The {@link HttpServletRequestResponse} object
	 * @return Xml with the data.
	 */
	public Xml loadRepParams(HttpServletRequestResponse response)
	{
		// Emits one param element under params for each stored parameter; with none, the result
		// element stays empty. It reads the bean's repParams, which canUpdate copies from the
		// loaded report and canCreate resets.
		Xml resultXml = new Xml( XML_TAG_RESULT );
		if(CollectionUtil.notEmpty(repParams))
		{
			for( RepParameterVo repParVo : repParams)
			{
				Xml paramXml = new Xml( XML_TAG_PARAM );
				paramXml.addProperty( XML_PAR_NAME, (Object) repParVo.getRepParName());
				paramXml.addProperty( XML_PAR_DESC, (Object) repParVo.getRepParDesc());
				paramXml.addProperty( XML_PAR_TYPE, (Object) repParVo.getRepParType());
				paramXml.addProperty( XML_PAR_DEF_VAL, (Object) repParVo.getRepParValue());
				paramXml.addProperty( XML_PAR_DEF_SEL, repParVo.getRepParDefValue());
				paramXml.addProperty( XML_PAR_REQ, repParVo.getRepParReq());
				resultXml.addChild( XML_TAG_PARAMS, paramXml);
			}
		}
		
		return resultXml;
	}

	/**
	 * Method used to load the report object permissions stored in the bean.
	 * @param response The {@link HttpServletRequestResponse} object
	 * @return Xml with the data.
	 */	
	public Xml loadRepPermissions(HttpServletRequestResponse response)
	{
		// Renders each permission as a perm element with pool id, pool name and R or RW. Negative
		// pool ids show the lblTod label, other pools are looked up by id with -UNKNOWN- kept when
		// the lookup fails or finds nothing, and a null pool id gives pool_id 0. With no
		// permissions a single pool -1 entry with RW and the lblTod label is returned.
		UserData userData = getUserData( response );

		Xml resultXml = new Xml( XML_TAG_RESULT );
		Xml xmlTmp = new Xml( XML_TAG_PERM );

		if(CollectionUtil.notEmpty(permissions))
		{
			for( ObjAccessVo objAccessVo : permissions)
			{
				xmlTmp = new Xml( XML_TAG_PERM );
				String description = "-UNKNOWN-";
				Integer poolId = 0;
				if( objAccessVo.getPoolId() != null)
				{
					poolId = objAccessVo.getPoolId();
					if( objAccessVo.getPoolId().intValue() < 0)
					{
						description = LabelManager.getName( userData.getLabelSetId(), userData.getLangId(), "lblTod");
					}
					else
					{
						xmlTmp.addProperty( XML_POOL_ID, objAccessVo.getPoolId());
						PoolVo pool = null;
						try
						{
							pool = CoreFacade.getInstance().getPool(objAccessVo.getPoolId());
						}
						catch (DogmaException e){}
						if(pool != null)
						{
							description = pool.getPoolName();
						}
					}
				}
				xmlTmp.addProperty( XML_POOL_ID, poolId);
				
				xmlTmp.addProperty( XML_POOL_NAME, (Object) description);
				
				description = "";
				// RW overrides R when both flags are 1; neither flag gives an empty string.
				if(objAccessVo.getReadOnly() != null && objAccessVo.getReadOnly().intValue() == 1)
					description = "R";
				if(objAccessVo.getReadWrite() != null && objAccessVo.getReadWrite().intValue() == 1)
					description = "RW";
				xmlTmp.addProperty( XML_PERMS, (Object) description );
				
				resultXml.addChild( XML_TAG_PERMS, xmlTmp);
			}
		}
		else
		{
			xmlTmp.addProperty( XML_POOL_ID, -1);
			xmlTmp.addProperty( XML_POOL_NAME, (Object) LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblTod"));
			xmlTmp.addProperty( XML_PERMS, (Object) "RW");
			
			resultXml.addChild( XML_TAG_PERMS, xmlTmp);
		}
		
		return resultXml;
	}
	
	/**
	 * Polls upload progress. When retrieveListenerStatus returns 2, the reply after a short pause
	 * depends on the upload kind: a definition with no name reopens the upload modal with
	 * msgUploadingFile, otherwise the modal is emptied, updateFileName is scheduled through
	 * functionTimedCall with 10 and ajaxHiddeAll runs. A class upload has to end in .class to
	 * become the temporary business class path; other names reopen the modal with
	 * msgUploadedFileNotSupported.
	 */
	@Override
	public AjaxXml uploadStatus(HttpServletRequestResponse response)
	{
		//If its in status Finished and close is pressed, go back
		AjaxXml returnXml = BasicUploadBean.fileUploadStatus( response );
		UserData userData = getUserData( response );
		if(BasicUploadBean.retrieveListenerStatus( response ) == 2 )
		{
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
			}
			
			if (!busClaExec) {
			    if( StringUtil.isEmpty( uploadedFileName ) )
			    {
				    // uploadStart's reply holds its AjaxLoad as the first child under the null
				    // key; the next line appends the message to that load's form.
				    returnXml = uploadStart(response);
				    ((AjaxLoad)((Collection) returnXml.getChilds().get( null )).iterator().next()).getForm().addElement( AjaxElementFactory.columnText( LabelManager.getName( userData, "msgUploadingFile")));
			    }
			    else
			    {
				    //Hidde waiting layer
				    AjaxForm emptyForm = new AjaxForm("");
				    returnXml = new AjaxXml( new AjaxLoad( emptyForm ) );
	
				    //Set all panels visibles
				    AjaxAction functionTimedCall = new AjaxAction( "functionTimedCall" );
				    functionTimedCall.addParam( new AjaxParam( "10") );
				    functionTimedCall.addParam( new AjaxParam( "updateFileName") );
				    returnXml.addAction( functionTimedCall );
	
				    AjaxAction showAll = new AjaxAction( "ajaxHiddeAll" );
				    showAll.addParam( new AjaxParam( "1") );
				    returnXml.addAction(showAll);
			    }
			} else {
			    if (!StringUtil.isEmpty(uploadedFileName)) {
	                if (!uploadedFileName.toLowerCase().endsWith(".class")) {
	                    returnXml = uploadStart(response);
	                    ((AjaxLoad) ((Collection) returnXml.getChilds().get(null)).iterator().next()).getForm().addElement(AjaxElementFactory.columnText(LabelManager.getName(userData, "msgUploadedFileNotSupported")));
	                    BasicUploadBean.removeListener(response);
	                } else {
	                    editionObject.setTempBusClaPath(uploadedFileName);
	                    AjaxForm emptyForm = new AjaxForm("");
	                    returnXml = new AjaxXml( new AjaxLoad(emptyForm) );
	                    AjaxAction showAll = new AjaxAction("ajaxHiddeAll");
	                    showAll.addParam(new AjaxParam("1"));
	                    returnXml.addAction(showAll);
	                }
	            } else {
	                returnXml = uploadStart(response);
	                ((AjaxLoad) ((Collection) returnXml.getChilds().get(null)).iterator().next()).getForm().addElement(AjaxElementFactory.columnText( LabelManager.getName( userData, "msgUploadingFile")));
	            }
			}
		}
		// The listener is removed on every call, whether or not the upload has finished.
		BasicUploadBean.removeListener(response);
		return returnXml;
	}

	/**
	 * Generate result xml for the SQL test modal.
	 * 
	 * @param response The {@link HttpServletRequestResponse} object
	 * @return {@link AjaxXml}
	 */
	public AjaxXml generateTestGoBack(HttpServletRequestResponse response, String test, boolean confirm)
	{
		// OK and WP count as passes. Without confirm the modal shows the raw test text on failure
		// or msgSQLOK on success; with confirm it shows msgRepQryWithErrors plus a btnCont button
		// on failure, or msgTestingSQL with doSubmit scheduled through functionTimedCall with 100
		// on success. The form posts to action=confirm, so continuing saves the report.
		UserData userData = getUserData( response);
		String message = "";
		boolean test_ok;
		if( "OK".equals(test) || "WP".equals(test))
			test_ok = true;
		else
			test_ok = false;
		
		if( !test_ok)
			if(!confirm)
				message = test;
			else
				message = LabelManager.getName( userData, "msgRepQryWithErrors");
		else
		{
			if(!confirm)
				message = LabelManager.getName( userData, "msgSQLOK");
			else
				message = LabelManager.getName( userData, "msgTestingSQL");
		}
		
		AjaxForm modalForm = new AjaxForm( LabelManager.getName( userData, "titSqlTestResult"),
				"/" + BasicAction.getLastUrlCalled( response ) + ".run?tabId=" + getTabId(response) + "&action=confirm&isAjax=true" );
		modalForm.setAjaxSumbit(true);
		modalForm.addElement( AjaxElementFactory.columnText(message));
		modalForm.setCloseAll(true);
		AjaxXml xmlResult = new AjaxXml( new AjaxLoad( modalForm ) );
		AjaxAction closeModal = null;

		if(confirm)
		{
			if(test_ok)
			{
				closeModal = new AjaxAction( "functionTimedCall" );
				closeModal.addParam( new AjaxParam("100") );
				closeModal.addParam( new AjaxParam( "doSubmit") );
				xmlResult.addAction( closeModal );				
			}
			else
			{
				modalForm.addButton( new AjaxButton( LabelManager.getName( userData, "btnCont")) );
			}
		}

		return xmlResult;
	}
	
	/**
	 * Checks that the class named in busClaExec loads, instantiates and is an IReportClass, and
	 * shows the outcome in a modal text with the simple name after the last dot in place of
	 * <TOK1>, e.g. a.b.MyRep gives MyRep. A missing class picks msgBusClaNotFound and other
	 * failures msgBusClaTypNotFound, both styled as warnings.
	 */
	public AjaxXml testBusClaExec(HttpServletRequestResponse response)
	{
		UserData userData = getUserData( response);		

		String message = "";
		boolean isWarning = false;
		boolean correctBusClass = false;
		boolean errorClassNotFound = false;
		String busClassAux = getParameterAsString( response, "busClaExec");
		// The parameter is split directly, so busClaExec has to be present in the request.
		String [] splitStringBusCla = (busClassAux).split("\\.");
		String busClaName = "";
		if(splitStringBusCla != null && splitStringBusCla.length > 0)
		{
				busClaName = splitStringBusCla[splitStringBusCla.length-1];
		}
		try
		{
			// The cast throws ClassCastException for a class that is not an IReportClass, so
			// correctBusClass is set only for report classes.
			Object aux2 = (IReportClass) BusClassFactory.loadClass(busClassAux).newInstance();
			if(aux2 instanceof IReportClass)
				correctBusClass = true;
		}
		catch (InstantiationException e){ isWarning = true;
		}
		catch (IllegalAccessException e){ isWarning = true;
		}
		catch (ClassNotFoundException e){ isWarning = true; errorClassNotFound = true;
		}
		catch (ClassCastException e) 	{ isWarning = true;
		}
		if(correctBusClass)
		{
			message = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "msgBusClaTstOk").replaceAll("<TOK1>", busClaName);
		}
		else
		{
			if(errorClassNotFound)
			{
			    message = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "msgBusClaNotFound").replaceAll("<TOK1>", busClaName);
			}
			else
			{
				message = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "msgBusClaTypNotFound").replaceAll("<TOK1>", busClaName);
			}
		}
		AjaxText modalBox = new AjaxText(message, false);
		if(isWarning)
			modalBox.setAddClass("modalWarning");
		AjaxXml returnXml = new AjaxXml( new AjaxLoad(modalBox));

		return returnXml;
	}
	/**
	 * Only tries to load and instantiate the class, without checking its type, and answers with
	 * the client call processCheckIfExecAlreadyExist(true) or
	 * processCheckIfExecAlreadyExist(false).
	 */
	public AjaxXml repBusClassExec(HttpServletRequestResponse response)
	{
		boolean correctBusClass = false;
		String busClassAux = getParameterAsString( response, "busClaExec");
		try
		{
			BusClassFactory.loadClass(busClassAux).newInstance();
			correctBusClass = true;
		}
		catch (InstantiationException e){
		}
		catch (IllegalAccessException e){
		}
		catch (ClassNotFoundException e){
		}
		AjaxFunction returnFunction = new AjaxFunction(PROCESS_CHECK_FUNCTION+"("+ correctBusClass + ")");
		AjaxXml returnXml = new AjaxXml( new AjaxLoad(returnFunction));
		return returnXml;
	}
	
	public String getImgFullPath()
	{
		return editionObject.getFullImgPath();
	}
	
	/**
	 * The drop, document type, folder and existing-file hooks of the upload interface return null
	 * or do nothing for reports.
	 */
	@Override
	public BaseXml confirmDropModal(HttpServletRequestResponse response)
	{
		return null;
	}

	@Override
	public BaseXml getDocTypeInformation(HttpServletRequestResponse response)
	{
		return null;
	}

	@Override 
	public BaseXml loadFolderStructure(HttpServletRequestResponse response)
	{
		return null;
	}

	@Override
	public BaseXml associateExistingFile(HttpServletRequestResponse response)
	{
		return null;
	}

	@Override
	public BaseXml processDroppedFiles(HttpServletRequestResponse response)
	{
		return null;
	}

	@Override
	public void saveDroppedFiles(HttpServletRequestResponse response)
	{
	}

	/**
	 * Casts without a check, so passing anything other than a ReportVo throws ClassCastException.
	 */
	@Override
	public Integer getObjectId(BasicVo object)
	{
		return ((ReportVo)object).getRepId();
	}

	@Override
	public String getObjectName(BasicVo object)
	{
		return ((ReportVo)object).getRepName();
	}
}
