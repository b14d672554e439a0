/*
 * Manages pools: it pages and lists them, gathers everything that depends on one, creates, updates
 * and removes pools with their environment links, and imports pools from spreadsheet rows. Nearly
 * all work goes through DAO singletons using the caller's DBConnection. A change is written by
 * setting an entity sync type on a value object and passing it, with the acting user id, to that
 * DAO's synchronizeDB. Removal always runs determinateCanDeleteGroup first, and its result decides
 * whether removePool or removePoolEnv goes on. The XML builders emit ROWSET/ROW strings for pool
 * pickers, and the hierarchy listings narrow the paged queries to pool ids taken from
 * PoolHierarchy.
 */
package com.tortezo.security;

import biz.lanrevik.sdk.util.CollectionUtil;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.PoolHierarchy;
import com.talvalor.UserData;
import com.talvalor.XMLTags;
import com.talvalor.business.DocumentService;
import com.talvalor.dao.CampaignDAO;
import com.talvalor.dao.DashboardDAO;
import com.talvalor.dao.DocPermissionDAO;
import com.talvalor.dao.DocumentDAO;
import com.talvalor.dao.EnvMsgPoolDAO;
import com.talvalor.dao.EnvPoolDAO;
import com.talvalor.dao.EnvironmentDAO;
import com.talvalor.dao.NatLanguageDAO;
import com.talvalor.dao.NotPoolDAO;
import com.talvalor.dao.OrganizationalUnitDAO;
import com.talvalor.dao.PoolDAO;
import com.talvalor.dao.PoolHierarchyDAO;
import com.talvalor.dao.ProEleInstanceDAO;
import com.talvalor.dao.ProElePoolDAO;
import com.talvalor.dao.ProElementDAO;
import com.talvalor.dao.ProInstanceDAO;
import com.talvalor.dao.ProNotPoolDAO;
import com.talvalor.dao.ProcessDAO;
import com.talvalor.dao.ProfileDAO;
import com.talvalor.dao.RolMappingDAO;
import com.talvalor.dao.SchBusClaActivityDAO;
import com.talvalor.dao.SocMesChannelsDAO;
import com.talvalor.dao.TaskDAO;
import com.talvalor.dao.TskNotPoolDAO;
import com.talvalor.dao.UsrPoolDAO;
import com.talvalor.dao.UsrSubstitutePoolDAO;
import com.talvalor.util.DogmaUtil;
import com.talvalor.vo.DashboardVo;
import com.talvalor.vo.DocPermissionVo;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.EnvPoolVo;
import com.talvalor.vo.EnvironmentVo;
import com.talvalor.vo.NatLanguageVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.NotPoolVo;
import com.talvalor.vo.PoolHierarchyVo;
import com.talvalor.vo.PoolVo;
import com.talvalor.vo.ProEleInstanceVo;
import com.talvalor.vo.ProElementVo;
import com.talvalor.vo.ProfileVo;
import com.talvalor.vo.RolMappingVo;
import com.talvalor.vo.SchBusClaActivityVo;
import com.talvalor.vo.UserVo;
import com.talvalor.vo.custom.GruDepUsersVo;
import com.talvalor.vo.filter.PoolFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Stateless singleton: its only fields are the shared instance and tag constants, so every call
 * relies on the DBConnection passed in.
 */
class GroupService {

	/**
	 * Built eagerly when the class loads; with the private constructor below, getInstance always
	 * hands out this single object.
	 */
	private static GroupService INSTANCE = new GroupService();
	
	/**
	 * These opening and closing tag pairs are shared by the three finder XML builders for each
	 * row's description, all-environments flag, environment count and generated flag.
	 */
	private static final String POOL_DESC_OPEN = "<POOL_DESC>";
	private static final String POOL_DESC_CLOSE = "</POOL_DESC>";
	private static final String POOL_ALL_ENVS_OPEN = "<POOL_ALL_ENVS>";
	private static final String POOL_ALL_ENVS_CLOSE = "</POOL_ALL_ENVS>";
	private static final String POOL_ENV_COUNT_OPEN = "<POOL_ENV_COUNT>";
	private static final String POOL_ENV_COUNT_CLOSE = "</POOL_ENV_COUNT>";
	private static final String POOL_GEN_OPEN = "<POOL_GEN>";
	private static final String POOL_GEN_CLOSE = "</POOL_GEN>";
	
	private GroupService() {}
	
	public static GroupService getInstance() {
		return INSTANCE;
	}
	
	/**
	 * The count query runs first, and the page is fetched only when NavigationVo reports a
	 * non-empty count, so a filter that matches nothing costs one query.
	 */
	public NavigationVo getGroupsList(DBConnection db, Integer iPageNumber, Integer iPageCount, PoolFilterVo iPoolFilter) throws DAOException {
		NavigationVo result = new NavigationVo();
		result.setMaxCount(PoolDAO.getInstance().getPagedListCount(db, iPageNumber, iPageCount, iPoolFilter));
		if (result.hasDataInCount()) {
			result.setData(PoolDAO.getInstance().getPagedList(db, iPageNumber, iPageCount, iPoolFilter));
		}
		return result;
	}

	/**
	 * Same count-then-page flow as the overload above, but for the other filter type; keep the two
	 * in step when changing either.
	 */
	public NavigationVo getGroupsList(DBConnection db, Integer iPageNumber, Integer iPageCount, biz.lanrevik.apia.vo.filter.PoolFilterVo iPoolFilter) throws DAOException {
		NavigationVo result = new NavigationVo();
		result.setMaxCount(PoolDAO.getInstance().getPagedListCount(db, iPageNumber, iPageCount, iPoolFilter));
		if (result.hasDataInCount()) {
			result.setData(PoolDAO.getInstance().getPagedList(db, iPageNumber, iPageCount, iPoolFilter));
		}
		return result;
	}
	
	/**
	 * Convenience form that always includes the pool's user memberships in the result.
	 */
	public Collection<BasicVo> getGroupDependencies(DBConnection db, Integer iPoolId, Integer envId) throws DAOException {
		return getGroupDependencies(db, iPoolId, true, envId);
	}

