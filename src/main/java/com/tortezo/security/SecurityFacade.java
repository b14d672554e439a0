/*
 * Routes security and administration calls to the getInstance() singleton of a service class, most
 * of them in this same package since they are used without imports. The areas covered are login,
 * favourites, pools and their hierarchy, languages, profiles, environments, campaigns, users,
 * schedulers, functionalities, document types, monitor documents, custom parameters,
 * organizational units and roles, and natural-language entries. SecurityFacade is itself reached
 * through getInstance(), which builds one object on first use. Nearly every method passes the
 * caller's DBConnection and arguments straight through and returns the service's result. A few
 * overloads fill in fixed arguments, and two methods rewrap one checked exception type as the
 * other.
 */
package com.tortezo.security;

import biz.lanrevik.apia.vo.DeleteResultVo;
import biz.lanrevik.apia.vo.filter.FunctionalityFilterVo;
import biz.lanrevik.apia.vo.filter.PoolFilterVo;

import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.business.DocumentService;
import com.talvalor.business.URLShortenerServices;
import com.talvalor.dao.EnvironmentDAO;
import com.talvalor.vo.BusClassVo;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.CampaignVo;
import com.talvalor.vo.CustomParametersVo;
import com.talvalor.vo.DashboardVo;
import com.talvalor.vo.DocFreeMetadataVo;
import com.talvalor.vo.DocLockVo;
import com.talvalor.vo.DocMetadataVo;
import com.talvalor.vo.DocTypeMetadataVo;
import com.talvalor.vo.DocTypeVo;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.EnvProfileVo;
import com.talvalor.vo.EnvironmentVo;
import com.talvalor.vo.FunctionalityVo;
import com.talvalor.vo.LanguageVo;
import com.talvalor.vo.LblSetVo;
import com.talvalor.vo.MonDocumentVo;
import com.talvalor.vo.NatLangSystemVo;
import com.talvalor.vo.NatLangUserVo;
import com.talvalor.vo.NatLanguageVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ObjAccessVo;
import com.talvalor.vo.OrgUnitAdminsVo;
import com.talvalor.vo.OrganizationalRoleVo;
import com.talvalor.vo.OrganizationalUnitVo;
import com.talvalor.vo.PoolHierarchyVo;
import com.talvalor.vo.PoolVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.ProfileVo;
import com.talvalor.vo.SchBusClaActivityVo;
import com.talvalor.vo.TranslationVo;
import com.talvalor.vo.UserVo;
import com.talvalor.vo.UsrFavoritesVo;
import com.talvalor.vo.UsrPoolVo;
import com.talvalor.vo.UsrProfileVo;
import com.talvalor.vo.UsrPushNotificationVo;
import com.talvalor.vo.UsrPwdTokensVo;
import com.talvalor.vo.UsrStylesVo;
import com.talvalor.vo.custom.ProDefinitionVo;
import com.talvalor.vo.filter.CampaignFilterVo;
import com.talvalor.vo.filter.CustomParametersFilterVo;
import com.talvalor.vo.filter.DocTypeFilterVo;
import com.talvalor.vo.filter.EnvironmentFilterVo;
import com.talvalor.vo.filter.LanguageFilterVo;
import com.talvalor.vo.filter.MonDocumentFilterVo;
import com.talvalor.vo.filter.NaturalLanguageFilterVo;
import com.talvalor.vo.filter.OrganizationalRoleFilterVo;
import com.talvalor.vo.filter.OrganizationalUnitFilterVo;
import com.talvalor.vo.filter.ProfileFilterVo;
import com.talvalor.vo.filter.SchedulerFilterVo;
import com.talvalor.vo.filter.TranslationFilter;
import com.talvalor.vo.filter.UrlShortenerFilterVo;
import com.talvalor.vo.filter.UserFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

/**
 * Methods are instance methods, called as SecurityFacade.getInstance().method(...). The two
 * exceptions are getInstance itself and getCloneObjectsForEnvironment, which are static. The class
 * has no instance fields, so the object getInstance returns carries no state between calls.
 */
public class SecurityFacade {

    /**
     * These two are public static final ints with constant initializers, so javac copies the
     * values 0 and 1 into each class that reads them. Changing one means recompiling those readers
     * as well as this class.
     */
    public static final int USER_CLONE_RESULT_OK = 0;
    public static final int USER_CLONE_RESULT_REACTIVATE = 1;
    /**
     * Stays null until the first getInstance() call assigns it, and keeps that one facade
     * afterwards.
     */
    private static SecurityFacade instance = null;
    /**
     * The six CLONE_ values are read from EnvironmentDAO when this class initializes. They are not
     * final, so code that reads SecurityFacade.CLONE_ENV_USER reads the field at run time.
     * Assigning one of them here changes only this copy, not the constant in EnvironmentDAO.
     */
    public static int CLONE_ENV_USER = EnvironmentDAO.CLONE_ENV_USER;
    public static int CLONE_ALL_ENV_PRF_FNC = EnvironmentDAO.CLONE_ALL_ENV_PRF_FNC;
    public static int CLONE_ENV_POOLS = EnvironmentDAO.CLONE_ENV_POOLS;
    public static int CLONE_ENV_PROFILES = EnvironmentDAO.CLONE_ENV_PROFILES;
    public static int CLONE_ENV_CUBES = EnvironmentDAO.CLONE_ENV_CUBES;
    public static int CLONE_ENV_ORG_UNITS = EnvironmentDAO.CLONE_ENV_ORG_UNITS;

    /**
     * Private, so code outside the class gets the facade only through getInstance(). The super()
     * call runs Object's constructor and adds nothing.
     */
    private SecurityFacade() {
        super();
    }

    /**
     * Lazy creation: the first call finds instance null and builds it, and every later call
     * returns that same object. The test and the assignment use no lock. Because the class holds
     * no per-instance data, any SecurityFacade built here behaves the same as any other.
     */
    public static SecurityFacade getInstance() {
        if (instance == null) {
            instance = new SecurityFacade();
        }
        return instance;
    }

    /**
     * Adding, removing and reading favourites all go to LoginService keyed by the same login
     * string. The two changing methods return nothing, so the caller learns of a failure only
     * through DAOException.
     */
    public void addUserFavorite(DBConnection con, String usrLogin, Integer processId) throws DAOException {
        LoginService.getInstance().addUserFavorite(con, usrLogin, processId);
    }

    public void removeUserFavorite(DBConnection con, String usrLogin, Integer processId) throws DAOException {
        LoginService.getInstance().removeUserFavorite(con, usrLogin, processId);
    }

    /**
     * Returns the exact collection reference LoginService hands back, with no copy. A caller that
     * changes it changes that object.
     */
    public Collection<UsrFavoritesVo> getUserFavorites(DBConnection con, String usrLogin) throws DAOException {
        return LoginService.getInstance().getUserFavorites(con, usrLogin);
    }

    /**
     * Forwards the environment id, the login and the session UserData. getAllProcesses below takes
     * only the environment id, which suits a caller that has no UserData to pass.
     */
    public Collection<ProcessVo> getAllStartProcesses(DBConnection con, Integer envId, String userLogin, UserData uvo) throws DAOException {
        return LoginService.getInstance().getAllStartProcesses(con, envId, userLogin, uvo);
    }

    public Collection<ProcessVo> getAllProcesses(DBConnection con, Integer envId) throws DAOException {
        return LoginService.getInstance().getAllProcesses(con, envId);
    }

    /**
     * Returns LoginService's String for the login, environment and session data unchanged. Like
     * the surrounding login getters, it declares only DAOException.
     */
    public String getUserTreeView(DBConnection con, String usrLogin, Integer envId, UserData uvo) throws DAOException {
        return LoginService.getInstance().getUserTreeView(con, usrLogin, envId, uvo);
    }

    /**
     * Both permission lookups, the Set<String> here and the HashMap keyed by Integer below, take
     * just the connection and UserData. The facade returns the service's objects without copying.
     */
    public Set<String> getActionsAllow(DBConnection con, UserData uvo) throws DAOException {
        return LoginService.getInstance().getActionsAllow(con, uvo);
    }

    public HashMap<Integer, FunctionalityVo> getAllFunctionalitiesAllow(DBConnection con, UserData uvo) throws DAOException {
        return LoginService.getInstance().getAllFunctionalitiesAllow(con, uvo);
    }

    /**
     * setEnvLabelSet, checkUserEnv and checkPasswordInRange declare DogmaException instead of
     * DAOException. A caller with only a DAOException handler must also catch or declare
     * DogmaException for the code to compile.
     */
    public void setEnvLabelSet(DBConnection con, UserData uvo, Integer envId) throws DogmaException {
        LoginService.getInstance().setEnvLabelSet(con, uvo, envId);
    }

    public boolean checkUserEnv(DBConnection conDB, String usrLgin, Integer envId) throws DogmaException {
        return LoginService.getInstance().checkUserEnv(conDB, usrLgin, envId);
    }

    /**
     * The argument order is password, then login, which reverses the login-first order used by
     * most methods here. Both are String, so swapping them still compiles and hands LoginService
     * the wrong values.
     */
    public boolean checkPasswordInRange(DBConnection con, String password, String usrLog) throws DogmaException {
        return LoginService.getInstance().checkPasswordInRange(con, password, usrLog);
    }

    /**
     * Chequea credenciales EXTERNA
     *
     * @param con
     * @param str_OldPwd
     * @param str_NewPwd
     * @param remotehost
     * @return int
     * @throws DogmaException
     */
    public int checkLogin(DBConnection con, String str_OldPwd, String str_NewPwd, String remotehost) throws DogmaException, DAOException {
        // A password that does not match counts as a failed login here.
        return checkLogin(con, str_OldPwd, str_NewPwd, remotehost, true);
    }

    /**
     * As above; with loginError false a password that does not match (a new one, checked to
     * differ from the current one) does not count as a failed login.
     */
    public int checkLogin(DBConnection con, String str_OldPwd, String str_NewPwd, String remotehost, boolean loginError) throws DogmaException, DAOException {
        return LoginService.getInstance().checkLogin(con, str_OldPwd, str_NewPwd, remotehost, loginError);
    }

    /**
     * Forwards the HttpServletRequest with the login, the current and new passwords and the
     * auto-login flag, in that order. The int result comes back from LoginService unchanged. Both
     * DogmaException and DAOException can escape to the caller.
     */
    public int doLogin(DBConnection conDB, HttpServletRequest request, String usrLgn, String strPwd, String pwdNew, boolean isAutoLogin) throws DogmaException, DAOException {
        return LoginService.getInstance().doLogin(conDB, request, usrLgn, strPwd, pwdNew, isAutoLogin);
    }

    /**
     * Appends false as a ninth argument that callers of this facade cannot set. For example,
     * resetPassword(con, req, true, "user1", host, false, true, uvo) reaches LoginService as (con,
     * req, true, "user1", host, false, true, uvo, false).
     */
    public boolean resetPassword(DBConnection con, HttpServletRequest request, boolean sendMail, String login, String remoteHost, boolean newUser, boolean generateInmediate, UserData uvo) throws DogmaException {
        return LoginService.getInstance().resetPassword(con, request, sendMail, login, remoteHost, newUser, generateInmediate, uvo, false);
    }

    /**
     * Takes the same request, login, remote host and UserData as resetPassword, but none of its
     * three flags, and returns nothing. Failures surface only as DogmaException.
     */
    public void rememberUserPassword(DBConnection con, HttpServletRequest request, String login, String remoteHost, UserData uvo) throws DogmaException {
        LoginService.getInstance().rememberUserPassword(con, request, login, remoteHost, uvo);
    }

    /**
     * Pool and hierarchy lookups from here to getNodeDescendents go to GroupHierarchyService.
     * getGlobalPools selects by login, while getGlobalPoolsFromFilter takes the imported
     * biz.lanrevik PoolFilterVo.
     */
    public Collection<PoolVo> getGlobalPools(DBConnection conDB, String usrLgn) throws DAOException {
        return GroupHierarchyService.getInstance().getGlobalPools(conDB, usrLgn);
    }

    public Collection<PoolVo> getGlobalPoolsFromFilter(DBConnection conDB, PoolFilterVo poolFilterVo) throws DAOException {
        return GroupHierarchyService.getInstance().getGlobalPoolsFromFilter(conDB, poolFilterVo);
    }

    /**
     * Takes an environment id and a name string. getEnvPoolsFromFilter below takes the same id but
     * a PoolFilterVo in place of the name.
     */
    public Collection<PoolVo> getEnvPools(DBConnection conDB, Integer envId, String name) throws DAOException {
        return GroupHierarchyService.getInstance().getEnvPools(conDB, envId, name);
    }

    public Collection<PoolVo> getEnvPoolsFromFilter(DBConnection conDB, Integer envId, PoolFilterVo poolFilterVo) throws DAOException {
        return GroupHierarchyService.getInstance().getEnvPoolsFromFilter(conDB, envId, poolFilterVo);
    }

    /**
     * Takes only the connection, so the tree it returns is not tied to an environment or a user at
     * this level. Compare getEnvTree, which adds envId and also declares DogmaException.
     */
    public Collection<PoolHierarchyVo> getGlobalTree(DBConnection conDB) throws DAOException {
        return GroupHierarchyService.getInstance().getGlobalTree(conDB);
    }

