package biz.lanrevik.apia.web.bean;

import biz.lanrevik.apia.exception.ApiaException;
import biz.lanrevik.apia.log.LogHelper;
import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.HttpRequestUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.talvalor.Parameters;
import com.talvalor.UserData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

/**
 * Bean base class providing convenience static methods accessing things like
 * exception and session objects from request, response, or request/session.
 */
public class BasicBeanStatic extends HttpRequestUtil implements HttpSessionBindingListener, Serializable {
	private static final long serialVersionUID = 4541615350443598689L;

	public void valueBound(HttpSessionBindingEvent event)
	{
		LogHelper.logNoticeForUser("Adding " + getClass().getName() + " to user session at " + event.getName(), null);
		
	}

	public void valueUnbound(HttpSessionBindingEvent event)
	{
		LogHelper.logNoticeForUser("Removing " + getClass().getName() + " from user session at " + event.getName(), null);

	}

	/**
	 * Return the tab id and token id as string.
	 * 
	 * @param response
	 * @return {@link String}
	 */
	public static String getTabIdStatic(HttpServletRequestResponse response) {
		// With tabId=3 and tokenId=ab the result is "3&tokenId=ab"; without a tokenId parameter it
		// is just the tabId value.
		String result = getStaticParameterAsString(response, "tabId");
		if(getStaticParameterAsString(response, "tokenId") != null)
			result += "&tokenId=" + getStaticParameterAsString(response, "tokenId");
		
		return result;
	}
	
	/**
	 * Check if a {@link UserData} object exists for this session
	 * 
	 * @param response
	 * @return Returns true if a valid exists for this session
	 */
	public static boolean existsUserData(HttpServletRequestResponse response) {
		return existsUserData(response.getRequest());
	}

	/**
	 * Check if a {@link UserData} object exists for this session
	 * 
	 * @param request
	 * @return Returns true if a valid exists for this session
	 */
	@SuppressWarnings("unchecked")
	public static boolean existsUserData(HttpServletRequest request) {
		// The session attribute maps each tokenId to its UserData, so several tokens can share one
		// HTTP session. getSession() creates a session when none exists.
		Object object = request.getSession().getAttribute(Parameters.SESSION_USER_DATA);

		if (null != object && object instanceof HashMap<?, ?>) {
			HashMap<String, UserData> values = (HashMap<String, UserData>) object;
			// A request without a tokenId parameter always counts as having no user data, even if
			// an entry is stored under a null key.
			if (null == request.getParameter("tokenId"))
				return false;
			if (values.containsKey(request.getParameter("tokenId")))
				return true;
			else
				return false;
		} else
			return false;

	}
	
	/**
	 * Check if a user data object is still valid. 
	 * 
	 * @param response
	 * @return Returns {@code true} if a valid user data object exists for this session.
	 */
	public static boolean isValidUserDataStatic(HttpServletRequestResponse response) {
		if(existsUserData(response))
			return true;
		else
			return false;
	}
	
	/**
	 * Returns the {@link UserData} object for this session. If none exists the object is created and 
	 * stored in the session object.
	 * 
	 * @param response
	 * @return {@link UserData} for this session.
	 */
	public static UserData getUserDataStatic(HttpServletRequestResponse response) {
		return getUserDataStatic(response.getRequest());
	}
	
	/**
	 * Returns the {@link UserData} object for this session. If none exists the object is created and 
	 * stored in the session object.
	 * 
	 * @param request
	 * @return {@link UserData} for this session.
	 */
	@SuppressWarnings("unchecked")
	public static UserData getUserDataStatic(HttpServletRequest request) {
		UserData userData = null;
		// A missing tokenId is used as a null key, which HashMap accepts, so all token-less
		// requests in a session share one UserData.
		String tokenId = request.getParameter("tokenId");
		
		// If the session doesn't have a UserData map stored, create it and store it in the session
		if (null == request.getSession().getAttribute(Parameters.SESSION_USER_DATA))
			request.getSession().setAttribute(Parameters.SESSION_USER_DATA, new HashMap<String, UserData>(1));
		HashMap<String, UserData> savedMap = (HashMap<String, UserData>) request.getSession().getAttribute(Parameters.SESSION_USER_DATA);
		// Creates the UserData on first access, so callers never receive null here.
		if (savedMap.containsKey(tokenId)) {
			userData = savedMap.get(tokenId);
		} else {
			savedMap.put(tokenId, new UserData(request));
			userData = savedMap.get(tokenId);
		}
		
		return userData;
	}

