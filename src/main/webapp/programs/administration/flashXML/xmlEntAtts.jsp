<%-- An entity's attributes (entId): what FormBean builds. (administration.FormAction) --%><%@ page contentType="text/xml; charset=UTF-8" pageEncoding="UTF-8" import="com.talvalor.bean.administration.FormBean" %><%
out.print(((FormBean) session.getAttribute("dBean")).getEntityAttsXML(request));
%>