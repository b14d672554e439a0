/*
 * Backs the administration screens for organizational roles. It lists them in pages, creates,
 * updates, clones and deletes them, and runs the role release flow, handing all storage work to
 * CoreFacade and answering with AjaxXml. init captures the environment id. canCreate or canUpdate
 * sets organizationalRole and modeCreate, which confirm then uses to choose between insert and
 * update. Clone, release and change-document methods also read organizationalRole, so one of
 * canCreate, canUpdate, canClone or startFreeRole must run first. resetSelected and addSelected
 * keep the ids that the list marks as selected.
 */
package biz.lanrevik.apia.web.bean.administration;

import biz.lanrevik.apia.vo.DeleteResultVo;
import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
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
import biz.lanrevik.sdk.util.BooleanUtils;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.util.StringUtil;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.OrganizationalRoleVo;
import com.talvalor.vo.filter.OrganizationalRoleFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.util.labels.LabelManager;

import java.util.ArrayList;
import java.util.Collection;

public class OrganizationalRoleBean extends BasicAdminBean<OrganizationalRoleVo> {
	
	private static final long serialVersionUID = 1871753574490506408L;
	/**
	 * Request parameter names shared by the edit form, the clone form and the pool and profile
	 * arrays read in confirm and downloadChangeDoc.
	 */
	private static final String PARAM_ORG_ROLE_NAME = "orgRoleName";
	private static final String PARAM_ORG_ROLE_DESC = "orgRoleDesc";
	private static final String PARAM_POOL_ID = "poolId";
	private static final String PARAM_PRF_ID = "prfId";
	
	/**
	 * Set from the user's data in init and used for dependency lookups, the per-id fetches in
	 * processDelete and the environment stamped by bindParameters.
	 */
	private Integer environmentId = null;
	/**
	 * Stays null until canCreate, canUpdate or startFreeRole assigns it; getObjectId and the clone
	 * and release methods dereference it, so they need one of those calls first.
	 */
	private OrganizationalRoleVo organizationalRole;
	/**
	 * Chooses insert (true) or update (false) in confirm; it starts true, canCreate sets it true
	 * and canUpdate sets it false.
	 */
	private boolean modeCreate = true;

	public OrganizationalRoleBean(String beanName) {
		super(beanName);
	}

	/**
	 * Overwrites only the name, description and environment, so an update keeps the role id and
	 * other fields of the vo loaded by canUpdate.
	 */
	private void bindParameters(HttpServletRequestResponse request) {
		organizationalRole.setOrgRoleName(getParameterAsString(request, PARAM_ORG_ROLE_NAME));
		organizationalRole.setOrgRoleDesc(getParameterAsString(request, PARAM_ORG_ROLE_DESC));
		organizationalRole.setEnvId(environmentId);
	}
	
	/**
	 * Replaces only the name, so a clone keeps every other field of the loaded source role.
	 */
	private void bindNameParameter(HttpServletRequestResponse request) {
		organizationalRole.setOrgRoleName(getParameterAsString(request, PARAM_ORG_ROLE_NAME));
	}

	@Override
	public void init(HttpServletRequestResponse request) {
		super.init(request);
		UserData userData = getUserData(request);
		environmentId = userData.getEnvironmentId();
	}

	@Override
	public OrganizationalRoleVo getEditionObject() {
		return organizationalRole;
	}

	@Override
	public Integer getObjectId() {
		return organizationalRole.getOrgRoleId();
	}

	@Override
	public Integer getObjectId(BasicVo vo) {
		return null;
	}

	@Override
	public String getObjectName(BasicVo vo) {
		return null;
	}

	@Override
	public Collection<?> getDependencies(HttpServletRequestResponse request,
			boolean force) {
		// Reads the role id from the "id" parameter; on a DogmaException the error is recorded and
		// null is returned instead of a collection.
		Integer id = getParameterAsInteger(request, "id");
		try {
			return CoreFacade.getInstance().getOrganizationalRoleDependencies(environmentId, id);
		} catch (DogmaException e) {
			processException(request, e);
			return null;
		}
	}

