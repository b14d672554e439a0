/*
 * Runs web-service requests against the workflow platform: entity and process instance operations,
 * business classes, queries, task lists, and maintenance of users, workgroups (stored as pools)
 * and profiles. Each public operation first calls authenticate, which checks the caller's login
 * and password and resolves the environment name into a platform UserData whose environment id
 * scopes every later lookup. The inputs are then mapped to platform value objects through
 * ObjectMapping or the DAOs and handed to a service or facade, and a success Result is attached
 * only after that call returns. Failures are never turned into error results here; they propagate
 * as ApiaWSException with a numeric code, DogmaException or DAOException. Membership changes
 * rebuild the user's full pool and profile id arrays and pass both to updateUserEnv.
 */
package com.talvalor.ws.impl;

import com.tortezo.core.CoreFacade;
import com.tortezo.security.SecurityFacade;
import com.talvalor.DogmaException;
import com.talvalor.bean.DogmaAbstractBean;
import com.talvalor.busClass.BusClassException;
import com.talvalor.busClass.BusClassFactory;
import com.talvalor.busClass.object.BusClaObjFactory;
import com.talvalor.busClass.object.Filter;
import com.talvalor.busClass.object.Query;
import com.talvalor.busClass.object.Row;
import com.talvalor.busClass.object.User;
import com.talvalor.business.execution.ProcessInstanceService;
import com.talvalor.business.execution.ProcessExecutionService;
import com.talvalor.business.execution.EntityInstanceService;
import com.talvalor.business.execution.TasksListService;
import com.talvalor.dao.BusClassDAO;
import com.talvalor.dao.BusEntInstanceDAO;
import com.talvalor.dao.BusEntityDAO;
import com.talvalor.dao.EnvironmentDAO;
import com.talvalor.dao.ExtProEleInstanceDAO;
import com.talvalor.dao.PoolDAO;
import com.talvalor.dao.ProfileDAO;
import com.talvalor.vo.BusClaParBindingVo;
import com.talvalor.vo.BusClaParameterVo;
import com.talvalor.vo.BusClassVo;
import com.talvalor.vo.EnvironmentVo;
import com.talvalor.vo.ExecutionVo;
import com.talvalor.vo.PoolVo;
import com.talvalor.vo.ProfileVo;
import com.talvalor.vo.UserVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.custom.CompleteEntityVo;
import com.talvalor.vo.custom.CompleteProcessVo;
import com.talvalor.vo.custom.ExtProEleInstanceVo;
import com.talvalor.vo.filter.TasksListFilterVo;
import com.talvalor.ws.object.ClassResult;
import com.talvalor.ws.object.ExecResult;
import com.talvalor.ws.object.Parameter;
import com.talvalor.ws.object.Parameters;
import com.talvalor.ws.object.Profile;
import com.talvalor.ws.object.QueryData;
import com.talvalor.ws.object.QueryResult;
import com.talvalor.ws.object.Result;
import com.talvalor.ws.object.RowHeader;
import com.talvalor.ws.object.TaskListResult;
import com.talvalor.ws.object.UserData;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.DateFormatException;
import com.st.util.DateUtil;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Class used to execute all the operations.
 */
public class ApiaWSExecution {


	//singleton
	private static final ApiaWSExecution instance = new ApiaWSExecution();

	/**
	 * The private constructor leaves the instance built at class load as the only one. The class
	 * has no other fields, so concurrent calls share no state through it.
	 */
	private ApiaWSExecution() {	}

	/**
	 * Returns the single instance created when the class loads; it never creates another.
	 */
	public static ApiaWSExecution getInstance(){
		return instance;
	}


	//-----------------------------------------------------
	//				WEBSERVICE METHODS
	//-----------------------------------------------------

	/**
	 * Creates an entity. 
	 * @param conn
	 * @param conn2 - may be null
	 * @param environment
	 * @param entity
	 * @param userData
	 * @return
	 * @throws DAOException
	 * @throws DogmaException 
	 * @throws ApiaWSException 
	 */
	public ExecResult createEntity(DBConnection conn, DBConnection conn2, String environment, 
			com.talvalor.ws.object.EntInstance entity, UserData userData) throws ApiaWSException, DogmaException, DAOException {

		//authenticates the user
		com.talvalor.UserData dogmaUserData = authenticate(conn, environment, userData );

		// The entity is built from three parts: the entity definition, a brand-new instance, and
		// the attribute values.
		CompleteEntityVo entityToSave = new CompleteEntityVo();
		entityToSave.setEntityVo(ObjectMapping.loadEntity(conn, dogmaUserData.getEnvironmentId(), entity.getEntity()));

		// A new instance is created from the caller's data, rather than loaded from storage as
		// updateEntity and removeEntity do.
		entityToSave.setEntInstanceVo(ObjectMapping.createEntInstance(conn, entity, dogmaUserData));
		entityToSave.getEntInstanceVo().setBusEntId(entityToSave.getEntityVo().getBusEntId());
		// Sync type 1 is the same value createProcess sets on the entity in its creation branch.
		entityToSave.getEntInstanceVo().setEntitySyncType(1);

		// The caller's attribute values are resolved against the same environment id as the
		// definition.
		entityToSave.setAttributes(ObjectMapping.getAttributes(conn, dogmaUserData.getEnvironmentId(), entity.getAttributes()));

		// The save receives both connections. The Javadoc allows conn2 to be null.
		EntityInstanceService.getInstance().saveEntityWithConnections(conn, conn2, entityToSave, dogmaUserData);

		// This point is reached only if the save did not throw, so a returned result always
		// carries success.
		Result result = successResult();

		ExecResult execResult = new ExecResult();
		execResult.setResult(result);
		// The response instance is mapped after the save call, from the same object that was
		// passed to it.
		execResult.setEntInstance(ObjectMapping.getWSEntInstance(entityToSave));

		return execResult;
	}

	/**
	 * Updates an entity identified by its entity name and identifier
	 * @param conn
	 * @param conn2 - may be null
	 * @param environment
	 * @param entity
	 * @param userData
	 * @return
	 * @throws DAOException
	 * @throws DogmaException 
	 * @throws ApiaWSException 
	 */
	public ExecResult updateEntity(DBConnection conn, DBConnection conn2, String environment,
			com.talvalor.ws.object.EntInstance entity, UserData userData) throws ApiaWSException, DogmaException, DAOException {

		//authenticates the user
		com.talvalor.UserData dogmaUserData = authenticate(conn, environment, userData );

		// Mirrors createEntity, except the instance already exists and goes through syncEntity
		// instead of a save.
		CompleteEntityVo entityToSave = new CompleteEntityVo();
		entityToSave.setEntityVo(ObjectMapping.loadEntity(conn, dogmaUserData.getEnvironmentId(), entity.getEntity()));

		// The existing instance is found by entity name and the caller's identifier, so both must
		// be supplied.
		entityToSave.setEntInstanceVo(ObjectMapping.loadEntInstance(conn, dogmaUserData.getEnvironmentId(), entity.getEntity().getName(),
				entity.getIdentifier()));
		entityToSave.getEntInstanceVo().setBusEntId(entityToSave.getEntityVo().getBusEntId());
		// Sync type 3 is also the value createProcess sets in its alteration and cancel branches.
		entityToSave.getEntInstanceVo().setEntitySyncType(3);

		entityToSave.setAttributes(ObjectMapping.getAttributes(conn, dogmaUserData.getEnvironmentId(), entity.getAttributes()));

		// Both connections go to syncEntity together with the fully assembled entity and the
		// caller's identity.
		EntityInstanceService.getInstance().syncEntity(conn, conn2, entityToSave, dogmaUserData);

		Result result = successResult();

		ExecResult execResult = new ExecResult();
		execResult.setResult(result);
		execResult.setEntInstance(ObjectMapping.getWSEntInstance(entityToSave));

		return execResult;
	}

	/**
	 * Removes the entity identified by its entity name and identifier
	 * @param conn
	 * @param conn2 - may be null
	 * @param environment
	 * @param entity
	 * @param userData
	 * @return
	 * @throws DAOException
	 * @throws DogmaException 
	 * @throws ApiaWSException 
	 */
	public ExecResult removeEntity(DBConnection conn, DBConnection conn2, String environment, 
			com.talvalor.ws.object.EntInstance entity, UserData userData) throws ApiaWSException, DogmaException, DAOException {

		//authenticates the user
		com.talvalor.UserData dogmaUserData = authenticate(conn, environment, userData );

		CompleteEntityVo entityToRemove = new CompleteEntityVo();
		entityToRemove.setEntityVo(ObjectMapping.loadEntity(conn, dogmaUserData.getEnvironmentId(), entity.getEntity()));

		entityToRemove.setEntInstanceVo(ObjectMapping.loadEntInstance(conn, dogmaUserData.getEnvironmentId(), entity.getEntity().getName(),
				entity.getIdentifier()));
		entityToRemove.getEntInstanceVo().setBusEntId(entityToRemove.getEntityVo().getBusEntId());
		// Sync type 5 is set on the loaded instance before it is passed to deleteEntInstance.
		entityToRemove.getEntInstanceVo().setEntitySyncType(5);

		entityToRemove.setAttributes(ObjectMapping.getAttributes(conn, dogmaUserData.getEnvironmentId(), entity.getAttributes()));

		// The two false flags and the user data are passed unchanged. The definition and
		// attributes are not part of this call.
		EntityInstanceService.getInstance().deleteEntInstance(conn, conn2, entityToRemove.getEntInstanceVo(), false, false, dogmaUserData);

		Result result = successResult();

		ExecResult execResult = new ExecResult();
		execResult.setResult(result);
		execResult.setEntInstance(ObjectMapping.getWSEntInstance(entityToRemove));

		return execResult;
	}

