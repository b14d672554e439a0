/*
 * Singleton service that reads, creates, updates, clones and removes environments over a
 * caller-supplied DBConnection, mostly by delegating to DAO singletons and facades. Reads return
 * collections, a paged NavigationVo or XML ROWSET strings built by hand. Insert, update and clone
 * first call existEnvName and throw DogmaException "msgAmbExi" with the name as its only parameter
 * when the name is taken. Insert and clone then run a fixed chain of steps keyed on the
 * environment id stored on the vo by the first synchronizeDB call. Both chains end by copying help
 * HTML resources from environment 1 into a folder named after the new environment.
 */
package com.tortezo.security;

import biz.lanrevik.apia.vo.DeleteResultVo;
import biz.lanrevik.apia.vo.parameter.ParameterComboboxEnvironments;
import biz.lanrevik.sdk.util.CollectionUtil;

import com.tortezo.bi.BIFacade;
import com.tortezo.core.CoreFacade;
import com.tortezo.design.DesignFacade;
import com.tortezo.query.QueryFacade;
import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.XMLTags;
import com.talvalor.business.DocumentService;
import com.talvalor.controller.ThreadData;
import com.talvalor.dao.BusEntInstanceDAO;
import com.talvalor.dao.BusEntityDAO;
import com.talvalor.dao.CustomParametersDAO;
import com.talvalor.dao.EnvParameterDAO;
import com.talvalor.dao.EnvironmentDAO;
import com.talvalor.dao.FunctionalityDAO;
import com.talvalor.dao.LanguageDAO;
import com.talvalor.dao.LblSetDAO;
import com.talvalor.dao.MesTemTranslationsDAO;
import com.talvalor.dao.MessagesTemplatesDAO;
import com.talvalor.dao.PoolDAO;
import com.talvalor.dao.ProInstanceDAO;
import com.talvalor.dao.ProcessDAO;
import com.talvalor.dao.ProfileDAO;
import com.talvalor.dao.ProjectDAO;
import com.talvalor.dao.ShellCommandDAO;
import com.talvalor.dao.SocMesChannelsDAO;
import com.talvalor.dao.UserDAO;
import com.talvalor.dao.UsrStylesDAO;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.EnvParameterVo;
import com.talvalor.vo.EnvironmentVo;
import com.talvalor.vo.LanguageVo;
import com.talvalor.vo.LblSetVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.SchemaVo;
import com.talvalor.vo.filter.EnvironmentFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * This class contains operations on environments
 */
class EnvironmentService {
  /**
   * Singleton instance
   */
  private static EnvironmentService instance = new EnvironmentService();
  /**
   * Tag pairs shared by the XML builders: getEnvsXML uses only the description pair, while
   * getAllEnvsXML and getEnvironmentsXML use the id and name pairs.
   */
  private static final String ENV_DESC_OPEN_TAG = "<ENV_DESC>";
  private static final String ENV_DESC_CLOSE_TAG = "</ENV_DESC>";
  private static final String ENV_ID_OPEN_TAG = "<ENV_ID>";
  private static final String ENV_ID_CLOSE_TAG = "</ENV_ID>";
  private static final String ENV_NAME_OPEN_TAG = "<ENV_NAME>";
  private static final String ENV_NAME_CLOSE_TAG = "</ENV_NAME>";
  
  /**
   * Constructor
   */
  private EnvironmentService() {
  }

  /**
   * @return Singleton instance
   */
  public static EnvironmentService getInstance() {
    // The instance is created eagerly in a static initializer, so every caller gets the same
    // object and no lazy-initialization check is needed.
    return instance;
  }
  
  /**
   * Gets the environments
   * @param connection 
   * @return Collection of environments
   * @throws DAOException 
   */
  public Collection<EnvironmentVo> getAllEnvironments(final DBConnection connection) throws DAOException {
    // Returns the DAO result as-is; getAllEnvsXML reads this same call and copes with a null
    // collection.
    return EnvironmentDAO.getInstance().getAllEnvs(connection);
  }
  
  /**
   * Get the languages associated with a label set
   * @param connection 
   * @param lblSetId 
   * @return Collection of languages
   * @throws DAOException 
   */
  public Collection<LanguageVo> getLabelSetLanguages(final DBConnection connection, final Integer lblSetId) throws DAOException {
    // lblSetId is passed through unchecked, so the DAO decides what a null or unknown id returns.
    return LanguageDAO.getInstance().getLabelSetLanguages(connection, lblSetId);
  }
  
