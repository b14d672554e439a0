package com.talvalor.workflow;

import com.tortezo.design.DesignFacade;
import com.talvalor.DogmaConstants;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.condition.ConditionTranslator;
import com.talvalor.dao.BusEntProcessDAO;
import com.talvalor.dao.ProEleInstanceDAO;
import com.talvalor.dao.ProInstanceDAO;
import com.talvalor.dao.ProcessDAO;
import com.talvalor.dao.UserDAO;
import com.talvalor.vo.FormVo;
import com.talvalor.vo.FrmEvtBusClassVo;
import com.talvalor.vo.FrmFldEvtBusClassVo;
import com.talvalor.vo.ProEleBusEntFormVo;
import com.talvalor.vo.ProEleBusEntStatusVo;
import com.talvalor.vo.ProEleDependencyVo;
import com.talvalor.vo.ProEleEvtBusClassVo;
import com.talvalor.vo.ProEleFormVo;
import com.talvalor.vo.ProElePoolVo;
import com.talvalor.vo.ProElementVo;
import com.talvalor.vo.ProEvtBusClassVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.WsPubAttributeVo;
import com.talvalor.vo.WsPublicationVo;
import com.talvalor.vo.custom.ProAdmResultVo;
import com.talvalor.vo.custom.ProDefinitionVo;
import com.talvalor.vo.custom.ProEleDefinitionVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * Business layers: all that process-related business layers are hold in this class.<br>
 * Singleton pattern.
 */
public class ProcessManager{
  
  /**
  * As the length of the persisted conditional expressions in the data base is limited the maximum amount of character is defined
  */
  private static final int MAX_CONDITION_LENGTH = 1000;

  /**
   * Our singleton!
   */
  private static final ProcessManager INSTANCE = new ProcessManager();

  /**
   * Returns the unique instance of the class.
   * @return  the instance
   */
  public static ProcessManager getInstance() {
    // Created eagerly once; the class holds no per-call state, only constants.
    return INSTANCE;
  }

/**
   * Persistes the changes made on the process in the DB, except WebServices.
   * The process is validated if it is temporary.
   * 
   * @param connection  Connection to use
   * @param process  The definition to persist.
   * @param temporary  Indicates if the process is temporary, before to be persisted<br>
   * OJO: entity's syncType will be calculated, so DON'T set en vo
   * @param userData  User data
   * @throws WorkflowException when there are validation errors in the definition
   * of the process.
   * @throws DAOException When there are some errors within the DB
   * @throws DogmaException 
   */
  public void persistProcess(DBConnection connection, ProDefinitionVo process, boolean temporary, UserData userData) throws DogmaException, DAOException{

    // Validate if temporary
    if (temporary){ 
      // Validation runs before the temporary flag is cleared, so a rejected definition keeps its
      // flag.
      validateProcess(connection, process, userData);
      process.setProTemporary(DogmaConstants.DB_FALSE_INT);
    }
    
    // Compares both definition to persist correctly the changes. WebServices are not compared.
    
    ProDefinitionVo oldProcess = new ProDefinitionVo();
    // Baseline holding only the environment's generic notifications and messages; the new
    // definition is compared against it.
    oldProcess.setProNotGeneric(null, userData.getEnvironmentId());
    oldProcess.setProNotMessages(null, userData.getEnvironmentId(), userData.getLabelSetId(), userData.getLangId());
    
    // compareToPersist sets the sync types that synchronizeDB then writes, so it must run first.
    process.compareToPersist(oldProcess, 5);
    
    // Now that the definition is ready, persist in the DB
    ProcessDAO.getInstance().synchronizeDB(connection, process, userData.getUserId());
  }
  
  /**
   * Update the definition in the DB. It sums up compareToPersist and synchronizeDB. 
   * 
   * @param connection DBConnection to use
   * @param newProcVersion New Version of the definition of the Process
   * @param temporary process temporary
   * @param userData  User data
   * @throws DAOException or
   * @throws WorkflowException is raised if there are some error in the definition
   */
  public void updateProcessVersion(DBConnection connection, ProDefinitionVo newProcVersion, boolean temporary, UserData userData) throws DogmaException, DAOException{    
    int syncType;
    //Validates new definition before store it.
    this.validateProcess(connection, newProcVersion, userData);
    
    // if process has been instanced go to version
    if (ProInstanceDAO.getInstance().hasProcessBeenInstanced(connection, newProcVersion.getEnvId(), newProcVersion.getProId(),newProcVersion.getProVerId())){
      // Sync type 6 is used when the version already has instances, 5 otherwise; it is passed to
      // compareToPersist below.
      syncType = 6;
    }
    else{
      syncType = 5;
    }
    
    // Compares both definition to persist correctly the changes. WebServices are not compared.
    
    ProDefinitionVo oldProcVersion = ProcessDAO.getInstance().getProcessDefinition(connection, newProcVersion.getEnvId(), newProcVersion.getProId(), newProcVersion.getProVerId(), userData.getLabelSetId(), userData.getLangId());
    // A temporary save over a stored master: the version id is cleared, so the comparison against
    // an empty definition treats everything as new. The old id is kept first because the version
    // rows of both DAOs are deleted by that id afterwards.
    if (temporary && DogmaConstants.DB_FALSE_INT.equals(oldProcVersion.getProTemporary())){
      Integer oldProcVerId = newProcVersion.getProVerId();
      newProcVersion.setProVerId(null);
      newProcVersion.compareToPersist(new ProDefinitionVo(), 5);
      ProcessDAO.getInstance().deleteProcessVer(connection, newProcVersion.getEnvId(), newProcVersion.getProId(),oldProcVerId);
      BusEntProcessDAO.getInstance().deleteProcessVer(connection , newProcVersion.getEnvId() , newProcVersion.getProId(), oldProcVerId);
    }
    else{
      // The stored version is temporary, so the version below it is deleted from both DAOs. Sync
      // type 3 is the value computeChangeFlags reads as a basic data change.
      if(DogmaConstants.DB_TRUE_INT.equals(oldProcVersion.getProTemporary())){
        ProcessDAO.getInstance().deleteProcessVer(connection, newProcVersion.getEnvId(), newProcVersion.getProId(), oldProcVersion.getProVerId()-1);
        BusEntProcessDAO.getInstance().deleteProcessVer(connection , newProcVersion.getEnvId() , newProcVersion.getProId(), oldProcVersion.getProVerId()-1);
        newProcVersion.setEntitySyncType(3);
      
      }
      newProcVersion.compareToPersist(oldProcVersion, syncType);
    }
    
    // Now that the definition is ready, persist in the DB
      
    ProcessDAO.getInstance().synchronizeDB(connection, newProcVersion, userData.getUserId());
  }
  
