package com.talvalor;

import biz.lanrevik.apia.log.TemporaryLogLevelThread;
import biz.lanrevik.apia.utils.ChartUtils;
import biz.lanrevik.sdk.util.BooleanUtils;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.FileUtil;

import chat.core.ServerEngine;

import com.talvalor.bean.UrlParser;
import com.talvalor.bi.BIEngine;
import com.talvalor.business.DocumentService;
import com.talvalor.business.StylesService;
import com.talvalor.dao.CustomParametersDAO;
import com.talvalor.dao.DbConnectionDAO;
import com.talvalor.dao.ImagesDAO;
import com.talvalor.dao.LanguageDAO;
import com.talvalor.dao.StylesDAO;
import com.talvalor.dao.gen.GenericDAO;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.vo.CustomParametersVo;
import com.talvalor.vo.DbConnectionVo;
import com.talvalor.vo.EnvironmentVo;
import com.talvalor.vo.ImagesVo;
import com.talvalor.vo.LanguageVo;
import com.talvalor.vo.StylesVo;
import com.talvalor.vo.filter.DbConnectionFilterVo;
import com.st.db.dataAccess.DBConnection;
import com.st.util.CryptUtils;
import com.st.util.StringUtil;
import com.st.util.log.Log;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.collections4.CollectionUtils;

/**
 * Holds the system parameters as public static fields. Loading the class runs the static
 * initializer, which reads the parameter table once. Later changes reach these fields only through
 * loadParams followed by reloadParametersValue. The fields are plain statics without
 * synchronization, and a reload reassigns them one by one, so a reader running during a reload can
 * see some fields refreshed and others not yet.
 */
public class Parameters {
	

	
	/** An hashmap with all parameters names and values */
	private static HashMap<String, String> parameterValues = new HashMap<String,String>();


	/** A flag indicating if the parameters were loaded from the database */
    public static boolean PARAMETERS_LOADED_CORRECTLY = false;
    
    /**
     * Starts true, and nothing in this class assigns it.
     */
    public static boolean CUSTOM_FIXES_LOADED_CORRECTLY = true;
    
	public static final String ORACLE_DRIVER = "oracle.jdbc.driver.OracleDriver";
	public static final String SQLSERVER_DRIVER = "com.microsoft.sqlserver.jdbc.SQLServerDriver";
	public static final String POSTGRES_DRIVER = "org.postgresql.Driver";
	public static final String MYSQL_DRIVER = "com.mysql.jdbc.Driver";
	public static final String DB2_DRIVER = "com.ibm.db2.jcc.DB2Driver";
    
    /**
     * Fixed at 2; no parameter row sets it.
     */
    public static Integer CAPTCHA_LIMIT=2;
    
    /** Parameter to interpret logs with temporary log levels */
    public static HashMap<String, TemporaryLogLevelThread> LOG_TEMPORAL_LEVEL_THREADS=new HashMap<String, TemporaryLogLevelThread>(); 
    
    /** A flag indicating if all custom parameters has been loaded from DB */
    public static boolean CUSTOM_PARAMETERS_LOADED_CORRECTLY = false;
    
    /** A hash map containing all custom parameters by environment and project */
	private static HashMap<Integer,HashMap<String, HashMap<String, CustomParametersVo>>> customParametersByEnv = null;
    
	/* SECURITY */
	/** Forces SHA-256 as password crypt algorithm */
	public static boolean FORCE_SHA256;    
    public static boolean SSO_ENABLED;
    public static boolean DIGITAL_SIGN_ALWAYS_BROWSE;
    public static boolean DIGITAL_SIGN_NSS_ETOKEN;
    public static boolean DIGITAL_SIGN_IN_CLIENT;
    public static boolean DIGITAL_SIGN_VALIDATE_CA_IN_APIA;
    public static String DIGITAL_SIGN_ALG;
    public static String DIGITAL_SIGN_DIGEST;
    public static String DIGITAL_SIGN_KEY_FACTOR;
    
    //Logical User Delete: When you delete a user from the system (aside from deleting the tasks), 
    //it deletes users but remains in the database, in state deleted. It just dont appear on the screen.
    public static boolean LOGICAL_DELETE_FOR_USERS;
    
    //Auto save tasks
    public static boolean AUTOSAVE_TASKS;
    
    //Auto save tasks confirm
    public static boolean AUTOSAVE_TASKS_CONFIRM;
    
    //Auto close tasks with msg
    public static boolean AUTOCLOSE_TASKS_MSG;
    
    //Order task lists with ready tasks first
    public static boolean READY_TASKS_FIRST;
    
    //Show grids in monitors with one page, so dont load page data to server 
    public static boolean PAGED_GRID_SHOW_ALL_IN_MONITORS;
    
    //Automatically adds escape character on patterns for "like" SQL filters
    public static boolean USE_SQL_ESCAPE_CHAR;
    
    //SQL escape character
    public static String SQL_ESCAPE_CHAR;
    
    //Use init process
    public static boolean USE_INIT_PROCESS;
    
    //Name of init process to call with <init process> tags
    public static String INIT_PROCESS_JSP;
    
    //If true will allow users to perform querys on md reports
    public static boolean MD_QUERY_ALLOWED;
    
    //If true will allow users to perform querys on panels
    public static boolean PANEL_QUERY_ALLOWED;
    
    //If true the minisite panel will be shown
    public static boolean ALLOW_MINISITE;
    
    //If true job scheduler will be distributed
    public static boolean SCHED_DISTRIBUTED;
    
    //If true the keyboard shortcut keys will be added to the task list filters labels.
    public static boolean LABELS_USE_ACCESSKEY;
    
    //Defines confirmation of task close for task list task. 
    public static boolean AUTOCLOSE_TASK_CONFIRM;
    
    public static boolean DBLCLICK_TASK_LISTS;
    
    //maximum number of files per directory
    public static int MAX_FILES_PER_DIRECTORY;
    
    //Quantity of max rows to bring from DB on execution.
    public static Integer MAX_RESULT_EXE;
    
    //if true will return to request filter the query if max rows is reached. 
    public static boolean REQ_FILTER_ON_MAX;    
    
    /*
     * Authentication mechanism values.
     */
    public static String AUTHENTICATION_APIA;
    public static String AUTHENTICATION_APIA_LDAP;
    public static String AUTHENTICATION_LDAP;
    public static String AUTHENTICATION_EXT;
    
    //Remember password for next execution for 24 horas. 
    public static boolean REMEMBER_PASSWORD_24_HOURS_EXPITICY;
    
    //Days to deny change password after one change. 
    public static Integer CHANGE_PASSWORD_DENY_DAYS;
    
    
    // -----------------------------------------
    // 1. DIRECTORY ATTRIBUTES (FILES CVS, SFTP)
    // -----------------------------------------
    
    //path to APIA application (depends on OS)
    public static String APP_PATH;

    //path to APIA root (depends on OS)
    public static String ROOT_PATH;

    //path to temporal files directory (depends on OS)
    public static String TMP_FILE_STORAGE;

    //Path to index xml files
    public static String MONITOR_XML_DIR;

    //Path to web tier log directory
    public static String LOG_DIRECTORY;
    
    //The name of the logfile to generate
    public static String DEBUG_LOG_FILE;

    //APP ENCODING
    public static String APP_ENCODING;

    //JAVA ENCODING
    public static String JAVA_ENCODING;
    
    //numero maximo de paginas en las listas de tareas
    public static Integer TSK_LIST_MAX_PAG;
    
    //Id de la funcion de cambio de password
    public static Integer FNC_ID_CHANGE_PWD;

    //Id de la funcion de reset de password
    public static Integer FNC_ID_RESET_PWD;
    
    //Path of document index
    public static String DOC_INDEX_PATH;
    
    //selected document index
    public static Integer DOC_INDEX_SELECTED;
    
    //establish batch or incremental index for document
    public static boolean DOC_INDEX_BATCH;
    
    //list of document to index
    public static String DOC_INDEX_EXTENSIONS;
    
    //class with document index implementation
    public static String DOC_INDEX_CLASS;
    
    //name or solr colection
    public static String DOC_SOLR_COLLECTION;
    
    //solr node
    public static String DOC_SOLR_NODE;
    
    //document content extractor
    public static String DOC_INDEX_EXTRACTOR_CLASS;
    
    //max opened tabs per browser session
    public static int MAX_TABS_OPEN;

    //give permission to execute action level Owner
    public static boolean DOCUMENT_OWNER_PRIVILEGES;
    
    //custom implementation class (implements DocumentValidationInterface)
    public static String DOCUMENT_VALIDATION_CLASS;
    
    //indicate if document to edit will allow edition with WebDAV 
    public static boolean DOCUMENT_ALLOW_WEBDAV_EDITION;
    
    //give permission level execution to Everyone role.
    public static boolean DOCUMENT_EVERYONE_PERMISSION;
    
    //If true will generate a history with modification on documents.
    public static boolean DOCUMENT_GENERATE_HISTORY;
    
    //If true will allow user to select documents from document monitor. 
    public static boolean DOCUMENT_ALLW_SEL_DOC_FRM_DOC_MON;
    
    //If true will allow user to select documents from folders structure
    public static boolean DOCUMENT_ALLW_SEL_DOC_FRM_FLD_STRCT;

    //If true will allow to generate preview from documents in folders structure
    public static boolean DOCUMENT_ALLOW_FLD_STRCT_VIEW;
    
    // If true will delete the document (and it's history) on delete of last 
    // entity ocurrency
    public static boolean DOCUMENT_DELETE_LAST_OCURRENCY;
    
    //Web app root path, es /BPMS
    public static String WEB_ROOT_PATH;
    
    //attribute name to store apiaUser data once authenticated
    public static String SESSION_USER_DATA;

    //quantity of entity rows per page
    public static int ROWS_PER_PAGE;
    
    //quantity of entity rows per page in Task List
    public static int ROWS_PER_PAGE_TSK_LIST;
    
    //quantity of entity rows per page in Query Panel
    public static int ROWS_QUERY_PANEL;
    
    // defines the max availible size of task filter list
    public static int FILTER_LIST_SIZE;
    
    //Defines document list size for rows / size
    public static int DOCUMENT_LIST_SIZE;
    
    //Defines max size for popups on screen
    public static int SCREEN_LIST_SIZE;
    
    //form query modal width
    public static int FORM_QRY_MODAL_WIDTH;

    //form query modal height
    public static int FORM_QRY_MODAL_HEIGHT;

    //the debug level to process
    public static String DEBUG_LOG_LEVEL;
    
    //the debug level to process on security package class SecurityManager
    public static String DEBUG_LOG_SEC_MAIN_LEVEL;

    //the debug level to process on security package class AccessSecurityManager
    public static String DEBUG_LOG_SEC_ACCESS_LEVEL;

    //the debug level to process on security package class SSOSecurityManager
    public static String DEBUG_LOG_SEC_MANAGER_LEVEL;

    //the debug level to process on security package class TimeOutSecurityManager
    public static String DEBUG_LOG_SEC_TIMEOUT_LEVEL;

    //the debug level to process on security package class CheckPointSecurityManager
    public static String DEBUG_LOG_SEC_CHECKPOINT_LEVEL;
    
    //show log messages time
    public static String LOG_SHOW_TIME;
    
    // flag to show wait image in exe loop
    public static boolean SHOW_WAIT_IN_EXECUTION;
    
    //default label set for APIA application
    public static Integer DEFAULT_LABEL_SET;
    
    //default language for APIA application
    public static Integer DEFAULT_LANG; 
    
    // Max File Size
    public static int MAX_FILE_SIZE;
    
    // Max String length 
    public static int MAX_STRING_LENGTH;
    
    //Size for chart text axis
    public static int DEFAULT_CHART_TEXT_SIZE;
    
    /**DOCUMENT STORAGE**/

    //document storage file
    public static String DOCUMENT_STORAGE;
    
    //indicates if document are DB encrypted
    public static boolean DOC_ENCRIPTION_ACTIVE;
    
    //password for document storage
    public static String  DOCUMENT_DB_PWD;
    
    /**QUERY STORAGE**/
    public static String QUERY_STORAGE;
    
    //Property that indicates the identifier separator
    public static String IDENTIFIER_SEPARATOR;
    
    //Property that indicates the date separator
    public static char DATE_SEPARATOR;
    
    //Property that indicates the time separator
    public static char TIME_SEPARATOR;
    
    //Property that indicates if the system must log
    public static boolean MUST_LOG;
    
    //Property that indicates if access must be logged
    public static boolean MUST_LOG_ACCESS;
    
    //Attribute that indicates the where to get the system must log
    public static String SESSION_LOG_ACCESS;
    
    //Must insert error exception logs when an exception occurs on executeStoredProcedure method
    public static boolean EXEC_PROC_ADD_LOG;

    //Property that indicates the DNS reference to send emails
    public static String MAIL_HOST;
    
    public static String MAIL_SMTP_HOST;
    
    public static String MAIL_SMTP_USER;
    
    public static Integer MAIL_SMTP_PORT;
    
	/** Configurable smtp security */
	
	public static Integer MAIL_SMTP_SECURITY; 
	/** Configuration for security of mail */
    public static boolean MAIL_SMTP_SSL;
    /**
     * Set by loadMailSecurity together with MAIL_SMTP_SSL. MAIL_SMTP_SECURITY is derived from the
     * two unless prmtMailSmtpSec is stored.
     */
    public static boolean MAIL_SMTP_TLS;
    /**
     * Kept as text, not a boolean.
     */
    public static String MAIL_DEBUG;
    
    //Property that indicates the system name, which email from
    public static String MAIL_USER;
    
    public static String MAIL_FROM;
    
    public static boolean MAIL_REQUIERE_AUTH;
    
    public static String MAIL_AUTH_PASSWORD;
    
    //Property that indicates the default father identifier of the cicode queries
    public static Integer QUERY_FATHER_ID;
    
    //Property that indicates the default father identifier of the off cicode queries
    public static Integer QUERY_OFF_FATHER_ID;

    //Property that indicates the default father identifier of the business entities
    public static Integer BUS_ENTITY_FATHER_ID;
    
    //Property that indicates the default father identifier of the task lists
    public static Integer TASK_LIST_FATHER_ID;
    
    //Property that indicates the default father identifier of the Query Monitor queries
    public static Integer QUERY_MONITOR_FATHER_ID;
    
    //Property that indicates the default father identifier of the Start process executions
    public static Integer PROCESS_START_FATHER_ID;
    
    //Query modal always opens the filter (prmtQryMdlOpenFilter)
    public static boolean QRY_MODAL_ALLWAYS_OPEN_FILTER;
    
    /** The Id of the APIA Data Warehouse */
    public static Integer DW_FATHER_ID;
    
 	/** The Id of the APIA Data Warehouse Querys */
    public static Integer DW_QRY_NAV_FATHER_ID;
    
 	/** The Id of the APIA Data Warehouse Cubes */
    public static Integer DW_QRY_VIEWER_FATHER_ID;
    
 	/** The Id of the APIA Data Warehouse Dashboards */
    public static Integer DW_DASHBOARD_FATHER_ID;
    
 	/** The Id of the APIA Data Warehouse Reports */
    public static Integer DW_REPORT_FATHER_ID;
    
 	/** The Id of the APIA Administration Funtion */
    public static Integer ADMIN_FNC_ID;
    
    /** The Id of the Father of Complete Processes DW KPI */
    public static Integer DW_COMPLETE_FATHER_ID;
    
    /** The Id of the Father of Running Processes DW KPI */
    public static Integer DW_RUNNING_FATHER_ID;
    
    /** The Id of the Father of Other DW KPI*/
    public static Integer DW_OTHER_FATHER_ID;
    
    //The Id of the father of the ScoreCard
    public static Integer DW_SCORECARD_FATHER_ID;

    /** Maximum number of attributes in a query */
    public static int MAX_ATTRIBUTE_QUERY;
    
    /** Max. results for execution of queries in monitors */
    public static Integer MAX_RESULT_MODAL;
    
    /** Max. results for execution of queries in monitors, query nav or query modal */
    public static Integer MAX_RESULT_QUERY;
    
    /** Max. results for export to Excel or Pdf in monitors, query list or report */
    public static Integer MAX_EXPORT_QUERY;
    
    
    /** Max. results for execution of notifications */
    public static int MAX_RESULT_NOTIFICATION;
    
    /**Max. results for execution of notifications on chat modul*/
    public static int MAX_RESULT_NOT_CHAT;
    
    /** Max. days of old notifications */
    public static int MAX_DAYS_NOTIFICATION;
    
    //Quantity of seconds user session is kept active, after a user cerrar app
    public static int KEEP_ACTIVE_SECONDS;
    
    //Property that set TaskList MyTask cookie configuration.
    public static boolean SHOW_MY_TASKS;
    
    //Property that set if TaskList must forget the cookie filters.
    public static boolean FORGET_TASK_LIST_COOKIE_FILTERS;
    
    //Property that set if QueryList must forget the cookie filters.
    public static boolean FORGET_QUERY_COOKIE_FILTERS;
    
    //Property that set initial task order for task list. 
    public static int TASK_LIST_INITIAL_ORDER;
    
    //Property to show/hide "Operation completed" message for changes confirmation
    public static boolean SHOW_OPEARION_COMPLEATE;
    //Property for CSV export field separator
    public static String CSV_FIELD_SEPARATOR;

    //max number of dependencies shown in Dependency Screen
    public static int MAX_DEPENDENCIES_SHOWN;
    
    /** Password duration. Days */
    public static Integer PASSWORD_VIGENCY; 
    
    /** User duration. Days */
    public static Integer USER_VIGENCY; 
    
    /** Allowed tries for user password. */
    public static Integer LOGIN_RETRYS; 

    /** Regular expression for the password */
    public static String PWD_REG_EXP;
    
    /** Number of days that the password change history will take into account to check the repeated passwords. */
    public static Integer PWD_EXCLUSION_DAYS;
    
    /** Class to validate password custom rules */
    public static String PWD_VALIDATION_CLASS;
    
    /** Hours of a initial password token to be valid */
    public static Integer PWD_VAL_TKN;
    
    /** Parameter to allow classic login */
	public static boolean CLASSIC_LOGIN_ENABLED;
	
	/** Parameter to enabled desktop login */
	public static boolean DESKTOP_LOGIN_ENABLED;
	
    /** Default string filter number. */
    public static Integer QUERY_FILTER_DEFAULT_STRING; 
    
    /** Changed parameter of authentication mechanism */
    public static String AUTHENTICATION_METHOD;
  
    /** Full or simple option for LDAP authentication */
    public static boolean AUTHENTICATION_FULL;
    
    /** Custom JavaScript filenames */
    public static String CUSTOM_JS;
    
    /** JSP with logoutUrl mapped to ajax call after login */
    public static String CUSTOM_JSP;
    
    /** Class to load custom domain entities on authentication */
    public static String AUTHENTICATION_CLASS;
    
    /** LDAP PROVIDER */
    public static String LDAP_PROVIDER;
    
    /** LDAP ORGANIZATION */
    public static String LDAP_ORGANIZATION;

    /** LDAP ROOT USER */
    public static String LDAP_ROOT_USER;

    /** LDAP ROOT PWD */
    public static String LDAP_ROOT_PWD;

    /** LDAP ATTRIBUTE NAME IN DIRECTORY */
    public static String LDAP_ATT_NAME;

    /** LDAP ATTRIBUTE MAIL IN DIRECTORY */
    public static String LDAP_ATT_MAIL;

    /** LDAP ATTRIBUTE COMM IN DIRECTORY */
    public static String LDAP_ATT_COMM;

    /** LDAP ATTRIBUTE LOGIN IN DIRECTORY */
    public static String LDAP_ATT_LOGIN;

    /** LDAP ATTRIBUTE LONG LOGIN IN DIRECTORY */
    public static String LDAP_ATT_LONG_LOGIN;
    
    /** Active Directory domain */
    public static String LDAP_AD_DOMAIN;
    
    /** Active Directory Full Arroba domain */
    public static boolean LDAP_AD_ARROBA_DOMAIN;
    
    /** Active Directory Single Sign on */
    public static boolean SINGLE_SIGN_ON;
    
    /** Single Sign on Class to implement */
    public static String SINGLE_SIGN_ON_CLASS;
    
    /** Indicates if estadisticas tables must be populated before to run business logic */
    public static boolean STATS_BFR_BUSCLA_ONREADY;
    
	public static boolean BI_INSTALLED;									//indicates if BI is installed in the system

	public static boolean BI_GENERAL_UPDATE;							//Should Business Intelligence be updated (semaphore bit)

	public static boolean BI_ENTITIES_UPDATE;							//Should Business Intelligence be updated with entities logs (semaphore bit)

	public static boolean BI_PROCESS_UPDATE;							//Should Business Intelligence be updated with process passes (semaphore bit)

	public static String BI_ACTION_ON_ERR_ENT_UPDATE;					//What to do on bi update error (log, email or disable)

	public static String BI_STATUS;										//Is business intelligence working (flag)
	
	/* BI atributes */
	public static String BI_NULL_VALUE;

	public static String BI_VERIFIE_ENT_CUBE_UPDATE;

	public static String BI_ENT_CUBE_NEED_UPDATE;

	/**Property that indicates if BI Executes only on Server or Anywhere*/
	public static boolean BI_EXEC_ANYWHERE;

	/** Property that indicates where to make the BI call for reports **/
	
