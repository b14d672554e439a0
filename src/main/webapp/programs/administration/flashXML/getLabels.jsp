<%-- The form designer's labels (administration.FormAction): the labels that the editor names (ids, comma separated) in the user's label set and language. --%><%@ page contentType="text/xml; charset=UTF-8" pageEncoding="UTF-8" %><%@ include file="/programs/administration/xml.jspf" %><%
out.print(labels(request));
%>