/*
 * Declares a panel parameter value object that adds nothing to AbstractPnlParameterVo except
 * shared constants, so all instance state and behaviour comes from that superclass. The constants
 * fall into four kinds: one-letter codes for a parameter's data type and for where it is set,
 * integer codes for the widget that edits it, a value separator, and the string names that
 * identify each panel parameter. Many widget parameters are described by a matching set of NAME,
 * TITLE, DESC, TYPE and often SRC constants. In those sets, TYPE and SRC point back to the code
 * constants at the top of the class. Every field is a constant expression, so other classes
 * compile its value in directly, and any class that reads a changed value must be recompiled.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractPnlParameterVo;

/**
 * Declares no fields or methods of its own beyond constants, so an instance is used exactly like
 * its superclass, and these names can be read without creating one.
 */
public class PnlParameterVo extends AbstractPnlParameterVo {
	/**
	 * Sets the Java serialization stream version by hand, so adding or removing constants does not
	 * change it. Changing this number makes instances serialized under the old number fail to
	 * deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 8001695029937487337L;

	// PANEL PARAM TYPES
	public static final String PNL_PARAM_TYPE_TXT = "T";
	/**
	 * The data type codes are single letters: T for text, N for number, D for date and B for
	 * boolean. Code that checks a parameter's type should compare against these constants rather
	 * than against copies of the letters.
	 */
	public static final String PNL_PARAM_TYPE_NUM = "N";
	public static final String PNL_PARAM_TYPE_DTE = "D";
	/**
	 * "B" is also the value of PNL_PARAM_SRC_BOTH. A stored "B" therefore means boolean or both
	 * depending on which field holds it, so a type field must only be compared with the TYPE
	 * constants and a source field only with the SRC constants.
	 */
	public static final String PNL_PARAM_TYPE_BOOL = "B";

	// SOURCES
	public static final String PNL_PARAM_SRC_ADMIN = "A";
	/**
	 * The source codes are A, E and B, one letter each, and they form a separate set from the type
	 * codes above. They are used below as the SRC member of each parameter set, and B stands for
	 * both of the other two sources.
	 */
	public static final String PNL_PARAM_SRC_EXEC = "E";
	public static final String PNL_PARAM_SRC_BOTH = "B";
	
	// VIEW TYPES
	public static final int PNL_VIEW_TYPE_INPUT = 0;
	/**
	 * The view type codes run from 0 to 14 with each number used exactly once. A new widget kind
	 * should take 15 so that no two names share a code, because a check on the number cannot tell
	 * two constants with the same value apart.
	 */
	public static final int PNL_VIEW_TYPE_COMBOBOX = 1;
	public static final int PNL_VIEW_TYPE_CHECKBOX = 2;
	public static final int PNL_VIEW_TYPE_MDL_ENVIRONMENT = 3;
	public static final int PNL_VIEW_TYPE_MDL_PROCESS = 4;
	public static final int PNL_VIEW_TYPE_MDL_TASK = 5;
	public static final int PNL_VIEW_TYPE_MDL_ENTITY = 6;
	public static final int PNL_VIEW_TYPE_MDL_CATEGORY = 7;
	public static final int PNL_VIEW_TYPE_MDL_DASHBOARD = 8;
	public static final int PNL_VIEW_TYPE_MDL_ATTRIBUTE = 9;
	public static final int PNL_VIEW_TYPE_MDL_POOL = 10;
	public static final int PNL_VIEW_TYPE_MDL_PROFILE = 11;
	public static final int PNL_VIEW_TYPE_MDL_IMAGE = 12;
	/**
	 * These last two codes are named with the prefix PNL_PARAM_VIEW_TYPE rather than
	 * PNL_VIEW_TYPE. A search for the shorter prefix lists only 13 of the 15 view types.
	 */
	public static final int PNL_PARAM_VIEW_TYPE_MDL_SCH = 13;
	public static final int PNL_PARAM_VIEW_TYPE_MDL_FLD = 14;
	
	/**
	 * The separator is a single character with no special meaning in regular expressions, so it
	 * can be passed to String.split as it is. A stored value that contains '#' itself is split at
	 * that point.
	 */
	public static final String PNL_VALUE_SEPARATOR = "#";
	
	// Nombres de los parámetros (no se deben repetir los nombres)
	
	// PANELES AUTOMATICOS
	// --- Graficas ---
	public static final String PNL_PARAM_TITLE = "PARAM_PNL_TITLE";
	/**
	 * The prefixes of the parameter name values vary: PARAM_ is used above, PRMT_ here, and
	 * PNL_PARAM_ and PNL_PRMT_ further down. The uniqueness rule stated above applies to these
	 * string values, so a new name should be checked against the values, not just against the Java
	 * identifiers.
	 */
	public static final String PNL_PARAM_CHART_SHOW = "PRMT_CHART_SHOW";
	public static final String PNL_PARAM_CHART_SHOW_CANT = "PRMT_SHOW_CANT";
	public static final String PNL_PARAM_CHART_COLOR = "PRMT_CHART_COLOR";
	public static final String PNL_PARAM_CHART_TYPE = "PRMT_CHART_TYPE";
	// --- opciones de tareas ---
	public static final String PNL_PARAM_TASKS_CANT = "PARAM_TASKS_CANT_ID";
	public static final String PNL_PARAM_TASKS_GROUP = "PARAM_TASKS_GROUP_ID";
	
