package com.talvalor;

import com.talvalor.workflow.WorkflowException;
import com.talvalor.busClass.BusClassException;
import com.talvalor.busClass.userValidation.ApiaPasswordValidationException;
import com.st.exception.STException;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Thrown to indicate that a general exception in the system
 */
public class DogmaException extends STException {
	
	/**
	 * Changing this value stops previously serialized instances from deserializing into this
	 * class.
	 */
	private static final long serialVersionUID = 1287137194503682510L;
	/**
	 * This is null unless a constructor copies it from a wrapped DogmaException, a user
	 * BusClassException or an ApiaPasswordValidationException, or setDirectMessage is called. The
	 * field is not transient, so it is serialized with the exception.
	 */
	private String directMessage;
	
	
	
	/**
	 * Constructor.
	 * @param nativeException Native exception thrown on code
	 * @param message message
	 * @param params parameters
	 */
	public DogmaException(Throwable nativeException, String message, Collection<String> params){
		// Passing a bare null to a one-argument constructor does not compile, because the String,
		// Throwable and DogmaException overloads all accept it. A typed reference or a cast is
		// needed.
		super(nativeException);
    	// The fields are assigned after super(...), so they hold exactly these arguments whatever
    	// the superclass constructor put there.
    	this.nativeException = nativeException;
    	this.message = message;
    	// The collection is stored by reference, not copied.
    	this.params = params;
	}
	
	
	/**
	 * Constructor for workflow exceptions.
	 * @param nativeException Native exception thrown on code
	 * @param params parameters
	 */
	public DogmaException(WorkflowException nativeException, Collection<String> params) {
		// The workflow exception is not handed to super; only its message and params are. It is
		// kept through the nativeException field set below. A null argument throws
		// NullPointerException here, before super runs.
		super(nativeException.getMessage(), params);
		this.nativeException = nativeException;
		// This matches the message given to super, so both carry the workflow text.
		this.message = nativeException.getMessage();
    	this.params = params;
	}
	
	
	/**
	 * General exception in the system.
	 */
	public DogmaException(){
	}

	
	/**
	 * Print stack trace of the exception.
	 */
	@Override
    public void printStackTrace() {
     	// This only delegates, so the output is whatever STException prints.
     	super.printStackTrace();
    }


	/**
	 * Print stack trace of the exception.
	 */
	@Override
    public void printStackTrace (PrintStream s) {
     	// This only delegates to STException with the same stream.
     	super.printStackTrace(s);
    }

	
	/**
	 * Print stack trace of the exception. 
	 */
	@Override
    public void printStackTrace(PrintWriter s) {
    	// This only delegates to STException with the same writer.
    	super.printStackTrace(s);
    }
	
	
	
	/**
	 * General exception in the system.
	 * @param message message
	 */
	public DogmaException(String message){
    	// The implicit no-argument super() runs first. Only message is set, so params and
    	// nativeException keep the values that constructor gives them, and directMessage stays
    	// null.
    	this.message = message;
	}

	
	/**
	 * General exception in the system.
	 * @param message message
	 * @param params parameters
	 */
	public DogmaException(String message, Collection<?> params) {
		// Unlike the String-only constructor, this one assigns no field itself and leaves message
		// and params to STException. directMessage stays null.
		super(message, toStrings(params));
	}

	/**
	 * The message parameters as text: a collection holding only strings (or nulls) is kept as it
	 * is, any other is copied with each value written by String.valueOf.
	 */
	@SuppressWarnings("unchecked")
	public static Collection<String> toStrings(Collection<?> params) {
		if (params != null) {
			for (Object param : params) {
				if (param != null && !(param instanceof String)) {
					Collection<String> texts = new ArrayList<String>(params.size());
					for (Object value : params) {
						texts.add(value == null ? null : String.valueOf(value));
					}
					return texts;
				}
			}
		}
		return (Collection<String>) params;
	}
	
	
	/**
	 * DogmaMessage is a non-static inner class. Creating one needs an enclosing DogmaException
	 * instance, for example outer.new DogmaMessage(...). The class is package-private, so only
	 * code in com.talvalor can name it.
	 */
	class DogmaMessage {
		
		private  String message;
		private  Collection<String> parameters;
		
		public DogmaMessage(String message, Collection<String> parameters)
		{
			// The text is stored as given. A null message is kept as null.
			this.message=message;
			// The collection is kept by reference. Later changes made by the caller show through
			// getParameters.
			this.parameters=parameters;
		}
		
		/**
		 * This returns the stored text, which may be null.
		 */
		public String getMessage()
		{
			return message;
		}
		
		/**
		 * This returns the same collection instance given to the constructor, not a copy.
		 */
		public Collection<String> getParameters()
		{
			return parameters;
		}
	}
	
	/**
	 * General exception in the system.
	 * @param message message
	 */
	public DogmaException(DogmaMessage message)
	{
		// A null DogmaMessage throws NullPointerException while the super arguments are evaluated.
		// Code outside com.talvalor cannot name the parameter type, so this overload is reached from
		// within the package.
		super(message.getMessage(), message.getParameters());
	}
	
	
    /**
     * Exception that was thrown.
     * @param message message
     * @param nativeException Native exception thrown on code
     */
    public DogmaException(Throwable nativeException, String message){
		super(nativeException);
		// instanceof is false for null, so a null cause skips the copy. directMessage then stays
		// null.
		if (nativeException instanceof DogmaException)
		{
			// This copies the inner direct message so it survives the wrapping, because
			// getDirectMessage reads only this object's own field and never looks at the cause.
			// The check is needed because a DogmaException held in a Throwable-typed reference
			// reaches this constructor, not the DogmaException overload.
			directMessage = ((DogmaException) nativeException).getDirectMessage();
		}
    	// The result is the caller's message followed by the cause's message in angle brackets.
    	// For example, "msgSysErr" wrapping a cause whose message is "timeout" gives
    	// "msgSysErr<timeout>". A cause with no message gives "msgSysErr<null>", and a null
    	// message argument gives "null<timeout>". A null nativeException passes the instanceof
    	// test above as false and then throws NullPointerException here.
    	this.message = message + "<" + nativeException.getMessage() +">";
    	this.nativeException = nativeException;
    }

	/**
	 * General exception in the system.
	 * @param nativeException native exception
	 */
	public DogmaException(Throwable nativeException){
		super(nativeException);
		if (nativeException instanceof DogmaException)
		{
			// This is the same copy as in the (Throwable, String) constructor. It keeps the direct
			// message when a DogmaException arrives typed as Throwable.
			directMessage = ((DogmaException) nativeException).getDirectMessage();
		}
		// The cause is also given to super above. This field assignment makes nativeException
		// refer to it whatever the superclass stored.
		this.nativeException = nativeException;
		// The cause's message is taken unchanged, with no prefix, and may be null.
		this.message = nativeException.getMessage();
	}

	/**
	 * Standard Dogma Exception
	 * @param nativeException native exception
	 */
	public DogmaException(DogmaException nativeException){
		// A reference whose static type is DogmaException selects this overload over the Throwable
		// one. It copies the cause's direct message without an instanceof check. A null argument
		// throws NullPointerException at the getMessage call below.
		super(nativeException);
    	this.nativeException = nativeException;
    	this.message = nativeException.getMessage();
    	// The direct message is copied as is. Wrapping a DogmaException keeps the same direct
    	// message, including null.
    	this.directMessage = nativeException.getDirectMessage();
	}
	
	/**
	 * Generates DogmaException from Bus Class Exception.
	 * @param exception Bus Class Exception
	 */
	public DogmaException(BusClassException exception) {
		super(exception);
		// The two branches set disjoint fields. A user exception sets only directMessage and
		// leaves nativeException and message as super left them. Any other exception sets
		// nativeException and message and leaves directMessage null.
		if(exception.isUserException()) {
			// The BusClassException message becomes the direct message, so getDirectMessage
			// returns it unchanged for this kind of exception.
			this.directMessage = exception.getMessage();
		} else {
			this.nativeException = exception;
			// This reads the field just assigned, so it is the BusClassException's own message.
			this.message = nativeException.getMessage();
		}
	}	
	
	
	/**
	 * General exception in the system.
	 * @param exception native exception
	 */
	public DogmaException(ApiaPasswordValidationException exception) {
		super(exception);
		// Only directMessage is assigned here. nativeException and message are left as
		// super(exception) set them.
		this.directMessage = exception.getUsrMessage();
	}
	
	
    /**
     * This returns null for the no-argument, String, String-with-params, DogmaMessage,
     * three-argument and workflow constructors. It also returns null for a non-user
     * BusClassException, and for wrapping constructors whose cause is not a DogmaException, unless
     * setDirectMessage has been called.
     */
    public String getDirectMessage() {
		return directMessage;
	}

	
	/**
	 * Set Direct message.
	 * @param value message
	 */
	public void setDirectMessage(String value) {
		// This overwrites any value copied from a wrapped exception. null is accepted and clears
		// it.
		directMessage = value;
	}
	
	
	/** Generic message of run-time exceptions. **/
	public final static String GNR_REC_NOT_EXIST = "msgRegNoExi";
	/** Generic message of run-time exceptions. **/
	public final static String GNR_REC_NOT_EXIST_NO_PARAMS = "msgRegNoExiNoPar";
	/** Generic message of run-time exceptions. **/
	public final static String GNR_EXPRATION_TIME_REACHED = "msgExpTimRea";
	/** Generic message of run-time exceptions. **/
	public final static String GNR_OPERATION_COMPLETE = "msgOpOk";
	/** Generic message of run-time exceptions. **/
	public final static String GNR_SYSTEM_ERROR = "msgSysErr";
	/** Generic message of run-time exceptions. **/
	public final static String GNR_SYSTEM_ERROR_SERVER = "msgSysErrServer";

	// *****************************************************************************************************************
	// msgmail
	/** Generic message of run-time exceptions. **/
	public final static String GNR_MAIL_ERROR = "msgMailErr";
	/** Generic message of run-time exceptions. **/
	public final static String GNR_NOTIF_ERROR_PARAM = "msgNotifErrParam";
	/** Generic message of run-time exceptions. **/
	public final static String GNR_NOTIF_ERROR = "msgNotifErr";
	/** Generic message of run-time exceptions. **/
	public final static String GNR_CHK_NONE = "msgNinguno";
	/** Generic message of run-time exceptions. **/
	public final static String GNR_CHK_ONLY_ONE = "msgDebSelSolUno";
	/** Generic message of run-time exceptions. **/
	public final static String GNR_CHK_AT_LEAST_ONE = "msgDebSelUno";
	/** Generic message of run-time exceptions. **/
	public final static String GNR_DELETE_RECORD = "msgBorReg";
	/** Generic message of run-time exceptions. **/
	public final static String GNR_INIT_RECORD = "msgIniRec";
	/** Generic message of run-time exceptions. **/
	public final static String GNR_CANT_CREATE_DIR = "msgCantCreateDir";
	/** Generic message of run-time exceptions. **/
	public final static String GNR_CANT_FOUND_DIR = "msgCantFoundDir";
	/** Generic message of run-time exceptions. **/
	public final static String GNR_INIT_MESSAGES = "msgIniMsg";
	/** Generic message of run-time exceptions. **/
	public final static String GNR_REQUIRED = "msgReq";
	/** Generic message of run-time exceptions. **/
	public final static String GNR_NUMERIC = "msgNum";
	/** Generic message of run-time exceptions. **/
	public final static String GNR_NOT_EMAIL = "msgNoEma";
	/** Generic message of run-time exceptions. **/
	public final static String GNR_REG_EXP_FAIL = "msgExpRegNoVal";
	/** Generic message of run-time exceptions. **/
	public final static String GNR_INVALID_NAME = "msgNomInv";
	/** Erro cuando la hora no es v?lida */
	public final static String GNR_INVALID_TIME = "msgTimeInv";
	/** Generic message of run-time exceptions. **/
	public final static String GNR_INVALID_LOGIN = "msgLogInv";
	
