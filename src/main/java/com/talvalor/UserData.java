package com.talvalor;

import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.DateUtil;
import biz.lanrevik.sdk.util.FlagUtil;
import biz.lanrevik.sdk.util.StringUtil;

import com.tortezo.core.CoreFacade;
import com.talvalor.controller.ThreadData;
import com.talvalor.vo.FunctionalityVo;
import com.talvalor.vo.LanguageVo;
import com.talvalor.vo.PoolVo;
import com.talvalor.vo.ProfileVo;
import com.talvalor.vo.UsrFavoritesVo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * This class represents the values of the logged User into the app.
 *
 */
public class UserData implements Serializable {

  /**
   * Deserialization of stored sessions requires this value to match the one they were written
   * with.
   */
  private static final long serialVersionUID = 1238918919388479060L;

  public static final String ON_FINISH_GO_TO_CREATE = "2";
  public static final String ON_FINISH_GO_TO_URL = "5";
  
  private String userId;
  private String userIdCookie;
  private String userFullId;
  private Integer labelSetId;
  private Integer langId;
  private String langCode;
  private Integer environmentId;
  private String environmentName;
  private String environmentTitle;
  private boolean envUsesEntities;
  private String remoteIp;
  private Collection<String>actionsAllow;
  private HashMap<Integer,FunctionalityVo> allFunctionalities;
  private Collection<FunctionalityVo> functionalities;

  // Let's see which functionalities have been marked by the user as favourite:
  private Set<Integer> favoriteFunctionalities;
  
  private Collection<PoolVo> pools;
  private String userName;
  private String usrFlags;

  private HashMap<String, Object> userAttributes = null;
  /**
   * Static: one list shared by every user.
   */
  public static Collection<Integer> isMultipling = new ArrayList<Integer>();
  private String userStyle;
  private String userAgent;
  private boolean landingPageMode = false;

  private boolean mobile;

  /**
   * local ip where apia is running
   */
  private String localAddr;
  /**
   * local port where apia is running
   */
  private int localPort;
  /**
   * apia context path
   */
  private String contextPath;
  private boolean migrationBlocker;
  /**
   * If the user has entered by Apia3
   */
  private boolean apia3Mode;

  /**
   * If the user is anonymous, that is, it is a client entering through an external login
   */
  private boolean externalMode;
  
  /**
   * If the user came from the minisite.
   * */
  private boolean fromMinisite;
  
  private boolean logedFromFile;
  private boolean userLoggedOK = false;
  private Integer[] poolIds;
  private Integer[] profileIds;
  
  private String statusMessage;
  private int statusProgress;

  private String digitalCertificateUserKey;
  private HashMap<Integer,String> documentPaths = new HashMap<Integer, String>();
  
  private Collection<String> autoCompleteAllowObjects;
  private String tokenId;

  /**
   * Static and set once at class load from the current time as "yyyyMMdd-HHmmss", so every
   * UserData shares it; setPassPhrase replaces it for all of them.
   */
  private static String passPhrase = DateUtil.formatDateTime(new Date(), "yyyyMMdd'-'HHmmss");
  /**
   * Saves what the action will next execute
   */
  private String onFinish;

  /**
   * Saves redirect url
   */
  private String onFinishURL;

  /**
   * All three constructors apply the same defaults; the request and session arguments are not
   * read. The language code lookup is skipped while parameters have not loaded.
   */
  public UserData() {
    super();
    langId = Parameters.DEFAULT_LANG;
    labelSetId = Parameters.DEFAULT_LABEL_SET;
    userId = "busClass";
    loadLangCode();
  }

  public UserData(HttpServletRequest request) {
    super();
    this.langId = Parameters.DEFAULT_LANG;
    this.labelSetId = Parameters.DEFAULT_LABEL_SET;
    this.userId = "busClass";
    loadLangCode();
  }