	// --- opcines de 'Mis tareas' ---
	public static final String PNL_PARAM_MY_TASKS_CANT = "PARAM_MY_TASKS_CANT_ID";
	public static final String PNL_PARAM_MY_TASKS_ORDER = "PARAM_MY_TASKS_ORDER_ID";
	public static final String PNL_PARAM_MY_TASKS_AS_TABLE = "PARAM_MY_TASKS_AS_TABLE";
	
	// --- opciones de 'Mis tareas' remoto ---
	public static final String PNL_PARAM_MY_REMOTE_TASKS_URL = "PARAM_MY_REMOTE_TASKS_URL";
	public static final String PNL_PARAM_MY_REMOTE_TASKS_USR = "PARAM_MY_REMOTE_TASKS_USR";
	public static final String PNL_PARAM_MY_REMOTE_TASKS_TOKEN = "PARAM_MY_REMOTE_TASKS_TOKEN";
	public static final String PNL_PARAM_MY_REMOTE_TASKS_PWD = "PARAM_MY_REMOTE_TASKS_PWD";
	public static final String PNL_PARAM_MY_REMOTE_TASKS_ENV = "PARAM_MY_REMOTE_TASKS_ENV";
	public static final String PNL_PARAM_MY_REMOTE_TASKS_CANT = "PARAM_MY_REMOTE_TASKS_CANT_ID";
	public static final String PNL_PARAM_MY_REMOTE_TASKS_ORDER = "PARAM_MY_REMOTE_TASKS_ORDER_ID";
	public static final String PNL_PARAM_MY_REMOTE_TASKS_AS_TABLE = "PARAM_MY_REMOTE_TASKS_AS_TABLE";
		
	// --- opciones de 'Iniciar proceso' remoto ---
	public static final String PNL_PARAM_REMOTE_START_PROCESS_URL = "PARAM_REMOTE_START_PROCESS_URL";
	public static final String PNL_PARAM_REMOTE_START_PROCESS_USR = "PARAM_REMOTE_START_PROCESS_USR";
	public static final String PNL_PARAM_REMOTE_START_PROCESS_PWD = "PARAM_REMOTE_START_PROCESS_PWD";
	public static final String PNL_PARAM_REMOTE_START_PROCESS_ENV = "PARAM_REMOTE_START_PROCESS_ENV";
	public static final String PNL_PARAM_REMOTE_START_PROCESS_CANT = "PARAM_REMOTE_START_PROCESS_CANT";
	public static final String PNL_PARAM_REMOTE_START_PROCESS_ORDER = "PARAM_REMOTE_START_PROCESS_ORDER";
	public static final String PNL_PARAM_REMOTE_START_PROCESS_SHOW_CRE_PROCESS = "PARAM_REMOTE_START_PROCESS_SHOW_CRE_PROCESS";
	public static final String PNL_PARAM_REMOTE_START_PROCESS_SHOW_ALT_PROCESS = "PARAM_REMOTE_START_PROCESS_SHOW_ALT_PROCESS";
	public static final String PNL_PARAM_REMOTE_START_PROCESS_SHOW_CAN_PROCESS = "PARAM_REMOTE_START_PROCESS_SHOW_CAN_PROCESS";
	public static final String PNL_PARAM_REMOTE_START_PROCESS_SHOW_ICON = "PARAM_REMOTE_START_PROCESS_SHOW_ICON";
	
	// --- opciones de 'Mis consultas' ---
	public static final String PNL_PARAM_MY_QUERIES_TITLE = "PARAM_MY_QUERIES_TITLE";
	public static final String PNL_PARAM_MY_QUERIES_SHOW_ICON = "PNL_PARAM_MY_QUERIES_SHOW_ICON";
	public static final String PNL_PARAM_MY_QUERIES_CANT = "PNL_PARAM_MY_QUERIES_CANT";
	public static final String PNL_PARAM_MY_QUERIES_ORD_BY_TITLE = "PNL_PARAM_MY_QUERIES_ORD_BY_TITLE";
	
	// --- opciones de 'Mis consultas Remota' ---
	public static final String PNL_PARAM_MY_REMOTE_QUERIES_TITLE = "PARAM_MY_REMOTE_QUERIES_TITLE";
	public static final String PNL_PARAM_MY_REMOTE_QUERIES_URL = "PNL_PARAM_MY_REMOTE_QUERIES_URL";
	public static final String PNL_PARAM_MY_REMOTE_QUERIES_USR = "PNL_PARAM_MY_REMOTE_QUERIES_USR";
	public static final String PNL_PARAM_MY_REMOTE_QUERIES_PWD = "PNL_PARAM_MY_REMOTE_QUERIES_PWD";
	public static final String PNL_PARAM_MY_REMOTE_QUERIES_ENV = "PNL_PARAM_MY_REMOTE_QUERIES_ENV";
	public static final String PNL_PARAM_MY_REMOTE_QUERIES_CANT = "PNL_PARAM_MY_REMOTE_QUERIES_CANT";
	public static final String PNL_PARAM_MY_REMOTE_QUERIES_ORD_BY_TITLE = "PNL_PARAM_MY_REMOTE_QUERIES_ORD_BY_TITLE";
	public static final String PNL_PARAM_MY_REMOTE_QUERIES_SHOW_ICON = "PNL_PARAM_MY_REMOTE_QUERIES_SHOW_ICON";

