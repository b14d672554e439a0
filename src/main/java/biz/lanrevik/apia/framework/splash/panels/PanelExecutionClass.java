package biz.lanrevik.apia.framework.splash.panels;

import biz.lanrevik.apia.framework.splash.PortalService;
import biz.lanrevik.apia.framework.splash.SplashExecutionTime;
import biz.lanrevik.apia.framework.splash.SplashService;
import biz.lanrevik.apia.framework.splash.panels.configuration.PanelConfiguration;
import biz.lanrevik.apia.web.tag.TagUtils;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.rss.RssItem;
import biz.lanrevik.sdk.util.BooleanUtils;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.DateUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.util.ReplacementHttpServletResponse;
import biz.lanrevik.sdk.util.StringUtil;
import biz.lanrevik.sdk.xml.BaseXml;

import com.tortezo.core.PanelFacade;
import com.talvalor.Configuration;
import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.busClass.BusClassException;
import com.talvalor.busClass.object.Entity;
import com.talvalor.busClass.object.EntityFilter;
import com.talvalor.busClass.object.Group;
import com.talvalor.busClass.object.Identifier;
import com.talvalor.busClass.object.PossibleValue;
import com.talvalor.busClass.object.ProcessFilter;
import com.talvalor.busClass.object.Profile;
import com.talvalor.busClass.object.Query;
import com.talvalor.busClass.object.User;
import com.talvalor.controller.ThreadData;
import com.talvalor.security.business.SessionEntry;
import com.talvalor.security.client.SecurityClient;
import com.talvalor.vo.DshPnlParameterVo;
import com.talvalor.vo.PnlParameterVo;
import com.talvalor.vo.UsrDshPanelVo;
import com.talvalor.vo.UsrDshPnlParameterVo;
import com.st.db.dataAccess.DBConnection;
import com.st.util.labels.LabelManager;
import com.st.util.log.Log;

import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HexFormat;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import org.jfree.chart.JFreeChart;

/**
 * Base class for dashboard panels. Most helpers read from the execution time installed by
 * setExecutionTime: request, user, connections and the API class. They may only be used between
 * setExecutionTime and clearExecutionTime. Outside that window executionTime is null and they
 * throw NullPointerException.
 */
public abstract class PanelExecutionClass implements Serializable {

    private static final long serialVersionUID = 6255726809466505281L;

    public static final String ACTION_PARAM_PREFIX = "p_";

    public static final String ID_PREFIX = "pnlId_";

    /** Line break written between the lines of the javascript that panels generate. */
    protected static final String NEW_LINE = "\n";

    /**
     * Outcome of an action or configuration step.
     */
    public enum Result {
        NOTHING_TO_DO,
        REFRESH_CONTENT,
        NEW_CONFIGURATION,
        RELOAD_PAGE,
        RELOAD_CONTENT,
        SEND_XML,
        REFRESH_CLOSE,
        JFREECHART,
        THROW_ERROR
    }
    
    /**
     * Device type of execution
     */
    public enum Device {
        /**
         * Device the panel is being executed for.
         */
        PC, MOBILE
    }

    private UsrDshPanelVo owner;

    private String panelName;
    
    private SplashExecutionTime executionTime;     
    
    private PanelConfiguration configuration;

    private boolean mustCallRefreshOnStartup;

    private boolean mustCallRefreshOnDraw;

    /**
     * Refresh on home defaults to on, while refresh on startup and on draw default to off.
     */
    private boolean mustCallRefreshOnHome = true;
    
    private boolean hiddeEditOption = false;
    
    private boolean hiddeRefreshOption = false;
    
    private boolean hiddeTitle = false;
    
    private String customTitle = null;
    
    private HashMap<String, Collection<String>> dashboardParameters = null;
    
    /**
     * Enable or disable rss items calculation
     */
    private boolean enableRss = false;
    
    /**
     * Indicate if panel is drawn in mobile mode
     */
    public boolean mobileMode = false;
    
    /**
     * Indicate if panel is drawn in landing page mode
     */
    public boolean landingPageMode = false;
    
    /**
     * Indicate if panel is drawn in responsive mode
     */    
    public boolean responsiveMode = false;

    /**
     * Indicate device type of execution (PC or MOBILE)
     */ 
    public Device device = Device.PC;
    
    /**
     * Indicate if panel supports focus feature
     */
    private boolean focusable = false;
    
    /**
     * User data
     */
    UserData uData;
    
    /**
     * Session token id
     */
    private String tokenId;
    
    /**
     * Tab id
     */
    private String tabId;
    
    /**
     * Additional CSS classes
     */
    private String additionalCSSClasses = "";
    
    /**
     * Current dashboard identifier
     */
    private Integer currentDashboard;  
    
    /**
     * Collection of panels in the current dashboard
     */
    private Collection<PanelExecutionClass> dashboardPanels;
    
    private boolean hasError = false;
    
    private Exception exception;

    private volatile boolean executionLocked = false;
    
    /**
     * Waits until no other execution holds the lock and then takes it.
     */
    private void acquireExecutionLock() {
        // Stays in the loop until clearExecutionTime resets the flag. An interrupt during the
        // sleep does not end the wait; the interrupt status is restored once the lock is taken.
        boolean interrupted = false;
        while (this.executionLocked) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        this.executionLocked = true;
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }
    