    /**
     * Takes and returns ArrayList rather than Collection, so callers must hand in an ArrayList.
     * They get back GroupHierarchyService's list with no copy made here.
     */
    public ArrayList<PoolHierarchyVo> confirmHierarchy(DBConnection conDB, ArrayList<PoolHierarchyVo> tmpHierarchy, Integer envId, UserData uvo) throws DAOException, DogmaException {
        return GroupHierarchyService.getInstance().confirmHierarchy(conDB, tmpHierarchy, envId, uvo);
    }

    /**
     * Passes a file path rather than file contents, along with the applyToEnv and cyclicError
     * flags. The caller's cyclicPools collection goes through as the same object, so anything the
     * service puts into it is visible to the caller after the call returns.
     */
    public Collection<PoolHierarchyVo> uploadHierarchy(DBConnection conDB, String filePath, boolean applyToEnv, Integer envId, UserData uvo, boolean cyclicError, Collection<String> cyclicPools) throws DAOException, DogmaException {
        return GroupHierarchyService.getInstance().uploadHierarchy(conDB, filePath, applyToEnv, envId, uvo, cyclicError, cyclicPools);
    }

    /**
     * Declares both DAOException and DogmaException, unlike getGlobalTree above, so the caller
     * needs handlers for both.
     */
    public Collection<PoolHierarchyVo> getEnvTree(DBConnection conDB, Integer envId) throws DAOException, DogmaException {
        return GroupHierarchyService.getInstance().getEnvTree(conDB, envId);
    }

    /**
     * Needs no connection and declares no checked exception; it works only from the tmpHierarchy
     * list the caller supplies. The list is a raw ArrayList, so a list of any element type
     * compiles here.
     */
    public String getNodeAncestors(Integer nodeId, ArrayList tmpHierarchy, Integer envId) {
        return GroupHierarchyService.getInstance().getNodeAncestors(nodeId, tmpHierarchy, envId);
    }

    /**
     * Same shape as getNodeAncestors: no connection, a raw ArrayList and an environment id,
     * returning the service's String as is.
     */
    public String getNodeDescendents(Integer nodeId, ArrayList tmpHierarchy, Integer envId) {
        return GroupHierarchyService.getInstance().getNodeDescendents(nodeId, tmpHierarchy, envId);
    }

    /**
     * Language methods from here to languageHaveTranslations go to LanguageService. startRow,
     * endRow and the filter go through unchecked, so a startRow above endRow or a null filter
     * reaches the service as given.
     */
    public NavigationVo getLanguageList(DBConnection conDB, Integer startRow, Integer endRow, LanguageFilterVo languageFilterVo) throws DAOException {
        return LanguageService.getInstance().getLanguageList(conDB, startRow, endRow, languageFilterVo);
    }

    public Collection<BasicVo> getLanguageDependencies(DBConnection conDB, Integer id) throws DAOException {
        return LanguageService.getInstance().getLanguageDependencies(conDB, id);
    }

    /**
     * insertLanguage identifies the acting user by a login string, while updateLanguage below
     * takes the full UserData, an update flag and a Date named dateFormat. The two signatures
     * cannot be swapped for each other.
     */
    public void insertLanguage(DBConnection conDB, LanguageVo languageVo, String usrLgn) throws DAOException, DogmaException {
        LanguageService.getInstance().insertLanguage(conDB, languageVo, usrLgn);
    }

    public void updateLanguage(DBConnection conDB, LanguageVo languageVo, UserData uvo, boolean update, Date dateFormat) throws DAOException, DogmaException {
        LanguageService.getInstance().updateLanguage(conDB, languageVo, uvo, update, dateFormat);
    }

    /**
     * removeLanguage
     *
     * @param conDB
     * @param languages
     * @param usrLgn
     * @return DeleteResultVo
     * @throws DogmaException
     */
    public DeleteResultVo removeLanguage(DBConnection conDB, Collection<LanguageVo> languages, String usrLgn) throws DogmaException {
        // Unlike insertLanguage and updateLanguage, this declares only DogmaException. The outcome
        // for the whole collection comes back as one DeleteResultVo.
        return LanguageService.getInstance().removeLanguage(conDB, languages, usrLgn);
    }

    /**
     * There are three single-language lookups. By id, as here, declares DAOException; by name and
     * by code, the next two, declare DogmaException. A caller moving from id lookup to name or
     * code lookup must change its catch clause.
     */
    public LanguageVo getLanguage(DBConnection conDB, Integer langId) throws DAOException {
        return LanguageService.getInstance().getLanguage(conDB, langId);
    }

    public LanguageVo getLanguageByName(DBConnection conDB, String langName) throws DogmaException {
        return LanguageService.getInstance().getLanguageByName(conDB, langName);
    }

    public LanguageVo getLanguageByCode(DBConnection conDB, String langCode) throws DogmaException {
        return LanguageService.getInstance().getLanguageByCode(conDB, langCode);
    }

    /**
     * The three list getters differ only in scope: all languages, the default ones, or those of
     * one environment id. Each declares DAOException and returns the service's collection
     * directly.
     */
    public Collection<LanguageVo> getAllLanguages(DBConnection conDB) throws DAOException {
        return LanguageService.getInstance().getAllLanguages(conDB);
    }

    public Collection<LanguageVo> getDefaultLanguages(DBConnection conDB) throws DAOException {
        return LanguageService.getInstance().getDefaultLanguages(conDB);
    }

    public Collection<LanguageVo> getEnvLanguages(DBConnection conDB, Integer envId) throws DAOException {
        return LanguageService.getInstance().getEnvLanguages(conDB, envId);
    }

    /**
     * Maps a language id to its code string through LanguageService. getUsedLanguageCodes below
     * returns a collection of codes and takes no id.
     */
    public String getLanguageCode(DBConnection conDB, Integer id) throws DAOException {
        return LanguageService.getInstance().getLanguageCode(conDB, id);
    }

    public Collection<String> getUsedLanguageCodes(DBConnection conDB) throws DAOException {
        return LanguageService.getInstance().getUsedLanguageCodes(conDB);
    }

    /**
     * Calls LanguageService.haveTranslations; the facade name differs from the service name, so
     * search the service under that name.
     */
    public boolean languageHaveTranslations(DBConnection conDB, LanguageVo languageVo) throws DogmaException {
        return LanguageService.getInstance().haveTranslations(conDB, languageVo);
    }

    /**
     * The two-argument form takes only a profile id. The three-argument overload further down puts
     * envId before profileId, and both are Integer, so transposing them compiles and queries the
     * wrong ids.
     */
    public Collection<FunctionalityVo> getProfileFuncts(DBConnection con, Integer profileId) throws DAOException {
        return ProfileService.getInstance().getProfileFuncts(con, profileId);
    }

    /**
     * getAllProfiles returns objects and getAllProfilesXML returns the same kind of listing as a
     * String. Both take only the connection and declare DAOException.
     */
    public Collection<ProfileVo> getAllProfiles(DBConnection conDB) throws DAOException {
        return ProfileService.getInstance().getAllProfiles(conDB);
    }

    public String getAllProfilesXML(DBConnection conDB) throws DAOException {
        return ProfileService.getInstance().getAllProfilesXML(conDB);
    }

    /**
     * Ten arguments pass straight through in order. parentId, nlevel, envId, profileId and
     * nSonsLev are all Integer, so the compiler cannot catch a transposed pair. cubeGvsHm and
     * prfsTotalFunct are handed over as the caller's own objects.
     */
    public String getProfileFunctionalitiesXML(DBConnection con, Integer parentId, Integer nlevel, Integer envId, Integer profileId, HashMap<Integer, Collection<FunctionalityVo>> cubeGvsHm, Integer nSonsLev, Collection<FunctionalityVo> prfsTotalFunct, boolean clone, boolean expandOnSelect) throws DAOException {
        return ProfileService.getInstance().getProfileFunctionalitiesXML(con, parentId, nlevel, envId, profileId, cubeGvsHm, nSonsLev, prfsTotalFunct, clone, expandOnSelect);
    }

    public Collection<FunctionalityVo> getProfileFuncts(DBConnection conDB, Integer envId, Integer profileId) throws DAOException {
        return ProfileService.getInstance().getProfileFuncts(conDB, envId, profileId);
    }

    /**
     * The collection overload returns a DeleteResultVo and declares DAOException. The
     * single-profile overload below returns a DogmaException and declares both exception types.
     * The parameter orders also differ: the login comes third here and second there.
     */
    public DeleteResultVo removeProfile(DBConnection conDB, Collection<ProfileVo> profiles, String usrLgn, Integer envId, boolean isGlobal) throws DAOException {
        return ProfileService.getInstance().removeProfile(conDB, profiles, usrLgn, envId, isGlobal);
    }

    /**
     * Overloaded with getProfile(conDB, Integer) further down. A literal null as the second
     * argument matches both String and Integer and fails to compile, so cast it to choose the name
     * or the id lookup.
     */
    public ProfileVo getProfile(DBConnection conDB, String profName) throws DAOException {
        return ProfileService.getInstance().getProfile(conDB, profName);
    }

    /**
     * The DogmaException is a return value and is not thrown by this line. A caller must inspect
     * what comes back as well as catch what is thrown.
     */
    public DogmaException removeProfile(DBConnection conDB, String usrLgn, Integer envId, boolean global, ProfileVo profileVo) throws DAOException, DogmaException {
        return ProfileService.getInstance().removeProfile(conDB, usrLgn, envId, global, profileVo);
    }

    /**
     * There are two updateProfile overloads. This one takes the ProfileVo with a functionality map
     * keyed by Integer. The other takes a String profile, the ProfileVo, a String named string and
     * an envId; its two String parameters are positional, so swapping them compiles.
     */
    public void updateProfile(DBConnection conDB, ProfileVo profileVo, HashMap<Integer, Collection<FunctionalityVo>> hmPrfFuncts, String usrLgn) throws DAOException, DogmaException {
        ProfileService.getInstance().updateProfile(conDB, profileVo, hmPrfFuncts, usrLgn);
    }

    public void updateProfile(DBConnection conDB, String profile, ProfileVo profileVo, String string, Integer envId) throws DAOException, DogmaException {
        ProfileService.getInstance().updateProfile(conDB, profile, profileVo, string, envId);
    }

    /**
     * Receives two connections, con and convads, and passes them on in that order. Both are
     * DBConnection, so swapping them compiles and gives each one the other's role in
     * ProfileService.
     */
    public void insertProfile(DBConnection con, DBConnection convads, ProfileVo profileVo, HashMap<Integer, Collection<FunctionalityVo>> hmPrfFuncts, String strUsrLgin, Integer profEnvId) throws DAOException, DogmaException {
        ProfileService.getInstance().insertProfile(con, convads, profileVo, hmPrfFuncts, strUsrLgin, profEnvId);
    }

    /**
     * Passes the updateAllEnvs flag and session UserData with the profile. Only DogmaException is
     * declared here, not DAOException.
     */
    public void cloneProfile(DBConnection con, ProfileVo profileVo, boolean updateAllEnvs, UserData uvo) throws DogmaException {
        ProfileService.getInstance().cloneProfile(con, profileVo, updateAllEnvs, uvo);
    }

    /**
     * init and endInit bound the page and the filter narrows it. All three go to ProfileService
     * with no checking or defaulting here.
     */
    public NavigationVo getProfilesList(DBConnection con, Integer init, Integer endInit, ProfileFilterVo profileFilterVo) throws DAOException {
        return ProfileService.getInstance().getProfilesList(con, init, endInit, profileFilterVo);
    }

    public Collection<BasicVo> getProfileDependencies(DBConnection conDB, Integer prfId) throws DAOException {
        return ProfileService.getInstance().getProfileDependencies(conDB, prfId);
    }

    /**
     * Returns EnvironmentVo objects, not profiles, for a profile id. getProfileEnvs below returns
     * EnvProfileVo for an Integer named globalProfile.
     */
    public Collection<EnvironmentVo> getPrfAdInformation(DBConnection conDB, Integer profileId) throws DAOException {
        return ProfileService.getInstance().getPrfAdInformation(conDB, profileId);
    }

    public Collection<EnvProfileVo> getProfileEnvs(DBConnection conDB, Integer globalProfile) throws DAOException {
        return ProfileService.getInstance().getProfileEnvs(conDB, globalProfile);
    }

    /**
     * The profile lists from here to getCubeNavigatorAllProfiles each take only an environment id
     * and differ only in which ProfileService method they call. The facade adds no filtering of
     * its own.
     */
    public Collection<ProfileVo> getEnvAndGlobalProfiles(DBConnection conDB, Integer envId) throws DAOException {
        return ProfileService.getInstance().getEnvAndGlobalProfiles(conDB, envId);
    }

    public Collection<ProfileVo> getDashboardProfiles(DBConnection conDB, Integer envId) throws DAOException {
        return ProfileService.getInstance().getDashboardProfiles(conDB, envId);
    }

    public Collection<ProfileVo> getGlobalCubeIdNavigatorProfiles(DBConnection conDB, Integer envId) throws DAOException {
        return ProfileService.getInstance().getGlobalCubeIdNavigatorProfiles(conDB, envId);
    }

    public Collection<ProfileVo> getEnvCubeIdNavigatorProfiles(DBConnection conDB, Integer envId) throws DAOException {
        return ProfileService.getInstance().getEnvCubeIdNavigatorProfiles(conDB, envId);
    }

    /**
     * Id lookup paired with getProfile(conDB, String) above. The parameter's static type picks the
     * overload, so an Integer variable that holds null still compiles and is passed as a null id.
     */
    public ProfileVo getProfile(DBConnection conDB, Integer profileId) throws DAOException {
        return ProfileService.getInstance().getProfile(conDB, profileId);
    }