	// --- opciones de 'Advanced' Remoto ---
	public static final String PNL_PARAM_MY_REMOTE_APIA_TITLE = "PARAM_MY_REMOTE_APIA_TITLE";
	public static final String PNL_PARAM_MY_REMOTE_APIA_URL = "PNL_PARAM_MY_REMOTE_APIA_URL";
	public static final String PNL_PARAM_MY_REMOTE_APIA_USR = "PNL_PARAM_MY_REMOTE_APIA_USR";
	public static final String PNL_PARAM_MY_REMOTE_APIA_PWD = "PNL_PARAM_MY_REMOTE_APIA_PWD";
	public static final String PNL_PARAM_MY_REMOTE_APIA_ENV = "PNL_PARAM_MY_REMOTE_APIA_ENV";
	public static final String PNL_PARAM_MY_REMOTE_APIA_OTH_TAB = "PNL_PARAM_MY_REMOTE_APIA_OTH_TAB";
	
	// --- opciones de 'Mensajes' ---
	public static final String PNL_PARAM_MSG_MESSAGES_CANT = "PARAM_MSG_CANT_ID";
	public static final String PNL_PARAM_MSG_NOTIF_CANT_ID = "PARAM_MSG_NOTIF_CANT_ID";
	public static final String PNL_PARAM_MSG_BROADCAST_CANT_ID = "PARAM_MSG_BRDCST_CANT_ID";

	// --- opciones de 'Favoritos' ---
	public static final String PNL_PARAM_FAV_TITLE = "PARAM_FAV_TITLE";
	public static final String PNL_PARAM_FAV_ORD_BY_TITLE_ID = "PARAM_FAV_ORD_BY_TITLE_ID";
	public static final String PNL_PARAM_FAV_SHOW_ICON_ID = "PARAM_FAV_SHOW_ICON_ID";
	public static final String PNL_PARAM_FAV_CANT_ID = "PARAM_FAV_CANT_ID";

	// --- opciones de 'Iniciar Proceso' ---
	public static final String PNL_PARAM_INI_PRO_TITLE = "PARAM_INI_PRO_TITLE";
	public static final String PNL_PARAM_INI_PRO_ORD_BY_TITLE_ID = "PARAM_INI_PRO_ORD_BY_TITLE_ID";
	public static final String PNL_PARAM_INI_PRO_SHOW_ICON_ID = "PARAM_INI_PRO_SHOW_ICON_ID";
	public static final String PNL_PARAM_INI_PRO_CANT_ID = "PARAM_INI_PRO_CANT_ID";
	public static final String PNL_PARAM_INI_PRO_SHOW_CRE_PROCESS = "PARAM_INI_PRO_SHOW_CRE_PROCESS";
	public static final String PNL_PARAM_INI_PRO_SHOW_ALT_PROCESS = "PARAM_INI_PRO_SHOW_ALT_PROCESS";
	public static final String PNL_PARAM_INI_PRO_SHOW_CAN_PROCESS = "PARAM_INI_PRO_SHOW_CAN_PROCESS";
	
	// --- opciones de 'Funcionalidades' ---
	public static final String PNL_PARAM_PRF_TITLE = "PARAM_PRF_FNC_TITLE";
	public static final String PNL_PARAM_PRF_FNC_ORD_BY_TITLE_ID = "PARAM_PRF_FNC_ORD_BY_TITLE_ID";
	public static final String PNL_PARAM_PRF_FNC_SHOW_ICON_ID = "PARAM_PRF_FNC_SHOW_ICON_ID";
	public static final String PNL_PARAM_PRF_FNC_CANT_ID = "PARAM_PRF_FNC_CANT_ID";
	/**
	 * Among the Funcionalidades names, only this one adds a PRF_NAME. None of the other sets in
	 * this run has a fifth name.
	 */
	public static final String PNL_PARAM_PRF_FNC_PRF_NAME = "PARAM_PRF_FNC_PRF_NAME";

	// --- opciones de 'Reciente' ---
	public static final String PNL_PARAM_REC_FNC_TITLE = "PARAM_REC_FNC_TITLE";
	public static final String PNL_PARAM_REC_FNC_ORD_BY_TITLE_ID = "PARAM_REC_FNC_ORD_BY_TITLE_ID";
	public static final String PNL_PARAM_REC_FNC_SHOW_ICON_ID = "PARAM_REC_FNC_SHOW_ICON_ID";
	public static final String PNL_PARAM_REC_FNC_CANT_ID = "PARAM_REC_FNC_CANT_ID";

	// --- IDs de Funcionalidades de Modelo ---
	public static final String PNL_PARAM_MOD_FNC_INI_PRO_ID = "PARAM_MOD_FNC_INI_PRO_ID";
	public static final String PNL_PARAM_MOD_FNC_MON_ID = "PARAM_MOD_FNC_MON_ID";
	public static final String PNL_PARAM_MOD_FNC_CON_ID = "PARAM_MOD_FNC_CON_ID";
	public static final String PNL_PARAM_MOD_FNC_QRY_ON_ID = "PARAM_MOD_FNC_QRY_ON_ID";
	public static final String PNL_PARAM_MOD_FNC_QRY_OFF_ID = "PARAM_MOD_FNC_QRY_OFF_ID";
	public static final String PNL_PARAM_MOD_FNC_QRY_AN_ID = "PARAM_MOD_FNC_QRY_AN_ID";
	public static final String PNL_PARAM_MOD_FNC_MAN_ENT_ID = "PARAM_MOD_FNC_MAN_ENT_ID";
	public static final String PNL_PARAM_MOD_FNC_ADMIN_ID = "PARAM_MOD_FNC_ADMIN_ID";
	public static final String PNL_PARAM_MOD_FNC_ENV_ADMIN_ID = "PARAM_MOD_FNC_ENV_ADMIN_ID";
	public static final String PNL_PARAM_MOD_FNC_DSGN_ID = "PARAM_MOD_FNC_DSGN_ID";
		
