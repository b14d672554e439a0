/*
 * Backs the user administration screens. It lists users page by page through CoreFacade and loads
 * a selected user into the user field. It gathers form input over a two-step edit, then creates,
 * updates, clones, reactivates or removes users. modeGlobal picks system-wide calls or calls
 * scoped to the current environment, and gotoStep2 must run before confirm because it fills login,
 * selectedStyle, envIds and the user fields that include and update send on. It also builds a text
 * dependency report, writes users to an .xls file with jxl, and reads an uploaded sheet with POI
 * to create users in bulk.
 */
package com.talvalor.bean.security;

import biz.lanrevik.apia.vo.DeleteResultVo;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.bean.DogmaAbstractNavigationBean;
import com.talvalor.util.UploadBeanX;
import com.talvalor.util.UploadDataX;
import com.talvalor.vo.BusEntInstanceVo;
import com.talvalor.vo.CalendarVo;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.EnvMsgPoolVo;
import com.talvalor.vo.ErrMessageVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.PoolVo;
import com.talvalor.vo.ProInstanceVo;
import com.talvalor.vo.ProfileVo;
import com.talvalor.vo.UserVo;
import com.talvalor.vo.UsrStylesVo;
import com.talvalor.vo.custom.ProEleInstanceDepVo;
import com.talvalor.vo.custom.ProElementDepVo;
import com.talvalor.vo.filter.UserFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.util.CryptUtils;
import com.st.util.StringUtil;
import com.st.util.labels.LabelManager;
import com.st.util.log.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.format.Colour;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;


public class UserBean extends DogmaAbstractNavigationBean {
	
	/**
	 * Filled by calculateDependencies for the last checked row, then read by getDependencies and
	 * exportDepsTxt; stays null until that first call.
	 */
	private Collection<BasicVo> dependencies = null;
	/**
	 * Filled by calculateAdInformation for the last checked row, or set from outside through
	 * setAdInformation.
	 */
	private Collection<BasicVo> adInformation = null;
	
	/**
	 * Listing filter used by gotoPage; setFilter and setOrderBy update it from the request, and
	 * gotoPage overwrites its global flag and environment id on each call.
	 */
	private UserFilterVo filter = new UserFilterVo();
	/**
	 * The user being edited. A fresh UserVo has no reg status, which makes confirm and isNewUser
	 * treat it as new; one loaded from the core has a status and is updated instead.
	 */
	private UserVo user = new UserVo();
	/**
	 * True selects the system-wide CoreFacade calls; false scopes listing, loading, saving and
	 * removal to the environment from getEnvId.
	 */
	private boolean modeGlobal = true;
	/**
	 * Set by gotoStep2 when the typed password differs from the stored one and passed to
	 * updateUser or updateUserEnv. Once true it stays true for the bean's life, because the other
	 * branch in gotoStep2 only assigns false when it is already false.
	 */
	private boolean passwordChanged = false;
	/**
	 * Empty means no clone in progress. clone fills it from the user's login on its first call and
	 * clears it only on success, so a retry after a failure keeps the same source.
	 */
	private String cloneSourceLogin = "";
	/**
	 * Set only by getUser in global mode; in environment mode it keeps its last value.
	 */
	private boolean inHierarchy = false;
	/**
	 * Set when include throws; from then on gotoStep2 copies the typed password into the user
	 * without touching passwordChanged. Nothing in this class sets it back to false.
	 */
	private boolean includeFailed = false;
	
	/**
	 * Lowercased login typed in step one, or the login of the user loaded by getUser; include and
	 * update write it back into the user before saving, and getUsrStyles needs it non-null.
	 */
	private String login;
	/**
	 * Ids from the chkPrf checkboxes, filled by getStep2Data and cleared at the start of include
	 * and update.
	 */
	private String [] profileIds = null;
	/**
	 * Environment ids set by gotoStep2: the chkEnv values, null when the all-environments flag is
	 * set, or just the current environment outside global mode.
	 */
	private String [] envIds = null;
	/**
	 * Ids from the chkPool checkboxes, filled by getStep2Data and cleared at the start of include
	 * and update.
	 */
	private String [] poolIds = null;
	private String [] hierarchyIds = null;
	private ArrayList<UsrStylesVo> styles = null;
	/**
	 * Taken from the hidSelStyle hidden field in gotoStep2 and written to the user by include and
	 * update.
	 */
	private String selectedStyle = null;
	
	
	/**
	 * Turns a 1-based page number into an inclusive row range, scopes the filter to the current
	 * environment outside global mode, stores the total count for the pager and returns that page.
	 * On a DogmaException the message is recorded and an empty list comes back.
	 */
	@Override
	public Collection<? extends BasicVo> gotoPage(int numPage, HttpServletRequest request) {
		try {
			
			this.rowsPerPage = Parameters.ROWS_PER_PAGE;
			// With 20 rows per page, page 3 gives end 60 and start 41; page 1 gives rows 1 to 20.
			Integer end = numPage * this.rowsPerPage;
			Integer start = end - this.rowsPerPage + 1;
			NavigationVo navVo = null;

			filter.setGlobal(modeGlobal);
			if(modeGlobal)
				filter.setEnvId(null);
			else
				filter.setEnvId(this.getEnvId(request));
			navVo = CoreFacade.getInstance().getUsersList(start, end, filter);
			
			this.totalRecords = navVo.getMaxCount();
			this.fakedPage = false;
			
			return navVo.getData();
		}
		catch(DogmaException e) {
			addMessage(e);
		}
		
		return new ArrayList<BasicVo>();
	}
	
	/**
	 * Routes on the same test as isNewUser: a user with a reg status is updated, any other is
	 * included. Returns whatever code the chosen method returns.
	 */
	public int confirm(HttpServletRequest request) {
		if(user != null && user.getRegStatus() != null)
			return update(request);
		else
			return include(request);
	}
	
