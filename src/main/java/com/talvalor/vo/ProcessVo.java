/*
 * Extends the generated process value object with helpers for a packed flags string, durations,
 * notification channel codes and eleven attribute id slots. Flags are kept as one character per
 * position in the inherited flags string; the set methods pad it with '0' and then replace one
 * character. The attribute slots (five text, three numeric, three date) drive two things:
 * setProAttributes orders the attribute list to mirror them, and the getAttName methods look names
 * up in that list. Durations are split by 24 into days and hours for display. Label and
 * translation lookups go to LabelManager and TranslationManager. The class also holds display-side
 * state not in the base class: environment and task names, scenario use, XPDL strings and a custom
 * CSS path found on disk.
 */
package com.talvalor.vo;

import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.StringUtil;

import com.talvalor.Configuration;
import com.talvalor.vo.gen.AbstractProcessVo;
import com.st.util.labels.LabelManager;
import com.st.util.translator.TranslationManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

import org.apache.commons.lang.StringUtils;

public class ProcessVo extends AbstractProcessVo implements Comparable<ProcessVo> {

	private static final long serialVersionUID = -5843246988737252450L;

	// Process types
	public static final String PROCESS_TYPE_AUTO = "A";
	public static final String PROCESS_TYPE_MANUAL = "M";
	
	// Process actions
	public static final String PROCESS_ACTION_CREATION = "C";
	/**
	 * Action codes are the same literals getProcessTypeName tests (A, Z, C). Codes are unique only
	 * within their own group, so A is also the auto type code.
	 */
	public static final String PROCESS_ACTION_ALTERATION = "A";
	public static final String PROCESS_ACTION_CANCEL = "Z";

	// Process notification type
	public static final String PROCESS_NOT_TYPE_EMAIL = "E";
	/**
	 * Alert types pack the chosen channels into one character: E, M and C for one channel, B, N
	 * and V for pairs, X for all three. The isNot methods and calculateProAlertType rely on this
	 * mapping.
	 */
	public static final String PROCESS_NOT_TYPE_MESSAGE = "M";
	public static final String PROCESS_NOT_TYPE_CHAT = "C";
	public static final String PROCESS_NOT_TYPE_EMAIL_MESSAGE = "B";
	public static final String PROCESS_NOT_TPYE_EMAIL_CHAT = "N";
	public static final String PROCESS_NOT_TYPE_MESSAGE_CHAT = "V";
	public static final String PROCESS_NOT_TYPE_EMAIL_MESSAGE_CHAT = "X";
	
	// Process identifiers
	public static final String IDENTIFIER_TXT_NOT_USE = "N";
	public static final String IDENTIFIER_TXT_WRITE = "W";
	public static final String IDENTIFIER_TXT_FIXED = "F";
	public static final String IDENTIFIER_NUM_AUTO = "A";
	public static final String IDENTIFIER_NUM_WRITE = "W";
	public static final String IDENTIFIER_NUM_BOTH = "B";
	
	// Posiciones de los flags en el campo pro_flags
	public static final int FLAG_NOTIFICATION_USER_ENTIDAD = 0;

	/**
	 * Each FLAG_ value is a zero-based character index into the flags string, where '1' means set.
	 */
	public static final int FLAG_NOTIFICATION_CREAT_USER = 1;

	public static final int FLAG_NOTIFICATION_TASK_USER = 2;

	public static final int FLAG_HIDDE_FUNCTIONALITY = 3;
	
	public static final int FLAG_DELEGATE = 4;

	public static final int FLAG_HAS_NOTIFICATIONS = 5;
	
	public static final int FLAG_LIB_TASKS = 6;

	public static final int FLAG_DOC_INCLUDE_FRONT_IMG = 7;
	
	public static final int FLAG_DOC_INCLUDE_HEADER_IMG = 8;

	public static final int FLAG_MSG_PROCESS_CREATED = 9;
	
	public static final int FLAG_MSG_ENTITY_CREATED = 10;
	
	public static final int FLAG_MSG_CUSTOM_CREATED = 11;
	
	public static final int FLAG_CREATE_FUNCTIONALITY = 12;

	public static final int FLAG_DONT_ALLOW_CALENDAR_CHANGE = 13;

