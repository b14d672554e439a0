/*
 * Supplies fixed column-name constants and, for each query type, the set of columns a query must
 * carry, built as QryColumnVo objects with a name and a data-type code. One eagerly created
 * instance holds every list in lazily filled fields, so all callers share the same cached lists
 * for the life of the class. getRequiereColumns and getNotAllowedColumns choose a list from the
 * one-letter query type, and the second joins its names into a quoted, comma-separated string.
 * Each monitoring group builds a shown list and a user-filter list together, then concatenates
 * them into a combined list, and the shown and filter getters call the combined builder when their
 * own field is still empty.
 */
package com.talvalor.business.querys.factory;

import com.talvalor.vo.QryColumnVo;
import com.talvalor.vo.QueryVo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Esta clase retorna el conjunto de columnas requeridas según el tipo de consulta.
 */
public class QueryColumns {
	/**
	 * Created when the class loads; with the private constructor this is the only instance, and it
	 * owns every cached list below.
	 */
	private static QueryColumns instance = new QueryColumns();
	
	public static final String COLUMN_HIDE_QTY = "QTY";
	public static final String COLUMN_HIDE_COUNTER = "COUNTER";
	public static final String COLUMN_HIDE_CANT_REG = "CANT_REGS";
	public static final String COLUMN_HIDE_FROM_ROW = "FROM_ROW";
	public static final String COLUMN_HIDE_RANK = "RANK";

	public static final String TABLE_BUS_ENT_INST_ATTRIBUTE = "bus_ent_inst_attribute";
	public static final String TABLE_PRO_INST_ATTRIBUTE = "pro_inst_attribute";
	
	public static final String COLUMN_ENT_PREFIX = "E";
	public static final String COLUMN_PRO_PREFIX = "P";
	
	
	/**
	 * The Q__ constants below are written as full literals rather than built from this prefix, so
	 * changing this value does not change them.
	 */
	public static final String COLUMN_SPECIAL = "Q__";
	
	public static final String COLUMN_PUNTO_CONTROL 	= "Q__INST_ID" ;
	public static final String COLUMN_ATT_ID 	= "Q__ATT_ID" ;
	public static final String COLUMN_STR_VALUE       = "STR_VALUE" ;
    public static final String COLUMN_NUN_VALUE       = "NUM_VALUE" ;
    public static final String COLUMN_DTE_VALUE       = "DTE_VALUE" ;

    public static final String COLUMN_ATT_STR_VALUE = "Q__ATT_STR_VALUE" ;
    public static final String COLUMN_ATT_NUN_VALUE = "Q__ATT_NUM_VALUE" ;
    public static final String COLUMN_ATT_DTE_VALUE = "Q__ATT_DTE_VALUE" ;
    public static final String COLUMN_ATT_DOC_ID = "Q__ATT_DOC_ID" ;
    public static final String COLUMN_ATT_ENV_ID = "Q__ENV_ID" ;

	/**
	 * Evaluates to ATT_VALUE_ with a trailing underscore, which carries into the two composed
	 * constants that use it.
	 */
	public static final String COLUMN_ATT_VALUE            = "att_value_".toUpperCase();
	public static final String COLUMN_REG_STATUS      		= "reg_status".toUpperCase() ;
	public static final String COLUMN_REG_DATE 	   		    = "reg_date".toUpperCase() ;
	public static final String COLUMN_REG_USER 	   		    = "reg_user".toUpperCase() ;
	
	public static final String COLUMN_BUS_ENT_ID 			= "bus_ent_id".toUpperCase();
	public static final String COLUMN_BUS_ENT_INST_ID 		= "bus_ent_inst_id".toUpperCase();
	public static final String COLUMN_BUS_ENT_ADMIN_TYPE	= "bus_ent_admin_type".toUpperCase();
	public static final String COLUMN_BUS_ENT_INST      	= "ent_inst_".toUpperCase() ;
	/**
	 * Worked value: ENT_INST_ plus ATT_VALUE_ gives ENT_INST_ATT_VALUE_.
	 */
	public static final String COLUMN_BUS_ENT_INST_ATT_VALUE   = COLUMN_BUS_ENT_INST + COLUMN_ATT_VALUE;
	public static final String COLUMN_BUS_ENT_INST_NAME_NUM = "bus_ent_inst_name_num".toUpperCase();
	
