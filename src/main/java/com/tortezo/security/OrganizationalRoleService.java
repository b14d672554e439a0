/*
 * Manages organizational roles, which link an environment to a set of pools and a set of profiles,
 * and carries those links through to the pool and profile rows of every user who holds the role.
 * Writes go through each DAO's synchronizeDB with an entity sync type set on the VO: 1 for new
 * rows, 4 for the role update and 5 for rows being taken out. When a role changes or is released,
 * each user's losses are worked out by counting how many of the user's roles (and, in the release
 * paths, explicit user grants flagged FLAG_SET_BY_USER) supply each pool or profile; only items
 * with a single source are dropped. Two impact reports are written as jxl spreadsheets into
 * Parameters.TMP_FILE_STORAGE, and only the file name is returned to the caller.
 */
package com.tortezo.security;

import biz.lanrevik.apia.vo.DeleteResultVo;
import biz.lanrevik.sdk.util.CollectionUtil;

import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.dao.OrgRolePoolDAO;
import com.talvalor.dao.OrgRoleProfileDAO;
import com.talvalor.dao.OrganizationalRoleDAO;
import com.talvalor.dao.PoolDAO;
import com.talvalor.dao.ProfileDAO;
import com.talvalor.dao.TasksListDAO;
import com.talvalor.dao.UserDAO;
import com.talvalor.dao.UsrOrgRoleDAO;
import com.talvalor.dao.UsrPoolDAO;
import com.talvalor.dao.UsrProfileDAO;
import com.talvalor.util.DogmaUtil;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.OrgRolePoolVo;
import com.talvalor.vo.OrgRoleProfileVo;
import com.talvalor.vo.OrganizationalRoleVo;
import com.talvalor.vo.PoolVo;
import com.talvalor.vo.ProfileVo;
import com.talvalor.vo.UserVo;
import com.talvalor.vo.UsrOrgRoleVo;
import com.talvalor.vo.UsrPoolVo;
import com.talvalor.vo.UsrProfileVo;
import com.talvalor.vo.filter.OrganizationalRoleFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.labels.LabelManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.format.Colour;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

/**
 * Keeps no state apart from the singleton, so every method works only through the DBConnection it
 * receives and the VOs passed in.
 */
class OrganizationalRoleService {
	
	/**
	 * Created eagerly when the class loads; together with the private constructor this is the only
	 * instance, and getInstance hands it out.
	 */
	private static final OrganizationalRoleService instance = new OrganizationalRoleService();
	
	private OrganizationalRoleService() {}

	public static OrganizationalRoleService getInstance() { return instance; }	
	
	/**
	 * Returns a page of roles matching filterVo, with the total match count stored on the
	 * NavigationVo alongside the page.
	 */
	public NavigationVo getOrganizationalRoleList( DBConnection con, Integer currPage, Integer numberRegisterToBringPerPage, OrganizationalRoleFilterVo filterVo) throws DAOException{
		NavigationVo navigationVo =  new NavigationVo();
		
		// The count runs first so the page query can be skipped when nothing matches.
		navigationVo.setMaxCount(OrganizationalRoleDAO.getInstance().getPagedListCount(con, currPage, numberRegisterToBringPerPage, filterVo));
		// When hasDataInCount reports no rows, no data is set and the caller gets a NavigationVo
		// holding only the count.
		if( navigationVo.hasDataInCount() )navigationVo.setData( OrganizationalRoleDAO.getInstance().getPagedList(con, currPage, numberRegisterToBringPerPage, filterVo));
		
		return navigationVo;
	}
	
	/**
	 * Gathers everything tied to one role into a single mixed list: its PoolVo and ProfileVo
	 * objects, then one UserVo per user that holds the role.
	 */
	public Collection<BasicVo> getOrganizationalRoleDependencies( DBConnection con, Integer envId, Integer orgRoleId ) throws DAOException{
		 Collection<BasicVo> dependencyList = new ArrayList<BasicVo>();
		 try{
			// getOrganizationalRole wraps DAO failures in DogmaException, which is caught below,
			// so a failed load yields an empty list; a DAOException from the user query further
			// down is not caught and reaches the caller.
			OrganizationalRoleVo orgRole = getOrganizationalRole(con, envId, orgRoleId);
			Collection<OrgRolePoolVo> orgRolePools = orgRole.getOrgRolePools();
			if( orgRolePools != null ){
				for( OrgRolePoolVo orgRolePool : orgRolePools){
					dependencyList.add(orgRolePool.getPoolVo());
				}
			}
			Collection<OrgRoleProfileVo> orgRoleProfiles = orgRole.getOrgRoleProfiles();
			if( orgRoleProfiles != null ){
				for( OrgRoleProfileVo orgRoleProfile : orgRoleProfiles){
					dependencyList.add(orgRoleProfile.getProfileVo());
				}
			}	
			Collection<UsrOrgRoleVo> usrOrgRoleVos = UsrOrgRoleDAO.getInstance().getUsrDepsWithOrgRole( con, orgRoleId );
			if( usrOrgRoleVos != null ){
				for( UsrOrgRoleVo usrOrgRoleVo : usrOrgRoleVos ){
					// Only the login is filled in; the list needs just enough to name each
					// dependent user, so the rest of the UserVo stays empty.
					UserVo user = new UserVo();
					user.setUsrLogin(usrOrgRoleVo.getUsrLogin());
					dependencyList.add(user);
				}
			}
		 }
		 catch(DogmaException e){
			 // The error is printed and swallowed, so the caller receives whatever entries were
			 // added before the failure.
			 e.printStackTrace();
		 }

		return dependencyList;
	}
	
	/**
	 * inserta un nuevo organizational role con sus pools y perfiles
	 * @param con
	 * @param organizationalRoleVo
	 * @throws DAOException
	 * @throws DogmaException
	 */
	public void insertOrganizationalRole( DBConnection con, OrganizationalRoleVo organizationalRoleVo, String poolsArray[], String profilesArray[], String usrLogin ) throws DAOException, DogmaException{
		// The name check runs on the name as entered, before it is upper-cased below, and takes
		// the role's env and id; when the name is found nothing is written and DogmaException
		// "msgLenExi" is thrown with the name as its parameter.
		boolean exist = OrganizationalRoleDAO.getInstance().existOrganizationalRoleName( con, organizationalRoleVo.getOrgRoleName(), organizationalRoleVo.getEnvId(), organizationalRoleVo.getOrgRoleId() );
		if( !exist ) {
			//inserto la organizational role
			organizationalRoleVo.setOrgRoleName(organizationalRoleVo.getOrgRoleName().toUpperCase());
			// Sync type 1 is the code this class uses for every newly created row, here the role
			// itself.
			organizationalRoleVo.setEntitySyncType(1);
			// The role row is synchronized before any link rows, and the loops below read
			// getOrgRoleId() only afterwards, so they see whatever id the VO holds once this call
			// returns.
			OrganizationalRoleDAO.getInstance().synchronizeDB(con, organizationalRoleVo, usrLogin);

			// poolsArray must not be null, since for-each over a null array throws; an empty array
			// just creates no pool links.
			for(String ppId: poolsArray){
				OrgRolePoolVo orgRolePoolVo = new OrgRolePoolVo();
				orgRolePoolVo.setEnvId(organizationalRoleVo.getEnvId());
				orgRolePoolVo.setOrgRoleId(organizationalRoleVo.getOrgRoleId());
				// Each entry must parse as an int; a non-numeric id throws NumberFormatException
				// after the role row and any earlier links have already been sent.
				orgRolePoolVo.setPoolId(Integer.parseInt(ppId));
				orgRolePoolVo.setEntitySyncType(1);
				OrgRolePoolDAO.getInstance().synchronizeDB(con, orgRolePoolVo, usrLogin);
			}
			// Same pattern as the pools: one link row per profile id, all marked with sync type 1.
			for(String profileId: profilesArray){
				OrgRoleProfileVo orgRoleProfileVo = new OrgRoleProfileVo();
				orgRoleProfileVo.setEnvId(organizationalRoleVo.getEnvId());
				orgRoleProfileVo.setOrgRoleId(organizationalRoleVo.getOrgRoleId());
				orgRoleProfileVo.setPrfId(Integer.parseInt(profileId));
				orgRoleProfileVo.setEntitySyncType(1);

				OrgRoleProfileDAO.getInstance().synchronizeDB(con, orgRoleProfileVo, usrLogin);
			}
		}
		else {
			ArrayList<String> params = new ArrayList<String>();
			params.add( organizationalRoleVo.getOrgRoleName() );
			// The message key and its one parameter, the rejected name, are what the caller turns
			// into the user-facing error.
			throw new DogmaException( "msgLenExi", params );
		}
	}