    public synchronized void setExecutionTime(SplashExecutionTime time) {
        // Waits, polling every 100 ms, until no other execution holds the flag, then takes it.
        // Because this method is synchronized, the waiting thread keeps this object's monitor the
        // whole time. The flag can therefore only be released from code that does not need that
        // monitor, which is why clearExecutionTime is not synchronized.
        acquireExecutionLock();
        if (executionTime == null) {
            executionTime = time;
        } else {
            // Replace the current execution time while holding its monitor
            synchronized (executionTime) {
                executionTime = time;
            }
        }
    }

    /**
     * Must be called once after every setExecutionTime, even when the execution fails. Until it
     * runs, the lock flag stays set and any later setExecutionTime keeps waiting. The lock is
     * released whether or not the time passed in is still the current one.
     */
    public void clearExecutionTime(SplashExecutionTime time) {
        if (executionTime != null) {
            synchronized (executionTime) {
                // Only the execution that installed this time may clear it. If a later
                // setExecutionTime already replaced it, that newer time is kept.
                if (executionTime == time) {
                    executionTime = null;
                }
            }
        }
        this.executionLocked = false;
    }
    
    public DshPnlParameterVo getAdminsitrationParameterValue(String name) {
        DshPnlParameterVo dshPnlParVo = null;
        try {
	        if( owner!=null ) {
	            // Needs an owner. Null is returned when there is none or when the lookup throws.
	            dshPnlParVo = PanelFacade.getInstance().getDshPnlParByName(owner.getEnvId(), owner.getPnlId(), name, owner.getDshId(), this, owner.getDshPnlId());
	        }
        } catch( DogmaException exc ) {
            exc.printStackTrace();
        }
        return dshPnlParVo;
    }

    protected void handleError( Exception exception ) {
        // Records the failure for later inspection through getException instead of throwing it.
        this.hasError = true;
        this.exception = exception;
    }
    
    public Exception getException() {
        return this.exception;
    }
    
    public abstract void init();

    public abstract String draw();

    public abstract AjaxFunction refresh(boolean initialization);

    public abstract Result action(HashMap<String, String> parameters);

    public abstract String writeJS();
    
    public abstract String writeCSS();

    public abstract void configure();

    public abstract Result configurationApply();

    public abstract Result newLocation();

    public abstract BaseXml generateXml();
    
    public abstract JFreeChart generateJFreeChart();
    
    public abstract Collection<RssItem> generateRssInformation();

    /**
     * Returns the localized "msgPnlExecOk" label in the current user's label set and language.
     */
    public String test() {
        UserData uData = getUserData();
        return LabelManager.getName(uData.getLabelSetId(), uData.getLangId(), "msgPnlExecOk");
    }
    
    public final String getUniqueId() {
        // Prefixes the panel's unique id, so unique id 42 gives "pnlId_42".
        return ID_PREFIX + executionTime.getDshPanelVo().getPnlUniqueId();
    }
    
    public final String getHtmlContext() {
        return TagUtils.getContext(executionTime.getHttp());
    }
    
    public final String getHtmlStyle() {
        String retValue = null;
        // The user's own style wins when non-empty. Otherwise the style comes from the environment
        // parameter of environment 1.
        if( StringUtil.notEmpty(getUserData().getUserStyle()) ) {
            retValue = getUserData().getUserStyle();
        } else {
            retValue = EnvParameters.getEnvParameter(new Integer(1), "prmtEnvStyle");
        }
        return retValue;
    }
    
    
    /**
     * Create an action link for this panel with the given parameters.
     *
     * @param msgParameters action parameters
     * @return action link 
     */
    public final String generateAction(HashMap<String, String> msgParameters) {
        // The token is kept only when it parses as a long. Any other value, null included, becomes
        // an empty string. For example, "12345" is passed on and "abc" becomes "".
        String value = executionTime.getUserData().getTokenId();
        try {
            Long.valueOf(value);
        } catch (Exception e) {
            value = "";
        }
        return SplashService.getInstance().createLink(executionTime.getHttp(), "panelAction", executionTime.getDshPanelVo().getPnlUniqueId(), value, msgParameters);
    }
    
    public final String generatePortalAction(HashMap<String, String> msgParameters) {

        // Falls back to the token of the user bound to the current thread when the execution
        // time's user has none. The same numeric check as in generateAction follows.
        String value_tk = executionTime.getUserData().getTokenId()!=null? executionTime.getUserData().getTokenId() : ThreadData.getUserData().getTokenId();
        try {
            Long.valueOf(value_tk);
        } catch (Exception e) {
            value_tk = "";
        }
        return PortalService.getInstance().createLink(executionTime.getHttp(), "panelAction", executionTime.getDshPanelVo().getPnlUniqueId(), value_tk, msgParameters);
    }    
    
    public final String generatePortalActionForceToken(HashMap<String, String> msgParameters) {
        // The link carries the literal text "<tokenId>" in place of a real token. No numeric check
        // applies.
        String value_tk = "<tokenId>";
        return PortalService.getInstance().createLink(executionTime.getHttp(), "panelAction", executionTime.getDshPanelVo().getPnlUniqueId(), value_tk, msgParameters);
    }      

    public final HttpServletRequestResponse getHttp() {
        return executionTime.getHttp();
    }
    
    public final HttpServletRequest getHttpRequest() {
        return executionTime.getHttp().getRequest();
    }
    

    public String getLabelText(String labelRef) {
        return LabelManager.getName(getUserData(), labelRef);
    }

