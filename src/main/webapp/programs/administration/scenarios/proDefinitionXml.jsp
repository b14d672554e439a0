<%-- The definition of the process being mapped (administration.SimScenarioAction getProDefXml:
     SimScenarioBean.getProcessXml). --%><%@ page contentType="text/xml; charset=UTF-8" pageEncoding="UTF-8" import="com.talvalor.bean.administration.SimScenarioBean" %><%
String xml = ((SimScenarioBean) session.getAttribute("dBean")).getProcessXml();
out.print(xml == null ? "<process/>" : xml);
%>