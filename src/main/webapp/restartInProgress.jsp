<%-- While a restart is in progress (Parameters.RESTART_IN_PROGRESS), every action but the login lands here. --%><%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><!DOCTYPE html>
<html><head><title>Apia</title></head>
<body><p id="message">A restart is in progress; try again later.</p></body></html>