  /**
   * Saves and similates the changes in a process, making sure that the changes are correct, and thus can be saved in the DB.
   * 
   * @param connection Connection to be used
   * @param newProcVersion  New version of the definition
   * @param path Path of the process definition
   * @param userData User data
   * @throws DogmaException If the process is not built correctly
   * @throws DAOException See the logs
   */
  public void saveProcessChanges(DBConnection connection, ProcessVo newProcVersion, String path, UserData userData) throws DogmaException, DAOException{
	  // building
	  ProDefinitionVo process = this.buildProcessDefinition((ProDefinitionVo) newProcVersion, path, userData);
	  ProDefinitionVo oldProcess = null;
      // getting DB version
      if (process.getProId()!=null && process.getProVerId()!=null)
    	  oldProcess = ProcessDAO.getInstance().getProcessDefinition(connection, process.getEnvId(), process.getProId(), process.getProVerId(), userData.getLabelSetId(), userData.getLangId());
      
      // Temporaly process
      process.setProTemporaryCmp(DogmaConstants.DB_TRUE_INT);
      if (oldProcess!=null){
    	  // if old process was trully master, the new version will be a new one
    	  if (DogmaConstants.DB_FALSE_INT.equals(oldProcess.getProTemporary())){
    		  Integer oldProcVerId = process.getProVerId();
    		  process.setProVerId(null);
    		  process.compareToPersist(new ProDefinitionVo(), 5);
    	  }
    	  else
    		  process.compareToPersist(oldProcess, 5);
      }
      else{
   	    // No stored version: compare against a baseline holding only the environment's
   	    // notification settings.
   	    ProDefinitionVo oldProc = new ProDefinitionVo();
   	    oldProc.setProNotGeneric(null, userData.getEnvironmentId());
   	    oldProc.setProNotMessages(null, userData.getEnvironmentId(), userData.getLabelSetId(), userData.getLangId());
   	    process.compareToPersist(oldProc, 5);
      }

      ProcessDAO.getInstance().synchronizeDB(connection, process, userData.getUserId());
  }
  
  
  
  /**
   * Just building
   * 
   * @param newProcVersion  Vo that must be filled with the en path description information
   * @param processSourceFullDescription
   * @param userData  User data
   * @return ProcessVO built from process description
   * @throws DogmaException  Exception when something go wrong building
   */
 public ProDefinitionVo buildProcessDefinition(ProDefinitionVo newProcVersion, String processSourceFullDescription, UserData userData) throws DogmaException{
    
    // Fill the definition of the process when the process description is analyzed.

    ProDefinitionVo newDefinition = null;
	ProcessDefinitionParser xml = new ProcessDefinitionParser();
	newDefinition = xml.parseDefinition(newProcVersion, processSourceFullDescription, userData);
	return newDefinition;

  }
  
  /**
   * Rebuild a Process and save
   *
   * @param connection Connection to use
   * @param newProcVersion  Vo that must be filled with the en path description information
   * @param processSourceFullDescription Definition of the process
   * @param temporary Indicates if the process is temporary, before to be persisted<br>
   *   OJO: entity's syncType  will be calculated, so DON'T set en vo
   * @param userData  User data
   * @throws DAOException When there are some errors within the DB
   * @throws DogmaException 
   */
  public void persistBuiltProcess(DBConnection connection, ProcessVo newProcVersion, String processSourceFullDescription, boolean temporary, UserData userData) throws DogmaException, DAOException{
    // newProcVersion must really be a ProDefinitionVo, otherwise the cast throws
    // ClassCastException.
    ProDefinitionVo process = this.buildProcessDefinition((ProDefinitionVo) newProcVersion, processSourceFullDescription, userData); 
	this.persistProcess(connection, process, temporary, userData);
  }
  
  
  /**
   * This method checks if the sender of the process has permisions over the first pool of the process
   * 
   * @param connection  Connection to be used
   * @param newProcVersion 
   * @param processSourceFullDescription 
   * @param userData
   * @return Indicador booleano
   * @throws DAOException 
   * @throws DogmaException 
   */
 public boolean lacksStartPoolAccess(DBConnection connection, ProcessVo newProcVersion, String processSourceFullDescription, UserData userData) throws DogmaException, DAOException {
   ProDefinitionVo processVo = this.buildProcessDefinition((ProDefinitionVo) newProcVersion, processSourceFullDescription, userData);   
    ProEleDefinitionVo curProDefElement = null;
    ProEleDefinitionVo curProDefNextElement = null;
    String eleRef ="";
    // Only the first dependency of the start element "I" is read, and only when it leaves from
    // "I".
    curProDefElement = (ProEleDefinitionVo) processVo.getProcessMap().get("I");
    if (curProDefElement != null){
      Iterator itEleDep =  curProDefElement.getDependencies().iterator();
      if (itEleDep.hasNext()){
        ProEleDependencyVo proEleDep = (ProEleDependencyVo) itEleDep.next();
        if (proEleDep.getFromProEleReference().equals("I"))
          eleRef=proEleDep.getToProEleReference(); 
      }
      if (eleRef.length() > 0)
        curProDefNextElement = (ProEleDefinitionVo) processVo.getProcessMap().get(eleRef);
      // True only when the element after the start exists and the pool lookup for the user and
      // that element's pools returns false. With no start element or no next element the answer is
      // false. An element without pools sends an empty collection to the lookup.
      if (curProDefNextElement != null){
        Collection pooIds = new ArrayList();
        Collection proPoos = curProDefNextElement.getElePools();
           
        Iterator itPools = proPoos.iterator();
        while (itPools.hasNext()){
          ProElePoolVo pPoVo = (ProElePoolVo) itPools.next();
          pooIds.add(pPoVo.getPoolId());
        }
        String uId = userData.getUserId();
        boolean isUser = UserDAO.getInstance().getPoolsForUser(connection, pooIds, uId);
        if (!isUser)
          return true;   
      }
    }
    return false;
  }
  
