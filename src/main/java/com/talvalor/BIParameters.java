/*
 * Loads the BI database connection and pool settings into public static fields once, when the
 * class is initialized. Each value is read from the properties.config bundle first, and a value
 * equal to its own key is treated as a missing entry that gets a default. If config.path is set, a
 * properties file at that path then overrides the connection and pool values. The helper methods
 * answer per-DAO logging flags and server mode, and two of them delegate to Configuration.
 */
package com.talvalor;

import com.st.util.CryptUtils;
import com.st.util.i18n.I18N;
import com.st.util.log.Log;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class BIParameters {

	private BIParameters() {
	}

	private final static I18N configBundle = new I18N("properties.config");
	private final static I18N configDaoBundle = new I18N("properties.configDao");

	/**
	 * Static initializers run in declaration order, so configBundle must be declared above this
	 * line or this read would see null.
	 */
	private static String configPath = I18N.getStringValue(configBundle, "config.path", "");

	public static String CUSTOM_PATH_SYSVAR = I18N.getStringValue(configBundle,"path.sysvar", "");

	public static String BIDB_URL;
	public static String BIDB_USR;
	public static String DB_CRYPT_OBJECT_BI;
	public static String BIDB_PWD;

	public static String BIDB_IMPLEMENTATION;
	public static int BIDB_MAX_CONNECTIONS;
	public static int BIDB_MIN_CONNECTIONS;
	public static int BIDB_MAX_WAIT_TIME_MILISEC;
	public static int BIDB_MAX_IDLE_CONNECTIONS;
	public static String BIDB_POOL_IMPLEMENTATION;
	public static long BIDB_CON_WAIT_TIMEOUT;

	public static long BIDB_POOL_CLEANER;
	public static long BIDB_CONN_RENEW_TIME;
	public static int BIDB_TEST_PER_EVICTION;
	public static long BI_TIME_BETWEEN_EVICTION_RUNS;

	public static int BI_RESERV_NUMBER_LOOKBACK;

	public static final String BI_ORACLE_DRIVER = "oracle.jdbc.driver.OracleDriver";
	public static final String BI_SQLSERVER_DRIVER = "com.microsoft.sqlserver.jdbc.SQLServerDriver";
	public static final String BI_POSTGRES_DRIVER = "org.postgresql.Driver";
	public static final String BI_MYSQL_DRIVER = "com.mysql.jdbc.Driver";
	public static final String BI_DB2_DRIVER = "com.ibm.db2.jcc.DB2Driver";

	public static final String DB2 = "DB2";
	public static final String MY_SQL = "MYSQL";
	public static final String ORACLE = "ORACLE";
	public static final String POSTGRE = "POSTGRES";
	public static final String SQLSERVER = "SQLSERVER";
	public static final String SECURITY_MANAGER_APP = "APIA";

	static {
		BIDB_URL = configBundle.getString("BIDb.url");
		BIDB_USR = configBundle.getString("BIDb.usr");
		DB_CRYPT_OBJECT_BI = configBundle.getString("BIDb.configuration");
		
    	BIDB_PWD = "";
		// A configuration entry that is present selects the two-argument decrypt. Otherwise a
		// missing password entry keeps the literal key text, and a present one goes through the
		// one-argument decrypt.
		if(DB_CRYPT_OBJECT_BI!=null && !"BIDb.configuration".equals(DB_CRYPT_OBJECT_BI)){
			BIDB_PWD = CryptUtils.decript(configBundle.getString("BIDb.pwd"),DB_CRYPT_OBJECT_BI);				    		
		} else {
			BIDB_PWD = "BIDb.pwd".equals(configBundle.getString("BIDb.pwd"))?configBundle.getString("BIDb.pwd"):CryptUtils.decript(configBundle.getString("BIDb.pwd"));
    	}
		
        

        BIDB_IMPLEMENTATION=configBundle.getString("BIDb.implementation");

        String maxConnStrValue = configBundle.getString("BIDb.maxConnections");
        // If the entry is missing, the bundle returns the key, indexOf finds it and the default 10
        // is used. A value of " 25 " is trimmed and parsed to 25.
        BIDB_MAX_CONNECTIONS = ( maxConnStrValue.indexOf("BIDb.maxConnections") == -1 )
        					?Integer.parseInt(configBundle.getString("BIDb.maxConnections").trim())
        					:10;
        
        String minConnStrValue = configBundle.getString("BIDb.minConnections");
        BIDB_MIN_CONNECTIONS = ( minConnStrValue.indexOf("BIDb.minConnections") == -1 )
        					?Integer.parseInt(configBundle.getString("BIDb.minConnections").trim())
        					:1;

        String maxWaitTimeMiliSecStrValue = configBundle.getString("BIDb.maxWaitTimeMilisec");
        BIDB_MAX_WAIT_TIME_MILISEC = ( maxWaitTimeMiliSecStrValue.indexOf("BIDb.maxWaitTimeMilisec") == -1 )
        					?Integer.parseInt(configBundle.getString("BIDb.maxWaitTimeMilisec"))
        					:1000;
        String maxIdleStrValue = configBundle.getString("BIDb.maxIdleConnections");
        // The default is the minimum just computed above, so that line must come first.
        BIDB_MAX_IDLE_CONNECTIONS = ( maxIdleStrValue.indexOf("BIDb.maxIdleConnections") == -1 )
        					?Integer.parseInt(configBundle.getString("BIDb.maxIdleConnections"))
        					:BIDB_MIN_CONNECTIONS;

        BIDB_POOL_IMPLEMENTATION  = "JAKARTA";
        BIDB_CON_WAIT_TIMEOUT     = 1000;
        BIDB_POOL_CLEANER         = 30000;


        String renewTimeStrValue = configBundle.getString("BIDb.conRenewTime");
        BIDB_CONN_RENEW_TIME  = ( renewTimeStrValue.indexOf("BIDb.conRenewTime") == -1 )
        					?Integer.parseInt(configBundle.getString("BIDb.conRenewTime"))
        					:5000;
        					
        // This copies the bundle's minimum, taken before the file override, so the custom file
        // never changes it.
        BIDB_TEST_PER_EVICTION = BIDB_MIN_CONNECTIONS;

        BI_TIME_BETWEEN_EVICTION_RUNS = 60000;

        BI_RESERV_NUMBER_LOOKBACK = 500;

		String renewStrKey = configBundle.getString("BIDb.connection_renew");
		// A non-blank connection_renew entry replaces the conRenewTime value read above.
		if (renewStrKey != null && !renewStrKey.trim().equals("") && !renewStrKey.equalsIgnoreCase("BIDb.connection_renew")) {
			BIDB_CONN_RENEW_TIME = Long.parseLong(renewStrKey);
		}
		
		if (configPath != null && configPath.length() > 0) {
			if (CUSTOM_PATH_SYSVAR != null && CUSTOM_PATH_SYSVAR.length() > 0) {
				String cSysVar = System.getProperty(CUSTOM_PATH_SYSVAR, "");
				// The system property's value is prepended with no separator, so a prefix "base/"
				// and a path "conf.properties" give "base/conf.properties".
				configPath = cSysVar + configPath;
			}
			
			// If loading fails, the IOException is logged and every value from the bundle stays in
			// place.
			try {
				Properties config = new Properties();
				config.load(new FileInputStream(configPath));
				BIDB_URL = config.getProperty("BIDb.url", null);
				BIDB_USR = config.getProperty("BIDb.usr", null);
				DB_CRYPT_OBJECT_BI = config.getProperty("BIDb.configuration", null);
				BIDB_PWD = config.getProperty("Db.pwd", "");
				
				// Any configuration entry in the file selects the two-argument decrypt, even one
				// whose value equals its key.
				if(DB_CRYPT_OBJECT_BI!=null){
					BIDB_PWD = CryptUtils.decript(BIDB_PWD,DB_CRYPT_OBJECT_BI);
		    	} else {
		    		BIDB_PWD = CryptUtils.decript(config.getProperty("Db.pwd", ""));
		    	}
		        
		
		        BIDB_IMPLEMENTATION = config.getProperty("BIDb.implementation", "");
		        
		        BIDB_MAX_CONNECTIONS = Integer.parseInt(config.getProperty("BIDb.maxConnections", "10"));
		        
		        BIDB_MIN_CONNECTIONS = Integer.parseInt(config.getProperty("BIDb.minConnections", "1"));
		
		        BIDB_MAX_WAIT_TIME_MILISEC = 
		        	Integer.parseInt(config.getProperty("BIDb.maxWaitTimeMilisec", "1000"));
		        
		        // Unlike the bundle path, the default here is "1" rather than the minimum.
		        BIDB_MAX_IDLE_CONNECTIONS = 
		        	Integer.parseInt(config.getProperty("BIDb.maxIdleConnections", "1"));
		        
		        BIDB_CONN_RENEW_TIME = 
		        	Integer.parseInt(config.getProperty("BIDb.conRenewTime", "5000"));
		        
		        String customPropRenewStrKey = config.getProperty("BIDb.connection_renew");
		        if (customPropRenewStrKey != null && !customPropRenewStrKey.trim().equals("") && !customPropRenewStrKey.equalsIgnoreCase("BIDb.connection_renew")) {
		        	BIDB_CONN_RENEW_TIME = Long.parseLong(customPropRenewStrKey);
				}
			} catch (IOException e) {
				e.printStackTrace();
				Log.error("ERROR LOADING CUSTOM config.properties, check value of parameter 'config.path' in config.properties. Error message: " + e.getMessage());
			}
		}
		
		//Limit the max result rows in mondrian to 0 (unlimited)
		System.setProperty("mondrian.result.limit", "0");
		
		// These run after the file override, so the connection timeout can only come from the
		// bundle.
		BIDB_POOL_IMPLEMENTATION  = "JAKARTA";
		String connectionTimeoutKey = configBundle.getString("BIDb.connection_timeout");
		if (connectionTimeoutKey != null && !connectionTimeoutKey.trim().equals("") && !connectionTimeoutKey.equalsIgnoreCase("BIDb.connection_timeout")) {
			BIDB_CON_WAIT_TIMEOUT = Long.parseLong(connectionTimeoutKey);
		}

		if (Configuration.SERVER_MODE) {
			Log.debug("SERVER MODE ENABLED");
		}
	

	}
	
	/**
	 * Returns null when the key has no entry. It returns false only for exactly "false", so
	 * "FALSE" or "no" give true.
	 */
	public static Boolean logDAOActivity(String dao) {
		final String daoActivityKey = "logActivity." + dao;
		String activity = configDaoBundle.getString(daoActivityKey);
		
		if (daoActivityKey.equals(activity)) {
			return null;
		}
		
		return !"false".equals(activity);
	}
	
	/**
	 * This calls Configuration.logDAOActivity, not the single-argument method above, and uses
	 * _default when that returns null.
	 */
	public static boolean logDAOActivity(String dao, boolean _default) {
		Boolean activity = Configuration.logDAOActivity(dao);
		return activity == null ? _default : activity.booleanValue();
	}


	/**
	 * Returns false for a value such as "1.5" and for null, because Integer.parseInt throws
	 * NumberFormatException in both cases.
	 */
	public static boolean isInteger(String number){
			try{
				Integer.parseInt(number);
				return true;
			}catch(NumberFormatException ex){
				return false;
			}
		}

	public static boolean isServerMode() {
		return Configuration.SERVER_MODE;
	}
}
