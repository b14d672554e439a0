<%-- A link to a process that does not exist (LoginAction redirect, and the task execution). --%><%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><!DOCTYPE html>
<html><head><title>Apia</title></head>
<body><p id="message">The process does not exist.</p></body></html>