	/**
	 * Creates a process instance. Depending on the action of the process, the associated entity instance
	 * is created, loaded for update, or loaded together with the process instance to be cancelled.
	 * @param conn
	 * @param conn2
	 * @param environment
	 * @param process
	 * @param entity
	 * @param userData
	 * @return
	 * @throws DogmaException 
	 * @throws DAOException 
	 * @throws ApiaWSException 
	 */
	public ExecResult createProcess(DBConnection conn, DBConnection conn2, String environment,
			com.talvalor.ws.object.ProInstance process, com.talvalor.ws.object.EntInstance entity, 
			UserData userData ) throws DogmaException, DAOException, ApiaWSException {

		//authenticates the user
		com.talvalor.UserData dogmaUserData = authenticate(conn, environment, userData );

		CompleteProcessVo procToSave = new CompleteProcessVo();
		procToSave.setProcess(ObjectMapping.loadProcess(conn, dogmaUserData.getEnvironmentId(), process.getProcess()));
		// A new process instance is always created here, even in the cancel branch. There the
		// existing instance is loaded separately as proToCancel.
		procToSave.setProcInstance(ObjectMapping.createProInstance(conn, process, dogmaUserData ) );
		procToSave.getProcInstance().setProId(procToSave.getProcess().getProId());
		procToSave.getProcInstance().setProVerId(procToSave.getProcess().getProVerId());
		// Sync type 1 on the process instance matches the value used for new entity instances.
		procToSave.getProcInstance().setEntitySyncType(1);

		// The entity definition is chosen in this order: an entity name given by the caller wins;
		// otherwise the process's default entity is looked up by its busEntId. If neither exists,
		// no definition is set. When entity is non-null, entity.getEntity() must be non-null too.
		CompleteEntityVo entityToSave = new CompleteEntityVo();
		if(entity != null && entity.getEntity().getName() != null) //if the caller has informed the entity
			entityToSave.setEntityVo(ObjectMapping.loadEntity(conn, dogmaUserData.getEnvironmentId(), entity.getEntity()));
		else if(procToSave.getProcess().getEntityProcessVo() != null)//if there is a default entity associated
			entityToSave.setEntityVo(BusEntityDAO.getInstance().getBusEntityVo(conn, dogmaUserData.getEnvironmentId(), procToSave.getProcess().getEntityProcessVo().getBusEntId()));


		//insert
		if(ProcessVo.PROCESS_ACTION_CREATION.equals(procToSave.getProcess().getProAction())){

			// In the creation branch a new entity instance is built from the caller's entity, and
			// the chosen definition's busEntId is stamped on it.
			entityToSave.setEntInstanceVo(ObjectMapping.createEntInstance(conn, entity, dogmaUserData));
			entityToSave.getEntInstanceVo().setBusEntId(entityToSave.getEntityVo().getBusEntId());
			entityToSave.getEntInstanceVo().setEntitySyncType(1);
		}
		//update
		else if(ProcessVo.PROCESS_ACTION_ALTERATION.equals(procToSave.getProcess().getProAction())){

			// In the alteration branch an existing entity instance is loaded by name and
			// identifier, so the caller must pass an entity here.
			entityToSave.setEntInstanceVo(ObjectMapping.loadEntInstance(conn, dogmaUserData.getEnvironmentId(), 
					entity.getEntity().getName(), entity.getIdentifier()));
			entityToSave.getEntInstanceVo().setBusEntId(entityToSave.getEntityVo().getBusEntId());
			entityToSave.getEntInstanceVo().setEntitySyncType(3);
		}
		//cancel
		else if(ProcessVo.PROCESS_ACTION_CANCEL.equals(procToSave.getProcess().getProAction())){

			// The cancel branch loads the entity instance as in alteration. It also loads the
			// process instance named by the process name and the caller's process identifier as
			// the one to cancel. If the action matches none of the three constants, entityToSave
			// gets no instance at all.
			entityToSave.setEntInstanceVo(ObjectMapping.loadEntInstance(conn, dogmaUserData.getEnvironmentId(), 
					entity.getEntity().getName(), entity.getIdentifier()));
			entityToSave.getEntInstanceVo().setBusEntId(entityToSave.getEntityVo().getBusEntId()); //sets the entity associated to the process(default)
			entityToSave.getEntInstanceVo().setEntitySyncType(3);

			//sets the process to be cancelled
			procToSave.setProToCancel(ObjectMapping.loadProInstance(conn, dogmaUserData.getEnvironmentId(), 
					process.getProcess().getName(), process.getIdentifier()));
		}

		// Process attributes are always mapped. Entity attributes are mapped only when the caller
		// sent an entity, so a run using the default entity carries none.
		procToSave.setAttributes(ObjectMapping.getAttributes(conn, dogmaUserData.getEnvironmentId(), process.getAttributes()));
		if(entity != null)
			entityToSave.setAttributes(ObjectMapping.getAttributes(conn, dogmaUserData.getEnvironmentId(), entity.getAttributes()));

		//executes the process
		ProcessExecutionService.getInstance().executeOnConnections(conn, conn2, dogmaUserData.getEnvironmentId(), procToSave, entityToSave, null, dogmaUserData);	

		// executeOnConnections runs the whole process in one call. The result is built only if it
		// returns without throwing.
		Result result = successResult();

		ExecResult execResult = new ExecResult();
		execResult.setResult(result);
		// Both the process instance and the entity instance are mapped into the response.
		execResult.setProInstance(ObjectMapping.getWSProInstance(procToSave));
		execResult.setEntInstance(ObjectMapping.getWSEntInstance(entityToSave));

		return execResult;
	}


	/**
	 * Cancels a process instance.
	 * @param conn
	 * @param conn2
	 * @param environment
	 * @param process
	 * @param userData
	 * @return
	 * @throws DogmaException 
	 * @throws DAOException 
	 * @throws ApiaWSException 
	 */
	public ExecResult cancelProcess(DBConnection conn, DBConnection conn2, String environment,
			com.talvalor.ws.object.ProInstance process, UserData userData) throws DogmaException, DAOException, ApiaWSException  {

		//authenticates the user
		com.talvalor.UserData dogmaUserData = authenticate(conn, environment, userData );

		// Unlike createProcess, nothing is created: the definition and the existing instance are
		// loaded, and the process action is not checked.
		CompleteProcessVo procToSave = new CompleteProcessVo();
		procToSave.setProcess(ObjectMapping.loadProcess(conn, dogmaUserData.getEnvironmentId(), process.getProcess()));
		// The instance is found by process name plus the caller's identifier.
		procToSave.setProcInstance(ObjectMapping.loadProInstance(conn, dogmaUserData.getEnvironmentId(), process.getProcess().getName(), process.getIdentifier()));
		// proId and proVerId are copied from the loaded definition onto the loaded instance before
		// it is handed on.
		procToSave.getProcInstance().setProId(procToSave.getProcess().getProId());
		procToSave.getProcInstance().setProVerId(procToSave.getProcess().getProVerId());

		// prepareProInstance receives only the instance, the two connections and the caller's
		// identity.
		ProcessInstanceService.getInstance().prepareProInstance(conn, conn2, procToSave.getProcInstance(), dogmaUserData);	

		Result result = successResult();

		// The response carries only the success result, without any mapped instances.
		ExecResult execResult = new ExecResult();
		execResult.setResult(result);

		return execResult;
	}