	/**
	 * Updates a role, reconciles its pool and profile links with the submitted arrays, then pushes
	 * the net change onto every user holding the role. organizationalRoleVo must already carry the
	 * stored links in getOrgRolePools and getOrgRoleProfiles, because they are the "old" side of
	 * the comparison. The same name check and "msgLenExi" exception as insert apply.
	 */
	public void updateOrganizationalRole(DBConnection con, OrganizationalRoleVo organizationalRoleVo, String[] poolsArray, String[] profilesArray, String userId) throws DAOException, DogmaException {
		boolean exist = OrganizationalRoleDAO.getInstance().existOrganizationalRoleName(con, organizationalRoleVo.getOrgRoleName(), organizationalRoleVo.getEnvId(), organizationalRoleVo.getOrgRoleId());
		if( !exist ){
			//actualizo la organizational role
			organizationalRoleVo.setOrgRoleName(organizationalRoleVo.getOrgRoleName().toUpperCase());
			// Sync type 4 is used only for this role-row update; the link rows below are driven by
			// the codes that come back from compareCollections.
			organizationalRoleVo.setEntitySyncType(4);
			OrganizationalRoleDAO.getInstance().synchronizeDB(con, organizationalRoleVo, userId);

			// The submitted ids are turned into link VOs marked 1 so they can be compared with the
			// stored links as objects of the same type.
			Collection<OrgRolePoolVo> newPools = new ArrayList<OrgRolePoolVo>();
			for(String ppId: poolsArray){
				OrgRolePoolVo orgRolePoolVo = new OrgRolePoolVo();
				orgRolePoolVo.setEnvId(organizationalRoleVo.getEnvId());
				orgRolePoolVo.setOrgRoleId(organizationalRoleVo.getOrgRoleId());
				orgRolePoolVo.setPoolId(Integer.parseInt(ppId));
				orgRolePoolVo.setEntitySyncType(1);
				newPools.add(orgRolePoolVo);
			}
			// compareCollections receives the new list, the old list and the codes 2 and 5; the
			// loop below relies only on each returned item carrying a sync type of 1, 2 or 5.
			Collection poolDiffs = DogmaUtil.compareCollections(newPools, organizationalRoleVo.getOrgRolePools(), 2, 5);
			Collection poolsToAdd = new ArrayList();
			Collection poolsToRemove = new ArrayList();
			for( Iterator i=poolDiffs.iterator(); i.hasNext(); ){
				OrgRolePoolVo orgRolePoolVo = (OrgRolePoolVo) i.next();
				// Items marked 1 or 2 count as pools the role gains and items marked 5 as pools it
				// loses; for example a diff holding pool 30 marked 1 and pool 10 marked 5 gives
				// poolsToAdd [30] and poolsToRemove [10].
				if (orgRolePoolVo.getEntitySyncType() == 1 || orgRolePoolVo.getEntitySyncType() == 2) 
					poolsToAdd.add(orgRolePoolVo.getPoolId());
				else
				if (orgRolePoolVo.getEntitySyncType() == 5) poolsToRemove.add(orgRolePoolVo.getPoolId());
				// Every diff item is synchronized as returned, whichever bucket it went into, so
				// the role's own links are updated before any user rows are touched.
				OrgRolePoolDAO.getInstance().synchronizeDB(con, orgRolePoolVo, userId);
			}

			Collection<OrgRoleProfileVo> newProfiles = new ArrayList<OrgRoleProfileVo>();
			for(String profileId: profilesArray){
				OrgRoleProfileVo orgRoleProfileVo = new OrgRoleProfileVo();
				orgRoleProfileVo.setEnvId(organizationalRoleVo.getEnvId());
				orgRoleProfileVo.setOrgRoleId(organizationalRoleVo.getOrgRoleId());
				orgRoleProfileVo.setPrfId(Integer.parseInt(profileId));
				orgRoleProfileVo.setEntitySyncType(1);
				newProfiles.add(orgRoleProfileVo);
			}
			// Profiles go through the same diff as pools, keyed by getPrfId, with the same 1/2 as
			// add and 5 as remove rule.
			Collection profileDiffs = DogmaUtil.compareCollections(newProfiles, organizationalRoleVo.getOrgRoleProfiles(), 2, 5);
			Collection profilesToAdd = new ArrayList();
			Collection profilesToRemove = new ArrayList();
			for( Iterator i=profileDiffs.iterator(); i.hasNext(); ){
				OrgRoleProfileVo orgRoleProfileVo = (OrgRoleProfileVo) i.next();
				if (orgRoleProfileVo.getEntitySyncType() == 1 || orgRoleProfileVo.getEntitySyncType() == 2) 
					profilesToAdd.add(orgRoleProfileVo.getPrfId());
				else
				if (orgRoleProfileVo.getEntitySyncType() == 5) profilesToRemove.add(orgRoleProfileVo.getPrfId());
				OrgRoleProfileDAO.getInstance().synchronizeDB(con, orgRoleProfileVo, userId);
			}
			// From here each user holding the role gets the role-level add and remove lists
			// applied to their own pool and profile rows.
			Collection<UsrOrgRoleVo> usrs = UsrOrgRoleDAO.getInstance().getUsrDepsWithOrgRole(con, organizationalRoleVo.getOrgRoleId() );
			for (Iterator i=usrs.iterator(); i.hasNext(); ){
				UsrOrgRoleVo usrOrgRoleVo = (UsrOrgRoleVo)i.next();
				// The role-level lists are copied for each user, so trimming one user's lists
				// never affects the next user.
				Collection usrPoolsToAdd = new ArrayList(poolsToAdd);
				Collection usrPoolsToRemove = new ArrayList(poolsToRemove);
				Collection usrProfilesToAdd = new ArrayList(profilesToAdd);
				Collection usrProfilesToRemove = new ArrayList(profilesToRemove);
				
				Collection<UsrPoolVo> usrPools = UsrPoolDAO.getInstance().getUserPools(con, usrOrgRoleVo.getUsrLogin());
				for (Iterator j=usrPools.iterator(); j.hasNext(); ){
					UsrPoolVo usrPoolVo = (UsrPoolVo)j.next();
					// A pool the user already has is dropped from the add list so no duplicate
					// user row is created; the raw Collection type means remove takes the Integer
					// as an element, never as an index.
					if (usrPoolsToAdd.contains(usrPoolVo.getPoolId())) usrPoolsToAdd.remove(usrPoolVo.getPoolId());
					// A pool the user was given explicitly (FLAG_SET_BY_USER) is dropped from the
					// remove list, so taking it off the role never removes a grant the user holds
					// directly.
					if (usrPoolsToRemove.contains(usrPoolVo.getPoolId()) && usrPoolVo.getFlagValue(UsrPoolVo.FLAG_SET_BY_USER)) usrPoolsToRemove.remove(usrPoolVo.getPoolId());
				}
				
				Collection<UsrProfileVo> usrProfiles = UsrProfileDAO.getInstance().getUserProfiles(con, usrOrgRoleVo.getUsrLogin());
				for (Iterator j=usrProfiles.iterator(); j.hasNext(); ){
					UsrProfileVo usrProfileVo = (UsrProfileVo)j.next();
					if (usrProfilesToAdd.contains(usrProfileVo.getPrfId())) usrProfilesToAdd.remove(usrProfileVo.getPrfId());
					if (usrProfilesToRemove.contains(usrProfileVo.getPrfId()) && usrProfileVo.getFlagValue(UsrProfileVo.FLAG_SET_BY_USER)) usrProfilesToRemove.remove(usrProfileVo.getPrfId());
				}

				//Tengo que ver lo que va a perder y no pierde porque otra organizationalRole se lo dió también
				Collection<OrganizationalRoleVo> orgRoles = OrganizationalRoleDAO.getInstance().getUsrOrgRoles(con, usrOrgRoleVo.getUsrLogin() );
				// Both maps count, per pool or profile id, how many of the user's other roles
				// grant it; any id present in these maps is kept when the remove loops run.
				Map<Integer, Integer> poolAmount = new HashMap<Integer, Integer>();
				Map<Integer, Integer> profilesAmount = new HashMap<Integer, Integer>();
				for( OrganizationalRoleVo orgRole : orgRoles ){
					// This role is skipped, so the counts reflect only other roles; its links were
					// already changed above and must not count as a source.
					if( orgRole.getOrgRoleId() .equals ( organizationalRoleVo.getOrgRoleId() ) )continue;
					// Pools of the other roles are read with this role's env id, not one taken
					// from each other role.
					for( OrgRolePoolVo orgRolePool : OrgRolePoolDAO.getInstance().getOrgRolePoolsVo(con, organizationalRoleVo.getEnvId(), orgRole.getOrgRoleId() )){
						if( poolAmount.containsKey( orgRolePool.getPoolId() )){
							poolAmount.put( orgRolePool.getPoolId(), poolAmount.get( orgRolePool.getPoolId() )+1 );
						}
						else{
							poolAmount.put( orgRolePool.getPoolId(), 1 );
						}
					}
					for( OrgRoleProfileVo orgRoleProfile : OrgRoleProfileDAO.getInstance().getOrgRoleProfilesVo(con, organizationalRoleVo.getEnvId(), orgRole.getOrgRoleId() )){
						if( profilesAmount.containsKey( orgRoleProfile.getPrfId() )){
							profilesAmount.put( orgRoleProfile.getPrfId(), profilesAmount.get( orgRoleProfile.getPrfId() )+1 );
						}
						else{
							profilesAmount.put( orgRoleProfile.getPrfId(), 1 );
						}
					}					
				}				
				
				// Pools left in the add list are new to this user and each becomes a user pool row
				// marked 1.
				for (Iterator j=usrPoolsToAdd.iterator(); j.hasNext(); ){
					Integer ppId = (Integer)j.next();
					UsrPoolVo usrPoolVo = new UsrPoolVo();
					usrPoolVo.setEntitySyncType(1);
					usrPoolVo.setUsrLogin(usrOrgRoleVo.getUsrLogin());
					usrPoolVo.setPoolId(ppId);
					UsrPoolDAO.getInstance().synchronizeDB(con, usrPoolVo, userId);
				}

				for (Iterator j=usrPoolsToRemove.iterator(); j.hasNext(); ){
					Integer ppId = (Integer)j.next();					
					// Example: with pool 10 on the remove list, if another of the user's roles
					// also grants 10, poolAmount holds 10 → 1, the key exists and no row is
					// removed; only pools absent from the map are marked 5.
					if (!poolAmount.containsKey( ppId ) ) {
						UsrPoolVo usrPoolVo = new UsrPoolVo();
						usrPoolVo.setEntitySyncType(5);
						usrPoolVo.setUsrLogin(usrOrgRoleVo.getUsrLogin());
						usrPoolVo.setPoolId(ppId);
						UsrPoolDAO.getInstance().synchronizeDB(con, usrPoolVo, userId);
					}
				}

				// Profiles follow the same add step as pools, creating user profile rows marked 1
				// for ids the user did not already hold.
				for (Iterator j=usrProfilesToAdd.iterator(); j.hasNext(); ){
					Integer profileId = (Integer)j.next();
					UsrProfileVo usrProfileVo = new UsrProfileVo();
					usrProfileVo.setEntitySyncType(1);
					usrProfileVo.setUsrLogin(usrOrgRoleVo.getUsrLogin());
					usrProfileVo.setPrfId(profileId);
					UsrProfileDAO.getInstance().synchronizeDB(con, usrProfileVo, userId);
				}

				// Profiles are removed under the same rule as pools: only when no other role of
				// the user appears in profilesAmount for that id.
				for (Iterator j=usrProfilesToRemove.iterator(); j.hasNext(); ){
					Integer profileId = (Integer)j.next();
					if (!profilesAmount.containsKey( profileId ) ) {
						UsrProfileVo usrProfileVo = new UsrProfileVo();
						usrProfileVo.setEntitySyncType(5);
						usrProfileVo.setUsrLogin(usrOrgRoleVo.getUsrLogin());
						usrProfileVo.setPrfId(profileId);
						UsrProfileDAO.getInstance().synchronizeDB(con, usrProfileVo, userId);
					}
				}
			}
		}
		else {
			// Same rejection as insert: no row is written and the existing name comes back as the
			// message parameter.
			ArrayList<String> params = new ArrayList<String>();
			params.add( organizationalRoleVo.getOrgRoleName() );
			throw new DogmaException( "msgLenExi", params );
		}
	}

	
	/**
	 * Removes each role in the list that no user holds, taking out its pool links, its profile
	 * links and then the role row, and reports the outcome per role in a DeleteResultVo. A null
	 * list yields a result with nothing deleted and doneOk set. Each VO must have its pool and
	 * profile collections loaded, since they are iterated without a null check.
	 */
	public DeleteResultVo removeOrganizationalRole( DBConnection con, Collection<OrganizationalRoleVo> organizationalRoleVoList, String userId ) throws DogmaException { 
		DeleteResultVo modifyResultVo = new DeleteResultVo();
		try{
			if( organizationalRoleVoList != null ){
				for( OrganizationalRoleVo organizationalRoleVo : organizationalRoleVoList ){
					// A non-null result from findDeleteDependency is recorded with
					// addCantDeleteDeps under the role's name and the role is left untouched.
					DogmaException dogmaException = findDeleteDependency(con, organizationalRoleVo); 
					if( dogmaException == null ){
						//no se elimina si hay usuarios con el rol; si no, elimino sus pools y perfiles asociados
						
						Collection<UsrOrgRoleVo> usrOrgRoleVos = UsrOrgRoleDAO.getInstance().getUsrDepsWithOrgRole( con, organizationalRoleVo.getOrgRoleId() );
						// A role still held by any user is reported under "msgOrgRoleUsedByUsr"
						// and skipped, while the loop carries on with the remaining roles.
						if( usrOrgRoleVos != null && usrOrgRoleVos.size() > 0 ){
							modifyResultVo.addCantDeleteOtherWithTOK(organizationalRoleVo.getOrgRoleName(), "msgOrgRoleUsedByUsr" );
							continue;
						}
						
						// Link rows are marked 5 and synchronized before the role row, so the role
						// is the last row removed for each role.
						for( OrgRolePoolVo orgRolePoolVo : organizationalRoleVo.getOrgRolePools() ){
							orgRolePoolVo.setEntitySyncType(5);
							OrgRolePoolDAO.getInstance().synchronizeDB(con, orgRolePoolVo, userId);
						}

						for( OrgRoleProfileVo orgRoleProfileVo : organizationalRoleVo.getOrgRoleProfiles() ){
							orgRoleProfileVo.setEntitySyncType(5);
							OrgRoleProfileDAO.getInstance().synchronizeDB(con, orgRoleProfileVo, userId);
						}
						
						// The role itself is marked with the same code 5 as its links; incDeleted
						// counts only roles that reach this point.
						organizationalRoleVo.setEntitySyncType(5);
						OrganizationalRoleDAO.getInstance().synchronizeDB(con, organizationalRoleVo, userId);
						modifyResultVo.incDeleted();
					}
					else {
						modifyResultVo.addCantDeleteDeps(organizationalRoleVo.getOrgRoleName());
					}
				}
			}
			// doneOk is set once the loop completes even when some roles were refused, because
			// refusals are reported per role inside the result; only a DAOException, wrapped in
			// DogmaException, aborts the whole call.
			modifyResultVo.setDoneOk(true);
			return modifyResultVo;
		}
		catch(DAOException e){
			throw new DogmaException( e );
		}
	}
	