	/**
	 * Collects every kind of object that references the pool into one mixed BasicVo list, for the
	 * caller to show. Each source is queried separately, and the output keeps this order: process
	 * instances, documents, processes, tasks, users (when searchForUsers), messages,
	 * substitutions, scheduled activities, campaigns, the parent link, child links, dashboards and
	 * natural-language entries. Empty or null sources add nothing.
	 */
	public Collection<BasicVo> getGroupDependencies(DBConnection db, Integer iPoolId, boolean searchForUsers, Integer envId) throws DAOException {
		
		Collection<BasicVo> aResult = new ArrayList<BasicVo>();
		
		// Raw collections from several DAOs are appended as they are, so the result mixes
		// value-object types and callers must check the type of each entry.
		Collection aProInstDep = ProInstanceDAO.getInstance().getProInstDepWithPool(db, iPoolId, envId);
		if (aProInstDep != null && aProInstDep.size() > 0) {
			aResult.addAll(aProInstDep);
		}
		
		Collection<DocumentVo> aDocuments = DocumentDAO.getInstance().getDocsForPool(db, iPoolId, envId, true);
		if (aDocuments != null && aDocuments.size() > 0) {
			aResult.addAll(aDocuments);
		}
		
		Collection aProDep = ProcessDAO.getInstance().getProDepsWithPool(db, iPoolId, envId);
		if (aProDep != null && aProDep.size() > 0) {
			aResult.addAll(aProDep);
		}
		
		Collection aTskDep = TaskDAO.getInstance().getTskDepsWithPool(db, iPoolId, envId);
		if (aTskDep != null && aTskDep.size() > 0) {
			aResult.addAll(aTskDep);
		}
		
		if (searchForUsers) {
			Collection<GruDepUsersVo> oRelatedUsers = UsrPoolDAO.getInstance().getUsrDepsWithPool(db, iPoolId);
			if (oRelatedUsers != null && oRelatedUsers.size() > 0) {
				aResult.addAll(oRelatedUsers);
			}
		}
		
		Collection aMessageDeps = EnvMsgPoolDAO.getInstance().getPoolDependencies(db, iPoolId, envId);
		if (aMessageDeps != null && aMessageDeps.size() > 0) {
			aResult.addAll(aMessageDeps);
		}
				
		Collection aUsrSubstitutePoolVo = UsrSubstitutePoolDAO.getInstance().isPoolUsed(db, iPoolId);
		if (aUsrSubstitutePoolVo != null && aUsrSubstitutePoolVo.size() > 0) {
			aResult.addAll(aUsrSubstitutePoolVo);
		}

		// Each scheduled activity gets its environment name filled in through one environment
		// lookup per row, so the caller can show where it runs.
		Collection<SchBusClaActivityVo> aSchBusClaActivity = SchBusClaActivityDAO.getInstance().getPoolDependencies(db, iPoolId, envId);
		for (SchBusClaActivityVo oSchBusClaActivityVo : aSchBusClaActivity) {
			oSchBusClaActivityVo.setEnvName(EnvironmentDAO.getInstance().getEnvironmentVo(db,  oSchBusClaActivityVo.getEnvId()).getEnvName());
		}
		aResult.addAll(aSchBusClaActivity);
				
		// Campaigns are appended as the DAO returns them, without the null check used for the
		// earlier sources.
		Collection oCampaignsVo = CampaignDAO.getInstance().getPoolDependencies (db, iPoolId, envId);
		aResult.addAll(oCampaignsVo);
					
		// Only the first id from the one-level parent lookup is used; the direct children are all
		// turned into entries below.
		Collection<Integer> oPoolParentsId = PoolHierarchy.getParents(iPoolId, 1);
		Collection<Integer> oPoolDirectChildren = PoolHierarchy.getDirectChildren(iPoolId);

		// The pool's own name and description are read once and copied into each hierarchy entry
		// built below.
		PoolVo oActualPoolVo = PoolDAO.getInstance().getPoolVo(db, iPoolId);
		
		if(oPoolParentsId != null && oPoolParentsId.size() > 0)
		{
			Integer iParentsPoolId = oPoolParentsId.iterator().next();
			// In every hierarchy entry the child/pool fields hold the upper pool and the
			// father/parent fields hold the lower one. Here the parent is upper and the current
			// pool is lower; in the child entries below the current pool is upper.
			PoolHierarchyVo oParentPoolHierarchyVo = new PoolHierarchyVo();
			
			oParentPoolHierarchyVo.setPoolIdFather(iPoolId);
			oParentPoolHierarchyVo.setParentPoolName(oActualPoolVo.getPoolName());
			oParentPoolHierarchyVo.setParentPoolDesc(oActualPoolVo.getPoolDesc());
			
			// A parent id of -1 is the root, so no pool row is read; the entry is labelled "Root"
			// with an empty description.
			if (iParentsPoolId == -1)
			{
				oParentPoolHierarchyVo.setPoolIdChild(iParentsPoolId);
				oParentPoolHierarchyVo.setPoolName("Root");
				oParentPoolHierarchyVo.setPoolDesc("");
			}
			else
			{
				PoolVo oParentPoolVo = PoolDAO.getInstance().getPoolVo(db, iParentsPoolId);

				oParentPoolHierarchyVo.setPoolIdChild(iParentsPoolId);
				oParentPoolHierarchyVo.setPoolName(oParentPoolVo.getPoolName());
				oParentPoolHierarchyVo.setPoolDesc(oParentPoolVo.getPoolDesc());
			}
	
			aResult.add(oParentPoolHierarchyVo);
		}

		if (oPoolDirectChildren != null && oPoolDirectChildren.size() > 0)
		{
			// Each direct child costs one pool read. A pool with three children adds three
			// entries, each with the current pool on the upper side.
			for (Integer oPoolChildId : oPoolDirectChildren)
			{
				PoolHierarchyVo oPoolHierarchyChildVo = new PoolHierarchyVo();
				
				oPoolHierarchyChildVo.setPoolIdChild(iPoolId);
				oPoolHierarchyChildVo.setPoolName(oActualPoolVo.getPoolName());
				oPoolHierarchyChildVo.setPoolDesc(oActualPoolVo.getPoolDesc());
				
				PoolVo oPoolVo = PoolDAO.getInstance().getPoolVo(db, oPoolChildId);

				oPoolHierarchyChildVo.setPoolIdFather(oPoolChildId);
				oPoolHierarchyChildVo.setParentPoolName(oPoolVo.getPoolName());
				oPoolHierarchyChildVo.setParentPoolDesc(oPoolVo.getPoolDesc());

				aResult.add(oPoolHierarchyChildVo);
			}
		}
		
		// As with scheduled activities, each dashboard needs one environment lookup to fill its
		// environment name before it is added.
		Collection<DashboardVo> oDashboardsDeps = DashboardDAO.getInstance().getPoolDependencies(db, iPoolId);
		if (CollectionUtil.notEmpty(oDashboardsDeps)) {
			for (DashboardVo oDashboardVo : oDashboardsDeps) {
				oDashboardVo.setEnvName(EnvironmentDAO.getInstance().getEnvironmentVo(db,  oDashboardVo.getEnvId()).getEnvName());
			}
			aResult.addAll(oDashboardsDeps);
		}

		// Natural-language entries are matched by environment, pool id and the pool element type.
		Collection<NatLanguageVo> oNatLangDeps = NatLanguageDAO.getInstance().getNatLangForElement(db, envId, iPoolId, NatLanguageVo.TYPE_POOL);
		if (CollectionUtil.notEmpty(oNatLangDeps)) {
			aResult.addAll(oNatLangDeps);
		}
		
		return aResult;
	}
	
	/**
	 * Returns null when no pool has that name, and an empty list when it exists but no user
	 * qualifies. Callers can therefore tell an unknown group from an empty one.
	 */
	public Collection<String> getUsersInGroup(DBConnection db, Integer iEnvId, String iPoolName) throws DAOException {
		
		PoolVo oPoolVo = PoolDAO.getInstance().getPoolByName(db, iPoolName);
		if (oPoolVo == null) {
			return null;
		}
		Collection<GruDepUsersVo> oRelatedUsers = UsrPoolDAO.getInstance().getUsrDepsWithPool(db, oPoolVo.getPoolId()); 
		Collection<String> oResult = new ArrayList<String>();
		
		if (oRelatedUsers != null) {
			for (GruDepUsersVo oUsrPool : oRelatedUsers) {
				// A user with no environments listed counts in every environment. Otherwise one of
				// the user's environments must equal iEnvId. Example: user A with [] and user B
				// with [3, 5]; for iEnvId 5 both are returned, for iEnvId 4 only A.
				if (oUsrPool.getUsrEnvs().size() == 0) {
					oResult.add(oUsrPool.getUsrLogin());
				} else {
					for (EnvironmentVo oEnvVo : oUsrPool.getUsrEnvs()) {
						if (oEnvVo.getEnvId().equals(iEnvId)) {
							oResult.add(oUsrPool.getUsrLogin());
							// The break stops a user from being added twice when the same
							// environment is listed more than once.
							break;
						}
					}
				}
				
			}
		}
		
		return oResult;
	}
	
	/**
	 * Writes one pool-environment link with sync type 2, the same type insertPool gives each link
	 * it creates.
	 */
	public void insertEnvPool(DBConnection db, Integer iEnvId, Integer iPoolId, UserData udData) throws DAOException {
		EnvPoolVo oEnvPoolVo = new EnvPoolVo();
		oEnvPoolVo.setEntitySyncType(2);
		oEnvPoolVo.setEnvId(iEnvId);
		oEnvPoolVo.setPoolId(iPoolId);
		EnvPoolDAO.getInstance().synchronizeDB(db, oEnvPoolVo, udData.getUserId());		
	}
	
	/**
	 * Creates a pool, or reuses one with the same name, and then links it to iEnvIds. The
	 * rejection rule depends on whether the name already exists, on iNotChekExists, on the
	 * existing pool's all-environments flag and on whether it is already linked to the caller's
	 * current environment.
	 */
	public void insertPool(DBConnection db, PoolVo iPoolVo, Collection<Integer> iEnvIds, UserData udData, boolean iNotChekExists, boolean inactivePool) throws DAOException, DogmaException {
		
		// The null id means no pool is excluded, so this is true when any pool at all has the
		// name.
		boolean bExistPool = PoolDAO.getInstance().existPoolName(db, iPoolVo.getPoolName(), null);
		// The generated flag is passed as a boolean from the "1" string, so the lookup matches the
		// same kind of pool.
		PoolVo oPool = PoolDAO.getInstance().getPoolVo(db, iPoolVo.getPoolName(), "1".equals(iPoolVo.getPoolGenerated()));
		boolean bIntoEnv = false;
		// bIntoEnv is true only when a pool with this name is already linked to the user's current
		// environment.
		if (oPool != null) {
			EnvPoolVo oEnvPool = EnvPoolDAO.getInstance().getEnvPoolVo(db, udData.getEnvironmentId(), oPool.getPoolId());
			if (oEnvPool != null) {
				bIntoEnv = true;
			}
		}
		if (!bExistPool) {
			
			// An active new pool is written with sync type 1. The inactive path uses type 2 and
			// takes its id from getNoActivPoolVo, which looks the pool up by name.
			if (!inactivePool) {
				iPoolVo.setEntitySyncType(1);
			} else {
				iPoolVo.setEntitySyncType(2);
				iPoolVo.setPoolId(PoolDAO.getInstance().getNoActivPoolVo(db, iPoolVo.getPoolName()));
			}
			PoolDAO.getInstance().synchronizeDB(db, iPoolVo, udData.getUserId());
			// From here on oPool refers to the object just written, so the link loop below uses
			// its id and all-environments flag.
			oPool = iPoolVo;
		}
		// For an active request with a taken name, the call fails when iNotChekExists is set, when
		// the existing pool covers all environments, or when it is already in the current
		// environment. Example: name taken, iNotChekExists false, existing pool limited and not in
		// the current environment, so no exception is thrown and the existing pool gets the new
		// links.
		if (!inactivePool && ((bExistPool && iNotChekExists) ||
				(bExistPool && !iNotChekExists && (oPool != null && oPool.getPoolAllEnvs().intValue() == 1)) ||
					(bExistPool && !iNotChekExists && bIntoEnv))) {
			ArrayList a = new ArrayList();
			a.add(iPoolVo.getPoolName());
			throw new DogmaException("msgPoolExi", a);
		}
			
		// On the inactive path with an existing name nothing was written above, so the request
		// takes the existing pool's id.
		if (inactivePool && iPoolVo.getPoolId() == null && oPool != null) {
			iPoolVo.setPoolId(oPool.getPoolId());
		}
		
        // Links are only written for pools limited to listed environments (all-environments flag
        // 0); a pool covering all environments gets none. Each link uses sync type 2.
        if (iEnvIds != null && oPool != null && oPool.getPoolAllEnvs().intValue() == 0) {
        	for (Integer i : iEnvIds) {
        		EnvPoolVo oEnvPoolVo = new EnvPoolVo();
        		oEnvPoolVo.setEntitySyncType(2);
        		oEnvPoolVo.setEnvId(i);
        		oEnvPoolVo.setPoolId(oPool.getPoolId());
        		EnvPoolDAO.getInstance().synchronizeDB(db, oEnvPoolVo, udData.getUserId());
        	}
        }
        
	}

