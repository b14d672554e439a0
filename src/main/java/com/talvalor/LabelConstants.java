/*
 * Holds string constants used as label and message keys, grouped by area. Each member is a public
 * static final String set from a literal, so it is a compile-time constant that javac copies into
 * every class reading it. Changing a value therefore also needs those classes recompiled. Names
 * and values often differ in spelling, such as LBL_ENV holding "lblAmb", so a search by key text
 * must use the value, not the name.
 */
package com.talvalor;

public class LabelConstants {

    //Constantes de las etiquetas
    public static final String DESC_AUTO_GENERATED = ".:- AUTO GENERATED -:.";
    /**
     * DESC_AUTO_GENERATED above is display text with punctuation, while TIT_SYS and the rest of
     * this group are short key tokens.
     */
    public static final String TIT_SYS = "titSys";
    public static final String LBL_TITLE = "lblTit";
    public static final String LBL_DESC = "lblDes";
    public static final String LBL_DATE = "lblDate";
    public static final String SBT_FIL = "sbtFil";
    public static final String LBL_ENV = "lblAmb";
    public static final String SBT_RES = "sbtRes";
    public static final String SBT_STA_REP = "sbtStaRep";
    //Mensaje de re-entrada de usuario ya logeado
    public static final String MSG_DUP_LOGIN = "msgLogDup";
    //Mensaje de certificado a punto de expirar
    public static final String MSG_CER_EXP = "msgCerExp";
    
    //Mensaje de error por falta de permisos al asignar
    public static final String MSG_PER_INS = "msgPerIns";
    //Mensaje de error por falta de permisos en la instancia.
    public static final String MSG_ACQ_PER = "msgPerNoAdq";
    //error eliminando componente
    public final static String ELEMENT_DOES_NOT_EXIST_TOK = "msgEleNotExist";
    //error eliminando instancia
    public final static String INSTANCE_DOES_NOT_EXIST_TOK = "msgInsNotExist";
    //Constantes para BPM
    public static final String LBL_TASK = "lblTask";
    public static final String LBL_PROCESS = "lblPro";
    public static final String LBL_OPERATOR = "lblOpe";
    
    /**
     * The three operator keys take the "lblOpe" stem of LBL_OPERATOR and add And, Or or Xor.
     */
    public static final String LBL_OPE_AND = "lblOpeAnd";
    public static final String LBL_OPE_OR= "lblOpeOr";
    public static final String LBL_OPE_XOR= "lblOpeXor";
    
    /**
     * These two use a "fla" prefix rather than "lbl", though their names start with LBL.
     */
    public static final String LBL_ELE_START = "flaProSta";
    public static final String LBL_ELE_END = "flaProEnd";
    
    //labels de los enlaces de colgar de una tarea
    public static final String LBL_IN = "lblIn";
    /**
     * Together with LBL_IN above, the in, in-out and out keys form a set of three.
     */
    public static final String LBL_IN_OUT = "lblInOut";
    public static final String LBL_OUT = "lblOut";
    
    //labels de los items de menus
    public static final String MNU_AMB_PER = "mnuAmbPer";
    /**
     * Every menu key starts with "mnu" followed by the abbreviations of its name in camel case,
     * e.g. MNU_AMB_GRO holds "mnuAmbGro".
     */
    public static final String MNU_AMB_USU = "mnuAmbUsu";
    public static final String MNU_AMB_GRO = "mnuAmbGro";
    public static final String MNU_AMB_MES = "mnuAmbMes";
    public static final String MNU_EST_JER_AMB = "mnuEstJerAmb";
    public static final String MNU_AMB_FUN = "mnuAmbFun";
    
    //labels de los mail aler proceso
    public static final String ALE_MAIL_PRO_DATA = "aleMailProData";
    /**
     * The process alert group has eleven keys, counting ALE_MAIL_PRO_DATA above. Each value is
     * "aleMailPro" plus the name's suffix in camel case, and END_SHO and END are separate keys.
     */
    public static final String ALE_MAIL_PRO_NAME = "aleMailProName";
    public static final String ALE_MAIL_PRO_DESC = "aleMailProDesc";
    public static final String ALE_MAIL_PRO_TYPE = "aleMailProType";
    public static final String ALE_MAIL_PRO_ACTION = "aleMailProAction";
    public static final String ALE_MAIL_PRO_USR_CRE = "aleMailProUsrCre";
    public static final String ALE_MAIL_PRO_START = "aleMailProStart";
    public static final String ALE_MAIL_PRO_END_SHO = "aleMailProEndSho";
    public static final String ALE_MAIL_PRO_END = "aleMailProEnd";
    public static final String ALE_MAIL_PRO_ALE_ON = "aleMailProAleOn";
    public static final String ALE_MAIL_PRO_INST = "aleMailProInst";
    