	private DogmaException findDeleteDependency( DBConnection con, OrganizationalRoleVo organizationalRoleVo ) throws DogmaException, DAOException {
		OrganizationalRoleVo auxOrganizationalRoleVo = OrganizationalRoleDAO.getInstance().getOrganizationalRoleVo(con, organizationalRoleVo.getEnvId(), organizationalRoleVo.getOrgRoleId());
		if( auxOrganizationalRoleVo != null ){
		}
		return null;
	}

	/**
	 * Loads the role row and fills in both link collections for the same env and role id, giving
	 * the fully loaded VO that update, remove, clone and the release paths expect.
	 */
	public OrganizationalRoleVo getOrganizationalRole(DBConnection con, Integer envId, Integer orgRoleId ) throws DogmaException{
		try {
			OrganizationalRoleVo organizationalRoleVo = OrganizationalRoleDAO.getInstance().getOrganizationalRoleVo(con, envId, orgRoleId);
			// Links are loaded straight onto the returned VO; a DAOException from any of the three
			// reads is wrapped in DogmaException.
			organizationalRoleVo.setOrgRolePools(OrgRolePoolDAO.getInstance().getOrgRolePoolsVo( con, envId, orgRoleId ) );
			organizationalRoleVo.setOrgRoleProfiles(OrgRoleProfileDAO.getInstance().getOrgRoleProfilesVo( con, envId, orgRoleId ) );
			return organizationalRoleVo;
		}
		catch(DAOException e) {
			throw new DogmaException( e );
		}
	}

