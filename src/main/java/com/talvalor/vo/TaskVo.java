/*
 * Task value object built on a generated base class. It keeps per-task options in a positional
 * string of "0"/"1" characters and splits hour-based durations into days and hours for display. It
 * maps the three notification channels to one-letter alert codes and back. On load, an execution
 * template path that matches none of the listed templates is swapped for a custom marker, and on
 * save it is put back; the two steps share tskExeTemplateCustom. It also finds an optional
 * per-task stylesheet.
 */
package com.talvalor.vo;

import biz.lanrevik.sdk.util.StringUtil;

import com.talvalor.Configuration;
import com.talvalor.UserData;
import com.talvalor.vo.custom.TemplateVo;
import com.talvalor.vo.gen.AbstractTaskVo;
import com.st.util.labels.LabelManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.apache.commons.lang.StringUtils;

public class TaskVo  extends AbstractTaskVo{
	
	private static final long serialVersionUID = 3321722134547631549L;

	/**
	 * One-letter alert codes: single channels here, combinations below; the isNot* methods test
	 * which of these a stored code includes.
	 */
	public static final String TASK_NOT_TYPE_EMAIL = "E";    
	public static final String TASK_NOT_TYPE_MESSAGE= "M";      
	public static final String TASK_NOT_TYPE_CHAT= "C";     

	public static final String TASK_NOT_TYPE_EMAIL_MESSAGE= "B";     
	public static final String TASK_NOT_TPYE_EMAIL_CHAT= "N";      
	public static final String TASK_NOT_TYPE_MESSAGE_CHAT= "V";    
	public static final String TASK_NOT_TYPE_EMAIL_MESSAGE_CHAT= "X";   
	
	public static final String TEMPLATE_CUSTOM_ID ="<CUSTOM>";
	
	
	
	/**
	 * Character positions in the task flag string, read by getFlagValue and written by
	 * setFlagValue.
	 */
	public static final int POS_NOTIFICAR_USER_ENTIDAD = 0;
	public static final int POS_NOTIFICAR_INSTANCIADOR = 1;
	public static final int POS_NOTIFICAR_USER_TAREA = 2;
	public static final int POS_FLAG_DELEGATE = 3;
	public static final int POS_FLAG_HAS_NOTIFICATIONS = 4;
	public static final int POS_FLAG_LIB_TSK = 5;
	public static final int POS_FLAG_CHAT_TRANSFER = 6;
	public static final int POS_FLAG_PUBLISH_RSS = 7;
	public static final int POS_FLAG_DISABLE_SOCIAL = 8;
	public static final int POS_FLAG_NOT_DEF_MSG_ON_CLOSE = 9;
	
	
	public static final  int TASK_INTERMEDIATE = 1;

	
	public static final  int TASK_DEFAULT = 2;

	
	private String envName;

	
	
	
	/**
	 * Builds a new list on each call, with names localized through LabelManager. The first entry
	 * has a null location and the last carries the custom marker; loadCustomTemplate matches
	 * stored paths against these locations.
	 */
	public static Collection<TemplateVo> getTemplates(UserData userData){
		Collection<TemplateVo> col = new ArrayList<TemplateVo>();
		col.add(new TemplateVo(LabelManager.getName(userData, "lblTemIguPro"),null,null));

		col.add(new TemplateVo(LabelManager.getName(userData, "lblTemTarBas"),"/page/templates/taskDefault.jsp",Integer.valueOf(0)));
		col.add(new TemplateVo(LabelManager.getName(userData, "lblTemTarEnt"),"/page/templates/taskEntityOnly.jsp",Integer.valueOf(1)));
		col.add(new TemplateVo(LabelManager.getName(userData, "lblTemTarPro"),"/page/templates/taskProcessOnly.jsp",Integer.valueOf(2)));
		col.add(new TemplateVo(LabelManager.getName(userData, "lblTemTarFor"),"/page/templates/taskFormOnly.jsp",Integer.valueOf(3)));
		col.add(new TemplateVo(LabelManager.getName(userData, "lblTemForDocs"),"/page/templates/taskFormDoc.jsp",Integer.valueOf(4)));
		col.add(new TemplateVo(LabelManager.getName(userData, "lblTemForNoObs"),"/page/templates/taskFormOnlyNoObs.jsp",Integer.valueOf(5)));
		col.add(new TemplateVo(LabelManager.getName(userData, "lblTemMonitor"),"/page/templates/taskDefaultWithMonitor.jsp",Integer.valueOf(7)));
		col.add(new TemplateVo(LabelManager.getName(userData, "lblTemPortalForm"),"/page/templates/portalForm.jsp",Integer.valueOf(10)));
		col.add(new TemplateVo("Custom",TEMPLATE_CUSTOM_ID));

		return col;
	}
	
