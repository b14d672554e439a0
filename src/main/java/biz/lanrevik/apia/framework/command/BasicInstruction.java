package biz.lanrevik.apia.framework.command;

import biz.lanrevik.apia.framework.command.gramma.shell.Parser.ParserException;
import biz.lanrevik.apia.framework.command.variable.VariableEngine;
import biz.lanrevik.apia.framework.command.variable.VariableEngineException;
import biz.lanrevik.apia.framework.command.variable.VariableVo;
import biz.lanrevik.sdk.util.ClassUtil;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.StringUtil;
import biz.lanrevik.sdk.util.interfaces.ILabel;

import com.talvalor.error.LabelKeyException;
import com.talvalor.Configuration;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.busClass.BusClassException;
import com.talvalor.busClass.object.Identifier;
import com.talvalor.controller.ThreadData;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.labels.LabelManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * This is the root of the Instructions hierarchy.
 * All instructions extend this class.
 */
public abstract class BasicInstruction implements ILabel, Comparable<BasicInstruction>{
    //constants
    protected static final boolean FATAL_ERROR = true;

    protected static final String TRUE = "TRUE";
    protected static final String FALSE = "FALSE";

    protected static final String NUMERIC_ATTRIBUTE = "N";
    protected static final String INTEGER_ATTRIBUTE = "I";
    protected static final String DATE_ATTRIBUTE = "D";
    protected static final String STRING_ATTRIBUTE = "S";

    //common elements of text
    protected static final String TRUE_OR_FALSE_ASSIGNMENT = "=\""+"{"+ TRUE+" | "+FALSE+"}"+"\"";
    protected static final String OBJECT_NAME_ASSIGNMENT = "=\"{objectName}\"";
    protected static final String PARAMETER_NAME_ASSIGNMENT = "=\"{parameterName}\"";
    protected static final String PARAMETER_VALUE_ASSIGNMENT = "=\"{parameterValue}\"";
    protected static final String ATTRIBUTE_NAME_ASSIGNMENT = "=\"{attributeName}\"";
    protected static final String ATTRIBUTE_VALUE_ASSIGNMENT = "=\"{attributeValue}\"";
    protected static final String PATH_ASSIGNMENT = "=\"{absoulutePathFile}\"";
    protected static final String APIA_DOC_ASSIGNMENT = "=\"{ApiaUrlForDownload}\"";
    protected static final String INDEX_NUMBER_ASSIGNMENT = "=\"{indexNumber}\"";
    protected static final String VARIABLE_NAME_ASSIGNMENT = "=\"{VariableName}\"";
    protected static final String TEXT_ASSIGNMENT = "=\"{text}\"";

    /**
     * Resolved once when the class loads, with the user data of whichever thread loads it, so
     * every later user gets that same translation.
     */
    protected static final String EXAMPLE = LabelManager.getName(ThreadData.getUserData(),"lblExample");

    protected static final String FOUR_SPACES = "    ";
    protected static final String TWO_SPACES = "  ";
    public static final String INTERNAL_ERROR = "INTERNAL ERROR";

    private String forceId; //control to force id to assign to instruction
    private String prefix;
    private String uid; //unique identifier
    private String parentUid; //parent identifier
    private String text;
    private String description;
    private String label; //the label used for internationalization
    private String examplesOfUse = null;
    private boolean validForExecution;
    private boolean validForQuery;
    private boolean validForShell;
    private boolean requiresParent;
    private boolean enabled = true; //allow or inhibit the execution of an instruction
    private boolean dynamicParameter = false;
    private Integer executionOrder = null; //Help the order the instructions to be executed
    private HashMap<String,BasicInstructionParameter> parameters;

    private BasicInstruction parent;

    private ValidationInformation validationInformation;

    //consts
    private static final String PREFIX_KEY = "prefix";
    private static final String NUMBER_KEY = "number";
    private static final String POSTFIX_KEY = "postfix";

    protected UserData userData;
    InstructionExecution execution;
    protected ApiInstructionAccess api;

    /**
     * Uses the user data captured at construction, not the execution's.
     */
    public boolean userCanExecuteInstruction(Integer userFunctionality) {
        return userData.getFunctionalities().stream().anyMatch(f -> f.getFncId() == userFunctionality);
    }

    /**
     * Constructor
     * @param text
     * @param description
     * @param validForQuery
     */
    public BasicInstruction(String text, String description, String label,boolean validForQuery, String examplesOfUse){
        // Captured from the constructing thread and used for labels and functionality checks.
        // getUserData and logForceStop use the execution's user data instead, which may differ.
        userData = ThreadData.getUserData();
        this.text = text;
        this.description = description;
        this.label = label;
        this.validForExecution = true;
        this.validForShell = true;
        this.validForQuery = validForQuery;
        setExamplesOfUse(examplesOfUse);
    }