	/**
	 * Stores the {@link UserData} object for this session. If it didn't exists, then it is created
	 * and stored in the user session.
	 * 
	 * @param request
	 * @param userData
	 */
	@SuppressWarnings("unchecked")
	public static void saveUserDataStatic(HttpServletRequest request, UserData userData) {
		// The token carried by the UserData takes precedence; the request parameter is only the
		// fallback key.
		String tokenId = userData.getTokenId();
		if ( null == tokenId)
			tokenId = request.getParameter("tokenId");

		// If the session doesn't have a UserData map stored, create it and store it in the
		// session
		if (null == request.getSession().getAttribute(Parameters.SESSION_USER_DATA))
			request.getSession().setAttribute(Parameters.SESSION_USER_DATA, new HashMap<String, UserData>(1));
		HashMap<String, UserData> savedMap = (HashMap<String, UserData>) request.getSession().getAttribute(Parameters.SESSION_USER_DATA);
		savedMap.put(tokenId, userData);
	}
	
	/**
	 * Removes a {@link UserData} object for this session if it exists.
	 * 
	 * @param response
	 * @param userData
	 */
	public static void removeUserDataStatic(HttpServletRequestResponse response, UserData userData) {
		removeUserDataStatic(response.getRequest(), userData);
	}
	
	/**
	 * Removes a {@link UserData} object for this session if it exists.
	 * 
	 * @param request
	 * @param userData
	 */
	@SuppressWarnings("unchecked")
	public static void removeUserDataStatic(HttpServletRequest request, UserData userData) {
		request.getAttribute(Parameters.SESSION_USER_DATA);
		String tokenId = userData.getTokenId();
		if ( null == tokenId)
			tokenId = request.getParameter("tokenId");

		// If the session doesn't have a UserData map stored, create it and store it in the
		// session
		if (null == request.getSession().getAttribute(Parameters.SESSION_USER_DATA))
			request.getSession().setAttribute(Parameters.SESSION_USER_DATA, new HashMap<String, UserData>(1));
		// Creating the map above guarantees it is non-null here, so the remove below needs no null
		// check.
		HashMap<String, UserData> savedMap = (HashMap<String, UserData>) request.getSession().getAttribute(Parameters.SESSION_USER_DATA);
		
		// Also removing the tab container instance
		BasicAction.removeTabContainer(request, userData.getTokenId());

		savedMap.remove(tokenId);
		
		// Last-URL entries are cleared using the request's tokenId parameter, not the key resolved
		// from userData above.
		removeTokenIdLastUrlCalledStatic(request);
	}
	
	/**
	 * Hook for saving user preferences; does nothing here.
	 * 
	 * @param response
	 * @param userData
	 * @throws ApiaException
	 */
	public static void rememberPreferences(HttpServletRequestResponse response, UserData userData) throws ApiaException {
	}

	/**
	 * Returns a {@link Collection} of Exceptions stored in the session.
	 * 
	 * <p>
	 * This method allows for new exception objects to be created if necessary.
	 * 
	 * @param response
	 * @param createIfNecessary
	 * @return {@link Collection} of Exceptions.
	 */
	public static Collection<Exception> getExceptions(HttpServletRequestResponse response, boolean createIfNecessary) {
		return getExceptions(response, createIfNecessary, false);
	}