    //labels de los mail aler entidad de negocio
    public static final String ALE_MAIL_BUS_ENT_DATA = "aleMailBusEntData";
    /**
     * The business entity alert group has four keys and the task group seven. Both begin with a
     * DATA key and follow the same "aleMail" pattern as the process group.
     */
    public static final String ALE_MAIL_BUS_ENT_NAME = "aleMailBusEntName";
    public static final String ALE_MAIL_BUS_ENT_DESC = "aleMailBusEntDesc";
    public static final String ALE_MAIL_BUS_ENT_INST = "aleMailBusEntInst";
    
    //labels de los mail aler tarea
    public static final String ALE_MAIL_TSK_DATA = "aleMailTskData";
    public static final String ALE_MAIL_TSK_TITLE = "aleMailTskTitle";
    public static final String ALE_MAIL_TSK_DESC = "aleMailTskDesc";
    public static final String ALE_MAIL_TSK_START = "aleMailTskStart";
    public static final String ALE_MAIL_TSK_END_SHO = "aleMailTskEndSho";
    public static final String ALE_MAIL_TSK_END = "aleMailTskEnd";
    public static final String ALE_MAIL_TSK_USR_ACQ = "aleMailTskUsrAcq";
    
    //labels de los tipos de procesos
    public static final String LBL_TIP_PRO_AUT = "lblTipProAut";
    public static final String LBL_TIP_PRO_MAN = "lblTipProMan";
    
    //labels de los nombre de los eventos
    public static final String LBL_ACC_PRO_CRE = "lblAccProCre";
    public static final String LBL_ACC_PRO_CAN = "lblAccProCan";
    public static final String LBL_ACC_PRO_ALT = "lblAccProAlt";
    
    /**
     * The eleven notification keys are numbered 1 to 11 in both name and value, so any of them
     * equals "lblNotSchNot" followed by a number in that range.
     */
    public static final String LBL_NOT_SCH_NOT_1 = "lblNotSchNot1";
    public static final String LBL_NOT_SCH_NOT_2 = "lblNotSchNot2";
    public static final String LBL_NOT_SCH_NOT_3 = "lblNotSchNot3";
    public static final String LBL_NOT_SCH_NOT_4 = "lblNotSchNot4";
    public static final String LBL_NOT_SCH_NOT_5 = "lblNotSchNot5";
    public static final String LBL_NOT_SCH_NOT_6 = "lblNotSchNot6";
    public static final String LBL_NOT_SCH_NOT_7 = "lblNotSchNot7";
    public static final String LBL_NOT_SCH_NOT_8 = "lblNotSchNot8";
    public static final String LBL_NOT_SCH_NOT_9 = "lblNotSchNot9";
    public static final String LBL_NOT_SCH_NOT_10 = "lblNotSchNot10";
    public static final String LBL_NOT_SCH_NOT_11 = "lblNotSchNot11";
    
    //Etiquetas de los filtros de consulta
    public static final String LBL_QRY_FIL_EQU = "lblFilEqu";
    /**
     * All fourteen filter keys start with "lblFil". The NOT_ variants mirror EQU, LIK_RIG, LIK_LEF
     * and LIK, and LES_E and MOR_E add an E to LES and MOR.
     */
    public static final String LBL_QRY_FIL_LIK_RIG = "lblFilLikRig";
    public static final String LBL_QRY_FIL_LIK_LEF = "lblFilLikLef";
    public static final String LBL_QRY_FIL_LIK = "lblFilLik";
    public static final String LBL_QRY_FIL_NOT_EQU = "lblFilNotEqu";
    public static final String LBL_QRY_FIL_NOT_LIK_RIG = "lblFilNotLikRig";
    public static final String LBL_QRY_FIL_NOT_LIK_LEF = "lblFilNotLikLef";
    public static final String LBL_QRY_FIL_NOT_LIK = "lblFilNotLik";
    public static final String LBL_QRY_FIL_LES = "lblFilLes";
    public static final String LBL_QRY_FIL_MOR = "lblFilMor";
    public static final String LBL_QRY_FIL_DIS = "lblFilDis";
    public static final String LBL_QRY_FIL_LES_E = "lblFilLesE";
    public static final String LBL_QRY_FIL_MOR_E = "lblFilMorE";
    public static final String LBL_QRY_FIL_IN = "lblFilIn";
    
