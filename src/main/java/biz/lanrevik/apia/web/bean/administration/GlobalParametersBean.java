/*
 * Backs an administration screen for global system parameters. It builds grouped parameter entries
 * from the current Parameters and Configuration values, runs connection tests on the settings an
 * administrator submits, saves the edited values and reloads them. init loads environments,
 * monitor documents, profiles and, when business intelligence is installed, cubes and cube views
 * into fields that later feed the BI grid entries. Eight lazy getters fill their section lists on
 * the first call and return the same list afterwards; confirm reads those lists directly, so they
 * must already be built, for example by initParameters, before a save. After a successful save,
 * confirm compares the saved values with snapshots taken while the lists were built and starts or
 * stops chat, index and document encryption features accordingly.
 */
package biz.lanrevik.apia.web.bean.administration;

import biz.lanrevik.apia.utils.AES;
import biz.lanrevik.apia.vo.parameter.GlobalParameterVo;
import biz.lanrevik.apia.vo.parameter.ParameterBoolean;
import biz.lanrevik.apia.vo.parameter.ParameterChatStatus;
import biz.lanrevik.apia.vo.parameter.ParameterFactory;
import biz.lanrevik.apia.vo.parameter.ParameterLogLevel;
import biz.lanrevik.apia.vo.parameter.ParameterPassword;
import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.bean.BasicFavoriteBean;
import biz.lanrevik.apia.xml.ajax.AjaxAction;
import biz.lanrevik.apia.xml.ajax.AjaxElement;
import biz.lanrevik.apia.xml.ajax.AjaxElementFactory;
import biz.lanrevik.apia.xml.ajax.AjaxForm;
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
import biz.lanrevik.apia.xml.ajax.AjaxParam;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.util.StringUtil;

import com.tortezo.chat.ApiaChatAgentFace;
import com.tortezo.core.CoreFacade;
import com.talvalor.Configuration;
import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.InactivityPeriod;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.bean.UrlParser;
import com.talvalor.bi.BIEngine;
import com.talvalor.bi.queue.process.BIUpdProQueueSenderActiveMQ;
import com.talvalor.business.envparams.ParameterService;
import com.talvalor.business.DocumentService;
import com.talvalor.controller.ThreadData;
import com.talvalor.util.DogmaUtil;
import com.talvalor.util.LDAPAccessor;
import com.talvalor.vo.CubeViewVo;
import com.talvalor.vo.CubeVo;
import com.talvalor.vo.DbDocEncriptionVo;
import com.talvalor.vo.EnvironmentVo;
import com.talvalor.vo.MonDocumentVo;
import com.talvalor.vo.ParametersVo;
import com.talvalor.vo.ProfileVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.automatic.dispatcher.LogDispatcher;
import com.st.util.ApiaTranslator;
import com.st.util.CryptUtils;
import com.st.util.email.EmailQueueSender;
import com.st.util.labels.LabelManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

import javax.mail.SendFailedException;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileSystemOptions;
import org.apache.commons.vfs.impl.StandardFileSystemManager;
import org.apache.commons.vfs.provider.sftp.SftpFileSystemConfigBuilder;
import org.netbeans.lib.cvsclient.connection.AuthenticationException;
import org.netbeans.lib.cvsclient.connection.PServerConnection;
import org.netbeans.lib.cvsclient.connection.StandardScrambler;

/**
 * Whit this bean manages the parameters of Apia.
 */
public class GlobalParametersBean extends BasicFavoriteBean {
   private static final long serialVersionUID = -7442581627415440008L;   
   
   /**
    * Snapshot of whether document indexing is on, taken by getLocParams as "prmtDocIndexSelected"
    * not equal to "0". confirm compares a newly saved index selection against it to decide whether
    * to create or ensure the index directory, then stores the new state. Until getLocParams runs
    * it keeps the Java default false.
    */
   private boolean docIndexEnabled;   
   /**
    * Snapshots of the chat flags, copied from Parameters near the end of getChatParams. After a
    * successful save, confirm compares each saved "true"/"false" value with these to decide
    * whether to start, stop or refresh the chat server, external chat and core client agent.
    * confirm then overwrites them, so the next save compares against the last saved state.
    */
   private boolean chatActive;
   private boolean chatExternalEnabled;
   private boolean chatCoreClientEnabled;
   
   /**
    * Return the password converted to a string with asterisks.
    * 
    * @param password The password.   
    * @return The String with asterisks which must be the same number of chars of password.
    */
   private String maskPassword(String password) {
      // The mask has exactly one asterisk per character of the value StringUtil.noNull returns, so
      // test dialogs show the length of a password but none of its characters.
      int passwordLength = StringUtil.noNull(password).length();
      StringBuffer passwordMask = new StringBuffer();
      // Appends one asterisk per pass until the buffer is as long as the password; for "secret" (6
      // characters) the loop runs six times and returns "******", and a length of 0 returns an
      // empty string.
      while (passwordMask.length() < passwordLength) {
         passwordMask.append("*");
      }
      return passwordMask.toString();
   }   
      
   /**
    * User of the current request, captured in init and passed to every ParameterFactory call and
    * to reloadParameters for labels. The section getters and button getters rely on init having
    * run first, since they use this field rather than the request.
    */
   private UserData userData;
   /**
    * Environments keyed by environment id, rebuilt in each init. getBiParams walks its values to
    * build the per-environment BI grid value and passes the map to the grid factories; getEnvs
    * exposes the same map.
    */
   private HashMap<Integer, EnvironmentVo> envs;
   /**
    * Cubes keyed by cube id, filled in init only when BI is installed and correctly set up;
    * otherwise it stays an empty map and getBiParams adds no default-view pieces.
    */
   private HashMap<Integer, CubeVo> cubes;
   /**
    * Per cube id, a list of that cube's views, filled alongside the cubes map and handed to
    * ParameterFactory.createBiDefaultViews.
    */
   private HashMap<Integer, Collection<CubeViewVo>> cubeViews;
   /**
    * Profiles loaded in init; set to null at the start of init and left null if loading them
    * throws, and passed as is to createBiGridValue.
    */
   private Collection<ProfileVo> profiles;
   /**
    * Monitor documents of the user's environment; init keeps a fresh empty list unless the lookup
    * returns a non-empty collection.
    */
   private Collection<MonDocumentVo> monitorDocuments;
   
   /**
    * Section lists that double as a build cache: an empty list means "not built yet" and the
    * matching getter fills it, a non-empty one is returned unchanged. confirm iterates these
    * fields directly, so a section whose getter was never called is not saved. reloadParameters
    * replaces all eight with new empty lists to force a rebuild from reloaded values.
    */
   private Collection<GlobalParameterVo> formatParams = new ArrayList<GlobalParameterVo>();
   private Collection<GlobalParameterVo> locParams = new ArrayList<GlobalParameterVo>();
   private Collection<GlobalParameterVo> logParams = new ArrayList<GlobalParameterVo>();   
   private Collection<GlobalParameterVo> emailParams = new ArrayList<GlobalParameterVo>();      
   private Collection<GlobalParameterVo> otherParams = new ArrayList<GlobalParameterVo>();         
   private Collection<GlobalParameterVo> chatParams = new ArrayList<GlobalParameterVo>();         
   private Collection<GlobalParameterVo> authParams = new ArrayList<GlobalParameterVo>();         
   private Collection<GlobalParameterVo> biParams = new ArrayList<GlobalParameterVo>();        
   
   /**
    * Tab the client reported as current when the last successful confirm ran; read back through
    * getConfirmTab.
    */
   private String confirmTab;
   
   /**
    * Whether the formatted last database update time equals the formatted last memory update time;
    * written only as a side effect of getLastDBUpdate.
    */
   private boolean synchronizedParameters;   
   
   /**
    * Init the bean for the configuration.
    */
   @Override
   public void init(HttpServletRequestResponse rr) {
      // The superclass init runs first so getUserData and addMessage have their request state
      // before anything here uses them.
      super.init(rr);
      this.userData = getUserData(rr);
      // All lookup containers are replaced on every init so a reused bean never keeps
      // environments, cubes or views from an earlier request.
      this.envs = new HashMap<Integer, EnvironmentVo>();
      this.cubes = new HashMap<Integer, CubeVo>();
      this.cubeViews = new HashMap<Integer, Collection<CubeViewVo>>();
      this.profiles = null;
      this.monitorDocuments = new ArrayList<MonDocumentVo>();      
      try {
         Collection<EnvironmentVo> envsColl = CoreFacade.getInstance().getAllEnvironments();
         // A null or empty result leaves envs as the empty map created above rather than failing
         // in the loop.
         if (envsColl != null && envsColl.size() > 0) {
            for (EnvironmentVo envo : envsColl) {
               this.envs.put(envo.getEnvId(), envo);
            }
         }
         
         // Monitor documents are read for the environment of the current user only; an empty or
         // null result keeps the empty list assigned above.
         Collection<MonDocumentVo> monitorDocumentsColl = CoreFacade.getInstance().getAllMonitorDocuments(userData.getEnvironmentId());
         if (CollectionUtil.notEmpty(monitorDocumentsColl)) {
            this.monitorDocuments = monitorDocumentsColl;
         }
      } 
      catch (DogmaException e) {
         // A failure here is recorded as a message and init continues, so BI objects and profiles
         // are still loaded.
         addMessage(e);
      }
      
      // Get business intelligence objects.
      if (Parameters.BI_INSTALLED && BIEngine.biCorrectlyInstalled()) {
         try {
            // Each cube is stored under its own id, so a duplicate id keeps only the last cube
            // returned.
            Collection<CubeVo> cbesColl = BIEngine.getAllCubes();
            for (CubeVo cVo : cbesColl) {
               this.cubes.put(cVo.getCubeId(), cVo);
            }
         } 
         catch (DogmaException e) {
            addMessage(e);
         }
         // A separate try block from the cube map above, so a failure while loading views does not
         // undo the cubes already stored, and vice versa; the cubes are fetched again here for the
         // view lookup.
         try {
            Collection<CubeVo> cbesColl = BIEngine.getAllCubes();
            for (CubeVo cVo : cbesColl) {
               // Views of each cube are copied into a new ArrayList before being stored, so
               // cubeViews holds lists owned by this bean; a failure on any cube stops the loop
               // and later cubes get no entry.
               Collection<CubeViewVo> viewsColl = BIEngine.getAllCubeViews(cVo.getCubeId()); 
               Collection<CubeViewVo> views = new ArrayList<CubeViewVo>();
               for (CubeViewVo cvVo : viewsColl) {
                  views.add(cvVo);
               }
               this.cubeViews.put(cVo.getCubeId(), views);
            }
         } 
         catch (DogmaException e) {
            addMessage(e);
         }         
      }
      // Profiles are loaded last; if this throws, the field keeps the null assigned earlier in
      // init and no message is added.
      try {
         // Get profiles.
         this.profiles = CoreFacade.getInstance().getAllProfiles();         
      }
      catch (DogmaException e) {}
   }
   
   /**
    * Generates the ajax xml to show a dialog with the test result.
    *
    * @param rr The HttpServletRequestResponse to get the response.
    * @param messages Messages which will be added to show the result.
    * @param ok If the test result is ok or not.
    * @return An AjaxXml with the xml to show a dialog with the test result.
    */
   private AjaxXml buildTestResult(HttpServletRequestResponse rr, Collection<String>messages, boolean ok) {
      // Get user label set for the user who is doing the query.
      UserData ud = getUserData(rr);
      
      // Shared by every test method: the dialog title comes from the user's labels, then each
      // message becomes one text row in the order given, followed by an empty row and a final line
      // chosen by the ok flag.
      AjaxForm form = new AjaxForm(LabelManager.getName(ud, "titTestResult"));
      form.setCloseAll(true);
      
      // Add the previous messages.
      for (String msg : messages) {         
         form.addElement(AjaxElementFactory.columnText(msg));
      }
      
      // Add the result.
      form.addElement(AjaxElementFactory.empty());      
      // The final line is "msgParamTestResultOk" when ok is true and "msgParamTestResultNotOk"
      // otherwise, whatever the individual messages said.
      form.addElement(AjaxElementFactory.columnText(LabelManager.getName(ud, ok? "msgParamTestResultOk" : "msgParamTestResultNotOk"), true));            
      
      // The form is wrapped in an AjaxLoad and handed to generateXmlMessages before returning, the
      // same sequence used by activateChat, confirm and reloadParameters.
      AjaxXml xml = new AjaxXml(new AjaxLoad(form, true));
      generateXmlMessages(rr, xml);
      return xml;
   }
   
   /**
    * Returns the parameter vo with this id.
    * 
    * @param parametersVos Collection of parameters.
    * @param id Parameter id.
    * @return Parameter with this id.
    */
   private ParametersVo findParametersVo(Collection<ParametersVo> parametersVos, String id) {
      // Linear search returning the first ParametersVo whose parameter id equals id, or null when
      // none matches. id must not be null because equals is called on it; entries with a null id
      // simply never match.
      for(ParametersVo pvo : parametersVos) {
         if (id.equals(pvo.getParameterId())) {
            return pvo;
         }
      }
      return null;
   }
   
   /**
    * Returns the parameter vo with this name.
    * 
    * @param globalParameterVos Collection of parameters.
    * @param name Parameter name.
    * @return Parameter with this name.
    */
   private GlobalParameterVo findGlobalParameterVo(Collection<GlobalParameterVo> globalParameterVos, String name) {
      // Same first-match linear search by name over GlobalParameterVo entries; returns null when
      // the name is absent, and name must not be null.
      for(GlobalParameterVo pvo : globalParameterVos) {
         if (name.equals(pvo.getName())) {
            return pvo;
         }
      }
      return null;      
   }   

   /** 
    * Get Format Buttons.
    * 
    * @return Buttons.
    */
   public Collection<GlobalParameterVo> getFormatButtons() {
      // Returns a new empty list on every call.
      Collection<GlobalParameterVo> colButtons = new ArrayList<GlobalParameterVo>();
      
      return colButtons;
   }
   
   /** 
    * Get Location Buttons.
    * 
    * @return Buttons.
    */
   public Collection<GlobalParameterVo> getLocButtons() {
      Collection<GlobalParameterVo> colButtons = new ArrayList<GlobalParameterVo>();
      // Each button gets a label key, a null second argument, the user and an action name; each
      // action name here is the name of a public AjaxXml method of this bean, such as testLocQuery
      // or testLocFtp.
      colButtons.add(ParameterFactory.createButton("btnTestParamLocQuery", null, this.userData, "testLocQuery"));
      colButtons.add(ParameterFactory.createButton("btnTestParamLocDoc", null, this.userData, "testLocDoc"));
      colButtons.add(ParameterFactory.createButton("btnTestParamLocIndex", null, this.userData, "testLocIndex"));
      colButtons.add(ParameterFactory.createButton("btnTestParamLocHost", null, this.userData, "testLocHost"));
      colButtons.add(ParameterFactory.createButton("btnTestParamLocFtp", null, this.userData, "testLocFtp"));
      
      return colButtons;
   }     

   
   /** 
    * Get Log Buttons.
    * 
    * @return Buttons.
    */
   public Collection<GlobalParameterVo> getLogButtons() {
      // Returns a new empty list on every call.
      Collection<GlobalParameterVo> colButtons = new ArrayList<GlobalParameterVo>();
      
      return colButtons;
   }
   
   /** 
    * Get Email Buttons.
    * 
    * @return Buttons.
    */
   public Collection<GlobalParameterVo> getEmailButtons() {
      Collection<GlobalParameterVo> colButtons = new ArrayList<GlobalParameterVo>();
      // The "testEmail" action name matches the testEmail method of this bean.
      colButtons.add(ParameterFactory.createButton("btnTestParamEmail", null, this.userData, "testEmail"));
            
      return colButtons;
   }   
   
   /** 
    * Get Other Buttons.
    * 
    * @return Buttons.
    */
   public Collection<GlobalParameterVo> getOtherButtons() {
      // Returns a new empty list on every call.
      Collection<GlobalParameterVo> colButtons = new ArrayList<GlobalParameterVo>();
      
      return colButtons;
   }
   
   /**
    * Chat buttons
    * 
    * @return Chat buttons
    */
   public Collection<GlobalParameterVo> getChatButtons() {
      Collection<GlobalParameterVo> chatButtons = new ArrayList<GlobalParameterVo>();
      // Single button whose action name matches activateChat in this bean.
      chatButtons.add(ParameterFactory.createButton("btnChatActivate", null, this.userData, "activateChat"));
      return chatButtons;
   }
   
