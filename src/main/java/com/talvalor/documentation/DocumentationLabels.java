/*
 * Holds the i18n message keys the documentation code uses, as public string constants grouped by
 * what they label; the text itself comes from whatever bundle resolves these keys. The class keeps
 * no state: every key is a static constant, and the single instance built at class load adds
 * nothing beyond access through an object. Keys are not unique, since several constants carry the
 * same string, so a key can't be mapped back to one constant.
 */
package com.talvalor.documentation;

public class DocumentationLabels {

	// Etiquetas de i18n utilizadas para la documentación
	
	// Normal
	public static final String LBL_TYPE_DATE = "lblFec";
	public static final String LBL_TYPE_NUMERIC = "lblNum";
	public static final String LBL_TYPE_STRING = "lblStr";

	// IO
	public static final String LBL_TYPE_IO_IN = "lblIn";
	public static final String LBL_TYPE_IO_OUT = "lblOut";
	public static final String LBL_TYPE_IO_IN_OUT = "lblInOut";
	
	// Tipos de clasificación
	public static final String LBL_TYPE_DATA_BASE = "lblTipClaDB";
	public static final String LBL_TYPE_DATA_BASE_PROC = "lblTipClaDBProc";
	public static final String LBL_TYPE_JAVA_PROGRAMMING = "lblTipClaJav";
	public static final String LBL_TYPE_JSCPT_PROGRAMMING = "lblTipClaScr";
	public static final String LBL_TYPE_WEB_SERVICE = "lblTipClaWS";
	public static final String LBL_TYPE_COMPLEX_WEB_SERVICE = "lblTipClaCpxWS";
	public static final String LBL_TYPE_QRY_FILTER = "lblTipClaQryFil";
	public static final String LBL_TYPE_BUSINESS_RULE = "lblTipClaBusRul";
	public static final String LBL_TYPE_SCHEDULER = "lblTipClaSch";
	public static final String LBL_TYPE_QRY_OFF_LINE = "lblTipClaQryOff";
	
	/**
	 * Connection-kind keys share the "lblTipCon" stem and are separate from the plain "lblCon" key
	 * held by LBL_CON.
	 */
	public static final String LBL_TYPE_ORACLE = "lblTipConOra";
	public static final String LBL_TYPE_SQLSERVER = "lblTipConSQL";
	public static final String LBL_TYPE_POSTGRE = "lblTipConPos";
	
	// Letras generales
	public static final String LBL_NAME = "lblNom";
	public static final String LBL_DESC = "lblDes";
	public static final String LBL_TIP_CLA = "lblTipCla";
	public static final String LBL_TITLE = "lblTit";
	public static final String LBL_CON = "lblCon";
	public static final String LBL_VIS = "lblVis";
	public static final String LBL_EJE = "lblEje";

