/*
 * Parameter value object that adds an int type code and a keyUpdated marker to the generated base
 * class, plus a fixed label key and a label-based toString. The type codes are int constants from
 * -2 to 77. By their names, -1 and -2 mark the start and end of a visual group, 0 a title, and the
 * rest input kinds, several of them variants of the base kinds 1 to 4 and 6. The list skips 41 to
 * 43, so the codes are not contiguous.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractParametersVo;
import com.st.util.labels.LabelManager;

public class ParametersVo extends AbstractParametersVo
{
	private static final long serialVersionUID = -767814648762567986L;

	/**
	 * These two negative codes are distinct from every other code in the list, which are all 0 or
	 * above.
	 */
	public static final int PARAM_TYPE_VISUAL_GROUP_START = -1;
	
	public static final int PARAM_TYPE_VISUAL_GROUP_END = -2;
	
	public static final int PARAM_TYPE_TITLE = 0;

	/**
	 * Codes 1 to 4 are the base kinds; several later codes are named as variants of them.
	 */
	public static final int PARAM_TYPE_BOOLEAN = 1;

	public static final int PARAM_TYPE_STRING = 2;

	public static final int PARAM_TYPE_NUMBER = 3;

	public static final int PARAM_TYPE_CHAR = 4;
	
        public static final int PARAM_TYPE_LOG_LEVEL = 5;

        public static final int PARAM_TYPE_PASSWORD = 6;
        
        public static final int PARAM_TYPE_QUERY_FILTER = 7;
        
        public static final int PARAM_TYPE_AUTH_TYPE = 8;
    
        public static final int PARAM_TYPE_HIDDE = 9;
        
        public static final int PARAM_TYPE_DOC_INDEX = 10;
        
        public static final int PARAM_TYPE_AUTH_FULL = 11;
        
        public static final int PARAM_TYPE_BOOLEAN_SIGNON = 12;
        
        public static final int PARAM_TYPE_DOC_TYPE = 13;

        // idioma por defecto, para el cual se `puede construir un selector
        public static final int PARAM_TYPE_DEF_LANG = 14;

        // conjunto de etiquetas por defecto, para el cual se `puede construir un selector
        public static final int PARAM_TYPE_DEF_LBL_SET = 15;

        /**
         * Codes 16, 19 and 20 are the not-required variants of the number, string and password
         * kinds at 3, 2 and 6.
         */
        public static final int PARAM_TYPE_NUMBER_NOT_RQUIRED = 16;
        
        public static final int PARAM_TYPE_QUEUE_IMPLEMENTATION = 17;
        
        public static final int PARAM_TYPE_BOOLEAN_USE_QUEUE = 18;
        
        public static final int PARAM_TYPE_STRING_NOT_REQUIRED = 19;
        
        public static final int PARAM_TYPE_PASSWORD_NOT_REQUIRED = 20;
        
        public static final int PARAM_TYPE_BUTTON = 21;
        
        public static final int PARAM_TYPE_BOOLEAN_DOC_ENCRIPTION = 22;
        
        /**
         * Variant of the not-required password kind (20) that adds a hidden input, as its name
         * states.
         */
        public static final int PARAM_TYPE_PASS_NOT_REQ_WITH_HID_INPUT  = 23;
        
        public static final int PARAM_TYPE_BOOLEAN_CHAT = 24;
        
        /**
         * Codes 25 to 37, plus 40, form the BI group of parameter kinds.
         */
        public static final int PARAM_TYPE_BOOLEAN_BI_GEN_UPDATE = 25;
        
        public static final int PARAM_TYPE_BI_ACTION_ON_ERROR = 26;
        
        public static final int PARAM_TYPE_BI_STATUS = 27;
        
        public static final int PARAM_TYPE_BOOLEAN_BI_ENT_UPDATE = 28;
        
        public static final int PARAM_TYPE_BOOLEAN_BI_PRO_UPDATE = 29;
        
        public static final int PARAM_TYPE_BI_NULL_VALUE = 30;
        
        public static final int PARAM_TYPE_BI_VERIFIE_ENT_CUBE_UPDATE = 31;
        
        public static final int PARAM_TYPE_BI_ENT_CUBE_NEED_UPDATE = 32;
        
        public static final int PARAM_TYPE_BI_GRID_VALUE = 33;
        
        public static final int PARAM_TYPE_BI_UPD_PRO_METHOD = 34;
        
        public static final int PARAM_TYPE_BI_QUEUE_IMPLEMENTATION = 35;
        
        public static final int PARAM_TYPE_BI_DEFAULT_VIEWS = 36;

        public static final int PARAM_TYPE_BOOLEAN_BI_EXEC_ANYWHERE = 37;
        
        /**
         * Disabled variants of the string (2) and password (6) kinds.
         */
        public static final int PARAM_TYPE_STRING_DISABLED = 38;
        
        public static final int PARAM_TYPE_PASSWORD_DISABLED = 39;
        
        public static final int PARAM_TYPE_BI_COLOR = 40;
        
        /**
         * Numbering resumes at 44 after 40; no constant here uses 41 to 43.
         */
        public static final int PARAM_TYPE_BOOLEAN_ESCAPE_LIKE = 44;
        
        public static final int PARAM_TYPE_BOOLEAN_INIT_PROC = 45;    
        
        /**
         * Chat kinds are spread across the list: 24, 46 to 49, and the APIACHAT codes 55, 59 to
         * 61, 64 and 65.
         */
        public static final int PARAM_TYPE_BOOLEAN_CHAT_SAVE = 46;    

        public static final int PARAM_TYPE_BOOLEAN_CHAT_INDEX = 47;    

        public static final int PARAM_TYPE_CHAT_STATUS = 48;      
    
        public static final int PARAM_TYPE_BOOLEAN_CHAT_CLIENT_MODE = 49;       
        
        public static final int PARAM_TYPE_INACTIVITY_PERIOD= 50;       
        
        public static final int PARAM_TYPE_TASK_LIST_INITIAL_ORDER= 51;
        
        public static final int PARAM_TYPE_REQUIRED_ASTERIX_POSITION = 52;
        
        public static final int PARAM_TYPE_BOOLEAN_DIGITAL_SIGN_CLIENT = 53;
        
        public static final int PARAM_TYPE_READONLY_FULL = 54;    

        public static final int PARAM_TYPE_APIACHAT_TRANSFER_TASK = 55;  
        
        public static final int PARAM_TYPE_BOOLEAN_APIA_SOCIAL_RSS = 56;  

        public static final int PARAM_TYPE_BOOLEAN_APIA_SOCIAL = 57;  
        
        /**
         * Digital sign kinds sit at 53, 58 and 68 to 70.
         */
        public static final int PARAM_TYPE_BOOLEAN_DIGITAL_SIGN_CA = 58;  

        public static final int PARAM_TYPE_APIACHAT_RING_ALGORITHM = 59;
        
        public static final int PARAM_TYPE_APIACHAT_FORBIDDEN_FILTER = 60;
        
        public static final int PARAM_TYPE_APIACHAT_NO_ANSWER_ACTION = 61;        
        
        public static final int PARAM_TYPE_BOOLEAN_LOGIN_LANDING_PAGE = 62;
        
        public static final int PARAM_TYPE_COMBOBOX_ENVIRONMENTS = 63;
        
        public static final int PARAM_TYPE_APIACHAT_RESTRICT_GROUP_CHAT_COUNT = 64;
        
        public static final int PARAM_TYPE_APIACHAT_DO_UNATTENDED_REQUESTS_LOG = 65;
        
        public static final int PARAM_TYPE_EMAIL_SECURITY_LIST = 66;
        
        public static final int PARAM_TYPE_BOOLEAN_MAIL_AUTH = 67;
        
        public static final int PARAM_TYPE_DIGITAL_SIGN_ALG = 68;
        
        public static final int PARAM_TYPE_DIGITAL_SIGN_KEY_FACTOR = 69;
        
        public static final int PARAM_TYPE_DIGITAL_SIGN_DIGEST = 70;

        public static final int PARAM_TYPE_CHECKBOX = 71;
        
        public static final int PARAM_TYPE_INPUT_RANGE = 72;
        
        public static final int PARAM_TYPE_COLOR_PALETTE = 73;
        
        public static final int PARAM_TYPE_INPUT_NUMBER = 74;
        
        public static final int PARAM_TYPE_BOOLEAN_DOC_MONITOR = 75;
        
        public static final int PARAM_TYPE_DOC_MONITOR = 76;
        
        public static final int PARAM_TYPE_DOC_DEL_LAST_OCURRENCY = 77;
        
        /**
         * A plain int with no range check, so any value can be set. A new instance holds 0, the
         * same code as PARAM_TYPE_TITLE.
         */
        private int prmType;
	
	/**
	 * Starts false and changes only through setKeyUpdated.
	 */
	private boolean keyUpdated;
        
		// --------------------------------------------------------------------------------
	// --- GETTERS Y SETTERS
	// --------------------------------------------------------------------------------	
	
	   public boolean isKeyUpdated() {
		return keyUpdated;
	}

	public void setKeyUpdated(boolean keyUpdated) {
		this.keyUpdated = keyUpdated;
	}
   
	public int getPrmType() {
		return prmType;
	}

	public void setPrmType(int prmType) {
		this.prmType = prmType;
	}
        
        /**
         * A fixed label key, independent of the parameter's state.
         */
        public String getLblDeps()
	{
		return "sbtDepParDefLbl";
	}
        
        /**
         * Uses the parameter id itself as the label key, so the text is whatever LabelManager
         * returns for that id.
         */
        public String toString() {
		return LabelManager.getName(getParameterId());
	}

}