  /** 
   * Persist or update the definition of a process in the database and returns a proAdmResultVo and
   * has few considerations:
   * <UL> 
   * <LI>The following methods should be called:
   *    <OL>
   *    <LI>persistBuiltProcess:new master
   *    <LI>updateProcessVersion:  Bbdd synchronization is done. If the current process has already been comiled,
   *    a temporary or new definition is created. When they are not compiled the versions are modified. In this 
   *    method is when the passed VO must be the built definition  
   *    <LI>object rebuilt in order to know the difference and save correctly the process
   *    <LI>Definition sent to WS
   *    </OL> 
   * <LI>All error messages are returned encapsuled in a DogmaException
   * </UL>
   * @param connection DBConnection
   * @param newProcVersion  Vo that must be filled with the en path description information
   * @param processSourceFullDescription Definition of the process
   * @param updateVersion indicates if the version must be updated; null when not given
   * @param userData UserData to be used.
   * @throws DAOException When there are some errors within the DB
   * @throws DogmaException  If some errors were made in the definition of the process
   */
  public ProAdmResultVo publishProcess(DBConnection connection, ProcessVo newProcVersion, String processSourceFullDescription, Boolean updateVersion, UserData userData)throws DogmaException, DAOException{

    Collection oldWsPublications = null;
    Collection oldWsAttributes = null;

    // Lock Process
    ProcessDAO.getInstance().lockProcess(connection, newProcVersion.getEnvId(), newProcVersion.getProId(), userData.getUserId());

    //Check process version
    Integer lastVersion = ProcessDAO.getInstance().getLastProVersion(connection, newProcVersion.getEnvId(), newProcVersion.getProId());
    // The lock is taken first so the last version cannot move between this check and the save;
    // publishing anything but the latest stored version fails.
    if (!lastVersion.equals(newProcVersion.getProVerId()))
        throw new WorkflowException("msgWFProVer");

    // Build process, in order to get right entity to sync!
    ProDefinitionVo currentRealDefinition = this.buildProcessDefinition((ProDefinitionVo) newProcVersion, processSourceFullDescription, userData);
    
    // proce presistance version
    ProAdmResultVo resultsVo = null;
    // The web service lists are taken from this first build because the input's lists are cleared
    // before the rebuild below. Only entries whose sync type is not 5 are carried into the rebuilt
    // definition.
    oldWsPublications = currentRealDefinition.getProWsPublications();
    oldWsAttributes = currentRealDefinition.getProWsAttributes();
    this.validateProcess(connection, currentRealDefinition, userData);
    Integer newVerId;
    
    // This is the definition that is going to be persisted
    boolean isInstanced =  ProInstanceDAO.getInstance().hasProcessBeenInstanced(connection,currentRealDefinition.getEnvId(),currentRealDefinition.getProId(),currentRealDefinition.getProVerId() );
    if (DogmaConstants.DB_FALSE_INT.equals(currentRealDefinition.getProTemporary())){
      newVerId = currentRealDefinition.getProVerId();
    }
    else{
      // Comparison base: a stored master keeps its own version, a temporary version is compared
      // with the version below it, and version 1 has none below so it stays 1. Example: temporary
      // version 4 is compared with stored version 3.
      newVerId = (currentRealDefinition.getProVerId().intValue()==1)?currentRealDefinition.getProVerId():new Integer(currentRealDefinition.getProVerId().intValue()-1);
    }
    // Definition that was persisted, should be taken from database
    ProDefinitionVo oldProcess = ProcessDAO.getInstance().getProcessDefinition(connection, currentRealDefinition.getEnvId(), currentRealDefinition.getProId(), newVerId, userData.getLabelSetId(), userData.getLangId());
    
    
    // Instanced master without version update: only compute the changes
    if (updateVersion == null && !DogmaConstants.DB_TRUE_INT.equals(currentRealDefinition.getProTemporary()) && isInstanced){
      currentRealDefinition.compareToPersist(oldProcess, 5);
      resultsVo = this.computeChangeFlags(currentRealDefinition);
      if (resultsVo.nothingChanged())
        return null;
    }
    else{
      // Publishing a temporary definition always reports that version comments changed.
      if(DogmaConstants.DB_TRUE_INT.equals(currentRealDefinition.getProTemporary())){
        resultsVo = new ProAdmResultVo();
        resultsVo.setChangeVersionComments(true);
      }
      
      // The stored copy is marked as not temporary before the version update.
      currentRealDefinition.setProTemporaryCmp(DogmaConstants.DB_FALSE_INT);
      // A null updateVersion is passed on as false.
      updateProcessVersion(connection, currentRealDefinition, (updateVersion!=null? updateVersion.booleanValue() : false) , userData);
      
      // Getting evaluated  current version
      ProDefinitionVo realDefinition = new ProDefinitionVo();
      ((ProDefinitionVo) newProcVersion).setProWsPublications(null);
      ((ProDefinitionVo) newProcVersion).setProWsAttributes(null);
      // The definition is rebuilt from the same source after the update. It gets empty web service
      // lists, which are refilled below from the entries captured before the update.
      currentRealDefinition = this.buildProcessDefinition((ProDefinitionVo) newProcVersion, processSourceFullDescription, userData);
      currentRealDefinition.setProWsPublications(new ArrayList());
      currentRealDefinition.setProWsAttributes(new ArrayList());
      if (oldWsPublications!=null){
        Iterator it = oldWsPublications.iterator();
        while (it.hasNext()){
          WsPublicationVo aux = (WsPublicationVo)it.next();
          if (aux.getEntitySyncType()!= 5)
            currentRealDefinition.getProWsPublications().add(aux);
        }
      }
      
      if (oldWsAttributes!=null){
        Iterator it = oldWsAttributes.iterator();
        while (it.hasNext()){
          WsPubAttributeVo aux = (WsPubAttributeVo)it.next();
          if (aux.getEntitySyncType()!= 5)
            currentRealDefinition.getProWsAttributes().add(aux);
        }
      }
      // update DB
      currentRealDefinition.compareToPersist(oldProcess, 5);
      
      // Send process definition to Web Service
      DesignFacade.getInstance().updateWsProcess(connection, currentRealDefinition, userData.getUserId());
    }
    
    // resultsVo is created only when something must be reported, so this method can return null.
    if (currentRealDefinition.isUsedInScenario()){
      if (resultsVo == null) 
        resultsVo = new ProAdmResultVo();
      resultsVo.setUsedInScenario(true);
      resultsVo.setScenarios(currentRealDefinition.getScenarios());
    }
    
    if (((ProDefinitionVo) newProcVersion).isCubeUpdate()){
      if (resultsVo == null) 
        resultsVo = new ProAdmResultVo();
      resultsVo.setChangeCube(true);    
    }

    // Return results
    return resultsVo;
  }
    