	/**
	 * Updates a pool and brings its environment links in line with iEnvIds. Every blocking check
	 * runs before anything is written, so a failing check throws with the pool row and its links
	 * unchanged.
	 */
	public void updatePoolGlobal(DBConnection db, PoolVo iPoolVo, Collection<Integer> iEnvIds, String loggedUserId) throws DogmaException, DAOException {
		
		boolean bExistName = false;		
		// Name uniqueness is checked only for pools whose generated flag is null or "0", and the
		// pool's own id is excluded so keeping the same name passes.
		if (iPoolVo.getPoolGenerated() == null || "0".equals(iPoolVo.getPoolGenerated())) {
			bExistName = PoolDAO.getInstance().existPoolName(db, iPoolVo.getPoolName(), iPoolVo.getPoolId());
		}

		if (!bExistName) {
			// When the stored pool covered all environments and the update limits it, each
			// environment left out of iEnvIds must pass checkEnvNotInUse. The first environment
			// still in use throws a generic in-use exception.
			if((PoolDAO.getInstance().getPoolVo(db,iPoolVo.getPoolId()).getPoolAllEnvs()==1)&&(iPoolVo.getPoolAllEnvs()==0)) 
			{
				Collection<EnvironmentVo> allEnvs = EnvironmentDAO.getInstance().getAllEnvs(db);
				Collection<EnvironmentVo> envNotSelected = allEnvs.stream().filter(env->!iEnvIds.contains(env.getEnvId())).collect(Collectors.toList());
				
				if(envNotSelected!=null)
				{
			 		for (EnvironmentVo oEnvironmentVo : envNotSelected) {
			 			checkEnvNotInUse(db,iPoolVo,oEnvironmentVo.getEnvId());
					}
		        	
				}
			}
			// For a limited pool, each currently linked environment missing from iEnvIds must pass
			// checkEnvRemovalBlockers, whose exception names the environment that blocks.
			if((iPoolVo.getPoolAllEnvs()==0))
			{
				Collection<Integer> oPoolEnvsActuales = EnvPoolDAO.getInstance().getPoolEnvs(db, iPoolVo.getPoolId());
				
				if(oPoolEnvsActuales != null)
				{
			 		for (Integer iEnvId : oPoolEnvsActuales) {
			 			if(iEnvIds != null && !iEnvIds.contains(iEnvId))
			 				checkEnvRemovalBlockers(db, iPoolVo, iEnvId);
					}
		        	
				}
			}

			// The pool row is written with sync type 4 only after all the checks above have
			// passed.
			iPoolVo.setEntitySyncType(4);
			PoolDAO.getInstance().synchronizeDB(db, iPoolVo, loggedUserId);
			
			Collection<EnvPoolVo> oEnvPoolsViejos = null;
			// The desired links are built from iEnvIds with no sync type; the comparison below
			// assigns one.
			Collection<EnvPoolVo> oEnvPoolsNuevos = new ArrayList<EnvPoolVo>();
			 
			if (iEnvIds != null) {
				for (Integer i : iEnvIds) {
					
		        	EnvPoolVo oEnvPoolVo = new EnvPoolVo();
		        	oEnvPoolVo.setEnvId(i);
		        	oEnvPoolVo.setPoolId(iPoolVo.getPoolId());
		        	
		        	oEnvPoolsNuevos.add(oEnvPoolVo);
				}
			}
				
			// Stored links are read after the pool write, so the comparison sees the links as they
			// stand now.
			oEnvPoolsViejos = EnvPoolDAO.getInstance().getPoolEnvsVO(db, iPoolVo.getPoolId());

			// The operations come back carrying sync type 2 or 5 as passed here, and the loop
			// below treats type 5 as a link being removed.
			Collection<EnvPoolVo> oEnvPoolsOperaciones = 
				DogmaUtil.compareCollections(oEnvPoolsNuevos, 
												oEnvPoolsViejos, 
												2, 
												5);
			

	        // With iEnvIds null no link operation is applied, so the links are left as they were.
	        if (iEnvIds != null) {
				
				for (EnvPoolVo p : oEnvPoolsOperaciones) {
					
			    	// Each operation gets the pool id before it is written, whichever list it came
			    	// from.
			    	p.setPoolId(iPoolVo.getPoolId());
			    	
			    	if (p.getEntitySyncType() == 5)
			    	{
			    		// For a limited pool, a link about to be removed first goes through
			    		// determinateCanDeleteGroup for that environment, whose later checks can
			    		// throw and stop the loop.
			    		if(iPoolVo.getPoolAllEnvs()==0)
			    			determinateCanDeleteGroup(db, iPoolVo, p.getEnvId());
			    	}
			    	
			    	EnvPoolDAO.getInstance().synchronizeDB(db, p, loggedUserId);
				}
			}
		} else {
			// The name is already used by another pool; the name is passed as the message
			// argument.
			ArrayList a = new ArrayList();
			a.add(iPoolVo.getPoolName());
			throw new DogmaException("msgPoolExi", a);
		}
	}

	/**
	 * Throws the same msgPoolUsaEnv message for the first blocker found in the environment,
	 * without saying which kind. The order is: running instances, documents, processes, users,
	 * messages, process notifications, task notifications, then child pools. DAO failures are
	 * rethrown wrapped in DogmaException.
	 */
	private void checkEnvNotInUse(DBConnection db, PoolVo iPoolVo, Integer iEnvId) throws DogmaException
	{
		try {
			
			if (PoolDAO.getInstance().poolHasRunningInstances(db, iPoolVo.getPoolId(), iEnvId)) {
				throw new DogmaException("msgPoolUsaEnv");
			}
	
			Collection<DocumentVo> aDocuments = DocumentDAO.getInstance().getDocsForPool(db, iPoolVo.getPoolId(), iEnvId, true);
			if (aDocuments != null && aDocuments.size() > 0) {
				throw new DogmaException("msgPoolUsaEnv");
			}
			
			Collection aProcess = ProcessDAO.getInstance().getProcessForPool(db, iPoolVo.getPoolId(), iEnvId);
			if (aProcess != null && aProcess.size() > 0){
				throw new DogmaException("msgPoolUsaEnv");
			}
	        
			// Members block only when the generated flag is "0", and this lookup is by pool alone,
			// not by iEnvId.
			if ("0".equals(iPoolVo.getPoolGenerated())){
				Collection aGru = UsrPoolDAO.getInstance().getUsersForPool(db, iPoolVo.getPoolId());
				if (aGru != null && aGru.size() > 0){
					throw new DogmaException("msgPoolUsaEnv");
				}
			}
	        
			Collection aMessageDeps = EnvMsgPoolDAO.getInstance().getPoolDependencies(db, iPoolVo.getPoolId(), iEnvId);
			if (aMessageDeps != null && aMessageDeps.size() > 0){
				throw new DogmaException("msgPoolUsaEnv");
			}
	        
			Collection aNotProcess = ProNotPoolDAO.getInstance().getNotPoolProcesses(db, 
					   iPoolVo.getPoolId(), 
					   iEnvId);
			if (aNotProcess != null && aNotProcess.size() > 0){
				throw new DogmaException("msgPoolUsaEnv");
			}
			
			Collection aNotTasks = TskNotPoolDAO.getInstance().getNotPoolTasks(db, 
					   iPoolVo.getPoolId(), 
					   iEnvId);
			if (aNotTasks != null && aNotTasks.size() > 0){
				throw new DogmaException("msgPoolUsaEnv");
			}
	        
			// Child pools in this environment's hierarchy also block, so a pool cannot leave an
			// environment while it still has children there.
			Collection<PoolHierarchyVo> aChilderPoolVo = PoolHierarchyDAO.getInstance().getPoolSoons(db, iPoolVo.getPoolId(),iEnvId);
			
			if (aChilderPoolVo != null && aChilderPoolVo.size() > 0){
				throw new DogmaException("msgPoolUsaEnv");
			}
		}catch(DAOException e){
			throw new DogmaException(e);
		}
	}
	