   /**
    * Authentication buttons
    * 
    * @return Authentication buttons
    */
   public Collection<GlobalParameterVo> getAuthenticationButtons() {
      Collection<GlobalParameterVo> authButtons = new ArrayList<GlobalParameterVo>();
      // Single button whose action name matches testLdap in this bean.
      authButtons.add(ParameterFactory.createButton("btnLdapTest", null, this.userData, "testLdap"));
      return authButtons;
   }   
   
   
   public Collection<GlobalParameterVo> getBiButtons() {
      Collection<GlobalParameterVo> colButtons = new ArrayList<GlobalParameterVo>();
      // Unlike the other button getters, this button is created with a null action name.
      colButtons.add(ParameterFactory.createButton("btnVer", null, this.userData, null));
            
      return colButtons;
   }          
   
   /**
    * Authentication params
    * 
    * @return Authentication params
    */
   public Collection<GlobalParameterVo> getAuthenticationParams() {
      // Lazy build: a non-empty list is returned as is, so only the first call after construction
      // or after reloadParameters reads Parameters. Each entry is created from a numeric type code
      // passed straight to ParameterFactory, a label key that also serves as the parameter name,
      // the current value as text and the user.
      if (CollectionUtil.notEmpty(this.authParams)) {
         return this.authParams;
      }
      
      this.authParams.add(ParameterFactory.create(0, "sbtPrmtAut", null, this.userData));
      this.authParams.add(ParameterFactory.create(8, "prmtAutMethod", Parameters.AUTHENTICATION_METHOD, this.userData));
      // Boolean settings are passed as text via Boolean.valueOf(...).toString(), which yields
      // "true" or "false"; confirm and the test methods compare against the same literals.
      this.authParams.add(ParameterFactory.create(11, "prmtAutFull", Boolean.valueOf(Parameters.AUTHENTICATION_FULL).toString(), this.userData));
      // Visual group start and end entries are added in pairs around related settings; they are
      // ordinary entries in the list, so confirm also walks over them.
      this.authParams.add(ParameterFactory.createVisualGroupStart(this.userData));
      this.authParams.add(ParameterFactory.create(2, "prmtLdapProvider", Parameters.LDAP_PROVIDER, this.userData));      
      this.authParams.add(ParameterFactory.create(2, "prmtLdapRootUser", Parameters.LDAP_ROOT_USER, this.userData));
      // The LDAP root password name "prmtLdapRootPwd" is one of the five names confirm saves
      // through setAESValue and encrypts when parameter encryption is configured; renaming it
      // requires changing both lists in confirm and testLdap.
      this.authParams.add(ParameterFactory.create(6, "prmtLdapRootPwd", Parameters.LDAP_ROOT_PWD, this.userData));
      this.authParams.add(ParameterFactory.create(2, "prmtLdapADDomain", Parameters.LDAP_AD_DOMAIN, this.userData));
      this.authParams.add(ParameterFactory.create(1, "prmtLdapADArroba", Boolean.valueOf(Parameters.LDAP_AD_ARROBA_DOMAIN).toString(), this.userData));            
      this.authParams.add(ParameterFactory.create(2, "prmtLdapAttLogin", Parameters.LDAP_ATT_LOGIN, this.userData));
      this.authParams.add(ParameterFactory.create(2, "prmtLdapAttLongLogin", Parameters.LDAP_ATT_LONG_LOGIN, this.userData));
      this.authParams.add(ParameterFactory.create(2, "prmtLdapAttName", Parameters.LDAP_ATT_NAME, this.userData));
      this.authParams.add(ParameterFactory.create(2, "prmtLdapAttMail", Parameters.LDAP_ATT_MAIL, this.userData));
      this.authParams.add(ParameterFactory.create(2, "prmtLdapAttComm", Parameters.LDAP_ATT_COMM, this.userData));
      this.authParams.add(ParameterFactory.create(2, "prmtLdapOrganization", Parameters.LDAP_ORGANIZATION, this.userData, 250));
      this.authParams.add(ParameterFactory.createVisualGroupEnd(this.userData));
      
      this.authParams.add(ParameterFactory.createVisualGroupStart(this.userData));
      this.authParams.add(ParameterFactory.create(2, "prmtAuthClass", Parameters.AUTHENTICATION_CLASS, this.userData, 250));      
      this.authParams.add(ParameterFactory.createVisualGroupEnd(this.userData));
      
      this.authParams.add(ParameterFactory.create(0, "sbtPrmtPwdValidation", null, this.userData));      
      this.authParams.add(ParameterFactory.create(3, "prmtPwdExclusionDays", Parameters.PWD_EXCLUSION_DAYS.toString(), this.userData));
      this.authParams.add(ParameterFactory.create(1, "prmtIncludePwdInMail", Boolean.valueOf(Parameters.INCLUDE_PWD_IN_MAIL).toString(), this.userData));      
      this.authParams.add(ParameterFactory.create(3, "prmtPwdHrsValTkn", Parameters.PWD_VAL_TKN.toString(), this.userData));
      this.authParams.add(ParameterFactory.create(19, "prmtPwdValClass", Parameters.PWD_VALIDATION_CLASS, this.userData, 250));
      
      this.authParams.add(ParameterFactory.create(0, "sbtPrmtDigSig", null, this.userData));
      this.authParams.add(ParameterFactory.create(53, "prmtSignInClient", Boolean.valueOf(Parameters.DIGITAL_SIGN_IN_CLIENT).toString(), this.userData));
      
      this.authParams.add(ParameterFactory.createVisualGroupStart(this.userData));      
      this.authParams.add(ParameterFactory.create(68, "prmtSignAlg", Parameters.DIGITAL_SIGN_ALG, this.userData));
      this.authParams.add(ParameterFactory.create(70, "prmtSignDigest", Parameters.DIGITAL_SIGN_DIGEST, this.userData));      
      this.authParams.add(ParameterFactory.create(69, "prmtSignKeyFactor", Parameters.DIGITAL_SIGN_KEY_FACTOR, this.userData));      
      this.authParams.add(ParameterFactory.create(58, "prmtSignValCAinAPIA", Boolean.valueOf(Parameters.DIGITAL_SIGN_VALIDATE_CA_IN_APIA).toString(), this.userData));
      this.authParams.add(ParameterFactory.create(1, "prmtSignalwaysBrowse", Boolean.valueOf(Parameters.DIGITAL_SIGN_ALWAYS_BROWSE).toString(), this.userData));
      this.authParams.add(ParameterFactory.create(1, "prmtSignNSSEToken", Boolean.valueOf(Parameters.DIGITAL_SIGN_NSS_ETOKEN).toString(), this.userData));
      
      
      this.authParams.add(ParameterFactory.create(1, "prmtCheckRevoked", Boolean.valueOf(Parameters.SIGN_CHECK_REVOKED).toString(), this.userData));
      this.authParams.add(ParameterFactory.create(1, "prmtCheckDate", Boolean.valueOf(Parameters.SIGN_CHECK_DATE).toString(), this.userData));
      this.authParams.add(ParameterFactory.create(1, "prmtEmbeddedSign", Boolean.valueOf(Parameters.EMBEDDED_SIGNATURE).toString(), this.userData));
      this.authParams.add(ParameterFactory.create(2, "prmtRootCAs", Parameters.SIGN_ROOT_CAs, this.userData, 250));
      this.authParams.add(ParameterFactory.create(2, "prmtSearchAtts", Parameters.SIGN_SEARCH_ATTRIBUTES, this.userData, 250));
      this.authParams.add(ParameterFactory.createVisualGroupEnd(this.userData));
      
      
      
      this.authParams.add(ParameterFactory.create(0, "sbtPrmtUserDelete", null, this.userData));         
      this.authParams.add(ParameterFactory.create(1, "prmtUsrLogicDelete", Boolean.valueOf(Parameters.LOGICAL_DELETE_FOR_USERS).toString(), this.userData));
      
      this.authParams.add(ParameterFactory.create(0, "sbtPrmtAuthLogin", null, this.userData));         
      // These three values may be null, so a null becomes the empty string instead of calling
      // toString; e.g. PASSWORD_VIGENCY null gives "", 90 gives "90".
      this.authParams.add(ParameterFactory.create(3, "prmtPwdMaxVigency", Parameters.PASSWORD_VIGENCY != null ? Parameters.PASSWORD_VIGENCY.toString() : "", this.userData));
      this.authParams.add(ParameterFactory.create(3, "prmtUserVigency", Parameters.USER_VIGENCY != null ? Parameters.USER_VIGENCY.toString() : "", this.userData));
      this.authParams.add(ParameterFactory.create(3, "prmtLoginRetries", Parameters.LOGIN_RETRYS != null ? Parameters.LOGIN_RETRYS.toString() : "", this.userData));      
      this.authParams.add(ParameterFactory.create(1, "prmtShowEnvCombo", Boolean.valueOf(Parameters.LOGIN_SHOW_ENV_COMBO).toString(), this.userData));      
      this.authParams.add(ParameterFactory.create(1, "prmtRemPwdExpiration", Boolean.valueOf(Parameters.REMEMBER_PASSWORD_24_HOURS_EXPITICY).toString(), this.userData));            
      this.authParams.add(ParameterFactory.create(3, "prmtChaPwdDenyDays", Parameters.CHANGE_PASSWORD_DENY_DAYS.toString(), this.userData));
      
      this.authParams.add(ParameterFactory.createVisualGroupStart(this.userData));            
      this.authParams.add(ParameterFactory.create(45, "prmtUseInitProcess", Boolean.valueOf(Parameters.USE_INIT_PROCESS).toString(), this.userData));
      this.authParams.add(ParameterFactory.create(2, "prmtInitProcess", Parameters.INIT_PROCESS_JSP, this.userData, 250));      
      this.authParams.add(ParameterFactory.createVisualGroupEnd(this.userData));
      
      this.authParams.add(ParameterFactory.create(0, "lblCmpLocLogin", null, this.userData));            
      this.authParams.add(ParameterFactory.create(1, "prmtLoginShowGenPwd", Boolean.valueOf(Parameters.LOGIN_SHOW_GEN_PWD).toString(), this.userData));
      this.authParams.add(ParameterFactory.create(19, "prmtLoginTemplate", Parameters.LOGIN_JSP_TEMPLATE, this.userData, 250));
      this.authParams.add(ParameterFactory.create(19, "prmtLoginJspLogin", Parameters.LOGIN_JSP_LOGIN, this.userData, 250));
      this.authParams.add(ParameterFactory.create(19, "prmtLoginJspChgPwd", Parameters.LOGIN_JSP_CHANGE_PWD, this.userData, 250));
      this.authParams.add(ParameterFactory.create(19, "prmtLoginJspRqtPwd", Parameters.LOGIN_JSP_REQUEST_PWD, this.userData, 250));
      
      this.authParams.add(ParameterFactory.createVisualGroupStart(this.userData));            
      // The landing page group combines a boolean flag, a user and an environment id; the
      // environment is converted with String.valueOf, so a primitive 3 becomes "3".
      this.authParams.add(ParameterFactory.create(62, "prmtLogLandPage", Boolean.valueOf(Parameters.LOGIN_USE_DASHBOARD).toString(), this.userData));      
      this.authParams.add(ParameterFactory.create(38, "prmtLogLandPageUsr", Parameters.LOGIN_DASHBOARD_USER, this.userData));            
      this.authParams.add(ParameterFactory.create(63, "prmtLogLandPageEnv", String.valueOf(Parameters.LOGIN_DASHBOARD_ENVIRONMENT), this.userData));            
      this.authParams.add(ParameterFactory.createVisualGroupEnd(this.userData));
      
      this.authParams.add(ParameterFactory.create(0, "sbtPrmtSSO", null, this.userData));               
      this.authParams.add(ParameterFactory.create(1, "prmtSSOEnabeld", Boolean.valueOf(Parameters.SSO_ENABLED).toString(), this.userData));      
                        
            
      return this.authParams;
   }    
   
