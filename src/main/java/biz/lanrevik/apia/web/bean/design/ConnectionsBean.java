/*
 * Backs the admin screens for database connections: listing, creating, editing, cloning, deleting,
 * testing and showing per-row permissions. canCreate, canUpdate or canClone must run first,
 * because they set dbConnection, createMode, savedPassword and objAccesses, which confirm,
 * confirmClone and testConnection then read and overwrite. On save, populateFromRequest copies and
 * checks the form fields, passes the bean to PermissionBean, and then CoreFacade inserts or
 * updates the connection. Listing reads pages of rows through the filter built in initFilter, and
 * turns each connection into an AjaxRow whose first cell holds its permissions.
 */
package biz.lanrevik.apia.web.bean.design;

import biz.lanrevik.apia.utils.AES;
import biz.lanrevik.apia.vo.DeleteResultVo;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.web.bean.generic.IPermissionBean;
import biz.lanrevik.apia.web.bean.generic.PermissionBean;
import biz.lanrevik.apia.xml.ajax.AjaxButton;
import biz.lanrevik.apia.xml.ajax.AjaxCell;
import biz.lanrevik.apia.xml.ajax.AjaxElement;
import biz.lanrevik.apia.xml.ajax.AjaxElementFactory;
import biz.lanrevik.apia.xml.ajax.AjaxForm;
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
import biz.lanrevik.apia.xml.ajax.AjaxRow;
import biz.lanrevik.apia.xml.ajax.AjaxTable;
import biz.lanrevik.apia.xml.ajax.AjaxText;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.BooleanUtils;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.util.StringUtil;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.vo.DbConnectionVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ObjAccessVo;
import com.talvalor.vo.ProjectVo;
import com.talvalor.vo.custom.ObjectPermissionVo;
import com.talvalor.vo.filter.DbConnectionFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.util.labels.LabelManager;

import java.util.ArrayList;
import java.util.Collection;

public class ConnectionsBean extends BasicAdminBean<DbConnectionVo> implements IPermissionBean{
	private static final long serialVersionId = -2681766596191237301L;

	/**
	 * Request parameter names the edit form must use for each connection field;
	 * populateFromRequest reads each of them.
	 */
	private static final  String connNameParam = "connName";
	private static final  String connProjectParam = "connProject";
	private static final  String connTypeParam = "connType";
	private static final  String connDescParam = "connDesc";
	private static final  String connStrParam = "connStr";
	private static final  String connUsrParam = "connUsr";
	private static final  String connPassParam = "connPass";
	private static final  String connMinConParam = "connMinCon";
	private static final  String connMaxConParam = "connMaxCon";
	private static final  String connMaxConIdleParam = "connMaxConIdle";
	private static final  String connMaxConWaitParam = "connMaxConWait";

	/**
	 * True after canCreate and false after canUpdate or canClone; confirm uses it to choose insert
	 * or update.
	 */
	private boolean createMode = true;
	/**
	 * Password to keep when the form sends an empty password field: "" in create mode, the stored
	 * password after canUpdate.
	 */
	private String savedPassword = null;
	/**
	 * Connection being edited; it stays null until canCreate, canUpdate or canClone runs.
	 */
	private DbConnectionVo dbConnection = null;
    private Collection<ObjAccessVo> objAccesses = null;

	public ConnectionsBean(String tabId) {
		super(tabId);
	}


