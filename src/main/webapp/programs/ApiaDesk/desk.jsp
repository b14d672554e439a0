<%-- The desk client's page after its login (LoginAction with apiaDesk): the user, the task list in XML
     (execution.TasksListAction init with xml, the desk's feed) and the logout. --%><%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="com.talvalor.UserData,com.talvalor.bean.DogmaAbstractBean" %><%
UserData user = DogmaAbstractBean.getStaticUserData(request);
String tokenId = request.getParameter("tokenId") == null ? "" : request.getParameter("tokenId").replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
String ctx = request.getContextPath();
%><!DOCTYPE html>
<html><head><title>Apia Desk</title></head>
<body>
<p id="user"><%= user == null || user.getUserName() == null ? "" : user.getUserName().replace("&", "&amp;").replace("<", "&lt;") %></p>
<p><a href="<%= ctx %>/execution.TasksListAction.do?action=init&amp;xml=true&amp;tokenId=<%= tokenId %>">Tasks</a></p>
<form method="post" action="<%= ctx %>/security.LoginAction.do"><input type="hidden" name="action" value="logout" /><input type="hidden" name="apiaDesk" value="true" /><input type="hidden" name="tokenId" value="<%= tokenId %>" /><input type="submit" value="Logout" /></form>
</body></html>
