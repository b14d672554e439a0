/*
 * Shell command that completes a task of a process instance, or instead prepares a link that opens
 * that task in a new tab. beforeExecution reads the parameters and resolves the process
 * definition. It then picks the instance, either by its record identifier or by age among
 * instances holding the task, and loads the business process and its entity. Last, it either
 * builds a task-action URL or stores the matching available Task. afterExecution acts on that
 * state: a non-null URL becomes an open-tab message, otherwise the stored task is completed, and
 * createStringCommand writes the command text back from a map of values.
 */
package biz.lanrevik.apia.framework.command.local;

import biz.lanrevik.apia.framework.command.BasicInstruction;
import biz.lanrevik.apia.framework.command.BasicInstructionParameter;
import biz.lanrevik.apia.framework.command.InstructionExecutionException;
import biz.lanrevik.apia.vo.TasksListColumnVo;
import biz.lanrevik.apia.vo.filter.TaskListFilterVo;
import biz.lanrevik.sdk.util.CollectionUtil;

import com.tortezo.core.ApiFacade;
import com.tortezo.core.CoreFacade;
import com.tortezo.execution.ExecutionFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.busClass.BusClassException;
import com.talvalor.busClass.object.Identifier;
import com.talvalor.busClass.object.Task;
import com.talvalor.business.execution.TasksListService;
import com.talvalor.controller.ThreadData;
import com.talvalor.vo.ProInstanceVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.TasksListVo;
import com.st.util.StringUtil;
import com.st.util.labels.LabelManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

public class TaskComplete extends ApiaBasicAgrupationInstruction{
	private static final String TASK_NAME_PARAM = "taskName";
	private static final String PROCESS_NAME_PARAM = "processName";
	private static final String NUM_OF_PROC_RECORD_PARAM = "numOfProcRecord";
	private static final String ORDER_PARAM = "order";
	private static final String TRUE_VALUE = "TRUE";
	private static final String OPEN_PARAM = "open";
	private static final String TASK_ACTION_URL = "apia.execution.TaskAction.run?action=getTask&forceAcquire=true";
	private static final String PRIORITY_PARAM = "priority";
	public static final String COMMAND_NAME = "TaskComplete";
	/**
	 * Label texts are resolved once, when the class is initialised, with the user data of the
	 * thread that triggers initialisation; PRIORITY_LABEL is looked up without user data.
	 */
	private static final String TASK_COMPLETE_LABEL 	= LabelManager.getName(ThreadData.getUserData(), "msgTaskComplete"); 
	private static final String TASK_NAME_LABEL 		= LabelManager.getName(ThreadData.getUserData(), "msgTaskName"); 
	private static final String PROCESS_NAME_LABEL 		= LabelManager.getName(ThreadData.getUserData(), "msgProcessName"); 
	private static final String PRIORITY_LABEL 			= LabelManager.getName("lblMonProPriority"); 
	private static final String ORDER_LABEL 			= LabelManager.getName(ThreadData.getUserData(), "msgProcessOrder"); 
	private static final String NUM_OF_PROC_RECORD_LABEL 	= LabelManager.getName(ThreadData.getUserData(), "lblMonInstProNroReg"); 
	private static final String OPEN_LABEL 				= LabelManager.getName(ThreadData.getUserData(), "msgTaskCompleteOpen"); 
	/**
	 * Holds the raw open parameter; only a case-insensitive TRUE switches the command to the
	 * open-in-tab path.
	 */
	private String openFlag;
	/**
	 * Set only on the complete path of beforeExecution, and it is the object afterExecution
	 * completes.
	 */
	private Task task;
	private static final String LOW_PRIORITY = "LOW";
	private static final String NORMAL_PRIORITY = "NORMAL";
	private static final String HIGH_PRIORITY = "HIGH";
	private static final String URGENT_PRIORITY = "URGENT";
	/**
	 * Parameter values are kept in fields so that getCurrentInfo and afterExecution, called
	 * separately from beforeExecution, see the same values.
	 */
	String taskName;
	String proName;
	String numOfProcessRecord;
	String order;
	