    public String getLabelToolTip(String labelRef) {
        return LabelManager.getToolTip(getUserData(), labelRef);
    }
    
    /**
     * Returns a parse of Object value. If it is null or the object has not 
     * supported the output will be empty string.
     *
     * @param value Object value that has to be parsed
     * @return
     */
    public String getParamValueToString(Object value) {
        // Only String, Integer, Boolean and Date are converted. Null and any other type, for
        // example a Long, give an empty string. Dates use Date.toString().
        String strValue = "";
        if (value != null) {
            if (value instanceof String) {
                strValue = value.toString();
            } else if (value instanceof Integer) {
                strValue = String.valueOf(((Integer) value).intValue());
            } else if (value instanceof Boolean) {
                boolean b = ((Boolean)value).booleanValue();
                strValue = BooleanUtils.toString(b);
            } else if (value instanceof Date) {
                strValue = ((Date) value).toString();
            }
        }
        return strValue;
    }
    
    /**
     * Renders the given JSP and returns its output.
     *
     * @param jspPath
     * @return
     * @throws ServletException
     * @throws IOException
     */
    public String getJspHtmlContent(String jspPath) throws ServletException, IOException {
    	   HttpServletRequestResponse hsreWrapper 		= getHttp();
    	
	   ReplacementHttpServletResponse 	response 		= new ReplacementHttpServletResponse(hsreWrapper.getResponse());
	   RequestDispatcher 				dispatcher 		= hsreWrapper.getSession().getServletContext().getRequestDispatcher(jspPath);
	     
	   // The JSP output goes into the wrapping response, whose toString() is returned as the
	   // rendered HTML.
	   dispatcher.include(hsreWrapper.getRequest(), response);
	   return response.toString();
    }


    /**
     * Store panel parameter.
     *
     * ==WARNING== Parameter must be defined in panel configuration and must be
     * visible during execution (Execution of Both)
     *
     * @param parameterName Parameter name
     * @param parameterValue Parameter value
     * @throws DogmaException
     */
    public void saveExecutionParameter(String parameterName, String parameterValue) throws DogmaException {
        // The parameter must be defined with execution visibility, otherwise DogmaException is
        // thrown. Stores the text value.
        getOrCreateParameter(parameterName).setUsrDshPnlParValue(parameterValue);
    }

    /**
     * Store panel parameter.
     *
     * ==WARNING== Parameter must be defined in panel configuration and must be
     * visible during execution (Execution of Both)
     *
     * @param parameterName Parameter name
     * @param parameterValue Parameter value
     * @throws DogmaException
     */
    public void saveExecutionParameter(String parameterName, Integer parameterValue) throws DogmaException {
        // Stores the numeric value.
        getOrCreateParameter(parameterName).setUsrDshPnlVarValueNum(parameterValue);
    }

    /**
     * Store panel parameter.
     *
     * ==WARNING== Parameter must be defined in panel configuration and must be
     * visible during execution (Execution of Both)
     *
     * @param parameterName Parameter name
     * @param parameterValue Parameter value
     * @throws DogmaException
     */
    
    public void saveExecutionParameter(String parameterName, Date parameterValue) throws DogmaException {
        // Stores the date value.
        getOrCreateParameter(parameterName).setUsrDshPnlParValueDte(parameterValue);
    }

    /**
     * Obtain parameter value
     *
     * @param parameterName Parameter name
     * @return
     * @throws DogmaException
     */
    
    public String getExecutionParameterAsString(String parameterName) throws DogmaException {
        // Returns the text value. A missing value object is created first.
        return getOrCreateParameter(parameterName).getUsrDshPnlParValue();
    }

    /**
     * Obtain parameter value
     *
     * @param parameterName Parameter name
     * @return
     * @throws DogmaException
     */
    public Integer getExecutionParameterAsDouble(String parameterName) throws DogmaException {
        // Returns the numeric value as an Integer.
        return getOrCreateParameter(parameterName).getUsrDshPnlVarValueNum();
    }

    /**
     * Obtain parameter value
     *
     * @param parameterName Parameter name
     * @return
     * @throws DogmaException
     */    
    public Date getExecutionParameterAsDate(String parameterName) throws DogmaException {
        // Returns the date value.
        return getOrCreateParameter(parameterName).getUsrDshPnlParValueDte();
    }
    
