/*
 * Administers user records for a back-office web screen. It lists and filters users, creates,
 * edits, clones, deletes, locks, unlocks and reactivates them, exports the list to an .xls file,
 * imports users from an uploaded .xls file and attaches a profile image. A single editedUser, set
 * up by canCreate, canUpdate or canClone, is the shared state: the tree-view XML builders read it,
 * and confirm, confirmClone, clone and the image upload fill it before it goes to CoreFacade. In
 * listing, loading, deleting, saving and the tree views, modeGlobal chooses between the global
 * CoreFacade calls and the environment-scoped ones that take the environment id from the session's
 * UserData. Both upload flows take two steps: an upload call stores the received file path in a
 * field, and the matching status call uses that path once the upload listener reports completion.
 */
package biz.lanrevik.apia.web.bean.administration;

import biz.lanrevik.apia.utils.AES;
import biz.lanrevik.apia.vo.DeleteResultVo;
import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.web.bean.BasicUploadBean;
import biz.lanrevik.apia.web.bean.BasicUploadImageBean;
import biz.lanrevik.apia.web.bean.IUploadBean;
import biz.lanrevik.apia.web.bean.IUploadImageBean;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxAction;
import biz.lanrevik.apia.xml.ajax.AjaxButton;
import biz.lanrevik.apia.xml.ajax.AjaxCell;
import biz.lanrevik.apia.xml.ajax.AjaxElement;
import biz.lanrevik.apia.xml.ajax.AjaxElementFactory;
import biz.lanrevik.apia.xml.ajax.AjaxForm;
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
import biz.lanrevik.apia.xml.ajax.AjaxParam;
import biz.lanrevik.apia.xml.ajax.AjaxRow;
import biz.lanrevik.apia.xml.ajax.AjaxTable;
import biz.lanrevik.apia.xml.ajax.AjaxText;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.http.upload.HttpServletRequestFile;
import biz.lanrevik.sdk.http.upload.HttpServletRequestFileException;
import biz.lanrevik.sdk.util.BooleanUtils;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.util.StringUtil;
import biz.lanrevik.sdk.xml.BaseXml;

import com.tortezo.core.CoreFacade;
import com.talvalor.Configuration;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.PoolHierarchy;
import com.talvalor.UserData;
import com.talvalor.business.DocumentService;
import com.talvalor.business.DocumentValidatorFactory;
import com.talvalor.vo.EnvironmentVo;
import com.talvalor.vo.ErrMessageVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.OrganizationalRoleVo;
import com.talvalor.vo.PoolVo;
import com.talvalor.vo.ProfileVo;
import com.talvalor.vo.UserVo;
import com.talvalor.vo.UsrPoolVo;
import com.talvalor.vo.UsrProfileVo;
import com.talvalor.vo.UsrStylesVo;
import com.talvalor.vo.filter.UserFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.util.CryptUtils;
import com.st.util.labels.LabelManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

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

/**
 * Manage users beans, include users administration.
 */
public class UsersBean extends BasicAdminBean<UserVo> implements IUploadBean, IUploadImageBean {
	
	// Serial UID
	private static final long serialVersionUID = -992474056680698677L;
	
	/**
	 * Names of the request parameters and XML elements exchanged with the client pages.
	 * fillEditionFromRequest, fillCloneFromRequest and confirm read form fields under these names.
	 * The tree-view builders use each singular/plural pair as the element name and the child key
	 * under the "result" root.
	 */
	private static final String PARAM_LOCK_COMMENTS = "lockComments";	
	private static final String PARAM_FILE = "file";
	private static final String PARAM_ENVIRONMENT = "environment";
	private static final String PARAM_ENVIRONMENTS = "environments";
	private static final String PARAM_POOL = "pool";
	private static final String PARAM_POOLS = "pools";
	private static final String PARAM_PROFILE = "profile";
	private static final String PARAM_PROFILES = "profiles";
	private static final String PARAM_ORG_ROLE = "orgRole";
	private static final String PARAM_ORG_ROLES = "orgRoles";
	private static final String PARAM_STYLE = "style";
	private static final String PARAM_STYLES = "styles";
	private static final String PARAM_DEFAULT_STYLE = "defaultStyle";
	public static final String PARAM_USR_LOGIN = "usrLogin";
	public static final String PARAM_USR_LONG_LOGIN = "usrLongLogin";
	public static final String PARAM_USR_NAME = "usrName";
	public static final String PARAM_ALT_LOGIN = "usrAltLogin";
	public static final String PARAM_USR_EMAIL = "usrEmail";
	public static final String PARAM_USR_COMMENTS = "usrComments";
	private static final String PARAM_USR_CERT_ID = "usrCertId";
	private static final String PARAM_CHK_RESET_LAST_LOGIN = "chkResetLastLogin";
	public static final String PARAM_USR_PASSWORD = "usrPwd";
	public static final String PARAM_USR_NOT_ACT = "usrNotAct";
	private static final String PARAM_USR_DESC_BLOCK = "usrDescBlock";
	private static final String PARAM_USR_RESET_PWD = "usrResetPwd";
	private static final String PARAM_USR_PWD_NEV_EXP = "usrPwdNevExp";
	private static final String PARAM_USR_WS = "usrWS";
	private static final String PARAM_ENV_USR_STYLE = "envUsrStyle";
	private static final String PARAM_COMBO_DEFAULT_STYLE = "comboDefaultStyle";
	
	/**
	 * Simulation settings of the user's auto pool. fillEditionFromRequest copies them onto
	 * editedUser's auto PoolVo, and creates that PoolVo first when the user has none.
	 */
	private static final String PARAM_USR_SIM_POOL_TYPE = "usrSimPoolType";
	private static final String PARAM_USR_SIM_CAL = "usrSimCal";
	private static final String PARAM_USR_SIM_POOL_COST_H = "usrSimPoolCostH";
	private static final String PARAM_USR_SIM_POOL_COST_F = "usrSimPoolCostF";
	
	// Mode global or intra environment selected.
	protected boolean modeGlobal = true;
	
	/**
	 * Set to true by canCreate and to false by canUpdate. confirm reads it to choose between
	 * includeUser for a new user and updateUser/updateUserEnv for an existing one.
	 */
	private boolean createMode = true;
	
	/**
	 * Set only by canUpdate in global mode, from CoreFacade.isUserInHierarchy. A load in
	 * environment mode leaves whatever the last global load stored, and isInHierarchy exposes that
	 * value.
	 */
	private boolean inHierarchy = false;
	
	/**
	 * Login of the user loaded by canClone. confirmClone passes it to cloneUser as the source,
	 * because by then editedUser already carries the new login typed in the clone form.
	 */
	private String cloneSourceLogin = null;
	
	// Currently edited users parameters
    private UserVo editedUser = null;
    
    // Selected file on upload process
    private String uploadedFilePath = null;
    
    // Selected image on upload process
    private String uploadedImagePath = null;
    
    // Automatic reset of user passwords on upload process
    private boolean resetPwdOnUpload = false;
	
    // Password loaded with the edited user, kept when no new password is sent
	private String originalPassword = null;
	
	/**
	 * Captured from the session's UserData in init and exposed only through
	 * getCurrentEnvironmentId. The other methods read the environment from UserData on each call
	 * instead.
	 */
	private Integer currentEnvironmentId = null;
	
	/**
	 * Org-unit admin flag as loaded by canUpdate. confirm compares it with the submitted flag and
	 * calls removeUserFromOrgUnits for the session environment when the flag went from true to
	 * false.
	 */
	private boolean originalAllowOrgUnit = false;
	
	// Login of the user being cloned, restored on the edited user when cloning fails
	private String savedLogin = "";

	/**
	* Returns true if we are in a insertion mode
	*/
    public boolean isModeCreate() {
    	return this.createMode;	
    }	
    
    /**
	* Modifies the insertion indicator
	* @param modeCreate Insertion indicator
	*/
    public void setModeCreate(boolean modeCreate) {
    	this.createMode = modeCreate;
    }	
    
	/**
	* Constructor.
	* @param parameterIdentifier Parameter name
	*/
	public UsersBean(String parameterIdentifier) {
		super(parameterIdentifier);
	}
	
	/**
	* Builds an XML with the environments that are associated with a user.
	*/
	private Xml buildEnvironmentsXml(HttpServletRequestResponse requestResponse) {
		
        // Each environment becomes an "environment" element with its name as text and its id as a
        // string, added under the "environments" key of a "result" root. A user with no
        // environments yields an empty root.
        Xml xmlEnvironments = new Xml("result");
		
		if(CollectionUtil.notEmpty(editedUser.getUserEnvironments()))
		for(EnvironmentVo environmentVo : editedUser.getUserEnvironments()) {
			
			Xml xmlEnvironment = new Xml(PARAM_ENVIRONMENT);
	            
			xmlEnvironment.addProperty("text", (Object) environmentVo.getEnvName());	
			xmlEnvironment.addProperty("id", (Object) String.valueOf(environmentVo.getEnvId().intValue()));
	            
			xmlEnvironments.addChild(PARAM_ENVIRONMENTS, xmlEnvironment);			
		}
		
		return xmlEnvironments;
	}	
	
	/**
	* Builds an XML con los pools generados del usuario
	*/
	private Xml buildGenPoolsXml(HttpServletRequestResponse requestResponse) {
		
        // Reads the user's pool links from the core and loads the full PoolVo for every link to
        // get its name and id. Only the links that pass the flag check below are emitted.
        Xml xmlPools = new Xml("result");
		
        try {
            // Obtenemos los pools del usuario
            Collection<UsrPoolVo> vec = CoreFacade.getInstance().getUsrPoolsForUser(editedUser.getUsrLogin());
            
            for(UsrPoolVo poolVo : vec) {
            	
            	PoolVo poolVo2 = CoreFacade.getInstance().getPool(poolVo.getPoolId());
            	
            	//Verifico que sea generado
            	if(poolVo.getFlagValue(2)) {
            			
                	Xml xml = new Xml(PARAM_POOL);
                	
                	xml.addProperty("text", (Object) poolVo2.getPoolName());
                	xml.addProperty("id", (Object) String.valueOf(poolVo2.getPoolId().intValue()));
                
                	xmlPools.addChild(PARAM_POOLS, xml);
            	}
            }
		} catch(DogmaException ex) {
			// A core failure ends the loop: the exception is printed and turned into a message,
			// and the XML built up to that point is returned.
			ex.printStackTrace();
			addMessage(ex);
		}
            
		return xmlPools;
	}	