	/** Generic message of run-time exceptions. **/
    public final static String GNR_ORDER_DUPLICATED = "msgOrderDup";
    
	/** Error when try add an attirbute on a system process when the maximum quatity was exceeded **/    
	public final static String GNR_ERROR_MAX_ATTRIBUTE = "msgCanMaxAttAlc";
	
	/**
	 * These fields are compile-time constants, so other classes get their values inlined when they
	 * are compiled. After changing a value, recompile every class that reads it, or those classes
	 * keep the old string.
	 */
	public final static String GNR_WAIT_A_MOMENT = "lblEspUnMom";
	
	/** Generic message of run-time exceptions. **/
	public final static String GNR_JANUARY = "lblEnero";
	/** Generic message of run-time exceptions. **/
	public final static String GNR_FEBRUARY = "lblFebrero";
	/** Generic message of run-time exceptions. **/
	public final static String GNR_MARCH = "lblMarzo";
	/** Generic message of run-time exceptions. **/
	public final static String GNR_APRIL = "lblAbril";
	/** Generic message of run-time exceptions. **/
	public final static String GNR_MAY = "lblMayo";
	/** Generic message of run-time exceptions. **/
	public final static String GNR_JUNE = "lblJunio";
	/** Generic message of run-time exceptions. **/
	public final static String GNR_JULY = "lblJulio";
	/** Generic message of run-time exceptions. **/
	public final static String GNR_AUGUST = "lblAgosto";
	/** Generic message of run-time exceptions. **/
	public final static String GNR_SEPTEMBER = "lblSetiembre";
	/** Generic message of run-time exceptions. **/
	public final static String GNR_OCTOBER = "lblOctubre";
	/** Generic message of run-time exceptions. **/
	public final static String GNR_NOVEMBER = "lblNoviembre";
	/** Generic message of run-time exceptions. **/
	public final static String GNR_DECEMBER = "lblDiciembre";
	/** Muestra mensaje que el numero de mes no es correcto */
	public final static String GNR_NO_EXI_MES = "msgMesNoExi";
	/** Muestra mensaje que el formato de la fecha no es correcto */
	public final static String GNR_FOR_FCH = "msgForFch";
	/** Muestra mensaje que la fecha es menor al minimo valido */
	public final static String GNR_MIN_FCH = "msgMinFch";
	public final static String GNR_EL_MES_DE = "msgElMesDe";
	public final static String GNR_TIE_28_DIA = "msgTie28Dia";
	public final static String GNR_TIE_29_DIA = "msgTie29Dia";
	public final static String GNR_TIE_30_DIA = "msgTie30Dia";
	public final static String GNR_TIE_31_DIA = "msgTie31Dia";
	public final static String GNR_TIE_00_DIA = "msgTie00Dia";
	public final static String GNR_TIE_00_MES = "msgTie00Mes";
	/** Muestra mensaje que aun no se ingreso la hora */
	public final static String GNR_PER_DAT_ING = "msgPerDatIng";
	/** Muestra mensaje de error cuando el formato de la hora no es correcto */
	public final static String GNR_HOUR_FORMAT_ERROR = "msgHouForError";
	/** Muestra el mensaje de error cuando la fecha de fin es menor que la de inicio */
	public final static String GNR_FCH_FIN_MAY_FCH_INI = "msgFecFinMayFecIni";
	/** Generic message of run-time exceptions. **/
	public final static String GNR_SUNDAY = "lblDomingo";
	/** Generic message of run-time exceptions. **/
	public final static String GNR_MONDAY = "lblLunes";
	/** Generic message of run-time exceptions. **/
	public final static String GNR_TUESDAY = "lblMartes";
	/** Generic message of run-time exceptions. **/
	public final static String GNR_WEDNESDAY = "lblMiercoles";
	/** Generic message of run-time exceptions. **/
	public final static String GNR_THURSDAY = "lblJueves";
	/** Generic message of run-time exceptions. **/
	public final static String GNR_FRIDAY = "lblViernes";
	/** Generic message of run-time exceptions. **/
	public final static String GNR_SATURDAY = "lblSabado";
	/** Generic message of run-time exceptions. **/
	public final static String GNR_INVALID_TYPE = "msgInvForType";

	
	// *****************************************************************************************************************
	// msgdw
	public static final String SEC_DW_SEMESTER_1 = "lblSemester1";
	public static final String SEC_DW_SEMESTER_2 = "lblSemester2";
	public static final String SEC_DW_QUARTER_1 = "lblQuarter1";
	public static final String SEC_DW_QUARTER_2 = "lblQuarter2";
	public static final String SEC_DW_QUARTER_3 = "lblQuarter3";
	public static final String SEC_DW_QUARTER_4 = "lblQuarter4";
	public static final String SEC_DW_NOT_PRIORITY = "lblNotPriority";
	public static final String SEC_DW_LOW_PRIORITY = "lblLowPriority";
	public static final String SEC_DW_NORMAL_PRIORITY = "lblNormalPriority";
	public static final String SEC_DW_HIGH_PRIORITY = "lblHighPriority";
	public static final String SEC_DW_URGENT_PRIORITY = "lblUrgentPriority";
	public static final String SEC_DW_ACTIVE = "lblActive";
	public static final String SEC_DW_NO_ACTIVE = "lblNoActive";
	public static final String SEC_DW_PROC_STATUS_CANCELLED = "lblMonInstProStaCan";
	public static final String SEC_DW_PROC_STATUS_COMPLETED = "lblMonInstProStaCom";
	public static final String SEC_DW_PROC_STATUS_RUNNING = "lblMonInstProStaRun";
	public static final String SEC_DW_PROC_STATUS_SUSPENDED = "lblMonInstProStaSus";
	public static final String SEC_DW_PROC_STATUS_FINALIZED = "lblMonInstProStaFin";
	public static final String SEC_DURATION_STATUS_ON_OVERDUE = "lblMonInstProActAtr";
	public static final String SEC_DURATION_STATUS_ON_ALARM = "lblMonInstProActAla";
	public static final String SEC_DURATION_STATUS_ON_DATE = "lblMonInstProActEnFec";
	public static final String SEC_DW_TSK_STATUS_ACQUIRED = "lblMonProEleInstHtyEveAcq";
	public static final String SEC_DW_TSK_STATUS_CANCELLED = "lblMonProEleInstHtyEveCan";
	public static final String SEC_DW_TSK_STATUS_COMPLETED = "lblMonProEleInstHtyEveCom";
	public static final String SEC_DW_TSK_STATUS_READY = "lblMonProEleInstHtyEveRea";
	public static final String SEC_DW_TSK_STATUS_WAITING = "lblMonProEleInstHtyEveSki";
	/** Can't set inactivity period */
	public static final String SEC_INACTIVITY_PERIOD_CANT_SET = "lblCantSetInactivityPeriod";
	
	/** Data Warehouse Implementation not found. **/
	public static final String MSG_DW_IMPLEMENTATION_NOT_FOUND = "msgBIImplNotFound";
	/** Wrong Data Warehouse Implementation. **/
	public static final String MSG_DW_IMPLEMENTATION_WRONG = "msgBIWrngImpl";
	/** Data Warehouse URL not found. **/
	public static final String MSG_DW_URL_NOT_FOUND = "msgBIUrlNotFound";
	/** Data Warehouse Password not found. **/
	public static final String MSG_DW_PWD_NOT_FOUND = "msgBIPwdNotFound";
	/** Data Warehouse User not found. **/
	public static final String MSG_DW_USR_NOT_FOUND = "msgBIUsrNotFound";

	/** Inconsistencias de N / ColEntity/ Summary */
	public static final String CBE_DEF_INCONSISTENCE = "msgCbeDefInconsistence";
	