  /**
   * Gets the environments for the modal window
   * @param connection 
   * @param envName
   * @param envDesc
   * @return Collection of environments
   * @throws DAOException 
   */
  public Collection<EnvironmentVo> getEnvironmentsForModal(final DBConnection connection, final String envName, final String envDesc) throws DAOException {
    // Parameters.MAX_RESULT_MODAL is passed as the result limit, the same cap the two filter-based
    // XML builders use.
    return EnvironmentDAO.getInstance().getFinderEnvironments(connection, envName, envDesc, Parameters.MAX_RESULT_MODAL);
  }
  
  /**
   * Gets environments in XML
   * @param connection 
   * @param filter String with environment filter
   * @return XML with environments
   * @throws DAOException 
   */
  public String getEnvsXML(final DBConnection connection, final String filter) throws DAOException {
    // Output is the XML head, then a ROWSET with one ROW per environment holding ID_NODE, NAME and
    // ENV_DESC; a null or empty result yields just an empty ROWSET.
    StringBuffer result = new StringBuffer();
    EnvironmentVo environmentVo;
    result.append(XMLTags.XML_HEAD);
    result.append("<ROWSET>");
    
    // The filter is sent as the name criterion with a null description, so only names are matched
    // here, unlike getEnvironmentsForModal which can match both.
    Collection<EnvironmentVo> environments = EnvironmentDAO.getInstance().getFinderEnvironments(connection, filter, null, Parameters.MAX_RESULT_MODAL);
    if (environments != null) {
      for (final Iterator<EnvironmentVo> iterator = environments.iterator(); iterator.hasNext();) {
        environmentVo = iterator.next();
        result.append("<ROW>");
        result.append("<ID_NODE>");
        // The id is appended without escaping because it is an Integer, while the name and
        // description are user text and go through StringUtil.escapeXML so characters such as '<'
        // or '&' cannot break the document.
        result.append(environmentVo.getEnvId());
        result.append("</ID_NODE>");
        
        result.append("<NAME>");
        result.append(StringUtil.escapeXML(environmentVo.getEnvName()));
        result.append("</NAME>");
        
        result.append(ENV_DESC_OPEN_TAG);
        result.append(StringUtil.escapeXML(environmentVo.getEnvDesc()));
        result.append(ENV_DESC_CLOSE_TAG);
        result.append("</ROW>");
      }
    }
    
    result.append("</ROWSET>");
    return result.toString();
  }
  
  /**
   * Returns a collection of dependencies for an environment
   * @param connection 
   * @param envId Environment identifier
   * @return Collection of dependencies
   * @throws DAOException 
   */
  public Collection<BasicVo> getEnvDependencies(final DBConnection connection, final Integer envId) throws DAOException {
    // Gathers process-instance and business-entity-instance dependencies in that order into a new
    // mutable list, then possibly one parameter entry.
    Collection<BasicVo> environmentDependencies = new ArrayList<BasicVo>();

    environmentDependencies.addAll(ProInstanceDAO.getInstance().getEnvironmentDependencies(connection, envId));
    environmentDependencies.addAll(BusEntInstanceDAO.getInstance().getEnvironmentDependencies(connection, envId));

    // envId must be non-null because intValue() is called on it; only when it equals
    // Parameters.LOGIN_DASHBOARD_ENVIRONMENT is a ParameterComboboxEnvironments for
    // prmtLogLandPageEnv added, built with the current thread's user data.
    if (Parameters.LOGIN_DASHBOARD_ENVIRONMENT == envId.intValue()) {
      ParameterComboboxEnvironments login = new ParameterComboboxEnvironments("prmtLogLandPageEnv", String.valueOf(Parameters.LOGIN_DASHBOARD_ENVIRONMENT), ThreadData.getUserData());
      environmentDependencies.add(login); 
    }

    return environmentDependencies;
  }
  