    public Collection<DashboardVo> getProfileDashboards(DBConnection conDB, Integer prfId, Integer envId) throws DAOException {
        return ProfileService.getInstance().getProfileDashboards(conDB, prfId, envId);
    }

    public Collection<ProfileVo> getCubeIdNavigatorProfiles(DBConnection conDB, Integer envId) throws DAOException {
        return ProfileService.getInstance().getCubeIdNavigatorProfiles(conDB, envId);
    }

    public Collection<ProfileVo> getCubeNavigatorAllProfiles(DBConnection conDB, Integer envId) throws DAOException {
        return ProfileService.getInstance().getCubeNavigatorAllProfiles(conDB, envId);
    }

    /**
     * Sends the current profile name and environment id to ProfileService and returns its String
     * unchanged.
     */
    public String getProfilesEnvXML(DBConnection con, String currentProfile, Integer envId) throws DAOException {
        return ProfileService.getInstance().getProfilesEnvXML(con, currentProfile, envId);
    }

    /**
     * Shares its name with the four-argument getProfilesXML further down, which goes to
     * UserService instead. The argument count decides which service answers.
     */
    public String getProfilesXML(DBConnection con, String currentProfile, boolean isGlobal) throws DAOException {
        return ProfileService.getInstance().getProfilesXML(con, currentProfile, isGlobal);
    }

    /**
     * createProfile takes one connection and an envId. insertProfile above takes two connections
     * and a functionality map. They reach different ProfileService methods.
     */
    public void createProfile(DBConnection con, ProfileVo profileVo, String userLogin, Integer envId) throws DogmaException, DAOException {
        ProfileService.getInstance().createProfile(con, profileVo, userLogin, envId);
    }

    /**
     * Java sets each of the six entries to false, so nothing is chosen until the caller sets
     * entries. The array can then be given as cloneObjects to cloneEnvironment. The count of six
     * matches the six CLONE_ fields above, but which index each value selects is set by
     * EnvironmentService.
     */
    public static boolean[] getCloneObjectsForEnvironment() {
        return new boolean[6];
    }

    /**
     * Environment methods from here mostly go to EnvironmentService. The exceptions are
     * getProfilesForModal and getPoolsForModal, which sit among them but call ProfileService and
     * GroupService.
     */
    public Collection<EnvironmentVo> getAllEnvironments(DBConnection conDB) throws DAOException {
        return EnvironmentService.getInstance().getAllEnvironments(conDB);
    }

    /**
     * Label-set languages are looked up through EnvironmentService, not LanguageService, using a
     * label-set id.
     */
    public Collection<LanguageVo> getLabelSetLanguages(DBConnection conDB, Integer labelSetId) throws DAOException {
        return EnvironmentService.getInstance().getLabelSetLanguages(conDB, labelSetId);
    }

    /**
     * There are three environment XML getters: getEnvsXML and getEnvironmentsXML take a current
     * environment string, and getAllEnvsXML takes none. Each reaches its own EnvironmentService
     * method.
     */
    public String getEnvsXML(DBConnection con, String currentEnv) throws DAOException {
        return EnvironmentService.getInstance().getEnvsXML(con, currentEnv);
    }

    /**
     * envId is a String here, unlike the Integer ids elsewhere, so the caller passes the text form
     * as is.
     */
    public Collection<EnvironmentVo> getEnvironmentsForModal(DBConnection conDB, String envId, String strQuery) throws DAOException {
        return EnvironmentService.getInstance().getEnvironmentsForModal(conDB, envId, strQuery);
    }

    public Collection<ProfileVo> getProfilesForModal(DBConnection conDB, String currentProfile, String strQuery, boolean isGlobal, Integer pProfEnvId) throws DAOException {
        return ProfileService.getInstance().getProfilesForModal(conDB, currentProfile, strQuery, isGlobal, pProfEnvId);
    }

    /**
     * Seven arguments in which the three flags cli, pgSearch and isTskSch are split by strings.
     * Each keeps its position exactly as given.
     */
    public Collection<PoolVo> getPoolsForModal(DBConnection conDB, String usrLgn, String strQuery, boolean cli, boolean pgSearch, String strWhere, boolean isTskSch) throws DAOException {
        return GroupService.getInstance().getPoolsForModal(conDB, usrLgn, strQuery, cli, pgSearch, strWhere, isTskSch);
    }

    /**
     * Both dependency and ad-information lookups take only the environment id and return BasicVo
     * collections directly from EnvironmentService.
     */
    public Collection<BasicVo> getEnvDependencies(DBConnection conDB, Integer envId) throws DAOException {
        return EnvironmentService.getInstance().getEnvDependencies(conDB, envId);
    }

    public Collection<BasicVo> getEnvAdInformation(DBConnection conDB, Integer envId) throws DAOException {
        return EnvironmentService.getInstance().getEnvAdInformation(conDB, envId);
    }

    /**
     * Paged environment list; init, endInit and the filter go through unchecked, the same as the
     * other list methods here.
     */
    public NavigationVo getEnvironmentsList(DBConnection con, Integer init, Integer endInit, EnvironmentFilterVo environmentFilterVo) throws DAOException {
        return EnvironmentService.getInstance().getEnvironmentsList(con, init, endInit, environmentFilterVo);
    }

    public Collection<LblSetVo> getLabelSets(DBConnection con) throws DAOException {
        return EnvironmentService.getInstance().getLabelSets(con);
    }

    /**
     * Passes the environment together with a collection of DocumentVo and the session data. Both
     * exception types are declared.
     */
    public void insertEnvironment(DBConnection conDB, EnvironmentVo environmentVo, Collection<DocumentVo> docVos, UserData uvo) throws DAOException, DogmaException {
        EnvironmentService.getInstance().insertEnvironment(conDB, environmentVo, docVos, uvo);
    }

    public void updateEnvironment(DBConnection con, EnvironmentVo environmentVo, String login) throws DogmaException, DAOException {
        EnvironmentService.getInstance().updateEnvironment(con, environmentVo, login);
    }

    /**
     * Catches DAOException from EnvironmentService and rethrows it wrapped in a new
     * DogmaException, so callers of this id lookup need handle only DogmaException, as with the
     * name overload below. A literal null as the second argument matches both overloads and fails
     * to compile.
     */
    public EnvironmentVo getEnvironment(DBConnection com, Integer envId) throws DogmaException {
        try {
            return EnvironmentService.getInstance().getEnvironment(com, envId);
        } catch (DAOException e) {
            throw new DogmaException(e);
        }
    }

    /**
     * The name lookup declares only DogmaException and has no catch block, since this method's
     * throws clause covers what the service call can raise.
     */
    public EnvironmentVo getEnvironment(DBConnection conDB, String envName) throws DogmaException {
        return EnvironmentService.getInstance().getEnvironment(conDB, envName);
    }

    /**
     * Runs EnvironmentService's data setup for one environment, tagged with the acting login. It
     * declares DAOException only.
     */
    public void initEnvironmentData(DBConnection con, Integer envId, String login) throws DAOException {
        EnvironmentService.getInstance().initEnvironmentData(con, envId, login);
    }

    public String getAllEnvsXML(DBConnection con) throws DAOException {
        return EnvironmentService.getInstance().getAllEnvsXML(con);
    }

    /**
     * cloneObjects can be built with getCloneObjectsForEnvironment. The array is passed as the
     * same object, so the service sees exactly the entries the caller set.
     */
    public void cloneEnvironment(DBConnection con, Integer envId, EnvironmentVo environmentVo, boolean[] cloneObjects, UserData uvo) throws DogmaException, DAOException {
        EnvironmentService.getInstance().cloneEnvironment(con, envId, environmentVo, cloneObjects, uvo);
    }

    /**
     * Two connections, passed in the order con then convads, and both DBConnection. The result is
     * a collection of strings from EnvironmentService.
     */
    public Collection<String> removeEnvironments(DBConnection con, DBConnection convads, Collection<EnvironmentVo> environments, String login) throws DogmaException, DAOException {
        return EnvironmentService.getInstance().removeEnvironments(con, convads, environments, login);
    }

    public String getEnvironmentsXML(DBConnection con, String currentEnv) throws DAOException {
        return EnvironmentService.getInstance().getEnvironmentsXML(con, currentEnv);
    }

    /**
     * Campaign methods map to shorter CampaignService names: getAllCampaign to getAllVo,
     * getCampaignVo to getVo, getGlobalCampaignVo to getGlobalVo. Search the service under those
     * names.
     */
    public Collection<CampaignVo> getAllCampaign(DBConnection conDB, Integer envId) throws DogmaException {
        return CampaignService.getInstance().getAllVo(conDB, envId);
    }

    /**
     * id comes before envId and both are Integer, so a transposed pair compiles.
     * getGlobalCampaignVo below takes the id alone.
     */
    public CampaignVo getCampaignVo(DBConnection conDB, Integer id, Integer envId) throws DogmaException {
        return CampaignService.getInstance().getVo(conDB, id, envId);
    }

    public CampaignVo getGlobalCampaignVo(DBConnection conDB, Integer id) throws DogmaException {
        return CampaignService.getInstance().getGlobalVo(conDB, id);
    }

    /**
     * updateCampaignVo calls CampaignService.update and identifies the actor by login string.
     * createCampaignVo calls create and takes the full UserData.
     */
    public void updateCampaignVo(DBConnection conDB, CampaignVo vo, String usrLgn) throws DogmaException {
        CampaignService.getInstance().update(conDB, vo, usrLgn);
    }

    public void createCampaignVo(DBConnection conDB, CampaignVo vo, UserData uvo) throws DogmaException {
        CampaignService.getInstance().create(conDB, vo, uvo);
    }

    /**
     * Calls CampaignService.delete with the whole collection and the session data, and returns one
     * DeleteResultVo.
     */
    public DeleteResultVo deleteCampaigns(DBConnection conDB, Collection<CampaignVo> vos, UserData uvo) throws DogmaException {
        return CampaignService.getInstance().delete(conDB, vos, uvo);
    }

    /**
     * Calls CampaignService.getList; startRow, endRows and the filter are passed unchanged.
     */
    public NavigationVo getCampaignList(DBConnection conDB, Integer startRow, Integer endRows, CampaignFilterVo filter) throws DogmaException {
        return CampaignService.getInstance().getList(conDB, startRow, endRows, filter);
    }

    /**
     * Takes no DBConnection and declares no checked exception. Fourteen values go through in
     * order: ids, a Date, an InetAddress, login, password, two Integer arrays and the
     * pollEnvNatLan flag. Seven of them are Integer, so a misplaced id still compiles.
     */
    public CampaignVo getCampaign(Integer envId, Integer userId, java.util.Date date, Integer poolId, InetAddress inet, String login, String password, Integer[] profileIds, Integer[] passOnlyRoles, Integer processId, Integer sessProperties, Integer userType, Integer LanEid, boolean pollEnvNatLan) {
        return CampaignService.getInstance().getCampaign(envId, userId, date, poolId, inet, login, password, profileIds, passOnlyRoles, processId, sessProperties, userType, LanEid, pollEnvNatLan);
    }
    /**
     * Returns CampaignService's String for the campaign and environment ids, which come in that
     * order.
     */
    public String activateCampaign(DBConnection conDB,Integer campId, Integer envId) throws DogmaException {
    	return CampaignService.getInstance().activateCampaign(conDB, campId, envId);
    }

    /**
     * The three cache methods take no DBConnection, unlike the campaign methods above. They pass
     * only the campaign, or the campaign id with its environment ids, to CampaignService.
     */
    public void addCacheCampaign(CampaignVo cmp) throws DogmaException {
        CampaignService.getInstance().addCacheCampaign(cmp);
    }

    public void updateCacheCampaign(CampaignVo cmp) throws DogmaException {
        CampaignService.getInstance().updateCacheCampaign(cmp);
    }

    public void deleteCacheCampaigns(Integer campId, Collection<Integer> envs) throws DogmaException {
        CampaignService.getInstance().deleteCacheCampaigns(campId, envs);
    }

    /**
     * User methods from here go mostly to UserService. lockUser takes two login strings, the
     * target and the locking user, so swapping them compiles.
     */
    public void lockUser(DBConnection con, String login, String lockUserLogin, UserData uvo) throws DogmaException {
        UserService.getInstance().lockUser(con, login, lockUserLogin, uvo);
    }

    public void unlockUser(DBConnection con, String login, UserData uvo) throws DogmaException {
        UserService.getInstance().unlockUser(con, login, uvo);
    }

    /**
     * Paged user list; init, endInit and the filter go to UserService unchanged.
     */
    public NavigationVo getUsersList(DBConnection con, Integer init, Integer endInit, UserFilterVo userFilterVo) throws DAOException {
        return UserService.getInstance().getUsersList(con, init, endInit, userFilterVo);
    }

    /**
     * getUserDependencies declares DogmaException and takes a login with an environment id.
     * getUsrAdInformation below declares DAOException and takes the login alone.
     */
    public Collection<BasicVo> getUserDependencies(DBConnection con, String login, Integer envId) throws DogmaException {
        return UserService.getInstance().getUserDependencies(con, login, envId);
    }

    public Collection<BasicVo> getUsrAdInformation(DBConnection conDB, String login) throws DAOException {
        return UserService.getInstance().getUsrAdInformation(conDB, login);
    }

    /**
     * userFlag is an int and isAdd chooses between adding and removing it, following the parameter
     * name. Both go to UserService as given.
     */
    public void updateUserFlag(DBConnection con, UserVo userVo, int userFlag, boolean isAdd) throws DogmaException {
        UserService.getInstance().updateUserFlag(con, userVo, userFlag, isAdd);
    }

