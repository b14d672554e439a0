/*
 * Checks a password reset token taken from the last URI segment and redirects to the login action.
 * It handles four cases: a token found within PWD_VAL_TKN hours passes usrToken, an older one sets
 * tknExpired, an unknown one sets invalidTkn, and a DogmaException sets usrNotExists. Each
 * redirect adds a tokenId from the current milliseconds and the same lang suffix as
 * FindItemServlet.
 */
package biz.lanrevik.apia.servlet;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.vo.UsrPwdTokensVo;

import java.io.IOException;
import java.util.Date;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ResetUserPasswordServlet extends HttpServlet{


	private static final long serialVersionUID = 5780724352156923937L;
	
	protected void service(HttpServletRequest request,HttpServletResponse response) throws ServletException, IOException {
		
		Long now = new Date().getTime();
		String token = request.getRequestURI().substring(request.getRequestURI().lastIndexOf("/")+1);
		//Obtengo el lang
		String param = request.getParameter("lang");
		String lang = "";
		if("ES".equals(param))
			lang = "&langId=1";
		else if("EN".equals(param))
			lang = "&langId=3";
		else if("PT".equals(param))
			lang = "&langId=2";
		else
			lang = "";
	
		try{
			UsrPwdTokensVo usrvo = CoreFacade.getInstance().getUsrByToken(token);
			
			if(usrvo != null){
				Long time = usrvo.getUsrTokenDate().getTime();
				// Integer division truncates to whole hours, and the absolute value also lets
				// future-dated tokens count. For example, 7,500,000 ms gives 2 hours, so with
				// PWD_VAL_TKN set to 2 a token just under 3 hours old still passes.
				long difference = Math.abs((now - time)/3600000);		
				if(difference <= Parameters.PWD_VAL_TKN)
					response.sendRedirect(Parameters.ROOT_PATH + "/apia.security.LoginAction.run?action=initExternal&firstTime=true&usrToken=" + usrvo.getUsrToken() + "&tokenId=" + new Date().getTime() + lang);
				else
					response.sendRedirect(Parameters.ROOT_PATH + "/apia.security.LoginAction.run?action=initExternal&firstTime=true&tknExpired=true"+ "&tokenId=" + new Date().getTime() + lang);
			}else
				response.sendRedirect(Parameters.ROOT_PATH + "/apia.security.LoginAction.run?action=initExternal&firstTime=true&invalidTkn=true"+ "&tokenId=" + new Date().getTime() + lang);
		}catch(DogmaException e){
			// Only DogmaException is turned into a redirect; any other exception leaves service.
			response.sendRedirect(Parameters.ROOT_PATH + "/apia.security.LoginAction.run?action=initExternal&firstTime=true&usrNotExists=true"+ "&tokenId=" + new Date().getTime() + lang);
		}
	}
}
