/*
 * Takes the last segment of the request URI as an item key, splits it into leading letters, a
 * number and trailing letters, and looks up the matching entity instance in the environment given
 * by Parameters.LOGIN_DASHBOARD_ENVIRONMENT. On success it redirects to the portal action that
 * shows that instance, adding a language id when lang is ES, EN or PT. If the lookup or redirect
 * throws, the user is sent to error.jsp.
 */
package biz.lanrevik.apia.servlet;

import com.talvalor.Parameters;
import com.talvalor.business.execution.EntityInstanceService;
import com.talvalor.vo.BusEntInstanceVo;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FindItemServlet extends HttpServlet{


	private static final long serialVersionUID = 7978054997332158925L;
	
	public void service(HttpServletRequest request,HttpServletResponse response) throws IOException, ServletException
	{

		// Everything after the final slash; for example "/find/AP80B" yields "AP80B".
		String item = request.getRequestURI().substring(request.getRequestURI().lastIndexOf("/")+1);
		String param = request.getParameter("lang");
		String lang = "";
		// ES maps to langId 1, PT to 2 and EN to 3; a missing or other value adds no language to
		// the redirect.
		if("ES".equals(param))
			lang = "&langId=1";
		else if("EN".equals(param))
			lang = "&langId=3";
		else if("PT".equals(param))
			lang = "&langId=2";
		else
			lang = "";
		
		//AP-80-16001
		Object[] valuesItem = parseItemKey(item);
		BusEntInstanceVo entInstance = null;
		
		try {
			// A null result makes getBusEntInstId throw, so the catch below also covers an unknown
			// item; tokenId is the current time in milliseconds, so it changes with each request.
			entInstance = EntityInstanceService.getInstance().getEntInstByDesignationPair(Integer.valueOf(Parameters.LOGIN_DASHBOARD_ENVIRONMENT), (String) valuesItem[0], (Integer) valuesItem[1], (String) valuesItem[2]);
			response.sendRedirect(Parameters.ROOT_PATH +"/apia.portal.PortalAction.run?action=initExternal&dshId=3&busEntInstId=" + entInstance.getBusEntInstId() + "&viewItem=true&tabId=1&tokenId=" + System.currentTimeMillis() + lang);
		} catch (Exception e) {
			e.printStackTrace();
			response.sendRedirect(Parameters.ROOT_PATH +"/error.jsp");
		}
	}
	
	/**
	 * Walks the key once: letters before the first digit go to pre, every digit goes to the
	 * number, and letters after the first digit go to post, while other characters are dropped.
	 * "AP-80-16001" gives "AP", 8016001 and ""; "AB12C3" gives "AB", 123 and "C". With no digits,
	 * or a number too large for an int, Integer.valueOf throws NumberFormatException.
	 */
	private Object[] parseItemKey(String item) {
		Object[] values = new Object[3];
		StringBuffer pre = new StringBuffer();
		StringBuffer item_buffer = new StringBuffer();
		StringBuffer post = new StringBuffer();
		if(item!=null && item.length()>0) {
			boolean is_pre = true;
			for(int i = 0 ; i < item.length(); i++) {
				
				//si es un digito - debe almacenarlo en item
				if(Character.isDigit(item.charAt(i))) {
					item_buffer.append(item.charAt(i));
					is_pre = false;
					
				}else {
					//Si es una letra y pre es verdadero -  entonces la almava el pre y si no el pos
					if(is_pre) {
						if(Character.isLetter(item.charAt(i))) {
							pre.append(item.charAt(i));
						}
					}else {
						if(Character.isLetter(item.charAt(i))) {
							post.append(item.charAt(i));
						}
					}
				}	
			}
		}
		
		values[0] = pre.toString();
		values[1] = Integer.valueOf(item_buffer.toString());
		values[2] = post.toString();
		
		return values;
	}

}