	/**
	* Builds an XML with the pools that are associated with a user
	*/
	private Xml buildPoolsXml(HttpServletRequestResponse requestResponse) {
		
        // Builds the pool tree for editedUser in three passes. It optionally collects the pools
        // this administrator may manage, then maps each of the user's links without flag 2 to its
        // flag 1 value, then emits one element per pool held on editedUser, tagged "disabled" or
        // "hierarchy" as the rules below decide. A user without pools gets an empty "result" root.
        Xml xmlPools = new Xml("result");
		
		if(CollectionUtil.notEmpty(editedUser.getUserPools())) {
			
			editedUser.sortUserPools();
			
			UserData userData = getUserData(requestResponse);
			
			Set<Integer> validPools = new HashSet<Integer>();
			
			// When the client sends disableHie, a pool that sits in a hierarchy stays editable
			// only if it is a pool of an organizational unit this administrator is responsible
			// for, or one of the children PoolHierarchy reports for such a pool.
			boolean disableHierarchical = getParameterAsBoolean(requestResponse, "disableHie");
			
			HashMap<Integer, Boolean> userPools = new HashMap<Integer, Boolean>();
			
			if(disableHierarchical) {
				// Check all poolsIds the administrator has access
				try {
					// Example: responsible pools {3} with PoolHierarchy children {5, 6} give
					// validPools {3, 5, 6}. A hierarchical pool 7 of the user is then sent with
					// hierarchy="true" and disabled="true". With no responsible pools, validPools
					// stays empty and every hierarchical pool not already disabled is disabled. If
					// this lookup throws, the empty root is returned.
					Collection<Integer> responsablePools = CoreFacade.getInstance().getOrgnizationalUnitPoolIdByAdmin(userData.getEnvironmentId(), userData.getUserId());
					
					if(responsablePools != null && responsablePools.size() > 0) {
						
						for(Integer poolId: responsablePools) {
							validPools.add(poolId);
							
							Collection<Integer> children = PoolHierarchy.getChildren(poolId);
							if(children != null)
								validPools.addAll(children);
						}
					}	
				} catch (DogmaException ex) {
					ex.printStackTrace();
					addMessage(ex);
					return xmlPools;
				}
			}
			
			try {
	            
				// Maps each link without flag 2 to its flag 1 value. Later, a false value disables
				// the pool, and pools missing from the map are left enabled by this rule.
				Collection<UsrPoolVo> vector = CoreFacade.getInstance().getUsrPoolsForUser(editedUser.getUsrLogin());
					
				if(vector != null) {	            	
					for(UsrPoolVo vo : vector) {
						if(!vo.getFlagValue(2))
							userPools.put(vo.getPoolId(), vo.getFlagValue(1));
					}
				}		               
				
			} catch(DogmaException ex) {
				ex.printStackTrace();
				addMessage(ex);
				return xmlPools;
			}
			
			PoolVo poolVo = null;
			
			// Iterates the pools held on editedUser, sorted above, and fetches each pool's link
			// again so that links with flag 2 are skipped.
			for(Iterator<PoolVo> it = editedUser.getUserPools().iterator(); it.hasNext(); ) {
				
				poolVo = it.next();	
				
                try {
                
					if(!CoreFacade.getInstance().getUsrPoolVoByIds(editedUser.getUsrLogin(), poolVo.getPoolId()).getFlagValue(2)) {
					
			            Xml xmlPool = new Xml(PARAM_POOL);
			            
			            xmlPool.addProperty("text", (Object) poolVo.getPoolName());
			            xmlPool.addProperty("id", (Object) String.valueOf(poolVo.getPoolId().intValue()));	
			            
			            // Records only the two hard reasons: an all-environment pool outside
			            // global mode, and a generated pool. The hierarchy check and the link
			            // check below run only while it is false. The hierarchy check adds the
			            // property without setting this variable.
			            boolean disabled = false;
			            
			            // Pools for all environments are disabled outside global mode
			            if (!modeGlobal && poolVo.getPoolAllEnvs().intValue() == PoolVo.POOL_ALL_ENVS) {
			            	disabled = true;
		                	xmlPool.addProperty("disabled", (Object) "true");			            	
			            }
			            
		                // A pool whose generated value is "1" is disabled in both modes.
		                if("1".equals(poolVo.getPoolGenerated())) {
		                	disabled = true;
		                	xmlPool.addProperty("disabled", (Object) "true");			            	
		                }				            
			            
		                
		                if(disableHierarchical) {
			                if(PoolHierarchy.isInHierarchy(poolVo.getPoolId())) {
			                	xmlPool.addProperty("hierarchy", (Object) "true");
			                	
				                // A pool already disabled for a hard reason is not checked again
				                // against validPools.
				                if(!disabled) {	        
				                	if(!validPools.contains(poolVo.getPoolId()))
					                	xmlPool.addProperty("disabled", (Object) "true");
				                }	
			                }
		                }	                
			            
		                if(!disabled) {
						if(userPools.containsKey(poolVo.getPoolId())) {
							
							if(!userPools.get(poolVo.getPoolId())) {
								xmlPool.addProperty("disabled", (Object) "true");
							}
						}
					}				    
						
			            xmlPools.addChild(PARAM_POOLS, xmlPool);
				}
                } catch (DogmaException e) {
					// A failure for one pool drops only that pool, and the loop continues with the
					// next one.
					e.printStackTrace();
					addMessage(e);
				}					
			}
		}
		
		return xmlPools;
	}
	
	/**
	* Builds an XML with the profiles that are associated with a user
	*/
	private Xml buildProfilesXml(HttpServletRequestResponse requestResponse) {
		
        // Builds the profile tree like the pool tree but without the hierarchy or generated rules.
        // A profile is disabled when it applies to all environments outside global mode, or when
        // its link's flag 1 is false; profiles without a link entry stay enabled. An empty profile
        // list gives an empty "result" root, and a failure while reading the links returns that
        // root with nothing added.
        Xml xmlProfiles = new Xml("result");
		
		if(CollectionUtil.notEmpty(editedUser.getUserProfiles())) {
			
			editedUser.sortUserProfiles();
			
			// Read but not used for profiles
			getParameterAsBoolean(requestResponse, "disableHie").booleanValue();
			
			HashMap<Integer, Boolean> userProfiles = new HashMap<Integer, Boolean>();
			
			try {
	            
	            Collection<UsrProfileVo> vec = CoreFacade.getInstance().getUsrProfilesForUser(editedUser.getUsrLogin());
	            
	            if(vec != null) {
		            Iterator<UsrProfileVo> iter = vec.iterator();
		            
		            UsrProfileVo vo = null;
		            
		            while(iter.hasNext()) {
		            	
		            	vo = iter.next();
		            	
		            	userProfiles.put(vo.getPrfId(), vo.getFlagValue(1));
		            }
	            }
				
			} catch(DogmaException ex) {
				ex.printStackTrace();
				addMessage(ex);
				return xmlProfiles;
			}			
			
			ProfileVo profileVo = null;
			
			for(Iterator<ProfileVo> it = editedUser.getUserProfiles().iterator(); it.hasNext(); ) {
				
				profileVo = it.next();	
				
                Xml xmlProfile = new Xml(PARAM_PROFILE);
                
                xmlProfile.addProperty("text", (Object) profileVo.getPrfName());
                xmlProfile.addProperty("id", (Object) String.valueOf(profileVo.getPrfId().intValue()));	
                
                boolean disabled = false;
                
                // Profiles for all environments are disabled outside global mode
                if (!modeGlobal && profileVo.getPrfAllEnv().intValue() == ProfileVo.ALL_ENVIRONMENTS) {
                	disabled = true;
                	xmlProfile.addProperty("disabled", (Object) "true");
                }        
                
                if(!disabled) {
					if(userProfiles.containsKey(profileVo.getPrfId())) {
						
						if(!userProfiles.get(profileVo.getPrfId())) {
							xmlProfile.addProperty("disabled", (Object) "true");
						}
					}
				}                
                
                xmlProfiles.addChild(PARAM_PROFILES, xmlProfile);
			}
		}
		
		return xmlProfiles;
	}	
	
	/**
	* Builds an XML con los roles organizacionales que están asociados a un usuario
	*/
	private Xml buildOrgRolesXml(HttpServletRequestResponse requestResponse) {
		
        // Roles are sorted on editedUser itself before output. Each becomes an "orgRole" element
        // with name and id, and none is marked disabled.
        Xml xmlOrgRoles = new Xml("result");
		
		if(CollectionUtil.notEmpty(editedUser.getUserOrgRoles())) {
			
			editedUser.sortUserOrgRoles();
			
			OrganizationalRoleVo organizationalRoleVo = null;
			
			for(Iterator<OrganizationalRoleVo> it = editedUser.getUserOrgRoles().iterator(); it.hasNext(); ) {
				
				organizationalRoleVo = it.next();
				
                Xml xmlOrgRole = new Xml(PARAM_ORG_ROLE);
                
                xmlOrgRole.addProperty("text", (Object) organizationalRoleVo.getOrgRoleName());
                xmlOrgRole.addProperty("id", (Object) String.valueOf(organizationalRoleVo.getOrgRoleId().intValue()));	                
                
                xmlOrgRoles.addChild(PARAM_ORG_ROLES, xmlOrgRole);
			}
		}
		
		return xmlOrgRoles;
	}
	
	/**
	* Builds an XML with the styles associated with a user
	*/
	private Xml buildStylesXml(HttpServletRequestResponse requestResponse) {
		
        // Styles are emitted in the order editedUser holds them, one per environment: the
        // environment name as text, its id, and the chosen style name under defaultStyle.
        Xml xmlStyles = new Xml("result");
		
		if(CollectionUtil.notEmpty(editedUser.getUserStyles())) {

			for(Iterator<UsrStylesVo> it = editedUser.getUserStyles().iterator(); it.hasNext(); ) {
				
				UsrStylesVo usrStylesVo = it.next();
				
                Xml xmlStyle = new Xml(PARAM_STYLE);
                
                xmlStyle.addProperty("text", (Object) usrStylesVo.getEnvName());
                xmlStyle.addProperty("id", usrStylesVo.getEnvId());
                xmlStyle.addProperty(PARAM_DEFAULT_STYLE, (Object) usrStylesVo.getStyleName());
                
                xmlStyles.addChild(PARAM_STYLES, xmlStyle);
			}
		}
		
		return xmlStyles;
	}	
	
	private void checkUserLimit(HttpServletRequest request) throws DogmaException {
		int userCount = CoreFacade.getInstance().getUserCount();
		
		int nominatedMax = CoreFacade.getInstance().getMaxNominatedUsers(request.getSession());
		
		// The check passes only while one more user still fits. With a maximum of 10, a count of 9
		// passes (10 < 10 is false) and a count of 10 throws msgUsuExcedsNominated. Only clone
		// calls this; the other creation paths use CoreFacade.checkNominatedUsers.
		if(nominatedMax < userCount + 1)
			throw new DogmaException("msgUsuExcedsNominated");	
	}

	/**
	* Fill the attributes of the edited user with the parameters contained in the request.	
	*/	
	private void fillEditionFromRequest(HttpServletRequestResponse requestResponse) {
		
		// Datos del usuario
		editedUser.setUsrLogin(getParameterAsString(requestResponse, PARAM_USR_LOGIN, false).toLowerCase());
		// The long login is lowercased as well. When the parameter is absent it falls back to the
		// login, but an empty string is kept as it is.
		String longLogin = getParameterAsString(requestResponse, PARAM_USR_LONG_LOGIN, false);
		editedUser.setUsrLongLogin(longLogin != null ? longLogin.toLowerCase() : null);
		if(editedUser.getUsrLongLogin() == null) {
			editedUser.setUsrLongLogin(editedUser.getUsrLogin());
		}
		editedUser.setUsrName(getParameterAsString(requestResponse, PARAM_USR_NAME, false));
		editedUser.setUsrEmail(getParameterAsString(requestResponse, PARAM_USR_EMAIL, false));
		editedUser.setUsrComments(getParameterAsString(requestResponse, PARAM_USR_COMMENTS, false));
		editedUser.setUsrCertId(getParameterAsString(requestResponse, PARAM_USR_CERT_ID, false));
		
		// An empty password field keeps originalPassword, which is the stored value after
		// canUpdate and null after canCreate. Any other value is decrypted with the session pass
		// phrase.
		String newPassword = getParameterAsString(requestResponse, PARAM_USR_PASSWORD, false);
		
		if("".equals(newPassword)) {
			editedUser.setUsrPassword(originalPassword);
		} else {		
			// The password arrives ciphered from the client
	        String psw = AES.decrypt(newPassword, getUserData(requestResponse).getPassPhrase());
	        
			editedUser.setUsrPassword(psw);
		}
		
		// Ticking the reset box moves the last login to now, so the day count that confirm
		// computes from it on update starts again near zero.
		if(getParameterAsBoolean(requestResponse, PARAM_CHK_RESET_LAST_LOGIN))
			editedUser.setUsrLastUsrLogin(new Date());
		
		// Campos tipo flag, por posición
		editedUser.setFlagValue(UserVo.FLAG_OCULTAR, false);
		// The all-environments flag is set only in global mode and only when no hidEnv value
		// arrives. In environment mode it is always cleared.
		editedUser.setFlagValue(UserVo.FLAG_ALL_ENV, (getParameterAsString(requestResponse, "hidEnv", false) == null && modeGlobal));
		editedUser.setFlagValue(UserVo.FLAG_DISABLED, getParameterAsBoolean(requestResponse, PARAM_USR_NOT_ACT));
		editedUser.setFlagValue(3, getParameterAsBoolean(requestResponse, PARAM_USR_RESET_PWD));
		editedUser.setFlagValue(4, getParameterAsBoolean(requestResponse, PARAM_USR_PWD_NEV_EXP));
		editedUser.setFlagValue(UserVo.FLAG_WS_USER, getParameterAsBoolean(requestResponse, PARAM_USR_WS));
		editedUser.setFlagValue(UserVo.FLAG_PUBLISH_RSS, getParameterAsBoolean(requestResponse, "flagPubRSS"));
		editedUser.setFlagValue(UserVo.FLAG_AVOID_CHAT_ACCESS, getParameterAsBoolean(requestResponse, "flagAvoidChatAccess"));
		editedUser.setFlagValue(11, getParameterAsBoolean(requestResponse, "usrAvdVig"));
		
		// The DecentralizedAdministrationBean subclass does not take the org-unit admin flag from
		// the form, so there the flag keeps whatever editedUser already holds.
		if(!(this instanceof DecentralizedAdministrationBean))
			editedUser.setFlagValue(UserVo.FLAG_ORG_UNIT_ADMIN, getParameterAsBoolean(requestResponse, "usrAllwOrgUnit"));
		
		// Flag 8 is not read from the form here. It is only forced off when the email is null or
		// empty.
		if(editedUser.getUsrEmail()== null || "".equals(editedUser.getUsrEmail()))
			editedUser.setFlagValue(8, false);
		
		editedUser.setUsrBlockDesc(getParameterAsString(requestResponse, PARAM_USR_DESC_BLOCK, false));
		
		// A user who is not disabled also has the login-failure lock cleared, so unticking the
		// inactive box also re-enables a user blocked by failed logins.
		if(!editedUser.getFlagValue(UserVo.FLAG_DISABLED))
			editedUser.setFlagValue(UserVo.FLAG_DISABLED_LOGIN_FAIL, false);
		
		// The auto pool is created on first use so that the four simulation setters below always
		// have a target.
		if(editedUser.getAutoPoolVo() == null) {
			editedUser.setAutoPoolVo(new PoolVo());
		}
		editedUser.getAutoPoolVo().setPoolSimType(getParameterAsInteger(requestResponse, PARAM_USR_SIM_POOL_TYPE));
		editedUser.getAutoPoolVo().setPoolSimCalId(getParameterAsInteger(requestResponse, PARAM_USR_SIM_CAL));
		editedUser.getAutoPoolVo().setPoolSimCostHour(getParameterAsDouble(requestResponse, PARAM_USR_SIM_POOL_COST_H));
		editedUser.getAutoPoolVo().setPoolSimCostFixed(getParameterAsDouble(requestResponse, PARAM_USR_SIM_POOL_COST_F));
	}
	
