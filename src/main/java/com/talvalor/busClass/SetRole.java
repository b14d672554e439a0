/*
 * Binds a role of the running process instance to the pool whose name is stored in a string
 * attribute. It requires a process instance with an identifier number. It then looks up the role
 * by upper-cased name in the current environment, and the pool by the attribute's value. The
 * resulting role mapping carries environment, pool, process instance, role and role index, and
 * goes to RolMappingDAO.synchronizeDB with the current user's id. A missing role or pool, a
 * non-string attribute and DAO errors all end in BusClassException.
 */
package com.talvalor.busClass;

import com.talvalor.busClass.object.Attribute;
import com.talvalor.busClass.object.def.AttributeDef;
import com.talvalor.dao.PoolDAO;
import com.talvalor.dao.RolMappingDAO;
import com.talvalor.dao.RoleDAO;
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.PoolVo;
import com.talvalor.vo.RolMappingVo;
import com.talvalor.vo.RoleVo;
import com.st.db.dataAccess.DAOException;

/**
 * 
 * This bus class associates one group (given by an attribute value) to a role.
 * 
 */
public class SetRole extends ApiaAbstractClass {
	
	@Override
	protected void executeClass() throws BusClassException {

		String roleName = getParameter("ROLE_NAME").getValueAsString();
		String roleIndexStr = getParameter("ROLE_INDEX").getValueAsString();
		String attName = getParameter("ATT_NAME").getValueAsString();
		String attIndexStr = getParameter("ATT_INDEX").getValueAsString();
		String owner = getParameter("OWNER").getValueAsString(); // E for Entity, P for Process 
		
		// These checks come first because the mapping built below is keyed by this process
		// instance number.
		if ((getCurrentProcess() == null) || (getCurrentProcess().getIdentifierObject() == null)) {
			throw new BusClassException("This class can only be used when a process instance is executing");
		}
		
		Integer proInstId = getCurrentProcess().getIdentifierObject().getNumber();
		if (proInstId == null) {
			throw new BusClassException("This class can only be used when a process instance is executing");
		}
		
		if (attName == null) {
			throw new BusClassException("Attribute name must not be empty");
		}

		if (roleName == null) {
			throw new BusClassException("Role name must not be empty");
		}

		// Both indexes default to 0 and stay 0 for blank or non-numeric text; ATT_INDEX "abc"
		// reads index 0.
		int attIndex = 0;
		if ((attIndexStr != null) && (attIndexStr.length() > 0)) {
			try {
				attIndex = Integer.parseInt(attIndexStr);
			} catch (NumberFormatException e) {
				// Invalid number
			}
		}

		int roleIndex = 0;
		if ((roleIndexStr != null) && (roleIndexStr.length() > 0)) {
			try {
				roleIndex = Integer.parseInt(roleIndexStr);
			} catch (NumberFormatException e) {
				// Invalid number
			}
		}

		AttributeDef atDef = getAttributeDef(attName.toUpperCase());

		Attribute att = null;

		if ("P".equals(owner)) {
			att = getCurrentProcess().getAttribute(attName.toUpperCase());

		} else if ("E".equals(owner)) {
			att = getCurrentEntity().getAttribute(attName.toUpperCase());
		}
		
		try {
			RoleDAO roleDAO = RoleDAO.getInstance();
			// The role is looked up upper-cased, so "approver" and "APPROVER" find the same role,
			// while the error message keeps the spelling as given.
			RoleVo roleVo = roleDAO.getRoleVo(getApiaConn(), getEnvId(), roleName.toUpperCase());
			if (roleVo == null) {
				throw new BusClassException("Role " + roleName + " does not exist");
			}

			if (AttributeVo.TYPE_STRING.equals(atDef.getType())) {
				// The value at attIndex is used verbatim as the pool name, without upper-casing,
				// unlike the role name.
				String poolName = att.getValueAsString(attIndex);
				PoolDAO poolDAO = PoolDAO.getInstance();
				PoolVo poolVo = poolDAO.getPoolByName(getApiaConn(), poolName);
				if (poolVo == null) {
					throw new BusClassException("Pool " + poolName + " does not exist");					
				}
				
				RolMappingVo rolMappingVo = new RolMappingVo();
				rolMappingVo.setEntitySyncType(2);
				rolMappingVo.setEnvId(getEnvId());
				rolMappingVo.setPoolId(poolVo.getPoolId());
				rolMappingVo.setProInstId(proInstId);
				rolMappingVo.setRoleId(roleVo.getRolId());
				rolMappingVo.setRolIndex(roleIndex);
				
				RolMappingDAO rolMappingDAO = RolMappingDAO.getInstance();
				rolMappingDAO.synchronizeDB(getApiaConn(), rolMappingVo, getUserData().getUserId());
				
			} else {
				throw new BusClassException("Attribute must be string");

			}	

		} catch (DAOException e) {
			throw new BusClassException(e);
		}
	}


}
