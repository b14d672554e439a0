<%-- The simulation editor's objects of a type, found by name (administration.SimScenarioAction findElement,
     addElement: objectType, objectName; SimScenarioBean.getData). --%><%@ page contentType="text/xml; charset=UTF-8" pageEncoding="UTF-8" import="com.talvalor.bean.administration.SimScenarioBean" %><%
out.print(((SimScenarioBean) session.getAttribute("dBean")).getData(request));
%>