	/**server host */
	public static String BI_EXEC_SERVER;
	
	/**server port */
	public static String BI_EXEC_PORT;
	
	/** String for URL (IIS/(WEBAPPNAME)/servlet/executeReport */
	public static String BI_EXEC_WEB_NAME;
	
	/** User to login PBI services */
	public static String BI_EXEC_USER;
	
	/** Password to login PBI services */
	public static String BI_EXEC_PASS;
	
	
	
	/**Property with the xml to create the default cube*/
	public static String BI_AUTGEN_CUBE_PROPS;
	
	/** Web path to execute BI dashboards */
	public static String BI_WEB_PATH;
	
	/** Server host */
	public static String BI_SERVER_HOST;

	/** Server Port */
	public static String BI_SERVER_PORT;
	
	/** BI process update method */
	public static String BI_UPD_PRO_METHOD;
	
	/**Property that indicates the queue implementation to use*/
	public static String BI_QUEUE_IMPLEMENTATION;
	
	/**Property that indicates the user to loging to the queue*/
	public static String BI_QUEUE_USER;

	/**Property that indicates the password to loging to the queue*/
	public static String BI_QUEUE_PASSWORD;

	/**Property that indicates the server address for the queue*/
	public static String BI_QUEUE_SERVER;

	/**Property that indicates the port for the queue*/
	public static String BI_QUEUE_PORT;

	/**Property that indicates the name for the queue*/
	public static String BI_QUEUE_NAME;

	/** Serie 1 Color for charts*/
	public static String BI_SERIE_1_COLOR;
	
	/** Serie 2 Color for charts*/
	public static String BI_SERIE_2_COLOR;
	
	/** Serie 3 Color for charts*/
	public static String BI_SERIE_3_COLOR;
	
	/** Serie 4 Color for charts*/
	public static String BI_SERIE_4_COLOR;
	
	/** Serie 5 Color for charts*/
	public static String BI_SERIE_5_COLOR;
	
	/** Timeout for BI Engine dashboard window*/
	public static Integer BI_LOAD_MAX_WAIT_TIME;
	
	/** Value for drill through in charts*/
	public static String BI_MAX_DRILL_THROUGH_VALUE;


	
	//VALUES FOR DOC_TYPE
	public static final String DOC_TYPE_FILE = "0";
	/**
	 * Values of DOC_TYPE, compared as text. testDirectories checks the storage folder only for
	 * DOC_TYPE_FILE, and reloadParametersValue runs a checkout for DOC_TYPE_CVS.
	 */
	public static final String DOC_TYPE_CVS = "1";
	public static final String DOC_TYPE_DB_DOCUMENT = "2"; //(documents stored in entity)
	public static final String DOC_TYPE_FTP = "3";
	public static final String DOC_TYPE_SFTP = "4";
	public static final String DOC_TYPE_CMIS = "5";
	
	/**
	 * Values of MAIL_SMTP_SECURITY chosen by loadMailSecurity; it uses "0" when neither SSL nor
	 * TLS is set.
	 */
	public static final String MAIL_SMTP_SSL_ID = "1";
	public static final String MAIL_SMTP_TLS_ID = "2";
	public static final String MAIL_SMTP_SSL_TLS_ID = "3";
	
	public static String DOC_TYPE;//type of repository for documents 
	                              //(file, external database, cvs or sftp or CMIS)
	/** cvs repository name **/
	public static String DOC_CVS_REP;

	/** cvs repository user name **/
	public static String DOC_CVS_USU;

	/** cvs repository password **/
	public static String DOC_CVS_PAS;

	/** cvs repository path **/
	public static String DOC_CVS_ROOT;
	
	/** cvs repository host **/
	public static String DOC_CVS_HOST;

	/** cmis repository user name **/
	public static String DOC_CMIS_USU;
	
	/** cmis repository user password **/
	public static String DOC_CMIS_PAS;

	/** cmis repository ATOM PUB URL **/
	public static String DOC_CMIS_ATOMPUB_URL;
	
	/** cmis repository ID **/
	public static String DOC_CMIS_REPOSITORY_ID;
	
	/**Property that indicates the queue user name*/
	public static String QUEUE_USER;

	/**Property that indicates the queue user password*/
	public static String QUEUE_PASSWORD;

	/**Property that indicates the queue server*/
	public static String QUEUE_SERVER;

	/**Property that indicates the queue server port*/
	public static String QUEUE_PORT;
	
	/**Property that indicates the queue router at SwiftMQ*/
	public static String QUEUE_SWIFT_ROUTER;

	/**Property that indicates the queue name*/
	public static String QUEUE_NAME;

	/**Property that indicates if emails must be sent using a queue or directly*/
	public static boolean USE_MAIL_QUEUE;

	/**Property that indicates the queue implementation*/
	public static String QUEUE_IMPLEMENTATION;
	
	/**Property that indicates the queue manager in websphere q*/
	public static String QUEUE_MANAGER;
	
	/**Property that indicates the channel in websphere q*/
	public static String QUEUE_CHANNEL;
	
	
	/* PROPERTIES */
	public static String CURRENT_APIA_VERSION;
	
	/** Login Environment Combo */
	public static boolean LOGIN_SHOW_ENV_COMBO;

	/** Login Enables Generate Password button (for requests) */
	public static boolean LOGIN_SHOW_GEN_PWD;
	
	/** Login JSP TEMPLATES */
	public static String LOGIN_JSP_TEMPLATE;
	
	/** Login JSP LOGIN */
	public static String LOGIN_JSP_LOGIN;
	
	/** Login JSP CHANGE PWD */
	public static String LOGIN_JSP_CHANGE_PWD;
	
	/** Login JSP REQUEST PWD */
	public static String LOGIN_JSP_REQUEST_PWD;

	/** Login Dashboard */
	public static boolean LOGIN_USE_DASHBOARD;
	
	/** Login PageDashboard User */
	public static String LOGIN_DASHBOARD_USER;
	
	/** Login permition to acces dashBoard */
	public static int LOGIN_DASHBOARD_ENVIRONMENT;
	
	/** Parameter to indicate if accordion must be open after login, or must start closed */
	public static String MUST_OPEN_MENU;
	
	/** Parameter only allow to use in APIA execution mode (not in execution of processes) 
	* to verify password
	*/
	public static boolean SEC_ONLY_ALLOW_MIGRATION_ACTIONS;
	
	/** Parameter to verify if Restart is In Progress */
	public static boolean RESTART_IN_PROGRESS;
	
	/** Parameter to verify digital Signatures */
	public static boolean ALWAYS_VERIFY_DIGITAL_SIGNATURES;
	
	/** Property that indicates if ApiaChat will be used */
	public static boolean APIACHAT_ACTIVE;

	/** Property that indicates if ApiaChat will accept external connections */
	public static boolean APIACHAT_ENABLE_EXTERNAL;

	/** Property that indicates if ApiaChat applet will be used with real server or inner client */
	public static boolean APIACHAT_MODE_CLIENT;

	/** Property that indicates if ApiaChat will access Core via Apia Client */
	public static boolean APIACHAT_CORE_CLIENT;

	/** Property that indicates Core client callback frequency */
	public static int APIACHAT_CORE_CLIENT_FREQ_CALLBACK;

	/** Property that indicates ApiaChat server .jsp location URL */
	public static String APIACHAT_URL;
	
	/** Property that indicates Client version to further complain with newer server */
	public static String APIACHAT_CLIENT_NAME;
	
	/** Property that indicates Client callback frequency */
	public static int APIACHAT_FREQUENCY_CALLBACK;

	/** Property that indicates that chats will be saved in disk */
	public static boolean APIACHAT_SAVE_CHATS;

	/** Property that indicates the server path where chats will be saved */
	public static String APIACHAT_SAVE_CHATS_AT;

	/** Property that indicates that chats will be indexed in disk */
	public static boolean APIACHAT_INDEX_CHATS;

	/** Property that indicates Id for a node in a cluster to work in ApiaChat App Pool */
	public static String APIACHAT_SERVER_NODE;
	
	/** Property that indicates the server path where chats indexed will be saved */
	public static String APIACHAT_INDEX_CHATS_AT;

	/** Property that indicates action to do with attended chat task once chat is abandoned */
	public static String APIACHAT_TRANSFER_TASK;
	
	/** Property that indicates time in seconds that a user will wait without performing actions */
	public static Integer APIACHAT_TIME_INACTIVE_USER;
	
	/** Property indicates algorithm to determine next user in ApiaChat server */
	public static String APIACHAT_RING_ALGORITHM;

	/** Property that indicates time in seconds that a user in ring will wait without answering */
	public static Integer APIACHAT_RING_TIME;
	
	/** Property that indicates if count for maximum num of chats for a single user must be restricted */
	public static boolean APIACHAT_RESTRICT_GROUP_CHAT_COUNT;
	
	/** Property that indicates maximum num of chats for a single user */
	public static Integer APIACHAT_MAX_GROUP_CHATS;

	/** Property that indicates maximum num of chat requests that can wait to be attended */
	public static Integer APIACHAT_MAX_UNATTENDED_REQUESTS;

	/** Property that indicates that chat requests anwered in a minute will be logged in file */
	public static boolean APIACHAT_DO_UNATTENDED_REQUESTS_LOG;

	/** Property that indicates root path for chat requests anwered in a minute will be logged in file */
	public static String APIACHAT_UNATTENDED_REQ_LOG_PATH;

	/** Property that indicates rule to apply to filter forbidden words */
	public static String APIACHAT_FORBIDDEN_FILTER;
	
	/** Property that indicates path of file with forbidden words to filter */
	public static String APIACHAT_FORBIDDEN_FILTER_FILE;
	
	/** Property that indicates token to substitute forbidden words */
	public static String APIACHAT_FORBIDDEN_FILTER_TOKEN;

	/** Property that indicates regular expression to filter forbidden words */
	public static String APIACHAT_FORBIDDEN_REG_EXP;
	
	/** Property that indicates action to do with a chat request once abandoned */
	public static String APIACHAT_NO_ANSWER_ACTION;
	
	/** Property that indicates time in seconds that a chat request will wait at one window for client to take it */
	public static Integer APIACHAT_NO_ANSWER_TIME;

	/** Property that indicates message to display on client window when a request is abandoned */
	public static String APIACHAT_NO_ANSWER_MSG;
	
	/** Property that indicates user group to transfer abandoned requests */
	public static String APIACHAT_NO_ANSWER_TRANS_GROUP;
	
	/** Property that indicates time in seconds that a chat will wait without conversation between members */
	public static Integer APIACHAT_INACTIVITY_TIME;
	
	/** Property that indicates time in seconds that a chat will wait without conversation between members before warning user */
	public static Integer APIACHAT_INACTIVITY_WARN_TIME;
	
	/** Property that indicates if chat HTML client will ask at the begin */
	public static boolean APIACHAT_CONFIRM_CHAT_CLOSE;
	
	/** Property that indicates if chat HTML client will use display name instead of login */
	public static boolean APIACHAT_CLIENT_DISPLAY_NAME;

	/** Property that indicates how many users must be listed in client chat area before to suggest use of a modal window */
	public static Integer APIACHAT_CLIENT_COUNT_USERS;
	
	/** Property that indicates if ApiaSocial module is active */
	public static String APIASOCIAL_ACTIVE;
	
	/** Property that indicates how many days before today will messages be considered */
	public static String APIASOCIAL_DAYS;
	
	/** Property that indicates if ApiaSocial and ApiaFeed module is active */
	public static boolean APIASOCIALRSS_ACTIVE;
	
	/** Property that indicates if ApiaSocial must show processes messages */
	public static boolean APIASOCIALRSS_PROCESS;
	
	/** Property that indicates if ApiaSocial must show tasks messages */
	public static boolean APIASOCIALRSS_TASK;
	
	/** Property that indicates if ApiaSocial must show environments messages */
	public static boolean APIASOCIALRSS_ENVIRONMENT;
	
	/** Property that indicates if ApiaSocial must show pools messages */
	public static boolean APIASOCIALRSS_POOL;
	
	/** Property that indicates if ApiaSocial must show users messages */
	public static boolean APIASOCIALRSS_USER;

	/** Property that indicates if password shall be included in notification E-mail in plain text */
	public static boolean INCLUDE_PWD_IN_MAIL;
	
	public static boolean PUSH_NOTIFICATIONS_ENABLED;
	
	public static String PUSH_NOTIFICATIONS_SERVER;
	
	/** Property SIM max number of wait time */
	public static Integer SIM_MAX_WAIT_TIME;
	
	/** Waiting time for scheduler start up process */
	public static int SCHEDULER_WAIT_START_TIME;
	
	/** Max number of treads per pool to be used by scheduler */
	public static int SCHEDULER_MAX_THREADS;

	/** Property URL of external access to APIA */
	public static String EXTERNAL_URL;

	/** Title bar to display in pages */
	public static String DISPLAY_TITLE;

	/** Property that indicates the location of root certificates in file system */
	public static String SIGN_ROOT_CAs;

	/** Property that indicates the tag SIGN_SEARCH_ATTRIBUTES */
	public static String SIGN_SEARCH_ATTRIBUTES;
	
	/** Property that indicates the tag SIGN_CHECK_REVOKED */
	public static boolean SIGN_CHECK_REVOKED;
	
	/** Property that indicates the tag EMBEDDED_SIGNATURE */
	public static boolean EMBEDDED_SIGNATURE;
	
	/** Property that indicates the tag SIGN_CHECK_DATE */
	public static boolean SIGN_CHECK_DATE;
	
	/** Property dont send tags to ws if empty */
	public static boolean WS_DONT_SEND_DATE_EMPTY_TAG;	
	
	/** Property dont send tags to ws if empty */
	public static boolean WS_DONT_SEND_STRING_EMPTY_TAG;
	
	/** Property dont send tags to ws if empty */
	public static boolean WS_DONT_SEND_NUMBER_EMPTY_TAG;
	
	/** The inactivity period with which the countdown to timeout goes (Minutes) */
	public static String INACTIVITY_PERIOD;
	
	/** True if Apia is ready for login */
	public static boolean READY_FOR_LOGIN;
	
	/** Relative FTP directory to save documents */
	public static String FTP_DOCUMENT_STORAGE;
	
	/** FTP host to save documents */
	public static String FTP_HOST;
	
	/** FTP server port to save documents */
	public static int FTP_PORT;
	
	/** User to authenticate on FTP connection */
	public static String FTP_USER;

	/** Password to authenticate on FTP connection */
	public static String FTP_PASSWORD;
	
	/** Property that indicates if the top/bottom buttons will appear on scroll */
	public static boolean DO_SCROLL;
	
	/** Property that indicates if the on mouse over behavior is activated */
	public static boolean EXPAND_MENU_ON_MOUSE_OVER;
	
	/** position of the asterisk (required components) **/
	public static final String REQUIRED_ASTERISK_POSITION_AFTER = "0";
	/**
	 * Possible values of REQUIRED_ASTERISK_POSITION; REQUIRED_ASTERISK_POSITION_AFTER applies when
	 * the row is absent.
	 */
	public static final String REQUIRED_ASTERISK_POSITION_BEFORE = "1";
	public static String REQUIRED_ASTERISK_POSITION;
	
	/** Property that indicate the last update of the parameters time from DB */
	public static String LAST_PARAMETERS_UPDATE;
	
	/** Property that a thread needs to execute in order to know the last update */
	public static String LAST_PARAMETERS_UPDATE_VALUE;

	/** Property that if true, on the confirm screen, all the locked documents will be unlocked  */
	public static boolean UNLOCK_DOCS_ON_CONFIRM;
	
	/** Property for it to be possible (with the right permissions) to hide a function in an environment profile */
	public static boolean HIDE_FUNC_IN_ENV_PROFILES;
	
	/** Logging of SheelCommand when using SheelCommand module (start process action) */
	public static boolean SHELL_COMMAND_LOG_START_PROCESS;
	
	/** Logging of SheelCommand when using SheelCommand module (complete task action) */
	public static boolean SHELL_COMMAND_LOG_COMPLETE_TASK;
	
	/** Logging of SheelCommand when using SheelCommand module (query action) */
	public static boolean SHELL_COMMAND_LOG_QUERY;
	
	//----------------------------
    // BEGINING OF STATIC METHODS
    //----------------------------
	
