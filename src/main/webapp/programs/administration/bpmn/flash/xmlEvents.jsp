<%-- The events (evtScope): what BPMNBean builds. (administration.BPMNAction) --%><%@ page contentType="text/xml; charset=UTF-8" pageEncoding="UTF-8" import="com.talvalor.bean.administration.BPMNBean" %><%
out.print(((BPMNBean) session.getAttribute("dBean")).getEventsXML(request));
%>