/*
 * Value object for an environment that adds an old-name holder, name-based ordering and the IFlags
 * view of the inherited envFlags string. Flags are one '0' or '1' character per index, from
 * FLAG_PUBLISH_RSS at 0 through FLAG_HIDE at 2, read through getFlagValue and written by
 * setFlagValue.
 */
package com.talvalor.vo;

import biz.lanrevik.sdk.util.interfaces.IFlags;

import com.talvalor.vo.gen.AbstractEnvironmentVo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;

public class EnvironmentVo extends AbstractEnvironmentVo implements Comparable<EnvironmentVo>, IFlags{

	private static final long serialVersionUID = -6254274683505900048L;
	
	public final static Integer DEFAULT_ENV = 1;
	private String oldEnvName;
	
	public static final int FLAG_PUBLISH_RSS = 0;
	public static final int FLAG_LOCK = 1;
	public static final int FLAG_HIDE = 2;
	
	public String getOldEnvName() {
		return oldEnvName;
	}
	public void setOldEnvName(String oldEnvName) {
		this.oldEnvName = oldEnvName;
	}
	

	
	@Override
	public String toString() {
		return getEnvName();
	}

	@Override
	public String getLblDeps() { return "sbtDepEnv"; }
	@Override
	public int compareTo(EnvironmentVo env){
		return this.getEnvName().compareTo(env.getEnvName());
	}

	// METODOS IFlags
	public String getFlags(){
		return getEnvFlags();
	}
	
	public void setFlags(String flags){
		setEnvFlagsCmp(flags);
	}
	
	public boolean getFlagValue(int flag){
		return getFlagValue(getEnvFlags(),flag);
	}
	
	/**
	 * A flag is off when the string is null or too short to reach the index, and on only for '1'.
	 */
	public static boolean getFlagValue(String envFlags, int flag){
		if(envFlags != null && envFlags.length() >= flag + 1){
			return envFlags.charAt(flag) == '1';
		}
		return false;
	}

	/**
	 * Grows the string with zeros until the index exists, then replaces that one character, e.g.
	 * "1" set true at index 2 becomes "101".
	 */
	public void setFlagValue(int flag, boolean value){
		String envFlags = super.getEnvFlags();
		String sFlag = value ? "1" : "0";			
		if(envFlags == null){
			//Si no hay cadena creamos la lista de ceros correspondiente
			StringBuffer buf = new StringBuffer();
			for(int i = 0; i <= flag; i++){
				buf.append("0");
			}
			envFlags = buf.toString();
		}
		else {
			for(;envFlags.length() < flag;){
				envFlags += "0";
			}
		}
		
		envFlags = 	envFlags.substring(0, flag) + sFlag + 
			(flag >= envFlags.length() ? "" : envFlags.substring(flag + 1));
		
		setEnvFlags(envFlags);
	}
	
	
	/**
	 * Sorts in place by upper-cased name; the collection must be an ArrayList, since it is cast to
	 * one.
	 */
	public static void sortEnvironments(Collection<EnvironmentVo> list){
		//Ordenamos la lista
		Collections.sort((ArrayList) list, new Comparator<Object>(){
			@Override
			public int compare(Object o1, Object o2) {
				EnvironmentVo e1 = (EnvironmentVo)o1;
				EnvironmentVo e2 = (EnvironmentVo)o2;
				return e1.getEnvName().toUpperCase().compareTo(e2.getEnvName().toUpperCase());
			}
		});
	}
	
}
