/*
 * Administers business entity statuses: it pages through them, loads one to edit or clone, copies
 * request parameters into it, saves it through CoreFacade, deletes a batch and builds
 * permission-aware list rows. The fields editionStatus, creating and permissions are shared across
 * calls, so canCreate, canUpdate or canClone must run before confirm, prepareCloneModal,
 * confirmClone or getObjectId(), because editionStatus starts as null. Selection is tracked with
 * resetSelected/addSelected, so each list row can report whether its id is selected.
 * PermissionBean receives this bean through IPermissionBean when it processes the request, when it
 * checks an update and when it builds list cells.
 */
package biz.lanrevik.apia.web.bean.design;

import biz.lanrevik.apia.vo.DeleteResultVo;
import biz.lanrevik.apia.web.action.BasicAction;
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
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.BooleanUtils;
import biz.lanrevik.sdk.util.ClassUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.util.StringUtil;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.vo.BusEntStatusVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ObjAccessVo;
import com.talvalor.vo.ProjectVo;
import com.talvalor.vo.custom.ObjectPermissionVo;
import com.talvalor.vo.filter.BusEntStatusFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.util.labels.LabelManager;

import java.util.ArrayList;
import java.util.Collection;

public class StatesBean extends BasicAdminBean<BusEntStatusVo> implements IPermissionBean {
	private static final long serialVersionUID = 1388685927321077051L;

	private static final String PARAM_STATE_NAME = "stateName";
	private static final String PARAM_STATE_TITLE = "stateTitle";
	private static final String PARAM_STATE_DESC = "stateDesc";
	private static final String PARAM_STATE_PROJECT = "stateProject";
	
	/**
	 * Chooses insert or update in confirm; canCreate sets it to true and canUpdate, and through it
	 * canClone, sets it to false.
	 */
	private boolean creating = true;
	/**
	 * Status being edited or cloned; it stays null until canCreate creates a new one or canUpdate
	 * loads one by id.
	 */
	private BusEntStatusVo editionStatus = null;		
	/**
	 * Permissions saved together with editionStatus; canCreate starts them as an empty list and
	 * setPermissions replaces them.
	 */
	private Collection<ObjAccessVo> permissions = null;
	
	public StatesBean(String className) {
		super(className);
	}
	
	public StatesBean(Class<?> clazz) {
		this(ClassUtil.getClassName(clazz));
	}
	
	/**
	 * The project is validated first, so an invalid project throws msgParamValueInvalid before any
	 * field of editionStatus is changed.
	 */
	private void bindParameters(HttpServletRequestResponse request) throws DogmaException {
		if (!checkValidProject(request, PARAM_STATE_PROJECT) )
			throw new DogmaException("msgParamValueInvalid");
		editionStatus.setPrjId(getParameterAsInteger(request, PARAM_STATE_PROJECT));
		// The name is stored upper-cased, so "draft" is saved as "DRAFT".
		editionStatus.setEntStaName(getParameterAsString(request, PARAM_STATE_NAME).toUpperCase());
		editionStatus.setEntStaTitle(getParameterAsString(request, PARAM_STATE_TITLE));
		editionStatus.setEntStaDesc(getParameterAsString(request, PARAM_STATE_DESC));
		
		// Runs after the status fields are filled, so PermissionBean sees the bean with its new
		// values.
		PermissionBean.getInstance().processHttp(request, this);
	}
	
	/**
	 * Changes only the name and the title; the project, the description and every other value
	 * loaded by canUpdate are kept on the copy. For example, name "open" gives name "OPEN" and
	 * title "OPEN - Clone".
	 */
	private void bindCloneParameters(HttpServletRequestResponse request){
		editionStatus.setEntStaName(getParameterAsString(request, PARAM_STATE_NAME).toUpperCase());
		editionStatus.setEntStaTitle((editionStatus.getEntStaName() + " - Clone"));	
	}
	
	private boolean isAllowed(){
		return true;
	}
	
	@Override
	public void setPermissions(Collection<ObjAccessVo> permissions) {
		this.permissions = permissions;
	}

	@Override
	public Integer getObjectId() {
		return editionStatus.getEntStaId();
	}

	/**
	 * Fixed object flag for statuses, passed to ObjectPermissionVo and to the permission cell
	 * calls in the list methods.
	 */
	@Override
	public int getObjectFlag() {
		return 4;
	}

	@Override
	public Collection<ObjAccessVo> getPermissions() {
		return permissions;
	}	
	
	@Override
	public BusEntStatusVo getEditionObject() {
		return this.editionStatus;
	}
	
	@Override
	public Collection<?> getDependencies(HttpServletRequestResponse request, boolean isDelete) {
		try {
			Integer staId = getParameterAsInteger(request,"id");
			UserData ud = getUserData(request);
			
			return CoreFacade.getInstance().getStatusDependencies(ud.getEnvironmentId(), staId);
		} catch (DogmaException e) {
			processException(request, e);
		}
		return null;
	}
	