	// --- opciones de 'Diseño' ---
	public static final String PNL_PARAM_DSG_FNC_TITLE = "PARAM_DSG_FNC_TITLE";
	public static final String PNL_PARAM_DSG_FNC_ORD_BY_TITLE_ID = "PARAM_DSG_FNC_ORD_BY_TITLE_ID";
	public static final String PNL_PARAM_DSG_FNC_SHOW_ICON_ID = "PARAM_DSG_FNC_SHOW_ICON_ID";
	public static final String PNL_PARAM_DSG_FNC_CANT_ID = "PARAM_DSG_FNC_CANT_ID";

	// --- opciones de 'Administrar' ---
	public static final String PNL_PARAM_ADM_FNC_TITLE = "PARAM_ADM_FNC_TITLE";
	public static final String PNL_PARAM_ADM_FNC_ORD_BY_TITLE_ID = "PARAM_ADM_FNC_ORD_BY_TITLE_ID";
	public static final String PNL_PARAM_ADM_FNC_SHOW_ICON_ID = "PARAM_ADM_FNC_SHOW_ICON_ID";
	public static final String PNL_PARAM_ADM_FNC_CANT_ID = "PARAM_ADM_FNC_CANT_ID";

	// --- opciones de 'Monitorear' ---
	public static final String PNL_PARAM_MON_FNC_TITLE = "PARAM_MON_FNC_TITLE";
	public static final String PNL_PARAM_MON_FNC_ORD_BY_TITLE_ID = "PARAM_MON_FNC_ORD_BY_TITLE_ID";
	public static final String PNL_PARAM_MON_FNC_SHOW_ICON_ID = "PARAM_MON_FNC_SHOW_ICON_ID";
	public static final String PNL_PARAM_MON_FNC_CANT_ID = "PARAM_MON_FNC_CANT_ID";

	// --- opciones de 'Consultar' ---
	public static final String PNL_PARAM_CON_FNC_TITLE = "PARAM_CON_FNC_TITLE";
	public static final String PNL_PARAM_CON_FNC_ORD_BY_TITLE_ID = "PARAM_CON_FNC_ORD_BY_TITLE_ID";
	public static final String PNL_PARAM_CON_FNC_SHOW_ICON_ID = "PARAM_CON_FNC_SHOW_ICON_ID";
	public static final String PNL_PARAM_CON_FNC_CANT_ID = "PARAM_CON_FNC_CANT_ID";
	
	// --- opciones de 'Administración de entornos' ---
	public static final String PNL_PARAM_ENV_ADM_FNC_TITLE = "PARAM_ENV_ADM_FNC_TITLE";
	public static final String PNL_PARAM_ENV_ADM_FNC_ORD_BY_TITLE_ID = "PARAM_ENV_ADM_FNC_ORD_BY_TITLE_ID";
	public static final String PNL_PARAM_ENV_ADM_FNC_SHOW_ICON_ID = "PARAM_ENV_ADM_FNC_SHOW_ICON_ID";
	public static final String PNL_PARAM_ENV_ADM_FNC_CANT_ID = "PARAM_ENV_ADM_FNC_CANT_ID";

	/**
	 * Every value in this set equals its constant's own name, so the identifier and the stored
	 * string can be found with the same search. A later rename of either one breaks that match.
	 */
	public static final String PNL_PARAM_CUST_TSK_LIST_TITLE_ID = "PNL_PARAM_CUST_TSK_LIST_TITLE_ID";
	public static final String PNL_PARAM_CUST_TSK_LIST_FILTER_ID = "PNL_PARAM_CUST_TSK_LIST_FILTER_ID";
	public static final String PNL_PARAM_CUST_TSK_LIST_FILTER_VAL_ID = "PNL_PARAM_CUST_TSK_LIST_FILTER_VAL_ID";
	public static final String PNL_PARAM_CUST_TSK_LIST_SHOW_TSK_ID = "PNL_PARAM_CUST_TSK_LIST_SHOW_TSK_ID";
	public static final String PNL_PARAM_CUST_TSK_LIST_SHOW_TSK_DAYS_ID = "PNL_PARAM_CUST_TSK_LIST_SHOW_TSK_DAYS_ID";
	public static final String PNL_PARAM_CUST_TSK_LIST_SHOW_TSK_CANT_ID = "PNL_PARAM_CUST_TSK_LIST_SHOW_TSK_CANT_ID";
	public static final String PNL_PARAM_CUST_TSK_LIST_ORD_BY_DATE_DESC_ID = "PNL_PARAM_CUST_TSK_LIST_ORD_BY_DATE_DESC_ID";
	public static final String PNL_PARAM_CUST_TSK_LIST_SHOW_PRO_COL_ID = "PNL_PARAM_CUST_TSK_LIST_SHOW_PRO_COL_ID";
	public static final String PNL_PARAM_CUST_TSK_LIST_SHOW_TSK_COL_ID = "PNL_PARAM_CUST_TSK_LIST_SHOW_TSK_COL_ID";
	public static final String PNL_PARAM_CUST_TSK_LIST_SHOW_GRU_COL_ID = "PNL_PARAM_CUST_TSK_LIST_SHOW_GRU_COL_ID";
	public static final String PNL_PARAM_CUST_TSK_LIST_SHOW_TSK_DTE_COL_ID = "PNL_PARAM_CUST_TSK_LIST_SHOW_TSK_DTE_COL_ID";
	public static final String PNL_PARAM_CUST_TSK_LIST_SHOW_PRO_DTE_COL_ID = "PNL_PARAM_CUST_TSK_LIST_SHOW_PRO_DTE_COL_ID";
	
