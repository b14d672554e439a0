/*
 * Defines a checked exception for business-class code. Its message comes either from an indexed
 * table of English templates or from text the caller supplies. The first exception raised on a
 * thread records in per-thread ThreadData where it was created. An integer code picks a template
 * by array index. The (int, Collection) variant also hands that template and its parameters to
 * StringUtil.parseMessage. decorateMessage appends business class and event names from ThreadData
 * to non-user messages. The userException flag separates caller-written text from system codes.
 * For system exceptions, getMessage and isUserException defer to the innermost BusClassException
 * in the cause chain, and some constructors also clear the thread's UserData user messages.
 */
package com.talvalor.busClass;

import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.controller.ThreadData;
import com.st.util.StringUtil;

import java.util.Collection;
import java.util.Date;

/**
 * Because it extends Exception, any method that lets it escape must declare it. Each instance adds
 * to Throwable's message and cause an error code, an optional list of string parameters and a flag
 * that marks caller-written (user) text.
 */
public class BusClassException extends Exception {
    
    /**
     * Fixed version id for Java serialization, so serialized instances stay readable only while
     * this value is unchanged.
     */
    private static final long serialVersionUID = 5702403571295424490L;

    // ****************************
    // CONSTANTES DE MENSAJE DE ERROR
    // ****************************
    public static final int GNR_ERROR = 0;
    /**
     * Each code's value is also its index into messageTemplates, so the array must keep this exact
     * order. A new code needs its template appended at the matching position. A code passed to the
     * int constructors must lie between 0 and 89, or the array lookup throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int ELEMENT_DOES_NOT_EXIST_TOK = 1;
    public static final int ELEMENT_DOES_NOT_EXIST = 2;
    public static final int NO_ACCESS_PERM = 3;
    public static final int TYPE_MISMATCH = 4;
    public static final int PROCESS_TYPE_MISMATCH = 5;
    public static final int MANDATORY_DATA_IS_MISSING = 6;
    public static final int USER_DOES_NOT_EXIST = 7;
    public static final int GROUP_DOES_NOT_EXIST = 8;
    public static final int USER_INVALID_LOGIN = 9;
    public static final int USER_INVALID_EMAIL = 10;
    public static final int GLOBAL_GROUPS_CAN_NOT_BE_MODIFIED = 11;
    public static final int USER_ALREADY_EXIST = 12;
    public static final int USER_ALREADY_EXIST_DELETED = 13;
    public static final int CONNECTION_DOES_NOT_EXIST = 14;
    public static final int ERROR_GETTING_CONNECTION = 15;
    public static final int BUSSINES_CLASS_NOT_EXIST = 16;
    public static final int WRONG_NUMBER_OF_BUS_CLA_PAR = 17;
    public static final int WRONG_TYPE_OF_BUS_CLA_PAR = 18;
    public static final int WRONG_LENGTH_OF_BUS_CLA_PAR = 19;
    public static final int MANDATORY_CLA_DATA_IS_MISSING = 20;
    public static final int PROCESS_CANT_BE_NEW = 21;
    public static final int CALENDAR_DOES_NOT_EXIST = 22;
    public static final int TRYING_CLONE_NOT_YET_CREATED_ENTITY = 23;
    public static final int TRYING_TO_ASSIGN_WRONG_PASSWORD = 24;
    public static final int TASK_DOES_NOT_BELONG_PROCESS = 25;
    public static final int INVALID_PRIORITY = 26;
    public static final int WRONG_AMOUNT_OF_MINUTES = 27;
    public static final int WRONG_ENVIRONMENT_NAME = 28;
    public static final int PROCESS_MUST_BE_RUNNING = 29;
    public static final int CANT_REMOVE_UNIQUE_DAY = 30;
    public static final int WRONG_WORK_TIME = 31;
    public static final int COMMENT_TOO_LONG = 32;
    public static final int NO_WS_METHOD = 33;
    public static final int USER_HAS_NOT_EMAIL_DEFINED = 34;
    public static final int INSTANCE_NOT_CREATED = 35;
    public static final int ELEMENT_ALREADY_EXIST = 36;
    public static final int CANT_COMPLETE_TASKS_PROCESS_INSTANCE_NOT_CREATED = 37;
    public static final int ENVIRONMENT_DOES_NOT_EXIST = 38;
    public static final int ELEMENT_MUST_BE_PERSISTED = 39;


    // las excepciones que terminan con "_TOK" son aquellas que van a recibir
    // parametros para ser parseados
    public static final int PROCEESS_NOT_EXIST_TOK = 40;
    /**
     * Several codes above without the _TOK suffix also have templates with <TOK1> markers, for
     * example 14 to 20, 25 and 70. Only the (int, Collection) constructor passes a template to
     * StringUtil.parseMessage, so the other int constructors keep such marker text exactly as
     * written.
     */
    public static final int ENTITY_NOT_EXIST_TOK = 41;
    public static final int ATTRIBUTE_NOT_EXIST_TOK = 42;
    public static final int SCHEDULER_NOT_EXIST_TOK = 43;
    public static final int CALENDAR_NOT_EXIST_TOK = 44;
    public static final int GROUP_NOT_EXIST_TOK = 45;
    public static final int TASK_NOT_EXIST_TOK = 46;
    public static final int FORM_NOT_EXIST_TOK = 47;
    public static final int FILTER_NOT_EXIST_TOK = 48;
    public static final int STATUS_NOT_EXIST_TOK = 49;
    public static final int QUERY_NOT_EXIST_TOK = 50;
    public static final int PROFILE_NOT_EXIST_TOK = 51;
    public static final int PARAMETER_NOT_EXIST_TOK = 52;
    public static final int POOL_NOT_EXIST_TOK = 53;
    public static final int ROLE_NOT_EXIST_TOK = 54;
    public static final int CLASIFICATION_NOT_EXIST_TOK = 55;
    public static final int FORM_PROPERTY_NOT_EXIST_TOK = 56;
    public static final int ENTITY_CAN_NOT_BE_NULL = 57;
    public static final int ENTITY_INSTANCE_CAN_NOT_BE_NULL = 58;
    public static final int PARAMETER_NOT_EXIST = 59;
    public static final int USER_NOT_EXIST_TOK = 60;
    public static final int FORM_CAN_NOT_BE_NULL = 61;
    public static final int PROCESS_CAN_NOT_BE_NULL = 62;
    public static final int SCHEDULER_CAN_NOT_BE_NULL = 63;
    public static final int USR_PROFILES_ARE_NULL_TOK = 64;
    public static final int USR_GROUPS_ARE_NULL_TOK = 65;
    public static final int ENVIRONMENT_NOT_EXIST_TOK = 66;
    public static final int DOCUMENT_NOT_EXIST = 67;
    public static final int DOCUMENT_TYPE_NOT_EXISTS_TOK = 68;
    public static final int DOCUMENT_NAME_ADD_EXTENSION = 69;
    public static final int DOCUMENT_DONT_ESTABLISHED_REQUIREMENTS = 70;
    public static final int DOCUMENT_DONT_CONTAINS_METADATA_REQUESTED = 71;
    public static final int DOCUMENT_DONT_CONTAINS_METADATA_REQUESTED_TOK = 72;
    public static final int POOL_ROLE_NEITHER_EXIST_TOK = 73;
    public static final int DOCUMENT_DOESNT_CONTAINS_DOC_TYPE_ASSOCIATED_TOK = 74;
    public static final int DOCUMENT_TYPE_NOT_ALLOWED_FOR_DOCUMENT_EXTENSION = 75;
    public static final int DOCUMENT_TYPE_NOT_ALLOWED_FOR_DOCUMENT_SIZE = 76;
    public static final int ENTITY_READONLY_CANT_PERSIST_TOK = 77;
    public static final int PROCESS_READONLY_CANT_PERSIST_TOK = 78;
    public static final int TASK_READONLY_CANT_WORK_TOK = 79;
    public static final int FOLDER_CANT_BE_DELETED = 80;
    public static final int FOLDER_ALREADY_EXISTS = 81;
    public static final int USER_PSSWD_NOT_FOLLOW_PARAM_REGEX = 82;
    public static final int USER_PSSWD_ALREADY_USED = 83;
    public static final int CANT_EXECUTE_JAVASCRIPT_BUSSINESS_CLASS = 84;
    public static final int DOCUMENT_MUST_ALREADY_EXIST_IN_SYSTEM = 85;
    public static final int DOCUMENT_ALREADY_EXISTS_TOK = 86;
    public static final int MESSAGE_TEMPLATE_NAME_CANNOT_BE_NULL = 87;
    public static final int CATEGORY_ALREADY_EXISTS = 88;
    public static final int DOCUMENT_NAME_ADD_EXTENSION_TOK = 89;

