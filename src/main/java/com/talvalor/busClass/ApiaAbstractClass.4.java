package com.talvalor.busClass;
import com.tortezo.core.ApiFacade;
import com.tortezo.security.SecurityFacade;
import com.talvalor.condition.ConditionEvaluator;
import com.talvalor.workflow.WorkflowException;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.busClass.annotations.BusClassParameter;
import com.talvalor.busClass.object.BusClaObjFactory;
import com.talvalor.busClass.object.Parameter;
import com.talvalor.busClass.object.Scheduler;
import com.talvalor.busClass.object.Task;
import com.talvalor.business.DocumentService;
import com.talvalor.business.execution.ProcessInstanceService;
import com.talvalor.business.execution.ProcessExecutionService;
import com.talvalor.business.execution.EntityInstanceService;
import com.talvalor.business.execution.ProEleInstanceService;
import com.talvalor.dao.BusClassDAO;
import com.talvalor.dao.BusEntEvtBusClassDAO;
import com.talvalor.dao.FrmFldEvtBusClassDAO;
import com.talvalor.dao.PoolDAO;
import com.talvalor.dao.ProEleEvtBusClassDAO;
import com.talvalor.dao.ProEvtBusClassDAO;
import com.talvalor.dao.TaskDAO;
import com.talvalor.util.DogmaUtil;
import com.talvalor.vo.BusClaParBindingVo;
import com.talvalor.vo.BusClaParameterVo;
import com.talvalor.vo.BusClassVo;
import com.talvalor.vo.BusEntEvtBusClassVo;
import com.talvalor.vo.BusEntInstanceVo;
import com.talvalor.vo.CustomParametersVo;
import com.talvalor.vo.EventVo;
import com.talvalor.vo.ExecutionVo;
import com.talvalor.vo.FormVo;
import com.talvalor.vo.FrmEvtBusClassVo;
import com.talvalor.vo.FrmFieldVo;
import com.talvalor.vo.FrmFldEvtBusClassVo;
import com.talvalor.vo.ProEleEvtBusClassVo;
import com.talvalor.vo.ProEleInstanceVo;
import com.talvalor.vo.ProEvtBusClassVo;
import com.talvalor.vo.ProInstanceVo;
import com.talvalor.vo.SchBusClaActivityVo;
import com.talvalor.vo.custom.CompleteEntityVo;
import com.talvalor.vo.custom.CompleteProcessVo;
import com.talvalor.vo.custom.ExtProEleInstAttributeVo;
import com.talvalor.vo.custom.ExtProEleInstanceVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBAdmin;
import com.st.db.dataAccess.DBConnection;
import com.st.util.log.Log;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Base for business classes: subclasses supply executeClass(), and execute() wraps it with the
 * configured skip conditions, injection and write-back of annotated parameters, persistence of
 * changed entities, processes, schedulers and custom parameters, and the return of borrowed
 * connections.
 */
abstract public class ApiaAbstractClass extends ConnectionDAO{
	
	private DBConnection apiaConn = null;
	private DBConnection apiaConnection; 

	private UserData userData;
	
	
	/**
	 * Permite cargar la lógica de la clase de negocio.
	 */
	protected abstract void executeClass() throws BusClassException;
	
	BusClassVo busClaVo;

	public Collection<CustomParametersVo> customParametersToUpdate;

	private EventVo event;
	private Integer envId;
	private Integer proInstId;
	private CompleteProcessVo completeProcessVo;
	protected CompleteEntityVo completeEntityVo; 
	protected ExtProEleInstanceVo completeElementVo;
	
	
	private SchBusClaActivityVo schActivityVo;
	
	
	private Collection<CompleteEntityVo> completeEntities;
	private Collection<CompleteProcessVo> completeProcesses;
	private Collection<Scheduler> schedulers;
	private HashMap<String,Collection<ExtProEleInstAttributeVo>> elementAttributes = new HashMap<String,Collection<ExtProEleInstAttributeVo>>();

	/**
	 * Connections handed out during execution. They are returned in execute()'s finally block,
	 * each to the manager whose name was stored with it.
	 */
	ArrayList<ConnectionHolder> openConnections = new ArrayList<ConnectionHolder>();

	/**
	 * Conexión abierta junto con el nombre del manejador de base de datos que la entregó
	 */
	private class ConnectionHolder {
		public DBConnection connection;
		public String name;

