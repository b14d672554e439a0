package com.talvalor;

import com.st.util.CryptUtils;
import com.st.util.i18n.I18N;

/**
 * Dataware settings, read once at class load from properties.dataware and properties.datawarecube.
 */
public class DatawareConf {
	
	public static final String CUBE_FOR_RUNNING_PROCESS = "running";
	public static final String CUBE_FOR_CLOSED_PROCESS = "closed";
	
	public static final I18N resourceBundle = new I18N("properties.dataware");
	public static final I18N cubeResourceBundle = new I18N("properties.datawarecube"); 
	
	public static String DW_DB_TYPE;
	public static String DW_DB_STRING;
	public static String DW_DB_PROTOCOL;
	public static String DW_DB_DRIVER;
	public static String DW_DB_USER;
	public static String DW_DB_PASSWORD;
	
	public static boolean DW_DEBUG_MODE;
	public static int DW_BUILD_SEC_TO_BUILD;
	
	private DatawareConf() {
	}

	static {
		
		// [INIT] Init the attribut @DW_DB_TYPE for the database type of the databawere
		DW_DB_TYPE = resourceBundle.getString("Dw.database_type");
				
		// [INIT] Init the attribut @DW_DB_STRING for the database string of the databawere
		DW_DB_STRING = resourceBundle.getString("Dw.database_string").trim(); 
		
		// [INIT] Init the attribut @DW_DB_PROTOCOL for the database protocol of the databawere
		DW_DB_PROTOCOL = resourceBundle.getString("Dw.database_protocol").trim();
		
		// [INIT] Init the attribut @DW_DB_DRIVER for the database driver of the databawere
		DW_DB_DRIVER = resourceBundle.getString("Dw.database_driver").trim();

		// [INIT] Init the attribut @DW_DB_USER for the database user of the databawere
		DW_DB_USER = resourceBundle.getString("Dw.database_user").trim();
		
		// [INIT] Init the attribut @DW_DB_PASSWORD for the database password of the databawere
		DW_DB_PASSWORD = CryptUtils.decript(resourceBundle.getString("Dw.database_password"));
		
		// [INIT] Init the attribut @DW_DEBUG_MODE for the debug mode of the builder
		DW_DEBUG_MODE = parseBooleanFlag(resourceBundle.getString("Dw.builder.debug_mode"));
		
		// [INIT] Init the attribut @DW_BUILD_SEC_TO_BUILD for the seconds to wait when building the cubes 
		DW_BUILD_SEC_TO_BUILD = parseIntOrDefault(resourceBundle.getString("Dw.builder.cube.sec_to_wait"), 15);
	}

	/**
	 * Case-insensitive "1", "true" or "on" give true. For example, "ON" gives true, while "yes" or
	 * null give false.
	 */
	private static boolean parseBooleanFlag(String value) {
		if (value != null) {
			value = value.toLowerCase();
			return  "1"    .equals(value) || 
					"true" .equals(value) ||
					"on"   .equals(value);
		} else {
			return false;
		}
	}
	
	/**
	 * Null, non-numeric or space-padded input returns the default. For example, " 20" or "15s"
	 * with default 15 give 15.
	 */
	private static int parseIntOrDefault(String value, int _default) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return _default;
		}
	}
	
	/**
	 * Static initialisers run in text order, so this runs after the static block. It relies on
	 * cubeResourceBundle being declared above it.
	 */
	public static int CUBE_COUNT = parseIntOrDefault(cubeResourceBundle.getString("cube.count"), 0);
	
	/**
	 * Builds keys like "cube.2.name" for n = 2 and "name".
	 */
	private static String getCubeProperty(int n, String property) {
		String key = "cube." + n + "." + property;
		return cubeResourceBundle.getString(key);
	}
	
	public static String getCubeName(int n) {
		return getCubeProperty(n, "name");
	}
	
	public static String getCubeType(int n) {
		return getCubeProperty(n, "type");
	}
	
	public static String getCubeDescription(int n) {
		return getCubeProperty(n, "description");
	}
	
	/**
	 * True only for a type of exactly "running", matched case-sensitively.
	 */
	public static boolean isCubeRunning(int n) {
		return CUBE_FOR_RUNNING_PROCESS.equals(getCubeType(n));
	}

	public static void main(String[] args) {
		
		System.out.println(CUBE_COUNT);
		
		System.out.println(DW_DB_TYPE);
		System.out.println(DW_DB_DRIVER);
		System.out.println(DW_DB_PASSWORD);
		System.out.println(DW_DB_PROTOCOL);
		System.out.println(DW_DB_STRING);
		System.out.println(DW_DB_USER);
		System.out.println(DW_DEBUG_MODE);
		System.out.println(DW_BUILD_SEC_TO_BUILD);
	}
}
