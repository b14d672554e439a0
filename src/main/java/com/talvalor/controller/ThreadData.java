/*
 * Keeps per-thread key/value data about the current user through a ThreadLocal that gives each
 * thread its own HashMap. Callers store and read values with set and get, keyed by the string
 * constants declared here. getUserData and setUserData wrap the USER_DATA key and cast the stored
 * value to UserData. Data written on one thread cannot be seen from another.
 */
package com.talvalor.controller;

import com.talvalor.UserData;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * <p><b>Descrizione:</b>   contiene i dati dell'utente correntemente loggato 
 * accessibili per thread. Se necessita di nuovi campi utenti aggiungerli 
 * qui come variabili statiche. USARE LE COSTANTI STATICHE DEFINITE!!!</p>
 * 
 */

public class ThreadData {
	public static final String USER_DATA = "uData";
	public static final String LANG_ID = "langId";
	public static final String HAS_EXCEPTION = "hasException";
	public static final String WF_WARNING = "WFWarning";
	public static final String PERMS_PROJ_VO = "permsProjVo";
	public static final String DISABLE_WIZZARD = "DISABLE_WIZZARD";
	public static final String MOBILE_ACCESS = "mobileAccess";
	public final static String DEVICE = "device";
	public final static String LOGINFROMFACEBOOK = "loginFromFaceBook";
	public final static String LOGINFROMOPENJSP = "loginFromOpenJSP";
	public static final String CURR_BUS_CLASS_NAME = "currentBusClassVo";
	public static final String BUS_CON_NAME = "busConName";
	public static final String BUS_CON_TYPE = "busConType";
	public static final String BUS_CURR_TASK_NAME = "busCurrTaskName";
	public static final String BUS_CURR_ENT_NAME = "busCurrEntName";
	public static final String BUS_CURR_PRO_NAME = "busCurrProName";
	public static final String BUS_CURR_FORM_NAME = "busCurrFormName";
	public static final String BUS_THREAD_NAME = "busThreadName";
	public static final String BUS_QRY_NAME = "busQryName";
	public static final String CURR_EVENT_NAME = "currEventName";
	
	/** 
	 * Singola istanza definita come
	 * anonima che contiene come array
	 * per ogni thread un hashmap */
	private static ThreadLocal threadValues = new ThreadLocal(){
		// Called lazily on a thread's first access. Every thread therefore starts with an empty
		// map, and get never receives null from the ThreadLocal itself.
		@Override
		protected synchronized Object initialValue() {
			return new HashMap();
		}
	};
	/**
	 * Returns null when this thread never set the key. A value set under the same key by another
	 * thread stays in that thread's own map.
	 */
	public static Object get(String key){
		return ((Map)threadValues.get()).get(key);
	}
	/**
	 * Setting a key again replaces its earlier value for this thread only.
	 */
	public static void set(String key,Object value){
		if((threadValues!=null)&&((Map)threadValues.get()!=null))((Map)threadValues.get()).put(key,value);
	}
	
	/**
	 * Throws ClassCastException if something other than a UserData was stored under USER_DATA.
	 */
	public static UserData getUserData(){
		return (UserData)get(USER_DATA);
	}
	public static void setUserData(UserData uData){
		set(USER_DATA, uData);
	}

	
}
