package biz.lanrevik.sdk.util;

import java.util.Enumeration;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.PageContext;

/**
 * The request and the response of one call, carried together through actions, beans and tags.
 * The request can be replaced (for example by a multipart wrapper) while the call goes on.
 */
public class HttpServletRequestResponse {

	private HttpServletRequest request;
	private HttpServletResponse response;

	public HttpServletRequestResponse(HttpServletRequest request, HttpServletResponse response) {
		this.request = request;
		this.response = response;
	}

	/**
	 * The request and the response of a JSP page.
	 */
	public HttpServletRequestResponse(PageContext pageContext) {
		this((HttpServletRequest) pageContext.getRequest(), (HttpServletResponse) pageContext.getResponse());
	}

	public HttpServletRequest getRequest() {
		return request;
	}

	public void setRequest(HttpServletRequest request) {
		this.request = request;
	}

	public HttpServletResponse getResponse() {
		return response;
	}

	public void setResponse(HttpServletResponse response) {
		this.response = response;
	}

	/**
	 * The session of the request, created when there is none.
	 */
	public HttpSession getSession() {
		return request.getSession();
	}

	public HttpSession getSession(boolean create) {
		return request.getSession(create);
	}

	public String getContextPath() {
		return request.getContextPath();
	}

	public StringBuffer getRequestURL() {
		return request.getRequestURL();
	}

	public Enumeration<String> getParameterNames() {
		return request.getParameterNames();
	}

	public String getParameter(String name) {
		return request.getParameter(name);
	}

	public Cookie[] getCookies() {
		return request.getCookies();
	}

	public void addCookie(Cookie cookie) {
		response.addCookie(cookie);
	}
}