	// *****************************************************************************************************************
	// msgsec
	public static final String SEC_LOGIN_FAILED = "msgLogFailed";
	public static final String SEC_EMAIL_FAILED = "msgEmailFailed";
	public static final String SEC_LOGIN_USER_EXPIRED = "msgLogUserExpired";
	public static final String SEC_LOGIN_USER_ENVIRONMENT_FAILED = "msgLogUseEnvFailed";
	public static final String SEC_LOGIN_USER_BLOCKED = "msgLogUserBlocked";
	public static final String SEC_LOGIN_REM_PWD_SENDED = "msgLogRemPwdSended";
	public static final String SEC_LOGIN_REM_PWD_VER_ERROR = "msgLogRemPwdVerError";
	public static final String SEC_LOGIN_MINISITE_RESTRICRTED_ACCESS = "msgLogMinisiteRestricted";
	public static final String SEC_LOGIN_GEN_PWD_EXPIRED = "msgLogGenPwdExpired";
	public static final String SEC_LOGIN_FAILED_CAPTCHA = "msgLogFailedCaptcha";
	public static final String SEC_POOL_ALREADY_EXIST = "msgPoolExi";
	public static final String SEC_POOL_USED_IN_HIERARCHY = "msgPoolUsedHierarchy";
	public static final String SEC_POOL_HAS_RUNNING_INSTANCES = "msgPoolInstExe";
	public static final String SEC_POOL_HAS_RUNNING_INSTANCES_ENV = "msgPoolInstExeEnv";
	public static final String SEC_POOL_USED_BY_DOC = "msgPoolUsaDoc";
	public static final String SEC_POOL_USED_BY_DOC_ENV = "msgPoolUsaDocEnv";
	public static final String SEC_POOL_USED_BY_PROC = "msgPoolUsaPro";
	public static final String SEC_POOL_USED_BY_PROC_ENV = "msgPoolUsaProEnv";
	public static final String SEC_POOL_USED_BY_USER = "msgPoolUsaUsu";
	public static final String SEC_POOL_USED_BY_USER_ENV = "msgPoolUsaUsuEnv";
	public static final String SEC_POOL_USED_BY_MESSAGE = "msgPoolUsaMen";
	public static final String SEC_POOL_USED_BY_MESSAGE_ENV = "msgPoolUsaMenEnv";
	public static final String SEC_POOL_USED_BY_TASK = "msgPoolUsaTar";
	public static final String SEC_POOL_USED_BY_TASK_ENV = "msgPoolUsaTarEnv";
	public static final String SEC_POOL_USED_BY_EST_JER = "msgPoolUsaEstJer";
	public static final String SEC_POOL_USED_BY_EST_JER_ENV = "msgPoolUsaEstJerEnv";
	public static final String SEC_POOL_USED_BY_ENV = "msgPoolUsaEnv";
	public static final String SEC_POOL_AUTO_CANT_CLONE = "msgPoolAutoCantClone";
	public static final String SEC_POOL_USED_BY_SUBSTITUTES = "msgPoolUsaSubst";
	public static final String SEC_POOL_USED_BY_CAMPAIGN = "msgPoolUsaCmp";
	public static final String SEC_POOL_USED_BY_DASHBOARD = "msgPoolUsaDsh";
	public static final String SEC_POOL_INVALID_NAME = "msgPoolInvalidName";
	public static final String SEC_POOL_NOT_EXISTS = "msgPoolNotExi";
	public static final String SEC_POOL_USED_BY_NAT_LANG = "msgPoolUsaNatLang"; 
	public static final String SEC_USR_SND_EMAIL = "msgUsrSendEmail";
	public static final String SEC_MUS_SEL_PRF_FIRST = "msgMusSelPrfFirst";
	public static final String SEC_ENV_ALREADY_EXIST = "msgAmbExi";
	public static final String SEC_ENV_CANNOT_DELETE = "msgAmbNoPueBorIni";
	public static final String SEC_ENV_LIST_CANNOT_DELETE = "msgAmbLisNoPueBorIni";
	public static final String SEC_ENV_DEFAULT_DELETE = "msgAmbDefNoBor";
	public static final String SEC_IN_ACTUAL_ENV = "msgAmbActNoBor";
	public static final String SEC_ENV_NO_FUNCT_FOUND = "msgEnvNoFunFound";
    public static final String MSG_ERR_ENV_NOT_FOUND = "msgEnvNotFound";
    public static final String MSG_ERR_ENV_LOCKED = "msgEnvLocked";

	public static final String SEC_PROFILE_ALREADY_EXIST = "msgProExi";
	public static final String SEC_PROFILE_NOT_EXIST = "msgProNotExi";
	public static final String SEC_PROFILE_USED_BY_USER = "msgProUsa";
	public static final String SEC_PROFILE_LIST_USED_BY_USER = "msgProLisUsa";
	public static final String SEC_PROFILE_LIST_USED_BY_CAMPAIGN = "msgProLisUsaByCmp";
	public static final String SEC_PROFILE_LIST_USED_BY_SUBS = "msgProLisUsaSup";
	public static final String SEC_PROFILE_INVALID_NAME = "msgPrfInvalidName";
	
	
	public static final String SEC_PROFILE_NOT_VALID_GROUP = "msgUsrNotValidGro";
	public static final String SEC_USR_HAS_ACQ_TASKS = "msgUsuTieTarTom";
	public static final String SEC_USR_HAS_DOC_LOCK = "msgUsuTieDocLoc";
	public static final String SEC_USER_ONLY_WITH_DOC_PER = "msgUsuOnlyWithDocPer";
	public static final String SEC_USR_HAS_TSK_NOT = "msgUsuTieTarNot";
	public static final String SEC_USR_HAS_PRO_NOT = "msgUsuTieProNot";
	public static final String SEC_USR_ALREADY_EXIST = "msgUsuExi";
	
	public static final String SEC_USR_LONG_ALREADY_EXIST = "msgUsuAltExi";
	public static final String SEC_USR_ALREADY_EXIST_DELETED = "msgUsuExiBor";
	public static final String SEC_USR_ADMIN_CANNOT_DELETE = "msgUsuAdmNoBor";
	public static final String SEC_USR_GUEST_CANNOT_DELETE = "msgUsuGuestNoBor";
	public static final String USR_NOT_LOGGED = "lblNotLogged";
	public static final String SEC_USR_CANNOT_AUTO_DELETE = "msgUsuAutBor";
	public static final String SEC_USR_HAS_INST_BUS_ENT = "msgUsuHasInstBusEnt";
	public static final String SEC_USR_HAS_INST_PRO = "msgUsuHasInstPro";
	public static final String SEC_USR_EXCEDS_NOMINATED = "msgUsuExcedsNominated";
	public static final String SEC_USR_PASS_CONF_DIFFER = "msgUsuPwdDif";
	public static final String SEC_USR_INST_ALREADY_EXIST = "msgUsrInsAlrExist";
	public static final String SEC_USR_INV_LOGIN = "msgUsrInvLogin";
	public static final String SEC_USR_INV_EMAIL = "msgUsrInvEmail";
	public static final String SEC_USR_NOT_EXISTS = "msgUsrNotExists";
	public static final String SEC_USR_MUST_HAVE_AUTEGENPOOL = "msgUsrMustHavePool";
	public static final String SEC_USR_HAS_SUBST = "msgUsuUsaSuplencias";
	public static final String SEC_USR_HAS_WSS = "msgUsuUsaWss";
	public static final String SEC_USR_HAS_CAMPAIG = "msgUsuUsaCmp";
	public static final String SEC_USR_HAS_MON_DOC = "msgUsuMonDoc";
	public static final String SEC_USR_INVALID_LOGIN_FOR_EXCEL = "msgUsrInvLoginFromExcel";
	public static final String SEC_USR_INVALID_NAME_FOR_EXCEL = "msgUsrInvNameFromExcel";
	public static final String SEC_USR_INVALID_EMAIL_FOR_EXCEL = "msgUsrInvEmailFromExcel";
	public static final String SEC_USR_INVALID_COMMENT_FOR_EXCEL = "msgUsrInvCommentFromExcel";
	public static final String SEC_USR_IS_ORG_UNIT_ADMIN = "msgUsrIsOrgUnitAdmin";
	public static final String SEC_USRERS_NOT_EXIST = "msgUsersNotExist";
	public static final String SEC_USR_INVALID_ENV = "msgUsuInvEnv";
	public static final String SEC_LBL_CANNOT_DELETE = "msgLblSetUse";
	public static final String SEC_LBL_LIST_CANNOT_DELETE = "msgLblLisSetUse";
	public static final String SEC_LBL_LABELS_UPDATED = "msgLblLabelUpd";
	public static final String ADM_USU_POOL_NOT_UNLIK = "msgUsrPoolNotUnlink";
	/** Exception thrown when user can't be added to an org unit.  */
	public static final String ADM_USER_CANT_ADD = "msgUserCantAdd";
	
	/** User has already a substitute for specific Process */
	public static final String SEC_USR_SUBST_EXIST = "msgSubtAlreadyExist";
	
	/** User doesn't have a substitute for specific Process */
	public static final String SEC_USR_SUBST_NOT_EXIST = "msgSubtNotExist";
	
	/** User is already a substitute for given user group */
	public static final String SEC_USR_SUBST_USER_GROUP_EXIST = "msgSubtUsrGroExist"; 
	
	/** User is already a substitute for given profile group */
	public static final String SEC_USR_SUBST_PROFILE_GROUP_EXIST = "msgSubtPrfGroExist";
	
	/** Not a valid user group for the substitute */
	public static final String SEC_USR_SUBST_NOT_VALID_USER_GROUP = "msgUsrSubtNotValidUsrGro"; 
	
	/** Not a valid profile group for the substitute */
	public static final String SEC_USR_SUBST_NOT_VALID_PROFILE_GROUP = "msgUsrSubtNotValidPrfGro";
	
	/** User is not a substitute for given user group */
	public static final String SEC_USR_SUBST_USER_GROUP_NOT_EXIST = "msgSubtUsrGroNotExist"; 
	
	/** User is not a substitute for given profile group */
	public static final String SEC_USR_SUBST_PROFILE_GROUP_NOT_EXIST = "msgSubtPrfGroNotExist";
	
	/**
	 * Date to be before today
	 */
	public static final String SEC_MSG_FROM_BEFORE_TODAY = "msgDesAntHoy";
	
	/**
	 * End date must not be before today
	 */
	public static final String SEC_MSG_TO_BEFORE_TODAY = "msgHasAntHoy";
	
	/** 
	 * End date must not be before the start date
	 */
	public static final String SEC_MSG_TO_BEFORE_FROM = "msgHasAntDes";
	
	/**
	 * Invalid environment
	 */
	public static final String SEC_MSG_INV_ENVIRONMENT = "ApiaWS15";
	
	/**
	 * Impossible to save user without default landing page.
	 */
	public static final String SEC_MSG_NO_DEFAULT_LANDING_PAGE = "msgEnvNoDefDshLandPage"; 
		
	
	// *****************************************************************************************************************
	// msgsec - change password
	public static final String SEC_PWD_MUST_BE_SAME = "msgPwdDebSerIgu";
	public static final String SEC_PWD_WRONG_PWD = "msgConActInc";
	public static final String SEC_PWD_CANT_SEND_MAIL = "msgPwdCantSendMail";
	public static final String SEC_PWD_SAME_PWD = "msgPwdDebSerDifAct";
	public static final String SEC_PWD_ALREADY_USED = "msgPwdAlreadyUsed";
	
	// *****************************************************************************************************************
	// msgsec - Language
	public static final String SEC_LANG_CODE_ALREADY_EXIST = "msgLenExiCo";
	public static final String SEC_LANG_ALREADY_EXIST = "msgLenExi";
	public static final String SEC_LANG_USED_BY_ENV = "msgEnvUsaLen";
	public static final String SEC_LANG_USED_BY_LBL = "msgLblUsaLen";
	public static final String SEC_LANG_USED_BY_MES_TEM = "msgMesTemUsaLen";
	public static final String SEC_LANG_NO_EXIST = "msgLenNoExi";
	
