/*
 * Manages the admin screens for roles, keeping one role under edit plus its permission set in the
 * bean between requests. canCreate, canUpdate and canClone prepare the role and the creating flag.
 * confirm and confirmClone then read request parameters into that same object and insert or update
 * it through CoreFacade. The bean also pages, deletes and renders role lists, delegating
 * permission cells and permission editing to PermissionBean. A prepare call must come before
 * confirm, because the request readers write into the role field and never create it.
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
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.util.StringUtil;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ObjAccessVo;
import com.talvalor.vo.ProjectVo;
import com.talvalor.vo.RoleVo;
import com.talvalor.vo.custom.ObjectPermissionVo;
import com.talvalor.vo.filter.RolFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.util.labels.LabelManager;

import java.util.ArrayList;
import java.util.Collection;

public class RolesBean extends BasicAdminBean<RoleVo> implements IPermissionBean {
	/**
	 * Request parameter names shared by the edit form readers and the clone modal, which posts
	 * NAME_PARAM back to confirmClone.
	 */
	private static final String NAME_PARAM = "rolName";
	private static final String DESC_PARAM = "rolDesc";
	private static final String PROJECT_PARAM = "rolProject";

	private static final long serialVersionUID = -3565536536684373092L;
	/**
	 * Object under edit, replaced by canCreate or canUpdate; readRoleFromRequest and
	 * readRoleNameFromRequest mutate it in place.
	 */
	private RoleVo role = null;
	/**
	 * Permission set set through setPermissions and passed unchanged to insertRole and updateRole.
	 */
	private Collection<ObjAccessVo> permissions = null;
	/**
	 * Chooses insertRole or updateRole in confirm; canUpdate, and so canClone, set it to false.
	 */
	private boolean creating = true;

	public RolesBean(String file) {
		super(file);
	}

	public RolesBean(Class<?> clazz) {
		super(clazz);
	}

	/**
	 * Returns true unconditionally, so confirm always goes on to save.
	 */
	private boolean isDataValid() {
		return true;
	}

	/**
	 * The project check runs first, so an invalid project throws the msgParamValueInvalid key
	 * before any field changes. The name is upper-cased, so "admin" is stored as "ADMIN". The bean
	 * is then handed to PermissionBean, which works with it through its IPermissionBean methods.
	 */
	private void readRoleFromRequest(final HttpServletRequestResponse response) throws DogmaException {
		if (!checkValidProject(response, PROJECT_PARAM))
			throw new DogmaException("msgParamValueInvalid");
		role.setRolName(StringUtil.noNull(getParameterAsString(response, NAME_PARAM)).toUpperCase());
		role.setRolDesc(getParameterAsString(response, DESC_PARAM));
		role.setPrjId(getParameterAsInteger(response, PROJECT_PARAM));
		PermissionBean.getInstance().processHttp(response, this);
	}

	/**
	 * Only the name changes for a clone; the description, project and permissions stay as loaded
	 * by canUpdate.
	 */
	private void readRoleNameFromRequest(final HttpServletRequestResponse response) {
		role.setRolName(StringUtil.noNull(getParameterAsString(response, NAME_PARAM)).toUpperCase());
	}

	@Override
	public void setPermissions(final Collection<ObjAccessVo> permissions) {
		this.permissions = permissions;
	}

	@Override
	public Integer getObjectId() {
		return role.getRolId();
	}

	/**
	 * Constant passed as the object flag in getListColumns and in the ObjectPermissionVo entries
	 * built by generatePermissionTable.
	 */
	@Override
	public int getObjectFlag() {
		return 6;
	}

	@Override
	public Collection<ObjAccessVo> getPermissions() {
		return permissions;
	}

	@Override
	public RoleVo getEditionObject() {
		return role;
	}

	@Override
	public Collection<?> getDependencies(final HttpServletRequestResponse response, boolean modal) {
		final int id = getParameterAsInt(response, "id");
		final UserData userData = getUserData(response);
		try {
			// Dependencies are looked up by the "id" parameter within the user's environment; null
			// is returned after the exception is reported.
			return CoreFacade.getInstance().getRoleDependencies(userData.getEnvironmentId(), id);
		} catch (DogmaException e) {
			processException(response, e);
			return null;
		}
	}

	@Override
	public boolean canCreate(final HttpServletRequestResponse response) {
		// A new empty role; creation is never refused here.
		role = new RoleVo();
		creating = true;
		return true;
	}

	@Override
	public boolean canUpdate(final HttpServletRequestResponse response) {
		final UserData userData = getUserData(response);
		try {
			final Integer id = getParameterAsInteger(response, "id");
			// Selection is reset to just this id, so the list marks the edited role on return.
			resetSelected();
			addSelected(id);
			creating = false;
			role = CoreFacade.getInstance().getRole(userData.getEnvironmentId(), id);
			// PermissionBean is called before the null check, so it runs even when the role was
			// not found.
			PermissionBean.getInstance().canUpdate(response, this);
			if (role != null)
				return true;
			// Role not found: a message key is queued and false is returned.
			addMessage("msgRegNoExiNoPar");
		} catch (DogmaException e) {
			processException(response, e);
		}
		return false;
	}

	@Override
	public boolean canClone(final HttpServletRequestResponse response) {
		// Cloning loads the source role exactly like an update, so creating is false; confirmClone
		// inserts regardless of the flag.
		return canUpdate(response);
	}

	@Override
	public AjaxXml confirm(final HttpServletRequestResponse response) {
		AjaxXml ret = null;
		try {
			readRoleFromRequest(response);
			if (isDataValid()) {
				final UserData userData = getUserData(response);
				if (creating) {
					CoreFacade.getInstance().insertRole(role, permissions, userData);
					// After insert the selection points to role.getRolId(), read from the role
					// just inserted.
					resetSelected();
					addSelected(role.getRolId());
				} else
					CoreFacade.getInstance().updateRole(role, permissions, userData);
				ret = generateResultGoBack(response);
			} else {
				ret = generateAdminInvalidData(response);
			}
		} catch (DogmaException e) {
			processException(response, e);
			// On failure an empty AjaxXml is built, so the messages below still have a document to
			// attach to.
			ret = new AjaxXml();
		}
		generateXmlMessages(response, ret);
		return ret;
	}

	@Override
	public DeleteResultVo processDelete(final HttpServletRequestResponse response) {
		final UserData userData = getUserData(response);
		resetSelected();
		try {
			// Ids arrive semicolon-separated: "3;7" selects roles 3 and 7, loads both and removes
			// them in one call.
			final String[] ids = StringUtil.split(getParameterAsString(response, "id"), ";");
			final Collection<RoleVo> roles = new ArrayList<RoleVo>();
			for (int i = 0; i < ids.length; ++i) {
				final Integer id = Integer.valueOf(ids[i]);
				addSelected(id);
				roles.add(CoreFacade.getInstance().getRole(userData.getEnvironmentId(), id));
			}
			return CoreFacade.getInstance().removeRole(roles, userData.getUserId());
		} catch (DogmaException e) {
			processException(response, e);
		}
		// An empty result is returned when loading or removal throws.
		return (new DeleteResultVo());
	}

	@Override
	public NavigationVo getDataList(final HttpServletRequestResponse response) {
		try {
			Integer fromRegistro;
			Integer toRegistro;
			if (currentPage <= 0)
				currentPage = 1;
			final int rowsperpage = Parameters.ROWS_PER_PAGE;
			// The variable names are swapped relative to their use. With 20 rows per page and page
			// 3, fromRegistro is 60 and toRegistro is 41, and getRoleList receives 41 then 60 as
			// the range.
			fromRegistro = currentPage * rowsperpage;
			toRegistro = fromRegistro - rowsperpage + 1;
			return CoreFacade.getInstance().getRoleList(toRegistro, fromRegistro, (RolFilterVo) filter);
		} catch (DogmaException e) {
			processException(response, e);
		}
		return new NavigationVo();
	}

	@Override
	public void initFilter(final HttpServletRequestResponse response) {
		final UserData userData = getUserData(response);
		final RolFilterVo vo = new RolFilterVo();
		// The list filter is limited to the user's environment; getDataList casts filter back to
		// RolFilterVo.
		vo.setEnvId(userData.getEnvironmentId());
		this.filter = vo;
	}

	@Override
	public AjaxTable generatePermissionTable(final HttpServletRequestResponse response, final AjaxTable ajaxTable, Collection<? extends BasicVo> elements,
			final int maxRows) {
		// Permissions are requested for all listed roles in one batch, then cell a is paired with
		// role a by index. elements and the returned cells must be ArrayLists in the same order,
		// or the casts below fail.
		final Collection<RoleVo> rols = (Collection<RoleVo>) elements;
		final Collection<AjaxRow> xmllist = new ArrayList<AjaxRow>();
		final PermissionBean pb = PermissionBean.getInstance();
		Collection<ObjectPermissionVo> objects = new ArrayList<ObjectPermissionVo>();
		int i = 0;
		for (RoleVo rol : rols) {
			// Post-increment comparison: with maxRows 2, roles 0 and 1 are added and the third
			// breaks out.
			if (i++ >= maxRows)
				break;
			final ObjectPermissionVo permission = new ObjectPermissionVo(rol.getRolId(), Integer.valueOf(getObjectFlag()), rol.getPrjId());
			objects.add(permission);
		}
		final Collection<ObjectPermissionVo> listPermissions;
		try {
			listPermissions = pb.generatePermissionsList(response, objects);
		} catch (DogmaException e) {
			// On failure the table is returned unchanged, with no rows added.
			e.printStackTrace();
			return ajaxTable;
		}
		final Collection<AjaxCell> cells = pb.generateListColumnPermission(listPermissions);
		// Row count follows the permission cells, not the role collection.
		for (int a = 0; a < cells.size(); ++a) {
			final Collection<AjaxCell> columnlist = new ArrayList<AjaxCell>();
			final AjaxCell aux = ((ArrayList<AjaxCell>) cells).get(a);
			columnlist.add(aux);
			final RoleVo rol = ((ArrayList<RoleVo>) rols).get(a);
			// Name and description are HTML-escaped; the registering user is not.
			columnlist.add(new AjaxCell(com.st.util.StringUtil.escapeHTML(rol.getRolName())));
			columnlist.add(new AjaxCell(com.st.util.StringUtil.escapeHTML(rol.getRolDesc())));
			columnlist.add(new AjaxCell(rol.getRegUser()));
			columnlist.add(new AjaxCell(getDateAsString(response, rol.getRegDate())));
			AjaxRow fila = new AjaxRow(columnlist);
			fila.addProperty("id", rol.getRolId());
			fila.addProperty("selected", (Object) BooleanUtils.toString(isSelected(rol.getRolId())));
			// Copies the permission state from the cell onto the row properties.
			pb.generateListColumnRowPermissionProperties(fila, aux);
			xmllist.add(fila);
		}
		for (AjaxRow row : xmllist)
			ajaxTable.addChild(null, row);
		return ajaxTable;
	}

	@Override
	public AjaxRow getListColumns(final BasicVo element, final HttpServletRequestResponse response) {
		final RoleVo rol = (RoleVo) element;
		final Collection<AjaxCell> columnlist = new ArrayList<AjaxCell>();
		final PermissionBean pb = PermissionBean.getInstance();
		// Single-row counterpart of generatePermissionTable; each role costs its own permission
		// lookup.
		final AjaxCell permission = pb.generateListColumnCellPermission(response, rol.getRolId(), rol.getPrjId(), getObjectFlag());
		columnlist.add(permission);
		columnlist.add(new AjaxCell(com.st.util.StringUtil.escapeHTML(rol.getRolName())));
		columnlist.add(new AjaxCell(com.st.util.StringUtil.escapeHTML(rol.getRolDesc())));
		columnlist.add(new AjaxCell(rol.getRegUser()));
		columnlist.add(new AjaxCell(getDateAsString(response, rol.getRegDate())));
		AjaxRow ret = new AjaxRow(columnlist);
		ret.addProperty("id", rol.getRolId());
		ret.addProperty("selected", (Object) BooleanUtils.toString(isSelected(rol.getRolId())));
		pb.generateListColumnRowPermissionProperties(ret, permission);
		return ret;
	}

	@Override
	public AjaxRow getAdditionalInfoColumns(final HttpServletRequestResponse response) {
		final UserData userData = getUserData(response);
		final Integer id = getParameterAsInteger(response, "id");
		try {
			// Produces one cell labelled titPrj: the project name, or "" when the role has no
			// project or the project is not found.
			final RoleVo rol = CoreFacade.getInstance().getRole(userData.getEnvironmentId(), id);
			final Collection<AjaxCell> columnlist = new ArrayList<AjaxCell>();
			if (rol.getPrjId() != null) {
				final ProjectVo prj = CoreFacade.getInstance().getProject(rol.getPrjId(), rol.getEnvId());
				if (prj != null)
					columnlist.add(new AjaxCell(prj.getPrjName()).addAProperty("name", LabelManager.getName(userData, "titPrj")));
				else
					columnlist.add(new AjaxCell("").addAProperty("name", LabelManager.getName(userData, "titPrj")));
			} else
				columnlist.add(new AjaxCell("").addAProperty("name", LabelManager.getName(userData, "titPrj")));
			return new AjaxRow(columnlist);
		} catch (DogmaException e) {
			processException(response, e);
		}
		// Reached only after an exception has been reported.
		return null;
	}

	@Override
	public AjaxXml prepareCloneModal(final HttpServletRequestResponse response) {
		final UserData userData = getUserData(response);
		// The title uses the name of the role loaded by canClone. The form posts back to the last
		// called action, on the same tab, with action=confirmClone.
		final AjaxForm confirmForm = new AjaxForm(LabelManager.getName(userData, "titCloneRole") + ": " + role.getRolName(), "/"
				+ BasicAction.getLastUrlCalled(response) + ".run?tabId=" + getTabId(response) + "&action=confirmClone&isAjax=true");
		confirmForm.setAjaxSumbit(true);
		AjaxElement nomEle = AjaxElementFactory.text(NAME_PARAM, LabelManager.getName(userData, "lblNom"));
		// Client-side rules: the name is mandatory, at most 50 characters, and checked by the
		// required and validName validators.
		nomEle.addProperty("mandatory", "true");
		nomEle.addProperty("maxlength", "50");
		nomEle.addProperty("class", "validate['required','~validName']");
		confirmForm.addElement(nomEle);
		confirmForm.addButton(new AjaxButton(LabelManager.getName(userData, "btnClo")));
		return new AjaxXml((new AjaxLoad(confirmForm)));
	}

	@Override
	public AjaxXml confirmClone(final HttpServletRequestResponse response) {
		final UserData userData = getUserData(response);
		AjaxXml ret = null;
		try {
			readRoleNameFromRequest(response);
			// Inserts the loaded role with its new name and the permissions held in the bean.
			CoreFacade.getInstance().insertRole(role, permissions, userData);
			resetSelected();
			addSelected(role.getRolId());
			ret = generateResultGoBack(response);
		} catch (DogmaException e) {
			processException(response, e);
			// Messages are added only on the error path here, unlike confirm.
			ret = generateAdminErrorConfirm(response);
			generateXmlMessages(response, ret);
		}
		return ret;
	}

	@Override
	public Integer getObjectId(final BasicVo object) {
		// Casts without a check; any BasicVo that is not a RoleVo throws ClassCastException.
		final RoleVo role = (RoleVo) object;
		return role.getRolId();
	}

	@Override
	public String getObjectName(final BasicVo object) {
		final RoleVo role = (RoleVo) object;
		return role.getRolName();
	}
}
