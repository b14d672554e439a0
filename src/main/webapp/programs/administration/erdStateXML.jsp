<%-- The stored state of the entity-relation diagram (EntitiesAction getStatus: EntitiesBean.readMERStatus,
     handed on in result). --%><%@ page contentType="text/xml; charset=UTF-8" pageEncoding="UTF-8" %><%
String result = request.getParameter("result");
%><?xml version="1.0" encoding="UTF-8"?><state><%= result == null ? "" : result.replace("&", "&amp;").replace("<", "&lt;") %></state>
