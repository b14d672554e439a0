/*
 * Authenticates users against the database, LDAP or a pluggable external validator, chosen by
 * Parameters.AUTHENTICATION_METHOD, and registers accepted logins with the security client. It
 * also builds each user's menu tree as XML from stored functionalities plus generated
 * start-process entries. checkLogin picks the checker and returns an int code, which doLogin
 * inspects before registering the session. resetPassword reuses checkLogin to reject an unchanged
 * password, then writes the new digest to the database, LDAP or the external class.
 * getUserTreeView and getAllFunctionalitiesAllow both rest on getUserFunctionalities, which merges
 * environment and user functionalities and calls buildProcessFunctionalities for nodes 31, 32 and
 * 33. The single shared instance keeps no other fields, so per-call state travels in UserData, the
 * DBConnection and ThreadData.
 */
package com.tortezo.security;

import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.DateUtil;

import com.tortezo.core.CoreFacade;
import com.talvalor.Configuration;
import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.XMLTags;
import com.talvalor.bean.security.LoginBean;
import com.talvalor.busClass.BusClassFactory;
import com.talvalor.busClass.userValidation.ApiaPasswordValidation;
import com.talvalor.busClass.userValidation.ApiaPasswordValidationException;
import com.talvalor.busClass.userValidation.ApiaUserValidation;
import com.talvalor.controller.ThreadData;
import com.talvalor.dao.ClaTreeDAO;
import com.talvalor.dao.EnvUserDAO;
import com.talvalor.dao.EnvironmentDAO;
import com.talvalor.dao.FunctionalityDAO;
import com.talvalor.dao.LabelsDAO;
import com.talvalor.dao.LblSetDAO;
import com.talvalor.dao.ProcessDAO;
import com.talvalor.dao.UserDAO;
import com.talvalor.dao.UsrFavoritesDAO;
import com.talvalor.dao.UsrPwdHistoryDAO;
import com.talvalor.dao.gen.GenericDAO;
import com.talvalor.security.client.SecurityClient;
import com.talvalor.security.exception.DuplicateLoginException;
import com.talvalor.security.exception.SecurityServerException;
import com.talvalor.util.DogmaUtil;
import com.talvalor.util.LDAPAccessor;
import com.talvalor.vo.ClaTreeVo;
import com.talvalor.vo.EnvUserVo;
import com.talvalor.vo.EnvironmentVo;
import com.talvalor.vo.FunctionalityVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.UserVo;
import com.talvalor.vo.UsrFavoritesVo;
import com.talvalor.vo.UsrPwdTokensVo;
import com.talvalor.vo.comparator.ClasificationComparator;
import com.talvalor.vo.comparator.FunctionalityOrderComparator;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.CryptUtils;
import com.st.util.StringUtil;
import com.st.util.labels.LabelManager;
import com.st.util.log.Log;
import com.st.util.translator.TranslationManager;

import java.math.BigInteger;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

class LoginService{
	
	/**
	 * Eagerly created singleton; the private constructor below means getInstance is the only way
	 * to reach it.
	 */
	private static LoginService instance = new LoginService();
	
	private LoginService(){};
	
	public static LoginService getInstance(){
		return instance;
	}

	/**
	 * Traverses the Classification tree and returns the parents in the tree of the
	 * Tasks specified in the tasks parameter.
	 * @param envId
	 * @param claTree
	 * @param tasks
	 * @return the parent Classifications in the tree
	 */
	@SuppressWarnings("unchecked")
	private Collection<ClaTreeVo> getAncestorClassifications(Integer envId, Collection<ClaTreeVo> claTree, Collection<ProcessVo> tasks) {
		// Collects every classification on the path from each task's node up to its root, each
		// node at most once, so the caller can create exactly one folder per classification that
		// holds a visible task.
		ArrayList<ClaTreeVo> list = new ArrayList<ClaTreeVo>();
		// One probe VO is reused for every lookup: DogmaUtil.getObject matches it against claTree
		// with envId fixed and claTreId changed before each search.
		ClaTreeVo claTreeVo = new ClaTreeVo();
		claTreeVo.setEnvId(envId);
		ClaTreeVo currentNode = null;
		if(tasks != null){
			for (ProcessVo processVo : tasks) {
				if(processVo.getClaTreId() != null){
					claTreeVo.setClaTreId(processVo.getClaTreId());
					currentNode = DogmaUtil.getObject(claTree,claTreeVo);
					// The walk upward stops when a node has no father id or its father is not
					// found in claTree; tasks without a classification id are skipped entirely.
					while (currentNode != null) {
						// Shared ancestors are reached again from other tasks, so the contains
						// check keeps them from being added twice.
						if(!list.contains(currentNode)){
							list.add(currentNode);
						}
						if(currentNode.getClaTreIdFather() != null){
							claTreeVo.setClaTreId(currentNode.getClaTreIdFather());
							currentNode = DogmaUtil.getObject(claTree,claTreeVo);
						}else{
							currentNode = null;
						}
					}
				}
			} 
		}
		
		 // The sort by ClasificationComparator fixes the order in which
		 // buildProcessFunctionalities hands out the descending negative ids.
		 Collections.sort(list, ClasificationComparator.getInstance());
		
		
		return list;
	}

	/**
	 * Return the Functionality id of the folders within the tree that contain start processes
	 * available for the user.
	 * @param db
	 * @param envId
	 * @param userData
	 * @return the functionality ids of the start processes
	 * @throws DAOException
	 */
	@SuppressWarnings("unchecked")
	private Collection<Integer> getStartProcessFunctionIds(DBConnection db, Integer envId, UserData userData) throws DAOException {
		// Merges the start processes of the three kinds "C", "A" and "Z" (the same kinds
		// buildProcessFunctionalities maps to nodes 31, 32 and 33), requested here with false as
		// the last argument, unlike the true used when the menu entries are built.
		Collection<ProcessVo> processes = new ArrayList<ProcessVo>();
		processes.addAll(ProcessDAO.getInstance().getProStart(db, envId, userData.getUserId(), "C", false));
		processes.addAll(ProcessDAO.getInstance().getProStart(db, envId, userData.getUserId(), "A", false));
		processes.addAll(ProcessDAO.getInstance().getProStart(db, envId, userData.getUserId(), "Z", false));
		Collection<Integer> fncIds = new ArrayList<Integer>();
		for (ProcessVo processVo : processes) {
			// Keeps each non-null functionality id once; getUserFunctionalities uses this list to
			// drop process-flagged menu entries whose id is not among the user's start processes.
			if(processVo.getFncId()!=null && !fncIds.contains(processVo.getFncId()))
				fncIds.add(processVo.getFncId());
		}
		return fncIds;
	}


