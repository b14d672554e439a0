/*
 * Wraps one business entity record as a definition object and builds related definitions from it:
 * processes, documents, states, forms, ancestors, descendants and mapped entities. The constructor
 * loads processes, states and forms into the entity record up front. The matching getters turn
 * those lists into ProcessDef, Status and FormDef objects on first call and keep them. Documents
 * are read through DAOs on first call and then kept. Relations, mapped attributes and attribute
 * names are read through DAOs or facades on every call. DAO and facade errors come out as
 * BusClassException.
 */
package com.talvalor.busClass.object.def;

import com.tortezo.core.ApiFacade;
import com.tortezo.design.DesignFacade;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.busClass.BusClassException;
import com.talvalor.busClass.object.BusClaObjFactory;
import com.talvalor.busClass.object.Document;
import com.talvalor.busClass.object.Status;
import com.talvalor.business.execution.EntityFormService;
import com.talvalor.dao.AttributeDAO;
import com.talvalor.dao.BusEntAttCmbDAO;
import com.talvalor.dao.BusEntDocumentDAO;
import com.talvalor.dao.BusEntRelatedDAO;
import com.talvalor.dao.BusEntStatusDAO;
import com.talvalor.dao.BusEntityDAO;
import com.talvalor.dao.DocumentDAO;
import com.talvalor.dao.FormDAO;
import com.talvalor.dao.ProcessDAO;
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.BusEntAttCmbVo;
import com.talvalor.vo.BusEntDocumentVo;
import com.talvalor.vo.BusEntRelExtendedVo;
import com.talvalor.vo.BusEntRelatedVo;
import com.talvalor.vo.BusEntStatusVo;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.FormVo;
import com.talvalor.vo.ProcessVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class EntityDef extends BusClaObjectDef {
  private static final long serialVersionUID = -8161234563164444856L;
  /**
   * Main connection, used for every DAO and facade read in the methods below and passed first to
   * child definitions and factory calls.
   */
  private DBConnection dbConnection;
  /**
   * Holds the constructor's logConnection. It is only passed on, as the second connection, to
   * ProcessDef, new EntityDef instances and initBusEntity.
   */
  private DBConnection connection;
  private BusEntityVo busEntity;
  /**
   * Lazy caches for the getters below: null means not built yet. Once built, a collection is
   * returned as is on every later call, so later changes to the stored data are not seen.
   */
  private Collection<ProcessDef> processDefs = null;
  private Collection<Document> documents = null;
  private Collection<Status> states = null;
  private Collection<FormDef> forms = null;
  
  /**
   * Package-private, so instances are created from this package, as getMappedEntityByAttName does.
   * The given BusEntityVo is filled in place with its processes, states and forms, so it must be
   * non-null with its id set; a DAOException from any of the three loads is wrapped and no object
   * is returned.
   */
  EntityDef(DBConnection connection,DBConnection logConnection, Integer envId, BusEntityVo busEntityVo, UserData userData) throws BusClassException{
    super(userData);
    this.dbConnection = connection;
    this.connection = logConnection;
    this.busEntity = busEntityVo;
    setEnvId(envId);
    
    
    try {
      //Recuperase procesos
      ProcessDAO processesDAO = ProcessDAO.getInstance();
      // Here connection is the constructor parameter, which shadows the field, so these three
      // loads run on the main connection and not on the log connection.
      busEntity.setProcesses(processesDAO.getProcessesForEntity(connection,getEnvId(),busEntityVo.getBusEntId(),null));
      
      //Recupera estados
      BusEntStatusDAO busEntStatusDAO = BusEntStatusDAO.getInstance();
      busEntity.setBusEntStatus(busEntStatusDAO.getEntityStatus(connection,getEnvId(),busEntityVo.getBusEntId()));
      
      //Recupera formularios
      busEntity.setForms(FormDAO.getInstance().getBusEntForms(connection,envId,busEntityVo.getBusEntId(),null,false));
	} catch (DAOException e) {
		throw new BusClassException(e);
	}
  }


	/**
	 * Builds one ProcessDef per ProcessVo loaded by the constructor; a null list gives an empty
	 * collection, which is cached like any other result.
	 */
	public Collection<ProcessDef> getProcesDef() throws BusClassException {
	    if (processDefs==null){
		      Collection processes = busEntity.getProcesses();
		      Collection<ProcessDef> processDef = new ArrayList<ProcessDef>();
		      if (processes!=null){
			      Iterator<ProcessVo> iter = processes.iterator();
			      while (iter.hasNext()){
			    	  processDef.add(new ProcessDef(dbConnection,connection,getEnvId(),iter.next(),getUserData()));
			      }
		      }
		      processDefs=processDef;
		    }
		    return processDefs;
	}
	
	public Collection<Document> getDocuments() throws BusClassException {
		try {
	    if (documents == null){

	      BusEntDocumentDAO busEntDocumentdao = BusEntDocumentDAO.getInstance();
		  // Two steps: the link rows for this entity give document ids, then each id is loaded
		  // from DocumentDAO and wrapped by the factory, passing this entity's VO. That is one DAO
		  // call per document, made only on the first call because the result is cached.
		  Collection busEntDocuments = busEntDocumentdao.getBusEntDocumentByBusEntId(dbConnection,getEnvId(),busEntity.getBusEntId());		  
		  Collection<Document> documentDef = new ArrayList<Document>();
		  for (Iterator iter = busEntDocuments.iterator(); iter.hasNext();) {
			
			BusEntDocumentVo busEntDocumentVo = (BusEntDocumentVo) iter.next();
			DocumentVo docVo = DocumentDAO.getInstance().getDocumentVo(dbConnection,getEnvId(),busEntDocumentVo.getDocId());
			documentDef.add(BusClaObjFactory.getDocument(dbConnection,docVo,busEntity,getUserData()));
		  }
	      documents = documentDef;
	    }
	    return documents;
	  }catch(DAOException exc){
		  throw new BusClassException(exc);
	  }
	  
	}

  
	/**
	 * Turns the states loaded by the constructor into Status objects through the factory; a null
	 * list gives an empty, cached collection.
	 */
	public Collection<Status> getStates() throws BusClassException {
      if (states == null){
	   Collection busEntStatus = busEntity.getBusEntStatus();
	   Collection <Status> statesDef = new ArrayList<Status>();
	   if (busEntStatus!=null){
		   Iterator<BusEntStatusVo> iter = busEntStatus.iterator();
		   while (iter.hasNext()){
			   statesDef.add(BusClaObjFactory.getStatus(dbConnection,iter.next()));
		   }
      }
	   states = statesDef;
    }
    return states;
  }


	/**
	 * Get the forms
	 * @return Collection
	 * @throws BusClassException
	 */
  public Collection<FormDef> getForms() throws BusClassException {
      try {
    	  if (forms == null){
    		   Collection frms = busEntity.getForms();
    		   Collection <FormDef> formsDef = new ArrayList<FormDef>();
    		   if (frms!=null){
    			Iterator frmsIterator = frms.iterator();
    		   	while (frmsIterator.hasNext()){
    		   		FormVo formVo = (FormVo)frmsIterator.next();
    		   		
    			    // Each FormVo from the constructor's load is replaced by the first form
    			    // EntityFormService returns for that FormVo's own environment id and name, and
    			    // that form backs the FormDef. The service result is cast to ArrayList.
    			    formVo = (FormVo) ((ArrayList) EntityFormService.getInstance().getCompleteFormsByName( formVo.getEnvId(), formVo.getFrmName())).get(0);
    		   	   formsDef.add(new FormDef(dbConnection,getEnvId(),formVo,getUserData()));
    		   	    }
    		   }
    		   forms = formsDef;
    		} 
	   } catch (DogmaException e) {
  		throw new BusClassException(e);
  	}
  		return forms;
  }
  
  
  /**
   * Get the entity name
   */
  public String getName() throws BusClassException {
    return busEntity.getBusEntName();
  }
  
  
  /**
   * Get the internal id if needed
   * @return Integer
   */
  public Integer getInternalId() {
      return busEntity.getBusEntId();
  }

  /**
   * Returns the entity admin type
   */
  public String getType() throws BusClassException{
      return busEntity.getBusEntAdminType();
  }

  public void initialize() throws BusClassException{
	//Creamos un userdata que contenga el busClass como usuario
	//e inicializamos la entidad
  	  UserData userData= new UserData();
  	  // The entity is initialised as the fixed user id "busClass" in this definition's
  	  // environment, not with the caller's UserData.
  	  userData.setUserId("busClass");
  	  userData.setEnvironmentId(getEnvId());
  	  try{
  	  // A false return from the facade becomes a BusClassException with this message key.
  	  if (!ApiFacade.getInstance().initBusEntity(dbConnection,connection,busEntity,userData))
	  	  throw new BusClassException("CANNOT_INITIALIZE_ENTITY_WITH_RELATIONS");
  	  } catch (BusClassException exc){
  		  // Caught first so the exception thrown just above propagates unchanged; only a
  		  // DogmaException from the facade gets wrapped.
  		  throw exc;
  	  } catch (DogmaException e) {
  		throw new BusClassException(e);
  	}
  }

  public boolean hasPrefix() {
    // True unless the flag equals "N" ignoring case, so a null flag or any other value counts as
    // having a prefix.
    return !"N".equalsIgnoreCase(busEntity.getBusEntIdePre());
  }
  
  public boolean hasPosfix() {
    // Same rule as hasPrefix, applied to the posfix flag.
    return !"N".equalsIgnoreCase(busEntity.getBusEntIdePos());
  }
  
  /**
   * Returns the entity prefix
   * @return String
   */
  public String getPrefix() {
      // Returns null when the prefix flag is "N", whatever prefix value is stored.
      if (!hasPrefix())
          return null;
      return busEntity.getBusEntIdePreFix();
  }

  /**
   * Returns the entity posfix
   * @return String
   */
  public String getPosfix() {
      if (!hasPosfix())
          return null;
      return busEntity.getBusEntIdePosFix();
  }

	  /**Get ancestors
	   * 
	   * @return Collection
	   * @throws BusClassException
	   */
	public Collection<EntityDef> getAncestors() throws BusClassException {
  		// Not cached: each call queries the relations with false as the last flag and builds a new
  		// EntityDef through the factory for each row's role-A entity. No rows, or a null result,
  		// give an empty list.
  		Collection<EntityDef> entityDef = new ArrayList<EntityDef>();
  		
  		try {
  		Collection busEntRelateds = BusEntRelatedDAO.getInstance().getAllBusEntitiesRelated(dbConnection,busEntity.getEnvId(),busEntity.getBusEntId(),false);
  		
  		if (busEntRelateds!=null){
  			Iterator<BusEntRelExtendedVo> iter = busEntRelateds.iterator();
  			while (iter.hasNext()){
  				BusEntRelExtendedVo entRelVo = iter.next();
  				
  				// The row's own environment id is passed, not this entity's.
  				entityDef.add(BusClaObjDefFactory.getEntityDef(dbConnection,connection,entRelVo.getEnvId(),entRelVo.getBusEntIdRoleA()));
  			}
  		}
  		} catch (DAOException e) {
  			throw new BusClassException(e);
  		}
		return entityDef;
  	}

	  /**
	   * get the descendants depending on the relation
	 * @throws BusClassException 
	   */
	  
  	public Collection<EntityDef> getDescendents() throws BusClassException {
		
  		// Mirror of getAncestors: the query flag is true and each row's role-B entity is built.
  		Collection<EntityDef> entityDef = new ArrayList<EntityDef>();
  		
  		try {
  		Collection busEntRelateds = BusEntRelatedDAO.getInstance().getAllBusEntitiesRelated(dbConnection,busEntity.getEnvId(),busEntity.getBusEntId(),true);
  		if (busEntRelateds!=null){
  			Iterator<BusEntRelExtendedVo> iter = busEntRelateds.iterator();
  			while (iter.hasNext()){
  				BusEntRelExtendedVo entRelVo = iter.next();
  				
  				entityDef.add(BusClaObjDefFactory.getEntityDef(dbConnection,connection,entRelVo.getEnvId(),entRelVo.getBusEntIdRoleB()));
  			}
  		}
  		} catch (DAOException e) {
  			throw new BusClassException(e);
  		}
		return entityDef;
  	}

	public String getRelationName(String entityName, boolean inverse) throws BusClassException {
		try{
		//Primero recuperamos la entidad a partir del nombre que buscamos
		BusEntityVo busEntityVo = BusEntityDAO.getInstance().getBusEntityByName(dbConnection,getEnvId(),entityName);
		if (busEntityVo==null) return null;
		BusEntRelatedVo busEntRel = BusEntRelatedDAO.getInstance().getBusEntRelatedVo(dbConnection,getEnvId(),busEntity.getBusEntId(),busEntityVo.getBusEntId());
		if (inverse)
			return busEntRel.getBusEntRelNameRoleA();
		else
			return busEntRel.getBusEntRelNameRoleB();
		} catch (DAOException exc){
			throw new BusClassException(exc);
		}
	}

	public Collection<String> getEntitiesRelationsNames() throws BusClassException {
		try{
		Collection entityRelations = BusEntRelatedDAO.getInstance().getAllBusEntitiesRelated(dbConnection,getEnvId(),busEntity.getBusEntId());
		// Sized to the row count, or 0 when the DAO returns null, in which case an empty list is
		// returned.
		Collection<String> entitiesNames = new ArrayList<String>((null == entityRelations ? 0 : entityRelations.size()));
		if (entityRelations!=null){
			Iterator iter = entityRelations.iterator();
			while (iter.hasNext()){
				BusEntRelExtendedVo entRelVo = (BusEntRelExtendedVo) iter.next();
				entitiesNames.add(entRelVo.getEntityName());
			}
		}
		return entitiesNames;
		} catch (DAOException exc){
			throw new BusClassException(exc);
		}
	}


	/**
	 * Lists the attribute name of each mapping row for this entity; no rows give an empty list.
	 */
	public Collection<String> getMappedAttributes() throws BusClassException {
		Collection<String> entityAtributes = new ArrayList<String>();
		try{
		Collection busEntAtributes = BusEntAttCmbDAO.getInstance().getBusEntAttCmbForEntity(dbConnection,getEnvId(),busEntity.getBusEntId());
		if (busEntAtributes!=null && busEntAtributes.size()>0){
			Iterator iter = busEntAtributes.iterator();
			while (iter.hasNext()){
				BusEntAttCmbVo busEntAtt = (BusEntAttCmbVo)iter.next();
				entityAtributes.add(busEntAtt.getAttName());
			}
		}
		} catch (DAOException exc){
			throw new BusClassException(exc);
		}
		return entityAtributes;
	}

	/**
	 * Matches attName case-insensitively against the mapping rows; the first match wins. A new
	 * EntityDef is built for that row's mapped entity id, so the constructor runs its three DAO
	 * loads again. No match returns null.
	 */
	public EntityDef getMappedEntityByAttName(String attName) throws BusClassException {
		try{
		Collection busEntAtributes = BusEntAttCmbDAO.getInstance().getBusEntAttCmbForEntity(dbConnection,getEnvId(),busEntity.getBusEntId());
		if (busEntAtributes!=null && busEntAtributes.size()>0){
			Iterator iter = busEntAtributes.iterator();
			while (iter.hasNext()){
				BusEntAttCmbVo busEntAtt = (BusEntAttCmbVo)iter.next();
				if (busEntAtt.getAttName().equalsIgnoreCase(attName)){
					BusEntityDAO busEntityDAO = BusEntityDAO.getInstance();
					BusEntityVo busEntMapped = busEntityDAO.getBusEntityVo(dbConnection,busEntity.getEnvId(),busEntAtt.getBusEntIdCmb());
					return new EntityDef(dbConnection,connection,busEntity.getEnvId(),busEntMapped,getUserData());
				}
			}
		}
		} catch (DAOException exc){
			throw new BusClassException(exc);
		}
		return null;
	}

	public String getAttCmbName() throws BusClassException {

		try{
		// Returns null when the entity has no combined attribute set; otherwise the attribute is
		// looked up by getAttIdTextCmb and its name returned.
		if (busEntity.getBusEntAttCmb()==null) return null;
		
		return AttributeDAO.getInstance().getAttributeVo(dbConnection,busEntity.getEnvId(),busEntity.getAttIdTextCmb()).getAttName();
		}catch (DAOException exc){
			throw new BusClassException(exc);
		}
	}

	public String getTitle() throws BusClassException {
		return busEntity.getBusEntTitle();
	}


	public String getDescription() throws BusClassException {
		return busEntity.getBusEntDesc();
	}

	public String getTitle(String language) throws BusClassException{
		// Passes "E", the entity name and the plain title to the inherited language lookup;
		// FormDef makes the same call with "F".
		return getTitle(language,"E",getName(),getTitle());
	}
	
	public String getDescription(String language) throws BusClassException{
		return getDescription(language,"E",getName(),getDescription());
	}

	public String getRedundantStringAttributeName(int index) throws BusClassException {
		try {
			// index is 1-based: index n reads position n - 1 of the entity's attribute list, so
			// index 1 reads position 0. A missing attribute, or one that is not a string, gives
			// null.
			Integer attId = busEntity.getAttByIndex(index - 1);
			AttributeVo att = DesignFacade.getInstance().getAttributeByIdForBI(dbConnection, getEnvId(), attId);
			if (att == null || !AttributeVo.TYPE_STRING.equals(att.getAttType()))
				return null;
			return att.getAttName();
		} catch (DogmaException exc) {
			throw new BusClassException(exc);
		}
	}

	public String getRedundantDateAttributeName(int index) throws BusClassException {
		try {
			// Date indexes start at position 18: index 1 reads 18, index 2 reads 19.
			Integer attId = busEntity.getAttByIndex(18 + index - 1);
			AttributeVo att = DesignFacade.getInstance().getAttributeByIdForBI(dbConnection, getEnvId(), attId);
			if (att == null || !AttributeVo.TYPE_DATE.equals(att.getAttType()))
				return null;
			return att.getAttName();
		} catch (DogmaException exc) {
			throw new BusClassException(exc);
		}
	}

	public String getRedundantNumericAttributeName(int index) throws BusClassException {
		try {
			// Numeric indexes start at position 10: index 1 reads 10, index 3 reads 12. A missing
			// or non-numeric attribute gives null.
			Integer attId = busEntity.getAttByIndex(10 + index - 1);
			AttributeVo att = DesignFacade.getInstance().getAttributeByIdForBI(dbConnection, getEnvId(), attId);
			if (att == null || !AttributeVo.TYPE_NUMERIC.equals(att.getAttType()))
				return null;
			return att.getAttName();
		} catch (DogmaException exc) {
			throw new BusClassException(exc);
		}
	}

	public Integer getRedundantStringAttributeIndex(String attributeName) throws BusClassException {
		try {
			// Reverse of getRedundantStringAttributeName: the attribute is resolved by name, an
			// unknown name returns null, and the entity VO maps the attribute id to an index.
			AttributeVo att = DesignFacade.getInstance().getAttribute(dbConnection, getEnvId(), attributeName);
			if (att == null)
				return null;
			return busEntity.getRedundantStringAttributeIndex(att.getAttId());
		} catch (DogmaException exc) {
			throw new BusClassException(exc);
		}
	}

	public Integer getRedundantDateAttributeIndex(String attributeName) throws BusClassException {
		try {
			AttributeVo att = DesignFacade.getInstance().getAttribute(dbConnection, getEnvId(), attributeName);
			if (att == null)
				return null;
			return busEntity.getRedundantDateAttributeIndex(att.getAttId());
		} catch (DogmaException exc) {
			throw new BusClassException(exc);
		}
	}

	public Integer getRedundantNumericAttributeIndex(String attributeName) throws BusClassException {
		try {
			AttributeVo att = DesignFacade.getInstance().getAttribute(dbConnection, getEnvId(), attributeName);
			if (att == null)
				return null;
			// Numeric names map through the VO's integer index lookup.
			return busEntity.getRedundantIntegerAttributeIndex(att.getAttId());
		} catch (DogmaException exc) {
			throw new BusClassException(exc);
		}
	}
}
