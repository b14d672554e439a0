/*
 * Extends the generated attribute mapping with type codes, date mask settings, login attribute
 * constants and task schedule parameter names, plus some transient state: the old name, an import
 * error flag and a language. It also adds helpers that truncate text fields, compare against a
 * bare Integer id and order attributes by label.
 */
package com.talvalor.vo;

import com.talvalor.Parameters;
import com.talvalor.vo.gen.AbstractAttributeVo;

/**
 * Attribute mapping.
 */
public class AttributeVo extends AbstractAttributeVo {

	private static final long serialVersionUID = 5040481162616958225L;
   public static int DATE_LENGTH = 10;
   /**
    * Built once at class load from Parameters.DATE_SEPARATOR. The separator is quoted so the mask
    * treats it literally. With a one-character separator the mask covers 2+1+2+1+4 = 10
    * characters, matching DATE_LENGTH.
    */
   public static String DATE_MASK = "nn'"+Parameters.DATE_SEPARATOR+"'nn'"+Parameters.DATE_SEPARATOR+"'nnnn";
   
   public static final String TYPE_NUMERIC = "N";
   public static final String TYPE_STRING = "S";
   public static final String TYPE_DATE = "D";
   public static final String TYPE_INT = "I";
   
   private String attOldName = null;
   private boolean errorImported;
	private Integer language;

	public final static String LOGIN_ATT_ID = "1";
	public final static String LOGIN_ATT_NAME = "A_LOGIN";
	public final static String LOGIN_ATT_LBL = "Login";

	// Task schedule parameters 
	public final static String PAR_TSK_SCH_ID_NAME = "TaskSchId";
	/**
	 * Each _TYPE constant in this group reuses the TYPE_NUMERIC ("N") or TYPE_STRING ("S") letter.
	 */
	public final static String PAR_TSK_SCH_ID_TYPE = "N";
	public final static String PAR_TSK_SCH_ASGN_TYPE_NAME = "TaskSchAsgType";
	public final static String PAR_TSK_SCH_ASGN_TYPE_TYPE = "S";
 
	public final static String PAR_TSK_SCH_REVIVE_TASK_ID_NAME = "TaskSchTaskId";
	public final static String PAR_TSK_SCH_REVIVE_TASK_ID_TYPE = "N";
 
	public final static String PAR_TSK_SCH_REVIVE_SUB_PRO_ID_NAME = "TaskSchSubProId";
	public final static String PAR_TSK_SCH_REVIVE_SUB_PRO_ID_TYPE = "N";
 
	public final static String PAR_TSK_SCH_REVIVE_SUB_PRO_NME_NAME = "TaskSchSubProName";
	public final static String PAR_TSK_SCH_REVIVE_SUB_PRO_NME_TYPE = "S";
   
   public void checkStringLength() {

	   // Each field over its limit is cut to one character less than the limit. A 60-character
	   // name becomes 49 characters, and a description over 255 characters becomes 254, while a
	   // 50-character name is left untouched.
	   if (getAttName() != null && getAttName().length() > 50) setAttName(getAttName().substring(0,49));
	   if (getAttDesc() != null && getAttDesc().length() > 255) setAttDesc(getAttDesc().substring(0,254));
	   if (getAttLabel() != null && getAttLabel().length() > 255) setAttLabel(getAttLabel().substring(0,254));
	   if (getAttMask() != null && getAttMask().length() > 50) setAttMask(getAttMask().substring(0,49));
	   if (getAttRegExp() != null && getAttRegExp().length() > 255) setAttRegExp(getAttRegExp().substring(0,254));
	   
   }
   
   /**
    * An Integer argument is compared with getAttId, so an attribute whose id is 7 equals Integer
    * 7. Any other argument, including null, goes to the superclass equals.
    */
   public boolean equals(Object obj) {
	   
	   if (obj instanceof Integer) {
		   return (obj == null ? getAttId() == null : ((Integer)obj).equals(getAttId()));
	   }
	   return super.equals(obj);
	   
   }


	public String getAttOldName() {
	
		return attOldName;
	}


	public void setAttOldName(String attOldName) {
	
		this.attOldName = attOldName;
	}


	public boolean getErrorImported() {
		
		return errorImported;
	}


	public void setErrorImported(boolean errorImported) {
	
		this.errorImported = errorImported;
	}

	public Integer getLanguage() {
		return language;
	}

	public void setLanguage(Integer language) {
		this.language = language;
	}
	
	
	/**
	 * Returns the bare attribute name, which may be null.
	 */
	public String toString(){
		return this.getAttName();
	}



	/**
	 * Returns the fixed label key this type reports for dependencies.
	 */
	@Override
	public String getLblDeps() {
		return "sbtDepAtt";
	}
	
	
	/**
	 * Orders by attLabel with case-sensitive String.compareTo, so "Amount" sorts before "amount".
	 * A null label on either side throws NullPointerException.
	 */
	public int compareToSort(AttributeVo other){
		
		String thisValue = this.getAttLabel();
		String otherValue = other.getAttLabel();
		return thisValue.compareTo(otherValue);
	}
   
}