	/**
	 * Traverses the classification tree showing the tasks within it
	 * @param father
	 * @param userData
	 * @return the functionalities of the processes to be shown in the tree menu
	 * @throws DAOException 
	 */
	@SuppressWarnings("unchecked")
	private Collection<FunctionalityVo> buildProcessFunctionalities(DBConnection db, Integer envId, FunctionalityVo father, UserData userData) throws DAOException{
		
		ArrayList<FunctionalityVo> list = new ArrayList<FunctionalityVo>();
		
		
		// The whole classification tree of the environment is loaded once and searched in memory
		// by getAncestorClassifications.
		Collection<ClaTreeVo>claTree= ClaTreeDAO.getInstance().getAllClasifications(db, envId, null);
		Collection<ProcessVo>tasks=null;
		// Each start-process node gets its own band of generated negative ids, so they cannot
		// clash with stored ids or with each other. For example, under node 31 the first
		// classification gets -10000, the next -10001, and the tasks continue downward, so the
		// band stays apart from node 32's band (starting at -20000) while fewer than 10000 entries
		// are generated.
		int ordinator=0;
		// Any father other than 31, 32 or 33 leaves tasks null, so the method returns an empty
		// list.
		if(father.getFncId().intValue() == 31){
			tasks=ProcessDAO.getInstance().getProStart(db, envId, userData.getUserId(), "C", true);	
			ordinator=-10000;
		}else if(father.getFncId().intValue() == 32){
			tasks=ProcessDAO.getInstance().getProStart(db, envId, userData.getUserId(), "A", true);
			ordinator=-20000;
		}else if(father.getFncId().intValue() == 33){
			tasks=ProcessDAO.getInstance().getProStart(db, envId, userData.getUserId(), "Z", true);
			ordinator=-30000;
		}
		if(tasks != null && tasks.size()>0){
			FunctionalityVo fncVo;
			HashMap<Integer, Integer> classificationFunctionalities=new HashMap<Integer, Integer>();
			HashMap<Integer, FunctionalityVo> functionalities=new HashMap<Integer, FunctionalityVo>();
			Collection<ClaTreeVo> classifications = null;
			
			classifications = getAncestorClassifications(envId, claTree, tasks);
			if(classifications != null && classifications.size()>0){
				for (ClaTreeVo claTreeVo : classifications) {
					claTreeVo.setLanguage(userData.getLangId());
					TranslationManager.setTranslationByNumber(claTreeVo);
					// The post-decrement hands out the current value and then lowers it, so
					// folders come first and task leaves continue the same sequence below them.
					Integer newFncId = ordinator--;
					// Maps the classification's own tree id to the generated menu id, so fathers
					// held as tree ids can be translated in the pass below.
					classificationFunctionalities.put(claTreeVo.getClaTreId(), newFncId); //save the new id to assign as father to this elements
					fncVo = new FunctionalityVo();
					fncVo.setFncId(newFncId);
					fncVo.setFncName("CLA_"+claTreeVo.getClaTreName());
					fncVo.setFncTitle(claTreeVo.getClaTreTitle());
					// This is still a classification tree id, not a menu id; the father-marking
					// loop replaces it.
					fncVo.setFncIdFather(claTreeVo.getClaTreIdFather());
					fncVo.setFncToolTip(claTreeVo.getClaTreDesc());
					fncVo.setFncType(FunctionalityVo.FNC_TYPE_FOLDER);
					fncVo.setFncOrder(0);
					fncVo.setActive(true);
					functionalities.put(fncVo.getFncId(), fncVo);
				}
			}
			
			for (ProcessVo processVo : tasks) {
					processVo.setLanguage(userData.getLangId());
					TranslationManager.setTranslationByNumber(processVo);
					Integer newFncId = ordinator--;
					fncVo = new FunctionalityVo();
					fncVo.setFncId(newFncId);
					fncVo.setFncName("PRO_"+processVo.getProName());
					fncVo.setFncTitle(processVo.getProTitle());
					fncVo.setFncLabelName(processVo.getProTitle());
					// Also a raw classification id; a task with no classification keeps null here
					// and is hung directly under the start-process node.
					fncVo.setFncIdFather(processVo.getClaTreId());
					fncVo.setFncToolTip(processVo.getProDesc());
					fncVo.setFncType(FunctionalityVo.FNC_TYPE_LEAVE);
					fncVo.setFlagValue(FunctionalityVo.FLAG_IF_PRO_FNC, true);
					fncVo.setActive(true);
					fncVo.setImgPath(processVo.getImgPath());
					// The URL is built from the process action, process id and business entity id,
					// so getEntityProcessVo must return a value for each task.
					String url=FunctionalityService.getInstance().createUrlProcess(processVo.getProAction(),processVo.getProId(),processVo.getEntityProcessVo().getBusEntId(),userData);
					fncVo.setFncUrl(url);
					functionalities.put(fncVo.getFncId(), fncVo);
			}
			//mark fathers
			for (FunctionalityVo functionalityVo : functionalities.values()) {
				if(functionalityVo.getFncIdFather()==null){
					//parent is the functionality of the children (C,A or Z-Processes)
					functionalityVo.setFncIdFather(father.getFncId());
					functionalityVo.setFatherVo(father);
				}else{
					//parent is a classification
					functionalityVo.setFncIdFather(classificationFunctionalities.get(functionalityVo.getFncIdFather()));
					functionalityVo.setFatherVo(functionalities.get(functionalityVo.getFncIdFather()));
				}
			}
			list.addAll(functionalities.values());
			// Sorted by FunctionalityVo's natural order, then fncOrder is rewritten to the list
			// position (0, 1, 2, ...) so siblings render in that order.
			Collections.sort(list);
			for (int i = 0; i < list.size(); i++) {
				list.get(i).setFncOrder(i);
			}
		}
		return list;
	}
		
