<%-- The WAP login (WapAction login; error=true after a refused login): the login bean's messages and the form. --%><%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="com.talvalor.bean.DogmaAbstractBean" %><%
Object bean = session.getAttribute("bLogin");
String messages = bean instanceof DogmaAbstractBean ? ((DogmaAbstractBean) bean).getMessagesAsText(request, "") : "";
String tokenId = request.getParameter("tokenId") != null ? request.getParameter("tokenId") : String.valueOf(System.currentTimeMillis());
%><!DOCTYPE html>
<html><head><title>Apia</title></head>
<body>
<p id="error"><%= "true".equals(request.getParameter("error")) ? "Login refused." : "" %></p>
<p id="messages"><%= messages.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") %></p>
<form method="post" action="<%= request.getContextPath() %>/WapAction.do?action=login">
	<input type="hidden" name="tokenId" value="<%= tokenId.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;") %>" />
	<input type="hidden" name="cmbEnv" value="1" />
	<p><label>User <input type="text" name="txtUser" /></label></p>
	<p><label>Password <input type="password" name="txtPwd" /></label></p>
	<p><input type="submit" value="Login" /></p>
</form>
</body></html>