    /**
     * Constructo
     * @param text
     * @param description
     * @param validForQuery it is valid for query contexts
     */
    public BasicInstruction(String text, String description, String label, boolean validForQuery){
        // This path sets examples of use to an empty string; the collection constructor leaves
        // them null.
        this(text,description,label,validForQuery,"");
    }

    /**
     * Constructor
     * @param text
     * @param description
     * @param validForQuery
     * @param instructionParams
     */
    public BasicInstruction(String text, String description, String label, boolean validForQuery,  Collection<BasicInstructionParameter> instructionParams){
        userData = ThreadData.getUserData();
        this.text = text;
        this.description = description;
        this.label=label;
        this.validForExecution = true;
        this.validForShell = true;
        this.validForQuery = validForQuery;
        // LinkedHashMap keeps parameters in the order they were added, which fixes their order
        // numbers and the order they are checked and listed. This constructor always creates the
        // map; the others leave it null until the first add.
        this.parameters = new LinkedHashMap<String, BasicInstructionParameter>(CollectionUtil.size(instructionParams));
        if (CollectionUtil.notEmpty(instructionParams)){
            for (BasicInstructionParameter param : instructionParams){
                add(param);
            }
        }
    }

    private String getInstructionClassName(){
        return ClassUtil.getClassName(getClass());
    }

    /**
     *
     * @throws InstructionExecutionException
     */
    private void validateRequiredParameters() throws InstructionExecutionException, ParserException {
        checkRequiredParameters(false);
    }

    /**
     *
     * @param isShellValidation
     * @throws InstructionExecutionException
     * @throws ParserException
     */
    private void checkRequiredParameters(boolean isShellValidation) throws InstructionExecutionException, ParserException {
        if (CollectionUtil.isEmpty(parameters)){
            return;
        }
        // Stops at the first required parameter without a value, since the fatal path always
        // throws. Iteration follows insertion order, so the earliest added missing parameter is
        // the one reported.
        for (BasicInstructionParameter param : parameters.values()){
            //if required to be informed must not be null
            if (!param.isRequired()){
                continue;
            }
            if (!StringUtil.isEmpty(param.getValue())){
                continue;
            }
            ArrayList<String> paramsWs = new ArrayList<String>(2);
            paramsWs.add(getInstructionClassName());
            paramsWs.add(param.getId());
            String errorMsg = LabelManager.getName(userData,"msgInstReqPar",paramsWs);
            if (isShellValidation){
                throw new ParserException(errorMsg);
            }else{
                throwExecutionError(errorMsg,FATAL_ERROR);
            }
        }
    }

    /**
     * Text of the instruction used by the user
     * After chosing the language will apear the translated message describing the action
     */
    @Override
    public String getDefaultText(){
        return text;
    }

    /**
    *
    * @return get the default tooltip of the instruction shown internally or to describe it on GUIs
    */
   public String getDefaultTooltip() {
       return description;
   }
    /**
     * Descriptive text of the instruction e.g. documentation on the interface between framework and user.
     * @return
     */
    public String getLabel(){
        return label;
    }

    /**
     * Instructions implement this method to have its execution.
     * @throws InstructionExecutionException
     */
    public abstract void execute() throws InstructionExecutionException, DAOException,ParserException;

    /**
     * Function to help to order collection on user interface or on shell.
     * @return
     */
    public int compareTo(BasicInstruction instruction){
        // Sorts by getPrefixId, so two instructions with the same prefix and id compare as equal.
        return getPrefixId().compareTo(instruction.getPrefixId());
    }

    /**
     *  Tells if the instruction needds a lot of CPU to execute or not.
     * @return
     */
    public boolean isHighResourceConsumption(){
        return false;
    }

    /**
     *
     * @return an additional documentation that helps the user understand how the instruction works.
     */
    public String getAdditionalDocumentation(){
        return null;
    }

    public String getExamplesOfUse(){
        return examplesOfUse;
    }

    public void setExamplesOfUse(String examplesOfUse){
        this.examplesOfUse = examplesOfUse;
    }

    /**
     * This is the execution of all instructions.
     * From inherited classes will be used 'execute' method.
     * It cannot be overwritten.
     * @throws InstructionExecutionException
     */
    public final void doExecution() throws InstructionExecutionException,DAOException,ParserException{
        // logEnd runs only when execute returns normally; an exception skips it and propagates to
        // the caller.
        execution.logStart(this);
        execute();
        execution.logEnd(this);
    }

    /**
     * Validate the instruction
     * Throws an exception if the validation finds an error
     * @throws InstructionExecutionException
     * @throws ParserException
     */
    public void sintaxCheck() throws InstructionExecutionException,ParserException{
        // Checked first, then grouped child instructions depth first, then this instruction's own
        // required parameters, so a child's error surfaces before this one's. Missing parameters
        // here raise ParserException, not an execution error.
        if (requiresParent && parent == null){
            throw new InstructionExecutionException("The instruction '" + getInstructionClassName() + "' requires a parent in order to be executed.");
        }
        if (this instanceof BasicAgrupationInstruction){
            Collection<BasicInstruction> instructions = ((BasicAgrupationInstruction)this).getInstructions();
            if (instructions != null){
                for (BasicInstruction inst : instructions){
                    inst.sintaxCheck();
                }
            }
        }
        checkRequiredParameters(true);
    }