    /**
     * Copies every form field into dbConnection and only then validates, so on a DogmaException
     * the object already holds the rejected values. The name is upper-cased, so "crm" is stored as
     * "CRM".
     */
    private void populateFromRequest(HttpServletRequestResponse request) throws DogmaException{
    	dbConnection.setDbConName(getParameterAsString(request, connNameParam).toUpperCase());
    	dbConnection.setPrjId(getParameterAsInteger(request, connProjectParam));
    	dbConnection.setDbConType(getParameterAsString(request, connTypeParam));
    	dbConnection.setDbConDesc(getParameterAsString(request, connDescParam));
    	dbConnection.setDbConString(getParameterAsString(request, connStrParam));
    	dbConnection.setDbConUser(getParameterAsString(request, connUsrParam));
    	dbConnection.setDbConMinCon(getParameterAsInteger(request, connMinConParam));
    	dbConnection.setDbConMaxCon(getParameterAsInteger(request, connMaxConParam));
    	dbConnection.setDbConIdleCon(getParameterAsInteger(request, connMaxConIdleParam));
    	dbConnection.setDbConWaitCon(getParameterAsInteger(request, connMaxConWaitParam));

    	String password = getParameterAsString(request, connPassParam);
    	// An empty field keeps savedPassword. Any other value arrives AES-encrypted and is
    	// decrypted with the session user's pass phrase before it is stored.
    	if ("".equals(password)) {
    		dbConnection.setDbConPassword(savedPassword);
    	} else {
    		String cryPassword = AES.decrypt(password, getUserData(request).getPassPhrase());
    		dbConnection.setDbConPassword(cryPassword);
    	}

		if (!checkValidProject(request, connProjectParam)) {
			throw new DogmaException("msgParamValueInvalid");
		}
    	// Only the one-letter types M, D, O, P and S are accepted; any other value, including an
    	// empty one, raises msgParamValueInvalid.
    	if (!("M".equals(getParameterAsString(request, connTypeParam))) &&
				!("D".equals(getParameterAsString(request, connTypeParam))) &&
				!("O".equals(getParameterAsString(request, connTypeParam))) &&
				!("P".equals(getParameterAsString(request, connTypeParam))) &&
				!("S".equals(getParameterAsString(request, connTypeParam)))) {
			throw new DogmaException("msgParamValueInvalid");
		}
    	
    	// Hands this bean to the shared PermissionBean so it can process the permission part of
    	// the same request.
    	PermissionBean pb = PermissionBean.getInstance();
		pb.processHttp(request, this);

    }

    /**
     * Clone mode needs only the new name, upper-cased in the same way as in populateFromRequest;
     * every other field keeps the values loaded by canUpdate.
     */
    private void populateNameFromRequest(HttpServletRequestResponse request) {
    	dbConnection.setDbConName(getParameterAsString(request, connNameParam).toUpperCase());
    }

	private boolean isAllowed() {
		return true;
	}
	
	@Override
	public void setPermissions(Collection<ObjAccessVo> objAccesses){
		this.objAccesses = objAccesses;
	}
	
	@Override
	public Integer getObjectId() {
		return dbConnection.getDbConId();
	}

	@Override
	public int getObjectFlag() {
		// Object-type flag 1 marks connections in permission calls; generatePermissionTable passes
		// the same value to ObjectPermissionVo.
		return 1;
	}

    @Override
    public Collection<ObjAccessVo> getPermissions() {
        return objAccesses;
    }
    
	@Override
	public DbConnectionVo getEditionObject() {
		return dbConnection;
	}

	@Override
	public Collection<?> getDependencies(HttpServletRequestResponse request, boolean secondary) {
		try{
			Integer id = getParameterAsInteger(request, "id");
			UserData ud = getUserData(request);
			// Reads the dependencies of the connection whose id is in the "id" parameter, within
			// the user's environment; on a DogmaException it records the error and returns null.
			return CoreFacade.getInstance().getDbConnDependencies(ud.getEnvironmentId(), id);
		}catch(DogmaException de){
			processException(request, de);
		}
		return null;
	}

	@Override
	public boolean canCreate(HttpServletRequestResponse request) {
		// Starts a fresh object with pool defaults of 1 minimum, 10 maximum and 1 idle connection
		// and a wait of 1000, and an empty permission list, so the new-connection form opens
		// filled in.
		dbConnection = new DbConnectionVo();

		//Inicializar valores por defecto
		dbConnection.setDbConMinCon(1);
		dbConnection.setDbConMaxCon(10);
		dbConnection.setDbConIdleCon(1);
		dbConnection.setDbConWaitCon(1000);
		objAccesses = new ArrayList<ObjAccessVo>();
		createMode = true;
		savedPassword = "";
		return true;
	}

	@Override
	public boolean canUpdate(HttpServletRequestResponse request) {
		UserData ud = getUserData(request);
		try {
			Integer id = getParameterAsInteger(request, "id");
			// Resets the selection to this id alone, so the list highlights it when the user goes
			// back.
			resetSelected();
			addSelected(id);
			createMode = false;
			this.dbConnection = CoreFacade.getInstance().getDbConn(ud.getEnvironmentId(), id);
			PermissionBean pb = PermissionBean.getInstance();
			pb.canUpdate(request, this);
			// A missing id is reported as msgRegNoExiNoPar and the edit is refused.
			if(this.dbConnection == null){
				addMessage("msgRegNoExiNoPar");
				return false;
			}
			// Keeps the stored password so that a save with an empty password field does not
			// change it.
			savedPassword = dbConnection.getDbConPassword();
			return true;
		} catch (DogmaException de) {
			processException(request, de);
			return false;
		}
	}

