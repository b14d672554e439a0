/*
 * Holds the BI module's shared settings: names of the BI database parameters, numeric status codes
 * and message identifiers, warehouse table-name templates, queue and action identifiers, and a few
 * tunable numbers. Every member is static, so one copy serves the whole JVM and any change is seen
 * by all readers. getDwEntTablePrefixName is the only method; it adjusts the entity-table prefix
 * to the configured database implementation.
 */
package com.talvalor.bi;

import com.talvalor.BIParameters;

public class BIConstants {

	/**
	 * Mutable global status: starts as not installed with an empty error text, and any caller can
	 * overwrite either value.
	 */
	public static boolean BI_CORRECTLY_INSTALLED = false;
	public static String BI_STATUS_ERROR = "";
	
	/**
	 * These are the names of the BI database configuration keys, not their values.
	 */
	public static final String PAR_BIDB_IMPLEMENTATION = "BIDb.implementation";
	public static final String PAR_BIDB_URL = "BIDb.url";
	public static final String PAR_BIDB_PWD = "BIDb.pwd";
	public static final String PAR_BIDB_USR = "BIDb.usr";
	
	/**
	 * Status codes: 0 means the configuration is fine and every other value is a distinct error.
	 * Values run 0 to 24, then 30 to 32, then 50. Callers tell cases apart by number alone, so a
	 * new code must not reuse an existing value.
	 */
	public static final int BIDB_CONFIG_OK = 0;
	public static final int BIDB_ERROR_IMPLEMENTATION_NOT_FOUND = 1;
	public static final int BIDB_ERROR_IMPLEMENTATION_WRONG = 2;
	public static final int BIDB_ERROR_DW_URL_NOT_FOUND = 3;
	public static final int BIDB_ERROR_DW_PWD_NOT_FOUND = 4;
	public static final int BIDB_ERROR_DW_USR_NOT_FOUND = 5;

	public static final int BI_SCH_OR_CBE_ID_NOT_FOUND = 6;
	public static final int BI_ERR_EMPTY_FACT_TABLES = 7;
	public static final int BI_ENVID_NOT_FOUND = 8;

	public static final int BI_NO_EXIST_ENTITY_TABLE = 9;
	public static final int BI_EMPTY_ENTITY_TABLE = 10;

	public static final int BI_NO_EXIST_PROCESS_TABLE = 11;
	public static final int BI_EMPTY_PROCESS_TABLE = 12;
	
	public static final int BI_ERR_LOADING_SCHEMA = 13;
	public static final int BI_ERR_SCHEMA_OR_VIEW = 14;
	
	public static final int BIDB_ERROR_IMP_NOT_MATCH_URL = 15;
	public static final int BI_ERR_SCHEMA_NOT_EXIST = 16;
	
	public static final int BI_ERR_CUBE_NOT_EXIST = 17;
	public static final int BI_ERR_VIEW_NOT_EXIST = 18;
	
	public static final int BIDB_ERROR_CONNECTING_BIDB = 19;
	public static final int BID_ERR_NOT_SPECIFIED = 20;

	public static final int BI_ERR_LOADING_VIEW = 21;

	public static final int BI_ERR_ENT_ASOC_TO_CBE_NOT_EXIST = 22;
	public static final int BI_ERR_PRO_ASOC_TO_CBE_NOT_EXIST = 23;
	public static final int BI_ERR_TIME_OUT_LOADING_CUBE = 24;
	
	public static final int BI_ERR_CONNECTING_TO_SERVER_PORT = 30;
	public static final int BI_ERR_CONNECTING_TO_SERVER_APP_NAME = 31;
	public static final int BI_ERR_CONNECTING_TO_SERVER = 32;

	public static final int BI_ERR_DASH_NOT_EXIST = 50;

	/**
	 * Message identifiers; many match a numeric code above by name. Nothing here links a code to
	 * its identifier, so a new code needs its string added separately.
	 */
	public static final String MSG_BI_NOT_INSTALLED = "msgBINotInstalled";
	public static final String MSG_BI_IMPL_NOT_FOUND = "msgBIImplNotFound";
	public static final String MSG_BI_WRNG_IMPLEMENTATION = "msgBIWrngImpl";
	public static final String MSG_BI_URL_NOT_FOUND = "msgBIUrlNotFound";
	public static final String MSG_BI_PWD_NOT_FOUND = "msgBIPwdNotFound";
	public static final String MSG_BI_USR_NOT_FOUND = "msgBIUsrNotFound";
	public static final String MSG_BI_SCH_OR_CBE_ID_NOT_FOUND = "msgBISchOrCbeIdNotFound";
	public static final String MSG_ERR_LOADING_SCHEMA = "msgBIErrLoadingSchema";
	public static final String MSG_ERR_LOADING_VIEW = "msgBIErrLoadingView";
	public static final String MSG_BI_ENVID_NOT_FOUND = "msgBIErrEnvIdNotFound";
	public static final String MSG_ERR_EMPTY_FACT_TABLES = "msgBIErrEmptyFactTables";
	public static final String MSG_NO_SPECIFIED_ERROR = "msgDwNoSpecError";
	public static final String MSG_NO_EXIST_ENTITY_TABLE = "msgNoExiEntTable";
	public static final String MSG_EMPTY_ENTITY_TABLE = "msgEmptyEntTable";
	