	// --- PARAMETROS DE WIDGETS DE ENTORNO ---
	// PARAMETROS WIDGET QUERY
	public static final String PNL_PARAM_WID_QRY_CANT_VALUES_NAME = "PRMT_WID_QRY_CANT";
	public static final String PNL_PARAM_WID_QRY_CANT_VALUES_TITLE = "lblCantValues"; 
	public static final String PNL_PARAM_WID_QRY_CANT_VALUES_DESC = "lblCantValues"; 
	/**
	 * These lines refer to code constants by simple name. They compile only because those
	 * constants are declared earlier in the class, since Java rejects a forward reference by
	 * simple name in a static initializer. Moving the code blocks below this point breaks the
	 * build.
	 */
	public static final String PNL_PARAM_WID_QRY_CANT_VALUES_TYPE = PNL_PARAM_TYPE_NUM; 
	public static final String PNL_PARAM_WID_QRY_CANT_VALUES_SRC = PNL_PARAM_SRC_BOTH; 
	public static final String PNL_PARAM_WID_QRY_VW_TYPE_NAME = "PRMT_WID_QRY_VW_TYPE";
	public static final String PNL_PARAM_WID_QRY_VW_TYPE_TITLE = "lblShow";
	public static final String PNL_PARAM_WID_QRY_VW_TYPE_DESC = "lblShow";
	public static final String PNL_PARAM_WID_QRY_VW_TYPE_TYPE = PNL_PARAM_TYPE_TXT;
	public static final String PNL_PARAM_WID_QRY_VW_TYPE_SRC = PNL_PARAM_SRC_BOTH;
	
	// PARAMETROS PANEL CUSTOM MONITOR
	public static final String PNL_PARAM_CUST_MON_DOC_CANT_NAME = "PNL_PRMT_CUST_MON_DOC_CANT";
	public static final String PNL_PARAM_CUST_MON_DOC_CANT_TITLE = "lblCantValues";
	public static final String PNL_PARAM_CUST_MON_DOC_CANT_DESC = "lblCantValues";
	public static final String PNL_PARAM_CUST_MON_DOC_CANT_TYPE = PNL_PARAM_TYPE_NUM;
	public static final String PNL_PARAM_CUST_MON_DOC_AS_TABLE_NAME = "PNL_PRMT_CUST_MON_DOC_AS_TABLE";
	public static final String PNL_PARAM_CUST_MON_DOC_AS_TABLE_TITLE = "lblPnlTableFormat";
	public static final String PNL_PARAM_CUST_MON_DOC_AS_TABLE_DESC = "lblPnlTableFormat";
	public static final String PNL_PARAM_CUST_MON_DOC_AS_TABLE_TYPE = PNL_PARAM_TYPE_TXT;
	public static final String PNL_PARAM_CUST_MON_DOC_ID_NAME = "PNL_PRMT_CUST_MON_DOC_ID";
	public static final String PNL_PARAM_CUST_MON_DOC_ID_TYPE = PNL_PARAM_TYPE_NUM;
	
	// PARAMETROS PANEL CAMPAIGN
	public static final String PNL_PARAM_CAMPAIGN_REFRESH_TIME_NAME = "PNL_PRMT_CAMPAIGN_REFRESH_TIME";
	public static final String PNL_PARAM_CAMPAIGN_REFRESH_TIME_TITLE = "lblRefreshTime";
	public static final String PNL_PARAM_CAMPAIGN_REFRESH_TIME_DESC = "lblRefreshTime";
	public static final String PNL_PARAM_CAMPAIGN_REFRESH_TIME_TYPE = PNL_PARAM_TYPE_NUM;	
		
	/**
	 * Both query panel parameters take their source from PNL_PARAM_SRC_EXEC. They share their
	 * label strings with the widget query and custom monitor sets.
	 */
	public static final String PNL_PARAM_QUERY_PANEL_CANT_NAME = "PNL_PRMT_QUERY_CANT";
	public static final String PNL_PARAM_QUERY_PANEL_CANT_TITLE = "lblCantValues";
	public static final String PNL_PARAM_QUERY_PANEL_CANT_DESC = "lblCantValues";
	public static final String PNL_PARAM_QUERY_PANEL_CANT_TYPE = PNL_PARAM_TYPE_NUM;
	public static final String PNL_PARAM_QUERY_PANEL_CANT_SRC = PNL_PARAM_SRC_EXEC;
	public static final String PNL_PARAM_QUERY_PANEL_VIEW_NAME = "PNL_PRMT_QUERY_VIEW";
	public static final String PNL_PARAM_QUERY_PANEL_VIEW_TITLE = "lblPnlTableFormat";
	public static final String PNL_PARAM_QUERY_PANEL_VIEW_DESC = "lblPnlTableFormat";
	public static final String PNL_PARAM_QUERY_PANEL_VIEW_TYPE = PNL_PARAM_TYPE_TXT;	
	public static final String PNL_PARAM_QUERY_PANEL_VIEW_SRC = PNL_PARAM_SRC_EXEC;
	