	/**
	 * Closes the named task of the process instance with the informed data.
	 * @param conn
	 * @param conn2
	 * @param environment
	 * @param procTaskName
	 * @param process
	 * @param entity
	 * @param userData
	 * @return
	 * @throws DogmaException 
	 * @throws DAOException 
	 * @throws ApiaWSException 
	 */
	public ExecResult closeTask(DBConnection conn, DBConnection conn2, String environment,
			String procTaskName, com.talvalor.ws.object.ProInstance process, com.talvalor.ws.object.EntInstance entity,
			UserData userData) throws DogmaException, DAOException, ApiaWSException  {

		//authenticates the user
		com.talvalor.UserData dogmaUserData = authenticate(conn, environment, userData );

		// Loads the existing process instance by name and identifier, as cancelProcess does.
		CompleteProcessVo procToSave = new CompleteProcessVo();
		procToSave.setProcess(ObjectMapping.loadProcess(conn, dogmaUserData.getEnvironmentId(), process.getProcess()));
		procToSave.setProcInstance(
			ObjectMapping.loadProInstance(conn, dogmaUserData.getEnvironmentId(), process.getProcess().getName(),process.getIdentifier())
		);
		procToSave.getProcInstance().setProId(procToSave.getProcess().getProId());
		procToSave.getProcInstance().setProVerId(procToSave.getProcess().getProVerId());

		CompleteEntityVo entityToSave = new CompleteEntityVo();
		// The entity definition is chosen by the same rules as in createProcess: an entity name
		// from the caller first, otherwise the process's default entity.
		if(entity != null && entity.getEntity().getName() != null) //if the caller has informed the entity
			entityToSave.setEntityVo(ObjectMapping.loadEntity(conn, dogmaUserData.getEnvironmentId(), entity.getEntity()));
		else if(procToSave.getProcess().getEntityProcessVo() != null)//if there is a default entity associated
			entityToSave.setEntityVo(BusEntityDAO.getInstance().getBusEntityVo(conn, dogmaUserData.getEnvironmentId(), procToSave.getProcess().getEntityProcessVo().getBusEntId()));
		// The entity instance is fetched by the process instance id, not by any identifier from
		// the caller. The instance tied to the process is used even when the caller names an
		// entity.
		entityToSave.setEntInstanceVo(BusEntInstanceDAO.getInstance().getBusEntInstByProInst
			(conn, dogmaUserData.getEnvironmentId(), procToSave.getProcInstance().getProInstId()));

		// Attributes are mapped as in createProcess. Entity attributes apply only when an entity
		// was passed.
		procToSave.setAttributes(ObjectMapping.getAttributes(conn, dogmaUserData.getEnvironmentId(), process.getAttributes()));
		if(entity != null)
			entityToSave.setAttributes(ObjectMapping.getAttributes(conn, dogmaUserData.getEnvironmentId(), entity.getAttributes()));

		// The task to close is located by process instance id and procTaskName within the
		// environment.
		ExtProEleInstanceVo procTaskToTransit = ExtProEleInstanceDAO.getInstance().getExtProEleInstByTask(conn, 
				dogmaUserData.getEnvironmentId(), procToSave.getProcInstance().getProInstId(), procTaskName);

		// applyTaskTransition gets the assembled process, entity and task, with null in the same
		// position where createProcess passes null to executeOnConnections.
		ProcessExecutionService.getInstance().applyTaskTransition(conn, conn2, dogmaUserData.getEnvironmentId(),
				procToSave, entityToSave, procTaskToTransit, null, dogmaUserData);	

		Result result = successResult();

		// Only the success result is returned; the updated instances are not mapped back.
		ExecResult execResult = new ExecResult();
		execResult.setResult(result);

		return execResult;
	}


	/**
	 * Executes the business class named by the param attribute and passes the parameters passed as 
	 * argument to the execution.
	 * The result of class execution returns as parameters.
	 * @param conn
	 * @param conn2
	 * @param environment
	 * @param classeName
	 * @param params
	 * @param userData
	 * @return
	 * @throws DogmaException 
	 * @throws DAOException 
	 * @throws ApiaWSException 
	 */
	public ClassResult executeClass(DBConnection conn, DBConnection conn2, String environment,
			String classeName, Parameters params, UserData userData) throws DogmaException, DAOException, ApiaWSException {

		//authenticates the user
		com.talvalor.UserData dogmaUserData = authenticate(conn, environment, userData );

		// The list stays null unless a parameter is rejected. It then holds the parameter name and
		// the class name, in that order, for the exception.
		ArrayList messages = null;
		// Resolves the class by name in the caller's environment. Only its busClaId is used, to
		// reload it with parameter bindings at the next step.
		BusClassVo busClassVo = ObjectMapping.loadBusClass(conn, dogmaUserData.getEnvironmentId(), classeName);

		// Set by the inner loop when an informed parameter matches a class parameter, and checked
		// after each informed parameter.
		boolean paramFound = false;
		//load the BusClass with parameters
		BusClassVo busClassVoWithParameters = BusClassDAO.getInstance().
				getBusClassWithBinding(conn, dogmaUserData.getEnvironmentId(), busClassVo.getBusClaId(), null);

		// every informed parameter must match a non-output parameter of the class
		if(params != null && params.getParameter() != null) {
			// Each informed parameter is checked against every class parameter. A missing params
			// object or a null array skips binding entirely.
			Parameter[] paramList = params.getParameter();

			for (int i = 0; i < paramList.length; i++) {

				// When the class has no parameter list, this block is skipped and the informed
				// parameters are neither bound nor rejected.
				if (busClassVoWithParameters.getBusClaParams() != null) {
					for (BusClaParameterVo parameterVo : busClassVoWithParameters.getBusClaParams()) {

						// Class parameters with a null name, or whose in/out marker is "O", can
						// never be bound from the call.
						if (parameterVo.getBusClaParName() != null
								&& !"O".equals(parameterVo
										.getBusClaParInOut()))
						{
							// Names are compared with equals, so matching is case-sensitive:
							// "Amount" does not bind "amount".
							if (parameterVo.getBusClaParName().equals(
									paramList[i].getName())) {

								// Each match installs a fresh binding holding the call's value. If
								// the same name is informed twice, as a=1 then a=2, the second
								// pass replaces the binding and the class runs with "2".
								parameterVo
										.setBusClaParBinding(new BusClaParBindingVo());
								parameterVo.getBusClaParBinding()
										.setBusClaParBndValue(
												paramList[i].get_value());
								paramFound = true;
							}
						}
					}

					// An informed name matching no bindable class parameter aborts the call with
					// code 12 before the class runs, so no earlier binding is executed.
					if(!paramFound){
						messages = new ArrayList();
						messages.add(paramList[i].getName());
						messages.add(classeName);
						throw new ApiaWSException(12, messages);
					}

					// The flag is reset for each informed parameter, so one match cannot excuse a
					// later unmatched one.
					paramFound = false;
				}
			}
		}

		// The class is built from the value object carrying the bindings and executed at once. The
		// output parameters are read from that same object after execute returns.
		BusClassFactory.createNewClass(conn, conn2, busClassVoWithParameters,
				null, new ExecutionVo(), dogmaUserData).execute();

		Result result = successResult();

		ClassResult classResult = new ClassResult();
		classResult.setResult(result);
		// Output parameters from the executed class are mapped into WS parameters for the caller.
		classResult.setParameters(ObjectMapping.getWSParameters(busClassVoWithParameters.getBusClaOutParams()));

		return classResult;
	}


