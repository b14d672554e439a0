/*
 * Static factory that builds the business-class wrapper objects (entities, processes, forms,
 * fields, attributes, users, documents and more) from value objects and database connections. Most
 * factories hand the new object the user data returned by ThreadData.getUserData(); a few take a
 * caller-supplied UserData instead. Besides plain construction, it creates unsaved entity and
 * process skeletons and resolves attributes by name. Attribute lookup checks the caller's map
 * first, then, in server mode, the shared per-environment cache
 * ApiaAbstractClass.CACHE_ATTRIBUTES, and only then the DAO, writing what it finds back into those
 * maps. DAOException and DogmaException are rethrown as BusClassException, and failed lookups
 * throw BusClassException with a numeric code and the missing name as parameter.
 */
package com.talvalor.busClass.object;

import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.sdk.util.CollectionUtil;

import com.tortezo.core.ApiFacade;
import com.talvalor.Configuration;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.busClass.ApiaAbstractClass;
import com.talvalor.busClass.BusClassException;
import com.talvalor.controller.ThreadData;
import com.talvalor.dao.AttributeDAO;
import com.talvalor.dao.BusEntInstanceDAO;
import com.talvalor.dao.BusEntityDAO;
import com.talvalor.dao.DocMetadataDAO;
import com.talvalor.dao.DocTypeDAO;
import com.talvalor.dao.DocTypeMetadataDAO;
import com.talvalor.dao.ProEleInstAttributeDAO;
import com.talvalor.dao.ProInstanceDAO;
import com.talvalor.dao.ProcessDAO;
import com.talvalor.dao.SchBusClaActivityDAO;
import com.talvalor.vo.BusClaParameterVo;
import com.talvalor.vo.BusEntInstCommentVo;
import com.talvalor.vo.BusEntInstanceVo;
import com.talvalor.vo.BusEntStatusVo;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.CalendarVo;
import com.talvalor.vo.CategoryVo;
import com.talvalor.vo.DocDownloadHistoryVo;
import com.talvalor.vo.DocFolderVo;
import com.talvalor.vo.DocMetadataVo;
import com.talvalor.vo.DocTypeMetadataVo;
import com.talvalor.vo.DocTypeVo;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.EnvironmentVo;
import com.talvalor.vo.FormVo;
import com.talvalor.vo.FrmFieldVo;
import com.talvalor.vo.FunctionalityVo;
import com.talvalor.vo.MessagesTemplatesVo;
import com.talvalor.vo.PoolVo;
import com.talvalor.vo.ProEleInstAttributeVo;
import com.talvalor.vo.ProInstCommentVo;
import com.talvalor.vo.ProInstanceVo;
import com.talvalor.vo.ProfileVo;
import com.talvalor.vo.QryColumnVo;
import com.talvalor.vo.QryRowShowVo;
import com.talvalor.vo.QueryVo;
import com.talvalor.vo.RolMappingVo;
import com.talvalor.vo.SchBusClaActivityVo;
import com.talvalor.vo.TaskSchedulerVo;
import com.talvalor.vo.UserVo;
import com.talvalor.vo.UsersSubstitutesVo;
import com.talvalor.vo.custom.CompleteEntityVo;
import com.talvalor.vo.custom.CompleteProcessVo;
import com.talvalor.vo.custom.ExtProEleInstAttributeVo;
import com.talvalor.vo.custom.ExtProEleInstanceVo;
import com.talvalor.vo.custom.FrmFldValueVo;
import com.talvalor.vo.custom.TaskSchedulerDateVo;
import com.talvalor.vo.filter.QryColumnFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.translator.TranslationManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Has no fields; every member is static, so the only state it touches is what callers pass in and
 * the shared attribute cache held by ApiaAbstractClass.
 */
public class BusClaObjFactory {
	/**
	 * Uses the caller's userData rather than ThreadData's, so the Entity runs under whatever user
	 * the caller chooses.
	 */
	public static Entity getEntity(DBConnection conn,DBConnection dds_conn,CompleteEntityVo entity,Identifier entityIdentifier,UserData userData)
	{
		return new Entity(conn,dds_conn,entity,entityIdentifier,userData);
	}
	
	/**
	 * Builds an Entity for an existing instance, identified by environment and instance id,
	 * alongside the given internal value object and the caller's user data.
	 */
	public static Entity getEntity(DBConnection conn, DBConnection dds_conn, Integer envId, Integer busEntInstanceId, CompleteEntityVo internalEntity, UserData userData)
	{
		return new Entity(conn,dds_conn,envId,busEntInstanceId,internalEntity,userData);
	}
	