	public static final int FLAG_PUBLISH_RSS = 14;
	
	public static final int FLAG_FORCE_EMBED_SIGNATURE = 15;
	
	public static final int FLAG_EMBED_SIGNATURE = 16;

	public static final int FLAG_DISABLE_SOCIAL = 17;
	
	public static final int FLAG_ALLOW_MONITOR_DOCUMENT = 18;
	
	/** permits */
	public static final int FLAG_HIDE_PERMISSIONS = 19;
	public static final int FLAG_HIDE_METADATA = 20;
	public static final int FLAG_SHOW_FOLDER_STRUCTURE = 21;
	public static final int FLAG_SHOW_FOLDER_BUTTON = 22;
	public static final int FLAG_COLLAPSE_PERMITS = 23;
	public static final int FLAG_COLLAPSE_FLD_STRUCTURE = 24;
	public static final int FLAG_COLLAPSE_METADATA = 25;
	
	// Cantidad de atributos redundantes
	public static final int AMOUNT_OF_REDUNDANT_ATTS = 24;

	// Posiciones de los atributos de tipo texto
	public static final int ATT_STR_1 = 0;

	/**
	 * Positions 0 to 10 are the overall slot indexes used by getAttByIndex. Inside
	 * setProAttributes, ATT_STR_ values index the text bucket, but plain 0 to 2 index the numeric
	 * and date buckets.
	 */
	public static final int ATT_STR_2 = 1;

	public static final int ATT_STR_3 = 2;

	public static final int ATT_STR_4 = 3;

	public static final int ATT_STR_5 = 4;

	// Posiciones de los atributos numéricos
	public static final int ATT_NUM_1 = 5;

	public static final int ATT_NUM_2 = 6;

	public static final int ATT_NUM_3 = 7;

	// Posiciones de los atributos de tipo fecha
	public static final int ATT_DTE_1 = 8;

	public static final int ATT_DTE_2 = 9;

	public static final int ATT_DTE_3 = 10;

	public static final int PROCESS_DEFAULT_ID = 1;

	public static final String PROCESS_DEFAULT_NAME = "DEFAULT_PROCESS";

	private String envName;
	
	private String taskName;
	
	/**
	 * Indica si los flags DATE_BIND1 y DATE_BIND2 están bien seteados
	 */
	
	private boolean dateBindsOk = true;
	
	/**
	 * Indica si un proceso está siendo usado por un escenario
	 */
	
	private boolean usedInScenario = false;
	
	/**
	 * Lista de escenarios que utilizan el proceso
	 */
	private Collection<SimScenarioVo> scenarios;

	private BusEntProcessVo entityProcessVo;

	private boolean hasInstance;

	private Integer language;

	/**
	 * Relative to Configuration.APP_PATH; stays null until setCustomCSSPath finds an existing
	 * file.
	 */
	private String customCssPath = null;

	/**
	 * Attributes List.
	 */
	public Collection<AttributeVo> proAttributes;
	
	/**
	 * Process XPDL with all details.
	 */
	private String completeXpdl = null;
	
	/**
	 * Process XPDL simplified (only activities and transitions).
	 */
	private String simpleXpdl = null;

	public boolean getFlagValue(int flagPos) {
		return getFlagValue(getProFlags(), flagPos);
	}

	/**
	 * Returns the raw character, unlike getFlagValue, so values other than 0 and 1 written by
	 * setFlagStringValue can be read back; a missing position reads as "0".
	 */
	public String getFlagStringValue(int flagPos) {
		return getFlagCharAt(super.getProFlags(), flagPos);
	}

	/**
	 * Example: with flags "0110", position 2 gives true, position 0 gives false, and position 7
	 * gives false because the string has only four characters; null flags always give false.
	 */
	public static boolean getFlagValue(String proFlags, int flagPos) {
		boolean value = false;
		if (proFlags != null && proFlags.length() >= flagPos + 1) {
			String stringFlagvalue = proFlags.charAt(flagPos) + "";
			value = ("1".equals(stringFlagvalue)) ? true : false;
		}
		return value;
	}
	
	private String getFlagCharAt(String proFlags, int flagPos) {
		String value = "0";
		if (proFlags != null && proFlags.length() >= flagPos + 1) {
			value = String.valueOf(proFlags.charAt(flagPos));
		}
		return value;
	}