	// *****************************************************************************************************************
	// msgsec - calendar
	public static final String SEC_CALENDAR_ALREADY_EXIST = "msgCalExi";
	public static final String SEC_CALENDAR_NOT_EXIST = "msgCalNoExi";
	public static final String SEC_CALENDAR_USED_BY_PROCESS = "msgCalUseByPro";
	public static final String SEC_CALENDAR_LIST_USED_BY_PROCESS = "msgCalLisUseByPro";
	/** Cube Already Exist */
	public static final String SEC_CUBE_ALREADY_EXIST = "msgCubExi";
	/** Cube Not Exist */
	public static final String SEC_CUBE_NOT_EXIST = "msgCubNoExi";
	/** Can't delete cube */
	public static final String SEC_CUBE_CANT_DELETE = "msgCbeHasDeps";
	/** Default Cube can't be modified */
	public static final String SEC_DEF_CUBE_CANT_MOD = "msgCbeDefCantMod";
	/** Muestra un mensaje indicando que el kpi esta asociado a vistas que fueron borradas */
	public final static String INC_CUBE_VW_DELETED = "msgIncCbeVwDeleted";
	/** Error cuando la fuente de datos de la cube se base tiene mas de uno */
	public final static String SEC_ERR_FACT_TAB_VIDW = "msgErrFacTabView";
	/** Error cuando la fuente de datos no FORMULARIO */
	public final static String SEC_CUBE_FRM_OTH_ENV = "msgCbeFrmOthEnv";
	/** Error cuando falla la creación del entity**/
	public final static String BI_ERROR = "msgTok1";
	/** Cannot delete native cube from list */
	public static final String ADM_CUBE_LIST_CANT_DEL_NATIVE = "msgCbeListNoBorNative"; 
	/** Cannot delete cube from list because doesn't have permissions on one of the list elements */
	public static final String ADM_CUBE_LIST_CANT_DEL_NO_PERMS = "msgCbeListNoBorNoPerms";
	/** Cannot delete cube from list */
	public static final String ADM_CUBE_CANT_DELETED = "msgCbeListCantDeleted";

	
	// *****************************************************************************************************************
	// msgsec - schema
	/** Schema Alread Exists */
	public static final String SEC_SCHEMA_ALREADY_EXIST = "msgSchExi";
	/** Schema Not Exists */
	public static final String SEC_SCHEMA_NOT_EXIST = "msgSchNoExi";
	/** Schema has dependecies from cubes */ 
	public static final String SEC_SCHEMA_LIST_USED_BY_CUBES = "msgSchHasDeps";
	/** Cube of schema in use */
	public static final String SEC_SCHEMA_CUBE_LIST_IN_USE = "msgSchCbesHasDeps";
	/** Can't delete shema */
	public static final String SEC_SCHEMA_CANT_DELETE = "msgSchCantDelete";
	
	// *****************************************************************************************************************
	// msgsec - role
	/** Role Alread Exists */
	public static final String SEC_ORG_ROLE_ALREADY_EXIST = "msgOrgRoleExi";
	/** Role Not Exists */
	public static final String SEC_ORG_ROLE_NOT_EXIST = "msgOrgRoleNoExi";
	/** Role is used by USER cannot delete */
	public static final String SEC_ORG_ROLE_USED_BY_USER = "msgOrgRoleUsedByUsr";
	
	// *****************************************************************************************************************
	// msgsec - Administration de dashboard
	/** Dashboard Alread Exists */
	public static final String ADM_DASHBOARD_ALREADY_EXIST = "msgDshExi";
	/** Dashboard Not Exists */
	public static final String ADM_DASHBOARD_NOT_EXIST = "msgDshNoExi";
	/** Dashboard has dependecies from cubes */ 
	public static final String ADM_DASHBOARD_LIST_USED = "msgDshHasDeps";
	/** Dashboard should have widget */ 
	public static final String ADM_DASHBOARD_MUST_HAVE_ONE_WIDGET = "msgDshMusHavOneWid";
	/** Cannot delete dashboard from list because doesn't have permissions on one of the list elements */
	public static final String ADM_DASHBOARD_NO_PERMS = "msgDshListNoBorNoPerms";
	/** Cannot delete dashboard from list */
	public static final String ADM_DASHBOARD_CANT_DELTED = "msgDshListCantDeleted";
	/** Dashboard cannot be deleted because a security is using it */
	public static final String LAYOUT_SEC_DASHBOARD_IN_USE = "msgSecDshInUse";
	
	// *****************************************************************************************************************
	// msgsec - Administration de widget
	/** Widget Already Exists */
	public static final String ADM_WIDGET_ALREADY_EXIST = "msgWidExi";
	/** Widget has dependecies from dashboard */ 
	public static final String ADM_WIDGET_LIST_USED = "msgWidHasDeps";
	/** Widget is inconsisten */ 
	public static final String ADM_WIDGET_INCONSISTENT = "msgWidInconsistent";
	/** Drill trough not allowed because cube has more than one column entity */ 
	public static final String ADM_WIDGET_CBE_DRILL_THR_NOT_ALLOWED = "msgWidCbeNoDrillThrough";
	/** Cannot delete widget from list because doesn't have permissions on one of the list elements */
	public static final String ADM_WIDGET_NO_PERMS = "msgWidListNoBorNoPerms";
	/** Cannot delete widget from list */
	public static final String ADM_WIDGET_CANT_DELTED = "msgWidListCantDeleted";
	/** Widget can't be modified */
	public static final String ADM_WIDGET_CANT_MOD = "msgWidDefCantMod";
	
	// *****************************************************************************************************************
	// msgsec - report
	/** Report Already Exists */
	public static final String ADM_REPORT_ALREADY_EXIST = "msgRepExi";
	/** Report Not Exists */
	public static final String ADM_REPORT_NOT_EXIST = "msgRepNoExi";
	/** Can't delete report */
	public static final String ADM_REPORT_LIST_USED = "msgRepHasDeps";
	
	/** RestAPI Report not exits*/
	public static final String API_REPORT_NOT_EXIST = "msgNoExiReport"; 
	/** RestAPI wrong report type*/
	public static final String API_WRNG_REPORT_TYPE = "msgWrnRepType";
	/** RestAPI Report missing parameters*/
	public static final String API_REPORT_MIS_PARAMS = "msgRepMisPars";
	/** RestAPI wrong parameter type*/
	public static final String API_WRNG_PAR_TYPE = "msgWrngParType"; 
	/** Generic error exporting report */
	public static final String API_REP_GEN_ERROR = "msgRepGenError";
	/** Cant modify native reports **/
	public static final String MSG_CANT_UPD_NAT_REPORT = "msgCantUpdNativeReport";
	/** Cant delete native reports **/
	public static final String MSG_CANT_DEL_NAT_REPORT = "msgCantDelNativeReport";
	/** Cannot delete report from list because doesn't have permissions on one of the list elements */
	public static final String ADM_REPORT_NO_PERMS = "msgRepListNoBorNoPerms";
	/** Cannot delete report from list */
	public static final String ADM_REPORT_CANT_DELTED = "msgRepListCantDeleted";

	
	// *****************************************************************************************************************
	// msgsec - Monitoring de Estatos de procesos
	/** Business Monitor Has Dependecies */
	public static final String ADM_MON_BUS_LIST_USED = "msgMonBusHasDeps";
	/** Cannot delete business monitor from list because doesn't have permissions on one of the list elements */
	public static final String ADM_MON_BUS_NO_PERMS = "msgMonBusListNoBorNoPerms";
	/** Cannot delete business monitor from list */
	public static final String ADM_MON_BUS_CANT_DELTED = "msgMonBusListCantDeleted";
	
	// *****************************************************************************************************************
	// msgsec - Simulation Scenario
	/** Scenario Already Exists */
	public static final String ADM_SIM_SCENARIO_ALREADY_EXIST = "msgSimEscExi";
	/** Scenario shoud have one process */
	public static final String ADM_SIM_SCE_MST_HAV_ONE_PROCESS = "msgSceMusHavOnePro";
	/** Scenario Has Dependecies */
	public static final String ADM_SIM_SCE_LIST_USED = "msgSceLisNoBor";
	/** Cannot delete scenario from list because doesn't have permissions on one of the list elements */
	public static final String ADM_SIM_SCE_NO_PERMS = "msgSceListNoBorNoPerms";
	/** Cannot delete scenario from list */
	public static final String ADM_SIM_SCE_CANT_DELTED = "msgSceListCantDeleted";
	
	// *****************************************************************************************************************
	// msgs - Pool
	/** Error de padre de pool de caliibres en importar procesos */
	public static final String MSG_ERR_MIS_FATHER_POOL_NAME = "msgErrMisFatherPoolName";
	/** Error de nombre de pool de caliibres en importar procesos */
	public static final String MSG_ERR_MIS_CHILD_POOL_NAME = "msgErrMisChildPoolName";
	/** Error cuando un pool de calibres  no existe */
	public static final String MSG_ERR_POOL_NOT_FOUND = "msgErrPoolNotFound";
	/** Error cuando la jerarquia de pool tiene circuitos */
	public static final String MSG_ERR_POOL_INVALID_ENV = "msgErrPoolInvalidEnv";
	/** Cant modify a global from environment hierarchy*/
	public static final String MSG_CANT_MOD_GLOBAL_FROM_ENV_HIER = "msgCantModGlobalFromEnvHier";
	
	// *****************************************************************************************************************
	// msgsec - Cube View
	/** CubeView Already Exists */
	public static final String SEC_CUBE_VIEW_ALREADY_EXIST = "msgCubVwExi";
	/** CubeView Not Exist */
	public static final String SEC_CUBE_VIEW_NOT_EXIST = "msgCubVwNoExi";
	
	// *****************************************************************************************************************
	// msgsec - Folder View
	/** Folder View Not Exists */
	public static final String SEC_FOLDER_VIEW_NOT_EXIST = "msgFolVwNoExi";
	/** Folder View Has Brothers */
	public static final String SEC_FOLDER_VIEW_HAS_SISTER = "msgFolVwHasSis";
	
	// *****************************************************************************************************************
	// msgsec - Project
	/** Project Already Exists */
	public static final String SEC_PROJECT_ALREADY_EXIST = "msgPrjExi";
	/** Project Not Exists */
	public static final String SEC_PROJECT_NOT_EXIST = "msgPrjNoExi";
	/** Project is used by a process to be deleated */
	public static final String SEC_PROJECT_USED_BY_PROCESS = "msgPrjUseByPro";
	/** The List cannot be deleted because has dependencies */
	public static final String SEC_PROJECT_LIST_HAS_DEPENDENCIES = "msgPrjLisHasDeps";
	
	// *****************************************************************************************************************
	// msgsec - functionality
    /** Can't delete a function that can be assigned to process flow */
	public static final String SEC_FNC_CANT_DEL_FNC = "msgFncBorApi";
	/** Can't delete a functions with dependencies defined */
	public static final String SEC_FNC_CANT_DEL_FNC_DEP = "msgFncBor";
	/** Can't use a child as a father */
	public static final String SEC_FNC_CANT_USE_CHILD_AS_FATHER = "msgFncChildFather";
	/** Function not found */
	public static final String SEC_FNC_NOT_EXIST = "msgFncNoExi";	
	
