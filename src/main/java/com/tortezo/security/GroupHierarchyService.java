/*
 * Manages a hierarchy of pools stored as father–child pairs, either at global scope or per
 * environment. Read methods pass straight through to the PoolDAO and PoolHierarchyDAO singletons.
 * Write paths compare a proposed list of pairs with the stored tree via
 * DogmaUtil.compareCollections and pass each returned entry to synchronizeDB. confirmHierarchy
 * fills in pool data with addPools, builds dash-separated ancestor/self/descendant paths with
 * updateTreePaths, then syncs. uploadHierarchy parses a txt, xls or xml file from the temporary
 * storage folder into pairs, optionally creating missing pools, validates the resulting tree, and
 * commits or rolls back on the connection it is given, which it then closes.
 */
package com.tortezo.security;

import biz.lanrevik.apia.vo.filter.PoolFilterVo;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.dao.PoolDAO;
import com.talvalor.dao.PoolHierarchyDAO;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.util.DogmaUtil;
import com.talvalor.vo.EnvironmentVo;
import com.talvalor.vo.PoolHierarchyVo;
import com.talvalor.vo.PoolVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * Pool hierarchy service
 */
class GroupHierarchyService {

	/**
	 * Sole instance, built in the static initializer so getInstance never returns null; the class
	 * has no other fields, so callers share no mutable state through it.
	 */
	private static GroupHierarchyService instance;
	
	static {
		instance = new GroupHierarchyService();
	}
	
	/**
	 * Private so the static initializer is the only place an instance is made.
	 */
	private GroupHierarchyService() {
		
	}
	
	
	/**
	 * Returns the GroupHierarchyService object instance
	 * @return GroupHierarchyService
	 */
	public static GroupHierarchyService getInstance() {
		return instance;
	}

	
	/**
	 * Gets pools at global scope filtered by name
	 * @param dbConn
	 * @param name
	 * @return
	 * @throws DAOException
	 */
	public Collection<PoolVo> getGlobalPools(DBConnection dbConn, String name) throws DAOException {
		// The two boolean flags and the trailing null go to the DAO as given;
		// getGlobalPoolsFromFilter differs in the second flag and also passes a description and a
		// sort order.
		return PoolDAO.getInstance().getGlobalPools(dbConn, name, true, true, null);
	}
	

	/**
	 * Gets pool at global scope from filter data.
	 * @param dbConn
	 * @param fi
	 * @return Collection
	 * @throws DAOException
	 */
	public Collection<PoolVo> getGlobalPoolsFromFilter(DBConnection dbConn, PoolFilterVo fi) throws DAOException {
		// fi must be non-null, since its getters are called directly to build the DAO arguments.
		return PoolDAO.getInstance().getGlobalPools(dbConn, fi.getPoolName(), true, false, fi.getPoolDesc(), fi.getSQLOrder());
	}
	
	
	/**
	 * Gets pools at env scope filtered by name
	 * @param dbConn
	 * @param envId
	 * @param poolName
	 * @return
	 * @throws DAOException
	 */
	public Collection<PoolVo> getEnvPools(DBConnection dbConn, Integer envId, String poolName) throws DAOException {
		return PoolDAO.getInstance().getEnvPools(dbConn, envId, poolName);
	}
	
	
	/**
	 * Gets pools at env scope from filter data
	 * @param dbConn
	 * @param envId
	 * @param fi
	 * @return Collection
	 * @throws DAOException
	 */
	public Collection<PoolVo> getEnvPoolsFromFilter(DBConnection dbConn, Integer envId, PoolFilterVo fi) throws DAOException {
		return PoolDAO.getInstance().getEnvPoolsFromFilter(dbConn, envId, fi);
	}
	
	
	/**
	 * Gets the pools hierarchy at global level
	 * @param dbConn
	 * @return Collection
	 * @throws DAOException
	 */
	public Collection<PoolHierarchyVo> getGlobalTree(DBConnection dbConn) throws DAOException {
		return PoolHierarchyDAO.getInstance().getGlobalTree(dbConn);
	}
	
	
	/**
	 * Gets the pools hierarchy at environment level
	 * @param dbConn
	 * @return Collection
	 * @throws DogmaException
	 */
	public Collection<PoolHierarchyVo> getEnvTree(DBConnection dbConn, Integer envId) throws DogmaException {
		try {
			// Unlike getGlobalTree, DAO failures here are wrapped in DogmaException.
			return PoolHierarchyDAO.getInstance().getEnvTree(dbConn, envId);
		} catch (DAOException dex) {
			throw new DogmaException(dex);
		} finally {
			
		}
	}
	
	
	/**
	 * Confirms the given hierarchy. Add all new elements and updates the tree paths attribute.
	 * @param dbConn
	 * @param pools
	 * @param envId
	 * @param logonUser
	 * @return ArrayList
	 * @throws DogmaException
	 */
	public ArrayList<PoolHierarchyVo> confirmHierarchy(DBConnection dbConn, ArrayList<PoolHierarchyVo> pools, Integer envId, UserData logonUser) throws DogmaException {
		// addPools drops entries whose child id is -1 and fills name, scope and env id on the
		// rest, so path building and sync only see completed entries.
		ArrayList<PoolHierarchyVo> newPools = addPools(dbConn, pools, envId, logonUser);
		// Paths are set before syncing because the objects synchronized next are the same ones
		// that receive the paths here.
		updateTreePaths(newPools);
		// A null envId selects the global tree; the connection-taking overloads are used so the
		// work joins the caller's transaction, and nothing is committed here.
		if (envId == null) {
			getInstance().confirmGlobal(dbConn, newPools, logonUser.getUserId());
		} else {
			getInstance().confirmEnv(dbConn, envId, newPools, logonUser.getUserId());
		}
		return newPools;
	}


	
	/**
	 * Sync the global tree
	 * @param globalTree
	 * @param user
	 * @throws DogmaException
	 */
	public void confirmGlobal(Collection<PoolHierarchyVo> globalTree, String user) throws DogmaException {
		// This overload owns its connection: it opens one, commits after the loop and closes it in
		// finally, even when a DAOException is thrown.
		DBConnection dbConn = DBManagerUtil.getApiaConnection();
		try {
			// The proposed tree is compared with the stored global tree, with 1 and 5 passed
			// through unchanged; each entry returned is written by synchronizeDB, and a null
			// result writes nothing.
			Collection<PoolHierarchyVo> col = DogmaUtil.compareCollections(globalTree, PoolHierarchyDAO.getInstance().getGlobalTree(dbConn), 1, 5);
			if (col != null) {
				for (Iterator<PoolHierarchyVo> i=col.iterator(); i.hasNext();) {
					PoolHierarchyVo object = i.next();
					PoolHierarchyDAO.getInstance().synchronizeDB(dbConn, object, user);
				}
			}
			// Reached only after every entry is synchronized; a DAOException in any synchronizeDB
			// call skips the commit and the connection is just closed.
			DBManagerUtil.commit(dbConn);
		} catch (DAOException dex) {
			throw new DogmaException(dex);
		} finally {
			DBManagerUtil.close(dbConn);
		}
	}
	
	
	/**
	 * Sync the global tree
	 * @param dbConn
	 * @param globalTree
	 * @param user
	 * @throws DogmaException
	 */
	public void confirmGlobal(DBConnection dbConn, Collection<PoolHierarchyVo> globalTree, String user) throws DogmaException {
		// Same comparison and sync as the overload above, but on the caller's connection with no
		// commit or close, so the caller decides the transaction outcome.
		try {
			Collection<PoolHierarchyVo> col = DogmaUtil.compareCollections(globalTree, PoolHierarchyDAO.getInstance().getGlobalTree(dbConn), 1, 5);
			if (col != null) {
				for (Iterator<PoolHierarchyVo> i=col.iterator(); i.hasNext();) {
					PoolHierarchyVo object = i.next();
					PoolHierarchyDAO.getInstance().synchronizeDB(dbConn, object, user);
				}
			}
		} catch (DAOException dex) {
			throw new DogmaException(dex);
		} finally {
			
		}
	}
	