	//Invoke options TaskComplete with embedded options.
	public static final String EXAMPLE_OF_USE = "TaskComplete -"+TASK_NAME_PARAM+"=\"{objectName}\" -"+PROCESS_NAME_PARAM+"=\"{objectName}\""
			+ " [-"+NUM_OF_PROC_RECORD_PARAM+"=\"{number}\"]"
			+ " [-"+ORDER_PARAM+"=\"{NEWEST | OLDER}\"]"
			+ " [-"+OPEN_PARAM+"=\"{"+TRUE_VALUE+" | FALSE}\"]"
			+ " (\n    "
			+ "[TaskAddComment -comment=\"{text}\"]\n    "
			+ "[ProcessSetAttributeValue -attName=\"{attributeName}\" -value=\"{attributeValue}\" [-index=\"{indexNumber}\"]]\n    "
			+ "[ProcessSetAttributeValue -attName=\"{attributeName}\" -path=\"{absoulutePathFile}\" [-index=\"{indexNumber}\"]]\n    "
			+ "[" + EntityAddCategory.EXAMPLE_OF_USE + "]\n    "
			+ "[EntityAddComment -comment=\"{text}\"]\n    "
			+ "[EntityAddVisibility -group=\"{groupName}\" [canUpdate=\"{TRUE | FALSE}\"]]\n    "
			+ "[EntitySetAttributeValue -attName=\"{attributeName}\" -value=\"{attributeValue}\" [-index=\"{indexNumber}\"]]\n    "
			+ "[EntitySetAttributeValue -attName=\"{attributeName}\" -path=\"{absoulutePathFile}\" [-index=\"{indexNumber}\"]]" + "\n )";
	
	private static final String FULL_EXAMPLE_OF_USE = BasicInstruction.EXAMPLE + ": " + "\n" +
			"  " + 
			EXAMPLE_OF_USE;
	 

	/**
	 * Registers the command for the shell only, with taskName and processName required and the
	 * other four parameters optional; the URL starts as null, so afterExecution defaults to
	 * completing the task.
	 */
	public TaskComplete() {
		super(COMMAND_NAME, TASK_COMPLETE_LABEL, "lblTaskComplete", true, FULL_EXAMPLE_OF_USE);  
		setValidForExecution(false); 
		setValidForQuery(false);
		setValidForShell(true);
		
		add(new BasicInstructionParameter(TASK_NAME_PARAM, "Task Name", TASK_NAME_LABEL, "lbltaskName", true));
		add(new BasicInstructionParameter(PROCESS_NAME_PARAM, "Process Name", PROCESS_NAME_LABEL, "lblprocessName", true));
		add(new BasicInstructionParameter(PRIORITY_PARAM, "Process priority", PRIORITY_LABEL, "lblNameParameter"));
		add(new BasicInstructionParameter(ORDER_PARAM, "Bussines Entity Name", ORDER_LABEL));
		add(new BasicInstructionParameter(NUM_OF_PROC_RECORD_PARAM, "Number Of Process Record", NUM_OF_PROC_RECORD_LABEL));
		add(new BasicInstructionParameter(OPEN_PARAM, "Open New Tab", OPEN_LABEL));
		setUrl(null);
	}

	@Override
	public String getCurrentInfo() {
		// Rebuilds the command line from the values captured in beforeExecution; before that run
		// every field is null and the result is just the command name and a space. Priority is not
		// kept in a field, so it never appears here.
		String commandInfo = COMMAND_NAME + " ";
		if (taskName != null) {
			commandInfo += getParameterInfo(TASK_NAME_PARAM, taskName);
		}
		if (proName != null) {
			commandInfo += getParameterInfo(PROCESS_NAME_PARAM, proName);
		}
		if (numOfProcessRecord != null) {
			commandInfo += getParameterInfo(NUM_OF_PROC_RECORD_PARAM, numOfProcessRecord);
		}
		if (openFlag != null) {
			commandInfo += getParameterInfo(OPEN_PARAM, openFlag);
		}
		if (order != null) {
			commandInfo += getParameterInfo(ORDER_PARAM, order);
		}
		
		return commandInfo;
	}