  public UserData(HttpSession session) {
    super();
    this.langId = Parameters.DEFAULT_LANG;
    this.labelSetId = Parameters.DEFAULT_LABEL_SET;
    this.userId = "busClass";
    loadLangCode();
  }

  
  /**
   * Null until a list is stored for the current tab.
   */
  public Collection<String> getUserMessages() {
    return userMessages.get((String)ThreadData.get("tabId"));
  }
  
  /**
   * One message list per browser tab, keyed by the "tabId" in the current thread's ThreadData.
   */
  private HashMap<String, Collection<String>> userMessages = new HashMap<String, Collection<String>>();
  
  public void setUserMessages(Collection<String>userMessages) {
    this.userMessages.put((String)ThreadData.get("tabId"), userMessages);
  }
  
  /**
   * Creates the tab's list on first use; both lookups rely on the same tabId in ThreadData.
   */
  public void addUserMessage(String userMessage){
    if(getUserMessages() == null)
      setUserMessages(new ArrayList<String>());
    getUserMessages().add(userMessage);
  }

  public boolean isLogged() {
    return isUserLoggedOK();
  }
  
  public boolean isUserLoggedOK() {
    return this.userLoggedOK;
  }
  
  /**
   * The change is ignored for Parameters.LOGIN_DASHBOARD_USER unless this thread carries
   * loginFromFaceBook or loginFromOpenJSP as "true"; for any other user it always applies.
   */
  public void setUserLoggedOK(boolean userLoggedOK) {
    if (!Parameters.LOGIN_DASHBOARD_USER.equals(this.getUserId()) || // No es el usuario del login del PAD
        ("true".equals(ThreadData.get("loginFromFaceBook"))) ||      // A este user de login solo se ingresa desde Apia
        ("true".equals(ThreadData.get("loginFromOpenJSP")))          // A este user de login solo se ingresa desde Apia
       )
      this.userLoggedOK = userLoggedOK;
  }
  
  public String getUserId() {
    return userId;
  }
  
  /**
   * Clears the cookie id so it never belongs to a previous user id.
   */
  public void setUserId(String userId) {
    this.userId = userId;
    this.userIdCookie = null;
  }
  
  public Integer getLabelSetId() {
    return labelSetId;
  }
  
  public void setLabelSetId(Integer labelSetId) {
    this.labelSetId = labelSetId;
  }
  
  public Integer getEnvironmentId() {
    return environmentId;
  }
  
  public void setEnvironmentId(Integer environmentId) {
    this.environmentId = environmentId;
  }
  
  public boolean isEnvUsesEntities() {
    return envUsesEntities;
  }


  public void setEnvUsesEntities(boolean envUsesEntities) {
    this.envUsesEntities = envUsesEntities;
  }


  public String getRemoteIp() {
    return remoteIp;
  }
  
  public void setRemoteIp(String remoteIp) {
    this.remoteIp = remoteIp;
  }
  
  public Collection<String> getActionsAllow() {
    return actionsAllow;
  }
  
  public void setActionsAllow(Collection<String> actionsAllow) {
    this.actionsAllow = actionsAllow;
  }
  
  public String getEnvironmentName() {
    return environmentName;
  }

  
  public void setEnvironmentName(String environmentName) {
    this.environmentName = environmentName;
  }

  
  public String getEnvironmentTitle() {
    return environmentTitle;
  }

  
  public void setEnvironmentTitle(String environmentTitle) {
    this.environmentTitle = environmentTitle;
  }

  
  public Integer getLangId() {
    return langId;
  }
  /**
   * langId must not be null. The code is reloaded only when the id actually changes.
   */
  public void setLangId(Integer langId) {
    boolean needsLoad = !langId.equals(this.langId) ? true : false;
    this.langId = langId;
    if (needsLoad)
      loadLangCode();
  }
  