    private UsrDshPnlParameterVo getOrCreateParameter(String parameterName) throws DogmaException{
            // Looks up the user's value object in the owner by the parameter's unique id. Even a
            // read creates a missing value object, so the getters below have the side effect of
            // adding parameters to the owner.
            UsrDshPnlParameterVo usrDshPnlParVo = getOwner().getParams().get(getOwner().getPnlParamUniqueId(parameterName));
  
            if (usrDshPnlParVo == null) {
                PnlParameterVo pnlDshParVo = PanelFacade.getInstance().getPnlParameterByName(getOwner().getEnvId(), getOwner().getPnlId(), parameterName, this);
                // The parameter must be defined for the panel. Source "A" parameters are only
                // visible in dashboard design, so they are never created or read here; both cases
                // throw.
                if ( pnlDshParVo == null) {
                    throw new DogmaException("Parameter does not exists");
                } else if( "A".equals(pnlDshParVo.getPnlParSource()) ) {
                    throw new DogmaException("Parameter is only visible in dashboard design");
                }
                usrDshPnlParVo = getOwner().addNewPnlParameter(pnlDshParVo.getPnlParId(), parameterName);
            }
            
        return usrDshPnlParVo;
    }           

    
    public Collection<String> getDashboardParameter(String parameterName) {
        // Null when no dashboard parameters were set or the name is absent.
        if( dashboardParameters!=null && dashboardParameters.get(parameterName)!=null ) {
            return dashboardParameters.get(parameterName);
        }
        return null;
    }
    
    
    public void addExecutionParametersToConfiguration() throws DogmaException {
        
        // First pass: collect the names of execution parameters, skipping source "A" ones, and add
        // a value object for each one the owner lacks. This way the second pass never hits the "A"
        // rejection in getOrCreateParameter.
        Collection<PnlParameterVo> pnlParameters = PanelFacade.getInstance().getPanelParametersExecutionOrBoth(getOwner().getEnvId(), getOwner().getPnlId(), this);
      
        Collection<String> parameterNames = new ArrayList<String>(CollectionUtil.size(pnlParameters));
        if (CollectionUtil.notEmpty(pnlParameters)) {
            for (PnlParameterVo pnlDshParVo : pnlParameters) {
                if( "A".equals(pnlDshParVo.getPnlParSource()) ) {
                    continue;
                }
                parameterNames.add(pnlDshParVo.getPnlParName());
                //Create parameter value object
                if (!getOwner().hasPnlParmaeter(pnlDshParVo.getPnlParName())) {
                	getOwner().addNewPnlParameter(pnlDshParVo.getPnlParId(), pnlDshParVo.getPnlParName());
                }
            }
        }
       
        for (String parameterName : parameterNames) {

             UsrDshPnlParameterVo usrDshPnlParVo = getOrCreateParameter(parameterName);
             //Make sure parameter VO is complete
            if( usrDshPnlParVo.getPnlParameterVo()==null ) {
                usrDshPnlParVo.setPnlParameterVo(PanelFacade.getInstance().getPnlParameterByName(usrDshPnlParVo.getEnvId(), usrDshPnlParVo.getPnlId(), parameterName, this));
            }
                
            // Each type maps to one input. "T" uses the string value and "N" the numeric value as
            // text. "D" uses the string value, not the date field. "B" becomes a checkbox, checked
            // when the string value is true for BooleanUtils. Any other type adds no input.
            if ("T".equals(usrDshPnlParVo.getPnlParameterVo().getPnlParType())) {
            	
            	configuration.addInput(
            			parameterName
                        , usrDshPnlParVo.getPnlParameterVo().getPnlParTitle()
                        , usrDshPnlParVo.getUsrDshPnlParValue());
            
            } else if ("N".equals(usrDshPnlParVo.getPnlParameterVo().getPnlParType())) {

            	configuration.addInput(
                		parameterName
                        , usrDshPnlParVo.getPnlParameterVo().getPnlParTitle()
                        , StringUtil.toString(usrDshPnlParVo.getUsrDshPnlVarValueNum()));
            
            } else if ("D".equals(usrDshPnlParVo.getPnlParameterVo().getPnlParType())) {
            	
            	configuration.addInput(
            			parameterName
                        , usrDshPnlParVo.getPnlParameterVo().getPnlParTitle()
                        , usrDshPnlParVo.getUsrDshPnlParValue());
            
            } else if ("B".equals(usrDshPnlParVo.getPnlParameterVo().getPnlParType())) {
            	
            	configuration.addCheckbox(
                        parameterName
                        , usrDshPnlParVo.getPnlParameterVo().getPnlParTitle()
                        , BooleanUtils.isTrue(usrDshPnlParVo.getUsrDshPnlParValue())
                       );
            }
        }
    }

    public void applyConfigurationToExecutionParameters() throws DogmaException {
        
        // Same first pass as in addExecutionParametersToConfiguration, so every listed name has a
        // value object before values are written.
        Collection<PnlParameterVo> pnlParameters = PanelFacade.getInstance().getPanelParametersExecutionOrBoth(getOwner().getEnvId(), getOwner().getPnlId(), this);
        
        Collection<String> parameterNames = new ArrayList<String>(CollectionUtil.size(pnlParameters));
        if (CollectionUtil.notEmpty(pnlParameters)) {
            for (PnlParameterVo pnlDshParVo : pnlParameters) {
                if( "A".equals(pnlDshParVo.getPnlParSource()) ) {
                    continue;
                }
                parameterNames.add(pnlDshParVo.getPnlParName());
                //Create parameter value object
                if (!getOwner().hasPnlParmaeter(pnlDshParVo.getPnlParName())) {
                	getOwner().addNewPnlParameter(pnlDshParVo.getPnlParId(), pnlDshParVo.getPnlParName());
                }
            }
        }
        
        for (String parameterName : parameterNames) {
        	
        	// Each parameter is read from the configuration by its own name, matching the inputs
        	// added in addExecutionParametersToConfiguration.
        	String value = configuration.getValue(parameterName);

        	UsrDshPnlParameterVo param = this.getOrCreateParameter(parameterName);
        	PnlParameterVo pp = param.getPnlParameterVo();
        	
            // Only "T", "N" and "D" are written back. Values of any other type are left as they
            // were.
            if ("T".equals(pp.getPnlParType())) {
            	param.setUsrDshPnlParValue(value);
            } else if ("N".equals(pp.getPnlParType())) {
            	// Integer.valueOf throws NumberFormatException on an empty or non-numeric value,
            	// and it propagates out of this method. Numeric inputs must hold a whole number,
            	// for example "15".
            	param.setUsrDshPnlVarValueNum(Integer.valueOf(value));
            } else if ("D".equals(pp.getPnlParType())) {
            	param.setUsrDshPnlParValueDte(DateUtil.stringToDate(value));
            }
        }
    }