	/**
	 * Returns the same object as getInternalEntity; both simply expose the Entity's internal
	 * CompleteEntityVo.
	 */
	public static CompleteEntityVo getCompleteEntityVo(Entity entity){
		return entity.getInternalEntity();
	}
	
	
	/**
	 * Chooses the path from completeProcess.isNew(). A new process gets a blank entity for the
	 * business entity bound to its process id and version. An existing process gets the stored
	 * entity instance that its process instance points to.
	 */
	public static CompleteEntityVo createEntity(DBConnection conn,Integer envId, CompleteProcessVo completeProcess) throws BusClassException
	{
		try {
			CompleteEntityVo entity;
			if(completeProcess.isNew())
			{
				// Both the process id and the version id are used, so a business entity bound to
				// another version of the same process is not found here.
				BusEntityVo busEntity = BusEntityDAO.getInstance().getBusEntityByProcess(conn,envId,
						completeProcess.getProcess().getProId(),completeProcess.getProcess().getProVerId());
				if(busEntity!=null)
				{
					entity = createEntity(busEntity);
				}else{
					// A new process with no bound business entity fails with code 57 instead of
					// returning null.
					throw new BusClassException(57);
				}
			}else{
				// The process instance is loaded only when absent and is stored back on
				// completeProcess, so this call fills it in for later callers too.
				if(completeProcess.getProcInstance()==null){
					ProInstanceVo internalProcessInstanceVo = ProInstanceDAO.getInstance().getProInstanceVo(conn, envId, completeProcess.getProInstId());
					completeProcess.setProcInstance(internalProcessInstanceVo);
				}
				BusEntInstanceVo internalEntityInstanceVo = BusEntInstanceDAO.getInstance().getBusEntInstanceVo(conn,envId,completeProcess.getProcInstance().getBusEntInstId());
				if(internalEntityInstanceVo!=null)
				{
					// On this path only the instance value object is set; the entity definition
					// (setEntityVo) is left to whoever uses the result.
					entity = new CompleteEntityVo();
					entity.setEntInstanceVo(internalEntityInstanceVo);
				}else{
					throw new BusClassException(58);
				}
			}
			return entity;
		} catch (DAOException e) {
			// DAOException from any lookup above is wrapped so callers deal with a single
			// exception type.
			throw new BusClassException(e);
		}
	}

	/**
	 * Resolves the entity definition by name and builds a blank instance for it; an unknown name
	 * fails with code 41 and the name as the only parameter.
	 */
	public static CompleteEntityVo createEntity(DBConnection conn,Integer envId, String entityName) throws BusClassException
	{
		try {
			BusEntityVo busEntity = BusEntityDAO.getInstance().getBusEntityByName(conn,envId,entityName);
			if(busEntity==null)
			{
				List exceptionParams= new ArrayList();
				exceptionParams.add(entityName);
				throw new BusClassException(41,exceptionParams);
			}else{
				return createEntity(busEntity);
			}
		} catch (DAOException e) {
			throw new BusClassException(e);
		}
	}

	/**
	 * Builds an unsaved entity in memory with no database access. The new instance gets the
	 * definition's entity id and environment id plus a sync type of 1; only these three fields are
	 * set here. Both the definition and the instance are attached to the returned
	 * CompleteEntityVo.
	 */
	public static CompleteEntityVo createEntity(BusEntityVo busEntityVo) throws BusClassException
	{
		CompleteEntityVo entity = new CompleteEntityVo();
		BusEntInstanceVo busEntInstVo = new BusEntInstanceVo();
		busEntInstVo.setBusEntId(busEntityVo.getBusEntId());
		busEntInstVo.setEnvId(busEntityVo.getEnvId());
		busEntInstVo.setEntitySyncType(1);
		entity.setEntityVo(busEntityVo);
		entity.setEntInstanceVo(busEntInstVo);
		return entity;
	}

	/**
	 * Replaces both connections on an existing Entity, so its later database work goes through the
	 * given connections instead of the ones it was built with.
	 */
	public static void refreshEntityConnections(Entity entity,DBConnection conn, DBConnection dds_conn)
	{
		entity.setNewConn(conn);
		entity.setNewBIConn(dds_conn);
	}

	/**
	 * ProcessComment needs both connections. EntityComment takes none and is built from the
	 * comment value object and ThreadData's user data alone.
	 */
	public static ProcessComment createProcessComment(DBConnection conn,DBConnection dds_conn,ProInstCommentVo proInstCommentVo) {
		return new ProcessComment(conn,dds_conn, proInstCommentVo, ThreadData.getUserData());
	}

	public static EntityComment createEntityComment(BusEntInstCommentVo busEntInstCommentVo) {
		return new EntityComment(busEntInstCommentVo, ThreadData.getUserData());
	}

	public static EntityType getEntityType(DBConnection conn,CompleteEntityVo completeEntity) throws BusClassException {
		return new EntityType(conn, completeEntity, ThreadData.getUserData());
	}
	
	
	/**
	 * The environment id comes from the filter's column, so filterVo must carry a QryColumnVo.
	 */
	public static Filter createFilter(QryColumnFilterVo filterVo) {
		QryColumnVo column = filterVo.getQryColumnVo();
		Integer envId = column.getEnvId();
		return new Filter(filterVo,envId, ThreadData.getUserData());
	}

	/**
	 * QueryData, Row and Header take their environment id from the value object passed in, not
	 * from a separate argument.
	 */
	public static QueryData createQueryData(QueryVo query) {
		Integer envId = query.getEnvId();
		return new QueryData(query, envId, ThreadData.getUserData());
	}

	/**
	 * Unlike createQueryData, this uses the caller's UserData and both connections.
	 */
	public static Query createQuery(DBConnection conn, DBConnection dds_conn,QueryVo query,UserData data) {
		return new Query(conn,dds_conn, query, data);
	}

	public static Header createHeader(QryColumnVo qryColumnVo) {
		Integer envId = qryColumnVo.getEnvId();
		return new Header(qryColumnVo,envId, ThreadData.getUserData());
	}

	public static Row createRow(QryRowShowVo qryRowShowVo, QueryVo query) {
		Integer envId = query.getEnvId();
		return new Row(qryRowShowVo,query,envId, ThreadData.getUserData());
	}