  /**
  * Synchronizes the process and its business entity binding with the definition stored in the database.
  * @param connection Connection to be used
  * @param newProcVersion ProcessVo to sync
  * @param userData UserData to use to log in de DB
  * @throws WorkflowException If there are problems getting the definition of the process from the database
  * @throws DAOException If a problem occures con the DB
  * @throws DogmaException 
  */
  public void syncProcessEntity(DBConnection connection, ProcessVo newProcVersion, UserData userData) throws WorkflowException, DAOException, DogmaException{
    // Lock Process
    ProcessDAO.getInstance().lockProcess(connection, newProcVersion.getEnvId(), newProcVersion.getProId(), userData.getUserId());
    int syncType = 5;
    if (ProInstanceDAO.getInstance().hasProcessBeenInstanced(connection, newProcVersion.getEnvId(), newProcVersion.getProId(), newProcVersion.getProVerId()))
    	syncType = 6;           

    ProDefinitionVo realDefinition = new ProDefinitionVo();
    // The stored entity binding is filled from the business entity DAO when the stored definition
    // has none.
    ProDefinitionVo rDef = ProcessDAO.getInstance().getProcessDefinition(connection, newProcVersion.getEnvId(), newProcVersion.getProId(), newProcVersion.getProVerId(), userData.getLabelSetId(), userData.getLangId(), false);
    if (rDef.getEntityProcessVo() == null)
        rDef.setEntityProcessVo(BusEntProcessDAO.getInstance().getBusEntityByProcess(connection,newProcVersion.getEnvId(),newProcVersion.getProId()));
    realDefinition.setProNotGeneric(null, userData.getEnvironmentId());
    realDefinition.setProNotMessages(null, userData.getEnvironmentId(), userData.getLabelSetId(), userData.getLangId());
    realDefinition.setEnvId(newProcVersion.getEnvId());
    realDefinition.setProId(newProcVersion.getProId());
    realDefinition.setProVerId(newProcVersion.getProVerId());
    // A definition holding only ids and the environment notification settings is compared with the
    // stored one, using sync type 6 for an instanced version and 5 otherwise. It is synchronized
    // before the given process, which gets the same sync type.
    realDefinition.compareToPersist(rDef, syncType);
    newProcVersion.setEntitySyncType(syncType);
    ProcessDAO.getInstance().synchronizeDB(connection, realDefinition, userData.getUserId());
    ProcessDAO.getInstance().synchronizeDB(connection, newProcVersion, userData.getUserId());
  }

  
  /**
   * Based on the entitySyncType, determine the kind of changes each entity is.
   * @param definition Process Definition
   */
  public ProAdmResultVo computeChangeFlags(ProDefinitionVo definition){
	  
	  ProAdmResultVo results = new ProAdmResultVo();
	  // Sync type 3 on the definition itself means its basic data changed.
	  results.setChangeBasicData(definition.getEntitySyncType()==3);

	  if (definition.isCubeUpdate())
		  results.setChangeCube(true);
	  ProEleEvtBusClassVo proEleEvtBc = null;
	  ProEvtBusClassVo proEvtBc = null;
	    
	  if (definition.getElements()!=null){

		  // Are there changes in process structure?
		  Iterator it = definition.getElements().iterator();
		  while(it.hasNext()){
			  BasicVo aux = (BasicVo) it.next();
			  // Every scan below sets its flag on the first entry with a non-zero sync type and
			  // stops. Elements and dependencies are only scanned when the element collection is
			  // not null.
			  if (aux.getEntitySyncType()!=0){
	      		  results.setChangeStructure(true);
	      		  break;
			  }
		  }
	    
		  // Are there structural changes?
		  if (definition.getEleDependencies()!=null){
			  it = definition.getEleDependencies().iterator();
			  while(it.hasNext()){
				  BasicVo aux = (BasicVo) it.next();
				  if (aux.getEntitySyncType()!=0){
		      		  results.setChangeStructure(true);
		      		  break;
				  }        
			  }
		  }

		  // Have the events been modified?		  
		  if (definition.getEleEvents()!=null){ 
			  it = definition.getEleEvents().iterator();
			  while(it.hasNext()){
				  proEleEvtBc = (ProEleEvtBusClassVo)it.next();
				  Iterator itBc = null;
				  if (proEleEvtBc.getEntitySyncType()!=0){
					  // A non-zero sync type means that events have been modified
					  results.setChangeEvents(true);
					  break;
				  }
				  else if (proEleEvtBc.getBindings()!=null){
					  itBc = proEleEvtBc.getBindings().iterator();
					  while(itBc.hasNext()){
						  // A non-zero sync type means that bindings have been modified
						  if (((BasicVo)itBc.next()).getEntitySyncType()!=0){
							  results.setChangeEvents(true);
							  break;       
						  }
					  }
				  }
			  }
		  }

		  // Are there any forms in the task elements that have been modified?     
		  if (definition.getEleForms()!=null){
			  it = definition.getEleForms().iterator();
			  while(it.hasNext()){
				  BasicVo aux = (BasicVo) it.next();
				  if (aux.getEntitySyncType()!=0){
					  results.setChangeForms(true);
					  break;
				  }             
			  }
		  }

		  // Are there any changes in the states
		  if (definition.getEleStates()!=null){
			  it = definition.getEleStates().iterator();
			  while(it.hasNext()){
				  BasicVo aux = (BasicVo) it.next();
				  if (aux.getEntitySyncType()!=0){
					  results.setChangeStates(true);
					  break;
				  }          
			  }
		  }
	      
		  // Are there changes in the pools?
		  if (definition.getElePools()!=null){
			  it = definition.getElePools().iterator();
			  while(it.hasNext()){
				  BasicVo aux = (BasicVo) it.next();
				  if (aux.getEntitySyncType()!=0){
					  // Pool changes are reported through the groups flag.
					  results.setChangeGroups(true);
					  break;
				  }          
			  }
		  }
	    
	   
	  }


	  // Have the alerts been changed?
	  if (definition.getProNotGeneric()!=null && definition.getProNotGeneric().values()!=null){
		  Iterator iterator = definition.getProNotGeneric().values().iterator();
		  while(iterator.hasNext()){
			  BasicVo aux = (BasicVo) iterator.next();
            if (aux.getEntitySyncType()!=0){
            	results.setChangeAlerts(true);
            	break;
            }             
          }
        }

    if (definition.getProNotPools()!=null){
      Iterator iterator = definition.getProNotPools().iterator();
      while(iterator.hasNext()){
        BasicVo aux = (BasicVo) iterator.next();
        if (aux.getEntitySyncType()!=0){
          results.setChangeAlerts(true);
          break;
        }          
      }
    }

    // Have the messages been changed?
    if (definition.getProNotMessages()!=null && definition.getProNotMessages().values()!=null){
      Iterator iterator = definition.getProNotMessages().values().iterator();
      while(iterator.hasNext()){
        BasicVo aux = (BasicVo) iterator.next();
        if (aux.getEntitySyncType()!=0){
          // Message changes are reported through the forms flag.
          results.setChangeForms(true);
          break;
        }          
      }
    }

    // changes of the process events

    if (definition.getProEvents()!=null){
      Iterator it = definition.getProEvents().iterator();
      while(it.hasNext()){
        proEvtBc = (ProEvtBusClassVo)it.next();
        Iterator it2 = null;
        if (proEvtBc.getEntitySyncType()!=0){
          // A non-zero sync type means that events have been modified
          results.setChangeEvents(true);
          break;
        }
        else if (proEvtBc.getBindings()!=null){
          it2 = proEvtBc.getBindings().iterator();
          while(it2.hasNext()){
            // A non-zero sync type means that bindings have been modified
            if (((BasicVo)it2.next()).getEntitySyncType()!=0){
              results.setChangeEvents(true);
              break;
            }
          }
        }
      }
    }


    // Are there forms in the process that have been changed?
    if (definition.getEntForms()!=null){
      Iterator it = definition.getEntForms().iterator();
      while(it.hasNext()){
        BasicVo aux = (BasicVo) it.next();
        if (aux.getEntitySyncType()!=0){
          results.setChangeForms(true);
          break;
        }             
      }
    }

    // Have the WSs been changed?
    // Web service to publish
    if (definition.getProWsPublications()!=null){
      Iterator it = definition.getProWsPublications().iterator();
      while(it.hasNext()){
        BasicVo aux = (BasicVo) it.next();
        if (aux.getEntitySyncType()!=0){
          results.setChangeWS(true);
          break;
        }          
      }
    }

    //Web service attributes
    if (definition.getProWsAttributes()!=null){
      Iterator it = definition.getProWsAttributes().iterator();
      while(it.hasNext()){
        BasicVo aux = (BasicVo) it.next();
        if (aux.getEntitySyncType()!=0){
          results.setChangeWsAtts(true);
          break;
        }          
      }
    }

    return results;
  }
  
 
  /**
   * just pass trought in the current implementation
   * @param connection  Connection to use
   * @param curProVersion Vo from wich the flag is obtained
   * @param status the flag to return
   * @return boolean
   * @throws DAOException When there are some errors within the DB
   */ 
  public boolean passThroughFlag(DBConnection connection, ProcessVo curProVersion, boolean status) throws DAOException{
  // Returns status unchanged; connection and process are not read.
  return (status);
  }  
  