    /**
     * Helper method to recover this panel cookies. Dashboard panel can use the
     * method cookie store into panel and recover it
     *
     * @param name Name of cookie
     * @return
     */
    protected Cookie getPanelCookie(String name) {
        Cookie cookie = null;
       
        Cookie[] cookies = getHttp().getCookies();

        if (cookies != null) {
            // Returns the first cookie with an exact name match. Returns null when the request has
            // no cookies or none match.
            for (Cookie checkCookie : cookies) {
                if (checkCookie.getName().equals(name)) {
                    cookie = checkCookie;
                    break;
                }
            }
        }
    
        return cookie;
    }

    /**
     * Helper method to recover this panel cookies. Dashboard panel can use the
     * method cookie store into panel and recover it
     *
     * @param name Name of cookie
     * @return
     */
    protected String getPanelCookieValue(String name) {
        String cookieValue = null;
        Cookie cookie = getPanelCookie(name);
        if (cookie != null) {
            try {
                // Decoded with the same encoding savePanelCookie used. Null is returned when the
                // cookie is absent or decoding fails.
                cookieValue = URLDecoder.decode(cookie.getValue(), Parameters.APP_ENCODING);
            } catch (UnsupportedEncodingException e) {
                Log.error(StringUtil.toString(e));
            }
        }
        return cookieValue;
    }

    /**
     * Helper method to set this panel cookies. Dashboard panel can use the
     * method cookie store into panel and retrieve it
     *
     * @param name Name of cookie
     * @param value Value of cookie
     */
    protected void savePanelCookie(String name, String value) {
    
        Cookie cookie = new Cookie(name, null);
        try {

            // The value is URL-encoded with the application encoding so getPanelCookieValue can
            // decode it back. The value must not be null, since URLEncoder.encode rejects it.
            cookie.setValue(URLEncoder.encode(value, Parameters.APP_ENCODING));
            cookie.setPath(Parameters.WEB_ROOT_PATH);
            // 9999999 seconds is about 115.7 days (9999999 / 86400).
            cookie.setMaxAge(9999999);
            // Marked secure only when the installation is configured for SSL.
            if (Configuration.SSL) {
                cookie.setSecure(true);
            }
            getHttp().addCookie(cookie);

        } catch (UnsupportedEncodingException e) {
            Log.error(StringUtil.toString(e));
        }
        
    }
    
    public UserData getUserData() {
        // Reads the user from the current execution time, not from the field set by setUserData.
        return executionTime.getUserData();
    }

    public DBConnection getConnectionApia() {
        return executionTime.getConnection();
    }
    
    public DBConnection getConnectionBi() {
        return executionTime.getBIConnection();
    }
    
    public DBConnection[] getConnections() {
        // Index 0 holds the Apia connection and index 1 the BI connection.
        DBConnection[] connArray = new DBConnection[2];
        connArray[0] = executionTime.getConnection();
        connArray[1] = executionTime.getBIConnection();
        return connArray;        
    }
    
    /**
     * Return true if title of panel must be visible
     * @return
     */
    public boolean showTitle() {
        return true;
    }
    
    public HashMap<String,String> getOptions() {
        return null;
    }
    
    public String writeJSOnLoad() {
        return null;
    }
    
    /**
     * Method to return possible values of panel parameters. By default it returns
     * null, but it should be overwritten by panel implementation.
     * @param uData
     * @param parameterTypeName
     * @return 
     */
    public Collection<PossibleValue> getPossibleValues(UserData uData, String parameterTypeName) {
        return null;
    }
    
    public UsrDshPanelVo getOwner() {
        return owner;
    }

    public boolean mustCallRefreshOnStartup() {
        return mustCallRefreshOnStartup;
    }

    public void setMustCallRefreshOnStartup(boolean mustCallRefreshOnStartup) {
        this.mustCallRefreshOnStartup = mustCallRefreshOnStartup;
    }

    public PanelConfiguration getConfiguration() {
        return configuration;
    }

    public void setConfiguration(PanelConfiguration configuration) {
        this.configuration = configuration;
    }

    public void setOwner(UsrDshPanelVo owner) {
        this.owner = owner;
    }

    public boolean mustCallRefreshOnDraw() {
        return mustCallRefreshOnDraw;
    }

    public void setMustCallRefreshOnDraw(boolean mustCallRefreshOnDraw) {
        this.mustCallRefreshOnDraw = mustCallRefreshOnDraw;
    }

    public boolean mustCallRefreshOnHome() {
        return mustCallRefreshOnHome;
    }

    public void setMustCallRefreshOnHome(boolean mustCallRefreshOnHome) {
        this.mustCallRefreshOnHome = mustCallRefreshOnHome;
    }

    public boolean isHiddeEditOption() {
        return hiddeEditOption;
    }

    public boolean isHiddeRefreshOption() {
        return hiddeRefreshOption;
    }
    
    public void setHiddeEditOption(boolean hiddeEditOption) {
        this.hiddeEditOption = hiddeEditOption;
    }

