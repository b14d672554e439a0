<%-- The end of a modal window's operation (ProfilesAction addFnc and others): the modal is done; the messages
     of the screen's bean (dBean). --%><%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="com.talvalor.bean.DogmaAbstractBean" %><%
Object bean = session.getAttribute("dBean");
String messages = bean instanceof DogmaAbstractBean ? ((DogmaAbstractBean) bean).getMessagesAsText(request, "") : "";
messages = messages == null ? "" : messages.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
%><!DOCTYPE html>
<html><head><title>Apia</title></head>
<body><p id="messages"><%= messages %></p><p>Done; this window can be closed.</p></body></html>