	/**
	 * Execute the query named by the parameter queryName and passes the parameters passed as 
	 * argument to the execution.
	 * At most MAX_RESULT_QUERY rows are returned; the result tells whether there were more.
	 * @param conn
	 * @param conn2
	 * @param environment
	 * @param queryName
	 * @param params
	 * @param userData
	 * @return
	 * @throws DogmaException 
	 * @throws DAOException 
	 * @throws ApiaWSException 
	 */
	public QueryResult executeQuery(DBConnection conn, DBConnection conn2, String environment,
			String queryName, Parameters params, UserData userData) throws DogmaException, DAOException, ApiaWSException {

		//authenticates the user
		com.talvalor.UserData dogmaUserData = authenticate(conn, environment, userData );

		// The named query definition is loaded for the authenticated user and turned into an
		// executable query object, which supplies both the filters and the result data.
		Query query = BusClaObjFactory.createQuery(conn, conn2, ObjectMapping.loadQuery(conn, queryName, dogmaUserData), dogmaUserData);

		try {
			if(params != null && params.getParameter() != null){
				if(params.getParameter().length > 0){

					Parameter currParam = null;
					Filter currFilter = null;

					// Each informed parameter must name a filter of the query, and its value is
					// converted according to that filter's type.
					for (int i = 0; i < params.getParameter().length; i++){

						currParam = params.getParameter()[i];
						currFilter = query.getFilter(currParam.getName());

						// An unknown parameter name aborts with code 13. The messages carry the
						// parameter name and the query name.
						if(currFilter == null) { //invalid parameter in the call of the query
							ArrayList messages = new ArrayList();
							messages.add(currParam.getName());
							messages.add(queryName);
							throw new ApiaWSException(13, messages);
						}
						else { //sets the parameter
							// Filters of type "D" parse the value as a date using '/' and ':' as
							// separators. A parse failure on a null or empty value is swallowed
							// and the filter stays unset; any other failure is rethrown as
							// DogmaException with the parse message.
							if("D".equals(currFilter.getType())) {

								try {
									currFilter.setValue(DateUtil.stringToDate(currParam.get_value(), '/', ':', false));
								} catch (DateFormatException dfe) {
									if (currParam.get_value() != null && currParam.get_value().length() > 0)
										throw new DogmaException(dfe.getMessage());
								}
							} else if("N".equals(currFilter.getType())){

								// Type "N" uses Double.valueOf. A non-numeric value throws
								// NumberFormatException, and a null value throws
								// NullPointerException; neither is caught here. Any other type
								// receives the raw string.
								currFilter.setValue(Double.valueOf(currParam.get_value()));
							} else
								currFilter.setValue(currParam.get_value());
						}
					}
				}
			}

			// The query runs only after every informed parameter has been applied.
			query.execute();
		} catch (BusClassException e) {
			throw new DogmaException(e);
		}

		//maps the query result
		QueryData queryData = new QueryData();

		// Headers are copied from the query's result columns even when no rows come back, so an
		// empty result still reports its column names.
		String[] headers = new String[query.getData().getHeadersCount()];
		for (int i = 0; i < query.getData().getHeadersCount(); i++) {
			headers[i] = query.getData().getHeader(i).getName();
		}

		RowHeader header = new RowHeader();
		header.setCol(headers);
		queryData.setHeader(header);

		// With zero rows the row array is never set on queryData, so callers see no rows rather
		// than an empty array.
		if(query.getData().getRowCount() > 0) {

			ArrayList rows = new ArrayList(); 

			String[] currRowValues;
			Row currRowVO;
			com.talvalor.ws.object.Row currRow;

			int i = 0;
			// The loop stops at whichever comes first, the row count or MAX_RESULT_QUERY. With a
			// limit of 100 and 250 rows, i ends at 100.
			for (i = 0; i < query.getData().getRowCount() && i < com.talvalor.Parameters.MAX_RESULT_QUERY.intValue(); i++) {

				currRowVO = query.getData().getRow(i);
				currRowValues = new String[currRowVO.getColumnCount()];

				for (int j = 0; j < currRowVO.getColumnCount(); j++) {
					// Every cell is turned into a string by FmtHTMLObject for the caller's
					// environment, so all column values are returned as text.
					currRowValues[j] = DogmaAbstractBean.FmtHTMLObject
						(dogmaUserData.getEnvironmentId(), currRowVO.getValue(j), null);
				}

				currRow = new com.talvalor.ws.object.Row();
				currRow.setCol(currRowValues);
				rows.add(currRow);
			}

			// Flags more results only when the loop was cut by the limit. With 250 rows and a
			// limit of 100, i is 100 and 100 < 250, so the flag is set. With exactly 100 rows, 100
			// < 100 fails and it stays unset.
			if(i < query.getData().getRowCount() && i == com.talvalor.Parameters.MAX_RESULT_QUERY.intValue()) { //there are more results to be returned
				queryData.setHasMoreResults(true);
			}

			// The untyped list is copied into the typed array that the WS QueryData expects.
			com.talvalor.ws.object.Row[] rows_array = new com.talvalor.ws.object.Row[rows.size()];

			for (int j = 0; j < rows.size(); j++){
				rows_array[j] = (com.talvalor.ws.object.Row)rows.get(j);
			}

			queryData.setRow(rows_array);
		}

		Result result = successResult();

		QueryResult queryResult = new QueryResult();
		queryResult.setResult(result);
		queryResult.setQueryData(queryData);

		return queryResult;
	}


	/**
	 * Authenticates the user and returns a UserData object.
	 * @param conn
	 * @param environment
	 * @param userwsVO
	 * @return
	 * @throws DAOException
	 * @throws ApiaWSException 
	 */
	private com.talvalor.UserData authenticate(DBConnection conn, String environment, UserData userwsVO) throws DAOException, ApiaWSException{

		// Looks up the stored user from the caller's WS user data. A null result or a stored user
		// without a login yields code 1, with the supplied login as the message.
		UserVo userVO = ObjectMapping.getUserVo(conn, userwsVO );
		if(userVO == null || userVO.getUsrLogin() == null){
			ArrayList arrColec = new ArrayList();
			arrColec.add(userwsVO.getUsrLogin());
			throw new ApiaWSException(1, arrColec);
		} else { //authenticates user informations

			// The supplied password must equal the stored usrPassword exactly. A null stored
			// password always fails, and both failures give code 2.
			if(userVO.getUsrPassword() != null && userVO.getUsrPassword().equals(userwsVO.getPassword()) ){

				com.talvalor.UserData userData = new com.talvalor.UserData();

				// The environment is resolved by name only after the password check, so an unknown
				// user is reported before any environment problem.
				EnvironmentVo envVO = ObjectMapping.getEnvironment(conn, environment);
				userData.setEnvironmentId(envVO.getEnvId());
				userData.setEnvironmentName(envVO.getEnvName());
				userData.setEnvironmentTitle(envVO.getEnvTitle());
				userData.setLabelSetId(envVO.getLblSetId());
				// The user id is taken from the stored login rather than from what the caller
				// typed.
				userData.setUserId(userVO.getUsrLogin());

				return userData;
			} else
				throw new ApiaWSException(2);
		}
	}


	//----------------------------------------------------
	//				AUXILIAR METHODS
	//----------------------------------------------------

	/**
	 * Returns a successfull result.
	 * @return
	 */
	private Result successResult(){

		// Builds an ApiaWSException with code 0 only to take its Result. The exception is never
		// thrown.
		return new ApiaWSException(0).getResult();
	}


	/**
	 * Creates a new User in the System and associates it to the current environment.
	 * @param conn
	 * @param conn2 - may be null
	 * @param environment
	 * @param newUser
	 * @param userData
	 * @return
	 * @throws DAOException
	 * @throws DogmaException
	 * @throws ApiaWSException
	 */
	public ExecResult createUser(DBConnection conn, DBConnection conn2, String environment, 
			com.talvalor.ws.object.NewUser newUser, UserData userData) throws ApiaWSException, DogmaException, DAOException {

		com.talvalor.UserData dogmaUserData = authenticate(conn, environment, userData );

		// Login, password and name must all be non-null and non-empty, or the call fails with code
		// 14.
		if(newUser.getLoggin() == null || newUser.getPassword() == null || newUser.getName() == null ||
				newUser.getLoggin().equals("") || newUser.getPassword().equals("") || newUser.getName().equals("")){
			throw new ApiaWSException(14);
		}

		// The login must pass the security facade's format check, or the call fails with code 18.
		if(!SecurityFacade.getInstance().isValidLoginFormat(newUser.getLoggin())){
			throw new ApiaWSException(18);
		}

		// Email is optional: it is format-checked, with code 17 on failure, only when it is
		// non-empty.
		if(newUser.getEmail() != null &&  !newUser.getEmail().equals("") && 
				!SecurityFacade.getInstance().isUserValidEmailFormat(newUser.getEmail())){
			throw new ApiaWSException(17);
		}	

		try {
			// Existence is checked with the lower-cased login, and a return of -1 aborts with code
			// 16. The catch only rethrows the DogmaException.
			if(SecurityFacade.getInstance().existUser(conn, newUser.getLoggin().toLowerCase()) == -1){
				throw new ApiaWSException(16);
			}
		}
		catch(DogmaException de) { throw de; }

		UserVo userVo = new UserVo();
		User user = null;
		Collection userEnvs = new ArrayList();

		// The login is stored lower-cased, matching the lower-cased lookups in removeUser and the
		// association methods.
		userVo.setUsrLogin(newUser.getLoggin().toLowerCase());
		userVo.setUsrPassword(newUser.getPassword());
		userVo.setUsrName(newUser.getName());
		userVo.setUsrEmail(newUser.getEmail());
		userVo.setUsrComments(newUser.getComments());

		// Flag 3 is cleared before the user object is created.
		userVo.setFlagValue(3, false);

		try {
			// A BusClassException while creating the user object is rewrapped as DogmaException
			// with its message.
			user = BusClaObjFactory.getUser(conn, conn2, userVo);
		}
		catch (BusClassException e) {
			throw new DogmaException(e.getMessage());
		}

		// Holds exactly one entry, the target environment's id as a string, which is the
		// environment list handed to includeUser.
		String[] envs_arr = new String[1];

		// A null environment name, or one that matches no environment, fails with code 15.
		if(environment != null) {	
			EnvironmentVo envVo = null;

			try {
				envVo = EnvironmentDAO.getInstance().getEnvironment(conn, environment);

				if(envVo == null)
					throw new ApiaWSException(15);
				else{
					envVo.setEnvId(envVo.getEnvId());
					// The user's current environment is set to the id just found.
					user.setCurrEnvId(envVo.getEnvId());
					envs_arr[0] = String.valueOf(envVo.getEnvId());
				}
			}
			catch(DAOException daox){
				throw daox;
			}

			// The environment value object also goes into the user's environment collection.
			userEnvs.add(envVo);
			userVo.setUserEnvironments(userEnvs);
		}
		else
			throw new ApiaWSException(15);

		// The user gets an empty PoolVo as its auto pool before includeUser runs.
		userVo.setAutoPoolVo(new PoolVo());

		try {
			// The new user is added to the environment listed in envs_arr, acting as the
			// authenticated caller.
			SecurityFacade.getInstance().includeUser(conn, userVo, null, envs_arr, null,null, dogmaUserData, true);
		} 
		catch(DogmaException daox){
			throw daox;
		}

		Result result = successResult();
		ExecResult execResult = new ExecResult();
		execResult.setResult(result);

		return execResult;
	}