	@Override
	public boolean canClone(HttpServletRequestResponse request){
		// Cloning loads the source connection just as an edit does, which also sets createMode to
		// false; confirmClone then changes only the name.
		return canUpdate(request);
	}

	@Override
	public AjaxXml confirm(HttpServletRequestResponse request) {
	    AjaxXml response = new AjaxXml();
		try{
		    UserData ud = getUserData(request);

			if (!isAllowed()){
			}

			// Fills dbConnection from the form and validates it; a DogmaException skips the save
			// and returns an empty response that carries only messages.
			populateFromRequest(request);

			if (createMode){
				CoreFacade.getInstance().insertDbConn(dbConnection, objAccesses, ud);
				// After an insert, the selection becomes the connection's id as read after
				// insertDbConn, so the list highlights the new row.
				resetSelected();
				addSelected(dbConnection.getDbConId());
			} else {
				CoreFacade.getInstance().updateDbConn(dbConnection, objAccesses, ud);
			}

			response = generateResultGoBack(request);
		}catch (DogmaException de){
			processException(request, de);
			response = new AjaxXml();
		}
		generateXmlMessages(request, response);
	    return response;
	}

	@Override
	public DeleteResultVo processDelete(HttpServletRequestResponse request) {
		UserData ud = getUserData(request);
		resetSelected();
		try{
			// The "id" parameter is a ";"-separated list: "4;7" loads connections 4 and 7, selects
			// both and removes them in one removeDbConn call. A non-numeric entry throws
			// NumberFormatException, which is not a DogmaException and so is not caught here.
			String query = getParameterAsString(request, "id");
			String[] cons = StringUtil.split(query, ";");

			Collection<DbConnectionVo> dacs = new ArrayList<DbConnectionVo>();
			for( int i = 0; i < cons.length; i++){
				Integer id = Integer.valueOf(cons[i]);
				addSelected(id);
				DbConnectionVo dac = CoreFacade.getInstance().getDbConn(ud.getEnvironmentId(), id);
				dacs.add(dac);
			}

			return CoreFacade.getInstance().removeDbConn(dacs, ud.getUserId());
		}catch(DogmaException de){
			processException(request, de);
			return new DeleteResultVo();
		}
	}

	@Override
	public NavigationVo getDataList(HttpServletRequestResponse request) {
		try{
			Integer rowIni;
			Integer rowFin;
			// A page of zero or less is treated as page 1. Row bounds are inclusive: with 20 rows
			// per page, page 3 gives rows 41 to 60.
			if (currentPage.intValue() <= 0) currentPage = Integer.valueOf(1);
			int rowsPerPage = Parameters.ROWS_PER_PAGE;

			rowFin = Integer.valueOf(currentPage.intValue() * rowsPerPage);
			rowIni = Integer.valueOf((rowFin.intValue() - rowsPerPage) + 1);

			return CoreFacade.getInstance().getConnsList(rowIni, rowFin, (DbConnectionFilterVo) filter);
		}catch(DogmaException de){
			processException(request, de);
			return new NavigationVo();
		}
	}

	@Override
	public void initFilter(HttpServletRequestResponse request) {
   		UserData ud = getUserData(request);
   		DbConnectionFilterVo filter = new DbConnectionFilterVo();
        // Limits the list to the user's current environment, or to none when the session has no
        // environment id.
        if (ud.getEnvironmentId() != null) {
            filter.setEnvId(ud.getEnvironmentId());
        } else {
            filter.setEnvId(null);            
        }
        this.filter = filter;
	}

