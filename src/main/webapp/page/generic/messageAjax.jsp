<%-- A message answer to an ajax request of the new front end; msg is the message key. --%><%@ page contentType="text/xml; charset=UTF-8" pageEncoding="UTF-8" %><%
String msg = request.getParameter("msg");
if (msg == null) msg = "";
msg = msg.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
%><?xml version="1.0" encoding="UTF-8"?><result><message text="<%= msg %>"/></result>
