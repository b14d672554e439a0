<%-- Login page of the new front end. The form posts to the login action, which answers with XML
     (its messages, or where to go next). The password travels AES-encrypted with the pass phrase,
     salt and iv given here (UserData.getPassPhrase, AES.SALT, AES.IV: biz.lanrevik.apia.utils.AES),
     as the client script of the full page does. --%><%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="biz.lanrevik.apia.web.bean.BasicBeanStatic,biz.lanrevik.apia.utils.AES" %><!DOCTYPE html>
<html><head><title>Apia - Login</title></head>
<body>
<form method="post" action="<%= request.getContextPath() %>/apia.security.LoginAction.run?action=login&amp;isAjax=true">
	<input type="hidden" name="envId" value="1" />
	<input type="hidden" id="passPhrase" value="<%= BasicBeanStatic.getUserDataStatic(request).getPassPhrase() %>" />
	<input type="hidden" id="salt" value="<%= AES.SALT %>" />
	<input type="hidden" id="iv" value="<%= AES.IV %>" />
	<p><label>User <input type="text" name="login" /></label></p>
	<p><label>Password <input type="password" name="pwd" /></label></p>
	<p><input type="submit" value="Login" /></p>
</form>
</body></html>