	/**
	 * Sync the environment tree
	 * @param envTree
	 * @param user
	 * @throws DogmaException
	 */
	public void confirmEnv(Integer envId, Collection<PoolHierarchyVo> envTree, String user) throws DogmaException {
		// Environment counterpart of confirmGlobal: it compares only with the stored tree of
		// envId, then commits and closes its own connection.
		DBConnection dbConn = DBManagerUtil.getApiaConnection();
		try {
			Collection<PoolHierarchyVo> col = DogmaUtil.compareCollections(envTree, PoolHierarchyDAO.getInstance().getEnvTree(dbConn, envId), 1, 5);
			if (col != null) {
				for (Iterator<PoolHierarchyVo> i=col.iterator(); i.hasNext();) {
					PoolHierarchyVo object = i.next();
					PoolHierarchyDAO.getInstance().synchronizeDB(dbConn, object, user);
				}
			}
			DBManagerUtil.commit(dbConn);
		} catch (DAOException dex) {
			throw new DogmaException(dex);
		} finally {
			DBManagerUtil.close(dbConn);
		}
	}
	
	
	/**
	 * Sync the environment tree
	 * @param dbConn
	 * @param envId
	 * @param envTree
	 * @param user
	 * @throws DogmaException
	 */
	public void confirmEnv(DBConnection dbConn, Integer envId, Collection<PoolHierarchyVo> envTree, String user) throws DogmaException {
		try {
			// Runs on the caller's connection; commit and close are left to the caller, as
			// confirmHierarchy does.
			Collection<PoolHierarchyVo> col = DogmaUtil.compareCollections(envTree, PoolHierarchyDAO.getInstance().getEnvTree(dbConn, envId), 1, 5);
			if (col != null) {
				for (Iterator<PoolHierarchyVo> i=col.iterator(); i.hasNext();) {
					PoolHierarchyVo object = i.next();
					PoolHierarchyDAO.getInstance().synchronizeDB(dbConn, object, user);
				}
			}
		} catch (DAOException dex) {
			throw new DogmaException(dex);
		} finally {
			
		}
	}

		
	/**
	 * Add elements into the pools collection
	 * @param pools
	 * @return ArrayList
	 */
	public ArrayList<PoolHierarchyVo> addPools(DBConnection dbConn, ArrayList<PoolHierarchyVo> pools, Integer envId, UserData logonUser) 
			throws DogmaException {
		// Returns a new list that holds the same PoolHierarchyVo objects as pools, updated in
		// place; a null pools gives an empty list.
		ArrayList<PoolHierarchyVo> newPools = new ArrayList<PoolHierarchyVo>();
		
		try {
			if (pools != null) {
				for (Iterator<PoolHierarchyVo> i = pools.iterator();i.hasNext();) {
					PoolHierarchyVo hier = i.next();
					// Entries whose child id is -1 are skipped; every other entry is enriched and
					// kept, and a DAOException from the lookup becomes a DogmaException.
					if (hier.getPoolIdChild().intValue() != -1) {
						// The pool must be found, because its name, all-environments flag and
						// environment count are read from it right away.
						PoolVo pool = SecurityFacade.getInstance().getPoolWithCantEnvs(dbConn, hier.getPoolIdChild());
						hier.setPoolName(pool.getPoolName());
						hier.setPoolAllEnvs(pool.getPoolAllEnvs());
						hier.setPoolEnvCount(pool.getCantEnvs());
						// An env id already set on the entry is kept; only a missing one is chosen
						// from the pool's all-environments flag.
						if (hier.getEnvId() == null) {
							if (hier.getPoolAllEnvs().intValue() == 0) {
								//si el pool es env lo pongo en el entorno del usuario
								hier.setEnvId(logonUser.getEnvironmentId());
							} else {
								//si el pool es global, su envId será PoolHierarchyVo.GLOBAL_ENV_ID
								hier.setEnvId(PoolHierarchyVo.GLOBAL_ENV_ID);
							}
						}
						newPools.add(hier);
					}
				}
			}
		} catch (DAOException dex) {
			throw new DogmaException(dex);
		}
		
		return newPools;
	}
	
	
	/**
	 * Update the paths for the given collection
	 * @param pools
	 */
	private void updateTreePaths(ArrayList<PoolHierarchyVo> pools) {
		
		String ances = null;
		String node = null;
		String desc = null;
		
		// Each entry's path is its ancestors, then itself, then its descendants, all ids joined by
		// dashes with a dash at each end. With 1 (father -1), 2 (father 1) and 3 (father 2), entry
		// 2 gets "-1-2-3-", entry 3 gets "-2-1-3-" (ancestors nearest first) and entry 1 gets
		// "-1-2-3-".
		for (int i=0;i<pools.size();i++) {
			
			//first get the node ancestors (parent)
			ances = (getInstance()).getNodeAncestors(pools.get(i).getPoolIdChild(), pools, pools.get(i).getPoolIdChild());
			// Wrapping gives the ancestor part leading and trailing dashes; an empty ancestor
			// string, as for a node whose father is -1, stays empty and the node line adds the
			// leading dash itself.
			if (ances != null && ances.length() > 0) {
				ances = "-" + ances + "-";
			}
			
			//now add the node himself
			node = ances + (ances != null && ances.length() > 0 && ances.substring(ances.length()-1).equals("-") ? "" : "-") 
				+ pools.get(i).getPoolIdChild() + "-";
	
			//get the node descendents (children)
			desc = (getInstance()).getNodeDescendents(pools.get(i).getPoolIdChild(), pools, pools.get(i).getPoolIdChild());
			
			// The check keeps one dash between node and descendants, since node already ends with
			// "-"; a leaf adds nothing, so a lone top-level pool 5 ends as "-5-".
			if (desc != null && desc.length() > 0) {
				node = node + (node != null && node.length() > 0 && node.substring(node.length()-1).equals("-") ? "" : "-") + desc + "-";			
			}
			
			// Overwrites any tree value already held by the object passed in.
			pools.get(i).setTree(node);
		}
	}
		
	
	/**
	 * Gets the ancestors path for a given PoolHierarchyVo. Calls itself recusively
	 * @param poolId
	 * @param tree
	 * @return String
	 */
	public String getNodeAncestors(Integer poolId, ArrayList<PoolHierarchyVo> tree, Integer poolIdOr){
		PoolHierarchyVo pool;
		
		// The node is looked up only in the in-memory list, and the walk climbs father by father
		// until the father id is -1 or null.
		pool = getInstance().getNode(poolId,tree);
		// The recursion ends at id -1, which getNode does not find, returning "". Each level on
		// the way back prefixes its own id, except the starting node poolIdOr, so for 3 under 2
		// under 1 the result is "2-1".
		if (-1 != poolId.intValue() && pool.getPoolIdFather() != null) {
			String ances = getNodeAncestors(pool.getPoolIdFather(), tree, poolIdOr);
			if(!poolId.equals(poolIdOr)) {
				if (!"".equals(ances)) {
					ances = pool.getPoolIdChild() + "-" + ances;
				} else {
					ances = pool.getPoolIdChild().toString();
				}
			}
			return ances;
		}
		return "";
	}
	
	
	/**
	 * Gets the PoolHierarchyVo given the poolId
	 * @param poolId
	 * @return PoolHierarchyVo
	 */
	public PoolHierarchyVo getNode(Integer poolId, ArrayList<PoolHierarchyVo> tree) {
		PoolHierarchyVo pool;
		// Linear scan returning the first entry whose child id equals poolId, or null; with
		// duplicate child ids only the first is ever returned.
		for (int i=0;i<tree.size();i++) {
			pool = tree.get(i);
			if (pool.getPoolIdChild().equals(poolId)) {
				return pool;
			}
		}
		return null;
	}
	
	
	/**
	 * Gets a collection of childs pools for the given pool
	 * @param poolId
	 * @return Collection
	 */
	public Collection<PoolHierarchyVo> getNodeChilds(Integer poolId, ArrayList<PoolHierarchyVo> tree) {
		PoolHierarchyVo pool;
		Collection<PoolHierarchyVo> childs = null;
		
		// Returns null rather than an empty collection when no entry has poolId as father, which
		// callers test for; every entry's father id is unboxed here, so it must be non-null.
		for (Iterator<PoolHierarchyVo> i=tree.iterator(); i.hasNext();) {
			pool = i.next();
			// Compared as int values, so different Integer objects with the same value match.
			if (pool.getPoolIdFather().intValue() == poolId.intValue()) {
				if (childs == null) {
					childs = new ArrayList<PoolHierarchyVo>();
				}
				childs.add(pool);
			}
		}
		return childs;
	}
	
	
	/**
	 * Gets all the childs nodes for the given pool, including the childs childs.
	 * @param poolId
	 * @return Collection
	 */
	public Collection<String> getNodeDescendentsCol(Integer poolId, ArrayList<PoolHierarchyVo> tree, Integer poolIdOr) {
		String desc = null;
		
		// Unlike getNodeDescendents, this keeps one string per direct child, each being the child
		// id followed by its own descendants. Under 1 with children 2 (which has child 3) and 4,
		// the result is ["2-3", "4"]; no children gives an empty collection.
		Collection<String> childs = new ArrayList<String>();
		Collection<PoolHierarchyVo> pools = getInstance().getNodeChilds(poolId, tree);
		if (pools == null)
			return childs;
		
		for (Iterator<PoolHierarchyVo> i=pools.iterator();i.hasNext();) {
			PoolHierarchyVo pool = i.next();
			// The subtree below each direct child is flattened by getNodeDescendents and placed
			// after that child's id.
			desc = getNodeDescendents(pool.getPoolIdChild(), tree, poolIdOr);
			if (!"".equals(desc)) {				
				desc = pool.getPoolIdChild() + "-" + desc;
			} else {
				desc = pool.getPoolIdChild().toString();
			}			
			childs.add(desc);
		}
		
		return childs;
	}
	