	/**
	 * Lets callers tell a position that is absent from an explicit '0'. It checks the string
	 * passed in, not the object's own flags.
	 */
	public boolean isFlagNull(String proFlags, int flagPos){
		if (proFlags != null){
			if (proFlags.length() < flagPos + 1) {
				return true;
			}else{
				return false;
			}
		}else{
			return true;
		}
	}

	/**
	 * A null string becomes flagPos + 1 zeros; an existing one is padded only to length flagPos,
	 * so the new value is appended at the end. Example: "10" with position 4 set true pads to
	 * "1000" and yields "10001"; "11110" with position 1 set false yields "10110".
	 */
	public void setFlagValue(int flagPos, boolean flagValue) {
		// Obtengo los flags del xml
		String flagsActuales = super.getProFlags();
		// Formateo el valor booleado
		String value = (flagValue) ? "1" : "0";
		if (flagsActuales == null) {
			// Si no hay ninguno, los genero vacios
			StringBuffer zeroFlags = new StringBuffer();
			for (int i = 0; i <= flagPos; i++) {
				zeroFlags.append("0");
			}
			flagsActuales = zeroFlags.toString();
		} else {
			// Si no tengo la cantidad necesaria de flags, las completo
			while (flagsActuales.length() < flagPos) {
				flagsActuales += "0";
			}
		}
		// Remplazo en el string completo el flag en cuestion
		setProFlags(flagsActuales.substring(0, flagPos) + value + (flagPos >= flagsActuales.length() ? "" : flagsActuales.substring(flagPos + 1)));
	}

	/**
	 * Same padding and splice as setFlagValue, but the given string is inserted as-is in place of
	 * the single character at flagPos. A longer string therefore shifts every later position by
	 * its extra length.
	 */
	public void setFlagStringValue(int flagPos, String flagValue) {
		// Obtengo los flags del xml
		String flagsActuales = super.getProFlags();		
		if (flagsActuales == null) {
			// Si no hay ninguno, los genero vacios
			StringBuffer zeroFlags = new StringBuffer();
			for (int i = 0; i <= flagPos; i++) {
				zeroFlags.append("0");
			}
			flagsActuales = zeroFlags.toString();
		} else {
			// Si no tengo la cantidad necesaria de flags, las completo
			while (flagsActuales.length() < flagPos) {
				flagsActuales += "0";
			}
		}
		// Remplazo en el string completo el flag en cuestion
		setProFlags(flagsActuales.substring(0, flagPos) + flagValue	+ (flagPos >= flagsActuales.length() ? "" : flagsActuales.substring(flagPos + 1)));
	}

	/**
	 * Builds the new string exactly like setFlagValue from super.getProFlags, but stores it
	 * through setProFlagsCmp instead of setProFlags.
	 */
	public void setFlagValueCmp(int flagPos, boolean flagValue) {
		// Obtengo los flags del xml
		String flagsActuales = super.getProFlags();
		// Formateo el valor booleado
		String value = (flagValue) ? "1" : "0";
		if (flagsActuales == null) {
			// Si no hay ninguno, los genero vacios
			StringBuffer zeroFlags = new StringBuffer();
			for (int i = 0; i <= flagPos; i++) {
				zeroFlags.append("0");
			}
			flagsActuales = zeroFlags.toString();
		} else {
			// Si no tengo la cantidad necesaria de flags, las completo
			while (flagsActuales.length() < flagPos) {
				flagsActuales += "0";
			}
		}
		// Remplazo en el string completo el flag en cuestion
		setProFlagsCmp(flagsActuales.substring(0, flagPos)
				+ value
				+ (flagPos >= flagsActuales.length() ? ""
						: flagsActuales.substring(flagPos + 1)));
	}

	/**
	 * The value is split by 24: the quotient gives days here and the remainder gives hours in the
	 * Hour getter; null stays null. Example: 50 gives 2 days and 2 hours.
	 */
	public Integer getProMaxDurationDay() {
		return (getProMaxDuration() != null) ? (getProMaxDuration()) / 24 : null;
	}

	public Integer getProMaxDurationHour() {
		return (getProMaxDuration() != null) ? getProMaxDuration() % 24 : null;
	}