   /**
    * Chat params
    * 
    * @return Chat params
    */
   public Collection<GlobalParameterVo> getChatParams() {
      // Lazy build of the chat section, following the same rule as the other section getters: a
      // non-empty list is reused and Parameters are only read on the first call after a reset.
      if (CollectionUtil.notEmpty(this.chatParams)) {
         return this.chatParams;
      }
      
      this.chatParams.add(ParameterFactory.create(0, "sbtPrmtApiaChat", null, this.userData));
      // "prmtApiaChatActive", "prmtApiaChatEnaExt" and "prmtApiaChatCoreCli" are the names confirm
      // looks up after saving to decide whether to start or stop chat components.
      this.chatParams.add(ParameterFactory.create(24, "prmtApiaChatActive", Boolean.valueOf(Parameters.APIACHAT_ACTIVE).toString(), this.userData));
      this.chatParams.add(ParameterFactory.create(24, "prmtApiaChatEnaExt", Boolean.valueOf(Parameters.APIACHAT_ENABLE_EXTERNAL).toString(), this.userData));
      this.chatParams.add(ParameterFactory.create(24, "prmtApiaChatModeClie", Boolean.valueOf(Parameters.APIACHAT_MODE_CLIENT).toString(), this.userData));      
      this.chatParams.add(ParameterFactory.create(24, "prmtApiaChatCoreCli", Boolean.valueOf(Parameters.APIACHAT_CORE_CLIENT).toString(), this.userData));      
      // The status value joins two flags with a hyphen, command server first and transfer server
      // second; with the command server running and transfer stopped it is "true-false".
      // activateChat sends a hidden value in the same format.
      this.chatParams.add(ParameterFactory.create(48, "prmtApiaChatStatusLbl", new Boolean(UrlParser.isActiveServerCommand()).toString() + "-" + new Boolean(UrlParser.isActiveServerTransfer()).toString(), this.userData));
      this.chatParams.add(ParameterFactory.createVisualGroupStart(this.userData));
      this.chatParams.add(ParameterFactory.create(3, "prmtApiaChatCoreFreq", Integer.toString(Parameters.APIACHAT_CORE_CLIENT_FREQ_CALLBACK), this.userData));
      this.chatParams.add(ParameterFactory.createVisualGroupEnd(this.userData));
      this.chatParams.add(ParameterFactory.createVisualGroupStart(this.userData));
      this.chatParams.add(ParameterFactory.create(19, "prmtApiaServerNode", Parameters.APIACHAT_SERVER_NODE, this.userData));
      this.chatParams.add(ParameterFactory.create(3, "prmtApiaChatFreqCall", Integer.toString(Parameters.APIACHAT_FREQUENCY_CALLBACK), this.userData));
      this.chatParams.add(ParameterFactory.create(2, "prmtApiaChatUrl", Parameters.APIACHAT_URL, this.userData, 250));
      this.chatParams.add(ParameterFactory.createVisualGroupEnd(this.userData));
      this.chatParams.add(ParameterFactory.createVisualGroupStart(this.userData));
      this.chatParams.add(ParameterFactory.create(46, "prmtApiaChatSave", Boolean.valueOf(Parameters.APIACHAT_SAVE_CHATS).toString(), this.userData));
      this.chatParams.add(ParameterFactory.create(2, "prmtApiaChatSaveAt", Parameters.APIACHAT_SAVE_CHATS_AT, this.userData, 250));
      this.chatParams.add(ParameterFactory.createVisualGroupEnd(this.userData));
      this.chatParams.add(ParameterFactory.createVisualGroupStart(this.userData));
      this.chatParams.add(ParameterFactory.create(47, "prmtApiaChatIndex", Boolean.valueOf(Parameters.APIACHAT_INDEX_CHATS).toString(), this.userData));
      this.chatParams.add(ParameterFactory.create(2, "prmtApiaChatIndexAt", Parameters.APIACHAT_INDEX_CHATS_AT, this.userData, 250));
      this.chatParams.add(ParameterFactory.createVisualGroupEnd(this.userData));
      
      this.chatParams.add(ParameterFactory.createVisualGroupStart(this.userData));            
      // Integer.valueOf(x.intValue()).toString() turns the numeric setting into plain decimal
      // text; a value of 300 becomes "300".
      this.chatParams.add(ParameterFactory.create(3, "prmtChatInactiveUser", Integer.valueOf(Parameters.APIACHAT_TIME_INACTIVE_USER.intValue()).toString(), this.userData));      
      this.chatParams.add(ParameterFactory.create(3, "prmtMaxResultNotChat", Integer.valueOf(Parameters.MAX_RESULT_NOT_CHAT).toString(), this.userData));      
      this.chatParams.add(ParameterFactory.createVisualGroupEnd(this.userData));
      
      this.chatParams.add(ParameterFactory.createVisualGroupStart(this.userData));            
      this.chatParams.add(ParameterFactory.create(1, "prmtChatDisplayName", Boolean.valueOf(Parameters.APIACHAT_CLIENT_DISPLAY_NAME).toString(), this.userData));
      this.chatParams.add(ParameterFactory.create(3, "prmtChatCantListUsr", Integer.valueOf(Parameters.APIACHAT_CLIENT_COUNT_USERS.intValue()).toString(), this.userData));      
      this.chatParams.add(ParameterFactory.create(55, "prmtChatTransferTask", Parameters.APIACHAT_TRANSFER_TASK, this.userData, 250));
      this.chatParams.add(ParameterFactory.createVisualGroupEnd(this.userData));
      
      this.chatParams.add(ParameterFactory.createVisualGroupStart(this.userData));            
      this.chatParams.add(ParameterFactory.create(3, "prmtRingTime", Integer.valueOf(Parameters.APIACHAT_RING_TIME.intValue()).toString(), this.userData));
      this.chatParams.add(ParameterFactory.create(64, "prmtChatDoMaxGrouCht", Boolean.valueOf(Parameters.APIACHAT_RESTRICT_GROUP_CHAT_COUNT).toString(), this.userData));
      this.chatParams.add(ParameterFactory.create(3, "prmtChatMaxGroupChat", Integer.valueOf(Parameters.APIACHAT_MAX_GROUP_CHATS.intValue()).toString(), this.userData));
      this.chatParams.add(ParameterFactory.create(3, "prmtChatMaxUnattReq", Integer.valueOf(Parameters.APIACHAT_MAX_UNATTENDED_REQUESTS.intValue()).toString(), this.userData));
      this.chatParams.add(ParameterFactory.create(59, "prmtRingAlgorithm", Parameters.APIACHAT_RING_ALGORITHM, this.userData, 250));
      this.chatParams.add(ParameterFactory.create(65, "prmtChatDoReqLog", Boolean.valueOf(Parameters.APIACHAT_DO_UNATTENDED_REQUESTS_LOG).toString(), this.userData));
      this.chatParams.add(ParameterFactory.create(2, "prmtChatReqLogAt", Parameters.APIACHAT_UNATTENDED_REQ_LOG_PATH, this.userData, 250));
      this.chatParams.add(ParameterFactory.createVisualGroupEnd(this.userData));
      
      this.chatParams.add(ParameterFactory.createVisualGroupStart(this.userData));            
      this.chatParams.add(ParameterFactory.create(60, "prmtChatForbFilt", Parameters.APIACHAT_FORBIDDEN_FILTER, this.userData, 250));
      this.chatParams.add(ParameterFactory.create(2, "prmtChatForbFiltFile", Parameters.APIACHAT_FORBIDDEN_FILTER_FILE, this.userData, 250));
      this.chatParams.add(ParameterFactory.create(2, "prmtChatForbFiltTkn", Parameters.APIACHAT_FORBIDDEN_FILTER_TOKEN, this.userData, 250));
      this.chatParams.add(ParameterFactory.create(19, "prmtChatForbRegExp", Parameters.APIACHAT_FORBIDDEN_REG_EXP, this.userData, 250));
      this.chatParams.add(ParameterFactory.createVisualGroupEnd(this.userData));
      
      this.chatParams.add(ParameterFactory.createVisualGroupStart(this.userData));            
      this.chatParams.add(ParameterFactory.create(3, "prmtChatNoAnsTime", Integer.valueOf(Parameters.APIACHAT_NO_ANSWER_TIME.intValue()).toString(), this.userData));
      this.chatParams.add(ParameterFactory.create(61, "prmtChatNoAnsAction", Parameters.APIACHAT_NO_ANSWER_ACTION, this.userData, 250));
      this.chatParams.add(ParameterFactory.create(2, "prmtChatNoAnsMsg", Parameters.APIACHAT_NO_ANSWER_MSG, this.userData, 250));
      this.chatParams.add(ParameterFactory.create(2, "prmtChatNoAnsGroup", Parameters.APIACHAT_NO_ANSWER_TRANS_GROUP, this.userData, 250));
      this.chatParams.add(ParameterFactory.createVisualGroupEnd(this.userData));
      
      this.chatParams.add(ParameterFactory.createVisualGroupStart(this.userData));            
      this.chatParams.add(ParameterFactory.create(3, "prmtChatInactTime", Integer.valueOf(Parameters.APIACHAT_INACTIVITY_TIME.intValue()).toString(), this.userData));
      this.chatParams.add(ParameterFactory.create(3, "prmtChatWarnTime", Integer.valueOf(Parameters.APIACHAT_INACTIVITY_WARN_TIME.intValue()).toString(), this.userData));
      this.chatParams.add(ParameterFactory.create(1, "prmtApiaChatConfClos", Boolean.valueOf(Parameters.APIACHAT_CONFIRM_CHAT_CLOSE).toString(), this.userData));
      this.chatParams.add(ParameterFactory.createVisualGroupEnd(this.userData));
      
      this.chatParams.add(ParameterFactory.create(0, "sbtPrmtApiaSocial", null, this.userData));
      this.chatParams.add(ParameterFactory.create(57, "prmtApiaSocialActive", Boolean.valueOf(Parameters.APIASOCIAL_ACTIVE).toString(), this.userData));      
      this.chatParams.add(ParameterFactory.create(3, "prmtApiaSocialAnt", Parameters.APIASOCIAL_DAYS, this.userData));           
      this.chatParams.add(ParameterFactory.createVisualGroupStart(this.userData));
      // The trailing arguments are 0 and a flag that is true when APIASOCIAL_ACTIVE is not true;
      // with the social feature on, the flag is false.
      this.chatParams.add(ParameterFactory.create(56, "prmtApiaSocRSSActive", String.valueOf(Parameters.APIASOCIALRSS_ACTIVE), this.userData, 0, !Boolean.valueOf(Parameters.APIASOCIAL_ACTIVE).booleanValue()));
      this.chatParams.add(ParameterFactory.createVisualGroupEnd(this.userData));
      this.chatParams.add(ParameterFactory.createVisualGroupStart(this.userData));
      // For these RSS entries the trailing flag is true unless both the social feature and RSS are
      // active; e.g. social on and RSS off gives true, both on gives false.
      this.chatParams.add(ParameterFactory.create(1, "prmtApiaSocRSSPro", String.valueOf(Parameters.APIASOCIALRSS_PROCESS), this.userData, 0, !Boolean.valueOf(Parameters.APIASOCIAL_ACTIVE).booleanValue() || !Parameters.APIASOCIALRSS_ACTIVE));
      this.chatParams.add(ParameterFactory.create(1, "prmtApiaSocRSSTsk", String.valueOf(Parameters.APIASOCIALRSS_TASK), this.userData, 0, !Boolean.valueOf(Parameters.APIASOCIAL_ACTIVE).booleanValue() || !Parameters.APIASOCIALRSS_ACTIVE));
      this.chatParams.add(ParameterFactory.create(1, "prmtApiaSocRSSEnv", String.valueOf(Parameters.APIASOCIALRSS_ENVIRONMENT), this.userData, 0, !Boolean.valueOf(Parameters.APIASOCIAL_ACTIVE).booleanValue() || !Parameters.APIASOCIALRSS_ACTIVE));      
      this.chatParams.add(ParameterFactory.create(1, "prmtApiaSocRSSPool", String.valueOf(Parameters.APIASOCIALRSS_POOL), this.userData, 0, !Boolean.valueOf(Parameters.APIASOCIAL_ACTIVE).booleanValue() || !Parameters.APIASOCIALRSS_ACTIVE));            
      this.chatParams.add(ParameterFactory.create(1, "prmtApiaSocRSSUsr", String.valueOf(Parameters.APIASOCIALRSS_USER), this.userData, 0, !Boolean.valueOf(Parameters.APIASOCIAL_ACTIVE).booleanValue() || !Parameters.APIASOCIALRSS_ACTIVE));                        
      this.chatParams.add(ParameterFactory.createVisualGroupEnd(this.userData));
      
      // Snapshots for confirm are taken here, so they reflect the Parameters values at the moment
      // this section was built, not at init.
      this.chatActive = Parameters.APIACHAT_ACTIVE;
      this.chatExternalEnabled = Parameters.APIACHAT_ENABLE_EXTERNAL;
      this.chatCoreClientEnabled = Parameters.APIACHAT_CORE_CLIENT;
      
      this.chatParams.add(ParameterFactory.create(0, "sbtPrmtPushNot", null, this.userData));            
      this.chatParams.add(ParameterFactory.createVisualGroupStart(this.userData));
      this.chatParams.add(ParameterFactory.create(57, "prmtPushNotEnabled", Boolean.valueOf(Parameters.PUSH_NOTIFICATIONS_ENABLED).toString(), this.userData));
      this.chatParams.add(ParameterFactory.create(19, "prmtPushNotSrvURL", Parameters.PUSH_NOTIFICATIONS_SERVER, this.userData));
      this.chatParams.add(ParameterFactory.createVisualGroupEnd(this.userData));
      
      return this.chatParams;
   }     
   
   /**
    * Other params
    * 
    * @return Other params
    */
   public Collection<GlobalParameterVo> getOtherParams() {
      // Lazy build of the general section; a non-empty list is returned unchanged.
      if (CollectionUtil.notEmpty(this.otherParams)) {
         return this.otherParams;
      }
      
      this.otherParams.add(ParameterFactory.create(0, "sbtPrmtReg", null, this.userData));            
      // Integer settings are wrapped with Integer.valueOf and turned into decimal text; 25 rows
      // per page becomes "25".
      this.otherParams.add(ParameterFactory.create(3, "prmtRowsPerPage", Integer.valueOf(Parameters.ROWS_PER_PAGE).toString(), this.userData));
      this.otherParams.add(ParameterFactory.create(3, "prmtRowsTskList", Integer.valueOf(Parameters.ROWS_PER_PAGE_TSK_LIST).toString(), this.userData));
      this.otherParams.add(ParameterFactory.create(3, "prmtMaxResultFrmDB", Integer.valueOf(Parameters.MAX_RESULT_EXE.intValue()).toString(), this.userData));
      this.otherParams.add(ParameterFactory.create(3, "prmtMaxResultModal", Integer.valueOf(Parameters.MAX_RESULT_MODAL.intValue()).toString(), this.userData));      
      this.otherParams.add(ParameterFactory.create(3, "prmtMaxResultQuery", Parameters.MAX_RESULT_QUERY.toString(), this.userData));            
      this.otherParams.add(ParameterFactory.create(3, "prmtMaxExportQuery", Parameters.MAX_EXPORT_QUERY.toString(), this.userData));      
      this.otherParams.add(ParameterFactory.create(3, "prmtMaxResultDep", Integer.valueOf(Parameters.MAX_DEPENDENCIES_SHOWN).toString(), this.userData));      
      this.otherParams.add(ParameterFactory.create(3, "prmtMaxResultNot", Integer.valueOf(Parameters.MAX_RESULT_NOTIFICATION).toString(), this.userData));      
      this.otherParams.add(ParameterFactory.create(3, "prmtRowsQryPnl", Integer.valueOf(Parameters.ROWS_QUERY_PANEL).toString(), this.userData));      
      this.otherParams.add(ParameterFactory.create(2, "prmtPwdRegExp", Parameters.PWD_REG_EXP, this.userData, 250));
      
      this.otherParams.add(ParameterFactory.create(0, "sbtPrmtFil", null, this.userData));            
      this.otherParams.add(ParameterFactory.create(3, "prmtScreenListSize", Integer.valueOf(Parameters.SCREEN_LIST_SIZE).toString(), this.userData));
      this.otherParams.add(ParameterFactory.create(3, "prmtFilterListSize", Integer.valueOf(Parameters.FILTER_LIST_SIZE).toString(), this.userData));
      this.otherParams.add(ParameterFactory.create(3, "prmtDocumentListSize", Integer.valueOf(Parameters.DOCUMENT_LIST_SIZE).toString(), this.userData));
      // The default filter string is converted with toString, so the value stored in Parameters
      // must not be null when this section is first built.
      this.otherParams.add(ParameterFactory.create(7, "prmtQryFilDefStr", Parameters.QUERY_FILTER_DEFAULT_STRING.toString(), this.userData));
      
      this.otherParams.add(ParameterFactory.create(0, "sbtPrmtEjec", null, this.userData));            
      this.otherParams.add(ParameterFactory.create(1, "prmtMyTask", Boolean.valueOf(Parameters.SHOW_MY_TASKS).toString(), this.userData));
      this.otherParams.add(ParameterFactory.create(1, "prmtReadyTasksFirst", Boolean.valueOf(Parameters.READY_TASKS_FIRST).toString(), this.userData));
      this.otherParams.add(ParameterFactory.create(1, "prmtForgetTLCookieF", Boolean.valueOf(Parameters.FORGET_TASK_LIST_COOKIE_FILTERS).toString(), this.userData));
      this.otherParams.add(ParameterFactory.create(1, "prmtForgetQryCookieF", Boolean.valueOf(Parameters.FORGET_QUERY_COOKIE_FILTERS).toString(), this.userData));
      this.otherParams.add(ParameterFactory.create(51, "prmtTaskListInitOrd", Integer.valueOf(Parameters.TASK_LIST_INITIAL_ORDER).toString(), this.userData));      
      this.otherParams.add(ParameterFactory.create(1, "prmtLblCloseTskCnf", Boolean.valueOf(Parameters.AUTOCLOSE_TASK_CONFIRM).toString(), this.userData));
      this.otherParams.add(ParameterFactory.create(1, "prmtAutoCloseTskMsg", Boolean.valueOf(Parameters.AUTOCLOSE_TASKS_MSG).toString(), this.userData));
      this.otherParams.add(ParameterFactory.create(1, "prmtLblDblClickTsk", Boolean.valueOf(Parameters.DBLCLICK_TASK_LISTS).toString(), this.userData));      
      this.otherParams.add(ParameterFactory.create(3, "prmtFrmQryModalW", Integer.valueOf(Parameters.FORM_QRY_MODAL_WIDTH).toString(), this.userData));      
      this.otherParams.add(ParameterFactory.create(3, "prmtFrmQryModalH", Integer.valueOf(Parameters.FORM_QRY_MODAL_HEIGHT).toString(), this.userData));      
      this.otherParams.add(ParameterFactory.create(1, "prmtShowWaitExec", Boolean.valueOf(Parameters.SHOW_WAIT_IN_EXECUTION).toString(), this.userData));
      this.otherParams.add(ParameterFactory.create(1, "prmtDoScroll", Boolean.valueOf(Parameters.DO_SCROLL).toString(), this.userData));
      this.otherParams.add(ParameterFactory.create(1, "prmtGridShowAllMon", Boolean.valueOf(Parameters.PAGED_GRID_SHOW_ALL_IN_MONITORS).toString(), this.userData));
      this.otherParams.add(ParameterFactory.create(1, "prmtUnlockDocsOnConf", Boolean.valueOf(Parameters.UNLOCK_DOCS_ON_CONFIRM).toString(), this.userData));
      
      this.otherParams.add(ParameterFactory.create(0, "sbtPrmtGen", null, this.userData));            
      this.otherParams.add(ParameterFactory.create(3, "prmtMaxDayNot", Integer.valueOf(Parameters.MAX_DAYS_NOTIFICATION).toString(), this.userData));
      // Label set and language defaults are passed as their toString forms, like the other
      // non-boolean settings.
      this.otherParams.add(ParameterFactory.create(15, "prmtDefaultLabelSet", Parameters.DEFAULT_LABEL_SET.toString(), this.userData));
      this.otherParams.add(ParameterFactory.create(14, "prmtDefaultLanguage", Parameters.DEFAULT_LANG.toString(), this.userData));
      this.otherParams.add(ParameterFactory.create(1, "prmtLblUseAccessKey", Boolean.valueOf(Parameters.LABELS_USE_ACCESSKEY).toString(), this.userData));
      this.otherParams.add(ParameterFactory.create(3, "prmtKeepActiveSec", Integer.valueOf(Parameters.KEEP_ACTIVE_SECONDS).toString(), this.userData));
      this.otherParams.add(ParameterFactory.create(1, "prmtStsBfrClaOnRdy", Boolean.valueOf(Parameters.STATS_BFR_BUSCLA_ONREADY).toString(), this.userData));
      this.otherParams.add(ParameterFactory.create(1, "prmtWsDntSndDteEmpty", Boolean.valueOf(Parameters.WS_DONT_SEND_DATE_EMPTY_TAG).toString(), this.userData));
      this.otherParams.add(ParameterFactory.create(1, "prmtWsDntSndStrEmpty", Boolean.valueOf(Parameters.WS_DONT_SEND_STRING_EMPTY_TAG).toString(), this.userData));
      this.otherParams.add(ParameterFactory.create(1, "prmtWsDntSndNumEmpty", Boolean.valueOf(Parameters.WS_DONT_SEND_NUMBER_EMPTY_TAG).toString(), this.userData));
      this.otherParams.add(ParameterFactory.create(52, "prmtReqAstPosition", Parameters.REQUIRED_ASTERISK_POSITION, this.userData));
      this.otherParams.add(ParameterFactory.create(19, "prmtCusJs", Parameters.CUSTOM_JS, this.userData, 250));      
      this.otherParams.add(ParameterFactory.createVisualGroupStart(this.userData));      
      // The escape character entry follows its on/off flag inside the same visual group.
      this.otherParams.add(ParameterFactory.create(44, "prmtUseSqlEscape", Boolean.valueOf(Parameters.USE_SQL_ESCAPE_CHAR).toString(), this.userData));   
      this.otherParams.add(ParameterFactory.create(2, "prmtSqlEscapeChar", Parameters.SQL_ESCAPE_CHAR, this.userData));   
      this.otherParams.add(ParameterFactory.createVisualGroupEnd(this.userData));      
      this.otherParams.add(ParameterFactory.create(1, "prmtHideFuncEnvPrf", Boolean.valueOf(Parameters.HIDE_FUNC_IN_ENV_PROFILES).toString(), this.userData));
      
      this.otherParams.add(ParameterFactory.create(0, "sbtPrmtSim", null, this.userData));            
      this.otherParams.add(ParameterFactory.create(3, "prmtSimMaxWaitTime", Parameters.SIM_MAX_WAIT_TIME.toString(), this.userData));      
            
      this.otherParams.add(ParameterFactory.create(0, "sbtPrmtAutoSave", null, this.userData));            
      this.otherParams.add(ParameterFactory.create(1, "prmtAutoSaveTask", Boolean.valueOf(Parameters.AUTOSAVE_TASKS).toString(), this.userData));      
      this.otherParams.add(ParameterFactory.create(1, "prmtAutoSaveTaskConf", Boolean.valueOf(Parameters.AUTOSAVE_TASKS_CONFIRM).toString(), this.userData));      
            
      this.otherParams.add(ParameterFactory.create(0, "sbtPrmtScheduler", null, this.userData));
      this.otherParams.add(ParameterFactory.create(1, "prmtSchedDistrib", Boolean.valueOf(Parameters.SCHED_DISTRIBUTED).toString(), this.userData));
      this.otherParams.add(ParameterFactory.create(3, "prmtSchWaitStartTime", Integer.valueOf(Parameters.SCHEDULER_WAIT_START_TIME).toString(), this.userData));
      this.otherParams.add(ParameterFactory.create(3, "prmtSchMaxThreads", Integer.valueOf(Parameters.SCHEDULER_MAX_THREADS).toString(), this.userData));
      
      this.otherParams.add(ParameterFactory.create(0, "sbtExternalParam", null, this.userData));                  
      this.otherParams.add(ParameterFactory.createVisualGroupStart(this.userData));      
      this.otherParams.add(ParameterFactory.create(2, "prmtDisplayTitle", Parameters.DISPLAY_TITLE, this.userData, 250));
      this.otherParams.add(ParameterFactory.create(19, "prmtExternalUrl", Parameters.EXTERNAL_URL, this.userData, 250));      
      this.otherParams.add(ParameterFactory.createVisualGroupEnd(this.userData));            
      this.otherParams.add(ParameterFactory.create(1, "prmtMDAllowQuerys", Boolean.valueOf(Parameters.MD_QUERY_ALLOWED).toString(), this.userData));      
      this.otherParams.add(ParameterFactory.create(1, "prmtPanAllowQuerys", Boolean.valueOf(Parameters.PANEL_QUERY_ALLOWED).toString(), this.userData));
      this.otherParams.add(ParameterFactory.create(1, "prmtAllowMinisite", Boolean.valueOf(Parameters.ALLOW_MINISITE).toString(), this.userData));
      
      this.otherParams.add(ParameterFactory.create(0, "sbtInactivityPeriod", null, this.userData));                  
      // The inactivity period value is handed to the factory as stored in Parameters; confirm
      // later triggers InactivityPeriod.getInstance().load() after a successful save.
      this.otherParams.add(ParameterFactory.create(50, "prmtInactivityPeriod", Parameters.INACTIVITY_PERIOD, this.userData));
                                  
      return this.otherParams;
   }                
   
