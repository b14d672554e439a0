/*
 * Loads the security module's settings into public static fields once, when the class is first
 * initialized, then prepares the log directories and registers five file loggers. The static block
 * reads either a custom properties file, whose path may be prefixed by a system property, or the
 * bundled "properties.security" resource through I18N, with defaults for most keys. It then
 * normalizes the recovery storage, creates each distinct log directory and probes it by writing
 * and deleting a test file, and finally registers each logger with SecurityServerLogger. Calling
 * resetLevels triggers this initialization first, so the loggers exist before their levels are
 * reapplied from Parameters.
 */
package com.talvalor.security.configuration;

import biz.lanrevik.sdk.util.BooleanUtils;

import com.talvalor.Parameters;
import com.talvalor.security.util.SecurityServerLogger;
import com.st.util.i18n.I18N;
import com.st.util.log.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Properties;

/**
 * Permite tomarlas una vez sola de "security.properties" o de un archivo de propiedades de seguridad personalizado
 *
 */
public class Configuration
{
	/**
	 * Static initializers run in textual order, so this field is set before the static block below
	 * reads it in the bundled-resource branch.
	 */
	private static I18N i18nSecurity = new I18N( "properties.security" );
	
	//LOGGER
	public static long MAX_LOGFILE_SIZE_IN_BYTES = 1024*1024; // 1 Mega
	/**
	 * These names are the keys passed to SecurityServerLogger in both addLogger and resetLevels,
	 * so the two must keep using the same values.
	 */
	public static String APPLICATION_LOGGER 	= "APPLICATION_LOGGER";
	public static String ACCESS_LOGGER 			= "ACCESS_LOGGER";
	public static String MANAGER_LOGGER 		= "MANAGER_LOGGER";
	public static String TIMEOUT_LOGGER 		= "TIMEOUT_LOGGER";
	public static String CHECKPOINT_LOGGER 		= "CHECKPOINT_LOGGER";
	
	//LOGS
	public static String LOG_ACCESS 			= null;
	/**
	 * Log file paths; only the access, checkpoint, main, manager and timeout paths feed the
	 * directory check and logger registration below.
	 */
	public static String LOG_MAIN 				= null;
	public static String LOG_MANAGER 			= null;
	public static String LOG_TIMEOUT 			= null;
	public static String LOG_CHECKPOINT			= null;
	public static String LOG_APIA_SHELL		= null;
	
	//SERVER
	public static String SRV_HOST 				= null;
	/**
	 * Stay 0 unless a branch of the static block assigns them; both branches default to 10000 and
	 * 60000 when the key is missing.
	 */
	public static int SRV_MIN_PORT 				= 0;
	public static int SRV_MAX_PORT 				= 0;
	public static int SRV_QUEUE 				= 0;
	public static long SRV_TIMETOWAIT 			= 0;
	public static String SRV_CMD_SHUTDOWN 		= null;
	public static String SRV_CMD_QUERY 			= null;
	public static int SRV_CNX_ATTEMPS 			= 0;
	public static long SRV_CNX_ATTEMPS_DELAY 	= 0;
	public static long SRV_CHECKPOINT_DELAY 	= 0;
	public static long SRV_TIMEOUT_DELAY 		= 0;
	public static long SRV_SESSION_TIMEOUT 		= 0;
	/**
	 * The initial value matches the default in both loading branches, so it only survives
	 * unchanged when the custom file fails to load.
	 */
	public static long SRV_RECOVERY_LIMIT 		= 10000;
	/**
	 * Either branch may overwrite this with null or an unknown value; the check after loading
	 * turns both back into "FILE".
	 */
	public static String SRV_RECOVERY_STORAGE 	= "FILE";
	public static boolean SRV_SESSION_AUDIT = false;
	//FILE IO
	public static boolean FILEIO_CHARSET_ENABLED = false;
		public static String FILEIO_CHARSET = null;
	
	//SOCKET IP
	public static boolean FORCE_IP = false;
		public static String FORCE_IP_ADDRESS = null;
	
	/**
	 * When false, disables logging for the whole security module
	 * (set through the LOG.DISABLED property).
	 */
	public static boolean doLogs = true;