    public static final String SBT_QRY_INFO = "sbtQryInfo";
    /**
     * LBL_QRY_USER holds "lblConUsu", whose letters do not follow its name.
     */
    public static final String LBL_QRY_USER = "lblConUsu";
    
    //Edit Parameters Form
    
    public static final String LBL_EMAIL_TEST_OK = "lblEmailTestOk";
    /**
     * Six test kinds each have an OK and a NO_OK key: EMAIL, DOC, CVS, FTP, SFTP and INDEX. The
     * DOC values spell "Document" in full.
     */
    public static final String LBL_DOC_TEST_OK = "lblDocumentTestOk";
    public static final String LBL_CVS_TEST_OK = "lblCVSTestOk";
    public static final String LBL_FTP_TEST_OK = "lblFTPTestOk";
    public static final String LBL_SFTP_TEST_OK = "lblSFTPTestOk";
    public static final String LBL_INDEX_TEST_OK = "lblIndexTestOk";
    
     /**
      * This parameter check has an OK key but no NO_OK counterpart in this class.
      */
     public static final String LBL_EMAIL_TEST_PARAM_OK = "lblEmailTestParamOk";
    
    public static final String LBL_EMAIL_TEST_NO_OK = "lblEmailTestNoOk";
    public static final String LBL_DOC_TEST_NO_OK = "lblDocumentTestNoOk";
    public static final String LBL_CVS_TEST_NO_OK = "lblCVSTestNoOk";
    public static final String LBL_FTP_TEST_NO_OK = "lblFTPTestNoOk"; 
    public static final String LBL_SFTP_TEST_NO_OK = "lblSFTPTestNoOk"; 
    public static final String LBL_INDEX_TEST_NO_OK = "lblIndexTestNoOk";
    
     /**
      * These values contain "Text" where the names contain TEST, so search by the value.
      */
     public static final String LBL_AUTH_TEST_OK = "lblAuthTextOk";
     public static final String LBL_AUTH_TEST_NO_OK = "lblAuthTextNoOk";
     
     public static final String MSG_INST_NOT_IN_BI_TELL_ADMIN = "msgBadBiConfInstNotUpdatedTellAdmin";
     public static final String LBL_MAX_LOGIN_REACHED = "lblMaxLoginReached";
     
     
//  labels del monitor
    public static final String LBL_MON_STA = "lblMonProEleInstSta";
    /**
     * The monitor keys share the "lblMonProEleInst" stem, except LBL_MON_GRP and LBL_MON_USR.
     */
    public static final String LBL_MON_GRP = "lblMonPoolNom";
    public static final String LBL_MON_USR = "lblMonUsrLog";
    public static final String LBL_MON_DAT_REA = "lblMonProEleInstDatRea";
    public static final String LBL_MON_DAT_END = "lblMonProEleInstDatEnd";
    
    /**
     * Each of the seven status keys is the value of LBL_MON_STA, "lblMonProEleInstSta", plus the
     * three-letter suffix of its own name. For example, LBL_MON_STA_SUS gives
     * "lblMonProEleInstStaSus".
     */
    public static final String LBL_MON_STA_WAI = "lblMonProEleInstStaWai";
    public static final String LBL_MON_STA_REA = "lblMonProEleInstStaRea";
    public static final String LBL_MON_STA_ACQ =  "lblMonProEleInstStaAcq";
    public static final String LBL_MON_STA_COM =  "lblMonProEleInstStaCom";
    public static final String LBL_MON_STA_CAN =  "lblMonProEleInstStaCan";
    public static final String LBL_MON_STA_SUS =  "lblMonProEleInstStaSus";
    public static final String LBL_MON_STA_SKI =  "lblMonProEleInstStaSki";
    
