/*
 * Extends the task-schedule number record with display fields for a monitor view. These are the
 * process and task names, a computed date and hour, the split parts of a process instance name,
 * and attribute values keyed by integer. The two-argument setDteAct and the Integer setHorAct
 * derive their text from raw inputs. getProcessIdentification joins the name parts into one
 * identifier.
 */
package com.talvalor.vo.custom;

import com.talvalor.Parameters;
import com.talvalor.vo.ProInstanceVo;
import com.talvalor.vo.TskSchAttributeVo;
import com.talvalor.vo.TskSchNumberVo;
import com.st.util.DateFormatException;
import com.st.util.DateUtil;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

public class TaskSchedulerMonitorVo extends TskSchNumberVo{

	private String proName;
	private String tskName;
	private String dteAct;
	private String horAct;
	private String proInstNamePre;
	private Integer proInstNameNum;
	private String proInstNamePos;
	
	/**
	 * Starts as an empty map, so the getter returns non-null unless setAttValuesHash is given
	 * null.
	 */
	private HashMap<Integer, TskSchAttributeVo> attValuesHash = new HashMap<>();
	private String attLabel;
	private String attType;
	private Integer attId;
	private Integer numValue;
	private String strValue;
	private Date dteValue;
	
	public Integer getAttId() {
		return attId;
	}
	public void setAttId(Integer attId) {
		this.attId = attId;
	}
	public String getAttLabel() {
		return attLabel;
	}
	public void setAttLabel(String attLabel) {
		this.attLabel = attLabel;
	}
	public String getAttType() {
		return attType;
	}
	public void setAttType(String attType) {
		this.attType = attType;
	}
	public Date getDteValue() {
		return dteValue;
	}
	public void setDteValue(Date dteValue) {
		this.dteValue = dteValue;
	}
	public Integer getNumValue() {
		return numValue;
	}
	public void setNumValue(Integer numValue) {
		this.numValue = numValue;
	}
	public String getProName() {
		return proName;
	}
	public void setProName(String proName) {
		this.proName = proName;
	}
	public String getStrValue() {
		return strValue;
	}
	public void setStrValue(String strValue) {
		this.strValue = strValue;
	}
	public String getTskName() {
		return tskName;
	}
	public void setTskName(String tskName) {
		this.tskName = tskName;
	}
	public String getDteAct() {
		return dteAct;
	}
	public void setDteAct(String dteAct) {
		this.dteAct = dteAct;
	}
	public String getHorAct() {
		return horAct;
	}
	public void setHorAct(String horAct) {
		this.horAct = horAct;
	}
	
	/**
	 * Parses calc with '/' date and ':' time separators and adds val - 1 days. With val 1 the date
	 * stays the same, and with val 3 it moves two days later. On a DateFormatException dteAct
	 * keeps its previous value. val must be non-null.
	 */
	public void setDteAct(String calc, Integer val){
		try {
			
			GregorianCalendar greg = new GregorianCalendar();
			greg.setTime(DateUtil.stringToDate(calc, '/', ':', false));
			greg.add(GregorianCalendar.DAY_OF_MONTH, (val.intValue() - 1));
			
			this.dteAct = DateUtil.dateToString(greg.getTime());
		} catch (DateFormatException e) {
		}
	}
	
	/**
	 * Reads val as HHMM. For 930 the hour is 9 and the minute 30, and adding 100 then dropping the
	 * first digit pads each part to two digits, giving "09:30". Values under 60 give hour "00", so
	 * 45 gives "00:45".
	 */
	public void setHorAct(Integer val){
		int hor;
		if (val.intValue() < 60){
			hor = 0;
		} else {
			hor = val.intValue() / 100;
		}
		int min = val.intValue() % 100;
		String shor = String.valueOf(100 + hor).substring(1,3);
		String smin = String.valueOf(100 + min).substring(1,3);
		this.horAct = shor + ":" + smin;
	}
	public HashMap<Integer, TskSchAttributeVo> getAttValuesHash() {
		return attValuesHash;
	}
	public void setAttValuesHash(
			HashMap<Integer, TskSchAttributeVo> attValuesHash) {
		this.attValuesHash = attValuesHash;
	}
	public Integer getProInstNameNum() {
		return proInstNameNum;
	}
	public void setProInstNameNum(Integer proInstNameNum) {
		this.proInstNameNum = proInstNameNum;
	}
	public String getProInstNamePos() {
		return proInstNamePos;
	}
	public void setProInstNamePos(String proInstNamePos) {
		this.proInstNamePos = proInstNamePos;
	}
	public String getProInstNamePre() {
		return proInstNamePre;
	}
	public void setProInstNamePre(String proInstNamePre) {
		this.proInstNamePre = proInstNamePre;
	}
	
	/**
	 * Delegates to ProInstanceVo's static builder, not the one declared below.
	 */
	public String getProcessIdentification(){
		return ProInstanceVo.getEntityIdentification(this.proInstNamePre, this.proInstNameNum, this.proInstNamePos);
	}
	
	/**
	 * Joins the parts with Parameters.IDENTIFIER_SEPARATOR and drops the separator when prefix or
	 * bsn is null or empty. With separator "-", ("A", 5, "B") gives "A-5-B", (null, 5, null) gives
	 * "5", and ("A", null, "") gives "A-".
	 */
	public static String getEntityIdentification(String prefix, Integer name, String bsn){
		// ToDo Sacar esto a un util
		String pre =  (prefix!=null) && (prefix.length() > 0)  ? prefix + Parameters.IDENTIFIER_SEPARATOR : "";
		String ent =  pre + ( (name!=null) ? name.toString() : "");
		ent = ent + ( (bsn!=null) && (bsn.length() > 0) ? Parameters.IDENTIFIER_SEPARATOR + bsn : "");
		
		return ent;
	}
}