	// *****************************************************************************************************************
	// msgsec - Migration
	/** Error de subida de archivo */
	public static final String SEC_MIG_ERROR_UPLOADING_IMPORT_FILE = "msgMigErrorUploadingImportFile";
	/** Error de archivo de importacion inválido */
	public static final String SEC_MIG_INVALID_IMPORT_FILE = "msgMigInvalidImportFile";
	/** Error de archivo de importacion con contenido nulo */
	public static final String SEC_MIG_NULL_IMPORT_DATA = "msgMigNullImportData";
	/** No existe entorno para realizar la migracion */
	public static final String SEC_MIG_NO_ENVIRONMENT_FOUND = "msgNoEnvironmentFound";
	/** Existe mas de un entorno para realizar una importacion */
	public static final String SEC_MIG_MULTIPLE_ENVIRONMENTS_FOUND = "msgMultipleEnvironmentFound";
	/** Existen conflictos al realizar le importacion */
	public static final String SEC_MIG_IMPORT_CONFLICTS = "msgImportConflicts";
	/** No existe conflictos al realizar le importacion */
	public static final String SEC_MIG_NO_IMPORT_CONFLICTS = "msgNoImportConflicts";
	/** Objetos que fallaron en la importacion */
	public static final String SEC_MIG_FAILED_OBJECTS = "msgFailedObjects";
	/** Existen conflictos de dependencias al realizar le importacion */
	public static final String SEC_MIG_DEPENDENCY_ERROR = "msgMigDependencyError";
	/** version incorrecta de versión migración */
	public static final String SEC_MIG_BAD_EXPORT_VERSION = "msgMigBadVer";
	/** Export fails, not enough disk space */
	public static final String SEC_MIG_NO_ENOUGH_DISC_SPACE = "msgMigNoEnoughDiscSpace";
	/** Out of memory import */
	public static final String SEC_MIG_OUT_OF_MEMORY = "msgMigOutOfMemory";
	/** Migration not available */
	public static final String SEC_MIG_NOT_AVAILABLE = "msgMigNotAvailable";
	
	// *****************************************************************************************************************
	// msgssch
	public static final String SCH_NO_DELETE_CLEAN_TMP = "msgNoBorSchTmpDir";
	/** Schedule already exist */
	public static final String ADM_SCH_ALREADY_EXIST = "msgSchExi";
	/** Error delete schedule */
	public static final String ADM_SCH_LIST_CANT_DELETE = "msgSchListNoBor";	
	/** Schedule execution on an invalid node */
	public static final String ADM_SCH_EXEC_INVALID_NODE = "msgSchExeInvNod";	
	
	// *****************************************************************************************************************
	// msgstskSched
	/** tsk Schedule already exist */
	public static final String SEC_TSK_SCHED_ALREADY_EXIST = "msgTskSchedExi";
	/** Cant delete tsk Schedule */
	public static final String SEC_TSK_SCHED_CANT_DELETE = "msgTskSchedHasDeps";
	/** tsk Schedule producer creation error */
	public static final String SEC_TSK_SCHED_PROD_CREATE_ERROR = "msgTskSchProdCreError";
	
	/** tsk Schedule not found */
	public static final String MSG_TSK_SCHED_NOT_FOUND = "msgSchNoFndError";
	/** Cant delete tsk */
	public static final String ADM_TSK_SCHED_NO_PERMS = "msgTskSchListNoBorNoPerms";
	/** Cant delete tsk */
	public static final String ADM_TSK_SCHED_CANT_DELETED = "msgTskSchListCantDeleted";
	
	/** schedule name not found */
	public static final String MSG_TSK_SCHED_NAME_NOT_FOUND = "msgSchNameNoFndError";
	
	/** Schedule has empty name */
	public static final String MSG_TSK_SCHED_EMPTY_NAME = "msgSchNoNameError";
	
	
	// *****************************************************************************************************************
	// status
	/** status already exist */
	public static final String ADM_STATUS_ALREADY_EXIST = "msgStaExi";
	/** status has instances */
	public static final String ADM_STATUS_HAS_INSTANCES = "msgStaTieIns";
	/** status can't be removed */
	public static final String ADM_STATUS_CANT_REMOVE = "msgStaCantRem";
	/** status list can't be removed */
	public static final String ADM_STATUS_LIST_CANT_REMOVE = "msgStaLisCantRem";
	/** Cant delete status */
	public static final String ADM_STATUS_NO_PERMS = "msgStaListNoBorNoPerms";
	/** Cant delete status */
	public static final String ADM_STATUS_CANT_DELTED = "msgStaListCantDeleted";	

	// *****************************************************************************************************************
	// Roles
	/** Role already exist */
	public static final String ADM_ROLE_ALREADY_EXIST = "msgRolExi";
	/** Role has instances */
	public static final String ADM_ROLE_HAS_INSTANCES = "msgRolTieIns"; 
	/** role list has instances */
	public static final String ADM_ROLE_LIST_HAS_INSTANCES = "msgRolLisTieIns";
	/** Cant delete role */
	public static final String ADM_ROLE_NO_PERMS = "msgRolListNoBorNoPerms";
	/** Cant delete role */
	public static final String ADM_ROLE_CANT_DELTED = "msgRolListCantDeleted";
	
	// *****************************************************************************************************************
	// Business Monitor 
	/** Business Monitor already exist */
	public static final String ADM_BUS_MON_ALREADY_EXIST= "msgBusMonExi";
	
	// *****************************************************************************************************************
	// ADM_ARTIFACT
	/** Artifact already exist */
	public static final String ADM_ARTIFACT_ALREADY_EXIST = "msgArtifactExi";
	/** Artifact list has instances */
	public static final String ADM_ARTIFACT_LIST_HAS_INSTANCES = "msgArtifactLisTieIns";

	
	// *****************************************************************************************************************
	// Adm dictionary

	public static final String ADM_DICTIONARY_ALREADY_EXIST = "msgDicExi";
	public static final String ADM_DICTIONARY_CANT_DELETE = "msgDicNoBor";
	public static final String ADM_DICTIONARY_LIST_CANT_DELETE = "msgDicListNoBor";
	public static final String ADM_DICTIONARY_CANT_ADD = "msgDicNoAdd";
	public static final String ADM_DICTIONARY_NO_DATA_LOAD = "msgDicNoDatLoad";
	/** Cannot delete Dictionary from list because doesn't have permissions on one of the list elements */
	public static final String ADM_DICTIONARY_LIST_CANT_DEL_NO_PERMS = "msgDicListNoBorNoPerms";
	/** Cannot delete Dictionary from list */
	public static final String ADM_DICTIONARY_CANT_DELETED = "msgDicListCantDeleted";
	
	
	// *****************************************************************************************************************
	// Processes

	/** Process already exist */
	public static final String ADM_PROC_ALREADY_EXIST = "msgProcExi";
	/** El proceso no pudo ser cancelado porque tiene tareas aceptadas */
	public static final String ADM_PROC_INST_HAS_TSK_ACQ = "msgProInstHasTskAcq";
	/** Process can't be deleted */
	public static final String ADM_PROC_CANT_DELETE = "msgProNoBor";
	/** Cant delete the process list */
	public static final String ADM_PROC_LIST_CANT_DELETE = "msgProLisNoBor";
	/** The process and tasks exceed the maximum duration fpr the process */
	public static final String ADM_PROC_ERR_DURATION = "msgProMaxDur";
	/** Process ID already exist */
	public static final String ADM_PROC_ID_ALREADY_EXIST = "msgProcIdExi";
	/** Cannot get cube of process */
	public static final String ADM_BUS_PRO_CUBE_NOT_FOUND = "msgProCbeNotFound";
	/** Cannot get cubeFile of process */
	public static final String ADM_BUS_PRO_CUBE_NOT_INSTALLED = "msgProCbeNotInstalled";
	/** Cube has more than one ColEntity */
	public static final String ADM_BUS_PRO_CUBE_WRONG_CONF = "msgProCbeConfWrong";
	/** Cannot delete process from list because doesn't have permissions on one of the list elements */
	public static final String ADM_PROC_LIST_CANT_DEL_NO_PERMS = "msgProListNoBorNoPerms";
	/** Cannot delete Process from list */
	public static final String ADM_PROC_CANT_DELETED = "msgProListCantDeleted";

	/** Cube created for this process */
	public static final String ADM_PROC_CUBE_REG_OK = "msgProCbeRegOk";
	/** No cube created for this process */
	public static final String ADM_PROC_CUBE_REG_NO_CBE = "msgProCbeRegNoCbe";
	/** Error Creating cube for this process */
	public static final String ADM_PROC_CUBE_REG_ERR = "msgProCbeRegErr";
	/** No need regenerate cube for this process */
	public static final String ADM_PROC_CUBE_REG_NO_NEED = "msgProCbeRegNoNeed";
	/** Not enought data for cube on process */
	public static final String ADM_PROC_CUBE_REG_DAT_NO_FOUND = "msgProCbeRegDatNoFound";
	/** Error Creating cube for this process */
	public static final String ADM_PROC_CUBE_REG_ERR2 = "msgProCbeRegErr2";
	public static final String ADM_BPMN_PROC_INVALID = "msgBpmnProcInvalid";
	public static final String ADM_PROC_WS_NAME_NOT_VALID = "msgProcWsNameNotValid";
	public static final String ADM_PROC_EMB_SUBPRO_MUST_HAVE_SAME_ENT = "msgProcSubMustHaveSameEnt";
	// *****************************************************************************************************************
	// Bus DB Conn

	public static final String ADM_DB_CONN_ALREADY_EXIST = "msgDbConExi";
	public static final String ADM_DB_CONN_USED = "msgDbConUsed";
	public static final String ADM_DB_LIST_CONN_USED = "msgDbListConUsed";
	public static final String ADM_DB_CONN_ERROR = "msgDbConError";
	public static final String ADM_DB_NOT_CONN_ERROR = "msgDbNotConError";
	public static final String ADM_DB_LIST_CONN_CANT_DEL_NO_PERMS = "msgDbListNoBorNoPerms";
	public static final String ADM_DB_CON_CANT_DELETED = "msgDbListCantDeleted";
	
	
	// *****************************************************************************************************************
	// Bus Class
	/** Class already exists */
	public static final String ADM_BUS_CLA_ALREADY_EXIST ="msgBusClaExi";
	/** Class exists in the js file */
	public static final String ADM_BUS_CLA_JS_ALREADY_EXIST ="msgBusClaExiJS";
	/** Class in use */
	public static final String ADM_BUS_CLA_USED = "msgBusClaUsa";
	/** List with class in use */
	public static final String ADM_BUS_CLA_LIST_USED = "msgBusClaListUsa";
	/** Class has repeated parameter names */
	public static final String ADM_BUS_CLA_REPEATED_PAR_NAMES = "msgBusClaParNamesExi";
	/** Class not found */
	public static final String ADM_BUS_CLA_NOT_FOUND = "msgBusClaNotFound";
	/** Type of Class not found */
	public static final String ADM_BUS_CLA_TYP_NOT_FOUND = "msgBusClaTypNotFound";
	/** Class test Ok */
	public static final String ADM_BUS_CLA_TST_OK = "msgBusClaTstOk";
	/** All Class test Ok */
	public static final String ADM_BUS_ALL_CLA_TST_OK = "msgBusAllClaTstOk";
	/** No class found */
	public static final String ADM_BUS_NO_CLA_FOUND = "msgBusNoClaFound";
	/** Can't base files with BusClas from same env and global cant have parameters */
	public static final String ADM_BUS_PARAM_IN_USE_BY_QUERY = "msgBusParamInUseByQry";
	