	/**
	 * Set from either the UNIQUE_SESSIONS or the UNIQUE_SESSION_PER_USER key; see the checks in
	 * the static block.
	 */
	public static boolean UNIQUE_SESSION_PER_USER = false;

	static
	{
		// A non-empty custom file name selects the external properties file; otherwise the bundled
		// resource is used.
		if (com.talvalor.Configuration.CUSTOM_SECURITY_PROPERTIES != null 
				&& com.talvalor.Configuration.CUSTOM_SECURITY_PROPERTIES.length() > 0 )
		{
			if (com.talvalor.Configuration.CUSTOM_PATH_SYSVAR != null 
					&& com.talvalor.Configuration.CUSTOM_PATH_SYSVAR.length() > 0 )
			{
				// The system property value is prepended as-is with no separator added, so it must
				// end with one: "/opt/app/" plus "security.properties" gives
				// "/opt/app/security.properties". An unset property gives "" and leaves the name
				// unchanged.
				String customPath = System.getProperty(com.talvalor.Configuration.CUSTOM_PATH_SYSVAR, "");
				com.talvalor.Configuration.CUSTOM_SECURITY_PROPERTIES = customPath + com.talvalor.Configuration.CUSTOM_SECURITY_PROPERTIES;
			}
			System.out.println("*********loading custom security.properties from " + com.talvalor.Configuration.CUSTOM_SECURITY_PROPERTIES + "********************\n");
			try {
				Properties props = new Properties();
				// If loading fails, the catch below runs before any field is assigned, so all
				// fields keep their initial values (ports 0, paths null, storage "FILE") and the
				// rest of the static block still runs.
				props.load(new FileInputStream(com.talvalor.Configuration.CUSTOM_SECURITY_PROPERTIES));
				LOG_MAIN = props.getProperty("LOG.MAIN");
				LOG_ACCESS = props.getProperty("LOG.ACCESS");
				LOG_MANAGER = props.getProperty("LOG.MANAGER");
				LOG_TIMEOUT = props.getProperty("LOG.TIMEOUT");
				LOG_CHECKPOINT = props.getProperty("LOG.CHECKPOINT");
				LOG_APIA_SHELL = props.getProperty("LOG.APIA_SHELL");
				SRV_HOST = props.getProperty("SRV.HOST", "localhost");
				// A non-numeric value throws NumberFormatException, which the IOException handler
				// does not catch, so class initialization fails.
				SRV_MIN_PORT = Integer.valueOf(props.getProperty("SRV.MIN_PORT", "10000"));
				SRV_MAX_PORT = Integer.valueOf(props.getProperty("SRV.MAX_PORT", "60000"));
				SRV_QUEUE = Integer.valueOf(props.getProperty("SRV.QUEUE", "100000"));
				SRV_CMD_SHUTDOWN = props.getProperty("SRV.CMD.SHUTDOWN", "SHUTDOWN");
				SRV_CMD_QUERY = props.getProperty("SRV.CMD.QUERY", "QUERY");
				SRV_CNX_ATTEMPS = Integer.valueOf(props.getProperty("SRV.CNX.ATTEMPS", "1"));
				// Parsed as an int and widened to long, so the value must fit in an int even
				// though the field is a long.
				SRV_CNX_ATTEMPS_DELAY = Integer.valueOf(props.getProperty("SRV.CNX.ATTEMPS.DELAYS", "10000"));
				SRV_SESSION_TIMEOUT = Long.valueOf(props.getProperty("SRV.SESSION.TIMEOUT", "6000000"));
				SRV_CHECKPOINT_DELAY = Long.valueOf(props.getProperty("SRV.CHECKPOINT.DELAY", "10000"));
				SRV_TIMEOUT_DELAY = Long.valueOf(props.getProperty("SRV.TIMEOUT.DELAY", "10000"));
				SRV_RECOVERY_LIMIT = Long.valueOf(props.getProperty("SRV.RECOVERY_LIMIT", "10000"));

				FORCE_IP = BooleanUtils.isTrue(props.getProperty("SRV.FORCE_IP", "false"));
				FORCE_IP_ADDRESS  = props.getProperty("SRV.FORCE_IP_ADDRESS");

				// Unlike the other server keys, this one has no default here; a missing key yields
				// null, which the normalization after loading replaces with "FILE".
				SRV_RECOVERY_STORAGE = props.getProperty("SRV.RECOVERY_STORAGE");
				SRV_SESSION_AUDIT = BooleanUtils.isTrue(props.getProperty("SRV.SESSION_AUDIT", "false"));
				// Logging is disabled only for "true" or "Y", ignoring case; any other value, or a
				// missing key, enables it.
				if (props.getProperty("LOG.DISABLED") != null && 
						(props.getProperty("LOG.DISABLED").equalsIgnoreCase("true") 
								|| props.getProperty("LOG.DISABLED").equalsIgnoreCase("Y")))
				{
					doLogs = false;
				}
				else
				{
					doLogs = true;
				}
				// Either key set to "true", ignoring case, turns the option on; both must be
				// absent or non-true to turn it off.
				if ((props.getProperty("UNIQUE_SESSIONS") != null && props.getProperty("UNIQUE_SESSIONS").equalsIgnoreCase("true")
						|| (props.getProperty("UNIQUE_SESSION_PER_USER") != null && props.getProperty("UNIQUE_SESSION_PER_USER").equalsIgnoreCase("true"))))
				{
					UNIQUE_SESSION_PER_USER = true;
				}
				else
				{
					UNIQUE_SESSION_PER_USER = false;
				}
			}
			catch (IOException e) {
				e.printStackTrace();
				Log.error("ERROR LOADING CUSTOM security.properties, check value of parameter 'security.path' in config.properties. Error message: "+ e.getMessage());
			}
		}
		else
		{
			// Bundled-resource branch: the same keys and the same defaults as the custom-file
			// branch, read through I18N helpers instead of Properties.
			LOG_MAIN 								= i18nSecurity.getString("LOG.MAIN");
			LOG_ACCESS 								= i18nSecurity.getString("LOG.ACCESS");
			LOG_MANAGER 							= i18nSecurity.getString("LOG.MANAGER");
			LOG_TIMEOUT 							= i18nSecurity.getString("LOG.TIMEOUT");
			LOG_CHECKPOINT 							= i18nSecurity.getString("LOG.CHECKPOINT");
			LOG_APIA_SHELL 							= i18nSecurity.getString("LOG.APIA_SHELL");
			SRV_HOST 								= I18N.getStringValue(i18nSecurity,"SRV.HOST", 	"localhost" );
			SRV_MIN_PORT 							= I18N.getIntegerValue(i18nSecurity,"SRV.MIN_PORT", 10000 );
			SRV_MAX_PORT 							= I18N.getIntegerValue(i18nSecurity,"SRV.MAX_PORT", 60000 );
			SRV_QUEUE 								= I18N.getIntegerValue(i18nSecurity,"SRV.QUEUE", 100000 );
			SRV_CMD_SHUTDOWN 						= I18N.getStringValue(i18nSecurity,"SRV.CMD.SHUTDOWN", 	"SHUTDOWN" );
			SRV_CMD_QUERY 							= I18N.getStringValue(i18nSecurity,"SRV.CMD.QUERY", "QUERY" );
			SRV_CNX_ATTEMPS 						= I18N.getIntegerValue(i18nSecurity,"SRV.CNX.ATTEMPS", 1 );
			SRV_CNX_ATTEMPS_DELAY 					= I18N.getLongValue(i18nSecurity,"SRV.CNX.ATTEMPS.DELAYS", 10000L );
			SRV_SESSION_TIMEOUT 					= I18N.getLongValue(i18nSecurity,"SRV.SESSION.TIMEOUT", 6000000L );
			SRV_CHECKPOINT_DELAY					= I18N.getLongValue(i18nSecurity,"SRV.CHECKPOINT.DELAY", 10000L );
			SRV_TIMEOUT_DELAY 						= I18N.getLongValue(i18nSecurity,"SRV.TIMEOUT.DELAY", 10000L );
			SRV_RECOVERY_LIMIT						= I18N.getLongValue(i18nSecurity, "SRV.RECOVERY_LIMIT", 10000L );
			FORCE_IP								= I18N.getBooleanValue(i18nSecurity, "SRV.FORCE_IP",false);
			FORCE_IP_ADDRESS						= I18N.getStringValue(i18nSecurity, "SRV.FORCE_IP_ADDRESS", null);
			SRV_RECOVERY_STORAGE					= i18nSecurity.getString("SRV.RECOVERY_STORAGE");
			SRV_SESSION_AUDIT						= I18N.getBooleanValue(i18nSecurity, "SRV.SESSION_AUDIT", false);
			if (i18nSecurity.getString("LOG.DISABLED") != null && 
					(i18nSecurity.getString("LOG.DISABLED").equalsIgnoreCase("true") 
							|| i18nSecurity.getString("LOG.DISABLED").equalsIgnoreCase("Y")))
			{
				doLogs = false;
			}
			else
			{
				doLogs = true;
			}
			if ((i18nSecurity.getString("UNIQUE_SESSIONS") != null && i18nSecurity.getString("UNIQUE_SESSIONS").equalsIgnoreCase("true")
					|| (i18nSecurity.getString("UNIQUE_SESSION_PER_USER") != null && i18nSecurity.getString("UNIQUE_SESSION_PER_USER").equalsIgnoreCase("true"))))
			{
				UNIQUE_SESSION_PER_USER = true;
			}
			else
			{
				UNIQUE_SESSION_PER_USER = false;
			}
		}
		
		// The comparison is case-sensitive, so "dbms" or "Dbms" also falls back to "FILE"; only
		// the exact values "FILE" and "DBMS" are kept.
		if(SRV_RECOVERY_STORAGE==null) {
			SRV_RECOVERY_STORAGE = "FILE";
		} else if(!"FILE".equals(SRV_RECOVERY_STORAGE) && !"DBMS".equals(SRV_RECOVERY_STORAGE)) {
			SRV_RECOVERY_STORAGE = "FILE";
		}
		
		//START SystemTest //// Pruebo escribir en directorios y crear archivos:
		String testFileName = "test.txt";
		// Distinct directories of the five log paths; the contains checks below keep each
		// directory only once when several logs share it.
		Collection<String> dirs = new ArrayList<String>();
		// The directory is the part before the last separator, after backslashes are turned into
		// slashes; a missing path or one without a separator gives "". For example,
		// "C:\logs\sec\access.log" gives "C:/logs/sec".
		String access 	= LOG_ACCESS == null ? "" : LOG_ACCESS.replace("\\","/");
		String dirAccess = access.substring(0, Math.max(0, access.lastIndexOf("/"))); 
		String check 	= LOG_CHECKPOINT == null ? "" : LOG_CHECKPOINT.replace("\\","/");
		String dirCheck = check.substring(0, Math.max(0, check.lastIndexOf("/"))); 
		String main 	= LOG_MAIN == null ? "" : LOG_MAIN.replace("\\","/");
		String dirMain = main.substring(0, Math.max(0, main.lastIndexOf("/"))); 
		String man 		= LOG_MANAGER == null ? "" : LOG_MANAGER.replace("\\","/");
		String dirMan = man.substring(0, Math.max(0, man.lastIndexOf("/"))); 
		String time 	= LOG_TIMEOUT == null ? "" : LOG_TIMEOUT.replace("\\","/");
		String dirTime = time.substring(0, Math.max(0, time.lastIndexOf("/"))); 
		// Only non-empty paths contribute. A path with no separator contributes "", for which
		// File.exists() and mkdirs() both fail, so the "Can not create" message is printed with an
		// empty name.
		if(LOG_ACCESS!=null && LOG_ACCESS.length()>0 && !dirs.contains(dirAccess)){
			dirs.add(dirAccess);
		}
		if(LOG_CHECKPOINT!=null && LOG_CHECKPOINT.length()>0 && !dirs.contains(dirCheck)){
			dirs.add(dirCheck);
		}
		if(LOG_MAIN!=null && LOG_MAIN.length()>0 && !dirs.contains(dirMain)){
			dirs.add(dirMain);
		}
		if(LOG_MANAGER!=null && LOG_MANAGER.length()>0 && !dirs.contains(dirMan)){
			dirs.add(dirMan);
		}
		if(LOG_TIMEOUT!=null && LOG_TIMEOUT.length()>0 && !dirs.contains(dirTime)){
			dirs.add(dirTime);
		}
		// Runs before the loggers are registered at the end of the block, so the file loggers see
		// their directories already created where possible.
		for(String p : dirs){
			String dir = p.replace("\\","/");
			File directory = new File(dir);
			if(!directory.exists()){
				// The mkdirs result is ignored; existence is checked again afterwards, which also
				// covers a directory created concurrently by another process.
				directory.mkdirs(); 
				if(directory.exists()) { 
					String message = "Directory " + dir + " has been created";
					System.out.println("- "+message);
					Log.debug(message);
				}
			}
			if(!directory.exists()){
				String message = "Can not create new directory: " +dir;
				System.out.println("- "+message);
				Log.debug(message);
			} else {
				//Agrego el separador al final del directorio para armar la ruta del archivo
				if(!dir.endsWith(File.separator)){
					// The parent was built with "/", but File.separator is the platform separator,
					// so on Windows "C:/logs/sec" becomes "C:/logs/sec\" here; both forms resolve
					// to the same file path.
					dir+=File.separator;
				}
				//1: Intento escribir un archivo:
				File testFile = new File(dir + testFileName);
				try{
					// Failure to create the file is reported as a write problem through the
					// IOException handler; a successful create is followed by a read check.
					testFile.createNewFile();//Posible exception de escritura:
					if(!testFile.canRead()){
						// Dropping the last character removes the separator appended above, so
						// messages show the directory as it was built.
						String message = "Can not read content from directory: " + dir.substring(0, dir.length()-1);
						System.out.println("- "+message);
						Log.debug(message);
					}
				}catch(IOException ioe){
					String message = "Can not write content on directory: " + dir.substring(0, dir.length()-1);
					System.out.println("- "+message);
					Log.debug(message);
				}finally{
					//2: Luego de las pruebas de escritura, borro el archivo:
					if(testFile.exists()){
						// The finally block removes the probe file whether or not the read check
						// or the write succeeded.
						testFile.delete();
					}
				}
			}
		}
		//END SystemTest
		
		SecurityServerLogger.addLogger( APPLICATION_LOGGER, 	doLogs, "FILE", LOG_MAIN, 		Parameters.DEBUG_LOG_SEC_MAIN_LEVEL );
		// Each logger receives the same doLogs flag and "FILE" type; only its name, its path and
		// its level parameter differ.
		SecurityServerLogger.addLogger( ACCESS_LOGGER, 			doLogs, "FILE", LOG_ACCESS, 	Parameters.DEBUG_LOG_SEC_ACCESS_LEVEL);
		SecurityServerLogger.addLogger( MANAGER_LOGGER, 		doLogs, "FILE", LOG_MANAGER, 	Parameters.DEBUG_LOG_SEC_MANAGER_LEVEL);
		SecurityServerLogger.addLogger( TIMEOUT_LOGGER, 		doLogs, "FILE", LOG_TIMEOUT, 	Parameters.DEBUG_LOG_SEC_TIMEOUT_LEVEL);
		SecurityServerLogger.addLogger( CHECKPOINT_LOGGER, 		doLogs, "FILE", LOG_CHECKPOINT,	Parameters.DEBUG_LOG_SEC_CHECKPOINT_LEVEL);
	}

	/**
	 * Reapplies the levels currently held in Parameters to the already registered loggers, so
	 * level changes there take effect without registering the loggers again.
	 */
	public static void resetLevels() {
		SecurityServerLogger.setLevel( APPLICATION_LOGGER, 	Parameters.DEBUG_LOG_SEC_MAIN_LEVEL );
		SecurityServerLogger.setLevel( ACCESS_LOGGER, 		Parameters.DEBUG_LOG_SEC_ACCESS_LEVEL);
		SecurityServerLogger.setLevel( MANAGER_LOGGER, 		Parameters.DEBUG_LOG_SEC_MANAGER_LEVEL);
		SecurityServerLogger.setLevel( TIMEOUT_LOGGER, 		Parameters.DEBUG_LOG_SEC_TIMEOUT_LEVEL);
		SecurityServerLogger.setLevel( CHECKPOINT_LOGGER, 	Parameters.DEBUG_LOG_SEC_CHECKPOINT_LEVEL);
	}

}