	public static final String COLUMN_PRO_ID              	= "pro_id".toUpperCase();
	public static final String COLUMN_PRO_TITLE          	= "pro_title".toUpperCase();
	public static final String COLUMN_PRO_NAME            	= "pro_name".toUpperCase();	
	public static final String COLUMN_PRO_VER_ID            = "pro_ver_id".toUpperCase();
	public static final String COLUMN_PRO_ACTION            = "pro_action".toUpperCase();
	public static final String COLUMN_PRO_MAX_DUR           = "pro_max_duration".toUpperCase();
	public static final String COLUMN_PRO_ALERT_DUR         = "pro_alert_duration".toUpperCase();

	
	public static final String COLUMN_PRO_ELE_INST_ID      	     = "pro_ele_inst_id".toUpperCase();
	public static final String COLUMN_PRO_ELE_INST_DATE_READY    = "pro_ele_inst_date_ready";
	public static final String COLUMN_PRO_ELE_INST_DATE_END      = "pro_ele_inst_date_end".toUpperCase();
	
	public static final String COLUMN_PRO_INST_ID          = "pro_inst_id".toUpperCase();
	public static final String COLUMN_PRO_INST_CREATE_DATE = "pro_inst_create_date".toUpperCase();
	public static final String COLUMN_PRO_INST_END_DATE    = "pro_inst_end_date".toUpperCase();
	public static final String COLUMN_PRO_INST      	   = "pro_inst_".toUpperCase() ;
	/**
	 * Worked value: PRO_INST_ plus ATT_VALUE_ gives PRO_INST_ATT_VALUE_.
	 */
	public static final String COLUMN_PRO_INST_ATT_VALUE   = COLUMN_PRO_INST + COLUMN_ATT_VALUE;
	public static final String COLUMN_PRO_INST_STATUS      = "pro_inst_status".toUpperCase();
	public static final String COLUMN_PRO_PRIORITY         = "pro_priority".toUpperCase();
	
	public static final String COLUMN_PRO_INST_WARN_DATE     = "pro_inst_warn_date".toUpperCase() ;
    public static final String COLUMN_PRO_INST_OVER_DATE     = "pro_inst_overdue_date".toUpperCase() ;
    public static final String COLUMN_PRO_ELE_INST_WARN_DATE = "pro_ele_inst_warn_date".toUpperCase() ;
    public static final String COLUMN_PRO_ELE_INST_OVER_DATE = "pro_ele_inst_overdue_date".toUpperCase() ;

	
	public static final String COLUMN_TSK_MAX_DUR         = "tsk_max_duration".toUpperCase();
	public static final String COLUMN_TSK_TITLE            = "tsk_title".toUpperCase();
	public static final String COLUMN_TSK_NAME             = "tsk_name".toUpperCase();
	public static final String COLUMN_ATT_LABEL            = "att_label".toUpperCase();
	public static final String COLUMN_ATT_DESC             = "att_desc".toUpperCase();
	public static final String COLUMN_ATT_NAME             = "att_name".toUpperCase();
	public static final String COLUMN_TSK_ALERT_DUR        = "tsk_alert_duration".toUpperCase();
    
   
	public static final String COLUMN_BUS_ENT_TITLE        = "bus_ent_title".toUpperCase();
	public static final String COLUMN_BUS_ENT_NAME         = "bus_ent_name".toUpperCase();

	
	public static final String COLUMN_FRM_TITLE          = "frm_title".toUpperCase();
	public static final String COLUMN_FRM_NAME				= "frm_name".toUpperCase();

	
	public static final String COLUMN_WORK_MODE          = "work_mode".toUpperCase();
	public static final String COLUMN_USERS_POOL		= "users_pool".toUpperCase();
	public static final String COLUMN_USR_LOGIN 		= "usr_login".toUpperCase();
	public static final String COLUMN_ENV_ID            = "env_id".toUpperCase() ;
	
	public static final String COLUMN_DEP_DIRECTION 	= "dep_direction".toUpperCase() ;
	public static final String COLUMN_DEP_LABEL         = "dep_label".toUpperCase() ;
	
	public static final String COLUMN_ELE_FATHER_ID     = "ele_father_id".toUpperCase() ;
	public static final String COLUMN_ELE_ID            = "ele_id".toUpperCase() ;
	public static final String COLUMN_ELE_ID_FROM       = "ele_id_from".toUpperCase() ;
	public static final String COLUMN_ELE_ID_TO         = "ele_id_to".toUpperCase() ;
	public static final String COLUMN_ELE_IMAGE         = "ele_image".toUpperCase() ;
	public static final String COLUMN_ELE_NAME          = "ele_name".toUpperCase() ;
	public static final String COLUMN_ELE_TYPE          = "ele_type".toUpperCase() ;
	public static final String COLUMN_ELE_TYPE_TO       = "ele_type_to".toUpperCase() ;