	/**
	 * LBL_TYPE_BUS_ENTITY, LBL_BUS_ENTITY and BUS_ENTITY_VO all hold "lblBusEnt", so the entity
	 * type and the entity caption render the same text.
	 */
	public static final String LBL_TYPE_BUS_ENTITY = "lblBusEnt";
	public static final String LBL_TYPE_PROCESS = "lblPro";
	/**
	 * The three action keys extend LBL_PRO_ACTION's value "lblAccPro" with the Cre, Alt and Can
	 * suffixes.
	 */
	public static final String LBL_PRO_CREATION = "lblAccProCre";
	public static final String LBL_PRO_ALTERATION = "lblAccProAlt";
	public static final String LBL_PRO_CANCEL = "lblAccProCan";
	/**
	 * These sub-process keys, like the LBL_DEP_* keys below, start with "fla" instead of "lbl".
	 * Callers must use the constants, because nothing here guarantees an "lbl" prefix.
	 */
	public static final String LBL_SUB_PRO_ASYNC_SKIP = "flaProAscSk";
	public static final String LBL_SUB_PRO_ASYNCHRONOUS = "flaProAsc";
	public static final String LBL_SUB_PRO_MAPPING = "flaProMap";
	public static final String LBL_SUB_PRO_SYNC_SKIP = "flaProSynSk";
	public static final String LBL_SUB_PRO_SYNCHRONOUS = "flaProSyn";
	public static final String LBL_PRO_ACTION = "lblAccPro";
	public static final String LBL_BUS_ENTITY = "lblBusEnt";
	public static final String LBL_PROCESS = "lblEjeNomPro";
	public static final String LBL_TASK = "lblTask";
	public static final String LBL_BUS_CLASS = "lblBusClass";
	public static final String LBL_QRY_VIEW = "lblQryView";
	public static final String LBL_QUERY = "lblQry";
	/**
	 * Same value as LBL_CON and DB_CONNECTION_VO, so all three show one text.
	 */
	public static final String LBL_DB_CONNECTION = "lblCon";
	public static final String LBL_FORM = "lblFor";
	public static final String LBL_PRO_NO_SHOW_MENU = "lblProHidFun";
	public static final String LBL_ALLOW_DEL = "lblPerDel";
	public static final String LBL_DUR_MAX = "lblDurMax";
	public static final String LBL_ALERT = "lblDurAle";
	public static final String LBL_DURATION = "lblMonProDur";
	public static final String LBL_NOTIFICATION = "lblTipNot";
	public static final String LBL_NOT_EMAIL = "lblProNotMail";
	public static final String LBL_NOT_MESSAGE = "lblProNotMes";
	public static final String LBL_TYPE = "lblTip";
	public static final String LBL_QRY_SOURCE = "lblQrySource";
	public static final String LBL_EVENT = "lblEvent";
	public static final String LBL_ATTRIUTE = "lblAtt";
	public static final String LBL_ROLE = "lblRole";
	public static final String LBL_LABEL = "lblEti";
	public static final String LBL_LENGTH = "lblLar";
	public static final String LBL_MASK = "lblMas";
	public static final String LBL_REG_EXP = "lblExpReg";
	public static final String LBL_CON_STRING = "lblConStr";
	public static final String LBL_CON_MAX = "lblMaxCanCon";
	public static final String LBL_IN_OUT = "lblInOut";
	public static final String LBL_VALUE = "lblVal";
	public static final String LBL_DEF_VALUE = "lblQryValueDef";
	public static final String LBL_IN_GRID = "lblInGrid";
	public static final String LBL_POSITION = "lblPosition";
	public static final String LBL_POSITION_X = "lblPositionX";
	public static final String LBL_POSITION_Y = "lblPositionY";
	/**
	 * Same value as LBL_IDENT_NUM.
	 */
	public static final String LBL_NUMBER = "lblNumero";
	public static final String LBL_PROPERTY = "lblProperty";
	public static final String LBL_BUS_ENT_ATT = "lblBusEntAtt";
	public static final String LBL_BUS_ENT_ATT_CMB = "lblAttTxtCmbEntNeg";
	public static final String LBL_BUS_ENT_QRY_MOD = "lblBusEntQryMod";
	public static final String LBL_ALLOW_UPD_ENT = "lblAllowUpdEnt";
	/**
	 * LBL_ALLOW and LBL_ALLOW_NOT, and likewise LBL_YES and LBL_NO, are paired keys named for the
	 * two answers of a yes/no setting.
	 */
	public static final String LBL_ALLOW = "lblAllow";	
	public static final String LBL_ALLOW_NOT = "lblAllowNot";
	public static final String LBL_YES = "lblYes";
	public static final String LBL_NO = "lblNo";
	public static final String LBL_ACTION = "lblQryAction";
	public static final String LBL_FATHER = "lblPad";	
	public static final String LBL_DEST = "lblDest";
	public static final String LBL_MESSAGE = "lblMen";
	public static final String LBL_POOL = "lblPool";
	public static final String LBL_PRO_ATT = "lblProAtt";
	public static final String LBL_PRO_ELE_FROM = "lblProEleFrom";
	public static final String LBL_PRO_ELE_TO = "lblProEleTo";
	public static final String LBL_CONDITION = "lblCondition";		
	public static final String LBL_READ_ONLY = "lblReadOnly";	
	public static final String LBL_MULTIPLY = "lblMulti";
	public static final String LBL_SHOW = "lblShow";
	public static final String LBL_ORDER = "lblOrd";
	public static final String LBL_WIDTH = "lblQryWidth";
	public static final String LBL_HIDE = "lblQryColHid";
	public static final String LBL_REQUIRED = "lblReq"; 
	public static final String LBL_COMBOBOX = "lblQryShowCmb";
	public static final String LBL_QRY_COL_DETECT_ON_CHANGE = "lblQryExecOnCha";
	
	public static final String LBL_PERIODICITY = "lblPeri";
	public static final String LBL_BINDING = "lblBind";
	public static final String LBL_PARAMETERS = "lblPars";
	