	/**
	 * Removes the user from the current environment.
	 * @param conn
	 * @param conn2 - may be null
	 * @param environment
	 * @param usrlogin
	 * @param userData
	 * @return
	 * @throws DAOException
	 * @throws DogmaException
	 * @throws ApiaWSException
	 */
	public ExecResult removeUser(DBConnection conn, DBConnection conn2,
			String environment, java.lang.String usrlogin,
			UserData userData)throws ApiaWSException, DogmaException, DAOException {

		com.talvalor.UserData dogmaUserData = authenticate(conn, environment, userData );

		try {
			// The user is fetched by lower-cased login before the environment checks run.
			UserVo userVo = CoreFacade.getInstance().getUser(usrlogin.toLowerCase());

			// A null or unknown environment name gives code 15.
			if(environment == null)
				throw new ApiaWSException(15);
			else{
				EnvironmentVo envVo = null;

				try {
					envVo = EnvironmentDAO.getInstance().getEnvironment(conn, environment);
					if(envVo == null)
						throw new ApiaWSException(15);
				}
				catch(DAOException daox){
					throw daox;
				}

				// Removes the user only from the resolved environment's id, using both connections
				// and the caller's identity.
				SecurityFacade.getInstance().removeUserFromEnvironment(conn, conn2, userVo, envVo.getEnvId(), dogmaUserData );
			}
		}
		catch(DogmaException dogx) {
			throw dogx;
		}

		Result result = successResult();
		ExecResult execResult = new ExecResult();
		execResult.setResult(result);

		return execResult;
	}



	/**
	 * Updates the user's information in the current environment, keeping its existing
	 * pool and profile associations.
	 * @param conn
	 * @param conn2 - may be null
	 * @param environment
	 * @param newUser
	 * @param userData
	 * @return
	 * @throws DAOException
	 * @throws DogmaException
	 * @throws ApiaWSException
	 */
	public ExecResult updateUser(DBConnection conn, DBConnection conn2,
			String environment, com.talvalor.ws.object.NewUser newUser,
			UserData userData) throws ApiaWSException, DogmaException, DAOException {

		// Applies the same required-field, login-format and email checks as createUser, with codes
		// 14, 18 and 17, but does not check whether the user exists.
		com.talvalor.UserData dogmaUserData = authenticate(conn, environment, userData );

		if(newUser.getLoggin() == null || newUser.getPassword() == null || newUser.getName() == null ||
				newUser.getLoggin().equals("") || newUser.getPassword().equals("") || newUser.getName().equals("")){
			throw new ApiaWSException(14);
		}

		if(!SecurityFacade.getInstance().isValidLoginFormat(newUser.getLoggin())){
			throw new ApiaWSException(18);
		}

		if(newUser.getEmail() != null &&  !newUser.getEmail().equals("") && 
				!SecurityFacade.getInstance().isUserValidEmailFormat(newUser.getEmail())){
			throw new ApiaWSException(17);
		}

		UserVo userVo = new UserVo();
		User user = null;
		Collection userEnvs = new ArrayList();

		// The login is lower-cased here as well, so it matches how createUser stored it.
		userVo.setUsrLogin(newUser.getLoggin().toLowerCase());
		userVo.setUsrPassword(newUser.getPassword());
		userVo.setUsrName(newUser.getName());
		userVo.setUsrEmail(newUser.getEmail());
		userVo.setUsrComments(newUser.getComments());

		userVo.setFlagValue(3, false);

		try {
			user = BusClaObjFactory.getUser(conn, conn2, userVo);
		}
		catch (BusClassException e) {
			throw new DogmaException(e.getMessage());
		}

		// Filled with the environment id just as in createUser, but nothing later in this method
		// reads it.
		String[] envs_arr = new String[1];

		// A null or unknown environment name gives code 15. Otherwise the environment is attached
		// to both the User object and the UserVo.
		if(environment != null) {	
			EnvironmentVo envVo = null;

			try {
				envVo = EnvironmentDAO.getInstance().getEnvironment(conn, environment);

				if(envVo == null)
					throw new ApiaWSException(15);
				else{
					envVo.setEnvId(envVo.getEnvId());
					user.setCurrEnvId(envVo.getEnvId());
					envs_arr[0] = String.valueOf(envVo.getEnvId());
				}
			}
			catch(DAOException daox){
				throw daox;
			}

			userEnvs.add(envVo);
			userVo.setUserEnvironments(userEnvs);

			try {

				//retrieves the existing profile and pool associations
				String[] poolsToUser = CoreFacade.getInstance().getUserPoolsStrings(userVo.getUsrLogin());
				// The user's current profile and pool ids are read back and passed to
				// updateUserEnv unchanged, so this update keeps the existing memberships.
				String[] profArr = SecurityFacade.getInstance().getUserProfilesStrings(conn, userVo.getUsrLogin());

				// The flag passed here is true, while the association methods pass false for the
				// same position.
				SecurityFacade.getInstance().updateUserEnv(conn, envVo.getEnvId(), userVo, dogmaUserData, true,
						profArr, poolsToUser, null, dogmaUserData.getUserId() );
			} 
			catch(DogmaException dogx){
				throw dogx;
			}
		}
		else
			throw new ApiaWSException(15);

		Result result = successResult();
		ExecResult execResult = new ExecResult();
		execResult.setResult(result);

		return execResult;
	}

	
	
	/**
	 * Creates a new WORKGROUP in the Environment.
	 * @param conn
	 * @param environment
	 * @param group
	 * @param userData
	 * @return
	 * @throws ApiaWSException
	 * @throws DogmaException
	 * @throws DAOException
	 */
	public ExecResult createGroup(DBConnection conn,
			String environment, com.talvalor.ws.object.Group group,
			UserData userData) throws ApiaWSException, DogmaException, DAOException {

		com.talvalor.UserData dogmaUserData = authenticate(conn, environment, userData );

		PoolVo poolVo = new PoolVo();
		Collection environments = new ArrayList();
		// The target environment id is the only entry in the collection passed to insertPool.
		environments.add(ObjectMapping.getEnvironment(conn, environment).getEnvId());

		// Group names are stored upper-cased, matching the upper-cased lookups in removeGroup,
		// updateGroup and the association methods.
		poolVo.setPoolName(group.getName().toUpperCase());
		poolVo.setPoolDesc(group.getDescription());
		poolVo.setPoolAllEnvs(0);
		poolVo.setPoolGenerated("0");

		// An empty group name fails with code 14 before insertPool is called.
		if(group.getName() == null || group.getName().equals("")){
			throw new ApiaWSException(14);
		}

		try {
			// The pool is created for the single listed environment. The catch blocks only
			// rethrow.
			SecurityFacade.getInstance().insertPool(conn, poolVo, environments, dogmaUserData,false,false);
		}
		catch(DAOException daox){
			throw daox;
		}
		catch(DogmaException dogx){
			throw dogx;
		}

		Result result = successResult();
		ExecResult execResult = new ExecResult();
		execResult.setResult(result);

		return execResult;
	}

	/**
	 * Removes the workgroup named by the groupName param.
	 * @param conn
	 * @param environment
	 * @param groupName
	 * @param userData
	 * @return
	 * @throws ApiaWSException
	 * @throws DogmaException
	 * @throws DAOException
	 */
	public ExecResult removeGroup(DBConnection conn,
			String environment, String groupName, UserData userData) throws ApiaWSException, DogmaException, DAOException {

		com.talvalor.UserData dogmaUserData = authenticate(conn, environment, userData );

		// The pool is looked up by upper-cased name, with a false Boolean flag, before the
		// environment is checked.
		PoolVo poolVo = PoolDAO.getInstance().getPoolVo(conn, groupName.toUpperCase(), Boolean.valueOf(false));

		// A null or unknown environment name gives code 15.
		if(environment == null)
			throw new ApiaWSException(15);
		else{
			EnvironmentVo envVo = null;

			try {
				envVo = EnvironmentDAO.getInstance().getEnvironment(conn, environment);
				if(envVo == null)
					throw new ApiaWSException(15);
			}
			catch(DAOException daox){
				throw daox;
			}
			
			//removes the pool from the environment
			Object erro = SecurityFacade.getInstance().removePoolEnv
				(conn, envVo.getEnvId(), poolVo, dogmaUserData.getUserId());
			
			// removePoolEnv reports failure by returning an object instead of throwing. Any
			// non-null return becomes code 20.
			if (erro != null) {
				throw new ApiaWSException(20);
			}
		
			Result result = successResult();
			ExecResult execResult = new ExecResult();
			execResult.setResult(result);

			return execResult;
		}
	}

	
	/**
	 * Updates the informations about a WORKGROUP.
	 * @param conn
	 * @param environment
	 * @param oldGroupName
	 * @param newGroup
	 * @param userData
	 * @return
	 * @throws ApiaWSException
	 * @throws DogmaException
	 * @throws DAOException
	 */
	public ExecResult updateGroup(DBConnection conn,
			String environment, String oldGroupName, com.talvalor.ws.object.Group newGroup,
			UserData userData) throws ApiaWSException, DogmaException, DAOException {

		com.talvalor.UserData dogmaUserData = authenticate(conn, environment, userData );

		// The existing pool is found by its old upper-cased name, then renamed in place to the new
		// upper-cased name along with the new description.
		PoolVo poolVo = PoolDAO.getInstance().getPoolVo(conn, oldGroupName.toUpperCase(), Boolean.valueOf(false));
		
		poolVo.setPoolName(newGroup.getName().toUpperCase());
		poolVo.setPoolDesc(newGroup.getDescription());
		
		// Only the renamed value object and the caller's id are passed. This method does no
		// environment lookup beyond authenticate.
		SecurityFacade.getInstance().updatePoolEnv(conn, poolVo, dogmaUserData.getUserId() );

		Result result = successResult();
		ExecResult execResult = new ExecResult();
		execResult.setResult(result);

		return execResult;
	}


	
	/**
	 * Creates a new profile in the system, associated with the environment.
	 * @param conn
	 * @param environment
	 * @param profile
	 * @param userData
	 * @return
	 * @throws ApiaWSException
	 * @throws DogmaException
	 * @throws DAOException
	 */
	public ExecResult createProfile(DBConnection conn,
			String environment, Profile profile, UserData userData) throws ApiaWSException, DogmaException, DAOException {

		com.talvalor.UserData dogmaUserData = authenticate(conn, environment, userData );

		ProfileVo profVo = new ProfileVo();

		// The environment is resolved by name to get the id that the profile is created in.
		EnvironmentVo envVo = ObjectMapping.getEnvironment(conn, environment);
		
		// Profile names are stored upper-cased, as the profile lookups in this class expect.
		profVo.setPrfName(profile.getName().toUpperCase());
		profVo.setPrfDesc(profile.getDescription());
		
		// An empty profile name fails with code 14 before the profile is created.
		if(profile.getName() == null || profile.getName().equals("")){
			throw new ApiaWSException(14);
		}

		try {
			SecurityFacade.getInstance().createProfile(conn, profVo, dogmaUserData.getUserId(), envVo.getEnvId());
		}
		catch(DogmaException dogx){
			throw dogx;
		}

		Result result = successResult();
		ExecResult execResult = new ExecResult();
		execResult.setResult(result);

		return execResult;
	}

	
	
