<%-- The header of the simulation editor's objects of a type (administration.SimScenarioAction definition:
     objectType, filter; SimScenarioBean.getHeader). --%><%@ page contentType="text/xml; charset=UTF-8" pageEncoding="UTF-8" import="com.talvalor.bean.administration.SimScenarioBean" %><%
out.print(((SimScenarioBean) session.getAttribute("dBean")).getHeader(request));
%>