	/**
	* Fill the attributes of the clone user with the parameters contained in the request.	
	*/	
	
	private void fillCloneFromRequest(HttpServletRequestResponse requestResponse) {
		
		// Datos del usuario
		editedUser.setUsrLogin(getParameterAsString(requestResponse, PARAM_USR_LOGIN, false).toLowerCase());
		// The alternative login, lowercased, becomes the long login. When it is absent or empty,
		// the new login is used instead.
		String altLogin = getParameterAsString(requestResponse, PARAM_ALT_LOGIN, false);
		if(altLogin != null && !"".equals(getParameterAsString(requestResponse, PARAM_ALT_LOGIN , false))) {
			editedUser.setUsrLongLogin(getParameterAsString(requestResponse, PARAM_ALT_LOGIN, false).toLowerCase());
		} else {
			editedUser.setUsrLongLogin(editedUser.getUsrLogin());	
		}
			
		// Only login, long login, name, email, comments and password are overwritten, so every
		// other attribute of the source user loaded by canClone stays on editedUser. Unlike the
		// edit path, there is no empty-password fallback: the field is always decrypted.
		editedUser.setUsrName(getParameterAsString(requestResponse, PARAM_USR_NAME, false));
		editedUser.setUsrEmail(getParameterAsString(requestResponse, PARAM_USR_EMAIL, false));
		editedUser.setUsrComments(getParameterAsString(requestResponse, PARAM_USR_COMMENTS, false));
		
		// The password arrives ciphered from the client
		String psw = AES.decrypt(getParameterAsString(requestResponse, PARAM_USR_PASSWORD, false), 
				getUserData(requestResponse).getPassPhrase());
		editedUser.setUsrPassword(psw);
	}
	
	// ======================================================================
    // Validations
    // ======================================================================    
	
	private boolean isValid() {
		
		boolean valid = true;
		// No validation is performed
		return valid;
	}

    // ======================================================================
    // TAB PROCESS
    // ======================================================================
	
	/**
	 * Indicates upload modal xml.
	 */
	@Override
	public AjaxXml uploadStart(HttpServletRequestResponse requestResponse) {
		
		// The modal carries one extra checkbox, resetPwd. uploadFiles records it as ticked when
		// its value is "on", and the import applies it as flag 3 of every imported user.
		Collection elements = new ArrayList();
		
		AjaxElement element = AjaxElementFactory.checkbox("resetPwd","resetPwd",LabelManager.getName(getUserData(requestResponse), "lblResetPassword"),"");
		element.addProperty("class", "modalCheckbox");
		
		elements.add(element);		
		
		// The form posts to the decentralized action when this bean is the
		// DecentralizedAdministrationBean subclass, and to the users action otherwise. The same
		// choice recurs in the reactivation, lock and image-upload forms.
		return BasicUploadBean.prepareModalForUpload(requestResponse, "/apia.administration." + 
				(this instanceof DecentralizedAdministrationBean? "DecentralizedAdministrationAction" : "UsersAction") + ".run", PARAM_FILE, elements);
	}     
	
	/**
	 * Performs the upload of files to the server using the SDK
	 */
	@Override
	public void uploadFiles(HttpServletRequestResponse requestResponse) {		
		HttpServletRequestFile fileWrapper;
		
		// Initializes the wrapper that will upload the files
		try {
			// The wrapper stores uploads under the temporary file storage and reports progress
			// through a listener named sysListener.
			fileWrapper = new HttpServletRequestFile(requestResponse.getRequest(), Configuration.TMP_FILE_STORAGE, "sysListener");
			
			// Replacea el request original por el modificado
			requestResponse.setRequest(fileWrapper);
				
			// Fixes the size of the maximum document supported
			fileWrapper.setMaxSizeSupported(DocumentService.getInstance().getMaxFileSize().intValue());
			// Fixes dogma file validator to check for file name problems
			
			fileWrapper.setValidation(new DocumentValidatorFactory().getDocumentValidatorInstance());
			
			// Parameters are read only after the wrapper has replaced the request and started the
			// upload, so they are read through the wrapper. The file parameter then yields the
			// stored path that uploadStatus hands to the import.
			fileWrapper.startUploadOfFiles();
			
			uploadedFilePath = getParameterAsString(requestResponse, PARAM_FILE, false);
			
			// Any value other than "on", including an absent checkbox, leaves the reset off.
			resetPwdOnUpload = "on".equals(getParameterAsString(requestResponse, "resetPwd", false));
			
			BasicUploadBean.fileUploadEnded(requestResponse);
					
		} catch (HttpServletRequestFileException httpExeption) {
			// processFileException decides whether the error also goes through processException.
			// uploadedFilePath keeps its previous value.
			if(BasicUploadBean.processFileException(requestResponse, httpExeption)) {
				processException(requestResponse, httpExeption);	
			}			
		}
	}
	
    /**
     * Upload status.
     */
    @Override
    public AjaxXml uploadStatus(HttpServletRequestResponse requestResponse) {
    	// Until the listener reports status 2, the progress XML from fileUploadStatus is returned
    	// unchanged.
    	AjaxXml ajaxXml = BasicUploadBean.fileUploadStatus(requestResponse);
    	
    	int listenerStatus = BasicUploadBean.retrieveListenerStatus(requestResponse);
    	
    	// Status 2: upload ended
    	if(listenerStatus == 2) {
    		
    		try {    			
				// Pauses for 200 ms before using the upload result. An interrupt only shortens the
				// pause.
				Thread.sleep(200);
			} catch (InterruptedException ex) {
				// Ignore
			}
    		
    		UserData ud = getUserData(requestResponse);
    		
    		// With no stored path, the upload modal is rebuilt and given the msgAdmUsuUplFileType
    		// text. The form is taken from the first AjaxLoad among the root's null-keyed
    		// children.
    		if(StringUtil.isEmpty(uploadedFilePath)) {
    			ajaxXml = uploadStart(requestResponse);
    			
    			AjaxForm form = ((AjaxLoad)((Collection)ajaxXml.getChilds().get(null)).iterator().next()).getForm();
   				
    			form.addElement(AjaxElementFactory.columnText(LabelManager.getName(getUserData(requestResponse), "msgAdmUsuUplFileType")));
    			
    		} else {
    			try {
        			// A false result comes either from failed validation, in which case
        			// includeUsersFromExcel was never called, or from a core error. In both cases
        			// every message gathered so far is shown, one per line.
        			boolean importCorrect = importUsersFromExcel(uploadedFilePath, ud, resetPwdOnUpload);
        			
        			AjaxForm form = new AjaxForm(LabelManager.getName(getUserData(requestResponse), "titUsrMasiveUpload"),"");
        			form.setAjaxSumbit(true);	
        			
        			if(importCorrect) {
        				form.addElement(AjaxElementFactory.columnText(LabelManager.getName(getUserData(requestResponse), "msgAllUsersProcessed")));
        				ajaxXml = new AjaxXml(new AjaxLoad(form));
        				
        	            // After success the client is told to refresh the list after 1000 ms and
        	            // to close the modal. The same two timed actions follow locking, unlocking
        	            // and cloneReactivate.
        	            AjaxAction action = new AjaxAction("functionTimedCall");
        	            action.addParam(new AjaxParam("1000"));
        	            action.addParam(new AjaxParam("callNavigateRefresh"));
        	            ajaxXml.addAction(action);	
        	            
        				AjaxAction action2 = new AjaxAction("ajaxHiddeAll");
        				action2.addParam(new AjaxParam("1000"));
        				
        				ajaxXml.addAction(action2);
        			} else {
        				for(ErrMessageVo error : getMessages()) {
        					form.addElement(AjaxElementFactory.columnText(StringUtil.parseMessage(error.getMsg(), error.getParams())));
        				}

        				ajaxXml = new AjaxXml(new AjaxLoad(form));
        			}
    			} catch(Exception ex) {
    				processException(requestResponse, ex);
    			}		
    		}	
    		
    		// The listener is removed once status 2 has been handled, whichever branch ran.
    		BasicUploadBean.removeListener(requestResponse);
    	}
    	
    	return ajaxXml;
    }    
	
	/**
	* Devuelve el usuario que se está editando o creando.
	*/
	@Override
	public UserVo getEditionObject() {
		return editedUser;
	}
	
	/**
	* Inicialización del objeto usado para el registro	
	*/
	@Override
    public boolean canCreate(HttpServletRequestResponse requestResponse) {
		
    	// A new UserVo starts with its last login set to now. Clearing originalPassword makes an
    	// empty password field save as null.
    	editedUser = new UserVo();
    	editedUser.setUsrLastUsrLogin(new Date());
		this.createMode = true;
		originalPassword = null;
		
		return true;
    }	
    
	/**
	* Inicialización del objeto usado para la edición
	*/    
	@Override
    public boolean canUpdate(HttpServletRequestResponse requestResponse) {
        
        try {
            String usuId = getParameterAsString(requestResponse, "id", false);
            
            // The selection is reduced to the loaded user, so getListColumns marks only that row
            // as selected.
            resetSelected();
            
            // Añadimos al selected para poder actualizarlo
            addSelected(usuId);
    
            this.createMode = false;
            
            // Global mode loads the user as a whole, together with its hierarchy membership.
            // Environment mode loads it for the session environment. A null result adds
            // msgRegNoExiNoPar and returns false.
            if (modeGlobal) {
            	editedUser = CoreFacade.getInstance().getUser(usuId);
            	inHierarchy = CoreFacade.getInstance().isUserInHierarchy(usuId);
            } else {
            	UserData userData = getUserData(requestResponse);
            	editedUser = CoreFacade.getInstance().getUserEnv(userData.getEnvironmentId(), usuId);
            }
            
			if(editedUser == null) {
				addMessage("msgRegNoExiNoPar");
	            return false;
			}
			
		} catch (DogmaException ex) {
			processException(requestResponse, ex);
			return false;
		}		
        
		// Save original password, see original password property for details
		originalPassword = editedUser.getUsrPassword();		
		// Both values are snapshots that confirm uses later: the password serves an empty password
		// field, and the org-unit flag detects the flag's removal.
		originalAllowOrgUnit = editedUser.getFlagValue(UserVo.FLAG_ORG_UNIT_ADMIN);
		
		return true;
		
    }  
    
