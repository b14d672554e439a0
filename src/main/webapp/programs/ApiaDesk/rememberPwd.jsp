<%-- The desk client's way to remember the password (LoginAction remPassword and confRemPassword with apiaDesk). --%><%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="com.talvalor.bean.DogmaAbstractBean" %><%
Object bean = session.getAttribute("bLogin");
String messages = bean instanceof DogmaAbstractBean ? ((DogmaAbstractBean) bean).getMessagesAsText(request, "") : "";
String lang = request.getParameter("langId") == null || "null".equals(request.getParameter("langId")) ? "" : request.getParameter("langId");
%><!DOCTYPE html>
<html><head><title>Apia Desk - Password</title></head>
<body>
<p id="messages"><%= messages.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") %></p>
<form method="post" action="<%= request.getContextPath() %>/security.LoginAction.do?action=confRemPassword">
	<input type="hidden" name="apiaDesk" value="true" />
	<input type="hidden" name="hidLangId" value="<%= lang.replace("&", "&amp;").replace("\"", "&quot;") %>" />
	<p><label>User <input type="text" name="txtUser" /></label></p>
	<p><label>E-mail <input type="text" name="txtEmail" /></label></p>
	<p><input type="submit" value="Send" /></p>
</form>
</body></html>
