/*
 * Wraps an environment VO together with a database connection and user data. It is built from a
 * ready VO or looked up by name or by id through ApiFacade. A lookup that finds nothing throws
 * BusClassException code 38, and DogmaException is rewrapped as BusClassException. Equality and
 * hash code depend only on the environment id.
 */
package com.talvalor.busClass.object;

import com.tortezo.core.ApiFacade;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.busClass.BusClassException;
import com.talvalor.vo.EnvironmentVo;
import com.st.db.dataAccess.DBConnection;

public class Environment extends BusClaObject {

	private DBConnection connection;

	private EnvironmentVo environmentVo;

	public Environment(DBConnection connection, EnvironmentVo environmentVo, UserData ud) {
		super(ud);
		this.connection = connection;
		this.environmentVo = environmentVo;
	}

	public Environment(DBConnection connection, String envName, UserData ud) throws BusClassException {
		super(ud);
		this.connection = connection;
		try {
			environmentVo = ApiFacade.getInstance().getEnvironment(this.connection, envName);
			if (environmentVo == null) {
				throw new BusClassException(38);
			}
		} catch (DogmaException e) {
			throw new BusClassException(e);
		}
	}

	public Environment(DBConnection connection, Integer envId, UserData ud) throws BusClassException {
		super(ud);
		this.connection = connection;
		try {
			environmentVo = ApiFacade.getInstance().getEnvironment(this.connection,envId);
			if (environmentVo == null) {
				throw new BusClassException(38);
			}
		} catch (DogmaException e) {
			throw new BusClassException(e);
		}
	}

	public String getName() {
		return environmentVo.getEnvName();
	}

	/**
	 * Package-private id accessor that equals and hashCode rely on.
	 */
	Integer getEnvid() {
		return environmentVo.getEnvId();
	}

	@Override
	public boolean equals(final Object object) {
		if (!(object instanceof Environment)) {
			return false;
		}
		// Compares int values, so two separate Integer objects with the same id are equal; a null
		// id on either side throws NullPointerException.
		if (getEnvid().intValue() == ((Environment)object).getEnvid().intValue()) {
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		// The id itself is the hash, so environments equal by id share a hash code.
		return getEnvid().intValue();
	}

}