	public static final String ADM_BUS_CLA_NO_FILE = "msgBusClaNoFile";

	
	public static final String ADM_BUS_CLA_CLONE_FILE_EXIST = "msgBusClaCloneFileExist";
	/** Cannot delete Class from list because doesn't have permissions on one of the list elements */
	public static final String ADM_BUS_CLA_NO_PERMS = "msgBusClaListNoBorNoPerms";
	/** Cannot delete Class from list */
	public static final String ADM_BUS_CLA_CANT_DELTED = "msgBusClaListCantDeleted";	
	public static final String ADM_BUS_CLA_WS_NAME_NOT_VALID = "msgBusClaWsNameNotValid";
	public static final String ADM_BUS_CLA_NO_OUT_PARAM = "msgBusClaNoOutParam";
	
	
	// *****************************************************************************************************************
	// msgsec - Negocios	
	/** Entity Already Exists */
	public static final String ADM_BUS_ENT_ALREADY_EXIST = "msgEntNegExi";
	/** Entity not found */
	public static final String ADM_BUS_ENT_NOT_FOUND = "msgEntNotFound";
	/** Entity cannot be updated */
	public static final String ADM_BUS_ENT_CANT_UPDATE = "msgEntNegNoUdp";
	/** Cant delete entity */
	public static final String ADM_BUS_ENT_CANT_DELETE = "msgEntNegNoBor";
	/** Cant delete entity list */
	public static final String ADM_BUS_ENT_LIST_CANT_DELETE = "msgEntNegListNoBor";
	/** Cant delete instance cause has deps */
	public static final String ADM_BUS_ENT_DELETED_INST = "msgEntNegBorInst";
	/** Cant create intance from this entity */
	public static final String ADM_BUS_ENT_CANT_INIT_INST = "msgEntNegNoInitInst";
	/** Cant save entity, form is used by proces */
	public static final String ADM_BUS_ENT_FRM_USED_PROC = "msgFrmUsePro";
	/** Can't add unit converter asociation, theres already in use*/
	public static final String ADM_BUS_ENT_UC_ALREADY_IN_USE = "msgEntUcAlrInUse";
	/** Cube has more than one ColEntity */
	public static final String ADM_BUS_ENT_CUBE_WRONG_CONF = "msgEntCbeConfWrong";
	/** Cannot get cubeFile of entity */
	public static final String ADM_BUS_ENT_CUBE_NOT_INSTALLED = "msgEntCbeNotInstalled";
	/** Cannot get cube of entity */
	public static final String ADM_BUS_ENT_CUBE_NOT_FOUND = "msgEntCbeNotFound";
	/** Cant create intance from this entity,  as is global and not generic */
	public static final String ADM_BUS_ENT_INIT_NOT_ALLOWED = "msgEntNegNotInit";
	/** Entity attribute doesn't exist*/
	public static final String ADM_BUS_ENT_ATT_DOESNOT_EXIST = "msgEntNegAttNoEx";
	/** Upload ERROR in XLS  */
	public static final String  ADM_BUS_ENT_UPL_COL_XLS_NOT_VALID = "msgColXlsNotValid";
	/** Upload ERROR in TXT  */
	public static final String  ADM_BUS_ENT_UPL_COL_TXT_NOT_VALID = "msgColTxtNotValid";
	/** Upload ERROR in XML  */
	public static final String  ADM_BUS_ENT_UPL_COL_XML_NOT_VALID = "msgColXmlNotValid";
	/** Upload ERROR in DataType Date  */
	public static final String  ADM_BUS_ENT_UPL_COL_DTE_NOT_VALID = "msgBusEntInstUplDteForError";
	/** Upload ERROR in DataType Number  */
	public static final String  ADM_BUS_ENT_UPL_COL_NUM_NOT_VALID = "msgBusEntInstUplNumForError";
	/** Upload ERROR in ID  */
	public static final String  ADM_BUS_ENT_UPL_COL_ID_NOT_VALID = "msgBusEntInstUplIdForError";
	/** Business entities can be only managed from PROCESS ADMIN APPLICATION */
	public static final String ADM_BUS_ENT_ADM_TYP_PROC_ONLY = "msgBusEntAdmTypProcOnly"; 
	/** Cannot delete business entity from list because doesn't have permissions on one of the list elements */
	public static final String ADM_BUS_ENT_NO_PERMS = "msgBusEntListNoBorNoPerms";
	/** Cannot delete business entity from list */
	public static final String ADM_BUS_ENT_CANT_DELTED = "msgBusEntListCantDeleted";
	/** ERROR translating business entity */
	public static final String  ADM_BUS_ENT_CANT_TRANSLATE = "msgBusEntCantTrans";
	/** ERROR Attribute Can't Dictionary domain */
	public static final String ADM_BUS_ENT_CANT_TRANSLATE_ATT = "msgBusEntCantTransAtt";
	/** Cube created for this entity */
	public static final String ADM_BUS_ENT_CUBE_REG_OK = "msgEntNegCbeRegOk";
	/** No cube created for this entity */
	public static final String ADM_BUS_ENT_CUBE_REG_NO_CBE = "msgEntNegCbeRegNoCbe";
	/** Error Creating cube for this entity */
	public static final String ADM_BUS_ENT_CUBE_REG_ERR = "msgEntNegCbeRegErr";
	/** No need regenerate cube for this entity */
	public static final String ADM_BUS_ENT_CUBE_REG_NO_NEED = "msgEntNegCbeRegNoNeed";
	/** Not enought data for cube on this entity */
	public static final String ADM_BUS_ENT_CUBE_REG_DAT_NO_FOUND = "msgEntNegCbeRegDatNoFound";
	/** Error Creating cube for this entity */
	public static final String ADM_BUS_ENT_CUBE_REG_ERR2 = "msgEntNegCbeRegErr2";
	/** Error relating multirelation instances */
	public static final String ADM_BUS_ENT_MER_REL_ERR = "msgEntMerRelErr"; 
	// *****************************************************************************************************************
	// msgsec - Adminstration Documentation
	/** Documentation not generated */
	public static final String ADM_DOCUMENTATION_NOT_GEN = "msgDocNotGen";
	/** Documentation file not found */
	public static final String ADM_DOCUMENTATION_FIL_NOT_FOUND = "msgDocFilNotFound";
	/** Documentation name already exist */
	public static final String ADM_DOCUMENTATION_NAM_ALR_EXIST = "msgDocNamAlrExists";
	/** Documentation of name already exist */
	public static final String ADM_DOCUMENTATION_OF_NAM_ALR_EXIST = "msgDocOfNamAlrExists";
	public static final String DOC_ALREADY_UPLOADED = "msgDocYaExi";


	// *****************************************************************************************************************
	// msgsec - Administratoin - Query
	/** Query path not exists*/
	public static final String ADM_QRY_PATH_NOT_EXIST = "msgQryPathNotExist";
	/** Query already exist */
	public static final String ADM_QRY_ALREADY_EXIST = "msgQryExi";
	/** Cant update query */
	public static final String ADM_QRY_CANT_UPDATE = "msgQryNoUdp";
	/** Cant delete the function of query */
	public static final String ADM_QRY_CANT_DEL_FNC = "msgQryNoDelFnc";
	/** Query can't be deleted */
	public static final String ADM_QRY_CANT_DELETE = "msgQryNoBor";
	/** Query list can't be deleted */
	public static final String ADM_QRY_LIST_CANT_DELETE = "msgQryListNoBor";
	/** Cant delete entity attribute used in abstract query */
	public static final String ADM_QRY_CANT_DEL_ENT_MODAL = "msgQryNoBorEntMod";
	/** ERROR in Query execution */
	public static final String ADM_QRY_ERR_EXEC_SP = "msgQryErrExecSp";
	/** ERROR in Query colums */
	public static final String ADM_QRY_ERR_COL_SP = "msgQryErrColSp";
	/** DataBase not Suported */
	public static final String ADM_QRY_DB_NOT_SUPORTED = "msgQryDbNotSup";
	/** ERROR not validated fro this Query */
	public static final String ADM_QRY_NOT_VALID = "msgQryNotValid";
	/** ERROR not found Bus Entity Id column */
	public static final String ADM_QRY_NEED_BUS_ENT_ID = "msgQryNeedBusEntId";
	/** ERROR: is a Bus Entity Query and is used by an entity in the process flow */
	public static final String ADM_QRY_BUS_ENT_PRO = "msgQryBusEntPro";
	/**  Query not found by the abstract query*/
	public static final String ADM_QRY_NOT_FOUND = "msgQryNotFound";
	/**  Require at least one filter on the query */
	public static final String ADM_QRY_FILTERS_REQUIRED = "msgQruFilterRequired";
	/**  Require at least one filter on the list query */
	public static final String ADM_QRY_FILTERS_REQUIRED_LIST = "msgQryFilterRequiredList";
	/**  Can't View Query View*/
	public static final String ADM_QRY_CANT_VIEW = "msgQryCantView";
	/**  Can't Download Query View*/
	public static final String ADM_QRY_CANT_DOWNLOAD = "msgQryCantDown";
	/**  The Query has functionalities defined*/
	public static final String ADM_QRY_HAS_FUNCTIONS = "msgQryHasFunctions";
	/**  The view filter column names are not valid */
	public static final String ADM_QRY_COLS_MISSING = "msgQryColsMissing";
	/** The order in the query should start with... */
	public static final String ADM_QRY_MUST_START_WITH = "msgQryMustStartWith";
	/** The order in the query should not start withwith... */
	public static final String ADM_QRY_MUST_NOT_START_WITH = "msgQryNotStartWith";
	/**  Error when try translate the Query to generate the Charts file*/
	public static final String ADM_QRY_ERROR_CHART = "msqQryErrCharts";
	/**  Error when try translate the Query for Process */
	public static final String ADM_QRY_ERROR_PRO = "msqQryErrPro";
	/** Cannot delete query from list because doesn't have permissions on one of the list elements */
	public static final String ADM_QRY_NO_PERMS = "msgQryListNoBorNoPerms";
	/** Cannot delete Query from list */
	public static final String ADM_QRY_CANT_DELTED = "msgQryListCantDeleted";	
	/** Invalid query name, it starts with a prohibited prefix  */
	public static final String ADM_QRY_INVALID_NAME = "msgQryNamePrefix";
	/** Error when try test the sql of the query */
	public static final String ADM_QRY_TST_ERROR_CON = "msgQryTstErrCon";
	/** Error on query colums types */
	public static final String ADM_QRY_TST_ERROR_COL_TYPE = "msgQryTstErrColType";
	/** Error on query colums */
	public static final String ADM_QRY_TST_ERROR_COL = "msgQryTstErrCol";
	/** Error on query  types */
	public static final String ADM_QRY_TST_ERROR_TYPE = "msgQryTstErrType";
	/** Error on querys sql */
	public static final String ADM_QRY_TST_ERROR_SQL_EXEC = "msgQryTstErrSql";
	/** Query Test OK */
	public static final String ADM_QRY_TST_OK = "msgQryTstOk";
	/** Query Test with warning for order by */
	public static final String ADM_QRY_TST_NO_OK_ORDER_BY = "msgQryTstNoOkOrdBy";
	/** Query Test with warning for group by */
	public static final String ADM_QRY_TST_NO_OK_GROUP_BY = "msgQryTstNoOkGroBy";
	/** Cant acces chat buttons */
	public static final String MON_CHAT_CANT_ACCESS = "msgMonChatCantAccess";
	/** Invalid ws query name*/
	public static final String ADM_QRY_WS_NAME_NOT_VALID = "msgQryWsNameNotValid";
	/** Type query has no only no panel*/
	public static final String ADM_QRY_TYPE_NO_PANEL = "msgQryTypeNoPanel";
	/** Invalid column for the query*/
	public static final String ADM_QRY_NOT_VALID_COL = "msgQryNotValidColumn";