	/**
	 * Removes a profile from the system
	 * @param conn
	 * @param environment
	 * @param prfName
	 * @param userData
	 * @return
	 * @throws ApiaWSException
	 * @throws DogmaException
	 * @throws DAOException
	 */
	public ExecResult removeProfile(DBConnection conn,
			String environment, String prfName, UserData userData) throws ApiaWSException, DogmaException, DAOException {

		com.talvalor.UserData dogmaUserData = authenticate(conn, environment, userData );

		// The profile is looked up by upper-cased name before the environment is checked.
		ProfileVo profileVo = ProfileDAO.getInstance().getProfileVoByName(conn, prfName.toUpperCase());

		// A null or unknown environment name gives code 15.
		if(environment == null)
			throw new ApiaWSException(15);
		else{
			EnvironmentVo envVo = null;

			try {
				envVo = EnvironmentDAO.getInstance().getEnvironment(conn, environment);
				if(envVo == null)
					throw new ApiaWSException(15);
			}
			catch(DAOException daox){
				throw daox;
			}
		
			// removeProfile returns its DogmaException instead of throwing it. A non-null return
			// is reported as code 19.
			DogmaException erro = SecurityFacade.getInstance().removeProfile
				(conn, dogmaUserData.getUserId(), envVo.getEnvId(), false, profileVo);
			
			if (erro != null) {
				throw new ApiaWSException(19);
			}
		
			Result result = successResult();
			ExecResult execResult = new ExecResult();
			execResult.setResult(result);

			return execResult;
		}
	}

	
	
	/**
	 * Updates an already existing profile.
	 * @param conn
	 * @param environment
	 * @param oldProfName
	 * @param newProfile
	 * @param userData
	 * @return
	 * @throws ApiaWSException
	 * @throws DogmaException
	 * @throws DAOException
	 */
	public ExecResult updateProfile(DBConnection conn,
			String environment, String oldProfName, Profile newProfile, UserData userData) throws ApiaWSException, DogmaException, DAOException {

		com.talvalor.UserData dogmaUserData = authenticate(conn, environment, userData );

		// The existing profile is found by its old upper-cased name, and the environment is
		// resolved by name.
		ProfileVo profileVo = ProfileDAO.getInstance().getProfileVoByName(conn, oldProfName.toUpperCase());

		EnvironmentVo envVo = ObjectMapping.getEnvironment(conn, environment);

		// A missing profile, a missing environment, or an empty new name all give code 14.
		if(profileVo == null || envVo == null || newProfile.getName() == null || newProfile.getName().equals("")){
			throw new ApiaWSException(14);
		}
        
		// The loaded profile is renamed in place to the new upper-cased name.
		profileVo.setPrfName(newProfile.getName().toUpperCase());
		profileVo.setPrfDesc(newProfile.getDescription());
		
		try {
			// The old upper-cased name is passed alongside the renamed value object and the
			// environment id.
			SecurityFacade.getInstance().updateProfile
				(conn, oldProfName.toUpperCase(), profileVo, dogmaUserData.getUserId(), envVo.getEnvId());
		}
		catch(DAOException daox){
			// Unlike most methods here, a DAOException from the facade is rewrapped as
			// DogmaException instead of being rethrown as is.
			throw new DogmaException(daox);
		}
		catch(DogmaException dogx){
			throw dogx;
		}

		Result result = successResult();
		ExecResult execResult = new ExecResult();
		execResult.setResult(result);

		return execResult;
	}

	
	
	/**
	 * Associates a user to a workgroup
	 * @param conn
	 * @param conn2
	 * @param environment
	 * @param userLogin
	 * @param groupName
	 * @param userData
	 * @return
	 * @throws ApiaWSException
	 * @throws DogmaException
	 * @throws DAOException
	 */
	public ExecResult associateUserToGroup(DBConnection conn, DBConnection conn2,
			String environment, String userLogin, String groupName, UserData userData) throws ApiaWSException, DogmaException, DAOException {

		com.talvalor.UserData dogmaUserData = authenticate(conn, environment, userData );

		// Both the user login and the group name are required; missing or empty values give code
		// 14.
		if(userLogin == null || groupName == null || userLogin.equals("") || groupName.equals(""))
			throw new ApiaWSException(14);

		// The user is looked up by lower-cased login and the pool by upper-cased name. If either
		// is missing, the call fails with code 14.
		UserVo userVo = CoreFacade.getInstance().getUser(userLogin.toLowerCase());
		PoolVo poolVo = PoolDAO.getInstance().getPoolVo(conn, groupName.toUpperCase(), Boolean.valueOf(false));

		if(userVo == null || poolVo == null)
			throw new ApiaWSException(14);
		else {

			User user = null;
			Collection userEnvs = new ArrayList();

			try {
				// A User object is built so its current environment can be set. BusClassException
				// is rewrapped as DogmaException.
				user = BusClaObjFactory.getUser(conn, conn2, userVo);
			}
			catch (BusClassException e) {
				throw new DogmaException(e.getMessage());
			}

			// A null or unknown environment name gives code 15. Otherwise the environment is
			// attached to the User and the UserVo.
			if(environment != null) {	
				EnvironmentVo envVo = null;

				try {
					envVo = EnvironmentDAO.getInstance().getEnvironment(conn, environment);

					if(envVo == null)
						throw new ApiaWSException(15);
					else{
						envVo.setEnvId(envVo.getEnvId());
						user.setCurrEnvId(envVo.getEnvId());
					}
				}
				catch(DAOException daox){
					throw daox;
				}

				userEnvs.add(envVo);
				userVo.setUserEnvironments(userEnvs);

				try {

					//retrieves the existing pool associations
					String[] poolsToUser = CoreFacade.getInstance().getUserPoolsStrings(userVo.getUsrLogin());
					//adds the pool to the array
					String[] poolsToUser_arr = null;
					
					boolean existe = false;
					// Checks whether the pool is already a membership by comparing its id, as a
					// string, with each current pool id.
					for(int i = 0; i < poolsToUser.length; i++){
						if (poolsToUser[i].equals(poolVo.getPoolId().toString()))
							existe = true;
					}
					
					// Existing memberships are kept as they are. A new one is appended at the end:
					// for ["4","9"] and pool 7 the result is ["4","9","7"], while pool 9 leaves
					// ["4","9"] unchanged.
					if(existe)
						poolsToUser_arr = poolsToUser;
					else {
						poolsToUser_arr = new String[poolsToUser.length + 1];
						
						int i = 0;
						for(i = 0; i < poolsToUser.length; i++){
							poolsToUser_arr[i] = poolsToUser[i];
						}
						poolsToUser_arr[i] = poolVo.getPoolId().toString();
					}

					// The current profile ids are passed back unchanged, so only the pool list
					// changes.
					String[] profArr = SecurityFacade.getInstance().getUserProfilesStrings(conn, userVo.getUsrLogin());
					
					// updateUserEnv receives the full rebuilt pool list, not just the added pool.
					SecurityFacade.getInstance().updateUserEnv(conn, envVo.getEnvId(), userVo, dogmaUserData, false,
							profArr, poolsToUser_arr, null, dogmaUserData.getUserId() );
				} 
				catch(DogmaException dogx){
					throw dogx;
				}
			}
			else
				throw new ApiaWSException(15);

			Result result = successResult();
			ExecResult execResult = new ExecResult();
			execResult.setResult(result);

			return execResult;
		}
	}



