<%-- The entity's events: what EntitiesBean builds. (administration.EntitiesAction) --%><%@ page contentType="text/xml; charset=UTF-8" pageEncoding="UTF-8" import="com.talvalor.bean.administration.EntitiesBean" %><%
out.print(((EntitiesBean) session.getAttribute("dBean")).getEntityEventsXML(request));
%>