    // **********************************
    // TEMPLATES UTILIZADOS PARA LOS MENSAJES DE ERROR
    // **********************************
    
    private static final String[] messageTemplates = {
        /* 00 */    "GENERIC ERROR",
        /* 01 */    "ELEMENT '<TOK1>' DOES NOT EXIST",
        /* 02 */    "ELEMENT DOES NOT EXIST",
        /* 03 */    "NO ACCESS PERMISSION",
        /* 04 */    "TYPE MISMATCH",
        /* 05 */    "PROCESS_TYPE_MISMATCH",
        /* 06 */    "MANDATORY_DATA_IS_MISSING",
        /* 07 */    "USER_DOES_NOT_EXIST",
        /* 08 */    "GROUP_DOES_NOT_EXIST",
        /* 09 */    "USER INVALID LOGIN",
        /* 10 */    "USER INVALID EMAIL",
        /* 11 */    "GLOBAL GROUPS CAN NOT BE MODIFIED",
        /* 12 */    "USER ALREADY EXIST",
        /* 13 */    "USER ALREADY EXIST DELETED",
        /* 14 */    "CONNECTION <TOK1> DOES NOT EXIST",
        /* 15 */    "ERROR GETTING CONNECTION <TOK1>",
        /* 16 */    "BUSSINES CLASS <TOK1> NOT EXIST",
        /* 17 */    "BUSSINES CLASS <TOK1> EXPECT <TOK2> PARAMS",
        /* 18 */    "BUSSINES CLASS <TOK1> EXPECT DIFERENT TYPE OF PARAMS",
        /* 19 */    "BUSSINES CLASS <TOK1> EXPECT DIFERENT LENGTH ON PARAMS",
        /* 20 */    "MANDATORY DATA IS MISSING FOR FUNCTION <TOK1>",
        /* 21 */    "PROCESS NOT AN INSTANCE",
        /* 22 */    "CALENDAR_DOES_NOT_EXIST",
        /* 23 */    "TRYING_CLONE_NOT_YET_CREATED_ENTITY",
        /* 24 */    "TRYING_TO_ASSIGN_WRONG_PASSWORD",
        /* 25 */    "TASK <TOK1> DOES NOT BELON TO PROCESS",
        /* 26 */    "INVALID PRIORITY SETTED",
        /* 27 */    "WRONG_AMOUNT_OF_MINUTES",
        /* 28 */    "WRONG_ENVIRONMENT_NAME",
        /* 29 */    "PROCESS INSTANCE MUST BE RUNNING",
        /* 30 */    "LABORAL DAY IS UNIQUE",
        /* 31 */    "WRONG_WORK_TIME",
        /* 32 */    "COMMENT TO LONG",
        /* 33 */    "NO_WS_METHOD",
        /* 34 */    "USER_HAS_NOT_EMAIL_DEFINED",
        /* 35 */    "PROCESS_INSTANCE_NOT_CREATED",
        /* 36 */    "ELEMENT ALREADY EXISTS",
        /* 37 */    "TASK CANNOT BE COMPLETED. PROCESS INSTANCE DOES NOT EXISTS",
        /* 38 */    "ENVIRONMENT DOES NOT EXIST",
        /* 39 */    "ELEMENT MUST BE PERSISTED",
        /* 40 */    "PROCESS '<TOK1>' DOES NOT EXIST",
        /* 41 */    "ENTITY '<TOK1>' DOES NOT EXIST",
        /* 42 */    "ATTRIBUTE '<TOK1>' DOES NOT EXIST",
        /* 43 */    "SCHEDULER '<TOK1>' DOES NOT EXIST",
        /* 44 */    "CALENDAR '<TOK1>' DOES NOT EXIST",
        /* 45 */    "GROUP '<TOK1>' DOES NOT EXIST",
        /* 46 */    "TASK '<TOK1>' DOES NOT EXIST",
        /* 47 */    "FORM '<TOK1>' DOES NOT EXIST",
        /* 48 */    "FILTER '<TOK1>' DOES NOT EXIST",
        /* 49 */    "STATUS '<TOK1>' DOES NOT EXIST",
        /* 50 */    "QUERY '<TOK1>' DOES NOT EXIST",
        /* 51 */    "PROFILE '<TOK1>' DOES NOT EXIST",
        /* 52 */    "PARAMETER '<TOK1>' DOES NOT EXIST",
        /* 53 */    "POOL '<TOK1>' DOES NOT EXIST",
        /* 54 */    "ROLE '<TOK1>' DOES NOT EXIST",
        /* 55 */    "CLASIFICATION '<TOK1>' DOES NOT EXIST",
        /* 56 */    "FORM PROPERTY '<TOK1>' DOES NOT EXIST",
        /* 57 */    "ENTITY CAN NOT BE NULL",
        /* 58 */    "ENTITY INSTANCE CAN NOT BE NULL",
        /* 59 */    "PARAMETER DOES NOT EXIST",
        /* 60 */    "USER '<TOK1>' DOES NOT EXIST",
        /* 61 */    "FORM CAN NOT BE NULL",
        /* 62 */    "PROCESS CAN NOT BE NULL",
        /* 63 */    "SCHEDULER CAN NOT BE NULL",
        /* 64 */    "USER '<TOK1> DOES NOT HAVE PROFILES ASOCIATED",
        /* 65 */    "USER '<TOK1> DOES NOT HAVE GROUPS ASOCIATED",
        /* 66 */    "ENVIRONMENT '<TOK1>' DOES NOT EXIST",
        /* 67 */    "DOCUMENT DOESN'T EXIST",
        /* 68 */    "DOCUMENT TYPE '<TOK1>' DOESN'T EXIST",
        /* 69 */    "DOCUMENT'S NAME MUST INCLUDE EXTENSION",
        /* 70 */    "DOCUMENT <TOK1> DOESN'T MEET ESTABLISHED REQUIREMENTS",
        /* 71 */    "DOCUMENT DOESN'T CONTAIN REQUESTED METADATA",
        /* 72 */    "DOCUMENT DOESN'T CONTAIN METADATA CALLED '<TOK1>'",
        /* 73 */    "NEITHER POOL '<TOK1>' NOR ROLE '<TOK2>' EXIST",
        /* 74 */    "DOCUMENT '<TOK1>' HAS NO DOCUMENT TYPE ASSOCIATED",
        /* 75 */    "DOCUMENT TYPE '<TOK1>' CAN'T BE ASSOCIATED TO DOCUMENT '<TOK2>': WRONG EXTENSIONS",
        /* 76 */    "DOCUMENT TYPE '<TOK1>' CAN'T BE ASSOCIATED TO DOCUMENT '<TOK2>': INCORRECT SIZE",
        /* 77 */    "ENTITY <TOK1> HAS BEEN LOADED AS READONLY, CAN'T BE PERSISTED",
        /* 78 */    "PROCESS <TOK1> HAS BEEN LOADED AS READONLY, CAN'T BE PERSISTED",
        /* 79 */    "TASK <TOK1> HAS BEEN LOADED AS READONLY, CAN'T WORK WITH IT",
        /* 80 */    "FOLDER CAN'T BE DELETED",
        /* 81 */    "FOLDER ALREADY EXIST",
        /* 82 */    "PASSWORD ENTERED DOES NOT MATCH REGULAR EXPRESSION",
        /* 83 */    "THE ENTERED PASSWORD HAS ALREADY BEEN USED, PLEASE ENTER A DIFFERENT PASSWORD",
        /* 84 */    "CAN'T EXECUTE JAVASCRIPT BUSSINES CLASS",
        /* 85 */    "DOCUMENT MUST ALREADY EXIST IN SYSTEM TO BE REUSED",
        /* 86 */    "DOCUMENT '<TOK1> ALREADY EXISTS",
        /* 87 */    "MESSAGE TEMPLATE NAME CANNOT BE NULL",
        /* 88 */    "CATEGORY ALREADY EXISTS",
        /* 89 */    "DOCUMENT '<TOK1>' MUST INCLUDE EXTENSION"
    };

