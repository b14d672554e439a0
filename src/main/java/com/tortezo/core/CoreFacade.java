package com.tortezo.core;

import biz.lanrevik.apia.vo.DeleteResultVo;
import biz.lanrevik.apia.vo.filter.PoolFilterVo;
import com.tortezo.security.SecurityFacade;
import com.tortezo.security.TranslationService;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.vo.FunctionalityVo;
import com.talvalor.vo.LanguageVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.PoolHierarchyVo;
import com.talvalor.vo.PoolVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.ProfileVo;
import com.talvalor.vo.TranslationVo;
import com.talvalor.vo.UsrFavoritesVo;
import com.talvalor.vo.filter.LanguageFilterVo;
import com.talvalor.vo.filter.TranslationFilter;
import com.talvalor.vo.gen.BasicVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Singleton facade over SecurityFacade. Each public method gets its own connection, hands it to
 * the delegate and closes it in finally on every path. Methods that write commit only when the
 * delegate returns normally.
 */
public class CoreFacade {

	/**
	 * The instance is created eagerly when the class loads, so getInstance needs no locking.
	 */
	private static CoreFacade instance = new CoreFacade();

	/**
	 * The constructor is protected, so only subclasses or code in this package can create further
	 * instances. getInstance never returns them.
	 */
	protected CoreFacade() {
		// exists only to defeat instantiation
	}

	/**
	 * This always returns the instance created at class load and never creates a new one.
	 */
	public static CoreFacade getInstance() {
		return instance;
	}