	/**
	 * Step one of the edit: copies the form into the user, resolves environments, narrows profiles
	 * and pools to them, and prepares the auto pool's simulation settings. It saves nothing
	 * itself.
	 */
	public void gotoStep2(HttpServletRequest request) {
		try {
			
			// The lowercased login goes to the login field, while the user gets the raw typed
			// text; include and update later replace it with the lowercased value.
			login = request.getParameter("txtLogin").toLowerCase();

			user.setUsrLogin(request.getParameter("txtLogin"));
			user.setUsrName(request.getParameter("txtName"));
			user.setUsrEmail(request.getParameter("txtEmail"));
			user.setUsrComments(request.getParameter("txtComments"));
			// A checked reset box stamps the current time; otherwise the date is parsed from
			// txtLastLogin.
			if("on".equals(request.getParameter("chkResetLastLogin")))
				user.setUsrLastUsrLogin(new Date());
			else
				user.setUsrLastUsrLogin(getParDate(request, "txtLastLogin"));
			// Checkbox flags are true when the parameter is present at all, whatever its value.
			user.setFlagValue(UserVo.FLAG_ALL_ENV, getParameter(request, "chkAllEnv") != null);
			user.setFlagValue(UserVo.FLAG_OCULTAR, false);
			user.setFlagValue(UserVo.FLAG_DISABLED, getParameter(request, "chkNotAct") != null);
			// Flags 3 and 4 follow the chkPwdReset and chkPwdNeverExp checkboxes.
			user.setFlagValue(3, getParameter(request, "chkPwdReset") != null);
			user.setFlagValue(4, getParameter(request, "chkPwdNeverExp") != null);
			user.setFlagValue(UserVo.FLAG_WS_USER, getParameter(request, "chkWSUser") != null);
			user.setUsrBlockDesc(request.getParameter("txtBlockDesc"));
			// The password field shows the stored value, so only a different value replaces it and
			// marks passwordChanged. After a failed include, the typed value is copied as it
			// stands.
			if(user != null && !includeFailed)
			{
				if(!request.getParameter("txtPwd").equals(user.getUsrPassword()))
				{
					user.setUsrPassword(request.getParameter("txtPwd"));
					passwordChanged = true;
				}
				else if(!passwordChanged)
					passwordChanged = false;
			}
			else if(user != null && includeFailed)
				user.setUsrPassword(request.getParameter("txtPwd"));
			
			// chkEnv is read only when the all-environments flag is off.
			if(!user.getFlagValue(UserVo.FLAG_ALL_ENV))
				envIds = request.getParameterValues("chkEnv");
			else
				envIds = null;
			
			// Global mode rebuilds the environment list from an empty list. Environment mode
			// ignores chkEnv and forces the single current environment, appending it to whatever
			// list the user already holds.
			if(isModeGlobal())
			{
				user.setUserEnvironments(new ArrayList<>());
			}
			else
			{
				envIds = new String [1];
				envIds[0] = String.valueOf(this.getEnvId(request));
			}
			
			Integer envId;
			if(envIds != null)
			{
				for(int iM = 0; iM < envIds.length; iM++)
				{
					// Each id is parsed with Integer.valueOf; a non-numeric value throws
					// NumberFormatException, which the DogmaException handler does not catch.
					envId = Integer.valueOf(envIds[iM]);
					
					if(user.getUserEnvironments() == null)
						user.setUserEnvironments(new ArrayList<>());
					
					user.getUserEnvironments().add(CoreFacade.getInstance().getEnvironment(envId));
				}
			}
			
			// Profiles and pools are narrowed to those that fit the chosen environments, starting
			// from the user's current ones. This is skipped when the user has all environments.
			if(!this.user.getFlagValue(UserVo.FLAG_ALL_ENV)) {
				user.setUserProfiles(CoreFacade.getInstance().getUserProfilesForEnvironments(user.getUsrLogin(), user.getUserEnvironments(), user.getUserProfiles()));
				user.setUserPools(CoreFacade.getInstance().getUserPoolsForEnvironments(user.getUsrLogin(), user.getUserEnvironments(), user.getUserPools()));
			}
			
			this.selectedStyle = request.getParameter("hidSelStyle");
			
			// The auto pool must exist before its simulation type, calendar and hourly and fixed
			// costs are set from the form.
			if(this.user.getAutoPoolVo() == null)
				this.user.setAutoPoolVo(new PoolVo());
			
			this.user.getAutoPoolVo().setPoolSimType(getParInt(request, "simType"));
			this.user.getAutoPoolVo().setPoolSimCalId(getParInt(request, "simCal"));
			this.user.getAutoPoolVo().setPoolSimCostHour(getParDbl(request, "simCostH"));
			this.user.getAutoPoolVo().setPoolSimCostFixed(getParDbl(request, "simCostF"));
			
			}catch(DogmaException e) {
				e.printStackTrace();
				addMessage(e);
			}
		
	}
	
	/**
	 * Creates the user. It returns 0 on success, 2 when includeUser returns false (the login is
	 * reported with msgUsuExiBor), and 1 when the core throws, which also sets includeFailed.
	 */
	public int include(HttpServletRequest request) {
		// Cleared so that getStep2Data reloads them from this request only.
		profileIds = null;
		poolIds = null;
		
		try {

			// The nominated-user check runs before anything is saved, so if it throws, nothing is
			// included.
			CoreFacade.getInstance().checkNominatedUsers(request.getSession());

			// Must run before includeUser, since it fills profileIds and poolIds and rebuilds the
			// user's profiles and pools.
			this.getStep2Data(request);

			user.setUsrLogin(this.login);
			user.setUsrStyle(this.selectedStyle);
			
			// The final false marks a plain include; reactivate repeats the same call with true.
			if(!CoreFacade.getInstance().includeUser(user, profileIds, envIds, poolIds, styles, hierarchyIds, getUserData(request), false))
			{
				ErrMessageVo errVo = new ErrMessageVo();
				errVo.setMsg("msgUsuExiBor");
				ArrayList<String> params = new ArrayList<String>();
				params.add(this.user.getUsrLogin());
				errVo.setParams(params);
				addMessage(errVo);
				
				return 2;
			}
			
			setOperationComplete();
			return 0;
		}
		catch(DogmaException e) {
			includeFailed = true;
			addMessage(e);
			return 1;
		}
	}