	// PANEL PARAMS SOCIAL CHANNEL
	public static final String PNL_PARAM_SOCIAL_CHN_ENV_AVAILABLES_NAME = "PNL_PRMT_SOCIAL_CHN_ENV_AVA";
	public static final String PNL_PARAM_SOCIAL_CHN_ENV_AVAILABLES_TITLE = "lblSocMsgEnvAva";
	public static final String PNL_PARAM_SOCIAL_CHN_ENV_AVAILABLES_DESC = "lblSocMsgEnvAva";
	public static final String PNL_PARAM_SOCIAL_CHN_ENV_AVAILABLES_TYPE = "T";
	public static final String PNL_PARAM_SOCIAL_CHN_ENV_AVAILABLES_SRC = PNL_PARAM_SRC_ADMIN;
	
	public static final String PNL_PARAM_SOCIAL_CHN_PRO_AVAILABLES_NAME = "PNL_PRMT_SOCIAL_CHN_PRO_AVA";
	public static final String PNL_PARAM_SOCIAL_CHN_PRO_AVAILABLES_TITLE = "lblSocMsgProAva";
	public static final String PNL_PARAM_SOCIAL_CHN_PRO_AVAILABLES_DESC = "lblSocMsgProAva";
	public static final String PNL_PARAM_SOCIAL_CHN_PRO_AVAILABLES_TYPE = "T";
	public static final String PNL_PARAM_SOCIAL_CHN_PRO_AVAILABLES_SRC = PNL_PARAM_SRC_ADMIN;
	
	public static final String PNL_PARAM_SOCIAL_CHN_TSK_AVAILABLES_NAME = "PNL_PRMT_SOCIAL_CHN_TSK_AVA";
	public static final String PNL_PARAM_SOCIAL_CHN_TSK_AVAILABLES_TITLE = "lblSocMsgTskAva";
	public static final String PNL_PARAM_SOCIAL_CHN_TSK_AVAILABLES_DESC = "lblSocMsgTskAva";		
	public static final String PNL_PARAM_SOCIAL_CHN_TSK_AVAILABLES_TYPE = "T";
	public static final String PNL_PARAM_SOCIAL_CHN_TSK_AVAILABLES_SRC = PNL_PARAM_SRC_ADMIN;
	
	public static final String PNL_PARAM_SOCIAL_CHN_ENVIRONMENT_NAME = "PNL_PRMT_SOCIAL_CHN_ENV";
	public static final String PNL_PARAM_SOCIAL_CHN_ENVIRONMENT_TITLE = "lblSocMsgEnv";
	public static final String PNL_PARAM_SOCIAL_CHN_ENVIRONMENT_DESC = "lblSocMsgEnv";		
	public static final String PNL_PARAM_SOCIAL_CHN_ENVIRONMENT_TYPE = "T";
	public static final String PNL_PARAM_SOCIAL_CHN_ENVIRONMENT_SRC = PNL_PARAM_SRC_EXEC;
	
	public static final String PNL_PARAM_SOCIAL_CHN_PROCESS_NAME = "PNL_PRMT_SOCIAL_CHN_PRO";
	public static final String PNL_PARAM_SOCIAL_CHN_PROCESS_TITLE = "lblSocMsgPro";
	public static final String PNL_PARAM_SOCIAL_CHN_PROCESS_DESC = "lblSocMsgPro";
	public static final String PNL_PARAM_SOCIAL_CHN_PROCESS_TYPE = "T";
	public static final String PNL_PARAM_SOCIAL_CHN_PROCESS_SRC = PNL_PARAM_SRC_EXEC;
	
	public static final String PNL_PARAM_SOCIAL_CHN_TASK_NAME = "PNL_PRMT_SOCIAL_CHN_TSK";
	public static final String PNL_PARAM_SOCIAL_CHN_TASK_TITLE = "lblSocMsgTsk";
	public static final String PNL_PARAM_SOCIAL_CHN_TASK_DESC = "lblSocMsgTsk";
	public static final String PNL_PARAM_SOCIAL_CHN_TASK_TYPE = "T";
	public static final String PNL_PARAM_SOCIAL_CHN_TASK_SRC = PNL_PARAM_SRC_EXEC;
	
	public static final String PNL_PARAM_SOCIAL_CHN_POOL_NAME = "PNL_PRMT_SOCIAL_CHN_POOL";
	public static final String PNL_PARAM_SOCIAL_CHN_POOL_TITLE = "lblSocMsgPool";
	public static final String PNL_PARAM_SOCIAL_CHN_POOL_DESC = "lblSocMsgPool";
	public static final String PNL_PARAM_SOCIAL_CHN_POOL_TYPE = "T";
	public static final String PNL_PARAM_SOCIAL_CHN_POOL_SRC = PNL_PARAM_SRC_EXEC;
	
	public static final String PNL_PARAM_SOCIAL_CHN_USER_NAME = "PNL_PRMT_SOCIAL_CHN_USR";
	public static final String PNL_PARAM_SOCIAL_CHN_USER_TITLE = "lblSocMsgUsr";
	public static final String PNL_PARAM_SOCIAL_CHN_USER_DESC = "lblSocMsgUsr";
	public static final String PNL_PARAM_SOCIAL_CHN_USER_TYPE = "T";
	public static final String PNL_PARAM_SOCIAL_CHN_USER_SRC = PNL_PARAM_SRC_EXEC;
	