	/**
	 * Desassociates a user from a WORKGROUP
	 * @param conn
	 * @param conn2
	 * @param environment
	 * @param userLogin
	 * @param groupName
	 * @param userData
	 * @return
	 * @throws ApiaWSException
	 * @throws DogmaException
	 * @throws DAOException
	 */
	public ExecResult desassociateUserToGroup(DBConnection conn, DBConnection conn2,
			String environment, String userLogin, String groupName, UserData userData) throws ApiaWSException, DogmaException, DAOException {

		com.talvalor.UserData dogmaUserData = authenticate(conn, environment, userData );

		// Runs the same input, lookup and environment checks as associateUserToGroup, with codes
		// 14 and 15.
		if(userLogin == null || groupName == null || userLogin.equals("") || groupName.equals(""))
			throw new ApiaWSException(14);

		UserVo userVo = CoreFacade.getInstance().getUser(userLogin.toLowerCase());
		PoolVo poolVo = PoolDAO.getInstance().getPoolVo(conn, groupName.toUpperCase(), Boolean.valueOf(false));

		if(userVo == null || poolVo == null)
			throw new ApiaWSException(14);
		else {

			User user = null;
			Collection userEnvs = new ArrayList();

			try {
				user = BusClaObjFactory.getUser(conn, conn2, userVo);
			}
			catch (BusClassException e) {
				throw new DogmaException(e.getMessage());
			}

			if(environment != null) {	
				EnvironmentVo envVo = null;

				try {
					envVo = EnvironmentDAO.getInstance().getEnvironment(conn, environment);

					if(envVo == null)
						throw new ApiaWSException(15);
					else{
						envVo.setEnvId(envVo.getEnvId());
						user.setCurrEnvId(envVo.getEnvId());
					}
				}
				catch(DAOException daox){
					throw daox;
				}

				userEnvs.add(envVo);
				userVo.setUserEnvironments(userEnvs);

				try {

					//retrieves the existing pool associations
					String[] poolsToUser = CoreFacade.getInstance().getUserPoolsStrings(userVo.getUsrLogin());

					//removes the pool from the array
					String[] poolsToUser_arr = null;
					
					// Checks whether the pool's id string appears in the user's current pool ids.
					boolean existe = false;
					for(int i = 0; i < poolsToUser.length; i++){
						if (poolsToUser[i].equals(poolVo.getPoolId().toString()))
							existe = true;
					}
					
					// The new array is one shorter when the pool is a member, and the same length
					// otherwise.
					if(existe)
						poolsToUser_arr = new String[poolsToUser.length - 1];
					else
						poolsToUser_arr = new String[poolsToUser.length];
					
					// Copies every id except the pool's own, keeping their order. For
					// ["4","9","7"] and pool 9 the result is ["4","7"].
					int j = 0;
					for(int i = 0; i < poolsToUser.length; i++){
						if (!poolsToUser[i].equals(poolVo.getPoolId().toString())){
							poolsToUser_arr[j] = poolsToUser[i];
							j++;
						}
					}

					// The current profile ids are passed back unchanged, so only pool membership
					// changes.
					String[] profArr = SecurityFacade.getInstance().getUserProfilesStrings(conn, userVo.getUsrLogin());
					
					SecurityFacade.getInstance().updateUserEnv(conn, envVo.getEnvId(), userVo, dogmaUserData, false,
							profArr, poolsToUser_arr, null, dogmaUserData.getUserId() );
				} 
				catch(DogmaException dogx){
					throw dogx;
				}
			}
			else
				throw new ApiaWSException(15);

			Result result = successResult();
			ExecResult execResult = new ExecResult();
			execResult.setResult(result);

			return execResult;
		}
	}

	
	/**
	 * Associates a user to a profile
	 * @param conn
	 * @param conn2
	 * @param environment
	 * @param userLogin
	 * @param profileName
	 * @param userData
	 * @return
	 * @throws ApiaWSException
	 * @throws DogmaException
	 * @throws DAOException
	 */
	public ExecResult associateUserToProfile(DBConnection conn, DBConnection conn2,
			String environment, String userLogin, String profileName, UserData userData) throws ApiaWSException, DogmaException, DAOException {

		com.talvalor.UserData dogmaUserData = authenticate(conn, environment, userData );

		// Runs the same input, lookup and environment checks as the group methods, but looks up a
		// profile by upper-cased name.
		if(userLogin == null || profileName == null || userLogin.equals("") || profileName.equals(""))
			throw new ApiaWSException(14);

		UserVo userVo = CoreFacade.getInstance().getUser(userLogin.toLowerCase());
		ProfileVo profileVo = ProfileDAO.getInstance().getProfileVoByName(conn, profileName.toUpperCase());

		if(userVo == null || profileVo == null)
			throw new ApiaWSException(14);
		else {

			User user = null;
			Collection userEnvs = new ArrayList();

			try {
				user = BusClaObjFactory.getUser(conn, conn2, userVo);
			}
			catch (BusClassException e) {
				throw new DogmaException(e.getMessage());
			}

			if(environment != null) {	
				EnvironmentVo envVo = null;

				try {
					envVo = EnvironmentDAO.getInstance().getEnvironment(conn, environment);

					if(envVo == null)
						throw new ApiaWSException(15);
					else{
						envVo.setEnvId(envVo.getEnvId());
						user.setCurrEnvId(envVo.getEnvId());
					}
				}
				catch(DAOException daox){
					throw daox;
				}

				userEnvs.add(envVo);
				userVo.setUserEnvironments(userEnvs);

				try {

					//retrieves the existing pool associations
					String[] poolArr = CoreFacade.getInstance().getUserPoolsStrings(userVo.getUsrLogin());

					//adds the profile to the array
					String[] profArr = SecurityFacade.getInstance().getUserProfilesStrings(conn, userVo.getUsrLogin());
					String[] profArr_arr = null;
					
					// Checks whether the profile's id, as a string, is already among the user's
					// profile ids.
					boolean existe = false;
					for(int i = 0; i < profArr.length; i++){
						if (profArr[i].equals(profileVo.getPrfId().toString()))
							existe = true;
					}
					
					// Appends the profile id when it is absent: for ["2"] and profile 5 the result
					// is ["2","5"]. If it is present, the list is reused unchanged.
					if(existe)
						profArr_arr = profArr;
					else {
						profArr_arr = new String[profArr.length + 1];
						
						int i = 0;
						for(i = 0; i < profArr.length; i++){
							profArr_arr[i] = profArr[i];
						}
						profArr_arr[i] = profileVo.getPrfId().toString();
					}
					
					// updateUserEnv receives the full rebuilt profile list together with the
					// unchanged pools.
					SecurityFacade.getInstance().updateUserEnv(conn, envVo.getEnvId(), userVo, dogmaUserData, false,
							profArr_arr, poolArr, null, dogmaUserData.getUserId() );
				} 
				catch(DogmaException dogx){
					throw dogx;
				}
			}
			else
				throw new ApiaWSException(15);

			Result result = successResult();
			ExecResult execResult = new ExecResult();
			execResult.setResult(result);

			return execResult;
		}
	}

	
	/**
	 * Desassociates a user from a profile
	 * @param conn
	 * @param conn2
	 * @param environment
	 * @param userLogin
	 * @param profileName
	 * @param userData
	 * @return
	 * @throws ApiaWSException
	 * @throws DogmaException
	 * @throws DAOException
	 */
	public ExecResult desassociateUserToProfile(DBConnection conn, DBConnection conn2,
			String environment, String userLogin, String profileName, UserData userData) throws ApiaWSException, DogmaException, DAOException {

		com.talvalor.UserData dogmaUserData = authenticate(conn, environment, userData );

		// Runs the same input, lookup and environment checks as associateUserToProfile, with codes
		// 14 and 15.
		if(userLogin == null || profileName == null || userLogin.equals("") || profileName.equals(""))
			throw new ApiaWSException(14);

		UserVo userVo = CoreFacade.getInstance().getUser(userLogin.toLowerCase());
		ProfileVo profileVo = ProfileDAO.getInstance().getProfileVoByName(conn, profileName.toUpperCase());

		if(userVo == null || profileVo == null)
			throw new ApiaWSException(14);
		else {

			User user = null;
			Collection userEnvs = new ArrayList();

			try {
				user = BusClaObjFactory.getUser(conn, conn2, userVo);
			}
			catch (BusClassException e) {
				throw new DogmaException(e.getMessage());
			}

			if(environment != null) {	
				EnvironmentVo envVo = null;

				try {
					envVo = EnvironmentDAO.getInstance().getEnvironment(conn, environment);

					if(envVo == null)
						throw new ApiaWSException(15);
					else{
						envVo.setEnvId(envVo.getEnvId());
						user.setCurrEnvId(envVo.getEnvId());
					}
				}
				catch(DAOException daox){
					throw daox;
				}

				userEnvs.add(envVo);
				userVo.setUserEnvironments(userEnvs);

				try {

					//retrieves the existing pool associations
					String[] poolArr = CoreFacade.getInstance().getUserPoolsStrings(userVo.getUsrLogin());

					//removes the profile from the array
					String[] profArr = SecurityFacade.getInstance().getUserProfilesStrings(conn, userVo.getUsrLogin());
					String[] profArr_arr = null;
					
					// Checks whether the profile's id string appears among the user's current
					// profile ids.
					boolean existe = false;
					for(int i = 0; i < profArr.length; i++){
						if (profArr[i].equals(profileVo.getPrfId().toString()))
							existe = true;
					}
					
					// The new array is one shorter when the profile is held, and the same length
					// when it is not.
					if(existe)
						profArr_arr = new String[profArr.length - 1];
					else
						profArr_arr = new String[profArr.length];
					
					// Copies every id except the removed profile's, keeping their order. For
					// ["2","5"] and profile 5 the result is ["2"].
					int j = 0;
					for(int i = 0; i < profArr.length; i++){
						if (!profArr[i].equals(profileVo.getPrfId().toString())){
							profArr_arr[j] = profArr[i];
							j++;
						}
					}
					
					// Pools pass through unchanged; only the rebuilt profile list differs from the
					// stored one.
					SecurityFacade.getInstance().updateUserEnv(conn, envVo.getEnvId(), userVo, dogmaUserData, false,
							profArr_arr, poolArr, null, dogmaUserData.getUserId() );
				} 
				catch(DogmaException dogx){
					throw dogx;
				}
			}
			else
				throw new ApiaWSException(15);

			Result result = successResult();
			ExecResult execResult = new ExecResult();
			execResult.setResult(result);

			return execResult;
		}
	}

	
	/**
	 * Returns all the ready tasks that matches the informed filters.
	 * @param conn
	 * @param environment
	 * @param filter
	 * @param userData
	 * @return
	 * @throws DogmaException
	 * @throws DAOException
	 * @throws ApiaWSException
	 */
	public TaskListResult executeReadyTaskList(DBConnection conn,
			String environment, com.talvalor.ws.object.Filter filter , UserData userData) throws DogmaException, DAOException, ApiaWSException {

		com.talvalor.UserData dogmaUserData = authenticate(conn, environment, userData );
		// The environment is looked up by name again to get the id for the task list call. filter
		// must be non-null, because its fields are read directly.
		EnvironmentVo envVo = ObjectMapping.getEnvironment(conn, environment);
		
		TasksListFilterVo filters = new TasksListFilterVo();
		// Numeric filters apply only when non-zero, and text filters only when non-null and
		// non-empty. Each one becomes an equality condition joined with AND on the numeric field
		// code passed.
		if(filter.getEntNumber() != 0)
			filters.addFilter("AND", 10, "=", 
					String.valueOf(filter.getEntNumber()));

		if(filter.getProNumber() != 0)
			filters.addFilter("AND", 7, "=", 
					String.valueOf(filter.getProNumber()));

		if(filter.getEntPrefix() != null && !filter.getEntPrefix().equals(""))
			filters.addFilter("AND", 9, "=", filter.getEntPrefix());

		if(filter.getProPrefix() != null && !filter.getProPrefix().equals(""))
			filters.addFilter("AND", 6, "=", filter.getProPrefix());

		if(filter.getEntPostfix() != null && !filter.getEntPostfix().equals(""))
			filters.addFilter("AND", 11, "=", filter.getEntPostfix());

		if(filter.getProPostfix() != null && !filter.getProPostfix().equals(""))
			filters.addFilter("AND", 8, "=", filter.getProPostfix());

		if(filter.getTaskTitle() != null && !filter.getTaskTitle().equals(""))
			filters.addFilter("AND", 50, "=", filter.getTaskTitle());

		if(filter.getProcessTitle() != null && !filter.getProcessTitle().equals(""))
			filters.addFilter("AND", 51, "=", filter.getProcessTitle());

		if(filter.getGroupName() != null && !filter.getGroupName().equals(""))
			filters.addFilter("AND", 3, "=", filter.getGroupName());

		// Both date filters are compared using the value's toString form.
		if(filter.getProcessCreationDate() != null)
			filters.addFilter("AND", 5, "=", filter.getProcessCreationDate().toString());

		if(filter.getTaskReadyDate() != null)
			filters.addFilter("AND", 4, "=", filter.getTaskReadyDate().toString());


		// The first condition's logical operator is cleared, so only the conditions after it carry
		// AND.
		if (filters.getConditions().size() > 0)
			(filters.getConditions().iterator().next()).setLogicOp("");

		// Asks for up to TSK_LIST_MAX_PAG × ROWS_PER_PAGE_TSK_LIST rows starting from argument 0;
		// with 5 pages of 20 rows that is 100. Passes "R" as the list kind and the caller's user
		// id.
		String tasksListData = TasksListService.getInstance().getTasksListXML(conn, 0, (com.talvalor.Parameters.TSK_LIST_MAX_PAG.intValue() * com.talvalor.Parameters.ROWS_PER_PAGE_TSK_LIST),
				"R", dogmaUserData.getUserId(), envVo.getEnvId(), filters, 46);

		Result result = successResult();

		TaskListResult taskListResult = new TaskListResult();
		taskListResult.setResult(result);
		// The task list comes back as an XML string and is put into the response without further
		// mapping.
		taskListResult.setTaskListData(tasksListData);

		return taskListResult;
	}

	
	/**
	 * Returns all the acquired tasks for the logged user that matches the informed filters.
	 * @param conn
	 * @param environment
	 * @param filter
	 * @param userData
	 * @return
	 * @throws DogmaException
	 * @throws DAOException
	 * @throws ApiaWSException
	 */
	public TaskListResult executeAcquiredTaskList(DBConnection conn,
			String environment, com.talvalor.ws.object.Filter filter, UserData userData) throws DogmaException, DAOException, ApiaWSException {

		// Builds filters the same way as executeReadyTaskList. The only difference is the "I" list
		// kind passed to the task list service.
		com.talvalor.UserData dogmaUserData = authenticate(conn, environment, userData );
		EnvironmentVo envVo = ObjectMapping.getEnvironment(conn, environment);
		
		// Each non-zero number and each non-empty string adds an AND equality condition on its
		// field code, exactly as in the ready list.
		TasksListFilterVo filters = new TasksListFilterVo();
		if(filter.getEntNumber() != 0)
			filters.addFilter("AND", 10, "=", 
					String.valueOf(filter.getEntNumber()));

		if(filter.getProNumber() != 0)
			filters.addFilter("AND", 7, "=", 
					String.valueOf(filter.getProNumber()));

		if(filter.getEntPrefix() != null && !filter.getEntPrefix().equals(""))
			filters.addFilter("AND", 9, "=", filter.getEntPrefix());

		if(filter.getProPrefix() != null && !filter.getProPrefix().equals(""))
			filters.addFilter("AND", 6, "=", filter.getProPrefix());

		if(filter.getEntPostfix() != null && !filter.getEntPostfix().equals(""))
			filters.addFilter("AND", 11, "=", filter.getEntPostfix());

		if(filter.getProPostfix() != null && !filter.getProPostfix().equals(""))
			filters.addFilter("AND", 8, "=", filter.getProPostfix());

		if(filter.getTaskTitle() != null && !filter.getTaskTitle().equals(""))
			filters.addFilter("AND", 50, "=", filter.getTaskTitle());

		if(filter.getProcessTitle() != null && !filter.getProcessTitle().equals(""))
			filters.addFilter("AND", 51, "=", filter.getProcessTitle());

		if(filter.getGroupName() != null && !filter.getGroupName().equals(""))
			filters.addFilter("AND", 3, "=", filter.getGroupName());

		if(filter.getProcessCreationDate() != null)
			filters.addFilter("AND", 5, "=", filter.getProcessCreationDate().toString());

		if(filter.getTaskReadyDate() != null)
			filters.addFilter("AND", 4, "=", filter.getTaskReadyDate().toString());

		// Clears the first condition's operator so that only the conditions after it carry AND.
		if (filters.getConditions().size() > 0)
			(filters.getConditions().iterator().next()).setLogicOp("");

		// Uses the same row cap as the ready list, but with "I" instead of "R", for the
		// authenticated user and environment.
		String tasksListData = TasksListService.getInstance().getTasksListXML(conn, 0, (com.talvalor.Parameters.TSK_LIST_MAX_PAG.intValue() * com.talvalor.Parameters.ROWS_PER_PAGE_TSK_LIST),
				"I", dogmaUserData.getUserId(), envVo.getEnvId(), filters, 46);

		Result result = successResult();

		TaskListResult taskListResult = new TaskListResult();
		taskListResult.setResult(result);
		taskListResult.setTaskListData(tasksListData);

		return taskListResult;
	}
}