	/**
	 * Rebuilds the user's profiles and pools from the chkPrf and chkPool ids, loading each one
	 * through the core. Missing checkboxes leave empty lists, replacing anything gotoStep2
	 * computed. The auto pool is saved first and put back only if loading left it null.
	 */
	public void getStep2Data(HttpServletRequest request)
	{
		try {
			
			this.profileIds = request.getParameterValues("chkPrf");
			this.poolIds = request.getParameterValues("chkPool");

			ProfileVo prfLoad;
			user.setUserProfiles(new ArrayList<ProfileVo>());
			if(this.profileIds != null) {
				for(int i = 0; i < this.profileIds.length; i++) {
					prfLoad = CoreFacade.getInstance().getProfile(Integer.valueOf(this.profileIds[i]));
					user.getUserProfiles().add(prfLoad);
				}
			}
			
			PoolVo backAutoPool = this.user.getAutoPoolVo();
			
			PoolVo poolLoad;
			user.setUserPools(new ArrayList<PoolVo>());
			if(this.poolIds != null) {
				for(int i = 0; i < this.poolIds.length; i++) {
					poolLoad = CoreFacade.getInstance().getPool(Integer.valueOf(this.poolIds[i]));
					user.getUserPools().add(poolLoad);
				}
			}
			
			if(this.user.getAutoPoolVo() == null)
				this.user.setAutoPoolVo(backAutoPool);
			
		} catch (DogmaException e) {
			addMessage(e);
		}
	}
	
	/**
	 * Repeats the include with the reactivate flag, reusing the ids and user left by the previous
	 * include. On failure the user's login is cleared.
	 */
	public void reactivate(HttpServletRequest request) {
		try {
			CoreFacade.getInstance().checkNominatedUsers(request.getSession());
			CoreFacade.getInstance().includeUser(user, profileIds, envIds, poolIds, styles, hierarchyIds, getUserData(request), true);
			
			setOperationComplete();
		}
		catch(DogmaException e) {
			user.setUsrLogin(null);
			addMessage(e);
		}
	}
	
	
	/**
	 * Saves the edited user through updateUser in global mode or updateUserEnv otherwise. Returns
	 * 0 on success and 1 on a DogmaException.
	 */
	public int update(HttpServletRequest request) {
		profileIds = null;
		poolIds = null;
		
		try {
			this.getStep2Data(request);

			user.setUsrLogin(this.login);
			user.setUsrStyle(this.selectedStyle);
			
			if(isModeGlobal())
				CoreFacade.getInstance().updateUser(user, getUserData(request), passwordChanged, profileIds, envIds, poolIds, styles, getUserId(request));
			else
				CoreFacade.getInstance().updateUserEnv(this.getEnvId(request), user, getUserData(request), this.passwordChanged, profileIds, envIds, poolIds, this.styles, hierarchyIds, getUserId(request));
					
			setOperationComplete();
			return 0;
		} 
		catch (DogmaException e) {
			// After a failed save the user is reloaded from the core so the form shows stored
			// data; if that reload also fails, the edited user is kept and the second error is
			// dropped.
			try {
				if(isModeGlobal())
					user = CoreFacade.getInstance().getUser(user.getUsrLogin());
				else
					user = CoreFacade.getInstance().getUserEnv(getEnvId(request), user.getUsrLogin());
			} catch (DogmaException e1) {}
			
			addMessage(e);
			return 1;
		}
	}

	/**
	 * Collects every checked row on the current page, sends them to removeUsers or removeUsersEnv,
	 * and hands the result to processDeleteResult.
	 */
	public void remove(HttpServletRequest request) {
		try {
			Collection<UserVo> forDelete = new ArrayList<UserVo>();
			
			// Row indexes run from 0 to rowsPerPage - 1, matching the chkSel and hidUserId field
			// names on the page.
			for(int iM = 0; iM < this.rowsPerPage; iM++) {
				String selected = request.getParameter("chkSel" + iM);
				if(selected != null && selected.equals("on")) {
					UserVo userVo = new UserVo();
					userVo.setUsrLogin(request.getParameter("hidUserId" + iM));
					
					// The checked login is swapped for the full UserVo from the listed page when
					// one matches; otherwise only the login is sent.
					Collection users = getList();
					if(users != null) {
						for(UserVo usrVo: (Collection<UserVo>)users) {
							if(usrVo.getUsrLogin().equals(userVo.getUsrLogin()))
								userVo = usrVo;
						}
					}
					
					forDelete.add(userVo);
				}
			}
			
			DeleteResultVo deleteResult = null;
			
			if(isModeGlobal())
				deleteResult = CoreFacade.getInstance().removeUsers(forDelete, getUserData(request));
			else
				deleteResult = CoreFacade.getInstance().removeUsersEnv(getEnvId(request), forDelete, getUserData(request));
			
			processDeleteResult(deleteResult);
		}
		catch(DogmaException e) {
			addMessage(e);
		}
	}

	/**
	 * A user with no reg status is new; clearUser always produces one.
	 */
	public boolean isNewUser() {
		if(this.user.getRegStatus() == null)
			return true;
		else
			return false;
	}
		
	/**
	 * Loads the checked user into the bean. If several rows are checked, the last one wins; if
	 * none is, a null login is passed on. It returns false, and marks the operation as not
	 * allowed, when the core finds no user.
	 */
	public boolean getUser(HttpServletRequest request) {
		try {
			UserVo userVo = new UserVo();
			for(int iM = 0; iM < rowsPerPage; iM++) {
				String selected = request.getParameter("chkSel" + iM);
				if(selected != null && selected.equals("on")) {
					userVo.setUsrLogin(request.getParameter("hidUserId" + iM));
					setId(request.getParameter("hidUserId" + iM));
				}
			}
			
			if(isModeGlobal())
			{
				user = CoreFacade.getInstance().getUser(userVo.getUsrLogin());
				// Hierarchy membership is fetched only in global mode.
				this.inHierarchy = CoreFacade.getInstance().isUserInHierarchy(userVo.getUsrLogin());
			}
			else
				user = CoreFacade.getInstance().getUserEnv(getEnvId(request), userVo.getUsrLogin());
			
			if(this.user != null)
				this.login = this.user.getUsrLogin();
			
			if(user == null)
				setOperationNotAllow();
			
			return user != null;
		}
		catch(DogmaException e) {
			addMessage(e);
		}
		return false;
	}
	