  /**
   * Returns a collection of ad information for an environment
   * @param connection
   * @param envId Environment identifier
   * @return Collection of ad information
   * @throws DAOException
   */
  public Collection<BasicVo> getEnvAdInformation(final DBConnection connection, final Integer envId) throws DAOException {
    // Collects the users, pools, label sets, languages and profiles tied to the environment, in
    // that order, into one list of BasicVo.
    Collection<BasicVo> adInformation = new ArrayList<BasicVo>();
    
    adInformation.addAll(UserDAO.getInstance().getEnvironmentDependencies(connection, envId));
    adInformation.addAll(PoolDAO.getInstance().getEnvironmentDependencies(connection, envId));
    adInformation.addAll(LblSetDAO.getInstance().getEnvironmentDependencies(connection, envId));
    adInformation.addAll(LanguageDAO.getInstance().getEnvironmentDependencies(connection, envId));
    adInformation.addAll(ProfileDAO.getInstance().getEnvironmentDependencies(connection, envId));
    
    return adInformation;
  }

  /**
   * Gets a list of environments
   * @param connection
   * @param beginIndex
   * @param maxReg
   * @param envFilter
   * @return Navigation object with a list of environments
   * @throws DAOException 
   */
  public NavigationVo getEnvironmentsList(final DBConnection connection, final Integer beginIndex, final Integer maxReg, final EnvironmentFilterVo envFilter) throws DAOException {
    // The count query runs first; the page query runs only when hasDataInCount reports rows, so an
    // empty filter result costs one query and leaves the data unset.
    NavigationVo navigation = new NavigationVo();
    navigation.setMaxCount(EnvironmentDAO.getInstance().getPagedListCount(connection, beginIndex, maxReg, envFilter));
    if (navigation.hasDataInCount()) {
      // Count and page use the same beginIndex, maxReg and filter, so the total and the page
      // describe the same result set.
      navigation.setData(EnvironmentDAO.getInstance().getPagedList(connection, beginIndex, maxReg, envFilter));
    }
    return navigation;
  }

  /**
   * Returns a collection of label sets
   * @param connection 
   * @return Collection of label sets
   * @throws DAOException 
   */
  public Collection<LblSetVo> getLabelSets(final DBConnection connection) throws DAOException {
    // Unfiltered: every label set the DAO returns, not just those of one environment.
    return LblSetDAO.getInstance().getAllLabelSets(connection);
  }
  
  /**
   * Inserts an environment in database
   * @param connection
   * @param environment
   * @param documents
   * @param userData
   * @throws DAOException
   * @throws DogmaException
   */
  public void insertEnvironment(final DBConnection connection, final EnvironmentVo environment, Collection<DocumentVo> documents, final UserData userData) throws DAOException, DogmaException {
    // The environment's own id is passed alongside the name, so the uniqueness check can tell the
    // environment apart from others with the same name.
    if (!EnvironmentDAO.getInstance().existEnvName(connection, environment.getEnvName(), environment.getEnvId())) {
      // Sync type 1 is set before synchronizeDB, and every following step reads
      // environment.getEnvId(), so they rely on the id being on the vo after this call.
      environment.setEntitySyncType(1);
      EnvironmentDAO.getInstance().synchronizeDB(connection, environment, userData.getUserId());
      
      // insert elements of default project
      DesignFacade.getInstance().cloneDefaultProject(connection, environment.getEnvId(), userData.getUserId());
      
      // clone environment parameters
      EnvironmentDAO.getInstance().cloneEnvParameters(connection, environment.getEnvId());
      
      // clone APIA system attributes translations
      EnvironmentDAO.getInstance().cloneEnvApiaAttributesTranslations(connection, environment.getEnvId());
      
      // clone APIA system business classes
      EnvironmentDAO.getInstance().cloneEnvApiaBusinessClass(connection, environment.getEnvId());
      
      // create data for user information
      EnvironmentDAO.getInstance().createDataForUserInformation(connection, 1, environment.getEnvName(), environment.getEnvId(), userData.getUserId());
      
      // scripts
      DesignFacade.getInstance().updateAllBusClassScript(connection, 1, environment.getEnvName(), environment.getEnvId(), false);
      
      // clone help texts
      DocumentService.getInstance().moveDocuments(connection, environment, documents, userData);
      
      // duplicate tasks
      EnvironmentDAO.getInstance().createDataForSchedulerTasks(connection, environment.getEnvId(), userData.getUserId());
      
      // duplicate default dashboard
      CoreFacade.getInstance().createDefaultDashboard(connection, environment.getEnvId(), userData);
      
      // clone help layout three view
      cloneHelpHtml(connection, environment);
      
      // clone default custom monitors
      SecurityFacade.getInstance().cloneDefaultCustomMonitor(connection, environment.getEnvId());
      
      //show system datacenter by default on a new environment
      EnvParameterVo defaultDataCenter = EnvParameterDAO.getInstance().getEnvParameterVo(connection, environment.getEnvId(), "prmtEnvAlSelDcInSys");
      // This runs after cloneEnvParameters, so the prmtEnvAlSelDcInSys row read here belongs to
      // the new environment; it is set to "false" and saved with sync type 3.
      defaultDataCenter.setEnvParValue("false");
      defaultDataCenter.setEntitySyncType(3);
      EnvParameterDAO.getInstance().synchronizeDB(connection, defaultDataCenter, userData.getUserId());
      
      // update native commands
      ShellCommandDAO.getInstance().updateNativeCommands(connection, environment.getEnvId(), userData.getUserId());
    } else {
      // On a duplicate name none of the insert steps run, and the caller gets DogmaException
      // "msgAmbExi" carrying the rejected name.
      ArrayList<String> params = new ArrayList<String>();
      params.add(environment.getEnvName());
      throw new DogmaException("msgAmbExi", params);
    }
  }
  