  /**
   * Leaves langCode unchanged when parameters are not loaded, the language is not found, or the
   * lookup fails. Found codes go into a static cache shared by all users; misses are not cached,
   * so they query again next time.
   */
  private void loadLangCode() {
    if (!Parameters.PARAMETERS_LOADED_CORRECTLY)
      return;
    try {
      String aux = langCodeCache.get(langId);
      if (aux == null) { // No esta en cache: va a buscarlo a la base de datos
        LanguageVo vo = CoreFacade.getInstance().getLanguage(langId);
        if (vo != null) {
          langCode = vo.getLangCode();
          langCodeCache.put(langId, langCode);
        }
      }
      else // Lo encontro en cache
        langCode = aux;
    }
    catch (DogmaException e) {
      e.printStackTrace();
    }
  }

  
  public String getStrLabelSetId() {
    return getStrLablSetId(langId, labelSetId);
  }
  
  private static HashMap<Integer,String> langCodeCache = new HashMap<Integer, String>();
  
  /**
   * Changes the passed map: adds a synthetic dashboard entry with id -1 and makes it the father of
   * every entry without a father. allFunctionalities keeps the whole map, dashboard included;
   * functionalities keeps only entries with a URL. The map must not be null.
   */
  public void setFunctionalities(HashMap<Integer,FunctionalityVo> functionalities) {
    Collection<FunctionalityVo> noDashboard = new ArrayList<FunctionalityVo>();
    FunctionalityVo dashboard = new FunctionalityVo();
    dashboard.setFncId(-1);
    functionalities.put(dashboard.getFncId(), dashboard);
    for(Map.Entry<Integer,FunctionalityVo> ent : functionalities.entrySet()){
      // Skipping the dashboard keeps it from becoming its own father.
      if(ent.getKey() == -1)
        continue;
      if(ent.getValue().getFncIdFather() == null)
        ent.getValue().setFatherVo(dashboard);
      if (StringUtil.notEmpty(ent.getValue().getFncUrl()))
        noDashboard.add(ent.getValue());
    }
    this.allFunctionalities = functionalities;
    this.functionalities = noDashboard;
  }

  /**
   * Left-pads each id to four digits and joins them: langId 1 and labelSetId 23 give "00010023".
   * Longer values are not cut: 12345 and 7 give "123450007".
   */
  public static String getStrLablSetId(Integer langId, Integer labelSetId) {
    String sLangId = "" + langId;
    String sLabelSetId = "" + labelSetId;
    // Length is captured before the loop because the string grows inside it.
    int len = sLangId.length();
    if (sLangId.length() < 4)
      for (int i = 0; i < 4 - len; i++)
        sLangId = "0" + sLangId;
    len = sLabelSetId.length();
    if (sLabelSetId.length() < 4)
      for (int i = 0; i < 4 - len; i++)
        sLabelSetId = "0" + sLabelSetId;
    return sLangId + sLabelSetId;
  }
  
  //******************************************************************************************************************
  // FAVORITEs
  //******************************************************************************************************************
  /**
   * Returns whether the specified functionality is in the favourites list of this logged user or not.
   * 
   * @param functionalityId   The identifier for the selected functionality.
   * @return   true if the functionality was found in the user's favourites list, or false otherwise.
   */
  public boolean isFavoriteFunctionality (Integer functionalityId) {
    if (functionalityId == null)
      return false;
    if ( CollectionUtil.isEmpty(this.favoriteFunctionalities) )
      return false;
    return this.favoriteFunctionalities.contains(functionalityId);
  }
  
  /**
   * Adds the specified functionality to the user's favourites list.
   * 
   * @param functionalityId   The identifier of the favourite functionality to be added.
   */
  public void addFavoriteFunctionality (Integer functionalityId) {
    // Created lazily; the TreeSet keeps favourites in ascending id order.
    if ( this.favoriteFunctionalities == null )
      this.favoriteFunctionalities = new TreeSet<Integer>();
    if ( this.favoriteFunctionalities.contains(functionalityId) )
      return;
    this.favoriteFunctionalities.add(functionalityId);
  }
  