	static{
		
		// This call must come first, because every getParameter call below reads the map it fills.
		// If loading fails, the map stays the empty one from the field initializer, and each field
		// below takes its hard-coded default instead of stopping class initialization.
		// parameterValues is declared above this block, and Java runs static initializers in
		// textual order; moving it below would leave it null here. The directory test and the
		// image and style syncs run only after a successful load, since they need the database and
		// the stored paths.
		loadParams();

		//the temp files directory is tested
		if (PARAMETERS_LOADED_CORRECTLY)
			testDirectories();
		
		//the images uploaded are syched between the db and the directory
		if(PARAMETERS_LOADED_CORRECTLY) synchImages();
		
		// Synch the styles the data from the db and the directory
		
		if(PARAMETERS_LOADED_CORRECTLY && Configuration.SERVER_MODE) syncStyles();
		
		// Only the exact text "UTF-8" from Configuration changes the file.encoding system
		// property. Any other value, including "utf-8", leaves it as the JVM set it.
		if ("UTF-8".equals(Configuration.APP_ENCODING)){
			Properties p = System.getProperties();
			p.put("file.encoding", "UTF-8");
			System.setProperties(p);
		}
		
        /* SECURITY */
        FORCE_SHA256 = "true".equals(Parameters.getParameter("prmtForceSHA256", "false"));
        
        // The key is matched exactly as written here and in reloadParametersValue; a table row
        // must use this same spelling to take effect.
        SSO_ENABLED = "true".equals(Parameters.getParameter("prmtSSOEnabeld", "false"));
        // Booleans are on only for the exact lowercase text "true"; "TRUE", "1" or "yes" all read
        // as false. A default of "true" applies only when the row is absent, so the same rule
        // holds for the equals("true") form used further down.
        DIGITAL_SIGN_ALWAYS_BROWSE = "true".equals(Parameters.getParameter("prmtSignalwaysBrowse", "false"));
        DIGITAL_SIGN_NSS_ETOKEN = "true".equals(Parameters.getParameter("prmtSignNSSEToken", "false"));
        DIGITAL_SIGN_IN_CLIENT  = "true".equals(Parameters.getParameter("prmtSignInClient", "false"));
        // Unlike its neighbours, this one defaults to true, so only a stored value other than
        // "true" turns DIGITAL_SIGN_VALIDATE_CA_IN_APIA off.
        DIGITAL_SIGN_VALIDATE_CA_IN_APIA = "true".equals(Parameters.getParameter("prmtSignValCAinAPIA", "true"));
        // The three signing strings are taken verbatim; nothing here checks that the algorithm,
        // digest and key factor belong together.
        DIGITAL_SIGN_ALG = Parameters.getParameter("prmtSignAlg", "SHA1withRSA");
        DIGITAL_SIGN_DIGEST = Parameters.getParameter("prmtSignDigest", "SHA1");
        DIGITAL_SIGN_KEY_FACTOR = Parameters.getParameter("prmtSignKeyFactor", "RSA");
        
        //Logical User Delete: When you delete a user from the system (aside from deleting the tasks), 
        //it deletes users but remains in the database, in state deleted. It just dont appear on the screen.
        LOGICAL_DELETE_FOR_USERS = "true".equals(Parameters.getParameter("prmtUsrLogicDelete", "false"));
        
        //Auto save tasks
        AUTOSAVE_TASKS = "true".equals(Parameters.getParameter("prmtAutoSaveTask", "false"));
        
      //Auto save tasks confirm
        AUTOSAVE_TASKS_CONFIRM = "true".equals(Parameters.getParameter("prmtAutoSaveTaskConf", "false"));
        
        //Auto close tasks with msg
        AUTOCLOSE_TASKS_MSG = "true".equals(Parameters.getParameter("prmtAutoCloseTskMsg", "false"));
        
        //Order task lists with ready tasks first
        READY_TASKS_FIRST = "true".equals(Parameters.getParameter("prmtReadyTasksFirst", "false"));
        
        //Show grids in monitors with one page, so dont load page data to server 
        PAGED_GRID_SHOW_ALL_IN_MONITORS = "true".equals(Parameters.getParameter("prmtGridShowAllMon", "false"));
        
        //Automatically adds escape character on patterns for "like" SQL filters 
        USE_SQL_ESCAPE_CHAR = "true".equals(Parameters.getParameter("prmtUseSqlEscape", "false"));
        
        //SQL escape character 
        SQL_ESCAPE_CHAR = Parameters.getParameter("prmtSqlEscapeChar", "!");
        
        //Use init process
        USE_INIT_PROCESS = "true".equals(Parameters.getParameter("prmtUseInitProcess", "false"));
        
        //Name of init process to call with <init process> tags 
        INIT_PROCESS_JSP = Parameters.getParameter("prmtInitProcess", "!");
        
        //If true will allow users to perform querys on md reports 
        MD_QUERY_ALLOWED = "true".equals(Parameters.getParameter("prmtMDAllowQuerys", "true"));
        
        //If true will allow users to perform querys on panels 
        PANEL_QUERY_ALLOWED = "true".equals(Parameters.getParameter("prmtPanAllowQuerys", "true"));
        
        //If true the minisite panel will be shown 
        ALLOW_MINISITE = "true".equals(Parameters.getParameter("prmtAllowMinisite", "true"));

        //if true scheduler will be distributed
        SCHED_DISTRIBUTED = "true".equals(Parameters.getParameter("prmtSchedDistrib", "false"));
        
        //If true the keyboard shortcut keys will be added to the task list filters labels.
        LABELS_USE_ACCESSKEY = "true".equals(Parameters.getParameter("prmtLblUseAccessKey", "false"));
        
        //Defines confirmation of task close for task list task.
        AUTOCLOSE_TASK_CONFIRM = "true".equals(Parameters.getParameter("prmtLblCloseTskCnf", "false"));
        
        //Defines if the task lists should have on doubleclick the completion state of simple task (without Screen or Form)  
        DBLCLICK_TASK_LISTS = "true".equals(Parameters.getParameter("prmtLblDblClickTsk", "false"));
        
        // Fixed in code; no parameter row sets it.
        MAX_FILES_PER_DIRECTORY = 30000;
        
        //Quantity of max rows to bring from DB on execution.
        MAX_RESULT_EXE = Integer.parseInt(Parameters.getParameter("prmtMaxResultFrmDB", "1000"));
        
        //if true will return to request filter the query if max rows is reached.
        REQ_FILTER_ON_MAX = false;
        
        // Codes for the authentication mechanisms, fixed in code. AUTHENTICATION_METHOD holds one
        // of them as text, and its default "0" equals AUTHENTICATION_APIA.
        AUTHENTICATION_APIA = "0";
        
        AUTHENTICATION_APIA_LDAP = "1";
        
        AUTHENTICATION_LDAP = "2";
        
        AUTHENTICATION_EXT = "3";
        
        //Remember password for next execution for 24 horas. 
        REMEMBER_PASSWORD_24_HOURS_EXPITICY = "true".equals(Parameters.getParameter("prmtRemPwdExpiration", "false"));
        
        //Days to deny change password after one change. 
        CHANGE_PASSWORD_DENY_DAYS = Integer.parseInt(Parameters.getParameter("prmtChaPwdDenyDays", "0"));
        
        
        // -- FILES/DIRECTORIES CONFIGURATION --
        
        //path to APIA application (depends on OS)
        APP_PATH = Configuration.APP_PATH;

        //path to APIA root (depends on OS)
        ROOT_PATH = Configuration.ROOT_PATH;


        //path to temporal files directory (depends on OS)
        TMP_FILE_STORAGE = Configuration.TMP_FILE_STORAGE;

        //Path to index xml files
        MONITOR_XML_DIR = Configuration.MONITOR_XML_DIR;

        //Path to web tier log directory
        LOG_DIRECTORY = Configuration.LOG_DIRECTORY;


        // testDirectories cuts this path back to its folder before checking it, since it names a
        // file.
        DEBUG_LOG_FILE = Configuration.DEBUG_LOG_FILE;

        //APP ENCODING
        APP_ENCODING = Configuration.APP_ENCODING;

        //JAVA ENCODING
        JAVA_ENCODING = Configuration.JAVA_ENCODING;
        
        //numero maximo de paginas en las listas de tareas
        TSK_LIST_MAX_PAG = 30;

        //Id de la funcion de cambio de password
        FNC_ID_CHANGE_PWD = 10;

        //Id de la funcion de reset de password
        FNC_ID_RESET_PWD = 42;

        //Embedded parameter for document index construction for serch engine
        DOC_INDEX_PATH = getParameter("prmtDocIndexPath", APP_PATH+"/docIndex");

        
        // Integer.parseInt throws NumberFormatException for a stored value that is not a plain
        // integer, such as "5 " or "". Inside the static initializer this becomes
        // ExceptionInInitializerError, and the class cannot be used. The same holds for every
        // numeric read in this block.
        DOC_INDEX_SELECTED = Integer.parseInt(Parameters.getParameter("prmtDocIndexSelected", "0"));
        
        DOC_INDEX_BATCH = Parameters.getParameter("prmtDocIndexBatch", "false").equals("true")?true:false;
        
        DOC_INDEX_EXTENSIONS = Parameters.getParameter("prmtDocIndexExt", "");
        
        DOC_INDEX_CLASS = Parameters.getParameter("prmtDocIndexClass", "");
        
        DOC_SOLR_COLLECTION = Parameters.getParameter("prmtDocIndexSolrCol", "");
        
        DOC_SOLR_NODE = Parameters.getParameter("prmtDocIndexSolrNode", "");
        
        DOC_INDEX_EXTRACTOR_CLASS = Parameters.getParameter("prmtDocIndexExtractorClass", "");
        
        //max opened tabs per browser session
        MAX_TABS_OPEN = Integer.parseInt(Parameters.getParameter("prmtMaxTabOpen", "5"));
        
 		//give permission to execute action level Owner
        DOCUMENT_OWNER_PRIVILEGES = Parameters.getParameter("prmtDocOwnerPriv", "false").equals("true");
        
 		//custom implementation class for document validation (implements DocumentValidationInterface)
        DOCUMENT_VALIDATION_CLASS = Parameters.getParameter("prmtDocValidationClass", "");
        
 		//indicate if document to edit will allow edition with WebDAV 
        DOCUMENT_ALLOW_WEBDAV_EDITION = Parameters.getParameter("prmtDocAllowEdi", "true").equals("true");
        
        //give permission level execution to Everyone role.
        DOCUMENT_EVERYONE_PERMISSION = Parameters.getParameter("prmtDocEveyone", "true").equals("true");
        
        //If true will generate a history with modification on documents.
        DOCUMENT_GENERATE_HISTORY = Parameters.getParameter("prmtDocGenHis", "false").equals("true");
        
        //If true will allow user to select documents from document monitor.
        DOCUMENT_ALLW_SEL_DOC_FRM_DOC_MON = Parameters.getParameter("prmtAllwUseDocMon", "false").equals("true");
        
        //If true will allow user to select documents from folders structure
        DOCUMENT_ALLW_SEL_DOC_FRM_FLD_STRCT = Parameters.getParameter("prmtAllwFldStrctDoc", "false").equals("true");
        
        //If true will allow to generate preview from documents in folders structure
        DOCUMENT_ALLOW_FLD_STRCT_VIEW = Parameters.getParameter("prmtAllwFldStrctView", "false").equals("true");
        
        // If true will delete the document (and it's history) on delete of last entity ocurrency 
        DOCUMENT_DELETE_LAST_OCURRENCY = Parameters.getParameter("prmtDelDocOnLastOc", "false").equals("true");
        
        //Web app root path, es /BPMS
        WEB_ROOT_PATH = "";
          
        //attribute name to store apiaUser data once authenticated
        SESSION_USER_DATA = Parameters.getParameter("prmtSessionAttribute","sessionAttribute");

        //quantity of entity rows per page
        ROWS_PER_PAGE = Integer.parseInt(Parameters.getParameter("prmtRowsPerPage", "30"));

        //quantity of entity rows per page in Task List
        ROWS_PER_PAGE_TSK_LIST = Integer.parseInt(Parameters.getParameter("prmtRowsTskList", "10"));

        //quantity of entity rows per page in Query Panel
        ROWS_QUERY_PANEL = Integer.parseInt(Parameters.getParameter("prmtRowsQryPnl", "10"));

        //defines the max availible size of task filter list
        FILTER_LIST_SIZE = Integer.parseInt(Parameters.getParameter("prmtFilterListSize", "88"));

        //Defines document list size for rows / size
        DOCUMENT_LIST_SIZE = Integer.parseInt(Parameters.getParameter("prmtDocumentListSize", "120"));
        
        //Defines maximum size for popups on screen
        SCREEN_LIST_SIZE = Integer.parseInt(Parameters.getParameter("prmtScreenListSize", "300"));
        
        //Defines querys modal width
        FORM_QRY_MODAL_WIDTH = Integer.parseInt(Parameters.getParameter("prmtFrmQryModalW", "600"));
        
        //Defines querys modal height
        FORM_QRY_MODAL_HEIGHT = Integer.parseInt(Parameters.getParameter("prmtFrmQryModalH", "500"));
         
        //the debug level to process
        DEBUG_LOG_LEVEL = Parameters.getParameter("prmtLogLevel", "ERROR");
        
        //the debug level to process on security package class SecurityManager
        DEBUG_LOG_SEC_MAIN_LEVEL = Parameters.getParameter("prmtLogSecMainLevel", "DEBUG");

        //the debug level to process on security package class AccessSecurityManager
        DEBUG_LOG_SEC_ACCESS_LEVEL = Parameters.getParameter("prmtLogSecAccLevel", "DEBUG");

        //the debug level to process on security package class SSOSecurityManager
        DEBUG_LOG_SEC_MANAGER_LEVEL = Parameters.getParameter("prmtLogSecMngLevel", "DEBUG");

        //the debug level to process on security package class TimeOutSecurityManager
        DEBUG_LOG_SEC_TIMEOUT_LEVEL = Parameters.getParameter("prmtLogSecTOLevel", "DEBUG");

        //the debug level to process on security package class CheckPointSecurityManager
        DEBUG_LOG_SEC_CHECKPOINT_LEVEL = Parameters.getParameter("prmtLogSecChkLevel", "DEBUG");

        //show log messages time        
        LOG_SHOW_TIME = Parameters.getParameter("prmtLogShowTime", "true");

        //show wait in execution loop
        SHOW_WAIT_IN_EXECUTION = Parameters.getParameter("prmtShowWaitExec", "true").equals("true")?true:false;

        //default label set for APIA application
        DEFAULT_LABEL_SET = Integer.valueOf(Parameters.getParameter("prmtDefaultLabelSet", "1"));
        
        //default language for APIA application
        DEFAULT_LANG = Integer.valueOf(Parameters.getParameter("prmtDefaultLanguage", "1"));
        
        // Max File Size
        MAX_FILE_SIZE = Integer.parseInt(Parameters.getParameter("prmtMaxFileSize", "100000000"));
        
        // Max String length
        MAX_STRING_LENGTH = Integer.parseInt(Parameters.getParameter("prmtMaxStringLength", "255"));
        
        DEFAULT_CHART_TEXT_SIZE = Integer.parseInt(Parameters.getParameter("prmtDefChartTextSize", "9"));        

        // The default path is used only when prmtDocumentStorage has no row. testDirectories
        // checks the stored path only, and only when prmtDocType is exactly "0".
        DOCUMENT_STORAGE = Parameters.getParameter("prmtDocumentStorage", "/webapps/APIA/Docs");
        
        DOC_ENCRIPTION_ACTIVE = Parameters.getParameter("prmtDocEncActive", "false").equals("true");
        
        // Read with the two-argument getParameter, so the stored text is never passed through
        // decryption, unlike MAIL_AUTH_PASSWORD below.
        DOCUMENT_DB_PWD = Parameters.getParameter("prmtDocumentDBPwd", "");
        
        QUERY_STORAGE = Parameters.getParameter("prmtQryStorage", "/webapps/APIA/qryStorage");
        
        // IDENTIFIER_SEPARATOR keeps the whole stored string, whereas the date and time separators
        // below keep only one character.
        IDENTIFIER_SEPARATOR = Parameters.getParameter("prmtIdentSeparator", "_");
        
        // Only the first character is kept, so "-/" gives '-'. A stored empty string throws
        // StringIndexOutOfBoundsException here and stops class initialization.
        DATE_SEPARATOR = Parameters.getParameter("prmtDateSeparator", "/").charAt(0);
        
        // Same single-character rule as DATE_SEPARATOR.
        TIME_SEPARATOR = Parameters.getParameter("prmtTimeSeparator", ":").charAt(0);
        
        //Property that indicates if the system must log
        MUST_LOG = Parameters.getParameter("prmtMustLog", "true").equals("true")?true:false;
        
        //property that indicates if access must be logged
        MUST_LOG_ACCESS = Parameters.getParameter("prmtMustLogAccess", "true").equals("true")?true:false;
        
        //Attribute that indicates the where to get the system must log
        SESSION_LOG_ACCESS = Parameters.getParameter("prmtSessionLogAccess", "logAccessAttribute");
        
        //Must insert error exception logs when an exception occurs on executeStoredProcedure method
        EXEC_PROC_ADD_LOG = Parameters.getParameter("prmtExecProcAddLog","false").equals("true");

        //Property that indicates the DNS reference to send emails
        MAIL_HOST = Parameters.getParameter("prmtMailHost", "mailhost.example");
        
        // Read from its own row; it does not follow MAIL_HOST, even though both share the same
        // default.
        MAIL_SMTP_HOST = Parameters.getParameter("prmtMailSmtpHost", "mailhost.example");
        
        MAIL_SMTP_USER = Parameters.getParameter("prmtMailSmtpUser", "admin");
        
        MAIL_SMTP_PORT = Integer.valueOf(Parameters.getParameter("prmtMailSmtpPort", "25"));
        
        // Sets MAIL_SMTP_SSL, MAIL_SMTP_TLS and MAIL_SMTP_SECURITY together; reloadParametersValue
        // calls it again so the three stay consistent.
        loadMailSecurity();
        
        // Kept as raw text, not a boolean.
        MAIL_DEBUG = Parameters.getParameter("prmtMailDebug", "false");
        
        //Property that indicates the system name, which email from
        MAIL_USER = Parameters.getParameter("prmtMailUser", "Sistema Apia");
        
        MAIL_FROM = Parameters.getParameter("prmtMailFrom", "admin@mailhost.example");
        
        MAIL_REQUIERE_AUTH = Parameters.getParameter("prmtMailRequiereAuth", "false").equals("true");
        
        // Decrypted only when Configuration.ENCRIPT_PARAMETER_PASSWORDS is true; the "" default is
        // returned as is and never decrypted.
        MAIL_AUTH_PASSWORD = Parameters.getParameter("prmtMailAuthPassword", "", Configuration.ENCRIPT_PARAMETER_PASSWORDS);
        
        //Property that indicates the default father identifier of the cicode queries
        QUERY_FATHER_ID = Integer.valueOf(Parameters.getParameter("prmtQryFatherId", "25"));
        
        //Property that indicates the default father identifier of the off cicode queries
        QUERY_OFF_FATHER_ID = Integer.valueOf(Parameters.getParameter("prmtQryOffFatherId", "52"));

        //Property that indicates the default father identifier of the business entities
        BUS_ENTITY_FATHER_ID = Integer.valueOf(Parameters.getParameter("prmtBusEntFatherId", "20"));
        
        //Property that indicates the default father identifier of the task lists
        TASK_LIST_FATHER_ID = Integer.valueOf(Parameters.getParameter("prmtTaskListFatherId", "18"));
        
        //Property that indicates the default father identifier of the Query Monitor queries
        QUERY_MONITOR_FATHER_ID = Integer.valueOf(Parameters.getParameter("prmMonitorFatherId", "23"));
        
        //Property that indicates the default father identifier of the Start Process queries
        PROCESS_START_FATHER_ID = Integer.valueOf(Parameters.getParameter("prmProcessStartFatherId", "1"));
        
        //Query modal always opens the filter
        QRY_MODAL_ALLWAYS_OPEN_FILTER = Parameters.getParameter("prmtQryMdlOpenFilter", "false").equals("true");
        
        //The Id of the APIA Datawarehouse Querys
        DW_FATHER_ID = Integer.valueOf(Parameters.getParameter("prmtDwMnuQry", "46"));
     	
        //The Id of the APIA Datawarehouse navigator
        DW_QRY_NAV_FATHER_ID = Integer.valueOf(Parameters.getParameter("prmtDwMnuNav", "47"));
     	
        //The Id of the APIA Datawarehouse viewer
        DW_QRY_VIEWER_FATHER_ID = Integer.valueOf(Parameters.getParameter("prmtDwMnuViewer", "48"));

        //The Id of the APIA Datawarehouse dashboards
        DW_DASHBOARD_FATHER_ID = Integer.valueOf(Parameters.getParameter("prmtDwMnuDashboard", "121"));
        
        //The Id of the APIA Datawarehouse reports
        DW_REPORT_FATHER_ID = Integer.valueOf(Parameters.getParameter("prmtDwMnuReport", "142"));
     	
        //The Id of the APIA administration function
        ADMIN_FNC_ID = Integer.valueOf(Parameters.getParameter("prmtAdminFncId", "30"));
        
        // Defaults 47 and 48 are the same numbers as the navigator and viewer defaults above, but
        // they are read from different rows and set independently.
        DW_COMPLETE_FATHER_ID = Integer.valueOf(Parameters.getParameter("prmtDwComProFatherId", "47"));
        
        DW_RUNNING_FATHER_ID = Integer.valueOf(Parameters.getParameter("prmtDwRunProFatherId", "48"));
        
        DW_OTHER_FATHER_ID = Integer.valueOf(Parameters.getParameter("prmtDwOtherFatherId", "61"));
        
        //The Id of the father of the ScoreCard
        DW_SCORECARD_FATHER_ID = Integer.valueOf(Parameters.getParameter("prmtDwScoreFatherId", "57"));

        //Maximum number of attributes in a query
        MAX_ATTRIBUTE_QUERY = Integer.valueOf(Parameters.getParameter("prmtMaxAttribQuery", "3"));
        
        //Max. results for execution of queries in monitors
        MAX_RESULT_MODAL = Integer.valueOf(Parameters.getParameter("prmtMaxResultModal", "10"));
        
        /** Max. results for execution of querie lists */
        MAX_RESULT_QUERY = Integer.valueOf(Parameters.getParameter("prmtMaxResultQuery", "200"));
        
        /** Max. results for export to Excel or Pdf in monitors, query list or report */
        MAX_EXPORT_QUERY = Integer.valueOf(Parameters.getParameter("prmtMaxExportQuery", "500"));
        
        //Max. results for execution of notifications 
        MAX_RESULT_NOTIFICATION = Integer.parseInt(Parameters.getParameter("prmtMaxResultNot", "10"));

        //Max. results for execution of notifications on chat
        MAX_RESULT_NOT_CHAT = Integer.parseInt(Parameters.getParameter("prmtMaxResultNotChat", "10"));

        //Max. days of old notifications 
        MAX_DAYS_NOTIFICATION = Integer.parseInt(Parameters.getParameter("prmtMaxDayNot", "7"));
        
        //Quantity of seconds user session is kept active, after a user cerrar app
        KEEP_ACTIVE_SECONDS = Integer.parseInt(Parameters.getParameter("prmtKeepActiveSec", "10"));
        
        //Property that set TaskList MyTask cookie configuration.
        SHOW_MY_TASKS = Parameters.getParameter("prmtMyTask", "true").equals("true");
        
        //Property that set if TaskList must show or not filters stored on cookies. 
        //(This property do not affect the storage)
        FORGET_TASK_LIST_COOKIE_FILTERS = Parameters.getParameter("prmtForgetTLCookieF", "false").equals("true");
        
        //Property that set if QueryList must show or not filters stored on cookies. 
        //(This property do not affect the storage)
        FORGET_QUERY_COOKIE_FILTERS = Parameters.getParameter("prmtForgetQryCookieF", "false").equals("true");
        
        //Property that set initial task order for task list. 
        TASK_LIST_INITIAL_ORDER = Integer.parseInt(Parameters.getParameter("prmtTaskListInitOrd", "4"));
        
        //Property to show/hide "Operation completed" message for changes confirmation
        SHOW_OPEARION_COMPLEATE = Parameters.getParameter("prmtShowOpeComp", "true").equals("true");
        
        //property which defines the field separator on CSV file exports
        CSV_FIELD_SEPARATOR = Parameters.getParameter("prmtCsvFieldSep", ";").substring(0,1);
        
        //max number of dependencies shown in Dependency Screen
        MAX_DEPENDENCIES_SHOWN = Integer.parseInt(Parameters.getParameter("prmtMaxResultDep", "20"));
        
        //Password vigency in days
        PASSWORD_VIGENCY = existsParameterNotEmpty("prmtPwdMaxVigency") ? Integer.valueOf(Parameters.getParameter("prmtPwdMaxVigency", null)) : null;

        //User vigency in days
        USER_VIGENCY = existsParameterNotEmpty("prmtUserVigency") ? Integer.valueOf(Parameters.getParameter("prmtUserVigency", null)) : null;
        
        //Allowed tries for user password.
        LOGIN_RETRYS = existsParameterNotEmpty("prmtLoginRetries") ? Integer.valueOf(Parameters.getParameter("prmtLoginRetries", null)) : null;
        
        //Regex to be applied to the password 
        PWD_REG_EXP = Parameters.getParameter("prmtPwdRegExp", "[A-Za-z0-9]");

        //Number of days that the password change history will take into account to check the repeated passwords.
        PWD_EXCLUSION_DAYS = Integer.valueOf(Parameters.getParameter("prmtPwdExclusionDays", "365"));
        
        //Class to validate password custom rules
        PWD_VALIDATION_CLASS = Parameters.getParameter("prmtPwdValClass", "");
        
    	PWD_VAL_TKN = Integer.valueOf(Parameters.getParameter("prmtPwdHrsValTkn", "24"));
    	
    	//Parameter to allow classic login
    	CLASSIC_LOGIN_ENABLED = Parameters.getParameter("prmtLoginEnblCla", "true").equals("true");
    	
    	//Parameter to enabled desktop login
    	DESKTOP_LOGIN_ENABLED = Parameters.getParameter("prmtLoginEnblDsk", "true").equals("true");
    	
    	//Default string filter number.
        QUERY_FILTER_DEFAULT_STRING = Integer.valueOf(Parameters.getParameter("prmtQryFilDefStr", Integer.toString(2)));
    	
    	/* Authentication Parameters */
    	//Changed parameter of authentication mechanism
        AUTHENTICATION_METHOD = Parameters.getParameter("prmtAutMethod", "0");
        
        // Defaults to true, so only a stored value other than "true" selects the simple LDAP
        // option.
        AUTHENTICATION_FULL = "true".equals(Parameters.getParameter("prmtAutFull", "true"));
        
        
        
        //Custom JavaScript filenames
        CUSTOM_JS = Parameters.getParameter("prmtCusJs", "");

        //JSP with logoutUrl mapped to ajax call after login
        CUSTOM_JSP = Parameters.getParameter("prmtCusJsp", "");
        
        //Class to load custom domain entities on authentication
        AUTHENTICATION_CLASS = Parameters.getParameter("prmtAuthClass", "");
        
        /* LDAP Authentication parameters*/
        LDAP_PROVIDER = Parameters.getParameter("prmtLdapProvider", "");
        
        LDAP_ORGANIZATION = Parameters.getParameter("prmtLdapOrganization", "");
        
        LDAP_ROOT_USER = Parameters.getParameter("prmtLdapRootUser", "");
        
        // Decrypted under the same rule as MAIL_AUTH_PASSWORD.
        LDAP_ROOT_PWD = Parameters.getParameter("prmtLdapRootPwd","", Configuration.ENCRIPT_PARAMETER_PASSWORDS);
        
        LDAP_ATT_NAME = Parameters.getParameter("prmtLdapAttName", "cn");
        
        LDAP_ATT_MAIL = Parameters.getParameter("prmtLdapAttMail", "mail");
        
        LDAP_ATT_COMM = Parameters.getParameter("prmtLdapAttComm", "");
        
        LDAP_ATT_LOGIN = Parameters.getParameter("prmtLdapAttLogin", "sAMAccountName");
        
        LDAP_ATT_LONG_LOGIN = Parameters.getParameter("prmtLdapAttLongLogin", "sAMAccountName");
        
        LDAP_AD_DOMAIN = Parameters.getParameter("prmtLdapADDomain", "domain");
        
        LDAP_AD_ARROBA_DOMAIN = Parameters.getParameter("prmtLdapADArroba", "false").equals("true");
        
        /* Active Directory Single Sign ON */
        SINGLE_SIGN_ON = "true".equals(Parameters.getParameter("prmtSSignOn", "false"));
        SINGLE_SIGN_ON_CLASS = Parameters.getParameter("prmtSSignOnClass", "");
        
        //Indicates if estadisticas tables must be populated before to run business logic 
         STATS_BFR_BUSCLA_ONREADY = "true".equals(Parameters.getParameter("prmtStsBfrClaOnRdy", "true"));
 		
		 // Set here, but init reads prmtBIInstalled from the map again rather than this field.
		 BI_INSTALLED = Parameters.getParameter("prmtBIInstalled", "false").equals("true");
		 
 		// The three update flags are independent; each needs its own "true" row.
 		BI_GENERAL_UPDATE = Parameters.getParameter("prmtBIGeneralUpdate", "false").equals("true");					
 		BI_ENTITIES_UPDATE = Parameters.getParameter("prmtBIEntitiesUpdate", "false").equals("true");
 		BI_PROCESS_UPDATE = Parameters.getParameter("prmtBIProcessUpdate","false").equals("true");
 		
 		BI_ACTION_ON_ERR_ENT_UPDATE = Parameters.getParameter("prmtBIActOnErrEntUpd", "LOG");
 		BI_STATUS = Parameters.getParameter("prmtBIStatus", "NOK");

 		BI_EXEC_ANYWHERE = Parameters.getParameter("prmtBIExecAnywhere", "true").equals("true");
 		
 		/* BI atributes */
 		BI_NULL_VALUE = Parameters.getParameter("prmtBINullValue", "");
 		// The default is the empty string at startup, but reloadParametersValue reads these with a
 		// null default, so an absent row then yields the "not in database" text.
 		BI_VERIFIE_ENT_CUBE_UPDATE = Parameters.getParameter("prmtBIEntCbeUpdVerif", "");
 		BI_ENT_CUBE_NEED_UPDATE = Parameters.getParameter("prmtBIEntCbeNeedUpd", "");
 		
		/** Property that indicates where to make the BI call for reports **/
		
		/**server host */
		BI_EXEC_SERVER = Parameters.getParameter("prmtBIExecServer", "");
		
		/**server port */
		BI_EXEC_PORT = Parameters.getParameter("prmtBIExecPort", "");
		
		/** String for URL (IIS/(WEBAPPNAME)/servlet/executeReport */
		BI_EXEC_WEB_NAME = Parameters.getParameter("prmtBIExecWebName", "");
		
		/** User to login PBI services */
		BI_EXEC_USER = Parameters.getParameter("prmtBIExecUser", "");
		
		/** Password to login PBI services */
		BI_EXEC_PASS = Parameters.getParameter("prmtBIExecPassword", "", Configuration.ENCRIPT_PARAMETER_PASSWORDS);
		
		/**Property with the xml to create the default cube*/
		BI_AUTGEN_CUBE_PROPS = Parameters.getParameter("prmtBIAutgenCbeProps", "");
		
		/** Web path to execute BI dashboards */
		BI_WEB_PATH = Parameters.getParameter("prmtDwWebPath", "");
		
		/** Server host */
		BI_SERVER_HOST = Parameters.getParameter("prmtDwSrvHost", "");

		/** Server Port */
		BI_SERVER_PORT = Parameters.getParameter("prmtDwSrvPort", "");
		
		/** BI process update method */
		BI_UPD_PRO_METHOD = Parameters.getParameter("prmtBIProUpdMethod", "");
		
 		/**Property that indicates the queue implementation to use*/
 		BI_QUEUE_IMPLEMENTATION = Parameters.getParameter("prmtBIQueImpl", "");
 		
 		/**Property that indicates the user to loging to the queue*/
 		BI_QUEUE_USER = Parameters.getParameter("prmtBIQueUser", "");

 		/**Property that indicates the password to loging to the queue*/
 		BI_QUEUE_PASSWORD = Parameters.getParameter("prmtBIQuePassword", "", Configuration.ENCRIPT_PARAMETER_PASSWORDS);

 		/**Property that indicates the server address for the queue*/
 		BI_QUEUE_SERVER = Parameters.getParameter("prmtBIQueServer","");

 		/**Property that indicates the port for the queue*/
 		BI_QUEUE_PORT = Parameters.getParameter("prmtBIQuePort", "");

 		/**Property that indicates the name for the queue*/
 		BI_QUEUE_NAME = Parameters.getParameter("prmtBIQueName", "");
 		
 		// Colours are stored as three numbers joined by underscores, e.g. "0_0_255". The text is
 		// kept as is and not split here.
 		BI_SERIE_1_COLOR = Parameters.getParameter("prmtBISerie1Color", "0_0_255");
 		BI_SERIE_2_COLOR = Parameters.getParameter("prmtBISerie2Color", "255_0_0"); 		
 		BI_SERIE_3_COLOR = Parameters.getParameter("prmtBISerie3Color", "0_255_0");
 		BI_SERIE_4_COLOR = Parameters.getParameter("prmtBISerie4Color", "255_255_0");
 		BI_SERIE_5_COLOR = Parameters.getParameter("prmtBISerie5Color", "255_0_255"); 		
 		
 		BI_LOAD_MAX_WAIT_TIME = Integer.valueOf(Parameters.getParameter("prmtBIExeLoadMaxTime", "60000"));
 		
 		BI_MAX_DRILL_THROUGH_VALUE = Parameters.getParameter("prmtBIMaxDriThrVal","5000");
		
		
		// Compared as text with the DOC_TYPE_* constants, where "0" is DOC_TYPE_FILE; "00" or " 1"
		// matches none of them.
		DOC_TYPE = Parameters.getParameter("prmtDocType","0");//type of repository for documents 
		                              //(file, external database or cvs or CMIS)
		/** cvs repository name **/
		DOC_CVS_REP = Parameters.getParameter("prmtDocCVSRep","");

		/** cvs repository user name **/
		DOC_CVS_USU = Parameters.getParameter("prmtDocCVSUsu","");

		/** cvs repository password **/
		DOC_CVS_PAS = Parameters.getParameter("prmtDocCVSPas","");

		/** cvs repository path **/
		DOC_CVS_ROOT = Parameters.getParameter("prmtDocCVSRoot","");
		
		/** cvs repository host **/
		DOC_CVS_HOST = Parameters.getParameter("prmtDocCVSHost","");
		
		/** cmis repository user name **/
		DOC_CMIS_USU = Parameters.getParameter("prmtDocCMISUsu", "");

		/** cmis repository user password **/
		DOC_CMIS_PAS = Parameters.getParameter("prmtDocCMISPass", "");

		/** cmis repository ATOM PUB URL **/
		DOC_CMIS_ATOMPUB_URL = Parameters.getParameter("prmtDocCMISATOMPUB", "");
		
		/** cmis repository ID **/
		DOC_CMIS_REPOSITORY_ID = Parameters.getParameter("prmtDocCMISREP", "");

		/**Property that indicates the queue user name*/
        QUEUE_USER = Parameters.getParameter("prmtQueUser", "");
        
		/**Property that indicates the queue user password*/
        QUEUE_PASSWORD = Parameters.getParameter("prmtQuePassword", "");

		/**Property that indicates the queue server*/
        QUEUE_SERVER = Parameters.getParameter("prmtQueServer", "localhost");

		/**Property that indicates the queue server port*/
        QUEUE_PORT = Parameters.getParameter("prmtQuePort", "61616");
        
		/**Property that indicates the queue router at SwiftMQ*/
        QUEUE_SWIFT_ROUTER = Parameters.getParameter("prmtQueSwiftRouter", "router1");

		/**Property that indicates the queue name*/
        QUEUE_NAME = Parameters.getParameter("prmtQueName", "APIA_EMAIL_QUEUE");

		/**Property that indicates if emails must be sent using a queue or directly*/
        USE_MAIL_QUEUE = Parameters.getParameter("prmtUseMailQueue", "false").equals("true");        
        
		/**Property that indicates the queue manager*/
        QUEUE_MANAGER =  Parameters.getParameter("prmtQueManager", "QM_APIA");
        
		/**Property that indicates the queue channel*/
        QUEUE_CHANNEL =  Parameters.getParameter("prmtQueChannel", "S_APIA");
  		
		/**Property that indicates the queue implementation to use*/
        QUEUE_IMPLEMENTATION =  Parameters.getParameter("prmtQueImpl", "ACTIVEMQ");
        
        
        // Uses a null default, so when the row is absent this field holds the "not in database"
        // text, not null.
        CURRENT_APIA_VERSION = Parameters.getParameter("prmtCurrentVersion", null);
        
        /* Login Environment Combo */
        LOGIN_SHOW_ENV_COMBO = Parameters.getParameter("prmtShowEnvCombo", "true").equals("true");
        
        /* Login Enables Generate Password button (for requests) */
        LOGIN_SHOW_GEN_PWD = Parameters.getParameter("prmtLoginShowGenPwd", "true").equals("true");
        
        /* Login JSP TEMPLATE */
        LOGIN_JSP_TEMPLATE = Parameters.getParameter("prmtLoginTemplate", "");
        
        /* Login JSP LOGIN */
        LOGIN_JSP_LOGIN = Parameters.getParameter("prmtLoginJspLogin", "");
        
        /* Login JSP CHANGEPWD */        
        LOGIN_JSP_CHANGE_PWD = Parameters.getParameter("prmtLoginJspChgPwd", "");
        
        /* Login JSP REQUESTPWD */        
        LOGIN_JSP_REQUEST_PWD = Parameters.getParameter("prmtLoginJspRqtPwd", "");
        
        /* Login Dashboard */
        LOGIN_USE_DASHBOARD = Parameters.getParameter("prmtLogLandPage", "false").equals("true");
        
        /* Login user that loggin in LandingPage */
        LOGIN_DASHBOARD_USER = Parameters.getParameter("prmtLogLandPageUsr", "guest");
        
        /* Login LandingPage user permition environment*/
        LOGIN_DASHBOARD_ENVIRONMENT = Integer.valueOf(Parameters.getParameter("prmtLogLandPageEnv",String.valueOf(EnvironmentVo.DEFAULT_ENV)));
        
        /* Parameter to indicate if menu must be open after login */
        MUST_OPEN_MENU = Parameters.getParameter("prmtMusOpeMen", "false");
        
        // Always false after class load; not read from the table.
        SEC_ONLY_ALLOW_MIGRATION_ACTIONS = false;
        
        /* Parameter to verify if Restart is in progress*/
        RESTART_IN_PROGRESS = false;
        
        /* always verify digital signatures */
        ALWAYS_VERIFY_DIGITAL_SIGNATURES = Parameters.getParameter("prmtAlwaysVeryfySignatures", "false").equals("true");
        
		/* Property that indicates if ApiaChat will be used */
		APIACHAT_ACTIVE = Parameters.getParameter("prmtApiaChatActive", "false").equals("true");
		
		/* Property that indicates if ApiaChat will accept external connections */
		APIACHAT_ENABLE_EXTERNAL = Parameters.getParameter("prmtApiaChatEnaExt", "false").equals("true");
		
		/* Property that indicates if ApiaChat applet will be used with real server or inner client */
		APIACHAT_MODE_CLIENT = Parameters.getParameter("prmtApiaChatModeClie", "false").equals("true");
		
		/* Property that indicates if ApiaChat will access Core via Apia Client */
		APIACHAT_CORE_CLIENT = Parameters.getParameter("prmtApiaChatCoreCli", "false").equals("true");
		
		/* Property that indicates Core client callback frequency */
	    APIACHAT_CORE_CLIENT_FREQ_CALLBACK = Integer.valueOf(Parameters.getParameter("prmtApiaChatCoreFreq", "2000"));
		
		/* Property that indicates ApiaChat server .jsp location URL */
		APIACHAT_URL = Parameters.getParameter("prmtApiaChatUrl", "");
		
		/* Property that indicates Client version to further complain with newer server */
		APIACHAT_CLIENT_NAME = "ApiaChat " + DogmaConstants.APIA_VERSION;		

        /** Property that indicates Client callback frequency */
        APIACHAT_FREQUENCY_CALLBACK = Integer.valueOf(Parameters.getParameter("prmtApiaChatFreqCall", "2000"));
        
        /* Property that indicates that chats will be saved in disk */
        APIACHAT_SAVE_CHATS = Parameters.getParameter("prmtApiaChatSave", "true").equals("true");
        
        /* Property that indicates the server path where chats will be saved */
        APIACHAT_SAVE_CHATS_AT = Parameters.getParameter("prmtApiaChatSaveAt", "/webapps/APIA/Docs/chat/log");
        
        /* Property that indicates that chats will be indexed in disk */
        APIACHAT_INDEX_CHATS = Parameters.getParameter("prmtApiaChatIndex", "true").equals("true");

        /* Property that indicates Id for a node in a cluster to work in ApiaChat App Pool */
		APIACHAT_SERVER_NODE = Parameters.getParameter("prmtApiaServerNode", "");
		
        /** Property that indicates the server path where indexed chats will be saved */
        APIACHAT_INDEX_CHATS_AT = Parameters.getParameter("prmtApiaChatIndexAt", "/webapps/APIA/Docs/chat/index");
        
		/** Property that indicates action to do with attended chat task once chat is abandoned */
		APIACHAT_TRANSFER_TASK = Parameters.getParameter("prmtChatTransferTask", "2");
		
		/** Property that indicates time in seconds that a user will wait without performing actions */
		APIACHAT_TIME_INACTIVE_USER = Integer.valueOf(Parameters.getParameter("prmtChatInactiveUser", "120"));
		
		/** Property indicates algorithm to determine next user in ApiaChat server */
		APIACHAT_RING_ALGORITHM = Parameters.getParameter("prmtRingAlgorithm", ServerEngine.RingAlgorithmType.ROUNDROBIN.toString());

		/** Property that indicates time in seconds that a user in ring will wait without answering */
		APIACHAT_RING_TIME = Integer.valueOf(Parameters.getParameter("prmtRingTime", "5"));
		
		/** Property that indicates if count for maximum num of chats for a single user must be restricted */
		APIACHAT_RESTRICT_GROUP_CHAT_COUNT = Parameters.getParameter("prmtChatDoMaxGrouCht", "false").equals("true");
		
		/** Property that indicates maximum num of chats for a single user */
		APIACHAT_MAX_GROUP_CHATS = Integer.valueOf(Parameters.getParameter("prmtChatMaxGroupChat", "10"));
		
		/** Property that indicates maximum num of chat requests that can wait to be attended */
		APIACHAT_MAX_UNATTENDED_REQUESTS = Integer.valueOf(Parameters.getParameter("prmtChatMaxUnattReq", "100"));

		/** Property that indicates that chat requests anwered in a minute will be logged in file */
		APIACHAT_DO_UNATTENDED_REQUESTS_LOG = Parameters.getParameter("prmtChatDoReqLog", "false").equals("true");
		
		/** Property that indicates root path for chat requests anwered in a minute will be logged in file */
		APIACHAT_UNATTENDED_REQ_LOG_PATH = Parameters.getParameter("prmtChatReqLogAt", "");

		/** Property that indicates rule to apply to filter forbidden words */
		APIACHAT_FORBIDDEN_FILTER = Parameters.getParameter("prmtChatForbFilt", ServerEngine.ForbiddenWordsFilterType.NONE.toString());
		
		/** Property that indicates path of file with forbidden words to filter */
		APIACHAT_FORBIDDEN_FILTER_FILE = Parameters.getParameter("prmtChatForbFiltFile","");
		
		/** Property that indicates token to substitute forbidden words */
		APIACHAT_FORBIDDEN_FILTER_TOKEN = Parameters.getParameter("prmtChatForbFiltTkn", "*");

		/** Property that indicates regular expression to filter forbidden words */
		APIACHAT_FORBIDDEN_REG_EXP = Parameters.getParameter("prmtChatForbRegExp", "");
		
		/** Property that indicates action to do with a chat request once abandoned */
		APIACHAT_NO_ANSWER_ACTION = Parameters.getParameter("prmtChatNoAnsAction", ServerEngine.NoAnswerActionType.NONE.toString());

		/** Property that indicates time in seconds that a chat request will wait at one window for client to take it */
		APIACHAT_NO_ANSWER_TIME = Integer.valueOf(Parameters.getParameter("prmtChatNoAnsTime", "360"));

		/** Property that indicates message to display on client window when a request is abandoned */
		APIACHAT_NO_ANSWER_MSG = Parameters.getParameter("prmtChatNoAnsMsg", "");
		
		/** Property that indicates user group to transfer abandoned requests */
		APIACHAT_NO_ANSWER_TRANS_GROUP = Parameters.getParameter("prmtChatNoAnsGroup", "");
		
		/** Property that indicates time in seconds that a chat will wait without conversation between members */
		APIACHAT_INACTIVITY_TIME = Integer.valueOf(Parameters.getParameter("prmtChatInactTime", "600"));
		
		/** Property that indicates time in seconds that a chat will wait without conversation between members before warning user */
		APIACHAT_INACTIVITY_WARN_TIME = Integer.valueOf(Parameters.getParameter("prmtChatWarnTime", "540"));
		
		/** Property that indicates if chat HTML client will ask at the begin */
		APIACHAT_CONFIRM_CHAT_CLOSE = Parameters.getParameter("prmtApiaChatConfClos", "false").equals("true");
		
		/** Property that indicates if chat HTML client will use display name instead of login */
		APIACHAT_CLIENT_DISPLAY_NAME = Parameters.getParameter("prmtChatDisplayName", "true").equals("true");
		
		/** Property that indicates how many users must be listed in client chat area before to suggest use of a modal window */
		APIACHAT_CLIENT_COUNT_USERS = Integer.valueOf(Parameters.getParameter("prmtChatCantListUsr", "20"));
		
		/** Property that indicates if ApiaSocial module is active */
		APIASOCIAL_ACTIVE =  Parameters.getParameter("prmtApiaSocialActive","true");
		
		/** Property that indicates how many days before today will messages be considered */
		APIASOCIAL_DAYS =  Parameters.getParameter("prmtApiaSocialAnt","100");
		
		APIASOCIALRSS_ACTIVE =  BooleanUtils.isTrue(Parameters.getParameter("prmtApiaSocRSSActive","true"));
		
		APIASOCIALRSS_PROCESS =  BooleanUtils.isTrue(Parameters.getParameter("prmtApiaSocRSSPro","true"));
		
		APIASOCIALRSS_TASK =  BooleanUtils.isTrue(Parameters.getParameter("prmtApiaSocRSSTsk","true"));
		
		APIASOCIALRSS_ENVIRONMENT =  BooleanUtils.isTrue(Parameters.getParameter("prmtApiaSocRSSEnv","true"));
		
		APIASOCIALRSS_POOL =  BooleanUtils.isTrue(Parameters.getParameter("prmtApiaSocRSSPool","true"));
		
		APIASOCIALRSS_USER =  BooleanUtils.isTrue(Parameters.getParameter("prmtApiaSocRSSUsr","true"));
		
		/** Property that indicates if password shall be included in notification E-mail in plain text */
		INCLUDE_PWD_IN_MAIL = Parameters.getParameter("prmtIncludePwdInMail", "false").equals("true");
		
		PUSH_NOTIFICATIONS_ENABLED = Parameters.getParameter("prmtPushNotEnabled", "false").equals("true");
		
		PUSH_NOTIFICATIONS_SERVER = Parameters.getParameter("prmtPushNotSrvURL", "");
		
		/* Property SIM max number of wait time */
		SIM_MAX_WAIT_TIME = Integer.valueOf(Parameters.getParameter("prmtSimMaxWaitTime", "5"));

		/** Waiting time for scheduler start up process */
		SCHEDULER_WAIT_START_TIME = Integer.parseInt(Parameters.getParameter("prmtSchWaitStartTime", "60000"));
		
		/** Max number of treads per pool to be used by scheduler */
		SCHEDULER_MAX_THREADS = Integer.parseInt(Parameters.getParameter("prmtSchMaxThreads", "10"));
		
		
		/** Property URL of external access to APIA */
		EXTERNAL_URL = Parameters.getParameter("prmtExternalUrl", "http://localhost:8080/Apia");
		
		/** Title bar to display in pages */
		DISPLAY_TITLE = Parameters.getParameter("prmtDisplayTitle", "Apia");
		
		/** Property that indicates the location of root certificates in file system */
		SIGN_ROOT_CAs = Parameters.getParameter("prmtRootCAs", "/RootCA/certnew.cer;/RootCA/CorreoUruguayoRootCA.crt");
		
	    /** Property that indicates the tag SIGN_SEARCH_ATTRIBUTES */
		SIGN_SEARCH_ATTRIBUTES = Parameters.getParameter("prmtSearchAtts", "ST");
		
		/** Property that indicates the tag SIGN_CHECK_REVOKED */
		SIGN_CHECK_REVOKED = "true".equals(Parameters.getParameter("prmtCheckRevoked", "false"));

	    /** Property that indicates the tag EMBEDDED_SIGNATURE */
		EMBEDDED_SIGNATURE = "true".equals(Parameters.getParameter("prmtEmbeddedSign", "false"));
		 
		/** Property that indicates the tag SIGN_CHECK_DATE */
		SIGN_CHECK_DATE = "true".equals(Parameters.getParameter("prmtCheckDate", "false"));
		
		
		
		/** Property dont send tag Date on Ws call by validation criteria */
		WS_DONT_SEND_DATE_EMPTY_TAG = "true".equals(Parameters.getParameter("prmtWsDntSndDteEmpty", "false"));		
		
		/** Property dont send tag String on Ws call by validation criteria */
		WS_DONT_SEND_STRING_EMPTY_TAG = "true".equals(Parameters.getParameter("prmtWsDntSndStrEmpty", "false"));
		
		/** Property dont send tag Number on Ws call by validation criteria */
		WS_DONT_SEND_NUMBER_EMPTY_TAG = "true".equals(Parameters.getParameter("prmtWsDntSndNumEmpty", "false"));
		
		
		
		/** The inactivity period with which the countdown to timeout goes */
		INACTIVITY_PERIOD = Parameters.getParameter("prmtInactivityPeriod", "");
		
		// Stays false until init finishes; destroy sets it back to false.
		READY_FOR_LOGIN = false;
		
		/** Relative FTP directory to save documents */
		FTP_DOCUMENT_STORAGE = Parameters.getParameter("prmtFTPDocStorage", "");
		
		/** FTP host to save documents */
		FTP_HOST = Parameters.getParameter("prmtFTPHost", "");
		
		/** FTP server port to save documents */
		FTP_PORT = Integer.parseInt(Parameters.getParameter("prmtFTPPort", "21"));
		
		/** User to authenticate on FTP connection */
		FTP_USER = Parameters.getParameter("prmtFTPUser", "");

		/** Password to authenticate on FTP connection */
		FTP_PASSWORD = Parameters.getParameter("prmtFTPPassword", "", Configuration.ENCRIPT_PARAMETER_PASSWORDS);
		
		/** Property that indicates if the top/bottom buttons will appear on scroll */
		DO_SCROLL = Parameters.getParameter("prmtDoScroll", "true").equals("true");
		
		/** Property that indicates if the on mouse over behavior is activated */
		EXPAND_MENU_ON_MOUSE_OVER = Parameters.getParameter("prmtExpMenOnMouOver", "false").equals("true");
				
		/** position of the asterisk (required components) **/
		REQUIRED_ASTERISK_POSITION = Parameters.getParameter("prmtReqAstPosition", REQUIRED_ASTERISK_POSITION_AFTER);
		
		// The key is kept in a field so that reloadParametersValue reads the same row.
		LAST_PARAMETERS_UPDATE = "lastParametersUpdate";
		// With no row, the value is the load time in milliseconds as text. getLastMemoryUpdate
		// parses it with Long.parseLong, so a stored value that is not a whole number makes that
		// call throw.
		LAST_PARAMETERS_UPDATE_VALUE = getParameter(LAST_PARAMETERS_UPDATE, Long.toString(System.currentTimeMillis()));
				
		UNLOCK_DOCS_ON_CONFIRM = Parameters.getParameter("prmtUnlockDocsOnConf", "true").equals("true");

		/** Property for it to be possible (with the right permissions) to hide a function in an environment profile*/
		HIDE_FUNC_IN_ENV_PROFILES = Parameters.getParameter("prmtHideFuncEnvPrf", "false").equals("true");
		
		//Start the chat server
		try {
			// Runs only after a successful parameter load. The inner catch lets the default fonts
			// be created even when the chat server fails to start. The outer catch keeps a font
			// failure from stopping class initialization.
			if (Parameters.PARAMETERS_LOADED_CORRECTLY){
	            try {
					UrlParser.startServer();
				} catch (Exception e) {
					e.printStackTrace();
					Log.error("Error on chat server start" + StringUtil.toString(e));
				}
				
				ChartUtils.createDefaultFonts();
				
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.error("Error on chat server start" + StringUtil.toString(e));
		}
		
		/* Logging of SheelCommand when using SheelCommand module (start process action) */
		SHELL_COMMAND_LOG_START_PROCESS = Parameters.getParameter("prmtLogSheComStaPro", "false").equals("true");

		/* Logging of SheelCommand when using SheelCommand module (complete task action) */
		SHELL_COMMAND_LOG_COMPLETE_TASK = Parameters.getParameter("prmtLogSheComComTsk", "false").equals("true");
		
		/* Logging of SheelCommand when using SheelCommand module (query action) */
		SHELL_COMMAND_LOG_QUERY = Parameters.getParameter("prmtLogSheComQry", "false").equals("true");

		// Placed after every DEBUG_LOG_* field is assigned; reloadParametersValue keeps the same
		// order.
		Log.resetLevel();
		
		com.talvalor.security.configuration.Configuration.resetLevels();
		// The map starts null here, so getDbConnName throws NullPointerException until
		// loadDbConnectionsNames has run.
		dbConnectionsNames = null;	

		/* SHA-256 encryption */
		if(FORCE_SHA256){
			// Applied only during class initialization. reloadParametersValue neither re-reads
			// FORCE_SHA256 nor restores the previous algorithm, so changing prmtForceSHA256 has no
			// effect until the class is loaded again.
			Configuration.PWD_CRYPT_ALG = "SHA-256";
		}
    }
	
	/** Completes the startup: verifies the BI configuration and loads the custom tasks */
	public static void init() {
		// This is the second startup step, called after class initialization. Login opens only at
		// the end of it. A failure in the BI check never blocks login, because Throwable is
		// caught. An exception from CustomTasksLoader.load, however, leaves init before
		// READY_FOR_LOGIN is set, and login stays closed.
		Date startUpDate = new Date();

		//Start BI SQL Server
		try{
			// Reads the map directly rather than BI_INSTALLED. The two differ only if loadParams
			// ran without reloadParametersValue after class initialization.
			if (Parameters.getParameter("prmtBIInstalled", "false").equals("true")){
				BIEngine.biConfigVerifier();
			}else{
				BIEngine.setBIParamCorrectlyInstalled(false);
				BIEngine.setBIParamStatus("msgBINotInstalled");
				
			}
		}catch(Throwable e){
			e.printStackTrace();}		
		

		//load the custom tasks
		CustomTasksLoader.load();
		
		READY_FOR_LOGIN = true;
		
		// startUpDate is taken on entry, so the two times in this message show how long the BI
		// check and the custom task load took.
		Log.notice("System startup at " + startUpDate + " and ready for use at " + new Date(), true);
	}
	
	
	/**
	 * Destroy the web component
	 */
	public static void destroy() {
		
		//Deshabilitamos login
		READY_FOR_LOGIN = false;
		
		// Login is closed before the chat server and the database are shut down, so no new session
		// starts against resources being released. Log goes last so the earlier steps can still
		// write to it.
		UrlParser.stopServer();
		
		/** Close db */
		DBManagerUtil.destroy();
		Log.destroy();
	
		
	}

	/**
	 * @return if the system must log or not
	 */
	public static boolean mustLog(){
		return MUST_LOG;
	}
	
	
	/**
	 * @return if we can log access or not
	 */
	public static boolean mustLogAccess(){
		return MUST_LOG_ACCESS;
	}
	
    /**
     * Get the list of parameter names currently loaded.
     * @return the array of parameter names loaded
     */
    public static String[] getParameterNames(){
		// The map can be null only if the DAO returned null on a load. Names come in HashMap
		// iteration order, not in table order.
		if (Parameters.parameterValues != null){
			String[] names = new String[Parameters.parameterValues.size()];
			int x = 0;
			for (String parName: Parameters.parameterValues.keySet()){
				names[x++] = parName;
			}
			return names;
		} else
			return null;
    }
    
    
    /**
     * Checks if a parameter is loaded with a non empty value.
     * 
     * @param parName the name of the parameter
     * @return true if the parameter has a non empty value
     */
    public static boolean existsParameterNotEmpty(String parName){
    	// An empty string counts as absent, but whitespace such as " " counts as present. The
    	// vigency and retry reads rely on this check before Integer.valueOf, so " " there still
    	// throws.
    	String parValue = parameterValues.get(parName);
    	if(parValue != null && parValue.length() > 0)
    		return true;
    	return false;
    }
    
    
    /**
     * Get the value of the parameter.
     * @param parName the name of the parameter
     * @param defaultValue the default value to return on fail
     * @return String with value of the parameter, the default value on fail, or a
     *         "not in database" message if no default value is given
     */
    public static String getParameter(String parName, String defaultValue){
	    // A stored value always wins over the default, even an empty string. A row holding "" for
	    // a numeric parameter such as prmtRowsPerPage therefore reaches Integer.parseInt and
	    // throws, instead of falling back to "30".
	    String value = parameterValues.get(parName);
	    if(value != null){
	    	return value;
	    } else if(defaultValue == null){
	    	// With a null default, an absent parameter returns this marker text, never null, so
	    	// the two-argument form never returns null. A caller that passes null and then parses
	    	// the result must call existsParameterNotEmpty first, as the vigency and retry reads
	    	// do.
	    	return "*******Parameter " + parName + " not in database*******";
	    } else {
	    	return defaultValue;
	    }
    }

    
    /**
     * Get the value of the parameter.
     * @param parName the name of the parameter
     * @param defaultValue the default value to return on fail
     * @param decrypt whether the stored value must be decrypted
     * @return String with value of the parameter, the default value on fail
     */
    public static String getParameter(String parName, String defaultValue, boolean decrypt){
    	String value = null;
	    value = parameterValues.get(parName); 
	    if(value != null){
	    	// Only a stored value is decrypted. The default comes back exactly as given, and it
	    	// may be null in this three-argument form.
	    	return decrypt ? CryptUtils.decript(value) : value; 
	    } else {
	    	return defaultValue;
	    }
    }
    

    
    /**
     * Load all parameter values from application setting table.
     */
    public static void loadParams(){
    	// The flag is reset first so that a failed load reports false. The map is replaced only
    	// after getParameters returns, so on any failure the previous values remain: the empty
    	// initial map at startup, or the last good values on a reload. Only the map changes here;
    	// the static fields keep their values until reloadParametersValue runs.
    	PARAMETERS_LOADED_CORRECTLY = false;
    	DBConnection dbconn = null;
    	try{	
    		// The same connection is handed on to loadCustomParameters, so that method does not
    		// close it; the finally below closes it once. PARAMETERS_LOADED_CORRECTLY is already
    		// true by then, and custom parameter failures are caught inside that method, so they
    		// never clear it.
    		dbconn = DBManagerUtil.getApiaConnection();
    		Parameters.parameterValues = GenericDAO.getInstance().getParameters(dbconn);
			PARAMETERS_LOADED_CORRECTLY = true;
			loadCustomParameters(dbconn);
			
    	}catch(Exception e){
			// Throwable is caught as well, so errors such as NoClassDefFoundError are reported
			// here instead of aborting class initialization.
			System.out.println("[CRITICAL] Apia " + DogmaConstants.APIA_VERSION + " - " + DogmaConstants.APIA_DATE + 
								" start failed at: " + new java.util.Date() + ". Error loading parameters: " + e.getMessage());
			e.printStackTrace();
    	} catch(Throwable e){
    		System.out.println("[CRITICAL] Apia " + DogmaConstants.APIA_VERSION + " - " + DogmaConstants.APIA_DATE + 
									" start failed at: " + new java.util.Date() + ". Error loading parameters: " + e.getMessage());
    		e.printStackTrace();
    	} finally {
			// Runs with dbconn still null when no connection was obtained.
			DBManagerUtil.close(dbconn);
    	}
    }
    
    /**
     * @return the languages defined in DB.
     */
    public static Collection<LanguageVo> getLanguages(){
    	// On any exception an empty list is returned, never null.
    	DBConnection dbconn = null;
    	try{
    		dbconn = DBManagerUtil.getApiaConnection();
    		return LanguageDAO.getInstance().getAllLanguages(dbconn);
    	} catch(Exception e){
    		e.printStackTrace();
    		return new ArrayList<LanguageVo>();
    	} finally {
			DBManagerUtil.close(dbconn);
    	}
    }

    /**
	 * This method is responisible for refreshing the Parameter's values.
	 */
	public static void reloadParameters(){
		// Refreshes the map and the fonts only; the static fields also need reloadParametersValue.
		Parameters.loadParams();
		// reload fonts
		ChartUtils.createDefaultFonts();
	}	    
	
	
	/**
	 * This method is responisible for refreshing the custom parameters.
	 */
	public static boolean reloadCustomParameters(){
		// Passing null makes loadCustomParameters open and close its own connection.
		Parameters.loadCustomParameters(null);
		return Parameters.CUSTOM_PARAMETERS_LOADED_CORRECTLY;
	}
	
	
	
	/*Loadings map with custom parameters*/
	public static void loadCustomParameters(DBConnection dbconn){
		boolean closeConn = false;
    	try{
    		if(dbconn == null) {
				closeConn = true;
    			dbconn = DBManagerUtil.getApiaConnection();
    		}    		
    		// The result is built in a new map and swapped in at the end, so readers see either
    		// the old map or the complete new one, never a half-filled one. On failure the
    		// previous map stays in place and only CUSTOM_PARAMETERS_LOADED_CORRECTLY drops to
    		// false.
    		HashMap<Integer, HashMap<String, HashMap<String, CustomParametersVo>>> newCustomParametersByEnv = new HashMap<Integer, HashMap<String, HashMap<String, CustomParametersVo>>>();
    		
    		Collection<CustomParametersVo> allCustomParameters = CustomParametersDAO.getInstance().getAllCustomParameters(dbconn, null);
    		
    		// With no rows, the empty map still replaces the old one and the flag turns true, so
    		// an emptied table clears all custom parameters.
    		if(CollectionUtil.notEmpty(allCustomParameters)){
    			Integer envId = null;
    			String prjName = null;
    			String parName = null;
    			// The map has three levels: environment id, then project name, then parameter
    			// name. A later row with the same three keys replaces the earlier one. Null ids or
    			// names are accepted, since HashMap allows one null key per level.
    			for(CustomParametersVo cusParVo:allCustomParameters){
    				envId = cusParVo.getEnvId();
    				// Lavel 1 of HashMap, envId
    				if(!newCustomParametersByEnv.containsKey(envId))
    					newCustomParametersByEnv.put(envId, new HashMap<String, HashMap<String, CustomParametersVo>>());
    				
    				HashMap<String, HashMap<String, CustomParametersVo>> envHashMap = newCustomParametersByEnv.get(envId);
    				prjName = cusParVo.getPrjName();
    				// Lavel 2 of HashMap, projectName
    				if(!envHashMap.containsKey(prjName)){
    					envHashMap.put(prjName, new HashMap<String, CustomParametersVo>());
    				}

    				HashMap<String, CustomParametersVo> prjHashMap = envHashMap.get(prjName);
    				parName = cusParVo.getParName();
    				//Lavel 3 of HashMap, parameter name
    				prjHashMap.put(parName, cusParVo);
    			}
    		}
    		// The new map replaces the old one only once it is complete
    		customParametersByEnv = newCustomParametersByEnv; 
    		// Set only after the new map has replaced the old one.
    		CUSTOM_PARAMETERS_LOADED_CORRECTLY = true;
    	}catch(Exception e){
    		e.printStackTrace();
			CUSTOM_PARAMETERS_LOADED_CORRECTLY = false;
    	} finally {
    		if (closeConn){
    			DBManagerUtil.close(dbconn);
    		}
    	}
		
	}
	
	
	/**
	 * Returns the shared map itself, which is null before the first successful load. Changes made
	 * by a caller affect every reader.
	 */
	public static HashMap<Integer, HashMap<String, HashMap<String, CustomParametersVo>>> getCustomParameters(){
		return customParametersByEnv;
	}


	
	
	/**
	 * @param envId
	 * @return customs parameters of the environment, by project.
	 */
	public static HashMap<String, HashMap<String, CustomParametersVo>> getEnvCustomParameters(Integer envId){
		// Returns null before the first load and for an environment with no custom parameters.
		if(customParametersByEnv != null){ 
			return customParametersByEnv.get(envId);
		}
		return null;
	}
	
	

	/**
	 * @param envId
	 * @param parId
	 * @return CustomParametersVo with de corresponding customs parameter of the given environment, or null.
	 */
	public static CustomParametersVo getEnvCustomParametersVo(Integer envId, Integer parId){
		// Scans every project of the environment. If the same parId appears in several projects,
		// the first match in HashMap iteration order wins. Any null on the way ends in the catch
		// and returns null: a null envId or parId, an environment with no entry, or a vo without
		// ids.
		try{
			HashMap<String, HashMap<String, CustomParametersVo>> envCustomParameters = getEnvCustomParameters(envId);
			CustomParametersVo customParametersVo;
			for(String projectName:envCustomParameters.keySet()){
				for(String parName:envCustomParameters.get(projectName).keySet()){
					customParametersVo = envCustomParameters.get(projectName).get(parName);
					if(customParametersVo.getEnvId().intValue() == envId.intValue() && customParametersVo.getParId().intValue()==parId.intValue())
						return customParametersVo;					
				}
			}
			return null;				
		} catch (NullPointerException e){
			return null;
		}		
	}
	
		
	   /**
	    * Runs at startup only in server mode. It extracts only the stored styles whose folder is
	    * absent under APP_PATH/css; a folder that exists is left untouched even if its files
	    * differ from the stored archive. If the css folder itself is absent, nothing is extracted.
	    */
	   private static void syncStyles() {
		   
		   DBConnection dbconn = null;
		   
		   
		   //  extract the styles stored in DB whose directory is missing
		   String STYLES_REPOSITORY_DIRECTORY = Configuration.APP_PATH + File.separator + "css" + File.separator;
		   String TMP_STYLES_DIRECTORY = Configuration.TMP_FILE_STORAGE + File.separator + "styles" + File.separator;
		   
		   try {
				dbconn = DBManagerUtil.getApiaConnection();
				
				Collection<String> stylesNames = StylesDAO.getInstance().getAllStylesNames(dbconn);
				
				File file = new File(STYLES_REPOSITORY_DIRECTORY);

				if(file.exists()) {
					
					File[] files = file.listFiles();
					
					Collection<String> existingDirectories = null;
					
					// Only top-level folder names are compared with style names; plain files in
					// css are ignored.
					for (File directory : files) {
						
						if(directory.isDirectory()){
							
							String directoryName = directory.getName();
							
							if(existingDirectories==null) existingDirectories=new ArrayList<String>();
							
							existingDirectories.add(directoryName);
							
						}
						
					}
					
					Collection<String> missingStyles = null;
					
					if(CollectionUtils.isNotEmpty(stylesNames)){
						
						for(String stylename : stylesNames ){
							
							// existingDirectories stays null when css has no subfolders, and then
							// every stored style counts as absent.
							if(existingDirectories == null || !existingDirectories.contains(stylename)){
								
								if(missingStyles==null) missingStyles = new ArrayList<String>();
								
								missingStyles.add(stylename);
								
							}
							
						}
						
						if(CollectionUtil.notEmpty(missingStyles)){
							
							Collection<StylesVo> styles = new ArrayList<StylesVo>();
							
							for(String missingStyle : missingStyles){
								
								styles.add(StylesService.getInstance().getStyleByName(dbconn, missingStyle));
								
							}
							
							File tmpDirectory = new File(TMP_STYLES_DIRECTORY);
							
							if(!tmpDirectory.exists()){
								
								tmpDirectory.mkdirs();
								
							}
							
							// One exception ends the whole pass, because it is caught outside this
							// loop. The styles after the failing one are not extracted until the
							// next start.
							for(StylesVo style : styles){
								
								extractStyleFiles(style);
								
							}
							
							
						} 
						
					}
					
				}
			
			} catch (Exception e) {
				
				e.printStackTrace();
				
			} finally {
				
				DBManagerUtil.close(dbconn);
				
			}   
		   
	   }

	   /**
	    * Entry names are resolved against APP_PATH/css, not against a per-style folder. For
	    * syncStyles to find the style on the next start, the archive's entries must therefore lie
	    * under a top-level folder named after the style. An archive whose files sit at its root is
	    * written straight into css and is extracted again at every start.
	    */
	   private static void extractStyleFiles(StylesVo style) throws IOException {
		   
		   	ZipInputStream zis = null;
			ZipEntry ze = null;
			
			String STYLE_REPOSITORY_DIRECTORY = Configuration.APP_PATH + File.separator + "css" + File.separator;
			
			ByteArrayInputStream bais = new ByteArrayInputStream(style.getStyleFiles());

			zis = new ZipInputStream(bais);
			
			// getNextEntry skips any unread bytes of the previous entry, so a skipped entry does
			// not shift the next one.
			while ((ze = zis.getNextEntry()) != null) {
			
				if(ze.isDirectory()){
					
					// The separator is doubled after the base path. File collapses it, so
					// "css//blue/" names the same folder as "css/blue".
					File dir = new File(STYLE_REPOSITORY_DIRECTORY + File.separator + ze.getName() + File.separator);
					
					// Skips a directory entry whose canonical path leaves the css folder, such as
					// "../WEB-INF/x/". Nothing is created for it, and extraction goes on with the
					// next entry.
					if(!isInsideDirectory(new File(STYLE_REPOSITORY_DIRECTORY), dir)){
						continue;
					}
					
					if(!dir.exists()){
						
						dir.mkdirs();
						
					}
					
				} else {
					
					String filename = ze.getName();
					
					File file = new File(STYLE_REPOSITORY_DIRECTORY + filename);
					
					// The same containment check applies to file entries: "../../conf/a.xml"
					// resolves outside APP_PATH/css and is not written.
					if(!isInsideDirectory(new File(STYLE_REPOSITORY_DIRECTORY), file)){
						continue;
					}
					
					// Archives need not contain directory entries, so the parent folders are
					// created for each file.
					file.getParentFile().mkdirs();
					
					FileOutputStream fileOutputStream = new FileOutputStream(file);
					
					// A write error drops only this entry, and extraction goes on with the next
					// one.
					try {

						byte[] buf = new byte[4096];
						int len;
						
						// read returns -1 at the end of the current entry, not of the archive, so
						// each file receives only its own bytes.
						while ((len = zis.read(buf)) != -1) {
							
							fileOutputStream.write(buf, 0, len);
							
						}
						
						fileOutputStream.flush();
						
						fileOutputStream.close();

					} catch (Exception e) {
						// ignore
					}
					
					
				}

			}
			
			zis.close();
			
			bais.close();
		   
	   }

	   /**
	    * Both paths are canonicalized, so ".." segments and symbolic links are resolved before
	    * comparing. The prefix carries a trailing separator, so a sibling such as "/app/css-old/a"
	    * does not pass as inside "/app/css". Only "/app/css" itself or paths under "/app/css/"
	    * match.
	    */
	   private static boolean isInsideDirectory(File baseDir, File file) throws IOException {
		   String basePath = baseDir.getCanonicalPath();
		   String filePath = file.getCanonicalPath();
		   String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		   return filePath.equals(basePath) || filePath.startsWith(prefix);
	   }
	
	/**
	 * Synchronizes the uploaded images between the 'Images' table and the images directory:
	 * an existing file whose data is missing in the table is stored in the table, and
	 * image data in the table whose file is missing is written to disk.
	 */	   
	public static void synchImages() {
	   // All table updates share one connection and are committed together after the loop. Any
	   // exception rolls back every table update made in this pass, while files already written to
	   // disk stay.
	   DBConnection dbconn = null;
	   
	   try {
			dbconn = DBManagerUtil.getApiaConnection();

			Collection<ImagesVo> allImages = ImagesDAO.getInstance().getAll(dbconn, false);			
			
			if (allImages != null){
				for(ImagesVo imagesVo:allImages){
					// The path is APP_PATH/images/uploaded/ followed by the stored path. That
					// folder is not created here, so if it is absent, opening the output stream
					// throws and the whole pass rolls back.
					File imageFile = new File(Configuration.APP_PATH+File.separator+"images"+File.separator+"uploaded"+ File.separator +imagesVo.getImgPath());
					
					//exists file but not bytes
					if (imageFile.exists() && imagesVo.getImgData() == null){
						byte[] byteArray = new byte[(int)imageFile.length()];
						FileInputStream fis = new FileInputStream(imageFile);
						fis.read(byteArray);
						fis.close();
						imagesVo.setImgData(byteArray);
						imagesVo.setEntitySyncType(3);
						ImagesDAO.getInstance().synchronizeDB(dbconn, imagesVo, "busClass");
					}
					
					//exists bytes but not file
					if (!imageFile.exists() && imagesVo.getImgData() != null){
						// The two cases exclude each other: one needs the file to exist and the
						// other needs it absent. An image with both file and data, or with
						// neither, is left alone.
						OutputStream os = null;
						try {
			    			// The stream is closed in finally even when the write fails. The
			    			// exception still propagates to the outer catch and rolls back the
			    			// pass.
			    			os = new BufferedOutputStream(new FileOutputStream(imageFile));
			    			os.write(imagesVo.getImgData());
						} finally {
			    			if(os != null) {
			    				os.close();
			    			}
						}						
					}
					
				}
			}
		
			DBManagerUtil.commit(dbconn);
		
		} catch (Exception e) {
			e.printStackTrace();
			// A failing rollback is only printed; the connection is still closed in finally.
			try {
				DBManagerUtil.rollback(dbconn);
			} catch (DogmaException e1) {
				e1.printStackTrace();
			}
		} finally {
			DBManagerUtil.close(dbconn);
		}   
	}
	
	/**
	 * Tests if directories exist and if they are usefull
	 */
	public static void testDirectories(){
		
		// A create-and-check pass over the configured folders. Failures are only printed and
		// logged at debug level, and startup carries on.
		String testFileName = "test.txt";
		
		Collection<String> directories = new ArrayList<String>();

		directories.add(Configuration.LOG_DIRECTORY);
		directories.add(Configuration.DEBUG_LOG_FILE);
		directories.add(Configuration.TMP_FILE_STORAGE);
		directories.add(Configuration.MONITOR_XML_DIR);
		// The value "commandsLogFile" is treated like null, and no folder is checked for it.
		if(Configuration.SHELL_COMMANDS_LOG_FILE!=null
				&& !Configuration.SHELL_COMMANDS_LOG_FILE.equals("commandsLogFile")){
			directories.add(Configuration.SHELL_COMMANDS_LOG_FILE);
		}
		
		
		// These checks read the raw map, not the static fields, because the static initializer
		// calls this method before any field is assigned. A key with no row in the table therefore
		// adds nothing here, even where the field default would switch the feature on. For
		// example, with no prmtApiaChatSave row APIACHAT_SAVE_CHATS becomes true, but its folder
		// is not checked.
		if(parameterValues.get("prmtQryStorage") != null && !parameterValues.get("prmtQryStorage").equals("")){
			directories.add(parameterValues.get("prmtQryStorage"));
		}

		// prmtDocType must be exactly "0" here. With no prmtDocType row nothing is added, although
		// DOC_TYPE itself would default to "0".
		if(DOC_TYPE_FILE.equals(parameterValues.get("prmtDocType"))) {
			directories.add(parameterValues.get("prmtDocumentStorage"));
		}

		if("true".equals(parameterValues.get("prmtApiaChatSave"))) {
			directories.add(parameterValues.get("prmtApiaChatSaveAt"));
		}

		if("true".equals(parameterValues.get("prmtApiaChatIndex"))) {
			directories.add(parameterValues.get("prmtApiaChatIndexAt"));
		}
		
		// The forbidden-words file is added only when its name is non-empty, and it is trimmed to
		// its folder below.
		if(parameterValues.get("prmtChatForbFiltFile") != null && parameterValues.get("prmtChatForbFiltFile").length() > 0) {
			directories.add(parameterValues.get("prmtChatForbFiltFile"));
		}
		
		directories.add(Configuration.WEBDAV_REPOSITORY_LOCATION);
		
		String defaultClassesBcPath = Configuration.APP_PATH + File.separator + "WEB-INF" + File.separator + "classes-bc";
		
		// A non-empty forced path replaces the default WEB-INF/classes-bc location; an empty one
		// is ignored. The lib-bc path below follows the same rule.
		if (Configuration.FORCED_CLASSES_BC_PATH != null && Configuration.FORCED_CLASSES_BC_PATH.length() > 0){
			defaultClassesBcPath = Configuration.FORCED_CLASSES_BC_PATH;
		}
		
     	String defaultLibBcPath = Configuration.APP_PATH + File.separator + "WEB-INF" + File.separator + "lib-bc";
     	
     	if (Configuration.FORCED_LIB_BC_PATH != null && Configuration.FORCED_LIB_BC_PATH.length() > 0){
     		defaultLibBcPath = Configuration.FORCED_LIB_BC_PATH;
     	}
		
		directories.add(defaultClassesBcPath);
		directories.add(defaultLibBcPath);
		
		for(String directoryPath : directories){
			// A setting with no row leaves a null entry, which is skipped.
			if (directoryPath == null) continue;
			// Backslashes become forward slashes before any comparison or trimming.
			directoryPath = directoryPath.replace("\\", "/");

			/**Si configuran un archivo de debug o de commandsLogFile, debo evaliar solo el directorio.*/
			if ((Configuration.DEBUG_LOG_FILE != null && directoryPath.equals(Configuration.DEBUG_LOG_FILE.replace("\\", "/"))) || 
				(Configuration.SHELL_COMMANDS_LOG_FILE != null && directoryPath.equals(Configuration.SHELL_COMMANDS_LOG_FILE.replace("\\", "/"))) ||
				(parameterValues.get("prmtChatForbFiltFile") != null && directoryPath.equals(parameterValues.get("prmtChatForbFiltFile").replace("\\", "/")))) {				
				
				// These three entries name files, so only their folder is checked:
				// "/opt/app/log/debug.log" becomes "/opt/app/log".
				directoryPath = directoryPath.substring(0, directoryPath.lastIndexOf("/"));
			}
			
			System.out.println(directoryPath);
			File ficPath = new File(directoryPath);

			// mkdirs also creates absent parent folders. Success is judged by exists afterwards,
			// not by the return value of mkdirs.
			if (!ficPath.exists()) {
				ficPath.mkdirs();
				if (ficPath.exists()){
					String msg = "Directory " + directoryPath + " has been created";
					System.out.println("- " + msg);
					Log.debug(msg);
				}
			}
			
			// Also reached when mkdirs could not create the folder. The message is logged and the
			// loop moves on.
			if (!ficPath.exists()){
				String msg = "Can not create new directory: " + directoryPath;
				System.out.println("- " + msg);
				Log.debug(msg);
			}else{
				
				// The monitor folder is only created, never write-tested.
				if (Configuration.MONITOR_XML_DIR.equals(directoryPath)){
					// This directory may contain a lot of files
					continue;
				}
				
				//then test if directory can be used for writing and reading:
				if(!directoryPath.endsWith(File.separator)){
					directoryPath += File.separator;
				}
				
				File file = new File(directoryPath + testFileName);
				try {
					// createNewFile returns false without error when test.txt already exists, and
					// the finally block then deletes that file. Any real file named test.txt in a
					// checked folder is removed at startup.
					file.createNewFile();
					if (!file.canRead()){
						// substring drops the separator appended above, so the message shows the
						// folder as configured.
						String msg = "Can not read content from directory: " + directoryPath.substring(0, directoryPath.length() - 1);
						System.out.println("- " + msg);
						Log.debug(msg);
					}
				} catch (IOException e) {
					String msg = "Can not write content on directory: " + directoryPath.substring(0, directoryPath.length() - 1);
					System.out.println("- " + msg);
					Log.debug(msg);
				} finally{
					if(file.exists()){
						file.delete();
					}
				}
			}
		}

		// Every top-level entry under the WebDAV repository folder is deleted at each startup. The
		// folder itself was created above and stays. listFiles returns null when the folder is
		// absent, which skips the loop.
		File repositoryDirectory = new File(Configuration.WEBDAV_REPOSITORY_LOCATION);

		File[] repositoryFolders = repositoryDirectory.listFiles();
		if (repositoryFolders != null) {
			for(File folder : repositoryFolders){

				FileUtil.deleteDirectory(folder);

	        }
		}
	}


	/**
	 * Copies the current map into the static fields; call it after loadParams, which refreshes
	 * only the map. It covers a subset of the fields. FORCE_SHA256, MAX_TABS_OPEN,
	 * MAX_STRING_LENGTH, BI_AUTGEN_CUBE_PROPS, BI_WEB_PATH, the BI server
	 * host and port, CURRENT_APIA_VERSION and the DW navigator, viewer, dashboard and report ids
	 * keep their startup values. Several defaults differ from the static initializer, so a row
	 * absent from the table can give a different value after a reload. For example,
	 * prmtFrmQryModalH falls back to 300 here and 500 at startup, prmtQryFatherId to 30 instead of
	 * 25, prmtBusEntFatherId to 34 instead of 20, prmtMaxResultQuery to 300 instead of 200, and
	 * the ApiaChat switches to true instead of false.
	 */
	public static void reloadParametersValue() {

		SSO_ENABLED = "true".equals(Parameters.getParameter("prmtSSOEnabeld", "false"));
        DIGITAL_SIGN_ALWAYS_BROWSE = "true".equals(Parameters.getParameter("prmtSignalwaysBrowse", "false"));
        DIGITAL_SIGN_NSS_ETOKEN = "true".equals(Parameters.getParameter("prmtSignNSSEToken", "false"));
        DIGITAL_SIGN_IN_CLIENT  = "true".equals(Parameters.getParameter("prmtSignInClient", "false"));
        DIGITAL_SIGN_VALIDATE_CA_IN_APIA = "true".equals(Parameters.getParameter("prmtSignValCAinAPIA", "true"));
        DIGITAL_SIGN_ALG = Parameters.getParameter("prmtSignAlg", "SHA1withRSA");
        DIGITAL_SIGN_DIGEST = Parameters.getParameter("prmtSignDigest", "SHA1");
        DIGITAL_SIGN_KEY_FACTOR = Parameters.getParameter("prmtSignKeyFactor", "RSA");
		
	    //Logical User Delete: When you delete a user from the system (aside from deleting the tasks), 
        //it deletes users but remains in the database, in state deleted. It just dont appear on the screen.
        LOGICAL_DELETE_FOR_USERS = "true".equals(Parameters.getParameter("prmtUsrLogicDelete", "false"));
        
        //Auto save tasks
        AUTOSAVE_TASKS = "true".equals(Parameters.getParameter("prmtAutoSaveTask", "false"));
        
        //Auto save tasks confirm
        AUTOSAVE_TASKS_CONFIRM = "true".equals(Parameters.getParameter("prmtAutoSaveTaskConf", "false"));
        
        //Auto close tasks with msg
        AUTOCLOSE_TASKS_MSG = "true".equals(Parameters.getParameter("prmtAutoCloseTskMsg", "false"));

        //Order task lists with ready tasks first
        READY_TASKS_FIRST = "true".equals(Parameters.getParameter("prmtReadyTasksFirst", "false"));
        
        //Show grids in monitors with one page, so dont load page data to server 
        PAGED_GRID_SHOW_ALL_IN_MONITORS = "true".equals(Parameters.getParameter("prmtGridShowAllMon", "false"));
        
        //Automatically adds escape character on patterns for "like" SQL filters 
        USE_SQL_ESCAPE_CHAR = "true".equals(Parameters.getParameter("prmtUseSqlEscape", "false"));
        
        //SQL escape character 
        SQL_ESCAPE_CHAR = Parameters.getParameter("prmtSqlEscapeChar", "!");

        //Use init process
        USE_INIT_PROCESS = "true".equals(Parameters.getParameter("prmtUseInitProcess", "false"));
        
        //Name of init process to call with <init process> tags 
        INIT_PROCESS_JSP = Parameters.getParameter("prmtInitProcess", "!");
        
        //If true the keyboard shortcut keys will be added to the task list filters labels.
        LABELS_USE_ACCESSKEY = "true".equals(Parameters.getParameter("prmtLblUseAccessKey", "false"));
        
        //Defines confirmation of task close for task list task.
        AUTOCLOSE_TASK_CONFIRM = "true".equals(Parameters.getParameter("prmtLblCloseTskCnf", "false"));
        
        DBLCLICK_TASK_LISTS = "true".equals(Parameters.getParameter("prmtLblDblClickTsk", "false"));
        
        //Quantity of max rows to bring from DB on execution.
        MAX_RESULT_EXE = Integer.parseInt(Parameters.getParameter("prmtMaxResultFrmDB", "1000"));
        
        INCLUDE_PWD_IN_MAIL = Parameters.getParameter("prmtIncludePwdInMail", "false").equals("true");
		
        SIM_MAX_WAIT_TIME = Integer.valueOf(Parameters.getParameter("prmtSimMaxWaitTime", "5"));
        
        // APP_PATH is assigned only by the static initializer, so this default uses the path from
        // startup.
        DOC_INDEX_PATH = getParameter("prmtDocIndexPath", APP_PATH+"/docIndex");
        
        DOC_INDEX_SELECTED = Integer.valueOf(Parameters.getParameter("prmtDocIndexSelected", "0"));
        
        DOC_INDEX_BATCH = Parameters.getParameter("prmtDocIndexBatch", "false").equals("true")?true:false;
        
        DOC_INDEX_EXTENSIONS = Parameters.getParameter("prmtDocIndexExt", "");
        
        DOC_INDEX_CLASS = Parameters.getParameter("prmtDocIndexClass", "");
        
        DOC_SOLR_COLLECTION = Parameters.getParameter("prmtDocIndexSolrCol", "");
        
        DOC_SOLR_NODE = Parameters.getParameter("prmtDocIndexSolrNode", "");
        
        DOC_INDEX_EXTRACTOR_CLASS = Parameters.getParameter("prmtDocIndexExtractorClass", "");
		
 		//give permission to execute action level Owner
        DOCUMENT_OWNER_PRIVILEGES = Parameters.getParameter("prmtDocOwnerPriv", "false").equals("true");
        
 		//custom implementation class for document validation (implements DocumentValidationInterface)
        DOCUMENT_VALIDATION_CLASS = Parameters.getParameter("prmtDocValidationClass", "");
        
 		//indicate if document to edit will allow edition with WebDAV 
        DOCUMENT_ALLOW_WEBDAV_EDITION = Parameters.getParameter("prmtDocAllowEdi", "true").equals("true");
        
        //give permission level execution to Everyone role.
        DOCUMENT_EVERYONE_PERMISSION = Parameters.getParameter("prmtDocEveyone", "true").equals("true");
        
        //If true will generate a history with modification on documents.
        DOCUMENT_GENERATE_HISTORY = Parameters.getParameter("prmtDocGenHis", "false").equals("true");

        //If true will allow user to select documents from document monitor.
        DOCUMENT_ALLW_SEL_DOC_FRM_DOC_MON = Parameters.getParameter("prmtAllwUseDocMon", "false").equals("true");
        
        //If true will allow user to select documents from folders structure
        DOCUMENT_ALLW_SEL_DOC_FRM_FLD_STRCT = Parameters.getParameter("prmtAllwFldStrctDoc", "false").equals("true");
        
        //If true will allow to generate preview from documents in folders structure
        DOCUMENT_ALLOW_FLD_STRCT_VIEW = Parameters.getParameter("prmtAllwFldStrctView", "false").equals("true");
        
        // If true will delete the document (and it's history) on delete of last entity ocurrency 
        DOCUMENT_DELETE_LAST_OCURRENCY = Parameters.getParameter("prmtDelDocOnLastOc", "false").equals("true");
        
        //attribute name to store apiaUser data once authenticated
        SESSION_USER_DATA = Parameters.getParameter("prmtSessionAttribute","sessionAttribute");

        //quantity of entity rows per page
        ROWS_PER_PAGE = Integer.parseInt(Parameters.getParameter("prmtRowsPerPage", "30"));

        //quantity of entity rows per page in Task List
        ROWS_PER_PAGE_TSK_LIST = Integer.parseInt(Parameters.getParameter("prmtRowsTskList", "10"));

        //quantity of entity rows per page in Query Panel
        ROWS_QUERY_PANEL = Integer.parseInt(Parameters.getParameter("prmtRowsQryPnl", "10"));

        //defines the max availible size of task filter list
        FILTER_LIST_SIZE = Integer.parseInt(Parameters.getParameter("prmtFilterListSize", "88"));

        //Defines document list size for rows / size
        DOCUMENT_LIST_SIZE = Integer.parseInt(Parameters.getParameter("prmtDocumentListSize", "120"));
        
        //Defines max size for popups on screen
        SCREEN_LIST_SIZE = Integer.parseInt(Parameters.getParameter("prmtScreenListSize", "300"));
        
        //Defines querys modal width
        FORM_QRY_MODAL_WIDTH = Integer.parseInt(Parameters.getParameter("prmtFrmQryModalW", "600"));
        
        //Defines querys modal height
        FORM_QRY_MODAL_HEIGHT = Integer.parseInt(Parameters.getParameter("prmtFrmQryModalH", "300"));
        
        //the debug level to process
        DEBUG_LOG_LEVEL = Parameters.getParameter("prmtLogLevel", "ERROR");
        
        //the debug level to process on security package class SecurityManager
        DEBUG_LOG_SEC_MAIN_LEVEL = Parameters.getParameter("prmtLogSecMainLevel", "DEBUG");

        //the debug level to process on security package class AccessSecurityManager
        DEBUG_LOG_SEC_ACCESS_LEVEL = Parameters.getParameter("prmtLogSecAccLevel", "DEBUG");

        //the debug level to process on security package class SSOSecurityManager
        DEBUG_LOG_SEC_MANAGER_LEVEL = Parameters.getParameter("prmtLogSecMngLevel", "DEBUG");

        //the debug level to process on security package class TimeOutSecurityManager
        DEBUG_LOG_SEC_TIMEOUT_LEVEL = Parameters.getParameter("prmtLogSecTOLevel", "DEBUG");

        //the debug level to process on security package class CheckPointSecurityManager
        DEBUG_LOG_SEC_CHECKPOINT_LEVEL = Parameters.getParameter("prmtLogSecChkLevel", "DEBUG");
        
        //show log messages time        
        LOG_SHOW_TIME = Parameters.getParameter("prmtLogShowTime", "true");

        //show wait in execution loop
        SHOW_WAIT_IN_EXECUTION = Parameters.getParameter("prmtShowWaitExec", "true").equals("true");

        //default label set for APIA application
        DEFAULT_LABEL_SET = Integer.valueOf(Parameters.getParameter("prmtDefaultLabelSet", "1"));
        
        // Max File Size
        MAX_FILE_SIZE = Integer.parseInt(Parameters.getParameter("prmtMaxFileSize", "100000000"));

        // Updates the field only. testDirectories is not re-run, so a new storage path is neither
        // created nor checked on reload.
        DOCUMENT_STORAGE = Parameters.getParameter("prmtDocumentStorage", "/webapps/APIA/Docs");

        QUERY_STORAGE = Parameters.getParameter("prmtQryStorage", "/webapps/APIA/qryStorage");
        
        IDENTIFIER_SEPARATOR = Parameters.getParameter("prmtIdentSeparator", "_");
        
        // Only the first character is kept, as at startup; an empty stored value throws
        // StringIndexOutOfBoundsException.
        DATE_SEPARATOR = Parameters.getParameter("prmtDateSeparator", "/").charAt(0);
        
        TIME_SEPARATOR = Parameters.getParameter("prmtTimeSeparator", ":").charAt(0);
        
        //Property that indicates if the system must log
        MUST_LOG = Parameters.getParameter("prmtMustLog", "true").equals("true")?true:false;
        
        //property that indicates if access must be logged
        MUST_LOG_ACCESS = Parameters.getParameter("prmtMustLogAccess", "true").equals("true")?true:false;

        //Must insert error exception logs when an exception occurs on executeStoredProcedure method
        EXEC_PROC_ADD_LOG = Parameters.getParameter("prmtExecProcAddLog","false").equals("true");
        
        //Attribute that indicates the where to get the system must log
        SESSION_LOG_ACCESS = Parameters.getParameter("prmtSessionLogAccess", "logAccessAttribute");

        //Property that indicates the DNS reference to send emails
        MAIL_HOST = Parameters.getParameter("prmtMailHost", "mailhost.example");
        
        MAIL_SMTP_HOST = Parameters.getParameter("prmtMailSmtpHost", "mailhost.example");
        
        MAIL_SMTP_USER = Parameters.getParameter("prmtMailSmtpUser", "admin");
        
        MAIL_SMTP_PORT = Integer.valueOf(Parameters.getParameter("prmtMailSmtpPort", "25"));
        
        MAIL_DEBUG = Parameters.getParameter("prmtMailDebug", "false");
        
        //Property that indicates the system name, which email from
        MAIL_USER = Parameters.getParameter("prmtMailUser", "Sistema Apia");
        
        MAIL_FROM = Parameters.getParameter("prmtMailFrom", "admin@mailhost.example");
        
        MAIL_REQUIERE_AUTH = Parameters.getParameter("prmtMailRequiereAuth", "false").equals("true");
        
        MAIL_AUTH_PASSWORD = Parameters.getParameter("prmtMailAuthPassword", "", Configuration.ENCRIPT_PARAMETER_PASSWORDS);
        
        // Called after the mail fields; it recomputes MAIL_SMTP_SECURITY from the current SSL and
        // TLS rows.
        loadMailSecurity();
        
        //Property that indicates the default father identifier of the cicode queries
        QUERY_FATHER_ID = Integer.valueOf(Parameters.getParameter("prmtQryFatherId", "30"));
        
        //Property that indicates the default father identifier of the off cicode queries
        QUERY_OFF_FATHER_ID = Integer.valueOf(Parameters.getParameter("prmtQryOffFatherId", "52"));

        //Property that indicates the default father identifier of the business entities
        BUS_ENTITY_FATHER_ID = Integer.valueOf(Parameters.getParameter("prmtBusEntFatherId", "34"));
        
        //Property that indicates the default father identifier of the task lists
        TASK_LIST_FATHER_ID = Integer.valueOf(Parameters.getParameter("prmtTaskListFatherId", "18"));
        
        //Property that indicates the default father identifier of the Query Monitor queries
        QUERY_MONITOR_FATHER_ID = Integer.valueOf(Parameters.getParameter("prmMonitorFatherId", "23"));
        
        //Property that indicates the default father identifier of the Start Process queries
        PROCESS_START_FATHER_ID = Integer.valueOf(Parameters.getParameter("prmProcessStartFatherId", "1"));
        
        //Query modal always opens the filter
        QRY_MODAL_ALLWAYS_OPEN_FILTER = Parameters.getParameter("prmtQryMdlOpenFilter", "false").equals("true");
        
        //The Id of the APIA administration function
        ADMIN_FNC_ID = Integer.valueOf(Parameters.getParameter("prmtAdminFncId", "30"));
        
        DW_COMPLETE_FATHER_ID = Integer.valueOf(Parameters.getParameter("prmtDwComProFatherId", "47"));
        
        DW_RUNNING_FATHER_ID = Integer.valueOf(Parameters.getParameter("prmtDwRunProFatherId", "48"));
        
        DW_OTHER_FATHER_ID = Integer.valueOf(Parameters.getParameter("prmtDwOtherFatherId", "61"));
        
        //The Id of the father of the ScoreCard
        DW_SCORECARD_FATHER_ID = Integer.valueOf(Parameters.getParameter("prmtDwScoreFatherId", "57"));

        //The Id of the APIA Datawarehouse Querys
        DW_FATHER_ID = Integer.valueOf(Parameters.getParameter("prmtDwMnuQry", "46"));
        
        //Maximum number of attributes in a query
        MAX_ATTRIBUTE_QUERY = Integer.valueOf(Parameters.getParameter("prmtMaxAttribQuery", "3"));
        
        //Max. results for execution of queries in monitors
        MAX_RESULT_MODAL = Integer.valueOf(Parameters.getParameter("prmtMaxResultModal", "10"));

        /** Max. results for execution of querie lists */
        MAX_RESULT_QUERY = Integer.valueOf(Parameters.getParameter("prmtMaxResultQuery", "300"));
        
        /** Max. results for export to Excel or Pdf in monitors, query list or report */
        MAX_EXPORT_QUERY = Integer.valueOf(Parameters.getParameter("prmtMaxExportQuery", "500"));
        
        //max number of dependencies shown in Dependency Screen
        MAX_DEPENDENCIES_SHOWN = Integer.parseInt(Parameters.getParameter("prmtMaxResultDep", "20"));
        
        //Password vigency in days
        PASSWORD_VIGENCY = existsParameterNotEmpty("prmtPwdMaxVigency") ? Integer.valueOf(Parameters.getParameter("prmtPwdMaxVigency", null)) : null;
        
        //User vigency in days
        USER_VIGENCY = existsParameterNotEmpty("prmtUserVigency") ? Integer.valueOf(Parameters.getParameter("prmtUserVigency", null)) : null;
        
        //Allowed tries for user password.
        LOGIN_RETRYS = existsParameterNotEmpty("prmtLoginRetries") ? Integer.valueOf(Parameters.getParameter("prmtLoginRetries", null)) : null;
        
        //Remember password for next execution for 24 horas. 
        REMEMBER_PASSWORD_24_HOURS_EXPITICY = "true".equals(Parameters.getParameter("prmtRemPwdExpiration", "false"));
        
        //Days to deny change password after one change. 
        CHANGE_PASSWORD_DENY_DAYS = Integer.parseInt(Parameters.getParameter("prmtChaPwdDenyDays", "0"));
        
    	//Parameter to allow classic login
    	CLASSIC_LOGIN_ENABLED = Parameters.getParameter("prmtLoginEnblCla", "true").equals("true");
    	
    	//Parameter to enabled desktop login
    	DESKTOP_LOGIN_ENABLED = Parameters.getParameter("prmtLoginEnblDsk", "true").equals("true");

        //Regex to be applied to the password
        PWD_REG_EXP = Parameters.getParameter("prmtPwdRegExp", "[A-Za-z0-9]");
        
        //Max. results for execution of notifications
        MAX_RESULT_NOTIFICATION = Integer.parseInt(Parameters.getParameter("prmtMaxResultNot", "10"));
        
        /**Max. results for execution of notifications on chat*/
        MAX_RESULT_NOT_CHAT = Integer.parseInt(Parameters.getParameter("prmtMaxResultNotChat", "10"));
        
        //Property that set TaskList MyTask cookie configuration.
	    SHOW_MY_TASKS = Parameters.getParameter("prmtMyTask", "true").equals("true");
	    
        //Property that set if TaskList must show or not filters stored on cookies. 
        //(This property do not affect the storage)
        FORGET_TASK_LIST_COOKIE_FILTERS = Parameters.getParameter("prmtForgetTLCookieF", "false").equals("true");
        
        //Property that set if QueryList must show or not filters stored on cookies. 
        //(This property do not affect the storage)
        FORGET_QUERY_COOKIE_FILTERS = Parameters.getParameter("prmtForgetQryCookieF", "false").equals("true");
        
        //Property that set initial task order for task list. 
        TASK_LIST_INITIAL_ORDER = Integer.parseInt(Parameters.getParameter("prmtTaskListInitOrd", "4"));
        
        //Property to show/hide "Operation completed" message for changes confirmation
        SHOW_OPEARION_COMPLEATE = Parameters.getParameter("prmtShowOpeComp", "true").equals("true");
        
        //property which defines the field separator on CSV file exports
        CSV_FIELD_SEPARATOR = Parameters.getParameter("prmtCsvFieldSep", ";").substring(0,1);
        
        //Default string filter number.
        QUERY_FILTER_DEFAULT_STRING = Integer.valueOf(Parameters.getParameter("prmtQryFilDefStr", Integer.toString(2)));
        
        /* Kind of Authentication Parameters */
        //Changed parameter for authentication mechanism (Apia, Ldap)
        AUTHENTICATION_METHOD = Parameters.getParameter("prmtAutMethod", "0");
        
        AUTHENTICATION_FULL = "true".equals(Parameters.getParameter("prmtAutFull", "true"));
        
        //Class to validate password custom rules
        PWD_VALIDATION_CLASS = Parameters.getParameter("prmtPwdValClass", "");
        
    	PWD_VAL_TKN = Integer.parseInt(Parameters.getParameter("prmtPwdHrsValTkn", "24"));
        
        //Number of days that the password change history will take into account to check the repeated passwords.
        PWD_EXCLUSION_DAYS = Integer.valueOf(Parameters.getParameter("prmtPwdExclusionDays", "365"));
        
        //Class to load custom domain entities on authentication
        AUTHENTICATION_CLASS = Parameters.getParameter("prmtAuthClass", "");
        
        
        
		/* LDAP Parameters */
        LDAP_PROVIDER = Parameters.getParameter("prmtLdapProvider", "");
        
        LDAP_ORGANIZATION = Parameters.getParameter("prmtLdapOrganization", "");
        
        LDAP_ROOT_USER = Parameters.getParameter("prmtLdapRootUser", "");
        
        LDAP_ROOT_PWD = Parameters.getParameter("prmtLdapRootPwd", "", Configuration.ENCRIPT_PARAMETER_PASSWORDS);
        
        LDAP_ATT_NAME = Parameters.getParameter("prmtLdapAttName", "cn");
        
        LDAP_ATT_MAIL = Parameters.getParameter("prmtLdapAttMail", "mail");
        
        LDAP_ATT_COMM = Parameters.getParameter("prmtLdapAttComm", "");
        
        LDAP_ATT_LOGIN = Parameters.getParameter("prmtLdapAttLogin", "sAMAccountName");
        
        LDAP_ATT_LONG_LOGIN = Parameters.getParameter("prmtLdapAttLongLogin", "sAMAccountName");
        
        LDAP_AD_DOMAIN = Parameters.getParameter("prmtLdapADDomain", "domain");
        
        LDAP_AD_ARROBA_DOMAIN = Parameters.getParameter("prmtLdapADArroba", "false").equals("true");
        
        //Custom JavaScript file 
        CUSTOM_JS = Parameters.getParameter("prmtCusJs", "");
        
        //JSP with logoutUrl mapped to ajax call after login
        CUSTOM_JSP = Parameters.getParameter("prmtCusJsp", "");
        
        /* Active Directory Single Sign ON */
        SINGLE_SIGN_ON = "true".equals(Parameters.getParameter("prmtSSignOn", "false"));
        SINGLE_SIGN_ON_CLASS = Parameters.getParameter("prmtSSignOnClass", "");
        
        //Indicates if estadisticas tables must be populated before to run business logic 
        STATS_BFR_BUSCLA_ONREADY = "true".equals(Parameters.getParameter("prmtStsBfrClaOnRdy", "true"));
        
		BI_INSTALLED = Parameters.getParameter("prmtBIInstalled", "false").equals("true");
		
		BI_STATUS = Parameters.getParameter("prmtBIStatus", "NOK");
		
		BI_GENERAL_UPDATE = Parameters.getParameter("prmtBIGeneralUpdate", "false").equals("true");					

		BI_ENTITIES_UPDATE = Parameters.getParameter("prmtBIEntitiesUpdate", "false").equals("true");
		
		BI_PROCESS_UPDATE = Parameters.getParameter("prmtBIProcessUpdate","false").equals("true");

		BI_ACTION_ON_ERR_ENT_UPDATE = Parameters.getParameter("prmtBIActOnErrEntUpd", "LOG");					

 		/* BI atributes */
 		BI_NULL_VALUE = Parameters.getParameter("prmtBINullValue", null);
		
 		// These reads use a null default, so an absent row gives getParameter's "not in database"
 		// text instead of the "" used at startup. The same applies to BI_ENT_CUBE_NEED_UPDATE,
 		// BI_UPD_PRO_METHOD and the BI queue implementation, user, server, port and name.
 		BI_VERIFIE_ENT_CUBE_UPDATE = Parameters.getParameter("prmtBIEntCbeUpdVerif", null);

 		BI_ENT_CUBE_NEED_UPDATE = Parameters.getParameter("prmtBIEntCbeNeedUpd", null);
		
		BI_UPD_PRO_METHOD = Parameters.getParameter("prmtBIProUpdMethod", null);
		
		
		BI_QUEUE_IMPLEMENTATION = Parameters.getParameter("prmtBIQueImpl", null);

 		/**Property that indicates the user to loging to the queue*/
 		BI_QUEUE_USER = Parameters.getParameter("prmtBIQueUser", null);

 		/**Property that indicates the password to loging to the queue*/
 		BI_QUEUE_PASSWORD = Parameters.getParameter("prmtBIQuePassword", "", Configuration.ENCRIPT_PARAMETER_PASSWORDS);

 		/**Property that indicates the server address for the queue*/
 		BI_QUEUE_SERVER = Parameters.getParameter("prmtBIQueServer", null);

 		/**Property that indicates the port for the queue*/
 		BI_QUEUE_PORT = Parameters.getParameter("prmtBIQuePort", null);

 		/**Property that indicates the name for the queue*/
 		BI_QUEUE_NAME = Parameters.getParameter("prmtBIQueName", null);
		
 		
 		BI_MAX_DRILL_THROUGH_VALUE = Parameters.getParameter("prmtBIMaxDriThrVal","5000");
 		
 		/** Property that indicates where to make the BI call for reports **/
 		
 		BI_EXEC_ANYWHERE = Parameters.getParameter("prmtBIExecAnywhere", "true").equals("true");
 		
 		/**server host */
 		BI_EXEC_SERVER = Parameters.getParameter("prmtBIExecServer", "");
 		
 		/**server port */
 		BI_EXEC_PORT = Parameters.getParameter("prmtBIExecPort", "");
 		
 		/** String for URL (IIS/(WEBAPPNAME)/servlet/executeReport */
 		BI_EXEC_WEB_NAME = Parameters.getParameter("prmtBIExecWebName", "");
 		
 		/** User to login PBI services */
 		BI_EXEC_USER = Parameters.getParameter("prmtBIExecUser", "");
 		
 		/** Password to login PBI services */
 		BI_EXEC_PASS = Parameters.getParameter("prmtBIExecPassword", "", Configuration.ENCRIPT_PARAMETER_PASSWORDS);

 		BI_SERIE_1_COLOR = Parameters.getParameter("prmtBISerie1Color", "0_0_255");
 		
 		BI_SERIE_2_COLOR = Parameters.getParameter("prmtBISerie2Color", "255_0_0"); 		
 		
 		BI_SERIE_3_COLOR = Parameters.getParameter("prmtBISerie3Color", "0_255_0");
 		
 		BI_SERIE_4_COLOR = Parameters.getParameter("prmtBISerie4Color", "255_255_0");
 		
 		BI_SERIE_5_COLOR = Parameters.getParameter("prmtBISerie5Color", "255_0_255"); 		
 		
 		BI_LOAD_MAX_WAIT_TIME = Integer.valueOf(Parameters.getParameter("prmtBIExeLoadMaxTime", "60000"));

 		DOC_TYPE = Parameters.getParameter("prmtDocType","0");//type of repository for documents 
		                              					  //(file, external database or cvs or CMIS)
		/** cvs repository name **/
		DOC_CVS_REP = Parameters.getParameter("prmtDocCVSRep","");

		/** cvs repository user name **/
		DOC_CVS_USU = Parameters.getParameter("prmtDocCVSUsu","");

		/** cvs repository password **/
		DOC_CVS_PAS = Parameters.getParameter("prmtDocCVSPas","");

		/** cvs repository path **/
		DOC_CVS_ROOT = Parameters.getParameter("prmtDocCVSRoot","");
		
		/** cvs repository host **/
		DOC_CVS_HOST = Parameters.getParameter("prmtDocCVSHost","");
		
		DOC_CMIS_USU = Parameters.getParameter("prmtDocCMISUsu", "");
		DOC_CMIS_PAS = Parameters.getParameter("prmtDocCMISPass", "");
		DOC_CMIS_ATOMPUB_URL = Parameters.getParameter("prmtDocCMISATOMPUB", "");
		DOC_CMIS_REPOSITORY_ID = Parameters.getParameter("prmtDocCMISREP", "");

		DOC_ENCRIPTION_ACTIVE = Parameters.getParameter("prmtDocEncActive", "false").equals("true");
		
		DOCUMENT_DB_PWD = Parameters.getParameter("prmtDocumentDBPwd", "");

        //Max. days of old notifications 
        MAX_DAYS_NOTIFICATION = Integer.parseInt(Parameters.getParameter("prmtMaxDayNot", "7"));
        
        //Quantity of seconds user session is kept active, after a user cerrar app
        KEEP_ACTIVE_SECONDS = Integer.parseInt(Parameters.getParameter("prmtKeepActiveSec", "10"));

        QUEUE_USER = Parameters.getParameter("prmtQueUser", "");

		/**Property that indicates the queue user password*/
        QUEUE_PASSWORD = Parameters.getParameter("prmtQuePassword", "");

		/**Property that indicates the queue server*/
        QUEUE_SERVER = Parameters.getParameter("prmtQueServer", "localhost");

		/**Property that indicates the queue server port*/
        QUEUE_PORT = Parameters.getParameter("prmtQuePort", "61616");
        
        /**Property that indicates the queue router at SwiftMQ*/
        QUEUE_SWIFT_ROUTER = Parameters.getParameter("prmtQueSwiftRouter", "router1");

		/**Property that indicates the queue name*/
        QUEUE_NAME = Parameters.getParameter("prmtQueName", "APIA_EMAIL_QUEUE");

		/**Property that indicates if emails must be sent using a queue or directly*/
        USE_MAIL_QUEUE = Parameters.getParameter("prmtUseMailQueue", "false").equals("true");        
        
		/**Property that indicates the queue manager*/
        QUEUE_MANAGER =  Parameters.getParameter("prmtQueManager", "QM_APIA");
        
		/**Property that indicates the queue channel*/
        QUEUE_CHANNEL =  Parameters.getParameter("prmtQueChannel", "S_APIA");
        
        LOGIN_SHOW_ENV_COMBO = Parameters.getParameter("prmtShowEnvCombo", "true").equals("true");

        /* Login Enables Generate Password button (for requests) */
        LOGIN_SHOW_GEN_PWD = Parameters.getParameter("prmtLoginShowGenPwd", "true").equals("true");
        
        /* Login JSP TEMPLATE */
        LOGIN_JSP_TEMPLATE = Parameters.getParameter("prmtLoginTemplate", "");
        
        /* Login JSP LOGIN */
        LOGIN_JSP_LOGIN = Parameters.getParameter("prmtLoginJspLogin", "");
        
        /* Login JSP CHANGEPWD */        
        LOGIN_JSP_CHANGE_PWD = Parameters.getParameter("prmtLoginJspChgPwd", "");
        
        /* Login JSP REQUESTPWD */        
        LOGIN_JSP_REQUEST_PWD = Parameters.getParameter("prmtLoginJspRqtPwd", "");
        
        /* Login Dashboard */
        LOGIN_USE_DASHBOARD = Parameters.getParameter("prmtLogLandPage", "false").equals("true");
        
        /* Login user that loggin in LandingPage */
        LOGIN_DASHBOARD_USER = Parameters.getParameter("prmtLogLandPageUsr", "guest");
        
        /* Login LandingPage user permition environment*/
        LOGIN_DASHBOARD_ENVIRONMENT = Integer.valueOf(Parameters.getParameter("prmtLogLandPageEnv",String.valueOf(EnvironmentVo.DEFAULT_ENV)));
        
        /* Parameter to indicate if menu must be open after login */
        MUST_OPEN_MENU = Parameters.getParameter("prmtMusOpeMen", "false");
        
        /* Default Language for New Users */
        DEFAULT_LANG = Integer.valueOf(Parameters.getParameter("prmtDefaultLanguage", "1"));
        
        /* Default Chart Text Size */
        DEFAULT_CHART_TEXT_SIZE = Integer.parseInt(getParameter("prmtDefChartTextSize", "9"));
        
        /* Property that indicates if ApiaChat will be used */
		APIACHAT_ACTIVE = Parameters.getParameter("prmtApiaChatActive", "true").equals("true");

		/* Property that indicates if ApiaChat will use external clients */
		APIACHAT_ENABLE_EXTERNAL = Parameters.getParameter("prmtApiaChatEnaExt", "true").equals("true");
		
		/* Property that indicates if ApiaChat applet will be used with real server or inner client */
		APIACHAT_MODE_CLIENT = Parameters.getParameter("prmtApiaChatModeClie", "true").equals("true");
		
		/* Property that indicates if ApiaChat will access Core via Apia Client */
		APIACHAT_CORE_CLIENT = Parameters.getParameter("prmtApiaChatCoreCli", "true").equals("true");

		/* Property that indicates Core client callback frequency */
	    APIACHAT_CORE_CLIENT_FREQ_CALLBACK = Integer.valueOf(Parameters.getParameter("prmtApiaChatCoreFreq", "2000"));
		
		/* Property that indicates Id for a node in a cluster to work in ApiaChat App Pool */
		APIACHAT_SERVER_NODE = Parameters.getParameter("prmtApiaServerNode", "");
		
		/* Property that indicates ApiaChat server .jsp location URL */
		APIACHAT_URL = Parameters.getParameter("prmtApiaChatUrl", "");
		
        /* Property that indicates Client callback frequency */
        APIACHAT_FREQUENCY_CALLBACK = Integer.valueOf(Parameters.getParameter("prmtApiaChatFreqCall", "2000"));
        
        /* Property that indicates that chats will be saved in disk */
        APIACHAT_SAVE_CHATS = Parameters.getParameter("prmtApiaChatSave", "true").equals("true");
        
        /* Property that indicates the server path where chats will be saved */
        APIACHAT_SAVE_CHATS_AT = Parameters.getParameter("prmtApiaChatSaveAt", "/webapps/APIA/Docs/chat/log");
        
        /* Property that indicates that chats will be indexed in disk */
        APIACHAT_INDEX_CHATS = Parameters.getParameter("prmtApiaChatIndex", "true").equals("true");
        
        /* Property that indicates the server path where indexed chats will be saved */
        APIACHAT_INDEX_CHATS_AT = Parameters.getParameter("prmtApiaChatIndexAt", "/webapps/APIA/Docs/chat/index");
        
		/** Property that indicates action to do with attended chat task once chat is abandoned */
		APIACHAT_TRANSFER_TASK = Parameters.getParameter("prmtChatTransferTask", "2");

		/** Property that indicates time in seconds that a user will wait without performing actions */
		APIACHAT_TIME_INACTIVE_USER = Integer.valueOf(Parameters.getParameter("prmtChatInactiveUser", "120"));
		
		/** Property indicates algorithm to determine next user in ApiaChat server */
		APIACHAT_RING_ALGORITHM = Parameters.getParameter("prmtRingAlgorithm", ServerEngine.RingAlgorithmType.ROUNDROBIN.toString());

		/** Property that indicates time in seconds that a user in ring will wait without answering */
		APIACHAT_RING_TIME = Integer.valueOf(Parameters.getParameter("prmtRingTime", "5"));

		/** Property that indicates if count for maximum num of chats for a single user must be restricted */
		APIACHAT_RESTRICT_GROUP_CHAT_COUNT = Parameters.getParameter("prmtChatDoMaxGrouCht", "false").equals("true");
		
		/** Property that indicates maximum num of chats for a single user */
		APIACHAT_MAX_GROUP_CHATS = Integer.valueOf(Parameters.getParameter("prmtChatMaxGroupChat", "10"));
		
		/** Property that indicates maximum num of chat requests that can wait to be attended */
		APIACHAT_MAX_UNATTENDED_REQUESTS = Integer.valueOf(Parameters.getParameter("prmtChatMaxUnattReq", "100"));

		/** Property that indicates that chat requests anwered in a minute will be logged in file */
		APIACHAT_DO_UNATTENDED_REQUESTS_LOG = Parameters.getParameter("prmtChatDoReqLog", "false").equals("true");
		
		/** Property that indicates root path for chat requests anwered in a minute will be logged in file */
		APIACHAT_UNATTENDED_REQ_LOG_PATH = Parameters.getParameter("prmtChatReqLogAt", "");

		/** Property that indicates rule to apply to filter forbidden words */
		APIACHAT_FORBIDDEN_FILTER = Parameters.getParameter("prmtChatForbFilt", ServerEngine.ForbiddenWordsFilterType.NONE.toString());
		
		/** Property that indicates path of file with forbidden words to filter */
		APIACHAT_FORBIDDEN_FILTER_FILE = Parameters.getParameter("prmtChatForbFiltFile","");
		
		/** Property that indicates token to substitute forbidden words */
		APIACHAT_FORBIDDEN_FILTER_TOKEN = Parameters.getParameter("prmtChatForbFiltTkn", "*");

		/** Property that indicates regular expression to filter forbidden words */
		APIACHAT_FORBIDDEN_REG_EXP = Parameters.getParameter("prmtChatForbRegExp", "");
		
		/** Property that indicates action to do with a chat request once abandoned */
		APIACHAT_NO_ANSWER_ACTION = Parameters.getParameter("prmtChatNoAnsAction", ServerEngine.NoAnswerActionType.NONE.toString());
		
		/** Property that indicates time in seconds that a chat request will wait at one window for client to take it */
		APIACHAT_NO_ANSWER_TIME = Integer.valueOf(Parameters.getParameter("prmtChatNoAnsTime", "360"));

		/** Property that indicates message to display on client window when a request is abandoned */
		APIACHAT_NO_ANSWER_MSG = Parameters.getParameter("prmtChatNoAnsMsg", "");
		
		/** Property that indicates user group to transfer abandoned requests */
		APIACHAT_NO_ANSWER_TRANS_GROUP = Parameters.getParameter("prmtChatNoAnsGroup", "");
		
		/** Property that indicates time in seconds that a chat will wait without conversation between members */
		APIACHAT_INACTIVITY_TIME = Integer.valueOf(Parameters.getParameter("prmtChatInactTime","600"));
		
		/** Property that indicates time in seconds that a chat will wait without conversation between members before warning user */
		APIACHAT_INACTIVITY_WARN_TIME = Integer.valueOf(Parameters.getParameter("prmtChatWarnTime", "540"));
		
		/** Property that indicates if chat HTML client will ask at the begin */
		APIACHAT_CONFIRM_CHAT_CLOSE = Parameters.getParameter("prmtApiaChatConfClos", "false").equals("true");
		
		/** Property that indicates if chat HTML client will use display name instead of login */
		APIACHAT_CLIENT_DISPLAY_NAME = Parameters.getParameter("prmtChatDisplayName", "true").equals("true");
		
		/** Property that indicates how many users must be listed in client chat area before to suggest use of a modal window */
		APIACHAT_CLIENT_COUNT_USERS = Integer.valueOf(Parameters.getParameter("prmtChatCantListUsr", "20"));
		
		/** Property that indicates if ApiaSocial module is active */
		APIASOCIAL_ACTIVE =  Parameters.getParameter("prmtApiaSocialActive","true");
				
		/** Property that indicates how many days before today will messages be considered */
		APIASOCIAL_DAYS =  Parameters.getParameter("prmtApiaSocialAnt","100");
		
		APIASOCIALRSS_ACTIVE =  BooleanUtils.isTrue(Parameters.getParameter("prmtApiaSocRSSActive","true"));
		
		APIASOCIALRSS_PROCESS =  BooleanUtils.isTrue(Parameters.getParameter("prmtApiaSocRSSPro","true"));
		
		APIASOCIALRSS_TASK =  BooleanUtils.isTrue(Parameters.getParameter("prmtApiaSocRSSTsk","true"));
		
		APIASOCIALRSS_ENVIRONMENT =  BooleanUtils.isTrue(Parameters.getParameter("prmtApiaSocRSSEnv","true"));
		
		APIASOCIALRSS_POOL =  BooleanUtils.isTrue(Parameters.getParameter("prmtApiaSocRSSPool","true"));
		
		APIASOCIALRSS_USER =  BooleanUtils.isTrue(Parameters.getParameter("prmtApiaSocRSSUsr","true"));
		
		PUSH_NOTIFICATIONS_ENABLED = Parameters.getParameter("prmtPushNotEnabled", "false").equals("true");
		
		PUSH_NOTIFICATIONS_SERVER = Parameters.getParameter("prmtPushNotSrvURL", "");
		
		MD_QUERY_ALLOWED = "true".equals(Parameters.getParameter("prmtMDAllowQuerys", "true"));
 		
		PANEL_QUERY_ALLOWED = "true".equals(Parameters.getParameter("prmtPanAllowQuerys", "true"));
 		
		ALLOW_MINISITE = "true".equals(Parameters.getParameter("prmtAllowMinisite", "true"));

		SCHED_DISTRIBUTED = "true".equals(Parameters.getParameter("prmtSchedDistrib", "false"));

		SCHEDULER_WAIT_START_TIME = Integer.parseInt(Parameters.getParameter("prmtSchWaitStartTime", "60000"));
		
		SCHEDULER_MAX_THREADS = Integer.parseInt(Parameters.getParameter("prmtSchMaxThreads", "10"));
		
		// Defaults to the empty string here, not to the URL used at startup.
		EXTERNAL_URL = Parameters.getParameter("prmtExternalUrl", ""); 
		
		DISPLAY_TITLE = Parameters.getParameter("prmtDisplayTitle", "Apia");
		
		/** Property that indicates the location of root certificates in file system */
		SIGN_ROOT_CAs = Parameters.getParameter("prmtRootCAs", "/RootCA/certnew.cer;/RootCA/CorreoUruguayoRootCA.crt");
			
		/** Property that indicates the tag SIGN_SEARCH_ATTRIBUTES */
		SIGN_SEARCH_ATTRIBUTES = Parameters.getParameter("prmtSearchAtts", "ST");
		
		/** Property that indicates the tag SIGN_CHECK_REVOKED */
		SIGN_CHECK_REVOKED = "true".equals(Parameters.getParameter("prmtCheckRevoked", "false")); 
		
		 /** Property that indicates the tag EMBEDDED_SIGNATURE */
		EMBEDDED_SIGNATURE = "true".equals(Parameters.getParameter("prmtEmbeddedSign", "false"));
		
		/** Property that indicates the tag SIGN_CHECK_DATE */
		SIGN_CHECK_DATE = "true".equals(Parameters.getParameter("prmtCheckDate", "false"));
		
		/** Property dont send tag Date on Ws call by validation criteria */
		WS_DONT_SEND_DATE_EMPTY_TAG = "true".equals(Parameters.getParameter("prmtWsDntSndDteEmpty", "false"));
		
		/** Property dont send tag String on Ws call by validation criteria */
		WS_DONT_SEND_STRING_EMPTY_TAG = "true".equals(Parameters.getParameter("prmtWsDntSndStrEmpty", "false"));
		
		/** Property dont send tag Number on Ws call by validation criteria */
		WS_DONT_SEND_NUMBER_EMPTY_TAG = "true".equals(Parameters.getParameter("prmtWsDntSndNumEmpty", "false"));
		
		/** Logging of SheelCommand when using SheelCommand module (start process action) */
		SHELL_COMMAND_LOG_START_PROCESS = Parameters.getParameter("prmtLogSheComStaPro", "false").equals("true");

		/** Logging of SheelCommand when using SheelCommand module (complete task action) */
		SHELL_COMMAND_LOG_COMPLETE_TASK = Parameters.getParameter("prmtLogSheComComTsk", "false").equals("true");
		
		/** Logging of SheelCommand when using SheelCommand module (query action) */
		SHELL_COMMAND_LOG_QUERY = Parameters.getParameter("prmtLogSheComQry", "false").equals("true");
		
		
		/** The inactivity period with which the countdown to timeout goes */
		INACTIVITY_PERIOD = Parameters.getParameter("prmtInactivityPeriod", "");
        
        FTP_DOCUMENT_STORAGE = Parameters.getParameter("prmtFTPDocStorage", "");
        
        FTP_HOST = Parameters.getParameter("prmtFTPHost", "");

		FTP_PORT = Integer.parseInt(Parameters.getParameter("prmtFTPPort", "21"));
		
		FTP_USER = Parameters.getParameter("prmtFTPUser", "");

		FTP_PASSWORD = Parameters.getParameter("prmtFTPPassword", "", Configuration.ENCRIPT_PARAMETER_PASSWORDS);
        
		DO_SCROLL = Parameters.getParameter("prmtDoScroll", "true").equals("true");
		
		EXPAND_MENU_ON_MOUSE_OVER = Parameters.getParameter("prmtExpMenOnMouOver", "false").equals("true");
		
		REQUIRED_ASTERISK_POSITION = Parameters.getParameter("prmtReqAstPosition", REQUIRED_ASTERISK_POSITION_AFTER);
		
		// With no row, the value becomes the reload time, so getLastMemoryUpdate then reports this
		// moment rather than the startup.
		LAST_PARAMETERS_UPDATE_VALUE = getParameter(LAST_PARAMETERS_UPDATE, Long.toString(System.currentTimeMillis()));
		
		UNLOCK_DOCS_ON_CONFIRM = Parameters.getParameter("prmtUnlockDocsOnConf", "true").equals("true");
		
		HIDE_FUNC_IN_ENV_PROFILES = Parameters.getParameter("prmtHideFuncEnvPrf", "false").equals("true");
		
		//After the load of all the parameters, if the Doc_Type is CVS, we do the checkOut
		if("1".equals(Parameters.DOC_TYPE)){

			// Runs on every reload while DOC_TYPE is "1", the value of DOC_TYPE_CVS; the static
			// initializer does not run this checkout. A failure is logged, and the rest of the
			// reload goes on.
			try {
				
				DocumentService.getInstance().checkoutCvs();
				
			} catch (DogmaException e) {
				e.printStackTrace();
				Log.error(e.getMessage());
			}

		}
		
		// Same order as at startup: after the DEBUG_LOG_* fields have their new values.
		Log.resetLevel();
		
		com.talvalor.security.configuration.Configuration.resetLevels();

		// Runs last, after every field above has been refreshed.
		InactivityPeriod.getInstance().load();
    }
	
	/** Names of each db connections */
	public static HashMap<String, String> dbConnectionsNames;
	
	/**
	 * The map is replaced by an empty one before reading, so lookups during the load see no names,
	 * and after a failure only the connections read before it. Keys join the driver name, the
	 * environment id and the connection id with a middle dot (U+00B7), e.g. "ORACLE·3·12". A
	 * connection whose type is not O, P, S, M or D gets a null key; HashMap keeps one such entry,
	 * the last one read.
	 */
	public static void loadDbConnectionsNames(){
		DBConnection conn = null;
		dbConnectionsNames = new HashMap<String, String>();
		try {
			conn = DBManagerUtil.getApiaConnection();
			DbConnectionFilterVo connFilterVo = new DbConnectionFilterVo();
			Collection<DbConnectionVo> dbConns = DbConnectionDAO.getInstance().getPagedList(conn, 1, 1000, connFilterVo);
			for(DbConnectionVo vo : dbConns){
				String keyDriverConnId = null;
				if(DbConnectionVo.TYPE_ORACLE.equals(vo.getDbConType())) keyDriverConnId = "ORACLE\u00b7" + vo.getEnvId() + "\u00b7" + vo.getDbConId(); 
				if(DbConnectionVo.TYPE_POSTGRE.equals(vo.getDbConType())) keyDriverConnId = "POSTGRES\u00b7" + vo.getEnvId() + "\u00b7" + vo.getDbConId();
				if(DbConnectionVo.TYPE_SQLSERVER.equals(vo.getDbConType())) keyDriverConnId = "SQLSERVER\u00b7" + vo.getEnvId() + "\u00b7" + vo.getDbConId();
				if(DbConnectionVo.TYPE_MYSQL.equals(vo.getDbConType())) keyDriverConnId = "MYSQL\u00b7" + vo.getEnvId() + "\u00b7" + vo.getDbConId();
				if(DbConnectionVo.TYPE_DB2.equals(vo.getDbConType())) keyDriverConnId = "DB2\u00b7" + vo.getEnvId() + "\u00b7" + vo.getDbConId();
							
				dbConnectionsNames.put(keyDriverConnId, vo.getDbConName());
				
			}
		}catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			DBManagerUtil.close(conn);
		}
	}
	