  /**
   * Performs different validations to know if the definition is correct. 
   * @param connection DBConnection used.
   * @param currentProcVersion Process to be validated
   * @param userData User Data
   * @throws WorkflowException If there is some error in the definition of the process
   * @throws DAOException In case of DB connection error.
   * @throws DogmaException
	  */
  public void validateProcess(DBConnection connection, ProDefinitionVo currentProcVersion, UserData userData) throws DAOException, WorkflowException, DogmaException{
    
    // Nothing to validate without a process map
    if(currentProcVersion.getProcessMap() == null) return;
    // "I" is the reference of the start element; a process map without it is rejected.
    ProEleDefinitionVo currentElement = (ProEleDefinitionVo) currentProcVersion.getProcessMap().get("I");
    
    // Start element is the first element of the process
    if (currentElement == null)
      throw new WorkflowException("msgWF1");
    
    // Validate element
    this.validateElement(connection, currentElement, currentProcVersion, "I", "", userData);
    ProEleDependencyVo proEleDependency = null;
    Iterator iterator = currentProcVersion.getEleDependencies().iterator();

   // Every LOOP dependency must close a loop
    while(iterator.hasNext()){

        proEleDependency = (ProEleDependencyVo) iterator.next();

        // hasLoop is set only during the walk in validateElement, so this check has to stay after
        // that call. An "L" dependency that never closed a cycle is rejected.
        if (ProEleDependencyVo.DEP_TYPE_LOOP_BACK.equals(proEleDependency.getProEleDepType()) && !proEleDependency.hasLoop()){
      String msgWF12 = this.describeDependency(currentProcVersion, proEleDependency, userData);
      throw new WorkflowException("msgWF12", msgWF12);
    }
    }
    
    // While there are ELEMENTS not validated
    Iterator iterEle = currentProcVersion.getElements().iterator();
    ProEleDefinitionVo proEleDefinition = null;

    // Elements are marked only when the walk from "I" reaches them, so any element left unmarked
    // cannot be reached from the start.
    while(iterEle.hasNext()){
        proEleDefinition = (ProEleDefinitionVo)iterEle.next();
        if (!proEleDefinition.isMarked())
          throw new WorkflowException("msgWF9", proEleDefinition.getEleNameForUser(userData));
    }

    // Checks that the first element does not have a WS
    proEleDefinition = (ProEleDefinitionVo) currentProcVersion.getProcessMap().get("I");
    // The target element is attached to the dependency during the walk, so this check depends on
    // validateElement having run first. Only the first dependency of the start element is
    // inspected.
    ProElementVo nextElement = ((ProEleDependencyVo) proEleDefinition.getDependencies().toArray()[0]).getToProElement();

    if (nextElement != null && nextElement.getWsPublicationVo() != null)
        throw new WorkflowException("msgWF17", proEleDefinition.getEleNameForUser(userData));     

    //Calculate Sql Conditions, events skip condition
  Collection proEvents = currentProcVersion.getProEvents();
  if(proEvents!= null){
      Iterator it = proEvents.iterator();
      while (it.hasNext()){
          ProEvtBusClassVo proEvtBcVo = (ProEvtBusClassVo) it.next();
          // Validation also translates the event skip conditions into SQL and stores the result on
          // each event.
          if (proEvtBcVo.getProEvtBusClaSkipCondition()!=null )
          proEvtBcVo.setProEvtBusClaSkipConditionSqlCmp( ConditionTranslator.translateCondition(connection, currentProcVersion.getEnvId(), proEvtBcVo.getProEvtBusClaSkipCondition(),"","","",""));
      }
    }
  }
  