    public void setHiddeRefreshOption(boolean hiddeRefreshOption) {
        this.hiddeRefreshOption = hiddeRefreshOption;
    }

    public boolean isHiddeTitle() {
        return hiddeTitle;
    }
    
    public boolean enableRss() {
        return enableRss;
    }

    public void setHiddeTitle(boolean hiddeTitle) {
        this.hiddeTitle = hiddeTitle;
    }

    public void setEnableRss(boolean enableRss) {
        this.enableRss = enableRss;
    }

    public void setDadhboardParameters(HashMap<String, Collection<String>> dashboardParameters) {
        this.dashboardParameters = dashboardParameters;
    }

    public boolean isMobileMode() {
        return mobileMode;
    }

    public void setMobileMode(boolean mobileMode) {
        this.mobileMode = mobileMode;
    }

    public boolean isLandingPageMode() {
        return landingPageMode;
    }

    public void setLandingPageMode(boolean landingPageMode) {
        this.landingPageMode = landingPageMode;
    }

    public boolean isResponsiveMode() {
        return responsiveMode;
    }
    
    public void setResponsiveMode(boolean responsiveMode) {
        this.responsiveMode = responsiveMode;
    }    

    /**
     * Only this field is set here; getUserData does not read it.
     */
    public void setUserData(UserData uData) {
        this.uData = uData;
    }
    
    /**
     * Return token id for current user
     * @return 
     */
    public String getTokenId() {
        return tokenId;
    }
    
    /**
     * Set token id for current user
     * @param key 
     */
    public void setTokenId(String key) {
        this.tokenId = key;
    }
    
    /**
     * Get tab id
     * @return 
     */
    public String getTabId() {
        return tabId;
    }
    
    /**
     * Set tab id
     * @param tabId 
     */
    public void setTabId(String tabId) {
        this.tabId = tabId;
    }

    /**
     * Get additional CSS classes
     * @return 
     */
    public String getAdditionalCSSClasses() {
        return additionalCSSClasses;
    }

    /**
     * Set additional CSS classes
     * @param additionalCSSClasses 
     */
    public void setAdditionalCSSClasses(String additionalCSSClasses) {
        this.additionalCSSClasses = additionalCSSClasses;
    }

    /**
     * Get current dashboard identifier
     * @return 
     */
    public Integer getCurrentDashboard() {
        return currentDashboard;
    }

    /**
     * Set current dashboard identifier
     * @param currentDashboard 
     */
    public void setCurrentDashboard(Integer currentDashboard) {
        this.currentDashboard = currentDashboard;
    }

    /**
     * Get panel technical name
     * @return 
     */
    public String getPanelName() {
        return panelName;
    }

    /**
     * Set panel technical name
     * @param panelName 
     */
    public void setPanelName(String panelName) {
        this.panelName = panelName;
    }

    /**
     * Get custom title
     * @return 
     */
    public String getCustomTitle() {
        return customTitle;
    }

    /**
     * Set custom title
     * @param customTitle 
     */
    public void setCustomTitle(String customTitle) {
        this.customTitle = customTitle;
    }

    /**
     * Indicate if panel supports focus feature
     * @return 
     */
    public boolean isFocusable() {
        return focusable;
    }

    /**
     * Set focus support
     * @param focus 
     */
    public void setFocusable(boolean focus) {
        this.focusable = focus;
    }

    /**
     * Return collection of all panels in the current dashboard
     * @return 
     */
    public Collection<PanelExecutionClass> getDashboardPanels() {
        return dashboardPanels;
    }

    /**
     * Set collection of all panels in the current dashboard
     * @param dashboardPanels 
     */
    public void setDashboardPanels(Collection<PanelExecutionClass> dashboardPanels) {
        this.dashboardPanels = dashboardPanels;
    }
    
    public String getCurrentEnvironment() throws BusClassException {
        return this.executionTime.getAPIExecutionClass().getCurrentEnvironment();
    };
    /**
     * Get current user
     *
     * @throws BusClassException
     * @return User with current session
     */
    public User getCurrentUser() throws BusClassException {
        return this.executionTime.getAPIExecutionClass().getCurrentUser();
    };
    
    /**
     * Get current language
     *
     * @throws BusClassException
     * @return Language of current session
     */
    public String getCurrentLanguage() throws BusClassException {
        return this.executionTime.getAPIExecutionClass().getCurrentLanguage();
    };

    /**
     * Get the defined custom parameter value.
     *
     * @param environment Environment
     * @param parameterName Name of parameter
     * @return Parameter value
     * @throws BusClassException
     */
    public Object getCustomParameterValue(String environment, String parameterName) throws BusClassException {
        return this.executionTime.getAPIExecutionClass().getCustomParameterValue(environment, parameterName);
    }

    /**
     * Get the value of defined custom parameter as string.
     *
     * @param environment Environment
     * @param parameterName Name of parameter
     * @return String
     * @throws BusClassException
     */
    public String getCustomParameterValueAsString(String environment, String parameterName) throws BusClassException {
        return this.executionTime.getAPIExecutionClass().getCustomParameterValueAsString(environment, parameterName);
    }

