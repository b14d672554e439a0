<%-- The check of a value typed in a modal field (execution.FormAction checkModalValue): the error text in
     check, empty when the value is valid. --%><%@ page contentType="text/plain; charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" %><%= request.getParameter("check") == null ? "" : request.getParameter("check").replace("<", "&lt;") %>