	@Override
	public boolean canCreate(HttpServletRequestResponse request) {
		editionStatus = new BusEntStatusVo();
		this.permissions = new ArrayList<ObjAccessVo>();
		creating = true;
		return true;
	}

	@Override
	public boolean canUpdate(HttpServletRequestResponse request) {
		
		UserData ud = getUserData(request);
		
		try {
			Integer staId = getParameterAsInteger(request, "id");
			resetSelected();
			addSelected(staId);
			
			creating = false;
			editionStatus = CoreFacade.getInstance().getStatus(ud.getEnvironmentId(), staId);
			
			PermissionBean.getInstance().canUpdate(request, this);
			if (editionStatus != null)
				return true;
			else
				addMessage("msgRegNoExiNoPar");
		} catch (DogmaException e) {
			processException(request, e);
		}
		return false;
	}
	
	@Override
	public boolean canClone(HttpServletRequestResponse request) {
		return canUpdate(request);
	}

	@Override
	public AjaxXml confirm(HttpServletRequestResponse request) {
		AjaxXml axm = new AjaxXml();
		try {
			UserData ud = getUserData(request);

			bindParameters(request);

			if(!isAllowed()){

			}
			if (creating) {
				CoreFacade.getInstance().insertStatus(editionStatus, permissions, ud);
				resetSelected();
				addSelected(editionStatus.getEntStaId());
			} else {
				CoreFacade.getInstance().updateStatus(editionStatus, permissions, ud);
			}
			
			axm = generateResultGoBack(request);
			
		} catch (DogmaException e) {
			processException(request, e);
			axm = new AjaxXml();
		}
		generateXmlMessages(request, axm);
		return axm;
	}
	
	@Override
	public DeleteResultVo processDelete(HttpServletRequestResponse request) {
		UserData ud = getUserData(request);
		
		resetSelected();
		try {
			String[] staS = StringUtil.split(getParameterAsString(request,"id"), ";");
			Collection<BusEntStatusVo> status = new ArrayList<BusEntStatusVo>();
			
			for (int i = 0; i < staS.length; i++) {
				Integer index = Integer.valueOf(staS[i]);
				addSelected(index);
				status.add( CoreFacade.getInstance().getStatus(ud.getEnvironmentId(), index) );
			}
			
			return CoreFacade.getInstance().removeStatus(status, ud.getUserId());
			
		} catch (DogmaException e) {
			processException(request, e);
		}
		
		return new DeleteResultVo();
	}	
	
	@Override
	public NavigationVo getDataList(HttpServletRequestResponse request) {
		try {
			if (currentPage<=0)
				currentPage = 1;
			
			Integer rowsPerPage = Parameters.ROWS_PER_PAGE;
			Integer min = (rowsPerPage * currentPage) - rowsPerPage + 1; 
			Integer max = (rowsPerPage * currentPage);			
	
			return CoreFacade.getInstance().getStatusList(min, max, (BusEntStatusFilterVo)filter);
		} catch (DogmaException e) {
			processException(request, e);
		}
		return new NavigationVo();
	}

	@Override
	public void initFilter(HttpServletRequestResponse request) {
		UserData ud = getUserData(request);		
		BusEntStatusFilterVo flt = new BusEntStatusFilterVo();
		if (ud.getEnvironmentId() != null){
			flt.setEnvId(ud.getEnvironmentId());
		} else{
			flt.setEnvId(null);
		}
		this.filter = flt;
	}	
	
	@Override
	public AjaxTable generatePermissionTable(HttpServletRequestResponse request, AjaxTable axt, Collection<? extends BasicVo> data, int mode) {
		ArrayList<BusEntStatusVo> states = (ArrayList<BusEntStatusVo>)data;
		Collection<AjaxRow> rows = new ArrayList<AjaxRow>();
		
		PermissionBean pb = PermissionBean.getInstance();
		int i = 0;
		Collection objects = new ArrayList();
		for (BusEntStatusVo sta : states) {
			if (i++ >= mode)
				break;
			objects.add(new ObjectPermissionVo(sta.getEntStaId(), getObjectFlag(), sta.getPrjId()));
		}			

		Collection containerPermissions = null;
		try {
			containerPermissions = pb.generatePermissionsList(request, objects); 
		} catch (DogmaException e) {
			// On a permission lookup failure the table is returned without any rows added.
			e.printStackTrace();
			return axt;
		}		
		
		ArrayList<AjaxCell> permissions = (ArrayList<AjaxCell>) pb.generateListColumnPermission(containerPermissions);
		
		for (int a=0;a<permissions.size();a++){
			Collection<AjaxCell> cells = new ArrayList<AjaxCell>();
			cells.add(permissions.get(a));
			
			BusEntStatusVo item = states.get(a);			
			// Name, title and description are HTML-escaped before they are placed in cells.
			cells.add(new AjaxCell(com.st.util.StringUtil.escapeHTML(item.getEntStaName())));
			cells.add(new AjaxCell(com.st.util.StringUtil.escapeHTML(item.getEntStaTitle())));
			cells.add(new AjaxCell(com.st.util.StringUtil.escapeHTML(item.getEntStaDesc())));
			cells.add(new AjaxCell(item.getRegUser()));
			cells.add(new AjaxCell(getDateAsString(request, item.getRegDate())));
			
			AjaxRow ar = new AjaxRow(cells);
		    ar.addProperty("id", item.getEntStaId());
		    // Each row carries its status id and whether that id is currently selected, for the
		    // client list.
		    ar.addProperty("selected", (Object) BooleanUtils.toString(isSelected(item.getEntStaId())));
		    pb.generateListColumnRowPermissionProperties(ar, permissions.get(a));
			rows.add(ar);
		}
		
		for (AjaxRow ajaxRow : rows) 
			axt.addChild(null, ajaxRow);

		return axt;
	}	
	