	public Collection<PoolVo> getAllEnvUserPools(String user, Integer userEnvId,
			UserData useData) throws DogmaException {
		// The connection is acquired before the try block. If acquisition throws, finally is never
		// entered, so close is never called on a connection that was not obtained.
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getAllEnvUserPools(connection,
					user, userEnvId, useData);
		} catch (DogmaException e) {
			// The delegate's DogmaException is passed as the cause of a new DogmaException.
			// Callers catching by type see no difference, but the original sits one level deeper.
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	public Collection<ProfileVo> getAllEnvUserProfiles(String user,
			Integer userEnvId, UserData useData) throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getAllEnvUserProfiles(
					connection, user, userEnvId, useData);
		} catch (DogmaException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	/**
	 * The delegate's DogmaException is rewrapped here. Other exception types pass through without
	 * wrapping.
	 */
	public Collection<PoolVo> getTskSchPools(String name) throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getTskSchPools(connection, name);
		} catch (DogmaException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	public Collection<PoolVo> getUserEnvGlobalPools(String username,
			Integer userEnvId, UserData useData) throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getUserEnvGlobalPools(
					connection, username, userEnvId, useData);
		} catch (DogmaException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	public Collection<ProfileVo> getUserEnvGlobalProfiles(String username,
			Integer userEnvId, UserData useData) throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getUserEnvGlobalProfiles(
					connection, username, userEnvId, useData);
		} catch (DogmaException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	public Collection<ProcessVo> getAllStartProcesses(Integer userenvId,
			String user, UserData useData) throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getAllStartProcesses(connection,
					userenvId, user, useData);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	public Collection<ProcessVo> getAllProcesses(Integer envId) throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getAllProcesses(connection, envId);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	public String getUserTreeView(String username, Integer userEnvId,
			UserData useData) throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getUserTreeView(connection,
					username, userEnvId, useData);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	public Set<String> getActionsAllow(UserData useData) throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getActionsAllow(connection, useData);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	public HashMap<Integer, FunctionalityVo> getAllFunctionalitiesAllow(UserData useData)
			throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getAllFunctionalitiesAllow(
					connection, useData);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	/**
	 * This takes no user data and is not scoped to an environment. The delegate receives only the
	 * connection.
	 */
	public Collection<FunctionalityVo> getRecomendedFunctionalities()
			throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getRecomendedFunctionalities(
					connection);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	public void setEnvLabelSet(UserData useData, Integer newEnvId)
			throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			// There is no catch block. A DogmaException from the delegate reaches the caller as
			// thrown, and the connection is still closed.
			SecurityFacade.getInstance().setEnvLabelSet(connection, useData,
					newEnvId);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	public boolean checkUserEnv(String username, Integer userEnvId)
			throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			// This is a read-through check with no commit and no catch. Exceptions pass through
			// unchanged after the connection is closed.
			return SecurityFacade.getInstance().checkUserEnv(connection,
					username, userEnvId);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	public boolean checkPasswordInRange(String username, String password) throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().checkPasswordInRange(connection, username, password);
		} finally {
			DBManagerUtil.close(connection);
		}
	}
	
	public int checkLogin(String username, String password, String clientIP) throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			int result = SecurityFacade.getInstance().checkLogin(connection,
					username, password, clientIP);
			// This commits even though the method is a check. Whatever the delegate wrote is
			// committed only if it returns. On an exception, finally closes the connection without
			// reaching this commit.
			DBManagerUtil.commit(connection);
			return result;
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	public int doLogin(HttpServletRequest request, String username,
			String password, String clientIP, boolean forceDoubleLogin)
			throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			int result = SecurityFacade.getInstance().doLogin(connection, request,
					username, password, clientIP, forceDoubleLogin);
			// The commit runs whatever value the delegate returned, so a failing login code still
			// commits what was written during the attempt.
			DBManagerUtil.commit(connection);
			return result;
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	public boolean resetPassword(HttpServletRequest request,
			boolean mailingActive, String user, String adminUser, boolean mustChg,
			boolean expiredPass, UserData useData) throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			boolean result = SecurityFacade.getInstance().resetPassword(connection,
					request, mailingActive, user, adminUser, mustChg, expiredPass,
					useData);
			// The commit does not depend on the boolean result. A false return still commits what
			// the delegate wrote.
			DBManagerUtil.commit(connection);
			return result;
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	public void rememberUserPassword(HttpServletRequest request, String username,
			String password, UserData useData) throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			SecurityFacade.getInstance().rememberUserPassword(connection, request,
					username, password, useData);
			DBManagerUtil.commit(connection);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	/**
	 * check if is allowed add a new user
	 * @param session the current HTTP session
	 * @throws DogmaException if the maximum of nominated users would be exceeded
	 */
	public void checkNominatedUsers(HttpSession session) throws DogmaException{
	    // Both values are read through the shared instance, not through this. A subclass object
	    // calling this method therefore still uses the shared instance's getUserCount and
	    // getMaxNominatedUsers.
	    int qUsers = getInstance().getUserCount();
	    // Throws when the limit is below the current count plus the user about to be added. With a
	    // limit of 10: 10 existing users gives 10 < 11, so it throws; 9 existing users gives 10 <
	    // 10, which is false, so the add is allowed.
	    if(getInstance().getMaxNominatedUsers(session)<qUsers+1)
	        throw new DogmaException("msgUsuExcedsNominated");
	}
	
	public void addUserFavorite(String username, Integer funcId)
			throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			SecurityFacade.getInstance().addUserFavorite(connection, username, funcId);
			DBManagerUtil.commit(connection);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	public void removeUserFavorite(String username, Integer funcId)
			throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			SecurityFacade.getInstance().removeUserFavorite(connection, username, funcId);
			// The commit runs only after the delegate returns. On a DAOException, the exception is
			// rewrapped and the connection is closed without a commit.
			DBManagerUtil.commit(connection);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	public Collection<UsrFavoritesVo> getUserFavorites(String userName)
			throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getUserFavorites(connection, userName);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	public Collection<PoolVo> getGlobalPools(String name) throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getGlobalPools(connection,
					name);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	@SuppressWarnings("unchecked")
	public Collection<PoolVo> getGlobalPoolsFromFilter(PoolFilterVo filter)
			throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			Collection<PoolVo> result = SecurityFacade.getInstance().
					getGlobalPoolsFromFilter(connection, filter);
			return result;
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	@SuppressWarnings("unchecked")
	public Collection<PoolVo> getEnvPools(Integer envId, String user)
			throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			// The result is held in a local before return so that finally closes the connection
			// after the delegate has produced the collection.
			Collection<PoolVo> ret = SecurityFacade.getInstance().getEnvPools(connection, envId, user);
			return ret;
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	@SuppressWarnings("unchecked")
	public Collection<PoolVo> getEnvPoolsFromFilter(Integer envId, PoolFilterVo filter)
			throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			Collection<PoolVo> ret = SecurityFacade.getInstance().getEnvPoolsFromFilter(connection, envId, filter);
			return ret;
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	@SuppressWarnings("unchecked")
	public Collection<PoolHierarchyVo> getGlobalTree()
			throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			Collection<PoolHierarchyVo> ret = SecurityFacade.getInstance().getGlobalTree(connection);
			return ret;
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	@SuppressWarnings("unchecked")
	public Collection<PoolHierarchyVo> getEnvTree(Integer envId)
			throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			Collection<PoolHierarchyVo> ret = SecurityFacade.getInstance().getEnvTree(connection, envId);
			return ret;
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	@SuppressWarnings("unchecked")
	public ArrayList<PoolHierarchyVo> confirmHierarchy(ArrayList<PoolHierarchyVo> llTemp,
			Integer userEnvId, UserData useData)
			throws DogmaException {
		// The connection is used for both the hierarchy check and the commit, so the changes and
		// the returned list come from the same transaction.
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			ArrayList<PoolHierarchyVo> ret = SecurityFacade.getInstance().confirmHierarchy(connection,
				llTemp, userEnvId, useData);
			// The commit happens before the list is returned, so the caller only ever receives a
			// hierarchy whose changes are already committed.
			DBManagerUtil.commit(connection);
			return ret;
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	@SuppressWarnings("unchecked")
	public Collection<PoolHierarchyVo> uploadHierarchy(String globalExportFileName, 
			boolean checkFuncList, Integer userEnvId, UserData useData, boolean isApplied,
			Collection<String> actionsList) throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			// Unlike confirmHierarchy, this method never commits. The connection is closed right
			// after the delegate returns its list.
			Collection<PoolHierarchyVo> list = SecurityFacade.getInstance().uploadHierarchy(connection,
				globalExportFileName, checkFuncList,
				userEnvId, useData, isApplied, actionsList);
			return list;
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	public NavigationVo getObjectList(Integer envId, Integer langId,
			TranslationFilter filter)
			throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			// The language id and filter are passed through unchanged. Paging and filtering happen
			// inside the delegate.
			return SecurityFacade.getInstance().getObjectList(connection, 
					envId, langId, filter);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	@SuppressWarnings("unchecked")
	public void synchronizeTranslation(Collection<TranslationVo> translations,
			String user) throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			SecurityFacade.getInstance().synchronizeTranslation(connection, translations, user);
			DBManagerUtil.commit(connection);
		} catch (DAOException e) {
			// The rollback runs before close, so a partly applied translation batch is discarded
			// rather than left pending on the connection.
			DBManagerUtil.rollback(connection);
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	public Collection<TranslationVo> getTranslations(Integer envId,
			Integer langId, String contentType) throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			Collection<TranslationVo> ret = SecurityFacade.getInstance().getTranslations(connection, envId,
				langId, contentType);
			return ret;
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connection);
		}		
	}

	public Collection<TranslationVo> getTranslationsForExport(Integer envId,	Integer langId)
			throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			Collection<TranslationVo> ret = SecurityFacade.getInstance().getTranslationsForExport(connection, envId,
				langId);
			return ret;
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connection);
		}		
	}

	public Map<String, Integer> getTranslationsInfoCount(Integer envId) throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			// These counts come from TranslationService rather than SecurityFacade, but the same
			// acquire, delegate and close order applies.
			Map<String, Integer> ret = TranslationService.getInstance().getTranslationsInfoCount(connection, envId);
			return ret;
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connection);
		}		
	}

	public Collection<TranslationVo> getAllTranslations() throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			Collection<TranslationVo> ret = SecurityFacade.getInstance().getAllTranslations(connection);
			return ret;
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connection);
		}		
	}

	public Collection<TranslationVo> getAllTranslations(Integer envId)
			throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			// This overload limits the result to one environment. The no-argument form above reads
			// all translations.
			Collection<TranslationVo> ret = SecurityFacade.getInstance().getAllTranslations(connection, envId);
			return ret;
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connection);
		}		
	}

	public Collection<Object> uploadTranslations(String fileName, Integer envId,
			String userName) throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		Collection<Object> ret = null; 
		try {
			// The commit is reached only if the delegate returns. The returned collection is
			// handed back after the commit succeeds.
			ret = SecurityFacade.getInstance().uploadTranslations(connection, fileName, envId, userName);
			DBManagerUtil.commit(connection);
			return ret;
		} catch (DAOException e) {
			// Both checked exception types roll back. A failure raised by the delegate's own
			// checks therefore also discards any writes already made in this transaction.
			DBManagerUtil.rollback(connection);
			throw new DogmaException(e);
		} catch (DogmaException e) {
			DBManagerUtil.rollback(connection);
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connection);
		}		
	}

	public NavigationVo getLanguageList(Integer envId, Integer langId,
			LanguageFilterVo filter) throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getLanguageList(connection, 
					envId, langId, filter);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	@SuppressWarnings("unchecked")
	public Collection<BasicVo> getLanguageDependencies(Integer langId)
			throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			Collection<BasicVo> ret = SecurityFacade.getInstance().getLanguageDependencies(connection, langId);
			return ret;
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connection);
		}		
	}

	public void insertLanguage(LanguageVo vo, String user) throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			SecurityFacade.getInstance().insertLanguage(connection, vo, user);
			DBManagerUtil.commit(connection);
		} catch (DAOException e) {
			// The rollback happens on either exception type before the exception is rewrapped, so
			// a rejected insert leaves nothing behind in this transaction.
			DBManagerUtil.rollback(connection);
			throw new DogmaException(e);
		} catch (DogmaException e) {
			DBManagerUtil.rollback(connection);
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connection);
		}		
	}

	public void updateLanguage(LanguageVo vo, UserData useData) throws DogmaException {
		// This is the short form. It passes no timestamp update and a null user date to the full
		// overload.
		updateLanguage(vo, useData, false, null);
	}

	public void updateLanguage(LanguageVo vo, UserData useData,
			boolean updateTimestamp, Date userDate)	throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			// updateTimestamp and userDate reach the delegate unchanged, including the null date
			// sent by the short form.
			SecurityFacade.getInstance().updateLanguage(connection, vo, useData,
						updateTimestamp, userDate);
			DBManagerUtil.commit(connection);
		} catch (DAOException e) {
			DBManagerUtil.rollback(connection);
			throw new DogmaException(e);
		} catch (DogmaException e) {
			DBManagerUtil.rollback(connection);
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	public DeleteResultVo removeLanguage(Collection<LanguageVo> langList, String user)
			throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			// The delete result is returned only after the commit succeeds. Any exception rolls
			// back the whole list of languages together, since they share one transaction.
			DeleteResultVo ret = SecurityFacade.getInstance().removeLanguage(connection, langList, user);
			DBManagerUtil.commit(connection);
			return ret;
		} catch (DAOException e) {
			DBManagerUtil.rollback(connection);
			throw new DogmaException(e);
		} catch (DogmaException e) {
			DBManagerUtil.rollback(connection);
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	public LanguageVo getLanguage(Integer langId) throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			// A DAOException from the lookup is rewrapped as a DogmaException. The connection is
			// closed whether or not a language is found.
			LanguageVo ret = SecurityFacade.getInstance().getLanguage(connection, langId);
			return ret;
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connection);
		}		
	}

	@SuppressWarnings("unchecked")
	public Collection<LanguageVo> getAllLanguages() throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			Collection<LanguageVo> ret = SecurityFacade.getInstance().getAllLanguages(connection);
			return ret;
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connection);
		}		
	}

	@SuppressWarnings("unchecked")
	public Collection<LanguageVo> getDefaultLanguages() throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			Collection<LanguageVo> ret = SecurityFacade.getInstance().getDefaultLanguages(connection);
			return ret;
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connection);
		}		
	}

	@SuppressWarnings("unchecked")
	public Collection<LanguageVo> getEnvLanguages(Integer envId)
			throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			Collection<LanguageVo> ret = SecurityFacade.getInstance().getEnvLanguages(connection, envId);
			return ret;
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	public String getLanguageCode(Integer langId) throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			// This reads one code per call and opens a fresh connection each time.
			String ret = SecurityFacade.getInstance().getLanguageCode(connection, langId);
			return ret;
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	public Collection<String> getUsedLanguageCodes() throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			// This is read only, with no commit. The connection is closed after the collection is
			// returned by the delegate.
			Collection<String> ret = SecurityFacade.getInstance().getUsedLanguageCodes(connection);
			return ret;
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

}
