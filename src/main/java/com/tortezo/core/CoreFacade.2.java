package com.tortezo.core;

import biz.lanrevik.apia.vo.DeleteResultVo;
import biz.lanrevik.apia.vo.filter.FunctionalityFilterVo;

import com.tortezo.bi.BIFacade;
import com.tortezo.security.SecurityFacade;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.vo.DashboardVo;
import com.talvalor.vo.DshPnlParameterVo;
import com.talvalor.vo.EnvProfileVo;
import com.talvalor.vo.EnvironmentVo;
import com.talvalor.vo.FunctionalityVo;
import com.talvalor.vo.LanguageVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.PnlParameterVo;
import com.talvalor.vo.PoolVo;
import com.talvalor.vo.ProfileVo;
import com.talvalor.vo.filter.ProfileFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import java.util.Collection;
import java.util.HashMap;

/**
 * Facade whose public methods each take a connection from DBManagerUtil, delegate to
 * SecurityFacade or BIFacade, and release the connection in a finally block, so no connection
 * outlives a call. Methods that take a DBConnection argument are the exception: they neither open
 * nor close it, and the caller keeps ownership. DAOException from the data layer is turned into
 * DogmaException, so callers only ever handle DogmaException.
 */
public class CoreFacade {

	/**
	 * Checks whether a given language has translatable labels.
	 * 
	 * @param langVo
	 *            The {@link LanguageVo} object to check.
	 * @return <code>true</code> if the languages has labels that can be translated; <code>false</code> otherwise.
	 * @throws DogmaException
	 */
	public boolean languageHaveTranslations(LanguageVo langVo) throws DogmaException {
		// No catch block: any exception from SecurityFacade reaches the caller unchanged, and the
		// finally block still closes the connection.
		DBConnection oConnection = DBManagerUtil.getApiaConnection();

		try {
			return SecurityFacade.getInstance().languageHaveTranslations(oConnection, langVo);

		} finally {
			DBManagerUtil.close(oConnection);
		}
	}

	/**
	 * Gets the global functionalities.
	 * 
	 * @return A collection of {@link FunctionalityVo} representing the global functionalities.
	 * @throws DogmaException
	 */
	public Collection<FunctionalityVo> getGlobalFunctionalities() throws DogmaException {
		// Read-only call: nothing is committed, and the connection is only closed.
		DBConnection oConnection = DBManagerUtil.getApiaConnection();

		try {
			return SecurityFacade.getInstance().getGlobalFunctionalities(oConnection);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(oConnection);
		}
	}

	/**
	 * Synchronizes the functionalities of the specified environment.
	 * 
	 * @param nRefToEnvId
	 *            The environment id to synchronize.
	 * @param bForceSync
	 * @param lstApiaFunctionality
	 * @param sUserKey
	 * @throws DogmaException
	 */
	public void syncronizeFunctionalities(Integer nRefToEnvId, boolean bForceSync, Collection<FunctionalityVo> lstApiaFunctionality,
			String sUserKey) throws DogmaException {
		// Synchronization writes through this connection, so it is committed or rolled back
		// explicitly rather than only closed.
		DBConnection oCfgConnection = DBManagerUtil.getApiaConnection();
		try {
			SecurityFacade.getInstance().syncronizeFunctionalities(oCfgConnection, nRefToEnvId, bForceSync, lstApiaFunctionality, sUserKey);
			// Commit is the last step inside the try, after the whole synchronization has
			// returned.
			DBManagerUtil.commit(oCfgConnection);
		} catch (DAOException e) {
			// Rollback comes before the wrap and rethrow, so nothing from a failed synchronization
			// is left pending when the connection closes.
			DBManagerUtil.rollback(oCfgConnection);
			throw new DogmaException(e);
		} catch (DogmaException de) {
			// Unlike the profile write methods, a DogmaException is rethrown unchanged here, so
			// callers receive the original exception object.
			DBManagerUtil.rollback(oCfgConnection);
			throw de;
		} finally {
			DBManagerUtil.close(oCfgConnection);
		}
	}

	/**
	 * Gets a list of profiles that have access to a given functionality id.
	 * 
	 * @param functionalityId
	 *            The functionality id to check which profiles can access it.
	 * @return a collection of {@link ProfileVo} representing the profiles that can access the selected functionality.
	 * @throws DogmaException
	 */
	public Collection<ProfileVo> getPrfsCanAccessVwFunct(Integer functionalityId, String userName) throws DogmaException {
		DBConnection oConnection = DBManagerUtil.getApiaConnection();
		try {
			// userName is passed through as given, with no check here.
			return SecurityFacade.getInstance().getPrfsCanAccessVwFunct(oConnection, functionalityId, userName);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(oConnection);
		}
	}