	public Integer getProAlertDurationDay() {
		return (getProAlertDuration() != null) ? (getProAlertDuration()) / 24
				: null;
	}

	public Integer getProAlertDurationHour() {
		return (getProAlertDuration() != null) ? getProAlertDuration() % 24
				: null;
	}

	/**
	 * Zero or null parts are left out and the parts are not separated, so 50 renders as "2 d2 h",
	 * 24 as "1 d", 5 as "5 h", and 0 or null as an empty string.
	 */
	public String getProAlertDurationString() {
		StringBuffer strBuffer = new StringBuffer();
		Integer alertProDays = getProAlertDurationDay();
		if (alertProDays != null && alertProDays > 0) {
			strBuffer.append(alertProDays.toString()).append(" d");
		}
		Integer alertProHours = getProAlertDurationHour();
		if (alertProHours != null && alertProHours > 0) {
			strBuffer.append(alertProHours.toString()).append(" h");
		}
		return strBuffer.toString();
	}

	/**
	 * Formats the max duration by the same rules as getProAlertDurationString.
	 */
	public String getProMaxDurationString() {
		StringBuffer strBuffer = new StringBuffer();
		Integer proMaxDays = getProMaxDurationDay();
		if (proMaxDays != null && proMaxDays > 0) {
			strBuffer.append(proMaxDays.toString()).append(" d");
		}
		Integer proMaxHours = getProMaxDurationHour();
		if (proMaxHours != null && proMaxHours > 0) {
			strBuffer.append(proMaxHours.toString()).append(" h");
		}
		return strBuffer.toString();
	}

	/**
	 * True for every code that includes email: E, B, N and X. A null type gives false.
	 */
	public boolean isNotEmail() {
		return (getProAlertType() != null) ? (PROCESS_NOT_TPYE_EMAIL_CHAT
				.equals(getProAlertType())
				|| PROCESS_NOT_TYPE_EMAIL_MESSAGE.equals(getProAlertType())
				|| PROCESS_NOT_TYPE_EMAIL_MESSAGE_CHAT
						.equals(getProAlertType()) || PROCESS_NOT_TYPE_EMAIL
				.equals(getProAlertType())) : false;
	}

	/**
	 * Message is included by M, B, V and X.
	 */
	public boolean isNotMessage() {
		return (getProAlertType() != null) ? (PROCESS_NOT_TYPE_EMAIL_MESSAGE
				.equals(getProAlertType())
				|| PROCESS_NOT_TYPE_MESSAGE_CHAT.equals(getProAlertType())
				|| PROCESS_NOT_TYPE_EMAIL_MESSAGE_CHAT
						.equals(getProAlertType()) || PROCESS_NOT_TYPE_MESSAGE
				.equals(getProAlertType())) : false;
	}

	/**
	 * Chat is included by C, N, V and X.
	 */
	public boolean isNotChat() {
		return (getProAlertType() != null) ? (PROCESS_NOT_TPYE_EMAIL_CHAT
				.equals(getProAlertType())
				|| PROCESS_NOT_TYPE_MESSAGE_CHAT.equals(getProAlertType())
				|| PROCESS_NOT_TYPE_EMAIL_MESSAGE_CHAT
						.equals(getProAlertType()) || PROCESS_NOT_TYPE_CHAT
				.equals(getProAlertType())) : false;
	}

	/**
	 * Clears the type first, then writes the code for the one combination that matches. The
	 * conditions are exclusive, so at most one code is set, and all three false leaves it null.
	 * Example: email and chat without message writes N. This writes through setProAlertTypeCmp,
	 * while the isNot methods read getProAlertType.
	 */
	public void calculateProAlertType(boolean isEmail, boolean isMessage,
			boolean isChat) {
		setProAlertTypeCmp(null);
		if (isEmail && !isMessage && !isChat) {
			setProAlertTypeCmp(PROCESS_NOT_TYPE_EMAIL);
		}
		if (isEmail && isMessage && !isChat) {
			setProAlertTypeCmp(PROCESS_NOT_TYPE_EMAIL_MESSAGE);
		}
		if (isEmail && !isMessage && isChat) {
			setProAlertTypeCmp(PROCESS_NOT_TPYE_EMAIL_CHAT);
		}
		if (isEmail && isMessage && isChat) {
			setProAlertTypeCmp(PROCESS_NOT_TYPE_EMAIL_MESSAGE_CHAT);
		}
		if (!isEmail && isMessage && !isChat) {
			setProAlertTypeCmp(PROCESS_NOT_TYPE_MESSAGE);
		}
		if (!isEmail && !isMessage && isChat) {
			setProAlertTypeCmp(PROCESS_NOT_TYPE_CHAT);
		}
		if (!isEmail && isMessage && isChat) {
			setProAlertTypeCmp(PROCESS_NOT_TYPE_MESSAGE_CHAT);
		}
	}