    // **********************************
    // VARIABLES PROPIAS DE LA EXCEPCION
    // ***********************************

    private boolean userException;
    /**
     * Template index recorded by the int-based constructors. Constructors that take only a
     * message, a Throwable or another BusClassException leave it at 0, which equals GNR_ERROR.
     */
    private int errorCode;
    /**
     * String form of the parameters, set only by the (int, Collection) constructor through
     * DogmaException.toStrings and null for every other constructor.
     */
    private Collection<String> parameters = null;

    // ***********************
    // CONSTRUCTORES
    // ***********************

    public BusClassException(BusClassException ex) {
        // Wraps another BusClassException under the generic template 0. That template is decorated
        // with business class and event only when the wrapped exception is not a user exception.
        // errorCode and parameters are not copied, so getErrorCode returns 0 here.
        super(BusClassException.decorateMessage(BusClassException.messageTemplates[0], ex.isUserException()), ex);
        // The wrapped exception's isUserException may itself defer to its root cause, so the
        // copied flag reflects the innermost BusClassException whenever the wrapped one is a
        // system exception.
        this.userException = ex.isUserException();

        // Records where the exception was created, once per thread. Element 1 of a fresh stack
        // trace is the frame that invoked this constructor, giving text such as
        // "a.b.Svc-save-line:42". The slot is written only while empty, so the first exception on
        // a thread wins and later wrappers built while rethrowing leave it unchanged. This variant
        // adds no date.
        if (ThreadData.get("hasException") == null) {
        	ThreadData.set("hasException",  	
        			new Throwable().getStackTrace()[1].getClassName() + "-" +
        			new Throwable().getStackTrace()[1].getMethodName() + "-" +
        			"line:"+ new Throwable().getStackTrace()[1].getLineNumber());
        }     
    }
    