	/**
	 * Static lookup by the objId parameter; any exception yields an empty UserVo and no message is
	 * recorded.
	 */
	public static UserVo getUserInfo(HttpServletRequest request) {
		try 
		{
			String usrLogin = request.getParameter("objId");
			return CoreFacade.getInstance().getUser(usrLogin);
		} 
		catch (Exception e) 
		{
			
			return new UserVo();
		}
		
	}
		
	/**
	 * Clones the source user under the login, name, password, comments and email from the form. It
	 * returns 0 on success, 2 when cloneUser returns 1 (reported with msgUsuExiBor), and 1 on a
	 * DogmaException.
	 */
	public int clone(HttpServletRequest request) {
		// The source is captured only on the first attempt, before the user's login is overwritten
		// below, so retries still clone from the original.
		if("".equals(cloneSourceLogin))
			cloneSourceLogin = new String(this.user.getUsrLogin());
		
		try {
			
			CoreFacade.getInstance().checkNominatedUsers(request.getSession());

			// This is the same object as the user field, not a copy, so the edits below change the
			// bean's user directly.
			UserVo newUsrVo = this.user;
			
			newUsrVo.setUsrLogin(request.getParameter("txtUsrLogin").toLowerCase());
			newUsrVo.setUsrName(request.getParameter("txtName"));
				// The password is digested together with the new login, so the digest depends on
				// both values.
				newUsrVo.setUsrPassword(CryptUtils.makePasswordDigest(newUsrVo.getUsrLogin(), request.getParameter("txtPwd")));
			newUsrVo.setUsrComments(request.getParameter("txtComments"));
			newUsrVo.setUsrEmail(request.getParameter("txtEmail"));
			
			int retVal = CoreFacade.getInstance().cloneUser(cloneSourceLogin, newUsrVo, getUserData(request), false);
			if(retVal == 1)
			{
				ErrMessageVo errVo = new ErrMessageVo();
				errVo.setMsg("msgUsuExiBor");
				ArrayList<String> params = new ArrayList<String>();
				params.add(this.user.getUsrLogin());
				errVo.setParams(params);
				addMessage(errVo);
				
				
				return 2;
			}
			else
			{
				cloneSourceLogin = "";
				setOperationComplete();
				return 0;
			}
		}
		catch(DogmaException e) {
			// On an exception the login is set back to the source so the form shows the source
			// user again.
			this.user.setUsrLogin(this.cloneSourceLogin);
			addMessage(e);
			return 1;
		}
	}
	
	/**
	 * Retries the last clone with the reactivate flag, using the stored source and the user edited
	 * by clone. On failure the user's login is cleared.
	 */
	public void reactivateClone(HttpServletRequest request) {
		try {
			CoreFacade.getInstance().cloneUser(cloneSourceLogin, this.user, getUserData(request), true);
			
			setOperationComplete();
		}
		catch(DogmaException e) {
			user.setUsrLogin(null);
			addMessage(e);
		}
	}

	/**
	 * Loads dependencies for the checked row; if several are checked, the last one wins. The
	 * environment id is null in global mode.
	 */
	public void calculateDependencies(HttpServletRequest request) {
		try {
			for(int iM = 0; iM < rowsPerPage; iM++) {
				String selected = request.getParameter("chkSel" + iM);
				if(selected != null && selected.equals("on")) {
					this.dependencies = CoreFacade.getInstance().getUserDependencies(request.getParameter("hidUserId" + iM), this.isModeGlobal()?null:getEnvId(request));
					setId(request.getParameter("hidUserId" + iM));
				}
			}
		}
		catch(DogmaException e) {
			addMessage(e);
		}
	}

	/**
	 * Loads the extra user information for the checked row; if several are checked, the last one
	 * wins.
	 */
	public void calculateAdInformation(HttpServletRequest request) {
		try {
			for(int iM = 0; iM < rowsPerPage; iM++) {
				String selected = request.getParameter("chkSel" + iM);
				if(selected != null && selected.equals("on")) {
					this.adInformation = CoreFacade.getInstance().getUsrAdInformation(request.getParameter("hidUserId" + iM));
					setId(request.getParameter("hidUserId" + iM));
				}
			}
		}
		catch(DogmaException e) {
			addMessage(e);
		}
	}
	
	public Collection<BasicVo> getDependencies() {
		return this.dependencies;
	}
	
	public String getPoolsXML(String usrLogin, String ticket) {
		return this.getPoolsXML(usrLogin, ticket, null);
	}
	
	/**
	 * The second argument turns into a boolean only for the text "true", in any case. Environments
	 * come from the loaded user. On error the result is an empty string.
	 */
	public String getPoolsXML(String usrLogin, String ticket, String oPoolId) {
		try {
			return CoreFacade.getInstance().getPoolsXML(usrLogin, this.user.getUserEnvironments(), "true".equalsIgnoreCase(ticket), oPoolId);
		}
		catch(DogmaException e) {
			addMessage(e);
		}
		return "";
	}
	
	/**
	 * Same pattern as getPoolsXML for profiles, with no pool id.
	 */
	public String getProfilesXML(String usrLogin, String ticket)
	{
		try {
			return CoreFacade.getInstance().getProfilesXML(usrLogin, this.user.getUserEnvironments(), "true".equalsIgnoreCase(ticket));
		}
		catch(DogmaException e) {
			addMessage(e);
		}
		return "";
	}
	
