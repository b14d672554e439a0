/*
 * Wraps one pool record as a group business object, and reads its name, users, environments and
 * hierarchy links through DAO singletons and the ApiFacade over a shared DBConnection. The pool
 * value object is the shared state. Getters reload it when its name is missing, and mutators edit
 * it in place. persist and delete write it back only while poolAllEnvs is 0. The value set through
 * setCurrEnvId is what getUsers, delete, cloneGroup, getParent and isInHierarchy pass to the DAOs,
 * while hasDependencies and getChild use the inherited getEnvId instead. DAO and Dogma failures
 * are rethrown as BusClassException.
 */
package com.talvalor.busClass.object;

import com.tortezo.core.ApiFacade;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.busClass.BusClassException;
import com.talvalor.dao.EnvPoolDAO;
import com.talvalor.dao.EnvironmentDAO;
import com.talvalor.dao.PoolDAO;
import com.talvalor.dao.PoolHierarchyDAO;
import com.talvalor.dao.TasksListDAO;
import com.talvalor.dao.UserDAO;
import com.talvalor.dao.UsrPoolDAO;
import com.talvalor.util.DogmaUtil;
import com.talvalor.vo.EnvironmentVo;
import com.talvalor.vo.PoolHierarchyVo;
import com.talvalor.vo.PoolVo;
import com.talvalor.vo.UserVo;
import com.talvalor.vo.UsrPoolVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class Group extends BusClaObject {

    private static final long serialVersionUID = -3294157112782869382L;

    /**
     * Both connections are handed on to every User and Group built here, but only connection is
     * used for queries in this class.
     */
    private DBConnection connection;
    private DBConnection auxConnection;
    /**
     * Backing record; getName and getDescription refill it through loadPool whenever its name is
     * null.
     */
    private PoolVo pool;
    /**
     * Filled on the first getUsers call. It stays null when the pool has no users, so the lookup
     * then runs again on every call.
     */
    private Collection<User> users;
    /**
     * Environment passed to user lookups, removal, cloning and parent or hierarchy lookups; it is
     * null until setCurrEnvId is called.
     */
    private Integer currEnvId;

    /**
     * Wraps an already loaded pool as given, with no database lookup.
     */
    Group(DBConnection connection, DBConnection auxConnection, PoolVo poolVo,
	    UserData userData) {
	super(userData);
	this.connection = connection;
	this.auxConnection = auxConnection;
	this.pool = poolVo;
    }

    /**
     * Looks the pool up by name and throws BusClassException code 8 when nothing matches.
     */
    Group(DBConnection connection, DBConnection auxConnection, String poolName,
	    UserData userData) throws BusClassException {
	super(userData);
	this.connection = connection;
	this.auxConnection = auxConnection;
	try {
	    pool = ApiFacade.getInstance().getPoolVo(connection, poolName);
	    if (pool == null) {
		throw new BusClassException(8);
	    }
	} catch (DAOException ae) {
	    throw new BusClassException(ae);
	}
    }

    /**
     * Same as the name constructor, but looks the pool up by id and wraps a DogmaException from
     * that lookup.
     */
    Group(DBConnection connection, DBConnection auxConnection, Integer idGroup,
	    UserData userData) throws BusClassException {
	super(userData);
	this.connection = connection;
	this.auxConnection = auxConnection;

	try {
	    pool = ApiFacade.getInstance().getPool(connection, idGroup);
	    if (pool == null) {
		throw new BusClassException(8);
	    }
	} catch (DogmaException de) {
	    throw new BusClassException(de);
	}
    }

    /**
     * Only pools with poolAllEnvs 0 can be renamed; any other value throws code 11. The change
     * stays in memory until persist.
     */
    public void setName(String name) throws BusClassException {
	if (pool.getPoolAllEnvs() == 0) {
	    pool.setPoolName(name);
	} else {
	    throw new BusClassException(11);
	}
    }

    public void setDescription(String desc) throws BusClassException {
	if (pool.getPoolAllEnvs() == 0) {
	    pool.setPoolDesc(desc);
	} else {
	    throw new BusClassException(11);
	}
    }

    public void setCurrEnvId(Integer currEnvId) {
	this.currEnvId = currEnvId;
    }

    public String getName() throws BusClassException {
	if (pool.getPoolName() == null) {
	    loadPool();
	}
	return pool.getPoolName();
    }

    /**
     * Uses a missing name, not a missing description, as the sign that the pool still needs
     * loading.
     */
    public String getDescription() throws BusClassException {
	if (pool.getPoolName() == null) {
	    loadPool();
	}
	return pool.getPoolDesc();
    }

    public Collection<User> getUsers() throws BusClassException {
	if (users == null) {
	    loadUsers();
	}

	return users;

    }

    /**
     * Builds a User through the factory, with currEnvId, for each login linked to the pool. It
     * skips any user already in the list by User.equals, and creates the list only when the first
     * row arrives.
     */
    private void loadUsers() throws BusClassException {
	try {
	    Collection poolUsers = UsrPoolDAO.getInstance().getUsersForPool(
		    connection, pool.getPoolId());

	    if (poolUsers != null && poolUsers.size() > 0) {
		Iterator it = poolUsers.iterator();
		UsrPoolVo uSds = null;
		while (it.hasNext()) {
		    uSds = (UsrPoolVo) it.next();
		    if (users == null) {
			users = new ArrayList<User>();
		    }
		    User aux = BusClaObjFactory.getUser(connection,
			    auxConnection, uSds.getUsrLogin(), currEnvId);
		    if (!users.contains(aux)) {
			users.add(aux);
		    }
		}
	    }

	} catch (DAOException ae) {
	    throw new BusClassException(ae);
	}

    }

    /**
     * Reloads by id when one is set. Otherwise it searches by name and keeps the first match,
     * throwing code 45 with the name when none is found, or with the word Pool when neither id nor
     * name is set.
     */
    private void loadPool() throws BusClassException {
	try {
	    if (pool != null && pool.getPoolId() != null) {
		pool = PoolDAO.getInstance().getPoolVo(connection,
			pool.getPoolId());
	    } else {
		if (pool != null && pool.getPoolName() != null) {
		    Collection pools = PoolDAO.getInstance().getFinderPools(
			    connection, pool.getPoolName(), null,
			    2, true, true, false,
			    null);
		    if (pools != null && pools.size() > 0) {
			pool = (PoolVo) ((ArrayList) pools).get(0);
		    } else {
			ArrayList params = new ArrayList();
			params.add(pool.getPoolName());
			throw new BusClassException(45, params);
		    }
		} else {
		    ArrayList params = new ArrayList();
		    params.add("Pool");
		    throw new BusClassException(45, params);
		}
	    }
	} catch (DAOException ae) {
	    throw new BusClassException(ae);
	}

    }

    PoolVo getInternalGroup() {
	return pool;
    }

    /**
     * True when the facade reports at least one dependency for this pool in the inherited
     * environment; a null result counts as none.
     */
    public boolean hasDependencies() throws BusClassException {

	try {
	    Collection depens = ApiFacade.getInstance().getGroupDependencies(
		    connection, pool.getPoolId(), true, getEnvId());
	    return (depens != null && depens.size() > 0);
	} catch (DAOException ae) {
	    throw new BusClassException(ae);
	}

    }

    /**
     * Returns false without writing when the pool has no id, and throws code 11 when poolAllEnvs
     * is not 0. Otherwise it saves the record under the current user id and returns true.
     */
    public boolean persist() throws BusClassException {
	if (pool != null && pool.getPoolId() != null) {
	    if (pool.getPoolAllEnvs() == 0) {
		try {
		    ApiFacade.getInstance().updatePoolEnv(connection, pool,
			    getUserData().getUserId());
		} catch (DAOException ae) {
		    throw new BusClassException(ae);
		} catch (DogmaException ae) {
		    throw new BusClassException(ae);
		}
	    } else {
		throw new BusClassException(11);
	    }
	} else {
	    return false;
	}

	return true;
    }

    /**
     * Same checks as persist. It removes the pool from currEnvId by passing it as a one-element
     * collection to removePoolEnv, and only DogmaException is wrapped here.
     */
    public boolean delete() throws BusClassException {
	if (pool != null && pool.getPoolId() != null) {
	    if (pool.getPoolAllEnvs() == 0) {
		try {
		    Collection depens = new ArrayList();
		    depens.add((pool));
		    ApiFacade.getInstance().removePoolEnv(connection,
			    currEnvId, depens, getUserData().getUserId());
		} catch (DogmaException ae) {
		    throw new BusClassException(ae);
		}
	    } else {
		throw new BusClassException(11);
	    }

	} else {
	    return false;
	}
	return true;
    }

    Integer getId() {
	return pool.getPoolId();
    }

    public void cloneGroup(String newName) throws BusClassException {

	try {

	    // Only pools whose generated flag is "0" can be cloned; others fail with
	    // msgPoolAutoCantClone carrying the new name.
	    if (!"0".equals(pool.getPoolGenerated())) {
		ArrayList param = new ArrayList();
		param.add(newName);
		throw new BusClassException("msgPoolAutoCantClone", param);
	    }

	    PoolDAO pD = PoolDAO.getInstance();
	    Collection validPool = pD.getAllPoolsByName(connection, newName, currEnvId);
	    
	    // Any non-null result from the name lookup in currEnvId is treated as an existing pool
	    // with that name.
	    if (validPool != null) {
		ArrayList param = new ArrayList();
		param.add(newName);
		throw new BusClassException("msgPoolExi", param);
	    }

	    // The copy is linked to every environment the source pool is linked to.
	    EnvironmentDAO environmentDAO = EnvironmentDAO.getInstance();
	    Collection<EnvironmentVo> environmentsVo = environmentDAO
		    .getPoolEnvironments(connection, pool.getPoolId());
	    Collection collectionEnvId = new ArrayList();

	    for (EnvironmentVo environmentVo : environmentsVo) {
		collectionEnvId.add(environmentVo.getEnvId());
	    }

	    // Reads the source pool again by id into a local that shadows the field, then renames it
	    // and inserts it with the collected environment ids and the source's global flag
	    // (poolAllEnvs 1).
	    PoolVo pool = ApiFacade.getInstance().getPool(connection,
		    this.pool.getPoolId());
	    pool.setPoolName(newName);
	    ApiFacade.getInstance().insertPool(connection, pool,
		    collectionEnvId, getUserData(),
		    pool.getPoolAllEnvs() == 1,
		    false);

	} catch (DAOException de) {
	    throw new BusClassException(de);
	} catch (DogmaException de) {
	    throw new BusClassException(de);
	}

    }

    public void removeUser(String login) throws BusClassException {

	try {
	    Collection col = UsrPoolDAO.getInstance().getUserPools(connection,
		    login);

	    // Picks the user's link to this pool from all of that user's links and marks it with sync
	    // type 5 before it is synchronized.
	    UsrPoolVo rem = null;
	    Iterator<UsrPoolVo> it = col.iterator();
	    while (it.hasNext()) {
		UsrPoolVo uv = it.next();
		if (pool.getPoolId().equals(uv.getPoolId())) {
		    rem = uv;
		    rem.setEntitySyncType(5);
		    break;
		}
	    }
	    // The user is not in this group: nothing to remove
	    if (rem == null) {
		return;
	    }

	    PoolVo poolVo = PoolDAO.getInstance().getPoolVo(connection,
		    rem.getPoolId());

	    // A user who still has tasks in this pool cannot be unlinked; the DogmaException thrown
	    // here is caught below and wrapped.
	    if (TasksListDAO.getInstance()
		    .getTasks(connection, login, poolVo.getPoolName()).size() > 0) {
		ArrayList param = new ArrayList();
		param.add(poolVo.getPoolName());

		throw new DogmaException(
			"msgUsrPoolNotUnlink", param);
	    }
	    PoolVo pvAuto = PoolDAO.getInstance().getAutoGenerated(connection,
		    login);
	    if (!pvAuto.getPoolId().equals(rem.getPoolId())) {
		UsrPoolDAO.getInstance().synchronizeDB(connection, rem,
			getUserData().getUserId());
	    }
	} catch (DAOException de) {
	    throw new BusClassException(de.getMessage());
	} catch (DogmaException de) {
	    throw new BusClassException(de);
	}
    }

    /**
     * Si los environments no coinciden no se puede agregar.
     */
    private void verifyUserEnvironments(User user) throws BusClassException {
	// The check runs only when both the group and the user are environment-bound. One shared
	// environment id is enough, and an empty environment list on either side fails.
	if (!isGlobal() && !user.isGlobal()) {
	    boolean exists = false;
	    for (Environment envU : user.getEnvironments()) {
		for (Environment envG : getEnvironments()) {
		    if (envU.getEnvid().intValue() == envG.getEnvid().intValue()) {
			exists = true;
		    }
		}
	    }
	    if (!exists) {
		throw new BusClassException(
			"The user cannot be asociated to this group");
	    }
	}

    }

    /**
     * Fails with code 7 for an unknown login, and with the environment check, before any link is
     * touched.
     */
    public void addUser(String login) throws BusClassException {

	try {
	    UserVo us = UserDAO.getInstance().getUsersVo(connection, login);
	    if (us == null) {
		throw new BusClassException(7);
	    }
	    User auxUser = BusClaObjFactory.getUser(connection, auxConnection,
		    us);
	    verifyUserEnvironments(auxUser);

	    Collection pools = UsrPoolDAO.getInstance().getUserPools(connection,
		    login);

	    // newPools holds the user's current links plus the new one flagged as set by the user.
	    // Both lists go to DogmaUtil.compareCollections with 2 and 5, and then only the new link
	    // is synchronized.
	    Collection newPools = new ArrayList();
	    newPools.addAll(pools);

	    UsrPoolVo nueva = new UsrPoolVo();
	    nueva.setUsrLogin(login);
	    nueva.setPoolId(pool.getPoolId());
	    nueva.setFlagValue(UsrPoolVo.FLAG_SET_BY_USER, true);
	    newPools.add(nueva);

	    DogmaUtil.compareCollections(newPools, pools, 2,
		    5);

	    UsrPoolDAO.getInstance().synchronizeDB(connection, nueva,
		    getUserData().getUserId());
	} catch (DAOException de) {
	    throw new BusClassException(de.getMessage());
	}

    }

    /**
     * Returns the child groups of this pool in the inherited environment, leaving out children
     * with poolAllEnvs 1. Children are built directly from their records, so their currEnvId is
     * not set.
     */
    public Collection<Group> getChild() throws BusClassException {

	try {
	    Collection col = PoolHierarchyDAO.getInstance().getPoolSoons(
		    connection, pool.getPoolId(), getEnvId());
	    Collection pools = new ArrayList();
	    for (Iterator iterator = col.iterator(); iterator.hasNext();) {
		PoolHierarchyVo pd = (PoolHierarchyVo) iterator.next();
		PoolVo p = PoolDAO.getInstance().getPoolVo(connection,
			pd.getPoolIdChild());
		if (p.getPoolAllEnvs() != 1) {
		    pools.add(new Group(connection, auxConnection, p,
			    getUserData()));
		}
	    }
	    return pools;

	} catch (DAOException de) {
	    throw new BusClassException(de);
	}

    }

    public Group getParent() throws BusClassException {
	try {
	    // Pools with poolAllEnvs other than 0 are looked up in the hierarchy under GLOBAL_ENV_ID,
	    // and others under currEnvId.
	    Integer envId = (pool.getPoolAllEnvs() != 0) ? (PoolHierarchyVo.GLOBAL_ENV_ID)
		    : currEnvId;
	    PoolHierarchyVo ph = PoolHierarchyDAO.getInstance()
		    .getPoolHierarchyVo(connection, envId, pool.getPoolId());
	    // A pool with no hierarchy row is an error here, while isInHierarchy returns false for the
	    // same case.
	    if (ph == null) {
		throw new BusClassException("POOL NOT IN HIERARCHY");
	    }
	    PoolVo pool1 = PoolDAO.getInstance().getPoolVo(connection,
		    ph.getPoolIdFather());
	    // A missing parent record means no parent. Otherwise the parent is loaded by name and
	    // given this group's currEnvId.
	    if (pool1 == null) {
		return null;
	    }
	    Group grupo = BusClaObjFactory.getGroup(connection, auxConnection,
		    pool1.getPoolName());
	    grupo.setCurrEnvId(currEnvId);
	    return grupo;
	} catch (DAOException de) {
	    throw new BusClassException(de);
	}

    }

    public boolean isGlobal() {
	if (pool != null) {
	    return pool.getPoolAllEnvs() == 1;
	}
	return false;
    }

    public boolean isForUser() {
	if (pool != null) {
	    return ("1".equals(pool.getPoolGenerated()));
	}
	return false;
    }

    /**
     * Global pools yield an empty collection; for other pools each linked environment id is turned
     * into an Environment.
     */
    public Collection<Environment> getEnvironments() throws BusClassException {

	try {
	    Collection envs = new ArrayList();
	    if (!isGlobal()) {
		Collection envIds = EnvPoolDAO.getInstance().getPoolEnvs(
			connection, pool.getPoolId());

		if (envIds != null) {
		    for (Iterator iterator = envIds.iterator(); iterator
			    .hasNext();) {
			Integer element = (Integer) iterator.next();
			envs.add(BusClaObjFactory
				.getEnvironment(connection, element));
		    }
		}
	    }

	    return envs;
	} catch (DAOException de) {
	    throw new BusClassException(de);
	}
    }

    /**
     * Groups are equal when their names match ignoring case. Reading the names may load either
     * pool, and a load failure is printed and treated as not equal.
     */
    @Override
    public boolean equals(Object o) {
	if (o instanceof Group) {
	    Group grupo = (Group) o;
	    try {

		if (!grupo.getName().equalsIgnoreCase(getName())) {
		    return false;
		}

		return true;
	    } catch (BusClassException e) {
		e.printStackTrace();
		return false;
	    }

	}

	return false;

    }

    /**
     * Hashes the stored name directly, without calling loadPool.
     */
    @Override
    public int hashCode() {
	return pool.getPoolName().hashCode();
    }

    /**
     * Uses the same environment choice as getParent, but reports a missing hierarchy row as false.
     */
    public boolean isInHierarchy() throws BusClassException {

	try {
	    Integer envId = (pool.getPoolAllEnvs() != 0) ? (PoolHierarchyVo.GLOBAL_ENV_ID)
		    : currEnvId;
	    PoolHierarchyVo ph = PoolHierarchyDAO.getInstance()
		    .getPoolHierarchyVo(connection, envId, pool.getPoolId());
	    if (ph == null) {
		return false;
	    }
	    return true;
	} catch (DAOException de) {
	    throw new BusClassException(de);
	}

    }

}