	@SuppressWarnings("unchecked")
	private Collection<FunctionalityVo> getUserFunctionalities(DBConnection db, UserData userData, Integer envId) throws DAOException {
		// First pass: every functionality of the environment is keyed by fncId, keeping the first
		// occurrence of an id, and marked active.
		Collection<FunctionalityVo> functionalities = FunctionalityDAO.getInstance().getAllAndEnvFunctionality(db, envId);
		Collection<FunctionalityVo> userFunctionalities = new ArrayList<FunctionalityVo>();
		
		FunctionalityVo functionalityVo;
		FunctionalityVo fatherVo;
		HashMap<Integer, FunctionalityVo> mapFunctionalities=null;
		Collection<FunctionalityVo> processFunctionalities=null;
		mapFunctionalities= new HashMap<Integer, FunctionalityVo>();
		Iterator<FunctionalityVo> i = functionalities.iterator();
		
		while (i.hasNext()) {
			functionalityVo = i.next();
			functionalityVo.setLanguage(userData.getLangId());
			functionalityVo.setUserData(userData);
			TranslationManager.setTranslationByNumber(functionalityVo);
			if(mapFunctionalities.get(functionalityVo.getFncId())==null){
				functionalityVo.setActive(true);
				mapFunctionalities.put(functionalityVo.getFncId(),functionalityVo);
			}
		}
		//populate hash map with user start process
		
		Collection<Integer>ProcessFncIds=getStartProcessFunctionIds(db, envId, userData);
		Collection<FunctionalityVo> userFuncs = GenericDAO.getInstance().getUserTreeView(db, userData.getUserId(), envId);
		i = userFuncs.iterator();
		String login;
		while (i.hasNext()) {
			functionalityVo = i.next();
			functionalityVo.setUserData(userData);
			functionalityVo.setLanguage(userData.getLangId());
			TranslationManager.setTranslationByNumber(functionalityVo);
			login = userData.getUserId();
			// With SSO or pure LDAP login, every user except "admin" loses entries whose URL calls
			// ResetPasswordAction.run.
			if ((userData.isSSOLogin() || Parameters.AUTHENTICATION_METHOD.equals(Parameters.AUTHENTICATION_LDAP)) && !login.equals("admin") && functionalityVo.getFncUrl() != null && functionalityVo.getFncUrl().indexOf("ResetPasswordAction.run") != -1){
				continue;
			}else if(functionalityVo.getFlagValue(FunctionalityVo.FLAG_IF_PRO_FNC) && !ProcessFncIds.contains(functionalityVo.getFncId())){
				continue;
			}else if(mapFunctionalities.get(functionalityVo.getFncId())!=null){
				continue;
			}else{
				//if authentication is LDAP or external, the change and reset password functionalities are not shown.
				if(!Parameters.AUTHENTICATION_METHOD.equals(Parameters.AUTHENTICATION_LDAP) && !Parameters.AUTHENTICATION_METHOD.equals(Parameters.AUTHENTICATION_EXT))
					functionalityVo.setActive(true);
				else if (functionalityVo.getFncId().equals(Parameters.FNC_ID_CHANGE_PWD) || functionalityVo.getFncId().equals(Parameters.FNC_ID_RESET_PWD))
					functionalityVo.setActive(false);
				mapFunctionalities.put(functionalityVo.getFncId(),functionalityVo);
			}
			
		}
		
		// Links each entry to its father VO; an entry whose father id is missing from the map gets
		// a null father VO.
		i=mapFunctionalities.values().iterator();
		while (i.hasNext()) {
			functionalityVo = i.next();
			if(functionalityVo.getFncIdFather() != null){
				fatherVo = mapFunctionalities.get(functionalityVo.getFncIdFather());
				functionalityVo.setFatherVo(fatherVo);
				
				//if the current functionality is Start Processess, traverse the classification tree
				//and add statrt process functionalities
				if(functionalityVo.getFncId().intValue() == 31 || 
						functionalityVo.getFncId().intValue() == 32 || 
						functionalityVo.getFncId().intValue() == 33){
					functionalityVo.setFncType(FunctionalityVo.FNC_TYPE_FOLDER);
					processFunctionalities = buildProcessFunctionalities(db, envId, functionalityVo, userData); 
					if(processFunctionalities != null && processFunctionalities.size()>0){
						userFunctionalities.addAll(processFunctionalities);
					}
				}
			}
		}
		// Generated entries come first in the result, followed by all mapped entries.
		userFunctionalities.addAll(mapFunctionalities.values());

		return userFunctionalities;
		
	}

	/**
	 * Returns an int code: 0 accepted, 1 unknown user, registration status 1 or wrong password, 2
	 * from the flag 3 and expiry checks, 3 from the USER_VIGENCY check, 4 when flag 1 or 9 is set
	 * or the retry count is reached, 5 from the flag 8 check. doLogin does not register the
	 * session for codes 1, 3 and 4.
	 */
	private int checkDbLogin(DBConnection cnn, String login, String password, boolean loginError) throws DogmaException{
		try {
			UserVo userVo = UserDAO.getInstance().getUsersVo(cnn, login);
			
			if (userVo == null) {
				return 1;
			}
			if (userVo.getFlagValue(1) || userVo.getFlagValue(9)) {
				return 4;
			}
			// The retry limit is checked before the password, so once the counter has reached
			// LOGIN_RETRYS even a correct password returns 4.
			if(Parameters.LOGIN_RETRYS != null && userVo.getUsrLoginCount() != null && userVo.getUsrLoginCount() >= Parameters.LOGIN_RETRYS){
				return 4;
			}
			// Returns 5 when REMEMBER_PASSWORD_24_HOURS_EXPITICY is on, flag 8 is set and the
			// absolute DateUtil.dateDiffIn difference between now and the last password change is
			// 24 or more.
			if(Parameters.REMEMBER_PASSWORD_24_HOURS_EXPITICY && userVo.getFlagValue(8) && java.lang.Math.abs(DateUtil.dateDiffIn(3, new Date(), userVo.getUsrLastPwdChange())) >= 24){
				return 5;
			}
			
			// The stored password is a digest salted with the login, so the typed password is
			// turned into the same digest before it is compared as a string.
			password = CryptUtils.makePasswordDigest(login, password);
			String pwd = "";
			
			if (userVo!=null){
				if (userVo.getRegStatus().intValue() == 1) 
					return 1;
				pwd = userVo.getUsrPassword();
			}
			// SSO_ENABLED or the "loginFromFaceBook" thread value accepts the user without
			// comparing passwords; otherwise the digests must be equal.
			if ((Parameters.SSO_ENABLED) || "true".equals(ThreadData.get("loginFromFaceBook")) || password.equals(pwd)){				
				//Facebook logins skip the password and user expiry checks
				if ("true".equals(ThreadData.get("loginFromFaceBook")) && ThreadData.get("loginFromOpenJSP") == null && !"admin".equals(userVo.getUsrLogin())
						&& !"busClass".equals(userVo.getUsrLogin())
						&& !"guest".equals(userVo.getUsrLogin())){
					userVo.setFlagValue(4, true);
					userVo.setFlagValue(3, false);
					userVo.setFlagValue(10, true);
					
				}else{
					// The expiry checks run only when flag 4 is clear. A PASSWORD_VIGENCY of null
					// or 0 turns off the password age check, but a null last-change date then
					// returns 2.
					if(!userVo.getFlagValue(4)){
						if(userVo.getFlagValue(3))
							return 2;
						if (Parameters.PASSWORD_VIGENCY != null && Parameters.PASSWORD_VIGENCY != 0){
							if (userVo.getUsrLastPwdChange()== null || com.talvalor.security.util.DateUtil.addDay(userVo.getUsrLastPwdChange(), Parameters.PASSWORD_VIGENCY).before(new Date()))
								return 2;
						}
						// Flag 11 exempts the user from the USER_VIGENCY check; a user with no
						// recorded last login also passes it.
						if(!userVo.getFlagValue(11) && Parameters.USER_VIGENCY != null && userVo.getUsrLastUsrLogin()!= null &&  com.talvalor.security.util.DateUtil.addDay(userVo.getUsrLastUsrLogin(), Parameters.USER_VIGENCY).before(new Date())){
							return 3;
						}
					}
				}
				
				// A successful login stamps the login time, resets the failure counter and clears
				// flag 8, all written back in one synchronizeDB call.
				userVo.setUsrLastUsrLogin(new Date());
				userVo.setUsrLoginCount(Integer.valueOf(0));
				
				if(userVo.getFlagValue(8)) userVo.setFlagValue(8,false);
				userVo.setEntitySyncType(3);
				UserDAO.getInstance().synchronizeDB(cnn, userVo, login);
								
				return 0;
			}
			else { 
				// The failure counter grows only when the caller passes loginError; resetPassword
				// passes false, so its probe login never counts as a failure.
				if(loginError){
					userVo.setUsrLoginCount(userVo.getUsrLoginCount()!=null?userVo.getUsrLoginCount()+1:1);
					userVo.setEntitySyncType(3);
					UserDAO.getInstance().synchronizeDB(cnn, userVo, login);
				}
				// Worked case: LOGIN_RETRYS 3, count 2, wrong password with loginError gives count
				// 3, so the user gets the lblMaxLoginReached description and flag 9 and 4 is
				// returned; the next attempt stops at the early retry check.
				if(Parameters.LOGIN_RETRYS != null && userVo.getUsrLoginCount()!=null && userVo.getUsrLoginCount() >= Parameters.LOGIN_RETRYS){
					Integer lang = (Integer)ThreadData.get("langId");
					
					userVo.setUsrBlockDesc(LabelManager.getName(Parameters.DEFAULT_LABEL_SET,lang,"lblMaxLoginReached"));
					userVo.setEntitySyncType(3);
					userVo.setFlagValue(9, true);				
					UserDAO.getInstance().synchronizeDB(cnn, userVo, login);
					
					return 4;
				}
				
				return 1;
			}
		}catch (DAOException e) {
			// In server mode only the message key goes to the caller, without the DAO details.
			if(Configuration.SERVER_MODE)
				throw new DogmaException("msgDbNotConError");
			else
				throw new DogmaException(e);
		}
		
	}

	
	/**
	 * Finds the local user, first through the alternative login and then by login, and requires
	 * registration status 0. It then checks the password with an LDAP bind unless SSO_ENABLED is
	 * set, and returns 0, 1, 2 or 4 on the same scale as checkDbLogin.
	 */
	private int checkLdapLogin(DBConnection cnn, String login, String password) throws DogmaException{
		
		try {
			UserVo userVo = CoreFacade.getInstance().getUserByAlternativeLogin(login);
			if(userVo == null){
				userVo = UserDAO.getInstance().getUsersVo(cnn,login);
			}
			
			if(userVo == null || userVo.getRegStatus().intValue() != 0)
				return 1;
			
			
			String usrLoginLDAP = "";
			LDAPAccessor accessor = new LDAPAccessor();
			
			// Ldap User and domain setting
			String domain = null;
			// LDAP_AD_DOMAIN is trimmed, so it must not be null; blank means the login is sent
			// without a domain.
			if(Parameters.LDAP_AD_DOMAIN.trim().length() > 0)
				domain = Parameters.LDAP_AD_DOMAIN.trim();
			
			if (domain == null)
				usrLoginLDAP = login;
			else
			{
				if (Parameters.LDAP_AD_ARROBA_DOMAIN)
					usrLoginLDAP = login + "@" + domain;
				else
					usrLoginLDAP = domain + "\\" + login;
			}
					
			if(!Parameters.SSO_ENABLED && !accessor.validateUser(usrLoginLDAP, password)){
				return 1;
			}
			// Code 2 is returned here only under APIA_LDAP-style authentication, never when the
			// method is pure LDAP.
			if (userVo.getFlagValue(3) && !userVo.getFlagValue(4) && !Parameters.AUTHENTICATION_METHOD.equals(Parameters.AUTHENTICATION_LDAP))
				return 2;
			
			 if(!userVo.getFlagValue(1)){
				 return 0;
			 }else{
				 return 4;
			 }
		}catch (DAOException e) {
			if(Configuration.SERVER_MODE)
				throw new DogmaException("msgDbNotConError");
			else
				throw new DogmaException(e);
		}			
	}
	