	/**
	 * Gets all the childs nodes for the given pool, including the childs childs.
	 * @param poolId
	 * @return String
	 */
	public String getNodeDescendents(Integer poolId, ArrayList<PoolHierarchyVo> tree, Integer poolIdOr) {
		// Builds a depth-first, pre-order list of every descendant id joined by dashes, in list
		// order; for the example above it returns "2-3-4", and "" for a leaf.
		String desc = "";
		
		Collection<PoolHierarchyVo> pools = getInstance().getNodeChilds(poolId, tree);
		if (pools == null)
			return desc;
		
		for (Iterator<PoolHierarchyVo> i=pools.iterator();i.hasNext();) {
			PoolHierarchyVo pool = i.next();
			// Each child's own subtree is flattened first, so it appears right after that child's
			// id.
			String chain = getNodeDescendents(pool.getPoolIdChild(),tree, poolIdOr);
			if (chain != null && chain.length() > 0) {
				chain = pool.getPoolIdChild().toString() + "-" + chain;
			} else {
				chain = pool.getPoolIdChild().toString();
			}
			// Chains for sibling subtrees are joined with a single dash; the first one is taken
			// without a separator.
			desc = desc.length() > 0 ? desc + "-" + chain : chain;
		}
		return desc;
	}
	
		
	