  /**
   * Updates an environment
   * @param connection
   * @param environment
   * @param userId
   * @throws DogmaException
   * @throws DAOException
   */
  public void updateEnvironment(final DBConnection connection, final EnvironmentVo environment, final String userId) throws DogmaException, DAOException {
    // Same name check as insert, but only the environment row is synchronized with sync type 3; no
    // cloned data, scripts or help files are touched.
    if (!EnvironmentDAO.getInstance().existEnvName(connection, environment.getEnvName(), environment.getEnvId())) {
      environment.setEntitySyncType(3);
      EnvironmentDAO.getInstance().synchronizeDB(connection, environment, userId);
    } else {
      // Duplicate names fail exactly as in insertEnvironment, before anything is written.
      ArrayList<String> params = new ArrayList<String>();
      params.add(environment.getEnvName());
      throw new DogmaException("msgAmbExi", params);
    }
  }
  
  /**
   * Get an environment
   * @param connection
   * @param envId
   * @return Environment
   * @throws DAOException
   */
  public EnvironmentVo getEnvironment(final DBConnection connection, final Integer envId) throws DAOException {
    // This overload lets DAOException through to the caller.
    return EnvironmentDAO.getInstance().getEnvironmentVo(connection, envId);
  }
  
  /**
   * Get an environment  
   * @param connection
   * @param envName
   * @return environment
   * @throws DogmaException
   */
  public EnvironmentVo getEnvironment(final DBConnection connection, final String envName) throws DogmaException {
    // Unlike the id overload, this one wraps any DAOException in a DogmaException, so callers of
    // the two overloads catch different exception types.
    try {
      return EnvironmentDAO.getInstance().getEnvironment(connection, envName);
    } catch (DAOException ex) {
      throw new DogmaException(ex);
    }
  }
  
  /**
   * Initializes environment data
   * @param connection
   * @param envId
   * @param userId
   * @throws DAOException 
   */
  public void initEnvironmentData(final DBConnection connection, final Integer envId, final String userId) throws DAOException {
    
    // The current environment row is loaded and handed to initData before any logging, so the log
    // entries below are written after the data reset.
    EnvironmentVo environmentVo = EnvironmentDAO.getInstance().getEnvironmentVo(connection, envId);
    EnvironmentDAO.getInstance().initData(connection, environmentVo, userId);
    
    
    // update elements with no log
    Collection<BusEntityVo> entities = BusEntityDAO.getInstance().getAllBusEntities(connection, envId);
    // Every business entity of the environment gets an insertLogAfterInit entry with marker "Z"
    // and the given userId; the loop is skipped when notEmpty is false.
    if (CollectionUtil.notEmpty(entities)) {
      BusEntityDAO entityDAO = BusEntityDAO.getInstance();
      for (final Iterator<BusEntityVo> iterator = entities.iterator(); iterator.hasNext();) {
        BusEntityVo entityVo = iterator.next();
        entityDAO.insertLogAfterInit(connection, entityVo, userId, "Z");   // log after init
      }
    }
    
    // Processes are logged the same way as entities, after them and with the same "Z" marker.
    Collection<ProcessVo> processes = ProcessDAO.getInstance().getAllProcesses(connection, envId);
    if (CollectionUtil.notEmpty(processes)) {
      ProcessDAO processDAO = ProcessDAO.getInstance();
      for (final Iterator<ProcessVo> iterator = processes.iterator(); iterator.hasNext();) {
        ProcessVo processVo = iterator.next();
        processDAO.insertLogAfterInit(connection, processVo, userId, "Z");   // log after init
      }
    }

  }
  