    /**
     * There are two getUser overloads, with two and three arguments, so a null login never makes
     * the call ambiguous. The three-argument form adds the external flag.
     */
    public UserVo getUser(DBConnection con, String login) throws DogmaException {
        return UserService.getInstance().getUser(con, login);
    }

    public UserVo getUser(DBConnection conDB, String name, boolean external) throws DogmaException {
        return UserService.getInstance().getUser(conDB, name, external);
    }

    /**
     * Passes its one String, named password, to UserService as the lookup value.
     */
    public UserVo getUserByAlternativeLogin(DBConnection con, String password) throws DogmaException {
        return UserService.getInstance().getUserByAlternativeLogin(con, password);
    }

    public boolean isUserInHierarchy(DBConnection con, String login) throws DAOException {
        return UserService.getInstance().isUserInHierarchy(con, login);
    }

    public void setUserLastLogin(DBConnection con, UserVo userVo) throws DAOException {
        UserService.getInstance().setUserLastLogin(con, userVo);
    }

    public Collection<UserVo> getWSUsers(DBConnection conDB) throws DAOException {
        return UserService.getInstance().getWSUsers(conDB);
    }

    /**
     * enabledLoginTypes is a String array handed to UserService as the same array object, with no
     * copy made.
     */
    public Collection<UserVo> getLockedUsers(DBConnection con, String[] enabledLoginTypes) throws DAOException {
        return UserService.getInstance().getLockedUsers(con, enabledLoginTypes);
    }

    /**
     * Returns a primitive int, so a count cannot come back as null.
     */
    public int getUserCount(DBConnection con) throws DAOException {
        return UserService.getInstance().getUserCount(con);
    }

    /**
     * Returns a boolean despite the get prefix. canids and strCandidates are both forwarded as
     * given.
     */
    public boolean getPoolsForUser(DBConnection conDB, Collection<Integer> canids, String strCandidates) throws DAOException {
        return UserService.getInstance().getPoolsForUser(conDB, canids, strCandidates);
    }

    public Collection<UserVo> getUsersFromProfile(DBConnection conDB, Integer envId) throws DAOException {
        return UserService.getInstance().getUsersFromProfile(conDB, envId);
    }

    /**
     * Returns UserService's int result unchanged. The user string, the UserVo, the session data
     * and the isExternal flag go through in that order.
     */
    public int cloneUser(DBConnection con, String user, UserVo userVo, UserData uvo, boolean isExternal) throws DogmaException {
        return UserService.getInstance().cloneUser(con, user, userVo, uvo, isExternal);
    }

    public void validateAutogeneratedPool(DBConnection con, String currentUser, UserData uvo) throws DAOException, DogmaException {
        UserService.getInstance().validateAutogeneratedPool(con, currentUser, uvo);
    }

    /**
     * Returns an int, not a boolean, so callers compare the code themselves.
     */
    public int existUser(DBConnection con, String login) throws DogmaException {
        return UserService.getInstance().existUser(con, login);
    }

    /**
     * Calls UserService.includeUserWithGroupAndProfName with the arguments in their given order;
     * no fixed values are added.
     */
    public boolean includeUserWithGroupAndProfName(DBConnection con, UserVo userVo, String[] arrayPools, String[] poolsNames, String[] profilesNames, ArrayList<UsrStylesVo> alstUsrStyles, UserData uvo, boolean isUpdate) throws DogmaException {
        return UserService.getInstance().includeUserWithGroupAndProfName(con, userVo, arrayPools, poolsNames, profilesNames, alstUsrStyles, uvo, isUpdate);
    }

    /**
     * The shortest includeUser form. It calls UserService's ten-argument includeUser, putting null
     * in the slot after the style list and true as the last argument, neither of which a caller of
     * this form can set.
     */
    public boolean includeUser(DBConnection con, UserVo userVo, String[] arrayPools, String[] poolsNames, String[] profilesNames, ArrayList<UsrStylesVo> alstUsrStyles, UserData uvo, boolean isUpdate) throws DogmaException {
        return UserService.getInstance().includeUser(con, userVo, arrayPools, poolsNames, profilesNames, alstUsrStyles, null, uvo, isUpdate, true);
    }

    /**
     * Calls the ten-argument facade overload below with null for globProfsNames. Through that path
     * the call reaches UserService's eleven-argument includeUser, with true appended at the end.
     */
    public boolean includeUser(DBConnection con, UserVo userVo, String[] arrayPools, String[] poolsNames, String[] profilesNames, ArrayList<UsrStylesVo> alstUsrStyles, String[] globPoolsNames, UserData uvo, boolean isUpdate) throws DogmaException {
        return includeUser(con, userVo, arrayPools, poolsNames, profilesNames, alstUsrStyles, globPoolsNames, null, uvo, isUpdate);
    }

    /**
     * The fullest includeUser form, with both global pool and global profile names. It appends
     * true as an eleventh argument to UserService.
     */
    public boolean includeUser(DBConnection con, UserVo user, String[] poolsKeys, String[] poolsNames, String[] profilesNames, ArrayList<UsrStylesVo> userStyle, String[] globPoolsNames, String[] globProfsNames, UserData uvo, boolean isUpdate) throws DogmaException {
        return UserService.getInstance().includeUser(con, user, poolsKeys, poolsNames, profilesNames, userStyle, globPoolsNames, globProfsNames, uvo, isUpdate, true);
    }

    /**
     * Two connections, con then convads, passed in that order. The collection's outcome returns as
     * a DeleteResultVo.
     */
    public DeleteResultVo removeUsers(DBConnection con, DBConnection convads, Collection<UserVo> users, UserData uvo) throws DogmaException {
        return UserService.getInstance().removeUsers(con, convads, users, uvo);
    }

    /**
     * Returns Object, so callers cast the result to whatever UserService produced.
     */
    public Object removeUser(DBConnection con, DBConnection convads, UserVo user, UserData uvo) throws DogmaException, DAOException {
        return UserService.getInstance().removeUser(con, convads, user, uvo);
    }

    public void updateUsrStyle(DBConnection con, String strUsrId, UserData uvo) throws DogmaException {
        UserService.getInstance().updateUsrStyle(con, strUsrId, uvo);
    }

    /**
     * Ten arguments pass through unchanged. USER_WEB_AUTH_MNL is an ordinary String parameter
     * despite its upper-case name, and sendUserCredentialsByEmail is the last flag.
     */
    public void updateUser(DBConnection con, UserVo user, UserData uvo, boolean isExternal, String[] arrPools, String[] arrPoolsName, String[] arrProfiles, ArrayList<UsrStylesVo> userStyle, String USER_WEB_AUTH_MNL, boolean sendUserCredentialsByEmail) throws DogmaException {
        UserService.getInstance().updateUser(con, user, uvo, isExternal, arrPools, arrPoolsName, arrProfiles, userStyle, USER_WEB_AUTH_MNL, sendUserCredentialsByEmail);
    }

    public void updateUserEmail(DBConnection con, String login, String email) throws DogmaException {
        UserService.getInstance().updateUserEmail(con, login, email);
    }

    /**
     * getUserProfilesStrings declares DogmaException, while getUserPoolsStrings further down
     * declares DAOException, though both return String arrays for a login.
     */
    public String[] getUserProfilesStrings(DBConnection con, String login) throws DogmaException {
        return UserService.getInstance().getUserProfilesStrings(con, login);
    }

    /**
     * The short updateUserEnv passes null in the slot after userStyle, where the longer form below
     * passes glbPools. UserService's ten-argument overload receives it.
     */
    public void updateUserEnv(DBConnection con, Integer envId, UserVo user, UserData uvo, boolean isExternal, String[] arrPools, String[] arrPoolsName, ArrayList<UsrStylesVo> userStyle, String USER_WEB_AUTH_MNL) throws DogmaException {
        UserService.getInstance().updateUserEnv(con, envId, user, uvo, isExternal, arrPools, arrPoolsName, userStyle, null, USER_WEB_AUTH_MNL);
    }

    /**
     * The long form forwards glbPools and globPoolsNames to UserService's eleven-argument
     * updateUserEnv.
     */
    public void updateUserEnv(DBConnection con, Integer idEnvironment, UserVo user, UserData uvo, boolean isExternal, String[] arrPools, String[] arrPoolsName, ArrayList<UsrStylesVo> userStyle, String[] glbPools, String[] globPoolsNames, String USER_WEB_AUTH_MNL) throws DogmaException {
        UserService.getInstance().updateUserEnv(con, idEnvironment, user, uvo, isExternal, arrPools, arrPoolsName, userStyle, glbPools, globPoolsNames, USER_WEB_AUTH_MNL);
    }

    /**
     * Two connections and a DogmaException returned rather than thrown. The caller must check the
     * returned value as well as handle both declared exception types.
     */
    public DogmaException removeUserFromEnvironment(DBConnection con, DBConnection convads, UserVo user, Integer envId, UserData uvo) throws DogmaException, DAOException {
        return UserService.getInstance().removeUserFromEnvironment(con, convads, user, envId, uvo);
    }

    /**
     * The environment and profile collections go to UserService as the caller's own objects.
     */
    public Collection<ProfileVo> getUserProfilesForEnvironments(DBConnection con, String login, Collection<EnvironmentVo> environment, Collection<ProfileVo> collection) throws DogmaException {
        return UserService.getInstance().getUserProfilesForEnvironments(con, login, environment, collection);
    }

    public Collection<ProfileVo> getUserProfiles(DBConnection con, String login) throws DogmaException {
        return UserService.getInstance().getUserProfiles(con, login);
    }

    /**
     * The collection form of removing users from one environment. It takes two connections, con
     * then convads, and returns a DeleteResultVo.
     */
    public DeleteResultVo removeUsersEnv(DBConnection con, DBConnection convads, Integer envId, Collection<UserVo> users, UserData uvo) throws DogmaException {
        return UserService.getInstance().removeUsersEnv(con, convads, envId, users, uvo);
    }

    public Collection<PoolVo> getUserPoolsForEnvironments(DBConnection con, String login, Collection<EnvironmentVo> environment, Collection<PoolVo> poolCol) throws DAOException {
        return UserService.getInstance().getUserPoolsForEnvironments(con, login, environment, poolCol);
    }

    /**
     * Shares its name with the seven-argument getPoolsXML further down, which goes to
     * GroupService. This five-argument form goes to UserService, and the argument count decides
     * which.
     */
    public String getPoolsXML(DBConnection conDB, String usrLgn, Collection<EnvironmentVo> environements, boolean check, String str) throws DAOException {
        return UserService.getInstance().getPoolsXML(conDB, usrLgn, environements, check, str);
    }

    /**
     * Four-argument getProfilesXML, sent to UserService. The three-argument overload above goes to
     * ProfileService.
     */
    public String getProfilesXML(DBConnection con, String login, Collection<EnvironmentVo> environement, boolean global) throws DAOException {
        return UserService.getInstance().getProfilesXML(con, login, environement, global);
    }

    public String[] getUserPoolsStrings(DBConnection con, String login) throws DAOException {
        return UserService.getInstance().getUserPoolsStrings(con, login);
    }

    public Collection<PoolVo> getUserPools(DBConnection con, String login) throws DAOException {
        return UserService.getInstance().getUserPools(con, login);
    }

    /**
     * Two Date values, dtm and dtm2, and an Integer named arrSkip pass through unchanged. Both
     * exception types are declared.
     */
    public String getUsersByHierarchyXML(DBConnection con, String login, String usrName, String strEnvs, String t_tprofile, Integer arrSkip, java.util.Date dtm, java.util.Date dtm2) throws DAOException, DogmaException {
        return UserService.getInstance().getUsersByHierarchyXML(con, login, usrName, strEnvs, t_tprofile, arrSkip, dtm, dtm2);
    }

    /**
     * envId comes before login here, the reverse of getUserDependencies above.
     */
    public UserVo getUserEnv(DBConnection con, Integer envId, String login) throws DAOException {
        return UserService.getInstance().getUserEnv(con, envId, login);
    }

    /**
     * Appends false as a fourth argument, and callers of this facade cannot change it. pass and
     * pass2 are both String and keep their order.
     */
    public void changeUserPwd(DBConnection con, String pass, String pass2) throws DogmaException {
        UserService.getInstance().changeUserPwd(con, pass, pass2, false);
    }

    public String getUserProfilesXML(DBConnection con, String login) throws DAOException {
        return UserService.getInstance().getUserProfilesXML(con, login);
    }

    public String getEnvUsersProfilesXML(DBConnection con, String login, Integer profId, String str) throws DAOException {
        return UserService.getInstance().getEnvUsersProfilesXML(con, login, profId, str);
    }

    public String getUserEnvsXML(DBConnection con, String login) throws DAOException {
        return UserService.getInstance().getUserEnvsXML(con, login);
    }

    public String getUserPoolsXML(DBConnection con, String strEnvs) throws DAOException {
        return UserService.getInstance().getUserPoolsXML(con, strEnvs);
    }

    /**
     * getExternalUsersXML and getExternalUsers take no connection, only a string, and declare
     * DogmaException.
     */
    public String getExternalUsersXML(String usr) throws DogmaException {
        return UserService.getInstance().getExternalUsersXML(usr);
    }

    public Collection<UserVo> getExternalUsers(String users) throws DogmaException{
        return UserService.getInstance().getExternalUsers(users);
    }

