/*
 * Defines the exception for workflow errors, carrying a message key and optional parameters up to
 * DogmaException. Almost every constructor passes its arguments straight to the matching
 * superclass constructor. The one exception, the two-string constructor, fills the inherited
 * message and params fields itself. The static string constants are the keys callers pass in:
 * public ones cover condition parsing and evaluation, workflow rules and process version, and
 * protected ones cover task, user and process state.
 */
package com.talvalor.workflow;

import com.talvalor.DogmaException;

import java.util.ArrayList;
import java.util.Collection;

public class WorkflowException extends DogmaException
{
    private String messageKey;
  
    /**
     * Keeps the underlying cause together with a key and its parameters, so both the cause and a
     * parameterised message reach the superclass.
     */
    public WorkflowException(Throwable throwable, String messageKey, Collection parameters)
    {
        super(throwable, messageKey, parameters);
    }
  
    public WorkflowException(String messageKey, Collection parameters)
    {     
        super(messageKey, parameters);
    }    
    
    public WorkflowException(Throwable throwable, String messageKey) 
    {
        super(throwable, messageKey);
    }

    public WorkflowException(String messageKey) 
    {
        super(messageKey);
    }

    public WorkflowException(Throwable throwable) 
    {
        super(throwable);
    }
    
    /**
     * Runs the superclass no-argument constructor and then sets the inherited fields directly. It
     * does not go through a superclass constructor that takes a key. The params list always ends
     * up with exactly one entry: for example, ("msgWF3", "order") gives params ["order"], and a
     * null parametre still adds one null element.
     */
    public WorkflowException(String message, String parametre)
    {            
        this.message = message;
        params = new ArrayList();
        params.add(parametre);             
    }
    
    /**
     * Keys for errors raised while a condition expression is checked, parsed or evaluated, such as
     * a value that is not a number or date, or an attribute that does not exist.
     */
    public static final String conditionSyntaxError = "msgCndSyn";
    public static final String conditionParseError = "msgCndPar";
    public static final String conditionNotNumber = "msgCndNotNum";
    public static final String conditionNotDate = "msgCndNotDat";
    public static final String conditionNotBoolean = "msgCndNotBool";
    public static final String conditionNotSame = "msgCndNotSame";
    public static final String conditionBooleanExpected = "msgCndBoolExp";
    public static final String conditionNotComparableBoolean = "msgCndNotCmpBool";
    public static final String conditionAttributeNotExists = "msgCndAttNotExi";
    public static final String conditionEvaluation = "msgCndEval";
    
    /**
     * Numbered workflow rule keys; processVersion sits among them and is public as well.
     */
    public static final String workflowRule1 = "msgWF1";
    public static final String workflowRule2 = "msgWF2";
    public static final String workflowRule3 = "msgWF3";
    public static final String workflowRule4 = "msgWF4";
    public static final String workflowRule5 = "msgWF5";
    public static final String workflowRule6 = "msgWF6";
    public static final String workflowRule7 = "msgWF7";
    public static final String workflowRule8 = "msgWF8";
    public static final String workflowRule9 = "msgWF9";
    public static final String workflowRule10 = "msgWF10";
    public static final String workflowRule11 = "msgWF11";
    public static final String workflowRule12 = "msgWF12";    
    public static final String workflowRule13 = "msgWF13";
    public static final String workflowRule14 = "msgWF14";    
    public static final String workflowRule15 = "msgWF15";
    public static final String processVersion = "msgWFProVer";
    public static final String workflowRule16 = "msgWF16";
    public static final String workflowRule17 = "msgWF17";
    public static final String workflowRule18 = "msgWF18";
    public static final String workflowRule19 = "msgWF19";
    public static final String workflowRule20 = "msgWF20";
    
    /**
     * Protected keys are reachable only from com.talvalor.workflow and subclasses. Code outside must
     * use the public keys above.
     */
    protected static final String taskNotExists = "msgTskNotExi";
    protected static final String taskNotRead = "msgTskNotRea";
    /**
     * Two acquisition keys: one for a task acquired by a particular user and one for a task not
     * acquired at all.
     */
    protected static final String taskNotAcquiredByUser = "msgTskNotAcqUsr";
    protected static final String taskNotAcquired = "msgTskNotAcq";
    protected static final String taskAllRedoCompleted = "msgTskAllRedCom";
    
    protected static final String userCannotAcquire = "msgUsrCanNotAcq";
    
    /**
     * Keys for a process in the wrong lifecycle state for the requested action, or one that is
     * invalid or does not exist.
     */
    protected static final String processInvalid = "msgWFProInv";
    protected static final String processNotSuspended = "msgWFProNotSus";
    protected static final String processNotRunning = "msgWFProNotRun";
    protected static final String processNotExists = "msgWFProNotExi";    
    protected static final String processSuspended = "msgWFProSus";
    protected static final String processCancelled = "msgWFProCan";
    protected static final String processFinished = "msgWFProFin";
    protected static final String processNotEntity = "msgWFProNotEntity";
    
    protected static final String workflowGeneral = "msgWFGnr";
    
    protected static final String taskSchemaRollbackError = "msgTskSchRollbckError";
}