	/**
	 * Loads the process definition by name and prepares a new, unsaved process instance for it. An
	 * unknown name fails with code 40. The instance copies the environment, process id, version id
	 * and calendar id from the definition and starts at normal priority. Nothing is written to the
	 * database here.
	 */
	public static CompleteProcessVo createProcess(DBConnection conn,Integer envId, String proName) throws BusClassException {
		CompleteProcessVo completeProcess = new CompleteProcessVo();
		try {
			completeProcess.setProcess(ProcessDAO.getInstance().getProcessByName(conn,envId,proName));
		} catch (DAOException e) {
			throw new BusClassException(e);
		}
		// The DAO's result is checked after the try block, so a missing definition is reported as
		// code 40, not as a DAO failure.
		if(completeProcess.getProcess()==null)
		{
			List exceptionParams= new ArrayList();
			exceptionParams.add(proName);
			throw new BusClassException(40,exceptionParams);
		}
		completeProcess.setProcInstance(new ProInstanceVo());
		completeProcess.getProcInstance().setEnvId(envId);
		completeProcess.getProcInstance().setProId(completeProcess.getProcess().getProId());
		completeProcess.getProcInstance().setProVerId(completeProcess.getProcess().getProVerId());
		completeProcess.getProcInstance().setCalId(completeProcess.getProcess().getCalendarId());
		completeProcess.getProcInstance().setProPriority(ProInstanceVo.PRO_PRIORITY_NORMAL);
		completeProcess.setEnvId(envId);
		return completeProcess;
	}

	/**
	 * One overload wraps an already loaded process along with its identifiers. The other
	 * identifies a stored process instance by environment and instance id.
	 */
	public static Process getProcess(DBConnection conn,DBConnection dds_conn,CompleteProcessVo completeProcess,Identifier proIdentifier,
			Identifier envIdentifier) {
		return new Process(conn,dds_conn,completeProcess,proIdentifier,envIdentifier, ThreadData.getUserData());
	}

	public static Process getProcess(DBConnection conn,DBConnection dds_conn,Integer envId,Integer proInstId,CompleteProcessVo wf) {
		return new Process(conn,dds_conn,envId,proInstId,wf, ThreadData.getUserData());
	}

	/**
	 * The two overloads pass their arguments to Identifier in different orders: this one gives
	 * name, id, class name, while the next gives type, id, class name, name.
	 */
	public static Identifier getIdentifier(String identifierName, Integer identifierId,String processClassName) {
		return new Identifier(identifierName,identifierId,processClassName);
	}

	public static Identifier getIdentifier(String identifierName, String identifierType, Integer identifierId, String className) {
		return new Identifier(identifierType,identifierId,className,identifierName);
	}

	/**
	 * attributes maps a task key to that task's attribute values; the same key format is built in
	 * findTaskAttribute as processInstanceId-elementInstanceId.
	 */
	public static Task getTask(DBConnection conn, DBConnection dds_conn, ExtProEleInstanceVo task,HashMap<String, Collection<ExtProEleInstAttributeVo>> attributes) {
		return new Task(conn,dds_conn,task,attributes, ThreadData.getUserData());
	}

	public static Form getForm(FormVo uiForm, Entity entity, Process process) {
		return new Form(uiForm,entity,process, ThreadData.getUserData());
	}

	/**
	 * Scans the forms in order and wraps the first one whose name equals enumeratorName exactly,
	 * so the match is case-sensitive. A null collection, null entries and forms with no name are
	 * skipped. If nothing matches, it throws code 47 with the requested name. For example, forms
	 * named "A" and "B" searched with "b" give that exception.
	 */
	public static Form getForm(Collection<FormVo> uiForms, String enumeratorName, Entity entity, Process process) throws BusClassException {
		Iterator forms1 = uiForms == null ? null : uiForms.iterator();
		while(forms1!=null && forms1.hasNext()){
			FormVo form1 = (FormVo) forms1.next();
			if(form1!=null){
				if(form1.getFrmName()!= null && form1.getFrmName().equals(enumeratorName))
				{
					return new Form(form1,entity,process, ThreadData.getUserData());
				}
			}
		}
		List exceptionParams= new ArrayList();
		exceptionParams.add(enumeratorName);
		throw new BusClassException(47,exceptionParams);
	}

	/**
	 * Owner "E" binds the field to the entity. Any other owner, including null, binds it to the
	 * process; writing "E".equals keeps a null owner from throwing.
	 */
	public static Field getField(FrmFieldVo uiField, Entity entity,Process process) {
		if("E".equals(uiField.getFieldOwner()))
		{
			return new Field(uiField,entity, ThreadData.getUserData());
		}else{
			return new Field(uiField,process, ThreadData.getUserData());
		}
	}

	/**
	 * Status has three constructors: by status name, by pool id within an environment, or from a
	 * loaded BusEntStatusVo.
	 */
	public static Status getStatus(DBConnection conn, Integer            envId, String busClaEntStatusName) {
		return new Status(conn,envId,busClaEntStatusName, ThreadData.getUserData());
	}

	public static Status getStatus(DBConnection conn, Integer            envId, Integer poolId) {
		return new Status(conn,envId,poolId, ThreadData.getUserData());
	}

	public static Status getStatus(DBConnection conn, BusEntStatusVo busEntStatus) {
		return new Status(conn,busEntStatus, ThreadData.getUserData());
	}

	/**
	 * Resolves the attribute through the entity's own attribute map, so an attribute found in the
	 * cache or the database is added to that map for later calls.
	 */
	public static Attribute getEntAttribute(DBConnection conn,String attName,  CompleteEntityVo entity, Boolean attTransient, Integer language) throws BusClassException {
		return buildEntAttribute(conn,false,attName,entity,attTransient,language);
	}

	/**
	 * Same resolution as for entities, but it searches and fills the process's attribute map and
	 * binds the Attribute to the process.
	 */
	public static Attribute getProAttribute(DBConnection conn,String attName, CompleteProcessVo wf, Boolean attTransient, Integer language) throws BusClassException {
		return buildProAttribute(conn,true,attName,wf,attTransient,language);
	}