	@Override
	protected boolean beforeExecution() throws InstructionExecutionException {
		ProInstanceVo proInstance = null;
		// Task and process names are upper-cased before use; later task matches use
		// equalsIgnoreCase, so the case of listed names does not matter.
		taskName = getParameterValue(TASK_NAME_PARAM).toUpperCase();
		proName = getParameterValue(PROCESS_NAME_PARAM).toUpperCase();
		numOfProcessRecord	= getParameterValue(NUM_OF_PROC_RECORD_PARAM);
		openFlag = getParameterValue(OPEN_PARAM);
		order = getParameterValue(ORDER_PARAM);
		String priorityValue = (getParameterValue(PRIORITY_PARAM));
	
		ProcessVo processVo = null;
		try {
			// Looks up the process definition in the user's environment; its identifier settings
			// are needed later by getStringToIdentifier.
			processVo = CoreFacade.getInstance().getProcess(userData.getEnvironmentId(), proName);
		} catch (DogmaException e) {
			throwExecutionError(getExecutionErrorMessage(e), true);
		} catch (Exception e) {
			throwExecutionError("INTERNAL ERROR",true);
		}

		if (processVo == null) {
			throwExecutionError(LabelManager.getName(userData, "ApiaWS4", proName), true);
		}
	 	// Without a record number the instance is chosen by age. An order of NEWEST, or no order
	 	// at all, passes true for the newest flag, OLDER passes false, and any other text is
	 	// reported as an invalid order value.
	 	if (StringUtil.isEmpty(numOfProcessRecord)) {//si no fue pasado el parametro -numOfProcRecord.
			boolean newest = true;
			if (!StringUtil.isEmpty(order)) {//si no es pasado el parametro order se toma la instancia más nueva.
				switch (order.toUpperCase()) { 
				case "NEWEST":
					newest = true;
                       break;
				case "OLDER":
					newest = false;
                       break;
				default:
					throwExecutionError(LabelManager.getName(userData, "msgInvForType")+ " " + ORDER_PARAM, true);
				}		
			}
			try {
				 proInstance = ExecutionFacade.getInstance().getProInstanceForTask(getApiaConn(), userData.getEnvironmentId(),
						 proName, taskName, newest);
			} catch (DogmaException e) {
				throwExecutionError(getExecutionErrorMessage(e), true);
			} catch (Exception e) {
				throwExecutionError("INTERNAL ERROR",true);
			}
		}else {
			Identifier proInstanceIdentifier; 
			try {
				// With a record number, the text is split into prefix, number and postfix
				// according to the process's identifier settings, and the instance is fetched by
				// that designation.
				proInstanceIdentifier = getStringToIdentifier(numOfProcessRecord, processVo );
				proInstance = ApiFacade.getInstance().getProInstVoByDesig(getApiaConn(), userData.getEnvironmentId(), proName, proInstanceIdentifier.getPrefix(),proInstanceIdentifier.getNumber(),proInstanceIdentifier.getPostfix());
			} catch (NumberFormatException|DogmaException e) {
				throwExecutionError(getExecutionErrorMessage(e), true);
			}
		}
		// Both lookups can yield null, for example when no instance holds the task, and that case
		// is reported with the task name.
		if (proInstance == null) {
			throwExecutionError(LabelManager.getName(userData, "msgTskNameNoFndError", taskName), true);
		}
		
		String proInstNamePre = proInstance.getProInstNamePre();
		Integer proInstNameNum = proInstance.getProInstNameNum();
		String proInstNamePos = proInstance.getProInstNamePos();
	
		try {
			// Loads the business process for the chosen instance by its three name parts. A given
			// priority is converted by ProInstanceVo.priorityToInteger and set on it, and its
			// entity is kept for the completion message.
			process = api.getProcess(proName, proInstNamePre, proInstNameNum, proInstNamePos);

			if (!StringUtil.isEmpty(priorityValue)) {
				process.setPriority(ProInstanceVo.priorityToInteger(priorityValue));
			}
			entity = process.getEntity();
		} catch (BusClassException e) {
			throwExecutionError(getExecutionErrorMessage(e), true);
		}
		
		// Open path: the task must appear in the user's task list for this instance. Its element
		// instance id goes into the task-action URL, and a non-null URL is what tells
		// afterExecution to open a tab instead of completing the task.
		if (biz.lanrevik.sdk.util.StringUtil.notEmpty(openFlag) && openFlag.equalsIgnoreCase("TRUE")) {
			StringBuilder urlBuilder = new StringBuilder("");
			TasksListVo taskEntry = null;
			try {
				taskEntry = findTask(taskName, proInstance.getProcess(), proInstance);
			 
				//falla si no se encontró la tarea.
				if (taskEntry == null) {
					ArrayList<String> msgParams = new ArrayList<String>(2);
					msgParams.add(taskName);
					msgParams.add(proName);
					throwExecutionError(LabelManager.getName(userData, "msgNoAvaTskPro", msgParams), true);
				}
				
				urlBuilder.append(TASK_ACTION_URL);
				urlBuilder.append("&proInstId=").append(proInstance.getProInstId().toString());
				urlBuilder.append("&proEleInstId=").append(taskEntry.getProEleInstId());
				// attParams is appended with no value, so the URL ends in attParams=.
				urlBuilder.append("&attParams=");
				setUrl(urlBuilder.toString());
			} catch (DogmaException | InstructionExecutionException e) {
				throwExecutionError(getExecutionErrorMessage(e), true);		
			}catch(Exception e){
				throwExecutionError("INTERNAL ERROR",true);		
	        }
			
		} else {
			// Complete path: the URL is cleared and the first available task of the process whose
			// name matches is stored for afterExecution; if several available tasks share the
			// name, only the first is used.
			setUrl(null);
	    	try {
	    		List tasks =  process.getAvailableTasks().stream().filter(p -> p.getTaskName().equalsIgnoreCase(taskName)).collect(Collectors.toList());
	    		//falla si no se encontró la tarea.
	    		if (tasks.isEmpty()) {
	    			ArrayList<String> msgParams = new ArrayList<String>(2);
	    			msgParams.add(taskName);
	    			msgParams.add(proName);
		    		throwExecutionError(LabelManager.getName(userData, "msgNoAvaTskPro", msgParams),true);
		    	}
	    		task = (Task)tasks.get(0);	    		
	    	} catch (BusClassException e) {
	    		throwExecutionError(getExecutionErrorMessage(e),true);				 
	    	} catch (Exception e) {
	    		// An InstructionExecutionException raised inside the block, such as the
	    		// task-not-found error, passes on unchanged instead of being replaced by the
	    		// generic internal error.
	    		if (e instanceof InstructionExecutionException) {
	    			throw e;
	    		}
				else throwExecutionError("INTERNAL ERROR",true);
			}  
			
		}
		return true;
	}