	public static final String COLUMN_INST_ID           = "inst_id".toUpperCase() ;
	public static final String COLUMN_INST_IDENT        = "inst_ident".toUpperCase() ;
	public static final String COLUMN_INST_NAME         = "inst_name".toUpperCase() ;
	
	public static final String COLUMN_PRP_NAME          = "prp_name".toUpperCase() ;
	public static final String COLUMN_PRP_VALUE         = "prp_value".toUpperCase() ;
	
	public static final String PARAM_ENV_ID = "paramEnvId";
	public static final String PARAM_QRY_ID = "paramQryId";
	public static final String PARAM_SAVE_AS = "paramSave";
	public static final String PARAM_PAGED = "paramPag";
	public static final String PARAM_PAGE_NUM = "paramPagNum";
	public static final String PARAM_HAS_MAX = "paramMax";
	public static final String PARAM_MAX_NUM = "paramMaxNum";
	public static final String PARAM_RESULT_NUM = "paramRes";
	
	
    
	/**
	 * Unlike the COLUMN_ constants, these hold lower-case names, each wrapped in double quotes and
	 * joined by commas, ready to be inserted as a column list. Several hold identical text but are
	 * separate constants, so the list for one action type can be changed without affecting the
	 * others.
	 */
	private static final String entityActionColumns = "\"env_id\",\"bus_ent_inst_id\"";
	private static final String processActionColumns = "\"env_id\",\"pro_inst_id\"";
	private static final String processEleActionColumnsA = "\"env_id\",\"pro_inst_id\",\"pro_ele_inst_id\"";
	
	private static final String entityActionColumnsAlt = "\"env_id\",\"bus_ent_inst_id\"";
	private static final String processEleActionColumnsB = "\"env_id\",\"pro_inst_id\",\"pro_ele_inst_id\"";

	private static final String processEleActionColumnsC = "\"env_id\",\"pro_inst_id\",\"pro_ele_inst_id\"";
	private static final String processEleActionColumnsD = "\"env_id\",\"pro_inst_id\",\"pro_ele_inst_id\"";
	
	/**
	 * Private so that no code outside this class can create a second instance with its own
	 * separate caches.
	 */
	private QueryColumns() {
		
	}
	/**
	 * 
	 * @return Instancia
	 */
	public static QueryColumns getInstance(){
		return QueryColumns.instance;
	}
	
	/**
	 * Sets only the name and data type; the column type is left as QryColumnVo leaves it, unlike
	 * newTypedColumn.
	 */
	private QryColumnVo newColumn(String name, String dataType){
		QryColumnVo column = new QryColumnVo();
		column.setQryColName(name);
		column.setQryColDataType(dataType);
		return column;
	}

	/**
	 * Used by the monitoring groups, whose third argument separates shown columns from user-filter
	 * columns in the same group.
	 */
	private QryColumnVo newTypedColumn(String name,String dataType, String colType ){
		QryColumnVo column = new QryColumnVo();

		column.setQryColName(name);
		column.setQryColDataType( dataType );
		column.setQryColType( colType );

		return column;
	}

	
	
