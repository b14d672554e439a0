/*
 * Holds five Integer keys of a role mapping record (envId, proInstId, roleId, rolIndex, poolId) on
 * top of BasicVo. Each field has a plain setter that always assigns and a Cmp setter that assigns
 * and calls setEntitySyncType(3) only when the new value really differs. Filling the object with
 * plain setters and then applying edits through the Cmp setters therefore flags it only on a real
 * change. equals matches on four of the fields and isSame on all five.
 */
package com.talvalor.vo.gen;

public abstract class AbstractRolMappingVo extends BasicVo {

	private Integer envId;

	private Integer proInstId;

	private Integer roleId;

	private Integer rolIndex;

	private Integer poolId;

	public Integer getEnvId() {
		return envId;
	}

	public void setEnvId(Integer value) {
		envId = value;
	}

	/**
	 * Null-aware change check: null over null, or an equal value, leaves both the field and the
	 * sync type untouched. Null to 5, 5 to null or 5 to 7 stores the value and sets sync type 3.
	 * The other Cmp setters follow the same pattern.
	 */
	public void setEnvIdCmp(Integer value) {
		if (this.envId != null) {
			if (!this.envId.equals(value)) {
				this.envId = value;
				this.setEntitySyncType(3);
			}
		} else {
			if (value != null) {
				this.envId = value;
				this.setEntitySyncType(3);
			}
		}
	}

	public Integer getProInstId() {
		return proInstId;
	}

	public void setProInstId(Integer value) {
		proInstId = value;
	}

	public void setProInstIdCmp(Integer value) {
		if (this.proInstId != null) {
			if (!this.proInstId.equals(value)) {
				this.proInstId = value;
				this.setEntitySyncType(3);
			}
		} else {
			if (value != null) {
				this.proInstId = value;
				this.setEntitySyncType(3);
			}
		}
	}

	public Integer getRoleId() {
		return roleId;
	}

	public void setRoleId(Integer value) {
		roleId = value;
	}

	public void setRoleIdCmp(Integer value) {
		if (this.roleId != null) {
			if (!this.roleId.equals(value)) {
				this.roleId = value;
				this.setEntitySyncType(3);
			}
		} else {
			if (value != null) {
				this.roleId = value;
				this.setEntitySyncType(3);
			}
		}
	}

	public Integer getRolIndex() {
		return rolIndex;
	}

	public void setRolIndex(Integer value) {
		rolIndex = value;
	}

	public void setRolIndexCmp(Integer value) {
		if (this.rolIndex != null) {
			if (!this.rolIndex.equals(value)) {
				this.rolIndex = value;
				this.setEntitySyncType(3);
			}
		} else {
			if (value != null) {
				this.rolIndex = value;
				this.setEntitySyncType(3);
			}
		}
	}

	public Integer getPoolId() {
		return poolId;
	}

	public void setPoolId(Integer value) {
		poolId = value;
	}

	public void setPoolIdCmp(Integer value) {
		if (this.poolId != null) {
			if (!this.poolId.equals(value)) {
				this.poolId = value;
				this.setEntitySyncType(3);
			}
		} else {
			if (value != null) {
				this.poolId = value;
				this.setEntitySyncType(3);
			}
		}
	}

	/**
	 * Compares envId, proInstId, roleId and rolIndex only, so two mappings that differ only in
	 * poolId are equal here but not under isSame.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof AbstractRolMappingVo) {
			AbstractRolMappingVo vo = (AbstractRolMappingVo) obj;
			// Each test returns false unless both values are the same reference or this value is
			// non-null and equal to the other. A 5 against a separate 5 passes through
			// Integer.equals, null against 5 fails at the null check, and 5 against null fails in
			// Integer.equals.
			if (getEnvId() != vo.getEnvId() && (getEnvId() == null || (getEnvId() != null && !getEnvId().equals(vo.getEnvId()))))
				return false;
			if (getProInstId() != vo.getProInstId() && (getProInstId() == null || (getProInstId() != null && !getProInstId().equals(vo.getProInstId()))))
				return false;
			if (getRoleId() != vo.getRoleId() && (getRoleId() == null || (getRoleId() != null && !getRoleId().equals(vo.getRoleId()))))
				return false;
			if (getRolIndex() != vo.getRolIndex() && (getRolIndex() == null || (getRolIndex() != null && !getRolIndex().equals(vo.getRolIndex()))))
				return false;
			return true;
		}
		return false;
	}

	/**
	 * Full content comparison: the four equals keys plus poolId, with each field checked by the
	 * same null-aware test as equals.
	 */
	@Override
	public boolean isSame(Object obj) {
		if (obj instanceof AbstractRolMappingVo) {
			AbstractRolMappingVo vo = (AbstractRolMappingVo) obj;
			if (getEnvId() != vo.getEnvId() && (getEnvId() == null || (getEnvId() != null && !getEnvId().equals(vo.getEnvId()))))
				return false;
			if (getProInstId() != vo.getProInstId() && (getProInstId() == null || (getProInstId() != null && !getProInstId().equals(vo.getProInstId()))))
				return false;
			if (getRoleId() != vo.getRoleId() && (getRoleId() == null || (getRoleId() != null && !getRoleId().equals(vo.getRoleId()))))
				return false;
			if (getRolIndex() != vo.getRolIndex() && (getRolIndex() == null || (getRolIndex() != null && !getRolIndex().equals(vo.getRolIndex()))))
				return false;
			if (getPoolId() != vo.getPoolId() && (getPoolId() == null || (getPoolId() != null && !getPoolId().equals(vo.getPoolId()))))
				return false;
			return true;
		}
		return false;
	}
}