	public UserFilterVo getFilter() {
		return filter;
	}
	
	/**
	 * Returns an empty list instead of null when the core throws.
	 */
	public Collection<CalendarVo> getCalendars()
	{
		try 
		{
			return CoreFacade.getInstance().getAllCalendars();
		} 
		catch (DogmaException e) 
		{
			addMessage(e);
		}
		return new ArrayList<CalendarVo>();
	}
	
	
	/**
	 * A null login asks for every profile; any other login asks for that user's profiles. An error
	 * gives an empty string.
	 */
	public String getUserProfilesXML(String usrLogin) {
		try {
			if(usrLogin == null)
				return CoreFacade.getInstance().getAllProfilesXML();
			else
				return CoreFacade.getInstance().getUserProfilesXML(usrLogin); 
		}
		catch(DogmaException e) {
			addMessage(e);
		}
		return "";
	}
	
	/**
	 * A null login asks for every environment; any other login asks for that user's. An error
	 * gives an empty string.
	 */
	public String getUserEnvsXML(String usrLogin) {
		try {
			if(usrLogin == null) 
				return CoreFacade.getInstance().getAllEnvsXML();
			else
				return CoreFacade.getInstance().getUserEnvsXML(usrLogin); 
		}
		catch(DogmaException e) {
			addMessage(e);
		}
		return "";
	}

	/**
	 * A null login asks for every pool; any other login asks for that user's. An error gives an
	 * empty string.
	 */
	public String getUserPoolsXML(String usrLogin) {
		try {
			if(usrLogin == null)
				return CoreFacade.getInstance().getAllPoolsXML(); 
			else
				return CoreFacade.getInstance().getUserPoolsXML(usrLogin); 
		}
		catch(DogmaException e) {
			addMessage(e);
		}
		return "";
	}
	
	public void setFilter(HttpServletRequest request) {
		filter.setFilter(request);
	}

	public void setOrderBy(HttpServletRequest request) {
		filter.setOrderBy(request);
	}

	public UserVo getUserVo() {
		return user;
	}

	/**
	 * The new user has no reg status, so confirm will include it; the auto pool is created up
	 * front for gotoStep2 and getStep2Data, and a null login makes getUsrStyles return null.
	 */
	public void clearUser() {
		user = new UserVo();
		user.setAutoPoolVo(new PoolVo());
		login = null;
	}
	
	public boolean isModeGlobal() {
		return this.modeGlobal;
	}

	public void setModeGlobal(boolean modeGlobal) {
		this.modeGlobal = modeGlobal;
	}
	
	/**
	 * Writes the loaded dependencies as CRLF-separated text, grouped under labelled headings. Each
	 * has* flag is true while its heading is still due, and the first item of a group writes a
	 * blank line, the heading and then its own line. A UserVo item resets the instance, process,
	 * document and message-pool flags but not the entity or process-element ones. For example, Doc
	 * A, Doc B, a UserVo, Doc C gives heading, A, B, heading, C. Unknown types are skipped, and a
	 * null or empty list gives an empty string.
	 */
	public String exportDepsTxt(HttpServletRequest request, String labelSet) {
		StringBuffer result = new StringBuffer();
		Collection<BasicVo> dependencies = this.getDependencies();
		
		if(dependencies != null && dependencies.size() > 0){
			
			boolean hasInstance = true;
			boolean hasProc = true;
			boolean hasEntity = true;
			boolean hasDoc = true;
			boolean hasMsgPool = true;
			boolean hasProElement = true;

			for(Object obj: dependencies)
			{
				if(obj instanceof ProEleInstanceDepVo)
				{
					if(hasInstance)
					{
						result.append("\r\n");
						result.append(LabelManager.getName(labelSet, "sbtDepInsTar") + ":");
						hasInstance = false;
						result.append("\r\n");
					}
					
					// A null ProNameNum is passed as null; otherwise it is parsed with
					// Integer.valueOf, and the identification is shown in parentheses before the
					// task label.
					result.append(" - " + ((ProEleInstanceDepVo)obj).getEnvName() + " - " + LabelManager.getName(labelSet, "lblPro") + ": " + ((ProEleInstanceDepVo)obj).getProName() + " ( " + ProInstanceVo.getEntityIdentification(((ProEleInstanceDepVo)obj).getProNamePre(), ((ProEleInstanceDepVo)obj).getProNameNum() == null ? null : Integer.valueOf(((ProEleInstanceDepVo)obj).getProNameNum()), ((ProEleInstanceDepVo)obj).getProNamePos()) + " ) " + LabelManager.getName(labelSet, "lblEjeTar") + ": " + ((ProEleInstanceDepVo)obj).getTskName());
					result.append("\r\n");
				}
				else if(obj instanceof ProElementDepVo)
				{
					if(hasProElement)
					{
						result.append("\r\n");
						result.append(LabelManager.getName(labelSet, "sbtDepConPro") + ":");
						hasProElement = false;
						result.append("\r\n");
					}
					
					result.append(" - " + ((ProElementDepVo)obj).getEnvName() + " - " + LabelManager.getName(labelSet, "lblPro") + ": " + ((ProElementDepVo)obj).getProName() + " - " + LabelManager.getName(labelSet, "lblEjeTar") + ": " + ((ProElementDepVo)obj).getTskName());
					result.append("\r\n");
				}
				else if(obj instanceof DocumentVo)
				{
					if(hasDoc)
					{
						result.append("\r\n");
						result.append(LabelManager.getName(labelSet, "sbtDepDoc") + ":");
						hasDoc = false;
						result.append("\r\n");
					}
					
					result.append(" - " + ((DocumentVo)obj).getEnvName() + " - " + ((DocumentVo)obj).getDocName());
					result.append("\r\n");
				}
				else if(obj instanceof UserVo)
				{
					hasInstance = true;
					hasProc = true;
					hasDoc = true;
					hasMsgPool = true;
				}
				else if(obj instanceof ProInstanceVo)
				{
					if(hasProc)
					{
						result.append("\r\n");
						result.append(LabelManager.getName(labelSet, "sbtDepInsPro") + ":");
						hasProc = false;
						result.append("\r\n");
					}
					
					result.append(" - " + ((ProInstanceVo)obj).getIdentification() + " (" + ((ProInstanceVo)obj).getProName() + ")");
					result.append("\r\n");
				}
				else if(obj instanceof BusEntInstanceVo)
				{
					if(hasEntity)
					{
						result.append("\r\n");
						result.append(LabelManager.getName(labelSet, "sbtDepInsBusEnt") + ":");
						hasEntity = false;
						result.append("\r\n");
					}
					
					result.append(" - " + ((BusEntInstanceVo)obj).getEntityIdentification() + " (" + ((BusEntInstanceVo)obj).getBusEntName() + ")");
					result.append("\r\n");
				}
				else if(obj instanceof EnvMsgPoolVo)
				{
					if(hasMsgPool)
					{
						result.append("\r\n");
						result.append(LabelManager.getName(labelSet, "sbtDepMenAmb") + ":");
						hasMsgPool = false;
						result.append("\r\n");
					}
					
					result.append(" - " + ((EnvMsgPoolVo)obj).getEnvName());
					result.append("\r\n");
				}
			}
		}
		
		return result.toString();
	}