	/**
	 * @param actionType
	 * @return String
	 */
	public String getRequiereActionColumns (int actionType){
		// Stays empty for any action type not matched below, so callers get "" rather than null.
		String colName="";
		
		// 2 y 5: instancias de entidad; 3: instancias de proceso; 4 y 6 a 8: instancias de elementos de proceso
		switch (actionType){
		// Example: actionType 2 returns "env_id","bus_ent_inst_id" with the double quotes
		// included; actionType 1 or 9 falls to default and returns "".
		case 2:{
			colName=entityActionColumns;
			break;
		}
		case 3: {
			colName=processActionColumns;
			break;
		}
		case 4:{
			colName=processEleActionColumnsA;
			break;
		}
		case 5:{
			colName=entityActionColumnsAlt;
			break;
		}
		case 6:{
			colName=processEleActionColumnsB;
			break;
		}  

		case 7:{
			colName=processEleActionColumnsC;
			break;
		}
		case 8:{
			colName=processEleActionColumnsD;
			break;
		} 

		default:{
			break;
		}
		}
		
		return colName;
	}
	/**
	 * @return ArrayList
	 */
	public ArrayList<QryColumnVo> getRequiereEntityAttributeColumn () {
		// Built on the first call and cached. Later calls return the same list object, so anything
		// a caller adds or removes is seen by every later caller.
		if (entityAttributeColumns == null) {
			entityAttributeColumns = new ArrayList<QryColumnVo>();
			entityAttributeColumns.add(newColumn(COLUMN_ENV_ID, "N"));
			entityAttributeColumns.add(newColumn(COLUMN_BUS_ENT_INST_ID, "N"));
		}
		return entityAttributeColumns;
	}
	/**
	 * @return ArrayList
	 */
	public ArrayList<QryColumnVo> getRequiereProcessAttributeColumn () {
		// Same lazy, shared pattern, keyed on the process instance id instead of the entity
		// instance id.
		if (processAttributeColumns == null) {
			processAttributeColumns = new ArrayList<QryColumnVo>();
			processAttributeColumns.add(newColumn(COLUMN_ENV_ID, "N"));
			processAttributeColumns.add(newColumn(COLUMN_PRO_INST_ID, "N"));
		}
		return processAttributeColumns;
	}
	/**
	 * @return ArrayList
	 */
	public ArrayList<QryColumnVo> getRequiereEntityColumn () {
		// Chosen for query types E and Y by both getRequiereColumns and getNotAllowedColumns.
		if (entityColumns == null) {
			entityColumns = new ArrayList<QryColumnVo>();
			entityColumns.add(newColumn(COLUMN_BUS_ENT_ID, "N"));
			entityColumns.add(newColumn(COLUMN_BUS_ENT_INST_ID, "N"));
			entityColumns.add(newColumn(COLUMN_ENV_ID, "N"));
			entityColumns.add(newColumn(COLUMN_BUS_ENT_ADMIN_TYPE, "S"));
		}
		return entityColumns;
	}
	/**
	 * @return ArrayList
	 */
	public ArrayList<QryColumnVo> getRequiereTaskListColumn () {
		// Chosen for query type T; six columns, the last being the environment id.
		if (taskListColumns== null) {
			taskListColumns = new ArrayList<QryColumnVo>();
			taskListColumns.add(newColumn(COLUMN_PRO_INST_ID, "N"));
			taskListColumns.add(newColumn(COLUMN_PRO_ELE_INST_ID, "N"));
			taskListColumns.add(newColumn(COLUMN_WORK_MODE, "S"));
			taskListColumns.add(newColumn(COLUMN_USERS_POOL, "S"));
			taskListColumns.add(newColumn(COLUMN_USR_LOGIN, "S"));
			taskListColumns.add(newColumn(COLUMN_ENV_ID, "N"));
		}
		return taskListColumns;
	}
	/**
	 * @return ArrayList
	 */
	public ArrayList<QryColumnVo> getRequiereProcessMonColumn () {
		// Chosen for query type P; the order of additions is the order of names in the joined
		// string.
		if (processMonColumns == null) {
			processMonColumns = new ArrayList<QryColumnVo>();
			processMonColumns.add(newColumn(COLUMN_PRO_INST_ID, "N"));
			processMonColumns.add(newColumn(COLUMN_PRO_ID, "N"));
			processMonColumns.add(newColumn(COLUMN_PRO_VER_ID, "N"));
			processMonColumns.add(newColumn(COLUMN_BUS_ENT_ID, "N"));
			processMonColumns.add(newColumn(COLUMN_BUS_ENT_INST_ID, "N"));
			processMonColumns.add(newColumn(COLUMN_ENV_ID, "N"));
		}
		return processMonColumns;
	}
	/**
	 * @return ArrayList
	 */
	public ArrayList<QryColumnVo> getRequiereTaskMonColumn () {
		// Chosen for query type N; holds the same six columns as the P list plus PRO_ELE_INST_ID
		// in second position, giving seven.
		if (taskMonColumns == null) {
			taskMonColumns = new ArrayList<QryColumnVo>();
			taskMonColumns.add(newColumn(COLUMN_PRO_INST_ID, "N"));
			taskMonColumns.add(newColumn(COLUMN_PRO_ELE_INST_ID, "N"));
			taskMonColumns.add(newColumn(COLUMN_PRO_ID, "N"));
			taskMonColumns.add(newColumn(COLUMN_PRO_VER_ID, "N"));
			taskMonColumns.add(newColumn(COLUMN_BUS_ENT_ID, "N"));
			taskMonColumns.add(newColumn(COLUMN_BUS_ENT_INST_ID, "N"));
			taskMonColumns.add(newColumn(COLUMN_ENV_ID, "N"));
		}
		return taskMonColumns;
	}
	/**
	 * @return ArrayList
	 */
	public ArrayList<QryColumnVo> getRequiereProCanColumn () {
		// Reached only through getNotAllowedColumns for query type C; getRequiereColumns has no
		// branch for it.
		if (proCanColumns == null) {
			proCanColumns = new ArrayList<QryColumnVo>();
			proCanColumns.add(newColumn(COLUMN_PRO_INST_ID, "N"));
			proCanColumns.add(newColumn(COLUMN_BUS_ENT_INST_ID, "N"));
			proCanColumns.add(newColumn(COLUMN_BUS_ENT_ID, "N"));
			proCanColumns.add(newColumn(COLUMN_ENV_ID, "N"));		
			proCanColumns.add(newColumn(COLUMN_PRO_ACTION, "S"));
			proCanColumns.add(newColumn(COLUMN_PRO_INST_STATUS, "S"));
		}
		return proCanColumns;
	}
	/**
	 * @return ArrayList
	 */
	public ArrayList<QryColumnVo> getRequiereProAltColumn () {
		// Reached only through getNotAllowedColumns for query type L; COLUMN_ENV_ID is added in
		// both the first and fourth positions.
		if (proAltColumns == null) {
			proAltColumns = new ArrayList<QryColumnVo>();
			proAltColumns.add(newColumn(COLUMN_ENV_ID, "N"));
			proAltColumns.add(newColumn(COLUMN_BUS_ENT_ID, "N"));
			proAltColumns.add(newColumn(COLUMN_BUS_ENT_INST_ID, "N"));
			proAltColumns.add(newColumn(COLUMN_ENV_ID, "N"));
			proAltColumns.add(newColumn(COLUMN_BUS_ENT_ADMIN_TYPE, "S"));
		}
		return proAltColumns;
	}
	
	
	/**
	 * Each list stays null until its getter first runs, and that null check is what triggers the
	 * build.
	 */
	private ArrayList<QryColumnVo> entityAttributeColumns;
	private ArrayList<QryColumnVo> processAttributeColumns;
	private ArrayList<QryColumnVo> entityColumns;
	private ArrayList<QryColumnVo> taskListColumns;
	private ArrayList<QryColumnVo> processMonColumns;
	private ArrayList<QryColumnVo> taskMonColumns;
	private ArrayList<QryColumnVo> proCanColumns;
	private ArrayList<QryColumnVo> proAltColumns;
	