  /**
   * Gets all environments in XML
   * @param connection 
   * @return XML with environments
   * @throws DAOException 
   */
  public String getAllEnvsXML(final DBConnection connection) throws DAOException {
    // Unfiltered and without the modal result cap; rows carry ENV_ID and ENV_NAME only, with the
    // name escaped and no description.
    StringBuffer result = new StringBuffer();
    EnvironmentVo environmentVo;
    result.append(XMLTags.XML_HEAD);
    result.append("<ROWSET>");
    
    Collection<EnvironmentVo> environments = EnvironmentDAO.getInstance().getAllEnvs(connection);
    if (environments != null) {
      for (final Iterator<EnvironmentVo> iterator = environments.iterator(); iterator.hasNext();) {
        environmentVo = iterator.next();
        result.append("<ROW>");
        result.append(ENV_ID_OPEN_TAG);
        result.append(environmentVo.getEnvId());
        result.append(ENV_ID_CLOSE_TAG);
        
        result.append(ENV_NAME_OPEN_TAG);
        result.append(StringUtil.escapeXML(environmentVo.getEnvName()));
        result.append(ENV_NAME_CLOSE_TAG);
        result.append("</ROW>");
      }
    }
    
    result.append("</ROWSET>");
    return result.toString();
  }


  /**
   * Clones an environment
   * @param connection 
   * @param envIdToClone Identifier of the environment to clone
   * @param newEnvironment
   * @param flags Flags to clone (profiles, functionalities)
   * @param userData User data
   * @throws DogmaException 
   * @throws DAOException 
   */
  public void cloneEnvironment(final DBConnection connection, final Integer envIdToClone, final EnvironmentVo newEnvironment, final boolean[] flags, final UserData userData) throws DogmaException, DAOException {
    // The caller's id is saved and cleared so the name check runs as for a brand-new environment
    // and synchronizeDB stores a new id on the vo.
    Integer actualId = newEnvironment.getEnvId();
    newEnvironment.setEnvId(null);
    
    if (!EnvironmentDAO.getInstance().existEnvName(connection, newEnvironment.getEnvName(), newEnvironment.getEnvId())) {
      // Environment parameters are reloaded before the clone starts and again once it finishes, so
      // the in-memory values match the database on both sides of the copy.
      EnvParameters.reloadParameters(connection);
      newEnvironment.setEntitySyncType(1);
      EnvironmentDAO.getInstance().synchronizeDB(connection, newEnvironment, userData.getUserId());
      // flags go to the DAO whole; later steps read only the SecurityFacade.CLONE_ALL_ENV_PRF_FNC
      // entry, so the array must be long enough for that index.
      EnvironmentDAO.getInstance().cloneEnvironment(connection, envIdToClone, newEnvironment.getEnvId(), flags, userData.getUserId());
      // The functionality id map returned here is handed to the query, business entity, process
      // and translation steps, so cloning functionalities must come before all of them.
      HashMap functionalityIds = FunctionalityDAO.getInstance().cloneEnvironmentFunctionality(connection, envIdToClone, newEnvironment.getEnvId(), userData.getUserId());
      // Queries are updated for the new environment with the source id, the clone-all flag and the
      // functionality map.
      QueryFacade.getInstance().updateClonedQuerys(connection, newEnvironment.getEnvId(), envIdToClone, flags[SecurityFacade.CLONE_ALL_ENV_PRF_FNC], functionalityIds, userData);
      // clone business entities
      DesignFacade.getInstance().updateBusEntityCloned(connection, newEnvironment.getEnvId(), flags[SecurityFacade.CLONE_ALL_ENV_PRF_FNC], functionalityIds, userData);
      // clone processes
      DesignFacade.getInstance().updateProcessCloned(connection, envIdToClone, newEnvironment.getEnvId(), flags[SecurityFacade.CLONE_ALL_ENV_PRF_FNC], functionalityIds, userData);

      // Functionality translations are copied for the new environment using the same functionality
      // id map.
      TranslationService.getInstance().uploadFunctionalityTranslationsCloned(connection, newEnvironment.getEnvId(), functionalityIds, userData.getUserId());
      // scripts
      DesignFacade.getInstance().updateAllBusClassScript(connection, envIdToClone, newEnvironment.getEnvName(), newEnvironment.getEnvId(), true);

      // clone help layout three view
      cloneHelpHtml(connection, newEnvironment);
      
      // show system datacenter by default on a new environment
      EnvParameterVo defaultDataCenter = EnvParameterDAO.getInstance().getEnvParameterVo(connection, newEnvironment.getEnvId(), "prmtEnvAlSelDcInSys");
      // The new environment's prmtEnvAlSelDcInSys is set to "false" with sync type 3, exactly as
      // in insertEnvironment.
      defaultDataCenter.setEnvParValue("false");
      defaultDataCenter.setEntitySyncType(3);
      EnvParameterDAO.getInstance().synchronizeDB(connection, defaultDataCenter, userData.getUserId());
      
      // The reload after all writes, plus loadCustomParameters, refreshes cached parameter values
      // so they include the new environment's rows.
      EnvParameters.reloadParameters(connection);
      Parameters.loadCustomParameters(connection);
    } else {
      // The saved id is put back before throwing, so a rejected clone leaves the caller's vo with
      // its original id.
      newEnvironment.setEnvId(actualId);
      ArrayList<String> params = new ArrayList<String>();
      params.add(newEnvironment.getEnvName());
      throw new DogmaException("msgAmbExi", params);
    }
  }
  
