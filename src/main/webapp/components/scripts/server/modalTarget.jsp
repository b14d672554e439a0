<%-- The answer of an operation posted from a modal window (DocumentAction confirm and others): the messages
     that the bean of the screen (dBean) holds, else done. --%><%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="com.talvalor.bean.DogmaAbstractBean" %><%
Object bean = session.getAttribute("dBean");
String messages = bean instanceof DogmaAbstractBean ? ((DogmaAbstractBean) bean).getMessagesAsText(request, "") : "";
messages = messages == null || messages.trim().length() == 0 ? "Done." : messages.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
%><!DOCTYPE html>
<html><head><title>Apia</title></head>
<body><p id="messages"><%= messages %></p></body></html>