	/**
	 * attributes is the per-task cache that findTaskAttribute reads and fills. It is a raw HashMap
	 * and must map String keys to collections of ExtProEleInstAttributeVo.
	 */
	public static TaskAttribute getTaskAttribute(DBConnection conn,Integer envId,String attName, HashMap attributes, ExtProEleInstanceVo task) throws BusClassException {
		ExtProEleInstAttributeVo taskAtt = findTaskAttribute(conn,envId,attName,attributes,task);
		return new TaskAttribute(taskAtt,envId, ThreadData.getUserData());
	}

	/**
	 * The environment for the lookup comes from wf.getEnvId(); the resulting Attribute keeps the
	 * connection and the owning process.
	 */
	private static Attribute buildProAttribute(DBConnection conn,boolean useAttributeParameter, String attName, CompleteProcessVo wf, Boolean attTransient, Integer language) throws BusClassException {
		FrmFldValueVo proAtt = findAttributeValueByName(conn,wf.getEnvId(), attName, wf.getAttributes(),attTransient,language);
		return new Attribute(conn,proAtt,wf, ThreadData.getUserData());
	}
	
	/**
	 * Mirrors buildProAttribute with the entity's environment and attribute map.
	 */
	private static Attribute buildEntAttribute(DBConnection conn,boolean useAttributeParameter, String attName, CompleteEntityVo entity, Boolean attTransient , Integer language) throws BusClassException {
		FrmFldValueVo entAtt = findAttributeValueByName(conn,entity.getEnvId(), attName, entity.getAttributes(),attTransient,language);
		return new Attribute(conn,entAtt,entity, ThreadData.getUserData());
	}

	public static Scheduler getScheduler(DBConnection conn, Integer envId, String schedulerName) throws BusClassException {
		return new Scheduler(conn, envId, schedulerName, ThreadData.getUserData());
	}

	public static Scheduler getScheduler(DBConnection conn, Integer envId, SchBusClaActivityVo scheduler) throws BusClassException {
		return new Scheduler(conn, envId, scheduler, ThreadData.getUserData());
	}

	/**
	 * Returns only the scheduler names the DAO finds for the given name, not Scheduler objects.
	 */
	public static Collection<String> findScheduler(DBConnection conn, Integer envId, String schedulerName) throws BusClassException {
		try {
			return SchBusClaActivityDAO.getInstance().findSchedulersName(conn, envId, schedulerName);
		} catch (DAOException e) {
			throw new BusClassException(e);
		}
	}

	/**
	 * Group can be built from a role name, a role id or a pool value object; all three use
	 * ThreadData's user data.
	 */
	public static Group getGroup(DBConnection conn,DBConnection dds_conn,String rolName) throws BusClassException {
		return new Group(conn,dds_conn,rolName, ThreadData.getUserData());
	}

	public static Group getGroup(DBConnection conn, DBConnection dds_conn, Integer rolId) throws BusClassException {
		return new Group(conn,dds_conn,rolId, ThreadData.getUserData());
	}
	
	public static Group getGroup(DBConnection conn, DBConnection dds_conn, PoolVo poolVo) throws BusClassException {
		return new Group(conn,dds_conn,poolVo, ThreadData.getUserData());
	}
	
	/**
	 * Environment overloads accept a loaded value object, an id or a name, and pass each straight
	 * to the matching constructor.
	 */
	public static Environment getEnvironment(DBConnection conn, EnvironmentVo env) throws BusClassException {
		return new Environment(conn,env, ThreadData.getUserData());
	}
	
	public static Environment getEnvironment(DBConnection conn,Integer envId) throws BusClassException {
		return new Environment(conn,envId, ThreadData.getUserData());
	}
	public static Environment getEnvironment(DBConnection conn,String envName) throws BusClassException {
		return new Environment(conn,envName, ThreadData.getUserData());
	}
	
	
	/**
	 * Profile overloads take a role name or a loaded ProfileVo together with both connections.
	 */
	public static Profile getProfile(DBConnection conn, DBConnection dds_conn,String rolName) throws BusClassException {
		return new Profile(conn,dds_conn,rolName, ThreadData.getUserData());
	}

	public static Profile getProfile(DBConnection conn, DBConnection dds_conn, ProfileVo profileVo) throws BusClassException {
		return new Profile(conn,dds_conn,profileVo, ThreadData.getUserData());
	}
	
	/**
	 * Fetches the user's profiles through ApiFacade and wraps each one in a Profile built with a
	 * null second connection. A null result gives an empty list; a DogmaException becomes a
	 * BusClassException.
	 */
	public static Collection<Profile> getUserProfiles(DBConnection conn, String userName) throws BusClassException {
		Collection<Profile> profiles = new ArrayList<Profile>();
		try {
			Collection<ProfileVo> prfs = ApiFacade.getInstance().getUserProfiles(conn, userName);
			if(prfs!=null) {
				for(ProfileVo prf:prfs) {
					profiles.add(new Profile(conn, null, prf, ThreadData.getUserData()));
				}
			}
		} catch (DogmaException e) {
			throw new BusClassException(e);
		}
		return profiles;
	}

	public static Calendar getCalendar(DBConnection conn, CalendarVo cal) throws BusClassException {
		return new Calendar(conn, cal, ThreadData.getUserData());
	}

	public static UserSubstitutes getSubstitutes(DBConnection conn,Integer envId, UsersSubstitutesVo userSubs) throws BusClassException {
		return new UserSubstitutes(conn,envId,userSubs, ThreadData.getUserData());
	}

	/**
	 * Each User factory here passes ThreadData's user data to the constructor. The UserData
	 * overload below reads only the environment id from its argument.
	 */
	public static User getUser(DBConnection conn,DBConnection dds_conn,String usrName,Integer envId) throws BusClassException {
		return new User(conn,dds_conn,usrName,envId, ThreadData.getUserData());
	}