	/**
	 * Gets an XML representation of profiles that can access a given functionality id.
	 * 
	 * @param functionalityId
	 *            The functionality id to get the XML from.
	 * @return A String containing the XML.
	 * @throws DogmaException
	 */
	public String getPrfsCanAccessVwFunctXML(Integer functionalityId) throws DogmaException {

		DBConnection oConnection = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getPrfsCanAccessVwFunctXML(oConnection, functionalityId);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(oConnection);
		}

	}

	/**
	 * Gets all the functionalities of an environment's profile.
	 * 
	 * @param boolean1
	 *            Indicates if the funcionality details should be returned or not
	 * @param collection
	 *            An initialized functionality collection to be filled with the results
	 * @param nRefToEnvId
	 *            The environment id that funtionalities should be returned
	 * @param nRefToProfileId
	 *            The the profile id that funtionalities should be returned
	 * @param parentId
	 *            The parent node id
	 * @return An XML representation of the functionalities
	 * @throws DogmaException
	 *             if something goes wrong
	 */
	public String getFunctionalitiesXML(boolean boolean1, Collection<FunctionalityVo> collection, Integer nRefToEnvId, Integer nRefToProfileId,
			Integer parentId) throws DogmaException {

		// This is the only public method here that opens no connection. Any database access is
		// left to SecurityFacade, and the passed collection is handed over as given.
		return SecurityFacade.getInstance().getFunctionalitiesXML(boolean1, collection, nRefToEnvId, nRefToProfileId, parentId);
	}

	/**
	 * Gets the functionalities that depend on a given functionality.
	 * 
	 * @param nFunctionalityId
	 *            The functionality id to obtain the dependencies
	 * @return A {@link Collection Collection&lt;BasicVo&gt;} containing the functionality dependencies.
	 * @throws DogmaException
	 */
	public Collection<BasicVo> getFunctionalityDependencies(Integer nFunctionalityId) throws DogmaException {

		DBConnection oConnection = DBManagerUtil.getApiaConnection();

		try {

			return SecurityFacade.getInstance().getFunctionalityDependencies(oConnection, nFunctionalityId);

		} catch (DAOException e) {

			throw new DogmaException(e);

		} finally {

			DBManagerUtil.close(oConnection);

		}
	}

	/**
	 * Retrieves a functionality based on its id.
	 * 
	 * @param nFunctionalityId
	 *            The functionality id to look for.
	 * @return a {@link FunctionalityVo} object containing the functionality information.
	 * @throws DogmaException
	 */
	public FunctionalityVo getFunctionalityVo(Integer nFunctionalityId) throws DogmaException {

		DBConnection oConnection = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getFunctionalityVo(oConnection, nFunctionalityId);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(oConnection);
		}
	}

	/**
	 * Gets all the functionalities based on a filter.
	 * 
	 * @param oFilterData
	 *            The FilterVo to filter the functionalities.
	 * @return A {@link NavigationVo} containing all functionalities based on the filters.
	 * @throws DogmaException
	 */

	public NavigationVo getAllFunctionalitiesList(FunctionalityFilterVo oFilterData) throws DogmaException {

		DBConnection oConnection = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getAllFunctionalitiesList(oConnection, oFilterData);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(oConnection);
		}
	}

	/**
	 * Gets a list of functionalities based on a filter, paginated into chunks of a given size.
	 * 
	 * @param nPageNum
	 *            The page number to return
	 * @param nPageSize
	 *            The page size
	 * @param oFilterData
	 *            the filter to apply to the functionality list
	 * @return A {@link NavigationVo} containing the functionalities
	 * @throws DogmaException
	 */
	public NavigationVo getFunctionalitiesPagedList(Integer nPageNum, Integer nPageSize, FunctionalityFilterVo oFilterData)
			throws DogmaException {

		DBConnection oConnection = DBManagerUtil.getApiaConnection();
		try {
			// Paging values are not checked here; nPageNum and nPageSize reach SecurityFacade
			// exactly as received.
			return SecurityFacade.getInstance().getFunctionalitiesPagedList(oConnection, nPageNum, nPageSize, oFilterData);

		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(oConnection);
		}

	}

	/**
	 * Gets the list of functionalities for a given environment.
	 * 
	 * @param nRefToEnvId
	 *            The environment id to search for
	 * @return A collection of {@link FunctionalityVo} containing the environment functionalities
	 * @throws DogmaException
	 */
	public Collection<FunctionalityVo> getEnvFunctionalities(Integer nRefToEnvId) throws DogmaException {
		DBConnection oConnection = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getEnvFunctionalities(oConnection, nRefToEnvId);

		} catch (DAOException e) {

			throw new DogmaException(e);

		} finally {

			DBManagerUtil.close(oConnection);

		}
	}

	/**
	 * Gets an XML representation of all the system's profiles.
	 * 
	 * @return A String containing the XML
	 * @throws DogmaException
	 * @see #getAllProfiles()
	 */
	public String getAllProfilesXML() throws DogmaException {
		DBConnection oConnection = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getAllProfilesXML(oConnection);

		} catch (DAOException e) {

			throw new DogmaException(e);

		} finally {

			DBManagerUtil.close(oConnection);

		}
	}

	/**
	 * Gets a list of all the system's profiles.
	 * 
	 * @return A collection of {@link ProfileVo} objects
	 * @throws DogmaException
	 * @see #getAllProfilesXML()
	 */
	public Collection<ProfileVo> getAllProfiles() throws DogmaException {
		DBConnection oConnection = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getAllProfiles(oConnection);

		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(oConnection);
		}
	}

	/**
	 * Gets the profile's functionalities, in a tree hierarchy.
	 * 
	 * @param nRefToProfileId
	 *            The profile id to search
	 * @param nRefToEnvId
	 *            The environment id of the profile
	 * @param parentId
	 *            The parent functionality id
	 * @param level
	 *            The functionality level in the hierarchy
	 * @param hashMap
	 *            An initialized hashmap to be used in recursive calls.
	 * @param nRefToLabelSetId
	 *            The label set to search for the functionality labels
	 * @param lstFunctionalities
	 *            An initialized collection to be filled with the results.
	 * @param boolean1
	 *            Indicates if the functionality details should be included on the result
	 * @param boolean2
	 * @return An XML representation of the functionalities
	 * @throws DogmaException
	 */
	public String getProfileFunctionalitiesXML(Integer nRefToProfileId, Integer nRefToEnvId, Integer parentId, Integer level,
			HashMap<Integer, Collection<FunctionalityVo>> hashMap, Integer nRefToLabelSetId, Collection<FunctionalityVo> lstFunctionalities,
			boolean boolean1, boolean boolean2) throws DogmaException {

		DBConnection oConnection = DBManagerUtil.getApiaConnection();
		try {
			// The caller's hashMap and lstFunctionalities are handed to SecurityFacade unchanged.
			// Whatever it adds to them is visible to the caller after the call returns.
			return SecurityFacade.getInstance().getProfileFunctionalitiesXML(oConnection, nRefToProfileId, nRefToEnvId, parentId, level,
					hashMap, nRefToLabelSetId, lstFunctionalities, boolean1, boolean2);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(oConnection);
		}
	}

	/**
	 * Gets a profile by its name.
	 * 
	 * @param profileName
	 *            The profile name to search for
	 * @return A {@link ProfileVo} object containing the profile information
	 * @throws DogmaException
	 */
	public ProfileVo getProfile(String profileName) throws DogmaException {
		DBConnection oConnection = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getProfile(oConnection, profileName);

		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(oConnection);
		}

	}

	/**
	 * Gets the list of functionalities assigned to a given profile.
	 * 
	 * @param nProfileId
	 *            The profile id to find its functionalities
	 * @return A collection of {@link FunctionalityVo}.
	 * @throws DogmaException
	 */
	public Collection<FunctionalityVo> getProfileFuncts(Integer nProfileId) throws DogmaException {
		DBConnection oConnection = DBManagerUtil.getApiaConnection();
		try {
			// Delegates to the overload that takes a connection. That overload already turns
			// DAOException into DogmaException, so DogmaException is the only type caught here.
			return getProfileFuncts(oConnection, nProfileId);

		} catch (DogmaException e) {

			// The DogmaException from the overload is wrapped once more, so callers get it as the
			// cause of a new DogmaException.
			throw new DogmaException(e);

		} finally {

			DBManagerUtil.close(oConnection);

		}
	}

	/**
	 * Gets the list of functionalities assigned to a given profile.
	 * 
	 * @param oDBConnection
	 *            the database connection to use
	 * @param nProfileId
	 *            The profile id to find its functionalities
	 * @return A collection of {@link FunctionalityVo}.
	 * @throws DogmaException
	 */
	public Collection<FunctionalityVo> getProfileFuncts(DBConnection oDBConnection, Integer nProfileId) throws DogmaException {
		// Does not close the connection; the caller that supplied it must close it. Only
		// DAOException is converted here.
		try {
			return SecurityFacade.getInstance().getProfileFuncts(oDBConnection, nProfileId);
		} catch (DAOException de) {
			throw new DogmaException(de);
		}
	}

	/**
	 * Gets the list of functionalities assigned to a given profile on a specific environment.
	 * 
	 * @param nProfileId
	 *            The profile id to find its functionalities
	 * @param nEnvironmentId
	 *            The environment id where the profile belongs to
	 * @return A collection of {@link FunctionalityVo}.
	 * @throws DogmaException
	 */
	public Collection<FunctionalityVo> getProfileFuncts(Integer nProfileId, Integer nEnvironmentId) throws DogmaException {
		DBConnection oConnection = DBManagerUtil.getApiaConnection();
		try {
			// Same pattern as the single-id overload: the connection overload converts DAO errors,
			// and this method wraps them again and always closes its own connection.
			return getProfileFuncts(oConnection, nProfileId, nEnvironmentId);

		} catch (DogmaException e) {

			throw new DogmaException(e);

		} finally {

			DBManagerUtil.close(oConnection);

		}
	}

	/**
	 * Gets the list of functionalities assigned to a given profile on a specific environment.
	 * 
	 * @param oDBConnection
	 *            the database connection to use
	 * @param nProfileId
	 *            The profile id to find its functionalities
	 * @param nEnvironmentId
	 *            The environment id where the profile belongs to
	 * @return A collection of {@link FunctionalityVo}.
	 * @throws DogmaException
	 */
	public Collection<FunctionalityVo> getProfileFuncts(DBConnection oDBConnection, Integer nProfileId, Integer nEnvironmentId)
			throws DogmaException {
		// The caller owns oDBConnection, and this method never closes it.
		try {
			return SecurityFacade.getInstance().getProfileFuncts(oDBConnection, nProfileId, nEnvironmentId);
		} catch (DAOException de) {
			throw new DogmaException(de);
		}
	}

	/**
	 * Gets a dashboard panel parameter based on the dashboard panel id, the dashboard id and the parameter name.
	 * 
	 * @param nPnlId
	 *            The dashboard panel id to search
	 * @param nDshId
	 *            The dashboard id that contains the dashboard panel
	 * @param sParameter
	 *            The dashboard panel parameter to search on
	 * @param nProfileId
	 *            The profile id
	 * @return A {@link DshPnlParameterVo} object containing the parameter information.
	 * @throws DogmaException
	 */
	public DshPnlParameterVo getDshPnlParByName(Integer nPnlId, Integer nDshId, String sParameter, Integer nProfileId) throws DogmaException {

		DBConnection oDBConnection = DBManagerUtil.getApiaConnection();

		try {

			// BIFacade is given the Apia connection here, not the BI connection that the XML
			// methods below use.
			return BIFacade.getInstance().getDshPnlParByName(oDBConnection, nPnlId, nDshId, sParameter, nProfileId);

		} catch (DogmaException e) {

			// The caught exception is rethrown as is, so only the finally block affects behaviour.
			throw e;

		} finally {

			DBManagerUtil.close(oDBConnection);

		}

	}

	/**
	 * Gets a panel parameter for a given panel and dashboard id, and a parameter name.
	 * 
	 * @param nPnlId
	 *            The panel id to search for the parameter
	 * @param nDshId
	 *            The dashboard id to search for the parameter
	 * @param sParameter
	 *            The parameter name
	 * @return A {@link PnlParameterVo} object containing the parameter information.
	 * @throws DogmaException
	 */
	public PnlParameterVo getPnlParameterByName(Integer nPnlId, Integer nDshId, String sParameter) throws DogmaException {

		DBConnection oDBConnection = DBManagerUtil.getApiaConnection();

		try {

			// Same as getDshPnlParByName, without the profile id. Exceptions pass through
			// unchanged and the connection is always closed.
			return BIFacade.getInstance().getPnlParameterByName(oDBConnection, nPnlId, nDshId, sParameter);

		} catch (DogmaException e) {

			throw e;

		} finally {

			DBManagerUtil.close(oDBConnection);

		}
	}

	/**
	 * Removes one or more profiles.
	 * 
	 * @param lstProfiles
	 *            The collection of profiles to remove
	 * @param sUserKey
	 *            The user key that removed the profiles
	 * @param nRefToEnvId
	 *            The environment id of the profiles
	 * @param bForceDelete
	 *            Whether the removal should be forced
	 * @return A {@link DeleteResultVo} with the result of the removal.
	 * @throws DogmaException
	 */
	public DeleteResultVo removeProfile(Collection<ProfileVo> lstProfiles, String sUserKey, Integer nRefToEnvId, boolean bForceDelete)
			throws DogmaException {

		DBConnection oConnection = DBManagerUtil.getApiaConnection();

		try {
			// The result object is held until the commit succeeds, so callers never receive a
			// result for work that was not committed.
			DeleteResultVo oResult = SecurityFacade.getInstance().removeProfile(oConnection, lstProfiles, sUserKey, nRefToEnvId, bForceDelete);
			DBManagerUtil.commit(oConnection);

			return oResult;

		} catch (DAOException e) {

			// Rollback happens before the exception is wrapped and before the finally block closes
			// the connection.
			DBManagerUtil.rollback(oConnection);
			throw new DogmaException(e);

		} finally {

			DBManagerUtil.close(oConnection);

		}
	}

	/**
	 * Modifies a profile's information and their assigned functionalities.
	 * 
	 * @param value
	 *            The {@link ProfileVo} to modify
	 * 
	 * @param nRefToProfileId
	 *            The assigned functionality's hashmap.
	 * 
	 * @param sUserKey
	 *            The key of the user performing the operation
	 * @throws DogmaException
	 */
	public void updateProfile(ProfileVo value, HashMap<Integer, Collection<FunctionalityVo>> nRefToProfileId, String sUserKey)
			throws DogmaException {
		DBConnection oConnection = DBManagerUtil.getApiaConnection();
		try {
			// Commit runs only when the update returns normally; both exception branches roll back
			// first.
			SecurityFacade.getInstance().updateProfile(oConnection, value, nRefToProfileId, sUserKey);
			DBManagerUtil.commit(oConnection);

		} catch (DAOException e) {

			DBManagerUtil.rollback(oConnection);
			throw new DogmaException(e);

		} catch (DogmaException e) {
			DBManagerUtil.rollback(oConnection);
			throw new DogmaException(e);
		} finally {

			DBManagerUtil.close(oConnection);

		}
	}

	/**
	 * Inserts a profile, with its functionalities.
	 * 
	 * @param value
	 *            The {@link ProfileVo} to insert
	 * 
	 * @param nRefToProfileId
	 *            The hash with the functionalities to be assigned to the new profile
	 * @param sUserKey
	 *            The user key creating the profiles
	 * @param nEnvId
	 *            The environment of the profile
	 * @throws DogmaException
	 */
	public void insertProfile(ProfileVo value, HashMap<Integer, Collection<FunctionalityVo>> nRefToProfileId, String sUserKey,
			Integer nEnvId) throws DogmaException {
		// Profile insertion needs two connections from getBothConnection, and the pair is treated
		// as one unit: commit, rollback and close all take the whole array, so both are finished
		// together.
		DBConnection[] arrConnections = DBManagerUtil.getBothConnection();

		// SecurityFacade.insertProfile takes the connections positionally. Element 0 must go first
		// and element 1 second; swapping them would send each statement to the other connection.
		DBConnection connection = arrConnections[0];
		DBConnection anotherConnectio = arrConnections[1];

		try {
			SecurityFacade.getInstance().insertProfile(connection, anotherConnectio, value, nRefToProfileId, sUserKey, nEnvId);
			// Commit runs only after the whole insert has returned without an exception, so a
			// half-built profile is never committed on either connection.
			DBManagerUtil.commit(arrConnections);

		} catch (DAOException e) {

			// Both connections roll back, not only the one that failed, so the two stay consistent
			// with each other.
			DBManagerUtil.rollback(arrConnections);
			throw new DogmaException(e);

		} catch (DogmaException e) {
			// A DogmaException is wrapped in a new one, so callers find the original as its cause
			// rather than catching it directly.
			DBManagerUtil.rollback(arrConnections);
			throw new DogmaException(e);
		} finally {

			// Closing the array releases both connections on every path, including after a failed
			// rollback.
			DBManagerUtil.close(arrConnections);

		}
	}

	/**
	 * Clones a profile.
	 * 
	 * @param newProfile
	 *            The profile to clone
	 * @param bCopyFunctionalities
	 *            Indicates if the functionalities should be cloned or not
	 * @param userData
	 *            The user performing the operation.
	 * @throws DogmaException
	 */
	public void cloneProfile(ProfileVo newProfile, boolean bCopyFunctionalities, UserData userData) throws DogmaException {
		DBConnection oConnection = DBManagerUtil.getApiaConnection();

		try {
			// Same pattern as the other write methods: commit when the call returns, roll back and
			// wrap on either exception type, close in all cases.
			SecurityFacade.getInstance().cloneProfile(oConnection, newProfile, bCopyFunctionalities, userData);
			DBManagerUtil.commit(oConnection);

		} catch (DAOException e) {

			DBManagerUtil.rollback(oConnection);
			throw new DogmaException(e);

		} catch (DogmaException e) {
			DBManagerUtil.rollback(oConnection);
			throw new DogmaException(e);
		} finally {

			DBManagerUtil.close(oConnection);

		}
	}

	/**
	 * Gets a list of profiles based on a filter and a paging option.
	 * 
	 * @param nPageNum
	 *            The page number to use
	 * @param nPageSize
	 *            The page size
	 * @param oFilterData
	 *            The {@link ProfileFilterVo} with the filter criteria
	 * @return A {@link NavigationVo} containing the profiles list
	 * @throws DogmaException
	 */
	public NavigationVo getProfilesList(Integer nPageNum, Integer nPageSize, ProfileFilterVo oFilterData) throws DogmaException {

		DBConnection oConnection = DBManagerUtil.getApiaConnection();

		try {

			// Paging arguments are not checked here either; nulls and zero reach SecurityFacade
			// unchanged.
			return SecurityFacade.getInstance().getProfilesList(oConnection, nPageNum, nPageSize, oFilterData);

		} catch (DAOException e) {

			throw new DogmaException(e);

		} finally {

			DBManagerUtil.close(oConnection);

		}

	}

	/**
	 * Gets the list of objects related to a profile.
	 * 
	 * @param nRefToProfileId
	 *            The profile id to search the assignations.
	 * @return A collection of {@link BasicVo} representing the assignations of the selected profile.
	 * @throws DogmaException
	 */
	public Collection<BasicVo> getProfileDependencies(Integer nRefToProfileId) throws DogmaException {

		DBConnection oConnection = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getProfileDependencies(oConnection, nRefToProfileId);
		} catch (DAOException e) {

			throw new DogmaException(e);

		} finally {

			DBManagerUtil.close(oConnection);

		}

	}

	/**
	 * Gets the EnvironmentVo collection that SecurityFacade returns for the given profile id, on a
	 * connection opened and closed within this call.
	 */
	public Collection<EnvironmentVo> getPrfAdInformation(Integer oRefToProfileId) throws DogmaException {
		DBConnection oConnection = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getPrfAdInformation(oConnection, oRefToProfileId);
		} catch (DAOException e) {

			throw new DogmaException(e);

		} finally {

			DBManagerUtil.close(oConnection);

		}
	}

	/**
	 * Gets the environments assigned to a profile. Opens its own connection and delegates to
	 * {@link #getProfileEnvs(DBConnection, Integer)}.
	 * 
	 * @param nRefToProfileId
	 *            Profile id to get the environments info.
	 * @return A collection of {@link EnvProfileVo} containing the environments.
	 * @throws DogmaException
	 *             if there's an error.
	 */
	public Collection<EnvProfileVo> getProfileEnvs(Integer nRefToProfileId) throws DogmaException {
		// Opens a connection only to delegate to the overload taking a DBConnection, then closes
		// it in finally.
		DBConnection oConnection = DBManagerUtil.getApiaConnection();
		try {
			// Opens the connection that the overload below does not close, and closes it in
			// finally.
			return getProfileEnvs(oConnection, nRefToProfileId);
		} catch (DogmaException e) {

			// The DogmaException is wrapped once more, with the original available as its cause.
			throw new DogmaException(e);

		} finally {

			DBManagerUtil.close(oConnection);

		}

	}

	/**
	 * Gets the environments assigned to a profile.
	 * 
	 * @param connection
	 *            The {@link DBConnection} to use
	 * @param nRefToProfileId
	 *            Profile id to get the environments info.
	 * @return A collection of {@link EnvProfileVo} containing the environments.
	 * @throws DogmaException
	 *             if there's an error.
	 */
	public Collection<EnvProfileVo> getProfileEnvs(DBConnection connection, Integer nRefToProfileId) throws DogmaException {
		// The connection stays open on return; closing it is the caller's job.
		try {
			return SecurityFacade.getInstance().getProfileEnvs(connection, nRefToProfileId);
		} catch (DAOException e) {

			throw new DogmaException(e);

		}
	}

	/**
	 * Gets the list of profiles that can access a given dashboard.
	 * 
	 * @param idRef
	 *            The dashboard id to search the profiles on
	 * @return a {@link Collection Collection&lt;ProfileVo&gt;} containing the profiles that has access to the dashboard.
	 * @throws DogmaException
	 */
	public Collection<ProfileVo> getDashboardProfiles(Integer idRef) throws DogmaException {
		DBConnection oConnection = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getDashboardProfiles(oConnection, idRef);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(oConnection);
		}

	}

	/**
	 * Gets a list of profile ids that can access a given cube id.
	 * 
	 * @param idRef
	 *            The cube id to search the profiles that can access it.
	 * @return a {@link Collection Collection&lt;ProfileVo&gt;} containing the profiles.
	 * @throws DogmaException
	 */
	public Collection<ProfileVo> getGlobalCubeIdNavigatorProfiles(Integer idRef) throws DogmaException {
		DBConnection oConnection = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getGlobalCubeIdNavigatorProfiles(oConnection, idRef);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(oConnection);
		}

	}

	/**
	 * Gets a list of profile ids that can access a given cube id.
	 * 
	 * @param idRef
	 *            The cube id to search the profiles that can access it.
	 * @return a {@link Collection} containing the profiles.
	 * @throws DogmaException
	 */
	public Collection<ProfileVo> getEnvCubeIdNavigatorProfiles(Integer idRef) throws DogmaException {
		DBConnection oConnection = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getEnvCubeIdNavigatorProfiles(oConnection, idRef);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(oConnection);
		}

	}

	/**
	 * Gets the profile object with the specified id.
	 * 
	 * @param value
	 *            The profile id to search
	 * @return A {@link ProfileVo} object containing the profile information.
	 * @throws DogmaException
	 */
	public ProfileVo getProfile(Integer value) throws DogmaException {
		// Overload of getProfile by name: this one looks the profile up by id. Both convert
		// DAOException and close their connection.
		DBConnection oConnection = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getProfile(oConnection, value);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(oConnection);
		}

	}

	/**
	 * Gets the list of the profile's assigned dashboards on a given environment.
	 * 
	 * @param refProfileId
	 *            The profile id to search for its dashboards.
	 * @param refEnvironmentId
	 *            The environment id where to search the dashboards.
	 * @return A {@link Collection Collection&lt;DashboardVo&gt;} with the profile's assigned dashboards.
	 * @throws DogmaException
	 */
	public Collection<DashboardVo> getProfileDashboards(Integer refProfileId, Integer refEnvironmentId) throws DogmaException {
		DBConnection oConnection = DBManagerUtil.getApiaConnection();

		try {

			return SecurityFacade.getInstance().getProfileDashboards(oConnection, refProfileId, refEnvironmentId);

		} catch (DAOException e) {

			throw new DogmaException(e);

		} finally {

			DBManagerUtil.close(oConnection);

		}
	}

	/**
	 * Gets a list of profiles that can access a given cube id.
	 * 
	 * @param oCubeId
	 *            The cube id to search the profiles that can access it.
	 * @return a {@link Collection} containing the profiles.
	 * @throws DogmaException
	 */
	public Collection<ProfileVo> getCubeIdNavigatorProfiles(Integer oCubeId) throws DogmaException {
		DBConnection oConnection = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getCubeIdNavigatorProfiles(oConnection, oCubeId);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(oConnection);
		}

	}

	/**
	 * Gets the cube navigator profiles for a given cube id.
	 * 
	 * @param oCubeId
	 *            The cube id.
	 */
	public Collection<ProfileVo> getCubeNavigatorAllProfiles(Integer oCubeId) throws DogmaException {
		DBConnection oConnection = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getCubeNavigatorAllProfiles(oConnection, oCubeId);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(oConnection);
		}

	}

	/**
	 * 
	 * @param userName,
	 *            la clave del usuario que se quiere obtener la información.
	 * @throws DogmaException
	 */
	public String getProfilesEnvXML(String userName, Integer nRefToEnvironmentId) throws DogmaException {

		DBConnection oConnection = DBManagerUtil.getApiaConnection();

		try {

			return SecurityFacade.getInstance().getProfilesEnvXML(oConnection, userName, nRefToEnvironmentId);

		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(oConnection);
		}
	}

	/**
	 * 
	 * @param userName
	 *            , para la clave del usuario que se quiere obtener la información.
	 * @throws DogmaException
	 */
	public String getProfilesXML(String userName, boolean boolean1) throws DogmaException {

		DBConnection oConnection = DBManagerUtil.getApiaConnection();
		try {
			// boolean1 is passed straight to SecurityFacade, and its meaning is decided there.
			return SecurityFacade.getInstance().getProfilesXML(oConnection, userName, boolean1);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(oConnection);
		}
	}

	/**
	 * Crea el XMl con las dimensiones del cubo seleccionado.
	 * 
	 * @param idRef
	 *            El ID del cubo.
	 * @return El XMl con las dimensiones del cubo.
	 * @throws DogmaException
	 */
	public String getDimensionsXML(Integer idRef) throws DogmaException {
		// Uses the BI connection rather than the Apia connection, unlike the profile and
		// functionality methods.
		DBConnection oConnection = DBManagerUtil.getBiConnection();
		try {
			return BIFacade.getInstance().getCubeDimensionsXML(oConnection, idRef);
		} catch (DogmaException e) {
			// Although this is a read, the BI connection is rolled back before the exception is
			// rethrown unchanged. Close still runs afterwards in finally.
			DBManagerUtil.rollback(oConnection);
			throw e;
		} finally {
			DBManagerUtil.close(oConnection);
		}
	}

	/**
	 * Creates an XML node with the buttons assigned to the given view id.
	 * 
	 * @param nViewId
	 *            The view id to get from the database
	 * @return a String containing an XML representation of the buttons assigned to the view.
	 * @throws DogmaException
	 */
	public String getVwButtonsXML(Integer nViewId) throws DogmaException {

		DBConnection oConnection = DBManagerUtil.getBiConnection();

		try {

			return BIFacade.getInstance().getVwButtonsXML(oConnection, nViewId);

		} catch (DogmaException e) {

			// Rollback on the BI connection before the same exception is rethrown. Close follows
			// in finally.
			DBManagerUtil.rollback(oConnection);

			throw e;

		} finally {

			DBManagerUtil.close(oConnection);

		}

	}

	/**
	 * Crea el XMl con los filtros de la vista.
	 * 
	 * @param nViewId
	 *            El ID de la vista.
	 * @return El XMl con las filtros de la vista.
	 * @throws DogmaException
	 */
	public String getVwFilterXML(Integer nViewId) throws DogmaException {

		DBConnection oConnection = DBManagerUtil.getBiConnection();

		try {

			return BIFacade.getInstance().getVwFilterXML(oConnection, nViewId);

		} catch (DogmaException e) {

			// Same handling as the other BI XML readers: roll back, rethrow unchanged, always
			// close.
			DBManagerUtil.rollback(oConnection);

			throw e;

		} finally {

			DBManagerUtil.close(oConnection);

		}
	}

	/**
	 * Gets a list of all environments.
	 * 
	 * @return A Collection with the {@link EnvironmentVo} objects.
	 * @throws DogmaException
	 */
	public Collection<EnvironmentVo> getAllEnvironments() throws DogmaException {
		DBConnection oConnection = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getAllEnvironments(oConnection);

		} catch (DAOException e) {

			throw new DogmaException(e);

		} finally {
			DBManagerUtil.close(oConnection);
		}
	}

	/**
	 * Gets a collection of languages that are componing a given label set id.
	 * 
	 * @param nRefToLabelSetId
	 *            The label set id that will be used to search its languages
	 * @return a collection of {@link LanguageVo}.
	 * @throws DogmaException
	 */
	public Collection<LanguageVo> getLabelSetLanguages(Integer nRefToLabelSetId) throws DogmaException {
		DBConnection oConnection = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getLabelSetLanguages(oConnection, nRefToLabelSetId);

		} catch (DAOException e) {

			throw new DogmaException(e);

		} finally {

			DBManagerUtil.close(oConnection);

		}
	}

	/**
	 * Gets the XML representation of the system environments.
	 * 
	 * @param userName
	 *            The username to obtain the environments
	 * @return a String with the XML representation of the system environments
	 * @throws DogmaException
	 */
	public String getEnvsXML(String userName) throws DogmaException {
		DBConnection oConnection = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getEnvsXML(oConnection, userName);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(oConnection);
		}
	}

	/**
	 * Gets environments for a selection window, passing the user key and label filter unchanged to
	 * SecurityFacade. The connection is closed in all cases.
	 */
	public Collection<EnvironmentVo> getEnvironmentsForModal(String sUsrKey, String sLabelFilter) throws DogmaException {
		DBConnection oConnection = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getEnvironmentsForModal(oConnection, sUsrKey, sLabelFilter);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(oConnection);
		}

	}

	/**
	 * Gets a collection of {@link ProfileVo} objects representing the profiles that can be used in a profile selection window.
	 * 
	 * @param sUserKey
	 *            The key of the user that is using its own profile.
	 * @param sProfileNameFilter
	 *            The profile name filter
	 * @param boolean1
	 * @param nRefToEnvId
	 *            The environment id to get the profiles from
	 * @return A collection of {@link ProfileVo} representing the system profiles
	 * @throws DogmaException
	 */
	public Collection<ProfileVo> getProfilesForModal(String sUserKey, String sProfileNameFilter, boolean boolean1, Integer nRefToEnvId)
			throws DogmaException {
		DBConnection oConnection = DBManagerUtil.getApiaConnection();
		try {
			// The flag and the environment id are passed unchanged, and the result is read on a
			// connection closed before returning.
			return SecurityFacade.getInstance().getProfilesForModal(oConnection, sUserKey, sProfileNameFilter, boolean1, nRefToEnvId);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(oConnection);
		}
	}

	/**
	 * Gets a collection of {@link PoolVo} objects representing the pools that can be used in a pool selection window.
	 * 
	 * @param sUserKey
	 *            The key of the user that is using its own pools.
	 * @param sLabelFilter
	 *            The label named filter
	 * @param boolean1
	 * @param boolean2
	 * @param boolean3
	 * @param boolean4
	 * @return A collection of {@link PoolVo} representing the system pools that can be used
	 * @throws DogmaException
	 */
	public Collection<PoolVo> getPoolsForModal(String sUserKey, String sLabelFilter, boolean boolean1, boolean boolean2, String boolean3,
			boolean boolean4) throws DogmaException {
		DBConnection oConnection = DBManagerUtil.getApiaConnection();
		try {
			// Although it is named like a flag, the fifth argument is a String. It is passed along
			// unchanged with the boolean flags.
			return SecurityFacade.getInstance().getPoolsForModal(oConnection, sUserKey, sLabelFilter, boolean1, boolean2, boolean3, boolean4);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(oConnection);
		}
	}

	/**
	 * Gets the BasicVo dependencies that SecurityFacade reports for an environment id.
	 * DAOException is converted and the connection is always closed.
	 */
	public Collection<BasicVo> getEnvDependencies(Integer refEnvironmentId) throws DogmaException {
		DBConnection oConnection = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getEnvDependencies(oConnection, refEnvironmentId);
		} catch (DAOException e) {

			throw new DogmaException(e);

		} finally {

			DBManagerUtil.close(oConnection);

		}
	}

	/**
	 * Same shape as getEnvDependencies, delegating to getEnvAdInformation for the environment id.
	 */
	public Collection<BasicVo> getEnvAdInformation(Integer refEnvironmentId) throws DogmaException {
		DBConnection oConnection = DBManagerUtil.getApiaConnection();
		try {
			return SecurityFacade.getInstance().getEnvAdInformation(oConnection, refEnvironmentId);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(oConnection);
		}
	}

}