	/**
	 * Numbered attribute keys for entities: five general ones (1 to 5), then three numeric and
	 * three date ones. The process set below repeats the same 5/3/3 layout, with a "Pro" suffix in
	 * place of "EntNeg".
	 */
	public static final String LBL_ATT_1_ENT_NEG = "lblAtt1EntNeg";
	public static final String LBL_ATT_2_ENT_NEG = "lblAtt2EntNeg";
	public static final String LBL_ATT_3_ENT_NEG = "lblAtt3EntNeg";
	public static final String LBL_ATT_4_ENT_NEG = "lblAtt4EntNeg";
	public static final String LBL_ATT_5_ENT_NEG = "lblAtt5EntNeg";
	
	public static final String LBL_ATT_NUM_1_ENT_NEG = "lblAttNum1EntNeg";
	public static final String LBL_ATT_NUM_2_ENT_NEG = "lblAttNum2EntNeg";
	public static final String LBL_ATT_NUM_3_ENT_NEG = "lblAttNum3EntNeg";
	
	public static final String LBL_ATT_DTE_1_ENT_NEG = "lblAttDte1EntNeg";
	public static final String LBL_ATT_DTE_2_ENT_NEG = "lblAttDte2EntNeg";
	public static final String LBL_ATT_DTE_3_ENT_NEG = "lblAttDte3EntNeg";
	
	public static final String LBL_ATT_1_PRO = "lblAtt1Pro";
	public static final String LBL_ATT_2_PRO = "lblAtt2Pro";
	public static final String LBL_ATT_3_PRO = "lblAtt3Pro";
	public static final String LBL_ATT_4_PRO = "lblAtt4Pro";
	public static final String LBL_ATT_5_PRO = "lblAtt5Pro";
	
	public static final String LBL_ATT_NUM_1_PRO = "lblAttNum1Pro";
	public static final String LBL_ATT_NUM_2_PRO = "lblAttNum2Pro";
	public static final String LBL_ATT_NUM_3_PRO = "lblAttNum3Pro";
	
	public static final String LBL_ATT_DTE_1_PRO = "lblAttDte1Pro";
	public static final String LBL_ATT_DTE_2_PRO = "lblAttDte2Pro";
	public static final String LBL_ATT_DTE_3_PRO = "lblAttDte3Pro";
	
	/**
	 * All four keys share the "lblTipAdm" stem; LBL_ADMIN_TYPE adds Ent, and the three
	 * LBL_TYPE_ADMIN_* keys add Fun, Pro or Amb.
	 */
	public static final String LBL_ADMIN_TYPE = "lblTipAdmEnt";
	public static final String LBL_TYPE_ADMIN_FNC = "lblTipAdmFun";
	public static final String LBL_TYPE_ADMIN_PRO = "lblTipAdmPro";
	public static final String LBL_TYPE_ADMIN_BOTH = "lblTipAdmAmb";
	
	public static final String LBL_TEMPLATE = "lblTem";
	public static final String LBL_TEM_CUSTOM = "lblTemCustom";
	public static final String LBL_URL = "lblUrl";
	
	/**
	 * LBL_IDENT is the only key here with an "sbt" prefix. LBL_IDENT_NUM reuses LBL_NUMBER's value
	 * "lblNumero".
	 */
	public static final String LBL_IDENT = "sbtDefIde";
	public static final String LBL_IDENT_PRE = "lblPre";
	public static final String LBL_IDENT_NUM = "lblNumero";
	public static final String LBL_IDENT_SUF = "lblSuf";
	
	public static final String LBL_IDENT_AUT_NUM = "lblAutNum";
	public static final String LBL_IDENT_EXI_ING = "lblExiIng";
	public static final String LBL_IDENT_AMBOS = "lblAmbos";
	
	/**
	 * Dependency keys also use the "fla" prefix rather than "lbl".
	 */
	public static final String LBL_DEP_START = "flaProSta";
	public static final String LBL_DEP_END = "flaProEnd";
	public static final String LBL_DEP_WIZARD = "flaProDepWiz";
	public static final String LBL_DEP_LOOPBACK = "flaProDepLoopBack";
	
	public static final String LBL_NOT_POOL_YES = "lblNotPoolYes";
	public static final String LBL_NOT_POOL_FAT = "lblNotPoolFat";
	public static final String LBL_NOT_POOL_ANC = "lblNotPoolAnc";
	public static final String LBL_NOT_POOL_LEVEL = "lblNotPoolLevel";
	
	public static final String LBL_PRO_NOT_TO = "lblProNot";
	public static final String LBL_TSK_NOT_TO = "lblTskNot";
	