	public static User getUser(DBConnection conn,DBConnection dds_conn,String usrName,UserData userData) throws BusClassException {
		return new User(conn,dds_conn,usrName,userData.getEnvironmentId(), ThreadData.getUserData());
	}

	public static User getUser(DBConnection conn,DBConnection dds_conn,UserVo usrVo) throws BusClassException {
		return new User(conn,dds_conn,usrVo, ThreadData.getUserData());
	}

	/**
	 * Report is looked up by name within the given environment.
	 */
	public static Report getReport(DBConnection conn,String name,Integer envId) throws BusClassException {
		return new Report(conn,name,envId, ThreadData.getUserData());
	}

	/**
	 * Returns null, not an exception, when the environment id matches nothing.
	 */
	public static String getEnvName(DBConnection conn,Integer envId) throws BusClassException {
		try {
			EnvironmentVo envVo = ApiFacade.getInstance().getEnvironment(conn,envId);
			if(envVo == null) return null;
			return envVo.getEnvName();
		} catch (DogmaException e) {
			throw new BusClassException(e);
		}
	}

	/**
	 * Finds a task attribute by name through a per-task cache in tasksAtributes. The key joins
	 * process instance id and element instance id with a dash, so ids 12 and 5 give "12-5". A
	 * cached match is returned without database access. Otherwise the definition is loaded by
	 * name, tagged with the task's ids, filled with any stored value for that task instance, and
	 * appended to the cached collection.
	 */
	private static ExtProEleInstAttributeVo findTaskAttribute(DBConnection conn,Integer envId, String attName, HashMap tasksAtributes , ExtProEleInstanceVo task) throws BusClassException {
		// Comprobar si la tarea esta en la collection
		ExtProEleInstAttributeVo taskAttribute=null;
		Collection atributes;
		String key = task.getProInstId()+"-"+task.getProEleInstId();
		atributes = (Collection) tasksAtributes.get(key);
		if(atributes!=null)
		{
		    Iterator iterTries = atributes.iterator();
			while (iterTries.hasNext())
			{
				ExtProEleInstAttributeVo auxAtt = (ExtProEleInstAttributeVo) iterTries.next();
				// Names are compared with equals, so the lookup is case-sensitive.
				if(attName.equals(auxAtt.getAttName()))
				{
					taskAttribute = auxAtt;
					return taskAttribute;
				}
			}
		}
		else
		{
			atributes = new ArrayList();
		}
		// The key is stored before the database lookup, so a task whose attribute is not found
		// still keeps an empty collection under its key.
		tasksAtributes.put(key,atributes);
		//no esta en la collection, tengo que buscarlo a la BB.DD.
		ExtProEleInstAttributeVo taskAtt;
		try {
			taskAtt = AttributeDAO.getInstance().getTaskAttributeByName(conn,envId,attName);
		} catch (DAOException e) {
			throw new BusClassException(e);
		}
		if(taskAtt!=null)
		{
			// The definition from the DAO has no task identity, so the environment, element
			// instance and process instance ids are copied from the task before its stored value
			// is read.
			taskAtt.setEnvId(task.getEnvId());
			taskAtt.setProEleInstId(task.getProEleInstId());
			taskAtt.setProInstId(task.getProInstId());
			ProEleInstAttributeVo tskAtt;
			try {
				tskAtt = ProEleInstAttributeDAO.getInstance().getProEleInstAttributeVo(conn,envId,task.getProInstId(),task.getProEleInstId(),taskAtt.getAttId());
			} catch (DAOException e) {
				throw new BusClassException(e);
			}
			// With no stored row, the three value fields stay as the DAO returned them; otherwise
			// the string, number and date values are copied from the stored row.
			if(tskAtt!=null)
			{
				taskAtt.setTskInstAttStrValue(tskAtt.getTskInstAttStrValue());
				taskAtt.setTskInstAttNumValue(tskAtt.getTskInstAttNumValue());
				taskAtt.setTskInstAttDteValue(tskAtt.getTskInstAttDteValue());
			}
			// contains relies on the value object's equals, so an equal attribute already in the
			// collection is not added twice.
			if(!atributes.contains(taskAtt))
			{
				atributes.add(taskAtt);
			}
			taskAttribute = taskAtt;
		}else{
			// An attribute name unknown to the DAO fails with code 42 and the name as parameter.
			List exceptionParams= new ArrayList();
			exceptionParams.add(attName);
			throw new BusClassException(42,exceptionParams);
		}
		return taskAttribute;
	}