	/**
	 * Grouped in threes: combined, shown and user-filter. The combined builder assigns all three,
	 * so the three fields are filled together.
	 */
	private ArrayList<QryColumnVo> monBusEleRelatedColumns;
	private ArrayList<QryColumnVo> monBusEleRelatedColumnsShow;
	private ArrayList<QryColumnVo> monBusEleRelatedColumnsUserFilter;


	
	private ArrayList<QryColumnVo> monBusEleDepPropertiesColumns;
	private ArrayList<QryColumnVo> monBusEleDepPropertiesColumnsShow;
	private ArrayList<QryColumnVo> monBusEleDepPropertiesColumnsUserFilter;
	
	private ArrayList<QryColumnVo> monBusElePropertiesColumns;
	private ArrayList<QryColumnVo> monBusElePropertiesColumnsShow;
	private ArrayList<QryColumnVo> monBusElePropertiesColumnsUserFilter;

	private ArrayList<QryColumnVo> monBusEleInstancesColumns;
	private ArrayList<QryColumnVo> monBusEleInstancesColumnsShow;
	private ArrayList<QryColumnVo> monBusEleInstancesColumnsUserFilter;

	private ArrayList<QryColumnVo> monBusEntityColumns;
	
	/**
	 * The shown columns carry column type S and the filter columns carry U. Both parts are
	 * assigned before the combined list, and the combined null check alone decides whether all
	 * three are rebuilt.
	 */
	public ArrayList<QryColumnVo> getRequiereMonBusEleRelatedColumn () {
	    if (monBusEleRelatedColumns == null) {
	    	monBusEleRelatedColumnsShow = new ArrayList<QryColumnVo>();
	    	monBusEleRelatedColumnsUserFilter = new ArrayList<QryColumnVo>();
	    	
	    	monBusEleRelatedColumnsShow.add(newTypedColumn( COLUMN_ELE_TYPE, "S", "S"));
	    	monBusEleRelatedColumnsShow.add(newTypedColumn( COLUMN_ELE_ID, "N", "S"));
	    	monBusEleRelatedColumnsShow.add(newTypedColumn( COLUMN_ELE_NAME, "S", "S"));
	    	monBusEleRelatedColumnsShow.add(newTypedColumn( COLUMN_ELE_IMAGE, "S", "S"));
	    	monBusEleRelatedColumnsShow.add(newTypedColumn( COLUMN_DEP_LABEL, "S", "S"));
	    	monBusEleRelatedColumnsShow.add(newTypedColumn( COLUMN_DEP_DIRECTION, "S", "S"));
	    	monBusEleRelatedColumnsShow.add(newTypedColumn( COLUMN_ELE_FATHER_ID, "N", "S"));
	    	
	    	monBusEleRelatedColumnsUserFilter.add(newTypedColumn( COLUMN_ENV_ID, "N", "U"));
	    	monBusEleRelatedColumnsUserFilter.add(newTypedColumn( COLUMN_ELE_ID_FROM, "N", "U"));
	    	
	    	// Sized to the sum of both parts: 7 shown plus 2 filter gives a capacity of 9.
	    	monBusEleRelatedColumns = new ArrayList<QryColumnVo>(monBusEleRelatedColumnsShow.size()+ monBusEleRelatedColumnsUserFilter.size());
	    	
		    	// Shown columns come first, then filter columns. The combined list is a new list
		    	// holding the same QryColumnVo objects, so editing a column object shows in both
		    	// places, but adding to the combined list does not change either part.
		    	monBusEleRelatedColumns.addAll( monBusEleRelatedColumnsShow );
		    	monBusEleRelatedColumns.addAll( monBusEleRelatedColumnsUserFilter );
	    }
	    return monBusEleRelatedColumns;
	}
	public ArrayList<QryColumnVo> getRequiereMonBusEleRelatedColumnShow () {
		// Delegates to the combined builder, which fills this field as a side effect before it is
		// returned.
		if( monBusEleRelatedColumnsShow == null){
			this.getRequiereMonBusEleRelatedColumn();
		}
	    return monBusEleRelatedColumnsShow;
	}
	public ArrayList<QryColumnVo> getRequiereMonBusEleRelatedColumnUserFilter () {
		if( monBusEleRelatedColumnsUserFilter == null){
			this.getRequiereMonBusEleRelatedColumn();
		}
	    return monBusEleRelatedColumnsUserFilter;
	}
	