   /**
    * Format params
    * 
    * @return Format params
    */
   public Collection<GlobalParameterVo> getFormatParams() {
      // Lazy build of the format section; a non-empty list is returned unchanged.
      if (CollectionUtil.notEmpty(this.formatParams)) {
         return this.formatParams;
      }
      
      this.formatParams.add(ParameterFactory.create(2, "prmtIdentSeparator", Parameters.IDENTIFIER_SEPARATOR, this.userData));
      // Appending "" turns each separator into a String; a separator '/' becomes "/".
      this.formatParams.add(ParameterFactory.create(4, "prmtDateSeparator", Parameters.DATE_SEPARATOR + "", this.userData));      
      this.formatParams.add(ParameterFactory.create(4, "prmtTimeSeparator", Parameters.TIME_SEPARATOR + "", this.userData));      
      this.formatParams.add(ParameterFactory.create(4, "prmtCsvFieldSep", Parameters.CSV_FIELD_SEPARATOR + "", this.userData));      
      this.formatParams.add(ParameterFactory.create(3, "prmtDefChartTextSize", Parameters.DEFAULT_CHART_TEXT_SIZE + "", this.userData));      
      
      return this.formatParams;
   }      
   
  
   /**
    * Email params
    * 
    * @return Email params
    */
   public Collection<GlobalParameterVo> getEmailParams() {
      // Lazy build of the email section; a non-empty list is returned unchanged.
      if (CollectionUtil.notEmpty(this.emailParams)) {
         return this.emailParams;
      }
      
      this.emailParams.add(ParameterFactory.create(0, "sbtPrmtGen", null, this.userData));   
      this.emailParams.add(ParameterFactory.createVisualGroupStart(this.userData));     
      this.emailParams.add(ParameterFactory.create(19, "prmtMailSmtpUser", Parameters.MAIL_SMTP_USER, this.userData));   
      this.emailParams.add(ParameterFactory.create(2, "prmtMailFrom", Parameters.MAIL_FROM, this.userData));    
      this.emailParams.add(ParameterFactory.createVisualGroupEnd(this.userData));     
       
      this.emailParams.add(ParameterFactory.createVisualGroupStart(this.userData));     
      this.emailParams.add(ParameterFactory.create(2, "prmtMailHost", Parameters.MAIL_HOST, this.userData, 250));
      this.emailParams.add(ParameterFactory.create(19, "prmtMailSmtpHost", Parameters.MAIL_SMTP_HOST, this.userData, 250));
      this.emailParams.add(ParameterFactory.createVisualGroupEnd(this.userData));     
            
      this.emailParams.add(ParameterFactory.createVisualGroupStart(this.userData));     
      this.emailParams.add(ParameterFactory.create(1, "prmtMailDebug", Parameters.MAIL_DEBUG, this.userData));
      this.emailParams.add(ParameterFactory.create(3, "prmtMailSmtpPort", Parameters.MAIL_SMTP_PORT.toString(), this.userData));
      // SMTP security is kept as one selection; confirm and testEmail both derive the SSL and
      // STARTTLS flags from it, where "1" means SSL only, "2" STARTTLS only and "3" both.
      this.emailParams.add(ParameterFactory.create(66, "prmtMailSmtpSec", Parameters.MAIL_SMTP_SECURITY.toString(), this.userData));            
      this.emailParams.add(ParameterFactory.createVisualGroupEnd(this.userData));     

      this.emailParams.add(ParameterFactory.create(0, "sbtPrmtSecurity", null, this.userData));            

      this.emailParams.add(ParameterFactory.create(2, "prmtMailUser", Parameters.MAIL_USER, this.userData));      
      this.emailParams.add(ParameterFactory.create(67, "prmtMailRequiereAuth", Boolean.toString(Parameters.MAIL_REQUIERE_AUTH), this.userData));      
      // "prmtMailAuthPassword" is saved through setAESValue in confirm and encrypted with the
      // other four password names when encryption is configured.
      this.emailParams.add(ParameterFactory.create(6, "prmtMailAuthPassword", Parameters.MAIL_AUTH_PASSWORD, this.userData));
                  
      this.emailParams.add(ParameterFactory.create(0, "sbtPrmtQueue", null, this.userData));            
      this.emailParams.add(ParameterFactory.create(18, "prmtUseMailQueue", Boolean.valueOf(Parameters.USE_MAIL_QUEUE).toString(), this.userData));
      
      this.emailParams.add(ParameterFactory.createVisualGroupStart(this.userData));      
      this.emailParams.add(ParameterFactory.create(17, "prmtQueImpl", Parameters.QUEUE_IMPLEMENTATION, this.userData));
      this.emailParams.add(ParameterFactory.createVisualGroupEnd(this.userData));

      this.emailParams.add(ParameterFactory.createVisualGroupStart(this.userData));            
      this.emailParams.add(ParameterFactory.create(2, "prmtQueServer", Parameters.QUEUE_SERVER, this.userData));
      this.emailParams.add(ParameterFactory.create(2, "prmtQuePort", Parameters.QUEUE_PORT, this.userData));
      this.emailParams.add(ParameterFactory.create(19, "prmtQueUser", Parameters.QUEUE_USER, this.userData));
      // The queue password entry is created with its own type code and is not among the names
      // confirm routes through setAESValue.
      this.emailParams.add(ParameterFactory.create(20, "prmtQuePassword", Parameters.QUEUE_PASSWORD, this.userData));
      this.emailParams.add(ParameterFactory.create(2, "prmtQueName", Parameters.QUEUE_NAME, this.userData));
      this.emailParams.add(ParameterFactory.createVisualGroupEnd(this.userData));

      this.emailParams.add(ParameterFactory.createVisualGroupStart(this.userData));            
      this.emailParams.add(ParameterFactory.create(2, "prmtQueSwiftRouter", Parameters.QUEUE_SWIFT_ROUTER, this.userData));            
      this.emailParams.add(ParameterFactory.createVisualGroupEnd(this.userData));

      this.emailParams.add(ParameterFactory.createVisualGroupStart(this.userData));            
      this.emailParams.add(ParameterFactory.create(2, "prmtQueManager", Parameters.QUEUE_MANAGER, this.userData));      
      this.emailParams.add(ParameterFactory.create(2, "prmtQueChannel", Parameters.QUEUE_CHANNEL, this.userData));
      this.emailParams.add(ParameterFactory.createVisualGroupEnd(this.userData));

      this.emailParams.add(ParameterFactory.create(0, "sbtPrmtTest", null, this.userData));      
      // The test address starts as "" and is marked not required; because confirm skips entries
      // whose value is empty, it is only saved if a value was set on it.
      this.emailParams.add(ParameterFactory.create(2, "lblTestQueryEmail", "", this.userData, 250).setRequired(false));
      
      return this.emailParams;
   }   
   
   /**
    * Log params
    * 
    * @return Log params
    */
   public Collection<GlobalParameterVo> getLogParams() {
      // Lazy build of the log section; a non-empty list is returned unchanged.
      if (CollectionUtil.notEmpty(this.logParams)) {
         return this.logParams;
      }

      this.logParams.add(ParameterFactory.create(0, "sbtPrmtGen", null, this.userData));
      this.logParams.add(ParameterFactory.create(1, "prmtLogShowTime", Parameters.LOG_SHOW_TIME, this.userData));
      this.logParams.add(ParameterFactory.create(1, "prmtMustLog", Boolean.valueOf(Parameters.MUST_LOG).toString(), this.userData));
      this.logParams.add(ParameterFactory.create(1, "prmtMustLogAccess", Boolean.valueOf(Parameters.MUST_LOG_ACCESS).toString(), this.userData));
      this.logParams.add(ParameterFactory.create(1, "prmtExecProcAddLog", Boolean.valueOf(Parameters.EXEC_PROC_ADD_LOG).toString(), this.userData));
      this.logParams.add(ParameterFactory.create(0, "sbtLogLevels", null, this.userData));
      // The six log level entries added here are the ones confirm later casts to ParameterLogLevel
      // and calls updateThreadStatus on after a successful save.
      this.logParams.add(ParameterFactory.create(5, "prmtLogLevel", Parameters.DEBUG_LOG_LEVEL, this.userData));
      this.logParams.add(ParameterFactory.create(5, "prmtLogSecMainLevel", Parameters.DEBUG_LOG_SEC_MAIN_LEVEL, this.userData));
      this.logParams.add(ParameterFactory.create(5, "prmtLogSecAccLevel", Parameters.DEBUG_LOG_SEC_ACCESS_LEVEL, this.userData));
      this.logParams.add(ParameterFactory.create(5, "prmtLogSecMngLevel", Parameters.DEBUG_LOG_SEC_MANAGER_LEVEL, this.userData));
      this.logParams.add(ParameterFactory.create(5, "prmtLogSecTOLevel", Parameters.DEBUG_LOG_SEC_TIMEOUT_LEVEL, this.userData));
      this.logParams.add(ParameterFactory.create(5, "prmtLogSecChkLevel", Parameters.DEBUG_LOG_SEC_CHECKPOINT_LEVEL, this.userData));
      this.logParams.add(ParameterFactory.create(0, "sbtLogLocations", null, this.userData));
      this.logParams.add(ParameterFactory.create(54, "lblLogsLocation", Configuration.LOG_DIRECTORY, this.userData));
      this.logParams.add(ParameterFactory.create(54, "lblLogApiaLocation", Configuration.DEBUG_LOG_FILE, this.userData));
      // The scheduler log path is built by joining LOG_DIRECTORY and the dispatcher file name with
      // the platform separator, e.g. "logs" and "dispatcher.log" give "logs/dispatcher.log" on
      // Unix-like systems.
      this.logParams.add(ParameterFactory.create(54, "lblLogSchedulerLocation", Parameters.LOG_DIRECTORY + File.separator + LogDispatcher.LOG_DISPATCHER_FILE, this.userData));
      this.logParams.add(ParameterFactory.create(0, "sbtLogSecLocations", null, this.userData));
      // Security log locations come from the security package's own Configuration class,
      // referenced by full name because another Configuration is imported.
      this.logParams.add(ParameterFactory.create(54, "lblLogsSecMainLocation", com.talvalor.security.configuration.Configuration.LOG_MAIN, this.userData));
      this.logParams.add(ParameterFactory.create(54, "lblLogsSecAccessLocation", com.talvalor.security.configuration.Configuration.LOG_ACCESS, this.userData));
      this.logParams.add(ParameterFactory.create(54, "lblLogsSecManagerLocation", com.talvalor.security.configuration.Configuration.LOG_MANAGER, this.userData));
      this.logParams.add(ParameterFactory.create(54, "lblLogsSecTimeoutLocation", com.talvalor.security.configuration.Configuration.LOG_TIMEOUT, this.userData));
      this.logParams.add(ParameterFactory.create(54, "lblLogsSecCheckpointLocation", com.talvalor.security.configuration.Configuration.LOG_CHECKPOINT, this.userData));
      this.logParams.add(ParameterFactory.create(0, "sbtLogApiaShellComm", null, this.userData));
      this.logParams.add(ParameterFactory.create(1, "prmtLogSheComStaPro", Boolean.valueOf(Parameters.SHELL_COMMAND_LOG_START_PROCESS).toString(), this.userData));
      this.logParams.add(ParameterFactory.create(1, "prmtLogSheComComTsk", Boolean.valueOf(Parameters.SHELL_COMMAND_LOG_COMPLETE_TASK).toString(), this.userData));
      this.logParams.add(ParameterFactory.create(1, "prmtLogSheComQry", Boolean.valueOf(Parameters.SHELL_COMMAND_LOG_QUERY).toString(), this.userData));
      this.logParams.add(ParameterFactory.create(54, "prmtLogSheFile", Configuration.SHELL_COMMANDS_LOG_FILE, this.userData));


      return this.logParams;
   }   
   