	/**
	 * Resolves an attribute by name in three tiers and stops at the first hit. The tiers are: the
	 * caller's attribute map, then the server-mode cache for this environment, then the database.
	 * Each hit from the cache or the database is added to the caller's map under its attribute id,
	 * so the next lookup for that name stops at the first tier. A non-null atrTransient overrides
	 * the transient flag on the returned object.
	 */
	private static FrmFldValueVo findAttributeValueByName(DBConnection conn,Integer envId, String attName, Map<Integer,FrmFldValueVo> attributes ,Boolean atrTransient, Integer languageId) throws BusClassException {
		FrmFldValueVo attValue = null;
		Collection<FrmFldValueVo> atts = attributes.values();
		if(atts!=null){
			Iterator<FrmFldValueVo> iterAtts = atts.iterator();
			while (iterAtts.hasNext())
		    {
				FrmFldValueVo auxAtt = iterAtts.next();
				if(auxAtt!=null){
					if(attName.equals(auxAtt.getAttName()))
					{
						// The object in the caller's map is returned as is, so the translations
						// and the transient flag applied below change the stored entry itself.
						attValue = auxAtt;
						TranslationManager.setFormFieldTranslations(attValue, languageId, envId);
						if(atrTransient!=null) {
							attValue.setAttTransient(atrTransient);
						}
						return attValue;
					}
				}
		    }
		}
		// The shared cache is consulted only when Configuration.SERVER_MODE is set; otherwise a
		// name missing from the map always goes to the database.
		if(Configuration.SERVER_MODE){
			ConcurrentHashMap<Integer,FrmFldValueVo> fldList = ApiaAbstractClass.CACHE_ATTRIBUTES.get(envId);
			if(fldList!=null){
				Collection<FrmFldValueVo> flds = fldList.values();
				if(flds!=null){
					Iterator<FrmFldValueVo> iter = flds.iterator();
					while (iter.hasNext())
				    {
						FrmFldValueVo auxAtt = iter.next();
						if(attName.equals(auxAtt.getAttName()))
						{
							// A fresh object is built from the cached entry with only id, label,
							// name, type and mask copied. Translations and the transient flag set
							// on it therefore do not reach the shared cache.
							FrmFldValueVo attrVo = new FrmFldValueVo();
							attrVo.setAttId(auxAtt.getAttId());
							attrVo.setAttLabel(auxAtt.getAttLabel());
							attrVo.setAttName(auxAtt.getAttName());
							attrVo.setAttType(auxAtt.getAttType());
							attrVo.setAttMask(auxAtt.getAttMask());
							TranslationManager.setFormFieldTranslations(attrVo, languageId, envId);
							attributes.put(attrVo.getAttId(),attrVo);
							attValue = attrVo;
							if(atrTransient!=null) {
								attValue.setAttTransient(atrTransient);
							}
							return attValue;
						}
				    }
				}
			}
		}
		//no esta en la collection, tengo que buscarlo a la BB.DD.
		try {
			// Unlike the two paths above, the database path applies no translations here.
			attValue = AttributeDAO.getInstance().getAttributeByName(conn,envId,attName);
		} catch (DAOException e) {
			throw new BusClassException(e);
		}
		if(attValue!=null)
		{
			attributes.put(attValue.getAttId(), attValue);
			// In server mode the loaded attribute is also stored in the shared cache. An inner map
			// is created the first time an environment is seen. Attributes with a null id are kept
			// out of the cache.
			if(Configuration.SERVER_MODE){
				if(attValue.getAttId()!=null){
					if(ApiaAbstractClass.CACHE_ATTRIBUTES.containsKey(envId)){
						ConcurrentHashMap<Integer,FrmFldValueVo> listVo = ApiaAbstractClass.CACHE_ATTRIBUTES.get(envId);
						listVo.put(attValue.getAttId(),attValue);
					}else{
						ConcurrentHashMap<Integer,FrmFldValueVo> listVo = new ConcurrentHashMap<Integer,FrmFldValueVo>();
						listVo.put(attValue.getAttId(),attValue);
						ApiaAbstractClass.CACHE_ATTRIBUTES.put(envId,listVo);
					}
				}
			}
			if(atrTransient!=null) {
				attValue.setAttTransient(atrTransient);
			}
			return attValue;
		}else{
			// A name unknown to the database fails with code 42 and the name as parameter.
			List exceptionParams= new ArrayList();
			exceptionParams.add(attName);
			throw new BusClassException(42,exceptionParams);
		}
	}
	
	/**
	 * Looks the id up in the given map first; otherwise it loads the attribute from the database
	 * and stores it in the map. An unknown id throws code 42 with the id as text.
	 */
	private static FrmFldValueVo findAttributeValueById(DBConnection conn,Integer envId, Integer attId, HashMap attributes) throws BusClassException {
		FrmFldValueVo attValue = (FrmFldValueVo) attributes.get(attId);
		if(attValue!= null){
			return attValue;
		}
		try {
			attValue = AttributeDAO.getInstance().getAttributeById(conn,envId,attId);
		} catch (DAOException e) {
			throw new BusClassException(e);
		}
		if(attValue!=null){
			attributes.put(attValue.getAttId(),attValue);
			return attValue;
		}else{
			List exceptionParams= new ArrayList();
			exceptionParams.add(attId.toString());
			throw new BusClassException(42,exceptionParams);
		}
	}

	/**
	 * Picks a parameter by zero-based position, so three parameters accept indexes 0 to 2 and
	 * index 3 throws code 59. A null collection also throws code 59. The collection must really be
	 * an ArrayList because of the cast on the next lines.
	 */
	public static BusClaParameterVo getParameter(Collection parameters,int parError) throws BusClassException{
		BusClaParameterVo param;
		if(parameters!=null){
			if(parameters.size()>parError)
			{
				param = (BusClaParameterVo)((ArrayList)parameters).get(parError);
			}else{
				throw new BusClassException(59);
			}
		}else{
			throw new BusClassException(59);
		}
		return param;
	}

	/**
	 * Returns the first parameter whose name matches aclName ignoring case, so "Amount" finds
	 * "AMOUNT". A null collection, a null name or no match throws code 52 with the requested name
	 * as parameter.
	 */
	public static BusClaParameterVo getParameter(Collection parameters,String aclName) throws BusClassException{
		BusClaParameterVo param = null;
		boolean isParameter = false;
		if(parameters!=null){
			if(aclName!=null)
			{
			    Iterator iterPar = parameters.iterator();
				while (iterPar.hasNext())
			    {
					BusClaParameterVo auxParam = (BusClaParameterVo) iterPar.next();
					if(aclName.equalsIgnoreCase(auxParam.getBusClaParName()))
					{
						isParameter = true;
						param = auxParam;
						return param;
					}
			    }
			}
		}
		if(!isParameter)
		{
			List<String> exceptionParams= new ArrayList<String>();
			exceptionParams.add(aclName);
			throw new BusClassException(52,exceptionParams);
		}else{
			return param;
		}
	}
	