    /**
     * Get the value of defined custom parameter as integer.
     *
     * @param environment Environment
     * @param parameterName Name of parameter
     * @return Integer
     * @throws BusClassException
     */
    public Integer getCustomParameterValueAsInteger(String environment, String parameterName) throws BusClassException {
        return this.executionTime.getAPIExecutionClass().getCustomParameterValueAsInteger(environment, parameterName);
    }

    /**
     * Get the value of defined custom parameter as date.
     *
     * @param environment Environment
     * @param parameterName Name of parameter
     * @return Date
     * @throws BusClassException
     */
    public Date getCustomParameterValueAsDate(String environment, String parameterName) throws BusClassException {
        return this.executionTime.getAPIExecutionClass().getCustomParameterValueAsDate(environment, parameterName);
    }

    /**
     * Get the value of defined custom parameter as boolean.
     *
     * @param environment Environment
     * @param parameterName Name of parameter
     * @return Boolean
     * @throws BusClassException
     */
    public Boolean getCustomParameterValueAsBoolean(String environment, String parameterName) throws BusClassException {
        return this.executionTime.getAPIExecutionClass().getCustomParameterValueAsBoolean(environment, parameterName);
    };

    /**
     * Get the value of defined custom parameter type
     *
     * @param environment Environment
     * @param parameterName Name of parameter
     * @return Parameter type
     * @throws BusClassException
     */
    public String getCustomParameterType(String environment, String parameterName) throws BusClassException {
        return this.executionTime.getAPIExecutionClass().getCustomParameterType(environment, parameterName);
    }

    /**
     * Gets all the custom parameter names for the given environment
     *
     * @param environment Environment
     * @return List of custom parameter names
     * @throws BusClassException
     */
    public Collection<String> getProjectCustomParameterNames(String environment) throws BusClassException {
        return this.executionTime.getAPIExecutionClass().getProjectCustomParameterNames(environment);
    }

    /**
     * Return true if custom parameter is configured as required
     *
     * @param environment Environment
     * @param parameterName Name of parameter
     * @return Boolean
     * @throws BusClassException
     */
    public boolean isCustomParameterRequired(String environment, String parameterName) throws BusClassException {
        return this.executionTime.getAPIExecutionClass().isCustomParameterRequired(environment, parameterName);
    }

    /**
     * Return true if parameter defined as read only
     *
     * @param environment Environment
     * @param parameterName Name of parameter
     * @return Boolean
     * @throws BusClassException
     */
    public boolean isCustomParameterReadOnly(String environment, String parameterName) throws BusClassException {
        return this.executionTime.getAPIExecutionClass().isCustomParameterReadOnly(environment, parameterName);
    }    
    
    /**
     * Gets an entity in read only mode
     *  
     * @param projectName Environment
     * @param entityType Entity name
     * @param entityId Entity identifier
     * @param subType Sub type
     * @return Entity
     * @throws BusClassException
     */
    public Entity getEntityReadOnly(String projectName, String entityType, Integer entityId, String subType) throws BusClassException {
        return this.executionTime.getAPIExecutionClass().getEntityReadOnly(projectName, entityType, entityId, subType);
    }    
    
    /**
     * Gets an entity in read only mode
     *  
     * @param projectName Environment
     * @param entityType Entity name
     * @param entityId Entity identifier
     * @param subType Sub type
     * @param retrieveAttributes Whether attributes are retrieved
     * @return Entity
     * @throws BusClassException
     */
    public Entity getEntityReadOnly(String projectName, String entityType, Integer entityId, String subType, boolean retrieveAttributes) throws BusClassException {
        return this.executionTime.getAPIExecutionClass().getEntityReadOnly(projectName, entityType, entityId, subType, retrieveAttributes);
    }
    
    /**
     * Returns the identifiers of the entities that match the given filters.
     *   
     * @param projectName Environment
     * @param filters1 Entity filters
     * @return Identifier collection with entity identifiers
     * @throws BusClassException
     */
    public Collection<Identifier> findEntities(String projectName, Collection<EntityFilter> filters1) throws BusClassException {
        return this.executionTime.getAPIExecutionClass().findEntities(projectName, filters1);
    }
    
    /**
     * Gets an entity.
     *  
     * @param projectName Environment
     * @param entityType Entity name
     * @param entityId Entity identifier
     * @param subType Sub type
     * @return Entity
     * @throws BusClassException
     */
    public Entity getEntity(String projectName, String entityType, Integer entityId, String subType) throws BusClassException {
        return this.executionTime.getAPIExecutionClass().getEntity(projectName, entityType, entityId, subType);
    }    
    
    /**
     * Gets a process.
     *  
     * @param projectName Environment
     * @param processType Process name
     * @param processId Process identifier
     * @param subType Sub type
     * @param retrieveAttributes Whether attributes are retrieved
     * @return Process
     * @throws BusClassException
     */
    public com.talvalor.busClass.object.Process getProcess(String projectName, String processType, Integer processId, String subType, boolean retrieveAttributes) throws BusClassException {
        return this.executionTime.getAPIExecutionClass().getProcess(projectName, processType, processId, subType, retrieveAttributes);
    }

    /**
     * Returns the identifiers of the processes that match the given filters.
     *  
     * @param projectName Environment
     * @param filters1 Process filters
     * @return Identifier collection
     * @throws BusClassException
     */
    public Collection<Identifier> findProcesses(String projectName, Collection<ProcessFilter> filters1) throws BusClassException {
        return this.executionTime.getAPIExecutionClass().findProcesses(projectName, filters1);
    }
    