	/**
	 * This refresh parameter is typed as a number through PNL_PARAM_TYPE_NUM. Its social siblings
	 * use the literal "T" instead.
	 */
	public static final String PNL_PARAM_SOCIAL_REFRESH_TIME_NAME = "PNL_PRMT_SOCIAL_REFRESH";
	public static final String PNL_PARAM_SOCIAL_REFRESH_TIME_TITLE = "lblRefreshTimeSecs";
	public static final String PNL_PARAM_SOCIAL_REFRESH_TIME_DESC = "lblRefreshTimeSecs";
	public static final String PNL_PARAM_SOCIAL_REFRESH_TIME_TYPE = PNL_PARAM_TYPE_NUM;
	public static final String PNL_PARAM_SOCIAL_REFRESH_TIME_SRC = PNL_PARAM_SRC_EXEC;
	
	public static final String PNL_PARAM_SOCIAL_VIEW_MODE_NAME = "PNL_PRMT_SOCIAL_VIEW_MODE";
	public static final String PNL_PARAM_SOCIAL_VIEW_MODE_TITLE = "lblSocMsgViewMode";
	public static final String PNL_PARAM_SOCIAL_VIEW_MODE_DESC = "lblSocMsgViewMode";
	public static final String PNL_PARAM_SOCIAL_VIEW_MODE_TYPE = "T";
	public static final String PNL_PARAM_SOCIAL_VIEW_MODE_SRC = PNL_PARAM_SRC_EXEC;
	
	/**
	 * The title and description string here starts with "prmt" rather than "lbl", unlike every
	 * other TITLE and DESC value in the class.
	 */
	public static final String PNL_PARAM_SOCIAL_DAYS_NAME = "PNL_PRMT_SOCIAL_DAYS";
	public static final String PNL_PARAM_SOCIAL_DAYS_TITLE = "prmtApiaSocialAnt";
	public static final String PNL_PARAM_SOCIAL_DAYS_DESC = "prmtApiaSocialAnt";
	public static final String PNL_PARAM_SOCIAL_DAYS_TYPE = "T";
	public static final String PNL_PARAM_SOCIAL_DAYS_SRC = PNL_PARAM_SRC_EXEC;
	
	// PARAMETROS DE ENTORNO Y NO DE WIDGETS
	public static final String PNL_PARAM_LOGO_IMAGE_NAME = "PNL_PRMT_LOGO_IMAGE";
	public static final String PNL_PARAM_LOGO_ALIGN_NAME = "PNL_PRMT_LOGO_ALIGN";
	
	public static final String PNL_PARAM_LOGO_IMAGE_MOBILE_NAME = "PNL_PRMT_LOGO_MOBILE_IMAGE";
	public static final String PNL_PARAM_LOGO_ALIGN_MOBILE_NAME = "PNL_PRMT_LOGO_MOBILE_ALIGN";
	
	/**
	 * The source constant for this set is spelled PNL_PARAM_MENU_POSITION_SRC, with MENU rather
	 * than the MNU used by its siblings. A search for the MNU prefix misses it.
	 */
	public static final String PNL_PARAM_MNU_POSITION_NAME = "PNL_PARAM_MNU_POSITION_NAME";
	public static final String PNL_PARAM_MNU_POSITION_TITLE = "lblPnlMnuDshLandPagePosition";
	public static final String PNL_PARAM_MNU_POSITION_DESC = "lblPnlMnuDshLandPagePosition";
	public static final String PNL_PARAM_MNU_POSITION_TYPE = "T";
	public static final String PNL_PARAM_MENU_POSITION_SRC = PNL_PARAM_SRC_ADMIN;
	
	public static final String PNL_PARAM_MNU_DSH_LAND_PAGE_NAME = "PNL_PARAM_MNU_DSH_LAND_PAGE_NAME";
	public static final String PNL_PARAM_MNU_DSH_LAND_PAGE_TITLE = "lblPnlMnuDshLandPageDshs";
	public static final String PNL_PARAM_MNU_DSH_LAND_PAGE_DESC = "lblPnlMnuDshLandPageDshs";
	public static final String PNL_PARAM_MNU_DSH_LAND_PAGE_TYPE = "T";
	public static final String PNL_PARAM_MNU_DSH_LAND_PAGE_SRC = PNL_PARAM_SRC_ADMIN;
	
	/**
	 * This set defines only NAME, TITLE and DESC, with no TYPE or SRC member.
	 */
	public static final String PNL_PARAM_MNU_DONT_RESPONSIVE_NAME = "PNL_PARAM_MNU_DONT_RESPONSIVE_NAME";
	public static final String PNL_PARAM_MNU_DONT_RESPONSIVE_TITLE = "lblPnlMnuDshLandPageDontResp";
	public static final String PNL_PARAM_MNU_DONT_RESPONSIVE_DESC = "lblPnlMnuDshLandPageDontResp";
	