		public DBConnection getConnection() {
			return connection;
		}

		public void setConnection(DBConnection connection) {
			this.connection = connection;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}
	
	/**
	 * Schedules a business class by name. Arguments are matched to the class's parameter
	 * definitions by position, so their order must follow getBusClaParams(). When the class
	 * defines no parameters, params is ignored.
	 */
	public boolean scheduleBusinessClass(String busClassName, Collection<Object> params,String schName,Date firstExecution,String periodicity) throws BusClassException{

		// Every argument except params is required; a null one raises error 20 with this method's
		// name.
		if (busClassName == null || schName == null || firstExecution == null || periodicity == null) {
			Collection<String> idParam = new ArrayList<String>();
			idParam.add("scheduleBusinessClass");
			throw new BusClassException(20, idParam);
		}
		BusClassVo busClaVo;
		try{
			busClaVo = BusClassDAO.getInstance().getCompleteBusClassByName(apiaConn, getEnvId(), busClassName);
			if(busClaVo == null || busClaVo.getBusClaId() == null){
				Collection<String> idParam = new ArrayList<String>();
				idParam.add(busClassName);				
				throw new BusClassException(16,idParam);					
			}
		}catch(DAOException e){
			throw new BusClassException(e);
		}
			
		Collection<BusClaParameterVo> paramsVo = busClaVo.getBusClaParams();
		SchBusClaActivityVo schVo = new SchBusClaActivityVo();
		if(paramsVo != null){
			if(params == null){

				Collection<String> idParam = new ArrayList<String>();
				idParam.add(busClassName);	
				idParam.add(Integer.toString(paramsVo.size()));
				throw new BusClassException(17,idParam);	
			}
			// The argument count must equal the number of defined parameters; otherwise error 17
			// reports the expected count.
			if(paramsVo.size() != params.size()){
				Collection<String> idParam = new ArrayList<String>();
				idParam.add(busClassName);	
				idParam.add(Integer.toString(paramsVo.size()));
				throw new BusClassException(17,idParam);	
			}
			
			Collection<BusClaParBindingVo> bindings = new ArrayList<BusClaParBindingVo>();
			BusClaParBindingVo binding = null;
			BusClaParameterVo paramVo = null;
			Iterator<BusClaParameterVo> it = paramsVo.iterator();
			for (Object object : params) {
				binding = new BusClaParBindingVo();
				// Safe to advance without hasNext() because both sizes were checked equal.
				paramVo = it.next();
				String type = paramVo.getBusClaParType();
				if(object instanceof Integer){
					if(type.equals("N"))
						binding.setBusClaParBndValue(((Integer)object).doubleValue());
					else{
						Collection<String> idParam = new ArrayList<String>();
						idParam.add(busClassName);						
						throw new BusClassException(18,idParam);	
					}
				}else if(object instanceof Double){
					if(type.equals("N"))
						binding.setBusClaParBndValue(((Double)object));
					else{
						Collection<String> idParam = new ArrayList<String>();
						idParam.add(busClassName);						
						throw new BusClassException(18,idParam);	
					}
				}else if(object instanceof String){
					if(type.equals("S"))
						binding.setBusClaParBndValue((String)object);
					else{
						Collection<String> idParam = new ArrayList<String>();
						idParam.add(busClassName);						
						throw new BusClassException(18,idParam);	
					}
				}else if(object instanceof Date){
					if(type.equals("D"))
						binding.setBusClaParBndValue(((Date)object).toString());
					else{
						Collection<String> idParam = new ArrayList<String>();
						idParam.add(busClassName);						
						throw new BusClassException(18,idParam);	
					}
				}
				
				binding.setEnvId(getEnvId());
				binding.setBusClaId(paramVo.getBusClaId());
				binding.setBusClaParId(paramVo.getBusClaParId());
				binding.setBusClaParBndId(null);
				binding.setBusClaParBndType("V");
				bindings.add(binding);
			}
			bindings = DogmaUtil.compareCollections(bindings, schVo.getParams());
			schVo.setParams(bindings);
		}else
			schVo.setParams(null);
					
		schVo.setBusClaId(busClaVo.getBusClaId());
		schVo.setSchName(schName);
		schVo.setEnvId(getEnvId());
		schVo.setPeriodicity(periodicity);
		schVo.setFirstExecution(firstExecution);
		try {
			ApiFacade.getInstance().insertScheduler(apiaConn, schVo, getUserData());
		} catch (DogmaException e) {
			// Only the message of the DogmaException is kept; its cause is not passed on.
			throw new BusClassException(e.getMessage());
		}
		return true;
	}	
	