    /**
     * Returns the group of users identified with the given group name.
     * 
     * @param name Group name
     * @return 
     * @throws BusClassException
     */
    public Group getGroup(String name) throws BusClassException {
        return this.executionTime.getAPIExecutionClass().getGroup(name);
    }
    
	/**
     * Returns the list of groups defined in the current environment.
     * 
     * @return 
     * @throws BusClassException
     */
	public Collection<Group> getGroups() throws BusClassException {
        return this.executionTime.getAPIExecutionClass().getGroups();
    }

	/**
     * Returns the list of groups defined in given environment.
     * 
     * @param environment Environment
     * @return 
     * @throws BusClassException
     */
	public Collection<Group> getGroups(String environment) throws BusClassException {
        return this.executionTime.getAPIExecutionClass().getGroups(environment);
    }
	
	/**
     * Returns the list of profiles defined in current environment.
     * 
     * @return 
     * @throws BusClassException
     */
	public Collection<Profile> getProfiles() throws BusClassException {
        return this.executionTime.getAPIExecutionClass().getProfiles();
    }
	
	/**
     * Returns the list of profiles defined in given environment.
     * 
     * @param environment Environment
     * @return 
     * @throws BusClassException
     */
	public Collection<Profile> getProfiles(String environment) throws BusClassException {
        return this.executionTime.getAPIExecutionClass().getProfiles(environment);
    }

	/**
     * Returns the profile with the given name.
     * 
     * @param name Profile name
     * @return 
     * @throws BusClassException
     */
	public Profile getProfile(String name) throws BusClassException {
        return this.executionTime.getAPIExecutionClass().getProfile(name);
    }
	
	/**
	 * Returns the DB connection with the given name.
	 * 
	 * @param name Connection name
	 * @return
	 * @throws BusClassException
	 */
	public Connection getDBConnection(String name) throws BusClassException {
        return this.executionTime.getAPIExecutionClass().getDBConnection(name);
    }
	
	/**
	 * Returns the query with the given name.
	 * @param name
	 * @return
	 * @throws BusClassException
	 */
	public Query getQuery(String name) throws BusClassException {
        return this.executionTime.getAPIExecutionClass().getQuery(name);
    }
	
	/**
	 * Creates a new creation process of given type.
	 * 
	 * @param processType Process type
	 * @return
	 * @throws BusClassException
	 */
	public com.talvalor.busClass.object.Process createCreationProcess(String processType) throws BusClassException {
		// Both identifiers are passed as null.
		return this.executionTime.getAPIExecutionClass().createCreationProcess(processType, null, null);
	}

	/**
	 * Creates a new creation process of given type.
	 * 
	 * @param processType Process type
	 * @param flag Flag passed to the process creation
	 * @return
	 * @throws BusClassException
	 */        
	public com.talvalor.busClass.object.Process createCreationProcess(String processType, boolean flag) throws BusClassException {
		return this.executionTime.getAPIExecutionClass().createCreationProcess(processType, null, null, flag);
	}

	/**
	 * Creates a new creation process of given type with the given identifiers.
	 * 
	 * @param processType Process type
	 * @param createProcessId Creation process identifier
	 * @param serverProcessId Service identifier
	 * @param flag Flag passed to the process creation
	 * @return
	 * @throws BusClassException
	 */        
	public com.talvalor.busClass.object.Process createCreationProcess(String processType, Identifier createProcessId, Identifier serverProcessId, boolean flag) throws BusClassException {
		return this.executionTime.getAPIExecutionClass().createCreationProcess(processType, createProcessId, serverProcessId, flag);
	}
    
    /**
     * Creates a new entity instance of given type.
     * 
     * @param type Entity type
     * @return
     * @throws BusClassException
     */
    public Entity createEntity(String type) throws BusClassException {
        return this.executionTime.getAPIExecutionClass().createEntity(type, null);
    }
    
    /**
     * Creates a new entity instance of given type.
     * 
     * @param type Entity type
     * @param identifier Identifier
     * @return Created entity
     * @throws BusClassException 
     */
    public Entity createEntity(String type, Identifier identifier) throws BusClassException {
    	return this.executionTime.getAPIExecutionClass().createEntity(type, identifier);
    }
    
    /**
     * Get current connection
     * @return
     */
    public Connection getCurrentConnection() throws BusClassException {
        return this.executionTime.getAPIExecutionClass().getCurrentConnection();
    }
    
    /**
     * Returns the SHA-256 (hex) of the session id of the current user's session, or null.
     */
    protected String getSecServerData(){
    	SecurityClient client	= new SecurityClient();
    	
    	client.setDBConnection(getConnectionApia());
		String secServerData	= null;
		try {
			// Fetches every "APIA" session with no further filter and keeps the first one whose
			// login matches the current user.
			Collection <SessionEntry> sessions	= client.getSessions("APIA", null, -1, null,  null, null, null);
			
			if (sessions != null) {
				for (SessionEntry sessionEntry : sessions) {
					if (sessionEntry.getLogin().equals(getCurrentUser().getLogin())) {
						// Returns the session id's SHA-256 as hex text. Null is returned when no session
						// matches or the lookup fails.
						secServerData = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(sessionEntry.getSessionid().getBytes("UTF-8")));
						break;
					}
				}
			}
		
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on success and on failure, so the client's connection is always cleaned.
			client.cleanConnection();
		}
		return secServerData;
    }
    
}