	/**
	 * The key must be built exactly as in loadDbConnectionsNames, middle dots included. The call
	 * throws NullPointerException before the first load.
	 */
	public static String getDbConnName(String key){
		return dbConnectionsNames.get(key);
	}
	
	/**
	 * @return Returns the LAST_PARAMETERS_UPDATE_VALUE.
	 */
	public static Date getLastMemoryUpdate() {
		// Long.parseLong throws NumberFormatException when the stored update value is not a whole
		// number.
		return new Date(Long.parseLong(LAST_PARAMETERS_UPDATE_VALUE));
	}
	
	
	/**
	 * @return Returns the timestamp from data base
	 */
	public static Date getLastDBUpdate(){
		DBConnection dbconn = null;
		
		Date lastUpdate = null;
		String dbVal = null;
		
    	try{
    		
    		dbconn = DBManagerUtil.getApiaConnection();

    		dbVal = GenericDAO.getInstance().getLastParametersUpdate(dbconn);    		    		
    		
    		// A null from the database falls back to the in-memory timestamp. Any failure returns
    		// null, so callers must handle a null date.
    		if (dbVal == null){
    			
    			lastUpdate = getLastMemoryUpdate();
    		} else {
    			lastUpdate = new Date(Long.parseLong(dbVal));
    		}

    	} catch(Exception e){
    		e.printStackTrace();
    	} catch (Throwable t){
    		t.printStackTrace();
    	} finally {
			DBManagerUtil.close(dbconn);
    	}
    	
		return lastUpdate;
    		
	}
	
	
	/**
	 * load mail security.
	 */
	private static void loadMailSecurity() {
        // The two boolean rows only choose the default for prmtMailSmtpSec; a stored
        // prmtMailSmtpSec always wins. SSL alone gives 1, TLS alone gives 2, both give 3, and
        // neither gives 0.
        MAIL_SMTP_SSL = "true".equals(Parameters.getParameter("prmtMailSmtpSsl", "false"));
        MAIL_SMTP_TLS = "true".equals(Parameters.getParameter("prmtMailSmtpTls", "false"));
        String defaultSecurity = "0";
        if (MAIL_SMTP_SSL && MAIL_SMTP_TLS){
        	defaultSecurity = MAIL_SMTP_SSL_TLS_ID;
		} else if (MAIL_SMTP_SSL){
			defaultSecurity = MAIL_SMTP_SSL_ID;
		} else if (MAIL_SMTP_TLS){
			defaultSecurity = MAIL_SMTP_TLS_ID;
		}
        // A stored value that is not a whole number throws NumberFormatException here; during
        // class initialization that stops the class from loading.
        MAIL_SMTP_SECURITY = Integer.valueOf(Parameters.getParameter("prmtMailSmtpSec", defaultSecurity));
	}
}