	/**
	 * Same build as the related-elements group, with 2 shown and 4 filter columns, so the combined
	 * list holds 6.
	 */
	public ArrayList<QryColumnVo> getRequiereMonBusEleDepPropertiesColumn () {
	    if( monBusEleDepPropertiesColumns == null) {
	    	monBusEleDepPropertiesColumnsShow = new ArrayList<QryColumnVo>();
	    	monBusEleDepPropertiesColumnsUserFilter = new ArrayList<QryColumnVo>();
	    	
	    	monBusEleDepPropertiesColumnsShow.add(newTypedColumn( COLUMN_PRP_NAME , "S", "S"));
	    	monBusEleDepPropertiesColumnsShow.add(newTypedColumn( COLUMN_PRP_VALUE, "S", "S"));

	    	monBusEleDepPropertiesColumnsUserFilter.add(newTypedColumn( COLUMN_ENV_ID, "N", "U"));
	    	monBusEleDepPropertiesColumnsUserFilter.add(newTypedColumn( COLUMN_ELE_ID_FROM, "N", "U"));
	    	monBusEleDepPropertiesColumnsUserFilter.add(newTypedColumn( COLUMN_ELE_TYPE_TO, "S", "U"));
	    	monBusEleDepPropertiesColumnsUserFilter.add(newTypedColumn( COLUMN_ELE_ID_TO, "S", "U"));

	    	
	    	monBusEleDepPropertiesColumns = new ArrayList<QryColumnVo>(monBusEleDepPropertiesColumnsShow.size()+ monBusEleDepPropertiesColumnsUserFilter.size());
	    	
		    	monBusEleDepPropertiesColumns.addAll( monBusEleDepPropertiesColumnsShow );
		    	monBusEleDepPropertiesColumns.addAll( monBusEleDepPropertiesColumnsUserFilter );

	    }
	    return monBusEleDepPropertiesColumns;
	}
	public ArrayList<QryColumnVo> getRequiereMonBusEleDepPropertiesColumnShow () {
		if( monBusEleDepPropertiesColumnsShow == null){
			this.getRequiereMonBusEleDepPropertiesColumn();
		}
	    return monBusEleDepPropertiesColumnsShow;
	}
	public ArrayList<QryColumnVo> getRequiereMonBusEleDepPropertiesColumnUserFilter () {
		if( monBusEleDepPropertiesColumnsUserFilter == null){
			this.getRequiereMonBusEleDepPropertiesColumn();
		}
	    return monBusEleDepPropertiesColumnsUserFilter;
	}
	

	
	