	/**
	 * Returns, rather than throws, an exception naming the first blocker, or null when nothing
	 * blocks or the pool no longer exists. Callers decide on the result: a null means go ahead.
	 * From the role-mapping check onward blockers are thrown instead, so callers receive those as
	 * exceptions. removePool passes null for iEnvId.
	 */
	public DogmaException determinateCanDeleteGroup(DBConnection db, PoolVo iPoolVo, Integer iEnvId) throws DogmaException {
		try {
			
	        // Most messages take the pool name as their single argument; the document message
	        // takes none.
	        ArrayList a = new ArrayList();
	        a.add(iPoolVo.getPoolName());
	        
			// A pool that no longer exists is reported as removable, so repeated removal requests
			// return null.
			if (PoolDAO.getInstance().getPoolVo(db, iPoolVo.getPoolId()) == null) return null;

			if (PoolDAO.getInstance().poolHasRunningInstances(db, iPoolVo.getPoolId(), iEnvId)) {
				return new DogmaException("msgPoolInstExe", a);
			}
	
			Collection<DocumentVo> aDocuments = DocumentService.getInstance().getDocumentsForPool(db, iPoolVo.getPoolId(), iEnvId);
			if (aDocuments != null && aDocuments.size() > 0) {
				for (DocumentVo oDocumentVo : aDocuments) {
					// Documents whose allow-all value is "M" never block. Any other document
					// blocks unless it has a permission with type "M" that belongs to a different
					// pool.
					if ("M".equals(oDocumentVo.getDocAllowAll())) continue;
					boolean bManual = false;
					if (oDocumentVo.getDocPermissions() != null) {
						// The loop stops at the first such permission. Example: checking pool 7, a
						// document with only [pool 7, "M"] blocks, while one that also has [pool
						// 9, "M"] does not.
						for(Iterator<DocPermissionVo> it = oDocumentVo.getDocPermissions().iterator();it.hasNext() && !bManual;)
						{
							DocPermissionVo dp = it.next();
							bManual = !iPoolVo.getPoolId().equals(dp.getPoolId()) && "M".equals(dp.getDocPerType());
						}
					}
					if (!bManual) {
						return new DogmaException("msgPoolUsaDoc");
					}			
				}
			}
			
			Collection aProcess = ProcessDAO.getInstance().getProcessForPool(db, iPoolVo.getPoolId(), iEnvId);
			if (aProcess != null && aProcess.size() > 0) {
				return new DogmaException("msgPoolUsaPro", a);
			}
	        
			// As in the other checks, members block only for pools whose generated flag is "0".
			if ("0".equals(iPoolVo.getPoolGenerated())) {
				Collection aGru = UsrPoolDAO.getInstance().getUsersForPool(db, iPoolVo.getPoolId());
				if (aGru != null && aGru.size() > 0) {
					return new DogmaException("msgPoolUsaUsu", a);
				}
			}
	        
			Collection aMessageDeps = EnvMsgPoolDAO.getInstance().getPoolDependencies(db, iPoolVo.getPoolId(), iEnvId);
			if (aMessageDeps != null && aMessageDeps.size() > 0) {
				return new DogmaException("msgPoolUsaMen", a);
			}
	        
			// Process and task notification links block with their own messages; a process
			// notification link uses the same key as a process reference.
			Collection aNotProcess = ProNotPoolDAO.getInstance().getNotPoolProcesses(db, 
					   iPoolVo.getPoolId(), 
					   iEnvId);
			if (aNotProcess != null && aNotProcess.size() > 0) {
				return new DogmaException("msgPoolUsaPro", a);
			}
			
			Collection aNotTasks = TskNotPoolDAO.getInstance().getNotPoolTasks(db, 
					   iPoolVo.getPoolId(), 
					   iEnvId);
			if (aNotTasks != null && aNotTasks.size() > 0) {
				
				return new DogmaException("msgPoolUsaTar", a);
			}
	        
			Collection<PoolHierarchyVo> aChilderPoolVo = PoolHierarchyDAO.getInstance().getPoolSoons(db, iPoolVo.getPoolId(),iEnvId);
			
			if (aChilderPoolVo != null && aChilderPoolVo.size() > 0){
				return new DogmaException("msgPoolUsaEstJer", a);
			}
	
			
			// Role mappings for the pool in the environment block, thrown with the process message
			// key.
			Collection<RolMappingVo> oMappingsVo = RolMappingDAO.getInstance().getPoolRolMapping(db, iEnvId, iPoolVo.getPoolId());
	        if (oMappingsVo != null && oMappingsVo.size() > 0)
	        {
	        	throw new DogmaException("msgPoolUsaPro", a);
	        }
	        // Substitution, campaign and dashboard use are checked next. The substitution and
	        // dashboard lookups are by pool only, not by iEnvId.
	        if (UsrSubstitutePoolDAO.getInstance().isPoolUsed(db, iPoolVo.getPoolId()).size() > 0)
	        {
	        	throw new DogmaException("msgPoolUsaSubst", a);
	        }
	        Collection oCampaignsVo = CampaignDAO.getInstance().getPoolDependencies(db, iPoolVo.getPoolId(), iEnvId);
	        if (CollectionUtil.notEmpty(oCampaignsVo))
	        {
	        	throw new DogmaException("msgPoolUsaCmp", a);
	        }
	

	        Collection<DashboardVo> oDashbords = DashboardDAO.getInstance().getPoolDependencies(db, iPoolVo.getPoolId());
	        if (CollectionUtil.notEmpty(oDashbords))
	        {
	        	throw new DogmaException("msgPoolUsaDsh", a);
	        }

	        // Natural-language entries for the pool in this environment are the last check before
	        // the pool counts as removable.
	        Collection<NatLanguageVo> oNatLangsVo = NatLanguageDAO.getInstance().getNatLangForElement(db, iEnvId, iPoolVo.getPoolId(), NatLanguageVo.TYPE_POOL);
	        if (CollectionUtil.notEmpty(oNatLangsVo))
	        {
	        	throw new DogmaException("msgPoolUsaNatLang", a);
	        }
			
			return null;
		} catch(DAOException e){
			throw new DogmaException(e);
		}
	}

	/**
	 * Same checks as checkEnvNotInUse except role mappings. Each blocker gets its own
	 * environment-specific message key with the environment's name as the argument. The
	 * environment is looked up only when a check fails.
	 */
	private void checkEnvRemovalBlockers(DBConnection db, PoolVo oPoolVo, Integer iEnvId) throws DogmaException {
		try {
			if (PoolDAO.getInstance().poolHasRunningInstances(db, oPoolVo.getPoolId(), iEnvId))
			{
				EnvironmentVo oEnvironmentVo = EnvironmentDAO.getInstance().getEnvironmentVo(db, iEnvId);
				ArrayList a = new ArrayList();
				a.add(oEnvironmentVo.getEnvName());
				throw new DogmaException("msgPoolInstExeEnv", a);
			}
	
			Collection<DocumentVo> aDocuments = DocumentDAO.getInstance().getDocsForPool(db, oPoolVo.getPoolId(), iEnvId, true);
			if (aDocuments != null && aDocuments.size() > 0)
			{
				EnvironmentVo oEnvironmentVo = EnvironmentDAO.getInstance().getEnvironmentVo(db, iEnvId);
				ArrayList a = new ArrayList();
				a.add(oEnvironmentVo.getEnvName());
				throw new DogmaException("msgPoolUsaDocEnv", a);
			}
			
			Collection aProcess = ProcessDAO.getInstance().getProcessForPool(db, oPoolVo.getPoolId(), iEnvId);
			if (aProcess != null && aProcess.size() > 0)
			{
				EnvironmentVo oEnvironmentVo = EnvironmentDAO.getInstance().getEnvironmentVo(db, iEnvId);
				ArrayList a = new ArrayList();
				a.add(oEnvironmentVo.getEnvName());
				throw new DogmaException("msgPoolUsaProEnv", a);
			}
	        
			// Members are checked only for pools whose generated flag is "0", and the lookup is
			// not scoped to iEnvId.
			if ("0".equals(oPoolVo.getPoolGenerated()))
			{
				Collection aGru = UsrPoolDAO.getInstance().getUsersForPool(db, oPoolVo.getPoolId());
				if (aGru != null && aGru.size() > 0)
				{
					EnvironmentVo oEnvironmentVo = EnvironmentDAO.getInstance().getEnvironmentVo(db, iEnvId);
					ArrayList a = new ArrayList();
					a.add(oEnvironmentVo.getEnvName());
					throw new DogmaException("msgPoolUsaUsuEnv", a);
				}
			}
	        
			Collection aMessageDeps = EnvMsgPoolDAO.getInstance().getPoolDependencies(db, oPoolVo.getPoolId(), iEnvId);
			if (aMessageDeps != null && aMessageDeps.size() > 0){
				EnvironmentVo oEnvironmentVo = EnvironmentDAO.getInstance().getEnvironmentVo(db, iEnvId);
				ArrayList a = new ArrayList();
				a.add(oEnvironmentVo.getEnvName());
				throw new DogmaException("msgPoolUsaMenEnv", a);
			}
	        
			Collection aNotProcess = ProNotPoolDAO.getInstance().getNotPoolProcesses(db, 
					   oPoolVo.getPoolId(), 
					   iEnvId);
			if (aNotProcess != null && aNotProcess.size() > 0)
			{
				EnvironmentVo oEnvironmentVo = EnvironmentDAO.getInstance().getEnvironmentVo(db, iEnvId);
				ArrayList a = new ArrayList();
				a.add(oEnvironmentVo.getEnvName());
				throw new DogmaException("msgPoolUsaProEnv", a);
			}
			
			Collection aNotTasks = TskNotPoolDAO.getInstance().getNotPoolTasks(db, 
					   oPoolVo.getPoolId(), 
					   iEnvId);
			if (aNotTasks != null && aNotTasks.size() > 0){
					EnvironmentVo oEnvironmentVo = EnvironmentDAO.getInstance().getEnvironmentVo(db, iEnvId);
					ArrayList a = new ArrayList();
					a.add(oEnvironmentVo.getEnvName());				
				throw new DogmaException("msgPoolUsaTarEnv", a);
			}
	        
			// Child pools in this environment block last, with the hierarchy message key.
			Collection<PoolHierarchyVo> aChilderPoolVo = PoolHierarchyDAO.getInstance().getPoolSoons(db, oPoolVo.getPoolId(),iEnvId);
			
			if (aChilderPoolVo != null && aChilderPoolVo.size() > 0){
				EnvironmentVo oEnvironmentVo = EnvironmentDAO.getInstance().getEnvironmentVo(db, iEnvId);
				ArrayList a = new ArrayList();
				a.add(oEnvironmentVo.getEnvName());
				throw new DogmaException("msgPoolUsaEstJerEnv", a);
			}
		}catch(DAOException ex){
			throw new DogmaException(ex);
		}
	}
	