  /**
   * Removes a collection of environments
   * @param connection 
   * @param biConnection 
   * @param environments Collection of environments to remove
   * @param userId User id of the user
   * @return Names of the environments that could not be removed because they have instances
   * @throws DogmaException 
   * @throws DAOException 
   */
  public Collection<String> removeEnvironments(final DBConnection connection, final DBConnection biConnection, final Collection<EnvironmentVo> environments, final String userId) throws DogmaException, DAOException {
    // Returns the names of environments left in place because hasInstance is true; entries whose
    // id no longer resolves are skipped silently and are not reported.
    Collection<String> errorEnv = new ArrayList<String>();
    
    Iterator<EnvironmentVo> iterator = environments.iterator();  
    while (iterator.hasNext()) {
      EnvironmentVo environmentVo = iterator.next();
      // actualEnv serves only as an existence check; names, ids and the final delete all use the
      // caller's vo.
      EnvironmentVo actualEnv = EnvironmentDAO.getInstance().getEnvironmentVo(connection, environmentVo.getEnvId());
      if (null == actualEnv) {
        continue;
      }
      
      if (EnvironmentDAO.getInstance().hasInstance(connection, environmentVo.getEnvId())) {
        errorEnv.add(environmentVo.getEnvName());
      } else {
        // Deletion order: definition data, translations, BI columns and schemas, message
        // templates, custom parameters, projects, styles, shell commands, environment
        // translations, campaigns, then the environment row, and last the BI fact tables.
        EnvironmentDAO.getInstance().removeDefinitionData(connection, environmentVo.getEnvId(), userId);
        TranslationService.getInstance().removeTranslations(connection, environmentVo.getEnvId());
        
        // BI cleanup runs only when DBManagerUtil.isBiSecure() is true and goes through
        // biConnection; removeSchema also gets the main connection.
        if (DBManagerUtil.isBiSecure()) {
          BIFacade.getInstance().removeSchemaEnvEntityDwColumns(biConnection, environmentVo.getEnvId(), userId);
          BIFacade.getInstance().removeSchemaEnvProcessDwColumns(biConnection, environmentVo.getEnvId(), userId);
    
          Collection<SchemaVo> schemas = BIFacade.getInstance().getSchemaAll(biConnection, environmentVo.getEnvId());
          // Each schema of the environment is removed one by one; a null or empty schema
          // collection skips the loop.
          if (null != schemas && schemas.size() > 0) {
            Iterator<SchemaVo> iteratorSchemas = schemas.iterator();  
            while (iteratorSchemas.hasNext()) {
              SchemaVo schemaVo = iteratorSchemas.next();
              BIFacade.getInstance().removeSchema(connection, biConnection, schemaVo.getSchemaId(), environmentVo.getEnvId(),  userId);
            }           
          }
        }
        
        // Remove Message Templates
        SocMesChannelsDAO.getInstance().removeObjMessages(connection, environmentVo.getEnvId(), "E", environmentVo.getEnvId().toString());
        // Custom parameters, message template translations and message templates are removed, in
        // that order, after the environment's social channel messages.
        CustomParametersDAO.getInstance().removeEnvCustomParameters(connection, environmentVo.getEnvId());
        MesTemTranslationsDAO.getInstance().removeEnvMesTemTranslations(connection, environmentVo.getEnvId());
        MessagesTemplatesDAO.getInstance().removeEnvMessagesTemplates(connection, environmentVo.getEnvId());
        // Fin Remove Message Templates
        
        //Remove Projects
        ProjectDAO.getInstance().removeEnvProjects(connection, environmentVo.getEnvId());
        // Removes user styles, then the environment's global shell commands, then the remaining
        // environment translations.
        UsrStylesDAO.getInstance().removeUserStyles(connection, environmentVo.getEnvId());
        ShellCommandDAO.getInstance().removeEnvShellCommands(connection, environmentVo.getEnvId()); // removes the global shell commands
        TranslationService.getInstance().removeEnvTranslations(connection, environmentVo.getEnvId());  // removes translations
        
        // Campaigns are deleted with the thread's UserData rather than the userId parameter, and
        // only ids reported in getDeletedIds are evicted from the campaign cache.
        Collection campaigns = SecurityFacade.getInstance().getAllCampaign(connection, environmentVo.getEnvId());
        DeleteResultVo result = SecurityFacade.getInstance().deleteCampaigns(connection, campaigns, ThreadData.getUserData());
        SecurityFacade.getInstance().deleteCacheCampaigns(environmentVo.getEnvId(), result.getDeletedIds());
        
        // The environment row itself is deleted with sync type 5 only after every dependent
        // removal above has finished.
        environmentVo.setEntitySyncType(5);
        EnvironmentDAO.getInstance().synchronizeDB(connection, environmentVo, userId);
        // Fact tables are dropped after the environment row is gone, again only when BI is
        // enabled.
        if (DBManagerUtil.isBiSecure()) {
        	BIFacade.getInstance().dropSchemaFactTables(biConnection, environmentVo.getEnvId());
        }
      }
    }
    
    return errorEnv;
  }
  
