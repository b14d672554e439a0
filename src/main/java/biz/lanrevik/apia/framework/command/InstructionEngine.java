/*
 * Runs instructions, either parsed from a one-line shell command or supplied in an
 * InstructionExecution, and looks instructions up through InstructionEngineSystem. A command run
 * opens both database connections, parses, wires an API-access business class into the execution,
 * syntax-checks, executes, then commits or rolls back and always closes. Execution seeds system
 * variables, filters and sorts enabled instructions, checks each condition, runs each instruction,
 * and finally releases database connections held in non-system variables.
 */
package biz.lanrevik.apia.framework.command;

import biz.lanrevik.apia.framework.command.engine.InstructionEngineSystem;
import biz.lanrevik.apia.framework.command.exception.CommandException;
import biz.lanrevik.apia.framework.command.gramma.shell.Parser;
import biz.lanrevik.apia.framework.command.variable.CurrentDateTimeVariableVo;
import biz.lanrevik.apia.framework.command.variable.VariableEngine;
import biz.lanrevik.apia.framework.command.variable.VariableEngineException;
import biz.lanrevik.apia.framework.command.variable.VariableVo;
import biz.lanrevik.apia.vo.comparators.InstructionExecutionOrderComparator;
import biz.lanrevik.sdk.configuration.ConfigurationParameter;
import biz.lanrevik.sdk.db.DbConnectionManager;
import biz.lanrevik.sdk.util.BooleanUtils;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.DateUtil;
import biz.lanrevik.sdk.util.StringUtil;

import com.talvalor.Configuration;
import com.talvalor.DogmaConstants;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.busClass.ApiaAbstractClass;
import com.talvalor.busClass.BusClassFactory;
import com.talvalor.controller.ThreadData;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.vo.BusClassVo;
import com.talvalor.vo.ExecutionVo;
import com.st.db.dataAccess.DBConnection;
import com.st.util.labels.LabelManager;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Runs simple instructions for business classes seen as commands (one liner with options)
 */
public class InstructionEngine
{
	/**
	 * Class name handed to BusClassFactory in run(String, UserData); the created object is cast to
	 * ApiInstructionAccess.
	 */
	private static final String apiAccessClassName = "biz.lanrevik.apia.framework.command.ApiInstructionAccess"; //$NON-NLS-1$

	//region Constants
	public static final int INSTRUCTION_FOR_EXECUTION = 1;
	public static final int INSTRUCTION_FOR_QUERY = 2;
	public static final int INSTRUCTION_FOR_SHELL= 3;
	
	public static final String SYSTEM_INSTRUCTION= "system."; //$NON-NLS-1$
	public static final String COMPONENT_INSTRUCTION= "component."; //$NON-NLS-1$
	public static final String PACKAGE_INSTRUCTION= "package."; //$NON-NLS-1$
	
	public static boolean INSTRUCTIONS_LOADED_CORRECTLY= false;

	/** Known system variable names */
	public static final Collection<String> SYSTEM_VARIABLES_NAMES;
	static
	{
		SYSTEM_VARIABLES_NAMES=new ArrayList<>(12);
		SYSTEM_VARIABLES_NAMES.add("system.current.datetime"); //$NON-NLS-1$
		SYSTEM_VARIABLES_NAMES.add("system.install.path"); //$NON-NLS-1$
		SYSTEM_VARIABLES_NAMES.add("system.uid"); //$NON-NLS-1$
		SYSTEM_VARIABLES_NAMES.add("system.job.date"); //$NON-NLS-1$
		SYSTEM_VARIABLES_NAMES.add("system.job.date_fmt"); //$NON-NLS-1$
		SYSTEM_VARIABLES_NAMES.add("system.job.user"); //$NON-NLS-1$
		SYSTEM_VARIABLES_NAMES.add("system.job.from_master"); //$NON-NLS-1$
		SYSTEM_VARIABLES_NAMES.add("system.job.path"); //$NON-NLS-1$
		SYSTEM_VARIABLES_NAMES.add("system.version"); //$NON-NLS-1$
		SYSTEM_VARIABLES_NAMES.add("system.mode"); //$NON-NLS-1$
		SYSTEM_VARIABLES_NAMES.add("system.name"); //$NON-NLS-1$
		SYSTEM_VARIABLES_NAMES.add("system.special"); //$NON-NLS-1$
	}

	//endregion

	//region Instance variables