	@Override
	public AjaxTable generatePermissionTable(HttpServletRequestResponse request, AjaxTable table, Collection<? extends BasicVo> objs,
			int sizePage) {

		// Expects objs to be an ArrayList of DbConnectionVo, because rows are read back by index
		// further down.
		ArrayList<DbConnectionVo> conns = (ArrayList<DbConnectionVo>) objs;

	    Collection<AjaxRow> rows = new ArrayList<AjaxRow>();
		Collection<AjaxCell> cells;
		AjaxRow row;

		PermissionBean pb = PermissionBean.getInstance();

		//generamos el listado con las celdas de permisos
		Collection<ObjectPermissionVo> permissions = new ArrayList<ObjectPermissionVo>();
		int count = 0;
		// Para aprovechar al máximo el código genérico para obtener los permisos:
		// Creamos un array para obtener los permisos y después asignamos a cada celda las que le correspondan.
		for (DbConnectionVo conn : conns) {
			// Only the first sizePage connections get a permission request; the rest are left out
			// of the table.
			if (count++ >= sizePage) break;
			permissions.add(new ObjectPermissionVo(conn.getDbConId(), Integer.valueOf(1), conn.getPrjId()));
		}

		Collection resources;
		try {
			// If the permission lookup fails, the stack trace is printed and the table is returned
			// without any rows added.
			resources = pb.generatePermissionsList(request, permissions);
		} catch (DogmaException e1) {
			e1.printStackTrace();
			return table;
		}

		ArrayList<AjaxCell> colPerms = (ArrayList<AjaxCell>) pb.generateListColumnPermission(resources);

		// Permission cell i is paired with connection i, so the list returned by
		// generateListColumnPermission must keep the order of the requests built above. The cell
		// order (permission, name, description, type, user, date) matches getListColumns.
		for (int i = 0; i< colPerms.size(); i++) {
			cells = new ArrayList<AjaxCell>();
			cells.add(colPerms.get(i));
			DbConnectionVo conn = conns.get(i);
			// The name and description are HTML-escaped before they go into the cell.
			cells.add(new AjaxCell(com.st.util.StringUtil.escapeHTML(conn.getDbConName())));
			cells.add(new AjaxCell(com.st.util.StringUtil.escapeHTML(conn.getDbConDesc())));
			try {
				// If the type name cannot be resolved, the row still gets an empty type cell.
				cells.add(new AjaxCell(conn.getDbConTypeName()));
			} catch (DogmaException e) {
				cells.add(new AjaxCell(""));
			}
			cells.add(new AjaxCell(conn.getRegUser()));
			cells.add(new AjaxCell(getDateAsString(request, conn.getRegDate())));
			row = new AjaxRow(cells);
			row.addProperty("id", conn.getDbConId());
			row.addProperty("selected", (Object) BooleanUtils.toString(isSelected(conn.getDbConId())));
			pb.generateListColumnRowPermissionProperties(row, colPerms.get(i));

			rows.add(row);
		}

		for( AjaxRow r : rows){
			table.addChild(null, r);	
		}
		return table;
	}

	@Override
	public AjaxRow getListColumns(BasicVo object, HttpServletRequestResponse request) {
		DbConnectionVo conn = (DbConnectionVo) object;
	    Collection<AjaxCell> cells = new ArrayList<AjaxCell>();

		PermissionBean pb = PermissionBean.getInstance();
		// Builds the permission cell for a single row, using the same object flag as the bulk
		// table, and then the same column cells in the same order as generatePermissionTable.
		AjaxCell permissionCell = pb.generateListColumnCellPermission(request, conn.getDbConId(), conn.getPrjId(), getObjectFlag()); 
	    cells.add(permissionCell);
		cells.add(new AjaxCell(com.st.util.StringUtil.escapeHTML(conn.getDbConName())));
		cells.add(new AjaxCell(com.st.util.StringUtil.escapeHTML(conn.getDbConDesc())));

		try {
			cells.add(new AjaxCell(conn.getDbConTypeName()));
		} catch (DogmaException e) {
			cells.add(new AjaxCell(""));
		}

		cells.add(new AjaxCell(conn.getRegUser()));
		cells.add(new AjaxCell(getDateAsString(request, conn.getRegDate())));
		AjaxRow row = new AjaxRow(cells);
		row.addProperty("id", conn.getDbConId());
		row.addProperty("selected", (Object) BooleanUtils.toString(isSelected(conn.getDbConId())));
		pb.generateListColumnRowPermissionProperties(row, permissionCell);

		return row;
	}

	@Override
	public AjaxRow getAdditionalInfoColumns(HttpServletRequestResponse request) {
		UserData ud = getUserData(request);
		Integer id = getParameterAsInteger(request, "id");
		DbConnectionVo conn = null;
		try{
			conn = CoreFacade.getInstance().getDbConn(ud.getEnvironmentId(), id);
			// Looks up the project using the connection's own environment id, not the user's. The
			// project-name cell is labelled titPrj and stays empty when no project is found.
			ProjectVo prj = CoreFacade.getInstance().getProject(conn.getPrjId(), conn.getEnvId());
	     	Collection<AjaxCell> cells = new ArrayList<AjaxCell>();
	     	if (prj != null)
	     		cells.add(new AjaxCell(prj.getPrjName()).addAProperty("name", LabelManager.getName(ud, "titPrj")));
	     	else
				cells.add(new AjaxCell("").addAProperty("name", LabelManager.getName(ud, "titPrj")));

	     	return new AjaxRow(cells);
		}catch(DogmaException de){
			processException(request, de);
			return null;
		}
	}

