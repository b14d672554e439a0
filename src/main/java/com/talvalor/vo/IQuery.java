/*
 * One-character string codes for the kind of a query, for the business-monitor views and for where
 * a query's data comes from. Each code is unique only within its own group.
 */
package com.talvalor.vo;

public interface IQuery {

	/** Tipo **/
	public static final String TYPE_QUERY = "Q";
	public static final String TYPE_MODAL = "M";
	public static final String TYPE_ENTITY = "E";
	public static final String TYPE_TASK_LIST = "T";
	public static final String TYPE_ENTITY_MODAL = "A";
	public static final String TYPE_OFF_LINE = "O";
	public static final String TYPE_FORM = "F";
	public static final String TYPE_DEPRECATED = "D"; // Antiguas
	public static final String TYPE_PROCESS_MONITOR = "P";
	public static final String TYPE_TASK_MONITOR = "N";
	public static final String TYPE_PRO_CANCEL = "C"; // Entidades cuyo ent_pro_id se refiera a un proceso
	public static final String TYPE_PRO_ALTER = "L"; // Entidades cuyo ent_pro_id se refiera a un proceso
	public static final String TYPE_ENTITY_AUTOMATIC = "Y";

        //Monitor del negocio
	public static final String TYPE_MON_BUS_ELE_RELATED = "1";
	/**
	 * The monitor codes are digit characters held as Strings, so they are matched as text, not as
	 * numbers.
	 */
	public static final String TYPE_MON_BUS_ELE_PROPERTIES = "2";
	public static final String TYPE_MON_BUS_ELE_DEP_PROPERTIES = "3";
	public static final String TYPE_MON_BUS_ELE_INSTANCES = "4";
	public static final String TYPE_MON_ENTITY = "5";

	/**
	 * "C" is also the text of TYPE_PRO_CANCEL, so only the field that holds a value tells whether
	 * it is a source or a type.
	 */
	public static final String SOURCE_CONNECTION = "C";
	public static final String SOURCE_BUS_CLASS = "B";
        
}