	@Override
	public AjaxRow getListColumns(BasicVo object, HttpServletRequestResponse request) {
		BusEntStatusVo item = (BusEntStatusVo)object;

		Collection<AjaxCell> cells = new ArrayList<AjaxCell>();
		PermissionBean pb = PermissionBean.getInstance();
		AjaxCell adt = pb.generateListColumnCellPermission(request, item.getEntStaId(),item.getPrjId(), getObjectFlag());
		
		
		cells.add(adt);
		cells.add(new AjaxCell(com.st.util.StringUtil.escapeHTML(item.getEntStaName())));
		cells.add(new AjaxCell(com.st.util.StringUtil.escapeHTML(item.getEntStaTitle())));
		cells.add(new AjaxCell(com.st.util.StringUtil.escapeHTML(item.getEntStaDesc())));
		cells.add(new AjaxCell(item.getRegUser()));
		cells.add(new AjaxCell(getDateAsString(request, item.getRegDate())));
		
		AjaxRow ar = new AjaxRow(cells);
	    ar.addProperty("id", item.getEntStaId());
	    ar.addProperty("selected", (Object) BooleanUtils.toString(isSelected(item.getEntStaId())));
	    pb.generateListColumnRowPermissionProperties(ar, adt);
		
		return ar;		
	}
	
	@Override
	public AjaxRow getAdditionalInfoColumns(HttpServletRequestResponse request) {
		UserData ud = getUserData(request);
		Integer id = getParameterAsInteger(request, "id");
		
		try {
			BusEntStatusVo sta = CoreFacade.getInstance().getStatus(ud.getEnvironmentId(), id);
			ProjectVo prj = CoreFacade.getInstance().getProject(sta.getPrjId(), sta.getEnvId());
			
			Collection<AjaxCell> cells = new ArrayList<>();
			String name = "";
			
			if(prj!=null && !StringUtil.isEmpty(prj.getPrjName())){
				name = prj.getPrjName();
			}
			
			cells.add(new AjaxCell(name).addAProperty("name", LabelManager.getName(ud, "titPrj")));
			
			return new AjaxRow(cells);
		} catch (DogmaException e) {
			processException(request, e);
		}
		return null;
	}
	
	@Override
	public AjaxXml prepareCloneModal(HttpServletRequestResponse request) {
		UserData ud = getUserData(request);
	
		AjaxForm form = new AjaxForm(LabelManager.getName(ud, "titCloneSta")+ ": " +  editionStatus.getEntStaName(), "/" + BasicAction.getLastUrlCalled(request) + ".run?tabId="+ getTabId(request) +"&action=confirmClone&isAjax=true");
		form.setAjaxSumbit(true);
		AjaxElement name = AjaxElementFactory.text(PARAM_STATE_NAME, LabelManager.getName(ud, "lblNom"));
		name.addProperty("mandatory", "true");
		name.addProperty("maxlength", "50");
		name.addProperty("class", "validate['required','~validName']");
		
		form.addElement(name);
		form.addButton(new AjaxButton(LabelManager.getName(ud, "btnClo")));
		
		return new AjaxXml(new AjaxLoad(form));
	}	
	
	@Override
	public AjaxXml confirmClone(HttpServletRequestResponse request) {
		UserData ud = getUserData(request);
		AjaxXml ajx = null;
		
		try {
			bindCloneParameters(request);
			
			CoreFacade.getInstance().insertStatus(editionStatus, permissions, ud);
			resetSelected();
			addSelected(editionStatus.getEntStaId());
			return generateResultGoBack(request);
		} catch (DogmaException e) {
			processException(request, e);
		}
		
		ajx = generateAdminErrorConfirm(request);
		generateXmlMessages(request, ajx);
		
		return ajx;
	}	
	
	@Override
	public Integer getObjectId(BasicVo object) {
		return ((BusEntStatusVo)object).getEntStaId();
	}
	
	@Override
	public String getObjectName(BasicVo object) {
		return ((BusEntStatusVo)object).getEntStaName();
	}	
}