	// *****************************************************************************************************************
	// msgsec - Classifying trees
	/** Tree already exist */
	public static final String ADM_CLA_TRE_ALREADY_EXIST = "msgArbClaExi";
	/** Tree in use */
	public static final String ADM_CLA_TRE_USED = "msgArbClaUsa";
	/** List with Trees in use */
	public static final String ADM_CLA_LIST_TRE_USED = "msgArbListClaUsa";
	/** Tree Cycle */
	public static final String ADM_CLA_TRE_CYCLE = "msgArbClaCic";
	/** Cannot delete classifying tree from list because doesn't have permissions on one of the list elements */
	public static final String ADM_CLA_TRE_NO_PERMS = "msgClaListNoBorNoPerms";
	/** Cannot delete classifying tree from list */
	public static final String ADM_CLA_TRE_CANT_DELTED = "msgClaListCantDeleted";	
	
	
	// *****************************************************************************************************************
	// msgsec - Tareas
	/** Task already exist */
	public static final String ADM_TASK_ALREADY_EXIST = "msgTarExi";
	/** Task in use */
	public static final String ADM_TASK_USED = "msgTarUsa";
	/** Task List in use */
	public static final String ADM_TASK_LIST_USED = "msgTarLisUsa";
	/** The process and tasks exceed the maximum duration fpr the task */
	public static final String ADM_TASK_ERR_DURATION = "msgTarMaxDur";
	/** Tsk ID already exist */
	public static final String ADM_TASK_ID_ALREADY_EXIST = "msgTarIdExi";
	/** Task not found */
	public static final String MSG_TASK_NOT_FOUND = "msgSchTskNoFndError";
	/** Before Date not found*/
	public static final String MSG_BEF_DATE_NOT_FOUND = "msgSchTskNoFndParBefDate";
	/** Cant delete tsk list */
	public static final String ADM_TASK_NO_PERMS = "msgTskListNoBorNoPerms";
	/** Cant delete tsk list */
	public static final String ADM_TASK_CANT_DELTED = "msgTskListCantDeleted";
	public static final String ADM_TASK_WS_NAME_NOT_VALID = "msgTarWsNameNotValid";
	/** Error when task has no name */
	public static final String ADM_TASK_EMPTY_NAME = "msgTskNoNameError";

	/** Task name not found */
	public static final String ADM_TASK_NAME_NOT_FOUND = "msgTskNameNoFndError";
	
	public static final String MSG_SUBPROC_TASK_COMMENT_NOT_VALID = "msgSubProcTskCommentNotValid";
	// *****************************************************************************************************************
	// msgsec - Functionality
	/** Functionality in use */
	public static final String ADM_FNC_CANT_DELETE = "msgFncUsa";
	/** Functionality already exist */
	public static final String ADM_FUNCTIONALITY_ALREADY_EXIST = "msgFncExist";
	
	// *****************************************************************************************************************
	// msgsec - Forms
	/** Form already exist */
	public static final String ADM_FORM_ALREADY_EXIST = "msgForExi";
	public static final String ADM_FORM_INPUT_REQ_ATT = "msgForInpReqAtt";
	public static final String ADM_FORM_DUP_ATT = "msgForDupAtt";
	/** Form in use */
	public static final String ADM_FORM_USED = "msgForUsa";
	/** Form List in use */
	public static final String ADM_FORM_LIST_USED = "msgForLisUsa";
	
	/** A date field only can be bounded by a date field */
	public static final String ADM_FORM_DATE_BND_ATT = "msgForDteBndAtt";
	
	/** A numeric field only can be bounded by a numeric field */
	public static final String ADM_FORM_NUM_BND_ATT = "msgForNumBndAtt";
	
	/** A form as Cube can't clone the view*/
	public static final String ADM_FORM_CANT_CLON_VIEW = "msgForCanCloView";	
	
	/** A form as Modal can't create the view*/
	public static final String ADM_FORM_CANT_MAKE_VIEW = "msgForCanMakView";	
	
	public static final String ADM_FORM_ONMODAL_CLASS_TYPE = "msgForOnModalClassType";
	
	public static final String ADM_FORM_ONPRINT_CLASS_TYPE = "msgForOnPrintClassType";
	
	public static final String ADM_FORM_INPUT_FILE_TYPE = "msgForInpFilTyp";
	
	/** ID already exist */
	public static final String ADM_FRM_ID_ALREADY_EXIST = "msgForIdExi";
	public static final String ADM_FORM_DUP_FLD_DOC = "msgForDupFldDoc";
	public static final String ADM_FORM_DOC_EVENT_REPEATED = "msgForDocRepeated";
	public static final String ADM_FORM_GRID_SIZE = "msgForGridSize";
	public static final String ADM_FORM_MAX_GRID_RECS = "msgForMaxGridRecs";
	/** Cannot delete form from list because doesn't have permissions on one of the list elements */
	public static final String ADM_FORM_NO_PERMS = "msgForListNoBorNoPerms";
	/** Cannot delete form from list */
	public static final String ADM_FORM_CANT_DELTED = "msgForListCantDeleted";	
	
	
	public static final String TAB_EJE_FOR = "tabEjeFor";
	
	// *****************************************************************************************************************
	// msgsec - LabelSets
	/** Label set mre mesages that in the translate file*/
	public static final String SEC_LBL_SET_ALREADY_EXIST = "msgLblSetExi";
	
	
	// *****************************************************************************************************************
	// msgsec - execution
	public static final String EXE_ENT_IDE_ALREADY_EXISTS = "msgEntIdeAlrExi";
	public static final String EXE_PRO_IDE_ALREADY_EXISTS = "msgProIdeAlrExi";
	public static final String EXE_PRO_IDE_NEGATIVE = "msgProIdeNeg";
	public static final String EXE_ENT_IDE_NEGATIVE = "msgEntIdeNeg";
	public static final String EXE_PRO_CAN_PRO_NOT_RUNNING = "msgProCanProNotRun";
	public static final String EXE_ENT_HAS_RUNNING_PROCESS = "msgEntHasRunPro";
	public static final String EXE_INCOMPLETE_PATH = "msgIncPath";
	public static final String EXE_ENTITY_CREATED = "msgExeEntCre";
	public static final String EXE_PROCESS_CREATED = "msgExeProCre";
	public static final String EXE_PROCESS_COMPLETED = "msgExeProCom";
	public static final String EXE_PROCESS_INVALID = "msgExeProInv"; 
	public static final String EXE_TRANSACTION_COMPLETED = "msgExeProTraCom";
	public static final String EXE_TASK_COMPLETED = "msgExeTskCom";
	public static final String EXE_TASK_SAVED = "msgExeTasSav";
	public static final String EXE_TSK_NO_FATHER_TO_ELEVATE = "msgTskNoFathEle";
	public static final String EXE_TSK_NO_CHILD_TO_DELEGATE = "msgTskNoChildEle";
	public static final String EXE_TSK_NO_USER_TO_DELEGATE = "msgTskNoUserEle";
	public static final String EXE_TSK_ELEVATED = "msgTskElevated";
	public static final String EXE_TSK_DELEGATED = "msgTskDelegated";
	/** Class associated not found */
	public static final String BUS_CLASS_NOT_FOUND = "msgClaNegNoEnc"; 
	
	public static final String EXE_BUS_ENT_INST_CANT_DELETE = "msgBusEntInstCantDel";
	public static final String EXE_BUS_ENT_INST_CANT_DELETE_REL = "msgBusEntInstCantDelRel";
	public static final String EXE_BUS_ENT_INST_CANT_DELETE_REL_ASK = "msgBusEntInstCantDelRelAsk";
	/** Can't alter an entity if there is no process to do so */
	public static final String EXE_BUS_ENT_INST_NO_PRO_ALT = "msgBusEntInstNoProAlt";
	/** Can't create an entity instance if there is no process to do so */
	public static final String EXE_BUS_ENT_INST_NO_PRO_CRE = "msgBusEntInstNoProCre";
	/** Error ocurrido en la conversión del modal **/
	public static final String EXE_QRY_MOD_CONVERT_ERROR = "msgQryModConvertError";
	/** Error en el datatype recuperado de la query de modal **/
	public static final String EXE_QRY_MOD_DATATYPE_ERROR = "msgQryModDataTypeError";
	/** Query cancelada porque se encuentra marcada como Deprecated **/
	public static final String EXE_QRY_DEPRECATED = "msgQryDeprecated";
	/** Tipo de columna invalido para la consulta **/
	public static final String EXE_TIP_COL_INV = "msgTipColInv";
	/** Entity cannot go forward or backwards without a modal   */
	public static final String EXE_ENTITY_WITHOUT_MODAL= "msgEntityWithOutModal";
	/** El modal debe seleccionar una instancia para poder continuar   */
	public static final String EXE_ENT_INST_BAD_MODAL_RESULT= "msgEntInstBadModalResult";
	/** Solo abstract querys can run with no cube */
	public static final String EXE_QUERY_ABSTRACT_CLASS_REQUIRED = "msgQryAbstClasReq";
	public static final String EXE_DEP_TYPE_NOT_VALID_FOR_ADD_TASK = "msgDepTypNotValForAddTask"; 
	
	public static final String EXE_NO_ACTIVE_CERTIFICATE = "msgNoActCert";
	/** Entity can't be added*/
	public static final String ADM_ENTITY_CANT_ADD = "msgEntityCantAdd";
	/** The loaded entity doesn't have information*/
	public static final String ADM_ENTITY_NO_DATA_LOAD = "msgEntityNoDataLoad";
	
	/** It doesnt contain a SELECT token*/
	public static final String EXE_QRY_BAD_FREE_SQL = "msgQryBadFreeSql";
	
	/** If entity has no _COMMENT field */
	public static final String EXE_BUS_ENT_INST_NO_COM_ERROR = "msgBusEntInstNoComError";
	
