/*
 * Extends the generated natural-language record with a title, a collection of user links, language
 * type codes and positional flag access. The flags are a string where the character at index i is
 * '1' when flag i is set. getFlagValue reads one position and treats null or short strings as
 * unset. setFlagValue pads with '0' up to the position before writing.
 */
package com.talvalor.vo;

import biz.lanrevik.sdk.util.interfaces.IFlags;

import com.talvalor.vo.gen.AbstractNatLanguageVo;

import java.util.Collection;

public class NatLanguageVo extends AbstractNatLanguageVo implements IFlags {
	private static final long serialVersionUID = -1089180015594631084L;
	private String langTitle;
	private Collection<NatLangUserVo> nlUsrVo = null;
	// Identificadores de tipo de lenguaje
	public static String TYPE_FORM = "F";
	public static String TYPE_PROCESS = "P";
	public static String TYPE_BUS_ENT = "B";
	public static String TYPE_TASK = "T";
	public static String TYPE_POOL = "G";
	public static String TYPE_FUNCTON = "N";
	public static String TYPE_CUSTOM = "C";
       
	public static Integer FLAG_CREATE_FOR_ALL = Integer.valueOf(0);

	public String getLangTitle() {
		return langTitle;
	}
	public void setLangTitle(String langTitle) {
		this.langTitle = langTitle;
	}
	public Collection<NatLangUserVo> getNlUsrVo() {
		return nlUsrVo;
	}
	public void setNlUsrVo(Collection<NatLangUserVo> nlUsrVo) {
		this.nlUsrVo = nlUsrVo;
	}
	

	 public String getFlags() {
		    return getNatLangFlags();
		  }
	 
		  public void setFlags(String newFlags) {
			  setNatLangFlagsCmp(newFlags);
		  } 
		  
	    public boolean getFlagsValue(int position) {
		      return getFlagValue(getNatLangFlags(), position);
		    }
		    
		    /**
		     * Reads a single flag position; e.g. "010" gives true at position 1, false at 0, and
		     * false at 5 because the string is too short.
		     */
		    public static boolean getFlagValue(String flagSet, int position) {
		      return (flagSet != null && flagSet.length() >= position + 1 && flagSet.charAt(position) == '1');
		    }	
		    
		    /**
		     * Builds the new flag string from the base value, writing through setNatLangFlags.
		     * setFlags writes through setNatLangFlagsCmp instead.
		     */
		    public void setFlagValue(int position, boolean value)  {
				  String flags = super.getNatLangFlags();
			    String valCharStr = value ? "1" : "0";
			    // With no flags yet, creates position + 1 zeros so that the position exists.
			    if (flags == null) {
			      StringBuffer strBuff = new StringBuffer();
			      for (int i = 0; i <= position; i++) {
			        strBuff.append("0");
			      }
			      flags = strBuff.toString();
			    }
			    else {
			      // Pads only up to length position; the write below then appends the new
			      // character. E.g. "1" with position 3 and true becomes "100", then "1001".
			      while (flags.length() < position) {
			        flags = flags + "0";
			      }
			    }
			    // Keeps the characters before and after the position; e.g. "1010" with position 1
			    // and true gives "1110".
			    setNatLangFlags(flags.substring(0, position) + valCharStr + (position >= flags.length() ? "" : flags.substring(position + 1))); 
			}

		@Override
		public String toString() {
			// Displays the language by its name.
			return getNatLangName();
		}
		@Override
		 public String getLblDeps() {
		    // Fixed label key returned by this override.
		    return "mnuNatLang";
		  }
	
}