	@Override
	public boolean canCreate(HttpServletRequestResponse request) {
		// Always allowed; starts from an empty vo that bindParameters fills in confirm.
		modeCreate = true;
		organizationalRole = new OrganizationalRoleVo();
		return true;
	}

	@Override
	public boolean canUpdate(HttpServletRequestResponse request) {
		try {
			Integer id = getParameterAsInteger(request, "id");
			// Leaves only this id selected so the list highlights it after returning.
			resetSelected();
			addSelected(id);
			modeCreate = false;
			// Takes the environment from the request's user data, not from the environmentId
			// field.
			organizationalRole = CoreFacade.getInstance().getOrganizationalRole(
					getUserData(request).getEnvironmentId(), id);
			if (organizationalRole != null) {
				return true;
			} else {
				addMessage("msgRegNoExiNoPar");
				return false;
			}
		} catch (DogmaException e) {
			processException(request, e);
		}
		return false;
	}

	/**
	 * Uses the same check as update, which also loads the role that prepareCloneModal and
	 * confirmClone work on.
	 */
	@Override
	public boolean canClone(HttpServletRequestResponse request) {
		// Check could the user clone this objects
		return canUpdate(request);
	}

	@Override
	public AjaxXml confirm(HttpServletRequestResponse request) {
		AjaxXml result = null;
		try {
			UserData userData = getUserData(request);
			bindParameters(request);
			// A missing array is replaced with an empty one so the length check below needs no
			// null test.
			String[] poolIds = getParameterAsArray(request, PARAM_POOL_ID);
			if (poolIds == null) {
				poolIds = new String[] {};
			}
			String[] prfIds = getParameterAsArray(request, PARAM_PRF_ID);
			if (prfIds == null) {
				prfIds = new String[] {};
			}
			// A role needs at least one pool or profile; for example, no pools with prfIds {"4"}
			// passes, while both empty is rejected.
			if (poolIds.length == 0 && prfIds.length == 0) {
				// Show error message
				addMessage("msgOrgRoleMustPoolPrf");
				result = new AjaxXml();
				generateXmlMessages(request, result);
				// Returns only the message and does not navigate away from the form.
				return result;
			} else {
				if (modeCreate) {
					CoreFacade.getInstance().insertOrganizationalRole(
							organizationalRole, poolIds, prfIds,
							userData.getUserId());
					resetSelected();
					// Selects whatever id the vo holds after the insert, so the new row can be
					// marked in the list.
					addSelected(organizationalRole.getOrgRoleId());
				} else {
					CoreFacade.getInstance().updateOrganizationalRole(
							organizationalRole, poolIds, prfIds,
							userData.getUserId());
				}
				result = generateResultGoBack(request);
			}
		} catch (DogmaException e) {
			processException(request, e);
			// The error path returns an empty response that carries only the messages added below.
			result = new AjaxXml();
		}
		generateXmlMessages(request, result);
		return result;
	}

	@Override
	public DeleteResultVo processDelete(HttpServletRequestResponse request) {
		UserData userData = getUserData(request);
		resetSelected();
		try {
			// "id" holds semicolon-separated ids, e.g. "3;7" deletes two roles; a non-numeric
			// entry makes Integer.valueOf throw NumberFormatException, which this catch does not
			// handle.
			String[] aRegList = StringUtil.split(getParameterAsString(request, "id"), ";");
			Collection<OrganizationalRoleVo> rols = new ArrayList<OrganizationalRoleVo>();
			for (int i = 0; i < aRegList.length; i++) {
				Integer id = Integer.valueOf(aRegList[i]);
				addSelected(id);
				// Each id is both selected and resolved to its full vo, because removal takes vos
				// rather than ids.
				rols.add(CoreFacade.getInstance().getOrganizationalRole(environmentId, id));
			}
			return CoreFacade.getInstance().removeOrganizationalRole(rols, userData.getUserId());
		} catch (DogmaException e) {
			processException(request, e);
		}
		// Reached only after a DogmaException, returning an empty result.
		return new DeleteResultVo();
	}