  /**
   * Removes the specified functionality from the user's favourites list.
   * 
   * @param functionalityId   The identifier of the favourite functionality to be removed.
   */
  public void removeFavoriteFunctionality (Integer functionalityId) {
    if ( CollectionUtil.isEmpty(this.favoriteFunctionalities) )
      return;
    this.favoriteFunctionalities.remove(functionalityId);
  }
  
  /**
   * Toggles the specified functionality at the user's favourites list.
   * 
   * @param functionalityId   The identifier of the favourite functionality to be added/removed.
   */
  public void toggleFavoriteFunctionality (Integer functionalityId) {
    if (functionalityId == null)
      return;
    
    if ( this.favoriteFunctionalities == null )
      this.favoriteFunctionalities = new TreeSet<Integer>();
    
    // remove returns false when the id is absent, so one call either adds or removes.
    if ( !this.favoriteFunctionalities.remove(functionalityId) )
      this.favoriteFunctionalities.add(functionalityId);
  }
  
  /**
   * Loads the list of the user's favourite functionalities, so that they can be readily available.
   * 
   * @param userFavorites   The collection that contains all the favourites for the logged user.
   */
  public void loadFavoriteFunctionalities (Collection<UsrFavoritesVo> userFavorites) {
    // Adds to any existing favourites without clearing them; the set exists afterwards even for
    // empty input.
    if ( this.favoriteFunctionalities == null )
      this.favoriteFunctionalities = new TreeSet<Integer>();
    if ( CollectionUtil.isEmpty(userFavorites) )
      return;
    for (UsrFavoritesVo vo : userFavorites)
      this.favoriteFunctionalities.add(vo.getFncFavId());
  }
  
  /**
   * Results follow ascending id order from the TreeSet; ids absent from allFunctionalities are
   * skipped. setFunctionalities must have run first when favourites exist.
   */
  public Collection<FunctionalityVo> getFavoriteFunctionalities () {
    Collection<FunctionalityVo> fncId = new ArrayList<FunctionalityVo>(CollectionUtil.size(this.favoriteFunctionalities));
    if ( CollectionUtil.notEmpty(this.favoriteFunctionalities) ) {
      for (Integer f : this.favoriteFunctionalities) {
        if (this.allFunctionalities.get(f) != null)
          fncId.add(this.allFunctionalities.get(f));
      }
    }
    return fncId;
  }
  
  /**
   * Both arrays are rebuilt on each call and follow the iteration order of the given collections.
   */
  public void setPoolsAndProfiles(Collection<PoolVo> pools, Collection<ProfileVo> profiles) {
    this.pools = pools;
    this.poolIds = new Integer[CollectionUtil.size(pools)];
    this.profileIds = new Integer[CollectionUtil.size(profiles)];
    int i = 0;
    if (CollectionUtil.notEmpty(pools)) {
      for (PoolVo vo : pools)
        this.poolIds[i++] = vo.getPoolId();
    }
    i = 0;
    if (CollectionUtil.notEmpty(profiles)) {
      for (ProfileVo vo : profiles)
        this.profileIds[i++] = vo.getPrfId();
    }
  }
  
  public boolean hasChatEnabled () {
    // Inverted: chat is enabled while flag 7 is not set.
    return !FlagUtil.getFlagValue(this.usrFlags, 7);
  }

  public boolean isSSOLogin () {
    return FlagUtil.getFlagValue(this.usrFlags, 10);
  }
  
  public String getUserName() {
    return userName;
  }

  public void setUserName(String userName) {
    this.userName = userName;
  }

  public boolean isMigrationBlocker() {
    return migrationBlocker;
  }

  public void setMigrationBlocker(boolean migrationBlocker) {
    this.migrationBlocker = migrationBlocker;
  }

  public String getStatusMessage() {
    return statusMessage;
  }

  public void setStatusMessage(String statusMessage) {
    // Null is stored as an empty string, so the getter never returns null once this has been
    // called.
    if (statusMessage == null)
      statusMessage = "";
    this.statusMessage = statusMessage;
  }