	/**
	 * Stores a copy of a loaded role under a new id, duplicating its pool and profile links. The
	 * VO passed in is changed in place: its id is cleared, its name upper-cased, and each link is
	 * re-marked and pointed at the new role.
	 */
	public void cloneOrganizationalRole(DBConnection con, OrganizationalRoleVo organizationalRole, UserData userData) throws DogmaException {
		try {
			// Clearing the id makes the name check below run with a null id, as for a role not yet
			// stored, and makes the role row go out as a new one.
			organizationalRole.setOrgRoleId( null );
			if( OrganizationalRoleDAO.getInstance().existOrganizationalRoleName(con, organizationalRole.getOrgRoleName(), organizationalRole.getEnvId(), organizationalRole.getOrgRoleId() ) ) {
				ArrayList<String> params = new ArrayList<String>();
				params.add(organizationalRole.getOrgRoleName() );
				// Unlike insert and update, a name clash here uses the key "msgOrgRoleExi".
				throw new DogmaException("msgOrgRoleExi", params);
			}
			organizationalRole.setOrgRoleName(organizationalRole.getOrgRoleName().toUpperCase());
			organizationalRole.setEntitySyncType(1);
			// The role row is synchronized first; the link loops then read getOrgRoleId() from the
			// same VO, so they attach to whatever id it holds after this call.
			OrganizationalRoleDAO.getInstance().synchronizeDB(con, organizationalRole, userData.getUserId());
			
			for (OrgRolePoolVo orp : organizationalRole.getOrgRolePools() ){
				orp.setEntitySyncType(1);
				// Each existing link VO is reused rather than copied: marked 1 and re-pointed at
				// the clone's id, so the caller's collections now describe the clone.
				orp.setOrgRoleId(organizationalRole.getOrgRoleId());
				OrgRolePoolDAO.getInstance().synchronizeDB(con, orp, userData.getUserId());
			}
			
			for (OrgRoleProfileVo orpp : organizationalRole.getOrgRoleProfiles() ){
				orpp.setEntitySyncType(1);
				orpp.setOrgRoleId(organizationalRole.getOrgRoleId());
				OrgRoleProfileDAO.getInstance().synchronizeDB(con, orpp, userData.getUserId());
			}
			
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
		
	}

	/**
	 * Writes a spreadsheet previewing, per user holding the role, which pools and profiles they
	 * would lose and gain if the role's links changed to poolsIds and profilesIds.
	 * organizationalRole must carry the current links, which serve as the "old" side. Nothing is
	 * written to the database; only the file name is returned.
	 */
	public String generateChangeDocumentationForOrgRole(DBConnection con, OrganizationalRoleVo organizationalRole, Collection<Integer> poolsIds, Collection<Integer> profilesIds, UserData userData ) throws DogmaException {
		
		WritableWorkbook workbook;
		// The name joins session id and current milliseconds so repeated reports in a session get
		// distinct files; it is the name only, relative to TMP_FILE_STORAGE.
		String fileName = userData.getSessionId() + new Date().getTime() + ".xls";
		try {
			WritableCellFormat tableHeader = new WritableCellFormat();
			tableHeader.setBackground(Colour.BLACK);
			WorkbookSettings ws = new WorkbookSettings();
			ws.setLocale(new Locale("en", "EN"));
			// The workbook is created on disk inside TMP_FILE_STORAGE with an English locale for
			// jxl, and cells are buffered until write() at the end.
			workbook = Workbook.createWorkbook(new File(Parameters.TMP_FILE_STORAGE+File.separator+fileName),ws);
			WritableSheet impactAnalysis = workbook.createSheet(LabelManager.getName(userData, "lblImpactAnalysis"), 0);
			
			// Row 0 holds seven header cells with the black tableHeader format: login, name and
			// email at width 15, then pools to delete, pools to add, profiles to delete and
			// profiles to add at width 30.
			impactAnalysis.setColumnView(0, 15);
			impactAnalysis.addCell(new Label(0,0,LabelManager.getName(userData, "lblUsu") , tableHeader));

			impactAnalysis.setColumnView(1, 15);
			impactAnalysis.addCell(new Label(1,0,LabelManager.getName(userData, "lblName") , tableHeader));

			impactAnalysis.setColumnView(2, 15);
			impactAnalysis.addCell(new Label(2,0,LabelManager.getName(userData, "lblEma") , tableHeader));

			impactAnalysis.setColumnView(3, 30);
			impactAnalysis.addCell(new Label(3,0,LabelManager.getName(userData, "lblPoolsToDelete") , tableHeader));

			impactAnalysis.setColumnView(4, 30);
			impactAnalysis.addCell(new Label(4,0,LabelManager.getName(userData, "lblPoolsToAdd") , tableHeader));

			impactAnalysis.setColumnView(5, 30);
			impactAnalysis.addCell(new Label(5,0,LabelManager.getName(userData, "lblProfilesToDelete") , tableHeader));

			impactAnalysis.setColumnView(6, 30);
			impactAnalysis.addCell(new Label(6,0,LabelManager.getName(userData, "lblProfilesToAdd") , tableHeader));
			
			// The ids of the role's current links, taken from the VO passed in, are the starting
			// point for each user's delete lists.
			Collection<Integer> oldPoolsIds = new ArrayList<Integer>();
			if( CollectionUtil.notEmpty(organizationalRole.getOrgRolePools()))
				for( OrgRolePoolVo orp : organizationalRole.getOrgRolePools())
					oldPoolsIds.add(orp.getPoolId());
			
			Collection<Integer> oldProfilesIds = new ArrayList<Integer>();
			if( CollectionUtil.notEmpty(organizationalRole.getOrgRoleProfiles()))
				for( OrgRoleProfileVo orpp : organizationalRole.getOrgRoleProfiles())
					oldProfilesIds.add(orpp.getPrfId());
			
			// Pool and profile names for the whole environment are loaded once into maps, so each
			// user row turns ids into names without further queries.
			Collection<PoolVo> environmentPools = PoolDAO.getInstance().getAllEnvPools(con, userData.getEnvironmentId());
			Map<Integer,String> poolsCache = new HashMap<Integer,String>();
			for( PoolVo pool : environmentPools ){
				poolsCache.put(pool.getPoolId(), pool.getPoolName());
			}

			Collection<ProfileVo> environmentProfiles = ProfileDAO.getInstance().getAllEnvProfiles(con, userData.getEnvironmentId());
			Map<Integer,String> profilesCache = new HashMap<Integer,String>();
			for( ProfileVo profile : environmentProfiles ){
				profilesCache.put(profile.getPrfId(), profile.getPrfName());
			}

			Collection<UsrOrgRoleVo>usrs = UsrOrgRoleDAO.getInstance().getUsrDepsWithOrgRole(con, organizationalRole.getOrgRoleId() );
			// Data rows start at 1, directly below the header, and one row is written per user
			// holding the role.
			int currentRow = 1;
			for( UsrOrgRoleVo userOrgRole : usrs ){
				
				Collection<Integer> userPoolsToAdd = new ArrayList<Integer>();
				Collection<Integer> userPoolsToDelete = new ArrayList<Integer>();
				
				Collection<Integer> userProfilesToAdd = new ArrayList<Integer>();
				Collection<Integer> userProfilesToDelete = new ArrayList<Integer>();

				// The user's current pool ids go into a set used to decide which proposed pools
				// would be new to them.
				Collection<UsrPoolVo> userPoolsVo = UsrPoolDAO.getInstance().getUserPools(con, userOrgRole.getUsrLogin());
				Set<Integer> userPoolsIds = new HashSet<Integer>();
				if( userPoolsVo != null )
					for (UsrPoolVo usrPoolVo: userPoolsVo ) 
						userPoolsIds.add( usrPoolVo.getPoolId() );
				
				//Cargo todos los pools que tenía el rol
				for( Integer currentPoolId: oldPoolsIds)
					userPoolsToDelete.add( currentPoolId );

				Collection<UsrProfileVo> userProfilesVo = UsrProfileDAO.getInstance().getUserProfiles(con, userOrgRole.getUsrLogin());
				Set<Integer> userProfileIds = new HashSet<Integer>();
				if( userProfilesVo != null )
					for (UsrProfileVo usrProfileVo: userProfilesVo ) 
						userProfileIds.add( usrProfileVo.getPrfId() );

				//Cargo todos los profiles que tenía el rol
				for( Integer currentProfileId: oldProfilesIds )
					userProfilesToDelete.add( currentProfileId );				
				
				//recorro el rol nuevo y priorizo a los que tenía el usuario
				for( Integer currentPoolId: poolsIds){
					// A proposed pool is listed as an addition only when the user does not already
					// hold it.
					if( !userPoolsIds.contains( currentPoolId) )
						userPoolsToAdd.add( currentPoolId );
					
					// A proposed pool that the role already had is struck from the delete list, so
					// only pools dropped from the role stay listed; Collection.remove takes the
					// Integer as an element.
					if( oldPoolsIds.contains(currentPoolId)){
						userPoolsToDelete.remove(currentPoolId);
					}
				}

				//revisa los pools q se van a eliminar si son explicitos, de ser así se salvan
				for( UsrPoolVo userPoolVo: userPoolsVo  ){
					// As in updateOrganizationalRole, a pool the user holds with FLAG_SET_BY_USER
					// is never listed for deletion.
					if( userPoolsToDelete.contains( userPoolVo.getPoolId() ) && userPoolVo.getFlagValue(UsrPoolVo.FLAG_SET_BY_USER) )
						userPoolsToDelete.remove(userPoolVo.getPoolId());
				}
				
				//recorro el rol nuevo y priorizo a los que tenía el usuario
				for( Integer currentProfileId: profilesIds){
					if( !userProfileIds.contains( currentProfileId) )
						userProfilesToAdd.add( currentProfileId );
	
					if( oldProfilesIds.contains(currentProfileId)){
						userProfilesToDelete.remove(currentProfileId);
					}
				}
	
				//revisa los perfiles q se van a eliminar si son explicitos, de ser así se salvan
				for( UsrProfileVo userProfileVo: userProfilesVo  ){
					if( userProfilesToDelete.contains( userProfileVo.getPrfId() ) && userProfileVo.getFlagValue(UsrProfileVo.FLAG_SET_BY_USER) )
						userProfilesToDelete.remove(userProfileVo.getPrfId());
				}
				
					
				//Tengo que ver lo que va a perder y no pierde porque otra organizationalRole se lo dió también
				Collection<OrganizationalRoleVo> orgRoles = OrganizationalRoleDAO.getInstance().getUsrOrgRoles(con, userOrgRole.getUsrLogin() );
				// Unlike updateOrganizationalRole, this count includes the role being changed, so
				// a pool supplied only by this role has a count of exactly 1.
				Map<Integer, Integer> poolAmount = new HashMap<Integer, Integer>();
				Map<Integer, Integer> profilesAmount = new HashMap<Integer, Integer>();
				for( OrganizationalRoleVo orgRole : orgRoles ){
					for( OrgRolePoolVo orgRolePool : OrgRolePoolDAO.getInstance().getOrgRolePoolsVo(con, userData.getEnvironmentId(), orgRole.getOrgRoleId() )){
						if( poolAmount.containsKey( orgRolePool.getPoolId() )){
							poolAmount.put( orgRolePool.getPoolId(), poolAmount.get( orgRolePool.getPoolId() )+1 );
						}
						else{
							poolAmount.put( orgRolePool.getPoolId(), 1 );
						}
					}
					for( OrgRoleProfileVo orgRoleProfile : OrgRoleProfileDAO.getInstance().getOrgRoleProfilesVo(con, userData.getEnvironmentId(), orgRole.getOrgRoleId() )){
						if( profilesAmount.containsKey( orgRoleProfile.getPrfId() )){
							profilesAmount.put( orgRoleProfile.getPrfId(), profilesAmount.get( orgRoleProfile.getPrfId() )+1 );
						}
						else{
							profilesAmount.put( orgRoleProfile.getPrfId(), 1 );
						}
					}					
				}

				String poolsToDeleteString = "";
				for( Integer poolId : userPoolsToDelete ){
					// Example: old pools {10, 20}, proposed {20, 30}, user holds 10 and 20
					// unflagged, and another role also grants 10. The delete list starts [10, 20],
					// 20 is struck, leaving [10]; poolAmount has 10 → 2, so 10 is not listed, and
					// 30 appears under additions.
					if( poolAmount.get( poolId ) == 1 ){
						if (poolsToDeleteString.length() > 0) poolsToDeleteString += ", ";
						poolsToDeleteString += poolsCache.get( poolId );
					}
				}

				String profilesToDeleteString = "";
				for( Integer prfId : userProfilesToDelete ){
					if( profilesAmount.get( prfId ) == 1 ){
						if (profilesToDeleteString.length() > 0) profilesToDeleteString += ", ";
						profilesToDeleteString += profilesCache.get( prfId );
					}
				}

				// Name and email come from a separate lookup per user; the login in column 0 comes
				// from the role link itself.
				UserVo usr = UserDAO.getInstance().getUsersVo(con, userOrgRole.getUsrLogin(), false);
				
				impactAnalysis.addCell(new Label(0, currentRow, userOrgRole.getUsrLogin() ));
				impactAnalysis.addCell(new Label(1, currentRow, usr.getUsrName() ));
				impactAnalysis.addCell(new Label(2, currentRow, usr.getUsrEmail() ));

				impactAnalysis.addCell(new Label(3, currentRow, poolsToDeleteString));
				
				String poolsToAddString = "";
				// Additions are listed without the count check, since gaining a pool that another
				// role already supplies still needs no guard.
				for( Integer poolId : userPoolsToAdd ){
					if (poolsToAddString.length() > 0) poolsToAddString += ", ";
					poolsToAddString += poolsCache.get( poolId );
				}
				
				impactAnalysis.addCell(new Label(4, currentRow, poolsToAddString));
				
				impactAnalysis.addCell(new Label(5, currentRow, profilesToDeleteString));

				String profilesToAddString = "";
				for( Integer prfId : userProfilesToAdd ){
					if (profilesToAddString.length() > 0) profilesToAddString += ", ";
					profilesToAddString += profilesCache.get( prfId );
				}
				
				impactAnalysis.addCell(new Label(6, currentRow, profilesToAddString));
				
				// The row advances once per user, so each user holding the role occupies exactly
				// one data row.
				currentRow++;
			}
			
			// write() flushes the buffered cells to the file and close() releases it; DAO, write
			// and IO failures are all wrapped in DogmaException.
			workbook.write();
			workbook.close();
		} catch (DAOException e) {
			throw new DogmaException(e);
		} catch (WriteException e) {
			throw new DogmaException(e);
		} catch (IOException e) {
			throw new DogmaException(e);
		}				
		return fileName;
	}

	/**
	 * Checks whether releasing the role would take from some user a pool in which that user still
	 * has tasks. Returns null when no such case is found, or a two-element array of the first user
	 * login and pool name that block it; profiles are not considered.
	 */
	public String[] canFreeOrgRole(DBConnection con, Integer orgRoleId, UserData userData) throws DogmaException {
		try{
			OrganizationalRoleVo organizationalRole = getOrganizationalRole(con, userData.getEnvironmentId(), orgRoleId);
			String result[] = null;
			// A role with no pools cannot take a pool away from anyone, so the check ends here
			// with null.
			if (organizationalRole.getOrgRolePools().size() == 0){
				return null;
			}

			Collection<UsrOrgRoleVo>usrs = UsrOrgRoleDAO.getInstance().getUsrDepsWithOrgRole(con, orgRoleId);
			for( UsrOrgRoleVo userOrgRole : usrs ){
					
				//Tengo que ver lo que va a perder y no pierde porque otra organizationalRole se lo dió también
				Collection<OrganizationalRoleVo> orgRoles = OrganizationalRoleDAO.getInstance().getUsrOrgRoles(con, userOrgRole.getUsrLogin() );
				Map<Integer, Integer> poolAmount = new HashMap<Integer, Integer>();
				// Each of the user's roles, this one included, adds 1 per pool it grants, so a
				// count of 1 means this role is currently the only role supplying that pool.
				for( OrganizationalRoleVo orgRole : orgRoles ){
					for( OrgRolePoolVo orgRolePool : OrgRolePoolDAO.getInstance().getOrgRolePoolsVo(con, userData.getEnvironmentId(), orgRole.getOrgRoleId() )){
						if( poolAmount.containsKey( orgRolePool.getPoolId() )){
							poolAmount.put( orgRolePool.getPoolId(), poolAmount.get( orgRolePool.getPoolId() )+1 );
						}
						else{
							poolAmount.put( orgRolePool.getPoolId(), 1 );
						}
					}
				}

				Collection<UsrPoolVo> userPoolsVo = UsrPoolDAO.getInstance().getUserPools(con, userOrgRole.getUsrLogin());
				for (UsrPoolVo usrPoolVo: userPoolsVo ) {
					// An explicit grant (FLAG_SET_BY_USER) adds one more source, so a pool the
					// user holds directly never drops to a count of 1 here.
					if( usrPoolVo.getFlagValue(UsrPoolVo.FLAG_SET_BY_USER) ){
						if( poolAmount.containsKey( usrPoolVo.getPoolId() )){
							poolAmount.put( usrPoolVo.getPoolId(), poolAmount.get( usrPoolVo.getPoolId() )+1 );
						}
						else{
							poolAmount.put( usrPoolVo.getPoolId(), 1 );
						}
					}
				}
				
				for( OrgRolePoolVo orgRolePool : organizationalRole.getOrgRolePools()){
					// Example: user's roles grant pool 10 once (this role) and the user has no
					// explicit grant of 10, so poolAmount 10 → 1 and losing the role would remove
					// pool 10.
					if( poolAmount.get(orgRolePool.getPoolId() ) == 1 ){
						// Tasks are looked up by login and pool name; any open task stops the scan
						// and that user and pool are returned at once.
						if( TasksListDAO.getInstance().getTasks(con, userOrgRole.getUsrLogin(), orgRolePool.getPoolVo().getPoolName() ).size()> 0 ){
							result = new String[2];
							result[0] = userOrgRole.getUsrLogin();
							result[1] = orgRolePool.getPoolVo().getPoolName();
							return result;
						}
					}
				}
			}
			
			return null;
		} catch (DAOException e) {
			e.printStackTrace();
			throw new DogmaException(e);
		}
	}
	
	/**
	 * Writes a spreadsheet listing, for each user holding the role, the pools and profiles they
	 * would lose if it were released, using the same source counting as freeOrgRole. The database
	 * is not changed; the file name is returned.
	 */
	public String generateReleaseRoleDoc(DBConnection con, Integer orgRoleId, UserData userData) throws DogmaException {
		WritableWorkbook workbook;
		// Same naming scheme as the change report: session id plus current milliseconds, stored
		// under TMP_FILE_STORAGE.
		String fileName = userData.getSessionId() + new Date().getTime() + ".xls";
		try {
			WritableCellFormat tableHeader = new WritableCellFormat();
			tableHeader.setBackground(Colour.BLACK);
			WorkbookSettings ws = new WorkbookSettings();
			ws.setLocale(new Locale("en", "EN"));
			workbook = Workbook.createWorkbook(new File(Parameters.TMP_FILE_STORAGE+File.separator+fileName),ws);
			WritableSheet impactAnalysis = workbook.createSheet(LabelManager.getName(userData, "lblImpactAnalysis"), 0);
			
			impactAnalysis.setColumnView(0, 15);
			impactAnalysis.addCell(new Label(0,0,LabelManager.getName(userData, "lblUsu") , tableHeader));

			impactAnalysis.setColumnView(1, 15);
			impactAnalysis.addCell(new Label(1,0,LabelManager.getName(userData, "lblName") , tableHeader));

			impactAnalysis.setColumnView(2, 15);
			impactAnalysis.addCell(new Label(2,0,LabelManager.getName(userData, "lblEma") , tableHeader));

			impactAnalysis.setColumnView(3, 30);
			impactAnalysis.addCell(new Label(3,0,LabelManager.getName(userData, "lblPoolsToDelete") , tableHeader));

			impactAnalysis.setColumnView(4, 30);
			impactAnalysis.addCell(new Label(4,0,LabelManager.getName(userData, "lblProfilesToDelete") , tableHeader));

			OrganizationalRoleVo organizationalRole = getOrganizationalRole(con, userData.getEnvironmentId(), orgRoleId);
			// A role with neither pools nor profiles cannot take anything from a user, so the file
			// is saved with only the header row and returned.
			if (organizationalRole.getOrgRolePools().size() <= 0 && organizationalRole.getOrgRoleProfiles().size() == 0){
				workbook.write();
				workbook.close();
				return fileName;
			}
			
			Collection<PoolVo> environmentPools = PoolDAO.getInstance().getAllEnvPools(con, userData.getEnvironmentId());
			Map<Integer,String> poolsCache = new HashMap<Integer,String>();
			for( PoolVo pool : environmentPools ){
				poolsCache.put(pool.getPoolId(), pool.getPoolName());
			}

			Collection<ProfileVo> environmentProfiles = ProfileDAO.getInstance().getAllEnvProfiles(con, userData.getEnvironmentId());
			Map<Integer,String> profilesCache = new HashMap<Integer,String>();
			for( ProfileVo profile : environmentProfiles ){
				profilesCache.put(profile.getPrfId(), profile.getPrfName());
			}
			
			Collection<UsrOrgRoleVo>usrs = UsrOrgRoleDAO.getInstance().getUsrDepsWithOrgRole(con, organizationalRole.getOrgRoleId() );
			int currentRow = 1;
			for( UsrOrgRoleVo userOrgRole : usrs ){
					
				//Tengo que ver lo que va a perder y no pierde porque otra organizationalRole se lo dió también
				Collection<OrganizationalRoleVo> orgRoles = OrganizationalRoleDAO.getInstance().getUsrOrgRoles(con, userOrgRole.getUsrLogin() );
				// Counting covers every role of the user, this one included, plus explicit user
				// grants below, so an id with a count of 1 is supplied only by this role.
				Map<Integer, Integer> poolAmount = new HashMap<Integer, Integer>();
				Map<Integer, Integer> profilesAmount = new HashMap<Integer, Integer>();
				for( OrganizationalRoleVo orgRole : orgRoles ){
					for( OrgRolePoolVo orgRolePool : OrgRolePoolDAO.getInstance().getOrgRolePoolsVo(con, userData.getEnvironmentId(), orgRole.getOrgRoleId() )){
						if( poolAmount.containsKey( orgRolePool.getPoolId() )){
							poolAmount.put( orgRolePool.getPoolId(), poolAmount.get( orgRolePool.getPoolId() )+1 );
						}
						else{
							poolAmount.put( orgRolePool.getPoolId(), 1 );
						}
					}
					for( OrgRoleProfileVo orgRoleProfile : OrgRoleProfileDAO.getInstance().getOrgRoleProfilesVo(con, userData.getEnvironmentId(), orgRole.getOrgRoleId() )){
						if( profilesAmount.containsKey( orgRoleProfile.getPrfId() )){
							profilesAmount.put( orgRoleProfile.getPrfId(), profilesAmount.get( orgRoleProfile.getPrfId() )+1 );
						}
						else{
							profilesAmount.put( orgRoleProfile.getPrfId(), 1 );
						}
					}					
				}

				// Explicit pool grants add a source, the same way as in canFreeOrgRole, and keep
				// those pools off the loss list.
				Collection<UsrPoolVo> userPoolsVo = UsrPoolDAO.getInstance().getUserPools(con, userOrgRole.getUsrLogin());
				for (UsrPoolVo usrPoolVo: userPoolsVo ) {
					if( usrPoolVo.getFlagValue(UsrPoolVo.FLAG_SET_BY_USER) ){
						if( poolAmount.containsKey( usrPoolVo.getPoolId() )){
							poolAmount.put( usrPoolVo.getPoolId(), poolAmount.get( usrPoolVo.getPoolId() )+1 );
						}
						else{
							poolAmount.put( usrPoolVo.getPoolId(), 1 );
						}
					}
				}
				
				Collection<UsrProfileVo> userProfilesVo = UsrProfileDAO.getInstance().getUserProfiles(con, userOrgRole.getUsrLogin());
				for (UsrProfileVo usrProfileVo: userProfilesVo ) {
					if( usrProfileVo.getFlagValue(UsrProfileVo.FLAG_SET_BY_USER) ){
						if( profilesAmount.containsKey( usrProfileVo.getPrfId() )){
							profilesAmount.put( usrProfileVo.getPrfId(), profilesAmount.get( usrProfileVo.getPrfId() )+1 );
						}
						else{
							profilesAmount.put( usrProfileVo.getPrfId(), 1 );
						}
					}
				}
				
				String poolsToDeleteString = "";
				for( OrgRolePoolVo orgRolePool : organizationalRole.getOrgRolePools()){
					// Only this role's own links are checked, and a link is listed as lost only
					// when this role is its single source.
					if( poolAmount.get(orgRolePool.getPoolId() ) == 1 ){
						if (poolsToDeleteString.length() > 0) poolsToDeleteString += ", ";
						poolsToDeleteString += poolsCache.get( orgRolePool.getPoolId() );
					}
				}

				String profilesToDeleteString = "";
				for( OrgRoleProfileVo orgRoleProfile : organizationalRole.getOrgRoleProfiles()){
					if( profilesAmount.get(orgRoleProfile.getPrfId() ) == 1 ){
						if (profilesToDeleteString.length() > 0) profilesToDeleteString += ", ";
						profilesToDeleteString += profilesCache.get( orgRoleProfile.getPrfId() );
					}
				}

				// The user lookup and the cells are produced only when the user would lose at
				// least one pool or profile.
				if( poolsToDeleteString.length() > 0 || profilesToDeleteString.length() > 0 ){
				
					UserVo usr = UserDAO.getInstance().getUsersVo(con, userOrgRole.getUsrLogin(), false);
					
					impactAnalysis.addCell(new Label(0, currentRow, userOrgRole.getUsrLogin() ));
					impactAnalysis.addCell(new Label(1, currentRow, usr.getUsrName() ));
					impactAnalysis.addCell(new Label(2, currentRow, usr.getUsrEmail() ));
					impactAnalysis.addCell(new Label(3, currentRow, poolsToDeleteString));
					impactAnalysis.addCell(new Label(4, currentRow, profilesToDeleteString));
					
				}				
				currentRow++;
			}
			
			workbook.write();
			workbook.close();
		} catch (DAOException e) {
			e.printStackTrace();
			throw new DogmaException(e);
		} catch (WriteException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}				
		return fileName;
	}
	
	/**
	 * Releases the role from every user holding it: pools and profiles that this role alone
	 * supplies are removed from the user, then the user's link to the role is removed. The VO must
	 * have its links loaded, as getOrganizationalRole returns it.
	 */
	public void freeOrgRole(DBConnection con, OrganizationalRoleVo organizationalRole, UserData userData) throws DogmaException {
		try {
			// When the role has neither pools nor profiles the method returns at once, before the
			// loop, so no user-role link is removed in that case.
			if (organizationalRole.getOrgRolePools().size() == 0 && organizationalRole.getOrgRoleProfiles().size() == 0) {
				return;
			}

			Collection<UsrOrgRoleVo>usrs = UsrOrgRoleDAO.getInstance().getUsrDepsWithOrgRole(con, organizationalRole.getOrgRoleId() );
			for( UsrOrgRoleVo userOrgRole : usrs ){
					
				//Tengo que ver lo que va a perder y no pierde porque otra organizationalRole se lo dió también
				Collection<OrganizationalRoleVo> orgRoles = OrganizationalRoleDAO.getInstance().getUsrOrgRoles(con, userOrgRole.getUsrLogin() );
				// The counts are taken while the user still holds this role, so the role itself
				// contributes 1 to each of its ids; explicit grants add 1 more below.
				Map<Integer, Integer> poolAmount = new HashMap<Integer, Integer>();
				Map<Integer, Integer> profilesAmount = new HashMap<Integer, Integer>();
				for( OrganizationalRoleVo orgRole : orgRoles ){
					for( OrgRolePoolVo orgRolePool : OrgRolePoolDAO.getInstance().getOrgRolePoolsVo(con, userData.getEnvironmentId(), orgRole.getOrgRoleId() )){
						if( poolAmount.containsKey( orgRolePool.getPoolId() )){
							poolAmount.put( orgRolePool.getPoolId(), poolAmount.get( orgRolePool.getPoolId() )+1 );
						}
						else{
							poolAmount.put( orgRolePool.getPoolId(), 1 );
						}
					}
					for( OrgRoleProfileVo orgRoleProfile : OrgRoleProfileDAO.getInstance().getOrgRoleProfilesVo(con, userData.getEnvironmentId(), orgRole.getOrgRoleId() )){
						if( profilesAmount.containsKey( orgRoleProfile.getPrfId() )){
							profilesAmount.put( orgRoleProfile.getPrfId(), profilesAmount.get( orgRoleProfile.getPrfId() )+1 );
						}
						else{
							profilesAmount.put( orgRoleProfile.getPrfId(), 1 );
						}
					}					
				}

				Collection<UsrPoolVo> userPoolsVo = UsrPoolDAO.getInstance().getUserPools(con, userOrgRole.getUsrLogin());
				for (UsrPoolVo usrPoolVo: userPoolsVo ) {
					if( usrPoolVo.getFlagValue(UsrPoolVo.FLAG_SET_BY_USER) ){
						if( poolAmount.containsKey( usrPoolVo.getPoolId() )){
							poolAmount.put( usrPoolVo.getPoolId(), poolAmount.get( usrPoolVo.getPoolId() )+1 );
						}
						else{
							poolAmount.put( usrPoolVo.getPoolId(), 1 );
						}
					}
				}
				
				Collection<UsrProfileVo> userProfilesVo = UsrProfileDAO.getInstance().getUserProfiles(con, userOrgRole.getUsrLogin());
				for (UsrProfileVo usrProfileVo: userProfilesVo ) {
					if( usrProfileVo.getFlagValue(UsrProfileVo.FLAG_SET_BY_USER) ){
						if( profilesAmount.containsKey( usrProfileVo.getPrfId() )){
							profilesAmount.put( usrProfileVo.getPrfId(), profilesAmount.get( usrProfileVo.getPrfId() )+1 );
						}
						else{
							profilesAmount.put( usrProfileVo.getPrfId(), 1 );
						}
					}
				}
				
				for( OrgRolePoolVo orgRolePool : organizationalRole.getOrgRolePools()){
					// Example: pool 10 comes only from this role and is not an explicit grant, so
					// its count is 1 and the user's pool row is marked 5; a pool also given by
					// another role has a count of 2 or more and is kept.
					if( poolAmount.get(orgRolePool.getPoolId() ) == 1 ){
						UsrPoolVo usrPool = new UsrPoolVo();
						usrPool.setEntitySyncType(5);
						usrPool.setUsrLogin(userOrgRole.getUsrLogin());
						usrPool.setPoolId(orgRolePool.getPoolId());
						UsrPoolDAO.getInstance().synchronizeDB(con, usrPool, userData.getUserId());
					}
				}

				for( OrgRoleProfileVo orgRoleProfile : organizationalRole.getOrgRoleProfiles()){
					if( profilesAmount.get(orgRoleProfile.getPrfId() ) == 1 ){
						UsrProfileVo usrProfile = new UsrProfileVo();
						usrProfile.setEntitySyncType(5);
						usrProfile.setUsrLogin(userOrgRole.getUsrLogin());
						usrProfile.setPrfId(orgRoleProfile.getPrfId());
						UsrProfileDAO.getInstance().synchronizeDB(con, usrProfile, userData.getUserId());
					}
				}
				
				// elimino el role
				UsrOrgRoleVo usrOrgRole = new UsrOrgRoleVo();
				// The user-role link is removed only after the user's pool and profile rows, so
				// the counts above are built while this role still appears among the user's roles.
				usrOrgRole.setEntitySyncType(5);
				usrOrgRole.setUsrLogin(userOrgRole.getUsrLogin());
				usrOrgRole.setOrgRoleId(organizationalRole.getOrgRoleId());
				usrOrgRole.setEnvId(userData.getEnvironmentId());
				// The link is identified by login, role id and the environment from userData; a
				// DAOException anywhere is printed and rethrown wrapped in DogmaException.
				UsrOrgRoleDAO.getInstance().synchronizeDB(con, usrOrgRole, userData.getUserId());

			} 
		} catch (DAOException e) {
			e.printStackTrace();
			throw new DogmaException(e);
		}		
	}
	
	
	
}