    /**
	* Inicialización del objeto usado para la clonación
	*/    
    @Override
    public boolean canClone(HttpServletRequestResponse requestResponse) {
    	// Clone editing reuses the update load, then records the loaded login as the clone source
    	// before fillCloneFromRequest overwrites editedUser's login.
    	boolean canUpdate = canUpdate(requestResponse);
    	
    	if(editedUser != null)
    		cloneSourceLogin = editedUser.getUsrLogin();
    	
		return canUpdate;
    }  
	
    @Override
	public void init(HttpServletRequestResponse requestResponse) {
		super.init(requestResponse);
		
		// The session environment is captured once, after the base initialization.
		currentEnvironmentId = getUserData(requestResponse).getEnvironmentId();
	}
	
	/**
	* Inicializa el filtro
	*/
	@Override
	public void initFilter(HttpServletRequestResponse requestResponse) {		
		UserData userData = getUserData(requestResponse);
		
		// In global mode the filter is global with no environment; otherwise it is limited to the
		// session environment. getDataList applies the same rule again before every query.
		UserFilterVo filter2 = new UserFilterVo();
		
		filter2.setGlobal(modeGlobal);
		
		if(modeGlobal)
			filter2.setEnvId(null);
		else
			filter2.setEnvId(userData.getEnvironmentId());
		
		this.filter = filter2;
	}
	
	/**
	* Returns the dependencies of a user
	*/
	@Override
	public Collection<?> getDependencies(HttpServletRequestResponse requestResponse, boolean simulation) {
		
		String usuId = getParameterAsString(requestResponse, "id", false);
		
        UserData userData = getUserData(requestResponse);
        
        try
        {
        	// The environment argument is null in global mode and the session environment
        	// otherwise. On failure the exception is processed and null is returned.
        	return CoreFacade.getInstance().getUserDependencies(usuId, modeGlobal? null : userData.getEnvironmentId());
        }
        catch (DogmaException ex)
        {
        	processException(requestResponse, ex);
        }
		
        return null;
	}	
	
	/**
	* Obtiene el listado de usuarios con la información contenida en this.filter
	*/
	@Override
	public NavigationVo getDataList(HttpServletRequestResponse requestResponse) {
		
		try {
			// Pages count from 1, and a page number of 0 or below is treated as page 1. a is the
			// last row of the page and b the first: with page 3 and 20 rows per page, a = 60 and b
			// = 41, and getUsersList is asked for rows 41 to 60.
			if (currentPage <= 0) currentPage = 1;
	        
	        int rows = Parameters.ROWS_PER_PAGE;
	        
	        Integer a = currentPage * rows;
	        Integer b = a - rows + 1;
	        
	        ((UserFilterVo)filter).setGlobal(modeGlobal);
	        
	        // The filter's global flag and environment are re-applied on every call, so a change
	        // of modeGlobal after initFilter still takes effect here.
	        if(modeGlobal)
				((UserFilterVo)filter).setEnvId(null);
	        else
				((UserFilterVo)filter).setEnvId(getUserData(requestResponse).getEnvironmentId());
	        
			return CoreFacade.getInstance().getUsersList(b, a, (UserFilterVo)filter);
		} catch (DogmaException ex) {
			processException(requestResponse, ex);
			// A core failure yields an empty NavigationVo rather than null.
			return new NavigationVo();
		}
	}
	
    /**
	* Permite generar la tabla de permisos, cada clase puede generar los valores de una forma custom y decidir si desea hacerlo.    
	*/    
    @Override
    public AjaxTable generatePermissionTable(HttpServletRequestResponse requestResponse, AjaxTable table, Collection<? extends BasicVo> basicVo, int maxRows) {
    	
		int i = 0;
		
		for(BasicVo voI : basicVo) {	
			
			// The post-increment makes the check see the count before this row. With maxRows 2,
			// rows 0 and 1 are added and the third iteration breaks; with maxRows 0, nothing is
			// added.
			if(i++>=maxRows)
				break;
			
			table.addChild(null, getListColumns(voI, requestResponse));
		}	
		
		return table;
    }
    
	/**
	* Agrega los datos necesarios para este listado.
	* @return La fila con los valores correspondientes a las columnas del listado.
	*/
	@Override
	public AjaxRow getListColumns(BasicVo basicVo, HttpServletRequestResponse requestResponse) {
		
		UserVo usrVo2 = (UserVo)basicVo;
		
		Collection<AjaxCell> vcols = new ArrayList<AjaxCell>();
		
	    // The row has six cells in this order: login, long login, name, email, registering user
	    // and formatted registration date. Users valid for all environments get their login cell
	    // in bold.
	    AjaxCell cellUsrLogin = new AjaxCell(usrVo2.getUsrLogin());
	    if (usrVo2.getFlagValue(UserVo.FLAG_ALL_ENV))
	    	cellUsrLogin.addProperty("classToAdd", "bold ");
	    vcols.add(cellUsrLogin);
	    
	    vcols.add(new AjaxCell(usrVo2.getUsrLongLogin()));
	    vcols.add(new AjaxCell(usrVo2.getUsrName()));
	    vcols.add(new AjaxCell(usrVo2.getUsrEmail()));
	    vcols.add(new AjaxCell(usrVo2.getRegUser()));
	    vcols.add(new AjaxCell(getDateAsString(requestResponse, usrVo2.getRegDate())));
	    
	    AjaxRow ajaxRow = new AjaxRow(vcols);
	    
	    // A user disabled manually or by failed logins gets the "locked" class. The row id is the
	    // login, the same key the delete, lock and unlock actions split out of their "id"
	    // parameter.
	    if(usrVo2.getFlagValue(UserVo.FLAG_DISABLED) || usrVo2.getFlagValue(UserVo.FLAG_DISABLED_LOGIN_FAIL))
	    	ajaxRow.addProperty("classToAdd", (Object) "locked");
	    
	    ajaxRow.addProperty("id", (Object) usrVo2.getUsrLogin());
	    ajaxRow.addProperty("selected", (Object) BooleanUtils.toString(isSelected(usrVo2.getUsrLogin())));
	    
	    return ajaxRow;
	}
	
	/**
	* Add aditional info to the grid
	*/
	@Override
	public AjaxRow getAdditionalInfoColumns(HttpServletRequestResponse requestResponse) {
		// Returning null adds no extra information row to the grid.
		AjaxRow ajaxRow = null;		
		return ajaxRow;
	}
	
	/**
	* Borra los elementos pasados en el parámetro id
	*/
	@Override
	public DeleteResultVo processDelete(HttpServletRequestResponse requestResponse) {
	    
		UserData userData = getUserData(requestResponse);
		
		resetSelected();
		
		try {
			
            // Ids arrive as one string joined with ";", so "ana;bob" gives two users. Each is
            // added to the selection and loaded with the global getUser, in environment mode as
            // well, before a single remove call for the whole batch.
            String[] ids = StringUtil.split(getParameterAsString(requestResponse, "id", false), ";");
            
            // List of users to delete
            Collection<UserVo> usuariosBorrar = new ArrayList<UserVo>();
            
            for (int i = 0; i < ids.length; i++) {
            	addSelected(ids[i]);	            
            	usuariosBorrar.add(CoreFacade.getInstance().getUser(ids[i]));		            
	        }
            
            // Global mode calls removeUsers, and environment mode calls removeUsersEnv with the
            // session environment. A failure while loading any user aborts before either call, and
            // an empty DeleteResultVo is returned.
            return modeGlobal? CoreFacade.getInstance().removeUsers(usuariosBorrar, userData) : 
            	CoreFacade.getInstance().removeUsersEnv(userData.getEnvironmentId(), usuariosBorrar, userData);
            
        } catch (DogmaException dex) {
        	processException(requestResponse, dex);
        }
        
		return new DeleteResultVo();		
	}
	
	/**
	* Generates xml to clone an user
	*/
	@Override
	public AjaxXml prepareCloneModal(HttpServletRequestResponse requestResponse) {
		
		UserData ud = getUserData(requestResponse);
		
		// LDAP counts as automatic only when the authentication method is LDAP and full
		// authentication is on. Login, password, name, email and comments are then read-only, and
		// the login field opens fncLdapModal.
		boolean ldapAutomatic = false;
		
		if (Parameters.AUTHENTICATION_METHOD.equals(Parameters.AUTHENTICATION_LDAP) && Parameters.AUTHENTICATION_FULL)
			ldapAutomatic = true;
		
		String mainTitle = LabelManager.getName(ud, "titCloneUser") + ": " + editedUser.getUsrLogin() + " - " + editedUser.getUsrName();
		
		// Posts back to the last action called: with last URL u and tab id t, the target is
		// /u.run?tabId=t&action=confirmClone&isAjax=true.
		String confirmURL = new StringBuilder()
		.append("/")
		.append(BasicAction.getLastUrlCalled(requestResponse))
		.append(".run?tabId=").append(getTabId(requestResponse))
		.append("&action=confirmClone&isAjax=true")
		.toString();
		
		AjaxForm form = new AjaxForm(mainTitle, confirmURL);
		form.setAjaxSumbit(true);		
		
		AjaxXml ajaxXml = null;		
		
		AjaxElement element = AjaxElementFactory.text(PARAM_USR_LOGIN, LabelManager.getName(ud, "lblLog"));
		element.addProperty("mandatory", "true");
		
		if(ldapAutomatic) {
			// With full LDAP authentication the login is chosen through the LDAP modal
			element.addProperty("modal", "true");
			element.addProperty("modalFunction", "fncLdapModal()");
			element.addProperty("readonly", "true");
			element.addProperty("class", "readonly validate['required','~validName']");
			
		} else {
			element.addProperty("class", "validate['required','~validName']");
		}
		
		form.addElement(element);
		
		// Outside automatic LDAP the password is mandatory and is checked on the client against
		// Parameters.PWD_REG_EXP, with msgInvRegExpPwd as the failure text.
		element = AjaxElementFactory.password(PARAM_USR_PASSWORD, LabelManager.getName(ud, "lblPwd"));		
		
		if(ldapAutomatic) {
			element.addProperty("readonly", "true");
			element.addProperty("class", "readonly");
		} else {
			element.addProperty("class", "validate['required','~fieldRegExp']");
			element.addProperty("regExp", Parameters.PWD_REG_EXP);
			element.addProperty("regExpMessage", LabelManager.getName(ud, "msgInvRegExpPwd"));
			// Add to highlight when pwd is mandatory
			element.addProperty("mandatory", "true");
		}
			
		form.addElement(element);
				
		// The alternative login is optional. fillCloneFromRequest falls back to the new login when
		// it is left empty.
		element = AjaxElementFactory.text(PARAM_ALT_LOGIN, LabelManager.getName(ud, "lblAltLogin"));	
		form.addElement(element);
		
		element = AjaxElementFactory.text(PARAM_USR_NAME, LabelManager.getName(ud, "lblNom"));
		
		if(ldapAutomatic) {
			element.addProperty("readonly", "true");
			element.addProperty("class", "readonly");
		} else {
			element.addProperty("class", "validate['required']");
			element.addProperty("mandatory", "true");
		}
		
		form.addElement(element);
		
		element = AjaxElementFactory.text(PARAM_USR_EMAIL, LabelManager.getName(ud, "lblEma"));			
		
		if(ldapAutomatic) {
			element.addProperty("readonly", "true");
			element.addProperty("class", "readonly");
		} 
		
		form.addElement(element);			
		
		element = AjaxElementFactory.text(PARAM_USR_COMMENTS, LabelManager.getName(ud, "lblComments"));			
		
		if(ldapAutomatic) {
			element.addProperty("readonly", "true");
			element.addProperty("class", "readonly");
		} 		
		
		form.addElement(element);			
		
		AjaxButton result = new AjaxButton(LabelManager.getName(ud, "btnClo"));
		form.addButton(result);
			
		ajaxXml = new AjaxXml(new AjaxLoad(form));
		
		return ajaxXml;
	}	
	