	/**
	 * Obtiene el valor de una posicion determinada de flags.
	 * @param pos
	 * @return boolean
	 */
	public boolean getFlagValue(int pos){
		// Delegates to ProcessVo's static parser, passing this task's flag string.
		return ProcessVo.getFlagValue(getTskFlags(), pos);
	}

	
	/**
	 * Obtiene el valor de una posicion determinada de flags de una String.
	 * @param flags
	 * @param pos
	 * @return boolean
	 */
	public static boolean getFlagValue(String flags, int pos){
		// A null string, or a position past the end, reads as unset; for example, "10" at position
		// 5 gives false.
		if (flags==null || flags.length()< pos+1)
			return false;

		// Only the exact character "1" counts as set; "101" at position 2 gives true.
		if (flags != null && "1".equals(flags.substring(pos,pos+1)))
			return true;
		return false;
	}

	
	/**
	 * Setea el valor en una posicion determinada 
	 * de flags.
	 * @param pos
	 * @param value
	 */
	public void setFlagValue(int pos, boolean value){
		// A null string becomes pos+1 zeros, so the substring calls below stay in range; position
		// 3 gives "0000".
		String flg = super.getTskFlags();
		String flag = value?"1":"0";
		
		if (flg == null){
			StringBuffer sb = new StringBuffer();
			for (int i=0;i<=pos;i++){
				sb.append("0");
			}
			flg = sb.toString();
		}
		else{
			// Pads only to length pos, so when pos equals the length the tail part below is empty
			// and the new flag is appended; "10" with position 4 set becomes "1000" then "10001".
			while (flg.length() < pos){
				flg +="0";
			}
		}
		// Replaces the one character at pos and keeps the rest; "1010" with position 1 set to true
		// gives "1" + "1" + "10" = "1110".
		this.setTskFlags( flg.substring(0,pos) + flag
								+ (pos>=flg.length()?"":flg.substring(pos+1)));
		
	}
	
	/**
	 * Durations are held in whole hours; 50 hours gives 2 days here and 2 hours in the getter
	 * below.
	 */
	public Integer getTskMaxDurationDay(){
		if (getTskMaxDuration()!=null)
			return Integer.valueOf(getTskMaxDuration().intValue() / 24);
		else
			return null;
	}
	
	public Integer getTskMaxDurationHour(){
		if (getTskMaxDuration()!=null)
			return Integer.valueOf(getTskMaxDuration().intValue() % 24) ;
		else
			return null;
	}
	
	public Integer getTskAlertDurationDay(){
		if (getTskAlertDuration()!=null)
			return Integer.valueOf(getTskAlertDuration().intValue() / 24);
		else
			return null;
	}
	
	public Integer getTskAlertDurationHour(){
		if (getTskAlertDuration()!=null)
			return Integer.valueOf(getTskAlertDuration().intValue() % 24) ;
		else
			return null;
	}
	
	/**
	 * Zero or null parts are left out and there is no separator, so 50 hours reads "2 d2 h" and 0
	 * reads as an empty string.
	 */
	public String getTskAlertDurationString(){
		StringBuffer sb = new StringBuffer();
		Integer days = getTskAlertDurationDay();
		if (days!=null && days.intValue() >0){
			sb.append (days.toString()+ " d");
		}
		Integer hours = getTskAlertDurationHour();
		if (hours!=null && hours.intValue() >0){
			sb.append (hours.toString() + " h");
		}
		return sb.toString();
	}
	
	public String getTskMaxDurationString(){
		StringBuffer sb = new StringBuffer();
		Integer days = getTskMaxDurationDay();
		if (days!=null && days.intValue() >0){
			sb.append (days.toString() + " d");
		}
		Integer hours = getTskMaxDurationHour();
		if (hours!=null && hours.intValue() >0){
			sb.append (hours.toString() + " h");
		}
		return sb.toString();
	}
	
	
	/**
	 * True for any code that includes email: E, B, N or X. A null code gives false.
	 */
	public boolean isNotEmail(){
		if (getTskAlertType() !=null)
			return TASK_NOT_TPYE_EMAIL_CHAT.equals(getTskAlertType()) || TASK_NOT_TYPE_EMAIL_MESSAGE.equals(getTskAlertType()) 
						|| TASK_NOT_TYPE_EMAIL_MESSAGE_CHAT.equals(getTskAlertType()) || TASK_NOT_TYPE_EMAIL.equals(getTskAlertType());
		return false;
	}
	
	/**
	 * True for codes that include messages: M, B, V or X.
	 */
	public boolean isNotMessage(){
		if (getTskAlertType() !=null)
			return TASK_NOT_TYPE_EMAIL_MESSAGE.equals(getTskAlertType()) || TASK_NOT_TYPE_MESSAGE_CHAT.equals(getTskAlertType()) 
						|| TASK_NOT_TYPE_EMAIL_MESSAGE_CHAT.equals(getTskAlertType()) || TASK_NOT_TYPE_MESSAGE.equals(getTskAlertType());
		return false;
	}
	
	/**
	 * True for codes that include chat: C, N, V or X.
	 */
	public boolean isNotChat(){
		if (getTskAlertType() !=null)
			return TASK_NOT_TPYE_EMAIL_CHAT.equals(getTskAlertType()) || TASK_NOT_TYPE_MESSAGE_CHAT.equals(getTskAlertType()) 
						|| TASK_NOT_TYPE_EMAIL_MESSAGE_CHAT.equals(getTskAlertType()) || TASK_NOT_TYPE_CHAT.equals(getTskAlertType());
		return false;
	}
	
