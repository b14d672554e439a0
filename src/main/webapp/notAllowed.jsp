<%-- An action that the user's functionalities do not allow (DogmaActionServlet NOT_ALLOWED, status 403). --%><%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><!DOCTYPE html>
<html><head><title>Apia</title></head>
<body><p id="message">The action <%= String.valueOf(request.getAttribute("currentModule")).replace("&", "&amp;").replace("<", "&lt;") %> is not allowed.</p></body></html>
