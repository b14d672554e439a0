/*
 * Scheduler settings built on AbstractTaskSchedulerVo, adding in-memory week, privilege, attribute
 * and exclusion-day collections and two on/off strings. The permission string and the flags string
 * each store one character per setting. The FLAG_ constants are indexes into them, and '1' means
 * enabled. The index-based getters read a single position, and the setters rewrite one position,
 * padding the string with '0' when needed.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractTaskSchedulerVo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class TaskSchedulerVo extends AbstractTaskSchedulerVo {

	/**
	 * Indexes into the permission string read and written by getTskSchAllPerm and
	 * setTskSchAllPerm.
	 */
	public static final int FLAG_ALL_READ = 0;
	public static final int FLAG_ALL_MODIFY = 1;
	public static final int FLAG_ALL_QUERY = 2;
	public static final int FLAG_ALL_RESCHED = 3;
	
	/**
	 * Indexes into the flags string used by getTskSchFlags and setTskSchFlags. They reuse the
	 * values 0 to 2 of the permission indexes but refer to a different string.
	 */
	public static final int FLAG_ALLOW_NO_CONFIG_DATES = 0;
	public static final int FLAG_NOTIFY_ADMIN = 1;
	public static final int FLAG_DISPLAY_DISPONIBILITY = 2;
	
	/**
	 * Character that useProjPerms looks for at a given index.
	 */
	public static final String FLAG_PROJ_PERM_USED = "P";
    
    private int timeFraction = 30;
    private int overAsign = 0;
    private Collection<TskSchWeekVo> tskSchWeeks = new ArrayList<TskSchWeekVo>();
    private Collection<TskSchPrivilegeVo> tskSchPrivileges = new ArrayList<TskSchPrivilegeVo>();
    private Collection<TskSchAttributeVo> tskSchAttributes = new ArrayList<TskSchAttributeVo>();
	private Collection<TskSchExclusionDayVo> tskSchExcDays = new ArrayList<TskSchExclusionDayVo>();
    
    /**
     * Raw maps with no declared key or value types. The getters hand out the live maps.
     */
    private HashMap tskSchWeekDisp = new HashMap();
    private HashMap tskSchWeekProps = new HashMap();
    
    
    private boolean deleteAllWeeks = false;
    
    
    
    /**
     * Resets the fields to the same defaults their initializers already gave, and sets the
     * inherited tskSchPrvActTime to 0.
     */
    public TaskSchedulerVo(){
    	this.timeFraction = 30;
    	this.overAsign = 0;
    	this.tskSchWeeks = new ArrayList<TskSchWeekVo>();
    	this.tskSchPrivileges = new ArrayList<TskSchPrivilegeVo>();
    	this.tskSchAttributes = new ArrayList<TskSchAttributeVo>();
    	this.tskSchExcDays = new ArrayList<TskSchExclusionDayVo>();
    	this.setTskSchPrvActTime(new Integer(0));
    }
    
    public int getTimeFraction() {
		return timeFraction;
	}
    
	public void setTimeFraction(int timeFraction) {
		this.timeFraction = timeFraction;
	}
	
    public int getOverAsign() {
		return overAsign;
	}
    
	public void setOverAsign(int overAsign) {
		this.overAsign = overAsign;
	}
	
	
	
	/**
	 * Returns the live collection, not a copy. Changes made by the caller show up in this object.
	 */
	public Collection<TskSchWeekVo> getTskSchWeeks(){
		return tskSchWeeks;
	}
	
	/**
	 * Gets the weeks whose date equals the given one
	 */
	public Collection<TskSchWeekVo> getTskSchWeeks(String date){
		// Builds a new list each call. It is empty when no week matches or the collection is null.
		Collection<TskSchWeekVo> resultado = new ArrayList();
		if (tskSchWeeks != null){
			// Every stored week must have a non-null date, because equals is called on it.
			for (TskSchWeekVo week: tskSchWeeks)	
				if (week.getTskSchWeekDte().equals(date))
					resultado.add(week);
		}
		return resultado;
	}
	
	/**
	 * Same match as getTskSchWeeks(String), but it stops at the first week whose date equals the
	 * given one.
	 */
	public boolean  tskSchWeekInMemory(String date){
		if (tskSchWeeks != null){
			for (TskSchWeekVo week: tskSchWeeks)	
				if (week.getTskSchWeekDte().equals(date))
					return true;
		}
		return false;
	}
	
	public void setTskSchWeeks(Collection<TskSchWeekVo> arg) {
		this.tskSchWeeks = arg;
	}
	
    
	public Collection<TskSchAttributeVo> getTskSchAttributes() {
		return tskSchAttributes;
	}

	public void setTskSchAttributes(Collection<TskSchAttributeVo> arg) {
		this.tskSchAttributes = arg;
	}
	
    

    
    
	public Collection<TskSchPrivilegeVo> getTskSchPrivileges() {
		return tskSchPrivileges;
	}

	public void setTskSchPrivileges(Collection<TskSchPrivilegeVo> arg) {
		this.tskSchPrivileges = arg;
	}
	
	

	public boolean getTskSchAllPerm(int i){
		return getTskSchAllPerm(this.getTskSchAllPerm(), i);
	}
	
	
	
	public Collection<TskSchExclusionDayVo> getTskSchExcDays(){
		return tskSchExcDays;
	}
	
	public void setTskSchExcDays(Collection<TskSchExclusionDayVo> arg) {
		this.tskSchExcDays = arg;
	}
	
	/**
	 * True only when n has a character at index i and that character is '1'. Null or too-short
	 * strings read as false, so unset permissions count as disabled.
	 */
	public static boolean getTskSchAllPerm(String n, int i){
		if (n !=null && n.length() >= i+1)
			return (n.charAt(i) == '1');
		else return false;
	}
	
	
	
	/**
	 * Tests the given string, not this object's fields. It is true only when the character at i is
	 * "P".
	 */
	public boolean useProjPerms(String n, int i){
		if (n !=null && n.length() >= i+1)
			return String.valueOf(n.charAt(i)).equals("P");
		else return false;
	}
	
	/**
	 * Writes value at index i of the permission string. A null string becomes i+1 zeros. A shorter
	 * string is padded with '0' up to length i. For example, n="10", i=3, value "1" pads n to
	 * "100" and gives "1001". value should be one character, since it takes exactly one position.
	 */
	public void setTskSchAllPerm(int i, String value){
		String n = super.getTskSchAllPerm();
		
		if (n ==null){
			StringBuffer s = new StringBuffer();
			for (int j=0; j<= i; j++)
				s.append("0");
			n=s.toString();
		} else {
			while (n.length()<i)
				n = n+"0";
		}
			
			
		// When i equals the padded length, value is appended; otherwise it replaces the character
		// at i.
		n = n.substring(0, i) + value + (i >= n.length()? "" : n.substring(i+1));
		this.setTskSchAllPerm(n);
	}
	
	
	/**
	 * Stores '1' or '0' through the string-based setter.
	 */
	public void setTskSchAllPerm(int i, boolean enabled){
		setTskSchAllPerm(i, enabled?"1":"0");
	}
	
	public boolean getTskSchFlags(int i){
		return getTskSchFlags(this.getTskSchFlags(), i);
	}
	
	public static boolean getTskSchFlags(String n, int i){
		if (n !=null && n.length() >= i+1)
			return (n.charAt(i) == '1');
		else return false;
	}
	
	
	/**
	 * Same padding and replacement as the permission setter, applied to the flags string. For
	 * example, a null flags string with i=2 and enabled true becomes "000" and then "001".
	 */
	public void setTskSchFlags(int i, boolean enabled){
		String n = super.getTskSchFlags();
		
		String value = enabled? "1":"0";
		
		if (n ==null){
			StringBuffer s = new StringBuffer();
			for (int j=0; j<= i; j++)
				s.append("0");
			n=s.toString();
		} else {
			while (n.length()<i)
				n = n+"0";
		}
		

		n = n.substring(0, i) + value + (i >= n.length()? "" : n.substring(i+1));
		this.setTskSchFlags(n);
	}
	
	
    
    /**
     * Shows the scheduler by its name, which may be null.
     */
    public String toString(){
    	return getTskSchName();
    }
    
    public String getLblDeps(){ return "sbtDepConTskSch"; }
	/**
	 * @return Returns the tskSchWeekDisp.
	 */
	public HashMap getTskSchWeekDisp() {
		return tskSchWeekDisp;
	}
	/**
	 * @param tskSchWeekDisp The tskSchWeekDisp to set.
	 */
	public void setTskSchWeekDisp(HashMap tskSchWeekDisp) {
		this.tskSchWeekDisp = tskSchWeekDisp;
	}
	/**
	 * @return Returns the tskSchWeekProps.
	 */
	public HashMap getTskSchWeekProps() {
		return tskSchWeekProps;
	}
	/**
	 * @param tskSchWeekProps The tskSchWeekProps to set.
	 */
	public void setTskSchWeekProps(HashMap tskSchWeekProps) {
		this.tskSchWeekProps = tskSchWeekProps;
	}
	/**
	 * @return Returns the deleteAllWeeks.
	 */
	public boolean isDeleteAllWeeks() {
		return deleteAllWeeks;
	}
	/**
	 * @param deleteAllWeeks The deleteAllWeeks to set.
	 */
	public void setDeleteAllWeeks(boolean deleteAllWeeks) {
		this.deleteAllWeeks = deleteAllWeeks;
	}
	
	
}