	   /**
	    * Splits the record text on underscores and reads the fields in order; a prefix or postfix
	    * field is read only when the process's flag for it is not "N". With prefix on and postfix
	    * off, "ABC_42" gives prefix ABC, number 42 and no postfix. With both off, "42" gives just
	    * 42. With prefix on, "42" runs out of fields and "ABC_x" fails to parse, and both are
	    * reported as an invalid numOfProcRecord.
	    */
	   public Identifier getStringToIdentifier(String processIdentifier,ProcessVo processVo ) throws InstructionExecutionException {
			String prefix = null;
           Integer number = null;
           String postfix = null;
           try {
               String[] fields = processIdentifier.split("_");
               int idx = 0;
               prefix = null;
               processVo.getProIdePre();
               if (!processVo.getProIdePre().equals("N")) {
                   prefix = fields[idx++];
               }
               number = Integer.valueOf(fields[idx++]);
               postfix = null;
               if (!processVo.getProIdePos().equals("N")) {
                   postfix = fields[idx++];
               }
           } catch (ArrayIndexOutOfBoundsException|NumberFormatException e) {
                throwExecutionError(LabelManager.getName(userData, "msgInvForType")+ " " + NUM_OF_PROC_RECORD_PARAM, true);
           }
           return new Identifier(prefix, number, postfix);
	   }

	    
	@Override
	protected boolean afterExecution() throws InstructionExecutionException {
		// A URL set on the open path means the task is not completed here; the user gets an action
		// message pointing at the task plus an open-tab notice.
		if (getUrl() != null) {
			addMessageAction(getUrl(), taskName);
			addMessageInfo(LabelManager.getName(userData, "lblOpenTab"));
			return false;
		}
		
		try {
			// Completes the task stored by beforeExecution, then reports the task name with the
			// entity and process identifiers.
			task.complete();
			
			ArrayList<String> msgParams = new ArrayList<String>(3);
			msgParams.add(task.getTaskName());
			msgParams.add(entity.getIdentifier());
			msgParams.add(process.getIdentifier());
			addMessageInfo(LabelManager.getName(userData, "msgTaskCompleted", msgParams));
		} catch (BusClassException e) {
			throwExecutionError(getExecutionErrorMessage(e),true);
		}

		return false;
	}
	
	 

