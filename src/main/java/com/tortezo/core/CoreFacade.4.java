package com.tortezo.core;

import biz.lanrevik.apia.vo.DeleteResultVo;
import biz.lanrevik.apia.vo.filter.PoolFilterVo;
import com.tortezo.security.SecurityFacade;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.vo.EnvironmentVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.PoolVo;
import com.talvalor.vo.ProfileVo;
import com.talvalor.vo.UserVo;
import com.talvalor.vo.UsrStylesVo;
import com.talvalor.vo.filter.UrlShortenerFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import java.util.Collection;
import java.util.Date;

/**
 * Esta clase es un Facade, está diseñada para exponer funcionalidad de acceso a datos, una
 * ventaja de usar esta clase es que permite incluir además facilidades de transaccionalidad.
 * */
public class CoreFacade {

	/**
	 * This method only reads, yet a DogmaException still rolls the connection back before the same
	 * instance is rethrown. The connection is closed on every path, and getUserProfiles below does
	 * the same.
	 */
	public Collection<ProfileVo> getUserProfilesForEnvironments(String userName, Collection<EnvironmentVo> envs, Collection<ProfileVo> profiles) throws DogmaException {
		DBConnection c = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getUserProfilesForEnvironments(c, userName, envs, profiles);
		} catch (DogmaException e) {
			DBManagerUtil.rollback(c);
			throw e;
		} finally {
			DBManagerUtil.close(c);
		}
	}
	
	public Collection<ProfileVo> getUserProfiles(String userName) throws DogmaException {
		DBConnection c = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getUserProfiles(c, userName);
		} catch (DogmaException e) {
			DBManagerUtil.rollback(c);
			throw e;
		} finally {
			DBManagerUtil.close(c);
		}
	}
	
	
	/**
	 * Este método se encarga de eliminar usuarios de un ambiente específico, usando ambas conexiones en una misma transacción.
	 */
	public DeleteResultVo removeUsersEnv(Integer envId, Collection<UserVo> users, UserData userData) throws DogmaException	{
		// Both connections come from a single call and are committed, rolled back and closed
		// together. The removals made through c1 and c2 therefore succeed or fail as one unit, and
		// after a caught failure neither connection keeps its changes.
		DBConnection[] cons= DBManagerUtil.getBothConnection();
		DBConnection c1 = cons[0];
		DBConnection c2 = cons[1];
		try {
			DeleteResultVo res = SecurityFacade.getInstance().removeUsersEnv(c1, c2, envId, users,  userData);
			// The commit covers both connections and runs only after removeUsersEnv returns
			// normally, so a result is handed back only for work that was committed.
			DBManagerUtil.commit(cons);
			return res;
		} catch (DAOException e) {
			DBManagerUtil.rollback(cons);
			throw new DogmaException(e);
		} catch (DogmaException e) {
			DBManagerUtil.rollback(cons);
			throw new DogmaException(e);
		} finally{
			DBManagerUtil.close(cons);
		}		
	}
	
	
	public Collection<PoolVo> getUserPoolsForEnvironments(String userGid, Collection<EnvironmentVo> envs, Collection<PoolVo> pools) throws DogmaException {
		// This is a read-only call with no commit or rollback. A DAOException is wrapped in
		// DogmaException and the connection is closed on every path. Most lookup and XML methods
		// below follow this pattern.
		DBConnection c = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getUserPoolsForEnvironments(c, userGid, envs, pools);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(c);
		}
	}
	
	/**
	 * This overload is keyed by user name and takes a poolId. The overloads further down are keyed
	 * by client id and environment id instead.
	 */
	public String getPoolsXML(String userName, Collection<EnvironmentVo> envs, boolean includeImplicates, String poolId) throws DogmaException {
		DBConnection c = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getPoolsXML(c, userName, envs, includeImplicates, poolId);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(c);
		}
	}
	
	public String getProfilesXML(String userName, Collection<EnvironmentVo> envs, boolean includeImplicates) throws DogmaException {
		DBConnection c = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getProfilesXML(c, userName, envs, includeImplicates);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(c);
		}
	}
	
	public String[] getUserPoolsStrings(String userId) throws DogmaException {
		DBConnection c = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getUserPoolsStrings(c, userId);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(c);
		}
	}
	
	public Collection<PoolVo> getUserPools(String userId) throws DogmaException {
		DBConnection c = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getUserPools(c, userId);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(c);
		}
	}
	
	
	/**
	 * A DAOException raised by SecurityFacade is caught and wrapped in DogmaException, even though
	 * the throws clause also lists DAOException.
	 */
	public String getUsersByHierarchyXML(String clientId, String usrNameFilter, String emailFilter, String companyFilter,
			Integer envId, java.util.Date dateFrom, java.util.Date dateTo) throws DAOException, DogmaException{
		DBConnection c = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getUsersByHierarchyXML(c, clientId, usrNameFilter, emailFilter, companyFilter, envId, dateFrom, dateTo);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(c);
		}	
	}
	
	public void changeUserPwd(String userName, String password) throws DogmaException {
		DBConnection c = DBManagerUtil.getApiaConnection();
		try {
			SecurityFacade.getInstance().changeUserPwd(c, userName, password);
			// The new password is kept only if changeUserPwd returns and the commit runs. A
			// DAOException rolls the change back before it is wrapped.
			DBManagerUtil.commit(c);
		} catch (DAOException e) {
			DBManagerUtil.rollback(c);
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(c);
		}
	}
	
	
	public UserVo getUserEnv(Integer envId, String clientId) throws DogmaException {
		DBConnection c = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getUserEnv(c, envId, clientId);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(c);
		}
	}
	
	
	//	---------------------------------------------------------------------------------------------------------
	//	----------------------------------------- xmls de la base de datos --------------------------------------
	//	---------------------------------------------------------------------------------------------------------
	public String getUserProfilesXML(String usrGid) throws DogmaException	{
		DBConnection c = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getUserProfilesXML(c, usrGid);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(c);
		}	
	}
	
	public String getEnvUsersProfilesXML(String clientId, Integer envID, String filter) throws DogmaException	{
		DBConnection c = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getEnvUsersProfilesXML(c, clientId, envID, filter);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(c);
		}	
	}
	
	public String getUserEnvsXML(String usrGid) throws DogmaException	{
		DBConnection c = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getUserEnvsXML(c, usrGid);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(c);
		}	
	}
	
	public String getUserPoolsXML(String clientId) throws DogmaException	{
		DBConnection c = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getUserPoolsXML(c, clientId);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(c);
		}	
	}
	
	/**
	 * No connection is opened here. The call goes straight to SecurityFacade with only the client
	 * id, and the same holds for getExternalUsers.
	 */
	public String getExternalUsersXML(String clientId) throws DogmaException	{
		return SecurityFacade.getInstance().getExternalUsersXML(clientId);
	}
	
	public Collection<UserVo> getExternalUsers(String clientId) throws DogmaException{
		return SecurityFacade.getInstance().getExternalUsers(clientId);
	}
	
	public String getUsersXML(String usrGid, String userFilter, Integer envId) throws DogmaException	{
		DBConnection c = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getUsersXML(c, usrGid, userFilter, envId);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(c);
		}	
	}
	
	public String getUsersForSubstitutesXML(String clientId, String userFilter, Integer envId, String language, Date dateFrom, Date dateTo) throws DogmaException	{
		DBConnection c = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getUsersForSubstitutesXML(c, clientId, userFilter, envId, language, dateFrom, dateTo);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(c);
		}	
	}
	
	public String getUsersXML(String usrGid, String userFilter) throws DogmaException	{
		DBConnection c = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getUsersXML(c, usrGid, userFilter);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(c);
		}	
	}
	
	public String getEnvPoolUsersXML(Integer envId, Integer poolId) throws DogmaException	{
		DBConnection c = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getEnvPoolUsersXML(c, envId, poolId);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(c);
		}	
	}
	
	
	public Collection<UsrStylesVo> getUserStyles(String usrName) throws DogmaException	{
		DBConnection c = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getUserStyles(c, usrName);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(c);
		}	
	}
	
	public boolean isUserValidEmailFormat(String email){
		return SecurityFacade.getInstance().isUserValidEmailFormat(email);
	}
	
	public Collection<UserVo> getAllUsers() throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			// Nothing is caught here, so any exception from SecurityFacade reaches the caller
			// unchanged. The connection is still closed in every case.
			return SecurityFacade.getInstance().getAllUsers(con);
		} finally{
			DBManagerUtil.close(con);
		}		
	}


	
	
	//	ACORTADOR DE URL...
	
	public NavigationVo getShortenedURLsList(Integer start, Integer pageSize, UrlShortenerFilterVo filter) throws DogmaException{
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			// Catching Exception turns every failure, unchecked ones included, into a
			// DogmaException, so callers only ever see that type. The group and dependency lookups
			// below do the same.
			return SecurityFacade.getInstance().getShortenedURLsList(con, start, pageSize, filter);
		} catch (Exception e) {
			throw new DogmaException(e);
		} finally{
			DBManagerUtil.close(con);
		}	
	}


	/**
	 * METHODS for POOLS
	 * 
	 */
	
	public NavigationVo getGroupsList(Integer start, Integer pageSize, com.talvalor.vo.filter.PoolFilterVo filter) throws DogmaException{
		// This overload takes the com.talvalor filter. The next one takes the imported biz.lanrevik
		// PoolFilterVo. Both delegate to getGroupsList on SecurityFacade with the same start and
		// pageSize.
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getGroupsList(con, start, pageSize, filter);
		} catch (Exception e) {
			throw new DogmaException(e);
		} finally{
			DBManagerUtil.close(con);
		}	
	}
	
	public NavigationVo getGroupsList(Integer start, Integer pageSize, PoolFilterVo filter) throws DogmaException{
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getGroupsList(con, start, pageSize, filter);
		} catch (Exception e) {
			throw new DogmaException(e);
		} finally{
			DBManagerUtil.close(con);
		}	
	}
	
	public Collection<BasicVo> getGroupDependencies(Integer gruId, Integer envId) throws DogmaException{
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getGroupDependencies(con, gruId, envId);
		} catch (Exception e) {
			throw new DogmaException(e);
		} finally{
			DBManagerUtil.close(con);
		}	
	}

	
	public void insertEnvPool(Integer envId,Integer poolId, UserData ud) throws DogmaException {
		DBConnection c = DBManagerUtil.getApiaConnection();
		try {
			SecurityFacade.getInstance().insertEnvPool(c, envId, poolId, ud);
			// Every Exception is caught, so any failure from insertEnvPool, unchecked ones
			// included, is rolled back and surfaces as a DogmaException. The commit happens only
			// after the insert returns.
			DBManagerUtil.commit(c);
		} catch (Exception e) {
			DBManagerUtil.rollback(c);
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(c);
		}
	}
	
	public void insertPool(PoolVo pool, Collection<Integer> childrenGid, UserData userData, boolean isGlobal, boolean isEnv) throws DogmaException{
		DBConnection c = DBManagerUtil.getApiaConnection();
		try {
			// Only DAOException and DogmaException trigger an explicit rollback here. Any other
			// exception goes straight to the finally block, which only closes the connection.
			// updatePoolGlobal, removePool and updatePoolEnv follow the same rule.
			SecurityFacade.getInstance().insertPool(c, pool, childrenGid, userData, isGlobal, isEnv);
			DBManagerUtil.commit(c);
		} catch (DAOException e) {
			DBManagerUtil.rollback(c);
			throw new DogmaException(e);
		} catch (DogmaException e) {
			DBManagerUtil.rollback(c);
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(c);
		}
	}
	
	public void updatePoolGlobal(PoolVo poolVo, Collection<Integer> poolsIds , String clientId) throws DogmaException{
		DBConnection c = DBManagerUtil.getApiaConnection();
		try {
			SecurityFacade.getInstance().updatePoolGlobal(c, poolVo,poolsIds,clientId);
			// The pool and its related ids are committed together in one step, so a failure part
			// way through leaves none of the update in place.
			DBManagerUtil.commit(c);
		} catch (DAOException e) {
			DBManagerUtil.rollback(c);
			throw new DogmaException(e);
		} catch (DogmaException e) {
			DBManagerUtil.rollback(c);
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(c);
		}
	}
	
	
	
	
	public DeleteResultVo removePool(Collection<PoolVo> pools, String clientId) throws com.talvalor.DogmaException {
		DBConnection c = DBManagerUtil.getApiaConnection();
		try {
			// The DeleteResultVo is returned only after the commit, so it describes removals that
			// were actually committed.
			DeleteResultVo result = SecurityFacade.getInstance().removePool(c, pools, clientId);
			DBManagerUtil.commit(c);
			return result;
		} catch (DAOException e) {
			DBManagerUtil.rollback(c);
			throw new DogmaException(e);
		} catch (DogmaException e) {
			DBManagerUtil.rollback(c);
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(c);
		}
	}
	
	
	public DeleteResultVo removePoolEnv(Integer poolId, Collection<PoolVo> roles, String clientId) throws DogmaException{
		DBConnection c = DBManagerUtil.getApiaConnection();
		DeleteResultVo deleteResults=null;
		try {
			// The result stays null until removePoolEnv returns. Any exception leaves the method
			// before the return statement, so null is never returned because of a failure.
			deleteResults= SecurityFacade.getInstance().removePoolEnv(c, poolId, roles, clientId);
			DBManagerUtil.commit(c);
		} catch (DAOException e) {
			DBManagerUtil.rollback(c);
			throw new DogmaException(e);
		} catch (DogmaException e) {
			DBManagerUtil.rollback(c);
			throw e;
		} finally {
			DBManagerUtil.close(c);
		}
		
		// The result is returned only after commit succeeded and the finally block has closed the
		// connection. A DogmaException is rethrown as the same instance rather than wrapped,
		// unlike in removePool.
		return deleteResults;
	}
	
	public Collection<EnvironmentVo> getGruAdInformation(Integer gruId) throws DogmaException{
		DBConnection c = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getGruAdInformation(c,gruId);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(c);
		}
	}
	 
	public void updatePoolEnv(PoolVo pool, String clientId) throws DogmaException
	{
		DBConnection c = DBManagerUtil.getApiaConnection();
		try {
			SecurityFacade.getInstance().updatePoolEnv(c, pool, clientId);
			DBManagerUtil.commit(c);
		} catch (DAOException e) {
			DBManagerUtil.rollback(c);
			throw new DogmaException(e);
		} catch (DogmaException e) {
			DBManagerUtil.rollback(c);
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(c);
		}
	}
	
	
	
	public PoolVo getPool(Integer poolId) throws DogmaException {
		DBConnection c = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getPool(c, poolId);
		} catch (DogmaException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(c);
		}
	}
	
	
	public PoolVo getPool(String clientId) throws DogmaException {
		DBConnection c = DBManagerUtil.getApiaConnection();
		try {
			// This looks the pool up by client id through getPoolVo, while the Integer overload
			// above calls getPool.
			return SecurityFacade.getInstance().getPoolVo(c, clientId);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(c);
		}
	}
	
	
	
	public PoolVo getPoolWithCantEnvs(Integer poolId) throws DogmaException {
		DBConnection c = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getPoolWithCantEnvs(c, poolId);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(c);
		}
	}
	public Collection<Integer> getPoolEnvsId(Integer poolId) throws DogmaException {
		DBConnection c = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getPoolEnvsId(c, poolId);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(c);
		}
	}
	
	
	public Collection<EnvironmentVo> getPoolEnvs(Integer poolId) throws DogmaException {
		DBConnection c = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getPoolEnvs(c, poolId);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(c);
		}
	}
	
	
	public Collection<PoolVo> getAllPools() throws DogmaException {
		DBConnection c = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getAllPools(c);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(c);
		}
	}
	
	public Collection<PoolVo> getProElePools(Integer idPro,Integer idEle, Integer envId) throws DogmaException {
		DBConnection c = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getProElePools(c, idPro,idEle, envId);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(c);
		}
	}
	
	public Collection<PoolVo> getAllEnvPools(Integer envId) throws DogmaException {
		DBConnection c = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getAllEnvPools(c, envId);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(c);
		}
	}
	//	---------------------------------------------------------------------------------------------------------
	//	----------------------------------------- xmls de la base de datos --------------------------------------
	//	---------------------------------------------------------------------------------------------------------
	
	public String getAllPoolsXML() throws DogmaException {
		DBConnection c = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getAllPoolsXML(c);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(c);
		}
	}
	
	
	
	public String getPoolsXML(String clientId, Integer applyEnv, boolean isAbmPage, boolean includeGlobal, boolean includeImplicates) throws DogmaException {
		DBConnection c = DBManagerUtil.getApiaConnection();
		try {
			// This passes a null language to the same SecurityFacade method that the six-argument
			// overload below calls with the caller's language.
			return SecurityFacade.getInstance().getPoolsXML(c, clientId, applyEnv, isAbmPage, includeGlobal, includeImplicates, null);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(c);
		}
	}
	
	public String getPoolsXML(String clientId, Integer applyEnv, boolean isAbmPage, boolean includeGlobal, boolean includeImplicates, String language) throws DogmaException {
		DBConnection c = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getPoolsXML(c, clientId, applyEnv, isAbmPage, includeGlobal, includeImplicates, language);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(c);
		}
	}
	
	public String getPoolsEnvXML(String clientId, Integer applyEnv, boolean isAbmPage, boolean includeGlobal, boolean includeImplicates, String language) throws DogmaException {
		DBConnection c = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getPoolsEnvXML(c, clientId, applyEnv, isAbmPage, includeGlobal, includeImplicates, language);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(c);
		}
	}
	
	
	public String getPoolsGlobalAndEnvXML(String clientId, Integer applyEnv, boolean isAbmPage, boolean includeGlobal, boolean includeImplicates, String language) throws DogmaException {
		DBConnection c = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getPoolsGlobalAndEnvXML(c, clientId, applyEnv, isAbmPage, includeGlobal, includeImplicates, language);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} 
		finally{			
			// This closes through the connection object itself, not through DBManagerUtil.close as
			// the earlier methods do. getFinderUserPoolsEnv and getUsersInGroup do the same.
			c.close();
		}
	}
	
	
	public Collection<PoolVo> getFinderUserPoolsEnv(String usrGid, Integer envLogin) throws DogmaException{
		DBConnection c = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getFinderUserPoolsEnv(c, usrGid, envLogin);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} 
		finally{			
			c.close();
		}
		
	}
	
	
	public Collection<String> getUsersInGroup(Integer idGroup, String envLogin) throws DogmaException{
		DBConnection c = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getUsersInGroup(c, idGroup, envLogin);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} 
		finally{			
			c.close();
		}
		
	}
	
	
	
}