	@Override
	public AjaxXml prepareCloneModal(HttpServletRequestResponse request) {
		// Obtenemos UserData del request
		UserData ud = getUserData(request);

		// The form posts back asynchronously to the confirmClone action of this tab.
		AjaxForm clone = new AjaxForm(LabelManager.getName(getUserData(request), "titCloneConn"), "/apia.design.ConnectionsAction.run?tabId=" + getTabId(request) + "&action=confirmClone&isAjax=true");
		clone.setAjaxSumbit(true);
		AjaxElement name = AjaxElementFactory.text("connName", LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "lblNom"), "");
		// The new name is required, limited to 50 characters, and checked on the client by the
		// validName rule.
		name.addProperty("mandatory", "true");
		name.addProperty("maxlength", "50");
		name.addProperty("class", "validate['required','~validName']");
		clone.addElement(name);	
		clone.addButton(new AjaxButton(LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "btnClo"), ""));
		return new AjaxXml(new AjaxLoad(clone));
	}

	@Override
	public AjaxXml confirmClone(HttpServletRequestResponse request) {
    	UserData ud = getUserData(request);
	    AjaxXml response = null;
		try{
			populateNameFromRequest(request);
			// Clones the object loaded by canClone under the new name, then selects the id read
			// from dbConnection after the clone.
			CoreFacade.getInstance().cloneDbConn(dbConnection, ud);
			resetSelected();
			addSelected(dbConnection.getDbConId());
			response = generateResultGoBack(request);
		}catch (DogmaException de){
			processException(request, de);
			// On failure the admin error-confirm response is returned with the messages added to
			// it; on success no messages are added.
			response = generateAdminErrorConfirm(request);
			generateXmlMessages(request, response);
		}

		return response;
	}

	public AjaxXml testConnection(HttpServletRequestResponse request) {
		// Obtenemos UserData del request
		UserData ud = getUserData(request);
		AjaxXml response = null;
		try{
			// Tests the values currently in the form, after the same validation and password
			// handling as confirm, so a connection can be checked before it is saved.
			populateFromRequest(request);
			String msg = "lblTestDBOk";
			if (!CoreFacade.getInstance().testConnection(dbConnection)){
				msg = "msgDbConStrMis";
			}
			response = new AjaxXml(new AjaxLoad(new AjaxText(LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), msg), true)));
		}catch (DogmaException de){
			processExceptionNoLabel(request, de);
			response = new AjaxXml();
		}
		generateXmlMessages(request, response);
		return response;
	}

	public AjaxXml testMultipleConnections(HttpServletRequestResponse request) {
		// Obtenemos UserData del request
		UserData ud = getUserData(request);
		AjaxXml response = null;
		// Takes a ";"-separated list of ids and writes one line per connection, showing its name
		// and the result label.
		String query = getParameterAsString(request, "id");
		String[] cons = StringUtil.split(query, ";");
		if (cons != null) {
			AjaxForm results = new AjaxForm("titConnTestResult");
			response = new AjaxXml(new AjaxLoad(results));
			DbConnectionVo dbConnVO;
			for (String connId : cons) {
				dbConnVO = null;
				try {
					dbConnVO = CoreFacade.getInstance().getDbConn(ud.getEnvironmentId(), Integer.valueOf(connId));
					String msg = "lblTestDBOk";
					if (!CoreFacade.getInstance().testConnection(dbConnVO)){
						msg = "msgDbConStrMis";
					}
					results.addElement(AjaxElementFactory.columnText(dbConnVO.getDbConName() + ": " + LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), msg)));
				} catch (DogmaException de) {
					if (dbConnVO != null) {
						results.addElement(AjaxElementFactory.columnText(dbConnVO.getDbConName() + ": " + de.getMessage()));
					} else {
						processExceptionNoLabel(request, de);
					}
				}
			}
		} else {
			// Used when splitting the id parameter yields null.
			String msg = "msfConnTestNoConnections";
			response = new AjaxXml(new AjaxLoad(new AjaxText(LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), msg), true)));
		}
		generateXmlMessages(request, response);
		return response;
	}

	public boolean isModeCreate() {
		return createMode;
	}

	@Override
	public Integer getObjectId(BasicVo obj) {
		return ((DbConnectionVo)obj).getDbConId();
	}

	@Override
	public String getObjectName(BasicVo obj) {
		return ((DbConnectionVo)obj).getDbConName();
	}

}