    /**
     * Uses the "msgMonBus" prefix rather than "lblMon".
     */
    public static final String MSG_NO_QRY_WITH_INIT_FILTERS = "msgMonBusNoQryWithInitFil";
    //Mensajes de la simulacion
    public static final String MSG_SCE_MUST_ENT_PRO_PROPS = "msgSceMustEntProProps";
    
     /**
      * Despite their LBL_ names, these simulation keys begin with "msg", like
      * MSG_SCE_MUST_ENT_PRO_PROPS above.
      */
     public static final String LBL_SIM_PRO_INV_DEP = "msgSimProInvDep";
     public static final String LBL_SIM_PRO_INV_POOL = "msgSimProInvPool";
     public static final String LBL_SIM_PRO_INV_ROLE = "msgSimProInvRole";
     public static final String LBL_SIM_PRO_INF_LOOP = "msgSimProInfLoop";
     
     public static final String LBL_SIM_BREAK_FORCED_MANUAL_OPERATOR = "msgSimBreakForceManOpe";
     
      public static final String LBL_SIM_REQ_HIST_CONFIGURATION = "msgSimReqHistConfig";
      //lbls de los atributos de las escenas.
	    public static final String LBL_ATT_NUM="lblNum";
	    /**
	     * LBL_ATT_DTE holds "lblFec" while LBL_ATT_STR holds "lblStr", so the value's letters do
	     * not always follow the name.
	     */
	    public static final String LBL_ATT_DTE="lblFec";
	    public static final String LBL_ATT_STR="lblStr";
	    
	    /**
	     * Another LBL_ name whose value starts with "msg".
	     */
	    public static final String LBL_BI_NOT_INSTALLED="msgBINotInstalled";
	    
	    //Sim Errors
	   public static final String errSimCodeProNoEelements = "errSimCodeProNoEelements";
	   /**
	    * The simulation and validation error constants have camel-case names equal to their values
	    * character for character, so the name shows the exact key.
	    */
	   public static final String errSimCodeProNoGenerator = "errSimCodeProNoGenerator";
	   public static final String errSimCodeProNoStartPools = "errSimCodeProNoStartPools";
	   public static final String errSimCodeStartNoOuDeps = "errSimCodeStartNoOuDeps";
	   public static final String errSimCodeTskNoPoolRole = "errSimCodeTskNoPoolRole";
	   public static final String errSimCodeTskPoolNoProb = "errSimCodeTskPoolNoProb";
	    public static final String errSimCodeDepNoProb = "errSimCodeDepNoProb";
	    public static final String errSimCodeNoPools = "errSimCodeNoPools";
	    public static final String errSimCodeNoProcesses = "errSimCodeNoProcesses";
	    
	    
	    //Valid Errors
	    public static final String errCodeNoEndDate ="errCodeNoEndDate";
	    public static final String errCodeEndDateBeforeStart = "errCodeEndDateBeforeStart";
	    public static final String errCodeNoDepsFound ="errCodeNoDepsFound";
	    public static final String errCodeRoleWithNoPool ="errCodeRoleWithNoPool";
	    
	    
	    /**
	     * The business monitor property keys, including lblBusMonPrpProStatus below, also match
	     * their names exactly and all start with "lblBusMonPrp".
	     */
	    public static final String lblBusMonPrpCreated = "lblBusMonPrpCreated";
	    public static final String lblBusMonPrpStatus = "lblBusMonPrpStatus";
	    public static final String lblBusMonPrpTitle = "lblBusMonPrpTitle";
	    public static final String lblBusMonPrpName = "lblBusMonPrpName";
	    public static final String lblBusMonPrpInstances = "lblBusMonPrpInstances";
	    public static final String lblBusMonPrpAmount = "lblBusMonPrpAmount";
	    public static final String lblBusMonPrpComplete = "lblBusMonPrpComplete";
	    
	    public static final String lblBusMonPrpProStatus = "lblBusMonPrpProStatus";
	    
	    /**
	     * The last key of the class; unlike the camel-case names just above, its name is upper
	     * case.
	     */
	    public static final String LBL_CHAT_ERROR_START = "lblChatErrorStart";

}