	/**
	 * Removes the pool from one environment after determinateCanDeleteGroup passes for it. Once
	 * the last link is gone, the whole pool is removed. Example: a pool linked to environments 3
	 * and 4 loses 3 and returns null; a later call for 4 leaves no links and falls through to
	 * removePool.
	 */
	public DogmaException removePoolEnv(DBConnection db, Integer iEnvId, PoolVo oPoolVo, String loggedUserId) throws DAOException, DogmaException {

		DogmaException oDe = determinateCanDeleteGroup(db, oPoolVo, iEnvId);
		if(oDe==null)
		{
			// The link is deleted (type 5) only if it exists; the document permissions below are
			// removed either way.
			EnvPoolVo oEnvPoolVo = EnvPoolDAO.getInstance().getEnvPoolVo(db, iEnvId, oPoolVo.getPoolId());
			if (oEnvPoolVo != null) {
				oEnvPoolVo.setEntitySyncType(5);
				EnvPoolDAO.getInstance().synchronizeDB(db, oEnvPoolVo, loggedUserId);				
			}
			
			// The pool's document permissions in this environment are deleted one by one through
			// their DAO.
			Collection<DocPermissionVo> oDocPermissionsVo = DocPermissionDAO.getInstance().getDocPermissionsForPool(db, oPoolVo.getPoolId(), iEnvId);
			if(oDocPermissionsVo != null)
			{
				for (DocPermissionVo docPermissionVo : oDocPermissionsVo) {
					docPermissionVo.setEntitySyncType(5);
					DocPermissionDAO.getInstance().synchronizeDB(db, docPermissionVo, loggedUserId);
				}
			}
			
			// Links are re-read after the deletion above, so this sees whether any environment is
			// left.
			Collection<Integer> oEnvPoolAsignados = EnvPoolDAO.getInstance().getPoolEnvs(db, oPoolVo.getPoolId());

			if(oEnvPoolAsignados == null || oEnvPoolAsignados.size() == 0)
			{
				// The result of removePool, which runs its own global checks, becomes this call's
				// result.
				return removePool(db, oPoolVo, loggedUserId);
			}
		}
		return oDe;
	}
	
	
	/**
	 * Removes the pool everywhere once determinateCanDeleteGroup passes with no environment. It
	 * writes the dependents first: environment links, document permissions, the pool's hierarchy
	 * link, notifications, process notification links and "G" messages. The pool row comes last.
	 * Links and the pool row get the type from resolveDeleteSyncType; the other records are always
	 * deleted (type 5).
	 */
	public DogmaException removePool(DBConnection db, PoolVo oPoolVo, String loggedUserId) throws DogmaException, DAOException {
		try {
			DogmaException oDE = determinateCanDeleteGroup(db, oPoolVo, null);
			if (oDE == null) {
				
				// Worked out once so the environment links and the pool row get the same sync
				// type.
				int entitySyncType = resolveDeleteSyncType(db, oPoolVo);
				
				Collection<Integer> oEnvPoolAsignados = EnvPoolDAO.getInstance().getPoolEnvs(db, oPoolVo.getPoolId(), true);
				
				if (oEnvPoolAsignados != null)
				{	
					Iterator it = oEnvPoolAsignados.iterator();
					while(it.hasNext())
					{
						EnvPoolVo dp = new EnvPoolVo();
						Integer iEnvId = (Integer)it.next();
						dp.setEnvId(iEnvId);
						dp.setPoolId(oPoolVo.getPoolId());
						dp.setEntitySyncType(entitySyncType);
						EnvPoolDAO.getInstance().synchronizeDB(db, dp, loggedUserId);
						
					}
				}
				Collection<DocPermissionVo> oDocPermissionsVo = DocPermissionDAO.getInstance().getDocPermissionsForPool(db, oPoolVo.getPoolId(), null);
				if(oDocPermissionsVo != null)
				{
					for (DocPermissionVo docPermissionVo : oDocPermissionsVo) {
						docPermissionVo.setEntitySyncType(5);
						DocPermissionDAO.getInstance().synchronizeDB(db, docPermissionVo, loggedUserId);
	
					}
				}
				
				// The null first argument with the pool as child finds the single hierarchy entry
				// linking this pool to its parent.
				PoolHierarchyVo oPadreVo = PoolHierarchyDAO.getInstance().getChildPoolHierarchyVo(db, null, oPoolVo.getPoolId());
				if(oPadreVo != null)
				{
					oPadreVo.setEntitySyncType(5);
					PoolHierarchyDAO.getInstance().synchronizeDB(db, oPadreVo, loggedUserId);
				}
				Collection<NotPoolVo> oNotificationsVo = NotPoolDAO.getInstance().getPoolNotifications(db, oPoolVo.getPoolId());
				if (oNotificationsVo != null) {
					for (NotPoolVo notPoolVo : oNotificationsVo) {
						notPoolVo.setEntitySyncType(5);
						NotPoolDAO.getInstance().synchronizeDB(db, notPoolVo, loggedUserId);
					}
				}

				ProNotPoolDAO.getInstance().removePool(db, oPoolVo.getPoolId());
				
				// Messages are keyed by object type "G" and the pool id as a string.
				SocMesChannelsDAO.getInstance().removeObjMessages(db, null, "G", oPoolVo.getPoolId().toString());
				
				oPoolVo.setEntitySyncType(entitySyncType);
				PoolDAO.getInstance().synchronizeDB(db, oPoolVo, loggedUserId);
				
				oPoolVo.setEntitySyncType(entitySyncType);
				
			}
			return oDE;
			
		} catch (DogmaException e) {
			throw e;
		}
	}

    // A pool with ended instances or process element references is inactivated (6) instead of deleted (5)
    private int resolveDeleteSyncType(DBConnection db, PoolVo oPoolVo) throws DogmaException, DAOException {
    	// The process-element lookup runs only when no ended instance was found, because of the
    	// short-circuit or.
    	boolean bExistPoolInEndeEnvs = 
					PoolDAO.getInstance().poolHasEndedInstances(db, oPoolVo.getPoolId()) ||
				ProElePoolDAO.getInstance().getProElePool(db, oPoolVo.getPoolId());
    	
    	return bExistPoolInEndeEnvs ?
    			6
    				:
    					5;
    	
	}

    /**
     * Removes each pool in turn. A pool whose check returns an exception has its name added to the
     * cannot-delete list; a null result counts as deleted. Exceptions thrown during a removal end
     * the batch, with DAO failures wrapped. doneOk is set only after every pool was handled.
     */
    public biz.lanrevik.apia.vo.DeleteResultVo removePool(DBConnection db, Collection<PoolVo> iList, String loggedUserId) throws DAOException, DogmaException 
    {
    	biz.lanrevik.apia.vo.DeleteResultVo result = new biz.lanrevik.apia.vo.DeleteResultVo();
    	try {

	        for (PoolVo oPoolVo : iList)
	        {
	        	DogmaException oDE = removePool(db, oPoolVo, loggedUserId);
	        	if(oDE != null)
	        		result.addCantDeleteDeps(oPoolVo.getPoolName());	
				else
					result.incDeleted();
	        }
    	}catch(DAOException ex){
    		throw new DogmaException(ex);
    	}
        
        result.setDoneOk(true);
        return result;
    }

    /**
     * Same batch flow as above, removing each pool from one environment; a pool that loses its
     * last environment is removed entirely.
     */
    public biz.lanrevik.apia.vo.DeleteResultVo removePoolEnv(DBConnection db, Integer envId, Collection<PoolVo> iList, String loggedUserId) throws DogmaException 
    {
    	biz.lanrevik.apia.vo.DeleteResultVo result = new biz.lanrevik.apia.vo.DeleteResultVo();
    	try {

	        for (PoolVo oPoolVo : iList)
	        {
	        	DogmaException oDE = removePoolEnv(db, envId, oPoolVo, loggedUserId);
	        	if(oDE != null)
	        		result.addCantDeleteDeps(oPoolVo.getPoolName());	
				else
					result.incDeleted();
	        }
    	}catch(DAOException ex){
    		throw new DogmaException(ex);
    	}
        
        result.setDoneOk(true);
        return result;
    }
    
    /**
     * Passing null for the generated flag to the lookup by name.
     */
    public PoolVo getPoolVo (DBConnection db, String iPoolName) throws DAOException{
    	return PoolDAO.getInstance().getPoolVo(db, iPoolName, null);
    }
    
    /**
     * The environments are copied into a new list, so the caller gets a separate collection.
     */
    public Collection<EnvironmentVo> getGruAdInformation (DBConnection db, Integer iPoolId) throws DAOException{
		Collection<EnvironmentVo> oEnvsVo = new ArrayList<EnvironmentVo>();
		oEnvsVo.addAll(EnvironmentDAO.getInstance().getPoolEnvironments(db, iPoolId));

		return oEnvsVo;
    }
    
    /**
     * Any exception from the DAO is wrapped in DogmaException, not only DAO failures.
     */
    public Collection<PoolVo> getManualEnvGroups(DBConnection db, Integer iEnvironmentId) throws DogmaException {
    	try {
    		return PoolDAO.getInstance().getAllManualEnvPools(db, iEnvironmentId);
		} catch (Exception e) {
			throw new DogmaException(e);
		}
    }
    
    /**
     * Unlike updatePoolGlobal, the name is always checked against the other pools whatever the
     * generated flag, and environment links are not touched.
     */
    public void updatePoolEnv(DBConnection db, PoolVo oPoolVo, String loggedUserId) throws DAOException, DogmaException{
    	
		boolean bExistName = false;		
		bExistName = PoolDAO.getInstance().existPoolName (db, oPoolVo.getPoolName(), oPoolVo.getPoolId());

		
		if (!bExistName) {
			oPoolVo.setEntitySyncType (4);
			PoolDAO.getInstance().synchronizeDB(db, oPoolVo, loggedUserId);
		} else {	
			ArrayList a = new ArrayList();
			a.add (oPoolVo.getPoolName());
			throw new DogmaException ("msgPoolExi", a);		
		}    		
    }
    