	public final ExecutionVo executeFormApi() throws BusClassException {
		try {
			return execute();
		} catch (DAOException | DogmaException e) {
			e.printStackTrace();
			throw new BusClassException(e);
		}
	}
	
	/**
	 * Carga la lógica de la clase de negocio implementada por el usuario.
	 * El método se ejecuta sólo si cumple con las condiciones configuradas 
	 */
	public final ExecutionVo execute() throws DAOException, DogmaException {
		ExecutionVo execution = null;
		
		boolean shouldContinue = true;

		//Si la bandera 0 está activa se devuelve el resultado sin ejecutar la clase
		if (busClaVo.getFlagValue(0)){
			return getExecution();
		}
		//Si se debe cumplir la condición, verifico si lo cumple
		//En el caso que no la cumpla, se debe cortar la ejecución y devolver lo que se obtuvo al momento.  
		try {
			shouldContinue = shouldExecute();
		} catch (BusClassException e) {
			throw new DogmaException(e);
		}
		if (!shouldContinue){
			return getExecution();
		}
		
		//Si es un horario se debe saltear la ejecución
		try {
			Task tsk = getCurrentTask();
			// A current task in the "tskScheduler" group skips the class. If no task can be
			// obtained, the exception is ignored and execution goes on.
			if (tsk!=null && tsk.getGroup()!=null && tsk.getGroup().getName().equals("tskScheduler")){
				return getExecution();
			}
		}catch (BusClassException e) {}
		
		
		
		
		// The start time serves both as the id in the debug lines and as the base for the elapsed
		// time logged in the finally block.
		long uniqueId = System.currentTimeMillis(), t2;
		Log.debug("<--EXECUTE CLASS : "+uniqueId+" : " + busClaVo.getBusClaName() + "---->");
		String uniqueStr = Log.startTimer(301006, busClaVo.getBusClaName(), busClaVo.getBusClaName());
		this.storeThreadData(null, null);
		
		MaxExecTimeMonitor monitor = null;
		try {
		
			Collection<Field> injectedFields = new ArrayList<Field>();
			boolean errorFlag = injectParameters(injectedFields);
					
			// The monitor starts only for a scheduled activity with the mail flag set and a
			// maximum time above zero.
			if(schActivityVo != null 
					&& schActivityVo.getFlagOnMaxExecTimeSendMail()
					&& schActivityVo.getSchMaxExecTime().intValue() > 0){
				monitor = new MaxExecTimeMonitor(schActivityVo);
				monitor.start();
			}
			
			executeClass();

			// The monitor is interrupted as soon as the class returns, so only an overrun during
			// executeClass() is watched.
			if (monitor!=null){
				try {
					if (monitor.isAlive())
						monitor.interrupt();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			
			//Actualización de celdas si la clase de negocio es de tipo proceso
			if("P".equals(busClaVo.getBusClaType()) 
					&& errorFlag ){
				Field field = null;
				for (Iterator<Field> iterator = injectedFields.iterator(); iterator.hasNext();) {
					field = iterator.next();
					field.setAccessible(true);	
					BusClassParameter annotation = field.getAnnotation(BusClassParameter.class);
					
					//Si el resultado es de entrada no hago nada
					if (annotation.inOut() == BusClassParameter.IOType.IN)
						continue;
					
					Parameter param = getParameter(annotation.name());
					String fieldType = field.getType().getSimpleName();
					
					//Se chequean los tipos de datos entre el parámetro que estoy inyectando al atributo instanciado y el que se configuró en el método
					validateFieldType(param.getType(), annotation.type(), field);
					
					//Si el valor devuelto es un "Collection", entonces asumo que el parámetro es múltiple
					if (fieldType.equals(Collection.class.getSimpleName())){
						param.setMultipleValues((Collection)field.get(this));
					}
					
					//Lo mismo sucede para el resto de los tipos de datos. En este caso asumo que tiene un único valor y no es MULTIPLE
					else if (fieldType.equals(String.class.getSimpleName())){
						param.setValue((String)field.get(this));
					}
					else if (fieldType.equals(Date.class.getSimpleName())){
						param.setValue((Date)field.get(this));
					}
					else if (fieldType.equals(Integer.class.getSimpleName())){
						param.setValue((Integer)field.get(this));
					}
					else if (fieldType.equals(Double.class.getSimpleName())){
						param.setValue((Double)field.get(this));
					}
					
				}
			}
			
			
			// Persistence only runs after executeClass() and the write-back complete without an
			// exception; on failure nothing queued by the class is saved.
			afterExcecute();
			
	
		}
		catch (BusClassException busException) {
			
			//Se liberan los documentos
			if(completeProcesses != null){
				for (CompleteProcessVo completeProcess : completeProcesses) {
					if(completeProcess.getCompEntity() != null){
						DocumentService.getInstance().markInsertedDocumentsNew(completeProcess.getCompEntity().getDocuments());
					}
					DocumentService.getInstance().markInsertedDocumentsNew(completeProcess.getDocuments());
				}
			}
			
			// User exceptions still propagate but are not logged as an event.
			if (!busException.isUserException())
				Log.logSingleEvent(201002, busClaVo.getBusClaName(), 1, busException.getMessage(), busException.getCause() );
			try {
				if (monitor!=null && monitor.isAlive())
					monitor.interrupt();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			throw new DogmaException(busException);
		}
		catch (Throwable t) {
			
			//Se liberan los documentos
			if(completeProcesses != null){
				for (CompleteProcessVo completeProcess : completeProcesses) {
					if(completeProcess.getCompEntity() != null){
						DocumentService.getInstance().markInsertedDocumentsNew(completeProcess.getCompEntity().getDocuments());
					}
					DocumentService.getInstance().markInsertedDocumentsNew(completeProcess.getDocuments());
				}
			}
				
			throw new DogmaException(t);
		}
		finally {
			// Runs on success and on every failure, so each connection recorded in openConnections
			// goes back to the manager named in its holder.
			Iterator<ConnectionHolder> it = openConnections.iterator();
			while (it.hasNext()) {
				ConnectionHolder connectionHolder = (ConnectionHolder) it.next();				
				DBAdmin.getDBManager(connectionHolder.getName()).returnConnection(connectionHolder.getConnection(), busClaVo.getBusClaName());
				Log.debug("[CONNECTION] ["+connectionHolder.getConnection().toString()+"] [ApiaAbstractClass] Closed (Time: "+System.currentTimeMillis()+")");
			}
			t2 = System.currentTimeMillis() ;
			Log.perfDebug((t2 - uniqueId), "BC," + busClaVo.getBusClaName());
			Log.debug("<--END EXECUTE CLASS : "+uniqueId+" : " + busClaVo.getBusClaName() + "---->");
			Log.stopTimer(301006, uniqueStr);
		}
		// The result is read after the finally block, so connections are already returned when it
		// is built.
		execution = getExecution();
		return execution;
	}
	
	/**
	 * Se ejecuta luego del método implementado por el usuario
	 */
	public void afterExcecute() throws DogmaException, DAOException, BusClassException{
		
		//Si hay atributos asociados a las instancias de Elementos se los impacto en la DB
		if (elementAttributes!=null && elementAttributes.size()>0){
			// All writes in this method use the fixed user id "busClass", not the executing user.
			UserData userData = new UserData();
			userData.setUserId("busClass");
			String taskName = null;
			if(completeElementVo!=null){
				taskName = completeElementVo.getTskName();
			}
			ProEleInstanceService.getInstance().syncProEleInstAttributes(apiaConn, getEnvId(), elementAttributes, taskName,userData);
		}
		
		
		//Se consultan la entidades de todos los procesos que se deben sincronizar y agregan
			if(completeProcesses!=null){
				if (completeEntities == null)
					completeEntities = new ArrayList<CompleteEntityVo>();
				
				for (CompleteProcessVo completeProcess : completeProcesses) {
					// Entities of existing processes join the entity pass so they are synced
					// before their processes; new processes are left out because they are executed
					// below with their own entity. contains() keeps an entity shared by several
					// processes from being handled twice.
					if (!completeProcess.isNew() && completeProcess.getCompEntity()!=null && !completeEntities.contains(completeProcess.getCompEntity()))
						completeEntities.add(completeProcess.getCompEntity());
				}
			}
			
	
		//Si se tienen entidades, se las recorre y ejecuta según corresponda
			if (completeEntities!=null){
				UserData userData = new UserData();
				userData.setUserId("busClass");
				Iterator<CompleteEntityVo> it = completeEntities.iterator();
				while (it.hasNext()) {
					CompleteEntityVo compEntityVo = it.next();
					if (compEntityVo.isNew()){
						EntityInstanceService.getInstance().saveEntityWithConnections(apiaConn, apiaConnection, compEntityVo,userData);
						compEntityVo.setMustSync(false);
					}
					else{
						// For an existing entity, deletion takes precedence over sync; an entity
						// flagged for neither is left untouched.
						if (compEntityVo.mustDelete()){
							EntityInstanceService.getInstance().deleteEntInstance(apiaConn, apiaConnection, compEntityVo.getEntInstanceVo(), true, false, userData);
						}
						else if (compEntityVo.mustSync()){
							EntityInstanceService.getInstance().syncEntity(apiaConn, apiaConnection, compEntityVo, userData);
						}
					}
				}
			}		

		//Se consultan los procesos que se deben sincronizar y agregan
			if(completeProcesses!=null){	
				UserData userData = new UserData();
				userData.setUserId("busClass");
				//Se recorren los procesos y se los corre  o sincroniza según corresponda
				Iterator<CompleteProcessVo> it = completeProcesses.iterator();
				
				while (it.hasNext()) {
					CompleteProcessVo proInstanceVo = it.next();
					if (proInstanceVo.isNew()){
						// A new process without an entity gets one from the factory before it is
						// executed, and mustSync is cleared so it is not synced again.
						if(proInstanceVo.getCompEntity() == null){
							proInstanceVo.setCompEntity(BusClaObjFactory.createEntity(apiaConn, envId, proInstanceVo));
						}
						ProcessExecutionService.getInstance().executeOnConnections(apiaConn, apiaConnection, envId, proInstanceVo, proInstanceVo.getCompEntity(), null, userData);
						proInstanceVo.setMustSync(false);
					}
					else if (proInstanceVo.mustSync()){
						ProcessInstanceService.getInstance().refreshAndSyncProcess(apiaConn, apiaConnection, proInstanceVo, (ProEleInstanceVo)null,userData);
					}
				}//fin while para procesos
			}
		
			
		//Se crean todos los scheduledores (si es que hay que crear)
			if(schedulers!=null){	
				UserData userData = new UserData();
				userData.setUserId("busClass");
				Collection sch = new ArrayList();
				Iterator<Scheduler> it = schedulers.iterator();
				while (it.hasNext()) {
					Scheduler scheduler = it.next();
					sch.add(scheduler.getSch());
				}
				ApiFacade.getInstance().syncScheduler(apiaConn, envId, sch, userData);
			}
			
			if (customParametersToUpdate != null) {
				UserData userData = new UserData();
				userData.setUserId("busClass");
				Iterator<CustomParametersVo> it = customParametersToUpdate.iterator();
				CustomParametersVo tempCustomParametersVo = null;
	
				while (it.hasNext()) {
					tempCustomParametersVo = it.next();
					SecurityFacade.getInstance().updateCustomParameter(apiaConn, tempCustomParametersVo, userData);
				}
	
				// Custom parameters are reloaded after all updates so that later reads see the new
				// values.
				com.talvalor.Parameters.loadCustomParameters(apiaConn);
			}
			
			// Clears the thread data stored at the start of execute(); this is reached only when
			// every step above succeeds.
			clearThreadData();
	}

	
	/**
	 * Método que verifica si la clase de negocio debe ejecutarse según los parámetros de ejecución definidos
	 * @throws BusClassException
	 */
	private boolean shouldExecute() throws BusClassException, DogmaException {
		try {
			boolean shouldExecute = true;
			
			
			Integer busClassId = busClaVo.getBusClaId();

			//Si no hay evento, no hay condiciones de ejecución de clase de negocio
			EventVo event = getEvent(); 
			if (event==null)
				return shouldExecute;

			//Se precarga la información común a todas las validaciones
			String userName = userData.getUserId();
			// Task and pool names stay empty strings when there is no element, task or pool.
			String taskName = "";
			if (completeElementVo!=null && completeElementVo.getProElement().getTskId()!=null){
				taskName = TaskDAO.getInstance().getTaskVo(apiaConn, envId, completeElementVo.getProElement().getTskId()).getTskName(); 
			}
			
			String poolName = "";
			if (completeElementVo!=null && completeElementVo.getPoolId()!=null){
				poolName = PoolDAO.getInstance().getPoolVo(apiaConn, completeElementVo.getPoolId()).getPoolName();
			}

		
			String extMtdName = "";
			
			if (event.getEvtSource() instanceof FrmFieldVo || event.getEvtSource() instanceof FormVo){
				
				//Sólo se evalúa si hay un formulario asociado
				if (getFormBean()!=null){
					FormVo formVo = getFormBean().getFormDefinition(); 
					
					FrmEvtBusClassVo evtVo2 = null;
					FrmFldEvtBusClassVo evtVo = null;
									
					if (event.getEvtSource() instanceof FormVo){
						Collection formEvts = formVo.getFormEvents();
						if (formEvts!=null){
							Iterator evtItt = formEvts.iterator();
							while (shouldExecute && evtItt.hasNext()) {
								evtVo2 = (FrmEvtBusClassVo) evtItt.next();
							    if (evtVo2.getBusClaId().equals(busClassId) && 
							    		evtVo2.getEvtId().equals(event.getEvtId()) 
							    		){
							    	if (evtVo2.getFrmEvtBusClaExecOrder().equals(this.event.getExecOrder())){
								    	if (evtVo2.getFrmEvtBusClaSkipCond()!=null && evtVo2.getFrmEvtBusClaSkipCond().length() > 0 ){
								    		shouldExecute = ConditionEvaluator.evaluateCondition(
								    				apiaConn, 
								    				envId, 
								    				null, 
								    				evtVo2.getFrmEvtBusClaSkipCond(),
								    				evtVo2.getFrmEvtBusClaSkipCondSql(),
								    				proInstId,
								    				completeEntityVo, 
								    				completeProcessVo,
								    				false, 
								    				userName, 
								    				poolName,
								    				taskName, 
								    				extMtdName);
								    	}
							    	}
							    }
							}
						}
					}
					else if (event.getEvtSource() instanceof FrmFieldVo){
							
						try {
							// Field events are loaded for the whole form and filtered by the field
							// id of the event source.
							Collection evts = FrmFldEvtBusClassDAO.getInstance().getFrmFieldsEventsForForm(apiaConn, envId, formVo.getFrmId());
							if (evts!=null){
								Iterator evtItt = evts.iterator();
								while (shouldExecute && evtItt.hasNext()) {
									evtVo = (FrmFldEvtBusClassVo) evtItt.next();
								    if (evtVo.getBusClaId().equals(busClassId) && 
								    		evtVo.getEvtId().equals(event.getEvtId()) &&
								    		evtVo.getFrmFldId().equals(((FrmFieldVo)event.getEvtSource()).getFrmFldId()) &&
								    		evtVo.getFrmFldEvtBusClaExecOrder().equals(this.event.getExecOrder())){
									    	if (evtVo.getFrmFldEvtBcSkipCond()!=null && evtVo.getFrmFldEvtBcSkipCond().length() > 0 ){
									    		shouldExecute = ConditionEvaluator.evaluateCondition(
									    				apiaConn, 
									    				envId, 
									    				null, 
									    				evtVo.getFrmFldEvtBcSkipCond(),
									    				evtVo.getFrmFldEvtBcSkipCondSql(),
									    				proInstId, 
									    				completeEntityVo, 
									    				completeProcessVo, 
									    				false, 
									    				userName, 
									    				poolName,
									    				taskName, 
									    				extMtdName);
									    	}
								    }
								}
							}
		
						} catch (Exception e) {
							throw new BusClassException(e);
						}					
					}
		
				}
			}
			else if (event.getEvtSource() instanceof ProEleInstanceVo || event.getEvtSource() instanceof ProInstanceVo){

				ProEleEvtBusClassVo evtProEleVo = null;
				ProEvtBusClassVo evtProVo = null;
				
				// Process id and version come from the element when one is present, otherwise from
				// the process instance.
				Integer procId = null;
				Integer procVerId = null;
				
				if(completeElementVo != null){
					procId = completeElementVo.getProId();
					procVerId = completeElementVo.getProVerId();
				}else{
					ProInstanceVo procInstVo = completeProcessVo.getProcInstance(); 
					procId = procInstVo.getProId();
					procVerId = procInstVo.getProVerId();					
				}
				
				if (event.getEvtSource() instanceof ProEleInstanceVo){
					Collection evts = ProEleEvtBusClassDAO.getInstance().getTaskEventsForProcess(apiaConn, envId, procId, procVerId);
					if (evts!=null){
						Iterator evtItt = evts.iterator();
						while (shouldExecute && evtItt.hasNext()) {
							evtProEleVo = (ProEleEvtBusClassVo) evtItt.next();
						    if (evtProEleVo.getProEleId().equals(completeElementVo.getProEleId()) && 
						    		evtProEleVo.getBusClaId().equals(busClassId) && 
						    		evtProEleVo.getEvtId().equals(event.getEvtId()) &&
						    		evtProEleVo.getProEleEvtBusClaExeOrder().equals(this.event.getExecOrder())){
						    	if (evtProEleVo.getProEleEvtBusClaSkipCondition()!=null && evtProEleVo.getProEleEvtBusClaSkipCondition().length() > 0  ){
						    		shouldExecute = ConditionEvaluator.evaluateCondition(
						    				apiaConn, 
						    				envId, 
						    				null, 
						    				evtProEleVo.getProEleEvtBusClaSkipCondition(),
						    				evtProEleVo.getProEleEvtBusClaSkipConditionSql(),
						    				proInstId,
						    				null, 
						    				null, 
						    				true, 
						    				userName, 
						    				poolName,
						    				taskName, 
						    				extMtdName);
						    	}
						    }
						}
					}
				}
				else if (event.getEvtSource() instanceof ProInstanceVo){
					Collection evts = ProEvtBusClassDAO.getInstance().getProcessEvents(apiaConn, envId, procId, procVerId);
					if (evts!=null){
						Iterator evtItt = evts.iterator();
						while (shouldExecute && evtItt.hasNext()) {
							evtProVo = (ProEvtBusClassVo) evtItt.next();
						    if (evtProVo.getBusClaId().equals(busClassId) && 
						    		evtProVo.getEvtId().equals(event.getEvtId())&&
						    		evtProVo.getProEvtBusClaExeOrder().equals(this.event.getExecOrder())){
						    	if (evtProVo.getProEvtBusClaSkipCondition()!=null && evtProVo.getProEvtBusClaSkipCondition().length() > 0  ){
						    		shouldExecute = ConditionEvaluator.evaluateCondition(
						    				apiaConn,  
						    				envId, 
						    				null, 
						    				evtProVo.getProEvtBusClaSkipCondition(),
						    				evtProVo.getProEvtBusClaSkipConditionSql(),
						    				proInstId, 
						    				null, 
						    				null, 
						    				true, 
						    				userName, 
						    				poolName,
						    				taskName, 
						    				extMtdName);
						    	}
						    }
						}
					}
				}
			}
			else if (event.getEvtSource() instanceof BusEntInstanceVo){
				
				BusEntEvtBusClassVo evtVo = null;
				Collection evts = BusEntEvtBusClassDAO.getInstance().getEntityEvents(apiaConn, envId, completeEntityVo.getEntityVo().getBusEntId());
				if (evts!=null){
					Iterator evtItt = evts.iterator();
					while (shouldExecute && evtItt.hasNext()) {
						evtVo = (BusEntEvtBusClassVo) evtItt.next();
					    if ( 	evtVo.getBusClaId().equals(busClassId) && 
					    		evtVo.getEvtId().equals(event.getEvtId())&&
					    		evtVo.getBusEntEvtBusClaExecOrder().equals(event.getExecOrder())){
					    	if (evtVo.getBusEntEvtBusClaSkipCondition()!=null && evtVo.getBusEntEvtBusClaSkipCondition().length() > 0  ){
					    		shouldExecute = ConditionEvaluator.evaluateCondition(
					    				apiaConn,  
					    				envId, 
					    				null, 
					    				evtVo.getBusEntEvtBusClaSkipCondition(),
					    				evtVo.getBusEntEvtBusClaSkipConditionSql(),
					    				this.proInstId,
					    				completeEntityVo, 
					    				null, 
					    				true, 
					    				userName, 
					    				poolName,
					    				taskName, 
					    				extMtdName);
					    	}
					    }
					}
				}
			}
					
			return shouldExecute;
		} catch (DAOException e) {
			throw new DogmaException(e);
		} catch (WorkflowException e) {
			throw new BusClassException(e);
		}catch (Exception e) {
			throw new BusClassException(e);
		}
		

	}

}
