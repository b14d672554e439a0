<%-- A message by its label (labelSetId, labelLangId, labelId), as LoginAction and the execution actions route to it. --%><%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="com.st.util.labels.LabelManager" %><%
String msg;
try {
	msg = LabelManager.getName(Integer.valueOf(request.getParameter("labelSetId")), Integer.valueOf(request.getParameter("labelLangId")), request.getParameter("labelId"));
} catch (NumberFormatException e) {
	msg = String.valueOf(request.getParameter("labelId"));
}
%><!DOCTYPE html>
<html><head><title>Apia</title></head>
<body><p id="message"><%= msg.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") %></p></body></html>