	public Collection<BasicVo> getAdInformation() {
		return adInformation;
	}

	public void setAdInformation(Collection<BasicVo> adInformation) {
		this.adInformation = adInformation;
	}
	
	public boolean isInHierarchy() {
		return this.inHierarchy;
	}

	/**
	 * Returns null until a login is known, either from step one or from getUser.
	 */
	public Collection<UsrStylesVo> getUsrStyles() throws DogmaException {
		if(this.login != null)
			return CoreFacade.getInstance().getUserStyles(this.login);
		return null;
	}
	
	/**
	 * True only when the stored user has a non-empty style and the session's style is null or
	 * different. For example, stored "dark" with session null gives true; an empty stored style
	 * gives false.
	 */
	public boolean needToReloadStyle(HttpServletRequest request) throws DogmaException {
		UserVo currentUser = CoreFacade.getInstance().getUser(this.getUserData(request).getUserId());
		if (currentUser.getUsrStyle() != null
			&& !"".equals(currentUser.getUsrStyle())
			&& (getUserData(request).getUserStyle() == null
				|| !this.getUserData(request).getUserStyle().equals(currentUser.getUsrStyle())))
			return true;
		return false;
	}
	
	/**
	 * Writes every user, in global mode or for the current environment, to a session-named .xls
	 * file in temp storage, replacing that session's earlier export, and returns the path even
	 * when writing failed. It builds its own UserFilterVo, so the bean's filter and sort order are
	 * not applied.
	 */
	public String exportUsersExcel(HttpServletRequest request) {
		Integer idLanValue = this.getUserData(request).getLabelSetId(),
				idLangValue = this.getUserData(request).getLangId();
		
		String path = Parameters.TMP_FILE_STORAGE + '/' + (request.getSession().getId())+".xls";
		int rowNum = 0;

		try {
			WritableCellFormat colFormat = new WritableCellFormat();
			colFormat.setBackground(Colour.BLACK);
			
			WorkbookSettings wbSettings = new WorkbookSettings();
			// The jxl workbook settings carry an explicit locale instead of the default one.
			wbSettings.setLocale(new Locale("en", "EN"));
			
			WritableWorkbook workbook = Workbook.createWorkbook(new File(path), wbSettings);
			String labelWorksheetName = this.isModeGlobal()?"titUsu":"titUsuEnv"; 
			WritableSheet sheet = workbook.createSheet(LabelManager.getName(idLanValue, idLangValue, labelWorksheetName), 0);
			
			try {
				Collection<UserVo> dat = null;

				UserFilterVo filter = new UserFilterVo();
				
				if(this.isModeGlobal()) 
				{
					filter.setGlobal(true);
					// Rows 1 to 9999999 are requested, so a single call returns up to that many
					// users.
					dat = (Collection<UserVo>) CoreFacade.getInstance().getUsersList(1, 9999999, filter).getData();
				}
				else
				{
					filter.setGlobal(false);
					filter.setEnvId(this.getEnvironmentId());
					dat = (Collection<UserVo>) CoreFacade.getInstance().getUsersList(1, 9999999, filter).getData();
				}
				
				// The header row uses the black-background format; data rows use the default
				// format.
				sheet.addCell(new Label(0, rowNum, com.st.util.labels.LabelManager.getName(idLanValue, idLangValue, "lblLog"), colFormat));
				sheet.addCell(new Label(1, rowNum, com.st.util.labels.LabelManager.getName(idLanValue, idLangValue, "lblNom"), colFormat));
				sheet.addCell(new Label(2, rowNum, com.st.util.labels.LabelManager.getName(idLanValue, idLangValue, "lblEma"), colFormat));
				sheet.addCell(new Label(3, rowNum, com.st.util.labels.LabelManager.getName(idLanValue, idLangValue, "lblCom"), colFormat));
				sheet.addCell(new Label(4, rowNum, com.st.util.labels.LabelManager.getName(idLanValue, idLangValue, "lblPool"), colFormat));
				sheet.addCell(new Label(5, rowNum, com.st.util.labels.LabelManager.getName(idLanValue, idLangValue, "lblProfile"), colFormat));

				rowNum++;
				
				if(dat != null) 
				{
					for(UserVo usrVo: dat)
					{
						String login = usrVo.getUsrLogin();
						sheet.addCell(new Label(0, rowNum, login));
						sheet.addCell(new Label(1, rowNum, usrVo.getUsrName()));
						sheet.addCell(new Label(2, rowNum, usrVo.getUsrEmail()));
						sheet.addCell(new Label(3, rowNum, usrVo.getUsrComments()));
						
						Collection<PoolVo> pools = CoreFacade.getInstance().getUserPools(login);
						if(pools != null)
						{
							String csvPools = "";
							for(PoolVo authPool: pools)
							{
								// A pool whose name equals the user's login is left out of the
								// list.
								if(login.equals(authPool.getPoolName()))
									continue;
								
								// The separator goes only between names: pools A and B give "A,
								// B".
								if(csvPools.length() > 0)
									csvPools += ", ";
								csvPools += authPool.getPoolName();
							}
							
							sheet.addCell(new Label(4, rowNum, csvPools));
						}
						
						Collection<ProfileVo> profiles = CoreFacade.getInstance().getUserProfiles(login);
						if(profiles != null)
						{
							String csvProfiles = "";
							for(ProfileVo authProfile: profiles)
							{
								if(csvProfiles.length() > 0)
									csvProfiles += ", ";
								csvProfiles += authProfile.getPrfName();
							}
							
							sheet.addCell(new Label(5, rowNum, csvProfiles));
						}
						
						rowNum++;
					}
				}

			}
			catch(DogmaException e) {
				addMessage(e);
				// When fetching fails, the error text goes in column 0 of the next free row and
				// the workbook is still written.
				sheet.addCell(new Label(0, rowNum, "ERROR: " + e.getMessage()));
			}
			
			workbook.write(); 
			workbook.close();
		}
		catch(WriteException e) {
			addMessage(new DogmaException(e));
		} 
		catch (IOException e) {
			addMessage(new DogmaException(e));
		}
		
		return path;
	}
	