   /**
    * Returns the localization params.
    * 
    * @return Localization params.
    */
   public Collection<GlobalParameterVo> getLocParams() {
      // Lazy build of the location section; a non-empty list is returned unchanged.
      if (CollectionUtil.notEmpty(this.locParams)) {
         return this.locParams;
      }

      this.locParams.add(ParameterFactory.create(0, "sbtPrmtGen", null, this.userData));
      this.locParams.add(ParameterFactory.create(3, "prmtMaxFileSize", Integer.valueOf(Parameters.MAX_FILE_SIZE).toString(), this.userData));
      // Boolean.toString is used here; it produces the same "true"/"false" text as
      // Boolean.valueOf(...).toString() in the other sections.
      this.locParams.add(ParameterFactory.create(1, "prmtDocOwnerPriv", Boolean.toString(Parameters.DOCUMENT_OWNER_PRIVILEGES), this.userData));
      this.locParams.add(ParameterFactory.create(1, "prmtDocAllowEdi", Boolean.toString(Parameters.DOCUMENT_ALLOW_WEBDAV_EDITION), this.userData));
      this.locParams.add(ParameterFactory.create(1, "prmtDocEveyone", Boolean.toString(Parameters.DOCUMENT_EVERYONE_PERMISSION), this.userData));
      this.locParams.add(ParameterFactory.create(1, "prmtDocGenHis", Boolean.toString(Parameters.DOCUMENT_GENERATE_HISTORY), this.userData));
      this.locParams.add(ParameterFactory.create(1, "prmtDelDocOnLastOc", Boolean.toString(Parameters.DOCUMENT_DELETE_LAST_OCURRENCY), this.userData));
      this.locParams.add(ParameterFactory.createVisualGroupStart(this.userData));
      this.locParams.add(ParameterFactory.create(2, "prmtQryStorage", Parameters.QUERY_STORAGE, this.userData, 250));
      this.locParams.add(ParameterFactory.createVisualGroupEnd(this.userData));
      this.locParams.add(ParameterFactory.createVisualGroupStart(this.userData));
      this.locParams.add(ParameterFactory.create(1, "prmtAllwUseDocMon", Boolean.toString(Parameters.DOCUMENT_ALLW_SEL_DOC_FRM_DOC_MON), this.userData));      
      this.locParams.add(ParameterFactory.create(1, "prmtAllwFldStrctDoc", Boolean.toString(Parameters.DOCUMENT_ALLW_SEL_DOC_FRM_FLD_STRCT), this.userData));      
      this.locParams.add(ParameterFactory.create(1, "prmtAllwFldStrctView", Boolean.toString(Parameters.DOCUMENT_ALLOW_FLD_STRCT_VIEW), this.userData));      
      this.locParams.add(ParameterFactory.createVisualGroupEnd(this.userData));
      this.locParams.add(ParameterFactory.createVisualGroupStart(this.userData));
      this.locParams.add(ParameterFactory.create(19, "prmtDocValidationClass", Parameters.DOCUMENT_VALIDATION_CLASS, this.userData, 250));      
      this.locParams.add(ParameterFactory.createVisualGroupEnd(this.userData));

      this.locParams.add(ParameterFactory.create(0, "sbtPrmtTipDoc", null, this.userData));      
      // "prmtDocType" is the selector testLocFtp reads: "3" runs the FTP check and "4" the SFTP
      // check.
      this.locParams.add(ParameterFactory.create(13, "prmtDocType", Parameters.DOC_TYPE, this.userData));
      this.locParams.add(ParameterFactory.createVisualGroupStart(this.userData));
      this.locParams.add(ParameterFactory.create(2, "prmtDocumentStorage", Parameters.DOCUMENT_STORAGE, this.userData, 250));
      this.locParams.add(ParameterFactory.createVisualGroupEnd(this.userData));
      this.locParams.add(ParameterFactory.createVisualGroupStart(this.userData));
      this.locParams.add(ParameterFactory.create(2, "prmtDocCVSUsu", Parameters.DOC_CVS_USU, this.userData));
      // Password entries in this section are built like the others; only prmtFTPPassword is among
      // the names confirm routes through setAESValue.
      this.locParams.add(ParameterFactory.create(6, "prmtDocCVSPas", Parameters.DOC_CVS_PAS, this.userData));
      this.locParams.add(ParameterFactory.create(2, "prmtDocCVSHost", Parameters.DOC_CVS_HOST, this.userData));
      this.locParams.add(ParameterFactory.create(2, "prmtDocCVSRoot", Parameters.DOC_CVS_ROOT, this.userData, 250));
      this.locParams.add(ParameterFactory.create(2, "prmtDocCVSRep", Parameters.DOC_CVS_REP, this.userData, 250));
      this.locParams.add(ParameterFactory.createVisualGroupEnd(this.userData));

      this.locParams.add(ParameterFactory.createVisualGroupStart(this.userData));
      // "prmtDocEncActive" and "prmtDocumentDBPwd" are read together in confirm; a key change
      // while encryption is active stores a new key per environment.
      this.locParams.add(ParameterFactory.create(22, "prmtDocEncActive", Boolean.toString(Parameters.DOC_ENCRIPTION_ACTIVE), this.userData));
      this.locParams.add(ParameterFactory.create(6, "prmtDocumentDBPwd", Parameters.DOCUMENT_DB_PWD, this.userData));
      this.locParams.add(ParameterFactory.createVisualGroupEnd(this.userData));
      
      this.locParams.add(ParameterFactory.createVisualGroupStart(this.userData));
      this.locParams.add(ParameterFactory.create(2, "prmtFTPHost", Parameters.FTP_HOST, this.userData));            
      this.locParams.add(ParameterFactory.create(3, "prmtFTPPort", Integer.valueOf(Parameters.FTP_PORT).toString(), this.userData));      
      this.locParams.add(ParameterFactory.create(2, "prmtFTPUser", Parameters.FTP_USER, this.userData));      
      this.locParams.add(ParameterFactory.create(6, "prmtFTPPassword", Parameters.FTP_PASSWORD, this.userData));      
      this.locParams.add(ParameterFactory.create(2, "prmtFTPDocStorage", Parameters.FTP_DOCUMENT_STORAGE, this.userData, 250));      
      this.locParams.add(ParameterFactory.createVisualGroupEnd(this.userData));

      this.locParams.add(ParameterFactory.createVisualGroupStart(this.userData));
      this.locParams.add(ParameterFactory.create(2, "prmtDocCMISUsu", Parameters.DOC_CMIS_USU, this.userData));      
      this.locParams.add(ParameterFactory.create(6, "prmtDocCMISPass", Parameters.DOC_CMIS_PAS, this.userData));
      this.locParams.add(ParameterFactory.create(2, "prmtDocCMISATOMPUB", Parameters.DOC_CMIS_ATOMPUB_URL, this.userData));
      this.locParams.add(ParameterFactory.create(2, "prmtDocCMISREP", Parameters.DOC_CMIS_REPOSITORY_ID, this.userData));
      this.locParams.add(ParameterFactory.createVisualGroupEnd(this.userData));

      // Add the index parameters.
      this.locParams.add(ParameterFactory.create(0, "sbtPrmtInd", null, this.userData));      
      
      // The index selection is passed with String.valueOf; "0" is read by this class as indexing
      // off.
      this.locParams.add(ParameterFactory.create(10, "prmtDocIndexSelected", String.valueOf(Parameters.DOC_INDEX_SELECTED), this.userData));
      
      this.locParams.add(ParameterFactory.createVisualGroupStart(this.userData));            
      this.locParams.add(ParameterFactory.create(2, "prmtDocIndexPath", Parameters.DOC_INDEX_PATH, this.userData, 250));            
      this.locParams.add(ParameterFactory.createVisualGroupEnd(this.userData));
      
      this.locParams.add(ParameterFactory.createVisualGroupStart(this.userData));
      this.locParams.add(ParameterFactory.create(19, "prmtDocIndexClass", Parameters.DOC_INDEX_CLASS, this.userData, 250));      
      this.locParams.add(ParameterFactory.create(19, "prmtDocIndexSolrCol", Parameters.DOC_SOLR_COLLECTION, this.userData));      
      this.locParams.add(ParameterFactory.create(19, "prmtDocIndexSolrNode", Parameters.DOC_SOLR_NODE, this.userData));            
      this.locParams.add(ParameterFactory.createVisualGroupEnd(this.userData));
      
      this.locParams.add(ParameterFactory.createVisualGroupStart(this.userData));
      this.locParams.add(ParameterFactory.create(19, "prmtDocIndexExtractorClass", Parameters.DOC_INDEX_EXTRACTOR_CLASS, this.userData, 250));            
      this.locParams.add(ParameterFactory.createVisualGroupEnd(this.userData));
      
      this.locParams.add(ParameterFactory.createVisualGroupStart(this.userData));
      this.locParams.add(ParameterFactory.create(1, "prmtDocIndexBatch", Boolean.toString(Parameters.DOC_INDEX_BATCH), this.userData));      
      this.locParams.add(ParameterFactory.create(19, "prmtDocIndexExt", Parameters.DOC_INDEX_EXTENSIONS, this.userData));
      this.locParams.add(ParameterFactory.createVisualGroupEnd(this.userData));
      
      // Reads back the entry just added to take the index snapshot; e.g. a value "0" sets
      // docIndexEnabled to false and "1" or "2" set it to true. The lookup depends on the name
      // used when the entry was added above.
      GlobalParameterVo typeVo = findGlobalParameterVo(this.locParams, "prmtDocIndexSelected");
      this.docIndexEnabled = !"0".equals(typeVo.getValue());

      return this.locParams;
   }   

   /**
    * Returns the business intelligence params.
    * 
    * @return BI params.
    */
   public Collection<GlobalParameterVo> getBiParams() {
      // Lazy build of the BI section; a non-empty list is returned unchanged.
      if (CollectionUtil.notEmpty(this.biParams)) {
         return this.biParams;
      }
      
      // Change some types depending of the entity/cube execution method.
      int execServerType = Parameters.BI_EXEC_ANYWHERE ? 38 : 2;
      int execPwdType = Parameters.BI_EXEC_ANYWHERE ? 39 : 6;

      this.biParams.add(ParameterFactory.create(27, "prmtBIStatus", Parameters.BI_STATUS, this.userData));
      this.biParams.add(ParameterFactory.create(25, "prmtBIGeneralUpdate", Boolean.toString(Parameters.BI_GENERAL_UPDATE), this.userData));      
      
      this.biParams.add(ParameterFactory.create(0, "sbtEntityCubes", null, this.userData));
      this.biParams.add(ParameterFactory.create(28, "prmtBIEntitiesUpdate", Boolean.toString(Parameters.BI_ENTITIES_UPDATE), this.userData));      
      this.biParams.add(ParameterFactory.create(26, "prmtBIActOnErrEntUpd", Parameters.BI_ACTION_ON_ERR_ENT_UPDATE, this.userData));      
      this.biParams.add(ParameterFactory.create(31, "prmtBIEntCbeUpdVerif", Parameters.BI_VERIFIE_ENT_CUBE_UPDATE, this.userData));
      
      this.biParams.add(ParameterFactory.create(0, "sbtProcessCubes", null, this.userData));
      this.biParams.add(ParameterFactory.create(29, "prmtBIProcessUpdate", Boolean.toString(Parameters.BI_PROCESS_UPDATE), this.userData));
      
      this.biParams.add(ParameterFactory.createVisualGroupStart(this.userData));
      this.biParams.add(ParameterFactory.create(34, "prmtBIProUpdMethod", Parameters.BI_UPD_PRO_METHOD, this.userData));            
      this.biParams.add(ParameterFactory.createVisualGroupEnd(this.userData));
      
      this.biParams.add(ParameterFactory.createVisualGroupStart(this.userData));
      this.biParams.add(ParameterFactory.create(35, "prmtBIQueImpl", Parameters.BI_QUEUE_IMPLEMENTATION, this.userData));
      this.biParams.add(ParameterFactory.createVisualGroupEnd(this.userData));
      
      this.biParams.add(ParameterFactory.createVisualGroupStart(this.userData));
      this.biParams.add(ParameterFactory.create(2, "prmtBIQueServer", Parameters.BI_QUEUE_SERVER, this.userData));
      this.biParams.add(ParameterFactory.create(2, "prmtBIQuePort", Parameters.BI_QUEUE_PORT, this.userData));
      this.biParams.add(ParameterFactory.create(19, "prmtBIQueUser", Parameters.BI_QUEUE_USER, this.userData));
      this.biParams.add(ParameterFactory.create(20, "prmtBIQuePassword", Parameters.BI_QUEUE_PASSWORD, this.userData));
      this.biParams.add(ParameterFactory.create(2, "prmtBIQueName", Parameters.BI_QUEUE_NAME, this.userData));
      this.biParams.add(ParameterFactory.createVisualGroupEnd(this.userData));
            
      this.biParams.add(ParameterFactory.create(0, "sbtCbeExecution", null, this.userData));
      this.biParams.add(ParameterFactory.createVisualGroupStart(this.userData));
      this.biParams.add(ParameterFactory.create(3, "prmtBIMaxDriThrVal", Parameters.BI_MAX_DRILL_THROUGH_VALUE, this.userData));      
      this.biParams.add(ParameterFactory.createVisualGroupStart(this.userData));
      this.biParams.add(ParameterFactory.createVisualGroupStart(this.userData));
      // Integer division by 1000 drops any remainder, so a stored 45500 is shown as "45" and 999
      // as "0".
      this.biParams.add(ParameterFactory.create(3, "prmtBIExeLoadMaxTime", Integer.valueOf(Parameters.BI_LOAD_MAX_WAIT_TIME.intValue() / 1000).toString(), this.userData));
      this.biParams.add(ParameterFactory.createVisualGroupStart(this.userData));
      this.biParams.add(ParameterFactory.createVisualGroupStart(this.userData));
      this.biParams.add(ParameterFactory.create(37, "prmtBIExecAnywhere", Boolean.toString(Parameters.BI_EXEC_ANYWHERE), this.userData));            
      this.biParams.add(ParameterFactory.createVisualGroupStart(this.userData));
      this.biParams.add(ParameterFactory.createVisualGroupStart(this.userData));
      this.biParams.add(ParameterFactory.create(execServerType, "prmtBIExecServer", Parameters.BI_EXEC_SERVER, this.userData));
      this.biParams.add(ParameterFactory.create(execServerType, "prmtBIExecPort", Parameters.BI_EXEC_PORT, this.userData));
      this.biParams.add(ParameterFactory.create(execServerType, "prmtBIExecWebName", Parameters.BI_EXEC_WEB_NAME, this.userData));            
      this.biParams.add(ParameterFactory.create(execServerType, "prmtBIExecUser", Parameters.BI_EXEC_USER, this.userData));                  
      this.biParams.add(ParameterFactory.create(execPwdType, "prmtBIExecPassword", Parameters.BI_EXEC_PASS, this.userData));            
      this.biParams.add(ParameterFactory.createVisualGroupEnd(this.userData));            
      
      this.biParams.add(ParameterFactory.create(0, "sbtBICharts", null, this.userData));
      this.biParams.add(ParameterFactory.create(40, "prmtBISerie1Color", Parameters.BI_SERIE_1_COLOR, this.userData));
      this.biParams.add(ParameterFactory.create(40, "prmtBISerie2Color", Parameters.BI_SERIE_2_COLOR, this.userData));
      this.biParams.add(ParameterFactory.create(40, "prmtBISerie3Color", Parameters.BI_SERIE_3_COLOR, this.userData));
      this.biParams.add(ParameterFactory.create(40, "prmtBISerie4Color", Parameters.BI_SERIE_4_COLOR, this.userData));
      this.biParams.add(ParameterFactory.create(40, "prmtBISerie5Color", Parameters.BI_SERIE_5_COLOR, this.userData));
      
      this.biParams.add(ParameterFactory.create(0, "sbtCbeAutGenProcess", null, this.userData));
      
      // Builds one string for all environments: each piece is "prmtBIEnv_<id>_<value>", pieces are
      // joined by "-", and environments are visited in HashMap order. With environments 1 and 2
      // holding "a" and the marker text, the result is "prmtBIEnv_1_a-prmtBIEnv_2_0_0_0". The
      // string stays empty when BI is not correctly installed.
      String value = "";
      if (BIEngine.biCorrectlyInstalled() && this.envs != null) {
         for (EnvironmentVo envVo : this.envs.values()) {
            // The environment id is rendered with intValue so the key is e.g. "prmtBIEnv_4";
            // "null" is the default argument passed to getParameter.
            String val = Parameters.getParameter("prmtBIEnv_" + envVo.getEnvId().intValue(), "null");            
            if (value.length() > 0) {
               value += "-";
            }
            // A returned value containing the text "*******Parameter " is replaced by "0_0_0"
            // before it is appended.
            if (val.contains("*******Parameter ")) {
               val = "0_0_0";
            }
            value += "prmtBIEnv_" + envVo.getEnvId().intValue() + "_" + val;
         }
      }      
      this.biParams.add(ParameterFactory.createBiGridValue("prmtBIAutgenCbeProps", value, this.userData, this.envs, this.profiles));
      
      this.biParams.add(ParameterFactory.create(0, "sbtDefViews", null, this.userData));
      value = "";
      // Builds the default-view string the same way, one "prmtBIDefaultVw_<cubeId>_<value>" piece
      // per cube joined by "-"; cubes with no default view are skipped, and a lookup failure is
      // recorded with addMessage before skipping that cube.
      if (BIEngine.biCorrectlyInstalled() && this.cubes != null) {
         for (CubeVo cubeVo : this.cubes.values()) {
            Integer cubeViewId = null;
            try {
               cubeViewId = BIEngine.getCubeDefaultViewId(cubeVo.getCubeId());
               if (cubeViewId == null) {
                  continue;
               } 
            } catch (DogmaException e) {
               addMessage(e);
               continue;
            }
            String val = Parameters.getParameter("prmtBIDefaultVw_" + cubeVo.getCubeId().intValue(), null);
            // A value containing the marker text is replaced by the cube's default view id; cube 7
            // with default view 12 then contributes "prmtBIDefaultVw_7_12".
            if (val.contains("*******Parameter ")) {
               val = cubeViewId.toString();
            }
            if (value.length() > 0) {
               value += "-";
            }
            value += "prmtBIDefaultVw_" + cubeVo.getCubeId().intValue() + "_" + val;
         }
      }
      // The default-view entry receives the environment, cube and cube-view maps loaded in init
      // along with the built string.
      this.biParams.add(ParameterFactory.createBiDefaultViews("prmtBIDefaultViews", value, this.userData, this.envs, this.cubes, this.cubeViews));
      
      return this.biParams;
   }
   
