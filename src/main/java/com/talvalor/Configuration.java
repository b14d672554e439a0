/*
 * Loads the program's startup settings into public static fields and runs one-time setup when the
 * class is first loaded. Most fields first take a value from a properties bundle. The large static
 * block may then re-read an external config file and an external options file named in the bundle,
 * derive the application path, apply a fixed timezone offset and load the PDF font. It also
 * collects help file names, signature extension versions and forbidden functionality keys. Java
 * runs static initializers in textual order, so every field the blocks read must be declared above
 * them. Other code reads the fields directly and calls the helper methods later;
 * loadTranslationMappings and checkDBConnections depend on the core facade and the database.
 */
package com.talvalor;

import biz.lanrevik.apia.utils.charts.LanrevikChart;
import biz.lanrevik.sdk.util.BooleanUtils;
import biz.lanrevik.sdk.util.StringUtil;

import com.tortezo.core.CoreFacade;
import com.talvalor.business.execution.EntityFormService;
import com.talvalor.dao.DbConnectionDAO;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.vo.DbConnectionVo;
import com.talvalor.vo.LanguageVo;
import com.itextpdf.text.pdf.BaseFont;
import com.st.db.dataAccess.DBAdmin;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.DBManagerDBCP;
import com.st.util.CryptUtils;
import com.st.util.DateUtil;
import com.st.util.ZipUtil;
import com.st.util.i18n.I18N;
import com.st.util.log.Log;

import java.awt.Font;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.jar.JarFile;

import org.apache.commons.io.FileUtils;

/**
 * En este archivo se construyen y recuperan los atributos de conexion definidos
 * en el archivo de configuracion (config.properties)
 * 
 */
public class Configuration {

	public static final String MY_SQL = "MYSQL";
	public static final String ORACLE = "ORACLE";
	public static final String POSTGRE = "POSTGRES";
	public static final String SQLSERVER = "SQLSERVER";
	public static final String DB2 = "DB2";
	public static final String SECURITY_MANAGER_APP = "APIA";

	/**
	 * Each I18N wraps a properties bundle by base name. The options and config bundles supply the
	 * field values below; the configDao, help and forbiddenFunctionalities bundles are queried by
	 * the methods and by the last static block.
	 */
	private static final I18N optionsBundle = new I18N("properties.options");
	private static final I18N configBundle = new I18N("properties.config");
	private static final I18N configDaoBundle = new I18N("properties.configDao");
	private static final I18N helpBundle = new I18N("properties.help");
	private static final I18N facebookLoginBundle = new I18N("properties.facebookLogin");
	private static final I18N googleLoginBundle = new I18N("properties.googleLogin");
	private static final I18N linkedinLoginBundle = new I18N("properties.linkedinLogin");
	private static final I18N samlLoginBundle = new I18N("properties.samlLogin");
	private static final I18N forbiddenFunctionalitiesBundle = new I18N("properties.forbiddenFunctionalities");

	/**
	 * Paths of optional external config and options files; an empty value means no external file
	 * is read. They are not final because the static block may prefix them with a system property
	 * value.
	 */
	private static String optionsPath = I18N.getStringValue(configBundle, "options.path", "");
	private static String configPath = I18N.getStringValue(configBundle, "config.path", "");
	public static String CUSTOM_SECURITY_PROPERTIES = I18N.getStringValue(configBundle, "security.path", "");
	/**
	 * Name of a JVM system property whose value is prepended to configPath and optionsPath. For
	 * example, with that property set to /srv/cfg and config.path set to /config.properties, the
	 * file read is /srv/cfg/config.properties; an unset property prepends nothing.
	 */
	public static String CUSTOM_PATH_SYSVAR = I18N.getStringValue(configBundle, "path.sysvar", "");