	/**
	 * Stores the uploaded sheet, then imports it. If nothing was uploaded, it records the upload
	 * error and returns false.
	 */
	public boolean doUpload(HttpServletRequest request) {
		
		UploadDataX udata = uploadDocument(request, request.getSession().getId());

		if (udata != null) {
			return doUploadFile(request, udata);
		}
		else {
			addMessage("ErrorConstants.UNABLE_TO_UPLOAD_FILE");
			return false;
		}
		
	}
	
	protected UploadDataX uploadDocument(HttpServletRequest request, String sessId) {
		return uploadDocument(request, sessId, false);
	}

	/**
	 * Saves the txtUpload file into temp storage with no size limit, creating the folder if
	 * needed; doRequest chooses uploadWithRequest over upload. A stored file that carries an
	 * exception is reported but still returned, while any other exception is logged and gives
	 * null.
	 */
	protected UploadDataX uploadDocument(HttpServletRequest request, String sessId, boolean doRequest) {
		UploadDataX udata = null;
		try {
			UploadBeanX ub = new UploadBeanX();
			udata = new UploadDataX();
			
			String folderstore = Parameters.TMP_FILE_STORAGE;
			
			ub.setFolderstore(folderstore);
			
			File _fo = new File(folderstore);
			if (!_fo.exists()) {
				_fo.mkdirs();
			}

			ArrayList<com.talvalor.vo.FileVo> entryIds = new ArrayList<com.talvalor.vo.FileVo>();
			ub.setFilesizelimit(UploadBeanX.NO_MAX_FILE_SIZE);
			
			if (doRequest) {
				// doUploadFile rebuilds the stored name as session id, "$$" and original file
				// name, so the id and separator passed here must match it.
				udata = ub.uploadWithRequest(request, "txtUpload", sessId, "$$", entryIds);
			}
			else {
				udata = ub.upload(request, "txtUpload", sessId, "$$", entryIds);
			}
			
			if (udata != null) {
				if (udata.getException() != null) {
					addMessage(udata.getException());
				}
			} else {
				addMessage("ErrorConstants.UNABLE_TO_UPLOAD_FILE");
				udata = null;
			}
			
		} catch (Exception e) {
			udata = null;
			Log.error("Error found: " + StringUtil.toString(e));
		}
		return udata;
	}
	
	/**
	 * Imports the stored upload and marks the operation complete only when the import succeeds.
	 */
	protected boolean doUploadFile (HttpServletRequest request, UploadDataX uploadData)
	{
		
		String filename = uploadData.getFileName(); 
		
		filename=request.getSession().getId()+"$$"+filename;
		
		String pwdRes = request.getParameter("chkPwdReset");
		boolean pwdReset = false;
		
		// Here the reset box counts only when its value is exactly "true", unlike gotoStep2 where
		// being present is enough.
		if ("true".equals(pwdRes)) {
			pwdReset = true;
		}
		

		if(importUsersFromExcel(filename, this.getUserData(request), pwdReset)) 
		{
			setOperationComplete();
			return true;
		}
		return false;
	}
	