    /**
     *
     * @return true or false if the user is in debug mode
     */
    public final boolean isDebugMode(){
        return execution.isDebugMode();
    }
    /**
     *
     * @param message add a message of type trace to be shown to the user
     */
    public final void addMessageTrace(String message){
        // Trace, log, info and success messages are dropped when the execution shows only user
        // messages. User, error, warning and action messages are always added.
        if (!execution.isOnlyUserMessage()){
            execution.add(new CommandMessage(null,"trace",message));
        }
    }

    /**
     *
     * @param message add a message of type log to be shown to the user
     */
    public final void addMessageLog(String message){
        if (!execution.isOnlyUserMessage()){
            execution.add(new CommandMessage(null,"log",message));
        }
    }
    /**
     *
     * @param message add a message of type info to be shown to the user
     */
    public final void addMessageInfo(String message){
        if (!execution.isOnlyUserMessage()){
            execution.add(new CommandMessage(null,"info",message));
        }
    }
    /**
     *
     * @param message add a success message to be shown to the user
     */
    public final void addMessageSuccess(String message){
        if (!execution.isOnlyUserMessage()){
            execution.add(new CommandMessage(null,"success",message));
        }
    }
    /**
     *
     * @param message add an info message that is always shown to the user
     */
    public final void addMessageUser(String message){
        execution.add(new CommandMessage(null,"info",message));
    }

    /**
     *
     * @param message add a error message to be shown to the user
     */
    public final void addMessageError(String message){
        execution.add(new CommandMessage(null,"error",message));
    }

    /**
     *
     * @param message add a warning message to be shown to the user
     */
    public final void addMessageWarning(String message){
        execution.add(new CommandMessage(null,"warning",message));
    }

    public final void addMessageAction(String code, String message){
        execution.add(new CommandMessage(null,"action",code,message));
    }

    /**
     *
     * @return current information of the instruction
     */
    public String getCurrentInfo(){
        return null;
    }

    /**
     *
     * @param total instruction that represents the total execution
     */
    public final void addProgressTotal(int total){
        execution.addProgressTotal(total);
    }

    /**
     *
     * @param incrementInd use 1 to inform the instruction has progressed
     */
    public final void incrementProgressCurrent(int incrementInd){
        execution.incrementProgressCurrent(incrementInd);
    }

    /**
     *
     * @param f file to insert instructions
     * @return collection of instructions read
     * @throws InstructionExecutionException
     */
    public final Collection<BasicInstruction> loadInstructionsFromExternal(File f) throws InstructionExecutionException{
        return new ArrayList<BasicInstruction>();
    }

    /**
     * Using the conditions established on the GUI, calculate if this instruction is enable or not for execution.
     * @param inst
     * @throws InstructionExecutionException
     */
    public final void calculateIfInstructionIsEnabled(BasicInstruction inst)
            throws InstructionExecutionException{
        try{
            InstructionEngine.getInstance().calculateIfInstructionIsEnabled(execution, inst);
        }catch(VariableEngineException vee){
            throw new InstructionExecutionException(vee);
        }
    }
    /**
     * This is the condition set on the GUI to be tested and decide if the command
     * @return condition to enable/disable this instruction
     */
    public final String getInstructionCondition(){
        return null;
    }

    /**
     * Logs a warning telling the instruction was forced to stop.
     */
    public final void logForceStop(){
        // Uses the fully qualified class name, not getId.
        String messageCode = LabelManager.getName(execution.getUserData(), "lblExecInstForceStop");
        addMessageWarning(messageCode + " " + getClass().getName());
    }

    /**
     * Add parameter to instruction
     * @param param
     */
    public final void add(BasicInstructionParameter param){
        addInstruction(param);
    }

    /**
     * Add parameter to instruction
     * @param param
     */
    public final BasicInstructionParameter addInstruction(BasicInstructionParameter param){
        // Created lazily for instructions built without the collection constructor.
        if (parameters == null){
            parameters = new LinkedHashMap<>(1);
        }
        // The order is the map size before insertion, so the first parameter gets 0 and the second
        // 1. A parameter whose id is already present replaces the earlier entry, which keeps its
        // position in the LinkedHashMap.
        param.setOrder(CollectionUtil.size(parameters));
        param.setOwner(this);
        parameters.put(param.getId(), param);
        return param;
    }

    /**
     * Get id of the instruction
     * @return simple name of class
     */
    public final String getId(){
        // A non-empty forced id replaces the class-based id, which also changes getPrefixId and
        // the sort order.
        return StringUtil.isEmpty(forceId) ? ClassUtil.getClassName(getClass()) : forceId;
    }