	@Override
	public NavigationVo getDataList(HttpServletRequestResponse request) {
		try {
			// Any page below 1 is clamped to the first page.
			if (currentPage <= 0) {
				currentPage = 1;
			}
			Integer rowsPerPage = Parameters.ROWS_PER_PAGE;
			// Rows are numbered from 1 and inclusive; with 20 rows per page, page 3 gives endRow
			// 60 and startRow 41.
			Integer endRow = currentPage * rowsPerPage;
			Integer startRow = endRow - rowsPerPage + 1;
			// Casts the inherited filter, which initFilter sets to an OrganizationalRoleFilterVo.
			return CoreFacade.getInstance().getOrganizationalRoleList(startRow, endRow,
							(OrganizationalRoleFilterVo) filter);
		} catch (DogmaException e) {
			processException(request, e);
		}
		return new NavigationVo();
	}

	@Override
	public void initFilter(HttpServletRequestResponse request) {
		// This local shadows the field; it is filled from the raw request and then stored in the
		// field.
		OrganizationalRoleFilterVo filter = new OrganizationalRoleFilterVo();
		filter.init(request.getRequest());
		this.filter = filter;
	}

	@Override
	public AjaxRow getListColumns(BasicVo vo, HttpServletRequestResponse request) {
		OrganizationalRoleVo rol = (OrganizationalRoleVo) vo;
		Collection<AjaxCell> columns = new ArrayList<AjaxCell>();
		// Name and description are HTML-escaped because they are rendered as markup; the
		// registering user is passed through as is.
		columns.add(new AjaxCell(com.st.util.StringUtil.escapeHTML(rol.getOrgRoleName())));
		columns.add(new AjaxCell(com.st.util.StringUtil.escapeHTML(rol.getOrgRoleDesc())));
		columns.add(new AjaxCell(rol.getRegUser()));
		columns.add(new AjaxCell(getDateAsString(request, rol.getRegDate())));
		AjaxRow row = new AjaxRow(columns);
		row.addProperty("id", rol.getOrgRoleId());
		// Marks the row from the current selection, so rows chosen by create, update, clone or
		// delete appear selected.
		row.addProperty("selected", (Object) BooleanUtils.toString(isSelected(rol.getOrgRoleId())));
		return row;
	}

	@Override
	public AjaxRow getAdditionalInfoColumns(HttpServletRequestResponse request) {
		return null;
	}

	@Override
	public AjaxXml prepareCloneModal(HttpServletRequestResponse request) {
		UserData userData = getUserData(request);
		// The title joins the label and the current role name; the form posts to the last called
		// URL with the tab id and the confirmClone action.
		AjaxForm form = new AjaxForm(LabelManager.getName(userData, "titCloneOrgRole") + ": "
						+ organizationalRole.getOrgRoleName(), "/"
						+ BasicAction.getLastUrlCalled(request)
						+ ".run?tabId=" + getTabId(request)
						+ "&action=confirmClone" + "&isAjax=true");
		form.setAjaxSumbit(true);
		AjaxElement txtName = AjaxElementFactory.text(PARAM_ORG_ROLE_NAME, LabelManager.getName(userData, "lblNom"));
		txtName.addProperty("mandatory", "true");
		// Client-side validation hints: the name is required and must pass the validName rule.
		txtName.addProperty("class", "validate['required','~validName']");
		form.addElement(txtName);
		form.addButton(new AjaxButton(LabelManager.getName(userData, "btnClo")));
		AjaxXml xml = new AjaxXml(new AjaxLoad(form));
		return xml;
	}