   /**
    * Always false.
    */
   public boolean getOnlyView() {
      return false;
   }
   
   /**
    * Init all parameters.
    * 
    * @param rr Request and response.
    */
   public void initParameters(HttpServletRequestResponse rr) {
      // Building all eight sections here also fills the section fields that confirm later reads,
      // so calling this before a save is what makes every section saveable.
      UserData ud = getUserData(rr);
      
      // Get the params style path.
      String stylePath = rr.getContextPath() + "/css/" + ud.getUserStyle();
      
      // Get all parameters.
      Collection<GlobalParameterVo> paramsColl = new ArrayList<GlobalParameterVo>();
      // Each getter is lazy, so repeated calls reuse the lists already built and only sections
      // still empty read Parameters.
      CollectionUtil.addAll(paramsColl, getAuthenticationParams());
      CollectionUtil.addAll(paramsColl, getChatParams());
      CollectionUtil.addAll(paramsColl, getOtherParams());      
      CollectionUtil.addAll(paramsColl, getFormatParams());      
      CollectionUtil.addAll(paramsColl, getEmailParams());
      CollectionUtil.addAll(paramsColl, getLogParams());
      CollectionUtil.addAll(paramsColl, getLocParams());
      CollectionUtil.addAll(paramsColl, getBiParams());      
      
      // Set the style path.
      for (GlobalParameterVo paramVo : paramsColl) {
         // Every collected entry gets the same style path, e.g. context path "/app" and user style
         // "blue" give "/app/css/blue".
         paramVo.setStylePath(stylePath);
      }
   }
   
   /**
    * Generate the xml to return when the test of localization query parameters is done.
    * 
    * @param rr HttpServletRequest and HttpResponse.
    * @return The xml with the result.
    */
   public AjaxXml testLocQuery(HttpServletRequestResponse rr) {
      // Tests the query storage path: ok needs a non-empty value that is an existing directory the
      // process can both read and write.
      String query = getParameterAsString(rr, "prmtQryStorage");
      boolean anyParameter = StringUtil.notEmpty(new String[]{query});
      File queryFile = anyParameter ? new File(query) : null;
      
      // File checks run only for a non-empty value; an empty one leaves every flag false without
      // creating a File.
      boolean directory = anyParameter ? queryFile.isDirectory() : false;
      boolean exists = anyParameter ? queryFile.exists() : false;
      boolean read = anyParameter ? queryFile.canRead() : false;
      boolean write = anyParameter ? queryFile.canWrite() : false;      
      boolean ok = anyParameter && directory && exists && read && write; 
      
      Collection<String> messages = new ArrayList<String>();
      
      // Get user label set for the user who is doing the query.
      UserData ud = getUserData(rr);
    
      // Add messages.
      messages.add(LabelManager.getName(ud, "prmtQryStorage") + ": " + query);      
      // Read and write messages are added only when the path exists; an existing read-only
      // directory yields "msgParamPathCanRead", "msgParamPathCantWrite" and a failed result.
      messages.add(LabelManager.getName(ud, anyParameter ? "msgParamValueValid" : "msgParamValueInvalid"));
      if (anyParameter) {
         messages.add(LabelManager.getName(ud, directory ? "msgParamIsPath" : "msgParamIsNotPath"));
         messages.add(LabelManager.getName(ud, exists ? "msgParamPathExists" : "msgParamPathDontExists"));            
         if (exists) {
            messages.add(LabelManager.getName(ud, read ? "msgParamPathCanRead" : "msgParamPathCantRead"));
            messages.add(LabelManager.getName(ud, write ? "msgParamPathCanWrite" : "msgParamPathCantWrite"));
         }
      }      
      
      return buildTestResult(rr, messages, ok);
   }
   
   /**
    * Generate the xml to return when the test of localization documents parameters is done.
    * 
    * @param rr HttpServletRequest and HttpResponse.
    * @return The xml with the result.
    */
   public AjaxXml testLocDoc(HttpServletRequestResponse rr) {
      // Same five checks as testLocQuery, applied to the submitted document storage path.
      String query = getParameterAsString(rr, "prmtDocumentStorage");
      boolean anyParameter = StringUtil.notEmpty(new String[]{query});
      File queryFile = anyParameter ? new File(query) : null;
      
      boolean directory = anyParameter ? queryFile.isDirectory() : false;
      boolean exists = anyParameter ? queryFile.exists() : false;
      boolean read = anyParameter ? queryFile.canRead() : false;
      boolean write = anyParameter ? queryFile.canWrite() : false;      
      boolean ok = anyParameter && directory && exists && read && write; 
      
      Collection<String> messages = new ArrayList<String>();
      
      // Get user label set for the user who is doing the query.
      UserData ud = getUserData(rr);
    
      // Add messages.
      messages.add(LabelManager.getName(ud, "prmtDocumentStorage") + ": " + query);      
      // Message order mirrors testLocQuery: value, validity, directory, existence, then read and
      // write only for an existing path.
      messages.add(LabelManager.getName(ud, anyParameter ? "msgParamValueValid" : "msgParamValueInvalid"));
      if (anyParameter) {
         messages.add(LabelManager.getName(ud, directory ? "msgParamIsPath" : "msgParamIsNotPath"));
         messages.add(LabelManager.getName(ud, exists ? "msgParamPathExists" : "msgParamPathDontExists"));            
         if (exists) {
            messages.add(LabelManager.getName(ud, read ? "msgParamPathCanRead" : "msgParamPathCantRead"));
            messages.add(LabelManager.getName(ud, write ? "msgParamPathCanWrite" : "msgParamPathCantWrite"));
         }
      }      
      
      return buildTestResult(rr, messages, ok);
   }

   /**
    * Generate the xml to return when the test of the CVS host parameters is done.
    * 
    * @param rr HttpServletRequest and HttpResponse.
    * @return The xml with the result.
    */
   public AjaxXml testLocHost(HttpServletRequestResponse rr) {
      // Tests CVS access: all four values must be non-empty before a connection is attempted;
      // otherwise only the echoed values and the invalid-values message are shown.
      String rep = getParameterAsString(rr, "prmtDocCVSRep");
      String usu = getParameterAsString(rr, "prmtDocCVSUsu");
      String pass = getParameterAsString(rr, "prmtDocCVSPas");
      String host = getParameterAsString(rr, "prmtDocCVSHost");
      
      boolean ok = false;           
      boolean notNull = StringUtil.notEmpty(new String[] {rep, usu, pass, host});
      String error = null;
      if (notNull) {
         PServerConnection con = new PServerConnection();
         con.setUserName(usu);
         // The password is scrambled with the library's standard scrambler before being set as the
         // encoded password.
         con.setEncodedPassword(StandardScrambler.getInstance().scramble(pass));
         con.setHostName(host);
         con.setUserName(usu);
         con.setRepository(rep);
         try {
            // verify throws AuthenticationException on failure; its message is kept and shown only
            // when it is non-empty.
            con.verify();
            ok = true;
         } catch (AuthenticationException e) {
            error = e.getMessage();
         } 
      }
      
      Collection<String> messages = new ArrayList<String>();
      
      // Get user label set for the user who is doing the query.
      UserData ud = getUserData(rr);
    
      // Add messages.
      messages.add(LabelManager.getName(ud, "prmtDocCVSRep") + ": " + rep);
      messages.add(LabelManager.getName(ud, "prmtDocCVSUsu") + ": " + usu);
      // The echoed password is masked with maskPassword, so only its length appears in the dialog.
      messages.add(LabelManager.getName(ud, "prmtDocCVSPas") + ": " + maskPassword(pass));
      messages.add(LabelManager.getName(ud, "prmtDocCVSHost") + ": " + host);
      messages.add(LabelManager.getName(ud, notNull ? "msgParamValuesValid" : "msgParamValuesInvalid"));   
      if (notNull) {
         messages.add(LabelManager.getName(ud, ok ? "msgParamTestConnectionOk" : "msgParamTestConnectionNotOk"));
      }
      if (notNull && !ok && StringUtil.notEmpty(new String[] {error})) {
         messages.add(LabelManager.getName(ud, "lblParamTestError") + ": " + error);
      }
      return buildTestResult(rr, messages, ok);      
   }
   
   /**
    * Generate the xml to return when the test of the FTP parameters is done.
    * 
    * @param rr HttpServletRequest and HttpResponse.
    * @return The xml with the result.
    */
   public AjaxXml testLocFtp(HttpServletRequestResponse rr) {
      // Collection of messages to show in the modal.
      Collection<String> messages = new ArrayList<String>();
      UserData ud = getUserData(rr);
      boolean ok = false;
      
      // Chooses the test by document type: "3" runs an FTP login and folder check, "4" creates and
      // deletes a file over SFTP, and any other type adds no messages and reports a failed result.
      if (getParameterAsString(rr, "prmtDocType", false).equals("3")) {
         String folder = getParameterAsString(rr, "prmtFTPDocStorage", false);
         String usu = getParameterAsString(rr, "prmtFTPUser", false);
         String pass = null;
         
         // A submitted password is decrypted with AES using the pass phrase of the thread's user;
         // when none was submitted the stored FTP_PASSWORD is used instead.
         if (getParameterAsString(rr, "prmtFTPPassword", false) != null) {
            pass = AES.decrypt(getParameterAsString(rr, "prmtFTPPassword", false), ThreadData.getUserData().getPassPhrase());
         } else {
            pass = Parameters.FTP_PASSWORD;
         }
         
         String host = getParameterAsString(rr, "prmtFTPHost", false);
         // A missing or unparsable port falls back to -1, which makes the values count as invalid
         // and skips the connection attempt.
         int port = getParameterAsInteger(rr, "prmtFTPPort", -1);

         boolean notNull = StringUtil.notEmpty(new String[] {folder, usu, pass, host}) && port != -1;
         boolean error = false;
         String errorMessage = null;

         if (notNull) {
            FTPClient ftp = null;
            try {
               ftp = new FTPClient();
               // Each step runs only if the previous one succeeded: connect and check the reply
               // code, log in, then send a command with the folder and check its reply; ok is set
               // only after all three pass.
               ftp.connect(host, port);
               if (!FTPReply.isPositiveCompletion(ftp.getReplyCode())) {
                  errorMessage = LabelManager.getName(ud, "msgFTPConnRefused");
               } else {
                  if (!ftp.login(usu, pass)) {
                     errorMessage = LabelManager.getName(ud, "msgFTPUsrOrPassInvalid");
                  } else {
                     ftp.sendCommand(3, folder);
                     if (!FTPReply.isPositiveCompletion(ftp.getReplyCode())) {
                        errorMessage = LabelManager.getName(ud, "msgFTPDirInvalid");
                     } else {
                        ok = true;
                     }
                  }
               }
            } catch (IOException e) {
               error = true;
               errorMessage = e.getMessage();
            } finally {
               // The client is always disconnected; a failure while disconnecting sets the error
               // flag and replaces any earlier error text.
               if (ftp != null) {
                  try {
                     ftp.disconnect();
                  } catch (IOException e) {
                     error = true;
                     errorMessage = e.getMessage();
                  }
               }
            }
         }

         // Add messages.
         messages.add(LabelManager.getName(ud, "prmtFTPDocStorage") + ": " + folder);
         messages.add(LabelManager.getName(ud, "prmtFTPUser") + ": " + usu);
         messages.add(LabelManager.getName(ud, "prmtFTPPassword") + ": " + maskPassword(pass));
         messages.add(LabelManager.getName(ud, "prmtFTPHost") + ": " + host);
         messages.add(LabelManager.getName(ud, "prmtFTPPort") + ": " + port);
         messages.add(LabelManager.getName(ud, notNull ? "msgParamValuesValid" : "msgParamValuesInvalid"));
         if (notNull) {
            messages.add(LabelManager.getName(ud, ok ? "msgParamTestConnectionOk" : "msgParamTestConnectionNotOk"));
         }
         if (notNull && !ok && StringUtil.notEmpty(new String[] { errorMessage })) {
            // Label-based failures (refused connection, bad login, bad directory) are shown as is,
            // while exception text gets the "lblParamTestError" prefix.
            messages.add((error ? (LabelManager.getName(ud, "lblParamTestError") + ": ") : "") + errorMessage);
         }
      } else if (getParameterAsString(rr, "prmtDocType").equals("4")) {
         String folder = getParameterAsString(rr, "prmtFTPDocStorage");
         String usu = getParameterAsString(rr, "prmtFTPUser");
         String pass = null;
         // The SFTP branch always decrypts the submitted password with the user's pass phrase;
         // there is no fallback to the stored value here.
         pass = AES.decrypt(getParameterAsString(rr, "prmtFTPPassword"), ThreadData.getUserData().getPassPhrase());
         String host = getParameterAsString(rr, "prmtFTPHost");
         int port = getParameterAsInteger(rr, "prmtFTPPort", -1);

         boolean notNull = StringUtil.notEmpty(new String[] {folder, usu, pass, host}) && port != -1;
         boolean error = false;
         String errorMessage = null;

         if (notNull) {
            // SFTP Access
            StandardFileSystemManager fsManager = new StandardFileSystemManager();
            // Credentials are embedded in the sftp URL that the file system manager resolves.
            String connStr = "sftp://" + usu + ":" + pass + "@" + host + ":" + port;
            try {              
              // A uniquely named test file is placed in the folder; separators are turned into "/"
              // and a slash is added only when the folder does not already end with one, so
              // "/data/" and "/data" both give ".../data/ApiaFTPTest<millis>".
              String file2Create = "ApiaFTPTest" + new Date().getTime();
              String dir2Create = folder.replace(File.separator, "/");
              String fullPathStr = connStr + dir2Create;
              if (dir2Create.charAt(dir2Create.length() - 1) == '/') {
                fullPathStr += file2Create;
              } else {
                fullPathStr += "/" + file2Create;
              }

              FileSystemOptions opts = new FileSystemOptions();
              // The SFTP timeout is set to 2500 on the options used for this one resolve.
              SftpFileSystemConfigBuilder.getInstance().setTimeout(opts, new Integer(2500));
              fsManager.init();
              FileObject destFileObj = fsManager.resolveFile(fullPathStr, opts);
              // Creating and then deleting the file proves write and delete access; ok is set only
              // after both succeed.
              destFileObj.createFile();
              destFileObj.delete();
              ok = true;
            } catch (IOException e) {
              // When the exception text splits into exactly two parts around the connection
              // string, it is rebuilt with the password replaced by one asterisk per character;
              // other messages are shown as is with the error prefix.
              String connStrStars = "sftp://" + usu + ":" + pass.replaceAll(".", "*") + "@" + host + ":" + port;
              String[] aErrorMessage = e.getMessage().split(connStr);
              if (aErrorMessage.length == 2) {
                errorMessage = LabelManager.getName(ud, "lblSFTPTestNoOk");
                errorMessage += ": " + aErrorMessage[0] + connStrStars + aErrorMessage[1];
              } else {
                error = true;
                errorMessage = e.getMessage();
              }
            } finally {
              // The file system manager is closed whether or not the test succeeded.
              fsManager.close();
            }
         }

         // Add messages.
         messages.add(LabelManager.getName(ud, "prmtFTPDocStorage") + ": " + folder);
         messages.add(LabelManager.getName(ud, "prmtFTPUser") + ": " + usu);
         messages.add(LabelManager.getName(ud, "prmtFTPPassword") + ": " + maskPassword(pass));
         messages.add(LabelManager.getName(ud, "prmtFTPHost") + ": " + host);
         messages.add(LabelManager.getName(ud, "prmtFTPPort") + ": " + port);
         messages.add(LabelManager.getName(ud, notNull ? "msgParamValuesValid" : "msgParamValuesInvalid"));
         if (notNull) {
            messages.add(LabelManager.getName(ud, ok ? "msgParamTestConnectionOk" : "msgParamTestConnectionNotOk"));
         }
         if (notNull && !ok && StringUtil.notEmpty(new String[] { errorMessage })) {
            messages.add((error ? (LabelManager.getName(ud, "lblParamTestError") + ": ") : "") + errorMessage);
         }
      }

      // Both branches, and the unmatched-type case with no messages, end in the shared result
      // dialog.
      return buildTestResult(rr, messages, ok);
   }   
   
