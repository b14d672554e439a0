<%-- The old front end's answer to an operation that the action does not know or could not complete. --%><%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><!DOCTYPE html>
<html><head><title>Apia</title></head>
<body><p id="message">No action.</p></body></html>