	/**
	 * Reads a text file whose first line is a header and whose other lines hold father, child and
	 * an optional environment name. Each row becomes a PoolHierarchyVo with father id (-1 for
	 * "Root"), child id, name, scope and env id. With createNotExisting, missing pools are
	 * inserted on dbConn and their names added to messages; without it, any missing pool aborts
	 * the whole load.
	 */
	private ArrayList<PoolHierarchyVo> loadFromTxt(DBConnection dbConn, File file, Integer envId, UserData logonUser, 
			boolean createNotExisting, Collection<String> messages) throws DogmaException {
		ArrayList<PoolHierarchyVo> groups = new ArrayList<PoolHierarchyVo>();
		BufferedReader bufferedReader = null;
		PoolHierarchyVo group = null;
		String fatherName = null;
		String childName = null;
		String[] tabs = null;
		String str = null;
		PoolVo pool = null;
		// A null envId means a global upload: created pools are marked for all environments, and
		// new children need no environment column.
		boolean allEnvs = (envId == null);
		EnvironmentVo env = null;
		int line = 1;
		try {
			// Decoded with Parameters.APP_ENCODING; the reader is closed in finally.
			bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(file), Parameters.APP_ENCODING));
			//salteo el header
			str = bufferedReader.readLine();
		    while ((str = bufferedReader.readLine()) != null)   {
		    	group = new PoolHierarchyVo();
		    	env = null;
		    	// The separator is the three-character token "<;>", so "Root<;>Sales" gives two
		    	// fields and "Root<;>Sales<;>Prod" three; fewer than two fields fails the whole
		    	// file.
		    	tabs = str.split("<;>");
		    	if (tabs.length < 2) {
		    		throw new DogmaException("File bad format");
		    	}
		    	fatherName = tabs[0];
		    	line++;
		    	//busco el pool con ese nombre
		    	if (!"Root".equals(fatherName)) {
		    		
			    	// Father looked up by name; the literal name "Root" skips the lookup and maps
			    	// to -1.
			    	pool = GroupService.getInstance().getPoolVo(dbConn, fatherName);
			    	if (pool == null) {
			    		// Without creation, a missing father fails with msgErrMisFatherPoolName
			    		// here, whereas the xls and xml loaders use msgErrPoolNotFound.
			    		if (!createNotExisting) {
			    			throw new DogmaException("msgErrMisFatherPoolName");
				    	}
			    		// The name is validated before anything is inserted, and the error carries
			    		// the line number and the name.
			    		if (!GroupService.getInstance().isValidGroupName(fatherName)) {
							Collection<String> pm = new ArrayList<String>();					
							pm.add(Integer.toString(line));
							pm.add(fatherName);
							throw new DogmaException("msgPoolInvalidName", pm);	
			    		}
			        	
			    		// A father created here uses its name as its description. With no envId it
			    		// is made global. Otherwise it is tied to envId, as the row's environment
			    		// column is read only after the father.
			    		pool = new PoolVo();
			    		pool.setPoolName(fatherName);
			    		pool.setPoolDesc(fatherName);
			    		pool.setImgPath("poolicon.png");
			    		pool.setPoolGenerated("0");
			    		pool.setFlagValue(0, false);
			    		
			    		Collection<Integer> envs = new ArrayList<Integer>();
			    		if (allEnvs) {
			    			pool.setPoolAllEnvs(1);
	    				} else {
	    					pool.setPoolAllEnvs(0);
	    					envs.add(env==null?envId:env.getEnvId());
	    				}
			    		GroupService.getInstance().insertPool(dbConn, pool, envs, logonUser, allEnvs, false);
			    		// messages collects the name of every pool created during this load.
			    		messages.add(fatherName);
			    	}
		    		group.setPoolIdFather(pool.getPoolId());
		    	} else {
		    		// -1 marks a top-level entry; getToRootNode and getNodeAncestors stop at it.
		    		group.setPoolIdFather(-1);
		    	}
		    	
		    	// Second field is the child name, looked up next by name.
		    	childName = tabs[1];
		    	//me fijo si existe algun pool con ese nombre
		    	pool = GroupService.getInstance().getPoolVo(dbConn, childName);
		    	//obtener nombre del entorno, si no existe el tag queda null
		    	String environmentName = null;
		    	try {
		    		// A row with only two fields leaves environmentName null; the out-of-range
		    		// access is caught and ignored.
		    		environmentName = tabs[2];
		    	} catch (ArrayIndexOutOfBoundsException e) { }
		    	
		    	if(environmentName != null) {
		    		// A named environment must exist, whether the child pool is new or already
		    		// exists.
		    		env = CoreFacade.getInstance().getEnvironment(environmentName);
		    		if(env == null) {
		    			Collection<String> pm = new ArrayList<String>();
		    			pm.add(environmentName);
		    			throw new DogmaException("msgEnvNotFound", pm);
		    		}
		    	}
		    	
		    	// For a new child in an environment upload, the row must name an environment whose
		    	// id equals envId, otherwise msgErrPoolInvalidEnv; for example envId 3 with a row
		    	// naming an environment whose id is 4 fails.
		    	if (pool == null) {
		    		if (!createNotExisting) {
			    		Collection<String> pm = new ArrayList<String>();					
						pm.add(childName);
						throw new DogmaException("msgErrPoolNotFound", pm);
			    	}
		    		if (!GroupService.getInstance().isValidGroupName(childName)) {
						Collection<String> pm = new ArrayList<String>();					
						pm.add(Integer.toString(line));
						pm.add(childName);
						throw new DogmaException("msgPoolInvalidName", pm);	
		    		}
		        	
		    		pool = new PoolVo();
		    		pool.setPoolName(childName);
		    		pool.setPoolDesc(childName);
		    		pool.setImgPath("poolicon.png");
		    		pool.setPoolGenerated("0");
		    		pool.setFlagValue(0, false);
		    		
		    		Collection<Integer> envs = new ArrayList<Integer>();
		    		if (allEnvs) {
		    			pool.setPoolAllEnvs(1);
    				} else {
    					pool.setPoolAllEnvs(0);
    					if(environmentName == null || env.getEnvId().intValue() != envId.intValue()) {
	    					Collection<String> pm = new ArrayList<String>();
							pm.add(childName);
							throw new DogmaException("msgErrPoolInvalidEnv",pm);
    					} else {
    						envs.add(env.getEnvId());
    					}
    				}
		    		GroupService.getInstance().insertPool(dbConn, pool, envs, logonUser, allEnvs, false);
		    		messages.add(childName);
		    	} else {
		    		//me fijo si este pool pertenece al mismo entorno que el pool actual
		    		boolean existInEnv = CoreFacade.getInstance().getPoolEnvs(pool.getPoolId()).contains(env);
		    		if (pool.getPoolAllEnvs() != null && pool.getPoolAllEnvs().intValue() != 1 && !existInEnv) {
						Collection<String> pm = new ArrayList<String>();
						pm.add(childName);
						throw new DogmaException("msgErrPoolInvalidEnv",pm);
					}
		    	}
		    	
		    	group.setPoolIdChild(pool.getPoolId());
		    	group.setPoolName(pool.getPoolName());
		    	group.setPoolAllEnvs(pool.getPoolAllEnvs());
		    	// The entry's env id is chosen in order: -1 for a global pool, then the row's
		    	// environment, then the logon user's environment.
		    	if(pool.getPoolAllEnvs() != null && pool.getPoolAllEnvs().intValue() == 1) {
		    		//es un pool global
		    		group.setEnvId(-1);
		    	} else if (env != null) {
		    		group.setEnvId(env.getEnvId());
		    	} else {
		    		//es env pero no se especificó envId
		    		group.setEnvId(logonUser.getEnvironmentId());	
		    	}
		    	groups.add(group);
		    }
		} catch (IOException e) {
			throw new DogmaException(e);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			// Closing is attempted even after a parse error, and a close failure is itself wrapped
			// as DogmaException.
			try {
				if (bufferedReader != null) {
					bufferedReader.close();
				}
			} catch (IOException e) {
				throw new DogmaException(e);
			}
		}
		return groups;
	}
	
	/**
	 * Reads the first sheet of an .xls workbook through Apache POI HSSF, skipping its first row as
	 * a header; columns 0, 1 and 2 hold father, child and optional environment name. Root
	 * handling, creation, validation and env-id rules follow loadFromTxt, but a missing father is
	 * reported as msgErrPoolNotFound and row numbers come from POI.
	 */
	private ArrayList<PoolHierarchyVo> loadFromXls(DBConnection dbConn, File file, Integer envId, UserData logonUser, 
			boolean createNotExisting, Collection<String> messages) throws DogmaException {
		ArrayList<PoolHierarchyVo> groups = new ArrayList<PoolHierarchyVo>();
		PoolHierarchyVo group = null;
		
	    HSSFSheet sheet = null;
	    HSSFWorkbook workbook = null;
	    String fatherName = null;
		String childName = null;
		String environmentName = null;
		
		boolean allEnvs = (envId == null);
		
		try {
			// The whole workbook is loaded from the file stream before any row is read.
			workbook = new HSSFWorkbook (new FileInputStream(file));
			sheet = workbook.getSheetAt(0);		   
			Iterator<?> rows = sheet.rowIterator();
			Collection<Integer> envs;
			//salteo el header
			rows.next();
		    while (rows.hasNext()) {
		    	HSSFRow row = (HSSFRow)rows.next();
		    	group = new PoolHierarchyVo();
		    	PoolVo pool = null;
		    	// Pool, environment and names are reset per row so no value carries over from the
		    	// previous row.
		    	EnvironmentVo env = null;
		    	fatherName = null;
				childName = null;
				environmentName = null;
				
				// existe una columna explícita de environment name			
		    	if(row.getCell(2) != null) {
		    		environmentName = row.getCell(2).getStringCellValue();
		    	}
		    		    		    	
		    	//obtener el texto del pool padre
		    	if (row.getCell(0) != null) {
		    		// Cell type 0 is POI's numeric type; the number is truncated to an integer and
		    		// used as the name, so a cell holding 42.0 gives "42".
		    		if (row.getCell(0).getCellType() == 0) {
		    			Double d = row.getCell(0).getNumericCellValue();
		    			Integer i = d.intValue();
				    	fatherName = String.valueOf(i);
		    		} else {
		    			fatherName = row.getCell(0).getStringCellValue();
		    		}
		    	}
		    	//obtener el texto del pool hijo
		    	if (row.getCell(1) != null) {
		    		if (row.getCell(1).getCellType() == 0) {
		    			Double d = row.getCell(1).getNumericCellValue();
		    			Integer i = d.intValue();
				    	childName = String.valueOf(i);
		    		} else {
		    			childName = row.getCell(1).getStringCellValue();
		    		}
		    	}
		    	// A row with all three cells absent is skipped, so trailing empty rows do not
		    	// fail; a row with only some of them fails below.
		    	if (fatherName == null && childName == null && environmentName == null) {
		    		continue;
		    	}
		    	
		    	if (fatherName == null) {
					throw new DogmaException("msgErrMisFatherPoolName");
		    	}
		    	if (childName == null) {
					throw new DogmaException("msgErrMisChildPoolName");
		    	}
		    	
		    	//busco el pool con ese nombre
		    	if (!"Root".equals(fatherName)) {
		    		
			    	pool = GroupService.getInstance().getPoolVo(dbConn, fatherName);
			    	if (pool == null) {
			    		if (!createNotExisting) {
							Collection<String> pm = new ArrayList<String>();					
							pm.add(fatherName);
							throw new DogmaException("msgErrPoolNotFound", pm);
				    	}
			    		if (!GroupService.getInstance().isValidGroupName(fatherName)) {
							Collection<String> pm = new ArrayList<String>();					
							// getRowNum is zero-based, so the first data row after the header is
							// reported as 1.
							pm.add(Integer.toString(row.getRowNum()));
							pm.add(fatherName);
							throw new DogmaException("msgPoolInvalidName", pm);	
			    		}
			        	
			    		pool = new PoolVo();
			    		pool.setPoolName(fatherName);
			    		pool.setPoolDesc(fatherName);
			    		pool.setImgPath("poolicon.png");
			    		pool.setPoolGenerated("0");
			    		pool.setFlagValue(0, false);
			    		
			    		envs = new ArrayList<Integer>();
			    		if (allEnvs) {
			    			pool.setPoolAllEnvs(1);
	    				} else {
	    					pool.setPoolAllEnvs(0);
	    					envs.add(env==null?envId:env.getEnvId());
	    				}
			    		GroupService.getInstance().insertPool(dbConn, pool, envs, logonUser, allEnvs, false);
			    		messages.add(fatherName);
			    	}
		    		group.setPoolIdFather(pool.getPoolId());
		    	} else {
		    		group.setPoolIdFather(-1);
		    	}
		    	
		    	pool = GroupService.getInstance().getPoolVo(dbConn, childName);
		    	
		    	if(environmentName != null) {
		    		env = CoreFacade.getInstance().getEnvironment(environmentName);
		    		if(env == null) {
		    			Collection<String> pm = new ArrayList<String>();
		    			pm.add(environmentName);
		    			throw new DogmaException("msgEnvNotFound", pm);
		    		}
		    	}
		    	
		    	if (pool == null) {
		    		if (!createNotExisting) {
			    		Collection<String> pm = new ArrayList<String>();					
						pm.add(childName);
						throw new DogmaException("msgErrPoolNotFound",pm);
			    	}
		    		if (!GroupService.getInstance().isValidGroupName(childName)) {
						Collection<String> pm = new ArrayList<String>();					
						pm.add(Integer.toString(row.getRowNum()));
						pm.add(childName);
						throw new DogmaException("msgPoolInvalidName", pm);	
		    		}
		        	
		    		pool = new PoolVo();
		    		pool.setPoolName(childName);
		    		pool.setPoolDesc(childName);
		    		pool.setImgPath("poolicon.png");
		    		pool.setPoolGenerated("0");
		    		pool.setFlagValue(0, false);
		    		
		    		envs = new ArrayList<Integer>();
		    		if (allEnvs) {
		    			pool.setPoolAllEnvs(1);
    				} else {
    					pool.setPoolAllEnvs(0);
    					
    					// Same rule as the text loader: a new child in an environment upload needs
    					// a named environment matching envId.
    					if(environmentName == null || env.getEnvId().intValue() != envId.intValue()) {
    						Collection<String> pm = new ArrayList<String>();
							pm.add(childName);
							throw new DogmaException("msgErrPoolInvalidEnv",pm);
    					} else {
    						envs.add(env.getEnvId());
    					}
    				}
		    		GroupService.getInstance().insertPool(dbConn, pool, envs, logonUser, allEnvs, false);
		    		messages.add(childName);
		    	} else {
		    		//me fijo si este pool pertenece al mismo entorno que el pool actual
		    		boolean existInEnv = CoreFacade.getInstance().getPoolEnvs(pool.getPoolId()).contains(env);
		    		if (pool.getPoolAllEnvs() != null && pool.getPoolAllEnvs().intValue() != 1 && !existInEnv) {
						Collection<String> pm = new ArrayList<String>();
						pm.add(childName);
						throw new DogmaException("msgErrPoolInvalidEnv",pm);
					}
		    	}

		    	group.setPoolIdChild(pool.getPoolId());
		    	group.setPoolName(pool.getPoolName());
		    	group.setPoolAllEnvs(pool.getPoolAllEnvs());
		    	
		    	if(pool.getPoolAllEnvs() != null && pool.getPoolAllEnvs().intValue() == 1) {
		    		//es un pool global
		    		group.setEnvId(-1);
		    	} else if (env != null) {
		    		group.setEnvId(env.getEnvId());
		    	} else {
		    		//es env pero no se especificó envId
		    		group.setEnvId(logonUser.getEnvironmentId());	
		    	}
		    	groups.add(group);
		    }
		} catch (IOException e) {
			throw new DogmaException(e);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
		// Rows are returned in sheet order.
		return groups;
	}
	
	
	/**
	 * Reads a simple XML layout by string scanning rather than a parser: the file is trimmed line
	 * by line into one string, cut at "<Groups>", and each "<Group " element is read for father,
	 * child and environment attributes, in that order, each value in single quotes. Checks and
	 * pool creation match the other loaders, except that created fathers go to envId directly and
	 * invalid-name errors report line "1".
	 */
	private ArrayList<PoolHierarchyVo> loadFromXml(DBConnection dbConn, File file, Integer envId, UserData logonUser, 
			boolean createNotExisting, Collection<String> messages) throws DogmaException {
		ArrayList<PoolHierarchyVo> groups = new ArrayList<PoolHierarchyVo>();
		BufferedReader bufferedReader = null;
		PoolHierarchyVo group = null;
		EnvironmentVo env = null;
		PoolVo pool = null;
		String line = null;
		String file_str = "";
		String envName = null;
		
		boolean allEnvs = (envId == null);
		try {
			bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(file), Parameters.APP_ENCODING));
			while ((line = bufferedReader.readLine()) != null) {
				// Lines are trimmed and joined with no separator, so an attribute on its own line
				// loses the space before it and "<Group " may no longer match.
				file_str = file_str + line.trim();
			}
			if (file_str.indexOf("<Groups>") < 0) {
				throw new DogmaException("msgUploadError");
			}
			file_str = file_str.substring(file_str.indexOf("<Groups>"));
			while (file_str.startsWith(" ")) {
				file_str = file_str.substring(file_str.indexOf(" ")+1);
			}
			String fatherName = null;
			String childName = null;
			// The loop runs while "</Groups>" appears after position 0. For "<Groups><Group
			// father='Root' child='Sales'/></Groups>": father Root gives -1, child Sales is read,
			// the text is cut to "/></Groups>", two characters are dropped, leaving "</Groups>" at
			// index 0, and the loop ends.
			while (file_str.indexOf("</Groups>") > 0) {
				group = new PoolHierarchyVo();
				env = null;
				if (file_str.indexOf("<Group ") < 0) {
					throw new DogmaException("msgUploadError");
				}
				file_str = file_str.substring(file_str.indexOf("<Group "),file_str.length());
				//busco el father
				if (file_str.indexOf("father='") >= 0) {
					// 8 is the length of "father='"; the value runs up to the next single quote.
					file_str = file_str.substring(file_str.indexOf("father='") + 8, file_str.length());
					fatherName = file_str.substring(0,file_str.indexOf("'"));
					if (fatherName == null || "".equals(fatherName)) {
						throw new DogmaException("msgErrMisFatherPoolName");
					}
					if (!"Root".equals(fatherName)) {
						pool = GroupService.getInstance().getPoolVo(dbConn, fatherName);
				    	if (pool == null) {
				    		if (!createNotExisting) {
								Collection<String> pm = new ArrayList<String>();
								pm.add(fatherName);
								throw new DogmaException("msgErrPoolNotFound", pm);
					    	}
				    		if (!GroupService.getInstance().isValidGroupName(fatherName)) {
								Collection<String> pm = new ArrayList<String>();					
								pm.add("1");
								pm.add(fatherName);
								throw new DogmaException("msgPoolInvalidName", pm);	
				    		}
				        	
				    		pool = new PoolVo();
				    		pool.setPoolName(fatherName);
				    		pool.setPoolDesc(fatherName);
				    		pool.setImgPath("poolicon.png");
				    		pool.setPoolGenerated("0");
				    		pool.setFlagValue(0, false);
				    		
				    		Collection<Integer> envs = new ArrayList<Integer>();
				    		if (allEnvs) {
				    			pool.setPoolAllEnvs(1);
		    				} else {
		    					pool.setPoolAllEnvs(0);
		    					envs.add(envId);
		    				}
				    		GroupService.getInstance().insertPool(dbConn, pool, envs, logonUser, allEnvs, false);
				    		messages.add(fatherName);
				    	}
				    	group.setPoolIdFather(pool.getPoolId());
					} else {
						group.setPoolIdFather(-1);
					}
					file_str = file_str.substring(file_str.indexOf("'") + 1, file_str.length());
				}
				//busco el child
				while (file_str.startsWith(" ")) {
					file_str = file_str.substring(file_str.indexOf(" ")+1);
				}
				if (file_str.indexOf("child='") >= 0) {
					// 7 is the length of "child='"; the value runs up to the next single quote.
					file_str = file_str.substring(file_str.indexOf("child='") + 7, file_str.length());
					childName = file_str.substring(0,file_str.indexOf("'"));
					if (childName == null || "".equals(childName)) {
						throw new DogmaException("msgErrMisChildPoolName");
					}
					
			    	pool = GroupService.getInstance().getPoolVo(dbConn, childName);

			    	// obtener nombre del entorno, si no existe el tag queda null
			    	envName = null;
				    while (file_str.startsWith(" ")) {
						file_str = file_str.substring(file_str.indexOf(" ")+1);
					}
			    	if(file_str.indexOf("environment='") >= 0) {
			    		// 13 is the length of "environment='"; the value runs up to the next
			    		// single quote.
			    		file_str = file_str.substring(file_str.indexOf("environment='") + 13, file_str.length());
			    		envName = file_str.substring(0,file_str.indexOf("'"));
			    		
			    		// An empty environment value skips the lookup, so env stays null.
			    		if(envName != null && !"".equals(envName)) {
				    		env = CoreFacade.getInstance().getEnvironment(envName);
				    		if(env == null) {
				    			Collection<String> pm = new ArrayList<String>();
				    			pm.add(envName);
				    			throw new DogmaException("msgEnvNotFound", pm);
				    		}
			    		}
			    	}
				    
					if (pool == null) {
						if (!createNotExisting) {
				    		Collection<String> pm = new ArrayList<String>();					
							pm.add(childName);
							throw new DogmaException("msgErrPoolNotFound",pm);
				    	}
			    		if (!GroupService.getInstance().isValidGroupName(childName)) {
							Collection<String> pm = new ArrayList<String>();					
							pm.add("1");
							pm.add(childName);
							throw new DogmaException("msgPoolInvalidName", pm);	
			    		}
			        	
			    		pool = new PoolVo();
			    		pool.setPoolName(childName);
			    		pool.setPoolDesc(childName);
			    		pool.setImgPath("poolicon.png");
			    		pool.setPoolGenerated("0");
			    		pool.setFlagValue(0, false);
			    		
			    		Collection<Integer> envs = new ArrayList<Integer>();
			    		if (allEnvs) {
			    			pool.setPoolAllEnvs(1);
	    				} else {
	    					pool.setPoolAllEnvs(0);
	    					
	    					if(envName == null || env.getEnvId().intValue() != envId.intValue()) {
	    						Collection<String> pm = new ArrayList<String>();
								pm.add(childName);
								throw new DogmaException("msgErrPoolInvalidEnv",pm);
	    					} else {
	    						envs.add(env.getEnvId());
	    					}
	    				}
			    		GroupService.getInstance().insertPool(dbConn, pool, envs, logonUser, allEnvs, false);
			    		messages.add(childName);
					} else {
						//me fijo si este pool pertenece al mismo entorno que el pool actual
			    		boolean existInEnv = CoreFacade.getInstance().getPoolEnvs(pool.getPoolId()).contains(env);
			    		if (pool.getPoolAllEnvs() != null && pool.getPoolAllEnvs().intValue() != 1 && !existInEnv) {
							Collection<String> pm = new ArrayList<String>();
							pm.add(childName);
							throw new DogmaException("msgErrPoolInvalidEnv",pm);
						}						
					}
					
					group.setPoolIdChild(pool.getPoolId());
			    	group.setPoolName(pool.getPoolName());
			    	group.setPoolAllEnvs(pool.getPoolAllEnvs());

			    	file_str = file_str.substring(file_str.indexOf("'") + 1, file_str.length());
			    	while (file_str.startsWith(" ")) {
						file_str = file_str.substring(file_str.indexOf(" ")+1);
					}
			    	//salteo el cierre del tag
			    	file_str = file_str.substring(2, file_str.length());
			    	while (file_str.startsWith(" ")) {
						file_str = file_str.substring(file_str.indexOf(" ")+1);
					}
				}
				
				// A Group missing its father or child attribute is rejected here, since the
				// corresponding id was never set.
				if(group.getPoolIdFather() == null) {
					throw new DogmaException("msgErrMisFatherPoolName");
				}
				if(group.getPoolIdChild() == null) {
					throw new DogmaException("msgErrMisChildPoolName");
				}
				
				// Si es env pool -> se le pasa el entorno al cual pertenece
				// si es global pool -> se envia el environment id -1.
				// si no se especificó el entorno se toma el entorno del logonUser.
				if(pool.getPoolAllEnvs() != null && pool.getPoolAllEnvs().intValue() == 1) {
		    		//es un pool global
		    		group.setEnvId(-1);
		    	} else if (env != null) {
		    		group.setEnvId(env.getEnvId());
		    	} else {
		    		//es env pero no se especificó envId
		    		group.setEnvId(logonUser.getEnvironmentId());	
		    	}
		    	
				// The entry is added only after both ids and the env id are set.
				groups.add(group);
				while (file_str.startsWith(" ")) {
					file_str = file_str.substring(file_str.indexOf(" ")+1);
				}
			}
		} catch (IOException e) {
			throw new DogmaException(e);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			try {
				if (bufferedReader != null) {
					bufferedReader.close();
				}
			} catch (IOException e) {
				throw new DogmaException(e);
			}
		}
		return groups;
	}
	
	
	
	/**
	 * Resolves fileName inside Parameters.TMP_FILE_STORAGE and picks the loader by the name's
	 * ending, checked as txt, then xls, then xml; any other ending gives msgFilWroFor. A path that
	 * resolves outside the storage folder, or a missing file, gives msgFilUplErr.
	 */
	private ArrayList<PoolHierarchyVo> loadHierarchyFile(DBConnection dbConn, String fileName, 
			Integer envId, UserData logonUser, boolean createNotExisting, 
			Collection<String> messages) throws DogmaException {
		ArrayList<PoolHierarchyVo> groups = null;
		File file = new File(Parameters.TMP_FILE_STORAGE + File.separator + fileName);
		boolean insideStorage;
		try {
			// The containment check uses canonical paths, so a name such as "../x.txt" that leaves
			// the folder is refused.
			insideStorage = isInsideFolder(new File(Parameters.TMP_FILE_STORAGE + File.separator), file);
		} catch (IOException e) {
			throw new DogmaException(e);
		}
		if (insideStorage && file.exists()) {
			if (file.getName().endsWith("txt")){
				groups = loadFromTxt(dbConn, file, envId, logonUser, createNotExisting, messages);    		
		    	
		    } else if (file.getName().endsWith("xls")) {
		    	groups = loadFromXls(dbConn, file, envId, logonUser, createNotExisting, messages);
		    	
		    } else if (file.getName().endsWith("xml")) {
		    	groups = loadFromXml(dbConn, file, envId, logonUser, createNotExisting, messages);
		    	
		    } else {
		    	throw	new DogmaException("msgFilWroFor");
			}
		} else {
			throw new DogmaException("msgFilUplErr");
		}
		return groups;
	}
	
	
	
	/**
	 * Loads the file's pairs, optionally clears the stored hierarchy for envId, compares the pairs
	 * with the stored tree and synchronizes each result, then validates and commits. The given
	 * connection is closed in finally, so callers must not reuse it afterwards.
	 */
	public Collection<PoolHierarchyVo> uploadHierarchy(DBConnection dbConn, String fileName, boolean clearTree, 
			Integer envId, UserData logonUser, boolean createNotExisting, 
			Collection<String> messages) throws DogmaException {
		ArrayList<PoolHierarchyVo> groups;
		Collection<PoolHierarchyVo> col = null;
		try {
			Boolean allEnvs = (envId == null);
			groups = loadHierarchyFile(dbConn, fileName, envId, logonUser, createNotExisting, messages);
			// 1 when the tree is cleared and 2 otherwise; passed as the third argument to
			// compareCollections.
			int update = 1;
			
			// The global tree is captured before any deletion and is used only to count global
			// nodes for the environment check at the end.
			Collection<PoolHierarchyVo> colOrig = PoolHierarchyDAO.getInstance().getGlobalTree(dbConn);
			if (clearTree) {
				/* delete tree*/
				PoolHierarchyDAO.getInstance().deleteHierarchy(dbConn, envId);
			} else {
				update = 2;
			}
			// Read after the deletion, so with clearTree the comparison is against what remains.
			if (allEnvs) {
				col = PoolHierarchyDAO.getInstance().getGlobalTree(dbConn);
			} else {
				col = PoolHierarchyDAO.getInstance().getEnvTree(dbConn, envId);
			}		
			col = DogmaUtil.compareCollections(groups, col, update, 0);
			if (col != null) {
				PoolHierarchyVo hierarchy;
				boolean rootToPools = true;
				int syncFromOtherEnv = 0;
				for (Iterator<PoolHierarchyVo> i=col.iterator();i.hasNext();) {
					hierarchy = i.next();
					// Entries outside the target environment are synchronized too, but they are
					// only counted in syncFromOtherEnv and are not validated.
					if (allEnvs || hierarchy.getEnvId().intValue() == envId.intValue()) {
						// Entries whose sync type is neither 0 nor 3 must not have their child
						// already in the stored hierarchy for that environment, and in an
						// environment upload their child pool must not be global.
						if (hierarchy.getEntitySyncType() != 0 && hierarchy.getEntitySyncType() != 3) {
							if (PoolHierarchyDAO.getInstance().existPoolHierarchyChild(dbConn, hierarchy.getPoolIdChild(), hierarchy.getEnvId())) {
								throw new DogmaException("msgChildMoreThanOnce");
							}
							if (hierarchy.getEntitySyncType() != 0 
									&& hierarchy.getEntitySyncType() != 3 
									&& envId != null && PoolDAO.getInstance().getPoolVo(dbConn, hierarchy.getPoolIdChild()).getPoolAllEnvs().intValue() == 1) {
								throw new DogmaException("msgChildMustBeFromEnvironment");
							}
						}
						// A father that cannot be traced to -1 through the compared entries marks
						// the upload as failed, but the loop still syncs every entry before
						// throwing.
						if (!getToRootNode(col, hierarchy.getPoolIdFather())) {
							rootToPools = false;
						}
						PoolHierarchyDAO.getInstance().synchronizeDB(dbConn, hierarchy, logonUser.getUserId());
					} else {
						PoolHierarchyDAO.getInstance().synchronizeDB(dbConn, hierarchy, logonUser.getUserId());
						syncFromOtherEnv++;
					}
				}
				if (!rootToPools) {
					throw new DogmaException("msgSomePoolNotGetToRoot");
				}
				// In an environment upload, the number of synced entries from other environments
				// must equal the number of global nodes stored before; for example, 4 global nodes
				// before and 3 such entries synced gives msgCantModGlobalFromEnvHier.
				if (!allEnvs && countGlobalNodes(colOrig).intValue() != syncFromOtherEnv) {
					throw new DogmaException("msgCantModGlobalFromEnvHier");
				}
			}			
			// Reached only when every check has passed.
			DBManagerUtil.commit(dbConn);
			return col;
		} catch (DAOException e) {
			// Only a DAOException triggers an explicit rollback; a DogmaException from the checks
			// leaves without reaching the commit, and the connection is closed either way.
			DBManagerUtil.rollback(dbConn);
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(dbConn);
		}
	}
	
	
	/**
	 * Both paths are canonicalized, resolving ".." and links, and the base gets a trailing
	 * separator so a sibling folder such as "store2" is not treated as inside "store".
	 */
	private boolean isInsideFolder(File folder, File file) throws IOException {
		String base = folder.getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}
	
	
	/**
	 * Counts entries whose env id equals PoolHierarchyVo.GLOBAL_ENV_ID; a null collection gives 0.
	 */
	private Integer countGlobalNodes(Collection<PoolHierarchyVo> groups) {
		Integer cant = 0;
		if (groups == null) {
			return cant;
		}
		for (Iterator<PoolHierarchyVo> i=groups.iterator();i.hasNext();) {
			PoolHierarchyVo vo = i.next();
			if (vo.getEnvId() == PoolHierarchyVo.GLOBAL_ENV_ID) {
				cant++;
			}
		}
		return cant;
	}
	
	
	/**
	 * Follows father links through groups from poolId until it reaches -1 (true) or a father with
	 * no entry as a child (false). With 1 under -1 and 2 under 1, starting at 2 finds 2, then 1,
	 * then -1 and returns true; starting at 7 with no entry for 7 returns false.
	 */
	public boolean getToRootNode(Collection<PoolHierarchyVo> groups, Integer poolId) {
		// poolId must be non-null, as it is unboxed before anything else.
		if (poolId.intValue() == -1) {
			return true;
		}
		if (groups != null) {
			for (Iterator<PoolHierarchyVo> i=groups.iterator(); i.hasNext();) {
				PoolHierarchyVo group = i.next();
				if (group.getPoolIdChild().intValue() == poolId.intValue()) {
					return getToRootNode(groups, group.getPoolIdFather());
				}
			}
		}
		return false;
	}
	
}