    /**
     * Uid it is the prefix + id of the instruction. It is used as key on interface to help avoid conflict with same id naming
     * @return
     */
    public final String getPrefixId(){
        // Example: prefix "bus" and id "Abc" give "bus.Abc". This is the key compareTo sorts by.
        return getPrefix() + getId();
    }

    /**
     * Get the value of a variable
     * @param variableName
     * @return get the value associated with a variable
     * @throws InstructionExecutionException
     */
    public final String getVariableValueAsString(String variableName)
            throws InstructionExecutionException{
        Object obj = getVariableValue(variableName);
        return StringUtil.toString(obj,null);
    }

    /**
     * Get the value of a variable
     * @param variableName
     * @return get the value associated with a variable
     * @throws InstructionExecutionException
     */
    public final String getVariableValueAsString(String variableName,boolean ignoreCase)
            throws InstructionExecutionException{
        Object obj = getVariableValue(variableName, ignoreCase);
        return StringUtil.toString(obj,null);
    }

    /**
     * Get the value of a variable
     * @param variableName
     * @return get the value associated with a variable
     * @throws InstructionExecutionException
     */
    public final Object getVariableValue(String variableName)
            throws InstructionExecutionException{
        VariableVo variable = execution.getVariableValue(variableName);
        try{
            return VariableEngine.process(variable, null, execution.getVariables());
        }catch(VariableEngineException vee){
            throw new InstructionExecutionException(vee);
        }
    }

    /**
     * Get the value of all variables deeply processed
     * @return get the value associated with a variable
     * @throws InstructionExecutionException
     */
    public final Map<String,Object> getVariablesValue()
            throws InstructionExecutionException{
        // Each variable is processed against the whole variable map, so one may refer to another.
        // A single failing variable aborts the whole result, and the returned map has no defined
        // order.
        Map<String,VariableVo> variables = execution.getVariables();
        Map<String,Object> result = new HashMap<String,Object>(CollectionUtil.size(variables));
        if (CollectionUtil.notEmpty(variables)){
            try{
                for (Map.Entry<String,VariableVo> entry : variables.entrySet()){
                    result.put(entry.getKey(), VariableEngine.process(entry.getValue(),null,execution.getVariables()));
                }
            }catch(VariableEngineException vee){
                throw new InstructionExecutionException(vee);
            }
        }
        return result;
    }

    /**
     * Get the value of a variable
     * @param variableName
     * @return get the value associated with a variable
     * @throws InstructionExecutionException
     */
    public final Object getVariableValue(String variableName,boolean ignoreCase)
            throws InstructionExecutionException{
        VariableVo variable = execution.getVariableValue(variableName, ignoreCase);
        try{
            return VariableEngine.process(variable, null, execution.getVariables());
        }catch(VariableEngineException vee){
            throw new InstructionExecutionException(vee);
        }
    }

    /**
     * Verify if the variable already exists
     * @param variableName
     * @return true o false if exists a variable name
     */
    public final boolean existsVariable(String variableName){
        return execution.getVariableValue(variableName) != null;
    }

