/*
 * Pairs a role with the pool assigned to it, taking id, name and text from the role; only the pool
 * can be changed after construction.
 */
package com.talvalor.simulation.flow.elements.instance;

import com.talvalor.simulation.flow.elements.Pool;
import com.talvalor.simulation.flow.elements.Role;

public class RoleInstance{
	private Role role;
	private Pool pool;

	
	public RoleInstance(Role role, Pool pool) {
		this.role = role;
		this.pool = pool;
	}
	
	public Integer getId() {
		return role.getId();
    }

	@Override
	public String toString() {
		return role.toString();
	}

	public String getName() {
		return role.getName();
	}

	public Pool getPool() {
		return pool;
	}

	public void setPool(Pool pool) {
		this.pool = pool;
	}

	public Role getRole() {
		return role;
	}
}