  /**
   * Validates a process element verifiying its logics.
   * A recursive loop is performed over the definition
   * @param connection DBConnection to be used
   * @param currentElement Element that is currently being validated
   * @param currentProcVersion Process that owns the element
   * @param currentPath Reference of the element to validate
   * @param path references of the elements already visited, each one enclosed in "-"
   * @param userData UserData should be use to log in
   * @throws DAOException If a problem occures con the DB
   * @throws WorkflowException If there are some errors in the definition of the process
   * @throws DogmaException 
   */
  private void validateElement(DBConnection connection, ProEleDefinitionVo currentElement, ProDefinitionVo currentProcVersion, String currentPath, String path, UserData userData) throws DAOException, WorkflowException, DogmaException {
    
    // Makes the element as visited
    currentElement.mark();
    
    // Gets dependencies of this element
    Collection deps = currentElement.getDepForValidation(connection, currentProcVersion.getEnvId());
    
    // Any task or subprocess element marks the process as having tasks.
    if (currentElement.getTskId()!= null || currentElement.getProEleProId() != null){
      currentProcVersion.setHasTasks(true);
    }
    
    // Control if this element is an end element
    if (currentElement.getProEleEnd() != null){
      
      // Validate (just a check)
      if (deps != null){
        throw new WorkflowException("msgWF4");
      }
    }
    else{
      
      // Validate (just a check)
      if(deps == null || deps.size() > 1){
        throw new WorkflowException("msgWF7", currentElement.getEleNameForUser(userData));
      }

      if (currentElement.getTskId()!= null){
        // It's a task element

        // Is the role
        if (currentElement.getRolId() == null){
          boolean hasPool = false;
          if (currentElement.getElePools() != null && currentElement.getElePools().size() > 0)
            hasPool = true;
          
          if (!hasPool)
            throw new WorkflowException("msgWF6", currentElement.getEleNameForUser(userData));
          
          if (DogmaConstants.DB_TRUE_INT.equals(currentElement.getProEleMultiplier()))
            throw new WorkflowException("msgWF13", currentElement.getEleNameForUser(userData));

        }
        
        // Entity states
        Collection ele = null;
        if (currentElement.getEleStates()!= null){
          ele = currentElement.getEleStates();
          Iterator it = ele.iterator();
          while ( it.hasNext()){
            ProEleBusEntStatusVo curStateVo = (ProEleBusEntStatusVo) it.next();
            // An empty evaluation condition is turned into null, so no SQL is produced for it.
            if (curStateVo.getProEleBusEntStaEvalCond() != null && curStateVo.getProEleBusEntStaEvalCond().length() == 0)
              curStateVo.setProEleBusEntStaEvalCond(null);
            if (curStateVo.getProEleBusEntStaEvalCond() !=null)
              curStateVo.setProEleBusEntStaEvalSqlCmp(ConditionTranslator.translateCondition(connection, currentProcVersion.getEnvId(), curStateVo.getProEleBusEntStaEvalCond(),"","","",""));
          }
        }
        
        // Entity Pools
        if (currentElement.getElePools() != null){
          ele = currentElement.getElePools();
          Iterator it = ele.iterator();
          while ( it.hasNext()){
            ProElePoolVo poolVo = (ProElePoolVo) it.next();
            if (poolVo.getProElePoolEvalCond()!=null)
              poolVo.setProElePoolEvalSqlCmp(ConditionTranslator.translateCondition(connection, currentProcVersion.getEnvId(), poolVo.getProElePoolEvalCond(),"","","",""));
          }
        }        

        // Entity forms of the element
        if (currentElement.getEleEntForms() != null){
          ele = currentElement.getEleEntForms();
          Iterator it = ele.iterator();
          FormVo formVo = null;
          while ( it.hasNext()){
            Iterator itAux = null;
            ProEleBusEntFormVo entFormVo = (ProEleBusEntFormVo) it.next();
            if (entFormVo.getProEleBusEntFrmEvalCond()!=null )
              entFormVo.setProEleBusEntFrmEvalSqlCmp( ConditionTranslator.translateCondition(connection, currentProcVersion.getEnvId(), entFormVo.getProEleBusEntFrmEvalCond(),"","","","") );
            // Each bound form is loaded by id and the skip conditions of its events and field
            // events are translated into SQL on that form object.
            formVo =  DesignFacade.getInstance().getForm(connection, currentProcVersion.getEnvId(), entFormVo.getFrmId());
            // Calculate on the fly the sql from the skip condition of the form events
            itAux = formVo.getFormEvents().iterator();
            while (itAux.hasNext()){
              FrmEvtBusClassVo formeventVo = (FrmEvtBusClassVo) itAux.next();
              if (formeventVo.getFrmEvtBusClaSkipCond()!=null )
                formeventVo.setFrmEvtBusClaSkipCondSqlCmp( ConditionTranslator.translateCondition(connection, currentProcVersion.getEnvId(), formeventVo.getFrmEvtBusClaSkipCond(),"","","","") );
            }
            // Calculate on the fly the sql from the skip condition of the form fields
            itAux = formVo.getFormFieldsEvents().iterator();
            while ( itAux.hasNext()) {
              FrmFldEvtBusClassVo formFeventVo = (FrmFldEvtBusClassVo) itAux.next();
              if (formFeventVo.getFrmFldEvtBcSkipCond()!=null )
                formFeventVo.setFrmFldEvtBcSkipCondSqlCmp(ConditionTranslator.translateCondition(connection, currentProcVersion.getEnvId(), formFeventVo.getFrmFldEvtBcSkipCond(),"","","",""));
            }
          }
        }      
        // Form List of the element
        if (currentElement.getEleProForms() != null){
          ele = currentElement.getEleProForms();
          Iterator it = ele.iterator();
          FormVo formVo = null;
          while ( it.hasNext()){
            Iterator itAux = null;
            ProEleFormVo proEleFormVo = (ProEleFormVo) it.next();
            if (proEleFormVo.getProEleFrmEvalCond()!=null )
              proEleFormVo.setProEleFrmEvalSqlCmp( ConditionTranslator.translateCondition(connection, currentProcVersion.getEnvId(), proEleFormVo.getProEleFrmEvalCond(),"","","","") );
            formVo =  DesignFacade.getInstance().getForm(connection, currentProcVersion.getEnvId(), proEleFormVo.getFrmId());
            // Calculate on the fly the sql from the skip condition of the form events
            itAux = formVo.getFormEvents().iterator();
            while (itAux.hasNext()){
              FrmEvtBusClassVo formeventVo = (FrmEvtBusClassVo) itAux.next();
              if (formeventVo.getFrmEvtBusClaSkipCond()!=null )
                formeventVo.setFrmEvtBusClaSkipCondSqlCmp( ConditionTranslator.translateCondition(connection, currentProcVersion.getEnvId(), formeventVo.getFrmEvtBusClaSkipCond(),"","","","") );
            }
            // Calculate on the fly the sql from the skip condition of the form fields
            itAux = formVo.getFormFieldsEvents().iterator();
            while ( itAux.hasNext()) {
              FrmFldEvtBusClassVo formFeventVo = (FrmFldEvtBusClassVo) itAux.next();
              if (formFeventVo.getFrmFldEvtBcSkipCond()!=null )
                formFeventVo.setFrmFldEvtBcSkipCondSqlCmp(ConditionTranslator.translateCondition(connection, currentProcVersion.getEnvId(), formFeventVo.getFrmFldEvtBcSkipCond(),"","","",""));
            }
          }
        }       
        // On the fly the sql of the skip condition of the task element
        if (currentElement.getProEleSkipCondition()!=null )
          currentElement.setProEleSkipConditionSqlCmp( ConditionTranslator.translateCondition(connection, currentProcVersion.getEnvId(), currentElement.getProEleSkipCondition(),"","","","") );
       // Events of the task element
        Collection eleEvents = currentElement.getEleEvents();
        if (eleEvents!=null){
          Iterator itBc = eleEvents.iterator();
          while (itBc.hasNext()){
            ProEleEvtBusClassVo proEvtBc = (ProEleEvtBusClassVo) itBc.next();
            if (proEvtBc.getProEleEvtBusClaSkipCondition()!=null )
              proEvtBc.setProEleEvtBusClaSkipConditionSqlCmp( ConditionTranslator.translateCondition(connection, currentProcVersion.getEnvId(), proEvtBc.getProEleEvtBusClaSkipCondition(),"","","",""));
          }
        }
      }
      else if (currentElement.getProEleProId() != null && !"M".equals(currentElement.getProEleProType())){
        ProcessVo vo = null;
       try{
          vo = ProcessDAO.getInstance().ProForValidation(connection, currentProcVersion.getEnvId(), currentElement.getProEleProId());
        }catch (DAOException e){
          throw new WorkflowException(e);
        }
        this.checkBusinessEntityMatch(currentProcVersion, vo, currentElement, userData);
      }
      
      // Validate dependencies
      Iterator iterator = deps.iterator();
      while (iterator.hasNext()){
        ProEleDependencyVo dep = (ProEleDependencyVo) iterator.next();
       
        // Analyze the links of the element, and calculates the condition expression in sql
        if (dep.getProEleDepEvalCond()!=null ){
              // Conditions longer than MAX_CONDITION_LENGTH are rejected and the limit is passed
              // as the message argument: 1000 characters pass, 1001 fail.
              if (dep.getProEleDepEvalCond().length()>this.MAX_CONDITION_LENGTH ){
            Collection args = new ArrayList();
            args.add(new Integer(MAX_CONDITION_LENGTH));
            throw new WorkflowException("msgWF18", args);
          }
          else
          dep.setProEleDepEvalSqlCmp( ConditionTranslator.translateCondition(connection, currentProcVersion.getEnvId(), dep.getProEleDepEvalCond(),"","","","") );
        }

        // Check the path
         if (path.indexOf("-" + dep.getToProEleReference() + "-") > -1 || (dep.getProEleIdTo() != null && dep.getProEleIdTo().equals(dep.getProEleIdFrom()))){
          dep.setLoop(true);  // Is a loop element
          if (!ProEleDependencyVo.DEP_TYPE_LOOP_BACK.equals(dep.getProEleDepType()))
            throw new WorkflowException("msgWF5", this.buildPathDescription(currentProcVersion, path + "-" + dep.getToProEleReference(), userData));  // Invalid (loop without statement)
        }
        
        // Gets destiny element
        ProElementVo curProElement = (ProElementVo) currentProcVersion.getProcessMap().get(dep.getToProEleReference());
        // A dependency pointing at a reference missing from the process map is rejected.
        if (curProElement == null){
          throw new WorkflowException("msgWF10");
        }
        else{
          // The target element and its id are attached to the dependency here; validateProcess
          // relies on this afterwards.
          dep.setToProElement(curProElement);
          dep.setProEleIdTo(curProElement.getProEleId());
          
          // If is not a LOOP dependency, validates next element of the iteration
          if (!ProEleDependencyVo.DEP_TYPE_LOOP_BACK.equals(dep.getProEleDepType())) {
            this.validateElement(connection, (ProEleDefinitionVo) curProElement, currentProcVersion, dep.getToProEleReference(), path + "-" + dep.getToProEleReference() + "-", userData);
          }
        }
      }
    }
  }
  
  
  /**
   * Get the description of the error path from the path 
   * @param userData UserData to be used
   * @param currentProcVersion Current evaluated vo
   * @param path Path that contains the elements separated by -
   * @return String
   */
  private String buildPathDescription(ProDefinitionVo currentProcVersion, String path, UserData userData){
    
    // StringTokenizer skips empty tokens, so the doubled dashes in "-A--B--C" still yield the
    // three references A, B and C, each added as a list item.
    StringTokenizer pathElements = new StringTokenizer(path, "-");
    String element = null;
    ProElementVo proElement = null;
    String pathDescription = "";
    
    // Fill description
    while(pathElements.hasMoreTokens()){
      element = pathElements.nextToken();
      proElement = (ProElementVo) currentProcVersion.getProcessMap().get(element);
      pathDescription = pathDescription + "<LI> " + proElement.getEleNameForUser(userData);
    }

    return pathDescription;
  }
  