	/**
	 * The instance
	 */
	private static InstructionEngine instance=new InstructionEngine();
	
	//endregion
	
	//region Constructors

	private InstructionEngine()
	{
		// The single instance is created when the class loads, so the system instructions are
		// initialised at that point.
		loadInstructions();
	}

	//endregion
	
	//region Methods

	public static InstructionEngine getInstance()
	{
		return InstructionEngine.instance;
	}
	
	/**
	 * Loads the system instructions
	 */
	private void loadInstructions()
	{
		// The flag is set to true first and then replaced with the system engine's own flag once
		// its getInstance has run.
		INSTRUCTIONS_LOADED_CORRECTLY= true;

		InstructionEngineSystem.getInstance();
		INSTRUCTIONS_LOADED_CORRECTLY= InstructionEngineSystem.INSTRUCTIONS_LOADED_CORRECTLY;
	}
	
	private void addSystemVariables(InstructionExecution execution, boolean headless, UserData userData)
	{
		Map<String,VariableVo> variables=execution.getVariables();
		
		// Each put replaces any same-named variable. Values such as the UUID and the job
		// timestamp, formatted as yyyyMMdd-HHmmss, are computed once here.
		variables.put("system.current.datetime",new CurrentDateTimeVariableVo("system.current.datetime")); //$NON-NLS-1$ //$NON-NLS-2$
		variables.put("system.install.path",new VariableVo("system.install.path",ConfigurationParameter.Type.STRING,Configuration.APP_PATH,true)); //$NON-NLS-1$ //$NON-NLS-2$
		variables.put("system.uid",new VariableVo("system.uid",ConfigurationParameter.Type.STRING,UUID.randomUUID().toString(),true)); //$NON-NLS-1$ //$NON-NLS-2$
		variables.put("system.job.date",new VariableVo("system.job.date",ConfigurationParameter.Type.DATE,new Date(),true)); //$NON-NLS-1$ //$NON-NLS-2$
		variables.put("system.job.date_fmt",new VariableVo("system.job.date_fmt",ConfigurationParameter.Type.STRING,DateUtil.formatDateTime(new Date(),"yyyyMMdd'-'HHmmss"),true)); //$NON-NLS-1$ //$NON-NLS-2$

		// The job user and job path are added only when a user is given and the working path is
		// non-empty.
		if (userData!=null)
		{
			variables.put("system.job.user",new VariableVo("system.job.user",ConfigurationParameter.Type.STRING,userData.getUserId(),true)); //$NON-NLS-1$ //$NON-NLS-2$
		}

		if (StringUtil.notEmpty(execution.getWorkingPath()))
		{
			variables.put("system.job.path",new VariableVo("system.job.path",ConfigurationParameter.Type.STRING,execution.getWorkingPath(),true)); //$NON-NLS-1$ //$NON-NLS-2$
		}
		
		variables.put("system.version",new VariableVo("system.version",ConfigurationParameter.Type.STRING,DogmaConstants.APIA_VERSION,true)); //$NON-NLS-1$ //$NON-NLS-2$
		variables.put("system.mode",new VariableVo("system.mode",ConfigurationParameter.Type.STRING,(Configuration.SERVER_MODE?"server mode":"debug mode"),true)); //$NON-NLS-1$ //$NON-NLS-2$
		variables.put("system.name",new VariableVo("system.name",ConfigurationParameter.Type.STRING,"APIA",true)); //$NON-NLS-1$ //$NON-NLS-2$
		
		// Every variable in the map, including any present before this call, is marked unchanged
		// after seeding.
		for (VariableVo variable : variables.values())
		{
			variable.setChanged(false);
		}
	}

	private void executeInstructionsWithFlags(InstructionExecution execution, boolean headless, boolean fromValidations, boolean ignoreValidations, UserData userData) throws CommandException
	{
		executeInstructions(execution,headless,fromValidations,ignoreValidations,false,userData);
	}
	