	/**
	 * Reads the first sheet, skips its first row as a header, and checks every data row before
	 * saving anything. Any invalid value makes it return false with nothing imported. Columns are
	 * login, name, email, comments, pools and profiles, and valid rows are collected into four
	 * parallel lists, so index i refers to the same user in each.
	 */
	private boolean importUsersFromExcel(String excelFileName, UserData udata, boolean pwdReset) 
	{
		try
		{
			File file = new File(Parameters.TMP_FILE_STORAGE + File.separator + excelFileName);
			Collection<ArrayList<String>> rows = readExcelRows(file);
			
			// Counts data rows only, starting at 1, so messages give the row's position after the
			// header.
			int rowCount = 1;
			boolean header = true, 
					success = true;
			
			ArrayList<UserVo>users = new ArrayList<UserVo>();
			ArrayList<String[]> profiles = new ArrayList<String[]>();
			ArrayList<String[]> environments = new ArrayList<String[]>();
			ArrayList<String[]> pools = new ArrayList<String[]>();
			for (ArrayList<String> row: rows) {
				if (header) {
					header = false;
				} else {
					UserVo userdata = new UserVo();
					String[] userprofiles = null;
					String[] environmentIds = null;
					String[] userpools = null;
					if(row.size() > 0)
					{
						String usrLogin = (row.get(0)).toLowerCase();
						
						userdata.setUsrLogin(usrLogin);
						
						// The pattern allows lowercase letters, digits and underscore, and the
						// length must not exceed 20; "J.Smith" becomes "j.smith" and fails on the
						// dot.
						if("".equals(usrLogin) || !usrLogin.matches("[a-z[0-9[_]]]+") || usrLogin.length() > 20)
						{
							Collection<String> params = new ArrayList<String>();
							params.add(String.valueOf(rowCount));
							params.add(usrLogin);
							this.addMessage("msgUsrInvLoginFromExcel", params);
							success = false;
						}						
					}
					
					if(row.size() > 1)
					{
						String usrName = row.get(1);
						userdata.setUsrName(usrName);
						
						// The name must be non-empty and at most 50 characters; the email below
						// may be empty but must also stay within 50.
						if("".equals(usrName) || usrName.length() > 50)
						{
							Collection<String> params = new ArrayList<String>();
							params.add(String.valueOf(rowCount));
							params.add(usrName);
							this.addMessage("msgUsrInvNameFromExcel", params);
							success = false;
						}						
					}

					if(row.size() > 2)
					{
						String usrEmail = row.get(2);
						userdata.setUsrEmail(usrEmail);
						
						if(usrEmail.length() > 50)
						{
							Collection<String> params = new ArrayList<String>();
							params.add(String.valueOf(rowCount));
							params.add(usrEmail);
							this.addMessage("msgUsrInvEmailFromExcel", params);
							success = false;
						}						
					}
					
					if(row.size() > 3)
					{
						String comments = row.get(3);
						userdata.setUsrComments(comments);
						
						if(comments.length() > 255)
						{
							Collection<String> params = new ArrayList<String>();
							params.add(String.valueOf(rowCount));
							params.add(comments);
							this.addMessage("msgUsrInvCommentFromExcel", params);
							success = false;
						}						
					}
					
					if(row.size() > 4)
					{
						// Spaces are removed before splitting, so "ops, qa" becomes OPS and QA; an
						// empty item such as in "a,,b" fails the pattern.
						String csvPools = row.get(4).replace(" ", "");
							
						if(!"".equals(csvPools))
						{
							userpools = csvPools.split(","); 
							
							for(int i = 0; i < userpools.length; i++)
							{
								userpools[i] = userpools[i].toUpperCase();
								if(!userpools[i].matches("[A-Z[0-9[_]]]+") || userpools[i].length() > 50)
								{
									Collection<String> params = new ArrayList<String>();
									params.add(String.valueOf(rowCount));
									params.add(userpools[i]);
									this.addMessage("msgPoolInvalidName", params);
									success = false;
								}
							}
						}
					}

					if(row.size() > 5)
					{
						String csvProfiles = row.get(5).replace(" ", "");
							
						if(!"".equals(csvProfiles))
						{
							userprofiles = csvProfiles.split(","); 
							
							for(int i = 0; i < userprofiles.length; i++)
							{
								userprofiles[i] = userprofiles[i].toUpperCase();
								if(!userprofiles[i].matches("[A-Z[0-9[_]]]+") || userprofiles[i].length() > 50)
								{
									Collection<String> params = new ArrayList<String>();
									params.add(String.valueOf(rowCount));
									params.add(userprofiles[i]);
									this.addMessage("msgPrfInvalidName", params);
									success = false;
								}
							}
						}
					}
						
					
					userdata.setFlagValue(UserVo.FLAG_OCULTAR, false);
					
					userdata.setFlagValue(UserVo.FLAG_DISABLED, false);
					userdata.setFlagValue(UserVo.FLAG_DISABLED_LOGIN_FAIL, false);
					userdata.setFlagValue(3, pwdReset);
					userdata.setFlagValue(4, false);

					// imported users start with their login as password
					userdata.setUsrPassword(userdata.getUsrLogin());
					
					// Environment mode ties each user to the current environment only; global mode
					// sets the all-environments flag and passes a null environment list.
					if(!this.isModeGlobal())
					{
						userdata.setFlagValue(UserVo.FLAG_ALL_ENV, false);
						environmentIds = new String [1];
						environmentIds[0] = String.valueOf(this.getEnvironmentId());
					}
					else
					{
						userdata.setFlagValue(UserVo.FLAG_ALL_ENV, true);
					}
					
					
					// A row with no cells is reported as invalid and adds no entry to the lists.
					if(row.size() > 0)
					{
						users.add(userdata);
						profiles.add(userprofiles);
						environments.add(environmentIds);
						pools.add(userpools);
					}
					else
					{
						Collection<String> params = new ArrayList<String>();
						params.add(String.valueOf(rowCount));
						this.addMessage("msgInvalidRow", params);
						success = false;
					}
					rowCount++;
				}
			}
			
			if(!success)
				return false;
			
			// Called only when every row passed; the false matches the non-reactivating include.
			CoreFacade.getInstance().includeUsersFromExcel(users, profiles, environments, pools, udata, false);
			
			return true;
		}
		catch(DogmaException e)
		{
			this.addMessage(e);
			return false;
		}
	}
	
	/**
	 * Turns each row of the first sheet into a list of cell strings, kept in iteration order
	 * rather than by column index. An IOException is wrapped in a DogmaException.
	 */
	private Collection<ArrayList<String>> readExcelRows(File excelFile) throws DogmaException
	{
		Collection<ArrayList<String>> rows = new ArrayList<ArrayList<String>>();
		
		try 
		{
			HSSFWorkbook workBook = new HSSFWorkbook(new FileInputStream(excelFile));
			HSSFSheet sheet = workBook.getSheetAt(0);
			HSSFRow row;
			
			Iterator rowIterator = sheet.rowIterator();
			while (rowIterator.hasNext()) {
				row = (HSSFRow) rowIterator.next();
				
				ArrayList<String> rowValues = new ArrayList<String>();
				Iterator cellIterator = row.cellIterator();
				while (cellIterator.hasNext())
				{
					HSSFCell cell = (HSSFCell) cellIterator.next();
					if(cell != null)
						rowValues.add(cell.getStringCellValue());
				}
				
				rows.add(rowValues);
				
			}
		}
		catch(IOException ioe)
		{
			throw new DogmaException(ioe);
		} 
		
		return rows;
	}
	
}