  /**
   * Get the description of the dependency from an ID given by parameter
   * @param userData UserData to be used
   * @param currentProcVersion Current evaluated vo
   * @param proEleDependency Dependency evaluated
   * @return String
   */
  private String describeDependency(ProDefinitionVo currentProcVersion, ProEleDependencyVo proEleDependency, UserData userData){
    ProElementVo proElement = null;
    
    String ret = "";
    proElement = (ProElementVo) currentProcVersion.getProcessMap().get(proEleDependency.getFromProEleReference());
    // Output form: "<BR> (from) -  (to)", using the names shown to the user.
    ret = ret + "<BR> (" + proElement.getEleNameForUser(userData) + ")";
    ret = ret + " - ";
    proElement = (ProElementVo) currentProcVersion.getProcessMap().get(proEleDependency.getToProEleReference());
    ret = ret + " (" + proElement.getEleNameForUser(userData) + ")";
    return ret;
  }
  
  
  
  /**
   * Check that a process can be opened in the current situation regarding its business entity dependencies.
   * E.g.: If a running process is trying to open another process of a certain business entity and is closing
   * a process from the same business entity this process is invalid.
   * @param parentProcess
   * @param childProcess
   * @param currentProcElement
   * @param userData UserData to be used
   */
  public static void checkBusinessEntityMatch(ProcessVo parentProcess, ProcessVo childProcess, ProEleDefinitionVo currentProcElement, UserData userData)throws WorkflowException{

    // Checked only when both processes exist and both are bound to a business entity.
    if (parentProcess != null && childProcess != null){
      //Check for entity process bind
      Integer busParId = (parentProcess.getEntityProcessVo() != null)?parentProcess.getEntityProcessVo().getBusEntId():null;
      Integer busChiId = (childProcess.getEntityProcessVo() != null)?childProcess.getEntityProcessVo().getBusEntId():null;
      
      if (busParId != null && busChiId != null){
        // "A" actions always pass; "Z" actions must use the parent's business entity. Any other
        // action passes.
        if (ProcessVo.PROCESS_ACTION_ALTERATION.equals(childProcess.getProAction())){
          //Nothing to do when adding a process
          //Each add is independent from others
          return;
        }
        if (ProcessVo.PROCESS_ACTION_CANCEL.equals(childProcess.getProAction()) && !busParId.equals(busChiId)){
          //Only closing process with right Bus Entity Process can be added
		  throw new WorkflowException("msgWF15", currentProcElement.getEleNameForUser(userData));    
        }
      }
    }
  }  
  
  /**
   * Returns the ID of the real task process associated to another process 
   * @param connection DBConnection to be used
   * @param envId Environment Id   
   * @param proId Process Id
   * @param proTskRef String
   * @return Integer
   */ 
  public Integer getExistingTaskId(DBConnection connection, Integer envId, Integer proId, String proTskRef) throws DogmaException{
    try {
      // DAO failures are wrapped in a DogmaException.
      return ProEleInstanceDAO.getInstance().existTaskInProcess(connection, envId, proId, proTskRef);  
    } catch(DAOException e){
        throw new DogmaException(e);
    }
  }
  
}