	/**
	 * 
	 * @param response
	 * @param createIfNecessary
	 * @param override clears the stored exceptions from the session after reading them
	 * @return {@link Collection} of Exceptions.
	 */
	@SuppressWarnings("unchecked")
	public static Collection<Exception> getExceptions(HttpServletRequestResponse response, boolean createIfNecessary, boolean override) {
		HttpSession session = response.getSession();

		// The collection is read before any clearing, so with override the caller still gets the
		// old errors. The returned list is then no longer held by the session, and adding to it
		// does not reach it.
		Collection<Exception> table = (Collection<Exception>) session.getAttribute("sessionErrors");
		if (override) {
			clearExceptions(response);
		}
		// Runs after the clear, so override together with createIfNecessary leaves a fresh empty
		// list in the session when none existed before.
		if (null == table && createIfNecessary) {
			table = new ArrayList<Exception>();
			session.setAttribute("sessionErrors", table);
		}
		return table;
	}

	/**
	 * Clear all exceptions from session.
	 * 
	 * @param response
	 */
	public static void clearExceptions(HttpServletRequestResponse response) {
		response.getSession().removeAttribute("sessionErrors");
	}

	/**
	 * Method to process any exceptions. Non-retryable exceptions are logged. If stored is TRUE,
	 * the exception is stored for redisplay upon the action being requested.
	 * 
	 * @param response
	 * @param exception
	 * @param stored
	 */
	public static void processExceptionStatic(HttpServletRequestResponse response, ApiaException exception, boolean stored) {
		// Retryable ApiaExceptions are stored but not logged. Logging calls getUserDataStatic,
		// which may create a UserData entry for the token as a side effect.
		if (!exception.isRetryable()) {
			LogHelper.logExceptionForUser(exception, getUserDataStatic(response));
			// Only log non-retryable exceptions
		}

		if (stored)
			storeException(response, exception);
	}

	public static void processExceptionStatic(HttpServletRequestResponse response, Exception exception, boolean stored) {
		// Plain exceptions are logged without condition, unlike the ApiaException overload.
		LogHelper.logExceptionForUser(exception, getUserDataStatic(response));
		if (stored)
			storeException(response, exception);
	}

	/**
	 * Stores a {@link Exception} within the session.
	 * 
	 * @param response
	 * @param exception
	 */
	public static void storeException(HttpServletRequestResponse response, Exception exception) {
		BasicBean.getExceptions(response, true).add(exception);
	}

	/**
	 * Removes the first stored exception from the session and returns it.
	 * 
	 * @param response
	 * @return {@link Exception}
	 */
	public static Exception retrieveFirstExceptionStatic(HttpServletRequestResponse response) {
		Exception exception = null;
		// Passing true stores an empty list in the session even when no error is pending. With no
		// errors the method returns null.
		Collection<Exception> errors = BasicBean.getExceptions(response, true);
		if (CollectionUtil.notEmpty(errors)) {
			// The list is copied and rebuilt in place instead of replaced, so the collection
			// instance held by the session stays the same. For [A, B, C] it returns A and leaves
			// [B, C] in the same order.
			Collection<Exception> oldErrors = new ArrayList<Exception>(errors.size());
			oldErrors.addAll(errors);
			errors.clear();
			for (Exception err : oldErrors) {
				if (exception == null)
					exception = err;
				else
					errors.add(err);
			}
		}
		return exception;
	}
	
	/**
	 * Returns the url of the last Action called for this tabId.
	 * 
	 * @param response
	 * @return {@link String}
	 */
	public static String getLastUrlCalledStatic(HttpServletRequestResponse response) {
		return getLastUrlCalledStatic(response.getRequest());
	}
	
	/**
	 * Returns the url of the last Action called for this tabId.
	 * 
	 * @param request
	 * @return {@link String}
	 */
	@SuppressWarnings("unchecked")
	public static String getLastUrlCalledStatic(HttpServletRequest request) {
		String lastUrlObject = null; 
		
		String tokenId = request.getParameter("tokenId");
		String tabId = request.getParameter("tabId");
		// The stored structure is tokenId -> (tabId -> url); either key may be null when its
		// parameter is absent.
		HashMap<String, HashMap<String, String>> savedMap1 = (HashMap<String, HashMap<String, String>>) request.getSession().getAttribute("sessionLastAction");
		
		// Read-only lookup: a missing map at either level yields null and nothing is created.
		if(savedMap1 != null) {
			if(savedMap1.containsKey(tokenId)) {
				HashMap<String, String> savedMap2 = savedMap1.get(tokenId);
				if( savedMap2 != null) {
					if (savedMap2.containsKey(tabId)) 
						lastUrlObject = savedMap2.get(tabId);
				}
			}
		}
		
		return lastUrlObject;
	}
	