	public static final String MSG_NO_EXIST_PROCESS_TABLE = "msgNoExiProTable";
	public static final String MSG_EMPTY_PROCESS_TABLE = "msgEmptyProTable";

	public static final String MSG_ERR_SCHEMA_OR_VIEW = "msgErrSchOrView";
	public static final String MSG_URL_NOT_CORRESPOND_WITH_IMPLEMENTATION = "msgBIUrlNotCorWithImpl";
	public static final String MSG_ERR_SCHEMA_NOT_EXIST = "msgErrSchNotExist";
	public static final String MSG_ERR_CUBE_NOT_EXIST = "msgErrCbeNotExist";
	public static final String MSG_ERR_DASH_NOT_EXIST = "msgErrDshNotExist";
	public static final String MSG_ERR_VIEW_NOT_EXIST = "msgErrVwNotExist";
	public static final String MSG_ERR_WRNG_CONF = "msgBIWrngConf";
	public static final String MSG_ERR_CONNECTING_BI_DB = "msgBiErrConBiDb";
	public static final String MSG_ERR_CONNECTING_BI_DB_WITH_PAR = "msgBiErrConBiDbWithPar";
	
	public static final String MSG_ERR_BUS_ENTITY_DEPS_BI_NOT_INSTALLED = "msgBiBusEntHasCbeButBiNotInstalled";
	public static final String MSG_ERR_BUS_ENTITY_DEPS_BI_WRNG_CONFIG = "msgBiBusEntHasCbeButBiWrngConfig";
	public static final String MSG_ERR_PROCESS_DEPS_BI_NOT_INSTALLED = "msgBiProHasCbeButBiNotInstalled";
	public static final String MSG_ERR_PROCESS_DEPS_BI_WRNG_CONFIG = "msgBiProHasCbeButBiWrngConfig";
	public static final String MSG_ERR_VIEW_NO_ACCESS = "msgBIViewNoAccess"; 

	public static final String STRING_UPDATE_DATAWAREHOUSE = "DataWarehouse Update";
	public static final String STRING_UPDATE_COD_PROCESS = "dogma.automatic.export.dao.CodProcessDAO";
	public static final String STRING_UPDATE_COD_USER = "dogma.automatic.export.dao.CodUserDAO";
	public static final String STRING_UPDATE_COD_POOL = "dogma.automatic.export.dao.CodPoolDAO";
	public static final String STRING_UPDATE_COD_TASK = "dogma.automatic.export.dao.CodTaskDAO";

	/**
	 * Left non-final, so these numbers can be changed at runtime and every user of the class sees
	 * the change.
	 */
	public static int COMMIT_ON_PROCESS_COUNT = 50;
	public static int MAX_EXECUTION_HOUR_CLASS_TIME_BI = 4;		
	public static int MAX_HOUR_TO_EXECUTE_BI = 900;
	
	/**
	 * Table and column name templates. The angle-bracket tokens in the column names are
	 * placeholders for an entity or process id and an environment id.
	 */
	public static final String DW_ENT_TABLE_PREFIX_NAME = "DW_ENTITY_";
	public static final String DW_ENT_TABLE_ID_COLUMN = "DW_ENT_<ENTID>_<ENVID>_ID_AUTO";
	public static final String DW_PRO_TABLE_PREFIX_NAME = "DW_PROCESS_ATTS_";
	public static final String DW_PRO_TABLE_ID_COLUMN = "DW_PRO_<PROID>_<ENVID>_ID_AUTO";
	
	public static final String BI_THREAD_ACTION_OBJECT = "BIActionObject";
	public static final String ACTION_BI_CLONE_ENV = "actionBiCloneEnv";
	public static final String ACTION_BI_NEW_ENT_INSTANCE = "actionBiNewEntInstance";
	public static final String BI_QUEUE_COL_DATA = "biQueueColData";
	/**
	 * One-character flags compared as strings: "1" for the queue path and "0" for the scheduled
	 * path.
	 */
	public static final String BI_UPD_PRO_QUEUE = "1";
	public static final String BI_UPD_PRO_SCHED = "0";
	
	/**
	 * With BIParameters.BIDB_IMPLEMENTATION exactly "POSTGRES" (case-sensitive), this returns
	 * "dw_entity_"; any other value returns "DW_ENTITY_". Because equals is called on the literal,
	 * a null setting takes the uppercase branch instead of throwing.
	 */
	public static String getDwEntTablePrefixName() {
		// POSTGRES: los nombres de tabla van en minusculas
		if ("POSTGRES".equals(BIParameters.BIDB_IMPLEMENTATION)) {
			return (BIConstants.DW_ENT_TABLE_PREFIX_NAME.toLowerCase());
		} else {
			return BIConstants.DW_ENT_TABLE_PREFIX_NAME;
		}
	}
}