    /**
     * Same as the one-argument copy constructor, with an optional clearing of the thread's user
     * messages.
     */
    public BusClassException(BusClassException ex, boolean printUserMessages) {
        super(BusClassException.decorateMessage(BusClassException.messageTemplates[0], ex.isUserException()), ex);
        this.userException = ex.isUserException();

        if (ThreadData.get("hasException") == null) {
            ThreadData.set("hasException",  	
                  new Throwable().getStackTrace()[1].getClassName() + "-" +
                  new Throwable().getStackTrace()[1].getMethodName() + "-" +
		          "line:"+ new Throwable().getStackTrace()[1].getLineNumber());
        }
        // Acts only when the flag is true and a UserData is bound to the thread under uData; it
        // then passes null to setUserMessages. With no uData the flag has no effect.
        if (  printUserMessages && (ThreadData.get("uData")!= null)   ) {
        	((UserData)ThreadData.get("uData")).setUserMessages(null); 
         }         
    }

    /**
     * Wraps any Throwable as a system exception: the message is template 0 decorated with
     * ThreadData context, errorCode stays 0 and userException stays false. When the cause chain
     * ends in a BusClassException, getMessage and isUserException report that root instead.
     */
    public BusClassException( Throwable ex ) {
        super(BusClassException.decorateMessage(BusClassException.messageTemplates[0],false), ex);

        // Unlike the copy constructors, this recorded location ends with " - date: " followed by
        // the current Date's toString text.
        if (ThreadData.get("hasException") == null) {
        	ThreadData.set("hasException", 
        		new Throwable().getStackTrace()[1].getClassName() + "-" +
        		new Throwable().getStackTrace()[1].getMethodName() + "-" +
        		"line:"+ new Throwable().getStackTrace()[1].getLineNumber() + " - date: " + new Date());
        }
    }
    