	/**
	 * Searches the user's task list, filtered by process name, the instance number, any non-empty
	 * prefix and postfix, and the task name in filter column 0. Results are ordered by the column
	 * given in the TASK_LIST_INITIAL_ORDER parameter. Only the first page of up to 10000 rows is
	 * read, and the first row whose name equals taskName ignoring case is returned; null means no
	 * match.
	 */
	private TasksListVo findTask(String taskName, ProcessVo process, ProInstanceVo proInstVo) throws DogmaException {
		TaskListFilterVo taskFilterVo = new TaskListFilterVo();
		taskFilterVo.setOrderByGlobalParameter(TasksListColumnVo.getColOrder(Integer.valueOf(Parameters.TASK_LIST_INITIAL_ORDER).intValue()));
		if (process != null) {
			taskFilterVo.setProName(process.getProName());
		}
		if (proInstVo != null) {
			if (proInstVo.getProInstNameNum() != null) {
				taskFilterVo.setProIdNum(proInstVo.getProInstNameNum());
			}
			if (proInstVo.getProInstNamePos() != null && proInstVo.getProInstNamePos().length() > 0) {
				taskFilterVo.setProIdPos(proInstVo.getProInstNamePos());
			}
			if (proInstVo.getProInstNamePre() != null && proInstVo.getProInstNamePre().length() > 0) {
				taskFilterVo.setProIdPre(proInstVo.getProInstNamePre());
			}
		}
		
		taskFilterVo.setFilterValue(0, taskName, userData.getEnvironmentId());

		Collection<TasksListVo> allTasksList = (Collection<TasksListVo>) TasksListService.getInstance().getAllTasksListPaged(getApiaConn(), 1, 10000, userData.getUserId(), userData.getEnvironmentId(), taskFilterVo).getData();
		if (CollectionUtil.notEmpty(allTasksList)) {
			for (TasksListVo tasksListVo : allTasksList) {
				if(tasksListVo.getTaskName().equalsIgnoreCase(taskName))
				{
					return tasksListVo;
				}
			}
		}
		return null;
	}
	
	public static String createStringCommand(HashMap<String, Object> args) {
		
		Integer envId = (Integer) args.get("envId");
		String taskName = (String) args.get("taskName");
		String proName = (String) args.get("proName");
		String instanceId = (String) args.get("instanceId");
		HashMap<String, Object> entAttributes = (HashMap<String, Object>) args.get("entAttributes");
		HashMap<String, Object>proAttributes = (HashMap<String, Object>) args.get("proAttributes");
		Collection<String> entDocsUrl = (Collection<String>) args.get("entDocsUrl");
		Collection<String>proDocsUrl = (Collection<String>) args.get("proDocsUrl");
		String proPrio = (String) args.get("proPrio");

		StringBuilder cmd = new StringBuilder("");
		cmd.append(COMMAND_NAME + " ");
		cmd.append("-" + TASK_NAME_PARAM + "=\"" + taskName + "\"" + " ");
		cmd.append("-" + PROCESS_NAME_PARAM + "=\"" + proName + "\"" + " ");
		cmd.append("-" + ORDER_PARAM + "=\"" + "NEWEST" + "\"" + " " );
		cmd.append("/** " + "-" + NUM_OF_PROC_RECORD_PARAM + "=\"" + instanceId + "\"" + " " + " **/" + " ");
		cmd.append("-" + PRIORITY_PARAM + "=\"" + proPrio + "\"" + " ");
		cmd.append("-" + OPEN_PARAM + "=\"" + "FALSE" + "\"" + " ");
		
		StringBuilder part = new StringBuilder();
		
		if (!CollectionUtil.isEmpty(entAttributes)) {
			String attributesSetLog = new String();		
			attributesSetLog = entityAddAttributesLog(envId, entAttributes);
			
			Collection<String> docsUrlStringBuilder = entDocsUrl;
			// Document entries are added only inside this branch, so they appear only when the
			// matching attribute map is non-empty.
			for (String part2 : docsUrlStringBuilder) {
				attributesSetLog = attributesSetLog + AddDocument.AddDocumentLog("EntityAddDocument", part2);
			}
			
			if (!StringUtil.isEmpty(attributesSetLog))
			  part.append(attributesSetLog);
		}
		
		if (!CollectionUtil.isEmpty(proAttributes)) {
            String attributesSetLog = new String();
            attributesSetLog = processAddAttributesLog(envId, proAttributes);
            
            Collection<String> docsUrlStringBuilder = proDocsUrl;
            for (String part2 : docsUrlStringBuilder) {
            	attributesSetLog = attributesSetLog + AddDocument.AddDocumentLog("ProcessAddDocument", part2);
            }
            
            if (!StringUtil.isEmpty(attributesSetLog))
			  part.append(attributesSetLog);
		}
		
		// The nested block is wrapped in parentheses and emitted only when at least one attribute
		// or document part was produced.
		if (part.length() > 0) {
			cmd.append("(\n" + part + ")\n");
		}
        return cmd.toString();

	}

	/**
	 * Returns the task chosen on the complete path; it stays null after an open-path run.
	 */
	public Task getTask() {
		return task;
	}

}