	public static String PWD_CRYPT_ALG = I18N.getStringValue(optionsBundle, "PWD_CRYPT_ALG", "MD5"); // Algoritmo de
																										// encriptado
																										// del
																										// password o
																										// HASH
	public static String APP_ENCODING = I18N.getStringValue(optionsBundle, "APP_ENCODING", "ISO-8859-1");
	public static String JAVA_ENCODING = I18N.getStringValue(optionsBundle, "JAVA_ENCODING", "ISO-8859-1");
	public static String USE_TIMEZONE = I18N.getStringValue(optionsBundle, "USE_TIMEZONE", "0");
	/**
	 * Read with the bundle's boolean parser here, but with Boolean.parseBoolean when the external
	 * options file is read, so there only true, in any case, enables it.
	 */
	public static boolean DISABLE_BI_QUEUE_CONSUMER = I18N
			.getBooleanValue(optionsBundle, "DISABLE_BI_QUEUE_CONSUMER", false);
	/**
	 * File name, under APP_PATH/templates, of the TrueType font that the static block loads into
	 * APIA_TTF_FONT and APIA_TTF_BASE_FONT.
	 */
	private static String fontPdfName = I18N.getStringValue(optionsBundle, "FONT_PDF", "ARIALUNI.TTF");
	public static String NODE_NAME = I18N.getStringValue(optionsBundle, "NODE_NAME", "");
	public static String COUNTRY = I18N.getStringValue(optionsBundle, "COUNTRY", "");
	/**
	 * From the bundle, BooleanUtils decides the value; from the external options file, only the
	 * exact strings Y or true count.
	 */
	public static boolean ZIP_LOGS = BooleanUtils
			.isTrue(I18N.getStringValue(optionsBundle, "ZIP_LOGS", "N"));
	private static String forbiddenEnvironments = I18N.getStringValue(optionsBundle, "FORBIDDEN_ENVIRONMENTS", ""); // Ambientes
																													// donde
																													// el
																													// contador
																													// de
																													// usuarios
																													// logueados
																													// y
																													// aplicacion
																													// de
																													// firmas
																													// no
																													// estan
																													// activos.
	public static String[] FORBIDDEN_ENVIRONMENTS = null;
	/**
	 * Flags read with "Y".equals are case-sensitive, so y or yes leave them false.
	 */
	public static boolean DISABLE_WELSAREN = "Y".equals(I18N.getStringValue(optionsBundle, "WELSAREN_AGENT_DISABLED", "N"));
	/**
	 * Decides whether APP_PATH and ROOT_PATH come from the bundle instead of from the class
	 * location. The external options file's value is read only after that choice has been made,
	 * and then matters only for the config-file path override.
	 */
	public static boolean FORCE_LOAD_PATH_FROM_PROPERTIES = "Y".equals(I18N.getStringValue(optionsBundle, "FORCE_LOAD_PATH_FROM_PROPERTIES", "N"));
	public static boolean FORCE_BLACK_CAMPAIGN = BooleanUtils
			.isTrue(I18N.getStringValue(optionsBundle, "FORCE_BLACK_CAPAIGN", "false"));
	public static boolean ENCRIPT_PARAMETER_PASSWORDS = BooleanUtils
			.isTrue(I18N.getStringValue(optionsBundle, "ENCRIPT_PARAMETER_PASSWORDS", "false"));
	public static String CUSTOM_TINYMCE_PATH = I18N.getStringValue(optionsBundle, "CUSTOM_TINYMCE_PATH", ""); // Path de
																												// tinymce
																												// personalizado
	public static int BPMN_TIMER_SLEEP = I18N.getIntegerValue(optionsBundle, "BPMN_TIMER_SLEEP", 10000); // Tiempo de
																											// espera
																											// del
																											// nodo
																											// timer
																											// de
																											// BPMN
	public static boolean BPMN_CAN_USE_NON_BPMN_SUBPROCESSES = "Y"
			.equals(I18N.getStringValue(optionsBundle, "BPMN_CAN_USE_NON_BPMN_SUBPROCESSES", "N"));
	public static int LOG_SQL_WITH_MORE_THAN_REGISTRIES = I18N.getIntegerValue(optionsBundle,
			"LOG_SQL_WITH_MORE_THAN_REGISTRIES", 1000);
	public static boolean PRIMARY_SEPARATOR_IN_BODY = "Y"
			.equals(I18N.getStringValue(optionsBundle, "PRIMARY_SEPARATOR_IN_BODY", "N"));
	public static String X_FRAME_OPTIONS = I18N.getStringValue(optionsBundle, "X_FRAME_OPTIONS", "SAMEORIGIN");
	public static String VERIFIERS_INACTIVITY = I18N.getStringValue(optionsBundle, "VERIFIERS_INACTIVITY", ""); // Indicar
																													// la
																													// hora
																													// a
																													// la
																													// que
																													// se
																													// desea
																													// dejar
																													// inactivo
																													// el
																													// cueteo
																													// de
																													// verificadores
																													// y la
																													// cantidad de
																													// hs que
																													// se dejara
																													// inactivo.
																													// Formato
																													// ej: "04;8" -
																													// deja
																													// inactivo
																													// el
																													// cruce
																													// desde
																													// las
																													// 4hs de la
																													// mañana
																													// hasta las 12hs
																													// del
																													// mediodia.
	public static int NUMBER_OF_DIGITS_KB = I18N.getIntegerValue(optionsBundle, "NUMBER_OF_DIGITS_KB", 0); // Cantidad de
																											// digitos
																											// de
																											// cada
																											// soporte
																											// de
																											// clave
																											// a
																											// omitir
																											// al
																											// encriptarla.
	public static boolean USE_CAPTCHA = "Y".equals(I18N.getStringValue(optionsBundle, "USE_CAPTCHA", "N")); // Activacion
																											// de
																											// captchas
	public static boolean SHOW_APIA_CONN_IN_WID_DESIGN = "Y"
			.equals(I18N.getStringValue(optionsBundle, "SHOW_APIA_CONN_IN_WID_DESIGN", "Y"));
	public static String TRUSTED_APIA_URL = I18N.getStringValue(optionsBundle, "TRUSTED_APIA_URL", ""); // URL para
																										// inicializar
																										// confianza
																										// en
																										// certificados
																										// de Apia
																										// Factory
	public static String FORCED_CLASSES_BC_PATH = I18N.getStringValue(optionsBundle, "FORCED_CLASSES_BC_PATH", ""); // Path
																													// forzado
																													// modulos
																													// bouncy
	public static String FORCED_LIB_BC_PATH = I18N.getStringValue(optionsBundle, "FORCED_LIB_BC_PATH", "");
	public static int LICENCE_OVERDUE_ADVICE_DAYS = I18N.getIntegerValue(optionsBundle, "LICENCE_OVERDUE_ADVICE_DAYS",
			100); // Cantidad de dias para mostrar un aviso en el momento de ingresar al cliente sobre cuantos dias le
					// quedan a la licencia.
	public static String SIGNATURE_IMPLEMENTATION = I18N.getStringValue(optionsBundle, "SIGNATURE_IMPLEMENTATION",
			"biz.lanrevik.apia.signature.NativeApiaSignature"); // EPES: biz.lanrevik.apia.signature.epes.EpesSignature,
																// NATIVE: biz.lanrevik.apia.signature.NativeApiaSignature
	public static String SIGNATURE_PAGE_DEFAULT = I18N.getStringValue(optionsBundle, "SIGNATURE_PAGE_DEFAULT",
			"digitalSignatureApplet/applet.jsp");
	public static String SIGNATURE_PAGE_CHROME = I18N.getStringValue(optionsBundle, "SIGNATURE_PAGE_CHROME",
			"digitalSignatureApplet/extension/chromeSignature.jsp");
	public static String SIGNATURE_PAGE_FIREFOX = I18N.getStringValue(optionsBundle, "SIGNATURE_PAGE_FIREFOX",
			"digitalSignatureApplet/extension/firefoxSignature.jsp");
	public static String SIGNATURE_PAGE_IE = I18N.getStringValue(optionsBundle, "SIGNATURE_PAGE_IE", "");
	public static String SIGNATURE_PAGE_EDGE = I18N.getStringValue(optionsBundle, "SIGNATURE_PAGE_EDGE",
			"digitalSignatureApplet/extension/edgeSignature.jsp");
	public static String SIGNATURE_PAGE_OPERA = I18N.getStringValue(optionsBundle, "SIGNATURE_PAGE_OPERA", "");
	public static String SIGNATURE_PAGE_SAFARI = I18N.getStringValue(optionsBundle, "SIGNATURE_PAGE_SAFARI", "");
	/**
	 * Unlike most Y/N flags here, this one defaults to Y, so it is true unless the key holds
	 * something other than exactly Y.
	 */
	public static boolean DISABLE_CAMPAIGN_CACHE = "Y".equals(I18N.getStringValue(optionsBundle, "DISABLE_CAMPAIGN_CACHE", "Y"));

	// FACEBOOK LOGIN
	public static String FB_PUBLISHED_URL = I18N.getStringValue(facebookLoginBundle, "FB_PUBLISHED_URL", "");
	/**
	 * Per-provider login settings are read only from their bundles; neither external file in the
	 * static block overrides them.
	 */
	public static String FB_APP_ID = I18N.getStringValue(facebookLoginBundle, "FB_APP_ID", "");
	public static String FB_SECRET = I18N.getStringValue(facebookLoginBundle, "FB_SECRET", "");
	public static String FB_LOGIN_ENVS = I18N.getStringValue(facebookLoginBundle, "FB_LOGIN_ENVS", "");
	public static String FB_LOGIN_POOLS = I18N.getStringValue(facebookLoginBundle, "FB_LOGIN_POOLS", "");
	public static String FB_LOGIN_PROFILES = I18N.getStringValue(facebookLoginBundle, "FB_LOGIN_PROFILES", "");

	// Google+ LOGIN
	public static String GOOGLE_PUBLISHED_URL = I18N.getStringValue(googleLoginBundle, "GOOGLE_PUBLISHED_URL", "");
	public static String GOOGLE_APP_ID = I18N.getStringValue(googleLoginBundle, "GOOGLE_APP_ID", "");
	public static String GOOGLE_SECRET = I18N.getStringValue(googleLoginBundle, "GOOGLE_SECRET", "");
	public static String GOOGLE_LOGIN_ENVS = I18N.getStringValue(googleLoginBundle, "GOOGLE_LOGIN_ENVS", "");
	public static String GOOGLE_LOGIN_POOLS = I18N.getStringValue(googleLoginBundle, "GOOGLE_LOGIN_POOLS", "");
	public static String GOOGLE_LOGIN_PROFILES = I18N.getStringValue(googleLoginBundle, "GOOGLE_LOGIN_PROFILES", "");