	private void executeInstructions(InstructionExecution execution, boolean headless, boolean fromValidations, boolean ignoreValidations, boolean temp, UserData userData) throws CommandException
	{
		
		if (fromValidations)
		{
			headless=false;
		}
		
		addSystemVariables(execution,headless, userData);
		
		// ignoreValidations picks the list: true takes the execution's validations and false its
		// regular instructions. The progress total counts only enabled ones.
		Collection<BasicInstruction> instructions=getInstructionsToExecute(execution,ignoreValidations);
		execution.setProgressTotal(CollectionUtil.size(instructions));
		execution.setProgressCurrent(0);
		try
		{
			for (BasicInstruction instruction : instructions)
			{
				// A forced stop is checked before each instruction and returns without an error,
				// while the finally block below still releases connections.
				if (execution.isForceStop())
				{
					return;
				}
				
				// Conditions are evaluated just before each instruction, so they see variables set
				// by earlier instructions. Progress also counts disabled instructions.
				calculateIfInstructionIsEnabled(execution, instruction);
				
				execution.incrementProgressCurrent(1);
				
				if (!instruction.isEnabled())
				{
					continue;
				}
				
				ValidationInformation validation=instruction.getValidationInformation();
				// Success and error templates apply only in validation mode and only when the
				// instruction has validation information.
				boolean validationsMaintained=fromValidations && validation!=null;
				try
				{
					instruction.setExecution(execution);
					instruction.doExecution();
					
					if (validationsMaintained)
					{
						String message=VariableEngine.process(validation.getOnSuccess(),execution.getVariables());
						if (StringUtil.notEmpty(message))
						{
							instruction.addMessageInfo(message);
						}
					}
					
					// Instructions flagged as heavy get a 100 ms pause after running, and an
					// interrupted sleep is ignored.
					if (instruction.isHighResourceConsumption())
					{
						/* Put a sleep time for giving time to process all the data */
						try
						{
							Thread.sleep(100);
						}
						catch (Exception e)
						{}
					}
				}
				catch (InstructionExecutionException e)
				{
					if (validationsMaintained)
					{
						// The onError template is processed with the variables and then filled
						// with the exception text as its only parameter; an empty template falls
						// back to the raw message.
						String error=VariableEngine.process(validation.getOnError(),execution.getVariables());
						Collection<String> params=new ArrayList<>(1);
						params.add(e.getMessage());
						// With onErrorContinue the failure becomes a warning and the loop goes on;
						// otherwise it is recorded as an error and the remaining instructions are
						// skipped without throwing.
						if(validation.isOnErrorContinue())
						{
							if(StringUtil.isEmpty(error))
							{
								instruction.addMessageWarning(e.getMessage());
							}
							else
							{
								instruction.addMessageWarning(StringUtil.parseMessage(error,params));
							}
						}
						else
						{
							if(StringUtil.isEmpty(error))
							{
								instruction.addMessageError(e.getMessage());
							}
							else
							{
								instruction.addMessageError(StringUtil.parseMessage(error,params));
							}
						}
						
						if(validation.isOnErrorContinue())
						{
							continue;
						}
						else
						{
							break;
						}
					}
					else
					{
						// Outside validation mode the instruction uid is attached before
						// rethrowing, so the outer catch records which instruction failed.
						e.setInstructionUid(instruction.getUid());
						throw e;
					}
				}
				catch (Exception e)
				{
					// Any other failure, errors included, is wrapped with the instruction uid and
					// handled by the outer catch like the case above.
					InstructionExecutionException exception=new InstructionExecutionException(e);
					exception.setInstructionUid(instruction.getUid());
					throw exception;
				}
				catch (Throwable e)
				{
					InstructionExecutionException exception=new InstructionExecutionException(e);
					exception.setInstructionUid(instruction.getUid());
					throw exception;
				}
				finally
				{
					// The execution is detached from the instruction whether it succeeded or
					// failed.
					instruction.setExecution(null);
				}
			}
		}
		catch (InstructionExecutionException e)
		{
			// The failure is recorded in the execution before being rethrown as a
			// CommandException.
			execution.add(e);
			throw new CommandException(e);
		}
		catch (Exception e)
		{
			execution.add(e);
			throw new CommandException(e);
		}
		finally
		{
			// Whatever the outcome, every non-system variable holding a database connection is
			// rolled back and closed. Errors from either step are swallowed, so one failing
			// connection does not stop the rest.
			for (VariableVo var : execution.getVariables().values())
			{
				if (var.getType()==ConfigurationParameter.Type.DB_CONNECTION && var.getValue()!=null && !var.isSystemVariable())
				{
					Connection connection=(Connection)(var.getValue());
					
					try
					{
						DbConnectionManager.doRollbackSimple(connection);
					}
					catch(Exception e)
					{
						
					}
					try
					{
						DbConnectionManager.doCloseSimple(connection);
					}
					catch(Exception e)
					{
						
					}
				}
			}
		}
	}