	/**
	 * Ordena los atributos dados: primero los de texto, luego los numéricos y por último los de fecha.
	 * @param proAttributes
	 */
	public void setProAttributes(Collection<AttributeVo> proAttributes) { 
		if (proAttributes != null) {
			ArrayList<AttributeVo> strAtts = new ArrayList<AttributeVo>();
			ArrayList<AttributeVo> numAtts = new ArrayList<AttributeVo>();
			ArrayList<AttributeVo> dteAtts = new ArrayList<AttributeVo>();
			for (AttributeVo att : proAttributes) {
				// Each attribute goes into the bucket of the first slot whose id it matches, at
				// that slot's index in the bucket. Attributes matching no slot are dropped, and a
				// later attribute with the same id replaces an earlier one.
				if (att.getAttId().equals(getAttId1())) {
					putAttributeAt(strAtts, ATT_STR_1, att);
				}else if (att.getAttId().equals(getAttId2())){
					putAttributeAt(strAtts, ATT_STR_2, att);
				}else if (att.getAttId().equals(getAttId3())){
					putAttributeAt(strAtts, ATT_STR_3, att);
				}else if (att.getAttId().equals(getAttId4())){
					putAttributeAt(strAtts, ATT_STR_4, att);
				}else if (att.getAttId().equals(getAttId5())){
					putAttributeAt(strAtts, ATT_STR_5, att);
				}else if (att.getAttId().equals(getAttIdNum1())){
					putAttributeAt(numAtts, 0, att);
				}else if (att.getAttId().equals(getAttIdNum2())){
					putAttributeAt(numAtts, 1, att);
				}else if (att.getAttId().equals(getAttIdNum3())){
					putAttributeAt(numAtts, 2, att);
				}else if (att.getAttId().equals(getAttIdDte1())){
					putAttributeAt(dteAtts, 0, att);
				}else if (att.getAttId().equals(getAttIdDte2())){
					putAttributeAt(dteAtts, 1, att);
				}else if (att.getAttId().equals(getAttIdDte3())){
					putAttributeAt(dteAtts, 2, att);
				}
			}
			// Nulls only fill gaps below a filled slot, so each bucket ends at its last matched
			// slot and the next bucket follows right after it. Example: if only attId2 and
			// attIdNum1 match, the list is [null, text2, num1]. Final indexes equal the ATT_
			// positions only when every earlier slot is filled.
			this.proAttributes = new ArrayList<AttributeVo>();
			this.proAttributes.addAll(strAtts);
			this.proAttributes.addAll(numAtts);
			this.proAttributes.addAll(dteAtts);
		}else{
			// A null input clears the list instead of keeping the previous one. The field is
			// public, so direct assignment skips this ordering.
			this.proAttributes = null;
		}
	}

	/**
	 * Intenta remplazar el attribute en la posición dada y si no llega hasta ahi, lo agrega completando con null los valores faltantes.
	 * @param list
	 * @param position
	 * @param attribute
	 */
	private void putAttributeAt(ArrayList<AttributeVo> list, int position, AttributeVo attribute){
		// Example: with size 1 and position 3, nulls are added at 1 and 2, then the attribute at
		// 3. A position already inside the list replaces what sits there, including a null
		// placeholder.
		if (list.size() == position){
			list.add(attribute);
		}else if (list.size() < position){
			while (list.size() < position){
				list.add(list.size(),null);
			}
			list.add(attribute);
		}else{
			list.set(position, attribute);
		}
	}

	public BusEntProcessVo getEntityProcessVo() {
		return entityProcessVo;
	}
	
