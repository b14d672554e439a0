/*
 * Static helpers that turn the user object held for the current request into plain name lists and
 * a flag. The user name and pool names are read straight from that object. Profiles, environments
 * and the global flag are fetched through CoreFacade by the user's id. Each list method fills a
 * new ArrayList of names. A DogmaException in the profile or environment lookup is logged and
 * appended to that list as an "ERROR: " entry, while isGlobal falls back to false.
 */
package com.talvalor.bean;

import biz.lanrevik.apia.web.bean.BasicBean;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.vo.EnvironmentVo;
import com.talvalor.vo.PoolVo;
import com.talvalor.vo.ProfileVo;
import com.st.util.log.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

/**
 * Static helpers that read the current user's data from the request.
 *
 */
public class UserData implements Serializable {
	
	private static final long serialVersionUID = -2235864129984302776L;
	
	/**
	 * Get current user username
	 * @param request HttpServletRequest
	 * @return String username
	 */
	public static String getUserName(HttpServletRequest request) {
		return BasicBean.getUserDataStatic(request).getUserName();
	}
	
	/**
	 * Get current user pools
	 * @param request HttpServletRequest
	 * @return Collection<String> pools
	 */
	public static Collection<String> getUserPools(HttpServletRequest request){
		// Pool names come from the request's user object without a CoreFacade lookup; an empty
		// pool collection gives an empty list.
		com.talvalor.UserData userData = BasicBean.getUserDataStatic(request);
		Collection<PoolVo> pools = userData.getPools();
		Collection<String> poolsS = new ArrayList<String>();
		
		for ( PoolVo pool : pools ) {
			poolsS.add( pool.getPoolName() );
		}
		
		return poolsS;
	}
	
	/**
	 * Get current user profiles
	 * @param request HttpServletRequest
	 * @return Collection<String> profiles
	 */
	public static Collection<String> getUserProfiles(HttpServletRequest request){
		
		Collection<String> profilesS = new ArrayList<String>();
		
		try{
			com.talvalor.UserData userData = BasicBean.getUserDataStatic(request);
			
			// Profiles are fetched by user id on every call, not cached on the user object.
			Collection<ProfileVo> profiles = CoreFacade.getInstance().getUserProfiles(userData.getUserId());
			
			for ( ProfileVo profile : profiles ) {
				profilesS.add( profile.getPrfName() );
			}
		
		} catch(DogmaException de) {
			// The error text is returned as a list entry so a page listing the names shows it;
			// names added before the failure stay ahead of it.
			profilesS.add("ERROR: " + de.getMessage());
			Log.error("com.talvalor.bean.UserData : Error in getUserProfiles() : " + de.getMessage());
			de.printStackTrace();
		}
		
		return profilesS;
	}
	
	/**
	 * Get current user environments
	 * @param request
	 * @return Collection<String> environments
	 */
	public static Collection<String> getUserEnvironments(HttpServletRequest request){
		
		Collection<String> environmentsS = new ArrayList<String>();
		
		try{
			com.talvalor.UserData userData = BasicBean.getUserDataStatic(request);
		
			// Environments come from the full user record loaded by id, not from the request's
			// user object.
			Collection<EnvironmentVo> resources = CoreFacade.getInstance().getUser(userData.getUserId()).getUserEnvironments();
			
			Iterator<EnvironmentVo> i2 = resources.iterator();
			while ( i2.hasNext() ) {
				EnvironmentVo env = i2.next();
				environmentsS.add( env.getEnvName() );
			}
			
		} catch(DogmaException de) {
			environmentsS.add("ERROR: " + de.getMessage());
			Log.error("com.talvalor.bean.UserData : Error in getUserEnvironments() : " + de.getMessage());
			de.printStackTrace();
		}
		
		return environmentsS;
	}
	
	public static boolean isGlobal(HttpServletRequest request) {
		
		try{
			// The flag is read from the user record loaded by id on each call.
			com.talvalor.UserData userData = BasicBean.getUserDataStatic(request);
		
			// flag 2 marks a global user
			return CoreFacade.getInstance().getUser(userData.getUserId()).getFlagValue(2);
			
		} catch(DogmaException de) {
			Log.error("com.talvalor.bean.UserData : Error in getUserEnvironments() : " + de.getMessage());
			de.printStackTrace();
		}
		
		// Reached only when the lookup throws, so a failure reads as not global.
		return false;
	}
	
}