    /**
     * getUsersXML has four-argument and three-argument overloads that differ in count, so a null
     * among the strings does not make the call ambiguous.
     */
    public String getUsersXML(DBConnection con, String login, String name, Integer hierarchy) throws DAOException {
        return UserService.getInstance().getUsersXML(con, login, name, hierarchy);
    }

    /**
     * envId is a String here, while profileId is an Integer; both go to UserService with two
     * Dates.
     */
    public String getUsersForSubstitutesXML(DBConnection con, String login, String envId, Integer profileId, String query, java.util.Date dtm, java.util.Date dtm2) throws DAOException {
        return UserService.getInstance().getUsersForSubstitutesXML(con, login, envId, profileId, query, dtm, dtm2);
    }

    public String getUsersXML(DBConnection con, String login, String query) throws DAOException {
        return UserService.getInstance().getUsersXML(con, login, query);
    }

    public String getEnvPoolUsersXML(DBConnection con, Integer canid2, Integer gru) throws DAOException {
        return UserService.getInstance().getEnvPoolUsersXML(con, canid2, gru);
    }

    public Collection<UsrStylesVo> getUserStyles(DBConnection conDB, String login) throws DAOException {
        return UserService.getInstance().getUserStyles(conDB, login);
    }

    /**
     * Calls UserService.isValidEmailFormat, whose name differs from this facade method's name. It
     * needs no connection and declares no checked exception.
     */
    public boolean isUserValidEmailFormat(String email) {
        return UserService.getInstance().isValidEmailFormat(email);
    }

    public boolean isValidLoginFormat(String login) {
        return UserService.getInstance().isValidLoginFormat(login);
    }

    public Collection<UserVo> getAllUsers(DBConnection conDB) throws DogmaException {
        return UserService.getInstance().getAllUsers(conDB);
    }

    /**
     * Scheduler methods from here go to SchedulerService and declare DogmaException. The exception
     * is syncScheduler, which adds DAOException.
     */
    public Collection<BusClassVo> getBusinessClassesScheduler(DBConnection conDB, Integer envId) throws DogmaException {
        return SchedulerService.getInstance().getBusinessClassesScheduler(conDB, envId);
    }

    public Collection<BusClassVo> getBusinessClasses(DBConnection conDB, Integer envId) throws DogmaException {
        return SchedulerService.getInstance().getBusinessClasses(conDB, envId);
    }

    public Collection<SchBusClaActivityVo> getSchedulersException(DBConnection conDB, Integer envId, Integer schId) throws DogmaException {
        return SchedulerService.getInstance().getSchedulersException(conDB, envId, schId);
    }

    /**
     * getScheduler(conDB, envId, String) and getScheduler(conDB, envId, Integer) below are
     * overloads. A literal null as the third argument matches both and fails to compile; a
     * five-argument form also exists.
     */
    public SchBusClaActivityVo getScheduler(DBConnection conDB, Integer envId, String busVoA) throws DogmaException {
        return SchedulerService.getInstance().getScheduler(conDB, envId, busVoA);
    }

    public SchBusClaActivityVo getScheduler(DBConnection conDB, Integer envId, Integer schId) throws DogmaException {
        return SchedulerService.getInstance().getScheduler(conDB, envId, schId);
    }

    public void runSchedulerNow(DBConnection conDB, Integer envId, Integer schId) throws DogmaException {
        SchedulerService.getInstance().runSchedulerNow(conDB, envId, schId);
    }

    /**
     * Collection and single-scheduler removeScheduler both call SchedulerService.remove. The
     * collection form returns strings and the single form returns nothing. A literal null as the
     * second argument is ambiguous between them.
     */
    public Collection<String> removeScheduler(DBConnection conDB, Collection<SchBusClaActivityVo> schedulers, String usrLgn) throws DogmaException {
        return SchedulerService.getInstance().remove(conDB, schedulers, usrLgn);
    }

    public void removeScheduler(DBConnection conDB, SchBusClaActivityVo scheduler, String usrLgn) throws DogmaException {
        SchedulerService.getInstance().remove(conDB, scheduler, usrLgn);
    }

    /**
     * Returns the service's boolean. The date and the admin user id string go through exactly as
     * given.
     */
    public boolean createSchedForLoadEntityCube(DBConnection conDB, BusEntityVo busEntityVo, java.util.Date d_scheduled_date, String internalAdminUserId, UserData uvo) throws DogmaException {
        return SchedulerService.getInstance().createSchedForLoadEntityCube(conDB, busEntityVo, d_scheduled_date, internalAdminUserId, uvo);
    }

    public SchBusClaActivityVo getScheduler(DBConnection conDB, Integer envId, String name, Integer busClassId, String processId) throws DogmaException {
        return SchedulerService.getInstance().getScheduler(conDB, envId, name, busClassId, processId);
    }

    public boolean createSchedForLoadProcessCube(DBConnection conDB, ProDefinitionVo proDefVo, java.util.Date d_scheduled_date, String internalAdminUserId, UserData uvo) throws DogmaException {
        return SchedulerService.getInstance().createSchedForLoadProcessCube(conDB, proDefVo, d_scheduled_date, internalAdminUserId, uvo);
    }

    public void createSchedulerForUpdateAttributeTranslationColumn(DBConnection conDB, LanguageVo languageVo, java.util.Date scheduledDate, UserData uvo) throws DogmaException {
        SchedulerService.getInstance().createSchedulerForUpdateAttributeTranslationColumn(conDB, languageVo, scheduledDate, uvo);
    }

    public Collection<BasicVo> getSchedulerDependencies(DBConnection conDB, Integer envId, Integer id) throws DogmaException {
        return SchedulerService.getInstance().getSchedulerDependencies(conDB, envId, id);
    }

    /**
     * Always passes true for dateValidated. The four-argument insertScheduler below lets the
     * caller choose it.
     */
    public void insertScheduler(DBConnection conDB, SchBusClaActivityVo schBusClaActivityVo, UserData uvo) throws DogmaException {
        SchedulerService.getInstance().insert(conDB, schBusClaActivityVo, true, uvo);
    }

    public Collection<String> findSchedulersWithBusClassExceptFor(DBConnection conDB, Integer schBusClaId, Integer envId, Integer entityId) throws DogmaException {
        return SchedulerService.getInstance().findSchedulersWithBusClassExceptFor(conDB, schBusClaId, envId, entityId);
    }

    public void insertScheduler(DBConnection conDB, SchBusClaActivityVo schBusClaActivityVo, boolean dateValidated, UserData uvo) throws DogmaException {
        SchedulerService.getInstance().insert(conDB, schBusClaActivityVo, dateValidated, uvo);
    }

    public void updateScheduler(DBConnection conDB, SchBusClaActivityVo schBusClaActivityVo, UserData uvo) throws DogmaException {
        SchedulerService.getInstance().update(conDB, schBusClaActivityVo, uvo);
    }

    /**
     * Calls SchedulerService.insert with true and then a fifth argument, also true, which is the
     * only difference from insertScheduler.
     */
    public void cloneScheduler(DBConnection conDB, SchBusClaActivityVo schBusClaActivityVo, UserData uvo) throws DogmaException {
        SchedulerService.getInstance().insert(conDB, schBusClaActivityVo, true, uvo, true);
    }

    /**
     * Calls SchedulerService.enableDisable with the whole collection at once.
     */
    public void enableDisableScheduler(DBConnection conDB, Collection<SchBusClaActivityVo> schedulers, UserData uvo) throws DogmaException {
        SchedulerService.getInstance().enableDisable(conDB, schedulers, uvo);
    }

    public NavigationVo getSchedulersList(DBConnection conDB, Integer startRow, Integer endRows, SchedulerFilterVo filter) throws DogmaException {
        return SchedulerService.getInstance().getSchedulersList(conDB, startRow, endRows, filter);
    }

    public void syncScheduler(DBConnection conDB, Integer envId, Collection<SchBusClaActivityVo> schedulers, UserData uvo) throws DogmaException, DAOException {
        SchedulerService.getInstance().syncScheduler(conDB, envId, schedulers, uvo);
    }

    /**
     * Calls URLShortenerServices from com.talvalor.business and declares DAOException.
     */
    public NavigationVo getShortenedURLsList(DBConnection conDB, Integer startRow, Integer endRows, UrlShortenerFilterVo vo) throws DAOException {
        return URLShortenerServices.getInstance().getShortenedURLsList(conDB, startRow, endRows, vo);
    }

    /**
     * This overload and the next differ only in the filter type. This one takes
     * com.talvalor.vo.filter.PoolFilterVo, the next takes the imported biz.lanrevik PoolFilterVo. A
     * bare null as the filter matches both and will not compile, so cast it to the type you
     * intend.
     */
    public NavigationVo getGroupsList(DBConnection conDB, Integer startRow, Integer endRows, com.talvalor.vo.filter.PoolFilterVo filter) throws DAOException {
        return GroupService.getInstance().getGroupsList(conDB, startRow, endRows, filter);
    }

    /**
     * This overload takes the imported biz.lanrevik PoolFilterVo. The one above takes the com.talvalor
     * PoolFilterVo of the same simple name, and both reach GroupService.getGroupsList.
     */
    public NavigationVo getGroupsList(DBConnection conDB, Integer startRow, Integer endRows, PoolFilterVo filter) throws DAOException {
        return GroupService.getInstance().getGroupsList(conDB, startRow, endRows, filter);
    }

    /**
     * The four-argument form inserts isMasterAdSync between envId and poolId. Both ids are
     * Integer, so in either form a swapped pair compiles.
     */
    public Collection<BasicVo> getGroupDependencies(DBConnection conDB, Integer envId, Integer poolId) throws DAOException {
        return GroupService.getInstance().getGroupDependencies(conDB, envId, poolId);
    }

    public Collection<BasicVo> getGroupDependencies(DBConnection conDB, Integer envId, boolean isMasterAdSync, Integer poolId) throws DAOException {
        return GroupService.getInstance().getGroupDependencies(conDB, envId, isMasterAdSync, poolId);
    }

    /**
     * Takes pool and user ids as Integer plus the session data. It declares only DAOException.
     */
    public void insertEnvPool(DBConnection conDB, Integer poolId, Integer usrId, UserData uvo) throws DAOException {
        GroupService.getInstance().insertEnvPool(conDB, poolId, usrId, uvo);
    }

    /**
     * insertPool takes UserData and two flags, notPreDefUsrs and doubleClone. updatePoolGlobal
     * below takes a login string instead and no flags.
     */
    public void insertPool(DBConnection conDB, PoolVo poolVo, Collection<Integer> pcliCol, UserData uvo, boolean notPreDefUsrs, boolean doubleClone) throws DAOException, DogmaException {
        GroupService.getInstance().insertPool(conDB, poolVo, pcliCol, uvo, notPreDefUsrs, doubleClone);
    }
    public void updatePoolGlobal(DBConnection conDB, PoolVo poolVo, Collection<Integer> pcliCol, String login) throws DogmaException, DAOException {
        GroupService.getInstance().updatePoolGlobal(conDB, poolVo, pcliCol, login);
    }


    /**
     * Returns a DogmaException rather than throwing it, and also declares DogmaException as
     * thrown. A caller must handle both paths.
     */
    public DogmaException determinateCanDeleteGroup(DBConnection conDB, PoolVo poolVo, Integer envId) throws DogmaException {
        return GroupService.getInstance().determinateCanDeleteGroup(conDB, poolVo, envId);
    }

    /**
     * Single-pool removePoolEnv returns Object and declares both types. The collection form
     * further down returns DeleteResultVo and declares only DogmaException, and a literal null
     * third argument is ambiguous between them.
     */
    public Object removePoolEnv(DBConnection conDB, Integer envId, PoolVo pool, String usrLgn) throws DAOException, DogmaException {
        return GroupService.getInstance().removePoolEnv(conDB, envId, pool, usrLgn);
    }

    /**
     * The single and collection forms of removePool take conVads as their only connection. A
     * literal null second argument matches both overloads and fails to compile.
     */
    public Object removePool(DBConnection conVads, PoolVo pool, String usrLgn) throws DogmaException, DAOException {
        return GroupService.getInstance().removePool(conVads, pool, usrLgn);
    }

    public DeleteResultVo removePool(DBConnection conVads, Collection<PoolVo> pools, String usrLgn) throws DAOException, DogmaException {
        return GroupService.getInstance().removePool(conVads, pools, usrLgn);
    }

    public DeleteResultVo removePoolEnv(DBConnection conVads, Integer envId, Collection<PoolVo> pools, String usrLgn) throws DogmaException {
        return GroupService.getInstance().removePoolEnv(conVads, envId, pools, usrLgn);
    }
    /**
     * Takes an Integer named gru and returns EnvironmentVo objects from GroupService.
     */
    public Collection<EnvironmentVo> getGruAdInformation(DBConnection conDB, Integer gru) throws DAOException {
        return GroupService.getInstance().getGruAdInformation(conDB, gru);
    }

    public Collection<PoolVo> getManualEnvGroups(DBConnection conDB, Integer envId) throws DogmaException {
        return GroupService.getInstance().getManualEnvGroups(conDB, envId);
    }

    public void updatePoolEnv(DBConnection conDB, PoolVo poolVo, String usrLgn) throws DAOException, DogmaException {
        GroupService.getInstance().updatePoolEnv(conDB, poolVo, usrLgn);
    }

    /**
     * getPool takes an Integer id and declares DogmaException. getPoolVo below takes a String id
     * and declares DAOException. They have different names, so these two are not overloads.
     */
    public PoolVo getPool(DBConnection conDB, Integer poolId) throws DogmaException {
        return GroupService.getInstance().getPool(conDB, poolId);
    }