	@Override
	public AjaxXml confirmClone(HttpServletRequestResponse request) {
		UserData userData = getUserData(request);
		AjaxXml result = null;
		try {
			// Only the new name comes from the request; the rest is copied from the role loaded by
			// canClone.
			bindNameParameter(request);
			CoreFacade.getInstance().cloneOrganizationalRole(organizationalRole, userData);
			resetSelected();
			// Selects the clone's id as it stands after cloneOrganizationalRole.
			addSelected(organizationalRole.getOrgRoleId());
			result = generateResultGoBack(request);
		} catch (DogmaException e) {
			processException(request, e);
			// On failure, returns the admin error confirmation together with the queued messages.
			result = generateAdminErrorConfirm(request);
			generateXmlMessages(request, result);
		}
		return result;
	}
	
	
	public AjaxXml startFreeRole(HttpServletRequestResponse request) {
		UserData userData = getUserData(request);
		Integer orgRoleId = getParameterAsInt(request, "id");
		String[] clientNameAndPath = null;
		try {
			// A null result means the role can be released; otherwise two strings describe the
			// blocker. After an exception the result stays null, so the releasable branch still
			// runs.
			clientNameAndPath = CoreFacade.getInstance().canFreeOrgRole(orgRoleId,userData);
		} catch (DogmaException e1) {
			addMessage(e1);
		}
		// Unlike the clone form, this uses a fixed action URL; the button below calls a client
		// function instead of submitting.
		AjaxForm form = new AjaxForm(
				LabelManager.getName(userData, "titFreeOrgRole"),
				"/apia.administration.OrganizationalRoleAction.run?tabId="
						+ getTabId(request)
						+ "&action=generateFreeRoleDoc"
						+ "&isAjax=true");

		if (clientNameAndPath==null){
			try {
				// Stores the role in the field so askConfirmationReleaseRoleDoc and
				// confirmReleaseRole can use it later.
				organizationalRole = CoreFacade.getInstance().getOrganizationalRole(getUserData(request).getEnvironmentId(), orgRoleId);
			} catch (DogmaException e) {
				e.printStackTrace();
				addMessage(e);
				// A load failure returns null instead of a form; the message is queued.
				return null;
			}
			
			AjaxElement ajaxText = AjaxElementFactory.columnText( LabelManager.getName(userData, "lblFreeThisRoles")+":<br/><ul><li>"+com.st.util.StringUtil.escapeHTML(organizationalRole.getOrgRoleName())+"</li></ul>", true);
			form.addElement(ajaxText);
			form.addButton(new AjaxButton("button", LabelManager.getName(userData, "btnGenDoc"), "generateFreeRoleDoc(event)"));
		} else{
			// The role cannot be released: show the two values returned by the check
			Collection<String> params = new ArrayList<String>();
			// Expects at least two entries, shown bold and escaped as the message parameters.
			params.add("<strong>"+com.st.util.StringUtil.escapeHTML(clientNameAndPath[0])+"</strong>");
			params.add("<strong>"+com.st.util.StringUtil.escapeHTML(clientNameAndPath[1])+"</strong>");
			// parseMessage inserts both values into the msgCantReleaseRole label.
			String message  = StringUtil.parseMessage(LabelManager.getName(userData,"msgCantReleaseRole"), params);
			AjaxElement textElement = AjaxElementFactory.columnText(  message, true);
			form.addElement(textElement);
		}
		AjaxXml xml = new AjaxXml(new AjaxLoad(form));
		return xml;
	}
	