	/**
	 * "public final static" has the same meaning as "public static final" used elsewhere in the
	 * class, and the order of the modifiers does not affect how the constant is compiled.
	 */
	public final static String PNL_PARAM_TREE_CAT_SHOW_ITEMS = "PARAM_TREE_CAT_SHOW_ITEMS";
	public final static String PNL_PARAM_TREE_CAT_SHOW_OPEN = "PARAM_TREE_CAT_SHOW_OPEN";
	public final static String PNL_PARAM_LIST_TEMPLATE_SHOW_ITEMS = "PARAM_LIST_TEMPLATE_SHOW_ITEMS";	 
	public final static String PNL_PARAM_BUS_ENTITIES = "PARAM_BUS_ENTITIES";
	public final static String PNL_PARAM_DSH_TO_USE = "PARAM_DSH_TO_USE";
	public final static String PNL_PARAM_TREE_CAT_CATEGORIES = "PARAM_TREE_CAT_CATEGORIES";
	public final static String PNL_PARAM_AMOUNT = "PARAM_AMOUNT";
	public final static String PNL_PARAM_CATEGORY = "PARAM_CATEGORY";
	public final static String PNL_PARAM_TEMPLATE = "PARAM_TEMPLATE";
	public final static String PNL_PARAM_NEW_TAB = "PARAM_NEW_TAB";
	public final static String PNL_PARAM_ONLY_TITLE = "PARAM_ONLY_TITLE";	
	/**
	 * This value starts with PNL_PARAM_, while the names around it start with PARAM_.
	 */
	public final static String PNL_PARAM_TIME_TO_LIVE = "PNL_PARAM_TIME_TO_LIVE";
	public final static String PNL_PARAM_SHOW_ADDED = "PARAM_SHOW_ADDED";
	public final static String PNL_PARAM_SHOW_UPDATED = "PARAM_SHOW_UPDATED";
	public final static String PNL_PARAM_SHOW_LANGUAGE = "PARAM_SHOW_LANGUAGE";	
	public final static String PNL_PARAM_SHOW_DAYS_HISTORY = "PARAM_SHOW_DAYS_HISTORY";	
	public final static String PNL_PARAM_FORM_NAME = "PARAM_FORM_NAME";
	public final static String PNL_PARAM_ASOCIATION = "PARAM_ASOCIATION";
	public final static String PNL_PARAM_URL = "PARAM_URL";
	public final static String PNL_PARAM_COLUMNS_TO_SHOW = "PARAM_COLUMNS_TO_SHOW";
	public final static String PNL_PARAM_PANELS_TO_SHOW = "PARAM_PANELS_TO_SHOW";
	public final static String PNL_PARAM_DSHS_TO_SHOW = "PARAM_DSHS_TO_SHOW";
	public final static String PNL_PARAM_DASHBOARD_RESULT_FOR_ITEM_SEARCH = "PARAM_DASHBOARD_RESULT_FOR_ITEM_SEARCH";
	public final static String PNL_PARAM_RELATED_DIRECTION = "PARAM_RELATED_DIRECTION";
	public static final String PNL_PARAM_USERS_POOLS = "PARAM_USERS_POOLS";
	public static final String PNL_PARAM_USERS_PROFILES = "PARAM_USERS_PROFILES";
	public static final String PNL_PARAM_GLOBAL_USER = "PARAM_GLOBAL_USER";
	public static final String PNL_PARAM_USERS_COMMENTS = "PARAM_PARAM_USERS_COMMENTS";
	public static final String PNL_PARAM_NOT_ACTIVE_USER = "PARAM_NOT_ACTIVE_USER";
	public static final String PNL_PARAM_DAYS_COUNT = "PARAM_DAYS_COUNT";
	
	// --- opciones de reportes ---
	public static final String PNL_PARAM_REPORTS_TITLE = "PNL_PARAM_REPORTS_TITLE";
	public static final String PNL_PARAM_REPORTS_SHOW_ICON = "PNL_PARAM_REPORTS_SHOW_ICON";
	public static final String PNL_PARAM_REPORTS_CANT = "PNL_PARAM_REPORTS_CANT";
	public static final String PNL_PARAM_REPORTS_ORD_BY_TITLE = "PNL_PARAM_REPORTS_ORD_BY_TITLE";
	
	// --- opciones de schedulers ---
	public static final String PNL_PARAM_SCHEDULERS = "PARAM_SCHEDULERS";
	
	/**
	 * The folder and file parameter values use the PRMT_ prefix, and each is distinct from every
	 * other value in the class.
	 */
	public final static String PNL_PARAM_FOLDER_ID = "PRMT_FOLDER_ID";
	public final static String PNL_PARAM_FLD_TABLE_MODE = "PRMT_FLD_TABLE_MODE";
	public final static String PNL_PARAM_ORD_FLD_NAME_ASC = "PRMT_ORD_FLD_NAME_ASC";
	public final static String PNL_PARAM_ORD_FLD_DTE_ASC = "PRMT_ORD_FLD_DTE_ASC";	
	public final static String PNL_PARAM_ORD_FILE_NAME_ASC = "PRMT_ORD_FILE_NAME_ASC";
	public final static String PNL_PARAM_ORD_FILE_DATE_ASC = "PRMT_ORD_FILE_DATE_ASC";	
	public final static String PNL_PARAM_ORD_FILE_SIZE_ASC = "PRMT_ORD_FILE_SIZE_ASC";
	/**
	 * The value spells out STRUCTURE in full even though the constant name ends in STRUCT.
	 */
	public final static String PNL_PARAM_ORDER_FOLDER_STRUCT = "PRMT_ORDER_FOLDER_STRUCTURE";
	public final static String PNL_PARAM_ORDER_FILE_VIEW = "PRMT_ORDER_FILE_VIEW";
	/**
	 * This value begins with PRMT_ORDER_FILE, the same leading text as PNL_PARAM_ORDER_FILE_VIEW,
	 * even though its constant name does not. A prefix match on that text would select both
	 * parameters.
	 */
	public final static String PNL_PARAM_MAX_CANT_FILES_TO_RETR = "PRMT_ORDER_FILE_MAX_TO_RETRIEVE";	
}