    public PoolVo getPoolVo(DBConnection conDB, String poolId) throws DAOException {
        return GroupService.getInstance().getPoolVo(conDB, poolId);
    }

    public PoolVo getPoolWithCantEnvs(DBConnection conDB, Integer poolId) throws DAOException {
        return GroupService.getInstance().getPoolWithCantEnvs(conDB, poolId);
    }

    public Collection<Integer> getPoolEnvsId(DBConnection conDB, Integer poolId) throws DAOException {
        return GroupService.getInstance().getPoolEnvsId(conDB, poolId);
    }

    public Collection<EnvironmentVo> getPoolEnvs(DBConnection conDB, Integer poolId) throws DAOException {
        return GroupService.getInstance().getPoolEnvs(conDB, poolId);
    }

    public Collection<PoolVo> getAllPools(DBConnection conDB) throws DAOException {
        return GroupService.getInstance().getAllPools(conDB);
    }

    public Collection<PoolVo> getAllPoolsByName(DBConnection con, String name, Integer envId) throws DAOException {
        return GroupService.getInstance().getAllPoolsByName(con, name, envId);
    }

    /**
     * The building argument is an Integer passed as given. The user's pools come from
     * GroupService.
     */
    public Collection<PoolVo> getAllEnvUserPools(DBConnection conDB, String pcliLgn, Integer building, UserData uvo) throws DogmaException {
        return GroupService.getInstance().getAllEnvUserPools(conDB, pcliLgn, building, uvo);
    }

    /**
     * Returns profiles but calls GroupService. getUserEnvGlobalProfiles further down calls
     * ProfileService instead.
     */
    public Collection<ProfileVo> getAllEnvUserProfiles(DBConnection conDB, String pcliLgn, Integer building, UserData uvo) throws DogmaException {
        return GroupService.getInstance().getAllEnvUserProfiles(conDB, pcliLgn, building, uvo);
    }

    public Collection<PoolVo> getTskSchPools(DBConnection conDB, String login) throws DogmaException {
        return GroupService.getInstance().getTskSchPools(conDB, login);
    }

    public Collection<PoolVo> getUserEnvGlobalPools(DBConnection conDB, String pcliLgn, Integer building, UserData uvo) throws DogmaException {
        return GroupService.getInstance().getUserEnvGlobalPools(conDB, pcliLgn, building, uvo);
    }

    /**
     * Goes to ProfileService although the pool methods around it go to GroupService.
     */
    public Collection<ProfileVo> getUserEnvGlobalProfiles(DBConnection conDB, String pcliLgn, Integer building, UserData uvo) throws DogmaException {
        return ProfileService.getInstance().getUserEnvGlobalProfiles(conDB, pcliLgn, building, uvo) ;
    }

    /**
     * Three Integer ids follow one another, so a transposed pair compiles.
     */
    public Collection<PoolVo> getProElePools(DBConnection conDB, Integer busClassId, Integer busClaActiveStates, Integer busClaId) throws DAOException {
        return GroupService.getInstance().getProElePools(conDB, busClassId, busClaActiveStates, busClaId);
    }

    public Collection<PoolVo> getAllEnvPools(DBConnection conDB, Integer envId) throws DAOException {
        return GroupService.getInstance().getAllEnvPools(conDB, envId);
    }

    /**
     * poolId is an Integer and idEnv is a String; the two are passed as given.
     */
    public Collection<UserVo> getPoolUsers(DBConnection conDB, Integer poolId, String usr, String idEnv) throws DAOException {
        return GroupService.getInstance().getPoolUsers(conDB, poolId, usr, idEnv);
    }

    public String getAllPoolsXML(DBConnection conDB) throws DAOException {
        return GroupService.getInstance().getAllPoolsXML(conDB);
    }

    /**
     * Seven-argument getPoolsXML, sent to GroupService. The three flags assign, search and
     * poolsEnv sit together, so their order matters.
     */
    public String getPoolsXML(DBConnection con, String currentGroup, Integer userId, boolean assign, boolean search, boolean poolsEnv, String processId) throws DAOException {
        return GroupService.getInstance().getPoolsXML(con, currentGroup, userId, assign, search, poolsEnv, processId);
    }

    public String getPoolsEnvXML(DBConnection con, String currentGroup, Integer envId, boolean checkExist, boolean poolsEnv, boolean asignDiagram, String processId) throws DAOException {
        return GroupService.getInstance().getPoolsEnvXML(con, currentGroup, envId, checkExist, poolsEnv, asignDiagram, processId);
    }

    public String getPoolsGlobalAndEnvXML(DBConnection con, String currentGroup, Integer envId, boolean genGruCombo, boolean multSelect, boolean dragAndDrop, String strWhere) throws DAOException {
        return GroupService.getInstance().getPoolsGlobalAndEnvXML(con, currentGroup, envId, genGruCombo, multSelect, dragAndDrop, strWhere);
    }

    public Collection<PoolVo> getFinderUserPoolsEnv(DBConnection con, String currentPool, Integer pool) throws DAOException {
        return GroupService.getInstance().getFinderUserPoolsEnv(con, currentPool, pool);
    }

    public Collection<String> getUsersInGroup(DBConnection con, Integer pool, String assign) throws DAOException {
        return GroupService.getInstance().getUsersInGroup(con, pool, assign);
    }

    /**
     * The map of pools to environments and the validateOnly flag go to GroupService. The result is
     * a map of string lists.
     */
    public HashMap<String, Collection<String>> poolsFromExcel(DBConnection con, HashMap<PoolVo, Collection<EnvironmentVo>> pools, boolean validateOnly, UserData uvo) throws DogmaException {
        return GroupService.getInstance().poolsFromExcel(con, pools, validateOnly, uvo);
    }

    public Collection<PoolVo> getPoolsInHierarchy(DBConnection con, Integer select) throws DogmaException {
        return GroupService.getInstance().getPoolsInHierarchy(con, select);
    }

    /**
     * Translation methods from here to uploadTranslations go to TranslationService.
     */
    public NavigationVo getObjectList(DBConnection con, Integer startRow, Integer endRows, TranslationFilter filter) throws DAOException {
        return TranslationService.getInstance().getObjectList(con, startRow, endRows, filter);
    }

    public void synchronizeTranslation(DBConnection con, Collection<TranslationVo> vos, String usrId) throws DAOException {
        TranslationService.getInstance().synchronizeTranslation(con, vos, usrId);
    }

    /**
     * languageId and eid are Integer and id is a String, all passed unchanged.
     */
    public Collection<TranslationVo> getTranslations(DBConnection con, Integer languageId, Integer eid, String id) throws DAOException {
        return TranslationService.getInstance().getTranslations(con, languageId, eid, id);
    }

    public Collection<TranslationVo> getTranslationsForExport(DBConnection conDB, Integer envId, Integer languageId) throws DAOException {
        return TranslationService.getInstance().getTranslationsForExport(conDB, envId, languageId);
    }

    public Map<String, Integer> getTranslationsInfoCount(DBConnection conDB, Integer envId) throws DAOException {
        return TranslationService.getInstance().getTranslationsInfoCount(conDB, envId);
    }

    /**
     * Two getAllTranslations overloads: one takes only the connection, the other a language id.
     */
    public Collection<TranslationVo> getAllTranslations(DBConnection conDB) throws DAOException {
        return TranslationService.getInstance().getAllTranslations(conDB);
    }

    public Collection<TranslationVo> getAllTranslations(DBConnection conDB, Integer languageId) throws DAOException {
        return TranslationService.getInstance().getAllTranslations(conDB, languageId);
    }

    /**
     * Passes a file path and returns Collection<Object>, so callers cast each element.
     */
    public Collection<Object> uploadTranslations(DBConnection conDB, String filePath, Integer languageId, String login) throws DogmaException {
        return TranslationService.getInstance().uploadTranslations(conDB, filePath, languageId, login);
    }

    /**
     * Functionality methods from here to updateFunctionalitiesTree go to FunctionalityService.
     */
    public Collection<FunctionalityVo> getRecomendedFunctionalities(DBConnection conDB) throws DAOException {
        return FunctionalityService.getInstance().getRecomendedFunctionalities(conDB);
    }

    public Collection<FunctionalityVo> getGlobalFunctionalities(DBConnection conDB) throws DAOException {
        return FunctionalityService.getInstance().getGlobalFunctionalities(conDB);
    }

    /**
     * Calls FunctionalityService.syncronize, spelled that way, passing the deleteAll flag and the
     * collection unchanged.
     */
    public void syncronizeFunctionalities(DBConnection conDB, Integer envId, boolean deleteAll, Collection<FunctionalityVo> functionalities, String usrLgn) throws DAOException, DogmaException {
        FunctionalityService.getInstance().syncronize(conDB, envId, deleteAll, functionalities, usrLgn);
    }

    /**
     * Calls FunctionalityService.getDependencies with the functionality id.
     */
    public Collection<BasicVo> getFunctionalityDependencies(DBConnection conDB, Integer functId) throws DAOException {
        return FunctionalityService.getInstance().getDependencies(conDB, functId);
    }

    public FunctionalityVo getFunctionalityVo(DBConnection conDB, Integer functionalityId) throws DAOException {
        return FunctionalityService.getInstance().getFunctionalityVo(conDB, functionalityId);
    }

    public NavigationVo getAllFunctionalitiesList(DBConnection conDB, FunctionalityFilterVo filter) throws DAOException {
        return FunctionalityService.getInstance().getAllFunctionalitiesList(conDB, filter);
    }

    public NavigationVo getFunctionalitiesPagedList(DBConnection conDB, Integer startRow, Integer endRows, FunctionalityFilterVo filter) throws DAOException {
        return FunctionalityService.getInstance().getFunctionalitiesPagedList(conDB, startRow, endRows, filter);
    }

    public Collection<FunctionalityVo> getEnvFunctionalities(DBConnection conDB, Integer envId) throws DAOException {
        return FunctionalityService.getInstance().getEnvFunctionalities(conDB, envId);
    }

    /**
     * Calls FunctionalityService.canDelete with the functionality id and then the environment id.
     */
    public boolean canDeleteFunctionality(DBConnection conDB, Integer functId, Integer envId) throws DAOException {
        return FunctionalityService.getInstance().canDelete(conDB, functId, envId);
    }

    /**
     * Two connections and two Integer-keyed maps are passed in the order given, and the map the
     * service builds is returned.
     */
    public HashMap<Integer, Integer> cloneCubeFunctionalities(DBConnection con, DBConnection convads, HashMap<Integer, Integer> arrSqlSmtNumRows, HashMap<Integer, Integer> arrRowsCount, Integer envId, Integer envRef, UserData uvo) throws DogmaException, DAOException {
        return FunctionalityService.getInstance().cloneCubeFunctionalities(con, convads, arrSqlSmtNumRows, arrRowsCount, envId, envRef, uvo);
    }

    public Collection<ProfileVo> getPrfsCanAccessVwFunct(DBConnection con, Integer currentFunctionality, String currentProfile) throws DAOException {
        return FunctionalityService.getInstance().getPrfsCanAccessVwFunct(con, currentFunctionality, currentProfile);

    }

    /**
     * Needs no connection and works from the vos collection the caller passes, along with three
     * Integer ids.
     */
    public String getFunctionalitiesXML(boolean requiresTreeStructure, Collection<FunctionalityVo> vos, Integer envId, Integer processId, Integer cubeId) throws DogmaException {
        return FunctionalityService.getInstance().getFunctionalitiesXML(requiresTreeStructure, vos, envId, processId, cubeId);
    }

    public String getPrfsCanAccessVwFunctXML(DBConnection con, Integer currentFunctionality) throws DAOException {
        return FunctionalityService.getInstance().getPrfsCanAccessVwFunctXML(con, currentFunctionality);
    }

    public Collection<FunctionalityVo> getCubeFunctionalities(DBConnection con, Integer user, Integer currentFunctionality) throws DAOException {
        return FunctionalityService.getInstance().getCubeFunctionalities(con, user, currentFunctionality);
    }

    /**
     * The four createUrl methods need no connection and declare no checked exception. Each returns
     * FunctionalityService's string unchanged.
     */
    public String createUrlProcess(String processId, Integer elementId, Integer envId, UserData uvo) {
        return FunctionalityService.getInstance().createUrlProcess(processId, elementId, envId, uvo);
    }

    public String createUrlMonBusiness(Integer processId) {
        return FunctionalityService.getInstance().createUrlMonBusiness(processId);
    }

    public String createUrlQuery(String currentQuery, Integer queryId) {
        return FunctionalityService.getInstance().createUrlQuery(currentQuery, queryId);
    }

    /**
     * Nine arguments, including four booleans and three Integers, so argument position is the only
     * guard against mixing them.
     */
    public String createUrlCube(String query, Integer query_id, Integer cube_id, Integer rootLevel, boolean roots, boolean description, Integer scaleOverride, boolean selectFilter, boolean checkDimensions) {
        return FunctionalityService.getInstance().createUrlCube(query, query_id, cube_id, rootLevel, roots, description, scaleOverride, selectFilter, checkDimensions);
    }

    public void insertFunctionality(DBConnection conDB, FunctionalityVo functionalityVo, UserData uvo) throws DAOException, DogmaException {
        FunctionalityService.getInstance().insertFunctionality(conDB, functionalityVo, uvo);
    }

    public void updateFunctionality(DBConnection conDB, FunctionalityVo functionalityVo, String usrLgn) throws DogmaException, DAOException {
        FunctionalityService.getInstance().updateFunctionality(conDB, functionalityVo, usrLgn);
    }