	/**
	 * Reads organizationalRole, normally set by the earlier startFreeRole call, and needs it to be
	 * non-null.
	 */
	public AjaxXml askConfirmationReleaseRoleDoc(HttpServletRequestResponse request){
		UserData userData = getUserData(request);
		AjaxForm form = new AjaxForm(
				LabelManager.getName(userData, "titFreeOrgRole"),
				"/apia.administration.OrganizationalRoleAction.run?tabId="
						+ getTabId(request)
						+ "&action=confirmReleaseRole"
						+ "&isAjax=true");
		form.setAjaxSumbit(true);
		AjaxElement ajaxText = AjaxElementFactory.columnText( LabelManager.getName(userData, "msgConfirmReleaseRole")+":<br/><ul><li>"+com.st.util.StringUtil.escapeHTML(organizationalRole.getOrgRoleName())+"</li></ul>", true);
		form.addElement(ajaxText);
		form.addButton(new AjaxButton(LabelManager.getName(userData, "btnReleaseRole")));
		AjaxXml xml = new AjaxXml(new AjaxLoad(form));
		return xml;
	}
	
	
	public AjaxXml generateReleaseRoleDoc(HttpServletRequestResponse request){
		// On a DogmaException urlDoc stays null, so the URL property is set to null and the
		// message is queued.
		Integer orgRoleId = getParameterAsInt(request, "id");
		UserData userData = getUserData(request);
		String urlDoc = null;
		try {
			urlDoc = CoreFacade.getInstance().generateReleaseRoleDoc(orgRoleId, userData);
		} catch (DogmaException e) {
			addMessage(e);
		}
		
		AjaxXml result = new AjaxXml();
		result.addProperty("URL", urlDoc);
		return result;
	}
	
	
	
	public AjaxXml confirmReleaseRole(HttpServletRequestResponse request){
		UserData userData = getUserData(request);
		AjaxXml result = new AjaxXml();
		try {
			// Releases the role held in the field, not one chosen by a request parameter.
			CoreFacade.getInstance().freeOrgRole(organizationalRole, userData);
		} catch (DogmaException e) {
			addMessage(e);
			e.printStackTrace();
		}
		generateXmlMessages(request, result);
		// After the messages, the client is told to run ajaxHiddeAll with the argument "1000".
		AjaxAction ajaxHidde = new AjaxAction("ajaxHiddeAll");
		AjaxParam parameter = new AjaxParam("1000");
		ajaxHidde.addParam(parameter);
		result.addAction(ajaxHidde);
		return result;
	}
	
	
	
	public AjaxXml downloadChangeDoc(HttpServletRequestResponse request) {
		// Takes the same pool and profile parameters as confirm, treating missing ones as empty; a
		// non-numeric id makes Integer.parseInt throw.
		String[] poolParameter = getParameterAsArray(request, PARAM_POOL_ID);
		if (poolParameter == null) {poolParameter = new String[] {};}
		String[] prfParameter = getParameterAsArray(request, PARAM_PRF_ID);
		if (prfParameter == null) {prfParameter = new String[] {};}
		Collection<Integer> poolIds= new ArrayList<Integer>();
		for (String pID:poolParameter) poolIds.add(Integer.parseInt(pID));
		Collection<Integer> prfIds= new ArrayList<Integer>();
		for (String pID:prfParameter) prfIds.add(Integer.parseInt(pID));
		
		// Stays empty if generation fails; that exception is only printed and adds no message.
		String urlDoc="";
		try {
			urlDoc=CoreFacade.getInstance().generateChangeDocumentationForOrgRole(organizationalRole, poolIds, prfIds, getUserData(request));
		} catch (DogmaException e) {e.printStackTrace();}
		
		AjaxXml result = new AjaxXml();
		result.addProperty("URL", urlDoc);
		return result;
	}

	/**
	 * getModeCreate and isModeCreate return the same flag under both getter naming styles.
	 */
	public boolean getModeCreate() {
		return this.modeCreate;
	}
	
	public boolean isModeCreate() {
		return this.modeCreate;
	}

	public void setModeCreate(boolean modeCreate) {
		this.modeCreate = modeCreate;
	}
	
	/**
	 * Returns the environment captured in init, or null before init runs.
	 */
	public Integer getCurrentEnvironmentId() {
		return this.environmentId;
	}
	
}