	private void validatePasswordPolicy(String usrLogin, String pwd) throws DogmaException{
		try {
			// The policy class is loaded by name from PWD_VALIDATION_CLASS and must implement
			// ApiaPasswordValidation; a violation arrives as ApiaPasswordValidationException.
			Class auth  = BusClassFactory.loadClass(Parameters.PWD_VALIDATION_CLASS);
			Object instancia = auth.newInstance();			
			ApiaPasswordValidation applyPolicy = (ApiaPasswordValidation)instancia;
			applyPolicy.validatePassword(usrLogin, pwd);

		} catch (ApiaPasswordValidationException ex1) {
			throw (new DogmaException(ex1));
		} catch (IllegalAccessException e1) {
			e1.printStackTrace();
			throw new DogmaException(e1);
		} catch (InstantiationException e1) {
			e1.printStackTrace();
			throw new DogmaException(e1);
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
			throw new DogmaException(e1);
		} catch (Exception e) {
			e.printStackTrace();
			throw new DogmaException(e);
		} catch (Throwable e) {
			e.printStackTrace();
			throw new DogmaException(e);
		}
	
	}
	
	private int checkExternalLogin(DBConnection cnn, String login, String password) throws DogmaException{
			try {
				// A fresh instance of AUTHENTICATION_CLASS is created on every call; its validate
				// result maps to 0 for accepted and 1 for rejected.
				Class auth  = BusClassFactory.loadClass(Parameters.AUTHENTICATION_CLASS);
				Object instancia = auth.newInstance();			
				ApiaUserValidation applyPolicy = (ApiaUserValidation)instancia;
				boolean validUser = applyPolicy.validate(login, password);

				if (!validUser) {
					return 1;
				}
				else{
					return 0;
				}

			} catch (IllegalAccessException e1) {
				e1.printStackTrace();
				throw new DogmaException(e1);
			} catch (InstantiationException e1) {
				e1.printStackTrace();
				throw new DogmaException(e1);
			} catch (ClassNotFoundException e1) {
				e1.printStackTrace();
				throw new DogmaException(e1);
			} catch (Exception e) {
				e.printStackTrace();
				throw new DogmaException(e);
			} catch (Throwable e) {
				e.printStackTrace();
				throw new DogmaException(e);
			}
		
	}
	private String generateRandomString(){
		// Ten characters are drawn uniformly with SecureRandom from this alphabet of letters,
		// digits and punctuation.
		String authChars="abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890[!-_~\u00bf?\u00a1#$%&/()=]"; 
		String generatedPwd = "";
		int lenPwd = 10;
		SecureRandom r = new SecureRandom();
		for (int i=1; i<=lenPwd; i++){
			generatedPwd += authChars.charAt(r.nextInt(authChars.length()));
		}
		
		return generatedPwd;
	}
	
