/*
 * Holds one shared instance that turns object-permission screens into data and checks access
 * through CoreFacade. processHttp reads pool and global choices from the request into ObjAccessVo
 * entries stored on an IPermissionBean, and canUpdate loads the stored entries back onto the bean.
 * load renders those entries as Ajax XML: one row per pool, plus the global settings as
 * properties. The remaining methods answer read/write checks and build list cells whose hidden
 * flags generateListColumnRowPermissionProperties later turns into row properties.
 * checkUserPermTaskScheduler applies its own order of project, user, pool and scheduler-wide
 * rules.
 */
package biz.lanrevik.apia.web.bean.generic;

import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxCell;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
import biz.lanrevik.apia.xml.ajax.AjaxRow;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.BooleanUtils;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.util.StringUtil;
import biz.lanrevik.sdk.xml.BaseXml;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaConstants;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.vo.ObjAccessVo;
import com.talvalor.vo.PoolVo;
import com.talvalor.vo.TaskSchedulerVo;
import com.talvalor.vo.TskSchPrivilegeVo;
import com.talvalor.vo.custom.ObjectPermissionVo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class PermissionBean extends BasicBean {

	/**
	 * Created eagerly and returned by getInstance; the constructor is protected, so subclasses can
	 * still be made.
	 */
	private static PermissionBean INSTANCE = new PermissionBean();

	protected PermissionBean() {
		super();
	}

	public static PermissionBean getInstance() {
		return INSTANCE;
	}

	public static final String AJAX_FUNCTION_LOAD_PERMS = "fncPersLoadPools";
	public static final String PARAM_ALL_POOL_PERM = "selPerAllPoolPerm";
	public static final String PARAM_POOL_CAN_UPDATE = "chkPerPoolUpdate";
	public static final String PARAM_POOL_ID = "hidPerPoolId";
	public static final String PARAM_USE_PRJ_PERMISSION = "usePrjPerms";

	/**
	 * Values of the PARAM_ALL_POOL_PERM selector; GLOBAL_NONE is also the default when the
	 * parameter is missing.
	 */
	public static final int GLOBAL_NONE   = 0;
	public static final int GLOBAL_READ   = 1;
	public static final int GlOBAL_READ_UPDATE   = 2;
	

	private static final long serialVersionUID159 = -435652861272907903L;

	public void processHttp(HttpServletRequestResponse request, IPermissionBean bean) {
		processHttp(request, bean, null);
	}

	/**
	 * A non-null objFlagCheck overrides the bean's own object flag for every entry built here. The
	 * resulting list replaces the bean's permissions wholesale.
	 */
	public void processHttp(HttpServletRequestResponse request, IPermissionBean bean, Integer objFlagCheck) {
		Integer envId = getUserData(request).getEnvironmentId();
		Integer objId = bean.getObjectId();
		Integer objFlag = null;
		if (objFlagCheck != null) 
			objFlag = objFlagCheck;
		else 
			objFlag = bean.getObjectFlag();
		
		Collection listPerm = new ArrayList();
		
		// global entry (pool id -1)
		ObjAccessVo objVo = new ObjAccessVo();
		objVo.setEnvId(envId);
		objVo.setObjAccId(objId);
		objVo.setFlagValue(objFlag, true);
		objVo.setEntitySyncType(2);
		objVo.setPoolId(-1);
		objVo.setObjAccUsePrj(0);
		

		// When project permissions are chosen, no per-pool entries are built at all, so the stored
		// list holds only the global entry.
		if (BooleanUtils.isTrue(getParameterAsBoolean(request, PARAM_USE_PRJ_PERMISSION))) {
			objVo.setObjAccUsePrj(1);
		} else {
			objVo.setObjAccUsePrj(0);
			
			Integer[] poolss = getParameterAsArrayInt(request, PARAM_POOL_ID);
			if (poolss != null) {
				for (int i = 0; i < poolss.length; i++) {
					ObjAccessVo objAccess = new ObjAccessVo();
					objAccess.setEnvId(envId);
					objAccess.setObjAccId(objId);
					objAccess.setFlagValue(objFlag, true);
					objAccess.setEntitySyncType(2);
					objAccess.setPoolId(poolss[i]);
					objAccess.setObjAccUsePrj(0);
					// Every submitted pool gets read access. Write comes from a checkbox whose
					// name is the prefix plus the pool id, e.g. pool 5 reads "chkPerPoolUpdate5".
					objAccess.setObjAccReadOnly(1);
					
					objAccess.setObjAccReadWrite(BooleanUtils.isTrue(getParameterAsBoolean(request, PARAM_POOL_CAN_UPDATE + poolss[i])) ? 
							1:  0);
	
					listPerm.add(objAccess);
				}
			}
		}

		Integer radioAllPool = getParameterAsInteger(request, PARAM_ALL_POOL_PERM, GLOBAL_NONE);

		// Selector 1 gives read only (1/0); selector 2 is handled below and gives read and write
		// (1/1); 0 or any other value leaves both at 0.
		objVo.setObjAccReadOnly(radioAllPool.intValue() == PermissionBean.GLOBAL_READ ? 1 : 0);
		
		if (radioAllPool.intValue() == PermissionBean.GlOBAL_READ_UPDATE ) {
			objVo.setObjAccReadWrite(1);
			objVo.setObjAccReadOnly(1);
		} else {
			objVo.setObjAccReadWrite(0);
			
		}
		
		// The global entry is appended after all pool entries.
		listPerm.add(objVo);
		
		bean.setPermissions(listPerm);
	}

	/**
	 * Check only view
	 * 
	 * @param request
	 * @param bean
	 * @return true if the user can view but not write
	 */
	public boolean checkOnlyView(HttpServletRequestResponse request, IPermissionBean bean) throws DogmaException {
		final UserData usrData = getUserData(request);
		final Integer envId = usrData.getEnvironmentId();
		final Integer objFlag = bean.getObjectFlag();
		
		// A missing object id means nothing stored to check, so the user is not treated as
		// view-only.
		if (bean.getObjectId() == null) return false; // the ID is null

		final Integer objId = (int) bean.getObjectId();
		final String usrLogin = usrData.getUserId();
		try {

			// True only when write is denied and read is granted; a writer gets false without the
			// read check running.
			return CoreFacade.getInstance().checkUsrCanWrite(envId, objId, null, objFlag, usrLogin) ? false : CoreFacade.getInstance().checkUsrCanRead(envId,
					objId, null, objFlag, usrLogin);
		} catch (DogmaException e) {
			// The error is passed to processException before being rethrown wrapped, so callers
			// see a new DogmaException around the original.
			processException(request, e);
			throw new DogmaException(e);
		}
	}

	public void canUpdate(HttpServletRequestResponse request, IPermissionBean bean) throws DogmaException {
		canUpdate(request, bean, null);
	}

	/**
	 * Rejects reserved objects first, then requires read permission, and only then copies the
	 * stored permissions onto the bean.
	 */
	public void canUpdate(HttpServletRequestResponse request, IPermissionBean bean, Integer objFlag1) throws DogmaException {
		final UserData usrData = getUserData(request);
		try {
			final Integer objId = bean.getObjectId().intValue();
			Integer objFlag = null;
			if (objFlag1 != null) objFlag = objFlag1;
			else objFlag = bean.getObjectFlag();
			
			switch(objFlag) {
				case 7: {
					// Flag 7 with the default or intermediate task id, and flag 19 with the
					// default project id, are refused with "lblAccessDenied".
					if (objId == DogmaConstants.DEFAULT_TASK_ID || objId == DogmaConstants.INTERMEDIATE_TASK_ID) throw new DogmaException("lblAccessDenied");
					break;
				}
				case 19: {
					if (objId == DogmaConstants.DEFAULT_PROJECT_ID) throw new DogmaException("lblAccessDenied");
					break;
				}
				
				default:{
				}
			}
			
			final boolean canRead = CoreFacade.getInstance().checkUsrCanRead(usrData.getEnvironmentId(), objId, null, objFlag, usrData.getUserId());
			
			if (!canRead) {
				throw new DogmaException("lblAccessDenied");
			}

			bean.setPermissions(CoreFacade.getInstance().getPermissions(usrData.getEnvironmentId(), objId, objFlag));

		} catch (DogmaException e) {
			processException(request, e);
			throw new DogmaException(e);
		}
	}

	
	public BaseXml load(HttpServletRequestResponse request, BasicAdminBean<? extends Object> bean) {
		if (bean instanceof IPermissionBean) {
			
			return load(request, (IPermissionBean)bean);
		}else {
			// Beans that do not implement IPermissionBean get a response that only closes the Ajax
			// call.
			return AjaxXml.getJustCloseAllAjaxXml();
		}
	}
		
	
	/**
	 * Each non-global entry becomes a row of three cells: pool id, pool name and the update flag
	 * as text. The pool -1 entry produces no row; it only feeds the three properties set below.
	 */
	public BaseXml load(HttpServletRequestResponse request, IPermissionBean bean) {
		Collection rez = bean.getPermissions();

		Xml xml = new Xml("rows");
		ObjAccessVo global = null;
		if (CollectionUtil.notEmpty(rez)) {
			AjaxRow row = null;
			for (Iterator iter = rez.iterator(); iter.hasNext();) {
				ObjAccessVo rezop = (ObjAccessVo) iter.next();
				if (rezop.getPoolId() != null && rezop.getPoolId().intValue() == -1) {// global entry
					global = rezop;
				} else {
					Collection cellsList = new ArrayList();
					Integer IDpool = rezop.getPoolId();
					String POOLName = rezop.getPoolName();
					boolean updateChecked = BooleanUtils.isTrue(rezop.getReadWrite());

					cellsList.add(new AjaxCell(StringUtil.toString(IDpool)));
					cellsList.add(new AjaxCell(POOLName));
					cellsList.add(new AjaxCell(BooleanUtils.toString(updateChecked)));
					row = new AjaxRow(cellsList);
					xml.addChild(null, row);
				}
			}
		}
		// With no stored global entry, defaults to no project permissions, no global read and
		// global write.
		if (global == null) {
			global = new ObjAccessVo();
			global.setObjAccUsePrj(0);
			global.setObjAccReadOnly(0);
			global.setObjAccReadWrite(1);
		}
		
		// An object without an id forces global write on.
		if (bean.getObjectId() == null) {
			global.setObjAccReadWrite(1);
		}

		
		AjaxFunction ajaxFunction = new AjaxFunction(AJAX_FUNCTION_LOAD_PERMS);
		boolean usePrj = BooleanUtils.isTrue(global.getObjAccUsePrj());
		boolean globalView = BooleanUtils.isTrue(global.getReadOnly());
		boolean globalUpdate = BooleanUtils.isTrue(global.getReadWrite());


		// For a new object with nothing selected, global write is shown as selected.
		if (bean.getObjectId() == null && !usePrj && !globalView && !globalUpdate) {
			globalUpdate = true;
		}
		
		
		xml.addProperty("useProject", Boolean.valueOf(usePrj));
		xml.addProperty("globalRead", Boolean.valueOf(globalView));
		xml.addProperty("globalWrite", Boolean.valueOf(globalUpdate));

		ajaxFunction.addChild(null, xml);

		return new AjaxXml(new AjaxLoad(ajaxFunction));
	}

	/**
	 * Any DogmaException is reported through processException and answered with false, so an error
	 * reads as no permission.
	 */
	public final boolean hasReadPermission(HttpServletRequestResponse request, Integer objId, Integer parentId, int objFlag) {
		try {
			UserData usrData = getUserData(request);
			return CoreFacade.getInstance().checkUsrCanRead(usrData.getEnvironmentId(), objId, parentId, objFlag, usrData.getUserId());
		} catch (DogmaException e) {
			processException(request, e);
			return false;
		}
	}

	public final boolean hasWritePermission(HttpServletRequestResponse request, Integer objId, Integer parentId, int objFlag) {
		try {
			UserData usrData = getUserData(request);
			return CoreFacade.getInstance().checkUsrCanWrite(usrData.getEnvironmentId(), objId, parentId, objFlag, usrData.getUserId());
		} catch (DogmaException e) {
			processException(request, e);
			return false;
		}
	}

	public Collection<ObjectPermissionVo> generatePermissionsList(HttpServletRequestResponse request, Collection<ObjectPermissionVo> list)
			throws DogmaException {
		UserData usrData = getUserData(request);
		return CoreFacade.getInstance().readAndWritePermissions(usrData.getEnvironmentId(), usrData.getUserId(), list);
	}

	/**
	 * Builds one cell per permission, in input order. Unreadable gets the noAccess icon; readable
	 * but not writable gets noEdit; fully allowed gets an empty cell. The internal flags are meant
	 * for generateListColumnRowPermissionProperties.
	 */
	public Collection<AjaxCell> generateListColumnPermission(Collection<ObjectPermissionVo> permissions) {
		Collection<AjaxCell> returnedValues = new ArrayList<AjaxCell>();
		for (ObjectPermissionVo permission : permissions) {
			String value = "";
			if (permission.getCanRead() == false) 
				value += "<img style=\"width:11px;height:11px;position:static;\" src=\""+Parameters.ROOT_PATH+"/css/base/img/noAccess.png\">";
			else if (permission.getCanWrite() == false) 
				value += "<img style=\"width:11px;height:11px;position:static;\" src=\""+Parameters.ROOT_PATH+"/css/base/img/noEdit.png\">";

			AjaxCell col = new AjaxCell(value);
			col.addAProperty("align", "center");
			col.addAProperty("withoutTitiled", "true");
			col.addProperty("isHTML", "true");
			col.addAProperty("internalCanRead", BooleanUtils.toString(permission.getCanRead()));
			col.addAProperty("internalCanWrite", BooleanUtils.toString(permission.getCanWrite()));
			returnedValues.add(col);
		}
		return returnedValues;
	}
	
	/**
	 * Same cell as above for one object, with the two flags fetched by separate read and write
	 * checks.
	 */
	public final AjaxCell generateListColumnCellPermission(HttpServletRequestResponse request, Integer objId, Integer parentId, int objFlag) {

		boolean canRead = hasReadPermission(request, objId, parentId, objFlag);
		boolean canWrite = hasWritePermission(request, objId, parentId, objFlag);

		String value = "";
		if (canRead == false) 
			value += "<img style=\"width:11px;height:11px;position:static;\" src=\""+Parameters.ROOT_PATH+"/css/base/img/noAccess.png\">";
		else if (canWrite == false) 
			value += "<img style=\"width:11px;height:11px;position:static;\" src=\""+Parameters.ROOT_PATH+"/css/base/img/noEdit.png\">";

		AjaxCell col = new AjaxCell(value);
		col.addAProperty("align", "center");
		col.addAProperty("withoutTitiled", "true");
		col.addProperty("isHTML", "true");
		col.addAProperty("internalCanRead", BooleanUtils.toString(canRead));
		col.addAProperty("internalCanWrite", BooleanUtils.toString(canWrite));
		return col;
	}

	/**
	 * Expects a cell made by one of the generators above. Unreadable rows get the "locked" class
	 * and unselectableTR; unwritable rows get uneditableTR. The internal flags are then removed so
	 * they are not sent with the cell.
	 */
	public void generateListColumnRowPermissionProperties(AjaxRow row, AjaxCell permAjaxCell) {					
		if (BooleanUtils.isTrue(permAjaxCell.getProperty("internalCanRead")) == false) {
			row.addProperty("classToAdd", (Object) "locked");
			row.addProperty("unselectableTR", (Object) "false");
		}
		if (BooleanUtils.isTrue(permAjaxCell.getProperty("internalCanWrite")) == false) 
			row.addProperty("uneditableTR", (Object) "false");
		permAjaxCell.removeProperty("internalCanRead");
		permAjaxCell.removeProperty("internalCanWrite");
	}
	
	
	/**
	 * @param envId
	 * @param tskSchId
	 * @param permission 0 for read, 1 for write
	 * @param usrLogin
	 * @return true or false
	 */
	
	public boolean checkUserPermTaskScheduler(Integer envId , Integer tskSchId , Integer permission ,String usrLogin ) {
		// The login "admin" is granted every permission before any lookup.
		if ("admin".equals(usrLogin)) return true;
		
		try {
			Collection pools = null;
			
			TaskSchedulerVo taskSchedulerVo = 	CoreFacade.getInstance().getTskSchedulerVo(envId, tskSchId, true);
			// Project permissions (flag 19) are consulted only when the scheduler has a project
			// and useProjPerms agrees for the requested permission.
			if (taskSchedulerVo.getPrjId() != null && taskSchedulerVo.useProjPerms(taskSchedulerVo.getTskSchAllPerm(),permission)) {
				Collection perms = CoreFacade.getInstance().getPermissions(envId, taskSchedulerVo.getPrjId(), 19);
				if (perms != null && perms.size() > 0) {
					// User pools are fetched at most once and reused by the pool privilege check
					// further down.
					if (pools == null) pools = CoreFacade.getInstance().getUserPools(usrLogin);
					// The first entry matching one of the user's pools decides outright, even
					// against a granting global entry. Example: pools 3 and 8, entries for pool 8
					// with readWrite 0 and pool -1 with readWrite 1, permission 1: pool 8 matches
					// and the method returns false.
					for (Iterator iterpools = pools.iterator(); iterpools.hasNext();) {
						PoolVo poolVo = (PoolVo) iterpools.next();
						for (Iterator iterperm = perms.iterator(); iterperm.hasNext();) {
							ObjAccessVo vo = (ObjAccessVo) iterperm.next();
							if (vo.getPoolId() != null && vo.getPoolId().intValue() == poolVo.getPoolId().intValue()) {
								if (0 == permission.intValue()) {
									if (vo.getReadOnly() != null && vo.getReadOnly().intValue() == 1) {
										return true;
									} 
									return false;
								} else if (1 == permission.intValue()) {
									if (vo.getReadWrite() != null && vo.getReadWrite().intValue() == 1) {
										return true;
									}
									return false;
								}
							}
						}
					}
					// The global entry can only grant, never deny. It is checked once per user
					// pool, so a user with no pools never reaches it.
					for (Iterator iterpools = pools.iterator(); iterpools.hasNext();) {
						PoolVo poolVo = (PoolVo) iterpools.next();
						for (Iterator iterperm = perms.iterator(); iterperm.hasNext();) {
							ObjAccessVo vo = (ObjAccessVo) iterperm.next();
							if (vo.getPoolId() != null && vo.getPoolId().intValue() == -1) {
								if (0 == permission.intValue()) {
									if (vo.getReadOnly() != null && vo.getReadOnly().intValue() == 1) {
										return true;
									}
								} else if (1 == permission.intValue()) {
									if (vo.getReadWrite() != null && vo.getReadWrite().intValue() == 1) {
										return true;
									}
								}
							}
						}
					}
				}
			}
			
			
			Collection col = CoreFacade.getInstance().getTskSchPrivileges(envId, tskSchId);
			// A privilege naming the user directly takes precedence over pool privileges and the
			// scheduler-wide setting.
			for (Iterator iterator = col.iterator(); iterator.hasNext();) {
				TskSchPrivilegeVo tskSchPrivilegeVo = (TskSchPrivilegeVo) iterator.next();
				if (tskSchPrivilegeVo.getUsrLogin() != null && tskSchPrivilegeVo.getUsrLogin().equals(usrLogin)) {
					return tskSchPrivilegeVo.getTskSchPrivPerm(permission.intValue());
				}	
			}
			
			if (pools == null) pools = CoreFacade.getInstance().getUserPools(usrLogin);
			
			// The first of the user's pools with a matching privilege decides, in the order the
			// pools are returned.
			for (Iterator iterpools = pools.iterator(); iterpools.hasNext();) {
				PoolVo poolVo = (PoolVo) iterpools.next();
				for (Iterator iterator = col.iterator(); iterator.hasNext();) {
					TskSchPrivilegeVo tskSchPrivilegeVo = (TskSchPrivilegeVo) iterator.next();
					if (tskSchPrivilegeVo.getPoolId() != null && tskSchPrivilegeVo.getPoolId().intValue() == poolVo.getPoolId().intValue()) {
						return tskSchPrivilegeVo.getTskSchPrivPerm(permission.intValue());
					}
				}	
			}
			
			// With no project, user or pool rule deciding, the scheduler-wide setting for the
			// requested permission answers.
			if (taskSchedulerVo.getTskSchAllPerm(permission.intValue())) {
				return true;
			}
			return false;
		} catch (DogmaException e) {
			
			// Errors are added as messages and treated as denial.
			addMessage(e.getMessage());
			return false;
		}
		
	}
	
}