  public int getStatusProgress() {
    return statusProgress;
  }

  public void setStatusProgress(int statusProgress) {
    this.statusProgress = statusProgress;
  }
  
  /**
   * Taken from the current thread's ThreadData; null when no "http_session" was stored there.
   */
  public String getSessionId() {
    HttpSession session = (HttpSession)ThreadData.get("http_session");
    if (session != null)      
      return session.getId();
    return null;
  }

  
  public HttpSession getSession() {
    HttpSession session = (HttpSession)ThreadData.get("http_session");
    if (session != null)      
      return session;
    return null;
  }

  public HashMap<String, Object> getUserAttributes() {
    return userAttributes;
  }

  public void setUserAttributes(HashMap<String, Object> userAttributes) {
    this.userAttributes = userAttributes;
  }

  public String getUserStyle() {
    return userStyle;
  }

  public void setUserStyle(String userStyle) {
    this.userStyle = userStyle;
  }

  public String getLocalAddr() {
    return localAddr;
  }

  public void setLocalAddr(String localAddr) {
    this.localAddr = localAddr;
  }

  public int getLocalPort() {
    return localPort;
  }

  public void setLocalPort(int localPort) {
    this.localPort = localPort;
  }

  public String getContextPath() {
    return contextPath;
  }

  public void setContextPath(String contextPath) {
    this.contextPath = contextPath;
  }

  public String getDigitalCertificateUserKey() {
    return digitalCertificateUserKey;
  }
  
  public void setDigitalCertificateUserKey(String digitalCertificate) {
    this.digitalCertificateUserKey = digitalCertificate;
  }

  public Collection<PoolVo> getPools() {
    return pools;
  }

  public String getUserFullId() {
    return userFullId;
  }

  public void setUserFullId(String userFullId) {
    this.userFullId = userFullId;
  }

  public String getUserAgent() {
    return userAgent;
  }

  public void setUserAgent(String userAgent) {
    this.userAgent = userAgent;
  }
  
  public boolean isUserAgentIE() {
    // indexOf > 0 ignores a match at the very start of the string; the same holds for the other
    // agent checks.
    return userAgent != null && userAgent.indexOf("MSIE") > 0;
  }

  public boolean isUserAgentIE8() {
    return userAgent != null && userAgent.indexOf("MSIE 8.0") > 0;
  }

  public boolean isUserAgentFirefox() {
    return userAgent != null && userAgent.indexOf("Firefox") > 0;
  }

  /**
   * Chrome agents also contain "Safari", so they are excluded here.
   */
  public boolean isUserAgentSafari() {
    //Safari: Window
    //Mozilla/5.0 (Windows; U; Windows NT 6.0; en-US) AppleWebKit/533.20.25 (KHTML, like Gecko) Version/5.0.4 Safari/533.20.27
    //Mozilla/5.0 (iPad; U; CPU OS 3_2 like Mac OS X; en-us) AppleWebKit/531.21.10 (KHTML, like Gecko) Version/4.0.4 Mobile/7B334b Safari/531.21.10
    //Safari: Mac
    //Mozilla/5.0 (Macintosh; U; Intel Mac OS X 10_6_8; en-us) AppleWebKit/534.50 (KHTML, like Gecko) Version/5.1 Safari/534.50
    return userAgent != null && userAgent.indexOf("Safari") > 0 && !isUserAgentChrome(); //Apple define en SO iOS de Apple que Safari, y Google define en Android que Safari
  }

  public boolean isUserAgentChrome() {
    //Chrome (over Safari:) 
    //Win7:Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.4 (KHTML, like Gecko) Chrome/22.0.1229.94 Safari/537.4
    return userAgent != null && userAgent.indexOf("Chrome") > 0; //Apple define en SO iOS de Apple que Safari, y Google define en Android que Safari
  }

  public boolean isUserAgentOpera() {
    return userAgent != null && userAgent.indexOf("Opera") > 0;
  }

