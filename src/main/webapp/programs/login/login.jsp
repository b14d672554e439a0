<%-- Login page of the old front end: the messages of the login bean (session attribute bLogin) and the form
     that posts to security.LoginAction.do, with the tokenId under which the login keeps its user data (one
     per login page, carried on by the frame) and the parameters of a deep link (fromOpenUrl, fromTskUrl,
     fromQryUrl and theirs), which LoginAction reads after the login; with changePwd=true the new password
     (pwdChange); the way to remember the password (remPassword). --%><%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="java.util.Enumeration,com.talvalor.bean.DogmaAbstractBean" %><%!
static String esc(Object o) {
	return o == null ? "" : o.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
}
%><%
Object bean = session.getAttribute("bLogin");
String messages = bean instanceof DogmaAbstractBean ? ((DogmaAbstractBean) bean).getMessagesAsText(request, "") : "";
String tokenId = request.getParameter("tokenId") != null ? request.getParameter("tokenId") : String.valueOf(System.currentTimeMillis());
String hidden = "<input type=\"hidden\" name=\"tokenId\" value=\"" + esc(tokenId) + "\" />";
if (request.getParameter("langId") != null) hidden += "<input type=\"hidden\" name=\"hidLangId\" value=\"" + esc(request.getParameter("langId")) + "\" />";
String link = "";
for (Enumeration<String> e = request.getParameterNames(); e.hasMoreElements();) {
	String n = e.nextElement();
	if (!n.equals("action") && !n.equals("txtUser") && !n.equals("txtPwd") && !n.equals("tokenId") && !n.equals("langId") && !n.equals("changePwd"))
		link += "<input type=\"hidden\" name=\"" + esc(n) + "\" value=\"" + esc(request.getParameter(n)) + "\" />";
}
String ctx = request.getContextPath();
%><!DOCTYPE html>
<html><head><title>Apia - Login</title></head>
<body>
<p id="messages"><%= esc(messages) %></p>
<% if ("true".equals(request.getParameter("changePwd"))) { %>
<form method="post" action="<%= ctx %>/security.LoginAction.do?action=pwdChange"><%= hidden %>
	<p><label>New password <input type="password" name="txtPwd" /></label></p>
	<p><input type="submit" value="Change password" /></p>
</form>
<% } else { %>
<form method="post" action="<%= ctx %>/security.LoginAction.do?action=login"><%= hidden %><%= link %>
	<input type="hidden" name="cmbEnv" value="1" />
	<p><label>User <input type="text" name="txtUser" /></label></p>
	<p><label>Password <input type="password" name="txtPwd" /></label></p>
	<p><input type="submit" value="Login" /></p>
</form>
<form method="post" action="<%= ctx %>/security.LoginAction.do?action=remPassword"><%= hidden %><input type="submit" value="Remember password" /></form>
<% } %>
</body></html>