	/**
	 * @throws VariableEngineException 
	 */
	public void calculateIfInstructionIsEnabled(InstructionExecution execution, BasicInstruction instruction) throws VariableEngineException
	{
		// With no condition the instruction is enabled. With a condition, it is enabled only when
		// BooleanUtils.isTrue accepts the evaluated result.
		String condition=instruction.getInstructionCondition();
		
		boolean hasCondition=StringUtil.notEmpty(condition);
		boolean isEnabled=hasCondition && BooleanUtils.isTrue(VariableEngine.processCondition(condition,execution.getVariables()));
		
		instruction.setEnabled(!hasCondition || isEnabled);
	}

	public BasicInstruction getInstructionInstance(String instructionName, int usage) throws CommandException
	{
		return getInstructionInstance(instructionName,usage,false);
	}
	
	/**
	 * 
	 * @param search - look the instruction up in all the sources
	 * @throws CommandException
	 */
	public BasicInstruction getInstructionInstance(String instructionName, int usage, boolean search) throws CommandException
	{
		BasicInstruction instruction=null;

		// instruction is still null here, so the system source is asked when the name has the
		// system prefix or search is set; otherwise null is returned.
		if (instructionName.startsWith(SYSTEM_INSTRUCTION) || (search && instruction==null))
		{
			instruction=InstructionEngineSystem.getInstance().getInstructionInstance(instructionName,usage);
		}
		
		return instruction;
	}
	
	public Collection<BasicInstruction> findAllFor(int usage) throws CommandException
	{
		Collection<BasicInstruction> instructions=new ArrayList<>();

		CollectionUtil.addAll(instructions,InstructionEngineSystem.getInstance().findAllFor(usage));
				
		return instructions;
	}
	
	public Collection<BasicInstruction> findAllFor(int usage, String filter,UserData userData) throws CommandException
	{
		Collection<BasicInstruction> instructions=new ArrayList<>();

		CollectionUtil.addAll(instructions,InstructionEngineSystem.getInstance().findAllFor(usage,filter));
						
		return instructions;
	}
	
	/**
	 * @throws CommandException 
	 */
	public void validate(InstructionExecution execution, UserData userData) throws CommandException
	{
		execution.clearMessages();
		execution.clearErrors();
		
		// Runs non-headless and outside validation mode with ignoreValidations true, which makes
		// getInstructionsToExecute take the validation list.
		executeInstructionsWithFlags(execution,false,false,true,userData);
	}

	/**
	 * 
	 * @throws CommandException
	 * @throws DogmaException
	 */
	public  Collection<CommandMessage> run(String commandString, UserData userData) throws CommandException, DogmaException
	{
		DBConnection[] conn = null;
		Collection<String> commandInfo = new ArrayList<>();
		InstructionExecution execution = new InstructionExecution(true,null);

		try
		{
			// Index 0 is used as the APIA connection and index 1 as the BI connection.
			conn = DBManagerUtil.getBothConnection();
	
			DBConnection dbConnApia = conn[0];
			DBConnection dbConnBi = conn[1];

			commandString = commandString.trim();
			Map<String, VariableVo> variables = new HashMap<String, VariableVo>();
			
			// A parse failure here reaches the catch below and comes back as messages rather than
			// being thrown.
			Collection<BasicInstruction> instructions = ShellEngine.getInstance().process(commandString);
			execution.setInstructions(instructions);
			execution.setVariables(variables);
			ExecutionVo executionVo = new ExecutionVo();
			BusClassVo busClass = new BusClassVo();
			busClass.setBusClaType(BusClassVo.TYPE_JAVA_PROGRAMMING);
			busClass.setEnvId(userData.getEnvironmentId());
			busClass.setBusClaExecutable(apiAccessClassName);
			// The same ExecutionVo passed to the factory is stored on the execution together with
			// both connections.
			ApiaAbstractClass apiAccess = BusClassFactory.createNewClass(dbConnApia, dbConnBi,busClass, null,executionVo, userData);
			execution.setApiaExecutionVo(executionVo);
			execution.setApi((ApiInstructionAccess) apiAccess);
			execution.setApiaConn(dbConnApia);
			execution.setApiaBiConn(dbConnBi);
			
			execution.setIgnoreNonFatalErrors(false);
			InstructionExecution.setVerbose(false);
			
			// Parents are linked and every instruction is syntax-checked before any runs, so a
			// syntax error stops the command with nothing executed.
			BasicInstruction.setParentsToInstructions(instructions);
			for (BasicInstruction i : instructions)
			{
				try
				{
					i.sintaxCheck();
				}
				catch(Exception e)
				{
					throw e;
				}
			}
			
			((UserData)ThreadData.get("uData")).setUserMessages(null);
			// No user data is passed, so the job user variable is not added for shell commands.
			run(execution,false,null);
			
			apiAccess.afterExcecute();

			// Commit happens only after the run and afterExcecute both succeed; any exception goes
			// to errorManager and a rollback.
			DBManagerUtil.commit(conn);
			
			Collection<CommandMessage> informations=execution.getMessages(true);
			return informations;
		}
		catch (Exception e)
		{
			errorManager(commandInfo,execution,e,userData);
			DBManagerUtil.rollback(conn);
		}
		finally
		{
			DBManagerUtil.close(conn);
		}
		
		Collection<CommandMessage> informations=execution.getMessages(true);
		return informations;
	}