	/**
	 * Stores the url of the last action called for this session (based on token id and tab id).
	 *  
	 * @param response
	 * @param url
	 */
	public static void saveLastUrlCalledStatic(HttpServletRequestResponse response, String url) {
		saveLastUrlCalledStatic(response.getRequest(), url);
	}
	
	/**
	 * Stores the url of the last action called for this session (based on token id and tab id).
	 *  
	 * @param request
	 * @param url
	 */
	@SuppressWarnings("unchecked")
	public static void saveLastUrlCalledStatic(HttpServletRequest request, String url) {
		String tokenId = request.getParameter("tokenId");
		String tabId = request.getParameter("tabId");
		// Both levels are created lazily, so the first save for a token or tab never fails.
		if ( null == request.getSession().getAttribute("sessionLastAction"))
			request.getSession().setAttribute("sessionLastAction", new HashMap<String, HashMap<String, String>>(1));
		HashMap<String, HashMap<String, String>> savedMap1 = (HashMap<String, HashMap<String, String>>) request.getSession().getAttribute("sessionLastAction");
		
		if(!savedMap1.containsKey(tokenId)) {
			savedMap1.put(tokenId, new HashMap<String, String>(1));
		}
		HashMap<String, String> savedMap2 = savedMap1.get(tokenId);
		// Overwrites any URL previously saved for the same token and tab.
		savedMap2.put(tabId, url);
	}
	

	/**
	 * Remove the url of the last action called for this session (based on tab
	 * id).
	 * 
	 * @param response
	 */
	public static void removeTabIdLastUrlCalledStatic(HttpServletRequestResponse response) {
		removeTabIdLastUrlCalledStatic(response.getRequest());
	}
	
	/**
	 * Remove the url of the last action called for this session (based on tab
	 * id).
	 * 
	 * @param request
	 */
	@SuppressWarnings("unchecked")
	public static void removeTabIdLastUrlCalledStatic(HttpServletRequest request) {
		String tokenId = request.getParameter("tokenId");
		String tabId = request.getParameter("tabId");
		HashMap<String, HashMap<String, String>> savedMap1 = (HashMap<String, HashMap<String, String>>) request.getSession().getAttribute("sessionLastAction");
		
		// Does nothing when nothing was saved; unlike the save method, it never creates the maps.
		if(savedMap1 != null) {
			if(savedMap1.containsKey(tokenId)) {
				HashMap<String, String> savedMap2 = savedMap1.get(tokenId);
				if( savedMap2 != null) {
					if (savedMap2.containsKey(tabId)) 
						savedMap2.remove(tabId);
				}
			}
		}
	}

	/**
	 * Remove the urls of the last actions called for this session (based on token id).
	 * 
	 * @param response
	 */
	public static void removeTokenIdLastUrlCalledStatic(HttpServletRequestResponse response) {
		removeTokenIdLastUrlCalledStatic(response.getRequest());
	}
	
	/**
	 * Remove the urls of the last actions called for this session (based on token id).
	 * 
	 * @param request
	 */
	@SuppressWarnings("unchecked")
	public static void removeTokenIdLastUrlCalledStatic(HttpServletRequest request) {
		String tokenId = request.getParameter("tokenId");
		HashMap<String, HashMap<String, String>> savedMap1 = (HashMap<String, HashMap<String, String>>) request.getSession().getAttribute("sessionLastAction");
		
		if(savedMap1 != null) {
			if(savedMap1.containsKey(tokenId)) {
				// Drops the URLs of every tab under this token at once.
				savedMap1.remove(tokenId);
			}
		}
	}
}