    /**
     * Verify if the variable already exists
     * @param variableName
     * @return true o false if exists a variable name
     */
    public final boolean existsVariable(String variableName, boolean ignoreCase){
        // An exact match is tried first. The case-insensitive scan over all names runs only when
        // that fails and ignoreCase is true.
        if (existsVariable(variableName)){
            return true;
        }
        if (!ignoreCase){
            return false;
        }
        Map<String,VariableVo> variables = execution.getVariables();
        if (CollectionUtil.isEmpty(variables)){
            return false;
        }
        boolean found = false;
        for (String currVarName : variables.keySet()){
            if (currVarName.equalsIgnoreCase(variableName)){
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Save a the value associated with a variable
     * @key variable connected to the value
     * @value value associated
     * @throws InstructionExecutionException
     */
    public final void saveVariableValue(String key,Object value) throws InstructionExecutionException{
        saveVariableValue(key,value,false);
    }

    /**
     * Save a the value associated with a variable
     * @key variable connected to the value
     * @value value associated
     * @throws InstructionExecutionException
     */
    public final void saveVariableValue(String key,Object value,boolean forceIngoreCase) throws InstructionExecutionException{
        try {
            execution.setVariableValue(key, value, forceIngoreCase);
        } catch (VariableVo.InvalidaValueType e) {
            throw new InstructionExecutionException(e);
        } catch (VariableVo.NotSupportedValueType nsvt){
            throw new InstructionExecutionException(nsvt);
        }
    }

    /**
     * Remove a variable
     * @param variableName
     * @throws InstructionExecutionException
     */
    public final void removeVariable(String variableName) throws InstructionExecutionException {
        execution.removeVariable(variableName);
    }

    /**
     * Parameter can be used in two situations: instruction using from shell or from GUI.
     * @param parameterName
     * @return Return the parameter value to be used (if the value is a variable, the variable will be augmented)
     * @throws InstructionExecutionException
     */
    public final String getParameterValue(String parameterName) throws InstructionExecutionException{
        if (parameters == null){
            throwExecutionError(LabelManager.getName(userData,"msgNoParamForCommand",ClassUtil.getClassName(getClass())),FATAL_ERROR);
        }
        // Reached only with a non-null map, because a fatal throwExecutionError always throws. The
        // same holds after the lookup below, so the trailing return null is reached only if a
        // subclass overrides throwExecutionError so that it returns.
        BasicInstructionParameter instructionParam = parameters.get(parameterName);
        if (instructionParam == null){
            ArrayList<String> paramsWs = new ArrayList<String>(2);
            paramsWs.add(parameterName);
            paramsWs.add(ClassUtil.getClassName(getClass()));
            throwExecutionError(LabelManager.getName(userData,"msgNoParamIdCommand",paramsWs),FATAL_ERROR);
        }
        try{
            // The stored value goes through the variable engine, so variable references are
            // replaced by their current values on every read.
            return VariableEngine.process(instructionParam.getValue(), execution.getVariables());
        }catch(VariableEngineException vee){
            throwExecutionError(vee.getMessage(),FATAL_ERROR);
        }
        //cannot return anormal situation
        return null;
    }

    /**
     * Augment ordinary variables substituting variable name by its value
     * @param rawString
     * @return parsed word augmented by variables
     * @throws InstructionExecutionException
     */
    public final String processValue(String rawString) throws InstructionExecutionException{
        try{
            return VariableEngine.process(rawString, execution.getVariables());
        }catch(VariableEngineException vee){
            throw new InstructionExecutionException(vee);
        }
    }

    /**
     * @param parameterName
     * @return the parameter with that name, or null if there is none
     */
    public final BasicInstructionParameter getParameter(String parameterName){
        if (parameters == null){
            return null;
        }
        return parameters.get(parameterName);
    }

    /**
     * Method used by parser to initialize parameters
     * @param parameterName
     * @param parameterValue
     * @throws InstructionExecutionException
     * @throws ParserException
     */
    public final void setParameterValue(String parameterName, String parameterValue) throws InstructionExecutionException,ParserException{
        if (parameters == null){
            throw new ParserException("No parameters define for: " + ClassUtil.getClassName(getClass()));
        }
        BasicInstructionParameter instructionParam = parameters.get(parameterName);
        if (instructionParam == null){
            ArrayList<String> paramsWs = new ArrayList<String>(2);
            paramsWs.add(parameterName);
            paramsWs.add(ClassUtil.getClassName(getClass()));
            throw new ParserException(LabelManager.getName(userData,"msgNoParamIdCommand",paramsWs));
        }
        // Only null is rejected here; any other value is stored as given and judged later by
        // checkRequiredParameters. Errors are ParserException because the parser calls this.
        if (parameterValue == null){
            ArrayList<String> paramsWs = new ArrayList<String>(2);
            paramsWs.add(parameterName);
            paramsWs.add(ClassUtil.getClassName(getClass()));
            throw new ParserException(LabelManager.getName(userData,"msgNotNullParam",paramsWs));
        }
        instructionParam.setValue(parameterValue);
    }

    /**
     * Tells if a label exists in the package. Always false.
     */
    public final boolean existsLabelPackage(String labelId){
        return false;
    }

    /**
     * Provides the access to labels of containers to be used especially by external classes.
     * @param labelId
     * @return
     */
    public final String getLabelTextPackage(String labelId){
        return "";
    }

    /**
     * Tells if a label exists in the framework labels
     * @param labelId
     * @return
     */
    public final boolean existsLabelSystem(String labelId){
       String label = LabelManager.getName(execution.getUserData(), labelId);
       // Text starting with LBL_NOT_FOUND marks a missing label, so such text counts as not
       // existing.
       return StringUtil.notEmpty(label) && !label.startsWith("LBL_NOT_FOUND");
    }

    /**
     * Provides the access to labels of framework to be used especially by external classes.
     * @param labelId
     * @return the local text associated with a label id
     */
    public final String getLabelTextSystem(String labelId){
        return LabelManager.getName(execution.getUserData(), labelId);
    }

    /**
     * Prepare an instruction to be executed
     */
    public final BasicInstruction prepareForExecution(BasicInstruction inst){
        // The given instruction shares this instruction's execution, so its variables, messages
        // and progress go to the same run.
        inst.setExecution(execution);
        return inst;
    }

    /**
     * @return true if the execution was asked to stop immediately
     */
    public final boolean isForceStop(){
        return execution.isForceStop();
    }

    /**
     *
     * @param parameterName add parameter information
     * @param parameterValue value of the information
     * @return parameter information
     */
    protected String getParameterInfo(String parameterName, String parameterValue){
        // Example: ("file", "a.txt") gives " -file=a.txt ", with a space on each side for joining.
        return " -"+ parameterName + "=" + parameterValue + " ";
    }

    /**
     *  Getters
     * @return all parameters
     */
    public Collection<BasicInstructionParameter> getParameters(){
        // Returns a live view of the map, not a copy, or null when no parameter was ever added.
        return parameters == null ? null : parameters.values();
    }

    /**
     *  Getters
     * @return names of all parameters
     */
    public Collection<String> getParametersName(){
        return parameters == null ? null : parameters.keySet();
    }

    /**
     *
     * @return userData
     */
    public final UserData getUserData(){
        return execution.getUserData();
    }

    /**
     * Some objects needs to be stored on the execution object
     * @param name is the name of the variable to be stored
     * @return object related to the execution need
     */
    public final Object getExecutionObject(String name){
        return execution.getExecutionObjects().get(name);
    }

    /**
     *
     * @param name is the name of the variable to be stored
     * @param obj object related to the execution need
     */
    public final void setExecutionObject(String name,Object obj){
        // Objects stored here live in the execution, so all instructions in the same run see them
        // by name.
        execution.getExecutionObjects().put(name, obj);
    }

    /**
     * Throws the error, or only adds it as a warning when it is not fatal and non fatal errors are ignored
     * @param errorMessage
     * @param fatalError
     */
    protected void throwExecutionError(String errorMessage, boolean fatalError) throws InstructionExecutionException {
        // Only a non-fatal error with ignoring enabled returns normally, after adding warnings;
        // every fatal error throws. Callers passing a non-fatal error must be ready to continue
        // past the call.
        if (!fatalError && execution.getIngoreNonFatalErrors()){
            if (InstructionExecution.getVerbose()){
                addMessageWarning("  " + getCurrentInfo());
                if (getParent() != null){
                    addMessageWarning("    " + getParent().getCurrentInfo());
                }
            }
            addMessageWarning(errorMessage);
        }else{
            if (InstructionExecution.getVerbose()){
                addMessageError("  " + getCurrentInfo());
                if (getParent() != null){
                    addMessageError("    " + getParent().getCurrentInfo());
                }
            }
            throw new InstructionExecutionException(errorMessage);
        }
    }

    /**
     *
     * @param errorMessage
     * @throws InstructionExecutionException
     */
    protected void throwExecutionError(String errorMessage) throws InstructionExecutionException {
        // Defaults to a non-fatal error, which may only produce a warning.
        throwExecutionError(errorMessage,!FATAL_ERROR);
    }

    /**
     *
     * @param e
     * @return
     */
    private String[] resolveErrorMessage(Throwable e){
        String labelKey = null;
        String debugMessage = null;
        String defaultMessage = e.getMessage();
        // Later checks overwrite labelKey, so precedence is: an InstructionExecutionException
        // message, then a non-zero BusClassException error code, then file-not-found, then the
        // cause or own message. A user BusClassException returns early with its message
        // untranslated.
        if (e instanceof DogmaException){
            if (e.getCause() != null){
                labelKey = e.getCause().getMessage();
                defaultMessage += " " + ((DogmaException)e).getThrowableMessage();
            }
        }
        if (e instanceof BusClassException){
            BusClassException bce = (BusClassException)e;
            if (bce.isUserException()){
                return new String[]{((BusClassException)e).getMessage(),defaultMessage};
            }else if (bce.getCause() instanceof LabelKeyException || e.getCause() instanceof DogmaException){
                labelKey = bce.getCause().getMessage();
            }else{
                labelKey = bce.getMessage();
            }
            if (bce.getCause() instanceof FileNotFoundException){
                // labelKey holds already translated text here. The lookup below keeps it unchanged
                // when it is not found as a key.
                labelKey = LabelManager.getName(userData,"msgFileNotFound");
            }

            if (bce.getErrorCode()!= 0){
                labelKey = LabelManager.getName(userData,"msgBusClaExc" + String.valueOf(bce.getErrorCode()),bce.getParameters());
            }
        }
        if (e instanceof InstructionExecutionException){
            labelKey = ((InstructionExecutionException) e).getMessage();
        }
        if (StringUtil.isEmpty(labelKey)){
            labelKey = "msgSysErrServer";
        }
        // A null result, or one starting with LBL_NOT_FOUND, means no label exists, so the key
        // itself is shown instead. With no key at all, msgSysErrServer is looked up.
        String localError = LabelManager.getName(userData,labelKey);

        if (localError == null || localError.startsWith("LBL_NOT_FOUND")){
            localError = labelKey;
        }
        debugMessage = defaultMessage;
        // Element 0 is the user-facing text and element 1 the debug text read by
        // getExecutionErrorMessage.
        return new String[]{localError,debugMessage};
    }

    /**
     * Transform the exceptions understood by the listening systems
     * @param e
     * @return Message with the error generated by the execution
     */
    protected String getExecutionErrorMessage(Throwable e){
        // Prints the stack trace on every call, including for errors that end up only as warnings.
        e.printStackTrace();
        Integer debugIndex = 1;
        String[] errors = resolveErrorMessage(e);
        String message = errors[0];
        if (StringUtil.isEmpty(message)){
            message = "";
        }
        // Outside server mode the debug text is appended after " DEBUG -> "; in server mode only
        // the user-facing text is returned.
        if (!Configuration.SERVER_MODE){
            message +=" DEBUG -> " +errors[debugIndex];
        }
        return message;
    }

    /**
     * Builds an identifier checking which of its tokens are allowed or required
     * @param prefix
     * @param number must be an integer number when informed
     * @param postfix
     * @param prefixUsage "W" allows the prefix
     * @param numberUsage "B" skips the check, "W" requires the number, other values forbid it
     * @param postfixUsage "W" allows the postfix
     * @param tokenNamePrefix text put before the token names in the messages
     * @return the identifier
     */
    public Identifier createIdentifier(String prefix, String number, String postfix, String prefixUsage, String numberUsage, String postfixUsage, String tokenNamePrefix)
            throws NumberFormatException, InstructionExecutionException{
        if (tokenNamePrefix == null){
            tokenNamePrefix = "";
        }
        UserData userData = ThreadData.getUserData();
        Integer numberValue = null;
        if (!StringUtil.isEmpty(number)){
            if (com.st.util.StringUtil.isIntegerNumber(number)){
                numberValue = Integer.valueOf(number);
            }else{
                // Non-fatal, so with non-fatal errors ignored the method goes on with numberValue
                // null. A "W" numberUsage then fails below as a missing number.
                throwExecutionError(LabelManager.getName(this.userData,"msgNotNumericFormat",NUMBER_KEY));
            }
        }
        // prefixUsage, numberUsage and postfixUsage must not be null, because equals is called on
        // them. An empty prefix or postfix always passes.
        if (!prefixUsage.equals("W") && !StringUtil.isEmpty(prefix)){
            throwExecutionError(LabelManager.getName(userData,"msgShellTokenNotReq",tokenNamePrefix + PREFIX_KEY));
        }
        // "B" skips the number check. "W" makes the number required, and a missing one is fatal.
        // Any other value forbids a number, and a given one is a non-fatal error. Example: number
        // "12" with "W" gives numberValue 12, while an empty number with "W" throws.
        if (!numberUsage.equals("B")){
            if (numberUsage.equals("W")){
                if (numberValue == null){
                    throwExecutionError(LabelManager.getName(userData,"msgShellTokenReq",tokenNamePrefix + NUMBER_KEY),FATAL_ERROR);
                }
            }else if (numberValue != null){
                throwExecutionError(LabelManager.getName(userData,"msgShellTokenNotReq",tokenNamePrefix + NUMBER_KEY));
            }
        }
        if (!postfixUsage.equals("W") && !StringUtil.isEmpty(postfix)){
            throwExecutionError(LabelManager.getName(userData,"msgShellTokenNotReq",tokenNamePrefix + POSTFIX_KEY));
        }
        // Example: prefix "A", number "7" and postfix "" with usages "W", "W", "N" give
        // Identifier("A", 7, "").
        return new Identifier(prefix, numberValue, postfix);
    }

    /**
     * @return DBconnection
     */
    public DBConnection getApiaConn() {
        return execution.getApiaConn();
    }

    /**
     * @return BI DBconnection
     */
    public DBConnection getApiaBiConn() {
        return execution.getApiaBiConn();
    }

    /**
     * Getter
     * @return the text of the instruction showed to user
     */
    public String getText() {
        return text;
    }

    /**
     * Getter
     * @return the description of the instruction
     */
    public String getDescription() {
        return description;
    }

    /**
     *
     * @return if the instruction can ben used on queries
     */
    public boolean isValidForQuery() {
        return validForQuery;
    }

    /**
     * Setter
     * @param text
     */
    public void setText(String text) {
        this.text = text;
    }

    /**
     * setter
     * @param description
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * setter
     * @param label
     */
    public void setLabel(String label){
        this.label = label;
    }

    /**
     * Setter
     * @param validForQuery
     */
    public void setValidForQuery(boolean validForQuery) {
        this.validForQuery = validForQuery;
    }

    /**
     * Most methods dereference execution, so an instruction needs one through this or
     * prepareForExecution before it runs or adds messages. A null execution clears it but leaves
     * api as it was.
     */
    void setExecution(InstructionExecution exec){
        execution = exec;
        if (execution != null) {
        	api = execution.getApi();
        }
    }

    /**
     * Getter
     * @return
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Setter
     * @param enable
     */
    public void setEnabled(boolean enable){
        this.enabled = enable;
    }

    /**
     * Getter
     * @return
     */
    public Integer getExecutionOrder(){
        return executionOrder;
    }

    /**
     * Setter
     * @param order
     */
    public void setExecutionOrder(Integer order){
        this.executionOrder = order;
    }

    /**
     * Getter
     * @return
     */
    public String getUid() {
        return uid;
    }

    /**
     * Setter
     * @param uid
     */
    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Getter
     * @return
     */
    public ValidationInformation getValidationInformation() {
        return validationInformation;
    }

    /**
     * Setter
     * @param valInfo
     */
    public void setValidationInformation(ValidationInformation valInfo) {
        this.validationInformation = valInfo;
    }

    /**
     *
     * @return true of false if it is necessary the instruction
     */
    boolean requiresParent(){
        return requiresParent;
    }

            /**
     *
    * @param requiresParent true or false if it is necessary the instruction
     */
    protected void setRequiresParent(boolean requiresParent){
        this.requiresParent = requiresParent;
    }

    /**
     * Getter
     * @return parent instruction
     */
    public BasicInstruction getParent() {
        return parent;
    }

    /**
     * Setter
     * @param parent
     */
    public void setParent(BasicInstruction parent) {
        this.parent = parent;
    }



    /**
     * Getter
     * @return
     */
    public boolean isValidForExecution() {
        return validForExecution;
    }

    /**
     * Setter
     * @param validForExecution
     */
    public void setValidForExecution(boolean validForExecution) {
        this.validForExecution = validForExecution;
    }

    /**
     * Getter
     * @return
     */
    public boolean isValidForShell(){
        return validForShell;
    }

    /**
     * Setter
     * @param validForShell
     */
    public void setValidForShell(boolean validForShell){
        this.validForShell = validForShell;
    }

    /**
     * Getter
     * @return
     */
    public boolean isDynamicParameter() {
        return dynamicParameter;
    }

    /**
     * Setter
     * @param dynamicParameter
     */
    public void setDynamicParameter(boolean dynamicParameter) {
        this.dynamicParameter = dynamicParameter;
    }

    /**
     * Getter: used for internal purpose to group prefixes on interface
     * @return prefix associated with the instruction on shell interface.
     */
    public String getPrefix(){
        // A missing prefix becomes "system.". A dot is added only when absent, so "bus" and "bus."
        // both give "bus.".
        return StringUtil.isEmpty(prefix) ? "system." : prefix+(prefix.endsWith(".") ? "" : ".");
    }

    /**
     * Setter
     * @param prefix
     */
    public void setPrefix(String prefix){
        this.prefix = prefix;
    }

    /**
     * Getter
     * @return the parent identification (uid)
     */
    public String getParentUid() {
        return parentUid;
    }

    /**
     * Setter
     * @param parentUid
     */
    public void setParentUid(String parentUid) {
        this.parentUid = parentUid;
    }

    /**
     * Setter: sometimes it is necessary to force the id of the class
     * @param forceId
     */
    public void setForceId(String forceId) {
        this.forceId = forceId;
    }

    /**
     * Getter: sometimes it is necessary to force the id of the class
     * @return forceId
     */
    public String getForceId() {
        return forceId;
    }

    /**
     * Sets every grouping instruction as the parent of its child instructions
     * @param instructions
     */
    public static void setParentsToInstructions(Collection<BasicInstruction> instructions){
        // Only direct children get this parent. Nested groups get theirs only if they are in the
        // passed collection too. A null collection throws NullPointerException.
        for (BasicInstruction inst: instructions){
            inst.assignChildInstructionParents();
        }
    }

    /**
     * Sets this instruction as the parent of its child instructions
     */
    private void assignChildInstructionParents(){
        if (this instanceof BasicAgrupationInstruction){
            Collection<BasicInstruction> instructions = ((BasicAgrupationInstruction)this).getInstructions();
            if (instructions != null){
                for (BasicInstruction inst: instructions){
                    inst.setParent(this);
                }
            }
        }
    }

    protected InstructionExecution getExecution() {
        return execution;
    }

    /**
     *
     * @param e
     * @param attName
     * @throws InstructionExecutionException
     */
    protected void throwErrorsAtBindingAttributes(BusClassException e,String attName)throws InstructionExecutionException{
        // Always throws, whatever the non-fatal setting, unlike manageCreateError.
        String generalErr = LabelManager.getName(userData,"errExecBinding") + " attName = " + attName + ". ";
        String communError = getExecutionErrorMessage(e);
        throw new InstructionExecutionException(generalErr + communError);
    }

    protected void manageCreateError(BusClassException e, String objectNameKey, String simpleId)throws InstructionExecutionException{
        String communError = getExecutionErrorMessage(e);
        // The label text is lowercased and passed as the first parameter of msgErrorCreateInst,
        // with simpleId as the second.
        String errorBase = LabelManager.getName(userData,objectNameKey).toLowerCase();
        ArrayList<String> errorParams = new ArrayList<String>(2);
        errorParams.add(errorBase);
        errorParams.add(simpleId);
        String errorToShow = LabelManager.getName(userData,"msgErrorCreateInst",errorParams);
        // With non-fatal errors ignored, the first call only warns and returns, so the second call
        // adds errorToShow as another warning and the method returns normally. Otherwise the first
        // call throws.
        if (!StringUtil.isEmpty(communError)){
            throwExecutionError(errorToShow + " " + communError);
        }
        throwExecutionError(errorToShow);
    }

}
