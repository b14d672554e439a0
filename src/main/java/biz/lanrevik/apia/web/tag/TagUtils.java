/*
 * Static helpers shared by the tags: cache-suppression headers, user data lookup, session storage
 * of beans, exception access and message building. Most of them delegate to BasicBean,
 * BasicBeanStatic or the request/response wrapper.
 */
package biz.lanrevik.apia.web.tag;

import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.BasicBeanStatic;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.talvalor.UserData;

import java.util.Collection;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Provides any useful methods.
 */
@SuppressWarnings("javadoc")
public final class TagUtils {

	private TagUtils() {
	}

	/**
	 * @param http
	 * @see #avoidCache(HttpServletResponse)
	 */
	public static void avoidCache(HttpServletRequestResponse http) {
		avoidCache(http.getResponse());
	}

	/**
	 * Agrega en los Headers de la respuesta las restricciones necesarias para que no se cacheen las paginas.
	 * @param response
	 */
	public static void avoidCache(HttpServletResponse response) {
		response.setHeader("Cache-Control", "no-store");
		response.setHeader("Pragma", "no-cache");
		response.setDateHeader("Expires", -1);
	}

	/**
	 * @param http
	 * @return {@link BasicBeanStatic#getUserDataStatic(HttpServletRequestResponse)}
	 */
	public static UserData getUserData(HttpServletRequestResponse http) {
		return BasicBeanStatic.getUserDataStatic(http);
	}

	public static BasicBean retrieveBean(HttpSession session, String beanName) {
		// Returns null both when the attribute is missing and when it holds something other than a
		// BasicBean.
		Object objAux = session.getAttribute(beanName);
		if (objAux != null) {
			if (objAux instanceof BasicBean) {
				return (BasicBean) objAux;
			}
		}
		return null;
	}

	public static void saveBean(HttpSession session, String beanName, BasicBean bean) {
		// Saving a null bean removes the attribute instead of storing null.
		if (bean == null) {
			session.removeAttribute(beanName);
		} else {
			session.setAttribute(beanName, bean);
		}
	}

	public static String createMessage(String message, String[] values) {
		StringBuffer sb = new StringBuffer(message);
		if (values != null && values.length > 0) {
			sb.append(" ");
			// The separator depends on position: the second-to-last value is followed by " or ",
			// earlier ones by ", ", and the last by nothing. For message m and values {a, b, c}
			// this gives "m a, b or c", and a single value gives "m a".
			for (int i = 0; i < values.length; i++) {
				sb.append(values[i]);
				if (i + 1 == values.length - 1) {
					sb.append(" or ");
				} else if (i + 1 < values.length - 1) {
					sb.append(", ");
				}
			}
		}
		return sb.toString();
	}

	public static Collection<Exception> getExceptions(HttpServletRequestResponse http) {
		return BasicBean.getExceptions(http, false);
	}

	public static void clearExceptions(HttpServletRequestResponse http) {
		BasicBean.clearExceptions(http);
	}

	public static String getContext(HttpServletRequestResponse http) {
		return http.getContextPath();
	}
}