	/**
	 * Wraps a parameter definition with the attribute it is bound to. isINOUTparameter is passed
	 * unchanged to Parameter.
	 */
	public static Parameter getParameter(BusClaParameterVo parameter, Attribute attribute, boolean isINOUTparameter) throws BusClassException{
		return new Parameter(parameter,attribute,isINOUTparameter);		
	}
	
	public static CompleteEntityVo getInternalEntity(Entity entity){
		return entity.getInternalEntity();
	}

	/**
	 * Exposes the CompleteProcessVo held inside a Process, as getInternalEntity does for entities.
	 */
	public static CompleteProcessVo getInternalProcess(Process process) {
		return process.getInternalProcess();
	}

	/**
	 * Document, Functionality and MonitorDocumentFilter use the caller's UserData rather than
	 * ThreadData's.
	 */
	public static Document getDocument(DBConnection conn, DocumentVo documentVo, BasicVo parent, UserData userData) throws BusClassException {
		return new Document(conn, documentVo, parent,userData);
	}

	/**
	 * Role is built from a role mapping value object using ThreadData's user data.
	 */
	public static Role getRole(DBConnection conn, RolMappingVo rolMappingVo) throws BusClassException {
		return new Role(conn, rolMappingVo, ThreadData.getUserData());
	}
	
	public static Functionality getFunctionality(DBConnection conn, FunctionalityVo functionalityVo, UserData userData) throws BusClassException {
		return new Functionality(conn, functionalityVo, userData);
	}
	
	public static MonitorDocumentFilter createMonitorDocumentFilter(DBConnection conn, UserData userData, Integer fncId) throws BusClassException {
		return new MonitorDocumentFilter(conn, userData, fncId);
	}


	/**
	 * Converts each date value object into a TaskSchedulerDate, all sharing the same compProc. A
	 * null collection gives an empty list.
	 */
	public static Collection<TaskSchedulerDate> getTaskSchedulerFreeDates(Collection<TaskSchedulerDateVo> dates, CompleteProcessVo compProc) throws BusClassException {
		Collection<TaskSchedulerDate> taskSchedulerDates = new ArrayList<TaskSchedulerDate>();
		if(dates!=null){
			for (TaskSchedulerDateVo taskSchedulerDateVo : dates) {
				taskSchedulerDates.add(getTaskSchedulerFreeDate(taskSchedulerDateVo,compProc));
			}
		}
		return taskSchedulerDates;
	}

	/**
	 * Copies the connection, scheduling and task fields one by one from the value object. A null
	 * value object still yields a TaskSchedulerDate with only the user data and process set.
	 */
	public static TaskSchedulerDate getTaskSchedulerFreeDate(TaskSchedulerDateVo schedulerDateVo, CompleteProcessVo compProc) throws BusClassException {
		TaskSchedulerDate taskScheduler = new TaskSchedulerDate(ThreadData.getUserData());
		if(schedulerDateVo!=null){
			taskScheduler.setConn(schedulerDateVo.getConn());
			taskScheduler.setEnvId(schedulerDateVo.getEnvId());
			taskScheduler.setNumbers(schedulerDateVo.getNumbers());
			taskScheduler.setProName(schedulerDateVo.getProName());
			taskScheduler.setProNumber(schedulerDateVo.getProNumber());
			taskScheduler.setSchedDate(schedulerDateVo.getSchedDate());
			taskScheduler.setStartHour(schedulerDateVo.getStartHour());
			taskScheduler.setTskId(schedulerDateVo.getTskId());
			taskScheduler.setTskName(schedulerDateVo.getTskName());
			taskScheduler.setTskSchId(schedulerDateVo.getTskSchId());
			taskScheduler.setTskSchName(schedulerDateVo.getTskSchName());
		}
		taskScheduler.setCompProcessVo(compProc);
		return taskScheduler;
	}

	/**
	 * Only a null Functionality is handled; a Functionality with no internal value object would
	 * throw when its id is read.
	 */
	public static Integer getFncId(Functionality functionality) {
		return functionality==null?null:functionality.getInternalFunctionality().getFncId();
	}

	/**
	 * TaskScheduler and UserSubstitutes below differ only in where the user data comes from:
	 * ThreadData here, the caller in getUserSubstitute.
	 */
	public static TaskScheduler getTaskScheduler(DBConnection conn, TaskSchedulerVo taskScheduler) throws BusClassException {
		return new TaskScheduler(conn, taskScheduler, ThreadData.getUserData());
	}

	public static UserSubstitutes getUserSubstitute(DBConnection conn,Integer envId, UsersSubstitutesVo userSubs, UserData userData) throws BusClassException {
		return new UserSubstitutes(conn,envId,userSubs, userData);
	}

	/**
	 * The constructor takes process before task, the reverse of this method's parameter order.
	 */
	public static MessageTemplate createMessageTemplate(DBConnection conn, MessagesTemplatesVo messageTemplate, Integer language, UserData userData, Entity entity, Task task, Process process) throws BusClassException {
		return new MessageTemplate(conn, messageTemplate, language, userData, entity, process, task);
	}

	/**
	 * DocHistory wraps a download-history row with the caller's user data.
	 */
	public static DocHistory createDocumentHistory(UserData userData, DocDownloadHistoryVo docHistoryVo) throws BusClassException {
		return new DocHistory(userData,docHistoryVo);
	}