	public String getEntityProcessName() {
		// Gives an empty string when no entity process is attached, while getEntityProcessId gives
		// null in that case.
		return (entityProcessVo != null) ? entityProcessVo.getEntName() : "";
	}

	public Integer getEntityProcessId() {
		return (entityProcessVo != null) ? entityProcessVo.getBusEntId() : null;
	}
	
	public void setEntityProcessVo(BusEntProcessVo processEntity) {
		this.entityProcessVo = processEntity;
	}

	public Collection<AttributeVo> getProAttributes() {
		return proAttributes;
	}

	/**
	 * getHasInstance, hasEverBeenInstanced and getHasEverBeenInstanced all read this one field.
	 */
	public boolean getHasInstance() {
		return hasInstance;
	}
	
	public boolean hasEverBeenInstanced() {
		return hasInstance;
	}

	public void setHasInstance(boolean hasInstance) {
		this.hasInstance = hasInstance;
	}
	
	public String getEnvName() {
		return envName;
	}
	
	public void setEnvName(String envName) {
		this.envName = envName;
	}
	
	public boolean isDateBindsOk() {
		return dateBindsOk;
	}
	
	public void setDateBindsOk(boolean dateBindsOk) {
		this.dateBindsOk = dateBindsOk;
	}
	
	public String getTaskName() {
		return taskName;
	}
	
	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	/**
	 * Uses the lookup by number when an id exists. Without an id it falls back to the lookup by
	 * name, and does nothing if the title is empty too.
	 */
	public void setProTranslations() {
		if (getProId() != null) {
			TranslationManager.setTranslationByNumber(this);
		} else if (StringUtil.notEmpty(new String[]{getProTitle()})) {			
			TranslationManager.setTranslationByName(this);
		}
	}

	public Integer getLanguage() {
		return language;
	}

	public void setLanguage(Integer language) {
		this.language = language;
	}

	public String getCompleteXPDL() {
		return completeXpdl;
	}

	public void setCompleteXPDL(String completeXpdl) {
		this.completeXpdl = completeXpdl;
	}

	public String getSimpleXPDL() {
		return simpleXpdl;
	}

	public void setSimpleXPDL(String simpleXpdl) {
		this.simpleXpdl = simpleXpdl;
	}

	public boolean isUsedInScenario() {
		return usedInScenario;
	}

	public void setUsedInScenario(boolean usedInScenario) {
		this.usedInScenario = usedInScenario;
	}
	
	public Collection<SimScenarioVo> getScenarios() {
		return scenarios;
	}
	
	public void setScenarios(Collection<SimScenarioVo> scenarios) {
		this.scenarios = scenarios;
	}

	@Override
	public String toString() {
		// Example: name Orders, version 3 and task Review give "Orders (3) - Review"; without a
		// task name the suffix is left off.
		String result = this.getProName() + " (" + this.getProVerId() + ")";

		if (this.getTaskName() != null) {
			result += " - " + this.getTaskName();
		}
		return result;
	}

	@Override
	public String getLblDeps() {
		return "sbtDepPro";
	}

	/**
	 * Any value other than A, Z or C, including null, gives an empty string instead of a label.
	 */
	public static String getProcessTypeName(String type){
		if ("A".equals(type)) {
			return LabelManager.getName("lblEjeActAlt");
		} else if("Z".equals(type)){
			return LabelManager.getName("lblEjeActCan");
		} else if("C".equals(type)){
			return LabelManager.getName("lblEjeActCre");
		}else{
			return "";
		}
	}
	
	public String getProActionName(){
		return getProcessTypeName(getProAction());
	}

	/**
	 * Indexes follow the ATT_ positions: five text slots, then three numeric, then three date. Any
	 * index outside 0 to 10 returns null.
	 */
	public Integer getAttByIndex(int index) {
		Integer result = null;

		switch (index) {
		case 0:
			result =  getAttId1();
			break;
		case 1:
			result = getAttId2();
			break;
		case 2:
			result = getAttId3();
			break;
		case 3:
			result = getAttId4();
			break;
		case 4:
			result = getAttId5();
			break;
		case 5:
			result = getAttIdNum1();
			break;
		case 6:
			result = getAttIdNum2();
			break;
		case 7:
			result = getAttIdNum3();
			break;
		case 8:
			result = getAttIdDte1();
			break;
		case 9:
			result = getAttIdDte2();
			break;
		case 10:
			result = getAttIdDte3();
			break;
		}
		return result;
	}