	/**
	 * Same shown columns as the dependency-properties group, but only 2 filter columns, so the
	 * combined list holds 4.
	 */
	public ArrayList<QryColumnVo> getRequiereMonBusElePropertiesColumn () {
	    if( monBusElePropertiesColumns == null ) {
	    	monBusElePropertiesColumnsShow = new ArrayList<QryColumnVo>();
	    	monBusElePropertiesColumnsUserFilter = new ArrayList<QryColumnVo>();
	    	
	    	monBusElePropertiesColumnsShow.add(newTypedColumn( COLUMN_PRP_NAME , "S", "S"));
	    	monBusElePropertiesColumnsShow.add(newTypedColumn( COLUMN_PRP_VALUE, "S", "S"));

	    	monBusElePropertiesColumnsUserFilter.add(newTypedColumn( COLUMN_ENV_ID, "N", "U"));
	    	monBusElePropertiesColumnsUserFilter.add(newTypedColumn( COLUMN_ELE_ID_FROM, "N", "U"));

	    	monBusElePropertiesColumns = new ArrayList<QryColumnVo>(monBusElePropertiesColumnsShow.size()+ monBusElePropertiesColumnsUserFilter.size());
	    	
		    	monBusElePropertiesColumns.addAll( monBusElePropertiesColumnsShow );
		    	monBusElePropertiesColumns.addAll( monBusElePropertiesColumnsUserFilter );
	    }
	    return monBusElePropertiesColumns;
	}
	public ArrayList<QryColumnVo> getRequiereMonBusElePropertiesColumnShow () {
		if( monBusElePropertiesColumnsShow == null){
			this.getRequiereMonBusElePropertiesColumn();
		}
	    return monBusElePropertiesColumnsShow;
	}
	public ArrayList<QryColumnVo> getRequiereMonBusElePropertiesColumnUserFilter () {
		if( monBusElePropertiesColumnsUserFilter == null){
			this.getRequiereMonBusElePropertiesColumn();
		}
	    return monBusElePropertiesColumnsUserFilter;
	}
	

	/**
	 * Three shown instance columns plus the same 2 filter columns used by the related and
	 * properties groups, giving 5 combined.
	 */
	public ArrayList<QryColumnVo> getRequiereMonBusEleInstancesColumn () {
	    if( monBusEleInstancesColumns == null ) {
	    	monBusEleInstancesColumnsShow = new ArrayList<QryColumnVo>();
	    	monBusEleInstancesColumnsUserFilter = new ArrayList<QryColumnVo>();
	    	
	    	monBusEleInstancesColumnsShow.add(newTypedColumn( COLUMN_INST_ID,     "N", "S"));
	    	monBusEleInstancesColumnsShow.add(newTypedColumn( COLUMN_INST_IDENT,  "S", "S"));
	    	monBusEleInstancesColumnsShow.add(newTypedColumn( COLUMN_INST_NAME,   "S", "S"));

	    	monBusEleInstancesColumnsUserFilter.add(newTypedColumn( COLUMN_ENV_ID, "N", "U"));
	    	monBusEleInstancesColumnsUserFilter.add(newTypedColumn( COLUMN_ELE_ID_FROM, "N", "U"));

	    	monBusEleInstancesColumns = new ArrayList<QryColumnVo>(monBusEleInstancesColumnsShow.size()+ monBusEleInstancesColumnsUserFilter.size());
	    	
		    	monBusEleInstancesColumns.addAll( monBusEleInstancesColumnsShow );
		    	monBusEleInstancesColumns.addAll( monBusEleInstancesColumnsUserFilter );
	    }
	    return monBusEleInstancesColumns;
	}

	
	/**
	 * A single list with no shown or filter split. It is built with newColumn, so no column type
	 * is set; REG_DATE is the only column in this file given data type D.
	 */
	public ArrayList<QryColumnVo> getRequiereMonBusEntityColumn() {
	    if( monBusEntityColumns == null ) {
	    	monBusEntityColumns = new ArrayList<QryColumnVo>();
		    	monBusEntityColumns.add( newColumn( COLUMN_BUS_ENT_INST_ID, "N" ) );
		    	monBusEntityColumns.add( newColumn( COLUMN_ENV_ID, "N" ) );
		    	monBusEntityColumns.add( newColumn( COLUMN_REG_DATE, "D" ) );
	    }
	    return monBusEntityColumns;
	}
	
