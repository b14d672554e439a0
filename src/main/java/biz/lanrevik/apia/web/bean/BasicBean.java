/*
 * Base web bean that reads an optional favorite-functionality id from the request, collects
 * user-facing messages for the current request, and turns exceptions into those messages or hands
 * them to the static handler in the parent class. init resolves the id against the user's
 * functionalities, and the favorite, image, description, tooltip and help accessors work from that
 * result. addMessage and the processException overloads fill a de-duplicated message list.
 * generateXmlMessages later drains that list, resolves label keys through LabelManager, and writes
 * the texts into an AjaxXml or into a returned string list. The bean also lists login
 * environments, css styles and calendars, and builds the text for signature verification results.
 */
package biz.lanrevik.apia.web.bean;

import biz.lanrevik.apia.exception.ApiaException;
import biz.lanrevik.apia.framework.command.gramma.shell.Parser;
import biz.lanrevik.apia.signature.IApiaSignature.VerificationResult;
import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.bean.execution.EntInstanceListBean;
import biz.lanrevik.apia.web.bean.execution.ExecutionBean;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxText;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.util.StringUtil;

import com.tortezo.core.CoreFacade;
import com.talvalor.Configuration;
import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.busClass.BusClassException;
import com.talvalor.document.DocumentException;
import com.talvalor.security.exception.CertificateExpiredException;
import com.talvalor.security.exception.DuplicateLoginException;
import com.talvalor.security.exception.InsufficientPermissionException;
import com.talvalor.security.exception.PermissionNotAquiredException;
import com.talvalor.security.exception.SecurityServerException;
import com.talvalor.vo.CalendarVo;
import com.talvalor.vo.CampaignVo;
import com.talvalor.vo.EnvironmentVo;
import com.talvalor.vo.ErrMessageVo;
import com.talvalor.vo.FunctionalityVo;
import com.talvalor.vo.UsrStylesVo;
import com.talvalor.workflow.WorkflowException;
import com.st.db.dataAccess.DAOException;
import com.st.util.ApiaTranslator;
import com.st.util.labels.LabelManager;
import com.st.util.translator.TranslationManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class BasicBean extends BasicBeanStatic {
	/**
	 * Element and property names for the Ajax XML output; generateXmlMessages and
	 * generateXmlExceptionStatic use the messages, message, exceptions, exception and text names.
	 */
	public static final String XML_TAG_RESULT      = "result";
	public static final String XML_TAG_RESULT_CODE = "code";
	public static final String XML_TAG_EXCEPTIONS  = "sysExceptions";
	public static final String XML_TAG_MESSAGES    = "sysMessages";
	public static final String XML_TAG_EXCEPTION   = "exception";
	public static final String XML_TAG_MESSAGE     = "message";
	public static final String XML_PRP_TEXT        = "text";
	public static final String XML_PRP_ID          = "id";
	public static final String XML_PRP_DISABLED    = "disabled";
	public static final String XML_PRP_IN_HIERARCHY= "hierarchy";
	public static final String XML_PRP_UNIT_NAME   = "unit";

	/**
	 * Request parameter read by both init and toggleFavFunctionality.
	 */
	public static final String PARAM_FAV_FNC_ID = "favFncId";

	/**
	 * Parallel to plainChars: getUserIdForCookie replaces the entry at index i with plainChars[i],
	 * so "á" at index 1 becomes "a". Both arrays hold 24 entries and must keep the same length and
	 * order.
	 */
	private static String[] accentedChars = {
	                              "ñ", "á", "é", "í", "ó", "ú",
	                              "ä", "ë", "ï", "ö", "ü",
	                              "à", "è", "ì", "ò", "ù",
	                              "ç",
	                              "â", "ê", "î", "ô", "û",
	                              "ã", "õ"
		};
	/**
	 * Must match accentedChars index by index; a shifted entry would map every later accented
	 * letter to the wrong plain letter.
	 */
	private static String[] plainChars = {
	                              "n", "a", "e", "i", "o", "u",
	                              "a", "e", "i", "o", "u",
	                              "a", "e", "i", "o", "u",
	                              "c",
	                              "a", "e", "i", "o", "u",
	                              "a", "o"
		};

	private static final long serialVersionUID = 2142859394560904873L;

	public static final String SESSION_ERROR_COLLECTION = "sessionErrors";

	/**
	 * Stays null until the first addMessage. clearMessages sets it back to null, while
	 * getMessages(true) empties it in place; addMessage checks contains, so equal messages are
	 * stored once.
	 */
	private Collection<ErrMessageVo> messages;
	
	/**
	 * Set by init from the request; when it is null, isAllowedForFavorite is false.
	 */
	private Integer favFncId;
	private FunctionalityVo favFunctionality;

	/**
	 * When the parameter is absent, favFunctionality is not reassigned and keeps whatever value it
	 * already held; the getters below return "" only while it is null.
	 */
	public void init(HttpServletRequestResponse response) {
		// Get the AFunctionality instance identifier from the request
		favFncId = getParameterAsInteger(response, PARAM_FAV_FNC_ID);

		// Retrieve the information for the selected functionality
		UserData userData = getUserData(response);
		if (favFncId != null) favFunctionality = userData.getAllFunctionalities().get(favFncId);
	}

	/**
	 * Empty here; the request/response form of init does nothing unless a subclass overrides it.
	 */
	public void init(HttpServletRequest request, HttpServletResponse response) {}

	public void destroy(HttpServletRequestResponse response) {}

	//USER DATA
	public UserData getUserData(HttpServletRequest request, HttpServletResponse response) {
        // Wraps the pair so every overload reaches the same static lookup.
        return getUserData(new HttpServletRequestResponse(request, response));
	}

	public UserData getUserData(HttpServletRequest request) {
		return getUserDataStatic(request);
	}

	public UserData getUserData(HttpServletRequestResponse response) {
		return getUserDataStatic(response);
	}
	
	public String getTabId(HttpServletRequestResponse response) {
		return getTabIdStatic(response);
	}

	public String getFncImage() {
		// Falls back to "" so callers never get null when init resolved no functionality; the two
		// getters below follow the same rule.
		return (this.favFunctionality != null) ? this.favFunctionality.getFullImgPath() : "";
	}

	public String getFncDescription() {
		return (this.favFunctionality != null) ? this.favFunctionality.getFncDesc(): "";
	}

	public String getFncTooltip() {
		return (this.favFunctionality != null) ? this.favFunctionality.getFncToolTip(): "";
	}

	/**
	 * Returns null, not an empty list, when CoreFacade throws, after the exception has been
	 * reported, so callers must check for null; getStyles and getCalendars return empty lists
	 * instead.
	 */
	public Collection<EnvironmentVo> getEnvironmentsForLogin(HttpServletRequestResponse response) {
		Integer langId = getUserData(response).getLangId();
		Collection<EnvironmentVo> selEnvironments = new ArrayList<EnvironmentVo>();

		try {
			// Both sides are uppercased, so the comparison ignores case: a forbidden name "test"
			// excludes an environment named "Test".
			Collection<String> forbiddenE = new ArrayList<String>();
			if(Configuration.FORBIDDEN_ENVIRONMENTS != null) {
				for(int i = 0; i<Configuration.FORBIDDEN_ENVIRONMENTS.length; i++)
					forbiddenE.add(Configuration.FORBIDDEN_ENVIRONMENTS[i].toUpperCase());
			}

			//Get all the environments available
			Collection<EnvironmentVo> environments = CoreFacade.getInstance().getAllEnvironments();
	        Iterator<EnvironmentVo> i = environments.iterator();
	        while (i.hasNext())  {
	        	EnvironmentVo environment = i.next();
				// Hidden environments are dropped as well as forbidden ones; each one kept gets
				// its title replaced in place by the translation for the user's language.
				if(!forbiddenE.contains(environment.getEnvName().toUpperCase()) &&
						!environment.getFlagValue(EnvironmentVo.FLAG_HIDE)) {
					// Translate the environment title according to the user language
					environment.setEnvTitle(TranslationManager.getEnvTitle(environment.getEnvName(),
							               environment.getEnvTitle(), langId));
					selEnvironments.add(environment);
				}
	        }
	        // The cast holds because selEnvironments is created as an ArrayList above; the order
	        // comes from EnvironmentVo's natural ordering.
	        Collections.sort((ArrayList<EnvironmentVo>)selEnvironments);
			return selEnvironments;
		} catch(DogmaException e) {
			e.printStackTrace();
			processException(response, e);
		}
		return null;
	}

	/**
	 * Builds one style for each subdirectory of APP_PATH/css, named after the folder and dated by
	 * its last-modified time. Plain files, "CVS" and "base" are skipped, a missing folder gives an
	 * empty list, and any exception is reported and also gives an empty list.
	 */
	public Collection<UsrStylesVo> getStyles(HttpServletRequestResponse response) {
		Collection<UsrStylesVo> styles = new ArrayList<UsrStylesVo>();
		// Go through css folder in order to find the styles available
        try {
        	File f = new File(Parameters.APP_PATH + "/css");
        	if(f.exists() && f.isDirectory()) {
        		File[] folders = f.listFiles();
                // If listFiles returns null, the NullPointerException is caught below and an empty
                // list comes back.
                for(int i=0; i<folders.length; i++){
                    if(folders[i].isDirectory()) {
                        String str;
                        UsrStylesVo style;
                        str = folders[i].getName();
                        style = new UsrStylesVo();
                        // Exclude 'CVS' styles and base style (it's not a real style)
                        if(!"CVS".equals(str) && !"base".equals(str)) {
                        	style.setStyleName(str);
                        	style.setRegDate(new Date(folders[i].lastModified()));
                        	styles.add(style);
                        }
                    }
                }
        	}

        } catch(Exception e) {
            processException(response, e);
            return new ArrayList<UsrStylesVo>();
        }
        return styles;
	}

	/**
	 * On a DogmaException the error is reported and an empty list is returned instead of null.
	 */
	public Collection<CalendarVo> getCalendars(HttpServletRequestResponse response) {
		// Get the calendars list
		try {
			return CoreFacade.getInstance().getAllCalendars();
		} catch (DogmaException d) {
            processException(response, d);
		}

		return new ArrayList<CalendarVo>();
	}

	/**
	 * Looks for "execBean" first and falls back to "adminBean" only when none is stored,
	 * unwrapping an EntInstanceListBean to its inner bean. If execBean exists but is not an
	 * ExecutionBean, the result is null and adminBean is never checked.
	 */
	public final ExecutionBean getExecutionBean(HttpServletRequestResponse response) {
		BasicBean bean = BasicAction.staticRetrieveBean(response, "execBean");
        if (bean == null){
            bean = BasicAction.staticRetrieveBean(response, "adminBean");
            if(bean instanceof EntInstanceListBean)
            	bean = ((EntInstanceListBean) bean).getEntInstanceBean();
        }
        // The null reset makes the final cast safe: any bean of another type yields null rather
        // than a ClassCastException.
        if(!(bean instanceof ExecutionBean))
        	bean = null;

        return (ExecutionBean) bean;
	}
	
	/**
	 * Help is allowed either for a resolved favorite functionality with a non-empty help id, or on
	 * its own when a help property definition exists.
	 */
	public boolean isAllowedForHelp() {
		return (isAllowedForFavorite() && 
				favFunctionality != null &&
				StringUtil.notEmpty(this.favFunctionality.getFncHlpId())) || hasHelpPropertyDefinition();
	}

	public String getFncHlpUrl() {
		// A configured help property definition wins over the functionality's help id; "" when
		// neither is available.
		return hasHelpPropertyDefinition() ?
				getHelpPropertyDefinition():
				(this.favFunctionality != null) ? this.favFunctionality.getFncHlpId() : "";
	}
	
	public boolean hasHelpPropertyDefinition() {
		// True only when the prefix/section pair passes the StringUtil check and Configuration
		// returns a non-empty definition for it.
		return !StringUtil.isEmpty(getHelpPrefix(), getHelpSection()) && StringUtil.notEmpty(getHelpPropertyDefinition());
	}
	
	public String getHelpPropertyDefinition() {
		return Configuration.getHelpPropertyDefinition(getHelpPrefix(), getHelpSection());
	}
	
	public String getHelpPrefix() {
		// Returns null here; overriding this and getHelpSection is how a bean supplies a help
		// property definition.
		return null;
	}
	
	public String getHelpSection() {
		return null;
	}
	
	public boolean isAllowedForFavorite() {
		return favFncId != null;
	}
	
	public boolean isFavorite(HttpServletRequestResponse response) {
		// Checks the id stored by init, not a fresh read of the request parameter.
		return getUserData(response).isFavoriteFunctionality(favFncId);
	}
	
	/**
	 * Flips the state in the session user data first, reads the new state, then persists it: a
	 * non-favorite becomes favorite, addUserFavorite runs and true is returned. If CoreFacade
	 * throws, the in-memory toggle stays but false is returned.
	 */
	public boolean toggleFavFunctionality(HttpServletRequestResponse response) {
		try {
			Integer fncId = getParameterAsInteger(response, PARAM_FAV_FNC_ID);
			UserData usr = getUserData(response);
			usr.toggleFavoriteFunctionality(fncId);
			boolean fav = usr.isFavoriteFunctionality(fncId);
			if(fav)
				CoreFacade.getInstance().addUserFavorite(usr.getUserId(), fncId);
			else
				CoreFacade.getInstance().removeUserFavorite(usr.getUserId(), fncId);

			return fav;
		} catch (DogmaException e) {
			processException(response, e);
		}

		return false;
	}

	/**
	 * Follows getNativeException while it is a DogmaException and returns the deepest one: A
	 * wrapping B wrapping an IOException returns B, and an exception with no DogmaException native
	 * returns itself.
	 */
	private static DogmaException unwrapNativeDogma(DogmaException e) {
		// If this exception has a nativeException and the
		// nativeException is also a Dogma Exception
		if(e.getNativeException() instanceof DogmaException) {
			//look for next expection
			return unwrapNativeDogma((DogmaException)e.getNativeException());
		}

		// If there is no nativeException or it is not a DogmaException
		// then show the exception
		return e;
	}

	/**
	 * Walks getCause, not getNativeException, while the links are DogmaException or
	 * BusClassException, and returns the last one in that run. For Dogma→Bus→SQLException, the
	 * SQLException comes back from the deepest call, Bus keeps itself, and Dogma returns Bus. Any
	 * other input comes back unchanged.
	 */
	private static Throwable findWrappedCause(Throwable e) {
		if(e != null && (e instanceof DogmaException || e instanceof BusClassException)) {
			Throwable cause = findWrappedCause(e.getCause());
			if(cause != null && (cause instanceof DogmaException || cause instanceof BusClassException))
				return cause;
		}
		return e;
	}

	public void processExceptionNoLabel(HttpServletRequestResponse response, DogmaException e) {
		// Takes the text from the cause of the innermost DogmaException, or from that exception itself
		// when it has no cause, and marks it as plain text rather than a label key.
		DogmaException dogmaEx = unwrapNativeDogma(e);
		
		if (dogmaEx != null) {
			ErrMessageVo msgVo = new ErrMessageVo(); 
			msgVo.setLabel(false);
			// The cause's message is preferred; a DogmaException without a cause contributes its
			// own message.
			msgVo.setMsg(dogmaEx.getCause() != null ? dogmaEx.getCause().getMessage() : dogmaEx.getMessage());
			addMessage(msgVo);
		}
	}
	
	/**
	 * Picks the innermost DogmaException or BusClassException reachable through getCause, then
	 * chooses a message. A BusClassException without a cause gives its raw text; a DogmaException
	 * with a non-empty message and no cause gives a label key plus params. Anything else goes to
	 * the static handler with the original exception. Example: a causeless DogmaException("msgX")
	 * stays itself and adds label "msgX".
	 */
	public void processException(HttpServletRequestResponse response, DogmaException e) {
		Throwable dogmaEx = findWrappedCause(e);

		DogmaException de = null;
		BusClassException be = null;

		// findWrappedCause returns its argument or a DogmaException/BusClassException cause, so
		// with a DogmaException argument the else branch only sees a BusClassException or null,
		// and the cast holds.
		if (dogmaEx instanceof DogmaException) {					
			de = (DogmaException)dogmaEx;
		}else{
			be = (BusClassException)dogmaEx;
		} 
				
		ErrMessageVo msgVo = new ErrMessageVo(); 
		// Marked as plain text, so generateXmlMessages shows it as written instead of looking it
		// up as a label.
		if(be != null && be.getCause() == null) {
			//throw by business validation
			msgVo.setMsg(be.getMessage());	
			msgVo.setLabel(false);
			addMessage(msgVo);
		}else if(de != null && StringUtil.notEmpty(de.getMessage()) && de.getCause() == null) {
			//logic valiation on dogma
			addMessage(de.getMessage(), de.getParams());
		}else if(be != null && StringUtil.notEmpty(be.getMessage()) && be.getCause() == null) {
			//business validation
			addMessage(be.getMessage());
		}else{
			//other exceptions
			processExceptionStatic(response, e, true);
		}
	}

	public void processException(HttpServletRequestResponse response, Parser.ParserException e) {
		// Parser errors are shown as plain text, without label lookup.
		ErrMessageVo msgVo = new ErrMessageVo(); 
		msgVo.setMsg(e.getMessage());
		msgVo.setLabel(false);
		addMessage(msgVo);
	}

	public void processException(HttpServletRequestResponse response, ApiaException e) {
		// This overload and the three below delegate to processExceptionStatic; the two-argument
		// forms always pass true for the show flag.
		processExceptionStatic(response, e, true);
	}
	
	public void processException(HttpServletRequestResponse response, Exception e) {		
		processExceptionStatic(response, e, true);
	}
	
	public void processException(HttpServletRequestResponse response, ApiaException e, boolean show) {
		processExceptionStatic(response, e, show);		
	}
	
	public void processException(HttpServletRequestResponse response, Exception e, boolean show) {
		processExceptionStatic(response, e, show);		
	}
	
	public Exception retrieveFirstException(HttpServletRequestResponse response) {
		return retrieveFirstExceptionStatic(response);
	}
	
	/**
	 * Returns a userId that can be used for cookie generation. It replaces the special characters like accented vowels and letter 'n'
	 * with 'tilde' to their regular letters, so a new user Id is generated. This userId is generated only the first time it is invoked
	 * for this User and stored with the user data. In following invocations it just returns the stored userId for cookie.
	 * @return The userId that can used for cookie generation
	 */
	public String getUserIdForCookie(HttpServletRequestResponse response) {
		// Computed once and cached in the user data: the id is lowercased first, so only lowercase
		// accents need mapping, then each listed letter is replaced; "JoséPeña" becomes
		// "josepena". A NullPointerException, for example when there is no user data or user id,
		// yields "".
		try{
			UserData user = getUserData(response);

			if (StringUtil.isEmpty(user.getUserIdCookie())){
				String userId = user.getUserId().toLowerCase();
			    for(int i = 0; i < accentedChars.length; i++) {
			        // The indexOf test skips replaceAll for letters that are absent.
			        if(userId.indexOf(accentedChars[i]) != -1)
			        	userId = StringUtil.replaceAll(userId, accentedChars[i], plainChars[i]);
			    }
				user.setUserIdCookie(userId);
			}
			return user.getUserIdCookie();
		}catch(NullPointerException npe) {
			return "";
		}
	}

	public void clearMessages() {
		// Sets the field to null rather than emptying it; the next addMessage creates a new list.
		messages = null;
	}

	public void addMessage(String msg) {
		// Leaves the label flag at ErrMessageVo's default; this class passes label keys such as
		// "msgSysErr" through this overload.
		ErrMessageVo msgVo = new ErrMessageVo(); 
		msgVo.setMsg(msg);
		addMessage(msgVo);
	}	
	
	public void addMessage(String msg, boolean label) {
		ErrMessageVo msgVo = new ErrMessageVo(); 
		msgVo.setMsg(msg);
		msgVo.setLabel(label);
		addMessage(msgVo);
	}

	public void addMessage(ErrMessageVo msgVo) {
		// Lazily creates the list with capacity 1, since most requests add few messages.
		if(messages == null)
			messages = new ArrayList<ErrMessageVo>(1);

		// De-duplication depends on ErrMessageVo.equals.
		if(!messages.contains(msgVo))
			messages.add(msgVo);
	}
	
	public void addMessage(String msg, Collection<String> params) {
		ErrMessageVo msgVo = new ErrMessageVo(); 
		msgVo.setMsg(msg);
		msgVo.setParams(params);
		addMessage(msgVo);
	}

	/**
	 * The parameter shadows the field: the loop reads the argument, and each element goes through
	 * the single-message overload, which writes the field. A null or empty argument adds nothing.
	 */
	public void addMessage(Collection<ErrMessageVo> messages) {
		if(CollectionUtil.notEmpty(messages))
			for(ErrMessageVo msg : messages) {
				addMessage(msg);
			}
	}
	
	/**
	 * Chooses at most one message from the exception chain. Unless exc is a WorkflowException, a
	 * DogmaException with a message found by findInnermostException wins. Otherwise the branch
	 * depends on the type of exc's direct native exception, and with no native exception exc's own
	 * message and params are used.
	 */
	public void addMessage(DogmaException exc) {
		// Checks if the exception has a nativeException.  If has one
		// and the nativeException is also a DogmaException then loop
		// until the innermost exception is found.
		Exception nativeException = findInnermostException(exc);

		// findInnermostException can also return a BusClassException, which fails this test and
		// falls through to the type dispatch below.
		if(!(exc instanceof WorkflowException) && nativeException != null && nativeException instanceof DogmaException
        		&& ((DogmaException)nativeException).getMessage() != null) {
        	if(((DogmaException)nativeException).getParams() != null)
        	// If the innermost exception has params, the it will be processed
        	// for parsing and then it will be added. -> addMessage(msg, params)
        	addMessage(((DogmaException)nativeException).getMessage(), (((DogmaException)nativeException).getParams()));
        	else
        		addMessage(((DogmaException)nativeException).getMessage());
        } else {
        	if(exc.getNativeException() != null) {
        		if(exc.getNativeException() instanceof WorkflowException){
    	        	// A workflow wrapping a DogmaException shows the inner message without params;
    	        	// otherwise the workflow's message is used with the outer exception's params.
    	        	if(((WorkflowException)exc.getNativeException()).getNativeException() instanceof DogmaException)
    	        		addMessage(((WorkflowException)exc.getNativeException()).getNativeException().getMessage());
    	        	else
    					addMessage(exc.getNativeException().getMessage(), exc.getParams());
                }else if(exc.getNativeException() instanceof BusClassException){                	
                	// A DogmaException cause is handled recursively through this same method; any
                	// other business exception is shown as plain text.
                	if(exc.getNativeException().getCause() != null && exc.getNativeException().getCause() instanceof DogmaException){
                			addMessage((DogmaException)exc.getNativeException().getCause());                			
                	}else{
                		//business validation
                		addMessage(exc.getNativeException().getMessage(), false);
                	}
                }else if(exc.getNativeException() instanceof DocumentException) {
					// A DocumentException without a cause adds no message.
					if(exc.getNativeException().getCause() != null) {
						addMessage(exc.getNativeException().getMessage());
					}
				} else if(exc.getNativeException() instanceof DAOException) {
					// With a cause the DAO message is shown; without one, a generic system-error
					// label is shown, using the server-mode variant when SERVER_MODE is set.
					if(exc.getNativeException().getCause() != null)
						addMessage(exc.getNativeException().getMessage());
					else if(Configuration.SERVER_MODE)
						addMessage("msgSysErrServer");
					else
						addMessage("msgSysErr");

				} else if(exc.getNativeException() instanceof SecurityServerException) {
					// Each known security subtype maps to a fixed label key; any other
					// SecurityServerException adds nothing.
					if(exc.getNativeException() instanceof DuplicateLoginException)
						addMessage("msgLogDup");
					else if(exc.getNativeException() instanceof CertificateExpiredException)
						addMessage("msgCerExp");
					else if(exc.getNativeException() instanceof InsufficientPermissionException)
						addMessage("msgPerIns");
					else if(exc.getNativeException() instanceof PermissionNotAquiredException)
						addMessage("msgPerNoAdq");
        		} else if(exc instanceof WorkflowException) {
        			// Reached when a WorkflowException wraps a native type not handled above; only
        			// a DogmaException native is reported, by recursion.
        			if(exc.getNativeException() instanceof DogmaException) {
						addMessage((DogmaException)exc.getNativeException());
					}
				} else {
					// With a cause, the cause's full stack trace is added as plain text. Without a
					// cause and with no direct message, the generic label is added. A direct
					// message alone adds nothing here.
					if(exc.getCause() != null) {
						ByteArrayOutputStream bytes = new ByteArrayOutputStream();
						PrintWriter out = new PrintWriter(bytes);
						exc.getCause().printStackTrace(out);
						// PrintWriter buffers its output, so the flush is needed before toString
						// or the trace text could be missing.
						out.flush();
						addMessage(bytes.toString(), false);
					} else if(exc.getDirectMessage() == null) {
						if(Configuration.SERVER_MODE)
							addMessage("msgSysErrServer");
						else
							addMessage("msgSysErr");
					}
				}
			} else if(exc.getParams() != null) {
				addMessage(exc.getMessage(), exc.getParams());
			} else {
				addMessage(exc.getMessage());
			}
		}
	}

	/*
	 * This is a loop and return the innermost exception. 
	 */
	private Exception findInnermostException(DogmaException exc) {
		// Walks the native chain: a DogmaException is recorded and the walk continues, a
		// DAOException is passed through without being recorded, and a BusClassException is
		// recorded and ends the walk. For Dogma→DAO→Dogma2→SQLException the result is Dogma2; null
		// means no DogmaException or BusClassException was found.
		Throwable nativeExc = exc.getNativeException();
		Exception returnException = null;
		while (nativeExc != null) {
		
			if (nativeExc instanceof DogmaException) {
				returnException = (DogmaException)nativeExc;
				nativeExc = ((DogmaException)nativeExc).getNativeException();
				
			} else if (nativeExc instanceof DAOException) {
				nativeExc = ((DAOException)nativeExc).getNativeException();
				
			} else if (nativeExc instanceof BusClassException) {
				returnException = (BusClassException)nativeExc;
				nativeExc = null;
				
			} else {
				nativeExc = null;
			}
		}
		
		return returnException;
	}

	/**
	 * With xml null, the texts are collected and returned as strings. With an xml target, they are
	 * added as child elements and the method returns null. Order is stored exceptions, then this
	 * bean's messages, then the user's session messages.
	 */
	public Collection<String> generateXmlMessages(HttpServletRequestResponse response, AjaxXml xml) {
		Collection<String> messages = xml == null ? new ArrayList<String>() :  null;

		CollectionUtil.addAll(messages, generateXmlExceptionStatic(response, xml));

		UserData user = getUserData(response);
		// Passing true empties the bean's list after copying, so each message is emitted once.
		Collection<ErrMessageVo> messagesVo = getMessages(true);
		if(CollectionUtil.notEmpty(messagesVo)) {
			for(ErrMessageVo msgVo : messagesVo) {
				String msg = msgVo.getMsg();
				// If the message is a label then its setLabel must be true and
				// then get the label from the Label Manager.  Otherwise get
				// the message directly.
				if(msgVo.isLabel())
					msg = com.st.util.StringUtil.escapeHTML(StringUtil.parseMessage(
							LabelManager.getName(user.getLabelSetId(), user.getLangId(), msgVo.getMsg()),
							msgVo.getParams()));

				if(xml == null) {
					messages.add(msg);
				}else{
					Xml child = new Xml(XML_TAG_MESSAGE);
					child.addProperty(XML_PRP_TEXT, (Object) msg);
					xml.addChild(XML_TAG_MESSAGES, child);
				}
			}
		}

		// Session user messages are written as stored and then set to null, so they appear once.
		if(CollectionUtil.notEmpty(getUserData(response).getUserMessages())) {
			for(String userMessage : getUserData(response).getUserMessages()) {
				if(xml == null) {
					messages.add(userMessage);
				}else{
					Xml child = new Xml(XML_TAG_MESSAGE);
					child.addProperty(XML_PRP_TEXT, (Object) userMessage);
					xml.addChild(XML_TAG_MESSAGES, child);
				}
			}

			getUserData(response).setUserMessages(null);
		}

		return messages;
	}

	public static Collection<String> generateXmlExceptionStatic(HttpServletRequestResponse response, AjaxXml xml) {
		// Only one cause level is unwrapped: the exception's direct cause is shown when present,
		// otherwise the exception itself.
		Collection<Exception> exceptions = getExceptions(response, false, true);
		Collection<String> messages = xml == null ? new ArrayList<String>(CollectionUtil.size(exceptions)) : null;
		
		if(CollectionUtil.notEmpty(exceptions)) {
			for(Exception e : exceptions) {
				Throwable eex = e;
				if (e.getCause() != null)
					eex = e.getCause();
				
				String msg = eex.getMessage();
				// Replacing <br> with <br/> keeps the stack text usable as XML element content.
				String stack = StringUtil.toString(eex, true).replaceAll("<br>", "<br/>");

				if(xml == null) {
					messages.add(msg + ": " + stack);
				} else {
					Xml child = new Xml(XML_TAG_EXCEPTION);
					// Outside server mode, a DogmaException with no native exception has its
					// message resolved as a label key; other exceptions show their message with
					// the stack as content. In server mode, only the generic server-error label is
					// shown.
					if(!Configuration.SERVER_MODE){
						if(eex instanceof DogmaException && ((DogmaException)eex).getNativeException() == null)
							child.addProperty(XML_PRP_TEXT, (Object) LabelManager.getName(getUserDataStatic(response.getRequest()), eex.getMessage()));
						else{
							child.addProperty(XML_PRP_TEXT, (Object) msg);
							child.setContent(stack);
						}
					}else{
						child.addProperty(XML_PRP_TEXT, (Object) LabelManager.getName(getUserDataStatic(response.getRequest()),
								"msgSysErrServer"));
					}
					xml.addChild(XML_TAG_EXCEPTIONS, child);
				}
			}
		}
		return messages;
	}

	/**
	 * A null result list counts as SIGNATURE_NOT_VERIFIED. The first overall status found in list
	 * order sets the headline div and CSS class, and later statuses are ignored. Example:
	 * [CERTIFICATE_EXPIRED, SIGNATURE_NOT_VERIFIED] gives the errMsg div for lblSigNOK followed by
	 * "<br/>" plus msgCertExpired. With no overall status, the text starts with "<br/>" and no
	 * class is set.
	 */
	public AjaxText processSignatureVerificationResult(List<VerificationResult> verificationResults, UserData user) {
		AjaxText ajaxText = new AjaxText();
		String text = "";
    	if(verificationResults == null) {
    		verificationResults = new ArrayList<VerificationResult>();
    		verificationResults.add(VerificationResult.SIGNATURE_NOT_VERIFIED);
    	}

		for (VerificationResult verRes : verificationResults) {
			if (verRes == VerificationResult.SIGNATURE_VERIFIED) {
				text = "<div class=\"okMsg\">" + LabelManager.getName(user, "lblSigOK") + "</div>";
				ajaxText.setAddClass("modalMessage");	        				
				break;
			}else if (verRes == VerificationResult.SIGNATURE_NOT_VERIFIED){
				text = "<div class=\"errMsg\">" + LabelManager.getName(user, "lblSigNOK") + "</div>";
				ajaxText.setAddClass("modalError");	        				
				break;
			}else if (verRes == VerificationResult.SIGNATURE_CANNOT_BE_VERIFIED){
				text = "<div class=\"warnMsg\">" + LabelManager.getName(user, "msgSigCantVerif") + "</div>";
				ajaxText.setAddClass("modalWarning");	        				
				break;
			}
	    }
		
		//Aqui se decide el mensaje a devolver
		for (VerificationResult verRes : verificationResults) {
			// Detail lines are appended in list order after the headline; overall statuses fall to
			// default and add nothing, and repeated entries add repeated lines.
			switch (verRes) {
			case SIGNATURE_DOES_NOT_COVER_DOCUMENT:
				text += "<br/>" + LabelManager.getName(user, "msgSigNoCover");
				break;
	
			case CERTIFICATE_NOT_YET_VALID:
				text += "<br/>" + LabelManager.getName(user, "msgCertNotYetValid");
				break;
				
			case CERTIFICATE_EXPIRED:
				text += "<br/>" + LabelManager.getName(user, "msgCertExpired");
				break;
	
			case CHAIN_NOT_YET_VALID:
				text += "<br/>" + LabelManager.getName(user, "msgChainNotYetValid");
				break;
				
			case CHAIN_EXPIRED:
				text += "<br/>" + LabelManager.getName(user, "msgChainExpired");
				break;
				
			case CERTIFICATE_NOT_VALID:
				text += "<br/>" + LabelManager.getName(user, "msgCertNotValid");
				break;			
	
			case CERTIFICATE_REVOKED:
				text += "<br/>" + LabelManager.getName(user, "msgCertRevoked");
				break;
			
				case DOCUMENT_MODIFIED:
					text += "<br/>" + LabelManager.getName(user, "msgSignDocModif");
					break;
	
				case DOCUMENT_NOT_MODIFIED:
					text += "<br/>" + LabelManager.getName(user, "msgSignDocNotModif");
					break;
	
				default:
					break;
			}
	}
		
		ajaxText.setContent(text);
		return ajaxText;
	}
	
	protected boolean clearAutoCompleteAllowObjects() {
		// Returns true here; subclasses can override to change it.
		return true;
	}
	
	public Integer getProId() {
		// Null in the base bean; this and getTskId are for subclasses bound to a process or task.
		return null;
	}
	
	public Integer getTskId() {
		return null;
	}

	public Integer getModuleId() {
		// Resolved from the runtime class, so each subclass maps to its own module.
		return CampaignVo.determinateModule(this.getClass());
	}

	public Collection<ErrMessageVo> getMessages() {
		return getMessages(false);
	}

	/**
	 * Returns a separate copy, so clearing with reset, or later adds, do not affect the returned
	 * list; the reset empties the field in place instead of nulling it.
	 */
	public Collection<ErrMessageVo> getMessages(boolean reset) {
		Collection<ErrMessageVo> copy = new ArrayList<ErrMessageVo>(CollectionUtil.size(this.messages));
		CollectionUtil.addAll(copy, this.messages);
		if (reset)
			CollectionUtil.clear(this.messages);

		return copy;
	}
	
	public Integer getFavFncId() {
		return favFncId;
	}

	public Collection<String> getUserMessages(HttpServletRequestResponse response) {
		// User messages live in the session user data, not in this bean, so they survive across
		// beans until cleared.
		return getUserData(response).getUserMessages();
	}

	public void clearUserMessages(HttpServletRequestResponse response) {
		getUserData(response).setUserMessages(null);
	}

	public Date getParameterAsFormatedDate(HttpServletRequestResponse response, String name) {
		// Parses and formats with the environment's prmtEnvFmtDate parameter, shared with
		// getDateAsString, so a date formatted by one parses with the other in the same
		// environment.
		return ApiaTranslator.strToDate(getParameterAsString(response, name, true),
				EnvParameters.getEnvParameter(getUserData(response).getEnvironmentId(), "prmtEnvFmtDate"));
	}

	public String getDateAsString(HttpServletRequestResponse response, Date date) {
		return ApiaTranslator.getDate(date,
				EnvParameters.getEnvParameter(getUserData(response).getEnvironmentId(), "prmtEnvFmtDate"));
	}
}