	/**
	 * Query-type keys share the "lblQryTyp" stem. LBL_QRY_ENTITY_MODAL is a key of its own and is
	 * not built from the entity and modal keys.
	 */
	public static final String LBL_QRY_ENTITY = "lblQryTypEnt";
	public static final String LBL_QRY_MODAL = "lblQryTypMod";
	public static final String LBL_QRY_TASK_LIST = "lblQryTypTas";
	public static final String LBL_QRY_QUERY = "lblQryTypQry";
	public static final String LBL_QRY_OFF_LINE = "lblQryTypOff";
	public static final String LBL_QRY_ENTITY_MODAL = "lblQryTypEntMod";
	
	public static final String LBL_QRY_VIEW_BUS_CLASS = "lblQryViewBusCla";
	public static final String LBL_QRY_COL_MOD_TEXT = "lblQryColModText";
	public static final String LBL_QRY_COL_MOD_VALUE = "lblQryColModValue";
	/**
	 * Off-line query keys. The first two hold "lblFchIni" and "lblHorIni", which lack the "lblQry"
	 * stem the rest of this group uses.
	 */
	public static final String LBL_QRY_OFF_FCH_INI = "lblFchIni";
	public static final String LBL_QRY_OFF_HOR_INI = "lblHorIni";
	public static final String LBL_QRY_OFF_PARAM_SAVE = "lblQryParamSave";
	public static final String LBL_QRY_OFF_PARAM_PAG = "lblQryParamPag";
	public static final String LBL_QRY_OFF_PARAM_PAG_NUM = "lblQryParamPagNum";
	public static final String LBL_QRY_OFF_PARAM_MAX_NUM = "lblQryParamMaxNum";
	public static final String LBL_QRY_OFF_PARAM_RES = "lblQryParamRes";
	/**
	 * Query-action keys, all under the "lblQryAct" stem.
	 */
	public static final String LBL_QRY_ACT_VIEW_QRY = "lblQryActVieQry";
	public static final String LBL_QRY_ACT_VIEW_BUS_ENT = "lblQryActVieEnt";
	public static final String LBL_QRY_ACT_VIEW_PRO = "lblQryActViePro";
	public static final String LBL_QRY_ACT_VIEW_TSK = "lblQryActVieTas";
	public static final String LBL_QRY_ACT_WORK_BUS_ENT = "lblQryActWorEnt";
	public static final String LBL_QRY_ACT_WORK_TSK = "lblQryActWorTas";
	public static final String LBL_QRY_ACT_ACQ_TSK = "lblQryActAcqTas";
	public static final String LBL_QRY_ACT_COM_TSK = "lblQryActComTas";
	
	/**
	 * Filter-operator keys. The _E variants are separate keys ("lblQryFilLessE",
	 * "lblQryFilMoreE"), not LBL_QRY_FIL_LESS and LBL_QRY_FIL_MORE with a suffix added at runtime.
	 */
	public static final String LBL_QRY_FIL_LESS = "lblQryFilLess";
	public static final String LBL_QRY_FIL_MORE = "lblQryFilMore";
	public static final String LBL_QRY_FIL_EQUAL = "lblQryFilEqual";
	public static final String LBL_QRY_FIL_DIS = "lblQryFilDis";
	public static final String LBL_QRY_FIL_LESS_E = "lblQryFilLessE";
	public static final String LBL_QRY_FIL_MORE_E = "lblQryFilMoreE";
	public static final String LBL_QRY_FIL_LIKE = "lblQryFilLike";
	public static final String LBL_QRY_FIL_NOT_LIKE = "lblQryFilNotLike";
	public static final String LBL_QRY_FIL_START_WITH = "lblQryFilStartWith";
	public static final String LBL_QRY_FIL_NULL = "lblQryFilNull";
	public static final String LBL_QRY_FIL_NOT_NULL = "lblQryFilNotNull";
	
	/**
	 * Export-format keys. Their values lack the "lblQry" stem despite the constant names, so they
	 * are ordinary keys such as "lblPdf".
	 */
	public static final String LBL_QRY_SAVE_PDF = "lblPdf";
	public static final String LBL_QRY_SAVE_HTML = "lblHtml";
	public static final String LBL_QRY_SAVE_CSV = "lblCsv";
	public static final String LBL_QRY_SAVE_EXCEL = "lblExcel";
	
	/**
	 * Process-event keys share the "lblEvePro" stem; the task-event keys below share "lblEveTsk".
	 */
	public static final String LBL_PRO_EVT_ALERT = "lblEveProAlert";
	public static final String LBL_PRO_EVT_CREATE = "lblEveProCre";
	public static final String LBL_PRO_EVT_END = "lblEveProEnd";
	public static final String LBL_PRO_EVT_OVERDUE = "lblEveProOver";
	