	/**
	 * Clears the value first, so all-false input leaves it null. Any other mix matches exactly one
	 * branch, e.g. email plus chat gives "N". The result is written to tskAlertTypeCmp, not to
	 * tskAlertType.
	 */
	public void calculateProAlertType(boolean email, boolean msg, boolean chat){
		setTskAlertTypeCmp(null);
		if (email && !msg && !chat)
			setTskAlertTypeCmp(TASK_NOT_TYPE_EMAIL);
		if (email && msg && !chat)
			setTskAlertTypeCmp(TASK_NOT_TYPE_EMAIL_MESSAGE);
		if (email && !msg && chat)
			setTskAlertTypeCmp(TASK_NOT_TPYE_EMAIL_CHAT);
		if (email && msg && chat)
			setTskAlertTypeCmp(TASK_NOT_TYPE_EMAIL_MESSAGE_CHAT);
		if (!email && msg && !chat)
			setTskAlertTypeCmp(TASK_NOT_TYPE_MESSAGE);
		if (!email && !msg && chat)
			setTskAlertTypeCmp(TASK_NOT_TYPE_CHAT);
		if (!email && msg && chat)
			setTskAlertTypeCmp(TASK_NOT_TYPE_MESSAGE_CHAT);
	}
	
	
	/**
	 * Keeps the real template path while tskExeTemplate holds the custom marker.
	 */
	private String tskExeTemplateCustom;
	
	/**
	 * Returns early when the template is empty. The first listed entry has a null location, so it
	 * never matches. A path that matches none of the locations is moved into tskExeTemplateCustom
	 * and replaced by the marker.
	 */
	public void loadCustomTemplate(UserData userData){
		if (StringUtil.isEmpty(new String[]{this.getTskExeTemplate()}))
			return;
		boolean isCustom = true;
		Collection templates = TaskVo.getTemplates(userData);
		Iterator iter = templates.iterator();
		while (iter.hasNext()) {
			com.talvalor.vo.custom.TemplateVo template = (com.talvalor.vo.custom.TemplateVo) iter.next();
			if (this.getTskExeTemplate().equals(template.getLocation())){
				isCustom = false;
				break;
			}
		}
		if (isCustom){
			tskExeTemplateCustom = this.getTskExeTemplate();
			setTskExeTemplate(TEMPLATE_CUSTOM_ID);
		}
	}
	
	/**
	 * Undoes loadCustomTemplate: if the marker is present, the stored path goes back. If no path
	 * was stored, the template becomes null.
	 */
	public void saveCustomTemplate(){
		if (StringUtil.isEmpty(new String[]{this.getTskExeTemplate()}))
			return;
		if (TEMPLATE_CUSTOM_ID.equals(this.getTskExeTemplate()))
			setTskExeTemplate(tskExeTemplateCustom);
	}
	

	public boolean getHasPool(){
		// A task has a pool only when its reassignment group is set and not zero.
		return (getTskGruReasign() != null && getTskGruReasign() != 0);
	}

	public String getEnvName() {
		return envName;
	}

	public void setEnvName(String name) {
		this.envName = name;
	}
	
	
	private Integer language;

	/**
	 * @return Returns the language.
	 */
	public Integer getLanguage() {
		return language;
	}

	/**
	 * @param language The language to set.
	 */
	public void setLanguage(Integer language) {
		this.language = language;
	}

	public String getTskExeTemplateCustom() {
		return tskExeTemplateCustom;
	}

	public void setTskExeTemplateCustom(String name) {
		tskExeTemplateCustom = name;
	}
	
	@Override
	public String toString() {
		// Shows the task name, which may be null.
		return getTskName();
	}
	
	@Override
	public String getLblDeps() {
		// Label key used for this object's dependencies.
		return "sbtDepTsk";
	}
	
	public Collection<TskLanguagesVo> tskLanguages;

	public Collection<TskLanguagesVo> getTskLanguages() {
		return tskLanguages;
	}

	public void setTskLanguages(Collection<TskLanguagesVo> tskLanguages) {
		this.tskLanguages = tskLanguages;
	}
	
	private String customCSSPath = null; 
	
	/**
	 * Builds css/<process>/tasks/<task name>.css with the platform separator and checks for it
	 * under Configuration.APP_PATH. The relative path is kept only when the file exists; otherwise
	 * the earlier value, null at first, stays.
	 */
	public void setCustomCSSPath(String process) {
		String tmpCSS = org.apache.commons.lang.StringUtils.join(new String[] { "css", process, "tasks", getTskName() + ".css" }, 
				File.separator);
		File tmpFile = new File(Configuration.APP_PATH + File.separator + tmpCSS);
		if (tmpFile.exists()) {
			this.customCSSPath = tmpCSS;
		}
	}
	
	public String getCustomCSSPath() {
		return customCSSPath;
	}
}