	/**
	 * Like the other shown getters, this relies on the combined builder to assign the field it
	 * returns.
	 */
	public ArrayList<QryColumnVo> getRequiereMonBusEleInstancesColumnShow () {
		if( monBusEleInstancesColumnsShow == null){
			this.getRequiereMonBusEleInstancesColumn();
		}
	    return monBusEleInstancesColumnsShow;
	}
	public ArrayList<QryColumnVo> getRequiereMonBusEleInstancesColumnUserFilter () {
		if( monBusEleInstancesColumnsUserFilter == null){
			this.getRequiereMonBusEleInstancesColumn();
		}
	    return monBusEleInstancesColumnsUserFilter;
	}
	
	
	
	/**
	 * @return array
	 */
	public Collection<QryColumnVo> getRequiereTaskHisColumn () {
		// Always returns null; callers must handle null rather than expect an empty collection.
		return null;
	}
	
	/**
	 * @param qry
	 * @return array
	 */
	public ArrayList<QryColumnVo> getRequiereColumns(QueryVo qry){
		// Returns null when qry is null or its type is none of E, Y, T, P or N, which includes L
		// and C even though getNotAllowedColumns handles those two.
		if (qry != null) {
			// Types E and Y share one entity list; the checks run in order and the first match
			// returns.
			if ("E".equals(qry.getQryType()) || "Y".equals(qry.getQryType())) {
				return this.getRequiereEntityColumn();
			} 
			if ("T".equals(qry.getQryType())) {
				return this.getRequiereTaskListColumn();
			}
			if ("P".equals(qry.getQryType())) {
				return this.getRequiereProcessMonColumn();
			}
			if ("N".equals(qry.getQryType())) {
				return this.getRequiereTaskMonColumn();
			}
			
		}
		return null;
	}

	/**
	 * @param qry
	 * @return String
	 */
	
	public String getNotAllowedColumns(QueryVo qry){
		// qry is dereferenced without a null check, so a null argument throws NullPointerException
		// here rather than returning "".
		Collection<QryColumnVo> notAllowedVector = null;

		if ( "E".equals(qry.getQryType()) ||   "Y".equals(qry.getQryType())){
			notAllowedVector = this.getRequiereEntityColumn();
		}  
		else {
    		if ("T".equals(qry.getQryType())) {
    			notAllowedVector = this.getRequiereTaskListColumn();
    		}
    		else {
        		if ("P".equals(qry.getQryType())) {
        			notAllowedVector = this.getRequiereProcessMonColumn();
        		} else {
        			if ("N".equals(qry.getQryType()))  {
        				notAllowedVector = this.getRequiereTaskMonColumn();
        			} else {
        				// L and C are matched only in this method, mapping to the alternate and
        				// cancel-process lists.
        				if ("L".equals(qry.getQryType())) {
            				notAllowedVector = this.getRequiereProAltColumn();
            			}else {
            				if ("C".equals(qry.getQryType())) {
            					notAllowedVector = this.getRequiereProCanColumn();
            				}
            			}
        			}
        		}
    		}
		}
		
		// An unmatched type leaves the collection null and the method returns an empty string.
		if (notAllowedVector!= null) {
			StringBuffer notAllowedColumns = new StringBuffer() ;
			
			// Raw Iterator with a cast. It is safe only because every list chosen above holds
			// QryColumnVo objects.
			Iterator iter = notAllowedVector.iterator();
			QryColumnVo column = null;
			while (iter.hasNext()) {
				column = (QryColumnVo)iter.next();
				// Each name is wrapped in single quotes. Example for type T:
				// 'PRO_INST_ID','PRO_ELE_INST_ID','WORK_MODE','USERS_POOL','USR_LOGIN','ENV_ID'.
				notAllowedColumns.append ( "'" + column.getQryColName() + "'") ;
				// Checking hasNext after each append puts commas only between names, so there is
				// no trailing comma; a one-column list yields a single quoted name.
				if (iter.hasNext()) {
					notAllowedColumns.append(",");
				}
			}
			return notAllowedColumns.toString();
		}
		return "";
	}
}
