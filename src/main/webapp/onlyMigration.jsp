<%-- While only migration actions are allowed (Parameters.SEC_ONLY_ALLOW_MIGRATION_ACTIONS), any other action lands here. --%><%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><!DOCTYPE html>
<html><head><title>Apia</title></head>
<body><p id="message">Only migration actions are allowed now.</p></body></html>