    /**
     * Throwable wrapper that can also clear the thread's user messages, using the same uData check
     * as the other printUserMessages variants.
     */
    public BusClassException( Throwable ex, boolean printUserMessages ) {
        super(BusClassException.decorateMessage(BusClassException.messageTemplates[0],false), ex);

        if (ThreadData.get("hasException") == null) {
        	ThreadData.set("hasException", 
        		new Throwable().getStackTrace()[1].getClassName() + "-" +
        		new Throwable().getStackTrace()[1].getMethodName() + "-" +
        		"line:"+ new Throwable().getStackTrace()[1].getLineNumber() + " - date: "  + new Date());

        }
        if (  printUserMessages && (ThreadData.get("uData")!= null)   ) {
        	((UserData)ThreadData.get("uData")).setUserMessages(null); 
        }          
    }

    /**
     * Builds a system exception from a code alone. The template is decorated but not parsed, so
     * with no ThreadData context NO_ACCESS_PERM gives "NO ACCESS PERMISSION<br>".
     */
    public BusClassException(int exceptionType) {
        super(BusClassException.decorateMessage(BusClassException.messageTemplates[exceptionType],false));
        this.errorCode = exceptionType;
        this.parameters = null;
        if ( ThreadData.get("hasException") == null ) {
        	ThreadData.set("hasException", 
        		new Throwable().getStackTrace()[1].getClassName() + "-" +
        		new Throwable().getStackTrace()[1].getMethodName() + "-" +
        		"line:"+ new Throwable().getStackTrace()[1].getLineNumber() + " - date: " + new Date());
        }
    }

