package com.talvalor.vo;

/**
 * Placeholders replaced in message templates. Each plain token has an HTML variant, further down,
 * with the angle brackets written as &lt; and &gt; for text where they appear escaped.
 */
public interface IMessageTemplateToken {

	public static final String TOK_P_NAME = "<P_NAME>"; // PROCESS
	public static final String TOK_P_TITLE = "<P_TITLE>"; // PROCESS
	public static final String TOK_PRO_IDEN = "<PRO_IDEN>";
	public static final String TOK_PRO_CREATOR = "<PRO_CREATOR>";
	public static final String TOK_PRO_PRIORITY = "<PRO_PRIORITY>";
	public static final String TOK_PRO_STATUS = "<PRO_STATUS>";
	public static final String TOK_PRO_CREATE_DATE = "<PRO_CREATE_DATE>";

	public static final String TOK_T_NAME = "<T_NAME>"; // TASK
	// PARAMETER AUXILIAR
	public static final String TOK_T_TITLE = "<T_TITLE>";
	public static final String TOK_T_GROUP = "<T_GROUP>";
	public static final String TOK_T_USER = "<T_USER>";
	// Task status
	public static final String TOK_T_STATUS = "<T_STATUS>";
	public static final String TOK_T_START_DATE = "<T_START_DATE>";
	public static final String TOK_T_EXTERNAL_URL = "<T_EXTERNAL_URL>";

	// Entity fields
	public static final String TOK_E_NAME = "<E_NAME>"; // ENTITY
	// PARAMETER AUXILIAR
	public static final String TOK_E_TITLE = "<E_TITLE>";
	/**
	 * The entity creator and create date tokens are written with the ENT_ prefix, unlike the other
	 * entity tokens here.
	 */
	public static final String TOK_E_CREATOR = "<ENT_CREATOR>";
	public static final String TOK_E_EXTERNAL_URL = "<E_EXTERNAL_URL>";
	public static final String TOK_E_CREATE_DATE = "<ENT_CREATE_DATE>";

	// Entity fields
	public static final String TOK_ENT_IDEN = "<ENT_IDEN>";

	/**
	 * Open-ended prefixes: the attribute name follows and the token runs to the next TOK_END, as
	 * in "<PA_AMOUNT>".
	 */
	public static final String TOK_PA_START = "<PA_"; // PROCESS ATTRIBUTE
	public static final String TOK_EA_START = "<EA_"; // ENTITY ATTRIBUTE
	public static final String TOK_TA_START = "<TA_"; // TASK ATTRIBUTE

	public static final String TOK_PMA_START = "<PMA_"; // PROCESS MONITOR ATRIBUTE
	public static final String TOK_EMA_START = "<EMA_"; // ENTITY MONITOR ATRIBUTE

	public static final String TOK_TIME = "<TIME>";
	public static final String TOK_DATE = "<DATE>";

	// User
	public static final String TOK_U_LOGIN = "<U_LOGIN>";
	public static final String TOK_U_NAME = "<U_NAME>";

	public static final char TOK_END = '>';

	// HTML CODED
	public static final String TOK_HTML_P_NAME = "&lt;P_NAME&gt;"; // PROCESS
	public static final String TOK_HTML_P_TITLE = "&lt;P_TITLE&gt;"; // PROCESS
	public static final String TOK_HTML_PRO_IDEN = "&lt;PRO_IDEN&gt;";
	public static final String TOK_HTML_PRO_CREATOR = "&lt;PRO_CREATOR&gt;";
	public static final String TOK_HTML_PRO_PRIORITY = "&lt;PRO_PRIORITY&gt;";
	public static final String TOK_HTML_PRO_STATUS = "&lt;PRO_STATUS&gt;";
	public static final String TOK_HTML_PRO_CREATE_DATE = "&lt;PRO_CREATE_DATE&gt;";

	public static final String TOK_HTML_T_NAME = "&lt;T_NAME&gt;"; // TASK
	// PARAMETER AUXILIAR
	public static final String TOK_HTML_T_TITLE = "&lt;T_TITLE&gt;";
	public static final String TOK_HTML_T_GROUP = "&lt;T_GROUP&gt;";
	public static final String TOK_HTML_T_USER = "&lt;T_USER&gt;";
	// Task status
	public static final String TOK_HTML_T_STATUS = "&lt;T_STATUS&gt;";
	public static final String TOK_HTML_T_START_DATE = "&lt;T_START_DATE&gt;";
	public static final String TOK_HTML_T_EXTERNAL_URL = "&lt;T_EXTERNAL_URL&gt;";

	// Entity fields
	public static final String TOK_HTML_E_NAME = "&lt;E_NAME&gt;"; // ENTITY
	// PARAMETER AUXILIAR
	public static final String TOK_HTML_E_TITLE = "&lt;E_TITLE&gt;";
	public static final String TOK_HTML_E_CREATOR = "&lt;ENT_CREATOR&gt;";
	public static final String TOK_HTML_E_EXTERNAL_URL = "&lt;E_EXTERNAL_URL&gt;";
	public static final String TOK_HTML_E_CREATE_DATE = "&lt;ENT_CREATE_DATE&gt;";

	// Entity fields
	public static final String TOK_HTML_ENT_IDEN = "&lt;ENT_IDEN&gt;";

	/**
	 * Escaped forms of the prefixes above; the name runs up to TOK_HTML_END.
	 */
	public static final String TOK_HTML_PA_START = "&lt;PA_"; // PROCESS
	// ATTRIBUTE
	public static final String TOK_HTML_EA_START = "&lt;EA_"; // ENTITY
	// ATTRIBUTE
	public static final String TOK_HTML_TA_START = "&lt;TA_"; // TASK
	// ATTRIBUTE

	public static final String TOK_HTML_PMA_START = "&lt;PMA_"; // PROCESS
	// MONITOR
	// ATRIBUTE
	public static final String TOK_HTML_EMA_START = "&lt;EMA_"; // ENTITY
	// MONITOR
	// ATRIBUTE

	public static final String TOK_HTML_TIME = "&lt;TIME&gt;";
	public static final String TOK_HTML_DATE = "&lt;DATE&gt;";

	// User
	public static final String TOK_HTML_U_LOGIN = "&lt;U_LOGIN&gt;";
	public static final String TOK_HTML_U_NAME = "&lt;U_NAME&gt;";

	public static final String TOK_HTML_END = "&gt;";

	/**
	 * Together these four characters spell TOK_HTML_END, so the escaped closing "&gt;" can be
	 * matched one character at a time.
	 */
	public static final char TOK_HTML_END_1 = '&';
	public static final char TOK_HTML_END_2 = 'g';
	public static final char TOK_HTML_END_3 = 't';
	public static final char TOK_HTML_END_4 = ';';
}// end IMessageTemplateToken