    public void cloneFunctionality(DBConnection conDB, FunctionalityVo functionalityVo, UserData uvo) throws DogmaException, DAOException {
        FunctionalityService.getInstance().cloneFunctionality(conDB, functionalityVo, uvo);
    }

    public DeleteResultVo removeFunctionalities(DBConnection conDB, Collection<FunctionalityVo> functionalities, String usrLgn, Integer envId) throws DogmaException, DAOException {
        return FunctionalityService.getInstance().removeFunctionalities(conDB, functionalities, usrLgn, envId);
    }

    public Collection<FunctionalityVo> getFoldersFunctionalities(DBConnection conDB, Integer envId, String name) throws DogmaException, DAOException {
        return FunctionalityService.getInstance().getFoldersFunctionalities(conDB, envId, name);
    }

    public Collection<FunctionalityVo> getAllFunctionalitiesSons(DBConnection conDB, Integer parentId) throws DogmaException, DAOException {
        return FunctionalityService.getInstance().getAllFunctionalitiesSons(conDB, parentId);
    }

    public Collection<FunctionalityVo> getAllFunctionalitiesForTree(DBConnection conDB, Integer envId) throws DogmaException, DAOException {
        return FunctionalityService.getInstance().getAllFunctionalitiesForTree(conDB, envId);
    }

    public void updateFunctionalitiesTree(DBConnection conDB, Collection<FunctionalityVo> functionalities, String usrLgn) throws DogmaException {
        FunctionalityService.getInstance().updateFunctionalitiesTree(conDB, functionalities, usrLgn);
    }

    /**
     * Document type methods go to DocumentTypeService. The wildcard return type means callers read
     * the elements as BasicVo.
     */
    public Collection<? extends BasicVo> getDocumentTypeDependencies(DBConnection conDB, Integer docTypeId) throws DogmaException {
        return DocumentTypeService.getInstance().getDocumentTypeDependencies(conDB, docTypeId);
    }

    public DocTypeVo getDocTypeVo(DBConnection conDB, Integer docTypeId) throws DogmaException {
        return DocumentTypeService.getInstance().getDocTypeVo(conDB, docTypeId);
    }

    /**
     * Calls DocumentTypeService.getDocTypeVoName.
     */
    public DocTypeVo getDocTypeVoByName(DBConnection con, String docTypeName) throws DogmaException {
        return DocumentTypeService.getInstance().getDocTypeVoName(con, docTypeName);
    }

    public Collection<DocTypeMetadataVo> getDocTypeMetadataForDocType(DBConnection conDB, Integer docTypeId) throws DogmaException {
        return DocumentTypeService.getInstance().getDocTypeMetadataForDocType(conDB, docTypeId);
    }

    public DeleteResultVo removeDocTypeVo(DBConnection conDB, Collection<DocTypeVo> docTypes, UserData uvo) throws DogmaException {
        return DocumentTypeService.getInstance().removeDocTypeVo(conDB, docTypes, uvo);
    }

    public NavigationVo getDocTypeListList(DBConnection conDB, Integer startRow, Integer endRows, DocTypeFilterVo docTypeFilterVo) throws DogmaException {
        return DocumentTypeService.getInstance().getDocTypeListList(conDB, startRow, endRows, docTypeFilterVo);
    }

    public void insertDocType(DBConnection conDB, DocTypeVo docTypeVo, UserData uvo) throws DogmaException {
        DocumentTypeService.getInstance().insertDocType(conDB, docTypeVo, uvo);
    }

    public void updateDocType(DBConnection conDB, DocTypeVo docTypeVo, UserData uvo) throws DogmaException {
        DocumentTypeService.getInstance().updateDocType(conDB, docTypeVo, uvo);
    }

    /**
     * Goes to DocumentService.getMaxDocTypeUploadedSize in com.talvalor.business, not to
     * DocumentTypeService.
     */
    public Integer getMaxSizeDocTypeUploaded(DBConnection conDB, Integer docTypeId) throws DogmaException {
        return DocumentService.getInstance().getMaxDocTypeUploadedSize(conDB, docTypeId);
    }

    /**
     * Calls DocumentService.isDocTypeExtensionUsed2 with the type id and the filename.
     */
    public boolean isDocTypeExtensionUsed(DBConnection conDB, Integer docTypeId, String filename) throws DogmaException {
        return DocumentService.getInstance().isDocTypeExtensionUsed2(conDB, docTypeId, filename);
    }

    public Collection<DocTypeVo> getAllDocTypeEnabled(DBConnection conDB) throws DogmaException {
        return DocumentTypeService.getInstance().getAllDocTypeEnabled(conDB);
    }

    public Collection<DocTypeVo> getDefaultDocType(DBConnection conDB) throws DogmaException {
        return DocumentTypeService.getInstance().getDefaultDocType(conDB);
    }

    public Collection<DocTypeVo> getAllDocType(DBConnection conDB) throws DogmaException {
        return DocumentTypeService.getInstance().getAllDocType(conDB);
    }

    /**
     * Four Integer ids in a row, so a swapped pair compiles.
     */
    public boolean isUsedDocTypeMetadata(DBConnection conDB, Integer docTypeId, Integer metadataId, Integer envId) throws DogmaException {
        return DocumentTypeService.getInstance().isUsedDocTypeMetadata(conDB, docTypeId, metadataId, envId);
    }

    public Collection<DocMetadataVo> getDocMetadataForDocument(DBConnection conDB, DocumentVo documentVo) throws DogmaException {
        return DocumentTypeService.getInstance().getDocMetadataForDocument(conDB, documentVo);
    }

    public Collection<DocFreeMetadataVo> getDocFreeMetadataForDocument(DBConnection conDB, DocumentVo documentVo) throws DogmaException {
        return DocumentTypeService.getInstance().getDocFreeMetadataForDocument(conDB, documentVo);
    }

    public DocTypeMetadataVo getDocTypeMetadatVo(DBConnection conDB, Integer docTypeId, Integer metadataId) throws DogmaException {
        return DocumentTypeService.getInstance().getDocTypeMetadatVo(conDB, docTypeId, metadataId);
    }

    /**
     * Calls DocumentService.getDocLock with the document id, then the user id.
     */
    public DocLockVo getDocLockVo(DBConnection conDB, Integer docId, Integer userId) throws DogmaException {
        return DocumentService.getInstance().getDocLock(conDB, docId, userId);
    }

    public Collection<DocTypeMetadataVo> getCommonDocTypeMetadata(DBConnection conDB, Collection<Integer> docTypeIds) throws DogmaException {
        return DocumentTypeService.getInstance().getCommonDocTypeMetadata(conDB, docTypeIds);
    }

    public Collection<DocTypeVo> getDocTypeInIdsList(DBConnection conDB, Collection<Integer> docTypeIds) throws DogmaException {
        return DocumentTypeService.getInstance().getDocTypeInIdsList(conDB, docTypeIds);
    }

    /**
     * Monitor document methods go to MonDocumentService. loadContent is forwarded as given.
     */
    public MonDocumentVo getMonDocumentVo(DBConnection conDB, Integer envId, Integer docId, boolean loadContent) throws DogmaException {
        return MonDocumentService.getInstance().getMonDocumentVo(conDB, envId, docId, loadContent);
    }

    public NavigationVo getMonDocumentList(DBConnection conDB, Integer startRow, Integer endRow, MonDocumentFilterVo filter) throws DogmaException {
        return MonDocumentService.getInstance().getMonDocumentList(conDB, startRow, endRow, filter);
    }

    /**
     * Returns Collection<?>, so callers can only read the elements as Object.
     */
    public Collection<?> getMonDocumentDependencies(DBConnection conDB, Integer docId, Integer envId) throws DogmaException {
        return MonDocumentService.getInstance().getMonDocumentDependencies(conDB, docId, envId);
    }

    /**
     * The insert and update forms both pass the accesses collection to MonDocumentService as the
     * caller's own object.
     */
    public void insertMonDocument(DBConnection conDB, MonDocumentVo monDocumentVo, Collection<ObjAccessVo> accesses, UserData uvo) throws DogmaException {
        MonDocumentService.getInstance().insertMonDocument(conDB, monDocumentVo, accesses, uvo);
    }

    public void updateMonDocument(DBConnection conDB, MonDocumentVo monDocumentVo, Collection<ObjAccessVo> accesses, UserData uvo) throws DogmaException {
        MonDocumentService.getInstance().updateMonDocument(conDB, monDocumentVo, accesses, uvo);
    }

    public DeleteResultVo removeMonDocumentVo(DBConnection conDB, Collection<MonDocumentVo> customMonitorVos, UserData uvo) throws DogmaException {
        return MonDocumentService.getInstance().removeMonDocumentVo(conDB, customMonitorVos, uvo);
    }

    /**
     * The parameter named custParVo is an Integer id, passed with envId to
     * CustomParametersService.
     */
    public CustomParametersVo getCustomParameterVo(DBConnection conDB, Integer custParVo, Integer envId) throws DogmaException {
        return CustomParametersService.getInstance().getCustomParameterVo(conDB, custParVo, envId);
    }

    public void insertCustomParameter(DBConnection conDB, CustomParametersVo customParametersVo, UserData uvo) throws DogmaException {
        CustomParametersService.getInstance().insertCustomParameter(conDB, customParametersVo, uvo);
    }

    public void updateCustomParameter(DBConnection conDB, CustomParametersVo customParametersVo, UserData uvo) throws DogmaException {
        CustomParametersService.getInstance().updateCustomParameter(conDB, customParametersVo, uvo);
    }

    public DeleteResultVo removeCustomParameters(DBConnection conDB, Collection<CustomParametersVo> customParametersVos, UserData uvo) throws DogmaException {
        return CustomParametersService.getInstance().removeCustomParameters(conDB, customParametersVos, uvo);
    }

    public NavigationVo getCustomParametersList(DBConnection conDB, Integer startRow, Integer endRows, CustomParametersFilterVo filter) throws DogmaException {
        return CustomParametersService.getInstance().getCustomParametersList(conDB, startRow, endRows, filter);
    }

    public Collection<CustomParametersVo> getAllCustomParameters(DBConnection conDB, Integer envId) throws DogmaException {
        return CustomParametersService.getInstance().getAllCustomParameters(conDB, envId);
    }

    /**
     * Saves the values of a whole collection in one call.
     */
    public void saveCustomParametersValues(DBConnection conDB, Collection<CustomParametersVo> customParametersVos, UserData uvo) throws DogmaException {
        CustomParametersService.getInstance().saveCustomParametersValues(conDB, customParametersVos, uvo);
    }

    /*ORGANIZATIONAL UNIT*/
    /**
     * @param con
     * @param pIni Pagina incial
     * @param pSize Cantidad de pagina a mostrar
     * @param poolFilterVo Instancia de OrganizationalUnitFilterVo con los
     * criterios de filtrado a aplicar
     * @return Nevegacion
     */
    public NavigationVo getOrganizationalUnitList(DBConnection con, Integer pIni, Integer pSize, OrganizationalUnitFilterVo poolFilterVo) throws DAOException {
        // Organizational unit methods here go to OrganizationalUnitService.
        return OrganizationalUnitService.getInstance().getOrganizationalUnitList(con, pIni, pSize, poolFilterVo);
    }

    /**
     * @param conDB
     * @param id un id de unidad organizativa
     * @return las dependencias de la unidad organizativa
     * @throws DAOException
     */
    public Collection<BasicVo> getOrganizationalUnitDependencies(DBConnection conDB, Integer id) throws DAOException {
        return OrganizationalUnitService.getInstance().getOrganizationalUnitDependencies(conDB, id);
    }

    public void insertOrganizationalUnit(DBConnection conDB, OrganizationalUnitVo organizationalUnitVo, String[] poolsNames, String usrLgn) throws DAOException, DogmaException {
        // insertOrganizationalUnit and updateOrganizationalUnit below take pool names as a String
        // array and the actor as a login string.
        OrganizationalUnitService.getInstance().insertOrganizationalUnit(conDB, organizationalUnitVo, poolsNames, usrLgn);
    }

    public void updateOrganizationalUnit(DBConnection conDB, OrganizationalUnitVo organizationalUnitVo, String[] poolsNames, String usrLgn) throws DAOException, DogmaException {
        OrganizationalUnitService.getInstance().updateOrganizationalUnit(conDB, organizationalUnitVo, poolsNames, usrLgn);
    }

    public DeleteResultVo removeOrganizationalUnit(DBConnection conDB, Collection<OrganizationalUnitVo> organizationalUnitVos, String usrLgn) throws DogmaException {
        return OrganizationalUnitService.getInstance().removeOrganizationalUnit(conDB, organizationalUnitVos, usrLgn);
    }

    /**
     * @param conDB
     * @param orgUnitId id de unidad organizativa
     * @param envId id del environment
     * @throws DogmaException
     */
    public OrganizationalUnitVo getOrganizationalUnit(DBConnection conDB, Integer orgUnitId, Integer envId) throws DogmaException {
        return OrganizationalUnitService.getInstance().getOrganizationalUnit(conDB, orgUnitId, envId);
    }

    /**
     * @param conDB
     * @param envId id de enviroment
     * @return lista de unidades organizativas
     * @throws DogmaException
     */
    public Collection<OrganizationalUnitVo> getAllOrganizationalUnits(DBConnection conDB, Integer envId) throws DogmaException {
        return OrganizationalUnitService.getInstance().getAllOrganizationalUnits(conDB, envId);
    }