    public BusClassException(int exceptionNumber, Collection<?> parameters) {
        // Decoration runs before parsing, so any appended business class and event text goes
        // through StringUtil.parseMessage together with the template.
        super(StringUtil.parseMessage(BusClassException.decorateMessage(BusClassException.messageTemplates[exceptionNumber],false),parameters));
        this.errorCode = exceptionNumber;
        this.userException = false;
        // Keeps the parameters as strings so that callers can read them back through
        // getParameters.
        setParameters(DogmaException.toStrings(parameters));

        if (ThreadData.get("hasException") == null) {
        	ThreadData.set("hasException", 
        		new Throwable().getStackTrace()[1].getClassName() + "-" +
        		new Throwable().getStackTrace()[1].getMethodName() + "-" +
        		"line:"+ new Throwable().getStackTrace()[1].getLineNumber() + " - date: " + new Date());
        }
    }

    /**
     * Code plus cause. userException is false, so getMessage returns the root BusClassException's
     * message whenever the chain ends in one. For example, TYPE_MISMATCH wrapping new
     * BusClassException("Bad date") reports "Bad date", and isUserException returns true.
     */
    public BusClassException(int exceptionType, Throwable ex) {
        super(BusClassException.decorateMessage(BusClassException.messageTemplates[exceptionType],false), ex);
        this.errorCode = exceptionType;

        if (ThreadData.get("hasException") == null) {
        	ThreadData.set("hasException", 
        		new Throwable().getStackTrace()[1].getClassName() + "-" +
        		new Throwable().getStackTrace()[1].getMethodName() + "-" +
        		"line:"+ new Throwable().getStackTrace()[1].getLineNumber() + " - date: " + new Date());
        }
    }

    /**
     * Caller-written text is used as given, without ThreadData decoration. The exception counts as
     * a user exception, so getMessage never looks past it to a cause.
     */
    public BusClassException(String message) {
    	super(BusClassException.decorateMessage(message,true));
    	
        this.userException = true;

        if (ThreadData.get("hasException") == null) {
        	ThreadData.set("hasException", 
        		new Throwable().getStackTrace()[1].getClassName() + "-" +
        		new Throwable().getStackTrace()[1].getMethodName() + "-" +
        		"line:"+ new Throwable().getStackTrace()[1].getLineNumber() + " - date: " + new Date());
        }    	
    }
    
    /**
     * Same as the String constructor, optionally clearing the thread's user messages afterwards.
     */
    public BusClassException(String message, boolean printUserMessages) {
    	super(BusClassException.decorateMessage(message,true));
    	
        this.userException = true;

        if (ThreadData.get("hasException") == null) {
        	ThreadData.set("hasException", 
        		new Throwable().getStackTrace()[1].getClassName() + "-" +
        		new Throwable().getStackTrace()[1].getMethodName() + "-" +
        		"line:"+ new Throwable().getStackTrace()[1].getLineNumber() + " - date: " + new Date());
        }
        if (  printUserMessages && (ThreadData.get("uData")!= null)   ) {
        	((UserData)ThreadData.get("uData")).setUserMessages(null); 
         }        
    }    

    /**
     * User message with a cause. The flag is true, so the cause's message is never substituted for
     * this one.
     */
    public BusClassException(String message, Throwable ex) {
    	super(BusClassException.decorateMessage(message,true), ex);
        this.userException = true;

        if (ThreadData.get("hasException") == null) {
        	ThreadData.set("hasException", 
        		new Throwable().getStackTrace()[1].getClassName() + "-" +
        		new Throwable().getStackTrace()[1].getMethodName() + "-" +
        		"line:"+ new Throwable().getStackTrace()[1].getLineNumber() + " - date: " + new Date());
        }
    }

