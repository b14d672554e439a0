/*
 * Holds string constants for the message-model code: keys prefixed MP_MM_, one entity name, four
 * attribute type names and four action names.
 */
package com.app.constants;

public class MessageConstants {

	public static final String MODEL_MESSAGE_TEST = "MP_MODELO_MENSAJE_TEST_STR";

	public static final String ACTION_ID = "MP_MM_ID_ACTION_STR";
	public static final String NAME = "MP_MM_NOMBRE_STR";
	public static final String PARAMETER = "MP_MM_PARAMETER_STR";
	public static final String MODEL = "MP_MM_MODELO_STR";
	public static final String IS_DOCUMENT = "MP_MM_ES_DOC_STR";
	public static final String SOURCE_ID = "MP_MM_ID_FUENTE_STR";
	public static final String DATA_SOURCE = "MP_MM_FUENTE_DATOS_STR";
	public static final String PROCESS_NAME = "MP_MM_NOMBRE_PROCESO_STR";
	public static final String ATTRIBUTE_TYPE = "MP_MM_TIPO_ATT_STR";
	public static final String OUT = "MP_MM_OUT_STR";

	public static final String ENTITY_MODEL_MESSAGES = "ENT_MODELO_MENSAJES";

	/**
	 * Lower-case attribute type names, one per supported kind: string, double, date and document.
	 */
	public static final String TYPE_STRING = "string";
	public static final String TYPE_DOUBLE = "double";
	public static final String TYPE_DATE = "date";
	public static final String TYPE_DOCUMENT = "document";

	/**
	 * Action names written in camel case; any code that compares against these needs the exact
	 * spelling.
	 */
	public static final String CREATE_PROCESS_INSTANCE = "createProcessInstance";
	public static final String CREATE_ENTITY_INSTANCE = "createEntityInstance";
	public static final String EXECUTE_QUERY = "executeQuery";
	public static final String EXECUTE_BUS_CLASS = "executeBusClass";
}