	/**
	 * True when the position is missing from the flags string or holds '1', so a null or short
	 * string counts as checked; only another character, such as '0', unchecks it. Example: flags
	 * of length 5 give true for position 9.
	 */
	public boolean getMsgProCreChecked() {
		return (isFlagNull(getProFlags(), FLAG_MSG_PROCESS_CREATED)) || 
				(!isFlagNull(getProFlags(), FLAG_MSG_PROCESS_CREATED) && getFlagValue(FLAG_MSG_PROCESS_CREATED)) ? true : false;
	}

	/**
	 * Same default-to-checked rule as getMsgProCreChecked, applied to the entity-created position.
	 */
	public boolean getMsgEntCreChecked() {
		return (isFlagNull(getProFlags(), FLAG_MSG_ENTITY_CREATED)) || 
				(!isFlagNull(getProFlags(), FLAG_MSG_ENTITY_CREATED) && getFlagValue(FLAG_MSG_ENTITY_CREATED)) ? true : false;
	}

	public boolean getHasEverBeenInstanced() {
		return hasEverBeenInstanced();
	}

	/**
	 * True only when getProGruReasign is non-null and not 0.
	 */
	public boolean getHasPool() {
		return (getProGruReasign() != null && getProGruReasign().intValue() != 0);
	}

	/**
	 * Returns the name of the first non-null attribute whose id matches, skipping the null
	 * placeholders left by setProAttributes. A null id, an empty list or no match gives an empty
	 * string.
	 */
	private String getAttNameById(Integer id){
		if (id == null) return "";

		Collection<AttributeVo> list = getProAttributes();
		
		if (CollectionUtil.notEmpty(list)){
			for (AttributeVo attributeVo : list) {
				if (attributeVo != null && attributeVo.getAttId().equals(id)) {
					return attributeVo.getAttName();
				}
			}
		}
		
		return "";
	}
	
	/**
	 * Orders by title with String.compareTo, so sorting is case-sensitive, and a null title on
	 * either object throws NullPointerException.
	 */
	@Override
	public int compareTo(ProcessVo o){
		return this.getProTitle().compareTo(o.getProTitle());
	}

	/**
	 * Each name getter resolves its slot id through getAttNameById, so it returns an empty string
	 * until proAttributes holds the matching attribute.
	 */
	public String getAttName1(){ return getAttNameById(getAttId1());}
	public String getAttName2(){ return getAttNameById(getAttId2());}
	public String getAttName3(){ return getAttNameById(getAttId3());}
	public String getAttName4(){ return getAttNameById(getAttId4());}
	public String getAttName5(){ return getAttNameById(getAttId5());}
	public String getAttNameNum1(){ return getAttNameById(getAttIdNum1());}
	public String getAttNameNum2(){ return getAttNameById(getAttIdNum2());}
	public String getAttNameNum3(){ return getAttNameById(getAttIdNum3());}
	public String getAttNameDte1(){ return getAttNameById(getAttIdDte1());}
	public String getAttNameDte2(){ return getAttNameById(getAttIdDte2());}
	public String getAttNameDte3(){ return getAttNameById(getAttIdDte3());}
	
	/**
	 * Look for a process css in the given process dir. (by path)
	 * If it exists, set it as the custom css path for the process.
	 * @param dirName
	 */
	public void setCustomCSSPath(String dirName) {

		// Example on a system whose separator is '/': dirName blue and process name Orders give
		// css/blue/processes/Orders.css.
		String processCSSPath = StringUtils.join(new String[] {
				"css",
				dirName,
				"processes",
				this.getProName() + ".css"
		}, File.separator);

		// The file is checked under Configuration.APP_PATH, but the stored path stays relative.
		// When no file exists, the previous value is kept rather than cleared.
		if (new File(Configuration.APP_PATH + File.separator + processCSSPath).exists()) {
			this.customCssPath = processCSSPath;
		}
	}
	
	public String getCustomCSSPath() {
		return customCssPath;
	}
}
