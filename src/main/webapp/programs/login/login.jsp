<%-- Login page of the old front end: the messages of the login bean (session attribute bLogin)
     and the form that posts to security.LoginAction.do. --%><%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="com.talvalor.bean.DogmaAbstractBean" %><%
Object bean = session.getAttribute("bLogin");
String messages = bean instanceof DogmaAbstractBean ? ((DogmaAbstractBean) bean).getMessagesAsText(request, "") : "";
if (messages == null) messages = "";
messages = messages.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
%><!DOCTYPE html>
<html><head><title>Apia - Login</title></head>
<body>
<p id="messages"><%= messages %></p>
<form method="post" action="<%= request.getContextPath() %>/security.LoginAction.do?action=login">
	<input type="hidden" name="cmbEnv" value="1" />
	<p><label>User <input type="text" name="txtUser" /></label></p>
	<p><label>Password <input type="password" name="txtPwd" /></label></p>
	<p><input type="submit" value="Login" /></p>
</form>
</body></html>