	/**
	 * Builds a map from metadata name to DocTypeMetadata for one document type. If two definitions
	 * share a name, the later one replaces the earlier. Any exception in the loop is wrapped,
	 * runtime ones included.
	 */
	public static HashMap<String, DocTypeMetadata> getDocMetadatas(DBConnection conn, Integer typeId, UserData userData) throws BusClassException {
		try {
			Collection<DocTypeMetadataVo> metadatas = DocTypeMetadataDAO.getInstance().getDocTypeMetadataForDocType(conn, typeId);
			HashMap<String, DocTypeMetadata> ret = new HashMap<String, DocTypeMetadata>();
			for (DocTypeMetadataVo mtdVo : metadatas) {
				ret.put(mtdVo.getDocTypeMetadataName(),new DocTypeMetadata(userData, mtdVo));
			}
			return ret;
		} catch (Exception e) {
			throw new BusClassException(e);
		}
	}

	/**
	 * These lookups return the raw value object, or whatever the DAO returns for an unknown name
	 * or id, without wrapping it.
	 */
	public static DocTypeVo getDocType(DBConnection conn, String typeName, UserData userData) throws BusClassException {
		try {
			return DocTypeDAO.getInstance().getDocTypeVoByName(conn, typeName);
		} catch (Exception e) {
			throw new BusClassException(e);
		}
	}
	
	public static DocTypeVo getDocType(DBConnection conn, Integer typeId, UserData userData) throws BusClassException {
		try {
			return DocTypeDAO.getInstance().getDocTypeVo(conn, typeId);
		} catch (Exception e) {
			throw new BusClassException(e);
		}
	}
	
	public static DocTypeMetadataVo getDocTypeMetadata(DBConnection conn, String metadataName, Integer typeId, UserData userData) throws BusClassException {
		try {
			return DocTypeMetadataDAO.getInstance().getDocTypeMetaFromNameAndId(conn, typeId, metadataName);
		} catch (Exception e) {
			throw new BusClassException(e);
		}
	}
	
	/**
	 * Returns null when no document type has the given name, instead of throwing.
	 */
	public static DocType getDocType(DBConnection conn, UserData userData, String typeName) throws BusClassException {
		DocType docT = null;
		try {
			DocTypeVo docTypeFromName = DocTypeDAO.getInstance().getDocTypeVoByName(conn, typeName);
			if(docTypeFromName!=null){
				docT = new DocType(conn, docTypeFromName, userData);
			}
		} catch (Exception e) {
			throw new BusClassException(e);
		}
		return docT;
	}

	/**
	 * Wraps each enabled document type returned by the DAO. A null result gives an empty list.
	 */
	public static Collection<DocType> getDocTypes(DBConnection conn, UserData userData) throws BusClassException {
		Collection<DocTypeVo> types = null;
		Collection<DocType> ret = new ArrayList<DocType>();
		try {
			types = DocTypeDAO.getInstance().getAllDocTypeEnabled(conn, false);
			if(types!=null){
				for (DocTypeVo docTypeVo : types) {
					ret.add(new DocType(conn, docTypeVo, userData));
				}				
			}
		} catch (Exception e) {
			throw new BusClassException(e);
		}
		return ret;
	}
	
	/**
	 * Returns the stored metadata values of a saved document, keyed by metadata name. Documents
	 * that are null, have no id or have an id of 0 or less give an empty map. Each value's type
	 * definition is loaded to find its name and kind. A DAOException is printed and the entries
	 * built so far are returned instead of an exception.
	 */
	public static HashMap<String, DocumentMetadata> getExistingMetadataValues(DBConnection conn, UserData userData, DocumentVo document) throws BusClassException {
		HashMap<String, DocumentMetadata> ret = new HashMap<String, DocumentMetadata>();
		Collection<DocMetadataVo> metadatas = null;
		try {
			if(document!=null && document.getDocId()!=null && document.getDocId()>0){
				metadatas = DocMetadataDAO.getInstance().getAllDocMetadataForDocument(conn, document);
				if(CollectionUtil.notEmpty(metadatas)){
					for (DocMetadataVo mtdVo : metadatas) {
						DocTypeMetadataVo typMtdVo = DocTypeMetadataDAO.getInstance().getDocTypeMetadataVo(conn, mtdVo.getDocTypeId(), mtdVo.getDocTypeMetadataId());
						// "D" date, "N" number, "S" string
						if(typMtdVo.getDocTypeMetadataType().equals("D")){
							// The type letter picks the value column: "D" reads the date, "N" the
							// number and "S" the string. A type with "N" therefore gets
							// getDocMetadataValueNum(), and any other letter is skipped.
							ret.put(typMtdVo.getDocTypeMetadataName(), new DocumentMetadata(userData, typMtdVo, mtdVo.getDocMetadataValueDte()));
						}else if(typMtdVo.getDocTypeMetadataType().equals("N")){
							ret.put(typMtdVo.getDocTypeMetadataName(), new DocumentMetadata(userData, typMtdVo, mtdVo.getDocMetadataValueNum()));
						}else if(typMtdVo.getDocTypeMetadataType().equals("S")){
							ret.put(typMtdVo.getDocTypeMetadataName(), new DocumentMetadata(userData, typMtdVo, mtdVo.getDocMetadataValueStr()));
						}
					}				
				}
			}
		} catch (DAOException e) {
			e.printStackTrace();
		}
		return ret ;
	}

	/**
	 * Folder and Category wrap their value objects with ThreadData's user data and declare no
	 * checked exception.
	 */
	public static Folder createFolder(DBConnection conn, DocFolderVo folderVo) {
		return new Folder(conn, folderVo, ThreadData.getUserData());
	}

	/**
	 * Any exception thrown while building the response from the XML is rethrown as
	 * BusClassException.
	 */
	public static CommandResponse createCommandResponse(Xml sb) throws BusClassException {
		try {
			return new CommandResponse(ThreadData.getUserData(), sb);
		} catch (Exception e) {
			throw new BusClassException(e);
		}
	}
	
	public static Category createCategory(DBConnection conn, CategoryVo categoryVo) {
		return new Category(conn, categoryVo, ThreadData.getUserData());
	}

}