	// Linkedin LOGIN
	public static String LINKEDIN_PUBLISHED_URL = I18N.getStringValue(linkedinLoginBundle, "LINKEDIN_PUBLISHED_URL", "");
	public static String LINKEDIN_APP_ID = I18N.getStringValue(linkedinLoginBundle, "LINKEDIN_APP_ID", "");
	public static String LINKEDIN_SECRET = I18N.getStringValue(linkedinLoginBundle, "LINKEDIN_SECRET", "");
	public static String LINKEDIN_LOGIN_ENVS = I18N.getStringValue(linkedinLoginBundle, "LINKEDIN_LOGIN_ENVS", "");
	public static String LINKEDIN_LOGIN_POOLS = I18N.getStringValue(linkedinLoginBundle, "LINKEDIN_LOGIN_POOLS", "");
	public static String LINKEDIN_LOGIN_PROFILES = I18N.getStringValue(linkedinLoginBundle, "LINKEDIN_LOGIN_PROFILES",
			"");

	// SAML LOGIN
	public static String SAML_LOGIN_ENVS = I18N.getStringValue(samlLoginBundle, "SAML_LOGIN_ENVS", "");
	public static String SAML_LOGIN_POOLS = I18N.getStringValue(samlLoginBundle, "SAML_LOGIN_POOLS", "");
	public static String SAML_LOGIN_PROFILES = I18N.getStringValue(samlLoginBundle, "SAML_LOGIN_PROFILES", "");
	public static String SAML_PANEL_IMAGE = I18N.getStringValue(samlLoginBundle, "SAML_PANEL_IMAGE", "");
	public static String SAML_LINK_TEXT_LABEL = I18N.getStringValue(samlLoginBundle, "SAML_LINK_TEXT_LABEL", "");
	public static String SAML_NAME_ID = I18N.getStringValue(samlLoginBundle, "SAML_NAME_ID", "SAML_NameID");
	public static String SAML_SESSION_INDEX = I18N.getStringValue(samlLoginBundle, "SAML_SESSION_INDEX",
			"SAML_SessionIndex");

	/* attributes with environment info */
	public static String DB_CRYPT_OBJECT = I18N.getStringValue(configBundle, "Db.configuration", null);
	public static String DB_IMPLEMENTATION = I18N.getStringValue(configBundle, "Db.implementation", null);
	public static String DB_URL = I18N.getStringValue(configBundle, "Db.url", null);
	public static String DB_USR = I18N.getStringValue(configBundle, "Db.usr", null);
	public static String DB_PWD = I18N.getStringValue(configBundle, "Db.pwd", "");
	static {
		if (DB_CRYPT_OBJECT != null) {
			DB_PWD = CryptUtils.decript(DB_PWD, DB_CRYPT_OBJECT);
		} else {
			DB_PWD = I18N.getDecriptedValue(configBundle, "Db.pwd", "");
		}
	}
	public static String DB_INSTALLER_USR = I18N.getStringValue(configBundle, "Db.insusr", null);
	public static String DB_INSTALLER_PWD = I18N.getDecriptedValue(configBundle, "Db.inspwd", "");
	/**
	 * -1 is the default for both connection counts when their keys are absent.
	 */
	public static int DB_MAX_CONNECTIONS = I18N.getIntegerValue(configBundle, "Db.maxConnections", -1);
	public static int DB_MIN_CONNECTIONS = I18N.getIntegerValue(configBundle, "Db.minConnections", -1);
	public static int DB_MAX_WAIT_TIME_MILISEC = I18N.getIntegerValue(configBundle, "Db.maxWaitTimeMilisec", 1000);
	/**
	 * Defaults to whatever DB_MIN_CONNECTIONS holds at this point, which works only because that
	 * field is declared and initialized above. With Db.minConnections=5 and no
	 * Db.maxIdleConnections, this becomes 5.
	 */
	public static int DB_MAX_IDLE_CONNECTIONS = I18N.getIntegerValue(configBundle, "Db.maxIdleConnections",
			DB_MIN_CONNECTIONS);
	public static boolean DB_DBforI = I18N.getBooleanValue(configBundle, "Db.db2fori", false);
	/**
	 * Read as a long here, but parsed with Integer.parseInt when the external config file is read.
	 * There, a value outside int range throws NumberFormatException, which ends the rest of the
	 * static try block.
	 */
	public static long DB_CONN_RENEW_TIME = I18N.getLongValue(configBundle, "Db.conRenewTime", 5000L);
	/**
	 * Fixed pool type, not read from any bundle; the static block assigns it the same value again.
	 */
	public static String DB_POOL_IMPLEMENTATION = "JAKARTA";
	/**
	 * Copy of the minimum connection count, taken now and taken again after the external config
	 * file replaces DB_MIN_CONNECTIONS.
	 */
	public static int DB_TEST_PER_EVICTION = DB_MIN_CONNECTIONS;
	public static long DB_CON_WAIT_TIMEOUT = I18N.getLongValue(configBundle, "Db.connection_timeout", 1000L);
	public static long DB_POOL_CLEANER = 30000;
	public static long TIME_BETWEEN_EVICTION_RUNS = I18N.getLongValue(configBundle, "Db.timeBetweenEvictionsRun",
			60000L);

	public static int RESERV_NUMBER_LOOKBACK = 500;

	/**
	 * Stays null unless FORCE_LOAD_PATH_FROM_PROPERTIES makes the static block read rootPath.
	 * Otherwise only APP_PATH is derived, from the location of this class.
	 */
	public static String ROOT_PATH = null;
	public static String APP_PATH = "";
	public static String PORT = I18N.getStringValue(configBundle, "port", null);
	public static boolean SSL = I18N.getBooleanValue(configBundle, "ssl");

	public static String NAME_LOGGER = "DebugLogger";
	public static String NAME_SHELL_COMMANDS_LOGGER = "CommandsLogger";

	public static String DEBUG_LOG_FILE = I18N.getStringValue(configBundle, "debugLogFile", "debugLogFile");
	public static String LOG_DIRECTORY = I18N.getStringValue(configBundle, "logDir", null);
	/**
	 * When logDir is set, the default is LOG_DIRECTORY/commands.log; for example
	 * logDir=/var/log/app gives /var/log/app/commands.log. Without logDir the default is the
	 * literal commandsLogFile.
	 */
	public static String SHELL_COMMANDS_LOG_FILE = I18N.getStringValue(configBundle, "commandsLogFile",
			(LOG_DIRECTORY != null ? LOG_DIRECTORY + "/commands.log" : "commandsLogFile"));
	public static boolean LOG_TO_CONSOLE = I18N.getBooleanValue(configBundle, "logToConsole");