	/** If entity has no _VISIBILITY field */
	public static final String EXE_BUS_ENT_INST_VIS_EXISTS = "msgBusEntInstVisExi";
	public static final String EXE_BUS_ENT_INST_VIS_NO_EXISTS = "msgBusEntInstVisNoExi";
	/** If entity has no _CATEGORY field */
	public static final String EXE_BUS_ENT_INST_CAT_EXISTS = "msgBusEntInstCatExi";
	public static final String EXE_BUS_ENT_INST_CAT_NO_EXISTS = "msgBusEntInstCatNoExi";
	/** If entity has no _ASOC field */
	public static final String EXE_BUS_ENT_INST_ASOC_EXISTS = "msgBusEntInstAsocExi";
	public static final String EXE_BUS_ENT_INST_ASOC_NO_EXISTS = "msgBusEntInstAsocNoExi";
	
	// --------------------------- ws --------------------------- //
	/** Business entity not found **/
	public static final String EXE_BUS_ENT_NOT_FOUND = "msgBusEntNotFound";
	public static final String EXE_MISSING_REQUIRED_SIGNATURES = "msgCantCompProReqSign";
	
	public static final String WS_INVALID_NAME			= "msgWsInvalidNAme";
	public static final String WS_ALREADY_EXISTS		= "msgWsAlreadyExists";
	public static final String WRONG_WSDL				= "msgWrongWsdl";
	public static final String TYPE_NOT_SUPPORTED		= "msgTypeNotSupported";
	public static final String WSDL_HAS_RECURSION		= "msgWsHasRecursion";
	
	

	/** Error en la escritura en disco */
	public static final String FIL_ERROR_WRITING_DISK = "msgErrWriDis";
	/** Tamano de archivo exede el porcentaje en bytes permitido */
	public static final String  FIL_SIZELIMIT_EXCEEDED = "msgFilSizExc";
	/** Error en subida de archivo */
	public static final String  FIL_UPLOAD_ERROR = "msgFilUplErr";
	/** Error en obtencion de archivo */
	public static final String  FIL_NOT_FOUND = "msgFilNoEnc";
	/** Error en formato invalido de archivo*/
	public static final String  FIL_WRONG_FORMAT = "msgFilWroFor";
	
	/** Error when the signaturer engine could not decript the file */
	public static final String  SIGN_COULDNOT_DECRIPT = "msgSigNotDec";
	
	public static final String MUST_INS_SOME_FILTER = "lblMstSrtFilter";
	public static final String NAME_FIL_TOO_SHORT = "lblNameMoreChar";
	
	/**
	 * Unlike the other constants, this is the message text itself rather than a key. If each
	 * <TOKn> is replaced by the nth value, the tokens 3, 14, + and a give: Sintax error in line 3,
	 * column 14, character '+' which appears after 'a'.
	 */
	public static final String FORMULA_SYNTAX 			= "Sintax error in line <TOK1>, column <TOK2>, character '<TOK3>' which appears after '<TOK4>'.";	
	/**
	 * The concatenation leaves three spaces between "are:" and <TOK4>. The placeholder order
	 * differs from FORMULA_SYNTAX: term, line, column, then possible values.
	 */
	public static final String FORMULA_PARSE 	        = "Expression construction error in term '<TOK1>' line <TOK2> and column <TOK3>. Some possible values are:  " +
			  " <TOK4>";

	public static final String ENT_UPL_XML_NOT_VALID = "msgEntUplXmlNotValid";
	public static final String ENT_UPLOAD_ERROR      = "msgUploadError";
	public static final String ENT_UPLOAD_WRONG_NAME = "msgUploadWrongName";

	public static final String SEC_PANEL_ALREADY_EXIST = "msgPnlExi";
	public static final String SEC_PANEL_DASHS_DEPS_WARN = "msgPnlDshDepWar";
	public static final String SEC_HPT_ALREADY_EXIST = "msgHPTExi";
	public static final String SEC_DOC_TYPE_ALREADY_EXIST = "msgDocTypeExi";
	public static final String SEC_DOC_TYPE_INVALID_EXTENSION = "lblBadFileExt";
	public static final String SEC_DOC_TYPE_ONE_ENABLED = "msgDocTypeMustBeOneEna";
	public static final String SEC_DOC_DIFF_FILENAME = "msgDocDiffFilename";
	
	public static final String ADM_MON_DOCUMENT_ALREADY_EXIST = "msgMonDocExi";
	public static final String ADM_MON_DOCUMENT_PANEL_USED = "msgMonDocPnlUsed";
	
	public static final String SOC_USER_NOT_AUTHOR = "msgUserNoAuthor";
	
	
	// *****************************************************************************************************************
	// msgsec - executor
	/** Parameter already exist */
	public static final String SEC_CUSTOM_PARAMETER_ALREADY_EXIST = "msgCustParExi";
	/** Parameter not exist */
	public static final String SEC_CUSTOM_PARAMETER_NOT_EXIST = "msgCusParNotExi";
	/** Value of parameter invalid */
	public static final String SEC_CUSTOM_PARAMETER_INVALID_VALUE = "msgCusParInvalidValue";
	
	// *****************************************************************************************************************
	// msgsec - mesages de entorno
	/** Template already exist */
	public static final String SEC_MESSAGES_TEMPLATES_ALREADY_EXIST = "msgMesTemExi";
	/** Template not exist */
	public static final String SEC_MESSAGES_TEMPLATES_NOT_EXIST = "msgMesTemNotExi";
	
	
	// *****************************************************************************************************************
	// msgsec - Category
	/** Category already exists */
	public static final String CATEGORY_ALREADY_EXIST = "msgCatExi";
	/** Category Cycle */
	public static final String CATEGORY_CYCLE = "msgCatCyc";
	/** Category not found */
	public static final String CATEGORY_NOT_FOUND = "msgErrCatNotFound";
	/** Invalid Category name */
	public static final String SEC_CAT_INVALID_NAME =  "msgCatInvalidName";
	/** Proccessed catergories file title */
	public static final String CATEGORIES_MAS_UPLOAD = "titCatMasiveUpload";
	/** All categories were processed */
	public static final String CATEGORIES_ALL_PROCESSED = "msgAllCatsProcessed";
	
	// *****************************************************************************************************************
	// msgsec - Shell
	
	public static final String ADM_SHELL_COMMAND_ALREADY_EXIST		= "msgShellCommExi";
	public static final String ADM_SHELL_COMMAND_NOT_EXIST			= "msgShellCommNotExi";
	public static final String ADM_SHELL_TOKEN_REQUIRED				= "msgShellTokenReq";
	public static final String ADM_SHELL_TOKEN_NOT_REQUIRED			= "msgShellTokenNotReq";
	public static final String ADM_SHELL_ERROR_ENTITY_CREATE		= "msgShellErrorEntityCreate";
	public static final String ADM_SHELL_ERROR_SET_VISBILITY		= "msgShellErrorVisibility";
	public static final String ADM_SHELL_ERROR_SET_COMMENT			= "msgShellErrorComment";
	public static final String ADM_SHELL_NO_PARAM_ID_CMD			= "msgNoParamIdCommand";
	public static final String ADM_SHELL_NO_PARAM_FOR_CMD			= "msgNoParamForCommand";
	public static final String ADM_SHELL_CANT_FIND_INSTRUCTION		= "msgCantFindInstruction";
	public static final String ADM_SHELL_INST_REQ_PAR				= "msgInstReqPar";
	public static final String ADM_SHELL_OPEN_NEW_TAB				= "lblOpenTab";
	public static final String ADM_SHELL_NOT_NULL_PARAM				= "msgNotNullParam";
	public static final String ADM_SHELL_PROCESS_NOT_EXIST			= "ApiaWS4";
	public static final String ADM_SHELL_CANT_CREATE_INST			= "msgErrorCreateInst";
	public static final String ADM_SHELL_CANT_LOAD_ATT				= "msgCantLoadAtt";
	public static final String ADM_SHELL_NOT_NUMERIC_FORMAT			= "msgNotNumericFormat";
	public static final String ADM_SHELL_INCOMPATIBLE_PARAMETER		= "msgIncompParam";
	/**
	 * This holds the same key string as ADM_TASK_NAME_NOT_FOUND, so a key comparison cannot tell
	 * the two apart.
	 */
	public static final String ADM_SHELL_TSK_NAME_NO_FOUND			= "msgTskNameNoFndError";
	public static final String ADM_SHELL_NOT_AVAIBLE_TASK_PROC		= "msgNoAvaTskPro";
	public static final String ADM_SHELL_TASK_COMPLETED				= "msgTaskCompleted";
	/**
	 * This holds the same key string as GNR_INVALID_TYPE, so a key comparison cannot tell the two
	 * apart.
	 */
	public static final String ADM_SHELL_INV_FORMAT					= "msgInvForType";
	public static final String ADM_SHELL_QRY_NO_READ				= "msgQryNoRead";
	public static final String  ADM_SHELl_QRY_NOT_EXIST	= "ApiaWS9";
	public static final String ADM_SHELL_ENTITY_NOT_EXIST			= "ApiaWS5";
	public static final String ADM_SHELL_SCRIPT_NOT_FOUND			= "msgScriptNotFound";
	public static final String ADM_SHELL_NO_VARIABLE_DEFINED		= "msgNoVariableDefined";
	public static final String ADM_SHELL_UPDATE_VARIABLE			= "msgUpdateVariable";
	public static final String ADM_SHELL_CREATE_VARIABLE			= "msgCreateVariable";
	public static final String ADM_SHELL_BUS_CLASS_NOT_INPUT_PARAMETER			= "msgBusClaNotInputPar";
	public static final String ADM_SHELL_FILE_NOT_FOUND				= "msgFileNotFound";
	public static final String ADM_SHEL_DISCARDED_CHANGES			= "msgDiscardedChanges";
	public static final String ADM_SHELL_UNEXPECTED_CHAR			= "msgUnexpectedChar";
	
	// *****************************************************************************************************************
	// msgsec - Org Units
	/** OrgUnitPool Already Exists */
	public static final String SEC_ORG_UNIT_POOL_ALREADY_EXIST = "msgOrgUnitPoolExi";
	/** OrgUnit Already Exists */
	public static final String SEC_ORG_UNIT_ALREADY_EXIST = "msgOrgUnitExi";
	
	// *****************************************************************************************************************
	// msgsec - Message Folders
	/** Folder name already in same directory */
	public static final String  MESSAGE_FOLDER_NAME_ALREADY_USED = "msgFldExInDir";
	/** User has no permissions on destination folder */
	public static final String  MESSAGE_USER_NOT_HAVE_PERMISSIONS = "msgUsrNtHvPrms";
	/** If the the father folder is same as the folder you want cut */
	public static final String  MESSAGE_FOLDER_CANT_CONTAIN_ITSELF = "msgFldFthCanBeItSlf";
	/**Style already exist**/
	public static final String STYLE_ALREADY_EXIST="msgStyleAlrEx";
	
	
}