	protected void errorManager(Collection<String> messages, InstructionExecution execution, Exception e, UserData userData)
	{
		if ((e instanceof Parser.ParserException || e instanceof CommandException))
		{
			// Drops text up to the first space and strips the system prefix after spaces: "ERR
			// unknown system.copy" becomes "unknown copy". If there is no space, indexOf gives -1,
			// so the whole text is kept.
			String message = e.getMessage().substring(e.getMessage().indexOf(' ') + 1).replace(" system.", " ");
			messages.add(message);
			// A blank result adds a generic internal error ahead of the blank message itself.
			if (StringUtil.isEmpty(message.trim())){
				execution.add(new CommandMessage(null,CommandMessage.TYPE_ERROR,"INTERNAL ERROR"));
			}
			execution.add(new CommandMessage(null,CommandMessage.TYPE_ERROR,message));
		}
		else
		{
			execution.add(new CommandMessage(null,CommandMessage.TYPE_ERROR,"INTERNAL ERROR"));
		}

		// Every failure except a parse error also reports discarded changes, because run(String,
		// UserData) rolls back after calling this.
		if (!(e instanceof Parser.ParserException))
		{
			execution.add(new CommandMessage(null,CommandMessage.TYPE_INFO,LabelManager.getName(userData,"msgDiscardedChanges")));
		}
	}

	/**
	 * 
	 * @throws CommandException
	 */
	public void run(InstructionExecution execution, boolean ignoreConditions, UserData userData) throws CommandException
	{
		run(execution,ignoreConditions,false, userData);
	}

	/**
	 * 
	 * @throws CommandException
	 */
	public void run(InstructionExecution execution, boolean ignoreConditions, boolean headless, UserData userData) throws CommandException
	{
		execution.clearMessages();
		execution.clearErrors();

		// Executions with a slave id are not run here at all, though their old messages and errors
		// are still cleared.
		if (execution.getSlaveId()==null)
		{
			executeInstructions(execution,ignoreConditions,false,false,headless,userData);
		}
	}
	
	/**
	 * @throws CommandException 
	 */
	public void runValidation(InstructionExecution execution, UserData userData) throws CommandException
	{
		execution.clearMessages();
		execution.clearErrors();
		
		// fromValidations is true, so templates apply and errors may become warnings;
		// ignoreValidations false selects the regular instruction list.
		executeInstructionsWithFlags(execution,false,true,false,userData);
	}

	/**
	 * 
	 * Returns the enabled instructions sorted correctly for execution
	 */
	public Collection<BasicInstruction> getInstructionsToExecute(InstructionExecution execution, boolean fromValidations)
	{
		Collection<BasicInstruction> instructions=fromValidations?execution.getValidations():execution.getInstructions();
		
		// Empty input returns an empty list. Disabled instructions are dropped and the rest are
		// sorted with the execution-order comparator.
		List<BasicInstruction> enabled=new ArrayList<>(CollectionUtil.size(instructions));
		
		if (!CollectionUtil.notEmpty(instructions))
		{
			return enabled;
		}
		
		for (BasicInstruction instruction : instructions)
		{
			if (!instruction.isEnabled())
			{
				continue;
			}
			
			enabled.add(instruction);
		}
		
		Collections.sort(enabled,InstructionExecutionOrderComparator.getInstance());
		
		return enabled;
	}

	//endregion
}