	public static final String LBL_TSK_EVT_ACQUIRED = "lblEveTskAcq";
	public static final String LBL_TSK_EVT_ALERT = "lblEveTskAla";
	public static final String LBL_TSK_EVT_ASIGN = "lblEveTskAsi";
	public static final String LBL_TSK_EVT_COMPLEAT = "lblEveTskCom";
	public static final String LBL_TSK_EVT_DELEGATE = "lblEveTskDel";
	public static final String LBL_TSK_EVT_ELEVATE = "lblEveTskEle";
	public static final String LBL_TSK_EVT_OVERDUE = "lblEveTskOver";
	public static final String LBL_TSK_EVT_REASIGN = "lblEveTskRea";
	public static final String LBL_TSK_EVT_RELEASE = "lblEveTskRel";
	
	/**
	 * The *_VO constants reuse values from the LBL_ group, and many collide with each other. For
	 * example, FRM_EVT_BUS_CLASS_VO, QRY_EVENT_VO and every other *_EVT_BUS_CLASS_VO constant hold
	 * "lblEvent". BUS_CLA_PARAMETER_VO and SCH_PARAM_VO both hold "lblPar".
	 */
	public static final String ATTRIBUTE_VO = "lblAtt";
	public static final String DB_CONNECTION_VO = "lblCon";
	public static final String BUS_CLASS_VO = "lblBusClass";
	public static final String BUS_CLA_PARAMETER_VO = "lblPar";
	public static final String FORM_VO = "lblFor";
	public static final String FRM_PROPERTY_VO = "lblProperty";
	public static final String FRM_EVT_BUS_CLASS_VO = "lblEvent";
	public static final String FRM_FIELD_VO = "lblField";
	public static final String FRM_FLD_EVENT_VO = "lblFldEvt";
	public static final String BUS_ENT_STATUS_VO = "lblSta";
	public static final String ROLE_VO = "lblRole";
	public static final String CLA_TREE_VO = "lblClaTree";
	public static final String QUERY_VO = "lblQry";
	public static final String QRY_COLUMN_VO = "lblQryColName";
	public static final String QRY_FILTER_VO = "lblQryFil";
	public static final String QRY_USER_FILTER_VO = "lblQryFilUsu";
	public static final String QRY_EVENT_VO = "lblEvent";
	/**
	 * QRY_SCHEDULER_VO and SCHEDULER_VO hold the same key "lblSch".
	 */
	public static final String QRY_SCHEDULER_VO = "lblSch";
	public static final String SCHEDULER_VO = "lblSch";
	public static final String SCH_PARAM_VO = "lblPar";
	public static final String TASK_VO = "lblTask";
	/**
	 * TSK_NOTIFICATION_VO and PRO_NOTIFICATION_VO share "lblNotification", which differs from
	 * LBL_NOTIFICATION's "lblTipNot".
	 */
	public static final String TSK_NOTIFICATION_VO = "lblNotification";
	public static final String TSK_NOT_MESSAGE_VO = "lblMen";
	public static final String TSK_NOT_POOL_VO = "lblPool";
	public static final String BUS_ENTITY_VO = "lblBusEnt";
	public static final String BUS_ENT_EVT_BUS_CLASS_VO = "lblEvent";
	public static final String PROCESS_VO = "lblEjeNomPro";
	public static final String PRO_NOTIFICATION_VO = "lblNotification";
	public static final String PRO_NOT_MESSAGE_VO = "lblMen";
	public static final String PRO_NOT_POOL_VO = "lblPool";
	public static final String PRO_EVT_BUS_CLASS_VO = "lblEvent";
	public static final String PRO_CONDITION_VO = "lblCondition";
	public static final String PRO_TSK_POOL_VO = "lblPool";
	public static final String PRO_TSK_EVT_BUS_CLASS_VO = "lblEvent";
	
	/**
	 * A standalone key; its value is unrelated to the "lblCon" key held by the other connection
	 * constants.
	 */
	public static final String APIA_DB_CONNECTION = "lblLocalDbNom";
	
	/**
	 * Built eagerly when the class loads, so getInstance needs no locking and returns this one
	 * object on every call.
	 */
	private static DocumentationLabels instance = new DocumentationLabels();

	/**
	 * Private, so no other instance can be created. Because every field is static, the instance
	 * carries no data of its own.
	 */
	private DocumentationLabels(){}
	
	/**
	 * Returns the shared instance. The constants can equally be read statically through the class,
	 * with the same values.
	 */
	public static DocumentationLabels getInstance(){
		return instance;
	}

}