	private void sendResetPasswordMail(DBConnection cnn, HttpServletRequest request, String login, boolean includePwd, String pwd, UserData userData) throws DogmaException{
		
		// Any earlier reset token of the user is deleted first, so each user has at most one token
		// from this method.
		UserVo userVo = UserService.getInstance().getUser(cnn,login);
		
		UsrPwdTokensVo vo = null;
		try {
			vo = UserService.getInstance().getUsrTknVoByUsrLgin(cnn, login);
			if(vo != null){
				UserService.getInstance().deleteUsrToken(cnn,vo);				
			}
		} catch (DAOException e1) {
			throw new DogmaException("msgPwdCantSendMail");
		}

		SecureRandom random = new SecureRandom();
		// A 128-bit random number written in hex; leading zeros are dropped, so the token has at
		// most 32 characters.
		String token = new BigInteger(128, random).toString(16);
				
		// A slash is inserted only when EXTERNAL_URL lacks one: a base "x/app" gives
		// "x/app/ResetPassword/" followed by the token.
		String urlToken = Parameters.EXTERNAL_URL + (Parameters.EXTERNAL_URL.endsWith("/")?"":"/") + "ResetPassword/"+token;
		
		UsrPwdTokensVo tknVo = new UsrPwdTokensVo();
		tknVo.setUsrLogin(userVo.getUsrLogin());
		tknVo.setUsrToken(token);
		tknVo.setUsrTokenDate(new Date());
		try {
			UserService.getInstance().inserUsrTokenVo(cnn, tknVo);
		} catch (DAOException e1) {
			throw new DogmaException("msgPwdCantSendMail");
		}

		// The mail goes only to the address stored for the user; a failure while sending is
		// reported with the msgPwdCantSendMail key.
		String origin[] = { userVo.getUsrEmail() };
		
		String bTitle = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(),"lblResPwdSub");
		String bBody = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(),"lblResPwdBod1");
		
		// The second body label and the token link are appended only when includePwd is true;
		// otherwise the mail carries only the first body label.
		if(includePwd) bBody += " " + LabelManager.getName(userData.getLabelSetId(), userData.getLangId(),"lblResPwdBod2") + " " + urlToken;
		
		try{
			DogmaUtil.sendMailByType(origin,null,null,
				bTitle,
				bBody,null, false, request, "text/plain");
		}catch(Exception e) {
			throw new DogmaException("msgPwdCantSendMail");
		}		
	}
	
	/**
	 * Returns the start processes of one action type as listed for the menu (true as the last
	 * argument).
	 */
	@SuppressWarnings("unchecked")
	public Collection<ProcessVo> getAllStartProcesses(DBConnection cnn, Integer envId, String actionType, UserData userData)
			throws DAOException {
		return ProcessDAO.getInstance().getProStart(cnn, envId, userData.getUserId(), actionType, true);
	}
	
	public Collection<ProcessVo> getAllProcesses(DBConnection cnn, Integer envId)throws DAOException{
		return ProcessDAO.getInstance().getAllProcesses(cnn, envId);
	}
	
	@SuppressWarnings("unchecked")
	public String getUserTreeView(DBConnection cnn, String userLogin, Integer envId, UserData userData) throws DAOException {

		// Builds one ROW element per active functionality that has a type; titles and tooltips are
		// escaped with StringUtil.escapeXML.
		StringBuffer xmlString = new StringBuffer();
		String imgformstemp=null;

		xmlString.append(XMLTags.XML_HEAD);
		xmlString.append("<ROWSET>");
		Collection<FunctionalityVo> functionalities = getUserFunctionalities(cnn, userData, envId);
		
		// Image paths are built from ROOT_PATH and the environment's prmtEnvStyle parameter.
		String imgPath = Parameters.ROOT_PATH + "/styles/"+EnvParameters.getEnvParameter(userData.getEnvironmentId() , "prmtEnvStyle")+"/images";
		
		if (functionalities != null) {
			FunctionalityVo functionalityVo;
			Iterator<FunctionalityVo> i = functionalities.iterator();

			while (i.hasNext()) {
				functionalityVo = i.next();
				if(functionalityVo.getFncType() == null || !functionalityVo.isActive())
					continue;
				
				if (functionalityVo.getFncUrl() != null && functionalityVo.getFncUrl().indexOf("execution.EntInstanceAction") != -1){
					if(functionalityVo.getFncUrl().indexOf("BusEntId") != -1){
						// The offset 9 skips "BusEntId" plus the character after it: for
						// "...BusEntId=42&x=1" the rest is "42&x=1", cut at "&" to "42". The value
						// must be numeric for Integer.valueOf.
						String busEntIdTemp = functionalityVo.getFncUrl().substring(functionalityVo.getFncUrl().indexOf("BusEntId")+9);
						if(busEntIdTemp.indexOf("&") != -1)
							busEntIdTemp = busEntIdTemp.substring(0, busEntIdTemp.indexOf("&"));
						// Buscamos el nombre en la tabla de traducciones
						if (TranslationManager.getEntityTranslation(userData.getEnvironmentId(),Integer.valueOf(busEntIdTemp),userData.getLangId())!=null){
							functionalityVo.setFncTitle(TranslationManager.getEntityTranslation(userData.getEnvironmentId(),Integer.valueOf(busEntIdTemp),userData.getLangId()));
						}
					}
				}
				else if (functionalityVo.getFncUrl() != null && functionalityVo.getFncUrl().indexOf("query.QueryAction") != -1){
					if(functionalityVo.getFncUrl().indexOf("query") != -1){
						// The same extraction for queries: the text after "query=" up to the next
						// "&" becomes the query id.
						String queryTemp = functionalityVo.getFncUrl().substring(functionalityVo.getFncUrl().indexOf("query=")+6);
						if(queryTemp.indexOf("&") != -1)
							queryTemp = queryTemp.substring(0, queryTemp.indexOf("&"));
						// Buscamos el nombre en la tabla de traducciones
						if (TranslationManager.getQueryTranslation(userData.getEnvironmentId(),Integer.valueOf(queryTemp),userData.getLangId())!=null){
							functionalityVo.setFncTitle(TranslationManager.getQueryTranslation(userData.getEnvironmentId(),Integer.valueOf(queryTemp),userData.getLangId()));
						}
					}
				}
				else if (FunctionalityVo.FNC_TYPE_FOLDER.equals(functionalityVo.getFncType())) {
					//If we don't preset the translation for this functionality we can use the fucTitle from BD
					if ((TranslationManager.getFunctionalityTranslation(userData.getEnvironmentId(),functionalityVo.getFncId(),userData.getLangId()))!=null){	
						functionalityVo.setFncTitle(TranslationManager.getFunctionalityTranslation(userData.getEnvironmentId(),functionalityVo.getFncId(),userData.getLangId()));
						functionalityVo.setFncToolTip(TranslationManager.getFunctionalityTitle(userData.getEnvironmentId(),functionalityVo.getFncId(), userData.getLangId()));
					}
				}
				else if(functionalityVo.getFncName().startsWith("USR_")){					
					if ((TranslationManager.getFunctionalityTranslation(userData.getEnvironmentId(),functionalityVo.getFncId(),userData.getLangId()))!=null){	
						functionalityVo.setFncTitle(TranslationManager.getFunctionalityTranslation(userData.getEnvironmentId(),functionalityVo.getFncId(),userData.getLangId()));
						functionalityVo.setFncToolTip(TranslationManager.getFunctionalityTitle(userData.getEnvironmentId(),functionalityVo.getFncId(), userData.getLangId()));
					}
					// The lookup under 9999 runs second, so when both translations exist, its
					// title and tooltip win.
					if ((TranslationManager.getFunctionalityTranslation(9999,functionalityVo.getFncId(),userData.getLangId()))!=null){	
						functionalityVo.setFncTitle(TranslationManager.getFunctionalityTranslation(9999,functionalityVo.getFncId(),userData.getLangId()));
						functionalityVo.setFncToolTip(TranslationManager.getFunctionalityTitle(9999,functionalityVo.getFncId(), userData.getLangId()));
					}
				}

				xmlString.append("<ROW>");

				xmlString.append("<ID_NODE>" + functionalityVo.getFncId() + "</ID_NODE>");
				
				// Titles beginning with "mnu" are label keys, resolved through LabelManager in the
				// user's label set and language.
				if(functionalityVo.getFncTitle().startsWith("mnu"))
					xmlString.append("<NAME>" + StringUtil.escapeXML(LabelManager.getName(userData.getLabelSetId(),userData.getLangId(),functionalityVo.getFncTitle())) + "</NAME>");
				else
					xmlString.append("<NAME>" + StringUtil.escapeXML(functionalityVo.getFncTitle()) + "</NAME>");
				
				if (functionalityVo.getFncIdFather() != null) {
					xmlString.append("<ID_FATHER_NODE>" + functionalityVo.getFncIdFather()+ "</ID_FATHER_NODE>");
				} else {
					// Root entries get 0 as their father node id.
					xmlString.append("<ID_FATHER_NODE>0</ID_FATHER_NODE>");
				}
				xmlString.append("<ID_SIBLING>" + functionalityVo.getFncOrder()+ "</ID_SIBLING>");
				if (functionalityVo.getFncUrl()!= null){
					// Only the first "%3F" in the URL is turned back into "?" before escaping.
					xmlString.append("<URL>" + StringUtil.escapeXML(functionalityVo.getFncUrl().replaceFirst("%3F","?"))+ "</URL>");
				}
				else {
					xmlString.append("<URL>" + "</URL>");
				}
				
				if(functionalityVo.getFncTitle().startsWith("mnu"))
					xmlString.append("<TOOL_TIP>" + StringUtil.escapeXML(LabelManager.getToolTip(userData.getLabelSetId(),userData.getLangId(),functionalityVo.getFncTitle())) + "</TOOL_TIP>");
				else if (functionalityVo.getFncToolTip() != null){
					xmlString.append("<TOOL_TIP>" + StringUtil.escapeXML(functionalityVo.getFncToolTip()) + "</TOOL_TIP>");
				}
				else {
					xmlString.append("<TOOL_TIP>" + "</TOOL_TIP>");
				}
				if(functionalityVo.getFlagValue(FunctionalityVo.FLAG_OPEN_NEW_WINDOW))
					xmlString.append("<FNC_NEW_WIN>" + ("1") + "</FNC_NEW_WIN>");
				else
					xmlString.append("<FNC_NEW_WIN>" + ("0") + "</FNC_NEW_WIN>");
				if(functionalityVo.getFlagValue(FunctionalityVo.FLAG_IS_USER))
					xmlString.append("<FNC_IS_USER>" + ("1") + "</FNC_IS_USER>");
				else
					xmlString.append("<FNC_IS_USER>" + ("0") + "</FNC_IS_USER>");
				xmlString.append("<FNC_ID>" + functionalityVo.getFncId() + "</FNC_ID>");
				
	            if (imgformstemp != null) {
		          	xmlString.append(imgformstemp);
	            	imgformstemp = null;
	            }
	            
				xmlString.append("<TYPE>" + functionalityVo.getFncType() + "</TYPE>");
				
				// When MUST_OPEN_MENU is "true", folders are drawn open and marked with OPEN;
				// special nodes always use the closed folder image and leaves use doc.gif.
				boolean mustBeOpen = "true".equals(Parameters.MUST_OPEN_MENU);
				String imageType="";
				if (FunctionalityVo.FNC_TYPE_FOLDER.equals(functionalityVo.getFncType()) ) {
					imageType="folder_"+(mustBeOpen?"open":"closed")+".gif";
					xmlString.append(("<IMG_SRC>" + imgPath + ("/"+imageType) + "</IMG_SRC>"));
					if(mustBeOpen) xmlString.append("<OPEN>true</OPEN>");
				} else if (FunctionalityVo.FNC_TYPE_SPECIAL.equals(functionalityVo.getFncType())){
					xmlString.append(("<IMG_SRC>" + imgPath + ("/" + "folder_closed.gif") + "</IMG_SRC>"));
				} else {
					xmlString.append(("<IMG_SRC>" + imgPath + ("/" + "doc.gif") + "</IMG_SRC>"));
				}
				
				if(functionalityVo.getFullImgPath()!=null){
					xmlString.append("<IMG_PATH>" + functionalityVo.getFullImgPath() + "</IMG_PATH>");
				}

				xmlString.append("</ROW>");
			}

		}

		xmlString.append("</ROWSET>");
		return xmlString.toString();
	}

	/**
	 * Returns the class names of every leaf functionality with a URL in the user's tree view, plus
	 * a fixed set of actions that are always allowed.
	 */
	public Set<String> getActionsAllow(DBConnection cnn, UserData userData) throws DAOException{
		
		Collection<FunctionalityVo> functionalities = GenericDAO.getInstance().getUserTreeView(cnn, userData.getUserId(), userData.getEnvironmentId());
		Iterator<FunctionalityVo> i = functionalities.iterator();
		FunctionalityVo functionalityVo;
		Set<String> actionsAllowed = new HashSet<String>();
		while (i.hasNext()) {
			functionalityVo = i.next();
			if(functionalityVo.getFncUrl() != null && FunctionalityVo.FNC_TYPE_LEAVE.equals(functionalityVo.getFncType())){
				if(!actionsAllowed.contains(functionalityVo.getFncUrlClassName())){
					actionsAllowed.add(functionalityVo.getFncUrlClassName());
				}
			}
			
		}
		
		//add actions to allowed
		actionsAllowed.add("apia.portal.PortalAction");
		actionsAllowed.add("apia.security.LoginAction");
		actionsAllowed.add("apia.execution.FormAction");
		actionsAllowed.add("apia.execution.TaskAction");
		actionsAllowed.add("apia.query.ModalAction");
		actionsAllowed.add("AutoCompleteAction");
		

		return actionsAllowed;
	}
	
	public HashMap<Integer, FunctionalityVo> getAllFunctionalitiesAllow (DBConnection cnn, UserData userData) throws DAOException{
		Collection<FunctionalityVo> functionalities = getUserFunctionalities(cnn, userData, userData.getEnvironmentId());
		
		// Later entries with the same fncId replace earlier ones in this map; "mnu" titles are
		// resolved to labels in place on the shared VOs.
		HashMap<Integer, FunctionalityVo> allActions = new HashMap<Integer, FunctionalityVo>(CollectionUtil.size(functionalities));
		Set<FunctionalityVo> roots = new HashSet<FunctionalityVo>();
		for (FunctionalityVo functionalityVo : functionalities) {
			allActions.put(functionalityVo.getFncId(), functionalityVo);
			if(functionalityVo.getFncTitle().startsWith("mnu")){
				functionalityVo.setFncTitle(LabelManager.getName(userData.getLabelSetId(),userData.getLangId(), functionalityVo.getFncTitle()));
			}
			if(functionalityVo.getFncIdFather() == null)
			{
				roots.add(functionalityVo);
			}
		}
		
		// Fathers are linked only after the map is complete, so the order of the list does not
		// matter.
		for (FunctionalityVo functionalityVo : functionalities) {		
			if(functionalityVo.getFncIdFather() != null){
				functionalityVo.setFatherVo(allActions.get(functionalityVo.getFncIdFather()));
			}
		}
		
		//sort the childs of all the functionalities
		FunctionalityOrderComparator comparator = new FunctionalityOrderComparator();
		// Each functionality that has a child list gets it sorted with
		// FunctionalityOrderComparator.
		for (FunctionalityVo functionalityVo : allActions.values()) {
			if(functionalityVo.getChilds() == null)continue;
			//sort
			Collections.sort(functionalityVo.getChilds(), comparator);		
		}
		
		return allActions;
	}	
	
	public void setEnvLabelSet(DBConnection cnn, UserData userData, Integer langId) throws DogmaException{
		try {

			EnvironmentVo vo = EnvironmentDAO.getInstance().getEnvironmentVo(cnn, userData.getEnvironmentId());
			userData.setLabelSetId(vo.getLblSetId());
			// The requested language is kept only if the environment's label set has it; otherwise
			// the label set's own language is used.
			if(LabelsDAO.getInstance().labelSetHasLanguage(cnn, userData.getLabelSetId(), langId)){
				userData.setLangId(langId);
			}else{
				userData.setLangId(LblSetDAO.getInstance().getLblSetVo(cnn, userData.getLabelSetId()).getLangId());
			}
			
			userData.setEnvironmentName(vo.getEnvName());
			userData.setEnvironmentTitle(vo.getEnvTitle());
			
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	public boolean checkUserEnv(DBConnection cnn,String login, Integer envId) throws DogmaException{
		try {
			UserVo userVo = UserDAO.getInstance().getUserVo(cnn, login);
			if (userVo == null) return false;
			
			/*
			 * Users with flag 2 may access every environment; the rest must be
			 * assigned to the environment.
			*/
			EnvUserVo envUserVo;

			if (!userVo.getFlagValue(2)) {
				envUserVo = EnvUserDAO.getInstance().getEnvUserVo(cnn, envId,login);
				// A user without flag 2 must have an environment assignment whose registration
				// status is 0.
				if (envUserVo == null || envUserVo.getRegStatus().intValue() != 0) {
					return false;
				}
				return true;
			}else{
				return true;
			}
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	public boolean checkPasswordInRange(DBConnection cnn, String login, String pwd) throws DogmaException{
		try {
			// Compares a password digest with the user's recent passwords; callers pass the
			// digest, not plain text.
			return UsrPwdHistoryDAO.getInstance().checkPasswordInRange(cnn, login, pwd);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}
	
	public int checkLogin(DBConnection cnn, String login, String usrLogin, String pwd, boolean loginError) throws DogmaException{
		// With SINGLE_SIGN_ON, every login except "admin" is accepted without any check.
		if (!"admin".equals(login) && Parameters.SINGLE_SIGN_ON) return 0;

		// "admin" is always checked against the database, whatever method is configured.
		if ((Parameters.AUTHENTICATION_METHOD.equals(Parameters.AUTHENTICATION_APIA)) || "admin".equals(login)){
			return checkDbLogin(cnn,login, pwd, loginError);
		}else if(Parameters.AUTHENTICATION_METHOD.equals(Parameters.AUTHENTICATION_APIA_LDAP)){
			return checkLdapLogin(cnn, login, pwd);
		}else if(Parameters.AUTHENTICATION_METHOD.equals(Parameters.AUTHENTICATION_LDAP)){
			// Under pure LDAP, a "true" value for "loginFromFaceBook" in ThreadData is accepted at
			// once; otherwise usrLogin, not login, is checked against LDAP.
			if(ThreadData.get("loginFromFaceBook")!=null && "true".equals(ThreadData.get("loginFromFaceBook"))){
				return 0;
			}else{
				return checkLdapLogin(cnn, usrLogin, pwd);
			}
		}else if(Parameters.AUTHENTICATION_METHOD.equals(Parameters.AUTHENTICATION_EXT)){
			return checkExternalLogin(cnn, usrLogin, pwd);
		}else{			
			Log.debug("INVALID PARAMETER VALUE: AUTHENTICATION_METHOD");
			throw new DogmaException("INVALID PARAMETER VALUE: AUTHENTICATION_METHOD");
		}
	}
	
	public int doLogin(DBConnection cnn, HttpServletRequest request, String login, String usrLogin, String pwd, boolean loginError) throws DogmaException, DAOException{
		int ret = checkLogin(cnn, login, usrLogin, pwd, loginError);
		
		// Codes 1, 3 and 4 return without registering a session; 0, 2 and 5 go on to the security
		// client login.
		if (ret != 1 && ret != 4 && ret != 3) {
			SecurityClient sec;
			try {
				sec = DogmaUtil.getSecurityClient(cnn, request.getSession());
				
				String uniqueId = "";
				String host = "";
				
				try {
					host = InetAddress.getLocalHost().getHostName();
				} catch (UnknownHostException e) {
					// The request's server name is used as the host when the local host name
					// cannot be resolved.
					host = request.getServerName(); //use the server name as a backup in case the InetAddress fails
				}
				
				if (request.getSession().getAttribute("secUNIQUEID")!=null){
					uniqueId = (String)request.getSession().getAttribute("secUNIQUEID");
				}
				
                // Search in the DB User with AlternativeLogin
				if(Parameters.AUTHENTICATION_METHOD.equals(Parameters.AUTHENTICATION_EXT)){					
					// For external authentication the login is lowercased and replaced by the
					// local login found through the alternative login, when one exists.
					String login_ = login.toLowerCase();
					
					UserVo user_ = CoreFacade.getInstance().getUserByAlternativeLogin(login_);
					
					if(user_!= null){
						login_ = user_.getUsrLogin();
					}
					
					login=login_;
				}
				
				sec.login("APIA", login, uniqueId, host, request.getServerPort(), request.getSession().getId());
				sec.cleanConnection();
			} catch (DuplicateLoginException e) {
				// A duplicate login is rethrown only when the ServletType init parameter is set
				// and is not "TEST". In that case the session is replaced while keeping its
				// "bLogin" bean; otherwise the exception is dropped and ret is returned.
				ServletContext cntx = request.getSession().getServletContext();
				if(cntx !=null){
					String servlerType= cntx.getInitParameter("ServletType");
					if(servlerType!=null && !servlerType.equals("TEST")){
						//Guardo el login en la session antes que se libere.
						LoginBean b = (LoginBean)request.getSession().getAttribute("bLogin");
						request.getSession().invalidate();
						request.getSession(true).setAttribute("bLogin", b);
						throw new DogmaException(e);
					}
				}
			} catch ( SecurityServerException e) {
				throw new DogmaException(e);
			}
		}
		
		return ret;
	}	
	
	public boolean resetPassword(DBConnection cnn, HttpServletRequest request, boolean generatePassword, String login, String pwd, boolean forceChange, boolean withMail, UserData userData, boolean addToHistory) throws DogmaException{
		String generatedPwd = "";
		// A supplied password must not be in the history, must pass the policy class if one is
		// configured, and must differ from the current password.
		if (!generatePassword) {
			// Se valida que la clave no se encuentre en el rango de las últimas utilizadas
			if (checkPasswordInRange(cnn, login, CryptUtils.makePasswordDigest(login, pwd)))
				throw new DogmaException("msgPwdAlreadyUsed");
			// Se valida que la clave cumpla con la politica
			if(Parameters.PWD_VALIDATION_CLASS != null && Parameters.PWD_VALIDATION_CLASS.length() > 0)
				validatePasswordPolicy(login, pwd);
		
			//se valida que no sea igual a la clave actual.
			//Con autenticación externa se verifica con el login sin dominio.
			String login_ = login;
			String alernateLogin = login;
			// Under external authentication "user@dom" is tried with "user" as login and the full
			// text as usrLogin.
			if (Parameters.AUTHENTICATION_METHOD.equals(Parameters.AUTHENTICATION_EXT) && login_ != null && login_.length()>0){
				if (login_.indexOf("@")!=-1){
					 alernateLogin = login_.substring(0,login_.indexOf("@"));
				}
			}
			
			// A 0 from checkLogin means the new password is already the current one. A 0 from the
			// database checker has also run its success update (login time, counter) before this
			// exception.
			if (checkLogin(cnn,alernateLogin, login_, pwd, false) == 0){
				throw new DogmaException("msgPwdDebSerDifAct");
			}
		}else{
			//generate password
			generatedPwd = generateRandomString();
			
		}

		// Database storage applies to APIA authentication or when the acting user is "admin"; the
		// salted digest goes through changeUserPwd, which also receives addToHistory.
		if(Parameters.AUTHENTICATION_METHOD.equals(Parameters.AUTHENTICATION_APIA) || "admin".equals(userData.getUserId())){
			String s1= pwd;
			if (generatePassword) {
				s1 = generatedPwd;
			}
			s1 = CryptUtils.makePasswordDigest(login, s1);
			UserService.getInstance().changeUserPwd(cnn, login, s1, addToHistory);	
		
		}else if(Parameters.AUTHENTICATION_METHOD.equals(Parameters.AUTHENTICATION_APIA_LDAP) || (Parameters.AUTHENTICATION_METHOD.equals(Parameters.AUTHENTICATION_LDAP) && Parameters.AUTHENTICATION_FULL)){
			LDAPAccessor accessor = new LDAPAccessor();
			String s1= pwd;
			s1 = CryptUtils.makePasswordDigest(login, s1);
			if (generatePassword) {
				s1 = generatedPwd;
				s1 = CryptUtils.makePasswordDigest(login, s1);
			}
			accessor.changeUserPass(login, s1);
		}else if (Parameters.AUTHENTICATION_METHOD.equals(Parameters.AUTHENTICATION_EXT) ||
				(Parameters.AUTHENTICATION_METHOD.equals(Parameters.AUTHENTICATION_EXT) && Parameters.AUTHENTICATION_FULL)){
			try{				
				// External authentication loads AUTHENTICATION_CLASS and hands it the salted
				// digest; any failure is wrapped in DogmaException.
				Class auth  = BusClassFactory.loadClass(Parameters.AUTHENTICATION_CLASS);
				Object instancia = auth.newInstance();			
				ApiaUserValidation validate = (ApiaUserValidation)instancia;
				String s1= pwd;
				s1 = CryptUtils.makePasswordDigest(login, s1);
				if (generatePassword)
				{
					s1 = generatedPwd;
					s1 = CryptUtils.makePasswordDigest(login, s1);
				}
				validate.changePassword(login, s1);
				
			} catch (IllegalAccessException e1) {
				throw new DogmaException(e1);
			} catch (InstantiationException e1) {
				throw new DogmaException(e1);
			} catch (ClassNotFoundException e1) {
				throw new DogmaException(e1);
			} catch (Exception e) {
				throw new DogmaException(e);
			} catch (Throwable e) {
				throw new DogmaException(e);
			}
		}
		
		// forceChange sets flag 3, which checkDbLogin turns into code 2 on the next login unless
		// flag 4 is set.
		if(forceChange){
			UserVo userVo = UserService.getInstance().getUser(cnn, login);			
			UserService.getInstance().updateUserFlag(cnn, userVo, 3, true);
		}

		
		if (withMail) {
			// The password link goes into the mail when INCLUDE_PWD_IN_MAIL is set or a password
			// was generated.
			boolean incPwd = Parameters.INCLUDE_PWD_IN_MAIL || generatePassword?true:false;
			sendResetPasswordMail(cnn, request, login, incPwd, incPwd?(generatePassword?generatedPwd:pwd):null,userData);	
		}
		
		return true;
	}
	
	
	public void rememberUserPassword(DBConnection cnn,HttpServletRequest req,String login,String email,UserData userData)throws DogmaException{
		UserVo vo = UserService.getInstance().getUser(cnn, login);
		// Unknown users, users with registration status 1 and users with flag 1 or 9 all get the
		// same message key.
		if(vo==null || Integer.valueOf(1).equals(vo.getRegStatus()) || vo.getFlagValue(1) || vo.getFlagValue(9)){
			throw new DogmaException("msgLogRemPwdVerError");
		}
		
		// The email must match the stored address exactly; an empty stored address always fails.
		if(vo.getUsrEmail()==null || vo.getUsrEmail().length()==0 || !vo.getUsrEmail().equals(email)){
			throw new DogmaException("msgLogRemPwdVerError");
		}
		
		//send mail to user
		String generatePwd = generateRandomString();
		// Calls resetPassword with a generated password, forced change, mail and history all
		// switched on.
		resetPassword(cnn, req, true, login, generatePwd, true, true,userData, true);
	}
	
	public void addUserFavorite(DBConnection cnn, String login, Integer fncFavId) throws DAOException{
		// Builds a VO holding only the login and functionality id; synchronizeDB receives sync
		// type 2 here and 5 in removeUserFavorite.
		UsrFavoritesVo fav = new UsrFavoritesVo();
		fav.setUsrLogin(login);
		fav.setFncFavId(fncFavId);
		fav.setEntitySyncType(2);
		UsrFavoritesDAO.getInstance().synchronizeDB(cnn, fav, login);
	}
	
	public void removeUserFavorite(DBConnection cnn, String login, Integer fncFavId) throws DAOException{
		
		UsrFavoritesVo fav = new UsrFavoritesVo();
		fav.setUsrLogin(login);
		fav.setFncFavId(fncFavId);
		fav.setEntitySyncType(5);
		UsrFavoritesDAO.getInstance().synchronizeDB(cnn, fav, login);
	}
		
	public Collection<UsrFavoritesVo> getUserFavorites(DBConnection cnn, String login) throws DAOException{
		return UsrFavoritesDAO.getInstance().getUserFavorites(cnn, login);
	}
}