  public Collection<FunctionalityVo> getFunctionalities() {
    return functionalities;
  }

  public HashMap<Integer, FunctionalityVo> getAllFunctionalities() {
    return allFunctionalities;
  }

  public String getUserIdCookie() {
    return this.userIdCookie;
  }

  public void setUserIdCookie(String userIdCookie) {
    this.userIdCookie = userIdCookie;
  }

  public Collection<String> getAutoCompleteAllowObjects() {
    return autoCompleteAllowObjects;
  }

  public void setAutoCompleteAllowObjects(Collection<String> autoCompleteAllowObjects) {
    this.autoCompleteAllowObjects = autoCompleteAllowObjects;
  }

  public void addAutoCompleteAllowObject(String objectName) {
    // Created lazily; duplicate names are kept because this is a list.
    if (this.autoCompleteAllowObjects == null)
      this.autoCompleteAllowObjects = new ArrayList<String>();
    this.autoCompleteAllowObjects.add(objectName);
  }

  /**
   * @return the poolIds
   */
  public Integer[] getPoolIds() {
    return poolIds;
  }

  /**
   * @return the profileIds
   */
  public Integer[] getProfileIds() {
    return profileIds;
  }

  public String getTokenId() {
    if (tokenId == null)
      return null;
    // The stored token is returned HTML-escaped and then passed through escapeStr on every call;
    // the field itself stays raw.
    return com.st.util.StringUtil.escapeStr(com.st.util.StringUtil.escapeHTML(tokenId));
  }

  public void setTokenId(String token) {
    this.tokenId = token;
  }

  public boolean isApia3Mode() {
    return apia3Mode;
  }

  public void setApia3Mode(boolean apia3Mode) {
    this.apia3Mode = apia3Mode;
  }
  
   public boolean isExternalMode() {
    return this.externalMode;
  }

  public void setExternalMode(boolean externalMode) {
    this.externalMode = externalMode;
  }

  public boolean isFromMinisite() {
    return fromMinisite;
  }

  public void setFromMinisite(boolean fromMinisite) {
    this.fromMinisite = fromMinisite;
  }

  public String getOnFinish() {
    return onFinish;
  }
  public void setOnFinish(String onFinishAction) {
    this.onFinish = onFinishAction;
  }

  public String getUsrFlags() {
    return usrFlags;
  }

  /**
   * OnFinish future action (url) 
   */
  public String getOnFinishURL() {
    return onFinishURL;
  }

  public void setOnFinishURL(String onFinishURL) {
    this.onFinishURL = onFinishURL;
  }
  
  public void setUsrFlags(String usrFlags) {
    this.usrFlags = usrFlags;
  }

  public boolean isLandingPageMode() {
    return landingPageMode;
  }

  public void setLandingPageMode(boolean landingPageMode) {
    this.landingPageMode = landingPageMode;
  }

  /**
   * @return the logedFromFile
   */
  public boolean isLogedFromFile() {
    return logedFromFile;
  }

  /**
   * @param logedFromFile the logedFromFile to set
   */
  public void setLogedFromFile(boolean logedFromFile) {
    this.logedFromFile = logedFromFile;
  }
  
  public void addDocumentPath(Integer id, String path) {
    // Each id maps to one path; adding an id again replaces its path.
    this.documentPaths.put(id, path);
  }
  public void removeDocumentPath(Integer id) {
    this.documentPaths.remove(id);
  }
  public String getDocumentPath(Integer id) {
    return this.documentPaths.get(id);
  }

  public String getPassPhrase() {
    return passPhrase;
  }

  public void setPassPhrase(String passPhrase) {
    UserData.passPhrase = passPhrase;
  }

  /**
   * @return the langCode
   */
  public String getLangCode() {
    return this.langCode;
  }

  public boolean isMobile() {
    return mobile;
  }

  public void setMobile(boolean mobile) {
    this.mobile = mobile;
  }
}