   /**
    * Generate the xml to return when the test of localization index parameters is done.
    * 
    * @param rr HttpServletRequest and HttpResponse.
    * @return The xml with the result.
    */
   public AjaxXml testLocIndex(HttpServletRequestResponse rr) {
      // Same five checks as testLocQuery, applied to the submitted index path.
      String query = getParameterAsString(rr, "prmtDocIndexPath");
      boolean anyParameter = StringUtil.notEmpty(new String[]{query});
      File queryFile = anyParameter ? new File(query) : null;
      
      boolean directory = anyParameter ? queryFile.isDirectory() : false;
      boolean exists = anyParameter ? queryFile.exists() : false;
      boolean read = anyParameter ? queryFile.canRead() : false;
      boolean write = anyParameter ? queryFile.canWrite() : false;      
      boolean ok = anyParameter && directory && exists && read && write; 
      
      Collection<String> messages = new ArrayList<String>();
      
      // Get user label set for the user who is doing the query.
      UserData ud = getUserData(rr);
    
      // Add messages.
      messages.add(LabelManager.getName(ud, "prmtDocIndexPath") + ": " + query);      
      // Message order mirrors the other path tests; read and write messages appear only for an
      // existing path.
      messages.add(LabelManager.getName(ud, anyParameter ? "msgParamValueValid" : "msgParamValueInvalid"));
      if (anyParameter) {
         messages.add(LabelManager.getName(ud, directory ? "msgParamIsPath" : "msgParamIsNotPath"));
         messages.add(LabelManager.getName(ud, exists ? "msgParamPathExists" : "msgParamPathDontExists"));            
         if (exists) {
            messages.add(LabelManager.getName(ud, read ? "msgParamPathCanRead" : "msgParamPathCantRead"));
            messages.add(LabelManager.getName(ud, write ? "msgParamPathCanWrite" : "msgParamPathCantWrite"));
         }
      }      
      
      return buildTestResult(rr, messages, ok);
   }
   
   /**
    * Generate the xml to return when the test of email parameters is done.
    * 
    * @param rr HttpServletRequest and HttpResponse.
    * @return The xml with the result.
    */
   public AjaxXml testEmail(HttpServletRequestResponse rr) {
      String hostPop3 = getParameterAsString(rr, "prmtMailHost");
      String host = getParameterAsString(rr, "prmtMailSmtpHost");
      String smtpUsr = getParameterAsString(rr, "prmtMailSmtpUser");
      Integer port = getParameterAsInteger(rr, "prmtMailSmtpPort", -1);
      String smtpSecParam = getParameterAsString(rr, "prmtMailSmtpSec");
      // Derives both transport flags from the security selection: "1" gives SSL only, "2" STARTTLS
      // only, "3" both, and any other value neither.
      boolean ssl = "1".equals(smtpSecParam) || "3".equals(smtpSecParam);
      boolean starttls = "2".equals(smtpSecParam) || "3".equals(smtpSecParam);
      String pass = null;   
      // With no password submitted the stored MAIL_AUTH_PASSWORD is used; otherwise the submitted
      // value is decrypted with the thread user's pass phrase.
      if (getParameterAsString(rr, "prmtMailAuthPassword") == null) {
         pass = Parameters.MAIL_AUTH_PASSWORD;
      } else {
         pass = AES.decrypt(getParameterAsString(rr, "prmtMailAuthPassword"), ThreadData.getUserData().getPassPhrase());
      }
      String from = getParameterAsString(rr, "prmtMailFrom");
      String usu = getParameterAsString(rr, "prmtMailUser");
      // Flags are true only for the exact text "true"; anything else, including a missing value,
      // counts as false.
      boolean requiereAuth = "true".equals(getParameterAsString(rr, "prmtMailRequiereAuth"));
      boolean debug = "true".equals(getParameterAsString(rr, "prmtMailDebug"));
      boolean useQueue = "true".equals(getParameterAsString(rr, "prmtUseMailQueue"));      
      String testMail = getParameterAsString(rr, "lblTestQueryEmail");
      boolean ok = false;           
      // A test mail is sent only when the test address, the POP3 host and the SMTP user are
      // non-empty and a port was given.
      boolean notNull = StringUtil.notEmpty(new String[] {testMail, hostPop3, smtpUsr}) && port!= -1;
      boolean formatValid = false;
      String error = null;
      Collection<String> messages = new ArrayList<String>();
      UserData ud = getUserData(rr);
      // Check the email format.
      try {
         // Any exception from the format check leaves formatValid false, so no mail is sent and
         // the dialog reports an invalid test address.
         formatValid = CoreFacade.getInstance().isUserValidEmailFormat(testMail);
      } catch (Exception e) {}
      if (notNull && formatValid) {
         String[] to = {testMail};
         String[] cc = {};
         String[] cco = {};
         String subject = LabelManager.getName(ud, "msgTstMailSub");
         String body = LabelManager.getName(ud, "msgTstMailBod");
         try {
            // The mail goes to the test address only, with empty copy lists and localized subject
            // and body; ok is set only if sendMail returns without throwing.
            DogmaUtil.sendMail(to, cc, cco, subject, body, null,
                     hostPop3, host, smtpUsr, port, ssl, starttls, from, usu, requiereAuth, pass, debug, useQueue, true, rr.getRequest());
            ok = true;
         } catch (SendFailedException e) {
            error = e.getMessage();
         } catch (Exception e) {
            error = e.getMessage();
         }
      } 
      // Every value used for the attempt is echoed, including the derived SSL and TLS flags, with
      // the password masked.
      messages.add(LabelManager.getName(ud, "prmtMailHost") + ": " + hostPop3);
      messages.add(LabelManager.getName(ud, "prmtMailSmtpHost") + ": " + host);
      messages.add(LabelManager.getName(ud, "prmtMailSmtpUser") + ": " + smtpUsr);
      messages.add(LabelManager.getName(ud, "prmtMailSmtpPort") + ": " + port);
      messages.add(LabelManager.getName(ud, "prmtMailSmtpSsl") + ": " + ssl);
      messages.add(LabelManager.getName(ud, "prmtMailSmtpTls") + ": " + starttls);
      messages.add(LabelManager.getName(ud, "prmtMailFrom") + ": " + from);
      messages.add(LabelManager.getName(ud, "prmtMailUser") + ": " + usu);
      messages.add(LabelManager.getName(ud, "prmtMailRequiereAuth") + ": " + requiereAuth);
      messages.add(LabelManager.getName(ud, "prmtMailAuthPassword") + ": " + maskPassword(pass));
      messages.add(LabelManager.getName(ud, "prmtMailDebug") + ": " + debug);
      messages.add(LabelManager.getName(ud, "prmtUseMailQueue") + ": " + useQueue);
      messages.add(LabelManager.getName(ud, "lblTestQueryEmail") + ": " + testMail);
      messages.add(LabelManager.getName(ud, notNull ? "msgParamValuesValid" : "msgParamValuesInvalid"));
      // The format message is added even when required values are missing, since the format check
      // runs regardless.
      messages.add(LabelManager.getName(ud, formatValid ? "msgParamValueTestValid" : "msgParamValueTestInvalid"));
      if (notNull && formatValid) {
         messages.add(LabelManager.getName(ud, ok ? "msgParamTestEmailSend" : "msgParamTestEmailNotSend"));
      }
      if (notNull && formatValid && !ok && StringUtil.notEmpty(new String[] {error})) {
         messages.add(LabelManager.getName(ud, "lblParamTestError") + ": " + error);
      }
      return buildTestResult(rr, messages, ok);      
   }
   
   /**
    * Activation chat command
    * 
    * @param rr HttpServletRequest and HttpResponse.
    * @return AjaxXml with the result in message
    */
   public AjaxXml activateChat(HttpServletRequestResponse rr) {
      // Starts the chat server only when it is not already running; result is true only if that
      // start succeeded, so an already running server shows both "msgParamActivatedAllReady" and
      // "msgParamActivationNotDone".
      boolean activeServer = UrlParser.isActiveServerCommand();
      boolean result = false;
      boolean errorInitServer = false;
      String errorMessage = null;
      if(!activeServer) {
         try {
            UrlParser.startServer();
            result = true;
         } catch (Exception e) {
            // A start failure is kept as text and shown after the "lblParamActivationError" label.
            errorInitServer = true;
            errorMessage = e.getMessage();
         }
      }
      
      // Get user label set for the user who is doing the query.
      UserData ud = getUserData(rr);
            
      // Return the xml to show a modal with result messages.
      AjaxForm form = new AjaxForm(LabelManager.getName(ud, "titActivationResult"));   
      form.setCloseAll(true);
      
      if(activeServer){
         form.addElement(AjaxElementFactory.columnText(LabelManager.getName(ud, "msgParamActivatedAllReady")));
      }
      
      if(!activeServer && errorInitServer) {
         form.addElement(AjaxElementFactory.columnText(LabelManager.getName(ud, "lblParamActivationError") + ": " + errorMessage));
      }
      AjaxElement activationMessage = AjaxElementFactory.columnText(LabelManager.getName(ud, result ?
               "msgParamActivationDone" : "msgParamActivationNotDone"));         
      // The activation message is marked as HTML on its element before being added.
      activationMessage.setHtml(true);
      form.addElement(activationMessage);
      
      // Add the hidden input to change the chat status show.
      form.addElement(AjaxElementFactory.hidden("newPrmtApiaChatStatusLbl", new Boolean(UrlParser.isActiveServerCommand()).toString() + "-" + new Boolean(UrlParser.isActiveServerTransfer()).toString() , "newPrmtApiaChatStatusLbl"));

      AjaxXml xml = new AjaxXml(new AjaxLoad(form, true));
      
      // Schedules the client function "reloadPrmtApiaChatStatusLbl" through functionTimedCall with
      // the argument "100".
      AjaxAction action = new AjaxAction("functionTimedCall"); 
      action.addParam(new AjaxParam("100"));
      action.addParam(new AjaxParam("reloadPrmtApiaChatStatusLbl"));
      xml.addAction(action);
      
      generateXmlMessages(rr, xml);
      return xml;
   }
   
   /**
    * Generate the xml to return when the test LDAP parameters is done.
    * 
    * @param rr HttpServletRequest and HttpResponse.
    * @return The xml with the result.
    */
   public AjaxXml testLdap(HttpServletRequestResponse rr) {
      // Test
      LDAPAccessor accessor = new LDAPAccessor();
      String user = getParameterAsString(rr, "prmtLdapRootUser");
      String pass = null;
      // With no password submitted the stored LDAP_ROOT_PWD is used; otherwise the submitted value
      // is decrypted with the thread user's pass phrase.
      if (getParameterAsString(rr, "prmtLdapRootPwd") == null) {
         pass = Parameters.LDAP_ROOT_PWD;
      } else {
         pass = AES.decrypt(getParameterAsString(rr, "prmtLdapRootPwd"), ThreadData.getUserData().getPassPhrase());
      }
      String organization = getParameterAsString(rr, "prmtLdapOrganization");      
      String ldapUrl = getParameterAsString(rr, "prmtLdapProvider");      
      String ldapAttLogin = getParameterAsString(rr, "prmtLdapAttLogin");
      String ldapADDomain = getParameterAsString(rr, "prmtLdapADDomain");
      
      boolean ok = false;           
      // Root user, password, organization and provider URL must be non-empty; the login attribute
      // and AD domain are passed to the check without being required.
      boolean notNull = StringUtil.notEmpty(new String[] {user, pass, organization, ldapUrl});
      
      if (notNull) {
         // ok is whatever validateLDAPParameters returns; no error text is collected for this
         // test.
         ok = accessor.validateLDAPParameters(ldapAttLogin, ldapADDomain, user, pass, ldapUrl, organization);
      }
                  
      Collection<String> messages = new ArrayList<String>();      
      
      // Get user label set for the user who is doing the query.
      UserData ud = getUserData(rr);
      
      // Add messages.
      messages.add(LabelManager.getName(ud, "prmtLdapRootUser") + ": " + user);
      // Only the four required values are echoed, with the password masked.
      messages.add(LabelManager.getName(ud, "prmtLdapRootPwd") + ": " + maskPassword(pass));
      messages.add(LabelManager.getName(ud, "prmtLdapOrganization") + ": " + organization);
      messages.add(LabelManager.getName(ud, "prmtLdapProvider") + ": " + ldapUrl);
      messages.add(LabelManager.getName(ud, notNull ? "msgParamValuesValid" : "msgParamValuesInvalid"));
      if (notNull) {
         messages.add(LabelManager.getName(ud, ok ? "msgParamTestConnectionOk" : "msgParamTestConnectionNotOk"));
      }
      
      return buildTestResult(rr, messages, ok);      
   }
   