	/**
	* Clones a user
	*/
	@Override
	public AjaxXml confirmClone(HttpServletRequestResponse requestResponse) {
		
		AjaxXml ajaxXml = null;	
		UserData ud = getUserData(requestResponse);
		
		// editedUser still holds the source user loaded by canClone. Filling overwrites its
		// identity fields, while cloneSourceLogin keeps the source login for the core call.
		fillCloneFromRequest(requestResponse);
		
		try {
			// Check user limit before create
			CoreFacade.getInstance().checkNominatedUsers(requestResponse.getSession());
			
			// A result of 1 leads to a form with the SEC_USR_ALREADY_EXIST_DELETED text that posts
			// to reactivateUser. Any other result selects the new login and goes back to the list.
			int result = CoreFacade.getInstance().cloneUser(cloneSourceLogin, editedUser, ud, false);
			
			if(result == 1) {
				
				AjaxForm form = new AjaxForm(LabelManager.getName(getUserData(requestResponse), "titUsrLockUnlock"),"/apia.administration." + 
						(this instanceof DecentralizedAdministrationBean? "DecentralizedAdministrationAction" : "UsersAction") + ".run?tabId=" + getTabId(requestResponse) + "&action=reactivateUser&isAjax=true");
				form.setAjaxSumbit(true);
				
				form.addElement(AjaxElementFactory.columnText("DogmaException.SEC_USR_ALREADY_EXIST_DELETED", false));
				
				form.addButton(new AjaxButton(LabelManager.getName(getUserData(requestResponse), "btnReact"),""));
				
				generateXmlMessages(requestResponse, ajaxXml);				
				
				ajaxXml = new AjaxXml(new AjaxLoad(form));
				
				return ajaxXml;
			} else {				
				resetSelected();
				addSelected(editedUser.getUsrLogin());
				
				return generateResultGoBack(requestResponse);				
			}
			
		} catch (DogmaException dex) {
			// On failure the processed messages are attached to an empty AjaxXml.
			processException(requestResponse, dex);
			
			ajaxXml = new AjaxXml();
			generateXmlMessages(requestResponse, ajaxXml);			
		}
	
		return ajaxXml;
	}	

	/**
	 * Saves the editor. It fills editedUser from the form, builds styles and environments from the
	 * hidden id lists, then creates or updates the user. uploadedImagePath is cleared and the
	 * collected messages are added to the reply whether the save succeeded or not, except when the
	 * reactivation form returns early.
	 */
	@Override
	public AjaxXml confirm(HttpServletRequestResponse requestResponse) {
		
		AjaxXml ajaxXml = null;	
		
		try
		{
			UserData ud = getUserData(requestResponse);
		
			fillEditionFromRequest(requestResponse);
			
			if (!isValid()) {
				// Validation always passes
	        }
			
			// Each hidden field carries the ids chosen in the matching tree view. Apart from the
			// environment array, which is rebuilt below in environment mode, these arrays go to
			// the core unchanged.
			String[] profiles = getParameterAsArray(requestResponse, "hidProfile");
			String[] environments = getParameterAsArray(requestResponse, "hidEnv");
			String[] pools = getParameterAsArray(requestResponse, "hidPool");
			String[] orgRoles = getParameterAsArray(requestResponse, "hidOrgRole");
			String[] generatedPools = getParameterAsArray(requestResponse, "hidGenPool");
			String[] envUsrStyles = getParameterAsArray(requestResponse, PARAM_ENV_USR_STYLE);
			
			String defaultStyle = null;
			
			ArrayList<UsrStylesVo> styles = new ArrayList<UsrStylesVo>();
			
			if(envUsrStyles != null) {
				for(String envId : envUsrStyles) {
					UsrStylesVo style = new UsrStylesVo();
					
					// For each environment id listed in envUsrStyle, the style comes from a field
					// named after that id: id "4" reads comboDefaultStyle4. Environments without
					// such a field get no style entry.
					defaultStyle = getParameterAsString(requestResponse, PARAM_COMBO_DEFAULT_STYLE + envId, false);
					if(defaultStyle != null) {
						style.setEnvId(Integer.valueOf(envId));
						style.setStyleName(defaultStyle);
						style.setUsrLogin(editedUser.getUsrLogin());
						styles.add(style);
					}
				}
			}
			
			// Global mode rebuilds the user's environment list from hidEnv. Environment mode
			// ignores hidEnv, replaces the array with the session environment alone and appends
			// that environment to the list already on editedUser.
			if(isModeGlobal()){
				editedUser.setUserEnvironments(new ArrayList<EnvironmentVo>());
			} else {
				environments = new String[1];
				environments[0] = String.valueOf(getUserData(requestResponse).getEnvironmentId());
			}
			
			if(environments != null) {
				for(int i = 0; i < environments.length; i++) {
					// Each id is parsed with Integer.valueOf, so a non-numeric id throws
					// NumberFormatException, which the DogmaException handler does not catch.
					Integer environmentId = Integer.valueOf(environments[i]);
					if(editedUser.getUserEnvironments() == null) {
						editedUser.setUserEnvironments(new ArrayList<EnvironmentVo>());
					}
					
					editedUser.getUserEnvironments().add(CoreFacade.getInstance().getEnvironment(environmentId));
				}
			}
			
			// Check pool & profiles restrictions
			if(!editedUser.getFlagValue(UserVo.FLAG_ALL_ENV)) {
				// A user not valid for all environments has its profiles and pools replaced with
				// what getUserProfilesForEnvironments and getUserPoolsForEnvironments return for
				// the chosen environments. This happens before either save path runs.
				editedUser.setUserProfiles(CoreFacade.getInstance().getUserProfilesForEnvironments(
						editedUser.getUsrLogin(), editedUser.getUserEnvironments(), editedUser.getUserProfiles()));
				
				editedUser.setUserPools(CoreFacade.getInstance().getUserPoolsForEnvironments(
						editedUser.getUsrLogin(), editedUser.getUserEnvironments(), editedUser.getUserPools()));
			}
	
			// Creation first checks the nominated-user limit and then calls includeUser. A false
			// result from includeUser leads to the same reactivation form that confirmClone shows.
			if(createMode) {
				// Check user limit before create
				CoreFacade.getInstance().checkNominatedUsers(requestResponse.getSession());
				
				boolean result = CoreFacade.getInstance().includeUser(editedUser, profiles, environments, pools, styles, orgRoles, generatedPools, 
						ud, false);
				
				if(!result) {
					
					AjaxForm form = new AjaxForm(LabelManager.getName(getUserData(requestResponse), "titUsrLockUnlock"),"/apia.administration." + 
							(this instanceof DecentralizedAdministrationBean? "DecentralizedAdministrationAction" : "UsersAction") + ".run?tabId=" + getTabId(requestResponse) + "&action=reactivateUser&isAjax=true");
					form.setAjaxSumbit(true);
					
					form.addElement(AjaxElementFactory.columnText("DogmaException.SEC_USR_ALREADY_EXIST_DELETED", false));
					
					form.addButton(new AjaxButton(LabelManager.getName(getUserData(requestResponse), "btnReact"),""));
					
					generateXmlMessages(requestResponse, ajaxXml);				
					
					ajaxXml = new AjaxXml(new AjaxLoad(form));
					
					return ajaxXml;
				} else {
					resetSelected();
					addSelected(editedUser.getUsrLogin());
				}
			} else {
				// On update, the vigency rule compares whole days since the last login. With
				// USER_VIGENCY 30, a last login 45 days ago gives 45 > 30 and the last login
				// becomes now, while 30 days and 23 hours truncates to 30 and is kept. A null last
				// login leaves lastLogin at now, giving a difference of 0.
				Calendar lastLogin = Calendar.getInstance();
				Calendar now = Calendar.getInstance();
				Date today = new Date();	
				
				if(editedUser.getUsrLastUsrLogin()!= null)
					lastLogin.setTime(editedUser.getUsrLastUsrLogin());			
				
				now.setTime(today);
				
				long templastLgoin = lastLogin.getTimeInMillis();
				long templNow = now.getTimeInMillis();
	
				long dayFrequency = (templNow - templastLgoin) / (1000*60*60*24);
				
				// If more days than the system vigency passed since the last login, reset it to now
				if (Parameters.USER_VIGENCY != null && dayFrequency > Parameters.USER_VIGENCY)
					editedUser.setUsrLastUsrLogin(new Timestamp(templNow));
				
				// Decrypt the new password if one was sent
				boolean changedPassword = false;
				
				// changedPassword is set only when a new password was typed, and that flag goes to
				// the update call. The decrypted value written here matches the one
				// fillEditionFromRequest already set from the same field.
				if(!"".equals(getParameterAsString(requestResponse, PARAM_USR_PASSWORD, false))) {
					changedPassword = true;
					
					String psw = AES.decrypt(getParameterAsString(requestResponse, PARAM_USR_PASSWORD, false), 
							getUserData(requestResponse).getPassPhrase());
					editedUser.setUsrPassword(psw);					
				}
				
				// If the user was allowed in organizational units and no longer is
				if(originalAllowOrgUnit && !editedUser.getFlagValue(UserVo.FLAG_ORG_UNIT_ADMIN)) {
					CoreFacade.getInstance().removeUserFromOrgUnits(editedUser.getUsrLogin(), ud.getEnvironmentId());
				}
				
				// Global mode passes profiles, environments, pools and styles. Environment mode
				// also passes org roles and generated pools, together with the session
				// environment.
				if(modeGlobal) {
					CoreFacade.getInstance().updateUser(editedUser, ud, changedPassword, profiles, environments, pools, styles, ud.getUserId());
				} else {
					CoreFacade.getInstance().updateUserEnv(ud.getEnvironmentId(), editedUser, ud, changedPassword, profiles, environments, pools, styles, orgRoles, generatedPools, ud.getUserId());
				}
				
				String userId = ud.getUserId();
				
				// When administrators edit their own account, the pools and profiles in the
				// session's UserData are reloaded from the core.
				if(editedUser.getUsrLogin().equals(ud.getUserId())) {
					Integer environmentId = ud.getEnvironmentId();
					
					Collection<PoolVo> usrPools = CoreFacade.getInstance().getUserEnvGlobalPools(userId, environmentId, ud); 
					Collection<ProfileVo> usrProfiles = CoreFacade.getInstance().getUserEnvGlobalProfiles(userId, environmentId, ud);
					
					ud.setPoolsAndProfiles(usrPools, usrProfiles);
				}
			}
			
			// Go to the results list and refresh (simulate a navigate to the list)
			ajaxXml = generateResultGoBack(requestResponse);
			
		} catch (DogmaException e)
		{
			// A core error leaves an empty AjaxXml to carry the messages.
			processException(requestResponse, e);
			ajaxXml = new AjaxXml();
		}
		
		// Clean uploaded image state for next user
		uploadedImagePath = null;
		
		generateXmlMessages(requestResponse, ajaxXml);
		
		return ajaxXml;
	}
	
	/**
    * Reactivates a user deleted
    */
   public void reactivateClone(HttpServletRequestResponse requestResponse) {
   	
		try {
			UserData userData = getUserData(requestResponse);
						
			// Uses editedUser's own login as both the source and the target of cloneUser, with the
			// final argument true as in reactivateUser and cloneReactivate. The first attempts in
			// confirmClone and clone pass false. Errors become messages only.
			CoreFacade.getInstance().cloneUser(editedUser.getUsrLogin(), editedUser, userData, true);
			 
		} catch (DogmaException dex) {
			addMessage(dex);			
		}
   }	
	
	public boolean isInHierarchy() {
		return inHierarchy;
	}
	