    public Collection<Integer> getOrgnizationalUnitPoolIdByAdmin(DBConnection conDB, Integer userId, String usrLgn) throws DogmaException {
        // Calls the service method of the same spelling, getOrgnizationalUnitPoolIdByAdmin.
        return OrganizationalUnitService.getInstance().getOrgnizationalUnitPoolIdByAdmin(conDB, userId, usrLgn);
    }

    public Collection<Object> updateOrganizationalUnits(DBConnection conDB, String usrLgn, Integer envId, String poolQuery) throws DogmaException {
        // Returns Collection<Object>, and poolQuery is passed as a plain string.
        return OrganizationalUnitService.getInstance().updateOrganizationalUnits(conDB, usrLgn, envId, poolQuery);
    }

    /*ORGANIZATIONAL ROLES*/
    /**
     * @param con
     * @param pIni Pagina incial
     * @param pSize Cantidad de pagina a mostrar
     * @param poolFilterVo Instancia de OrganizationalRoleFilterVo con los
     * criterios de filtrado a aplicar
     * @return Nevegacion
     */
    public NavigationVo getOrganizationalRoleList(DBConnection con, Integer pIni, Integer pSize, OrganizationalRoleFilterVo poolFilterVo) throws DAOException {
        // Role methods from here to freeOrgRole go to OrganizationalRoleService.
        return OrganizationalRoleService.getInstance().getOrganizationalRoleList(con, pIni, pSize, poolFilterVo);
    }

    /**
     * @param conDB
     * @param orgRoleId id de rol
     * @param envId id de environment
     * @throws DAOException
     */
    public Collection<BasicVo> getOrganizationalRoleDependencies(DBConnection conDB, Integer orgRoleId, Integer envId) throws DAOException {
        return OrganizationalRoleService.getInstance().getOrganizationalRoleDependencies(conDB, orgRoleId, envId);
    }

    /**
     * Both insert and update take groups and profiles as String arrays, passed as the caller's
     * arrays.
     */
    public void insertOrganizationalRole(DBConnection conDB, OrganizationalRoleVo organizationalRoleVo, String[] groups, String[] profiles, String usrLgn) throws DAOException, DogmaException {
        OrganizationalRoleService.getInstance().insertOrganizationalRole(conDB, organizationalRoleVo, groups, profiles, usrLgn);
    }

    public void updateOrganizationalRole(DBConnection conDB, OrganizationalRoleVo organizationalRoleVo, String[] groups, String[] profiles, String usrLgn) throws DAOException, DogmaException {
        OrganizationalRoleService.getInstance().updateOrganizationalRole(conDB, organizationalRoleVo, groups, profiles, usrLgn);
    }

    public DeleteResultVo removeOrganizationalRole(DBConnection conDB, Collection<OrganizationalRoleVo> organizationalRoleVos, String usrLgn) throws DogmaException {
        return OrganizationalRoleService.getInstance().removeOrganizationalRole(conDB, organizationalRoleVos, usrLgn);
    }

    public OrganizationalRoleVo getOrganizationalRole(DBConnection conDB, Integer roleId, Integer envId) throws DogmaException {
        return OrganizationalRoleService.getInstance().getOrganizationalRole(conDB, roleId, envId);
    }

    public void cloneOrganizationalRole(DBConnection conDB, OrganizationalRoleVo organizationalRoleVo, UserData uvo) throws DogmaException {
        OrganizationalRoleService.getInstance().cloneOrganizationalRole(conDB, organizationalRoleVo, uvo);
    }

    public String generateChangeDocumentationForOrgRole(DBConnection conDB, OrganizationalRoleVo organizationalRoleVo, Collection<Integer> newGroupIds, Collection<Integer> newProfileIds, UserData uvo) throws DogmaException {
        return OrganizationalRoleService.getInstance().generateChangeDocumentationForOrgRole(conDB, organizationalRoleVo, newGroupIds, newProfileIds, uvo);
    }

    /**
     * The parameter named organizationalRoleVo is an Integer id, not a value object.
     */
    public String[] canFreeOrgRole(DBConnection conDB, Integer organizationalRoleVo, UserData uvo) throws DogmaException {
        return OrganizationalRoleService.getInstance().canFreeOrgRole(conDB, organizationalRoleVo, uvo);
    }

    public String generateReleaseRoleDoc(DBConnection conDB, Integer organizationalRoleId, UserData uvo) throws DogmaException {
        return OrganizationalRoleService.getInstance().generateReleaseRoleDoc(conDB, organizationalRoleId, uvo);
    }

    public void freeOrgRole(DBConnection conDB, OrganizationalRoleVo organizationalRoleVo, UserData uvo) throws DogmaException {
        OrganizationalRoleService.getInstance().freeOrgRole(conDB, organizationalRoleVo, uvo);
    }

    // Administración descentralizada
    public NavigationVo getUsersListInDecAdm(DBConnection con, Integer startRow, Integer endRows, UserFilterVo userFilterVo, String usrLgn) throws DAOException {
        // Calls DecentralizedAdministrationService.getUsersList, with the acting login appended
        // after the filter.
        return DecentralizedAdministrationService.getInstance().getUsersList(con, startRow, endRows, userFilterVo, usrLgn);
    }

    /**
     * This takes the imported biz.lanrevik PoolFilterVo, the same type as the next method and the
     * pool filter lookups at the top of the class.
     */
    public NavigationVo getGroupsListInHierarchy(DBConnection conDB, Integer startRow, Integer endRows, PoolFilterVo filter, UserData uvo) throws DAOException {
        return GroupService.getInstance().getGroupsListInHierarchy(conDB, startRow, endRows, filter, uvo);
    }

    /**
     * Same argument shape as getGroupsListInHierarchy above, sent to
     * GroupService.getGroupsListOutsideHierarchy.
     */
    public NavigationVo getGroupsListOutsideHierarchy(DBConnection conDB, Integer startRow, Integer endRows, PoolFilterVo filter, UserData uvo) throws DAOException {
        return GroupService.getInstance().getGroupsListOutsideHierarchy(conDB, startRow, endRows, filter, uvo);
    }

    /**
     * Calls UserService.getUsrPoolForUser; getUsrProfilesForUser below calls getUsrProfileForUser.
     */
    public Collection<UsrPoolVo> getUsrPoolsForUser(DBConnection conDB, String userName) throws DAOException {
        return UserService.getInstance().getUsrPoolForUser(conDB, userName);
    }

    public Collection<UsrProfileVo> getUsrProfilesForUser(DBConnection conDB, String userName) throws DAOException {
        return UserService.getInstance().getUsrProfileForUser(conDB, userName);
    }

    /**
     * Push registration stores the vo under a login. The lookup below uses a registration id
     * string instead.
     */
    public void registerUsrPushNotification(DBConnection conDB, UsrPushNotificationVo usrPushNotificationVo, String loginName) throws DAOException {
        UserService.getInstance().registerUsrPushNotification(conDB, usrPushNotificationVo, loginName);
    }

    public UsrPushNotificationVo getUsrPushNotificationVo(DBConnection conDB, String registrationId) throws DAOException {
        return UserService.getInstance().getUsrPushNotificationVo(conDB, registrationId);
    }

    // Validación de password
    public boolean validateUsrPassword(String password, UserVo uvo) {
        // Needs no connection and declares no checked exception; the check runs against the given
        // UserVo.
        return UserService.getInstance().validateUsrPassword(password, uvo);
    }

    // Remover un usuario de todas las unidades organizativas que administra
    public void removeUserFromOrgUnits(DBConnection conDB, String userLogin, Integer administratorId) throws DAOException {
        // Takes a login string and an Integer administrator id, and calls
        // OrganizationalUnitService.
        OrganizationalUnitService.getInstance().removeUserFromOrgUnits(conDB, userLogin, administratorId);
    }

    /**
     * eid is an Integer and userId is a String; the result holds OrgUnitAdminsVo objects.
     */
    public Collection<OrgUnitAdminsVo> checkUserPermits(DBConnection conDB, Integer eid, String userId) throws DogmaException {
        return UserService.getInstance().checkUserPermits(conDB, eid, userId);
    }

    public UsrPoolVo getUsrPoolVoByIds(DBConnection conDB, String usrLgn, Integer poolId) throws DogmaException {
        return UserService.getInstance().getUsrPoolVoByIds(conDB, usrLgn, poolId);
    }

    /**
     * Token methods go to UserService; the insert calls inserUsrTokenVo as spelled.
     */
    public UsrPwdTokensVo getUsrTokenVo(DBConnection conDB, String usrLgn) throws DAOException {
        return UserService.getInstance().getUsrTokenVo(conDB, usrLgn);
    }

    public void inserUsrTokenVo(DBConnection conDB, UsrPwdTokensVo usrPwdTokensVo) throws DAOException {
        UserService.getInstance().inserUsrTokenVo(conDB, usrPwdTokensVo);
    }

    public void deleteUsrToken(DBConnection conDB, UsrPwdTokensVo usrPwdTokensVo) throws DAOException {
        UserService.getInstance().deleteUsrToken(conDB, usrPwdTokensVo);
    }

    public UsrPwdTokensVo getUsrTknVoByUsrLgin(DBConnection conDB, String usrLgin) throws DAOException {
        return UserService.getInstance().getUsrTknVoByUsrLgin(conDB, usrLgin);
    }

    // Lenguaje Natural
    public NavigationVo getNaturalLangsList(DBConnection conDB, Integer startRow, Integer endRows, NaturalLanguageFilterVo naturalLanguageFilterVo) throws DAOException {
        // Natural-language methods from here go to NaturalLanguageService.
        return NaturalLanguageService.getInstance().getNaturalLangsList(conDB, startRow, endRows, naturalLanguageFilterVo);
    }

    public Collection<NatLangSystemVo> getSystemQuestions(DBConnection conDB) throws DAOException {
        return NaturalLanguageService.getInstance().getSystemQuestions(conDB);
    }

    public void insertNaturalLanguage(DBConnection conDB, NatLanguageVo natLanguageVo, UserData uvo) throws DogmaException {
        NaturalLanguageService.getInstance().insertNaturalLanguage(conDB, natLanguageVo, uvo);
    }

    public NatLanguageVo getNaturalLanguageVo(DBConnection conDB, Integer natLanId, Integer envId) throws DAOException {
        // Calls NaturalLanguageService.retrieveNatLanguageVo.
        return NaturalLanguageService.getInstance().retrieveNatLanguageVo(conDB, natLanId, envId);
    }

    /**
     * Three Integers in a row (eid, user, confidential), so a transposed pair compiles.
     */
    public Collection<NatLangUserVo> getNatLangUsrByNatLangId(DBConnection conDB, Integer eid, Integer user, Integer confidential) throws DAOException {
        return NaturalLanguageService.getInstance().getNatLangUsrByNatLangId(conDB, eid, user, confidential);
    }

    public void updateNaturalLanguage(DBConnection conDB, NatLanguageVo natLanguageVo, String usrLgn) throws DAOException {
        NaturalLanguageService.getInstance().updateNaturalLanguage(conDB, natLanguageVo, usrLgn);
    }

    public void cloneNaturalLanguage(DBConnection conDB, NatLanguageVo natLanguageVo, String usrId, Integer envId, Integer envRef) throws DogmaException {
        NaturalLanguageService.getInstance().cloneNaturalLanguage(conDB, natLanguageVo, usrId, envId, envRef);
    }

    /**
     * Declares no checked exception, unlike its neighbours. conVads is the only connection.
     */
    public DeleteResultVo removeNaturalLanguage(DBConnection conVads, Collection<NatLanguageVo> naturalLanguageVos, String usrLgn) {
        return NaturalLanguageService.getInstance().removeNaturalLanguage(conVads, naturalLanguageVos, usrLgn);
    }

    public NatLangSystemVo getNatLangSystemVo(DBConnection conDB, Integer natLangSysId) throws DAOException {
        return NaturalLanguageService.getInstance().getNatLangSystemVo(conDB, natLangSysId);
    }

    /**
     * Four ids and an ip_address string pass through unchanged.
     */
    public void updateNatLanguageForProcess(DBConnection conDB, Integer idEnvironment, Integer eid, Integer building, String ip_address) throws DogmaException {
        NaturalLanguageService.getInstance().updateNatLanguageForProcess(conDB, idEnvironment, eid, building, ip_address);
    }

    public Collection<MonDocumentVo> getAllMonitorDocuments(DBConnection conDB, Integer envId) throws DogmaException {
        return MonDocumentService.getInstance().getAllMonitorDocuments(conDB, envId);
    }

    /**
     * The String parameter is named envIds but is passed as given to getMonDocVoByName.
     */
    public MonDocumentVo getMonDocVoByName(DBConnection conDB, String envIds) throws DogmaException {
        return MonDocumentService.getInstance().getMonDocVoByName(conDB, envIds);
    }

    public void cloneDefaultCustomMonitor(DBConnection conDB, Integer envId) throws DogmaException {
        MonDocumentService.getInstance().cloneDefaultCustomMonitor(conDB, envId);
    }

    /**
     * Catches DogmaException from SchedulerService and rethrows it wrapped in a new DAOException,
     * so callers of this method handle only DAOException. That is the reverse of
     * getEnvironment(DBConnection, Integer) above.
     */
    public Collection<SchBusClaActivityVo> getAllSchsWithAfterSch(DBConnection con, Integer envId, Integer id) throws DAOException {
        try {
            return SchedulerService.getInstance().getAllSchsWithAfterSch(con, envId, id);
        } catch (DogmaException e) {
            throw new DAOException(e);
        }
    }

}