   /**
    * Confirm params.
    * 
    * @param rr Request and response.
    * @return Confirm params.
    */
   public AjaxXml confirm(HttpServletRequestResponse rr) {
      // Load all locations params.
      Collection<GlobalParameterVo> paramsColl = new ArrayList<GlobalParameterVo>(40);
      // Merges the section fields in a fixed order; a section whose getter never ran is an empty
      // list and contributes nothing to the save.
      CollectionUtil.addAll(paramsColl, this.formatParams);
      CollectionUtil.addAll(paramsColl, this.locParams);      
      CollectionUtil.addAll(paramsColl, this.logParams);  
      CollectionUtil.addAll(paramsColl, this.emailParams);      
      CollectionUtil.addAll(paramsColl, this.otherParams);
      CollectionUtil.addAll(paramsColl, this.chatParams);
      CollectionUtil.addAll(paramsColl, this.authParams);
      CollectionUtil.addAll(paramsColl, this.biParams);
      
      // Update all params.
      ParameterChatStatus chatStatusVo = null;
      for (GlobalParameterVo paramVo : paramsColl) {
         // Null entries and read-only entries keep their current values and are not refreshed from
         // the request.
         if (paramVo == null || paramVo.isReadonly()) {
            continue;
         }
         // These five names store their submitted value through setAESValue; the same five are
         // encrypted before the update below, so both lists must change together.
         if (paramVo.getName() != null && (paramVo.getName().equals("prmtLdapRootPwd") || paramVo.getName().equals("prmtFTPPassword") ||
               paramVo.getName().equals("prmtBIExecPassword") || paramVo.getName().equals("prmtBIQuePassword") || 
               paramVo.getName().equals("prmtMailAuthPassword"))) {
            paramVo.setAESValue(rr);
         } else if (paramVo.getName() != null && paramVo.getName().equals("prmtDocumentDBPwd")) {
            // The document database password uses its own setter; confirm later checks
            // isKeyUpdated on its ParametersVo to detect a key change.
            paramVo.setAESValueForDBDoc(rr);
         }else {
            paramVo.setValue(rr);
         }         
         // The last ParameterChatStatus entry seen is remembered so its value can be reloaded once
         // the save succeeds.
         if (paramVo instanceof ParameterChatStatus) {
            chatStatusVo = (ParameterChatStatus)paramVo;
         }
      }
      
      // Change all params.
      Collection<String> errorsMessages = new ArrayList<String>();
      Collection<ParametersVo> paramsVos = new ArrayList<ParametersVo>(CollectionUtil.size(paramsColl));
      
      Collection<String> notSavedColl = new ArrayList<String>();
      for (GlobalParameterVo paramVo : paramsColl) {
         // Entries with a null or empty value are left out of the update, so clearing a field in
         // the form does not overwrite the stored value.
         if (paramVo == null || paramVo.getValue() == null || paramVo.getValue().equals("") || (paramVo instanceof ParameterPassword && paramVo.getValue() == null)) {
            continue;
         }
         // Each entry contributes its ParametersVo objects, its own messages and the names it
         // reports as not saved; the messages and names are shown in the confirmation dialog.
         CollectionUtil.addAll(paramsVos, paramVo.getParametersVo());
         CollectionUtil.addAll(errorsMessages, paramVo.getMessages());
         CollectionUtil.addAll(notSavedColl, paramVo.getNotSaved());
         
         // The smtp security selection is also stored as the ssl and tls flags.
         if ("prmtMailSmtpSec".equals(paramVo.getName())) {
            String smtpSecParam = paramVo.getValue();
            boolean ssl = "1".equals(smtpSecParam) || "3".equals(smtpSecParam);
            boolean starttls = "2".equals(smtpSecParam) || "3".equals(smtpSecParam);
            ParameterBoolean paramSsl = new ParameterBoolean("prmtMailSmtpSsl", Boolean.toString(ssl), this.userData, false);
            ParameterBoolean paramStarttls = new ParameterBoolean("prmtMailSmtpTls", Boolean.toString(starttls), this.userData, false);
            CollectionUtil.addAll(paramsVos, paramSsl.getParametersVo());
            CollectionUtil.addAll(paramsVos, paramStarttls.getParametersVo());
         }
      }  
      
      // Encrypt passwords before updating database all parameters.
      Collection <ParametersVo> passwordsParamsVos = new ArrayList<ParametersVo>();
      // When parameter encryption is configured, the five password values are encrypted in place
      // on their ParametersVo objects; a password not being saved gives a null lookup, which the
      // loop skips.
      if (Configuration.ENCRIPT_PARAMETER_PASSWORDS) {
         passwordsParamsVos.add(findParametersVo(paramsVos, "prmtLdapRootPwd"));
         passwordsParamsVos.add(findParametersVo(paramsVos, "prmtMailAuthPassword"));
         passwordsParamsVos.add(findParametersVo(paramsVos, "prmtFTPPassword"));
         passwordsParamsVos.add(findParametersVo(paramsVos, "prmtBIExecPassword"));
         passwordsParamsVos.add(findParametersVo(paramsVos, "prmtBIQuePassword"));
         for(ParametersVo parVo :passwordsParamsVos){
            if (parVo != null) {
               parVo.setParameterValue(CryptUtils.encript(parVo.getParameterValue()));
            }
         }
      }

      UserData ud = getUserData(rr);
      boolean ok = false;
      try {
         // The service returns a status code: 0 triggers the runtime reload below, 1 to 5 each add
         // one localized error, and any other code is treated as success without the reload.
         int res = ParameterService.getInstance().updateParameters(paramsVos, ud);
         // Remove crypted password
         if (Configuration.ENCRIPT_PARAMETER_PASSWORDS) {
            // After the update the five password values are decrypted again on the same objects,
            // so later lookups in this method see plain values.
            for(ParametersVo parVo :passwordsParamsVos){
               if (parVo != null) {
                  parVo.setParameterValue(CryptUtils.decript(parVo.getParameterValue()));
               }
            }
         }
         switch (res) {
         case 0:
            // Each of the six log level entries refreshes its thread state from the value just
            // saved; the lookups use the names added in getLogParams.
            ParameterLogLevel logVo = (ParameterLogLevel)findGlobalParameterVo(paramsColl, "prmtLogLevel");      
            logVo.updateThreadStatus();
            logVo = (ParameterLogLevel)findGlobalParameterVo(paramsColl, "prmtLogSecMainLevel");      
            logVo.updateThreadStatus();
            logVo = (ParameterLogLevel)findGlobalParameterVo(paramsColl, "prmtLogSecAccLevel");      
            logVo.updateThreadStatus();
            logVo = (ParameterLogLevel)findGlobalParameterVo(paramsColl, "prmtLogSecMngLevel");      
            logVo.updateThreadStatus();
            logVo = (ParameterLogLevel)findGlobalParameterVo(paramsColl, "prmtLogSecTOLevel");      
            logVo.updateThreadStatus();
            logVo = (ParameterLogLevel)findGlobalParameterVo(paramsColl, "prmtLogSecChkLevel");      
            logVo.updateThreadStatus();
                        
            // Global parameters are reloaded first, then the mail queue sender, inactivity period
            // and BI queue sender reload, so each reads the new values.
            Parameters.reloadParameters();
            Parameters.reloadParametersValue();  
            EmailQueueSender.reloadParameters();     
            InactivityPeriod.getInstance().load(); 
            BIUpdProQueueSenderActiveMQ.reloadParameters();
            
            // If the index has been changed.
            ParametersVo docIndexVo = findParametersVo(paramsVos, "prmtDocIndexSelected");
            if (docIndexVo != null) {
               boolean enabled = !"0".equals(docIndexVo.getParameterValue());
               if (enabled != this.docIndexEnabled) {
                  // Get the index path.
                  this.docIndexEnabled = enabled;
                  ParametersVo docIndexVoPath = findParametersVo(paramsVos, "prmtDocIndexPath");
                  String path = docIndexVoPath != null ? docIndexVoPath.getParameterValue() : null;
                  if ("1".equals(docIndexVo.getParameterValue()) && path != null) {
                     if (enabled) {
                        DocumentService.getInstance().createDirectory(path);
                     } else {
                        DocumentService.getInstance().ensureDirectory(path);
                     }
                  }
               }
            }
            // Check if the Apia Chat has been active or not.
            ParametersVo chatActiveVo = findParametersVo(paramsVos, "prmtApiaChatActive");
            // A change of the active flag starts or stops the chat server; an unchanged flag
            // refreshes the server parameters. A start failure adds a formatted message with the
            // error text and chat URL but the save still counts as successful.
            if (chatActiveVo != null) {
               boolean active = "true".equals(chatActiveVo.getParameterValue());
               if (active != this.chatActive) {
                  if (active) {                     
                     try {
                        UrlParser.startServer(active);
                     } catch (Exception e) {
                        Collection<Object> args = new ArrayList<Object>();
                        args.add(e.getMessage());
                        args.add(Parameters.APIACHAT_URL);                        
                        errorsMessages.add(StringUtil.parseMessage(LabelManager.getName(ud, "lblChatErrorStart"), args));
                     }
                  } else {
                     UrlParser.stopServer();
                  }
               } else {
                  UrlParser.updateParameters();
               }
               this.chatActive = active;
            }
            // Check if external chat has been active or not.
            ParametersVo chatExternalEnabledVo = findParametersVo(paramsVos, "prmtApiaChatEnaExt");
            // Turning external chat on applies its configuration and turning it off shuts it down;
            // when the flag is unchanged the configuration is applied again.
            if (chatExternalEnabledVo != null) {
               boolean enabled = "true".equals(chatExternalEnabledVo.getParameterValue());
               if (enabled != this.chatExternalEnabled) {
                  if (enabled) {
                     UrlParser.applyExternalChatConfiguration();
                  } else {
                     UrlParser.shutdownExternalChatConfiguration();
                  }
               } else {
                  UrlParser.applyExternalChatConfiguration();
               }
               this.chatExternalEnabled = enabled;
            }
            // Check if Apia chat core client has been actived or not.
            ParametersVo chatCoreClientEnabledVo = findParametersVo(paramsVos, "prmtApiaChatCoreCli");
            // The core client agent is activated or deactivated only on a change; an unchanged
            // flag makes no call.
            if (chatCoreClientEnabledVo != null) {
               boolean enabled = "true".equals(chatCoreClientEnabledVo.getParameterValue());
               if (enabled != this.chatCoreClientEnabled) {
                  if (enabled) {
                     ApiaChatAgentFace.activateAgent();
                  } else {
                     ApiaChatAgentFace.deactivateAgent();
                  }
               } 
               this.chatCoreClientEnabled = enabled;
            }
            // Force the reload of the chat status label.
            if (chatStatusVo != null) {
               // The chat status entry refreshes its displayed value after any server changes
               // above.
               chatStatusVo.reloadValue();
            }
            // Check if docs encryption has been active or not.
            ParametersVo docEncActiveVo = findParametersVo(paramsVos, "prmtDocEncActive");
            ParametersVo docEncPwdVo = findParametersVo(paramsVos, "prmtDocumentDBPwd");
            
            boolean someDBDocEncyptionChanged = false;
            
            // A key change counts only when both entries were saved, encryption is "true" and the
            // password entry reports its key as updated.
            if (docEncActiveVo != null && docEncPwdVo != null){
               String sDocEncActive = docEncActiveVo.getParameterValue();
               String sDocEncPwd = docEncPwdVo.getParameterValue();
               someDBDocEncyptionChanged = (sDocEncActive != null && "true".equals(sDocEncActive) && docEncPwdVo.isKeyUpdated());
            }
            
            if (someDBDocEncyptionChanged) {
               // For each environment, the last stored key is decrypted and compared with the new
               // one; a new key record is inserted when there is no earlier record or the keys
               // differ, e.g. an environment with key "k1" and a new value "k2" gets a new record,
               // one already at "k2" gets none.
               Collection<EnvironmentVo> envsColl = CoreFacade.getInstance().getAllEnvironments();
               for(EnvironmentVo envVo : envsColl){
                  DbDocEncriptionVo oDbDoCEncriptionVo = DocumentService.getInstance().getLastDbDocEncryption(envVo.getEnvId());
                  String sLastPassWord = null;
                  if (oDbDoCEncriptionVo != null){
                     sLastPassWord = CryptUtils.decript(oDbDoCEncriptionVo.getKeyStr());
                  }
                  String sNewPassword = findParametersVo(paramsVos, "prmtDocumentDBPwd").getParameterValue();
                  if (sNewPassword != null && !"".equals(sNewPassword) && (sLastPassWord == null || !sLastPassWord.equals(sNewPassword))){
                     oDbDoCEncriptionVo = new DbDocEncriptionVo();
                     oDbDoCEncriptionVo.setEntitySyncType(BasicVo.INSERT);
                     oDbDoCEncriptionVo.setEnvId(envVo.getEnvId());
                     oDbDoCEncriptionVo.setKeystr(sNewPassword);
                     DocumentService.getInstance().saveDbDocPassword(oDbDoCEncriptionVo, ud);
                  }
               }
            }
            
            ok = true;
            break;
         // Codes 1 to 5 leave ok false and add one localized message each, which is shown above
         // the final result line.
         case 1:
            errorsMessages.add(LabelManager.getName(ud, "msgSchCantDelete"));
            break;
         case 2:
            errorsMessages.add(LabelManager.getName(ud, "msgSchCbesHasDeps"));
            break;
         case 3:
            errorsMessages.add(LabelManager.getName(ud, "msgMusSelPrfFirst"));
            break;
         case 4:
            errorsMessages.add(LabelManager.getName(ud, "ApiaWS15"));
            break;
         case 5:
            ok = false;
            errorsMessages.add(LabelManager.getName(ud, "msgEnvNoDefDshLandPage"));
            break;
         // Codes not handled above are treated as success, but none of the reload steps in case 0
         // run.
         default:
            ok = true;
         }         
      } catch(DogmaException e){
         // A service exception is passed to processException and ok stays false, so the dialog
         // reports "msgParamSavedError".
         processException(rr, e);
      }
      
      AjaxForm form = new AjaxForm(LabelManager.getName(ud, "titConfirmation"));   
      form.setCloseAll(true);
      // Errors are listed first, an empty row separates them from the result only when there are
      // any, and the final line reflects ok.
      for (String msg : errorsMessages) {
         form.addElement(AjaxElementFactory.columnText(msg));
      }
      if (CollectionUtil.notEmpty(errorsMessages)) {
         form.addElement(AjaxElementFactory.empty());
      }
      form.addElement(AjaxElementFactory.columnText(LabelManager.getName(ud, ok ? "msgParamSavedOk" : "msgParamSavedError"), true));
      
      // Put parameters changed as hidden input.
      String notSaved = ",";
      for (String notSaveParName : notSavedColl) {
         notSaved += notSaveParName;
         notSaved += ",";
      }
      form.addElement(AjaxElementFactory.hidden("notSaved", notSaved, "notSaved"));
      
      AjaxXml xml = new AjaxXml(new AjaxLoad(form, true));
      // Only a successful save records the current tab and schedules the reset; e.g. a last called
      // URL of "params" and tab 5 give "/params.run?action=reloadAfterConfirm&tabId=5".
      if (ok) { 
         // Get the confirmTab in this request.
         this.confirmTab = getParameterAsString(rr, "currentParamTab");
         
         // Reload, with the confirmTab as parameters, after confirmation.
         String url = "/" + BasicAction.getLastUrlCalled(rr) + ".run?action=reloadAfterConfirm&" + "tabId" + "=" + getTabId(rr);
         AjaxAction action = new AjaxAction("functionTimedCall");
         action.addParam(new AjaxParam("100"));
         action.addParam(new AjaxParam("resetChanges('" + url + "')"));
         xml.addAction(action);
      }
      generateXmlMessages(rr, xml);
      return xml;
   }
   
   /**
    * Static accessor for the serialization id.
    */
   public static long getSerialversionuid() {
      return serialVersionUID;
   }
   
   /**
    * @return the envs
    */
   public HashMap<Integer, EnvironmentVo> getEnvs() {
      // Returns the map held by the bean, filled in init.
      return envs;
   }
   
   /**
    * @return the cbes
    */
   public HashMap<Integer, CubeVo> getCbes() {
      // Returns the cubes map, empty when BI is not installed or correctly set up.
      return cubes;
   }
   
   /**
    * @return the cbeViews
    */
   public HashMap<Integer, Collection<CubeViewVo>> getCbeViews() {
      // Returns the per-cube view lists keyed by cube id.
      return cubeViews;
   }
   
   /**
    * @return profiles
    */
   public Collection<ProfileVo> getPrfs() {
      // Returns the profiles loaded in init, null if loading them failed.
      return profiles;
   }

   /**
    * @return the confirmTab
    */
   public String getConfirmTab() {
      // Null until a confirm succeeds.
      return confirmTab;
   }        
   
   /**
    * Get last memory update.
    * 
    * @return last memory update.
    */
   public String getLastMemoryUpdate() {
      // The pattern is the environment's "prmtEnvFmtDate" value plus " HH:mm:ss", e.g.
      // "dd/MM/yyyy" becomes "dd/MM/yyyy HH:mm:ss".
      return ApiaTranslator.getDate(Parameters.getLastMemoryUpdate(), EnvParameters.getEnvParameter(this.userData.getEnvironmentId(), "prmtEnvFmtDate") + " HH:mm:ss");
   }
   
   /**
    * Get last database update.
    * 
    * @return last databasae update.
    */
   public String getLastDBUpdate() {
      // Formats the database update time with the same pattern as getLastMemoryUpdate and, as a
      // side effect, sets synchronizedParameters when the two texts are equal; times differing by
      // less than a second therefore count as synchronized.
      String lastDBUpdate = ApiaTranslator.getDate(Parameters.getLastDBUpdate(), EnvParameters.getEnvParameter(this.userData.getEnvironmentId(), "prmtEnvFmtDate") + " HH:mm:ss");
      this.synchronizedParameters = lastDBUpdate.equals(getLastMemoryUpdate());
      return lastDBUpdate;
   }
   
   /**
    * Returns if the parameters are synchronized or not.
    * 
    * @return If the parameters are synchronized or not.
    */
   public boolean getSynchronizedParameters() {
      // Reflects the last call to getLastDBUpdate; callers must call that first, otherwise this
      // returns the initial false.
      return this.synchronizedParameters;
   }
   
   /**
    * Put in memory the parameters, must be used when the parameters are synchonized with database parameters.
    * 
    * @param rr Request and response.
    * @return Xml with the messages.
    */
   public AjaxXml reloadParameters(HttpServletRequestResponse rr) {
      // Reloads parameters into memory, then replaces all eight section lists with empty ones so
      // the next getter calls rebuild them and retake the chat and index snapshots from the
      // reloaded values.
      Parameters.reloadParameters();
      Parameters.reloadParametersValue();
      this.authParams = new ArrayList<GlobalParameterVo>();
      this.chatParams = new ArrayList<GlobalParameterVo>();
      this.otherParams = new ArrayList<GlobalParameterVo>();      
      this.formatParams = new ArrayList<GlobalParameterVo>();      
      this.emailParams = new ArrayList<GlobalParameterVo>();      
      this.logParams = new ArrayList<GlobalParameterVo>();      
      this.locParams = new ArrayList<GlobalParameterVo>();
      this.biParams = new ArrayList<GlobalParameterVo>();      
      
      AjaxForm form = new AjaxForm(LabelManager.getName(this.userData, "titConfirmation"));   
      form.setCloseAll(true);
      form.addElement(AjaxElementFactory.columnText(LabelManager.getName(this.userData, "msgParamReloadedOk"), true));
      
      AjaxXml xml = new AjaxXml(new AjaxLoad(form, true));
      // Schedules "reloadChanges" with a URL using action reloadAfterReload and the current tab
      // id, e.g. "/params.run?action=reloadAfterReload&tabId=5".
      String url = "/" + BasicAction.getLastUrlCalled(rr) + ".run?action=reloadAfterReload&" + "tabId" + "=" + getTabId(rr);
      AjaxAction action = new AjaxAction("functionTimedCall");
      action.addParam(new AjaxParam("100"));
      action.addParam(new AjaxParam("reloadChanges('" + url + "')"));
      xml.addAction(action);
      generateXmlMessages(rr, xml);
      return xml;
   }
}