	/**
	* Generates excel from grid
	*/
	public String exportUsersExcel(HttpServletRequestResponse requestResponse) {
		
		// Writes the users matching the current filter to an .xls file with JExcelAPI and returns
		// its path. The path is returned even when writing failed, in which case only the messages
		// record the failure.
		UserData userData = getUserData(requestResponse);
		
		Integer labelSetId = userData.getLabelSetId();
		Integer langId = userData.getLangId();
		
		int row = 0;
		
		UserFilterVo filter = (UserFilterVo)this.filter;
		
		// Global is decided by the filter's environment, not by modeGlobal. The filter is the
		// shared this.filter, so the setGlobal calls below also change it for later list queries.
		boolean global = filter.getEnvId() == null;
		
		// The file is named after the session id, so a second export in the same session
		// overwrites the first one.
		String tmpPath = Parameters.TMP_FILE_STORAGE + "/" + requestResponse.getSession().getId() + ".xls";
		
		try {				
			// Header cells get this format with a black background; data cells use the default
			// format.
			WritableCellFormat boldFormat = new WritableCellFormat();
		    boldFormat.setBackground(Colour.BLACK);
		    
		    WorkbookSettings ws = new WorkbookSettings();
	        ws.setLocale(new Locale("en", "EN"));
	        
			WritableWorkbook workbook = Workbook.createWorkbook(new File(tmpPath), ws);
		    WritableSheet sheet = workbook.createSheet(LabelManager.getName(labelSetId, langId, global? "titUsu" : "titUsuEnv"), 0);
			
			try {
				
				Collection<UserVo> vec = null;
	
				// Global list or current environment list
				if(global) {
					filter.setGlobal(true);
					// Rows 1 to 9999999 are requested in a single page. The two branches differ
					// only in the global flag set on the filter.
					NavigationVo nav = CoreFacade.getInstance().getUsersList(1, 9999999, filter);
					vec = (Collection<UserVo>) nav.getData();
				} else {
					
					filter.setGlobal(false);
					
					NavigationVo nav = CoreFacade.getInstance().getUsersList(1, 9999999, filter);
					vec = (Collection<UserVo>) nav.getData();
				}
				
				// Row 0 holds six header labels. Each user then fills one row with login, name,
				// email, comments, pool names and profile names.
				sheet.addCell(new Label(0, row, LabelManager.getName(labelSetId, langId, "lblLog"), boldFormat));	
				sheet.addCell(new Label(1, row, LabelManager.getName(labelSetId, langId, "lblNom"), boldFormat));
				sheet.addCell(new Label(2, row, LabelManager.getName(labelSetId, langId, "lblEma"), boldFormat));
				sheet.addCell(new Label(3, row, LabelManager.getName(labelSetId, langId, "lblCom"), boldFormat));
				sheet.addCell(new Label(4, row, LabelManager.getName(labelSetId, langId, "sbtUsuPoo"), boldFormat));
				sheet.addCell(new Label(5, row, LabelManager.getName(labelSetId, langId, "sbtUsuPrf"), boldFormat));
				
				row++;
	
				if (vec != null){
					Iterator<UserVo> iter = vec.iterator();
					
					UserVo vo = null;
					
					Collection<PoolVo> bags = null;
					
					Collection<ProfileVo> profiles = null;
					
					while(iter.hasNext()) {
						
						vo = iter.next();
						
						sheet.addCell(new Label(0, row, vo.getUsrLogin()));	
						sheet.addCell(new Label(1, row, vo.getUsrName()));
						sheet.addCell(new Label(2, row, vo.getUsrEmail()));
						sheet.addCell(new Label(3, row, vo.getUsrComments()));
						
						String names = "";
						
						// Pool and profile names are fetched with two extra core calls per user
						// and joined with commas and no spaces: pools A and B give "A,B", and no
						// pools gives an empty cell.
						bags = CoreFacade.getInstance().getUserPools(vo.getUsrLogin());
						
						if (bags != null) {
							
							Iterator<PoolVo> iterB =  bags.iterator();
							PoolVo bVo = null;
							
							if(iterB.hasNext()) {
								bVo = iterB.next();
								names+=bVo.getPoolName();
								
								while(iterB.hasNext()) {
									bVo = iterB.next();
									names+=","+bVo.getPoolName();
								}
							}
						}	
						
						sheet.addCell(new Label(4, row, names));
						
						names = "";
						profiles = CoreFacade.getInstance().getUserProfiles(vo.getUsrLogin());
						
						if (profiles != null) {
							
							Iterator<ProfileVo> iterP = profiles.iterator();
							ProfileVo pVo = null;
							
							if(iterP.hasNext()) {
								pVo = iterP.next();
								names+=pVo.getPrfName();
								
								while(iterP.hasNext()) {
									pVo = iterP.next();
									names+=","+pVo.getPrfName();
								}
							}
						}	
						
						sheet.addCell(new Label(5, row, names));
						
						row++;
					}
				}
			    
			    
			} catch (DogmaException ex) {
				processException(requestResponse, ex);
				
				// A core failure writes "ERROR: " plus the message into column 0 of the row
				// reached so far, and the workbook is still written and closed.
				sheet.addCell(new Label(0, row, "ERROR: " + ex.getMessage()));
			}		    
		    
			workbook.write();
			workbook.close();
	
		} catch (WriteException ex) {
			addMessage(new DogmaException(ex));
		} catch (IOException ex) {
			addMessage(new DogmaException(ex));
		}
	
		return tmpPath;	
	}
	
	/**
	* Bloquea los usuarios seleccionados.
	*/
	public AjaxXml lockUsers(HttpServletRequestResponse requestResponse) {
		
		UserData userData = getUserData(requestResponse);
		
		// A lock reason is required. A missing or empty comment returns a warning modal without
		// locking anyone.
		String comments = getParameterAsString(requestResponse, PARAM_LOCK_COMMENTS, false);
		
		if(StringUtil.isEmpty(comments)) {
			String message = "Se debe colocar un motivo de bloqueo";
			
			AjaxText ajaxText = new AjaxText(message, false);
			ajaxText.setTitle(LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "titMsgWarning"));
			ajaxText.setAddClass("modalWarning");
			
			return new AjaxXml(new AjaxLoad(ajaxText));
		}		
		
		try {
            // The ids come from the hidden field that startUserLock fills with the users not yet
            // locked. Users are locked one by one, and the first failure stops the loop: earlier
            // users stay locked and later ones are untouched.
            String[] ids = StringUtil.split(getParameterAsString(requestResponse, "id", false), ";");
            
			for(int i=0;i<ids.length;i++) {
				CoreFacade.getInstance().lockUser(ids[i], comments, userData);
			}
            
		} catch (DogmaException ex) {
			processException(requestResponse, ex);
			AjaxXml errorXml = new AjaxXml();
			generateXmlMessages(requestResponse, errorXml);
			return errorXml;
		}
		
		AjaxXml ajaxXml = new AjaxXml(new AjaxLoad(new AjaxText(LabelManager.getName(getUserData(requestResponse), "msgUsuLockOk"), true)));
		
		AjaxAction action = new AjaxAction("functionTimedCall");
		action.addParam(new AjaxParam("1000"));
		action.addParam(new AjaxParam("callNavigateRefresh"));
		ajaxXml.addAction(action);
		
		AjaxAction action2 = new AjaxAction("ajaxHiddeAll");
		action2.addParam(new AjaxParam("1000"));

		ajaxXml.addAction(action2);
		