	/**
	 * Falls back to the JVM temp directory. The Lucene lock directory, the WebDAV repository path
	 * and the unzip folders for signature installers are all placed under it.
	 */
	public static String TMP_FILE_STORAGE = I18N.getStringValue(configBundle, "tmpFileStorage",
			java.lang.System.getProperty("java.io.tmpdir"));

	public static String MONITOR_XML_DIR = I18N.getStringValue(configBundle, "dispatcherXMLDir", "dispatcherXMLDir");

	public static boolean SERVER_MODE = I18N.getBooleanValue(configBundle, "serverMode"); // Util deshabilitar en el
																							// caso de estar en testing,
																							// este modo activado cancela
																							// todo procedimiento pedido
																							// por la interface de usuario
	public static boolean TESTING_MODE = I18N.getBooleanValue(configBundle, "testingMode");

	/**
	 * Filled by the static block from APP_PATH/templates/fontPdfName; if loading fails it stays
	 * null and the failure is only logged.
	 */
	public static Font APIA_TTF_FONT = null;
	public static BaseFont APIA_TTF_BASE_FONT = null;

	public static boolean disableBpmnTime = I18N.getBooleanValue(configBundle, "disableBPMNTimer");

	/** Password with which the server side logs in to the chat server, Base64 as Db.pwd. */
	public static String APIACHAT_PWD = I18N.getDecriptedValue(configBundle, "ApiaChat.pwd", "");

	public static String DIGITAL_SIGNATURE_VERSION = null;
	/**
	 * Maps lower-case browser names (chrome, firefox, edge) to the extension version found by
	 * loadDigitalSignatureVersion; an empty string means the version could not be read.
	 */
	public static Map<String, String> EXTENSIONS_SIGNATURE_VERSION = new HashMap<String, String>();

	public static String CAPTCHA_AUDIOS_DEFAULT_PATH = "";

	/**
	 * Computed from the bundle's TMP_FILE_STORAGE here, and computed again when the external
	 * config file changes that value, so it keeps following the temp directory.
	 */
	public static String WEBDAV_REPOSITORY_LOCATION = TMP_FILE_STORAGE + File.separator + "ApiaWebdavRepository";

	/**
	 * Must exist before the second static block adds the key names of the forbiddenFunctionalities
	 * bundle.
	 */
	public static Collection<String> FORBIDDEN_FUNCTIONALITIES = new ArrayList<String>();

	public static Integer MAX_RESULT_EXE = I18N.getIntegerValue(optionsBundle, "MAX_RESULT_EXE", 1000); // maximo
																										// resultados
																										// utilizados
																										// por custom
																										// exe

	public static String VIRUS_CHECK_COMMAND = I18N.getStringValue(optionsBundle, "virusCheckCommand", "");
	public static String VIRUS_CHECK_PATTERN = I18N.getStringValue(optionsBundle, "virusCheckPattern", "");
	public static boolean MAGIC_BYTES_CHECK = I18N.getBooleanValue(optionsBundle, "magicBytesCheck");

	// Must be created before initHelp() runs in the static block below
	public static Collection<String> helpFiles = new ArrayList<String>();

