<%-- The answer of an operation that only reports its result (DocumentAction signDoc, verifySignature,
     verifyParentException: OK, OK_REV, NOK or the messages): the result. --%><%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%
String result = request.getParameter("result");
result = result == null ? "" : result.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
%><!DOCTYPE html>
<html><head><title>Apia</title></head>
<body><p id="result"><%= result %></p></body></html>