		return ajaxXml;
	}

	/**
	* Listener that control the unlock function for listiner rows.
	*/
	public AjaxXml unlockUsers(HttpServletRequestResponse requestResponse) {
		
		UserData userData = getUserData(requestResponse);
		
		try {
			// The selection becomes exactly the ids being unlocked, each added just before its
			// unlock call. As with locking, the first failure stops the loop.
			resetSelected();
			
			String[] ids = StringUtil.split(getParameterAsString(requestResponse, "id", false), ";");
			
			for(int i=0;i<ids.length;i++) {
				addSelected(ids[i]);
				CoreFacade.getInstance().unlockUser(ids[i], userData);
			}
				
		} catch (DogmaException ex) {
			processException(requestResponse, ex);
			AjaxXml errorXml = new AjaxXml();
			generateXmlMessages(requestResponse, errorXml);
			return errorXml;
		}		
		
		AjaxXml ajaxXml = new AjaxXml(new AjaxLoad(new AjaxText(LabelManager.getName(getUserData(requestResponse), "msgUsuLUnockOk"), true)));
		
		AjaxAction action = new AjaxAction("functionTimedCall");
		action.addParam(new AjaxParam("1000"));
		action.addParam(new AjaxParam("callNavigateRefresh"));
		ajaxXml.addAction(action);
		
		AjaxAction action2 = new AjaxAction("ajaxHiddeAll");
		action2.addParam(new AjaxParam("1000"));
		ajaxXml.addAction(action2);
		
		return ajaxXml;
	}
	
	/**
	 * Reactivates a user deleted.
	 */
	public AjaxXml reactivateUser(HttpServletRequestResponse requestResponse) {
		
		// Target of the forms that confirm and confirmClone show with the
		// SEC_USR_ALREADY_EXIST_DELETED text. After the nominated-user check, it passes editedUser
		// to includeUser with five null collection arguments and the final argument true.
		UserData userData = getUserData(requestResponse);
		
		AjaxXml ajaxXml = null;
		
		try {
			// Check user limit before create
			CoreFacade.getInstance().checkNominatedUsers(requestResponse.getSession());
			
			// Reactivate the deleted user
			CoreFacade.getInstance().includeUser(editedUser, null, null, null, null, null, userData, true);
						 
			// Go to the results list and refresh (simulate a navigate to the list)
			ajaxXml = generateResultGoBack(requestResponse);
		} catch (DogmaException dex) {
			processException(requestResponse, dex);
			
			ajaxXml = new AjaxXml();
		}
		
		generateXmlMessages(requestResponse, ajaxXml);
		
		return ajaxXml;
	}
	
	/**
	* Lista de ambientes asociados a un usuario. Listener usado para obtener los ambientes usados en el treeview 
	*/
	public Xml getUserEnvironments(HttpServletRequestResponse requestResponse) {
		// The tree-view listeners below return the matching builder's XML for the current
		// editedUser, which canCreate, canUpdate or canClone set.
		return buildEnvironmentsXml(requestResponse);	
	}
	
	/**
	* Lista de pools asociados a un usuario. Listener usado para obtener los pools usados en el treeview 
	*/
	public Xml getUserPools(HttpServletRequestResponse requestResponse) {
		return buildPoolsXml(requestResponse);	
	}
	
	/**
	* Listener to get the generated pools of a user
	*/
	public Xml getUserGenPools(HttpServletRequestResponse requestResponse) {
		return buildGenPoolsXml(requestResponse);	
	}
	
	/**
	* Lista de perfiles asociados a un usuario. Listener usado para obtener los perfiles usados en el treeview 
	*/
	public Xml getUserProfiles(HttpServletRequestResponse requestResponse) {
		return buildProfilesXml(requestResponse);
	}
	
	/**
	* Lista de roles organizacionales asociados a un usuario. Listener usado para obtener los roles organizacionales usados en el treeview 
	*/
	public Xml getUserOrgRoles(HttpServletRequestResponse requestResponse) {
		return buildOrgRolesXml(requestResponse);	
	}
	
	/**
	* Obtiene los estilos por ambiente de un usuario para pintarlo en el treeview 
	*/
	public Xml getUserStyles(HttpServletRequestResponse requestResponse) {
		return buildStylesXml(requestResponse);	
	}
	
	/**
	* Habilita edición de locks
	*/
	public AjaxXml startUserLock(HttpServletRequestResponse requestResponse) {
		
		// Users selected in the request
		UserData userData = getUserData(requestResponse);
		
		// Splits the selected ids on ";", asks the core which are already locked, and builds a
		// form whose lock part covers only the others.
		String[] ids = StringUtil.split(getParameterAsString(requestResponse, "id", false), ";");
		
		resetSelected();
		
		Collection<UserVo> usersLocked = null;
		
		try {
			// A failure while reading locks is ignored and treated as no user being locked.
			usersLocked = CoreFacade.getInstance().getLockedUsers(ids, userData);
		} catch (DogmaException ex) {
			// Ignore
		}
		
		Collection<String> usersToLock = new ArrayList<String>(CollectionUtil.size(ids));
		
		// Example: ids "ana;bob;eva" with bob already locked. The form lists ana and eva in bold
		// under titUsu, the hidden id becomes "ana;eva", and a separate line names bob under
		// lblLocks.
		for(String idS: ids) {
			usersToLock.add(idS);
			
			addSelected(idS);
		}
		
		StringBuffer lockedsUsersNames = new StringBuffer();
		StringBuffer unlockedsUsersNames = new StringBuffer();
		
		if(CollectionUtil.notEmpty(usersLocked)) {
			for(UserVo userLocked : usersLocked) {
				
				usersToLock.remove(userLocked.getUsrLogin());
				
				if(lockedsUsersNames.length() > 0)
					lockedsUsersNames.append(", ");
				
				lockedsUsersNames.append("<b>");
				lockedsUsersNames.append(userLocked.getUsrLogin());
				lockedsUsersNames.append("</b>");
			}
		}
		
		if(lockedsUsersNames.length() > 0)
			lockedsUsersNames.insert(0, LabelManager.getName(getUserData(requestResponse), "lblLocks") + ": ");
		
		String ids2Lock = "";
		for(String idUser2Lock: usersToLock) {
			
			if(StringUtil.notEmpty(ids2Lock))
				ids2Lock += ";";
			ids2Lock += idUser2Lock;			
			
			if(unlockedsUsersNames.length() > 0)
				unlockedsUsersNames.append(", ");
			
			unlockedsUsersNames.append("<b>");
			unlockedsUsersNames.append(idUser2Lock);
			unlockedsUsersNames.append("</b>");
		}
		
		if(unlockedsUsersNames.length() > 0)
			unlockedsUsersNames.insert(0, LabelManager.getName(getUserData(requestResponse), "titUsu") + ": ");
		
		AjaxForm form = new AjaxForm(LabelManager.getName(getUserData(requestResponse), "titUsrLockUnlock"),"/apia.administration." + (this instanceof 
				DecentralizedAdministrationBean? "DecentralizedAdministrationAction" : "UsersAction") + ".run?tabId=" + getTabId(requestResponse) + 
				"&action=lockUsers&isAjax=true");		
		form.setAjaxSumbit(true);
		
		// The comment field, the hidden ids and the lock button appear only while at least one
		// selected user is not locked; when all are locked, the form shows only the locked list.
		// An empty element separates the two lists when both are present.
		if(unlockedsUsersNames.length() > 0) {
			// Users to be locked
			form.addElement(AjaxElementFactory.columnText(unlockedsUsersNames.toString(), true));
			form.addElement(AjaxElementFactory.text(PARAM_LOCK_COMMENTS, LabelManager.getName(getUserData(requestResponse), "lblUsuLockMotive")));
			form.addElement(AjaxElementFactory.hidden("id", ids2Lock));
			
			form.addButton(new AjaxButton(LabelManager.getName(getUserData(requestResponse), "btnLock"),""));
		}
		
		if(unlockedsUsersNames.length() > 0 && lockedsUsersNames.length() > 0)
			form.addElement(AjaxElementFactory.empty());
		
		if(lockedsUsersNames.length() > 0) {
			// Users already locked
			form.addElement(AjaxElementFactory.columnText(lockedsUsersNames.toString(), true));
		}
			
		AjaxXml ajaxXml = new AjaxXml(new AjaxLoad(form));
		
		return ajaxXml;
	}
	
	public AjaxXml cloneReactivate(HttpServletRequestResponse requestResponse) {
		
		try	{	
        	// editedUser is overwritten in place from the txt* fields after its current login has
        	// been read as the source. The password is stored as CryptUtils.makePasswordDigest of
        	// the new login and the plain field value, not decrypted with AES as in clone.
        	UserVo userVo = editedUser;
			String originalLogin = editedUser.getUsrLogin();
			
			userVo.setUsrLogin((getParameterAsString(requestResponse, "txtLogin", false)).toLowerCase());
			userVo.setUsrName(getParameterAsString(requestResponse, "txtName", false));
			userVo.setUsrPassword(CryptUtils.makePasswordDigest(userVo.getUsrLogin(), getParameterAsString(requestResponse, "txtPwd", false)));
			userVo.setUsrComments(getParameterAsString(requestResponse, "txtComments", false));
			userVo.setUsrEmail(getParameterAsString(requestResponse, "txtEmail", false));
			
			// Flag 3, which the editor fills from the usrResetPwd field, is forced on here, as in
			// clone.
			userVo.setFlagValue(3, true);
			
			CoreFacade.getInstance().cloneUser(originalLogin, userVo, getUserData(requestResponse), true);
		} catch (DogmaException dex) {
			processException(requestResponse, dex);
		} catch (Exception e) {
			addMessage(e.getMessage());
		}
		
		AjaxXml ajaxXml = new AjaxXml(new AjaxLoad(new AjaxText(LabelManager.getName(getUserData(requestResponse), "msgUsuReacOk"), true)));
		
		AjaxAction action = new AjaxAction("functionTimedCall");
		action.addParam(new AjaxParam("1000"));
		action.addParam(new AjaxParam("callNavigateRefresh"));
		ajaxXml.addAction(action);
		
		AjaxAction action2 = new AjaxAction("ajaxHiddeAll");
		action2.addParam(new AjaxParam("1000"));
		ajaxXml.addAction(action2);
		
		return ajaxXml;
	}
	
	public AjaxXml clone(HttpServletRequestResponse requestResponse) {
	    
		// savedLogin captures the source login only while it is empty, that is, on the first
		// attempt. A failed attempt restores editedUser's login from it and keeps it for a retry;
		// a successful one empties it, so the next clone captures the source again.
		if("".equals(savedLogin)) {
			savedLogin = new String(editedUser.getUsrLogin());
		}
		
		AjaxXml ajaxXml = null;
		
		try	{
		    
		    // Check user limit before clone
			checkUserLimit(requestResponse.getRequest());
			
        	// Uses checkUserLimit rather than checkNominatedUsers. The new identity comes from the
        	// txt* fields, and the password is decrypted with the session pass phrase.
        	UserVo userVo = editedUser;
			
			userVo.setUsrLogin(getParameterAsString(requestResponse, "txtLogin", false).toLowerCase());
			userVo.setUsrName(getParameterAsString(requestResponse, "txtName", false));
			// The password arrives ciphered from the client
	        String psw = AES.decrypt(getParameterAsString(requestResponse, "txtPwd", false), getUserData(requestResponse).getPassPhrase());
			userVo.setUsrPassword(psw);
			userVo.setUsrComments(getParameterAsString(requestResponse, "txtComments", false));
			userVo.setUsrEmail(getParameterAsString(requestResponse, "txtEmail", false));
			
			userVo.setFlagValue(3, true);

			// A result of 1 adds msgUsuExiBor with the new login as its parameter, and the flow
			// then continues to generateCloneGoBack as for any other result.
			int result = CoreFacade.getInstance().cloneUser(savedLogin, userVo, getUserData(requestResponse), false);
			if(result == 1) {
				ErrMessageVo message = new ErrMessageVo();
				message.setMsg("msgUsuExiBor");
				ArrayList<String> parameters = new ArrayList<String>();
				parameters.add(userVo.getUsrLogin());
				message.setParams(parameters);
				addMessage(message);
			}			
			
			ajaxXml = generateCloneGoBack(requestResponse);    		            
            savedLogin = "";
            
		} catch (DogmaException dex) {
		    editedUser.setUsrLogin(savedLogin);
			processException(requestResponse, dex);
			ajaxXml = new AjaxXml();
		} catch (Exception e) {
		    editedUser.setUsrLogin(savedLogin);
			addMessage(e.getMessage());
			ajaxXml = new AjaxXml();
		}
		
		generateXmlMessages(requestResponse, ajaxXml);
		
		return ajaxXml;
	}
	
	public final AjaxXml generateCloneGoBack(HttpServletRequestResponse requestResponse) {
        // GO BACK (NAVIGATE TO ORIGINAL LIST)
        StringBuilder gobackUrl = new StringBuilder();
        // With last URL u and tab id t, the link is /u.run?action=cloneReactivate&tabId=t. It is
        // followed by a linkTimed action after 1000 ms, under the msgUsuReaAsk text.
        gobackUrl.append("/").append(BasicAction.getLastUrlCalled(requestResponse)).append(".run?");
        gobackUrl.append("action").append("=").append("cloneReactivate").append("&");
        gobackUrl.append("tabId").append("=").append(getTabId(requestResponse));
        
        String msg = LabelManager.getName(getUserData(requestResponse), "msgUsuReaAsk");
        
        AjaxXml ajaxXml = new AjaxXml(new AjaxLoad(new AjaxText(msg), false));
        
        if(gobackUrl != null) {
            AjaxAction action = new AjaxAction("linkTimed");
            action.addParam(new AjaxParam("1000"));
            action.addParam(new AjaxParam(gobackUrl.toString()));
            ajaxXml.addAction(action);
        }	
        
        return ajaxXml;
    }
	
	/**
	* Import users from excel file. The first row is taken as header.
	*/
	private boolean importUsersFromExcel(String pathToExcel, UserData userData, boolean resetPwd) {
		
		// Validates every data row, skipping the header, and collects each valid user with its
		// pool, environment and profile arrays in four parallel lists. includeUsersFromExcel is
		// called once, and only when no row produced an error.
		try {
			String filePath = pathToExcel;
			boolean canImport = true;
			
			Collection<ArrayList<String>> rows = readExcelRows(new File(filePath));
				
			boolean first = true;
			// cont numbers the data rows from 1, so the first row after the header is row 1 in
			// every message. It also advances for rejected rows.
			int cont = 1;
			String[] profileArray, poolArray, envArray;
			
			ArrayList<UserVo> list = new ArrayList<UserVo>();
			ArrayList<String[]> poolArrays = new ArrayList<String[]>();
			ArrayList<String[]> envArrays = new ArrayList<String[]>();
			ArrayList<String[]> profileArrays = new ArrayList<String[]>();
			
			for (ArrayList<String> row : rows) {

				if (first) {
					first = false;
				} else {
					
					UserVo frm = new UserVo();
					profileArray = null; poolArray = null; envArray = null;
					
					// Column 0 is the login. It is lowercased and must contain only letters,
					// digits, dots and underscores, with at most 20 characters: "Ana.Lopez"
					// becomes "ana.lopez" and passes, while "ana lopez" fails on the space. An
					// empty cell matches the pattern and is caught by the row check further down.
					if(row.size() > 0) {
						String s1 = row.get(0);		
						s1 = s1.toLowerCase();
						frm.setUsrLogin(s1);
						
						if(!s1.matches("^[A-Za-z0-9\\._]*$")||s1.length()>20) {
							
							Collection<String> params = new ArrayList<String>();
							
							params.add(String.valueOf(cont));
							params.add(s1);
							
							addMessage("msgUsrInvLoginFromExcel", params);
							canImport = false;
						}
					}	
					
					// Column 1 is the name. An empty name or one longer than 50 characters is an
					// error.
					if(row.size() > 1) {
						String s2 = row.get(1);	
						frm.setUsrName(s2);
						
						if("".equals(s2) || s2.length()>50) {
							Collection<String> params = new ArrayList<String>();
							
							params.add(String.valueOf(cont));
							params.add(s2);
							
							addMessage("msgUsrInvNameFromExcel", params);
							canImport = false;
						}
					}
					
					// Column 2 (email) allows up to 50 characters and column 3 (comments) up to
					// 255. Either may be empty.
					if(row.size() > 2) {
						String s3 = row.get(2);
						frm.setUsrEmail(s3);
						
						if(s3 != null && s3.length()>50) {
							Collection<String> params = new ArrayList<String>();
							
							params.add(String.valueOf(cont));
							params.add(s3);
							
							addMessage("msgUsrInvEmailFromExcel", params);
							canImport = false;
						}
					}
					
					if(row.size() > 3) {
						String s3 = row.get(3);
						frm.setUsrComments(s3);
					
						if(s3 != null && s3.length()>255) {
							Collection<String> params = new ArrayList<String>();
							
							params.add(String.valueOf(cont));
							params.add(s3);
							
							addMessage("msgUsrInvCommentFromExcel", params);
							canImport = false;
						}
					}
					
					if(row.size() > 4) {
						// Pools: every space in the cell is removed, the text is split on commas
						// and uppercased, and each name is checked like a login but up to 50
						// characters. " ops, sales " gives ["OPS", "SALES"]; "a,,b" gives an empty
						// middle name, which passes the pattern.
						String s4 = (row.get(4)).replace(" ", "");
						if(!"".equals(s4)) {
							poolArray = s4.split(",");
														
							for(int i = 0; i < poolArray.length; i++) {	
								poolArray[i] = poolArray[i].toUpperCase();
								if(!poolArray[i].matches("^[A-Za-z0-9\\._]*$")||poolArray[i].length()>50) {

									Collection<String> params = new ArrayList<String>();
									
									params.add(String.valueOf(cont));
									params.add(poolArray[i]);
									
									addMessage("msgPoolInvalidName", params);
									canImport = false;
								}
							}
						}
					}
					
					if(row.size() > 5) {
						// Profiles in column 5 follow the same rules as pools.
						String s6 = (row.get(5)).replace(" ", "");
						if(!"".equals(s6)) {
							profileArray = s6.split(",");
														
							for(int i = 0; i < profileArray.length; i++) {		
								profileArray[i] = profileArray[i].toUpperCase();
								if(!profileArray[i].matches("^[A-Za-z0-9\\._]*$")||profileArray[i].length()>50) {
									
									Collection<String> params = new ArrayList<String>();
									
									params.add(String.valueOf(cont));
									params.add(profileArray[i]);
									
									addMessage("msgPrfInvalidName", params);
									canImport = false;
								}
							}
						}
					}
					
					// Imported users are not hidden and not disabled. Flag 3 follows the upload
					// checkbox, flag 4 is off, and the initial password is the login itself.
					frm.setFlagValue(UserVo.FLAG_OCULTAR, false);
					frm.setFlagValue(UserVo.FLAG_DISABLED, false);
					frm.setFlagValue(UserVo.FLAG_DISABLED_LOGIN_FAIL, false);
					frm.setFlagValue(3, resetPwd);
					frm.setFlagValue(4, false);
					frm.setUsrPassword(frm.getUsrLogin());
					
					// Environment mode ties each user to the session environment alone. Global
					// mode marks users as valid for all environments and leaves their environment
					// array null.
					if(!modeGlobal) {
						frm.setFlagValue(UserVo.FLAG_ALL_ENV, false);
						envArray = new String[1];
						envArray[0] = String.valueOf(userData.getEnvironmentId());						
					} else {
						frm.setFlagValue(UserVo.FLAG_ALL_ENV, true);
					}

					// A row is accepted only when it has at least one cell, a non-empty login and
					// a name other than "". A row with only a login cell keeps a null name and
					// still passes this check. Rejected rows report msgInvalidRow with their
					// number.
					if (row.size() > 0 && frm.getUsrLogin() != null && !"".equals(frm.getUsrLogin()) && !"".equals(frm.getUsrName())) {
						list.add(frm);
						poolArrays.add(poolArray);
						envArrays.add(envArray);
						profileArrays.add(profileArray);
					} else {		
						Collection<String> params = new ArrayList<String>();							
						params.add(String.valueOf(cont));							
						addMessage("msgInvalidRow", params);
						
						canImport = false;
					}

					cont++;
				}
			}
			
			if(!canImport)
				return false;
			else {
				
				// The four lists are index-aligned: entry i of each array list belongs to
				// list.get(i). A null array means the column was absent or empty.
				CoreFacade.getInstance().includeUsersFromExcel(list, profileArrays, envArrays, poolArrays, userData, false);
				return true;
			}
		    
		} catch (DogmaException dex) {
			// A core error is printed and added as a message, and the import reports false.
			addMessage(dex);
			dex.printStackTrace();			
			return false;
		}		
	}
	

	
	/**
	* Reads an Excel document and converts it to a collection of rows.  File must haver the .xls extension 
	*/
	private Collection<ArrayList<String>> readExcelRows(File excelFile) throws DogmaException {

		// Reads only the first sheet, using Apache POI's HSSF API for the .xls format, and turns
		// each row into a list of cell strings.
		Collection<ArrayList<String>> rows = new ArrayList<ArrayList<String>>();

		HSSFSheet sheet = null;

		try {

			HSSFWorkbook workbook = new HSSFWorkbook(
					new FileInputStream(excelFile));
			sheet = workbook.getSheetAt(0);

			HSSFCell cell = null;
			Iterator rowIt = null;

			rowIt = sheet.rowIterator();

			while (rowIt.hasNext()) {
				ArrayList<String> cels = new ArrayList<String>();

				HSSFRow row = (HSSFRow) rowIt.next();
				row.cellIterator();
				
				// getLastCellNum is one past the last cell index, so cells 0 to n-1 are read and
				// missing cells become "": a row with values in A and C yields [A, "", C]. Rows
				// that do not exist in the sheet produce no entry.
				for (int i = 0; i < row.getLastCellNum(); i++) {
					cell = row.getCell(i);
					cels.add(cell != null ? cell.getStringCellValue() : "");
				}
				rows.add(cels);
			}

		} catch (IOException excpt) { 
			// I/O errors are wrapped in DogmaException, which importUsersFromExcel turns into a
			// message.
			throw new DogmaException(excpt);
		}

		return rows;
	}
	
	/**
	 * @return the modeGlobal
	 */
	public boolean isModeGlobal() {
		return modeGlobal;
	}	
	
	/**
	 * @param modeGlobal the modeGlobal to set
	 */
	public void setModeGlobal(boolean modeGlobal) {
		// Changing the mode affects the next getDataList, which re-applies it to the filter. The
		// pool and profile builders and confirm read the field directly.
		this.modeGlobal = modeGlobal;
	}
	
 	/**
	 * @return the currentEnvironment
	 */
	public Integer getCurrentEnvironmentId() {
		return currentEnvironmentId;
	}	

	/**
	* Elimina la imagen asociada al registro del usuario.
	* Listener que controla el borrado de la imagen de usuario.
	*/
	public void deleteUsrImageFromEdit() {
		// The change stays on editedUser until a later confirm hands editedUser to the core.
		// Clearing the pending path stops a finished upload from being loaded afterwards.
		editedUser.setUsrImage(null);
		uploadedImagePath = null;
	}
	
	/**
	* Carga el modal solicitando la imagen a cargar
	* Listener que controla la carga de la imagen de usuario.
	*/
	@Override
	public BaseXml uploadImageStart(HttpServletRequestResponse requestResponse) {
		return BasicUploadImageBean.prepareModalForUploadImage(requestResponse, "/apia.administration." + 
				(this instanceof DecentralizedAdministrationBean? "DecentralizedAdministrationAction" : "UsersAction") + ".run");		
	}	
	
	/**
	* Carga la imagen a un lugar temporal para su posterior inserción en datos del usuario
	* Listener que controla la carga de la imagen de usuario.
	*/
	@Override
	public void uploadImageFile(HttpServletRequestResponse requestResponse) {		
		HttpServletRequestFile mfr;
		
		// Initializes the wrapper that will upload the files
		try {
			// Follows the same flow as uploadFiles, but the size limit is fixed instead of coming
			// from DocumentService, and no reset checkbox is read.
			mfr = new HttpServletRequestFile(requestResponse.getRequest(), Configuration.TMP_FILE_STORAGE, "sysListener");
			
			// Replaces the request for the one in the wrappper
			requestResponse.setRequest(mfr);
			
			 // Maximum image size: 1 MB
			mfr.setMaxSizeSupported(1048576L);
			// Fixes dogma file validator to check for file name problems
			mfr.setValidation(new DocumentValidatorFactory().getDocumentValidatorInstance());
			
			mfr.startUploadOfFiles();
				
			// The stored path is read once by uploadImageStatus, which clears it after loading.
			uploadedImagePath = getParameterAsString(requestResponse, PARAM_FILE, false);
			
			BasicUploadImageBean.fileUploadEnded(requestResponse);
					
		} catch (HttpServletRequestFileException httpExeption) {
			if(BasicUploadBean.processFileException(requestResponse, httpExeption)) {
				processException(requestResponse, httpExeption);	
			}			
		}
	}	

	@Override
	public BaseXml uploadImageStatus(HttpServletRequestResponse requestResponse) {
		AjaxXml ajaxXml = BasicUploadImageBean.fileUploadStatusImage(requestResponse);
		
		// processUploadStatusImage returns the mode and an XML. In mode 2 its XML is used, the
		// file's bytes are loaded into editedUser's image, and the path is then cleared so a later
		// status call does not load it again.
		Object [] result = BasicUploadImageBean.processUploadStatusImage(requestResponse, uploadedImagePath);
		
		// Mode 2: upload ok; 3 and above: errors
		int mode = (Integer)result[0];
		if(mode == 2) {
			ajaxXml = (AjaxXml)result[1];	
			if(uploadedImagePath!=null) {				
				File file = new File(uploadedImagePath);
				byte[] bytes = new byte[(int)file.length()];
				FileInputStream fis = null;
				try {					
					fis = new FileInputStream(file);
					fis.read(bytes);						
					
					editedUser.setUsrImage(bytes);
				} catch (Exception e) {
					// A failure while reading the file rebuilds the image modal with msgUplErr, so
					// another file can be chosen.
					ajaxXml = (AjaxXml) uploadImageStart(requestResponse);
	    			
	    			AjaxForm form = ((AjaxLoad)((Collection)ajaxXml.getChilds().get(null)).iterator().next()).getForm();
	   				
	    			form.addElement(AjaxElementFactory.columnText(LabelManager.getName(getUserData(requestResponse), "msgUplErr")));	    			
					e.printStackTrace();
				} finally {
					if(fis!=null)
						try {
							fis.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
				}				
			}				
			uploadedImagePath = null;
		} else if(mode >= 3) {
			Collection<String> params = new ArrayList<String>();
			String error = "";
			
			// Error modes map to labels: 4 gives errFileToBig with the byte limit "1048576" as its
			// parameter, 5 gives msgUplImgType, and any other mode of 3 or more gives msgUplErr.
			// The image modal is rebuilt with that text. Modes below 2 keep the status XML.
			switch(mode) {
				case 4: {
					error = "errFileToBig";
					params.add(Long.toString(1048576L));
					break;
				}
				case 5: {
					error = "msgUplImgType";
					break;
				}				
				default: {						
					error = "msgUplErr";
					break;
				}						
			}		
			
			ajaxXml = (AjaxXml) uploadImageStart(requestResponse);
			
			AjaxForm form = ((AjaxLoad)((Collection)ajaxXml.getChilds().get(null)).iterator().next()).getForm();
	    	form.addElement(AjaxElementFactory.columnText(StringUtil.parseMessage(LabelManager.getName(getUserData(requestResponse), error), params)));			
		}
		
		generateXmlMessages(requestResponse, ajaxXml);
		
		return ajaxXml;
	}
	
	/**
	 * The remaining interface members do nothing: the void one returns at once and the others
	 * return null.
	 */
	@Override
	public void saveDroppedFiles(HttpServletRequestResponse requestResponse) {
		// Not used
	}

	@Override
	public BaseXml processDroppedFiles(HttpServletRequestResponse requestResponse) {
		// Not used
		return null;
	}

	@Override
	public BaseXml confirmDropModal(HttpServletRequestResponse requestResponse) {
		// Not used
		return null;
	}

	@Override
	public BaseXml getDocTypeInformation(HttpServletRequestResponse requestResponse) {
		// Not used
		return null;
	}

	@Override
	public BaseXml associateExistingFile(HttpServletRequestResponse requestResponse) {
		// Not used
		return null;
	}

	@Override
	public Integer getObjectId() {
		// Not used
		return null;
	}	
	
	@Override
    public BaseXml loadFolderStructure(HttpServletRequestResponse requestResponse) {
        // Not used
        return null;
    }
    
    @Override
    public Integer getObjectId(BasicVo basicVo) {
    	// Not used
    	return null;
    }
    
    @Override
    public String getObjectName(BasicVo basicVo) {
    	// Not used
    	return null;
    }    
}