  /**
   * Gets environments in XML
   * @param connection 
   * @param filter String with environment filter
   * @return XML with environments
   * @throws DAOException 
   */
  public String getEnvironmentsXML(final DBConnection connection, final String filter) throws DAOException {
    // Runs the same query as getEnvsXML but writes ENV_ID and ENV_NAME rows instead of ID_NODE,
    // NAME and ENV_DESC.
    StringBuffer result = new StringBuffer();
    EnvironmentVo environmentVo;
    result.append(XMLTags.XML_HEAD);
    result.append("<ROWSET>");
    
    Collection<EnvironmentVo> environments = EnvironmentDAO.getInstance().getFinderEnvironments(connection, filter, null, Parameters.MAX_RESULT_MODAL);
    if (environments != null) {
      for (final Iterator<EnvironmentVo> iterator = environments.iterator(); iterator.hasNext();) {
        environmentVo = iterator.next();
        result.append("<ROW>");
        result.append(ENV_ID_OPEN_TAG);
        result.append(environmentVo.getEnvId());
        result.append(ENV_ID_CLOSE_TAG);
        
        result.append(ENV_NAME_OPEN_TAG);
        result.append(StringUtil.escapeXML(environmentVo.getEnvName()));
        result.append(ENV_NAME_CLOSE_TAG);
        result.append("</ROW>");
      }
    }
    
    result.append("</ROWSET>");
    return result.toString();
  }
  
  
  /**
   * Copies the css, font, img and js folders and error.jsp from environment 1's help folder into
   * helpHTML/<new name>; nothing happens if environment 1 or the helpHTML folder is missing.
   */
  private void cloneHelpHtml(final DBConnection connection, final EnvironmentVo newEnv) throws DAOException {
    //clone help layout three view
    EnvironmentVo specificEnv = EnvironmentDAO.getInstance().getEnvironmentVo(connection, 1);
    
    if (null != specificEnv) {
      // Parameters.APP_PATH + "/helpHTML" is the base folder; both the source and target folders
      // are built from it with the environment names.
      File helpHtmlResources = new File(Parameters.APP_PATH + "/helpHTML");
      if (helpHtmlResources.exists()) {
        //create new dir for three-view template
        File specificDirectory = new File(Parameters.APP_PATH + "/helpHTML/" + newEnv.getEnvName());
        // The target folder must resolve inside helpHTML; a name such as "../other" resolves
        // outside it, so the method returns before creating any folder or copying anything.
        if (!isInsideFolder(helpHtmlResources, specificDirectory)) {
          return;
        }
        // The mkdir result is ignored, so a folder that already exists is reused and its files are
        // overwritten by the copies.
        specificDirectory.mkdir();
  
        // Each of the five copies has its own try, so a failure in one, such as a
        // FileNotFoundException from a missing source, is printed and the remaining copies still
        // run.
        try {
          copyRecursively(new File(Parameters.APP_PATH + "/helpHTML/" + specificEnv.getEnvName() + "/css"), new File(Parameters.APP_PATH + "/helpHTML/" + newEnv.getEnvName() + "/css"));
        } catch (IOException e) {
          e.printStackTrace();
        }
        try {
          copyRecursively(new File(Parameters.APP_PATH + "/helpHTML/" + specificEnv.getEnvName() + "/font"), new File(Parameters.APP_PATH + "/helpHTML/" + newEnv.getEnvName() + "/font"));
        } catch (IOException e) {
          e.printStackTrace();
        }
        try {
          copyRecursively(new File(Parameters.APP_PATH + "/helpHTML/" + specificEnv.getEnvName() + "/img"), new File(Parameters.APP_PATH + "/helpHTML/" + newEnv.getEnvName() + "/img"));
        } catch (IOException e) {
          e.printStackTrace();
        }
        try {
          copyRecursively(new File(Parameters.APP_PATH + "/helpHTML/" + specificEnv.getEnvName() + "/js"), new File(Parameters.APP_PATH + "/helpHTML/" + newEnv.getEnvName() + "/js"));
        } catch (IOException e) {
          e.printStackTrace();
        }
        try {
          copyRecursively(new File(Parameters.APP_PATH + "/helpHTML/" + specificEnv.getEnvName() + "/error.jsp"), new File(Parameters.APP_PATH + "/helpHTML/" + newEnv.getEnvName() + "/error.jsp"));
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
  }  
  
  /**
   * The separator is appended to the base path so a sibling such as helpHTMLx cannot pass the
   * prefix test; any IOException while resolving paths returns false and the caller skips the
   * copy.
   */
  private static boolean isInsideFolder(final File base, final File target) {
    try {
      String basePath = base.getCanonicalPath() + File.separator;
      return target.getCanonicalPath().startsWith(basePath);
    } catch (IOException e) {
      return false;
    }
  }
  
  /**
   * Directories are recreated and walked child by child; files are streamed in 1024-byte chunks,
   * and FileOutputStream truncates any existing target before writing.
   */
  private void copyRecursively(final File src, final File dest) throws IOException {
    if (src.isDirectory()) {
      if (!dest.exists()) {
        dest.mkdir();
      }
      final String childs[] = src.list();
      for (int i = 0; i < childs.length; i++) {
        copyRecursively(new File(src, childs[i]), new File(dest, childs[i]));
      }
    } else {
      if (!dest.exists())
        dest.createNewFile();
      InputStream in = new FileInputStream(src);
      OutputStream out = new FileOutputStream(dest);
      final byte[] buffer = new byte[1024];
      int len;
      while((len = in.read(buffer)) > 0)
        out.write(buffer, 0, len);
      in.close();
      out.close();
    }
  }

}