	static {
		// Every step in this try shares one catch. An unchecked exception, such as
		// NumberFormatException from a bad number in an external file or an index error while
		// deriving APP_PATH, skips the remaining steps through the font loading and is only
		// printed. The calls after the try still run.
		try {
			// Cargo archivo
			// *************************

			java.lang.System.out.println("*****************************");
			java.lang.System.out.println("Starting Apia " + DogmaConstants.APIA_VERSION + " - "
					+ DogmaConstants.APIA_DATE);
			java.lang.System.out.println("*****************************");

			// propiedades de config.properties
			Properties propsConfig = null;
			// The external config file is read only when config.path is non-empty; its values then
			// replace the bundle values field by field.
			if ((configPath != null) && (configPath.length() > 0)) {

				if (CUSTOM_PATH_SYSVAR != null && CUSTOM_PATH_SYSVAR.length() > 0) {
					java.lang.System.out.println("------CUSTOM_PATH_SYSVAR=" + CUSTOM_PATH_SYSVAR);
					String sysVar = java.lang.System.getProperty(CUSTOM_PATH_SYSVAR, "");
					java.lang.System.out.println("------CUSTOM_PATH_SYSVAR value =" + sysVar);
					configPath = sysVar + configPath;
				}

				java.lang.System.out
						.println("*********loading custom config.properties from " + configPath + "********************\n");
				// A key missing from this file resets its field to the hard-coded default given
				// here, not to the value already read from the bundle. For example, a file without
				// Db.maxWaitTimeMilisec sets DB_MAX_WAIT_TIME_MILISEC back to 1000. If load throws
				// an IOException, it is logged and every bundle value is kept.
				try {
					propsConfig = new Properties();
					propsConfig.load(new FileInputStream(configPath));
					// logDir is read first so that the commands log default further down can be
					// built from it.
					LOG_DIRECTORY = propsConfig.getProperty("logDir", null);
					DB_CRYPT_OBJECT = propsConfig.getProperty("Db.configuration", null);
					DB_IMPLEMENTATION = propsConfig.getProperty("Db.implementation", null);
					DB_URL = propsConfig.getProperty("Db.url", null);
					DB_USR = propsConfig.getProperty("Db.usr", null);
					// Decrypted as in the first static block: with the crypt object if
					// Db.configuration is set, otherwise with the single-argument
					// CryptUtils.decript.
					DB_PWD = propsConfig.getProperty("Db.pwd", "");
					if (DB_CRYPT_OBJECT != null) {
						DB_PWD = CryptUtils.decript(DB_PWD, DB_CRYPT_OBJECT);
					} else {
						DB_PWD = CryptUtils.decript(propsConfig.getProperty("Db.pwd", ""));
					}

					DB_INSTALLER_USR = propsConfig.getProperty("Db.insusr", null);
					DB_INSTALLER_PWD = CryptUtils.decript(propsConfig.getProperty("Db.inspwd", ""));
					DB_MAX_CONNECTIONS = Integer.parseInt(propsConfig.getProperty("Db.maxConnections", "-1"));
					DB_MIN_CONNECTIONS = Integer.parseInt(propsConfig.getProperty("Db.minConnections", "-1"));
					DB_MAX_WAIT_TIME_MILISEC = Integer
							.parseInt(propsConfig.getProperty("Db.maxWaitTimeMilisec", "1000"));
					// Falls back to the minimum just parsed from this file, not to the bundle
					// value.
					DB_MAX_IDLE_CONNECTIONS = Integer.parseInt(propsConfig.getProperty("Db.maxIdleConnections",
							String.valueOf(DB_MIN_CONNECTIONS)));
					DB_DBforI = BooleanUtils.isTrue(propsConfig.getProperty("Db.db2fori", "false"));
					DB_CONN_RENEW_TIME = Integer.parseInt(propsConfig.getProperty("Db.conRenewTime", "5000"));
					DB_POOL_IMPLEMENTATION = "JAKARTA";
					DB_TEST_PER_EVICTION = DB_MIN_CONNECTIONS;
					DB_CON_WAIT_TIMEOUT = Integer.parseInt(propsConfig.getProperty("Db.connection_timeout", "1000"));
					TIME_BETWEEN_EVICTION_RUNS = Integer
							.parseInt(propsConfig.getProperty("Db.timeBetweenEvictionsRun", "60000"));
					PORT = propsConfig.getProperty("port", null);
					SSL = BooleanUtils.isTrue(propsConfig.getProperty("ssl", "false"));
					DEBUG_LOG_FILE = propsConfig.getProperty("debugLogFile", "debugLogFile");
					SHELL_COMMANDS_LOG_FILE = propsConfig.getProperty("commandsLogFile",
							(LOG_DIRECTORY != null ? LOG_DIRECTORY + "/commands.log" : "commandsLogFile"));
					LOG_TO_CONSOLE = BooleanUtils.isTrue(propsConfig.getProperty("logToConsole", "false"));
					TMP_FILE_STORAGE = propsConfig.getProperty("tmpFileStorage",
							java.lang.System.getProperty("java.io.tmpdir"));
					MONITOR_XML_DIR = propsConfig.getProperty("dispatcherXMLDir", "dispatcherXMLDir");
					SERVER_MODE = BooleanUtils.isTrue(propsConfig.getProperty("serverMode", "false"));
					TESTING_MODE = BooleanUtils.isTrue(propsConfig.getProperty("testingMode", "false"));
					disableBpmnTime = BooleanUtils.isTrue(propsConfig.getProperty("disableBPMNTimer", "false"));
					// Recomputed because TMP_FILE_STORAGE may have just changed.
					WEBDAV_REPOSITORY_LOCATION = TMP_FILE_STORAGE + File.separator + "ApiaWebdavRepository";
				} catch (IOException e) {
					e.printStackTrace();
					Log.error(
							"ERROR LOADING CUSTOM config.properties, check value of parameter 'config.path' in config.properties. Error message: "
									+ e.getMessage());
				}
			}

			// Uses the flag as read from the bundle, because the options file has not been read
			// yet.
			if (FORCE_LOAD_PATH_FROM_PROPERTIES) {
				java.lang.System.out.println("Loading app path form properties");
				APP_PATH = I18N.getStringValue(configBundle, "appPath", null);
				ROOT_PATH = I18N.getStringValue(configBundle, "rootPath", null);
			} else {
				// Derives APP_PATH from the URL of this class's code source by cutting the scheme
				// prefix and everything from the last /WEB-INF/. Only %20 is turned back into a
				// space; other escapes stay as they are.
				String path = Configuration.class.getProtectionDomain().getCodeSource().getLocation().toString();
				path = path.replace("%20", " "); // Necesario porque hay caracteres especiales que estan con codigo.

				// Number of prefix characters to drop: 5 for file: on other systems, 6 on Windows
				// where file:/ precedes the drive letter, 4 for vfs: elsewhere and 5 for vfs:/ on
				// Windows. For example, file:/opt/app/WEB-INF/classes/ becomes
				// /opt/app/WEB-INF/classes/ and then /opt/app.
				int initPos = 5;
				if (java.lang.System.getProperty("os.name").toUpperCase().indexOf("WINDOWS") >= 0)
					if (path.indexOf("vfs:") > -1)
						initPos = 5;
					else
						initPos = 6;
				else if (path.indexOf("vfs:") > -1)
					initPos = 4;
				// A jar: wrapper adds four more characters, so
				// jar:file:/opt/app/WEB-INF/lib/x.jar!/ is cut at 9 to
				// /opt/app/WEB-INF/lib/x.jar!/, which still yields /opt/app.
				if (path.startsWith("jar:"))
					initPos += 4;
				path = path.substring(initPos);
				// Throws when the location contains no /WEB-INF/, because lastIndexOf then returns
				// -1; the outer catch absorbs it and APP_PATH stays empty.
				APP_PATH = path.substring(0, path.lastIndexOf("/WEB-INF/"));
				java.lang.System.out.println("application path = " + APP_PATH);
			}

			// The chart font comes from the bundle first and may be replaced by CHART_FONT from
			// the external options file; an empty value leaves the chart's own font untouched.
			String font = I18N.getStringValue(optionsBundle, "CHART_FONT", null);
			if (StringUtil.notEmpty(font))
				LanrevikChart.FONT = font;

			// propiedades de options.properties
			if (optionsPath != null && optionsPath.length() > 0) {

				// Prefixes optionsPath with the same system property value used for configPath.
				if (CUSTOM_PATH_SYSVAR != null && CUSTOM_PATH_SYSVAR.length() > 0) {
					String sysVar = java.lang.System.getProperty(CUSTOM_PATH_SYSVAR, "");
					optionsPath = sysVar + optionsPath;
				}

				java.lang.System.out
						.println("*********loading custom options.properties from " + optionsPath + "********************\n");
				try {
					Properties props = new Properties();
					// As with the config file, a key absent here resets its field to the literal
					// default below rather than to the bundle value.
					props.load(new FileInputStream(optionsPath));
					PWD_CRYPT_ALG = props.getProperty("PWD_CRYPT_ALG", "MD5");
					APP_ENCODING = props.getProperty("APP_ENCODING", "ISO-8859-1");
					JAVA_ENCODING = props.getProperty("JAVA_ENCODING", "ISO-8859-1");
					USE_TIMEZONE = props.getProperty("USE_TIMEZONE", "0");
					DISABLE_BI_QUEUE_CONSUMER = Boolean
							.parseBoolean(props.getProperty("DISABLE_BI_QUEUE_CONSUMER", "false"));
					fontPdfName = props.getProperty("FONT_PDF", "ARIALUNI.TTF");
					NODE_NAME = props.getProperty("NODE_NAME", "");
					COUNTRY = props.getProperty("COUNTRY", "");
					// Accepts only the exact strings Y and true, while the bundle read above uses
					// BooleanUtils.
					ZIP_LOGS = "Y".equals(props.getProperty("ZIP_LOGS", "N"))
							|| "true".equals(props.getProperty("ZIP_LOGS", "N"));
					forbiddenEnvironments = props.getProperty("FORBIDDEN_ENVIRONMENTS", "");
					DISABLE_WELSAREN = "Y".equals(props.getProperty("WELSAREN_AGENT_DISABLED", "N"));
					// Read here so the path override after the field list can use this file's
					// value. A value of N does not undo paths already loaded from the bundle.
					FORCE_LOAD_PATH_FROM_PROPERTIES = "Y".equals(props.getProperty("FORCE_LOAD_PATH_FROM_PROPERTIES", "N"));
					CUSTOM_TINYMCE_PATH = props.getProperty("CUSTOM_TINYMCE_PATH", "");
					FORCE_BLACK_CAMPAIGN = BooleanUtils.isTrue(props.getProperty("FORCE_BLACK_CAPAIGN", "false"));
					ENCRIPT_PARAMETER_PASSWORDS = BooleanUtils
							.isTrue(props.getProperty("ENCRIPT_PARAMETER_PASSWORDS", "false"));
					BPMN_TIMER_SLEEP = Integer.parseInt(props.getProperty("BPMN_TIMER_SLEEP", "10000"));
					BPMN_CAN_USE_NON_BPMN_SUBPROCESSES = "Y"
							.equals(props.getProperty("BPMN_CAN_USE_NON_BPMN_SUBPROCESSES", "N"));
					LOG_SQL_WITH_MORE_THAN_REGISTRIES = Integer
							.parseInt(props.getProperty("LOG_SQL_WITH_MORE_THAN_REGISTRIES", "1000"));
					PRIMARY_SEPARATOR_IN_BODY = "Y".equals(props.getProperty("PRIMARY_SEPARATOR_IN_BODY", "N"));
					VERIFIERS_INACTIVITY = props.getProperty("VERIFIERS_INACTIVITY", "");
					X_FRAME_OPTIONS = props.getProperty("X_FRAME_OPTIONS", "SAMEORIGIN");
					TRUSTED_APIA_URL = props.getProperty("TRUSTED_APIA_URL", "");
					FORCED_CLASSES_BC_PATH = props.getProperty("FORCED_CLASSES_BC_PATH", "");
					FORCED_LIB_BC_PATH = props.getProperty("FORCED_LIB_BC_PATH", "");
					LICENCE_OVERDUE_ADVICE_DAYS = Integer
							.parseInt(props.getProperty("LICENCE_OVERDUE_ADVICE_DAYS", "100"));
					NUMBER_OF_DIGITS_KB = Integer.parseInt(props.getProperty("NUMBER_OF_DIGITS_KB", "0"));
					USE_CAPTCHA = "Y".equals(props.getProperty("USE_CAPTCHA", "N"));
					// Replaced after the try by the audios/captcha folder under APP_PATH.
					CAPTCHA_AUDIOS_DEFAULT_PATH = props.getProperty("AUDIO_CAPTCHA_PATH", null);
					SHOW_APIA_CONN_IN_WID_DESIGN = "Y"
							.equals(props.getProperty("SHOW_APIA_CONN_IN_WID_DESIGN", "Y"));
					DISABLE_CAMPAIGN_CACHE = "Y".equals(props.getProperty("DISABLE_CAMPAIGN_CACHE", "Y"));

					MAX_RESULT_EXE = Integer.valueOf(props.getProperty("MAX_RESULT_EXE", "1000"));

					VIRUS_CHECK_COMMAND = props.getProperty("virusCheckCommand", "");
					VIRUS_CHECK_PATTERN = props.getProperty("virusCheckPattern", "");
					MAGIC_BYTES_CHECK = BooleanUtils.isTrue(props.getProperty("magicBytesCheck", "false"));

					// Path override from the external config file, which needs this flag from the
					// options file and the config-file branch to have run. propsConfig is created
					// even when its load failed, and getProperty has no default here, so a missing
					// appPath or rootPath makes the field null.
					if (FORCE_LOAD_PATH_FROM_PROPERTIES && propsConfig != null) {
						java.lang.System.out.println("Loading app path form properties");
						APP_PATH = propsConfig.getProperty("appPath");
						ROOT_PATH = propsConfig.getProperty("rootPath");
					}

					font = props.getProperty("CHART_FONT", null);
					if (StringUtil.notEmpty(font))
						LanrevikChart.FONT = font;

				} catch (IOException e) {
					e.printStackTrace();
					Log.error(
							"ERROR LOADING CUSTOM options.properties, check value of parameter 'options.path' in config.properties. Error message: "
									+ e.getMessage());
				}
			}

			DB_POOL_IMPLEMENTATION = "JAKARTA";

			if (SERVER_MODE) {
				Log.debug("SERVER MODE ENABLED");
			}
			// USE_TIMEZONE holds hours[:minutes], and the value 0 leaves the JVM default zone
			// alone. Any other accepted offset is applied as a fixed SimpleTimeZone that keeps the
			// current zone ID but has no daylight-saving rules.
			if (!"0".equals(USE_TIMEZONE)) {
				TimeZone t = TimeZone.getDefault();
				int result = 0;
				// Only the first two parts are used; anything after a second colon is ignored.
				String[] tmz = USE_TIMEZONE.split(":");
				if (tmz[0] != null) {
					// The hours must parse and lie between -14 and 14, or nothing is changed.
					if (!isInteger(tmz[0]) || Integer.valueOf(tmz[0]) > 14 || Integer.valueOf(tmz[0]) < -14) {
						Log.error("\n\nInvalid timezone value: " + USE_TIMEZONE + ". Timezone not setted.");
						java.lang.System.out.println("\n\nInvalid timezone value: " + USE_TIMEZONE + ". Timezone not setted.");
					} else {
						// Hours to milliseconds: -3 gives -10800000.
						result = Integer.parseInt(tmz[0]) * 60 * 60 * 1000;
						if (tmz.length > 1 && tmz[1] != null) {
							if (isInteger(tmz[1])) {
								// Minutes are added when the hour offset is positive and
								// subtracted otherwise: -3:30 gives -10800000 - 1800000 =
								// -12600000, and 5:45 gives 18000000 + 2700000 = 20700000.
								if (result > 0)
									result += Integer.parseInt(tmz[1]) * 60 * 1000;
								else
									result -= Integer.parseInt(tmz[1]) * 60 * 1000;
							} else {
								result = 0;
								Log.error("\n\nInvalid timezone value: " + USE_TIMEZONE + ". Timezone not setted.");
								java.lang.System.out.println("\n\nInvalid timezone value: " + USE_TIMEZONE + ". Timezone not setted.");
							}
						}
					}
				}
				// An offset of 0, including one reset by an invalid minute part, leaves the
				// default zone untouched.
				if (result != 0) {
					String id = t.getID();
					TimeZone.setDefault(new SimpleTimeZone(result, id));
				}
			}

			// Points Lucene's lock directory at the temp storage, using the value after any
			// external override.
			System.setProperty("org.apache.lucene.lockDir", TMP_FILE_STORAGE);

			// Split on commas without trimming, so spaces around names stay part of them; an empty
			// value leaves FORBIDDEN_ENVIRONMENTS null rather than an empty array.
			if (forbiddenEnvironments.length() > 0) {
				FORBIDDEN_ENVIRONMENTS = forbiddenEnvironments.split(",");
			}

			// The AWT font and the iText base font load in separate try blocks, so a failure in
			// one does not stop the other. Both read the same file; the base font uses Identity-H
			// encoding with embedding enabled.
			try {
				APIA_TTF_FONT = Font
						.createFont(Font.TRUETYPE_FONT,
								new File(
										APP_PATH + File.separator + "templates" + File.separator + fontPdfName));
			} catch (Exception e) {
				Log.error("Error loding Apia Font (font is required): " + com.st.util.StringUtil.toString(e));
			}

			try {
				APIA_TTF_BASE_FONT = BaseFont.createFont(
						APP_PATH + File.separator + "templates" + File.separator + fontPdfName,
						BaseFont.IDENTITY_H, true);
			} catch (Exception e) {
				Log.error("Error loding Apia Font (font is required): " + com.st.util.StringUtil.toString(e));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// These run after the try whatever happened inside it, so they use whatever APP_PATH and
		// TMP_FILE_STORAGE hold at this point, possibly the empty default path.
		initHelp();
		loadDigitalSignatureVersion();
		// Overwrites any AUDIO_CAPTCHA_PATH value read from the options file with audios/captcha
		// under APP_PATH.
		CAPTCHA_AUDIOS_DEFAULT_PATH = APP_PATH + File.separator + "audios" + File.separator + "captcha";

		// Only the keys of the forbiddenFunctionalities bundle are used; their values are ignored.
		Enumeration<String> forbiddenKeys = forbiddenFunctionalitiesBundle.getKeys();
		if (forbiddenKeys != null) {
			while (forbiddenKeys.hasMoreElements()) {
				String key = forbiddenKeys.nextElement();
				FORBIDDEN_FUNCTIONALITIES.add(key);
				java.lang.System.out.println("Forbidden functionality: " + key);
			}
		}

	}

	/**
	 * Private, so the class is used only through its static members.
	 */
	private Configuration() {
	}

	/**
	 * Returns false for anything Integer.parseInt rejects, including null, empty text, decimals
	 * and values outside int range; a leading + or - is accepted.
	 */
	public static boolean isInteger(String s) {
		try {
			Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return false;
		}
		// only got here if we didn't return false
		return true;
	}

	/**
	 * Looks up logActivity.<model> in the configDao bundle and returns one of three results: null
	 * when the key is missing, false only for the exact text false, and true for any other value,
	 * so FALSE or no both give true.
	 */
	public static Boolean logDAOActivity(String model) {
		String propName = "logActivity." + model;
		String logActivity = configDaoBundle.getString(propName);

		// The lookup counts as missing when the bundle echoes the key back.
		if (propName.equals(logActivity)) {
			return null;
		}
		return !"false".equals(logActivity);
	}

	/**
	 * Resolves the missing case to the caller's default; for example, with no logActivity.user
	 * key, logDAOActivity("user", false) returns false.
	 */
	public static boolean logDAOActivity(String model, boolean defaultValue) {
		Boolean res = logDAOActivity(model);
		if (res == null) {
			return defaultValue;
		}
		return res.booleanValue();
	}

	/**
	 * Reads group.key from the help bundle, so group form with key name looks up form.name.
	 * Returns null when the lookup echoes the key, meaning the entry is absent.
	 */
	public static String getHelpPropertyDefinition(String group, String key) {
		String propName = group + "." + key;
		String res = helpBundle.getString(propName);
		if (propName.equals(res)) {
			return null;
		}
		return res;
	}

	/**
	 * Fills helpFiles with the lower-cased names of .html files in APP_PATH/helpHTML whose names
	 * start with ent_, form_, proc_ or task_ in any case. For example, Form_Client.HTML is stored
	 * as form_client.html and index.html is skipped. A missing directory adds nothing, and each
	 * call appends again without clearing the list.
	 */
	public static void initHelp() {
		try {
			Log.debug("checking html help path");
			File f = new File(APP_PATH + File.separator + "helpHTML");
			if (f.exists() && f.isDirectory()) {
				// The filter keeps only names ending in .html, ignoring case; list returns null on
				// an I/O failure, which the next check handles.
				String[] helpFilesArr = f.list(new FilenameFilter() {
					@Override
					public boolean accept(File dir, String name) {
						if (name.toLowerCase().endsWith(".html"))
							return true;
						return false;
					}
				});
				if (helpFilesArr != null) {
					for (String helpFile : helpFilesArr) {
						java.lang.System.out.println(helpFile);
						if (helpFile.toLowerCase().startsWith("ent_") || helpFile.toLowerCase().startsWith("form_")
								|| helpFile.toLowerCase().startsWith("proc_")
								|| helpFile.toLowerCase().startsWith("task_"))
							helpFiles.add(helpFile.toLowerCase());
					}
				}
			}
		} catch (Exception e) {
			// Ignore errors
		}
	}

	/**
	 * Reads VERIFIERS_INACTIVITY as startHour;hours and returns false only while the current time
	 * lies inside that window starting today. Empty, malformed or unparsable settings all yield
	 * true.
	 */
	public static boolean isVerifiersActive() {
		if (VERIFIERS_INACTIVITY == null || VERIFIERS_INACTIVITY.length() <= 0) {
			return true;
		}
		// Anything other than exactly two parts, such as 04 or 04;8;1, leaves the verifiers
		// active.
		String[] config = VERIFIERS_INACTIVITY.split(";");
		if (config.length != 2) {
			return true;
		}
		try {
			int initHour = Integer.valueOf(config[0]);
			int hoursAmount = Integer.valueOf(config[1]);

			Calendar now = GregorianCalendar.getInstance();
			Calendar initDate = GregorianCalendar.getInstance();
			// The window starts today at initHour and keeps the current seconds and milliseconds,
			// since only hour and minute are set. With 04;8 it runs from 04:00 to 12:00, so at
			// 10:15 the method returns false and at 13:00 it returns true.
			initDate.set(Calendar.HOUR_OF_DAY, initHour);
			initDate.set(Calendar.MINUTE, 0);
			Date finalDate = DateUtil.addHour(initDate.getTime(), hoursAmount);
			// Both bounds are exclusive, so exactly at the start or the end the verifiers count as
			// active.
			if (initDate.getTime().before(now.getTime()) && finalDate.after(now.getTime())) {
				return false;
			} else {
				return true;
			}
		} catch (Exception ex) {
			Log.error("Error loading verifiers inactivity");
			ex.printStackTrace();
			return true;
		}
	}

	/**
	 * Returns the file's MD5 as 32 lower-case hex characters, or null if the file cannot be read
	 * or hashed; the finally block closes the stream even after an error.
	 */
	private static String fileMd5(File file) {
		InputStream is = null;
		try {
			is = new FileInputStream(file);
			byte[] buffer = new byte[1024];
			MessageDigest complete = MessageDigest.getInstance("MD5");
			int numRead;
			// Reads 1024-byte chunks until read returns -1, hashing only the bytes actually read.
			do {
				numRead = is.read(buffer);
				if (numRead > 0) {
					complete.update(buffer, 0, numRead);
				}
			} while (numRead != -1);
			is.close();
			byte[] b = complete.digest();
			String result = "";
			for (int i = 0; i < b.length; i++) {
				// Adding 0x100 forces three hex digits, so substring(1) keeps a zero-padded pair:
				// byte 0x0a becomes 10 + 256 = 266, hex 10a, then 0a.
				result += Integer.toString((b[i] & 0xff) + 0x100, 16).substring(1);
			}
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Fills EXTENSIONS_SIGNATURE_VERSION from the installer jars in
	 * digitalSignatureApplet/extension, using extension.properties as a cache keyed by each
	 * installer's MD5. When the cached hash matches, the stored version is used. Otherwise the
	 * installer is unzipped, the version is read from the manifest of resources/sign.jar, and the
	 * new version and hash are written back so a later start can skip unzipping. A missing
	 * extension.properties stops the work and leaves the map empty.
	 */
	public static void loadDigitalSignatureVersion() {
		InputStream is = null;
		OutputStream os = null;
		InputStream fis = null;
		// Each browser name builds the installer file name, the manifest key such as
		// Chrome-Extension-Version, the cache key such as CHROME_INSTALLER_MD5, and the lower-case
		// map key.
		String[] browsers = { "Chrome", "Firefox", "Edge" };
		try {
			File extensionPath = new File(APP_PATH + File.separator + "digitalSignatureApplet" + File.separator
					+ "extension" + File.separator + "extension.properties");
			is = new FileInputStream(extensionPath);
			Properties props = new Properties();
			props.load(is);

			for (int i = 0; i < browsers.length; i++) {
				File sourcePath = new File(APP_PATH + File.separator + "digitalSignatureApplet" + File.separator
						+ "extension" + File.separator + "apiaDigitalSignature" + browsers[i] + "Installer.jar");
				String key = browsers[i] + "-Extension-Version";

				// A browser with no installer jar gets no map entry at all.
				if (sourcePath.exists()) {

					String keyMd5 = browsers[i].toUpperCase() + "_INSTALLER_MD5";
					// If hashing fails, this browser is skipped with no map entry and no cache
					// update.
					String md5 = fileMd5(sourcePath);
					if (md5 == null) {
						continue;
					}

					// In the cached case the version comes from the properties, and is null if the
					// version key is absent.
					if (props.containsKey(keyMd5) && md5.equals(props.getProperty(keyMd5))) {
						EXTENSIONS_SIGNATURE_VERSION.put(browsers[i].toLowerCase(), props.getProperty(key));
					} else {
						// Scratch folder under TMP_FILE_STORAGE, deleted again in the finally
						// block.
						String targetPath = TMP_FILE_STORAGE + File.separator + "unzipped" + browsers[i]
								+ "SigantureInstaller";
						String jarFilePath = targetPath + File.separator + "resources" + File.separator + "sign.jar";
						JarFile signenJar = null;
						try {
							ZipUtil.unzip(sourcePath.getAbsolutePath(), targetPath);
							signenJar = new JarFile(jarFilePath);
							// The version is the main manifest attribute named after the browser.
							// A missing attribute is stored as an empty string, and so is any
							// failure while unzipping or opening the jar.
							String version = signenJar.getManifest().getMainAttributes().getValue(key);
							EXTENSIONS_SIGNATURE_VERSION.put(browsers[i].toLowerCase(),
									version == null ? "" : version);
						} catch (Exception e) {
							EXTENSIONS_SIGNATURE_VERSION.put(browsers[i].toLowerCase(), "");
						} finally {
							if (signenJar != null) {
								signenJar.close();
							}
						}
						// Rewrites the whole extension.properties with the updated version and
						// hash. This also happens after a failed read, so an empty version is
						// stored with the new hash.
						os = new FileOutputStream(extensionPath);
						props.setProperty(key, EXTENSIONS_SIGNATURE_VERSION.get(browsers[i].toLowerCase()));
						props.setProperty(keyMd5, md5);
						props.store(os, null);
					}
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			// Deletes every browser's unzip folder, whether or not this call created it.
			for (int i = 0; i < browsers.length; i++) {
				String targetPath = TMP_FILE_STORAGE + File.separator + "unzipped" + browsers[i] + "SigantureInstaller";
				File targetDirectory = new File(targetPath);
				if (targetDirectory.exists()) {
					try {
						FileUtils.deleteDirectory(targetDirectory);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Registers each language's id with its translation column in EntityFormService, but only when
	 * parameters loaded correctly. A null language list registers nothing, and a DogmaException
	 * keeps the registrations already made.
	 */
	public static void loadTranslationMappings() {
		if (!Parameters.PARAMETERS_LOADED_CORRECTLY)
			return;
		try {
			Collection<LanguageVo> langs = CoreFacade.getInstance().getAllLanguages();
			if (langs == null)
				return;

			for (LanguageVo vo : langs) {
				EntityFormService.registerIdPair(vo.getLangId(), vo.getTransColumn());
			}
		} catch (DogmaException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Tests each configured database connection with its stored password. When connecting fails
	 * with DogmaException, it drops the pool held for that manager id and retries with the
	 * encrypted form of the password. If the retry succeeds, it saves the encrypted password and
	 * entity sync type 3 through DbConnectionDAO in its own committed transaction. Failures of the
	 * retry or of the save are only printed, and the loop moves on to the next connection.
	 */
	public static void checkDBConnections() {
		try {
			Collection<DbConnectionVo> connections = CoreFacade.getInstance().getDbConnectionList();
			for (DbConnectionVo vo : connections) {
				// The manager id derived from the connection settings is used both for the
				// connection lookup and for removing the pool below.
				String managerId = DBAdmin.generateManagerId(vo);
				DBConnection connection = null;
				try {
					connection = DBManagerUtil.getApiaConnection(managerId, vo.getDbConUser(),
							vo.getDbConPassword(), vo.getDbConString());
					DBManagerUtil.close(connection);
				} catch (DogmaException e) {
					try {
						// Removes and shuts down the pool held under this manager id before the
						// retry.
						ConnectionHelperApia.init(managerId);
						connection = DBManagerUtil.getApiaConnection(managerId, vo.getDbConUser(),
								(CryptUtils.encript(vo.getDbConPassword()).trim()), vo.getDbConString());
						DBManagerUtil.close(connection);

						// The value object is changed only after the retry connection succeeded,
						// and is then persisted below.
						vo.setEntitySyncType(3);
						vo.setDbConPassword(CryptUtils.encript(vo.getDbConPassword()).trim());
						DBConnection con = null;
						try {
							// Saving uses the main application connection, separate from the one
							// just tested; it rolls back on failure and is closed in either case.
							con = DBManagerUtil.getApiaConnection();
							DbConnectionDAO.getInstance().synchronizeDB(con, vo, "busClass");
							DBManagerUtil.commit(con);
							java.lang.System.out.println("dbconnection sincgronization ok ");
						} catch (Exception e1) {
							java.lang.System.out.println("error sinchronizing dbconnection");
							e1.printStackTrace();
							DBManagerUtil.rollback(con);
						}
						DBManagerUtil.close(con);

					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			}
		} catch (DogmaException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Being a DBAdmin subclass gives init access to managersMap. init removes the manager stored
	 * under the given key and shuts it down when it is a DBManagerDBCP, ignoring shutdown errors;
	 * the caller in this file passes a manager id as userName.
	 */
	public static class ConnectionHelperApia extends DBAdmin {
		public static void init(String userName) {
			Object manager = managersMap.remove(userName);
			if (manager instanceof DBManagerDBCP) {
				DBManagerDBCP apiaManager = (DBManagerDBCP) manager;
				try {
					apiaManager.shutdown();
				} catch (Exception e) {
				}
			}
		}
	}

}