    /**
     * User message with a cause that can also clear the thread's user messages when uData is
     * present.
     */
    public BusClassException(String message, Throwable ex, boolean printUserMessages) {
    	super(BusClassException.decorateMessage(message,true), ex);
        this.userException = true;

        if (ThreadData.get("hasException") == null) {
        	ThreadData.set("hasException", 
        		new Throwable().getStackTrace()[1].getClassName() + "-" +
        		new Throwable().getStackTrace()[1].getMethodName() + "-" +
        		"line:"+ new Throwable().getStackTrace()[1].getLineNumber() + " - date: " + new Date());
        }
        if (  printUserMessages && (ThreadData.get("uData")!= null)   ) {
        	((UserData)ThreadData.get("uData")).setUserMessages(null); 
         }         
    }    
    
    /**
     * User text run through StringUtil.parseMessage with params and no decoration. Unlike the
     * (int, Collection) constructor, errorCode stays 0 and getParameters returns null.
     */
    public BusClassException(String exceptionMessage, Collection<?> params) {
    	super(StringUtil.parseMessage(BusClassException.decorateMessage(exceptionMessage,true),params));
		this.userException = true;

        if (ThreadData.get("hasException") == null) {
        	ThreadData.set("hasException", 
        		new Throwable().getStackTrace()[1].getClassName() + "-" +
        		new Throwable().getStackTrace()[1].getMethodName() + "-" +
        		"line:"+ new Throwable().getStackTrace()[1].getLineNumber() + " - date: " + new Date());
        }    	
	}     

    // ***********************************
    // METODOS DE LA CLASE
    // ***********************************

    public boolean isUserException() {    	
    	// A system exception reports the flag of its root cause when that root is a different
    	// BusClassException, so a user error wrapped in system layers still reports true. With no
    	// cause, the root is this object itself; the identity comparison (Throwable keeps
    	// Object.equals) then falls through to the own flag.
    	if (!this.userException) {
    		Throwable t = this.findRootCause(this);
    		if (t instanceof  BusClassException && !t.equals(this)) {
    			// The root has no cause, so this call returns the root's own flag without further
    			// recursion.
    			return ((BusClassException) t).isUserException();
    		}
    	}
        return this.userException;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    /**
     * Returns the stored reference directly. It is null unless the exception was built by the
     * (int, Collection) constructor.
     */
    public Collection<String> getParameters() {
        return this.parameters;
    }

    private void setParameters(Collection<String> parameters) {
        this.parameters = parameters;
    }


    /**
     * Follows getCause recursively until it reaches a Throwable with no cause, so an exception
     * without a cause returns itself. Recursion depth equals the length of the chain.
     */
    private Throwable findRootCause(Throwable t) {
        if (t.getCause() == null) {
            return t;
        } else {
            return findRootCause(t.getCause());
        }
    }

    /**
     * Mirrors isUserException: a system exception whose root cause is another BusClassException
     * shows that root's text. Throwable's toString and getLocalizedMessage both go through
     * getMessage, so they show the substituted text as well.
     */
    @Override
    public String getMessage(){
        if (!this.userException) {
            Throwable t = this.findRootCause(this);
            if (t instanceof  BusClassException && !t.equals(this)) {
                // The root's own getMessage returns its stored message, because its root is
                // itself.
                return ((BusClassException) t).getMessage();
            }
        }
        return super.getMessage();
    }

    /**
     * Being static lets it run inside the super(...) argument before the instance exists, so it
     * reads thread context rather than fields. User messages pass through unchanged. For "TYPE
     * MISMATCH" with currentBusClassVo C and currEventName E, it gives "TYPE MISMATCH<br>BUSINESS
     * CLASS: C<br>CURRENT EVENT: E"; with neither set, it gives "TYPE MISMATCH<br>".
     */
    private static String decorateMessage(String message, boolean userMessage){
        if(!userMessage) {
            message += "<br>";
            boolean aux = false;
            
            //se agrega info de la clase
            
            if ( ThreadData.get("currentBusClassVo")!= null) {
                message += "BUSINESS CLASS: " + (String) ThreadData.get("currentBusClassVo");
                aux = true;            	
            }

            // se agrega info sobre el evento en el que salto el error
            
            if (ThreadData.get("currEventName") != null ) {
            	// The separator is added only after a business class line, so an event alone
            	// follows the first "<br>" directly.
            	if (aux) message += "<br>";
            	message += "CURRENT EVENT: " + (String) ThreadData.get("currEventName"); 
            }        
        }
        return message;
    }
    
    
}