    public PoolVo getPool(DBConnection db, Integer poolId) throws DogmaException{
    	try {
    		return PoolDAO.getInstance().getPoolVo(db, poolId);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
    }
    
	public PoolVo getPoolWithCantEnvs(DBConnection db, Integer iPoolId) throws DAOException{
		return PoolDAO.getInstance().getPoolWithCantEnvs(db, iPoolId);
	}

	public Collection<Integer> getPoolEnvsId(DBConnection db, Integer iPoolId) throws DAOException{
		return EnvPoolDAO.getInstance().getPoolEnvs(db, iPoolId);
	}

	public Collection<EnvironmentVo> getPoolEnvs(DBConnection db, Integer iPoolId) throws DAOException{
		
		return EnvironmentDAO.getInstance().getPoolEnvironments(db, iPoolId);
	}
	
	public Collection<PoolVo> getAllPools(DBConnection db) throws DAOException{
		return PoolDAO.getInstance().getAllPools(db);
	}
	
	public Collection<PoolVo> getAllPoolsByName(DBConnection db, String iPoolName, Integer iEnvId) throws DAOException{
		return PoolDAO.getInstance().getAllPoolsByName(db, iPoolName, iEnvId);
	}    

	/**
	 * The DAO takes the environment before the login; userdata is passed in but not used here.
	 */
	public Collection<PoolVo> getAllEnvUserPools(DBConnection db, String login, Integer iEnvId, UserData userdata) throws DogmaException{
		try {
			return PoolDAO.getInstance().getUserEnvPools(db, iEnvId, login);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	public Collection<ProfileVo> getAllEnvUserProfiles(DBConnection db, String login, Integer iEnvId, UserData userdata) throws DogmaException{
		try {
			return ProfileDAO.getInstance().getUserEnvProfiles(db, iEnvId, login, null);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * Pools for scheduled tasks of the given login, with DAO failures wrapped.
	 */
	public Collection<PoolVo> getTskSchPools(DBConnection db, String login) throws DogmaException{
		try {
			return PoolDAO.getInstance().getTskSchPools(db, login);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}    

	public Collection<PoolVo> getUserEnvGlobalPools(DBConnection db, String login, Integer iEnvId, UserData userdata) throws DogmaException{
		try {
			return PoolDAO.getInstance().getUserEnvGlobalPools(db, iEnvId, login);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}
	
	/**
	 * Finds the pools for the element behind a process instance. A null DAO result, but not an
	 * empty one, falls back to the role mapping. That path takes the element's role id and the
	 * instance index, finds the mapping for the process instance, and returns a one-pool list with
	 * the mapped pool.
	 */
	public Collection<PoolVo> getProElePools(DBConnection db, Integer iEnvId, Integer iProId, Integer iProInstId) throws DAOException{
		ProEleInstanceVo oProEleInstVo = ProEleInstanceDAO.getInstance().getProEleInstanceVo(db, iEnvId, iProId, iProInstId);

		Collection<PoolVo> oRolPools = PoolDAO.getInstance().getProElePools(db, iEnvId, oProEleInstVo.getProId(), oProEleInstVo.getProVerId(), oProEleInstVo.getProEleId());

		if (oRolPools == null){
			ProElementVo oProEleVo = ProElementDAO.getInstance().getProElementVo(db, iEnvId, oProEleInstVo.getProId(), oProEleInstVo.getProVerId(), oProEleInstVo.getProEleId());
			RolMappingVo oRolMapVo = RolMappingDAO.getInstance().getRolMappingVo(db, iEnvId, iProInstId, oProEleVo.getRolId(), oProEleInstVo.getProEleInstIndex());
			oRolPools = new ArrayList<PoolVo>();
			oRolPools.add(PoolDAO.getInstance().getPoolVo(db, oRolMapVo.getPoolId()));
		}
		
		return oRolPools;
	}	
	
	public Collection<PoolVo> getAllEnvPools(DBConnection db, Integer iEnvId) throws DAOException {
		return PoolDAO.getInstance().getAllEnvPools(db, iEnvId);
	}
	
	public Collection<UserVo> getPoolUsers(DBConnection db, Integer iPoolId, String userLogin, String usrName) throws DAOException{
		return UsrPoolDAO.getInstance().getUsersForPool(db, iPoolId, userLogin, usrName, null);
	}

	/**
	 * The ROWSET close tag is appended whether or not the DAO returned pools, so a null result
	 * still gives a well-formed empty ROWSET.
	 */
	public String getAllPoolsXML(DBConnection db) throws DAOException{
		StringBuffer sXMLstring = new StringBuffer();

		sXMLstring.append(XMLTags.XML_HEAD);
		sXMLstring.append("<ROWSET>");
		
		Collection<PoolVo> pools = PoolDAO.getInstance().getAllPools(db);
		
		if (pools != null)
			for (PoolVo poolVo : pools) {
				sXMLstring.append("<ROW>");
				sXMLstring.append("<POOL_ID>");
				sXMLstring.append(poolVo.getPoolId());
				sXMLstring.append("</POOL_ID>");
				sXMLstring.append("<POOL_NAME>");
				// Names are XML-escaped; the numeric id is appended as it is.
				sXMLstring.append(StringUtil.escapeXML(poolVo.getPoolName()));
				sXMLstring.append("</POOL_NAME>");
				sXMLstring.append("</ROW>");
			}
			sXMLstring.append("</ROWSET>");
		return sXMLstring.toString();
	}
	

	
	/**
	 * Gathers pools for a picker and drops repeated entries with PoolVo equality, keeping the
	 * first occurrence. The environment path runs when global search is off or a list is given;
	 * the text "null" counts as no list.
	 */
	public Collection<PoolVo> getPoolsForModal(DBConnection db, String sName, String login, boolean bSearchEnvless, boolean bSearchGlobal, String strEnvList, boolean bSearchGenerated) throws DAOException{
		Collection<PoolVo> pools = new ArrayList<PoolVo>();
		Collection<PoolVo> aPoolOfActualEnv = new ArrayList<PoolVo>();

		if (!bSearchGlobal || (strEnvList != null && !strEnvList.equals("null")))
		{
			// The list is split on ";" and entries that are not numbers are skipped. Example:
			// "3;x;5" queries environments 3 and 5. Each query is capped separately at
			// MAX_RESULT_MODAL, so the total can exceed one cap.
			String[] sEnvArray = strEnvList.split(";");
			int i, iLen = sEnvArray.length;

			for (i=0; i<iLen; i++){

				try {
					Integer envId = Integer.valueOf(sEnvArray[i]);
					
					aPoolOfActualEnv.addAll(PoolDAO.getInstance().getFinderPoolsEnv(db, envId, sName, Parameters.MAX_RESULT_MODAL, bSearchEnvless, bSearchGlobal, bSearchGenerated, login));
					
				} catch (NumberFormatException e){
					continue;
				}
	
			}
		}
		else
		{ 

			aPoolOfActualEnv.addAll(PoolDAO.getInstance().getFinderPools(db, sName, null, Parameters.MAX_RESULT_MODAL, bSearchGlobal, bSearchEnvless, bSearchGenerated, login));

		}

		PoolVo actualPool;

		// contains relies on PoolVo equality and is linear, so repeated pools across environments
		// appear once.
		for (Iterator i = aPoolOfActualEnv.iterator(); i.hasNext();) {
			actualPool = (PoolVo) i.next();
			if (!pools.contains(actualPool)) {
				pools.add(actualPool);
			}
		}
		
		return pools;
	}
	
	/**
	 * Each row carries id, escaped name and description, all-environments flag, environment count
	 * and generated flag, wrapped in the shared tag constants.
	 */
	public String getPoolsXML(DBConnection db, String sName, Integer iEnvId, boolean bSearchEnvless, boolean bSearchGlobal, boolean bSearchGenerated, String login) throws DAOException{
		StringBuffer sXMLstring = new StringBuffer();

		sXMLstring.append(XMLTags.XML_HEAD);
		sXMLstring.append("<ROWSET>");
		
		Collection<PoolVo> pools = PoolDAO.getInstance().getFinderPools(db, sName, iEnvId, Parameters.MAX_RESULT_MODAL, bSearchEnvless, bSearchGlobal, bSearchGenerated, login);
		
		if (pools != null)
			for (PoolVo poolVo : pools) {
				sXMLstring.append("<ROW>");
				sXMLstring.append("<ID_NODE>");
				sXMLstring.append(poolVo.getPoolId());
				sXMLstring.append("</ID_NODE>");
				sXMLstring.append("<NAME>");
				sXMLstring.append(StringUtil.escapeXML(poolVo.getPoolName()));
				sXMLstring.append("</NAME>");
				sXMLstring.append(POOL_DESC_OPEN);
				sXMLstring.append(StringUtil.escapeXML(poolVo.getPoolDesc()));
				sXMLstring.append(POOL_DESC_CLOSE);
				sXMLstring.append(POOL_ALL_ENVS_OPEN);
				sXMLstring.append(poolVo.getPoolAllEnvs());
				sXMLstring.append(POOL_ALL_ENVS_CLOSE);
				sXMLstring.append(POOL_ENV_COUNT_OPEN);
				sXMLstring.append(poolVo.getCantEnvs());
				sXMLstring.append(POOL_ENV_COUNT_CLOSE);
				sXMLstring.append(POOL_GEN_OPEN);
				sXMLstring.append(poolVo.getPoolGenerated());
				sXMLstring.append(POOL_GEN_CLOSE);
				sXMLstring.append("</ROW>");
			}
			sXMLstring.append("</ROWSET>");
		return sXMLstring.toString();
	}
	
	/**
	 * Same row layout as getPoolsXML, but the finder is scoped to iEnvId.
	 */
	public String getPoolsEnvXML(DBConnection db, String sName, Integer iEnvId, boolean bSearchEnvless, boolean bSearchGlobal, boolean bSearchGenerated, String login) throws DAOException{
		StringBuffer sXMLstring = new StringBuffer();

		sXMLstring.append(XMLTags.XML_HEAD);
		sXMLstring.append("<ROWSET>");
		
		Collection<PoolVo> pools = PoolDAO.getInstance().getFinderPoolsEnv(db, iEnvId, sName, Parameters.MAX_RESULT_MODAL, bSearchGlobal, bSearchEnvless, bSearchGenerated, login);
		
		if (pools != null)
			for (PoolVo poolVo : pools) {
				sXMLstring.append("<ROW>");
				sXMLstring.append("<ID_NODE>");
				sXMLstring.append(poolVo.getPoolId());
				sXMLstring.append("</ID_NODE>");
				sXMLstring.append("<NAME>");
				sXMLstring.append(StringUtil.escapeXML(poolVo.getPoolName()));
				sXMLstring.append("</NAME>");
				sXMLstring.append(POOL_DESC_OPEN);
				sXMLstring.append(StringUtil.escapeXML(poolVo.getPoolDesc()));
				sXMLstring.append(POOL_DESC_CLOSE);
				sXMLstring.append(POOL_ALL_ENVS_OPEN);
				sXMLstring.append(poolVo.getPoolAllEnvs());
				sXMLstring.append(POOL_ALL_ENVS_CLOSE);
				sXMLstring.append(POOL_ENV_COUNT_OPEN);
				sXMLstring.append(poolVo.getCantEnvs());
				sXMLstring.append(POOL_ENV_COUNT_CLOSE);
				sXMLstring.append(POOL_GEN_OPEN);
				sXMLstring.append(poolVo.getPoolGenerated());
				sXMLstring.append(POOL_GEN_CLOSE);
				sXMLstring.append("</ROW>");
			}
			sXMLstring.append("</ROWSET>");
		return sXMLstring.toString();
	}

	/**
	 * Environment pools are fetched uncapped, and global pools are then appended to the same list.
	 * A failure while fetching the global pools is printed and ignored, so the environment results
	 * are still returned.
	 */
	public String getPoolsGlobalAndEnvXML(DBConnection db, String sName, Integer iEnvId, boolean bSearchEnvless, boolean bSearchGlobal, boolean bSearchGenerated, String login) throws DAOException{
		StringBuffer sXMLstring = new StringBuffer();

		sXMLstring.append(XMLTags.XML_HEAD);
		sXMLstring.append("<ROWSET>");
		
		Collection<PoolVo> pools = PoolDAO.getInstance().getFinderPoolsEnv(db, iEnvId, sName, Integer.MAX_VALUE, bSearchGlobal, true, bSearchGenerated, login);

		try {
			pools.addAll(PoolDAO.getInstance().getGlobalPools(db, sName, bSearchGlobal, bSearchGenerated, login));
		} catch(Throwable t) {
			t.printStackTrace();
		}
		  
		Collection<String> oNamesPools = new ArrayList<String>();
		if (pools != null)
			for (PoolVo poolVo : pools) {
				// Rows are deduplicated by name and the first pool wins. Environment results come
				// first, so a global pool with the same name is skipped.
				if (oNamesPools.contains(poolVo.getPoolName())) continue;
				
				oNamesPools.add(poolVo.getPoolName());
				
				sXMLstring.append("<ROW>");
				sXMLstring.append("<ID_NODE>");
				sXMLstring.append(poolVo.getPoolId());
				sXMLstring.append("</ID_NODE>");
				sXMLstring.append("<NAME>");
				sXMLstring.append(StringUtil.escapeXML(poolVo.getPoolName()));
				sXMLstring.append("</NAME>");
				sXMLstring.append(POOL_DESC_OPEN);
				sXMLstring.append(StringUtil.escapeXML(poolVo.getPoolDesc()));
				sXMLstring.append(POOL_DESC_CLOSE);
				sXMLstring.append(POOL_ALL_ENVS_OPEN);
				sXMLstring.append(poolVo.getPoolAllEnvs());
				sXMLstring.append(POOL_ALL_ENVS_CLOSE);
				sXMLstring.append(POOL_ENV_COUNT_OPEN);
				sXMLstring.append(poolVo.getCantEnvs());
				sXMLstring.append(POOL_ENV_COUNT_CLOSE);
				sXMLstring.append(POOL_GEN_OPEN);
				sXMLstring.append(poolVo.getPoolGenerated());
				sXMLstring.append(POOL_GEN_CLOSE);
				sXMLstring.append("</ROW>");
			}
			sXMLstring.append("</ROWSET>");
		return sXMLstring.toString();
	}
	
	public Collection<PoolVo> getFinderUserPoolsEnv(DBConnection db, String sName, Integer iEnvId) throws DAOException{
		return PoolDAO.getInstance().getFinderUserPoolsEnv(db, sName, iEnvId);
	}
	
	/**
	 * Limits the paged query to a set of pool ids, put on the filter for the duration of the call.
	 * With fetchAllInHierarchy the set is every pool under the root (-1). Otherwise it is the
	 * org-unit pools the user administers in their environment, plus each one's descendants.
	 */
	public NavigationVo getGroupsListInHierarchy(DBConnection db, Integer iPageNumber, Integer iPageCount, biz.lanrevik.apia.vo.filter.PoolFilterVo iPoolFilter, UserData userData) throws DAOException{
		NavigationVo result = new NavigationVo();
		Set<Integer> oInPools = new HashSet<Integer>();
		
		if (iPoolFilter.getFetchAllInHierarchy()) {
			Collection<Integer> allHierarchy = PoolHierarchy.getChildren(-1);
			if (allHierarchy != null) {
				oInPools.addAll(allHierarchy);				
			}
		} else {
			Collection<Integer> oIdsOrgUnitPools = OrganizationalUnitDAO.getInstance().getOrgUnitPoolsIdByAdmin(db, userData.getEnvironmentId(), userData.getUserId());
			oInPools.addAll(oIdsOrgUnitPools);
			for (Integer oPoolId: oIdsOrgUnitPools) {
				Collection<Integer> oPoolsJerarquia = PoolHierarchy.getChildren(oPoolId);
				if (oPoolsJerarquia != null) {	
					oInPools.addAll(oPoolsJerarquia);
				}
			}
		}
		
		// The set is placed on the caller's filter only for these queries and cleared afterwards,
		// so a reused filter does not keep it.
		iPoolFilter.setInPools(oInPools);
		// An empty id set returns zero results at once without asking the DAO.
		if (oInPools.size() > 0) {
			result.setMaxCount(PoolDAO.getInstance().getPagedListCount(db, iPageNumber, iPageCount, iPoolFilter));
			if (result.hasDataInCount()) {
				result.setData(PoolDAO.getInstance().getPagedList(db, iPageNumber, iPageCount, iPoolFilter));
			}
		} else {
			result.setMaxCount(0);
			result.setData(new ArrayList<PoolVo>());
		}
		
		iPoolFilter.setInPools(null);
		return result;
	}
	
	/**
	 * Excludes every pool under the root (-1), so only pools outside the hierarchy are paged; the
	 * exclusion is cleared from the filter afterwards.
	 */
	public NavigationVo getGroupsListOutsideHierarchy(DBConnection db, Integer iPageNumber, Integer iPageCount, biz.lanrevik.apia.vo.filter.PoolFilterVo iPoolFilter, UserData userData) throws DAOException{
		NavigationVo result = new NavigationVo();
		Set<Integer> oNotInPools = new HashSet<Integer>();
				
		Collection<Integer> aPoolIdsInHierarchy = PoolHierarchy.getChildren(-1);
		oNotInPools.addAll(aPoolIdsInHierarchy);
		
		iPoolFilter.setNotInPools(oNotInPools);

		result.setMaxCount(PoolDAO.getInstance().getPagedListCount(db, iPageNumber, iPageCount, iPoolFilter));
		if (result.hasDataInCount()) {
			result.setData(PoolDAO.getInstance().getPagedList(db, iPageNumber, iPageCount, iPoolFilter));
		}
		
		iPoolFilter.setNotInPools(null);
		return result;
	}

	/**
	 * Imports spreadsheet pools and returns the names of rejected rows under "error" and of partly
	 * applied rows under "warning". A name with no existing pool creates one; otherwise the
	 * existing pool's description and links are updated. iEnvInactiv chooses the rules: when
	 * false, only the caller's current environment is linked; when true, every listed environment
	 * that exists is linked.
	 */
	public HashMap<String, Collection<String>> poolsFromExcel(DBConnection db, HashMap<PoolVo, Collection<EnvironmentVo>> iPoolsFromExcel, boolean iEnvInactiv, UserData oUserData) throws DogmaException {
		try {
			HashMap<String, Collection<String>> oHashUpload = new HashMap<String, Collection<String>>();
			oHashUpload.put("error", new ArrayList<String>());
			oHashUpload.put("warning", new ArrayList<String>());
			
			if (CollectionUtil.notEmpty(iPoolsFromExcel)) {
				for (PoolVo oPoolFromExcel : iPoolsFromExcel.keySet()) {
					
					PoolVo oPoolVo = PoolDAO.getInstance().getPoolByName(db, oPoolFromExcel.getPoolName());
					if (oPoolVo == null) {
						Collection<EnvPoolVo> oEnvPoolNew = new ArrayList<EnvPoolVo>();
						PoolVo oNewPool = new PoolVo();
						oNewPool.setEntitySyncType(1);
						// The name is upper-cased and cut to 50 characters before validation.
						// Example: "sales.team-1" becomes "SALES.TEAM-1" and is rejected for the
						// hyphen.
						String nombreGrupo = oPoolFromExcel.getPoolName().toUpperCase(); 
						if (nombreGrupo.length() > 50)
							nombreGrupo = nombreGrupo.substring(0, 50);
						
						Pattern oPattern = Pattern.compile("^[a-zA-Z0-9_.]*$");
						Matcher oMatcher = oPattern.matcher(nombreGrupo);
						if (!oMatcher.matches()) {
							oHashUpload.get("error").add(oPoolFromExcel.getPoolName());
							continue;
						} 							
						
						oNewPool.setPoolName(nombreGrupo);
						oNewPool.setPoolDesc(oPoolFromExcel.getPoolDesc());
						oNewPool.setPoolGenerated("0");

						Collection<EnvironmentVo> envsXLS = iPoolsFromExcel.get(oPoolFromExcel);
						// With iEnvInactiv false, a new pool must list environments. Unknown names
						// set the warning flag, and only the one matching the current environment
						// is linked. The flag named error is set on that match, and without a
						// match the row goes to the error list.
						if (!iEnvInactiv){
							if(CollectionUtil.isEmpty(envsXLS)){
								oHashUpload.get("error").add(oPoolFromExcel.getPoolName());
								continue;
							}
							boolean error = false;
							boolean warning = false;
							EnvPoolVo oEnvPoolVo;
							for (EnvironmentVo oEnvXM : envsXLS) {
								EnvironmentVo oEnvironmentVo = EnvironmentDAO.getInstance().getEnvironment(db, oEnvXM.getEnvName());
								if (oEnvironmentVo== null) {
									warning= true;
								} else if (oEnvironmentVo.getEnvId().equals(oUserData.getEnvironmentId())) {
									error = true;
									oEnvPoolVo = new EnvPoolVo();
									oEnvPoolVo.setEnvId(oEnvironmentVo.getEnvId());
									oEnvPoolVo.setEntitySyncType(1);
									oEnvPoolNew.add(oEnvPoolVo);
								}
							}
							if (!error) {
								oHashUpload.get("error").add(oPoolFromExcel.getPoolName());
								continue;
							} else {
								if (warning) oHashUpload.get("warning").add(oPoolFromExcel.getPoolName());
							}
							

						} else if (CollectionUtil.notEmpty(envsXLS)) {
							
							boolean activPool = false;
							boolean warning = false;
							for (EnvironmentVo oEnvXM : envsXLS) {
								EnvironmentVo oEnvironmentVo = EnvironmentDAO.getInstance().getEnvironment(db, oEnvXM.getEnvName ());
								if (oEnvironmentVo != null){
									activPool = true;
									EnvPoolVo oEnvPoolVo = new EnvPoolVo();
									oEnvPoolVo.setEnvId(oEnvironmentVo.getEnvId());
									oEnvPoolVo.setEntitySyncType(1);
									oEnvPoolNew.add(oEnvPoolVo);
								} else {
									warning = true;
								}
							}
							if(!activPool){
								oHashUpload.get("error").add(oPoolFromExcel.getPoolName());
								continue;
							} else {
								if (warning) oHashUpload.get("warning").add(oPoolFromExcel.getPoolName());
							}
						}
					
						// A pool with collected links is limited (0); one with none covers all
						// environments (1). Example: iEnvInactiv true with no environments listed
						// creates an all-environments pool.
						oNewPool.setPoolAllEnvs(CollectionUtil.notEmpty(oEnvPoolNew) ? 0 : 1);
						
						PoolDAO.getInstance().synchronizeDB(db, oNewPool, oUserData.getUserId());
						// The links take the id read from the new pool after it has been written.
						if (CollectionUtil.notEmpty(oEnvPoolNew)) {
							for (EnvPoolVo oEnvPoolVo : oEnvPoolNew) {
								oEnvPoolVo.setPoolId(oNewPool.getPoolId());
								EnvPoolDAO.getInstance().synchronizeDB(db, oEnvPoolVo, oUserData.getUserId());
							}
						} 
					} else {
						// Existing pools are written with sync type 3 and get the spreadsheet
						// description on every path that reaches the write.
						oPoolVo.setEntitySyncType(3);
						Collection<EnvironmentVo> envsXLS = iPoolsFromExcel.get(oPoolFromExcel);
						Collection<EnvPoolVo> oEnvPoolNew = new ArrayList<EnvPoolVo>();
						if (!iEnvInactiv) {
							// With iEnvInactiv false, an all-environments pool is rejected. A
							// limited pool not yet in the current environment must list that
							// environment, or the row is rejected.
							if (oPoolVo.getPoolAllEnvs().intValue() == 1) {
								oHashUpload.get("error").add(oPoolFromExcel.getPoolName());
								continue;
							} else {
								if (EnvPoolDAO.getInstance().getEnvPoolVo(db, oUserData.getEnvironmentId(), oPoolVo.getPoolId()) == null) {
									EnvironmentVo oEnviromentVo = null;
									if (CollectionUtil.notEmpty(envsXLS)) {
										for (EnvironmentVo env : envsXLS) {
											oEnviromentVo = EnvironmentDAO.getInstance().getEnvironment(db, env.getEnvName());
											if (oEnviromentVo != null && oEnviromentVo.getEnvId().equals(oUserData.getEnvironmentId())) {
												EnvPoolVo oEnvPoolNewVo = new EnvPoolVo();
												oEnvPoolNewVo.setPoolId(oPoolVo.getPoolId());
												oEnvPoolNewVo.setEnvId(oEnviromentVo.getEnvId());
												oEnvPoolNewVo.setEntitySyncType(1);
												oEnvPoolNew.add(oEnvPoolNewVo);
												break;
											}
										}
									} 
									// The loop breaks on a match, so oEnviromentVo is the match;
									// without one it holds the last looked-up environment or null.
									if (oEnviromentVo == null || !(oEnviromentVo.getEnvId().equals(oUserData.getEnvironmentId()))) { 
										oHashUpload.get("error").add(oPoolFromExcel.getPoolName());
										continue;
									}
								}
							}
							oPoolVo.setPoolDesc(oPoolFromExcel.getPoolDesc());
						} else{
							oPoolVo.setPoolDesc(oPoolFromExcel.getPoolDesc());
							
							// With iEnvInactiv true, an all-environments pool is rejected if the
							// row lists any environment. A limited pool gains links only to listed
							// environments it is not already linked to.
							if (oPoolVo.getPoolAllEnvs().intValue() == 1) {
								if(CollectionUtil.notEmpty(envsXLS)){
									oHashUpload.get("error").add(oPoolFromExcel.getPoolName());
									continue;
								}
							} else {
								if (CollectionUtil.notEmpty(envsXLS)) {
									boolean warning = false;
									for (EnvironmentVo oEnvironmentVo : envsXLS) {
										EnvironmentVo oEnvironmentXLSVo = EnvironmentDAO.getInstance().getEnvironment(db, oEnvironmentVo.getEnvName ());
										if (oEnvironmentXLSVo == null){
											warning = true;
											continue;
										}
										
										EnvPoolVo oEnvPoolVo = EnvPoolDAO.getInstance().getEnvPoolVo(db, oEnvironmentXLSVo.getEnvId(), oPoolVo.getPoolId());
										if (oEnvPoolVo == null) {
											oEnvPoolVo = new EnvPoolVo();
											oEnvPoolVo.setPoolId(oPoolVo.getPoolId());
											oEnvPoolVo.setEnvId(oEnvironmentXLSVo.getEnvId());
											oEnvPoolVo.setEntitySyncType(1);
											oEnvPoolNew.add(oEnvPoolVo);
										}
									}
									if (warning) oHashUpload.get("warning").add(oPoolFromExcel.getPoolName());
								}
							}
						}
						// The pool row is written before its new links, and each link gets the
						// pool's id first.
						PoolDAO.getInstance().synchronizeDB(db, oPoolVo, oUserData.getUserId());
						if (CollectionUtil.notEmpty(oEnvPoolNew)) {
							for (EnvPoolVo oEnvPoolVo : oEnvPoolNew) {
								oEnvPoolVo.setPoolId(oPoolVo.getPoolId());
								EnvPoolDAO.getInstance().synchronizeDB(db, oEnvPoolVo, oUserData.getUserId());
							}
						}
					}
				}
			}
			return oHashUpload;
		}catch(DAOException e) {
			throw new DogmaException(e);
		}
	}
	
	
	/**
	 * Uses the facade's tree for the environment and returns one pool per node, read by the node's
	 * child id in tree order.
	 */
	public Collection<PoolVo> getPoolsInHierarchy(DBConnection db, Integer idEnv) throws DogmaException {
		Collection<PoolHierarchyVo> oPoolHierarchyVo = CoreFacade.getInstance().getEnvTree(idEnv);
		
		Collection<PoolVo> oPoolVos = new ArrayList<PoolVo>();
		for (PoolHierarchyVo oPoolHoierarchyVo : oPoolHierarchyVo) {
			oPoolVos.add(CoreFacade.getInstance().getPool(oPoolHoierarchyVo.getPoolIdChild()));
		}
		
		return oPoolVos;
	}
	
	/**
	 * Null or longer than 50 characters is invalid; otherwise only upper-case letters, digits and
	 * underscores pass. Example: "ADMIN_1" is valid, "Admin" is not.
	 */
	public boolean isValidGroupName(String name) {
		if (name == null || name.length() > 50) return false;
		return Pattern.matches("[A-Z_0-9]*", name);
	}
	
}
