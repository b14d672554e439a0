<%-- The desk client's login (LoginAction with apiaDesk): the login bean's messages and the login form, and the
     new password with changePwd=true. --%><%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="com.talvalor.bean.DogmaAbstractBean" %><%
Object bean = session.getAttribute("bLogin");
String messages = bean instanceof DogmaAbstractBean ? ((DogmaAbstractBean) bean).getMessagesAsText(request, "") : "";
String tokenId = request.getParameter("tokenId") != null ? request.getParameter("tokenId") : String.valueOf(System.currentTimeMillis());
String hidden = "<input type=\"hidden\" name=\"apiaDesk\" value=\"true\" /><input type=\"hidden\" name=\"tokenId\" value=\"" + tokenId.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;") + "\" />";
String ctx = request.getContextPath();
%><!DOCTYPE html>
<html><head><title>Apia Desk - Login</title></head>
<body>
<p id="messages"><%= messages.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") %></p>
<% if ("true".equals(request.getParameter("changePwd"))) { %>
<form method="post" action="<%= ctx %>/security.LoginAction.do?action=pwdChange"><%= hidden %>
	<p><label>New password <input type="password" name="txtPwd" /></label></p>
	<p><input type="submit" value="Change password" /></p>
</form>
<% } else { %>
<form method="post" action="<%= ctx %>/security.LoginAction.do?action=login"><%= hidden %>
	<input type="hidden" name="cmbEnv" value="1" />
	<p><label>User <input type="text" name="txtUser" /></label></p>
	<p><label>Password <input type="password" name="txtPwd" /></label></p>
	<p><input type="submit" value="Login" /></p>
</form>
<form method="post" action="<%= ctx %>/security.LoginAction.do?action=remPassword"><%= hidden %><input type="submit" value="Remember password" /></form>
<% } %>
</body></html>
